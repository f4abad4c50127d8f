/*
 * Models a movable game body on top of Rectangle2, holding its key flags, tuning values and a
 * point outline in colliders, and turns the held keys into velocity and pose changes once per
 * tick. Key input arrives through the Start/Stop methods or SetUserCommand. Those methods either
 * set the local *_down flags and raise state_changed, or, when using_entity_states is true, write
 * into entity_state instead. ProcessInput reads the local flags to apply running, friction,
 * ground, water, wall and double jumps, and crouch, prone and slide changes. Size changes are
 * tried first and undone when the overridable CheckForCollision reports a hit. UpdatePhysics2
 * calls ProcessInput on the first pass and then drops the collider points under gravity.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Extends the Rectangle2 bounds (x, y, width, height) with velocity, pose, input and network
 * state; CheckForCollision and CheckForWaterAndLava must be overridden before the pose changes in
 * ProcessInput can run.
 */
public class ObjectPhysical extends Rectangle2 {
        
	// Collision shape types
	public static final byte RECTANGLE = (byte) 0x80;
	public static final byte RECTANGLE_ROTATABLE = (byte) 0x81;
	public static final byte CIRCLE = (byte) 0x82;
	public static final byte POLYGON = (byte) 0x83;
	/**
	 * Holds one of the four shape codes above; SetAsCircle rebuilds colliders but leaves this
	 * field as it is.
	 */
	public byte SHAPE_TYPE = RECTANGLE;
	
	public static final int SHIELD_BTN = 0;
	public static final int SHIELD_E = 1;
	public static final int SHIELD_MIDDLE_MOUSE = 2;
    public static final float deltaTime_physics = .01f;
    public static final float shrink_per_x = .75f;
    public static final float shrink_per_y = .90f;
	
    /**
     * State codes run from 0 to 13 and are stored in state; SetState compares against it to raise
     * state_changed.
     */
    public static final Byte IDLE = 0;
    public static final Byte MOVING = 1;
    public static final Byte JUMPING = 2;
    public static final Byte DEAD = 3;
    public static final Byte TELEPORTED = 4;
    public static final Byte FALLING = 5;
    public static final Byte CLIMBING = 6;
    public static final Byte SLIDING_DOWN = 7;
    public static final Byte ATTACKING = 8;
    public static final Byte DANCING1 = 9;
    public static final Byte SITTING = 10;
    public static final Byte SLEEPING = 11;
    public static final Byte BACKERS_REWARD_FORCE = 12;
    public static final Byte STUNNED = 13;
    /**
     * Marks STUNNED as the highest state code defined here.
     */
    public static final Byte LAST_STATE_PHYSICAL_RECT = STUNNED;
    /**
     * Shared counter for all instances; the no-argument constructor takes its current value and
     * increments it, so the first object gets 0.
     */
    public static short last_id_short = 0;
    public static byte last_id_byte = 0;
    public static int max_change = 30;
	public Byte state = IDLE;
	public Byte state_last = IDLE;
	
	public UserCommand cmd_last_rec;
	public byte id_byte;
	public Tiles.Tile_2015_30_04 standing_on_tile_type;
	public int tick_last_x;
	public int tick_last_y;
	
	/**
	 * vel is in units per tick: ProcessInput sets and clamps it directly, with no delta time
	 * applied.
	 */
	public Vector2 vel = new Vector2();
	public Vector2 accel = new Vector2();
	
	public int width_tiles = 1, height_tiles = 1;	
	public float mass = 25;
	public Boolean jumped = false;
	public Boolean double_jump = true;
	public Boolean double_jumped = false; // MAYBE REMOVE
	int jump_count = 0;

	public Boolean collision = false;
	public Boolean collision_T = false, collision_B = false, collision_R = false, collision_L = false;
	public Boolean collision_B_prev = false;
	
	public Boolean up_down = false, down_down = false;
	public Boolean left_down = false, right_down = false;
	public Boolean action_down = false; // TODO combine the actions...
	public static final Byte pos_standing = 0, pos_crouched = 1, pos_prone = 2;
	
	public Boolean up_down_first_time = true;
	public Boolean left_down_first_time = true, right_down_first_time = true;
	public int tick_last = -1, tick_last_rec = Integer.MAX_VALUE;
	
	/**
	 * Each pose size is a tile count times the shrink factors; for a tile height of 32, standing
	 * is 64*0.75 = 48 wide and 96*0.9 = 86.4 tall.
	 */
	public static final float guy_width_standing = (TheHinterLandsConstants.GetTileHeight()*2)*shrink_per_x;
	public static final float guy_height_standing = (TheHinterLandsConstants.GetTileHeight()*3)*shrink_per_y;

	public static final float guy_width_crouched = (TheHinterLandsConstants.GetTileHeight()*2)*shrink_per_x;
	public static final float guy_height_crouched = (TheHinterLandsConstants.GetTileHeight()*2)*shrink_per_y;
	
	public static final float guy_width_prone = (TheHinterLandsConstants.GetTileHeight()*3)*shrink_per_x;
	public static final float guy_height_prone = (TheHinterLandsConstants.GetTileHeight()*1)*shrink_per_y;
	
