package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;

public class PhysicalRectangle extends ObjectPhysical
{

	public static int OBJ_TYPE_NOTHING = 0;
	public static int OBJ_TYPE_PLAYER = 1;
	
	public ShapeRenderer.ShapeType shape_type = ShapeRenderer.ShapeType.Line;
	
	public int object_type = 0;
	
	public static Boolean disable_collision = false;
	
	public RectangleMaterial rect_collis_B;
	
	/* used to test double sided collisions against the lower part of this rect */
	public Rectangle2 rect_double_sided_collision;
	public float double_sided_collision_height = 0.25f;
	
	public Boolean not_controlled = false;
	
	/*for debug*/
	public RectangleMaterial rect_intersect_debug;
	
	public PhysicalRectangle()
	{
	}
	
	public PhysicalRectangle(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		SHAPE_TYPE = -128;
	}
	
	public PhysicalRectangle(Vector2[] shape_points)
	{
		super(shape_points);
	}

	@Override
	public void UpdateTimers(float delta, Boolean active, int tick)
	{
		
		super.UpdateTimers(delta, active, tick);
	}
	
	@Override
	public void UpdatePhysics2(float delta, GameInstance vc, boolean process_input)
	{
		if(process_input)	ProcessInput(vc);
		if(collision_B)
		{
			jump_count = 0;
			
		}
		// Collision flags are cleared only after collision_B has reset the jump count, so the
		// ground contact from the previous step still counts.
		collision_L = collision_R = collision_T = collision_B = collision = false;
		
		//check for and react to collisions
		UpdateY(delta, vc);
		UpdateX(delta, vc);
	}
	
	public UserCommand cmd_last_rec;
	
	/* interpolation */
	public void UpdatePhysics(int tick_last_, GameInstance vc)
	{
		Boolean did_stepping = false;
		
		if(user_commands.size() > 0)
		{
			//make sure they're in ascending order
			user_commands = UserCommand.SortCommandsAsc(user_commands);
			
			//pop it off the list
			Iterator<UserCommand> iter = user_commands.iterator();
			while(iter.hasNext())
			{
				// Restores the last received command before replaying gap ticks, since the
				// previous iteration applied the new one.
				if(cmd_last_rec != null)
				{
					SetUserCommand(cmd_last_rec);
				}
				
				UserCommand cmd = iter.next();
				
				/* step forward to catch back up to where we're at */
				LOG.d("PhysicalRectangle:x before back steps: " + x   );
				// Replays any ticks skipped between the last received command and this one using
				// the previous command's input, so position catches up before applying the new
				// command.
				for(int tick = tick_last_rec + 1; tick < cmd.tick; tick++)
				{
					ProcessInput(vc);
					UpdateY(STEP_TIME_S, vc);
					UpdateX(STEP_TIME_S, vc);
					did_stepping = true;
				}
				
				LOG.d("PhysicalRectangle:x after back steps: " + x   );
				
				/* now make the change for the current tick */
				SetUserCommand(cmd);
				ProcessInput(vc);
				
				LOG.d("PhysicalRectangle:x before: " + x   );
				UpdateY(STEP_TIME_S, vc);
				UpdateX(STEP_TIME_S, vc);
				LOG.d("PhysicalRectangle:x after: " + x   );
				
				tick_last_rec = cmd.tick;
				tick_last = cmd.tick;
				
				cmd_last_rec = cmd;
				
				iter.remove();
			}
			
			
			if(did_stepping)
			{
			}
		}
	}
	
	/* extrapolation */
	public void UpdatePhysicsExtrapolation(int tick_last_, GameInstance vc)
	{
		if(tick_last_ > tick_last)
		{
			ProcessInput(vc);
			UpdateY(STEP_TIME_S, vc);
			UpdateX(STEP_TIME_S, vc);
		
			tick_last = tick_last_;
		}
	}

