/*
 * Models a movable body as a rectangle that has a velocity, a posture and held-key flags, and
 * turns those keys into horizontal and vertical velocity on each step. Key state arrives through
 * the Start/Stop methods, the raw setters or a UserCommand, and only the Start/Stop paths raise
 * state_changed, and only on a real transition. ProcessInput then reads the key flags together
 * with the collision, water, lava, ladder and flying flags that other code sets, and writes vel,
 * the jump counters, the posture and the size. Posture changes test the new size with
 * CheckForCollision, which throws in this class, so a subclass must override it before
 * ProcessInput can change posture. Shield size travels through UserCommand as one encoded byte.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Rectangle2's x, y, width and height serve as the body's position and current size; posture
 * changes rewrite width and height in place without moving x or y.
 */
public class ObjectPhysical20 extends Rectangle2
{
    /**
     * State codes 0 to 15 are held in state and state_last; SetState compares against state to
     * decide whether to raise state_changed.
     */
    public static final byte IDLE = 0;
    public static final byte MOVING = 1;
    public static final byte JUMPING = 2;
    public static final byte DEAD = 3;
    public static final byte TELEPORTED = 4;
    public static final byte FALLING = 5;
    public static final byte CLIMBING = 6;
    public static final byte SLIDING_DOWN = 7;
    public static final byte ATTACKING = 8;
    public static final byte DANCING1 = 9;
    public static final byte SITTING = 10;
    public static final byte SLEEPING = 11;
    public static final byte BACKERS_REWARD_FORCE = 12;
    public static final byte STUNNED = 13;
    public static final byte SITTING_IN_CHAIR = 14;
    public static final byte BATHING = 15;
    
    /**
     * Equals the highest state code above, 15.
     */
    public static final byte LAST_STATE_PHYSICAL_RECT = 15;
    
    /**
     * Facing values stored in dir; ProcessInput multiplies a tile height by dir to nudge the body
     * one tile forward when a posture change is blocked.
     */
    public static final byte LEFT = -1;
    public static final byte RIGHT = 1;
    
    /**
     * Static counters shared by every instance; the no-argument constructor copies last_id_short
     * into id_short and then increments the counter.
     */
    public static byte last_id_byte;
    public static short last_id_short;
    
    public byte id_byte;
    public Tiles.Tile_2015_30_04 standing_on_tile_type;
    public int tick_last_x;
    public int tick_last_y;
    
    /**
     * UpdateTimers copies state into state_last, so a later SetState with a different code leaves
     * the two unequal until the next UpdateTimers.
     */
    public byte state = IDLE;
    public byte state_last = IDLE;
    /**
     * Velocity per step; ProcessInput writes vel.x from left/right input and friction and vel.y
     * from jumps, while accel is never touched in this class.
     */
    public Vector2 vel = new Vector2();
    public Vector2 accel = new Vector2();
    public int width_tiles = 1;
    public int height_tiles = 1;
    public float mass = 25.0f;
    /**
     * Boxed Boolean flags such as this one are unboxed inside conditions, so storing null in any
     * of them makes the next ProcessInput throw a NullPointerException.
     */
    public Boolean jumped = false; //This is for playing the jumping animation
    public Boolean double_jump = true;
    /**
     * Counts jumps since the last ground jump: a normal ground jump sets it to 1, a water-surface
     * or flying jump sets it to 0, and a mid-air double jump is allowed only while it is below 2.
     */
    int jump_count = 0;
    
    /**
     * Shape codes kept in SHAPE_TYPE; CIRCLE is -126 and POLYGON is -125, so the numeric order
     * differs from the order of declaration.
     */
    public static final byte RECTANGLE = -128;
    public static final byte RECTANGLE_ROTATABLE = -127;
    public static final byte POLYGON = -125;
    public static final byte CIRCLE = -126;
    
    public byte SHAPE_TYPE = RECTANGLE;
    
    /**
     * Contact flags for each side, set by collision code outside this class; ProcessInput reads
     * collision_B to choose ground or air acceleration and friction, and reads collision_L and
     * collision_R for wall jumps.
     */
    public Boolean collision = false;
    public Boolean collision_T = false;
    public Boolean collision_B = false;
    public Boolean collision_R = false;
    public Boolean collision_L = false;
    public Boolean collision_B_prev = false;//For saving the previous state
    
    /**
     * Held-key flags that ProcessInput turns into motion; the Start methods keep left_down and
     * right_down from both being true, while the raw setters do not.
     */
    public Boolean up_down = false;
    public Boolean down_down = false;
    public Boolean left_down = false;
    public Boolean right_down = false;
    public Boolean action_down = false;
    
    /**
     * Scales the horizontal speed cap for each direction; for example, 0.5 halves a 4.0 cap to 2.0
     * in the clamp inside ProcessInput.
     */
    public float right_down_percent = 1.0f;
    public float left_down_percent = 1.0f;
    
    /**
     * Stays true until ProcessInput has handled a press; the first step of a left or right press
     * sets vel.x straight to the burst speed, and later steps accelerate instead.
     */
    public Boolean up_down_first_time = true;//Just pushed it
    public Boolean left_down_first_time = true;//Just pushed it
    public Boolean right_down_first_time = true;//Just pushed it
    
    public int tick_last = -1; //The last time step this object was updated at.
    public int tick_last_rec = Integer.MAX_VALUE; //The last time step received for this object to update
    
    public Boolean auto_climb = true;
    public int auto_climb_height = TheHinterLandsConstants.GetTileHeight();
    
