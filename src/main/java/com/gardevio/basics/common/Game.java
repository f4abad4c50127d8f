/*
 * Runs the game as a libGDX ApplicationListener and keeps most process-wide settings as public
 * static fields that other code reads and writes directly. create measures the display, derives
 * the scale factors for the logical 800x480 space, the ad rectangle and the zoom limits. render
 * clamps the frame time, dispatches analytics and starts the first loading screen according to the
 * testing mode. It then updates and draws the current screen, applies a deferred screen switch and
 * polls keys. SetScreen and SetScreenToLoad swap screens and decide whether the old one is fully
 * disposed or only stripped of resources. GameResources loads shared resources on a background
 * thread and reports progress through its state field.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.ItemsEditorScreen;
import com.gardevio.the_hinterlands.ui.LoadingScreen;
import com.gardevio.the_hinterlands.ui.PhysicsTestingScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One instance is recorded in instance by the constructor; create must run before render, dispose
 * or resize, because batcher and the scale fields are first set there.
 */
public class Game implements ApplicationListener {
	
	public static final float AD_TIMER_DELAY = 90f;
	public static final float AD_TIMER_DELAY_AFTER_REWARDED = 300f;
	
	//languages
	public static final int ENGLISH = 0;
	public static final int SPANISH = 1;
	public static final int GERMAN = 2;
	public static final int FRENCH = 3;
	
	//screens
	public static final int NOTHING = -1;
	public static final int LOADING_SCREEN = 0;
	public static final int MAIN_MENU_SCREEN = 1;
	public static final int GAME_SCREEN = 2;
	public static final int ITEMS_EDITOR_SCREEN = 3;
	public static final int PHYSICS_SCREEN = 4;
	
	public static final int TESTING_FUNCTION = 0;
	public static final int TESTING_NONE = 0;
	public static final int TESTING_BLUETOOTH_REASSEMBLE = 1;
	
	public static long starting_time;
	
	public static Boolean DESKTOP_MODE = false;
	public static String ASSET_FOLDER_NO_SLASH = "assets";
	public static String ASSET_FOLDER = ASSET_FOLDER_NO_SLASH + "/";
	public static String VERSION = "0.439";
	public static String VERSION_MINOR = "0.439"; 
	/**
	 * Parsed once at class initialization; a VERSION that is not a decimal number would make
	 * Float.parseFloat throw and fail class loading.
	 */
	public static float VERSION_FLOAT = Float.parseFloat(VERSION);
	public static Boolean GOOGLE_PLAY_AVAILABLE = true;
	public static Boolean GOOGLE_PLAY_SIGNED_IN = false;
	public static Boolean GOOGLE_PLAY_USERS_CONNECTED = false;
	public static int GOOGLE_PLAY_NUM_USERS = 1;
	public static Boolean UNRELIABLE_MESSAGING = false;
	public static Boolean TRACK_BYTES = true;
	public static int ObjectBufferSize = 2048;
	public static int ClientWriteBufferSize = 16384;
	public static int ServerWriteBufferSize = 16384;
	
	/**
	 * Both strings are assigned before parsing, so a non-numeric game_version throws
	 * NumberFormatException with VERSION and VERSION_MINOR already changed and VERSION_FLOAT left
	 * at its old value.
	 */
	public static void UpdateGameVersion(String game_version){
		VERSION = game_version;
		VERSION_MINOR = game_version;
		VERSION_FLOAT = Float.parseFloat(VERSION);
	}
	
	/**
	 * Boxed Byte constants at Byte.MIN_VALUE plus 0..5 (-128..-123); the == comparisons below work
	 * because autoboxing goes through Byte.valueOf, which returns one cached object per byte
	 * value.
	 */
	public static final Byte TESTING_NOT = Byte.MIN_VALUE;					//regular game
	public static final Byte TESTING_GAME = Byte.MIN_VALUE+1;				//testing game
	public static final Byte TESTING_ITEMS_EDITOR = Byte.MIN_VALUE+2;	
	public static final Byte TESTING_MAIN_MENU = Byte.MIN_VALUE+3;
	public static final Byte TESTING_DONT_LOAD_GAME = Byte.MIN_VALUE+4;
	public static final Byte TESTING_PHYSICS = Byte.MIN_VALUE+5;
	
	/**
	 * Chooses the startup path in render; with TESTING_MAIN_MENU, render builds a LoadingScreen
	 * that targets MAIN_MENU_SCREEN instead of calling SetScreen(LOADING_SCREEN).
	 */
	public static final Byte testing=TESTING_MAIN_MENU;
	
	public static boolean SKIP_LOADING = false;
	
	/**
	 * TESTING_DONT_LOAD_GAME and TESTING_PHYSICS both map to "TESTING_OTHER".
	 */
	public static String GetTesting(){
		return testing == TESTING_NOT ? "TESTING_NOT" : (testing == TESTING_GAME ? "TESTING_GAME" : (testing == TESTING_ITEMS_EDITOR ? "TESTING_ITEMS_EDITOR" : (testing == TESTING_MAIN_MENU ? "TESTING_MAIN_MENU" : "TESTING_OTHER")));
	}
	
