/*
 * Shows a right-edge crafting panel: a title and close button, a row of category icon buttons, a
 * list of the recipes the player can pick, a list of the ingredients for the chosen recipe with
 * how many the player owns, and a craft button at the bottom. CommonSetup builds the widgets
 * top-down, and each separator line takes its y from widgets already placed, so the order of steps
 * matters. SetupUsingAllCraftableItems rebuilds the recipe list from eam.items_array_list,
 * filtered by cat_sel and by the station in type_opened, then calls AddInItemsForRequiredList for
 * the selected recipe. Update polls the buttons each frame: category clicks go through SetCat and
 * the craft button through CraftItem, which takes ingredients out of my_char.items, adds the
 * output and notifies inventory_container. Open(type) sets the station filter, while SetVisible
 * resets it to Items.CRAFT_REQ_NOTHING.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Window placed against the right edge of the camera; children use its local coordinates with y
 * growing upward, so the craft button sits near y 0 and the header near height.
 */
public class CraftingWindowElderScrolls extends Window{
    
//UI STUFF
public static final Boolean debugging = false;
/**
 * Subtracted from a row's width to size the row's description text; row height itself comes from
 * row_height.
 */
float item_height = 50f;
/**
 * Selected category: 0 everything, 1 tools, 2 weapons, 3 armor, 4 materials; when non-zero it must
 * equal an item's inven_category for the item to be listed.
 */
public int cat_sel = 0;
/**
 * Localized labels assigned in CommonSetup; SetCat shows one of the first five in
 * txt_selected_cat.
 */
Localization.LocalizationText TXT_TOOLS, TXT_WEAPONS, TXT_ARMOR, TXT_EVERYTHING, TXT_MATERIALS, TXT_EQUIPPED;

public static class InfoDialog{
    
}

/**
 * One entry of either scroll list, holding the item type it shows and its index in that list; rows
 * are created fresh on every rebuild.
 */
public static class Row extends UIElement{
    public Items.Item_2015_30_04 item_type;
    /**
     * Index in the owning scroll list, -1 until set; the dest copy is set to the same value each
     * time.
     */
    public int pos_scroll_list=-1;
    public int pos_scroll_list_dest=-1;
    /**
     * Read by GetInventoryPosFromScrollListPos; rows built by this window use the region
     * constructor, which leaves it at -1.
     */
    public int pos_inventory=-1;
    
    /**
     * Full width saved while the row is shrunk to a square for dragging.
     */
    float width_not_dragging = 10;
                   
    Text text_desc;
    
    public Row(float x, float y, float width, float height, int pos_scroll_list, int pos_inventory, short id, short state, Text text_desc){
        super(x, y, width, height);
        this.pos_scroll_list = pos_scroll_list;
        this.pos_scroll_list_dest = pos_scroll_list;
        this.pos_inventory = pos_inventory;
        this.text_desc = text_desc;
    }
    
    /**
     * Constructor used by both list builders here; item_type stays null until SetValues runs right
     * after the row is added to its list.
     */
    public Row(float x, float y, float width, float height, TextureRegion region){
        super(x, y, width, height, region);
    }
    
    /**
     * Called with elements.size()-1 just after AddItem, so the stored index is the row's own slot
     * in the list.
     */
    public void SetValues(int pos_scroll_list, Text text_desc, Items.Item_2015_30_04 item_type){
        this.pos_scroll_list = pos_scroll_list;
        this.pos_scroll_list_dest = pos_scroll_list;
        this.text_desc = text_desc;        
        this.item_type = item_type;
    }
    
    /**
     * Shrinks the row to a square of its own height and makes its fill fully transparent;
     * ChangeFromDragging puts back only the saved width.
     */
    public void ChangeToDragging(){        
        width_not_dragging = width;
        width = height;
        color.a = 0;
    }
    
    public void ChangeFromDragging(){        
        width = width_not_dragging;        
    }

}
    /**
     * White marks the selected category button, gray the others.
     */
    public Color white = new Color(1, 1, 1, 1);
    public Color gray = new Color(0.5f, 0.5f, 0.5f, 1);
    /**
     * Left null and passed as the region of every row and of both scroll lists.
     */
    public TextureRegion tex_null=null;
    
    /**
     * Replaced in CommonSetup by a touch size based on 15% of the camera height; sets row height,
     * craft button height and list highlight height.
     */
    float row_height = 100;
    float x_parent = 0;
    float y_parent = 0;
    
    /**
     * Spacing of the category buttons as a share of window width, e.g. 0.025 × 400 = 10 units.
     */
    float padding_per_width = 0.025f;
    /**
     * Share of the free space between hr_second and the bottom separator given to the recipe list;
     * the ingredient list takes what is left below.
     */
    float top_scroll_percent = 0.6f;
    float bottom_scroll_percent = 0.3f;
    Color color_btn_enabled = new Color(0, 0.6f, 0, 1), color_btn_disabled = new Color(0.2f, 0.2f, 0.2f, 1);
    
    /**
     * Crafting station filter: a recipe whose crafting_req_tool is not CRAFT_REQ_NOTHING is listed
     * only when it equals this value.
     */
    public byte type_opened = 0;
    
    ExternalAssetManager eam;
    InventoryContainer inventory_container;
    PlayerNew my_char;
    ClientMultiplayerBase client;
    /**
     * Detail dialog for a clicked recipe, toggled in UpdateItemInfo and hidden on category change,
     * scrolling or dragging.
     */
    ItemInfoDialog item_info;
    
    ButtonNew btn_everything, btn_tools, btn_weapons, btn_armor, btn_crafting_mat, btn_craft;
    Text txt_selected_cat;
    
    /**
     * Buttons in left-to-right order; PlaceCatBtns lays each line out from its last index
     * leftward, so materials ends up rightmost.
     */
    ArrayList<ButtonNew> btns_cat;
    
    ScrollList scroll_items_craftable;//items made, not ingredients required
    /**
     * Ingredients of the recipe selected in scroll_items_craftable, rebuilt whenever the selection
     * or the inventory changes.
     */
    ScrollList scroll_items_required;
    
    /**
     * Creates no widgets; every layout and list field stays null.
     */
    public CraftingWindowElderScrolls(){
        
    }
    
