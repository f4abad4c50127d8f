/*
 * Lets the player recolour one part of a character (skin, eyes, hair, shirt, undershirt, pants or
 * shoes, chosen by the character edit menu's ITEM_SELECTED) with an HSV picker: a vertical hue
 * bar, a saturation/brightness square and a column of preset swatches. CreateMenu builds the
 * buttons, the preview character, the picker geometry and the swatches, and Init then runs each
 * time the pop-up opens to take the edited player and place the selectors at its current colour.
 * Update turns touches and swatch clicks into selector positions, converts them with GetRGB and
 * writes the Color into the preview player's colors_customization slot. The forward button hands
 * that player back to the edit menu, while back leaves it behind. Render pauses the sprite batch
 * to draw the gradients with a ShapeRenderer before the inherited rendering.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class ColorPickerPopUp extends Menu{
    ShapeRenderer shape_renderer;
    ButtonNew btn_back, btn_forward;
    UIElement select_hue, select_bright_sat;
    Rectangle2 rect_hue, rect_bright_sat, rect_select_hue_valid, rect_select_bright_sat_valid, rect_right_panel_overlay;
    /**
     * Drag flags. At most one is ever true, because each is raised only in a branch that the other
     * being true skips. Both are cleared when the finger stored in color_picker_finger_down lifts.
     */
    Boolean select_hue_down = false, select_bright_sat_down = false;
    /**
     * Starts at -1 (no finger); afterwards holds the last pointer index seen on its first down
     * frame.
     */
    int color_picker_finger_down = -1;
    /**
     * Side length of each preset swatch, also used to lift the preview character off the bottom
     * edge.
     */
    float btn_size = 75;
    /**
     * Copied onto the preview in CreateMainChar; player_sel_x and player_sel_y are written there
     * as well.
     */
    public float player_sel_scale = 3.5f;
    public Byte player_sel_dir = 1;
    public float player_sel_x = 0, player_sel_y = 0;
    ArrayList<ButtonNew> btns_colors_pre_selected;
    UIElement ui_char_sel;
    public Color color_new;
    Color color_picker_prev_color;
    AllMenus.ScreenChanger screen_changer;
    AllMenus all_menus;

    public ColorPickerPopUp(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
        super(x, y, width, height);
        this.screen_changer = screen_changer;
        this.all_menus = all_menus;
    }

    /**
     * CreateHuePicker must run before CreatePreSelectedColorBtns, which positions the swatches
     * from rect_hue. CreateMainChar sizes the preview from this menu's own x, y, width and height.
     */
    public void CreateMenu(CameraAdvanced ws_camera, CameraAdvanced us_camera, TextureAtlas ui_atlas, TextureAtlas player_atlas, FontRef font_ref, UIElement parent_element, NinePatch np, int max_sprite_count, PlayerSpineRenderer spine_renderer)
    {
        float btn_width = all_menus.size_btns_square;
        float btn_height = btn_width;
        //back button
        btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, btn_width, btn_height, ui_atlas.findRegion("btn_square_flat_114x114glow"));
        btn_back.SetTexInside(ui_atlas.findRegion("icon_left_arrow"), 0.8f);
        btn_back.SetDownScale(AllMenus.btn_down_scale);

        //forward button
        btn_forward = new ButtonNew(us_camera.width - all_menus.spacing - btn_width, all_menus.spacing, btn_width, btn_height, ui_atlas.findRegion("btn_square_flat_114x114glow"));
        btn_forward.SetTexInside(ui_atlas.findRegion("icon_right_arrow"), 0.8f);
        btn_forward.SetDownScale(AllMenus.btn_down_scale);

        add(btn_back);
        add(btn_forward);

        // Attaches this pop-up to the parent so the parent's update and render reach it.
        parent_element.add(this);

        CreateMainChar(us_camera, player_atlas, spine_renderer);
        CreateHuePicker(ui_atlas, us_camera);
        CreatePreSelectedColorBtns(us_camera, player_atlas);
    }

    public void CreatePreSelectedColorBtns(CameraAdvanced us_camera, TextureAtlas player_atlas)
    {
        btns_colors_pre_selected = new ArrayList<ButtonNew>();
        TextureAtlas.AtlasRegion at_re = player_atlas.findRegion("lighting");
        // Swatches sit one swatch width (plus 10%) left of the hue bar, and the first one's top is
        // level with the bar's top.
        float x = rect_hue.x - btn_size * 1.1f;
        float y = rect_hue.y + rect_hue.height - btn_size;
        int length = PlayerNew.colors_skin.length;
        // Spreads the swatches over the hue bar height. With a 400 high bar, 75 px swatches and 4
        // colours: (400 - 300) / 3 ≈ 33.3 px gap, so the last swatch's bottom meets the bar's
        // bottom.
        float spacing = (rect_hue.height - btn_size * length) / ((length-1));
        // Swatches are built only when skin is the selected item at creation. Otherwise the list
        // stays empty. Init later recolours whatever swatches exist, so the swatch count always
        // equals the skin palette's length.
        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN)
        {
            for(int i = 0; i < length; i++) {
                ButtonNew b = new ButtonNew(x, y - i * (btn_size + spacing), btn_size, btn_size, at_re);
                // The outer region is tinted black and an inner copy at 0.9 scale carries the
                // swatch colour; that inner colour is the value read back when the swatch is
                // clicked.
                b.SetColor(0, 0, 0, 1);
                b.SetTexInside2(at_re, 0.9f);
                // cpy() gives each swatch its own Color, so SetColorChanged, which stores this
                // object in the player, never shares the palette's instance.
                b.tex_inside2.color = PlayerNew.colors_skin[i].cpy();
                b.SetDownScale(AllMenus.btn_down_big_scale);
                add(b);
                btns_colors_pre_selected.add(b);

            }
        }
    }

    public void CreateMainChar(CameraAdvanced us_camera, TextureAtlas player_atlas, PlayerSpineRenderer spine_renderer)
    {
        ui_char_sel = new UIElement(x, y, width, height);
        ui_char_sel.SetupSpinePlayer(spine_renderer);

        // Clamps the selection to the last saved player. For example, with 3 players and
        // char_selected 5 it becomes 2; with none it becomes -1 and the next line assigns no
        // player.
        if(all_menus.menu_char_sel.char_selected > (all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1)) { all_menus.menu_char_sel.char_selected = all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1; }
        if(all_menus.menu_char_sel.char_selected <= (all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1) && all_menus.game.gh.SAVED_GAME_DATA.players.size() != 0) ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).Clone());

        ui_char_sel.player_scale = player_sel_scale;
        // Places the preview right of the left edge by 0.8 of its scaled width and 0.8 of btn_size
        // up. A player 50 wide at scale 3.5 gives x = 140, y = 60.
        if(ui_char_sel.player != null) {ui_char_sel.player.dir = player_sel_dir; ui_char_sel.x = player_sel_x = ui_char_sel.player.width * ui_char_sel.player_scale * 0.8f; ui_char_sel.y = player_sel_y = btn_size * 0.8f;}

        add(ui_char_sel);
    }

    /**
     * Must follow CreateMenu, and the edit menu's preview must already hold a player. Each branch
     * refills the swatches from the item's palette, which therefore needs at least as many entries
     * as the skin palette. It then moves the selectors to the slot's current colour.
     */
    public void Init()
    {
        ui_char_sel.SetPlayer(all_menus.menu_char_create_edit.ui_char_sel.player.Clone());
        // Slot order is skin 0, eyes 1, hair 2, shirt 3, pants 4, undershirt 5, shoes 6, matching
        // SetColorChanged.
        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_skin[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[0]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_EYES) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_eye[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[1]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_HAIR) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_hair[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[2]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHIRT) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_shirt[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[3]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_UNDERSHIRT) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_undershirt[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[5]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_PANTS) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_pants[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[4]);
        }
        else if (all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHOES) {
            for(int i = 0; i < btns_colors_pre_selected.size(); i++) btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_shoes[i].cpy();
            SetColorPickerRGB(ui_char_sel.player.colors_customization[6]);
        }

    }

    /**
     * Stores the Color reference itself in the slot picked by ITEM_SELECTED.
     * ColorPickerChangeColors passes a fresh Color each time, while swatch clicks pass the
     * swatch's own object. An unmatched item changes nothing.
     */
    public void SetColorChanged(Color c)
    {
        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN)
            ui_char_sel.player.colors_customization[0] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_EYES)
            ui_char_sel.player.colors_customization[1] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_HAIR)
            ui_char_sel.player.colors_customization[2] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHIRT)
            ui_char_sel.player.colors_customization[3] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_UNDERSHIRT)
            ui_char_sel.player.colors_customization[5] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_PANTS)
            ui_char_sel.player.colors_customization[4] = c;
        else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHOES)
            ui_char_sel.player.colors_customization[6] = c;
    }

    public void CreateHuePicker(TextureAtlas ui_atlas, CameraAdvanced us_camera)
    {
         //hue
        float menu_height = Game.ad_rectangle.y * 0.8f;
        rect_hue = new Rectangle2(360f, 70f, 40f, menu_height);
        rect_bright_sat = new Rectangle2(rect_hue.x + rect_hue.width * 1.1f, rect_hue.y, rect_hue.height, rect_hue.height); //square as tall as the hue bar
        TextureRegion tex_select_hue = ui_atlas.findRegion("select_hue");
        TextureRegion tex_select_bright_sat = ui_atlas.findRegion("select_bright_sat");
        float select_hue_targetHeight = tex_select_hue.getRegionHeight();
        float selectbright_sat_targetWidth = tex_select_bright_sat.getRegionWidth();
        float selectbright_sat_targetHeight = tex_select_bright_sat.getRegionHeight();

        // The valid rectangles shrink by the selector sprite's size, so a selector whose
        // lower-left corner is clamped to them stays wholly inside the drawn area. For example, a
        // 400 high bar and a 20 high sprite let the corner range over 380 px.
        rect_select_hue_valid = new Rectangle2(rect_hue.x, rect_hue.y, rect_hue.width, rect_hue.height - select_hue_targetHeight);
        rect_select_bright_sat_valid = new Rectangle2(rect_bright_sat.x, rect_bright_sat.y, rect_bright_sat.width - selectbright_sat_targetWidth, rect_bright_sat.height - selectbright_sat_targetHeight);

        select_hue = new UIElement(rect_select_hue_valid.x, rect_select_hue_valid.y, tex_select_hue);
        select_bright_sat = new UIElement(rect_select_bright_sat_valid.x, rect_select_bright_sat_valid.y, tex_select_bright_sat);

        add(select_hue); add(select_bright_sat);
        // Created once here and reused by every Render call.
        shape_renderer = new ShapeRenderer();

    }

    public void Update(KeyboardAdvanced keyboard, CameraAdvanced us_camera, float dt, float include_x, float include_y)
    {
        if(!visible) return;
        super.Update(keyboard, us_camera, dt, include_x, include_y);

        // Back, or the system back action, returns to the edit screen without assigning
        // player_being_edited, so colours chosen here do not reach the edit menu.
        if(btn_back.Clicked() || Game.BackPressed()) screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
        else if(btn_forward.Clicked()) {
            // The only place in this class that hands the recoloured preview player to the edit
            // menu.
            all_menus.menu_char_create_edit.player_being_edited = ui_char_sel.player;
            screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
        }

        for(int i = 0; i < btns_colors_pre_selected.size(); i++)
        {
            if(btns_colors_pre_selected.get(i).Clicked())
            {
                // Moves the selectors to the swatch and writes the colour into the player;
                // color_new is not updated on this path.
                SetColorPickerRGB(btns_colors_pre_selected.get(i).tex_inside2.color);
                SetColorChanged(btns_colors_pre_selected.get(i).tex_inside2.color);
            }
        }

        if(!disabled) {
            // Polls pointer indices 0 to 9. Each touch point is shifted by include_x/include_y
            // into this menu's coordinates.
            for (int i = 0; i < 10; i++) {
                float touch_x = us_camera.GetTouchPointX(i) - include_x;
                float touch_y = us_camera.GetTouchPointY(i) - include_y;

                if (Gdx.input.isTouched(i)) {
                    // Every pointer that is down drives the drag, not only the one recorded here.
                    if (us_camera.mouse_down_first[i]) color_picker_finger_down = i;
                    UpdateColorPickerMouseDown(dt, touch_x, touch_y);
                } else if (color_picker_finger_down == i) {
                    select_hue_down = false;
                    select_bright_sat_down = false;
                }
            }
        }
    }

    /**
     * Runs per touched pointer. An active bright/sat drag moves and clamps that selector;
     * otherwise a touch inside the hue area starts a hue drag. A hue drag moves in the same call
     * that starts it, while a bright/sat drag only starts here and moves on the next call.
     */
    public void UpdateColorPickerMouseDown(float dt, float touch_x, float touch_y)
    {
        if(select_bright_sat_down){
            // Centres the selector on the finger, then clamps its corner into the valid rectangle
            // on each axis.
            select_bright_sat.x = touch_x - select_bright_sat.width / 2f;
            select_bright_sat.y = touch_y - select_bright_sat.height / 2f;
            if(select_bright_sat.x < rect_select_bright_sat_valid.x) select_bright_sat.x = rect_select_bright_sat_valid.x;
            else if(select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width) select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;

            if(select_bright_sat.y < rect_select_bright_sat_valid.y) select_bright_sat.y = rect_select_bright_sat_valid.y;
            else if(select_bright_sat.y > rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height) select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;

            // Recomputes the colour after every move, so the player updates while dragging.
            ColorPickerChangeColors();
        }
        else if(rect_select_hue_valid.contains(touch_x, touch_y)) { //if started on select_hue
            select_hue_down = true;
        }

        if(select_hue_down){
            // Only y changes; x stays at the hue bar's left edge set in CreateHuePicker. The
            // offset is half of select_bright_sat's height, and then y is clamped to the valid
            // range.
            select_hue.y = touch_y - select_bright_sat.height / 2f;

            if(select_hue.y < rect_select_hue_valid.y) select_hue.y = rect_select_hue_valid.y;
            else if(select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height) select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;

            ColorPickerChangeColors();
        }
        else if(rect_select_bright_sat_valid.contains(touch_x, touch_y)) {
            select_bright_sat_down = true;
        }
    }

    public void ColorPickerChangeColors()
    {
        // Selector height maps linearly to hue. Halfway up gives 180, which GetRGB turns into cyan
        // (0, 1, 1) at full saturation and brightness.
        float per_hue = ((select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height) * 360; //from 0 - 360
        // Horizontal position is saturation and vertical position is brightness, each a fraction
        // from 0 to 1 of the valid rectangle.
        float per_bri_sat_x = (select_bright_sat.x - rect_select_bright_sat_valid.x) / rect_select_bright_sat_valid.width;
        float per_bri_sat_y = (select_bright_sat.y - rect_select_bright_sat_valid.y) / rect_select_bright_sat_valid.height;
        Color c = GetRGB(per_hue, per_bri_sat_x, per_bri_sat_y);
        color_new = c;
        SetColorChanged(c);
    }

    public void Render(SpriteBatch batch, float dt, float include_x, float include_y, CameraAdvanced us_camera)
    {
        if(!visible) return;
        // The sprite batch is ended before the ShapeRenderer draws and restarted afterwards,
        // because the two renderers cannot draw at the same time. Restarting first lets
        // super.Render, which receives the batch, draw over the gradients.
        batch.end();
        shape_renderer.setProjectionMatrix(us_camera.camera_matrix);
        DrawColorPicker(dt, shape_renderer);
        batch.begin();

        super.Render(batch, dt, include_x, include_y, us_camera);
    }

    public void DrawColorPicker(float dt, ShapeRenderer shape_renderer)
    {
        // Standard alpha blending for the filled shapes.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shape_renderer.begin(ShapeRenderer.ShapeType.Filled);

        // Six hue blocks of 60 degrees each; the square uses a 3 by 3 grid.
        DrawVerticalHues((int) rect_hue.x, (int) rect_hue.y, (int) rect_hue.width, (int) rect_hue.height, 6, shape_renderer);
        DrawBrightnessSatBox((int) rect_bright_sat.x, (int) rect_bright_sat.y, (int) rect_bright_sat.width, (int) rect_bright_sat.height, 3, shape_renderer);

        shape_renderer.end();
    }

    public void DrawVerticalHues(int x, int y, int width, int height, int number_of_blocks, ShapeRenderer shape_renderer)
    {
        // Integer division can leave a strip undrawn at the top. For example, 400 / 6 = 66, so 396
        // px are covered.
        int height_block = height / number_of_blocks;
        float hue_step = 360f / number_of_blocks;
        float hue = 0;
        float sat = 1;
        float bri = 1;
        //draw each block
        for(int i = 0; i < number_of_blocks; i++) {
            Color c1 = GetRGB(hue, sat, bri);
            hue += hue_step;
            Color c2 = GetRGB(hue, sat, bri);

            // ShapeRenderer takes corner colours as bottom-left, bottom-right, top-right,
            // top-left, so each block fades vertically from c1 to c2. The last block ends at hue
            // 360, which GetRGB maps back to red.
            shape_renderer.rect(x, y + height_block * i, width, height_block, c1, c1, c2, c2);
        }
    }

    public void DrawBrightnessSatBox(int x, int y, int width, int height, int number_of_blocks, ShapeRenderer shape_renderer)
    {
        // Integer cell sizes, so the grid can fall a few pixels short of the square's right and
        // top edges.
        int block_width = width / number_of_blocks, block_height = height / number_of_blocks, color_count = number_of_blocks;
        Color selected_color_hue = null;
        // The hue is re-read from the selector every frame, so the square follows hue drags.
        float hue = (select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height * 360, sat = 1, bri = 1;
        selected_color_hue = GetRGB(hue, 1, 1); //get color for BOTTOM

        for(int row = 0; row < color_count; row++)
        {
            for(int col = 0; col < color_count; col++)
            {
                Color bottom_left = null, bottom_right = null, top_left = null, top_right = null;
                // Converting the pure hue back gives saturation and brightness of 1 (up to 8-bit
                // rounding), so the ramps below run from 0 to 1.
                float f[] = GetHSB(selected_color_hue.r, selected_color_hue.g, selected_color_hue.b);
                hue = f[0]; sat = f[1]; bri = f[2];
                // Column sets saturation and row sets brightness, matching
                // ColorPickerChangeColors. Cell (row 0, col 0) runs from black at bottom-left to
                // sat 1/3, bri 1/3 at top-right.
                float per_col_sat = (float) col / (float) color_count * (sat), per_row_bri = (float) row / (float) color_count * bri;

                bottom_left = GetRGB(hue, per_col_sat, per_row_bri);

                per_col_sat = ((float) col + 1) / (float) color_count * (sat);
                per_row_bri = ((float) row) / (float) color_count * bri;
                bottom_right = GetRGB(hue, per_col_sat, per_row_bri);

                per_col_sat = (float) col / (float) color_count * (sat);
                per_row_bri = ((float) row + 1) / (float) color_count * bri;
                top_left = GetRGB(hue, per_col_sat, per_row_bri);

                per_col_sat = ((float) col + 1) / (float) color_count * (sat);
                per_row_bri = ((float) row + 1) / (float) color_count * bri;

                top_right = GetRGB(hue, per_col_sat, per_row_bri);

                // Corner order matches ShapeRenderer's bottom-left, bottom-right, top-right,
                // top-left, giving each cell a bilinear blend.
                shape_renderer.rect(x + col * block_width, y + row * block_height, block_width , block_height, bottom_left, bottom_right, top_right, top_left);
            }
        }

    }

    /**
     * The inverse of ColorPickerChangeColors: it only positions the selectors and neither sets
     * color_new nor writes to the player. Pure red (1, 0, 0) gives hue 0, so the hue selector goes
     * to the bottom and the other selector to the top-right corner of its valid rectangle.
     */
    public void SetColorPickerRGB(Color c)
    {
        float f[] = GetHSB(c.r, c.g, c.b);
        select_hue.y = (f[0]/360f) * rect_select_hue_valid.height + rect_select_hue_valid.y;
        select_bright_sat.x = (f[1]) * rect_select_bright_sat_valid.width + rect_select_bright_sat_valid.x;
        select_bright_sat.y = (f[2]) * rect_select_bright_sat_valid.height + rect_select_bright_sat_valid.y;
    }

    /**
     * HSV to RGB with hue in degrees and saturation and brightness from 0 to 1. For example, hue
     * 30 gives h = 0.5, sector 0, and r = 1, g = 0.5, b = 0.
     */
    public Color GetRGB(float hue, float sat, float bri)
    {
        float r, g, b, h, s, v;
        h = hue; s = sat; v = bri;
        // Zero saturation yields grey at the brightness level, whatever the hue.
        if(s == 0) { r = g = b = v; }
        else
        {
            // Folds 360 onto 0 so it lands in sector 0.
            if(h == 360) h = 0;
            h /= 60;
            // Sector index 0 to 5; the default branch serves sector 5 and anything higher.
            int i = (int) h;
            float f = h - i;
            // x, y and z are the lowest, falling and rising channel values used to build each
            // sector. With v = 1, s = 1 and f = 0.5, x = 0, y = 0.5 and z = 0.5.
            float x = v * (1 - s);
            float y = v * (1 - s * f);
            float z = v * (1 - s * (1 - f));

            switch (i) {
                case 0:
                    r = v; g = z; b = x;
                    break;
                case 1:
                    r = y; g = v; b = x;
                    break;
                case 2:
                    r = x; g = v; b = z;
                    break;
                case 3:
                    r = x; g = y; b = v;
                    break;
                case 4:
                    r = z; g = x; b = v;
                    break;
                default:
                    r = v; g = x; b = y;
                    break;
            }
        }
        // Rounds each channel to the nearest 1/255, so g = 0.5 becomes 128/255.
        return new Color((int)(r * 255 + 0.5) / 255f, (int)(g * 255 + 0.5) / 255f, (int)(b * 255 + 0.5) / 255f, 1);
    }

    /**
     * RGB to HSV, returned as {hue 0-360, saturation, brightness}. Brightness is the largest
     * channel and saturation is the spread divided by that channel.
     */
    public float[] GetHSB(float r, float g, float b)
    {
        float cmax = Math.max(r, g); cmax = Math.max(cmax, b);
        float cmin = Math.min(r, g); cmin = Math.min(cmin, b);
        float brightness = cmax;
        // Black has cmax 0, so saturation falls back to 0 instead of dividing by zero.
        float saturation = (cmax != 0) ? (cmax - cmin) / cmax : 0;
        float hue = 0;

        if(saturation != 0)
        {
            float _r = (cmax - r) / (cmax - cmin);
            float _g = (cmax - g) / (cmax - cmin);
            float _b = (cmax - b) / (cmax - cmin);
            // Hue comes from which channel is largest plus the other two's normalised distances
            // from it. For example, (1, 0, 0.5) gives _g = 1 and _b = 0.5, so hue = -0.5, which
            // becomes -30 degrees.
            if(r == cmax) hue = _b - _g;
            else if(g == cmax) hue = 2 + _r - _b;
            else hue = 4 + _g - _r;
            hue /= 6;
            hue *= 360;
            // Wraps negative hues, so -30 becomes 330.
            if(hue < 0) hue += 360;
        }

        return new float[]{hue, saturation, brightness};
    }

    /**
     * Draws six vertical strips that are white along the bottom and shade across the top through
     * red, yellow, green, cyan, blue, magenta and back to red, passing corner colours in
     * ShapeRenderer's bottom-left, bottom-right, top-right, top-left order.
     */
    public void DrawColorSpectrum(int x, int y, int width, int height, ShapeRenderer shape_renderer)
    {
        // Truncated strip width. With width 100 each strip is 16 px, so 96 px are covered.
        int split_width = (int) (width / 6f);

        shape_renderer.rect(x, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(1, 1, 0, 1), new Color(1, 0, 0, 1));
        shape_renderer.rect(x + 1 * split_width, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(0, 1, 0, 1), new Color(1, 1, 0, 1));
        shape_renderer.rect(x + 2 * split_width, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(0, 1, 1, 1), new Color(0, 1, 0, 1));
        shape_renderer.rect(x + 3 * split_width, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(0, 0, 1, 1), new Color(0, 1, 1, 1));
        shape_renderer.rect(x + 4 * split_width, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(1, 0, 1, 1), new Color(0, 0, 1, 1));
        shape_renderer.rect(x + 5 * split_width, y, split_width, height, new Color(1, 1, 1, 1), new Color(1, 1, 1, 1), new Color(1, 0, 0, 1), new Color(1, 0, 1, 1));
    }

}
