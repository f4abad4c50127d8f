/*
 * Shows a screen for the selected mod with four buttons, each starting a background job that packs
 * one set of textures for that mod, and reports progress in a header text. Init finds the mod
 * folder by matching SavedGameData.MOD_SELECTED against positions in the mods directory listing.
 * Update polls the buttons and ModFeedBack.state every frame. A click starts a worker thread only
 * while the state is IDLE. While the state is PACKING_TEXTURES the header shows the elapsed time.
 * On FINISHED, Update resets the state to IDLE, sets skip_to_screen to this screen and calls
 * DumpAssets. The worker thread and the UI thread share ModFeedBack.state.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuModPackUp extends Menu
{
	
	/**
	 * Seconds spent on the current pack. Update adds delta to it each frame while packing and
	 * resets it to 0 when it handles FINISHED.
	 */
	public float feedback_timer = 0.0f;
	
	float width_btn_multi, height_btn_multi;
	
	/**
	 * Set by Init to the directory at listing position MOD_SELECTED, and passed to every pack job.
	 * If no directory matches, it keeps its earlier value, which is null on first use.
	 */
	public FileHandle mod_selected_fh;
	public String mod_selected_name;
	
	ButtonNew btn_back;
	ButtonNew btn_reload_textures_game;
	ButtonNew btn_reload_textures_all;
	ButtonNew btn_reload_textures_main_menu;
	ButtonNew btn_reload_textures_loading_screen;
	
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	ModFeedBack mod_feedback;
	
	UIElement top_bg_box;
	
	TextureRegion tex_lighting;
	
	ScrollList scroll_list;
	
	public MenuModPackUp()
	{
		
	}
	
	public MenuModPackUp(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
	{
		super(x, y, width, height);
		
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
		
		mod_feedback = new ModFeedBack();
		
	}

	public void CreateMenu(CameraAdvanced camera, CameraAdvanced ui_camera, TextureAtlas atlas, TextureAtlas atlas_menus, FontRef font_ref, UIElement parent, NinePatch nine_patch, int creation_mode)
	{
		btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, 
				atlas.findRegion("btn_square_flat_114x114glow"));
		btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		
		tex_lighting = atlas.findRegion("lighting");
		
		width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;
		
		scroll_list = new ScrollList(ui_camera.width * 0.5f - width_btn_multi * 0.5f, 20, width_btn_multi + 10 + 2, 320, null);
		scroll_list.highlight_item = true;
		scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1f);
		scroll_list.highlight_color = new Color(1, 0, 0, 1f);
		scroll_list.padding = 2;
		
		scroll_list.DONT_HANDLE_CLICKS = true;
		
		scroll_list.SetScrollBar(tex_lighting, 10, 100, new Color(0.2f, 0.2f, 0.2f, 1f));
		
		String [] btn_labels =
			{
				"Pack Game Textures",
				"Pack All Textures",
				"Pack Main Menu Textures",
				"Pack Loading Screen Textures",
			};
		
		// The loop index picks both the label and the field the button is stored in. The pack_type
		// that Update passes uses a different order: game is 1, all is 0, main menu is 2 and
		// loading screen is 3.
		for (int i = 0; i < btn_labels.length; i++)
		{
			ButtonNew btn_temp = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
			btn_temp.color = new Color(0, 0, 0, 1);
			try
			{
			btn_temp.textfield = new Text(btn_labels[i], 0, AllMenus.font_offset, btn_temp.width, btn_temp.height,
					1, 0.5f, all_menus.game.gh.localization.font);
			}
			catch (IndexOutOfBoundsException e)
			{
				Game.ainterface.SendCrashReport(e, "btn_labels.length: " + btn_labels.length + ", i: " + i);
			}
			
			btn_temp.SetDownScale(AllMenus.btn_down_big_scale);
			scroll_list.AddItem(btn_temp);
			
			// Built before SetForLangChange runs, so any crash report below carries the language,
			// the label and the target sizes that were passed in.
			String err_mess = "lang: " + SavedGameData.LANG_SELECTED + "text: " + btn_temp.textfield.GetText() +
					", w: " + btn_temp.width * all_menus.text_max_width_per + ", h: " + btn_temp.height * all_menus.text_max_height_per + ", h2: " + btn_temp.height;
			
			try
			{
				btn_temp.textfield.SetForLangChange(btn_temp.width * all_menus.text_max_width_per, btn_temp.height * all_menus.text_max_height_per,
						btn_temp.height, true);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				Game.ainterface.SendCrashReport(e, err_mess);
			}
			catch (IllegalArgumentException e)
			{
				Game.ainterface.SendCrashReport(e, err_mess);
			}
			catch (IndexOutOfBoundsException e)
			{
				Game.ainterface.SendCrashReport(e, err_mess);
			}
			
			if (i == 0)
			{
				btn_reload_textures_game = btn_temp;
			}
			else if (i == 1)
			{
				btn_reload_textures_all = btn_temp;
			}
			else if (i == 2)
			{
				btn_reload_textures_main_menu = btn_temp;
			}
			else if (i == 3)
			{
				btn_reload_textures_loading_screen = btn_temp;
			}
		}
		
		add(btn_back);
		add(scroll_list);
		
		parent.add(this);
		
		// The strip between the top of the scroll list and the top of the parent. For example, a
		// parent height of 480 with a list at y 20 and height 320 gives 140, so the box is placed
		// at y 340.
		float top_bg_size = (parent.height - (scroll_list.y + scroll_list.height));
		
		top_bg_box = new UIElement(0, parent.height - top_bg_size, ui_camera.width, top_bg_size, tex_lighting);
		top_bg_box.color = new Color(0, 0, 0, 0.5f);
		add(top_bg_box);
		
		// The header sits 10% of the way into the strip. Init always replaces its starting text.
		textfield = new Text("Polly shouldn't be!", 0, top_bg_box.y + (top_bg_size * 0.1f), ui_camera.width, top_bg_size, 1, 1.5f, font_ref);
		
	}

	/**
	 * Runs each time the screen is shown. It clears the header, then sets it to the mod name when
	 * a mod is selected.
	 */
	public void Init(TextureAtlas atlas, CameraAdvanced camera)
	{
		textfield.SetText("");
		
		// LOAD THE FILE HANDLE FOR THE MOD SELECTED
		
		if (SavedGameData.MOD_SELECTED != -1)
		{
			FileHandle mod_file_handle = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
			
			if (mod_file_handle.exists() == true)
			{
				FileHandle []handles = mod_file_handle.list();
				
				// i counts every listed entry, including plain files. MOD_SELECTED must therefore
				// be a position in this same listing, which is how MenuModTools stores it.
				for (int i = 0; i < handles.length; i++)
				{
					if (handles[i].isDirectory() == true)
					{
						if (SavedGameData.MOD_SELECTED == i)
						{
							mod_selected_fh = handles[i];
							mod_selected_name = handles[i].nameWithoutExtension();
							break;
						}
					}
				}
			}
			
			textfield.SetText("Working with mod: " + mod_selected_name);
		}
		
		// After a finished pack, Update sets skip_to_screen to S_MODS_PACKUP. The next Init then
		// shows this finished message in place of the mod-name text.
		if (AllMenus.skip_to_screen == AllMenus.S_MODS_PACKUP)
		{
			textfield.SetText("Finished packing atlases and reloading for mod  " + mod_selected_name);
		}
		
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float input_x, float input_y)
	{
		if (visible == false)
		{
			return;
		}
		
		super.Update(keyboard, camera, delta, input_x, input_y);
		
		// Going back saves the game data and changes screen. It does not wait for a running pack.
		if (btn_back.Clicked() || Game.BackPressed())
		{
			screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		
		// The else-if chain starts at most one job per frame. The IDLE check keeps a click from
		// starting another thread once the worker has moved the state out of IDLE.
		if (btn_reload_textures_game.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
		{
			mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 1, mod_selected_fh);
		}
		else if (btn_reload_textures_all.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
		{
			mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 0, mod_selected_fh);
		}
		else if (btn_reload_textures_main_menu.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
		{
			mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 2, mod_selected_fh);
		}
		else if (btn_reload_textures_loading_screen.Clicked() && mod_feedback.state == ModFeedBack.IDLE)
		{
			mod_feedback.Start(ModFeedBack.PACKING_TEXTURES, 3, mod_selected_fh);
		}
		
		if (mod_feedback.state != ModFeedBack.IDLE)
		{
			if (mod_feedback.state == ModFeedBack.PACKING_TEXTURES)
			{
				// Rounds to two decimals for display. For example, 1.23456 becomes round(123.456)
				// = 123, which gives 1.23.
				float precision_hack = (float)Math.round(feedback_timer * 100f) / 100f;
				textfield.SetText("Packing Textures into Texture Atlases..." + precision_hack);
				feedback_timer += delta;
			}
			else if (mod_feedback.state == ModFeedBack.FINISHED)
			{
				textfield.SetText("Finished Packing Atlases and reloading!");
				// The UI thread, not the worker, moves FINISHED back to IDLE. A new pack can start
				// only after this frame has handled the result.
				mod_feedback.state = ModFeedBack.IDLE;
				feedback_timer = 0;
				AllMenus.skip_to_screen = AllMenus.S_MODS_PACKUP;
				all_menus.game.loading_screen.DumpAssets();
			}
		}
		
	}

	public void LanguageChanged()
	{
		
	}
	
	/**
	 * Holds the parameters of one job and the state the menu polls. Each call to Start runs run()
	 * on a new thread.
	 */
	public static class ModFeedBack implements Runnable
	{
		public int state = 0;
		public int goal = 0;
		public int pack_type = 0;

		public static int IDLE = 0;
		public static int PACKING_TEXTURES = 1;
		public static int FINISHED = 2;
		
		public FileHandle mod_selected_fh;
		
		public void Start(int goal, int pack_type, FileHandle mod_selected_fh)
		{
			this.goal = goal;
			this.pack_type = pack_type;
			this.mod_selected_fh = mod_selected_fh;
			// The fields are written before thread.start, so the new thread sees goal, pack_type
			// and mod_selected_fh.
			Thread thread = new Thread(this);
			thread.start();
		}

		@Override
		public void run()
		{
			// Only the PACKING_TEXTURES goal does any work. Any other goal leaves state unchanged.
			if (goal == PACKING_TEXTURES)
			{
				state = PACKING_TEXTURES;
				try
				{
					Game.ainterface.PackResources(pack_type, mod_selected_fh);
					// If PackResources throws, this line is skipped and state goes back to IDLE
					// below, so another pack can be started.
					state = FINISHED;
				}
				finally
				{
					// A state of FINISHED is left as it is, so the UI thread still sees the
					// success.
					if (state == PACKING_TEXTURES)
					{
						state = IDLE;
					}
				}
			}
		}
		
	}
	

}