    /**
     * Window is 45% of the camera width, full height, flush right; below 155 wide it is widened to
     * 155 and x is moved so its right edge still meets the camera edge, e.g. camera width 300
     * gives 135, clamped to 155 at x 145. The window is added to the stage before CommonSetup, and
     * the info dialog after it, so the dialog is a later group.
     */
    public CraftingWindowElderScrolls(TextureAtlas textureAtlas, ClientMultiplayerBase client, PlayerNew my_char, UIElement stage, CameraAdvanced cam, Game game, InventoryContainer inventory_container){
        super(cam.width - cam.width*0.45f, 0, cam.width*0.45f, cam.height, textureAtlas.findRegion("lighting"));
        this.stage = stage;
        this.cam_ui = cam;

        min_width = 155;
        if(this.width < min_width){
            this.width = min_width;
            this.x = cam.width - this.width;
        }
        
        // Provisional size; CommonSetup replaces it with the close button size before any button
        // is built.
        this.btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
        this.font = game.gh.localization.font;
        this.font_size_visible = UISolver.GetMinVisibleFontSize(font);

        stage.addGroup(this, true);
        
        this.font = game.gh.localization.font;
        this.game = game;
        this.eam = game.gh.eam;
        this.inventory_container = inventory_container;
        this.my_char = my_char;
        this.client = client;        
        
        CommonSetup(textureAtlas, cam, eam);
        
        // Needs tex_lighting, which CommonSetup assigns, so it must come after that call.
        stage.addGroup(this.item_info = new ItemInfoDialog(this.tex_lighting, this.font, game, textureAtlas), true);

        Resize();
        // Goes through the SetVisible override, so type_opened is reset and no list rebuild
        // happens while hidden.
        this.SetVisible(false);
    }
    
TextureRegion tex_lighting;
Text top_text;
UIElement hr_top;
float btn_size;
float font_size_visible;
FontRef font;

Game game;
UIElement stage;
CameraAdvanced cam_ui;
UIElement hr_second, hr_last, hr_third, hr_fourth;

/**
 * Builds the widgets in dependency order: close button and title, hr_top under them, the category
 * buttons under hr_top, hr_second under the buttons, hr_last above the craft button, the recipe
 * list between those two lines, hr_third, the "requires" label and hr_fourth under the recipe
 * list, then the ingredient list down to hr_last. Moving a step ahead of the widget it reads from
 * places widgets against stale or null positions.
 */
public void CommonSetup(TextureAtlas textureAtlas, CameraAdvanced cam, ExternalAssetManager eam){    
    // Translucent black background behind all children.
    SetColor(0, 0, 0, 0.8f);    
    
    tex_lighting = textureAtlas.findRegion("lighting");
    TextureAtlas.AtlasRegion tex_close = textureAtlas.findRegion("icon_close_white");        
    
    row_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam.height);
    
