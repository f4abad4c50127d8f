/*
 * Runs the game's front-end menus as one Screen that owns every menu sub-screen and switches among
 * them with the integer state inherited from Screen. The constructor loads the font, picks a local
 * network address, loads two texture atlases, builds the sub-screens, the color picker and the
 * player renderer, then fades into the main menu. Each frame, update converts the touch position
 * to camera space, handles the ad banner and debug keys, and sends touch-down or touch-up to the
 * sub-screen that matches state. present then draws that same sub-screen, the fade, any post-fade
 * layers and the banner. FadeOutIn calls the target screen's Init before each fade, and
 * CreateCharacter saves my_char and returns to character selection.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.helpers.WorldStatus;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ui.menus.ScreenBTSelHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreate;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreateFinal;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreateHair;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharDelete;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharSel;
import com.gardevio.the_hinterlands.ui.menus.ScreenExit;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPGPlay;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPGPlaySelHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPJoinOrHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerList;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerPWD;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerPort;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerSelect;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPStatus;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPTypeSel;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPorSP;
import com.gardevio.the_hinterlands.ui.menus.ScreenMainMenu;
import com.gardevio.the_hinterlands.ui.menus.ScreenSettings;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldCreate;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldCreateFinal;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldDelete;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldSelect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Every sub-screen is constructed with a reference to this menu, and most fields are public so
 * those screens can reach them.
 */
public class MainMenu extends Screen {

	/**
	 * Static, so every MainMenu instance shares it. TextureSetup copies it from the localization
	 * font each time a menu is built, and present and DrawText reset its color to opaque white
	 * after each text they draw.
	 */
	public static FontRef font;
	public int MOGA = -1;
	public float font_multi;
	/**
	 * True until the first frame of a touch is handled. update passes it to the active
	 * sub-screen's UpdateMouseDown, clears it after that dispatch and sets it again on the first
	 * untouched frame, so a held touch reports true exactly once.
	 */
	Boolean first_frame_down = true;
	public Boolean debugging = true;
	/**
	 * present draws non_trans as the background unless hide_bg is set, and DrawUI draws it with
	 * trans_ui.
	 */
	ArrayList<Sprite> non_trans, trans_ui, trans;

	// --Altas stuff--
	public int TRANS_UI, GAME_CHAR; // atlas reference numbers
	public int COLOR_SELECT;
	public int BTN_COLOR_BACK;

	// --STATE--
	// SCREEN CONSTANTS
	public int SCRN_MAINMENU = 0;
	/**
	 * Each value is a distinct state id compared against state with == in FadeOutIn, update and
	 * present. A new screen needs an unused number and a branch in each of those chains it should
	 * take part in.
	 */
	public int SCRN_CHAR_SELECT = 1, SCRN_CHAR_CREATE = 2, SCRN_HAIR = 3, SCRN_EYES = 4, SCRN_SKIN = 5,
			SCRN_CLOTHES = 6, SCRN_CREATE = 7, SCRN_COLOR_PICKER = 8, SCRN_DELETE_CHAR = 9, SCRN_WORLD_SEL = 10,
			SCRN_WORLD_CREATE = 11, SCRN_WORLD_DELETE = 12, SCRN_WORLD_NAME = 13, SCRN_WORLD_STATUS = 14,
			SCRN_MP_HOST_OR_JOIN = 15, SCRN_MP_SERVER_SEL = 16, SCRN_MP_SERVER_PWD = 17, SCRN_MP_SERVER_PORT = 18,
			SCRN_MP_STATUS = 19, SCRN_SETTINGS = 20, SCRN_EXIT = 21,
			SCRN_MP_TYPE_SEL = 22, SCRN_MP_GPlay = 23, SCRN_MP_GPlay_SEL_HOST = 24, SCRN_MP_OR_SP = 25, SCRN_BT_SEL_HOST = 26;
	public int SCRN_MP_SERVER_LIST = 27;

	/**
	 * Static, so it survives between menu instances. CreateCharacter always appends a new save
	 * when it is true; otherwise it treats my_char as an edit of the selected character.
	 */
	public static Boolean btn_creating_char = true;

	/**
	 * Built by SetupColorPicker and used only while state is SCRN_COLOR_PICKER, for input, its
	 * Init and its several render passes.
	 */
	public ColorPicker color_picker;
	/**
	 * Read from NetworkKryo.TcpPort once, when the class is loaded. Because it is static, later
	 * changes persist across menu instances.
	 */
	public static int SERVER_PORT = NetworkKryo.TcpPort;
	public static String ip_address; // this session's local address, set by SetupNetwork

	/**
	 * Obtained through GetInstance in the constructor and used only by DrawPlayer.
	 */
	PlayerSpineRenderer player_spine_renderer;
	/**
	 * present draws these over the active sub-screen every frame, resetting the font color after
	 * each one.
	 */
	ArrayList<Text> texts;

	public PlayerNew my_char; // the character you're creating
	
