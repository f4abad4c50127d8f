/*
 * Builds and runs the game's main-menu screen, with a background world, an animated logo and a set
 * of sub-menus. The constructor runs BasicSetupNeedsAtlas, which sets up both cameras and the logo
 * skeleton, then takes atlases from the caller's list and builds each sub-menu. Each sub-menu is
 * registered with a ScreenChanger, and the index it returns is stored in the matching static S_*
 * field. Each frame, update advances the cameras, stage input, keyboard and world and passes on
 * language changes, while present draws sky, world, logo and stage in that order. ScreenChanger
 * compares the requested index against those S_* statics to decide which Init to run, so they must
 * all be assigned before any ChangeScreen call.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Alert;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

/**
 * A Screen that owns every shared menu resource (cameras, atlases, font, nine-patch, player
 * renderer) and hands them to each sub-menu when the sub-menu is created.
 */
public class AllMenus extends Screen
{
	//SCREEN STATICS (indices assigned when the screens are added)
	public static int S_MAIN_MENU;
	public static int S_CHAR_SEL;
	public static int S_CHAR_EDIT;
	public static int S_CONFIRM;
	public static int S_WORLD_SEL;
	public static int S_WORLD_CREATE;
	public static int S_MULTIPLAYER;
	public static int S_COLOR_PICKER;
	public static int S_CONTROLS;
	public static int S_SETTINGS;
	public static int S_MODS_TYPE;
	public static int S_MODS_VIEW;
	public static int S_MODS_TOOLS;
	public static int S_MODS_PACKUP;
	
	//ANIM statics
	public static int ANIM_INIT = 0;
	public static int ANIM_LEAVE = 1;
	/**
	 * StartAnimation overwrites this with the index of the main_menu animation in animations_logo,
	 * which is 0 because it is the only entry added.
	 */
	public static int ANIM_MAIN_MENU = 2;
	
	//ATLAS STATICS
	public static int ATLAS_NUM_MAIN_MENU = 0;		//Index in atlases of ATLAS on Main_Menu
	/**
	 * ATLASES_MAIN_MENU must hold at least two atlases, or the get calls in StartAnimation and
	 * BasicSetupNeedsAtlas throw IndexOutOfBoundsException.
	 */
	public static int ATLAS_NUM_GAME = 1;	//Index in atlases of the game atlas
	
	public WorldContained world;
	
	public TextureRegion  tex_btn_dark;
	
	public CameraAdvanced cam_ui;
	
	public UIElement stage;
	
	TextureAtlas atlas_main_menu;
	
	MenuMainMenu menu_main;
	
	/**
	 * Written by ScreenChanger.ChangeScreen each time a screen is shown.
	 */
	int curr_screen = 0;
	
	/**
	 * Both values come from physical inch sizes converted to pixels in BasicSetupNeedsAtlas.
	 */
	public int size_btns_square, spacing;	//px
	/**
	 * Never below twice nine_patch_edge_size (20 px), so the four 10 px corners of the nine-patch
	 * always fit.
	 */
	public int size_btns_square_nine_patch;
	/**
	 * Set to 6.5 and 1.1 times the nine-patch square size, so a 40 px square gives a 260 by 44 px
	 * button.
	 */
	public float width_btn_multi, height_btn_multi;
	
	public float text_max_width_per = .75f;
	public float text_max_height_per = .4f;
	
	ScreenChanger screen_changer;
	
	public Skeleton skeleton_logo;
	
	ColorPickerPopUp color_picker_popup;
	MenuCharCreateEdit menu_char_create_edit;
	public MenuCharSelect menu_char_sel;
	public MenuConfirmation menu_confirm;
	public MenuWorldSelect menu_world_sel;
	public MenuWorldCreate menu_world_create;
	public MenuMultiPlayer menu_multiplayer;
	public MenuModType menu_mods_type;
	public MenuModsView menu_mods_view;
	public MenuModTools menu_mods_tools;
	public MenuModPackUp menu_mods_packup;
	MenuSettings menu_settings;
	MenuControls menu_controls;
	