	/**
	 * RIGHT and LEFT are +1 and -1 so that dir can be used as a sign, as when the prone and crouch
	 * changes shift x by one tile toward dir.
	 */
	public static final Byte RIGHT = 1; // also crouched
	public static final Byte LEFT = -1;
	public Boolean using_entity_states = false;
	
    /**
     * 1000/50 is integer division giving 20, so STEP_TIME_MS is 20, STEP_TIME_S is 0.02 and
     * STEP_SIZE is 0.05.
     */
    public static float STEP_TIME_MS = 1000/50;
    public static float STEP_TIME_S = STEP_TIME_MS / 1000.f;
	public static float STEP_SIZE = 1f/STEP_TIME_MS;
	
	public Boolean auto_climb = true;
	public int auto_climb_height = TheHinterLandsConstants.GetTileHeight();
	public Boolean wall_friction = true;
	public Boolean wall_friction_active = false;
	public Boolean wall_jumps = true;
	int wall_jumps_used = 0;
	public Byte wall_jump_last_side = 0;
	public Byte wall_jump_reset = 0;
	Byte wall_jump_left = 1;
	Byte wall_jump_right = 2;
	public Boolean wall_jumped = false;
	public Boolean climb_over_edge = true;
	public Boolean climbing_over_edge = false;
	public Byte position = ObjectPhysical.pos_standing;
	public float width_actual = 100, height_actual = 100;
	/**
	 * Scales run speed by pose: ProcessInput sets it to 1 standing, vel_move_crouched_per (0.5)
	 * crouched and vel_move_prone_per (0.1) prone.
	 */
	public float pos_per_curr = 1.0f;
	public Boolean down_down_first = true;
	public float vel_move_crouched_per = .5f;
	public float vel_move_prone_per = .1f;
	public Boolean sneaking = false;
	public float sneaking_move_per = .5f;
	public float sneaking_per_curr = 1;
	public float water_per = .1f;
	public Boolean run_up_walls = true;
	public Boolean running_up_wall = false;
	public float running_up_wall_start_y = 0;
	public float running_up_wall_max_y_diff = TheHinterLandsConstants.GetTileHeight()*9;
	public Boolean sliding = false;

	// TODO SEPERATE FROM PHYSICS OBJECT
	public Byte dir = RIGHT;
	public Boolean in_water = false;
	public Boolean in_water_top = false;
	public Boolean in_lava = false;
	public Boolean in_ladder = false;
	public Boolean collis_B_double_sided = false;
	public Boolean action = false;
	public Boolean state_changed = false;
	public short health = 100, health_max = 100;
	
	public boolean SEND_OFTEN = false;
	public float send_max_delay = .05f;
	public float send_timer = 0;
	
	public Boolean flying = false;
	public short back_angle = 0;
	public short head_angle = 0;
	public short arm_angle = 0;
	public short shooting_angle = 0;
	public Boolean shot = false;
	public int shots_fired = 0;
	public float shot_last_fired_timer = 0; // TODO take into account shot speed!!!!
	public float shot_last_fired_delay = 5; // TODO FIX THIS *****
	public float fall_dam_last_y = -1;
	public int fall_dam_min_height_per = 4;
	public int fall_dam_min_height = 4*96;
	public int fall_dam_damage_per_height = 5;
	public float fall_dam_decrease_double_sided = 0.3f;
	
	public Byte attacking_heavy = -1;
	public Boolean shield_active = false;
	public int shield_active_finger_num = -1;
	public int shield_source_type = -1;
	public Boolean shield_changed = false;
	public Boolean shield_last_active = false;
	public float shield_blocking_size_last = 1.0f;
	public float shield_blocking_size = 1.0f;
	public float shield_health = 50f, shield_health_total = 50;

	public Boolean attack_light_queued = false;
	public Boolean attack_light_anim_playing = false;
	public Byte attack_number = 0; 
	public Byte attack_number_total = 2;
	public float attack_number_multi = 1.25f;
	public float pushed_x = 0;
	public Boolean prone_in_water = false;
	public Boolean landed_so_roll = false;
	public Boolean rolling = false;
	public Boolean noclip = false;
	public Boolean vel_jump_variable = false;
	public Boolean vel_jump_started = false;
	public float vel_jump_variable_timer = 0.0f;
	public float vel_jump_variable_max_time = .5f;
	public float vel_y_impact = 0;
	
	public float friction_ground_per = .5f;
	public float friction_air_per = .8f;
	public float wall_friction_amt = 0.5f;
	public float wall_friction_vel = -5;
	private float gravity = -.55f;
	private float vel_y_terminal = -10;
	private float vel_jump = 10;
	private float vel_jump_double = 10;
	private float vel_jump_bat = 10;
	private float vel_jump_player = 9;
	private float vel_move_burst = 2;
	private float vel_move_burst_bat = 1;
	private float vel_move_incr = 2;
	private float vel_move_max = 4;
	private float vel_move_max_mobs = 2.5f;
	private float vel_move_max_tar = 2;
	private float wall_jump_x_vel = 10;
	private float wall_jump_y_vel = 10;
	private float vel_y_climbing_wall = .5f;
	/**
	 * Field initializers run in order, so gravity is already -0.55 here, giving -0.055 for water
	 * gravity and -0.55 for the water terminal speed.
	 */
	private float gravity_water = gravity * .1f;
	private float gravity_water_init = gravity * .1f;
	private float vel_y_terminal_water = gravity;
	private float vel_jump_water = 3;
	private float vel_jump_flying = 8;
	private float vel_jump_water_player = 8;
	private float vel_y_terminal_water_init = gravity;
	private float vel_y_terminal_water_extra = -1;
	private float vel_y_running_up_wall = 8;
	private boolean velocities_scaled = false;
	private float velocities_scale_y = .10f;
	private float velocities_scale_x = .20f;
	
