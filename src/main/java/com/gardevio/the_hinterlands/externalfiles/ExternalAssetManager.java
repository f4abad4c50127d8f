/*
 * Builds the game's catalogue of tile and item definitions and the links between them. When Start
 * chooses to recompile, it parses tiles.json and items.json into JSON-shaped records, links items
 * to the tiles they place, applies localization, converts the records into serializable objects
 * and writes them as Kryo binaries. Both branches then read those binaries back, so the live
 * objects always come from the binary files. Names stored in those objects are then resolved into
 * references for placed tiles, food, buffs, plant requirements and recipes. Lookup methods serve
 * items and tiles by id or name, and cache frequently used ones on first use.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance carries all loaded state. Start fills the lists and maps, and SetTextures, the
 * lookups and the cached getters all read them, so none of them can be used before Start has run.
 */
public class ExternalAssetManager {
	
	//if true than we will read from the json files and convert them into binary files
	//which will save in data/bin/ folder. probably not ever gonna be true during actual
	//game but will be true when testing.
	public Boolean RECOMPILE_FROM_JSON = false;
	
	/**
	 * Fixed when the object is constructed, from Game.ASSET_FOLDER at that moment.
	 * SaveObjectsToBytes writes here through an absolute file handle, while LoadTileAndItemsBytes
	 * reads the same path through an internal file handle.
	 */
	String dest_binary = Game.ASSET_FOLDER + "data/bin/";
	/**
	 * Only the mob loader receives this folder. The tile and item loaders spell out their full
	 * JSON paths themselves.
	 */
	String raw_json_folder = "RAW/data/final/";
	
	/**
	 * Assigned at the top of Start. LoadTileAndItemsBytes reads text_not_found_pos from it, so it
	 * must be set before any binary load.
	 */
	Localization localization;
	/**
	 * Used only by SetTextures, which hands it to every tile and item so they can attach their
	 * sounds.
	 */
	SoundsManager sound_manager;
	
	
	//NORMAL LISTING OF EVERYTHING
	public ArrayList<Tiles.Tile_2015_30_04> tiles_array_list;
	/**
	 * Keyed by the short id that LoadRawItems assigned and that survived the binary round trip.
	 * GetItem and the tile-to-item linking both read from this map.
	 */
	public HashMap<Short, Items.Item_2015_30_04> items_hash; //pull by id
	/**
	 * Filled with put in load order, so if two items share a name, the later one replaces the
	 * earlier one here while both stay in items_array_list.
	 */
	public HashMap<String, Items.Item_2015_30_04> items_hash_by_name; //pull by name
	
	//raw listing, pre recompiling
	ArrayList<Tiles.TileJSON_2015_30_04> tiles_json;
	/**
	 * Together with tiles_json, filled only by LoadRawItems and LoadRawTiles. On the binary-only
	 * branch of Start both lists are still null when they are passed to LegacyFormatSystem.
	 */
	ArrayList<Items.ItemJSON_2015_30_04> items_json;
	/**
	 * When non-null, LoadRawItems parses this value instead of reading items.json. It must have an
	 * "items" child, like the file does.
	 */
	public JsonValue JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING = null;
	
	/**
	 * Built at the end of Start from the raw JSON lists. It is built again on every Start,
	 * whichever branch ran.
	 */
	public LegacyFormatSystem legacy_format_system;
	
	/**
	 * Created by Start after every tile and item link is in place, then given this manager through
	 * CreateNPCs.
	 */
	public NPC.NPCLoaded npcs_loaded;
	
	/**
	 * Created in the constructor so that LoadRawJson can feed it the raw folder. Start's
	 * binary-only branch never calls it here.
	 */
	Mobs.MobExternalLoader mob_external_loader;
	
	/**
	 * Holds the items in the order they were read from items.bin. The by-name linear searches and
	 * the cached getters scan this list, so the first item with a given name wins there.
	 */
	public ArrayList<Items.Item_2015_30_04> items_array_list;
	
	/**
	 * Rebuilt on every LoadTileAndItemsBytes call. It backs GetTileByName and the buff_insta_dig
	 * resolution.
	 */
	public HashMap<String, Tiles.Tile_2015_30_04> tiles_hash_by_name;
	
	/**
	 * Flips to true after the first SetDebugColors call, so the colors are assigned only once per
	 * manager.
	 */
	public Boolean debug_colors_set = false;
	
	//instead of randomly pulling through the list, I can store here, and then
	//access those values really quickly
	Tiles.Tile_2015_30_04 AIR;
	/**
	 * Each of these tile fields stays null until its getter first finds a tile with the matching
	 * name. After that the reference is kept and is not cleared when the lists are rebuilt.
	 */
	Tiles.Tile_2015_30_04 DIRT;
	Tiles.Tile_2015_30_04 GRASS;
	Tiles.Tile_2015_30_04 WATER;
	Tiles.Tile_2015_30_04 LAVA;
	
	Tiles.Tile_2015_30_04 TORCH;
     
	/**
	 * Filled by GetItemNothing. GetItemByName returns this item whenever a name lookup misses.
	 */
	Items.Item_2015_30_04 ITEM_NOTHING;
	Items.Item_2015_30_04 ITEM_BOTTLE;
	Items.Item_2015_30_04 ITEM_BASKET;
	Items.Item_2015_30_04 ITEM_NET;
	Items.Item_2015_30_04 ITEM_BUCKET;
	Items.Item_2015_30_04 ITEM_CHEST;
	Items.Item_2015_30_04 ITEM_SIGN;
	Items.Item_2015_30_04 ITEM_DOOR;
	Items.Item_2015_30_04 ITEM_CRAFT_TABLE;
	Items.Item_2015_30_04 ITEM_FURNACE;
	Items.Item_2015_30_04 ITEM_ANVIL;
	Items.Item_2015_30_04 ITEM_BED;
	Items.Item_2015_30_04 ITEM_SHEEP_SHEERS;
	
	/**
	 * This field and the wood fields below are filled through GetItemByNameSearch, using the
	 * matching STR_ constants declared further down.
	 */
	Items.Item_2015_30_04 ITEM_GOLD;
	
	Items.Item_2015_30_04 ITEM_WOOD_CHERRY;
	Items.Item_2015_30_04 ITEM_WOOD_POPLAR;
	Items.Item_2015_30_04 ITEM_WOOD_WALNUT;
	
	/**
	 * Filled by GetItemBackersReward with the first item named "backer_hearthstone".
	 */
	Items.Item_2015_30_04 ITEM_BACKERS_REWARD;
	
	
	//Items
	public static final String STR_MINING_HELMET = "helmet_mining";
	
	/**
	 * Public item names that other code can pass to the by-name lookups. STR_GOLD and the three
	 * wood names also drive the cached getters in this class.
	 */
	public static final String STR_TORCH = "torch";
	
	public static final String STR_ORE_COPPER= "ore_copper";
	public static final String STR_ORE_IRON = "ore_iron";
	public static final String STR_ORE_SILVER = "ore_silver";
	public static final String STR_ORE_GOLD = "ore_gold";
	public static final String STR_ORE_DIAMOND = "ore_diamond";
	
	public static final String STR_WOOD_CHERRY = "wood_cherry";
	public static final String STR_WOOD_POPLAR = "wood_poplar";
	public static final String STR_WOOD_WALNUT = "wood_walnut";
	
	/**
	 * GetItemGold searches for this name.
	 */
	public static final String STR_GOLD = "gold_coin";
	
	
	/******* CONTRUCTION ********/
	public ExternalAssetManager() {
		// Only the mob loader is created here. Every other field waits for Start.
		mob_external_loader = new Mobs.MobExternalLoader();
	}
	