    btn_size = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);
    btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
    AddCloseBtn(this.btn_close);
    btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
    btn_close.SetDownScale(1.5f);         
        
    // Craft button spans 98% of the width and is centered, e.g. width 400 gives 392 wide at x 4,
    // raised 1% of the height off the bottom.
    float btn_craft_width = width*0.98f;
    float btn_craft_x = ((width - btn_craft_width)*0.5f);
    float btn_craft_y = height*0.01f;
    
    add(this.btn_craft = new ButtonNew(btn_craft_x, btn_craft_y, btn_craft_width, row_height, tex_lighting));
    btn_craft.SetDownScale(1.05f);
    btn_craft.color = new Color(0,0.6f,0,1);
    btn_craft.SetVisible(false);
    
    // Label size is 0.3 of the base font size with a floor of 0.25, and the text is drawn at twice
    // that.
    float font_size_craft = 0.3f*Game.font_size_base;
    if(font_size_craft<0.25f)font_size_craft = 0.25f;
    
    btn_craft.textfield = new Text(game.gh.strings.craft.loc, 0, btn_craft.height*0.25f, btn_craft.width, 0.01f, Align.center, font_size_craft*2f, font);
        
    top_text = new Text(game.gh.strings.crafting.loc, 0, 0, this.width, 0, Align.left, Game.font_size_base*0.35f, game.gh.localization.font);
    add(top_text);
    top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, 0);
    top_text.ignore_only_children = true;    
    top_text.SetForLangChange(this.width*0.8f, 0.45f*btn_size, btn_size*0.75f, false);
    // Title shares the close button's y so both sit on the same header line.
    top_text.y = btn_close.y;    
    LOG.d("INventoryElderScrolls: CommonSetup: setup close button with size: " + this.btn_size + ", actual width/ height: " + this.btn_close.width + ", " + this.btn_close.height);

    TextureAtlas.AtlasRegion tex_separator = textureAtlas.findRegion("separator_inventory");
    hr_top = new UIElement(0, 0, this.width, tex_separator.getRegionHeight(), tex_separator);
    add(hr_top);    
    // hr_top is placed 20% of the close button's height below the button's y, both as an anchor
    // fraction from the top and as an absolute y.
    hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, ((this.height - (btn_close.y - btn_close.height*0.2f))/this.height), 0.9f, 0.005f);    
    hr_top.ignore_self_down = true;
    hr_top.y = btn_close.y - btn_close.height*0.2f;
    
    float row_height_with_padding_btns_cat = UISolver.GetMinComfortableTouchableSize(0.05f, cam.height);
    float start_y_btns_cat = height;

    // Gap between neighbouring category buttons, used only by the SetAnchorX calls below.
    float row_spacing_between = UISolver.MakeNoBiggerThanMaxScreenSize(0.025f, cam.height, row_height_with_padding_btns_cat*0.3f);//keep some space between the buttons
    
    TXT_EVERYTHING = game.gh.strings.everything.loc;
    TXT_TOOLS = game.gh.strings.tools.loc;
    TXT_WEAPONS = game.gh.strings.weapons.loc;
    TXT_ARMOR = game.gh.strings.armor.loc;
    TXT_MATERIALS = game.gh.strings.material.loc;
    TXT_EQUIPPED = game.gh.strings.equipped.loc;
    // Category label takes 55% of the width; its right edge limits how much room PlaceCatBtns has
    // for buttons on the same line.
    txt_selected_cat = new Text(TXT_EVERYTHING, 0, 0, this.width*0.55f, btn_size*0.75f, Align.left, font_size_visible, game.gh.localization.font);
    add(txt_selected_cat);
    txt_selected_cat.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, 0);    
    txt_selected_cat.ignore_only_children = true;
    txt_selected_cat.SetForLangChange(this.width*0.8f, btn_size*0.65f, 0.0f, false);
    
    btns_cat = new ArrayList<ButtonNew>();

    //btn mat
    float y_cat = (height - hr_top.y)/height;
    TextureAtlas.AtlasRegion icon_mat_tex = textureAtlas.findRegion("icon_crafting");
    this.btn_crafting_mat = new ButtonNew(0, 0, btn_size, btn_size, icon_mat_tex);
    btn_crafting_mat.ForceAspectRatioKeepHeight();
    btn_crafting_mat.SetDownScale(1.5f);
    btn_crafting_mat.SetColor(gray);
    add(btn_crafting_mat);    
    btn_crafting_mat.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, y_cat);//x offset doesn't matter, will be fixed by others to the left
        
    //btn armor
    TextureAtlas.AtlasRegion icon_armor_tex = textureAtlas.findRegion("icon_block");
    this.btn_armor = new ButtonNew(0, 0, btn_size, btn_size, icon_armor_tex);
    btn_armor.ForceAspectRatioKeepHeight();
    btn_armor.SetDownScale(1.5f);
    btn_armor.SetColor(gray);
    add(btn_armor);
    btn_armor.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.125f, y_cat);//x offset doesn't matter, will be fixed by others to the left
    // Right anchor set so this button's right edge lies one spacing gap left of the button added
    // before it; PlaceCatBtns later sets x and y directly.
    btn_armor.SetAnchorX((this.width - (btn_crafting_mat.x - row_spacing_between))/this.width); //align to btn to the left
    
    //btn weapon
    TextureAtlas.AtlasRegion icon_attack_tex = textureAtlas.findRegion("icon_attack_light");
    this.btn_weapons = new ButtonNew(0, 0, btn_size, btn_size, icon_attack_tex);
    btn_weapons.ForceAspectRatioKeepHeight();
    btn_weapons.SetDownScale(1.5f);
    btn_weapons.SetColor(gray);
    add(btn_weapons);
    btn_weapons.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.225f, y_cat);//x offset doesn't matter, will be fixed by others to the left
    btn_weapons.SetAnchorX((this.width - (btn_armor.x - row_spacing_between))/this.width); //align to btn to the left
    
    //btn tools    
    TextureAtlas.AtlasRegion icon_tools_tex = textureAtlas.findRegion("icon_tools");
    this.btn_tools = new ButtonNew(0, 0, btn_size, btn_size, icon_tools_tex);
    btn_tools.ForceAspectRatioKeepHeight();
    btn_tools.SetDownScale(1.5f);
    btn_tools.SetColor(gray);
    add(btn_tools);
    btn_tools.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.3f, y_cat);//x offset doesn't matter, will be fixed by others to the left
    btn_tools.SetAnchorX((this.width - (btn_weapons.x - row_spacing_between))/this.width); //align to btn to the left
        
    //btn everything    
    TextureAtlas.AtlasRegion icon_everything_tex = textureAtlas.findRegion("icon_everything");
    this.btn_everything = new ButtonNew(0, 0, btn_size, btn_size, icon_everything_tex);    
    btn_everything.ForceAspectRatioKeepHeight();
    btn_everything.SetDownScale(1.5f);
    btn_everything.SetColor(white);
    add(btn_everything);
    
    btn_everything.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.425f, y_cat);//x offset doesn't matter, will be fixed by others to the left
    btn_everything.SetAnchorX((this.width - (btn_tools.x - row_spacing_between))/this.width); //align to btn to the left
    
    // List order is what PlaceCatBtns wraps and aligns; changing it changes which buttons move to
    // a lower line.
    btns_cat.add(btn_everything);
    btns_cat.add(btn_tools);
    btns_cat.add(btn_weapons);
    btns_cat.add(btn_armor);
    btns_cat.add(btn_crafting_mat);
    
    //need to wrap btns different number of times depending on text size/ language!
    PlaceCatBtns();
    
    //horizontal line!
    hr_second = new UIElement((this.width*0.5f - this.width*0.9f*0.5f), 0, this.width*0.9f, this.height*0.005f, tex_separator);
    add(hr_second);    
    hr_second.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, ((this.height - btn_everything.y)/this.height), 0.9f, 0.005f);    
    // hr_second goes 1.5 line heights below the last button in btns_cat, which always lands on the
    // lowest line, so it clears every wrapped line.
    hr_second.y = btns_cat.get(btns_cat.size()-1).y - hr_second.height*1.5f;
    
    //horizontal line!
    float hr_width = this.height*0.005f;
    float hr_x = (this.width*0.5f - this.width*0.9f*0.5f);
    // hr_last sits above the craft button, separated from it by a gap equal to the line's own
    // thickness.
    float hr_y = btn_craft.y + btn_craft.height + hr_width;
    hr_last = new UIElement(hr_x, hr_y, this.width*0.9f,  hr_width, tex_separator);
    add(hr_last);
        
    float scroll_list_margin = 10;
    
    // Needs hr_second and hr_last already placed, since the list bounds come from them.
    CreateScrollListItems(textureAtlas, stage, cam, this.hr_second.y, scroll_list_margin);
    
    float hr_third_width = this.height*0.005f;
    float hr_third_x = (this.width*0.5f - this.width*0.9f*0.5f);
    // hr_third sits just under the bottom of the recipe list, which CreateScrollListItems has
    // already resized.
    float hr_third_y = scroll_items_craftable.y - this.height*0.005f;
    hr_third = new UIElement(hr_third_x, hr_third_y, this.width*0.9f,  hr_third_width, tex_separator);
    add(hr_third);
    // Font scale is set first so getLineHeight below reflects the visible size used by the label.
    font.setScale(font_size_visible);      
                                  
    // "Requires" label placed one line height plus 1.5 line thicknesses below hr_third.
    Text items_required_text = new Text(game.gh.strings.requires.loc, this.width*0.025f, hr_third.y - font.getLineHeight() - hr_third.height*1.5f, this.width*0.55f, btn_size*0.75f, Align.left, font_size_visible, game.gh.localization.font);
    add(items_required_text);        
    items_required_text.ignore_only_children = true;
    items_required_text.SetForLangChange(this.width*0.8f, btn_size*0.65f, 0.0f, false);
    
    float fourth_width = this.height*0.005f;
    float fourth_x = (this.width*0.5f - this.width*0.9f*0.5f);
    float fourth_y = items_required_text.y - this.height*0.01f;
    hr_fourth = new UIElement(fourth_x, fourth_y, this.width*0.9f,  fourth_width, tex_separator);
    add(hr_fourth);
        
    // Reads hr_fourth, so it must follow the line's creation.
    CreateScrollListRequired(textureAtlas, stage, cam, hr_third.y, scroll_list_margin);
    
    // Fills both lists and shows or hides the craft button.
    SetupUsingAllCraftableItems(eam);
    
    Resize();
}

@Override
public void Resize(){
    top_text.y = btn_close.y;
    hr_top.y = btn_close.y - btn_close.height*0.2f;
    
    txt_selected_cat.y = hr_top.y - txt_selected_cat.height*1.5f;
    PlaceCatBtns();
}