	/**
	 * These setters swap a tuning value for a preset, for example vel_move_max from 4 to 2.5 or
	 * vel_jump from 10 to 9; none of them can be undone except by calling another setter.
	 */
	public void SetVelMoveMaxToMobsMoveMax() { vel_move_max = vel_move_max_mobs; }
	public void SetVelMoveMaxToTarMoveMax() { vel_move_max = vel_move_max_tar; }
	public void SetVelJumpToBatVelJump() { vel_jump = vel_jump_bat; }
	public void SetVelMoveBurstToBatMoveBurst() { vel_move_burst = vel_move_burst_bat; }
	public void SetGravityWaterToGravity() { gravity_water = gravity; }
	public void SetGravityWaterToGravityWaterInit() { gravity_water = gravity_water_init; }
	public void SetVelYTerminalWaterToVelTerminalWaterExtra() { vel_y_terminal_water = vel_y_terminal_water_extra; }
	public void SetVelYTerminalWaterToVelTerminalWaterInit() { vel_y_terminal_water = vel_y_terminal_water_init; }
	public void SetVelJumpWaterToVelJumpWaterPlayer() { vel_jump_water = vel_jump_water_player; }
	public void SetVelJumpToVelJumpPlayer() { vel_jump = vel_jump_player; }
	public void SetVelYTerminalWaterToVelYTerminal() { vel_y_terminal_water = vel_y_terminal; }

	public float Gravity() { return gravity; }
	public float VelJump() { return vel_jump; }
	public float VelMoveMax() { return vel_move_max; }
	public float VelMoveBurst() { return vel_move_burst; }
	public float GravityWater() { return gravity_water; }
	public float GravityWaterInit() { return gravity_water_init; }
	public float VelYTerminal() { return vel_y_terminal; }
	public float VelYTerminalWater() { return vel_y_terminal_water; }
	public float VelYTerminalWaterExtra() { return vel_y_terminal_water_extra; }
	public float VelYTerminalWaterInit() { return vel_y_terminal_water_init; }
	public float VelYClimbingWall() { return vel_y_climbing_wall; }
	public float WallJumpYVel() { return wall_jump_y_vel; }
	public float WallJumpXVel() { return wall_jump_x_vel; }
	public float VelYRunningUpWall() { return vel_y_running_up_wall; }
	public float VelJumpWaterPlayer() { return vel_jump_water_player; }
	
	// contains previous, active, and future user_commands
	public ArrayList<UserCommand> user_commands;
	/**
	 * The *_net lists sit beside the local lists of commands and entity states; only the
	 * no-argument constructor creates any of them.
	 */
	public ArrayList<UserCommand> user_commands_net;
	public ArrayList<EntityNew.EntityStateBasic> entity_states;
	public ArrayList<EntityNew.EntityStateBasic> entity_states_net;

	public EntityNew.EntityStateBasic entity_state;
	public EntityNew.EntityStateBasic send_last_state;
	public short id_short;

	/**
	 * Outline points used by UpdatePhysics2; the rectangle constructor fills four corners, and
	 * SetAsCircle replaces the array with a polygon.
	 */
	public Vector2[] colliders;

	/**
	 * Only this constructor creates the command and state lists, entity_state and send_last_state,
	 * and assigns id_short. The other two constructors leave these null and id_short at 0.
	 */
	public ObjectPhysical() {
		user_commands = new ArrayList<UserCommand>();
		user_commands_net = new ArrayList<UserCommand>();
		entity_states = new ArrayList<EntityNew.EntityStateBasic>();
		entity_states_net = new ArrayList<EntityNew.EntityStateBasic>();
		entity_state = new EntityNew.EntityStateBasic();
		send_last_state = new EntityNew.EntityStateBasic();
		// Post-increment hands out the current counter value and then advances the shared counter;
		// a short wraps to negative after 32767.
		id_short = last_id_short++;
		this.ScaleAllVelocities();
	}
	
	/**
	 * Sets the Rectangle2 bounds and builds four corner points, but leaves the lists, entity_state
	 * and id_short unset.
	 */
	public ObjectPhysical(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		// The corners run counter-clockwise from (x, y): bottom-left, bottom-right, top-right,
		// top-left, for a y axis that points up.
		colliders = new Vector2[4];
		colliders[0] = new Vector2(x, y);
		colliders[1] = new Vector2(x + width, y);
		colliders[2] = new Vector2(x + width, y + height);
		colliders[3] = new Vector2(x, y + height);
		
		this.ScaleAllVelocities();
	}
	
