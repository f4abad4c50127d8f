/*
 * Builds the mod-type menu: a back button plus a centred scroll list holding two full-width text
 * buttons, and each frame turns their clicks into screen changes. CreateMenu must run before
 * Update, because Update reads the button fields that CreateMenu assigns, and CreateMenu also
 * attaches the menu to the given parent. The scroll list is set not to handle clicks, so Update
 * polls each button's Clicked itself. Leaving through the back button or the system back key also
 * saves the saved game data.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuModType extends Menu
{

    // sizing stuff
    float width_btn_multi;
    float height_btn_multi;

    // special
    TextureRegion tex_lighting;
    ScrollList scroll_list;

    // buttons
    ButtonNew btn_mods_tools;
    ButtonNew btn_mods_view;
    ButtonNew btn_back;

    /**
     * Both come from the constructor: Update switches screens through screen_changer, and
     * CreateMenu reads sizes, fonts and the game handle from all_menus.
     */
    AllMenus.ScreenChanger screen_changer;
    AllMenus all_menus;

    /**
     * This constructor leaves screen_changer and all_menus null, so CreateMenu cannot run until
     * both are set.
     */
    public MenuModType() {}

    public MenuModType(float x, float y, float width, float height,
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

        // List buttons are sized from the nine-patch square size, so a size of 40 gives buttons
        // 260 wide and 44 tall.
        width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
        height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;

        // The list is the button width plus the scroll bar width plus 2, and it is placed so the
        // buttons are centred: a UI width of 480 with 260-wide buttons gives x = 240 - 130 = 110.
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
        // num_buttons, btn_text and the index checks below must change together, because each loop
        // index maps to one label and one button field.
        int num_buttons = 2;
        int i;
        String btn_text[] = new String[2];
        btn_text[0] = "Activate a Mod";
        btn_text[1] = "Mod tools";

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

            // Index 0 ("Activate a Mod") becomes btn_mods_view and index 1 becomes btn_mods_tools,
            // so the order in the list matches the order of the labels.
            if (i == 0)
                btn_mods_view = temp_btn;
            else if (i == 1)
                btn_mods_tools = temp_btn;

        }

        // must be after scroll list created
        this.add(btn_back);
        this.add(scroll_list);

        // The menu is added to the parent only after its own children are in place.
        parent.add(this);
    }

    /**
     * Does nothing besides logging; this menu has no per-entry state to reset.
     */
    public void Init(TextureAtlas atlas, CameraAdvanced camera)
    {
        LOG.d("MenuModType INit called!");
    }

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera,
            float touch_x, float touch_y, float time_delta)
    {
        if (!visible)
            return;

        super.Update(keyboard, camera, touch_x, touch_y, time_delta);

        // The back button or the system back key returns to the main menu and writes the saved
        // game data.
        if (btn_back.Clicked() || Game.BackPressed())
        {    
            // go back to main menu
            screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);

            all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
        }

        // The else-if lets only one list button act per frame; the back check above runs on its
        // own.
        if (btn_mods_view.Clicked())
        {
            // shows where to view mods
            screen_changer.ChangeScreen(AllMenus.S_MODS_VIEW);
        }

        else if (btn_mods_tools.Clicked())
        {
            // goes to mod tools
            screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
        }
    }

    /**
     * Nothing to redo on a language change; the button texts were already fitted with
     * SetForLangChange.
     */
    public void LanguageChanged()
    {

    }

}
