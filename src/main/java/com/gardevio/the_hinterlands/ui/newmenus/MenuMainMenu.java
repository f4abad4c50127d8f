/*
 * Builds and runs the game's main menu: side buttons for help, settings, mods and outside links, a
 * language selector, a version label, Google Play buttons, and a multiplayer/singleplayer pair
 * that each slide open to show survival and creative buttons. CreateMenu_Main must run once before
 * Update, since it creates every button and calls SetupGplayLogin, which needs all_menus from the
 * constructor. Each frame Update polls clicks, starts tweens on a shared TweenManager, and
 * advances them. The flags multi_open and single_open track which group is expanded.
 * ResetBtnPositions collapses both groups before leaving for the character-select screen.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuMainMenu extends Menu {

	/**
	 * Used to switch to the settings, mods and character-select screens in response to clicks.
	 */
	AllMenus.ScreenChanger screen_changer;
	/**
	 * Runs every slide animation. Update reads its running-tween count to block new single/multi
	 * clicks until the current slides finish.
	 */
	TweenManager manager;
	
	/**
	 * Offsets of the singleplayer button from btn_multiplayer.y: at rest it sits one row (1.1
	 * button heights) below, and it is pushed down three rows while the multiplayer group is open.
	 */
	float btn_single_orig;
	float btn_single_down;
	
	ButtonNew btn_multi_survival;
	/**
	 * The multi offsets are relative to btn_multiplayer.y, while the single sub-button offsets are
	 * relative to btn_multiplayer.y + btn_single_orig. The orig offsets are 0, so a collapsed
	 * sub-button sits behind its parent.
	 */
	float btn_multi_survival_orig;
	float btn_multi_survival_down;
	
	ButtonNew btn_multi_creative;
	float btn_multi_creative_orig;
	float btn_multi_creative_down;
	
	ButtonNew btn_single_survival;
	float btn_single_survival_orig;
	float btn_single_survival_down;
	
	ButtonNew btn_single_creative;
	float btn_single_creative_orig;
	float btn_single_creative_down;
	
	ButtonNew btn_wiki;
	ButtonNew btn_settings;
	ButtonNew btn_mods;
	ButtonNew btn_website;
	ButtonNew btn_facebook;
	ButtonNew btn_multiplayer;
	ButtonNew btn_singleplayer;
	ButtonNew btn_new_game;
	
	Localization.LocalizationUIElement localizationUI;
	
	/**
	 * Set in pairs by Update so that at most one group is open. ResetBtnPositions clears both.
	 */
	Boolean multi_open = false;
	Boolean single_open = false;
	
	/**
	 * Length of each slide, and also the delay before the second phase when one group closes while
	 * the other opens. It is in the same units as the delta given to manager.update.
	 */
	float tween_speed = .25f;
	
	ButtonNew btn_g_play_signin;
	ButtonNew btn_g_play_achiev;
	ButtonNew btn_g_play_leaderb;
	
	/**
	 * Compartment holding everything except the language selector, so the whole group can be
	 * disabled while the selector is open.
	 */
	UIElement menu_main_no_localization;
	
	AllMenus all_menus;
	
	public MenuMainMenu() { }
	
	/**
	 * Needs all_menus for the sizes, textures, colours and localized strings that CreateMenu_Main
	 * reads.
	 */
	public MenuMainMenu(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x, y, width, height);
		this.screen_changer = screen_changer;
		manager = new TweenManager();
		// Lets Tween.to animate ButtonNew instances through the UIElement accessor. Without it the
		// Tween.to calls in Update would have no accessor for these targets.
		Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());
		this.all_menus = all_menus;
	}

	/**
	 * Builds all child elements, attaches this menu to parentBuilder, and ends by setting up the
	 * Google Play buttons. Every localized Text is also added to
	 * all_menus.text_fields_for_lang_change so it can be refit when the language changes.
	 */
	public void CreateMenu_Main(CameraAdvanced c, CameraAdvanced guiC, TextureAtlas texPack_0, FontRef font2, UIElement parentBuilder, TextureRegion tex_btn) {
		
		///Create the part of the main menu apart from the language selector
		menu_main_no_localization = new UIElement(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		
		//BUTTONS ON LEFT SIDE////////////////////////
		btn_wiki = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		// Left column stacked upward from the bottom-left corner: wiki at one spacing from the
		// corner, settings one button height plus one spacing above it, and mods two such steps
		// above it.
		btn_settings = new ButtonNew(all_menus.spacing, btn_wiki.y + btn_wiki.height + all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_mods = new ButtonNew(all_menus.spacing, btn_wiki.y + (btn_wiki.height + all_menus.spacing) * 2, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
				
		btn_wiki.SetTexInside(texPack_0.findRegion("icon_help"), 0.8f).SetDownScale(AllMenus.btn_down_scale);
		btn_settings.SetTexInside(texPack_0.findRegion("icon_settings_inverse"), 0.8f).SetDownScale(AllMenus.btn_down_scale);
		btn_mods.SetTexInside(texPack_0.findRegion("icon_mod"), 0.8f).SetDownScale(AllMenus.btn_down_scale);
		
		btn_wiki.SetColor(AllMenus.COLOR_UP);
		btn_wiki.SetColorDown(AllMenus.COLOR_DOWN);
		btn_settings.SetColor(AllMenus.COLOR_UP);
		btn_settings.SetColorDown(AllMenus.COLOR_DOWN);
		btn_mods.SetColor(AllMenus.COLOR_UP);
		btn_mods.SetColorDown(AllMenus.COLOR_DOWN);
		
		
		//BUTTONS ON RIGHT SIDE
		btn_website = new ButtonNew(guiC.width - all_menus.size_btns_square - all_menus.spacing, btn_wiki.y, all_menus.size_btns_square, all_menus.size_btns_square, texPack_0.findRegion("btn_wordpress"));
		btn_facebook = new ButtonNew(guiC.width - all_menus.size_btns_square - all_menus.spacing, btn_settings.y, all_menus.size_btns_square, all_menus.size_btns_square, texPack_0.findRegion("btn_facebook"));

		btn_website.SetDownScale(AllMenus.btn_down_scale);
		btn_facebook.SetDownScale(AllMenus.btn_down_scale);


		//CREATE SINGLE/MULTI
		//MULTI///////
		btn_multiplayer = new ButtonNew(guiC.width * 0.5f - all_menus.width_btn_multi * 0.5f, 220, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_btn);
		btn_multiplayer.textfield = new Text(all_menus.game.gh.strings.multi_player.loc, 0, AllMenus.font_offset, btn_multiplayer.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multiplayer.SetDownScale(AllMenus.btn_down_big_scale);
		btn_multiplayer.SetColor(AllMenus.COLOR_UP);
		btn_multiplayer.SetColorDown(AllMenus.COLOR_DOWN);
		btn_multiplayer.textfield.SetForLangChange(btn_multiplayer.width * all_menus.text_max_width_per, btn_multiplayer.height * all_menus.text_max_height_per, btn_multiplayer.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multiplayer.textfield);
		
		// Width of five nine-patch squares, right-aligned with the multiplayer button's right
		// edge. Its y of 0 is only a starting value: Update sets it when the group opens.
		btn_multi_survival = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - all_menus.size_btns_square_nine_patch * 5, 0, all_menus.size_btns_square_nine_patch * 5, all_menus.height_btn_multi, tex_btn);
		btn_multi_survival.textfield = new Text(all_menus.game.gh.strings.play_game.loc, 0, AllMenus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multi_survival.SetDownScale(AllMenus.btn_down_big_scale);
		// Up and down colours are swapped compared with the parent buttons, so the sub-buttons
		// stand out from the buttons they expand from.
		btn_multi_survival.SetColor(AllMenus.COLOR_DOWN);
		btn_multi_survival.SetColorDown(AllMenus.COLOR_UP);
		btn_multi_survival.textfield.SetForLangChange(btn_multi_survival.width * all_menus.text_max_width_per, btn_multi_survival.height * all_menus.text_max_height_per, btn_multi_survival.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multi_survival.textfield);
		
		btn_multi_creative = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - all_menus.size_btns_square_nine_patch * 5, 0, all_menus.size_btns_square_nine_patch * 5, all_menus.height_btn_multi, tex_btn);
		btn_multi_creative.textfield = new Text(all_menus.game.gh.strings.play_creative.loc, 0, AllMenus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multi_creative.SetDownScale(AllMenus.btn_down_big_scale);
		btn_multi_creative.SetColor(AllMenus.COLOR_DOWN);
		btn_multi_creative.SetColorDown(AllMenus.COLOR_UP);
		btn_multi_creative.textfield.SetForLangChange(btn_multi_creative.width * all_menus.text_max_width_per, btn_multi_creative.height * all_menus.text_max_height_per, btn_multi_creative.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multi_creative.textfield);

		btn_multi_survival_orig = 0;
		btn_multi_creative_down = 0;
		// With btn_multiplayer.height = 60, a row is 66: survival slides to 66 below the
		// multiplayer button and creative to 132 below it.
		btn_multi_survival_down = -btn_multiplayer.height * 1.1f;
		btn_multi_creative_down = -btn_multiplayer.height * 1.1f * 2;
				
		//SINGLE//////////
		btn_single_orig = -btn_multiplayer.height * 1.1f;
		// With a height of 60 and multiplayer at y = 220, singleplayer rests at 154 and drops to
		// 22 when multiplayer opens. That leaves 154 and 88 free for the multi survival and
		// creative buttons.
		btn_single_down = -btn_multiplayer.height * 1.1f * 3;
		
		btn_single_survival_orig = 0;
		btn_single_creative_orig = 0;
		// The same row spacing applied below singleplayer's resting y. With the numbers above,
		// survival opens to 88 and creative to 22.
		btn_single_survival_down = -btn_multiplayer.height * 1.1f;
		btn_single_creative_down = -btn_multiplayer.height * 1.1f * 2;
		
		// Starts at the resting offset, one row below multiplayer, matching btn_multiplayer.y +
		// btn_single_orig.
		btn_singleplayer = new ButtonNew(guiC.width * 0.5f - all_menus.width_btn_multi * 0.5f, btn_multiplayer.y - btn_multiplayer.height * 1.1f, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_btn);
		btn_singleplayer.textfield = new Text(all_menus.game.gh.strings.single_player.loc, 0, AllMenus.font_offset, btn_multiplayer.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_singleplayer.SetDownScale(AllMenus.btn_down_big_scale);
		btn_singleplayer.SetColor(AllMenus.COLOR_UP);
		btn_singleplayer.SetColorDown(AllMenus.COLOR_DOWN);
		btn_singleplayer.textfield.SetForLangChange(btn_singleplayer.width * all_menus.text_max_width_per, btn_singleplayer.height * all_menus.text_max_height_per, btn_singleplayer.height, true);
		all_menus.text_fields_for_lang_change.add(btn_singleplayer.textfield);

		btn_single_survival = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - all_menus.size_btns_square_nine_patch * 5, 0, all_menus.size_btns_square_nine_patch * 5, all_menus.height_btn_multi, tex_btn);
		btn_single_survival.textfield = new Text(all_menus.game.gh.strings.play_game.loc, 0, AllMenus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_single_survival.SetDownScale(AllMenus.btn_down_big_scale);
		btn_single_survival.SetColor(AllMenus.COLOR_DOWN);
		btn_single_survival.SetColorDown(AllMenus.COLOR_UP);
		btn_single_survival.textfield.SetForLangChange(btn_single_survival.width * all_menus.text_max_width_per, btn_single_survival.height * all_menus.text_max_height_per, btn_single_survival.height, true);
		all_menus.text_fields_for_lang_change.add(btn_single_survival.textfield);
		
		btn_single_creative = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - all_menus.size_btns_square_nine_patch * 5, 0, all_menus.size_btns_square_nine_patch * 5, all_menus.height_btn_multi, tex_btn);
		btn_single_creative.textfield = new Text(all_menus.game.gh.strings.play_creative.loc, 0, AllMenus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_single_creative.SetDownScale(AllMenus.btn_down_big_scale);
		btn_single_creative.SetColor(AllMenus.COLOR_DOWN);
		btn_single_creative.SetColorDown(AllMenus.COLOR_UP);
		btn_single_creative.textfield.SetForLangChange(btn_single_creative.width * all_menus.text_max_width_per, btn_single_creative.height * all_menus.text_max_height_per, btn_single_creative.height, true);
		all_menus.text_fields_for_lang_change.add(btn_single_creative.textfield);
		
		// Placed at a tenth of the screen width and one and a half of its own heights below
		// singleplayer's starting y. Its text is a fixed string and is not added to the
		// language-change list.
		btn_new_game = new ButtonNew(guiC.width * 0.1f, btn_singleplayer.y - btn_singleplayer.height * 1.5f, all_menus.width_btn_multi * .5f, all_menus.height_btn_multi * 1.25f, tex_btn);
		btn_new_game.textfield = new Text("Try ArtClash!", 0, AllMenus.font_offset, btn_new_game.width, btn_new_game.height, 1, 0.25f, all_menus.game.gh.localization.font);
		btn_new_game.SetDownScale(AllMenus.btn_down_big_scale);
		btn_new_game.SetColor(new Color(0.1f, 0.8f, 0.1f, 0.5f));
		btn_new_game.SetColorDown(AllMenus.COLOR_DOWN);
		btn_new_game.textfield.SetForLangChange(btn_new_game.width * all_menus.text_max_width_per, btn_new_game.height * all_menus.text_max_height_per, btn_new_game.height, true);
		btn_new_game.SetBorder();
		menu_main_no_localization.add(btn_new_game);
		
		//Add everything to the menu
		menu_main_no_localization.add(btn_wiki);
		menu_main_no_localization.add(btn_settings);
		menu_main_no_localization.add(btn_mods);
		
		menu_main_no_localization.add(btn_website);
		menu_main_no_localization.add(btn_facebook);
	
		// The sub-buttons are added to the compartment before their parent buttons.
		menu_main_no_localization.addCompartment(btn_multi_creative);
		menu_main_no_localization.addCompartment(btn_multi_survival);
		menu_main_no_localization.addCompartment(btn_multiplayer);

		menu_main_no_localization.addCompartment(btn_single_creative);
		menu_main_no_localization.addCompartment(btn_single_survival);
		menu_main_no_localization.addCompartment(btn_singleplayer);
		
		// The four sub-buttons stay hidden until a group is opened in Update.
		btn_multi_survival.visible = false;
		btn_multi_creative.visible = false;
		btn_single_survival.visible = false;
		btn_single_creative.visible = false;
		
		btn_multiplayer.SetBorder();
		btn_multi_creative.SetBorder();
		btn_multi_survival.SetBorder();
		
		btn_singleplayer.SetBorder();
		btn_single_creative.SetBorder();
		btn_single_survival.SetBorder();
		
		btn_mods.SetBorder();
		btn_settings.SetBorder();
		btn_wiki.SetBorder();
		
		// The flag sits one spacing in from the left and one flag height plus one spacing below
		// Game.ad_rectangle.y. Its size is taken from the "English" region in the atlas.
		localizationUI = new Localization.LocalizationUIElement(texPack_0, all_menus.spacing, Game.ad_rectangle.y - all_menus.game.gh.localization.sel_flag.height - all_menus.spacing, texPack_0.findRegion("English").getRegionWidth (), texPack_0.findRegion("English").getRegionHeight(), guiC, all_menus.game.gh.localization);
		localizationUI.name = "MenuMainMenu: localizationUI";
		
		//Version + paid indicator
		String version_paid = "F";
		// The label ends with "P" when Game.paid is set, and with "F" otherwise.
		if(Game.paid)
			version_paid = "P";
			
		font2.setScale(.3f);
		// Uses the selected flag's bounds, so the version text follows the language selector's
		// position.
		UIElement version_label = new UIElement(localizationUI.sel_flag.x, localizationUI.sel_flag.y, localizationUI.sel_flag.width, localizationUI.sel_flag.height);
		version_label.textfield = new Text("v" + Game.VERSION_MINOR + " " + version_paid, 0, 0, guiC.width, 0, 8, .3f, font2);
		version_label.textfield.SetForLangChange(version_label.width * all_menus.text_max_width_per, version_label.height * all_menus.text_max_height_per, version_label.height, false);
		all_menus.text_fields_for_lang_change.add(version_label.textfield);
		// Moves the text down by its own font height, so it is drawn below the label's origin
		// rather than on top of the flag.
		version_label.textfield.y = -version_label.textfield.font_actual_height;
		menu_main_no_localization.add(version_label);
		menu_main_no_localization.name = "menu_main_no_localization";
		
		// Two compartments: Update disables only the first while localizationUI reports open, so
		// the language selector stays usable.
		addCompartment(menu_main_no_localization);
		addCompartment(localizationUI);
		
		menu_main_no_localization.ignore_self_down = true; //menu_main_no_localization is just a compartment, so don't bother handling pressing it's "UI" hit box.
		localizationUI.ignore_self_down = true;
		
		name = "MenuMainMenu";
		ignore_self_down = true;
		// Attaches this menu to the caller's UI tree. Update returns early while visible is false,
		// which is why visible is set next.
		parentBuilder.add(this);

		visible = true;
		
		//GOOGLE PLAY LOGIN
		SetupGplayLogin(c, guiC, texPack_0);
	}
	
	/**
	 * Places three square buttons at half the screen height: sign-in at the right edge,
	 * achievements one button width to its left, and leaderboards two widths to its left.
	 */
	public void SetupGplayLogin(CameraAdvanced c, CameraAdvanced guiC, TextureAtlas texPack_0) {
		
		btn_g_play_signin = new ButtonNew(guiC.width - all_menus.size_btns_square - all_menus.spacing, guiC.height * .5f, all_menus.size_btns_square, all_menus.size_btns_square, texPack_0.findRegion("g_play_login"));
		

		// Starts grey when not signed in. Update then keeps the colour in step with
		// Game.GOOGLE_PLAY_SIGNED_IN every frame.
		if(!Game.GOOGLE_PLAY_SIGNED_IN) {
			btn_g_play_signin.color = new Color(0.7f, 0.7f, 0.7f, 1f);
		}
		
		// The sign-in button stays visible only when the app store is Google Play and the game is
		// not in desktop mode.
		if(Game.APP_STORE != Game.MARKET_GOOGLE_PLAY || Game.DESKTOP_MODE == true) {
			btn_g_play_signin.visible = false;
		}
		
		(btn_g_play_achiev = new ButtonNew(btn_g_play_signin.x - btn_g_play_signin.width , guiC.height * .5f, all_menus.size_btns_square, all_menus.size_btns_square, texPack_0.findRegion("g_play_bg_white"))).SetTexInside(texPack_0.findRegion("g_play_achievements"), .7f);
		(btn_g_play_leaderb = new ButtonNew(btn_g_play_signin.x - btn_g_play_signin.width * 2, guiC.height * .5f, all_menus.size_btns_square, all_menus.size_btns_square, texPack_0.findRegion("g_play_bg_white"))).SetTexInside(texPack_0.findRegion("g_play_leaderboards"), .7f);
		
		// These are added to this menu directly, not to menu_main_no_localization, so they stay
		// enabled while the language selector is open.
		add(btn_g_play_signin);
		add(btn_g_play_achiev);
		add(btn_g_play_leaderb);
		
		// Achievements and leaderboards are hidden until a signed-in user taps the sign-in button.
		btn_g_play_achiev.visible = false;
		btn_g_play_leaderb.visible = false;
		
		// In Amazon Underground mode sign-in is hidden, and the achievement and leaderboard
		// buttons are shown from the start with a grey down colour.
		if(Game.AMAZON_UNDERGROUND) {
			btn_g_play_signin.visible = false;
			btn_g_play_achiev.visible = true;
			btn_g_play_leaderb.visible = true;
			
			btn_g_play_achiev.SetColorDown(Color.GRAY);
			btn_g_play_leaderb.SetColorDown(Color.GRAY);	
		}
	}
	
	/**
	 * Per-frame order: update the children, enable or disable the main compartment, recolour
	 * sign-in, handle Play and side-button clicks, handle single/multi clicks only when no tween
	 * is running, advance the tweens, then handle sub-button clicks and the back key. Each else-if
	 * chain acts on at most one click per frame.
	 */
	@Override
	public void Update(KeyboardAdvanced k, CameraAdvanced c, float delta, float screen_x, float screen_y) {
		
		if(!visible)
			return;
		
		super.Update(k, c, delta, screen_x, screen_y);
		
		// While the language list is open, the rest of the menu is disabled so taps meant for the
		// list don't trigger buttons behind it.
		if(localizationUI.open == true) 
			menu_main_no_localization.enabled = false;
		else 
			menu_main_no_localization.enabled = true;
		
		//Update colors of g play buttons
		if(btn_g_play_signin != null) {
			// Only changes the RGB channels in place, so the alpha is kept. Nothing is done if
			// color was never assigned.
			if(Game.GOOGLE_PLAY_SIGNED_IN) {
				if(btn_g_play_signin.color != null) {				
					btn_g_play_signin.color.r = 1f;
					btn_g_play_signin.color.g = 1f;
					btn_g_play_signin.color.b = 1f;
				}
			}
			else {
				if(btn_g_play_signin.color != null) {
					btn_g_play_signin.color.r = 0.7f;
					btn_g_play_signin.color.g = 0.7f;
					btn_g_play_signin.color.b = 0.7f;
				}			
			}
		}
				
		///////////////G_PLAY BTNS
		if(btn_g_play_signin.Clicked()) {
			
			// When not signed in, the tap starts a sign-in. When signed in, it toggles the
			// achievement and leaderboard buttons.
			if(!Game.GOOGLE_PLAY_SIGNED_IN) {
				Game.ainterface.BeginUserInitiatedSignInPlayServices();
			} else {
				// Both are flipped together, so they stay both shown or both hidden.
				btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
				btn_g_play_achiev.visible = !btn_g_play_achiev.visible;
			}
		} else if (btn_g_play_leaderb.Clicked()) {	
			btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
			btn_g_play_achiev.visible = !btn_g_play_achiev.visible;
			
			// In Amazon Underground mode the toggle above is undone, so both buttons stay visible.
			if(Game.AMAZON_UNDERGROUND) {
				btn_g_play_leaderb.visible = true;
				btn_g_play_achiev.visible = true;
			}

			Game.ainterface.ShowLeaderboard();
		} else if (btn_g_play_achiev.Clicked()) {
			btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
			btn_g_play_achiev.visible = !btn_g_play_achiev.visible;

			if(Game.AMAZON_UNDERGROUND) {
				btn_g_play_leaderb.visible = true;
				btn_g_play_achiev.visible = true;
			}
			
			Game.ainterface.ShowAchives();
		}
		
		///////////BTNS
		if(btn_facebook.Clicked()) {
					
			// Each outside button logs a page view under its own label before handing a link to
			// the platform interface.
			Game.ainterface.TrackPageView("Facebook");
			Game.ainterface.OpenLink("http://www.facebook.com/ExampleStudio");
			
		} else if (btn_website.Clicked()) {
			
			LOG.d("Website button clicked");
			Game.ainterface.TrackPageView("Website");
			Game.ainterface.OpenLink("http://www.studio.example");
			
		} else if (btn_wiki.Clicked()) {
			
			LOG.d("WIKI button clicked");
			Game.ainterface.TrackPageView("WIKI");
			Game.ainterface.OpenLink("http://thehinterlands.gamepedia.com/");
			
		} else if (btn_settings.Clicked()) {
			
			Game.ainterface.TrackPageView("Settings");
			// Settings and mods change screens instead of opening a link.
			screen_changer.ChangeScreen(AllMenus.S_SETTINGS);
			
		} else if (btn_mods.Clicked()) {
			
			Game.ainterface.TrackPageView("Mods");
			// Desktop builds go to the mods-type screen, and other platforms go to the mods-view
			// screen.
			if(Gdx.app.getType() == Application.ApplicationType.Desktop) screen_changer.ChangeScreen(AllMenus.S_MODS_TYPE);
			else screen_changer.ChangeScreen(AllMenus.S_MODS_VIEW);
			
		}  else if (btn_new_game.Clicked()) {
						
			// Opens a market link and logs no page view.
			Game.ainterface.OpenLink("market://details?id=com.example.ArtClash");
		
		}
			
		//Only react to the single/multi buttons while no tween is running
		if (manager.getRunningTweensCount() == 0) {
	    	
			// These clicks are not even polled while a slide is running, so a second click cannot
			// start tweens that would fight over the same buttons.
			if(btn_multiplayer.Clicked()) {	 
	    		BugTest();
	    		
	        	if(!multi_open) { //Open up menu's by clicking on multiplayer
	        		// Two-phase switch: the single sub-buttons slide back first, and the callback
	        		// hides each one when its tween completes and reveals the multi buttons. The
	        		// singleplayer and multi tweens wait tween_speed before starting.
	        		if(single_open) { 	//Tried to open MP, but SP is opened
	        			
	        			// Registered on two tweens, so it runs twice. Each run hides that tween's
	        			// own user-data button and sets the same visibility on the multi buttons,
	        			// so the second run changes nothing extra.
	        			TweenCallback cb = new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
							
								if(type == TweenCallback.COMPLETE) {
									((ButtonNew) source.getUserData()).visible = false;
									btn_multi_creative.visible = true;
									btn_multi_survival.visible = true;
								}
								
							}
	        				
	        			};
	        			
	        			// Target equals the single group's collapsed y (btn_multiplayer.y +
	        			// btn_single_orig + 0), i.e. behind the singleplayer button.
	        			Tween.to(btn_single_creative, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_creative_orig).setUserData(btn_single_creative).setCallback(cb).start(manager);
	        			Tween.to(btn_single_survival, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_survival_orig).setUserData(btn_single_survival).setCallback(cb).start(manager);
	        			
	        			Tween.to(btn_singleplayer, 2, tween_speed).target(btn_multiplayer.y + btn_single_down).delay(tween_speed).start(manager);
	        			Tween.to(btn_multi_creative, 2, tween_speed).target(btn_multiplayer.y + btn_multi_creative_down).delay(tween_speed).start(manager);
	        			Tween.to(btn_multi_survival, 2, tween_speed).target(btn_multiplayer.y + btn_multi_survival_down).delay(tween_speed).start(manager);
	        		} else {
	        			// Plain open: singleplayer moves down three rows, and the multi buttons
	        			// slide from behind multiplayer to one and two rows below it.
	        			Tween.to(btn_singleplayer, 2, tween_speed).target(btn_multiplayer.y + btn_single_down).start(manager);
	        			Tween.to(btn_multi_creative, 2, tween_speed).target(btn_multiplayer.y + btn_multi_creative_down).start(manager);
	        			Tween.to(btn_multi_survival, 2, tween_speed).target(btn_multiplayer.y + btn_multi_survival_down).start(manager);
	        			
	        			btn_multi_creative.visible = true;
	        			btn_multi_survival.visible = true;
	        		}
	        		
	        		// Snaps both multi buttons to btn_multiplayer.y, since their orig offset is 0,
	        		// before manager.update advances the new tweens further down.
	        		btn_multi_creative.y = btn_multiplayer.y + btn_multi_creative_orig;
	        		btn_multi_survival.y = btn_multiplayer.y + btn_multi_survival_orig;
	        		
	        		multi_open = true;
	        		single_open = false;
	        		
	        	} else {	//Close down menus by clicking on multiplayer
	        		// Close: the multi buttons slide back behind multiplayer and hide on
	        		// completion, and singleplayer returns to its resting row.
	        		multi_open = false;
	        		
	        		TweenCallback cb = new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
						
							if(type == TweenCallback.COMPLETE) {
								((ButtonNew) source.getUserData()).visible = false;
							}
							
						}
						
	        		};
	        		
	        		Tween.to(btn_singleplayer, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig).start(manager);
	        		Tween.to(btn_multi_creative, 2, tween_speed).target(btn_multiplayer.y + btn_multi_creative_orig).setUserData(btn_multi_creative).setCallback(cb).start(manager);
	        		Tween.to(btn_multi_survival, 2, tween_speed).target(btn_multiplayer.y + btn_multi_survival_orig).setUserData(btn_multi_survival).setCallback(cb).start(manager);
	        	}
	        } else if (btn_singleplayer.Clicked()) {
	        	
	        	if(!single_open) {
	        		
	        		// Mirror of the multiplayer switch: the multi group collapses and hides,
	        		// singleplayer returns to rest, and the single buttons open after a delay of
	        		// tween_speed.
	        		if(multi_open) { 	//Tried to open SP, but MP is opened
	        			
	        			TweenCallback cb = new TweenCallback() {

	        				@Override
	        				public void onEvent(int type, BaseTween<?> source) {
	        				
	        					if(type == TweenCallback.COMPLETE) {
	        						((ButtonNew) source.getUserData()).visible = false;
	    							// Runs once for each of the two multi tweens, and each run
	    							// sets the same visibility on the single buttons.
	    							btn_single_creative.visible = true;
	    							btn_single_survival.visible = true;
	        					}
	        					
	        				}
	        				
	        			};

	        			Tween.to(btn_singleplayer, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig).start(manager);
	        			Tween.to(btn_multi_creative, 2, tween_speed).target(btn_multiplayer.y + btn_multi_creative_orig).setUserData(btn_multi_creative).setCallback(cb).start(manager);
	        			Tween.to(btn_multi_survival, 2, tween_speed).target(btn_multiplayer.y + btn_multi_survival_orig).setUserData(btn_multi_survival).setCallback(cb).start(manager);

	        			Tween.to(btn_single_creative, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_creative_down).delay(tween_speed).start(manager);
	        			Tween.to(btn_single_survival, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_survival_down).delay(tween_speed).start(manager);
	        	
	        		} else {

	        			// Singleplayer does not move here. Only its two sub-buttons slide down
	        			// from behind it.
	        			Tween.to(btn_single_creative, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_creative_down).start(manager);
	        			Tween.to(btn_single_survival, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_survival_down).start(manager);
		        	
		        		btn_single_creative.visible = true;
		        		btn_single_survival.visible = true;
	        		}
	        		
	        		single_open = true;
	        		multi_open = false;
	        		        		
	        		// Puts both single buttons at singleplayer's resting y, their orig offset
	        		// being 0, so they appear to slide out from behind it.
	        		btn_single_creative.y = btn_multiplayer.y + btn_single_orig + btn_single_creative_orig;
	        		btn_single_survival.y = btn_multiplayer.y + btn_single_orig + btn_single_survival_orig;
	        		
	        	} else {
	        		// Close: the single buttons slide back behind singleplayer and are hidden when
	        		// their tweens complete.
	        		single_open = false;
	        		
	        		TweenCallback cb = new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
						
							if(type == TweenCallback.COMPLETE) {
								((ButtonNew) source.getUserData()).visible = false;
							}
							
						}
	        			
	        		};
	        		
	        		Tween.to(btn_single_creative, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_creative_orig).setUserData(btn_single_creative).setCallback(cb).start(manager);
	        		Tween.to(btn_single_survival, 2, tween_speed).target(btn_multiplayer.y + btn_single_orig + btn_single_survival_orig).setUserData(btn_single_survival).setCallback(cb).start(manager);
	        	}

	        }
	        
		}
	    
		// Called after the click handling, so tweens started this frame already advance by delta.
		manager.update(delta);
		
		// Each sub-button sets the gameplay mode and GAME_TYPE (1 for the multiplayer group, 0 for
		// the singleplayer group), collapses the menu, and moves to character select.
		if(btn_multi_survival.Clicked()) {
			Game.ainterface.TrackPageView("btn_multi_survival");
			Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
			Game.GAME_TYPE = 1;
			// Collapsing first means the main menu shows both groups closed when the player comes
			// back to it.
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if(btn_single_survival.Clicked()) {
			Game.ainterface.TrackPageView("btn_single_survival");
			Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
			Game.GAME_TYPE = 0;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if (btn_multi_creative.Clicked()) {		
			Game.ainterface.TrackPageView("btn_multi_creative");
			Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
			Game.GAME_TYPE = 1;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if(btn_single_creative.Clicked()) {
			Game.ainterface.TrackPageView("btn_single_creative");
			Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
			Game.GAME_TYPE = 0;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		}
		
		// The back key on this menu exits the application.
		if(Game.BackPressed()) {
			Gdx.app.exit();
		}
		
	}
	
	/**
	 * Hides the four sub-buttons and puts singleplayer back one row below multiplayer. Once both
	 * flags are cleared, the next click on either parent opens its group from scratch.
	 */
	public void ResetBtnPositions() {
		btn_multi_survival.visible = false;
		btn_multi_creative.visible = false;
		btn_single_survival.visible = false;
		btn_single_creative.visible = false;
		
		btn_singleplayer.y = btn_multiplayer.y + btn_single_orig;
		
		single_open = false;
		multi_open = false;
	}
	
	/**
	 * Only writes a debug log line. It is called each time the multiplayer button is clicked.
	 */
	public void BugTest() {
		LOG.d("MenuMainMenu: BugTest: Ready to run a bug test!");
	}

}