	/**
	 * The text appears only inside the FPS overlay in render, upper-cased, so it stays hidden
	 * unless that overlay is being drawn.
	 */
	public static void SetDebugText(String debug_txt){
		Game.debug_txt = debug_txt;
		show_debug_txt = true;
	}
	
	/**
	 * Auto-unboxes testing to a primitive byte.
	 */
	public static final byte testing_server = testing;
	
	public static final Boolean testing_loading_world = false;
	public static final Boolean TESTING_INTERSTITIALS = false;
	
	public static final Boolean dont_save_worlds = false;
	
	public static Boolean LOG_OUT = true;
	
	public static Boolean RequestInterstitial = false;
	public static Boolean show_fps = false;
	public static Boolean show_only_fps_critical = true;
	public static Boolean show_debug_txt = false;
	public static String debug_txt = "Debug Text";
	
	/**
	 * Logical coordinate space: SCREEN_SCALE_X/Y, the GameResources camera and ad_rectangle are
	 * all expressed in these 800x480 units.
	 */
	public static int ORIGINAL_SCREEN_WIDTH = 800;
	public static int ORIGINAL_SCREEN_HEIGHT = 480;
	
	public static final Boolean HEALTH_ON_CLIENT_END = true;
	
	/**
	 * Defaults only; create and resize overwrite both with the real backbuffer size.
	 */
	public static int SCREEN_WIDTH = 1280;
	public static int SCREEN_HEIGHT = 720;
	
	public Boolean full_screen_toggled = false;
	public int full_screen_prev_res_x = 640;
	public int full_screen_prev_res_y = 480;
	
	public static Boolean Loaded = false;
	
	public static int analytics_modified = 0;
	
	/**
	 * Starts true; the constructor sets it to false when paid is true.
	 */
	public static Boolean show_ads = HEALTH_ON_CLIENT_END;
	public static Boolean paid = dont_save_worlds;
	public static Boolean OpenGL20=true;
	
	/**
     * to scale everything in the game
     */
    public static float tex_scale;
    public static float tex_scale_y;
    /**
     * Replaced in create by 1/tex_scale.
     */
    public static float tex_scale_inv = 0.60240966f;
    public static float tex_scale_y_inv = 0.60240966f;
    public static float tex_scale1280x800 = 1.6f;
    public static float tex_scale800x480 = 1f;
    public static float tex_scale480x320 = 0.6f;
    /**
     * Float division because of the f suffix, e.g. 1280/768f is about 1.667.
     */
    public static float tex_scale_y1280x800 = 1280/768f;
    public static float tex_scale_y800x480 = 800/800f;
    public static float tex_scale_y480x320 = 480/720f;
    
    public static int MARKET_GOOGLE_PLAY = 0;
    public static int AMAZON = 1;
    public static int SAMSUNG = 2;
    public static int SLIDE_ME = 3;
    
    public static int IOS = 4;
    
    public static int APP_STORE = MARKET_GOOGLE_PLAY;
    public static boolean AMAZON_UNDERGROUND = false;
    public static Boolean USING_AMAZON_ADS = true;
    public static Boolean USING_AMAZON_ADS_INTERSTITIALS = true;
    
    public static Boolean USING_VUNGLE = true;
    
    public static Boolean USING_TIMER_BASED_ADS = false;
    
    public static String MODEL="";
    
    /**
     * Index chosen in create from the screen width: 0 for wide screens, 1 for mid, 2 for small.
     */
    public static int tex_size = 0;
    public static int tex_size_1280x800 = 0;
    public static int tex_size_800x480 = 1;
    public static int tex_size_480x320 = 2;
    
    public static int LANGUAGE = 0;
    
    public static float SCREEN_Y_SCALE_FOR_ADS_IOS = 2;
	
	public static Boolean f2_down = false;
    
	//ANALYTICS
	float last_analytics = 0;
	/**
	 * Seconds of clamped frame time that must build up in last_analytics before render may
	 * dispatch analytics.
	 */
	float analytics_delay = 20;
	
	public static final int SINGLE = 0;
	public static final int WIFI = 1;
	public static final int PLAY_SERVICES = 2;
	public static final int ANDROID_AD_HOC = 3;
	public static final int BLUETOOTH = 4;
	public static int GAME_TYPE = 0;
	
	public static Boolean IS_HOST = true;
	public static Boolean IS_STANDALONE = false;
	public static String SERVER_JOINED = "";
	public static int PLAYER_SEL = 0;
	public static int WORLD_SEL = 0;
	public static String SERVER_PWD = "";
	public static Boolean create_new_world = true;
	public static String world_name = "world1";
	/**
	 * Overwritten in SetupAdRect with Gdx.graphics.getDensity().
	 */
	public static float DENSITY = 0.78008f;
	/**
	 * Result of the previous SD_PRESENT call, compared against the next one to detect a change.
	 */
	private static Boolean SD_PRESENT_LAST = true;
	/**
	 * True until the first SD_PRESENT call, so the first check only records a result and never
	 * alerts.
	 */
	private static Boolean SD_PRESENT_LAST_new = true;
	