/**
 * First pass measures lines left to right: a button that would push the running width past
 * available_width starts a new line, and the index before it is recorded as the end of the
 * previous line. Second pass places each line right-aligned at width - padding, walking leftward
 * with one padding between buttons. Example: width 400, padding 10, label at x 10 and 220 wide
 * gives available 150; with 40-wide buttons the running widths are 40, 90, 140, then 190 > 150, so
 * index 2 ends line one and armor and materials go on line two.
 */
public void PlaceCatBtns(){
    
    float padding = padding_per_width*width;
    float padding_half = padding*0.5f;
    
    // y is a bottom edge, so the first line sits half a padding plus one button height below
    // hr_top.
    float y_start =  hr_top.y - padding_half - btns_cat.get(0).height;
    
    float x_start = width - padding;
    
    float available_width = width - ((txt_selected_cat.x + txt_selected_cat.width + padding) + padding);
    float x_current = 0;
    float x_next = 0;
    float dist_from_prev = padding;
    
    ArrayList<Integer> indexes = new ArrayList<Integer>();
    ButtonNew btn;
    
    for(int a=0; a<btns_cat.size(); a++){
        btn = btns_cat.get(a);        
        
        x_next = x_current + dist_from_prev + btn.width;        
        
        if(x_next > available_width){
            indexes.add(a-1);           
            x_current = btn.width;            
        }else{
            // The first button on a line adds only its width; each later one adds a padding gap as
            // well.
            x_current += (x_current == 0)?(btn.width):(btn.width + dist_from_prev);//padding only added each time going forward...first btn doesn't need to have this, etc
        }
    }

    // No break recorded: every button fits on one line at y_start.
    if(indexes.size() == 0){
        ButtonNew bn;
        for(int a=btns_cat.size()-1; a>-1; a--){
            bn = btns_cat.get(a);
            if(a == btns_cat.size()-1){
                bn.x = x_start - bn.width;
            }else{
                bn.x = btns_cat.get(a+1).x - padding - bn.width;                            
            }
            bn.y = y_start;                
        }
    }else{// there are btns to put on a different line!       
        // Line count is the number of recorded breaks plus one; line z is lowered by z times half
        // a padding plus the first button's height.
        for(int z=0; z<indexes.size() + 1; z++){
            
            if(z==0){
                ButtonNew bn;

                // First line runs from index 0 to the first recorded break.
                for(int a=indexes.get(z); a>-1; a--){
                    bn = btns_cat.get(a);
                    bn.y = y_start;

                    if(a == indexes.get(z)){
                        bn.x = x_start - bn.width;
                    }else{
                        bn.x = btns_cat.get(a+1).x - bn.width - padding;
                    }
                }
            }else if(z == indexes.size()){//last row
                ButtonNew bn;
                
                for(int a=btns_cat.size()-1; a>indexes.get(z-1); a--){
                    bn = btns_cat.get(a);
                    bn.y = y_start - (padding_half + btns_cat.get(0).height)*z;

                    if(a == btns_cat.size()-1){
                        bn.x = x_start - bn.width;
                    }else{
                        bn.x = btns_cat.get(a+1).x - bn.width - padding;
                    }
                }
            }else{                
                ButtonNew bn;
                
                // Middle lines run from just after the previous break up to this line's break.
                for(int a=indexes.get(z); a>indexes.get(z-1); a--){
                    bn = btns_cat.get(a);
                    bn.y = y_start - (padding_half + btns_cat.get(0).height)*z;

                    if(a == indexes.get(z)){
                        bn.x = x_start - bn.width;
                    }else{
                        bn.x = btns_cat.get(a+1).x - bn.width - padding;
                    }
                }
            }
        }
    }
    
}

/**
 * Starts with bounds from the top of hr_last up to hr_second, then trims: the bottom limit is
 * hr_last's top plus 10% of its thickness, the list takes top_scroll_percent of the space above
 * that, and its top is pinned to hr_second. Example: hr_second.y 600, hr_last.y 100, thickness 4
 * gives limit 104.4, height 495.6 × 0.6 = 297.36 and y 302.64.
 */
public void CreateScrollListItems(TextureAtlas textureAtlas, UIElement stage, CameraAdvanced cam, float rect_y_start, float padding_x){
    float y_start = hr_second.y;
    float y_end = hr_last.y + hr_last.height;
    
    if(debugging) tex_null = tex_null;
    
    this.scroll_items_craftable = new ScrollList(padding_x, y_end, width - padding_x*2, y_start - y_end, tex_null);
    this.scroll_items_craftable.name = "Scroll Items";
    this.scroll_items_craftable.color = new Color(0.8f, 0, 0, 0.5f);
    
    scroll_items_craftable.tex_highlight = textureAtlas.findRegion("highlight_inven_item");
    scroll_items_craftable.highlight_color = new Color(0.2f,0.6f,0.2f,1);
    scroll_items_craftable.SetHighLightDims(scroll_items_craftable.width, row_height);
    scroll_items_craftable.highlight_offset = new Vector2(0,0);
    scroll_items_craftable.padding = 0;

    // Scroll bar thumb is 5% of the list width and 10% of its initial height.
    scroll_items_craftable.SetScrollBar(tex_lighting, scroll_items_craftable.width*0.05f, scroll_items_craftable.height*0.1f, new Color(0.7f,0.7f,0.7f,1));
    scroll_items_craftable.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_last.y + hr_last.height)/height, 0.95f, (hr_second.y - (hr_last.y + hr_last.height))/height);
    add(this.scroll_items_craftable);
    float min_craftable_height = (hr_last.y + hr_last.height*1.1f);//1.1x padding at bottom
    scroll_items_craftable.height = (hr_second.y - min_craftable_height)*top_scroll_percent;
    scroll_items_craftable.y = hr_second.y - scroll_items_craftable.height;
}

/**
 * Starts with the same bounds as the recipe list, then is stretched from hr_fourth down to
 * hr_last's top plus 10% of its thickness, filling the space under the "requires" label.
 */
public void CreateScrollListRequired(TextureAtlas textureAtlas, UIElement stage, CameraAdvanced cam, float rect_y_start, float padding_x){
    float y_start = hr_second.y;
    float y_end = hr_last.y + hr_last.height;
    
    if(debugging) tex_null = tex_null;
    
    this.scroll_items_required = new ScrollList(padding_x, y_end, width - padding_x*2, y_start - y_end, tex_null);
    this.scroll_items_required.name = "Scroll Items";
    this.scroll_items_required.color = new Color(0.8f, 0, 0, 0.5f);
    
    scroll_items_required.tex_highlight = textureAtlas.findRegion("highlight_inven_item");
    scroll_items_required.highlight_color = new Color(0.2f,0.6f,0.2f,1);
    scroll_items_required.SetHighLightDims(scroll_items_required.width, row_height);
    scroll_items_required.highlight_offset = new Vector2(0,0);
    scroll_items_required.padding = 0;

    // Thumb is half of the initial height, before the list is resized below.
    scroll_items_required.SetScrollBar(tex_lighting, scroll_items_required.width*0.05f, scroll_items_required.height*0.5f, new Color(0.7f,0.7f,0.7f,1));
    scroll_items_required.SetAnchor(Anchor.CENTER, Anchor.BOTTOM, 0, (hr_last.y + hr_last.height)/height, 0.95f, (hr_second.y - (hr_last.y + hr_last.height))/height);
    add(this.scroll_items_required);
    //re-adjust height and y pos
    float min_craftable_height = (hr_last.y + hr_last.height*1.1f);//1.1x padding at bottom
    scroll_items_required.height = hr_fourth.y - min_craftable_height;
    scroll_items_required.y = hr_fourth.y - scroll_items_required.height;
}