    public Boolean wall_friction = true;
    /**
     * Must be true for an up press to try a wall jump, and while it is true it also blocks the
     * mid-air double jump; ProcessInput reads it but never sets it.
     */
    public Boolean wall_friction_active = false;
    
    public Boolean wall_jumps = true; //Can the character jump off of walls?
    public boolean variable_jump_height = false;
    int wall_jumps_used = 0;
    
    //1 is left, 2 is right, so the same wall can't be jumped off twice in a row.
    public byte wall_jump_last_side = 0;
    /**
     * Written to wall_jump_last_side after a ground, water, lava, flying or ladder jump, so that
     * either wall can be jumped off again.
     */
    public byte wall_jump_reset = 0;
    byte wall_jump_left = 1;
    byte wall_jump_right = 2;
    
    public Boolean wall_jumped = false;
    
    public Boolean climb_over_edge = true;
    public Boolean climbing_over_edge = false;
    
    /**
     * Posture code compared against the three pos_ constants; every posture change in ProcessInput
     * also swaps width and height to the matching guy_ pair and sets pos_per_curr.
     */
    public byte position = 0;
    public static final byte pos_standing = 0;
    public static final byte pos_crouched = 1;
    public static final byte pos_prone = 2;
    
    public float width_actual = 100f;
    public float height_actual = 100f;
    
    /**
     * Holds 1.0 standing, 0.5 crouched or 0.1 prone, and is multiplied into both the burst speed
     * and the speed cap.
     */
    public float pos_per_curr = 1.0f;//Percent of how much the current velocity is multiplied by.
    
    public Boolean down_down_first = true;//First time pressing down, this makes the character crouch
    
    public float vel_move_crouched_per = 0.5f;//Half the speed when you're crouching on the ground
    public float vel_move_prone_per = 0.1f;//When you're laying prone, it's super slow.
    
    public Boolean sneaking = false;
    public float sneaking_move_per = 0.5f;//Half speed when sneaking
    /**
     * Recomputed at the start of every ProcessInput call from sneaking: 0.5 while sneaking,
     * otherwise 1.0.
     */
    public float sneaking_per_curr = 1.0f;
    
    /**
     * It scales wall jumps, double jumps and the jump out of a slide; the plain jump at the water
     * surface uses vel_jump_water instead.
     */
    public float water_per = 0.1f;//In deep water or lava, jumps are scaled down to 10%
    
    public Boolean run_up_walls = true;
    public Boolean running_up_wall = false;
    public float running_up_wall_start_y = 0.0f;
    public float running_up_wall_max_y_diff = TheHinterLandsConstants.GetTileHeight() * 9;
    
    public Boolean sliding = false;
    public byte dir = RIGHT; //LEFT or RIGHT -1 is left, 1 is right
    
    public Boolean in_water = false;
    public Boolean in_water_top = false;
    public Boolean in_lava = false;
    public Boolean in_ladder = false;
    
    /**
     * When true, pressing down on the ground does not change posture in ProcessInput.
     */
    public Boolean collis_B_double_sided = false;
    
    public Boolean action = false;
    
    public Boolean state_changed = false; //changed state in this cycle.
    
    public short health = 100;
    public short health_max = 100;
    
    public boolean SEND_OFTEN = false;
    public float send_max_delay = 0.05f;
    public float send_timer = 0f;
    
    public Boolean flying = false;
    
    public short back_angle = 0;
    public short head_angle = 0;
    public short arm_angle = 0;
    public short shooting_angle = 0;

    public Boolean shot = false;
    public int shots_fired = 0;
    
    public float shot_last_fired_timer = 0;
    public float shot_last_fired_delay = 5;
    
    /**
     * Height reference for fall damage; a double jump resets it to the current y.
     */
    public float fall_dam_last_y = -1;
    public int fall_dam_min_height_per = 4; //In tiles
    /**
     * Fixed at 4 * 96 here, not recomputed from fall_dam_min_height_per or from the tile height.
     */
    public int fall_dam_min_height = 4 * 96;
    public int fall_dam_damage_per_height = 5;
    public float fall_dam_decrease_double_sided = .3f;
    
    public byte attacking_heavy = -1;
    
    /**
     * Together with shield_blocking_size, this is packed into one byte by GetShield and unpacked
     * by SetShield.
     */
    public Boolean shield_active = false;
    public int shield_active_finger_num = -1;
    public int shield_source_type = -1;//SHIELD_BTN, SHIELD_E or SHIELD_MIDDLE_MOUSE
    public Boolean shield_changed = false;
    public Boolean shield_last_active = false;
    public static final int SHIELD_BTN = 0;
    public static final int SHIELD_E = 1;
    public static final int SHIELD_MIDDLE_MOUSE = 2;
    /**
     * Expected to lie between 0 and 1 for the byte encoding: 1.0 encodes to 127 and 0 encodes to
     * -127.
     */
    public float shield_blocking_size_last = 1.0f;
    public float shield_blocking_size = 1.0f;
    public float shield_health = 50.0f;
    public float shield_health_total = 50.0f;
    
    public Boolean attack_light_queued = false;
    public Boolean attack_light_anim_playing = false;
    
    public byte attack_number = 0;
    public byte attack_number_total = 2;
    public float attack_number_multi = 1.25f;
    
    public float pushed_x = 0.0f;
    
    public Boolean prone_in_water = false;
    public Boolean landed_so_roll = false;

    //Lets the object move through walls.
    public Boolean noclip = false;
    
