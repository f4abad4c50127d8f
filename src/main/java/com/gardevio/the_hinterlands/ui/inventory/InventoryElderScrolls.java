/*
 * Shows the items of either the local player's character or an open chest as rows in a scroll
 * list, filtered by category, and lets the user reorder rows by dragging, move them between two
 * paired windows, drop them into the world, destroy them, equip them by clicking, or take
 * everything from a chest. The constructors build the layout through CommonSetup and Resize, and
 * SetupFromChar rebuilds every row from the backing item arrays after any change. Update runs once
 * per update tick: it handles the category buttons, starts a drag when the list reports one,
 * advances it through UpdateItemDragging until the finger lifts, and then handles click-to-equip,
 * the item info popup and the drop, trash and take-all buttons with their count dialogs. A
 * character window and a chest window point at each other through other_inventory, so either one
 * can reach the other's player, chest and rows. Chest changes are applied locally and also sent
 * through the client as reliable messages.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CallBack;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.ConfirmationDialog;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * The x, y, width, height, visible and disabled fields and the Resize, Update and SetVisible hooks
 * used below all come from Window; the constructors and setters must all run before the first
 * Update.
 */
public class InventoryElderScrolls extends Window
{

    /**
     * INVENTORY_TYPE takes one of these two values, and each Row's src_inventory_type takes one
     * too; UpdateItemDragging compares the two to tell a reorder inside one window from a transfer
     * between windows.
     */
    static final int CHARACTER = 0;
    static final int CHEST     = 1;
    public static final Boolean debugging = false;

    ArrayList<ButtonNew> btns_cat;

    /**
     * SetupFromChar overwrites both values: items_total becomes the length of the backing item
     * array and items_taken the number of non-empty slots, counted whether or not the current
     * category filter shows them. The initial 60 is only visible in the label text built during
     * CommonSetup, until SetupFromChar replaces it.
     */
    int items_total = 60, items_taken = 0;
    public int INVENTORY_TYPE = CHARACTER;

    Text top_text;
    public Text txt_gold;
    Text txt_selected_cat;
    Text txt_space_taken;
    UIElement icon_gold;

    UIElement hr_top, hr_second, hr_third;
    UIElement row_image_TESTY_NOT_WORKY;
    float item_height = 50;

    float font_size_visible;
    Localization.LocalizationText TXT_EVERYTHING,
    TXT_TOOLS,
    TXT_WEAPONS,
    TXT_ARMOR,
    TXT_MATERIALS,
    TXT_EQUIPPED;
    InventoryCharacterEquip armor_equip_window;


    /**
     * Category filter: 0 everything, 1 tools, 2 weapons, 3 armor, 4 materials. Any value other
     * than 0 keeps only items whose inven_category equals it, so these numbers must match the
     * category values in the item data and the order of btns_cat.
     */
    public int cat_sel		  = 0;
    /**
     * White marks the selected category button and tints the action buttons; gray marks the
     * unselected category buttons.
     */
    public Color white = new Color(1,1,1,1),
            gray  = new Color(.5f,.5f,.5f,1);

    ButtonNew btn_everything, 
            btn_tools, 
            btn_weapons, 
            btn_armor, 
            btn_crafting_mat;

    TextureRegion tex_lighting;
    public TextureRegion tex_null = null;
    ScrollList scroll_items;

    /**
     * The row that follows the finger while dragging. It is taken out of the scroll list and added
     * to the stage, and it is null whenever no drag is in progress. A drag can be handed to the
     * other window, after which this field is null here and set there.
     */
    Row item_dragging;
    /**
     * Index in the scroll list of the empty placeholder row that marks where the dragged item
     * would land, or -1 when no placeholder is in the list (for example, while the finger is
     * outside the window).
     */
    int item_dragging_pos_scroll_list_dest = -1;

    /**
     * Stack-split gesture state. StartItemDragging arms it for stacks larger than one.
     * UpdateItemDragging turns can_split off once the finger moves more than splitting_max_y_diff
     * vertically from splitting_start_y or leaves the window. While it stays on, splitting_timer
     * counts up to splitting_delay and then starts again from zero.
     */
    Boolean  can_split = true;
    float splitting_delay = 1;
    float splitting_timer = 1;
    float splitting_delay_orig = 1;
    float splitting_decrease_time = .9f;
    public int splitting_src_pos = 0;
    float splitting_start_y;
    float splitting_max_y_diff;


    /**
     * Replaced in CommonSetup by a touch-comfortable size; it sets each row's height, the
     * highlight height and the x at which row labels start.
     */
    float row_height = 100;

    /**
     * Parent offsets cached from the last Update so StartItemDragging can position the newly
     * lifted row with the same offsets.
     */
    float x_parent = 0;
    float y_parent = 0;




    /**
     * For example, a window 400 wide gives 10 units of padding between category buttons in
     * PlaceCatBtns.
     */
    float padding_per_width = .025f;	//padding, scaled based on our width

    /**
     * Parent group that receives this window, and also the dragged row while a drag runs, so the
     * row is drawn over both inventory windows.
     */
    UIElement stage;

    CameraAdvanced cam_ui;

    float btn_size;

    FontRef font;
    Game game;
    ExternalAssetManager eam;
    /**
     * Receives InventoryChanged notifications and OUT_ItemHeldChanged broadcasts, and supplies
     * quick_select_btns for the click-to-equip path.
     */
    InventoryContainer inventory_container;
    PlayerNew my_char;
    /**
     * Every chest change and every world drop is sent through this client as a reliable message
     * addressed to ID_EVERYONE_OR_SERVER.
     */
    ClientMultiplayerBase client;


    /**
     * One confirmation dialog shared by drop, trash and take-from-chest; each use installs its own
     * callback and a numeric range from 1 to the stack size.
     */
    ConfirmationDialog conf_dialog;
    ItemInfoDialog item_info;      

    /**
     * Backing storage for a chest window. The character window keeps this null and reaches the
     * chest through other_inventory.chest.
     */
    Chest chest;

    /**
     * The paired window: the character window's partner is the chest window and the other way
     * round. The chest constructor never sets my_char, so the chest window reaches the player only
     * as other_inventory.my_char.
     */
    InventoryElderScrolls other_inventory;

    QuickSelectButtons quick_select;

    /**
     * The trash button is created only by the character constructor and btn_take_all only by the
     * chest constructor; the null checks in Update and UpdatePositioning depend on this split.
     */
    ButtonNew btn_drop_item,
            btn_trash_item;
    ButtonNew btn_take_all;

    /**
     * Sets up only the Window base; every UI field stays null, so none of the methods below can
     * run on an instance built this way.
     */
    public InventoryElderScrolls()
    {
        super();	

    } 

    /**
     * Character window: docked to the right edge and 45% of the camera width. A camera 1000 wide
     * gives width 450 at x 550. A camera 300 wide gives 135, which is below min_width, so the
     * width becomes 155 and x becomes 145, keeping the window flush right.
     */
    public InventoryElderScrolls(TextureAtlas atlas, ClientMultiplayerBase client, PlayerNew my_char, UIElement stage_input, CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container)
    {
        super( cam_ui.width - (cam_ui.width * .45f),0,cam_ui.width * .45f, cam_ui.height,atlas.findRegion("lighting"));

        this.stage = stage_input;
        this.cam_ui = cam_ui;

        min_width  = 155;

        if (this.width < min_width)
        {
            this.width = min_width;

            x = cam_ui.width - width;
        }

        // CommonSetup still uses this value for the gold text and gold icon, then replaces
        // btn_size with the close-button size, so the drop and trash buttons created after it use
        // the close-button size.
        btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);

        stage.addGroup(this, true);

        this.font = game.gh.localization.font;

        this.game = game;

        eam = game.gh.eam;
        this.inventory_container = inventory_container;
        this.my_char = my_char;
        this.client = client;



        // INVENTORY_TYPE must be set before CommonSetup, which picks the title and decides whether
        // to build the gold display from it.
        INVENTORY_TYPE = CHARACTER;
        // CommonSetup ends by calling SetupFromChar, which reads my_char, eam and
        // inventory_container, so those fields have to be assigned above this call.
        CommonSetup(atlas, cam_ui, eam);



        btn_drop_item = new ButtonNew(0,0,btn_size,btn_size, atlas.findRegion("icon_drop_items"));
        btn_drop_item.SetDownScale(1.5f);
        btn_drop_item.SetColor(white);
        add(btn_drop_item);


        // Drop sits at the right edge with a gap of 10% of its width; trash sits to its left with
        // a gap of 25% of the drop button's width.
        btn_drop_item.x = width - btn_drop_item.width - (btn_drop_item.width * .1f);

        btn_trash_item = new ButtonNew(0,0,btn_size,btn_size, atlas.findRegion("icon_trash"));
        btn_trash_item.SetDownScale(1.5f);
        btn_trash_item.SetColor(white);
        add(btn_trash_item);

        btn_trash_item.x = btn_drop_item.x - btn_trash_item.width - (btn_drop_item.width * .25f);

        btn_drop_item.visible  = false;
        btn_trash_item.visible = false;


        conf_dialog = new ConfirmationDialog(100, 100, atlas, font, game, cam_ui, stage);
        // Built after CommonSetup because CommonSetup is what assigns tex_lighting.
        item_info = new ItemInfoDialog(tex_lighting, font, game, atlas);
        stage_input.addGroup(item_info, true);

        stage_input.addGroup(conf_dialog, true);

