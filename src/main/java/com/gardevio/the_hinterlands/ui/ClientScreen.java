/*
 * Runs the in-game client: at construction it pairs a client with a server for single-player,
 * Wi-Fi (Kryonet), play services or bluetooth play, then each frame drains the client's message
 * queue, sends the login character once the client reports playing, and advances ticks, world time
 * and entities before drawing sky, chunks, entities, lighting and UI. Server messages arrive
 * through the IN_ methods, which change the shared players list, the chunk list and static chunk
 * grid, and the entity lists held by the GameUI. Draw limits come from the lagging camera each
 * frame and bound chunk rendering, lighting recalculation and the volume of distant sounds.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.clients.ClientKryo;
import com.gardevio.the_hinterlands.clients.ClientSingle;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.EnemyBat;
import com.gardevio.the_hinterlands.entities.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.servers.ServerKryo;
import com.gardevio.the_hinterlands.servers.ServerSingle;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The screen-level state (PLAYING, CRAFTING, WAITING_ON_SERVER and the other int constants below)
 * picks which update and draw paths run each frame. The GameUI keeps its own separate state for
 * inventory and playing views.
 */
public class ClientScreen extends Screen{
	public ClientBase client;
/**
 * Static, so the count carries over if a new ClientScreen is built. Only IN_AddChunk increments
 * it, and only its log message reads it.
 */
public static int chunks_recieved = 0;
	public PlayerNew my_char;

	/**
	 * Copied from Game.testing when the class loads. When true, the constructor builds a fresh
	 * character at the air cutoff and forces hosted Kryonet play instead of using the saved
	 * character list.
	 */
	static public Boolean NOT_USING_MAIN_MENU = Game.testing;
	
	public Boolean debugging = false;
	public Boolean draw_server_pos = false;
	public Boolean test_collision = false;
	Boolean limit_zoom = false;
	Boolean draw_only_screen = false; //don't let players see beyond their screen size
	Boolean debugging_lighting = false;
	public Boolean debug_draw = true;
	
	public static Boolean interface_developer = false;
	
	public Boolean disable_time = true;
	
	/**
	 * Set by IN_Login. Together with sent_char, it stops update from sending the login character
	 * more than once.
	 */
	Boolean logged_in = false;
	Boolean sent_char = false;

	public Rectangle2 rec_game_screen; //the size of our actual screen, default camera width and height actually!
	
	/**rectangle that gives the chunk limits for grabing chunks and rendering
	 */
	public Rectangle2 rect_draw_limits;
	/**
	 * last draw limits we had to find shadows for. If our draw limits differ it's time to recalculate some stuff
	 */
	Rectangle2 rect_draw_limits_prev_lighting;
	
	/**
	 * REMOVE_MODE starts at NOTHING. The constants NOTHING to ADD_DIRT double as indices into
	 * REMOVE_TYPE, so REMOVE_TYPE[TILES_BG] is "BG Tiles". A new mode needs a label at the same
	 * index.
	 */
	public static int REMOVE_MODE = 0;
	public static int NOTHING = 0;
	public static int TILES = 1;
	public static int TILES_BG = 2;
	public static int BOTH = 3;
	public static int ADD_DIRT = 4;
	public static String[] REMOVE_TYPE = {"Nothing", "Tiles", "BG Tiles", "Both", "Add Dirt"};
	
	public static String world_name = "world1";
	
	public static String ip_address;
	public static Boolean PLAY_SERVICES_LOGGED_IN = false;
	
	//*********************************KEY STATES**************************************//
	Boolean left_down = false;
	Boolean right_down = false;
	Boolean up_down = false;
	Boolean down_down = false;
	Boolean key_state_change = false;
	Boolean sneaking = false;
	Boolean f1_down = false;
	Boolean m_down = false;
	Boolean e_down = false;
	Boolean num1_down = false;
	/**
	 * Set while the back key is held. The back action runs on the first update after release, then
	 * this flag is cleared.
	 */
	public Boolean back_pressed = false;
	//****************************KEY STATES END**************************************//

	/**index of the game assets atlas in atlases_loaded*/
	public static int atlas_game;
	public static int atlas_moga;
	
	/**
	 * Static grid indexed by absolute chunk x and y, sized MAX_CHUNK_WIDTH by MAX_CHUNK_HEIGHT and
	 * recreated by each constructor. IN_AddChunk fills a slot and the chunks list together.
	 * Chunk.FindChunk reads this grid, while the instance FindChunk scans the list.
	 */
	public static Chunk[][] chunks_in_grid;
	public ArrayList<Chunk> chunks; //main array list of all chunks in the world
	
	/**
	 * Holds my_char once IN_Login adds it, plus other players added by IN_AddPlayer. Entries are
	 * matched by server id in every IN_ handler.
	 */
	public ArrayList<PlayerNew> players;
	
	Vector2 camera_pos; //since camera lags behind, gunna need to keep track of it's real position (where we aim for it to be)
	/**
	 * resize saves camera.zoom here, then replaces it with the reciprocal of the restored zoom.
	 */
	float zoom = 1;
	
	Application.ApplicationType app_type = Gdx.app.getType();
	
	/**
	 * which lighting method we're going to use when rendering!
	 */
	public int LIGHTING_TYPE = LIGHTING_CRISS_CROSS;
	
	public static final int LIGHTING_CRISS_CROSS = 0;
	public static final int LIGHTING_NEAREST_LIGHT = 1;
	public static final int LIGHTING_BRIGHTEST_LIGHT = 2;
	
	/**
	 * lighting_shadows and lighting_lights hold one cell per 32-pixel tile covering the draw
	 * limits; AddLightingToTilesInView rebuilds them. lighting_x_y is the world-pixel corner of
	 * cell [0][0]. For example, draw limits at x = 1000 give tile 31 and a corner x of 992.
	 */
	public Rectangle lighting_boxes;
	public byte[][] lighting_lights;
	public float[][] lighting_shadows;
	public Vector2 lighting_x_y;
	
	//**********************************BACKGROUND******************************//
	TextureRegion tex_sky;
	
	/**
	 * UpdateWorldTimeBG keeps r, g and b equal, between 0.1 and 1. DrawSky reads r to brighten the
	 * sky texture and uses the whole color to tint the sun, mountains and trees.
	 */
	public static Color color_sky;

	/**
	 * Screen width divided by the mountain texture width; every background sprite is multiplied by
	 * it. A 1920-pixel screen with a 480-pixel mountain region gives 4.
	 */
	float BG_scale;

	//mountains
	TextureRegion tex_mountains;
	Vector2 BG_mountains_dim;

	//trees
	public float twinkle_speed = 0.2f; //how quickly to make the stars twinkle!
	TextureRegion tex_trees;
	ArrayList<Vector2> BG_trees_pos; //starting positions all trees
	Vector2 BG_trees_dim; // main array for the dimensions of the trees, used throughout game
	float sun_move_delay = 1.0f;
	float trees_move_speed = 0.1f, trees2_move_speed = 0.2f; //slightly offset for a bit of depth
	public Color trees2_color = new Color(0.2f, 0.4f, 0.2f, 1.0f); //trees (part 2!) behind first trees, should be darker than first

	ArrayList<Vector2> BG_trees2_pos; //starting positions all trees
	Vector2 BG_trees2_dim; // main array for the dimensions of the trees, used throughout game
	float player_pos_x_last = 0; //used for the bg scrolling when the player moves - so bg will scroll opposite direction of player!
	float trees_total_width = 0; //the total width of all the trees, used for scrolling
	float trees2_total_width = 0; //the total width of all the trees, used for scrolling
	
	//sun
	TextureRegion tex_sun;
	float spawn_x = 0;
	float spawn_y = WorldNew.air_cutoff;
	
	/**
	 * A full-size moon and a quarter-size companion. Only the moon branch of UpdateWorldTimeBG
	 * positions them.
	 */
	Rectangle2 rect_BG_moon;
	Rectangle2 rect_BG_moon2;
	
	TextureRegion tex_moon;
	Vector2 BG_sun_pos, BG_sun_dim;
	
	float sun_move_timer;
	
	/**
	 * Derived as time_world / 60, but only when the sky refresh runs in UpdateWorldTime. It can
	 * trail time_world by up to the refresh delay.
	 */
	public byte time_world_hrs = 4; //in game hour
	public float time_world = 240; //minutes in game time, 240 will be 4am
	
	/**
	 * Measured in game minutes, like time_world. UpdateWorldTime refreshes the sky once time_world
	 * has moved more than Constants.time_world_sky_update_delay past it.
	 */
	public float time_world_sky_update_last = 0; //when we last updated our background sun/moon/stars/color, etc.
	
	ArrayList<Sprite> stars;
	/**
	 * Parallel to stars: entry i says whether star i's alpha is currently rising in DrawSky.
	 */
	Boolean[] stars_getting_brighter; //array for if the stars are getting brighter or not...
	
	/**
	 * Stepped by 0.1 on each sky refresh and clamped to 0..1. DrawSky only tests it against zero,
	 * to decide whether stars are drawn at all.
	 */
	public float star_brightness = 1.0f; //brightness for the stars to be drawn at
	//***********************************BACKGROUND END*********************************//
	
	Boolean just_mined = false;
	
	public Boolean reset_lighting = false; //when we move the sun, or alter the tiles we need to reset and fully update all lighting
	
	/**
	 * The hour for which IN_SetTimeFromServer last flagged on-screen chunks for light
	 * recalculation. Starting at 0, the first non-zero hour received triggers the flagging.
	 */
	public int lighting_hour_last_updated = 0;
	
	/**
	 * Runnable wrapper that calls AddLightingToChunksInView, with an IDLE/PROCESSING guard.
	 */
	public LightingCalculations lighting_calculations;
	
	//ALL SETTINGS/INVENTORY/BUTTONS ON STUFF STORED HERE!!!
	public GameUI client_screen_ui;
	
	/**
	 * Screen states. update skips world, time and client updates in LOADING_WORLD and
	 * WAITING_ON_SERVER, and present draws only waiting text in WAITING_ON_SERVER.
	 */
	public static final int CREATING_WORLD = 0; //building brand new world
	public static final int LOADING_WORLD = 1; //loading world
	public static final int PLAYING = 2; //playing
	public static final int EXIT_CONF = 3; //are you sure you want to leave? menu screen
	public static final int CRAFTING = 4; //crafting screen
	public static final int SETTINGS = 5; //main settings window
	public static final int SETTINGS_CONTROLS = 6; //main setting controls window
	public static final int SETTINGS_SOUND = 7; //main setting sound window
	public static final int GOOGLE_PLAY_INTIALIZATION = 8; //when we're searching for the game on play services
	public static final int GOOGLE_PLAY_PICKING_HOST = 9; //when we're picking who to host the game
	public static final int WAITING_ON_SERVER = 10; //waiting for the server to finish generating the world, create our character, etc. and send us a reply
	
	/**
	 * Cleared by IN_PlayerTeleport so commands built before a teleport are dropped.
	 */
	ArrayList<UserCommand> user_commands;
	
	static public Boolean TESTING_MULTIPLAYER = true;
	
	/**
	 * Created by SetupGameType for single player and Kryonet hosting. DrawServer, DrawDebug and
	 * dispose use it only when Game.IS_HOST.
	 */
	public ServerBase server;
	
	/**used for sending a new user command only when it's different to last one sent*/
	public UserCommand cmd_last_sent;
	
	float chunk_send_out_delay = 0.05f;
	float chunk_send_out_timer = chunk_send_out_delay;
	
	/**
	 * The order of the constructor steps matters. The atlas must exist before SetupBG, my_char
	 * before SetupDrawLimits, and client_screen_ui before SetupGameType, which may call into it.
	 * SetupGameType assigns client before the lines that use it.
	 */
	public ClientScreen(Game game)
	{
		super(game);
		app_type = Application.ApplicationType.Android;
LOG.d("CLIENTSCREEN: client screen started!!!");
		// Uses the localization font, so in-game text renders in the active language's glyph set.
		font = game.LOCALIZATION.font;
		
		// A fresh list holding only the first game atlas, so atlas_game ends up as index 0.
		atlases_loaded = new ArrayList<>();

		atlases_loaded.add(game.loading_screen.ATLASES_GAME.get(0));
		atlas_game = atlases_loaded.size()-1;
		
		// Nearest filtering on the atlas texture stops libGDX from blending neighbouring texels
		// when sprites are scaled or zoomed.
		atlases_loaded.get(atlas_game).getTextures().iterator().next().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
	
		if(NOT_USING_MAIN_MENU)
			my_char = new PlayerNew(0, WorldNew.air_cutoff, 0);
		else
		{
LOG.d("ClientScreen:Game.SAVED_GAME_DATA.players.size: " + game.SAVED_GAME_DATA.players.size());
			// Falls back to the first saved character when the stored selection is out of range.
			// For example, index 3 with only two saved players becomes 0.
			if(Game.PLAYER_SEL > game.SAVED_GAME_DATA.players.size()-1)
				Game.PLAYER_SEL = 0;
			// Plays with the result of Clone() on the selected saved character, not the list entry
			// itself.
			my_char = game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).Clone(); 
		}
LOG.d("ClientScreen: My_char setup with name: " + my_char.name);
		
		chunks = new ArrayList<Chunk>();
		chunks_in_grid = new Chunk[WorldNew.MAX_CHUNK_WIDTH][WorldNew.MAX_CHUNK_HEIGHT];
		players = new ArrayList<PlayerNew>();
		
		camera_pos = new Vector2();
		
		lighting_calculations = new LightingCalculations(this);
		
		// Runs before SetupDrawLimits, so rect_draw_limits is still null and SetupBG skips
		// IN_SetTimeFromServer. That call needs the draw limits and client_screen_ui trees, and
		// neither exists yet.
		SetupBG();
		
		if(NOT_USING_MAIN_MENU)
		{
			// The testing path forces hosted Kryonet, so SetupGameType starts a local server and
			// connects to it over loopback.
			Game.GAME_TYPE = 1; //kryonet multiplayer
			Game.IS_HOST = true;
		}
		else
		{
			Constants.CREATE_NEW_LEVEL = false; //we'll be gettin the world from the server!
		}
		
		// Built before SetupGameType because that method can call client_screen_ui.SetupWifiBtns
		// and IN_ServerHasStarted.
		client_screen_ui = new GameUI(this);
		
		user_commands = new ArrayList<UserCommand>();
		
		SetupGameType();
		
		client.SetClientScreen(this);
		// The inventory windows get the client reference so their actions can send messages.
		client_screen_ui.inventory_new.client = client;
		client_screen_ui.inventory_split.client = client;
		
		// With debugging false by default, this turns debug overlays off, turns the zoom limit on
		// and caps drawing to the screen size.
		DebugMode();
		
