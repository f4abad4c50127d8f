package com.gardevio.the_hinterlands.servers;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Random;

public class ServerBase implements Runnable {

    //Config
    public static final Byte TESTING_CHICKENS = 2;
    public static final Byte TESTING_ENTITIES = ServerBase.TESTING_NONE;

    public static int livestock_max_per_player = 4;
    public static int trout_max_per_player = 4;

    //Game Vars
    public int tick_counter; //Counter to count how many ticks have elapsed

    public float livestock_spawn_timer = 0;
    public static int livestock_spawn_delay = 30; //in seconds
    public float trout_spawn_timer = 0;
    public static int trout_spawn_delay = 5; //in seconds

    //Server Constants
    float STEP_TIME_S;

    //Online, Server, and Other Config Vars
    public ArrayList<PlayerConnBase> player_conns; //hold all player connections that are active

    //Server Side Variables For Syncing, Networking, and Computation
    public WorldNew world;

    //Entities/Objects
    public ArrayList<Collectable> collectables;
    public ArrayList<LiveStock> live_stock;
    public ArrayList<Trout> trouts;

    /**
     * Spawning and range culling happen only when the spawn timer fires. Death handling, physics
     * and client sync run on every call.
     */
    public void UpdateLiveStock(float deltaTime) { //Spawns AND updates livestock on server just like enemies
        this.livestock_spawn_timer += deltaTime;
        // The timer resets to 0 instead of subtracting the delay, so any time beyond the delay is
        // dropped. Spawning and range culling run at most once per call.
        if (this.livestock_spawn_timer > livestock_spawn_delay) {
            this.livestock_spawn_timer = 0;

            ArrayList<Vector2Int> sheep_added = new ArrayList<>();

            // Each player with enough room may cause at most one spawn per timer period.
            for (int i = 0; i < this.player_conns.size(); i++) {
                PlayerConnBase player_conn = this.player_conns.get(i);
                PlayerNew player = player_conn.player;
                if (player != null) {
                    // Players above 90% of the air cutoff get no livestock spawns. With air_cutoff
                    // 1000, a player at y 850 is skipped and one at y 950 is not.
                    if (player.y < 0.9f * WorldNew.air_cutoff) {
                        continue;
                    }

                    Rectangle2 rect_player_spawn_area = new Rectangle2(
                            player.x - Enemy.LIVE_DIST_X,
                            player.y - Enemy.LIVE_DIST_Y,
                            Enemy.LIVE_DIST_X * 2,
                            Enemy.LIVE_DIST_Y * 2);

                    int sheep_count = 0;
                    for (int j = 0; j < this.live_stock.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(this.live_stock.get(j).x, this.live_stock.get(j).y)) {
                            sheep_count++;
                        }
                    }

                    // Animals spawned earlier in this pass are not counted in sheep_count's area
                    // check against their final position. This blocks a second spawn into any area
                    // that already received one in this pass.
                    Boolean sheep_just_added_in_rect = false;
                    for (int j = 0; j < sheep_added.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(sheep_added.get(j).x, sheep_added.get(j).y)) {
                            sheep_just_added_in_rect = true;
                            break;
                        }
                    }

                    if (sheep_count < livestock_max_per_player && !sheep_just_added_in_rect) {
                        Random rand = new Random();
                        float extra_dist = 0;
                        float y_spawn = player.y;


                        Boolean right = rand.nextBoolean();

                        float x_spawn;
                        if (right) {
                            // Spawn a fixed 960 px to one side of the player, chosen at random.
                            // extra_dist stays 0 here, so the offset is always exactly 960.
                            x_spawn = player.x + 960.0f + extra_dist;
                        } else {
                            x_spawn = player.x - 960.0f - extra_dist;
                        }
                        //Wrap around the world edges
                        if (x_spawn < 0) {
                            x_spawn += WorldNew.WIDTH_PX;
                        } else if (x_spawn > WorldNew.WIDTH_PX) {
                            x_spawn -= WorldNew.WIDTH_PX;
                        }

                        // Move the point vertically to an empty spot in the column. The returned
                        // position, not x_spawn, is what the animal gets.
                        Vector2Int pos = this.GetEmptyY(x_spawn, y_spawn);

                        // Pick a type uniformly from LIVESTOCK_TYPES. The testing switch below may
                        // override it.
                        byte type = LiveStock.LIVESTOCK_TYPES[rand.nextInt(LiveStock.LIVESTOCK_TYPES.length)];

                        if (TESTING_ENTITIES == TESTING_CHICKENS) {
                            type = -126;
                        }
                        // The animal is only built here. It joins live_stock and is announced to
                        // clients only if the light checks below let it spawn.
                        LiveStock sheep = new LiveStock(pos.x, pos.y, this.FindUniqueLiveStockID(), (byte) 2, type);

                        //Check to make sure it should spawn (aka not too close to light, and not out of live_stock range)
                        float sheep_x_prev = sheep.x;
                        sheep.CheckForLights(world, right);
                        int max_retrys = 4;
                        int retrys = 0;

                        // The loop repeats only while CheckForLights moved the animal along x, so
                        // an unmoved position ends it. At most four placements are tried after the
                        // first.
                        while (sheep_x_prev != sheep.x && retrys < max_retrys) { //TRY UP TO 4 TIMES TO SPAWN
                            LOG.d("ServerBase: UpdateLiveStock: trying to spawn live_stock, but too close to a light, try: " + retrys + ", live_stock.x: " + sheep.x + ", x_prev: " + sheep_x_prev + ", y: " + sheep.y);
                            //Update Spawn Position
                            pos = this.GetEmptyY(sheep.x, sheep.y);
                            sheep.x = pos.x;
                            sheep.y = pos.y;

                            //Check.
                            sheep_x_prev = sheep.x;
                            sheep.CheckForLights(world, right);

                            retrys++;

                            //Check Live Stock is Still within livable range
                            Rectangle2 rect_livable_area = new Rectangle2(
                                    player.x - Enemy.LIVE_DIST_X,
                                    player.y - Enemy.LIVE_DIST_Y,
                                    Enemy.LIVE_DIST_X * 2,
                                    Enemy.LIVE_DIST_Y * 2);
                            if (!rect_livable_area.ContainsOverBorder2(sheep.x, sheep.y)) {
                                // Setting retrys to twice the limit both ends the loop and marks
                                // this outcome apart from plain exhaustion. The checks after the
                                // loop tell the two cases apart by that exact value.
                                retrys = max_retrys * 2;
                                LOG.d("ServerBase: UpdateEnemies: tried to spawn live_stock, try: " + retrys + ", live_stock x,y: " + sheep.x + ", " + sheep.y + ", rect_livable_area: " + rect_livable_area + ", world_WIDTH: " + WorldNew.WIDTH_PX);
                            }
                        }

                        if (retrys == (max_retrys * 2)) {
                            LOG.d("ServerBase: UpdateLiveStock: Stopping live_stock from being able to spawn because out of livable range!!!");
                        }

                        // Reached when the first CheckForLights left x unchanged (retrys is 0), or
                        // when a later check left x unchanged before the fourth try. Exhausted
                        // tries (4) and out-of-range (8) are never added.
                        if (retrys < max_retrys) { //Spawn Live_stock
                            this.live_stock.add(sheep);

                            // Record the spawn point so another player whose area overlaps this
                            // one does not spawn a second animal in the same pass.
                            sheep_added.add(pos);

                            LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " + player.id + ", sheep1: " + sheep);

                            //Send Live Stock Info To All Players
                            for (int k = 0; k < this.player_conns.size(); k++) {
                                this.player_conns.get(k).messages.add(new Networking.NetLiveStockSpawned((int) sheep.x, (int) sheep.y, sheep.id, sheep.state, (byte) 2, sheep.type));
                            }
                        } else {
                            LOG.d("ServerBase: UpdatSheep: unable to spawn live_stock! no spot within retry distance that doesn't have a light!");
                        }
                    }
                }
            }