    /**
     * When vel_jump_variable is true, a normal ground jump starts a timer that holds vel.y at the
     * full jump speed while up stays held, for at most vel_jump_variable_max_time.
     */
    public Boolean vel_jump_variable = false;
    public Boolean vel_jump_started = false;
    public float vel_jump_variable_timer = 0;
    public float vel_jump_variable_max_time = 0.5f;
    
    public float vel_y_impact = 0.0f;
    
    /***VARIOUS FRICTION****/
    public float friction_ground_per = 0.5f;
    /**
     * These multiply vel.x on each step that has no left/right key (0.5 on the ground, 0.8 in the
     * air); the speed then snaps to 0 once its size is below 1.
     */
    public float friction_air_per = 0.8f;
    
    /**
     * Base tuning values; the Set methods copy one into another, for example
     * SetVelJumpToBatVelJump lowers vel_jump from 10 to 5, and the replaced value is not kept.
     */
    private float gravity = -0.55f;
    private float vel_y_terminal = 10f * -1.0f;
    private float vel_jump = 10f;
    private float vel_jump_double = 10f;
    private float vel_jump_bat = 5f;
    private float vel_jump_player = 9.0f;
    private float vel_move_burst = 1.0f;
    private float vel_move_burst_bat = 1.0f;
    private float vel_move_incr_ground = .1f;
    private float vel_move_incr_air = 1.0f;
    private float vel_move_max = 4.0f;
    public float vel_move_max_99 = 3.6f;
    private float vel_move_max_mobs = 2.5f;
    private float vel_move_max_tar = 2.0f;
    private float wall_jump_x_vel = 8f;//When wall jumping, how fast vel.x is.
    private float wall_jump_y_vel = 12f;//When wall jumping, how fast vel.y is.
    private float vel_y_climbing_wall = 10.0f * 0.1f;
    /**
     * Water gravity and its init copy are one tenth of gravity, -0.055.
     */
    private float gravity_water = -0.55f * 0.1f;
    private float gravity_water_init = -0.55f * 0.1f;
    private float vel_y_terminal_water = -10f * 0.3f;
    private float vel_jump_water = 3f;
    private float vel_jump_flying = 8f;
    private float vel_jump_water_player = 8.0f;
    private float vel_y_terminal_water_init = -0.55f;
    private float vel_y_terminal_water_extra = -1.0f;
    private float vel_y_running_up_wall = 8.0f;
    private boolean velocities_scaled = false;
    private float velocities_scale_y = 0.1f;
    private float velocities_scale_x = 0.2f;
    private float vel_ladder_up_down = 5.0f;

    public float wall_friction_amt = 0.5f;
    public float wall_friction_vel = -10f * 0.1f;
    
    /**
     * Size factors for the guy_ sizes; with a tile height T, standing is 1.5T wide by 2.7T tall,
     * crouched is 1.5T by 1.8T, and prone is 2.25T by 0.9T.
     */
    public static final float shrink_per_x = 0.75f;
    public static final float shrink_per_y = 0.90f;
    public static final float guy_width_standing = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_x;
    public static final float guy_height_standing = TheHinterLandsConstants.GetTileHeight() * 3 * shrink_per_y;
    public static final float guy_width_crouched = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_x;
    public static final float guy_height_crouched = TheHinterLandsConstants.GetTileHeight() * 2 * shrink_per_y;
    public static final float guy_width_prone = TheHinterLandsConstants.GetTileHeight() * 3 * shrink_per_x;
    public static final float guy_height_prone = TheHinterLandsConstants.GetTileHeight() * 1 * shrink_per_y;
    
    /**
     * Static but not final, and the two derived values are computed once when the class loads:
     * STEP_TIME_S is 0.02 and STEP_SIZE is 1/20 = 0.05, so changing STEP_TIME_MS later does not
     * update them.
     */
    public static float STEP_TIME_MS = 20;
    public static float STEP_TIME_S = STEP_TIME_MS / 1000.0f;
    public static float STEP_SIZE = 1.0f / STEP_TIME_MS;
    public static float VEL_PLAYER_DAMAGED = 7;
    
    /**
     * Fixed amount added to the variable-jump timer on each ProcessInput call, whatever the real
     * frame time; with the 0.5 limit, the boost lasts about 50 calls.
     */
    public static final float deltaTime_physics = 0.01f;
    public static int max_change = 30;
    
    public UserCommand cmd_last_rec;
    
    /**
     * Takes the next id from the shared counter, then calls ScaleAllVelocities; because that call
     * runs from the constructor, an override in a subclass runs before the subclass's own field
     * initializers.
     */
    public ObjectPhysical20()
    {
        id_short = last_id_short++;
        ScaleAllVelocities();
    }
    
    /**
     * Builds the four collider corners in the order (x,y), (x+width,y), (x+width,y+height),
     * (x,y+height); they are separate vectors holding copied floats, so later changes to x, y,
     * width or height do not move them.
     */
    public ObjectPhysical20(float x, float y, float width, float height)
    {
        super(x, y, width, height);
        colliders = new Vector2[4];
        colliders[0] = new Vector2(x, y);
        colliders[1] = new Vector2(x + width, y);
        colliders[2] = new Vector2(x + width, y + height);
        colliders[3] = new Vector2(x, y + height);
        ScaleAllVelocities();
    }
    
    /**
     * Stores the given array itself as colliders, so later edits to that array change this body's
     * outline.
     */
    public ObjectPhysical20(Vector2[] polygon_)
    {
        colliders = polygon_;
        ScaleAllVelocities();
    }
    