		// Needs my_char's position, so it must follow the character setup above.
		SetupDrawLimits();
		
	}
	
	
	
	/**
	 * Copies the debugging flag into the dependent flags. When on, it enables debug drawing and
	 * lighting debug and lifts the zoom and screen-size limits. When off, it does the reverse.
	 * Call it again after changing debugging.
	 */
	public void DebugMode()
	{
		if(debugging)
		{
			debug_draw = true;
			debugging_lighting = true;
			limit_zoom = false;
			limit_zoom = false;
			draw_only_screen = false;
		}
		else
		{
			debug_draw = false;
			debugging_lighting = false;
			limit_zoom = true;
			draw_only_screen = true;
		}
	}
	
	/**
	 * Centres the first draw limits on my_char at the unzoomed screen size. FindDrawLimits
	 * replaces them every frame once drawing starts. rect_draw_limits_prev_lighting starts as an
	 * empty rectangle at the origin until AddLighting copies the limits into it.
	 */
	public void SetupDrawLimits()
	{
		//THIS IS THE ACTUAL GAME SCREEN WIDTH!!! not SCREEN_WIDTH
		rec_game_screen = new Rectangle2(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		rect_draw_limits = new Rectangle2(my_char.x-(rec_game_screen.width*0.5f), my_char.y-(rec_game_screen.height*0.5f), rec_game_screen.width , rec_game_screen.height);
		
		rect_draw_limits_prev_lighting = new Rectangle2(0, 0, 0, 0);
	}
	
	
	
	/**
	 * Chooses the client and server pair by Game.GAME_TYPE: 0 single player, 1 Kryonet, 2 play
	 * services, 4 bluetooth. Each branch sets EntityNew.entity_send_delay to 0.5. The server
	 * object is always handed to a new thread at the end.
	 */
	public void SetupGameType()
	{
	
		if(Game.GAME_TYPE == 0) //single player
		{
LOG.d("ClientScreen: Setting up Single Player");
			server = new ServerSingle(Constants.CREATE_NEW_LEVEL, this); //BEFORE CLIENTS!!! - add sever, then clients
			client = new ClientSingle(this);
Game.IS_HOST = true; //by default, server and client will be same thing for single player
Game.ainterface.TrackPageView("GAME_START_SINGLE");
			
			// Single player skips the network handshake. The client is marked playing (state 4) at
			// once, so the next update hands the character straight to server.IN_AddPlayer.
			client.state = 4; //client playing
			EntityNew.entity_send_delay = 0.5f;
		}
		else if(Game.GAME_TYPE == 1) //kryonet
		{
Game.ainterface.TrackPageView("GAME_START_MULTI");
			if(Game.IS_HOST)
			{
LOG.d("ClientScreen: Setting up WIFI host");
				server = new ServerKryo(Constants.CREATE_NEW_LEVEL, this);
				ServerBase.password = Game.SERVER_PWD;
LOG.d("settingup server client");				
				client = new ClientKryo(this);
				
LOG.d("ClientScreen: Sending out connect to host!");
				client.Connect("127.0.0.1", Game.SERVER_PWD);
				
Game.ainterface.TrackPageView("GAME_START_MULTI_H");
			}
			else
			{
LOG.d("ClientScreen: Setting up WIFI client only");
				
				if(NOT_USING_MAIN_MENU)
				{
					client = new ClientKryo(this);
					client.Connect("127.0.0.1", Game.SERVER_PWD);
				}
				else
				{
					// Joining from the menu reuses Game.game_client, which connected before this
					// screen existed.
					client = Game.game_client;
LOG.d("ClientScreen: Using host set in Game.game_client!");
				}

Game.ainterface.TrackPageView("GAME_START_MULTI_J");
			}	
			
			if(debugging)
				client_screen_ui.SetupWifiBtns();
			
			EntityNew.entity_send_delay = 0.5f;
		}
		else if(Game.GAME_TYPE == 2) //play services
		{
Game.ainterface.TrackPageView("GAME_START_PLAY");
			// Play-services clients come from Game.game_client and are pointed at this screen. The
			// host calls HostGame. A joiner sits in WAITING_ON_SERVER, where update skips the
			// world and present shows only waiting text.
			client = Game.game_client;
			client.client_screen = this;

			if(Game.IS_HOST)
			{
Game.ainterface.TrackPageView("GAME_START_GPLAY_H");
LOG.d("ClientScreen: Setting up PLAY host");
				
				client.HostGame();
			}
			else
			{
Game.ainterface.TrackPageView("GAME_START_GPLAY_J");
LOG.d("ClientScreen: Starting game, waiting for host to select world");
				state = WAITING_ON_SERVER;
			}
			
			EntityNew.entity_send_delay = 0.5f;
			
		}
		else if(Game.GAME_TYPE == 4) //bluetooth
		{
Game.ainterface.TrackPageView("GAME_START_BLUETOOTH");
			if(Game.IS_HOST)
			{
Game.ainterface.TrackPageView("GAME_START_BLUE_H");
				client = Game.game_client;
				client.client_screen = this;

LOG.d("ClientScreen: Setting up BLUETOOTH host");
				
				client.HostGame();

				server.IN_AddConnection(0); //have to add connection ourself!
				// Both bluetooth roles call IN_ServerHasStarted immediately, which sets PLAYING
				// and client state 4 so the login goes out on the next update.
				IN_ServerHasStarted();

			}
			else
			{
Game.ainterface.TrackPageView("GAME_START_BLUE_J");
				client = Game.game_client;
				client.client_screen = this;
				
				IN_ServerHasStarted();
			}
		}
		
		// Runs for every game type. A Thread given a null Runnable starts and ends without doing
		// anything, so branches that assign no server start an empty thread.
		new Thread(server).start();
		
		if(NOT_USING_MAIN_MENU == false)
		{
			// The main-menu path attaches the client to this screen again, including clients
			// created before the screen existed.
			client.SetClientScreen(this);
		}
	}
	
	

	/**
	 * Loads the sky, mountain, tree, sun, moon and star regions and sizes them from BG_scale so
	 * the background spans the screen width. It places eight stars at fixed screen fractions and
	 * resets color_sky to white. resize runs it again after the screen size changes.
	 */
	public void SetupBG()
	{
		tex_sky = atlases_loaded.get(atlas_game).findRegion("sky");
		tex_mountains = atlases_loaded.get(atlas_game).findRegion("BG_mountains");
		tex_trees = atlases_loaded.get(atlas_game).findRegion("tree_single");
		tex_sun = atlases_loaded.get(atlas_game).findRegion("sun");
		tex_moon = atlases_loaded.get(atlas_game).findRegion("moon");
		
		BG_scale = (float)Game.SCREEN_WIDTH / (float)tex_mountains.getRegionWidth();
		BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH, tex_mountains.getRegionHeight() * BG_scale);
		BG_sun_dim = new Vector2((tex_sun.getRegionWidth() * BG_scale), tex_sun.getRegionHeight() * BG_scale);
		// Default sun spot at the screen centre, 80% up. UpdateWorldTimeBG moves it once a sky
		// refresh runs.
		BG_sun_pos = new Vector2((Game.SCREEN_WIDTH/2), Game.SCREEN_HEIGHT * 0.8f);
		
		rect_BG_moon = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale, tex_moon.getRegionHeight() * BG_scale);
		rect_BG_moon2 = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale * 0.25f, tex_moon.getRegionHeight() * BG_scale * 0.25f);
		
		SetupBGTrees();
		
		stars = new ArrayList<Sprite>();
				
		TextureRegion[] star_texs = new TextureRegion[4];
		
		star_texs[0] = atlases_loaded.get(atlas_game).findRegion("star", 1);
		star_texs[1] = atlases_loaded.get(atlas_game).findRegion("star", 2);
		star_texs[2] = atlases_loaded.get(atlas_game).findRegion("star", 3);
		star_texs[3] = atlases_loaded.get(atlas_game).findRegion("star", 4);
		
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.01f, Game.SCREEN_HEIGHT * 0.8f, star_texs[0]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.1f, Game.SCREEN_HEIGHT * 0.9f, star_texs[1]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.2f, Game.SCREEN_HEIGHT * 0.7f, star_texs[0]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.3f, Game.SCREEN_HEIGHT * 0.8f, star_texs[3]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.45f, Game.SCREEN_HEIGHT * 0.9f, star_texs[0]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.7f, Game.SCREEN_HEIGHT * 0.85f, star_texs[3]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.8f, Game.SCREEN_HEIGHT * 0.9f, star_texs[1]));
		stars.add(new Sprite(Game.SCREEN_WIDTH * 0.95f, Game.SCREEN_HEIGHT * 0.85f, star_texs[0]));

		
		// Recreated white on every call. resize saves and restores the red channel around this,
		// because DrawSky reads it.
		color_sky = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		

		Random rand = new Random();
		
		stars_getting_brighter = new Boolean[stars.size()];
		
		for(int i = 0; i < stars.size(); i++)
		{
			// nextInt(10)/10 gives a starting alpha from 0.0 to 0.9 in steps of 0.1, so stars
			// start out of phase.
			stars.get(i).color = new Color(1.0f, 1.0f, 1.0f, (float)rand.nextInt(10)/10);

			// A random starting direction, so stars do not brighten and dim in step.
			stars_getting_brighter[i] = Boolean.valueOf(rand.nextBoolean());
			
			stars.get(i).Scale(BG_scale);
		}
		
		
		// True only when called again from resize. It re-applies the current hour so the sun, moon
		// and sky colour are recomputed for the new screen size.
		if(rect_draw_limits != null)
			IN_SetTimeFromServer(time_world_hrs);
	}
	
	
	
	/**
	 * modifies:BG_trees_dim, BG_trees_pos, BG_trees2_dim, BG_trees2_pos
	 */
	public void SetupBGTrees()
	{
		// Front trees are 1.5 times the scaled texture and spaced half a tree apart, starting half
		// a tree left of the screen. If trees come out 150 pixels wide, the spacing is 75,
		// total_width is 1920 + 75 + 75 = 2070, num_trees is 27 and trees_total_width is 2025.
		float extra_scale = 1.5f;
		
		BG_trees_dim = new Vector2((tex_trees.getRegionWidth() * BG_scale * extra_scale), tex_trees.getRegionHeight() * BG_scale * extra_scale);
		
		int tree_spacing = (int) (BG_trees_dim.x * 0.5f);
		float pos_x_start = -BG_trees_dim.x * 0.5f;
		float total_width = Game.SCREEN_WIDTH - pos_x_start + (BG_trees_dim.x * 0.5f); //offest to keep trees always on screen as they scroll, prevents "poping" errors
		int num_trees = (int) (total_width / tree_spacing);
		trees_total_width = num_trees * tree_spacing;
		
		Random rand = new Random();
		
		float scale = 0.7f;
		extra_scale = 1.5f;
		
		// The back row is 0.7 times the front size. Its spacing is narrower, so more trees fill
		// the same total_width.
		BG_trees2_dim = new Vector2((tex_trees.getRegionWidth() * BG_scale * scale * extra_scale), tex_trees.getRegionHeight() * BG_scale * scale * extra_scale);
		
		int tree2_spacing = (int) (BG_trees2_dim.x * 0.5f);
		int num_trees2 = (int) (total_width / tree2_spacing); //make sure these trees can take up the full width as well...
		
		BG_trees_pos = new ArrayList<Vector2>();
		
		for(int i = 0; i < num_trees; i++)
		{
			// Each tree drops a random 0 to 30% of its height below a baseline 10% below the
			// screen bottom, so the tops form an uneven line.
			int height_offset = -rand.nextInt((int)(BG_trees_dim.y * 0.3f));
			BG_trees_pos.add(new Vector2((tree_spacing * i) + pos_x_start, (-BG_trees_dim.y * 0.1f + height_offset)));
		}

		BG_trees2_pos = new ArrayList<Vector2>();
		
		for(int i = 0; i < num_trees2; i++)
		{
			int height_offset = -rand.nextInt((int)(BG_trees2_dim.y * 0.3f));
			BG_trees2_pos.add(new Vector2((tree2_spacing * i) + pos_x_start, (-BG_trees2_dim.y * 0.1f + height_offset)));
		}	
	}
	


	/**
	 * One frame of client logic. It handles queued network messages, sends the login once, handles
	 * the back key, runs world, time and client updates unless loading or waiting, then runs the
	 * state-specific and general UI updates.
	 */
	@Override
	public void update(float deltaTime) {
		time_played_seconds += deltaTime;
	
		ServerBase.Message message;
		// Drains every queued server message first, so the IN_ handlers run on this thread before
		// the login check and before entities update this frame.
		while((message = client.message_queue.poll()) != null)
		{
			client.IN_HandleByteBuffer(message.message);
		}
		
		// Sends the character once the client is playing (state 4). sent_char is set first, so
		// even a slow reply never triggers a second send.
		if(sent_char == false && client.state == 4 && logged_in == false)
		{
			sent_char = true;
				
LOG.d("CLientScreen: sending out login for my character!!!, client: " + client);
			
				if(Game.GAME_TYPE == 0) //single player
				{
					server.IN_AddConnection(0); //doesn't matter what index, cuz single player
					
					// Single player skips serialization: a new PlayerNew built from my_char and
					// the paid flag goes straight to the in-process server on connection 0.
					server.IN_AddPlayer(new PlayerNew(my_char), 0, Game.paid);
				}
				else
				{
					// Networked games serialize the character and paid flag into NetPlayerInitial
					// bytes and send them. The server's answer arrives later as IN_Login.
					Networking.NetPlayerInitial net_player_init = new Networking.NetPlayerInitial(my_char, Game.paid);
					byte[] byte_array = net_player_init.GetByteArray();
	LOG.d(TimeUtils.nanoTime() + "Clientscreen: CLIENTKryo/play/bluetooth: sending login character to server!! byte length: " + byte_array.length);
					client.OUT_SendMessage(byte_array);
				}
			
		}
		
		PerformanceProfiler.Start("Update");
		
		if(Gdx.input.isKeyPressed(Keys.BACK))
		{
			back_pressed = true;
		}
		else if(back_pressed)
		{
			//pressed back!!!
			if(state == PLAYING)
			{
				// In PLAYING, back cycles the views. The split inventory closes to playing. The
				// inventory returns to playing and flips its open flag. Playing opens the
				// inventory and flips the same flag.
				if(client_screen_ui.state == GameUI.INVENTORY_SPLIT)
				{
					client_screen_ui.state = GameUI.PLAYING;
				}
				else if(client_screen_ui.state == GameUI.INVENTORY)
				{
					client_screen_ui.state = GameUI.PLAYING;
					client_screen_ui.inventory_new.open = !client_screen_ui.inventory_new.open;
				}
				else if(client_screen_ui.state == GameUI.PLAYING)
				{
					client_screen_ui.state = GameUI.INVENTORY;
					client_screen_ui.inventory_new.open = !client_screen_ui.inventory_new.open;
				}
			}
			else if(state == CRAFTING)
			{
				// Crafting, exit confirmation and main settings all fade back to PLAYING. The
				// settings controls page steps back to main settings instead.
				FadeIn(0, 0, 0, 0.8f, 0, 5.0f, PLAYING);
			}
			else if(state == EXIT_CONF)
			{
				FadeIn(0, 0, 0, 0.8f, 0, 5.0f, PLAYING);
			}
			else if(state == SETTINGS_CONTROLS)
			{
				state = SETTINGS;
			}
			else if(state == SETTINGS)
			{
				FadeIn(0, 0, 0, 0.8f, 0, 5.0f, PLAYING);
			}
			
			// Cleared so one release produces one back action.
			back_pressed = false;
		}
		
		
		
		if(Game.IS_HOST)
		{
		}
		
		
		
		
		// World physics, time and client networking pause while the world loads or the server has
		// not answered.
		if(state != LOADING_WORLD && state != WAITING_ON_SERVER)
		{
			UpdatePlaying(deltaTime);
			UpdateWorldTime(deltaTime);
			client.Update(deltaTime);
		}
		
		if(state == LOADING_WORLD || state == PLAYING)
		{
			
		}
		else if(state == EXIT_CONF)
		{
			client_screen_ui.UpdateExitConf(deltaTime);
		}
		
		else if(state == CRAFTING)
		{
			// Each crafting frame rechecks whether the character is still near a crafting station
			// before updating the window with the UI touch point and first-press flag.
			my_char.CheckIfNearCraftingTable(client_screen_ui.crafting_window, client_screen_ui.craft_tables, client_screen_ui.furnaces, client_screen_ui.anvils); //HAVE WE MOVED OUTSdie CRAFTABLE AREA?
			client_screen_ui.crafting_window.Update(deltaTime, client_screen_ui.touch_point_UI, first_frame_down);
		}
		else if(state == SETTINGS)
		{
			client_screen_ui.UpdateSettings();
		}
		else if(state == SETTINGS_CONTROLS)
		{
			client_screen_ui.UpdateSettingsControls(deltaTime);
		}
		
		
		// Both UI updates run every frame, whatever the screen state.
		client_screen_ui.UpdateUINew(deltaTime);
		client_screen_ui.UpdateUI(deltaTime);
		
		PerformanceProfiler.Stop("Update");
	}

	/**
	 * Advances one game minute per second of deltaTime, so a 1440-minute day lasts 24 real
	 * minutes. The sky is refreshed only every time_world_sky_update_delay minutes, not every
	 * frame.
	 */
	public void UpdateWorldTime(float deltaTime)
	{
		//day = 1440 minutes
		time_world += 1 * deltaTime;
		
		if(time_world - time_world_sky_update_last > Constants.time_world_sky_update_delay)
		{
			// The hour is whole minutes divided by 60. For example, 545.7 minutes gives hour 9.
			byte time_world_hrs_new = (byte)(int)(time_world/60);
			time_world_hrs = time_world_hrs_new;
			time_world_sky_update_last = time_world;
			
			UpdateWorldTimeBG(deltaTime);
		}
	
		
		if(time_world > 1440) //restart the day! 60 * 24 = 1440
		{
			// Shifts the last-refresh mark by the same amount as the wrap, so the gap is kept. For
			// example, a last refresh at 1430 with time at 1441 becomes -11 against a time of 0,
			// still 11 minutes apart.
			time_world_sky_update_last -= time_world;
			time_world = 0;
		}
	}
	
	/**
	 * Repositions the sun or moon, steps star brightness and sets the sky grey level from
	 * time_world and time_world_hrs. deltaTime is not read, so IN_SetTimeFromServer can call it
	 * with 0.
	 */
	public void UpdateWorldTimeBG(float deltaTime)
	{
		float max_dist_sides; float max_dist_top;
		float time_world_hrs_local;
		max_dist_sides = Game.SCREEN_WIDTH * 0.5f;
		
		
		
		// The sun shows for hours 6 to 18 inclusive; other hours use the moon.
		if(time_world_hrs > 5 && (time_world_hrs-1) < 18) //sun era!
		{
			Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH*0.5f-(BG_sun_dim.x*0.5f), Game.SCREEN_HEIGHT*0.5f); //center, it's were the sun will be at 12pm, 720 minutes in
			max_dist_top = (Game.SCREEN_HEIGHT * 0.5f)-(BG_sun_dim.y*0.5f);
			float percent;
			// The day arc spans 780 minutes (06:00 to 19:00). At 09:15 (555 minutes), percent is
			// 0.25 and half_per is 0.5, putting the sun halfway between the left edge and the
			// centre and halfway up. At 06:00 it sits just off the left edge at mid height.
			percent = (time_world-(6.0f * 60.0f))/780.0f; //the percent of the daytime that has passed, starting at 6am
			if(percent < 0.5f)
			{
				float half_per = percent * 2.0f;
				if(half_per > 1)
					half_per = 1;
				BG_sun_pos.x = (int)(center_pos.x - ((1-half_per)	  * max_dist_sides)-(BG_sun_dim.x*0.5f));
				BG_sun_pos.y = (int)(center_pos.y + max_dist_top * half_per);
			}
			else
			{
				// The second half mirrors the first. At 12:30, half_per is 0, so the sun is at the
				// top centre. At 19:00 it would reach x equal to the screen width, just off the
				// right edge.
				float half_per = (percent-0.5f) * 2.0f;
				if(half_per > 1)
					half_per = 1;
				BG_sun_pos.x = (int)(center_pos.x + ((BG_sun_dim.x + max_dist_sides)	  * half_per) -(BG_sun_dim.x*0.5f));
				BG_sun_pos.y = (int)(center_pos.y + (max_dist_top * (1-half_per)));
			}

		}
		else //moon era!
		{
			Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH*0.5f-(rect_BG_moon.width*0.5f), Game.SCREEN_HEIGHT*0.5f);
			
			// Hours before noon get 24 added, so night is a continuous 18 to 29. percent runs from
			// 0 at 18:00 to 1 at 05:00. At 03:00, 27 gives 9/11.
			time_world_hrs_local = time_world/60;
			if(time_world_hrs_local < 12)
				time_world_hrs_local += 24;

			float percent = (time_world_hrs_local - 18) / 11;
			// The moon travels from 1.5 moon-widths left of the screen to the right edge. The
			// small moon starts 1.05 widths ahead and ends 0.15 widths behind, drawn two of its
			// own heights higher.
			rect_BG_moon.x = -(rect_BG_moon.width * 1.5f) + (Game.SCREEN_WIDTH + rect_BG_moon.width * 1.5f) * percent;
			rect_BG_moon.y = (int)center_pos.y;
			rect_BG_moon2.x = (rect_BG_moon.x + (rect_BG_moon.width * 1.05f)) - (rect_BG_moon.width * 1.2f * percent); //go a bit ahead first, then behind
			rect_BG_moon2.y = (rect_BG_moon.y + (rect_BG_moon2.height * 2.0f));
		}

		time_world_hrs_local = time_world/60;
		
		// Stars brighten after 18:00 and fade from 06:00 to 18:00, one 0.1 step per refresh.
		// Between midnight and 06:00 they hold steady.
		if(time_world_hrs_local > 18) //should bring up the star_brightness
		{
			star_brightness += 0.1f;
		}
		else if(time_world_hrs_local > 6)
		{
			star_brightness -= 0.1f;
		}
		
		if(star_brightness < 0)
		{
			star_brightness = 0;
		}
		else if(star_brightness > 1)
		{
			star_brightness = 1;
		}
		
		// Night (hours 0 to 2 and 21 to 23) is a flat 0.1 grey. Hours 10 to 15 fall to the final
		// branch at full brightness.
		if(time_world_hrs < 3 || time_world_hrs > 20) // night time
		{
			color_sky.r = 0.1f;
			color_sky.g = 0.1f;
			color_sky.b = 0.1f;
		}
		else if(time_world_hrs-1 < 9 && time_world_hrs > 2) //dawn, 3am - 9am
		{
			// Dawn covers hours 3 to 9. At 06:00, percent_dawn is 0.5, so the grey is 0.1 + 0.9 ×
			// 0.5 = 0.55, reaching 1 at 09:00.
			float percent_dawn = ((time_world/60)-3)/6; //percent of day light based on 3 am to 9am
			if(percent_dawn > 1)
				percent_dawn = 1;
			float color = 0.1f + ((1-0.1f) * (percent_dawn));
			color_sky.r = color;
			color_sky.g = color;
			color_sky.b = color;
		}
		else if(time_world_hrs > 15 && time_world_hrs < 21) //sunset, starts at 3pm - 9pm
		{
			// Dusk covers hours 16 to 20. At 18:00, percent_dusk is 0.5, giving 0.55. At 16:00 it
			// is already 0.833, giving about 0.85.
			float percent_dusk = 1 - (((time_world/60)-15)/6); //percent day based on 3 pm (15 is start of darkening) to 9pm (21 is finish darkening)
			if(percent_dusk > 1)
				percent_dusk = 1;
			float color = 0.1f + ((1-0.1f) * (percent_dusk));
			
			// The jump from full light at hour 15 to about 0.85 at 16:00 happens in one refresh.
			// Setting lighting_timer to the largest float makes the lighting update run right
			// away.
			if(color_sky.r == 1 && color != 1)
				client_screen_ui.lighting_timer = Float.MAX_VALUE; //went from full to darker light in one frame, update the lighting right away
			
			color_sky.r = color;
			color_sky.g = color;
			color_sky.b = color;
		}
		else
		{
			color_sky.r = 1;
			color_sky.g = 1;
			color_sky.b = 1;
		}
	}

	/**
	 * where most of the client update code goes!
	 * @param deltaTime
	 */
	public void UpdatePlaying(float deltaTime) 
	{
		// Chunks cannot build their images until every neighbour has arrived. This retries each
		// frame for chunks whose neighbours are now all found.
		for(int i = 0; i < chunks.size(); i++)
		{
			if(chunks.get(i).neighbors.all_found && chunks.get(i).images_found == false)
			{
				chunks.get(i).FindImages();
LOG.d("looking at images");
			}
		}
		
		
		// Physics and entity updates wait until more than four chunks are loaded.
		if(chunks.size() > 4)
		{
			time_now = TimeUtils.nanoTime();
			// Nanoseconds become whole milliseconds, then seconds, capped at 0.5 s. STEP_SIZE is
			// 1/20 = 0.05 s, so tick_counter advances about 20 times a second. A stall adds at
			// most 10 ticks.
			time_delta = (time_now - time_old)/1000000L/1000.0f;
			time_old = time_now;
			if(time_delta > 0.5f)
				time_delta = 0.5f;
			time_accumulator += time_delta;
			while(time_accumulator >= STEP_SIZE)
			{
				tick_counter++;
				time_accumulator -= STEP_SIZE;
			}
			
			// The local character is simulated straight from input and the shared tick counter,
			// with the chunk grid and world items for collision.
			my_char.UpdatePhysicsNoLag(tick_counter, STEP_TIME_S, chunks_in_grid, client_screen_ui.items_world);
			
			for(int i = 0; i < players.size(); i++)
			{
				players.get(i).SetEntitiesForCollision(client_screen_ui.enemies, players); //need to set it for every object so that everyone has the most up to date info of everyone!!!
				
				if(players.get(i).id == my_char.id)
				{
					// The hearth stone timer counts up only until it passes its cooldown, so it
					// cannot grow without bound.
					if(players.get(i).hearth_stone_timer <= players.get(i).hearth_stone_cooldown)
					{
						players.get(i).hearth_stone_timer += deltaTime;
					}

			// Gibs spawn once, on the frame the local character's state first becomes DEAD. The
			// state_last check stops repeats while dead.
			if(players.get(i).state_last != PlayerNew.DEAD && players.get(i).state == PlayerNew.DEAD)
			{
				client_screen_ui.particle_emitters_gibs.add(new Particles(players.get(i).x + (players.get(i).width*0.5f), players.get(i).y + (players.get(i).height*0.5f), client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
					
				client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
			}
		
					
					players.get(i).UpdateTimers(deltaTime, true, tick_counter, this);
					players.get(i).UpdateOnClient(deltaTime, client_screen_ui.enemies, client_screen_ui.live_stock, this);
				}
				else
				{
					// A server push is applied as this update's horizontal velocity, then cleared
					// after the interpolated physics step.
					if(players.get(i).pushed_x != 0)
					{
						players.get(i).vel.x = players.get(i).pushed_x;
					}
					
					// Other players are moved by interpolation toward their received state, not by
					// local input.
					players.get(i).UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, chunks_in_grid, false, client_screen_ui.items_world);
					
					players.get(i).pushed_x = 0; //finished pushing
				}
				
				
	if(SavedGameData.sound)
	{
				if(players.get(i).jumped)
				{
					if(players.get(i).id == my_char.id)
					{
						Game.ASSETS.PlaySound(Game.ASSETS.sound_jump_player);
					}
					else
					{
						// Other players' jumps are heard only inside the draw limits. Volume falls
						// with wrapped horizontal distance: 480 pixels away with a 960-pixel
						// half-width gives percent 0.5 and volume 0.25. The cap on dist keeps the
						// volume between 0 and 0.5.
						if(rect_draw_limits.ContainsOverBorder2(players.get(i)))
						{
							float player_x = WorldNew.GetXWrapped(my_char.x, players.get(i).x, rect_draw_limits.width);
							float dist; 
							if(my_char.x < player_x)
								dist = player_x - my_char.x;
							else
								dist = my_char.x - player_x;
							float half_draw_width =rect_draw_limits.width * 0.5f;
							if(dist > half_draw_width)
								dist = half_draw_width;
							float percent = 1-(dist / half_draw_width);
LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: " + percent + ", dist: " + dist + ", half_draw_width: " + half_draw_width);
							float volume = percent * 0.5f;
							
							Game.ASSETS.PlaySound(Game.ASSETS.sound_jump_player, volume);
						}
					}
				}
				
				
				if(players.get(i).id == my_char.id)
				{
					if(players.get(i).Damaged())
					{
						// The damage sound follows the character's chest selection: female for
						// CHEST_GIRL_BASIC, male otherwise.
						if(my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC)
							Game.ASSETS.PlaySound(Game.ASSETS.sound_damage_player_f);
						else
							Game.ASSETS.PlaySound(Game.ASSETS.sound_damage_player_m);
					}
				
				
					if(players.get(i).DeadSoundNeeded())
						Game.ASSETS.PlaySound(Game.ASSETS.sound_death_player);
				}
}
			}
			
			// These run only in the same gate as player physics, after more than four chunks are
			// loaded.
			client_screen_ui.UpdateParticles(deltaTime);
			client_screen_ui.UpdateCollectables(deltaTime);
			client_screen_ui.UpdateProjectiles(deltaTime);
			client_screen_ui.UpdateEnemies(deltaTime);
			client_screen_ui.UpdateLiveStock(deltaTime);
			client_screen_ui.UpdateTrout(deltaTime);
		}
		

		// The world wraps horizontally. Crossing the seam shifts the remembered x by the world
		// width, so the difference below stays small instead of jumping by nearly WIDTH_PX.
		if(my_char.x > WorldNew.WIDTH_PX - 1920 && player_pos_x_last < 1920) //right to left (edges)
		{
			player_pos_x_last += WorldNew.WIDTH_PX;
		}
		else if (player_pos_x_last > WorldNew.WIDTH_PX - 1920 && my_char.x < 1920) //left to right (edges)
		{
			player_pos_x_last -= WorldNew.WIDTH_PX;
		}
		
		// The background rows move opposite to the player at 10% and 20% of the player's movement.
		float trees_offset_x  = (player_pos_x_last - my_char.x) * trees_move_speed;
		float trees2_offset_x   = (player_pos_x_last - my_char.x) * trees2_move_speed;
		
		// A front-row shift over 96 pixels (the player moving more than 960 pixels in a frame,
		// such as a teleport) is dropped for both rows, so the background does not jump.
		if(trees_offset_x > 96 || trees_offset_x < -96)
		{
			trees_offset_x = 0;
			trees2_offset_x = 0;
		}
		
		if(trees_offset_x != 0)
		{
			for(int i = 0; i < BG_trees_pos.size(); i++)
			{
				BG_trees_pos.get(i).x += trees_offset_x;
				// A tree leaving one side re-enters at the other, keeping the row filled as it
				// scrolls.
				if(BG_trees_pos.get(i).x + BG_trees_dim.x < 0)
					BG_trees_pos.get(i).x = Game.SCREEN_WIDTH;
				else if(BG_trees_pos.get(i).x > Game.SCREEN_WIDTH)
					BG_trees_pos.get(i).x = -BG_trees_dim.x;
			}
			
			for(int i = 0; i < BG_trees2_pos.size(); i++)
			{
				BG_trees2_pos.get(i).x += trees2_offset_x;
				if(BG_trees2_pos.get(i).x + BG_trees2_dim.x < 0)
					BG_trees2_pos.get(i).x = Game.SCREEN_WIDTH;
				else if(BG_trees2_pos.get(i).x > Game.SCREEN_WIDTH)
					BG_trees2_pos.get(i).x = -BG_trees2_dim.x;
			}	
		}
		
		player_pos_x_last = my_char.x;
	}
	
	/**
	 * Draws only after tile assets are loaded. While waiting on the server it shows just the
	 * localized waiting text. Otherwise it draws the client world, server debug boxes and debug
	 * outlines, UI, the base screen pass, and then UI meant to sit above it.
	 */
	@Override
	public void present(float deltaTime) {
		PerformanceProfiler.Start("Present");
		
		if(Game.ASSETS.loaded_tiles)
		{
			PresentClear(deltaTime);
			
			if(state == WAITING_ON_SERVER)
			{
				batcher.begin();
				client_screen_ui.txt_center.text = game.LOCALIZATION.texts[68].text;
				client_screen_ui.txt_center.Render(batcher, font);
				batcher.end();
if(font == null)
	LOG.d("ClientScreen: present: font is null!!!");
			}
			else
			{
				DrawClient(deltaTime);
				DrawServer(deltaTime);
				
				DrawDebug();
	
				
				if(Game.ASSETS.loaded_tiles)
				{
					client_screen_ui.DrawUI(deltaTime);
					client_screen_ui.DrawUINew(deltaTime);
					
					
					super.present(deltaTime);
					
					//above dim
					client_screen_ui.DrawUIAfterDim(deltaTime);
				}
				
				PerformanceProfiler.Stop("Present");
				
			}
		}
	}
	
	/**
	 * The draw limits are the screen size times camera zoom, centred on camera_pos. With
	 * draw_only_screen on, they are capped at 3840 by 2640 by recomputing zoom from the screen
	 * size, so zooming out past that does not load or draw more.
	 */
	public void FindDrawLimits()
	{
		rect_draw_limits.width = (Game.SCREEN_WIDTH*camera.zoom);
		rect_draw_limits.height = (Game.SCREEN_HEIGHT*camera.zoom);
		rect_draw_limits.x = (camera_pos.x-(rect_draw_limits.width*0.5f));
		rect_draw_limits.y = (camera_pos.y-(rect_draw_limits.height*0.5f));	
		if(draw_only_screen)
		{
			float zoom = camera.zoom;
			if(rect_draw_limits.width > 3840)
			{
				zoom = 3840 / Game.SCREEN_WIDTH;
			}
			if(rect_draw_limits.height > 2640)
			{
				zoom = 2640 / Game.SCREEN_HEIGHT;
			}
			rect_draw_limits.width = (Game.SCREEN_WIDTH*zoom);
			rect_draw_limits.height = (Game.SCREEN_HEIGHT*zoom);
			rect_draw_limits.x = (camera_pos.x-(rect_draw_limits.width*0.5f));
			rect_draw_limits.y = (camera_pos.y-(rect_draw_limits.height*0.5f));	
		}
	}
	
	
	/**
	 * Returns the shift that draws an entity next to the local player across the world seam. For
	 * example, with my x at 100, a half-width of 960 and an entity at WIDTH_PX − 50, the offset is
	 * −WIDTH_PX and the entity draws at −50.
	 */
	public int GetRenderOffset(float x_pos)
	{
		int x_offset;
		float half_screen_width = rect_draw_limits.width*0.5f;
		x_offset = 0;
		if(my_char.x < half_screen_width && x_pos > WorldNew.WIDTH_PX - half_screen_width) //my player is near the left, other is near the right
			x_offset = -WorldNew.WIDTH_PX;
		else if(my_char.x > WorldNew.WIDTH_PX - half_screen_width && x_pos < half_screen_width)
			x_offset = WorldNew.WIDTH_PX;
		return x_offset;
	}
	

	/**
	 * One sprite batch pass in back-to-front order: sky, background chunks, trees, foreground
	 * chunks, particles, items, bugs, players, enemies, livestock, collectables, trout,
	 * projectiles, front chunk layer, lighting, cursor and text. Enemy polygons follow in their
	 * own batch.
	 */
	public void DrawClient(float deltaTime) {
		// The camera must move first, because FindDrawLimits reads camera_pos and camera.zoom.
		UpdateLaggingCamera();
		
		FindDrawLimits();
		
		batcher.setProjectionMatrix(camera.combined.cpy());
		// A copy of the world projection, reused for the polygon batch and after DrawSky switches
		// to the UI matrix.
		game_matrix = camera.combined.cpy();
		batcher.begin();
		//draw sky
		DrawSky(deltaTime);
		
		batcher.setProjectionMatrix(game_matrix);
		if(chunks.size() > 0)
		{
			// A null inside chunk rendering is logged and the rest of the frame still draws.
			try{
				ScreenHelpers.RenderChunksNEWBG(batcher, rect_draw_limits, chunks);
			}
			catch(NullPointerException err)
			{
LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
err.printStackTrace();		
			}
		}
		//draw trees!!
		
		Tree.NUM_TREES_DRAWN = 0;
		// Trees are drawn between the background and foreground chunk layers, so foreground tiles
		// cover their bases.
		for(int i = 0; i < client_screen_ui.trees.size(); i++)
		{
			client_screen_ui.trees.get(i).Draw(batcher, deltaTime, my_char.x, rect_draw_limits);
		}

		if(chunks.size() > 0)
		{
			try
			{
				ScreenHelpers.RenderChunksNEWFG(batcher, rect_draw_limits, chunks);
			}
			catch(NullPointerException err)
			{
LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
err.printStackTrace();
			}
		}
		
		client_screen_ui.DrawParticles(deltaTime);	
		
		client_screen_ui.DrawItemsWorld(deltaTime);
		
		client_screen_ui.DrawBugs(deltaTime);
		
		for(int i = 0; i < players.size(); i++)
		{
			PlayerNew player = players.get(i);
			
			client_screen_ui.DrawPlayer(deltaTime, player);
			
			if(debugging)
			{
				// Debug overlays tint each player by list position using primary_colors, then show
				// the attack and collection areas as translucent boxes.
				Color color = PlayerNew.primary_colors[i].cpy();
				color.a = 0.5f;
				batcher.setColor(color);
				
				players.get(i).Render(batcher, Tile.TileType.DIRT.tex_C, GetRenderOffset(players.get(i).x));
				
				//attack area
				player.GetAttackArea();
				
				batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_attack_area.x, player.rect_attack_area.y, player.rect_attack_area.width, player.rect_attack_area.height);
				
				//collection area
				player.UpdateCollectableBox();
				batcher.setColor(0, 1, 0, 0.5f);
				batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_collect_area.x, player.rect_collect_area.y, player.rect_collect_area.width, player.rect_collect_area.height);
			}
		}
		
		batcher.setColor(1, 1, 1, 1);
		
		if(debugging)
		{
			batcher.setColor(0, 0, 1, 0.5f);
			for(int i = 0; i < client_screen_ui.projectiles.size(); i++)
			{
				Projectile projectile = client_screen_ui.projectiles.get(i);
				
				batcher.draw(Tile.TileType.DIRT.tex_C, projectile.x, projectile.y, projectile.width, projectile.height);
			}
			
			batcher.setColor(1, 1, 1, 1);
			
			batcher.setColor(0, 0, 1, 0.5f);
			for(int i = 0; i < client_screen_ui.items_world.size(); i++)
			{
				Item item = client_screen_ui.items_world.get(i);
				
				batcher.draw(Tile.TileType.DIRT.tex_C, item.rect_hit_area.x, item.rect_hit_area.y, item.rect_hit_area.width, item.rect_hit_area.height);
			}
			
			batcher.setColor(1, 1, 1, 1);
		}
		
		client_screen_ui.DrawEnemies(deltaTime);
		
		client_screen_ui.DrawSheep(deltaTime);
		
		client_screen_ui.DrawCollectables(deltaTime);
		
		client_screen_ui.DrawTrout(deltaTime);
		
		client_screen_ui.DrawProjectiles(deltaTime);
			
		if(chunks.size() > 0)
		{
			try
			{
				// This chunk layer draws after all entities, so it covers them.
				ScreenHelpers.RenderChunksFG(batcher, rect_draw_limits, chunks);
			}
			catch(NullPointerException err)
			{
LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
err.printStackTrace();
			}
		}
		
		// The lighting overlay goes on top of the world only when lighting is enabled in saved
		// settings.
		if(SavedGameData.lighting)
			client_screen_ui.DrawLighting(deltaTime);
		
		if(Game.controller.using_controller)
		{
			if(client_screen_ui.cursor.tex != null && my_char != null)
				batcher.draw(client_screen_ui.cursor.tex, client_screen_ui.cursor.x, client_screen_ui.cursor.y);
		}
		
		client_screen_ui.DrawCursorOffset(deltaTime);
		
		client_screen_ui.DrawTextGame(deltaTime);
		
		batcher.end();
		
		// The sprite batch has ended before the polygon batch begins, so only one batch draws at a
		// time.
		batcher_polygon.setProjectionMatrix(game_matrix);
		batcher_polygon.begin();
		
		client_screen_ui.DrawEnemiesPolygon(deltaTime);
		
		batcher_polygon.end();
	}
	
	/**
	 * Host-only debug view. It draws the server's own copies of players, livestock, enemies and
	 * collectables as translucent boxes, so they can be compared with the client's interpolated
	 * positions.
	 */
	public void DrawServer(float deltaTime)
	{
		batcher.begin();
		if(server != null && Game.IS_HOST)
		{
			if(debugging || draw_server_pos)
			{
				for(int i = 0; i < server.player_conns.size(); i++)
				{
					Color color = PlayerNew.primary_colors[i].cpy();
					color.a = 0.5f;
					batcher.setColor(color);
					PlayerNew player = server.player_conns.get(i).player;
					if(player != null)
					{
						player.Render(batcher, Tile.TileType.DIRT.tex_C, GetRenderOffset(player.x));
						
						batcher.setColor(1, 0, 0, 0.5f);
						player.GetAttackArea();
						batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_attack_area.x, player.rect_attack_area.y, player.rect_attack_area.width, player.rect_attack_area.height);
					}
				}
				
				for(int i = 0; i < server.live_stock.size(); i++)
				{
					Color color = new Color(0, 0, 0, 0.5f);
					batcher.setColor(color);
					batcher.draw(Tile.TileType.DIRT.tex_C, server.live_stock.get(i).x, server.live_stock.get(i).y, server.live_stock.get(i).width, server.live_stock.get(i).height);
				}
				
				for(int i = 0; i < server.enemies.size(); i++)
				{
					Color color = new Color(0, 0, 0, 0.5f);
					batcher.setColor(color);
					batcher.draw(Tile.TileType.DIRT.tex_C, server.enemies.get(i).x, server.enemies.get(i).y, server.enemies.get(i).width, server.enemies.get(i).height);
				}
				
				for(int i = 0; i < server.collectables.size(); i++)
				{
					Color color = new Color(0, 0, 0, 0.9f);
					batcher.setColor(color);
					batcher.draw(Tile.TileType.DIRT.tex_C, server.collectables.get(i).x, server.collectables.get(i).y, server.collectables.get(i).width, server.collectables.get(i).height);
				}
				
				batcher.setColor(1, 1, 1, 1);
			}
		}
		batcher.end();
	}
	
	/**
	 * x follows the player's centre exactly. y eases 5% of the remaining gap per frame and snaps
	 * when the lag exceeds 1.5 player heights. It reads last frame's draw-limit height, because
	 * FindDrawLimits runs after this.
	 */
	public void UpdateLaggingCamera()
	{
		float y_pos = camera_pos.y;
		float destination_y = my_char.y + my_char.height*0.5f;
		float speed = 0.05f;
		float y_diff = (Game.ORIGINAL_SCREEN_HEIGHT / 2) + y_pos - destination_y;
		if( y_pos < destination_y ) //move up
		{
			y_pos = y_pos + ((( destination_y - y_pos ) * speed ));
			if(y_diff < -my_char.height*1.5f)
			{
				//make it instantly below the player
				y_pos = my_char.y;
			}
		}
		else //follow down
		{
			y_pos = y_pos - ((( y_pos - destination_y ) * speed ));
			
			if(y_diff > my_char.height*1.5f)
			{
				//make it instantly above the player, instead of lagging behind
				y_pos = my_char.y + my_char.height*0.5f;
			}
		}
		
		camera_pos.set(my_char.x + (my_char.width*0.5f), y_pos);
		
		// Clamps the camera so the draw area never extends below 0 or above the world height.
		if(camera_pos.y - (rect_draw_limits.height * 0.5f) < 0)
		{
			camera_pos.set(camera_pos.x, (rect_draw_limits.height * 0.5f));
		}
		else if (camera_pos.y > WorldNew.HEIGHT_PX - (rect_draw_limits.height * 0.5f))
		{
			camera_pos.set(camera_pos.x, WorldNew.HEIGHT_PX - (rect_draw_limits.height * 0.5f));
		}
		
		camera.position.set(camera_pos.x, camera_pos.y, 0);
		// camera_rect tracks the camera's bottom-left corner using the draw-limit size.
		camera_rect.x = camera.position.x - rect_draw_limits.width * 0.5f;
		camera_rect.y = camera.position.y - rect_draw_limits.height * 0.5f;
		camera.update();
	}
	
	/**
	 * Outlines, with the player's position as the corner reference: white for the 3840 by 2640 cap
	 * used by FindDrawLimits, blue for the unzoomed screen, green for the maximum-zoom area around
	 * the player's centre, and white for the current draw limits.
	 */
	public void DrawDebug()
	{
		if(debug_draw)
		{
			shape_renderer.setProjectionMatrix(camera.combined.cpy());
			shape_renderer.begin(ShapeRenderer.ShapeType.Line);
			
			Vector2 player = new Vector2(my_char.x, my_char.y);
			shape_renderer.setColor(1, 1, 1, 1);
			shape_renderer.rect(player.x - 1920, player.y - 1320, 3840, 2640);
			
			shape_renderer.setColor(0.6f, 0.6f, 1, 1);
			shape_renderer.rect(player.x - Game.SCREEN_WIDTH*0.5f, player.y - Game.SCREEN_HEIGHT*0.5f, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT); //doesn't take into account the zoom
			

			shape_renderer.setColor(0, 1, 0, 1);
			float scale = 1f;
			Rectangle2 rect_needed = new Rectangle2(player.x + my_char.width*0.5f - Game.MAX_ZOOM_WIDTH_HALF*scale, player.y + my_char.height*0.5f - Game.MAX_ZOOM_HEIGHT_HALF*scale, Game.MAX_ZOOM_WIDTH*scale, Game.MAX_ZOOM_HEIGHT*scale);
			shape_renderer.rect(rect_needed.x, rect_needed.y, rect_needed.width, rect_needed.height);
			
			shape_renderer.setColor(1, 1, 1, 1);
			shape_renderer.rect(rect_draw_limits.x, rect_draw_limits.y, rect_draw_limits.width, rect_draw_limits.height);
			
			if(chunks.size() > 0)
			{
				ScreenHelpers.RenderChunksDebug(shape_renderer, rect_draw_limits, chunks);
				ScreenHelpers.RenderItemsDebug(shape_renderer, rect_draw_limits, client_screen_ui.items_world);
			}
			
			
			if(server != null && Game.IS_HOST) //server is host
			{
				server.world.RenderDebug(shape_renderer);
			}
			
			shape_renderer.end();
		}
	}