	/**
	 * Takes the caller's array as it is and stores it, so later changes through colliders act on
	 * that same array.
	 */
	public ObjectPhysical(Vector2[] colliders) {
		this.colliders = colliders;
		
		this.ScaleAllVelocities();
	}
	
	/**
	 * Has no body here, so the call from every constructor changes nothing in this class.
	 */
	public void ScaleAllVelocities() {
		
	}
	
	// Circle Creation
	public void SetAsCircle(float x, float y, float r, int sides)
	{
		// Raises the side count to at least five, so a request for 3 sides gives a pentagon.
		if(sides < 5) sides = 5;
		
    	// Spacing is 360/sides degrees; for 8 sides that is 45 degrees, about 0.785 radians.
    	float angle_inc = (float)Math.toRadians(((float)360/(float)sides));
    	
    	colliders = new Vector2[sides];
    	for(int i = 0; i < sides; i++) {
    		// one point on the circle of radius r per side,
    		// each angle_inc radians apart
    		float angle = (float)i*angle_inc;
    		
    		float dx = r*(float)Math.cos(angle);
    		float dy = r*(float)Math.sin(angle);
    		
    		// The first point is at angle 0, which is (x + r, y), and later points go
    		// counter-clockwise; the center is not stored.
    		colliders[i] = new Vector2(x+dx, y+dy);
    		
    	}
	}
	
	/**
	 * Needs colliders to be set, and ProcessInput only runs when first_time is true. The delta
	 * argument is not used: each call moves the points by a fixed step.
	 */
	public void UpdatePhysics2(float delta, GameInstance game, boolean first_time) {
		if(first_time) ProcessInput(game);
		
		// With the defaults this is 25 * -0.55 * 0.01 = -0.1375 per call. Only the collider points
		// move, not the Rectangle2 x and y.
		float vel = mass*gravity*deltaTime_physics;
		for(int i = 0; i < colliders.length; i++) {
			colliders[i].y += vel;
		}
		// Tests only the first point; once it drops below 0, every point is lifted by the screen
		// height, so the outline wraps from the bottom to the top.
		if(colliders[0].y < 0) {
			for(int i = 0; i < colliders.length; i++) {
				colliders[i].y += Game.ORIGINAL_SCREEN_HEIGHT;
			}
		}
	}
	
	/**
	 * Only copies state into state_last; it does not touch any timer field.
	 */
	public void UpdateTimers(float delta, Boolean active, int tick) {
		state_last = state;
	}

	// Super ProcessInput
	// Manual physics control

