package com.gardevio.basics.common;

import com.badlogic.gdx.math.Vector2;

/**
 * A pair of int coordinates: tile, chunk and region positions.
 */
public class Vector2Int {
	
	public int x;
	public int y;
	
	public Vector2Int(){
		
	}
	
	public Vector2Int(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public Vector2Int(Vector2 pos){
		// The casts truncate toward zero: (-0.5, 1.7) becomes (0, 1), not (-1, 1).
		this((int) pos.x, (int) pos.y);
	}
	
	public boolean equals(int x, int y){
		return this.x == x && this.y == y;
	}
	
}