	public SkeletonData skeletonData_logo;
	public ArrayList<Animation> animations_logo;
	public Bone root_bone_logo;
	
	public SkeletonRenderer renderer;
	
	public int MOGA = -1;
	/**
	 * Index into animations_logo that present applies each frame.
	 */
	public int curr_anim = 0;
	/**
	 * Grows by delta in each present call and drives the looping logo animation.
	 */
	public float anim_time = 0;
	
	public NinePatch nine_btn_dark_square;
	/**
	 * Used as the edge size on all four sides of nine_btn_dark_square, and passed to the menus
	 * together with it.
	 */
	int nine_patch_edge_size = 10;
	
	CameraAdvanced cam_world;
	
	public static float btn_down_scale = 1.25f;
	public static float btn_down_big_scale = 1.15f;
	
	public static float font_size = .5f;
	
	/**
	 * Set to 0.67 of the font's line height, measured after the font has been scaled to font_size.
	 */
	public static float font_offset;
	
	public static final Color COLOR_DOWN = new Color(0.4f,0.4f,0.4f,0.9f);
	public static final Color COLOR_UP = new Color(0f,0f,0f,.5f);
	public static final Color COLOR_SELECTED = new Color(0.8f,0.8f,0.5f,1f);
	
	KeyboardAdvanced keyboard;
	
	//Hold these to be loaded by others (char sel, world sel, etc.)
	public TextureAtlas atlas_game;
	
	public int GAME_CHAR;
	
	public int TRANS_UI;
	
	/**
	 * Index ATLAS_NUM_MAIN_MENU (0) holds the main-menu atlas and index ATLAS_NUM_GAME (1) holds
	 * the game atlas.
	 */
	public ArrayList<TextureAtlas>	ATLASES_MAIN_MENU;	//passed in by the caller
	
	/**
	 * When the localization reports a language change, update calls LanguageChanged on each Text
	 * in this list.
	 */
	public ArrayList<Text> text_fields_for_lang_change;
	
	/**
	 * Read once at the end of BasicSetupNeedsAtlas and reset to -1, so a value set before
	 * construction sends only that one menu load to the chosen screen.
	 */
	public static int skip_to_screen = -1;		//will go to that screen after mainmenu loads
	
	Sprite ad_banner;
	
	PlayerSpineRenderer player_spine_renderer;
	
//------------------------------------------------------------------------------
	
	public AllMenus(Game game, ArrayList <TextureAtlas> atlases_from_game, WorldContained world)
	{
		// ATLASES_MAIN_MENU and world must be assigned before BasicSetupNeedsAtlas runs, because
		// it reads both at once.
		super(game);
		this.ATLASES_MAIN_MENU = atlases_from_game;
		this.world = world;
		
		text_fields_for_lang_change = new ArrayList<Text>();
		
		LOG.d("AllMenues: Constructor called with eam: " + game.gh.eam);
		
		BasicSetupNeedsAtlas();
		
		//GET SFX FOR BG
		game.ASSETS.PlayMusic2016(Assets.MusicType.DAYTIME);
	}

//------------------------------------------------------------------------------
	
	//starts the game with the selected character and world
	public void SetGameStart(Boolean hosting)
	{
		// The menu music is released before the game-screen load is requested.
		game.ASSETS.DisposeMusic2016();		//Dispose menu music
		
		LOG.d("Allmenus: SetGameStart: char sel: " + menu_char_sel.char_selected);
		
		// The chosen character and world indices are copied into Game statics so they outlive this
		// screen after the switch.
		Game.PLAYER_SEL = menu_char_sel.char_selected;
		Game.WORLD_SEL = menu_world_sel.world_selected;
		
		Game.IS_HOST = hosting;
		
		game.SetScreenToLoad(2);
	}
	