    /**
     * Lowers the horizontal speed cap from 4.0 to 2.5; SetVelMoveMaxToTarMoveMax sets it to 2.0,
     * and whichever runs last wins.
     */
    public void SetVelMoveMaxToMobsMoveMax()
    {
        vel_move_max = vel_move_max_mobs;
    }
    
    public void SetVelMoveMaxToTarMoveMax()
    {
        vel_move_max = vel_move_max_tar;
    }
    
    public void SetVelJumpToBatVelJump()
    {
        vel_jump = vel_jump_bat;
    }
    
    public void SetVelMoveBurstToBatMoveBurst()
    {
        vel_move_burst = vel_move_burst_bat;
    }
    
    /**
     * Makes water gravity equal to full gravity (-0.55); SetGravityWaterToGravityWaterInit puts it
     * back to -0.055.
     */
    public void SetGravityWaterToGravity()
    {
        gravity_water = gravity;
    }
    
    public void SetGravityWaterToGravityWaterInit()
    {
        gravity_water = gravity_water_init;
    }
    
    public void SetVelJumpWaterToVelJumpWaterPlayer()
    {
        vel_jump_water = vel_jump_water_player;
    }
    
    public void SetVelJumpToVelJumpPlayer()
    {
        vel_jump = vel_jump_player;
    }
    
    /**
     * Replaces the water terminal speed (-3) with the normal terminal speed (-10).
     */
    public void SetVelYTerminalWaterToVelYTerminal()
    {
        vel_y_terminal_water = vel_y_terminal;
    }
    
    /**
     * Read-only accessors for the private tuning values, so code elsewhere sees any preset that
     * one of the setters above has applied.
     */
    public float Gravity()
    {
        return gravity;
    }
    
    public float VelJump()
    {
        return vel_jump;
    }
    
    public float VelMoveMax()
    {
        return vel_move_max;
    }
    
    public float VelMoveBurst()
    {
        return vel_move_burst;
    }
    
    public float GravityWater()
    {
        return gravity_water;
    }
    
    public float GravityWaterInit()
    {
        return gravity_water_init;
    }
    
    public float VelYTerminal()
    {
        return vel_y_terminal;
    }
    
    public float VelYTerminalWater()
    {
        return vel_y_terminal_water;
    }
    
    public float VelYTerminalWaterExtra()
    {
        return vel_y_terminal_water_extra;
    }
    
    public float VelYTerminalWaterInit()
    {
        return vel_y_terminal_water_init;
    }
    
    public float VelYClimbingWall()
    {
        return vel_y_climbing_wall;
    }
    
    public float WallJumpYVel()
    {
        return wall_jump_y_vel;
    }
    
    public float WallJumpXVel()
    {
        return wall_jump_x_vel;
    }
    
    public float VelYRunningUpWall()
    {
        return vel_y_running_up_wall;
    }
    
    public float VelJumpWaterPlayer()
    {
        return vel_jump_water_player;
    }
    
    public float VelLadder()
    {
        return vel_ladder_up_down;
    }
    
    /**
     * Turns off auto climbing, climbing over edges and wall jumping by flag only; wall_friction
     * and run_up_walls keep their values.
     */
    public void DisableAdvancedPhysicsAbilities()
    {
        auto_climb = false;
        climb_over_edge = false;
        wall_jumps = false;
    }
    
    //Builds a polygon of at least 5 points around the center (center_x, center_y).
    public void SetAsCircle(float center_x, float center_y, float radius, int num_points)
    {
        // Fewer than 5 points is raised to 5. For example, 8 points gives a 45-degree step,
        // placing points at 0, 45, up to 315 degrees from the +x axis; the previous colliders
        // array is replaced, and x, y, width and height stay unchanged.
        if(num_points < 5)
        {
            num_points = 5;
        }
        float angle_step = (float)Math.toRadians(360.0f / num_points);
        colliders = new Vector2[num_points];
        for(int i = 0; i < num_points; i++)
        {
            double angle = i * angle_step;
            float point_x = (float)Math.cos(angle) * radius + center_x;
            float point_y = (float)Math.sin(angle) * radius + center_y;
            colliders[i] = new Vector2(point_x, point_y);
        }
    }
    
    /**
     * Empty in this class; every constructor calls it, so a subclass can override it to rescale
     * its tuning values at construction.
     */
    public void ScaleAllVelocities()
    {
        
    }
    
    /**
     * Only copies state into state_last; delta, active and tick are not used in this class.
     */
    public void UpdateTimers(float delta, Boolean active, int tick)
    {
        state_last = state;
    }
    