	// set up the screens
	public ScreenCharSel screen_cs;
	public ScreenCharCreate screen_cc;
	public ScreenCharCreateHair screen_hair;
	public ScreenCharDelete screen_cd;
	public ScreenCharCreateFinal screen_cc_final;
	public ScreenWorldSelect screen_ws;
	public ScreenWorldCreate screen_wc;
	public ScreenWorldCreateFinal screen_wc_final;
	public ScreenWorldDelete screen_wd;
	public ScreenMPJoinOrHost screen_mp_host_or_join;
	public ScreenMPTypeSel screen_mp_type_sel;
	public ScreenMPGPlay screen_mp_gplay;
	public ScreenMPGPlaySelHost screen_mp_gplay_selhost;
	public ScreenMPServerSelect screen_mp_server_select;
	public ScreenMPServerPort screen_mp_server_port;
	public ScreenMPServerPWD screen_mp_server_pwd;
	public ScreenMPStatus screen_mp_status; // shows status to local server and such
	public ScreenSettings screen_settings;
	public ScreenExit screen_exit;
	public ScreenMPorSP screen_mp_or_sp;
	public ScreenBTSelHost screen_bt_sel_host;
	public ScreenMPServerList screen_mp_server_list;
	
	Text txt_mp_join_status;
	// Active UI (MENUS!)
	ScreenMainMenu screen_mm;

	/**
	 * These are final, so ScaleFonts leaves them unchanged.
	 */
	public final float font_scale = 1.0f, font_scale_m = 0.8f, font_scale_s = 0.6f;
	public final float font_scale_mm = 1.0f, font_scale_cs = 0.8f;
	public float font_scale_cs_players = 0.6f; //for the char sel screen
	public float font_scale_cc = 0.8f;
	public float font_scale_ws = 0.8f;
	public float font_scale_hair = 1.0f;
	public float font_scale_cc_final = 1.0f;
	public float font_scale_cd = 1.0f;
	public float font_scale_wc = 0.8f;
	public float font_scale_wc_final = 1.0f;
	public float font_scale_w_status = 0.8f;
	public float font_scale_wd = 1.0f;
	public float font_scale_mp_type = 1.0f;
	public float font_scale_mp_server_sel = 1.0f;
	public float font_scale_mp_server_port = 1.0f;
	public float font_scale_mp_server_pwd = 1.0f;
	public float font_scale_mp_status = 0.8f;
	
	/**
	 * Must be non-null whenever state is SCRN_WORLD_STATUS, because update and present both call
	 * it in that state without a check.
	 */
	public WorldStatus world_status;

	public ArrayList<ButtonText> btns_hair_txt; // lists for hair text (hair,
												// eyes, and skin tones :P)

	Sprite ad_banner; // banner ad image
	
	@Override
	public void FontChanged()
	{
		if(atlases_loaded != null) // only rebuild once the atlases are loaded
		{
			// Only the server list screen is rebuilt so that it picks up the new font; the other
			// sub-screens keep the objects built in SetupMainMenu. atlases_loaded is first
			// assigned in TextureSetup, so the guard skips the rebuild before that.
			screen_mp_server_list = new ScreenMPServerList(this);
		}
	}
	
	/**
	 * Setup order matters. LoadFont runs before TextureSetup, which copies the localization font.
	 * TextureSetup runs before SetupMainMenu, SetupColorPicker and the player renderer, which all
	 * index atlases_loaded through TRANS_UI and GAME_CHAR.
	 */
	public MainMenu(Game game) {
		super(game);
		
		game.LOCALIZATION.LoadFont(game.LOCALIZATION.LANG, null);
		
		GameScreen.NOT_USING_MAIN_MENU = false; //in case we're just back in the main menu after playing
		// A value of -1 clears any world selection left from a previous visit to the menu.
		Game.WORLD_SEL = -1;
		Gdx.input.setCatchBackKey(true); // let the back button be used!

		non_trans = new ArrayList<Sprite>();
		trans_ui = new ArrayList<Sprite>();
		trans = new ArrayList<Sprite>();
		texts = new ArrayList<Text>();

		// --Camera Setup--
		camera = camera_ad;

		// Runs before the screens are built so that ip_address and the saved server
		// address are already set when the multiplayer screens read them.
		SetupNetwork(); // just sets the IP address for this session!
		TextureSetup();
		GameUISetup();
		SetupObjects();
		SetupMainMenu();
		SetupColorPicker();
		
		player_spine_renderer = PlayerSpineRenderer.GetInstance(atlases_loaded.get(GAME_CHAR), game.gh.eam); // sets up the player renderer ONCE
		player_spine_renderer.SetupEvents(null);
		
		// Runs after the renderer exists and before the first state is set, so my_char is already
		// assigned before any screen can draw it.
		ResetMyChar();
		
		SetState(SCRN_MAINMENU);
		
		if(Game.RequestInterstitial){
			LOG.d("MAIN MENU SCREEN: Trying to request interstital ad!");
			Game.ainterface.GetAdInterface().ShowInterstitial();
			// The flag is cleared after one request, so building the menu again shows no further
			// interstitial until the flag is set again.
			Game.RequestInterstitial = false;
		}
	
		LOG.d("MAIN MENU SCREEN: CONSTRUCTOR CALLED!!!");
		
	}
	