	public void ProcessInput(GameInstance game) {
		// per is 1 on land and water_per (0.1) at the water surface or in lava, and it scales the
		// wall and double jump heights.
		float per = 1;
		if(in_water_top || in_lava) {
			per = water_per;
		}
		
		// check to see if we can stand up
		// if not, set our position per
		if(prone_in_water) {
			// Applies only to an object marked prone_in_water: it is forced to prone size while
			// in_water_top is set, and is restored to standing size once out of the water if its
			// position is still standing.
			if(in_water_top) {
				// set position to prone, cause in this position, we can't fit into the grid
				width = guy_width_prone;
				height = guy_height_prone;
			} else {
				// otherwise we are standing
				if(position == pos_standing) {
					// if we were standing, cause now we can stand up fine!
					width = guy_width_standing;
					height = guy_height_standing;
				}
			}
		}
		
		// SNEAKING
		if(sneaking) sneaking_per_curr = sneaking_move_per;
		else sneaking_per_curr = 1;

		// MOVEMENT LEFT AND RIGHT
		// LEFT
		if(left_down == true && sliding == false) {
			// Left takes priority when both flags are set, and neither direction works while
			// sliding.
			dir = LEFT;
			if(left_down_first_time) {
				// The first tick of a press sets speed straight to the burst; for example,
				// sneaking (0.5) while crouched (0.5) gives -2*0.25 = -0.5.
				vel.x = -vel_move_burst*sneaking_per_curr*pos_per_curr;
			} else {
				// Held ticks add -2 each and are clamped at -vel_move_max times both multipliers,
				// which is -4 standing; noclip then quadruples the clamped value.
				vel.x -= (vel_move_incr);
				if(vel.x < -vel_move_max*sneaking_per_curr*pos_per_curr) vel.x = -vel_move_max*sneaking_per_curr*pos_per_curr;
				if(noclip) vel.x *= 4;
			}
			// Flipping both first-time flags makes the next press of either direction start again
			// from the burst speed.
			left_down_first_time = false;
			right_down_first_time = true;
		// RIGHT
		} else if(right_down == true && sliding == false) {
			dir = RIGHT;
			if(right_down_first_time) {
				vel.x = vel_move_burst*sneaking_per_curr*pos_per_curr;
			} else {
				vel.x += vel_move_incr;
				if(vel.x > vel_move_max*sneaking_per_curr*pos_per_curr) vel.x = vel_move_max*sneaking_per_curr*pos_per_curr;
			}
			// On the right side the noclip factor applies on both the first tick and held ticks.
			if(noclip) vel.x *= 4;
			
			left_down_first_time = true;
			right_down_first_time = false;
		} else {
			// we are not moving left or right...
			running_up_wall = false;
			// Friction needs no key held: on the ground 4 becomes 2, then 1, then 0.5, which snaps
			// to 0; in air 4 decays by 0.8 per tick and reaches 0 after eight ticks.
			if(sliding == false) {
				if(collision_B) {
					vel.x *= friction_ground_per;
				} else {
					vel.x *= friction_air_per;
				}
				if(vel.x < 1 && vel.x > -1) {
					vel.x = 0;
				}
			} else {
				// A slide loses 3 percent per tick and is not snapped here; the check after the
				// down handling ends the slide once speed is under 1.
				vel.x *= 0.97f;
			}
			left_down_first_time = true;
			right_down_first_time = true;
		}
		
		// Running up a wall ends as soon as neither side wall is touched.
		if(!collision_L && !collision_R) running_up_wall = false;
		
		// JUMPING, DOUBLE JUMPING, AND WALL JUMPS
		wall_jumped = false;
		// Jumps, wall jumps and standing up all read this flag; up_down_first_time lets the
		// one-shot actions fire only on the tick the key goes down.
		if(up_down == true) {
			if(position == pos_standing) {				
			
				// If we actually have wall friction active
				if(wall_friction_active && vel.y == wall_friction_vel) { 
					// A wall jump needs wall friction active and vel.y exactly equal to
					// wall_friction_vel (-5), so this only fires while the object is sliding down
					// a wall at that speed.
					if(up_down_first_time) {
						// Touching a left wall throws the object right with +10 x and up with
						// 10*per. wall_jump_last_side stops two jumps in a row off the same side
						// until a ground jump resets it.
						if(collision_L && wall_jump_last_side != wall_jump_left) {
							vel.y = wall_jump_y_vel*per;
							vel.x = wall_jump_x_vel;
							wall_jump_last_side = wall_jump_left;
							wall_jumped = true;
						} else if(collision_R && wall_jump_last_side != wall_jump_right) {
							vel.y = wall_jump_y_vel*per;
							vel.x = -wall_jump_x_vel;
							wall_jump_last_side = wall_jump_right;
							wall_jumped = true;
						}
					}
				}

				// This branch jumps from any support. It runs every tick the key is held, not only
				// the first, so it keeps setting vel.y while the object stays supported.
				if(collision_B || in_water_top || in_lava || flying || in_ladder) {
					// The surface jump of 3 leaves jump_count at 0, so both air jumps stay
					// available after leaving water.
					if(in_water_top || in_lava) {
						jump_count = 0;
						vel.y = vel_jump_water;
					} else if(in_water || in_lava) {
						jump_count = 0;
						vel.y = vel_jump;
						jump_count++;
					} else {
						jump_count = 0;
						vel.y = vel_jump;
						jump_count++;
		
						if(vel_jump_variable) {
							vel_jump_started = true; // first loop through
							vel_jump_variable_timer = 0.0f;
						}
					}
					// Flying off the ground replaces the jump speed with 8 and keeps jump_count at
					// 0, so a flying object can jump again and again.
					if(flying && !collision_B) {
						jump_count = 0;
						vel.y = vel_jump_flying;
					}
					// Setting wall_jump_last_side to 0 after any supported jump lets the next wall
					// jump use either side.
					wall_jump_last_side = wall_jump_reset;
		        } else if(double_jump && wall_friction_active == false && up_down_first_time && jump_count < 2) {
		        	// Air jump on a fresh press: after a ground jump jump_count is 1, this makes
		        	// it 2 and sets landed_so_roll. Walking off a ledge leaves jump_count as it
		        	// was, since only supported jumps reset it.
		        	vel.y = vel_jump_double * per;
		        	jump_count++;
		        	if(jump_count > 1) {
		        		landed_so_roll = true;
		        	}
		        	// Records the current height as the fall-damage reference after an air jump.
		        	fall_dam_last_y = y;
		        }
				
				// While the key is held after a single ground jump, vel.y is pinned at vel_jump.
				// This holds upward speed until the timer runs out.
				if(vel_jump_variable && jump_count == 1) {
					// vel_jump_started relates to, if this is first time we are calling Variable Jump Height Code
					if(vel_jump_started == true) {
						vel_jump_variable_timer += deltaTime_physics;
						// This reduces to timer/max_time. It goes up 0.01 each held tick, so with
						// max 0.5 it passes 1 after about 50 ticks and the pin stops.
						float percentage = 1 - ((vel_jump_variable_max_time - vel_jump_variable_timer)/vel_jump_variable_max_time);
						if(percentage < 0 || percentage > 1) {
							vel_jump_started = false;
							vel_jump_variable_timer = 0.0f;
						}
						vel.y = vel_jump;
					}
				}
			} else if(position == pos_crouched && up_down_first_time) {
				// check to make sure can fit...
				
				position = pos_standing;
				// The standing size is put in place before the check, so an override that tests
				// the current bounds sees the taller shape. A hit puts the crouched size back.
				width = guy_width_standing;
				height = guy_height_standing;

				// TODO very inefficient...
				Rectangle2 cr = CheckForCollision(game);
				if(cr != null) {
					position = pos_crouched;
					width = guy_width_crouched;
					height = guy_height_crouched;
				} else {
					pos_per_curr = 1.0f;
				}
			} else if(position == pos_prone && up_down_first_time) {
				if(sliding) {
					// check to make sure can fit...
					
					position = pos_standing;
					width = guy_width_standing;
					height = guy_height_standing;

					// Sliding is cleared before the check and stays cleared even when the stand-up
					// is refused and the object stays prone.
					sliding = false;
								
					// TODO very inefficient...
					Rectangle2 cr = CheckForCollision(game);
					if(cr != null) {
						position = pos_prone;
						width = guy_width_prone;
						height = guy_height_prone;
					} else {
						pos_per_curr = 1.0f;
						// When standing up from a slide on the ground, the object also jumps.
						// Setting jump_count to 1 leaves exactly one air jump, reaching the limit
						// of 2.
						if(collision_B) { // if on the ground, so u can jump still
							vel.y = vel_jump * per;
							jump_count = 1; // SO DOUBLE JUMPING STILL WILL TAKE YOU TO 2
						}
					}
				} else {
					// otherwise, get up from prone to crouched
					// check to make sure can fit...
					
					position = pos_crouched;
					// Going from prone to crouched tries the current spot first, then one tile
					// toward dir; the shift is undone if both spots collide.
					width = guy_width_crouched;
					height = guy_height_crouched;
					
					// TODO very inefficient...
					Rectangle2 cr = CheckForCollision(game);
					if(cr != null) {
						// try to push yourself to the right or left
                        x += (TheHinterLandsConstants.GetTileHeight()*dir);
                        cr = CheckForCollision(game);
                        if(cr != null) {
                            // still blocked, shift back
                            x -= (TheHinterLandsConstants.GetTileHeight()*dir);
                            LOG.d("cant stand up! angle: " + dir);
                            position = pos_prone;
                            width = guy_width_prone;
                            height = guy_height_prone;
                        } else {
                            // After a successful shift, x keeps the one-tile offset and crouched
                            // speed applies.
                            pos_per_curr = vel_move_crouched_per;
                        }          
					} else {
						pos_per_curr = vel_move_crouched_per;
					}
				}
			}
			// Clearing the first-time flag makes wall jumps, air jumps and stand-ups wait for the
			// key to be released and pressed again.
			up_down_first_time = false;
		} else {
			up_down_first_time = true;
		}
		
		// CROUCHING AND PRONE
		if(down_down) {
			// Down only acts on the tick it is pressed, on solid ground, and not on a double-sided
			// platform.
			if(collision_B && !collis_B_double_sided && down_down_first) {
				if(position == pos_standing) {
					
					// only slide if running right or left...
					if(vel.x == vel_move_max || vel.x == -vel_move_max) {
						// A slide starts only at exactly vel_move_max, the standing run clamp;
						// sneaking or a lower pose clamps below 4, so those cases crouch instead.
						position = pos_prone;
						width = guy_width_prone;
						height = guy_height_prone;
						
						// TODO very inefficient...
						Rectangle2 cr = CheckForCollision(game);
						// If the prone shape collides, the object stays standing and the down
						// press does nothing.
						if(cr != null) {
							position = pos_standing;
							width = guy_width_standing;
							height = guy_height_standing;
						} else {
							sliding = true;
							pos_per_curr = vel_move_prone_per;
						}
					} else {
						// Crouching needs no collision check, since the crouched shape is shorter
						// than the standing one.
						position = pos_crouched;
						width = guy_width_crouched;
						height = guy_height_crouched;
						pos_per_curr = vel_move_crouched_per;
					}
				} else if(position == pos_crouched) {
					// Going from crouched to prone works like prone to crouched: try in place,
					// then shifted one tile toward dir, and otherwise undo both the shift and the
					// size change.
					position = pos_prone;
					width = guy_width_prone;
					height = guy_height_prone;
					
					// TODO very inefficient...
					Rectangle2 cr = CheckForCollision(game);
					if(cr != null) {
						// try to push yourself to the right or left
                        x += (TheHinterLandsConstants.GetTileHeight()*dir);
                        cr = CheckForCollision(game);
                        if(cr != null) {
                            // still blocked, shift back
                            x -= (TheHinterLandsConstants.GetTileHeight()*dir);
                            position = pos_crouched;
                            width = guy_width_crouched;
                            height = guy_height_crouched;
                        } else {        
                            pos_per_curr = vel_move_prone_per;
                        }
                    } else {
                        pos_per_curr = vel_move_prone_per;
                    }
				}
			}
			// down_down_first works like up_down_first_time, so holding down moves at most one
			// pose step per press.
			down_down_first = false;
		} else {
			down_down_first = true;
		}
		
		// stop sliding once slowed down
		if(sliding && vel.x < 1 && vel.x > -1) {
			// Ending a slide leaves the object prone at prone size; standing up again needs an up
			// press.
			sliding = false;
			position = pos_prone;
			width = guy_width_prone;
			height = guy_height_prone;
		}
		
		// Has no body, so this call ends ProcessInput without further changes.
		PlayWithPhysicsValues();
	}

