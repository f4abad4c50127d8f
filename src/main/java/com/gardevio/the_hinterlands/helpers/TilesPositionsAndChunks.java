/*
 * Collects tile positions and a duplicate-free list of chunks, where AddChunk appends a chunk only
 * if no equal chunk is already stored.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

@SuppressWarnings("Duplicates")
public class TilesPositionsAndChunks {
    public ArrayList<Vector2Int> pos;
    public ArrayList<Chunk> chunks;

    /**
     * Leaves chunks null, so AddChunk needs the no-argument constructor or a later assignment of
     * chunks.
     */
    public TilesPositionsAndChunks(ArrayList<Vector2Int> pos) {
        this.pos = pos;
    }

    public TilesPositionsAndChunks() {
        pos = new ArrayList<>();
        chunks = new ArrayList<>();
    }

    public void AddChunk(Chunk v) {
        Boolean found = false;
        for(int i = 0; i < chunks.size(); i++) {
            Chunk chunk = chunks.get(i);
            if(chunk.equals(v)) {
                found = true;
                break;
            }
        }
        if(!found) {
            chunks.add(v);
        }
    }
}