	//checks whether the sd card is writable by writing a small test file, and warns when that changed since the last check
	public static Boolean SD_PRESENT(){
		
		// Stays true unless creating or writing the probe file throws.
		Boolean ret = true;
		
		String folder = FOLDER_LOCATION_BASE+"mm_world";
		String check_file = folder+"/checkwrite.tmp";
		
		FileHandle fh = Constants.GetFileHandleSDCard(folder);
		// Creates the folder first so that createNewFile does not fail for a missing parent
		// directory.
		fh.file().mkdirs();
		fh.file().exists();
		
		File file = Constants.GetFileHandleSDCard(check_file).file();
    	try {
			// Returns false if the file already exists, which is not an error here; the stream
			// below truncates and rewrites it.
			file.createNewFile();
			
			// Writes five bytes; any FileNotFoundException or IOException on the way marks the
			// card as unavailable.
			FileOutputStream filec = new FileOutputStream(file);
        	
        	byte[] tmp = new byte[]{1, 2, 3, 4 , 5};
        	LOG.d("GameSDPresent: SaveWorldFile: going to write out bytes");
        	filec.write(tmp);
        	
        	filec.close();
		} catch (FileNotFoundException e) {
			LOG.d(e.getMessage());
			ret = false;
		} catch (IOException e) {
			LOG.d(e.getMessage());
			ret = false;
		}
		
		// From the second call on, an alert is shown only on a transition; e.g. true then false
		// shows the "not available" warning, while false then false shows nothing.
		if(!SD_PRESENT_LAST_new){
			if(SD_PRESENT_LAST == true && ret == false){
				ainterface.ShowAlert("Warning: SD card not available, but was before. The game will load worlds/characters from internal memory.", "Ok");
			} else if(SD_PRESENT_LAST == false && ret == true){
				ainterface.ShowAlert("Warning: SD card is available, but was not before. The game will load worlds/characters from the SD", "Ok");
			}
		}else{
			SD_PRESENT_LAST_new = false;
		}
		
		// Saved for the next call's comparison.
		SD_PRESENT_LAST = ret;
		
		return ret;
		
	}
	
	public static Boolean SAVING = false;
	
	/**
	 * Compared by reference in SetGamePlay; 1 and 2 are cached Byte values, so autoboxed arguments
	 * match.
	 */
	public static final Byte GAME_PLAY_SURVIVAL = 1;
	public static final Byte GAME_PLAY_CREATIVE = 2;
	public static Byte GAME_PLAY_TYPE = GAME_PLAY_SURVIVAL;
	
	/**
	 * Placeholders of 1 until SetupMaxMinZoom runs in create and resize.
	 */
	public static float ZOOM_MAX = 1;
	public static float ZOOM_MIN = 1;
	public static float MAX_ZOOM_WIDTH = 1;
	public static float MAX_ZOOM_HEIGHT = 1;
	public static float MIN_ZOOM_WIDTH = 1;
	public static float MIN_ZOOM_HEIGHT = 1;
	public static float MAX_ZOOM_WIDTH_HALF = 1;
	public static float MAX_ZOOM_HEIGHT_HALF = 1;
	
	public static Boolean BLUETOOTH_ENABLED = false;
	public static ClientMultiplayerBase client_play;
	public static Boolean BLUETOOTH_CONNECTED_TO_SERVER = false;
	
	public static Boolean ANDROID_ADHOC_NOT_NULL = false;
	
	public static Boolean ANDROID_ADHOC_CONNECTED_TO_SERVER = false;
	
	public static Boolean full_screen = false;
	
	public static float font_size_base = 1;
	
	public static Interface ainterface;
	
	/**
	 * Relative paths; SetGamePlay points FOLDER_LOCATION_SELECTED_GAME_TYPE at the survival or
	 * creative folder.
	 */
	public static String FOLDER_LOCATION_BASE = "games/gardevio/thehinterlands/";
	public static String FOLDER_LOCATION_CREATIVE = FOLDER_LOCATION_BASE+"creative/";
	public static String FOLDER_LOCATION_SURVIVAL_OLD = "game/gardevio/thehinterlands/";
	public static String FOLDER_LOCATION_SURVIVAL_NEW = FOLDER_LOCATION_BASE+"survival/";
	public static String FOLDER_LOCATION_SELECTED_GAME_TYPE = FOLDER_LOCATION_SURVIVAL_NEW;
	
	/**
	 * Set in the constructor; GetInstance returns null before a Game has been constructed.
	 */
	private static Game instance;
	
	public GameCommonHolder gh = null;
	public Localization LOCALIZATION;
	public static SavedGameData SAVED_GAME_DATA;
	public static GameController controller;
	
	/**
	 * Loads shared resources on its own thread as soon as it is constructed; LoadResources sets
	 * state to LOADING_IMAGES_FOR_ITEMS_AND_TILES and finally FINSIHED, which other code can poll.
	 */
	public static class GameResources implements Runnable{
		
		/**
		 * Only used on the IS_STANDALONE path; stays null when the two-argument constructor is
		 * used.
		 */
		GameCommonHolder gh_standalone;
		
		Game game;
		TextureAtlas game_atlas;
		
