/*
 * Moves an axis-aligned box one physics step at a time against tile rectangles, taken either from
 * a caller-supplied nested list or from the quads and items of the current biome in a
 * GameInstance. Each step clears the contact flags, applies gravity and the special vertical rules
 * in AddGravityToVelocity, then resolves Y before X. Each Simulate method moves the position by
 * the velocity, asks for a blocking rectangle and pushes the box back out, returning the velocity
 * to keep. Velocity is added straight to the position, so it is a per-step displacement. The
 * contact, climbing, wall and in_water/in_lava/in_ladder flags are shared state read by the next
 * step and by FigureOutState.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class PhysicalRectangle20 extends ObjectPhysical20 {

	public static int OBJ_TYPE_NOTHING = 0;
	public static int OBJ_TYPE_PLAYER = 1;

	/**
	 * Static, so setting it turns collision off for every instance at once; both CheckForCollision
	 * overloads then return null.
	 */
	public static Boolean disable_collision = false;

	public int object_type = PhysicalRectangle20.OBJ_TYPE_NOTHING;

	public ShapeRenderer.ShapeType shape_type = ShapeRenderer.ShapeType.Line;

	public RectangleMaterial rect_collis_B;
	public RectangleMaterial rect_intersect_debug;
	Rectangle2 rect_top = new Rectangle2();

	// double sided collision uses the bottom part of the object
	public Rectangle2 rect_double_sided_collision;
	/**
	 * Fraction of the height, measured up from y, that forms the strip used for double-sided
	 * platforms; 0.25 of a 64-tall box gives a 16-tall strip at the feet.
	 */
	public float double_sided_collision_height = 0.25f;
	/**
	 * Reused each CheckForWaterAndLava call to avoid allocating the search window every step.
	 */
	Rectangle2 rect_quads_needed = new Rectangle2();
	
	int quad_x_not_init = -1;
	int quad_y_not_init = -1;

	//controls on or off
	public Boolean not_controlled = false;
	
	public PhysicalRectangle20 () {
		super();
	}

	public PhysicalRectangle20 (float x, float y, float width, float height) {
		super(x, y, width, height);
		SHAPE_TYPE = -128;
	}
	
	public PhysicalRectangle20 (Vector2[] vecs) {
		super(vecs);
	}
	
	@Override
	public void UpdateTimers(float delta, Boolean active, int tick) {
		super.UpdateTimers(delta, active, tick);
	}
	
	/**
	 * Zeroing the velocity keeps the next step from carrying old momentum into a collision test at
	 * the new spot.
	 */
	public void Teleport (float x, float y)
	{
		this.x = x;
		this.y = y;
		vel.x = 0;
		vel.y = 0;
	}
	
	/**
	 * List-based step with no input handling, no water check and no fall-damage check; the order
	 * gravity, then Y, then X, then state is the same as in the GameInstance overload.
	 */
	public void UpdatePhysicsNoLag(ArrayList<ArrayList<RectangleMaterial>> rects, boolean process_input, float STEP_TIME_S) {
		if (state == 3)
			return;

		// set past locations
		float last_x = x;
		float last_width = width;
		float last_y = y;

		TheHinterLandsConstants.GetTileHeight();
		
		if (process_input)
			LOG.d("PhysicalRectangle20: commented out processing input for rectangle arrays because annoying to have both functions in game");

		AddGravityToVelocity(STEP_TIME_S);

		float vel_y_orig = vel.y;
		float vel_x_orig = vel.x;

		// Flags are cleared before simulating because SimulateY and SimulateX only ever set them
		// to true.
		collision_R = false;

		collision_L = false;

		collision_T = false;

		collision_B = false;

		collision = false;
		
		float sim_y = -100000;

		// Y is resolved before X, so a box that lands this step is already resting on the floor
		// when its horizontal move is tested.
		sim_y = SimulateY(rects, process_input, STEP_TIME_S, vel_y_orig);
		float sim_x = SimulateX(rects, process_input, STEP_TIME_S, vel_x_orig);

		vel.y = sim_y;
		vel.x = sim_x;
		
		FigureOutState();

	}

	// actual method for updating the player's physics
	public void UpdatePhysicsNoLag(int tick, GameInstance instance, boolean process_input) {
		if (state == 3)
			return;

		float STEP_TIME_S = this.STEP_TIME_S;

		// The probe sits at the horizontal centre, a tenth of a tile below the bottom edge, so it
		// samples the quad under the feet.
		float center_x = x + width * 0.5f - 0;
		float center_y = y - TheHinterLandsConstants.GetTileHeight() * 0.1f;

		Quad quad = instance.world.biome_current.GetSmallestQuadAtPoint(center_x, center_y);

		// skip the update while the quad below is not yet initialized
		if (quad == null || quad.initialized)
		{

			if (process_input)
				ProcessInput(instance);

			collis_B_double_sided = false;

			collision_R = false;

			collision_L = false;

			collision_T = false;

			collision_B = false;

			collision = false;

			AddGravityToVelocity(STEP_TIME_S);

			float vel_y_orig = vel.y;
			float vel_x_orig = vel.x;
			// These two are cleared only after AddGravityToVelocity has read them, so gravity
			// still sees last step's wall friction and edge climb; SimulateX sets them again if
			// the contact persists.
			wall_friction_active = false;
			climbing_over_edge = false;

			float sim_y = -100000;

			sim_y = SimulateY(instance, STEP_TIME_S, vel_y_orig);
			float sim_x = SimulateX(instance, STEP_TIME_S, vel_x_orig);
			
			vel.y = sim_y;
			vel.x = sim_x;
			
			CheckForWaterAndLava(instance);
			
			FigureOutState();
			// finished physics updates
			if (collision_B)
			{
				// -1 marks no recorded fall start; with fall_dam_last_y 500 and landing at y 300
				// the fall is 200 and sets landed_so_roll if that exceeds fall_dam_min_height.
				if (fall_dam_last_y != -1)
				{
					float fall_height = fall_dam_last_y - y;
					if (fall_height > fall_dam_min_height)
					{
						landed_so_roll = true;
					}
				}
			}
		}
	}
	


	
	@Override
	public void FigureOutState() {
		super.FigureOutState();
		if (!collision_B)
		{
			if (climbing_over_edge)
				state = 6;

			else if (vel.y > 0 && state == 0)
				state = 2;

			else if (state == 0)
				state = 5;
		}
	}

	public void AddGravityToVelocity (float STEP_TIME_S)
	{
		// Water or lava lighten gravity only while down is not held, so holding down sinks at full
		// gravity.
		float gravity_per_s = Gravity();

		if (in_water || in_lava)
			if ( ! down_down)
				gravity_per_s = GravityWater();

		if (in_ladder)
		{
			// On a ladder vertical speed is set directly and gravity is zeroed; up or down also
			// move the fall start to the current y so ladder travel never counts as a fall.
			vel.y = 0;

			if (up_down)
			{
				vel.y = VelLadder();
				fall_dam_last_y = y;
			}


			else if (down_down)
			{
				vel.y = -VelLadder();
				fall_dam_last_y = y;
			}
			else
			{
				// Idle on a ladder counts as standing, which keeps FigureOutState from treating
				// the box as airborne.
				this.collision_B = true;
				this.collision = true;
				collis_B_double_sided = true;
			}

			gravity_per_s = 0;
		}
		
		if (climbing_over_edge)
		{
			// Pressing up cancels the edge climb; otherwise the climb speed replaces the current
			// vertical velocity.
			if (up_down)
			{
				climbing_over_edge = false;
			}
			else
			{
				vel.y = VelYClimbingWall();

				if (up_down)
				{
					if ( wall_jump_last_side != wall_jump_reset)
					{
						vel.y = WallJumpYVel() * water_per;
					}
				}
			}

		}
		else {
			if (this.running_up_wall)
			{
				// The limit is checked before the speed is set, so the tick that passes
				// running_up_wall_max_y_diff still moves at the wall-running speed.
				if (y - this.running_up_wall_start_y > this.running_up_wall_max_y_diff)
				{
					this.running_up_wall = false;
					LOG.d("PhysicalRectangle20: AddGravitytovelocity: setting running up wall to false!!");
				}

				vel.y = VelYRunningUpWall();


			}
			else if (wall_friction_active)
			{
				// Friction only caps a fall at wall_friction_vel; moving upward ends it.
				if (vel.y < 0)
					vel.y = wall_friction_vel;
				else
					wall_friction_active = false;
			}
		}

		//double gravity for variable jump height
		if (variable_jump_height && !climbing_over_edge && gravity_per_s == Gravity() && !up_down && vel.y > 0 )
			gravity_per_s *= 3;

		// Gravity is scaled by mass and the step time while the result stays a per-step
		// displacement; with the tripled-gravity rule above, releasing up during a rise shortens
		// the jump.
		vel.y += mass * (gravity_per_s) * STEP_TIME_S;

		// Small downward speeds are pushed to -1 so the Simulate methods see vel.y < 0 and treat a
		// contact as landing, and CheckForCollision still tests double-sided platforms.
		if (vel.y > -1 && vel.y < 0)
			vel.y = -1;

		// Terminal values are lower bounds on a negative speed; the slower water limit applies
		// only while down is not held in water or lava.
		if (in_water || in_lava)
			if ( ! down_down)
			{
				if (vel.y < VelYTerminalWater())
					vel.y = VelYTerminalWater();
			}
			else {
				if (vel.y < VelYTerminal())
					vel.y = VelYTerminal();
			}
		else
		{
			if (vel.y < VelYTerminal())
				vel.y = VelYTerminal();
		}
	}

	public void UpdatePositionYBasedOnVelocity() {
		y += vel.y;
	}

	public void UpdatePositionXBasedOnVelocity() {
		x += vel.x;
	}

	/**
	 * Moves by the current vel.y and, if anything overlaps, uses the first hit in list order:
	 * falling snaps the bottom 1 unit above its top and stops, rising snaps the top 1 unit below
	 * it and bounces back at a tenth, so 20 becomes -2.
	 */
	public float SimulateY(ArrayList<ArrayList<RectangleMaterial>> rects, boolean process_input, float STEP_TIME_S, float vel_y_orig) {
		float sim_y = vel_y_orig;

		UpdatePositionYBasedOnVelocity();

		// No type filter is applied here, so water, ladder and other rectangles in the list block
		// movement like solid ones.
		ArrayList<RectangleMaterial> r = CheckForCollisionsGetAllRects(STEP_TIME_S, rects);
		if (r.size() != 0) {
			if (vel.y < 0) {
				collision_B = true;
				standing_on_tile_type = r.get(0).tile;
				y = r.get(0).y + r.get(0).height + 1;
				sim_y = 0;
			} else if (vel.y > 0) {
				collision_T = true;
				y = r.get(0).y - this.height -1;
				sim_y = -sim_y * 0.1f;
			} else {
				LOG.d("SimulateY: object was teleported!!!");
			}
		}

		return sim_y;
	}

	/**
	 * Same as the list-based SimulateY but horizontal: the box is placed 1 unit beside the first
	 * hit and the speed reverses at a tenth; with vel.x exactly 0 the speed is returned unchanged.
	 */
	public float SimulateX(ArrayList<ArrayList<RectangleMaterial>> rects, boolean process_input, float STEP_TIME_S, float vel_x_orig) {
		float sim_x = vel_x_orig;

		UpdatePositionXBasedOnVelocity();

		ArrayList<RectangleMaterial> r = CheckForCollisionsGetAllRects(STEP_TIME_S, rects);
		if (r.size() != 0) {
			if (vel.x < 0) {
				collision_L = true;
				x = r.get(0).x + r.get(0).width + 1;
			} else if (vel.x > 0) {
				collision_R = true;
				x = r.get(0).x - width - 1;
			} else {
				return sim_x;
			}

			// bounce elastic
			sim_x = -sim_x * 0.1f;

		}

		return sim_x;
	}


	/**
	 * Double-sided contact sets collis_B_double_sided whichever way the box moves; with no hit at
	 * all standing_on_tile_type is cleared.
	 */
	public float SimulateY(GameInstance instance, float STEP_TIME_S, float vel_y_orig) {
		float sim_y = vel_y_orig;

		UpdatePositionYBasedOnVelocity();

		RectangleMaterial r = CheckForCollision(instance);
		if (r != null) {
			if (r.tile.collision_type == RectangleCollision.DOUBLE_SIDED) {
				collis_B_double_sided = true;
			}
			if (vel.y < 0) {

				float y_cur = y;
				// A landing leaves a 0.5 gap above the tile top so the next step's fall test
				// starts just clear of it.
				float y_new = r.y + r.height + 0.5f;

				boolean safe_to_land = true;

				//if we're landing on a double sided block, check if we can land when not colliding with other solid blocks
				if (r.tile.collision_type == RectangleCollision.DOUBLE_SIDED )
				{
					// The box is moved to the landing spot only to test it and then moved back; if
					// anything collides there the platform is passed through, leaving y where it
					// sank this step.
					y = y_new;

					RectangleMaterial r_second = CheckForCollision(instance);
					if (r_second != null)
					{
						safe_to_land = false;
					}

					y = y_cur;
				}

				if (safe_to_land)
				{
					collision_B = true;
					standing_on_tile_type = r.tile;
					y = y_new;
					sim_y = 0;
				}
			}
			else if (vel.y > 0) {
				collision_T = true;
				y = r.y - this.height - 1;
				sim_y = -sim_y * 0.1f;

			} else {
				LOG.d("SimulateY: object was teleported!!!");
			}
		} else {
			standing_on_tile_type = null;
		}

		// Anything below zero is clamped to 1 and treated as standing, so zero acts as a world
		// floor.
		if (y < 0) {
			y = 1;
			collision_B = true;
		}

		return sim_y;
	}

	/**
	 * Double-sided platforms never block sideways. Against other tiles it tries, in order,
	 * auto-climb, climbing over a tall block, running up the wall and wall sliding; only a
	 * successful auto-climb keeps the shifted position, otherwise the box is placed 1 unit beside
	 * the tile. The speed is returned unchanged, with no bounce.
	 */
	public float SimulateX(GameInstance instance, float STEP_TIME_S,
			float vel_x_orig) {
		float sim_x = vel_x_orig;

		UpdatePositionXBasedOnVelocity();

		RectangleMaterial r = CheckForCollision(instance);
		if (r != null && ! (r.tile.collision_type == RectangleCollision.DOUBLE_SIDED) )  {
			// going left
			if (vel.x < 0) {
				boolean climbed = false;

				if (r.tile.collision_type != RectangleCollision.ENTITY) {
					if (TryToAutoClimb(r, instance, Constants.LEFT))
						climbed = true;
					else if (TryClimbingOverTallBlock(r, instance, Constants.LEFT) || TryRunningUpWall(r, instance, Constants.LEFT) || TrySlidingDownWall(r, instance, Constants.LEFT));
				}
				collision_L = true;

				if (!climbed) {
					x = r.x + r.width + 1;
				}

			} else if (vel.x > 0) {
				boolean climbed = false;

				if (r.tile.collision_type != RectangleCollision.ENTITY) {
					//auto-climb step sized things
					if (TryToAutoClimb(r, instance, Constants.RIGHT))
						climbed = true;

					//small ledges, big blocks
					else if (TryClimbingOverTallBlock(r, instance, Constants.RIGHT) || TryRunningUpWall(r, instance, Constants.RIGHT) || TrySlidingDownWall(r, instance, Constants.RIGHT));
				}

				collision_R = true;

				if (!climbed) {
					x = r.x - width - 1;
				}
			}
		}

		WrapXIfNeeded();

		return sim_x;
	}

	/**
	 * A single wrap by WIDTH_PX, e.g. x = -5 becomes WIDTH_PX - 5; a move wider than the world in
	 * one step would stay out of range.
	 */
	public void WrapXIfNeeded() {
		if (x < 0) {
			x += WorldNew.WIDTH_PX;
		} else if (x > WorldNew.WIDTH_PX) {
			x -= WorldNew.WIDTH_PX;
		}
	}

	/**
	 * Applies only when the tile top is below y + auto_climb_height + 1. For y 100, height 16 and
	 * a top at 110 the box is nudged 2 units forward and set to y 112; if that spot collides, both
	 * coordinates are restored and false is returned.
	 */
	public boolean TryToAutoClimb(RectangleMaterial r, GameInstance instance, boolean direction) {
		boolean is_step_block = false;
		if (auto_climb)
			if (r.y + r.height < y + auto_climb_height + 1) {

				float x_cur = x;
				float y_cur = y;

				if (direction == Constants.LEFT)
					x -= 2;
				else
					x += 2;

				y = r.y + r.height + 2;

				RectangleMaterial rect = CheckForCollision(instance);
				if (rect != null) {
					// restoring original position
					x = x_cur;
					y = y_cur;
				} else {
					is_step_block = true;
				}
			}

		return is_step_block;
	}

	/**
	 * Tests whether the spot 1 unit above the tile top and half a tile along x is clear and the
	 * tile is not an entity, and if so sets climbing_over_edge; the position is always restored.
	 */
	public boolean TryClimbingOverTallBlock(RectangleMaterial r, GameInstance instance, boolean direction) {
		if (climb_over_edge)
			if (y + height > r.y + r.height - 1) {
				float y_offset = r.y + r.height - y + 1;
				float x_offset = 0.5f * TheHinterLandsConstants.GetTileHeight();

				y = y + y_offset;
				x = x + x_offset;

				Rectangle2 rect = CheckForCollision(instance);
				if (rect == null && r.tile.collision_type != RectangleCollision.ENTITY) {
					climbing_over_edge = true;
				}
				// restoring
				y = y - y_offset;
				x = x - x_offset;
			}

		return false;
	}

	/**
	 * Starts a wall run only when standing and moving faster than vel_move_max_99 either way,
	 * recording the start height that AddGravityToVelocity uses to end it.
	 */
	public boolean TryRunningUpWall(RectangleMaterial r, GameInstance instance, boolean direction) {
		boolean run_up_wall = true;

		if (run_up_walls) {
			if (collision_B
					&& (vel.x < -vel_move_max_99 || vel.x > vel_move_max_99)) {
				LOG.d("running_up_wall is true!!");
				running_up_wall = true;
				running_up_wall_start_y = y;
			} else {
				run_up_wall = false;
			}
		} else {
			run_up_wall = false;
		}

		return run_up_wall;
	}

	/**
	 * Friction starts only while falling and pressing toward the wall on that side.
	 */
	public boolean TrySlidingDownWall(RectangleMaterial r, GameInstance instance, boolean direction) {
		boolean slide = true;

		if (wall_friction) {
			if (((direction == Constants.RIGHT && right_down) || (direction == Constants.LEFT && left_down)) && vel.y < 0) {
				wall_friction_active = true;
			} else {
				slide = false;
			}

		} else {
			slide = false;
		}
		return slide;
	}

	/**
	 * Collects every overlapping rectangle in nested-list order; an empty result means no contact.
	 */
	public ArrayList<RectangleMaterial> CheckForCollisionsGetAllRects(float STEP_TIME_S, ArrayList<ArrayList<RectangleMaterial>> rects) {
		ArrayList<RectangleMaterial> tiles_collided = new ArrayList<RectangleMaterial>();

		for (int i = 0; i < rects.size(); i++) {
			for (int j = 0; j < rects.get(i).size(); j++) {
				RectangleMaterial r = rects.get(i).get(j);
				if (OverlapsEither(r)) {
					tiles_collided.add(r);
				}
			}
		}

		return tiles_collided;
	}

	/**
	 * Alternative vertical update with its own rules: up jumps while in water whose top band does
	 * not reach the head, noclip jumps at twice VelJump, ladder speed is a fixed 20, and gravity
	 * is added unless a ladder or edge climb set the speed.
	 */
	public void UpdateYAdvanced(float STEP_TIME_S) {
		if (in_water)
			if ( ! in_water_top)
				if (up_down)
					vel.y = VelJump();

		if (noclip) {
			if (up_down)
				vel.y = VelJump() * 2;

		}

		float gravity_per_s = Gravity();

		if (in_water || in_lava)
			gravity_per_s = GravityWater();

		if (in_ladder) {
			vel.y = 0;

			if (up_down) {
				vel.y = 20;
				fall_dam_last_y = y;
			}
			else if (down_down)
			{
				vel.y = -20;
				fall_dam_last_y = y;
			}
			else {
				this.collision_B = true;
				this.collision = true;
				collis_B_double_sided = true;
			}

			gravity_per_s = 0;
		}

		if (climbing_over_edge) {
			if (up_down)
				climbing_over_edge = false;
			else {
				vel.y = VelYClimbingWall();

				if (up_down)
					if (wall_jump_last_side != wall_jump_reset)
						vel.y = WallJumpYVel() * water_per;

			}

		} else if (wall_friction_active) {
			if (vel.y < 0)
				vel.y = wall_friction_vel;
			else
				vel.y += mass * (gravity_per_s) * STEP_TIME_S;
		} else if (!in_ladder) {
			vel.y += mass * (gravity_per_s) * STEP_TIME_S;
		}
	}

	@Override
	public RectangleMaterial CheckForCollision(ArrayList<ArrayList<RectangleMaterial>> rects) {

		// Solid hits overwrite each other, so the last overlap in iteration order wins; among
		// double-sided hits the lowest y is kept, but a later solid hit still replaces it.
		// CheckCustomCollision is consulted only when nothing was found.
		RectangleMaterial block_collided = null;

		boolean collision = true;
		
		//disable collision hack
		if (noclip)
			collision = false;
		
		if (disable_collision)
			collision = false;
		
		if (collision)
		{
			// The feet strip is created once and then reset each call, so it always matches the
			// current position.
			if (rect_double_sided_collision == null) {
				rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
			} else {
				rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
			}

			Boolean only_check_double_sided = false;
			// Double-sided platforms count only while falling and not holding down, which lets the
			// box jump up through them and drop down by holding down.
			if ( ! down_down && vel.y < 0)
				only_check_double_sided = true;

			for (int i = 0; i < rects.size(); i++) {
				for (int j = 0; j < rects.get(i).size(); j++) {
					RectangleMaterial r = rects.get(i).get(j);
					//solid blocks collide normally

					if (r.tile.collision_type == RectangleCollision.SOLID) {
						if (CheckCollisionRectMaterial(r))
							block_collided = r;
					}
					//double sided only checks for collision when falling down and not pressing down
					else if (r.tile.collision_type == RectangleCollision.DOUBLE_SIDED && only_check_double_sided)
					{
						if (rect_double_sided_collision.OverlapsEither(r))
						{
							if (block_collided == null || r.y < block_collided.y)
							{
								block_collided = r;
							}
						}
					}
				}
			}
			
			if (block_collided == null)
			{
				block_collided = CheckCustomCollision();
			}
			
			if (block_collided != null )
				rect_intersect_debug = block_collided;
		}

		return block_collided;
	}
	
	@Override
	public RectangleMaterial CheckForCollision(GameInstance instance) {
		
		RectangleMaterial block_collided = null;

		boolean collision = true;
		
		//disable collision hack
		if (noclip)
			collision = false;
		
		if (disable_collision)
			collision = false;

		
		if (collision)
		{

			if (rect_double_sided_collision == null) {
				rect_double_sided_collision = new Rectangle2(x, y, width, height * double_sided_collision_height);
			} else {
				rect_double_sided_collision.Set(x, y, width, height * double_sided_collision_height);
			}

			Boolean only_check_double_sided = false;
			if ( ! down_down && vel.y < 0)
				only_check_double_sided = true;

			// Only the quads under the four corners are searched, so a tile outside them is never
			// tested; this relies on the box being no larger than the smallest quad.
			Quad quad_bl = instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
			Quad quad_br = instance.world.biome_current.GetSmallestQuadAtPoint(x + width, y);
			Quad quad_tr = instance.world.biome_current.GetSmallestQuadAtPoint(x + width, y + height);
			Quad quad_tl = instance.world.biome_current.GetSmallestQuadAtPoint(x, y + height);

			Quad[] quads = {quad_bl, quad_br, quad_tl, quad_tr};

			//gotta iterate through these items in the world... same thing
			for (int i = 0; i < instance.world.biome_current.items_world.size() && block_collided == null; i++)
			{
				ItemInWorld item = instance.world.biome_current.items_world.get(i);
				if (item.collision_type == RectangleCollision.SOLID) {
					if (CheckCollisionRectMaterial(item.rect_material))
						block_collided = item.rect_material;
				}


				//item double sided only checks for collision when falling down and not pressing down
				else if (item.collision_type == RectangleCollision.DOUBLE_SIDED && only_check_double_sided)
				{
					if (rect_double_sided_collision.OverlapsEither(item.rect_material))
					{
						block_collided = item.rect_material;
					}
				}

			}

			for (int q = 0; q < 4; q++)
			{
				Quad quad = quads[q];
				Boolean quad_already_done = false;

				if (quad != null)
				{
					//iterate through the quad list and see if we've already checked this quad
					for (int p = 0; p < q; p++)
					{
						if (quads[p] != null)
							if (quad.Equals(quads[p]))
							{
								quad_already_done = true;
								break;
							}
					}

					//check the collision on the quad
					if ( ! quad_already_done)
					{
						for (int j = 0; j < quad.rects_fg.size(); j++) {

							RectangleMaterial r = quad.rects_fg.get(j);

							//solid blocks collide normally
							if (r.tile.collision_type == RectangleCollision.SOLID) {
								if (CheckCollisionRectMaterial(r))
									block_collided = r;
							}
							//double sided checks only when falling down and not pressing down
							else if (r.tile.collision_type == RectangleCollision.DOUBLE_SIDED && only_check_double_sided)
							{
								if (rect_double_sided_collision.OverlapsEither(r))
								{
									if (block_collided == null || r.y < block_collided.y)
									{
										block_collided = r;
									}
								}
							}
						}
					}
				}
			}

			if (block_collided == null)
			{
				block_collided = CheckCustomCollision();
			}

			if (block_collided != null )
				rect_intersect_debug = block_collided;
		}

		return block_collided;
	}

	
	
	public Boolean CheckCollisionRectMaterial(RectangleMaterial r) {
		return OverlapsEither(r);
	}
	
	public void CheckCollisionQuad(Quad quad) {
		
	}

	public Boolean CheckCollisionRectMaterial(Rectangle2 rect, RectangleMaterial r) {
		return rect.OverlapsEither(r);
	}

	public Boolean CheckCollisionRectSolid(Rectangle2 r) {
		return OverlapsEither(r);
	}
	
	/**
	 * Resets all four medium flags, then sets them from overlaps: water touching the top quarter
	 * of the box sets both in_water and in_water_top, water elsewhere only in_water.
	 */
	public void CheckForWaterAndLava(ArrayList<ArrayList<RectangleMaterial>> rects) {
		in_lava = false;
		in_water = false;
		in_water_top = false;
		in_ladder = false;

		float height_water_mod = height * 0.25f;
		rect_top.set(x, y + height - height_water_mod, width, height_water_mod);

		for (int i = 0; i < rects.size(); i++) {
			for (int j = 0; j < rects.get(i).size(); j++) {
				RectangleMaterial r = rects.get(i).get(j);

				if (r.tile.collision_type == RectangleCollision.LAVA) {
					if (CheckCollisionRectMaterial(r))
						if (in_water_top) {

							in_lava = true;
						}
						else {
							in_lava = true;
						}
				} else if (r.tile.collision_type == RectangleCollision.WATER) {
					if (CheckCollisionRectMaterial(rect_top, r)) {
						in_water_top = true;
						in_water = true;
					}
					else if (CheckCollisionRectMaterial(r)) {
						in_water = true;
					}

				}
				else if (r.tile.collision_type == RectangleCollision.LADDER) {
					if (CheckCollisionRectMaterial(r))
						in_ladder = true;
				}

			}
		}
	}

	public void CheckForWaterAndLava(GameInstance instance) {
		in_lava = false;
		in_water = false;
		in_water_top = false;
		in_ladder = false;

		// A 2880 by 1800 window with its centre at the box's (x, y) corner selects the quads whose
		// tiles and trees are scanned.
		rect_quads_needed.Set(x - 1440, y - 900, 2880, 1800);

		ArrayList<Quad> quads = instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);

		float height_water_mod = height * 0.25f;
		rect_top.set(x, y + height - height_water_mod, width, height_water_mod);

		for (int q = 0; q < quads.size(); q++) {
			Quad quad = quads.get(q);

			if (quad != null) {

				for (int j = 0; j < quad.rects_fg.size(); j++) {
					if (quad.rects_fg.get(j).tile.collision_type == RectangleCollision.LAVA) {
						if (CheckCollisionRectMaterial(quad.rects_fg.get(j)))
							if (in_water_top) {

								in_lava = true;
							}
							else {
								in_lava = true;
							}
					} else if (quad.rects_fg.get(j).tile.collision_type == RectangleCollision.WATER) {
						if (CheckCollisionRectMaterial(rect_top, quad.rects_fg.get(j))) {
							in_water_top = true;
							in_water = true;
						} else if (CheckCollisionRectMaterial(quad.rects_fg.get(j))) {
							in_water = true;
						}

					} else if (quad.rects_fg.get(j).tile.collision_type == RectangleCollision.LADDER) {
						if (CheckCollisionRectMaterial(quad.rects_fg.get(j)))
							in_ladder = true;
					}
				}

				// Non-plant trees with a trunk hit box are climbable; the canopy is tested only
				// when the trunk box exists but is not overlapped, and a tree with no trunk box is
				// skipped.
				for (int i = 0; i < quad.trees.size(); i++)
				{
					if ( ! quad.trees.get(i).is_plant)
					{
						if (quad.trees.get(i).hit_box_trunk != null)
						{
							if (OverlapsEither(quad.trees.get(i).hit_box_trunk))
								in_ladder = true;
							else if (quad.trees.get(i).hit_box_canopy != null)
							{
								if (OverlapsEither(quad.trees.get(i).hit_box_canopy))
									in_ladder = true;
							}
						}
					}
				}
			}
		}
	}
}
