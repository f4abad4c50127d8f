package com.gardevio.the_hinterlands.servers;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.helpers.WaterProcessor;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerBase implements Runnable
{


    static public final int water_physics_delay = 1;
    // disables new entities from spawning. Use this to test things out
    static public final Boolean DISABLE_ENTITIES = false;
    /**
     * -1 means no test mode. The other values choose which spawn caps BasicSetup overrides.
     */
    static public final Byte TESTING_NONE = -1;
    static public final Byte TESTING_TAR = 0;
    static public final Byte TESTING_BATS = 1;
    static public final Byte TESTING_CHICKENS = 2;
    static public final Byte TESTING_ENTITIES = TESTING_NONE;

    //game static data, used at the start to initialise some things
    static public String name = "Cool Server";
    static public String password = "";
    static public int MAX_PLAYERS = 8;

    /**
     * Spawn caps are per connected player. The delays are in the same units as the spawn timers
     * below.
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
    static public Boolean incomming_messages_enabled = false;

    /**
     * A queued network message paired with the id of the connection it belongs to. The byte array
     * is kept by reference, not copied.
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
    public float[] perf_message_in_times;
    public int[] perf_message_out_nums;
    public float[] perf_message_out_times;
    public float perf_update_time_max;
    public float[] perf_update_times;
    public float[] perf_update_times_max;
    public float[][] perf_update_times_mult;
    public long[] perf_update_times_start;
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
    /**
     * Out of 100. This is the chance that livestock spawns at all.
     */
    public int live_stock_chance = 100;
    /**
     * Out of 100. For example, 33 gives about a one in three chance of a cow.
     */
    public float cow_chance = 33;
    public int sheep_chance = 100;

    public float bugs_spawn_timer = 0f;
    public float trout_spawn_timer = 0f;

    public float water_physics_timer = 0f;
    public Boolean shutdown = false;
    public long last_time;
    public Boolean load_started = false;
    String world_name = "world1";

    public String motd = "Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at gameforum.example/forum, so the game can continue to improve!";
    public float motd_timer = 0;
    public float motd_delay = 120f;

    public long perf_message_out_start = 0;
    public int perf_message_out_num_max = 0;
    public float perf_message_out_time_max = 0;

    int perf_current_out = 0;
    int perf_out_messages_count = 0;

    public long perf_message_in_start = 0;
    public int perf_message_in_num_max = 0;
    public float perf_message_in_time_max = 0;

    public long perf_update_start = 0;
    /**
     * The order here defines the row numbers used by the perf_update_* index fields. Adding an
     * entry also adds a row to every per-update performance array.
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
     * These indices must match the order of per_updates_strings. For example, index 8
     * (perf_update_water) names the water row in perf_update_times_mult.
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

    int perf_num_store = 100;
    int perf_current = 0;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative value. It is effectively
     * zero.
     */
    public float time_world_last_sent = Float.MIN_VALUE;
    public float time_world_last_chunk_updated = 0f;
    public final short chunk_update_delay = 60;
    public final short time_world_delay = 60;
    /**
     * World time is counted in minutes of the day: 12 * 60 = 720, which is noon.
     */
    public float time_world = 12 * 60;
    public String console_output = "";

    public int STEP_TIME_PLAYER_UPDATE_MAX = 15;
    float STEP_TIME_MS = 20;
    /**
     * The cast truncates, so a fractional STEP_TIME_MS would lose its fraction here.
     */
    int STEP_TIME_MS_INT = (int) STEP_TIME_MS;
    /**
     * 20 / 1000 = 0.02 seconds per step.
     */
    float STEP_TIME_S = STEP_TIME_MS / 1000; // 0.02seconds
    /**
     * 1 / 20 = 0.05. This is per millisecond, not per second.
     */
    float STEP_SIZE = 1f / STEP_TIME_MS; // recipricol of the step time in ms
    float time_accumulator = 0;
    float time_delta = 0;
    long time_now = TimeUtils.nanoTime();
    long time_old = time_now;
    public int tick_counter = 0;
    //bytes send and recieved for network performance
    public int bytes_sent = 0;
    public int bytes_rec = 0;
    //time game was started
    public long start_time = 0l;
    //timer so we know when one sec is up then reset the bytes to nothing
    public float byte_timer = 0;
    public float byte_delay = 1f;
    public float bytes_sent_delay = 0f;
    public float bytes_rec_delay = 0f;
    public float bytes_per_sec_sent_max = 0f;//max bytes sent by this server in 1 sec
    public float bytes_per_sec_rec_max = 0f;//max bytes recieving at server hosted on this comp
    public float bytes_per_sec_sent_max_players = 0f;
    public float bytes_per_sec_rec_max_players = 0f;
    public float bytes_per_sec_sent_av = 0f;//average sent
    public float bytes_per_sec_rec_av = 0f;//average rec
    public int max_players_in_game = 0;
    public Boolean public_server = false;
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
     * This is a concurrent queue, so other threads, such as network listeners, can add messages
     * while the server loop removes them.
     */
    public ConcurrentLinkedQueue<Message> server_message_queue;
    public ArrayList<Projectile> projectiles;

    public int start_date_hrs;// hour of the day the server was started
    Boolean create_new_world;//if we are creating a new world, or loading from file
    ClientScreen client_screen;

    public ServerBase(Game game)
    {
        this.game = game;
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
        // Saved worlds and characters are loaded only if nothing is loaded yet, so building a
        // second server does not load them again.
        if (game.SAVED_GAME_DATA.worlds.size() == 0)
        {
            game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
        }
        start_time = TimeUtils.nanoTime();
        // Date.getHours uses the local time zone of the machine.
        start_date_hrs = (new Date()).getHours();
    }


    /**
     * Unlike the other constructor, this one loads or creates the world immediately. It needs a
     * non-null client_screen, because the game is read from it.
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

        // LoadWorld runs after every list and the water processor exist, and before start_time is
        // taken. The time spent loading is therefore not counted in the server's running time.
        LoadWorld( create_new_world, client_screen);
        start_time = TimeUtils.nanoTime();
        start_date_hrs = (new Date()).getHours();
    }


    /**
     * Sizes the performance arrays and applies the entity test switches. Both constructors call it
     * before anything else. The spawn caps it changes are static, so they are shared by every
     * ServerBase in the process, and a change made here stays in effect for later instances.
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

        // There is one row per entry in per_updates_strings, so this array is indexed by the
        // perf_update_* indices below.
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



        // DISABLE_ENTITIES takes priority. When it is set, the test modes further down are never
        // applied.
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
     * Builds the world field. A new world is always named "world1". Otherwise the saved world at
     * Game.WORLD_SEL is loaded, which requires that index to be valid in SAVED_GAME_DATA.worlds.
     * client_screen may be null.
     */
    public void LoadWorld(Boolean create_new_world, ClientScreen client_screen)
    {
        if (client_screen != null)
        {
            // This tells the screen that loading has begun, before the slow work of creating or
            // loading the world starts.
            client_screen.state = 1;
        }

        if (create_new_world)
        {
            LOG.d("SERVERBase: CREATING NEW WORLD ON SERVER!!!!");
            //creating a new world if set to create
            world_name = "world1";
            world_name.hashCode();
            // The random seed is logged and then replaced, so every new world is built from seed
            // 0.
            int seed = new Random().nextInt();
            LOG.d("SERVERBase: random seed: " + seed);
            seed = 0;
            LOG.d("SERVERBase: overriding seed with pre-defined seed: " + seed);

            world = new WorldNew(world_name);
            world.CreateWorld(seed);
        }
        else
        {
            LOG.d("SERVERBase: Loading WORLD, name: " + game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name);
            world = new WorldNew( game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name );
            world.LoadWorld();
        }

    }



}
