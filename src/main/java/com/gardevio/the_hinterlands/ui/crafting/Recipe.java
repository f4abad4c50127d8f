/*
 * Represents one craftable item as a list tile, together with its source ingredients, their
 * required counts and any extra outputs, and works out whether the player currently has enough to
 * craft it. The constructor calls SetItem, which loads the background nine-patch, sets the
 * required-tool flags and sizes the item icon. SetProperties then fills the source lists, lays the
 * ingredient icons out in a 2x2 grid inside the shared static right_panel, and counts the player's
 * inventory. right_panel must therefore be assigned before SetProperties runs. Render and
 * RenderText draw the tile, while RenderRecipe and RenderRecipeText draw the ingredient panel.
 */
package com.gardevio.the_hinterlands.ui.crafting;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class Recipe extends Sprite{

    public static final int CAT_ALL            = 0;
    public static final int CAT_BASIC          = 1;     //Basic crafts
    public static final int CAT_TOOLS          = 2;
    public static final int CAT_DYES           = 3;

    //Recipe Info
    public Boolean needs_craft_table = false;
    public Boolean needs_furnace = false;
    public Boolean needs_anvil = false;
    public Boolean uses_generic_wood = false;
    public int category = CAT_ALL;
    public Boolean possible = false;
    public Localization.LocalizationText name;
    public Localization.LocalizationText desc;

    //Item Info
    public short                  item_count_creates;
    public Items.Item_2015_30_04      item_type;
    public ArrayList<Items.Item_2015_30_04>  item_types_src;
    public ArrayList<Integer> item_counts_src;
    public ArrayList<Items.Item_2015_30_04>  item_types_gives;
    public ArrayList<Short>   item_counts_gives;    //MAX: 32,767

    //GFX
    public TextureRegion tex_item;
    public TextureRegion tex_bg;
    NinePatch             patch_bg;
    Rectangle             rect_item;
    ArrayList<Rectangle>  rect_items_src;
    /**
     * A static field shared by every Recipe, so each recipe lays its ingredients out in the same
     * panel rectangle.
     */
    public static Rectangle     right_panel;     //The right panel with list of requirements (only needs to be setup once for all recipes)

    //GFX Info
    public Boolean selected = false;

    //Constants
    public float          padding_per = .10f;
    public float          padding     = 20.0f;
    /**
     * Computed from the initial padding of 20, so these are 40 and 10 unless ManuallyFixPadding
     * recomputes them.
     */
    public float          paddingx2   = padding*2;
    public float          paddingd2   = padding*.5f;

    //Counts
    public int num_item_inven = 0;

    /**
     * Inventory counts per ingredient slot; its fixed length of 4 caps how many source items
     * UpdateSourceItemsCounts checks.
     */
    int[] item_count_src;
    PlayerNew my_char;

    public Recipe(){

    }

    public Recipe(Items.Item_2015_30_04 item_in, TextureAtlas atlas, float x_in, float y_in, float width_in, float height_in, PlayerNew p, int id_in){
        item_types_src  = new ArrayList<Items.Item_2015_30_04>();
        item_counts_src = new ArrayList<Integer>();
        item_types_gives  = new ArrayList<Items.Item_2015_30_04>();
        item_counts_gives = new ArrayList<Short>();
        item_count_src = new int[4];
        x = x_in;
        y = y_in;
        width = width_in;
        height = height_in;
        id = id_in;
        my_char = p;
        SetItem(item_in, atlas);
        ManuallyFixPadding();
        // Scales padding after the small-screen adjustment; paddingx2 and paddingd2 are not
        // recomputed here.
        padding /= Game.SCREEN_SCALE_X;
    }

    public void ManuallyFixPadding(){
        // Only screens narrower than 600 px are adjusted; padding shrinks by the ratio of screen
        // width to original width, but never below 5.
        if( Game.SCREEN_WIDTH >= 600 ) return;
        float r = Game.SCREEN_WIDTH/Game.ORIGINAL_SCREEN_WIDTH;
        padding *= r;
        if( padding < 5.0f ) padding = 5.0f;
        paddingx2 = padding*2;
        paddingd2 = padding*.5f;
    }

    public void SetItem(Items.Item_2015_30_04 item_in, TextureAtlas atlas){
        //BG
        tex_bg = atlas.findRegion("inventory_box");
        patch_bg = new NinePatch(tex_bg, 30,30,30,30);
        // The 30 px nine-patch borders are drawn at 30 / SCREEN_SCALE_X; at a scale of 2 that
        // gives 15 px.
        int bd_size = (int) (30/Game.SCREEN_SCALE_X);
        patch_bg.setRightWidth(bd_size);
        patch_bg.setLeftWidth(bd_size);
        patch_bg.setTopHeight(bd_size);
        patch_bg.setBottomHeight(bd_size);

        name = item_in.name_localized;
        item_type = item_in;
        desc = item_in.desc_localized;
        tex_item = item_in.images_m[0];

        // Only needs_craft_table is cleared before the checks; the furnace and anvil flags can
        // only be set here, never reset.
        needs_craft_table = false;

        if( item_in.crafting_req_tool == Items.CRAFT_REQ_CRAFT_TABLE ) needs_craft_table = true;
        if( item_in.crafting_req_tool == Items.CRAFT_REQ_FURNACE ) needs_furnace = true;
        if( item_in.crafting_req_tool == Items.CRAFT_REQ_ANVIL ) needs_anvil = true;

        //The Rect
        float scale;
        float max_item_height = this.height*.85f;
        float max_item_width  = this.width*.25f;
        rect_item = new Rectangle(0,0, tex_item.getRegionWidth(), tex_item.getRegionHeight());     //TODO actual scaling!!!
        // A wide icon is fitted to 25% of the tile width, and any other to 85% of its height; a
        // 64x32 texture on a 400-wide tile gets scale 100/64, becoming 100x50.
        if( rect_item.width > rect_item.height ) scale = max_item_width/rect_item.width;
        else scale = max_item_height/rect_item.height;
        rect_item.width *= scale;
        rect_item.height *= scale;
        // The icon sits against the tile's right edge, inset by twice the padding, and is centred
        // vertically.
        rect_item.x = width - rect_item.width - paddingx2;
        rect_item.y = height*.5f - rect_item.height * .5f;
    }

    public void SetProperties(Items.Item_2015_30_04[] src_items, int[] counts, int created, Boolean generic_wood, int cat_in, ExternalAssetManager extmgr){
        //Set Source Items
        for( int i = 0; i < src_items.length; i++ ){
           item_types_src.add(src_items[i]);
           item_counts_src.add(counts[i]);
        }

        //Set Amount to Create
        item_count_creates = (short) created;

        //Set Uses Generic Wood
        uses_generic_wood = generic_wood;

        //Set Category
        category = cat_in;

        SetupRightPanel();      //Send Normal Size Panel to Setup
        UpdateSourceItemsCounts(extmgr);
    }

    //All checks done before hand
    public void SetItemTypeGives(Items.Item_2015_30_04[] gives, short[] counts){
        for( int i = 0; i < gives.length; i++ ){
            item_types_gives.add(gives[i]);
            item_counts_gives.add(counts[i]);
        }
    }

    public void UpdateSourceItemsCounts(ExternalAssetManager extmgr){
        possible = false;
        num_item_inven = my_char.GetTotalNumberOfItem(item_type.id);

        //Iterate through Source Components and get the amount of items in inventory
        int num = 0;
        for( int i = 0; i < item_count_src.length; i++){
            // Slots beyond the recipe's source list are skipped, so for a recipe with fewer than
            // four sources only the filled slots count.
            if( item_types_src.size() <= i ) continue;
            Items.Item_2015_30_04 item_temp = extmgr.GetItemByName("wood_cherry");
            Items.Item_2015_30_04 item_temp2 = extmgr.GetItemByName("wood_poplar");
            Items.Item_2015_30_04 item_temp3 = extmgr.GetItemByName("wood_walnut");

            //CHEATER for Recipes that take "Wood", but player can make a recipe, say, Cherry Boat (wood_cherry)
            if( uses_generic_wood && item_types_src.get(i).id == item_temp.id ){
                int total_cherry = my_char.GetTotalNumberOfItem(item_temp.id) +
                        my_char.GetTotalNumberOfItem(item_temp2.id) +
                        my_char.GetTotalNumberOfItem(item_temp3.id);

                item_count_src[i] = total_cherry;

            }else{
                item_count_src[i] = my_char.GetTotalNumberOfItem(item_types_src.get(i).id);
            }

            // Because the counts are integers, this test means the player has at least the
            // required amount; needing 5 and holding 5 passes.
            if( item_count_src[i] > item_counts_src.get(i)-1 ) num++;   //-1 for unneeded subtractions on crafting
        }
        // An empty source list makes this 0 == 0, so such a recipe is marked possible.
        if( num == item_types_src.size() ) possible = true;
    }

    public void SetupRightPanel(){
        // ipw is half the height of one of the two rows of the upper half of the panel, and ipw2
        // is half the inner panel width; icons are scaled to 75% of these.
        float ipw = (right_panel.height*.5f - paddingx2)*.5f;
        float ipw2 = (right_panel.width-paddingx2)*.5f;
        rect_items_src = new ArrayList<Rectangle>();

        for( int i = 0; i < item_types_src.size(); i++ ){

            //RIGHT PANEL
            Rectangle rect = new Rectangle(0,0,item_types_src.get(i).images_m[0].getRegionWidth(), item_types_src.get(i).images_m[0].getRegionHeight());
            float scale;
            if( rect.width > rect.height ) scale = ipw2*.75f / rect.width;
            else scale = ipw*.75f/ rect.height;
            rect.width  *= scale;
            rect.height *= scale;

            //X Position
            if( i == 0 || i == 2 ) rect.x = right_panel.x + (right_panel.width*.25f - rect.width*.5f);
            else rect.x = right_panel.x + (right_panel.width*.75f - rect.width*.5f);

            //Y Position
            if( i == 0 || i == 1 ){
                if( Game.SCREEN_WIDTH > 480 ){      //Probably have decent DPI
                    rect.y = right_panel.y + right_panel.height*1 - padding - rect.height*1 - paddingd2;
                }else{      //Small screens
                    rect.y = right_panel.y + right_panel.height*1 - rect.height*1 - paddingd2;
                }
            }
            else {
                if( Game.SCREEN_WIDTH > 480 ) {
                    rect.y = right_panel.y + right_panel.height * 1 - padding - right_panel.height * .5f + paddingx2 + paddingd2;
                }else{
                    rect.y = right_panel.y + right_panel.height * 1 - right_panel.height * .5f + paddingd2;
                }
            }
            rect_items_src.add(rect);
        }
    }

    public void Render(SpriteBatch batch, float delta){
        if( !visible ) return;
        // Unselected tiles draw the background at 60% grey; the colour is reset to white
        // afterwards so the tint does not carry into the icon.
        if( !selected ) batch.setColor(.6f, .6f, .6f, 1f);
        patch_bg.draw(batch, x, y, width  * 1.001f, height);
        batch.setColor(1f, 1f, 1f, 1f);

        //The GFX
        if( item_type.color != null ) batch.setColor(item_type.color);
        batch.draw(tex_item, x + rect_item.x, y +rect_item.y, rect_item.width, rect_item.height);

        batch.setColor(1f, 1f, 1f, 1f);
    }

    //Needs Font and Text in Middle of Panel (and on right)
    public void RenderText(SpriteBatch batch, float delta, FontRef font, float top_font_scale, float bottom_font_scale){
        if( !visible ) return;
        font.setScale(top_font_scale);
        // The name is placed around 70% of the tile height, with a width that leaves two padding
        // widths on each side.
        float y_text = y + height*.7f + font.getLineHeight()*.5f;
        String  name_text = name.GetText();
        font.drawWrapped(batch, name_text, x + padding, y_text, width-paddingx2-paddingx2, 8);
        font.setScale(bottom_font_scale);
        // The owned count (num_item_inven) is drawn one line above the tile's bottom edge.
        float y_amount = y + font.getLineHeight();
        font.drawMultiLine(batch, num_item_inven + "", x, y_amount, width-paddingd2, 16);
    }

    public void RenderRecipe(SpriteBatch batch, float delta){
        for( int i = 0; i < item_types_src.size(); i++ ){
            batch.draw(item_types_src.get(i).images_m[0], rect_items_src.get(i).x, rect_items_src.get(i).y, rect_items_src.get(i).width, rect_items_src.get(i).height);
        }
    }
    public void RenderRecipeText(SpriteBatch batch, float delta, FontRef font, float font_scale, float line_scale){
        font.setScale(font_scale);
        for( int i = 0; i < item_types_src.size(); i++ ){
            // Each ingredient gets a "have/need" label drawn one line height above its icon's
            // bottom edge, using the counts from the last UpdateSourceItemsCounts.
            font.drawMultiLine(batch, item_count_src[i] + "/" + item_counts_src.get(i), rect_items_src.get(i).x, rect_items_src.get(i).y + font.getLineHeight(), width, 8);
        }
        font.setScale(line_scale);
        // The description is drawn to the right of the tile, starting at the vertical middle of
        // the right panel.
        if( desc != null ) font.drawWrapped(batch, desc.GetText(), x + width + padding, right_panel.y + right_panel.height/2f, width - paddingx2, 8);
    }

}