	private void PlayWithPhysicsValues() {
	}
	
	/**
	 * These four setters write the flags directly, with no state_changed, no entity_state update
	 * and no clearing of the opposite direction.
	 */
	public void UpDown(Boolean down) {
		up_down = down;
	}
	public void DownDown(Boolean down) {
		down_down = down;
	}
	public void LeftDown(Boolean down) {
		left_down = down;
	}
	public void RightDown(Boolean down) {
		right_down = down;
	}
	/**
	 * jumped is reset on every call and set again only when the key goes from up to down while
	 * standing on ground, in local mode.
	 */
	public void UpStart() {
		jumped = false;
		if(using_entity_states == false) {
			if(!up_down) {
				if(collision_B) jumped = true;
				state_changed = true;
				up_down = true;
			}
		} else {
			jumped = false;
			// In entity-state mode the guard still reads the local up_down, which only the local
			// path and SetUserCommandOnlyKeys change, while the press is written to entity_state.
			if(!up_down) {
				entity_state.up = true;
				entity_state.StateChanged("up down");
			}
		}
	}
	/**
	 * Each Stop method mirrors its Start method: it acts only when the matching local flag is set,
	 * then clears it or clears the matching entity_state field.
	 */
	public void UpStop() {
		jumped = false;
		if(using_entity_states == false) {
			if(up_down) {
				state_changed = true;
				up_down = false;
			}
		} else {
			if(up_down) {
				entity_state.up = false;
				entity_state.StateChanged("up not down");
			}
		}
	}
	public void Up(Boolean start) {
		if(start) {
			UpStart();
		} else {
			UpStop();
		}
	}
	public void DownStart() {
		if(using_entity_states == false) {
			if(!down_down) {
				state_changed = true;
				down_down = true;
			}
		} else {
			if(!down_down) {
				entity_state.down = true;
				entity_state.StateChanged("down down");
			}
		}
	}
	public void DownStop() {
		if(using_entity_states == false) {
			if(down_down) {
				state_changed = true;
				down_down = false;
			}
		} else {
			if(down_down) {
				entity_state.down = false;
				entity_state.StateChanged("down not down");
			}
		}
	}
	public void Down(Boolean start) {
		if(start) {
			DownStart();
		} else {
			DownStop();
		}
	}
	public void LeftStart() {
		// Releasing right first means a left press never leaves both directions held; RightStart
		// releases left in the same way.
		RightStop();
		if(using_entity_states == false) {
			if(!left_down) {
				state_changed = true;
				left_down = true;
				// Only the local path turns the character left here; in entity-state mode dir is
				// left as it is.
				dir = LEFT;
			}
		} else {
			if(!left_down) {
				entity_state.left = true;
				entity_state.StateChanged("left down");
			}
		}
	}
	public void LeftStop() {
		if(using_entity_states == false) {
			if(left_down) {
				state_changed = true;
				left_down = false;
			}
		} else {
			if(left_down) {
				entity_state.left = false;
				entity_state.StateChanged("left not down");
			}
		}
	}	
	public void Left(Boolean start) {
		if(start) {
			LeftStart();
		} else {
			LeftStop();
		}
	}	
	public void RightStart() {
		LeftStop();
		if(using_entity_states == false) {
			if(!right_down) {
				state_changed = true;
				right_down = true;
				dir = RIGHT;
			}
		} else {
			if(!right_down) {
				entity_state.right = true;
				entity_state.StateChanged("right down");
			}
		}
	}
	public void RightStop() {
		if(using_entity_states == false) {
			if(right_down) {
				state_changed = true;
				right_down = false;
			}
		} else {
			if(right_down) {
				entity_state.right = false;
				entity_state.StateChanged("right not down");
			}
		}
	}
	public void Right(Boolean start) {
		if(start) {
			RightStart();
		} else {
			RightStop();
		}
	}	
	/**
	 * Sneaking affects speed through sneaking_per_curr, which ProcessInput derives from this flag
	 * on each tick.
	 */
	public void SneakStart() {
		if(using_entity_states == false) {
			if(!sneaking) {
				state_changed = true;
				sneaking = true;
			}
		} else {
			if(!sneaking) {
				entity_state.sneaking = true;
				entity_state.StateChanged("sneaking down");
			}	
		}
	}
	public void SneakStop() {
		if(using_entity_states == false) {
			if(sneaking) {
				state_changed = true;
				sneaking = false;
			}
		} else {
			if(sneaking) {
				entity_state.sneaking = false;
				entity_state.StateChanged("sneaking not down");
			}
		}
	}
	public void Sneak(Boolean start) {
		if(start) {
			SneakStart();
		} else {
			SneakStop();
		}
	}
	