    /**
     * Runs one input step: it works out the jump and sneaking factors, applies left/right
     * acceleration or friction, jumps or stands up on up, crouches or slides on down, and finally
     * ends a slide that has slowed. Callers set the key and contact flags first; posture changes
     * call CheckForCollision(game_back), which throws unless it is overridden.
     */
    public void ProcessInput(GameInstance game_back)
    {
        if(!in_water && in_lava)
        {
            
        }
        
        // 1.0 normally, and water_per (0.1) at the water surface or in lava, so a wall jump of 12
        // becomes 1.2.
        float jump_mul = 1.0f;
        
        if(in_water_top || in_lava)
        {
            jump_mul = water_per;
        }
        
        // At the water surface, a prone_in_water body takes the prone size while its position code
        // stays the same; away from the surface, a standing body gets its standing size back,
        // while crouched and prone bodies keep their current size.
        if(prone_in_water)
        {
            if(in_water_top)
            {
                width = guy_width_prone;
                height = guy_height_prone;
            }
            else
            {
                if(position == pos_standing)
                {
                    width = guy_width_standing;
                    height = guy_height_standing;
                }
            }
        }
        
        if(sneaking)
        {
            sneaking_per_curr = sneaking_move_per;
        }
        else
        {
            sneaking_per_curr = 1.0f;
        }
        
        // Left wins when both keys are held, and a sliding body skips both key branches and falls
        // into the friction branch. On the first step vel.x is set to minus the burst speed; on
        // later steps 0.1 (ground) or 1.0 (air) is subtracted, then the result is clamped at
        // -(vel_move_max * sneaking * posture * percent). For example, sneaking while crouched
        // gives 4.0 * 0.5 * 0.5 = 1.0.
        if(left_down && !sliding)
        {
            dir = LEFT;
            if (left_down_first_time)
            {
                vel.x = -vel_move_burst * sneaking_per_curr * pos_per_curr;
            }
            else
            {
                if (collision_B)
                {
                    vel.x -= vel_move_incr_ground;
                }
                else
                {
                    vel.x -= vel_move_incr_air;
                }
                if (vel.x < -vel_move_max * sneaking_per_curr * pos_per_curr * left_down_percent)
                {
                    vel.x = -vel_move_max * sneaking_per_curr * pos_per_curr * left_down_percent;
                }
                // Quadruples after the clamp, so a noclip body pinned at -4.0 moves at -16; the
                // next step subtracts, clamps back to -4.0 and multiplies again.
                if(noclip)
                {
                    vel.x *= 4;
                }
            }
            // Marks left as handled and re-arms right, so switching to right gets a fresh burst.
            left_down_first_time = false;
            right_down_first_time = true;
        }
        else if(right_down && !sliding)
        {
            // Mirror of the left branch, except that the noclip multiply below also runs on the
            // first step, making the burst four times larger.
            dir = RIGHT;
            if (right_down_first_time)
            {
                vel.x = vel_move_burst * sneaking_per_curr * pos_per_curr;
            }
            else
            {
                if (collision_B)
                {
                    vel.x += vel_move_incr_ground;
                }
                else
                {
                    vel.x += vel_move_incr_air;
                }
                
                if (vel.x > vel_move_max * sneaking_per_curr * pos_per_curr * right_down_percent)
                {
                    vel.x = vel_move_max * sneaking_per_curr * pos_per_curr * right_down_percent;
                }
            }
            
            if(noclip)
            {
                vel.x *= 4;
            }
            left_down_first_time = true;
            right_down_first_time = false;
        }
        else
        {
            // Reached with no horizontal key or while sliding. Example on the ground starting from
            // 4.0: 2.0, then 1.0 (not below 1, so kept), then 0.5, which snaps to 0.
            if(!sliding)
            {
                if (collision_B)
                {
                    vel.x *= friction_ground_per;
                }
                else
                {
                    vel.x *= friction_air_per;
                }
                
                if (vel.x < 1.0f && vel.x > -1.0f)
                {
                    vel.x = 0f;
                }
            }
            else
            {
                //Same as ground friction but just a little bit less
                vel.x *= 0.996f;
            }
            
            // Releasing both keys re-arms both bursts and ends running up a wall.
            left_down_first_time = true;
            right_down_first_time = true;
            running_up_wall = false;
        }
        
        // Running up a wall also ends as soon as neither side touches a wall.
        if(!collision_L && !collision_R)
        {
            running_up_wall = false;
        }
        
        // Cleared on every call, so it is true only on the step that performed a wall jump.
        wall_jumped = false;
        if(up_down)
        {
            if(position == pos_standing)
            {
                // A wall jump needs the first step of an up press while wall friction is active.
                // Touching the left wall pushes right (+8 in x, 12 * jump_mul in y) and records
                // the left side, so the next wall jump must come off the right wall, and the
                // reverse for the right wall.
                if(wall_friction_active && up_down_first_time)
                {
                    if(collision_L && wall_jump_last_side != wall_jump_left)
                    {
                        vel.y = wall_jump_y_vel * jump_mul;
                        vel.x = wall_jump_x_vel;
                        wall_jump_last_side = wall_jump_left;
                        wall_jumped = true;
                    }
                    else if(collision_R && wall_jump_last_side != wall_jump_right)
                    {
                        vel.y = wall_jump_y_vel * jump_mul;
                        vel.x = -wall_jump_x_vel;
                        wall_jump_last_side = wall_jump_right;
                        wall_jumped = true;
                    }
                    
                }
                
                // There is no first-press check here, so every call with up held while grounded,
                // at the surface, in lava, flying or on a ladder reapplies the jump speed. The
                // surface and lava use vel_jump_water (3) with a count of 0; a submerged jump uses
                // vel_jump with a count of 1 but sets neither the jumped flag nor the
                // variable-jump timer; otherwise a normal jump sets jumped and may start the
                // timer.
                if (collision_B || in_water_top || in_lava || flying || in_ladder)
                {
                    if(in_water_top || in_lava)
                    {
                        jump_count = 0;
                        vel.y = vel_jump_water;
                    }
                    else
                    {
                        if(in_water || in_lava)
                        {
                            jump_count = 0;
                            vel.y = vel_jump;
                            jump_count++;
                        }
                        else
                        {
                            jump_count = 0;
                            vel.y = vel_jump;
                            jump_count++;
                            
                            jumped = true;
          
                            if (vel_jump_variable)
                            {
                                vel_jump_started = true;
                                vel_jump_variable_timer = 0;
                            }
                        }
                    }

                    // Overrides the above for a flying body off the ground: vel.y becomes 8 and
                    // jump_count returns to 0.
                    if(flying && !collision_B)
                    {
                        jump_count = 0;
                        vel.y = vel_jump_flying;
                    }
                    
                    wall_jump_last_side = wall_jump_reset;
                }
                else if (double_jump && !wall_friction_active && up_down_first_time && jump_count < 2)
                {
                    // A mid-air jump on a fresh press while not wall-sliding. After a ground jump
                    // (count 1) one more is allowed, and with a count of 0, as after a surface or
                    // flying jump, two are allowed; any jump that takes the count to 2 sets
                    // landed_so_roll. Fall height is then measured from this jump's y.
                    jumped = true;
                    vel.y = vel_jump_double * jump_mul;
                    jump_count++;
                    
                    if(jump_count > 1)
                    {
                       landed_so_roll = true; 
                    }
                    
                    fall_dam_last_y = y;
                }
                
                //Keeps the jump velocity up while the variable jump timer runs.
                if (vel_jump_variable && jump_count == 1 && vel_jump_started)
                {                
                    // final_value reduces to timer / max_time; once it passes 1 (timer above 0.5,
                    // about 50 calls) the boost stops, though vel.y is still set to vel_jump on
                    // that last call. Releasing up skips this block.
                    vel_jump_variable_timer += deltaTime_physics;
                    float time_left = vel_jump_variable_max_time - vel_jump_variable_timer;
                    
                    float final_value = 1.0f - (time_left / vel_jump_variable_max_time);
                    
                    if (final_value < 0 || final_value > 1)
                    {
                        vel_jump_started = false;
                        vel_jump_variable_timer = 0;
                    }

                    vel.y = vel_jump;
                }
                
            }
            else if(position == pos_crouched && up_down_first_time)
            {
                // Tries to stand from a crouch: it switches to the standing size, and if
                // CheckForCollision returns a blocking rectangle it goes back to the crouched
                // size; on success the speed factor returns to 1.0.
                position = pos_standing;
                width = guy_width_standing;
                height = guy_height_standing;
                
                if(CheckForCollision(game_back) != null)
                {
                    position = pos_crouched;
                    width = guy_width_crouched;
                    height = guy_height_crouched;
                }
                else
                {
                    pos_per_curr = 1.0f;
                }
            }
            else if(position == pos_prone && up_down_first_time)
            {
                //Standing up.
                if(sliding)
                {
                    // A sliding body stands straight up and, if grounded, jumps at vel_jump *
                    // jump_mul with a count of 1; if the standing box collides it stays prone,
                    // with sliding already cleared either way.
                    position = pos_standing;
                    width = guy_width_standing;
                    height = guy_height_standing;
                    sliding = false;
                    if(CheckForCollision(game_back) != null)
                    {
                        position = pos_prone;
                        width = guy_width_prone;
                        height = guy_height_prone;
                    }
                    else
                    {
                        pos_per_curr = 1.0f;
                        if(collision_B)
                        {
                            vel.y = vel_jump * jump_mul;
                            jump_count = 1;
                        }
                    }
                }
                else
                {
                    // A prone body rises to a crouch. If the crouched box collides, the body is
                    // moved one tile height in its facing direction and tested again; if that
                    // still collides the move is undone and it stays prone, otherwise it stays
                    // crouched at the new x.
                    position = pos_crouched;
                    width = guy_width_crouched;
                    height = guy_height_crouched;
                    
                    if(CheckForCollision(game_back) != null)
                    {
                        x += TheHinterLandsConstants.GetTileHeight() * dir;
                        
                        if(CheckForCollision(game_back) != null)
                        {
                            LOG.d("cant stand up! angle: " + dir);
                            x -= TheHinterLandsConstants.GetTileHeight() * dir;
                            position = pos_prone;
                            width = guy_width_prone;
                            height = guy_height_prone;
                        }
                        else
                        {
                            pos_per_curr = vel_move_crouched_per;
                        }
                    }
                    else
                    {
                        pos_per_curr = vel_move_crouched_per;
                    }
                }
            }
            
            // Marks the press as handled, so wall jumps, double jumps and posture changes wait
            // until the key is released and pressed again.
            up_down_first_time = false;
        }
        else
        {
            up_down_first_time = true;
        }
        
        if(down_down)
        {
            // Down acts once per press and only on ground that is not double-sided; a prone body
            // ignores it.
            if(collision_B && !collis_B_double_sided && down_down_first)
            {
                if(position == pos_standing)
                {
                    //At full speed slide, otherwise crouch down.
                    if(vel.x == vel_move_max || vel.x == -vel_move_max)
                    {
                        // The exact equality holds only while the clamp has pinned vel.x at the
                        // full 4.0 cap (sneaking, posture and percent factors all 1), so a slower
                        // run crouches instead. The slide is kept only if the prone box fits.
                        position = pos_prone;
                        width = guy_width_prone;
                        height = guy_height_prone;
                        if(CheckForCollision(game_back) != null)
                        {
                            position = pos_standing;
                            width = guy_width_standing;
                            height = guy_height_standing;
                        }
                        else
                        {
                            sliding = true;
                            pos_per_curr = vel_move_prone_per;
                        }
                    }
                    else
                    {
                        position = pos_crouched;
                        width = guy_width_crouched;
                        height = guy_height_crouched;
                        pos_per_curr = vel_move_crouched_per;
                    }
                }
                else if(position == pos_crouched)
                {
                    // Going from crouched to prone uses the same one-tile nudge as rising from
                    // prone, and falls back to crouched if both places collide.
                    position = pos_prone;
                    width = guy_width_prone;
                    height = guy_height_prone;
                        
                    if(CheckForCollision(game_back) != null)
                    {
                        x += TheHinterLandsConstants.GetTileHeight() * dir;
                        
                        if(CheckForCollision(game_back) != null)
                        {
                            x -= TheHinterLandsConstants.GetTileHeight() * dir;
                            position = pos_crouched;
                            width = guy_width_crouched;
                            height = guy_height_crouched;
                        }
                        else
                        {
                            pos_per_curr = vel_move_prone_per;
                        }
                    }
                    else
                    {
                        pos_per_curr = vel_move_prone_per;
                    }
                }
            }
            // Cleared after every step with down held, even when no posture change happened, so
            // holding down does nothing more until it is released.
            down_down_first = false; 
        }
        else
        {
            down_down_first = true;
        }
        
        // A slide decays by a factor of 0.996 per call in the friction branch; from 4.0 it drops
        // below 1 after about 346 calls, after which the body stays prone and left/right input
        // acts again at prone speed.
        if(sliding)
        {
            if(vel.x < 1.0f && vel.x > -1.0f)
            {
                sliding = false;
                position = pos_prone;
                width = guy_width_prone;
                height = guy_height_prone;
            }
        }
        
        PlayWithPhysicsValues();
    }
    
