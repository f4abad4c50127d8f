/*
 * Runs the game's loading screen: it queues texture atlases on a shared AssetManager, polls them
 * each frame in update, builds the game resources and the background world, and then hands control
 * to the main menu or the game screen through game.SetScreen. loading_state moves in order through
 * DIMMING_IN_LOGO, LOGO, DIMMING_OUT_LOGO, DIMMING_IN_PROGRESS_BAR, PROGRESS_BAR, FINISHED and
 * DIMMING_OUT_PROGRESS_BAR, driven partly by update checks and partly by tween callbacks that fire
 * inside present. HandleSkipToScreen skips this frame-by-frame path: it loads the same assets
 * synchronously and blocks the caller until they are ready. Every asset path is prefixed by
 * mod_folder, which GetModFolder must set before anything is queued.
 */
package com.gardevio.the_hinterlands.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

public class LoadingScreen extends	Screen {	
	/**
	 * Constant false; it seeds draw_loading_screen, fast_loading and cam_ui.is_UI_cam, and the
	 * main-menu branch in update only runs while it is false.
	 */
	public final Boolean testing = false;
	/**
	 * -1 means nothing is queued; 0 is the loading-screen atlas, 1 the main menu set and 2 the
	 * game set, as chosen by StartLoading.
	 */
	public int loading_asset = -1;
	private final String loading_screen_file = "atlases/loading_screen/loading_screen.atlas";
	private final String main_menu_ui_file = "atlases/main_menu/main_menu_ui.atlas";
	private final String ingame_file = "atlases/800x480/in_game/in_game.atlas";
	String[] FILES_LOADING_SCREEN = {loading_screen_file};
	/**
	 * Index 1 of this list is the in-game atlas, and GameResources is built from
	 * ATLASES_MAIN_MENU.get(1), so reordering these entries changes what it receives.
	 */
	String[] FILES_MAIN_MENU = {main_menu_ui_file,ingame_file};
	String[] FILES_GAME = {ingame_file};

	public Boolean draw_loading_screen = testing;
	/**
	 * Holds one of the constants below, which only ever advance in their numeric order apart from
	 * Reset, which returns the value to 0.
	 */
	public int loading_state = 0;
	public static final int DIMMING_IN_LOGO = 0;
	public static final int LOGO = 1;
	public static final int DIMMING_OUT_LOGO = 2;
	public static final int DIMMING_IN_PROGRESS_BAR = 3;
	public static final int PROGRESS_BAR = 4;
	public static final int DIMMING_OUT_PROGRESS_BAR = 5;
	public static final int FINISHED = 6;
	/**
	 * dim_time is the length in seconds of every tween, because tween_manager is advanced by the
	 * frame delta. no_dim_timer counts up only while in LOGO, and once it passes no_dim_delay the
	 * logo starts to dim out.
	 */
	float dim_time = 1;
	float no_dim_timer = 0;
	float no_dim_delay = 1;
	
	UIElement logo_gardevio;
	UIElement progress_bar_BG;
	UIElement progress_bar_FG;
	
	/**
	 * Offsets of the foreground bar from the background bar; a background at (100, 200) puts the
	 * foreground at (85, 185).
	 */
	float offset_progress_bar_FG_x = -15;
	float offset_progress_bar_FG_y = -15;
	
	/**
	 * progress_overall sets how much of the bar is drawn and grows only with time in present.
	 * progress_assets mirrors asset_manager.getProgress and must reach 1 before the screen can
	 * leave. progress_game_bg copies world.percent.
	 */
	float progress_overall = 0;
	float progress_assets = 0;
	float progress_game_bg = 0;
	
	ArrayList<Animation> animations;
	int curr_anim = 0;
	/**
	 * Static indices into animations, reassigned by StartAnimation to the order the animations are
	 * added, so every instance shares them.
	 */
	public static int ANIM_INIT = 0;
	public static int ANIM_LEAVE = 1;
	public static int ANIM_MAIN_MENU = 2;
	public static int ANIM_MAIN_MENU_W_TREES = 3;
	Skeleton skeleton;
	Bone root_bone;
	SkeletonData skeletonData;
	SkeletonRenderer renderer;
	/**
	 * Seconds into the current skeleton animation; present advances it and StartLoading and the
	 * leave transition reset it.
	 */
	float anim_time = 0;
	
