/*
 * Lists the mod folders in the mods directory as buttons, each of which opens the pack screen for
 * that mod, and offers a Create Mod button for adding a new one. Init clears the feedback text and
 * calls LoadInMods, which rebuilds the list with Create Mod always first. Picking a mod stores its
 * position in the directory listing in SavedGameData.MOD_SELECTED, saves, and switches to
 * S_MODS_PACKUP, where that position is used to find the folder again. Create Mod opens
 * input_generalized. Once text is entered, Update filters it, cuts it to 32 characters and calls
 * CreateMod, which makes the folder, copies RAW and the atlases into it and reloads the list.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuModTools extends Menu
{
	
	public static final String STR_INVALID_INPUT = "Invalid input";
	public static final String STR_CREATING_MOD = "Creating Mod";
	public static final String STR_FINISHED_CREATING_MOD = "Finished Creating Mod";
	public static final String STR_NO_MODS = "No mods found. Go to the game forums to find mods: http://www.gamestudio.example/forum";
	public static final String STR_WORKING_W_MOD = "Working with mod: ";
	public static final String STR_FINISHED_PACKING = "Finished packing atlases and reloading for mod ";
	public static final String STR_LOADED_MOD = "Loaded Mod ";
	
	float width_btn_multi, height_btn_multi;
	
	/**
	 * Filled into the input box when it opens. After each input it holds the last filtered name,
	 * so that name fills the box the next time it opens.
	 */
	String mod_name = "mod name";
	
	ButtonNew btn_back, btn_create_mod;
	
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	
	/**
	 * Holds only the mod buttons, not Create Mod. Update checks each of them for clicks, and
	 * LoadInMods replaces the whole list.
	 */
	ArrayList<ButtonMod> btns_mods;
	
	UIElement top_bg_box;
	
	TextureRegion tex_lighting;
	
	ScrollList scroll_list;

	public TextInputHelper.InputGeneralized input_generalized;
	
	public MenuModTools()
	{
		
	}
	
	public MenuModTools(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
	{
		super(x, y, width, height);
		
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
		
		btns_mods = new ArrayList<ButtonMod>();
		
		// Built from the atlas, font and stage of all_menus, so those must already be set when
		// this constructor runs.
		input_generalized = new TextInputHelper.InputGeneralized(all_menus.atlas_game, all_menus.font, all_menus.stage);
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
				"Create Mod",
			};
		
		for (int i = 0; i < btn_labels.length; i++)
		{
			ButtonNew btn_temp = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
			btn_temp.color = new Color(0, 0, 0, 1);
			btn_temp.textfield = new Text(btn_labels[i], 0, AllMenus.font_offset, btn_temp.width, btn_temp.height,
					1, 0.5f, all_menus.game.gh.localization.font);
			
			btn_temp.SetDownScale(AllMenus.btn_down_big_scale);
			scroll_list.AddItem(btn_temp);
			btn_temp.textfield.SetForLangChange(btn_temp.width * all_menus.text_max_width_per, btn_temp.height * all_menus.text_max_height_per,
					btn_temp.height, true);
			
			if (i == 0)
			{
				btn_create_mod = btn_temp;
			}
		}
		
		add(btn_back);
		add(scroll_list);
		
		// The text is 60% of the camera width and centred. For a width of 800, x = 400 - 240 = 160
		// and the width is 480.
		textfield = new Text("Polly shouldn't be!", ui_camera.width * 0.5f - (ui_camera.width * 0.6f * 0.5f),
				height * 0.8f, ui_camera.width * 0.6f, ui_camera.height, 1, 1f, font_ref);
		
		parent.add(this);
		
		try
		{
			// An ArrayIndexOutOfBoundsException thrown while fitting the text is sent as a crash
			// report with the sizes, and menu creation goes on.
			textfield.SetForLangChange(textfield.width * all_menus.text_max_width_per, textfield.height * all_menus.text_max_height_per, height, false);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			Game.ainterface.SendCrashReport(e, "lang= " + SavedGameData.LANG_SELECTED + ", txt: " + textfield.GetText() +
					", w: " + textfield.width * all_menus.text_max_width_per + ", h: " + textfield.height * all_menus.text_max_height_per + ", h2: " + height);
		}
		
		float top_bg_size = (parent.height - (scroll_list.y + scroll_list.height));
		
		top_bg_box = new UIElement(0, parent.height - top_bg_size, ui_camera.width, top_bg_size, tex_lighting);
		top_bg_box.color = new Color(0, 0, 0, 0.5f);
		add(top_bg_box);
		
	}
	
	/**
	 * Reset empties the list, and Create Mod is added back first so it stays at the top. Each
	 * directory in the mods folder then gets a ButtonMod labelled with its name. If the mods
	 * folder does not exist, only Create Mod is shown.
	 */
	public void LoadInMods()
	{
		scroll_list.Reset();
		scroll_list.AddItem(btn_create_mod);
		
		btns_mods = new ArrayList<ButtonMod>();
		
		FileHandle mod_file_handle = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
		if (mod_file_handle.exists() == true)
		{
			FileHandle []handles = mod_file_handle.list();
			for (int i = 0; i < handles.length; i++)
			{
				if (handles[i].isDirectory() == true)
				{
					ButtonMod btn_temp = new ButtonMod(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
					btn_temp.color = new Color(0, 0, 0, 1);
					btn_temp.textfield = new Text(handles[i].nameWithoutExtension(), 0, AllMenus.font_offset, btn_temp.width, btn_temp.height,
							1, 0.5f, all_menus.game.gh.localization.font);
					
					btn_temp.SetDownScale(AllMenus.btn_down_big_scale);
					scroll_list.AddItem(btn_temp);
					btn_temp.textfield.SetForLangChange(btn_temp.width * all_menus.text_max_width_per, btn_temp.height * all_menus.text_max_height_per,
							btn_temp.height, true);
					
					btn_temp.mod_name = handles[i].nameWithoutExtension();
					btn_temp.file_handle = handles[i];
					
					// The position counts every listed entry, including plain files. For example,
					// a listing of a text file followed by a folder gives that folder position 1,
					// and MenuModPackUp.Init matches index 1 in the same way.
					btn_temp.mod_file_pos = i;
					
					btns_mods.add(btn_temp);
				}
			}
		}
	}
	
	public void Init(TextureAtlas atlas, CameraAdvanced camera)
	{
		textfield.SetText("");
		LoadInMods();
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float input_x, float input_y)
	{
		if (visible == false)
		{
			return;
		}
		
		super.Update(keyboard, camera, delta, input_x, input_y);
		
		// While the input box is open, back only closes it. A later back then leaves for
		// S_MODS_TYPE.
		if (btn_back.Clicked() || Game.BackPressed() )
		{
			if (input_generalized.Visible() == true)
			{
				input_generalized.BackHit();
			}
			else
			{
				screen_changer.ChangeScreen(AllMenus.S_MODS_TYPE);
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
			}
		}
		
		// Every mod button is checked each frame. A click saves the position before the screen
		// changes, so the pack screen reads the new selection.
		for (ButtonMod mod_temp: btns_mods)
		{
			if (mod_temp.Clicked() == true)
			{
				SavedGameData.MOD_SELECTED = mod_temp.mod_file_pos;
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
				
				screen_changer.ChangeScreen(AllMenus.S_MODS_PACKUP);
			}
		}
		
		if (btn_create_mod.Clicked())
		{
			// Opens the box with the localized world_name text and the current mod_name.
			input_generalized.ShowInputBox(all_menus.game.gh.strings.world_name.loc.GetText(), mod_name, "");
		}
		
		if (input_generalized.GetTextInputted() == true)
		{
			String mod_test_name = input_generalized.GetTextAndClear();
			
			// The name is filtered first and then cut. For example, a 40-character result keeps
			// its first 32 characters. A result left empty by the filter is reported as invalid
			// input.
			mod_test_name = Text.GetAlphaNumberic(mod_test_name);
			
			if (mod_test_name.length() > 32)
			{
				mod_name = mod_test_name.substring(0, 32);
			}
			else
			{
				mod_name = mod_test_name;
			}
			
			LOG.d("mod name: " + mod_name);

			if (mod_name.length() < 1)
			{
				SetFeedBackText(STR_INVALID_INPUT);
			}
			else
			{
				/*
				 * 	CREATE MOD!!
				 *  create folder, should be in the "mods" directory
				 *  in such a folder there will be assets and raw data
				 * 
				 */
				
				CreateMod(mod_name);
				
			}
		}
		
	}
	
	public void SetFeedBackText(String txt)
	{
		textfield.SetText(txt);
	}
	
	/**
	 * Runs on the calling thread, so the UI frame waits until the copies are done.
	 */
	public void CreateMod(String mod_name)
	{
		SetFeedBackText(STR_CREATING_MOD);
		
		// make mod folder
		FileHandle mod_folder = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
		// Creates the mods root first, along with any missing parents, so the mod folder below has
		// a place to go.
		mod_folder.mkdirs();
		
		String mod_loc = Constants.GetMODFileLoc() + mod_name + "/";
		FileHandle mod_folder_selected = Constants.GetMODFileHandle(mod_loc);
		mod_folder_selected.mkdirs();
		
		LOG.d("created mod location!!");
		
		// Seeds the new mod with copies of the local RAW folder and the asset atlases. This runs
		// on the calling thread. A name that is already used copies into that existing folder.
		// A folder's copyTo copies it into the folder given, as mod_loc/RAW and mod_loc/atlases.
		Gdx.files.local("RAW").copyTo(Gdx.files.local(mod_loc));
		Gdx.files.local(Game.ASSET_FOLDER + "atlases").copyTo(Gdx.files.local(mod_loc));
		
		SetFeedBackText(STR_FINISHED_CREATING_MOD);
		
		// Reloads the list so the new folder shows up as a button.
		LoadInMods();
		
	}
	
	/**
	 * A list button that also carries its folder, its name and its position in the listing. The
	 * position stays -1 until LoadInMods sets it.
	 */
	public static class ButtonMod extends ButtonNew
	{
		public FileHandle file_handle;
		public String mod_name = "";
		public int mod_file_pos = -1;

		public ButtonMod(float x, float y, float width, float height, TextureRegion normal)
		{
			super(x, y, width, height, normal);
		}
	}

	public void LanguageChanged()
	{	
	}
	
}