    /**
     * Raw setters: they change the flag without raising state_changed and, unlike LeftStart and
     * RightStart, allow left and right to be held together, in which case ProcessInput moves left.
     */
    public void UpDown(Boolean condition)
    {
        up_down = condition;
    }
    
    public void DownDown(Boolean condition)
    {
        down_down = condition;
    }
    
    public void LeftDown(Boolean condition)
    {
        left_down = condition;
    }
    
    public void RightDown(Boolean condition)
    {
        right_down = condition;
    }
    
    /**
     * jumped becomes true only on a fresh press while touching the ground; a repeated call while
     * up is already held clears it.
     */
    public void UpStart()
    {
        jumped = false;
        if(!up_down)
        {
            if(collision_B)
            {
                jumped = true;
            }
            state_changed = true;
        }
        up_down = true;
    }
    
    public void UpStop()
    {
        jumped = false;
        if(up_down)
        {
            state_changed = true;
        }
        up_down = false;
    }
    
    public void Up(Boolean value)
    {
        if(value)
        {
            UpStart();
        }
        else
        {
            UpStop();
        }
    }
    
    public void DownStart()
    {
        if(!down_down)
        {
            state_changed = true;
        }
        down_down = true;
    }
    
    public void DownStop()
    {
        if(down_down)
        {
            state_changed = true;
        }
        down_down = false;
    }
    
