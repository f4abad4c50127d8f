/*
 * Reads named fields from a libGDX JsonValue and returns a default when the field is absent,
 * instead of an exception: an empty string or 0 for scalars, and null for arrays. Each array
 * reader sizes its result from the node's child count and fills it by walking the child linked
 * list in order.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.utils.JsonValue;

public class JSONHelper
{

	/**
	 * libGDX getString throws IllegalArgumentException when no child has that name, and catching
	 * it leaves the "" default in place.
	 */
	public static String GetString(String name, JsonValue value)
	{
		String return_string = "";
		
		try { return_string = value.getString(name); }
		catch (IllegalArgumentException e) { }
		
		return return_string;
	}
	
	public static int GetInt(String name, JsonValue value)
	{
		int return_value = 0;
		
		try { return_value = value.getInt(name); }
		catch (IllegalArgumentException e) { }
		
		return return_value;
	}
	
	/**
	 * Returns null rather than an empty array when the field is absent, so callers must
	 * null-check; a present but empty array gives length 0.
	 */
	public static float[] GetFloatArray(String name, JsonValue value)
	{
		float[] return_value = null;
		
		try
		{
			JsonValue value_name = value.get(name); 
			
			if (value_name != null)
			{
				LOG.d("MobExternalLoader: GetFloatArray: value_name: " + name + ", array: " + value_name);
				
				return_value = new float[value_name.size];
				
				int i = 0;
				for (JsonValue value_entry = value_name.child; value_entry != null; value_entry = value_entry.next)
				{
					return_value[i] = value_entry.asFloat();
					i++;
				}
			}
		}
		catch (IllegalArgumentException e) { }
		
		return return_value;
	}
	
	public static int[] GetIntArray(String name, JsonValue value)
	{
		int[] return_value = null;
		
		try
		{
			JsonValue value_name = value.get(name); 
			
			if (value_name != null)
			{
				return_value = new int[value_name.size];
				
				int i = 0;
				for (JsonValue value_entry = value_name.child; value_entry != null; value_entry = value_entry.next)
				{
					return_value[i] = value_entry.asInt();
					i++;
				}
			}
		}
		catch (IllegalArgumentException e) { }
		
		return return_value;
	}
	
	public static String[] GetStringArray(String name, JsonValue value)
	{
		String[] return_value = null;
		
		try
		{
			JsonValue value_name = value.get(name); 
			
			if (value_name != null)
			{
				return_value = new String[value_name.size];
				
				int i = 0;
				for (JsonValue value_entry = value_name.child; value_entry != null; value_entry = value_entry.next)
				{
					return_value[i] = value_entry.asString();
					i++;
				}
			}
		}
		catch (IllegalArgumentException e) { }
		
		return return_value;
	}
}