	/**
	 * Each key flag records whether the key was down on the previous frame. update acts for F2 and
	 * F3 on the release edge, so a held key triggers once.
	 */
	public Boolean back_pressed = false;
	public Boolean hide_bg = false;
	public Boolean F2_pressed = false;
	public Boolean F3_pressed = false;
	
	/**
	 * Seven clear colors cycled with F3. present reads only r, g and b and forces alpha to 1, so
	 * the 0.5 alpha of the last entry has no effect.
	 */
	public Color[] color_clears = {new Color(1.0f, 1.0f, 1.0f, 1.0f), new Color(0, 0, 0, 1.0f), new Color(0.1f, 0.1f, 0.1f, 1.0f), new Color(0.2f, 0.2f, 0.2f, 1.0f), new Color(0.3f, 0.3f, 0.3f, 1.0f), new Color(0.4f, 0.4f, 0.4f, 1.0f), new Color(0.5f, 0.5f, 0.5f, 0.5f)};
	public int clear_color_curr = 0;
	
	/**
	 * Multiplies the non-final per-screen scales in place for the two alternate texture sizes; any
	 * other size leaves them as they are. Because it multiplies, each call compounds. For example,
	 * font_scale_cc of 0.8 becomes 0.528 after one call at 0.66 and about 0.348 after a second.
	 */
	public void ScaleFonts()
	{
		// scale the fonts to suit the loaded texture size
		if(Game.tex_size == Game.tex_size_1280x800)
		{
			float the_scale = 0.66f;
			this.font_scale_cs_players *= the_scale; //for the char sel screen
			this.font_scale_cc *= the_scale;
			this.font_scale_ws *= the_scale;
			this.font_scale_hair *= the_scale;
			this.font_scale_cc_final *= the_scale;
			this.font_scale_cd *= the_scale;
			this.font_scale_wc *= the_scale;
			this.font_scale_wc_final *= the_scale;
			this.font_scale_w_status *= the_scale;
			this.font_scale_wd *= the_scale;
			this.font_scale_mp_type *= the_scale;
			this.font_scale_mp_server_sel *= the_scale;
			this.font_scale_mp_server_port *= the_scale;
			this.font_scale_mp_server_pwd *= the_scale;
			this.font_scale_mp_status *= the_scale;
		}
		else if(Game.tex_size == Game.tex_size_480x320)
		{
			float the_scale = 1.66f;
			this.font_scale_cs_players *= the_scale; //for the char sel screen
			this.font_scale_cc *= the_scale;
			this.font_scale_ws *= the_scale;
			this.font_scale_hair *= the_scale;
			this.font_scale_cc_final *= the_scale;
			this.font_scale_cd *= the_scale;
			this.font_scale_wc *= the_scale;
			this.font_scale_wc_final *= the_scale;
			this.font_scale_w_status *= the_scale;
			this.font_scale_wd *= the_scale;
			this.font_scale_mp_type *= the_scale;
			this.font_scale_mp_server_sel *= the_scale;
			this.font_scale_mp_server_port *= the_scale;
			this.font_scale_mp_server_pwd *= the_scale;
			this.font_scale_mp_status *= the_scale;
		}
	}
	

	/**
	 * Builds a new atlases_loaded list every time, so after this runs TRANS_UI is always 0 and
	 * GAME_CHAR is always 1. Each index is read as size() - 1 right after its add.
	 */
	public void TextureSetup() {

		font = game.LOCALIZATION.font;
		atlases_loaded = new ArrayList<>();
		
		//Actually unreference the main menu UI files 
		Game.ASSETS.main_menu_ui_atlas = null;
		Game.ASSETS.game_atlas = null;
		
		//Now reload the files
		atlases_loaded.add(Game.ASSETS.MainUITrans()); // loads up the Main Menu UI Elements file
		this.TRANS_UI = atlases_loaded.size() - 1; // gets the latest reference number
		atlases_loaded.add(Game.ASSETS.GameAtlas());
		this.GAME_CHAR = atlases_loaded.size() - 1;

		// The banner sprite takes its position and size from Game.ad_rectangle, the same rectangle
		// update tests for clicks. The drawn banner and its click area therefore coincide.
		TextureRegion ad_tex = atlases_loaded.get(GAME_CHAR).findRegion("banner_ad");
		ad_banner = new Sprite(Game.ad_rectangle.x, Game.ad_rectangle.y, ad_tex);
		ad_banner.width = Game.ad_rectangle.width;
		ad_banner.height = Game.ad_rectangle.height;
		
		Game.ASSETS.LoadTileTexturesNoGood(atlases_loaded.get(GAME_CHAR), game.gh.eam); //saves the reference to the array lists of tile images (not strucs!)
	}