    public void Down(Boolean value)
    {
        if(value)
        {
            DownStart();
        }
        else
        {
            DownStop();
        }
    }
    
    /**
     * Releasing right first keeps the two horizontal keys exclusive; dir and state_changed change
     * only on a fresh left press, so a dir set elsewhere survives a repeated call.
     */
    public void LeftStart()
    {
        RightStop();
        if(!left_down)
        {
            state_changed = true;
            dir = LEFT;
        }
        left_down = true;
    }
    
    public void LeftStop()
    {
        if(left_down)
        {
            state_changed = true;
        }
        left_down = false;
    }
    
    public void Left(Boolean value)
    {
        if(value)
        {
            LeftStart();
        }
        else
        {
            LeftStop();
        }
    }
    
    public void RightStart()
    {
        LeftStop();
        if(!right_down)
        {
            state_changed = true;
            dir = RIGHT;
        }
        right_down = true;
    }
    
    public void RightStop()
    {
        if(right_down)
        {
            state_changed = true;
        }
        right_down = false;
    }
    
    /**
     * Returns true when any of up, down, left, right or action was held, and in that case releases
     * up, left, right and action; false means nothing was held and nothing changed.
     */
    public boolean StopAll()
    {
        boolean status = false;
        
        if(up_down || down_down || left_down || right_down || action)
        {
            UpStop();
            LeftStop();
            RightStop();
            ActionStop();
            status = true;
        }
        
        return status;
    }
    
    public void Right(Boolean value)
    {
        if(value)
        {
            RightStart();
        }
        else
        {
            RightStop();
        }
    }
    
    public void SneakStart()
    {
        if(!sneaking)
        {
            state_changed = true;
        }
        sneaking = true;
    }
    
    public void SneakStop()
    {
        if(sneaking)
        {
            state_changed = true;
        }
        sneaking = false;
    }
    
    public void Sneak(Boolean value)
    {
        if(value)
        {
            SneakStart();
        }
        else
        {
            SneakStop();
        }
    }
    
    public void ActionStart()
    {
        if(!action)
        {
            state_changed = true;
        }
        action = true;
    }
    
    public void ActionStop()
    {
        if(action)
        {
            state_changed = true;
        }
        action = false;
    }
    
    public void Action(Boolean value)
    {
        if(value)
        {
            ActionStart();
        }
        else
        {
            ActionStop();
        }
    }
    
    /**
     * Raises state_changed only when the code differs, but stores the code in either case.
     */
    public void SetState(byte status)
    {
        if(status != state)
        {
            state_changed = true;
        }
        state = status;
    }
    
