package com.bda.controller;

import android.content.Context;

/**
 * Stand-in for the MOGA gamepad SDK's Controller (the maker's SDK is not served by any registry).
 * It reports that no gamepad is attached: the connection state is disconnected, every key is up
 * and every axis rests at 0. Only the members GameControllerMOGA calls are here.
 */
public class Controller
{
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_CURRENT_PRODUCT_VERSION = 4;

	final Context context;
	boolean initialized = false;

	Controller(Context context)
	{
		this.context = context;
	}

	public static Controller getInstance(Context context)
	{
		return new Controller(context);
	}

	public boolean init()
	{
		initialized = true;
		return true;
	}

	public void exit()
	{
		initialized = false;
	}

	public void onPause() { }

	public void onResume() { }

	/** The connection state is disconnected and the product version unknown (-1). */
	public int getState(int state)
	{
		if (state == STATE_CONNECTION)
			return ACTION_DISCONNECTED;
		return -1;
	}

	public int getKeyCode(int keyCode)
	{
		return ACTION_UP;
	}

	public float getAxisValue(int axis)
	{
		return 0f;
	}
}