	public void UpdatePhysicsInterpolate(int tick_last_, float delta, GameInstance vc) 
	{
		if(tick_last_ > tick_last)
		{
			if(user_commands.size() > 0)
			{
				//make sure they're in ascending order
				user_commands = UserCommand.SortCommandsAsc(user_commands);
					
				//pop it off the list
				UserCommand cmd = user_commands.get(0);
		
				//discard this command if we've already processed this tick
				if(tick_last_rec > cmd.tick - 1)
				{
				
					//prepare the user command for processing
					SetUserCommand(cmd);
					tick_last_rec = cmd.tick;
			
					user_commands.remove(0);	
				}
				
				//process it
				ProcessInput(vc);
				UpdateY(delta, vc);
				UpdateX(delta, vc);
			
				//save copies of these values
				tick_last_x = (int) x;
				tick_last_y = (int) y;
			
				// Advances one tick per call even when no command was consumed, so later commands
				// become eligible in order.
				tick_last_rec++;
			}
			
			tick_last = tick_last_;
		}
	}
	
	/* just fast forward all old ticks */
	
	public void UpdatePhysicsInterpolateFast(int tick_last_, GameInstance vc, boolean process_input)
	{
		// -1 marks an unset tick; the first call adopts the given tick so nothing is
		// fast-forwarded.
		if(tick_last == -1)
		{
			tick_last = tick_last_;
		}
		int tick_last_2 = tick_last_;
		// Negative ticks are clamped to 0 for the comparison only; UpdatePhysicsNoLag still gets
		// the raw value.
		if(tick_last_2 < 0)
		{
			tick_last_2 = 0;
		}
		
		Boolean updated = false;
		
		if(tick_last_2 > tick_last)
		{	
			if(user_commands.size() > 0)
			{
				updated = true;
				
				//make sure they're in ascending order
				user_commands = UserCommand.SortCommandsAsc(user_commands);
				  
				//pop it off the list
				Iterator<UserCommand> iter = user_commands.iterator();
				while(iter.hasNext())
				{
					UserCommand cmd = iter.next();
					
					/* now make the change for the current tick */
					SetUserCommand(cmd);
					ProcessInput(vc);
					
					UpdateY(STEP_TIME_S, vc);
					UpdateX(STEP_TIME_S, vc);
					
					cmd_last_rec = cmd;
					
					iter.remove();
				}
				
				tick_last = tick_last_2;
			}
		}
		
		//maintain movement even with no new inputs
		UpdatePhysicsNoLag(tick_last_, vc, process_input);
		
	}
	
	int quad_x_not_init = -1;
	int quad_y_not_init = -1;
	
	public void UpdatePhysicsNoLag(int tick_last_2, GameInstance vc, boolean process_input)
	{
		//don't update when dead
		if(state == DEAD) return;
		
		//get quad needed
		float quad_check_point_x = x + (width * 0.5f);
		// The probe point is horizontally centred and a tenth of a tile below the bottom edge, so
		// it lands in the tile being stood on.
		float quad_check_point_y = y - TheHinterLandsConstants.GetTileHeight() * 0.1f;
		Quad quad = vc.world.biome_current.GetSmallestQuadAtPoint(quad_check_point_x, quad_check_point_y);
		// While the quad under the player is not loaded, physics stops so the player does not fall
		// through missing tiles; the log only fires once per new quad.
		if(quad != null && !quad.initialized)
		{
			if(object_type == OBJ_TYPE_PLAYER)
			{
				if(quad_x_not_init != quad.x_quad_pos_min || quad_y_not_init != quad.y_quad_pos_min)
				{
					LOG.d("PhysicalRectangle:  UpdatePhysicsNoLag: quad not initialized player needs for quad: " + (int)quad.x_quad_pos_min + ", " + (int)quad.y_quad_pos_min);
					quad_x_not_init = (int) quad.x_quad_pos_min;
					quad_y_not_init = (int) quad.y_quad_pos_min;
				}
				return;
			}
		
			/* let interpolation happen on other clients */
			//TODO: display some sort of gray or blue blob to show that this entity is around
			//here but is incorporeal.
			return;
		}
		else
		{
			if(quad != null)
			{
				//set the tile value that the player is standing on, if any
				RectangleMaterial rect_played_standing_on = quad.GetRectFGAtPoint(quad_check_point_x, quad_check_point_y);
				if(rect_played_standing_on != null)
				{
					standing_on_tile_type = rect_played_standing_on.tile;
				}
			}
		}
		
		if(process_input)	ProcessInput(vc);
		
		{
			UpdateY(STEP_TIME_S, vc);
			UpdateX(STEP_TIME_S, vc);
		}
		
		tick_last = tick_last_2;
		
		FigureOutState();
	}
	