	Boolean fast_loading = testing;
	/**
	 * Applied to the first texture of each game atlas and to the font texture.
	 */
	Texture.TextureFilter texture_filter = Texture.TextureFilter.Nearest;
	
	public String mod_folder = "";
	public String game_internal_assets_folder = Game.ASSET_FOLDER;
	
	/**
	 * Replaced by GetModFolder on non-desktop platforms when a mod is selected, and by DumpAssets
	 * after disposal.
	 */
	AssetManager asset_manager = new AssetManager();
	public ArrayList<TextureAtlas> ATLASES_LOADING_SCREEN = new ArrayList<TextureAtlas>();
	public ArrayList<TextureAtlas> ATLASES_MAIN_MENU = new ArrayList<TextureAtlas>();
	public ArrayList<TextureAtlas> ATLASES_GAME = new ArrayList<TextureAtlas>();
	
	UIElement stage;
	CameraAdvanced cam_ui = new CameraAdvanced(Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT);
	KeyboardAdvanced keyboard = new KeyboardAdvanced();
	TweenManager tween_manager;
	Game.GameResources game_resources;
	AllMenus menu;
	WorldContained world;
	
	/**
	 * Only builds the stage, the tween manager and the mod folder; nothing is queued until
	 * StartLoading is called.
	 */
	public LoadingScreen(Game game) {
		super(game);

		stage = new UIElement();
		
		cam_ui.is_UI_cam = testing;
		atlases_loaded = null;
		
		tween_manager = new TweenManager();
	    // Registers a process-wide accessor, so each new LoadingScreen registers it again for
	    // UIElement.
	    Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());
	    