	/**
	 * Must run after TextureSetup. ScreenMainMenu and ScreenMPorSP receive both atlases directly;
	 * every other sub-screen receives only this menu.
	 */
	public void SetupMainMenu() {
		screen_mm = new ScreenMainMenu(this, atlases_loaded.get(this.TRANS_UI), atlases_loaded.get(this.GAME_CHAR));
		screen_cs = new ScreenCharSel(this);
		screen_cc = new ScreenCharCreate(this);
		screen_hair = new ScreenCharCreateHair(this);
		screen_cd = new ScreenCharDelete(this);
		screen_cc_final = new ScreenCharCreateFinal(this);
		screen_ws = new ScreenWorldSelect(this);
		screen_wc = new ScreenWorldCreate(this);
		screen_wc_final = new ScreenWorldCreateFinal(this);
		screen_wd = new ScreenWorldDelete(this);
		screen_mp_host_or_join = new ScreenMPJoinOrHost(this);
		screen_mp_type_sel = new ScreenMPTypeSel(this);
		screen_mp_gplay = new ScreenMPGPlay(this);
		screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(this);
		screen_mp_server_select = new ScreenMPServerSelect(this);
		screen_mp_server_port = new ScreenMPServerPort(this);
		screen_mp_server_pwd = new ScreenMPServerPWD(this);
		screen_mp_status = new ScreenMPStatus(this);
		screen_exit = new ScreenExit(this);
		screen_settings = new ScreenSettings(this);
		screen_mp_or_sp = new ScreenMPorSP(this, atlases_loaded.get(this.TRANS_UI), atlases_loaded.get(this.GAME_CHAR));
		screen_bt_sel_host = new ScreenBTSelHost(this);
		screen_mp_server_list = new ScreenMPServerList(this);
	}

	/**
	 * Calls Init on the target sub-screen before handing the fade to Screen, so the screen is
	 * prepared before it appears. Settings uses InitGameController instead of Init. States with no
	 * branch here, such as SCRN_MAINMENU, SCRN_WORLD_DELETE, SCRN_WORLD_STATUS and SCRN_MP_STATUS,
	 * fade without any setup call.
	 */
	@Override
	public void FadeOutIn(float r, float g, float b, float a, float final_alpha, float speed, int new_state) {

		// --Check for various state transistions--
		if (new_state == SCRN_CHAR_SELECT) {
			this.screen_cs.Init();

		} else if (new_state == SCRN_CHAR_CREATE) {
			this.screen_cc.Init();
		} else if (new_state == SCRN_HAIR) {
			this.screen_hair.Init();
		} else if (new_state == SCRN_CREATE) {
			this.screen_cc_final.Init();
		} else if (new_state == SCRN_DELETE_CHAR) {
			this.screen_cd.Init();
		} else if (new_state == SCRN_WORLD_SEL) {
			this.screen_ws.Init();
		} else if (new_state == SCRN_WORLD_CREATE) {
			this.screen_wc.Init();

		} else if (new_state == SCRN_WORLD_NAME) {
			this.screen_wc_final.Init();
			
		} else if (new_state == SCRN_MP_HOST_OR_JOIN) {
			this.screen_mp_host_or_join.Init();
			
		} else if (new_state == SCRN_MP_TYPE_SEL) {
			this.screen_mp_type_sel.Init();
			
		} else if (new_state == SCRN_MP_GPlay) {
			this.screen_mp_gplay.Init();
			
		} else if (new_state == SCRN_MP_GPlay_SEL_HOST) {
			this.screen_mp_gplay_selhost.Init();
			
		} else if (new_state == SCRN_MP_SERVER_SEL) {
			this.screen_mp_server_select.Init();
			
		} else if (new_state == SCRN_MP_SERVER_PORT) {
			this.screen_mp_server_port.Init();
			
		} else if (new_state == SCRN_MP_SERVER_PWD) {
			this.screen_mp_server_pwd.Init();
			
		} else if (new_state == SCRN_EXIT) {
			this.screen_exit.Init();
			
		} else if (new_state == SCRN_SETTINGS) {
			this.screen_settings.InitGameController();
			
		} else if (new_state == SCRN_COLOR_PICKER) {
			this.color_picker.Init();
		} else if (new_state == SCRN_MP_OR_SP) {
			this.screen_mp_or_sp.Init();
		} else if (new_state == SCRN_BT_SEL_HOST) {
			this.screen_bt_sel_host.Init();
		} else if (new_state == SCRN_MP_SERVER_LIST) {
			this.screen_mp_server_list.Init();
		}
		
		super.FadeOutIn(r, g, b, a, final_alpha, speed, new_state);

	}
	
	
	public void SetupColorPicker()
	{
		// SCRN_MAINMENU is 0 here, and index 0 holds the UI atlas that TextureSetup adds first, so
		// the picker is given that atlas. This therefore has to run after TextureSetup.
		color_picker = new ColorPicker(120, 80, Game.ORIGINAL_SCREEN_HEIGHT - 80 - Game.ad_rectangle.height - 20, atlases_loaded.get(SCRN_MAINMENU), this);
	}


