/*
 * Chunk access that does nothing yet: CreateInitialWorld is empty and both GetChunk overloads
 * return null.
 */
package com.gardevio.the_hinterlands.world;

public class ChunkHandler {
	public void CreateInitialWorld() { }
	public Chunk GetChunk(float x_pixel_pos, float y_pixel_pos){
		return null;
	}
	public Chunk GetChunk(int x, int y){
		return null;
	}
}
