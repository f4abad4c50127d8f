package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Last step of character creation: enter a name, then confirm or return to customization.
 */
public class ScreenCharCreateFinal extends MainMenuScreenBase {

    public int BTN_CREATE_OK; // final submission
    public int BTN_CREATE_BACK; // go back to parent menu
    public int BTN_CREATE_NAME; // edit the character name

    // click on the box to type a name
    Text txt_create_click_name;

    public ScreenCharCreateFinal(MainMenu main_menu) { // constructs all of the buttons
        super(main_menu);

        float font_scale = main_menu.font_scale_cc_final;
        FontRef font = MainMenu.font;
        float offset_y = 150;
        int width=280;
        float x=Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;
        Boolean centered = true;

        // Replaces any list the base constructor may have set up, so the index fields below start
        // from 0 in this list.
        btns_txt = new ArrayList<ButtonText>();

        // Click on the name and type a new name for your Character
        txt_create_click_name = new Text(main_menu.game.LOCALIZATION.texts[13], 0,  250-0*offset_y, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);

        // Set the name of your Character
        btns_txt.add(new ButtonText(x, 250-1*offset_y, width,"Player 1", 0, font_scale, Align.left, font, centered));
        BTN_CREATE_NAME = btns_txt.size()-1;

        // OK to finalize the character or the name change
        btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH-width-20,20, width,main_menu.game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, centered));
        BTN_CREATE_OK = btns_txt.size()-1;

        // Back to character customization
        btns_txt.add(new ButtonText(20,20, width,main_menu.game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, centered));
        BTN_CREATE_BACK = btns_txt.size()-1;

        InitGameController();
        // Set after InitGameController, unlike the other screen; the base class uses it to map the
        // back action to this button.
        BTN_BACK= BTN_CREATE_BACK;
    }
    public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint) { // handles mouse being pushed down
        // Buttons only register a press on the first frame of a touch, so holding the press does
        // not re-trigger them.
        if(first_frame_down) {
            int i;
            for (i = 0; i < btns_txt.size(); i++) { // update all of the buttons
                btns_txt.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
                if(btns_txt.get(i).down) {
                    LOG.d("mouse down on button: "+i);
                }
            }
            for (i = 0; i < btns.size(); i++) {
                btns.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
            }
        }
    }
    public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) { // handles when mouse is raised up
        UpdateGameController(); // controller update

        for (int i = 0; i < btns_txt.size(); i++) { // updates all of our buttons
            btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
            if (btns_txt.get(i).Clicked()) {
                if(i == BTN_CREATE_BACK) { // go back to customization screen
                    Back();
                }
                else if(i == BTN_CREATE_OK) { // finalize the character
                    // The displayed label is the source of truth on OK; it is copied into the
                    // character before creating.
                    main_menu.my_char.name = btns_txt.get(BTN_CREATE_NAME).text;
                    main_menu.CreateCharacter();
                }
                else if(i == BTN_CREATE_NAME) {
                    LOG.d("GAMESCREEN:  CLICKED CREATE NAME!!!");
                    Input.TextInputListener textInputListener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            String s = Text.GetAlphaNumberic(text);
                            // After removing non-alphanumeric characters, names are cut to 12, so
                            // "Adventurer12345" becomes "Adventurer12".
                            if(s.length()>12) { // enforce a name max of 12 characters
                                main_menu.my_char.name = s.substring(0, 12);
                            } else {
                                main_menu.my_char.name = s; // save the name the player entered
                            }
                            // This callback may arrive outside the normal update, so both the
                            // model and the label are written together here.
                            btns_txt.get(BTN_CREATE_NAME).text = main_menu.my_char.name; // show the name the player entered
                        }

                        @Override
                        public void canceled() { // if the name is empty on cancel, default the name
                            // Cancel keeps any existing name; only an empty name falls back to the
                            // default.
                            if (main_menu.my_char.name.isEmpty()) {
                                main_menu.my_char.name = "PLAYER 1";
                                btns_txt.get(BTN_CREATE_NAME).text = main_menu.my_char.name;
                            }
                        }
                    };

                    // The current name is passed as the dialog's initial text so the player edits
                    // it rather than retyping.
                    Gdx.input.getTextInput(textInputListener, "Character Name", main_menu.my_char.name, "");
                }
            }
        }
        if(main_menu.back_pressed) { // back button is pressed
            Back();
        }
    }
    public void Back() { // returns back to the customize screen
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_CREATE); // fade to character customization screen
    }
    public void RenderText(SpriteBatch batcher, float deltaTime) {

        int i;
        for (i = 0; i < btns_txt.size(); i++) { // render all of our buttons
            if(i==BTN_CREATE_NAME) {
                // the name box is rendered blinking
                if(Game.controller.using_controller) {
                    // selected with the controller: render it as pushed
                    if(btn_clicked==i) {
                        // While the controller is on this button, the down flag is set just for
                        // the draw so it looks pressed, then cleared so the real press state is
                        // not altered.
                        if(!btns_txt.get(i).down) {
                            btns_txt.get(i).down = true;
                            btns_txt.get(i).RenderBlink(batcher, deltaTime);
                            btns_txt.get(i).down = false;
                        } else {
                            btns_txt.get(i).RenderBlink(batcher, deltaTime);
                        }
                    } else {
                        btns_txt.get(i).Render(batcher);
                    }
                } else {
                    btns_txt.get(i).RenderBlink(batcher, deltaTime);
                }
            } else {
                btns_txt.get(i).Render(batcher);
            }
        }
        // text message to click on name box to rename character
        txt_create_click_name.Render(batcher, MainMenu.font);
    }
    public void Render(SpriteBatch batcher, float deltaTime) {
        // render the user's character
        main_menu.my_char.x = 400;
        main_menu.my_char.y = 100;
        main_menu.DrawPlayer(deltaTime, main_menu.my_char);
    }
}
