/*
 * Bundles a tile's chunk, its position, and its foreground and background types as boxed Bytes
 * that may be null; toString leaves out the background type.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Vector2Int;

public class TileInfo{
	public Chunk chunk;
	public Vector2Int tile_pos;
	public Byte tile_type;
	public Byte bg_tile_type;

	public TileInfo(Chunk chunk, Vector2Int tile_pos, Byte tile_type, Byte bg_type){
		this.chunk = chunk;
		this.tile_pos = tile_pos;
		this.tile_type = tile_type;
		this.bg_tile_type = bg_type;
	}
	@Override
	public String toString() {
		return "TileInfo: chunk: " + chunk + ", tile_pos: " + tile_pos + ", tile type: " + tile_type;
	}
}