//-----------------------------------------------------------------------------------------------------------------------------------
	public int STEP_TIME_PLAYER_UPDATE_MAX = 15;
	/**
	 * Fixed-step timing shared by UpdatePlaying and the IN_ handlers: STEP_TIME_S is 0.02 s per
	 * physics step. tick_counter is the shared tick, overwritten by IN_Login with the server's
	 * tick.
	 */
	float STEP_TIME_MS = 20;
	int STEP_TIME_MS_INT = (int) STEP_TIME_MS;
	float STEP_TIME_S = STEP_TIME_MS/1000;
	float STEP_SIZE = 1.0f / STEP_TIME_MS;
	float time_delta = 0.0f;
	float time_accumulator = 0.0f;
	/**
	 * time_old starts when the screen is built, so the first measured delta is the 0.5-second cap.
	 */
	long time_now = TimeUtils.nanoTime();
	long time_old = time_now;
	int tick_counter = 0;
float time_played_seconds = 0;	
//----------------------------------------------------------------------------------------------------------------------------------
	
	public void PresentCreateWorld()
	{
		// Shows region and chunk progress counters from WorldNew during world creation, in UI
		// coordinates.
		camera.update();
		batcher.setProjectionMatrix(camera.combined.cpy());
		
		batcher.begin();
		
		batcher.setProjectionMatrix(camera_ui.combined.cpy());
		font.drawMultiLine(batcher, "CREATING REGION: " + WorldNew.CREATE_CURR_REG + " / " + WorldNew.CREATE_TOTAL_REG + "\nCreating Chunk: " + WorldNew.CREATE_CURR_CHUNK + " / " + WorldNew.CREATE_TOTAL_CHUNK, 0, Game.SCREEN_HEIGHT * 0.9f, Game.SCREEN_WIDTH, Align.center);
		
		batcher.end();
	}
	
	public void PresentLoadWorld()
	{
		// Same progress display as world creation, labelled for loading.
		camera.update();
		batcher.setProjectionMatrix(camera.combined.cpy());
		batcher.begin();
		
LOG.d("CLIENTSCREEN: LOADING WORLD");
		batcher.setProjectionMatrix(camera_ui.combined.cpy());
		font.drawMultiLine(batcher, "Loading REGION: " + WorldNew.CREATE_CURR_REG + " / " + WorldNew.CREATE_TOTAL_REG + "\nCreating Chunk: " + WorldNew.CREATE_CURR_CHUNK + " / " + WorldNew.CREATE_TOTAL_CHUNK, 0, Game.SCREEN_HEIGHT * 0.9f, Game.SCREEN_WIDTH, Align.center);
		
		batcher.end();
	}
	
	/**
	 * Draws in UI coordinates, so the sky layers stay fixed on screen while the world scrolls.
	 */
	public void DrawSky(float deltaTime)
	{
		batcher.setProjectionMatrix(ui_matrix);
		// The sky texture is tinted 0.2 brighter than color_sky, capped at 1, so at night (0.1) it
		// still draws at 0.3.
		float color = color_sky.r + 0.2f;
		if(color > 1)
			color = 1;
		batcher.setColor(color, color, color, 1);
		batcher.draw(tex_sky, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		if(star_brightness != 0)
		{
			for(int i = 0; i < stars.size(); i++)
			{
				// Each star's alpha bounces between 0 and 1 at twinkle_speed, reversing at each
				// bound.
				if(stars_getting_brighter[i] == true)
				{
					stars.get(i).color.a += twinkle_speed * deltaTime;
					if(stars.get(i).color.a > 1.0f) //now it's too high, reverse it
					{
						stars.get(i).color.a = 1.0f;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				}
				else
				{
					stars.get(i).color.a -= twinkle_speed * deltaTime;
					if(stars.get(i).color.a < 0) //now it's too low, reverse it
					{
						stars.get(i).color.a = 0;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				}
				
				stars.get(i).RenderRegion(batcher);
			}
		}
		
		batcher.setColor(color_sky);
		
		if(time_world_hrs > 5 && (time_world_hrs-1) < 18) //sun era!
			batcher.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x, BG_sun_dim.y);
		else //moon era!
		{
			// The moons are drawn untinted; the sky tint is restored for the mountains and trees
			// after them.
			batcher.setColor(1, 1, 1, 1);
			
			batcher.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width, rect_BG_moon.height);
			batcher.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width, rect_BG_moon2.height);
			
			batcher.setColor(color_sky);
		}
		
		batcher.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);
		
		/************************************************* BACKGROUND SCROLLING HIGH SPEED******************************************************/
		for(int i = 0; i < BG_trees_pos.size(); i++)
		{
			batcher.draw(tex_trees, BG_trees_pos.get(i).x, BG_trees_pos.get(i).y, BG_trees_dim.x, BG_trees_dim.y);
		}
		/****************/
		

		/************************************************* BACKGROUND SCROLLING LOW SPEED******************************************************/
		float r = trees2_color.r * color_sky.r;
		// Back trees multiply their darker base colour by the sky grey. At a grey of 0.55, r, g
		// and b become 0.11, 0.22 and 0.11.
		float g = trees2_color.g * color_sky.g;
		float b = trees2_color.b * color_sky.b;
		batcher.setColor(r, g, b, trees2_color.a);
		
		for(int i = 0; i < BG_trees2_pos.size(); i++)
		{
			batcher.draw(tex_trees, BG_trees2_pos.get(i).x, BG_trees2_pos.get(i).y, BG_trees2_dim.x, BG_trees2_dim.y);
		}
		
		batcher.setColor(1, 1, 1, 1);
		/****************/
	}


	/**
	 * The server's answer to the login. It places my_char, gives it the server id, adds it to
	 * players, adopts the server's tick count and hour, and switches to PLAYING.
	 */
	public void IN_Login(float x_my_char, float y_my_char, int my_id, byte hour, int tick)
	{
		logged_in = true;
LOG.d("CLIENT SCREEN: IN_Login: adding my character x,y: " + x_my_char + ", " + y_my_char + ", my char name: " + my_char.name + ", popup text: " + my_char.txt_pop_name.text);

		my_char.txt_pop_name.text = my_char.name;
		
		my_char.x = x_my_char;
		my_char.y = y_my_char;
		my_char.id = my_id;
		
		// From this point my_char is also in players, so the per-player loops treat it through the
		// id check.
		players.add(my_char);
		
		tick_counter = tick;
		
		state = PLAYING;
		
		IN_SetTimeFromServer(hour);
	}
	
	/**
	 * Adds a player announced by the server and posts its name to chat with sender id −2. IN_Text2
	 * then finds no name for the sender line.
	 */
	public void IN_AddPlayer(PlayerNew player)
	{
LOG.d("CLIENT SCREEN: ADDPLAYER: adding player id_message:" + player.id + " x,y: " + player.x + ", " + player.y + ", player name: " + player.name);
		player.txt_pop_name.text = player.name;
		players.add(player);
		
		IN_Text2("* " + player.name, -2);
		
		// If the server sends our own id, my_char is replaced by the received object.
		if(player.id == my_char.id)
		{
LOG.d("CLIENT SCREEN: ADDPLAYER:recieved my character, so updating the position - should use login instead");
			my_char = player;
		}
	}
	
	/**
	 * Copies health, breath and hunger from the server for the player with a matching id. Unknown
	 * ids are ignored.
	 */
	public void IN_PlayerStats(Networking.NetPlayerStats message)
	{
		PlayerNew player;
		for(int i = 0; i < players.size(); i++)	
		{
			if(players.get(i).id == message.id)
			{
				player = players.get(i);
				
				// Gibs spawn only when this update takes a living player to below 1 health.
				if(message.health < 1 && player.health > 0)
				{
					client_screen_ui.particle_emitters_gibs.add(new Particles(players.get(i).x + (players.get(i).width*0.5f), players.get(i).y + (players.get(i).height*0.5f), client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
					client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
				}

				player.health = message.health;
				player.breath = message.breath;
				player.hunger = message.hunger;	
				
				break;
			}
		}
	}
	
	public void IN_PvPDamage(Networking.NetPvPDamage message)
	{
		PlayerNew player;
		for(int i = 0; i < players.size(); i++)	
		{
			if(players.get(i).id == message.id)
			{
				player = players.get(i);
				
LOG.d("CLientScreen: IN_PvPDamage: a player was damaged with health before: " + (int)player.health + ", and damage: " + (int)message.damage);
				
				if(player.id != my_char.id) // not my player, the other side handles damage to itself
				{
					// For example, a player with 5 health taking 6 damage drops to −1, so gibs are
					// spawned first.
					if(player.health - message.damage < 1)
					{
						client_screen_ui.particle_emitters_gibs.add(new Particles(players.get(i).x + (players.get(i).width*0.5f), players.get(i).y + (players.get(i).height*0.5f), client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
						client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
					}
					player.health -= message.damage;
				}
				else
				{
					// Damage to the local character goes through DamageByPlayer with the
					// attacker's id instead of being subtracted directly.
					player.DamageByPlayer(message.damage, (byte)-126, message.id_damager, this); //-126: damaged by a player
				}
				
				break;
			}
		}
	}
	
	/**
	 * Builds a localized chat line for a death. An unknown victim or killer id leaves that name
	 * empty. The killer's name is looked up only for cause −126.
	 */
	public void IN_PlayerDied(Networking.NetPlayerDied message)
	{
		//create a message about this player dying
		String name = "";
		
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == message.id)
			{
				name = players.get(i).name;
				break;
			}
		}
		
		String name2 = "";
		
		if(message.cause_of_death == -126) //killed by a player
		{
			for(int i = 0; i < players.size(); i++)
			{
				if(players.get(i).id == message.id_damager)
				{
					name2 = players.get(i).name;
					break;
				}
			}
		}
		
		String text = "";
		// Each cause code selects a localized phrase. Codes not listed reuse the phrase used for
		// −122.
		if(message.cause_of_death == -128)
			text = name + " " + game.LOCALIZATION.texts[288].text;
		else if(message.cause_of_death == -127)
			text = name + " " + game.LOCALIZATION.texts[289].text;
		else if(message.cause_of_death == -126)
			text = name2 + " " + game.LOCALIZATION.texts[290].text + " " + name + " " + game.LOCALIZATION.texts[291].text;
		else if(message.cause_of_death == -125)
			text = name + " " + game.LOCALIZATION.texts[292].text;
		else if(message.cause_of_death == -124)
			text = name + " " + game.LOCALIZATION.texts[293].text;
		else if(message.cause_of_death == -123)
			text = name + " " + game.LOCALIZATION.texts[294].text;
		else if(message.cause_of_death == -122)
			text = name + " " + game.LOCALIZATION.texts[295].text;
		else
			text = name + " " + game.LOCALIZATION.texts[295].text;
		
LOG.d("ClientScreen:IN_PlayerDied recieved message: PLAYER_DIED, player id:  " + message.id + ", text will be: " + text);
		
		client_screen_ui.chat.AddMessage(name, text, -1);
	}
	
	public void IN_PlayerTeamChanged(Networking.NetPlayerTeamChange message)
	{	
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == message.id)
			{
				players.get(i).team = message.new_team;
				break;
			}
		}
	}
	
	
	/**
	 * Only the local character is pushed. The server value is narrowed to a byte and replaces the
	 * horizontal velocity.
	 */
	public void IN_PlayerPushed(Networking.NetPlayerPushed message)
	{
		my_char.vel.x = message.pushed_x.byteValue();
	}
	
	/**
	 * Acts only when the update is for the local character. A server state that is no longer DEAD
	 * while we are locally DEAD triggers the respawn reset below.
	 */
	public void IN_UpdatePlayer(Networking.NetPlayerUpdateFromServer update_player)
	{
		PlayerNew player = null;
		
		if(update_player.id == my_char.id)
			player = my_char;
		
		
		if(player != null)
		{
LOG.d("CLIENTSCREEN: updating player!!! with our y: " + my_char.y);
			if(update_player.state == PlayerNew.DEAD)
			{
LOG.d("CLIENTSCREEN: recieved update with player ststa= dead, whereas the player current state == dead? " + (player.state == PlayerNew.DEAD));
			}
			
			
			// Respawn reset: idle, stopped, full health, hunger and breath, death timer cleared,
			// fall tracking reset to −1, ground contact flag cleared and any action cancelled.
			if((player.state == PlayerNew.DEAD) && update_player.state != PlayerNew.DEAD)
			{
				player.state = PlayerNew.IDLE;
				player.vel.x = 0;
				player.vel.y = 0;
				
				player.health = player.health_max;
				player.hunger = player.hunger_max;
				player.breath = player.breath_max;

				player.dead_timer = 0;

				player.fall_dam_last_y = -1;
				player.collision_B = false;
				
				player.action = false;
			}
			
			//otherwise we just keep the local update more up to date
			if(update_player.state != PlayerNew.DEAD)
			{
			}
		}
else
{
	LOG.d("CLIENTScreen: IN_UpdatePlayer: ERROR: tried to update a player, but that player doesn't exist for us!!!");
}
	}
	

	/**
	 * Queues the received command on that player for interpolation. A light attack is queued right
	 * away unless one is already playing.
	 */
	public void IN_UpdateOtherPlayers(Networking.NetPlayerUpdateToServer message)
	{
UserCommand cmd = message.GetUserCommand();
		PlayerNew player;
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == message.id)
			{
				player = players.get(i);
				
				player.user_commands.add(cmd);
				
				if(cmd.attacking_light != -1 && player.attack_light_anim_playing == false) //place attack right when we get it!
				{
					// An attack index outside the available light animations falls back to 0. For
					// example, index 5 with three animations becomes 0.
					if(cmd.attacking_light > client_screen_ui.player_spine_renderer.attack_animations_light.size()-1 || cmd.attacking_light < 0)
						cmd.attacking_light = 0;
					player.attack_light_queued = true;
					player.attack_number = cmd.attacking_light;
				}
				
// Idle players record the tick of their last received command.
if(player.state == PlayerNew.IDLE)
{
	player.tick_last_rec = tick_counter;
}
				break;
			}
		}	
	}
	
	/**
	 * Moves a player, clears velocity, fall tracking and hearth stone timer, restores full stats,
	 * sets IDLE and clears queued commands. It first checks whether the player was DEAD to handle
	 * the ad request and achievement.
	 */
	public void IN_PlayerTeleport(Networking.NetPlayerTeleport msg)
	{
		PlayerNew player;
		for(int i = 0; i < players.size(); i++)	
		{
			player = players.get(i);
			if(player.id == msg.id)
			{
				player.x = msg.x;
				player.y = msg.y;
				player.fall_dam_last_y = -1;
				player.vel.x = 0;
				player.vel.y = 0;
				player.hearth_stone_timer = 0;
LOG.d("CLIENTScreen: IN_UpdatePlayer:: PLAYER TELEPORTED!!! to y: " + msg.y);
				
				if(player.state == PlayerNew.DEAD)
				{
					// A teleport out of DEAD is a respawn; unpaid games request an interstitial at
					// that point.
					if(Game.paid == false)
					{
						Game.RequestInterstitial = true;

LOG.d("client screen: asking for interstitial!!!");
					}
				}
				
				if(player.id == my_char.id)
				{
					if(player.state == Player.DEAD)
					{
						Game.ainterface.UnlockAchive(4);
					}
				}
				
				player.health = player.health_max;
				player.hunger = player.hunger_max;
				player.breath = player.breath_max;
				
				player.state = PlayerNew.IDLE;
				
				user_commands.clear();
				
				break;
			}
		}
	}
	
	/**
	 * Applies the flying-potion flag to the player with a matching id. Other buff types are
	 * ignored.
	 */
	public void IN_PlayerBuff(Networking.NetPlayerBuff msg)
	{
		PlayerNew player;
		for(int i = 0; i < players.size(); i++)
		{
			player = players.get(i);
			if(player.id == msg.char_id)
			{
				if(msg.type == -32762) //flying potion started
				{
					player.potion_active_flying = true;
				}
				else if (msg.type == -32761) //flying potion over
				{
					player.potion_active_flying = false;
				}
			}
		}
	}
	
	/**
	 * Resynchronizes to the server hour. Trees grow by the hours gained, visible chunks are
	 * flagged for light recalculation, time_world snaps to the start of the hour and the
	 * background is recomputed immediately.
	 */
	public void IN_SetTimeFromServer(byte hour)
	{
LOG.d("CLIENTSCREEN: UPDATING time from server hour: " + hour);
		
		// Growth applies only when the server hour is ahead. Local 4 and server 7 grows every tree
		// by 3, while a wrap from 23 to 1 grows nothing.
		if(hour > time_world_hrs)
		{
			//our trees need to grow!!!
			for(int i = 0; i < client_screen_ui.trees.size(); i++)
			{
				client_screen_ui.trees.get(i).GrowClient(hour - time_world_hrs);
			}
		}
		
		
		// Only chunks inside the current draw limits that are already in the grid are flagged;
		// each hour is flagged once.
		if(lighting_hour_last_updated != hour)
		{
			//mark every chunk on screen for recalculation
			
			ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect_draw_limits);
			
			Chunk chunk;
			for(int i = 0; i < chunks_in_view.size(); i++)
			{
				chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, chunks_in_grid);
				if(chunk != null)
					chunk.lights_changed = true;
			}
			
			lighting_hour_last_updated = hour;
		}
		
		time_world_sky_update_last += hour-time_world;
		time_world_hrs = hour;
		reset_lighting = true;

		// Minutes are rounded down to the hour. For example, hour 7 gives 420.
		time_world = time_world_hrs * 60;
		// Arriving at hours 11 to 13 hides the stars at once instead of fading them over several
		// refreshes.
		if(time_world_hrs > 10 && time_world_hrs < 14)
		{
			//jumps right to day time, then keeps scaling from there
			star_brightness = 0;
		}
		
		UpdateWorldTimeBG(0);
	}
	
	/**
	 * Marks both the screen and the client as playing. Client state 4 makes the next update send
	 * the login character.
	 */
	public void IN_ServerHasStarted()
	{
LOG.d("CLIENTSCREEN: IN_ServerHasStarted: Sending out request to be added to server: OUT_SendLogin, my_char: " + my_char + ", IS_HOST: " + Game.IS_HOST + ", server: " + server);
		
		state = PLAYING;
		client.state = 4; //client playing
	}
	
	/**
	 * sets a tile - only does so on client side at the moment, further code should make sure it works on both client and server
	 */
	public void IN_SetTileType(int x, int y, byte type)
	{
		//find the tile in the current chunk
		Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
		// Positions in a chunk that has not arrived are ignored.
		Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
		
		if(interacting_chunk != null)
		{
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			// Replacing a torch removes its light entry first, and placing a torch adds one. A
			// torch over a torch ends with a single entry.
			if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TORCH.id)
			{
				for(int i = 0; i < interacting_chunk.lights.size(); i++)
				{
					if(interacting_chunk.lights.get(i).equals(interacting_tile_num))
					{
LOG.d("ClientScreen: removing torch from chunk: " + interacting_chunk);
						interacting_chunk.lights.remove(i);
						break;
					}
				}
			}
			
			if(type == Tile.TileType.TORCH.id)
			{
LOG.d("ClientScreen: added torch to chunk: " + interacting_chunk);
				interacting_chunk.lights.add(new Vector2Int(interacting_tile_num.x, interacting_tile_num.y));
			}
			
			// Only a real change marks the chunk modified and flags the lighting as changed.
			if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] != type)
			{
				interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;
				interacting_chunk.ChunkModified();
				
				client_screen_ui.lighting_changed = true;
			}
		}
	}
	
	/**
	 * Background-layer counterpart of IN_SetTileType without torch handling. It writes, marks the
	 * chunk modified and flags lighting only when the type changes.
	 */
	public void IN_SetTileBGType(int x, int y, byte type)
	{
		//find the tile in the current chunk
		Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
		Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
		
		if(interacting_chunk != null)
		{
			Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
			
			if(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] != type)
			{
				interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;
				interacting_chunk.ChunkModified();

				client_screen_ui.lighting_changed = true;
			}
		}
	}
	
	
	/**
	 * Registers a chunk from the server in both the list and the grid. A duplicate, by equals or
	 * by an occupied grid slot, throws a RuntimeException instead of being merged.
	 */
	public void IN_AddChunk(Chunk chunk)
	{
chunks_recieved++;
LOG.d("CLIENTSCREEN: IN_AddChunk: Adding chunk from server! " + chunk + ", num recieved: " + chunks_recieved  + ", " + chunk);
		
		for(int i = 0; i < chunks.size(); i++)
		{
			if(chunk.equals(chunks.get(i)) == true)
			{
				throw new RuntimeException("Client recieved duplicate chunks!!!!!");
			}
		}
		
		if(ClientScreen.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] != null)
		{
			throw new RuntimeException("Client recieved duplicate chunks!!!!! " + chunk);
		}
		
		chunks.add(chunk);
		ClientScreen.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
		// The grid slot is filled first, so FindNeighbors can find this chunk's neighbours and be
		// found by them.
		chunk.FindNeighbors(chunks_in_grid);
		
		// With lighting on, the chunk starts at lighting level 1 and collects its light sources.
		// Otherwise it uses the default reset.
		if(SavedGameData.lighting)
		{
			chunk.ResetLighting((byte)1);
			chunk.LightingFindLights();
		}
		else
			chunk.ResetLighting();
		
		// Rectangles and images are built at once. Images that need missing neighbours are retried
		// by UpdatePlaying.
		chunk.FindRectangles();
		chunk.FindImages();
	}
	
	public void IN_RemovePlayer(int id)
	{
		// Scans from the end and removes only the first match found from that end.
		for(int i = players.size()-1; i > -1; i--)
		{
			if(players.get(i).id == id)
			{
				players.remove(i);
				break;
			}
		}
	}
	
	
	public void IN_PlaceItem(int x, int y, short type, int id)
	{
		// Builds the item from its type code and server id and hands it to the UI's world item
		// list.
		Item item = new Item(Item.ItemType.GetItemType(type), id, x, y);
		client_screen_ui.AddItemWorld(item);
LOG.d("ClientBase: IN_PlaceItem, placing item at: " + x + ", " + y + ", item type: " + item.type.name);
	}
	
	/**
	 * Removes a world item by id. The chunks it occupied rebuild their rectangles, and the item is
	 * also dropped from the craft table, furnace, door or bed list that matches its type.
	 */
	public void IN_ItemRemove(int id)
	{
LOG.d("ClientBase: IN_ItemRemove, removing item: " + id);
		//also need to remove tiles (like crafting table) that have entities associated with them
		Short item_type = null;
		
		for(int i = 0; i < client_screen_ui.items_world.size(); i++)
		{
			if(client_screen_ui.items_world.get(i).id == id)
			{
				item_type = client_screen_ui.items_world.get(i).type.id;
				client_screen_ui.items_world.get(i).RemoveFromWorld();
				// Runs after RemoveFromWorld so the rectangles are rebuilt without the item's
				// tiles. It uses index i before the item is removed from the list.
				for(int k = 0; k < client_screen_ui.items_world.get(i).chunks_w_tiles_occupied.size(); k++)
				{
					client_screen_ui.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
				}

				client_screen_ui.items_world.remove(i);
				break;
			}
		}
			
		if(item_type != null)
		{
			if(item_type == Item.ItemType.CRAFT_TABLE.id)
			{
				for(int i = 0; i < client_screen_ui.craft_tables.size(); i++)
				{
					if(client_screen_ui.craft_tables.get(i).id == id)
					{
						client_screen_ui.craft_tables.remove(i);
						break;
					}
				}
			}
			else if(item_type == Item.ItemType.FURNACE.id)
			{
				for(int i = 0; i <client_screen_ui.furnaces.size(); i++)
				{
					if(client_screen_ui.furnaces.get(i).id == id)
					{
						client_screen_ui.furnaces.remove(i);
						break;
					}
				}
			}
			else if(item_type == Item.ItemType.DOOR_WOOD.id)
			{
				for(int i = 0; i <client_screen_ui.doors.size(); i++)
				{
					if(client_screen_ui.doors.get(i).id == id)
					{
						client_screen_ui.doors.remove(i);
						break;
					}
				}
			}
			else if(Item.ItemType.GetItemType(item_type).is_bed)
			{
				for(int i = 0; i < client_screen_ui.beds.size(); i++)
				{
					if(client_screen_ui.beds.get(i).id == id)
					{
						client_screen_ui.beds.remove(i);
						break;
					}
				}
			}
		}
	}
	
	
	public void IN_DoorInteract(Boolean open, Boolean dir, int id)
	{
		Door door = null;
		for(int i = 0; i < client_screen_ui.doors.size(); i++)
		{
			if(client_screen_ui.doors.get(i).id == id)
			{
				door = client_screen_ui.doors.get(i);
				break;
			}
		}
		if(door != null)
		{
			// The old tile set is picked only for the log line. ToggleOpen handles the change and
			// runs only when the requested state differs.
			ArrayList<Item.ChunkWTiles> chunks_w_tiles_old = door.chunks_w_tiles_occupied_closed;
			if(door.open)
			{
				chunks_w_tiles_old = door.chunks_w_tiles_occupied_open;
			}
			
			LOG.d("ClientScreen: IN_DoorInteract: changing door to: open: " + open + ", chunks_w_tiles_old: " + chunks_w_tiles_old);
			if(door.open != open)
			{				
				door.ToggleOpen(dir);
			}
		}
	}
	
	/**
	 * Sets the held item for the player with a matching id. Unknown ids are ignored.
	 */
	public void IN_PlayerHeldItem(int player_id, short item_type)
	{
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == player_id)
			{
				players.get(i).item_held = Item.ItemType.GetItemType(item_type);
				break;
			}
		}
	}
	
	public void IN_SpawnCollectable(Networking.NetCollectableSpawn collectable_spawn)
	{
		client_screen_ui.collectables.add(new Collectable(collectable_spawn));
	}
	
	/**
	 * Gives the collectable the collecting player as its target. A missing collectable logs both
	 * errors, because the outer check also reads found.
	 */
	public void IN_CollectableCollected(Networking.NetCollectableCollected message)
	{
		Boolean found = false;
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == message.player_id)
			{
				for(int j = 0; j < client_screen_ui.collectables.size(); j++)
				{
					try
					{
LOG.d("ClientScreen: IN_CollectableCollected: looking at all collectables(" + j + "), with id: " + client_screen_ui.collectables.get(j).id);
					if(client_screen_ui.collectables.get(j).id == message.collectable_id)
					{
						client_screen_ui.collectables.get(j).SetTarget(players.get(i));
LOG.d("ClientScreen: IN_CollectableCollected: set collectable target for player, with ID: " + message.collectable_id);
						found = true;
						break;
					}
					}
					catch(IndexOutOfBoundsException err)
					{
						err.printStackTrace();
					}
				}
				if(found == false)
					LOG.d("ERROR: ClientScreen: IN_CollectableCollected: COULD NOT FIND COLLECTABLE OF ID: " + message.collectable_id);
				break;
			}
		}
		if(found == false)
			LOG.d("ERROR: ClientScreen: IN_CollectableCollected: COULD NOT SET PLAYER FOR COLLECTABLE");
	}
	
	
	public void IN_InvectoryRemoveItem(Networking.NetInventoryRemove message)
	{
		// Inventory changes come only from the server; the local inventory window applies the type
		// and count.
		client_screen_ui.inventory_new.RemoveNumberOfItem(message.item_type, message.item_count);
	}
	
	public void IN_InvectoryAddItem(Networking.NetInventoryAdd message)
	{
LOG.d("CLientScreen: IN_InvectoryAddItem: " + (int)message.item_type + ", " + (int)message.item_count);
		client_screen_ui.inventory_new.AddItemToInventory(message.item_type, message.item_count);
	}
	
	public void IN_EnemySpawn(Networking.NetEnemySpawned message)
	{
		Enemy enemy = null;
	
		// The tar type codes and the bat code choose the enemy class. Both are built from the game
		// atlas with the server's id, state and size.
		if(message.type == -32768 || message.type == -32766 || message.type == -32765) //tar types
			enemy = new EnemyTar(message.x, message.y, message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type);
		else if(message.type == -32767) //bat
			enemy = new EnemyBat(message.x, message.y, message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type);
				
		client_screen_ui.enemies.add(enemy);
		LOG.d("ClientScreen: spawned enemy: " + enemy);
	}
	
	/**
	 * Only health is taken from the server's entity state. Updates for unknown ids are ignored.
	 */
	public void IN_EnemyUpdate(Networking.NetEnemyUpdate message)
	{
		LOG.d("ClientScreen: IN_EnemyUpdate: recieved update for enemy: " + message.id);
		
		Enemy enemy = null;

		for(int i = 0; i < client_screen_ui.enemies.size(); i++)
		{
			if(client_screen_ui.enemies.get(i).id == message.id)
			{
				enemy = client_screen_ui.enemies.get(i);
				break;
			}
		}
		
		if(enemy != null)
		{
			EntityNew.EntityStateBasic state = message.GetEntityState();

	enemy.health = state.health;
			LOG.d("ClientScreen: IN_EnemyUpdate: found the enemy for the update, updating directly");
		}
	}
	
	/**
	 * Removes an enemy by id. If it is inside the draw limits, a death sound plays with
	 * distance-scaled volume and black gibs spawn at its centre.
	 */
	public void IN_EnemyRemove(Networking.NetEnemyRemove message)
	{
		for(int i = client_screen_ui.enemies.size()-1; i > -1; i--)
		{
			if(client_screen_ui.enemies.get(i).id == message.id)
			{
				Enemy enemy = client_screen_ui.enemies.get(i);
				
				//if we're near by play the death sound and create the gibs
				if(rect_draw_limits.ContainsOverBorder2(enemy))
				{
					float player_x = WorldNew.GetXWrapped(my_char.x, enemy.x, rect_draw_limits.width);
					float dist;
					if(my_char.x < player_x)
						dist = player_x - my_char.x;
					else
						dist = my_char.x - player_x;
					float half_draw_width =rect_draw_limits.width * 0.5f;
					if(dist > half_draw_width)
						dist = half_draw_width;
					// Same falloff as jump sounds. For example, 240 pixels away with a 960-pixel
					// half-width gives (1 − 0.25) × 0.5 = 0.375.
					float volume = (1-(dist / half_draw_width))*0.5f;

					Game.ASSETS.PlaySound(Game.ASSETS.sound_death_tar, volume);
					
					client_screen_ui.particle_emitters_gibs.add(new Particles(enemy.x + (enemy.width*0.5f), enemy.y + (enemy.height*0.5f), client_screen_ui.particle_tex_gibs_black, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
					client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
				}
				
				client_screen_ui.enemies.remove(i);
				break;
			}
		}
	}
	
	public void IN_SheepSpawn(Networking.NetLiveStockSpawned message)
	{
		// Livestock is built from the server's position, id, state, size and type with the game
		// atlas.
		LiveStock sheep = new LiveStock(message.x, message.y, message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type);
		
		client_screen_ui.live_stock.add(sheep);
		LOG.d("ClientScreen: spawned live_stock: " + sheep);
	}
	
	public void IN_SheepUpdate(Networking.NetLiveStockUpdate message)
	{
		message.GetEntityState();
		
		for(int i = 0; i < client_screen_ui.live_stock.size(); i++)
		{
			if(client_screen_ui.live_stock.get(i).id == message.id)
			{
				LiveStock sheep = client_screen_ui.live_stock.get(i);
				
				// Received states are appended for interpolation. Health and the sheared flag are
				// applied directly, and idle animals record the tick they were heard from.
				sheep.entity_states.add(message.GetEntityState());
				sheep.health = message.health;
				sheep.sheared = message.sheared;
				
				if(sheep.state == LiveStock.IDLE)
				{
					sheep.tick_last_rec = tick_counter;
				}
				
				break;
			}
		}
	}
	
	public void IN_SheepRemove(Networking.NetLiveStockRemove message)
	{
		LOG.d("ClientScreen: IN_SheepRemove: recieved removal for live_stock: " + message.id);
		
		for(int i = client_screen_ui.live_stock.size()-1; i > -1; i--)
		{
			if(client_screen_ui.live_stock.get(i).id == message.id)
			{
				LiveStock sheep = client_screen_ui.live_stock.get(i);
				
				// As with enemies, sound and gibs happen only inside the draw limits, using the
				// normal gib texture.
				if(rect_draw_limits.ContainsOverBorder2(sheep))
				{
					float player_x = WorldNew.GetXWrapped(my_char.x, sheep.x, rect_draw_limits.width);
					float dist;
					if(my_char.x < player_x)
						dist = player_x - my_char.x;
					else
						dist = my_char.x - player_x;
					float half_draw_width = rect_draw_limits.width * 0.5f;
					if(dist > half_draw_width)
						dist = half_draw_width;
					float volume = (1-(dist / half_draw_width))*0.5f;

					Game.ASSETS.PlaySound(Game.ASSETS.sound_death_tar, volume);
					
					client_screen_ui.particle_emitters_gibs.add(new Particles(sheep.x + (sheep.width*0.5f), sheep.y + (sheep.height*0.5f), client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
					client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
				}
				
				client_screen_ui.live_stock.remove(i);
				
				break;
			}
		}

	}
	
	
	public void IN_BugSpawn(Networking.NetBugSpawned message)
	{
		// Bugs are built from the server's position, id and type with the game atlas.
		Bug bug = new Bug(message.x, message.y, message.id, message.type, atlases_loaded.get(atlas_game));
		
		client_screen_ui.bugs.add(bug);
		LOG.d("ClientScreen: spawned bug: " + bug);
	}
	
	public void IN_BugRemove(Networking.NetBugRemove message)
	{
		LOG.d("ClientScreen: IN_BugRemove: recieved removal for Bug: " + message.id);
		
		for(int i = client_screen_ui.bugs.size()-1; i > -1; i--)
		{
			if(client_screen_ui.bugs.get(i).id == message.id)
			{
				Bug bug = client_screen_ui.bugs.get(i);
				
				// A spooked bug stays in the list and is told to react. Caught bugs play the
				// collect sound and any other reason removes the bug silently.
				if(message.reason == Networking.NetBugRemove.SPOOKED)
				{
					bug.Spooked();
				}
				else if (message.reason == Networking.NetBugRemove.CAUGHT_BY_YOU)
				{
					Game.ASSETS.PlaySound(Game.ASSETS.sound_collectable_collected);
					client_screen_ui.bugs.remove(i);
				}
				else
					client_screen_ui.bugs.remove(i);
				
				break;
			}
		}

	}
	
	
	public void IN_TroutSpawn(Networking.NetTroutSpawned message)
	{
		// Trout are built from the server's position, id, state and size with the game atlas.
		Trout trout = new Trout(message.x, message.y, message.id, message.state, atlases_loaded.get(atlas_game), message.size);
		client_screen_ui.trouts.add(trout);
		LOG.d("ClientScreen: spawned trout: " + trout);
	}
	
	public void IN_TroutUpdate(Networking.NetTroutUpdate message)
	{
		message.GetEntityState();
		
		for(int i = 0; i < client_screen_ui.trouts.size(); i++)
		{
			if(client_screen_ui.trouts.get(i).id == message.id)
			{
				Trout trout = client_screen_ui.trouts.get(i);
				
				// Same handling as livestock updates: states are queued for interpolation, health
				// is applied and idle trout record the tick.
				trout.entity_states.add(message.GetEntityState());
				trout.health = message.health;
				
				if(trout.state == Trout.IDLE)
				{
					trout.tick_last_rec = tick_counter;
				}
				
				break;
			}
		}
	}
	
	public void IN_TroutRemove(Networking.NetTroutRemove message)
	{
		LOG.d("ClientScreen: IN_TroutRemove: recieved removal for trout: " + message.id);
		
		for(int i = client_screen_ui.trouts.size()-1; i > -1; i--)
		{
			if(client_screen_ui.trouts.get(i).id == message.id)
			{
				Trout trout = client_screen_ui.trouts.get(i);
				
				// Same distance-scaled sound and gibs as livestock removal, only inside the draw
				// limits.
				if(rect_draw_limits.ContainsOverBorder2(trout))
				{
					float player_x = WorldNew.GetXWrapped(my_char.x, trout.x, rect_draw_limits.width);
					float dist;
					if(my_char.x < player_x)
						dist = player_x - my_char.x;
					else
						dist = my_char.x - player_x;
					float half_draw_width = rect_draw_limits.width * 0.5f;
					if(dist > half_draw_width)
						dist = half_draw_width;
					float volume = (1-(dist / half_draw_width))*0.5f;

					Game.ASSETS.PlaySound(Game.ASSETS.sound_death_tar, volume);
					
					client_screen_ui.particle_emitters_gibs.add(new Particles(trout.x + (trout.width*0.5f), trout.y + (trout.height*0.5f), client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5));
					client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size()-1).RandomSize(0.5f, 1.5f);
				}
				
				client_screen_ui.trouts.remove(i);
				
				break;
			}
		}
	}
	
	/**
	 * Replaces a chest's item and count arrays with the server's arrays and refreshes the split
	 * inventory. The received flag is set even when no chest matches.
	 */
	public void IN_ChestItems(Networking.NetChestItems message)
	{
		for(int i = 0; i < client_screen_ui.chests.size(); i++)
		{
			if(client_screen_ui.chests.get(i).id == message.chest_id)
			{
LOG.d("ClientScreen: IN_ChestItems: Found chest, updating it's items");
				
				client_screen_ui.chests.get(i).items = message.items;
				client_screen_ui.chests.get(i).items_num = message.item_nums;
				client_screen_ui.inventory_split.InitChest(client_screen_ui.chests.get(i));
				break;
			}
		}
		
		client_screen_ui.inventory_split.recieved_chest_from_server = true;
	}
	
	public void IN_ChestEmpty(Networking.NetChestEmpty message)
	{
		for(int i = 0; i < client_screen_ui.chests.size(); i++)
		{
			if(client_screen_ui.chests.get(i).id == message.chest_id)
			{
				// Only the empty flag changes; the item arrays stay as they are.
				client_screen_ui.chests.get(i).empty = message.empty;
				break;
			}
		}
	}
	
	public void IN_ChestAddItem(Networking.NetChestAddItem message)
	{
		for(int i = 0; i < client_screen_ui.chests.size(); i++)
		{
			if(client_screen_ui.chests.get(i).id == message.chest_id)
			{
				Chest chest = client_screen_ui.chests.get(i);
				// An out-of-range slot is ignored instead of writing past either array.
				if(message.chest_pos < 0 || message.chest_pos >= chest.items.length || message.chest_pos >= chest.items_num.length)
					break;
				chest.items[message.chest_pos] = message.item_num;
				chest.items_num[message.chest_pos] = message.item_count;
				
				client_screen_ui.inventory_split.InitChest(chest);
				break;
			}
		}
	}
	
	public void IN_ChestRemoveItem(Networking.NetChestRemoveItem message)
	{
		for(int i = 0; i < client_screen_ui.chests.size(); i++)
		{
			if(client_screen_ui.chests.get(i).id == message.chest_id)
			{
				Chest chest = client_screen_ui.chests.get(i);
				if(message.chest_pos < 0 || message.chest_pos >= chest.items.length || message.chest_pos >= chest.items_num.length)
					break;
				// Clears one slot to NOTHING with count 0, with the same slot-range check as
				// adding.
				chest.items[message.chest_pos] = Item.ItemType.NOTHING.id;
				chest.items_num[message.chest_pos] = 0;	
				client_screen_ui.inventory_split.InitChest(chest);
				break;
			}
		}
	}
	
	public void IN_ChestRemoveAll(Networking.NetChestRemoveAll message)
	{
		for(int i = 0; i < client_screen_ui.chests.size(); i++)
		{
			if(client_screen_ui.chests.get(i).id == message.chest_id)
			{
				Chest chest = client_screen_ui.chests.get(i);
				
				// Every slot becomes NOTHING with a count of 1, then the split inventory is
				// refreshed.
				for(int j = 0; j < chest.items.length; j++)
				{
					chest.items[j] = Item.ItemType.NOTHING.id;
					chest.items_num[j] = 1;
				}
				client_screen_ui.inventory_split.InitChest(chest);
				break;
			}
		}

	}
	
	public void IN_AddTrees(Networking.NetTrees message)
	{
		for(int i = 0; i < message.trees.length; i++)
		{
			Tree tree = message.trees[i];
			// Each received tree gets its animations from the game atlas before it joins the list
			// that DrawClient draws.
			tree.SetupAnimations(atlases_loaded.get(atlas_game));
			client_screen_ui.trees.add(tree);
		}
	}
	
	public void IN_RemoveTrees(Networking.NetTreeRemove message)
	{
		for(int i = client_screen_ui.trees.size()-1; i > -1; i--)
		{
			// Trees are identified by tile position, not id. Only the first match found from the
			// end is removed or updated.
			if(client_screen_ui.trees.get(i).x_tile == message.x_tile && client_screen_ui.trees.get(i).y_tile == message.y_tile)
			{
				client_screen_ui.trees.remove(i);
				break;
			}
		}
	}
	
	public void IN_TreeUpdate(Networking.NetTreeUpdate message)
	{
		for(int i = client_screen_ui.trees.size()-1; i > -1; i--)
		{
			if(client_screen_ui.trees.get(i).x_tile == message.x_tile && client_screen_ui.trees.get(i).y_tile == message.y_tile)
			{
				// An update resets age to 0 and applies the server's height and fruit count.
				client_screen_ui.trees.get(i).age = (byte)0;
				client_screen_ui.trees.get(i).SetHeight(message.height);
				client_screen_ui.trees.get(i).SetFruit(message.fruit_num);
				break;
			}
		}
	}

	public void IN_TextOld(String text) 
	{
//if it's not singleplayer put it in the chat console
		if(Game.GAME_TYPE != 0)
		{
			client_screen_ui.chat.AddMessage("", text, -2); //system message
		}
		else
		{
LOG.d("ClientScreen: IN_Text adding text, but single player so no console to put it to , txt: " + text);
		}
	}
	
	/**
	 * Looks up the sender's name for the chat line. An unknown id, such as −2 for system lines,
	 * gives an empty name.
	 */
	public void IN_Text2(String text, int sender_id)
	{
		String name = "";
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).id == sender_id)
			{
				name = players.get(i).name;
				break;
			}
		}
		client_screen_ui.chat.AddMessage(name, text, sender_id);
		if(sender_id != my_char.id)
			LOG.d("Clientscreen: IN_Text2: recieved text with sender id: " + sender_id + ", so name: " + name + ", message: " + text);
	}
	
	public void IN_ProjectileSpawn(Networking.NetProjectileSpawn message)
	{
	}
	
	/**
	 * Despite the name, it resets every loaded chunk in chunks to the lighting value for the
	 * current hour, then clears reset_lighting.
	 */
	public void AddLightingToChunksInView() 
	{
		byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
		
		for(int i = 0; i < chunks.size(); i++)
		{
			chunks.get(i).ResetLighting(curr_lighting);
		}
		
		reset_lighting = false;
	}
	
	/**
	 * Rebuilds the per-tile shadow grid for the draw limits when they have moved or reset_lighting
	 * is set. Tiles are classed as solid, background or open air. Open air next to any non-air
	 * tile becomes a light source, and light spreads out by distance.
	 */
	public void AddLightingToTilesInView()
	{
		int x, y, x1, y1, x2, y2;
		
		byte lighting_per_hour = Constants.LIGHTING_PER_HOUR[time_world_hrs];
	
		//only recalculate when the draw limits have moved or the lighting was reset
		if((rect_draw_limits_prev_lighting.EqualsPos(rect_draw_limits) == false || reset_lighting == true) && chunks.size() > 0)
		{
			// Chunks are 22 tiles of 32 pixels, so 704 pixels wide. The top-right bound gets +1 as
			// an exclusive limit. x is clamped to the world's chunk columns.
			int x_chunk_BL = (int)Math.floor((rect_draw_limits.x)/704);
			int y_chunk_BL = (int)Math.floor((rect_draw_limits.y)/704);
			int x_chunk_TR = (int)Math.floor((rect_draw_limits.x + rect_draw_limits.width)/704) + 1;
			int y_chunk_TR = (int)Math.floor((rect_draw_limits.y + rect_draw_limits.height)/704) + 1;
			
			if(x_chunk_BL < 0)
				x_chunk_BL = 0;
			else if(x_chunk_BL > WorldNew.MAX_CHUNK_WIDTH)
				x_chunk_BL = WorldNew.MAX_CHUNK_WIDTH;
			
			if(x_chunk_TR < 0)
				x_chunk_TR = 0;
			else if(x_chunk_TR > WorldNew.MAX_CHUNK_WIDTH)
				x_chunk_TR = WorldNew.MAX_CHUNK_WIDTH;
			
			int x_tile_BL = (int)Math.floor(rect_draw_limits.x/32);
			int y_tile_BL = (int)Math.floor(rect_draw_limits.y/32);
			int x_tile_TR = (int)Math.floor((rect_draw_limits.x + rect_draw_limits.width)/32) + 1;
			int y_tile_TR = (int)Math.floor((rect_draw_limits.y + rect_draw_limits.height)/32) + 1;
		
			if(x_tile_BL < 0)
				x_tile_BL = 0;
			
			int shadow_size1_x = (x_tile_TR - x_tile_BL);
			int shadow_size1_y = (y_tile_TR - y_tile_BL);
			
			// Every cell starts at 1 and is overwritten below for each tile in a loaded chunk.
			lighting_shadows = new float[shadow_size1_x][shadow_size1_y];
			
			for(x = 0; x < lighting_shadows.length; x++)
			{
				for(y = 0; y < lighting_shadows[0].length; y++)
				{
					lighting_shadows[x][y] = 1.0f; //just something overwriteable 
				}
			}

			int shadow_size2_x = (x_tile_TR - x_tile_BL);
			int shadow_size2_y = (y_tile_TR - y_tile_BL);
			lighting_lights = new byte[shadow_size2_x][shadow_size2_y];
			lighting_x_y = new Vector2(x_tile_BL * 32, y_tile_BL * 32); //so tile resolution!
			
			Boolean is_light;
			
			//below only works for non looping shadows
			for(x = x_chunk_BL; x < x_chunk_TR; x++)
			{
				for(y = y_chunk_BL; y < y_chunk_TR; y++)
				{
					int x_tile_BL_local;
					int x_tile_TR_local;
					int y_tile_BL_local;
					int y_tile_TR_local;
					
					// Local tile range inside chunk x. For chunk 2 (tiles 44 to 65) with screen
					// tiles 50 to 80, the range is 6 up to 36, capped to 22, so tiles 6 to 21 are
					// visited. Tile 6 maps to screen column 44 + 6 − 50 = 0.
					x_tile_BL_local = x_tile_BL - (x * 22);
					if(x_tile_BL_local < 0)
						x_tile_BL_local = 0;
					x_tile_TR_local = x_tile_TR - (x * 22);
					if(x_tile_TR_local > 22)
						x_tile_TR_local = 22;
					
					y_tile_BL_local = y_tile_BL - (y * 22);
					if(y_tile_BL_local < 0)
						y_tile_BL_local = 0;
					y_tile_TR_local = y_tile_TR - (y * 22);
					if(y_tile_TR_local > 22)
						y_tile_TR_local = 22;
					
					Chunk chunk = FindChunk(x, y);
					
					if(chunk == null)
					{
						LOG.d("CLIENT SCREEN: lighting - trying to look at chunk: " + x + " " + y + ", but null!");
					}
					else
					{
					
						for(x1 = x_tile_BL_local; x1 < x_tile_TR_local; x1++)
						{
							for(y1 = y_tile_BL_local; y1 < y_tile_TR_local; y1++)
							{

								int x_tile_on_screen = (x*22)+x1 - x_tile_BL;
								int y_tile_on_screen = (y*22)+y1 - y_tile_BL;
								
								// Solid tiles are marked 1, background-only tiles 0.5 and open air
								// 0. The 1 and 0.5 marks are converted into real shadow values
								// after light spreads.
								if(chunk.tiles[x1][y1] != Tile.TileType.AIR.id)
								{
									lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 1;
								}
								else if (chunk.tiles_bg[x1][y1] != Tile.TileType.BG_AIR.id)
								{
									lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 0.5f;
								}
								else
								{
									lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 0;
									//check to see if any neighboring aren't air!
									
									is_light = false;
									// Open air becomes a light source if any of its eight
									// neighbours is solid or has a background tile. The check
									// stops at the first hit.
									for(x2 = -1; x2 < 2; x2++)
									{
										if(is_light == true)
											break;
										for(y2 = -1; y2 < 2; y2++)
										{
											if(is_light == true)
												break;
								
											if(x2 == 0 && y2 == 0)
												continue;
											
											int x_local = x2 + x1;
											int y_local = y2 + y1;
											if(x_local > -1 && x_local < 22 && y_local > -1 && y_local < 22)
											{
												//in the current chunk
												if(chunk.tiles[x_local][y_local] != Tile.TileType.AIR.id)
												{
													is_light = true;
												}
												else if(chunk.tiles_bg[x_local][y_local] != Tile.TileType.BG_AIR.id)
												{
													is_light = true;
												}
											}
											else //in a neighboring chunk - just grab the tiles!
											{
												// Neighbours across a chunk border are read in
												// absolute tile coordinates from the neighbouring
												// chunk. Anything past the world edge counts as
												// nothing.
												int x_abs = x_local + (x*22);
												int y_abs = y_local + (y*22);
												
												if(x_abs >= 0 && x_abs <= WorldNew.WIDTH_TILES - 1 && y_abs >= 0 && y_abs <= WorldNew.HEIGHT_TILES - 1) //otherwise it's past the edge of the world!
												{
													int x_pos_chunk_new = x_abs/22;
													int y_pos_chunk_new = y_abs/22;
													
													Chunk chunk_new = FindChunk(x_pos_chunk_new, y_pos_chunk_new);
													
													if(chunk_new != null)
													{	
														if(chunk_new.tiles[x_abs - (chunk_new.x_pos * 22)][y_abs - (chunk_new.y_pos * 22)] != Tile.TileType.AIR.id)
														{
															is_light = true;
														}
														else if(chunk_new.tiles_bg[x_abs - (chunk_new.x_pos * 22)][y_abs - (chunk_new.y_pos * 22)] != Tile.TileType.BG_AIR.id)
														{
															is_light = true;
														}
													}
												}
											}
										}
									}
									
									if(is_light)
									{
										lighting_lights[x_tile_on_screen][y_tile_on_screen] = 8;
									}
								}
							}
						}
					}
				}
			}
				
			int lighting_max = 8;
			
			int lighting_max_bg = lighting_max; //separate for bg and fg
			
			int shadow_size3_x = lighting_lights.length;
			int shadow_size3_y = lighting_lights[0].length;
			byte[][] lighting_lights_bg = new byte[shadow_size3_x][shadow_size3_y];
			int shadow_size4_x = lighting_lights.length;
			int shadow_size4_y = lighting_lights[0].length;
			byte[][] lighting_lights_fg = new byte[shadow_size4_x][shadow_size4_y];

			// Foreground light reaches only 4 tiles per axis, half the background reach, so light
			// enters solid tiles less deeply.
			int fg_dist = (int)(lighting_max*0.5f);
			
			//spread the light out from every light tile
			for(x = 0; x < lighting_lights.length; x++)
			{
				for(y = 0; y < lighting_lights[0].length; y++)
				{
					// Only cells marked 8 are sources. Each one stamps a 17 by 17 square, keeping
					// the brightest value per cell.
					if(lighting_lights[x][y] == 8)
					{
						int distance = lighting_max;
						for(x1 = -distance; x1 < distance+1; x1++)
						{
							for(y1 = -distance; y1 < distance+1; y1++)
							{
								int x_local = x + x1;
								int y_local = y + y1;
								if(x_local >= 0 && x_local <= lighting_lights.length-1 && y_local >= 0 && y_local <= lighting_lights[0].length-1)
								{
									if(x1 < 0)
										x2 = x1 * -1;
									else
										x2 = x1;
									if(y1 < 0)
										y2 = y1 * -1;
									else
										y2 = y1;
									
									// Light is 8 minus the tile-step distance. A tile 3 across and
									// 1 up gets 4, in both layers because both offsets are under
									// 4. At 5 across it gets 3 in the background only. Negative
									// values never beat the zero start, so they write nothing.
									byte lighting = (byte)(lighting_max - x2 - y2);
									if(lighting_lights_bg[x_local][y_local] < lighting)
										lighting_lights_bg[x_local][y_local] = lighting;
									
									if(x2 < fg_dist && y2 < fg_dist)
									{
										if(lighting_lights_fg[x_local][y_local] < lighting)
											lighting_lights_fg[x_local][y_local] = lighting; 
									}
								}
							}
						}
					}
				}
			}
			
			// Solid cells become 1 − fg/8 and background cells 1 − bg/8, so light 4 gives a shadow
			// of 0.5. Open air stays 0, and results are clamped to 0..1.
			for(x=0; x < lighting_lights.length; x++)
			{
				for(y=0; y < lighting_lights[0].length; y++)
				{
					if(lighting_shadows[x][y] == 1)
					{
						lighting_shadows[x][y] = 1.0f - (((float)lighting_lights_fg[x][y]/(float)lighting_max));
					}
					else if(lighting_shadows[x][y] == 0.5f)
					{
						lighting_shadows[x][y] = 1.0f - (((float)lighting_lights_bg[x][y]/(float)lighting_max_bg));
					}
					
					if(lighting_shadows[x][y] < 0)
						lighting_shadows[x][y] = 0;
					else if(lighting_shadows[x][y] > 1)
						lighting_shadows[x][y] = 1;
				}
			}			
		}
		reset_lighting = false;
	}
	
	/**
	 * Sets every tile whose background layer is BG_AIR to the current hour's lighting value. It
	 * covers loaded chunks from one chunk left and below the draw limits to two beyond the right
	 * and top. Rows with no loaded chunk find nothing and are skipped.
	 */
	public void AddLightingToTilesInViewBrightness()
	{
		byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
		
		if(chunks.size() > 0)
		{
			int x, y, x1, y1;

			int lighting_rect_offset_x = 704; //+-1 chunks on each side
			int lighting_rect_offset_y = 704; //+-1 chunks on each side
			
			int x_chunk_BL = (int)Math.floor((rect_draw_limits.x - lighting_rect_offset_x)/704);
			int y_chunk_BL = (int)Math.floor((rect_draw_limits.y - lighting_rect_offset_y)/704);
			int x_chunk_TR = (int)Math.floor((rect_draw_limits.x + rect_draw_limits.width + 1408)/704) + 1;
			int y_chunk_TR = (int)Math.floor((rect_draw_limits.y + rect_draw_limits.height + 1408)/704) + 1;
			
			if(x_chunk_BL < 0)
				x_chunk_BL = 0;
			else if(x_chunk_BL > WorldNew.MAX_CHUNK_WIDTH)
				x_chunk_BL = WorldNew.MAX_CHUNK_WIDTH;
			
			if(x_chunk_TR < 0)
				x_chunk_TR = 0;
			else if(x_chunk_TR > WorldNew.MAX_CHUNK_WIDTH)
				x_chunk_TR = WorldNew.MAX_CHUNK_WIDTH;
			
			Chunk chunk;
			
			for(x = x_chunk_BL; x < x_chunk_TR; x++)
			{
				for(y = y_chunk_BL; y < y_chunk_TR; y++)
				{
					chunk = FindChunk(x, y);
					if(chunk != null)
					{
						for(x1 = 0; x1 < 22; x1++)
						{
							for(y1 = 0; y1 < 22; y1++)
							{
								//only the bg_air tiles get the light of the hour
								if(chunk.tiles_bg[x1][y1] == Tile.TileType.BG_AIR.id)
								{
									chunk.tiles_lighting[x1][y1] = curr_lighting;
								}
							}
						}
					}
 				}
			}
		}
	}

	/**
	 * Appends each new chunk not already present by equals, then returns main_array itself. The
	 * check scans the whole list for each addition.
	 */
	public ArrayList<Chunk> CombineChunkArrayList(ArrayList<Chunk> main_array, ArrayList<Chunk> new_additions)
	{
	LOG.d("CLIENTSCREEN: CombineChunkArrayList: main_array: " + main_array + ", new_additions: " + new_additions);
		for(int i = 0; i < new_additions.size(); i++)
		{
				Boolean already_added = false;
				
				for(int j = 0; j < main_array.size(); j++)
				{
					if(new_additions.get(i).equals(main_array.get(j)))
					{
						already_added = true;
						break;
					}
				}
				
				if(already_added == false)
				{
					LOG.d("CLIENTSCREEN: CombineChunkArrayList: adding chunk with abs pos: " + new_additions.get(i).GetABSLocX() + ", " + new_additions.get(i).GetABSLocY());
					main_array.add(new_additions.get(i));
				}
				
		}
		
		return main_array;
	}
	
	/**
	 * Resets lighting on the chunks WorldNew reports around the player, sorted first. If any of
	 * them is not loaded, nothing is reset and the saved draw limits stay as they were.
	 */
	public void AddLighting()
	{
		byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
LOG.d("CLIENTSCREEN: AddLighting: going to be adding lighting for chunks on screen!");
		
		ArrayList<Vector2Int> chunks_abs = WorldNew.GetChunksForPos(my_char.x, my_char.y);
		
		ArrayList<Chunk> chunks_on_screen = new ArrayList<Chunk>();
		
		Chunk chunk;
		Boolean needed_chunk_null = false;
		
		for(int j = 0; j < chunks_abs.size(); j++)
		{
			chunk = FindChunk(chunks_abs.get(j).x, chunks_abs.get(j).y);
			if(chunk == null)
			{
				needed_chunk_null = true;
				break;
			}
			else
				chunks_on_screen.add(chunk);
		}

		if(needed_chunk_null == false)
		{
			Collections.sort(chunks_on_screen);
			for(int i = 0; i < chunks_on_screen.size(); i++)
			{
				chunks_on_screen.get(i).ResetLighting();
			}
			
			// Saving the draw limits lets AddLightingToTilesInView tell whether the view has moved
			// since this reset.
			rect_draw_limits.CopyTo(rect_draw_limits_prev_lighting);
		}
	}	
	
	
	/**
	 * Linear scan of the chunks list by absolute chunk position. Returns null when no loaded chunk
	 * is there.
	 */
	public Chunk FindChunk(int x_pos, int y_pos)
	{
		Chunk chunk = null;
		
		for(int i = 0; i < chunks.size(); i++)
		{
				if(chunks.get(i).GetABSLocX() == x_pos && chunks.get(i).GetABSLocY() == y_pos)
				{
					chunk = chunks.get(i);
					break;
				}
		}
	
		return chunk;
	}
	
	@Override
	public void pause() {
		Game.ASSETS.pause();
	}

	@Override
	public void resume() {
		
	}

	
	/**
	 * Tears down in order: base screen resources, the server if we host, then the client
	 * connection. The client's screen reference is cleared so it stops calling into this screen,
	 * and the sounds are disposed.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if(Game.IS_HOST)
		{
			server.Dispose();
LOG.d("CLientScreen: disposing of server!!!");
		}
LOG.d("CLientScreen: disconnecting client");
		client.Disconnect();
		client.client_screen = null;
		Game.ASSETS.DisposeSounds();
	}
	
	/**
	 * Rebuilds screen-size-dependent pieces: base setup, background and UI layouts, inventory,
	 * settings, exit confirmation and crafting windows. It keeps the camera zoom and sky
	 * brightness across the rebuild and leaves the GameUI in its PLAYING state.
	 */
	@Override
	public void resize (int width, int height) {
		
		super.resize(width, height);
		
		LOG.d("CLientScreen Resized!!!");
		
		// SetupBG recreates color_sky as white, so the red channel that DrawSky reads is saved
		// here and written back afterwards.
		float color_sky_old = color_sky.r; 
		
		// Zoom is captured before BasicSetup and written back after it, so a resize does not reset
		// the player's zoom.
		zoom = camera.zoom;
		
		BasicSetup();
		
		camera.zoom = zoom; //set to last zoom
		zoom = 1/camera.zoom;
		camera.update();
		
		SetupBG();//recalcs sizes of the background based on the screen size
		
		color_sky.r = color_sky_old;
		
		game.SAVED_GAME_DATA.RecalcBtnPos();
		
		client_screen_ui.SetupUINew();
		client_screen_ui.SetupUI();
		
		client_screen_ui.TestKeys();
		
		// The quick-select slot is copied onto the character before the inventory is rebuilt from
		// it.
		my_char.quick_sel_active = client_screen_ui.inventory_new.quick_selected;
		client_screen_ui.SetupInventoryAndCraftingWindow();
		client_screen_ui.inventory_new.SetupFromChar(my_char);
		client_screen_ui.SetupSettings();
		client_screen_ui.SetupExitConf();
		client_screen_ui.state = GameUI.PLAYING;
		client_screen_ui.SetupSettings();

		client_screen_ui.crafting_window = new CraftingWindow(atlases_loaded.get(atlas_game), client_screen_ui.inventory_new, this);
		client_screen_ui.SetupExitConf();
		
	}
	
	/**
	 * Lets AddLightingToChunksInView run as a Runnable. state is PROCESSING while the call runs,
	 * and run does nothing unless state is IDLE.
	 */
	public static class LightingCalculations implements Runnable
	{
		public static final int IDLE = 0;
		public static final int PROCESSING = 1;
		public int state = IDLE;
		ClientScreen client_screen;
		
		public LightingCalculations(ClientScreen client_screen)
		{
			this.client_screen = client_screen;
		}
		
		@Override
		public void run()
		{
			if(state == IDLE)
			{
				state = PROCESSING;
				client_screen.AddLightingToChunksInView();
				state = IDLE;
			}
		}
	}
}
