/*
 * Builds and runs the in-game heads-up layer. It holds the on-screen joystick and four action
 * buttons, and a row of seven top buttons that open the inventory, armor, crafting, social, pause
 * and rewarded-ad windows. It also holds the chat, a rest countdown that opens the timer-ad
 * window, potion buff icons, floating name and damage texts, and an arrow that points at a tracked
 * player. The constructor calls its Setup methods in a fixed order because later ones read
 * positions set by earlier ones. Update takes a frame delta and handles input and timers,
 * RenderBeforeStage draws in UI space and RenderInGameMatrix draws in world space. The player's
 * UI_open_type, set in Update, gates both the ad countdown and the action buttons.
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.Chat;
import com.gardevio.the_hinterlands.ui.ChatBox;
import com.gardevio.the_hinterlands.ui.JoyStick;
import com.gardevio.the_hinterlands.ui.NPCDialogueUI;
import com.gardevio.the_hinterlands.ui.StoreUI;
import com.gardevio.the_hinterlands.ui.TextDamage;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.ui.WindowDeath;
import com.gardevio.the_hinterlands.ui.WindowPause;
import com.gardevio.the_hinterlands.ui.WindowRewardedAd;
import com.gardevio.the_hinterlands.ui.WindowSign;
import com.gardevio.the_hinterlands.ui.WindowSocialFullScreen;
import com.gardevio.the_hinterlands.ui.WindowTimerAd;
import com.gardevio.the_hinterlands.ui.inventory.CraftingWindowElderScrolls;
import com.gardevio.the_hinterlands.ui.inventory.InventoryCharacterEquip;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.ui.inventory.InventoryElderScrolls;
import com.gardevio.the_hinterlands.ui.inventory.QuickSelectButtons;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Owns every in-game UI widget and the cross-links between the inventory, crafting, store and
 * dialogue windows, which all share one InventoryContainer created in
 * SetupInventoryCraftingAndExitWindow.
 */
public class GameUI {

	/**
	 * Potion icons, loaded in SetupBuffs and drawn by DrawBuffs in a fixed order: fall damage,
	 * health regen, stone damage, mud damage, stone dig, mud dig, flying.
	 */
	TextureRegion tex_potion_mud_decr_dam, tex_potion_mud_inst_dig, tex_potion_stone_decr_dam, tex_potion_stone_inst_dig, tex_potion_flying, tex_potion_fall_damage, tex_potion_health_regen;
	TextureRegion tex_lighting;
	public ButtonNew btn_inventory, btn_pause, btn_rewarded_ad;
	ButtonNew btn_craft, btn_armor, btn_social, btn_quests;
	
	public static final float font_scale_item_picked_up = 0.5f;
	public final float font_ui_scale_inven_num_original = 0.3f;
	/**
	 * This scale is static and not final, so a change made through any instance applies to all of
	 * them; the final field above keeps the same starting value, 0.3.
	 */
	public static float font_ui_scale_inven_num = 0.3f;
	/**
	 * font_scale_exit_conf starts at 0.9 and is divided by Game.SCREEN_SCALE_X in the constructor,
	 * after SetupExitConfAndCenterPopup has already passed it to the exit and saved texts.
	 */
	float font_ui_scale_IP = font_scale_item_picked_up, font_scale_exit_conf = 0.9f, font_scale_death = 1.0f;
	public float btn_joystick_x_def, btn_joystick_y_def, btn_spacing_attack, btn_block_x, btn_block_y, btn_attack_heavy_x, btn_attack_heavy_y, btn_attack_light_x, btn_attack_light_y, btn_jump_x, btn_jump_y; // default x, does not take into account custom controls settings
	/**
	 * btn_size_controls_base is the edge length of one action button and btn_size_js is twice that
	 * for the joystick; ResetOnScreenControls multiplies both by the saved per-control scales.
	 */
	public float btn_size_controls_base, btn_size_js;
	public float scale_icons_in_btns;

	public com.gardevio.the_hinterlands.ui.Text txt_pop_item_picked_up, txt_center, txt_exit_conf;
	public InventoryContainer inventory_container;
	public InventoryElderScrolls inventory_elder;
	public InventoryElderScrolls inventory_elder_chest;
	/**
	 * desktop_mode_ui is set to the inverse of the controls' visibility in
	 * SetOnScreenControlsVisible; mined_on_owned_area turns on both the social-button blink and
	 * the owned-quad grid drawing.
	 */
	public boolean desktop_mode_ui = false, mined_on_owned_area = false;
	/**
	 * The social button blinks for owned_area_delay (2.5 s) and swaps color every blink_delay (0.5
	 * s), so one warning gives about five swaps.
	 */
	public float owned_area_timer = 0, owned_area_delay = 2.5f, blink_timer = 0, blink_delay = 0.5f;
	public boolean blink_is_alt_color = false;
	public InventoryCharacterEquip inventory_char_equip;
	public QuickSelectButtons quick_select_btns;
	public WindowPause window_pause;
	public WindowSocialFullScreen window_social;
	public WindowDeath window_death;
	public WindowRewardedAd window_rewarded_ad;
	public WindowTimerAd window_timer_ad;
	public WindowSign window_sign;
	public CraftingWindowElderScrolls crafting_window_elder;
	/**
	 * Floating damage numbers; DrawTextGame renders them and removes each entry once it turns
	 * invisible.
	 */
	ArrayList<TextDamage> txt_damages;
	UIElement GPS_tracking;
	public JoyStick joystick_L;
	Button btn_exit_yes, btn_exit_no, btn_exit_save;
	public ChatBox chatbox;
	public com.gardevio.the_hinterlands.ui.Text txt_saved_conf; 
	public com.gardevio.the_hinterlands.ui.Text txt_pop_center;
	public Chat chat;
	public Color social_btn_color_orig, social_btn_color_blinking;
	/**
	 * The player the arrow points at; null hides the arrow, and PlayerDisconnected clears it when
	 * that player leaves.
	 */
	public PlayerNew tracking_player;
	
	public ButtonNew btn_attack_heavy, btn_attack_light, btn_block, btn_jump; 
	/**
	 * Passed to PlayerNew.Block and UnBlock each frame; the disabled color is black with the same
	 * idle alpha as the enabled one.
	 */
	public Color btn_block_enabled, btn_block_disabled;	
	float top_button_sizes = 0;
	UIElement stage;
	UIElement black_bg_for_crafting;
	UISolver.FontSizeWidthAndHeight font_size_buffs;
	public PlayerNew my_char;
	ClientMultiplayerBase client;
	Game game;
	GameInstance game_instance;
	GameScreen game_screen;
	/**
	 * SaveGame sets saved_show and zeroes saved_show_timer; saved_show_time is two seconds.
	 */
	float saved_show_time = 2.0f;
	float saved_show_timer = 0.0f;
	Boolean saved_show = false;
	/**
	 * Seconds left before the timer-ad window opens; ad_timer_int holds the truncated value, which
	 * drives the displayed number and the 10 s and 5 s color thresholds.
	 */
	public float ad_timer = 0;
	int ad_timer_int = 0;
	/**
	 * font_size_ad_txt is the resting scale of the countdown; font_size_ad_txt_max becomes 3.5
	 * times it in AddAdTimer and caps the pulse.
	 */
	float font_size_ad_txt = 0, font_size_ad_txt_max = 0, ad_timer_txt_padding = 0;
	/**
	 * Pulse rates in font-scale units per second: 2 while the countdown is below 10, and 5 once it
	 * is below 5.
	 */
	float ad_timer_blink_speed_fastest = 5f, ad_timer_blink_speed_slowest = 2f;
	boolean ad_timer_growing = true;
	Color ad_timer_color_red = new Color(1, 0.1f, 0.1f, 1), ad_timer_color_yellow = new Color(1, 1, 0.1f, 1);
	public Text txt_ad_timer;
	/**
	 * Static, so each new GameUI overwrites it with the ad area converted into UI units.
	 */
	public static Rectangle2 ad_rectangle_ui;
	float font_scale_names = 0.6f;
	CameraAdvanced cam_ui;
	
	public NPCDialogueUI npc_dialogue_ui;
	public StoreUI store_ui;
	
	ClientNetworkHelper client_helper;
	
	/**
	 * Starting values only; SetupBuffs recomputes them from the top buttons and the potion
	 * texture.
	 */
	float potion_x = 0, potion_y = 0, potion_width = 50, potion_height = 50, potion_spacing = 50, potion_txt_y = 0;
	float font_size_min_visible = 1;
	
	/**
	 * Parent of the joystick and the four action buttons, so a single visibility flag shows or
	 * hides all of them.
	 */
	public UIElement stage_for_controls;
	/**
	 * Black box that holds txt_ad_timer as a child; hiding it hides the countdown with it.
	 */
	UIElement txt_ad_timer_bg;
	