/**
 * Rebuilds the recipe list: saves selection and scroll offset, clears the list, compresses the
 * inventory so counts are merged, and builds rows with the window scale reset to default,
 * restoring it afterwards. An item is skipped when it is the "nothing" item, has no
 * crafting_items_req, fails the cat_sel filter, or needs a station other than type_opened. Ends by
 * restoring offset and selection, updating the craft button and rebuilding the ingredient list.
 */
public void SetupUsingAllCraftableItems(ExternalAssetManager eam){
    this.disabled = false;
    float font_size = 0.3f*Game.font_size_base;
    if(font_size<0.25f)font_size = 0.25f;
    
    int selected = scroll_items_craftable.selected;
    float scroll_offset = scroll_items_craftable.GetScrollOffset();
    
    this.scroll_items_craftable.Reset();
    this.scroll_items_craftable.disabled = false;
    
    // Done before the loop so GetTotalNumberOfItem sees merged stacks.
    my_char.items.CompressItems();
 
    Row row;
    
    float scale_x = this.GetScaleX();
    float scale_y = this.GetScaleY();
    
    // Rows are sized while the window is at default scale; SetScale below puts the saved scale
    // back.
    this.ResetScale();
    
    for(int a=0; a<eam.items_array_list.size(); a++){
        Items.Item_2015_30_04 item = eam.items_array_list.get(a);
        
        if(item.id == eam.GetItemNothing().id) continue;
        
        if(item.crafting_items_req == null || 
                (cat_sel != 0 && item.inven_category != cat_sel) ||
                (item.crafting_req_tool.byteValue() != Items.CRAFT_REQ_NOTHING && item.crafting_req_tool.byteValue() != type_opened)) continue;
                    
        row = new Row(0, 0, this.scroll_items_craftable.width - this.scroll_items_craftable.scroll_bar.width, this.row_height, tex_null);        
        // a is the index in the full item list, not in the filtered list, and also decides the
        // purple/blue alternation, so neighbouring rows can share a colour.
        row.id_int_rects = a;
        row.color = new Color(0, 0, 0.8f, 0.5f);//these are actually the background rects
        if(a%2==0)row.color = new Color(0.4f, 0, 0.4f, 0.5f);//purple
        row.SetAnchor(Anchor.NONE, Anchor.NONE, 0,0);
        UIElement icon;
        // Icon source by priority: the inventory image, else the Spine skeleton (female variant
        // when GetSex() is 1), else the first of images_m.
        if(item.image_inventory != null){ 
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, item.image_inventory);
        }else if(item.skeleton_m != null){
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, (TextureRegion)null);
            if(my_char != null && my_char.GetSex() == 1){
                LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
                icon.SetupSpineItem(item.skeleton_f, item.slot_f);                
            }else{
                icon.SetupSpineItem(item.skeleton_m, item.slot_m);
            }
        }else{
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, item.images_m[0]);//just take the img from our array
        }

        icon.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, icon.width/row.width, icon.height/row.height, true);
        // Scales both sides by the same factor so the width equals the row height, e.g. 150 wide
        // and 90 high on a 100 row becomes 100 by 60.
        if(icon.width>row.height){//too wide
            float perc_dim = row.height/icon.width;//how much to scale dims, width and height by
            icon.width *= perc_dim;
            icon.height *= perc_dim;
            icon.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, icon.width/row.width, icon.height/row.height, true);
        }
        
        if(item.color != null) icon.color = item.color;
        row.add(icon);
        
        String inven_text = "";
        if(my_char != null){
            if(my_char.ArmorOrItemIsEquipped(item)){
                inven_text = TXT_EQUIPPED.GetText();
            }else{
                inven_text = "";
            }
        }
        
        // Counted from my_char.items; the label reads "name xN (owned)", e.g. x4 (2) for a recipe
        // making four when two are owned.
        int total_num_of_item = my_char.items.GetTotalNumberOfItem(item.id);
        font.setScale(font_size);
        // Text starts row_height in, leaving a square for the icon, and is centered vertically by
        // half the cap height.
        Text text_item_desc = new Text((item.name_localized.GetText() + " x" + item.crafting_num_makes + " (" + total_num_of_item + ")"), row_height, row_height*0.5f - font.getCapHeight()*0.5f, row.width - item_height, row.height, Align.left, font_size, font);
        text_item_desc.SetForLangChange(text_item_desc.width, row.height*0.25f, row.height, false);
        row.ignore_only_children = true;
        row.add(text_item_desc);
        scroll_items_craftable.AddItem(row);
        row.SetValues(this.scroll_items_craftable.elements.size()-1, text_item_desc, item);
    }
    this.SetScale(scale_x, scale_y);
    // Restores the offset saved before Reset; SetCat zeroes the offset beforehand so a category
    // change starts at the top.
    scroll_items_craftable.SetScrollOffset(scroll_offset);
    if(selected < 0) selected = 0;
    // A saved index past the new end is not selected here; AddInItemsForRequiredList then resets
    // the selection to 0.
    if(selected < scroll_items_craftable.items.size()) scroll_items_craftable.SelectItem(selected);
    this.ShowCraftButton();
    
    AddInItemsForRequiredList(eam);
}

/**
 * Clears the ingredient list and returns with it empty when no recipe is listed. Otherwise forces
 * the recipe selection into range, then adds one row per entry of the selected recipe's
 * crafting_items_req, using the count at the same index of crafting_num_req.
 */
