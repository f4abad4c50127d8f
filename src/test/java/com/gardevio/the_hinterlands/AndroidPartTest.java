/*
 * Runs MainActivity under Robolectric and checks how its ainterface wires into the game, shows
 * dialogs, starts Bluetooth, joins a Wi-Fi P2P group and reads the SD card state. start builds and
 * sets up a new activity before each test. Work the interface posts to the main looper runs only
 * when idle drains it, so each test calls idle after such a call and before checking the result.
 * ShadowAndroidGraphics stands in for the libGDX backend's GL check, and instrumentedPackages lets
 * Robolectric shadow that class even though it is outside the Android SDK.
 */
package com.gardevio.the_hinterlands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.esotericsoftware.kryo.Kryo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The Android app on Robolectric's shadows: its start, dialogs, Bluetooth and Wi-Fi P2P. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidPartTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidPartTest
	{
	/** Robolectric has no EGL: the device stands in as one with OpenGL ES 2.0, as libGDX requires. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics
		{
		@Implementation
		protected boolean checkGL20()
			{
			// Answering true lets the libGDX backend build its view under Robolectric.
			return true;
			}
		}

	MainActivity activity;

	@Before
	public void start()
		{
		// setup() drives the activity through create, start and resume, so the game view and
		// interface exist before each test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		}

	static void idle()
		{
		// Runs the tasks posted to the main looper so far, such as a dialog built through the
		// handler.
		shadowOf(Looper.getMainLooper()).idle();
		}

	@Test
	public void startJoinsTheInterfaceToTheUnpaidGame()
		{
		assertSame(activity.ainterface, Game.ainterface);
		assertSame(activity, activity.ainterface.mainActivity);
		// The game's view is the first child of the activity's content view.
		assertSame(activity.gameView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(Game.paid);
		// The MOGA gamepad was set up with none connected, and is the controller the game gets.
		assertEquals(-1, GameController.CONTROLLER_TYPE);
		assertSame(activity.controller_moga, activity.ainterface.ControllerSetup());
		}

	@Test
	public void dialogsShowThroughTheHandlerAndKeepTheAnswer()
		{
		// Type 1 is the reset question whose message is checked below; the dialog only exists
		// after idle lets the handler build it.
		activity.ainterface.ShowDialog(1, "");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Return to the main menu and reset the outfit?", shadowOf(dialog).getMessage().toString());
		// The negative button marks the question as answered, with the answer false.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.ainterface.getFinishedGoToMainMenu());
		assertFalse(activity.ainterface.getMainMenuAnswer());

		activity.ainterface.ShowAlert("Warning: SD card not available", "Ok");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning: SD card not available", shadowOf(dialog).getMessage().toString());
		// The alert's positive button sets the answer kept by the interface to true.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.ainterface.getMainMenuAnswer());
		}

	@Test
	public void bluetoothStartAsksToEnableAndListsPairedDevices()
		{
		// Newer Android versions require BLUETOOTH_CONNECT for the adapter calls that follow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With the adapter off, starting Bluetooth must ask the user to turn it on.
		shadowOf(adapter).setEnabled(false);
		BluetoothDevice host = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(host).setName("Host phone");
		shadowOf(adapter).setBondedDevices(Collections.singleton(host));

		activity.ainterface.StartBluetooth(new Kryo(), new Object());
		idle();
		// The enable request is started for a result, with the adapter's ACTION_REQUEST_ENABLE
		// action.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		ArrayList<String[]> paired = activity.ainterface.BTGetPairedDevices();
		assertEquals(1, paired.size());
		// Each paired device is listed as its name followed by its address.
		assertArrayEquals(new String[] {"Host phone", "00:11:22:33:44:55"}, paired.get(0));
		}

	@Test
	public void wifiP2PJoinSetsConnectedOnceTheHostOwnsTheGroup()
		{
		// The flag is static and shared, so it is reset before the join.
		Game.ANDROID_ADHOC_CONNECTED_TO_SERVER = false;
		activity.ainterface.WifiP2PEnable();
		activity.ainterface.WifiP2PConnectToDevice("02:00:00:00:00:01");
		idle();

		WifiDirectHelper helper = activity.wifi_direct_helper;
		WifiP2pInfo info = new WifiP2pInfo();
		info.groupFormed = true;
		// Group formed with this device not the owner: it has joined a host.
		info.isGroupOwner = false;
		shadowOf(helper.manager).setConnectionInfo(helper.channel, info);
		// The connection-changed broadcast makes the helper read the connection info set on the
		// shadow manager just above.
		activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
		idle();
		assertTrue(Game.ANDROID_ADHOC_CONNECTED_TO_SERVER);
		}

	@Test
	public void sdCardIsAvailableWhenMountedAndNotWhenRemoved()
		{
		// ShadowEnvironment changes what Environment reports, which SDAvailable reads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(activity.ainterface.SDAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(activity.ainterface.SDAvailable());
		}
	}