	    // Needs game.gh.SAVED_GAME_DATA to exist, because GetModFolder reads MOD_SELECTED from it.
	    GetModFolder();	
	}

	/**
	 * Loads the loading-screen atlas synchronously, shows the progress bar without the logo stage,
	 * and then blocks in HandleSkipToScreen until the requested screen is ready.
	 */
	public LoadingScreen(Game game, int skip_to_screen)
	{
		super(game);
		stage = new UIElement();
		
		cam_ui.is_UI_cam = testing;
		atlases_loaded = null;
		
		tween_manager = new TweenManager();
	    Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());
		
	    GetModFolder();	
		for (int i=0; i<FILES_LOADING_SCREEN.length; i++)
		{
			asset_manager.load(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class);
		}	
		// Blocks until every queued asset is loaded, so the get calls below cannot fail for lack
		// of loading.
		asset_manager.finishLoading();
		for (int i=0; i<FILES_LOADING_SCREEN.length; i++)
		{
			ATLASES_LOADING_SCREEN.add(asset_manager.get(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class));
		}	
		
		// Goes straight to DIMMING_IN_PROGRESS_BAR and leaves logo_gardevio null, which
		// CreateProgressLoadingScreen tolerates.
		CreateProgressLoadingScreen();
		// Must follow the atlas loop, because the skeleton reads its regions from
		// ATLASES_LOADING_SCREEN.get(0).
		StartAnimation();
		draw_loading_screen = true;
		HandleSkipToScreen(skip_to_screen);
	}

	/**
	 * Clears only the state and progress counters; the atlas lists and timers are left as they
	 * are. A fresh TweenManager drops every pending callback, so no earlier fade can still switch
	 * the screen.
	 */
	public void Reset()
	{
		loading_state = 0;
		loading_asset = -1;
		progress_overall = 0;
		progress_assets = 0;

		tween_manager.killAll();
		tween_manager = new TweenManager();
	}

	/**
	 * Disposes every atlas and the asset manager, replaces the shared GameCommonHolder, and then
	 * reloads the main menu synchronously through HandleSkipToScreen(1).
	 */
	public void DumpAssets()
	{
		
		for (int i=0; i<ATLASES_LOADING_SCREEN.size(); i++) {
			ATLASES_LOADING_SCREEN.get(i).dispose();
		}
		for (int i=0; i<ATLASES_MAIN_MENU.size(); i++) {
			ATLASES_MAIN_MENU.get(i).dispose();
		}		
		for (int i=0; i<ATLASES_GAME.size(); i++) {
			ATLASES_GAME.get(i).dispose();
		}
		ATLASES_LOADING_SCREEN.clear();
		ATLASES_MAIN_MENU.clear();
		ATLASES_GAME.clear();
		asset_manager.clear();
		// A disposed AssetManager cannot be reused, so a new one is created right after.
		asset_manager.dispose();
		
		asset_manager = new AssetManager();

		PlayerSpineRenderer.DestroyInstance();
		if (game.ASSETS != null && game.ASSETS.music != null) {game.ASSETS.DisposeMusic2016();}
		world = null;
		LOG.d("LoadingScreen: DumpAssets: going to HandleSkipToScreen!");
		game.gh = null;
		// Must come before HandleSkipToScreen, because GetModFolder and the font loading read from
		// the new holder.
		game.gh = new GameCommonHolder();
		HandleSkipToScreen(1);
		if (game.ASSETS != null && game.ASSETS.music != null && game.gh!= null && game.gh.SAVED_GAME_DATA != null) {game.ASSETS.PlayMusic2016LastPlaying();}
	}
	
	/**
	 * 1 loads the main menu, 2 the game, and 3 or 4 the game atlases before passing that same
	 * number to SetScreen; any other value only refreshes the mod folder. Each branch blocks the
	 * calling thread with sleep loops.
	 */
	public void HandleSkipToScreen(int skip_to_screen)
	{
		GetModFolder();
		if (skip_to_screen == 1)
		{
			for (int i=0; i<FILES_MAIN_MENU.length; i++)
			{
				asset_manager.load(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}
			asset_manager.finishLoading();
			for (int i=0; i<FILES_MAIN_MENU.length; i++)
			{
				ATLASES_MAIN_MENU.add(asset_manager.get(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class));
				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ATLASES_MAIN_MENU.get(i) + ", " + asset_manager.getQueuedAssets());
			}
			
			// Index 1 of FILES_MAIN_MENU is the in-game atlas.
			game_resources = new Game.GameResources(game, ATLASES_MAIN_MENU.get(1));
	
			// The loop has no timeout, so it only returns once game_resources.state becomes 6.
			while (game_resources.state != 6) {
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//TODO: make this way less string/load dependent.
			LOG.d("LoadingScreen: HandleSkipToScreen: gh.eam: " + game.gh.eam + ", game.gh.gh: " + game.gh.gh);
			// Passing null as the asset manager is the synchronous case; update passes
			// asset_manager instead.
			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
			
			CreateWorld();
		
			// Compares the float exactly, so it waits until the world reports precisely 1.
			while (world.percent != 1) {
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A null pointer here turns mods off and saves that choice, then rethrows, so the next
			// start uses the internal assets.
			try {
				menu = new AllMenus(game, ATLASES_MAIN_MENU,world);	
				tween_manager.killAll();
				game.SetScreen(1, menu);
			} catch (java.lang.NullPointerException e) {
				//TODO: probably missing some mod assets!
				LOG.d("LoadingScreen: Caught an Error: " + Constants.GetErrorAsString(e));
				LOG.d("LoadingScreen: probably due to mod missing images, so turning off mods");
				game.gh.SAVED_GAME_DATA.MOD_SELECTED = -1;	
				game.gh.SAVED_GAME_DATA.SaveSavedGameData();
				throw e;
			}
		}
		else if (skip_to_screen == 2) {
			for (int i=0; i<FILES_GAME.length; i++)
			{
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + (mod_folder + FILES_GAME[i]) + ": " + ", " + asset_manager.getQueuedAssets());
			}
			asset_manager.finishLoading();
			for (int i=0; i<FILES_GAME.length; i++)
			{
				ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
				// Only the first texture page of each atlas gets the filter.
				ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter,texture_filter);
				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
			}
			
			game_resources = new Game.GameResources(game, ATLASES_GAME.get(0));
			while (game_resources.state != 6) {
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
			
			tween_manager.killAll();
			// Registers this screen with the game before switching to the game screen.
			game.loading_screen = this;
			game.SetScreen(2);
		}
		else if (skip_to_screen == 3 || skip_to_screen == 4) {
			for (int i=0; i<FILES_GAME.length; i++)
			{
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + (mod_folder + FILES_GAME[i]) + ": " + ", " + asset_manager.getQueuedAssets());
			}
			asset_manager.finishLoading();
			for (int i=0; i<FILES_GAME.length; i++)
			{
				ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
				LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
				ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter,texture_filter);
			}
			
			game_resources = new Game.GameResources(game, ATLASES_GAME.get(0));
			while (game_resources.state != 6) {
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
			
			tween_manager.killAll();
			game.loading_screen = this;
			// The caller's number is passed on as the screen id, so 3 and 4 lead to different
			// screens.
			game.SetScreen(skip_to_screen);
		}
	}

	/**
	 * Resets progress and queues one atlas set; update fetches the atlases once
	 * asset_manager.update reports the queue is empty. If the progress bar already exists, 1 and 2
	 * jump straight to PROGRESS_BAR at full opacity, with anim_time set to the end of the intro
	 * animation.
	 */
	public void StartLoading(int asset)
	{
		progress_overall = 0;
		progress_assets = 0;
		progress_game_bg = 0;
		loading_asset = asset;
		if (asset == 0) {
			for (int i=0; i<FILES_LOADING_SCREEN.length; i++)
			{
				asset_manager.load(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class);
			}
		} else if (asset == 1) {
			// Assigns a new list instead of clearing the old one; earlier atlases are not disposed
			// here.
			ATLASES_MAIN_MENU = new ArrayList<TextureAtlas>();
			if (progress_bar_BG != null) {
				progress_bar_BG.color.a = 1;
				progress_bar_FG.color.a = 1;
				
				// Index 0 is the come_in animation, so the intro counts as already played.
				anim_time = animations.get(0).getDuration();
				curr_anim = ANIM_MAIN_MENU;
				loading_state = PROGRESS_BAR;
			}
			for (int i=0; i<FILES_MAIN_MENU.length; i++)
			{
				asset_manager.load(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class);
				LOG.d("QUEUEING LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ", " + asset_manager.getQueuedAssets());
			}
		} else if (asset == 2) {
			LOG.d("loading screen: num players 00000000: " + game.gh.SAVED_GAME_DATA.players.size());
			ATLASES_GAME = new ArrayList<TextureAtlas>();
			if (progress_bar_BG != null) {
				progress_bar_BG.color.a = 1;
				progress_bar_FG.color.a = 1;
				
				anim_time = animations.get(0).getDuration();
				curr_anim = ANIM_MAIN_MENU;
				loading_state = PROGRESS_BAR;
			}
			LOG.d("LoadingScreen: loading game screen assets!!");
			for (int i=0; i<FILES_GAME.length; i++)
			{
				asset_manager.load(mod_folder + FILES_GAME[i], TextureAtlas.class);
			}
			//TODO: move paralex data into resource manager thing
		}
	}
	
	@Override
	public void update(float delta) {
		cam_ui.Update();
		stage.Update(keyboard, cam_ui, delta,0,0);
		keyboard.Update();
		
		// Returns true only once every queued asset has finished loading, so the body below runs
		// on frames where nothing is pending.
		if (asset_manager.update())
		{
			// After main_menu has run past its end, switches to the looping trees animation.
			if (loading_state == PROGRESS_BAR && animations.get(curr_anim).getDuration() < anim_time) {
				curr_anim = ANIM_MAIN_MENU_W_TREES;
			}
			
			// StartLoading(1) sets loading_asset to 1, so this block runs only once; on that first
			// pass loading_state is still DIMMING_IN_LOGO, so the main-menu branch below waits.
			if (loading_asset == 0)
			{
				for (int i=0; i<FILES_LOADING_SCREEN.length; i++)
				{
					ATLASES_LOADING_SCREEN.add(asset_manager.get(mod_folder + FILES_LOADING_SCREEN[i], TextureAtlas.class));
				}	
				CreateLoadingScreen();
				StartLoading(1);
				StartAnimation();
			}
			// nothing to do while game resources are still loading behind the progress bar
			if (game_resources == null || game_resources.state == 6 || loading_state != PROGRESS_BAR) {
				if (game_resources != null && game_resources.state == 6 && game.gh.localization.font == null) {
					if (game.gh.localization.asset_manager_loading_font) {
						game.gh.localization.font = font = FontRef.GetFontRef(asset_manager.get(game.gh.localization.font_file_req_txt + ".fnt", BitmapFont.class));
						game.gh.localization.font.getRegion().getTexture().setFilter(texture_filter,texture_filter);
					}
					game.gh.localization.LoadFont(game.gh.localization.LANG, asset_manager);					
				}
				else if (loading_asset == 1 && loading_state == PROGRESS_BAR) {
					if (!testing) {
						// The branch runs on every frame, and this size check collects the atlases
						// only once.
						if (ATLASES_MAIN_MENU.size() == 0) {
							for (int i=0; i<FILES_MAIN_MENU.length; i++)
							{
								ATLASES_MAIN_MENU.add(asset_manager.get(mod_folder + FILES_MAIN_MENU[i], TextureAtlas.class));
								LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_MAIN_MENU[i] + ": " + ATLASES_MAIN_MENU.get(i) + ", " + asset_manager.getQueuedAssets());
							}			
						}
						
						// One step per frame: create GameResources, wait until its state reaches
						// 6, create the world once, then wait for world.finished_loading before
						// setting FINISHED.
						if(game_resources == null) {
							game_resources = new Game.GameResources(game, ATLASES_MAIN_MENU.get(1));
						}
						else if (game_resources.state == 6)
						{
							if (world == null) {
								CreateWorld();
							}
							else if (world.finished_loading) {
								loading_state = FINISHED;
							}
						}
					}
				}
				else if (loading_asset == 2 && loading_state == PROGRESS_BAR) {
					// Runs once, because FINISHED makes the loading_state check fail on later
					// frames.
					LOG.d("LoadingScreen: finished loading game screen assets!!");
					for (int i=0; i<FILES_GAME.length; i++)
					{
						ATLASES_GAME.add(asset_manager.get(mod_folder + FILES_GAME[i], TextureAtlas.class));
						LOG.d("FINISHED LOADING ATLAS: " + i + ": " + mod_folder + FILES_GAME[i] + ": " + ATLASES_GAME.get(i) + ", " + asset_manager.getQueuedAssets());
						ATLASES_GAME.get(i).getTextures().first().setFilter(texture_filter,texture_filter);
					}
					loading_state = FINISHED;
				}
			}
		}
	    if (world != null) {
	        progress_game_bg = world.percent;
	    }


		progress_assets = asset_manager.getProgress();
		//TODO: based on texture loading or whatever, have a delay
		//TODO: spawn clouds.
		//TODO: spawning for main menu w/ trees

		if(this.loading_state == LOGO && ((no_dim_timer+=delta) > no_dim_delay || Gdx.input.isTouched()))
		{
		    TweenCallback cb = new TweenCallback() {
			    @Override
			    public void onEvent(int type, BaseTween<?> source) {
				    CreateProgressLoadingScreen();
			    }
			};

		    // Tween type 4 toward 0 over dim_time seconds; when it completes, the callback builds
		    // the progress bar.
		    Tween.to(logo_gardevio,   4, this.dim_time).target(0)
		    .setCallback(cb)
		    .start(tween_manager);
		    
		    // Leaving LOGO right away stops this block from starting a second tween on the next
		    // frame.
		    loading_state = DIMMING_OUT_LOGO;
		}

		// Requires FINISHED, every asset loaded and the intro animation past its end. Setting
		// DIMMING_OUT_PROGRESS_BAR next makes this block run only once.
		if (this.loading_state == FINISHED && progress_assets == 1 && anim_time > animations.get(0).getDuration())
		{
			loading_state = DIMMING_OUT_PROGRESS_BAR;
			
			if (loading_asset == 1 && world.finished_loading)
			{
				// The menu is built before the fade starts; the screen switch happens in the
				// background bar's tween callback, and the foreground tween has the same length
				// but no callback.
				menu = new AllMenus(game, ATLASES_MAIN_MENU,world);
					
				TweenCallback cb = new TweenCallback() {
				    @Override
				    public void onEvent(int type, BaseTween<?> source) {
						tween_manager.killAll();
				    	game.SetScreen(1, menu);
				    }
				};
				Tween.to(progress_bar_BG,   4, this.dim_time).target(0)
			    .setCallback(cb)
			    .start(tween_manager);
			    
				Tween.to(progress_bar_FG,   4, this.dim_time).target(0)
			    .start(tween_manager);
				// If the trees animation has taken over, come_out plays from the start; if
				// main_menu is still running, it is left as is.
				if(curr_anim != ANIM_MAIN_MENU) {
					curr_anim = ANIM_LEAVE;
					anim_time = 0;
				}
				
			} else if(loading_asset == 2) {
			
			    TweenCallback cb = new TweenCallback() {
				    @Override
				    public void onEvent(int type, BaseTween<?> source) {
				    	LOG.d("loading screen: num players 2: " + game.gh.SAVED_GAME_DATA.players.size());
						tween_manager.killAll();
				    	game.SetScreen(2);
				    }
				};
				Tween.to(progress_bar_BG,   4, this.dim_time).target(0)
			    .setCallback(cb)
			    .start(tween_manager);
			    
				Tween.to(progress_bar_FG,   4, this.dim_time).target(0)
			    .start(tween_manager);
				LOG.d("loading screen: num players 1: " + game.gh.SAVED_GAME_DATA.players.size());
			}
		}	
	}

	/**
	 * Passes half the UI camera width and half of ad_rectangle.y; a width of 800 and a y of 480
	 * give 400 and 240.
	 */
	public void CreateWorld()
	{
		int world_width = (int) cam_ui.width;
		int world_height = (int) Game.ad_rectangle.y;
		
		int tile_width = TheHinterLandsConstants.GetTileWidth();
		world = new WorldContained("shinedown", world_width/2, world_height/2,
				tile_width, game.gh.eam);
		world.CreateWorld();
		LOG.d("LoadingScreen: CreateWorld: world finished bing created");
	}
	
	/**
	 * Tweens advance only inside this draw branch, so while draw_loading_screen is false no tween
	 * callback fires and loading_state cannot reach LOGO or PROGRESS_BAR.
	 */
	@Override
	public void present(float delta) {
		PresentClear(delta);
		if (draw_loading_screen) {
			batcher.setProjectionMatrix(cam_ui.camera_matrix);
			batcher.begin();
				
			stage.Render(batcher, delta, 0, 0, cam_ui);
			stage.RenderText(batcher, delta, 0, 0, cam_ui);
			if (loading_state == DIMMING_IN_PROGRESS_BAR 
					|| loading_state == PROGRESS_BAR
					|| loading_state == DIMMING_OUT_PROGRESS_BAR
					|| loading_state == FINISHED) {
				
				anim_time += delta;
				if(curr_anim != ANIM_MAIN_MENU_W_TREES) {
					// Applies only the events and keys between the previous time and anim_time.
					// Without looping, the pose holds at the end; the trees animation loops.
					animations.get(curr_anim).apply(skeleton, anim_time-delta, anim_time, false, null, 1, false, false);
				}
				else {
					animations.get(curr_anim).apply(skeleton, anim_time-delta, anim_time, true, null, 1, false, false); // looping
				}
				renderer.draw(batcher, skeleton);

				//centered
				root_bone.setPosition(cam_ui.width*0.5f,Game.ad_rectangle.y*0.5f);
				skeleton.updateWorldTransform();
				// Flushes before the scissor is pushed, so sprites already batched are not
				// clipped.
				this.batcher.flush();
				
				// Driven only by time: at 60 frames per second each frame adds about 0.0033, so
				// the bar fills after 5 seconds whatever the assets are doing.
				progress_overall += 0.2f*delta;
				if(progress_overall > 1) {
					progress_overall = 1;
				}
				
				// clip the foreground bar to the current progress
				Rectangle scissor = new Rectangle(progress_bar_FG.x,progress_bar_FG.y,
						(progress_bar_FG.width*progress_overall), progress_bar_FG.height);
				Rectangle clipBounds = new Rectangle();
				// Turns the camera-space rectangle into screen coordinates stored in clipBounds.
				ScissorStack.calculateScissors(cam_ui.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), scissor, clipBounds);
				// pushScissors leaves the stack unchanged when the area is empty, for example
				// while progress_overall is 0; the pop below then throws IllegalStateException,
				// which the catch absorbs.
				ScissorStack.pushScissors(clipBounds);
				progress_bar_FG.Render(batcher, delta, 0, 0, cam_ui); 
				this.batcher.flush();
				try {
					ScissorStack.popScissors();
				} catch (IllegalStateException e) {
				LOG.d("error, couldnt remove scissor stack from loading screen because it was... added.. and now not there.. who knows.");
				}
			}
			batcher.end();
			
			super.present(delta);
			
			tween_manager.update(delta);
		}
	}
	
	/**
	 * Centres the logo; a camera width of 800 and a logo width of 200 give x = 300. Its tween
	 * callback sets LOGO, which starts the dim-out timer in update.
	 */
	public void CreateLoadingScreen()
	{
		logo_gardevio = new UIElement(0,0,ATLASES_LOADING_SCREEN.get(0).findRegion("gardevio_logo"));
		logo_gardevio.x = cam_ui.width*0.5f-logo_gardevio.width*0.5f;
		logo_gardevio.y = Game.ad_rectangle.y*0.5f-logo_gardevio.height*0.5f;
		stage.add(logo_gardevio);

		draw_loading_screen = true;
		logo_gardevio.color.a = 0;
		
	    TweenCallback cb = new TweenCallback() {
		    @Override
		    public void onEvent(int type, BaseTween<?> source) {
			    loading_state = LOGO;
		    }
		};

	    Tween.to(logo_gardevio,   4, this.dim_time).target(1)
	    .setCallback(cb)
	    .start(tween_manager);
	    
	    // Set after the tween is started; the callback can only run later, during
	    // tween_manager.update in present.
	    loading_state = DIMMING_IN_LOGO;
	}

	/**
	 * The logo is hidden but its alpha is reset to 1. The background and foreground start at alpha
	 * 0 and both tween to 1 over dim_time.
	 */
	public void CreateProgressLoadingScreen()
	{
		loading_state = DIMMING_IN_PROGRESS_BAR;
		if (logo_gardevio != null) {
			logo_gardevio.visible = false;
			logo_gardevio.color.a = 1;
		}
		
		progress_bar_BG = new UIElement(0,0,
				ATLASES_LOADING_SCREEN.get(0).findRegion("loading_bar_BG"));
		progress_bar_FG = new UIElement(0,0,
				ATLASES_LOADING_SCREEN.get(0).findRegion("loading_bar_FG"));
		progress_bar_BG.x = cam_ui.width*0.5f-progress_bar_BG.width*0.5f;
		progress_bar_BG.y = Game.ad_rectangle.y*0.5f-progress_bar_BG.height*0.5f;

		//position the foreground bar relative to the background
		progress_bar_FG.x = progress_bar_BG.x+offset_progress_bar_FG_x;
		progress_bar_FG.y = progress_bar_BG.y+offset_progress_bar_FG_y;
		progress_bar_BG.color.a = 0;
		progress_bar_FG.color.a = 0;
		
		// Only the background joins the stage; the foreground is drawn by hand in present under
		// the scissor clip.
		stage.add(progress_bar_BG);

		//switch to the progress bar state once the images have faded in
	    TweenCallback cb = new TweenCallback() {
		    @Override
		    public void onEvent(int type, BaseTween<?> source) {
			    loading_state = PROGRESS_BAR;
		    }
		};

	    // The callback sits on the background tween alone, and that is what moves loading_state to
	    // PROGRESS_BAR.
	    Tween.to(progress_bar_BG,   4, this.dim_time).target(1)
	    .setCallback(cb)
	    .start(tween_manager);

	    Tween.to(progress_bar_FG,   4, this.dim_time).target(1)
	    .start(tween_manager);
	}
	
	/**
	 * The skeleton JSON is always read from the internal asset folder, never from mod_folder, with
	 * regions taken from the loading-screen atlas. The ANIM_* statics become the insertion indices
	 * 0 to 3, and curr_anim starts on come_in.
	 */
	public void StartAnimation()
	{
		renderer = new SkeletonRenderer();
		SkeletonJson skeletonJson = new SkeletonJson(ATLASES_LOADING_SCREEN.get(0));
		skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/logo_hinterlands.json"));
                skeleton = new Skeleton(skeletonData);
                // Resets the skeleton to its setup pose before the root bone is placed.
                skeleton.setToSetupPose();
                root_bone = skeleton.getRootBone();
			root_bone.setPosition(cam_ui.width*0.5f,Game.ad_rectangle.y*0.5f);
		
		animations = new ArrayList<Animation>();
		animations.add(skeletonData.findAnimation("come_in"));
		ANIM_INIT = animations.size()-1;
		animations.add(skeletonData.findAnimation("come_out"));
		ANIM_LEAVE = animations.size()-1;
		animations.add(skeletonData.findAnimation("main_menu"));
		ANIM_MAIN_MENU = animations.size()-1;

		animations.add(skeletonData.findAnimation("main_menu_w_trees"));
		ANIM_MAIN_MENU_W_TREES = animations.size()-1;
		curr_anim = ANIM_INIT;
	}
	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}
	
	/**
	 * MOD_SELECTED is an index into the mods directory listing, and it only matches if the entry
	 * at that index is a directory; with 2 and a listing of a file and two directories, the third
	 * entry is used. If nothing matches, the internal asset folder is used.
	 */
	public void GetModFolder()
	{
		mod_folder = "";
		if (game.gh.SAVED_GAME_DATA.MOD_SELECTED != -1) {
			FileHandle mods = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
			if (mods.exists()) {
				FileHandle in_mods[] = mods.list();
				for (int i=0; i<in_mods.length; i++) {
					if (in_mods[i].isDirectory() && game.gh.SAVED_GAME_DATA.MOD_SELECTED == i) {
						mod_folder = in_mods[i].path() + "/";
						break;
					}
				}
			} else {
				// Turns mods off when the mods directory is missing; this is not saved here.
				game.gh.SAVED_GAME_DATA.MOD_SELECTED = -1;
			}
		}
		
		if (mod_folder.length() > 0) {
			// Off desktop, mod paths are resolved through external storage by a new AssetManager,
			// which replaces the current one.
			if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
				FileHandleRevolverExternal frhe = new FileHandleRevolverExternal();
				this.asset_manager = new AssetManager(frhe);
			}
		} else {
			mod_folder = game_internal_assets_folder;
		}
		LOG.d("LOADINGSCREEN: MOD FOLDER: " + mod_folder);
	}
	
	@Override
	public void dispose() {
	}
	
	/**
	 * Unloads only the loading-screen atlas, and only if the manager holds it;
	 * ATLASES_LOADING_SCREEN keeps its references.
	 */
	@Override
	public void DisposeResourcesOnly() {
		for (int i=0; i<FILES_LOADING_SCREEN.length; i++)
		{
			if (asset_manager.containsAsset(mod_folder + FILES_LOADING_SCREEN[i])) {
				asset_manager.unload(mod_folder + FILES_LOADING_SCREEN[i]);
			}
		}
	}

	/**
	 * dispose is empty, so this is the only method that releases the asset manager and the base
	 * screen.
	 */
	public void DISPOSEFORREALZ()
	{
		asset_manager.dispose();
		super.dispose();
	}
	
	/**
	 * Resolves every file name against external storage.
	 */
	public static class FileHandleRevolverExternal implements FileHandleResolver {
		@Override
		public FileHandle resolve (String fileName) {
			return Gdx.files.external(fileName);
		}
	}
}