	/**
	 * Runs the whole load once, in a fixed order. Set localization, choose a branch, build the
	 * tile and item objects from binaries, then localize and link them, and finally build the
	 * legacy format system and the NPCs.
	 */
	public void Start(Localization localization, SoundsManager sound_manager) {
		this.localization = localization;
		this.sound_manager = sound_manager;
		
		// SetTextures is not called anywhere in Start. The caller must run it with an atlas after
		// Start, or tiles and items have no images or sounds.
		LOG.d("EXTERNAL ASSET MANAGER: WARNING: Need to also load textures whenever we re-do this using: SetTextures");
		
		// Overwrites the field's initial false. It is true only when Game.testing is something
		// other than TESTING_NOT and the app is not running on Android.
		RECOMPILE_FROM_JSON = Game.testing != Game.TESTING_NOT && Gdx.app.getType() != Application.ApplicationType.Android;
		
		// A standalone build, or one that skips loading, always reads the shipped binaries, even
		// while testing.
		if (Game.IS_STANDALONE || Game.SKIP_LOADING == true) {//desktop standalone
			RECOMPILE_FROM_JSON = false;
		}
		
		
		// The recompile branch parses JSON, writes fresh binaries, then falls into the same binary
		// load and linking as the other branch. Both branches therefore end with objects of the
		// same shape.
		if (RECOMPILE_FROM_JSON == true) {
			//load json's, convert them into java's format and serialize them
			LoadRawJson(); //load json list from plaintext
			
			// Must run after LoadRawJson, because it walks both raw lists. It must also run before
			// ConvertJSONToObjects, so the tile and item ids it links are copied into the
			// converted objects.
			SetUpItemsAndTilesGivesRAW();//links related items and tiles first so i dont have to convert everything later
			
			// Works on the raw item records. It runs before conversion so that the localized
			// values are carried into the objects that get serialized.
			SetLocalizationTextRAW();//since this occurs on JSON's, do it before you convert workables...
			
			// Writes tiles.bin and items.bin. Nothing is kept in memory from this step.
			ConvertJSONToObjects(); //creates a class that can be saved in memory
			// Reads back the binaries that were just written. This replaces tiles_array_list and
			// the item maps with fresh objects.
			LoadTileAndItemsBytes(); //reloads binaries into memory
			SetLocalizationTextFinal(); //Sets localatizaion on the converted instances
			SetUpItemsAndTilesGivesFinal();//switch all raw strings into actual references
			SetUpItemsRecipeFinal();
		} else { //load binary files into memory
			// The binary files must already exist under dest_binary, because nothing on this
			// branch creates them.
			LoadTileAndItemsBytes();
			SetLocalizationTextFinal();
			SetUpItemsAndTilesGivesFinal();
			SetUpItemsRecipeFinal();
		}
		
		//this has to be after localization
		legacy_format_system = new LegacyFormatSystem(tiles_json, items_json);//convert from legacy format every time the game runs
		
		// NPCs are created only after all links have been resolved. This means CreateNPCs receives
		// a manager whose lookups already work.
		npcs_loaded = new NPC.NPCLoaded();
		npcs_loaded.LoadJSON();
		npcs_loaded.CreateNPCs(this);
	}
	
	
	/************** RAW JSON LOADING ****************************************************
	 * 
	 */
	public void LoadRawJson() {
		// Each loader replaces its list with a new one, so calling this again discards the earlier
		// raw records instead of appending to them.
		LoadRawTiles();
		LoadRawItems();
		
		
		//this is needed before we can compile the mobs...
		mob_external_loader.LoadRawJSON(raw_json_folder);
	}

	/************** JSON CONVERSION ******************************************************************
	 * 
	 */
	public void ConvertJSONToObjects() {
		//these are serializable
		ArrayList<Tiles.Tile_2015_30_04> the_tiles = new ArrayList<Tiles.Tile_2015_30_04>();
		// Converted objects are collected into fresh lists that only live for this call.
		// SaveObjectsToBytes receives them and writes them to disk.
		ArrayList<Items.Item_2015_30_04> the_items = new ArrayList<Items.Item_2015_30_04>();
		
		// Keeps the raw list order. Each converted tile therefore sits at the same index, and
		// carries the same id, as its JSON record.
		for (int i = 0; i < tiles_json.size(); i++) {
			Tiles.Tile_2015_30_04 t = new Tiles.Tile_2015_30_04();
			t.SetJSON(tiles_json.get(i));
			the_tiles.add(t);
		}
		
		for (int i = 0; i < items_json.size(); i++) {
			Items.Item_2015_30_04 t = new Items.Item_2015_30_04();
			t.SetJSON(items_json.get(i));
			the_items.add(t);
		}
		
		// The converted lists are not stored on the manager. The in-memory lists come only from
		// LoadTileAndItemsBytes reading the files back.
		SaveObjectsToBytes(the_tiles, the_items);
	}
	
	/************** LOAD RAW JSON TILES****************************************
	 * 
	 */
	
