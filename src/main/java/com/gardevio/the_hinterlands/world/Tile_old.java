package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.items.Item_old;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class Tile_old
{
	public static final byte WIDTH = 32;
	public static final byte HEIGHT = 32;

	//SPECIFIC TYPES (like dirt, air, etc.) - not final, so it can be changed
	public byte type;
	/**
	 * One byte per tile, matching the single byte field type.
	 */
	public static int GetBytes() {return 1; }

	public Tile_old(byte type){this.type = type;}

	public void SetType(byte type){ this.type = type;}
	public byte GetType(){return type;}

	public static class TileInfo
	{
		public Chunk chunk;
		public Vector2Int tile_pos;
		public Byte tile_type;
		public Byte bg_tile_type;

		public TileInfo(Chunk chunk, Vector2Int tile_pos, Byte tile_type, Byte bg_tile_type)
		{
			this.chunk = chunk;
			this.tile_pos = tile_pos;
			this.tile_type = tile_type;
			this.bg_tile_type = bg_tile_type;
		}

		public String toString()
		{
			// Both lookups index the tables by byte. A null tile_type or bg_tile_type throws while
			// unboxing, and a background byte with no entry throws from GetTileBGType.
			return "TileInfo: chunk: " + chunk + ", tile_pos: " + tile_pos + ", tile type: " + TileType.GetTileType(tile_type).image_C + ", bg_tile_type: " + TileType.GetTileBGType(bg_tile_type).image_C;
		}

	}

	public static class TileType
	{
		//ARRAY WITH ALL THE TILE TYPES AVAILABLE, searchable through
		public static ArrayList<TileType> tiles;
		public static ArrayList<TileType> tiles_bg;
		public static Byte count = Byte.MIN_VALUE;

		public static Byte count_BG = Byte.MIN_VALUE;

		//id is byte that corresponds to the array that stores this object (so its original tile number)
		public byte id;

		//Tiles have 4 different directions
		public TextureRegionGardevio tex_T;
		public TextureRegionGardevio tex_B;
		public TextureRegionGardevio tex_L;
		public TextureRegionGardevio tex_R;

		//for connections with the tile corners
		public TextureRegionGardevio tex_TL;
		public TextureRegionGardevio tex_TR;
		public TextureRegionGardevio tex_BL;
		public TextureRegionGardevio tex_BR;

		//for corners
		public TextureRegionGardevio tex_TLI; //inverse corner to TL (like it goes ___| the negative space)
		public TextureRegionGardevio tex_TRI;
		public TextureRegionGardevio tex_BLI;
		public TextureRegionGardevio tex_BRI;

		//if center is not used, just don't set it.
		public TextureRegionGardevio tex_C;

		//image_C - picture for center
		public String image_C;

		//images for the edges, corners and inverse corners
		public String image_T;
		public String image_B;
		public String image_L;
		public String image_R;
		public String image_TL;
		public String image_TR;
		public String image_BL;
		public String image_BR;
		public String image_TLI;
		public String image_TRI;
		public String image_BLI;
		public String image_BRI;

		//what tool type is needed to break this tile
		public byte tool_type_req;
		//how much the tile collides
		public byte collision_type;

		public static final byte COLLIS_NOT_SOLID = -0x7F;
		public static final byte COLLIS_LADDER = -0x7C; //a ladder
		public static final byte COLLIS_WATER = -0x7D;
		public static final byte COLLIS_SOLID = -0x80;
		public static final byte COLLIS_DOUBLE_SIDED = -0x7E;

		//the health of this tile
		public short health;
		//special rendering info//
		//offset for special rendering
		public int render_offset_x = 0;
		public int render_offset_y = 0;

		public int json_pos;

		//show the background behind this foreground tile
		public Boolean show_BG_forFG = false;

		//flag for background tile
		public Boolean is_BG = false;

		//flag for tree tiles
		public Boolean is_tree = false;

		//type of object
		public String type;

		//color modifier - can be null if no color modifier
		public Color color;

		/////////////////////////
		//////ITEM INFORMATION RELEVANT TO THE TILE
		/////////////////////////
		//item it gives, if no item is given set to null
		public Item_old.ItemType item_type_gives;

		/////////////////////////
		//////REGULAR TILE TYPES - THIS IS WHAT TILE TYPES EXIST
		/////////////////////////
		public static TileType AIR;
		public static TileType DARKNESS;
		public static TileType SOLID;
		public static TileType NOT_SOLID;
		public static TileType DOUBLE_SIDED;
		public static TileType LADDER;

		public static TileType DIRT;
		public static TileType GRASS;
		public static TileType STONE;
		public static TileType WOOD_CHERRY;
		public static TileType WOOD_WALNUT;
		public static TileType WOOD_POPLAR;
		public static TileType WOOD_PLATFORM;
		public static TileType TORCH;

		public static TileType TREE_TOP;
		public static TileType TREE_CHERRY;
		public static TileType TREE_POPLAR;
		public static TileType TREE_WALNUT;

		public static TileType ORE_COPPER;
		public static TileType ORE_IRON;
		public static TileType ORE_SILVER;
		public static TileType ORE_GOLD;
		public static TileType ORE_DIAMOND;

		public static TileType SAND;
		public static TileType GLASS;

		public static TileType STONE_BRICKS_GREY;
		public static TileType STONE_BRICKS_GREEN;
		public static TileType STONE_BRICKS_BLUE;
		public static TileType STONE_BRICKS_RED;
		public static TileType STONE_BRICKS_YELLOW;

		public static TileType CARPET_GREY;
		public static TileType CARPET_GREEN;
		public static TileType CARPET_BLUE;
		public static TileType CARPET_RED;
		public static TileType CARPET_YELLOW;

		//all your liquids to be defined here
		public static TileType WATER;
		public static TileType LAVA;

		public static TileType ORE_S_COPPER;
		public static TileType ORE_S_IRON;
		public static TileType ORE_S_SILVER;
		public static TileType ORE_S_GOLD;

		/////////////////////////
		//////BACKGROUND TILE TYPES - THIS IS WHAT BG TILE TYPES EXIST
		/////////////////////////
		public static TileType BG_AIR;
		public static TileType BG_DIRT;
		public static TileType BG_STONE;
		public static TileType BG_WOOD;
		public static TileType BG_WOOD_WALNUT;
		public static TileType BG_WOOD_POPLAR;
		public static TileType BG_GLASS;

		public static TileType STONE_BRICKS_BG_GREY;
		public static TileType STONE_BRICKS_BG_GREEN;
		public static TileType STONE_BRICKS_BG_BLUE;
		public static TileType STONE_BRICKS_BG_RED;
		public static TileType STONE_BRICKS_BG_YELLOW;

		public static TileType ORE_S_COPPER_BG;
		public static TileType ORE_S_IRON_BG;
		public static TileType ORE_S_SILVER_BG;
		public static TileType ORE_S_GOLD_BG;


		/////////////////////////
		//////SPECIFIC WORLD GEN TILE IDS
		/////////////////////////
		public static byte ITEM_WORK_BENCH;
		public static byte ITEM_DOOR_CLOSED;

		/**
		 * This compares a boxed Byte with the primitive TORCH.id, which unboxes tileId. A null
		 * argument therefore throws, and Init must have run so that TORCH is set.
		 */
		public static Boolean IsTorch(Byte tileId)
		{
			Boolean result = false;

			if (tileId == TORCH.id)
				result = true;

			return result;
		}

		//load the tileTypes as they are going to be used
		public static void Init(Game game)
		{
			//start the Byte count at -128 as these are SIGNED bytes which need to fill the byte range
			count = -128;
			// This list must be replaced before the first constructor runs, because InitBasic
			// appends to it.
			tiles = new ArrayList<TileType>();

			//AIR COLLISION TYPE!
			AIR = new TileType("AIR", TileType.COLLIS_NOT_SOLID);
			AIR.show_BG_forFG = true; //this will allow the BG to be seen and should not be changed.

			//COLLISION TYPES
			SOLID = new TileType("SOLID", TileType.COLLIS_SOLID);
			NOT_SOLID = new TileType("NOT_SOLID", TileType.COLLIS_NOT_SOLID);
			DOUBLE_SIDED = new TileType("DOUBLE_SIDED", TileType.COLLIS_DOUBLE_SIDED);


			//NORMAL COLLISION TYPE
			DIRT = new TileType("dirt_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 30, false);
			// Only GRASS uses the twelve-image edge constructor. It has no center image, so its
			// type name is taken from image_T, here "grass_T".
			GRASS = new TileType("grass_T", "grass_B", "grass_L", "grass_R", "grass_TL", "grass_TR", "grass_BL", "grass_BR", "grass_TLI", "grass_TRI", "grass_BLI", "grass_BRI", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 1);
			GRASS.show_BG_forFG = true; // shows dirt background for transparency
			STONE = new TileType("stone_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);

			WOOD_CHERRY = new TileType("wood_C", (byte) -127, Tile_old.TileType.COLLIS_SOLID, 30, false);
			WOOD_POPLAR = new TileType("wood_poplar_C", (byte) -127, Tile_old.TileType.COLLIS_SOLID, 30, false);
			WOOD_WALNUT = new TileType("wood_walnut_C", (byte) -127, Tile_old.TileType.COLLIS_SOLID, 30, false);
			WOOD_PLATFORM = new TileType("item_wood_platform", (byte) -127, Tile_old.TileType.COLLIS_DOUBLE_SIDED, 10, false);
			WOOD_PLATFORM.show_BG_forFG = true;

			TORCH = new TileType("torch_1f", (byte) -127, TileType.COLLIS_NOT_SOLID, 1, false);
			TORCH.show_BG_forFG = true;

			// A null center image means LoadImages leaves tex_C unset for this type. Its type name
			// is null as well, so in the legacy dump below both name lookups get null.
			TREE_TOP = new TileType(null, (byte) -124, TileType.COLLIS_NOT_SOLID, 300, false);

			ORE_COPPER = new TileType("ore_copper_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);
			ORE_IRON = new TileType("ore_iron_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);
			ORE_SILVER = new TileType("ore_silver_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 75, false);
			ORE_GOLD = new TileType("ore_gold_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 90, false);
			ORE_DIAMOND = new TileType("ore_diamond_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 100, false);

			TREE_CHERRY = new TileType("tree_C", (byte) -127, Tile_old.TileType.COLLIS_NOT_SOLID, 100, false);
			TREE_POPLAR = new TileType("tree_poplar_C", (byte) -127, Tile_old.TileType.COLLIS_NOT_SOLID, 100, false);
			TREE_WALNUT = new TileType("tree_walnut_C", (byte) -127, Tile_old.TileType.COLLIS_NOT_SOLID, 100, false);

			SAND = new TileType("sand_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 30, false);
			GLASS = new TileType("glass_C", (byte) -127, Tile_old.TileType.COLLIS_SOLID, 10, false);

			STONE_BRICKS_GREY = new TileType("stone_brick_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);
			// The colored variants share one atlas image and differ only in the Color stored on
			// the type. Each one still takes its own id, so all of them count toward the 256-id
			// limit.
			STONE_BRICKS_GREEN = new TileType("stone_brick_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_GREEN, false);
			STONE_BRICKS_BLUE = new TileType("stone_brick_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_BLUE, false);
			STONE_BRICKS_RED = new TileType("stone_brick_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_RED, false);
			STONE_BRICKS_YELLOW = new TileType("stone_brick_C", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_YELLOW, false);

			CARPET_GREY = new TileType("carpet_C", (byte) -128, COLLIS_NOT_SOLID, 60, false);
			CARPET_GREEN = new TileType("carpet_C", (byte) -128, COLLIS_NOT_SOLID, 60, Constants.COLOR_GREEN, false);
			CARPET_BLUE = new TileType("carpet_C", (byte) -128, COLLIS_NOT_SOLID, 60, Constants.COLOR_BLUE, false);
			CARPET_RED = new TileType("carpet_C", (byte) -128, COLLIS_NOT_SOLID, 60, Constants.COLOR_RED, false);
			CARPET_YELLOW = new TileType("carpet_C", (byte) -128, COLLIS_NOT_SOLID, 60, Constants.COLOR_YELLOW, false);
			CARPET_GREY.show_BG_forFG = true; //show BG for FG only flag
			CARPET_GREEN.show_BG_forFG = true; //show BG for FG only flag
			CARPET_BLUE.show_BG_forFG = true; //show BG for FG only flag
			CARPET_RED.show_BG_forFG = true; //show BG for FG only flag
			CARPET_YELLOW.show_BG_forFG = true; //show BG for FG only flag

			WATER = new TileType("water_C", (byte) -122, TileType.COLLIS_NOT_SOLID, 0, false);
			WATER.show_BG_forFG = true;
			LAVA = new TileType("lava_C", (byte) -122, TileType.COLLIS_NOT_SOLID, 0, false);
			LAVA.show_BG_forFG = true;

			ORE_S_COPPER = new TileType("ore_S_copper", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);
			ORE_S_IRON = new TileType("ore_S_iron", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 60, false);
			ORE_S_SILVER = new TileType("ore_S_silver", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 75, false);
			ORE_S_GOLD = new TileType("ore_S_gold", (byte) -128, Tile_old.TileType.COLLIS_SOLID, 90, false);

			LADDER = new TileType("ladder", (byte) -127, TileType.COLLIS_LADDER, 90, false);

			//set specialized information
			TREE_TOP.render_offset_x = -90;
			TREE_TOP.render_offset_y = -10;
			TREE_TOP.is_tree = true;
			WOOD_PLATFORM.show_BG_forFG = true;
			TREE_CHERRY.is_tree = true;
			TREE_POPLAR.is_tree = true;
			TREE_WALNUT.is_tree = true;

			// InitBG runs after the foreground tiles and rebuilds tiles_bg and count_BG on its
			// own, so the background ids do not depend on how many foreground tiles exist.
			InitBG();

			//DEBUG
			//PRINT DEBUG ARRAYLIST
			LOG.d("Tiles_old:INFO FOR LEGACY INFORMATION: for tiles");
			// This loop only writes log lines. For each type it first looks up the type name, then
			// falls back to image_C, and prints the id as an int next to the name it used. Loading
			// depends on none of it.
			String test = "";
			Tiles.Tile_2015_30_04 value = null;
			for (int i = 0; i < tiles.size(); i++)
			{
				test = tiles.get(i).type;
				// This needs game.gh.eam to be ready before Init is called, or the dump fails
				// before Init returns.
				value = game.gh.eam.GetTileByNameTESTING_ONLY(test);
				if (value == null)
				{
					test = tiles.get(i).image_C;
					value = game.gh.eam.GetTileByNameTESTING_ONLY(test);
				}
				if (value != null)
				{
					LOG.d("new LegacyItem(\"" + test + "\", " + (int)tiles.get(i).id + "), //foundValue");
				}
				else
				{
					LOG.d("new LegacyItem(\"" + test + "\", " + (int)tiles.get(i).id + "), //NOTFOUND");
				}


			}

			LOG.d("Tiles_old:INFO FOR LEGACY INFORMATION: for tiles_BG");
			for (int i = 0; i < tiles_bg.size(); i++)
			{
				test = tiles_bg.get(i).type;
				value = game.gh.eam.GetTileByNameTESTING_ONLY(test);
				if (value == null)
				{
					test = tiles_bg.get(i).image_C;
					value = game.gh.eam.GetTileByNameTESTING_ONLY(test);
				}
				if (value != null)
				{
					LOG.d("new LegacyItem(\"" + test + "\", " + (int)tiles_bg.get(i).id + "), //foundValue");
				}
				else
				{
					LOG.d("new LegacyItem(\"" + test + "\", " + (int)tiles_bg.get(i).id + "), //NOTFOUND");
				}


			}
			//END DEBUG//
		}

		//load all background tiles
		public static void InitBG()
		{
			// Resetting here makes BG_AIR, which is built first, take background id -128 at index
			// 0.
			count_BG = -128;
			tiles_bg = new ArrayList<TileType>();

			//null image for AIR
			BG_AIR = new TileType(true, "Air");
			//normal tiles// few use color modifier
			BG_DIRT = new TileType(true, "dirt_BG_C", 30);
			// DARKNESS is a field of the foreground group but is built with the background
			// constructor. It therefore gets a background id and lives in tiles_bg, not in tiles.
			DARKNESS = new TileType(true, "darkness", 100);
			BG_STONE = new TileType(true, "stone_BG_C", 60);
			BG_WOOD = new TileType(true, "wood_BG_C", 30);
			BG_WOOD_WALNUT = new TileType(true, "wood_walnut_BG_C", 30);
			BG_WOOD_POPLAR = new TileType(true, "wood_poplar_BG_C", 30);
			BG_GLASS = new TileType(true, "glass_BG_C", 10);

			// The five-argument constructor with is_bg true sends this type to tiles_bg through
			// InitBasicBG, even though it carries a solid collision type like a foreground tile.
			STONE_BRICKS_BG_GREY = new TileType("stone_brick_BG_C", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, true);
			STONE_BRICKS_BG_GREEN = new TileType("stone_brick_BG_C", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_GREEN, true);
			STONE_BRICKS_BG_BLUE = new TileType("stone_brick_BG_C", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_BLUE, true);
			STONE_BRICKS_BG_RED = new TileType("stone_brick_BG_C", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_RED, true);
			STONE_BRICKS_BG_YELLOW = new TileType("stone_brick_BG_C", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, Constants.COLOR_YELLOW, true);

			ORE_S_COPPER_BG = new TileType("ore_S_copper_BG", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, true);
			ORE_S_IRON_BG = new TileType("ore_S_iron_BG", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 60, true);
			ORE_S_SILVER_BG = new TileType("ore_S_silver_BG", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 75, true);
			ORE_S_GOLD_BG = new TileType("ore_S_gold_BG", (byte) -125, Tile_old.TileType.COLLIS_SOLID, 90, true);
		}

		//this specifies what this object will give back to the player when destroyed
		public static void SetItemTypeGives()
		{
			DIRT.SetItemTypeGives(Item_old.ItemType.DIRT);
			GRASS.SetItemTypeGives(Item_old.ItemType.DIRT);
			STONE.SetItemTypeGives(Item_old.ItemType.STONE);
			ORE_COPPER.SetItemTypeGives(Item_old.ItemType.ORE_COPPER);
			ORE_IRON.SetItemTypeGives(Item_old.ItemType.ORE_IRON);
			ORE_SILVER.SetItemTypeGives(Item_old.ItemType.ORE_SILVER);
			ORE_GOLD.SetItemTypeGives(Item_old.ItemType.ORE_GOLD);
			ORE_DIAMOND.SetItemTypeGives(Item_old.ItemType.ORE_DIAMOND);

			TREE_CHERRY.SetItemTypeGives(Item_old.ItemType.TREE_CHERRY);
			TREE_POPLAR.SetItemTypeGives(Item_old.ItemType.TREE_POPLAR);
			TREE_WALNUT.SetItemTypeGives(Item_old.ItemType.TREE_WALNUT);

			WOOD_CHERRY.SetItemTypeGives(Item_old.ItemType.WOOD_CHERRY);
			WOOD_POPLAR.SetItemTypeGives(Item_old.ItemType.WOOD_POPLAR);
			WOOD_WALNUT.SetItemTypeGives(Item_old.ItemType.WOOD_WALNUT);
			TREE_TOP.SetItemTypeGives(Item_old.ItemType.TREE_NUT_CHERRY);

			BG_DIRT.SetItemTypeGives(Item_old.ItemType.BG_DIRT);
			BG_STONE.SetItemTypeGives(Item_old.ItemType.BG_STONE);
			BG_WOOD.SetItemTypeGives(Item_old.ItemType.BG_WOOD);
			BG_WOOD_WALNUT.SetItemTypeGives(Item_old.ItemType.BG_WOOD_WALNUT);
			BG_WOOD_POPLAR.SetItemTypeGives(Item_old.ItemType.BG_WOOD_POPLAR);

			WOOD_PLATFORM.SetItemTypeGives(Item_old.ItemType.WOOD_PLATFORM);

			TORCH.SetItemTypeGives(Item_old.ItemType.TORCH);

			SAND.SetItemTypeGives(Item_old.ItemType.SAND);
			GLASS.SetItemTypeGives(Item_old.ItemType.GLASS);
			BG_GLASS.SetItemTypeGives(Item_old.ItemType.BG_GLASS);

			STONE_BRICKS_GREY.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_GREY);
			STONE_BRICKS_GREEN.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_GREEN);
			STONE_BRICKS_BLUE.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BLUE);
			STONE_BRICKS_RED.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_RED);
			STONE_BRICKS_YELLOW.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_YELLOW);

			CARPET_GREY.SetItemTypeGives(Item_old.ItemType.CARPET_GREY);
			CARPET_GREEN.SetItemTypeGives(Item_old.ItemType.CARPET_GREEN);
			CARPET_BLUE.SetItemTypeGives(Item_old.ItemType.CARPET_BLUE);
			CARPET_RED.SetItemTypeGives(Item_old.ItemType.CARPET_RED);
			CARPET_YELLOW.SetItemTypeGives(Item_old.ItemType.CARPET_YELLOW);

			STONE_BRICKS_BG_GREY.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BG_GREY);
			STONE_BRICKS_BG_GREEN.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BG_GREEN);
			STONE_BRICKS_BG_BLUE.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BG_BLUE);
			STONE_BRICKS_BG_RED.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BG_RED);
			STONE_BRICKS_BG_YELLOW.SetItemTypeGives(Item_old.ItemType.STONE_BRICKS_BG_YELLOW);

			WATER.SetItemTypeGives(Item_old.ItemType.BUCKET_WATER);
			LAVA.SetItemTypeGives(Item_old.ItemType.BUCKET_LAVA);

			ORE_S_COPPER.SetItemTypeGives(Item_old.ItemType.ORE_S_COPPER);
			ORE_S_IRON.SetItemTypeGives(Item_old.ItemType.ORE_S_IRON);
			ORE_S_SILVER.SetItemTypeGives(Item_old.ItemType.ORE_S_SILVER);
			ORE_S_GOLD.SetItemTypeGives(Item_old.ItemType.ORE_S_GOLD);

			ORE_S_COPPER_BG.SetItemTypeGives(Item_old.ItemType.ORE_S_COPPER_BG);
			ORE_S_IRON_BG.SetItemTypeGives(Item_old.ItemType.ORE_S_IRON_BG);
			ORE_S_SILVER_BG.SetItemTypeGives(Item_old.ItemType.ORE_S_SILVER_BG);
			ORE_S_GOLD_BG.SetItemTypeGives(Item_old.ItemType.ORE_S_GOLD_BG);

			LADDER.SetItemTypeGives(Item_old.ItemType.LADDER);
		}


		//loop through all tiles in array and call load images
		public static void LoadALLImages(TextureAtlas atlas)
		{
			for (int i = 0; i < tiles.size(); i++)
			{
				tiles.get(i).LoadImages(atlas);
			}

			for (int i = 0; i < tiles_bg.size(); i++)
			{
				tiles_bg.get(i).LoadImages(atlas);
			}
		}

		//find the tile type based on byte info 
		public static TileType GetTileType(byte type_data)
		{
			TileType result = AIR;

			try
			{
				// The list index is the byte id shifted by 128, because ids are handed out from
				// -128 upward in construction order: id -128 maps to index 0, id -127 to index 1.
				// A value past the end of the list is caught, logged and answered with AIR instead
				// of failing.
				result = tiles.get(type_data + 128);
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}

			return result;
		}

		//find the tile bg type
		public static TileType GetTileBGType(byte type_data)
		{
			// Same shift as GetTileType, but with no guard: a byte that has no background entry
			// throws IndexOutOfBoundsException to the caller.
			return tiles_bg.get(type_data + 128);
		}

		//shared basic code for creating foreground TileType objects
		public void InitBasic()
		{
			// The id is whatever count holds at construction time, so the order of the constructor
			// calls in Init fixes every foreground id. Reordering or inserting a tile there shifts
			// the ids of every tile after it, and any stored tile bytes would then point at
			// different types.
			id = count;
			// count is a boxed Byte, so the increment wraps from 127 back to -128 after 256 tiles.
			// A 257th tile would reuse id -128 while landing at list index 256, which GetTileType
			// cannot reach.
			count++;

			tiles.add(this);
		}

		public void InitBasicBG()
		{
			is_BG = true;

			// Background ids come from their own counter and list, so a foreground and a
			// background type can share the same byte value. Which table to read depends on
			// whether the byte is a foreground or a background slot.
			id = count_BG;
			count_BG++;

			tiles_bg.add(this);
		}

		//basic foreground TileType
		public TileType()
		{
			InitBasic();
		}

		//TILE BACKGROUND TILE TYPES ALL HERE
		public TileType(Boolean is_bg)
		{
			InitBasicBG();
		}

		//TILE BACKGROUND TILE TYPES ALL HERE
		public TileType(Boolean is_bg, String type)
		{
			InitBasicBG();
			this.type = type;
		}

		//BG TILE objects
		public TileType(Boolean is_bg, String image_C, int health)
		{
			InitBasicBG();
			this.image_C = image_C;
			// Every background type built through this constructor gets the same tool requirement
			// and is never solid.
			tool_type_req = (byte) -125;
			collision_type = COLLIS_NOT_SOLID;
			this.health = (short)health;
			this.type = image_C;
		}

		//INFO TILE OBJECTS
		//NO IMAGE
		public TileType(String type)
		{
			InitBasic();
			this.type = type;
		}

		//NO IMAGE, only a collision type
		public TileType(String type, byte collision_type)
		{
			InitBasic();
			this.type = type;
			this.collision_type = collision_type;
		}

		//normal tile objects
		public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Boolean is_bg)
		{
			// The is_bg flag picks which counter and list this type joins, which decides both its
			// id and the table used to look it up.
			if (!is_bg)
			{
				InitBasic();
			}
			else
			{
				InitBasicBG();
			}

			this.image_C = image_C;
			this.tool_type_req = tool_type_req;
			this.collision_type = collision_type;
			this.health = (short)health;
			this.type = image_C;
		}

		//TILE objects
		public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Color color, Boolean is_bg)
		{
			if (!is_bg)
			{
				InitBasic();
			}
			else
			{
				InitBasicBG();
			}

			this.image_C = image_C;
			this.tool_type_req = tool_type_req;
			this.collision_type = collision_type;
			this.health = (short)health;
			this.type = image_C;
			this.color = color;
		}

		//full connection tile objects
		public TileType(String image_T, String image_B, String image_L, String image_R,
		                String image_TL, String image_TR, String image_BL, String image_BR,
		                String image_TLI, String image_TRI, String image_BLI, String image_BRI,
		                byte tool_type_req, byte collision_type, int health)
		{
			InitBasic();

			this.image_T = image_T;
			this.image_B = image_B;
			this.image_L = image_L;
			this.image_R = image_R;

			this.image_TL = image_TL;
			this.image_TR = image_TR;
			this.image_BL = image_BL;
			this.image_BR = image_BR;

			this.image_TLI = image_TLI;
			this.image_TRI = image_TRI;
			this.image_BLI = image_BLI;
			this.image_BRI = image_BRI;

			this.tool_type_req = tool_type_req;
			this.collision_type = collision_type;
			this.health = (short)health;
			this.type = image_T;
		}

		//set the result of tiles
		public void SetItemTypeGives(Item_old.ItemType item_type_gives)
		{
			this.item_type_gives = item_type_gives;
		}

		public void LoadImages(TextureAtlas atlas)
		{
			//CENTER
			if (image_C != null && !image_C.isEmpty())
			{
				// An image name missing from the atlas yields no region, and the copy constructor
				// then fails, so every non-empty image name must exist in the atlas.
				tex_C = new TextureRegionGardevio(atlas.findRegion(image_C), TextureRegionGardevio.CENTER, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_C.setRegion(tex_C.getU() * 1.001f, tex_C.getV() * 1.001f, tex_C.getU2() * 0.999f, tex_C.getV2() * 0.999f);
			}

			//TOP
			if (image_T != null && !image_T.isEmpty())
			{
				LOG.d("Tile: TileType:LoadImages: image T: " + image_T);
				tex_T = new TextureRegionGardevio(atlas.findRegion(image_T), TextureRegionGardevio.TOP, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_T.setRegion(tex_T.getU() * 1.001f, tex_T.getV() * 1.001f, tex_T.getU2() * 0.999f, tex_T.getV2() * 0.999f);
			}

			//BOTTOM
			if (image_B != null && !image_B.isEmpty())
			{
				LOG.d("Tile: TileType:LoadImages: image B: " + image_B);
				tex_B = new TextureRegionGardevio(atlas.findRegion(image_B), TextureRegionGardevio.BOTTOM, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_B.setRegion(tex_B.getU() * 1.001f, tex_B.getV() * 1.001f, tex_B.getU2() * 0.999f, tex_B.getV2() * 0.999f);
			}

			//LEFT
			if (image_L != null && !image_L.isEmpty())
			{
				tex_L = new TextureRegionGardevio(atlas.findRegion(image_L), TextureRegionGardevio.LEFT, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_L.setRegion(tex_L.getU() * 1.001f, tex_L.getV() * 1.001f, tex_L.getU2() * 0.999f, tex_L.getV2() * 0.999f);
			}

			//RIGHT
			if (image_R != null && !image_R.isEmpty())
			{
				tex_R = new TextureRegionGardevio(atlas.findRegion(image_R), TextureRegionGardevio.RIGHT, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_R.setRegion(tex_R.getU() * 1.001f, tex_R.getV() * 1.001f, tex_R.getU2() * 0.999f, tex_R.getV2() * 0.999f);
			}

			//TOP LEFT
			if (image_TL != null && !image_TL.isEmpty())
			{
				tex_TL = new TextureRegionGardevio(atlas.findRegion(image_TL), TextureRegionGardevio.TL, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_TL.setRegion(tex_TL.getU() * 1.001f, tex_TL.getV() * 1.001f, tex_TL.getU2() * 0.999f, tex_TL.getV2() * 0.999f);
			}

			//TOP RIGHT
			if (image_TR != null && !image_TR.isEmpty())
			{
				tex_TR = new TextureRegionGardevio(atlas.findRegion(image_TR), TextureRegionGardevio.TR, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_TR.setRegion(tex_TR.getU() * 1.001f, tex_TR.getV() * 1.001f, tex_TR.getU2() * 0.999f, tex_TR.getV2() * 0.999f);
			}

			//BOTTOM LEFT
			if (image_BL != null && !image_BL.isEmpty())
			{
				tex_BL = new TextureRegionGardevio(atlas.findRegion(image_BL), TextureRegionGardevio.BL, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_BL.setRegion(tex_BL.getU() * 1.001f, tex_BL.getV() * 1.001f, tex_BL.getU2() * 0.999f, tex_BL.getV2() * 0.999f);
			}

			//BOTTOM RIGHT
			if (image_BR != null && !image_BR.isEmpty())
			{
				tex_BR = new TextureRegionGardevio(atlas.findRegion(image_BR), TextureRegionGardevio.BR, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_BR.setRegion(tex_BR.getU() * 1.001f, tex_BR.getV() * 1.001f, tex_BR.getU2() * 0.999f, tex_BR.getV2() * 0.999f);
			}

			//INVERSE TOP LEFT
			if (image_TLI != null && !image_TLI.isEmpty())
			{
				tex_TLI = new TextureRegionGardevio(atlas.findRegion(image_TLI), TextureRegionGardevio.TLI, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_TLI.setRegion(tex_TLI.getU() * 1.001f, tex_TLI.getV() * 1.001f, tex_TLI.getU2() * 0.999f, tex_TLI.getV2() * 0.999f);
			}

			//INVERSE TOP RIGHT
			if (image_TRI != null && !image_TRI.isEmpty())
			{
				tex_TRI = new TextureRegionGardevio(atlas.findRegion(image_TRI), TextureRegionGardevio.TRI, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_TRI.setRegion(tex_TRI.getU() * 1.001f, tex_TRI.getV() * 1.001f, tex_TRI.getU2() * 0.999f, tex_TRI.getV2() * 0.999f);
			}

			//INVERSE BOTTOM LEFT
			if (image_BLI != null && !image_BLI.isEmpty())
			{
				tex_BLI = new TextureRegionGardevio(atlas.findRegion(image_BLI), TextureRegionGardevio.BLI, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_BLI.setRegion(tex_BLI.getU() * 1.001f, tex_BLI.getV() * 1.001f, tex_BLI.getU2() * 0.999f, tex_BLI.getV2() * 0.999f);
			}

			//INVERSE BOTTOM RIGHT
			if (image_BRI != null && !image_BRI.isEmpty())
			{
				tex_BRI = new TextureRegionGardevio(atlas.findRegion(image_BRI), TextureRegionGardevio.BRI, this);
				//shrink the border slightly to avoid bleeding from neighbouring regions
				tex_BRI.setRegion(tex_BRI.getU() * 1.001f, tex_BRI.getV() * 1.001f, tex_BRI.getU2() * 0.999f, tex_BRI.getV2() * 0.999f);
			}
		}

		//return the collision type of this tile
		public TileType CollisType()
		{
			//set default (solid)
			TileType result = TileType.SOLID;

			if (this.collision_type == COLLIS_DOUBLE_SIDED)
				result = DOUBLE_SIDED;
			else if (this.collision_type == COLLIS_NOT_SOLID)
				result = NOT_SOLID;
			else
				result = SOLID;

			return result;
		}

		@Override
		public String toString()
		{
			return "TileType: image_c: " + image_C + ", collis type: " + collision_type;
		}

	}

	//a TextureRegion that knows its direction and tile type
	public static class TextureRegionGardevio extends TextureRegion
	{
		//DEFINES THE DIRECTION OF THIS TEXTURE
		public byte dir;

		//FOR DIRECTION
		public static byte BL = -0x79;
		public static byte BR = -0x78;
		public static byte TL = -0x7B;
		public static byte TR = -0x7A;

		public static byte TLI = -0x77;
		public static byte TRI = -0x76;
		public static byte BLI = -0x75;
		public static byte BRI = -0x74;

		public static byte LEFT = -0x7D;
		public static byte RIGHT = -0x7C;
		public static byte TOP = -0x7F;
		public static byte BOTTOM = -0x7E;
		public static byte CENTER = -0x80;

		public TileType tile_type;

		/**
		 * This is set once in the constructor and never updated afterwards.
		 */
		public Boolean is_dirt = false;

		public TextureRegionGardevio(TextureRegion to_copy, byte dir, TileType tile_type)
		{
			super(to_copy);

			this.dir = dir;
			this.tile_type = tile_type;

			//this defines if this is dirt
			if (tile_type == TileType.DIRT)
			{
				is_dirt = true;
			}
		}
	}
}
