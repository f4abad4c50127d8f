package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.BugRemove;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.BugSpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.CollectableSpawn;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.EnemyRemoved;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.EnemySpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockRemoved;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.LiveStockSpawned;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TileSetTypeFG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TroutRemoved;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TroutSpawned;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * The entity lists are public and are read and changed directly by other classes, so their
 * contents may change between ticks outside the update passes here.
 */
public class GameInstance {

    /**
     * These caps are static, so every GameInstance in the process shares them, and
     * SetupTestingEntities overwrites them. Enemy, bug and livestock caps are compared with the
     * count inside one player's living rectangle, while the trout cap is compared with the total
     * number of trout.
     */
    public static int bugs_max_per_player = 4, enemies_max_per_player = 3, livestock_max_per_player = 4, trout_max_per_player = 4;
    /**
     * Each spawn timer must grow past its delay before a spawn pass runs, so a delay of 0 lets a
     * pass run on every tick that has a positive delta.
     */
    public static int enemies_spawn_delay = 30, livestock_spawn_delay = 30, trout_spawn_delay = 5;

    /**
     * When true, SetupTestingEntities sets every spawn cap to 0, so the server spawn passes never
     * add enemies, livestock, bugs or trout.
     */
    public static final Boolean DISABLE_ENTITIES = false;
	/**
	 * TESTING_ENTITIES picks one test mode. These are boxed Byte values compared with == and !=.
	 * That works because autoboxed bytes come from Byte's shared value cache, and because
	 * TESTING_ENTITIES is assigned the very object held in TESTING_NONE.
	 */
	public static final Byte
			TESTING_NONE = -1,
			TESTING_TAR = 0,
			TESTING_BATS = 1,
			TESTING_CHICKENS = 2,
			TESTING_SHEEP = 3,
			TESTING_COWS = 4,
			TESTING_BUGS = 5,
			TESTING_TROUT = 6,
			TESTING_ENTITIES = GameInstance.TESTING_NONE;

	/**
	 * Stays null until CreateOrLoadWorld runs. Most update passes read world.biome_current or the
	 * world clock without a null check, so a world must be created or loaded before Update is
	 * called.
	 */
	public World_2015_07_26 world;
	public Boolean create_new_world, load_started = false;
	String world_name = "world1";
	/**
	 * BasicSetup creates these lists empty. The update passes walk them from the last index down,
	 * so removing index q leaves the entries not yet visited at the same positions.
	 */
	public ArrayList<Collectable> collectables;
	public ArrayList<Projectile> projectiles;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Trout> trouts;
	public Boolean reset_lighting = false;
	/**
	 * On a client, only the entry at index 0 is stepped by UpdatePhysicsObjects. On a server,
	 * every entry defines a rectangle that the spawn and despawn passes use.
	 */
	public ArrayList<PlayerNew> players;
	
	/**
	 * Holds the world-clock value at the last hour recalculation. UpdateWorldTime compares the
	 * clock against it and shifts it back when the clock wraps, so the gap between them survives
	 * the wrap.
	 */
	public float time_world_sky_update_last = 0;
	public float time_since_update = 0;
	/**
	 * Both timers grow by delta and reset to 0 when they pass their delay. The enemy timer only
	 * grows while tars are enabled or a testing mode is active.
	 */
	public float enemies_spawn_timer = 0;
	public float livestock_spawn_timer = 0;

	public int live_stock_chance = 100;
	public float cow_chance = 33;
	public int sheep_chance = 100;
	/**
	 * Unlike the other spawn delays, this one is an instance field, so SetupTestingEntities
	 * changes it only for the instance being built.
	 */
	int bugs_spawn_delay = 10;
	public float bugs_spawn_timer = 0;
	public float trout_spawn_timer = 0;
	public static final int water_physics_delay = 1;
    public float water_physics_timer = 0;

	public int tick_counter = 0;
	float time_played_seconds = 0;

	/**
	 * Update grows bed_timer only while it is below bed_delay, so it stops at the first value at
	 * or past 5. For example, 4.98 plus a delta of 0.033 gives 5.013, and it then stays there.
	 */
	public float bed_timer = 0, bed_delay = 5;

	float time_accumulator = 0;
	float time_delta = 0;
	long time_now = 0;
	/**
	 * Holds the nanosecond reading from the previous UpdatePhysics call. The constructors seed it
	 * at construction time, so the first physics pass measures from then.
	 */
	long time_old = 0;

	/**
	 * Optional. When set, every physics pass calls its UpdatePhysicsFromGameInstance, and SaveGame
	 * posts a chat line and saves through its UI.
	 */
	public GameScreen game_screen_for_physics;
	public Boolean is_server = false;
	/**
	 * auto_save_timer grows by delta and is compared with auto_save_delay (300). Reaching it
	 * triggers SaveGame and resets the timer to 0.
	 */
	public float auto_save_timer = 0, auto_save_delay = 300;

    /**
     * Records the music mode last chosen, so UpdateClientMusic calls ChangeMusicType only on a
     * day/night transition rather than on every tick.
     */
    public boolean is_daytime = false;

	/**
	 * Grows by delta; UpdateOwnedQuadsOnServer runs its grid scan only once this passes
	 * SECONDS_IN_A_MINUTE.
	 */
	public float quads_owned_timer = 0;

	final float SECONDS_IN_A_MINUTE = 60;

    public GameCommonHolder game;
    /**
     * Set only by the three-argument constructor. Server passes and message sends dereference it,
     * so an instance that runs Update with is_server true needs it.
     */
    ServerGame server_game;
	
	/**
	 * Leaves server_game null. The client branches of Update and the null-checked server part of
	 * SaveGame work without it, but Update with is_server true reads server_game.server_loaded, so
	 * a server instance must come from the three-argument constructor.
	 */
	public GameInstance(GameCommonHolder game, Boolean is_server){
        time_world_sky_update_last = 0;
        time_since_update = 0;
        enemies_spawn_timer = 0;
        livestock_spawn_timer = 0;
        live_stock_chance = 100;
        cow_chance = 33;
        sheep_chance = 100;
        bugs_spawn_timer = 0;
        trout_spawn_timer = 0;
        water_physics_timer = 0;
        tick_counter = 0;
        time_played_seconds = 0;
        bed_timer = 0;
        bed_delay = 5;
        time_accumulator = 0;
        time_delta = 0;
        time_now = 0;
        time_old = 0;
        time_old = time_now = TimeUtils.nanoTime();
        this.is_server = false;
        auto_save_timer = 0;
        auto_save_delay = 300;
        load_started = false;
        is_daytime = false;
        quads_owned_timer = 0;
		this.game = game;
		this.is_server = is_server;
		// BasicSetup runs last so the entity lists exist before anything reads them.
		BasicSetup();
	}

    /**
     * Server constructor. It keeps server_game so the server passes can call LoadServerStuff and
     * send spawn, remove and state messages to all clients.
     */
    public GameInstance(GameCommonHolder game, Boolean is_server, ServerGame server_game){
        time_world_sky_update_last = 0;
        time_since_update = 0;
        enemies_spawn_timer = 0;
        livestock_spawn_timer = 0;
        live_stock_chance = 100;
        cow_chance = 33;
        sheep_chance = 100;
        bugs_spawn_timer = 0;
        trout_spawn_timer = 0;
        water_physics_timer = 0;
        tick_counter = 0;
        time_played_seconds = 0;
        bed_timer = 0;
        bed_delay = 5;
        time_accumulator = 0;
        time_delta = 0;
        time_now = 0;
        time_old = 0;
        time_old = time_now = TimeUtils.nanoTime();
        this.is_server = false;
        auto_save_timer = 0;
        auto_save_delay = 300;
        load_started = false;
        is_daytime = false;
        quads_owned_timer = 0;
        this.game = game;
        this.is_server = is_server;
        this.server_game = server_game;
        BasicSetup();
    }
	
	/**
	 * Replaces all seven lists with new empty ones, which drops any entities already held, then
	 * applies the testing caps. Calling it again mid-session clears players too.
	 */
	public void BasicSetup(){
		collectables = new ArrayList<Collectable>();
		enemies = new ArrayList<Enemy>();
		live_stock = new ArrayList<LiveStock>();
		trouts = new ArrayList<Trout>();
		bugs = new ArrayList<Bug>();
		projectiles = new ArrayList<Projectile>();
		players = new ArrayList<PlayerNew>();

        SetupTestingEntities();
	}

    /**
     * Runs in two stages. First, disabling entities or choosing any test mode zeroes every cap.
     * Then the chosen mode raises only its own kind to 1 and zeroes that kind's spawn delay, so
     * exactly one such creature at a time can spawn near each player on every tick.
     */
    public void SetupTestingEntities(){
        if(DISABLE_ENTITIES || TESTING_ENTITIES != TESTING_NONE){
            enemies_max_per_player = 0;
            livestock_max_per_player = 0;
            bugs_max_per_player = 0;
            trout_max_per_player = 0;
        }

        // The tar and bat modes zero the other caps a second time. This is harmless, because the
        // first block already zeroed them whenever a test mode is set.
        if(TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS){
            enemies_max_per_player = 1;
            enemies_spawn_delay = 0;
            bugs_max_per_player = 0;
            livestock_max_per_player = 0;
            trout_max_per_player = 0;
        }else if(TESTING_ENTITIES == TESTING_CHICKENS || TESTING_ENTITIES == TESTING_SHEEP || TESTING_ENTITIES == TESTING_COWS){
            livestock_max_per_player = 1;
            livestock_spawn_delay = 0;
        }else if(TESTING_ENTITIES == TESTING_BUGS){
            bugs_max_per_player = 1;
            bugs_spawn_delay = 0;
        }else if(TESTING_ENTITIES == TESTING_TROUT){
            trout_max_per_player = 1;
            trout_spawn_delay = 0;
        }
    }

