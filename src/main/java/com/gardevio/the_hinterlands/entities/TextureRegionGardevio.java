/*
 * Extends the libGDX TextureRegion with a tile direction code, a tile type and a dirt flag. Every
 * constructor passes its arguments straight to the matching TextureRegion constructor. Only the
 * region, direction and type constructor fills in the extra fields.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.world.Tile;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionGardevio extends TextureRegion {
	
	/**
	 * Starts false and is set true only by the constructor that takes a tile type, and only when
	 * that type is DIRT.
	 */
	public Boolean is_dirt = false;
	
	public TextureRegionGardevio() {
		super();	
	}
	
	public TextureRegionGardevio(Texture texture, float u, float v, float u2, float v2) {
		super(texture, u, v, u2, v2);
	}

	public TextureRegionGardevio(Texture texture, int width, int height) {
		super(texture, width, height);
	}

	public TextureRegionGardevio(Texture texture, int x, int y, int width,
			int height) {
		super(texture, x, y, width, height);
	}

	public TextureRegionGardevio(Texture texture) {
		super(texture);
	}

	public TextureRegionGardevio(TextureRegion region) {
		super(region);
	}
	
	/**
	 * Named direction codes for the centre, the four edges and the four corners, each a distinct
	 * value. These fields are static but not final, so any code can reassign them.
	 */
	public static byte CENTER = (byte) 0b10000000;
	public static byte TOP = (byte) 0b10000001;
	public static byte BOTTOM = (byte) 0b10000010;
	public static byte LEFT = (byte) 0b10000011;
	public static byte RIGHT = (byte) 0b10000100;
	public static byte TL = (byte) 0b10000101;
	public static byte TR = (byte) 0b10000110;
	public static byte BL = (byte) 0b10000111;
	public static byte BR = (byte) 0b10001000;
	
	//inverse
	public static byte TLI = (byte) 0b10001001;
	public static byte TRI = (byte) 0b10001010;
	public static byte BLI = (byte) 0b10001011;
	public static byte BRI = (byte) 0b10001100;
	
	public TextureRegionGardevio(TextureRegion region, int x, int y, int width, int height) {
		super(region, x, y, width, height);
	}

	/**
	 * Holds whatever code the constructor was given; it is not checked against the named codes
	 * above.
	 */
	public byte dir;
	public Tile.TileType tile_type; 
	/**
	 * Shares the source region's texture and coordinates, then records the direction and tile type
	 * on top of them.
	 */
	public TextureRegionGardevio(TextureRegion region, byte dir, Tile.TileType tile_type) {
		super(region);
		this.dir = dir;
		this.tile_type = tile_type;
		
		// Compared by reference, since background tiles count their ids apart from the others;
		// tile_type must not be null here or this line throws.
		if(tile_type == Tile.TileType.DIRT) is_dirt= true;
	}
}
