/*
 * Describes a 2-by-2-tile sign placed in the world that holds a text string, empty by default.
 * Each constructor sets the fields it is given and calls InitBasic, which looks up the "sign"
 * type, sizes the item in tile heights, sets collision and builds the hit areas. One constructor
 * also fills the text with max_chars random lowercase letters.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

import java.util.Random;

public class Sign extends ItemInWorld
{
	//The text, magic!
	public String text = "";
	
	public static int TILE_HEIGHT = 2;
	
	public static int TILE_WIDTH = 2;

	//How much text the sign can hold
    public static final int max_chars = 256;
    
    public static Boolean DIR = RIGHT;
    
    public Sign(int id_set, Boolean dir_set, ExternalAssetManager items_loaded)
    {
        super();

        this.id = id_set;

        this.dir = dir_set;

        InitBasic(items_loaded);
    }

    /**
     * Fills the sign with max_chars random letters; nextInt(25) plus 97 yields 'a' to 'y' only,
     * never 'z'.
     */
    public Sign(ExternalAssetManager items_loaded)
    {
        // InitBasic runs before the text is filled; id, x and y are not set by this constructor.
        InitBasic(items_loaded);

        //ADDS random crap
        Random rand = new Random();
        for(int i = 0; i < max_chars; i++)
        {
            char r = (char)(rand.nextInt(25) + 97);
            // Each append builds a new String, and the loop ends with exactly max_chars
            // characters, 256.
            this.text += r;
        }
    }

    public Sign(ItemInWorld item_in, ExternalAssetManager items_loaded)
    {
        this.id = item_in.id;
        this.x = item_in.x;
        this.y = item_in.y;

        InitBasic(items_loaded);
    }

    public void InitBasic(ExternalAssetManager items_loaded)
    {
        type = items_loaded.GetItemByName("sign");

        tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

        width = tile_width * TheHinterLandsConstants.GetTileHeight();
        height = tile_height * TheHinterLandsConstants.GetTileHeight();

        if (type.images_m != null) {
            tex_world = type.images_m[0];
        }

        collision_type = -127;

        SetHitArea();
        
        SetRectMaterial();
    }
    
    @Override
    public void SetHitArea()
	{
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());
		
		SetPhysCollisHitArea();
	}
}