	/**
	 * Needs game_screen.client_network_helper to be set, because it is read at once. The Setup
	 * calls below depend on each other's results, so their order cannot change.
	 */
	public GameUI(UIElement stage, TextureAtlas atlas, CameraAdvanced cam_ui, Game game, PlayerNew my_char, ClientMultiplayerBase client, GameInstance game_instance, GameScreen game_screen) {
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.game = game;
		this.my_char = my_char;
		this.client = client;
		this.game_instance = game_instance;
		this.game_screen = game_screen;
		client_helper = game_screen.client_network_helper;
		
		// Spans the whole UI camera so the controls can be placed anywhere on screen.
		stage_for_controls = new UIElement(0, 0, cam_ui.width, cam_ui.height);
		stage_for_controls.ignore_self_down = true;
		stage.add(stage_for_controls);
		
		tex_lighting = atlas.findRegion("lighting");
		// Game.ad_rectangle is in screen pixels; dividing by the screen scale gives UI units, so x
		// = 200 with SCREEN_SCALE_X = 2 becomes 100.
		ad_rectangle_ui = new Rectangle2(Game.ad_rectangle.x / Game.SCREEN_SCALE_X, Game.ad_rectangle.y / Game.SCREEN_SCALE_Y, Game.ad_rectangle.width / Game.SCREEN_SCALE_X, Game.ad_rectangle.height / Game.SCREEN_SCALE_Y);
		
		// Runs first only because it needs tex_lighting, which is looked up just above.
		AddAdTimer();
		SetupOnScreenGamePad(atlas); // needs to be set up before the inventory, which uses the control button positions
		// The top buttons must exist before SetupChat and SetupBuffs, which read btn_inventory and
		// btn_pause positions.
		SetupTopButtons(atlas);
		// SetupChat also reads joystick_L, which SetupOnScreenGamePad has created by this point.
		SetupChat(atlas);
		SetupTrackPlayer(atlas);
		// Creates quick_select_btns, which ResetOnScreenControls calls, so the reset further down
		// must stay after this call.
		SetupInventoryCraftingAndExitWindow(atlas, game_screen);
		SetupExitConfAndCenterPopup(atlas);
		SetupBuffs(atlas);

		font_scale_exit_conf /= Game.SCREEN_SCALE_X;
		// font_size_buffs is still null here, so this sizes a font that fits "999" inside one
		// potion icon's width and height.
		if (font_size_buffs == null) { font_size_buffs = UISolver.GetFontSizeForPXHeightAndWidth(game.gh.localization.font, potion_height, potion_width, "999", 1, Text.WRAPPED); }
		potion_txt_y = potion_y;
		
		txt_damages = new ArrayList<TextDamage>();
		// The smallest readable font size; AddDamageText uses 1.5 times it.
		font_size_min_visible = UISolver.GetMinVisibleFontSize(game.gh.localization.font);
		
		AddBlackBGForCrafting(atlas);
		// Applies the saved offsets and scales to the controls; SetOnScreenControlsVisible below
		// repeats the reset after setting visibility and desktop_mode_ui.
		ResetOnScreenControls();
		SetOnScreenControlsVisible(SavedGameData.controls_on_screen);		
	}
	
	/**
	 * A half-transparent black overlay over the whole stage, hidden at start; CloseAllWindows
	 * hides it again.
	 */
	void AddBlackBGForCrafting(TextureAtlas atlas) {
		black_bg_for_crafting = new UIElement(0, 0, stage.width, stage.height, atlas.findRegion("lighting"));
		black_bg_for_crafting.color = new Color(0, 0, 0, 0.5f);
		stage.addGroup(black_bg_for_crafting, true);
		black_bg_for_crafting.visible = false;
	}
	
	/**
	 * Lays out the joystick at bottom left and the action buttons in a diamond at bottom right.
	 * Jump is at the bottom, heavy attack two spacings above it, light attack one spacing left and
	 * up, and block one spacing right and up. These default coordinates are stored so
	 * ResetOnScreenControls can add the saved offsets to them later.
	 */
	void SetupOnScreenGamePad(TextureAtlas atlas) { 
		
		// Action buttons are 1.75 times the best in-game button size for this screen height, and
		// the joystick is twice an action button.
		btn_size_controls_base = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT) * 1.75f;
		btn_size_js = btn_size_controls_base * 2.0f;
				
		TextureAtlas.AtlasRegion tilemap2 =	atlas.findRegion("joystick_outside");
		TextureAtlas.AtlasRegion tilemap3 =	atlas.findRegion("btn_round");
		TextureAtlas.AtlasRegion tex_arrows_move = atlas.findRegion("icon_arrows_move"); 

		// Half the joystick size plus the saved padding; with btn_size_js = 200 and padding = 20
		// both defaults are 120.
		btn_joystick_x_def = btn_size_js / 2 + SavedGameData.btn_padding; 
		btn_joystick_y_def = btn_size_js / 2 + SavedGameData.btn_padding;
		
		joystick_L = new JoyStick(btn_joystick_x_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x, btn_joystick_y_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale, btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale, tilemap2, tilemap3, tex_arrows_move);
		stage_for_controls.addGroup(joystick_L, true);

		TextureAtlas.AtlasRegion tex = atlas.findRegion("btn_round");

		btn_spacing_attack = btn_size_controls_base; 
		scale_icons_in_btns = 0.6f;
		
		// Every control uses the joystick's idle alpha while up and full opacity while pressed.
		float alpha_up = joystick_L.alpha_up;
		
		// With a 1920 px wide screen, a base size of 100 and padding of 20, jump sits at x = 1920
		// - 200 - 20 = 1700, y = 20.
		btn_jump_x = Game.SCREEN_WIDTH - btn_size_controls_base * 2.0f - SavedGameData.btn_padding;
		btn_jump_y = SavedGameData.btn_padding;
			
		// 1st & top-most
		btn_attack_heavy_x = btn_jump_x;
		// With spacing 100 and jump at (1700, 20), heavy lands at (1700, 220), light at (1600,
		// 120) and block at (1800, 120).
		btn_attack_heavy_y = btn_jump_y + 2 * btn_spacing_attack;
		
		// 2nd & left-most
		btn_attack_light_x = btn_jump_x - btn_spacing_attack;
		btn_attack_light_y = btn_jump_y + btn_spacing_attack;
		
		// 3rd, & right-most
		btn_block_x = btn_jump_x + btn_spacing_attack;
		btn_block_y = btn_jump_y + btn_spacing_attack;	

		Color color_up = new Color(1, 1, 1, alpha_up);
		Color color_down = new Color(1, 1, 1, 1);

		// Each button draws its icon at 0.6 of its size, switches to the pressed colors when down
		// and grows to 1.2 times its size while pressed.
		btn_jump = new ButtonNew(btn_jump_x, btn_jump_y, btn_size_controls_base, btn_size_controls_base, tex).SetTexInside(atlas.findRegion("icon_jump"), scale_icons_in_btns).SetColorInside(color_up).SetColorInsideDown(color_down).SetDownScale(1.2f);
		btn_jump.SetColor(1, 1, 1, alpha_up).SetColorDown(color_down);
				
		btn_attack_heavy = new ButtonNew(btn_attack_heavy_x, btn_attack_heavy_y, btn_size_controls_base, btn_size_controls_base, tex).SetTexInside(atlas.findRegion("icon_attack_strong"), scale_icons_in_btns).SetColorInside(color_up).SetColorInsideDown(color_down).SetDownScale(1.2f);
		btn_attack_heavy.SetColor(1, 1, 1, alpha_up).SetColorDown(color_down);

		btn_attack_light = new ButtonNew(btn_attack_light_x, btn_attack_light_y, btn_size_controls_base, btn_size_controls_base, tex).SetTexInside(atlas.findRegion("icon_attack_light"), scale_icons_in_btns).SetColorInside(color_up).SetColorInsideDown(color_down).SetDownScale(1.2f);
		btn_attack_light.SetColor(1, 1, 1, alpha_up).SetColorDown(color_down);

		btn_block = new ButtonNew(btn_block_x, btn_block_y, btn_size_controls_base, btn_size_controls_base, tex).SetTexInside(atlas.findRegion("icon_block"), scale_icons_in_btns).SetColorInside(color_up).SetColorInsideDown(color_down).SetDownScale(1.2f);
		btn_block.SetColor(1, 1, 1, alpha_up).SetColorDown(color_down);
		btn_block_enabled = color_up;
		btn_block_disabled = new Color(0, 0, 0, alpha_up);
		
