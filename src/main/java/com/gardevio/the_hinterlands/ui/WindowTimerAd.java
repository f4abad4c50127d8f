/*
 * Builds a dark, fixed, non-movable window over the UI camera that holds a message and a single
 * button, and drives a two-click flow. The constructor registers the window on the stage, builds
 * the button and the text, and starts hidden. Showing it through SetVisible(true) restores the
 * first message and the "Recover" label. Update must run each frame: the first click calls the
 * game screen's ShowInterstitial and swaps in the thank-you text and "Back to Game" label, and the
 * second click hides the window.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WindowTimerAd extends Window{

    float padding         = 10f;
    /**
     * The default is replaced in the constructor by the size UISolver picks for the screen height.
     */
    float min_btn_height  = 50f;  //HMMMM probably should determine from screen resolution?

    //Label text
    public String text_displayed = "You got tired. View a quick video to recover, or download the game on Amazon Underground, or buy the full version."; //Hard coded text - GAH!
    public String text_displayed2 = "Thank you! You Recovered! To have unlimited energy download the game on Amazon Underground, or buy the full version";
    public String button_text1 = "Recover";
    public String button_text2 = "Back to Game";

    com.gardevio.basics.ui.Text text;

    boolean ad_watched = false;

    //UI Elements to Deal With
    ButtonNew btn_view_ad;
    UIElement stage;
    CameraAdvanced           cam_ui;
    TextureAtlas       atlas_game;
    GameUI              game_ui;
    Game                     game;
    GameScreen        game_screen;

    //Other
    float  font_scale;
    float  font_size_max;
    Color color_btn_locked;
    Color color_btn_unlocked;
    TextureRegion tex_lighting;

    public WindowTimerAd(TextureAtlas atlas, UIElement stage_in, CameraAdvanced cam_ui_in, GameUI game_ui_in, Game game_in, GameScreen game_s){
        // Centred horizontally at 60% of the camera width, and 60% tall starting at 20% of the
        // height; with a 1000x500 camera, x = 500 - 300 = 200, width 600, y = 100, height 300.
        super( cam_ui_in.width*.5f - cam_ui_in.width*.5f*.6f,
               cam_ui_in.height*.2f,
               cam_ui_in.width*.6f,
               cam_ui_in.height*.6f,
               atlas.findRegion("lighting"));
        moveable = false;
        color = new Color(.1f, .1f, .1f, .8f);
        stage = stage_in;
        cam_ui = cam_ui_in;
        atlas_game = atlas;
        game_ui    = game_ui_in;
        game       = game_in;
        game_screen = game_s;

        //Initial
        min_btn_height   = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
        padding          = width*.01f;
        font_scale       = Constants.GetDimMinFontHeight(game.gh.localization.font)*4.0f;
        tex_lighting     = atlas_game.findRegion("lighting");

        //Setup
        AddThisToStage();
        AddButton();
        AddTextField();
        SetVisible(false);
    }

    public void AddThisToStage(){
        stage.addGroup(this, true);
    }

    public void AddButton(){
        float w = width*.5f;
        float h = min_btn_height;
        float pad = h*.1f;
        btn_view_ad = new ButtonNew(width*.5f - w*.5f, padding, w, h, tex_lighting);
        btn_view_ad.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
        btn_view_ad.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
        btn_view_ad.textfield = new com.gardevio.basics.ui.Text(this.button_text1, 0,0,btn_view_ad.width,btn_view_ad.height, 1, font_scale, game.gh.localization.font);
        // The label gets 80% of the button height, with 10% margin above and below; a 50 px button
        // gives a 40 px label, offset 5 px from the bottom.
        btn_view_ad.textfield.ShrinkToHeight(btn_view_ad.height - pad*2);
        btn_view_ad.textfield.GetActualWidthHeight();
        btn_view_ad.textfield.y = pad;
        color_btn_locked = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
        color_btn_unlocked = TheHinterLandsConstants.COLOR_BTN_DARK;
        btn_view_ad.color = color_btn_unlocked;
        add(btn_view_ad);
    }
    public void AddTextField(){
        font_size_max = Constants.GetFontSizePXFromPt(1.5f);
        float pad = width*.025f;
        float pad2 = pad;
        float x = pad;
        // The text box starts 2.5% of the width above the button and reaches up to the same margin
        // below the top.
        float y = btn_view_ad.y + btn_view_ad.height + pad2;
        float w = width  - pad*2.0f;
        float h = height - y - pad2;
        float font_scale       = Constants.GetFontSizePXFromPt(3f);
        text = new com.gardevio.basics.ui.Text(text_displayed, x, y, w, h, 8, font_scale, game.gh.localization.font);
        add(text);
        text.GetActualWidthHeight();
        // Once the real text height is measured, the text is moved so its top sits one margin
        // below the window's top.
        text.y = height - pad - text.height_text;
        this.UpdateText(text.text);
        LOG.d("WindowDeath: text actual height: " + Constants.GetInchesFromPX(1f, text.height_text));
    }

    public void UpdateText(String t){
        text.text = t;
        // Fits the text into its box height without growing past font_size_max, then measures it
        // and pins it to the top using padding (1% of width), not the 2.5% margin used when the
        // text was created.
        text.ShrinkToHeight(text.height, font_size_max);
        text.GetActualWidthHeight();
        text.y = height - padding - text.height_text;
        LOG.d("WindowDeath: UpdateText: text is: " + t + ", height is: " + text.height_text + ", y: " + text.y);
    }
    public void UpdateButtonText(String t){
        // The button was built with height min_btn_height, so this gives the same 10% margin as
        // AddButton.
        float pad = min_btn_height*.1f;
        btn_view_ad.textfield.SetText(t);
        btn_view_ad.textfield.ShrinkToHeight(btn_view_ad.height - pad*2);
        btn_view_ad.textfield.GetActualWidthHeight();
    }

    @Override
    public void SetVisible(Boolean b){
        if( b ){
            UpdateText(text_displayed);
            UpdateButtonText(button_text1);
        }
        // Reset on both show and hide, so reopening always starts at the first click.
        ad_watched = false;
        super.SetVisible(b);
    }

    public void AdWatched(){
        UpdateText(text_displayed2);
        UpdateButtonText(button_text2);
    }

    @Override
    public void Update(final KeyboardAdvanced keys, CameraAdvanced camera, float delta, float camera_x_offset, float camera_y_offset){
        // Hidden windows skip input polling and child updates entirely.
        if( !visible ) return;
        super.Update(keys, camera, delta, camera_x_offset, camera_y_offset);
        if( btn_view_ad.Clicked() ){
            // The first click shows the interstitial and flips to the second state; ad_watched
            // keeps a later click from showing the interstitial again until the window is
            // reopened.
            if( !ad_watched ){
                game_screen.ShowInterstitial();
                ad_watched = true;
                AdWatched();
            }else {
                SetVisible(false);
            }
        }
    }

}
