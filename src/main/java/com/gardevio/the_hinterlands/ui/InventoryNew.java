/*
 * Drives the player's on-screen inventory: a row of quick-select slots that stays visible while
 * the inventory is closed, and, when it is open, a horizontally scrolling grid of the remaining
 * slots with a trash slot at the end. Each ButtonInventory mirrors the slot with the same index in
 * my_char.items, and every Render and RenderText call refreshes the buttons from those arrays. The
 * touch handlers (UpdateMouseDown/Up and their Closed variants) pick a stack up after a hold and
 * split it on longer holds. On release they place, merge, swap or trash it, or send it to the
 * client as a dropped collectable. Resize must run after Init so the buttons exist, and the
 * controller methods turn joystick and button input into the same cursor and touch calls.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * The inherited rectangle (x, y, width, height) is the open inventory area set by SetupInventory;
 * the quick-select strip is kept separately in rect_qs.
 */
public class InventoryNew extends Rectangle2 {

    /**
     * Player whose item arrays back every button: slot i of GetItemNums()/GetItemCounts() is shown
     * and edited through btns_inventory.get(i).
     */
    PlayerNew my_char;

    //For viewing the entire inventory list
    public float item_scale = 1;
    /**
     * Current scaled button size; Resize recomputes it as item_width_original * item_scale on
     * every pass.
     */
    public float item_width = 100;
    public float item_height = 100;
    /**
     * Unscaled button size, taken from SavedGameData.btn_inven_size in the constructor and used as
     * the base for every rescale.
     */
    public float item_width_original = 100;
    public float item_height_original = 100;


    /**
     * One button per inventory slot: indices below num_quick_sel form the quick-select row, the
     * rest form the scrolling grid, and the last one is the trash slot.
     */
    public ArrayList<ButtonInventory> btns_inventory;
    /**
     * Filled with the NOTHING id for each slot in Init.
     */
    public int[] items;

    //Determines whether the inventory is open
    public Boolean open;

    /**
     * Item type in the selected quick-select slot; on mouse up it is compared with that slot's
     * contents to detect a changed held item.
     */
    public Item.ItemType item_selected = null;
    /**
     * Index of the active quick-select slot, chosen by SelectQuickSelItem and the controller
     * wrap-around, which keep it below num_quick_sel.
     */
    public int quick_selected = 0;
    /**
     * Finger that last held a quick-select button down, or -1; only that finger's release runs the
     * drop logic in UpdateMouseUpClosed.
     */
    public int finger_num_quick_sel = -1;

    //Timers for splitting a held stack
    float split_stack_timer = 0;
    /**
     * Hold time in seconds before the first stack split; later splits wait split_stack_delay_next,
     * which shrinks by split_stack_faster_amount per split down to 0 and is restored from
     * split_stack_delay_next_init on release.
     */
    float split_stack_delay = 2f;
    float split_stack_delay_next = 1f;
    float split_stack_delay_next_init = 1f;
    float split_stack_faster_amount = .1f;
    /**
     * True once the held stack has been split at least once; DropItemInInventory then can't assume
     * the origin slot is still empty.
     */
    Boolean stack_split = false;
    /**
     * Index of the button where the current pick-up started, or -1; splitting only continues while
     * the finger stays on this button.
     */
    int split_stack_btn_down_start;

    /**
     * Seconds the current button has been held, compared with dragging_delay in the open grid or
     * dragging_delay_qs in the quick-select row before the stack is picked up.
     */
    float dragging_timer = 0;
    float dragging_delay = .3f;
    float dragging_delay_qs = .6f;
    /**
     * Button whose hold is being timed, or -1; UpdateMouseDown stores btns_inventory.size(), an
     * index no button has, to block pick-ups once the touch has become a scroll.
     */
    int dragging_btn_down_start = -1;

    ClientBase client;

    /**
     * Background of every slot button; it must be loaded before Init creates the buttons.
     */
    TextureRegion tex_inventory_box;
    TextureRegion tex_trash;
    /**
     * Index of the button drawn as trash, moved to the last button on each Resize.
     */
    public int btn_trash_index;

    /**
     * Virtual pointer moved by the joystick while A is held; it stands in for the touch point in
     * Render, RenderText and the mouse handlers.
     */
    Vector2 controller_cursor_pos;
    /**
     * Button index focused by the controller, or -1 while one of the GameUI side buttons holds
     * focus.
     */
    int controller_item_sel = -1;

    /**
     * Side button with controller focus (BTN_INVEN2, BTN_CRAFT or BTN_EXIT), or -1 while a slot
     * has focus; it and controller_item_sel are kept so that exactly one of them is -1.
     */
    int controller_btn_selected = -1;
    int BTN_INVEN2 = 0;
    int BTN_CRAFT = 1;
    int BTN_EXIT = 2;

    /**
     * True until the first frame of an A hold; while false the controller cursor is dragging, and
     * rendering and mouse-up use controller_cursor_pos.
     */
    Boolean controller_a_down_first = true;

    /**
     * The stack currently picked up and following the pointer; it lives only in these fields until
     * it is dropped, and a NOTHING id means nothing is held.
     */
    short inven_down_item_num = Item.ItemType.NOTHING.id;
    Item.ItemType inven_down_item_type = Item.ItemType.NOTHING;
    short inven_down_item_count = 0;
    public Boolean inven_down_quick_sel = false;
    /**
     * Slot the held stack came from, or -1; while it is set UpdateMouseDown does not scroll the
     * grid.
     */
    int inven_down_item_index = -1;
    TextureRegion item_down_tex;
    /**
     * On-screen size of the dragged item image, derived at pick-up from the texture's aspect
     * ratio.
     */
    float item_down_width = 100;
    float item_down_height = 100;
    /**
     * Number of leading buttons that form the quick-select row, computed by Resize.
     */
    public int num_quick_sel;

    float item_down_render_offset = 1f;

    /**
     * Horizontal scroll of the grid relative to the area's left edge; Resize adds it to each grid
     * button's x so the scroll survives a relayout.
     */
    public float offset_x = 0;
    /**
     * Fling speed estimated on release in UpdateMouseUp, clamped to plus or minus 20.
     */
    public float vel;
    public float friction = .98f;
    /**
     * Pointer x sampled at most once per last_mouse_pos_delay seconds during a scroll; the fling
     * speed on release is measured from it.
     */
    public float last_mouse_pos;

    public float last_mouse_pos_timer;
    public float last_mouse_pos_delay = .2f;

    /**
     * Pointer x and button index where a scroll touch began; the release compares against them to
     * tell a tap from a drag.
     */
    float item_down_start;
    int item_down;

    /**
     * Pointer x at the start of a scroll, or -1 while no scroll is in progress.
     */
    public float down_start;
    /**
     * Scroll offset applied to the grid on the previous frame, or -1; it is undone before the new
     * offset is applied so movement never accumulates.
     */
    public float prev_mod;

    Button btn_settings;
    /**
     * Index of the last button tapped, not dragged, as detected in UpdateMouseUp.
     */
    public int selected = 0;
    /**
     * False when the first and last grid buttons both fit inside the area; pick-ups in the open
     * grid then skip their hold delay.
     */
    public Boolean need_scroll = true;

    /**
     * col_size and row_size hold the grid's column count and rows per column from Resize; the
     * controller uses row_size as the index step from one column to the next.
     */
    public int height_grid;
    public int width_grid;
    public int col_size;
    public int row_size;

    /**
     * Quick-select strip; SetupQuickSel creates it once and afterwards only resizes it, and its
     * down state drives the row's fade.
     */
    public Sprite rect_qs;
    /**
     * Alpha of the quick-select row while closed: it eases toward 0.5 when untouched and toward 1
     * while pressed, at qs_dim_speed per second.
     */
    public float qs_dim = .5f;
    public float qs_dim_speed = .25f;
    public Boolean dimming_out = false;

    /**
     * Right limit for the quick-select strip, supplied by the caller of the full constructor.
     */
    float width_qs_not_counting_joystick;


    /**
     * Created in Init with the drag image's size.
     */
    Text inven_down_dragging_text;
    /**
     * Plain rectangle constructor; it leaves the player, textures and buttons unset, so Resize and
     * the input methods have no buttons to work on for such an instance.
     */
    public InventoryNew(float x, float y, float width, float height) {
        super(x, y, width, height);

    }


    /**
     * Order matters: textures load first because Init builds the buttons with tex_inventory_box,
     * and Init runs before Resize because Resize lays those buttons out. item_scale is loaded
     * after Init so Resize applies the saved scale, which it may still correct; btn_settings must
     * be set because SetupInventory reads its y.
     */
    public InventoryNew(TextureAtlas atlas_game, ClientBase client, PlayerNew my_char, float width_qs_not_counting_joystick,
                        Button btn_settings) {
        this.btn_settings = btn_settings;
        this.client = client;
        this.my_char = my_char;
        tex_inventory_box = atlas_game.findRegion("inventory_box");
        tex_trash = atlas_game.findRegion("icon_trash");

        item_width = SavedGameData.btn_inven_size;
        item_height = SavedGameData.btn_inven_size;
        item_width_original = item_width;
        item_height_original = item_height;
        this.width_qs_not_counting_joystick = width_qs_not_counting_joystick;


        Init();
        item_scale = SavedGameData.cust_quick_sel_scale;
        Resize();


    }

    public InventoryNew(Rectangle rect) {
        super(rect);
    }

    /**
     * Returns the x where the quick-select strip must end: the left edge of the light attack
     * button, or the screen's right edge when on-screen controls are off. Example: SCREEN_WIDTH
     * 1280, jump size 100, padding 10 and no custom offset give a jump x of 1280 - 200 - 10 = 1070
     * and a limit of 1070 - 100 = 970.
     */
    public static float GetMaxAvailableWidth(){
        float btn_spacing = SavedGameData.btn_jump_size;

        float btn_jump_x = Game.SCREEN_WIDTH - SavedGameData.btn_jump_size * 2 - SavedGameData.btn_padding;
        float btn_attack_light_x = btn_jump_x - btn_spacing +
                SavedGameData.cust_attack_light_off_x;

        float right_side = btn_attack_light_x;
        if(SavedGameData.disable_on_screen_controls)
            right_side = Game.SCREEN_WIDTH;

        return right_side;
    }

