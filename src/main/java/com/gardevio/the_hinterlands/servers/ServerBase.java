/*
 * Simulates the world of a multiplayer session. Update drains client byte buffers, queued by
 * network threads, into IN_HandleByteBuffer. It then steps players, mobs, collectables,
 * projectiles, grass and trees, and SendOutUpdates flushes each connection's message queue into
 * OUT_SendMessage, which a subclass overrides to transmit. The player_conns monitor guards most of
 * Update and all connection changes, while the tile, item and door handlers lock the world. A
 * client gets a bare connection from IN_AddConnection, a player from IN_AddPlayer on
 * PLAYER_INITIAL, then the login and initial spawns on a later Update; every change is queued to
 * all connections so clients mirror the server's lists.
 */
package com.gardevio.the_hinterlands.servers;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EnemyBat;
import com.gardevio.the_hinterlands.entities.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerServer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.helpers.WaterProcessor;
import com.gardevio.the_hinterlands.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableSpawn;
import com.gardevio.the_hinterlands.networking.Networking.NetEnemyRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetEnemySpawned;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryAdd;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetItemPlace;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerInitial;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerLoginFromServer;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerUpdate;
import com.gardevio.the_hinterlands.networking.Networking.NetText2;
import com.gardevio.the_hinterlands.networking.Networking.NetText;
import com.gardevio.the_hinterlands.networking.Networking.NetTransmitChunk;
import com.gardevio.the_hinterlands.networking.Networking.NetTreeUpdate;
import com.gardevio.the_hinterlands.networking.Networking.NetTrees;
import com.gardevio.the_hinterlands.networking.Networking.NetWorkGenMessage;
import com.gardevio.the_hinterlands.networking.Networking.NetWorldTime;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

/**
 * Server state and loop in one class. It implements Runnable so run can drive Update on its own
 * thread, while received buffers reach it through server_message_queue and the IN_ and OUT_
 * methods are the entry points for connection events.
 */
public class ServerBase implements Runnable
{


    static public final int water_physics_delay = 1;
    // disables new entities from spawning. Use this to test things out
    static public final Boolean DISABLE_ENTITIES = false;
    /**
     * Selectors for TESTING_ENTITIES. BasicSetup, UpdateEnemies and UpdateLiveStock compare
     * against them to force one entity kind; TESTING_NONE matches none of those branches and
     * leaves normal spawning.
     */
    static public final Byte TESTING_NONE = -1;
    static public final Byte TESTING_TAR = 0;
    static public final Byte TESTING_BATS = 1;
    static public final Byte TESTING_CHICKENS = 2;
    /**
     * Active test mode. With TESTING_NONE, none of the testing overrides in BasicSetup,
     * UpdateEnemies or UpdateLiveStock fire.
     */
    static public final Byte TESTING_ENTITIES = TESTING_NONE;

    //game static data, used at the start to initialise some things
    static public String name = "Cool Server";
    /**
     * Join password read by the PASSWORD handler. An empty string means no password is asked, and
     * SERV_BASIC_INFO_REQ reports that. The admin setpwd command replaces it at run time for every
     * later join, because the field is static.
     */
    static public String password = "";
    /**
     * Cap used by the PASSWORD handler. A join is refused as SERVER_FULL when the players that
     * have an avatar, plus the newcomer, would exceed it.
     */
    static public int MAX_PLAYERS = 8;

    /**
     * Spawn caps and delays, with delays in seconds of Update frame time. The enemy, livestock and
     * bug caps count entities inside each player's live rectangle, while the trout cap is compared
     * with all trout on the server. BasicSetup may overwrite these statics in the test modes.
     */
    static public int enemies_max_per_player = 3;
    static public int enemies_spawn_delay = 30;
    static public int livestock_max_per_player = 4;
    static public int livestock_spawn_delay = 30;
    static public int bugs_max_per_player = 4;;
    static public int bugs_spawn_delay = 10;
    static public int trout_max_per_player = 4;
    static public int trout_spawn_delay = 5;

    //lists all the avaliable admin commands
    static public String TXT_HELP_CLIENT_ADMIN =
            "'save': to save world\n"+
                    "'players': to list currently connected players\n"+
                    "'say XXX': to say something to everyone\n"+
                    "'give player_name item_amount item_name(or number)': to give someone items\n"+
                    "'time 12': to set the time to noon (1-24 hrs)";
    //incomming message from server for clients
    static public String incoming_message = "";
    //whether an incoming message has been set
    static public Boolean incoming_message_set = false;
    /**
     * Set to true by the admin openport command, together with conn_icnomming_messages. That
     * connection is the one Update later sends incoming_message to.
     */
    static public Boolean incomming_messages_enabled = false;

    /**
     * One received buffer waiting for the update thread: the sending connection's id plus its raw
     * bytes. UpdateFromMessageQueue hands it to IN_HandleByteBuffer.
     */
    static public class Message
    {
        public int conn_id;
        public byte[] message;

        public Message( int conn_id, byte[] message )
        {
            this.conn_id = conn_id;
            this.message = message;
        }
    }

    // client that is connected to the server
    Client client_master;
    //connection object for incomming messages
    PlayerConnBase conn_icnomming_messages;
    //incomming messages numbers/byte count, used for performance
    public int[] perf_message_in_nums;
    /**
     * Ring buffers of perf_num_store samples each. Per-frame buffers are indexed by perf_current
     * and the outgoing ones by perf_current_out. A value of -1 marks a slot never written, and
     * GetPerfStats treats the first -1 as the end of the recorded data.
     */
    public float[] perf_message_in_times;
    public int[] perf_message_out_nums;
    public float[] perf_message_out_times;
    public float perf_update_time_max;
    /**
     * Total Update time per frame in seconds, kept in the same ring as the incoming timings.
     */
    public float[] perf_update_times;
    public float[] perf_update_times_max;
    /**
     * Per-stage timings. Each row is one of the perf_update_* indexes below and each column is a
     * ring slot. perf_update_times_start holds each stage's start in milliseconds, and
     * perf_update_times_max holds its worst time in seconds.
     */
    public float[][] perf_update_times_mult;
    public long[] perf_update_times_start;
    /**
     * Created by the admin openport command. The connectmaster command refuses to run while it is
     * still null, and Dispose closes its port.
     */
    PortMapper port_mapper;
    //stores all the world data
    public WorldNew world;
    //password for admins, and player to access admin abilities in professional client, eg save world
    public String password_admin = "password";
    //time since last update
    public float time_since_update = 0f;
    //time since last enemy spawn
    public float enemies_spawn_timer = 0f;
    //time since last live stock spawn
    public float livestock_spawn_timer = 0f;
    public int live_stock_chance = 100;
    public float cow_chance = 33;
    public int sheep_chance = 100;

    public float bugs_spawn_timer = 0f;
    public float trout_spawn_timer = 0f;

    public float water_physics_timer = 0f;
    /**
     * Loop flag for run. Dispose sets it, and run leaves the loop at its next check, after the
     * current Update and sleep.
     */
    public Boolean shutdown = false;
    /**
     * Time in milliseconds of the previous run iteration. It starts at 0, so the first delta
     * equals the whole epoch time; Update clamps that to 0.1 s.
     */
    public long last_time;
    public Boolean load_started = false;
    String world_name = "world1";

    /**
     * Message of the day. Update broadcasts it every motd_delay seconds, but only when
     * Game.IS_STANDALONE is set.
     */
    public String motd = "Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at gameforum.example/forum, so the game can continue to improve!";
    public float motd_timer = 0;
    public float motd_delay = 120f;

    public long perf_message_out_start = 0;
    public int perf_message_out_num_max = 0;
    public float perf_message_out_time_max = 0;

    /**
     * Ring index for the outgoing timing buffers. It is separate from perf_current because flushes
     * do not happen on every frame.
     */
    int perf_current_out = 0;
    /**
     * Number of queued messages visited by SendMessagesToPlayer's cleanup loop during one flush,
     * kept messages included. The value is stored in perf_message_out_nums.
     */
    int perf_out_messages_count = 0;

    public long perf_message_in_start = 0;
    public int perf_message_in_num_max = 0;
    public float perf_message_in_time_max = 0;

    public long perf_update_start = 0;
    /**
     * Stage names for GetPerfStats. Position i labels row i of the per-stage perf arrays, so this
     * list must stay aligned with the perf_update_* indexes.
     */
    public String per_updates_strings[] = {
        "perf_update_update_world_time",
        "perf_update_players",
        "perf_update_enemies",
        "perf_update_livestock",
        "perf_update_bugs",
        "perf_update_trout",
        "perf_update_collectables",
        "perf_update_projectiles",
        "perf_update_water",
        "perf_update_grass",
        "perf_update_trees",
        "perf_update_plr_new_chunk",
        "perf_update_players_conn_update",
        "perf_update_players_init_not_set",
        "perf_update_players_player_alive",
        "perf_update_players_player_dead",
        "perf_update_players_update_collect",
        "perf_update_players_check_collect "
    };


    /**
     * Row indexes into the per-stage perf arrays. Each must equal its name's position in
     * per_updates_strings, or the report labels the wrong timings.
     */
    int perf_update_update_world_time = 0;
    int perf_update_players = 1;
    int perf_update_enemies = 2;
    int perf_update_livestock = 3;
    int perf_update_bugs = 4;
    int perf_update_trout = 5;
    int perf_update_collectables = 6;
    int perf_update_projectiles = 7;
    int perf_update_water = 8;
    int perf_update_grass = 9;
    int perf_update_trees = 10;
    int perf_update_plr_new_chunk = 11;
    int perf_update_players_conn_update = 12;
    int perf_update_players_init_not_set = 13;
    int perf_update_players_player_alive = 14;
    int perf_update_players_player_dead = 15;
    int perf_update_players_update_collect = 16;
    int perf_update_players_check_collect = 17;

    /**
     * Length of every timing ring buffer; perf_current and perf_current_out wrap to 0 after slot
     * 99.
     */
    int perf_num_store = 100;
    int perf_current = 0;

    /**
     * World minute at the last hourly broadcast. Float.MIN_VALUE is the smallest positive float,
     * not a negative number, so resetting to it makes time_world - time_world_last_sent exceed 60
     * on the next Update whenever the world time is past minute 60. That forces an immediate
     * broadcast.
     */
    public float time_world_last_sent = Float.MIN_VALUE;
    public float time_world_last_chunk_updated = 0f;
    public final short chunk_update_delay = 60;
    public final short time_world_delay = 60;
    /**
     * World clock in minutes, from 0 to 1440. It starts at noon (720) and is replaced by the
     * loaded world's hour × 60 once loading finishes.
     */
    public float time_world = 12 * 60;
    public String console_output = "";

    public int STEP_TIME_PLAYER_UPDATE_MAX = 15;
    /**
     * Fixed physics step of 20 ms. STEP_TIME_S is therefore 0.02 s, the step passed to every
     * physics update in this class.
     */
    float STEP_TIME_MS = 20;
    int STEP_TIME_MS_INT = (int) STEP_TIME_MS;
    float STEP_TIME_S = STEP_TIME_MS / 1000; // 0.02seconds
    /**
     * Threshold for the tick accumulator: 1 / 20 = 0.05 s of real time per tick.
     */
    float STEP_SIZE = 1f / STEP_TIME_MS; // recipricol of the step time in ms
    float time_accumulator = 0;
    float time_delta = 0;
    /**
     * Nanosecond timestamps used only to advance tick_counter. Frame timers, spawn timers and the
     * world clock use the deltaTime argument of Update instead.
     */
    long time_now = TimeUtils.nanoTime();
    long time_old = time_now;
    /**
     * Count of 0.05 s ticks since start. It is passed to physics, timers and entity state
     * snapshots, and it is sent in the login packet.
     */
    public int tick_counter = 0;
    //bytes send and recieved for network performance
    public int bytes_sent = 0;
    public int bytes_rec = 0;
    //time game was started
    public long start_time = 0l;
    //timer so we know when one sec is up then reset the bytes to nothing
    public float byte_timer = 0;
    /**
     * Length in seconds of one byte-rate sampling window. bytes_sent_delay and bytes_rec_delay
     * collect the bytes sent and received within the current window.
     */
    public float byte_delay = 1f;
    public float bytes_sent_delay = 0f;
    public float bytes_rec_delay = 0f;
    /**
     * Peak and average rates in bytes per second, computed in Update at the end of each window.
     * The *_players fields hold how many players had avatars when each peak was set.
     */
    public float bytes_per_sec_sent_max = 0f;//max bytes sent by this server in 1 sec
    public float bytes_per_sec_rec_max = 0f;//max bytes recieving at server hosted on this comp
    public float bytes_per_sec_sent_max_players = 0f;
    public float bytes_per_sec_rec_max_players = 0f;
    public float bytes_per_sec_sent_av = 0f;//average sent
    public float bytes_per_sec_rec_av = 0f;//average rec
    public int max_players_in_game = 0;
    /**
     * Set by the master-server listener. It becomes true only after a GOOD registration response,
     * and the closepublic command clears it.
     */
    public Boolean public_server = false;
    /**
     * When true, the end of Update calls Crash.
     */
    public Boolean force_crash = false;

    Game game;

    public ArrayList<PlayerConnBase> player_conns;// each player will have their own object holding tehir connection details and will get the avatar via the id
    public ArrayList<Collectable> collectables;
    public ArrayList<Enemy> enemies;
    public ArrayList<LiveStock> live_stock;
    public ArrayList<Bug> bugs;
    public ArrayList<Trout> trouts;
    WaterProcessor water_processor;
    /**
     * Thread-safe hand-off from network threads to the update thread. It is drained completely at
     * the start of each Update.
     */
    public ConcurrentLinkedQueue<Message> server_message_queue;
    public ArrayList<Projectile> projectiles;

    /**
     * Hour of the local day when the server started, read through the deprecated Date.getHours.
     */
    public int start_date_hrs;// hour of the day the server was started
    Boolean create_new_world;//if we are creating a new world, or loading from file
    ClientScreen client_screen;

    /**
     * Builds an idle server without loading a world. world stays null until LoadWorld is called,
     * and IN_AddPlayer sleeps in 10 ms steps until it is set.
     */
    public ServerBase(Game game)
    {
        this.game = game;
        // Runs first so the timing ring buffers and the test overrides exist before anything
        // records a timing.
        BasicSetup();

        player_conns = new ArrayList<PlayerConnBase>();
        collectables = new ArrayList<Collectable>();
        enemies = new ArrayList<Enemy>();
        live_stock = new ArrayList<LiveStock>();
        bugs = new ArrayList<Bug>();
        trouts =new ArrayList<Trout>();
        water_processor = new WaterProcessor(this);
        server_message_queue = new ConcurrentLinkedQueue<Message>();
        projectiles = new ArrayList<Projectile>();
        // Saved characters and worlds are loaded only when no world is known yet. LoadWorld needs
        // that list to resolve Game.WORLD_SEL.
        if (game.SAVED_GAME_DATA.worlds.size() == 0)
        {
            game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
        }
        start_time = TimeUtils.nanoTime();
        start_date_hrs = (new Date()).getHours();
    }


    /**
     * Builds a server for a client screen and loads or creates the world immediately. The game
     * comes from the screen, and create_new_world chooses generation or loading.
     */
    public ServerBase(Boolean create_new_world,  ClientScreen client_screen)
    {
        this.game = client_screen.game;
        BasicSetup();

        player_conns = new ArrayList<PlayerConnBase>();
        collectables = new ArrayList<Collectable>();
        enemies = new ArrayList<Enemy>();
        live_stock = new ArrayList<LiveStock>();
        trouts =new ArrayList<Trout>();
        bugs = new ArrayList<Bug>();
        server_message_queue = new ConcurrentLinkedQueue<Message>();
        water_processor = new WaterProcessor(this);
        projectiles = new ArrayList<Projectile>();
        this.create_new_world = create_new_world;
        this.client_screen = client_screen;
        if (game.SAVED_GAME_DATA.worlds.size() == 0)
        {
            game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
        }

        // Loads or creates the world before start_time is taken. Regions may still be loading
        // afterwards, and Update waits for them.
        LoadWorld( create_new_world, client_screen);
        start_time = TimeUtils.nanoTime();
        start_date_hrs = (new Date()).getHours();
    }


    /**
     * Allocates the timing ring buffers, fills the 1-D ones with -1 as unwritten, and zeroes each
     * stage's start and maximum. It then applies the entity test overrides to the static spawn
     * settings.
     */
    public void BasicSetup()
    {
        perf_message_in_nums = new int[perf_num_store];
        perf_message_out_nums = new int[perf_num_store];
        perf_message_in_times = new float[perf_num_store];
        perf_message_out_times = new float[perf_num_store];
        perf_update_times = new float[perf_num_store];

        //init them all to -1 so we know what is not set
        for (int i=0;i<perf_num_store;i++)
        {
            perf_message_in_nums[i] = -1;
            perf_message_out_nums[i] = -1;
            perf_message_in_times[i] = -1;
            perf_message_out_times[i] = -1;
            perf_update_times[i] = -1;
        }

        // One timing row per entry in per_updates_strings, each with perf_num_store slots.
        perf_update_times_mult = new float[per_updates_strings.length][perf_num_store];
        perf_update_times_start = new long[per_updates_strings.length];
        perf_update_times_max = new float[per_updates_strings.length];
        for (int i=0;i<per_updates_strings.length;i++)
        {
            perf_update_times_start[i]=0;
            perf_update_times_max[i]=0;
            for (int ii=0;ii<per_updates_strings.length;ii++)
            {
                perf_update_times_mult[i][ii] =-1f;
            }
        }



        // The overrides write static caps, so they affect every ServerBase in the process and
        // persist after this object. DISABLE_ENTITIES zeroes all caps. Tar or bat testing keeps
        // one enemy per player with no spawn delay, and chicken testing allows one livestock per
        // player with no delay.
        if (DISABLE_ENTITIES)
        {
            enemies_max_per_player = 0;
            livestock_max_per_player = 0;
            bugs_max_per_player = 0;
            trout_max_per_player = 0;
        }
        else //TESTING ENTITIES
        if (TESTING_ENTITIES == TESTING_TAR || TESTING_ENTITIES == TESTING_BATS)
        {
            livestock_max_per_player = 0;
            bugs_max_per_player = 0;
            trout_max_per_player = 0;

            enemies_max_per_player = 1;
            enemies_spawn_delay = 0;
        }
        else if (TESTING_ENTITIES == TESTING_CHICKENS)
        {
            livestock_max_per_player = 1;
            livestock_spawn_delay = 0;
        }
    }

    public void PlayerAccepted()
    {
    }


    /**
     * Either generates world1 or loads the saved world selected by Game.WORLD_SEL. In both cases
     * Update checks world.loading and holds back the initial spawns until every region has
     * finished loading.
     */
    public void LoadWorld(Boolean create_new_world, ClientScreen client_screen)
    {
        if (client_screen != null)
        {
            // Marks the client screen as loading (state 1) while the world is built.
            client_screen.state = 1;
        }

        if (create_new_world)
        {
            LOG.d("SERVERBase: CREATING NEW WORLD ON SERVER!!!!");
            //creating a new world if set to create
            world_name = "world1";
            world_name.hashCode();
            // A random seed is drawn and logged, then replaced by 0, so every new world is
            // generated from seed 0.
            int seed = new Random().nextInt();
            LOG.d("SERVERBase: random seed: " + seed);
            seed = 0;
            LOG.d("SERVERBase: overriding seed with pre-defined seed: " + seed);

            world = new WorldNew(world_name);
            world.CreateWorld(seed);
        }
        else
        {
            // The world name is taken from the saved worlds list at index Game.WORLD_SEL, and
            // WorldNew.LoadWorld reads the rest.
            LOG.d("SERVERBase: Loading WORLD, name: " + game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name);
            world = new WorldNew( game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name );
            world.LoadWorld();
        }

    }

