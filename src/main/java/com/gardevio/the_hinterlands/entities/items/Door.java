/*
 * Models a wooden door that occupies 1 by 3 tiles when closed and 2 by 3 when open. SetOpen is the
 * one place that switches state. It resizes the hit rectangle in place, shifts it left for a
 * LEFT-facing open door, and picks a separate collision code for each state before refreshing the
 * material rect. Two nested classes carry door state over the network, and DoorWorldNetwork turns
 * back into a Door through the matching constructor.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class Door extends ItemInWorld
{
	//Tiles high
	public static int TILE_HEIGHT = 3;
	//Tiles wide
	public static int TILE_WIDTH = 1;

	/**
	 * Tile sizes for each state; InitBasic and the network constructor convert them to pixels by
	 * multiplying by the tile height.
	 */
	public static int tile_width_closed = 1;
	public static int tile_height_closed = 3;
	public static int tile_width_open = 2;
	public static int tile_height_open = 3;

	public int width_closed;
	public int height_closed;
	public int width_open;
	public int height_open;

	public TextureRegion tex_closed;

	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied_closed;
	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied_open;

	public Boolean open = false;

	public Door()
	{

	}

	//Loads the initial starting stuff
	public Door(int id_set, Boolean dir_set, ExternalAssetManager items_loaded)
	{
		this.type = items_loaded.GetItemByName("wooden_door");
		LOG.d("DOOR: CREATING NEW DOOR WITH TYPE: " + type);
		
		this.id = id_set;
		this.dir = dir_set;

		InitBasic(items_loaded);
	}

	public Door(Door.DoorWorldNetwork door_net, ExternalAssetManager items_loaded)
	{
		this.id = door_net.id;
		
		this.type = items_loaded.GetItemByName("wooden_door");
		
		this.dir = door_net.dir;

		this.x = door_net.x_world;
		this.y = door_net.y_world;

		tile_width = tile_width_closed;
		tile_height = tile_height_closed;

		width_closed = tile_width_closed * TheHinterLandsConstants.GetTileHeight();
		height_closed = tile_height_closed * TheHinterLandsConstants.GetTileHeight();

		width_open = tile_width_open * TheHinterLandsConstants.GetTileHeight();
		height_open = tile_height_open * TheHinterLandsConstants.GetTileHeight();

		// The rectangle must exist before SetOpen, which only edits its fields.
		rect_hit_area = new Rectangle2(x, y, width_closed, height_closed);

		//Makes sure false
		SetOpen(false);

		SetOpen(door_net.open);
	}

	public Door(ItemInWorld item_in, ExternalAssetManager items_loaded)
	{
		this.id = item_in.id;
		this.dir = item_in.dir;

		this.x = item_in.x;
		this.y = item_in.y;
		
		LOG.d("DOOR: CREATed, with angle: " + ItemInWorld.DIR_TO_STRING(dir));

		InitBasic(items_loaded);
	}

	/**
	 * Resolves the type through GetName, which returns the same name the constructors look up.
	 */
	public static Items.Item_2015_30_04 GetItemType(ExternalAssetManager items_loaded)
	{
		return items_loaded.GetItemByName(GetName());
	}
	
	public void InitBasic(ExternalAssetManager items_loaded)
	{
		type = items_loaded.GetItemByName("wooden_door");
				
		tile_width = tile_width_closed;
		tile_height = tile_height_closed;

		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		width_closed = tile_width_closed * TheHinterLandsConstants.GetTileHeight();
		height_closed = tile_height_closed * TheHinterLandsConstants.GetTileHeight();

		width_open = tile_width_open * TheHinterLandsConstants.GetTileHeight();
		height_open = tile_height_open * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_closed = type.images_m[1];
			tex_world = type.images_m[0];
		}

		// SetHitArea has to run first so that rect_hit_area exists when SetOpen edits it.
		SetHitArea();

		SetOpen(false);
	}

	public void SetTextures(TextureRegion tex_closed_set, TextureRegion tex_open_set)
	{
		tex_closed = tex_closed_set;
		tex_world = tex_open_set;
	}

	public static String GetName()
	{
		return "wooden_door";
	}

	public void SetOpen(Boolean open_set)
	{
		this.open = open_set;
		
		LOG.d("DOOR: Setting door to open? :" + open);
		
		if(open)
		{
			if(dir == LEFT)
			{
				// Opening to the LEFT moves the left edge back by the open-minus-closed width, one
				// tile here, so the 2-tile area spans from one tile left of x to one tile right of
				// it.
				rect_hit_area.x = x - (width_open - width_closed);
			}
			
			rect_hit_area.width = width_open;
			rect_hit_area.height = height_open;
			
			collision_type = -127;
		}
		else
		{
			// Closing always restores x, so a later opening to the RIGHT starts again at x.
			rect_hit_area.x = x;
			rect_hit_area.width = width_closed;
			rect_hit_area.height = height_closed;
			
			collision_type = -128;
		}

		SetRectMaterial();
	}

	public Boolean ToggleOpen(Boolean dir_set)
	{
		LOG.d("Door: toggled was open: " + open);
		
		// The direction is stored before SetOpen so the new hit area uses the side the door is
		// opened from.
		this.dir = dir_set;
		
		boolean now_open = open;
		
		now_open = !now_open;
		
		SetOpen(now_open);

		open = now_open;

		return now_open;
	}

	@Override
	public void RenderInWorldOffset(SpriteBatch sb, float x_offset)
	{
		if(open)
		{
			if(dir == RIGHT)
			{
				sb.draw(tex_world, x + x_offset, y, width_open, height_open);
			}
			else
			{
				// A negative width mirrors the texture: drawing starts one tile right of x and
				// extends two tiles left, matching the LEFT hit area.
				sb.draw(tex_world, x + x_offset + (width_open - width_closed), y, - width_open, height_open);
			}
		}
		else
		{
			sb.draw(tex_closed, x + x_offset, y, width_closed, height_closed);
		}
	}

	public static class DoorNetwork
	{
		public int id;
		public Boolean open;

		public int item_type;

		public DoorNetwork()
		{

		}

		public DoorNetwork(Door door)
		{
			this.id = door.id;
			this.open = door.open;
		}

		public DoorNetwork(int id_set)
		{
			this.id = id_set;
		}
	}

	public static class DoorWorldNetwork
	{
		public int id;

		public int x_world;
		public int y_world;

		public short type;

		public Boolean open;

		public Boolean dir;

		public DoorWorldNetwork()
		{

		}

		public DoorWorldNetwork(Door door, ExternalAssetManager items_loaded)
		{
			// World position is truncated to int for sending.
			this.x_world = (int)door.x;
			this.y_world = (int)door.y;

			this.id = door.id;
			// The type id is always the wooden door's, whatever type the door holds.
			this.type = items_loaded.GetItemByName("wooden_door").id;

			this.dir = door.dir;

			this.open = door.open;
		}

		public Door NonNetwork(ExternalAssetManager items_loaded)
		{
			return new Door(this, items_loaded);
		}
	}
}