	public void UpdatePhysicsOnClient(GameInstance vc)
	{
		//don't evaluate if dead
		if(state == DEAD) return;
		
		//get quad needed
		float quad_check_point_x = x + (width * 0.5f);
		float quad_check_point_y = y - TheHinterLandsConstants.GetTileHeight() * 0.1f;
		Quad quad = vc.world.biome_current.GetSmallestQuadAtPoint(quad_check_point_x, quad_check_point_y);
		
		if(quad == null)
		{
			/* no quad at this point, nothing to update */
			return;
		}
		//set the tile value that the player is standing on, if any
		RectangleMaterial rect_played_standing_on = quad.GetRectFGAtPoint(quad_check_point_x, quad_check_point_y);
		if(rect_played_standing_on != null)	standing_on_tile_type = rect_played_standing_on.tile;
		
		/* take all current control */
		ProcessInput(vc);
		
		if(true)
		{
			UpdateY(STEP_TIME_S, vc);
			UpdateX(STEP_TIME_S, vc);
		}
		
		FigureOutState();
	}
	
	
	public void UpdateY(float delta, GameInstance vc)
	{
		// Saved before this update clears collision_B, so the landing check at the end can tell a
		// new landing from continued ground contact.
		collision_B_prev = collision_B;
		
		float y_move_prev = vel.y;
		
		if(in_water && !in_water_top && up_down)
		{
			vel.y = VelJump();
		}
		if(noclip && up_down)
		{
			vel.y = VelJump() * 2;
		}
		
		/* definition */
		float grav = Gravity();
		
		/* more input */
		if(in_water || in_lava)					grav = GravityWater();
		
		/*physics*/
		collision_T = collision_B = collision = false;
		
		if(in_ladder)
		{
			vel.y = 0.0f;
			
			if(up_down)
			{ 
				vel.y = 20.0f;
				fall_dam_last_y = y;
			}
			else if(down_down)
			{
				vel.y = -20.0f;
				fall_dam_last_y = y;
			}
			else 
			{
				collision_B = true;
				collision = true;
				collis_B_double_sided = true;
			}
			
			/* lets not break ladders */
			grav = 0;
		}
					
		if(climbing_over_edge)
		{
			if(up_down)
			{
				climbing_over_edge = false;
			}
			else
			{
				vel.y = VelYClimbingWall();
			
				//FIXME: not sure what this does
				if(up_down)
				{
					//only jump if pushing the opposite direction
					if(wall_jump_last_side != wall_jump_reset)
						vel.y = WallJumpYVel() * water_per;
				}
			}
		}
		else if(wall_friction_active)
		{
			//set only if falling is allowed
			if(vel.y < 0.0f)
			{
				//slide down the wall at the wall friction speed
				vel.y = wall_friction_vel;
			}
			else
			{
				//apply gravity if needed
				vel.y += mass * grav * delta;
			}
		}
		else if(running_up_wall)
		{
			if(y - running_up_wall_start_y > running_up_wall_max_y_diff)
			{
				running_up_wall = false;
			}
			
			//compute velocity for this
			vel.y = VelYRunningUpWall();
		}
		else
		{
			if(!in_ladder)
				vel.y += mass * grav * delta;
		}

		float y_move = vel.y;
		
		// Movement is only applied when its magnitude is under max_change; a larger step skips the
		// move and collision check entirely for this update.
		int dir_y = (y_move < 0) ? -1 : 1;
    	y_move = y_move * dir_y;
    	if(y_move < max_change)
    	{
        	//UpdateY Position
			y	+= vel.y;
			RectangleMaterial rect_collided = CheckForCollision(vc);
			
			if(rect_collided != null)
			{
				RectangleMaterial level_rect_solid = rect_collided;
				
				collision = true;

				// Despite the name, midpoint is the top edge of the solid rect, not its centre;
				// hitting while our top edge is between its bottom and top counts as a ceiling
				// hit, otherwise we land on it.
				float midpoint = level_rect_solid.y + level_rect_solid.height;
				
				//set pos to account for collision
				if(y + height >= level_rect_solid.y && y + height <= midpoint)
				{
					// Snap one unit below the ceiling and bounce back with a tenth of the velocity
					// reversed, e.g. vel.y 8 becomes -0.8.
					y = level_rect_solid.y - height - 1;
					collision_T = true;
					vel.y =  vel.y * -0.1f;
				}
				else if(y <= midpoint)
				{
					y = midpoint + 1;
					collision_B = true;
					
					if(rect_collided  != null)
					{
						rect_collis_B = rect_collided;
						
						// Tiles of collision type -126 are double sided; remembering this lets
						// callers treat the floor as one that can be dropped through.
						if(rect_collis_B.tile.collision_type == -126)
						{
							collis_B_double_sided = true;
						}
						else
						{
							collis_B_double_sided = false;
						}
					}

				}
			}
    	}
	
		if(collision_B)		
		{
			//we're colliding from the top, make some velocity modifications
			
			//if more impact velocity was seen elsewhere, use that instead
			if(vel_y_impact > vel.y) vel_y_impact = vel.y;
		
			//stopped by something below
			vel.y = 0;
		}
	
		/*animation and state information */
		if(!collision_B)
		{
			if(climbing_over_edge)	state = CLIMBING;
			else
			{
				if(vel.y > 0.0f && state == IDLE)	state = JUMPING;
				else if(state == IDLE)				state = FALLING;
			}
		}
		
		/* terminal velocity */
		if(in_water && !in_lava)
		{
			if(vel.y < VelYTerminalWater())				vel.y = VelYTerminalWater();
		}
		else
		{
			if(vel.y < VelYTerminal())					vel.y = VelYTerminal();
		}
		
		if(running_up_wall && collision_T)
		{
			running_up_wall = false;
		}
		
		CheckForWaterAndLava(vc);
		
		
		// A landing counts as a roll only on the first update touching ground after airborne, and
		// only if the previous vertical velocity was below -43.
		if(collision_B && !collision_B_prev && y_move_prev < -70 + 27)
		{
			landed_so_roll = true;
		}
	}
	