	/**
	 * On create, builds a fresh world under the given name. Otherwise it loads the saved world at
	 * index Game.WORLD_SEL, and the world_name argument is ignored.
	 */
	public void CreateOrLoadWorld(Boolean create_new, GameCommonHolder g_holder, String world_name) {
        if(create_new){
            LOG.d("GameInstance: CREATING NEW WORLD ON SERVER!!!!, create_new worl: " + create_new);
            this.world_name = world_name;
            world = new World_2015_07_26(this.world_name, g_holder.gh.eam, create_new);
            //TODO: this is just a test that it can save / load this stuff
            if(Constants.TEST_SAVING_AND_LOADING_NEW_WORLD) {
                world.SaveWorld();
                world = new World_2015_07_26(this.world_name, g_holder.gh.eam, false);
            }
        }else{
            // The saved-world list is filled only when it is empty, and the selection is then
            // forced to index 2. ArrayList.get throws IndexOutOfBoundsException unless at least
            // three worlds were loaded.
            if(g_holder.gh.SAVED_GAME_DATA.worlds.size() == 0){
                g_holder.gh.SAVED_GAME_DATA.LoadWorlds();
                //TODO: determine how i want to select which one to play
                Game.WORLD_SEL = 2;
            }
            LOG.d("GameInstance: Loading WORLD, name: " + g_holder.gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name);
            this.world_name = g_holder.gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name;
            world = new World_2015_07_26(g_holder.gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name, g_holder.gh.eam, create_new);
        }
	}


