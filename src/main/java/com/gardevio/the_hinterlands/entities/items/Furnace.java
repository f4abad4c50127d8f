/*
 * Describes a 2-by-2-tile furnace placed in the world. Each constructor sets the id and either the
 * position or the direction, then calls InitBasic. InitBasic looks up the "furnace" type, sizes
 * the item in tile heights, takes the first world image when images exist, sets its collision code
 * and builds the hit areas.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class Furnace extends ItemInWorld
{
	public static int TILE_HEIGHT = 2;
	public static int TILE_WIDTH = 2;

	public static Boolean DIR = RIGHT;

	public Furnace()
	{

	}
	
	public Furnace(ItemInWorld item_in, ExternalAssetManager ext_man)
	{
		this.id = item_in.id;
		this.x = item_in.x;
		this.y = item_in.y;

		InitBasic(ext_man);
	}

	//Loads the initial starting stuff
	public Furnace(int id_set, Boolean dir_set, ExternalAssetManager ext_man)
	{
		this.id = id_set;
		this.dir = dir_set;

		InitBasic(ext_man);
	}

	public void InitBasic(ExternalAssetManager ext_man)
	{
		type = ext_man.GetItemByName("furnace");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_world = type.images_m[0];
		}

		collision_type = -127;

		SetHitArea();
		
		SetRectMaterial();
	}

	@Override
	public void SetHitArea()
	{
		// Rebuilt from the current x and y, so it reflects the position only at the time of the
		// call.
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());

		SetPhysCollisHitArea();
	}
}
