/*
 * Shows the world-size step of world creation: a title text and a back button, with the size
 * buttons mapped to world_size values 0, 1 and 2. Picking a size stores the value and fades to the
 * world-name screen; Back fades to the world-select screen. The constructor runs Init and
 * InitGameController, then copies the back index into the inherited BTN_BACK.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenWorldCreate extends MainMenuScreenBase
{
    public int BTN_WC_SMALL,BTN_WC_MEDIUM,BTN_WC_LARGE,BTN_WC_BACK;

    Text txt_wc_world_size;

    /**
     * Holds 0, 1 or 2 from the last size chosen; it stays in the field after the fade to the name
     * screen starts.
     */
    int world_size;

    public ScreenWorldCreate(MainMenu in_main_menu)
    {
        super(in_main_menu);

        Init();
        InitGameController();


        // Init and InitGameController must run first, because BTN_WC_BACK is only assigned inside
        // Init.
        BTN_BACK = BTN_WC_BACK;
        LOG.d("ScreenWorldCreate: btns small selected init ?: " + btns_txt.get(BTN_WC_SMALL).selected);
    }

    @Override
    public void Init()
    {
        float back_x, back_w;
        back_w = 160;
        back_x = (Game.ORIGINAL_SCREEN_WIDTH*0.5f)-(back_w*0.5f);
        btns_txt = new ArrayList<ButtonText>();
        FontRef font = main_menu.font;

        Localization.LocalizationText backText = main_menu.game.LOCALIZATION.texts[7];
        btns_txt.add(new ButtonText(20, 20, back_w, backText, 0, main_menu.font_scale_wc, Align.center, font, true));
        BTN_WC_BACK = btns_txt.size()-1;

        // Title placed at y 350 and spanning the full screen width, so the centre alignment
        // centres it on screen.
        txt_wc_world_size = new Text(main_menu.game.LOCALIZATION.texts[24], 0, 350f, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, main_menu.font_scale_wc);

        // The base Init runs last, after this screen's own button list and title are built.
        super.Init();
    }

    @Override
    public void RenderText(SpriteBatch batcher, float delta_time)
    {
        //Render text
        super.RenderText(batcher, delta_time);

        // Drawn after the base text, so the title renders on top of the buttons.
        txt_wc_world_size.Render(batcher, main_menu.font);
    }

    @Override
    public void UpdateMouseUp(float delta_time, Vector3 touch_gxy)
    {
        UpdateGameController();
        for(int i = 0; i < btns_txt.size(); i++)
        {
            btns_txt.get(i).UpdateMouseUp(touch_gxy.x, touch_gxy.y);

            if(this.btns_txt.get(i).Clicked())
            {
                LOG.d("WORLD CREATE UP ON BUTTON!!!");

                if(i == BTN_WC_SMALL)
                {
                    world_size = 0;
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_NAME);
                }
                else if(i == BTN_WC_MEDIUM)
                {
                    world_size = 1;
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_NAME);
                }
                else if(i == BTN_WC_LARGE)
                {
                    world_size = 2;
                    main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_NAME);
                }
                else if(i == BTN_WC_BACK)
                {
                    Back();
                }
            }
        }

        //Back when back button
        if(main_menu.back_pressed)
        {
            Back();
        }
    }

    @Override
    public void Back()
    {
        // Unlike the settings screen, leaving here saves nothing.
        main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
    }
}
