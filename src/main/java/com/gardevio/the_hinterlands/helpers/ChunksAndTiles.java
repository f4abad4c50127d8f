/*
 * Holds a chunk list and a tile-record list together; both stay null until a caller assigns them.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

@SuppressWarnings("Duplicates")
public class ChunksAndTiles {
    public ArrayList<Chunk> chunks;
    public ArrayList<Tiles.Tile_2015_30_04> tiles;
}