	/**
	 * The order of steps matters: cameras first, then the logo (which reads cam_ui), then the
	 * atlases, font and ScreenChanger, and only then the menus that take all of these as
	 * arguments.
	 */
	public void BasicSetupNeedsAtlas()
	{
		// The UI camera uses the fixed original resolution, so menu layouts work in one coordinate
		// space on any device; the world camera uses the real screen size.
		cam_ui = new CameraAdvanced(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		cam_ui.is_UI_cam = true;
			
		stage = new UIElement(0,0, cam_ui.width, cam_ui.height);
		stage.ignore_self_down = true;
		stage.name = "stage";
		
		cam_world = new CameraAdvanced(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		// Centres the world camera on the world's middle pixel.
		cam_world.SetXY(world.WIDTH_PX*.5f, world.HEIGHT_PX*.5f);
		
		keyboard = new KeyboardAdvanced();
		
		// Must come after cam_ui is created, since the logo root bone is placed at its centre.
		StartAnimation();

		//ATLAS LOCATIONS
		atlas_main_menu = ATLASES_MAIN_MENU.get(ATLAS_NUM_MAIN_MENU);
		atlas_game = ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME);
		
		world.SetupTreesForAnimation(ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME));		
		world.SetupLighting(atlas_game, batcher, game);
		
		world.world_BG = new WorldContained.WorldBG();
		world.world_BG.SetupBG(ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME), cam_ui);
		
		// Sizes are derived from physical inches (0.5 inch for buttons, 0.1 inch for spacing) by
		// the Constants helper, relative to the UI camera width.
		size_btns_square = (int)Constants.GetPXFromInchesMaxScreenWidthOrHeight(.5f, .07f, cam_ui.width);
		spacing = (int)Constants.GetPXFromInchesMaxScreenWidthOrHeight(.1f, .01f, cam_ui.width);
		

		
		// Example: a computed size of 14 px is raised to 20 px for nine-patch buttons, while 40 px
		// stays 40.
		if(size_btns_square < nine_patch_edge_size*2)
			size_btns_square_nine_patch = nine_patch_edge_size*2;
		else
		{
			size_btns_square_nine_patch = size_btns_square;
		}
		
		width_btn_multi = size_btns_square_nine_patch*6.5f;
		height_btn_multi = size_btns_square_nine_patch*1.1f;
		
		//FONT SETUP
		font = game.gh.localization.font;
		
		if(font == null)
			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
		
		game.gh.localization.SetupFromMainMenu(atlas_main_menu, this, cam_ui.height);
		
		//setup alert
		tex_btn_dark = atlas_main_menu.findRegion("lighting");
		
		// The alert popups share the same "lighting" region that backs the dark nine-patch
		// buttons.
		Alert.Initialize(tex_btn_dark,font, stage);
		
		nine_btn_dark_square = new NinePatch(tex_btn_dark, nine_patch_edge_size, nine_patch_edge_size, nine_patch_edge_size, nine_patch_edge_size);	
	
		// Created before any menu, because each menu constructor takes it and registers through
		// it.
		screen_changer = new ScreenChanger(this);
	
		//setup font
		font.setScale(font_size);
		// Computed after setScale so the offset matches the scaled glyph height.
		font_offset = font.getLineHeight()*.67f;
		
		// One shared player renderer is handed to the character-select, character-edit and
		// colour-picker menus, and again to their Init calls.
		player_spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
		player_spine_renderer.SetupEvents(null);
		
		//MENU SETUP
		//MAIN MENU
		menu_main = new MenuMainMenu(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer, this);
		menu_main.CreateMenu_Main(cam_world, cam_ui, atlas_main_menu, font, stage, tex_btn_dark);
		// add returns the menu's position in the list, so S_MAIN_MENU is 0 and each later S_*
		// value follows registration order.
		S_MAIN_MENU = screen_changer.add(menu_main);
		
		//SETTINGS
		menu_settings = new MenuSettings(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_settings.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size, atlas_game);
		// Each sub-menu starts hidden; ChangeScreen below decides which one is shown.
		menu_settings.visible = false;
		S_SETTINGS = screen_changer.add(menu_settings);
		