    /**
     * Any value other than pos_prone or pos_crouched, including a byte outside the three codes,
     * selects standing; unlike ProcessInput, it does not run the collision test.
     */
    public void SetPostionStandingCroughedProne(byte position_)
    {
        if(position_ == pos_prone)
        {
            position = pos_prone;
            width = guy_width_prone;
            height = guy_height_prone;
            pos_per_curr = vel_move_prone_per;
        }
        else if(position_ == pos_crouched)
        {
            position = pos_crouched;
            width = guy_width_crouched;
            height = guy_height_crouched;
            pos_per_curr = vel_move_crouched_per;
        }
        else
        {
            position = pos_standing;
            width = guy_width_standing;
            height = guy_height_standing;
            pos_per_curr = 1.0f;
        }
    }
    
    public void ChangeDir(byte new_dir)
    {
        if(new_dir != dir)
        {
            state_changed = true;
        }
        dir = new_dir;
    }
    
    /**
     * Raises state_changed here when the direction differs, so a direction change counts even if
     * that key was already held.
     */
    public void SetDirAndKey(byte new_dir)
    {
        if(new_dir != dir)
        {
            state_changed = true;
        }
        if(new_dir == LEFT)
        {
            LeftStart();
        }
        else
        {
            RightStart();
        }
    }
    
    /**
     * Assigns the key and sneak flags directly, without raising state_changed or keeping left and
     * right exclusive.
     */
    public void SetUserCommand(Boolean up, Boolean down, Boolean left, Boolean right, Boolean sneak)
    {
        up_down = up;
        down_down = down;
        left_down = left;
        right_down = right;
        sneaking = sneak;
    }
    
    /**
     * Applies a received command through the Start/Stop methods, so state_changed reflects each
     * toggled key. Left is applied before right, so a command with both set ends with only right
     * held. The fields that follow are overwritten straight from the command, replacing the dir
     * that LeftStart or RightStart chose, and position changes without resizing width or height.
     */
    public void SetUserCommand(UserCommand cmd)
    {
        if(cmd.up)
        {
            UpStart();
        }
        else
        {
            UpStop();
        }
        
        if(cmd.down)
        {
            DownStart();
        }
        else
        {
            DownStop();
        }
        
        if(cmd.left)
        {
            LeftStart();
        }
        else
        {
            LeftStop();
        }
        
        if(cmd.right)
        {
            RightStart();
        }
        else
        {
            RightStop();
        }
        
        x = cmd.x;
        y = cmd.y;
        dir = cmd.dir;
        shooting_angle = cmd.shooting_angle;
        shot = cmd.shot;
        // Decodes the one-byte shield size; -128 turns the shield off.
        SetShield(cmd.shield_size);
        attack_number = cmd.attacking_light;
        LOG.d("Setting cmd.attacking_light: " + cmd.attacking_light);
        attacking_heavy = cmd.attacking_heavy;
        SetState(cmd.state);
        position = cmd.position;
        if(cmd.sneaking)
        {
            SneakStart();
        }
        else
        {
            SneakStop();
        }
        if(cmd.action)
        {
            ActionStart();
        }
        else
        {
            ActionStop();
        }
    }
    
    /**
     * Copies only the four key flags, with no state_changed and no left/right exclusivity.
     */
    public void SetUserCommandOnlyKeys(UserCommand cmd)
    {
        up_down = cmd.up;
        down_down = cmd.down;
        left_down = cmd.left;
        right_down = cmd.right;
    }
    
    //Subclasses must override this.
    public Rectangle2 CheckForCollision(ArrayList<ArrayList<RectangleMaterial>> solid_blocks)
    {
        // Callers treat a non-null result as a blocking rectangle; this base version logs and then
        // throws.
        LOG.d("shouldn't be using this function, should be overriden!!");
        throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
    }
    
    //Subclasses must override this.
    public Rectangle2 CheckForCollision(GameInstance game_back)
    {
        LOG.d("shouldn't be using this function, should be overriden!!");
        throw new RuntimeException("Error ObjectPhsical:CheckForCollision: shouldn't be using this function, should be overriden!!");
    }
    
    /**
     * By default there is no custom collision material.
     */
    public RectangleMaterial CheckCustomCollision()
    {
        return null;
    }
    
    public void FigureOutState() 
    {
        //Override me to set the state in a different way
    }
    
    //Encodes the shield size into a byte, -128 meaning no shield.
    public byte GetShield()
    {
        // Maps a blocking size of 0 to 1 onto -127 to 127, truncating toward zero: 0.5 gives 0,
        // and 0.3 gives 76.2 - 127 = -50.8, stored as -50. Sizes in range never produce -128,
        // which is kept for no shield.
        if(shield_active)
        {
            return (byte)(int)(shield_blocking_size * 254.0f + -127.0f);
        }
        else
        {
            return -128;
        }
    }
    
    public void SetShield(byte value)
    {
        if(value == -128)
        {
            shield_active = false;
        }
        else
        {
            shield_active = true;
            // Inverse of GetShield: 127 gives 1.0, 0 gives 0.5, and -50 gives 77/254 ≈ 0.303, so a
            // round trip can shift the size by less than 1/254.
            shield_blocking_size = ((float)value + 127) / 254;
        }
    }
    
    private void PlayWithPhysicsValues()
    {
        
    }
    
    public void RenderDebug(Matrix4 matrix)
    {
        
    }
    
    /**
     * Set from the static counter by the no-argument constructor.
     */
    public short id_short;
    /**
     * Outline points: the four rectangle corners, an array passed by the caller, or the points
     * built by SetAsCircle.
     */
    public Vector2[] colliders;
}
