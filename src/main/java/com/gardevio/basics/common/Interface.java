package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

/**
 * This is the platform bridge the shared game code calls for device, social, networking and debug
 * features. InterfaceBlank supplies a no-op version.
 */
public interface Interface {

	// DEVICE INFO - Returns true if an SD card is available
	boolean GetSDCardAvailable();

	// DEVICE INFO - Returns SD card space available
	double GetAvailableSDSpace();

	// NETWORKING - GOOGLE PLAY IMPLEMENTATIONS

	/**
	 * Begins the process for a user initiated sign in.
	 */
	void BeginUserInitiatedSignInPlayServices();

	/**
	 * Begins the process for a user initiated sign out.
	 */
	void BeginUserInitiatedSignOutPlayServices();

	/**
	 * Starts a quick game.
	 */
	void PlayServicesQuickGame();

	/**
	 * Produces an interface allowing players to invite friends from list.
	 */
	void PlayServicesInviteFriends();

	/**
	 * Produces an interface allowing you to see invitations offered by friends.
	 */
	void PlayServicesSeeInvites();

	/**
	 * Hosts a game.
	 */
	void PlayServicesHostGame();

	/**
	 * Leaves the current room.
	 */
	void PlayServicesLeaveRoom();

	// Code to track which page the user is on.
	void TrackPageView(String pageView);

	// Tracks a custom analytics variable.
	void TrackCustomVar(String name, int stage_number, String value);

	/**
	 * Returns the platform's ad interface.
	 */
	AdInterface GetAdInterface();

	void DispatchAnalytics();

	void DisposeAnalytics();

	// SOCIAL NETWORKING INTERFACE

	/*
	 * ON GOOGLE PLAY
	 */
	void SubmitLeaderBoards(int score, int leaderboard);

	void UnlockAchive(int achievement);

	void ShowLeaderboard();

	void ShowAchives();

	/*
	 * ON GENERAL
	 */

	void DestroyLoader();

	/*
	 * Wake and Sleep Lock the Screen
	 */

	public void SetWakeLocked(Boolean is_wake_locked);

	// BLUETOOTH INTERFACE/Standardized bluetooth connection interface

	// Creates a connection channel between devices via bluetooth connectivity
	void BluetoothHost();

	void BluetoothJoin();

	/**
	 * Each String[] describes one device. InterfaceBlank returns null, so callers must allow for
	 * that.
	 */
	ArrayList<String[]> BTGetPairedDevices();

	ArrayList<String[]> BTGetDiscoverableDevices();

	// Initiates a connection from the client side to the given address
	void BTInitiateConnJoin(String address);

	/**
	 * This returns null when the platform has no Bluetooth support, as in InterfaceBlank.
	 */
	ClientMultiplayerBase StartBluetooth(Kryo kryo, Object host);

	// WIFI P2P - Peer to peer connection

	void WifiP2PEnable();

	void WifiP2PDiscoverPeers();

	void WifiP2PConnectToDevice(String device_address);

	ClientMultiplayerBase WifiP2PGetClient();

	PeersList WifiP2PGetPeerList();

	void WifiP2PSetPeerList(PeersList peers_list);

	// Acquire device info defaults
	void GetDeviceInfo();

	// Returns a reference to the gamecontroller if one is available
	GameController ControllerSetup();

	Object GetSVGImage();

	// Determines if it is taking a screenshot at this time
	Boolean taking_screenshot();

	// Saves a screenshot
	void SaveScreenShot(String filename, byte[] bytes);

	// Works around an iOS input bug
	void ClearIosInputBug();

	/*
	 * DIALOG AND ALERT FUNCTIONS
	 */

	// Shows the platform specific exit confirmation.
	void ShowExitConf();

	// Opens the given link
	void OpenLink(String link);

	// Shows an alert with a title and description.
	void ShowAlert(String title, String description);

	// Shows the dialog with the given index
	void ShowDialog(int index, String message);

	/*
	 * Packs the resources selected by repack_type (one of the REPACK_ values)
	 */
	public void PackResources(int repack_type, FileHandle packed_resources);

	public int GetLanguage();

	void Share(String message);

	/*
	 * The following functions are used for debugging
	 */
	// Opens a color picker
	void OpenColorPicker();

	Pixmap GetPixmap();

	void SetPixmap(Pixmap pixmap);

	// Switches between SCREEN_FULL and SCREEN_WINDOWED
	void ChangeScreenSize(int mode);

	public void PrintAvailableMemory();

	// Sends a crash report
	public void SendCrashReport(Exception e, String err_msg);

	public void SendCrashReport(Exception e, String err_msg, boolean fatal);

	Boolean SDReadOnly();

	Boolean SDAvailable();

	// Definitions

	// Define the screen mode
	int SCREEN_FULL = 0;
	int SCREEN_WINDOWED = 1;

	/**
	 * These are the valid values for PackResources' repack_type.
	 */
	int REPACK_ALL = 0;
	int REPACK_GAME = 1;
	int REPACK_MAIN_MENU = 2;
	int REPACK_LOADING_SCREEN = 3;
}
