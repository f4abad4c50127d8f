package com.gardevio.the_hinterlands.ads;

import android.app.Activity;

import com.gardevio.basics.common.AdInterface;

/**
 * Stand-in for the Android ad backend (an ad service, not rebuilt here): it behaves as the
 * desktop's AdInterface.AdInterfaceDummy does and shows no ad.
 */
public class AdInterfaceAndroid extends AdInterface.AdInterfaceDummy
{
	public AdInterfaceAndroid(Activity activity)
	{
	}
}
