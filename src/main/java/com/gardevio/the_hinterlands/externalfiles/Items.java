/*
 * Holds the game's item lookup tables and two item classes. The tables come in pairs: a string
 * array of names read from data, and a byte or int array of codes at the same indices.
 * ItemJSON_2015_30_04 keeps an item's raw values, mostly strings. FixNumberOfItems pads its
 * per-image arrays, and SetLocalization turns its text keys into positions.
 * Item_2015_30_04.SetJSON copies those values and converts the strings to codes. Later calls then
 * resolve names: SetLocalizationFinal for texts, SetSounds for sounds, SetImages for atlas
 * regions, and SetupOverItem to link this item's slots to another item's slot names.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

public class Items {
	public static short MAX_STACK = 999;
	
	/**
	 * Each value equals its index, so types[n] == n. The named constants below are read from this
	 * array when the class loads, so changing the array later does not change them.
	 */
	public static byte[] types = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	
	public static byte NOTHING = types[0];
	public static byte PICK = types[1];
	public static byte AXE = types[2];
	public static byte HAMMER = types[3];
	public static byte SWORD = types[4];
	public static byte ARMOR = types[5];
	public static byte BED = types[6];
	public static byte FOOD = types[7];
	public static byte POTION = types[8];
	public static byte DYE = types[9];
	public static byte OFFHAND = types[10];
	public static byte RANGED = types[11];
	public static byte UNDERWEAR = types[12];
	public static byte WORLD_TOOL = types[13];
	public static byte AMMO = types[14];
	public static byte BUCKET = types[15];
	
	/**
	 * Must stay parallel to types in length and order, because GetItemType returns types[n] for
	 * the name at index n.
	 */
	public static final String[] types_str = {
		"nothing",
		"pick",
		"axe",
		"hammer",
		"sword",
		"armor",
		"bed",
		"food",
		"potion",
		"dye",
		"offhand",
		"ranged",
		"underwear",
		"world_tool",
		"ammo",
		"bucket"
	};

	/**
	 * Scans types_str for an exact, case-sensitive match and returns the code at that index. For
	 * example, "axe" is found at index 2 and gives AXE. Unknown names give NOTHING, and so does
	 * null, because it is passed as the argument to equals rather than being the receiver.
	 */
	private static byte GetItemType(String _type)
	{
		//convert string to types enum
		for(int n = 0; n < types_str.length; n++)
		{
			if(types_str[n].equals(_type))
			{
				return types[n];
			}
		}
		return Items.NOTHING;
	}
	
	/**
	 * Parallel to armor_equip_str. ARMOR_NONE (-1) lies outside this array; it is the Item default
	 * and also what a lookup miss gives, since the code here treats -1 from FindStringInArray as
	 * no match.
	 */
	public static byte[] ARMOR_EQUIP_SPOTS = {0,1,2,3,4,5,6,7,8,9};
	public static byte ARMOR_CHEST = ARMOR_EQUIP_SPOTS[0];
	public static byte ARMOR_LEGS = ARMOR_EQUIP_SPOTS[1];
	public static byte ARMOR_HEAD = ARMOR_EQUIP_SPOTS[2];
	public static byte ARMOR_FEET = ARMOR_EQUIP_SPOTS[3];
	public static byte ARMOR_SHOULDERS = ARMOR_EQUIP_SPOTS[4];
	public static byte ARMOR_HANDS = ARMOR_EQUIP_SPOTS[5];
	public static byte ARMOR_NECK = ARMOR_EQUIP_SPOTS[6];
	public static byte ARMOR_WAIST = ARMOR_EQUIP_SPOTS[7];
	public static byte ARMOR_RING = ARMOR_EQUIP_SPOTS[8];
	public static byte ARMOR_BACK = ARMOR_EQUIP_SPOTS[9];
	public static byte ARMOR_NONE = -1;
	public static final String[] armor_equip_str = {
		"chest",
		"legs",
		"head",
		"feet",
		"shoulders",
		"hands",
		"neck",
		"waist",
		"ring",
		"back"
	};
	
	/**
	 * Parallel to hands_equip_str. HANDS_NONE is code 0; the -1 that SetJSON checks for
	 * hand_equipped is a lookup miss, not one of these codes.
	 */
	public static byte[] HANDS_EQUIP_SPOT = {0,1,2,3,4};
	public static byte HANDS_NONE = HANDS_EQUIP_SPOT[0]; //food, potion, etc.
	public static byte HANDS_MAIN = HANDS_EQUIP_SPOT[1]; //sword, pick
	public static byte HANDS_OFFHAND = HANDS_EQUIP_SPOT[2];
	public static byte HANDS_EITHER = HANDS_EQUIP_SPOT[3];
	public static byte HANDS_BOTH = HANDS_EQUIP_SPOT[4];
	public static final String[] hands_equip_str = {
		"none",
		"main",
		"offhand",
		"either",
		"both"
	};
	
	/**
	 * SetJSON matches the JSON body part names against this table, and the matching index gives
	 * the code in body_parts. GetSlotName reverses this, using body_parts_str[code] to build slot
	 * names; note that code 3 is spelled "hip" here.
	 */
	public static final String[] body_parts_str = {
		"hand_L",
		"hand_R",
		"chest",
		"hip",
		"head",
		"thigh_L",
		"thigh_R",
		"calf_L",
		"calf_R",
		"foot_L",
		"foot_R",
		"arm_upper_L",
		"arm_upper_R",
		"arm_lower_L",
		"arm_lower_R",
	};
	
	/**
	 * Has the same 15 entries in the same index order as body_parts_str, so a body part code can
	 * index it directly.
	 */
	public static final String[] body_parts_on_top_of_str = {
		"hand_L",
		"hand_R",
		"chest_vest",
		"hips",
		"nose",
		"thigh_L",
		"thigh_R",
		"calf_L",
		"calf_R",
		"foot_L",
		"foot_R",
		"arm_upper_L",
		"arm_upper_R",
		"arm_lower_L",
		"arm_lower_R"
	};
	
	/**
	 * Also indexed by body part code; 15 entries, like body_parts_str.
	 */
	public static final String[] body_parts_below_of_str = {
		"hand_L",
		"arm_upper_R",
		"chest",
		"hips",
		"nose",
		"thigh_L",
		"thigh_R",
		"calf_L",
		"calf_R",
		"foot_L",
		"foot_R",
		"arm_upper_L",
		"arm_upper_R",
		"arm_lower_L",
		"arm_lower_R"
	};
	
	/**
	 * Each code equals its position, so body_parts[i] == i and a parsed code can index any of the
	 * three name tables above.
	 */
	public static final byte [] body_parts = {
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		14
	};
	public static byte HAND_L = body_parts[0];
	public static byte HAND_R = body_parts[1];
	public static byte CHEST = body_parts[2];
	public static byte HIPS = body_parts[3];
	public static byte HEAD = body_parts[4];
	public static byte THIGH_L = body_parts[5];
	public static byte THIGH_R = body_parts[6];
	public static byte CALF_L = body_parts[7];
	public static byte CALF_R = body_parts[8];
	public static byte FOOT_L = body_parts[9];
	public static byte FOOT_R = body_parts[10];
	public static byte ARM_UPPER_L = body_parts[11];
	public static byte ARM_UPPER_R = body_parts[12];
	public static byte ARM_LOWER_L = body_parts[13];
	public static byte ARM_LOWER_R = body_parts[14];
	
	/**
	 * Parallel to the CAT_* constants; SetJSON stores the index found here in inven_category.
	 */
	public static final String[] INVENTORY_CATS = {
		"misc",
		"tools",
		"weapons",
		"armors",
		"materials"
	};
	
	public static final int CAT_MISC = 0;
	public static final int CAT_TOOLS = 1;
	public static final int CAT_WEAPONS = 2;
	public static final int CAT_ARMOR = 3;
	public static final int CAT_CRAFTING_MATERIAL = 4;

	/**
	 * Parallel to the CRAFT_REQ_* codes. The JSON default "none" is index 0, which is
	 * CRAFT_REQ_NOTHING.
	 */
	public static final String[] CATS_REQ_TOOLS = {
		"none",
		"craft_table",
		"furnace",
		"anvil"
	};
		
	public static byte CRAFT_REQ_NOTHING = 0;
	public static byte CRAFT_REQ_CRAFT_TABLE = 1;
	public static byte CRAFT_REQ_FURNACE = 2;
	public static byte CRAFT_REQ_ANVIL = 3;
	
	/**
	 * Holds the same text as CATS_REQ_TOOLS[CRAFT_REQ_CRAFT_TABLE].
	 */
	public static final String STR_CRAFT_TABLE = "craft_table";
	
	/**
	 * Parallel to the BUFF_* codes; SetJSON stores the index of the JSON buff name in this table.
	 */
	public static final String[] BUFF_EFFECTS = {
		"none",
		"fast_regen",
		"flying",
		"damage_reduc",
		"insta_dig",
		"fall_damage"
	};
	
	public static byte BUFF_NOTHING = 0;
	public static byte BUFF_FAST_REGEN = 1;
	public static byte BUFF_FLYING = 2;
	public static byte BUFF_DAMAGE_REDUCTION = 3;
	public static byte BUFF_INSTA_DIG = 4;
	public static byte BUFF_FALL_DAMAGE = 5;
	
	/**
	 * Parallel to the CRAFT_CAT_* codes. The JSON default "all" maps to 0, which replaces the Item
	 * default of CRAFT_CAT_BASIC.
	 */
	public static final String[] CRAFTING_CATS = {
		"all",
		"basic",
		"tools",
		"potions"
	};
	
	public static final byte CRAFT_CAT_ALL = 0;
	public static final byte CRAFT_CAT_BASIC = 1;
	public static final byte CRAFT_CAT_TOOLS = 2;
	public static final byte CRAFT_CAT_POTIONS = 3;
	
	/**
	 * Parallel to COLLIS_TYPE_FROM_TILE. A name found at index i becomes COLLIS_TYPE_FROM_TILE[i].
	 */
	public static final String[] COLLIS_TYPE = {
		"solid",
		"not_solid",
		"double_sided",
		"water",
		"lava",
		"ladder",
		"entity"
	};

	/**
	 * Worked example: "water" is at index 3 of COLLIS_TYPE, so it maps to -125. The Item default
	 * of -127 is the entry for "not_solid".
	 */
	public static final byte[] COLLIS_TYPE_FROM_TILE = {
		-128,
		-127,
		-126,
		-125,
		-124,
		-123,
		-122
	};
	
	/**
	 * Parallel to ON_CLICK_ACTIONS and to the ACTION_* constants, whose values equal their
	 * indices.
	 */
	public static final String[] ON_CLICK_ACTIONS_STR = {
		"nothing",
		"sit",
		"sleep",
		"bathing"
	};
	
	public static final int ACTION_NOTHING = 0;
	public static final int ACTION_SIT = 1;
	public static final int ACTION_SLEEP = 2;
	public static final int ACTION_BATHING = 3;
	
	/**
	 * SetJSON indexes this array with the position of on_click_str in ON_CLICK_ACTIONS_STR, so the
	 * two must keep the same length and order.
	 */
	public static int[] ON_CLICK_ACTIONS = {0,1,2,3};
	
	/**
	 * Parallel to PLACEMENT_REQS. The Item default placement_req of 0 is PLACEMENT_ON_GROUND, not
	 * PLACEMENT_NONE (3).
	 */
	public static final String[] PLACEMENT_REQS_STR = {
		"on_ground",
		"on_ceiling",
		"on_bg_wall",
		"none"
	};
	
	public static final int PLACEMENT_ON_GROUND = 0;
	public static final int PLACEMENT_ON_CEILING = 1;
	public static final int PLACEMENT_ON_BG_WALL = 2;
	public static final int PLACEMENT_NONE = 3;
	
	public static int[] PLACEMENT_REQS = new int[]{0,1,2,3};
	
	/**
	 * Raw item record. Most enumerations are still names here; Item_2015_30_04.SetJSON converts
	 * them. The defaults apply to any field left unset: cost 100, range 48, light sizes 484 to
	 * 532, empty on-click and placement strings, and one-element per-image arrays holding neutral
	 * values.
	 */
	public static class ItemJSON_2015_30_04 {
		public String name;
		public short id;
		public String text;
		public String[] str_images_m;
		public String[] str_images_f;
		public String image_inventory;
		public String type;
		public byte gives_tile_num;
		public String gives_tile;
		public float mine_damage;
		public int cost = 100;
		public short damage;
		public float range = 48;
		public float knockback;
		public float hit_speed;
		public float defense = 0;
		public String desc;
		public String color;
		/**
		 * -1 means not yet resolved; SetLocalization replaces it with a position from the
		 * Localization object.
		 */
		public int name_localized_num = -1;
		public int desc_localized_num = -1;
		
		/**
		 * The JSON default {""} is skipped by SetJSON's parser, so the parsed code stays 0, which
		 * is HAND_L.
		 */
		public String[] body_parts_m = {""};
		public String[] body_parts_f = {""};
		/**
		 * The position, scale and rotation arrays, along with below_skin, are meant to line up
		 * with the image name arrays of the same sex; FixNumberOfItems pads them up to that
		 * length.
		 */
		public float[] x_m = {0};
		public float[] y_m = {0};
		public float[] scale_x_m = {1};
		public float[] scale_y_m = {1};
		public float[] rotation_m = {0};
		public float[] x_f = {0};
		public float[] y_f = {0};
		public float[] scale_x_f = {1};
		public float[] scale_y_f = {1};
		public float[] rotation_f = {0};
		public Boolean[] below_skin_m = {false};
		public Boolean[] below_skin_f = {false};
		/**
		 * Empty means no link yet. SetupOverItem fills the empty entries from the item named by
		 * over_item.
		 */
		public String[] above_slot_m = new String[0];
		public String[] above_slot_f = new String[0];
		public Boolean testing = false;
		public String str_sound_swinging = "mining_dirt";
		public String str_sound_mining = "mining_dirt";
		
		public String crafting_req_tool = CATS_REQ_TOOLS[CRAFT_REQ_NOTHING];
		public String item_req;
		public String[] crafting_items_req;
		public int[] crafting_num_req;
		public int crafting_num_makes;
		public Boolean uses_generic_wood = true;
		public String cat_craft = CRAFTING_CATS[CRAFT_CAT_ALL]; //separate crafting recipies of certain things
		
		public String food_gives;
		public Boolean food = false;
		public int food_heals = 0;
		
		public String[] plant_req_tile;
		/**
		 * SetJSON calls length() on this field, so it must not be null; the empty default means
		 * the item plants no tree.
		 */
		public String plants_tree = ""; //if it is a seed, what kind of tree will be planted from it
		
		public Boolean potion = false;
		public String buff;
		public float buff_damage_reduc = 0;
		public String buff_insta_dig;
		
		public Boolean ranged_weapon = false;
		public Boolean is_world_item = false;
		/**
		 * "none" is not in armor_equip_str, so it converts to whatever a lookup miss gives.
		 */
		public String armor_equip_spot = "none";
		public String inven_category;
		public Byte[] custom_colors_m = {0};
		public Byte[] custom_colors_f = {0};
		public String over_item; //for getting an armor with different shape or colors that fit over eachother
		
		/**
		 * The empty default is not in hands_equip_str. That sends SetJSON to its type-based
		 * default for the hand.
		 */
		public String hand_equipped = "";
		public String[] spine_slots;
		
		public int tiles_width = 1;
		public int tiles_height = 1;
		
		public boolean emits_light = false;
		public int light_x = 0;
		public int light_y = 0;
		public int light_size_min = 484;
		public int light_size_max = 532;
		
		/**
		 * An empty or unknown name leaves the Item's default collision code unchanged.
		 */
		public String collis_type = "";
		public float collis_dim_offset_x = 0;
		public float collis_dim_offset_y = 0;
		
		public int render_offset_x = 0;
		public int render_offset_y = 0;
		public int render_width = -1;
		public int render_height = -1;
		
		public String on_click_str = ""; //on click event for tiles, ex. sit, sleep, etc.
		
		public int tp_offset_x = 0;
		public int tp_offset_y = 0;
		
		public String placement_req = "";
		public boolean dont_render_on_player = false;
		
		public ItemJSON_2015_30_04()
		{
			;
		}
		
		public ItemJSON_2015_30_04(String _name, short _id)
		{
			name = _name;
			id = _id;
		}
		
		
		/**
		 * The key is text when it is set and falls back to name otherwise. The description
		 * position is resolved only when desc is present, so a missing desc leaves
		 * desc_localized_num at -1. SetJSON later copies both numbers into the Item.
		 */
		public void SetLocalization(Localization _local)
		{
			if(text == null)
			{
				name_localized_num = _local.GetTextPos(name);
			} else
			{
				name_localized_num = _local.GetTextPos(text);
			}
			
			if(desc != null)
			{
				desc_localized_num = _local.GetTextPos(desc);
			}
		}
		
		@Override
		public String toString()
		{
			String out = "ItemJSON: " + name + "(" + id + ")";
					
			if (gives_tile != null)
				out += ", gives_tile: " + gives_tile;
			
			if (str_images_m != null)
			{
				out += ", image: " + str_images_m[0] + ", num images: " + str_images_m.length;
			}
			
			if (str_images_f != null)
			{
				out += ", image: " + str_images_f[0] + ", num images: " + str_images_f.length;
			}
			
			if (type != null)
				out += ", type: " + type;
			
			if (mine_damage != 0)
				out += ", mine_damage: " + mine_damage;
			
			if (damage != 0)
				out += ", damage: " + damage;
			
			if (knockback != 0)
				out += ", knockback: " + knockback;
			
			if (hit_speed != 0)
				out += ", hit_speed: " + hit_speed;
			
			if (range != 0)
				out += ", range: " + range;
			
			if(color != null)
				out += ", color: " + color;
			
			return out;
		}
		
		/**
		 * Pads a shorter array to _target_num, keeping the existing values and filling the rest
		 * with _fill. For example, ({5}, 3, 1) gives {5, 1, 1}. An array that is already long
		 * enough, or longer, comes back as the same object and is not truncated.
		 */
		public float[] FixLength(float[] _input, int _target_num, float _fill)
		{
			if(_input.length < _target_num)
			{
				float[] output = new float[_target_num];
				
				for(int n = 0; n < _target_num; n++)
				{
					if(n < _input.length)
					{
						output[n] = _input[n];
					} else
					{
						output[n] = _fill;
					}
				}
				return output;
				
			}
			return _input;
		}
		
		/**
		 * Returns at once when there are no female image names, which leaves the male arrays
		 * unpadded as well. Once str_images_f is set, str_images_m must also be non-null, because
		 * its length is read.
		 */
		public void FixNumberOfItems()
		{
			if(str_images_f == null)
				return;
			
			// A new Boolean array is needed because unfilled Boolean slots start as null. Each
			// extra slot is set to false explicitly.
			if(below_skin_f.length < str_images_f.length)
			{
				Boolean [] temp = new Boolean[str_images_f.length];
				
				for(int i = 0; i < temp.length; i++)
				{
					if(i < below_skin_f.length)
					{
						temp[i] = below_skin_f[i];
					} else
					{
						temp[i] = false;
					}
				}
				below_skin_f = temp;
			}
			
			if(below_skin_m.length < str_images_m.length)
			{
				Boolean [] temp = new Boolean[str_images_m.length];
				
				for(int i = 0; i < temp.length; i++)
				{
					if(i < below_skin_m.length)
					{
						temp[i] = below_skin_m[i];
					} else
					{
						temp[i] = false;
					}
				}
				below_skin_m = temp;
			}
			
				
			//FIX ROTATIONS, SCALES, ETC.
			rotation_f = FixLength(rotation_f, str_images_f.length, 0);
			rotation_m = FixLength(rotation_m, str_images_m.length, 0);
			// Scales are padded with 1, rotations with 0, and the x and y positions below with 1,
			// following the fill arguments.
			scale_x_f = FixLength(scale_x_f, str_images_f.length, 1);
			scale_y_f = FixLength(scale_y_f, str_images_f.length, 1);
			scale_x_m = FixLength(scale_x_m, str_images_m.length, 1);
			scale_y_m = FixLength(scale_y_m, str_images_m.length, 1);
			x_f = FixLength(x_f, str_images_f.length, 1);
			y_f = FixLength(y_f, str_images_f.length, 1);
			x_m = FixLength(x_m, str_images_m.length, 1);
			y_m = FixLength(y_m, str_images_m.length, 1);
		}

	}
	
	/**
	 * Runtime item built from an ItemJSON through SetJSON. Fields ending in _str hold names, and
	 * the matching field holds the resolved object. Only images, sounds and localization texts are
	 * resolved by methods in this class; gives_tile, item_req, crafting_items_req, food_gives,
	 * plant_req_tile and buff_insta_dig are not set here.
	 */
	public static class Item_2015_30_04 {
		public String name;
		public short id;
		public String text;
		public String[] str_images_m;
		public String[] str_images_f;
		public String image_inventory_str;
		public Byte type = Items.NOTHING;
		public Byte gives_tile_id; //resources
		public Tiles.Tile_2015_30_04 gives_tile;
		public float mine_damage;
		public short damage;
		public float knockback;
		public float hit_speed;
		public int cost = 100;
		public float range;
		public float defense = 0;
		public Color color;
		public int name_localized_num = -1;
		public int desc_localized_num = -1;
		public Localization.LocalizationText name_localized;
		public Localization.LocalizationText desc_localized;
		
		/**
		 * This default is replaced in SetJSON by a new array parsed from the JSON names.
		 */
		public byte[] body_parts_m = {Items.HAND_R};
		public byte[] body_parts_f = {Items.HAND_R};
		public byte hand_equipped = Items.HANDS_MAIN;
		public float[] x_m = {0};
		public float[] y_m = {0};
		public float[] scale_x_m = {1};
		public float[] scale_y_m = {1};
		public float[] rotation_m = {0};
		public float[] x_f = {0};
		public float[] y_f = {0};
		public float[] scale_x_f = {1};
		public float[] scale_y_f = {1};
		public float[] rotation_f = {0};
		
		public String item_req_str;
		public Item_2015_30_04 item_req;
		public String[] crafting_items_req_str;
		public Item_2015_30_04[] crafting_items_req;
		public int[] crafting_num_req;
		public int crafting_num_makes;
		public SoundSmart sound_swinging;
		public SoundSmart sound_mining;
		public String str_sound_swinging;
		public String str_sound_mining;
		public Item_2015_30_04 mining_particles;
		
		public int food_heals = 0;
		public String food_gives_str;
		public Item_2015_30_04 food_gives;
		
		public String[] plant_req_tile_str;
		public Tiles.Tile_2015_30_04[] plant_req_tile;
		public Boolean plants_tree = false;
		/**
		 * Stays -128 unless SetJSON finds a non-empty tree name.
		 */
		public Byte plants_tree_type = (byte) -128; //if it is a seed, what kind of tree will be planted from it
		
		public Byte crafting_req_tool;
		/**
		 * SetJSON does not touch this field, so it keeps the AXE default.
		 */
		public Byte tool_type_req = Items.AXE;
		public Boolean uses_generic_wood = true;
		public int cat_craft = Items.CRAFT_CAT_BASIC; //separate crafting recipies of certain things
		
		public String buff_str;
		public byte buff = Items.BUFF_NOTHING;
		public float buff_damage_reduc = 0;
		public String buff_insta_dig_str;
		public Tiles.Tile_2015_30_04 buff_insta_dig;
		
		public Boolean ranged_weapon = false;
		public Boolean is_world_item = false;
		
		public Boolean[] below_skin_m = {false};
		public Boolean[] below_skin_f = {false};
		public Boolean testing = false;
		public int inven_category = Items.CAT_MISC;
		public String [] spine_slots_str;
		public Slot[] spine_slots_f;
		public Slot[] spine_slots_m;
		public Slot[] slot_f;
		public Slot[] slot_m;
		public String []slot_name_m;
		public String []slot_name_f;
		public SpineImageBounds spine_image_bounds;
		public String over_item; //for getting an armor with different shape or colors that fit over eachother
		public String[] above_slot_m = new String[0];
		public String[] above_slot_f = new String[0];
		public Skeleton skeleton_m = null;
		public Skeleton skeleton_f = null;
		/**
		 * GetSpineBounds compares this with the requested scale. It starts at -1, so unless it is
		 * changed, any real scale triggers a recompute.
		 */
		float skeleton_scale_last = -1;
		
		public Byte armor_equip_spot = Items.ARMOR_NONE;
		public Byte[] custom_colors_m = {0};
		public Byte[] custom_colors_f = {0};
		
		public int tiles_width = 1;
		public int tiles_height = 1;
		
		public boolean emits_light = false;
		public int light_x = 0;
		public int light_y = 0;
		public int light_size_min = 484;
		public int light_size_max = 532;
		
		/**
		 * -127 is COLLIS_TYPE_FROM_TILE[1] ("not_solid"). It is kept when the JSON collision name
		 * is not found.
		 */
		public byte collis_type = -127;
		public float collis_dim_offset_x = 0;
		public float collis_dim_offset_y = 0;
		
		public int render_offset_x = 0;
		public int render_offset_y = 0;
		public int render_width = -1;
		public int render_height = -1;
		
		public int on_click = Items.ACTION_NOTHING;
		
		public int tp_offset_x = 0;
		public int tp_offset_y = 0;
		
		public int placement_req = 0;
		public boolean dont_render_on_player = false;
		
		public TextureRegion image_inventory;
		public TextureRegion [] images_f;
		public TextureRegion [] images_m;
		
		public Item_2015_30_04()
		{
			;
		}
		
		public Item_2015_30_04(String _name, short _id)
		{
			name = _name;
			id = _id;
		}
		
		/**
		 * Creates the bounds object the first time it is needed. When the scale differs from
		 * skeleton_scale_last, it scales the root bone of the chosen skeleton, resets the bones to
		 * their setup pose and updates the bounds from that skeleton. The chosen skeleton must be
		 * non-null. One bounds object serves both sexes and the check looks only at the scale, so
		 * the returned bounds come from whichever skeleton was last measured.
		 */
		public SpineImageBounds GetSpineBounds(float _scale, Boolean _male)
		{
			if(spine_image_bounds == null)
				spine_image_bounds = new SpineImageBounds();
			
			if(skeleton_scale_last != _scale)
			{
				if(_male)
				{
					skeleton_m.getRootBone().setScale(_scale);
					skeleton_m.setBonesToSetupPose();
					spine_image_bounds.update( skeleton_m, true);
				} else
				{
					skeleton_f.getRootBone().setScale(_scale);
					skeleton_f.setBonesToSetupPose();
					spine_image_bounds.update( skeleton_f, true);
				}
			}
			
			return spine_image_bounds;
		}
		
		/**
		 * Clamps hit_speed to the range [0.5, 3]. For example, the JSON default of 0 becomes 0.5,
		 * and 4.2 becomes 3.
		 */
		public void ConstrainHitSpeed()
		{
			if(hit_speed > 3)
			{
				hit_speed = 3;
			} else if (hit_speed < .5)
			{
				hit_speed = .5f;
			}
		}
		
		/**
		 * Does nothing unless over_item names another item. For every list entry whose name
		 * matches, it builds that item's slot names. Then, for each of this item's body parts with
		 * an empty above_slot entry, it copies the slot name of the first matching body part code
		 * in the other item. Example: this item has male parts {CHEST}, and the other has {HAND_R,
		 * CHEST} with slot names {"a", "b"}; above_slot_m[0] becomes "b". Entries that are already
		 * non-empty are kept.
		 */
		public void SetupOverItem(ArrayList<Item_2015_30_04> items)
		{
			if(over_item == null || over_item.length() <= 0)
			{
				return;
			}
			
			for(int i = 0; i < items.size(); i++)
			{
				Item_2015_30_04 item = items.get(i);
				if(item.NameEquals(over_item))
				{
					LOG.d("ITEM: SetupOverItem: found over item: " + item.name);
					item.GetSlotName(); //where slot_name_X is set up with the names of the item's slot
					
					//now match up over_item's slot with m slots
					
					if(above_slot_m == null || above_slot_m.length == 0)
					{
						// The new array is sized to the body parts and its entries start null; the
						// loop below turns them into "". An above_slot array supplied from JSON
						// must be at least as long as body_parts when it is non-empty.
						above_slot_m = new String[body_parts_m.length];
						
					}
					for(int old = 0; old < body_parts_m.length; old++)
					{
						if(above_slot_m[old] == null)
							above_slot_m[old] = "";
						
						if(above_slot_m[old].length() < 1)
						{
							for(int over = 0; over < item.body_parts_m.length; over++)
							{
								if(body_parts_m[old] == item.body_parts_m[over])
								{
									above_slot_m[old] = item.slot_name_m[over];
									break;
								}
							}
						}
					}
					
					
					if(above_slot_f == null || above_slot_f.length == 0)
					{
						above_slot_f = new String[body_parts_f.length];
						
					}
					for(int old = 0; old < body_parts_f.length; old++)
					{
						if(above_slot_f[old] == null)
							above_slot_f[old] = "";
						
						if(above_slot_f[old].length() < 1)
						{
							for(int over = 0; over < item.body_parts_f.length; over++)
							{
								if(body_parts_f[old] == item.body_parts_f[over])
								{
									above_slot_f[old] = item.slot_name_f[over];
									break;
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Builds both slot name arrays once; the guard checks only slot_name_m. An item with a
		 * single body part uses its plain name. With more parts, each name is name_part_image. For
		 * example, "vest" with male parts {CHEST, HIPS} and images {"a", "b"} gives "vest_chest_a"
		 * and "vest_hip_b". The image arrays must then be at least as long as the body part
		 * arrays.
		 */
		public void GetSlotName()
		{
			if(slot_name_m == null)
			{
				//populate with default names;
				slot_name_m = new String[body_parts_m.length];
				slot_name_f = new String[body_parts_f.length];
				
				for(int n = 0; n < body_parts_m.length; n++)
				{
					slot_name_m[n] = name; 
					if(body_parts_m.length > 1)
					{
						slot_name_m[n] += "_" + body_parts_str[body_parts_m[n]] + "_" + str_images_m[n];
					}
					
				}
				
				for(int n = 0; n < body_parts_f.length; n++)
				{
					slot_name_f[n] = name;
					if(body_parts_f.length > 1)
					{
						slot_name_f[n] += "_" + body_parts_str[body_parts_f[n]] + "_" + str_images_f[n];
					}
				}
				
				
			}
		}
		
		
		/**
		 * name must be set; a null _name simply returns false.
		 */
		public Boolean NameEquals(String _name)
		{
			if(name.equals(_name))
				return true;
			return false;
		}
		
		/**
		 * Copies the JSON values and converts names into codes. The position, scale, rotation,
		 * below_skin, color-index and above_slot arrays are assigned directly, so they are the
		 * same array objects the JSON record holds. Run FixNumberOfItems on the record first if
		 * these arrays need padding. Name and description positions come over as numbers, and
		 * SetLocalizationFinal resolves them later.
		 */
		public void SetJSON(ItemJSON_2015_30_04 _JSON)
		{
			name = _JSON.name;
			text = _JSON.text;
			id = _JSON.id;
			str_images_m = _JSON.str_images_m;
			str_images_f = _JSON.str_images_f;
			image_inventory_str = _JSON.image_inventory;
			type = GetItemType(_JSON.type);
			gives_tile_id = _JSON.gives_tile_num;
			mine_damage = _JSON.mine_damage;
			damage = _JSON.damage;
			knockback = _JSON.knockback;
			hit_speed = _JSON.hit_speed;
			
			// Clamps the value just copied, so later readers such as GetHitSpeedForAnimation see a
			// value between 0.5 and 3.
			ConstrainHitSpeed();
			
			range = _JSON.range;
			
			if(_JSON.color != null)
				color = Constants.GetColorFromString(_JSON.color);
			
			name_localized_num = _JSON.name_localized_num;
			desc_localized_num = _JSON.desc_localized_num;
			
			//body and item locations
			body_parts_m = new byte[_JSON.body_parts_m.length];
			
			// Body part names that are empty or not found leave the slot at 0, which is HAND_L.
			// For example, "head" is at index 4 and gives HEAD.
			for(int n = 0; n < _JSON.body_parts_m.length; n++)
			{
				//parse the string array of body parts, and convert it to the byte version
				if(_JSON.body_parts_m[n].length() > 0)
				{
					for(int i = 0; i < Items.body_parts_str.length; i++)
					{
						if(Items.body_parts_str[i].equals(_JSON.body_parts_m[n]))
						{
							body_parts_m[n] = Items.body_parts[i];
							break;
						}
					}
				}
			}
			
			body_parts_f = new byte[_JSON.body_parts_f.length];
			
			for(int n = 0; n < _JSON.body_parts_f.length; n++)
			{
				if(_JSON.body_parts_f[n].length() > 0)
				{
					//parse the string array of body parts, and convert it to the byte version
					for(int i = 0; i < Items.body_parts_str.length; i++)
					{
						if(Items.body_parts_str[i].equals(_JSON.body_parts_f[n]))
						{
							body_parts_f[n] = Items.body_parts[i];
							break;
						}
					}
				}
			}
			
			x_m = _JSON.x_m;
			y_m = _JSON.y_m;
			scale_x_m = _JSON.scale_x_m;
			scale_y_m = _JSON.scale_y_m;
			rotation_m = _JSON.rotation_m;
			
			x_f = _JSON.x_f;
			y_f = _JSON.y_f;
			scale_x_f = _JSON.scale_x_f;
			scale_y_f = _JSON.scale_y_f;
			rotation_f = _JSON.rotation_f;
			below_skin_m = _JSON.below_skin_m;
			below_skin_f = _JSON.below_skin_f;
			testing = _JSON.testing;
			defense = _JSON.defense;
			
			//sound
			str_sound_mining = _JSON.str_sound_mining;
			str_sound_swinging = _JSON.str_sound_swinging;
			
			//crafting
			crafting_items_req_str = _JSON.crafting_items_req;
			crafting_num_req = _JSON.crafting_num_req;
			crafting_num_makes = _JSON.crafting_num_makes;
			// These lookups cast the index found in each table to a byte. The code elsewhere in
			// this method treats -1 from FindStringInArray as no match.
			crafting_req_tool = (byte) Constants.FindStringInArray(_JSON.crafting_req_tool, CATS_REQ_TOOLS);
			uses_generic_wood = _JSON.uses_generic_wood;
			cat_craft = (byte) Constants.FindStringInArray(_JSON.cat_craft, CRAFTING_CATS);
			
			//FOOD
			food_heals = _JSON.food_heals;
			food_gives_str = _JSON.food_gives;
			
			//POTION
			buff = (byte) Constants.FindStringInArray(_JSON.buff, BUFF_EFFECTS);
			buff_insta_dig_str = _JSON.buff_insta_dig;
			buff_damage_reduc = _JSON.buff_damage_reduc;
			
			ranged_weapon = _JSON.ranged_weapon;
			is_world_item = _JSON.is_world_item;
			
			//ARMOR
			armor_equip_spot = (byte) Constants.FindStringInArray(_JSON.armor_equip_spot, armor_equip_str);
			inven_category = (byte) Constants.FindStringInArray(_JSON.inven_category, INVENTORY_CATS);
			
			custom_colors_m = _JSON.custom_colors_m;
			custom_colors_f = _JSON.custom_colors_f;
			
			above_slot_m = _JSON.above_slot_m;
			above_slot_f = _JSON.above_slot_f;
			over_item = _JSON.over_item;
			
			// A miss (-1) falls back by type: SWORD gets HANDS_MAIN, OFFHAND gets HANDS_OFFHAND,
			// and everything else gets HANDS_NONE. The JSON default "" always takes this path.
			hand_equipped = (byte) Constants.FindStringInArray(_JSON.hand_equipped, hands_equip_str);
			if(hand_equipped == -1)
			{
				//set best default
				if(type == Items.SWORD)
				{
					hand_equipped = Items.HANDS_MAIN;
				} else if(type == Items.OFFHAND)
				{
					hand_equipped = Items.HANDS_OFFHAND;
				} else
				{
					hand_equipped = Items.HANDS_NONE;
				}
			}
			
			// A non-empty name sets plants_tree and takes the tree code from Tree.trees at the
			// name's index in Tree.trees_str, so the name must appear there.
			if(_JSON.plants_tree.length() > 0)
			{
				plants_tree = true;
				
				byte t = (byte) Constants.FindStringInArray(_JSON.plants_tree, Tree.trees_str);
				plants_tree_type = Tree.trees[t];
			}
			
			plant_req_tile_str = _JSON.plant_req_tile;
			item_req_str = _JSON.item_req;
			
			//cost
			cost = _JSON.cost;
			
			//spine slots
			spine_slots_str = _JSON.spine_slots;
			
			//size on screen
			tiles_width = _JSON.tiles_width;
			tiles_height = _JSON.tiles_height;
			
			//light
			emits_light = _JSON.emits_light;
			light_x = _JSON.light_x;
			light_y = _JSON.light_y;
			light_size_min = _JSON.light_size_min;
			light_size_max = _JSON.light_size_max;
	
			// A match maps through COLLIS_TYPE_FROM_TILE; a miss keeps the default of -127.
			int _coltype = Constants.FindStringInArray(_JSON.collis_type, COLLIS_TYPE);
			if(_coltype != -1)
			{
				collis_type = COLLIS_TYPE_FROM_TILE[_coltype];
			}
			
			collis_dim_offset_x = _JSON.collis_dim_offset_x;
			collis_dim_offset_y = _JSON.collis_dim_offset_y;
			
			render_offset_x = _JSON.render_offset_x;
			render_offset_y = _JSON.render_offset_y;
			render_width = _JSON.render_width;
			render_height = _JSON.render_height;
			
			// Runs only for a non-empty string, which must be one of ON_CLICK_ACTIONS_STR because
			// the index found is used directly.
			if(_JSON.on_click_str.length() > 0)
				on_click = ON_CLICK_ACTIONS[Constants.FindStringInArray(_JSON.on_click_str, ON_CLICK_ACTIONS_STR)];
			
			tp_offset_x = _JSON.tp_offset_x;
			tp_offset_y = _JSON.tp_offset_y;
			
			// As with on_click, a non-empty string must appear in PLACEMENT_REQS_STR; an empty one
			// keeps PLACEMENT_ON_GROUND.
			if(_JSON.placement_req.length() > 0)
				placement_req = PLACEMENT_REQS[Constants.FindStringInArray(_JSON.placement_req, PLACEMENT_REQS_STR)];
			
			dont_render_on_player = _JSON.dont_render_on_player;
		}
		
		@Override
		public String toString()
		{
			// Reports the resolved image regions rather than their names, so image parts appear
			// only after SetImages has filled the arrays.
			String out = "Item2015: " + name + "(" + id + ")";
					
			if (gives_tile != null)
				out += ", gives_tile: " + gives_tile;
			
			if (images_m != null)
			{
				out += ", image: " + images_m[0] + ", num images: " + images_m.length;
						
			}
			
			if (images_f != null)
			{
				out += ", image: " + images_f[0] + ", num images: " + images_f.length;
			}
			
			
			if (type != null)
				out += ", type: " + type;
			
			if (mine_damage != 0)
				out += ", mine_damage: " + mine_damage;
			
			if (damage != 0)
				out += ", damage: " + damage;
			
			if (knockback != 0)
				out += ", knockback: " + knockback;
			
			if (hit_speed != 0)
				out += ", hit_speed: " + hit_speed;
			
			if (range != 0)
				out += ", range: " + range;
			
			if(color != null)
				out += ", color: " + color;
			
			return out;
		}
		
		public float GetHitSpeedForAnimation()
		{
			return hit_speed;
		}
		
		/**
		 * Adds the localized name and, when desc_localized_num is set, the description, then lists
		 * every male region. It needs the positions that SetJSON copied.
		 */
		public String ToString(Localization _local)
		{
			String out = toString();
			
			out += ", name: " + _local.GetText(name_localized_num);
				
			if(desc_localized_num != -1)
				out += ", desc: " + _local.GetText(desc_localized_num);
			
			if (images_m != null)
			{
				out += ", images_m: ";
				
				for(int n = 0; n < images_m.length; n++)
				{
					out += images_m[n] + ", ";
				}
			}
			
		
			return out;
		}
		
		/**
		 * Returns the first male region, not image_inventory. It needs SetImages to have run with
		 * at least one male image name.
		 */
		public TextureRegion tex() //for inventory
		{
			return images_m[0];
		} 
		
		/**
		 * Uses the positions directly as indexes into _local.texts. A position still at -1 leaves
		 * the matching text null.
		 */
		public void SetLocalizationFinal(Localization _local)
		{
			if(name_localized_num != -1)
				name_localized = _local.texts[name_localized_num];
			
			if(desc_localized_num != -1)
				desc_localized = _local.texts[desc_localized_num];
		}
		
		/**
		 * Resolves both sound names that SetJSON copied; call it after SetJSON.
		 */
		public void SetSounds(SoundsManager sounds)
		{
			sound_swinging = sounds.GetSound(str_sound_swinging);
			sound_mining = sounds.GetSound(str_sound_mining);
		}
		
		/**
		 * Looks up each male name in the atlas; findRegion returns null for a missing name. When
		 * there are no male names, neither region array is set, even if female names exist.
		 */
		public void SetImages(TextureAtlas _texAtlas)
		{
			if(str_images_m != null && str_images_m.length > 0)
			{
				images_m = new TextureRegion[str_images_m.length];
				
				for(int n = 0; n < str_images_m.length; n++)
				{
					images_m[n] = _texAtlas.findRegion(str_images_m[n]);
				}
				
				//now, check female//
				
				Boolean female_differs = false;
				
				for(int n = 0; n < str_images_m.length; n++)
				{
					// female_differs ends up true when any male image name differs from the female
					// name at the same index. Only when every name matches, or there are no female
					// names, are the female regions shared with the male array. The loop reads
					// str_images_f by male index, so the female array must be at least as long as
					// the male one when it is set.
					if(this.str_images_f != null && !str_images_m[n].equals(this.str_images_f[n]))
					{
						female_differs = true;
					}
				}	
						
				// In the shared case, images_f is the same array object as images_m, so writing to
				// one changes both.
				if(!female_differs)
				{
					images_f = images_m;
				} else
				{
					images_f = new TextureRegion[str_images_f.length];
			
					for(int n = 0; n < str_images_f.length; n++)
					{
						images_f[n] = _texAtlas.findRegion(str_images_f[n]);
					}
				}
			}
			
			// The inventory icon is looked up separately; without a name, image_inventory stays
			// null.
			if(image_inventory_str != null && image_inventory_str.length() > 0)
				image_inventory = _texAtlas.findRegion(image_inventory_str);
		}
	}
	
	/**
	 * Pairs an item name with an old id and a new id. id_new stays 0 and updated stays false until
	 * UpdateID is called.
	 */
	public static class ItemBasic
	{
		public String name;
		public short id_old, id_new;
		public Boolean updated = false;
		
		public ItemBasic(String _n, short _ol)
		{
			name = _n;
			id_old = _ol;
		}
		
		public void UpdateID(short _new)
		{
			id_new = _new;
			updated = true;
		}
	}

	/**
	 * Fixed item names that can be compared with an item's name through NameEquals.
	 */
	public static final String STR_BULLET_PISTOL = "bullet_pistol";
	public static final String STR_BOLT_WOOD = "crossbow_bolt_wooden";
	public static final String STR_BOLT_STONE = "crossbow_bolt_stone";
	public static final String STR_EGG = "chicken_egg";
	public static final String STR_BUG_GREEN = "bug_green";
	public static final String STR_BUG_BUTTERFLY = "bug_butterfly";
	public static final String STR_WOOL = "wool";
	public static final String STR_BAKERS_HEARTHSTONE = "backer_hearthstone";
	public static final String STR_BOTTLE = "bottle";
	public static final String STR_BOTTLE_MILK = "bottle_milk";
}