public void AddInItemsForRequiredList(ExternalAssetManager eam){
    this.disabled = false;
    //clear all items from scroll list for required items
    scroll_items_required.Reset();
    if(scroll_items_craftable.items.size() == 0) return;
    
    float font_size = 0.3f*Game.font_size_base;
    if(font_size<0.25f)font_size = 0.25f;
    
    Row row;
    
    float scale_x = this.GetScaleX();
    float scale_y = this.GetScaleY();
    
    this.ResetScale();
    
    //keep the selection inside the list
    if(scroll_items_craftable.selected > scroll_items_craftable.items.size()-1){
        scroll_items_craftable.selected = 0;
        scroll_items_craftable.SelectItem(scroll_items_craftable.selected);
    }else if(scroll_items_craftable.selected == -1){
        scroll_items_craftable.selected = 0;
        scroll_items_craftable.SelectItem(scroll_items_craftable.selected);
    }
    
    int selected = scroll_items_craftable.selected;
    int len = scroll_items_craftable.items.size();
    Items.Item_2015_30_04 selected_item_type;
    
    try{
        selected_item_type = ((Row)scroll_items_craftable.items.get(selected)).item_type;
    }catch (ArrayIndexOutOfBoundsException e){
        Game.ainterface.SendCrashReport(e, "selected_item_" + selected + "_items_length_" + len + "_", false);
        scroll_items_craftable.selected = 0;
        selected_item_type = ((Row)scroll_items_craftable.items.get(0)).item_type;
    }
    
    Items.Item_2015_30_04 item;
    
    for(int a=0; a<selected_item_type.crafting_items_req.length; a++){        
        item = selected_item_type.crafting_items_req[a];
        LOG.d("CraftingWidow: AddInItemsForRequiredList: (" + a + "): " + item);
        LOG.d("CraftingWidow: AddInItemsForRequiredList: (" + a + "): " + item.name);
        // "Nothing" entries in the recipe take no row.
        if(item.id == eam.GetItemNothing().id) continue;
                    
        row = new Row(0, 0, this.scroll_items_craftable.width - this.scroll_items_craftable.scroll_bar.width, this.row_height, tex_null);        
        row.id_int_rects = a;
        row.color = new Color(0, 0, 0.8f, 0.5f);//these are actually the background rects
        if(a%2==0)row.color = new Color(0.4f, 0, 0.4f, 0.5f);//purple
        row.SetAnchor(Anchor.NONE, Anchor.NONE, 0,0);
        UIElement icon;
        if(item.image_inventory != null){ 
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, item.image_inventory);
        }else if(item.skeleton_m != null){
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, (TextureRegion)null);
            if(my_char != null && my_char.GetSex() == 1){
                LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
                icon.SetupSpineItem(item.skeleton_f, item.slot_f);                
            }else{
                icon.SetupSpineItem(item.skeleton_m, item.slot_m);
            }
        }else{
            icon = new UIElement(0, 0, row.height*0.9f, row.height*0.9f, item.images_m[0]);//just take the img from our array
        }

        icon.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, icon.width/row.width, icon.height/row.height, true);
        if(icon.width>row.height){//too wide
            float perc_dim = row.height/icon.width;//how much to scale dims, width and height by
            icon.width *= perc_dim;
            icon.height *= perc_dim;
            icon.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, icon.width/row.width, icon.height/row.height, true);
        }
        
        if(item.color != null) icon.color = item.color;
        row.add(icon);
        
        String inven_text = "";
        if(my_char != null){
            if(my_char.ArmorOrItemIsEquipped(item)){
                inven_text = TXT_EQUIPPED.GetText();
            }else{
                inven_text = "";
            }
        }
        
        String item_text;
        int total_num_of_item = my_char.items.GetTotalNumberOfItem(item.id);
        // For generic-wood recipes the cherry entry stands for any wood and is labelled that way;
        // the owned figure here is the cherry count alone, while CanCraft adds cherry, poplar and
        // walnut.
        if(selected_item_type.uses_generic_wood && item.id == eam.GetItemWoodCherry().id){
            item_text = game.gh.strings.any_wood.loc + " x" + selected_item_type.crafting_num_req[a] + " (" + total_num_of_item + ")";
        }else{
            item_text = item.name_localized.GetText() + " x" + selected_item_type.crafting_num_req[a] + " (" + total_num_of_item + ")";
        }
        
        font.setScale(font_size);

        Text text_item_desc = new Text(item_text, row_height, row_height*0.5f - font.getCapHeight()*0.5f, row.width - item_height, row.height, Align.left, font_size, font);
        text_item_desc.SetForLangChange(text_item_desc.width, row.height*0.25f, row.height, false);
        row.ignore_only_children = true;
        row.add(text_item_desc);
        scroll_items_required.AddItem(row);
        // Index comes from scroll_items_required, the list this row was just added to.
        row.SetValues(this.scroll_items_required.elements.size()-1, text_item_desc, item);
    }
    this.SetScale(scale_x, scale_y);
    LOG.d("scroll_items_required items length: " + scroll_items_required.items.size());
}

@Override
public void Update(KeyboardAdvanced keys, CameraAdvanced cam, float delta_time, float x_offset, float y_offset){    
    try{
        super.Update(keys, cam, delta_time, x_offset, y_offset);
    }catch (ArrayIndexOutOfBoundsException e){
        Game.ainterface.SendCrashReport(e, "");
        throw e;
    }
        
    this.x_parent = x_offset;
    this.y_parent = y_offset;
             
    if(btn_everything.Clicked()){
        SetCat(0);
    }else if(btn_tools.Clicked()){
        SetCat(1);
    }else if(btn_weapons.Clicked()){
        SetCat(2);
    }else if(btn_armor.Clicked()){
        SetCat(3);
    }else if(btn_crafting_mat.Clicked()){
        SetCat(4);
    }else if(btn_craft.Clicked()){
        CraftItem();
    }

    // While a category button is held, the recipe list's drag is cancelled so the press does not
    // also drag a row.
    if(btn_everything.down || btn_tools.down || btn_weapons.down || btn_armor.down || btn_crafting_mat.down){
        this.scroll_items_craftable.dragging_item = -1;
    }
    
    UpdateItemInfo();
}

/**
 * On a recipe click, clicking the recipe already shown closes the info dialog, and any other
 * recipe opens it for that row; either way the ingredient list and craft button follow the new
 * selection. The dialog is hidden when a list drag starts or the window scrolls or drags.
 */
public void UpdateItemInfo(){
    if(this.scroll_items_craftable.item_clicked && scroll_items_craftable.selected != -1){
        LOG.d("Item clicked: " + scroll_items_craftable.selected);
        Row row = (Row)scroll_items_craftable.elements.get(this.scroll_items_craftable.selected);
        if(this.item_info.item_opened != null && this.item_info.item_opened.id == row.item_type.id){//check if same item, don't re-open (just close)
            this.item_info.visible = false;
            this.item_info.item_opened = null;                
        }else{
            item_info.visible = true;
            item_info.Open(row.item_type, this, row, scroll_items_craftable.y, cam_ui, my_char);      
        }

        AddInItemsForRequiredList(eam);
        ShowCraftButton();
    }
    
    if(scroll_items_craftable.item_drag_y_start != -1){
        this.item_info.visible = false;
    }
    
    if(scrolling || (dragging)){
        this.item_info.visible = false;
        this.item_info.item_opened = null;
    }
}