	/**
	 * state_changed is raised only when the value actually flips; a repeated start or stop leaves
	 * it alone.
	 */
	public void ActionStart() {
		if(action == false) {
			state_changed = true;
		}
		action = true;
	}
	public void ActionStop() {
		if(action == true) {
			state_changed = true;
		}
		action = false;
	}
	public void Action(Boolean start) {
		if(start) {
			ActionStart();
		} else {
			ActionStop();
		}
	}

	/**
	 * The incoming Byte is compared with the stored Byte, and state_changed is raised only when
	 * they differ.
	 */
	public void SetState(Byte state) {
		if(state != this.state) {
			state_changed = true;
		}
		this.state = state;
	}
	public void ChangeDir(Byte new_dir) {
		if(new_dir != dir) {
			state_changed = true;
		}
		dir = new_dir;
	}
	/**
	 * Any value other than LEFT presses right, and the Start method also releases the opposite
	 * key.
	 */
	public void SetDirAndKey(Byte new_dir) {

		if(new_dir != dir) {
			state_changed = true;
		}
		
		if(new_dir == LEFT) LeftStart();
		else RightStart();
	}

	
	// for the input event
	public void SetUserCommand(Boolean up_down, Boolean down_down, 
		Boolean left_down, Boolean right_down, 
		Boolean sneaking) {
		
		// This overload copies the five flags raw, with no change detection, so state_changed is
		// not raised.
		this.up_down = up_down;
		this.down_down = down_down;
		this.left_down = left_down;
		this.right_down = right_down;
		this.sneaking = sneaking;
	}

