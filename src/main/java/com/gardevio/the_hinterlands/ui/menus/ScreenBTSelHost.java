/*
 * Lets the player pick a Bluetooth device to join as a host. Paired and discovered devices are
 * polled from Game.ainterface, drawn as a centred list, and picked by pressing and releasing on
 * the same row. RenderText polls every check_delay seconds through CheckForBluetoothDevices, which
 * replaces both lists, drops discovered entries already paired, and finds the selection again by
 * mac address. UpdateMouseDown records the pressed row in down_on, UpdateMouseUp turns it into
 * selected and shows OK, and OK passes the chosen mac to BTInitiateConnJoin. Once
 * Game.BLUETOOTH_CONNECTED_TO_SERVER is true, the next release while OK is shown moves to screen
 * 2.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenBTSelHost extends MainMenuScreenBase
{
    public int BTN_OK;

    public ArrayList<ButtonText> btns_txt_devices;

    float btn_x         = 0;

    float starting_y    = Game.ad_rectangle.y - 20;
    float spacing_y     = 50;
    float line_height   = 50;

    Color color_faded  = new Color(0.8f, 0.8f, 0.8f, 1.0f);
    Color color_normal = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    /**
     * Row under the last press, as an index into the list named by down_on_type, or -1 until a row
     * has been pressed; it is compared at release so a row is picked only if press and release
     * land on it.
     */
    int down_on         = -1;
    int down_on_type    = 0;
    /**
     * Index into paired_devs or discover_devs depending on selected_type, or -1 for none; each
     * entry is a String array with the name at [0] and the mac at [1].
     */
    int selected        = -1;
    int selected_type   = 0;
    final int TYPE_PAIRED       = 0;
    final int TYPE_DISCOVERED   = 1;

    float check_delay = 0.5f;
    /**
     * Starting at twice the delay (1.0 against 0.5) makes the first RenderText exceed check_delay,
     * so the lists are filled on the first frame.
     */
    float check_timer = check_delay * 2;

    public int BTN_BACK;

    ArrayList<String[]> paired_devs;
    ArrayList<String[]> discover_devs;

    public ScreenBTSelHost(MainMenu mm)
    {
        super(mm);

        Init();

        // Init sets this class's BTN_BACK, which hides the base class field of the same name, so
        // the index is copied to the base class here.
        super.BTN_BACK = BTN_BACK;

        // Both lists start empty so the mouse handlers can run before the first poll.
        paired_devs     = new ArrayList<String[]>();
        discover_devs   = new ArrayList<String[]>();
    }

    @Override
    public void InitGameController()
    {
        // With a controller in use, OK is preselected when the saved game data has at least one
        // world, otherwise Back.
        if(Game.controller.UsingController())
        {
            controller_initialized = true;
            if(main_menu.game.SAVED_GAME_DATA.worlds.size() > 0)
            {
                btn_clicked = BTN_OK;
                btns_txt.get(BTN_OK).selected = true;
            }
            else
            {
                btn_clicked = BTN_BACK;
                btns_txt.get(BTN_BACK).selected = true;
            }
        }
    }

    @Override
    public void Init()
    {
        btns_txt = new ArrayList<ButtonText>();

        int btn_width = 160;
        // Left edge that centres a button of btn_width; for 160 it is half the screen width minus
        // 80.
        btn_x = Game.ORIGINAL_SCREEN_WIDTH  * 0.5f - btn_width * 0.5f;

        // Back sits at the bottom left and OK at the bottom right; each index is taken from the
        // list size right after its add.
        btns_txt.add(new ButtonText(20,  20, btn_width, main_menu.game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
        BTN_BACK = btns_txt.size() - 1;
        btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - btn_width, 20, btn_width, main_menu.game.LOCALIZATION.texts[8], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
        BTN_OK = btns_txt.size() - 1;

        // OK stays hidden until a device has been picked
        btns_txt.get(BTN_OK).visible = false;

        // The font is scaled first because getLineHeight reports the height at the current scale;
        // that height sizes the hit rows and moves the list down one line.
        main_menu.game.LOCALIZATION.font.setScale(main_menu.font_scale_ws);
        line_height = main_menu.game.LOCALIZATION.font.getLineHeight();

        InitGameController();

        starting_y = Game.ad_rectangle.y - 20 - line_height;

        // Cleared on each Init so a flag left from an earlier connection does not send the player
        // straight to screen 2.
        Game.BLUETOOTH_CONNECTED_TO_SERVER = false;
    }

    @Override
    public void RenderText(SpriteBatch batcher, float d)
    {
        super.RenderText(batcher, d);

        check_timer += d;

        // Polls every half second; each poll replaces both lists, so selected is found again by
        // mac address after every poll.
        if(check_timer > check_delay)
        {
            check_timer = 0;
            CheckForBluetoothDevices();
        }

        main_menu.game.LOCALIZATION.font.setScale(main_menu.font_scale_ws);

        // Paired rows come first and discovered rows continue below them, each spacing_y apart;
        // with 2 paired devices the first discovered row is drawn at starting_y - 100. The font is
        // faded by default, switched to normal only for the selected row and set back right after
        // it.
        int i;
        main_menu.game.LOCALIZATION.font.setColor(color_faded);
        for(i = 0 ; i < paired_devs.size(); i++)
        {
            if(selected == i && selected_type == TYPE_PAIRED)
                main_menu.game.LOCALIZATION.font.setColor(color_normal);

            main_menu.game.LOCALIZATION.font.drawMultiLine(batcher, paired_devs.get(i)[0] + "(click to play with)", 0, starting_y - spacing_y * i, Game.ORIGINAL_SCREEN_WIDTH, Align.center);


            main_menu.game.LOCALIZATION.font.setColor(color_faded);
        }

        for(i = 0 ; i < discover_devs.size(); i++)
        {
            if(selected == i && selected_type == TYPE_DISCOVERED)
                main_menu.game.LOCALIZATION.font.setColor(color_normal);
            main_menu.game.LOCALIZATION.font.drawMultiLine(batcher, discover_devs.get(i)[0] + "(click to connect to)", 0, starting_y - spacing_y * (i + paired_devs.size()), Game.ORIGINAL_SCREEN_WIDTH, Align.center);
            main_menu.game.LOCALIZATION.font.setColor(color_faded);
        }

        // Restored so text drawn after this screen is not left faded.
        main_menu.game.LOCALIZATION.font.setColor(color_normal);
    }

    public void CheckForBluetoothDevices()
    {
        // The selected mac is read before the lists are replaced, because the same index may point
        // to another device or past the end in the new lists.
        String sel_mac = null;
        if(selected > -1)
        {
            ArrayList<String[]> sel_list = (selected_type == TYPE_DISCOVERED) ? discover_devs : paired_devs;
            if(selected < sel_list.size())
                sel_mac = sel_list.get(selected)[1];
        }

        paired_devs = Game.ainterface.BTGetPairedDevices();
        discover_devs   = Game.ainterface.BTGetDiscoverableDevices();

        // drop discovered devices that are already listed as paired (same mac address)
        int i;
        int j;
        // j runs backwards so removing an entry does not shift the ones still to be checked.
        for(i = 0; i < paired_devs.size(); i ++)
        {
            for(j = discover_devs.size() - 1; j > -1; j--)
            {
                if(discover_devs.get(j)[1].equals(paired_devs.get(i)[1]))
                {
                    discover_devs.remove(j);
                }
            }
        }

        // Paired is searched first and discovered only if nothing matched, so a device that became
        // paired is reselected as paired; a discovered selection at index 2 whose mac now appears
        // at paired index 0 becomes selected 0 with TYPE_PAIRED. If the mac is gone, selected
        // stays -1.
        if(selected > -1)
        {
            selected = -1;
            for(i = 0; sel_mac != null && i < paired_devs.size(); i++)
            {
                if(sel_mac.equals(paired_devs.get(i)[1]))
                {
                    selected = i;
                    selected_type = TYPE_PAIRED;
                }
            }
            for(i = 0; sel_mac != null && selected == -1 && i < discover_devs.size(); i++)
            {
                if(sel_mac.equals(discover_devs.get(i)[1]))
                {
                    selected = i;
                    selected_type = TYPE_DISCOVERED;
                }
            }
        }
    }

    @Override
    public void UpdateMouseDown(float d, Boolean first_frame_down, Vector3 unprojected_point)
    {
        super.UpdateMouseDown(d, first_frame_down, unprojected_point);

        // Hit boxes are full screen width and line_height tall; row i's box starts spacing_y*(i+1)
        // below starting_y because BitmapFont draws text downward from its y. Discovered rows are
        // offset by the paired count, as in RenderText.
        Rectangle rect = new Rectangle(0, 0, Game.ORIGINAL_SCREEN_WIDTH, line_height);

        int i;

        for(i = 0; i < paired_devs.size(); i++)
        {
            rect.y = starting_y - spacing_y * (i + 1);
            // If no row contains the point, down_on keeps its earlier value.
            if(rect.contains(unprojected_point.x, unprojected_point.y))
            {
                down_on = i;
                down_on_type = TYPE_PAIRED;
            }
        }

        for(i = 0; i < discover_devs.size(); i++)
        {
            rect.y = starting_y - spacing_y * (i + (1 + paired_devs.size()));
            if(rect.contains(unprojected_point.x, unprojected_point.y))
            {
                down_on = i;
                down_on_type = TYPE_DISCOVERED;
            }
        }
    }

    @Override
    public void UpdateMouseUp(float d, Vector3 unprojected_point)
    {
        UpdateGameController();

        int i;

        for(i = 0; i < btns_txt.size(); i++)
        {
            btns_txt.get(i).UpdateMouseUp(unprojected_point.x, unprojected_point.y);

            if(btns_txt.get(i).Clicked())
            {
                if(i == BTN_BACK)
                {
                    Back();
                }
                else if(i == BTN_OK && selected > -1)
                {
                    // The selected index is read from the list its type names; the connection is
                    // not awaited here, and the flag is checked at the end of each release.
                    String name;
                    String mac_address;
                    if(selected_type == TYPE_DISCOVERED)
                    {
                        name        = discover_devs.get(selected)[0];
                        mac_address = discover_devs.get(selected)[1];
                    }
                    else
                    {
                        name        =       paired_devs.get(selected)[0];
                        mac_address =       paired_devs.get(selected)[1];
                    }

                    LOG.d("ScreenBTselect: trying to connectr to server with mac address: " + mac_address + ", name: " + name);

                    Game.ainterface.BTInitiateConnJoin(mac_address);
                }
                else
                {
                    // Reached when OK is clicked with nothing selected or when any other button is
                    // clicked; it only shows OK.
                    btns_txt.get(BTN_OK).visible = true;
                }
            }
        }

        if(main_menu.back_pressed)
        {
            Back();
        }

        Rectangle rect = new Rectangle(0, 0, Game.ORIGINAL_SCREEN_WIDTH, line_height);

        // A row is selected only if the release is inside it and it matches the row and list
        // recorded at press, so dragging off a row selects nothing.
        for(i = 0; i < paired_devs.size(); i++)
        {
            rect.y = starting_y - spacing_y * (i + 1);
            if(rect.contains(unprojected_point.x, unprojected_point.y) && down_on == i && down_on_type == TYPE_PAIRED)
            {
                selected = i;
                selected_type = TYPE_PAIRED;

                btns_txt.get(BTN_OK).visible = true;
            }
        }

        for(i = 0; i < discover_devs.size(); i++)
        {
            rect.y = starting_y - spacing_y * (i + (1 + paired_devs.size()));
            if(rect.contains(unprojected_point.x, unprojected_point.y) && down_on == i && down_on_type == TYPE_DISCOVERED)
            {
                selected = i;
                selected_type = TYPE_DISCOVERED;

                btns_txt.get(BTN_OK).visible = true;
            }
        }

        // The switch to screen 2 happens on a release after the connection flag is set, and only
        // while OK is shown; OK is hidden first so the switch happens once.
        if(Game.BLUETOOTH_CONNECTED_TO_SERVER)
        {
            if(btns_txt.get(BTN_OK).visible)
            {
                btns_txt.get(BTN_OK).visible = false;
                main_menu.game.SetScreen(2);
            }
        }
    }

    @Override
    public void Back()
    {
        // Fades to the host-or-join menu screen.
        main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_HOST_OR_JOIN);
    }



}