	/**
	 * Blocks the calling thread until world.loading turns false, then returns the given
	 * coordinates truncated to int. For example, (1000.7, 352.9) becomes (1000, 352). Every spawn
	 * pass on the server calls this, so a long world load stalls that pass.
	 */
	public Vector2Int GetEmptyY(float x, float y){
        Vector2Int point = new Vector2Int();
		Boolean check_again = true;

		//TODO: test, when creating world, that everything is completed before we have players
		while(check_again){
			// check_again is cleared at the top of the loop and never set again, so the body runs
			// exactly once.
			check_again = false;

            LOG.d("GameInstance: GetEmptyY: waiting for chunk to load, world loading: " + world.loading);
            // Polls every 10 ms. An interrupt is printed and the wait simply continues, so
            // interrupting the thread does not end it.
            while(world.loading){
                LOG.d("GameInstance: GetEmptyY:world to load " + world.loading);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LOG.d("GameInstance: GetEmptyY:world thinks it's done loading");
		}

        point.x = (int)x;
        point.y = (int)y;

        return point;
	}
	
	/**
	 * Appends without checking for an existing entry with the same id_byte, so adding the same id
	 * twice leaves two entries.
	 */
	public void AddPlayerNotMyChar(PlayerNew p){
		players.add(p);
		LOG.d("GameInstance: AddPlayerNotMyChar: player id: " + p.id_byte + ", as byte: " + (int)p.id_byte);
	}
	
	/**
	 * On a client, UpdatePhysicsObjects steps only players.get(0), so the local character needs to
	 * be the first player added.
	 */
	public void AddMyChar(PlayerNew p){
		players.add(p);
   	}
	
	/**
	 * Does nothing when no player has the id. Otherwise it makes two passes over the list, each
	 * removing at most one entry with that id.
	 */
	public void RemovePlayer(byte id_player){
		PlayerNew p = FindPlayerByID(id_player);
		LOG.d("GameInstance: RemovePlayer: removing player: " + id_player + ", size: " + players.size());
		
		if(p != null){
			LOG.d("GameInstance: RemovePlayer: removing player: " + id_player + ", size: " + players.size() + ", array size: " + players.size() + ", player_found name: " + p.name);
			// The forward pass stops after the first match by pushing q to the list size.
			for(int q = 0; q < players.size(); q++){
			    if(players.get(q).id_byte == id_player){
					players.remove(q);
	    		    q = players.size();
	    		}
	    	}
			
	        if(players.size() > 0){
	            LOG.d("GameInstance: RemovePlayer: player left in pos 0: " + players.get(0));
	        }
			
			// The backward pass then removes the last remaining entry with the same id, if any.
			// With duplicate ids, a call can remove up to two entries.
			for(int q = players.size() - 1; q > -1; q--){
			    if(players.get(q).id_byte == id_player){
					players.remove(q);
	    		    q = -1;
	    		}
	    	}
			
			LOG.d("GameInstance: RemovePlayer: finished removing player: " + id_player + ", size: " + players.size() + ", array size: " + players.size());
		}
	}

    public void UpdateClientMusic(){
        // For whole-hour values this counts hours 6 through 18 as day. The test is hrs > 5 and hrs
        // - 1 < 18, so 18 passes (17 < 18) but 19 fails (18 is not below 18).
        if(world.time_world_hrs > 5 && (world.time_world_hrs - 1.0f) <18.0f){
            if(is_daytime == false){
                is_daytime = true;
                Game.ASSETS.ChangeMusicType(Assets.MusicType.DAYTIME);
            }
        }else{
            if(is_daytime){
                is_daytime = false;
                Game.ASSETS.ChangeMusicType(Assets.MusicType.NIGHTIME);
            }
        }
    }

    /**
     * Order matters. Physics runs before the timers, so a projectile stopped this step can already
     * be counted toward removal. Auto-save runs before the server passes, so a save reflects the
     * state before this tick's spawns and deaths.
     */
    public void Update(float delta){
        time_played_seconds += delta;

        // The bed timer only grows until it reaches bed_delay, giving a cooldown that other code
        // can compare against.
        if(bed_timer < bed_delay){
            bed_timer += delta;
        }

        //this should be used for anything that should happen, whether the player is there or not, or anything that should still go on, despite the player not being in the activity
        UpdatePhysics(delta);
        // Only the server advances the world clock. Clients change music from whatever
        // time_world_hrs the world currently holds.
        if(is_server){
            UpdateWorldTime(delta);
        }else{
            UpdateClientMusic();
        }

        //UPDATE TIME
        UpdateTimers(delta);
        UpdateAutoSave(delta);

        if(is_server){
            //load the server stuff the first time around
            if(!server_game.server_loaded){
                server_game.LoadServerStuff();
            }
            UpdateOwnedQuadsOnServer(delta);
            UpdateNPCsOnServer(delta);
            UpdateEnemiesOnServer(delta);
            UpdateBugsOnServer(delta);
            UpdateLiveStockOnServer(delta);
            UpdateTroutsOnServer(delta);
        }else{
            UpdateEnemiesClientOnly(delta);
            UpdateBugsOnClient(delta);
            UpdateNPCsOnClient(delta);
        }
    }
	
	/**
	 * Measures the nanoseconds since the last call and runs physics steps, each consuming up to
	 * one 1/60 s frame of that time, at most ten per call. For example, 50,000,000 ns uses three
	 * frames of 16,666,666 ns, leaving 2 ns, so a fourth step runs.
	 */
	public void UpdatePhysics(float delta){
		// Integer division: 1,000,000,000/60 gives 16,666,666 before widening to float, so frames
		// are a fraction of a nanosecond shorter than 1/60 s.
		float physics_framerate = 1000000000/60;
		long now = System.nanoTime();
		long updates_max = 10;
		long updates = 0;
		long elapsed_time = now - time_old;

		// time_old is updated before the loop, so time not consumed by the capped loop is dropped
		// rather than carried into the next call.
		time_old = now;
		
		//while physics needs to be updated
   		while(elapsed_time > 0 && updates < updates_max){
			long delta_here = Math.min(elapsed_time, (long)(physics_framerate));
			
    	    //update all physics objects
    	    UpdatePhysicsObjects(delta);

    	    elapsed_time -= delta_here;
    	    updates++;
    	}
	}
	
	/**
	 * On a client, only the local player is stepped. On a server, enemies, livestock, trout and
	 * the current biome's NPCs are stepped. Both sides then step collectables, the game screen
	 * hook and projectiles, in that order.
	 */
	public void UpdatePhysicsObjects(float delta_time) {
		int q;
    	
		//Players
        if(!is_server){
    		if(world != null){
    			// Requires at least one player whenever a world exists on a client; with an empty
    			// list, ArrayList.get throws IndexOutOfBoundsException.
    			players.get(0).UpdatePhysicsNoLag(0, this, true);
    		}
    	}else{
    		//enemies
    		for(q = enemies.size() - 1; q > -1; q--){
        		enemies.get(q).UpdatePhysicsNoLag(0, this, true);
    		}

            //Livestock
            for(q = live_stock.size() - 1; q > -1; q--){
                live_stock.get(q).UpdatePhysicsNoLag(0, this, true);
            }

            //trout
            for(q = trouts.size() - 1; q > -1; q--){
                trouts.get(q).UpdatePhysicsNoLag(0, this, true);
            }

			//other npcs
			for(q = world.biome_current.npcs.size() - 1; q > -1; q--){
				world.biome_current.npcs.get(q).UpdatePhysicsNoLag(0, this, true);
			}
    	}

		for(q = collectables.size() - 1; q > -1; q--){
			// Collectables with target_added set are skipped, so their movement comes from
			// elsewhere rather than from this physics step.
			if(collectables.get(q).target_added == false) {
				collectables.get(q).UpdatePhysicsNoLag(0, this, true);
			}
		}

		if(game_screen_for_physics != null){
			game_screen_for_physics.UpdatePhysicsFromGameInstance(delta_time);
		}

        for(q = projectiles.size() - 1; q > -1; q--){
            projectiles.get(q).UpdatePhysicsNoLag(0, this, true);
        }
    }
	
	/**
	 * Ages every collectable and projectile on both sides. Only the server removes expired ones
	 * and broadcasts the removal, so clients drop them when the message arrives.
	 */
	public void UpdateTimers(float delta){
		Boolean timers_on_now = true;

		for(int q = collectables.size() - 1; q > -1; q--){
			collectables.get(q).UpdateTimers(delta, timers_on_now, tick_counter);

            if(is_server){
                // The test is strictly greater than, so a collectable whose age equals max_age
                // survives one more tick.
                if(collectables.get(q).age > collectables.get(q).max_age){
                    server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.CollectableRemoved(collectables.get(q).id_short));
                    collectables.remove(q);
                }
            }
		}

        for(int q = projectiles.size() - 1; q > -1; q--){
            projectiles.get(q).UpdateTimers(delta, timers_on_now, tick_counter);
            projectiles.get(q).GetAngleVel(delta);

            if(is_server){
                //once the projectile has stopped and its remove delay has passed, remove it for all players and make it a collectable
                if(projectiles.get(q).vel.x == 0.0f && projectiles.get(q).collision_B){
                    projectiles.get(q).remove_timer += delta;
                    if(projectiles.get(q).remove_timer > projectiles.get(q).remove_delay){

                        //tell all players to remove the projectile
                        server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.ProjectileRemove(projectiles.get(q).id_short, projectiles.get(q).owner_id));

                        //spawn a collectable here, and send it out
                        SpawnCollectableOnServerAndSendOut(projectiles.get(q).x, projectiles.get(q).y, projectiles.get(q).item, (short)1, false, projectiles.get(q).angle, projectiles.get(q).dir);

                        // Removed after the spawn call, because that call reads the projectile's
                        // fields. Removing index q does not disturb lower indices still to be
                        // visited.
                        projectiles.remove(q);
                    }
                }
            }
        }
	}

    public void UpdateAutoSave(float delta){
        auto_save_timer += delta;
        // The timer is reset to 0 rather than reduced by the delay. A tick that ends at 300.4
        // starts the next count from 0, dropping the extra 0.4.
        if(auto_save_timer > auto_save_delay){
            auto_save_timer = 0;

            SaveGame();
        }
    }

    /**
     * Does two independent parts. With a game screen, it posts the localized save text to chat
     * with sender id -2 and saves the UI side. With a server_game, it saves the saved-game data,
     * then this world, then the server's own data, in that order.
     */
    public void SaveGame(){
        LOG.d("GameINstance: SaveGame: saving game ");
        if(game_screen_for_physics != null) {
            game_screen_for_physics.game_ui.chat.IN_Text2(this.game.gh.strings.save.loc.GetText(), (byte) -2, this.players);

            game_screen_for_physics.game_ui.SaveGame(false);
        }

        if(server_game != null){
            game.gh.SAVED_GAME_DATA.SaveSavedGameData();
            LOG.d("GameINstance: SaveGame: saving game instance world: "+ server_game.game_instance.world.name);
            game.gh.SAVED_GAME_DATA.SaveExistingWorld(world);

            server_game.SaveServerStuff();
        }
    }

    public void UpdateWorldTime(float delta) {
        float time_mult = 1.0f;
        // time_mult is fixed at 1, so the clock grows by exactly delta. SetTimeHrsFromMins treats
        // 60 clock units as one hour.
        world.time_world += delta * time_mult;

        // Hours are recalculated only when more than time_world_sky_update_delay has passed since
        // the last recalculation, so time_world_hrs can lag the clock by up to that much.
        if(world.time_world - time_world_sky_update_last > TheHinterLandsConstants.time_world_sky_update_delay) {
            SetTimeHrsFromMins();
            time_world_sky_update_last = world.time_world;
        }
		
        if(world.time_world > TheHinterLandsConstants.TIME_WORLD_MAX){
            // Wrap handling: the reference is shifted by minus the old clock value before the
            // clock resets to 0. If last = 1438 and the clock reaches 1441, last becomes -3, and
            // the next check sees 0 - (-3) = 3 elapsed, as before the wrap.
            time_world_sky_update_last = time_world_sky_update_last - world.time_world;
            world.time_world = 0;
        }
    }

    public void SetTimeHrsFromMins(){
        // Truncating division: a clock of 390 gives 6 hours, and 419 still gives 6.
        byte hours = (byte)(world.time_world/60);

        world.time_world_hrs = hours;
    }

    /**
     * Sets the hour and moves the clock to the start of it: 7 gives 420. The sky reference is set
     * to match, so the next hour recalculation waits a full update delay.
     */
    public void SetTimeHrs(byte hrs){
        world.time_world_hrs = hrs;
        world.time_world = world.time_world_hrs * 60;
        time_world_sky_update_last = world.time_world;
    }
	
   /**
    * Builds a collectable with a fresh id from FindUniqueCollectableID, makes it invulnerable and
    * adds it locally. Nothing is broadcast. A finder_id of 0 skips SetVelocityInit, so the
    * collectable starts with the velocity its constructor gives it.
    */
   public Collectable SpawnCollectable(float x, float y, Items.Item_2015_30_04 item, int count, float angle, boolean check_vel, short finder_id){
	   Collectable collectable = new Collectable(x, y, item, (short)count, FindUniqueCollectableID(),check_vel, angle);
		if(finder_id != 0){
		       collectable.SetVelocityInit(finder_id);
       }
				
	   collectable.SetInvulnerable();

	   collectables.add(collectable);
		
	   return collectable;
   }

	/**
	 * Same as the overload above, but uses the caller's id as given and does not check it for
	 * uniqueness, so a repeated id leaves two collectables that FindCollectableByID cannot tell
	 * apart.
	 */
	public Collectable SpawnCollectable(float x, float y, Items.Item_2015_30_04 item, int count, short id, float angle, boolean check_vel, short finder_id){
      Collectable collectable = new Collectable(x, y, item, (short)count, id, check_vel, angle);
       if(finder_id != 0){
    	   collectable.SetVelocityInit(finder_id);
       }
	      
	   collectable.SetInvulnerable();

	   collectables.add(collectable);
		
	   return collectable;
   }

    /**
     * Builds the collectable from a received CollectableSpawn message, so the id and position come
     * from the sender. Only the local list changes.
     */
    public Collectable SpawnCollectable(CollectableSpawn ns, ExternalAssetManager eam){
        Collectable collectable = new Collectable(ns, eam);
        collectable.SetInvulnerable();

        collectables.add(collectable);

        return collectable;
    }
	
	//This is for SERVER ONLY
   public Collectable SpawnCollectableOnServerAndSendOut(float x, float y, Items.Item_2015_30_04 item, short count, Boolean check_vel, float angle, Byte direction){
		Collectable collectable = new Collectable(x, y, item, count, FindUniqueCollectableID(),check_vel, angle);
		
	   collectable.SetInvulnerable();

       //spawn it still, and send it out with no velocity
       collectable.vel.x = 0;
       collectable.vel.y = 0;

       collectable.dir = direction;

	   collectables.add(collectable);
		
	   //sending out to all players
   	   CollectableSpawn ns = new CollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, collectable.count, (int)collectable.x, (int)collectable.y, collectable.id_short, (short)angle);
   	   
   	   server_game.server.OUT_SendReliableToAll(ns);
		
	   return collectable;
    }

    /**
     * Once a minute, walks the current biome's owned-quad grid. For each entry whose owner_info is
     * 2, it either refreshes the remaining minutes from a present owner or counts them down for an
     * absent one, and broadcasts the change.
     */
    public void UpdateOwnedQuadsOnServer(float delta){
        quads_owned_timer += delta;
        if(quads_owned_timer > SECONDS_IN_A_MINUTE){
            LOG.d("gameINstance: updating owned quads on server!");
            quads_owned_timer = 0;
            int q, r;
            OwnedQuad quad_owned;

            for(q = 0; q < world.biome_current.quads_owned_array.length; q++){
                // The column count is taken from row 0 for every row, so the grid is expected to
                // be rectangular.
                for(r = 0; r < world.biome_current.quads_owned_array[0].length; r++){
                    quad_owned = world.biome_current.quads_owned_array[q][r];

                    //check if someone's here, if so, refresh it, if not, remove 1 from time left for their device.
                    if(quad_owned.owner_info == 2){
                        //found_owner stops the search once the owning device is found
                        boolean found_owner = false;

                        //check for this player actually being in the game
                        for(int a = 0; a < players.size() && found_owner == false; a++){
                            // Players with no device_hashkey are skipped, so they never count as
                            // an owner.
                            if(players.get(a).device_hashkey != null) {
                                if (players.get(a).device_hashkey.equals(quad_owned.owner_device_hashkey)) {
                                    // The remaining minutes are copied from the owner's
                                    // GetMinsPlayed value, and a message is sent only when that
                                    // value differs from the stored one.
                                    if (quad_owned.minutes_till_expired_per_owner != players.get(a).GetMinsPlayed()) {
                                        quad_owned.minutes_till_expired_per_owner = players.get(a).GetMinsPlayed();
                                        //the player's here, so refresh it as normal
                                        server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.QuadOwnedUpdate(q, r, quad_owned.minutes_till_expired_per_owner, false));
                                    }
                                    found_owner = true;
                                }
                            }
                        }

                        //if player ain't in the game, then remove time from their pot..
                        if(found_owner == false){
                            //-1 to the minutes remaining of the quad
                            quad_owned.minutes_till_expired_per_owner--;
                            // Anything below 1 expires the entry. A value of 1 decrements to 0 and
                            // is reset, and the message carries true. A value of 5 becomes 4 and
                            // is broadcast with false.
                            if(quad_owned.minutes_till_expired_per_owner < 1) {
                                //reset it if it's 0 or negative minutes for expiratery
                                quad_owned.Reset();
                                server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.QuadOwnedUpdate(q, r, quad_owned.minutes_till_expired_per_owner, true));
                            }else{
                                server_game.server.OUT_SendReliableToAll(new RegisterClassesForKryo.QuadOwnedUpdate(q, r, quad_owned.minutes_till_expired_per_owner, false));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each NPC updates itself, then its UDP and TCP snapshots are compared with its current state.
     * Only changed snapshots are refreshed and sent: unreliably for UDP and reliably for TCP.
     */
    public void UpdateNPCsOnServer(float delta){
        // The enhanced for loop uses the list's iterator, so adding or removing NPCs during these
        // calls would throw ConcurrentModificationException.
        for(NPC npc: world.biome_current.npcs){
            npc.UpdateOnServer(delta);
            if(npc.npc_update_udp.CheckStateChanged(npc)){
                npc.npc_update_udp.SetState(npc);
                server_game.server.OUT_SendUnReliableToAll(npc.npc_update_udp);
            }

            if(npc.npc_update_tcp.CheckStateChanged(npc)){
                npc.npc_update_tcp.SetData(npc);
                server_game.server.OUT_SendReliableToAll(npc.npc_update_tcp);
            }
        }
    }

    /**
     * Has three stages: a timed spawn round, then a sweep removing enemies outside every player's
     * rectangle, then a per-tick pass handling deaths, pushes, timers and state broadcasts for
     * every enemy.
     */
    public void UpdateEnemiesOnServer(float delta){
        //update spawning
        if(!game.gh.SAVED_GAME_DATA.tars_off || TESTING_ENTITIES != TESTING_NONE){
            enemies_spawn_timer += delta;
        }

        if(enemies_spawn_timer > enemies_spawn_delay) {
            PlayerNew p;
            int q;

            enemies_spawn_timer = 0;

            Enemy enemy;

            int total_enemies = 0;
            Rectangle2 rect;

            //points already spawned this round, so the same area doesn't get spawned in twice
            ArrayList<Vector2Int> other_enemies_spawning;
            // Collects the points spawned this round. A later player whose rectangle contains any
            // of them is skipped, so overlapping rectangles of nearby players cannot both spawn in
            // the same round.
            other_enemies_spawning = new ArrayList();

            for(q = 0; q < players.size(); q++){
                p = players.get(q);

                // Players still at spawn (0, 0) are taken as not yet placed and get no enemies.
                if(p.spawn_x != 0 || p.spawn_y != 0){

                    Boolean too_much_going_on_here = false;

                    Random r = new Random();

                    //make a rectangle area based on player's position
                    rect = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                    //check if total enemies livable area already has too many enemies in it
                    total_enemies = 0;

                    //checking if there's any other enemies in my area that haven't spawned in yet
                    for(int r3 = 0; r3 < other_enemies_spawning.size(); r3++) {
                        if(rect.ContainsOverBorder2(other_enemies_spawning.get(r3).x, other_enemies_spawning.get(r3).y)){
                            too_much_going_on_here = true;
                            break;
                        }
                    }

                    //checking how many are in my area already present
                    for(int enems = 0; enems < enemies.size(); enems++) {
                        if(rect.ContainsOverBorder2(enemies.get(enems).x, enemies.get(enems).y)){
                            total_enemies++;
                        }
                    }

                    //update spawning
                    if (total_enemies < enemies_max_per_player && !too_much_going_on_here) {
                        float x_enemy = p.x, y_enemy = p.y;

                        Boolean randombool = r.nextBoolean();

                        //so it doesn't just always spawn near where it was before
                        if(randombool){
                            // The spawn x is exactly 960 to the right or left, chosen by coin
                            // flip, and the y is the player's own.
                            x_enemy = p.x + 960 + 0;
                        }else{
                            x_enemy = p.x - 960 - 0;
                        }

                        // The world wraps horizontally once. With a player at x 500 spawning left,
                        // 500 - 960 = -460 becomes -460 + WIDTH_PX.
                        if (x_enemy < 0) {
                            x_enemy = x_enemy + World_2015_07_26.WIDTH_PX;
                        } else if (x_enemy > World_2015_07_26.WIDTH_PX) {
                            x_enemy = x_enemy - World_2015_07_26.WIDTH_PX;
                        }

                        if (TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS) {
                            x_enemy = p.x + 96;
                        }

                        // GetEmptyY returns the position unchanged except for truncation to int,
                        // after waiting for any world load.
                        Vector2Int next_point = GetEmptyY(x_enemy, y_enemy);
                        // The enemy size is taken from Enemy.GetSize for the spawn height; test
                        // modes force size 3.
                        byte size = Enemy.GetSize(next_point.y);
                        if (TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS) {
                            size = 3;
                        }

                        //-32767 is a bat, -32768, -32766 and -32765 are tars
                        short type_int;
                        // nextInt(20) is 0 with probability 1 in 20, and then the time-of-day
                        // choice is inverted: a bat by day, and by night the same depth-based
                        // choice that is used by day otherwise.
                        if (r.nextInt(20) == 0) {
                            //rarely, spawn the opposite of what the time of day normally gives
                            if (world.time_world_hrs <= 18 && world.time_world_hrs >= 6) {
                                type_int = -32767;
                            } else {
                                //TODO: why does this get called, and what does this have to do with?
                                Boolean move = false;

                                // Below stone_cutoff, a coin flip can turn the spawn into a bat.
                                // Otherwise the tar type follows depth, being checked against
                                // mud_tars_cutoff first and then stone_tars_cutoff.
                                if(p.y < WorldNew.stone_cutoff) {
                                    move = r.nextBoolean();
                                }
                                if(move){
                                    type_int = -32767;
                                } else if (p.y > WorldNew.mud_tars_cutoff) {
                                    type_int = -32768;
                                } else if (p.y > WorldNew.stone_tars_cutoff) {
                                    type_int = -32766;
                                } else {
                                    type_int = -32765;
                                }
                            }
                        } else if (world.time_world_hrs > 18 || world.time_world_hrs < 6) {
                            type_int = -32767;
                        } else {
                            //TODO: why does this get called, and what does this have to do with?
                            Boolean move = false;

                            if(p.y < WorldNew.stone_cutoff) {
                                move = r.nextBoolean();
                            }
                            if(move){
                                type_int = -32767;
                            }else if (p.y > WorldNew.mud_tars_cutoff) {
                                type_int = -32768;
                            } else if (p.y > WorldNew.stone_tars_cutoff) {
                                type_int = -32766;
                            } else {
                                type_int = -32765;
                            }
                        }

                        // Test modes override the type after the random choice, so the forced kind
                        // always spawns.
                        if (TESTING_ENTITIES == TESTING_TAR) {
                            type_int = -32768;
                        } else if (TESTING_ENTITIES == TESTING_BATS) {
                            type_int = -32767;
                        }

                        if (type_int == -32767) {
                            float height = p.height;
                        }

                        //-123 is a placeholder id until the spawn is accepted
                        if (type_int == -32768 || type_int == -32766 || type_int == -32765) {
                            enemy = new EnemyTar(next_point.x, next_point.y, (byte) -123, size, type_int, game.gh.eam, this);
                        } else if (type_int == -32767) {
                            enemy = new EnemyBat(next_point.x, next_point.y, (byte) -123, size, type_int, game.gh.eam);
                        }else{
                            enemy = null;
                        }

                        float x_previous = enemy.x;
                        int tries = 0;

                        while (x_previous != enemy.x && tries < 4) {
                            LOG.d("GameInstance: UpdateEnemies: trying to spawn enemy, but too close to a light, try: " + tries + ", enemy.x: " + enemy.x + ", x_prev: " + x_previous + ", y: " + enemy.y);
                            next_point = GetEmptyY(enemy.x, enemy.y);
                            enemy.x = next_point.x;
                            enemy.y = next_point.y;

                            x_previous = enemy.x;
                            tries++;

                            //For safety, just confirm it's still in the viewable area....
                            rect = new Rectangle2(p.x - enemy.LIVE_DIST_X, p.y - enemy.LIVE_DIST_Y, enemy.LIVE_DIST_X * 2, enemy.LIVE_DIST_Y * 2);
                            if (rect.ContainsOverBorder2(enemy.x, enemy.y) == false) {
                                LOG.d("GameInstance: UpdateEnemies: tried to spawn enemy, try: 8, enemy x,y: " + enemy.x + ", " + enemy.y + ", rect_livable_area: " + rect + ", world_WIDTH: " + World_2015_07_26.WIDTH_PX);
                                tries = 8;
                            }
                        }

                        if (tries == 8) {
                            LOG.d("GameInstance: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");
                        }

                        // tries stays below 4 unless the retry loop used up its tries or set it to
                        // 8 because the point left the player's rectangle. Only then is the enemy
                        // kept.
                        if (tries < 4) {
                            // The enemy is given its real id here, just before it is added and
                            // announced; until now it held -123.
                            enemy.id_byte = FindUniqueEnemyID();
                            enemies.add(enemy);
                            // Records the point so the rectangle check above can block a second
                            // spawn nearby in the same round.
                            other_enemies_spawning.add(next_point);
                            LOG.d("GameInstance: UpdateEnemies: spawned enemy for player id: " + p.id_byte + ", enemy: " + enemy + ", enemy x, y: " + enemy.x + ", " + enemy.y);

                            //send this out
                            EnemySpawned ns = new EnemySpawned(enemy.x, enemy.y, enemy.id_byte, enemy.state, size, enemy.type);
                            server_game.server.OUT_SendReliableToAll(ns);
                        } else {
                            LOG.d("GameInstance: UpdateEnemies: unable to spawn enemy! no spot within retry distance that doesn't have a light!");
                        }
                    }
                }
            }

            //now it's to determine if anyone should delete anyone for being outside of their livable area...
            for(int enems = enemies.size() - 1; enems > -1; enems--){
                Boolean found_in_a_players_area = false;
                for (q = 0; q < players.size() && found_in_a_players_area == false; q++) {
                    p = players.get(q);
                    rect = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);
                    if (rect.ContainsOverBorder2(enemies.get(enems).x, enemies.get(enems).y)) {
                        found_in_a_players_area = true;
                    }
                }
                if(!found_in_a_players_area){
                    LOG.d("GameInstance: UpdateEnemies: removing enemy from all players because out of range of all players id: " + enemies.get(enems).id_byte +
                            ", enemy x, y: " + enemies.get(enems).x + ", " + enemies.get(enems).y);

                    //remove in all players' machines
                    EnemyRemoved ned = new EnemyRemoved(enemies.get(enems).id_byte);
                    server_game.server.OUT_SendReliableToAll(ned);

                    enemies.remove(enems);
                }
            }
        }

        for(int q = enemies.size() - 1; q > -1; q--){
            Enemy enemy_now = enemies.get(q);

            // A health below 1 means the enemy dies on this tick. In non-creative play it drops
            // its item and its gold at x_dam/y_dam, where the damage was recorded. The death is
            // then broadcast and the enemy removed.
            if(enemy_now.health < 1){
                if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    SpawnCollectableOnServerAndSendOut(enemy_now.x_dam, enemy_now.y_dam, enemy_now.item_type_drops, (short)enemy_now.drops, false, 0f, (byte)0);

                    SpawnCollectableOnServerAndSendOut(enemy_now.x_dam, enemy_now.y_dam, game.eam.GetItemGold(), (short)enemy_now.drops_gold, false, 0f, (byte)0);
                }

                //send the dying message
                EnemyRemoved ned = new EnemyRemoved(enemy_now.id_byte);
                server_game.server.OUT_SendReliableToAll(ned);

                //remove it here
                enemies.remove(q);
            }else{
                if(enemy_now.type != -32768) {
                    short type = enemy_now.type;
                }

                // A push is applied as horizontal velocity only while the enemy is at full health.
                // pushed_x is cleared after the timer update, so each push lasts a single tick.
                if(enemy_now.pushed_x != 0 && enemy_now.health == enemy_now.health_max){
                    enemy_now.vel.x = enemy_now.pushed_x;
                }

                enemy_now.UpdateTimers(delta, true, tick_counter, players);

                enemy_now.pushed_x = 0;

                // State snapshots changed since the last send are broadcast. The UDP snapshot goes
                // unreliably through the quad-aware sender, and the TCP snapshot goes reliably to
                // all clients.
                if(enemy_now.StateChangedUDP()){
                    server_game.OUT_SendUnReliableToAllWithQuad(enemy_now.last_state_udp, enemy_now);
                }

                if(enemy_now.StateChangedTCP()){
                    server_game.server.OUT_SendReliableToAll(enemy_now.last_state_tcp);
                }
        	}
        }
    }
	
	/**
	 * Clients only advance each enemy's local update. Spawning, deaths and removal arrive from the
	 * server.
	 */
	public void UpdateEnemiesClientOnly(float delta){
        for(int q = enemies.size() - 1; q > -1; q--){
            enemies.get(q).UpdateOnClient(delta);
        }
    }

    /**
     * Clients drop bugs that have reached state 2; nothing else about bugs is updated here.
     */
    public void UpdateBugsOnClient(float delta){
        for(int q = bugs.size() - 1; q >-1; q--){
            if(bugs.get(q).state == 2) {
                bugs.remove(q);
            }
        }
    }

    public void UpdateNPCsOnClient(float delta){
        for(int q = world.biome_current.npcs.size() - 1; q > -1; q--){
            world.biome_current.npcs.get(q).UpdateOnClient(delta);
        }
    }

    /**
     * Bugs spawn on trees rather than at a fixed offset. On each timed round, a player with room
     * in the rectangle gets one bug on a random free tree among the quads that player needs. Bugs
     * outside every player's rectangle are then removed.
     */
    public void UpdateBugsOnServer(float delta){
        bugs_spawn_timer += delta;
        //spawning bugs
        if(bugs_spawn_timer > bugs_spawn_delay) {
            bugs_spawn_timer = 0;
            ArrayList<Vector2Int> other_bugs_spawning = new ArrayList();

            PlayerNew p;
            for (int q = 0; q < players.size(); q++) {
                p = players.get(q);

                // Only players whose initial spawn is set up take part, both for spawning and for
                // keeping bugs alive.
                if(p.HasInitialSpawnSetup()) {
                    //this is the area around the player that bugs can live in
                    Rectangle2 rect_livable_area = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                    int total_bugs = 0;
                    boolean valid_area = true;

                    //checking if there's any other bugs in my area that haven't spawned in yet
                    for (int r = 0; r < other_bugs_spawning.size(); r++) {
                        if (rect_livable_area.ContainsOverBorder2(other_bugs_spawning.get(r).x, other_bugs_spawning.get(r).y)) {
                            valid_area = false;
                            break;
                        }
                    }

                    //checking how many are in my area already present
                    for (int enems = 0; enems < bugs.size(); enems++) {
                        if (rect_livable_area.ContainsOverBorder2(bugs.get(enems).x, bugs.get(enems).y)) {
                            total_bugs++;
                        }
                    }

                    //update spawning
                    if (total_bugs < bugs_max_per_player && valid_area) {
                        Tree tree = null;

                        //area around the player, only reported in the log below
                        Rectangle2 rect_tree_area = new Rectangle2(p.x - 2880, p.y - 600, 2880 * 2, 600 * 2);

                        Random r = new Random();

                        ArrayList<Tree> trees_possible = new ArrayList<Tree>();

                        // Gathers candidate trees from every quad in the player's quads_needed. A
                        // tree is skipped when any existing bug's tree_tile_x and tree_tile_y
                        // match its tile, so no tree holds two bugs.
                        for (int q_quads = 0; q_quads < p.quads_needed.size(); q_quads++) {
                            for (int q_trees = 0; q_trees < p.quads_needed.get(q_quads).trees.size(); q_trees++) {

                                //if there isn't already a bug on this tree, add this one to the possible trees
                                Boolean tree_is_valid = true;
                                for (int bugs_q = 0; bugs_q < bugs.size(); bugs_q++) {
                                    if (bugs.get(bugs_q).tree_tile_x == p.quads_needed.get(q_quads).trees.get(q_trees).x_tile && bugs.get(bugs_q).tree_tile_y == p.quads_needed.get(q_quads).trees.get(q_trees).y_tile) {
                                        tree_is_valid = false;
                                    }
                                }

                                if(tree_is_valid) {
                                    trees_possible.add(p.quads_needed.get(q_quads).trees.get(q_trees));
                                }
                            }
                        }

                        //pick a random tree if there's a valid one
                        if(trees_possible.size() > 0) {
                            // The tree is picked uniformly among the free candidates. With none
                            // free, the spawn is skipped and logged.
                            int random_tree = r.nextInt(trees_possible.size());
                            tree = trees_possible.get(random_tree);
                        }

                        if(tree != null) {
                            // The bug is placed one tile height above the tree's y and remembers
                            // the tree's tile, which the occupancy check above compares against.
                            Bug bug_new = new Bug(tree.x, tree.y + TheHinterLandsConstants.GetTileHeight(), FindUniqueBugID(), tree.x_tile, tree.y_tile, game.gh.eam);
                            bugs.add(bug_new);
                            other_bugs_spawning.add(new Vector2Int((int) bug_new.x, (int) bug_new.y));

                            LOG.d("GameInstance: UpdateBugs: spawned bugs for player id: " + p.id_byte + ", bug: " + bug_new);

                            //send this out
                            BugSpawned ns = new BugSpawned(bug_new.x, bug_new.y, bug_new.id_byte, bug_new.type);
                            server_game.server.OUT_SendReliableToAll(ns);
                        }else{
                            LOG.d("GameInstance: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + rect_tree_area
                                    + ", player x,y: " + p.x + ", " + p.y);
                        }
                    }
                }
            }

            //now it's to determine if anyone should delete anyone for being outside of their livable area...
            for(int q = bugs.size() - 1; q > -1; q--){
                Bug b_now = bugs.get(q);
                boolean found_in_a_players_area = false;

                for (int q2 = 0; q2 < players.size() && found_in_a_players_area == false; q2++) {
                    p = players.get(q2);

                    if(p.HasInitialSpawnSetup()) {
                        Rectangle2 rect_livable_area = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        if (rect_livable_area.ContainsOverBorder2(bugs.get(q).x, bugs.get(q).y)) {
                            found_in_a_players_area = true;
                        }
                    }
                }
                if(!found_in_a_players_area){
                    LOG.d("GameInstance: UpdateEnemies: removing bugs from all players because out of range of all players id: " + b_now.id_byte);

                    //remove in all players' machines
                    BugRemove br = new BugRemove(b_now.id_byte, BugRemove.OUT_OF_RANGE);
                    server_game.server.OUT_SendReliableToAll(br);

                    bugs.remove(q);
                }
            }
        }
    }

    /**
     * Works like the enemy pass but for livestock. A timed round spawns one animal per eligible
     * player at 960 to either side and removes animals outside every rectangle. A per-tick pass
     * then handles deaths and their meat drops, grass eating and state broadcasts.
     */
    public void UpdateLiveStockOnServer(float delta){
        livestock_spawn_timer += delta;

        if(livestock_spawn_timer > livestock_spawn_delay){
            livestock_spawn_timer = 0;

            PlayerNew p;

            // Players below 90% of air_cutoff get no livestock. With an air_cutoff of 1000, a
            // player needs y of at least 900.
            int total_sheep = 0;
            ArrayList<Vector2Int> other_sheep_spawning;
            other_sheep_spawning = new ArrayList();

            for(int q = 0; q < players.size(); q++){
                Random r = new Random();
                p = players.get(q);

                if(p.HasInitialSpawnSetup() && !(p.y < WorldNew.air_cutoff * 0.9f)){
                    Rectangle2 rect_livable_area = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);
                    boolean valid_area = true;

                    //checking how many are in my area already present
                    total_sheep = 0;
                    for(int enems = 0; enems < live_stock.size(); enems++) {
                        if(rect_livable_area.ContainsOverBorder2(live_stock.get(enems).x, live_stock.get(enems).y)){
                            total_sheep++;
                        }
                    }

                    // Unlike the enemy pass, this check runs after the count, and the loop is
                    // ended by pushing r3 to the list size rather than with break.
                    for(int r3 = 0; r3 < other_sheep_spawning.size(); r3++) {
                        if(rect_livable_area.ContainsOverBorder2(other_sheep_spawning.get(r3).x, other_sheep_spawning.get(r3).y)){
                            valid_area = false;
                            r3 = other_sheep_spawning.size();
                        }
                    }

                    //update spawning
                    if (total_sheep < livestock_max_per_player && valid_area) {
                        float x_enemy = p.x, y_enemy = p.y;

                        Boolean randombool = r.nextBoolean();

                        //so it doesn't just always spawn near where it was before
                        if(randombool){
                            x_enemy = p.x + 960 + 0;
                        }else{
                            x_enemy = p.x - 960 - 0;
                        }

                        if (x_enemy < 0) {
                            x_enemy = x_enemy + World_2015_07_26.WIDTH_PX;
                        } else if (x_enemy > World_2015_07_26.WIDTH_PX) {
                            x_enemy = x_enemy - World_2015_07_26.WIDTH_PX;
                        }

                        Vector2Int spawn = GetEmptyY(x_enemy, y_enemy);

                        byte size = 2;
                        // The type is drawn uniformly from LIVESTOCK_TYPES. Test modes then force
                        // chicken (-126), sheep (-128) or cow (-127).
                        byte type = LiveStock.LIVESTOCK_TYPES[r.nextInt(LiveStock.LIVESTOCK_TYPES.length)];
                        //-126 is a chicken, -128 a sheep, -127 a cow
                        if (TESTING_ENTITIES == TESTING_CHICKENS) {
                            type = -126;
                        } else if (TESTING_ENTITIES == TESTING_SHEEP) {
                            type = -128;
                        } else if (TESTING_ENTITIES == TESTING_COWS) {
                            type = -127;
                        }

                        // Unlike enemies, livestock get a real id at construction, before it is
                        // known whether the spawn will be kept.
                        LiveStock sheep = new LiveStock(spawn.x, spawn.y, FindUniqueLiveStockID(), size, type);

                        float x_previous = sheep.x;
                        int tries = 0;

                        while (x_previous != sheep.x && tries < 4) {
                            LOG.d("GameInstance: UpdateLiveStock: trying to spawn live_stock, but too close to a light, try: " + tries + ", live_stock.x: " + sheep.x + ", x_prev: " + x_previous + ", y: " + sheep.y);
                            spawn = GetEmptyY(sheep.x, sheep.y);
                            sheep.x = spawn.x;
                            sheep.y = spawn.y;

                            x_previous = sheep.x;
                            tries++;

                            //For safety, just confirm it's still in the viewable area....
                            Rectangle2 rect_here = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);
                            if (rect_here.ContainsOverBorder2(sheep.x, sheep.y) == false) {
                                LOG.d("GameInstance: UpdateEnemies: tried to spawn live_stock, try: 8, live_stock x,y: " + sheep.x + ", " + sheep.y + ", rect_livable_area: " + rect_here + ", world_WIDTH: " + World_2015_07_26.WIDTH_PX);
                                tries = 8;
                            }
                        }

                        if (tries == 8) {
                            LOG.d("GameInstance: UpdateLiveStock: Stopping live_stock from being able to spawn because out of livable range!!!");
                        }

                        if (tries < 4) {
                            live_stock.add(sheep);
                            other_sheep_spawning.add(spawn);
                            LOG.d("GameInstance: UpdateEnemies: spawned enemy for player id: " + p.id_byte + ", sheep1: " + sheep);

                            //send this out
                            LiveStockSpawned ns = new LiveStockSpawned(sheep.x, sheep.y, sheep.id_byte, sheep.state, size, sheep.type);
                            server_game.server.OUT_SendReliableToAll(ns);
                        } else {
                            LOG.d("GameInstance: UpdatSheep: unable to spawn live_stock! no spot within retry distance that doesn't have a light!");
                        }
                    }
                }
            }

            //now it's to determine if anyone should delete anyone for being outside of their livable area...
            for(int q = live_stock.size() - 1; q > -1; q--){
                boolean remove_it = true;
                for(int p2 = 0; p2 < players.size(); p2++){
                    p = players.get(p2);
                    if(p.HasInitialSpawnSetup()) {
                        Rectangle2 rect_livable_area = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        if (rect_livable_area.ContainsOverBorder2(live_stock.get(q).x, live_stock.get(q).y)) {
                            remove_it = false;
                        }
                    }
                }

                if(remove_it){
                    LOG.d("GameInstance: UpdateEnemies: removing live_stock from all players because out of range of all players id: " + live_stock.get(q).id_byte);

                    LiveStockRemoved br = new LiveStockRemoved(live_stock.get(q).id_byte);
                    server_game.server.OUT_SendReliableToAll(br);

                    live_stock.remove(q);
                }
            }
        }

        for(int q = live_stock.size() - 1; q > -1; q--){
            LiveStock sheep_now = live_stock.get(q);

            // A health below 1 means the animal dies on this tick. Both branches broadcast the
            // removal and drop the animal, but they differ in the drops: an unsheared sheep also
            // drops ruined wool.
            if(sheep_now.health < 1){
                if(!sheep_now.sheared){
                    if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                        // A sheep drops ruined wool and raw sheep meat, a cow raw cow meat, and a
                        // chicken raw chicken meat. Each collectable is created locally with count
                        // 1, and a CollectableSpawn is sent for each.
                        if (sheep_now.type == -128) {
                            Collectable collectable_drop = new Collectable(sheep_now.x_dam, sheep_now.y_dam, game.gh.eam.GetItemByName("wool_ruined"), (short) 1, FindUniqueCollectableID(), true, 0.0f);
                            collectable_drop.SetInvulnerable();
                            collectables.add(collectable_drop);

                            Collectable collectable_drop2 = new Collectable(sheep_now.x_dam, sheep_now.y_dam, game.gh.eam.GetItemByName("meat_sheep_raw"), (short) 1, FindUniqueCollectableID(), true, 0.0f);
                            collectable_drop2.SetInvulnerable();
                            collectables.add(collectable_drop2);


                            LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");
                            CollectableSpawn ns = new CollectableSpawn(collectable_drop.item_type.id, (short) collectable_drop.vel.x, (short) sheep_now.drops, (int) collectable_drop.x, (int) collectable_drop.y, collectable_drop.id_short, (short) 0);
                            server_game.server.OUT_SendReliableToAll(ns);

                            ns = new CollectableSpawn(collectable_drop2.item_type.id, (short) collectable_drop2.vel.x, (short) sheep_now.drops, (int) collectable_drop2.x, (int) collectable_drop2.y, collectable_drop2.id_short, (short) 0);
                            server_game.server.OUT_SendReliableToAll(ns);
                        }else if (sheep_now.type == -127) {
                            Collectable collectable_drop2 = new Collectable(sheep_now.x_dam, sheep_now.y_dam, game.gh.eam.GetItemByName("meat_cow_raw"), (short) 1, FindUniqueCollectableID(), true, 0.0f);
                            collectable_drop2.SetInvulnerable();
                            collectables.add(collectable_drop2);


                            LOG.d("SERVERBase: UpdateCow, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            CollectableSpawn ns = new CollectableSpawn(collectable_drop2.item_type.id, (short) collectable_drop2.vel.x, (short) sheep_now.drops, (int) collectable_drop2.x, (int) collectable_drop2.y, collectable_drop2.id_short, (short) 0);
                            server_game.server.OUT_SendReliableToAll(ns);
                        }else if (sheep_now.type == -126) {
                            Collectable collectable_drop2 = new Collectable(sheep_now.x_dam, sheep_now.y_dam, game.gh.eam.GetItemByName("meat_chicken_raw"), (short) 1, FindUniqueCollectableID(), true, 0.0f);
                            collectable_drop2.SetInvulnerable();
                            collectables.add(collectable_drop2);


                            LOG.d("SERVERBase: UpdateChicken, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            CollectableSpawn ns = new CollectableSpawn(collectable_drop2.item_type.id, (short) collectable_drop2.vel.x, (short) sheep_now.drops, (int) collectable_drop2.x, (int) collectable_drop2.y, collectable_drop2.id_short, (short) 0);
                            server_game.server.OUT_SendReliableToAll(ns);
                        }
                    }

                    //send the dying message
                    LiveStockRemoved ned = new LiveStockRemoved(sheep_now.id_byte);
                    server_game.server.OUT_SendReliableToAll(ned);

                    //remove it here
                    live_stock.remove(q);
                }else{
                    // For a sheared animal, sheep meat is the default and is swapped for cow or
                    // chicken meat by type, so any type other than those two drops sheep meat.
                    if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                        //if it's been sheared, then just drop the meat
                        Collectable collectable_drop = new Collectable(sheep_now.x_dam, sheep_now.y_dam, game.gh.eam.GetItemByName("meat_sheep_raw"), (short) 1, FindUniqueCollectableID(), true, 0.0f);
                        if (sheep_now.type == -127) {
                            collectable_drop.item_type = game.gh.eam.GetItemByName("meat_cow_raw");
                        }else if (sheep_now.type == -126) {
                            collectable_drop.item_type = game.gh.eam.GetItemByName("meat_chicken_raw");
                        }
                        collectable_drop.SetInvulnerable();
                        collectables.add(collectable_drop);

                        CollectableSpawn ns = new CollectableSpawn(collectable_drop.item_type.id, (short) collectable_drop.vel.x, (short) sheep_now.drops, (int) collectable_drop.x, (int) collectable_drop.y, collectable_drop.id_short, (short) 0);
                        server_game.server.OUT_SendReliableToAll(ns);
                    }

                    //send the dying message
                    LiveStockRemoved ned = new LiveStockRemoved(sheep_now.id_byte);
                    server_game.server.OUT_SendReliableToAll(ned);

                    //remove it here
                    live_stock.remove(q);
                }
            }else{
                sheep_now.UpdateTimers(delta, true, this);

                // When the animal reports eating, the foreground tile at its eating point turns
                // from grass to dirt only if it is still grass. The change is broadcast as a
                // TileSetTypeFG so clients update too, and the flag is cleared even when eating is
                // disabled.
                if(sheep_now.ate_tile_below){
                    if(!LiveStock.DISABLE_EATING_GRASS) {
                        //change the quad
                        Quad quad_here = world.biome_current.GetSmallestQuadAtPoint(sheep_now.eating_grass_x, sheep_now.eating_grass_y);

                        if (quad_here.GetRectFGAtPoint(sheep_now.eating_grass_x, sheep_now.eating_grass_y).tile.GetId() == game.eam.GetGrass().GetId()) {
                            quad_here.ChangeTileAtPoint(sheep_now.eating_grass_x, sheep_now.eating_grass_y, game.eam.GetDirt(), false, game.eam, this, true, false);

                            //send it out to all players that this tile has been changed, so they can also change the tile so the sheep doesn't re-eat the thing
                            TileSetTypeFG tstfg = new TileSetTypeFG(sheep_now.eating_grass_x, sheep_now.eating_grass_y, game.eam.GetDirt().GetId());
                            server_game.server.OUT_SendReliableToAll(tstfg);

                            LOG.d("GameInstance: UpdateLiveStock: Sheep ate a peice of grass!");
                        }
                    }

                    sheep_now.ate_tile_below = false;
                }

                // The send timer is cleared on every tick for living animals.
                sheep_now.entity_send_timer = 0;

                if(sheep_now.StateChangedUDP()){
                    server_game.OUT_SendUnReliableToAllWithQuad(sheep_now.last_state_udp, sheep_now);
                }

                if(sheep_now.StateChangedTCP()){
                    server_game.server.OUT_SendReliableToAll(sheep_now.last_state_tcp);
                }
            }
        }
    }

    /**
     * Trout are capped by the total trout count, not per player. Spawning places them at the
     * centres of large enough fluid rectangles from any eligible player's needed quads. A sweep
     * then removes trout outside every player's rectangle, and a per-tick pass handles deaths,
     * targeting and state broadcasts.
     */
    public void UpdateTroutsOnServer(float delta){
        trout_spawn_timer += delta;
        //spawning trout
        if(trout_spawn_timer > trout_spawn_delay) {
            trout_spawn_timer = 0;

            if(trouts.size() < trout_max_per_player){
                // A rectangle must be more than 1.5 times the trout's size in both directions. For
                // a trout 2 tiles wide with a 16-pixel tile height, the width must exceed 48.
                float trout_collide_width = (Trout.WIDTH_TILES * TheHinterLandsConstants.GetTileHeight()) * 1.5f;
                float trout_collide_height = (Trout.HEIGHT_TILES * TheHinterLandsConstants.GetTileHeight()) * 1.5f;

                //find fluid rectangles big enough for a trout to live in
                ArrayList<RectangleMaterial> trout_rects = new ArrayList<RectangleMaterial>();
                PlayerNew p;

                for(int players_num = 0; players_num < players.size(); players_num++) {
                    p = players.get(players_num);

                    if (p.HasInitialSpawnSetup()) {
                        for(int quads_num = 0; quads_num < p.quads_needed.size(); quads_num++){
                            for(int rect_num = 0; rect_num < p.quads_needed.get(quads_num).rects_fg.size(); rect_num++){
                                RectangleMaterial water_rect = p.quads_needed.get(quads_num).rects_fg.get(rect_num);

                                // Only foreground rectangles with collision type -125 count. The
                                // same rectangle can be listed twice when two players need the
                                // same quad, which doubles its chance of being picked.
                                if(water_rect.tile.collision_type == -125 && water_rect.width > trout_collide_width && water_rect.height > trout_collide_height){
                                    trout_rects.add(water_rect);
                                }
                            }
                        }
                    }
                }

                if(trout_rects.size() > 0){
                    LOG.d("GameInstance: should be trying to spawn trout!!!");

                    Random r = new Random();
                    // trouts grows inside the loop, so the bound shrinks as it runs. With a cap of
                    // 4 and 1 trout, two are added: 0 < 3 adds one, 1 < 2 adds another, and 2 < 1
                    // stops.
                    for(int trout_num = 0; trout_num < trout_max_per_player - trouts.size(); trout_num++){

                        RectangleMaterial water_rect = trout_rects.get(r.nextInt(trout_rects.size()));

                        // Each trout goes to the exact centre of a randomly chosen rectangle, so
                        // several trout in the same round can share a spot.
                        Trout trout_new = new Trout(water_rect.x + (water_rect.width * 0.5f), water_rect.y + (water_rect.height * 0.5f), FindUniqueTroutID(), (byte) 2);

                        trouts.add(trout_new);

                        TroutSpawned ns = new TroutSpawned((int)trout_new.x, (int)trout_new.y, trout_new.id_byte, trout_new.state, (byte) 2);
                        server_game.server.OUT_SendReliableToAll(ns);

                    }
                }
            }

            //now it's to determine if anyone should delete anyone for being outside of their livable area...
            for(int q = trouts.size() - 1; q > -1; q--){
                boolean found_in_a_players_area = false;

                for (int q2 = 0; q2 < players.size() && found_in_a_players_area == false; q2++) {
                    PlayerNew p = players.get(q2);

                    if(p.HasInitialSpawnSetup()) {
                        Rectangle2 rect_livable_area = new Rectangle2(p.x - Enemy.LIVE_DIST_X, p.y - Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X * 2, Enemy.LIVE_DIST_Y * 2);

                        if (rect_livable_area.ContainsOverBorder2(trouts.get(q).x, trouts.get(q).y)) {
                            found_in_a_players_area = true;
                        }
                    }
                }
                if(!found_in_a_players_area){
                    LOG.d("GameInstance: UpdateEnemies: removing trout from all players because out of range of all players id: " + trouts.get(q).id_byte);

                    //remove in all players' machines
                    TroutRemoved nbr = new TroutRemoved(trouts.get(q).id_byte);
                    server_game.server.OUT_SendReliableToAll(nbr);

                    trouts.remove(q);
                }
            }
        }

        for(int q = trouts.size() - 1; q > -1; q--){
            Trout t_now = trouts.get(q);

            if(t_now.health < 1){
                if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    // The meat drop's horizontal velocity is zeroed before the CollectableSpawn is
                    // built, so it lands where the trout died.
                    Collectable collectable_drop = new Collectable(t_now.x_dam, t_now.y_dam, game.gh.eam.GetItemByName("meat_trout_raw"), (short)1, FindUniqueCollectableID(), true, 0.0f);
                    collectable_drop.vel.x = 0;
                    collectable_drop.SetInvulnerable();
                    collectables.add(collectable_drop);

                    LOG.d("SERVERBase: UpdateTrout, sending out 'NetCollectableSpawn' for a trout, since it was killed!");

                    CollectableSpawn ns = new CollectableSpawn(collectable_drop.item_type.id, (short)collectable_drop.vel.x, (short)t_now.drops, (int)collectable_drop.x, (int)collectable_drop.y, collectable_drop.id_short, (short)0);
                    server_game.server.OUT_SendReliableToAll(ns);
                }

                //send the dying message
                TroutRemoved ned = new TroutRemoved(trouts.get(q).id_byte);
                server_game.server.OUT_SendReliableToAll(ned);

                //remove it here
                trouts.remove(q);
            }else{
                // Targeting runs before the timers, so the timer update acts on the target chosen
                // on this tick.
                trouts.get(q).FindTarget(delta, players);
                trouts.get(q).UpdateTimers(delta, true, tick_counter);

                if(trouts.get(q).StateChangedUDP()){
                    server_game.OUT_SendUnReliableToAllWithQuad(trouts.get(q).last_state_udp, trouts.get(q));
                }

                if(trouts.get(q).StateChangedTCP()){
                    server_game.server.OUT_SendReliableToAll(trouts.get(q).last_state_tcp);
                }
            }
        }
    }
	
	/**
	 * Bumps the shared static counter, then steps the local candidate once more before the first
	 * check. So if LAST_UNIQUE_ID was 10, the counter becomes 11 and the first candidate tried is
	 * also 11. Candidates already held by a live collectable are skipped; short arithmetic wraps on
	 * overflow.
	 */
	public short FindUniqueCollectableID(){
		short possible_id = Collectable.LAST_UNIQUE_ID++;
		Boolean yes_change = true;
		
		while(yes_change){
			yes_change = false;
			possible_id++;
			
			for(int q = 0; q < collectables.size(); q++){
				if(collectables.get(q).id_short == possible_id){
					q = collectables.size();
					yes_change = true;
				}
			}
		}
		
		return possible_id;
	}

    /**
     * Draws from the shared static counter, which wraps before it passes 126. If the counter is 5,
     * it becomes 6 and 6 is tried first. If the counter is 126, it is reset to -128, then becomes
     * -127, and -127 is tried first. Ids held by a live enemy are skipped by stepping on, and a
     * byte step from 127 wraps to -128.
     */
    public byte FindUniqueEnemyID(){
        byte possible_id = Enemy.LAST_ENEMY_ID;

        if(Enemy.LAST_ENEMY_ID + 1 > 126){
            Enemy.LAST_ENEMY_ID = -128;
        }
        possible_id = Enemy.LAST_ENEMY_ID++;
        Boolean yes_change = true;

        while(yes_change){
            yes_change = false;
            possible_id++;

            for(int q = 0; q < enemies.size(); q++){
                if(enemies.get(q).id_byte == possible_id){
                    q = enemies.size();
                    yes_change = true;
                }
            }
        }

        return possible_id;
    }

    /**
     * Same scheme as FindUniqueEnemyID, using Bug.LAST_BUG_ID and checking only against live bugs.
     */
    public byte FindUniqueBugID(){
        byte possible_id = Bug.LAST_BUG_ID;

        if(Bug.LAST_BUG_ID + 1 > 126){
            Bug.LAST_BUG_ID = -128;
        }
        possible_id = Bug.LAST_BUG_ID++;
        Boolean yes_change = true;

        while(yes_change){
            yes_change = false;
            possible_id++;

            for(int q = 0; q < bugs.size(); q++){
                if(bugs.get(q).id_byte == possible_id){
                    q = bugs.size();
                    yes_change = true;
                }
            }
        }

        return possible_id;
    }

    /**
     * Same scheme as FindUniqueEnemyID, using LiveStock.LAST_LIVESTOCK_ID and checking only
     * against live livestock.
     */
    public byte FindUniqueLiveStockID(){
        byte possible_id = LiveStock.LAST_LIVESTOCK_ID;

        if(LiveStock.LAST_LIVESTOCK_ID + 1 > 126){
            LiveStock.LAST_LIVESTOCK_ID = -128;
        }
        possible_id = LiveStock.LAST_LIVESTOCK_ID++;
        Boolean yes_change = true;

        while(yes_change){
            yes_change = false;
            possible_id++;

            for(int enemies_num = 0; enemies_num < live_stock.size(); enemies_num++){
                if(live_stock.get(enemies_num).id_byte == possible_id){
                    enemies_num = live_stock.size();
                    yes_change = true;
                }
            }
        }

        return possible_id;
    }

    /**
     * Same scheme as FindUniqueEnemyID, using Trout.LAST_TROUT_ID and checking only against live
     * trout.
     */
    public byte FindUniqueTroutID(){
        byte possible_id = Trout.LAST_TROUT_ID;

        if(Trout.LAST_TROUT_ID + 1 > 126){
            Trout.LAST_TROUT_ID = -128;
        }
        possible_id = Trout.LAST_TROUT_ID++;
        Boolean yes_change = true;

        while(yes_change){
            yes_change = false;
            possible_id++;

            for(int enemies_num = 0; enemies_num < trouts.size(); enemies_num++){
                if(trouts.get(enemies_num).id_byte == possible_id){
                    enemies_num = trouts.size();
                    yes_change = true;
                }
            }
        }

        return possible_id;
    }
	
	/**
	 * These lookups are linear scans that return the first match, or null when no entry has the
	 * id. Each loop ends early by pushing q to the list size.
	 */
	public NPC FindNPCByID(byte id){
		NPC character = null;
		for(int q = 0; q < world.biome_current.npcs.size(); q++){
			if(world.biome_current.npcs.get(q).id_byte == id){
				character = world.biome_current.npcs.get(q);
				q = world.biome_current.npcs.size();
			}
		}

		return character;
	}
	
	public Enemy FindEnemyByID(byte id){
		Enemy character = null;
		for(int q = 0; q < enemies.size(); q++){
			if(enemies.get(q).id_byte == id){
				character = enemies.get(q);
				q = enemies.size();
			}
		}

		return character;
	}

    public LiveStock FindLiveStockByID(byte id){
        LiveStock character = null;
        for(int q = 0; q < live_stock.size(); q++){
            if(live_stock.get(q).id_byte == id){
                character = live_stock.get(q);
                q = live_stock.size();
            }
        }

        return character;
    }

    public Trout FindTroutByID(byte id){
        Trout character = null;
        for(int q = 0; q < trouts.size(); q++){
            if(trouts.get(q).id_byte == id){
                character = trouts.get(q);
                q = trouts.size();
            }
        }

        return character;
    }
	
	public Collectable FindCollectableByID(short id){
		Collectable collectable = null;
		for(int q = 0; q < collectables.size(); q++){
			if(collectables.get(q).id_short == id){
				collectable = collectables.get(q);
				q = collectables.size();
			}
		}

		return collectable;
	}

    /**
     * Removes at most one collectable, the last one with the id. An unknown id changes nothing.
     */
    public void RemoveCollectableByID(short id){
        for(int q = collectables.size() - 1; q > -1; q--){
            if(collectables.get(q).id_short == id){
                collectables.remove(q);
                q = -1;
            }
        }
    }

    /**
     * A projectile matches only when both its short id and its owner's id match, so different
     * owners can use the same short id.
     */
    public Projectile RemoveProjectileByIDs(short id_short, byte player_id_byte){
        for(int q = projectiles.size() - 1; q > -1; q--) {
            if (projectiles.get(q).id_short == id_short && projectiles.get(q).owner_id == player_id_byte) {
                return projectiles.remove(q);
            }
        }

        return null;
    }

    /**
     * These removers scan from the end, remove and return the last entity with the id, and return
     * null when none has it. Nothing is broadcast.
     */
    public Enemy RemoveEnemyByID(byte id){
        for(int q = enemies.size() - 1; q > -1; q--) {
            if (enemies.get(q).id_byte == id) {
                return enemies.remove(q);
            }
        }

        return null;
    }

    public LiveStock RemoveLiveStockByID(byte id){
        for(int q = live_stock.size() - 1; q > -1; q--) {
            if (live_stock.get(q).id_byte == id) {
                return live_stock.remove(q);
            }
        }

        return null;
    }

    public Trout RemoveTroutByID(byte id){
        for(int q = trouts.size() - 1; q > -1; q--) {
            if (trouts.get(q).id_byte == id) {
                return trouts.remove(q);
            }
        }

        return null;
    }

    public Bug RemoveBugByID(byte id){
        for(int q = bugs.size() - 1; q > -1; q--) {
            if (bugs.get(q).id_byte == id) {
                return bugs.remove(q);
            }
        }

        return null;
    }
	
	public PlayerNew FindPlayerByID(byte id){
		PlayerNew player = null;
		for(int q = 0; q < players.size(); q++){
			if(players.get(q).id_byte == id){
				player = players.get(q);
				q = players.size();
			}
		}

		return player;
	}
	
	public void RegenerateWorld(){
	}

	/**
	 * Only the world is released. The entity lists and players remain as they are.
	 */
	public void Dispose(){
        if(world != null) {
            world.Dispose();
        }
	}
}