		public static final int LOADING_SAVED_GAMES = 0;
		public static final int LOADING_LOCALIZATION = 1;
		public static final int LOADING_ASSETS = 2;
		public static final int LOADING_EXTERNAL_ASSETS = 3;
		public static final int LOADING_SOUNDS = 4;
		public static final int FINSIHED = 6;
		public static final int LOADING_IMAGES_FOR_ITEMS_AND_TILES = 5;
		public static String[] states = {"Loading Saved Games", "Loading Localization", "Loading Assets", "Loading External Assets", "Loading sounds", "Finished Loading Game Resources", "Loading Images for items and tiles"};
		public int state = 0;
		
		/**
		 * The thread starts only when gh.started is false; otherwise nothing is loaded and state
		 * stays 0.
		 */
		public GameResources(GameCommonHolder gh) {
			gh_standalone = gh;
			LOG.d("Game: GameResources: Starting loading game resources!!");
			if(gh.started == false){
				new Thread(this).start();
			}
		}
		
		/**
		 * game and the atlas are assigned before the thread starts because run reads both, and
		 * loading then runs at the same time as the rest of this constructor.
		 */
		public GameResources(Game game, TextureAtlas atlas) {
			this.game = game;
			this.game_atlas=atlas;
			LOG.d("Game: GameResources: Starting loading game resources!!");
			if(game.gh.started == false){
				new Thread(this).start();
			}
			
			// Built on the calling thread, not in run; a SpriteBatch needs an OpenGL context, so
			// this part must not move to the loader thread.
			game.camera = new OrthographicCamera(ORIGINAL_SCREEN_WIDTH, ORIGINAL_SCREEN_HEIGHT);
			// Integer division gives 400, 240, centring the camera so it shows 0..800 by 0..480.
			game.camera.position.set(ORIGINAL_SCREEN_WIDTH / 2, ORIGINAL_SCREEN_HEIGHT / 2, 0);
			game.camera.update();

			game.batcher = new SpriteBatch();
		}

		@Override
		public void run() {
			LoadResources();
		}
		
		/**
		 * The IS_STANDALONE flag must agree with the constructor used: the non-standalone branch
		 * dereferences game, which is null after the one-argument constructor.
		 */
		public void LoadResources() {			
			
			LOG.d("Game: GameResources: Starting gh!");
			
			if(!IS_STANDALONE){
				
				// LOCALIZATION is copied only after Start returns, and Tree setup uses gh.eam
				// after SetGH, so these calls must stay in this order.
				game.gh.Start(this);
				game.LOCALIZATION = game.gh.localization;
				
				game.gh.SetGH(game.gh);
				Tree.SetUpEverythingALLTreesGives(game.gh.eam);
				
				state = LOADING_IMAGES_FOR_ITEMS_AND_TILES;
	    		
				if(!IS_STANDALONE){
					// Applies the atlas passed to the two-argument constructor to gh.eam before
					// state is marked finished.
					game.gh.eam.SetTextures(game_atlas);
				}
				
				LOG.d("Game: GameResources: Finished gh!");
				
				state = FINSIHED;
				
			}else{

				// Uses only gh_standalone: no localization is copied and no textures are set on
				// this path.
				gh_standalone.Start(this);
				
				gh_standalone.SetGH(gh_standalone);
				
				Tree.SetUpEverythingALLTreesGives(gh_standalone.eam);
				
				LOG.d("Game: GameResources: Finished gh!");
				
				state = FINSIHED;
				
			}
			
		}
		
	}
		
	/**
	 * Default network port used unless other code overrides it.
	 */
	public static int port_def = 54555;
	
	public static ServerMultiplayerBase game_server;
	public static ClientMultiplayerBase game_client;
	
	/**
	 * Any type other than GAME_PLAY_SURVIVAL, including GAME_PLAY_CREATIVE, selects the creative
	 * folder.
	 */
	public static void SetGamePlay(Byte type){
		Game.GAME_PLAY_TYPE = type;
		if(type == Game.GAME_PLAY_SURVIVAL){
			Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = Game.FOLDER_LOCATION_SURVIVAL_NEW;
		}else{
			Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = Game.FOLDER_LOCATION_CREATIVE;
		}
	}
	
	//set while the back key is held, see BackPressed()
	public static Boolean back_down = false;
	
	public static Game GetInstance(){
		return instance;
	}
	
	/**
	 * Id of the current screen (one of the screen constants); SetScreen reads it to decide how the
	 * outgoing screen is released.
	 */
	public int state;
	
	public static Assets ASSETS;
	
	/**
	 * Does no graphics work; that waits for create, which needs the libGDX context.
	 */
	public Game(Interface ainterface, Boolean paid) {
		
		// A paid build turns ads off, which later makes SetupAdRect zero the ad rectangle.
		Game.paid = paid;
		if(paid){
			show_ads = false;
		}
		
		System.out.println("IN GAME CONSTRUCTOR");
		Game.ainterface = ainterface;
		System.out.println(GetTesting());
		
		System.out.println("AFTER GAME CONSTRUCTOR");
		
		Game.analytics_modified = 0;
		
		last_analytics = 0;
		
		// The Boolean must be non-null before render unboxes it in !screen_change.
		this.screen_change = false;
		
		gh = null;
		
		instance = this;
		
	}
	
	public SpriteBatch batcher;
	public OrthographicCamera camera;
	
