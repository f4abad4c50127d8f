/*
 * Extends a physical rectangle with lava damage, a timed invincibility period that drives a blink
 * flag, stun handling, and tuning values for breath and hunger. UpdateTimers runs the parent's
 * timers first, then applies lava damage for active entities and advances whichever invincibility
 * timer is running. The nested snapshot class records an entity's tick, position, four direction
 * inputs, sneaking, health and state. It can copy these from an entity or from another snapshot,
 * write them back under several position rules, and be sorted by tick.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EntityNew extends PhysicalRectangle20 {
	/**
	 * Death causes are distinct bytes counted up from Byte.MIN_VALUE; DEATH_FELL is +1 and
	 * DEATH_PLAYER is +2, so their values do not follow declaration order.
	 */
	public static final byte LOWEST_VAL = Byte.MIN_VALUE;
	public static final byte DEATH_MOB = LOWEST_VAL;
	public static final byte DEATH_PLAYER = LOWEST_VAL+2;
	public static final byte DEATH_FELL = LOWEST_VAL+1;
	public static final byte DEATH_LAVA = LOWEST_VAL+3;
	public static final byte DEATH_WATER = LOWEST_VAL+4;
	public static final byte DEATH_STARVED = LOWEST_VAL+5;
	public static final byte DEATH_SUICIDE = LOWEST_VAL+6;
	
	public static float blink_delay = 0.1f;
	public static float blink_display_delay = 1f;
	public static float entity_send_delay = 0.05f;
	
	public static float invinc_delay = 1f;
	public static float invinc_delay_respawn = 5f;
	
	public EntityNew() {
		super();
	}


	public EntityNew(float x_in, float y_in, float w, float h) {
		super(x_in, y_in, w, h);
	}

	
	/**
	 * Calls UpStop when collision_B is set or the vertical velocity is negative.
	 */
	public void ClientHack() {
		if(collision_B || vel.y < 0)
		{
			UpStop();
		}
	}
	
	//DAMAGE 
	public Boolean damaged_now = false;
	public Boolean blink_on = false;
	public float blink_timer = 0;
	public Boolean blinking = false;
	public float blink_display_timer = 1f;
	
	public Boolean invincible = false;
	public float invinc_timer = 0;
	
	public Boolean invincible_respawned = false;
	public float invinc_timer_respawn = 0;
	

	//breath
	public Byte breath = (byte) 100;
	public Byte breath_max = (byte) 100;
	public float breath_minus = 5f;
	public float breath_delay = 1f;
	public float breath_timer = 1f;
	

	public float breath_regen_timer = 0;
	public float breath_regen_delay = 1f;
	public float breath_regen_plus = 20f;

	
	public float breath_zero_timer = 0;
	public int breath_zero_minus = 5;
	public float breath_zero_delay = 0.5f;
	
	//hunger
	public Byte hunger = (byte) 100;
	public Byte hunger_max = (byte) 100;
	public float hunger_timer = 0;
	public int hunger_minus = 5;
	/**
	 * Computed at construction from the two fields above: 100 / 5 = 20, then integer 2880 / 20 =
	 * 144, stored as 144.0.
	 */
	public float hunger_delay = 2880 / (hunger_max / hunger_minus);
	public float hunger_regen_stops = 50f;
	
	public float hunger_zero_timer = 0;
	public int hunger_zero_minus = 5;
	public float hunger_zero_delay = 6f;
	
	@Override
	public void UpdateTimers(float delta, Boolean active, int tick) {
		super.UpdateTimers(delta, active, tick);
		
		// Lava damage is applied only to active entities. Setting invincible right after the hit
		// means lava strikes again only once invinc_timer passes invinc_delay (1s by default).
		if(active)
		{
			if(!invincible && in_lava)
			{
				LOG.d("in lava, doing damage amount: "+LAVA_DAMAGE+",invinc_timer: "+invinc_timer+", health had been: "+health);
				Damage(LAVA_DAMAGE, DEATH_LAVA);
				invincible = true;
			}
		}
			
		if(invincible || invincible_respawned)
		{
			// If both flags are set, only the regular timer advances; the respawn timer waits
			// until invincible clears.
			if(invincible)
			{
				invinc_timer+=delta;
				
				if(invinc_timer > invinc_delay)
				{
					invincible = false;
					blink_on = false;
					blink_timer = 0;
					invinc_timer = 0;
				}
			}
			else
			{//invincible_respawned
				invinc_timer_respawn+=delta;
				
				if(invinc_timer_respawn > invinc_delay_respawn)
				{
					invincible_respawned = false;
					blink_on = false;
					blink_timer = 0;
					invinc_timer_respawn = 0;
				}
			}
			// Blinking runs while either invincibility flag is set. For example, with delta 0.06
			// the second call brings blink_timer to 0.12, which exceeds blink_delay 0.1, so
			// blink_on flips and the timer restarts.
			blink_timer+=delta;
			
			if(blink_timer>blink_delay)
			{
				blink_on = !blink_on;
				
				blink_timer = 0;
			}
		}
		else
		{
			// Outside invincibility, blink_on is held false so the entity is drawn steadily.
			blink_on = false;
		}
	}
	
	public void Damage(int dmg_amt, byte death_source)
	{
		// State 3 marks death, so a dead entity takes no further damage. Health is clamped to 0
		// rather than going negative, e.g. 15 health minus 20 lava damage gives 0 and state 3.
		if(state == 3)// dead
			return;
		health -= dmg_amt;
		
		if(health<1)
		{
			health = 0;
			state = 3;
		}
	}
	
	/**
	 * Read-once flag: returns the current damaged_now value and clears it, so a second call
	 * returns false until the flag is set again.
	 */
	public Boolean Damaged()
	{
		Boolean ret = damaged_now;
		damaged_now = false;
		
		return ret;
	}
	
	public int last_tick_run = 0;
	
	public float interpolate_steps = 3f;
	public float interpolate_curr_step = 0;
	public float interpolate_x_orig = 0;
	public float interpolate_y_orig = 0;
	public float interpolate_x_diff = 0;
	public float interpolate_y_diff = 0;
	
	public static class EntityStateBasic {
		public int tick = 0;
		public float x = 0;
		public float y = 0;
		public Boolean down = false;
		public Boolean up = false;
		public Boolean left = false;
		public Boolean right = false;
		public Byte state;
		public Boolean sneaking = false;
		public short health = 100;
		public Boolean new_state = false;
		public String state_changed = "";
		
		/**
		 * Records the reason, which toString prints, and marks this snapshot as new via new_state.
		 */
		public void StateChanged(String reason)
		{
			this.state_changed = reason;
			this.new_state = true;
		}
		
		public EntityStateBasic()
		{

		}
		
		public EntityStateBasic(EntityNew curr_entity, int tick_in)
		{
			// Maps the entity's up_down/down_down/left_down/right_down fields to
			// up/down/left/right in that order.
			Set(tick_in, curr_entity.x, curr_entity.y, 
				curr_entity.up_down, curr_entity.down_down, 
				curr_entity.left_down, curr_entity.right_down, 
				curr_entity.sneaking, 
				curr_entity.health, curr_entity.state);
		}
		
		public void Set(EntityNew en, int tick_in) {
			Set(tick_in, en.x, en.y, 
					en.up_down, en.down_down, 
					en.left_down, en.right_down, 
					en.sneaking, 
					en.health, en.state);
		}
		
		public void SetFromOther(EntityStateBasic other)
		{
			Set(other.tick, other.x, other.y, 
				other.up, other.down, 
				other.left, other.right, 
				other.sneaking, 
				other.health, other.state);
		}
		
		public void Set(int tick_in, float x_in, float y_in, Boolean up_down, Boolean down_down, Boolean left_down, Boolean right_down, 
				Boolean sneaking_in, short health_in, Byte state_in)
		{
			tick = tick_in;
			x = x_in;
			y = y_in;
			up = up_down;
			down = down_down;
			left = left_down;
			right = right_down;
			sneaking = sneaking_in;
			health = health_in;
			state = state_in;
		}
		
		public Boolean IsDifferent(EntityNew en)
		{
			// Compares position, the four direction inputs, sneaking and health; state is not part
			// of the check.
			return en.x != x || en.y != y || 
					en.up_down != up || en.down_down != down ||
					en.left_down != left || en.right_down != right ||
					en.sneaking != sneaking || en.health != health
					;
		}

		public void SetEntityToState(EntityNew en)
		{
			en.x = x;
			en.y = y;
			en.up_down = up;
			en.down_down = down;
			en.left_down = left;
			en.right_down = right;
			en.sneaking = sneaking;
			en.health = health;
			en.state = state;
			
			// Left takes precedence when both left and right are set; with neither set, dir keeps
			// its previous value.
			if(left)
				en.dir = -1;
			else if(right)
				en.dir = 1;
		}
		
		public void SetEntityToStatePosOnlyIfNotMoving(EntityNew en)
		{

			// A moving entity keeps its own position, and only an idle snapshot snaps it to the
			// stored x and y.
			if(!up && !down && !left && !right)
			{
				en.x = x;
				en.y = y;
			}
			
			en.up_down = up;
			en.down_down = down;
			en.left_down = left;
			en.right_down = right;
			en.sneaking = sneaking;
			en.health = health;
			en.state = state;
			
			if(left)
				en.dir = -1;
			else if(right)
				en.dir = 1;
		}
		
		public void SetEntityToStatePosOnlyIfOnGround(EntityNew en)
		{
			// Position is copied only while the entity reports collision_B; otherwise it keeps its
			// own x and y.
			if(en.collision_B)
			{
				en.x = x;
				en.y = y;
			}
			
			en.up_down = up;
			en.down_down = down;
			en.left_down = left;
			en.right_down = right;
			en.sneaking = sneaking;
			en.health = health;
			en.state = state;
			
			if(left)
				en.dir = -1;
			else if(right)
				en.dir = 1;
		}
		
		public void SetEntityToStateExceptPos(EntityNew en)
		{
			en.up_down = up;
			en.down_down = down;
			en.left_down = left;
			en.right_down = right;
			en.sneaking = sneaking;
			en.health = health;
			en.state = state;
			
			if(left)
				en.dir = -1;
			else if(right)
				en.dir = 1;
		}
		
		public void SetEntityToStatePosOnlyIfNotMovingOrCollisSide(EntityNew en)
		{

			// Snaps position when the snapshot is idle or when the entity is touching something on
			// its left or right side.
			if((!up && !down && !left && !right) || en.collision_L || en.collision_R)
			{
				en.x = x;
				en.y = y;
			}
			
			en.up_down = up;
			en.down_down = down;
			en.left_down = left;
			en.right_down = right;
			en.sneaking = sneaking;
			en.health = health;
			en.state = state;
			
			if(left)
				en.dir = -1;
			else if(right)
				en.dir = 1;
		}

		public void SetStateFromEntity(EntityNew en)
		{
			x = en.x;
			y = en.y;
			up = en.up_down;
			down = en.down_down;
			left = en.left_down;
			right = en.right_down;
			sneaking = en.sneaking;
			health = en.health;
			state = en.state;
		}

		/**
		 * Sorts the given list in place by ascending tick and returns that same list.
		 */
		public static ArrayList<EntityStateBasic> SortCommandsAsc(
				ArrayList<EntityStateBasic> r)
		{
			Collections.sort(r, new LowestTickRate());
			
			return r;
		}

		public static class LowestTickRate implements Comparator<EntityStateBasic> {
			@Override
			public int compare(EntityStateBasic event1, EntityStateBasic event2) {
			
					// A negative result places event1 first, which gives ascending tick order,
					// e.g. tick 4 against tick 9 yields -5.
					return(event1.tick - event2.tick);
			}
		}
		
		@Override
		public String toString()
		{
			return "EntityStateBasic: tick:"+tick+", (x: "+x+", y: "+y+")"
					+", up: "+up+", down: "+down+", left: "+left+", right: "+right+", sneaking: "+sneaking
					+", reason: "+state_changed;
		}

		public Boolean DifferenceXY(EntityStateBasic prev_state) {

			// Returns true when the positions are equal and false when x or y differs.
			return prev_state.x == x && prev_state.y == y;
		}
	}
	
	public EntityStateBasic[] entity_states_prev;
	public EntityStateBasic entity_last_state;
	
	public static final int LAVA_DELAY = 2;
	public static final int LAVA_DAMAGE = 20;
	float lava_damage_timer = 2f;
	
	public float entity_send_timer = 0;
	
	public Boolean sheared_last = false;
	
	public short health_last = 0;
	public int x_last = 0;
	public int y_last = 0;
	
	public boolean stunned = false;
	public float stunned_delay = 0.5f;
	public float stunned_timer = 0;
	
	
	/**
	 * While stunned, each call cancels left, right and up input. Once stunned_timer exceeds
	 * stunned_delay, the stun clears and state resets to 0, so the call that ends the stun already
	 * returns false.
	 */
	public Boolean Stunned(float delta) {
		
		if(stunned)
		{
			LeftStop();
			RightStop();
			UpStop();
			
			stunned_timer+=delta;
			
			if(stunned_timer > stunned_delay)
			{
				stunned = false;
				stunned_timer = 0;
				state = 0;
			}
		}
		
		return stunned;
	}
}