	public void UpdateYBasic(float delta)
	{
		//really simple update algorithim for stepping the physical rect forward
		//without checking for anything
		
		/* definition */
		float grav = Gravity();
		
		vel.y += mass * grav * delta;
		float y_move = vel.y;
		
		//UpdateY Position
		y += y_move;
	}
	
	//TODO: needs real testing, handle the reset of collision_R and collision_L; this still doesn't work right
	public void UpdateX(float delta, GameInstance vc)
    {  
    	// All horizontal work happens on x_pos_next and is written to x only at the end, but
    	// CheckForCollision still tests the old x, so the new horizontal position is not itself
    	// tested here.
    	float x_pos_next = x;	//initialize to prevent problems that uncontained this may cause
    	
    	collision_R = collision_L = false;
    	wall_friction_active = climbing_over_edge = false;
    	
    	/*X positions*/
    	//move the player or AI
    	float x_move = vel.x;
    	
    	int dir_x = (x_move < 0) ? -1 : 1;
    	x_move = x_move * dir_x;
    	
    	if(x_move < max_change)
    	{
        	//UpdateX Position
        	x_pos_next	+= vel.x;
        	
        	//X wrap
        	if(x_pos_next < 0)
        	{
        		x_pos_next = x_pos_next + WorldNew.WIDTH_PX;
        	}
        	else if(x_pos_next > WorldNew.WIDTH_PX)
        	{
        		x_pos_next = x_pos_next - WorldNew.WIDTH_PX;
        	}
    	
			RectangleMaterial rect_collided = CheckForCollision(vc);
			
			if(rect_collided != null)
			{
				RectangleMaterial level_rect_solid = rect_collided;
		    		
				collision = true;
		    		float midpoint = level_rect_solid.x + level_rect_solid.width;
		    		
		    		//set pos then flip the vel direction
		    		if(vel.x > 0)
		    		{
		    			Boolean climb = false;
		    			
		    			//try to climb first
		    			if(auto_climb)
			    		{
			    			// Height of the obstacle's top above our bottom; a step-up is only
			    			// tried when standing and the obstacle is no more than
			    			// auto_climb_height + 1 above us.
			    			float deltaup = level_rect_solid.y + level_rect_solid.height - y;
			    			
			    			if(deltaup < auto_climb_height + 1 && deltaup > 0.0f && collision_B )
			    			{
			    				// Tentatively raise by one tile and nudge forward a fifth of a
			    				// tile; if that spot still collides both changes are undone.
			    				y = y + TheHinterLandsConstants.GetTileHeight();
			    				x_pos_next = x_pos_next + TheHinterLandsConstants.GetTileHeight() * 0.2f;
			    				
			    				//see if it works, restore otherwise
			    				RectangleMaterial collided_rect = CheckForCollision(vc);
			    				
			    				if(collided_rect == null)
			    				{
			    					climb = true;
			    				}
			    				else
			    				{
			    					y = y - TheHinterLandsConstants.GetTileHeight();
			    					x_pos_next = x_pos_next - TheHinterLandsConstants.GetTileHeight() * 0.2f;
			    				}
			    				
			    			}
			    		}
			    		
			    		if(!climb)
			    		{
			    			//climb over an edge?
			    			if(climb_over_edge == true)
			    			{
			    				//is the top of this rectangle less than this level rect
			    				if(y + height > level_rect_solid.y + level_rect_solid.height - 1 )
			    				{
				    				float deltaup = level_rect_solid.y + level_rect_solid.height - y + 1;
				    				float deltaright = TheHinterLandsConstants.GetTileHeight() * 0.5f;
				    				
				    				// Probe the spot just above the obstacle, then always move
				    				// back: this only sets the climbing_over_edge flag and never
				    				// moves the rect.
				    				y += deltaup;
				    				x_pos_next = x_pos_next + deltaright;
				    				
				    				//make sure we can stand there
				    				RectangleMaterial collided_rect = CheckForCollision(vc);
				    				if(collided_rect == null)
				    				{
				    					// Tiles of collision type -122 never start an edge climb
				    					// even when the spot above is free.
				    					if(level_rect_solid.tile.collision_type != -122)		climbing_over_edge = true;
				    				}
				    				
				    				y -= deltaup;
				    				x_pos_next = x_pos_next - deltaright;
			    				 }
			    			}
			    			
			    			if(run_up_walls && collision_B && vel.x == VelMoveMax())
		    				{
		    					running_up_wall = true;
		    					running_up_wall_start_y = y;
		    				}
			    			
					    	// Double-sided tiles never block sideways movement; for others x is
					    	// pushed one unit left of the obstacle.
					    	if(level_rect_solid.tile.collision_type != -126)
					    	{
					    		x_pos_next = level_rect_solid.x - width - 1;
					    		collision_R = true;
					    	}
			    			
			    			if(!running_up_wall)
		    				{
			    				//wall friction
				    			if(wall_friction && right_down)
				    			{
				    				if(vel.y  < 0.0f)
				    				{
				    					wall_friction_active = true;
				    				}
				    			}
				    				
		    				}
		    			}
		    		}
		    		if(vel.x < 0)
		    		{
		    			Boolean climb = false;
		    			
		    			//try to climb first
		    			if(auto_climb)
			    		{
			    			float deltaup = level_rect_solid.y + level_rect_solid.height - y;
			    			if(deltaup < auto_climb_height + 1 && deltaup > 0.0f && collision_B )
			    			{
			    				y = y + TheHinterLandsConstants.GetTileHeight();
			    				x_pos_next = x_pos_next - TheHinterLandsConstants.GetTileHeight() * 0.2f;

			    				//see if it works, restore otherwise
			    				RectangleMaterial collided_rect = CheckForCollision(vc);
			    				
			    				if(collided_rect == null)
			    				{
			    					climb = true;
			    				}
			    				else
			    				{
			    					y = y - TheHinterLandsConstants.GetTileHeight();
			    					x_pos_next = x_pos_next + TheHinterLandsConstants.GetTileHeight() * 0.2f;
			    				}
			    				
			    			}
			    		}
			    		
			    		if(!climb)
			    		{
			    			//climb over an edge?
			    			if(climb_over_edge == true)
			    			{
			    				//is the top of this rectangle less than this level rect
			    				if(y + height > level_rect_solid.y + level_rect_solid.height - 1 )
			    				{
				    				float deltaup = level_rect_solid.y + level_rect_solid.height - y + 1;
				    				float deltaleft = -TheHinterLandsConstants.GetTileHeight() * 0.5f;
				    				
				    				y += deltaup;
				    				x_pos_next = x_pos_next + deltaleft;
				    				
				    				//make sure we can stand there
				    				RectangleMaterial collided_rect = CheckForCollision(vc);
				    				if(collided_rect == null)
				    				{
				    					if(level_rect_solid.tile.collision_type != -122)		climbing_over_edge = true;
				    				}
				    				
				    				y -= deltaup;
				    				x_pos_next = x_pos_next - deltaleft;
			    				 }
			    			}
			    			
			    			if(run_up_walls && collision_B && vel.x == -VelMoveMax())
		    				{
		    					running_up_wall = true;
		    					running_up_wall_start_y = y;
		    				}
			    			
					    	if(level_rect_solid.tile.collision_type != -126)
					    	{
					    		x_pos_next = midpoint + 1;
					    		collision_L = true;
					    	}
			    				
			    			if(!running_up_wall)
		    				{
					    		//wall friction
				    			if(wall_friction && left_down)
				    			{
				    				if(vel.y  < 0.0f)
				    				{
				    					wall_friction_active = true;
				    				}
				    			}
		    				}
		    		}
		    	}
	    	}
    	}
    	
		/* stop whatever velocity that lead here */
		if(collision_L || collision_R)
		{
			vel.x = 0.0f;
		}
    	
		// Hitting the world ceiling bounces with half the velocity reversed; dropping below 0 is
		// clamped to y = 1 and treated as ground contact.
		if(y + height > WorldNew.HEIGHT_PX)
		{
			vel.y = vel.y * -0.5f;
			y = WorldNew.HEIGHT_PX - height - 1;
		}
		else if(y < 0)
		{
			y = 1;
			collision_B = true;
		}
		
		/*less likely to trigger so is last*/
    	//X wrap
    	if(x_pos_next < 0)
    	{
    		x_pos_next = x_pos_next + WorldNew.WIDTH_PX;
    	}
    	else if(x_pos_next > WorldNew.WIDTH_PX)
    	{
    		x_pos_next = x_pos_next - WorldNew.WIDTH_PX;
    	}
    	
    	//flush for real!
    	x = x_pos_next;
    }
	
	
	@Override
	public RectangleMaterial CheckForCollision(GameInstance vc)
	{
		if(noclip)
		{
			return null;
		}
		else if(disable_collision)
		{
			return null;
		}
		
		// Reused each check to avoid allocating; it covers the bottom quarter of the rect by
		// default.
		if(rect_double_sided_collision == null)
		{
			rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
		}
		else
		{
			rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
		}
		
		RectangleMaterial r_level_rect = null;
					
			Boolean check_double_sided = false;
			// Double-sided platforms only collide when falling and not holding down, which lets
			// the player drop through by pressing down.
			if(down_down == false && vel.y < 0)
			{
				check_double_sided = true;
			}
			
			//check for items first
			for(int k = 0; k < vc.world.biome_current.items_world.size() && r_level_rect == null; k++)		
			{	  				
				RectangleMaterial rect_world_point = null;
			
				ItemInWorld item_test = vc.world.biome_current.items_world.get(k);
				if(item_test.collision_type == -128)
				{
					rect_world_point = new RectangleMaterial(item_test.rect_phys_hit_area, item_test.collision_type);
					if(CheckCollisionRectMaterial(rect_world_point))	r_level_rect = rect_world_point;
				}
				else if(item_test.collision_type == -126 && check_double_sided)
				{
					rect_world_point = new RectangleMaterial(item_test.rect_phys_hit_area, item_test.collision_type);
					if(rect_double_sided_collision.OverlapsEither(rect_world_point))
					{
						if(rect_world_point != null)
						{
							r_level_rect = rect_world_point;
						}
					}
				}
				
			}
			
			//get the points that the rect uses to hit test, and check every polygon there and return any intersections
			//figure out what spots we need
			Quad[] quads = new Quad[4];
			quads[0] = vc.world.biome_current.GetSmallestQuadAtPoint(x, y);
			quads[1] = vc.world.biome_current.GetSmallestQuadAtPoint(x + width, y);
			quads[2] = vc.world.biome_current.GetSmallestQuadAtPoint(x, y + height);
			quads[3] = vc.world.biome_current.GetSmallestQuadAtPoint(x + width, y + height);
			
			for(int k = 0; k < 4; k++)
			{
				//check each location
				Boolean checked_quad = false;
				Quad quad_new = quads[k];
				if(quad_new == null)	continue;
				
				// The four corners often share a quad; each quad is scanned once by skipping any
				// equal to an earlier corner.
				for(int m = 0; m < k; m++)
				{
					if(quads[m] != null)
					{
						//check if we've already checked this index
						if(quad_new.Equals(quads[m]))
						{
							checked_quad = true;
							break;
						}
					}
				}
				
				if(checked_quad)		continue;
				
				for(int j = 0; j < quad_new.rects_fg.size(); j++)		
				{												  				
					if(quad_new.rects_fg.get(j).tile.collision_type == -126 && check_double_sided)
					{
						if(rect_double_sided_collision.OverlapsEither(quad_new.rects_fg.get(j)))
						{
							if(r_level_rect == null)
							{
								r_level_rect = quad_new.rects_fg.get(j);
							}
							else
							{
								//take the lowest possible collision
								if(quad_new.rects_fg.get(j).y < r_level_rect.y)
								{
									r_level_rect = quad_new.rects_fg.get(j);
								}
							}
						}
					}
					else if(quad_new.rects_fg.get(j).tile.collision_type == -128)
					{
						if(CheckCollisionRectMaterial(quad_new.rects_fg.get(j)))
						{
							r_level_rect = quad_new.rects_fg.get(j);
						}
					}
					
				}
			}
		
			//check custom collisions as well
			if(r_level_rect == null)
			{
				r_level_rect = CheckCustomCollision();
			}	    
	    
			if(r_level_rect != null)
			{
				rect_intersect_debug = r_level_rect;
			}
		
		return r_level_rect;
	}
	