/**
 * Craft button is shown only while a recipe is selected, green and enabled when CanCraft passes,
 * gray and disabled otherwise.
 */
public void ShowCraftButton(){
    if(scroll_items_craftable.selected != -1){
        this.btn_craft.SetVisible(true);
        if(CanCraft()){
            btn_craft.color = this.color_btn_enabled;
            btn_craft.disabled = false;
        }else{
            btn_craft.color = this.color_btn_disabled;        
            btn_craft.disabled = true;
        }
    }else if(scroll_items_craftable.items.size() == 0){
        btn_craft.SetVisible(false);
    }else{
        btn_craft.SetVisible(false);
    }
}

/**
 * Requires a valid selected index. Each ingredient's owned count must reach its required count;
 * for a generic-wood recipe the cherry entry counts cherry, poplar and walnut together, e.g. need
 * 5 with 2 cherry, 1 poplar and 3 walnut gives 6, which passes.
 */
public Boolean CanCraft(){    
    Items.Item_2015_30_04 selected_item_type = ((Row)scroll_items_craftable.items.get(scroll_items_craftable.selected)).item_type;
                    
    Items.Item_2015_30_04 item_wood_cherry = eam.GetItemWoodCherry();
    Items.Item_2015_30_04 item_wood_poplar = eam.GetItemWoodPoplar();
    Items.Item_2015_30_04 item_wood_walnut = eam.GetItemWoodWalnut();
    
    int num_owned;

    for(int a=0; a<selected_item_type.crafting_items_req.length; a++){
        if(selected_item_type.uses_generic_wood && selected_item_type.crafting_items_req[a].id == item_wood_cherry.id){                        
            num_owned = my_char.GetTotalNumberOfItem(item_wood_cherry.id) + my_char.GetTotalNumberOfItem(item_wood_poplar.id) + my_char.GetTotalNumberOfItem(item_wood_walnut.id);                        
        }else{
            num_owned = my_char.GetTotalNumberOfItem(selected_item_type.crafting_items_req[a].id);
        }
                        
        if(num_owned < selected_item_type.crafting_num_req[a]){
            return false;
        }
    }
    
    return true;
}

/**
 * Rechecks CanCraft, removes each ingredient, adds crafting_num_makes of the recipe's item, then
 * tells inventory_container that the inventory changed.
 */
void CraftItem(){
    if(!CanCraft()) return;
    
    Items.Item_2015_30_04 selected_item_type = ((Row)scroll_items_craftable.items.get(scroll_items_craftable.selected)).item_type;
    Items.Item_2015_30_04 item_wood_cherry = eam.GetItemWoodCherry();
    Items.Item_2015_30_04 item_wood_poplar = eam.GetItemWoodPoplar();
    Items.Item_2015_30_04 item_wood_walnut = eam.GetItemWoodWalnut();
    
    int num_owned;
    int num_req;
    
    for(int a=0; a<selected_item_type.crafting_items_req.length; a++){
            
        // Generic wood is taken cherry first, then poplar, then walnut; e.g. need 5 with 2 cherry
        // and 1 poplar removes 2 cherry, 1 poplar and then the remaining 2 from walnut, which
        // CanCraft has already shown to be enough.
        if(selected_item_type.uses_generic_wood && selected_item_type.crafting_items_req[a].id == item_wood_cherry.id){                        
            num_req = selected_item_type.crafting_num_req[a];
            num_owned = my_char.GetTotalNumberOfItem(item_wood_cherry.id);
            if(num_owned >= num_req){//plenty of cherry, just remove from this!
                LOG.d("CraftingWindow: CraftItem: removing number of items: " + num_req + ", number required: " + selected_item_type.crafting_num_req[a] + ", num in inventory: " + num_owned);
                my_char.items.RemoveNumberOfItem(item_wood_cherry.id, num_req);
                LOG.d("CraftingWindow: CraftItem: removing number of items: " + num_req + ", number required: " + selected_item_type.crafting_num_req[a] + ", num in inventory2: " + my_char.GetTotalNumberOfItem(item_wood_cherry.id));
                LOG.d("CraftingWindow: CraftItem:total num removed111: " + selected_item_type.crafting_num_req[a] + ", still in inventory:  " + my_char.GetTotalNumberOfItem(selected_item_type.crafting_items_req[a].id));
            }else{//we use more than cherry!        
                LOG.d("CraftingWindow: CraftItem: removing MORE of items: " + num_req + ", number required: " + selected_item_type.crafting_num_req[a]);
                my_char.items.RemoveNumberOfItem(item_wood_cherry.id, num_owned);
                num_req -= num_owned;
                
                num_owned = my_char.GetTotalNumberOfItem(item_wood_poplar.id);
                if(num_owned >= num_req){//plenty of poplar
                    my_char.items.RemoveNumberOfItem(item_wood_poplar.id, num_req);                
                }else{//we have some poplar, but not quite enough!
                    my_char.items.RemoveNumberOfItem(item_wood_poplar.id, num_owned);
                    num_req -= num_owned;
                    my_char.items.RemoveNumberOfItem(item_wood_walnut.id, num_req);
                }
            }
        }else{//only need X of item, remove it!
            LOG.d("CraftingWindow: CraftItem: removing items of items: , number required: " + selected_item_type.crafting_num_req[a]);
            my_char.items.RemoveNumberOfItem(selected_item_type.crafting_items_req[a].id, selected_item_type.crafting_num_req[a]);            
        }
        LOG.d("CraftingWindow: CraftItem:total num removed: " + selected_item_type.crafting_num_req[a] + ", still in inventory:  " + my_char.GetTotalNumberOfItem(selected_item_type.crafting_items_req[a].id));
    }

    my_char.items.AddItem(selected_item_type.id,  (short)selected_item_type.crafting_num_makes);

    inventory_container.InventoryChanged();
}

/**
 * Rebuilds both lists so counts and craftability match the current inventory.
 */
public void InventoryChanged(){
    SetupUsingAllCraftableItems(eam);
    AddInItemsForRequiredList(eam);
}

/**
 * Same category does nothing. Otherwise the info dialog is hidden, all buttons are grayed, and the
 * chosen one is whitened with its label; a value outside 0-4 leaves every button gray and the
 * label unchanged. The scroll offset is zeroed before the rebuild, which restores the saved
 * offset.
 */