            //Remove All Livestock that can't live anymore, cause out of player range
            for (int j = this.live_stock.size() - 1; j > -1; j--) {
                Boolean can_live = false;
                for (int i = 0; i < this.player_conns.size(); i++) {
                    PlayerConnBase player_conn = this.player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {
                        Rectangle2 rect_player_spawn_area = new Rectangle2(
                                player.x - Enemy.LIVE_DIST_X,
                                player.y - Enemy.LIVE_DIST_Y,
                                Enemy.LIVE_DIST_X * 2,
                                Enemy.LIVE_DIST_Y * 2);
                        if (rect_player_spawn_area.ContainsOverBorder2(this.live_stock.get(j).x, this.live_stock.get(j).y)) {
                            can_live = true;
                            break;
                        }
                    }
                }

                // Clients are told before the entry is removed, because the message reads the id
                // through get(j).
                if (!can_live) {
                    LOG.d("ServerBase: UpdateEnemies: removing live_stock from all players because out of range of all players id: " + this.live_stock.get(j).id);
                    for (int i = 0; i < this.player_conns.size(); i++) {
                        this.player_conns.get(i).messages.add(new Networking.NetLiveStockRemove(this.live_stock.get(j).id));
                    }
                    this.live_stock.remove(j);
                }
            }
        }

        //Update All LiveStock
        for (int i = this.live_stock.size() - 1; i > -1; i--) {
            LiveStock sheep = this.live_stock.get(i);
            if (sheep.health < 1) {
                // Whether the animal was sheared decides the drops. Unsheared animals drop by
                // type; sheared ones drop meat only.
                if (!sheep.sheared) {
                    //Drop Item When Stuck In Lava or Killed
                    if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //don't drop sheep wool if in creative
                        Collectable collectable;
                        Collectable collectable2;
                        Networking.NetCollectableSpawn message;
                        Networking.NetCollectableSpawn message2;

                        // Type -128 drops ruined wool plus sheep meat, -127 cow meat, -126 chicken
                        // meat. Any other type drops nothing but is still removed below.
                        if (sheep.type == -128) {
                            collectable = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.SHEEP_WOOL_RUINED, (short) 1, this.FindUniqueCollectableID(), true);
                            // Dropped items are made invulnerable before they are added and
                            // broadcast.
                            collectable.SetInvulnerable();
                            this.collectables.add(collectable);

                            collectable2 = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.MEAT_SHEEP_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                            collectable2.SetInvulnerable();
                            this.collectables.add(collectable2);

                            LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            // Both messages carry the animal's drops value, not a per-item count.
                            // Each collectable is built with a quantity of 1.
                            message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, sheep.drops, (int) collectable.x, (int) collectable.y, collectable.id);
                            message2 = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, sheep.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                            for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                                PlayerConnBase player_conn = this.player_conns.get(j);
                                player_conn.AddNetMessage(message2);
                                player_conn.AddNetMessage(message);
                            }
                        } else if (sheep.type == -127) {
                            collectable2 = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.MEAT_COW_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                            collectable2.SetInvulnerable();
                            this.collectables.add(collectable2);

                            LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            message2 = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, sheep.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                            for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                                PlayerConnBase player_conn = this.player_conns.get(j);
                                player_conn.AddNetMessage(message2);
                            }
                        } else if (sheep.type == -126) {
                            collectable2 = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.MEAT_CHICKEN_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                            collectable2.SetInvulnerable();
                            this.collectables.add(collectable2);

                            LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            message2 = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, sheep.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                            for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                                PlayerConnBase player_conn = this.player_conns.get(j);
                                player_conn.AddNetMessage(message2);
                            }
                        }
                    }

                    // The remove message goes out in every game mode, so clients drop the animal
                    // even when creative mode skips the loot.
                    Networking.NetLiveStockRemove message3 = new Networking.NetLiveStockRemove(sheep.id);

                    for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                        PlayerConnBase player_conn = this.player_conns.get(j);
                        player_conn.AddNetMessage(message3);
                    }
                    this.live_stock.remove(i);

                } else {
                    Collectable collectable2;
                    Networking.NetCollectableSpawn message2;
                    Networking.NetLiveStockRemove message3;

                    //Sheared Live Stock only drops its meat
                    if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //don't drop items if in creative
                        // The item starts as sheep meat and the type is swapped for cow or
                        // chicken. Any other type keeps sheep meat.
                        collectable2 = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.MEAT_SHEEP_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                        if (sheep.type == -127) {
                            collectable2.item_type = Item.ItemType.MEAT_COW_RAW;
                        } else if (sheep.type == -126) {
                            collectable2.item_type = Item.ItemType.MEAT_CHICKEN_RAW;
                        }
                        collectable2.SetInvulnerable();
                        this.collectables.add(collectable2);

                        message2 = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, sheep.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                        for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                            PlayerConnBase player_conn = this.player_conns.get(j);
                            player_conn.AddNetMessage(message2);
                        }
                    }

                    message3 = new Networking.NetLiveStockRemove(sheep.id);

                    for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                        PlayerConnBase player_conn = this.player_conns.get(j);
                        player_conn.AddNetMessage(message3);
                    }
                    this.live_stock.remove(i);
                }

            } else {

                // Living animals step physics, targeting and timers every call, independent of the
                // spawn timer.
                sheep.UpdatePhysicsOnServer(this.tick_counter, this.STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
                sheep.FindTarget(deltaTime, this.player_conns);
                sheep.UpdateTimers(deltaTime, true, tick_counter);

                sheep.entity_send_timer += deltaTime;
                // Updates go out at most once per send delay, and only if the state changed since
                // the last check. An unchanged animal sends nothing.
                if (sheep.entity_send_timer > LiveStock.entity_send_delay) { //Send Live Stock Update To All Players
                    sheep.entity_send_timer = 0;

                    if (sheep.StateChanged()) {
                        EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(sheep, this.tick_counter);

                        // Unlike deaths, this path queues straight into messages instead of
                        // calling AddNetMessage.
                        Networking.NetLiveStockUpdate message = new Networking.NetLiveStockUpdate(cmd, sheep.id, sheep.health, sheep.sheared);
                        for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                            PlayerConnBase player_conn = this.player_conns.get(j);
                            player_conn.messages.add(message);
                        }
                        LOG.d("ServerBase: sending live_stock update: " + message);
                    }
                }
            }
        }
    }

    public void UpdateTrouts(float deltaTime) {
        this.trout_spawn_timer += deltaTime;
        if (this.trout_spawn_timer > trout_spawn_delay) {
            this.trout_spawn_timer = 0;

            //Spawn Trouts If Need
            if (this.trouts.size() < trout_max_per_player) {
                ArrayList<Vector2Int> chunks_needed = new ArrayList<>();
                ArrayList<Chunk> chunks_active = new ArrayList<>();

                //Find Chunks That Players Are Near //TODO: could make faster by only looking once per chunk, not per player
                for (int i = 0; i < this.player_conns.size(); i++) {
                    PlayerConnBase player_conn = this.player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {
                        // A fixed 3840x2640 px window centred on the player is scanned for chunks,
                        // independent of LIVE_DIST.
                        chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920.0f, player.y - 1320.0f, 3840.0f, 2640.0f));
                        for (int j = 0; j < chunks_needed.size(); j++) {
                            //If Chunk Already Exists, Continue
                            Boolean chunk_exists = false;
                            // Chunks already collected from a nearer player are skipped, so
                            // overlapping player areas do not list a chunk twice.
                            for (int k = 0; k < chunks_active.size(); k++) {
                                if (chunks_active.get(k).EqualsAbs(chunks_needed.get(j))) {
                                    chunk_exists = true;
                                    break;
                                }
                            }
                            if (chunk_exists) {
                                continue;
                            }

                            Region reg = world.GetRegFromAbs(chunks_needed.get(j).x, chunks_needed.get(j).y);
                            // Chunks whose region or chunk lookup returns null are skipped. With
                            // no loaded chunks near any player, no trout spawns.
                            if (reg != null) {
                                Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(j).x, chunks_needed.get(j).y, reg);

                                if (chunk != null) {
                                    chunks_active.add(chunk);
                                }
                            }
                        }
                    }
                }

                // Water rectangles must be more than 1.5 times the trout size on each side. For a
                // 2x1 tile trout that is over 96x48 px.
                float trout_width_min = Trout.WIDTH_TILES * 32 * 1.5f;
                float trout_height_min = Trout.HEIGHT_TILES * 32 * 1.5f;
                ArrayList<RectangleCollision> rects_valid = new ArrayList<>();

                //Find Chunks With Water, make sure large enough for trout
                for (int j = 0; j < chunks_active.size(); j++) {
                    Chunk chunk = chunks_active.get(j);
                    if (chunk.rectangles_water.size() > 0) {
                        for (int k = 0; k < chunk.rectangles_water.size(); k++) {
                            if (chunk.rectangles_water.get(k).width > trout_width_min && chunk.rectangles_water.get(k).height > trout_height_min) {
                                LOG.d("ServerBase: Chunk water rect widht: " + chunk.rectangles_water.get(k).width + ", and height: " + chunk.rectangles_water.get(k).height);
                                rects_valid.add(chunk.rectangles_water.get(k));
                            }
                        }
                    }
                }

                //Spawn Trout in random location
                if (rects_valid.size() > 0) {
                    LOG.d("ServerBase: should be trying to spawn trout!!!");
                    Random rand = new Random();
                    // The bound is re-evaluated after each add, because trouts grows inside the
                    // loop. With max 4 and 1 existing: j=0 (4-1=3), j=1 (4-2=2), then j=2 < 4-3=1
                    // fails, so only 2 spawn instead of 3.
                    for (int j = 0; j < trout_max_per_player - this.trouts.size(); j++) {
                        // Rectangles are picked with replacement, so several trout can spawn at
                        // the same centre point.
                        RectangleCollision rect = rects_valid.get(rand.nextInt(rects_valid.size()));

                        // Every trout spawns at the exact centre of its water rectangle.
                        Trout trout = new Trout(rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f, this.FindUniqueTroutID(), (byte) 2);
                        this.trouts.add(trout);

                        //Sync trout
                        for (int k = 0; k < this.player_conns.size(); k++) {
                            this.player_conns.get(k).messages.add(new Networking.NetTroutSpawned((int) trout.x, (int) trout.y, trout.id, trout.state, (byte) 2));
                        }
                    }
                }
            }

            //Remove All Trouts That Can't Live Anymore, cause out of player range
            for (int j = this.trouts.size() - 1; j > -1; j--) {
                Boolean can_live = false;
                for (int i = 0; i < this.player_conns.size(); i++) {
                    PlayerConnBase player_conn = this.player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {
                        Rectangle2 rect_player_spawn_area = new Rectangle2(
                                player.x - Enemy.LIVE_DIST_X,
                                player.y - Enemy.LIVE_DIST_Y,
                                Enemy.LIVE_DIST_X * 2,
                                Enemy.LIVE_DIST_Y * 2);
                        if (rect_player_spawn_area.ContainsOverBorder2(this.trouts.get(j).x, this.trouts.get(j).y)) {
                            can_live = true;
                            break;
                        }
                    }
                }

                if (!can_live) {
                    LOG.d("ServerBase: UpdateEnemies: removing trout from all players because out of range of all players id: " + this.trouts.get(j).id);
                    for (int i = 0; i < this.player_conns.size(); i++) {
                        this.player_conns.get(i).messages.add(new Networking.NetTroutRemove(this.trouts.get(j).id));
                    }
                    this.trouts.remove(j);
                }
            }
        }


        //Update All Trouts
        for (int i = this.trouts.size() - 1; i > -1; i--) {
            Trout trout = this.trouts.get(i);
            if (trout.health < 1) {
                //Drop Item When Killed
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //don't drop items if in creative
                    Collectable collectable2 = new Collectable(trout.x_dam, trout.y_dam, Item.ItemType.MEAT_TROUT_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                    // Horizontal velocity is zeroed, so the trout meat drops straight down, and
                    // the broadcast carries 0.
                    collectable2.vel.x = 0;
                    collectable2.SetInvulnerable();
                    this.collectables.add(collectable2);

                    LOG.d("SERVERBase: UpdateTrout, sending out 'NetCollectableSpawn' for a trout, since it was killed!");

                    Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, trout.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                    for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                        PlayerConnBase player_conn = this.player_conns.get(j);
                        player_conn.AddNetMessage(message);
                    }
                }

                Networking.NetTroutRemove message3 = new Networking.NetTroutRemove(trout.id);

                for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                    PlayerConnBase player_conn = this.player_conns.get(j);
                    player_conn.AddNetMessage(message3);
                }
                // Removal happens in every game mode, after clients are sent the remove message.
                this.trouts.remove(i);
            } else {
                trout.UpdatePhysicsOnServer(this.tick_counter, this.STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
                trout.FindTarget(deltaTime, this.player_conns);
                trout.UpdateTimers(deltaTime, true, tick_counter);

                trout.entity_send_timer += deltaTime;
                // The same send pattern as livestock, but the trout update carries no sheared
                // flag.
                if (trout.entity_send_timer > Trout.entity_send_delay) { //Send Trouts Update To All Players
                    trout.entity_send_timer = 0;

                    if (trout.StateChanged()) {
                        EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(trout, this.tick_counter);

                        Networking.NetTroutUpdate message = new Networking.NetTroutUpdate(cmd, trout.id, trout.health);
                        for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                            PlayerConnBase player_conn = this.player_conns.get(j);
                            player_conn.messages.add(message);
                        }
                        LOG.d("ServerBase: sending trout1 update: " + message);
                    }
                }


            }
        }
    }
}
