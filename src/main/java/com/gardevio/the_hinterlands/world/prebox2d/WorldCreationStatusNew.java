/*
 * Tracks world-generation progress in static fields that other code can poll. Each stage constant
 * is an index into string_status. SetState records the current stage and turns it into a fraction
 * of TOTAL_STATES. Start resets the stage to 0 and builds the world, passing this tracker to it.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;

public class WorldCreationStatusNew
{
	public static final int CREATING_QUADS;
	public static final String[] string_status;
	
	public static final int CREATING_WORLD_ARRAY;
	public static final int SMOOTHING_WORLD_ARRAY;
	public static final int CONVERTING_WORLD_ARRAY_TO_TILES;
	public static final int ADDING_CAVES;
	public static final int ADDING_OCEAN;
	
	public static final int ADDING_STONE;
	public static final int ADDING_ORES; 
	
	public static final int ADDING_GRASS;
	public static final int ADDING_TREES;
	public static final int ADDING_UNDERGROUND_TUNNEL;
	public static final int CONVERTING_FG_TO_QUADS;
	public static final int CONVERTING_BG_TO_QUADS;
	public static final int PUTTING_OBJECTS_INTO_QUADS;
	public static final int FINISHED;
	
	public static final int TOTAL_STATES;

	/**
	 * Counter used by the static block; its initializer runs first because it appears earlier in
	 * the class.
	 */
	public static int states = 0;
	
	public static int chunk_total_num=0;
	public static int chunk_loading_num=0; 
	public static int region_total_num=0;
	public static int region_loading_num=0; 
	
	private static int state = 0; 
	public static float percent_finished=0f; 
	
	public World_2015_07_26 world; 
		
	public void Start(String w_name, ExternalAssetManager ea)
	{
		LOG.d("WorldCreationStatusNew: CREATING_QUADS state: " + CREATING_QUADS); 
		// Only the stage is reset here; percent_finished keeps its last value until SetState is
		// called.
		state = 0; 
		world = new World_2015_07_26(w_name, ea, this);
	}
	
	public static void SetState(int _state)
	{
		state = _state; 
		if(_state == 0)
		{
			percent_finished = 0f; 
		}
		else
		{
			// Dividing by TOTAL_STATES, which is 16, makes ADDING_CAVES (4) give 0.25 and FINISHED
			// (14) give 0.875.
			percent_finished = ((float)_state)/TOTAL_STATES;
		}
	}
	
	public static synchronized int GetState()
	{
		return state; 
	}
	
	public static synchronized float GetPercent()
	{
		return percent_finished; 
	}
	
	/**
	 * Assigns the stage constants 0 to 14 in the same order as the labels in string_status, so
	 * each constant indexes its own label; states ends at 15 and TOTAL_STATES at 16. A new stage
	 * needs its label and its assignment inserted at the same position.
	 */
	static
	{
		string_status=new String[]
		{
			"Creating Quads",
			"Creating World Array" , "Smoothing World Array" , "Converting World Array to Tiles" , "Adding Caves" , "Adding Ocean" ,
			"Adding Stone", "Adding ores",
			"Adding grass", "Adding trees" , "Adding Underground Tunnel" , "Converting Foreground Tiles To Quads" , "Converting Background Tiles To Quads" , "Putting Objects Into Quads" ,
			"Finished",
		};
		
		CREATING_QUADS = states++;
		
		CREATING_WORLD_ARRAY = states++; 
		SMOOTHING_WORLD_ARRAY = states++; 
		CONVERTING_WORLD_ARRAY_TO_TILES = states++; 
		ADDING_CAVES = states++; 
		ADDING_OCEAN = states++; 
		ADDING_STONE = states++; 
		ADDING_ORES= states++; 
		ADDING_GRASS = states++; 
		ADDING_TREES = states++; 
		ADDING_UNDERGROUND_TUNNEL = states++; 
		CONVERTING_FG_TO_QUADS = states++; 
		CONVERTING_BG_TO_QUADS = states++; 
		PUTTING_OBJECTS_INTO_QUADS = states++;
		FINISHED = states++; 
		
		TOTAL_STATES = states+1;
	}

}