    /**
     * Default left edge of the quick-select strip: the left joystick's right side plus padding, or
     * only the padding when on-screen controls are off.
     */
    public static float GetQuickSelectXDef(){
        float joystick_R_side = SavedGameData.joystick_L_x
                + SavedGameData.joystick_L_size * .5f + SavedGameData.btn_padding;
        if(SavedGameData.disable_on_screen_controls){
            joystick_R_side = SavedGameData.btn_padding;
        }
        return joystick_R_side;
    }
    public static float GetQuickSelectYDef(){
        return SavedGameData.btn_padding;
    }

    /**
     * Rebuilds the quick-select rectangles from saved settings alone, without an instance, all in
     * one row at the strip's y. Unlike Resize it runs no scale correction, and it measures room
     * from GetQuickSelectXDef, which already includes the padding, so its count can differ from an
     * instance's num_quick_sel.
     */
    public static Rectangle2[] GetQuickSelect(){
        float width_qs_not_counting_joystick = GetMaxAvailableWidth();

        float item_width = SavedGameData.btn_inven_size;
        float item_height = SavedGameData.btn_inven_size;

        float item_width_original = item_width;
        float item_height_original = item_height;

        float item_scale = SavedGameData.cust_quick_sel_scale;

        item_width = item_width_original * item_scale;
        item_height = item_height_original * item_scale;

        // Example: limit 970, left edge 200 and no extra width give 770; minus two paddings of 10
        // leaves 750, which is above the floor of three jump buttons (300), so it stays.
        float room_avail = width_qs_not_counting_joystick - GetQuickSelectXDef()
                + SavedGameData.cust_quick_sel_extra_width;

        room_avail -= (SavedGameData.btn_padding * 2);

        if(room_avail < SavedGameData.btn_jump_size * 3){
            room_avail = SavedGameData.btn_jump_size * 3;
        }
        int padding = (int) (SavedGameData.btn_padding * (item_scale));
        Sprite rect_qs = new Sprite(GetQuickSelectXDef() + SavedGameData.cust_quick_sel_off_x,
                        GetQuickSelectYDef() + SavedGameData.cust_quick_sel_off_y,
                        room_avail,
                        item_height);
        rect_qs.height = item_height;
        rect_qs.width = room_avail;

        int padding2 = (int) (SavedGameData.btn_padding * (item_scale));

        //Set up button positions for the quick select area
        int num_x_qs = (int) (rect_qs.width / (padding2 + item_width));
        // With scale 1, buttons of 100 and padding 10, 750 / 110 gives 6 slots; the strip is
        // exactly one button high, so 100 / 110 truncates to 0 and is raised to one row.
        int num_y_qs = (int) (rect_qs.height / (padding2 + item_height));
        if(num_y_qs < 1)
            num_y_qs = 1;
        int num_quick_sel = num_y_qs * num_x_qs;

        Rectangle2 rects[] = new Rectangle2[num_quick_sel];
        for (int i = 0; i < num_quick_sel; i++) {
            rects[i] = new Rectangle2(rect_qs.x + ((padding2 + item_width) * i),
                    rect_qs.y,
                    item_width, item_height);
        }
        return rects;
    }
    /**
     * Outside creative mode, brings the player's slot arrays to the saved inventory size, then
     * creates one button per slot and takes the selection state from the player. The button count
     * set here fixes how many slots every other method indexes.
     */
    public void Init(){


        //Load buttons
        btns_inventory = new ArrayList<ButtonInventory>();
        if(Game.GAME_PLAY_CREATIVE != Game.GAME_PLAY_TYPE){
            //Configure proper inventory size
            int real_inven_size = SavedGameData.GetInventorySize();
            // Too many slots: only the first real_inven_size are kept.
            if(my_char.items.GetItemNums().length > real_inven_size){
                //TODO What happens if a party member has more items than the leader? Bad???

                //Player has extra items, remove them!
                short[] item_nums_tmp = new short[real_inven_size];
                short[] item_count_tmp = new short[real_inven_size];

                for(int i = 0; i < item_nums_tmp.length; i++){
                    item_nums_tmp[i] = my_char.items.GetItemNums()[i];
                    item_count_tmp[i] = my_char.items.GetItemCounts()[i];
                }
                my_char.items.SetBoth(item_nums_tmp, item_count_tmp);
            }else if (my_char.items.GetItemNums().length < real_inven_size){
                // Too few slots: existing slots are copied and new ones are filled as empty, with
                // the NOTHING id and count 1, the same form RemoveItem writes.
                short[] item_nums_tmp = new short[real_inven_size];
                short[] item_count_tmp = new short[real_inven_size];

                for(int i = 0; i < item_nums_tmp.length; i++){

                    if(i  < my_char.items.GetItemNums().length){
                        item_nums_tmp[i] = my_char.items.GetItemNums()[i];
                        item_count_tmp[i] = my_char.items.GetItemCounts()[i];
                    }else{
                        item_count_tmp[i] = 1;
                        item_nums_tmp[i] = Item.ItemType.NOTHING_id;
                    }
                }

                my_char.items.SetBoth(item_nums_tmp, item_count_tmp);
            }
        }

        // Buttons are created at the origin; Resize gives them their positions and size.
        for(int i = 0; i < my_char.items.GetItemNums().length; i++){


            btns_inventory.add(new ButtonInventory(0, 0, item_width, item_height, tex_inventory_box,
                    GameUI.font_ui_scale_inven_num));

        }


        open = false;
        //All the item positions. Should only be set when item has been moved.
        items = new int[my_char.items.GetItemNums().length];
        for (int i = 0; i < my_char.items.GetItemNums().length; i++){
            items[i] = Item.ItemType.NOTHING.id;
        }

        //Should only be set in the beginning.
        item_selected = Item.ItemType.NOTHING;	//Clicked or selected item, for item menu
        InitScrollable();

        if(Game.controller.using_controller){
            SetupController();

        }
        // Needs the buttons built above, since it selects the button of the player's active
        // quick-select slot.
        SetupFromChar(my_char);
        inven_down_dragging_text = new Text("fill in text", 0, 0, item_down_width, item_down_height,
                Align.left, 1);

    }

    /**
     * Puts the scroll sentinels back to -1 (no scroll in progress) and starts the pointer-sampling
     * timer at its delay.
     */
    public void InitScrollable(){
        down_start = -1;
        prev_mod = -1;
        last_mouse_pos_timer = last_mouse_pos_delay;
    }

    /**
     * Puts controller focus on the first slot and re-arms the A-hold flag; Init calls it only
     * while a controller is in use.
     */
    public void SetupController(){
        controller_item_sel = 0;
        controller_cursor_pos = new Vector2();
        controller_a_down_first = true;

    }
    /**
     * Sizes the quick-select strip between the joystick's right side and
     * width_qs_not_counting_joystick, with room for at least three jump buttons. The strip's
     * position is fixed when it is first created; later calls change only its width and height.
     */
    public void SetupQuickSel(){
        float joystick_R_side = SavedGameData.joystick_L_x
                + SavedGameData.joystick_L_size * .5f;

        if(SavedGameData.disable_on_screen_controls){
            joystick_R_side = SavedGameData.btn_padding;
        }
        float room_avail = width_qs_not_counting_joystick - joystick_R_side + SavedGameData.cust_quick_sel_extra_width;
        room_avail -= (SavedGameData.btn_padding * 2);
        if(room_avail < SavedGameData.btn_jump_size * 3){
            room_avail = SavedGameData.btn_jump_size * 3;
        }
        int padding = (int) (SavedGameData.btn_padding * (item_scale));
        if(rect_qs == null){
            rect_qs = new Sprite(joystick_R_side,
                    SavedGameData.btn_padding,
                    room_avail,
                    item_height);
            // The padding shift happens only at creation, so repeated Resize calls never move the
            // strip further.
            rect_qs.x += SavedGameData.btn_padding;
            rect_qs.y += SavedGameData.btn_padding;

        }
        rect_qs.height = item_height;
        rect_qs.width = room_avail;

    }
    /**
     * Places the open inventory area above the quick-select strip and below the settings button,
     * between the left padding and the jump-button column; rect_qs must already exist. Example:
     * padding 10 and a strip height of 100 give a bottom of 130, and settings at y 600 give a
     * height of 470.
     */
    public void SetupInventory(){
        float top = btn_settings.y;
        float bottom = SavedGameData.btn_padding * 2 + rect_qs.height + SavedGameData.btn_padding;
        float left = SavedGameData.btn_padding;
        float right = Game.SCREEN_WIDTH - SavedGameData.btn_jump_size - SavedGameData.btn_padding * 2;

        y = bottom;
        height = top - bottom;
        width = right - left;
        x = left;

    }

    /**
     * quick_sel_active must be a valid button index; its button is selected and item_selected
     * follows that slot's contents.
     */
    public void SetupFromChar(PlayerNew my_char){
        this.my_char = my_char;
        quick_selected = my_char.quick_sel_active;
        btns_inventory.get(quick_selected).Select(true);

        item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
    }

    /**
     * Steps the scale by 0.01; Resize may replace the result when the strip would hold fewer than
     * four buttons or leave no grid.
     */
    public void IncreaseBtnSize(){

        item_scale += .01f;
        Resize();
    }

    public void DecreaseBtnSize(){
        item_scale -= .01f;
        Resize();
    }