public void SetCat(int new_cat){
    if(new_cat == this.cat_sel) return;

    cat_sel = new_cat;
    item_info.SetVisible(false);
    
    btn_everything.SetColor(gray);
    btn_tools.SetColor(gray);
    btn_weapons.SetColor(gray);
    btn_armor.SetColor(gray);
    btn_crafting_mat.SetColor(gray);
        
    if(cat_sel == 0){
        btn_everything.SetColor(white);
        txt_selected_cat.SetText(TXT_EVERYTHING);
    }else if(cat_sel == 1){                
        btn_tools.SetColor(white);
        txt_selected_cat.SetText(TXT_TOOLS);
    }else if(cat_sel == 2){                
        btn_weapons.SetColor(white);
        txt_selected_cat.SetText(TXT_WEAPONS);
    }else if(cat_sel == 3){
        btn_armor.SetColor(white);
        txt_selected_cat.SetText(TXT_ARMOR);
    }else if(cat_sel == 4){
        btn_crafting_mat.SetColor(white);
        txt_selected_cat.SetText(TXT_MATERIALS);
    }

    scroll_items_craftable.SetScrollOffset(0);
    SetupUsingAllCraftableItems(eam);
}

/**
 * Returns pos_inventory + 1 of the row before the given position, or 0 for position 0 or below;
 * e.g. position 3 reads row 2. Rows built by this window hold -1 there, giving 0.
 */
public int GetInventoryPosFromScrollListPos(int pos_scroll_list){
    if((pos_scroll_list-1) > -1){
        return (((Row)this.scroll_items_craftable.elements.get(pos_scroll_list-1)).pos_inventory + 1);
    }else{
        return 0;
    }
}

@Override
public void SetVisible(Boolean visible){
    this.type_opened = Items.CRAFT_REQ_NOTHING;
    SetThisVisible(visible);
}

/**
 * Showing rebuilds both lists so counts are current; the info dialog follows the window's
 * visibility only if it is already visible.
 */
void SetThisVisible(Boolean visible){
    super.SetVisible(visible);
    if(visible){
        SetupUsingAllCraftableItems(eam);
        AddInItemsForRequiredList(eam);
    }
    
    LOG.d("INVENTORY ELDER SCROLLS SET VISIBLE!!!!: " + visible);
  
    this.disabled = false;
    
    if(this.item_info.visible){
        this.item_info.SetVisible(visible);
    }
}

/**
 * Opens the window for a crafting station, showing recipes that need this station or none.
 */
public void Open(byte type_opened){    
    this.type_opened = type_opened;
    SetThisVisible(true);
}

/**
 * Records the ids held in each hand before equipping, equips, then compares: a changed main hand
 * gives main, both or off hand depending on item_desc.hand_equipped, and a changed off hand gives
 * off hand. Any result other than ARMOR_NONE is reported through OUT_ItemHeldChanged, as two
 * single-hand messages for the items now in each hand when both hands changed, and the recipe list
 * is rebuilt.
 */
public void ArmorOrItemEquip(Items.Item_2015_30_04 item_desc){
    //ids of the items held in the hands before equipping, 'nothing' if empty
    short mainhand_equip = eam.GetItemNothing().id;
    short offhand_equip = eam.GetItemNothing().id;
    if(my_char.GetItemHeld() != null) mainhand_equip = my_char.GetItemHeld().id;
    if(my_char.offhand_equipped != null) offhand_equip = my_char.offhand_equipped.id;
    
    Byte armor_equipped_at = my_char.ArmorEquipByPlayerPosID(item_desc,PlayerNew.GetArmorPos(item_desc));

    //compare with the earlier ids to see if the items in the hands changed
    if(my_char.GetItemHeld() != null && mainhand_equip != my_char.GetItemHeld().id){//the main hand changed
        armor_equipped_at = PlayerNew.ARMOR_MAIN_HAND;
        if(item_desc.hand_equipped == Items.HANDS_BOTH) armor_equipped_at = PlayerNew.ARMOR_BOTH_HANDS;
        else if(item_desc.hand_equipped == Items.HANDS_OFFHAND) armor_equipped_at = PlayerNew.ARMOR_OFF_HAND;
    }else if(my_char.offhand_equipped != null && offhand_equip != my_char.offhand_equipped.id){
        armor_equipped_at = PlayerNew.ARMOR_OFF_HAND;
    }

    LOG.d("INventoryELderScrolls: armor_changed on our end: " + armor_equipped_at + ", armor position for item: " + item_desc.name + " found: " + (int) PlayerNew.GetArmorPos(item_desc) + ", so armor changed: " + armor_equipped_at);

    if(armor_equipped_at.byteValue() != PlayerNew.ARMOR_NONE){
        if(armor_equipped_at.byteValue() != PlayerNew.ARMOR_BOTH_HANDS){
            this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item_desc.id, armor_equipped_at);
        }else{//send 2 single hand messages instead
            if(my_char.mainhand_equipped != null && my_char.mainhand_equipped.id != eam.GetItemNothing().id){//item in the main hand
                this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.mainhand_equipped.id, PlayerNew.ARMOR_MAIN_HAND);
            }
            if(my_char.offhand_equipped != null && my_char.offhand_equipped.id != eam.GetItemNothing().id){//item in the off hand
                this.inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.offhand_equipped.id, PlayerNew.ARMOR_OFF_HAND);
            }
        }

        SetupUsingAllCraftableItems(eam);
    }
}

/**
 * When the category filter would hide the item, cat_sel is set to 0 directly (not through SetCat,
 * so buttons and label keep their look) and the list is rebuilt. Returns the row index, or -1 if
 * the station filter still leaves the item out.
 */
public int FindItemInScrollList(Items.Item_2015_30_04 item_desc){
    if(cat_sel != 0 && item_desc.inven_category != cat_sel){
        this.cat_sel = 0;
        SetupUsingAllCraftableItems(eam);
    }
    
    for(int a=0; a<scroll_items_craftable.elements.size(); a++){
        if( ((Row)scroll_items_craftable.elements.get(a)).item_type.id == item_desc.id){
            LOG.d("InventoryElderscrolls: FindItemInScrollList: item: " + ((Row)scroll_items_craftable.elements.get(a)).item_type + ", pos: " + a + ", pos_scroll_list" + ((Row)scroll_items_craftable.elements.get(a)).pos_scroll_list + ", elements size: " + scroll_items_craftable.elements.size());
            return a;
        }
    }
    
    return -1;
}

/**
 * Places window graphics on top of siblings/ other UIElements relative to the parent. Set first before all elements to render on bottom, and set last to render on top
 */
@Override
public void PlaceOnTopOfSiblings(){
    super.PlaceOnTopOfSiblings();
    // The info dialog is raised after the window so it keeps drawing above it.
    this.item_info.PlaceOnTopOfSiblings();
}

}