	public void LoadRawTiles() {
		// Starts from an empty list, so each call fully rebuilds the raw tile records.
		tiles_json = new ArrayList<Tiles.TileJSON_2015_30_04>();
		
		JsonReader tile_reader = new JsonReader();
		// The path is fixed, not built from raw_json_folder. The file must have a top-level
		// "tiles" object whose children are the tiles.
		FileHandle handle = Gdx.files.internal("RAW/data/final/tiles.json");
		JsonValue map = tile_reader.parse(handle);
		JsonValue tiles = map.get("tiles");
		
		Boolean D = false;
		// Ids follow file order starting at Byte.MIN_VALUE. The first tile gets -128, the second
		// -127, and so on, so a byte holds 256 distinct tile ids.
		Byte id = Byte.MIN_VALUE;//start at the lowest byte value and go up
		//iterates through the tile list
		for (JsonValue tile = tiles.child; tile != null; tile = tile.next) {
			
			// Every tile entry must have a "name". libGDX getString throws
			// IllegalArgumentException for a missing key, and this line sits outside any try, so a
			// missing name stops the load.
			Tiles.TileJSON_2015_30_04 t= new Tiles.TileJSON_2015_30_04(tile.getString("name"), id);
			id++;
			
			if (D) LOG.d("\n" + "ExternalAssetManager: loading tile named:" + t.name);
			
			//if all sides img attr, loop through them and set
			try {
				// In libGDX, a missing key throws IllegalArgumentException, which the empty catch
				// turns into "keep the default". That pattern repeats for every optional attribute
				// below. Here the key must hold exactly the text "true".
				if (tile.getString("contains_all_sides").equals("true")) {
					// A tile with all sides gets 13 image names built from its base image. For
					// example, a base "dirt" produces "dirt_" followed by each of the 13
					// IMAGE_PARTS entries in order.
					t.images = new String[13];
					
					String base_img = tile.getString("image");
					for (int a = 0; a < 13; a++) {
						t.images[a] = base_img + "_" + Tiles.TileJSON_2015_30_04.IMAGE_PARTS[a];
						
						if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", adding image: " + t.images[a]);
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			//check if animated image
			try {
				// get returns null rather than throwing when the key is absent. That is why this
				// block checks for null explicitly.
				JsonValue img_arr = tile.get("images_anim");//Tiles/torch
				if (img_arr != null) {
					t.animated = true;
					// Read without a null check. An entry that has "images_anim" must therefore
					// also have "frames", or get returns null and asInt fails outside the caught
					// exception type.
					t.frames = tile.get("frames").asInt();
					
					// Replaces any all-sides array built above, so an animated tile keeps only its
					// listed frame images.
					t.images = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						t.images[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
				
			//get any images that you can find
			if (t.images == null) {
				// Fallback for tiles that are neither all-sides nor animated. If "image" is also
				// missing, the array keeps one null slot instead of staying null.
				t.images = new String[1];
				
				try {
					t.images[0]  = tile.getString("image");
					if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", adding image: " + t.images[0]);
				} catch(IllegalArgumentException e) {} // do nothing
			}
			
			//load name of tool
			try {
				t.tool_type_req = tile.getString("tool_type_req");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", tool_type_req: " + t.tool_type_req);
			} catch(IllegalArgumentException e) {} // do nothing
			
			//load type of collision
			try {
				t.collision_type = tile.getString("collision_type");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", collision_type: " + t.collision_type);
			} catch(IllegalArgumentException e) {} // do nothing
			
			//load health of tile
			try {
				// parseShort throws NumberFormatException, which extends IllegalArgumentException.
				// A non-numeric or out-of-range health is therefore skipped the same way a missing
				// key is.
				t.health = Short.parseShort(tile.getString("health"));
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", collision_type: " + t.health);
			} catch(IllegalArgumentException e) {} // do nothing			
			
			try {
				t.color = tile.getString("color");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", color: " + t.color);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Only the exact text "true" sets the flag. Any other value leaves the default,
				// and nothing here sets it back to false.
				if (tile.getString("has_transparency").equals("true")) {
					t.has_transparency = true;
				}
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", has_transparency");
			} catch(IllegalArgumentException e) {} // do nothing
			
			//related item
			try {
				// Keeps only the item name at this stage. SetUpItemsAndTilesGivesRAW may overwrite
				// it and fills in the matching id.
				t.gives_item_type = tile.getString("gives_item_type");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", gives_item_type: " + t.gives_item_type);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				t.sound_walking = tile.getString("sound_walking");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", sound_walking: " + t.sound_walking);
			} catch(IllegalArgumentException e) {} // do nothing
			try {
				t.sound_mining = tile.getString("sound_mining");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", sound_mining: " + t.sound_mining);
			} catch(IllegalArgumentException e) {} // do nothing
			try {
				t.sound_placing = tile.getString("sound_placing");
				if (D) LOG.d("ExternalAssetManager: tile " + t.name + ", sound_placing: " + t.sound_placing);
			} catch(IllegalArgumentException e) {} // do nothing
			
			//whether it can only be put in the FG
			try {
				// Read as a JSON boolean through getBoolean, unlike the string comparisons used
				// for the flags above.
				t.FG_only = tile.getBoolean("FG_only");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				t.lighting_type = tile.getString("lighting_type");
			} catch(IllegalArgumentException e) {} // do nothing
			
			// Added in file order, which keeps list position and id in step for later index-based
			// conversion.
			tiles_json.add(t);
		}
	}
	
	/************** LOAD RAW JSON ITEMS****************************************
	 * 
	 */
	public JsonValue LoadRawItems() {
		// Rebuilt on every call, like the tile list. The parsed root is returned so the caller can
		// reuse it.
		items_json = new ArrayList<>();
		
		JsonValue map = null;
		
		if (JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING != null) {
			map = JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING;
		} else {
			JsonReader item_reader = new JsonReader();
			FileHandle item_handle = Gdx.files.internal("RAW/data/final/items.json");
			map = item_reader.parse(item_handle);
		}
		
		// The root, whether read from the file or injected, must have an "items" child, or the
		// loop below fails on a null.
		JsonValue items =  map.get("items");
		//Iterate with Primitives
		Boolean D = false;
		// Ids start at Short.MIN_VALUE and rise in file order. The first item is -32768 and the
		// second -32767. Each becomes the key in items_hash after the binary round trip.
		Short id = Short.MIN_VALUE; //starts at the lowest short value
		for (JsonValue item = items.child; item != null; item = item.next) {
			// "name" is required, because this getString is outside any try.
			Items.ItemJSON_2015_30_04 i = new Items.ItemJSON_2015_30_04(item.getString("name"), id);
			id++;
			
			if (D) LOG.d("\n" + "ExternalAssetManager: loading item named:" + i.name);
			
			try {
				// The order of the image keys below decides which value wins. Later keys overwrite
				// earlier ones.
				i.text = item.getString("text");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.desc = item.getString("desc");
			} catch(IllegalArgumentException e) {} // do nothing
			
			JsonValue img_arr = null;
			try {
				// "images" sets both the m and f lists to the same array object, so a later f-only
				// key must replace f, not edit it.
				img_arr = item.get("images");
				if (img_arr != null) {
					i.str_images_m = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.str_images_m[counter] = s.asString();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding image: " + i.str_images_m[counter-1]);
						}
					}
					i.str_images_f = i.str_images_m;
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			//M IMAGES
			try {
				// Replaces only the m array. If "images" ran first, f still points at the array it
				// set.
				img_arr = item.get("images_m");
				if (img_arr != null) {
					i.str_images_m = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.str_images_m[counter] = s.asString();
						counter++;
						if (counter > 0 && D ) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding image: " + i.str_images_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			//F IMAGES
			try {
				// Replaces only the f array and leaves m as set by the keys above.
				img_arr = item.get("images_f");
				if (img_arr != null) {
					i.str_images_f = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.str_images_f[counter] = s.asString();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding image: " + i.str_images_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			//all images
			try {
				// A single "image" replaces m with a one-element array. It fills f only while f is
				// still null. For example, with "images":[a,b] and "image":c, m becomes [c] and f
				// stays [a,b].
				String s_img = item.getString("image");
				i.str_images_m = new String[1];
				i.str_images_m[0] = s_img;
				if (i.str_images_f == null) {
					i.str_images_f = i.str_images_m;
				}
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", adding image: " + i.str_images_m[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			// Same as "image" but under the m-specific key. It still fills f only if nothing set f
			// earlier.
			try {
				String s_img = item.getString("image_m");
				i.str_images_m = new String[1];
				i.str_images_m[0] = s_img;
				if (i.str_images_f == null) {
					i.str_images_f = i.str_images_m;
				}
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", adding image: " + i.str_images_m[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			// Mirror of the m case. It replaces f, and copies into m only when m is still null, so
			// an item with just "image_f" ends up with both sides showing that one image.
			try {
				String s_img = item.getString("image_f");
				i.str_images_f = new String[1];
				i.str_images_f[0] = s_img;
				if (i.str_images_m == null) {
					i.str_images_m = i.str_images_f;
				}
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", adding image: " + i.str_images_f[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// The values from here down are plain optional scalars. A missing key leaves
				// whatever the record constructor set.
				i.type = item.getString("type");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", adding type: " + i.type);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.mine_damage = item.getFloat("mine_damage");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", mine_damage: " + i.mine_damage);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// getShort also throws IllegalArgumentException when the key is missing, so a
				// missing damage keeps its default.
				i.damage = item.getShort("damage");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", damage: " + i.damage);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.knockback = item.getFloat("knockback");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", knockback: " + i.knockback);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.hit_speed = item.getFloat("hit_speed");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", hit_speed: " + i.hit_speed);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.range = item.getFloat("range");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", range: " + i.range);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.defense = item.getFloat("defense");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", defense: " + i.defense);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.color = item.getString("color");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", color: " + i.color);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Stores a tile name. SetUpItemsAndTilesGivesRAW later checks it against the tile
				// list and sets the matching tile id.
				i.gives_tile = item.getString("gives_tile");
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", gives_tile: " + i.gives_tile);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				String s_body_part = item.getString("body_part");
				// Writes slot 0 of both body-part arrays. Those arrays must already exist with at
				// least one slot before any array key below replaces them.
				i.body_parts_m[0] = s_body_part;
				i.body_parts_f[0] = s_body_part;
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", body_part: " + i.body_parts_m);
			} catch(IllegalArgumentException e) {} // do nothing
			
			//this has to come before x,y,c, etc, because it a short cut so these subs
			//on other items body parts... Get reference to other item and set info to the (m,f)
			try {
				// Looks only at items already in items_json, which means items earlier in the
				// file. A name with no earlier match copies nothing.
				String uses_pos = item.getString("uses_pos");
				
				
				
				for (int q = 0; q < items_json.size(); q++) {
					Items.ItemJSON_2015_30_04 itemb4 = items_json.get(q);
					
					if (itemb4.name.equals(uses_pos)) {
						// The position, scale and rotation arrays are assigned by reference, so
						// after this both items hold the same array objects.
						i.x_m = itemb4.x_m;
						i.y_m = itemb4.y_m;
						i.scale_x_m = itemb4.scale_x_m;
						i.scale_y_m = itemb4.scale_y_m;
						i.rotation_m = itemb4.rotation_m;
						
						i.x_f = itemb4.x_f;
						i.y_f = itemb4.y_f;
						i.scale_x_f = itemb4.scale_x_f;
						i.scale_y_f = itemb4.scale_y_f;
						i.rotation_f = itemb4.rotation_f;
						
						break;
					}	
				}
				
				
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", uses_pos: " + uses_pos);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Requires the below_skin arrays to already have a slot 0. Both sides receive the
				// same value.
				i.below_skin_m[0] = item.getBoolean("below_skin");
				i.below_skin_f[0] = item.getBoolean("below_skin");
				if (D) LOG.d("ExternalAssetManager: item " + i.below_skin_m + ", below_skin: " + i.below_skin_m);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Marks the item's testing flag from a JSON boolean. A missing key leaves the
				// default.
				i.testing = item.getBoolean("testing");
				if (D) LOG.d("ExternalAssetManager: item " + i.testing + ", testing: " + i.testing);
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// The shared scalar keys set slot 0 for both sides. The _m and _f scalar keys
				// below run afterwards, so they win for their side.
				i.x_m[0] = (float)item.getFloat("x");
				i.x_f[0] = i.x_m[0];
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", x: " + i.x_m);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.y_m[0] = (float)item.getFloat("y");
				i.y_f[0] = i.y_m[0];
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", y: " + i.y_m);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_x_m[0] = (float)item.getFloat("scale_x");
				i.scale_x_f[0] = i.scale_x_m[0];
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", scale_x: " + i.scale_x_m[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_y_m[0] = (float)item.getFloat("scale_y");
				i.scale_y_f[0] = i.scale_y_m[0];
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", scale_y: " + i.scale_y_m[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.rotation_m[0] = (float)item.getFloat("rotation");
				i.rotation_f[0] = i.rotation_m[0];
				if (D) LOG.d("ExternalAssetManager: item " + i.name + ", rotation: " + i.rotation_m[0]);
			} catch(IllegalArgumentException e) {} // do nothing
			
			//M PRIMITIVES
			try {
				// Male-only overrides of slot 0. Each runs after the shared scalar, so its value
				// replaces the shared one for this side only.
				i.x_m[0] = (float)item.getFloat("x_m");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.y_m[0] = (float)item.getFloat("y_m");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_x_m[0] = (float)item.getFloat("scale_x_m");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_y_m[0] = (float)item.getFloat("scale_y_m");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.rotation_m[0] = (float)item.getFloat("rotation_m");
			} catch(IllegalArgumentException e) {} // do nothing
			
			//F PRIMITIVES
			try {
				// Female-only overrides of slot 0, applied after the shared scalars for the same
				// reason.
				i.x_f[0] = (float)item.getFloat("x_f");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.y_f[0] = (float)item.getFloat("y_f");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_x_f[0] = (float)item.getFloat("scale_x_f");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.scale_y_f[0] = (float)item.getFloat("scale_y_f");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.rotation_f[0] = (float)item.getFloat("rotation_f");
			} catch(IllegalArgumentException e) {} // do nothing
			
			//ARRAYS 4 PRIMITIVES
			try {
				// The array keys come after all scalar keys, so any array found here replaces what
				// the scalar keys wrote into slot 0.
				img_arr = item.get("body_parts");
				if (img_arr != null) {
					// Both sides get fresh arrays of the listed length. For example, three parts
					// give two three-slot arrays holding the same names.
					i.body_parts_m = new String[img_arr.size];
					i.body_parts_f = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.body_parts_m[counter] = s.asString();
						i.body_parts_f[counter] = s.asString();
						
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding bodypart: " + i.body_parts_m[counter-1]);
						}
					}
					
					//init below_skins with correct array size
					i.below_skin_m = new Boolean[i.body_parts_m.length];
					// The below-skin arrays are resized to match the part count and reset to
					// false. The below_skins keys read later can then set each part individually.
					i.below_skin_f = new Boolean[i.body_parts_m.length];
					
					// Fills both Boolean arrays with false, since a new Boolean array starts out
					// filled with null.
					for (int u = 0; u < i.below_skin_m.length; u++) {
						i.below_skin_m[u] = false;
						i.below_skin_f[u] = false;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("body_parts_m");
				if (img_arr != null) {
					// An m-only part list resizes and clears only the m below-skin array. The f
					// side keeps whatever the previous steps gave it.
					i.body_parts_m = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.body_parts_m[counter] = s.asString();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding bodypart: " + i.body_parts_m[counter-1]);
						}
					}
					//init below_skins with correct array size
					i.below_skin_m = new Boolean[i.body_parts_m.length];
					
					for (int u = 0; u < i.below_skin_m.length; u++) {
						i.below_skin_m[u] = false;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("body_parts_f");
				if (img_arr != null) {
					// The f-only mirror, which resizes and clears only below_skin_f.
					i.body_parts_f = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.body_parts_f[counter] = s.asString();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding bodypart: " + i.body_parts_f[counter-1]);
						}
					}
					
					//init below_skins with correct array size
					i.below_skin_f = new Boolean[i.body_parts_f.length];
					
					for (int u = 0; u < i.below_skin_f.length; u++) {
						i.below_skin_f[u] = false;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// Runs after the body-part keys so it can override the false defaults they set.
				// Its length comes from this JSON array, not from the part count.
				img_arr = item.get("below_skins");
				if (img_arr != null) {
					i.below_skin_m = new Boolean[img_arr.size];
					i.below_skin_f = new Boolean[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.below_skin_m[counter] = s.asBoolean();
						i.below_skin_f[counter] = s.asBoolean();
						
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding below_skin: " + i.below_skin_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// The m-only override of the below-skin flags. It replaces the whole m array with
				// the listed values.
				img_arr = item.get("below_skins_m");
				if (img_arr != null) {
					i.below_skin_m = new Boolean[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.below_skin_m[counter] = s.asBoolean();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding below_skin: " + i.below_skin_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("below_skins_f");
				if (img_arr != null) {
					i.below_skin_f = new Boolean[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.below_skin_f[counter] = s.asBoolean();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding below_skin: " + i.below_skin_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			//M ARRAYS
			try {
				// Each per-side array key replaces the whole array, including anything shared
				// earlier through uses_pos.
				img_arr = item.get("xs_m");
				if (img_arr != null) {
					i.x_m = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.x_m[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding x: " + i.x_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("ys_m");
				if (img_arr != null) {
					i.y_m = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.y_m[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding y: " + i.y_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("rotations_m");
				if (img_arr != null) {
					i.rotation_m = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.rotation_m[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding rotations: " + i.rotation_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("scale_xs_m");
				if (img_arr != null) {
					i.scale_x_m = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.scale_x_m[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding scale_x: " + i.scale_x_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("scale_ys_m");
				if (img_arr != null) {
					i.scale_y_m = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.scale_y_m[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding scale_ys: " + i.scale_y_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			//F ARRAYS
			try {
				// The female arrays follow the same rule as the male ones. A present key replaces
				// the whole array for that side.
				img_arr = item.get("xs_f");
				if (img_arr != null) {
					i.x_f = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.x_f[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding x: " + i.x_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("ys_f");
				if (img_arr != null) {
					i.y_f = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.y_f[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding y: " + i.y_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("rotations_f");
				if (img_arr != null) {
					i.rotation_f = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.rotation_f[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding rotations: " + i.rotation_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("scale_xs_f");
				if (img_arr != null) {
					i.scale_x_f = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.scale_x_f[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding scale_x: " + i.scale_x_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				img_arr = item.get("scale_ys_f");
				if (img_arr != null) {
					i.scale_y_f = new float[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.scale_y_f[counter] = s.asFloat();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding scale_ys: " + i.scale_y_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Stores only the sound name here. Resolving the actual sound happens later
				// through SetSounds in SetTextures.
				i.str_sound_mining = item.getString("sound_mining");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.str_sound_swinging = item.getString("sound_swinging");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// Holds recipe ingredient names by position. SetUpItemsRecipeFinal later resolves
				// them into item references.
				JsonValue items_req_a = item.get("crafting_items_req");
				if (items_req_a != null) {
					i.crafting_items_req = new String[items_req_a.size];
					int counter = 0;
					for (JsonValue s = items_req_a.child; s != null; s = s.next) {
						i.crafting_items_req[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				JsonValue items_req_a = item.get("crafting_num_req");
				if (items_req_a != null) {
					// Read by position in parallel with crafting_items_req. The two JSON arrays
					// are meant to line up index by index.
					i.crafting_num_req = new int[items_req_a.size];
					int counter = 0;
					for (JsonValue s = items_req_a.child; s != null; s = s.next) {
						i.crafting_num_req[counter] = s.asInt();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.crafting_num_makes = item.getInt("crafting_num_makes");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.crafting_req_tool = item.getString("crafting_req_tool");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Read as a JSON boolean, so a string value counts the same as a missing key only
				// if getBoolean rejects it.
				i.uses_generic_wood = item.getBoolean("uses_generic_wood");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.cat_craft = item.getString("cat_craft");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.inven_category = item.getString("inven_category");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.food_heals = item.getInt("food_heals");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.food_gives = item.getString("food_gives");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.buff = item.getString("buff");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			
			try {
				i.buff_insta_dig = item.getString("buff_insta_dig");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.buff_damage_reduc = item.getFloat("buff_damage_reduc");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.ranged_weapon = item.getBoolean("ranged_weapon");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.is_world_item = item.getBoolean("is_world_item");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.armor_equip_spot = item.getString("armor_equip_spot");
			} catch(IllegalArgumentException e) {} // do nothing
			
			//dye custom colors
			try {
				// Dye colours are read as bytes through asByte, one per entry, for the m side.
				// custom_colors_f below does the same for the f side.
				img_arr = item.get("custom_colors_m");
				if (img_arr != null) {
					i.custom_colors_m = new Byte[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.custom_colors_m[counter] = s.asByte();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding custom_colors_m: " + i.custom_colors_m[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				img_arr = item.get("custom_colors_f");
				if (img_arr != null) {
					i.custom_colors_f = new Byte[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.custom_colors_f[counter] = s.asByte();
						counter++;
						if (counter > 0 && D) {
							LOG.d("ExternalAssetManager: item " +i.name + ", adding custom_colors_f: " + i.custom_colors_f[counter-1]);
						}
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// Kept as a list of names for the m side. Nothing in this class resolves these
				// names further.
				img_arr = item.get("above_slot_m");
				if (img_arr != null) {
					i.above_slot_m = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.above_slot_m[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
				
			try {
				img_arr = item.get("above_slot_f");
				if (img_arr != null) {
					i.above_slot_f = new String[img_arr.size];
					int counter = 0;
					for (JsonValue s = img_arr.child; s != null; s = s.next) {
						i.above_slot_f[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Kept as a name at this stage. SetupOverItem on the final item receives the whole
				// item list to resolve it.
				i.over_item = item.getString("over_item");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				i.hand_equipped = item.getString("hand_equipped");
			} catch(IllegalArgumentException e) {} // do nothing
			
			//TODO: Some of these are using arrays and some strings... set array so can have multiple images instead of just one....
			try {
				// A single string, unlike the image arrays above.
				i.image_inventory = item.getString("image_inventory");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				i.plants_tree = item.getString("plants_tree");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			try {
				// Holds tile names. SetUpItemsAndTilesGivesFinal later turns them into tile
				// references on the final item.
				JsonValue req_tiles_arr = item.get("plant_req_tile");
				if (req_tiles_arr != null) {
					i.plant_req_tile =  new String[req_tiles_arr.size];
					int counter = 0;
					for (JsonValue s = req_tiles_arr.child; s != null; s = s.next) {
						i.plant_req_tile[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.item_req = item.getString("item_req");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// The remaining keys are optional scalars and name lists. Each missing key leaves
				// its default.
				i.cost = item.getInt("cost");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// A list of slot names stored as given. Nothing in this class resolves them.
				JsonValue items_arr = item.get("spine_slots");
				if (items_arr != null) {
					i.spine_slots =  new String[items_arr.size];
					int counter = 0;
					for (JsonValue s = items_arr.child; s != null; s = s.next) {
						i.spine_slots[counter] = s.asString();
						counter++;
					}
				}
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Optional size of the placed item in tiles. tiles_height below is read the same
				// way.
				i.tiles_width = item.getInt("tiles_width");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.tiles_height = item.getInt("tiles_height");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// The light flag and the light offsets and sizes after it are optional. A missing
				// key keeps the default.
				i.emits_light = item.getBoolean("emits_light");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.light_x = item.getInt("light_x");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.light_y = item.getInt("light_y");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.light_size_min = item.getInt("light_size_min");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.light_size_max = item.getInt("light_size_max");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Collision shape name plus float offsets. Each of these keys is optional on its
				// own.
				i.collis_type = item.getString("collis_type");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.collis_dim_offset_x = item.getFloat("collis_dim_offset_x");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.collis_dim_offset_y = item.getFloat("collis_dim_offset_y");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// Render offsets and size are read as ints. Each is optional.
				i.render_offset_x = item.getInt("render_offset_x");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.render_offset_y = item.getInt("render_offset_y");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.render_width = item.getInt("render_width");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.render_height = item.getInt("render_height");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// The JSON key is "on_click", but it is stored in on_click_str.
				i.on_click_str = item.getString("on_click");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.tp_offset_x = item.getInt("tp_offset_x");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.tp_offset_y = item.getInt("tp_offset_y");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				i.placement_req = item.getString("placement_req");
			} catch(IllegalArgumentException e) {} // do nothing
			
			try {
				// The JSON key "invisible" sets dont_render_on_player.
				i.dont_render_on_player = item.getBoolean("invisible");
			} catch(IllegalArgumentException e) {} // do nothing
			
			
			//fixes the number of items, says, if there is one value
			//map it across all the num items, etc
			i.FixNumberOfItems();
			items_json.add(i);
		}
		
		// Returns the parsed root, which is the injected value when
		// JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING was set.
		return map;
	}
	
	
	
	/************** SAVING OBJECTS TO BYTES ****************************************
	 * 
	 */
	public void SaveObjectsToBytes(ArrayList<Tiles.Tile_2015_30_04> tiles, ArrayList<Items.Item_2015_30_04> items) {
		//convert objects to arrays
		Tiles.Tile_2015_30_04[] t = new Tiles.Tile_2015_30_04[tiles.size()];
		// Lists are copied into plain arrays so the written type matches the array classes that
		// LoadTileAndItemsBytes passes to readObject.
		Items.Item_2015_30_04[] i = new Items.Item_2015_30_04[items.size()];
		
		for (int a = 0; a < tiles.size(); a++) {
			t[a] = tiles.get(a);
		}
		
		for (int a = 0; a < items.size(); a++) {
			i[a] = items.get(a);
		}
		
		/*
		 * SAVING TILES
		 */
		Kryo kryo = new Kryo();
		// Each file has its own try. A failure to open tiles.bin is printed and the code still
		// goes on to write items.bin.
		try {
			FileHandle asset_folder = Gdx.files.absolute(dest_binary);
			// Creates the bin folder on first use, so FileOutputStream can create the files inside
			// it.
			asset_folder.mkdirs();
			
			// Writes to the absolute dest_binary path. The reader opens the same path as an
			// internal file, so both must resolve to the same location on the machine that
			// recompiles.
			Output output = new Output(new FileOutputStream(dest_binary + "tiles.bin"));
			kryo.writeObject(output, t);
			output.close();
		} catch (FileNotFoundException e) {
			// The stack trace is printed and the method returns normally. Start then goes on to
			// read whatever binaries are already on disk.
			e.printStackTrace();
		}
		
		// The items file reuses the same Kryo instance as the tiles file.
		try {
			FileHandle asset_folder = Gdx.files.absolute(dest_binary);
			asset_folder.mkdirs();
			
			Output output = new Output(new FileOutputStream(dest_binary + "items.bin"));
			kryo.writeObject(output, i);
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/************** LOAD SERIALIZED OBJECT **********************************
	 * 
	 */
	public void LoadTileAndItemsBytes() {
		/*
		 * LOAD TILES FROM BYTES
		 */
		FileHandle handle = Gdx.files.internal(dest_binary + "tiles.bin");
		// A missing tiles.bin throws from read(). Nothing in this method catches it.
		Input input = new Input(handle.read());
		Kryo kryo = new Kryo();
		// The array class here must match the one SaveObjectsToBytes wrote. Kryo readObject needs
		// the concrete type to read the data back.
		Tiles.Tile_2015_30_04[] t = kryo.readObject(input, Tiles.Tile_2015_30_04[].class);
		input.close();
		
		// The list and the by-name map are replaced on every call. References held by the cached
		// getter fields are not refreshed.
		tiles_array_list = new ArrayList<Tiles.Tile_2015_30_04>();
		tiles_hash_by_name = new HashMap<String, Tiles.Tile_2015_30_04>();
		
		for (int i = 0; i < t.length; i++) {
			//validate ids
			if (t[i].GetId() > 127 || t[i].GetId() < -128) {
				// A tile whose id falls outside the byte range stops loading with a
				// RuntimeException naming the tile.
				throw new RuntimeException("ExternalAssetManager: LoadTileAndItemsBytes: Error, a tile has an invalid value: " + t[i].GetId() + ", name: " + t[i].name);
			}
			
			tiles_array_list.add(t[i]);
			// Tiles sharing a name keep both entries in the list. The map holds only the later
			// one.
			tiles_hash_by_name.put(t[i].name, t[i]);
		}
		
		/*
		 * LOAD ITEMS FROM BYTES
		 */
		FileHandle handle2 = Gdx.files.internal(dest_binary + "items.bin");
		Input input2 = new Input(handle2.read());
		// Reuses the Kryo created for the tiles.
		Items.Item_2015_30_04[] i = kryo.readObject(input2, Items.Item_2015_30_04[].class);
		input2.close();
		
		
		// All three item collections are rebuilt together, so they always describe the same set of
		// objects.
		items_array_list = new ArrayList<Items.Item_2015_30_04>();
		items_hash = new HashMap<Short, Items.Item_2015_30_04>();
		items_hash_by_name = new HashMap<String, Items.Item_2015_30_04>();
		
		//store objects
		for (int a = 0; a < i.length; a++) {
			// Checks localized name numbers read from the binary, before SetLocalizationTextFinal
			// runs. The problem is only logged, and the item is still stored.
			if (i[a].name_localized_num == localization.text_not_found_pos) {
				LOG.d("ERROR: ExternalAssetManager: LoadTileAndItemsBytes: NAME NOT FOUND for item: " + i[a].name);
			}
			
			// Keyed by the id assigned in LoadRawItems. A later item with an equal id would
			// replace the earlier one in this map only.
			items_hash.put(i[a].id, i[a]);
			items_array_list.add(i[a]);
			items_hash_by_name.put(i[a].name, i[a]);
		}
	}
	
	/************** CONNECT THE ITEMS GIVES AND TILES ACROSS EACH OTHER ***************
	 * when creating items and tiles, we need to connect the gives item to the tile and gives tile to the item.
	 * this function does that. (Will not set json)
	 * 
	 * SERIES OF FUNCTIONS FOR EASE OF USE.
	 */
	//USE THIS FUNCTION FOR YOUR FIRST LOAD IN (FROM JSON)
	public void SetUpItemsAndTilesGivesRAW() {
		for (int i = 0; i < items_json.size(); i++) {
			Items.ItemJSON_2015_30_04 item = items_json.get(i);
			
			// An item with an explicit gives_tile links to the tile of that name. Otherwise it
			// links to the tile with the same name as the item.
			String gives_tile = item.gives_tile;
			for (int a = 0; a < tiles_json.size(); a++) {
				Tiles.TileJSON_2015_30_04 tile = tiles_json.get(a);
				
				// Example: item "dirt" with no gives_tile meets tile "dirt", so both records now
				// point at each other by name and id.
				if (gives_tile != null && gives_tile.length() > 0) {
					if (tile.name.equals(gives_tile)) {
						//item to tile
						item.gives_tile = tile.name;
						item.gives_tile_num = tile.id;
						//tile to item
						tile.gives_item_type = item.name;
						tile.gives_item_type_num = item.id;
					}
				} else {
					if (tile.name.equals(item.name)) {
						//item to tile
						item.gives_tile = tile.name;
						item.gives_tile_num = tile.id;
						//tile to item
						tile.gives_item_type = item.name;
						tile.gives_item_type_num = item.id;
					}
				}//else
				
			}//for tiles
		}//for items
	}
	
	//USE THIS FUNCTION AFTER EVERYTHING IS SET UP
	public void SetUpItemsAndTilesGivesFinal() {
		//link items with tiles
		for (int i = 0; i < items_array_list.size(); i++) {
			// Runs after LoadTileAndItemsBytes, because it relies on the final lists and the
			// by-name maps.
			Items.Item_2015_30_04 item = items_array_list.get(i);
			
			// Replaces the item's stored tile with the tile found by gives_tile_id. GetTile
			// returns null when no tile has that id.
			item.gives_tile = GetTile(item.gives_tile_id);
			
			LOG.d("ExternalAssetManager: item: " + item.name + ", gives tile :" + item.gives_tile);
			
			// Empty or null names are skipped. An unknown name results in null from the map.
			if (item.food_gives_str != null && item.food_gives_str.length() > 0) {
				item.food_gives = items_hash_by_name.get(item.food_gives_str);
			}
			
			if (item.buff_insta_dig_str != null && item.buff_insta_dig_str.length() > 0) {
				item.buff_insta_dig = tiles_hash_by_name.get(item.buff_insta_dig_str);
			}
			
			// Gets the full item list, in list order, so that SetupOverItem can look up other
			// items.
			item.SetupOverItem(items_array_list);
			
			// The result array has the same length as the name array. Requirement names that match
			// no tile stay null in their slot.
			if (item.plant_req_tile_str != null) {
				item.plant_req_tile = new Tiles.Tile_2015_30_04[item.plant_req_tile_str.length];
				
				// For each tile, scans the requirement names and fills the first slot whose name
				// matches. The break leaves only the inner loop.
				for (int a = 0; a < tiles_array_list.size(); a++) {
					for (int b = 0; b < item.plant_req_tile.length; b++) {
						if (tiles_array_list.get(a).name.equals(item.plant_req_tile_str[b])) {
							item.plant_req_tile[b] = tiles_array_list.get(a);
							break;
						}
					}
				}
			}
			
			// Resolved through the by-name map, so with duplicate names the later item wins.
			if (item.item_req_str != null && item.item_req_str.length() > 0) {
				item.item_req = items_hash_by_name.get(item.item_req_str);
			}
		}
		
		//LINK TILES WITH ITEMS
		for (int i = 0; i < tiles_array_list.size(); i++) {
			// Tiles are linked only after all items, since each tile's gives item is looked up by
			// the numeric id copied during linking.
			Tiles.Tile_2015_30_04 tile = tiles_array_list.get(i);
			
			// Uses the item id stored on the tile. A tile that gives no item gets whatever
			// items_hash returns for that id, which is null when no item has it.
			tile.gives_item_type = items_hash.get(tile.gives_item_type_num);
			
			tile.SetToolType();
			// Mining particles default to the same item the tile drops.
			tile.mining_particles = tile.gives_item_type;//use same thing as gives item when mining but fluids
			
			// Lava and water get no particles. Both tiles must exist, because their getters return
			// null otherwise and GetId would then fail.
			if (tile.GetId() == this.GetLava().GetId() || tile.GetId() == this.GetWater().GetId()) {
				tile.mining_particles = null;
			}
		}
	}
	
	//Linking recipes to items since it is next
	public void SetUpItemsRecipeFinal() {
		// Must run after the items are loaded, since ingredients are matched against
		// items_array_list by name.
		for (int i = 0; i < items_array_list.size(); i++) {
			Items.Item_2015_30_04 item = items_array_list.get(i);
			
			// Items without a recipe keep a null crafting_items_req.
			if (item.crafting_items_req_str != null) {
				item.crafting_items_req = new Items.Item_2015_30_04[item.crafting_items_req_str.length];
				
				// count only advances on a match. An unmatched name is skipped, later matches
				// shift toward the front, and the unused tail of the array stays null.
				int count = 0;
				
				// For example, with names [a, x, b] where x matches nothing, the array becomes [a,
				// b, null].
				for (int f = 0; f < item.crafting_items_req_str.length; f++) {
					
					for (int q = 0; q < items_array_list.size(); q++) {
						Items.Item_2015_30_04 temp_item = items_array_list.get(q);
						if (temp_item.name.equals(item.crafting_items_req_str[f])) {
							item.crafting_items_req[count] = temp_item;
							count++;
							break;
						}
					}
				}
			}
		}
	}
	
	//USE THIS FUNCTION FOR YOUR FIRST LOAD IN (FROM JSON)
	public void SetLocalizationTextRAW() {
		// Only the raw item records are localized here. Tiles are not touched by either
		// localization step.
		for (int i = 0; i < items_json.size(); i++) {
			Items.ItemJSON_2015_30_04 item = items_json.get(i);
			item.SetLocalization(localization);
		}
	}
	
	//USE THIS ON FINAL CALL
	public void SetLocalizationTextFinal() {
		// Applies localization to every final item, including any whose name check logged an error
		// during loading.
		for (int i = 0; i < items_array_list.size(); i++) {
			Items.Item_2015_30_04 i_l = items_array_list.get(i);
			i_l.SetLocalizationFinal(localization);
		}
	}
	
	//Get textures from the main atlas and assign them to the global tile/item list
	public void SetTextures(TextureAtlas current_texture_atlas) {
		// Must follow Start, because it walks the lists Start builds. Each tile takes its images
		// from the given atlas and its sounds from the stored sound manager.
		for (Tiles.Tile_2015_30_04 tile : tiles_array_list) {
			tile.SetImages(current_texture_atlas);
			tile.SetSounds(sound_manager);
		}
		
		
		// Walks the map's values, so items are visited in hash order, not file order.
		for (Items.Item_2015_30_04 item : items_hash.values()) {
			item.SetImages(current_texture_atlas);
			item.SetSounds(sound_manager);
		}
	}
	
	
	/**
	 * Returns null for an id no item has. It does not fall back like GetItemByName.
	 */
	public Items.Item_2015_30_04 GetItem(Short id) {
		return items_hash.get(id);
	}
	
	/**
	 * A linear scan in list order. It returns the first tile with the id, or null if none has it.
	 */
	public Tiles.Tile_2015_30_04 GetTile(byte id) {
		if (id > 127 || id < -128) {
			throw new RuntimeException("ExternalAssetManager: GetTile: somehow the tile we are getting is invalid for a byte!!!: " + id);
		}
		
		Tiles.Tile_2015_30_04 tile = null;
		for (int i = 0; i < tiles_array_list.size(); i++) {
			if (tiles_array_list.get(i).GetId() == id) {
				tile = tiles_array_list.get(i);
				break;
			}
		}
		return tile;
	}
	
	//looks up the item by a string name, falls back to the "nothing" item
	public Items.Item_2015_30_04 GetItemByName(String item_name) {
		// Map lookup. A miss is logged and falls back to the "nothing" item, so callers only get
		// null if that item is also missing.
		Items.Item_2015_30_04 i = items_hash_by_name.get(item_name);
		
		if (i == null) {
			LOG.d("EXTERNALASSETMANAGER: error, could not find item named: " + item_name);
			LOG.d("EXTERNALASSETMANAGER: error, could not find item named: " + item_name);
			i = this.GetItemNothing();
		}
		
		
		return i;
	}
	
	
	//this is just for testing and loading... dont use anywhere else
	//make sure to check if value is null
	public Items.Item_2015_30_04 GetItemByNameTESTING_ONLY(String item_name) {
		// Returns null on a miss, with no fallback and no logging. Callers must check the result.
		return items_hash_by_name.get(item_name);
	}
	
	/**
	 * Scans the list, not the map, so with duplicate names it returns the first item in file
	 * order. It returns null on a miss.
	 */
	public Items.Item_2015_30_04 GetItemByNameSearch(String item_name) {
		
		Items.Item_2015_30_04 i = null;
		for (int a = 0; a < items_array_list.size(); a++) {
			if (items_array_list.get(a).name.equals(item_name)) {
				i = items_array_list.get(a);
				break;
			}
		}
		
		return i;
	}
	
	/**
	 * A miss is logged and falls back to the "air" tile, so a misspelled name quietly returns air.
	 */
	public Tiles.Tile_2015_30_04 GetTileByName(String tile_name) {
		Tiles.Tile_2015_30_04 t = tiles_hash_by_name.get(tile_name);
		
		if (t == null) {
			LOG.d("EXTERNALASSETMANAGER: error, could not find tile named: " + tile_name);
			LOG.d("EXTERNALASSETMANAGER: error, could not find tile named: " + tile_name);
			t = this.GetAir();
		}
		return t;
	}
	
	//for testing only.... check to see if value exists
	public Tiles.Tile_2015_30_04 GetTileByNameTESTING_ONLY(String name) {
		// Returns null on a miss, with no fallback.
		return tiles_hash_by_name.get(name);
	}
	
	
	/**
	 * Scans once and caches the result. If no tile is named "air", the field stays null and the
	 * scan runs again on every call.
	 */
	public Tiles.Tile_2015_30_04 GetAir() {
		if (AIR == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("air")) {
					AIR = tiles_array_list.get(i);
					break;
				}
			}
		}
		return AIR;
	}
	
	
	public Tiles.Tile_2015_30_04 GetDirt() {
		if (DIRT == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("dirt")) {
					DIRT = tiles_array_list.get(i);
					break;
				}
			}
		}
		return DIRT;
	}
	
	
	public Tiles.Tile_2015_30_04 GetGrass() {
		if (GRASS == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("grass")) {
					GRASS = tiles_array_list.get(i);
					break;
				}
			}
		}
		return GRASS;
	}
	
	/**
	 * Same lazy pattern, looking for "water". SetUpItemsAndTilesGivesFinal depends on this tile
	 * existing.
	 */
	public Tiles.Tile_2015_30_04 GetWater() {
		if (WATER == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("water")) {
					WATER = tiles_array_list.get(i);
					break;
				}
			}
		}
		return WATER;
	}
	
	/**
	 * Same lazy pattern, looking for "lava". SetUpItemsAndTilesGivesFinal also needs this tile.
	 */
	public Tiles.Tile_2015_30_04 GetLava() {
		if (LAVA == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("lava")) {
					LAVA = tiles_array_list.get(i);
					break;
				}
			}
		}
		return LAVA;
	}
	
	
	/**
	 * Searches the tile list for "torch", separately from the item named by STR_TORCH.
	 */
	public Tiles.Tile_2015_30_04 GetTorch() {
		if (TORCH == null) {
			for (int i = 0; i < tiles_array_list.size(); i++) {
				if (tiles_array_list.get(i).name.equals("torch")) {
					TORCH = tiles_array_list.get(i);
					break;
				}
			}
		}
		return TORCH;
	}
	
	
	
	
	/**
	 * The scan result backs GetItemByName's fallback. If "nothing" is missing, that fallback
	 * returns null.
	 */
	public Items.Item_2015_30_04 GetItemNothing() {
		if (ITEM_NOTHING == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("nothing")) {
					ITEM_NOTHING = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_NOTHING;
	}
	
	/**
	 * Searches for the name "sheep_shears", which differs from the field's spelling.
	 */
	public Items.Item_2015_30_04 GetItemSheepShears() {
		if (ITEM_SHEEP_SHEERS == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("sheep_shears")) {
					ITEM_SHEEP_SHEERS = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_SHEEP_SHEERS;
	}
	
	public Items.Item_2015_30_04 GetItemBottle() {
		if (ITEM_BOTTLE == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("bottle")) {
					ITEM_BOTTLE = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_BOTTLE;
	}
	
	public Items.Item_2015_30_04 GetItemBasket() {
		if (ITEM_BASKET == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("basket")) {
					ITEM_BASKET = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_BASKET;
	}

	public Items.Item_2015_30_04 GetItemNet() {
		if (ITEM_NET == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("net")) {
					ITEM_NET = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_NET;
	}
	
	public Items.Item_2015_30_04 GetItemBucket() {
		if (ITEM_BUCKET == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("bucket")) {
					ITEM_BUCKET = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_BUCKET;
	}

	
	/**
	 * The cached item is the one named "chest_basic".
	 */
	public Items.Item_2015_30_04 GetItemChest() {
		if (ITEM_CHEST == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("chest_basic")) {
					ITEM_CHEST = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_CHEST;
	}
	
	public Items.Item_2015_30_04 GetItemSign() {
		if (ITEM_SIGN == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("sign")) {
					ITEM_SIGN = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_SIGN;
	}
	
	/**
	 * The cached item is the one named "wooden_door".
	 */
	public Items.Item_2015_30_04 GetItemDoor() {
		if (ITEM_DOOR == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("wooden_door")) {
					ITEM_DOOR = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_DOOR;
	}
	
	public Items.Item_2015_30_04 GetItemCraftTable() {
		if (ITEM_CRAFT_TABLE == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("craft_table")) {
					ITEM_CRAFT_TABLE = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_CRAFT_TABLE;
	}
	
	public Items.Item_2015_30_04 GetItemFurnace() {
		if (ITEM_FURNACE == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("furnace")) {
					ITEM_FURNACE = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_FURNACE;
	}
	
	public Items.Item_2015_30_04 GetItemAnvil() {
		if (ITEM_ANVIL == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("anvil")) {
					ITEM_ANVIL = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_ANVIL;
	}
	
	public Items.Item_2015_30_04 GetItemBed() {
		if (ITEM_BED == null) {
			for (int i = 0; i < items_array_list.size(); i++) {
				if (items_array_list.get(i).name.equals("bed")) {
					ITEM_BED = items_array_list.get(i);
					break;
				}
			}
		}
		
		return ITEM_BED;
	}
	
	
	/**
	 * Uses the list search, so the first matching item in file order is cached.
	 */
	public Items.Item_2015_30_04 GetItemBackersReward() {
		if (ITEM_BACKERS_REWARD == null) {
			ITEM_BACKERS_REWARD = GetItemByNameSearch("backer_hearthstone");
		}
		
		return ITEM_BACKERS_REWARD;
	}
	
	/**
	 * Resolved once through STR_GOLD. A miss leaves the field null and retries on the next call.
	 */
	public Items.Item_2015_30_04 GetItemGold() {
		if (ITEM_GOLD == null) {
			ITEM_GOLD = GetItemByNameSearch(STR_GOLD);
		}
		
		return ITEM_GOLD;
	}
	
	public Items.Item_2015_30_04 GetItemWoodCherry() {
		if (ITEM_WOOD_CHERRY == null) {
			ITEM_WOOD_CHERRY = GetItemByNameSearch(STR_WOOD_CHERRY);
		}
		
		return ITEM_WOOD_CHERRY;
	}
	
	public Items.Item_2015_30_04 GetItemWoodPoplar() {
		if (ITEM_WOOD_POPLAR == null) {
			ITEM_WOOD_POPLAR = GetItemByNameSearch(STR_WOOD_POPLAR);
		}
		
		return ITEM_WOOD_POPLAR;
	}
	
	public Items.Item_2015_30_04 GetItemWoodWalnut() {
		if (ITEM_WOOD_WALNUT == null) {
			ITEM_WOOD_WALNUT = GetItemByNameSearch(STR_WOOD_WALNUT);
		}
		
		return ITEM_WOOD_WALNUT;
	}
	
	/*********************** HELP FUNCTIONS **************************************
	 * Used to help the debugger
	 */
	public void SetDebugColors() {
		// Assigns the colors only on the first call. Later calls do nothing, even after the lists
		// are reloaded.
		if (debug_colors_set == false) {
			// Colors are RGBA floats between 0 and 1, with full alpha.
			GetDirt().color_debugging = new Color(0.38f, 0.3f, 0.23f, 1f);
			GetGrass().color_debugging = new Color(0.0f, 0.81f, 0.15f, 1f);
			// Goes through GetTileByName, so a missing tile name colors the air tile instead.
			GetTileByName("stone").color_debugging = new Color(0.6f, 0.6f, 0.6f, 1f);
			GetTileByName("water").color_debugging = new Color(0.4f, 0.35f, 0.96f, 1f);
			GetTileByName("lava").color_debugging = new Color(1f, 0.51f, 0.19f, 1f);
			GetTileByName("sand").color_debugging = new Color(0.91f, 0.89f, 0.36f, 1f);
			
			debug_colors_set = true;
		}
	}
}
