/*
 * Builds and runs an in-game pause window with two tabs: one holds save and save-and-exit buttons,
 * the other a scrolling list of settings toggles. It also holds a full-screen editor for moving
 * and scaling the on-screen touch controls. The constructor lays the pieces out in a fixed order,
 * because the settings rows borrow btn_exit's geometry and the controls editor is parented to the
 * backdrop bg. While the window is visible, Update handles tab switching, save or exit, and
 * settings clicks, while the backdrop's Update drives the controls editor. Settings live in
 * game.gh.SAVED_GAME_DATA, which is written out whenever the window is hidden and when the
 * controls editor is closed.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.MoveScaleUIElement;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class WindowPause extends Window
	{
		GameUI game_ui;
		Game game;
		/**
		 * Default only: the constructor overwrites tab_height and btn_size with the pause button's
		 * width and sets padding to 5% of the window width, and AddTabs may recompute tab_height
		 * again.
		 */
		float tab_height = 50f;
		ButtonNew tab_save, tab_settings;
		UIElement screen_options, screen_save_exit;
		ButtonNew btn_save, btn_exit;
		UIElement bar;
		float padding = 10f;
		float btn_size = 50f;
		/**
		 * tab_save and tab_settings swap color_selected and color_unselected to show which tab is
		 * active.
		 */
		Color color_selected = new Color(0.6f,0.6f,0.6f,1);
		Color color_unselected = new Color(0.1f,0.1f,0.1f,1);
		Color color_down = new Color(0.3f,0.3f,0.3f,1);
		Color color_btn = new Color(0.2f,0.2f,0.2f,1);
		Color color_btn_down = new Color(0.4f,0.4f,0.4f,1);
		ButtonNew btn_sound, btn_music, btn_controls, btn_lighting, btn_cursor_offset, btn_tar_spawn, 
		btn_controls_onscreen, btn_gibbs, btn_show_fps, btn_ios_bug_clear;

	/**
	 * These two fields cache what the saved cursor_offset code means; they change only as a side
	 * effect of SettingsGetCursorOffsetSettingString.
	 */
	Boolean cursor_using_offset = true;
	float cursor_max_offset_inches = 0.4f;
		
		/**
		 * Builds nothing: every UI field stays null and none of the layout methods run.
		 */
		public WindowPause()
		{
	
		}
		
		public WindowPause(TextureAtlas atlas, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game)
		{
			// The window is 45% of the camera width, centred horizontally, and spans the full
			// height; for a camera 1000 wide, width is 450 and x is 500 - 225 = 275.
			super(cam_ui.width * .5f - cam_ui.width * .45f * .5f, 0, cam_ui.width * .45f, cam_ui.height, atlas.findRegion("lighting"));
			
			color = new Color(.1f,.1f,.1f,.8f);
			
			this.stage = stage;
			this.cam_ui = cam_ui;
			this.atlas_game = atlas;
			this.game_ui = game_ui;
			this.game = game;
			
			// Tabs and rows are sized from the pause button, so they match it on every screen
			// size.
			tab_height = game_ui.btn_pause.width;
			btn_size = game_ui.btn_pause.width;
			padding = width * .05f;
			
			// bg must exist before AddThisToStage and ControlsSetupFromInGame, since both add to
			// or through it. It covers the whole stage behind the window, and its clicks are read
			// in UpdateControlsAdjusting.
			bg = new BG_Pause(0,0, stage.width, stage.height, tex, this);
			bg.color = new Color(0,0,0,.5f);
			bg.ignore_self_down = false;
			
			this.AddThisToStage(stage);
			
			moveable = false;
			
			// Order matters: AddTabs fixes tab_height before both screens size themselves from
			// height - tab_height, and AddOptionsScreen reads btn_exit, so AddSaveExitScreen must
			// run first.
			AddCloseBtn();
			AddTabs();
			AddSaveExitScreen();
			AddOptionsScreen();
			
			// ControlsSetup ends in ControlsHide, which sets this.visible to true. The
			// SetVisible(false) at the end hides the window again and also saves the saved data.
			ControlsSetup();
			
		
			// The options screen starts hidden to match tab_save being the selected tab.
			screen_options.SetVisible(false);
			
			// Keeps the black top bar at least as tall as the tabs, with its top edge pinned to
			// the window top. With height 1000, a bar 40 high and tab_height 60, the bar becomes
			// 60 high at y 940.
			if(bar.height < tab_height)
			{
				bar.height = tab_height;
				bar.y = height - bar.height;
			}
			
			SetVisible(false);
		}
		
		/**
		 * bg is added first and the window second; SetVisible later moves both to the top in that
		 * same order.
		 */
		public void AddThisToStage(UIElement stage)
		{
			this.stage = stage;
			
			stage.addGroup(bg, true);
			stage.addGroup(this, true);
		}
		
		public void AddCloseBtn()
		{
			// The close button is sized from the camera height so it stays large enough to touch.
			float close_size = UISolver.GetMinComfortableTouchableSize(.03f, cam_ui.height);
			
			// The y of 100 is replaced once SetAnchor places the button. The bar starts with zero
			// height at that y and is added before the close button.
			btn_close = new ButtonNew(0, 100, close_size, close_size, atlas_game.findRegion("icon_close_white"));
			bar = new UIElement(0, btn_close.y, width, 0, tex);
			bar.color = new Color(0,0,0,1);
			add(bar);
			AddCloseBtn(btn_close);
			btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, .01f);
			btn_close.SetDownScale(1.5f);
			// Read after anchoring, so the bar spans from the close button's bottom edge up to the
			// window top.
			bar.y = btn_close.y;
			bar.height = height - btn_close.y;
		}
		
		public void AddTabs()
		{
			// When four tab heights plus three paddings exceed the window width, tab_height is
			// recomputed as half of the width left after three paddings.
			if(((tab_height * 2) * 2 + (padding*3)) > width)
			{
				tab_height = ((width - (padding * 3))/ 2);
			}
			
			tab_save = new ButtonNew(padding, height - tab_height, tab_height, tab_height, tex);
			tab_save.color = color_selected;
			tab_save.SetColorDown(color_down);
			tab_save.SetTexInside(atlas_game.findRegion("icon_save"), .8f);
			add(tab_save);
			
			// tab_settings sits directly to the right of tab_save with no gap; both are squares at
			// the window top.
			tab_settings = new ButtonNew(tab_save.x + tab_save.width, height - tab_height, tab_height, tab_height, tex);
			tab_settings.color = color_unselected;
			tab_settings.SetColorDown(color_down);
			tab_settings.SetTexInside(atlas_game.findRegion("icon_settings"), .8f);
			add(tab_settings);
		}
		
		public void AddSaveExitScreen()
		{
			// The save/exit screen fills the window below the tab strip.
			screen_save_exit = new UIElement(0,0, width, height - tab_height);
	
			// btn_save is top-aligned in the screen, padding from its top and sides.
			btn_save = new ButtonNew(padding, screen_save_exit.height - btn_size - padding, width - padding * 2, btn_size, tex);
			btn_save.color = new Color(.2f,.2f,.2f,1);
			btn_save.SetColorDown(new Color(.4f,.4f,.4f,1));
			btn_save.SetTexInside(atlas_game.findRegion("icon_save"), .8f);
			btn_save.SetTexInsideX(padding);
			
			// The label starts one padding right of the icon and ends one padding short of the
			// button's right edge. With padding 10 and an icon ending at 50, it spans from x 60 to
			// width - 10.
			com.gardevio.basics.ui.Text save_text = new com.gardevio.basics.ui.Text(game.gh.strings.save.loc, btn_save.tex_inside.x + btn_save.tex_inside.width + padding, 0, btn_save.width - (btn_save.tex_inside.x + btn_save.tex_inside.width + padding) - padding, btn_save.height, Align.left, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
			// A tall localized label grows the button and moves it down so its top stays one
			// padding below the screen top. With btn_size 50, padding 10 and text 40 high, the
			// height becomes 60.
			if(save_text.height_text + padding * 2 > btn_save.height)
			{
				btn_save.height = save_text.height_text + padding * 2;
				btn_save.y = screen_save_exit.height - btn_save.height - padding;
			}
			// Centres the label vertically; in the example above, text y = 30 - 20 = 10.
			save_text.y = btn_save.height * .5f - save_text.height_text * .5f;
			
			btn_save.add(save_text);
			screen_save_exit.add(btn_save);
			
			// btn_exit is placed from btn_save.y after btn_save has grown, so the gap between the
			// two stays one padding. It grows the same way when its label is tall.
			btn_exit = new ButtonNew(padding, btn_save.y - btn_size - padding, width - padding * 2, btn_size, tex);
			btn_exit.color = new Color(.2f,.2f,.2f,1);
			btn_exit.SetColorDown(new Color(.4f,.4f,.4f,1));
			btn_exit.SetTexInside(atlas_game.findRegion("icon_exit"), .8f);
			btn_exit.SetTexInsideX(padding);
			
			com.gardevio.basics.ui.Text exit_text = new com.gardevio.basics.ui.Text(game.gh.strings.save_and_exit.loc, btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding, 0, btn_exit.width - (btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding) - padding, btn_exit.height, Align.left, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
			if(exit_text.height_text + padding * 2 > btn_exit.height)
			{
				btn_exit.height = exit_text.height_text + padding * 2;
				btn_exit.y = btn_save.y - btn_exit.height - padding;
			}
			exit_text.y = btn_exit.height * .5f - exit_text.height_text * .5f;
		
			
			btn_exit.add(exit_text);
			screen_save_exit.add(btn_exit);
			
		
			add(screen_save_exit);
		}
		
		public void AddOptionsScreen()
		{
			// The options screen has the same size as the save/exit screen; the tabs swap which
			// one is visible.
			add(screen_options = new UIElement(0,0, width, height - tab_height));
			
			// The list is inset by padding on every side. The row buttons' own Clicked states are
			// polled in UpdateSettings.
			ScrollList list = new ScrollList(padding, padding, width - padding * 2, height - tab_height - padding * 2, null);
			list.name = "scroll list for settings";
			list.highlight_item = false;
			list.tex_highlight = null;
			list.padding = padding;
			list.DONT_HANDLE_CLICKS = true;
			list.SetScrollBar(tex, 10f, 100f, new Color(.2f,.2f,.2f,1));
			
			btn_sound = new ButtonNew(0, 0, list.width, btn_size, tex);
			btn_sound.SetTexInside(atlas_game.findRegion("icon_sound"), .7f);
			btn_sound.SetTexInsideX(padding);	
			btn_sound.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_sound.SetTex2InsideX(padding);
			// tex_inside2 is a cancel mark drawn over a row's icon while that setting is off.
			// Sound, music, lighting and on-screen controls store "on" flags, so the flag is
			// negated here.
			btn_sound.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.sound;
			
			btn_music = new ButtonNew(0, 0, list.width, btn_size, tex);
			btn_music.SetTexInside(atlas_game.findRegion("icon_sound"), .7f);
			btn_music.SetTexInsideX(padding);	
			btn_music.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_music.SetTex2InsideX(padding);
			btn_music.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.music;
			
			btn_controls = new ButtonNew(0, 0, list.width, btn_size, tex);
			btn_controls.SetTexInside(atlas_game.findRegion("icon_controls"), .7f);
			btn_controls.SetTexInsideX(padding);		
			
			btn_lighting = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_lighting.SetTexInside(atlas_game.findRegion("sun"), .7f);
			btn_lighting.SetTexInsideX(padding);		
			btn_lighting.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_lighting.SetTex2InsideX(padding);
			btn_lighting.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.lighting_enabled;
			
			btn_cursor_offset = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_cursor_offset.SetTexInside(atlas_game.findRegion("cursor"), .7f);
			btn_cursor_offset.SetTexInsideX(padding);		
			
			btn_tar_spawn = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_tar_spawn.SetTexInside(atlas_game.findRegion("item_tar"), .7f);
			btn_tar_spawn.SetTexInsideX(padding);	
			btn_tar_spawn.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_tar_spawn.SetTex2InsideX(padding);
			// tars_off and gibbs_off already mean "off", so the mark follows the flag directly.
			btn_tar_spawn.tex_inside2.visible = game.gh.SAVED_GAME_DATA.tars_off;
			
			btn_controls_onscreen = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_controls_onscreen.SetTexInside(atlas_game.findRegion("icon_controls"), .7f);
			btn_controls_onscreen.SetTexInsideX(padding);	
			btn_controls_onscreen.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_controls_onscreen.SetTex2InsideX(padding);
			btn_controls_onscreen.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.controls_on_screen;
			
			btn_gibbs = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_gibbs.SetTexInside(atlas_game.findRegion("item_tar"), .7f);
			btn_gibbs.SetTexInsideX(padding);	
			btn_gibbs.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_gibbs.SetTex2InsideX(padding);
			btn_gibbs.tex_inside2.visible = game.gh.SAVED_GAME_DATA.gibbs_off;
			
			btn_show_fps = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_show_fps.SetTexInside(atlas_game.findRegion("icon_exclamation"), .7f);
			btn_show_fps.SetTexInsideX(padding);	
			btn_show_fps.SetTexInside2(atlas_game.findRegion("icon_cancel"), .7f);
			btn_show_fps.SetTex2InsideX(padding);
			// The FPS row follows game.show_fps rather than a saved-data field.
			btn_show_fps.tex_inside2.visible = game.show_fps;
			
			btn_ios_bug_clear = new ButtonNew(0,0,list.width, btn_size, tex);
			btn_ios_bug_clear.SetTexInside(atlas_game.findRegion("icon_exclamation"), .7f);
			btn_ios_bug_clear.SetTexInsideX(padding);	
			
			// Only the first seven rows get names.
			btn_sound.name = "btn_sound";
			btn_music.name = "btn_music";
			btn_controls.name = "btn_controls";
			btn_lighting.name = "btn_lighting";
			btn_cursor_offset.name = "btn_cursor_offset";
			btn_tar_spawn.name = "btn_tar_spawn";
			btn_controls_onscreen.name = "btn_controls_onscreen";
			
			// btns and texts are parallel arrays: entry i of texts labels entry i of btns, so both
			// must keep the same order and length.
			ButtonNew[] btns = {
			btn_sound,
			btn_music,
			btn_controls,
			btn_lighting,
			btn_cursor_offset,
			btn_tar_spawn,
			btn_controls_onscreen,
			btn_gibbs,
			btn_show_fps,
			btn_ios_bug_clear
			};
			
			String[] texts = {
			game.gh.strings.sound.loc + " " + (game.gh.SAVED_GAME_DATA.sound ? game.gh.strings.on.loc : game.gh.strings.off.loc),
			game.gh.strings.music.loc + " " + (game.gh.SAVED_GAME_DATA.music ? game.gh.strings.on.loc : game.gh.strings.off.loc),
			game.gh.strings.controls.loc.GetText(),
			game.gh.strings.lighting.loc + " " + (game.gh.SAVED_GAME_DATA.lighting_enabled ? game.gh.strings.on.loc : game.gh.strings.off.loc),
			SettingsGetCursorOffsetSettingString(),
			game.gh.strings.tar_spawn.loc + " " + (game.gh.SAVED_GAME_DATA.tars_off ? game.gh.strings.off.loc : game.gh.strings.on.loc),
			game.gh.strings.controls.loc + " " + (game.gh.SAVED_GAME_DATA.controls_on_screen ? game.gh.strings.on.loc : game.gh.strings.off.loc),
			game.gh.strings.gibbs.loc + " " + (game.gh.SAVED_GAME_DATA.gibbs_off ? game.gh.strings.off.loc : game.gh.strings.on.loc),
			"Fps " + (game.show_fps ? game.gh.strings.on.loc : game.gh.strings.off.loc),
			"FreeFighter iOS Input Fix"
				};
			
			for(int i = 0; i < btns.length; i++)
				{
					ButtonNew btn = btns[i];
					String str = texts[i];
					// Every row's label reuses btn_exit's icon and width geometry. This fits
					// because each row is list.width wide, which equals btn_exit's width of width
					// - 2 * padding, and each row's icon also sits at padding.
					btn.textfield = new com.gardevio.basics.ui.Text(str, btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding, 0, btn_exit.width - (btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding) - padding, btn_exit.height, Align.left, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
				
					// A row grows to fit taller localized text. Each row is compared against its
					// own height.
					if(btn.textfield.height_text + padding * 2 > btn.height)
					{
						btn.height = btn.textfield.height_text + padding * 2;
					}
					btn.textfield.y = btn.height * .5f - btn.textfield.height_text * .5f;
					btn.color = new Color(.2f,.2f,.2f,1);
					btn.SetColorDown(new Color(.4f,.4f,.4f,1));
				}
			
			
		
			
			// The tar row is listed only for the host and the iOS row only when APP_STORE is IOS.
			// Both button objects are still built and polled in UpdateSettings either way.
			screen_options.add(list);
			list.AddItem(btn_sound);
			list.AddItem(btn_music);
			list.AddItem(btn_controls);
			list.AddItem(btn_lighting);
	
			list.AddItem(btn_cursor_offset);
			
			if(Game.IS_HOST)
				list.AddItem(btn_tar_spawn);
			list.AddItem(btn_controls_onscreen);
			list.AddItem(btn_gibbs);
			list.AddItem(btn_show_fps);

			if (Game.APP_STORE == Game.IOS)
				list.AddItem(btn_ios_bug_clear);
		
		}
		

		  // controls stuff
		  UIElement stage;
		  CameraAdvanced cam_ui;
		  TextureAtlas atlas_game;
		  int controls_stage_index = 0;
		  public UIElement bg;
		  ButtonNew btn_back, btn_back_controls, btn_reset_controls;
		  /**
		   * Set true by ControlsShow and false by ControlsHide.
		   */
		  public  boolean controls_adjusting = false;

	/**
	 * The five editor handles mirror the in-game joystick, jump and attack/block buttons so the
	 * player can drag and scale them.
	 */
	MoveScaleUIElement btn_joystick, btn_jump, btn_attack_heavy, btn_attack_light, btn_block;
	
	/**
	 * Builds the editor hidden. As a side effect, ControlsHide makes the window visible and the
	 * in-game controls stage visible.
	 */
	public void ControlsSetup()
	{
		ControlsSetupFromInGame(atlas_game);
		ControlsHide();
	}
	
	public void ControlsSetupFromInGame(TextureAtlas atlas)
	{
		float size = game_ui.btn_size_controls_base * .75f;
		
		// The back button is centred on the screen. The reset button's left edge is 1.5 sizes
		// further right, leaving half a button of gap.
		btn_back_controls = new ButtonNew(cam_ui.width * .5f - (size * .5f), cam_ui.height * .5f - (size * .5f), size, size, atlas.findRegion("lighting"));
		btn_back_controls.color = new Color(0,0,.5f,1);
		btn_back_controls.SetTexInside(atlas.findRegion("icon_left_arrow"), .8f);
		btn_back_controls.SetDownScale(AllMenus.btn_down_scale);
		
		btn_reset_controls = new ButtonNew((size * 1.5f) + (cam_ui.width * .5f - (size * .5f)), cam_ui.height * .5f - (size * .5f), size, size, atlas.findRegion("lighting"));
		btn_reset_controls.color = new Color(0,0,.5f,1);
		btn_reset_controls.SetTexInside(atlas.findRegion("icon_trash"), .8f);
		btn_reset_controls.SetDownScale(AllMenus.btn_down_scale);
		
		// x is the saved jump size, used as the grid step for placing the attack and block buttons
		// around jump.
		float x = game.gh.SAVED_GAME_DATA.btn_jump_size;

		// Jump sits at the bottom right: with camera width 1000, size 100 and padding 20, x = 1000
		// - 200 - 20 = 780 and y = 20.
		btn_jump =  new MoveScaleUIElement(cam_ui.width - game.gh.SAVED_GAME_DATA.btn_jump_size * 2 - game.gh.SAVED_GAME_DATA.btn_padding, game.gh.SAVED_GAME_DATA.btn_padding, 
	    		game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, atlas.findRegion("btn_round")).SetTexInside(atlas.findRegion("icon_jump"), .6f).SetColorInside(1,1,1,1).
		    			SetColorInsideDown(1,1,1,1).SetDownScale(1.25f);
		
		btn_jump.SetColor(1,1,1,1).SetColorDown(1,1,1,1);
		btn_jump.camera_custom = cam_ui;
		
		btn_jump.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_jump_off_x,game.gh.SAVED_GAME_DATA.cust_jump_off_y, game.gh.SAVED_GAME_DATA.cust_jump_scale);
		btn_jump.SetupMoveScale(atlas.findRegion("icon_move"), atlas.findRegion("icon_scale"), game.gh.SAVED_GAME_DATA.btn_jump_size * .5f);
		
		// Heavy attack sits two steps above jump. Light attack is one step left and up, and block
		// one step right and up, forming a diamond around the space above jump.
		btn_attack_heavy =  new MoveScaleUIElement(btn_jump.x_original , btn_jump.y_original + x * 2, 
	    		game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, atlas.findRegion("btn_round")).SetTexInside(atlas.findRegion("icon_attack_strong"), .6f).SetColorInside(1,1,1,1).
		    			SetColorInsideDown(1,1,1,1).SetDownScale(1.25f);
		
		btn_attack_heavy.SetColor(1,1,1,1).SetColorDown(1,1,1,1);
		btn_attack_heavy.camera_custom = cam_ui;
		btn_attack_heavy.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x,game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y, game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale);
		btn_attack_heavy.SetupMoveScale(atlas.findRegion("icon_move"), atlas.findRegion("icon_scale"), game.gh.SAVED_GAME_DATA.btn_jump_size * .5f);
		
		// Attack light button
		btn_attack_light =  new MoveScaleUIElement(btn_jump.x_original - x, btn_jump.y_original + x, 
	    		game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, atlas.findRegion("btn_round")).SetTexInside(atlas.findRegion("icon_attack_light"), .6f).SetColorInside(1,1,1,1).
		    			SetColorInsideDown(1,1,1,1).SetDownScale(1.25f);
		
		btn_attack_light.SetColor(1,1,1,1).SetColorDown(1,1,1,1);
		btn_attack_light.camera_custom = cam_ui;
		btn_attack_light.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_attack_light_off_x,game.gh.SAVED_GAME_DATA.cust_attack_light_off_y, game.gh.SAVED_GAME_DATA.cust_attack_light_scale);
		btn_attack_light.SetupMoveScale(atlas.findRegion("icon_move"), atlas.findRegion("icon_scale"), game.gh.SAVED_GAME_DATA.btn_jump_size * .5f);
		
		// Block button
		btn_block =  new MoveScaleUIElement(btn_jump.x_original + x, btn_jump.y_original + x, 
	    		game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, atlas.findRegion("btn_round")).SetTexInside(atlas.findRegion("icon_block"), .6f).SetColorInside(1,1,1,1).
		    			SetColorInsideDown(1,1,1,1).SetDownScale(1.25f);
		
		btn_block.SetColor(1,1,1,1).SetColorDown(1,1,1,1);
		btn_block.camera_custom = cam_ui;
		btn_block.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_block_off_x,game.gh.SAVED_GAME_DATA.cust_block_off_y, game.gh.SAVED_GAME_DATA.cust_block_scale);
		btn_block.SetupMoveScale(atlas.findRegion("icon_move"), atlas.findRegion("icon_scale"), game.gh.SAVED_GAME_DATA.btn_jump_size * .5f);
	
		// Joystick
		btn_joystick =  new MoveScaleUIElement(game_ui.btn_joystick_x_def, game_ui.btn_joystick_y_def, 
	    		game_ui.btn_size_js, game_ui.btn_size_js, atlas.findRegion("joystick_outside")).SetTexInside(atlas.findRegion("btn_round"), .5f).SetColorInside(1,1,1,1).
		    			SetColorInsideDown(1,1,1,1).SetDownScale(1f);
		
		// Shifting by half the size makes the joystick's default coordinates its centre, not its
		// corner.
		btn_joystick.x -= btn_joystick.width/2;
		btn_joystick.y -= btn_joystick.height/2;
		
		btn_joystick.SetColor(1,1,1,1).SetColorDown(1,1,1,1);
		
		btn_joystick.SetTexInside2(atlas.findRegion("icon_arrows_move"), .35f);
		btn_joystick.camera_custom = cam_ui;
		btn_joystick.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x,game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, game.gh.SAVED_GAME_DATA.cust_jstck_L_scale);
		btn_joystick.SetupMoveScale(atlas.findRegion("icon_move"), atlas.findRegion("icon_scale"), game.gh.SAVED_GAME_DATA.btn_jump_size * .5f);
		
		// The editor handles are children of bg, not of the window, so they stay on screen when
		// ControlsShow hides the window.
		bg.add(btn_back_controls);
		bg.add(btn_reset_controls);
		bg.add(btn_jump);
		bg.add(btn_attack_heavy);
		bg.add(btn_attack_light);
		bg.add(btn_block);
		bg.add(btn_joystick);
	}
	
	/**
	 * Re-places every handle from game_ui's defaults plus the saved offsets, sized as base size
	 * times saved scale. For example, btn_jump_x 800 with offset 20 gives x 820, and base 100 with
	 * scale 1.5 gives width 150.
	 */
	public void ControlsSetPositions()
	{
		// The joystick offsets apply to its centre, so the half-size shift is redone after
		// scaling.
		btn_joystick.x = game_ui.btn_joystick_x_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x;
		btn_joystick.y = game_ui.btn_joystick_y_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y;
		btn_joystick.width = game_ui.btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale;
		btn_joystick.height = game_ui.btn_size_js * game.gh.SAVED_GAME_DATA.cust_jstck_L_scale;
		
		btn_joystick.x -= btn_joystick.width/2;
		btn_joystick.y -= btn_joystick.height/2;
		
		btn_joystick.Reset();
		
		
		// Jump button
		btn_jump.x = (game_ui.btn_jump_x) + game.gh.SAVED_GAME_DATA.cust_jump_off_x;
		btn_jump.y = (game_ui.btn_jump_y) + game.gh.SAVED_GAME_DATA.cust_jump_off_y;
		btn_jump.width = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.height = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_jump_scale;
		
		btn_jump.Reset();
		
		// Heavy Attack button
		btn_attack_heavy.x = (game_ui.btn_jump_x) + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x;
		// Heavy attack sits two attack spacings above the jump position, light one spacing left
		// and up, and block one spacing right and up.
		btn_attack_heavy.y = (game_ui.btn_jump_y) + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y + game_ui.btn_spacing_attack * 2;
		btn_attack_heavy.width = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.height = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		
		btn_attack_heavy.Reset();
		
		// Light Attack button
		btn_attack_light.x = (game_ui.btn_jump_x) + game.gh.SAVED_GAME_DATA.cust_attack_light_off_x - game_ui.btn_spacing_attack;
		btn_attack_light.y = (game_ui.btn_jump_y) + game.gh.SAVED_GAME_DATA.cust_attack_light_off_y + game_ui.btn_spacing_attack;
		btn_attack_light.width = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.height = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		
		btn_attack_light.Reset();	
	
		// Block button
		btn_block.x = (game_ui.btn_jump_x) + game.gh.SAVED_GAME_DATA.cust_block_off_x + game_ui.btn_spacing_attack;
		btn_block.y = (game_ui.btn_jump_y) + game.gh.SAVED_GAME_DATA.cust_block_off_y + game_ui.btn_spacing_attack;
		btn_block.width = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_block_scale;
		btn_block.height = game_ui.btn_size_controls_base * game.gh.SAVED_GAME_DATA.cust_block_scale;
		
		btn_block.Reset();
		

	}
	
	/**
	 * Positions are refreshed from saved data first, so the editor opens showing the current
	 * layout. The in-game controls and the pause window are hidden while it is open.
	 */
	public void ControlsShow()
	{
		ControlsSetPositions();
		
		LOG.d("windows pause ShowControls");
		
		game_ui.stage_for_controls.visible = false;
		controls_adjusting = true;
		
		this.visible = false;
		btn_back_controls.visible = true;
		btn_reset_controls.visible = true;
		btn_joystick.visible = true;
		btn_jump.visible = true;
		btn_attack_heavy.visible = true;
		btn_attack_light.visible = true;
		btn_block.visible = true;
	}
	
	/**
	 * Reverses ControlsShow and brings the pause window back.
	 */
	public void ControlsHide()
	{
		LOG.d("windows pause HideControls");
	
		controls_adjusting = false;
		
		this.visible = true;
		game_ui.stage_for_controls.visible = true;
		btn_back_controls.visible = false;
		btn_reset_controls.visible = false;
		btn_joystick.visible = false;
		btn_jump.visible = false;
		btn_attack_heavy.visible = false;
		btn_attack_light.visible = false;
		btn_block.visible = false;
	}
	
	/**
	 * Inverts ControlsSetPositions into saved offsets and scales. For the joystick, centre x = 150
	 * + 120 * .5 = 210 against a default of 200 gives offset 10. The (int) casts truncate toward
	 * zero, so 10.7 is stored as 10.
	 */
	public void ControlsSetInGameFromHere()
	{
		// Actual just save these values
		float x_js = btn_joystick.x + btn_joystick.width * .5f - game_ui.btn_joystick_x_def;
		float y_js = btn_joystick.y + btn_joystick.height * .5f - game_ui.btn_joystick_y_def;
		float s_js = btn_joystick.width / game_ui.btn_size_js;
		
		game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x = (int)x_js;
		game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y = (int)y_js;
		game.gh.SAVED_GAME_DATA.cust_jstck_L_scale = s_js;
		
		float x_jump = btn_jump.x - game_ui.btn_jump_x;
		float y_jump = btn_jump.y - game_ui.btn_jump_y;
		float s_jump = btn_jump.width / game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_jump_off_x = (int)x_jump;
		game.gh.SAVED_GAME_DATA.cust_jump_off_y = (int)y_jump;
		game.gh.SAVED_GAME_DATA.cust_jump_scale = s_jump;
		
		// Heavy, light and block offsets are measured from game_ui's per-button coordinates, while
		// scale is width over the shared base size.
		float x_heavy = btn_attack_heavy.x - game_ui.btn_attack_heavy_x;
		float y_heavy = btn_attack_heavy.y - game_ui.btn_attack_heavy_y;
		float s_heavy = btn_attack_heavy.width / game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x = (int)x_heavy;
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y = (int)y_heavy;
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale = s_heavy;
		
		float x_light = btn_attack_light.x - game_ui.btn_attack_light_x;
		float y_light = btn_attack_light.y - game_ui.btn_attack_light_y;
		float s_light = btn_attack_light.width / game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_attack_light_off_x = (int)x_light;
		game.gh.SAVED_GAME_DATA.cust_attack_light_off_y = (int)y_light;
		game.gh.SAVED_GAME_DATA.cust_attack_light_scale = s_light;
		
		float x_block = btn_block.x - game_ui.btn_block_x;
		float y_block = btn_block.y - game_ui.btn_block_y;
		float s_block = btn_block.width / game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_block_off_x = (int)x_block;
		game.gh.SAVED_GAME_DATA.cust_block_off_y = (int)y_block;
		game.gh.SAVED_GAME_DATA.cust_block_scale = s_block;
		
		// The in-game controls are rebuilt from the new values before the data is written out.
		game_ui.ResetOnScreenControls();
		
		game.gh.SAVED_GAME_DATA.SaveSavedGameData();
	}
	
	/**
	 * Runs when rows are built and from LanguageChanged, so each label refresh also refreshes
	 * cursor_using_offset and cursor_max_offset_inches.
	 */
	public String SettingsGetCursorOffsetSettingString()
	{
		String str = "none";
		// cursor_offset uses -1 for off and 0, 1, 2 for 0.4, 0.8 and 1.2 inches. Any other value
		// returns "none" and leaves the fields unchanged. The off case clears
		// cursor_using_offset, and the distance cases set it back.
		if (game.gh.SAVED_GAME_DATA.cursor_offset == -1) {
			str = game.gh.strings.cursor_offset.loc.GetText() + " " + game.gh.strings.off.loc;
			cursor_using_offset = false;
		} else if (game.gh.SAVED_GAME_DATA.cursor_offset == 0) {
			str = game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.4f;
			cursor_max_offset_inches = 0.4f;
			cursor_using_offset = true;
		} else if (game.gh.SAVED_GAME_DATA.cursor_offset == 1) {
			str = game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.8f;
			cursor_max_offset_inches = 0.8f;
			cursor_using_offset = true;
		} else if (game.gh.SAVED_GAME_DATA.cursor_offset == 2) {
			str = game.gh.strings.cursor_offset.loc.GetText() + ": " + 1.2f;
			cursor_max_offset_inches = 1.2f;
			cursor_using_offset = true;
		}
		return str;
	}
	
	/**
	 * Cycles the saved code -1, 0, 1, 2, then back to -1. Any value above 2 wraps to -1, while
	 * values below -1 just step up by one.
	 */
	public void SettingsChangeCursorOffset()
	{
		game.gh.SAVED_GAME_DATA.cursor_offset++;
		if (game.gh.SAVED_GAME_DATA.cursor_offset > 2)
		{
			game.gh.SAVED_GAME_DATA.cursor_offset = -1;
		}
	}
		
		@Override
		public void Update(KeyboardAdvanced keys, CameraAdvanced cam,
				float worldX, float worldY, float delta) {
			// The base update runs first. Returning while hidden means tabs and settings are not
			// polled while the controls editor has hidden the window.
			super.Update(keys, cam, worldX, worldY, delta);
			
			if(!visible)
				return;
			
			UpdateSettings();
			
			// Uses else-if, so at most one tab switch is handled per frame; each branch swaps tab
			// colours and which screen is visible.
			if(tab_save.Clicked())
			{
				tab_save.color = color_selected;
				tab_settings.color = color_unselected;
				screen_save_exit.visible = true;
				screen_options.visible = false;
			}
			else if(tab_settings.Clicked())
			{
				tab_save.color = color_unselected;
				tab_settings.color = color_selected;
				screen_save_exit.visible = false;
				screen_options.visible = true;
			}

			// The save button saves and keeps playing; the exit button goes through
			// game_ui.ExitGame.
			if(btn_save.Clicked())
			{
				game_ui.SaveGame(true);
			}
			else if(btn_exit.Clicked())
			{		
				game_ui.ExitGame();
			}
		}
		
		/**
		 * Called every frame from BG_Pause.Update, whether or not the editor is open. The id and
		 * names are reassigned on each call.
		 */
		public void UpdateControlsAdjusting()
		{
			// Controls stuff
			
			btn_back_controls.id_int_rects = 667;
			btn_back_controls.name = "btn_back_controls";
			bg.name = "window pause BG";
			if(bg.Clicked())
			{
				LOG.d("BG CLICKED!!!");
			}
			
			// Hiding only changes visibility, so the handle positions read by
			// ControlsSetInGameFromHere afterwards are unchanged.
			if(btn_back_controls.Clicked())
			{
				ControlsHide();
				ControlsSetInGameFromHere();
			}
			else if(btn_reset_controls.Clicked())
			{
				// Saved customizations are reset first, and ControlsShow then re-places the
				// handles from the reset data.
				game.gh.SAVED_GAME_DATA.ResetCustomizations();
				ControlsShow();
			}
			
		}
		
		/**
		 * An else-if chain, so at most one setting changes per frame. Each toggle flips its flag,
		 * updates the cancel mark and refreshes every label through LanguageChanged. The saved
		 * data is written when the window is hidden, not here.
		 */
		public void UpdateSettings()
		{

		if (btn_sound.Clicked())
		{
			game.gh.SAVED_GAME_DATA.sound = !game.gh.SAVED_GAME_DATA.sound;
			
			btn_sound.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.sound;
			
			LOG.d("ALLMENUS: BTN SOUND CLICKED!!!!: sound: " + game.gh.SAVED_GAME_DATA.sound);
			
			LanguageChanged();
		}
		else if (btn_music.Clicked())
		{
			game.gh.SAVED_GAME_DATA.music = !game.gh.SAVED_GAME_DATA.music;
			
			btn_music.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.music;
			
			// Turning music off disposes it; turning it back on resumes the last track that was
			// playing.
			if(!game.gh.SAVED_GAME_DATA.music)
				Game.ASSETS.DisposeMusic2016();
			else
				Game.ASSETS.PlayMusic2016LastPlaying();

			LOG.d("ALLMENUS: BTN Music CLICKED!!!!");
			
			LanguageChanged();
		}
		else if(btn_lighting.Clicked())
		{
			game.gh.SAVED_GAME_DATA.lighting_enabled = !game.gh.SAVED_GAME_DATA.lighting_enabled;
			
			btn_lighting.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.lighting_enabled;
			
			LOG.d("ALLMENUS: BTN lighting CLICKED!!!!");
			
			LanguageChanged();
		}
		else if (btn_cursor_offset.Clicked())
		{
			// Cycling is done by game_ui; the label then reads the new saved cursor_offset through
			// LanguageChanged.
			game_ui.ChangeCursorOffset();
			
			LOG.d("ALLMENUS: BTN cursor_offset CLICKED!!!! cursor offset: " + game.gh.SAVED_GAME_DATA.cursor_offset);
			
			LanguageChanged();
		}
		else if (btn_tar_spawn.Clicked())
		{
			
			game.gh.SAVED_GAME_DATA.tars_off = !game.gh.SAVED_GAME_DATA.tars_off;
			btn_tar_spawn.tex_inside2.visible = game.gh.SAVED_GAME_DATA.tars_off;
			
			LOG.d("ALLMENUS: BTN tars_off CLICKED!!!! tars_off: " + game.gh.SAVED_GAME_DATA.tars_off);
			
			LanguageChanged();
		}
		else if (btn_controls.Clicked())
		{
			// The row's clicked flag is cleared by hand before the window hides for the editor.
			btn_controls.clicked = false;
			ControlsShow();
		}
		else if (btn_controls_onscreen.Clicked())
		{
			game.gh.SAVED_GAME_DATA.controls_on_screen = !game.gh.SAVED_GAME_DATA.controls_on_screen;
			btn_controls_onscreen.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.controls_on_screen;
			game_ui.SetOnScreenControlsVisible(game.gh.SAVED_GAME_DATA.controls_on_screen);
			
			LanguageChanged();
		}
		else if (btn_gibbs.Clicked())
		{
			game.gh.SAVED_GAME_DATA.gibbs_off = !game.gh.SAVED_GAME_DATA.gibbs_off;
			btn_gibbs.tex_inside2.visible = game.gh.SAVED_GAME_DATA.gibbs_off;

			LOG.d("ALLMENUS: BTN btn_gibbs CLICKED!!!! gibbs_off: " + game.gh.SAVED_GAME_DATA.gibbs_off);
			
			LanguageChanged();
		}
		else if (btn_show_fps.Clicked())
		{
			game.show_fps = !game.show_fps;
			btn_show_fps.tex_inside2.visible = game.show_fps;

			LOG.d("ALLMENUS: BTN show_fps CLICKED!!!! show fps: " + game.show_fps);
			
			LanguageChanged();
		}
		else if (btn_ios_bug_clear.Clicked())
		{

		}
	}
	
	/**
	 * Rebuilds every row label except the iOS row from the current strings and settings, so it
	 * serves both language switches and toggles. The FPS row is labelled "FPS" here, while the
	 * initial label says "Fps".
	 */
	public void LanguageChanged()
	{
		btn_sound.textfield.text = game.gh.strings.sound.loc + " " + (game.gh.SAVED_GAME_DATA.sound ? game.gh.strings.on.loc : game.gh.strings.off.loc);
		btn_music.textfield.text = game.gh.strings.music.loc + " " + (game.gh.SAVED_GAME_DATA.music ? game.gh.strings.on.loc : game.gh.strings.off.loc);
		btn_controls.textfield.SetText(game.gh.strings.controls.loc);
		btn_lighting.textfield.text = game.gh.strings.lighting.loc + " " + (game.gh.SAVED_GAME_DATA.lighting_enabled ? game.gh.strings.on.loc : game.gh.strings.off.loc);
		
		btn_cursor_offset.textfield.text = SettingsGetCursorOffsetSettingString();
		
		btn_tar_spawn.textfield.text = game.gh.strings.tar_spawn.loc + " " + (game.gh.SAVED_GAME_DATA.tars_off ? game.gh.strings.off.loc : game.gh.strings.on.loc);
		
		btn_controls_onscreen.textfield.text = game.gh.strings.controls.loc + " " + (game.gh.SAVED_GAME_DATA.controls_on_screen ? game.gh.strings.on.loc : game.gh.strings.off.loc);
		
		btn_gibbs.textfield.text = game.gh.strings.gibbs.loc + " " + (game.gh.SAVED_GAME_DATA.gibbs_off ? game.gh.strings.off.loc : game.gh.strings.on.loc);
		
		btn_show_fps.textfield.text = "FPS " + (game.show_fps ? game.gh.strings.on.loc : game.gh.strings.off.loc);;
	}
		
		/**
		 * Hiding the window also hides the backdrop and writes the saved data, so every settings
		 * toggle is saved on close.
		 */
		@Override
		public void SetVisible(Boolean value) {
			super.SetVisible(value);
			
			if(!value)
			{
				bg.visible = false;
				game.gh.SAVED_GAME_DATA.SaveSavedGameData();
			}
			else
				bg.visible = true;
			
			// The backdrop is raised first and the window second, so the window stays above its
			// backdrop.
			bg.PlaceOnTopOfSiblings();
			this.PlaceOnTopOfSiblings();
		}
		

	  /**
	   * Full-stage backdrop behind the pause window; it also parents the controls editor handles.
	   */
	  public static class BG_Pause extends UIElement {
	    WindowPause window_pause;

	    public BG_Pause(float x, float y, float w, float h, TextureRegion tex, WindowPause window_pause_init) {
	      super(x, y, w, h, tex);
	      window_pause = window_pause_init;
	    }

	    @Override
	    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float mouse_x, float mouse_y, float delta) {
	      super.Update(keyboard, camera, mouse_x, mouse_y, delta);

	      // This hook drives the editor's back and reset buttons, which the window's own Update
	      // skips while the window is hidden.
	      window_pause.UpdateControlsAdjusting();
	    }
	  }
}
