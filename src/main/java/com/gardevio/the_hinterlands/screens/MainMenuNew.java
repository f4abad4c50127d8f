/*
 * A menu screen that loads two texture atlases, builds an ad-banner sprite, and assembles a UI
 * tree holding a single "play game" text element. The constructor sets up the UI camera and
 * keyboard before calling TextureSetup, which ends by calling CreateMainMenu. Each frame, update
 * advances the camera, then the stage, then the keyboard. present clears the screen, draws the
 * stage's sprites and then its text under the UI camera's matrix, and finally calls the base
 * screen's present.
 */
package com.gardevio.the_hinterlands.screens;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

public class MainMenuNew extends Screen
{
    /**
     * Indexes into atlases_loaded, each taken as size()-1 right after its atlas is added, so they
     * follow the order of the add calls.
     */
    public int GAME_CHAR, TRANS_UI;

    Sprite ad_banner;

    public int MOGA = -1;

    UIElement stage = new UIElement();

    CameraAdvanced cam_ui;

    KeyboardAdvanced keyboard;

    public MainMenuNew(Game game_in) {
        super(game_in);

        cam_ui = new CameraAdvanced();
        cam_ui.is_UI_cam = true;

        keyboard = new KeyboardAdvanced();

        TextureSetup();
    }


    public void TextureSetup() {
        font = game.gh.localization.font;

        atlases_loaded = new ArrayList<>();


        Game.ASSETS.game_atlas = null;

        atlases_loaded.add(Game.ASSETS.MainUITrans());
        // The index is read right after the add, so it points at the atlas just appended;
        // reordering the adds changes both indexes.
        TRANS_UI = atlases_loaded.size()-1;

        atlases_loaded.add(Game.ASSETS.GameAtlas());
        GAME_CHAR = atlases_loaded.size()-1;


        // The banner region comes from the game atlas, and the sprite is placed and sized from
        // Game.ad_rectangle rather than from the region's own size.
        TextureAtlas.AtlasRegion ad = atlases_loaded.get(GAME_CHAR).findRegion("banner_ad");
        ad_banner = new Sprite(Game.ad_rectangle.x, Game.ad_rectangle.y, ad);
        ad_banner.width = Game.ad_rectangle.width;
        ad_banner.height = Game.ad_rectangle.height;

        CreateMainMenu();
    }


    public void CreateMainMenu() {
        UIElement main = new UIElement(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);

        // The button has zero size; the visible position and size come from the Text arguments
        // below.
        UIElement play_button = new UIElement(0, 0, 0, 0);

        play_button.textfield = new Text(game.gh.strings.play_game.loc,
        0, 100, 100, 100, 1, 1f, font);

        main.add(play_button);

        stage.add(main);
    }


    @Override
    public void update(float delta)
    {
        cam_ui.Update();

        stage.Update(keyboard, cam_ui, delta, 0.f, 0.f);

        // The keyboard is updated only after the stage has read it for this frame.
        keyboard.Update();
    }


    @Override
    public void present(float delta) {
        PresentClear(delta);

        batcher.setProjectionMatrix(cam_ui.camera_matrix);
        batcher.begin();

        // Sprites and text share one begin/end batch; the text is rendered second so it is drawn
        // over the element graphics.
        stage.Render(batcher, delta, 0, 0, cam_ui);
        stage.RenderText(batcher, delta, 0, 0, cam_ui);

        batcher.end();

        super.present(delta);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

}
