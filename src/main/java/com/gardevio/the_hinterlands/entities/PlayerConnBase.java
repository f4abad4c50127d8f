/*
 * Keeps the server-side state for one connected player: a queue of outgoing messages, the chunk
 * positions the client has confirmed, and a one-way latency estimate. Update, given elapsed
 * seconds, queues latency probes, and RecievedLatency turns a probe that comes back with its send
 * time into samples, a trimmed average, and later checkups against that average. GrabNewChunks
 * queues chunk transmissions for the area around the player, nearest first, skipping chunks
 * already held or queued. MessageConfirmed removes acknowledged messages and adds confirmed chunk
 * positions to chunks_has, which feeds back into GrabNewChunks.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.Constants;
import com.gardevio.the_hinterlands.Networking.NetConfirmMessage;
import com.gardevio.the_hinterlands.Networking.NetLatencyCheck;
import com.gardevio.the_hinterlands.Networking.NetPlayerUpdate;
import com.gardevio.the_hinterlands.Networking.NetTransmitChunk;
import com.gardevio.the_hinterlands.Networking.NetWorkGenMessage;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.ui.Rectangle2;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayerConnBase
{
    public Player player;
    public int id;
    public ArrayList< Vector2Int > chunks_has;
    public ArrayList< NetWorkGenMessage > messages;
    public static final int MAX_BUFFER_SIZE = 1024;
    public byte time_world_hrs;

    public Boolean logged_in = false;

    /**
     * Counts the filled slots in latencies; once it reaches num_latencies (12), Update switches
     * from fast probing to periodic checkups.
     */
    int latencies_collected = 0;
    final int num_latencies = 12;
    public float[] latencies;
    /**
     * While this is -1 there is no estimate, and RecievedLatency skips the checkup comparison.
     */
    public float latency = -1; // this is the time one way, times 2 that for round trip.... this value will be set as the average...
    /**
     * Samples at or above this multiple of the mean are dropped from the final average; with a
     * mean of 0.05 s, any sample of 0.1 s or more is discarded.
     */
    public float latency_throw_away_size = 2;
    float lat_last_sent = 0;
    /**
     * Probe interval while samples are being collected; lat_checkup_delay below is the 10 s
     * interval used once the estimate exists.
     */
    float lat_send_delay_sec = 0.5f;
    float lat_checkup_last_sent = 0;
    float lat_checkup_delay = 10;

    public int chest_using = Integer.MAX_VALUE;
    public Boolean paid_version = false;

    public PlayerConnBase(Player player_in, int id_in)
    {
        player = player_in;
        id = id_in;
        chunks_has = new ArrayList < Vector2Int >();
        messages = new ArrayList < NetWorkGenMessage >();
        latencies = new float[num_latencies];
    }

    /**
     * Runs one of two timers, depending on whether all 12 samples are in: a probe every 0.5 s
     * while collecting, or one every 10 s afterwards.
     */
    public void Update(float dt)
    {
        if (latencies_collected < num_latencies)
        {
            lat_last_sent += dt;
            if (lat_last_sent > lat_send_delay_sec)
            {
                float time_sec = Constants.GetSystemTimeSec();
                Boolean message_found = false;
                // Messages of type -32738 are treated as NetLatencyCheck. A probe still in the
                // queue gets the new timestamp rather than a second probe being added, so this
                // method never queues two probes at once.
                for (int i = 0; i < messages.size(); i++)
                {
                    if (messages.get(i).message_type == -32738)
                    {
                        ((NetLatencyCheck) messages.get(i)).time_sec = time_sec;
                        message_found = true;
                        break;
                    }
                }
                if (message_found == false)
                {
                    LOG.d("PlayerConnBase: id: " + id + "Update: sending out lat_check with timestamp(s) in float: " + time_sec);
                    NetLatencyCheck message = new NetLatencyCheck(time_sec);
                    messages.add(message);
                }
                // The timer goes back to zero instead of subtracting the interval, so time that
                // ran past 0.5 s is not carried over.
                lat_last_sent = 0;
            }
        }
        else
        {
            lat_checkup_last_sent += dt;
            if (lat_checkup_last_sent > lat_checkup_delay)
            {
                float time_sec = Constants.GetSystemTimeSec();
                Boolean message_found = false;
                for (int i = 0; i < messages.size(); i++)
                {
                    if (messages.get(i).message_type == -32738)
                    {
                        ((NetLatencyCheck) messages.get(i)).time_sec = time_sec;
                        message_found = true;
                        break;
                    }
                }
                if (message_found == false)
                {
                    LOG.d("PlayerConnBase: id: " + id + "Update: sending out lat_check with timestamp(s) in float: " + time_sec);
                    messages.add(new NetLatencyCheck(time_sec));
                }
                lat_checkup_last_sent = 0;
            }
        }
    }

    /**
     * The round trip is now minus the send time stamped in the probe; a zero or negative
     * difference is ignored entirely.
     */
    public void RecievedLatency(NetLatencyCheck lat)
    {
        float time_sec = Constants.GetSystemTimeSec();
        float lat_temp = time_sec - lat.time_sec;
        if (lat_temp > 0)
        {
            if (latencies_collected < num_latencies)
            {
                // Half the round trip is stored as the one-way time; sent at 100.00 s and back at
                // 100.16 s gives 0.08 s.
                latencies[latencies_collected] = 0.5f * lat_temp;
                latencies_collected++;
                // On the twelfth sample, the mean is computed first and then the samples below
                // twice the mean are averaged. With eleven samples of 0.05 and one of 0.6, the
                // mean is about 0.096, the cutoff is about 0.19, 0.6 is dropped and latency
                // becomes 0.05. Every sample is positive and the smallest is at or below the mean,
                // so num_used is at least 1 and the division is defined.
                if (latencies_collected > (num_latencies - 1))
                {
                    float latency_total = 0;
                    for (int j = 0; j < num_latencies; j++)
                    {
                        latency_total += latencies[j];
                    }
                    float average = latency_total / ((float)num_latencies);
                    latency_total = 0;
                    int num_used = 0;
                    for (int j = 0; j < num_latencies; j++)
                    {
                        LOG.d("PlayerConnBase: id: " + id + "latency[" + j + "]: " + latencies[j]);
                        if (latencies[j] < (latency_throw_away_size * average))
                        {
                            latency_total += latencies[j];
                            num_used += 1;
                        }
                        else
                        {
                            LOG.d("PlayerConnBase: id: " + id + ", throwing away latency outlier:  latency[" + j + "]: " + latencies[j] + ", average: " + average);
                        }
                    }
                    latency_total = latency_total / ((float)num_used);
                    latency = latency_total;
                    LOG.d("PlayerConnBase: id: " + id + ", final latency found to be: " + latency);
                }
            }
            else
            {
                // After the estimate exists, a checkup sample outside the range latency/2 to
                // 2*latency restarts collection; with latency 0.05, a sample of 0.11 resets it
                // while 0.03 keeps it.
                if (latency != -1)
                {
                    lat_temp *= 0.5f;
                    LOG.d("PlayerConnBase: id: " + id + ", checkup lat found at: " + lat_temp + ", and latency prev was: " +  latency);
                    if ((lat_temp > (2.0f * latency)) || (lat_temp < (latency / 2.0f)))
                    {
                        ResetLatencysNeeded();
                    }
                }
            }
        }
    }

    /**
     * Setting lat_last_sent to the delay makes the next Update with dt above zero send a probe at
     * once. Old samples stay in the array but are overwritten from index 0.
     */
    public void ResetLatencysNeeded()
    {
        LOG.d("PlayerConnBase: id: " + id + " resetting latencies because value was found 2x the previous value");
        latency = -1;
        latencies_collected = 0;
        lat_last_sent = lat_send_delay_sec;
    }

    /**
     * Appends to the end of the queue, behind everything already waiting;
     * AddNetMessageHighPriority instead inserts at index 0.
     */
    public void AddNetMessage(NetWorkGenMessage message)
    {
        messages.add(message);
    }

    /** This adds a net message that is a player update message... but it also checks to make sure the message
     * being replaced is needed... i.e., if it already has been used, don't re add it */
    public void AddNetMessageUpdatePlayer(NetPlayerUpdate message)
    {
        // A queued update matches when its message_type and its player id both equal the incoming
        // one.
        Boolean message_found = false;
        for (int i = 0; i < messages.size(); i++)
        {
            if (messages.get(i).message_type == message.message_type)
            {
                NetPlayerUpdate message_existing = (NetPlayerUpdate) messages.get(i);
                if (message.id == message_existing.id)
                {
                    try
                    {
                        if (message_existing.state != Player.TELEPORTED)
                        {
                            // Replaces the queued update with the incoming one, so the queue holds
                            // the newest values for this id.
                            messages.set(i, message);
                            message_found = true;
                            break;
                        }
                        else
                        {
                            // If the queued update for this id is TELEPORTED, the incoming update
                            // is dropped so that replacing it cannot overwrite the teleport state.
                            return;
                        }
                    }
                    catch (NullPointerException err)
                    {
                        LOG.d("ERROR: PlayerCOnnBase: AddNetMessageUpdatePlayer: found player to be null after making sure player is not null");
                        err.printStackTrace();
                    }
                }
            }
        }
        if (message_found == false)
        {
            LOG.d("PlayerConnBase: adding new message to queue for player update!!! new state: " + message.state);
            messages.add(message);
        }
        else
        {
            LOG.d("PlayerConnBase: edited existing message in queue for player update!!! new state: " + message.state);
        }
    }

    public void AddNetMessageHighPriority(NetWorkGenMessage message)
    {
        messages.add(0, message);
    }

    /**
     * Does nothing while world.loading is true. The wanted area is a 3840 by 2640 rectangle
     * centred on the player.
     */
    public void GrabNewChunks(WorldNew world, ServerBase server)
    {
        if (world.loading == false)
        {
            LOG.d("PLAYERCONNBASE: GrabNewChunks START!!");
            PerformanceProfiler.Start("PlrConnGtChnkAtPt");
            ArrayList< Vector2Int > chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920.0f, player.y - 1320.0f, 3840.0f, 2640.0f));
            PerformanceProfiler.Stop("PlrConnGtChnkAtPt");
            // Cleared first and set again below if any needed chunk cannot be found, so it
            // reflects only this pass.
            player.waiting_on_chunks = false;

            // If the player already has and is there, remove from the list
            for (int i = 0; i < chunks_has.size(); i++)
            {
                // For each held chunk, at most one matching entry is removed from chunks_needed,
                // scanning from the back.
                for (int j = chunks_needed.size() - 1; j > -1; j--)
                {
                    if (chunks_needed.get(j).equals(chunks_has.get(i)))
                    {
                        chunks_needed.remove(j);
                        break;
                    }
                }
            }
            // If the chunk is already queued up to be sent, remove from the list
            for (int i = chunks_needed.size() - 1; i > -1; i--)
            {
                // Messages of type -32760 are treated as NetTransmitChunk; once a needed chunk
                // matches a queued one it is removed, and the break moves on to the next needed
                // chunk, so index i stays valid.
                for (int j = 0; j < messages.size(); j++)
                {
                    if (messages.get(j).message_type == -32760)
                    {
                        try
                        {
                            NetTransmitChunk transmit_chunk = (NetTransmitChunk) messages.get(j);
                            if (transmit_chunk.chunk.EqualsAbs(chunks_needed.get(i)) == true)
                            {
                                chunks_needed.remove(i);
                                break;
                            }
                        }
                        catch (IndexOutOfBoundsException err)
                        {
                            LOG.d("ERROR: PlayerCOnnBase: Grab New Chunk: array that has stuff in it has no stuff in it!");
                            err.printStackTrace();
                        }
                    }
                }
            }
            // Chunks needed are now just those that we need to find and send!

            // Find the distance from player to each needed chunk
            ArrayList< Vector2IntAndDistance > chunks_needed_n_distance = new ArrayList< Vector2IntAndDistance >();
            for (int i = 0; i < chunks_needed.size(); i++)
            {
                // The x distance is taken to the chunk's middle, index*704 + 352, through
                // GetXWrapped; the squared distance is cast to int for sorting.
                float x_dis = player.x - WorldNew.GetXWrapped(player.x, (chunks_needed.get(i).x * 704) + 352.0f, 1920.0f);
                float y_dis = player.y - chunks_needed.get(i).y;
                chunks_needed_n_distance.add(new Vector2IntAndDistance(chunks_needed.get(i), (int) (x_dis * x_dis + y_dis * y_dis)));
            }
            // Sort based on distance
            Collections.sort(chunks_needed_n_distance, new DistanceToPlayer());

            // Add them to the list from closest to furthest
            for (int i = 0; i < chunks_needed_n_distance.size(); i++)
            {
                Region reg = world.GetRegFromAbs(chunks_needed_n_distance.get(i).pos.x, chunks_needed_n_distance.get(i).pos.y);
                // A missing region flags the player as waiting, like a chunk that is not loaded.
                if (reg != null)
                {
                    Chunk chunk = world.GetChunkFromAbs(chunks_needed_n_distance.get(i).pos.x, chunks_needed_n_distance.get(i).pos.y, reg);
                    if (chunk != null)
                    {
                        messages.add(new NetTransmitChunk(chunk, false));
                    }
                    else
                    {
                        player.waiting_on_chunks = true;
                    }
                }
                else
                {
                    player.waiting_on_chunks = true;
                }
            }
            // UpdateLastReqPos is called only when every remaining needed chunk was found and
            // queued in this pass.
            if (player.waiting_on_chunks == false)
            {
                player.UpdateLastReqPos();
            }
            else
            {
                LOG.d("PLAYERCONNBASE: CheckPlayerNeedsChunks: Some chunks the player needs are still null/ haven't been loaded!!");
            }
        }
    }

    /**
     * Removes each queued message whose id_message equals the confirmed id. When the
     * confirmation's type is -32760, the chunk's absolute position goes into chunks_has, so later
     * GrabNewChunks calls skip it.
     */
    public void MessageConfirmed(NetConfirmMessage confirm_message)
    {
        LOG.d("PLAYERCONNBASE: MessageConfirmed id_message: " + confirm_message.message_conf_id);
        for (int j = 0; j < messages.size(); j++)
        {
            if (messages.get(j).id_message == confirm_message.message_conf_id)
            {
                if (confirm_message.message_conf_type == -32760)
                {
                    NetTransmitChunk transmit_chunk = (NetTransmitChunk) messages.get(j);
                    chunks_has.add(new Vector2Int(transmit_chunk.chunk.GetABSLocX(), transmit_chunk.chunk.GetABSLocY()));
                }
                messages.remove(j);
                LOG.d("PLAYERCONNBASE: MessageConfirmed and removed!!, message size waiting at: " + messages.size());
            }
        }
    }

    /**
     * Pairs a chunk position with its squared distance to the player, for sorting in
     * GrabNewChunks.
     */
    public static class Vector2IntAndDistance
    {
        public Vector2Int pos = null;
        public int distance = 0;
        public Vector2IntAndDistance(Vector2Int pos_, int distance_)
        {
            pos = pos_;
            distance = distance_;
        }
    }

    /**
     * Orders entries by ascending distance, so the nearest chunks are queued first. It is an inner
     * class, so creating one needs an instance of PlayerConnBase.
     */
    public class DistanceToPlayer implements Comparator<Vector2IntAndDistance>
    {
        @Override
        public int compare(Vector2IntAndDistance vec1, Vector2IntAndDistance vec2)
        {
            return vec1.distance - vec2.distance;
        }
    }

}