        conf_dialog.visible = false;
        // Resize runs only once every element exists, because it positions the separators,
        // category buttons, rows and texts relative to one another.
        Resize();
        // Only the character window builds txt_gold, so SetGold is called only here.
        SetGold(my_char.money);
    }

    /**
     * Chest window: docked to the left edge at 45% of the camera width, or 155 wide at x 0 when
     * that is narrower. my_char is left null, and every use of the player goes through
     * other_inventory.
     */
    public InventoryElderScrolls(TextureAtlas atlas, ClientMultiplayerBase client, Chest chest, UIElement stage_input, CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container)
    {
        super(0, 0,cam_ui.width * .45f, cam_ui.height,atlas.findRegion("lighting"));


        this.cam_ui = cam_ui;
        this.stage = stage_input;

        min_width  = 155;

        if (this.width < min_width)
        {
            this.width = min_width;

            x = 0;
        }


        // The half-size value applies only until CommonSetup replaces btn_size with the
        // close-button size.
        btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT) * .5f;

        stage.addGroup(this, true);


        this.font = game.gh.localization.font;

        this.client = client;
        this.game = game;
        eam = game.gh.eam;

        this.inventory_container = inventory_container;
        this.chest = chest;


        INVENTORY_TYPE = CHEST;
        // chest is assigned above because CommonSetup's final SetupFromChar reads chest.items.
        // CorrectHeldItem skips its work here because my_char is null.
        CommonSetup(atlas, cam_ui, game.gh.eam);


        btn_drop_item = new ButtonNew(0,0,btn_size,btn_size, atlas.findRegion("icon_drop_items"));
        btn_drop_item.SetDownScale(1.5f);
        btn_drop_item.SetColor(white);
        add(btn_drop_item);
        btn_drop_item.SetAnchor(Anchor.RIGHT, Anchor.BOTTOM,  .1f,0);

        btn_take_all = new ButtonNew(0,0,btn_size,btn_size, atlas.findRegion("icon_take_all"));
        btn_take_all.SetDownScale(1.5f);
        btn_take_all.SetColor(white);
        add(btn_take_all);
        btn_take_all.SetAnchor(Anchor.RIGHT, Anchor.BOTTOM,  .2f,0);

        btn_drop_item.visible  = false;
        btn_take_all.visible = false;

        // These explicit x values place take-all to the left of drop with the same gaps the
        // character window uses between trash and drop.
        btn_drop_item.x = width - btn_drop_item.width - (btn_drop_item.width * .1f);

        btn_take_all.x = btn_drop_item.x - btn_take_all.width - (btn_drop_item.width * .25f);

        conf_dialog = new ConfirmationDialog(100, 100, atlas, font, game, cam_ui, stage);

        item_info = new ItemInfoDialog(tex_lighting, font, game, atlas);

        stage_input.addGroup(item_info, true);


        stage_input.addGroup(conf_dialog, true);

        conf_dialog.visible = false;

        Resize();
    }

    /**
     * Points the window at another chest and rebuilds its rows. It sets visible directly instead
     * of calling SetVisible, so no ChestDoneUsing message is sent for this chest.
     */
    public void OpenChest(Chest chest, ExternalAssetManager eam)
    {
        this.chest = chest;
        visible = true;
        SetupFromChar(eam);
    }

    /**
     * Rebuilds only when this window is showing and shows the same chest, compared by id, so an
     * update for a different chest leaves the open one alone. this.chest must already be set.
     */
    public void UpdateChestIfOpen(Chest chest, ExternalAssetManager eam)
    {
        if (visible && chest.id == this.chest.id)
        {
            SetupFromChar(eam);
        }
    }

    /**
     * Builds the header, gold display, close button, separators, category buttons, scroll list and
     * slots label, then fills the rows. Order matters because each element's anchor is derived
     * from an earlier one: hr_top from btn_close.y, the category row from hr_top.y, hr_second from
     * btn_everything.y, and the scroll list from the gap between hr_third and hr_second.
     */
    public void CommonSetup(TextureAtlas atlas, CameraAdvanced cam, ExternalAssetManager eam)
    {
        SetColor(0, 0, 0, .8f);

        tex_lighting = atlas.findRegion("lighting");


        LOG.d("INventoryElderScrolls: Game.font_size_base: " + Game.font_size_base);

        // The title shows the inventory string; for a chest window it is replaced with the chest
        // string just below.
        top_text = new Text(game.gh.strings.inventory.loc, 0, 0, width, 0, Align.left, .35f * Game.font_size_base, game.gh.localization.font);

        if (INVENTORY_TYPE == CHEST)
            top_text.SetText(game.gh.strings.chest.loc);

        add(top_text);
        top_text.ignore_only_children = true;


        if (INVENTORY_TYPE != CHEST)
        {

            txt_gold = new Text("100", 0, 0, width, 0, Align.right, .2f * Game.font_size_base, game.gh.localization.font);

            txt_gold.SetText("100");
            add(txt_gold);
            txt_gold.SetAnchorText(Anchor.RIGHT, Anchor.TOP,  .2f, 0);
            txt_gold.ignore_only_children = true;

            txt_gold.SetForLangChange(width * .8f, btn_size * .3f, btn_size * .3f, false);

            icon_gold = new UIElement(0,0, btn_size * .5f, btn_size * .5f, atlas.findRegion("gold_coin"));
            add(icon_gold);

            icon_gold.SetAnchor(Anchor.RIGHT, Anchor.TOP, .15f, .01f);

        }




        //Close Button
        TextureRegion tex_close = atlas.findRegion("icon_close_white");
        // From here on btn_size holds the close-button size, which the category buttons and the
        // constructors' remaining buttons inherit.
        btn_size = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);
        btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
        AddCloseBtn(btn_close);
        btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, .01f);

        LOG.d("INventoryElderScrolls: CommonSetup: setup close button with size: " + btn_size + ", actual width/ height: " + btn_close.width + ", " + btn_close.height); 

        //**************************************************************************************************************


        //hr top
        TextureRegion tex_hr = atlas.findRegion("separator_inventory");

        float spacer_hr_hp_gauge_max_width = width;

        hr_top = new UIElement(0,0,spacer_hr_hp_gauge_max_width, tex_hr.getRegionHeight(), tex_hr);
        add(hr_top);
        // The anchor offset is the fraction of the height from the top down to 20% of a
        // close-button height below btn_close.y. For height 800, btn_close.y 740 and button height
        // 50, that is (800 - 730) / 800 = 0.0875. Resize later sets hr_top.y directly from the
        // same formula.
        hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, ((this.height -  (btn_close.y - (btn_close.height * .2f))) / this.height) , .9f, .005f);
        hr_top.ignore_self_down = true;


        float min_touch_size =  UISolver.GetMinComfortableTouchableSize(.05f, cam.height);

        // The padding is taken from the width fraction but capped by UISolver at 30% of the
        // minimum comfortable touch size; here it is used only to space the category buttons.
        float padding =  UISolver.MakeNoBiggerThanMaxScreenSize(padding_per_width, cam.height, min_touch_size * .3f);



        //******************************Categories
        /// Category Buttons

            font_size_visible = UISolver.GetMinVisibleFontSize(font);

            TXT_EVERYTHING = game.gh.strings.everything.loc;
            TXT_TOOLS = game.gh.strings.tools.loc;
            TXT_WEAPONS = game.gh.strings.weapons.loc;
            TXT_ARMOR = game.gh.strings.armor.loc;
            TXT_MATERIALS = game.gh.strings.material.loc;
            TXT_EQUIPPED = game.gh.strings.equipped.loc;

            // Left-aligned category label, 55% of the window width, shown beside the category
            // buttons and changed by SetCat.
            txt_selected_cat = new Text(TXT_EVERYTHING, 0,0, width * .55f, btn_size * .75f, Align.left, font_size_visible, game.gh.localization.font);
            add(txt_selected_cat);
            txt_selected_cat.ignore_only_children = true;

            // The list order everything, tools, weapons, armor, materials matches cat_sel values 0
            // to 4 used by SetCat and Update. PlaceCatBtns lays the buttons out from this list
            // with the last one at the right edge.
            btns_cat = new ArrayList<ButtonNew>();


            //PLACE CATBUTTONS

            float cat_y			= (this.height - hr_top.y) / this.height;


            //**************************************Crafing
            btn_crafting_mat = new ButtonNew(0,0, btn_size,btn_size, atlas.findRegion("icon_crafting"));

            btn_crafting_mat.ForceAspectRatioKeepHeight();
            btn_crafting_mat.SetDownScale(1.5f);
            btn_crafting_mat.SetColor(gray);
            add(btn_crafting_mat);
            btn_crafting_mat.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, cat_y);

            //**************************************Armor
            btn_armor = new ButtonNew(0,0, btn_size,btn_size, atlas.findRegion("icon_block"));

            btn_armor.ForceAspectRatioKeepHeight();
            btn_armor.SetDownScale(1.5f);
            btn_armor.SetColor(gray);
            add(btn_armor);
            btn_armor.SetAnchor(Anchor.RIGHT, Anchor.TOP, .125f, cat_y);

            btn_armor.SetAnchorX(  (width - (btn_crafting_mat.x - padding)) / width );

            //************************************Weapons
            btn_weapons = new ButtonNew(0,0, btn_size,btn_size, atlas.findRegion("icon_attack_light"));

            btn_weapons.ForceAspectRatioKeepHeight();
            btn_weapons.SetDownScale(1.5f);
            btn_weapons.SetColor(gray);
            add(btn_weapons);
            btn_weapons.SetAnchor(Anchor.RIGHT, Anchor.TOP, .225f, cat_y);
            btn_weapons.SetAnchorX(		(width - (btn_armor.x - padding)) / width );

            //***************************************Tools
            btn_tools = new ButtonNew(0,0, btn_size,btn_size, atlas.findRegion("icon_tools"));

            btn_tools.ForceAspectRatioKeepHeight();
            btn_tools.SetDownScale(1.5f);
            btn_tools.SetColor(gray);
            add(btn_tools);
            btn_tools.SetAnchor(Anchor.RIGHT, Anchor.TOP, .3f, cat_y);
            btn_tools.SetAnchorX((width - (btn_weapons.x - padding)) / width );


            //**************************************Everything
            btn_everything = new ButtonNew(0,0, btn_size,btn_size, atlas.findRegion("icon_everything"));


            btn_everything.ForceAspectRatioKeepHeight();
            btn_everything.SetDownScale(1.5f);
            btn_everything.SetColor(white);
            add(btn_everything);
            btn_everything.SetAnchor(Anchor.RIGHT, Anchor.TOP, .425f, cat_y);
            btn_everything.SetAnchorX((width -(btn_tools.x - padding) ) / width );

            //*************************************************************************

            btns_cat.add(btn_everything);
            btns_cat.add(btn_tools);
            btns_cat.add(btn_weapons);
            btns_cat.add(btn_armor);
            btns_cat.add(btn_crafting_mat);

            //************************************************************************

            //**************************************************************************************************************
            add(hr_second = new UIElement(0,0, tex_hr));
            // hr_second sits just under the category row; the top of the scroll list is placed
            // against it.
            hr_second.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (height - btn_everything.y) / height, .9f, .005f);


            //Bottom Total Slots PART
            add(hr_third = new UIElement(0,0, tex_hr));
            // hr_third sits 1.1 close-button heights above the bottom. The strip below it holds
            // the slots label and the drop, trash or take-all buttons.
            hr_third.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (btn_close.height + (btn_close.height * .1f)) / height, .9f, .005f);


            /// SCROLL LIST


            row_height =  UISolver.GetMinComfortableTouchableSize(.15f, cam.height);

            CreateScrollList(atlas, stage, cam, hr_second.y, 10);


            items_taken = scroll_items.items.size();

            String taken_text = game.gh.strings.inven_taken.loc.GetText() + ": " + items_taken + " / " + items_total;

            // The font scale of 1 is provisional; UpdatePositioning refits it to the space left of
            // the bottom buttons.
            txt_space_taken = new Text(taken_text, 0,0, width, 0, Align.left, 1, game.gh.localization.font);
            add(txt_space_taken);


        //******************************************************************************
        // Filling elements with items, other than that we're done with SETUP!!

        SetupFromChar(eam);

        // Re-runs layout now that the rows exist, so each row's label is widened and moved past
        // its icon.
        Resize();

    }

    /**
     * Wiring done after construction. UpdateItemDragging, the equip methods and the chest
     * transfers dereference these fields, so they must be set before the user can interact.
     */
    public void SetOtherInventory(InventoryElderScrolls other)
    {
        other_inventory = other;
    }

    /**
     * ArmorOrItemEquip and ArmorOrItemUnequip call this window without a null check, so any window
     * that can equip or unequip needs it set.
     */
    public void SetArmorEquipWindow(InventoryCharacterEquip equip_window)
    {
        armor_equip_window = equip_window;
    }

    /**
     * Refreshed by ArmorOrItemEquip and ArmorOrItemUnequip, which do not check it for null.
     */
    public void SetQuickSelect(QuickSelectButtons quick_sel_btns)
    {
        quick_select = quick_sel_btns;
    }

    /**
     * Fits the header, category label and slots label into the space left around the buttons.
     * Padding is 2.5% of the width, so a window 400 wide gets 10. The title starts at that padding
     * and is centered vertically on the close button.
     */
    public void UpdatePositioning()
    {
        float padding = (width * (.05f)) * .5f;

        float gold_width;
        float top_text_width;
        float top_text_height;
        ButtonNew btn;

        top_text_width = (btn_close.x) - padding;




        // Character window only: the gold icon takes the close button's size and sits one padding
        // to its left, and the gold text takes a quarter of the width to the left of the icon.
        if (INVENTORY_TYPE != CHEST)
        {
            icon_gold.width  = btn_close.width;
            icon_gold.height = btn_close.height;


            icon_gold.x = btn_close.x - icon_gold.width - padding;
            icon_gold.y = (btn_close.y + (btn_close.height * .5f) - (icon_gold.height * .5f));

            gold_width = width * .25f;


            // "100100" serves as a reference string, so the scale fits six digits in the gold
            // width. The second call can only shrink the scale from the first result so the text
            // also fits the icon's height; swapping the two calls would drop the width fit.
            txt_gold.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, gold_width, "100100");

            txt_gold.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_gold.width, icon_gold.height, font , "100100", txt_gold.font_scale);


            txt_gold.width   = gold_width;

            txt_gold.GetActualWidthHeight();

            txt_gold.x = icon_gold.x - gold_width - padding;
            txt_gold.y = (btn_close.y + (btn_close.height * .5f) - (txt_gold.height_text * .5f));

            top_text_width = (width - txt_gold.x) - padding;
        }


        top_text_height = btn_close.height;

        top_text.id_int_rects = 443;
        top_text.x = padding;

        // The same width-then-height fit as for the gold text, using the title's current string,
        // so a language change needs another UpdatePositioning to refit it.
        top_text.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, top_text_width, top_text.GetText());
        top_text.font_scale = UISolver.FontMakeSmallerToFitHeight(top_text.width, top_text_height, font , top_text.GetText(), top_text.font_scale);

        top_text.GetActualWidthHeight();
        top_text.y = (btn_close.y + (btn_close.height * .5f) - (top_text.height_text * .5f));
        top_text.width = top_text_width;


        // The category label gets 55% of the window width, and its y places it half a close-button
        // height above hr_second.
        top_text_width  = width * .55f;
        top_text_height = btn_close.height;

        txt_selected_cat.id_int_rects = 443;
        txt_selected_cat.x = padding;
        txt_selected_cat.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, top_text_width, txt_selected_cat.GetText());

        txt_selected_cat.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_selected_cat.width, top_text_height, font , txt_selected_cat.GetText(), txt_selected_cat.font_scale);
        txt_selected_cat.GetActualWidthHeight();
        txt_selected_cat.y = hr_second.y +  (top_text_height * .5f);
        txt_selected_cat.width = top_text_width;



        // Width for the slots label. With a trash button (character window) it is the right edge
        // of trash; with only drop (chest window) it is drop's x. Both constructors create drop,
        // so one branch always runs.
        if (btn_trash_item != null)
        {
            btn = btn_trash_item;

            top_text_width  = btn.x + btn.width;
            top_text_height = btn.height;
        }
        else if (btn_drop_item != null)
        {
            btn = btn_drop_item;

            top_text_width  = btn.x;
            top_text_height = btn.height;
        }

        txt_space_taken.width  = top_text_width;
        txt_space_taken.height = top_text_height;


        txt_space_taken.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, top_text_width, txt_space_taken.GetText());
        txt_space_taken.font_scale = UISolver.FontMakeSmallerToFitHeight(txt_space_taken.width, top_text_height,font ,txt_space_taken.GetText(),
                txt_space_taken.font_scale);
        txt_space_taken.GetActualWidthHeight();

        // Centered vertically in the strip below hr_third: half of hr_third.y minus half the label
        // height.
        txt_space_taken.y = (hr_third.y * .5f) - (top_text_height * .5f);
        txt_space_taken.x = padding;
    }

    /**
     * After the base layout, moves the separators and category buttons, widens each row, fits the
     * scroll list between hr_third and hr_second, and finally refits the texts.
     */
    @Override
    public void Resize()
    {
        super.Resize();

        Row r;

        if (txt_gold != null)
            txt_gold.y = btn_close.y + 5;



        // 20% of a close-button height under the close button; PlaceCatBtns measures from this y,
        // so it has to be set first.
        hr_top.y = btn_close.y - (btn_close.height * .2f);


        PlaceCatBtns();

        // The last button in btns_cat always lands in the bottom category row, so measuring from
        // it keeps hr_second below every row even after wrapping.
        hr_second.y = btns_cat.get(btns_cat.size() - 1).y - (hr_second.height * 1.5f);


        hr_third.y  =  (btn_close.height * 1.1f);

        // Widens each row to the list width minus the scroll bar and starts the label after the
        // icon, treating the icon as at least one row height wide. With row height 100 and an icon
        // 90 wide at x 0, the label starts at x 100 and spans the remaining row width.
        for (int i = 0; i < scroll_items.items.size(); i++)
        {
            r = (Row) scroll_items.items.get(i);

            if (r.elements.size() > 0)
            {
                UIElement to_catch = r.elements.get(0);
                float width = to_catch.width;

                r.width = scroll_items.width - scroll_items.scroll_bar.width;
                if (to_catch.width < r.height)
                {
                    width = r.height;
                }

                r.text_desc.width = (r.width -  (to_catch.x + width));
                r.text_desc.SetForLangChange(r.text_desc.width, r.height * 
                        .25f, r.height, false);
                r.text_desc.x =  to_catch.x + width;
            }
        }

        // Set after hr_second and hr_third have moved, because the list fills exactly the gap
        // between them.
        scroll_items.y      = (hr_third.y + (hr_third.height * 1.1f));
        scroll_items.height = hr_second.y - scroll_items.y;



        // Runs last because it reads the final positions of btn_close, hr_second and hr_third.
        UpdatePositioning();


    }

    /**
     * Lays the category buttons out in right-aligned rows that fit to the right of the category
     * label. The first pass records, for each row except the last, the index of that row's final
     * button. The second pass sets x right to left within each row and lowers each row by half a
     * padding plus one button height.
     */
    public void PlaceCatBtns()
    {
        float padding = (padding_per_width * width);
        float half_padding = padding * .5f;

        // The top row starts half a padding below hr_top, offset by one button height so the
        // buttons hang beneath it.
        float cat_y			= hr_top.y - half_padding - btns_cat.get(0).height;

        int i = 0, 
                intValue;



        float x        = width - padding;
        // Available width is what is left right of the category label after two paddings. For
        // width 400, label right edge 220 and padding 10, that gives 160.
        float max_line_width = width - (txt_selected_cat.x + txt_selected_cat.width + padding + padding);

        ArrayList<Integer> positions_to_start_new_line = new ArrayList<Integer>();
        ButtonNew bn;
        float cur_line_width = 0;

        // Example: buttons 50 wide, padding 10, limit 180. Running widths are 50, 110 and 170; the
        // fourth button would make 230, so index 2 is recorded and the count restarts at 50, then
        // 110. Rows come out as buttons 0 to 2 and buttons 3 to 4. If the first button alone is
        // too wide, -1 is recorded and the first row holds nothing.
        for (i = 0; i < btns_cat.size(); i++)
        {
            if (cur_line_width + padding + btns_cat.get(i).width > max_line_width)
            {
                positions_to_start_new_line.add(i - 1);

                cur_line_width  = 0 + btns_cat.get(i).width;
            }
            else
            {
                cur_line_width += (cur_line_width == 0) ?  btns_cat.get(i).width : padding + btns_cat.get(i).width;
            }
        }

        if (positions_to_start_new_line.size() == 0)
        {
            // Single row: the last button sits flush at width minus padding, and each earlier one
            // sits one padding left of the button after it.
            for (i = btns_cat.size() - 1; i > -1; i--)
            {
                bn = btns_cat.get(i);

                //Place One Row
                if (i == btns_cat.size() -1)
                {
                    bn.x = x - bn.width;
                }
                else
                {
                    bn.x  = (btns_cat.get(i + 1).x - padding) - bn.width;
                }

                bn.y  = cat_y;
            }
        }
        else
        {
            // Row 0 runs from the first recorded index down to 0. The last row runs from the end
            // of the list down to just after the final recorded index. Each middle row runs from
            // its recorded index down to just after the previous one. Row k sits k steps below
            // cat_y.
            for (i = 0; i < positions_to_start_new_line.size() + 1; i++)
            {
                if (i == 0)
                {
                    // do this one special, get the x
                    for (intValue = positions_to_start_new_line.get(i); intValue >  -1; intValue--)
                    {
                        bn = btns_cat.get(intValue);

                        bn.y = cat_y; 

                        if (intValue == positions_to_start_new_line.get(i))
                        {
                            bn.x = x - bn.width;
                        }
                        else
                        {
                            bn.x = (btns_cat.get(intValue + 1).x - bn.width) - padding;
                        }
                    }
                }
                else if (i == positions_to_start_new_line.size())
                {
                    for (intValue = btns_cat.size() - 1; intValue > positions_to_start_new_line.get(i - 1); intValue--)
                    {
                        bn   = btns_cat.get(intValue);

                        bn.y = cat_y - (half_padding + btns_cat.get(0).height) * positions_to_start_new_line.size();

                        if (intValue == btns_cat.size() - 1)
                        {
                            bn.x = x - bn.width;
                        }
                        else
                        {
                            bn.x = (btns_cat.get(intValue + 1).x - bn.width) - padding;
                        }
                    }
                }
                else 
                {
                    for (intValue = positions_to_start_new_line.get(i); intValue >  positions_to_start_new_line.get(i - 1) ; intValue--)
                    {
                        bn   = btns_cat.get(intValue);

                        bn.y = cat_y - (half_padding + btns_cat.get(0).height) * i;

                        if (intValue == positions_to_start_new_line.get(i))
                        {
                            bn.x = x - bn.width;
                        }
                        else
                        {
                            bn.x = (btns_cat.get(intValue + 1).x - bn.width) - padding;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the list between the top of hr_third and hr_second, inset by padding on each side.
     * The anchor stores both as height fractions: with height 800, hr_third top at 60 and
     * hr_second at 600, the bottom is 0.075 and the height 0.675.
     */
    public void CreateScrollList(TextureAtlas atlas, UIElement stage_input, CameraAdvanced cam, float list_y, float padding)
    {
        float max_height = hr_second.y;

        float y_scroll_start, 
                scroll_end;
        y_scroll_start = hr_third.y + hr_third.height;
        scroll_end     = max_height;




        float height = scroll_end - y_scroll_start;

        if (debugging)
            tex_null = tex_null;

        scroll_items = new ScrollList(padding, y_scroll_start, width - (2 * padding), height, null);


        scroll_items.name = "Scroll Items";

        scroll_items.color = new Color(.8f, 0, 0, .5f);

        scroll_items.tex_highlight = atlas.findRegion("highlight_inven_item");
        scroll_items.highlight_color = new Color(.2f,.6f,.2f,1);


        // The highlight is as wide as the list and one row tall, so it covers exactly one row.
        scroll_items.SetHighLightDims(scroll_items.width, row_height);
        scroll_items.highlight_offset = new Vector2(0,0);




        scroll_items.padding = 0;


        // The scroll bar is sized from 5% of the list width and 10% of the list height, drawn with
        // the lighting texture in light gray.
        scroll_items.SetScrollBar(tex_lighting, scroll_items.width * .05f, scroll_items.height * .1f, new Color(.7f,.7f,.7f,1));

        scroll_items.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_third.y + hr_third.height) / this.height, .95f, ((hr_second.y - (hr_third.y +  hr_third.height))) / this.height);

        add(scroll_items);

    }

    /**
     * Rebuilds every row from the backing items. It hides the dialog, fixes the held item, saves
     * the scroll offset, clears the list, compresses the items and, for each non-empty slot that
     * passes the filter, adds a row with an icon and a label. It then restores any drag
     * placeholder, the slots label, the scale and the scroll offset. Setting disabled to false
     * here is what re-enables the window after a dialog was confirmed.
     */
    public void SetupFromChar(ExternalAssetManager eam)
    {
        int i;

        short[] items_num;
        short[] items_count;

        disabled = false;

        if (conf_dialog != null)
            conf_dialog.visible = false;


        Row row;
        Text text;
        // Label size is 30% of the base font size with a floor of 0.25; a base of 0.5 gives 0.15,
        // which is raised to 0.25.
        float text_size = .3f *Game.font_size_base;

        if (text_size < .25f)
            text_size = .25f;

        short id;

        // Runs before the rows are built so the "equipped" suffixes reflect a held item that may
        // just have been cleared.
        CorrectHeldItem();




        // Kept so a rebuild does not jump the view back to the top; SetCat sets the offset to 0
        // before calling this when the category changes.
        float scroll_pos = scroll_items.GetScrollOffset();
        scroll_items.Reset();
        scroll_items.disabled   = false;


        // The character window reads my_char.items and the chest window reads chest.items; both
        // are compressed first, and both give items_total as the array length, not as the count of
        // filled slots.
        if (INVENTORY_TYPE == CHARACTER)
        {
            my_char.items.CompressItems();

            items_num   = my_char.items.GetItemNums();
            items_count = my_char.items.GetItemCounts();

            items_total = items_num.length;
        }
        else
        {
            chest.items.CompressItems();
            items_num   = chest.items.GetItemNums();
            items_count = chest.items.GetItemCounts();

            items_total = items_num.length;
        }

        items_taken = 0;

        // Scale is reset to 1 while rows are created so their sizes are in unscaled units, then
        // restored at the end.
        float w = GetScaleX();
        float h = GetScaleY();
        ResetScale();

        for (i = 0; i < items_num.length; i++)
        {
            // A slot is empty when it holds the id of GetItemNothing; such slots are neither
            // counted nor shown.
            if (items_num[i] != eam.GetItemNothing().id)
            {
                items_taken++;

                id = items_num[i];

                Items.Item_2015_30_04  item = eam.GetItem(id);

                // Category 0 shows every item; any other value shows only items of that category,
                // although items_taken above has already counted every item.
                if (cat_sel == 0 || item.inven_category == cat_sel)
                {
                    row = new Row(0,0,  scroll_items.width - scroll_items.scroll_bar.width, row_height, tex_null, INVENTORY_TYPE);
                    // id_int_rects holds the backing slot index i, the same value SetValues stores
                    // in pos_inventory.
                    row.id_int_rects = i;


                    row.color = new Color(0, 0, .8f, .5f);

                    // Row tint alternates by backing slot index, not by visible position, so with
                    // a filter two neighbouring rows can share a color.
                    if (i % 2 == 0)
                    {
                        row.color = new Color(.4f, 0, .4f, .5f);	//purple
                    }

                    row.SetAnchor(Anchor.NONE, Anchor.NONE, 0,0);

                    UIElement item_img = null;
                    // When eam has no item for a slot id, this logs every known item and the
                    // chest's contents to help trace which slot holds the unknown id.
                    if (item == null)
                    {
                        LOG.d("InventoryElderScrolls: SetupFromChar: problem with item num, item num: " + items_num[i]);
                        for (int iii = 0; iii < eam.items_array_list.size(); iii++)
                        {
                            LOG.d("InventoryElderScrolls: Item(" + iii + "): id: " + eam.items_array_list.get(iii).id + ", name: " + eam.items_array_list.get(iii).name);
                        }

                        LOG.d("\n\n\nInventoryElderScrolls: SetupFromChar: chest: " + chest.id);
                        for (int iii = 0; iii < chest.items.GetItemNums().length; iii++)
                        {
                            LOG.d("InventoryElderScrolls: Chest Item(" + iii + "): id: " + chest.items.GetItemNums()[iii] + 
                                    ", count: " + chest.items.GetItemCounts()[iii]);
                        }
                    }

                    // Icon choice: the inventory image if there is one; otherwise the item's Spine
                    // skeleton (female when the player's sex is 1, male in every other case,
                    // including a chest window with no player); otherwise the first male image.
                    // Each icon starts as a square 90% of the row height.
                    if (item.image_inventory != null)
                        item_img = new UIElement(0, 0, row.height * .9f, row.height * .9f, item.image_inventory);	//item icons are square!
                    else if (item.skeleton_m != null)
                    {
                        item_img = new UIElement(0, 0, row.height * .9f, row.height * .9f, (TextureRegion) null);	//item icons are square!

                        if (my_char != null && my_char.GetSex() == 1)
                        {
                            LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
                            item_img.SetupSpineItem(item.skeleton_f, item.slot_f);
                        }
                        else	//default to male for all other cases
                        {
                            item_img.SetupSpineItem(item.skeleton_m, item.slot_m);
                        }
                    }
                    else
                        item_img = new UIElement(0, 0, row.height * .9f, row.height * .9f, item.images_m[0]);	//item icons are square!

                    item_img.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, item_img.width / row.width, item_img.height / row.height, true);



                    // Icons wider than the row height are scaled down evenly and re-anchored. With
                    // row height 100 and width 120, the scale is 0.833, giving 100 wide.
                    if (item_img.width > row.height)
                    {
                        float item_scale = row.height / item_img.width;

                        item_img.width  *= item_scale;
                        item_img.height *= item_scale;
                        item_img.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, item_img.width / row.width, item_img.height / row.height, true);
                    }

                    if (item.color != null)
                        item_img.color = item.color;

                    row.add(item_img);

                    String txt = "";

                    // The chest window has no my_char, so its rows never get the "equipped"
                    // suffix.
                    if (my_char != null &&
                            my_char.ArmorOrItemIsEquipped(item))
                    {
                        txt = TXT_EQUIPPED.GetText();
                    }

                    // The font scale is set first because the label's y below uses
                    // font.getCapHeight() to center the text on the row.
                    font.setScale(text_size);

                    // A count is shown only for stacks larger than one, so a stack of 12 arrows
                    // reads as the name followed by "(12)", then any equipped suffix. The label
                    // starts at x equal to row_height, past the icon.
                    text = new Text(
                            (items_count[i] > 1) ?   (item.name_localized.GetText() + "("+ items_count[i]+")"+ txt)
                                    : (item.name_localized.GetText() + txt), 
                                    row_height,row_height *.5f - (font.getCapHeight() * .5f), row.width - 50, row.height, Align.left, text_size,
                                    font);

                    text.SetForLangChange(text.width, row.height * .25f, row.height, false);
                    row.ignore_only_children = true;
                    row.add(text);

                    // The row's index after AddItem, taken as size minus one, becomes
                    // pos_scroll_list, and the backing slot i becomes pos_inventory. Drag and drop
                    // later convert between these two numbers.
                    scroll_items.AddItem(row);

                    //***********************************************************************************


                    row.SetValues(scroll_items.items.size() - 1, i, items_num[i], items_count[i], text, eam.GetItem(items_num[i]));


                }	//end category check
            }
        }

        // A rebuild during a drag also recreates the dragged item's own row, since the item is
        // still in the backing array. That row is removed by its old list index, its label text is
        // copied onto the dragged row so a changed count shows, and a placeholder is put back at
        // the dragged row's destination index.
        if (item_dragging != null)
        {
            Row dest_row;

            dest_row  = (Row) scroll_items.RemoveItem(item_dragging.pos_scroll_list);


            item_dragging.text_desc.text = dest_row.text_desc.text;

            if (item_dragging_pos_scroll_list_dest != -1)  
            {
                //Re-add item if needed
                Row row2;
                row2 = new Row(0,0,item_dragging.width, item_dragging.height, tex_null, INVENTORY_TYPE);
                row2.SetValues(item_dragging.pos_scroll_list_dest, item_dragging.pos_inventory, (short) -1, (short) -1, null, null);

                scroll_items.AddItem(row2, item_dragging.pos_scroll_list_dest);
            }
        }

        // Updates the slots label with the counts gathered above.
        SetItemsTaken();

        SetScale(w,h);

        scroll_items.SetScrollOffset(scroll_pos);

    }



    /**
     * Builds the label as the localized "taken" text followed by ": taken / total", for example ":
     * 7 / 30" after it.
     */
    public void SetItemsTaken()
    {
        txt_space_taken.SetText(
                game.gh.strings.inven_taken.loc.GetText() + 
                ": " + items_taken + " / " + items_total);
    }



    /**
     * Each tick: base update, then category buttons, take-all, drag start and drag update,
     * click-to-equip, the item info popup and the drop and trash actions for the window's type.
     * While hidden, it only keeps a running drag going.
     */
    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float delta, float x_parent, float y_parent)
    {
        try
        {
            // An ArrayIndexOutOfBoundsException from the base update is reported through
            // SendCrashReport and then rethrown, so it still reaches the caller.
            super.Update(keyboard, cam, delta, x_parent, y_parent);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            Game.ainterface.SendCrashReport(ex, "");


            throw ex;
        }

        this.x_parent = x_parent;
        this.y_parent = y_parent;


        //UPDATES WHILE CLOSED!!!
        if (!visible)
        {
            // A drag has to be finished even while this window is hidden, such as a row handed
            // over from the other window and then released over the world, so only the drag keeps
            // updating before the early return.
            if (item_dragging != null)
            {
                UpdateItemDragging(keyboard, cam, delta, x_parent, y_parent);
            }


            return;
        }



        // Only the first clicked button counts in a tick; the numbers passed match the btns_cat
        // order.
        if (btn_everything.Clicked())
        {
            SetCat(0);
        }
        else if (btn_tools.Clicked())
        {
            SetCat(1);
        }
        else if (btn_weapons.Clicked())
        {
            SetCat(2);
        }
        else if (btn_armor.Clicked())
        {
            SetCat(3);
        }
        else if (btn_crafting_mat.Clicked())
        {
            SetCat(4);
        }

        // Only the chest window has this button. ChestRemoveAll is sent only when TakeAllFromChest
        // actually moved the contents into the player's inventory.
        if (btn_take_all != null && btn_take_all.Clicked())
        {
            item_info.SetVisible(false);

            if (TakeAllFromChest())
            {
                client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveAll(chest.id), NetworkingOther.ID_EVERYONE_OR_SERVER);
            }
        }

        // Holding any category button cancels a drag the list has just reported, so a touch on
        // those buttons does not lift a row.
        if (btn_everything.down || btn_tools.down || btn_weapons.down || btn_armor.down || btn_crafting_mat.down)
        {
            scroll_items.dragging_item = -1;
        }


        //DRAGGING

        if (scroll_items.dragging_item != -1)
            StartItemDragging(scroll_items.dragging_item, keyboard, cam, delta);

        // Called each tick whether or not a drag exists; it does nothing while item_dragging is
        // null. A new drag starts just above whenever the scroll list reports a dragging_item
        // index.
        UpdateItemDragging(keyboard, cam, delta, x_parent, y_parent);


        //CLICKING ON ITEMS

        UpdateDoubleClick(true);


        UpdateItemInfo ();

        // The drop and trash buttons appear only while a row is selected, so the selected index
        // used by their handlers is a valid row index.
        if (INVENTORY_TYPE == CHARACTER)
        {

            if (scroll_items.selected != -1)
            {
                btn_drop_item.visible = true;
                btn_trash_item.visible = true;
            }
            else
            {
                btn_drop_item.visible = false;
                btn_trash_item.visible = false;
            }

            // A single item is dropped at once. When the chest window is also showing it goes into
            // the chest; otherwise its slot is cleared and a CollectableSpawn is sent at the
            // player's position, on the left side when dir is -1 and the right side otherwise.
            // Larger stacks open the count dialog instead.
            if (btn_drop_item.Clicked(true))
            {
                item_info.SetVisible(false);

                final Row r_sel = (Row) scroll_items.items.get(scroll_items.selected);

                if (r_sel.item_count < 2)
                {
                    if (INVENTORY_TYPE == CHARACTER && other_inventory.visible)
                    {
                        AddItemToChestFromCharacter(r_sel.item_num, r_sel.item_count);
                    }
                    else
                    {
                        my_char.items.RemoveItem(r_sel.pos_inventory);


                        Boolean right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                        if (my_char.dir == -1)
                            right_bool = TheHinterLandsConstants.LEFT_BOOL;



                        client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(
                                r_sel.item_num, 
                                right_bool, 
                                (int) my_char.x, 
                                (int) my_char.y,
                                r_sel.item_count, my_char.height),
                                NetworkingOther.ID_EVERYONE_OR_SERVER);
                        PossiblyRemoveEquippedItem(r_sel.item_type);

                        SetupFromChar(eam);
                    }
                }
                else
                {
                    // Centers the dialog over this window.
                    conf_dialog.x = x + (width * .5f) - (conf_dialog.width * .5f);
                    conf_dialog.y = y + (height * .5f) - (conf_dialog.height * .5f);


                    // The callback receives true on confirm. It then moves or drops the typed
                    // amount, and the rebuild that follows re-enables the window. On cancel it
                    // re-enables the window directly, undoing the disabled flag set when the
                    // dialog opened.
                    CallBack o = new CallBack() 
                    {
                        @Override
                        public void CallBackFunction(Boolean clicked)
                        {

                            if (clicked)
                            {
                                int value = conf_dialog.txt_input.GetValue();

                                if (INVENTORY_TYPE == CHARACTER && other_inventory.visible)
                                {
                                    AddItemToChestFromCharacter(r_sel.item_num, (short) value);
                                }
                                else
                                {

                                    // Removal goes by item number rather than slot, so the amount
                                    // may come from any slots holding that item.
                                    my_char.items.RemoveNumberOfItem(r_sel.item_num, value);



                                    Boolean right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                                    if (my_char.dir == -1)
                                        right_bool = TheHinterLandsConstants.LEFT_BOOL;



                                    client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(
                                            r_sel.item_num, 
                                            right_bool, 
                                            (int) my_char.x, 
                                            (int) my_char.y,
                                            value, my_char.height),
                                            NetworkingOther.ID_EVERYONE_OR_SERVER);

                                    PossiblyRemoveEquippedItem(r_sel.item_type);

                                    SetupFromChar(eam);
                                }
                            }
                            else
                            {
                                disabled = false;
                            }

                        }

                        @Override
                        public void CallBackFunction()
                        {
                        }
                    };

                    conf_dialog.Open(game.gh.strings.drop_count.loc, "" + r_sel.item_count, o );
                    conf_dialog.SetAdditText(game.gh.strings.drop_count.loc, ":\n" + 
                            eam.GetItem(r_sel.item_num).name_localized.GetText());
                    // Input accepts only numbers from 1 to the stack size, so the value read on
                    // confirm stays in that range.
                    conf_dialog.txt_input.SetAsNumericOnly(1, r_sel.item_count);

                    disabled = true;
                }
            }
            else if (btn_trash_item.Clicked(true))
            {
                item_info.SetVisible(false);
                final Row r_sel = (Row) scroll_items.items.get(scroll_items.selected);


                conf_dialog.x = x + (width * .5f) - (conf_dialog.width * .5f);
                conf_dialog.y = y + (height * .5f) - (conf_dialog.height * .5f);


                CallBack o = new CallBack() 
                {
                    @Override
                    public void CallBackFunction(Boolean clicked)
                    {

                        if (clicked)
                        {
                            int value = conf_dialog.txt_input.GetValue();

                            my_char.items.RemoveNumberOfItem(r_sel.item_num, value);

                            PossiblyRemoveEquippedItem(r_sel.item_type);

                            SetupFromChar(eam);
                        }
                        else
                        {
                            disabled = false;
                        }

                    }

                    @Override
                    public void CallBackFunction()
                    {
                    }
                };

                conf_dialog.Open(game.gh.strings.destroy_item.loc, "" + r_sel.item_count, o );
                conf_dialog.SetAdditText(game.gh.strings.destroy_item.loc, ":\n" + 
                        eam.GetItem(r_sel.item_num).name_localized);
                conf_dialog.txt_input.SetAsNumericOnly(1, r_sel.item_count);

                disabled = true;



            }

        }
        else
        {
            // Chest window: closes itself once the player is out of reach, shows take-all only
            // while the list has rows, and its drop button moves the selected stack into the
            // player's inventory.
            CloseChestIfPlayerFarAway();

            if (scroll_items.items.size() > 0)
            {
                btn_take_all.visible = true;
            }
            else
            {
                btn_take_all.visible = false;
            }

            if (scroll_items.selected != -1)
                btn_drop_item.visible = true;
            else
                btn_drop_item.visible = false;

            //CHESTS ACTIONS
            if (btn_drop_item.Clicked(true) && scroll_items.selected > -1 && scroll_items.selected < scroll_items.items.size())
            {
                item_info.SetVisible(false);
                final Row r_sel = (Row) scroll_items.items.get(scroll_items.selected);

                if (r_sel.item_count < 2)
                {
                    // A single item moves straight into the player's inventory; larger stacks ask
                    // for an amount first.
                    AddItemToCharacterFromChest(r_sel.item_num, r_sel.item_count);
                }
                else
                {
                    conf_dialog.x = x + (width * .5f) - (conf_dialog.width * .5f);
                    conf_dialog.y = y + (height * .5f) - (conf_dialog.height * .5f);


                    CallBack o = new CallBack() 
                    {
                        @Override
                        public void CallBackFunction(Boolean clicked)
                        {

                            if (clicked)
                            {
                                int value = conf_dialog.txt_input.GetValue();


                                AddItemToCharacterFromChest(r_sel.item_num, (short) value);

                            }
                            else
                            {
                                disabled = false;
                            }

                        }

                        @Override
                        public void CallBackFunction()
                        {
                        }
                    };

                    conf_dialog.Open(game.gh.strings.drop_count.loc, "" + r_sel.item_count, o );
                    conf_dialog.SetAdditText(game.gh.strings.drop_count.loc, ":\n" + 
                            eam.GetItem(r_sel.item_num).name_localized.GetText());
                    conf_dialog.txt_input.SetAsNumericOnly(1,r_sel.item_count);

                    disabled = true;


                }
            }

        }
    }

    /**
     * Lifts the row at dragging_item out of the list and puts an empty placeholder at the same
     * index so the rows below do not shift. The lifted row becomes an invisible cursor-following
     * element on the stage, and the scroll list stays disabled until the drop is resolved.
     */
    public void StartItemDragging(int dragging_item, KeyboardAdvanced keyboard, CameraAdvanced cam, float delta)
    {
        LOG.d("InventoryElderScrolls: StartItemDragging: scroll list elements size1: " + scroll_items.items.size());
        scroll_items.UnselectItems();
        LOG.d("InventoryElderScrolls: StartItemDragging: scroll list elements size2: " + scroll_items.items.size());

        // User is dragging the item!!

        LOG.d("InventoryElderScrolls: Dragging item from scroll list: " + dragging_item);

        scroll_items.disabled = true;


        item_dragging = (Row) scroll_items.RemoveItem(dragging_item);
        item_dragging.name = "ItemDragging";
        LOG.d("starting to drag item from scroll list with mouse down: " + item_dragging.GetFirstFingerDown());


        //***************** Put a placeholder row back in the list ************************
        Row row2;
        // Placeholder rows carry -1 as item number and count and no label or item type; the real
        // item data stays on item_dragging.
        row2 = new Row(0,0,item_dragging.width, item_dragging.height, item_dragging.tex, INVENTORY_TYPE);

        row2.SetValues(dragging_item, item_dragging.pos_inventory, (short) -1, (short) -1, null, null);

        scroll_items.AddItem(row2, dragging_item);

        item_dragging_pos_scroll_list_dest = dragging_item;
        LOG.d("item_dragging_pos_scroll_list_dest now changed to1: " + item_dragging_pos_scroll_list_dest);
        //****************************************************************************





        item_dragging.tex = tex_lighting;
        item_dragging.color = new Color(0,0,0,1);


        // Turn on cursor mode
        item_dragging.is_cursor = true;

        item_dragging.ChangeToDragging();


        // Updated once now so the row is positioned under the finger before it is first drawn.
        item_dragging.Update(keyboard, cam, delta, x_parent, y_parent);

        stage.addGroup(item_dragging, false);


        //**************************** Position that tells us if we can split the stack
        if (item_dragging.item_count > 1)
        {
            // Split gesture is armed only for stacks of two or more. The start y is the touch y,
            // and the allowed vertical drift is one row height.
            can_split	= true;

            //We need to get the mouse y
            int f =  item_dragging.GetFirstFingerDown();

            // GetFirstFingerDown can return -1; finger 0 is used instead so the touch arrays are
            // not indexed with a negative value.
            if (f < 0)
                f = 0;

            splitting_start_y = cam.GetTouchPointY(f);

            splitting_max_y_diff = item_dragging.height;
            splitting_timer		= 0;
            splitting_delay		= splitting_delay_orig;
        }
    }

    /**
     * Two phases. While the finger is down, the placeholder follows the row under the finger and
     * the armor window previews the slot. When the finger lifts, the drop is resolved: a reorder
     * inside this window, a transfer between the character and the chest, an armor equip, or a
     * drop into the world.
     */
    public void UpdateItemDragging(KeyboardAdvanced keyboard, CameraAdvanced cam, float delta, float x_parent, float y_parent)
    {

        if (item_dragging != null)
        {
            int finger = item_dragging.GetFirstFingerDown();
            Boolean right_bool;

            if (finger == -1)	//no finger down any more, keep the drag going on the first finger
            {

                item_dragging.finger_nums[0] = true;
            }

            finger = item_dragging.GetFirstFingerDown();

            // Release inside this visible window: same source type means reorder with MoveItem; a
            // different type means a transfer between character and chest.
            if (!cam.mouse_down[finger])
            {

                float x_mouse = cam.GetTouchPointX(finger),
                        y_mouse = cam.GetTouchPointY(finger);

                if (ContainsWithParentsOffset(x_mouse, y_mouse) && visible)
                {
                    if (item_dragging.src_inventory_type == INVENTORY_TYPE)
                    {
                        // Same window, different position, just move it there!!
                        MoveItem();

                        stage.RemoveGroup(item_dragging);
                        item_dragging = null;
                        scroll_items.disabled = false;


                        SetupFromChar(game.gh.eam);
                    }
                    else
                    {
                        Chest temp_chest_for_update = null,
                                temp_chest_for_update2 = null;

                        // Character to chest goes ahead only when the last chest slot holds the
                        // empty id. The destination slot comes from the placeholder's position,
                        // ChestAddItem is sent, the player's slot is cleared, any equipped copy is
                        // checked, and the item is inserted locally at the same slot.
                        if (item_dragging.src_inventory_type == CHARACTER && INVENTORY_TYPE == CHEST)
                        {
                            if (chest.items.GetItemNums()[chest.items.GetItemNums().length - 1] == eam.GetItemNothing().id)	
                            {
                                // The destination is the slot just after the row above the
                                // placeholder, or 0 when the placeholder is first.
                                int dest = GetInventoryPosFromScrollListPos(item_dragging_pos_scroll_list_dest);

                                LOG.d("InventoryElderScrolls: Dragging from character to chest!!!, inven dest: : " + dest + ", scroll list dest: " + item_dragging_pos_scroll_list_dest + ", item being moved: " + eam.GetItem(item_dragging.item_num).name);
                                client.OUT_SendReliable(new RegisterClassesForKryo.ChestAddItem(chest.id, (short) dest, item_dragging.item_num, item_dragging.item_count), 
                                        NetworkingOther.ID_EVERYONE_OR_SERVER);
                                other_inventory.my_char.items.RemoveItem(item_dragging.pos_inventory);


                                other_inventory.PossiblyRemoveEquippedItem(item_dragging.item_type);

                                chest.items.InsertIntoItems(item_dragging.item_num, item_dragging.item_count, (short) dest);

                                temp_chest_for_update = chest;
                            }
                        }
                        else if(item_dragging.src_inventory_type == CHEST && INVENTORY_TYPE == CHARACTER)
                        {
                            // Chest to character: the item goes into the player's inventory at the
                            // placeholder's slot, and ChestRemoveItem is sent for the chest slot
                            // the row came from.
                            int dest = GetInventoryPosFromScrollListPos(item_dragging_pos_scroll_list_dest);

                            LOG.d("InventoryElderScrolls: dragging from chest to character!!!, inven dest: : " + dest + ", scroll list dest: " + item_dragging_pos_scroll_list_dest + ", item being moved: " + eam.GetItem(item_dragging.item_num).name);
                            my_char.items.InsertIntoItems(item_dragging.item_num, item_dragging.item_count, dest);
                            client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(other_inventory.chest.id, (short) item_dragging.pos_inventory), 
                                    NetworkingOther.ID_EVERYONE_OR_SERVER);
                            other_inventory.chest.items.RemoveItem(item_dragging.pos_inventory);


                            temp_chest_for_update2 = other_inventory.chest;
                        }



                        stage.RemoveGroup(item_dragging);
                        item_dragging = null;
                        scroll_items.disabled = false;
                        other_inventory.scroll_items.disabled = false;

                        // The placeholder comes out before the rebuilds below, which create the
                        // rows afresh.
                        if (item_dragging_pos_scroll_list_dest != -1)
                        {
                            scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
                            item_dragging_pos_scroll_list_dest = -1;
                        }

                        // Refreshes both windows: the chest first when the item went into it, or
                        // the chest window and then this character window when the item left the
                        // chest.
                        if (temp_chest_for_update != null)
                        {
                            UpdateChestIfOpen(temp_chest_for_update, eam);

                            this.other_inventory.SetupFromChar(eam);
                        }
                        else if (temp_chest_for_update2 != null)
                        {
                            this.other_inventory.UpdateChestIfOpen(temp_chest_for_update2, eam);

                            SetupFromChar(eam);
                        }
                    }


                }
                else if (item_dragging.src_inventory_type == CHARACTER)

                {

                    // Released outside any accepting window with a row from the character. In the
                    // character window it is either equipped onto the armor slot under the finger
                    // or dropped into the world. In the chest window, which got the row handed
                    // over, the player is other_inventory.my_char.
                    LOG.d("Dropping item out of inventory!!!");


                    if (INVENTORY_TYPE == CHARACTER)
                    {

                        // Dropped on the armor window
                        Boolean item_over_armor_slot = false;
                        if (armor_equip_window != null && armor_equip_window.visible)
                        {

                            // Passing true applies the equip rather than only previewing it, and
                            // the item is then not dropped into the world.
                            if (armor_equip_window.contains(x_mouse, y_mouse))
                            {
                                item_over_armor_slot = true;
                                armor_equip_window.CheckItemOver(x_mouse, y_mouse, this.item_dragging.item_type, true );
                            }
                        }

                        if (!item_over_armor_slot)
                        {
                            my_char.items.RemoveItem(item_dragging.pos_inventory);

                            right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                            if (my_char.dir == -1)
                                right_bool = TheHinterLandsConstants.LEFT_BOOL;




                            client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(
                                    item_dragging.item_num, 
                                    right_bool, 
                                    (int) my_char.x, 
                                    (int) my_char.y,
                                    item_dragging.item_count, my_char.height),
                                    NetworkingOther.ID_EVERYONE_OR_SERVER);

                            PossiblyRemoveEquippedItem(item_dragging.item_type);
                        }


                    }
                    else if (INVENTORY_TYPE == CHEST)
                    {
                        other_inventory.my_char.items.RemoveItem(item_dragging.pos_inventory);

                        right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                        if (other_inventory.my_char.dir == -1)
                            right_bool = TheHinterLandsConstants.LEFT_BOOL;


                        // If the spawn message throws a NullPointerException, the crash report
                        // records the dragged row and the paired window before the exception is
                        // rethrown.
                        try
                        {
                            client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(
                                    item_dragging.item_num, 
                                    right_bool, 
                                    (int) other_inventory.my_char.x, 
                                    (int) other_inventory.my_char.y,
                                    item_dragging.item_count, other_inventory.my_char.height),
                                    NetworkingOther.ID_EVERYONE_OR_SERVER);
                        }
                        catch (NullPointerException ex)
                        {
                            Game.ainterface.SendCrashReport(ex, "item_dragging: " + item_dragging + "other_inventory: " + other_inventory);
                            throw ex;
                        }

                        other_inventory.SetupFromChar(eam);
                    }


                    stage.RemoveGroup(item_dragging);
                    item_dragging = null;
                    scroll_items.disabled = false;


                    SetupFromChar(eam);

                }
                else if (item_dragging.src_inventory_type == CHEST)
                {

                    // Released outside with a row from a chest: ChestRemoveItem is sent for the
                    // source slot and a world spawn is sent at the player. When this is the chest
                    // window the player is other_inventory.my_char; otherwise the chest is
                    // other_inventory.chest.
                    LOG.d("Dropping item out of chest!!!!!!");

                    if (INVENTORY_TYPE == CHEST)
                    {
                        client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(chest.id, (short) item_dragging.pos_inventory), NetworkingOther.ID_EVERYONE_OR_SERVER);
                        chest.items.RemoveItem(item_dragging.pos_inventory);


                        right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                        if (other_inventory.my_char.dir == -1)
                            right_bool = TheHinterLandsConstants.LEFT_BOOL;

                        RegisterClassesForKryo.CollectableSpawn cs = new RegisterClassesForKryo.CollectableSpawn();
                        cs.OUT_CollectableDropped(
                                item_dragging.item_num, 
                                right_bool, 
                                (int) other_inventory.my_char.x, 
                                (int) other_inventory.my_char.y,
                                item_dragging.item_count, other_inventory.my_char.height);

                        client.OUT_SendReliable(cs, NetworkingOther.ID_EVERYONE_OR_SERVER);
                    }
                    else
                    {
                        client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItem(other_inventory.chest.id, (short) item_dragging.pos_inventory), NetworkingOther.ID_EVERYONE_OR_SERVER);
                        other_inventory.chest.items.RemoveItem(item_dragging.pos_inventory);
                        other_inventory.SetupFromChar(eam);



                        right_bool = TheHinterLandsConstants.RIGHT_BOOL;
                        if (my_char.dir == -1)
                            right_bool = TheHinterLandsConstants.LEFT_BOOL;



                        client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(
                                item_dragging.item_num, 
                                right_bool, 
                                (int) my_char.x, 
                                (int) my_char.y,
                                item_dragging.item_count, my_char.height),
                                NetworkingOther.ID_EVERYONE_OR_SERVER);
                    }


                    stage.RemoveGroup(item_dragging);
                    item_dragging = null;
                    scroll_items.disabled = false;

                    SetupFromChar(eam);
                }

            }
            else	//UPDATE POSITION THAT WE ARE HOLDING ITEM OVER
            {
                // Finger still down: track the target position and let the armor window preview
                // the slot, with false meaning no equip yet.
                float x_mouse = cam.GetTouchPointX(finger),
                        y_mouse = cam.GetTouchPointY(finger);

                if (armor_equip_window != null && armor_equip_window.visible)
                {
                    armor_equip_window.CheckItemOver(x_mouse, y_mouse, item_dragging.item_type, false);
                }


                Row r;
                int offset;
                int sel_ele = -1;


                // Finds the row under the finger. When the touch y is below that row's midpoint y,
                // the target becomes the next index, capped at the last index. With an empty list
                // no row matches, sel_ele stays -1 and nothing moves.
                if (ContainsWithParentsOffset(x_mouse, y_mouse) && visible)		//CHECK IF ITEM DRAGGED INSIDE SCROLL LIST
                {
                    for (int i = 0; i < scroll_items.items.size(); i++)
                    {
                        if (scroll_items.items.get(i).ContainsWithParentsOffset(x_mouse, y_mouse))
                        {
                            sel_ele = i;

                            Rectangle2 r2 = scroll_items.items.get(i).GetAbsoluteRect();

                            if (y_mouse < r2.y + (r2.height * .5f))
                            {
                                sel_ele = i + 1;

                                if (sel_ele > (scroll_items.items.size() - 1))
                                    sel_ele =  (scroll_items.items.size() - 1);
                            }

                            break;
                        }
                    }

                    // The placeholder moves only when the target index differs from where it
                    // already is.
                    if (sel_ele != -1 && sel_ele != item_dragging_pos_scroll_list_dest)
                    {
                        if (item_dragging_pos_scroll_list_dest != -1)
                        {
                            //Remove the destination item
                            if (sel_ele > (scroll_items.items.size() - 1))
                            {
                                // Target past the end: the placeholder is taken out and appended.
                                r = (Row) scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
                                scroll_items.AddItem(r);
                            }
                            else
                            {
                                // Taking the placeholder out shifts every later row up one place,
                                // so a target after it is decreased by one. Placeholder at 2 and
                                // target 5 becomes target 4, and its slot is that row's slot minus
                                // one (offset -1); otherwise the offset is 0.
                                r = (Row) scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);

                                offset = -1;
                                if (item_dragging_pos_scroll_list_dest < sel_ele && sel_ele != scroll_items.items.size())
                                {
                                    sel_ele--;
                                }
                                else
                                {
                                    offset = 0;
                                }

                                if (sel_ele < scroll_items.items.size())
                                    r.SetValues(sel_ele, ((Row) scroll_items.items.get(sel_ele)).pos_inventory + offset , (short) -1, (short) -1 , null, null);
                                else
                                    r.SetValues(sel_ele, scroll_items.items.size() , (short) -1, (short) -1 , null, null);

                                scroll_items.AddItem(r, sel_ele);


                                item_dragging.pos_scroll_list_dest = sel_ele;
                            }
                        }
                        else	//not moved to slot yet
                        {
                            // No placeholder yet, as when the finger re-enters the window or a
                            // drag was just handed over: a new one is inserted at the target with
                            // the target row's slot.
                            Row row2;
                            row2 = new Row(0,0,item_dragging.width, item_dragging.height, tex_null, INVENTORY_TYPE);
                            offset = 0;


                            row2.SetValues(sel_ele, ((Row) scroll_items.items.get(sel_ele)).pos_inventory + offset, (short) -1, (short) -1, null, null);

                            scroll_items.AddItem(row2, sel_ele);
                            item_dragging.pos_scroll_list_dest		= sel_ele;

                            item_dragging_pos_scroll_list_dest	= sel_ele;	

                            LOG.d("item_dragging_pos_scroll_list_dest now changed to2: " + item_dragging_pos_scroll_list_dest);
                        }

                        // Both branches leave the field pointing at the placeholder's new index.
                        item_dragging_pos_scroll_list_dest	= sel_ele;	

                        LOG.d("item_dragging_pos_scroll_list_dest now changed to3: " + item_dragging_pos_scroll_list_dest);
                    }
                }
                else	// Dragged outside: remove the placeholder row
                {

                    // Outside the window the placeholder is removed. Over the visible other
                    // window, the drag is handed to that window, which then carries it on its own
                    // Update.
                    if (item_dragging_pos_scroll_list_dest != -1)
                    {
                        scroll_items.RemoveItem(item_dragging_pos_scroll_list_dest);
                        item_dragging_pos_scroll_list_dest = -1;
                        LOG.d("item_dragging_pos_scroll_list_dest now changed to4: " + item_dragging_pos_scroll_list_dest);
                    }
                    if (this.other_inventory != null && other_inventory.visible && other_inventory.contains(x_mouse, y_mouse))
                    {
                        LOG.d("over other inventory!!!");
                        GiveRowDraggingToOtherInven(this.item_dragging);
                    }
                }

                if (can_split)
                {
                    // Drift is measured both ways from the start y; moving more than one row
                    // height vertically, or leaving this window, turns the gesture off for the
                    // rest of the drag.
                    if (splitting_start_y - y_mouse > splitting_max_y_diff || splitting_start_y - y_mouse <  -splitting_max_y_diff)
                    {
                        LOG.d("Moved vertically too far, canceling being able to split stack");
                        can_split = false;
                    }
                    else if (!this.contains(x_mouse, y_mouse))
                    {
                        LOG.d("Moved horizontally too far, canceling being able to split stack");
                        can_split = false;
                    }

                    // Adds delta on each tick and starts the timer again at zero each time it
                    // passes splitting_delay.
                    if ((splitting_timer += delta) > splitting_delay)
                    {
                        splitting_timer = 0;

                        LOG.d("SHOuld be splitting stack!!!, delay: " + splitting_delay);
                    }
                }

            }
        }
    }

    /**
     * Called on the character window. The move happens only when the chest's last slot holds the
     * empty id. The item goes to the chest's first empty slot, ChestAddItem is sent, the count is
     * removed from the player by item number and any equipped copy is checked. Both windows are
     * rebuilt even when nothing moved, which also re-enables this window after a dialog.
     */
    public void AddItemToChestFromCharacter(short item_num,    short item_count)
    {

        if (this.other_inventory.chest.items.GetItemNums()[this.other_inventory.chest.items.GetItemNums().length - 1] == eam.GetItemNothing().id)	
        {
            int dest = other_inventory.chest.items.GetFirstEmpty();

            LOG.d("InventoryElderScrolls: moving from character to chest!!!, inven dest: : " + dest);
            client.OUT_SendReliable(new RegisterClassesForKryo.ChestAddItem(other_inventory.chest.id, (short) dest, item_num, item_count), 
                    NetworkingOther.ID_EVERYONE_OR_SERVER);
            my_char.items.RemoveNumberOfItem(item_num, item_count);

            PossiblyRemoveEquippedItem(eam.GetItem(item_num));

            other_inventory.chest.items.InsertIntoItems(item_num, item_count, (short) dest);
        }

        this.other_inventory.UpdateChestIfOpen(other_inventory.chest, eam);
        SetupFromChar(eam);
    }

    /**
     * Called on the chest window, mirroring the method above. The move goes ahead only when the
     * player's last slot is empty; ChestRemoveItemCount is sent, the count comes out of the chest
     * by item number and goes into the player's first empty slot. Both windows are rebuilt in
     * either case.
     */
    public void AddItemToCharacterFromChest(short item_num, short item_count)
    {

        if (this.other_inventory.my_char.items.GetItemNums()[this.other_inventory.my_char.items.GetItemNums().length - 1] == eam.GetItemNothing().id)	
        {
            int dest = other_inventory.my_char.items.GetFirstEmpty();

            LOG.d("InventoryElderScrolls: moving from chest to character!!!, inven dest: : " + dest);
            client.OUT_SendReliable(new RegisterClassesForKryo.ChestRemoveItemCount(chest.id, item_num, item_count), 
                    NetworkingOther.ID_EVERYONE_OR_SERVER);
            chest.items.RemoveNumberOfItem(item_num, item_count);


            this.other_inventory.my_char.items.InsertIntoItems(item_num, item_count, (short) dest);
        }

        this.UpdateChestIfOpen(chest, eam);
        this.other_inventory.SetupFromChar(eam);
    }


    /**
     * A click opens the info popup for the selected row; clicking a row of the same item type
     * again closes it instead. The popup gets the player's data from this window or from the
     * paired one. Scrolling, dragging the window or using the scroll bar hides it.
     */
    public void UpdateItemInfo()
    {
        if (scroll_items.item_clicked && scroll_items.selected != -1)
        {
            LOG.d("Item clicked: " + scroll_items.selected);

            Row row = (Row) scroll_items.items.get(scroll_items.selected);


            if (item_info.item_opened != null && item_info.item_opened.id == row.item_type.id)	//do not update, user just closes window
            {
                item_info.visible = false;
                item_info.item_opened = null;
            }
            else
            {
                item_info.visible = true;

                if (INVENTORY_TYPE == CHARACTER)
                    item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, my_char);
                else
                    item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, other_inventory.my_char);
            }
        }

        if (scroll_items.item_drag_y_start != -1)	//scroll bar in use, hide any item info being shown
        {
            item_info.visible = false;
        }
        if (scrolling || dragging)
        {
            item_info.visible = false;
            item_info.item_opened = null;
        }
    }

    /**
     * Acts on a double-clicked row or, with check_selected, on a clicked selected row; an index
     * past the list end is ignored. Only the character window acts. The item is read from
     * my_char.items at the row's slot, not from the row's item_type.
     */
    public void UpdateDoubleClick(boolean check_selected)
    {
        int double_clicked_ele = scroll_items.DoubleClickedElement();

        if (check_selected && scroll_items.item_clicked && scroll_items.selected != -1)
        {
            double_clicked_ele = scroll_items.selected;
        }

        if (double_clicked_ele > scroll_items.items.size() - 1)
        {
            double_clicked_ele = -1;
        }

        if (double_clicked_ele != -1)
        {
            Row row;

            Items.Item_2015_30_04 item;

            LOG.d("Double clicked on element number:" + double_clicked_ele);

            if (INVENTORY_TYPE == CHARACTER)
            {
                try
                {
                    row = (Row) scroll_items.items.get(double_clicked_ele);
                }
                catch (IndexOutOfBoundsException ex)
                {
                    Game.ainterface.SendCrashReport(ex, "double_clicked_ele: " + double_clicked_ele + ", items length: " + scroll_items.items.size());
                    throw ex;
                }


                item = eam.GetItem(my_char.items.GetItemNums()[row.pos_inventory]);

                // Armor toggles: when ArmorOoItemAlreadyEquippedSoRemove reports a slot other than
                // ARMOR_NONE the piece was just taken off, and the empty id is broadcast for that
                // slot; otherwise the piece is equipped.
                if (item.type.byteValue() == Items.ARMOR)
                {
                    Byte armor_already_equipped = my_char.ArmorOoItemAlreadyEquippedSoRemove(item, 0);

                    LOG.d("armor_already_equipped: " + armor_already_equipped + ", for item: " + item);

                    if (armor_already_equipped.byteValue() != PlayerNew.ARMOR_NONE)	// REMOVE Item
                    {
                        LOG.d("should be removing the armor!!! " + item.name);

                        inventory_container.OUT_ItemHeldChanged(my_char.id_byte, eam.GetItemNothing().id, armor_already_equipped);


                        SetupFromChar(eam);

                        ArmorOrItemUnequip();
                    }
                    else
                    {
                        LOG.d("InventoryElderScrolls: Equipping armor " + item.name);
                        ArmorOrItemEquip(item);
                    }
                }
                else if (item.type.byteValue() == Items.PICK || item.type.byteValue() == Items.AXE || item.type.byteValue() == Items.HAMMER ||
                        item.hand_equipped == Items.HANDS_MAIN || item.hand_equipped == Items.HANDS_OFFHAND ||
                        item.hand_equipped == Items.HANDS_BOTH || item.hand_equipped == Items.HANDS_EITHER ||
                        item.type.byteValue() == Items.AMMO)
                {

                    // Tools, any hand-equipped item and ammo go through the same equip path as
                    // armor.
                    ArmorOrItemEquip(item);

                }
                else if (item.type.byteValue() == Items.RANGED)
                {
                    ArmorOrItemEquip(item);

                    Boolean equip = false;

                    // A ranged weapon also gets ammo when none is equipped or the equipped ammo's
                    // item_req is a different item from this weapon.
                    if (my_char.ammo_equipped == null || my_char.ammo_equipped.id == eam.GetItemNothing().id)
                    {
                        equip = true;
                    }
                    else
                    {
                        if (my_char.ammo_equipped.item_req.id != item.id)
                            equip = true;
                    }
                    if (equip)
                    {
                        //Equip best ammo as well!!!
                        Items.Item_2015_30_04  best_projectile = Projectile.FindBestProjectile(my_char.items.GetItemNums(), my_char.GetItemHeld().id, eam);

                        // FindBestProjectile can find nothing, and then no ammo is equipped.
                        if (best_projectile != null)
                            ArmorOrItemEquip(best_projectile);

                    }
                }
                else
                {
                    LOG.d("CHANGED ITEM HELD!!!! to item: " + item.name);

                    // Any other item becomes the held item: the quick-select buttons are told, the
                    // container is notified, the change is broadcast with the item's armor
                    // position and the rows are rebuilt.
                    inventory_container.quick_select_btns.DoubleClickedItem(item);
                    my_char.SetItemHeld(item);


                    inventory_container.InventoryChanged();

                    inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));


                    SetupFromChar(eam);
                }


            }
        }
        // Selects the acted-on index again so the highlight stays on that row after any rebuild
        // above.
        if (check_selected && double_clicked_ele != -1)
        {
            scroll_items.SelectItem(double_clicked_ele);
        }

    }

    /**
     * Sets the held item from outside this window and broadcasts it in the ARMOR_NONE slot, then
     * rebuilds the rows.
     */
    public void SetItemHeld(Items.Item_2015_30_04 item)
    {
        my_char.SetItemHeld(item);

        inventory_container.InventoryChanged();

        inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, PlayerNew.ARMOR_NONE);


        SetupFromChar(eam);
    }

    /**
     * Closes the chest window when the chest's center leaves the player's reach box. The chest x
     * is first wrapped relative to the player. With tile 32, reach_x 5, WIDTH_TILES 2 and player x
     * 1000, the chest x must lie between 840 and 1224; y is checked the same way with reach_y and
     * HEIGHT_TILES, using tile height for both axes.
     */
    public void CloseChestIfPlayerFarAway()
    {
        if (chest != null && other_inventory != null)
        {

            // first get x,y of chest
            float x = chest.x + (chest.width * .5f);
            float y = chest.y + (chest.height * .5f);

            // then get wrap()
            float new_chest_x = other_inventory.my_char.GetXWrapAroundItem(x);



            // then see if within reach
            Boolean on_screen = false;


            if ((new_chest_x > other_inventory.my_char.x - (TheHinterLandsConstants.GetTileHeight() * other_inventory.my_char.max_reach_x) &&
                    new_chest_x < other_inventory.my_char.x + (TheHinterLandsConstants.GetTileHeight() * (other_inventory.my_char.max_reach_x + PlayerNew.WIDTH_TILES) )) &&
                    (y > other_inventory.my_char.y - (TheHinterLandsConstants.GetTileHeight() * other_inventory.my_char.max_reach_y) &&
                            y < other_inventory.my_char.y + (TheHinterLandsConstants.GetTileHeight() * (other_inventory.my_char.max_reach_y + PlayerNew.HEIGHT_TILES) )))
            {
                on_screen = true;
            }

            // if not, then close chest
            if (!on_screen)
            {
                // Closing goes through SetVisible, which also sends ChestDoneUsing for this chest.
                CloseChest();
            }
        }
    }

    public void CloseChest()
    {
        this.SetVisible(false);
    }

    /**
     * The destination slot is the slot of the row above the placeholder plus one, or 0 at the top,
     * and it drops by one when it lies past the source slot. Source 2 with the row above at slot 5
     * gives 6, then 5. A chest also sends ChestMoveItem with the same two slots.
     */
    public void MoveItem()
    {
        int dest = 0;

        if (item_dragging_pos_scroll_list_dest > 0)
            dest = ((Row) scroll_items.items.get(item_dragging_pos_scroll_list_dest - 1)).pos_inventory + 1;

        if (dest > item_dragging.pos_inventory)
            dest--;

        if (INVENTORY_TYPE == CHARACTER)
        {
            my_char.items.MoveItem(item_dragging.pos_inventory, dest);
        }
        else
        {
            chest.items.MoveItem(item_dragging.pos_inventory, dest);

            client.OUT_SendReliable(new RegisterClassesForKryo.ChestMoveItem(chest.id, (short) item_dragging.pos_inventory, (short) dest), 
                    NetworkingOther.ID_EVERYONE_OR_SERVER);

        }
    }

    /**
     * Does nothing when the category is unchanged. Otherwise every button is grayed, the chosen
     * one and the label are updated, the list is scrolled to the top and the rows are rebuilt. A
     * value outside 0 to 4 leaves every button gray and the label as it was, but the filter still
     * applies.
     */
    public void SetCat(int new_cat_sel)
    {
        if (new_cat_sel != cat_sel)
        {
            cat_sel = new_cat_sel;

            item_info.SetVisible(false);


            btn_everything.SetColor(gray);
            btn_tools.SetColor(gray);
            btn_weapons.SetColor(gray);
            btn_armor.SetColor(gray);
            btn_crafting_mat.SetColor(gray);

            if (cat_sel == 0)
            {
                btn_everything.SetColor(white);

                txt_selected_cat.SetText(TXT_EVERYTHING);
            }
            else if (cat_sel== 1)
            {
                btn_tools.SetColor(white);

                txt_selected_cat.SetText(TXT_TOOLS);
            }
            else if (cat_sel== 2)
            {
                btn_weapons.SetColor(white);
                txt_selected_cat.SetText(TXT_WEAPONS);
            }
            else if (cat_sel== 3)
            {
                btn_armor.SetColor(white);

                txt_selected_cat.SetText(TXT_ARMOR);
            }
            else if (cat_sel== 4)
            {
                btn_crafting_mat.SetColor(white);
                txt_selected_cat.SetText(TXT_MATERIALS);
            }

            scroll_items.SetScrollOffset(0);
            SetupFromChar(eam);
        }
    }




    /**
     * Creative mode leaves the inventory untouched. Otherwise the count is removed by item number,
     * the held item is cleared once none of it remains, any equipped copy is checked, and the
     * container is notified.
     */
    public void RemoveNumberOfItemsFromChar(short id, short item_count)
    {


        if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
        {
            LOG.d("inventoryelderscrolls: not removing any items from inventory because creative mode!!!");
            return;

        }


        my_char.items.RemoveNumberOfItem(id, item_count);

        Items.Item_2015_30_04 item = eam.GetItem(id);


        LOG.d("InventoryElderScrolls: RemoveNumberOfItemsFromChar: item type: " + item + ", num left: " + my_char.items.GetTotalNumberOfItem(id));

        if (id == my_char.GetItemHeld().id && my_char.items.GetTotalNumberOfItem(id) == 0)
            my_char.SetItemHeld(eam.GetItemNothing());


        PossiblyRemoveEquippedItem(item);

        inventory_container.InventoryChanged();

    }

    /**
     * Creative mode adds nothing. AddItemToInventory also receives the player and client.
     */
    public void AddItemToCharInventory(final short id, final int item_count)
    {

        if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
        {
            LOG.d("inventoryelderscrolls: not adding any items from inventory because creative mode!!!");
            return;

        }

        // Gold goes to the character's money, not into the item list
        if (id == eam.GetItemGold().id)
        {
            my_char.money += item_count;
            this.SetGold(my_char.money);
        }
        else
        {

            my_char.items.AddItemToInventory(id, (short)item_count, my_char, client);

            inventory_container.InventoryChanged();

        }
    }


    /**
     * If the held item is no longer in any inventory slot, holding is cleared to the empty item
     * and the change is broadcast. The chest window has no my_char and skips this.
     */
    public void CorrectHeldItem()
    {
        if (my_char != null && my_char.GetItemHeld().id != eam.GetItemNothing().id)
        {
            Boolean found = false;
            short[] item_nums = my_char.items.GetItemNums();
            for (int i = 0; i < item_nums.length; i++)
            {
                if (item_nums[i] == my_char.GetItemHeld().id)
                {
                    found = true;
                    break;
                }    
            }

            if (found)
                return;

            my_char.SetItemHeld(eam.GetItemNothing());

            inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.GetItemHeld().id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));

        }
    }

    /**
     * Hands the drag over only while the other window has a free slot by its counts from its last
     * rebuild. Clearing item_dragging here stops this window from updating the drag.
     */
    public void GiveRowDraggingToOtherInven(Row row)
    {
        if (other_inventory.items_taken < other_inventory.items_total)
        {
            other_inventory.SetRowDraggingFromOtherInven(item_dragging);
            item_dragging = null;
        }
    }

    /**
     * Takes over a row dragged from the other window; it keeps its src_inventory_type, so on
     * release this window sees a transfer. A placeholder with the row's source slot goes to the
     * top of the list.
     */
    public void SetRowDraggingFromOtherInven(Row row)
    {
        Row row2;

        item_dragging = row;

        row2 = new Row(0,0,row.width, row.height, row.tex, INVENTORY_TYPE);


        row2.SetValues(0, row.pos_inventory, (short) -1, (short) -1, null, null);

        scroll_items.AddItem(row2, 0);
        item_dragging_pos_scroll_list_dest		= 0;


        LOG.d("item_dragging_pos_scroll_list_dest now changed to1: " + item_dragging_pos_scroll_list_dest);
    }

    /**
     * Placeholder at index 3 with the row above it at slot 7 gives 8; a placeholder at index 0
     * gives slot 0.
     */
    public int GetInventoryPosFromScrollListPos(int scroll_pos)
    {
        int t;
        int dest = 0;
        Row r;


        t = scroll_pos - 1;

        if (t > -1)
        {
            r = (Row) scroll_items.items.get(t);

            dest = r.pos_inventory + 1;

        }

        return dest;
    }



    /**
     * Moves everything only when the player has at least as many empty slots as the chest has
     * filled ones. Three filled chest slots with three free slots proceeds; with two free it
     * returns false and moves nothing. Each stack is added through AddItemToInventory, then the
     * chest is emptied and both windows rebuilt.
     */
    public Boolean TakeAllFromChest()
    {
        Boolean taken_any = false;
        int chest_items = 0, empty_slots = 0;

        int i;

        for (i = 0; i < chest.items.GetItemNums().length; i++)
        {
            if (chest.items.GetItemNums()[i] != eam.GetItemNothing().id)
            {
                chest_items++;
            }
        }

        for (i = 0; i < this.other_inventory.my_char.items.GetItemNums().length; i++)
        {
            if (this.other_inventory.my_char.items.GetItemNums()[i] == eam.GetItemNothing().id)
            {
                empty_slots++;
            }
        }

        if (chest_items > 0 && empty_slots > chest_items - 1)
        {
            taken_any = true;

            for (i = 0; i < chest.items.GetItemNums().length; i++)
            {
                if (chest.items.GetItemNums()[i] != eam.GetItemNothing().id)
                {
                    //Forcefully add it because of above check
                    this.other_inventory.my_char.items.AddItemToInventory(chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i], other_inventory.my_char, client);
                }
            }

            chest.items.EmptyOut();
            SetupFromChar(eam);
            this.other_inventory.SetupFromChar(eam);
        }


        return taken_any;
    }

    /**
     * Rebuilds when shown and clears disabled. Dialogs are passed the new state only if currently
     * open, so showing the window does not reopen a closed dialog. A chest window sends
     * ChestDoneUsing whenever this is called, whether showing or hiding.
     */
    @Override
    public void SetVisible(Boolean set)
    {
        super.SetVisible(set);

        if (set)
        {
            SetupFromChar(eam);
        }

        LOG.d("INVENTORY ELDER SCROLLS SET VISIBLE!!!!: " + set);

        this.disabled = false;



        if (conf_dialog.visible)
            conf_dialog.SetVisible(set);

        if (item_info.visible)
            item_info.SetVisible(set);


        if (INVENTORY_TYPE == CHEST && chest != null)
        {
            client.OUT_SendReliable(new RegisterClassesForKryo.ChestDoneUsing(chest.id), 
                    NetworkingOther.ID_EVERYONE_OR_SERVER);
        }
    }


    /**
     * Snapshots the held and off-hand ids, then equips through ArmorEquipByPlayerPosID. If the
     * held item changed, the slot is taken from hand_equipped: main hand by default, both hands or
     * off hand. If only the off hand changed, the slot is off hand.
     */
    public void ArmorOrItemEquip(Items.Item_2015_30_04 item)
    {
        short old_held = eam.GetItemNothing().id;
        short old_offhand = eam.GetItemNothing().id;

        if (my_char.GetItemHeld()!= null)
            old_held = my_char.GetItemHeld().id;

        if (my_char.offhand_equipped != null)
            old_offhand = my_char.offhand_equipped.id;


        Byte armor_changed = my_char.ArmorEquipByPlayerPosID(item, PlayerNew.GetArmorPos(item));

        if (my_char.GetItemHeld()!= null &&     old_held != my_char.GetItemHeld().id)
        {
            armor_changed = PlayerNew.ARMOR_MAIN_HAND;
            if (item.hand_equipped == Items.HANDS_BOTH)
                armor_changed = PlayerNew.ARMOR_BOTH_HANDS;
            else if (item.hand_equipped == Items.HANDS_OFFHAND)
                armor_changed = PlayerNew.ARMOR_OFF_HAND;
        }
        else if (my_char.offhand_equipped != null &&     old_offhand != my_char.offhand_equipped.id)
        {
            armor_changed = PlayerNew.ARMOR_OFF_HAND;
        }

        LOG.d("INventoryELderScrolls: armor_changed on our end: " + armor_changed + ", armor position for item: " + item.name + " found: " + PlayerNew.GetArmorPos(item) + ", so armor changed: " + armor_changed);


        if (armor_changed.byteValue() != PlayerNew.ARMOR_NONE)
        {



            // A two-handed change is broadcast as the current main-hand and off-hand items
            // separately, each only when it is not the empty item; any other change broadcasts the
            // item in its slot.
            if (armor_changed.byteValue() == PlayerNew.ARMOR_BOTH_HANDS)
            {

                if (my_char.mainhand_equipped != null && my_char.mainhand_equipped.id != eam.GetItemNothing().id)
                {
                    inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.mainhand_equipped.id, PlayerNew.ARMOR_MAIN_HAND);
                }

                if (my_char.offhand_equipped != null && my_char.offhand_equipped.id != eam.GetItemNothing().id)
                {
                    inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.offhand_equipped.id, PlayerNew.ARMOR_OFF_HAND);
                }
            }
            else
            {
                inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_changed);

            }

            SetupFromChar(eam);

            armor_equip_window.ItemEquipped();
            quick_select.UpdateFromInventory();
        }
    }

    /**
     * Only refreshes the armor window and quick-select buttons; the actual unequip is done on the
     * player before this is called.
     */
    public void ArmorOrItemUnequip()
    {
        armor_equip_window.ItemEquipped();
        quick_select.UpdateFromInventory();
    }

    /**
     * Unequips when none of the item is left, or when a HANDS_EITHER item is down to one.
     * ArmorOoItemAlreadyEquippedSoRemove gets the remaining count and performs the removal;
     * nothing is broadcast here.
     */
    public void PossiblyRemoveEquippedItem(Items.Item_2015_30_04 item)
    {
        int num_items = my_char.items.GetTotalNumberOfItem(item.id);

        LOG.d("Checking if we have to remove armor!!!: " + item.name + ", num_items: " + num_items);

        //Check if we need to unequip item
        if (num_items == 0 || (item.hand_equipped == Items.HANDS_EITHER && num_items == 1))
        {

            Byte armor_already_equipped = my_char.ArmorOoItemAlreadyEquippedSoRemove(item, num_items);


            LOG.d("Invventory Elder scrolls: PossiblyRemoveEquippedItem: spot: " + armor_already_equipped);

            ArmorOrItemUnequip();

        }



    }


    /**
     * If the current filter would hide the item, the filter is switched to everything and the rows
     * rebuilt. Returns the list index of the first row with the item's id, or -1.
     */
    public int FindItemInScrollList(Items.Item_2015_30_04 item)
    {
        int i = 0;

        if (cat_sel != 0 && item.inven_category != cat_sel)
        {

            cat_sel = 0;
            SetupFromChar(eam);
        }

        for (i = 0; i < scroll_items.items.size(); i++)
        {
            Row row = (Row) scroll_items.items.get(i);

            if (row.item_type.id == item.id)
            {
                LOG.d("InventoryElderscrolls: FindItemInScrollList: item: " + row.item_type + ", pos: " + i + ", pos_scroll_list" + row.pos_scroll_list + ", elements size: " + scroll_items.items.size());

                return i;
            }
        }

        return -1;
    }



    /**
     * Raises the dialogs after the window so they keep drawing above it.
     */
    @Override
    public void PlaceOnTopOfSiblings()
    {
        super.PlaceOnTopOfSiblings();



        conf_dialog.PlaceOnTopOfSiblings();

        item_info.PlaceOnTopOfSiblings();

    }

    /**
     * Only the character window builds txt_gold.
     */
    public void SetGold(int gold_set)
    {
        txt_gold.SetText("" + gold_set);
    }


    /**
     * One list entry. pos_inventory is the slot in the backing array, pos_scroll_list its index in
     * the list and pos_scroll_list_dest its target while dragged, and src_inventory_type says
     * which kind of window it came from. Placeholder rows have -1 item number and count.
     */
    static public class Row	extends UIElement	
    {
        public Items.Item_2015_30_04 item_type;

        public int pos_scroll_list = -1,
                pos_scroll_list_dest = -1,
                pos_inventory = -1,
                src_inventory_type = 0;

        public short item_num     = 0, 
                item_count   = 0;


        /**
         * Width before ChangeToDragging made the row square, restored by ChangeFromDragging.
         */
        float width_not_dragging = 10;

        Text text_desc;

        public Row(float x_input, float y_input, float width_input, float height_input, int src_inventory_type)
        {
            super(x_input, y_input, width_input, height_input);

            this.src_inventory_type = src_inventory_type;
        }

        public Row(float x_input, float y_input, float width_input, float height_input, TextureRegion img, int src_inventory_type)
        {
            super(x_input,y_input, width_input, height_input, img);

            this.src_inventory_type = src_inventory_type;
        }

        /**
         * pos_scroll_list_dest starts equal to pos_scroll_list; item_num keeps its default of 0.
         */
        public Row (float x_input, float y_input, float width_input, float height_input, 
                int pos_scroll_list_input, int pos_inventory_input,
                short item_num,  short item_count,
                Text text_desc, int src_inventory_type)
        {
            super(x_input, y_input, width_input, height_input);

            this.pos_scroll_list = pos_scroll_list_input;
            this.pos_scroll_list_dest = pos_scroll_list;
            this.pos_inventory = pos_inventory_input;
            this.item_count = item_count;

            this.text_desc = text_desc;


            this.src_inventory_type = src_inventory_type;

        }


        /**
         * Placeholders are set with -1 item number and count and a null label and item type; the
         * destination index starts equal to the list index.
         */
        public void SetValues(int pos_scroll_list_input, int pos_inventory_input,
                short item_num, short item_count, Text text_desc, Items.Item_2015_30_04 item_type)
        {
            this.pos_scroll_list = pos_scroll_list_input;
            this.pos_scroll_list_dest = pos_scroll_list;
            this.pos_inventory = pos_inventory_input;
            this.item_num = item_num;
            this.item_count = item_count;
            this.text_desc = text_desc;
            this.item_type = item_type;

        }



        /**
         * Makes the row square at its height and fully transparent while it follows the finger.
         * ChangeFromDragging restores only the width, not the alpha.
         */
        public void ChangeToDragging()
        {
            this.width_not_dragging = width;
            this.width              = this.height;
            this.color.a = 0;		//invisible!
        }

        public void ChangeFromDragging()
        {
            this.width = width_not_dragging;
        }

    }

    public static class InfoDialog
    {

    }




}
