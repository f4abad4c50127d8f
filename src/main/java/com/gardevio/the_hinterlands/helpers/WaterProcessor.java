/*
 * Runs the water simulation off the main thread in timed slices. Update adds frame time to the
 * shared Chunk.WATER_TIMER and, once it passes Chunk.WATER_DELAY, marks the processor busy and
 * starts a thread on run. run checks the chunk coordinates around every player against a chunk
 * list, then makes two passes over that list. Each pass holds the world lock for about
 * max_time_processing_ms before sleeping sleep_time_ms. The first pass calls WaterUpdateFindValid
 * on each chunk, and the second waits until each chunk reports its water finished, after which the
 * timer resets and state returns to IDLE.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Wrapper object that periodically checks to see if need to run water system logic and does so
 */
@SuppressWarnings("Duplicates")
public class WaterProcessor implements Runnable {
    //Static
    public static final int IDLE = 0;
    public static final int PROCESSING = 1;

    //Normal
    public int state = IDLE;
    public long start_time = 0;
    /**
     * Budget for each locked slice in milliseconds, compared against elapsed nanoTime divided by
     * 1,000,000.
     */
    public float max_time_processing_ms = 100;
    /**
     * Pause between slices so other threads can take the world lock.
     */
    public long sleep_time_ms = 500;
    public float largest_first_time = 0;
    public float largest_second_time = 0;

    //Irregular
    ServerGame server;

    public WaterProcessor(ServerGame server) {
        this.server = server;
    }

    /**
     * This instance starts at most one worker at a time, since state stays PROCESSING until run
     * sets it back to IDLE; while the worker is busy, the timer does not advance.
     */
    public void Update(float delta) {
        if(state == IDLE) {
            Chunk.WATER_TIMER += delta;
            if(Chunk.WATER_TIMER > Chunk.WATER_DELAY) {
                state = PROCESSING;
                new Thread(this).start();
            }
        }
    }

    @Override
    public void run() {
        int start_index = 0;
        int curr_index = start_index;

        //Start by getting list of chunks to run water sim against
        ArrayList<Chunk> chunks = new ArrayList<>();
        // Holds the game instance lock for the whole player scan, including the 10 ms pauses
        // between players.
        synchronized (server.game_instance) {
            //1. Loop over all players
            //2. Get rect contents of all players
            for (int i = 0; i < server.game_instance.players.size(); i++) {
                PlayerNew v = server.game_instance.players.get(i);
                if (v != null) {
                    // The rectangle is 2880 by 1800 and centred on the player: a player at (2000,
                    // 1000) gives corners (560, 100) and (3440, 1900).
                    ArrayList<Vector2Int> chunkCoords = WorldNew.GetChunksABSRectForRect(new Rectangle2(v.x - 1440.0f,
                            v.y - 900.0f,
                            2880.0f,
                            1800.0f));
                    for (int m = 0; m < chunkCoords.size(); m++) {
                        Vector2Int chunkCoord = chunkCoords.get(m);

                        //Check to see if chunk is already in list
                        Boolean found = false;
                        for (int n = 0; n < chunks.size(); n++) {
                            Chunk chunk = chunks.get(n);
                            if (chunk.EqualsAbs(chunkCoord)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                        }
                    }

                    //Short pause between players
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Boolean done_first = false;
        Boolean done_second = false;

        curr_index = start_index;
        // Each iteration processes chunks from curr_index until the time budget runs out, then
        // sleeps and resumes where it stopped; an empty list skips the loop.
        while(curr_index != chunks.size()) {
            synchronized (server.game_instance.world) {
                //Update chunks
                start_time = TimeUtils.nanoTime();
                for (int i = curr_index; i < chunks.size(); i++) {
                    Chunk chunk = chunks.get(i);
                    if(chunk.GetABSLocX() == 15 && chunk.GetABSLocY() == 21) {
                        if(!chunk.water_complete_finished) {
                            LOG.d("WaterProcessor: unfinished water at chunk: " + chunk);
                        }
                    }
                    chunk.WaterUpdateFindValid();
                    curr_index++;//Keeps track of position on next iteration of while loop
                    // Example: after 150,000,000 ns the elapsed time is 150 ms, which is over the
                    // 100 ms budget, so the slice ends after the chunk just updated.
                    if ((TimeUtils.nanoTime() - start_time) / 1000000.0f > max_time_processing_ms) {
                        break;
                    }
                }

                if (!done_first && curr_index == chunks.size()) {
                    done_first = true;
                }
            }

            try {
                if(curr_index != chunks.size()) {
                    Thread.sleep(sleep_time_ms);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        curr_index = start_index;
        while(curr_index != chunks.size()) {
            if (done_first) {
                // Takes the players lock before the world lock.
                synchronized (server.game_instance.players) {
                    synchronized (server.game_instance.world) {
                        done_second = true;
                            start_time = TimeUtils.nanoTime();
                            for (int i = curr_index; i < chunks.size(); i++) {
                                Chunk chunk = chunks.get(i);
                                //Stop at the first chunk whose water isn't finished
                                if (!chunk.water_complete_finished) {
                                    LOG.d("WaterProcessor: chunk.water_complete_finished: " + chunk.water_complete_finished +
                                            ", chunk: " + chunk +
                                            ", water_complete_src_curr: " + chunk.water_complete_src_curr +
                                            ", water_move_src.size: " + chunk.water_move_src.size() +
                                            ", chunk.rectangles_water.size(): " + chunk.rectangles_water.size());
                                    // Leaves curr_index on the unfinished chunk, so after the
                                    // sleep the next slice checks the same chunk again until it
                                    // finishes.
                                    break;
                                }
                                curr_index++;//Keeps track of position on next iteration of while loop
                                if ((TimeUtils.nanoTime() - start_time) / 1000000.0f > max_time_processing_ms) {
                                    break;
                                }
                            }
                    }
                }
            }
            try {
                if(curr_index != chunks.size()) {
                    Thread.sleep(sleep_time_ms);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //Reset time
        Chunk.WATER_TIMER = 0;
        state = IDLE;
    }
}
