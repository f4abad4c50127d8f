/*
 * Reads mob definitions from a mobs.json file under a given folder into MobTypeJSON records, and
 * maps the type and movement strings in that file to signed byte codes. DoRaw runs the JSON stage:
 * LoadRawJSON creates the mobs list that SetUpGivesTakesRawJSON and ConvertJSONToObjects work
 * from, so it must come first. DoFinal runs the later stage. The Get helpers turn missing keys
 * into default values instead of exceptions, so a mob entry may leave out any field.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Mobs
{
	/**
	 * Movement and type codes share one byte range. JUMPING, FLYING and SWIMMING take the values
	 * of HOSTILE, NEUTRAL and WIMPY (-127, -126, -125), so a byte alone does not tell whether it
	 * is a type or a movement.
	 */
	public static final byte WALKING = -128;
	public static final byte JUMPING = Mobs.HOSTILE;
	public static final byte FLYING = Mobs.NEUTRAL;
	public static final byte SWIMMING = Mobs.WIMPY;

	public static final byte HOSTILE = -127;
	public static final byte NEUTRAL = -126;
	public static final byte BUG = -128; //same as walking
	public static final byte WIMPY = -125;

	public static final String STR_WALKING = "walking";
	public static final String STR_JUMPING = "jumping";
	public static final String STR_FLYING = "flying";
	public static final String STR_SWIMMING = "swimming";

	public static final String STR_HOSTILE = "hostile";
	public static final String STR_NEUTRAL = "neutral";
	public static final String STR_BUG = "bug";
	public static final String STR_WIMPY = "wimpy";

	/**
	 * TYPES and STR_TYPES are parallel arrays, as are MOVEMENTS and STR_MOVEMENTS. GetType and
	 * GetMovement match index i in one array to index i in the other, so a new entry must go into
	 * both at the same position.
	 */
	public static byte[] TYPES = new byte[] {BUG, HOSTILE, NEUTRAL, WIMPY};
	public static String[] STR_TYPES = new String[] {STR_BUG, STR_HOSTILE, STR_NEUTRAL, STR_WIMPY};

	public static byte[] MOVEMENTS = new byte[] {WALKING, JUMPING, FLYING, SWIMMING};
	public static String[] STR_MOVEMENTS = new String[] {STR_WALKING, STR_JUMPING, STR_FLYING, STR_SWIMMING};


	public static class MobExternalLoader
	{
		public ArrayList<MobTypeJSON> mobs;

		/**
		 * The file name is appended straight to base_folder, so base_folder must end with a path
		 * separator.
		 */
		public void DoRaw(String base_folder, ArrayList<Items.ItemJSON_2015_30_04> items_p)
		{
			LoadRawJSON(base_folder);
			SetUpGivesTakesRawJSON(items_p);
			ConvertJSONToObjects();
		}

		public void DoFinal()
		{
			LoadBytes();
			SetupLocalization();
			SetUpGivesTakesFinal();
		}


		public void LoadRawJSON(String base_folder)
		{
			mobs = new ArrayList<MobTypeJSON>();

			JsonReader reader = new JsonReader();
			// The top-level object must hold a "mobs" key whose children are the mob entries.
			JsonValue root = reader.parse(Gdx.files.internal(base_folder + "mobs.json"));

			root = root.get("mobs");

			//Iterate through the JSON file and add all the mobs to an array
			JsonValue cur_mob = root.child;

			// Walks the sibling chain from child through next, so mobs land in the list in file
			// order.
			while (cur_mob != null)
			{
				MobTypeJSON mob = new MobTypeJSON();

				mob.name = GetString("name", cur_mob);

				// A missing "type" key gives "" from GetString, which GetType does not match. The
				// mob then gets -128 (WALKING, also BUG), not the HOSTILE field default.
				mob.type = GetType(GetString("type", cur_mob));
				mob.movement = GetMovement(GetString("movement", cur_mob));

				mob.gives_items_str = GetStringArray("gives_items", cur_mob);

				// Read as int and widened into the float fields; a missing key gives 0.
				mob.width = GetInt("width", cur_mob);
				mob.height = GetInt("height", cur_mob);

				mob.skeleton = GetString("skeleton", cur_mob);
				mob.anim_idle = GetString("anim_idle", cur_mob);
				mob.anim_attack = GetString("anim_attack", cur_mob);
				mob.anim_move = GetString("anim_move", cur_mob);
				mob.anim_death = GetString("anim_death", cur_mob);

				// The array needs at least four entries in r, g, b, a order; a shorter one throws
				// ArrayIndexOutOfBoundsException, which nothing here catches. Without a "color"
				// key, color stays null.
				float[] rgba = GetFloatArray("color", cur_mob);
				if (rgba != null) {
					mob.color = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
				}

				mob.healths = GetIntArray("healths", cur_mob);
				mob.drops = GetIntArray("drops", cur_mob);
				mob.sizes = GetIntArray("sizes", cur_mob);

				mob.slots_tint = GetStringArray("slots_tint", cur_mob);

				if (mob.color != null)
				{
					LOG.d("MobExternalLoader: found mob color: " + mob.color);
				}

				mobs.add(mob);

				//get next mob
				cur_mob = cur_mob.next;
			}
		}

		public void SetUpGivesTakesRawJSON(ArrayList<Items.ItemJSON_2015_30_04> items_p)
		{
			for(MobTypeJSON mob_type: mobs)
			{

			}
		}


		public void LoadBytes()
		{

		}

		public void SetupLocalization()
		{

		}

		public void SetUpGivesTakesFinal()
		{

		}

		public void ConvertJSONToObjects()
		{


		}


		//todo: could make generic
		int GetInt(String value_name, JsonValue val)
		{
			// JsonValue.getInt(name) throws IllegalArgumentException when the key is absent;
			// catching it makes a missing int read as 0.
			int ret = 0;
			try{
				ret = val.getInt(value_name);
			}catch(java.lang.IllegalArgumentException e){}
			return ret;
		}

		String GetString(String value_name, JsonValue val)
		{
			// A missing key is caught in the same way and reads as "", never null.
			String ret = "";
			try{
				ret = val.getString(value_name);
			}catch(java.lang.IllegalArgumentException e){}
			return ret;
		}


		float[] GetFloatArray(String value_name, JsonValue val)
		{
			// Returns null when the key is absent, otherwise one entry per child. For example [1,
			// 0.5, 0, 1] gives {1.0f, 0.5f, 0.0f, 1.0f}. size counts the children, so the array is
			// filled exactly.
			float[] ret_array = null;
			try{
				JsonValue array = val.get(value_name);
				if (array != null)
				{
					LOG.d("MobExternalLoader: GetFloatArray: value_name: " + value_name + ", array: " + array);

					ret_array = new float[array.size];
					int i = 0;

					// array is reused as the cursor over its own children once size has been read.
					for (array = array.child; array != null; array = array.next)
					{
						ret_array[i] = array.asFloat();
						i += 1;
					}
				}
			}catch(java.lang.IllegalArgumentException e){}

			return ret_array;

		}


		/**
		 * Same pattern as GetFloatArray: null for an absent key, otherwise one int per child in
		 * order.
		 */
		int[] GetIntArray(String value_name, JsonValue val)
		{
			int[] ret_array = null;
			try{
				JsonValue array = val.get(value_name);
				if (array != null)
				{
					ret_array = new int[array.size];
					int i = 0;

					for (array = array.child; array != null; array = array.next)
					{
						ret_array[i] = array.asInt();
						i += 1;
					}
				}
			}catch(java.lang.IllegalArgumentException e){}
			return ret_array;
		}


		/**
		 * Same pattern again, returning one string per child.
		 */
		String[] GetStringArray(String value_name, JsonValue val)
		{
			String[] ret_array = null;
			try{
				JsonValue array = val.get(value_name);
				if (array != null)
				{
					ret_array = new String[array.size];
					int i = 0;
					for (array = array.child; array != null; array = array.next)
					{
						ret_array[i] = array.asString();
						i += 1;
					}
				}
			}catch(java.lang.IllegalArgumentException e){}
			return ret_array;
		}



	}



	/**
	 * Linear search over STR_TYPES. str must not be null, since equals is called on it. An unknown
	 * string falls back to WALKING (-128), the same value as BUG; for example "boss" gives -128.
	 */
	public static byte GetType(String str)
	{
		int len = STR_TYPES.length;
		for (int i = 0; i < len; i++)
		{
			if (str.equals(STR_TYPES[i]))
			{
				return TYPES[i];
			}
		}

		return WALKING;
	}


	/**
	 * Same search over STR_MOVEMENTS. For example "flying" is at index 2 and returns -126, and an
	 * unknown string returns WALKING.
	 */
	public static byte GetMovement(String str)
	{
		int len = STR_MOVEMENTS.length;
		for (int i = 0; i < len; i++)
		{
			if (str.equals(STR_MOVEMENTS[i]))
			{
				return MOVEMENTS[i];
			}
		}
		
		return WALKING;
	}


	/**
	 * Holds one mob as read from JSON. gives_items_str holds the item names from the file, and
	 * LoadRawJSON does not fill gives_items. healths, drops, sizes, slots_tint and color stay null
	 * when their key is absent.
	 */
	public static class MobTypeJSON
    {
		public String name;
        public byte type = HOSTILE;
        public byte movement = WALKING;
        public String[] gives_items_str;
        public short[] gives_items;

		public float width;
		public float height;

		public int[] healths;
		public int[] drops;
		public int[] sizes;

		public String[] slots_tint;
        
        public String skeleton;
        public String anim_idle;
        public String anim_attack;
        public String anim_move;
        public String anim_death;
        
        public Color color;
	}



}
