/*
 * Builds and runs the settings screen. CreateMenu makes a back button and a centred scroll list of
 * six buttons, labels each one from the static SavedGameData fields and localized strings reached
 * through all_menus, and registers the labels for language changes. Update handles at most one
 * click per frame. A click flips the matching SavedGameData field, syncs that button's cancel icon
 * and rebuilds every label through LanguageChanged. Changes stay in memory until the back button
 * or back press saves them on the way to the main menu.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuSettings extends Menu
{
	/**
	 * CreateMenu creates these; until it runs they are null, so Update and LanguageChanged must
	 * not be called before it.
	 */
	ButtonNew btn_back, btn_sound, btn_music, btn_controls, btn_lighting, btn_cursor_offset, btn_tar_spawn;
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;

	/**
	 * GetCursorOffsetSettingString derives this from the saved index: false for -1, true for 0 to
	 * 2. It starts true.
	 */
	Boolean cursor_using_offset = true;
	/**
	 * GetCursorOffsetSettingString sets this to 0.4, 0.8 or 1.2 for indices 0, 1 and 2; index -1
	 * keeps whichever distance was last set.
	 */
	float cursor_max_offset_inches = 0.4f; //just a default

	/**
	 * Leaves all_menus and screen_changer null, so CreateMenu, Update and LanguageChanged all need
	 * the other constructor.
	 */
	public MenuSettings() { }

	public MenuSettings(float x2, float y2, float width2, float height2, AllMenus.ScreenChanger screen_changer2, AllMenus all_menus2)
	{
		super(x2, y2, width2, height2);
		screen_changer = screen_changer2;
		all_menus = all_menus2;
	}

	public void CreateMenu(CameraAdvanced game_camera, CameraAdvanced screen_camera, TextureAtlas atlas, FontRef font_ref, UIElement parent_ui, NinePatch patch, int layer, TextureAtlas atlas_items)
	{
		// The back button is a square placed one spacing in from the origin on both axes.
		float x = all_menus.spacing;
		float y = all_menus.spacing;
		float width = all_menus.size_btns_square;
		float height = all_menus.size_btns_square;
		btn_back = new ButtonNew(x, y, width, height, atlas.findRegion("btn_square_flat_114x114glow"));
		btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);

		// The same region serves as the scroll bar texture and as the background of every list
		// button.
		TextureAtlas.AtlasRegion tex = atlas.findRegion("lighting");

		//SCROLL LIST //SCROLL LIST //SCROLL LIST //SCROLL LIST //SCROLL LIST //SCROLL LIST //SCROLL LIST
  		float x2 = screen_camera.width * 0.5f  - all_menus.width_btn_multi * 0.5f;
		float y2 = this.y;
		// The list is centred through x2: with a screen 1280 wide and width_btn_multi 600, x2 =
		// 640 - 300 = 340. It is 12 wider than a list button (10 here, 2 more at construction),
		// 65% of the menu's height, and starts at the menu's own y.
		float width2 = all_menus.width_btn_multi + 10;
		float height2 = this.height*0.65f;
		ScrollList list = new ScrollList(x2, y2, width2+2, height2, null);
    	list.name = "scroll list for settings";
    	list.highlight_item = false;
		list.tex_highlight = null;
		list.padding = all_menus.spacing;
		list.DONT_HANDLE_CLICKS = true;
		list.SetScrollBar(tex, 10, 100, new Color(0.2f, 0.2f, 0.2f, 1.0f));

		//BTN SOUND
		x = 0;
		// Every list button starts at 0,0 and is not positioned in this method; the scroll list
		// receives them through AddItem at the end.
		y = 0;
		float list_btn_width = all_menus.width_btn_multi;
		float list_btn_height = all_menus.height_btn_multi;
		btn_sound = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);
		// The label is the localized setting name, a space, then the on or off string picked from
		// the current flag. LanguageChanged builds the same text again later.
		btn_sound.textfield = new Text(all_menus.game.gh.strings.sound.loc + " " + (SavedGameData.sound ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_sound.textfield.SetForLangChange(btn_sound.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_sound.height, btn_sound.height, true);
		// Each of the six list labels is added to this shared collection in all_menus.
		all_menus.text_fields_for_lang_change.add(btn_sound.textfield);
		//CHECKBOX
		btn_sound.SetTexInside(atlas.findRegion("icon_sound"), 0.7f);
		btn_sound.SetTexInsideX(all_menus.spacing);
		// The checkbox is two icons at the same inset: the setting icon, and a cancel icon that
		// shows only while the setting is off.
		btn_sound.SetTexInside2(atlas.findRegion("icon_cancel"), 0.7f);
		btn_sound.SetTex2InsideX(all_menus.spacing);
		btn_sound.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		// The cancel mark starts from the saved flag, and Update keeps it in step on every toggle.
		btn_sound.tex_inside2.visible = !SavedGameData.sound;

		//BTN Music
		x = 0;
		y = 0;
		list_btn_width = all_menus.width_btn_multi;
		list_btn_height = all_menus.height_btn_multi;
		btn_music = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);
		btn_music.textfield = new Text(all_menus.game.gh.strings.music.loc + " " + (SavedGameData.music ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_music.textfield.SetForLangChange(btn_music.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_music.height, btn_music.height, true);
		all_menus.text_fields_for_lang_change.add(btn_music.textfield);
		//CHECKBOX
		btn_music.SetTexInside(atlas.findRegion("icon_sound"), 0.7f);
		btn_music.SetTexInsideX(all_menus.spacing);
		btn_music.SetTexInside2(atlas.findRegion("icon_cancel"), 0.7f);
		btn_music.SetTex2InsideX(all_menus.spacing);
		btn_music.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_music.tex_inside2.visible = !SavedGameData.music;

		//BTN Controls
		x = 0;
		y = 0;
		list_btn_width = all_menus.width_btn_multi;
		list_btn_height = all_menus.height_btn_multi;
		// No cancel icon here, because this button only opens another screen and has no on/off
		// state.
		btn_controls = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);
		btn_controls.textfield = new Text(all_menus.game.gh.strings.controls.loc, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_controls.SetTexInside(atlas.findRegion("icon_controls"), 0.7f);
		btn_controls.SetTexInsideX(all_menus.spacing);
		btn_controls.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_controls.textfield.SetForLangChange(btn_controls.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_controls.height, btn_controls.height, true);
		all_menus.text_fields_for_lang_change.add(btn_controls.textfield);
        
		//BTN Lighting
		x = 0;
		y = 0;
		list_btn_width = all_menus.width_btn_multi;
		list_btn_height = all_menus.height_btn_multi;
		btn_lighting = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);
		btn_lighting.textfield = new Text(all_menus.game.gh.strings.lighting.loc + " " + (SavedGameData.lighting_enabled ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		//CHECKBOX
		btn_lighting.SetTexInside(atlas.findRegion("sun"), 0.7f);
		btn_lighting.SetTexInsideX(all_menus.spacing);
		btn_lighting.SetTexInside2(atlas.findRegion("icon_cancel"), 0.7f);
		btn_lighting.SetTex2InsideX(all_menus.spacing);
		btn_lighting.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_lighting.tex_inside2.visible = !SavedGameData.lighting_enabled;
        btn_lighting.textfield.SetForLangChange(btn_lighting.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_lighting.height, btn_lighting.height, true);
		all_menus.text_fields_for_lang_change.add(btn_lighting.textfield);
			
		//BTN cursor_offset
		x = 0;
		y = 0;
		list_btn_width = all_menus.width_btn_multi;
		list_btn_height = all_menus.height_btn_multi;
		// This button has no cancel icon either; its current state shows only in the label text.
		btn_cursor_offset = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);
		// Also sets cursor_using_offset and, for a distance, cursor_max_offset_inches from the
		// saved index as a side effect.
		String temp = GetCursorOffsetSettingString();	
		btn_cursor_offset.textfield = new Text(temp, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_cursor_offset.SetTexInside(atlas.findRegion("cursor"), 0.7f);
		btn_cursor_offset.SetTexInsideX(all_menus.spacing);
		btn_cursor_offset.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_cursor_offset.textfield.SetForLangChange(btn_cursor_offset.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_cursor_offset.height, btn_cursor_offset.height, true);
		all_menus.text_fields_for_lang_change.add(btn_cursor_offset.textfield);

		//BTN tar spawn
		x = 0;
		y = 0;
		list_btn_width = all_menus.width_btn_multi;
		list_btn_height = all_menus.height_btn_multi;
		btn_tar_spawn = new ButtonNew(x, y, list_btn_width, list_btn_height, tex);

		// The label reads on when tars_off is false, so the wording is the inverse of the flag.
		btn_tar_spawn.textfield = new Text(all_menus.game.gh.strings.tar_spawn.loc + " " + (SavedGameData.tars_off == false ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc, 0, all_menus.font_offset, btn_sound.width - all_menus.spacing, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_tar_spawn.textfield.SetForLangChange(btn_tar_spawn.width * all_menus.text_max_width_per * 0.7f, all_menus.text_max_height_per * btn_tar_spawn.height, btn_tar_spawn.height, true);
		all_menus.text_fields_for_lang_change.add(btn_tar_spawn.textfield);
		//CHECKBOX
		btn_tar_spawn.SetTexInside(atlas_items.findRegion("item_tar"), 0.7f);
		btn_tar_spawn.SetTexInsideX(all_menus.spacing);
		btn_tar_spawn.SetTexInside2(atlas.findRegion("icon_cancel"), 0.7f);
		btn_tar_spawn.SetTex2InsideX(all_menus.spacing);
		btn_tar_spawn.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		// Unlike the other checkboxes, the cancel mark shows when the flag is true, because
		// tars_off being true means the setting reads off.
		btn_tar_spawn.tex_inside2.visible = SavedGameData.tars_off;

		//ADD ELEMENTS
        add(btn_back);
        btn_sound.name = "btn_sound";
        btn_music.name = "btn_music";
        btn_controls.name = "btn_controls";
        btn_lighting.name = "btn_lighting";
        btn_cursor_offset.name = "btn_cursor_offset";
        btn_tar_spawn.name = "btn_tar_spawn";
        
        // The list joins this menu before its items are added, and the finished menu joins
        // parent_ui only as the final step.
        add(list);
	        // btn_controls is the only way to the controls menu (S_CONTROLS), so it is listed too.
	        list.AddItem(btn_sound);
	        list.AddItem(btn_music);
	        list.AddItem(btn_controls);
	        list.AddItem(btn_lighting);
	        list.AddItem(btn_cursor_offset);
	        list.AddItem(btn_tar_spawn);
        parent_ui.add(this);
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced game_camera, float delta, float touch_x, float touch_y)
	{
		// A hidden menu skips everything, including the back-press check, so only the visible menu
		// reacts to input.
		if(!visible)
			return;

		super.Update(keyboard, game_camera, delta, touch_x, touch_y);

		// Because of the else-if chain, at most one button is handled per frame, and back is
		// checked first.
		if(btn_back.Clicked() || Game.BackPressed())
		{
			screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
			// In this class the save call is made only here. The toggles below change the static
			// SavedGameData fields in memory only, and opening the controls screen does not save.
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		else if(btn_sound.Clicked())
		{
			SavedGameData.sound = !SavedGameData.sound;
			btn_sound.tex_inside2.visible = !SavedGameData.sound;
			// LanguageChanged is reused to refresh all six labels so the on/off word matches the
			// new flag.
			LanguageChanged();
			LOG.d("ALLMENUS: BTN SOUND CLICKED!!!!: sound: " + SavedGameData.sound);
		}
		else if(btn_music.Clicked())
		{
			SavedGameData.music = !SavedGameData.music;
			btn_music.tex_inside2.visible = !SavedGameData.music;

			// Turning music off disposes it; turning it on starts the DAYTIME music type.
			if(!SavedGameData.music)
			{
				Game.ASSETS.DisposeMusic2016();
			}
			else
			{
				Game.ASSETS.PlayMusic2016(Assets.MusicType.DAYTIME);
			}

			LanguageChanged();
			LOG.d("ALLMENUS: BTN Music CLICKED!!!!");
		}
		else if(btn_controls.Clicked())
		{
			LOG.d("ALLMENUS: BTN Controls CLICKED!!!!");
			screen_changer.ChangeScreen(AllMenus.S_CONTROLS);
		}
		else if(btn_lighting.Clicked())
		{
			SavedGameData.lighting_enabled = !SavedGameData.lighting_enabled;
			btn_lighting.tex_inside2.visible = !SavedGameData.lighting_enabled;
			LanguageChanged();
			LOG.d("ALLMENUS: BTN lighting CLICKED!!!!");
		}
		else if(btn_cursor_offset.Clicked())
		{
			// The index advances first, so LanguageChanged (through GetCursorOffsetSettingString)
			// rebuilds the label and the derived offset fields from the new value.
			ChangeCursorOffset();
			LanguageChanged();
			LOG.d("ALLMENUS: BTN cursor_offset CLICKED!!!!");
		}
		else if(btn_tar_spawn.Clicked())
		{
			SavedGameData.tars_off = !SavedGameData.tars_off;
			btn_tar_spawn.tex_inside2.visible = SavedGameData.tars_off;
			LanguageChanged();
			LOG.d("ALLMENUS: BTN tars_off CLICKED!!!! tars_off: " + SavedGameData.tars_off);
		}
	}

	/**
	 * Maps SavedGameData.cursor_offset to a label. Index -1 gives the cursor_offset string plus
	 * the off string. Indices 0, 1 and 2 give the string, a colon and the distance; for example,
	 * index 1 yields ": 0.8" and sets cursor_max_offset_inches to 0.8. Any other index returns the
	 * literal "none" and changes no field.
	 */
	public String GetCursorOffsetSettingString()
	{
		String temp = "none";

		if(SavedGameData.cursor_offset == -1)
		{
			temp = all_menus.game.gh.strings.cursor_offset.loc.GetText() + " " + all_menus.game.gh.strings.off.loc;
			// Side effect of building the label: this is the only place cursor_using_offset is
			// cleared, and the distance branches below set it back to true.
			cursor_using_offset = false;
		}
		else if(SavedGameData.cursor_offset == 0)
		{
			temp = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.4f;
			cursor_max_offset_inches = 0.4f;
			cursor_using_offset = true;
		}
		else if(SavedGameData.cursor_offset == 1)
		{
			temp = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.8f;
			cursor_max_offset_inches = 0.8f;
			cursor_using_offset = true;
		}
		else if(SavedGameData.cursor_offset == 2)
		{
			temp = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + 1.2f;
			cursor_max_offset_inches = 1.2f;
			cursor_using_offset = true;
		}

		return temp;
	}

	/**
	 * Cycles the index -1, 0, 1, 2 and back to -1, and any value above 2 also wraps to -1. Only
	 * the saved index changes here, so callers must rebuild the label afterwards, as Update does.
	 */
	public void ChangeCursorOffset()
	{
		SavedGameData.cursor_offset++;
		if(SavedGameData.cursor_offset > 2)
			SavedGameData.cursor_offset = -1;	
	}

	/**
	 * Rebuilds every list label from the current localized strings and SavedGameData values.
	 * Update calls it after each toggle, and it needs CreateMenu to have run first.
	 */
	public void LanguageChanged()
	{
		btn_sound.textfield.text = all_menus.game.gh.strings.sound.loc + " " + (SavedGameData.sound ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc;
		btn_music.textfield.text = all_menus.game.gh.strings.music.loc + " " + (SavedGameData.music ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc;
		btn_controls.textfield.SetText(all_menus.game.gh.strings.controls.loc);
		btn_lighting.textfield.text = all_menus.game.gh.strings.lighting.loc + " " + (SavedGameData.lighting_enabled ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc;
		// This call also derives cursor_using_offset and cursor_max_offset_inches again from the
		// current index.
		btn_cursor_offset.textfield.text = GetCursorOffsetSettingString();
		// Same inversion as at creation: the label reads on when tars_off is false.
		btn_tar_spawn.textfield.text = all_menus.game.gh.strings.tar_spawn.loc + " " + (SavedGameData.tars_off == false ? all_menus.game.gh.strings.on : all_menus.game.gh.strings.off).loc;
	}
}
