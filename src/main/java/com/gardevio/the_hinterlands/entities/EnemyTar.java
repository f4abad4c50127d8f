/*
 * A tar enemy with three variants chosen by its type code: normal, mud and stone, each with its
 * own health table, dropped item and tint. SetDefaults fills health and drops from the variant,
 * and SetupAnimations loads the Spine skeleton, picks the tint and listens for the attack
 * animation's hit event. UpdateTimers makes a decision every decision_delay seconds: it faces the
 * nearest player, chooses whether to be hostile, attacks a player in range, and jumps when
 * blocked. Draw renders a health bar and the tinted, flipped skeleton, and its animation update is
 * what feeds hit events back to the next decision.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class EnemyTar extends Enemy
{
	/**
	 * Indexed by size_pos, the same way the base HEALTHS table is used for normal tar; for example
	 * size_pos 1 gives a mud tar 200 health.
	 */
	public static final short[] HEALTHS_MUD = {40, 200, 400};
	public static final short[] HEALTHS_STONE = {60, 300, 600};

	/**
	 * Tints for the body and head slots: gray for stone, brown for mud, black for normal and for
	 * any other type.
	 */
	public static final Color color_black = new Color(0.25f, 0.25f, 0.25f, 1f);
	public static final Color color_gray = new Color(0.85f, 0.85f, 0.85f, 1f);
	public static final Color color_brown = new Color(0.6f, 0.5f, 0.4f, 1f);

	/**
	 * Accumulates deltaTime until it passes decision_delay, which is 2 seconds while wandering and
	 * 0.5 seconds while hostile.
	 */
	float timer_decision = 0f;

	float decision_delay_non_hostile = 2f;
	float decision_delay_hostile = 0.5f;
	float decision_delay = decision_delay_non_hostile;
	
	// slots tinted with the tar color
	Slot slot_body;
	Slot slot_head;

	Color color;

	AnimationState anim_state;
	AnimationState.AnimationStateListener listener;

	Random rand;

	public EnemyTar(){}

	public EnemyTar(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	public EnemyTar(float x, float y, int id, byte size, short type)
	{
		super(x, y, id, size, type);
	
		// -32766: mud tar, -32765: stone tar, -32768: normal tar
		if(type == -32766)
		{
			LOG.d("ENEMYTAR: CREATED TAR MUD!!!");	
		}
		else if(type == -32765)
		{
			LOG.d("ENEMYTAR: CREATED TAR STONE!!!");	
		}
		else if(type == -32768)
		{
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");	
		}
	}
	
	public EnemyTar(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, short type)
	{
		super(x, y, id, state, atlas_game, size, type);

		if(type == -32766)
		{
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR MUD!!!");	
		}
		else if(type == -32765)
		{
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR STONE!!!");	
		}
		else if(type == -32768)
		{
			LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");	
		}
	}
	
	@Override
	public void SetDefaults() 
	{
		move_type = -32768;

		super.SetDefaults();

		// A type matching none of the three codes keeps the drop item and health the base defaults
		// gave it.
		if(type == -32768)
		{
			item_type_drops = Item.ItemType.TAR;
			this.health = HEALTHS[size_pos];
			this.health_max = HEALTHS[size_pos];
		}
		else if(type == -32766)
		{
			item_type_drops = Item.ItemType.TAR_MUD;
			this.health = HEALTHS_MUD[size_pos];
			this.health_max = HEALTHS_MUD[size_pos];
		}
		else if(type == -32765)
		{
			item_type_drops = Item.ItemType.TAR_STONE;
			this.health = HEALTHS_STONE[size_pos];
			this.health_max = HEALTHS_STONE[size_pos];
		}
		
		// Applied after the base defaults, so they shrink whatever the base set; a height of 100
		// becomes 80.
		scale_draw *= 0.88f;
		height *= 0.8f;
		
		using_entity_states = false;
	
		// UpdateTimers uses this generator for hostility and wandering, so SetDefaults must run
		// before the first decision.
		rand = new Random();
				
		vel_move_max = 10f;
		vel_move_burst = 2f;
	
	}
	
	@Override
	public void SetupAnimations(TextureAtlas atlas_game)
	{
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);

		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/tar.json"));

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
	
		// Draw tints these two slots every frame, so both must be found here before drawing.
		if(slot_body == null)
		{
			slot_body = skeleton.findSlot("tar_bottom");
			slot_head = skeleton.findSlot("tar_head_top");
		}

		if(type == -32765)
		{
			// cpy gives each enemy its own Color, so the shared constants are never changed
			// through it.
			color = color_gray.cpy();
		}
		else if(type == -32766)
		{
			color = color_brown.cpy();
		}
		else
		{
			color = color_black.cpy();
		}
		
		LOG.d("EnemyTar: setting up animations!!!!, color is now: " + color + ", color black: " +
		color_black);

		animations = new ArrayList<>();
		animations.add(skeletonData.findAnimation("idle"));
		// Indices come from list position, so idle is 0 and attack is 1.
		ANIM_IDLE = animations.size() - 1;
		animations.add(skeletonData.findAnimation("attack"));
		ANIM_ATTACKING = animations.size() - 1;

		curr_anim = ANIM_IDLE;

		listener = new AnimationState.AnimationStateListener()
		{
			@Override 
			public void event(int i, Event e){ //event fired
				if(e.getData().name.equals("enemy_attacked"))
				{
					LOG.d("ENEMYTAR ATTCKED!!!");
					// The next decision in UpdateTimers reads this flag to set hit_player, then
					// clears it.
					hit_a_player = true;
				}
			}

			@Override public void start(int i){ //ignore
			}
			@Override public void end(int i){ //ignore
			}
			@Override public void complete(int i, int j){ //ignore
			}
		};

		AnimationStateData state_data = new AnimationStateData(skeleton.getData());
		state_data.setDefaultMix(0.1f); // 100ms transitions;
		anim_state = new AnimationState(state_data);
		anim_state.addListener(listener);
		anim_time = 0f;

		skeleton.setBonesToSetupPose();
	
		curr_anim = ANIM_IDLE;
		anim_state.setAnimation(0, animations.get(curr_anim), true);

	}

	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns)
	{
		timer_decision += deltaTime;
		
		if(timer_decision > decision_delay)
		{
			timer_decision = 0f;

			Boolean attack = false;
			// find the nearest player to ourselves;

			int closest_player = Integer.MAX_VALUE;
			// closest_player holds the smallest squared horizontal distance so far, and
			// dist_closest its signed value, which is positive when the player is to the right.
			int dist_closest = 0;

			Byte dir = this.dir;

			for(int k = 0; k < player_conns.size(); k++)
			{
				// check direction and distance; and whether we should attack.

				int player_x = (int) (player_conns.get(k).x +
				player_conns.get(k).width*0.5f);

				int enemy_x = (int) (x + width*0.5f);

				// Compares the player's centre plus half its width against the enemy's centre plus
				// half its width; player x=100 width 20 and enemy x=50 width 40 give 120-90=30, so
				// the enemy faces RIGHT.
				int dist = (int) (player_x + player_conns.get(k).width*0.5f 
				- (enemy_x + width*0.5f));

				int dist_squared = dist*dist;

				if(dist_squared < closest_player)
				{
					closest_player = dist_squared;

					dist_closest = dist;

					if(dist > 0)
					{
						dir = RIGHT;
					}
					else
					{
						dir = LEFT;
					}
				}

				// within X range of attack.
				float attack_dist = width * 1f;
				// A player counts as in reach within one enemy width horizontally and 1.2 heights
				// vertically; with width 40, dist must lie strictly between -40 and 40.
				if(dist < attack_dist && dist > -attack_dist)
				{
					int player_y = (int) (player_conns.get(k).y +
					player_conns.get(k).height*0.5f);

					int enemy_y = (int) (y + height*0.5f);

					int dist_Y = player_y - enemy_y;

					float attack_dist_y = height * 1.2f;

					if(dist_Y < attack_dist_y && dist_Y > -attack_dist_y)
					{
						attack = true;
						if(hit_a_player)
						{
							// With several players in reach, the last one in the list becomes
							// hit_player.
							hit_player = player_conns.get(k).id;	
						}
					}
				}
			}
			// Cleared every decision, so a hit event counts only toward the decision that follows
			// it.
			hit_a_player = false;

			// A damaged tar stays hostile; at full health each decision has a 1 in 4 chance to
			// flip hostility.
			if(health < health_max)
				hostile = true;
			else if(rand.nextInt(4) == 0)
			{
				hostile = !hostile;
			}

			// It also chases when the nearest player is more than 480 units away horizontally;
			// with no players dist_closest stays 0.
			if(hostile
				|| dist_closest > 480.0f
				|| dist_closest < -480.0f)
			{
				decision_delay = decision_delay_hostile;

				if(state != ATTACKING)
				{
					if(dir == LEFT)
					{
						LeftStart();	
					}
					else
					{
						RightStart();
					}
				}

				if(attack)
				{
					// attack 
					this.dir = dir;
					SetState(ATTACKING);
					LeftStop(); RightStop(); // attacked stop
					UpStop(); // attacked stop, again.
				}
				else
				{
					SetState(IDLE);
				}
			}
			else
			{
				// Wandering: half the time the tar stops, otherwise it moves left or right with
				// equal chance.
				decision_delay = decision_delay_non_hostile;

				// wander randomly

				if(rand.nextBoolean())
				{
					if(rand.nextBoolean())
					{
						LeftStart();
					}
					else
					{
						RightStart();
					}
				}
				else
				{
					LeftStop(); RightStop();
				}
			}

			// only jump when not attacking
			if(state != ATTACKING)
			{
				// Jumps only when blocked on a side and not attacking.
				if(collision_L || collision_R)
				{
					UpStart();
				}
				else
				{
					UpStop();
				}
			}
		}
		
		// The base update runs every frame, whether or not a decision was made.
		super.UpdateTimers(deltaTime, on_server, tick, player_conns);
	}
	
	/**
	 * A state-driven update: falling or jumping becomes moving, idle waits rest_time and then
	 * moves and jumps in its facing direction, and on the server a moving tar that lands goes
	 * idle.
	 */
	public void UpdateTimersOld(float deltaTime, Boolean on_server, int tick)
	{
		if(state == FALLING || state == JUMPING)
		{
			SetState(MOVING);
		}

		if(state == IDLE)
		{
			timer_rest += deltaTime;
			
			if(ServerBase.TESTING_ENTITIES != ServerBase.TESTING_TAR)
			{
				if(timer_rest > rest_time)
				{
					timer_rest = 0;
					prev_state = state;
					SetState(MOVING);
					
					if(dir == LEFT)
						LeftStart();
					else if(dir == RIGHT)
						RightStart();

					UpStart();
					if(health != health_max)
					{
						new Random();
						rest_time = 0.25f;
					}
					else
					{
						// Gives a whole-second rest from 1 to 5 at full health, against 0.25
						// seconds when damaged.
						rest_time = new Random().nextInt(5) + 1;
					}
				}
			}
		}
		else if(state == MOVING)
		{
			if(on_server)
			{
				if(collision_B && vel.y == 0)
				{
					// stop moving...
					timer_rest = 0;

					SetState(IDLE);

					UpStop();
					LeftStop();
					RightStop();
				}
			}
		}

		super.UpdateTimers(deltaTime, on_server, tick);

	}

	@Override
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar)
	{
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		// Centres the bar over the enemy, using the x wrapped relative to the local player; for
		// example health 100 of 200 draws a half bar.
		float x_bar = x_wrapped + width*0.5f - health_bar.width*0.5f;
		
		// render the health indicator!!
		if(health != health_max)
			health_bar.RenderRegion(batcher, (float) health / (float) health_max,
				x_bar, y + height);

	}

	@Override
	public void Draw(PolygonSpriteBatch batcher_polygon, float deltaTime, PlayerNew my_char)
	{
		// Resets the pose each frame before the animation is applied, which also resets slot
		// colours, hence the tinting below.
		skeleton.setBonesToSetupPose();
			skeleton.setSlotsToSetupPose();
	
		if(state == ATTACKING)
		{
			// flip properly; to player position
			if(my_char.x + my_char.width*0.5f < x + width*0.5f)
			{
				// While attacking, facing follows the local player's position and overrides dir
				// every frame.
				dir = LEFT;

			}
			else
				dir = RIGHT;

			// The animation is switched only on a change, so the looping animation is not
			// restarted every frame.
			if(curr_anim != ANIM_ATTACKING)
			{
				anim_time = 0f;
				curr_anim = ANIM_ATTACKING; 
				anim_state.setAnimation(0, animations.get(curr_anim), true);
			}
		}
		else if(state == IDLE)
		{
			if(curr_anim != ANIM_IDLE)
			{
				anim_time = 0f;
				curr_anim = ANIM_IDLE; 
				anim_state.setAnimation(0, animations.get(curr_anim), true);
			}
		}

		anim_time += deltaTime;

		// flip when facing left
		if(dir == ObjectPhysical.LEFT)
		{
			float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
			// For a flipped skeleton the negated wrapped x minus the width is passed, paired with
			// setFlipX(true).
			SetRootPositionToHelper(-x_wrapped - width, y, scale_draw);
			skeleton.setFlipX(true);
		}
		else
		{
			float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}

		// Reapplied every frame because setSlotsToSetupPose above resets the slot colours.
		slot_body.SetColor(color);
		slot_head.SetColor(color);
		
		// Advancing the state is what fires animation events into the listener that sets
		// hit_a_player.
		anim_state.update(deltaTime);
		anim_state.apply(skeleton);

		skeleton.updateWorldTransform();
		
		renderer.draw(batcher_polygon, skeleton);
	}


}