	/**
	 * The screen updated and drawn each frame; loading_screen is kept separately so
	 * SetScreenToLoad can reuse it.
	 */
	public Screen screen;
	public LoadingScreen loading_screen;
	
	/**
	 * In logical 800x480 units; built by SetupAdRect.
	 */
	public static Rectangle2 ad_rectangle;
	
	public static float SCREEN_SCALE_X;	//so that we can draw on the standard screen size, and scale for the variable size screen for the game
    public static float SCREEN_SCALE_Y;
	
	@Override
	public void create() {
		
		// gh must exist before SAVED_GAME_DATA is copied from it.
		gh = new GameCommonHolder();
		SAVED_GAME_DATA = gh.SAVED_GAME_DATA;
		controller = ainterface.ControllerSetup();
		
		
		if(Constants.REPACK_RESOUCRES){
			ainterface.PackResources(Interface.REPACK_ALL, null);
		}
		
		// Only ever set to true.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			DESKTOP_MODE = true;
		}
		
		SCREEN_WIDTH = Gdx.graphics.getWidth();
		SCREEN_HEIGHT = Gdx.graphics.getHeight();
		
		// Example: 1280x720 gives 800/1280 = 0.625 and 480/720 = 0.667.
		SCREEN_SCALE_X = ((float)ORIGINAL_SCREEN_WIDTH / SCREEN_WIDTH);	//so that we can draw on the standard screen size, and scale for the variable size screen for the game
        SCREEN_SCALE_Y = ((float)ORIGINAL_SCREEN_HEIGHT / SCREEN_HEIGHT);
		
        float font_size_scale_x = SCREEN_SCALE_X;
        float font_size_scale_y = SCREEN_SCALE_Y;
        
        // Divides by the mean of the two scales: 1280x720 gives 1/0.646, about 1.55; 480x320 gives
        // 1/1.583, about 0.63, which the floor below lifts to 0.7. The static value compounds if
        // create runs twice.
        font_size_base *= 1/(((font_size_scale_x + font_size_scale_y)/2));
        
        LOG.d("GAme font_size_base: "+font_size_base);
        
        if(font_size_base < 0.7f){
        	font_size_base = 0.7f;
        }
		
		batcher = new SpriteBatch();
		
		tex_scale = 1;
		
		// Width thresholds: above 1152 picks the 1280x800 set, above 720 the 800x480 set, else
		// 480x320; e.g. 1280 picks the first and 800 the second.
		if(SCREEN_WIDTH > 1152){
			tex_size = tex_size_1280x800;
			
			tex_scale = tex_scale1280x800;
			tex_scale_y = tex_scale_y1280x800;
			
			LOG.d("GAME: Selected tex size: 1280x800");
		} else if(SCREEN_WIDTH > 720){
			tex_size = tex_size_800x480;
			
			tex_scale = tex_scale800x480;
			tex_scale_y = tex_scale_y800x480;
			
			LOG.d("GAME: Selected tex size: 800x480");
		} else {
			tex_size = tex_size_480x320;
			
			tex_scale = tex_scale480x320;
			tex_scale_y = tex_scale_y480x320;
			
			LOG.d("GAME: Selected tex size: 480x320");
		}
		
		
		// Both scales are forced back to 1 after the branch, so only tex_size keeps the
		// width-based choice and both inverses come out as 1.
		tex_scale = 1;
		tex_scale_y = 1;
		
		tex_scale_inv = 1/tex_scale;
		tex_scale_y_inv = 1/tex_scale_y;
		
		// Must follow the SCREEN_SCALE_X/Y assignment, since SetupAdRect multiplies by them.
		SetupAdRect();
		
		ainterface.SetWakeLocked(true);
		
		ainterface.GetDeviceInfo();
		
