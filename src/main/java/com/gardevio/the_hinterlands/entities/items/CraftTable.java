/*
 * Describes a crafting table placed in the world as a 2-by-1-tile item. The constructors set the
 * id and either the position or the direction. InitBasic then looks up the "craft_table" type,
 * sizes the item in tile heights, takes the first world image when images exist, and builds the
 * hit areas.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;

public class CraftTable extends ItemInWorld
{
	public static int TILE_HEIGHT = 1;
	
	public static int TILE_WIDTH = 2;

	public static Boolean DIR = RIGHT;

	public CraftTable()
	{
		super();
	}
	
	public CraftTable(ItemInWorld item_in, ExternalAssetManager items_loaded)
	{
		this.id = item_in.id;
		this.x = item_in.x;
		this.y = item_in.y;

		InitBasic(items_loaded);
	}

	//Loads the initial starting stuff
	public CraftTable(int id_set, Boolean dir_set, ExternalAssetManager items_loaded)
	{
		this.id = id_set;
		this.dir = dir_set;

		InitBasic(items_loaded);
	}
	
	public void InitBasic(ExternalAssetManager items_loaded)
	{
		type = items_loaded.GetItemByName("craft_table");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_world = type.images_m[0];
		}

		collision_type = -126;

		// The hit area is derived from x, y and the tile counts just set, so this call must come
		// after them.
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