	/**
	 * Walks every network interface and each of its addresses, and stops at the first address
	 * whose text starts with the prefix tested below. If none matches, ip_add keeps the last
	 * address seen; it keeps the placeholder text only when no address is enumerated at all. A
	 * SocketException is printed, and whatever ip_add held at that moment is still stored.
	 */
	public void SetupNetwork() {
		String ip_add = "CANT'T FIND";
		Boolean ip_found = false;
		try {

			for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
				NetworkInterface n = e.nextElement();
				for (Enumeration<InetAddress> ee = n.getInetAddresses(); ee.hasMoreElements();) {
					InetAddress i = ee.nextElement();
					ip_add = i.getHostAddress();

					if (ip_add.substring(0, 3).equals("192")) {
						
						ip_found = true;
						LOG.d("GAMESCREEN: found IP address beginning with 192!!: " + ip_add);
						break;
					}
				}

				// The break above leaves only the address loop, so this flag is what stops the
				// interface loop.
				if (ip_found){
					break;
				}
			}

		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		ip_address = ip_add;
		
		// replace the default saved server IP with the local one
		LOG.d("GAMESCREEN: Game.SAVED_GAME_DATA.server_ip: " + game.SAVED_GAME_DATA.server_ip);
		// Only a saved server address equal to this fixed default is replaced with the local one;
		// any other saved value is kept.
		if(game.SAVED_GAME_DATA.server_ip.equals("192.168.1.1"))
		{
			game.SAVED_GAME_DATA.server_ip = ip_add;
			
		}


	}
	
	
	/**
	 * Each call replaces my_char with a new object. Only the previous object's colors array is
	 * passed on; the first argument is always 0 and the chest is always CHEST_BOY_BASIC.
	 */
	public void ResetMyChar()
	{
		// This reuses the current customization of my_char when there is one; on the first call
		// my_char is still null and the default colours are kept.
		my_char = new PlayerNew(0, PlayerNew.CHEST_BOY_BASIC, my_char != null ? my_char.colors_customization : new Color[0], game.gh.eam);// let's start with a basic UI
	}

	/**
	 * Stores state, then starts a fade only for the main menu and character select states. Any
	 * other state switches at once, with no fade and no Init call.
	 */
	public void SetState(int state) {
		this.state = state;

		if (state == SCRN_MAINMENU) {
			this.FadeIn(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 5.0f, this.SCRN_MAINMENU);
			LOG.d("STATE SET TO SCRN_MAINMENU!");
		} else if (state == SCRN_CHAR_SELECT) {
			this.FadeOutIn(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 5.0f, this.SCRN_CHAR_SELECT);
			LOG.d("STATE SET TO SCRN_CHAR_SELECT!");
		}
	}

	public void GameUISetup() {

	}

	
	public void SetupObjects() {

	}
	

	
	/**
	 * Runs each frame before present. The ad banner is checked first, and a click returns early,
	 * skipping key handling and the sub-screen dispatch for that frame.
	 */
	@Override
	public void update(float deltaTime) {

		// touchpoint for desktop

		camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		// touchPoint now holds the pointer in camera coordinates. The banner records a press only
		// on the first frame of a touch, and MouseUp runs on every untouched frame, so Clicked is
		// tested after the finger lifts.
		if (Gdx.input.isTouched()) {
			if (first_frame_down)
			{
				Game.ad_rectangle.MouseDown(touchPoint.x, touchPoint.y);
				LOG.d("CHECKING IF AD MOUSE DOWN: " + touchPoint.x + ", " + touchPoint.y + "down: " + Game.ad_rectangle.down + ", rect: " + Game.ad_rectangle);
			}
		}
		else {
			Game.ad_rectangle.MouseUp(touchPoint.x, touchPoint.y);
			if(Game.ad_rectangle.Clicked()){
				Game.ainterface.TrackPageView("website_banner");
				Game.ainterface.OpenLink("http://www.studio.example");
				LOG.d("AD CLICKED!!!");
				return;
			}
		}

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			back_pressed = true;
		} else {
			if (back_pressed) {
				back_pressed = false;
			}
		}

		// Edge-triggered: hide_bg flips once when F2 is released, not on every frame the key is
		// held.
		if (Gdx.input.isKeyPressed(Keys.F2)) {
			F2_pressed = true;
		} else {
			if (F2_pressed) {
				F2_pressed = false;
				hide_bg = !hide_bg;
				
			} 
		}

		// CHANGING CLEAR COLOR
		if (Gdx.input.isKeyPressed(Keys.F3)) {
			F3_pressed = true;
			
		} else {
			if (F3_pressed) {
				F3_pressed = false;
				clear_color_curr++;
				// Wraps past the last index. From 6 the increment gives 7, which exceeds length -
				// 1 = 6, so the index resets to 0.
				if(clear_color_curr > color_clears.length - 1){
					clear_color_curr = 0;
				}
			}
		}