    /**
     * Recomputes button size, the quick-select strip, the inventory area and every button
     * position, then reapplies the trash slot, the scroll clamp, fading and need_scroll. The loop
     * adjusts item_scale until the strip holds at least four buttons and leaves at least one
     * button for the grid.
     */
    @Override
    public void Resize(){
        //Figure out ideal quick select button scale to fit inside box
        Boolean invalid_scale = true;
        int num_x_qs = 1;
        int num_y_qs = 1;
        int padding = 1;
        while(invalid_scale){

            invalid_scale = false;
            item_width = item_width_original * item_scale;
            item_height = item_height_original * item_scale;
            LOG.d("INventoryNew: Resize: resized with scale: " + item_scale);
            SetupQuickSel();
            SetupInventory();

            // Padding scales with the buttons and is truncated to whole pixels.
            padding = (int) (SavedGameData.btn_padding * (item_scale));

            num_x_qs = (int) (rect_qs.width / (padding + item_width));
            num_y_qs = (int) (rect_qs.height / (padding + item_height));
            if(num_y_qs < 1)
                num_y_qs = 1;
            LOG.d("Inventorynew: Resize: num x: " + num_x_qs +
                    ", num y: " + num_y_qs + ", rect_qs.width/h: " + rect_qs.width + ", " + rect_qs.height);


            //If there isn't at least one button left in the inventory, scale down.
            //Else if there isn't at least 4 (one row) items in the quick select box, adjust it so that it is equal to at least one row.
            if(num_x_qs > btns_inventory.size() - 1){
                //Not enough room, reduce scale
                num_x_qs = btns_inventory.size() - 2;
                // Too many quick-select buttons: the target becomes size - 2 buttons, leaving room
                // for the grid and trash, and the scale is solved to fit that many before looping
                // again.
                item_scale = (rect_qs.width/(num_x_qs))/(item_width_original + SavedGameData.btn_padding);
                invalid_scale = true;
            } else if(num_x_qs < 4){


                num_x_qs = 4;
                // The scale is solved so four buttons fit using the unscaled padding. Example:
                // strip 300, buttons 100, padding 10 with only 2 fitting gives 300 / 4 / 110 =
                // 0.68, buttons of 68.2 and padding 6, and the next pass finds 300 / 74.2 = 4.
                item_scale = (rect_qs.width/(num_x_qs))/(item_width_original + SavedGameData.btn_padding);
                invalid_scale = true;
            }


        }

        LOG.d("Inventorynew: Resize: num x: " + num_x_qs +
                ", num y: " + num_y_qs + ", item_width: " + item_width + ", rect_qs.width: " + rect_qs.width);
        // A count that reaches the button total is set to exactly that total.
        num_quick_sel = num_y_qs * num_x_qs;

        if(num_quick_sel > btns_inventory.size() - 1){
            num_quick_sel = btns_inventory.size();
        }

        //Position the buttons in the quick select area
        for (int i = 0; i < num_quick_sel; i++) {
            btns_inventory.get(i).fade = 1;
            btns_inventory.get(i).visible = true;
            btns_inventory.get(i).Set(
                    rect_qs.x + ((padding + item_width) * i),
                    rect_qs.y,
                    item_width, item_height);
            // A selected button is cleared and selected again so Select runs once more with the
            // button's new bounds.
            if(btns_inventory.get(i).selected){
                btns_inventory.get(i).selected = false;
                btns_inventory.get(i).Select(true);
            }
        }


        //TODO: Take a look at and figure out what happens when width % item_widht != 0.
        //Position the buttons in the inventory area.
        int num = btns_inventory.size()-num_quick_sel;
        // Rows are how many buttons fit in the area's height, at least one, and columns are the
        // grid buttons divided by rows, truncated. Example: height 470, buttons 100 and padding 10
        // give 4 rows, and 24 grid buttons give 6 columns.
        int num_y = (int) (height / (item_height + padding));
        if(num_y < 1)
            num_y = 1;
        LOG.d("num_y: " + num_y + ", height: " + height + ", item_height: " + item_height +
         ", padding: " + padding);
        int num_x = (btns_inventory.size()-num_quick_sel) / num_y;
        if(num_x < 1)
            num_x = 1;

        col_size = num_x;
        row_size = num_y;


        if(num_quick_sel < 0){
            num_quick_sel = btns_inventory.size();
        }
        LOG.d("Inventorynew: Resize: num_quick_sel found: " + num_quick_sel + "," +
                "num_x_qs: " + num_x_qs +
                ",num_y_qs: " + num_y_qs);

        for(int i = num_quick_sel ; i < btns_inventory.size(); i++){
            // The position index is counted from the first grid button, and offset_x shifts the
            // whole grid by the current scroll.
            Vector2Int row_col = Constants.Get2dIndexPos(i - num_quick_sel, num_x, num_y);
            btns_inventory.get(i).Set(
                    x + (padding + item_width) * row_col.x + offset_x,
                    y + (padding + item_height) * row_col.y,
                    item_width, item_height);

        }

        //Setup trash button
        if(btn_trash_index != -1)
            btns_inventory.get(btn_trash_index).tex_item_bg = null;
        // The previously marked trash button loses its background before the last button becomes
        // trash; btn_trash_index starts at 0, so the first Resize clears button 0's background.
        btns_inventory.get(btns_inventory.size() - 1).SetItemBG(tex_trash, Item.ItemType.TRASH.id);
        btn_trash_index = btns_inventory.size() - 1;


        // Clamping runs before fading so the fade values use the final positions.
        KeepInventoryBtnsInArea();

        FigureOutVisibility();


        // Scrolling is only needed when the first button after quick select or the last button
        // lies outside the area. Both are tested with a 1px tolerance on each side.
        if((btns_inventory.get(num_quick_sel).x > x - 1 &&
                btns_inventory.get(num_quick_sel).x + item_width < x + width + 1) &&
                (btns_inventory.get(btns_inventory.size() - 1).x > x - 1 &&
                        btns_inventory.get(btns_inventory.size() - 1).x + item_width < x + width + 1)){
            need_scroll = false;
        }else
            need_scroll = true;
    }

    /**
     * Fades grid buttons by how far they stick out of the area: a 100-wide button ending 40 px
     * past the right edge gets 1 - 40/100 = 0.6. Beyond a full width the fade stays at 0.1, and a
     * button is hidden only once it lies past the screen's right edge or left of x 0.
     */
    public void FigureOutVisibility(){
        for(int i = num_quick_sel ; i < btns_inventory.size(); i++) {
            btns_inventory.get(i).fade = 1;
            btns_inventory.get(i).visible = true;

            if (btns_inventory.get(i).x + btns_inventory.get(i).width > x + width) {
                float difference = (btns_inventory.get(i).x + btns_inventory.get(i).width) - (x + width);
                float fade = 1 - (difference/item_width);

                if(fade < 0){
                    fade = .1f;
                    if(btns_inventory.get(i).x > Game.SCREEN_WIDTH){
                        btns_inventory.get(i).visible = false;

                    }
                }
                btns_inventory.get(i).fade = fade;


            } else if (btns_inventory.get(i).x < x) {
                float difference = (x) - (btns_inventory.get(i).x);
                float fade =  1 - (difference/ item_width);
                if(fade < 0){
                    fade = .1f;

                    if(btns_inventory.get(i).x < 0){
                        btns_inventory.get(i).visible = false;
                    }
                }
                btns_inventory.get(i).fade = fade;

            }
        }
    }

    public void MoveQuickSelect(){

    }

    /**
     * Clamps the grid scroll. If the last button ends inside the area while the first grid button
     * starts left of x, the grid shifts right until the last button ends at the right edge. Then,
     * if the first grid button starts right of x, the grid shifts left onto x; this second rule
     * wins, so a grid narrower than the area stays pinned left. Button x values change here but
     * offset_x does not.
     */
    public void KeepInventoryBtnsInArea(){
        //Make sure they can't scroll more than needed
        float x_diff = 0;
        if (btns_inventory.get(btns_inventory.size() - 1).x +
                btns_inventory.get(btns_inventory.size() - 1).width < x + width) {
            if(btns_inventory.get(num_quick_sel).x < x){
                x_diff = x +
                        width -
                        (btns_inventory.get(btns_inventory.size() - 1).x +
                                btns_inventory.get(btns_inventory.size() - 1).width);
                for (int i = num_quick_sel; i < btns_inventory.size(); i++) {
                    btns_inventory.get(i).x += x_diff;
                }

            }
        }

        if (btns_inventory.get(num_quick_sel).x > x) {
            x_diff = x - btns_inventory.get(num_quick_sel).x;
            for (int i = num_quick_sel; i < btns_inventory.size(); i++) {

                btns_inventory.get(i).x += x_diff;
            }
            return;
        }
    }

