package com.gardevio.the_hinterlands.servers;

import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.world.WorldNew;

public class ServerBase implements Runnable {

    PortMapper port_mapper;
    public Boolean shutdown = false;

    public WorldNew world;

    public long last_time = 0;

    public int[] perf_message_in_nums;
    public int[] perf_message_out_nums;
    public float[] perf_message_in_times;
    public float[] perf_message_out_times;
    public float[] perf_update_times;
    public int perf_message_out_num_max = 0;
    public float perf_message_out_time_max = 0.0f;
    public int perf_message_in_num_max = 0;
    public float perf_message_in_time_max = 0.0f;
    public float perf_update_time_max;
    public float[] perf_update_times_max;
    public long[] perf_update_times_start;
    public float[][] perf_update_times_mult;
    int perf_num_store = 100;
    int perf_current = 0;
    int perf_current_out = 0;
    public int bytes_sent;
    public int bytes_rec;
    public float bytes_per_sec_sent_max;
    public float bytes_per_sec_rec_max;
    public float bytes_per_sec_sent_max_players;
    public float bytes_per_sec_rec_max_players;
    public float bytes_per_sec_sent_av;
    public float bytes_per_sec_rec_av;

    public int max_players_in_game;

    public void ResetPerfStats() {
        // Slots are set to -1 so unused history entries can be told apart from real zero readings;
        // each array needs at least perf_num_store (100) entries.
        for (int i = 0; i < perf_num_store; i++) {
            perf_message_in_nums[i] = -1;
            perf_message_out_nums[i] = -1;
            perf_message_in_times[i] = -1;
            perf_message_out_times[i] = -1;
            perf_update_times[i] = -1;
        }

        perf_current = 0;
        perf_current_out = 0;

        perf_message_in_num_max = 0;
        perf_message_out_num_max = 0;
        perf_message_in_time_max = 0;
        perf_message_out_time_max = 0;

        perf_update_time_max = 0;
        // Both loops run to the length of per_updates_strings, so perf_update_times_mult must be
        // square with at least that many rows and columns.
        for (int i = 0; i < per_updates_strings.length; i++) {
            perf_update_times_start[i] = 0;
            perf_update_times_max[i] = 0;

            for (int j = 0; j < per_updates_strings.length; j++) {
                perf_update_times_mult[i][j] = -1;
            }
        }
    }

    public void Dispose() {
        // Set first so the run loop ends after its current pass while the world and port are being
        // released.
        shutdown = true;

        if (world != null) {
            world.Dispose();
        }

        if (port_mapper != null) {
            port_mapper.ClosePort();
        }
    }

    @Override
    public void run() {
        while (!shutdown) {
            long curr_time = System.currentTimeMillis();
            // On the first pass last_time is still 0, so the delta is the whole epoch time in
            // milliseconds and the first Update gets a huge step.
            long deltaTime_ms = curr_time - last_time;
            float deltaTime_s = deltaTime_ms / 1000.0f;

            Update(deltaTime_s);

            last_time = curr_time;

            try {
                // Sleeps about 16 ms between updates, so Update runs at most roughly 60 times a
                // second; actual deltas are longer by the time Update itself takes.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Deliberately throws an ArithmeticException
    public void Crash() {
        // Divides by the literal zero so that calling this always ends in an ArithmeticException;
        // nothing after this line runs.
        int x = 1 / 0;
    }

    public float GetKBSent() {
        return bytes_sent / 1024.0f;
    }

    public float GetKBRec() {
        return bytes_rec / 1024.0f;
    }

    public float GetMBSent() {
        // 1048576 is 1024 * 1024, so 2097152 bytes reads as 2.0 MB.
        return bytes_sent / 1048576.0f;
    }

    public float GetMBRec() {
        return bytes_rec / 1048576.0f;
    }

    public String GetKBPerSecStats() {
        return "KB/s sent av: " + (bytes_per_sec_sent_av / 1024.0f) + ", KB/s rec av: " + (bytes_per_sec_rec_av / 1024.0f) + "\n" +
                "KB/s sent max: " + (bytes_per_sec_sent_max / 1024.0f) + " (" + (bytes_per_sec_sent_max_players) + "), KB/s rec max: " + (bytes_per_sec_rec_max / 1024.0f) + " (" + (bytes_per_sec_rec_max_players) + ")" ;
    }

    public int GetMaxPlayers() {
        return max_players_in_game;
    }

    public void ResetMaxPlayers() {
        max_players_in_game = 0;
    }

    public static class Message {
        public int conn_id;
        public byte[] message;

        public Message(int conn_id, byte[] message) {
            this.conn_id = conn_id;
            this.message = message;
        }
    }
}
