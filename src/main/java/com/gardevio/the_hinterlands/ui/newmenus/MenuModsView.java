/*
 * Lists the installed mods and lets the player pick one, or none, to run. CreateMenu builds a back
 * button, a scroll list whose fixed entry is "Use No Mod", a half-transparent box above the list
 * and a message text. Init clears the message and rebuilds the list from the directories at the
 * mod location through LoadInMods. If skip_to_screen points at this screen, Init then reports
 * which mod is loaded. In Update, picking an entry stores its position in
 * SavedGameData.MOD_SELECTED (-1 for none), sets skip_to_screen to this screen, saves, and calls
 * the loading screen's DumpAssets. Calls must come in the order CreateMenu, then Init, then
 * Update, because btns_mods exists only once LoadInMods has run.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuModsView extends Menu
{

    // sizing stuff
    float width_btn_multi;
    float height_btn_multi;

    // list of mods. used for Use Mods
    ArrayList<MenuModTools.ButtonMod> btns_mods;

    // top bg box
    UIElement top_bg_box;

    // special
    TextureRegion tex_lighting;
    ScrollList scroll_list;

    // buttons
    ButtonNew btn_back;
    /**
     * Kept as a field so that LoadInMods can put it back into the list after clearing it.
     */
    ButtonNew btn_use_no_mod;

    AllMenus.ScreenChanger screen_changer;
    AllMenus all_menus;

    public MenuModsView() {}

    public MenuModsView(float x, float y, float width, float height,
            AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
    {
        super(x, y, width, height);

        this.screen_changer = screen_changer;
        this.all_menus = all_menus;
    }

    public void CreateMenu(CameraAdvanced camera, CameraAdvanced ui_camera, 
            TextureAtlas atlas, TextureAtlas second_atlas,
            FontRef font_ref, UIElement parent, NinePatch patch, int layer)
    {

        // back button
        btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, 
                all_menus.size_btns_square, all_menus.size_btns_square,
                atlas.findRegion("btn_square_flat_114x114glow"));

        btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
        btn_back.SetDownScale(AllMenus.btn_down_scale);

        tex_lighting = atlas.findRegion("lighting");

        width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
        height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;

        int scroll_width = 10;

        // CREATE the actual scroll list!
        scroll_list = new ScrollList(ui_camera.width*0.5f - 0.5f*width_btn_multi, 
                20f,  width_btn_multi + scroll_width + 2, 320f, null);

        scroll_list.highlight_item = true;
        scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1f);
        scroll_list.highlight_color = new Color(1f, 0f, 0f, 1);
        scroll_list.padding = 2;
        // if is true, must manually check
        scroll_list.DONT_HANDLE_CLICKS = true;

        // set scroll bar
        scroll_list.SetScrollBar(tex_lighting, scroll_width, 100f,
                new Color(0.2f, 0.2f, 0.2f, 1));

        // then add all buttons
        ButtonNew temp_btn;
        // Only the "Use No Mod" entry is built here; the mod entries are added later by
        // LoadInMods.
        int num_buttons = 1;
        int i;
        String btn_text[] = new String[1];
        btn_text[0] = "Use No Mod";

        for (i = 0; i < num_buttons; i++)
        {
            temp_btn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, 
                    tex_lighting);

            temp_btn.color = new Color(0, 0, 0, 1);

            temp_btn.textfield = new Text(btn_text[i], 0, 
                    AllMenus.font_offset, 
                    temp_btn.width, temp_btn.height, 1, 
                    0.5f, all_menus.game.gh.localization.font);

            temp_btn.SetDownScale(AllMenus.btn_down_big_scale);

            scroll_list.AddItem(temp_btn);

            // force text width, for translated text
            temp_btn.textfield.SetForLangChange(
                    temp_btn.width*all_menus.text_max_width_per,
                    temp_btn.height*all_menus.text_max_height_per, 
                    temp_btn.height, true);

            if (i == 0)
                btn_use_no_mod = temp_btn;

        }

        // must be after scroll list created
        this.add(btn_back);
        this.add(scroll_list);

        parent.add(this);

        // add top bg box
        // partially transparent
        float top_bg_box_height = parent.height - 
        (scroll_list.y + scroll_list.height);
        // The box spans from the top of the scroll list to the top of the parent: with a parent
        // 480 high and a list at y 20 that is 320 high, the box is 140 high and sits at y 340.
        top_bg_box = new UIElement(0,
                parent.height - top_bg_box_height, ui_camera.width, 
                top_bg_box_height, tex_lighting);
        top_bg_box.color = new Color(0, 0, 0, 0.5f);

        // The message text sits 10% of the way up the box, at y 354 in that example, and spans the
        // full UI width.
        this.add(top_bg_box);

        // then add text box
        this.textfield = new Text("Polly shouldn't be!",
                0, top_bg_box.y + top_bg_box_height * 0.1f,
                ui_camera.width, top_bg_box_height, 1, 1.5f, font_ref);
    }
    
    /**
     * Rebuilds the list each time it is called, so mods added to or removed from the folder show
     * up whenever Init runs again.
     */
    public void LoadInMods()
    {
        // removes all added, then adds in as needed
        scroll_list.Reset();
        // Reset drops every item, so the no-mod button is re-added first to keep it at the top.
        scroll_list.AddItem(btn_use_no_mod);
        
        // then add more
        btns_mods = new ArrayList<MenuModTools.ButtonMod>(); 
        // used so that we know what position the file is in
    	int mod_file_pos = 0;
        
        // mod_file_pos counts only directories, so a listing of a/, notes.txt, b/ gives a = 0 and
        // b = 1. This same number is stored as MOD_SELECTED.
        MenuModTools.ButtonMod temp_btn;
        
        FileHandle mod_location = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
        // If the mod location does not exist, btns_mods stays empty and the "no mods" message
        // below is shown.
        if(mod_location.exists())
        {
        	FileHandle[] mods = mod_location.list();
        	
        	for(int i=0; i<mods.length;++i)
        	{
        		// only directories are mods
        		if(mods[i].isDirectory())
        		{
        			temp_btn = new MenuModTools.ButtonMod(0, 0, width_btn_multi, height_btn_multi, 
        					tex_lighting);

        			temp_btn.color = new Color(0, 0, 0, 1);

        			// The label is the directory name without its extension and is shown as is,
        			// but it is still fitted to the button like the translated labels.
        			temp_btn.textfield = new Text(mods[i].nameWithoutExtension(), 0, 
        					AllMenus.font_offset, 
        					temp_btn.width, temp_btn.height, 1, 
        					0.5f, all_menus.game.gh.localization.font);

        			temp_btn.SetDownScale(AllMenus.btn_down_big_scale);

        			scroll_list.AddItem(temp_btn);

        			// force text width, for translated text
        			temp_btn.textfield.SetForLangChange(
        					temp_btn.width*all_menus.text_max_width_per,
        					temp_btn.height*all_menus.text_max_height_per, 
        					temp_btn.height, true);

        			temp_btn.mod_name = mods[i].nameWithoutExtension();
        			temp_btn.file_handle = mods[i];
        			
        			// stuff used for loading in the correct .mod file
        			temp_btn.mod_file_pos = mod_file_pos;
        			++mod_file_pos;

        			btns_mods.add(temp_btn);
        		}
        	}
        }
        

        // An empty list is the only case that sets this message; otherwise the text keeps what
        // Init set.
        if(btns_mods.size() == 0)
        {

            // no mod directories found
            this.textfield.SetText("No mods found. Go to the game forums to find mods: http://www.studio.example/forum");
        }
        
    }

    public void Init(TextureAtlas atlas, CameraAdvanced camera)
    {

    	LOG.d("Menu mods view: all_menus skip to screen: " + AllMenus.skip_to_screen + ", our screen: " + AllMenus.S_MODS_VIEW);
    	
        // The message is cleared first, so a "no mods" or "loaded" message from an earlier visit
        // does not linger.
        textfield.SetText("");
        
        LoadInMods();
        
        // skip_to_screen equals this screen only after a choice was made here. MOD_SELECTED is
        // then used as an index into btns_mods, which matches mod_file_pos as long as the
        // directory listing keeps its order.
        if (AllMenus.skip_to_screen == AllMenus.S_MODS_VIEW)
        {
        	String mod_name = "No Mod";
        	
        	if (SavedGameData.MOD_SELECTED != -1)
        	{
        		mod_name = btns_mods.get(SavedGameData.MOD_SELECTED).mod_name;
        	}
        	
            textfield.SetText("Loaded Mod  " + mod_name);
        }
    }

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera,
            float touch_x, float touch_y, float time_delta)
    {
        if (!visible)
            return;

        super.Update(keyboard, camera, touch_x, touch_y, time_delta);

        // The back button or the system back key returns to the mod-type screen on desktop and to
        // the main menu on other platforms. Either way the saved game data is written.
        if (btn_back.Clicked() || Game.BackPressed())
        {    
            // go back
        	if (Gdx.app.getType() == Application.ApplicationType.Desktop)
        	{
        		// goes to different back for desktop
        		screen_changer.ChangeScreen(AllMenus.S_MODS_TYPE);
        	}
            else
            {
            	screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
            }

            all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
        }

        // -1 marks that no mod is chosen. The choice is saved before DumpAssets, and
        // skip_to_screen brings the player back here to see the result.
        if (btn_use_no_mod.Clicked())
        {
        	AllMenus.skip_to_screen = AllMenus.S_MODS_VIEW;
            // use no mods
        	SavedGameData.MOD_SELECTED = -1; 
            all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
            all_menus.game.loading_screen.DumpAssets();
        }
        // Each mod button is checked on its own, so its mod_file_pos becomes the saved selection
        // in the same way as the no-mod case.
        for (MenuModTools.ButtonMod temp_btn : btns_mods)
        {
            if (temp_btn.Clicked())
            {
            	LOG.d("MenuModsView: going to load in mod: " + temp_btn.mod_name + ", mod_file_pos: " + temp_btn.mod_file_pos);
            	
            	AllMenus.skip_to_screen = AllMenus.S_MODS_VIEW;
            	//Tell the save file which mod we selected to use
            	SavedGameData.MOD_SELECTED = temp_btn.mod_file_pos;
                all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
                all_menus.game.loading_screen.DumpAssets();
            }
        }
    }

    /**
     * Nothing to redo on a language change; the mod labels are directory names.
     */
    public void LanguageChanged()
    {

    }

}
