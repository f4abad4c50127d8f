package com.gardevio.the_hinterlands;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The Android app's start: a libGDX AndroidApplication that creates the AndroidInterface, hands
 * itself to it and runs the game in its view as the unpaid build (ads through AdInterfaceAndroid).
 * The game's render thread reaches dialogs, toasts and links through handle, which runs them on
 * the UI thread.
 */
public class MainActivity extends AndroidApplication
	{
	public Handler handle;
	public View gameView;
	public PowerManager.WakeLock wake_lock;
	public WifiDirectHelper wifi_direct_helper;
	public GameControllerMOGA controller_moga;
	public AndroidInterface ainterface;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		handle = new Handler(Looper.getMainLooper());
		wake_lock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "the_hinterlands:game");
		wifi_direct_helper = new WifiDirectHelper(this);

		ainterface = new AndroidInterface();
		// The interface gets the activity before the Game is built with it, so the game never
		// holds an interface without one.
		ainterface.setActivity(this);
		gameView = initializeForView(new Game(ainterface, false), new AndroidApplicationConfiguration());
		setContentView(gameView);

		// Game.create asks the interface for this controller, so it is set up before the game runs.
		controller_moga = new GameControllerMOGA();
		controller_moga.Setup(this);

		// Bluetooth and Wi-Fi P2P discovery need the location permission, saving needs storage.
		if (Build.VERSION.SDK_INT >= 23)
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

	@Override
	protected void onPause()
		{
		// The controller pauses before the activity does and resumes after it, so it only runs
		// while the activity is live.
		controller_moga.Pause();
		super.onPause();
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		controller_moga.Resume();
		}

	@Override
	protected void onDestroy()
		{
		// Disposed before super.onDestroy, while the activity is still whole.
		controller_moga.Dispose();
		super.onDestroy();
		}
	}