		// The server list gets this per-frame Update whether or not a touch is down; no other
		// sub-screen is updated outside the touch dispatch below.
		if(state == SCRN_MP_SERVER_LIST)
		{
			screen_mp_server_list.Update(deltaTime);
		}
		
		// Exactly one sub-screen receives input per frame, chosen by state: UpdateMouseDown while
		// touched, UpdateMouseUp otherwise. The color picker takes no first-frame flag, and a
		// state with no branch, such as SCRN_EYES, receives no input.
		if (Gdx.input.isTouched()) {

			if (state == SCRN_MAINMENU) {
				this.screen_mm.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_CHAR_SELECT) {
				this.screen_cs.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_CHAR_CREATE) {
				this.screen_cc.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);

			} else if (state == SCRN_HAIR) {
				this.screen_hair.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);

			} else if (state == SCRN_CREATE) {
				this.screen_cc_final.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_DELETE_CHAR) {
				this.screen_cd.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_WORLD_SEL) {
				this.screen_ws.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);

			} else if (state == SCRN_WORLD_CREATE) {
				this.screen_wc.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);

			} else if (state == SCRN_WORLD_NAME) {
				this.screen_wc_final.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_WORLD_DELETE) {
				this.screen_wd.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_HOST_OR_JOIN) {
				this.screen_mp_host_or_join.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_TYPE_SEL) {
				this.screen_mp_type_sel.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_GPlay) {
				this.screen_mp_gplay.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_GPlay_SEL_HOST) {
				this.screen_mp_gplay_selhost.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_SERVER_SEL) {
				this.screen_mp_server_select.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_SERVER_PORT) {
				this.screen_mp_server_port.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_SERVER_PWD) {
				this.screen_mp_server_pwd.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_STATUS) {
				this.screen_mp_status.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_EXIT) {
				this.screen_exit.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_SETTINGS) {
				this.screen_settings.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_COLOR_PICKER) {
				this.color_picker.UpdateColorPickerMouseDown(deltaTime, touchPoint);
			} else if (state == SCRN_MP_OR_SP) {
				this.screen_mp_or_sp.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_BT_SEL_HOST) {
				this.screen_bt_sel_host.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			} else if (state == SCRN_MP_SERVER_LIST) {
				this.screen_mp_server_list.UpdateMouseDown(deltaTime, this.first_frame_down, touchPoint);
			}
			

			// Cleared only after dispatch, so both the ad check above and the sub-screen see true
			// on the first touched frame.
			first_frame_down = false;
		} else {
			first_frame_down = true;

			if (state == SCRN_MAINMENU) {
				this.screen_mm.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_CHAR_SELECT) {
				this.screen_cs.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_CHAR_CREATE) {
				this.screen_cc.UpdateMouseUp(deltaTime, touchPoint);

			} else if (state == SCRN_HAIR) {
				this.screen_hair.UpdateMouseUp(deltaTime, touchPoint);

			} else if (state == SCRN_CREATE) {
				this.screen_cc_final.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_DELETE_CHAR) {
				this.screen_cd.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_WORLD_SEL) {
				this.screen_ws.UpdateMouseUp(deltaTime, touchPoint);

			} else if (state == SCRN_WORLD_CREATE) {
				this.screen_wc.UpdateMouseUp(deltaTime, touchPoint);

			} else if (state == SCRN_WORLD_NAME) {
				this.screen_wc_final.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_WORLD_DELETE) {
				this.screen_wd.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_HOST_OR_JOIN) {
				this.screen_mp_host_or_join.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_TYPE_SEL) {
				this.screen_mp_type_sel.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_GPlay) {
				this.screen_mp_gplay.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_GPlay_SEL_HOST) {
				this.screen_mp_gplay_selhost.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_SERVER_SEL) {
				this.screen_mp_server_select.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_SERVER_PORT) {
				this.screen_mp_server_port.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_SERVER_PWD) {
				this.screen_mp_server_pwd.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_MP_STATUS) {
				this.screen_mp_status.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_EXIT) {
				this.screen_exit.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_SETTINGS) {
				this.screen_settings.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_COLOR_PICKER) {
				color_picker.UpdateColorPickerMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_WORLD_STATUS) {
				// start the next step
				if (this.world_status.finished) {
					// Steps advance only on frames without a touch, with at most one
					// StartNextState per frame.
					this.world_status.StartNextState();
				}

				// Once every step is done, the world is saved unless Game.dont_save_worlds is set.
				// The world select list is then re-initialised so it includes the new world, and
				// the menu fades to world select.
				if (this.world_status.all_finished) {
					state = this.SCRN_WORLD_SEL;
					LOG.d("MAIN MENU: WORLD ALL FINISHED< NOW SAVING OUT TO DISC!!!");
					if(!Game.dont_save_worlds) this.world_status.world.SaveWorld();
					this.screen_ws.Init(); // to update the world select list
											// again!
					state = this.SCRN_WORLD_SEL;
					this.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, this.SCRN_WORLD_SEL);
				}
			} else if (state == SCRN_MP_OR_SP) {
				this.screen_mp_or_sp.UpdateMouseUp(deltaTime, touchPoint);
			} else if (state == SCRN_BT_SEL_HOST) {
				this.screen_bt_sel_host.UpdateMouseUp(deltaTime, touchPoint);
			}	
			else if (state == SCRN_MP_SERVER_LIST) {
				this.screen_mp_server_list.UpdateMouseUp(deltaTime, touchPoint);
			}
		}
	}
	

	public void UpdateUI(float deltaTime) {

	}
	
	/**
	 * Draws one frame in layers. The background, the active sub-screen and the loose texts share
	 * one batch. Screen.present follows, then the post-fade extras for the color picker, settings
	 * and main menu, and the ad banner comes last so it sits above everything.
	 */
	@Override
	public void present(float deltaTime) {
		
		Gdx.gl.glClearColor(color_clears[clear_color_curr].r, color_clears[clear_color_curr].g, color_clears[clear_color_curr].b, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		camera.update();
		// A copy of the combined matrix, so later camera changes do not alter the matrix the batch
		// was given.
		game_matrix = camera.combined.cpy();

		batcher.setProjectionMatrix(game_matrix);

		batcher.begin();
		
		if(!hide_bg){
			for(int i = 0; i < non_trans.size(); i++)
			{
				non_trans.get(i).RenderRegion(batcher);
			}
		}

		if (state == this.SCRN_MAINMENU) {
			this.screen_mm.Render(batcher, deltaTime);
			this.screen_mm.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_CHAR_SELECT) {
			this.screen_cs.Render(batcher, deltaTime);
			this.screen_cs.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_CHAR_CREATE) {
			this.screen_cc.Render(batcher, deltaTime);
			this.screen_cc.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_HAIR) {
			this.screen_hair.Render(batcher, deltaTime);
			this.screen_hair.RenderText(batcher, deltaTime);
		}  else if (state == this.SCRN_COLOR_PICKER) {
			// my_char is placed at 85% of the original screen width and 20% of its height, and
			// drawn before the picker so the picker's elements lie over the preview.
			my_char.x = Game.ORIGINAL_SCREEN_WIDTH * 0.85f;
			my_char.y = Game.ORIGINAL_SCREEN_HEIGHT * 0.2f;
			this.DrawPlayer(deltaTime, my_char);
			this.color_picker.Render(batcher, deltaTime);
			this.color_picker.RenderText(batcher, deltaTime);
			
		} else if (state == this.SCRN_CREATE) {
			this.screen_cc_final.Render(batcher, deltaTime);
			this.screen_cc_final.RenderText(batcher, deltaTime);
		}  else if (state == this.SCRN_DELETE_CHAR) {
			this.screen_cd.Render(batcher, deltaTime);
			this.screen_cd.RenderText(batcher, deltaTime);

		} else if (state == this.SCRN_WORLD_SEL) {
			this.screen_ws.Render(batcher, deltaTime);
			this.screen_ws.RenderText(batcher, deltaTime);

		} else if (state == this.SCRN_WORLD_CREATE) {
			this.screen_wc.Render(batcher, deltaTime);
			this.screen_wc.RenderText(batcher, deltaTime);

		} else if (state == this.SCRN_WORLD_NAME) {
			this.screen_wc_final.Render(batcher, deltaTime);
			this.screen_wc_final.RenderText(batcher, deltaTime);

		} else if (state == this.SCRN_WORLD_STATUS) {
			this.world_status.Render(batcher, deltaTime);
		} else if (state == this.SCRN_WORLD_DELETE) {
			this.screen_wd.Render(batcher, deltaTime);
			this.screen_wd.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_HOST_OR_JOIN) {
			this.screen_mp_host_or_join.Render(batcher, deltaTime);
			this.screen_mp_host_or_join.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_TYPE_SEL) {
			this.screen_mp_type_sel.Render(batcher, deltaTime);
			this.screen_mp_type_sel.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_GPlay) {
			this.screen_mp_gplay.Render(batcher, deltaTime);
			this.screen_mp_gplay.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_GPlay_SEL_HOST) {
			this.screen_mp_gplay_selhost.Render(batcher, deltaTime);
			this.screen_mp_gplay_selhost.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_SERVER_SEL) {
			this.screen_mp_server_select.Render(batcher, deltaTime);
			this.screen_mp_server_select.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_SERVER_PORT) {
			this.screen_mp_server_port.Render(batcher, deltaTime);
			this.screen_mp_server_port.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_SERVER_PWD) {
			this.screen_mp_server_pwd.Render(batcher, deltaTime);
			this.screen_mp_server_pwd.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_STATUS) {
			this.screen_mp_status.Render(batcher, deltaTime); // the buttons, not the status text
			this.screen_mp_status.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_EXIT) {
			this.screen_exit.Render(batcher, deltaTime);
			this.screen_exit.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_SETTINGS) {
			this.screen_settings.Render(batcher, deltaTime);
			this.screen_settings.RenderText(batcher, deltaTime);
		}  else if (state == this.SCRN_MP_OR_SP) {
			this.screen_mp_or_sp.Render(batcher, deltaTime);
			this.screen_mp_or_sp.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_BT_SEL_HOST) {
			this.screen_bt_sel_host.Render(batcher, deltaTime);
			this.screen_bt_sel_host.RenderText(batcher, deltaTime);
		} else if (state == this.SCRN_MP_SERVER_LIST) {
			this.screen_mp_server_list.Render(batcher, deltaTime);
			this.screen_mp_server_list.RenderText(batcher, deltaTime);
		}
		
		// Drawn after the sub-screen so loose texts lie on top. The color reset stops an alpha or
		// tint set by one text from carrying over to the next text or to later drawing.
		for (int i = 0; i < texts.size(); i++) {
			texts.get(i).Render(batcher, font);
			font.setColor(1, 1, 1, 1); //override any changes with alphas on it!
		}

		batcher.end();
		// batcher.end flushes every sprite above before Screen.present draws, so its rectangle
		// lands over them.
		super.present(deltaTime); // used to draw rectangle
		
			// These layers come after Screen.present, so its rectangle does not cover them. The
			// picker's shapes go through shape_renderer rather than the sprite batch.
			if (state == this.SCRN_COLOR_PICKER) {
				this.color_picker.DrawColorPicker(deltaTime, shape_renderer);
				this.color_picker.RenderBitmaps(deltaTime, batcher);
			}
			
			if(state == this.SCRN_SETTINGS){
				this.screen_settings.RenderPost(batcher);
			}
			
			// Only the main menu has an after-fade layer, and it is wrapped in its own begin and
			// end.
			if(state == this.SCRN_MAINMENU){
				batcher.begin();
				this.screen_mm.RenderAfterFade(batcher, deltaTime); //only if it's the main menu state!!!!!!
				batcher.end();
			}

			// Drawn last, in its own batch, so the banner stays above every menu layer and above
			// the fade.
			if(Game.show_ads)
			{
			batcher.begin();
			batcher.draw(ad_banner.tex, ad_banner.x, ad_banner.y, ad_banner.width, ad_banner.height);
			batcher.end();
			}

	}

	/**
	 * Draws non_trans first and trans_ui second, so trans_ui sprites land on top. deltaTime is not
	 * used.
	 */
	public void DrawUI(float deltaTime) {
		for(int i = 0; i < non_trans.size(); i++)
		{
			non_trans.get(i).RenderRegion(batcher);
		}
		
		for(int i = 0; i < trans_ui.size(); i++)
		{
			trans_ui.get(i).RenderRegion(batcher);
		}
		
	}

	/**
	 * Runs the same text loop as present, resetting the font to opaque white after each text.
	 */
	public void DrawText(float deltaTime) {

		for (int i = 0; i < texts.size(); i++) {
			texts.get(i).Render(batcher, font);
			font.setColor(1, 1, 1, 1); //override any changes with alphas on it!
		}
	}

	/**
	 * present calls this inside its open batch, just before the color picker renders.
	 */
	public void DrawPlayer(float deltaTime, PlayerNew player) {
		player_spine_renderer.Draw(batcher, deltaTime, player, true, false, null, null, 0, null); // anchor and skins not needed in case of main menu
	}

	public void CreateCharacter() {
		
		
		// A new character is always appended. When editing, the selected slot is overwritten only
		// if the edited character already has items; otherwise it is saved as a new character
		// too.
		if(btn_creating_char){
			
			game.SAVED_GAME_DATA.SaveNewCharacter(this.my_char, game.gh.eam);
		}
		else{
			
			if(this.my_char.items == null){
				game.SAVED_GAME_DATA.SaveNewCharacter(this.my_char, game.gh.eam);
			}
			else {
				// SetClone copies my_char into the stored player at Game.PLAYER_SEL, which must be
				// a valid index into players. That stored object, not my_char, is what gets saved.
				game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).SetClone(my_char);
				game.SAVED_GAME_DATA.SaveExistingCharacter(game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL), game.gh.eam);
			}
			
		}
		
		// After creating the character, load up the character selection screen
		this.screen_cs.Init(); // re init so that we have a character in there!
		// Selects the last entry, which in both append paths is the character just saved.
		this.screen_cs.SelectChar(this.game.SAVED_GAME_DATA.players.size() - 1); // select the last character
		this.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, this.SCRN_CHAR_SELECT);

		LOG.d("MainMenu: SAVING MY CHAR WITH NAME: !" + my_char.name);

	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		super.dispose();
		LOG.d("MainMenu: Dispose called!");
	}

	/**
	 * Both tests are strict, so points on an edge are outside. With x_rect 0 and width 10, x = 5
	 * passes, but x = 10 fails because 0 + 10 > 10 is false; the same holds for y.
	 */
	public static Boolean Contains(float x, float y, float x_rect, float y_rect, float width, float height) {
		if (x_rect < x && x_rect + width > x) {
			if (y_rect < y && y_rect + height > y) {
				return true;
			}
		}

		return false;
	}

}
