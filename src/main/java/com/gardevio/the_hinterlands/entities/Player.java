package com.gardevio.the_hinterlands.entities;

public class Player extends Entity {				
	public String name;
	/**
	 * Compared with another file's value to decide which copy is newer.
	 */
	public float timestamp_secs;  //timestamp read in from settings - used to see if we have a newer file
	public int id = 0;
	public int file_num = 0;  //just so we know which file we are
	public int file_version = 0;
	public int max_reach_x = 4;
	public int max_reach_y = 3;
	public float move_speed = 500.0f;
    public static final int HAIR_GUY_BASIC = 0;
    public static final int HAIR_GIRL_BASIC = 1;
	/**
	 * Highest save-file layout known; compare file_version against this when reading older files.
	 */
	public static final int FILE_VERSION_NEWEST = 4;
	
	public Player() {
	}
 
}