		SetupMaxMinZoom();
	}
	
	/**
	 * Zoom is measured against a 1920x1200 reference; the maximum is the smaller of the two ratios
	 * and the minimum is 20% of it. Example 1280x720: ratios 1.5 and 1.667 give ZOOM_MAX 1.5 and
	 * ZOOM_MIN 0.3, so MAX_ZOOM is 1920x1080 (half 960x540) and MIN_ZOOM is 384x216. A zero width
	 * or height yields Infinity, since the division is in float.
	 */
	public void SetupMaxMinZoom(){
		float maxzoom_width = 1920f/Game.SCREEN_WIDTH;
        float minzoom_width = (1920f/Game.SCREEN_WIDTH)*0.20f;
        
        float maxzoom_height = 1200f/Game.SCREEN_HEIGHT;
        float minzoom_height = (1200f/Game.SCREEN_HEIGHT)*0.20f;
        
        if(maxzoom_width < maxzoom_height){
        	Game.ZOOM_MAX = maxzoom_width;
        } else {
        	Game.ZOOM_MAX = maxzoom_height;
        }
        if(minzoom_width < minzoom_height){
        	Game.ZOOM_MIN = minzoom_width;
        } else {
        	Game.ZOOM_MIN = minzoom_height;
        }
        
        Game.MAX_ZOOM_WIDTH = Game.SCREEN_WIDTH*Game.ZOOM_MAX;
        Game.MAX_ZOOM_HEIGHT = Game.SCREEN_HEIGHT*Game.ZOOM_MAX;
        Game.MIN_ZOOM_WIDTH = Game.SCREEN_WIDTH*Game.ZOOM_MIN;
        Game.MIN_ZOOM_HEIGHT = Game.SCREEN_HEIGHT*Game.ZOOM_MIN;
        
        Game.MAX_ZOOM_WIDTH_HALF = Game.MAX_ZOOM_WIDTH*0.5f;
        Game.MAX_ZOOM_HEIGHT_HALF = Game.MAX_ZOOM_HEIGHT*0.5f;
	}
	
	/**
	 * Picks a banner size in density-independent pixels, converts it to device pixels and then to
	 * 800x480 units. Example: density 2 on 1920x1080: 1920 > 1456 picks 728x90, giving 1456x180
	 * px, then 1456*0.4167, about 607 wide, and 180*0.444 = 80 high, with y = 400.
	 */
	public void SetupAdRect(){
		
		//ad size in density independent pixels, scaled to the standard screen size
		DENSITY = Gdx.graphics.getDensity();
		
		// The base size is chosen only while ad_rectangle is still null.
		if(Game.ad_rectangle == null){
			Game.ad_rectangle = new Rectangle2(0, 0, 320, 53);
			
			if(Game.SCREEN_WIDTH > 728*DENSITY){
				Game.ad_rectangle = new Rectangle2(0, 0, 728, 90);
			}
		}
		
		// Truncated to whole device pixels before scaling to logical units.
		int temp_width = (int)(Game.ad_rectangle.width*DENSITY);
		int temp_height = (int)(Game.ad_rectangle.height*DENSITY);
		
		Game.ad_rectangle.width = temp_width*Game.SCREEN_SCALE_X;
		Game.ad_rectangle.height = temp_height*Game.SCREEN_SCALE_Y;
		Game.ad_rectangle.y = Game.ORIGINAL_SCREEN_HEIGHT - Game.ad_rectangle.height;
		
		// Without ads, width and height are zeroed but y stays at the value computed above.
		if(!Game.show_ads){
			Game.ad_rectangle.height = 0;
			Game.ad_rectangle.width = 0;
		}
		
	}

	@Override
	public void dispose() {
		
		if(ainterface != null){
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_DISPOSED);
		}
        
        // No null check, so this relies on create having run.
        batcher.dispose();
        
        if (screen != null){
        	screen.dispose();
        }
        if(Game.show_fps){
        	if(ASSETS != null){
        		ASSETS.BasicFont().dispose();
        	}
        }
        if(ASSETS != null){
        	ASSETS.DisposeMusic2016();
        }
        
        if(gh != null && gh.localization != null){
        	gh.localization.Dispose();
        }
        if(loading_screen != null){
        	loading_screen.DISPOSEFORREALZ();
        }
        if(gh != null && gh.sounds_manager != null){
        	gh.sounds_manager.Dispose();
        }
        
        // Releases the shared PlayerSpineRenderer instance last, after screens and assets.
        PlayerSpineRenderer.DestroyInstance();
	}

	@Override
	public void render() {
		PerformanceProfiler.Start("GameRender");
		Gdx.gl.glClearColor(1,1,1,1);
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT);
		
		float delta = Gdx.graphics.getDeltaTime();
		
		// Clamps the step to 0.014..0.2 s: a 0.5 s hitch counts as 0.2, and a 0.008 s frame counts
		// as 0.014.
		if(delta > 0.2f){
			delta = 0.2f;
		} else {
			if(delta < 0.014f){
				delta = 0.014f;
			}
		}
		
		// Analytics go out only after more than two modifications and more than 20 s of clamped
		// time; both counters reset together after dispatch.
		last_analytics += delta;
		
		if(Game.analytics_modified > 2 && last_analytics > analytics_delay){
			Game.ainterface.DispatchAnalytics();
			last_analytics = 0;
			Game.analytics_modified = 0;
		}
		
		// Bootstraps startup while there is no loading_screen, or no screen unless testing is
		// TESTING_DONT_LOAD_GAME. Only the TESTING_NOT branch goes through SetScreen; the others
		// only build loading_screen with a target screen.
		if((screen == null && Game.testing != TESTING_DONT_LOAD_GAME) || loading_screen == null){
			ainterface.DestroyLoader();
			
			ainterface.GetAdInterface().StartAd();
			
			if(Game.testing == TESTING_NOT) {
				LOG.d("Game:testing: not testing, should be showing loading screen!!!");
				SetScreen(LOADING_SCREEN);
			} else if (Game.testing == TESTING_GAME) {
				LOG.d("Game:testing: Set to testing Game: should be loaidng directly into game!");
				loading_screen = new LoadingScreen(this, GAME_SCREEN);
			} else if (Game.testing == TESTING_ITEMS_EDITOR){
				loading_screen = new LoadingScreen(this, ITEMS_EDITOR_SCREEN);
			} else if (Game.testing == TESTING_MAIN_MENU){
				LOG.d("Game:testing: Set to testing MainMenu: should be loading to main menu");
				loading_screen = new LoadingScreen(this, Game.MAIN_MENU_SCREEN);
		    } else if (Game.testing == TESTING_PHYSICS){
				loading_screen = new LoadingScreen(this, Game.PHYSICS_SCREEN);
			}
		}
		
		// When screen_change is set, this frame switches to screen_change_type instead of updating
		// and drawing, then clears the flag, so the swap happens between frames.
		if (screen != null){
			if(!screen_change){
				// update runs before present, both with the same clamped delta.
				screen.update(delta);
				screen.present(delta);
				
				// Loaded flips once, on the first frame the current screen reports atlases_loaded
				// as null, and the loader is destroyed then.
				if(!Game.Loaded && screen.atlases_loaded == null){
					LOG.d("Game: Atlas 0 no longer null!");
					
					ainterface.DestroyLoader();
					
					Game.Loaded = true;
					
					LOG.d("Game: LOADED= true!");
				}
				
				if(Game.ASSETS != null) {
					
					// The font is created lazily, so the overlay first appears on the frame after
					// ASSETS becomes available.
					if(Game.ASSETS.basic_font == null){
						
						Game.ASSETS.BasicFont();

					} else {
						if(Game.show_fps || Game.show_only_fps_critical){
							// camera is first built in the GameResources two-argument constructor;
							// until then no overlay is drawn.
							if(camera != null){
								
								int fps = Gdx.graphics.getFramesPerSecond();
								
								if(Game.show_only_fps_critical && !Game.show_fps){
									//only show the fps when it drops below 30
									if(fps > 0 && fps < 30){
										
										ASSETS.basic_font.setColor(1, 0, 0, 1);
										
										camera.update();
										Matrix4 matrix = camera.combined.cpy();
										batcher.setProjectionMatrix(matrix);

										batcher.begin();

										Game.ASSETS.basic_font.getData().setScale(1);
										Game.ASSETS.basic_font.draw(batcher, "FPS: "+fps, 0, (ORIGINAL_SCREEN_HEIGHT*0.5f), Game.ORIGINAL_SCREEN_WIDTH, Align.right, true);

										if (Game.show_debug_txt) {
											Game.ASSETS.basic_font.draw(batcher, Game.debug_txt.toUpperCase(), 0, ORIGINAL_SCREEN_HEIGHT-120, Game.ORIGINAL_SCREEN_WIDTH, Align.right, true);
										}

										batcher.end();

										// Restores white, so other code drawing with the shared
										// font is not left red.
										if (ASSETS.basic_font != null)ASSETS.basic_font.setColor(1, 1, 1, 1);
									}
								}else {

									camera.update();
									Matrix4 matrix = camera.combined.cpy();
									batcher.setProjectionMatrix(matrix);

									batcher.begin();

									Game.ASSETS.basic_font.getData().setScale(1);
									// Full mode draws the FPS at y = 390 and the debug text 30
									// units lower at y = 360, both right-aligned across the
									// 800-unit width.
									Game.ASSETS.basic_font.draw(batcher, "FPS: "+fps, 0, ORIGINAL_SCREEN_HEIGHT-90, Game.ORIGINAL_SCREEN_WIDTH, Align.right, true);

									if (Game.show_debug_txt) {
										Game.ASSETS.basic_font.draw(batcher, Game.debug_txt.toUpperCase(), 0, ORIGINAL_SCREEN_HEIGHT-120, ORIGINAL_SCREEN_WIDTH, Align.right, true);
									}

									batcher.end();
								}
								
							}
						}
					}
				}
			} else {
				SetScreen(this.screen_change_type);
				screen_change = false;
			}
			
			//alt + enter toggles full screen
			if(Gdx.input.isKeyPressed(Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Keys.ALT_RIGHT)){
				// full_screen_toggled latches so that holding Alt+Enter toggles once; it is
				// re-armed only when both Alt keys are released, not when Enter alone is.
				if(Gdx.input.isKeyPressed(Keys.ENTER) && full_screen_toggled == false){
					LOG.d("Game: full_screen_toggled!");
					full_screen = !full_screen;
					
					if(full_screen){
						ainterface.ChangeScreenSize(Interface.SCREEN_FULL);
					} else {
						ainterface.ChangeScreenSize(Interface.SCREEN_WINDOWED);
					}
					
					full_screen_toggled = true;
				}
			}else{
				full_screen_toggled = false;
			}
			
			// Mirrors the F2 key for other code to poll; it is only refreshed while a screen
			// exists.
			if(Gdx.input.isKeyPressed(Keys.F2)){
				f2_down = true;
			}else{
				f2_down = false;
			}
			
		}
		
		// Paired with the Start call at the top of render.
		PerformanceProfiler.Stop("GameRender");
	}

	@Override
	public void resize(int width, int height) {
		SCREEN_WIDTH = Gdx.graphics.getWidth();
		SCREEN_HEIGHT = Gdx.graphics.getHeight();
		
		SetupMaxMinZoom();
		
		SCREEN_SCALE_X = ((float)ORIGINAL_SCREEN_WIDTH / SCREEN_WIDTH);	//so that we can draw on the standard screen size, and scale for the variable size screen for the game
        SCREEN_SCALE_Y = ((float)ORIGINAL_SCREEN_HEIGHT / SCREEN_HEIGHT);
		
        if(this.screen != null){
        	this.screen.resize(SCREEN_WIDTH, SCREEN_HEIGHT);
        }
	}

	@Override
	public void pause() {
		
		if(ainterface != null){
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_PAUSED);
			ainterface.SetWakeLocked(false);
		}
		if(screen != null){
			screen.pause();
		}
		if(ASSETS != null){
			if(ASSETS.music != null){
				ASSETS.PauseMusic2016();
			}
		}
	}

	@Override
	public void resume() {
		// Gdx.app.exit only requests shutdown, so the rest of the method still runs.
		if(Gdx.graphics == null){
			Gdx.app.exit();
		}
		
		if(ainterface != null){
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_RESUMED);
			ainterface.SetWakeLocked(true);
		}
		
		if(screen != null){
			screen.resume();
		}
		
		if(ASSETS != null){
			if(ASSETS.music != null){
				// Music resumes only once saved game data exists.
				if(gh != null && gh.SAVED_GAME_DATA != null){
					ASSETS.ResumeMusic2016();
				}
			}
		}
		// Clears back_down so that a back key held across pause and resume does not count as a
		// press on its release.
		ResetStaticVarsOnCreate();
	}
	
	public void ResetStaticVarsOnCreate(){
		back_down = false;
	}
	
	//returns true once when the back (or escape) key is released
	public static Boolean BackPressed(){
		// Fires on release, not on press, and only if it is polled while the key is down; e.g.
		// polls during held, held, released frames return false, false, true.
		Boolean ret = false;
		if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)){
			back_down = true;
		}else if(back_down){
			back_down = false;
			ret = true;
		}
		return ret;
	}

	/**
	 * A LOADING_SCREEN outgoing screen only drops its resources and is kept for reuse; any other
	 * screen is paused, disposed and cleared. MAIN_MENU_SCREEN only sets state and installs no
	 * screen; an unknown type changes nothing after the release.
	 */
	public void SetScreen(int screen_change_type){
        if(screen != null){
        	if(state == Game.LOADING_SCREEN){
        		screen.DisposeResourcesOnly();
        	}else{
	        	screen.pause();
	        	screen.dispose();
	        	screen=null;
        	}
        }
		
        if(screen_change_type == Game.LOADING_SCREEN){
        	state = Game.LOADING_SCREEN;
        	// Outside TESTING_NOT, the loading screen is built aimed at the main menu but is not
        	// made the current screen.
        	if(Game.testing == Game.TESTING_NOT){
        		loading_screen = new LoadingScreen(this);
        		loading_screen.StartLoading(Game.LOADING_SCREEN);
        		screen=loading_screen;
        	} else {
        		loading_screen = new LoadingScreen(this, Game.MAIN_MENU_SCREEN);	//still have to do this to load the main menu now...
        	}
        	
        	LOG.d("created loading screen");
        }
        else if(screen_change_type == Game.MAIN_MENU_SCREEN){
        	state = Game.MAIN_MENU_SCREEN;
        }
        else if(screen_change_type == Game.GAME_SCREEN){
        	state = Game.GAME_SCREEN;
        	screen = new GameScreen(this);
        } else if (screen_change_type == Game.ITEMS_EDITOR_SCREEN){
        	state = Game.ITEMS_EDITOR_SCREEN;
        	screen = new ItemsEditorScreen(this);
        } else if (screen_change_type == Game.PHYSICS_SCREEN){
        	state = Game.PHYSICS_SCREEN;
        	screen = new PhysicsTestingScreen(this);
        }
    }
    /**
     * Installs s without releasing the previous screen, so the caller must dispose of it.
     */
    public void SetScreen(int new_state, Screen s){
    		this.state = new_state;
    		this.screen = s;
    }
    /**
     * loading_screen must already exist, since it is reset here without a null check. state takes
     * the target type while the loading screen is shown; only GAME_SCREEN and MAIN_MENU_SCREEN
     * start loading, and other types show a reset loading screen without starting it.
     */
    public void SetScreenToLoad(int screen_change_type){
        if(screen != null){
        	if(state == Game.LOADING_SCREEN){
        		screen.DisposeResourcesOnly();
        	}else{
	        	screen.pause();
	        	screen.dispose();
	        	screen=null;
        	}
        }
        
        state = screen_change_type;
        
        loading_screen.Reset();
		if(screen_change_type == Game.GAME_SCREEN){
			loading_screen.StartLoading(Game.GAME_SCREEN);
		}else if(screen_change_type == Game.MAIN_MENU_SCREEN){
			LOG.d("Game: going to load main menu screen!!!");
			loading_screen.StartLoading(Game.MAIN_MENU_SCREEN);
		}
		screen = loading_screen;
    }
	
	/**
	 * Size of the region in texture pixels, with no scale applied.
	 */
	public static float GetTexWidth(TextureRegion r){
		return r.getRegionWidth();
	}
	
	public static float GetTexHeight(TextureRegion r){
		return r.getRegionHeight();
	}

	/**
	 * Package-private; render reads both each frame and clears screen_change after switching.
	 */
	Boolean screen_change;
	int screen_change_type;
	
	
	/**
	 * Returns its argument unchanged, as does GetWidth.
	 */
	public static float GetHeight(float temp_height){
		return temp_height;
	}
	
	public static float GetWidth(float temp_width){
		return temp_width;
	}

}
