/*
 * Stores one background tile type byte; GetBytes reports one byte per tile, and the size is fixed
 * at 32 by 32.
 */
package com.gardevio.the_hinterlands.world;

public class TileBG_old {
	public final static byte WIDTH = 32;
	public final static byte HEIGHT = 32;

	public byte type;

	public TileBG_old(byte type) {
		this.type = type;
	}

	public static int GetBytes(){ 
		return 1; 
	}
}
