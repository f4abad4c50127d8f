/*
 * Rectangle tagged with a collision type byte; the constants are the codes compared against tile
 * and item collision types.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.ui.Rectangle2;

public class RectangleCollision extends Rectangle2{
	public Byte type;
	
	public static final Byte SOLID = -128 ,NOT_SOLID = -127, DOUBLE_SIDED = -126, WATER = -125, LAVA = -124, LADDER = -123, ENTITY = -122;
	
	public RectangleCollision(float x, float y, float width, float height, Byte type) {
		super(x, y, width, height);
		this.type = type;
	}
	public RectangleCollision(Rectangle2 r, Byte type) {
		super(r.x, r.y, r.width, r.height);
		this.type = type;
	}
}