    /**
     * Draws only the quick-select buttons while closed, or every button while open, refreshing
     * each from the player's slot arrays, then draws the held stack at the pointer.
     */
    public void Render(float deltaTime, SpriteBatch batcher, Vector2 touch_point_UI){

        // During a controller drag the virtual cursor replaces the touch point.
        if(Game.controller.using_controller && !controller_a_down_first){
            touch_point_UI = controller_cursor_pos;
        }


        for(int i = 0; i < btns_inventory.size(); i++){

            int i_offset = i ;
            if(!open){
                if (i > num_quick_sel - 1) {
                    break;
                }

                // At 0.25 per second the row takes two seconds to fade from 1 to 0.5 after
                // release.
                if(!rect_qs.down){
                    //Fade the quick select out while it isn't touched
                    batcher.setColor(1,1,1, qs_dim);
                    if(qs_dim > .5f){
                        qs_dim -= qs_dim_speed * deltaTime;
                        if(qs_dim < .5f)
                            qs_dim = .5f;
                    }
                }else{
                    batcher.setColor(1,1,1, qs_dim);

                    if(qs_dim < 1f){
                        qs_dim += qs_dim_speed * deltaTime;
                        if(qs_dim > 1f)
                            qs_dim = 1f;

                    }
                }

                // The selected quick-select slot is always drawn opaque.
                if(i == quick_selected)
                    batcher.setColor(1, 1, 1, 1);

            }else {
                if(Game.controller.using_controller){
                    // A yellow tint marks the controller's focused slot.
                    if(i == controller_item_sel){
                        batcher.setColor(1, 1, 0, 1);
                    }
                }
            }



            // Empty slots are cleared so a button never shows a stale item.
            if(i < num_quick_sel){
                //If the item is an existing item, then update button from item

                if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).id != Item.ItemType.NOTHING.id){
                    btns_inventory.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex,
                            my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
                }else{
                    btns_inventory.get(i).RemoveAllOfItem();
                }

                btns_inventory.get(i).RenderRegion(batcher, my_char);



            }else if(i_offset < my_char.items.GetItemNums().length){
                if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id){
                    btns_inventory.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex,
                            my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
                }else{
                    btns_inventory.get(i).RemoveAllOfItem();
                }
                // The trash button reapplies its own background after the item refresh.
                if(i == btn_trash_index)
                    btns_inventory.get(i).SetItemBG(btns_inventory.get(i).tex_item_bg, btns_inventory.get(i).item_num_bg);
                btns_inventory.get(i).RenderRegion(batcher, my_char);

            }

            // The colour is reset after each button so a tint never leaks into the next draw.
            batcher.setColor(1, 1, 1, 1);

        }

        //Render item that is being moved
        if(inven_down_item_num != Item.ItemType.NOTHING.id){
            // Uses the item type's tint when it has one.
            if(inven_down_item_type.color != null)
                batcher.setColor(inven_down_item_type.color);

            batcher.draw(item_down_tex,
                    touch_point_UI.x,
                    touch_point_UI.y,
                    item_down_width, item_down_height);
            batcher.setColor(1, 1, 1, 1);

        }


    }

    /**
     * Draws stack counts with the same visibility rules as Render, then the held stack's count and
     * name next to the pointer; the font scale and colour are put back to 1 afterwards.
     */
    public void RenderText(float deltaTime, SpriteBatch batcher, FontRef font, Vector2 touch_point_UI){

        if(Game.controller.using_controller && !controller_a_down_first){
            touch_point_UI = controller_cursor_pos;
        }
        font.setScale(GameUI.font_ui_scale_inven_num);
        // While closed, counts use the same dimming as the quick-select buttons.
        if(!open){
            font.setColor(1,1,1, qs_dim);

        }
        for(int i = 0; i < btns_inventory.size(); i++){

            int i_offset = i + 0;
            if(!open){
                if (i > num_quick_sel - 1) {
                    break;
                }
            }


            if(i < num_quick_sel){

                //If the item is an existing item, then update button from item
                if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).id != Item.ItemType.NOTHING.id){
                    btns_inventory.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex,
                            my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
                }
                btns_inventory.get(i).RenderText(batcher, font);


            }else if(i_offset < my_char.items.GetItemNums().length){

                if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id){
                    btns_inventory.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex,
                            my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
                }else{
                    btns_inventory.get(i).RemoveAllOfItem();
                }
                btns_inventory.get(i).RenderText(batcher, font);

            }

        }

        font.setColor(1, 1, 1, 1);
        font.setScale(1);

        //Render item that is being moved
        if(inven_down_item_num != Item.ItemType.NOTHING.id){
            // A count is drawn only for stacks larger than one, scaled by the first button's
            // scale; the leading spaces push the text to the right of the pointer.
            if(inven_down_item_count > 1){
                TextureRegion tex = Item.ItemType.GetItemType(inven_down_item_num).tex;

                float font_ui_scale_inven_num = GameUI.font_ui_scale_inven_num;
                font.setScale(btns_inventory.get(0).scale * font_ui_scale_inven_num);

                font.draw(batcher,
                            "           " + (int)inven_down_item_count,
                        touch_point_UI.x,
                        touch_point_UI.y - font.getLineHeight() * 2 + item_down_height);

                font.setScale(1);
            }

            // The item name is drawn at twice the slot font scale, level with the top of the
            // dragged image.
            font.setScale(GameUI.font_ui_scale_inven_num * 2);
            font.draw(batcher,
                    "       " + inven_down_item_type.name  ,
                    touch_point_UI.x,
                    touch_point_UI.y + item_down_height);

            font.setScale(1);
        }

    }

    /**
     * Handles a held touch while the inventory is closed, for the quick-select buttons only.
     * Holding a slot for dragging_delay_qs seconds picks its stack up and empties the slot, and
     * holding on returns half of the held stack to that slot again and again. rect_qs records the
     * touch so Render can undim the row.
     */
    public void UpdateMouseDownClosed(
            float deltaTime,
            Vector2 touch_point_UI,
            int finger_num,
            Boolean[] first_down){

        rect_qs.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);



        //Update the buttons from the item list, if within the viewing area
        for (int i = 0; i < num_quick_sel; i++) {
            ButtonInventory btn = btns_inventory.get(i);
            Boolean ans = false;
            ans = btn.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            //If the button is no longer down, reset dragging timer
            if(btn.down && !ans){
                btn.down = false;
                dragging_timer = 0;
                dragging_btn_down_start = -1;

            }




            if(btn.down){
                finger_num_quick_sel = finger_num;


                // Only the button that started the hold accumulates hold time, and only while no
                // stack from another slot is held.
                if(
                        (i == inven_down_item_index ||
                        inven_down_item_index == -1) &&
                        (dragging_btn_down_start == i ||
                        dragging_btn_down_start == -1)){


                    dragging_btn_down_start = i;
                    dragging_timer += deltaTime;
                    if(dragging_timer > dragging_delay_qs && btn.down &&
                            btn.item_num != Item.ItemType.NOTHING.id
                            && inven_down_item_num == Item.ItemType.NOTHING.id){

                        LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
                        inven_down_item_type = Item.ItemType.GetItemType(btn.item_num);
                        inven_down_item_num = btn.item_num;
                        inven_down_item_count = btn.item_count;
                        inven_down_item_index = i;
                        item_down_tex = inven_down_item_type.tex;

                        // The dragged image's long side is 160 scaled by Game.DENSITY, and the
                        // other side keeps the texture's aspect ratio. Example: a size of 160 and
                        // a 32 by 64 region give height 160 and width 80.
                        float size_inch = 1f;
                        float size_px_gen = 160 * size_inch;
                        float size_px = size_px_gen * Game.DENSITY;
                        item_down_render_offset = size_px;
                        if(item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()){
                            //portrait
                            item_down_height = size_px;
                            item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;

                        }else{
                            //Square or landscape
                            item_down_width = size_px;
                            item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
                        }

                        inven_down_quick_sel = false;
                        if(i < num_quick_sel)
                            inven_down_quick_sel = true;

                        // The slot is emptied at once; the stack survives only in the inven_down
                        // fields until a drop puts it back or sends it out.
                        btn.RemoveAllOfItem(); //REMEMBER TO DROP IT!!!
                        RemoveItem(i);

                        //Start split stack timer
                        split_stack_btn_down_start = i;
                        split_stack_timer = 0;
                        stack_split = false;
                    }
                }
                if(i != split_stack_btn_down_start){
                    split_stack_btn_down_start = -1;
                }else{
                    //See if it can split the stack, otherwise just reset everything
                    if(
                            inven_down_item_count > 1 &&
                            finger_num == btn.finger_num &&
                            btn.contains(touch_point_UI.x, touch_point_UI.y)){

                        // The first split comes after split_stack_delay (2 s), later ones after
                        // split_stack_delay_next, which shrinks by 0.1 per split. Each split moves
                        // half the held count, rounded down, into the origin slot: holding 9
                        // returns 4 and keeps 5, then 2 and 3, 1 and 2, 1 and 1, and a count of 1
                        // stops splitting.
                        split_stack_timer += deltaTime;
                        float delay = split_stack_delay;
                        if(stack_split)
                            delay = split_stack_delay_next;


                        if(split_stack_timer > delay){
                            stack_split = true;
                            split_stack_timer = 0;
                            split_stack_delay_next -= split_stack_faster_amount;
                            if(split_stack_delay_next < 0){
                                split_stack_delay_next = 0;
                            }

                            // An empty slot carries count 1, so its count is zeroed before the
                            // split half is added.
                            if(my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id){
                                my_char.items.GetItemCounts()[i] = 0;
                            }
                            my_char.items.GetItemNums()[i] = inven_down_item_num;
                            //Now get rid of some of the items we are holding.
                            int removing = inven_down_item_count / 2;
                            my_char.items.GetItemCounts()[i] += removing;
                            inven_down_item_count -= removing;
                        }


                    }

                }
            }
        }


    }

    /**
     * Handles a release while closed. Quick-select taps change the selection, and if this finger
     * held a quick-select button, a held stack goes into the slot under the pointer or is sent out
     * as a dropped collectable. The held item is then resynced with the selected slot and all drag
     * and split state is reset.
     */
    public void UpdateMouseUpClosed(
            float deltaTime,
            Vector2 touch_point_UI,
            int finger_num,
            ClientBase client,
            GameUI game_screen){

        rect_qs.MouseUp(touch_point_UI.x, touch_point_UI.y, finger_num);

        if(Game.controller.using_controller){
            UpdateControllerInvenClosed(game_screen);
        }

        //Don't care what menu the mouse is currently over, must still reset buttons.
        for (int i = 0; i < num_quick_sel; i++) {
            btns_inventory.get(i).UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            // A click on the slot that is already selected is ignored.
            if(btns_inventory.get(i).Clicked() && i != quick_selected ){
                SelectQuickSelItem(i);

            }
        }

        if(finger_num_quick_sel != finger_num){
            //Only the finger that pressed the quick select handles the drop
            return;
        }
        finger_num_quick_sel = -1;
        Boolean inside_rects = false;
        // A drop into a slot only counts when the pointer is inside the strip; anywhere else the
        // held stack falls through to the collectable drop below.
        if(rect_qs.contains(touch_point_UI)){
            inside_rects = true;
        }


        //Don't care what menu the mouse is currently over, must still reset buttons.
        for (int i = 0; i < num_quick_sel; i++) {
            ButtonInventory btn = btns_inventory.get(i);
            btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            // A successful drop sets inven_down_item_num to NOTHING, so at most one button takes
            // the stack: the first in index order whose padded bounds contain the pointer.
            if(inside_rects && inven_down_item_num != Item.ItemType.NOTHING.id){
                //Check if I can combine the same item together or add it to skills, or any other any other inventory menu
                DropItemInInventory(btn, touch_point_UI, i);
            }

            btns_inventory.get(i).Clicked();

        }

        // Anything still held is sent to the client as a collectable dropped at the player's
        // position toward the way they face, with the full held count.
        if(inven_down_item_num != Item.ItemType.NOTHING.id){

            Boolean dir = Player.RIGHT;
            if(my_char.dir == PlayerNew.LEFT)
                dir = Player.LEFT;

            client.OUT_CollectableDropped(
                    inven_down_item_num,
                    dir,
                    (int) my_char.x,
                    (int) my_char.y,
                    inven_down_item_count);
            inven_down_item_num = Item.ItemType.NOTHING.id;
            inven_down_item_type = Item.ItemType.NOTHING;

            LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);
        }

        // Catches changes that the pick-up or drop made to the selected slot; the held item is
        // updated and the client notified only when the type differs.
        if(item_selected.id != my_char.items.GetItemNums()[quick_selected]){

            item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
            my_char.item_held = item_selected;
            client.OUT_ItemHeldChanged(my_char.id, item_selected.id);
            LOG.d("CHANGED ITEM HELD!!!!");
        }

        // Restores the split delay so the next hold starts at the slow rate.
        dragging_timer = 0;
        inven_down_item_index = -1;
        dragging_btn_down_start = -1;
        split_stack_delay_next = split_stack_delay_next_init;
        split_stack_timer = 0;
        stack_split = false;
    }

    /**
     * Open-inventory counterpart of UpdateMouseDownClosed over every button, combined with
     * horizontal scrolling of the grid. A touch that moves more than half a button width while
     * scrolling can't pick an item up, and the grid doesn't scroll while a stack is held.
     */
    public void UpdateMouseDown(
            float deltaTime,
            Vector2 touch_point_UI,
            int finger_num){

        //Update the buttons from the item list, if within the viewing area
        for (int i = 0; i < btns_inventory.size(); i++) {

            btns_inventory.get(i).UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
            ButtonInventory btn = btns_inventory.get(i);
            btn.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
            if(btn.down){

                // Example: with 100 px buttons, moving more than 50 px from the scroll start marks
                // the touch as a scroll, which blocks pick-ups until the release resets
                // dragging_btn_down_start.
                if(down_start != -1){
                    float diff = touch_point_UI.x - down_start;
                    if(
                            diff > item_width * .5f ||
                                    diff < -item_width * .5f){
                        dragging_btn_down_start = btns_inventory.size();
                        break;
                    }
                }

                if(
                        (i == inven_down_item_index ||
                                inven_down_item_index == -1) &&
                                (dragging_btn_down_start == i ||
                                        dragging_btn_down_start == -1)){

                    dragging_btn_down_start = i;
                    dragging_timer += deltaTime;
                    // Without scrolling there is no tap-versus-drag ambiguity, so the delay is
                    // skipped and the stack is picked up on the first held frame.
                    if(!need_scroll)
                        dragging_timer = Float.MAX_VALUE;

                    if(dragging_timer > dragging_delay && btn.down &&
                            btn.item_num != Item.ItemType.NOTHING.id
                            && inven_down_item_num == Item.ItemType.NOTHING.id){

                        LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
                        inven_down_item_type = Item.ItemType.GetItemType(btn.item_num);
                        inven_down_item_num = btn.item_num;
                        inven_down_item_count = btn.item_count;
                        inven_down_item_index = i;
                        item_down_tex = inven_down_item_type.tex;

                        float size_inch = 1f;
                        float size_px_gen = 160 * size_inch;
                        float size_px = size_px_gen * Game.DENSITY;
                        item_down_render_offset = size_px;
                        if(item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()){
                            //portrait
                            item_down_height = size_px;
                            item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;

                        }else{
                            //Square or landscape
                            item_down_width = size_px;
                            item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
                        }

                        inven_down_quick_sel = false;
                        if(i < num_quick_sel)
                            inven_down_quick_sel = true;

                        btn.RemoveAllOfItem(); //REMEMBER TO DROP IT!!!
                        RemoveItem(i);

                        //Start split stack timer
                        split_stack_btn_down_start = i;
                        split_stack_timer = 0;
                        stack_split = false;
                    }
                }
                if(i != split_stack_btn_down_start){
                    split_stack_btn_down_start = -1;
                }else{
                    //See if it can split the stack, otherwise just reset everything
                    if(
                            inven_down_item_count > 1 &&
                            finger_num == btn.finger_num &&
                            btn.contains(touch_point_UI.x, touch_point_UI.y)){

                        split_stack_timer += deltaTime;
                        float delay = split_stack_delay;
                        if(stack_split)
                            delay = split_stack_delay_next;


                        if(split_stack_timer > delay){
                            stack_split = true;
                            split_stack_timer = 0;
                            split_stack_delay_next -= split_stack_faster_amount;
                            if(split_stack_delay_next < 0){
                                split_stack_delay_next = 0;
                            }

                            if(my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id){
                                my_char.items.GetItemCounts()[i] = 0;
                            }
                            my_char.items.GetItemNums()[i] = inven_down_item_num;
                            //Now get rid of some of the items we are holding.
                            int removing = inven_down_item_count / 2;
                            my_char.items.GetItemCounts()[i] += removing;
                            inven_down_item_count -= removing;

                        }

                    }

                }
            }



        }
            // Scrolling only runs while no stack is held.
            if(inven_down_item_index == -1){
            if(contains(touch_point_UI)){
                // The first frame of a touch inside the area records where the scroll started and
                // which button was under the pointer, for tap detection on release.
                if(down_start == -1){
                    down_start = touch_point_UI.x;
                    for (int i = 0; i < btns_inventory.size(); i++) {
                        if(btns_inventory.get(i).contains(touch_point_UI)){
                            item_down = i;
                            item_down_start = touch_point_UI.x;
                            LOG.d("item_down_start " + item_down_start);
                            break;
                        }
                    }
                }
                // Samples the pointer once per last_mouse_pos_delay seconds so the release can
                // estimate a fling speed.
                if(last_mouse_pos_timer > last_mouse_pos_delay){
                    last_mouse_pos = touch_point_UI.x;
                    last_mouse_pos_timer = 0;
                }else{
                    last_mouse_pos_timer += deltaTime;
                }

            }
            // Applies the total drag distance: last frame's offset is removed and the new one
            // added, so buttons sit at their start plus diff. Example: start 500, last frame at
            // 520 and now 530 removes 20 and adds 30.
            if(down_start != -1){
                float diff = touch_point_UI.x - down_start;


                for (int i = num_quick_sel; i < btns_inventory.size(); i++) {
                    if(prev_mod != -1)
                        btns_inventory.get(i).x -= prev_mod;
                    btns_inventory.get(i).x += diff;
                }

                // offset_x is read back from the first grid button so a later Resize keeps the
                // scroll.
                offset_x = btns_inventory.get(num_quick_sel).x - x;

                //integer accurate scrolling.
                prev_mod = diff;

                KeepInventoryBtnsInArea();



                //Update fading
                FigureOutVisibility();
            }
        }
    }

    /**
     * Handles a release with the inventory open. A held stack is dropped into a slot when over the
     * inventory area or strip, and otherwise sent out as a collectable. Clicks change the
     * quick-select selection, and the fling and tap are measured before scroll and drag state
     * reset.
     */
    public void UpdateMouseUp(
            float deltaTime,
            Vector2 touch_point_UI,
            int finger_num,
            ClientBase client){


        // While the controller cursor drags, touch releases are ignored; UpdateControllerInvenOpen
        // sets controller_a_down_first back to true before calling this method, so its own release
        // gets through.
        if(Game.controller.using_controller && !controller_a_down_first){
            return;
        }


        //No matter what menu the mouse is currently over, must still reset buttons.
        Boolean inside_rects = false;
        if(contains(touch_point_UI) || rect_qs.contains(touch_point_UI)){
            inside_rects = true;
        }
        for (int i = 0; i < btns_inventory.size(); i++) {
            ButtonInventory btn = btns_inventory.get(i);
            btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            if(inside_rects && inven_down_item_num != Item.ItemType.NOTHING.id){

                //Check if I can combine the same item together or add it to skills, or any other any other inventory menu
                DropItemInInventory(btn, touch_point_UI, i);

            }


            if(btns_inventory.get(i).Clicked() && i < num_quick_sel && i != quick_selected){
                SelectQuickSelItem(i);
            }

        }

        if(inven_down_item_num != Item.ItemType.NOTHING.id){

            Boolean dir = Player.RIGHT;
            if(my_char.dir == PlayerNew.LEFT)
                dir = Player.LEFT;

            client.OUT_CollectableDropped(
                    inven_down_item_num,
                    dir,
                    (int) my_char.x,
                    (int) my_char.y,
                    inven_down_item_count);
            inven_down_item_num = Item.ItemType.NOTHING.id;
            inven_down_item_type = Item.ItemType.NOTHING;


            LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);
        }

        if(item_selected.id != my_char.items.GetItemNums()[quick_selected]){

            item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
            my_char.item_held = item_selected;
            client.OUT_ItemHeldChanged(my_char.id, item_selected.id);
            LOG.d("CHANGED ITEM HELD!!!!");
        }


        if(down_start != -1){
            // The fling speed is the distance since the last sample divided by 12 and clamped to
            // 20: 300 px gives 25, which is clamped to 20.
            vel = (touch_point_UI.x - last_mouse_pos) / 12;
            float vel_max = 20;
            if(vel > vel_max){
                vel = vel_max;
            }else if(vel < -vel_max){
                vel = -vel_max;
            }
            LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
            // Pushes the timer past its delay so the next scroll samples the pointer on its first
            // frame.
            last_mouse_pos_timer = last_mouse_pos_delay + 1;

            // A release within one button width of the press and still over the pressed button
            // counts as a tap and selects that button.
            float item_down_diff = touch_point_UI.x - item_down_start;
            LOG.d("item_down_diff " + item_down_diff);
            if(item_down_diff < btns_inventory.get(0).width
                    && item_down_diff > -btns_inventory.get(0).width
                    && item_down < btns_inventory.size()){
                LOG.d("THE Selected list item is: " + selected);

                if(btns_inventory.get(item_down).contains(touch_point_UI)){
                    selected = item_down;

                }
            }
        }
        finger_num_quick_sel = -1;
        down_start = -1;
        prev_mod = -1;

        dragging_timer = 0;
        inven_down_item_index = -1;
        dragging_btn_down_start = -1;
        split_stack_delay_next = split_stack_delay_next_init;
        split_stack_timer = 0;
        stack_split = false;
    }

    /**
     * Merges count into the first stack of the same type that stays within Item.MAX_STACK, else
     * into the first empty slot, else sends it out as a dropped collectable. Stacks are never
     * partly filled: a stack one short of MAX_STACK receiving 2 is skipped entirely.
     */
    public void AddItemToInventory(short item_num, short count){

        // Type numbers above the size of Item.ItemType.items are logged and ignored.
        if(item_num > Item.ItemType.items.size()){
            LOG.d("ERROR: INventoryNew: AddItemToInventory, item type cannot be added of type: " + item_num
           + ", total items: " + Item.ItemType.items.size());
            return;

        }
        Boolean item_added = false;


        int pos_added = -1;
        for(int i = 0; i < my_char.items.GetItemNums().length; i++){
            // The bound MAX_STACK + 1 lets the merged count reach exactly MAX_STACK.
            if(my_char.items.GetItemNums()[i] == item_num && my_char.items.GetItemCounts()[i] + count < Item.MAX_STACK + 1){
                //An item of this same type exists, add to the stack.
                my_char.items.GetItemCounts()[i] += count;
                item_added = true;
                pos_added = i;
                LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + my_char.items.GetItemNums()[i]
                        + ", this type: " + item_num);
                break;
            }
        }

        if(!item_added){
            //No stack of this item type has room, look for a free space
            for(int i = 0; i < my_char.items.GetItemNums().length; i++){
                if(my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id){
                    //Found an empty space, add it here
                    my_char.items.GetItemCounts()[i] = count;
                    my_char.items.GetItemNums()[i] = item_num;
                    item_added = true;
                    pos_added = i;
                    LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i + ", item num: " + my_char.items.GetItemNums()[i]);
                    break;
                }

            }
        }


        if(!item_added){
            //No room for item, drop it.

            Boolean dir = Player.RIGHT;
            if(my_char.dir == PlayerNew.LEFT)
                dir = Player.LEFT;

            client.OUT_CollectableDropped(
                    item_num,
                    dir,
                    (int) my_char.x,
                    (int) my_char.y,
                    count);
            LOG.d("ClientScreenUI: Dropping collectable of type: " + item_num);

        }

            LOG.d("INVENTORY: ADDING ITEM TO INVENTORY NUM: " + item_num + ",count: " + count + " item added: " + item_added
            + ", to button: " + pos_added);



    }

    /**
     * Writes the selection back to the player before handing it to SAVED_GAME_DATA, so the saved
     * player keeps the same quick-select slot and held item.
     */
    public void PreparePlayerForSaving(Game game){
        my_char.quick_sel_active = quick_selected;
        my_char.item_held = Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);

        game.SAVED_GAME_DATA.UpdatePlayerFromGame(my_char);

    }

    /**
     * Sums the counts of every stack of item_num, returning Item.MAX_STACK as soon as the sum
     * exceeds it.
     */
    public int GetTotalNumberOfItem(int item_num){
        int num = 0;
        for(int i = 0; i < my_char.items.GetItemNums().length; i++){
            if(my_char.items.GetItemNums()[i] == item_num){
                num += my_char.items.GetItemCounts()[i];

                //if there are too many items, then clamp it.
                if(num > Item.MAX_STACK){
                    num = Item.MAX_STACK;
                    return num;
                }
            }

        }

        return num;

    }

    //Can remove fewer than the number requested.
    public void RemoveNumberOfItem(short item_num, int count){
        // Walks the slots from index 0, emptying whole stacks while a stack is no bigger than what
        // is still needed, then takes only the remainder from the next one. Example: removing 5
        // from stacks of 3 and 4 empties the first and leaves 2 in the second; with fewer than
        // requested, every matching stack is emptied.
        LOG.d("INventory, removing item from inventory of item num:" + item_num + ", count: " + count);
        LOG.d("INventory2, removing item from inventory of item type:" + Item.ItemType.GetItemType(item_num) + ", count: " + count);

        // Recorded so the selection can be cleared if its whole stack is removed.
        int quick_sel_first_item_num = my_char.items.GetItemNums()[quick_selected];
        int num_removed = 0;
        for(int i = 0; i < my_char.items.GetItemNums().length; i++) {

            if(my_char.items.GetItemNums()[i] == item_num){
                if(my_char.items.GetItemCounts()[i] < count - num_removed + 1){
                    //Stack is not larger than what is still needed, so remove the whole stack
                    num_removed += my_char.items.GetItemCounts()[i];

                    my_char.items.GetItemCounts()[i] = 1;
                    my_char.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;

                }else {
                    //Remove only the rest that is still needed from this stack
                    my_char.items.GetItemCounts()[i] -= count - num_removed;
                    num_removed = count;



                }
                if(num_removed == count){
                    break;
                }

            }
        }

        // A changed type in the selected slot means its stack was emptied, so the selection and
        // held item are cleared.
        if(quick_sel_first_item_num != my_char.items.GetItemNums()[quick_selected]){
            LOG.d("QUICK SEL ITEM NO LONGER THE SAME, ALL OF THAT ITEM IS GONE!!!");
            item_selected = Item.ItemType.GetItemType(Item.ItemType.NOTHING.id);
            btns_inventory.get(quick_selected).RemoveAllOfItem();
            my_char.item_held = Item.ItemType.NOTHING;
        }

    }
    /**
     * Empties slot i in the empty form (NOTHING id, count 1); emptying the selected quick-select
     * slot also clears the held item and notifies the client.
     */
    public void RemoveItem(int i){
        LOG.d("INVENTORY: removing item from character inven number: " + i);
        if(my_char.items.GetItemNums()[i] > -1)
            LOG.d("INVENTORY: removing item with type: " + Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]));
        my_char.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
        my_char.items.GetItemCounts()[i] = 1;
        if(i == quick_selected){
            item_selected = Item.ItemType.NOTHING;
            my_char.item_held = Item.ItemType.NOTHING;
            client.OUT_ItemHeldChanged(my_char.id, item_selected.id);
        }
    }

    /**
     * Maps controller input to the open inventory. While A is held with a slot focused, the
     * joystick moves a virtual cursor 5 px per call, fed to UpdateMouseDown as finger 0, and
     * releasing A replays UpdateMouseUp at the cursor. Otherwise the delayed joystick directions
     * move focus between slots and the GameUI inventory2, craft and exit buttons, scrolling the
     * grid to keep the focused slot visible.
     */
    public void UpdateControllerInvenOpen(GameUI game_screen, float deltaTime){
        if(Game.controller.BTN_A_DOWN && controller_btn_selected == -1){

            // On the first frame of the hold the cursor starts at the focused button's centre.
            if(controller_a_down_first && controller_item_sel != -1){
                controller_cursor_pos.x = btns_inventory.get(controller_item_sel).x + btns_inventory.get(controller_item_sel).width * .5f;
                controller_cursor_pos.y = btns_inventory.get(controller_item_sel).y + btns_inventory.get(controller_item_sel).height * .5f;
                controller_a_down_first = false;
                LOG.d("UpdateControllerInvenOpen: SETTING INTITIAL POSITION");
            }

            if(Game.controller.JOYSTICK1_LEFT){
                controller_cursor_pos.x -= 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }else if(Game.controller.JOYSTICK1_RIGHT){
                controller_cursor_pos.x += 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);

            }
            if(Game.controller.JOYSTICK1_DOWN){
                controller_cursor_pos.y -= 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }else if(Game.controller.JOYSTICK1_UP){
                controller_cursor_pos.y += 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);

            }

            LOG.d("controller_cursor_pos: " + controller_cursor_pos);

            UpdateMouseDown(deltaTime, controller_cursor_pos, 0);

        }else{
            if(!controller_a_down_first){
                controller_a_down_first = true;
                UpdateMouseUp(deltaTime, controller_cursor_pos, 0, client);
            }


            //Figure out which item we should be selecting
            if(Game.controller.Joystick1RightDelayed()){
                // Coming from a side button: inventory2 leads to the first quick-select slot,
                // while craft and exit lead to the first grid slot with the grid scrolled back to
                // its start.
                if(controller_item_sel == -1){
                    if(controller_btn_selected == BTN_INVEN2){
                        controller_item_sel = 0;
                        game_screen.btn_inventory2.toggled = false;
                        controller_btn_selected = -1;

                    }else if(controller_btn_selected == BTN_CRAFT){
                        controller_item_sel = num_quick_sel;
                        game_screen.btn_craft.toggled = false;
                        controller_btn_selected = -1;
                        //Go to the beginning of the inventory, so you won't miss items
                        this.offset_x = 0;
                        Resize();

                    }else if(controller_btn_selected == BTN_EXIT){
                        controller_item_sel = num_quick_sel;
                        game_screen.btn_exit.toggled = false;
                        controller_btn_selected = -1;
                        //Go to the beginning of the inventory, so you won't miss items
                        this.offset_x = 0;
                        Resize();
                    }

                }else{
                    // Right inside the strip moves one slot, and past its last slot focus goes to
                    // inventory2. In the grid, adding row_size moves to the next column, and past
                    // the last button focus goes to craft. Example: 6 quick slots and 3 rows take
                    // slot 8 to 11.
                    if(controller_item_sel + 1 < num_quick_sel){
                        controller_item_sel++;
                    }else if(controller_item_sel + 1 == num_quick_sel){
                        //The next inventory item shouldn't be part of the quick selct, but go to the inventory screen button
                        controller_item_sel = -1;
                        game_screen.btn_inventory2.toggled = true;
                        controller_btn_selected = BTN_INVEN2;
                    }else{

                        LOG.d("going right to next inventory box, current: " + controller_item_sel +
                                ", size: " + btns_inventory.size() +
                                ", current+ row size: " + (controller_item_sel + row_size));
                        controller_item_sel = controller_item_sel + row_size;
                        if(controller_item_sel > btns_inventory.size()-1){
                            //Not enough items over, into the craft button we go!
                            controller_item_sel = -1;
                            game_screen.btn_craft.toggled = true;
                            controller_btn_selected = BTN_CRAFT;
                        }
                    }
                }
                // A focused slot past the right edge scrolls the grid left by one button plus
                // padding.
                if(controller_item_sel != -1 &&
                        btns_inventory.get(controller_item_sel).x + item_width > x + width){
                    //Off the screen, need to shift it to the left by one row
                    int padding = (int) (SavedGameData.btn_padding * (item_scale));
                    offset_x -= padding + item_width;
                    LOG.d("Scrolling!!! offset_x: " + offset_x);
                    Resize();
                }
            }else if(Game.controller.Joystick1LeftDelayed()){


                LOG.d("invneotyr here: " + controller_item_sel);

                // In the grid, left subtracts row_size when the result stays in the grid,
                // otherwise focus moves to craft. Example: with 6 quick slots and 3 rows, slot 10
                // goes to 7, while slot 8 goes to craft since 8 - 3 + 1 is not above 6.
                if(controller_item_sel > num_quick_sel - 1){
                    LOG.d("invneotyr with minus column: : " + (controller_item_sel - row_size));
                    if(controller_item_sel - row_size + 1> num_quick_sel){
                        controller_item_sel -= row_size;
                    }else{
                        controller_item_sel = -1;

                        game_screen.btn_craft.toggled = true;
                        controller_btn_selected = BTN_CRAFT;
                    }

                }else if(controller_item_sel - 1 > -1){
                    controller_item_sel--;
                }else if(controller_item_sel == 0){
                    //The previous inventory item shouldn't be part of the quick selct, but go to the inventory screen button
                    controller_item_sel = -1;
                    game_screen.btn_inventory2.toggled = true;
                    controller_btn_selected = BTN_INVEN2;

                }else if(controller_item_sel == -1){
                    // Coming back from inventory2 focuses the last quick slot. From craft or exit
                    // the last button gets focus, and offset_x grows so that button ends one pixel
                    // inside the right edge.
                    if(controller_btn_selected == BTN_INVEN2){
                        controller_item_sel = num_quick_sel - 1;
                        game_screen.btn_inventory2.toggled = false;
                        controller_btn_selected = -1;

                    }else if(controller_btn_selected == BTN_CRAFT){
                        game_screen.btn_craft.toggled = false;
                        controller_btn_selected = -1;
                        controller_item_sel = btns_inventory.size() - 1;
                        //Jump to the end of the inventory
                        int padding = (int) (SavedGameData.btn_padding * (item_scale));
                        offset_x += x + width - (btns_inventory.get(controller_item_sel).x + item_width) - 1;
                        Resize();
                    }else if(controller_btn_selected == BTN_EXIT){
                        game_screen.btn_exit.toggled = false;
                        controller_btn_selected = -1;
                        controller_item_sel = btns_inventory.size() - 1;
                        //Jump to the end of the inventory
                        int padding = (int) (SavedGameData.btn_padding * (item_scale));
                        offset_x += x + width - (btns_inventory.get(controller_item_sel).x + item_width) - 1;
                        Resize();
                    }
                    LOG.d("invneotyr controller_item_sel: " + controller_item_sel);
                }

                // A focused slot left of the area scrolls the grid right by one button plus
                // padding.
                if(controller_item_sel != -1 &&
                        btns_inventory.get(controller_item_sel).x < x){
                    //Off the screen, need to shift it to the right by one row
                    int padding = (int) (SavedGameData.btn_padding * (item_scale));
                    offset_x += padding + item_width;
                    LOG.d("Scrolling!!! offset_x: " + offset_x);
                    Resize();
                }

            }

            // With a side button focused, up and down cycle the three of them: up goes inventory2,
            // craft, exit and back round; down goes the other way.
            if(Game.controller.Joystick1UpDelayed()){
                if(controller_btn_selected == BTN_INVEN2){
                    game_screen.btn_inventory2.toggled = false;
                    controller_btn_selected = BTN_CRAFT;
                    game_screen.btn_craft.toggled = true;

                }else if(controller_btn_selected == BTN_CRAFT){
                    game_screen.btn_craft.toggled = false;
                    controller_btn_selected = BTN_EXIT;
                    game_screen.btn_exit.toggled = true;

                }else if(controller_btn_selected == BTN_EXIT){
                    game_screen.btn_exit.toggled = false;
                    controller_btn_selected = BTN_INVEN2;
                    game_screen.btn_inventory2.toggled = true;

                }else{
                    // From the strip, up finds the grid column under the slot's centre, corrected
                    // for scroll, and focuses that column's entry for row argument 0, clamped to
                    // the last button.
                    if(controller_item_sel < num_quick_sel){
                        //Inside the quick select area
                        int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * .5f);

                        //Figure out the closest one from above
                        int padding = (int) (SavedGameData.btn_padding * (item_scale));
                        int x_col_abs = (int) Math.floor(
                                (x_pos_above - offset_x - x) /
                                (item_width + padding));

                        int new_num = Constants.GetIndexFrom2dArray(x_col_abs, 0, col_size, row_size) + num_quick_sel;
                        controller_item_sel = new_num;

                        if(controller_item_sel > btns_inventory.size() - 1)
                            controller_item_sel = btns_inventory.size() - 1;
                    }else{
                        //Into the inventory area
                        //They cannot always just be moving next to the same column in the inventory, since some col positions don't have a column above or below it.
                        //i.e. --+++  all items are inventory, so there are 2 full rows and one half row in the inventory area. Assume it has num col: 3
                        //          and num row: 5.
                        //     --+++
                        //     --+++
                        //     --++

                        int mod_0_new_col = (controller_item_sel + 1) - num_quick_sel;
                        // The code treats +1 as up within a column; when (index + 1 -
                        // num_quick_sel) is a multiple of row_size the slot ends its column, and
                        // focus jumps to the nearest quick slot by x. Example: with 6 quick slots
                        // and 3 rows, slot 8 gives 3 % 3 = 0 and jumps, while slot 7 gives 2 and
                        // moves to 8.
                        mod_0_new_col = mod_0_new_col % row_size;
                        LOG.d("mod_0_new_col: " + mod_0_new_col + ", num col: " + row_size);

                        int column_num = (controller_item_sel) / row_size;
                        LOG.d("int column num:: " + column_num);

                        if(mod_0_new_col == 0){
                            //Top of a column, jump into the quick select area

                            int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * .5f);

                            //Figure out the closest quick select button
                            int padding = (int) (SavedGameData.btn_padding * (item_scale));
                            int x_col_abs = (int) Math.floor(
                                    (x_pos_above - rect_qs.x) /
                                            (item_width + padding));

                            if(x_col_abs < 0)
                                x_col_abs = 0;

                            controller_item_sel = x_col_abs;
                        }else{
                            controller_item_sel++;
                        }
                        if(controller_item_sel > btns_inventory.size() - 1){
                            controller_item_sel = -1;
                            game_screen.btn_craft.toggled = true;
                            controller_btn_selected = BTN_CRAFT;
                        }
                    }
                }
            }else if(Game.controller.Joystick1DownDelayed()){
                if(controller_btn_selected == BTN_INVEN2){
                    game_screen.btn_inventory2.toggled = false;
                    controller_btn_selected = BTN_EXIT;
                    game_screen.btn_exit.toggled = true;

                }else if(controller_btn_selected == BTN_CRAFT){
                    game_screen.btn_craft.toggled = false;
                    controller_btn_selected = BTN_INVEN2;
                    game_screen.btn_inventory2.toggled = true;

                }else if(controller_btn_selected == BTN_EXIT){
                    game_screen.btn_exit.toggled = false;
                    controller_btn_selected = BTN_CRAFT;
                    game_screen.btn_craft.toggled = true;

                }else{
                    // From the strip, down uses the same column search with row argument row_size
                    // - 1.
                    if(controller_item_sel < num_quick_sel){
                        //Inside the quick select area
                        int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * .5f);

                        //Figure out the closest one from below
                        int padding = (int) (SavedGameData.btn_padding * (item_scale));
                        int x_col_abs = (int) Math.floor(
                                (x_pos_above - offset_x - x) /
                                        (item_width + padding));

                        int new_num = Constants.GetIndexFrom2dArray(x_col_abs, row_size-1, col_size, row_size)
                                + num_quick_sel;
                        controller_item_sel = new_num;

                        if(controller_item_sel > btns_inventory.size() - 1)
                            controller_item_sel = btns_inventory.size() - 1;
                    }else{
                        //Into the inventory area
                        //They cannot always just be moving next to the same column in the inventory, since some col positions don't have a column above or below it.
                        //i.e. --+++  all items are inventory, so there are 2 full rows and one half row in the inventory area. Assume it has num col: 3
                        //          and num row: 5.
                        //     --+++
                        //     --+++
                        //     --++

                        int mod_0_new_col = (controller_item_sel) - num_quick_sel;
                        // Down is -1 within a column; a slot whose offset from num_quick_sel is a
                        // multiple of row_size starts its column, and focus jumps to the nearest
                        // quick slot. Example: with 6 quick slots and 3 rows, slot 9 jumps and
                        // slot 10 goes to 9.
                        mod_0_new_col = mod_0_new_col % row_size;
                        LOG.d("mod_0_new_col: " + mod_0_new_col + ", num col: " + row_size);

                        int column_num = (controller_item_sel) / row_size;
                        LOG.d("int column num:: " + column_num);

                        if(mod_0_new_col == 0){
                            //Bottom of a column, jump into the quick select area

                            int x_pos_above = (int) (btns_inventory.get(controller_item_sel).x + item_width * .5f);

                            //Figure out the closest quick select button
                            int padding = (int) (SavedGameData.btn_padding * (item_scale));
                            int x_col_abs = (int) Math.floor(
                                    (x_pos_above - rect_qs.x) /
                                            (item_width + padding));

                            if(x_col_abs < 0)
                                x_col_abs = 0;

                            controller_item_sel = x_col_abs;
                        }else if(controller_item_sel - 1 > num_quick_sel - 1){
                            controller_item_sel--;
                        }

                    }
                }

            }

            //Consume the shoulder button clicks
            if(!Game.controller.BTN_L1_CLICKED()){
                Game.controller.BTN_R1_CLICKED();
            }
            // A on a focused side button sets that GameUI button's clicked flag; Y or B always
            // click inventory2.
            if(Game.controller.BTN_A_CLICKED() && controller_btn_selected != -1){

                if(controller_btn_selected == BTN_INVEN2){
                    game_screen.btn_inventory2.clicked = true;
                }else if(controller_btn_selected == BTN_CRAFT){
                    game_screen.btn_craft.clicked = true;
                }else if(controller_btn_selected == BTN_EXIT){
                    game_screen.btn_exit.clicked = true;
                }
            }


            if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
                game_screen.btn_inventory2.clicked = true;
            }


        }

    }

    /**
     * With the inventory closed, L1 and R1 step the quick-select selection with wrap-around, Y
     * clicks the GameUI inventory button and Start clicks settings. Example: with 6 quick slots
     * and slot 0 selected, L1 selects 5.
     */
    public void UpdateControllerInvenClosed(GameUI game_screen){
            if(Game.controller.BTN_L1_CLICKED()){
                int num = quick_selected - 1;
                if(num < 0){
                    num = num_quick_sel - 1;
                }
                SelectQuickSelItem(num);

            }else if(Game.controller.BTN_R1_CLICKED()){
                int num = quick_selected + 1;
                if(num > num_quick_sel - 1){
                    num = 0;
                }
                SelectQuickSelItem(num);

            }



        if(Game.controller.BTN_Y_CLICKED()){
             game_screen.btn_inventory.clicked = true;
        }

        if(Game.controller.BTN_START_CLICKED()){
            game_screen.btn_settings.clicked = true;
        }



    }

    /**
     * Makes num the active quick-select slot: the held item and item_selected follow its contents,
     * the client is notified, and only that button stays selected.
     */
    public void SelectQuickSelItem(int num){
        quick_selected = num;
        LOG.d("INVENTORY: SELECTED BTN: " + num);
        if(my_char.items.GetItemNums()[quick_selected] > -1)
            LOG.d("INVENTORY: SELECTED BTN TYPE: " + Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]));


        item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[quick_selected]);
        my_char.item_held = item_selected;
        client.OUT_ItemHeldChanged(my_char.id, item_selected.id);
        my_char.item_held = item_selected;

        for(int j = 0; j < btns_inventory.size(); j++){
            btns_inventory.get(j).Select(false);
        }

        if(!btns_inventory.get(num).selected)
            btns_inventory.get(num).Select(true);
        else
            btns_inventory.get(num).Select(false);


    }

    /**
     * Places the held stack onto slot i when the pointer lies within the button widened by
     * btn_inven_padding. Trash and empty slots take the stack as it is, the same type merges, and
     * a different type swaps. Overflow from a merge goes back to the origin slot, or through
     * AddItemToInventory after a split. Each branch clears the held item so callers don't drop it
     * again.
     */
    public void DropItemInInventory(ButtonInventory btn, Vector2 touch_point_UI, int i){
        // Example: an 80 by 80 button at (100, 20) with padding 10 accepts drops from (95, 15) to
        // (185, 105).
        Rectangle rect = new Rectangle(
                btn.x - SavedGameData.btn_inven_padding * .5f,
                btn.y - SavedGameData.btn_inven_padding * .5f,
                btn.width + SavedGameData.btn_inven_padding,
                btn.height + SavedGameData.btn_inven_padding);
        if(rect.contains(touch_point_UI.x, touch_point_UI.y)){

            // Both indexes end up equal to the button indexes, since buttons and slots share one
            // index order.
            int index_down = inven_down_item_index;
            //determine if index_down needs to be offset, due to qs area.
            if(inven_down_item_index > num_quick_sel){
                index_down = inven_down_item_index + 0;
            }
            int index_up = i;
            //determine if index_up needs to be offset, due to qs area.
            if(i > num_quick_sel){
                index_up = i + 0;
            }


            if(i == btn_trash_index){
                LOG.d("TRASHING ITEM!!!!");
                // Trash takes the stack into the last slot, replacing whatever that slot held.
                my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                inven_down_item_num = Item.ItemType.NOTHING.id;
                inven_down_item_type = Item.ItemType.NOTHING;

            }else if(btn.item_num == Item.ItemType.NOTHING.id){
                LOG.d("Nothing in this box");
                my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                inven_down_item_num = Item.ItemType.NOTHING.id;
                inven_down_item_type = Item.ItemType.NOTHING;
            }else{
                LOG.d("INVENTORY: COMBINING ITEMS!!!");
                //There is something in the button, put it in.
                ButtonInventory inventory = btns_inventory.get(inven_down_item_index);

                if(btn.item_num == inven_down_item_num){
                    //the same item is over the button, so just add number of items together
                    if(btn.item_count + inven_down_item_count < Item.MAX_STACK + 1){
                        my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] += inven_down_item_count;
                        inven_down_item_num = Item.ItemType.NOTHING.id;
                        inven_down_item_type = Item.ItemType.NOTHING;
                        LOG.d("ClientScreenUI: SAME ITEM, SO GOING TO STACK!!!");

                    }else{
                        LOG.d("COMBINING STACKS: inven_down_item_count: " + inven_down_item_count + ", " +
                                "my_char.items.GetItemCounts()[index_up]: " + my_char.items.GetItemCounts()[index_up]);
                        // Example: holding 10 over a stack 5 short of MAX_STACK fills it and
                        // leaves 5 over.
                        short left_over = (short) (inven_down_item_count + my_char.items.GetItemCounts()[index_up] - Item.MAX_STACK);
                        my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] = Item.MAX_STACK;
                        // Without a split the origin slot is still empty, so the remainder goes
                        // back there; after a split it may hold part of the stack, so the
                        // remainder is added anew.
                        if(!stack_split){
                            my_char.items.GetItemNums()[index_down] = inven_down_item_num;
                            my_char.items.GetItemCounts()[index_down] = left_over;
                        }else{
                            AddItemToInventory(inven_down_item_num, left_over);
                        }

                        inven_down_item_num = Item.ItemType.NOTHING.id;
                        inven_down_item_type = Item.ItemType.NOTHING;
                        LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);

                    }

                }else{
                    LOG.d("ClientScreenUI: SWAPPING STACKS!");
                    //A different item, swap items
                    if(!stack_split){
                        // Without a split the target's stack moves into the emptied origin slot;
                        // after a split the displaced stack is re-added, merging, taking the first
                        // free slot or being dropped.
                        my_char.items.GetItemNums()[index_down] = my_char.items.GetItemNums()[index_up];
                        my_char.items.GetItemCounts()[index_down] = my_char.items.GetItemCounts()[index_up];
                        my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                    }else{
                        //Readd the items to inventory because the stack will take up more space than 1 slot
                        short index_up_item_num = my_char.items.GetItemNums()[index_up];
                        short index_up_item_count = my_char.items.GetItemCounts()[index_up];
                        my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                        my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                        AddItemToInventory(index_up_item_num, index_up_item_count);
                        LOG.d("INVENTORY: SWAPPING ITEMS, BUT WAS STACK, SO ADDING DROPPED ITEMS TO INVENTORY AGAIN, type: " +
                            my_char.items.GetItemNums()[index_up] + ", count: " + my_char.items.GetItemCounts()[index_up]);
                    }
                    inven_down_item_num = Item.ItemType.NOTHING.id;
                    inven_down_item_type = Item.ItemType.NOTHING;
                    LOG.d("ClientScreenUI: FINISHED SWAPPING ITEMS IN INVENTORY!!!");


                }



            }

            // A controller's focus follows the stack to the slot it was dropped on.
            if(Game.controller.using_controller){
                if(controller_btn_selected == -1)
                    controller_item_sel = index_up;
            }


        }
    }

    /**
     * When the held item's tool_type is one of the three listed values, scans every slot, not only
     * the quick-select row, for the given tool_type and equips the one with the highest
     * mine_damage, which must be above 0; the first wins ties. quick_selected is left unchanged,
     * and the result says whether a tool was equipped.
     */
    public Boolean EquipBestToolType(Byte tool_type){

        Boolean found = false;


        //Only look for a better tool when the held item is one of these tool types
        if(my_char.item_held.tool_type == -127
                ||
                my_char.item_held.tool_type == -125
                ||
                my_char.item_held.tool_type == -128){

            int highest_mine_damage = 0;
            Item.ItemType item_type_best = null;
            for(int i = 0; i < my_char.items.GetItemNums().length; i++){
                Item.ItemType item_type = Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]);

                if(item_type.tool_type == tool_type){

                    if(item_type.mine_damage > highest_mine_damage){
                        highest_mine_damage = item_type.mine_damage;
                        item_type_best = item_type;
                    }
                }

            }

            if(item_type_best != null){
                found = true;

                item_selected = item_type_best;
                my_char.item_held = item_selected;
                client.OUT_ItemHeldChanged(my_char.id, item_selected.id);
                my_char.item_held = item_selected;

            }
        }


       return found;


    }
}