	// SetUserCommand - sets the keys specified (up, left, down right), and various other
	// game dependent parameters (attacking, shoot, etc.)
	public void SetUserCommand(UserCommand cmd) {
		// Routing keys through the Start/Stop methods raises state_changed and keeps left and
		// right exclusive; the fields set after them then overwrite position and dir.
		if(cmd.up) {
			UpStart();
		} else UpStop();
		if(cmd.down) {
			DownStart();
		} else DownStop();
		if(cmd.left) {
			LeftStart();
		} else LeftStop();
		if(cmd.right) {
			RightStart();
		} else RightStop();
		x = cmd.x;
		y = cmd.y;		
		// dir is set after the direction presses, so the command's dir replaces the one LeftStart
		// or RightStart may have set.
		dir = cmd.dir;
		shooting_angle = cmd.shooting_angle;
		shot = cmd.shot;
		// The shield byte is decoded as in GetShield: -128 turns the shield off, and any other
		// value sets the blocking size.
		SetShield(cmd.shield_size);
		attack_number = cmd.attacking_light;
		LOG.d("Setting cmd.attacking_light: " + cmd.attacking_light);
		attacking_heavy = cmd.attacking_heavy;
		// State goes through SetState, so a state change raises state_changed.
		SetState(cmd.state);
		position = cmd.position;
		if(cmd.sneaking) SneakStart();
		else SneakStop();
		if(cmd.action) ActionStart();
		else ActionStop();
	}

	/**
	 * Copies only the four direction flags, bypassing entity_state, state_changed and the
	 * exclusivity of left and right.
	 */
	public void SetUserCommandOnlyKeys(UserCommand cmd) {
		up_down = cmd.up;
		down_down = cmd.down;
		left_down = cmd.left;
		right_down = cmd.right;
	}
	
	/**
	 * Returns null in this class, meaning no custom collision material.
	 */
	public RectangleMaterial CheckCustomCollision() {
		// no custom collision by default
		return null;
	}
	
	/**
	 * Always logs and throws here, so any ProcessInput pose change that reaches it fails unless a
	 * subclass supplies the check.
	 */
	public Rectangle2 CheckForCollision(GameInstance game) {
		LOG.d("shouldn't be using this function, should be overriden!!");
		throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
	}
	
	/**
	 * Logs and always throws here; a subclass has to supply the water and lava check.
	 */
	public void CheckForWaterAndLava(GameInstance game) {
		LOG.d("shouldn't be using this function, should be overriden!!");
		throw new RuntimeException("Error ObjectPhsical: CheckForWaterAndLava: shouldn't be using this function, should be overriden!!");
	}
	
	// shields
	// -128 to 127
	// -128 means no shield at all, the rest maps the blocking size
	// so UserCommand stays small without 32 bit floats
	public Byte GetShield() {
		// -128 is reserved for no shield, so sizes map onto -127..127.
		Byte no_shield = -128;
		if(shield_active) {
			// size*254 - 127 gives -127 for 0.0, 0 for 0.5 and 127 for 1.0; the cast truncates, so
			// 0.3 gives -50.8, which becomes -50.
			return (byte) ((((shield_blocking_size * 254) + -127)));
		} else {
			return no_shield;
		}
	}
	/**
	 * Inverse of GetShield: (b + 127)/254, so 127 gives 1.0 and 0 gives 0.5. An encoded -50 comes
	 * back as 77/254, about 0.303.
	 */
	public void SetShield(Byte new_size) {
		if(new_size == -128) {
			shield_active = false;
		} else {
			shield_active = true;
			shield_blocking_size = (new_size + 127) / 254.0f;
		}
	}
	

	/**
	 * Both remaining methods have no body in this class, so calling them has no effect here.
	 */
	public void RenderDebug(Matrix4 matrix) {
	}
	
	public void FigureOutState() {

	}

	
	
}