	/**
	 * Runs one server frame. It clamps deltaTime, finishes world loading, drains received
	 * messages, advances ticks and the clock, and steps players, entities, grass and trees. It
	 * then handles chunks, eating and hearthstones per player, broadcasts the MOTD and queued
	 * text, flushes the outgoing queues, and rolls the byte-rate and timing counters. Draining
	 * happens before the lock; everything from the player loop through SendOutUpdates runs inside
	 * one synchronized(player_conns) block.
	 */
	public void Update(float deltaTime)
	{
		// Caps frame time at 0.1 s so a stall, or the first call from run (which sees the whole
		// epoch as elapsed), cannot make timers and spawns jump.
		if (deltaTime > .1f)
			deltaTime = .1f;
 
		//NOTE: We do not do anything until the world has marged all the chunks together in the loading process
		if (world.loading == true)
			{
				//Once the world file is loaded, check whether any region is still loading
				if (world.loading_world_file == false)
					{
						// Assume loading is done, then set the flag back if any region still
						// reports loading. Returning there skips the entire frame, messages
						// included.
						world.loading = false;
						for (int i = 0; i < world.regions.size(); i++)
							{
								if (world.regions.get(i).loading == true)
									{
										world.loading = true;
										break;
									}
							}

						if (world.loading)
							return;
						
						LOG.d("ServerBase: World finished loading!!!! Time in hrs was set to: " + (int)world.time_world_hrs + ", world trees.size: "+ world.trees.size());
					}
					
				// Adopt the loaded world's hour as minutes (hour 14 gives 840). Resetting the
				// last-sent marker makes the next hourly check broadcast it.
				time_world = world.time_world_hrs * 60;
				LOG.d("Serverbase: TIme loaded from world as time: " + time_world);
		        time_world_last_sent = Float.MIN_VALUE;
		        
		        //Now send out all the initial spawn messages to all the players
				for (int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						// Players who joined during loading got only the login packet from
						// OUT_Login. Their items, trees, collectables and enemies are queued now,
						// and logged_in inside OUT_LoginSendSpawns keeps a connection from getting
						// a second copy.
						OUT_LoginSendSpawns(player_conn);
					}
				System.out.println("ServerBase: World still loading!!!!");
			}
		
		// Incoming stage: records the queue length before draining and the drain time in seconds,
		// and keeps the maximum of each.
		perf_message_in_start = System.currentTimeMillis();
		perf_message_in_nums[perf_current] = server_message_queue.size();
		if (perf_message_in_nums[perf_current] > perf_message_in_num_max)
			perf_message_in_num_max = perf_message_in_nums[perf_current];
		UpdateFromMessageQueue();
		perf_message_in_times[perf_current] = ((System.currentTimeMillis() - perf_message_in_start)/1000.0f);
		if (perf_message_in_times[perf_current] > perf_message_in_time_max)
			perf_message_in_time_max = perf_message_in_times[perf_current];
		
		perf_update_start = System.currentTimeMillis();
		
		perf_update_times_start[perf_update_update_world_time] = System.currentTimeMillis();
		time_now =  TimeUtils.nanoTime();
		// Nanoseconds are first divided to whole milliseconds in integer math, which drops
		// sub-millisecond parts: 123,456,789 ns becomes 123 ms, then 0.123 s.
		time_delta = ((time_now-time_old)/1000000)/1000f;
		time_old = time_now;
		
		//Note: Clamp the delta incase it ever gets too slow, to keep the updates running quick again
		if (time_delta > 0.5f)
			time_delta = 0.5f;
		// Fixed-step accumulator. Each whole STEP_SIZE adds one tick, and the remainder carries to
		// the next frame. With STEP_SIZE at 0.05 and a delta of 0.12, that is 2 ticks with 0.02
		// left over.
		time_accumulator += time_delta;
		while(time_accumulator >= STEP_SIZE) {
			tick_counter++;
			time_accumulator -= STEP_SIZE;
		}
		// The world clock advances by deltaTime, not by time_delta. Constants.TIME_DISABLED
		// freezes it.
		if (Constants.TIME_DISABLED == false)
			UpdateWorldTime(deltaTime);
		// Timing pattern repeated for every stage below. Elapsed milliseconds go into the stage's
		// row at slot perf_current, are converted to seconds, and raise the stage maximum when
		// larger.
		perf_update_times_mult[perf_update_update_world_time][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_update_world_time];
		perf_update_times_mult[perf_update_update_world_time][perf_current] = perf_update_times_mult[perf_update_update_world_time][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_update_world_time][perf_current] > perf_update_times_max[perf_update_update_world_time])
			perf_update_times_max[perf_update_update_world_time] = perf_update_times_mult[perf_update_update_world_time][perf_current];

		
		perf_update_times_start[perf_update_players] = System.currentTimeMillis();
		// This lock on player_conns stays held until after SendOutUpdates at the end of the frame.
		// IN_AddConnection, OUT_PlayerRemove and FindConnById on other threads wait for it, and
		// the byte-rate block re-enters it, which Java monitors allow.
		synchronized (player_conns) 
		{
			// Indexed loop over the live list. Adds and removals wait on the lock above, so the
			// indexes stay valid for the whole frame.
			for (int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					
					
					perf_update_times_start[perf_update_players_conn_update] = System.currentTimeMillis();
					perf_update_times_mult[perf_update_players_conn_update][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_conn_update];
					perf_update_times_mult[perf_update_players_conn_update][perf_current] = perf_update_times_mult[perf_update_players_conn_update][perf_current]/1000f;
					if (perf_update_times_mult[perf_update_players_conn_update][perf_current] > perf_update_times_max[perf_update_players_conn_update])
						perf_update_times_max[perf_update_players_conn_update] = perf_update_times_mult[perf_update_players_conn_update][perf_current];

					
					
					// A connection without a player is still joining and is skipped by the whole
					// player stage.
					PlayerNew player = player_conn.player;
					
					if (player != null)
						{
							perf_update_times_start[perf_update_players_init_not_set] = System.currentTimeMillis();
							
							//TODO: Later just make sure this is after sending all the basic things to the player,
							//&& when the player has loaded the primary world resources such as water, grass, etc.
							if (player.initial_set == false)
								{
									LOG.d("Serverbase:OUT_Login sending out all the basic things to the player, num trees: " + world.trees.size());
									// On the first frame with a player, the login packet is sent
									// once (plus the spawns, if the world is loaded). initial_set
									// is then marked so the login is not repeated.
									OUT_Login(player_conn);
									player.initial_set = true;
								}
							perf_update_times_mult[perf_update_players_init_not_set][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_init_not_set];
							perf_update_times_mult[perf_update_players_init_not_set][perf_current] = perf_update_times_mult[perf_update_players_init_not_set][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_init_not_set][perf_current] > perf_update_times_max[perf_update_players_init_not_set])
								perf_update_times_max[perf_update_players_init_not_set] = perf_update_times_mult[perf_update_players_init_not_set][perf_current];


							// A player above 1 health is simulated from client input; at 1 or
							// below the player is treated as dead and only runs the respawn timer.
							if (player.health > 1)
								{
									
									perf_update_times_start[perf_update_players_player_alive] = System.currentTimeMillis();
									
									
									//Update timers; the second arg is false on the server
									player.UpdateTimers(deltaTime, false, tick_counter, client_screen);

									//Set the entities the player collides with on the server
									player.SetEntitiesForCollisionServer(enemies, player_conns);

									//Update the player on the server from client input and the server entities
									player.UpdateOnServerWithClientAuth(deltaTime, enemies, live_stock, bugs, player_conns, collectables);

									//Note: put the last pushed x into vel, so friction slows it down
									if (player.pushed_x != 0)
										{
											// The push overwrites the horizontal velocity rather
											// than adding to it, so the physics step starts from
											// the push alone.
											player.vel.x = player.pushed_x;
										}
									
									//Run the physics step for the player
									player.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);

									//Reset the pushed x, this way we only push in this direction for 1 frame
									player.pushed_x = 0;

									// Set again on every alive frame; the dead branch clears it on
									// its first frame.
									player.dead_new = true;

									perf_update_times_mult[perf_update_players_player_alive][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_alive];
									perf_update_times_mult[perf_update_players_player_alive][perf_current] = perf_update_times_mult[perf_update_players_player_alive][perf_current]/1000f;
									if (perf_update_times_mult[perf_update_players_player_alive][perf_current] > perf_update_times_max[perf_update_players_player_alive])
										perf_update_times_max[perf_update_players_player_alive] = perf_update_times_mult[perf_update_players_player_alive][perf_current];

								}
							else 
								{
									perf_update_times_start[perf_update_players_player_dead] = System.currentTimeMillis();
									if (player.dead_new == true)
										{
											player.dead_new = false;
										}

									// Dead time counts in frame seconds. Once it passes
									// dead_delay, the player respawns with full health, hunger and
									// breath and zero velocity.
									player.dead_timer += deltaTime;
									
									if (player.dead_timer > player.dead_delay)
										{
											//TODO: Later: Add other spawn points like beds, etc
											
											player.state = PlayerNew.IDLE;
											
											//Note: Insure we do not spawn inside a block the user placed
											Vector2Int spawn_pos = GetEmptyY(world.spawn_x, world.spawn_y);
											// The world spawn is re-checked with GetEmptyY and
											// saved back. The player, however, is moved to their
											// own spawn_x and spawn_y, which may be a bed chosen
											// through SPAWN_SET or found in IN_AddPlayer.
											world.spawn_x = spawn_pos.x;
											world.spawn_y = spawn_pos.y;
											
											player.x = player.spawn_x;
											player.y = player.spawn_y;
											
											//Reset the vel after the death too
											player.vel.x = 0;
											player.vel.y = 0;
											
											player.health = player.health_max;
											player.hunger = player.hunger_max;
											player.breath = player.breath_max;
											player.dead_timer = 0;
											// Reset to -1 here and after a hearthstone teleport,
											// the two places where the server moves the player
											// without physics.
											player.fall_dam_last_y = -1f;
											
											player.collision_B = false;
											player.action = false;
											LOG.d("ServerBase: Update: re-spawning player!!!, player.y: " + player.y + ", player.fall_dam_last_y: " + player.fall_dam_last_y);
											if (player.user_commands.size() > 0)
												{
													LOG.d("ServerBase:player dead, user command: " + player.user_commands.get(0).y + ", but player current y: " + player.y);
												}
											
											// Because the position changed on the server, the
											// owning client gets a teleport message; only this
											// connection's queue receives it.
											Networking.NetPlayerTeleport teleport = new Networking.NetPlayerTeleport(player.id, player.x, player.y);
											player_conn.messages.add(teleport);
										}

									
									//Always clear user command when dead incase some are in here
									player.user_commands.clear();

									perf_update_times_mult[perf_update_players_player_dead][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_dead];
									perf_update_times_mult[perf_update_players_player_dead][perf_current] = perf_update_times_mult[perf_update_players_player_dead][perf_current]/1000f;
									if (perf_update_times_mult[perf_update_players_player_dead][perf_current] > perf_update_times_max[perf_update_players_player_dead])
										perf_update_times_max[perf_update_players_player_dead] = perf_update_times_mult[perf_update_players_player_dead][perf_current];

								}
							
							//Note: Update the player's collect area box
							//Note: this is just for the server
							perf_update_times_start[perf_update_players_update_collect] = System.currentTimeMillis();
							player.UpdateCollectableBox();
							perf_update_times_mult[perf_update_players_update_collect][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_update_collect];
							perf_update_times_mult[perf_update_players_update_collect][perf_current] = perf_update_times_mult[perf_update_players_update_collect][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_update_collect][perf_current] > perf_update_times_max[perf_update_players_update_collect])
								perf_update_times_max[perf_update_players_update_collect] = perf_update_times_mult[perf_update_players_update_collect][perf_current];

						
							//Note: check for collectables that should go into his inventory
							perf_update_times_start[perf_update_players_check_collect] = System.currentTimeMillis();
							// Pickup check. A collectable whose centre lies inside the player's
							// collect box is removed from the server list and announced to every
							// connection with the collecting player's id.
							for (Iterator<Collectable> iter = collectables.iterator(); iter.hasNext();)
								{
									Collectable collectable = iter.next();
									
									// Collectables still flagged invulnerable, such as fresh
									// drops, cannot be picked up yet.
									if (collectable.invulnerable == true)
										continue;
									Networking.NetCollectableCollected message;
									int j;
									if (player.rect_collect_area.contains((collectable.x + (collectable.width * 0.5f)), collectable.y + (collectable.height * 0.5f)))
										{
											//Send special message that this thing is gone to all clients, so they can play the animation, etc
											message = new Networking.NetCollectableCollected (collectable.id, player.id);
											for (j = 0; j < player_conns.size(); j++)
												{
													PlayerConnBase player_conn2 = player_conns.get(j);
													player_conn2.AddNetMessage(message);
												}
											
											iter.remove();
										}
									
									//Note, if we are a wrap around, it will never collide, so add width to it also.
									if (player.rect_collect_area.x + player.rect_collect_area.width > WorldNew.WIDTH_PX)
										{
											// The world wraps horizontally, so when the collect
											// box runs past WIDTH_PX the collectable is also
											// tested shifted right by WIDTH_PX. A collectable
											// centred at x = 10 is then found by a box spanning
											// WIDTH_PX - 20 to WIDTH_PX + 40.
											if (player.rect_collect_area.contains(collectable.x + (collectable.width * 0.5f) + WorldNew.WIDTH_PX, collectable.y + (collectable.height * 0.5f)))
												{
													//Send special message that this thing is gone to all clients, so they can play the animation,  etc
													message = new Networking.NetCollectableCollected (collectable.id, player.id);
													for (j = 0; j < player_conns.size(); j++)
														{
															PlayerConnBase player_conn2 = player_conns.get(j);
															player_conn2.AddNetMessage(message);
														}
													
													iter.remove();
												}
											
										}
									
								}
							perf_update_times_mult[perf_update_players_check_collect][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_check_collect];
							perf_update_times_mult[perf_update_players_check_collect][perf_current] = perf_update_times_mult[perf_update_players_check_collect][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_check_collect][perf_current] > perf_update_times_max[perf_update_players_check_collect])
								perf_update_times_max[perf_update_players_check_collect] = perf_update_times_mult[perf_update_players_check_collect][perf_current];
				
						}
				}
		perf_update_times_mult[perf_update_players][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players];
		perf_update_times_mult[perf_update_players][perf_current] = perf_update_times_mult[perf_update_players][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_players][perf_current] > perf_update_times_max[perf_update_players])
			perf_update_times_max[perf_update_players] = perf_update_times_mult[perf_update_players][perf_current];

		perf_update_times_start[perf_update_enemies] = System.currentTimeMillis();
		// Entity stages run in this fixed order every frame. Each may queue spawn, update and
		// removal messages, which SendOutUpdates sends once its interval has passed.
		UpdateEnemies(deltaTime);
		perf_update_times_mult[perf_update_enemies][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_enemies];
		perf_update_times_mult[perf_update_enemies][perf_current] = perf_update_times_mult[perf_update_enemies][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_enemies][perf_current] > perf_update_times_max[perf_update_enemies])
			perf_update_times_max[perf_update_enemies] = perf_update_times_mult[perf_update_enemies][perf_current];

		perf_update_times_start[perf_update_livestock] = System.currentTimeMillis();
		UpdateLiveStock(deltaTime);
		perf_update_times_mult[perf_update_livestock][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_livestock];
		perf_update_times_mult[perf_update_livestock][perf_current] = perf_update_times_mult[perf_update_livestock][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_livestock][perf_current] > perf_update_times_max[perf_update_livestock])
			perf_update_times_max[perf_update_livestock] = perf_update_times_mult[perf_update_livestock][perf_current];

		perf_update_times_start[perf_update_bugs] = System.currentTimeMillis();
		UpdateBugs(deltaTime);
		perf_update_times_mult[perf_update_bugs][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_bugs];
		perf_update_times_mult[perf_update_bugs][perf_current] = perf_update_times_mult[perf_update_bugs][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_bugs][perf_current] > perf_update_times_max[perf_update_bugs])
			perf_update_times_max[perf_update_bugs] = perf_update_times_mult[perf_update_bugs][perf_current];

		
		perf_update_times_start[perf_update_trout] = System.currentTimeMillis();
		UpdateTrouts(deltaTime);
		perf_update_times_mult[perf_update_trout][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_trout];
		perf_update_times_mult[perf_update_trout][perf_current] = perf_update_times_mult[perf_update_trout][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_trout][perf_current] > perf_update_times_max[perf_update_trout])
			perf_update_times_max[perf_update_trout] = perf_update_times_mult[perf_update_trout][perf_current];

		perf_update_times_start[perf_update_collectables] = System.currentTimeMillis();
		UpdateCollectables(deltaTime);
		perf_update_times_mult[perf_update_collectables][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_collectables];
		perf_update_times_mult[perf_update_collectables][perf_current] = perf_update_times_mult[perf_update_collectables][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_collectables][perf_current] > perf_update_times_max[perf_update_collectables])
			perf_update_times_max[perf_update_collectables] = perf_update_times_mult[perf_update_collectables][perf_current];

		
		perf_update_times_start[perf_update_projectiles] = System.currentTimeMillis();
		UpdateProjectiles(deltaTime);
		perf_update_times_mult[perf_update_projectiles][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_projectiles];
		perf_update_times_mult[perf_update_projectiles][perf_current] = perf_update_times_mult[perf_update_projectiles][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_projectiles][perf_current] > perf_update_times_max[perf_update_projectiles])
			perf_update_times_max[perf_update_projectiles] = perf_update_times_mult[perf_update_projectiles][perf_current];

		
		perf_update_times_start[perf_update_water] = System.currentTimeMillis();
		UpdateWater(deltaTime);
		perf_update_times_mult[perf_update_water][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_water];
		perf_update_times_mult[perf_update_water][perf_current] = perf_update_times_mult[perf_update_water][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_water][perf_current] > perf_update_times_max[perf_update_water])
			perf_update_times_max[perf_update_water] = perf_update_times_mult[perf_update_water][perf_current];

		perf_update_times_start[perf_update_grass] = System.currentTimeMillis();
		UpdateGrass(deltaTime);
		perf_update_times_mult[perf_update_grass][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_grass];
		perf_update_times_mult[perf_update_grass][perf_current] = perf_update_times_mult[perf_update_grass][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_grass][perf_current] > perf_update_times_max[perf_update_grass])
			perf_update_times_max[perf_update_grass] = perf_update_times_mult[perf_update_grass][perf_current];

		perf_update_times_start[perf_update_trees] = System.currentTimeMillis();
		// every game hour, send out the current time and update the trees
		if (time_world - time_world_last_sent > 60)
			{
				LOG.d("ServerBase: Sending out current time time world was: " + time_world);
				// Minutes are truncated to whole hours, so 750 minutes gives hour 12. Each
				// connection also records the hour it was last sent.
				world.time_world_hrs = (byte)(time_world/60f);
				LOG.d("ServerBase: Sending out current time in hours: " + (int)world.time_world_hrs + " (mins: " + time_world+ ")");
				for (int i = 0; i < player_conns.size(); i++)
					{
						player_conns.get(i).messages.add(new NetWorldTime(world.time_world_hrs));
						player_conns.get(i).time_world_hrs = world.time_world_hrs;
					}
				// The marker moves to the current minute, so the next broadcast comes 60 world
				// minutes later. UpdateWorldTime shifts the marker when the clock wraps at
				// midnight.
				time_world_last_sent = time_world;

				//Also update the trees
				UpdateTrees();
			}
		perf_update_times_mult[perf_update_trees][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_trees];
		perf_update_times_mult[perf_update_trees][perf_current] = perf_update_times_mult[perf_update_trees][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_trees][perf_current] > perf_update_times_max[perf_update_trees])
			perf_update_times_max[perf_update_trees] = perf_update_times_mult[perf_update_trees][perf_current];

		perf_update_times_start[perf_update_plr_new_chunk] = System.currentTimeMillis();
		// The profiler label brackets the per-player chunk, eating and hearthstone work below.
		PerformanceProfiler.Start("SvrUpPlyrNewChnk");
		for (int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				// For each player: fetch new chunks when CheckIfMaybeNeedChunk asks for them, then
				// handle eating and, on paid connections, the hearthstone.
				if (player != null)
					{
						
						//Update what chunks the player needs in the grid, and any out or need loaded
						if (player.CheckIfMaybeNeedChunk())
							player_conn.GrabNewChunks(world, this);

						
						//Eating / using the held item
						player.eaten_last_timer += deltaTime;
						// Using a held item needs the action flag and eaten_delay seconds since
						// the last use. Every consuming branch resets eaten_last_timer to 0, which
						// limits use to one item per eaten_delay.
						if (player.action == true && player.eaten_last_timer > player.eaten_delay)
							{
								// Each branch queues a NetInventoryRemove for one of the held
								// item. For fruit and bottles it also queues a NetInventoryAdd
								// that returns the seed or the empty bottle, so the client's
								// inventory changes through these two messages.
								if (player.item_held.id == Item.ItemType.TREE_FRUIT_CHERRY.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_CHERRY.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
										
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_CHERRY.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_FRUIT_POPLAR.id)
									{
										// Poplar fruit is the only branch in this chain that
										// changes a stat on the server: it restores full health.
										player.health = player.health_max;
	
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_POPLAR.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_POPLAR.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_FRUIT_WALNUT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_WALNUT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_WALNUT.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.PLANT_TOMATO_FRUIT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.PLANT_TOMATO_FRUIT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.PLANT_TOMATO_SEED.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_CACTUS_FRUIT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_CACTUS_FRUIT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_CACTUS_SEED.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_SM.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_SM.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_FALL_DAMAGE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_FALL_DAMAGE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_REGEN.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_REGEN.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								
								else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
	
									}
								else if (player.item_held.id == Item.ItemType.MEAT_TROUT_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_TROUT_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
	
									}	
								else if (player.item_held.id == Item.ItemType.MEAT_COW_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount

										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);

										player.eaten_last_timer = 0;
									}									
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_MILK.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_MILK.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
									}					
								
								else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id)
									{
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
									}	
								
								//Note: Eat all food types that should regen if they have that category set
								else if (player.item_held.food_regen_only == true)
									{
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(player.item_held.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
									}
								
							}
								
						//TODO: Check for users using the home brew in the future, so they must quit the game and re-load to get home
						if (player_conn.paid_version == true)
							{
								//==============================================
								//Hearth Stone Update
								//----------------------------------------------
								if (player.hearth_stone_timer <= player.hearth_stone_cooldown)
									player.hearth_stone_timer += deltaTime;

								// The teleport needs the cooldown to have passed, the action flag
								// set and BACKER_HEARTHSTONE held. The animation timer advances
								// only on frames where all three hold, is not reset when they
								// lapse, and must pass its own delay before the move happens.
								if (player.hearth_stone_timer > player.hearth_stone_cooldown && player.action == true && player.item_held.id == Item.ItemType.BACKER_HEARTHSTONE.id)
									{
										//Wait out the teleport animation delay
										if (player.hearth_stone_anim_timer <= player.hearth_stone_anim_delay)
											player.hearth_stone_anim_timer += deltaTime;

										if (player.hearth_stone_anim_timer > player.hearth_stone_anim_delay)
										{
											//Area around the spawn point
											Rectangle2 rect = new Rectangle2(player.spawn_x - 960f, player.spawn_y - 600f, 1920f, 1200f);

											// The area is 1920 by 1200 px centred on the player's
											// spawn. Worked case: used 2000 px from spawn, the
											// player is outside, so that spot is saved and they go
											// to spawn. Used again near spawn, the saved spot is
											// outside the area, so they return to it.
											if (rect.ContainsOverBorder2((player.x+(player.width*0.5f)), player.y+(player.height*0.5f)))
												{
													// A saved position of (0, 0) means none is stored
													// yet. The first use near spawn therefore stores the
													// current spot and moves the player to the spawn.
													if (player.hearth_stone_prev_x == 0 && player.hearth_stone_prev_y == 0)
														{
															player.hearth_stone_prev_x = player.x;
															player.hearth_stone_prev_y = player.y;
															player.x = player.spawn_x;
															player.y = player.spawn_y;
														}
													else
														{
															//The last position is also near the spawn, so go to spawn
															if (rect.ContainsOverBorder2(player.hearth_stone_prev_x, player.hearth_stone_prev_y))
																{
																	player.x = player.spawn_x;
																	player.y = player.spawn_y;
																}
															//Teleport back to last position
															else
																{
																	player.x = player.hearth_stone_prev_x;
																	player.y = player.hearth_stone_prev_y;
																}
														}
													
												}
											else
												{
													//Away from spawn: remember where we were, then go to spawn
													player.hearth_stone_prev_x = player.x;
													player.hearth_stone_prev_y = player.y;
													
													player.x = player.spawn_x;
													player.y = player.spawn_y;
												}
											
											// After any hearthstone move, fall tracking and both
											// timers are cleared, the state is set to TELEPORTED,
											// and the owner gets a teleport message.
											player.fall_dam_last_y = -1f;
											player.hearth_stone_anim_timer = 0;
											player.hearth_stone_timer = 0;
											
											player.state = PlayerNew.TELEPORTED;
										
											Networking.NetPlayerTeleport teleport = new Networking.NetPlayerTeleport(player.id, player.x, player.y);
											player_conn.messages.add(teleport);
											
											LOG.d("ServerBase: PlayerNew conn is paid version and teleporting back to spawn!!!");
										}
									}
							}

					}
			}
		PerformanceProfiler.Stop("SvrUpPlyrNewChnk");
		perf_update_times_mult[perf_update_plr_new_chunk][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_plr_new_chunk];
		perf_update_times_mult[perf_update_plr_new_chunk][perf_current] = perf_update_times_mult[perf_update_plr_new_chunk][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_plr_new_chunk][perf_current] > perf_update_times_max[perf_update_plr_new_chunk])
			perf_update_times_max[perf_update_plr_new_chunk] = perf_update_times_mult[perf_update_plr_new_chunk][perf_current];

		//Timely drop the MOTD from here
		if (Game.IS_STANDALONE)
			{
				// The MOTD timer runs on frame time. Every motd_delay seconds (120), one NetText2
				// goes to every connection, including ones still joining.
				motd_timer += deltaTime;
				if (motd_timer > motd_delay)
					{
						motd_timer = 0;
						NetText2 message = new NetText2(motd, -1);
						for (int i = 0; i < player_conns.size(); i++)
						{
							PlayerConnBase player_conn = player_conns.get(i);
							player_conn.AddNetMessage(message);
						}
					}
			}
		
		//Send the queued text message to the connection waiting for it
		if (ServerBase.incoming_message_set == true && conn_icnomming_messages != null)
			{
				// Text placed in incoming_message goes to the connection recorded by openport.
				// Both static fields are then cleared so the text is sent once.
				NetText2 text = new NetText2(ServerBase.incoming_message, -1);
				conn_icnomming_messages.AddNetMessage(text);

				ServerBase.incoming_message = "";
				ServerBase.incoming_message_set = false;
			}
	
		// Total update time is measured before the flush; outgoing time is tracked separately
		// inside SendOutUpdates.
		perf_update_times[perf_current] = System.currentTimeMillis() - perf_update_start;
		perf_update_times[perf_current] = perf_update_times[perf_current]/1000f;
		if (perf_update_times[perf_current] > perf_update_time_max)
			perf_update_time_max = perf_update_times[perf_current];
		
		// The flush runs last and inside the player_conns lock, so every message queued this frame
		// can go out if the send interval has passed.
		SendOutUpdates(deltaTime);
		}

		//Track the bytes sent and received per second
		if (Game.TRACK_BYTES)
			{
				// Byte-rate sampling per byte_delay window. Each rate is the window's bytes
				// divided by its elapsed time, and a new peak also records how many players had
				// avatars. Windows with no traffic in either direction leave the peaks and
				// averages untouched.
				byte_timer += deltaTime;
				if (byte_timer > byte_delay)
					{
						if (bytes_sent_delay != 0 || bytes_rec_delay != 0)
							{
								float bytes_per_sec_sent = bytes_sent_delay / byte_timer;
								float bytes_per_sec_rec = bytes_rec_delay / byte_timer;
								int count;
								if (bytes_per_sec_sent > bytes_per_sec_sent_max)
									{
										bytes_per_sec_sent_max = bytes_per_sec_sent;
										count = 0;
										synchronized (player_conns)
										{
											for (int i = 0; i < player_conns.size(); i++)
												{
													if (player_conns.get(i).player != null)
														count++;
												}
										}
										bytes_per_sec_sent_max_players = count;
									}
								if (bytes_per_sec_rec > bytes_per_sec_rec_max)
									{
										bytes_per_sec_rec_max = bytes_per_sec_rec;
										count = 0;
										synchronized (player_conns)
										{
											for (int i = 0; i < player_conns.size(); i++)
												{
													if (player_conns.get(i).player != null)
														count++;
												}
										}
										bytes_per_sec_rec_max_players = count;
									}
								//Average with the previous value
								if (bytes_per_sec_sent_av == 0)
									{
										bytes_per_sec_sent_av = bytes_per_sec_sent;
										bytes_per_sec_rec_av = bytes_per_sec_rec;
									}
								else
									{
										// Running average that gives the old average and the new
										// sample equal weight: an average of 1000 and a sample of
										// 3000 bytes/s gives 2000.
										bytes_per_sec_sent_av = (bytes_per_sec_sent_av + bytes_per_sec_sent)/2f;
										bytes_per_sec_rec_av = (bytes_per_sec_rec_av + bytes_per_sec_rec)/2f;
									}
							}
						bytes_sent_delay = 0;
						bytes_rec_delay = 0;
						byte_timer = 0;
					}
			}

		// Advances the shared ring slot for all per-frame timing buffers, wrapping after
		// perf_num_store samples.
		perf_current++;
		if (perf_current > perf_num_store - 1)
			perf_current = 0;

		// Crash is reached only through the force_crash flag.
		if (force_crash == true)
			Crash();
	}

    /**
     * Drains everything queued so far, on the update thread; poll returns null once the queue is
     * empty. Buffers that network threads add while draining are handled in the same call.
     */
    public void UpdateFromMessageQueue(){
        while(true){
            Message new_m = server_message_queue.poll();
            if(new_m==null){
                return;
            }
            // One buffer can hold several messages, which IN_HandleByteBuffer parses in order.
            IN_HandleByteBuffer(new_m.message, new_m.conn_id);
        }
    }

    /**
     * Steps every collectable through physics and its timers, and removes it once age exceeds
     * max_age. Iterating indexes from the end keeps remove(i) from shifting entries not yet
     * visited.
     */
    public void UpdateCollectables(float delta){
        for(int i = collectables.size()-1;i>-1;i--) {
            collectables.get(i).UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S,world.chunks_in_grid, true,
                    world.items_world);
            collectables.get(i).UpdateTimers(delta,true, tick_counter);
            if(collectables.get(i).age>collectables.get(i).max_age){
                collectables.remove(i);
            }
        }

    }

    /**
     * Steps every projectile. One that has stopped horizontally while colliding waits remove_delay
     * seconds, then is replaced by an invulnerable, motionless collectable of its item type facing
     * the same way. Reverse index order keeps removal by index valid.
     */
    public void UpdateProjectiles(float delta){
        for(int i = projectiles.size()-1;i>-1;i--) {
                Projectile projectile = projectiles.get(i);
                projectile.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S,world.chunks_in_grid, true, world.items_world);
                projectile.UpdateTimers(delta,true, tick_counter);
                projectile.GetAngleVel(delta);
                // remove_timer grows only on frames where the projectile is stuck, and nothing
                // here resets it when it moves again.
                if(projectile.vel.x == 0 && projectile.collision_B){
                    projectile.remove_timer+=delta;
                    if(projectile.remove_timer>projectile.remove_delay) {
                        //tell players to remove this projectile and spawn a collectable in its place
                        Networking.NetProjectileRemove rem_p = new Networking.NetProjectileRemove(projectile.id,projectile.owner_id);
                        Collectable new_col_arrow = new Collectable(projectile.x,projectile.y, projectile.GetItemType(),
                                (short)1, FindUniqueCollectableID(),false);
                        new_col_arrow.SetInvulnerable();
                        new_col_arrow.vel.x = 0;
                        new_col_arrow.vel.y = 0;
                        new_col_arrow.dir = projectile.dir;
                        collectables.add(new_col_arrow);
                        // The spawn message also carries the projectile's angle, cast to a short,
                        // so clients get the landed item's angle along with its position.
                        Networking.NetCollectableSpawn col_s = new Networking.NetCollectableSpawn(new_col_arrow.item_type.id,
                                (short)new_col_arrow.vel.x, new_col_arrow.count,
                                (int)new_col_arrow.x,(int)new_col_arrow.y,new_col_arrow.id,
                                (short)projectile.angle);
                        for(int j = 0; j< player_conns.size();j++){
                            // Only connections with a player get these. Both messages go straight
                            // onto the queue, with the removal ahead of the spawn.
                            if(player_conns.get(j).player!=null) {
                                player_conns.get(j).messages.add(rem_p);
                                player_conns.get(j).messages.add(col_s);
                            }
                        }
                        projectiles.remove(i);
                    }
                }
        }
    }

    public void UpdateWater(float delta){
    }

    /**
     * Every Chunk.GRASS_DELAY seconds, it collects each chunk near any player once and runs the
     * grass passes on them. The timer lives statically on Chunk, so all servers in the process
     * share it.
     */
    public void UpdateGrass(float delta){
        Chunk.GRASS_TIMER += delta;
        if(Chunk.GRASS_TIMER>Chunk.GRASS_DELAY) {
            Chunk.GRASS_TIMER = 0;
            ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
            for(int i = 0; i< player_conns.size();i++){
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if(player!=null){
                    // 64*30 = 1920 px to each side and 1320 px up and down, giving a 3840 by 2640
                    // px rectangle centred on the player.
                    ArrayList<Vector2Int> chunks_needed_pos = world.GetChunksABSRectForRect(
                            new Rectangle2(player.x -64*30,player.y-1320,64*30*2,1320*2));
                    //see if we already have the chunk
                    for(int j = 0; j<chunks_needed_pos.size();j++){
                        Boolean chunk_exists = false;
                        // Linear check against chunks already collected, so players whose areas
                        // overlap add each chunk only once.
                        for(int k = 0 ; k < chunks_active.size() && !chunk_exists; k++){
                            if(chunks_active.get(k).EqualsAbs(chunks_needed_pos.get(j))){
                                chunk_exists = true;
                            }
                        }
                        if(!chunk_exists){
                            Region reg_chunk = world.GetRegFromAbs(chunks_needed_pos.get(j).x,chunks_needed_pos.get(j).y);
                            // Missing regions or chunks are skipped for this round.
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
            // Two passes over the same list: every chunk runs GrassUpdateFindValid before any runs
            // GrassUpdateComplete, which is given player_conns.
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

    /**
     * Accumulates frame time and flushes the queues only every Networking.SERVER_DELAY_SEND_OUT
     * seconds; between flushes, messages pile up per connection. Connections without a player are
     * skipped, so anything queued for them waits until they join.
     */
    public void SendOutUpdates(float all_time_elapased_server){
        time_since_update += all_time_elapased_server;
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
        // Outgoing timings use their own ring index, perf_current_out, because flushes do not
        // happen on every frame.
        perf_message_out_times[perf_current_out] =  (float)(System.currentTimeMillis()-perf_message_out_start)/(float)1000;
        if(perf_message_out_times[perf_current_out]>perf_message_out_time_max)
            perf_message_out_time_max = perf_message_out_times[perf_current_out];
        perf_message_out_nums[perf_current_out] =  perf_out_messages_count;
        if(perf_message_out_nums[perf_current_out]>perf_message_out_num_max)
            perf_message_out_num_max = perf_message_out_nums[perf_current_out];

        perf_current_out++;
        if(perf_current_out>perf_num_store-1)
            perf_current_out = 0;

        // The accumulator is reset to 0 rather than reduced by the interval, so leftover time is
        // dropped at each flush.
        time_since_update = 0;
    }

    /**
     * Packs as many queued messages as fit under MAX_BUFFER_SIZE into one byte array, in queue
     * order, and sends it. With a limit of 1000, messages of 400, 500 and 200 bytes pack the first
     * two (900). The third would reach 1100, so selection stops and it waits for the next flush.
     */
    public void SendMessagesToPlayer(PlayerConnBase player_conn, float elapsed){
        int total_bytes = 0;
        ArrayList<Networking.NetWorkGenMessage> messages = player_conn.messages;

        if(messages.size()>0){

            //we use this array to keep track of the messages we add into the byte array to remove them from messages array below
            ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>();

            //add messages that aren't currently waiting for transmission to byte array
            for(int i = 0; i<messages.size();i++){
                Networking.NetWorkGenMessage m = messages.get(i);
                // State 1 means sent and awaiting confirmation; every other state can be packed.
                if (m.state != 1) {
                    // Serialization is done only when needed. Handlers that relay a parsed message
                    // call GetByteArray first, so their byte_array is already set.
                    if(m.byte_array==null){
                        m.GetByteArray();
                    }
                    // The total must stay strictly below the limit. Selection stops at the first
                    // message that does not fit, preserving order, instead of skipping ahead to
                    // smaller messages.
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

            byte[] byte_array = new byte[total_bytes];
            int position = 0;
            for(int i = 0; i<messages_to_be_sent.size();i++){
                // After copying, a WAIT_TYPE 0 message is set to state 2 and removed below, while
                // a WAIT_TYPE 1 message is set to state 1 and stays queued until confirmed.
                Networking.NetWorkGenMessage m = messages.get(messages_to_be_sent.get(i));
                message_last_sent = m;
                LOG.d("ServerBase: Update: packing message of type: "+Networking.GetName(m.message_type) +
                        ", byte array: " + m.byte_array
                        +", message id: "+m.id_message
                        +", message length: "+m.byte_array.length
                        +", to conn id: "+player_conn.id);

                // These two branches only decode a copy of the message for the debug log; they do
                // not change what is sent.
                if(m.message_type == Networking.PLAYER_UPDATE_FROM_SERVER){//player update from server
                    Networking.NetPlayerUpdateFromServer new_test = new Networking.NetPlayerUpdateFromServer();
                    new_test.SetByteArray(m.byte_array);
                    LOG.d("ServerBase: Update: unpacking same message of type: "
                            +Networking.GetName(new_test.message_type)
                            +", byte array: " + new_test.byte_array+", message id: "+new_test.id_message);
                }else if(m.message_type == Networking.TRANSMIT_CHUNK){//transmit chunk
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
                // Backward removal keeps the indexes valid. The perf counter counts every message
                // visited here, including those left in the queue.
                perf_out_messages_count++;
                Networking.NetWorkGenMessage m = messages.get(i);
                if(m.state==2)
                    messages.remove(i);
            }

            // Bytes are only counted when Game.TRACK_BYTES is on.
            if(byte_array.length>0) {
                if (Game.TRACK_BYTES){
                    bytes_sent += byte_array.length;
                    bytes_sent_delay += byte_array.length;
                }
                //send byte array to player
                if(byte_array.length >Networking.MAX_BUFFER_SIZE){
                    // Selection keeps the packed total strictly below the limit, so this throw
                    // does not fire for arrays built above.
                    LOG.d("ServerBase: MAJOR ERROR, trying to send a byte array over the max size!!!! WTF? size: "+byte_array.length);
                    throw new RuntimeException("ServerBase: Trying to send byte array over the max size, size: "
                            +byte_array.length+", type: "+ Networking.GetName(message_last_sent.message_type));
                }
                // Hands the packed buffer to the transport hook; the base OUT_SendMessage only
                // logs.
                OUT_SendMessage(byte_array, player_conn);
            }
        }
    }

    /**
     * Adds one world minute per second of frame time and wraps to 0 once the clock passes 1440
     * minutes (24 hours).
     */
    public void UpdateWorldTime(float game_time_elapsed){
        //advance the world clock, wrapping around at the end of the day
        time_world += game_time_elapsed * 1;

        if(time_world>1440) {
            LOG.d("ServerBase:, time over max time ,resetting to zero, and we added how much to it: "+game_time_elapsed * 1
                    +", deltatime: "+game_time_elapsed);
            // Shifts the last-sent marker by the same amount, so hourly broadcasts keep their
            // spacing across midnight. A last send at 1410 with the time at 1440.5 leaves a marker
            // of -30.5 at time 0, so the next broadcast comes after minute 29.5 of the new day.
            time_world_last_sent -= time_world;
            time_world = 0;
        }
    }

    /**
     * Every enemies_spawn_delay seconds, tries one spawn per player and then removes enemies
     * outside every player's live rectangle. On every frame it removes dead enemies along with
     * their drop and steps the living ones, sending state updates at each enemy's own interval.
     * The spawn timer is frozen while SavedGameData.tars_off is set, but existing enemies keep
     * updating.
     */
    public void UpdateEnemies(float delta){
        SavedGameData data = game.SAVED_GAME_DATA;

        if(!SavedGameData.tars_off)
            enemies_spawn_timer += delta;
        //spawn enemies
        if(enemies_spawn_timer>enemies_spawn_delay) {
            enemies_spawn_timer = 0;
            // Positions spawned this round. A player whose live rectangle already holds one gets
            // no extra spawn, so players standing close together do not each add an enemy.
            ArrayList<Vector2Int> enemies_added = new ArrayList<Vector2Int>();
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);
                PlayerNew player = player_conn.player;
                if (player != null) {
                    // The live rectangle extends Enemy.LIVE_DIST_X and LIVE_DIST_Y on each side of
                    // the player and is tested with ContainsOverBorder2, like every range check in
                    // the spawn and cleanup code.
                    Rectangle2 rect_player_spawn_area = new Rectangle2(
                            player.x-Enemy.LIVE_DIST_X,player.y-Enemy.LIVE_DIST_Y,Enemy.LIVE_DIST_X*2,Enemy.LIVE_DIST_Y*2);
                    //count # of enemies for this player
                    int enemy_count = 0;
                    for (int j = 0; j < enemies.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(enemies.get(j).x, enemies.get(j).y)) {
                            enemy_count++;
                        }
                    }
                    Boolean enemy_just_added_in_this_general_rect_area = false;
                    for (int j = 0; j < enemies_added.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(enemies_added.get(j).x,
                                enemies_added.get(j).y)) {
                            enemy_just_added_in_this_general_rect_area = true;
                            break;
                        }
                    }
                    // Spawns only while fewer than enemies_max_per_player enemies are inside this
                    // player's rectangle, and only if nothing was spawned in it this round.
                    if (enemy_count<enemies_max_per_player
                            &&!enemy_just_added_in_this_general_rect_area) {//can spawn
                        Random rand  = new Random();
                        float enemy_spawn_distance = 0;
                        float spawn_y = player.y;

                        //pick a side of the player to spawn on
                        Boolean random_boolean = rand.nextBoolean();
                        float spawn_x = 0;

                        // Picks 960 px to the right or left of the player at random, then wraps
                        // the point across the world width: a player at x = 500 spawning left
                        // gives -460, which becomes WIDTH_PX - 460.
                        if(random_boolean){
                            spawn_x = player.x + 960
                                    +enemy_spawn_distance;
                        }else{
                            spawn_x = player.x - 960
                                    -enemy_spawn_distance;
                        }

                        if(spawn_x<0)
                            spawn_x += WorldNew.WIDTH_PX;
                        else if(spawn_x> WorldNew.WIDTH_PX)
                            spawn_x -= WorldNew.WIDTH_PX;

                        // Test modes place the enemy 96 px to the player's right, and below they
                        // force size 3.
                        if(TESTING_ENTITIES==TESTING_TAR||TESTING_ENTITIES==TESTING_BATS){
                            spawn_x = player.x + 96;
                        }

                        // GetEmptyY lifts the point out of solid terrain, and the enemy's size
                        // comes from the resulting height.
                        Vector2Int pos = GetEmptyY(spawn_x,spawn_y);
                        byte size_enemy = Enemy.GetSize(pos.y);
                        if(TESTING_ENTITIES==TESTING_TAR||TESTING_ENTITIES==TESTING_BATS){
                            size_enemy = 3;
                        }

                        int mod = 20;
                        Enemy enemy = null;
                        short enemy_type = 0;
                        // Type choice. Nineteen times in twenty the normal rule applies: the
                        // EnemyBat type at night (after hour 18 or before 6) and an EnemyTar type
                        // by depth during the day. One time in twenty the rule is swapped, giving
                        // the EnemyBat type by day and the depth rule at night.
                        if(rand.nextInt(mod)==0) {
                            if(world.time_world_hrs<=18&&world.time_world_hrs>=6)
                                enemy_type = -32767;
                            else {
                                Boolean bat_or_tar = false;
                                // Below WorldNew.stone_cutoff, a coin flip may still choose the
                                // EnemyBat type. Otherwise the EnemyTar variant follows the
                                // player's height: above mud_tars_cutoff, between that and
                                // stone_tars_cutoff, or below both.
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
                        // Test modes override whatever type was chosen above.
                        if(TESTING_ENTITIES==TESTING_TAR){
                            enemy_type = -32768;
                        }else if(TESTING_ENTITIES==TESTING_BATS){
                            enemy_type = -32767;
                        }

                        if(enemy_type==-32767){
                            spawn_y += player.height;
                        }

                        // The choice above can only produce the three EnemyTar values and the one
                        // EnemyBat value, so enemy is never null after this.
                        if (enemy_type == -32768 || enemy_type == -32766 || enemy_type == -32765) {
                            enemy = new EnemyTar(pos.x, pos.y, -1234, size_enemy, enemy_type);
                        } else if (enemy_type == -32767) {//flying
                            enemy = new EnemyBat(pos.x, pos.y, -1234, size_enemy, enemy_type);
                        }

                        float enemy_x_prev = enemy.x;
                        // CheckForLights can move the enemy sideways, using the spawn side as the
                        // direction. A changed x means the spot was too close to a light.
                        enemy.CheckForLights(world,random_boolean);
                        //check to see if enemy is right in front of a light, if so move
                        int max_retrys = 4;
                        int retrys = 0;
                        // Retries up to 4 times, each time re-seating the enemy on the ground at
                        // its new x and checking lights again. Leaving the player's live rectangle
                        // sets retrys to 8, which ends the loop as a refusal. If the first check
                        // does not move it, the loop never runs, retrys stays 0 and the enemy
                        // spawns.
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
                            if(!rect_livable_area.ContainsOverBorder2(enemy.x,enemy.y)){
                                retrys = max_retrys*2;
                                LOG.d("ServerBase: UpdateEnemies: tried to spawn enemy, try: "
                                        +retrys+", enemy x,y: "+enemy.x+", "+enemy.y+", rect_livable_area: "
                                        + rect_livable_area + ", world_WIDTH: "+WorldNew.WIDTH_PX);
                            }

                        }

                        if(retrys == max_retrys*2)
                            LOG.d("ServerBase: UpdateEnemies: Stopping enemy from being able to spawn because out of livable range!!!");

                        // Accepted only with fewer than 4 retries, so a check that still moved the
                        // enemy on the fourth try also ends as a refusal.
                        if(retrys<max_retrys) {//found place to spawn
                            // The real id is assigned only on acceptance, replacing the value
                            // passed to the constructor.
                            enemy.id = FindUniqueEnemyID();
                            enemies.add(enemy);
                            enemies_added.add(pos);
                            LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " +player.id+", enemy: "+enemy);
                            for(int j = 0; j< player_conns.size();j++) {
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
                // Health below 1 means dead. Outside creative mode, a drop of enemy.drops items
                // appears where the enemy took damage (x_dam, y_dam), and then every client is
                // told to remove the enemy.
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
                    // col_s is null in creative mode, so the spawn message is only added when it
                    // was built.
                    if(game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE)
                        player_conn.AddNetMessage(col_s);
                    player_conn.AddNetMessage(enemy_remove_message);
                }
                enemies.remove(i);
            } else {//enemy is still alive
                if (enemy.type != -32768) {
                    short type = enemy.type;
                }
                // A push only applies at full health. It replaces the velocity for one physics
                // step, and pushed_x is cleared right after that step.
                if (enemy.pushed_x != 0 && enemy.health == enemy.health_max) {//was pushed
                    enemy.vel.x = enemy.pushed_x;
                }
                enemy.UpdatePhysicsOnServer(tick_counter, STEP_TIME_S, world.chunks_in_grid, true, world.items_world);
                enemy.pushed_x = 0;
                enemy.entity_send_timer += delta;
                // Updates go out at most once per entity_send_delay, and only when StateChanged
                // reports a difference, so idle enemies add no traffic.
                if (enemy.entity_send_timer > enemy.entity_send_delay) {
                    enemy.entity_send_timer = 0;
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

    /**
     * Has the same shape as UpdateEnemies: a spawn round with out-of-range cleanup every
     * livestock_spawn_delay seconds, then per-frame death drops and stepping. Players whose y is
     * below 0.9 × WorldNew.air_cutoff get no spawns, the type is drawn at random from
     * LiveStock.LIVESTOCK_TYPES, and the drops depend on type and on shearing.
     */
    public void UpdateLiveStock(float deltaTime) { //Spawns AND updates livestock on server just like enemies
        this.livestock_spawn_timer += deltaTime;
        if (this.livestock_spawn_timer > livestock_spawn_delay) {
            this.livestock_spawn_timer = 0;

            ArrayList<Vector2Int> sheep_added = new ArrayList<>();

            for (int i = 0; i < this.player_conns.size(); i++) {
                PlayerConnBase player_conn = this.player_conns.get(i);
                PlayerNew player = player_conn.player;
                if (player != null) {
                    // With an air_cutoff of 1000, a player at y = 850 is skipped and one at y =
                    // 950 can get a spawn.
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

                    Boolean sheep_just_added_in_rect = false;
                    for (int j = 0; j < sheep_added.size(); j++) {
                        if (rect_player_spawn_area.ContainsOverBorder2(sheep_added.get(j).x, sheep_added.get(j).y)) {
                            sheep_just_added_in_rect = true;
                            break;
                        }
                    }

                    // At most one spawn per player per round, using the same count-in-rectangle
                    // and nearby-spawn rules as enemies with livestock_max_per_player as the cap.
                    if (sheep_count < livestock_max_per_player && !sheep_just_added_in_rect) {
                        Random rand = new Random();
                        float extra_dist = 0;
                        float y_spawn = player.y;


                        Boolean right = rand.nextBoolean();

                        float x_spawn;
                        if (right) {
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

                        Vector2Int pos = this.GetEmptyY(x_spawn, y_spawn);

                        byte type = LiveStock.LIVESTOCK_TYPES[rand.nextInt(LiveStock.LIVESTOCK_TYPES.length)];

                        if (TESTING_ENTITIES == TESTING_CHICKENS) {
                            type = -126;
                        }
                        LiveStock sheep = new LiveStock(pos.x, pos.y, this.FindUniqueLiveStockID(), (byte) 2, type);

                        //Check to make sure it should spawn (aka not too close to light, and not out of live_stock range)
                        float sheep_x_prev = sheep.x;
                        // Light avoidance, the four-retry limit and the refusal set at retrys 8
                        // work exactly as in UpdateEnemies.
                        sheep.CheckForLights(world, right);
                        int max_retrys = 4;
                        int retrys = 0;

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
                                retrys = max_retrys * 2;
                                LOG.d("ServerBase: UpdateEnemies: tried to spawn live_stock, try: " + retrys + ", live_stock x,y: " + sheep.x + ", " + sheep.y + ", rect_livable_area: " + rect_livable_area + ", world_WIDTH: " + WorldNew.WIDTH_PX);
                            }
                        }

                        if (retrys == (max_retrys * 2)) {
                            LOG.d("ServerBase: UpdateLiveStock: Stopping live_stock from being able to spawn because out of livable range!!!");
                        }

                        if (retrys < max_retrys) { //Spawn Live_stock
                            this.live_stock.add(sheep);

                            sheep_added.add(pos);

                            LOG.d("ServerBase: UpdateEnemies: spawned enemy for player id: " + player.id + ", sheep1: " + sheep);

                            //Send Live Stock Info To All Players
                            for (int k = 0; k < this.player_conns.size(); k++) {
                                // Spawns are sent to every connection, including ones still
                                // joining.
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
            // Dead livestock. Unsheared type -128 drops SHEEP_WOOL_RUINED plus MEAT_SHEEP_RAW,
            // -127 drops MEAT_COW_RAW and -126 drops MEAT_CHICKEN_RAW. Creative mode drops
            // nothing, and every client then removes the animal.
            if (sheep.health < 1) {
                if (!sheep.sheared) {
                    //Drop Item When Stuck In Lava or Killed
                    if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //don't drop sheep wool if in creative
                        Collectable collectable;
                        Collectable collectable2;
                        Networking.NetCollectableSpawn message;
                        Networking.NetCollectableSpawn message2;

                        if (sheep.type == -128) {
                            collectable = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.SHEEP_WOOL_RUINED, (short) 1, this.FindUniqueCollectableID(), true);
                            collectable.SetInvulnerable();
                            this.collectables.add(collectable);

                            collectable2 = new Collectable(sheep.x_dam, sheep.y_dam, Item.ItemType.MEAT_SHEEP_RAW, (short) 1, this.FindUniqueCollectableID(), true);
                            collectable2.SetInvulnerable();
                            this.collectables.add(collectable2);

                            LOG.d("SERVERBase: UpdateSheep, sending out 'NetCollectableSpawn' for a live_stock, since it was killed!");

                            message = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, sheep.drops, (int) collectable.x, (int) collectable.y, collectable.id);
                            message2 = new Networking.NetCollectableSpawn(collectable2.item_type.id, (short) collectable2.vel.x, sheep.drops, (int) collectable2.x, (int) collectable2.y, collectable2.id);

                            for (int j = 0; j < this.player_conns.size(); j++) {//Send To All Players
                                PlayerConnBase player_conn = this.player_conns.get(j);
                                // The meat spawn is queued before the wool spawn.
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
                        // A sheared animal starts from MEAT_SHEEP_RAW and switches the item type
                        // for -127 and -126, so it drops only meat.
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

                // Living animals run physics, then FindTarget against the players, then their
                // timers. Updates are throttled by the class-wide LiveStock.entity_send_delay
                // together with StateChanged, and each update also carries health and the sheared
                // flag.
                sheep.UpdatePhysicsOnServer(this.tick_counter, this.STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
                sheep.FindTarget(deltaTime, this.player_conns);
                sheep.UpdateTimers(deltaTime, true, tick_counter);

                sheep.entity_send_timer += deltaTime;
                if (sheep.entity_send_timer > LiveStock.entity_send_delay) { //Send Live Stock Update To All Players
                    sheep.entity_send_timer = 0;

                    if (sheep.StateChanged()) {
                        EntityNew.EntityStateBasic cmd = new EntityNew.EntityStateBasic(sheep, this.tick_counter);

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

    /**
     * Every trout_spawn_delay seconds, adds trout in large water rectangles near players while the
     * server total is under trout_max_per_player, then removes trout outside every player's live
     * rectangle. On every frame, dead trout drop MEAT_TROUT_RAW (except in creative mode) and
     * living ones step and send throttled updates.
     */
    public void UpdateTrouts(float deltaTime) {
        this.trout_spawn_timer += deltaTime;
        if (this.trout_spawn_timer > trout_spawn_delay) {
            this.trout_spawn_timer = 0;

            //Spawn Trouts If Need
            if (this.trouts.size() < trout_max_per_player) {
                // The cap is compared with the number of trout on the whole server, not with a
                // per-player count.
                ArrayList<Vector2Int> chunks_needed = new ArrayList<>();
                ArrayList<Chunk> chunks_active = new ArrayList<>();

                //Find Chunks That Players Are Near //TODO: could make faster by only looking once per chunk, not per player
                for (int i = 0; i < this.player_conns.size(); i++) {
                    PlayerConnBase player_conn = this.player_conns.get(i);
                    PlayerNew player = player_conn.player;
                    if (player != null) {
                        // Uses the same 3840 by 2640 px area around each player as the grass pass,
                        // adding each chunk once.
                        chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920.0f, player.y - 1320.0f, 3840.0f, 2640.0f));
                        for (int j = 0; j < chunks_needed.size(); j++) {
                            //If Chunk Already Exists, Continue
                            Boolean chunk_exists = false;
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
                            if (reg != null) {
                                Chunk chunk = world.GetChunkFromAbs(chunks_needed.get(j).x, chunks_needed.get(j).y, reg);

                                if (chunk != null) {
                                    chunks_active.add(chunk);
                                }
                            }
                        }
                    }
                }

                // A water rectangle qualifies when it is over 1.5 times the trout's tile size, at
                // 32 px per tile, in both directions; if WIDTH_TILES were 2, widths over 96 px
                // would qualify.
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
                    // The bound is re-evaluated after each add, because trouts.size() grows inside
                    // the loop. With a cap of 4 and 1 trout, two spawn (j = 0 and 1), each at the
                    // centre of a randomly picked valid rectangle, and picks may repeat.
                    for (int j = 0; j < trout_max_per_player - this.trouts.size(); j++) {
                        RectangleCollision rect = rects_valid.get(rand.nextInt(rects_valid.size()));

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
            // A dead trout's drop is placed with zero horizontal speed, and then every connection
            // gets the removal.
            if (trout.health < 1) {
                //Drop Item When Killed
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //don't drop items if in creative
                    Collectable collectable2 = new Collectable(trout.x_dam, trout.y_dam, Item.ItemType.MEAT_TROUT_RAW, (short) 1, this.FindUniqueCollectableID(), true);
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
                this.trouts.remove(i);
            } else {
                // Living trout use the class-wide Trout.entity_send_delay for their updates, which
                // also carry health.
                trout.UpdatePhysicsOnServer(this.tick_counter, this.STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);
                trout.FindTarget(deltaTime, this.player_conns);
                trout.UpdateTimers(deltaTime, true, tick_counter);

                trout.entity_send_timer += deltaTime;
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

	/**
	 * Every bugs_spawn_delay seconds, spawns one bug for each player under the cap, on a random
	 * nearby tree that has no bug yet, then removes bugs outside every player's live rectangle.
	 * This method only spawns and culls bugs; it does not step them.
	 */
	public void UpdateBugs(float deltaTime)
	{
		bugs_spawn_timer += deltaTime;
		if (bugs_spawn_timer > bugs_spawn_delay){
			bugs_spawn_timer = 0;
			//spawn new bugs near players, at most one per area per round
			
			ArrayList<Vector2Int> bugs_added = new ArrayList<Vector2Int>();
			
			for (int i = 0; i < player_conns.size(); ++i){
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				if (player != null){
					Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X,
							player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

					int bugs_count = 0;
					for (int j = 0; j < bugs.size(); ++j){
						if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
							bugs_count += 1;
						}
					}
					
					Boolean bugs_just_added_in_rect = false;
					for (int j = 0; j < bugs_added.size(); ++j){
						if (rect_player_spawn_area.ContainsOverBorder2(bugs_added.get(j).x, bugs_added.get(j).y)){
							bugs_just_added_in_rect = true;
							break;
						}
					}

					if ((bugs_count < bugs_max_per_player) && ! bugs_just_added_in_rect){
						// A tree counts when its base centre (x + width/2, y) lies within 2880 px
						// sideways and 600 px vertically of the player.
						Rectangle2 rect_valid_area = new Rectangle2(player.x-2880f,
								player.y-600f, 2880f*2, 600f*2);
						
						//random tree
						Random rand = new Random();
						Tree tree = null;
						ArrayList<Tree> trees_in_range = new ArrayList<Tree>();
						for (int j = 0; j < world.trees.size(); ++j){
							if (rect_valid_area.ContainsOverBorder2(world.trees.get(j).x+world.trees.get(j).width*.5f, world.trees.get(j).y)){
								//check if bug already on this tree
								Boolean bug_on_tree = false;
								// A tree is excluded when any bug already records its tile
								// coordinates.
								for (int k = 0; k < bugs.size(); ++k){
									if ((bugs.get(k).tree_tile_x == world.trees.get(j).x_tile) && (bugs.get(k).tree_tile_y == world.trees.get(j).y_tile)){
										bug_on_tree = true;
									}
								}
										//add tree
								if (! bug_on_tree){
									trees_in_range.add(world.trees.get(j));
								}
							}
						}
						if (trees_in_range.size() > 0){
							tree = trees_in_range.get(rand.nextInt(trees_in_range.size()));
						}
						
						if (tree != null){
							// The bug sits 32 px above the tree's origin and remembers the tree's
							// tile, which keeps a second bug off that tree.
							Bug bug = new Bug(tree.x, tree.y+32f, FindUniqueBugID(), tree.x_tile, tree.y_tile);
							bugs.add(bug);
													
							// Records the bug's position so another player whose rectangle covers
							// it gets no bug this round.
							bugs_added.add(new Vector2Int((int)bug.x, (int)bug.y));
										
							LOG.d("ServerBase: UpdateBugs: spawned bugs for player id: " + player.id + ", bug: " + bug);
							
							//notify players
							for (int k = 0; k < player_conns.size(); ++k){
								player_conns.get(k).messages.add(new Networking.NetBugSpawned((int)bug.x, (int)bug.y, bug.id, bug.type));
							}
						}else{
							LOG.d("ServerBase: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + rect_valid_area + ", player x,y: " + player.x + ", " + player.y);
						}
					}
    			}
    		}

    		//remove bugs that are out of range of every player
			for (int j = bugs.size()-1; j > -1; --j){
    			Boolean can_live = false;

				for (int i = 0; i < player_conns.size(); ++i){
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;
  					
    				if (player != null){
    					Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X,
    							player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

    					if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
    						can_live = true;
    						break;
    					}
    				}
				}
				
				if (! can_live){
		    		//remove bug
					LOG.d("ServerBase: UpdateEnemies: removing bugs from all players because out of range of all players id: " + bugs.get(j).id);
					for (int i = 0; i < player_conns.size(); ++i){
						// The bug id is sent with the OUT_OF_RANGE removal reason.
						player_conns.get(i).messages.add(new Networking.NetBugRemove(bugs.get(j).id, Networking.NetBugRemove.OUT_OF_RANGE));
					}
					bugs.remove(j);
				}
			}			
		}		
	}

	/**
	 * Called once per world hour from Update. Lets every tree try to grow while holding the world
	 * lock, the same monitor the tile, item and door handlers take. Each tree whose Grow returns
	 * true is sent as a NetTreeUpdate with its height and fruit count.
	 */
	public void UpdateTrees()
	{

		synchronized (this.world){
			//update trees
			for (int i = 0; i < world.trees.size(); ++i){
				if (world.trees.get(i).Grow()){
					Tree tree = world.trees.get(i);
					
					Networking.NetTreeUpdate tree_update_message = new NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);					
					
					//send update to all players
					for (int j = 0; j < player_conns.size(); ++j){
						PlayerConnBase player_conn = player_conns.get(j);
						player_conn.AddNetMessage(tree_update_message);
					}
				}
			}
		}		
	}

	/**
	 * Once per second of accumulated frame time, collects the chunks in the 3840 by 2640 px area
	 * around each player, once each, in the same way as UpdateTrouts.
	 */
	public void UpdateWaterPhysics(float deltaTime)
	{

		water_physics_timer += deltaTime;
		if (water_physics_timer > 1){
			water_physics_timer = 0;

			ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
			
			for (int j = 0; j < player_conns.size(); ++j){
				PlayerConnBase player_conn = player_conns.get(j);
				PlayerNew player = player_conn.player;
				//connection without a player yet
				if (player == null){
					continue;
				}
				
				ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x-1920f,
																						  player.y-1320f,
																						  3840f,
																						  2640f));
				for (int i = 0; i < chunks_needed.size(); ++i){
					Boolean chunk_exists = false;
					for (int k = 0; k < chunks_active.size() && ! chunk_exists; ++k){
						if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))){
							chunk_exists = true;
						}
					}
										
					if (! chunk_exists){					
						Region reg = this.world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
						if (reg != null){
							Chunk chunk = this.world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
							if (chunk != null){
								chunks_active.add(chunk);
							}
						}
					}
				}
			}
			
			for (int i = 0; i < chunks_active.size(); ++i){
				
			}						
		}
	}

	/**
	 * Removes every enemy and queues a NetEnemyRemove for each to all connections. Reverse order
	 * keeps removal by index valid.
	 */
	public void RemoveEnemiesFromSettings()
	{
		for (int i = enemies.size()-1; i > -1; --i){
            Enemy enemy = enemies.get(i);
            
            Networking.NetEnemyRemove enemy_remove_message = new NetEnemyRemove(enemy.id);
            for (int j = 0; j < player_conns.size(); ++j){
    			PlayerConnBase player_conn = player_conns.get(j);
    			player_conn.AddNetMessage(enemy_remove_message);
    		}
            
			enemies.remove(i);
		}
	}

	/**
	 * Registers a connection with no player, under the player_conns lock, and returns it. Until
	 * IN_AddPlayer attaches a player, most update loops skip the connection and SendOutUpdates
	 * leaves its queue unsent.
	 */
	public PlayerConnBase IN_AddConnection(int id_connection)
	{
		synchronized(this.player_conns){
			LOG.d("ServerBase: IN_AddConnection: Adding conn id: " + id_connection);

			PlayerConnBase player_conn = new PlayerConnBase(null, id_connection);
			this.player_conns.add(player_conn);
			return player_conn;			
		}

	}

	/**
	 * Places a joining player and wires it to its connection. It waits for the world, makes the
	 * player id equal the connection id, picks a bed or the world spawn, tells existing players
	 * about the newcomer and the newcomer about them, and announces the join. Update sends the
	 * login later, when it sees that initial_set is not yet marked.
	 */
	public void IN_AddPlayer(PlayerNew player, int id_connection, Boolean paid)
	{
		LOG.d("ServerBase: IN_AddPlayer: Adding player to world with conn id_message: " + id_connection + ", and player id: " + player.id + ", player time stamp: " + player.timestamp_secs + " player name: " + player.name);
	
		// Busy-waits in 10 ms sleeps while no world exists; an interrupt is printed and the wait
		// continues.
		while (this.world == null){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Because the player id equals the connection id, ids in messages such as PLAYER_PUSHED
		// and PLAYER_ITEM_HELD can be looked up with FindConnById.
		player.id = id_connection;
		
		float spawn_x = 0;
    	float spawn_y = 0;
    	Boolean spawn_found = false;
    	// A bed whose player_time_stamps contains this player's timestamp_secs becomes their
    	// spawn. break only leaves the inner loop, so if several beds matched, the last one
    	// scanned would win.
    	for (int i = 0; i < this.world.beds.size(); ++i){
    		for (int j = 0; j < this.world.beds.get(i).player_time_stamps.size(); ++j){
    			if (this.world.beds.get(i).player_time_stamps.get(j) == player.timestamp_secs){
    				spawn_x = this.world.beds.get(i).x_world;
    				spawn_y = this.world.beds.get(i).y_world;
    				spawn_found = true;
    				LOG.d("ServerBase: SPawn bed for player found!!!!!!");
    				break;
    			}
    		}
    	}
    	
    	
    	// Without a bed, the world spawn is re-checked with GetEmptyY and stored back, so later
    	// joins start from the corrected point.
    	if (! spawn_found){
    		Vector2Int pos = this.GetEmptyY((int)this.world.spawn_x, (int)this.world.spawn_y);
    		this.world.spawn_x = pos.x;
    		this.world.spawn_y = pos.y;
    		
			spawn_x = this.world.spawn_x;
			spawn_y = this.world.spawn_y;
    	} 
		
		// Position and spawn are both truncated to whole pixels.
		player.x = (int)spawn_x;
		player.y = (int)spawn_y;
		player.spawn_x = (int)spawn_x;
		player.spawn_y = (int)spawn_y;
		
		//send all other players the new player
		NetPlayerInitial net_player_initial = new Networking.NetPlayerInitial(player, paid);
		// Only existing connections that already have a player get the newcomer. The new
		// connection's player is not attached yet, and its own id is excluded anyway.
		for (int i = 0; i < this.player_conns.size(); ++i){
			if ((this.player_conns.get(i).id != id_connection) && (this.player_conns.get(i).player != null)){
				this.player_conns.get(i).AddNetMessage(net_player_initial);
				LOG.d("ServerBase: IN_AddPlayer: sending new player id: " + player.id + ", to existing connection: " + this.player_conns.get(i).player.id + " time stamp: " + player.timestamp_secs + ", name: " + player.name);
			}
		}		
		
		//send new player all other players
		PlayerConnBase player_conn = FindConnById(id_connection);
		// Attaching the player here is what makes this connection count in every player loop from
		// now on.
		player_conn.player = player;
		player_conn.paid_version = paid;

		for (int i=0; i < this.player_conns.size(); ++i){
			if ((this.player_conns.get(i).id != id_connection) && (this.player_conns.get(i).player != null)){
				player_conn.AddNetMessage(new NetPlayerInitial(this.player_conns.get(i).player, paid));
				LOG.d("ServerBase: IN_AddPlayer: sending existing player id: " + this.player_conns.get(i).player.id + ", to new connection: " + player.id + ", name: " + player.name);
			}
		}
		
		//send new player notification to all players
		NetText2 text = new NetText2(player_conn.player.name + " connected", -1);
		OutputToConsole(text.text);
		int max_players_in_game_temp = 0;
		// Counts players with avatars to update the peak in max_players_in_game; the join text
		// goes to everyone except the newcomer.
		for (int i = 0; i < this.player_conns.size(); ++i){
			if (this.player_conns.get(i).player != null){
				max_players_in_game_temp += 1;
				
				if (this.player_conns.get(i).id != id_connection){
					this.player_conns.get(i).AddNetMessage(text);
				}
			}
		}
		if (max_players_in_game_temp > this.max_players_in_game){
			this.max_players_in_game = max_players_in_game_temp;
		}
		
		LOG.s((new Date()).toString() + ": ServerBase: IN_AddPlayer: players now at: " + this.player_conns.size());
	}

	/**
	 * Moves a point upward out of solid terrain. While any collision rectangle of the point's
	 * chunk contains it, y jumps to that rectangle's top + 1 and the test repeats, fetching the
	 * chunk again because the point may cross into another. Inside a rectangle at y 100 with
	 * height 64, y becomes 165. If y would pass WorldNew.HEIGHT_PX, y goes back to its start and x
	 * moves 128 px right.
	 */
	public Vector2Int GetEmptyY(float x, float y)
	{
		float original_y = y;
		Vector2Int pos = new Vector2Int();
		//move until a y point is found inbetween all
		Boolean in_solid = true;
		while (in_solid){
			in_solid = false;
			
			Chunk chunk = this.world.GetChunkFromPos((int)x, (int)y);
			int count = 0;
			int max_count = 4000;
			// Waits for the chunk in 10 ms sleeps. After 4000 attempts (about 40 s) it throws an
			// ArithmeticException through the 1/0.
			while (chunk == null){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
				LOG.d("ServerBase: GetEmptyY: waiting for chunk to load");
				chunk = this.world.GetChunkFromPos((int)x, (int)y);
				
				count += 1;
				if (count > max_count){
					LOG.d("ServerBase: GetEmptyY:chunk wouldn't load after " + max_count + "attempts, causing crash");
					int i = 1/0;
				}
			}
			
			LOG.d("ServerBase: GetEmptyY:chunk: " + chunk + ", rectangles: " + chunk.rectangles);
			
			for (int i = 0; i < chunk.rectangles.size(); ++i){
				if (chunk.rectangles.get(i).contains(x, y)){
					float y1 = chunk.rectangles.get(i).y;
					float new_y = y1 + chunk.rectangles.get(i).height + 1;
					LOG.d("ServerBase: GetEmptyY: moving y from " + y +" to: " + new_y);
					y = new_y;
					
					//no room found, attempt over to the right
					if (y > WorldNew.HEIGHT_PX){
						y = original_y;
						x += 128f;
					}					
					in_solid = true;
					break;
				}
			}
		}
		
		// The result is truncated to ints.
		pos.x = (int)x;
		pos.y = (int)y;
		
		return pos;
	}

	/**
	 * Sends the login packet (player, world hour, current tick) straight to OUT_SendMessage
	 * instead of queueing it, so it goes out before anything waiting for the next flush. Initial
	 * spawns follow here only if the world has finished loading; otherwise Update's
	 * loading-finished step sends them.
	 */
	public void OUT_Login(PlayerConnBase player_conn)
	{
		LOG.d("SERVERBASE: OUT_Login: sending player: " + player_conn.player + ", login to its own connection: " + player_conn.id);
		NetPlayerLoginFromServer login = new NetPlayerLoginFromServer(player_conn.player, world.time_world_hrs, this.tick_counter);
		this.OUT_SendMessage(login.GetByteArray(), player_conn);
		
		
		if (! world.loading){
			OUT_LoginSendSpawns(player_conn);		
		}
	}

	/**
	 * Queues the world's current contents for one connection: placed items, trees, collectables
	 * and enemies. The logged_in flag makes this run once per connection, whether it is called
	 * from OUT_Login or when loading ends.
	 */
	public void OUT_LoginSendSpawns(PlayerConnBase player_conn)
	{
		if (! player_conn.logged_in){
			player_conn.logged_in = true;

			//send items placed in the world
			for (int i = 0; i < world.items_world.size(); ++i){
				Item item = world.items_world.get(i);
				LOG.d("ServerBase: OUT_LoginSendSpawns: sending item: " + item.type.name + ", id: " + item.id);

				NetItemPlace message = new NetItemPlace((int)item.x_world, (int)item.y_world, item.type.id, item.id);
				player_conn.AddNetMessage(message);
			}
			
			NetTrees net_trees = new NetTrees(this.world.trees);
			//check to see if this NetTrees is too big for a buffer		
			if (net_trees.GetByteArray().length > (Networking.MAX_BUFFER_SIZE*0.8f)){
				int num_messages = (int)Math.ceil(net_trees.GetByteArray().length/(Networking.MAX_BUFFER_SIZE*0.8f));
				int trees_per_message = world.trees.size()/num_messages;
				ArrayList<NetTrees> net_trees_messages = new ArrayList<NetTrees>();
				int count = 0;
				
				int num_in_message = 0;
				ArrayList<Tree> trees = new ArrayList<Tree>();
				while (count < this.world.trees.size()){
					trees.add(this.world.trees.get(count));
					count += 1;
					num_in_message += 1;
					
					// A group is flushed when it exceeds trees_per_message or when the last tree
					// is added; when trees_per_message is 0, every group holds one tree.
					if (num_in_message > trees_per_message || count == this.world.trees.size()){
						net_trees_messages.add(new NetTrees(trees));
						trees = new ArrayList<Tree>();
						num_in_message = 0;
					}
				}
				
				LOG.d("ServerBase: number of messages for trees going out: " + net_trees_messages.size() + ", num messages: " + num_messages + ", size sould be: " + net_trees.GetByteArray().length/(Networking.MAX_BUFFER_SIZE*0.8f));
				LOG.d("trees_per_message: " + trees_per_message + ", world.trees.size(): " + world.trees.size());
				for (int i = 0; i < net_trees_messages.size(); ++i){
					// Empty groups are not queued.
					if (net_trees_messages.get(i).trees.length > 0){
						player_conn.AddNetMessage(net_trees_messages.get(i));
						LOG.d("ServerBase sending trees to player, tree num: " + i + ", num trees: " + net_trees_messages.get(i).trees.length);
					}
				}
			}else{
				player_conn.AddNetMessage(net_trees);
			}
			
			for (int i = 0; i < collectables.size(); ++i){
				Collectable collectable = collectables.get(i);
				NetCollectableSpawn message = new NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, (short)1, (int)collectable.x, (int)collectable.y, collectable.id);
				
				player_conn.AddNetMessage(message);
			}
			
			for (int i = 0; i < this.enemies.size(); ++i){
    			Enemy enemy = this.enemies.get(i);
        	
    			// Enemies go straight onto the queue with their current state, size and type.
    			player_conn.messages.add(new NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id, enemy.state, enemy.size, enemy.type));	
            }
		}
	}	

	/**
	 * Builds one byte array of total_bytes from the connection's queue, visiting at most
	 * last_message_under_buffer + 1 entries. Messages in state 1 are skipped but still use a
	 * visit. WAIT_TYPE 0 messages are removed after a successful copy; the others stay and are set
	 * to state 1. total_bytes must match the sizes that will be copied, and a copy past the end is
	 * caught, leaving that message queued.
	 */
	public byte[] PackageMessagesForConn(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes)
	{
		byte[] byte_array = new byte[total_bytes];
		int curr_position = 0;
		int count = 0;
		for (Iterator<NetWorkGenMessage> iterator = player_conn.messages.iterator(); iterator.hasNext() && count < last_message_under_buffer + 1; count++) {
	        NetWorkGenMessage message = iterator.next();
	        
	        //state 1: already sent, waiting for confirmation
	        if (message.state != 1){
	        	byte[] byte_array_message = message.GetByteArray();
	        	
	        	// A single message larger than MAX_BUFFER_SIZE could never be sent in one buffer,
	        	// so it throws.
	        	if (byte_array_message.length > Networking.MAX_BUFFER_SIZE){
	        		throw new RuntimeException("EXCEPTION / ERROR: BYTE ARRAY LENGTH IS GREATER THAN THE MAX MESSAGE SIZE< A MESSAGE IS PROBABLY TOO BIG!!! message type: " + message.message_type);
	        	}
	        	
	        	if (message.message_type == Networking.TRANSMIT_CHUNK){
					NetTransmitChunk net_chunk = (NetTransmitChunk)message;
					LOG.d("SERVERBase: PackageMessagesForConn: TRANSMIT_CHUNK: preparing message of type: " + Networking.GetName(message.message_type) + ", /" + player_conn.messages.size() + ", id_message: " + message.id_message + ", chunk: " + net_chunk.chunk);
				}
		        
		        message.SetByteArray(byte_array_message);
	            LOG.d("Serverbase: PackageMessagesForConn: packing message of type: " + Networking.GetName(message.message_type) + ", size: " + message.total_bytes + ", position: " + (curr_position));
	            if (message.message_type == Networking.TEXT){
	            	NetText text = (NetText)message;
	            	LOG.d("SERVERBASE: TEXT FOUND: total bytes: " + text.total_bytes + ", curr pos: " + curr_position + ", text.legnth: " + text.text.length() + ", text: " + text.text);
	            }
	            
	            if (message.message_type == Networking.UPDATE_PLAYER){
	            	NetPlayerUpdate update = (NetPlayerUpdate)message;
	            	if (update.state == PlayerNew.DEAD.byteValue()){
	            		LOG.d("SERVER IS RIGHT ABOUT TO SEND OUT UPDATE PLAYER STATEMENT WITH PLAYER DEAD, last message under buffer: " + last_message_under_buffer + ", and message size: " + message.total_bytes + ", current position: " + curr_position);
	            	}
	            }
	            
	            Boolean failed = false;
	            try
	            {
	        		LOG.d("Serverbase: PackageMessagesForConn: about to add byte array to byte array going out, position is now: " + (curr_position) + ", and byte array size: " + byte_array_message.length);
	            	curr_position = Constants.AddByteArrayToByteArray(byte_array, curr_position, byte_array_message);
	        		LOG.d("Serverbase: PackageMessagesForConn: finished adding byte array to byte array going out, position is now: " + (curr_position));
	            }catch(ArrayIndexOutOfBoundsException err){
	        		LOG.d("ERROR: ServerBase: ArrayIndexOutOfBoundsException while adding byte array to byte array, tried to access to last index in the array");
	            	err.printStackTrace();
	            	failed = true;
	            }
	            
	        	if (message.WAIT_TYPE != 0){
	        		message.state = 1;
	        	}else{
	        		if (failed == false){
	        			iterator.remove();
	        		}
	        		
	        		//handled message no longer counts towards the remaining limit
	        		last_message_under_buffer -= 1;
	        		// Because count is also lowered, the loop's count++ brings it back. Removed
	        		// and kept messages therefore each use one of the last_message_under_buffer +
	        		// 1 visits: with m kept and k removed, the loop stops once m + k reaches the
	        		// limit + 1.
	        		count -= 1;
	        	}
	        }
	    }
		
		LOG.d("ServerBase: PackageMessagesForConn: byte size: " + byte_array.length);
		
		return byte_array;
	}

	/**
	 * Packs with PackageMessagesForConn and sends the result. The array is always total_bytes
	 * long, so a send happens whenever the caller's total_bytes is above 0.
	 */
	public void OUT_SendConnMessages(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes)
	{	
        byte[] byte_array = PackageMessagesForConn(player_conn, last_message_under_buffer, total_bytes);
                
        if (player_conn.messages.size() > 0){
        	LOG.d("SERVERBase: messages packed up and ready to be sent, with total byte size: " + total_bytes + ", messages size: " + player_conn.messages.size() + ", message 0: " + Networking.GetName(player_conn.messages.get(0).message_type) + ", type: " + player_conn.messages.get(0).state);
        }
        
        if (byte_array.length > 0){
        	OUT_SendMessage(byte_array, player_conn);
        }			
	}

	/**
	 * Transport hook for every outgoing buffer in this class, including direct replies. This base
	 * version only logs, so a subclass must override it for anything to reach clients.
	 */
	public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn)
	{
		LOG.d("ERROR: ServerBASE: Trying to send out messages, but this function should be overridden by implementation!!!");
	}

	public void Out_ServerInitiated()
	{
		
	}

	public void SetPlayerKeyStrokes(int id_player, Boolean left, Boolean right, Boolean up, Boolean down)
	{
		
	}

	public void OUT_RemoveTile(int x, int y)
	{
		
	}

	public void OUT_RemoveBGTile(int x, int y)
	{
		
	}

	/**
	 * Returns null in this class.
	 */
	public ArrayList<PlayerServer> GetPlayers()
	{
		return null;
	}

    /**
     * Removes the connection with this id under the player_conns lock, so it waits for any Update
     * frame holding it. The others get NetPlayerRemove and a disconnect text only if the
     * connection had a player; one that never joined disappears silently.
     */
    public void OUT_PlayerRemove(int id) {
        synchronized(player_conns) {
            LOG.d("SERVERBase: OUT_PlayerRemove: removing player with id: " + id);

            String player_name = "player_name not set because not connected";
            Boolean player_logged_in = false;

            // mark player as needing to be updated to non-shown- until they connect again
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);

                if (player_conn.id == id) {

                    if(player_conn.player != null) {
                        LOG.d("SERVERBase: OUT_PlayerRemove:found player, removing them from ServerBase's list");
                        player_name = player_conn.player.name;
                        player_logged_in = true;
                    }

                    // remove player conn from ServerBase's list
                    player_conns.remove(i);
                    break;
                }
            }
            if(player_logged_in) {

                // remove player ent on everyone else's machines
                Networking.NetPlayerRemove net_player_remove = new Networking.NetPlayerRemove(id);

                Networking.NetText2 message = new Networking.NetText2(player_name + " disconnected", -1);
                OutputToConsole(message.text);

                // Sent to every remaining connection, including ones still joining.
                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);

                    player_conn.AddNetMessage(net_player_remove);
                    player_conn.AddNetMessage(message);
                }
            }
        }
    }

    /**
     * Queues a NetText2 to every connection. Connections without a player keep it until they join,
     * since flushes skip them.
     */
    public void OUT_SendTextToEveryone(String text) {
        LOG.d("SERVERBase: sending out message: TEXT");

        Networking.NetText2 message = new Networking.NetText2(text, -1);

        for (int i = 0; i < player_conns.size(); i++) {
            PlayerConnBase player_conn = player_conns.get(i);

            player_conn.AddNetMessage(message);
        }
    }

    /**
     * Mines the foreground tile at pixel (x, y) for a client, under the world lock. Nothing
     * happens if the chunk is not in WorldNew.chunks_in_grid or the tile is already AIR. Tree
     * trunks clear the tree upward, grass becomes dirt, and lava or water swap the miner's empty
     * bucket for a full one. Any other tile becomes AIR and drops its item outside creative mode;
     * the chunk's rectangles are rebuilt and the change is sent to everyone.
     */
    public void IN_MineTile(int x, int y, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_MineTile, mining tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                // check for water/lava- if so remove it, delete it from chunk, set new flow rectangles to be air too
                Byte tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

                if (tile_type != Tile.TileType.AIR.id) {
                    // Tree branch: drops the trunk's own item (this branch has no creative check),
                    // clears the tile, then walks upward.
                    if (tile_type == Tile.TileType.TREE_CHERRY.id || tile_type == Tile.TileType.TREE_WALNUT.id || tile_type == Tile.TileType.TREE_POPLAR.id) {
                        Byte tree_type = tile_type;

                        // save changes to send them out
                        ArrayList<Networking.NetTileSetType> messages = new ArrayList<Networking.NetTileSetType>();

                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                        messages.add(message);

                        // drop the item on the ground, not the main tile
                        Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;

                        if (item_type != null) {
                            Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), false);

                            // set collectables position from pixel position (top left of tile) to centred
                            // by using width and height of collectable
                            Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                            // Centres the drop in its 32 px tile: for tile (10, 5) and a 16 px
                            // wide collectable, x = 320 + 16 - 8 = 328.
                            collectable.x = (pos.x * 32) + 16.0f - (collectable.width * 0.5f);
                            collectable.y = (pos.y * 32) + 16.0f - (collectable.height * 0.5f);

                            // set collectables target to the network location (for now, leave client collectables without target pixel pos)
                            collectable.x = x;
                            collectable.y = y;

                            collectable.SetInvulnerable();
                            collectables.add(collectable);

                            // send out Net message for collectable spawning
                            LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                            Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                            for (int i = 0; i < player_conns.size(); i++) {
                                PlayerConnBase player_conn = player_conns.get(i);
                                player_conn.AddNetMessage(message2);
                            }
                        }

                        // remove tile from chunks tiles
                        interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                        // walk up the tree, removing trunk and top tiles
                        while (tile_type == tree_type || tile_type == Tile.TileType.TREE_TOP.id) {
                            // Each pass steps up one tile (32 px), reads it, drops its item (the
                            // tree type's fruit when the tile is TREE_TOP) and clears it. The loop
                            // ends after a pass whose tile was neither this trunk type nor
                            // TREE_TOP.
                            y += 32;
                            interacting_tile_num.y ++;

                            // Rows above 21 are taken to belong to the chunk above. This chunk's
                            // rectangles are rebuilt before switching, and the walk stops if the
                            // chunk above is not in the grid.
                            if (interacting_tile_num.y > 21) {
                                // remember to be always adding the changes to the rectangles of terrain in the chunk
                                interacting_chunk.FindRectangles();

                                // get chunk for new position, and new tile
                                Vector2Int chunk_pos1 = WorldNew.GetChunkForPos(x, y);
                                interacting_chunk = Chunk.FindChunk(chunk_pos1.x, chunk_pos1.y, WorldNew.chunks_in_grid);
                                if (interacting_chunk == null) {
                                    // can not do anything
                                    break;
                                }
                                interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
                            }

                            tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

                            // drop the item on the ground, not the main tile
                            Item.ItemType item_type1 = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                            if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TREE_TOP.id) {
                                if (tree_type == Tile.TileType.TREE_CHERRY.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_CHERRY;
                                } else if (tree_type == Tile.TileType.TREE_POPLAR.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_POPLAR;
                                } else if (tree_type == Tile.TileType.TREE_WALNUT.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_WALNUT;
                                }
                            }

                            if (item_type1 != null) {
                                Collectable collectable = new Collectable(x, y, item_type1, (short) 1, FindUniqueCollectableID(), false);

                                // set collectables position from pixel position (top left of tile) to centred
                                // by using width and height of collectable
                                Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                                collectable.x = (pos.x * 32) + 16.0f - (collectable.width * 0.5f);
                                collectable.y = (pos.y * 32) + 16.0f - (collectable.height * 0.5f);

                                collectables.add(collectable);

                                // send out Net message for collectable spawning
                                LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                                Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type1.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                                for (int i = 0; i < player_conns.size(); i++) {
                                    PlayerConnBase player_conn = player_conns.get(i);
                                    player_conn.AddNetMessage(message2);
                                }
                            }

                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                            Networking.NetTileSetType message1 = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                            messages.add(message1);
                        }

                        // Rebuilds the rectangles of the chunk the walk ended in, then sends every
                        // clear as a NetTileSetType to all connections.
                        interacting_chunk.FindRectangles();

                        // send out messages to everyone
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);

                            for (int j = 0; j < messages.size(); j++) {
                                player_conn.AddNetMessage(messages.get(j));
                            }
                        }
                    } else {
                        Byte new_tile_type = Tile.TileType.AIR.id;

                        Item.ItemType item_type;

                        // special case: if its grass, turn into dirt
                        if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.GRASS.id) {
                            // Mined grass turns into dirt and drops nothing.
                            new_tile_type = Tile.TileType.DIRT.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
                        } else if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.LAVA.id) {
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // add back an lava bucket to the player, and remove their empty bucket
                            PlayerConnBase player_conn_from = FindConnById(conn_id);

                            // remove empty bucket
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                            // The bucket swap is queued only for the connection that sent the
                            // request.
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // add lava bucket
                            Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_LAVA.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_add);
                        } else if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.WATER.id) {
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // add back a water bucket to the player, and remove their empty bucket
                            PlayerConnBase player_conn_from = FindConnById(conn_id);

                            // remove empty bucket
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // add water bucket
                            Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_WATER.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_add);
                        } else {
                            // Generic tile: the drop is looked up before the tile is overwritten,
                            // because the item comes from the tile's own type.
                            item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // check if in creative mode- if so, don't spawn in a collectable
                            if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                                if (item_type != null) {
                                    Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), true);

                                    // set collectables position from pixel position (top left of tile) to centred
                                    // by using width and height of collectable
                                    Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                                    collectable.x = (pos.x*32)+16.0f-(collectable.width*0.5f);
                                    collectable.y = (pos.y*32)+16.0f-(collectable.height*0.5f);

                                    collectable.SetInvulnerable();
                                    collectables.add(collectable);

                                    // send out Net message for collectable spawning
                                    LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                                    Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                                    for (int i = 0; i < player_conns.size(); i++) {
                                        PlayerConnBase player_conn = player_conns.get(i);
                                        player_conn.AddNetMessage(message2);
                                    }
                                }
                            }
                        }

                        // Rectangles are rebuilt before the change is broadcast, so the server's
                        // later collision checks see the new terrain.
                        interacting_chunk.FindRectangles();

                        LOG.d("SERVERBase: IN_MineTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, new_tile_type);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message);
                        }
                    }
                }
            }
        }

        // what about doors and lights that would be attached to boxes?
    }

    /**
     * Clears the background tile at (x, y) under the world lock. Outside creative mode it drops
     * the tile's item, uncentred, at the raw request position, then rebuilds the chunk's
     * rectangles and tells every connection. A chunk not in the grid makes the request do nothing.
     */
    public void IN_MineTileBG(int x, int y) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_MineTileBG, mining tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
                
                // check if in creative mode- if so, don't spawn in a collectable
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    // drop an item on the floor
                    Item.ItemType item_type = Tile.TileType.GetTileBGType(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                    if (item_type != null) {
                        Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), true);
                        collectables.add(collectable);

                        // send out Net message for collectable spawning
                        LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                        Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message2);
                        }
                    }
                }

                // remove it from the tiles!
                interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                // remember to be always adding the changes to the rectangles of terrain in the chunk
                interacting_chunk.FindRectangles();

                LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                Networking.NetTileBGSetType message = new Networking.NetTileBGSetType(x, y, Tile.TileType.BG_AIR.id);
                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    player_conn.AddNetMessage(message);
                }
            }
        }
    }

    /**
     * Places a foreground tile for a client, under the world lock. Lava within 704 px of the world
     * spawn on both axes is refused, and only the sender is told the tile is AIR. Otherwise the
     * tile is set only if the spot is AIR; rectangles are rebuilt, everyone gets the change, and
     * outside creative mode the sender loses the item that type gives, getting an empty bucket
     * back for lava or water.
     */
    public void IN_PlaceTile(int x, int y, byte type, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_PlaceTile, placing tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                // first chec that the tile to be placed isn't a lava tile nearby to spawn
                Boolean lava_in_spawn = false;
                if(type == Tile.TileType.LAVA.id) {

                    // have to take into account that we are not at the edges of the world
                    // and that moving around a cylindrical world puts the world's left and right
                    // side range of positions near each other
                    int x_to_check = x;
                    int y_to_check = y;

                    // Brings x into the range 0 to WIDTH_PX before comparing it with the box.
                    if(x_to_check < 0) {
                        x_to_check += WorldNew.WIDTH_PX;
                    } else if(x_to_check > WorldNew.WIDTH_PX) {
                        x_to_check -= WorldNew.WIDTH_PX;
                    }

                    // set the bounds of the boundary box for the spawn lava placement
                    int min_tile_distance_px = 704;
                    float min_x = world.spawn_x - min_tile_distance_px;
                    float max_x = world.spawn_x + min_tile_distance_px;
                    float min_y = world.spawn_y - min_tile_distance_px;
                    float max_y = world.spawn_y + min_tile_distance_px;

                    // does the to-be-placed lava block lie within spawn box?
                    if(x_to_check > min_x && x_to_check < max_x) {
                        if(y_to_check > min_y && y_to_check < max_y) {
                            lava_in_spawn = true;
                        }
                    }
                    // get left/right off the map, add to the other side
                    if(min_x < 0) {
                        // When the box crosses the left edge, its overflow is re-tested at the
                        // right side. A spawn at x = 300 gives min_x = -404, so the band from
                        // WIDTH_PX - 404 to WIDTH_PX is also checked; the right-edge case below
                        // mirrors this.
                        min_x += WorldNew.WIDTH_PX;
                        max_x = WorldNew.WIDTH_PX;
                        if(x_to_check > min_x && x_to_check < max_x) {
                            if(y_to_check > min_y && y_to_check < max_y) {
                                lava_in_spawn = true;
                            }
                        }
                    } else if(max_x > WorldNew.WIDTH_PX) {
                        min_x = 0;
                        max_x -= WorldNew.WIDTH_PX;
                        if(x_to_check > min_x && x_to_check < max_x) {
                            if(y_to_check > min_y && y_to_check < max_y) {
                                lava_in_spawn = true;
                            }
                        }
                    }
                }

                if(!lava_in_spawn) {
                    // Placing onto a tile that is not AIR does nothing and sends nothing.
                    if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.AIR.id) {
                        interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;

                        // remember to be always adding the changes to the rectangles of terrain in the chunk
                        interacting_chunk.FindRectangles();

                        LOG.d("SERVERBase: IN_PlaceTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, type);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message);
                        }

                        // check if in creative mode- if so, don't remove any items from the players inventory
                        if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                            // remove item from clients inventory
                            PlayerConnBase player_conn_from = FindConnById(conn_id);
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Tile.TileType.GetTileType(type).item_type_gives.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // if lava or water, give back the bucket
                            if (type == Tile.TileType.LAVA.id || type == Tile.TileType.WATER.id) {
                                // replace with empty bucket
                                Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                                player_conn_from.AddNetMessage(net_inv_add);
                            }
                        }
                    }
                } else {
                    // send client back the tile as air, so they don't see it
                    Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                    for (int i = 0; i < player_conns.size(); i++) {
                        PlayerConnBase player_conn = player_conns.get(i);
                        // Only the requesting connection gets the correction.
                        if(player_conn.id == conn_id) {
                            player_conn.AddNetMessage(message);
                        }
                    }

                    // NOTE: WE ARE NEVER REMOVING LAVA FROM PLAYERS INV! MIGHT BE EXPLOIT? CHECK
                }
            }
        }
    }

    /**
     * Sets a background tile without checking what was there, rebuilds rectangles and sends the
     * change to every connection. Outside creative mode it also removes the item that background
     * type gives from the sender's inventory.
     */
    public void IN_PlaceTileBG(int x, int y, byte type, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_PlaceTileBG, placing tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;

                // remember to be always adding the changes to the rectangles of terrain in the chunk
                interacting_chunk.FindRectangles();

                LOG.d("SERVERBase: IN_PlaceTileBG, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
                Networking.NetTileBGSetType message = new Networking.NetTileBGSetType(x, y, type);
                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    player_conn.AddNetMessage(message);
                }

                // check if in creative mode- if so, don't remove any items from the players inventory
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    // remove item from clients inventory
                    PlayerConnBase player_conn_from = FindConnById(conn_id);
                    Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Tile.TileType.GetTileBGType(type).item_type_gives.id, (short) 1);
                    player_conn_from.AddNetMessage(net_inv_remove);
                }
            }
        }
    }

    /**
     * Creates a world item of the requested type with a new id from Item.GetUniqueID, then adds
     * and broadcasts it through AddItemWorld. Outside creative mode, one is taken from the
     * sender's inventory.
     */
    public void IN_ItemPlace(int x, int y, short type, int conn_id) {
        LOG.d("SERVERBase: IN_PlaceItem, placing item at: " + x + ", " + y);

        // create the item and add it to the world
        Item item = new Item(Item.ItemType.GetItemType(type), Item.GetUniqueID(), x, y);
        AddItemWorld(item);

        // check if in creative mode- if so, don't remove any items from the players inventory
        if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
            // remove item from clients inventory
            PlayerConnBase player_conn_from = FindConnById(conn_id);
            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(type, (short) 1);
            player_conn_from.AddNetMessage(net_inv_remove);
        }
    }

    /**
     * Adds the item under the world lock and sends a NetItemPlace with whole-pixel coordinates to
     * every connection.
     */
    public void AddItemWorld(Item item) {
        synchronized (world) {

            world.AddItemWorld(item);

            LOG.d("SERVERBase: AddItemWorld, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
            Networking.NetItemPlace message = new Networking.NetItemPlace((int) item.x_world, (int) item.y_world, item.type.id, item.id);
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);
                player_conn.AddNetMessage(message);
            }
        }
    }

	/**
	 * Removes a placed item by id under the world lock. A chest that still holds items blocks
	 * removal without any reply. Otherwise the item leaves items_world, the chunks it covered
	 * rebuild their rectangles, and its type list (craft table, door, furnace, anvil, chest or
	 * bed) drops it. Every connection gets NetItemRemove, and outside creative mode one
	 * collectable of that type drops where the item stood.
	 */
	public void IN_ItemRemove(int id) { //id of item to remove
		 
		synchronized(world) {
			
			LOG.d("SERVERBase: IN_ItemRemove, removing item: " + id);
			
			ItemType item = null;
			Short item_type = null;
			int x = 0, y = 0;
			
			// Checked first so a chest with contents is left untouched; Empty(false) is the
			// chest's own emptiness test.
			for (int i = 0; i < world.chests.size(); i++) {
				if (world.chests.get(i).id == id && !world.chests.get(i).Empty(false)) {
					return; //a chest that still holds items is kept
				}
			}
			
			for (int i = 0; i < world.items_world.size(); i++) {
				
				if (world.items_world.get(i).id == id) {
					
					LOG.d("SERVERBase: IN_ItemRemove, removing generic item with type: " + world.items_world.get(i).type + 
							", beds size: " + world.beds.size() + ", items size: " + world.items_world.size());

					item = world.items_world.get(i).type;
					item_type = world.items_world.get(i).type.id;
					x = (int) world.items_world.get(i).x_world;
					y = (int) world.items_world.get(i).y_world;
					
					// The item is detached from the world first, and then every chunk whose tiles
					// it covered rebuilds its rectangles, so collision no longer includes it.
					world.items_world.get(i).RemoveFromWorld();
					 
					for (int k = 0; k < world.items_world.get(i).chunks_w_tiles_occupied.size(); k++) {
						world.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
					}

					world.items_world.remove(i);    
				}
			}
			
			//remove the item from the list kept for its type
			if (item != null) {
				
				// Runs only when a matching item was found, so an unknown id does nothing.
				if (item_type == ItemType.CRAFT_TABLE.id) {
					
					for (int i = 0; i < world.craft_tables.size(); i++) {
						if (world.craft_tables.get(i).id == id) {
							world.craft_tables.remove(i);
						}
					}
				}

				//scan for if door, too!
				else if (item_type == ItemType.DOOR_WOOD.id) {
					
					for (int i = 0; i < world.doors.size(); i++) {
						if (world.doors.get(i).id == id) {
							world.doors.remove(i);
						}
					}
				}

				else if (item_type == ItemType.FURNACE.id) {
					
					for (int i = 0; i < world.furnaces.size(); i++) {
						if (world.furnaces.get(i).id == id) {
							world.furnaces.remove(i);
						}
					}
				}

				else if (item_type == ItemType.ANVIL.id) {
					
					for (int i = 0; i < world.anvils.size(); i++) {
						if (world.anvils.get(i).id == id) {
							world.anvils.remove(i);
						}
					}
				}

				else if (item_type == ItemType.CHEST_BASIC.id) {
					
					for (int i = 0; i < world.chests.size(); i++) {
						if (world.chests.get(i).id == id) {
														
							if (world.chests.get(i).Empty(false)) {
								world.chests.remove(i);
							} else {
								return; //a chest that still holds items is kept
							}
						}
					}
				}
				else if (item.is_bed) {
					
					// Beds are recognised by item.is_bed rather than by a single id. Removing a
					// bed also drops the spawn timestamps it held, so those players fall back to
					// the world spawn in IN_AddPlayer.
					for (int i = 0; i < world.beds.size(); i++) {
						if (world.beds.get(i).id == id) {
							world.beds.remove(i);
							LOG.d("SERVERBase: IN_ItemRemove, removing bed: " + id);
						}
					}
				}
				
				
				Networking.NetItemRemove message = new Networking.NetItemRemove(id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}  
				
				// The drop looks up the removed item's type id with GetItemType; a null result
				// drops nothing.
				if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //drop the removed item as a collectable unless in creative
					ItemType item_type_spwn = ItemType.GetItemType(item_type);
				
					if (item_type_spwn != null) {
						
				    	Collectable collectable = new Collectable(x, y, item_type_spwn, (short)1, FindUniqueCollectableID(), true);
				    	collectable.SetInvulnerable();
						
						collectables.add(collectable);  
						
						LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
						
				    	Networking.NetCollectableSpawn message_collectable = new Networking.NetCollectableSpawn(item_type_spwn.id, (short)((int)collectable.vel.x), collectable.count, (int)collectable.x, (int)collectable.y, collectable.id);
				    	
				    	for (int i = 0; i < player_conns.size(); i++) {
				    		
				    		PlayerConnBase player_conn = player_conns.get(i);
		 	
				    		player_conn.AddNetMessage(message_collectable);  
				    	}
					}
				}
			}
		}
	}

	/**
	 * Toggles a door by id under the world lock and broadcasts the door's resulting open state
	 * with the given direction; the client's open flag is not read. If no door has that id, every
	 * connection is told to remove the item.
	 */
	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id) {

		synchronized(world) {
			
			Door door = null;
			
			for (int i = 0; i < world.doors.size(); i++) {
				if (world.doors.get(i).id == id) {
					door = world.doors.get(i);
					break;
				}
			}
			
			if (door != null) {
				
				door.ToggleOpen(dir);
						
				Networking.NetDoorInteract message = new Networking.NetDoorInteract(door.open, dir, id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}    	
			} else {
				//door no longer exists: tell all clients to remove it
				
				Networking.NetItemRemove message = new Networking.NetItemRemove(id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}  
			}
    	}
	}

	/**
	 * Records the held item on the server, where it drives eating and the hearthstone in Update,
	 * and relays it to every other connection. player_id is used as a connection id, which works
	 * because IN_AddPlayer sets player.id to the connection id.
	 */
	public void IN_PlayerHeldItem(int player_id, short item_type) {
		
		PlayerConnBase conn = FindConnById(player_id);
		
		conn.player.item_held = ItemType.GetItemType(item_type);
    	Networking.NetPlayerItemHeld message = new Networking.NetPlayerItemHeld(player_id, item_type);
    	
    	//send to all other players now
    	for (int i = 0; i < player_conns.size(); i++) {
    		
    		PlayerConnBase player_conn = player_conns.get(i);

    		if (player_conn.id != player_id) {
    			player_conn.AddNetMessage(message);
    		}
    	}	
	}

	/**
	 * Linear search under the player_conns lock. Returns null when no connection has that id.
	 */
	public PlayerConnBase FindConnById(int conn_id) {
		
		PlayerConnBase player_conn_found = null;
		
		synchronized(player_conns) {
			
	    	for (int i = 0; i < player_conns.size(); i++) {
	    		
	    		PlayerConnBase player_conn = player_conns.get(i);
	    		
	    		if (player_conn.id == conn_id) {
	    			
	    			player_conn_found = player_conn;
	    			break;
	    		}
	    	}
		}
		
		return player_conn_found;
	}

    /**
     * Find the lowest id not used by any player connection on the server
     */
    public int FindUniquePlayerID() { //TODO: optimize
    	
    	// Tries 0, 1, 2 and so on until no connection uses the id: with ids 0, 1 and 3 in use it
    	// returns 2.
    	int id = -1;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < player_conns.size(); i++) {
    			if (player_conns.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find an enemy id not used by any enemy on the server
     */
    public int FindUniqueEnemyID() { //TODO: optimize

    	if (Enemy.LAST_ENEMY_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Enemy.LAST_ENEMY_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	// Counter-and-probe scheme: start just after LAST_ENEMY_ID, advance the counter by one,
    	// then step past ids in use. With LAST_ENEMY_ID at 5 and enemies 6 and 7 alive, it returns
    	// 8 and the counter becomes 6, so the next call probes from 7.
    	int id = Enemy.LAST_ENEMY_ID;
    	
    	Enemy.LAST_ENEMY_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < enemies.size(); i++) {
    			if (enemies.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find a livestock id not used by any livestock on the server
     */
    public int FindUniqueLiveStockID() { //TODO: optimize

    	// Same counter-and-probe scheme as FindUniqueEnemyID, over live_stock and driven by
    	// LiveStock.LAST_LIVESTOCK_ID.
    	if (LiveStock.LAST_LIVESTOCK_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		LiveStock.LAST_LIVESTOCK_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = LiveStock.LAST_LIVESTOCK_ID;
    	
    	LiveStock.LAST_LIVESTOCK_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < live_stock.size(); i++) {
    			if (live_stock.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find a trout id not used by any livestock on the server
     */
    public int FindUniqueTroutID() { //TODO: optimize

    	// Same counter-and-probe scheme, driven by Trout.LAST_TROUT_ID.
    	if (Trout.LAST_TROUT_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Trout.LAST_TROUT_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = Trout.LAST_TROUT_ID;
    	
    	Trout.LAST_TROUT_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < live_stock.size(); i++) {
    			if (live_stock.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find a projectile id not used by any projectile on the server
     */
    public int FindUniqueProjectileID() { //TODO: optimize

    	// Same counter-and-probe scheme over projectiles, driven by Projectile.LAST_ID.
    	int id = Projectile.LAST_ID;
    	
    	Projectile.LAST_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < projectiles.size(); i++) {
    			if (projectiles.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find a bug id not used by any bug on the server
     */
    public int FindUniqueBugID() { //TODO: optimize

    	// Same counter-and-probe scheme over bugs, driven by Bug.LAST_BUG_ID.
    	if (Bug.LAST_BUG_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Bug.LAST_BUG_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = Bug.LAST_BUG_ID;
    	
    	Bug.LAST_BUG_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < bugs.size(); i++) {
    			if (bugs.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

    /**
     * Find a collectable id not used by any collectable on the server
     */
    public int FindUniqueCollectableID() {
    	
    	// Same counter-and-probe scheme over collectables, driven by Collectable.LAST_UNIQUE_ID;
    	// every collectable this class creates takes its id from here.
    	int id = Collectable.LAST_UNIQUE_ID;
    	
    	Collectable.LAST_UNIQUE_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < collectables.size(); i++) {
    			if (collectables.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

	/**
	 * Parses one received buffer of back-to-back messages. Each message starts with a short type,
	 * and the matching class's SetByteArray reads from pos and returns the position after that
	 * message. Handlers change server state, queue replies or relays, and most end with
	 * conn.ConfirmMessage. An unknown type stops parsing and discards the rest of the buffer. It
	 * runs on the update thread through UpdateFromMessageQueue.
	 */
	public void IN_HandleByteBuffer(byte[] byte_buffer, int conn_id) {
		

		PlayerConnBase conn = FindConnById(conn_id);
		
		// Buffers from a connection that has already been removed are dropped.
		if(conn == null) {
			LOG.d("ERROR: SERVERBase: IN_HandleByteBuffer conn is null! for id: " + conn_id);
			return;
		}
		
		LOG.d("SERVERBase: Recieved byte buffer, handling, in thread: " + Thread.currentThread().getName() + " byte_buffer length: " + byte_buffer.length);
		
		if(Game.TRACK_BYTES) {
			this.bytes_rec += byte_buffer.length; 
			this.bytes_rec_delay += byte_buffer.length;
		}
		
		// pos advances only through the values SetByteArray returns; the loop runs while at least
		// two bytes remain for the next type short.
		int pos = 0;
		
		//reads one message after another from the buffer, each message returns the position after itself
		while(pos < byte_buffer.length - 1) { 

			//FIRST part of message, message type: 
			short message_type = Constants.GetShortFromByteArray(byte_buffer, pos);
						
			LOG.d("SERVERBase: IN_HandleByteBuffer: looking through byte buffer recieved for messages, message type: " + Networking.GetName(message_type) + ", from connection id: " + conn_id);

			if(message_type == Networking.SERV_BASIC_INFO_REQ) {  

				// Server-browser query, answered at once with the name, the player count,
				// MAX_PLAYERS and whether a password is set; no confirmation is sent.
				Networking.NetServBasicInfoReq message = new Networking.NetServBasicInfoReq();
				pos = message.SetByteArray(byte_buffer, pos);

				boolean password_required = true; 
				if(password.length() == 0) {
					password_required = false;
				}

				//send back how many players are on this server
				int num_player_to_send = 0;
				for(int i = 0; i < player_conns.size(); i++) {
					if(player_conns.get(i).player != null) {
						num_player_to_send += 1;	
					}
				}
				
				Networking.NetServBasicInfo message2 = new Networking.NetServBasicInfo(name, num_player_to_send, MAX_PLAYERS, password_required);
				OUT_SendMessage(message2.GetByteArray(), conn);

			}

			//PASSWORD RECIEVED
			else if(message_type == Networking.PASSWORD) {

				// Join checks run in order and the first failure wins. Full: avatars + 1 >
				// MAX_PLAYERS, so 8 players against a cap of 8 is full. Then a mismatched
				// Game.VERSION_MINOR, then a game-mode mismatch (the client must report
				// SERVER_IS_CREATIVE or SERVER_IS_NORMAL to match). Last, no password or an equal
				// one gives RIGHT_PWD, and anything else gives WRONG_PWD.
				Networking.NetSendPassword message = new Networking.NetSendPassword();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: IN_HandleByteBuffer: PASSWORD:, setbyte array, so position is now: " + pos + ", and length of byte array: " + byte_buffer.length);

				Networking.NetSendPassword message2 = new Networking.NetSendPassword();
				
				
				int num_player_to_send = 0;
				for(int i = 0; i < player_conns.size(); i++) {
					if(player_conns.get(i).player != null) {
						num_player_to_send += 1;	
					}
				}
				
				if(num_player_to_send + 1 > MAX_PLAYERS) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, but server is full");
				}
				else if(!Game.VERSION_MINOR.equals(message.version)) {
					message2.SetResponse(Networking.NetSendPassword.WRONG_VERSION, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE && message.response != Networking.NetSendPassword.SERVER_IS_CREATIVE) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_CREATIVE, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_NORMAL && message.response != Networking.NetSendPassword.SERVER_IS_NORMAL) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_NORMAL, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(password.length() == 0) {  
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, correct pwd, or server has no pwd, resp:  " + message2.response);
				}
				else if(message.pwd.equals(password)) {  
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, correct pwd, or server has no pwd");
				}
				else {
					message2.SetResponse(Networking.NetSendPassword.WRONG_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, wrong pwd");
				}
				
				message2.SetByteArray(message2.GetByteArray(), 0); 
				
				LOG.d("SERVERBase: IN_HandleByteBuffer:sending back pwd response with response  = " + message2.response
							+ "position now: " + pos + ", byte length: " + byte_buffer.length);
				
				// The reply is sent directly rather than queued, and the request is confirmed
				// after it.
				this.OUT_SendMessage(message2.GetByteArray(), conn);
				conn.ConfirmMessage(message); 
			}



			else if(message_type == Networking.PLAYER_INITIAL) {
				Networking.NetPlayerInitial netplayerinit = new Networking.NetPlayerInitial();
				pos = netplayerinit.SetByteArray(byte_buffer, pos); 
				// Adds the player to the world; IN_AddPlayer may block until the world exists.
				this.IN_AddPlayer(netplayerinit.GetPlayer(), conn_id, netplayerinit.paid_version); 
				conn.ConfirmMessage(netplayerinit); 
			}
			
			else if(message_type == Networking.CONFIRM_MESSAGE) {
				Networking.NetConfirmMessage confirm_message = new Networking.NetConfirmMessage();
				pos = confirm_message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: CONFIRM_MESSAGE: " + confirm_message.message_conf_id);
				// The connection is looked up again by id and given the confirmation through
				// MessageConfirmed.
				FindConnById(conn_id).MessageConfirmed(confirm_message); 
			}
			
			//TILE SET MESSAGES: 
			else if(message_type == Networking.TILE_REMOVE) {
				Networking.NetTileRemove message = new Networking.NetTileRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				// Tile and background changes go to the IN_ handlers with conn_id, so bucket and
				// inventory replies reach the sender.
				this.IN_MineTile(message.x, message.y, conn_id);
				conn.ConfirmMessage(message); 
			}
			else if(message_type == Networking.TILEBG_REMOVE) {
				Networking.NetTileBGRemove message = new Networking.NetTileBGRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				this.IN_MineTileBG(message.x, message.y);
				conn.ConfirmMessage(message); 
			}
			else if(message_type == Networking.TILE_SETTYPE) {


				Networking.NetTileSetType message = new Networking.NetTileSetType();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: TILE_SETTYPE, going to have server change tile to type: " + Tile.TileType.GetTileType(message.type).type );
				this.IN_PlaceTile(message.x, message.y, message.type, conn_id); 

				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == Networking.TILEBG_SETTYPE) {


				Networking.NetTileBGSetType message = new Networking.NetTileBGSetType();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: TILEBG_SETTYPE, going to have server tile to type: " + Tile.TileType.GetTileBGType(message.type).type );
				this.IN_PlaceTileBG(message.x, message.y, message.type, conn_id); 
				
				conn.ConfirmMessage(message); 
			}
			
			//ITEMS SET MESSAGES: 
			else if(message_type == Networking.ITEM_PLACE) {


				Networking.NetItemPlace message = new Networking.NetItemPlace();
				pos = message.SetByteArray(byte_buffer, pos); 
				// GetItemType must know the type at this point, because its name is read for the
				// log before placement.
				LOG.d("SERVERBase: recieved message: ITEM_PLACE, going to place item of type: " + Item.ItemType.GetItemType(message.type).name );
				this.IN_ItemPlace(message.x, message.y, message.type, conn_id); 
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == Networking.ITEM_REMOVE) {


				Networking.NetItemRemove message = new Networking.NetItemRemove();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: ITEM_REMOVE, going to remove item id: " + message.id );
				this.IN_ItemRemove(message.id);
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == Networking.DOOR_INTERACT) {


				Networking.NetDoorInteract message = new Networking.NetDoorInteract();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: DOOR_INTERACT, going to toggle item id: " + message.id );
				this.IN_DoorInteract(message.open, message.dir, message.id, conn_id);
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == Networking.PLAYER_ITEM_HELD) {
				
				Networking.NetPlayerItemHeld message = new Networking.NetPlayerItemHeld();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("SERVERBase: recieved message: PLAYER_ITEM_HELD, player id:  " + message.player_id + ", item held: " + Item.ItemType.GetItemType(message.item_type).name);
				this.IN_PlayerHeldItem(message.player_id, message.item_type);
				
				conn.ConfirmMessage(message); 
				
			}
			
			//COLLECTABLE: 
			
			else if(message_type == Networking.COLLECTABLE_SPAWN) {
				Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: COLLECTABLE_SPAWN");
					
				// The server makes its own collectable for the client's spawn request, with a new
				// id, SetInvulnerable(3f) and the client's initial horizontal speed. It announces
				// it to every connection, sender included, so the sender also learns the server's
				// id.
				Item.ItemType item_type = Item.ItemType.GetItemType(message.item_type); 
  				if(item_type != null) {
	  				Collectable collectable = new Collectable(message.x,message.y,item_type,message.count, this.FindUniqueCollectableID(), false); 
	  				collectable.SetInvulnerable(3f);
					collectable.vel.x = message.vel_init;
					collectables.add(collectable);
						
					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					
					Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, collectable.count, (int) collectable.x, (int) collectable.y, collectable.id);
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase player_conn = player_conns.get(j); 
						player_conn.AddNetMessage(message2);
					}
  				}
  				conn.ConfirmMessage(message); 
			}
			
			
			else if(message_type == Networking.LAT_CHECK) {
				Networking.NetLatencyCheck message = new Networking.NetLatencyCheck();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: LAT_CHECK");
				conn.RecievedLatency(message); 
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == Networking.SPAWN_SET) {
				Networking.NetSpawnSet message = new Networking.NetSpawnSet();
				pos = message.SetByteArray(byte_buffer, pos);
				LOG.d("SERVERBase: recieved message: SPAWN_SET");
				
				//removes any time stamps matching this player first, even if the bed we are attempting to set is no longer available
				PlayerConnBase player_conn = conn; 
				
				for(int i = 0; i < world.beds.size(); i++) {
					for(int j = 0; j < world.beds.get(i).player_time_stamps.size(); j++) {
						if(world.beds.get(i).player_time_stamps.get(j) == player_conn.player.timestamp_secs) {
							world.beds.get(i).player_time_stamps.remove(j);
							break; //should only have one in here. so we can break
						}
					}
				}
				
				
				// Then the bed with this id gets the timestamp and the player's spawn moves to it.
				// If no bed matches, the player keeps their earlier spawn point but no bed holds
				// their timestamp.
				for(int i = 0; i < world.beds.size(); i++) {
					if(world.beds.get(i).id == message.bed_id) {
						world.beds.get(i).player_time_stamps.add(player_conn.player.timestamp_secs);
						player_conn.player.spawn_x = world.beds.get(i).x_world; 
						player_conn.player.spawn_y = world.beds.get(i).y_world;
						LOG.d("WServerBase: IN HANDLE BUFFER: set world spawn point for bed: " + i + ", with id: " + world.beds.get(i).id + ", for player time stamp: " + player_conn.player.timestamp_secs);
						break;
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.CHEST_REQ_ITEMS) {
				Networking.NetChestRequestItems message = new Networking.NetChestRequestItems();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REQ_ITEMS");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, sending back contents to player!");
						// chest_using records which chest this connection has open, until
						// CHEST_CLOSED sets it back to Integer.MAX_VALUE.
						conn.chest_using = message.chest_id;
						conn.AddNetMessage(new Networking.NetChestItems(world.chests.get(i)));
						break; //should only have one in here. so we can break
						
					}
				}
				
				conn.ConfirmMessage(message);
			}
			
			else if(message_type == Networking.CHEST_ADD_ITEM) {
				Networking.NetChestAddItem message = new Networking.NetChestAddItem();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_ADD_ITEM");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, adding item to it!");
						
						Chest chest = world.chests.get(i);
						// Writes the slot the client chose and relays the change to the other
						// connections; chest_pos is used directly as an array index.
						chest.items[message.chest_pos] = message.item_num;
						chest.items_num[message.chest_pos] = message.item_count;
						
						// Re-serializes the parsed message so its bytes are ready before it is
						// queued to other connections; the same call comes before each relay
						// below.
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.CHEST_REMOVE_ITEM) {
				Networking.NetChestRemoveItem message = new Networking.NetChestRemoveItem();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REMOVE_ITEM");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, removing item from it!");
						
						Chest chest = world.chests.get(i);
						chest.items[message.chest_pos] = Item.ItemType.NOTHING.id;
						chest.items_num[message.chest_pos] = 0;
						
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.CHEST_EMPTY) {
				Networking.NetChestEmpty message = new Networking.NetChestEmpty();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_EMPTY");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, checking if empty, and letting player know");
						Chest chest = world.chests.get(i);
						// Only the asking connection is answered, with the chest id and whether
						// the chest is empty.
						conn.AddNetMessage(new Networking.NetChestEmpty(world.chests.get(i).id, world.chests.get(i).Empty(false)));
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.CHEST_REMOVE_ALL) {
				Networking.NetChestRemoveAll message = new Networking.NetChestRemoveAll();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REMOVE_ALL");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, removing all from it!");
						Chest chest = world.chests.get(i);
						for(int j = 0; j < chest.items.length; j++) {
							chest.items[j] = Item.ItemType.NOTHING.id;
							chest.items_num[j] = 1;
						}
						
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.CHEST_CLOSED) {

				Networking.NetChestClosed message = new Networking.NetChestClosed();
				pos = message.SetByteArray(byte_buffer, pos);

				LOG.d("SERVERBase: recieved message: CHEST_CLOSED");
				// Integer.MAX_VALUE is the no-chest marker.
				conn.chest_using = Integer.MAX_VALUE;
				
				
				conn.ConfirmMessage(message);

			}

			
			else if(message_type == Networking.TREE_REMOVE) {
				Networking.NetTreeRemove message = new Networking.NetTreeRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_REMOVE, x_tile: " + message.x_tile + ", " + message.y_tile);

				//THIS WILL send message to ALL users, telling them to remove the tree.
				message.GetByteArray();
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}
				
				//FIRST FIND THE TREE TO REMOVE IT, then remove it locally too
				Tree tree = null;
				
				for(int j = world.trees.size() - 1; j > -1; j--) {
					if(world.trees.get(j).x_tile == message.x_tile && world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						world.trees.remove(j);
						break;
					}
				}
				
				if(tree != null) {

					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
					
						//drop the trunk pieces and the fruit
						float x_tree = (tree.x_tile)*32;
						float y_tree = (tree.y_tile)*32;
	
						if(!tree.is_plant && tree.type != Tree.CACTUS) {
	
							Item.ItemType item_type = Tree.GetItemType(tree.type);
							for(int j = 0; j < tree.height_tiles.byteValue(); j++) { 
								Collectable collectable = new Collectable(x_tree, y_tree + (j + 1)*32, item_type, (short)1, this.FindUniqueCollectableID(), false); 
								collectable.SetInvulnerable(); 
								collectables.add(collectable);
								
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
								Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
								for(int i = 0; i < player_conns.size(); i++) {
									PlayerConnBase player_conn = player_conns.get(i); 
									player_conn.AddNetMessage(message2);
								}
							}
	
						}
						
						Item.ItemType fruit = Tree.GetFruitType(tree.type);
						Item.ItemType fruit2 = Tree.GetFruitTypeExtra(tree.type);
						
						for(int j = 0; j < tree.fruit_num.byteValue(); j++) {
	
							Collectable collectable = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit, (short)1, this.FindUniqueCollectableID(), false); 
							collectable.SetInvulnerable(); 
							collectables.add(collectable);
							
							LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
							for(int i = 0; i < player_conns.size(); i++) {
								PlayerConnBase player_conn = player_conns.get(i); 
								player_conn.AddNetMessage(message2);
							}
	
							if(fruit2 != null) {
								Collectable collectable2 = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit2, (short)1, this.FindUniqueCollectableID(), false); 
								collectable2.SetInvulnerable(); 
								collectables.add(collectable2);
	
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable2 on server, and sending copy to clients");
								Networking.NetCollectableSpawn message3 = new Networking.NetCollectableSpawn(collectable2.item_type.id, 
										(short) collectable2.vel.x, (short) 1, (int) collectable2.x, (int) collectable2.y, collectable2.id);
								for(int i = 0; i < player_conns.size(); i++) {
									PlayerConnBase player_conn = player_conns.get(i); 
									player_conn.AddNetMessage(message3);
								}
							}
	
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.TREE_HARVEST) {
				Networking.NetTreeHarvest message = new Networking.NetTreeHarvest();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_HARVEST, x_tile: " + message.x_tile + ", " + message.y_tile);
  
				Tree tree = null;
				
				for(int j = world.trees.size() - 1; j > -1; j--) {
					if(world.trees.get(j).x_tile == message.x_tile && world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						break;
					}
				}

				// A missing tree, or one without fruit, gets nothing beyond the confirmation.
				if(tree != null && tree.fruit_num != 0) {
					LOG.d("SERVERBase: recieved message: TREE_HARVEST,tree.fruit_num: "+tree.fruit_num);

					float x_tree = (tree.x_tile)*32;
					float y_tree = (tree.y_tile)*32;

					Item.ItemType fruit = Tree.GetFruitType(tree.type);

					for(int j = 0; j < tree.fruit_num.byteValue(); j++) {

						Collectable collectable = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit, (short)1, this.FindUniqueCollectableID(), false); 
						collectable.SetInvulnerable(); 
						collectables.add(collectable);
						
						LOG.d("SERVERBase: TREE_HARVEST, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
						Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(message2);
						}
					}
					// The fruit count goes to 0 and the new tree state goes to every connection.
					tree.fruit_num = 0;

					//after emptying the tree, tell everyone
					Networking.NetTreeUpdate message4 = new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, 
							tree.fruit_num);
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						conn2.AddNetMessage(message4);
					}


				}

				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.TREE_ADD) {
				Networking.NetTreeAdd message = new Networking.NetTreeAdd();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_Add, x_tile: " + message.x_tile + ", " + message.y_tile);
				
				//check the tile below the tree, to see if it is grass, dirt or sand

				Vector2 pos_px = new Vector2(message.x_tile*32, message.y_tile*32);

				// Looks at the tile one row (32 px) below the requested spot.
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(pos_px.x, pos_px.y-32f); 
				Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid); 

				Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(pos_px.x, pos_px.y - 32f); //the tile just below the tree 

				// Only the first element of the chunk's GetTileType result, mapped through
				// Tile.TileType, decides what kind of ground is below.
				int tile_type = Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x, interacting_tile_num.y)[0]).id;



				//PLACE TREE: 
				if(tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) { 
					// Dirt or grass below accepts any tree type, while sand accepts only
					// Tree.CACTUS, and SpotClear must pass as well. On success the sapling is
					// added, broadcast as NetTrees, and one seed is removed from the sender.
					LOG.d("ServerBase: PLACING TREE!!! of type: " + message.type + ", because ground below it or grass!");
					
					if(Tree.SpotClear(pos_px.x,pos_px.y,1,2,WorldNew.chunks_in_grid, world.trees, false, message.type)){
						LOG.d("ServerBase: spot is clear, so server can place tree on server, and send out message to all clients!");
						// New trees start at Tree.SAPPLING_HEIGHT with Tree.GetHeightMax() as
						// their limit.
						Tree tree = new Tree(message.x_tile, message.y_tile, (byte)message.type, Tree.SAPPLING_HEIGHT.byteValue(), (byte) Tree.GetHeightMax(), (byte) 0, (byte) 0);
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = new Networking.NetTrees(tree); 
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(net_trees);
						}
						
						PlayerConnBase player_conn_from = this.FindConnById(conn_id); 
						
						Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Tree.GetSeedType(message.type).id, (short) 1);
						player_conn_from.AddNetMessage(message2);

					}
				}
				
				if(tile_type == Tile.TileType.SAND.id && message.type == Tree.CACTUS) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " + message.type + ", because ground below it or grass!");
					
					if(Tree.SpotClear(pos_px.x,pos_px.y,1,2,WorldNew.chunks_in_grid, world.trees, false, message.type)){
						Tree tree = new Tree(message.x_tile, message.y_tile, (byte)message.type, Tree.SAPPLING_HEIGHT.byteValue(), (byte) Tree.GetHeightMax(), (byte) 0, (byte) 0);
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = new Networking.NetTrees(tree); 
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(net_trees);
						}
						
						PlayerConnBase player_conn_from = this.FindConnById(conn_id); 
						
						Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Tree.GetSeedType(message.type).id, (short) 1);
						player_conn_from.AddNetMessage(message2);

					}
				}
				
				
				conn.ConfirmMessage(message);
				
			}

			//TIME CHANGE 

			else if(message_type == Networking.TIMESET) {
				Networking.NetTimeSet message = new Networking.NetTimeSet();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("SERVERBase: recieved message: TIMESET, time: " + (int) message.new_time);
				
				// Hours from the client become minutes, so hour 6 gives 360. Resetting the marker
				// makes Update broadcast the new hour on the next frame.
				time_world = message.new_time*60; 
				time_world_last_sent = Float.MIN_VALUE;
				
				conn.ConfirmMessage(message);
				
			}




			else if(message_type == Networking.TEXT) {
				LOG.d("SERVERBase: recieved message: TEXT");
				Networking.NetText message = new Networking.NetText();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();


				// Slash commands go to IsServerMessage first. Text it does not consume is relayed
				// to the other connections and printed.
				if(this.IsServerMessage(message.text, conn) == false) {
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
					
					OutputToConsole(conn.player.name + ": " + message.text);
				}
				
				conn.ConfirmMessage(message);

			}
			

			
			else if(message_type == Networking.TEXT2) {
				LOG.d("SERVERBase: recieved message: TEXT2");
				Networking.NetText2 message = new Networking.NetText2();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();


				// TEXT2 relays the same way, but its console line is printed even for commands
				// that were consumed.
				if(this.IsServerMessage(message.text, conn) == false) {
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				OutputToConsole(conn.player.name + ": " + message.text);
				
				conn.ConfirmMessage(message);

			}

			else if(message_type == Networking.PLAYER_UPDATE_TO_SERVER) {
				Networking.NetPlayerUpdateToServer message = new Networking.NetPlayerUpdateToServer();
				pos = message.SetByteArray(byte_buffer, pos);
				UserCommand cmd1 = message.GetUserCommand();
				
				//only apply it while the player is alive
				if(conn.player != null && conn.player.state != PlayerNew.DEAD) {
					LOG.d("SERVERBase: recieved message: PLAYER_UPDATE_NEW, need to apply it to player running on the server!!!, cmd y : " + cmd1.y); 
					conn.player.user_commands.add(cmd1);
					
					if(conn.player.state == PlayerNew.IDLE) {
						// For an idle player, the tick of the latest input is recorded.
						conn.player.tick_last_rec = this.tick_counter;
					}
					
					message.GetByteArray();
					
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2 != null && conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.HEALTH_UPDATE_PLAYER) {
				Networking.NetPlayerStats message = new Networking.NetPlayerStats();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				if(conn.player != null) {
				
					LOG.d("SERVERBase: recieved message: HEALTH_UPDATE_PLAYER");
					
					//update the player's stats from the message, then pass them on to all other players
					conn.player.health = message.health;
					conn.player.Damage(conn.player.health - message.health, (byte) -128);
					conn.player.breath = message.breath;
					conn.player.hunger = message.hunger;
					
					
					message.GetByteArray(); 
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}	

			else if(message_type == Networking.HEALTH_UPDATE_MOB) {
				Networking.NetMobDamage message = new Networking.NetMobDamage();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("ServBAse: recived enemy damaged!!!");
				
				// Damage is routed by mob kind to the matching list and id. Entities die later, in
				// their own update pass, once health falls below 1.
				if(message.type == Networking.NetMobDamage.ENEMY) {
					LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY!!!");
					for(int i = 0; i < enemies.size(); i++) {
						if(enemies.get(i).id == message.id) {
							enemies.get(i).Damage(message.damage, message.dir, message.x, message.y); 
							LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY DAMAGED!!!");
						}
					}
				}
				else if(message.type == Networking.NetMobDamage.SHEEP) {
					for(int i = 0; i < live_stock.size(); i++) {
						if(live_stock.get(i).id == message.id) {
							
							//damage of -1 means the resource is being collected (wool, milk, egg)
							if(message.damage == -1) {
								// Collecting from an unsheared animal calls RemoveResource, then
								// drops SHEEP_WOOL by default. That becomes BOTTLE_MILK for type
								// -127, costing the collector one BOTTLE, or EGG for -126, and the
								// drop is announced to everyone. A sheared animal gives nothing.
								LiveStock sheep = live_stock.get(i);
								
								if(!sheep.sheared) {
									sheep.RemoveResource(); 
									
									Collectable collectable = new Collectable(message.x, message.y, Item.ItemType.SHEEP_WOOL, (short)1, this.FindUniqueCollectableID(), true); 
									collectable.SetInvulnerable(); 
									collectables.add(collectable);
									
									if(sheep.type == -127) {
										collectable.item_type = Item.ItemType.BOTTLE_MILK;
										
										Networking.NetInventoryRemove message3 = new Networking.NetInventoryRemove(Item.ItemType.BOTTLE.id, (short) 1);
										conn.messages.add(message3);
										
									}
									else if(sheep.type == -126) {
										collectable.item_type = Item.ItemType.EGG;
									}
									
									Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
									for(int j = 0; j < player_conns.size(); j++) {
										PlayerConnBase player_conn = player_conns.get(j); 
										player_conn.AddNetMessage(message2);
									}
									
									
									
								}
							}
							else {
								live_stock.get(i).Damage(message.damage, message.dir, message.x, message.y); 
							}
						}
					}
				}
				else if(message.type == Networking.NetMobDamage.FISH) {
					for(int i = 0; i < trouts.size(); i++) {
						if(trouts.get(i).id == message.id) {
							trouts.get(i).Damage(message.damage, message.dir, message.x, message.y); 
						}
					}
					
				}
				
				conn.ConfirmMessage(message);
			}

			else if(message_type == Networking.PROJECTILE_SPAWN_REQ) {
				Networking.NetProjectileSpawnReq message = new Networking.NetProjectileSpawnReq();
				pos = message.SetByteArray(byte_buffer, pos); 


				// Request form: the server picks the id, takes one ammunition item from the
				// shooter and announces the projectile to every connection, sender included.
				Projectile projectile = new Projectile(message.x, message.y, this.FindUniqueProjectileID(), message.type, message.angle, message.GetPower(), message.owner_id); 
				projectiles.add(projectile);

				Networking.NetInventoryRemove message3 = new Networking.NetInventoryRemove(projectile.GetItemType().id, (short) 1);
				conn.messages.add(message3);

				Networking.NetProjectileSpawn message2 = new Networking.NetProjectileSpawn(projectile.type, message.angle, (int) projectile.x, (int) projectile.y, 
					projectile.id, message.GetPower(), message.owner_id);
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message2);
				}

				conn.ConfirmMessage(message);
			}

			else if(message_type == Networking.PROJECTILE_SPAWN) {
				Networking.NetProjectileSpawn message = new Networking.NetProjectileSpawn();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				// Announcement form: the client's id is kept and the projectile is relayed only to
				// the other connections.
				Projectile projectile = new Projectile(message.x, message.y, message.id, message.type, message.angle, message.GetPower(), message.owner_id); 
				projectiles.add(projectile);

				Networking.NetProjectileSpawn message2 = new Networking.NetProjectileSpawn(projectile.type, message.angle, (int) projectile.x, (int) projectile.y, 
						projectile.id, message.GetPower(), message.owner_id);
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					if(conn2.id != conn.id) {
						conn2.AddNetMessage(message2);
					}
				}

				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.PROJECTILE_REMOVE) {
				Networking.NetProjectileRemove message = new Networking.NetProjectileRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				//find the projectile, delete it, and send out a message to all the users of this change
				
				int j = 0; 
				// Both id and owner_id must match, since client-chosen ids from PROJECTILE_SPAWN
				// can repeat across owners. The removal is relayed to all connections even when
				// nothing matched.
				for(j = projectiles.size() - 1; j > -1; j--) {
					if(projectiles.get(j).id == message.id && projectiles.get(j).owner_id == message.owner_id) {
						projectiles.remove(j);
						break; 
					}
				}

				message.GetByteArray(); 
				for(j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}

				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.PLAYER_BUFF) {
				LOG.d("SERVERBase: recieved message: PLAYER_BUFF");
				// Buffs, PvP damage, deaths and team changes are not applied on the server; they
				// are relayed unchanged to every other connection, the last three only when the
				// sender has a player.
				Networking.NetPlayerBuff message = new Networking.NetPlayerBuff();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					if(conn2.id != conn.id) {
						conn2.AddNetMessage(message);
					}
				}
				
				conn.ConfirmMessage(message);

			}
			
			else if(message_type == Networking.PVP_DAMAGE) {

				Networking.NetPvPDamage message = new Networking.NetPvPDamage();
				pos = message.SetByteArray(byte_buffer, pos);

				//passed along to the other players as it is
				if(conn.player != null) {
					
					LOG.d("SERVERBase: recieved message: PVP_DAMAGE");
					
					message.GetByteArray();
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.PLAYER_PUSHED) {
				
				
				Networking.NetPlayerPushed message = new Networking.NetPlayerPushed();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: PLAYER_PUSHED");
				message.GetByteArray();
				
				//sent only to the pushed player, by id
				PlayerConnBase conn2 = FindConnById(message.id); 
				if(conn2 != null) {
					conn2.AddNetMessage(message);
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == Networking.PLAYER_DIED) {

				Networking.NetPlayerDied message = new Networking.NetPlayerDied();
				pos = message.SetByteArray(byte_buffer, pos);

				
				if(conn.player != null) {
					LOG.d("SERVERBase: recieved message: PLAYER_DIED");
					message.GetByteArray();
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == Networking.PLAYER_TEAM_CHANGED) {
				Networking.NetPlayerTeamChange message = new Networking.NetPlayerTeamChange();
				pos = message.SetByteArray(byte_buffer, pos);
				if(conn.player != null) {
					LOG.d("SERVERBase: recieved message: PLAYER_TEAM_CHANGED");
					
					message.GetByteArray();
					//don't send it to self! 
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else {
				// With an unknown type, the remaining bytes cannot be framed, so parsing stops and
				// the rest of the buffer is dropped.
				LOG.d("SERVERBase:ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() +", at pos: " + pos + ", out of: " + byte_buffer.length);
				LOG.d("SERVERBase:ERROR: could not handle message type: " + Networking.GetName(message_type));
				break; 
			}


		}

	}

    /**
     * Server console output goes through LOG.s.
     */
    public void OutputToConsole(String text){
        LOG.s(text);
    }

    /**
     * Treats chat starting with '/' as a command. It returns true when the text was consumed (pwd,
     * or any command from an admin) and false for plain chat, votekick and commands from
     * non-admins; the caller relays false results as chat. The first space-separated word is
     * matched with Constants.StringSubEquals, and player numbers are indexes into player_conns, as
     * listed by 'players'.
     */
    public Boolean IsServerMessage(String txt, PlayerConnBase conn){
        Boolean ans = false;
        if(txt.length() > 0 && txt.charAt(0) == '/'){
            String txt_cmd = txt.substring(1, txt.length());
            String[] parts = txt_cmd.split(" ");
            if(Constants.StringSubEquals(parts[0], "pwd")){
                ans = true;
                // A correct password_admin makes this connection an admin for as long as it
                // exists. The attempt is logged either way, and the text is not relayed.
                if(parts.length > 1 && password_admin.equals(parts[1])){
                    conn.admin = true;
                    Networking.NetText2 text = new Networking.NetText2("You are now an admin", -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name + " has been made an admin");
                }
                else{
                    OutputToConsole(conn.player.name + " has failed attempt to be admin");
                }
            }
            else if(Constants.StringSubEquals(parts[0], "votekick")){
                ans = false;
                String text_out = "";
                // Without a target, the caller gets the player list by index.
                if(parts.length < 2){
                    text_out += "Who do you want to vote to kick? (example: /votekick 5)\n";
                    for(int i = 0; i < player_conns.size(); i++){
                        if(player_conns.get(i).player != null){
                            text_out += "<" + i + "> " + player_conns.get(i).player.name;
                            if(i != player_conns.size() - 1){
                                text_out += "\n";
                            }
                        }
                    }
                }
                else{
                    int num = -1;
                    int i = 0;
                    try{
                        int num1 = Integer.parseInt(parts[1]);
                        int player_count = 0;
                        for(int i1 = 0; i1 < player_conns.size(); i1++){
                            if(player_conns.get(i1).player != null){
                                player_count++;
                            }
                        }
                        // A number is an index into player_conns, valid from 0 to size - 1.
                        if(num1 < player_conns.size() && num1 > -1){
                            int num_voted = VoteKick(num1, conn.id);
                            text_out = "Voted to kick player: <" + num1 + "> " + player_conns.get(num1).player.name
                                    + ", 51% of players must also vote kick. Voted: " + num_voted + " / " + player_count;
                        }
                        else{
                            text_out = "Console: could not kick player, because number is invalid: " + num1 + ", num players: " + player_count;
                        }
                        
                    }
                    catch(NumberFormatException e){
                        for(; i < player_conns.size() && num == -1; i++){
                            // A non-number is matched as a literal substring of player names,
                            // using Pattern.quote, and the first match wins.
                            if(player_conns.get(i).player != null && player_conns.get(i).player.name.matches("(.*)" + Pattern.quote(parts[1]) + "(.*)")){
                                num = i;
                            }
                        }
                        if(num != -1){
                            int num_voted = VoteKick(num, conn.id);
                            text_out = "Voted to kick player: <" + num + "> " + player_conns.get(num).player.name
                                    + ", 51% of players must also vote kick. Voted: " + num_voted + " / " + player_conns.size();
                        }
                    }
                }
                Networking.NetText2 text = new Networking.NetText2(text_out, -1);
                conn.AddNetMessage(text);
                OutputToConsole(conn.player.name + " " + text_out);
            }
            else if(conn.admin){
                ans = true;
                if(Constants.StringSubEquals(parts[0], "save")){
                    game.SAVED_GAME_DATA.SaveExistingWorld(world);
                    OutputToConsole(conn.player.name + " has saved the world");
                    Networking.NetText2 text = new Networking.NetText2("Server: World Saved", -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "help")){
                    Networking.NetText2 text = new Networking.NetText2(TXT_HELP_CLIENT_ADMIN, -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "openport")){
                    // openport makes this admin's connection the receiver of incoming_message and
                    // starts a PortMapper on the UDP port; connectmaster requires this step first.
                    conn_icnomming_messages = conn;
                    incomming_messages_enabled = true;
                    port_mapper = new PortMapper();
                    port_mapper.TryToOpenPort(com.gardevio.basics.networking.NetworkKryo.UdpPort);
                    Networking.NetText2 text = new Networking.NetText2("Console: trying to open port..", -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name+ ": " + text.text);
                }
                else if(Constants.StringSubEquals(parts[0], "setname")){
                    if(parts.length > 1){
                        // name and password are static, so new values apply to later
                        // SERV_BASIC_INFO_REQ and PASSWORD handling.
                        name = parts[1];
                        Networking.NetText2 text = new Networking.NetText2("Console: set server name to: " + name, -1);
                        conn.AddNetMessage(text);
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "setpwd")){
                    if(parts.length > 1){
                        password = parts[1];
                        Networking.NetText2 text = new Networking.NetText2("Console: set server pwd to: " + password, -1);
                        conn.AddNetMessage(text);
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "closepublic")){
                    if(client_master != null){
                        client_master.close();
                    }
                    public_server = false;
                }
                else if(Constants.StringSubEquals(parts[0], "kick")){
                    String text_out = "";
                    if(parts.length > 1){
                        try{
                            int num = Integer.parseInt(parts[1]);
                            if(num < player_conns.size() && num > -1){
                                // Kicking reuses the SERVER_FULL password response; the connection
                                // itself is not removed here.
                                Networking.NetSendPassword message2 = new Networking.NetSendPassword();
                                message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
                                player_conns.get(num).AddNetMessage(message2);
                                text_out = "Console: sent server full message to player: " + num + ", name: " + player_conns.get(num).player.name;
                            }
                            else{
                                text_out = "Console: could not kick player, because number is invalid: " + num + ", num players: " + player_conns.size();
                            }
                            
                        }
                        catch(NumberFormatException e){
                            text_out += "\nConsole: could not kick player, because not a number: '"+parts[1]+"', trying to find partial string match";
                            int num = -1;
                            for(int i = 0; i < player_conns.size() && num == -1; i++){
                                if(player_conns.get(i).player != null && player_conns.get(i).player.name.matches("(.*)" + Pattern.quote(parts[1]) + "(.*)")){
                                    num = i;
                                }
                            }
                            if(num != -1){
                                Networking.NetSendPassword message2 = new Networking.NetSendPassword();
                                message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
                                player_conns.get(num).AddNetMessage(message2);
                                text_out += "\nConsole: sent server full message to player: " + num + ", name: " + player_conns.get(num).player.name;
                            }
                        }
                    }
                    else{
                        text_out = "Console: could not kick player, you need to specify a name. \nPlayers:\n ";
                        for(int i = 0; i < player_conns.size(); i++){
                            if(player_conns.get(i).player != null){
                                text_out += "<" + i + "> " + player_conns.get(i).player.name;
                                if(i != player_conns.size() - 1){
                                    text_out += "\n";
                                }
                            }
                        }
                    }
                    Networking.NetText2 text = new Networking.NetText2(text_out, -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name + ": " + text_out);
                }
                else if(Constants.StringSubEquals(parts[0], "connectmaster")){
                    if(port_mapper == null){
                        Networking.NetText2 text = new Networking.NetText2("Console: Cannot connect to master server until 'openport' is run first", -1);
                        conn.AddNetMessage(text);
                    }
                    else{
                        Networking.NetText2 text = new Networking.NetText2("Console: Connecting to master server...", -1);
                        conn.AddNetMessage(text);
                        ConnectToMaster();
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "time")){
                    if(parts.length == 1){
                        Networking.NetText2 text = new Networking.NetText2("Time on the server: " + (int) world.time_world_hrs, -1);
                        conn.AddNetMessage(text);
                    }
                    else if(parts.length > 1){
                        try{
                            // Hours are clamped to 1 through 24, so 'time 30' sets 24 and 'time 0'
                            // sets 1. The clock becomes hour × 60 minutes, and resetting the
                            // marker broadcasts it.
                            int time = (int)Long.parseLong(parts[1]);
                            if(time < 1) time = 1;
                            else if(time > 24) time = 24;
                            world.time_world_hrs = (byte)time;
                            time_world = world.time_world_hrs * 60;
                            time_world_last_sent = Float.MIN_VALUE;
                            Networking.NetText2 text = new Networking.NetText2("Time changed to: " + (int)world.time_world_hrs, -1);
                            conn.AddNetMessage(text);
                        }
                        catch(NumberFormatException e){
                            Networking.NetText2 text = new Networking.NetText2("Error: Time :"+parts[1]+" is invalid, you can only use 1 through 24, such as: 'time 16'", -1);
                            conn.AddNetMessage(text);
                        }
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "players")){
                    String txt_L = "";
                    for(int i = 0; i < player_conns.size(); i++){
                        if(player_conns.get(i).player != null){
                            txt_L += "<" + i + "> " + player_conns.get(i).player.name;
                            if(i != player_conns.size() - 1){
                                txt_L += "\n";
                            }
                        }
                    }
                    Networking.NetText2 text = new Networking.NetText2(txt_L, -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "give")){
                    // Format: give <player name or index> <count> <item name or index>, with at
                    // least four words.
                    String str_text = "";
                    if(parts.length >= 4){
                        int i;
                        for(i = 0; i < parts.length; i++){
                            parts[i] = parts[i].trim();
                        }
                        int player_num = -1;
                        // The name match is exact but case-insensitive; failing that, the word is
                        // tried as a player_conns index.
                        String player_name = parts[1].toUpperCase();
                        if(player_conns.size() > 0){
                            for(i = 0; i < player_conns.size() && player_num == -1; i++){
                                if(player_conns.get(i).player != null && player_conns.get(i).player.name.toUpperCase().equals(player_name)){
                                    player_num = i;
                                }
                            }
                        }
                        //can either use their name, or player number
                        if(player_num == -1){
                            int player_num_temp = Integer.MIN_VALUE;
                            try{
                                player_num_temp = (int)Long.parseLong(player_name);
                            }
                            catch(NumberFormatException e){
                            }
                            if(player_num_temp != Integer.MIN_VALUE && player_num_temp > -1 && player_num_temp < player_conns.size()){
                                player_num = (short)player_num_temp;
                            }
                        }
                        if(player_num == -1){
                            str_text = "Could not find player name: " + parts[1];
                        }
                        else{
                            // An unreadable count falls back to 1 with a warning, and counts below
                            // 1 become 1.
                            short item_count = 1;
                            try{
                                item_count = (short)(int)Long.parseLong(parts[2].trim());
                            }
                            catch(NumberFormatException e){
                                str_text = "Error: Item count was invalid format, defaulting to 1";
                            }
                            if(item_count < 1) item_count = 1;
                            short item_type = -1;
                            // The item name is everything after the third word, uppercased. 'give
                            // Steve 2 iron ore' skips 4 + 5 + 1 + 3 = 13 characters, leaving 'IRON
                            // ORE', which is compared with each item's trimmed, uppercased name.
                            String item_name = txt_cmd.substring(parts[0].length()+parts[1].length()+parts[2].length()+3, txt_cmd.length()).toUpperCase();
                            for(i = 0; i < Item.ItemType.items.size() && item_type == -1; i++){
                                if(Item.ItemType.items.get(i).name != null && Item.ItemType.items.get(i).name.text.toUpperCase().trim().equals(item_name)){
                                    item_type = (short)i;
                                }
                            }
                            // If no name matches, the text is tried as an index into
                            // Item.ItemType.items, and that entry must have a name.
                            if(item_type == -1){
                                //try getting a item id by itself
                                int item_num = Integer.MIN_VALUE;
                                try{
                                    item_num = (int)Long.parseLong(item_name);
                                }
                                catch(NumberFormatException e){}
                                if(
                                    item_num != Integer.MIN_VALUE && item_num > -1 && 
                                    item_num < Item.ItemType.items.size() && Item.ItemType.items.get(item_num).name != null
                                ){
                                    item_type = (short)item_num;
                                }
                            }
                            if(item_type == -1){
                                str_text = "Could not find item name: " + item_name;
                            }
                            else{
                                String output = "Console: Gave item: " + parts[3] + ", count: " + item_count + ", to player: " + parts[1];
                                System.out.println(output);
                                // The item goes straight into the target's inventory through
                                // NetInventoryAdd, and everyone is told.
                                player_conns.get(player_num).AddNetMessage(new Networking.NetInventoryAdd(
                                    Item.ItemType.items.get(item_type).id, item_count
                                ));
                                OUT_SendTextToEveryone(output);
                            }
                        }
                    }
                    else{
                        str_text = "Give statement was in incorrect format. Example: 'give Steve 2 torch' ";
                    }
                    Networking.NetText2 message = new Networking.NetText2(str_text, -1);
                    conn.AddNetMessage(message);
                    OutputToConsole(conn.player.name+": " + str_text);
                }
            }
        }
        return ans;
    }

    /**
     * Records voter_id against the target at index num once, and returns the vote count including
     * this vote. When votes exceed half of the players with avatars, the target gets a SERVER_FULL
     * response: 3 of 5 kicks (3 > 2.5), while 2 of 5 does not.
     */
    public int VoteKick(int num, int voter_id){
        int num_vote_kicks = 0;
        Boolean already_voted = false;
        for(int i = 0; i < player_conns.get(num).vote_kicks.size(); i++){
            num_vote_kicks++;
            if(player_conns.get(num).vote_kicks.get(i).intValue() == voter_id) already_voted = true;
        }
        if(already_voted == false){
            player_conns.get(num).vote_kicks.add(Integer.valueOf(voter_id));
            num_vote_kicks++;
        }
        int player_count = 0;
        for(int i = 0; i < player_conns.size(); i++){
            if(player_conns.get(i).player != null) player_count++;
        }
        // more than half of the connected players must vote
        if(num_vote_kicks > player_count * 0.5f){
            Networking.NetSendPassword message2 = new Networking.NetSendPassword();
            message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
            player_conns.get(num).AddNetMessage(message2);
        }
        return num_vote_kicks;
    }

    /**
     * Registers this server with the master server over KryoNet. On connect the listener sends the
     * TCP port and version, and it reads back-to-back messages from byte-array replies. A
     * registration answer sets public_server (true only for GOOD) and closes the connection when
     * the port is not open or the version is old; a server list is only logged. connect runs on
     * its own thread because it blocks until it connects or times out.
     */
    public void ConnectToMaster(){
        LOG.s("Trying to connect to master server to register as a public server...");
        client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
        // Message classes are registered on the client before it connects, as KryoNet requires on
        // both ends.
        NetworkKryo.register(client_master);
        client_master.addListener(new Listener(){
            public void idle(Connection connection){}
            public void connected(Connection connection){
                LOG.s("Connected to master server. Sending port information to check if port is open on router, and can accept connections");
                Networking.NetMasterServServConn req = new Networking.NetMasterServServConn(com.gardevio.basics.networking.NetworkKryo.TcpPort, Float.parseFloat(Game.VERSION_MINOR));
                connection.sendTCP( req.GetByteArray() );
            }
            public void received(Connection connection, Object object){
                // KryoNet keep-alive messages are ignored.
                if(object instanceof FrameworkMessage.KeepAlive) return;
                else if(object instanceof byte[]){
                    LOG.s("Recieved message from master server");
                    byte[] byte_buffer = (byte[])object;
                    int position = 0;
                    short message_type;
                    while(position < byte_buffer.length-1){
                        message_type = Constants.GetShortFromByteArray(byte_buffer, position);
                        // server registration response
                        if(message_type == Networking.MASTER_SERV_SERV_RESP){
                            Networking.NetMasterServServResp message = new Networking.NetMasterServServResp();
                            position = message.SetByteArray(byte_buffer, position);
                            LOG.s("Recieved response from master server: ");
                            // public_server is cleared first, so any response other than GOOD
                            // leaves the server non-public.
                            public_server = false;
                            if(message.response == Networking.NetMasterServServResp.GOOD.byteValue()){
                                LOG.s("Server port is open and successfully connected to! Other people can now connect to this server.");
                                public_server = true;
                            }
                            else if(message.response == Networking.NetMasterServServResp.PORT_NOT_OPEN.byteValue()){
                                LOG.s("Server port was not found to be open. Check the Wiki for information on port forwarding/ opening ports on your router: ");
                                LOG.s("http://thehinterlands.gamepedia.com/How_multiplayer_works,_and_the_different_modes_available");
                                connection.close();
                            }
                            else if(message.response == Networking.NetMasterServServResp.OLD_VERSION.byteValue()){
                                LOG.s("Server is using out dated server version. Please update the server to register as a public server.");
                                connection.close();
                            }
                        }
                        // server list response
                        else if(message_type == Networking.MASTER_SERV_CLIENT_RESP){
                            Networking.NetMasterServClientResp message = new Networking.NetMasterServClientResp();
                            position = message.SetByteArray(byte_buffer, position);
                            LOG.s("Recieved client response from master server, printing out list of servers connected: length of ips: " + message.ips.length);
                            for(int i = 0; i < message.ips.length; i++){
                                LOG.s("<"+i+"> " + message.ips[i] + ", port: " + message.ports[i]);
                            }
                        }
                        else{
                            LOG.s("GameServer:ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);
                            LOG.s("GameServer:ERROR: could not handle message type: " + Networking.GetName(message_type));
                            // An unknown type ends handling of this reply.
                            return;
                        }
                    }
                }
                else{
                    LOG.s("Recieved object from master server");
                }
            }
            public void disconnected(Connection connection){
                LOG.s("Disconnected from master server.");
            }
        });
        // start launches the client's update thread, and the blocking connect call then runs on
        // the separate thread below.
        client_master.start();
        new Thread("Connect"){
            public void run(){
                try{
                    LOG.s("Connecting to public server....");
                    client_master.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, com.gardevio.basics.networking.NetworkKryo.ip_master_server, com.gardevio.basics.networking.NetworkKryo.tcpPortMaster, com.gardevio.basics.networking.NetworkKryo.udpPortMaster);
                }
                catch(IOException e){
                    LOG.s("Could not connect to public server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
                }
            }
        }.start();
    }

    /**
     * Builds a text report of maximum and average times. Averages use ring slots up to the first
     * -1, meaning never written; when nothing was recorded, 0 / 0 in float arithmetic prints NaN.
     */
    public String GetPerfStats(){
        String txt = "";
        txt += "Update max time: " + perf_update_time_max;
        float sum = 0;
        int count = 0;
        for(int i = 0; i < perf_update_times.length && perf_update_times[i] != -1f; i++){
            sum += perf_update_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        txt += "\nUpdate max time out : " + perf_message_out_time_max;
        sum = 0;
        count = 0;
        for(int i = 0; i < perf_message_out_times.length && perf_message_out_times[i] != -1f; i++){
            sum += perf_message_out_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        txt += "\nUpdate max time in : " + perf_message_in_time_max;
        sum = 0;
        count = 0;
        for(int i = 0; i < perf_message_in_times.length && perf_message_in_times[i] != -1f; i++){
            sum += perf_message_in_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        for(int i = 0; i < per_updates_strings.length; i++){
            txt += "\n" + per_updates_strings[i] + ": max: " + perf_update_times_max[i];
            sum = 0;
            count = 0;
            for(int j = 0; j < perf_update_times_mult[i].length && perf_update_times_mult[i][j] != -1f; j++){
                sum += perf_update_times_mult[i][j];
                count++;
            }
            txt += ", Aver: " + (sum / count) + ", sum: " + sum + ", count: " + count;
        }
        return txt;
    }

    /**
     * Clears the maxima and ring positions and marks the 1-D rings as unwritten again, so the next
     * report averages only new samples.
     */
    public void ResetPerfStats() {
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
        for (int i = 0; i < per_updates_strings.length; i++) {
            perf_update_times_start[i] = 0;
            perf_update_times_max[i] = 0;

            for (int j = 0; j < per_updates_strings.length; j++) {
                perf_update_times_mult[i][j] = -1;
            }
        }
    }

    /**
     * Stops run's loop after its current iteration, then releases the world and any port opened by
     * openport.
     */
    public void Dispose() {
        shutdown = true;

        if (world != null) {
            world.Dispose();
        }

        if (port_mapper != null) {
            port_mapper.ClosePort();
        }
    }

    /**
     * Loop for a dedicated thread: measures the wall-clock delta in milliseconds, calls Update,
     * then sleeps 16 ms, giving at most about 60 updates a second.
     */
    @Override
    public void run() {
        while (!shutdown) {
            long curr_time = System.currentTimeMillis();
            long deltaTime_ms = curr_time - last_time;
            float deltaTime_s = deltaTime_ms / 1000.0f;

            Update(deltaTime_s);

            // last_time takes the time measured before Update, so each delta covers the previous
            // Update plus the sleep.
            last_time = curr_time;

            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Deliberately throws an ArithmeticException
    public void Crash() {
        int x = 1 / 0;
    }

    /**
     * Totals since start, where bytes_sent and bytes_rec are ints, so they overflow past
     * Integer.MAX_VALUE bytes (about 2 GB).
     */
    public float GetKBSent() {
        return bytes_sent / 1024.0f;
    }

    public float GetKBRec() {
        return bytes_rec / 1024.0f;
    }

    public float GetMBSent() {
        return bytes_sent / 1048576.0f;
    }

    public float GetMBRec() {
        return bytes_rec / 1048576.0f;
    }

    /**
     * Per-second averages and peaks in KB. The numbers in parentheses are the player counts
     * recorded when each peak was set.
     */
    public String GetKBPerSecStats() {
        return "KB/s sent av: " + (bytes_per_sec_sent_av / 1024.0f) + ", KB/s rec av: " + (bytes_per_sec_rec_av / 1024.0f) + "\n" +
                "KB/s sent max: " + (bytes_per_sec_sent_max / 1024.0f) + " (" + (bytes_per_sec_sent_max_players) + "), KB/s rec max: " + (bytes_per_sec_rec_max / 1024.0f) + " (" + (bytes_per_sec_rec_max_players) + ")" ;
    }

    /**
     * Peak number of players present at once since the last ResetMaxPlayers.
     */
    public int GetMaxPlayers() {
        return max_players_in_game;
    }

    public void ResetMaxPlayers() {
        max_players_in_game = 0;
    }
}