		stage_for_controls.addGroup(btn_jump, true);
		stage_for_controls.addGroup(btn_attack_heavy, true);
		stage_for_controls.addGroup(btn_attack_light, true);
		stage_for_controls.addGroup(btn_block, true);
		// This flag hides only the four action buttons; the joystick stays visible.
		if (SavedGameData.disable_on_screen_controls) {
			btn_jump.visible = false; btn_attack_heavy.visible = false; btn_attack_light.visible = false; btn_block.visible = false;
		}
	}
	
	/**
	 * Re-applies the saved customization: each control goes to its default position plus the saved
	 * offset, and its size becomes the base size times the saved scale. For example, jump with
	 * base 100, offset (-50, 10) and scale 1.5 moves from (1700, 20) to (1650, 30) at 150 px
	 * square. quick_select_btns must already exist.
	 */
	public void ResetOnScreenControls() {
		joystick_L.ChangeSize(btn_joystick_x_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x, btn_joystick_y_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale, btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale);

		btn_jump.x = btn_jump_x + game.gh.SAVED_GAME_DATA.cust_jump_off_x;
		btn_jump.y = btn_jump_y + game.gh.SAVED_GAME_DATA.cust_jump_off_y;
		btn_jump.width = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.height = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_jump_scale;
		// Resize is called after width and height change so the button can update its own layout
		// from the new size.
		btn_jump.Resize();
		btn_attack_heavy.x = btn_attack_heavy_x + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x;
		btn_attack_heavy.y = btn_attack_heavy_y + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y;
		btn_attack_heavy.width = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.height = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.Resize();
		btn_attack_light.x = btn_attack_light_x + game.gh.SAVED_GAME_DATA.cust_attack_light_off_x;
		btn_attack_light.y = btn_attack_light_y + game.gh.SAVED_GAME_DATA.cust_attack_light_off_y;
		btn_attack_light.width = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.height = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.Resize();
		btn_block.x = btn_block_x + game.gh.SAVED_GAME_DATA.cust_block_off_x;
		btn_block.y = btn_block_y + game.gh.SAVED_GAME_DATA.cust_block_off_y;
		btn_block.width = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_block_scale;
		btn_block.height = btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_block_scale;
		btn_block.Resize();
		
		// The quick-select buttons are re-laid out last because they are placed from the control
		// positions set above.
		quick_select_btns.UpdateSizeAndPositions();
	}
	
	/**
	 * Shows or hides all on-screen controls together, records the opposite in desktop_mode_ui and
	 * re-applies the saved layout.
	 */
	public void SetOnScreenControlsVisible(boolean new_visible) {
		stage_for_controls.SetVisible(new_visible);
		desktop_mode_ui = !new_visible;
		ResetOnScreenControls();
	}
	
	/**
	 * Creates seven square buttons anchored to the top-left of the stage, one per texture in
	 * le_tex, and keeps references to each by its index.
	 */
	void SetupTopButtons(TextureAtlas atlas) {
		TextureAtlas.AtlasRegion tilemap3 =	atlas.findRegion("lighting");		
		TextureAtlas.AtlasRegion inven =	atlas.findRegion("item_chest");
		TextureAtlas.AtlasRegion armor =	atlas.findRegion("icon_head");
		TextureAtlas.AtlasRegion craft =	atlas.findRegion("icon_crafting");
		TextureAtlas.AtlasRegion quests =	atlas.findRegion("icon_exclamation");
		TextureAtlas.AtlasRegion pause =	atlas.findRegion("icon_pause");
		TextureAtlas.AtlasRegion social =	atlas.findRegion("icon_social");
		TextureAtlas.AtlasRegion rew_ad =	atlas.findRegion("money_pile");
		// Top buttons are 1.25 times the best in-game button size for this screen height.
		float size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT) * 1.25f;
		Color c = new Color(0,0.5f,0,1);
		Color c_black = new Color(0,0,0,1);
		
		TextureRegion[] le_tex = { inven, armor, craft, quests, social, pause, rew_ad,};
		ButtonNew temp_btn = null;
		// Anchor values are fractions of the stage width. With size 100 on a 1000-wide stage,
		// padding is 0.025 and button i starts at 0.025 + 0.11 * i. spacing, 0.075, is passed as
		// the top offset.
		float padding = 0.25f * size / stage.width, spacing = 0.75f * size / stage.width;
		
		// The count of 7 must match the length of le_tex and the index checks below.
		for (int i = 0; i < 7; i++) {
			temp_btn = new ButtonNew(0, 0, size, size, tilemap3);
			temp_btn.SetTexInside(le_tex[i],0.8f);
			stage.addGroup(temp_btn, true);
			temp_btn.SetAnchor(UIElement.Anchor.LEFT,UIElement.Anchor.TOP, padding + (size / stage.width) * i * 1.1f,spacing,size / stage.width,size / stage.height);
			temp_btn.SetDownScale(1.5f);
			temp_btn.SetColorDown(c);temp_btn.SetColor(c_black);			
			LOG.d("GameUI: SetupTopBttons: setu[p buttons with size: " + size + ", actual width/ height:" + temp_btn.width + ", " + temp_btn.height);
		
			// 1st = inventory
			// 2nd = armor
			// 3rd = crafting
			// 4th = quests
			// 5th = social
			// 6th = pause
			// 7th = rewarded ad
			if (i == 0) { btn_inventory = temp_btn; }
			else if (i == 1) { btn_armor = temp_btn; }
			else if (i == 2) { btn_craft = temp_btn; }
			else if (i == 3) { temp_btn.SetColorInside(1, 1, 0, 1); btn_quests = temp_btn; }
			else if (i == 4) { btn_social = temp_btn; }
			else if (i == 5) { btn_pause = temp_btn; btn_pause.SetTexInside(le_tex[i],0.6f); btn_pause.SetDownScale(1.5f); }
			else if (i == 6) { btn_rewarded_ad = temp_btn; }
		} 
		// Keeps the social button's own color so UpdateOwnedQuadFeedback can restore it after
		// blinking.
		social_btn_color_orig = btn_social.color;
		social_btn_color_blinking = TheHinterLandsConstants.COLOR_BTN_GREEN;
	}
		
	/**
	 * Builds the inventory, chest, equipment, crafting, store and dialogue windows around one
	 * shared InventoryContainer. If called again, it keeps the visibility of the inventory, chest
	 * and equipment windows it replaces.
	 */
	public void SetupInventoryCraftingAndExitWindow(TextureAtlas atlas, GameScreen screen) {
		float x_btn = btn_attack_light.x;
		
		if (SavedGameData.disable_on_screen_controls) { x_btn = Game.SCREEN_WIDTH; }
		inventory_container = new InventoryContainer();
		crafting_window_elder = new CraftingWindowElderScrolls(atlas, client, my_char, stage, cam_ui, game, inventory_container);
		
		// INVENTORY AND ARMOR
		// keep the visibility of any previously created windows
		Boolean inventory_was_visible = false, chest_was_visible = false, equip_was_visible = false;
		if (inventory_elder != null) { if (inventory_elder.visible) { inventory_was_visible = true; }} 
		if (inventory_elder_chest != null) { if (inventory_elder_chest.visible) { chest_was_visible = true; }} 
		if (inventory_char_equip != null) { if (inventory_char_equip.visible) { equip_was_visible = true; }} 
		
		// Only the inventory, chest and equipment windows carry their old visibility over; the
		// other windows are created hidden or shown as their own constructors decide.
		inventory_elder = new InventoryElderScrolls(atlas, client, my_char, stage, cam_ui, game,inventory_container);
		inventory_elder.visible = inventory_was_visible;
		
		// The chest-side window is built around a new Chest made from game.gh.eam, not around any
		// chest in the world.
		Chest c = new Chest(game.gh.eam);
		
		inventory_elder_chest = new InventoryElderScrolls(atlas, client, c, stage, cam_ui, game,inventory_container);
		inventory_elder_chest.visible = chest_was_visible;
		
		inventory_char_equip = new InventoryCharacterEquip(atlas, stage, cam_ui, inventory_elder, game, my_char, inventory_container);
		inventory_char_equip.visible = equip_was_visible;
		
		// The two inventories are linked in both directions so each can find the other.
		inventory_elder_chest.SetOtherInventory(inventory_elder);
		inventory_elder.SetOtherInventory(inventory_elder_chest);
		inventory_elder.SetArmorEquipWindow(inventory_char_equip);

		// Created after both inventories and passed to them, since they both call it.
		quick_select_btns = new QuickSelectButtons(cam_ui, stage, game, atlas, this, inventory_container);
		
		inventory_elder.SetQuickSelect(quick_select_btns);
		inventory_char_equip.SetQuickSelect(quick_select_btns);
		
		// Fills the player inventory only after its quick-select link is set, and SetEverything
		// runs last so the container sees every finished window.
		inventory_elder.SetupFromChar(game.gh.eam);
		
		inventory_container.SetEverything(game.gh.eam,inventory_elder,inventory_char_equip,quick_select_btns, client, crafting_window_elder, my_char);
		
		window_pause = new WindowPause(atlas, stage, cam_ui, this, game);
		window_social = new WindowSocialFullScreen(atlas, stage, cam_ui, this, game, screen);
		window_rewarded_ad = new WindowRewardedAd(atlas, stage, cam_ui, this, game);
		window_death = new WindowDeath(atlas, stage, cam_ui, this, game, screen);
		window_timer_ad = new WindowTimerAd(atlas, stage, cam_ui, this, game, screen);
		window_sign = new WindowSign(atlas, stage, cam_ui, this, game, screen);
		
		npc_dialogue_ui = new NPCDialogueUI(stage, atlas, game.gh.localization.font, this, screen.game);
		store_ui = new StoreUI(atlas, client, my_char, stage, cam_ui, game, inventory_container);
	}
	
	/**
	 * If any of the listed windows is open, real stays true and nothing else happens before the
	 * close-all below. Otherwise the open chat box is closed; failing that, the open chat tab is
	 * closed; if neither is open the result is false. Only one of those two closes per call.
	 * Afterwards every window is hidden regardless, and game_screen.state becomes 2, the state in
	 * which Update reads the top buttons. The death window is hidden only after its btn_unlocked
	 * is set.
	 */
	public boolean CloseAllWindows() { // returns false only if no window, chat box or chat tab was open
		boolean real = true;
		Boolean b1 = false;
		if (inventory_char_equip.visible || inventory_elder.visible || inventory_elder_chest.visible || window_pause.visible || window_social.visible || window_rewarded_ad.visible || crafting_window_elder.visible) { 
		} else if (chatbox.visible) { chatbox.SetVisible(b1);
		} else if (chat.tab_chat.open) { chat.tab_chat.SetOpen(b1); } else { real = false; }
		inventory_char_equip.SetVisible(b1);
		inventory_elder.SetVisible(b1);
		inventory_elder_chest.SetVisible(b1);
		window_pause.SetVisible(b1);
		window_rewarded_ad.SetVisible(b1);
		window_social.SetVisible(b1);
		crafting_window_elder.SetVisible(b1);
		game_screen.state = 2;
		black_bg_for_crafting.visible = b1;
		if (window_death.btn_unlocked) {
			window_death.SetVisible(b1);
		}
		window_sign.SetVisible(b1);
		
		return real;
	}
	
	/**
	 * Builds two one-flash popups, a centered death message and the exit and save confirmation
	 * texts with their three buttons.
	 */
	void SetupExitConfAndCenterPopup(TextureAtlas atlas) {
		txt_pop_item_picked_up = new TextPopUp("Picked up item!", 0,0,0,0,1,UISolver.GetMedVisibleFontSize(game.gh.localization.font));
		txt_pop_item_picked_up.flash_count_max = 1;
		txt_pop_item_picked_up.SetVisible(false);
		
		txt_pop_center = new TextPopUp(game.gh.strings.spawn_changed.loc.GetText(), 0, Game.SCREEN_HEIGHT * 0.5f,Game.SCREEN_WIDTH,0,1,UISolver.GetMedVisibleFontSize(game.gh.localization.font));
		txt_pop_center.flash_count_max = 1;
		txt_pop_center.SetVisible(false);
				
		// Finds a font size that fits the death message into full screen height and a quarter of
		// the screen width, so the centered text keeps that size.
		UISolver.FontSizeWidthAndHeight fs = UISolver.GetFontSizeForPXHeightAndWidth(game.gh.localization.font, Game.SCREEN_HEIGHT, Game.SCREEN_WIDTH * 0.25f, game.gh.strings.you_have_died.loc.GetText(), 1, 1);

		txt_center = new com.gardevio.the_hinterlands.ui.Text(game.gh.strings.you_have_died.loc.GetText(),0,Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, 1, fs.font_size);
		txt_center.visible = false;
		
		txt_exit_conf = new com.gardevio.the_hinterlands.ui.Text(game.gh.strings.save_and_exit.loc.GetText(),Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0,1, font_scale_exit_conf);
		txt_saved_conf = new com.gardevio.the_hinterlands.ui.Text(game.gh.strings.saved_plyr_and_wld.loc.GetText(),Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0,1, font_scale_exit_conf);
		
		TextureAtlas.AtlasRegion tilemap2 =	atlas.findRegion("btn_round");
		TextureAtlas.AtlasRegion tex_check =	atlas.findRegion("icon_yes"); 
		TextureAtlas.AtlasRegion tex_x =	atlas.findRegion("icon_no"); 
		TextureAtlas.AtlasRegion tex_save =	atlas.findRegion("icon_save"); 
		
		// Buttons reuse the saved jump size. With size 100 on a 1000 px wide screen, "no" starts
		// at 350, "yes" at 550 and "save" at 450, placed 1.5 button heights below the other two.
		int size = SavedGameData.btn_jump_size;
		float half_size = size * 0.5f;

		btn_exit_no = new Button(Game.SCREEN_WIDTH * 0.5f - half_size - size, Game.SCREEN_HEIGHT * 0.3f, size,size, tilemap2, tilemap2,"",1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_x, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1)); 							
		btn_exit_yes = new Button(Game.SCREEN_WIDTH * 0.5f - half_size + size, Game.SCREEN_HEIGHT * 0.3f, size,size, tilemap2, tilemap2,"",1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_check, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
		btn_exit_save  = new Button(Game.SCREEN_WIDTH * 0.5f - half_size, Game.SCREEN_HEIGHT * 0.3f - btn_exit_no.height * 1.5f, size,size, tilemap2, tilemap2,"",1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_save, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1)); 

		// Keeps the save button on screen when 1.5 heights below the other two would go under
		// zero.
		if (btn_exit_save.y < 0) { btn_exit_save.y = 0; }
	}

	/**
	 * Builds the rest countdown in a black box at the top right. The box is sized from the text at
	 * normal scale; then the text is measured at its pulse maximum and both the text and the box
	 * are shifted so the largest pulse still fits. Ends by hiding the box when timer ads are off.
	 */
	void AddAdTimer() {
		font_size_ad_txt = UISolver.GetMedVisibleFontSize(game.gh.localization.font) * 0.75f;
		font_size_ad_txt_max = font_size_ad_txt;
		// The text is first measured with ": 300s" at the end, three digits wide, so the box is
		// wide enough for any countdown up to that length.
		txt_ad_timer = new Text(game.gh.strings.need_to_rest.loc.GetText() + ": 300s", 0, 100,Game.SCREEN_WIDTH,0,1,font_size_ad_txt_max, game.gh.localization.font);
		txt_ad_timer.GetActualWidthHeight();
		// The padding around the text is three quarters of the measured text height.
		float padding = txt_ad_timer.height_text * 0.75f;

		txt_ad_timer.y = Game.SCREEN_HEIGHT - txt_ad_timer.height_text - padding;
		txt_ad_timer.width = txt_ad_timer.width_text;
		txt_ad_timer.x = Game.SCREEN_WIDTH - txt_ad_timer.width - padding;
		txt_ad_timer.color = Color.WHITE;	

		ad_timer_txt_padding = padding;
		// The box grows by the padding on every side; the text is then given offsets inside it, x
		// = 0 and y = padding, before being added as its child.
		txt_ad_timer_bg = new UIElement(txt_ad_timer.x - ad_timer_txt_padding, txt_ad_timer.y - ad_timer_txt_padding, txt_ad_timer.width_text + ad_timer_txt_padding * 2,txt_ad_timer.height_text + ad_timer_txt_padding * 2, tex_lighting);
		txt_ad_timer_bg.color = new Color(0,0,0,1);	
		
		txt_ad_timer.x = 0;
		txt_ad_timer.y = ad_timer_txt_padding;
		txt_ad_timer.width = txt_ad_timer_bg.width;
		txt_ad_timer_bg.add(txt_ad_timer);
		stage.addGroup(txt_ad_timer_bg, false);
		
		// 90 seconds until the next timer ad
		ad_timer = 90;
		// The countdown text is rebuilt every ticking frame in Update from ad_timer_int.
		txt_ad_timer.text = game.gh.strings.need_to_rest.loc.GetText() + ": " + ad_timer + "s";
		txt_ad_timer.font_scale = font_size_ad_txt;
		
		// measure at the largest blink size to place the text and its background
		font_size_ad_txt_max *= 3.5f;
		// The width is opened to the full screen before measuring so the larger font does not
		// wrap, then narrowed back to the measured text width.
		txt_ad_timer.font_scale = font_size_ad_txt_max;
		txt_ad_timer.width = Game.SCREEN_WIDTH;
		txt_ad_timer.GetActualWidthHeight();
		txt_ad_timer.width = txt_ad_timer.width_text; 
		txt_ad_timer.x -= (txt_ad_timer.width_text * 0.5f) - (txt_ad_timer_bg.width * 0.5f);
		txt_ad_timer.y -= (txt_ad_timer.height_text - txt_ad_timer_bg.height) * 2.5f;
				
		// The box moves left and up so the widened text stays inside it at the top edge of the
		// screen.
		txt_ad_timer_bg.x -= (txt_ad_timer.width * 0.5f - (txt_ad_timer_bg.width - ad_timer_txt_padding * 2.0f));
		txt_ad_timer_bg.y = Game.SCREEN_HEIGHT - txt_ad_timer.height_text - ad_timer_txt_padding;

		// Back to the resting scale; only Update enlarges it while pulsing.
		txt_ad_timer.font_scale = font_size_ad_txt;
		
		// A paid game turns timer ads off for the whole game, which also stops Update from ticking
		// the countdown.
		if (Game.paid) { Game.USING_TIMER_BASED_ADS = false; }
		if (!Game.USING_TIMER_BASED_ADS) { txt_ad_timer_bg.SetVisible(false); }
	}
	/**
	 * Places the potion icons in a row that starts at the inventory button's x, just below the
	 * pause button.
	 */
	void SetupBuffs(TextureAtlas atlas) {
		tex_potion_fall_damage	= atlas.findRegion("bottle_fall_damage");
		tex_potion_health_regen	= atlas.findRegion("bottle_health_fast_regen");
		tex_potion_stone_decr_dam	= atlas.findRegion("bottle_damage_decrease_stone");
		tex_potion_mud_decr_dam	= atlas.findRegion("bottle_damage_decrease_brown");
		tex_potion_mud_inst_dig	= atlas.findRegion("bottle_instant_hit_dirt");
		tex_potion_stone_inst_dig	= atlas.findRegion("bottle_instant_hit_stone");
		tex_potion_flying	= atlas.findRegion("bottle_flying");												
		
		potion_x = btn_inventory.x;
		// Icon height comes from the minimum touchable size; the width keeps the texture's aspect,
		// so a 32 x 64 region at height 100 gives width 50 and spacing 70.
		potion_height = UISolver.GetMinPossibleTouchableSize(0.15f, cam_ui.height);
		potion_width =  potion_height / tex_potion_fall_damage.getRegionHeight() * tex_potion_fall_damage.getRegionWidth();
		potion_spacing = potion_width * 1.4f;
		potion_y = btn_pause.y - potion_height * 1.05f;
	}
	/**
	 * The chat spans vertically from the joystick's middle up to the top of the inventory button;
	 * with GAME_TYPE 0 it is hidden.
	 */
	void SetupChat(TextureAtlas atlas) {
		float btn_y = joystick_L.y + joystick_L.height * 0.5f, btn_height = btn_inventory.y + btn_inventory.height - btn_y;
		chat = new Chat(atlas, stage, btn_y,btn_height, game, my_char, game_screen.player_spine_renderer, client_helper, game_instance, game_screen);
		if (Game.GAME_TYPE == 0) { chat.visible = false; }
		chatbox = new ChatBox(atlas, game_screen.font, stage, this);
	}
	
	/**
	 * The tracking arrow is one best-button size wide and half that tall; TrackPlayer positions
	 * and rotates it.
	 */
	void SetupTrackPlayer(TextureAtlas atlas) {
		float size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		GPS_tracking = new UIElement(0, 0, size, size * 0.5f, atlas.findRegion("icon_up_arrow"));
		stage.add(GPS_tracking);		
	}
	
	public void PlayerDisconnected(PlayerNew player) {
		// stop tracking so doesnt try to draw later
		if (tracking_player != null) {
			// Players are matched by id_byte, so a different object with the same id also clears
			// tracking.
			if (player.id_byte == tracking_player.id_byte) {
				tracking_player = null;
			}
		}		
	}	
	
	/**
	 * Sets the UI-open flag from window visibility, ticks the rest countdown, keeps the controls'
	 * visibility in line with the social window, reads the top buttons in state 2 and updates the
	 * owned-quad blink.
	 */
	public void Update(float delta) {
		if (crafting_window_elder.visible || window_pause.bg.visible || window_social.visible || inventory_char_equip.visible || inventory_elder.visible || store_ui.visible || npc_dialogue_ui.visible || window_rewarded_ad.visible || window_death.visible || window_sign.visible || window_timer_ad.visible ) { 
			// When any window is open the flag becomes UI_OPEN_OTHER; it returns to UI_OPEN_NONE
			// only if this method had set it, and other values are left as they are.
			my_char.UI_open_type = PlayerNew.UI_OPEN_OTHER; 
		} else if (my_char.UI_open_type == PlayerNew.UI_OPEN_OTHER) { my_char.UI_open_type = PlayerNew.UI_OPEN_NONE; }
		
		if (Game.USING_TIMER_BASED_ADS) {
			// With 12.3 s left and a delta of 0.016, the timer drops to 12.284 and the display
			// shows 12.
			if (my_char.UI_open_type == PlayerNew.UI_OPEN_NONE) { // only tick the timer when no UI window is open
				ad_timer = ad_timer - delta;
				ad_timer_int = (int)ad_timer;				
				
				txt_ad_timer.color = Color.WHITE;
				// Below 10 the text turns yellow and pulses between the base and maximum scale at
				// 2 units per second; below 5 it turns red at 5 units per second. At 2 units per
				// second a 0.016 s frame adds 0.032 to the scale.
				if (ad_timer_int < 10) {
					float blink_speed = ad_timer_blink_speed_slowest;
					Color c_to_use = Color.WHITE;
					if (ad_timer_int < 5) { c_to_use = ad_timer_color_red; blink_speed = ad_timer_blink_speed_fastest; } // red and faster
					else if (ad_timer_int < 10) { c_to_use = ad_timer_color_yellow; } // yellow
					txt_ad_timer.color = c_to_use;
					if (ad_timer_growing) {
						txt_ad_timer.font_scale += blink_speed * delta;
						if (txt_ad_timer.font_scale > font_size_ad_txt_max) { 
							ad_timer_growing = false; 
							txt_ad_timer.font_scale = font_size_ad_txt_max;  
						}
					} else { 
						txt_ad_timer.font_scale -= blink_speed * delta;
						if (txt_ad_timer.font_scale < font_size_ad_txt) { 
							ad_timer_growing = true; 
							txt_ad_timer.font_scale = font_size_ad_txt; 
						} 
					}
				} else { txt_ad_timer.font_scale = font_size_ad_txt; }
				// On reaching zero the countdown restarts from 90 and the timer-ad window opens;
				// the text drawn this frame still shows the value truncated before the reset.
				if (ad_timer < 1) {
					ad_timer = 90;// reset
					txt_ad_timer.color = Color.WHITE;
					txt_ad_timer.font_scale = font_size_ad_txt;
					window_timer_ad.SetVisible(true);
				}
				
				txt_ad_timer.text = game.gh.strings.need_to_rest.loc.GetText() + ": " + ad_timer_int + "s";
			}
		}
		
		// The social window takes the full screen, so the controls are hidden while it is open and
		// restored to the saved setting when it closes.
		if (window_social.visible) { 
			if (stage_for_controls.visible) {
				SetOnScreenControlsVisible(false); 
			}
		} else {
			// desktop_mode_ui is the inverse of current visibility, so equality here means the
			// visibility differs from the saved setting and must be restored.
			if (desktop_mode_ui == SavedGameData.controls_on_screen) { 
				SetOnScreenControlsVisible(SavedGameData.controls_on_screen); 
			}
		}
	
		// An else-if chain, so at most one top button acts per frame, in this order. Inventory,
		// armor and social toggle their windows, while crafting, pause and rewarded ad only open
		// theirs.
		if (game_screen.state == 2) {
			if (btn_inventory.Clicked(true)) { 
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_INVENTORY);
				inventory_elder.SetVisible(!inventory_elder.visible);
			} else if (btn_craft.Clicked(true)) { 
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_CRAFTING);
				crafting_window_elder.SetVisible(true);
			} else if (btn_armor.Clicked(true)) { 
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_CHARACTER);
				inventory_char_equip.SetVisible(!inventory_char_equip.visible);
			} else if (btn_pause.Clicked()) {
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_PAUSED);
				window_pause.SetVisible(true);
			} else if (btn_social.Clicked()) { 
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_SOCIAL);
				window_social.SetVisible(!window_social.visible); 
			} else if (btn_quests.Clicked()) {
				// The quests button only records the page view.
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_QUESTS);
			} else if (btn_rewarded_ad.Clicked()) {
				Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_REWARDED_AD);
				window_rewarded_ad.SetVisible(true);
			} 
			UpdatePlayButtons(delta);
		}
		// Runs outside the state check so the blink finishes even while windows are open.
		UpdateOwnedQuadFeedback(delta);
	}
	
	/**
	 * Blinks the social button after an owned-quad warning. The timer adds delta until it passes
	 * 2.5 s, then the original color and all blink state are reset. Until then the color swaps
	 * each time blink_timer passes 0.5 s.
	 */
	public void UpdateOwnedQuadFeedback(float delta) {
		if (mined_on_owned_area) {
			owned_area_timer = owned_area_timer + delta;
			if (owned_area_timer > owned_area_delay) {
				mined_on_owned_area = false;
				owned_area_timer = 0.0f;
				btn_social.color = social_btn_color_orig; blink_is_alt_color = false;
				blink_timer = 0;
			} else {
				blink_timer += delta;
				if (blink_timer > blink_delay) {
					blink_timer = 0;
					blink_is_alt_color = !blink_is_alt_color;
					if (blink_is_alt_color) { btn_social.color = social_btn_color_blinking; }
					else { btn_social.color = social_btn_color_orig; }
				}
			}
		}
	}
		
	/**
	 * Hides the control layer and returns whenever any UI is open. Otherwise the light attack wins
	 * over the heavy attack, and holding block suppresses both. The block button is passed to
	 * Block or UnBlock every frame so the player can recolor it.
	 */
	public void UpdatePlayButtons(float delta) {
		if (my_char.UI_open_type == PlayerNew.UI_OPEN_NONE) {
			stage_for_controls.visible = true;
		} else {
			stage_for_controls.visible = false;
			return;
		}
		// The joystick is re-enabled every frame in which no UI is open.
		joystick_L.disabled = false;
	
		if (btn_attack_light.Clicked() && !btn_block.down) {	
			my_char.AttackLight();	
		} else if (btn_attack_heavy.Clicked() && !btn_block.down) {	
			my_char.AttackHeavy();		
		} else if (btn_block.down) {
			my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, delta, 0, 0); 
		} else {
			my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, delta, 0, 0); 
		}
	}
	
	/**
	 * Draws the center popups and the buff icons and their numbers with the game screen batcher.
	 * TrackPlayer only places the arrow, which the stage draws because it was added to it.
	 */
	public void RenderBeforeStage(float delta) {
		if (txt_pop_center.visible) { txt_pop_center.Render(game_screen.batcher, game_screen.font, delta, true); }
		if (txt_center.visible) { txt_center.Render(game_screen.batcher, game_screen.font, delta, true); } 
		DrawBuffs(delta, game_screen.batcher);
		DrawBuffsTexts(delta, game_screen.batcher, game_screen.font);
		TrackPlayer();
	}
	
	/**
	 * World-space drawing: the cursor line, the item-placement grid and the names and damage
	 * numbers, all only when the world interaction UI exists, plus the owned-quad grid.
	 */
	public void RenderInGameMatrix(float delta) {
		if (game_screen.interact_with_world_UI != null) {
			DrawCursorOffset(delta);
			if (game_screen.interact_with_world_UI.placing_item) {
				// One tile per cell of the valid-area grid, offset from the bottom-left tile. Cell
				// (2, 1) is drawn two tile widths right and one tile width up; valid cells are
				// white and blocked ones dark red.
				for (int x_placing = 0; x_placing < game_screen.interact_with_world_UI.placing_item_valid_area.length; x_placing++) {
					for (int y_placing = 0; y_placing < game_screen.interact_with_world_UI.placing_item_valid_area[0].length; y_placing++) {
						if (game_screen.interact_with_world_UI.placing_item_valid_area[x_placing][y_placing]) { 
							game_screen.batcher.setColor(1, 1, 1, 1);
						} else {
							game_screen.batcher.setColor(0.8f, 0, 0, 1);
						}
						game_screen.batcher.draw(game_screen.interact_with_world_UI.cursor.tex, game_screen.interact_with_world_UI.placing_item_bottom_left_tile.x + TheHinterLandsConstants.GetTileWidth() * x_placing, game_screen.interact_with_world_UI.placing_item_bottom_left_tile.y + TheHinterLandsConstants.GetTileWidth() * y_placing, TheHinterLandsConstants.GetTileWidth(), TheHinterLandsConstants.GetTileHeight());
					}
				}
				// Restores white so later draws are not tinted by the last cell.
				game_screen.batcher.setColor(1, 1, 1, 1);
			}
			DrawTextGame(delta, game_screen.camera_follow.camera);
		}
		
		DrawOwnedQuadsDebug();
	}
	
	/**
	 * Outlines the owned quads that overlap the camera: green when this client may edit them, red
	 * otherwise. It runs while the social window's debug toggle is on or during an owned-area
	 * warning.
	 */
	public void DrawOwnedQuadsDebug() {
		if (window_social.drawing_debug_in_world || mined_on_owned_area) {
			float thickness_line = TheHinterLandsConstants.GetTileHeight() * 8;
			
			Color owned_by_me = new Color(0, 0.8f, 0, 0.5f);
			Color owned_by_other = new Color(0.8f, 0, 0, 0.5f);
			Color color;
			
			// The loops run from the camera's bottom-left index to its top-right index inclusive.
			Vector2Int bottom_left_index_2d = Constants.Get2dIndexPosFromPx(game_screen.camera_follow.x, game_screen.camera_follow.y, game_instance.world.biome_current.quads_owned_width, game_instance.world.biome_current.quads_owned_height);
			Vector2Int top_right_index_2d = Constants.Get2dIndexPosFromPx(game_screen.camera_follow.x + game_screen.camera_follow.width, game_screen.camera_follow.y + game_screen.camera_follow.height, game_instance.world.biome_current.quads_owned_width, game_instance.world.biome_current.quads_owned_height);

			for (int x = bottom_left_index_2d.x; x < top_right_index_2d.x + 1; x++) {
				for (int y = bottom_left_index_2d.y; y < top_right_index_2d.y + 1; y++) {
					// Indices from the camera corners can fall outside the array near the world
					// edges, so each one is range-checked before the lookup.
					if (x >= 0 && y >= 0 && x <= game_instance.world.biome_current.quads_owned_array.length - 1 && y <= game_instance.world.biome_current.quads_owned_array[0].length - 1) {
						OwnedQuad bush_quad = game_instance.world.biome_current.quads_owned_array[x][y];
						// Only quads whose owner_info is 2 are outlined.
						if (bush_quad.owner_info == 2) {
							if (bush_quad.client_can_edit) {
								color = owned_by_me;
							} else {
								color = owned_by_other;
							}
							Constants.DrawGrid((int)bush_quad.x, (int)bush_quad.y, (int)(bush_quad.width), (int)(bush_quad.height), 4.0f, game_screen.batcher, Color.WHITE, tex_lighting, thickness_line, color, game_screen.camera_follow);
						}
					}
				}
			}
		}				
	}
	
	
	/**
	 * Draws a line from the cursor toward the current touch when the offset cursor is on, no pinch
	 * is in progress and the cursor is visible. It turns both red when the tile is out of reach.
	 */
	public void DrawCursorOffset(float delta) {
		if (game_screen.interact_with_world_UI.cursor_using_offset && !game_screen.camera_follow.pinching && game_screen.interact_with_world_UI.cursor_visible) {
			if (!game_screen.interact_with_world_UI.tile_within_reach) { game_screen.interact_with_world_UI.cursor.color.set(0.8f, 0,0,1); game_screen.batcher.setColor(0.8f, 0,0,1); }
			
			// atan2 receives the x difference first, so the angle is measured from the vertical
			// axis; this matches the line sprite, whose length runs along its height
			// (cursor_distance).
			float angle = -(float)Math.toDegrees(Math.atan2(game_screen.interact_with_world_UI.cursor.x + game_screen.interact_with_world_UI.cursor.width * 0.5f - game_screen.interact_with_world_UI.cursor_curr_pos.x, game_screen.interact_with_world_UI.cursor.y + game_screen.interact_with_world_UI.cursor.height * 0.5f - game_screen.interact_with_world_UI.cursor_curr_pos.y)) + 180;		
						
			game_screen.interact_with_world_UI.cursor_corner.x = game_screen.interact_with_world_UI.cursor_curr_pos.x;
			
			game_screen.batcher.draw(game_screen.interact_with_world_UI.cursor_corner.tex, game_screen.interact_with_world_UI.cursor.x, game_screen.interact_with_world_UI.cursor.y, game_screen.interact_with_world_UI.cursor.width * 0.5f, game_screen.interact_with_world_UI.cursor.height * 0.5f, game_screen.interact_with_world_UI.cursor_corner.width, game_screen.interact_with_world_UI.cursor_distance, 1, 1, angle, true);
			
			game_screen.interact_with_world_UI.cursor.RenderRegion(game_screen.batcher);
			
			// Resets both the cursor and batch colors to white whether or not the red tint was
			// applied.
			game_screen.interact_with_world_UI.cursor.color.set(1, 1,1,1); game_screen.batcher.setColor(1, 1, 1, 1);
		}
	}
	/**
	 * Saves the character and settings, adds session minutes, submits both leaderboards and, on
	 * the host, saves the world. It then fades the screen and posts the confirmation to chat.
	 */
	public void SaveGame(boolean with_game) {
		game_screen.game_instance.auto_save_timer = 0;
		
		game.gh.SAVED_GAME_DATA.SaveExistingCharacter(my_char, game.gh.eam);
		// The session time is added in minutes and truncated: 30 saved minutes plus 150 s played
		// gives (int)32.5 = 32.
		SavedGameData.leader_minutes_played = (int)(SavedGameData.leader_minutes_played + game_instance.time_played_seconds / 60.0f);
		LOG.d("ClientScreenUI: leader_minutes_played: " + SavedGameData.leader_minutes_played + ", cs.time_played_seconds: " + game_instance.time_played_seconds);
		game.gh.SAVED_GAME_DATA.SaveSavedGameData();

		Game.ainterface.SubmitLeaderBoards(0, SavedGameData.leader_enemies_killed);
		Game.ainterface.SubmitLeaderBoards(1, SavedGameData.leader_minutes_played);
		// Only the host holds the server game, so only it writes the world and resets that
		// instance's auto-save timer.
		if (Game.IS_HOST) {
			LOG.d("GameUI: SaveGame: saving game instance world: " + game_screen.server_game.game_instance.world.name);
			game_screen.server_game.game_instance.auto_save_timer = 0;
			game.gh.SAVED_GAME_DATA.SaveExistingWorld(game_screen.server_game.game_instance.world);
		}
		
		game_screen.FadeIn(0, 0, 0, 0.8f, 0, 5, 2);
		txt_saved_conf.text = game.gh.strings.saved_plyr_and_wld.loc.GetText();
		saved_show = true;
		saved_show_timer = 0;
		// The confirmation goes to chat with sender id -2.
		chat.IN_Text2(game.gh.strings.saved_plyr_and_wld.loc.GetText(), (byte) -2, game_instance.players);
	}
	/**
	 * Saves the same data as SaveGame without the fade. Saving happens before ShutDownAllThreads
	 * so the server game is still there when the world is written. It then requests an
	 * interstitial and loads screen 1.
	 */
	public void ExitGame() {
		Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_EXIT_GAME);
		game.gh.SAVED_GAME_DATA.SaveExistingCharacter(my_char, game.gh.eam);
		if (Game.IS_HOST) {
			LOG.d("GameUI: SaveGame: saving game instance world: " + game_screen.server_game.game_instance.world.name);
			game.gh.SAVED_GAME_DATA.SaveExistingWorld(game_screen.server_game.game_instance.world);
		}
		SavedGameData.leader_minutes_played = (int)(SavedGameData.leader_minutes_played + game_instance.time_played_seconds / 60.0f);
		LOG.d("ClientScreenUI: leader_minutes_played: " + SavedGameData.leader_minutes_played + ", cs.time_played_seconds: " + game_instance.time_played_seconds);
		game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		Game.ainterface.SubmitLeaderBoards(0, SavedGameData.leader_enemies_killed);
		Game.ainterface.SubmitLeaderBoards(1, SavedGameData.leader_minutes_played);
		ShutDownAllThreads();
		Game.RequestInterstitial = true;
		game.SetScreenToLoad(1);		
	}
	/**
	 * Disposes the server game first when hosting, then the client.
	 */
	public void ShutDownAllThreads() {
		if (Game.IS_HOST) {
			game_screen.server_game.Dispose();
		}
		game_screen.client.Dispose();
	}
		
	/**
	 * Cycles the setting -1, 0, 1, 2 and back to -1, then applies it.
	 */
	public void ChangeCursorOffset() {
		SavedGameData.cursor_offset++;
		if (SavedGameData.cursor_offset > 2) { SavedGameData.cursor_offset = -1; }
		SetCursorOffsetSettingString();
	}
	
	/**
	 * -1 turns the offset cursor off; 0, 1 and 2 turn it on with a maximum offset of 0.4, 0.8 or
	 * 1.2 inches. The cursor is then reset for the current camera zoom.
	 */
	public void SetCursorOffsetSettingString() {
		game_screen.interact_with_world_UI.cursor_using_offset = true; 
		if (SavedGameData.cursor_offset == -1) { 
			game_screen.interact_with_world_UI.cursor_using_offset = false; 
		} else if (SavedGameData.cursor_offset == 0) { game_screen.interact_with_world_UI.cursor_max_offset_inches = 0.4f; }
		else if (SavedGameData.cursor_offset == 1) { game_screen.interact_with_world_UI.cursor_max_offset_inches = 0.8f; }
		else if (SavedGameData.cursor_offset == 2) { game_screen.interact_with_world_UI.cursor_max_offset_inches = 1.2f; }
		game_screen.interact_with_world_UI.ResetCursorOffset(game_screen.camera_follow.zoom);
	}
	
	/**
	 * Damage texts use 1.5 times the smallest readable font size.
	 */
	public void AddDamageText(float x, float y, String txt, Boolean crit) {
		txt_damages.add(new TextDamage(""+txt,x,y, crit, font_size_min_visible * 1.5f));
	}
	
	/**
	 * Draws the name of every player except this client's own and of every NPC in the current
	 * biome, then the damage numbers and the pick-up popup.
	 */
	public void DrawTextGame(float delta,Camera cam) {
		for (int i = 0; i < game_instance.players.size(); i++) {
			if (game_instance.players.get(i).id_byte != game_screen.my_char.id_byte) {
				float pos_x_to_use = game_instance.players.get(i).x;
				// GetXWrapped is given this client's x and the other's x, so names are drawn near
				// the position this client's camera sees across the world's wrap.
				float wrappedX = WorldNew.GetXWrapped(game_screen.my_char.x, pos_x_to_use);	
				game_instance.players.get(i).txt_pop_name.x = wrappedX - game_instance.players.get(i).txt_pop_name.width * 0.25f;
				// Names sit 40 units plus the font scale above the top of the character.
				game_instance.players.get(i).txt_pop_name.y = game_instance.players.get(i).y + game_instance.players.get(i).height + 40 + game_instance.players.get(i).txt_pop_name.font_scale;
				game_instance.players.get(i).txt_pop_name.Render(game_screen.batcher, game_screen.font, delta, true);
			}
		}			
		for (int i = 0; i < game_instance.world.biome_current.npcs.size(); i++) {
			float pos_x_to_use = game_instance.world.biome_current.npcs.get(i).x;
			float wrappedX = WorldNew.GetXWrapped(game_screen.my_char.x, pos_x_to_use);			
			// NPC names are set visible every frame before drawing.
			game_instance.world.biome_current.npcs.get(i).txt_pop_name.SetVisible(true); // force drawing
			game_instance.world.biome_current.npcs.get(i).txt_pop_name.x = wrappedX - game_instance.world.biome_current.npcs.get(i).txt_pop_name.width * 0.25f;
			game_instance.world.biome_current.npcs.get(i).txt_pop_name.y = game_instance.world.biome_current.npcs.get(i).y + game_instance.world.biome_current.npcs.get(i).height + 40 + game_instance.world.biome_current.npcs.get(i).txt_pop_name.font_scale;
			game_instance.world.biome_current.npcs.get(i).txt_pop_name.Render(game_screen.batcher, game_screen.font, delta, false);
		}			

		// Walks backward so removing an entry does not skip the next one.
		for (int i = txt_damages.size()-1; i > -1; i--) {
			txt_damages.get(i).Render(game_screen.batcher, game_screen.font, delta, true);				
			if (!txt_damages.get(i).visible) {
				txt_damages.remove(i);
			}
		}

		if (txt_pop_item_picked_up.visible) {
			// The pick-up popup follows the player, one tile height below their y.
			txt_pop_item_picked_up.x = my_char.x; 
			txt_pop_item_picked_up.y = my_char.y - TheHinterLandsConstants.GetTileHeight();
			txt_pop_item_picked_up.Render(game_screen.batcher, game_screen.font, delta, true);
		}
	}

	/**
	 * Shows a message in the center text without blinking.
	 */
	public void SetTextCenter(String txt_cent) {
		txt_center.SetText(txt_cent, game.gh.localization.font);
		txt_center.SetVisible(true);
		txt_center.blink_on = false;
	}
	
	
	/**
	 * Draws an icon for each active potion in its slot. The slot index counts only active potions,
	 * so with potion_x 50 and spacing 70 the third active potion lands at x = 190. Every potion
	 * blinks near expiry through the one shared potion_blink_on flag.
	 */
	public void DrawBuffs(float delta,SpriteBatch batcher) {
		int potion_num = 0;
		if (my_char.potion_active_fall_damage) {
			// Blinks once the time left drops below potion_blink_time_left: with a duration of 60,
			// 55 elapsed and a threshold of 10, the 5 s left qualifies.
			if (my_char.potion_active_time_fall_damage - my_char.potion_timer_fall_damage < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_fall_damage += delta;
				if (my_char.potion_blink_timer_fall_damage > my_char.potion_blink_delay) {
					// Each potion has its own blink timer but all of them flip the same
					// potion_blink_on flag.
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_fall_damage = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			// The color is reset to white after each icon so a blink tint does not carry over to
			// the next one.
			batcher.draw(tex_potion_fall_damage, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);							
			potion_num++;
		}
		if (my_char.potion_active_health_regen) {
			if (my_char.potion_active_time_health_regen - my_char.potion_timer_health_regen < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_health_regen += delta;
				if (my_char.potion_blink_timer_health_regen > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_health_regen = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_health_regen, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
			potion_num++;
		}
		if (my_char.potion_active_stone_decr_dam) {
			if (my_char.potion_active_time_stone_decr_dam - my_char.potion_timer_stone_decr_dam < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_stone_decr_dam += delta;
				if (my_char.potion_blink_timer_stone_decr_dam > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_stone_decr_dam = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_stone_decr_dam, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
			potion_num++;
		}
		if (my_char.potion_active_mud_decr_dam) {
			if (my_char.potion_active_time_mud_decr_dam - my_char.potion_timer_mud_decr_dam < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_mud_decr_dam += delta;
				if (my_char.potion_blink_timer_mud_decr_dam > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_mud_decr_dam = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_mud_decr_dam, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
			potion_num++;
		}
		if (my_char.potion_active_stone_inst_dig) {
			if (my_char.potion_active_time_stone_inst_dig - my_char.potion_timer_stone_inst_dig < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_stone_inst_dig += delta;
				if (my_char.potion_blink_timer_stone_inst_dig > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_stone_inst_dig = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_stone_inst_dig, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
			potion_num++;
		}
		if (my_char.potion_active_mud_inst_dig) {
			if (my_char.potion_active_time_mud_inst_dig - my_char.potion_timer_mud_inst_dig < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_mud_inst_dig += delta;
				if (my_char.potion_blink_timer_mud_inst_dig > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_mud_inst_dig = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_mud_inst_dig, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
			potion_num++;
		}
		if (my_char.potion_active_flying) {
			if (my_char.potion_active_time_flying - my_char.potion_timer_flying < my_char.potion_blink_time_left) {
				my_char.potion_blink_timer_flying += delta;
				if (my_char.potion_blink_timer_flying > my_char.potion_blink_delay) {
					my_char.potion_blink_on = !my_char.potion_blink_on;
					my_char.potion_blink_timer_flying = 0;
				}
				if (my_char.potion_blink_on) {
					batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
				}
			}
			batcher.draw(tex_potion_flying, potion_x + potion_spacing * potion_num, potion_y,potion_width,potion_height);
			batcher.setColor(1, 1, 1, 1);
		}		
	}
	/**
	 * Writes each active potion's remaining whole seconds over its icon slot, in the same order as
	 * DrawBuffs.
	 */
	public void DrawBuffsTexts(float delta,SpriteBatch batcher, FontRef font)
	{		
		potion_txt_y = potion_y;
		if (font_size_buffs  == null) { font_size_buffs = UISolver.GetFontSizeForPXHeightAndWidth(game.gh.localization.font, potion_height,potion_width, "689", 1, Text.WRAPPED); }
		int potion_num = 0;
		if (my_char.potion_active_fall_damage) {
			// The cast truncates the remaining time, so 12.7 s shows as 12.
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_fall_damage - my_char.potion_timer_fall_damage))),potion_x, potion_txt_y);
			potion_num = 1;
		}
		if (my_char.potion_active_health_regen) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_health_regen - my_char.potion_timer_health_regen))),potion_x + potion_spacing * potion_num, potion_txt_y);
			potion_num++;
		}
		if (my_char.potion_active_stone_decr_dam) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_stone_decr_dam - my_char.potion_timer_stone_decr_dam))),potion_x + potion_spacing * potion_num, potion_txt_y);
			potion_num++;
		}
		if (my_char.potion_active_mud_decr_dam) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_mud_decr_dam - my_char.potion_timer_mud_decr_dam))),potion_x + potion_spacing * potion_num, potion_txt_y);
			potion_num++;
		}
		if (my_char.potion_active_stone_inst_dig) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_stone_inst_dig - my_char.potion_timer_stone_inst_dig))),potion_x + potion_spacing * potion_num, potion_txt_y);
			potion_num++;
		}
		if (my_char.potion_active_mud_inst_dig) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_mud_inst_dig - my_char.potion_timer_mud_inst_dig ))),potion_x + potion_spacing * potion_num, potion_txt_y);
			potion_num++;
		}
		if (my_char.potion_active_flying) {
			font.draw(batcher, ""+(((int)(my_char.potion_active_time_flying - my_char.potion_timer_flying ))),potion_x + potion_spacing * potion_num, potion_txt_y);
		}
		// Resets the font scale to 1 after the buff numbers.
		font.setScale(1.0f);
	}	
	
	/**
	 * Positions the arrow toward the tracked player. It picks the nearer copy of the target's x
	 * across the world wrap, then chooses the placement by where that point lies relative to the
	 * camera.
	 */
	public void TrackPlayer() {
		if (tracking_player != null) {
			GPS_tracking.visible = true;
			float pos_x_to_use = tracking_player.x + tracking_player.width * 0.5f;
			float pos_y_to_use = tracking_player.y + tracking_player.height * 1.6f;
			float possible_wrapped = 0;
			// Example with a world 1000 wide: this player at 900 and the target at 50 gives a
			// wrapped 1050; 150 is less than 850, so 1050 is used.
			if (my_char.x > (World_2015_07_26.WIDTH_PX * 0.5f)) {
				possible_wrapped = pos_x_to_use + World_2015_07_26.WIDTH_PX;
				if (possible_wrapped - my_char.x < my_char.x - pos_x_to_use) {
					pos_x_to_use = possible_wrapped;
				}
			} else {
				possible_wrapped = pos_x_to_use - World_2015_07_26.WIDTH_PX;
				if (my_char.x - possible_wrapped < pos_x_to_use - my_char.x) {
					pos_x_to_use = possible_wrapped;
				}				
			}

			// Inside the view the arrow points down at the target's projected screen position.
			if (game_screen.camera_follow.contains(pos_x_to_use, pos_y_to_use))	 {
				GPS_tracking.angle = 180;
				Vector3 pp = game_screen.camera_follow.camera.project(new Vector3(pos_x_to_use, pos_y_to_use, 0));
				GPS_tracking.x = pp.x - GPS_tracking.width * 0.5f;
				GPS_tracking.y = pp.y;
			} else if (pos_x_to_use > game_screen.camera_follow.x && pos_x_to_use < (game_screen.camera_follow.x + game_screen.camera_follow.width)) {
				if (pos_y_to_use > (game_screen.camera_follow.y + game_screen.camera_follow.height)) { // top of screen
					GPS_tracking.angle = 0;
					Vector3 pp = game_screen.camera_follow.camera.project(new Vector3(pos_x_to_use, pos_y_to_use, 0));
					GPS_tracking.x = pp.x - GPS_tracking.width * 0.5f;
					GPS_tracking.y = cam_ui.height - GPS_tracking.height;
				} else if (pos_y_to_use < (game_screen.camera_follow.y)) { // lower y (bottom of screen)
					GPS_tracking.angle = 180;
					Vector3 pp = game_screen.camera_follow.camera.project(new Vector3(pos_x_to_use, pos_y_to_use, 0));
					GPS_tracking.x = pp.x - GPS_tracking.width * 0.5f;
					GPS_tracking.y = 0;
				}
			} else if (pos_y_to_use > game_screen.camera_follow.y && pos_y_to_use < (game_screen.camera_follow.y + game_screen.camera_follow.height)) {
				if (pos_x_to_use > (game_screen.camera_follow.x + game_screen.camera_follow.width)) {
					GPS_tracking.angle = -90;
					Vector3 pp = game_screen.camera_follow.camera.project(new Vector3(pos_x_to_use, pos_y_to_use, 0));
					GPS_tracking.x = cam_ui.width - GPS_tracking.width;
					GPS_tracking.y = pp.y - GPS_tracking.height * 0.5f;
				} else if (pos_x_to_use < (game_screen.camera_follow.x)) {
					GPS_tracking.angle = 90;
					Vector3 pp = game_screen.camera_follow.camera.project(new Vector3(pos_x_to_use, pos_y_to_use, 0));
					GPS_tracking.x = -GPS_tracking.height * 0.5f;
					GPS_tracking.y = pp.y - GPS_tracking.height * 0.5f;
				}
			} else if (pos_y_to_use > game_screen.camera_follow.y) {
				if (pos_x_to_use > (game_screen.camera_follow.x + game_screen.camera_follow.width)) {
					GPS_tracking.x = cam_ui.width - GPS_tracking.width + GPS_tracking.height * 0.5f;
					GPS_tracking.y = cam_ui.height - GPS_tracking.height;
					GPS_tracking.angle = -45;
				} else {
					GPS_tracking.x = -GPS_tracking.height * 0.5f;
					GPS_tracking.y = cam_ui.height - GPS_tracking.height;
					GPS_tracking.angle = 45;
				}
			} else {
				if (pos_x_to_use > (game_screen.camera_follow.x + game_screen.camera_follow.width)) {
					GPS_tracking.x = cam_ui.width - GPS_tracking.width + GPS_tracking.height * 0.5f;
					GPS_tracking.y = 0;
					GPS_tracking.angle = -135;
				} else {
					GPS_tracking.x = -GPS_tracking.height * 0.5f;
					GPS_tracking.y = 0;
					GPS_tracking.angle = 135;
				}
			}
		} else {
			GPS_tracking.visible = false;
		}
	}

	/**
	 * Shows the owner's name and time until expiry in the center popup, and restarts the
	 * social-button blink and owned-quad outlines. A null quad is only logged.
	 */
	public void TriedInteractingWithOwnedQuad(OwnedQuad owned_quad) {
		if (owned_quad != null) {
			txt_pop_center.SetTextFlashStartKeepFromFading(game.gh.strings.quad_owned_by.loc.GetText() + ": " + owned_quad.owner_name + " " + "(" + Constants.GetHoursAndMinsFromMins(owned_quad.minutes_till_expired_per_owner) + ")");
			mined_on_owned_area = true;
			owned_area_timer = 0;
		} else {
			LOG.d("GameUI: TriedInteractingWithOwnedQuad: quad is null, should be wrapping around world");
		}
	}
	
	/**
	 * Hands the sign and edit permission to the sign window.
	 */
	public void OpenSign(Sign sign, boolean can_edit_text) {
		LOG.d("GameUI: Open sign: opening sign, can edit: " + can_edit_text + ", text: " + sign.text);
		window_sign.OpenSign(sign, can_edit_text);		
	}
	
	/**
	 * Does nothing; drawing is done by RenderBeforeStage, RenderInGameMatrix and the stage.
	 */
	public void Render(float delta) {
	}
	
}
