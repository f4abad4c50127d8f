/*
 * Describes an anvil placed in the world as a 2-by-1-tile item. Each constructor first fills its
 * identity fields, plus position or direction, and then calls InitBasic. InitBasic looks up the
 * "anvil" type, sizes the item from the tile constants, takes the first world image when images
 * exist, and builds the hit areas.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class Anvil extends ItemInWorld
{
	public static int TILE_HEIGHT = 1;
	
	public static int TILE_WIDTH = 2;

	public static Boolean DIR = RIGHT;

	public Anvil()
	{
		super();
	}
	
	public Anvil(ItemInWorld item_in, ExternalAssetManager ext_man)
	{
		this.id = item_in.id;
		this.x = item_in.x;
		this.y = item_in.y;

		InitBasic(ext_man);
	}

	//Loads the initial starting stuff
	public Anvil(int id_set, Boolean dir_set, ExternalAssetManager ext_man)
	{
		this.id = id_set;
		this.dir = dir_set;

		InitBasic(ext_man);
	}

	public void InitBasic(ExternalAssetManager ext_man)
	{
		type = ext_man.GetItemByName("anvil");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

		// Both dimensions are scaled by the tile height, so tiles are treated as square; here that
		// gives two tile heights wide and one tall.
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_world = type.images_m[0];
		}
		SetHitArea();

		collision_type = -126;

		SetRectMaterial();
	}

	@Override
	public void SetHitArea()
	{
		// Built from x and y as they are at call time, so the rectangle does not follow later
		// moves unless this runs again.
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());

		SetPhysCollisHitArea();
	}
}
