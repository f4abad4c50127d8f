/*
 * Holds the physics state for a rectangle entity: velocity and acceleration, land and water values
 * for gravity, terminal fall speed and jump speed, friction, collision flags and overlaps, input
 * flags and liquid state. Its only working logic is SetupCollis, which derives a centered
 * collision box from the rectangle's size; Update does nothing at this level.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.math.Vector2;

public class ObjectPhysical extends Rectangle2{

	public static final float deltaTime = 0.01f; // 0.01 = 100 FPS
	
	/**
	 * Static, so last_time_secs and accumulator are one pair shared by every instance rather than
	 * kept per object.
	 */
	public static float last_time_secs = 0;
	public static float accumulator = 0;
	
	/**
	 * LEFT is true and RIGHT is false, matching dir below; SpriteSpine uses the opposite values
	 * for its own LEFT and RIGHT.
	 */
	public static final Boolean LEFT = true;
	public static final Boolean RIGHT = false;
	
	public Vector2 vel = new Vector2();
	public Vector2 accel = new Vector2();
	
	public float mass = 500f;
	public float gravity = -10f;
	public float gravity_water = -1.0f;
	public float vel_y_terminal = -1500f;
	public float vel_y_terminal_water = -500f;
	public float vel_jump = 800.0f;
	public float vel_jump_water = 256f;
	public float vel_x_max = 600.0f;
	public float friction_ground_per = 0.1f;
	public float friction_air_per   = 0.01f;
	
	public float rect_padding = 1;
	
	public float dest_x;
	public float dest_y;
	
	public Boolean on_ground = false;
	int y_ground_checked = 0;
	public Tiles.Tile_2015_30_04 standing_on_tile_type = null;
	
	
	public Boolean colliding_side = false;
	public Boolean left_down = false;
	public Boolean right_down = false;
	public Boolean up_down = false;
	public Boolean down_down = false;

	public Boolean sneaking = false;
	
	public int width_tiles = 1;
	public int height_tiles = 1;
	
	public float collis_w;
	public float collis_w_per = 0.666f;
	public float collis_x_off;
	
	public float collis_h;
	public float collis_h_per = 0.7f;
	public float collis_y_off;
	
	public float overlap_x_left = 0;
	public float overlap_x_right = 0;
	public float overlap_y_bottom = 0;
	public float overlap_y_top = 0;
	
	public Boolean collis_left = false;
	public Boolean collis_right = false;
	public Boolean collis_top = false;
	public Boolean collis_bottom = false;
	public Boolean noclip = false;
	public Boolean dir = false; // false == right / true == left
	public Boolean dest_changed = false;
	
	public float angle = 0.0f;
	
	public Boolean interpolate = false;
	
	public Boolean jumped = false;
	
	public float ground_pos;
	public Boolean damaged_now = false;
	
	public Boolean in_water = false;
	public Boolean in_water_top = false;
	public Boolean in_lava = false;
	public float water_dampening = 0.3f; // to slow down objects in water
	
	
	/**
	 * Leaves the collision box fields at zero; SetupCollis has to be called once width and height
	 * are set.
	 */
	public ObjectPhysical(){}
	
	public ObjectPhysical(float x, float y, float width, float height){
		super(x, y, width, height);
		SetupCollis();
	}

	/**
	 * Centers a box scaled by collis_w_per and collis_h_per inside the rectangle: for 64 by 64 it
	 * gives 42.624 wide at x offset 10.688 and 44.8 tall at y offset 9.6. Call it again after any
	 * size change, since nothing else updates these fields.
	 */
	public void SetupCollis(){
		collis_w = collis_w_per * width;
		collis_x_off = (width - collis_w) * 0.5f;
		
		collis_h = collis_h_per * height;
		collis_y_off = (height - collis_h) * 0.5f;
	}
	
	public void Update(float delta){
	}
	

}