	public void CheckCollisionQuad(Quad quad)
	{
	}
		
	public Boolean CheckCollisionRectMaterial(RectangleMaterial shape)
	{
		return OverlapsEither(shape);
	}
	
	public Boolean CheckCollisionRectMaterial(Rectangle2 rect_check_, RectangleMaterial r2)
	{
		return rect_check_.OverlapsEither(r2);
	}
	
	public Boolean CheckCollisionRectSolid(Rectangle2 shape)
	{
		return OverlapsEither(shape);
	}
	
	@Override
	public void CheckForWaterAndLava(GameInstance vc)
	{
		// All medium flags are reset before scanning, so they reflect only what overlaps at the
		// current position.
		in_lava = false;
		in_water = false;
		in_water_top = false;
		in_ladder = false;
		
		//figure out what spots we need
		Quad[] quads = new Quad[4];
		quads[0] = vc.world.biome_current.GetSmallestQuadAtPoint(x, y);
		quads[1] = vc.world.biome_current.GetSmallestQuadAtPoint(x + width, y);
		quads[2] = vc.world.biome_current.GetSmallestQuadAtPoint(x, y + height);
		quads[3] = vc.world.biome_current.GetSmallestQuadAtPoint(x + width, y + height);
		
		//for tracking the top of this rectangle to make sure we're not just touching water with the feet
		final float perc_water_top_percent = 0.25f;
		// The top quarter of the rect is tested separately so in_water_top is set only when the
		// head is underwater, not just the feet.
		Rectangle2 rect_water_top_test = new Rectangle2(x, y + height - (height * perc_water_top_percent), width, height * perc_water_top_percent);
		
		for(int k = 0; k < 4; k++)
		{
			//check each location
			Boolean checked_quad = false;
			Quad quad_new = quads[k];
			if(quad_new == null)	continue;
			
			for(int m = 0; m < k; m++)
			{
				if(quads[m] != null)
				{
					//check if we've already checked this index
					if(quad_new.Equals(quads[m]))
					{
						checked_quad = true;
						break;
					}
				}
			}
			
			if(checked_quad)		continue;
			
			for(int j = 0; j < quad_new.rects_fg.size(); j++)		
			{												  				
				if(quad_new.rects_fg.get(j).tile.collision_type == -124)
				{
					if(CheckCollisionRectMaterial(quad_new.rects_fg.get(j)))
					{
						in_lava = true;
					}
				}
				else if(quad_new.rects_fg.get(j).tile.collision_type == -125)
				{
					if(CheckCollisionRectMaterial(rect_water_top_test, quad_new.rects_fg.get(j)))
					{
						in_water = true;
						in_water_top = true;
					}
					else
					{
						if(CheckCollisionRectMaterial(quad_new.rects_fg.get(j)))
						{
							in_water = true;
						}
					}
				}
				else if(quad_new.rects_fg.get(j).tile.collision_type == -123)
				{
					if(CheckCollisionRectMaterial(quad_new.rects_fg.get(j)))
					{
						in_ladder = true;
					}
				}
			}
		}
	}
}