		//CONTROLS
		menu_controls = new MenuControls(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_controls.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_controls.visible = false;
		S_CONTROLS = screen_changer.add(menu_controls);
		
		//CHAR SELECT
		menu_char_sel = new MenuCharSelect(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_char_sel.CreateMenu(cam_world,cam_ui,atlas_main_menu, atlas_game, font,stage,nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		menu_char_sel.visible = false;
		S_CHAR_SEL = screen_changer.add(menu_char_sel);
		
		//CHAR EDIT
		menu_char_create_edit = new MenuCharCreateEdit(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_char_create_edit.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		menu_char_create_edit.visible = false;
		S_CHAR_EDIT = screen_changer.add(menu_char_create_edit);
		
		//COLORPICKER
		color_picker_popup = new ColorPickerPopUp(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		color_picker_popup.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		color_picker_popup.visible = false;
		S_COLOR_PICKER = screen_changer.add(color_picker_popup);
		
		//CONFIRMATION MENU
		menu_confirm = new MenuConfirmation(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_confirm.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_confirm.visible = false;
		S_CONFIRM = screen_changer.add(menu_confirm);
		
		//WORLD SELECT
		menu_world_sel = new MenuWorldSelect(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_world_sel.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_world_sel.visible = false;
		S_WORLD_SEL = screen_changer.add(menu_world_sel);
		
		//WORLD CREATE
		menu_world_create = new MenuWorldCreate(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_world_create.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage);
		menu_world_create.visible = false;
		S_WORLD_CREATE = screen_changer.add(menu_world_create);
		
		//Multiplayer Menu
		menu_multiplayer = new MenuMultiPlayer(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT,screen_changer,this);
		menu_multiplayer.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square,nine_patch_edge_size);
		menu_multiplayer.visible = false;
		S_MULTIPLAYER = screen_changer.add(menu_multiplayer);
		
		//MOD TYPE MENU (Creation, viewing, adding, removing, etc types of functions
		menu_mods_type = new MenuModType(0,0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_type.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_type.visible = false;
		S_MODS_TYPE = screen_changer.add(menu_mods_type);
		
		//MOD VIEW TOOLS		
		menu_mods_view = new MenuModsView(0,0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_view.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_view.visible = false;
		S_MODS_VIEW = screen_changer.add(menu_mods_view);
		
		//MOD_TOOLS
		menu_mods_tools = new MenuModTools(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_tools.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_tools.visible = false;
		S_MODS_TOOLS = screen_changer.add(menu_mods_tools);
		
		//MOD PACKUP
		menu_mods_packup = new MenuModPackUp(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_packup.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_packup.visible = false;
		S_MODS_PACKUP = screen_changer.add(menu_mods_packup);
		
		//INTERSTITIAL AD
		if(Game.RequestInterstitial)
		{
			// The flag is cleared after one request, so later menu loads show no interstitial
			// until something sets it again.
			LOG.d("Allmenus: Trying to request interstital ad!");
			game.ainterface.GetAdInterface().ShowInterstitial();
			Game.RequestInterstitial = false;
		}
		
		// The main menu is shown first so that something is visible even when no skip is pending;
		// a pending skip then replaces it.
		screen_changer.ChangeScreen(S_MAIN_MENU);
		
		if(skip_to_screen != -1)
		{
			LOG.d("Allmenus: skipping to screen: " + skip_to_screen);
			screen_changer.ChangeScreen(skip_to_screen);
			skip_to_screen = -1;
		}
		
		// libGDX then passes the Android back key to the app instead of letting the system close
		// it.
		Gdx.input.setCatchBackKey(true);
		
		// Ad setup is skipped with a log line when no ad interface is available; the interstitial
		// branch above makes the same call with no such check.
		if(game.ainterface.GetAdInterface() != null)
		{
			game.ainterface.GetAdInterface().InitializeAds();
			game.ainterface.GetAdInterface().StartAd();
			game.ainterface.GetAdInterface().LoadRewardedAd();
		}
		else
		{
			LOG.d("ALLMENUS: ERROR GRABBING ADINTERFACE!!!");
		}
	}

//------------------------------------------------------------------------------
	
	@Override
	public void update(float delta)
	{
		// Cameras are updated first so the stage and world use this frame's matrices.
		cam_ui.Update();
		cam_world.Update();
		
		//for any touches not clicking anything:
		stage.Update(keyboard, cam_ui, delta, 0, 0);

		keyboard.Update();
		
		// The world receives stage.down as part of its update.
		world.Update(delta, cam_world, stage.down);
		
		if(game.gh.localization.LanguageChanged())
		{
			// The starting size is kept so that a crash report can show it next to the current
			// size if the list changes during the loop; the loop re-reads size() on every pass.
			int num_fields = text_fields_for_lang_change.size();
			
			for(int i = 0; i < text_fields_for_lang_change.size(); i++)
			{
				// Each field is wrapped on its own, so one failing Text is reported and the
				// remaining fields are still updated.
				try
				{
					text_fields_for_lang_change.get(i).LanguageChanged();
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					game.ainterface.SendCrashReport(e, "index:" + i + ", size: " + text_fields_for_lang_change.size() + ", size_orig:" + num_fields);
				}
				catch(IllegalArgumentException e)
				{
					game.ainterface.SendCrashReport(e, "");
				}
				
				
			}
			// The settings labels are built from the localized pieces, so they are rebuilt too.
			menu_settings.LanguageChanged();
		}
	}
	
//------------------------------------------------------------------------------

	@Override
	public void present(float delta)
	{
		// Drawing order: sky under the UI camera, world under the world camera, then logo and
		// stage under the UI camera, so the menus end up on top.
		PresentClear(delta);
		
		batcher.setProjectionMatrix(cam_ui.camera_matrix);
		batcher.begin();

		world.world_BG.DrawSky(delta, batcher, cam_ui);

		batcher.setProjectionMatrix(cam_world.camera_matrix);
		world.Render(batcher, cam_world, delta);
		
		batcher.setProjectionMatrix(cam_ui.camera_matrix);

		anim_time += delta;
		
		// Applies the looping animation over the span from the previous frame time (anim_time -
		// delta) to the current one.
		animations_logo.get(curr_anim).apply(skeleton_logo, anim_time-delta, anim_time, true, null, 1, false, false);

		//Create animation and logo
		renderer.draw(batcher,skeleton_logo);
		// Keeps the logo centred horizontally and places it at half of the ad rectangle's y on
		// each frame.
		root_bone_logo.setPosition(cam_ui.width*.5f, Game.ad_rectangle.y*.5f);
		
		// The new position and pose become world transforms here, after drawing, so the draw call
		// above uses the transforms computed on the previous frame.
		skeleton_logo.updateWorldTransform();

		//RENDER
		stage.Render(batcher, delta, 0, 0, cam_ui);
		stage.RenderText(batcher, delta, 0, 0, cam_ui);
		
		batcher.end();
	}
	
//------------------------------------------------------------------------------

	@Override
	public void resize(int width, int height)
	{
		// Of the sub-menus, only the controls menu has its layout rebuilt for the new size.
		super.resize(width, height);
		
		menu_controls.Resize(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
	}
	
//------------------------------------------------------------------------------
	
	@Override
	public void FontChanged()
	{
		
	}	
	
//------------------------------------------------------------------------------

	@Override
	public void pause()
	{
		
	}
	
//------------------------------------------------------------------------------

	@Override
	public void resume()
	{
		
	}
	
//------------------------------------------------------------------------------

	public void StartAnimation()
	{
		// The logo skeleton is read from a JSON file in the asset folder, with its regions taken
		// from the main-menu atlas.
		renderer = new SkeletonRenderer();

		skeletonData_logo = new SkeletonJson(ATLASES_MAIN_MENU.get(ATLAS_NUM_MAIN_MENU)).readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/logo_hinterlands_mm.json"));
		skeleton_logo = new Skeleton(skeletonData_logo);
		skeleton_logo.setToSetupPose();
		
		root_bone_logo = skeleton_logo.getRootBone();
		root_bone_logo.setPosition(cam_ui.width*.5f, cam_ui.height*.5f);	//center the logo on the ui camera

		animations_logo = new ArrayList<Animation>();
		animations_logo.add(skeletonData_logo.findAnimation("main_menu"));
		
		// Only one animation is added, so both curr_anim and ANIM_MAIN_MENU become 0.
		curr_anim = ANIM_MAIN_MENU = animations_logo.size()-1;
	}
	
//------------------------------------------------------------------------------
	
	//keeps screens in an arraylist, and only has one visible at a time (menu.visible = true)
	public static class ScreenChanger
	{
		/**
		 * A menu's position in this list is the index that add returns and that ChangeScreen
		 * accepts.
		 */
		public ArrayList<Menu> screens;
		
		AllMenus all_menus;	//used when changing screens to pass atlas_game, cam_ui and the player renderer to the screens' Init
		
		public ScreenChanger(AllMenus all_menus)
		{
			screens = new ArrayList<Menu>();
			this.all_menus = all_menus;
		}
		
		/**
		 * Returns the new menu's index: 0 for the first menu added, then 1, 2 and so on, with no
		 * check for duplicates.
		 */
		public int add(Menu menu)
		{
			screens.add(menu);
			return (screens.size()-1);
		}
		
		/**
		 * Throws IndexOutOfBoundsException for an index that was never registered.
		 */
		public Menu GetScreen(int index)
		{
			return (screens.get(index));
		}
		
		/**
		 * Every screen is hidden first; then the target screen runs its Init with the shared
		 * resources, if it has one, and is made visible. The main menu, settings and controls
		 * screens match no branch and get no Init. An index outside the list throws after all
		 * screens are already hidden.
		 */
		public void ChangeScreen(int screen)
		{
			LOG.d("screen changer: making screen visible: " + screen);
			for(int i = 0; i < screens.size(); i++)
			{
				// Hides each screen by setting the field directly, so exactly one screen ends up
				// visible after the call.
				screens.get(i).visible = false;
			}
			
			//init the screen before making it visible
			if(screen == S_CHAR_EDIT)
			{
				((MenuCharCreateEdit)screens.get(screen)).Init(all_menus.cam_ui, all_menus.atlas_game, all_menus.player_spine_renderer);
			}
			else if(screen == S_CHAR_SEL)
			{
				((MenuCharSelect)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui, all_menus.player_spine_renderer);
			}
			else if(screen == S_COLOR_PICKER)
			{
				((ColorPickerPopUp)screens.get(screen)).Init();
			}
			else if(screen == S_WORLD_SEL)
			{
				((MenuWorldSelect)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_CONFIRM)
			{
				((MenuConfirmation)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_WORLD_CREATE)
			{
				((MenuWorldCreate)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_MULTIPLAYER)
			{
				((MenuMultiPlayer)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_MODS_TYPE)
			{
				((MenuModType)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_MODS_VIEW)
			{
				((MenuModsView)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			//MOD TOOLS
			else if(screen == S_MODS_TOOLS)
			{
				((MenuModTools)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if(screen == S_MODS_PACKUP)
			{
				((MenuModPackUp)screens.get(screen)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			
			
			// The target screen is shown through SetVisible rather than by setting the field.
			screens.get(screen).SetVisible(true);
			
			LOG.d("Changed to screen num: " + screen + ", of type: " + screens.get(screen).getClass());
			
			// Records the screen shown so the owning AllMenus knows which screen is current.
			all_menus.curr_screen = screen;
		}
	}

//------------------------------------------------------------------------------
	
}
