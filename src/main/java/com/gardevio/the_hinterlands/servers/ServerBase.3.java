package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EnemyBat;
import com.gardevio.the_hinterlands.entities.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerBase implements Runnable {
    public static final Byte TESTING_TAR = (byte) 0;
    public static final Byte TESTING_BATS = (byte) 1;
    public static final Byte TESTING_ENTITIES = ServerBase.TESTING_NONE;

    public float time_since_update = 0;

    public float time_world = 0;

    public ConcurrentLinkedQueue<Message> server_message_queue;

    Game game;

    public static class Message{
        public int conn_id;
        public byte[] message;

        public Message(int conn_id, byte[] message) {
            this.conn_id = conn_id;
            this.message = message;
        }
    }

    public ArrayList<PlayerConnBase> player_conns;

    float STEP_TIME_S;

    /**
     * This drains every queued message on the calling thread until poll returns null. Messages
     * queued while draining are handled in the same call.
     */
    public void UpdateFromMessageQueue(){
        while(true){
            // ConcurrentLinkedQueue.poll is non-blocking, so producer threads can keep adding
            // while this loop runs.
            Message new_m = server_message_queue.poll();
            if(new_m==null){
                return;
            }
            IN_HandleByteBuffer(new_m.message, new_m.conn_id);
        }
    }

    public int tick_counter = 0;
    public int bytes_sent = 0;
    public float bytes_sent_delay = 0;

    public ArrayList<Collectable> collectables;

    public void UpdateCollectables(float delta){
        // The loop runs backwards so that removing an expired collectable does not skip the next
        // one.
        for(int i = collectables.size()-1;i>-1;i--) {
            collectables.get(i).UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S,world.chunks_in_grid, true,
                    world.items_world);
            collectables.get(i).UpdateTimers(delta,true, tick_counter);
            // A collectable is removed only on the server list here, and this method sends no
            // message about it.
            if(collectables.get(i).age>collectables.get(i).max_age){
                collectables.remove(i);
            }
        }

    }

    public ArrayList<Projectile> projectiles;

    public void UpdateProjectiles(float delta){
        for(int i = projectiles.size()-1;i>-1;i--) {
                Projectile projectile = projectiles.get(i);
                projectile.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S,world.chunks_in_grid, true, world.items_world);
                projectile.UpdateTimers(delta,true, tick_counter);
                projectile.GetAngleVel(delta);
                // A projectile is converted only after it has stopped horizontally and is
                // colliding, and has stayed that way for longer than remove_delay. remove_timer is
                // never reset here if it starts moving again.
                if(projectile.vel.x == 0 && projectile.collision_B){
                    projectile.remove_timer+=delta;
                    if(projectile.remove_timer>projectile.remove_delay) {
                        //tell players to remove this projectile and spawn a collectable in its place
                        Networking.NetProjectileRemove rem_p = new Networking.NetProjectileRemove(projectile.id,projectile.owner_id);
                        Collectable new_col_arrow = new Collectable(projectile.x,projectile.y, projectile.GetItemType(),
                                (short)1, FindUniqueCollectableID(),false);
                        // The new collectable is given no velocity and the projectile's direction,
                        // so it appears where the projectile came to rest.
                        new_col_arrow.SetInvulnerable();
                        new_col_arrow.vel.x = 0;
                        new_col_arrow.vel.y = 0;
                        new_col_arrow.dir = projectile.dir;
                        collectables.add(new_col_arrow);
                        Networking.NetCollectableSpawn col_s = new Networking.NetCollectableSpawn(new_col_arrow.item_type.id,
                                (short)new_col_arrow.vel.x, new_col_arrow.count,
                                (int)new_col_arrow.x,(int)new_col_arrow.y,new_col_arrow.id,
                                (short)projectile.angle);
                        // Only connections with a player get the remove and spawn messages.
                        for(int j = 0; j< player_conns.size();j++){
                            if(player_conns.get(j).player!=null) {
                                player_conns.get(j).messages.add(rem_p);
                                player_conns.get(j).messages.add(col_s);
                            }
                        }
                        // Removal happens after the messages are built, because they read the
                        // projectile's id, position and angle.
                        projectiles.remove(i);
                    }
                }
        }
    }

    public void UpdateWater(float delta){
    }

    public void UpdateGrass(float delta){
        // GRASS_TIMER is static on Chunk, so all servers in the process share a single grass
        // schedule.
        Chunk.GRASS_TIMER += delta;
        if(Chunk.GRASS_TIMER>Chunk.GRASS_DELAY) {
            Chunk.GRASS_TIMER = 0;
            ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
            for(int i = 0; i< player_conns.size();i++){
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if(player!=null){
                    // The scan area is 64*30 px to each side and 1320 px above and below the
                    // player, so it is 3840 by 2640 px.
                    ArrayList<Vector2Int> chunks_needed_pos = world.GetChunksABSRectForRect(
                            new Rectangle2(player.x -64*30,player.y-1320,64*30*2,1320*2));
                    //see if we already have the chunk
                    for(int j = 0; j<chunks_needed_pos.size();j++){
                        Boolean chunk_exists = false;
                        // This deduplicates chunks across players so that chunks shared by nearby
                        // players update once per tick.
                        for(int k = 0 ; k < chunks_active.size() && !chunk_exists; k++){
                            if(chunks_active.get(k).EqualsAbs(chunks_needed_pos.get(j))){
                                chunk_exists = true;
                            }
                        }
                        if(!chunk_exists){
                            Region reg_chunk = world.GetRegFromAbs(chunks_needed_pos.get(j).x,chunks_needed_pos.get(j).y);
                            if (reg_chunk != null) {
                                Chunk chunk = world.GetChunkFromAbs(chunks_needed_pos.get(j).x,
                                        chunks_needed_pos.get(j).y,reg_chunk);
                                if(chunk!=null){
                                    chunks_active.add(chunk);
                                }
                            }
                        }
                    }
                }
            }
            // Every active chunk finds its valid grass spots before any chunk completes. Keeping
            // the two passes separate means one chunk's changes cannot affect another chunk's find
            // step within the same tick.
            for(int i = 0;i<chunks_active.size();i++){
                Chunk chunk = chunks_active.get(i);
                chunk.GrassUpdateFindValid();
            }
            for(int i = 0;i<chunks_active.size();i++){
                Chunk chunk = chunks_active.get(i);
                chunk.GrassUpdateComplete(player_conns);
            }
        }
    }

    int perf_current_out = 0;
    public int perf_message_out_nums[];
    public float perf_message_out_times[];

    public long perf_message_out_start = 0;//for this update
    public int perf_message_out_num_max = 0;
    public float perf_message_out_time_max = 0;//for the entire game

    int perf_out_messages_count = 0;

    int perf_num_store = 100;

    /**
     * This sends each connection that has a player at most one packed buffer, and records send
     * time and message counts for performance stats.
     */
    public void SendOutUpdates(float all_time_elapased_server){
        time_since_update += all_time_elapased_server;
        // This limits sends to once per SERVER_DELAY_SEND_OUT. Time accumulates across calls and
        // resets only after a send, so several short frames add up to one send.
        if(time_since_update<Networking.SERVER_DELAY_SEND_OUT)
            return;
        perf_message_out_start = System.currentTimeMillis();
        perf_out_messages_count = 0;
        for(int j = 0; j< player_conns.size();j++){
            PlayerConnBase player_conn = player_conns.get(j);
            PlayerNew player = player_conn.player;
            if(player!=null) {
                SendMessagesToPlayer(player_conn,all_time_elapased_server);
            }
        }
        // The elapsed milliseconds are stored as seconds in a ring buffer of perf_num_store (100)
        // slots. For example, 25 ms is stored as 0.025, and the slot index wraps from 99 back to
        // 0.
        perf_message_out_times[perf_current_out] =  (float)(System.currentTimeMillis()-perf_message_out_start)/(float)1000;
        if(perf_message_out_times[perf_current_out]>perf_message_out_time_max)
            perf_message_out_time_max = perf_message_out_times[perf_current_out];
        perf_message_out_nums[perf_current_out] =  perf_out_messages_count;
        if(perf_message_out_nums[perf_current_out]>perf_message_out_num_max)
            perf_message_out_num_max = perf_message_out_nums[perf_current_out];

        perf_current_out++;
        if(perf_current_out>perf_num_store-1)
            perf_current_out = 0;

        time_since_update = 0;
    }

    public void SendMessagesToPlayer(PlayerConnBase player_conn, float elapsed){
        int total_bytes = 0;
        ArrayList<Networking.NetWorkGenMessage> messages = player_conn.messages;

        if(messages.size()>0){

            //we use this array to keep track of the messages we add into the byte array to remove them from messages array below
            ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>();

            //add messages that aren't currently waiting for transmission to byte array
            for(int i = 0; i<messages.size();i++){
                Networking.NetWorkGenMessage m = messages.get(i);
                // State 1 marks a message already packed that is still waiting, so it is skipped
                // and not re-sent. Messages whose WAIT_TYPE is 0 become state 2 once packed and
                // are removed below.
                if (m.state != 1) {
                    if(m.byte_array==null){
                        m.GetByteArray();
                    }
                    // The per-send byte budget stays strictly below MAX_BUFFER_SIZE. The first
                    // message that does not fit ends the scan, so later messages wait for the next
                    // send even if they are smaller, and messages keep their queue order.
                    if (messages.get(i).total_bytes + total_bytes < Networking.MAX_BUFFER_SIZE) {
                        LOG.d("ServerBase: Update: adding message of type: " + Networking.GetName(m.message_type) + ", byte array: " + m.byte_array);
                        total_bytes += messages.get(i).total_bytes;
                        messages_to_be_sent.add(i);
                    } else {//cant add anymore bytes
                        break;
                    }
                }
            }

            Networking.NetWorkGenMessage message_last_sent = null;

            // The array is sized from the summed total_bytes, so each packed message must fill
            // exactly total_bytes or the array overflows or ends with unused bytes.
            byte[] byte_array = new byte[total_bytes];
            int position = 0;
            for(int i = 0; i<messages_to_be_sent.size();i++){
                Networking.NetWorkGenMessage m = messages.get(messages_to_be_sent.get(i));
                message_last_sent = m;
                LOG.d("ServerBase: Update: packing message of type: "+Networking.GetName(m.message_type) +
                        ", byte array: " + m.byte_array
                        +", message id: "+m.id_message
                        +", message length: "+m.byte_array.length
                        +", to conn id: "+player_conn.id);

                // Only two message types are re-parsed here, purely to log them; the parsed copies
                // are discarded and nothing is sent differently.
                if(m.message_type == -32712){//player update from server
                    Networking.NetPlayerUpdateFromServer new_test = new Networking.NetPlayerUpdateFromServer();
                    new_test.SetByteArray(m.byte_array);
                    LOG.d("ServerBase: Update: unpacking same message of type: "
                            +Networking.GetName(new_test.message_type)
                            +", byte array: " + new_test.byte_array+", message id: "+new_test.id_message);
                }else if(m.message_type == -32760){//transmit chunk
                    Networking.NetTransmitChunk new_test = new Networking.NetTransmitChunk();
                    new_test.SetByteArray(m.byte_array);
                    LOG.d("ServerBase: Update: unpacking same message of type: "
                            +Networking.GetName(new_test.message_type)
                            +", byte array: " + new_test.byte_array
                            +", message id: "+new_test.id_message);
                    LOG.d("ServerBase: So going to send chunk: "+new_test.chunk +", to player conn:  "+player_conn.id);
                }

                //copy byte array
                position = Constants.AddByteArrayToByteArray(byte_array, position, m.byte_array);
                //put in state
                if(m.WAIT_TYPE==0)
                    m.state = 2;
                else if (m.WAIT_TYPE==1)
                    m.state = 1;
            }

            //remove the messages that are marked as sent so they are not sent again
            for(int i = messages.size()-1;i>-1;i--) {
                perf_out_messages_count++;
                Networking.NetWorkGenMessage m = messages.get(i);
                if(m.state==2)
                    messages.remove(i);
            }

            if(byte_array.length>0) {
                if (Game.TRACK_BYTES){
                    bytes_sent += byte_array.length;
                    bytes_sent_delay += byte_array.length;
                }
                //send byte array to player
                if(byte_array.length >Networking.MAX_BUFFER_SIZE){
                    LOG.d("ServerBase: MAJOR ERROR, trying to send a byte array over the max size!!!! WTF? size: "+byte_array.length);
                    throw new RuntimeException("ServerBase: Trying to send byte array over the max size, size: "
                            +byte_array.length+", type: "+ Networking.GetName(message_last_sent.message_type));
                }
                OUT_SendMessage(byte_array, player_conn);
            }
        }
    }

    /**
     * The clock advances one unit per unit of elapsed game time.
     */
    public void UpdateWorldTime(float game_time_elapsed){
        //advance the world clock, wrapping around at the end of the day
        time_world += game_time_elapsed * 1;

        // 1440 is the wrap point of the world clock. Anything above it resets to 0, and the
        // overshoot is discarded rather than carried over.
        if(time_world>1440) {
            LOG.d("ServerBase:, time over max time ,resetting to zero, and we added how much to it: "+game_time_elapsed * 1
                    +", deltatime: "+game_time_elapsed);
            // Subtracting the pre-wrap time from time_world_last_sent keeps the gap between the
            // two the same after time_world resets to 0. For example, last sent at 1430 and
            // current at 1441 becomes -11 and 0, still 11 apart.
            time_world_last_sent -= time_world;
            time_world = 0;
        }
    }

    public float time_world_last_sent = Float.MIN_VALUE;

    public ArrayList<Enemy> enemies;
    public float enemies_spawn_timer = 0;
    public static int enemies_max_per_player = 3;
    public static int enemies_spawn_delay = 30;

    public void UpdateEnemies(float delta){
        SavedGameData data = game.SAVED_GAME_DATA;

        // While tars_off is set, the timer never advances, so no enemy spawns and the out-of-range
        // culling below never runs. Existing enemies still update.
        if(!SavedGameData.tars_off)
            enemies_spawn_timer += delta;
        //spawn enemies
        if(enemies_spawn_timer>enemies_spawn_delay) {
            enemies_spawn_timer = 0;
            ArrayList<Vector2Int> enemies_added = new ArrayList<Vector2Int>();
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if (player != null) {
                    Rectangle2 rect_player_spawn_area = new Rectangle2(
                            player.x-Enemy.LIVE_DIST_X,player.y-Enemy.LIVE_DIST_Y,Enemy.LIVE_DIST_X*2,Enemy.LIVE_DIST_Y*2);
                    //count # of enemies for this player
                    int enemy_count = 0;
                    for (int j = 0; j < enemies.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(enemies.get(j).x, enemies.get(j).y)) {
                            enemy_count++;
                        }
                    }
                    // Only one enemy spawns per area per cycle. Players whose areas overlap a
                    // spawn made earlier in this cycle are skipped, so groups of players do not
                    // get several enemies at once.
                    Boolean enemy_just_added_in_this_general_rect_area = false;
                    for (int j = 0; j < enemies_added.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(enemies_added.get(j).x,
                                enemies_added.get(j).y)) {
                            enemy_just_added_in_this_general_rect_area = true;
                            break;
                        }
                    }
                    // The per-player cap counts every enemy inside that player's area, including
                    // enemies that also count for other players.
                    if (enemy_count<enemies_max_per_player
                            &&!enemy_just_added_in_this_general_rect_area) {//can spawn
                        Random rand  = new Random();
                        float enemy_spawn_distance = 0;
                        float spawn_y = player.y;

                        //pick a side of the player to spawn on
                        Boolean random_boolean = rand.nextBoolean();
                        float spawn_x = 0;

                        // The enemy spawns 960 px to a random side of the player.
                        // enemy_spawn_distance is always 0 here.
                        if(random_boolean){
                            spawn_x = player.x + 960
                                    +enemy_spawn_distance;
                        }else{
                            spawn_x = player.x - 960
                                    -enemy_spawn_distance;
                        }

                        // A single wrap keeps x within one world width, for example -100 becomes
                        // WIDTH_PX - 100.
                        if(spawn_x<0)
                            spawn_x += WorldNew.WIDTH_PX;
                        else if(spawn_x> WorldNew.WIDTH_PX)
                            spawn_x -= WorldNew.WIDTH_PX;

                        if(TESTING_ENTITIES==TESTING_TAR||TESTING_ENTITIES==TESTING_BATS){
                            spawn_x = player.x + 96;
                        }

                        Vector2Int pos = GetEmptyY(spawn_x,spawn_y);
                        byte size_enemy = Enemy.GetSize(pos.y);
                        if(TESTING_ENTITIES==TESTING_TAR||TESTING_ENTITIES==TESTING_BATS){
                            size_enemy = 3;
                        }

                        int mod = 20;
                        Enemy enemy = null;
                        short enemy_type = 0;
                        // About 1 in 20 spawns take this branch. At night (outside hours 6 to 18)
                        // both branches pick tar or bat by depth, and in daytime both pick a bat.
                        if(rand.nextInt(mod)==0) {
                            if(world.time_world_hrs<=18&&world.time_world_hrs>=6)
                                enemy_type = -32767;
                            else {
                                Boolean bat_or_tar = false;
                                // Bats can only come from the random choice below stone_cutoff.
                                // Above it the tar branch is always taken.
                                if(player.y <WorldNew.stone_cutoff) {//only if cutoff
                                    bat_or_tar = rand.nextBoolean();
                                }
                                if (!bat_or_tar){//tar
                                    if(player.y > WorldNew.mud_tars_cutoff) {//mud
                                        enemy_type = -32768;
                                    }else if(player.y > WorldNew.stone_tars_cutoff){//stone
                                        enemy_type = -32766;
                                    }else{
                                        enemy_type = -32765;
                                    }
                                }else{
                                    enemy_type = -32767;
                                }
                            }
                        }else{
                            if(world.time_world_hrs>18||world.time_world_hrs<6){
                                enemy_type = -32767;
                            }else {//spawn tar since its day
                                enemy_type = -32767;
                                Boolean bat_or_tar = false;
                                if(player.y <WorldNew.stone_cutoff) {//only if cutoff
                                    bat_or_tar = rand.nextBoolean();
                                }
                                if (!bat_or_tar){//tar
                                    if(player.y > WorldNew.mud_tars_cutoff) {//mud
                                        enemy_type = -32768;
                                    }else if(player.y > WorldNew.stone_tars_cutoff){//stone
                                        enemy_type = -32766;
                                    }else{
                                        enemy_type = -32765;
                                    }
                                }else{
                                    enemy_type = -32767;
                                }
                            }
                        }
                        if(TESTING_ENTITIES==TESTING_TAR){
                            enemy_type = -32768;
                        }else if(TESTING_ENTITIES==TESTING_BATS){
                            enemy_type = -32767;
                        }

                        // This spawn_y change is not used afterwards, because the enemy is built
                        // from pos, which was computed earlier.
                        if(enemy_type==-32767){
                            spawn_y += player.height;
                        }

                        if (enemy_type == -32768 || enemy_type == -32766 || enemy_type == -32765) {
                            enemy = new EnemyTar(pos.x, pos.y, -1234, size_enemy, enemy_type);
                        } else if (enemy_type == -32767) {//flying
                            enemy = new EnemyBat(pos.x, pos.y, -1234, size_enemy, enemy_type);
                        }

                        // CheckForLights may move x. Each move triggers another ground search, up
                        // to 4 tries, and if x is still changing after that the spawn is dropped.
                        float enemy_x_prev = enemy.x;
                        enemy.CheckForLights(world,random_boolean);
                        //check to see if enemy is right in front of a light, if so move
                        int max_retrys = 4;
                        int retrys = 0;
                        while(enemy_x_prev!=enemy.x && retrys < max_retrys){
                            LOG.d("ServerBase: UpdateEnemies: trying to spawn enemy, but too close to a light, try: "
                                    +retrys+", enemy.x: "+enemy.x+", x_prev: "+enemy_x_prev+", y: "+enemy.y);
                            pos = GetEmptyY(enemy.x,enemy.y);
                            enemy.x = pos.x;
                            enemy.y = pos.y;
                            enemy_x_prev = enemy.x;
                            enemy.CheckForLights(world,random_boolean);
                            retrys++;

                            Rectangle2 rect_livable_area = new Rectangle2(
                                    player.x-Enemy.LIVE_DIST_X,player.y-Enemy.LIVE_DIST_Y,Enemy.LIVE_DIST_X*2,Enemy.LIVE_DIST_Y*2);
                            // If a retry moves the enemy outside the player's area, retrys is set
                            // to 8. That ends the loop and blocks the spawn, since 8 is not below
                            // max_retrys.
                            if(!rect_livable_area.ContainsOverBorder2(enemy.x,enemy.y)){
                                retrys = max_retrys*2;
                                LOG.d("ServerBase: UpdateEnemies: tried to spawn enemy, try: "
                                        +retrys+", enemy x,y: "+enemy.x+", "+enemy.y+", rect_livable_area: "
                                        + rect_livable_area + ", world_WIDTH: "+WorldNew.WIDTH_PX);
                            }

                        }

                        if(retrys == max_retrys*2)
                            LOG.d("ServerBase: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");

                        if(retrys<max_retrys) {//found place to spawn
                            enemy.id = FindUniqueEnemyID();
                            enemies.add(enemy);
                            // pos is the position from the last ground search, which matches the
                            // enemy's position after any retry.
                            enemies_added.add(pos);
                            LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " +player.id+", enemy: "+enemy);
                            for(int j = 0; j< player_conns.size();j++) {
                                // Spawn messages go to every connection, including ones with no
                                // player yet.
                                player_conns.get(j).messages.add(
                                        new Networking.NetEnemySpawned((int) enemy.x, (int) enemy.y, enemy.id,
                                                enemy.state, size_enemy, enemy.type));
                            }
                        }else{
                            LOG.d("ServerBase: UpdateEnemies: unable to spawn enemy! no spot within retry distance that doesn't have a light!");
                        }
                    }//end can spawn
                }
            }
            //remove enemies that are out of range of players
            for (int j = enemies.size()-1; j > -1; j--) {
                Boolean can_live = false;
                for (int i = 0; i < player_conns.size() ; i++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if(player!=null) {
                        Rectangle2 rect_player_spawn_area = new Rectangle2(
                                player.x-Enemy.LIVE_DIST_X,player.y-Enemy.LIVE_DIST_Y,Enemy.LIVE_DIST_X*2,Enemy.LIVE_DIST_Y*2);
                        if (rect_player_spawn_area.ContainsOverBorder2(enemies.get(j).x, enemies.get(j).y)) {
                            can_live = true;
                            break;
                        }
                    }
                }
                if(!can_live){
                    //remove from list and send out msg to get removed
                    LOG.d("ServerBase: UpdateEnemies: removing enemy from all players because out of range of all players id: " +enemies.get(j).id);
                    for(int i = 0; i< player_conns.size();i++) {
                        player_conns.get(i).messages.add(new Networking.NetEnemyRemove(enemies.get(j).id));
                    }
                    enemies.remove(j);
                }
            }
        }

        for(int i = enemies.size()-1;i>-1;i--) {
            Enemy enemy = enemies.get(i);
            //check health
            if (enemy.health < 1) {
                Networking.NetCollectableSpawn col_s = null;
                if(game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE){
                    Collectable new_col = new Collectable(enemy.x_dam, enemy.y_dam,
                            enemy.item_type_drops, enemy.drops, FindUniqueCollectableID(),true);
                    new_col.SetInvulnerable();
                    collectables.add(new_col);
                    LOG.d("SERVERBase: UpdateEnemies, sending out 'NetCollectableSpawn' for a tar, since it was killed!");
                    if(game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE) {
                        col_s = new Networking.NetCollectableSpawn(new_col.item_type.id, (short) new_col.vel.x,
                                enemy.drops, (int) new_col.x, (int) new_col.y, new_col.id);
                    }
                }
                Networking.NetEnemyRemove enemy_remove_message = new Networking.NetEnemyRemove(enemy.id);
                for(int j = 0; j< player_conns.size();j++){
                    PlayerConnBase player_conn = player_conns.get(j);
                    // col_s is only built outside creative mode, and this guard uses the same
                    // condition, so no null message is queued.
                    if(game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE)
                        player_conn.AddNetMessage(col_s);
                    player_conn.AddNetMessage(enemy_remove_message);
                }
                enemies.remove(i);
            } else {//enemy is still alive
                if (enemy.type != -32768) {
                    short type = enemy.type;
                }
                // A push only changes velocity when the enemy is at full health, and it is cleared
                // after each physics step whether or not it was applied.
                if (enemy.pushed_x != 0 && enemy.health == enemy.health_max) {//was pushed
                    enemy.vel.x = enemy.pushed_x;
                }
                enemy.UpdatePhysicsOnServer(tick_counter, STEP_TIME_S, world.chunks_in_grid, true, world.items_world);
                enemy.pushed_x = 0;
                enemy.entity_send_timer += delta;
                if (enemy.entity_send_timer > enemy.entity_send_delay) {
                    enemy.entity_send_timer = 0;
                    // Updates are sent at most once per entity_send_delay, and only if the state
                    // changed. One message object is shared by every connection's queue.
                    if (enemy.StateChanged()) {
                        EntityNew.EntityStateBasic ebs = new EntityNew.EntityStateBasic(enemy, tick_counter);
                        Networking.NetEnemyUpdate enemy_update = new Networking.NetEnemyUpdate(ebs, enemy.id);
                        for(int j = 0; j< player_conns.size();j++){
                            PlayerConnBase player_conn = player_conns.get(j);
                            player_conn.messages.add(enemy_update);
                        }
                        LOG.d("ServerBase: sending enemy update: "+enemy_update);
                    }
                }
            }
        }
    }

    public WorldNew world;


}
