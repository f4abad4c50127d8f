/*
 * Models a 2-by-2-tile storage chest placed in the world. InitBasic creates its InventoryItems
 * from smallest_size, sets type, size, collision and hit areas, and starts an empty list of the
 * ids of players using it. AddPlayerUsing and RemovePlayerUsing keep that list as a set of
 * distinct ids.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.world.ItemInWorld;

import java.util.ArrayList;

public class Chest extends ItemInWorld
{
	public static int TILE_HEIGHT = 2;
	
	public static int TILE_WIDTH = 2;

	/**
	 * Read by InitBasic; field initializers run before any constructor body, so the value is 40
	 * when the inventory is created.
	 */
	public short smallest_size = 40;

	public InventoryItems items;
	
	//Say if empty
	public Boolean empty = false;

	public static Boolean DIR = RIGHT;
	
	public long time_last_checked = 0;
	public long time_delay_till_next_check = 10000;
	
	//Say if recebtly said they were waiting for items
	public Boolean waiting_for_items = false;

	public ArrayList<Byte> players_using_id;

	//Loads the initial starting stuff
	public Chest(int id_set, Boolean dir_set, ExternalAssetManager items_loaded)
	{
		this.id = id_set;
		this.dir = dir_set;

		InitBasic(items_loaded);
	}
	
	public Chest(ItemInWorld item_in, ExternalAssetManager items_loaded)
	{
		this.id = item_in.id;
		this.x = item_in.x;
		this.y = item_in.y;

		InitBasic(items_loaded);
	}

	public Chest(ExternalAssetManager items_loaded)
	{
		InitBasic(items_loaded);
	}
	
	public void InitBasic(ExternalAssetManager items_loaded)
	{
		items = new InventoryItems(smallest_size, items_loaded);
		
		type = items_loaded.GetItemByName("chest_basic");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_world = type.images_m[0];
		}

		collision_type = -126;

		SetHitArea();
		
		SetRectMaterial();

		players_using_id = new ArrayList<Byte>();
	}

	@Override
	public void SetHitArea()
	{
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(),  tile_height * TheHinterLandsConstants.GetTileHeight());

		SetPhysCollisHitArea();
	}
	
	/**
	 * Scans the list for the id; a duplicate is ignored, so each player id appears at most once.
	 */
	public void AddPlayerUsing(byte playerid_set)
	{
		Boolean already_using = false;
		
		for(int i = 0; i < players_using_id.size(); i ++)
		{
			if(playerid_set == players_using_id.get(i))
			{
				already_using = true;
				
				break;
			}
		}
		
		if(!already_using)
		{
			players_using_id.add(playerid_set);
		}
	}
	
	/**
	 * Takes an int and compares it with each unboxed Byte; it removes only the first match, which
	 * is enough because AddPlayerUsing never stores duplicates.
	 */
	public void RemovePlayerUsing(int playerid_set)
	{
		for(int i = 0; i < players_using_id.size(); i ++)
		{
			if(playerid_set == players_using_id.get(i))
			{
				// remove(int) picks the index overload, so the entry at position i is removed
				// rather than an element equal to i.
				players_using_id.remove(i);
				
				break;
			}
		}
	}
}
