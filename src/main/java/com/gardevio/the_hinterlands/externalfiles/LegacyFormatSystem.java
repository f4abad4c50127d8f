/*
 * Finds bundled data files whose names begin with "legacy" and builds one LegacyFile per file,
 * taking a player version and a world version from the name. Parse must be called on each
 * LegacyFile separately. It reads that file's JSON once, lets its "info" object override the
 * versions and flags, and fills maps from old numeric tile and item ids to current ids by matching
 * names against the given tile and item lists.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class LegacyFormatSystem
{
	/**
	 * Example: "legacy-3-5.json" loses its last five characters to become "legacy-3-5", which
	 * splits into ["legacy", "3", "5"], giving player_version 3 and world_version 5.
	 */
	public LegacyFormatSystem(ArrayList<Tiles.TileJSON_2015_30_04> tiles, ArrayList<Items.ItemJSON_2015_30_04> items)
	{
		FileHandle[] files_in_dir = Gdx.files.internal("RAW/data/").list();
		
		for (int i = 0; i < files_in_dir.length; i++)
		{
			// The length check keeps substring(0, 6) from throwing on shorter names.
			if ((files_in_dir[i].name().length() > 6) && (files_in_dir[i].name().substring(0, 6).equals("legacy")))
			{
				LOG.d("LegacyFormatSystem: found legacy file: " + files_in_dir[i].name());
				// file names look like legacy-<player_version>-<world_version>.json
				String s = files_in_dir[i].name().substring(0, files_in_dir[i].name().length() - ".json".length());
				// A name with fewer than two dashes throws ArrayIndexOutOfBoundsException below,
				// and a non-numeric part throws NumberFormatException.
				String s_parts[] = s.split("-");
				
				LOG.d("LegacyFormatSystem: player version should be: " + s_parts[1] + ", world version: " + s_parts[2]);
				
				LegacyFile legacy_file = new LegacyFile();
				legacy_file.player_version = Integer.parseInt(s_parts[1]);
				legacy_file.world_version = Integer.parseInt(s_parts[2]);
				legacy_file.file_handle_json = files_in_dir[i];
				// legacy_files is initialised at its declaration, which runs before this
				// constructor body.
				legacy_files.add(legacy_file);
			}
		}
	}
	
	public static class LegacyFile
	{
		public FileHandle file_handle_json; //the file which will be parsed
		public int player_version; //get first 'bit' of new file
		public int world_version; //get second 'bit' of new file
		public Boolean apply_to_all_previous_versions = false;
		public int total_tiles;
		public int total_items;
		public Boolean removed_all_bg_tiles = false; //get this from info tag
		public Boolean parsed = false;
		
		public HashMap<Byte, Byte> bg_tiles_to_normal_tiles = new HashMap<Byte, Byte>();
		public HashMap<Byte, Byte> old_tile_nums_to_new_tiles_nums = new HashMap<Byte, Byte>();
		public HashMap<Short, Short> old_item_nums_to_new_item_nums = new HashMap<Short, Short>();
		
		/**
		 * Only the first call does any work.
		 */
		public void Parse(ArrayList<Tiles.TileJSON_2015_30_04> tiles, ArrayList<Items.ItemJSON_2015_30_04> items)
		{
			if (parsed == true)
				return;
			
			// The flag is set before reading, so the file is never read again, even if a step
			// below throws.
			parsed = true;
			
			JsonValue root = new JsonReader().parse(file_handle_json);
			JsonValue info_node = root.get("info");
			
			try
			{
				// getInt throws IllegalArgumentException when the key is absent; catching it keeps
				// the value taken from the file name.
				this.player_version = info_node.getInt("player_version");
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				this.world_version = info_node.getInt("world_version");
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				this.removed_all_bg_tiles = info_node.getBoolean("removed_all_bg_tiles");
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				this.apply_to_all_previous_versions = info_node.getBoolean("apply_to_all_previous_versions");
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				JsonValue bg_tiles_changed_node = root.get("bg_tiles_changed");
				
				// Each entry maps an old background tile id (the key) to a tile name. For example,
				// "12": "dirt" stores 12 mapped to dirt's current id. Names with no match are
				// skipped.
				JsonValue itr = (bg_tiles_changed_node == null) ? null : bg_tiles_changed_node.child;
				while (itr != null)
				{
					String key = itr.asString(); //is name
					
					for (int i = 0; i < tiles.size(); i++)
					{
						if (tiles.get(i).name.equals(key))
						{
							// Byte.parseByte throws NumberFormatException, a subclass of
							// IllegalArgumentException, for keys outside -128..127. It is caught,
							// which ends this section early.
							bg_tiles_to_normal_tiles.put(Byte.parseByte(itr.name()), tiles.get(i).id);
							LOG.d("LegacyFormatSystem: putting bg_tiles_changed into hashmap!: " + (int) Byte.parseByte(itr.name()) + ", " + itr.asString() + ", new id: " + (int) tiles.get(i).id);
							break;
						}
					}
					
					itr = itr.next;
				}
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				JsonValue tiles_before_node = root.get("tiles_before");
				
				JsonValue itr2 = (tiles_before_node == null) ? null : tiles_before_node.child;
				while (itr2 != null)
				{
					String key = itr2.asString();
					Byte old_tile_num = Byte.parseByte(itr2.name);
					// Byte.MIN_VALUE (-128) is stored when no tile has this name.
					Byte new_tile_num = Byte.MIN_VALUE;
					
					for (int i = 0; i < tiles.size(); i++)
					{
						if (tiles.get(i).name.equals(key))
						{
							new_tile_num = tiles.get(i).id;
							break;
						}
					}
					
					LOG.d("LegacyFormatSystem: updating old tile type: " + key + " from " + old_tile_num + " to: " + new_tile_num);
					old_tile_nums_to_new_tiles_nums.put(old_tile_num, new_tile_num);
					
					itr2 = itr2.next;
				}
			}
			catch (IllegalArgumentException e) {}
			
			try
			{
				JsonValue items_before_node = root.get("items_before");
				
				JsonValue itr2 = (items_before_node == null) ? null : items_before_node.child;
				while (itr2 != null)
				{
					String key = itr2.asString();
					Short old_item_num = Short.parseShort(itr2.name);
					Short new_item_num = Short.MIN_VALUE;
					
					for (int i = 0; i < items.size(); i++)
					{
						if (items.get(i).name.equals(key))
						{
							new_item_num = items.get(i).id;
							break;
						}
					}
					
					// Short.MIN_VALUE means no current item has this name; the log calls that air.
					if (new_item_num == Short.MIN_VALUE)
						LOG.d("LegacyFormatSystem: didn't find item, so setting to air: " + key);
					old_item_nums_to_new_item_nums.put(old_item_num, new_item_num);
					
					itr2 = itr2.next;
				}
			}
			catch (IllegalArgumentException e) {}
		}
	}
	
	/**
	 * Filled by the constructor; each entry is parsed on demand through Parse.
	 */
	public ArrayList<LegacyFile> legacy_files = new ArrayList<LegacyFile>();
}
