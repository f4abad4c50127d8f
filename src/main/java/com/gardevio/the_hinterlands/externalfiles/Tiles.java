/*
 * Describes map tile kinds in two forms. TileJSON_2015_30_04 mirrors a tile entry as text fields,
 * while Tile_2015_30_04 is the runtime form with byte codes, colors, texture regions and sounds.
 * SetJSON copies a record into a tile and converts the collision, color and lighting strings right
 * away. The tool type, images and sounds are resolved by later calls (SetToolType(), SetImages,
 * SetSounds), which read the strings SetJSON stored. TileChanged records whether a tile was
 * replaced and what it was before.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Constants;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Tiles
{
	/**
	 * The no-argument constructor means no change. The other constructor and SetChanged both mark
	 * a change and keep the previous tile.
	 */
	public static class TileChanged
	{
		public boolean changed = false;
		public Tile_2015_30_04 tile_was;

		public TileChanged()
		{

		}

		public TileChanged(Tile_2015_30_04 tile)
		{
			changed = true;
			tile_was = tile;
		}

		public void SetChanged(Tile_2015_30_04 tile)
		{
			changed = true;
			tile_was = tile;
		}
	}


	public static class TileJSON_2015_30_04
	{
		public String name;
		public byte id;

		public String[] images;

		public boolean animated = false;
		public int frames = 1;

		/**
		 * These defaults apply when a JSON entry leaves the field out. The strings must exactly
		 * match the lookup arrays in Tile_2015_30_04 (tool_types_str, collis_types_str,
		 * LIGHTING_TYPES_STR), or the conversion there finds no entry.
		 */
		public String tool_type_req = "pick";

		public String collision_type = "not_solid";

		public short health = 1;

		public String color;

		public Boolean has_transparency = false;

		public String gives_item_type;
		public short gives_item_type_num;

		public String sound_walking = "walking_dirt";
		public String sound_mining = "mining_dirt";
		public String sound_placing = "placing_dirt";

		public boolean FG_only = false;

		/**
		 * Defaults to LIGHTING_TYPES_STR[0], which is "solid".
		 */
		public String lighting_type = Tile_2015_30_04.LIGHTING_TYPES_STR[0];

		public TileJSON_2015_30_04()
		{

		}

		public TileJSON_2015_30_04(String nameEntry, byte idEntry)
		{
			name = nameEntry;
			id = idEntry;
		}

		/**
		 * The order matches the IMG_ constants below; for example IMAGE_PARTS[IMG_TLI] is "TLI".
		 */
		public static final String[] IMAGE_PARTS = new String[] {
				"C", "L", "R", "B", "T", "TL", "TR", "BL", "BR",
				"TLI", "TRI", "BLI", "BRI"
		};

		public static final String IMAGE_NOT_FOUND = "not_found";


		@Override
		public String toString()
		{
			// Reads images[0], so images must be non-null and non-empty or this throws.
			return "TileJSON: " + name + "(" + id + ")" +
					", image: " + images[0] + ", num images: " + images.length +
					", tool_type_req: " + tool_type_req + ", collision_type" + collision_type +
					", health: " + health + ", color: " + color +
					", has_transparency: " + has_transparency;
		}
	}


	/**
	 * Positions 0 to 12 line up with IMAGE_PARTS, and IMG_TOTAL equals its length, 13.
	 */
	public static final int IMG_C = 0;
	public static final int IMG_L = 1;
	public static final int IMG_R = 2;
	public static final int IMG_B = 3;
	public static final int IMG_T = 4;
	public static final int IMG_TL = 5;
	public static final int IMG_TR = 6;
	public static final int IMG_BL = 7;
	public static final int IMG_BR = 8;
	
	public static final int IMG_TLI = 9;
	public static final int IMG_TRI = 10;
	public static final int IMG_BLI = 11;
	public static final int IMG_BRI = 12;

	public static final int IMG_TOTAL = 13;


	public static class Tile_2015_30_04
	{
		public String name;
		private byte id;


		public TextureRegion[] images;
		public String[] images_str;

		/**
		 * tool_types_str and tool_types_items are parallel; SetToolType() maps index i of one to
		 * index i of the other.
		 */
		public static final String[] tool_types_str = {"pick", "axe", "sword", "hammer", "bucket"};
		public byte[] tool_types_items = {Items.PICK, Items.AXE, Items.SWORD, Items.HAMMER, Items.BUCKET};
		public byte tool_type_req = Items.PICK;
		public String tool_type_str = tool_types_str[0];

		public static final String[] collis_types_str = {"solid", "not_solid", "double_sided", "water", "lava", "ladder", "entity"};
		/**
		 * Parallel to collis_types_str. The COLLIS_ constants are compile-time constants, so using
		 * them before their declaration is allowed.
		 */
		public static final byte[] collis_types = new byte[]{Tile_2015_30_04.COLLIS_SOLID, Tile_2015_30_04.COLLIS_NOT_SOLID,
				Tile_2015_30_04.COLLIS_DOUBLE_SIDED, Tile_2015_30_04.COLLIS_WATER, Tile_2015_30_04.COLLIS_LAVA,
				Tile_2015_30_04.COLLIS_LADDER, Tile_2015_30_04.COLLIS_ENTITY};
		public byte collision_type = COLLIS_NOT_SOLID;

		public short health = 1;

		public Color color;
		public Color color_debugging = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		public Color color_fg = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		/**
		 * Default background is mid-grey. SetColor replaces the foreground and background when a
		 * hex color is given.
		 */
		public Color color_bg = new Color(0.5f, 0.5f, 0.5f, 1.0f);

		/**
		 * Multiplier that SetColor applies to each background color channel.
		 */
		public float bg_color_tint = 0.5f;

		public Boolean has_transparency = false;

		public Items.Item_2015_30_04 gives_item_type;
		public Items.Item_2015_30_04 mining_particles;

		public short gives_item_type_num;

		public String str_sound_walking = "walking_dirt";
		public String str_sound_mining = "mining_dirt";
		public String str_sound_placing = "placing_dirt";

		public SoundSmart sound_walking = null;
		public SoundSmart sound_mining = null;
		public SoundSmart sound_placing = null;

		public boolean animated = false;
		public int frames = 1;

		public boolean FG_only = false;

		public byte lighting_type = 0;

		public static final byte COLLIS_SOLID = -128;
		public static final byte COLLIS_NOT_SOLID = -127;
		public static final byte COLLIS_DOUBLE_SIDED = -126;
		public static final byte COLLIS_WATER = -125;
		public static final byte COLLIS_LAVA = -124;
		public static final byte COLLIS_LADDER = -123;
		public static final byte COLLIS_ENTITY = -122;

		public static final byte REQ_CANT_CRAFT = -128;
		public static final byte REQ_NOTHING = -127;
		public static final byte REQ_CRAFT_TABLE = -126;
		public static final byte REQ_FURNACE = -125;
		public static final byte REQ_ANVIL = -124;
		public static final byte REQ_PARTICLE_ACCEL = -123;

		public static final String[] LIGHTING_TYPES_STR = {"solid", "transparent", "torch", "lava"};
		/**
		 * Parallel to LIGHTING_TYPES_STR, and each value equals its index.
		 */
		public static final byte[] LIGHTING_TYPES = {0, 1, 2, 3};

		public static final byte LIGHTING_SOLID = 0;
		public static final byte LIGHTING_TRANSPARENT = 1;
		public static final byte LIGHTING_TORCH = 2;
		public static final byte LIGHTING_LAVA = 3;


		public Tile_2015_30_04()
		{
			
		}

		public Tile_2015_30_04(byte collisionType)
		{
			collision_type = collisionType;
		}

		/**
		 * Rebuilds tool_types_items, then sets tool_type_req from the string stored by
		 * SetToolType(String). An unmatched string leaves tool_type_req as it was (PICK by
		 * default). Call this after SetJSON, which only stores the string.
		 */
		public void SetToolType()
		{
			tool_types_items = new byte[] {Items.PICK, Items.AXE, Items.SWORD, Items.HAMMER, Items.BUCKET};
			
			int len = tool_types_str.length;
			for (int i = 0; i < len; i++) 
			{
				if (tool_type_str.equals(tool_types_str[i])) 
				{
					tool_type_req = tool_types_items[i];
					break;
				}
			}
		}

		public byte GetId()
		{
			return id;
		}

		public void SetID(byte id_p)
		{
			if (id_p < -128 || id_p > 127)
			{
				throw new RuntimeException("TIles: Error setting tile ID, invalid number!");
			}

			id = id_p;
			
		}


		public void SetJSON(TileJSON_2015_30_04 tile)
		{
			name = tile.name;
			SetID(tile.id);

			// images_str refers to the JSON record's array itself, not a copy.
			images_str = tile.images;

			// Only stores the tool string; SetToolType() does the lookup.
			SetToolType(tile.tool_type_req);
			SetCollis(tile.collision_type);

			health = tile.health;

			SetColor(tile.color);

			has_transparency = tile.has_transparency;

			gives_item_type_num = tile.gives_item_type_num;

			str_sound_walking = tile.sound_walking;
			str_sound_mining = tile.sound_mining;
			str_sound_placing = tile.sound_placing;

			animated = tile.animated;
			frames = tile.frames;

			FG_only = tile.FG_only;

			lighting_type = Constants.FindStringInArray(tile.lighting_type, LIGHTING_TYPES_STR);
		}

		public void SetToolType(String str_type)
		{
			tool_type_str = str_type;
		}



		/**
		 * Matching is exact and case-sensitive. An unmatched string leaves collision_type
		 * unchanged; for example "Solid" keeps COLLIS_NOT_SOLID. A null str throws on equals.
		 */
		public void SetCollis(String str)
		{
			int len = collis_types_str.length;
			for (int i = 0; i < len; i++)
			{
				if (str.equals(collis_types_str[i]))
				{
					collision_type = collis_types[i];
					break;
				}
			}
		}

		/**
		 * With a null hex the defaults stay: color null, a white foreground and a grey background.
		 * Otherwise color and color_fg are the same Color object, and each background channel is
		 * scaled by bg_color_tint with alpha set to 1. For example (0.8, 0.4, 0.2) gives a
		 * background of (0.4, 0.2, 0.1, 1).
		 */
		public void SetColor(String hex)
		{
			if (hex != null)
			{
				color = Constants.GetColorFromString(hex);
				color_fg = color;
				color_bg = new Color(color_fg.r * bg_color_tint, color_fg.g * bg_color_tint, color_fg.b * bg_color_tint, 1);
			}
		}



		public void SetImages(TextureAtlas tile_atlas)
		{
			// Animated tiles use only images_str[0] as a base name and look up numbered regions 1
			// to frames. For example frames = 3 loads indexes 1, 2 and 3. A missing frame throws.
			if (animated) //takes priority over regular tiles
			{
				images = new TextureRegion[frames];

				for (int i = 0; i < images.length; i++)
				{
					images[i] = tile_atlas.findRegion(images_str[0], i + 1);

					if (images[i] == null)
					{
						throw new RuntimeException("ERROR: couldn't load tile image: " + images_str[0] + ", " + (i + 1));
					}
				}
			}
			else //load regular tiles
			{
				// Static tiles take one region per name in images_str, in the same order. A name
				// not in the atlas leaves null in that slot and raises no error.
				images = new TextureRegion[images_str.length];

				for (int i = 0; i < images_str.length; i++)
				{
					images[i] = tile_atlas.findRegion(images_str[i]);
				}
			}

		}


		/**
		 * Resolves the three stored sound names, so call it after SetJSON when the JSON sets
		 * sounds other than the defaults.
		 */
		public void SetSounds(SoundsManager sounds)
		{
			sound_walking = sounds.GetSound(str_sound_walking);
			sound_mining = sounds.GetSound(str_sound_mining);
			sound_placing = sounds.GetSound(str_sound_placing);
		}


		@Override
		public String toString()
		{
			// Once SetImages has produced a non-empty images array, this lists the images_str
			// names rather than the loaded regions.
			String images_ = "";

			if (images != null) {
				images_ = "num images: " + images.length;

				if (images.length > 0) {
					images_ += ", images: ";

					for (int i = 0; i < images_str.length; i++) {
						images_ += images_str[i];

						if (i < images_str.length - 1) {
							images_ += ", ";
						}
					}
				}
			}
			else
			{
				images_ = "no images";
			}

			return "Tile: " + name + "(" + GetId() + ")" +
					", " + images_ +
					", tool_type_req: " + tool_type_req + ", collision_type" + collision_type +
					", health: " + health + ", color: " + color +
					", has_transparency: " + has_transparency;
		}

	}


}
