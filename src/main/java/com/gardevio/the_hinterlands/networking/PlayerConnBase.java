/*
 * Keeps the server-side state for one remote player: a queue of outgoing messages, the chunks
 * already queued for it, and an estimate of its one-way latency. GrabNewChunks finds the chunks
 * around the player that it lacks and queues them nearest first. MessageConfirmed drops
 * acknowledged messages from the queue, and ConfirmMessage queues acknowledgements back.
 * RecievedLatency first gathers twelve samples and averages them without outliers. It then uses
 * later replies to spot a doubling or halving, which restarts sampling through
 * ResetLatencysNeeded.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayerConnBase { // this is a non-local player, that connected from the outside.
    public Boolean logged_in = false;
    public Boolean admin = false;

    /**
     * Passed into each NetTransmitChunk that GrabNewChunks builds; the constructor does not set
     * it.
     */
    ExternalAssetManager eam;

    /**
     * Counts the samples stored in latencies, from 0 up to num_latencies; once it is full, later
     * replies are treated as checkups.
     */
    int latencies_collected = 0;
    final int num_latencies = 12;
    /**
     * -1 means there is no estimate yet, and checkups are skipped while it holds that value.
     */
    public float latency = -1;
    /**
     * A sample at or above the first average times this factor is dropped as an outlier.
     */
    public float latency_throw_away_size = 2f;
    float lat_last_sent = 0;
    float lat_send_delay_sec = .5f;
    float lat_checkup_last_sent = 0;
    float lat_checkup_delay = 10f;

    public int chest_using = Integer.MAX_VALUE;
    public Boolean paid_version = false;
    
    /**
     * Pairs an absolute chunk position with its squared distance to the player, so the positions
     * can be sorted.
     */
    public static class Vector2IntAndDistance{
        public Vector2Int pos;
        public int distance;
        
        public Vector2IntAndDistance(Vector2Int _pos, int _distance){
            pos = _pos;
            distance = _distance;
        }
    }
    
    /**
     * Sorts ascending, so the chunk closest to the player is queued first.
     */
    public class DistanceToPlayer implements Comparator<Vector2IntAndDistance>{
        public int compare(Vector2IntAndDistance o1, Vector2IntAndDistance o2) {
            return o1.distance - o2.distance;
        }
    }
    

    public PlayerNew player;
    public int id;
    /**
     * Absolute chunk coordinates already queued for this player; GrabNewChunks skips these.
     */
    public ArrayList<Vector2Int> chunks_has;
    /**
     * The list order is the send order; AddNetMessageHighPriority puts a message at the front.
     */
    public ArrayList<Networking.NetWorkGenMessage> messages; // messages waiting to be transfered to the outside
    public float latencies[];
    public ArrayList<Integer> vote_kicks;

    public Rectangle2 rect_valid_view;

    public byte time_world_hrs;

    public static final int MAX_BUFFER_SIZE = 1024;

    public PlayerConnBase(PlayerNew _p, int _id) {
        player = _p;
        id = _id;
        chunks_has = new ArrayList<Vector2Int>();
        messages = new ArrayList<Networking.NetWorkGenMessage>();
        latencies = new float[num_latencies];
        vote_kicks = new ArrayList<Integer>();
    }

    /**
     * Takes half the gap between the local clock and lat_check.time_sec as one sample. For
     * example, with eleven samples of 0.04 and one of 0.4, the average is 0.84/12 = 0.07. The
     * cut-off is then 0.14, so 0.4 is dropped and latency becomes 0.44/11 = 0.04. Every sample is
     * positive, so the smallest one always sits below twice the average and kept is never zero.
     */
    public void RecievedLatency(Networking.NetLatencyCheck lat_check) {
        float local_time_sec = Constants.GetSystemTimeSec();
        float diff = local_time_sec - lat_check.time_sec;

        if (diff > 0) { // precaution, just in case time went backwards, or something
            if (latencies_collected < num_latencies) {
                latencies[latencies_collected] = .5f * diff; // measure one way lat instead of round trip, thats why we divide by 2
                latencies_collected++;
                if (latencies_collected > num_latencies - 1) { // all samples collected
                    float lat_avg = 0;
                    float lat_kept_sum = 0;
                    int kept = 0;
                    for (int i = 0; i < num_latencies; i++) {
                        lat_avg += latencies[i];
                    }
                    lat_avg = lat_avg / (float) num_latencies;

                    // average again, leaving out outliers
                    for (int i = 0; i < num_latencies; i++) {
                        LOG.d("PlayerConnBase: id: " + id + "latency[" + i + "]: " + latencies[i]);
                        if (latencies[i] < lat_avg * latency_throw_away_size) {
                            lat_kept_sum += latencies[i];
                            kept++;
                        } else {
                            LOG.d("PlayerConnBase: id: " + id + ", throwing away latency outlier:  latency[" + i + "]: " + latencies[i] + ", average: " + lat_avg);
                        }
                    }
                    latency = lat_kept_sum / (float) kept;
                    LOG.d("PlayerConnBase: id: " + id + ", final latency found to be: " + latency);
                }
            } else { // checkup lat
                // With a latency of 0.05, a checkup above 0.1 or below 0.025 restarts sampling.
                if (latency != -1) { // check to see if a new latency is different by 2x or -2x
                    // both lats are valid
                    float lat_check_new = (diff) * .5f;
                    LOG.d("PlayerConnBase: id: " + id + ", checkup lat found at: " + lat_check_new + ", and latency prev was: " + latency);
                    if (lat_check_new > latency * 2f || lat_check_new < latency / 2f) {
                        ResetLatencysNeeded();
                    }
                }
            }
        }
    }

    /**
     * Clearing the count makes the next twelve replies overwrite the old samples, and latency -1
     * stops checkups until a new average exists.
     */
    public void ResetLatencysNeeded() {
        LOG.d("PlayerConnBase: id: " + id + " resetting latencies because value was found 2x the previous value");
        latency = -1;
        latencies_collected = 0;
        lat_last_sent = lat_send_delay_sec; // make sure we're getting a new latency,.
    }

    public void AddNetMessage(Networking.NetWorkGenMessage net_msg) {
        messages.add(net_msg);
    }

    /**
     * Finds the first queued message of the same type and player id and replaces it in place, so
     * it keeps its place in the queue. Otherwise it appends net_msg. The cast assumes that every
     * queued message of this type is a NetPlayerUpdate. net_msg is returned either way.
     */
    public Networking.NetPlayerUpdate AddNetMessageUpdatePlayer(Networking.NetPlayerUpdate net_msg) {
        Boolean updated_existing_msg = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).message_type == net_msg.message_type) {

                Networking.NetPlayerUpdate temp_net_msg = (Networking.NetPlayerUpdate) messages.get(i);

                // The scan stops at the first queued update for this id, so at most one entry is
                // replaced.
                if (net_msg.id == temp_net_msg.id) {
                    try {
                        // queued updates in these states are not overwritten; the new one is queued instead
                        if (temp_net_msg.state == 4 || temp_net_msg.state == 3) {
                            break;
                        }
                        // Replaces the queued update with net_msg, so the queue holds the newest
                        // values for this id.
                        messages.set(i, net_msg);
                        updated_existing_msg = true;
                        break;
                    } catch (NullPointerException e) {
                        LOG.d("ERROR: PlayerCOnnBase: AddNetMessageUpdatePlayer: found player to be null after making sure player is not null");
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!updated_existing_msg) {
            LOG.d("PlayerConnBase: adding new message to queue for player update!!! new type: " + net_msg.state);
            messages.add(net_msg);
        } else {
            LOG.d("PlayerConnBase: edited existing message in queue for player update!!! new type: " + net_msg.state);
        }
        return net_msg;
    }

    public void AddNetMessageHighPriority(Networking.NetWorkGenMessage net_msg) {
        messages.add(0, net_msg);
    }

    /**
     * Does nothing while the world or its first region is still loading.
     */
    public void GrabNewChunks(WorldNew world, ServerMultiplayerBase serv_mult) { // queue the chunks around the player that it doesn't have yet
        if (!world.loading && !world.regions.get(0).loading) {

            // The area is centred on the player's centre, with each side twice the 960 by 600
            // screen size in the log times 1.1: 960 × 1.1 × 2 = 2112 and 600 × 1.1 × 2 = 1320.
            Rectangle2 rect_needs = new Rectangle2(player.x + player.width*.5f - 1056f, 
                    player.y + player.height*.5f - 660f, 
                    2112f, 
                    1320f);
            
            LOG.d("Playerconn: player pos: " + player.x + ", " + player.y + ", dim: " + player.width + ", " + player.height + ", scale: " + 1.1f + " Game.MAX_SCREEN W, H: 960, 600");
            
            // extend the area in the direction the player is moving
            if(player.vel.x > 0){
                rect_needs.width += 384f;
            }
            if(player.vel.x < 0){
                rect_needs.width += 384f;
                rect_needs.x -= 384f;
            }
            if(player.vel.y > 0){
                rect_needs.height += 384f;
            }
            if(player.vel.y < 0){
                rect_needs.height += 384f;
                rect_needs.y -= 384f;
            }

            ArrayList<Vector2Int> chunk_nums_needed = world.GetChunksABSRectForRect(rect_needs);
         
            LOG.d("Playerconn: debuggin: Chunks needed: size: " + chunk_nums_needed.size() + ", rect needed: " + rect_needs + ", needed nums: " + chunk_nums_needed);
            
            // Cleared here and set again below if any needed region or chunk is not available yet.
            player.waiting_on_chunks = false;
      
            // Drops the chunks the player already has; each held chunk removes at most one
            // matching entry.
            for (int i = 0; i < chunks_has.size(); i++) {          
                for (int j = chunk_nums_needed.size() - 1; j > -1; j--) {
                    if (chunk_nums_needed.get(j).equals(chunks_has.get(i))) {
                        chunk_nums_needed.remove(j);
                        break;
                    }
                }
            }

            // skip chunks that are already queued for sending
            for (int i = chunk_nums_needed.size() - 1; i > -1; i--) {
                // Only TRANSMIT_CHUNK entries are compared, and EqualsAbs matches a queued chunk
                // against the absolute coordinate.
                for (int j = 0; j < messages.size(); j++) {
                    if (messages.get(j).message_type == Networking.TRANSMIT_CHUNK) {
                        try {
                            Networking.NetTransmitChunk temp_nmc = (Networking.NetTransmitChunk) messages.get(j);
                          
                            if (temp_nmc.chunk.EqualsAbs(chunk_nums_needed.get(i))) {
                                chunk_nums_needed.remove(i);
                                break;
                            }
                        } catch (IndexOutOfBoundsException e) {
                            LOG.d("ERROR: PlayerCOnnBase: Grab New Chunk: array that has stuff in it has no stuff in it!");
                            e.printStackTrace();
                        }
                    }
                }

            }
            // The squared distance is cut to an int and sorted ascending, so the nearest chunks go
            // into the queue first.
            ArrayList<Vector2IntAndDistance> needed_and_dist = new ArrayList<Vector2IntAndDistance>();
            
            for(int i = 0; i < chunk_nums_needed.size(); i++){
                // The horizontal distance uses the chunk's centre x (x index × WIDTH_PIX plus half
                // a chunk) after world.GetXWrapped.
                float dist_x = player.x - world.GetXWrapped(player.x, (chunk_nums_needed.get(i).x * Chunk.WIDTH_PIX + Chunk.WIDTH_PIX*.5f), 1920f);
                float dist_y = player.y - chunk_nums_needed.get(i).y;
                
                int distance = (int)(dist_x*dist_x + dist_y*dist_y);
                needed_and_dist.add(new Vector2IntAndDistance(chunk_nums_needed.get(i), distance));
            }
            Collections.sort(needed_and_dist, new DistanceToPlayer());
            
            // Each found chunk is added to chunks_has as it is queued, so a later call skips it. A
            // missing region or chunk is not recorded and is tried again on the next call.
            for (int i = 0; i < needed_and_dist.size(); i++) {
                Region reg_obj = world.GetRegFromAbs(needed_and_dist.get(i).pos.x, needed_and_dist.get(i).pos.y);
                if(reg_obj != null){
                    LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: players pos: " + player.x + ", " + player.y + ", getting chunk: " + needed_and_dist.get(i).pos.x + ", " + needed_and_dist.get(i).pos.y);
                    Chunk chunk_obj = world.GetChunkFromAbs(needed_and_dist.get(i).pos.x ,needed_and_dist.get(i).pos.y,  reg_obj);
                    if (chunk_obj != null) {
                        chunks_has.add(new Vector2Int(chunk_obj.GetABSLocX(), chunk_obj.GetABSLocY()));
                        messages.add(new Networking.NetTransmitChunk(chunk_obj, false, eam));
                        LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: adding chunk to be sent to player(" + id + "): " + chunk_obj);

                    } else {
                        LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: chunk needed is null, for chunk: " + needed_and_dist.get(i).pos.x + ", " + needed_and_dist.get(i).pos.y);
                        player.waiting_on_chunks = true;
                    }
                } else {
                    player.waiting_on_chunks = true;
                }
            }
            // The last requested position only moves on when every needed chunk was found.
            if (!player.waiting_on_chunks) {
                player.UpdateLastReqPos();
            } else {
                LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: Some chunks the player needs are still null/ haven't been loaded!!");
            }
        } else {
            LOG.d("Playerconn: world still loading");
        }
    }

    /**
     * Removes each queued message whose id_message equals the acknowledged id.
     */
    public void MessageConfirmed(Networking.NetConfirmMessage conf_msg) {
        LOG.d("PLAYERCONNBASE: MessageConfirmed id_message: " + conf_msg.message_conf_id);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).id_message == conf_msg.message_conf_id) {
                if (messages.get(i).message_type == Networking.TRANSMIT_CHUNK) {
                    Networking.NetTransmitChunk temp_nmc = (Networking.NetTransmitChunk) messages.get(i);
                }
                messages.remove(i);
                LOG.d("PLAYERCONNBASE: MessageConfirmed and removed!!, message size waiting at: " + messages.size());
            }
        }
    }

    /**
     * Acknowledgements are only sent when Game.UNRELIABLE_MESSAGING is on. They are appended, so
     * they wait behind messages already queued.
     */
    public void ConfirmMessage(Networking.NetWorkGenMessage net_msg) {
        if (Game.UNRELIABLE_MESSAGING == true) {
            LOG.d("PlayerConnBase: sending out confirmation of recipt for message " + net_msg.id_message + ", type: " + Networking.GetName(net_msg.message_type));
            Networking.NetConfirmMessage conf_msg = new Networking.NetConfirmMessage(net_msg.id_message);
            messages.add(conf_msg);
        }
    }
}
