/*
 * Runs the character customization menu, where the player picks sex, hair, colors or a random look
 * before naming the character. The constructor lays out text buttons in two columns, plus random,
 * create and back buttons, and stores each button's list index. UpdateMouseUp matches each click
 * to its index and either edits the shared my_char directly or hands off to the hair screen, the
 * color picker, the final naming screen or the character select screen. Init must run before
 * Render, because it computes the position and scale that Render applies to my_char.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class ScreenCharCreate extends MainMenuScreenBase {
    /**
     * These nine indices start as consecutive defaults, but the constructor reassigns every one to
     * its button's position in btns_txt, and only those positions are used for click dispatch.
     */
    public int BTN_CC_BACK = 0;
    public int BTN_CC_RANDOM = BTN_CC_BACK+1;
    public int BTN_CC_CREATE = BTN_CC_RANDOM+1;

    public int BTN_CC_SEX = BTN_CC_CREATE+1;
    public int BTN_CC_SKIN = BTN_CC_SEX+1;
    public int BTN_CC_HAIR = BTN_CC_SKIN+1;
    public int BTN_CC_EYES = BTN_CC_HAIR+1;
    public int BTN_CC_SHIRT = BTN_CC_EYES+1;
    public int BTN_CC_PANTS = BTN_CC_SHIRT+1;

    /**
     * Set in Init and copied onto the shared character on each Render; before Init runs,
     * player_pos is null.
     */
    Vector2 player_pos;
    float player_scale;
    float y_start_cc = 20;
    float x_start_cc = 20;
    float width_cc = 160;
    float spacing_x_cc = 200;

    float x_cc_stats = 0;

    float y_cc_stats = 264;
    float width_cc_stats = 260;
    float height_cc_stats = 120;

    float spacing_x_cc_stats = width_cc_stats + 0;
    float spacing_y_cc_stats = (height_cc_stats + 30);

    public ScreenCharCreate(MainMenu main_menu) { // constructs the list of all buttons
        super(main_menu);

        float y= Game.ORIGINAL_SCREEN_HEIGHT*0.62f;
        float height= 70;
        int width=280;
        float x=Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;
        float font_scale = main_menu.font_scale_cc;
        Boolean centered = true;
        // Buttons form two columns at x 150 and 400 with three rows; a row's y is start_y +
        // (i_offset2 - row) * offset_y, so rows sit at 260, 190 and 120 from top to bottom.
        float col1_x = 150;
        float col2_x = 400;
        float offset_y = height;
        float i_offset2 = 3;
        float start_y = 50;
        // create character
        btns_txt.add(new ButtonText(col1_x, start_y+i_offset2*offset_y, width, main_menu.game.LOCALIZATION.texts[14], 0, font_scale, Align.center, MainMenu.font, centered));
        // Each index is read as size()-1 right after its add, so it matches the button's position
        // whatever the list already held.
        BTN_CC_SEX = btns_txt.size()-1;
        btns_txt.add(new ButtonText(col1_x, start_y+i_offset2*offset_y-1*offset_y, width, main_menu.game.LOCALIZATION.texts[16], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_HAIR = btns_txt.size()-1;
        btns_txt.add(new ButtonText(col1_x, start_y+i_offset2*offset_y-2*offset_y, width, main_menu.game.LOCALIZATION.texts[18], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_SKIN = btns_txt.size()-1;
        btns_txt.add(new ButtonText(col2_x, start_y+i_offset2*offset_y-0*offset_y, width, main_menu.game.LOCALIZATION.texts[19], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_EYES = btns_txt.size()-1;
        btns_txt.add(new ButtonText(col2_x, start_y+i_offset2*offset_y-1*offset_y, width, main_menu.game.LOCALIZATION.texts[20], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_SHIRT = btns_txt.size()-1;
        btns_txt.add(new ButtonText(col2_x, start_y+i_offset2*offset_y-2*offset_y, width, main_menu.game.LOCALIZATION.texts[21], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_PANTS = btns_txt.size()-1;

        // Random sits on the bottom row at x 250, between back and create.
        btns_txt.add(new ButtonText(250, 20, width, main_menu.game.LOCALIZATION.texts[22], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_RANDOM = btns_txt.size()-1;

        // Create and back use the narrower width; create is right-aligned by subtracting width
        // plus a 20-unit margin from the screen width.
        width = 160;
        btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH-width-20,20, width, main_menu.game.LOCALIZATION.texts[23], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_CREATE = btns_txt.size()-1;
        btns_txt.add(new ButtonText(20, 20, width, main_menu.game.LOCALIZATION.texts[7], 0, font_scale, Align.center, MainMenu.font, centered));
        BTN_CC_BACK = btns_txt.size()-1;
        // Points the base class's back index at this screen's back button.
        BTN_BACK = BTN_CC_BACK;

        InitGameController(); // start with controller
    }
    public void Init() {
        super.Init();

        // space available between the top of the back button and the ad area
        float height = ((Game.ad_rectangle.y-Game.ad_rectangle.height)*.9f)-(btns_txt.get(BTN_BACK).y+btns_txt.get(BTN_BACK).height);

        // The character is drawn at x 110, 30 units above the top of the back button.
        player_pos = new Vector2(110, btns_txt.get(BTN_BACK).y+btns_txt.get(BTN_BACK).height+30);

        // Scales the character so its height fills the space computed above; for example, 300
        // units of space and a height of 60 give a scale of 5.
        player_scale = height / main_menu.my_char.height;
    }

    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) { // handles mouse being raised
        UpdateGameController(); // controller update

        // Every button receives the release point, and Clicked then says whether this release
        // completes a click on it; the index of that button picks the action.
        for (int i = 0; i < btns_txt.size(); i++) { // updates all the buttons
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if(i==BTN_CC_HAIR) {
                    // Shows hair_sel+1, so the first style (index 0) reads as 1 on the hair
                    // screen.
                    main_menu.screen_hair.btns_txt.get(main_menu.screen_hair.BTN_HAIR_TYPE).text = main_menu.game.LOCALIZATION.texts[16].GetText() + (main_menu.my_char.hair_sel+1);
                    Game.ainterface.TrackPageView("CC_HAIR");
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_HAIR); // fade to the hair screen
                }
                else if(i==BTN_CC_EYES) {
                    Game.ainterface.TrackPageView("BTN_CC_EYES");
                    // Setting state switches to the picker at once, without the fade used by the
                    // other transitions.
                    main_menu.state = main_menu.SCRN_COLOR_PICKER;
                    // The color picker gets the color to edit, the screen to return to and the
                    // button index that opened it. Eyes use slot 1, skin 0, shirt 3 and pants 4.
                    // Hair color (slot 2) is set on this screen only by the random button; the
                    // hair screen opens the picker for it.
                    main_menu.color_picker.Init(main_menu.my_char.colors_customization[1], main_menu.SCRN_CHAR_CREATE, BTN_CC_EYES);
                }
                else if(i==BTN_CC_SKIN) {
                    Game.ainterface.TrackPageView("BTN_CC_SKIN");
                    main_menu.state = main_menu.SCRN_COLOR_PICKER;
                    main_menu.color_picker.Init(main_menu.my_char.colors_customization[0], main_menu.SCRN_CHAR_CREATE, BTN_CC_SKIN);
                }
                else if(i==BTN_CC_SHIRT) {
                    Game.ainterface.TrackPageView("BTN_CC_SHIRT");
                    main_menu.state = main_menu.SCRN_COLOR_PICKER;
                    main_menu.color_picker.Init(main_menu.my_char.colors_customization[3], main_menu.SCRN_CHAR_CREATE, BTN_CC_SHIRT);
                }
                else if(i==BTN_CC_PANTS) {
                    Game.ainterface.TrackPageView("BTN_CC_PANTS");
                    main_menu.state = main_menu.SCRN_COLOR_PICKER;
                    main_menu.color_picker.Init(main_menu.my_char.colors_customization[4], main_menu.SCRN_CHAR_CREATE, BTN_CC_PANTS);
                }
                else if(i==BTN_CC_SEX) { // toggle the sex of the character
                    Game.ainterface.TrackPageView("BTN_CC_SEX");
                    // Only girl basic turns back into boy basic; any other chest, including ones
                    // the random button can pick, becomes girl basic.
                    if(main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC) {
                        main_menu.my_char.SetChestSel(PlayerNew.CHEST_BOY_BASIC);
                        main_menu.my_char.SetSex((byte) 0);
                        btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[14].GetText();
                    } else {
                        main_menu.my_char.SetChestSel(PlayerNew.CHEST_GIRL_BASIC);
                        btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[15].GetText();
                        main_menu.my_char.SetSex((byte) 1);
                    }
                }
                else if(i==BTN_CC_CREATE) { // complete the character creation
                    // Copies the current name onto the final screen's name box, so that screen
                    // opens showing it.
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CREATE);
                    main_menu.screen_cc_final.btns_txt.get(main_menu.screen_cc_final.BTN_CREATE_NAME).text = main_menu.my_char.name;
                }
                else if(i==BTN_CC_BACK) {
                    Back();
                }
                else if(i==BTN_CC_RANDOM) { // randomize the character
                    Random rand = new Random();
                    // nextInt(n) returns 0 to n-1, so each pick is a valid index; each of these
                    // arrays must be non-empty, since nextInt throws for a bound of zero.
                    main_menu.my_char.SetChestSel(rand.nextInt(PlayerNew.chests.length));
                    // The sex label follows the same rule as the toggle: girl basic shows
                    // texts[15], and any other chest shows texts[14].
                    if(main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC) {
                        btns_txt.get(BTN_CC_SEX).text = main_menu.game.LOCALIZATION.texts[15].GetText();
                    } else {
                        btns_txt.get(BTN_CC_SEX).text = main_menu.game.LOCALIZATION.texts[14].GetText();
                    }
                    main_menu.my_char.hair_sel = rand.nextInt(PlayerNew.hairs.length);

                    // randomly select color palettes for the character
                    main_menu.my_char.colors_customization[2] = PlayerNew.colors_hair[rand.nextInt(PlayerNew.colors_hair.length)];
                    main_menu.my_char.colors_customization[0] = PlayerNew.colors_skin[rand.nextInt(PlayerNew.colors_skin.length)];
                    main_menu.my_char.colors_customization[1] = PlayerNew.colors_eye[rand.nextInt(PlayerNew.colors_eye.length)];
                    main_menu.my_char.colors_customization[3] = PlayerNew.colors_shirt[rand.nextInt(PlayerNew.colors_shirt.length)];
                    main_menu.my_char.colors_customization[4] = PlayerNew.colors_pants[rand.nextInt(PlayerNew.colors_pants.length)];
                }
            }
        }
        // The back flag is checked after the buttons and leads to the same Back as the on-screen
        // button.
        if(main_menu.back_pressed) {
            Back();
        }
    }
    public void Back() { // goes back to the character select screen
        // A value of -1 means a new character is being built, and that case is not saved here;
        // only edits to an existing character are written when leaving.
        if(Game.PLAYER_SEL!=-1) // if editing existing character, save the change immediately
            main_menu.game.SAVED_GAME_DATA.SaveExistingCharacter(main_menu.my_char, main_menu.game.gh.eam);
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_SELECT); // fade to character select screen
        // Resets the select screen to its first slot while the fade runs.
        main_menu.screen_cs.SelectChar(0);
    }
    public void Render(SpriteBatch batcher, float deltaTime) {
        // The base screen draws first, so the character appears on top of it.
        super.Render(batcher, deltaTime);

        // my_char is shared with other screens, and the final screen moves it to (400, 100), so
        // position and scale are reapplied every frame before drawing.
        main_menu.my_char.x = player_pos.x;
        main_menu.my_char.y = player_pos.y;
        main_menu.my_char.scale = player_scale;

        main_menu.DrawPlayer(deltaTime, main_menu.my_char);
    }
}
