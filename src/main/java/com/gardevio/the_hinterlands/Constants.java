/*
 * Game-wide constants for screen size, tiles, lighting and world time, plus static helpers that
 * map 2D grid cells to flat indices and pack values into byte arrays and read them back. Ints,
 * shorts and floats are stored big-endian, booleans as one byte and strings as UTF-8 bytes whose
 * length the caller keeps separately. Each Add* writer returns the position after what it wrote so
 * calls can be chained to build a record, while the Get* readers take a position and leave
 * advancing it, by the SIZE_* widths, to the caller.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;

import java.io.UnsupportedEncodingException;

public class Constants
{

	////////////////////////////////////////////////////////////////////////////////
	/// Screen related macros
	public static final int WIDTH_SCREEN_MAX = 1920;
	/**
	 * Twice the maximum width, 3840 pixels.
	 */
	public static final int WIDTH_SCREEN_BUFFER = Constants.WIDTH_SCREEN_MAX * 2;

	public static final int HEIGHT_SCREEN_MAX = 1200;
	public static final int HEIGHT_SCREEN_BUFFER = 2640;

	public static final int MAX_NAME_SIZE = 12;

	////////////////////////////////////////////////////////////////////////////////
	/// Inventory
	public static final float INVEN_DRAG_W_INCH = .5f;

	////////////////////////////////////////////////////////////////////////////////
	/// Sizes (in bytes)
	public static final int SIZE_SHORT 		= Short.SIZE / 8;
	/**
	 * Bit counts divided by 8 give byte widths: short 2, float 4, int 4, byte 1, and booleans take
	 * one byte as written by AddBooleanToByteArray.
	 */
	public static final int SIZE_FLOAT 		= Float.SIZE / 8;
	public static final int SIZE_INT 		= Integer.SIZE / 8;
	public static final int SIZE_BYTE 		= Byte.SIZE / 8;
	public static final int SIZE_BOOLEAN 	= Byte.SIZE / 8;

	////////////////////////////////////////////////////////////////////////////////
	/// TILES
	public static final byte TILE_AIR = 0;
	public static final byte TILE_LIGHT = 8;
	public static final byte TILE_BLACK = 0;

	public static final byte TILE_FG = 1;
	public static final byte TILE_BG = 2;	// tile types

	////////////////////////////////////////////////////////////////////////////////
	/// TILES LIGHTING
	public static final byte LIGHTING_LEVELS_FG = 4;
	public static final byte LIGHTING_LEVELS_BG = Constants.TILE_LIGHT;

	public static final byte LIGHTING_NOON = 12;
	public static final byte LIGHTING_MIDNIGHT = 1;
	public static final byte LIGHTING_BLACK = 0;

	public static final byte LIGHTING_DAWN_TIME = 6;
	public static final byte LIGHTING_NOON_TIME = 12;
	public static final byte LIGHTING_DUSK_TIME = 18;
	public static final byte LIGHTING_MIDNIGHT_TIME = 23;

	public static final byte LIGHTING_DECREASE_FG = 3;
	public static final byte LIGHTING_DECREASE_BG = 1;
	public static final byte LIGHTING_DECREASE_AIR = 1;	// sky light

	public static final Boolean TIME_DISABLED = false;
	public static final short TIME_WORLD_DAY_STARTS = 4;
	public static final short TIME_WORLD_DAY_ENDS = 20;
	/**
	 * 24 hours times 60 minutes.
	 */
	public static final short TIME_WORLD_MAX = 1440;	// minutes in a day
	public static int time_world_sky_update_delay = 1;

	/**
	 * One entry per hour of the day, indices 0 to 23.
	 */
	public static final byte[] LIGHTING_PER_HOUR = {4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 15, 15, 15, 15, 14, 13, 10, 9, 8, 7, 6, 5, 4};

	/**
	 * Sixteen steps where entry i equals i / 16.
	 */
	public static final float[] DARKNESS_RANGE = {0.0f, .0625f, .125f, .1875f, .25f, .3125f, .375f, .4375f, .5f, .5625f, .625f, .6875f, .75f, .8125f, .875f, .9375f};
	public static final float[] LIGHTNESS_RANGE_SIMPLE = {0.0f, 1.0f, 0.5f};
	public static float LIGHTNESS_RANGE(byte num)
	{
		float max_dark_mod = .00f;
		// With max_dark_mod at zero this is 1 - num/12; e.g. num 6 gives 0.5, num 12 gives 0, num
		// 0 gives 1.
		float returnVar = 1f - num / 12f - max_dark_mod;

		// Level 1 is set to 0.95 instead of the formula's 0.9167.
		if(num == 1){returnVar = .95f;}
		return returnVar;
	}

	////////////////////////////////////////////////////////////////////////////////
	/// REpack Related
	public final static Boolean REPACK_RESOUCRES = false;

	////////////////////////////////////////////////////////////////////////////////
	/// Generate New Level
	public static Boolean CREATE_NEW_LEVEL = true;

	////////////////////////////////////////////////////////////////////////////////
	/// TIME CONTROL CONSTANTS
	public final static float TIME_WORLD_MINS_REAL_SECS = 1f;

	////////////////////////////////////////////////////////////////////////////////
	/// UTIL: byte array CONSTANTS
	public static int GetIndexFrom2dArray(int x, int y, int width, int height)
	{
		// Column-major layout, x * height + y; e.g. height 10, cell (3, 4) gives 34.
		return x * height + y;
	}

	public static Vector2Int Get2dIndexPos(int i, int width, int height)
	{
		// Integer division already floors for non-negative i; e.g. i 34, height 10 gives x 3 and y
		// 34 - 30 = 4, undoing GetIndexFrom2dArray.
		double float_index = i / height;
		int x = (int)Math.floor(float_index);
		return new Vector2Int(x, i - height * x);
	}

	public static int AddIntToByteArray(byte[] buffer, int position, int value)
	{
		// Most significant byte first, so 0x01020304 is stored as 01 02 03 04 and position
		// advances by 4.
		buffer[position++] = (byte)(value >> 24);
		buffer[position++] = (byte)(value >> 16);
		buffer[position++] = (byte)(value >> 8);
		buffer[position++] = (byte)value;

		return position;
	}

	/**
	 * Reads back the four big-endian bytes written by AddIntToByteArray; the position is not
	 * advanced for the caller.
	 */
	public static int GetIntFromByteArray(byte[] buffer, int position)
	{
		// & 0xFF to drop sign extension
		return ((buffer[position + 0] & (0xff))<<24)|
				((buffer[position + 1] & (0xff))<<16)|
				((buffer[position + 2] & (0xff))<<8)|
				((buffer[position + 3] & (0xff)));
	}

	public static int AddShortToByteArray(byte[] buffer, int position, short value)
	{
		// Big-endian, high byte first; returns position + 2.
		buffer[position++] = (byte)(value >> 8);
		buffer[position++] = (byte)value;

		return position;
	}

	public static int AddFloatToByteArray(byte[] buffer, int position, float value)
	{
		// The value is stored by its IEEE 754 bit pattern, so GetFloatFromByteArray rebuilds the
		// same number.
		int float_as_4byte_int = Float.floatToIntBits(value);
		return AddIntToByteArray(buffer, position, float_as_4byte_int);
	}

	public static float GetFloatFromByteArray(byte[] buffer, int position)
	{
		int float_as_4byte_int =
				((buffer[position + 0] & (0xff))<<24)|
						((buffer[position + 1] & (0xff))<<16)|
						((buffer[position + 2] & (0xff))<<8)|
						((buffer[position + 3] & (0xff)));

		return Float.intBitsToFloat(float_as_4byte_int);
	}

	/**
	 * The increments change only the local copy; callers must move their own position by
	 * SIZE_SHORT.
	 */
	public static short GetShortFromByteArray(byte[] buffer, int position)
	{
		// & 0xFF to drop sign extension
		return (short) (((buffer[position++] & (0xff))<<8)|
				((buffer[position++] & (0xff))));
	}

	public static byte[] ConvertNameToByteArray(String name)
	{
		String name_12char = "";
		// Keeps at most the first MAX_NAME_SIZE (12) characters; shorter names are kept whole.
		for(int i = 0; i < Constants.MAX_NAME_SIZE; i++)
		{
			if(i < name.length())
			{
				name_12char += name.charAt(i);
			}
		}
		
		byte[] name_byte_arr;
		try
		{
			// The byte count can exceed 12 when characters need several UTF-8 bytes, so callers
			// must store the returned length; UTF-8 is always supported by Java, so the fallback
			// branch is not reached.
			name_byte_arr = name_12char.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			name_byte_arr = new byte[]{1};
		}
		return name_byte_arr;
	}

	public static byte[] ConvertStringToByteArray(String name)
	{
		String name_12char = "";
		// Copies every character with no length limit, unlike ConvertNameToByteArray.
		for(int i = 0; i < name.length(); i++)
		{
			name_12char += name.charAt(i);
		}

		byte[] name_byte_arr;

		try
		{
			name_byte_arr = name_12char.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			name_byte_arr = new byte[]{1};
		}
		return name_byte_arr;
	}

	public static byte[] ConvertIntToByteArray(int value)
	{
		byte[] byte_array = new byte[Constants.SIZE_INT];
		Constants.AddIntToByteArray(byte_array, 0, value);
		return byte_array;
	}

	public static byte[] ConvertShortToByteArray(short value)
	{
		byte[] byte_array = new byte[Constants.SIZE_SHORT];
		AddShortToByteArray(byte_array, 0, value);
		return byte_array;
	}

	public static byte[] ConvertFloatToByteArray(float value)
	{
		byte[] byte_array = new byte[Constants.SIZE_FLOAT];
		AddFloatToByteArray(byte_array, 0, value);

		return byte_array;
	}

	public static byte[] ConvertBooleanToByteArray(Boolean value)
	{
		byte[] byte_array = new byte[Constants.SIZE_BOOLEAN];
		AddBooleanToByteArray(byte_array, 0, value);

		return byte_array;
	}

	public static String ConvertByteArrayToString(byte[] name_bytes)
	{
		String name = "";

		try
		{
			// Returns an empty string if decoding throws.
			name = new String(name_bytes, "UTF-8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return name;
	}

	public static String GetStringFromByteArrayWithLength(byte[] byte_array, int pos, int name_length)
	{

		LOG.d("Constants: GetStringFromByteArrayWithLength: name_length: " + name_length);

		// Exactly name_length bytes are copied from pos; pos stays local, so the caller advances
		// past the string itself.
		byte[] name_bytes = new byte[name_length];

		for(int i = 0; i < name_bytes.length; i++)
		{
			name_bytes[i] = byte_array[pos++];
		}

		return ConvertByteArrayToString(name_bytes);
	}

	public static Boolean GetBooleanFromByteArray(byte[] buffer, int position)
	{
		// Only a byte equal to 1 reads as true; any other value is false.
		return buffer[position++] == 1 ? true : false;
	}

	public static int AddBooleanToByteArray(byte[] buffer, int position, Boolean value)
	{
		// A null Boolean throws on unboxing here.
		buffer[position++] = (byte)(value ? 0x01 : 0x00);	// only set LSB
		return position;
	}

	public static int AddByteArrayToByteArray(byte[] buffer_dest, int position, byte[] buffer_src)
	{
		// buffer_dest must have room for buffer_src.length bytes from position; the returned index
		// is just past the last copied byte.
		for(int i = 0; i < buffer_src.length; i++)
		{
			buffer_dest[position++] = buffer_src[i];
		}
		return position;
	}

	public static float GetSystemTimeSec()
	{
		// nanoTime has an arbitrary origin, so these seconds are only meaningful as differences.
		return System.nanoTime() / 1000000000f;
	}

	public static byte[] GetByteArrayFromByteArray(byte[] buffer_src, int pos, int length)
	{
		byte[] new_byte_arr = new byte[length];
		// Copies length bytes starting at pos into a new array; the source is left unchanged.
		for(int i = 0; i < length; i++)
		{
			new_byte_arr[i] = buffer_src[pos + i];
		}
		return new_byte_arr;
	}
}
