/*
 * Implements Interface with no platform behavior: most methods do nothing, and queries answer
 * false, 0 or null. Only two methods do real work. OpenLink passes the link to libGDX's network
 * module, and GetAdInterface builds a dummy ad interface on first use and then keeps returning
 * that instance. Callers must handle null from the Bluetooth, Wi-Fi P2P, controller, SVG and
 * pixmap methods here.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

public class InterfaceBlank implements Interface {

	/**
	 * Null until the first GetAdInterface call, which creates and caches it.
	 */
	AdInterface.AdInterfaceDummy ad_interface;

	@Override
	public boolean GetSDCardAvailable() {
		return false;
	}

	@Override
	public double GetAvailableSDSpace() {
		return 0;

	}

	@Override
	public void BeginUserInitiatedSignInPlayServices() {

	}

	@Override
	public void BeginUserInitiatedSignOutPlayServices() {

	}

	@Override
	public void PlayServicesQuickGame() {

	}

	@Override
	public void PlayServicesInviteFriends() {

	}

	@Override
	public void PlayServicesSeeInvites() {

	}

	@Override
	public void PlayServicesHostGame() {

	}

	@Override
	public void PlayServicesLeaveRoom() {

	}

	@Override
	public void TrackPageView(String pageView) {

	}

	@Override
	public void TrackCustomVar(String name, int slot, String value) {

	}

	@Override
	public void SetWakeLocked(Boolean is_wake_locked) {

	}

	@Override
	public void OpenLink(String link) {
		// The only method here that reaches the platform; the link is passed to libGDX unchanged.
		Gdx.net.openURI(link);
	}

	@Override
	public void ShowAlert(String title, String description) {

	}

	@Override
	public void ShowDialog(int index, String message) {

	}

	@Override
	public void PackResources(int repack_type, FileHandle packed_resources) {

	}

	@Override
	public int GetLanguage() {
		return 0;
	}

	@Override
	public void Share(String message) {

	}

	@Override
	public void OpenColorPicker() {

	}

	@Override
	public void SubmitLeaderBoards(int score, int leaderboard) {

	}

	@Override
	public void UnlockAchive(int achievement) {

	}

	@Override
	public void ShowLeaderboard() {

	}

	@Override
	public void ShowAchives() {

	}

	@Override
	public void ShowExitConf() {

	}

	@Override
	public void BluetoothHost() {

	}

	@Override
	public void BluetoothJoin() {

	}

	@Override
	public ArrayList<String[]> BTGetPairedDevices() {
		// Returns null rather than an empty list, so callers must check before iterating; the
		// discoverable-devices query below does the same.
		return null;
	}

	@Override
	public ArrayList<String[]> BTGetDiscoverableDevices() {
		return null;
	}

	@Override
	public void BTInitiateConnJoin(String address) {

	}

	@Override
	public ClientMultiplayerBase StartBluetooth(Kryo kryo, Object host) {
		// No Bluetooth client is created, so callers receive null in place of a
		// ClientMultiplayerBase.
		return null;
	}

	@Override
	public void WifiP2PEnable() {

	}

	@Override
	public void WifiP2PDiscoverPeers() {

	}

	@Override
	public void WifiP2PConnectToDevice(String device_address) {

	}

	@Override
	public ClientMultiplayerBase WifiP2PGetClient() {
		return null;
	}

	@Override
	public PeersList WifiP2PGetPeerList() {
		return null;
	}

	@Override
	public void WifiP2PSetPeerList(PeersList peers_list) {

	}

	@Override
	public void DestroyLoader() {

	}

	@Override
	public void GetDeviceInfo() {

	}

	@Override
	public GameController ControllerSetup() {
		// No controller is offered, so callers receive null instead of a GameController.
		return null;
	}

	@Override
	public Object GetSVGImage() {
		return null;
	}

	@Override
	public void SaveScreenShot(String filename, byte[] bytes) {

	}

	@Override
	public Pixmap GetPixmap() {
		return null;
	}

	@Override
	public void ClearIosInputBug() {

	}

	@Override
	public Boolean taking_screenshot() {
		// No capture is ever reported as in progress, and SaveScreenShot above discards its bytes.
		return false;
	}

	@Override
	public void SetPixmap(Pixmap pixmap) {

	}

	@Override
	public void ChangeScreenSize(int mode) {

	}

	@Override
	public AdInterface GetAdInterface() {
		// Lazy creation means every later call returns the same dummy instance.
		if (ad_interface == null) {
			ad_interface = new AdInterface.AdInterfaceDummy();
		}
		return ad_interface;
	}

	@Override
	public void DispatchAnalytics() {

	}

	@Override
	public void DisposeAnalytics() {

	}

	@Override
	public void PrintAvailableMemory() {

	}

	@Override
	public void SendCrashReport(Exception e, String err_msg) {

	}

	@Override
	public void SendCrashReport(Exception e, String err_msg, boolean fatal) {

	}

	@Override
	public Boolean SDReadOnly() {

		// Both SD queries answer false, in line with GetSDCardAvailable and the zero space
		// reported by GetAvailableSDSpace.
		return false;
	}

	@Override
	public Boolean SDAvailable() {

		return false;
	}
}
