/*
 * Server-side livestock (sheep, cow or chicken) whose size and health are rolled from spawn depth
 * and whose movement comes from a timer-driven wander/graze routine. UpdateTimers runs each tick:
 * it clears state_changed, runs the inherited timers, derives state from the movement flags, and
 * on the server runs UpdateDecisions and wool/milk regrowth. The movement flags set by
 * UpdateDecisions feed FigureOutState on the next tick. Draw maps state and the sheared flag onto
 * a Spine skeleton built by SetupAnimations. UpdateSent/NeedsUpdate and the TCP/UDP snapshot
 * methods decide when the entity must be sent over the network.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.Random;

public class LiveStock extends EntityNew
{
	/**
	 * Percent thresholds out of total_chance used by GetSize; for each depth band, rolls below the
	 * large value give SIZE_LARGE, rolls from large up to med give SIZE_MED, and rolls from med up
	 * to small give SIZE_SMALL.
	 */
	public static			final		int				chance_surface_small			= 100;
	public static			final		int				chance_surface_med				= 20;
	public static			final		int				chance_surface_large			= 5;
	
	public static			final		int				chance_sub_surf_small			= 100;
	public static			final		int				chance_sub_surf_med				= 60;
	public static			final		int				chance_sub_surf_large			= 15;
	
	public static			final		int				chance_stone_small				= 100;
	public static			final		int				chance_stone_med				= 80;
	public static			final		int				chance_stone_large				= 30;
	
	/**
	 * HEALTHS is indexed by size_pos (size - 1), so size must be 1 to 3.
	 */
	public static			final		byte[]			SIZES							= {1, 2, 3};
	public static			final		short[]			HEALTHS							= {20, 100, 200};
	public static			final		byte[]			DROPS							= {1, 1, 10};
	public static 					float 			LIVE_DIST_X 					= 2880;
	public static					float			LIVE_DIST_Y 					= 1800;
	public static 					byte			LAST_LIVESTOCK_ID				= Byte.MIN_VALUE;
	
	/**
	 * State value that Damage leaves on the entity after a hit.
	 */
	public static			final		Byte			HIT								= (byte) 16;
	public static			final		int				min_tiles_from_light			= 8;
	public static			final		byte			rest_time_min					= 1;
	public static			final		byte			rest_time_max					= 6;
	
	//DATA
	public							Byte			prev_state						= (byte) -128;
	public							float			prev_x							= 0;
	public							float			prev_y							= 0;
	public							float			prev_vel_x						= 0;
	public							float			prev_vel_y						= 0;
	public 							int				prev_health						= 0;
	public							Boolean			prev_sheared					= false;
	public							Boolean			prev_knocked_back				= false;
	public							Byte			prev_dir						= (byte) -1;
	
	/**
	 * Damage sets rest_time to 1 and clears timer_rest.
	 */
	public							int				rest_time						= 2;
	public							float			timer_rest						= 0;
	public							Boolean			dir_last						= false;
	
	public 							int				damage							= 20;
	
	/**
	 * Written by SetDest, which also raises dest_changed and restarts dest_curr_step at 1.
	 */
	float dest_x = 0, dest_y = 0;
	Boolean dest_changed = false;
	float dest_interpol_steps = 30;
	float dest_curr_step = 1;
	public float scale_draw = 1;
	
	/**
	 * size holds 1 to 3; SetDefaults derives size_pos = size - 1 from it as the array index.
	 */
	public byte size = SIZE_MED, size_pos = SIZE_SMALL;
	
	public byte drops = 1;
	
	public float target_x = 1;
	public float target_max_dist = 1152;
	
	public float target_search_timer = 0;
	public float target_search_delay = 5;
	
	public float decision_timer = 0, decision_delay = 1;
		
	/**
	 * SIZE_MED is a compile-time constant, so it can initialise size above even though it is
	 * declared after it.
	 */
	public static final byte SIZE_SMALL = 1;
	public static final byte SIZE_MED = 2;
	public static final byte SIZE_LARGE = 3;
	
	/**
	 * Set by RemoveResource and cleared by UpdateTimers on the server after sheared_regrow_delay
	 * seconds; Draw uses it to show the sheep's sheared body, hide the cow's udders or hide the
	 * chicken's head piece.
	 */
	public Boolean sheared = false;
	public float sheared_regrow_timer = 0;
	public float sheared_regrow_delay = 30;
	
	public static final int DROPS_SHEARED = 1;
	
	/**
	 * Snapshots from the last send, created lazily by StateChangedTCP and StateChangedUDP.
	 */
	public RegisterClassesForKryo.LiveStockUpdateTCP last_state_tcp;
	public RegisterClassesForKryo.LiveStockUpdateUDP last_state_udp;
	
	public float last_cmd_rec_timer = 0;
	public float last_cmd_rec_delay = .5f;
	
	float interpolate_steps = 1, interpolate_count = 0;
	float interpolate_before_x = 0;
	float interpolate_before_y = 0;
	
	public int x_dam = 0, y_dam = 0;
	
	public static final int total_chance = 100;
	
	/**
	 * SHEEP is -128, COW -127 and CHICKEN -126; SetupAnimations and Draw branch on these values.
	 */
	public static final byte SHEEP = Byte.MIN_VALUE;
	public static final byte COW = SHEEP + 1;
	public static final byte CHICKEN = SHEEP + 2;
	
	public static final byte[] LIVESTOCK_TYPES = {SHEEP, COW, CHICKEN};

	public byte type = SHEEP;
	public static boolean DISABLE_EATING_GRASS = true;
	/**
	 * Set to true by UpdateDecisions when an eating period finishes.
	 */
	public boolean ate_tile_below = false;
	public float eating_grass_x = 0, eating_grass_y = 0;
	float eating_delay = 5, eating_timer = 0;
	public float search_timer = 0, search_timer_delay = 5;
	public float search_timer_delay_max = 5;
	public float search_timer_delay_min = 1;
	public float decision_delay_max = 10;
	public float decision_delay_min = 1;
	
	float 				anim_time;
	
	ArrayList 			<Animation>	animations;
	/**
	 * Only ANIM_NONE gets a value here; the other indices stay 0 until SetupAnimations assigns
	 * their positions in the animations list.
	 */
	public int	ANIM_NONE = -1, 
				ANIM_FALLING,
				ANIM_IDLE, 
				ANIM_WALKING,
				ANIM_GRAZING,
				ANIM_JUMPING, 
				ANIM_MINING;
				
	int 				curr_anim;

	SkeletonData 		skeletonData;
	SkeletonRenderer 	renderer;
	Skeleton 			skeleton;
	Bone 				root_bone;
	/**
	 * Slots resolved by SetupAnimations for the current type only; the others stay null.
	 */
	Slot 				body_slot, cow_udders_slot, chicken_has_resources_slot;
	
	Attachment body_attachment, body_attachment_sheared;

	float time_1 = 0;
	
	Random rand;
	
	/**
	 * With no arguments, size stays SIZE_MED and type SHEEP, giving 100 health.
	 */
	public LiveStock()
	{
		SetDefaults();
	}
	
	/**
	 * size and type are assigned before SetDefaults because it derives dimensions and health from
	 * size. No skeleton is built, so SetupAnimations must run before Draw.
	 */
	public LiveStock(float x, float y, byte id_byte, byte size, byte type)
	{
		this.x = x; this.y = y;
		this.size = size;
		this.type = type;
		SetDefaults();
		
		this.id_byte = id_byte;
	}	
	
	/**
	 * Builds a drawable instance. SetDefaults and SetupAnimations each set state to 1, so
	 * start_state is overwritten.
	 */
	public LiveStock(float x, float y, byte id_byte, Byte start_state, TextureAtlas atlas, byte size, byte type)
	{
		this.x = x; this.y = y;
		this.id_byte = id_byte;
		this.state = start_state;
		this.size = size;
		this.type = type;
		
		SetDefaults();
		SetupAnimations(atlas);
	}
	
	/**
	 * Calls only the base constructor; SetDefaults is not run, so size-based health and rand are
	 * not set here.
	 */
	public LiveStock(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	/**
	 * Rolls a size for a spawn at pos_y using the three threshold sets. For example, in the band
	 * above air_cutoff minus ten tiles, rolls 0-4 give large (5%), 5-19 give medium (15%) and
	 * 20-99 give small (80%).
	 */
	public static byte GetSize(float pos_y)
	{
		byte returnVal = SIZE_MED;
		
		Random rand = new Random();
		int chance = rand.nextInt(total_chance);
		
		// Bands are tested from the greatest pos_y down; each cutoff is lowered by ten tile
		// heights.
		if(pos_y > WorldNew.air_cutoff - TheHinterLandsConstants.GetTileHeight() * 10)
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
			if(chance >= chance_surface_large && chance < chance_surface_med)
				returnVal = SIZE_MED;
			else if(chance >= chance_surface_med && chance < chance_surface_small)
				returnVal = SIZE_SMALL;
			else
				returnVal = SIZE_LARGE;
		}
		else if(pos_y > WorldNew.stone_cutoff - TheHinterLandsConstants.GetTileHeight() * 10)
		{
			// Middle band: rolls 0-14 give large, 15-59 medium and 60-99 small.
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);

			if(chance >= chance_sub_surf_large && chance < chance_sub_surf_med)
				returnVal = SIZE_MED;
			else if(chance >= chance_sub_surf_med && chance < chance_sub_surf_small)
				returnVal = SIZE_SMALL;
			else
				returnVal = SIZE_LARGE;
		}
		else
		{
			// Remaining band: rolls 0-29 give large, 30-79 medium and 80-99 small.
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);

			if(chance >= chance_stone_large && chance < chance_stone_med)
				returnVal = SIZE_MED;
			else if(chance >= chance_stone_med && chance < chance_stone_small)
				returnVal = SIZE_SMALL;
			else
				returnVal = SIZE_LARGE;
		}
		
		return returnVal;
	}
	
	/**
	 * Compares only state, sheared, health and dir against the values stored by UpdateSent;
	 * position and velocity are stored there but not compared.
	 */
	public Boolean NeedsUpdate()
	{
		Boolean returnVal = false;
		
		if(state != prev_state || 
		   sheared != prev_sheared ||
		   health != prev_health ||
		   dir != prev_dir)
			returnVal = true;
		
		return returnVal;
	}
	
	@Override
	public String toString()
	{
		// The value printed after "type:" is state, not the type field.
		return "LiveStock: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state;
	}
	
	/**
	 * Call after sending so that NeedsUpdate reports only later changes.
	 */
	public void UpdateSent()
	{
		prev_x 			= x;
		prev_y 			= y;
		prev_vel_x 		= vel.x;
		prev_vel_y 		= vel.y;
		
		prev_health 	= health;
		prev_state 		= state;
		prev_sheared 	= sheared;
		prev_dir 		= dir;
	}
	
	//SET HEALTH/DROPS TO DEFAULTS BASED ON SIZE
	public void SetDefaults()
	{
		// Example: size 2 gives 2 by 2 tiles, a body 2.2 tile heights wide and tall, size_pos 1,
		// draw scale 1.0 and 100 health.
		this.width_tiles = this.size;
		this.height_tiles = this.size;
		
		this.width = this.size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		this.height = this.size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		
		this.size_pos = (byte) (this.size-1);
		this.scale_draw = ((float) this.size / (float) 2);
		
		this.health = this.HEALTHS[size_pos];
		this.health_max = this.HEALTHS[size_pos];
		this.drops = 1;
		this.state = 1; //WALKING
		this.double_jump = false;
		this.wall_friction = false;
		this.wall_jumps = false;
		this.climb_over_edge = false;
		this.run_up_walls = false;
		SetVelMoveMaxToMobsMoveMax();
		SneakStart();
		
		// rand is used by UpdateDecisions, so it must exist before the first server tick.
		rand = new Random();
	}

	/**
	 * Loads the skeleton JSON for the type from the asset folder through the atlas. Animations are
	 * stored in insertion order, so each ANIM_ index is its position in the list: idle 0, walk 1,
	 * grazing 2, jump 3.
	 */
	public void SetupAnimations(TextureAtlas atlas)
	{
		renderer = new SkeletonRenderer();
		SkeletonJson json = new SkeletonJson(atlas);
		
		if(type == SHEEP)
			skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/sheep.json"));	
		else if(type == COW)
			skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/cow.json"));	
		else if(type == CHICKEN)
			skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/chicken.json"));

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList <Animation>();
		
		//SETUP ALL ANIMATIONS
		animations.add(skeletonData.findAnimation("idle"));
		ANIM_IDLE = animations.size() - 1;
		
		animations.add(skeletonData.findAnimation("walk"));
		ANIM_WALKING = animations.size() - 1;
		
		//CHICKENS DO NOT HAVE THESE ANIMATIONS, FALL BACK TO IDLE AND WALK
		if(type == CHICKEN)
		{
			// Chickens get only two list entries, so grazing plays idle and jumping plays walk.
			ANIM_GRAZING = ANIM_IDLE;
			ANIM_JUMPING = ANIM_WALKING;
		}
		else
		{
			animations.add(skeletonData.findAnimation("grazing"));
			ANIM_GRAZING = animations.size() - 1;
			
			animations.add(skeletonData.findAnimation("jump"));
			ANIM_JUMPING = animations.size() - 1;
		}
			
		skeleton.updateWorldTransform();
		
		// Starts walking, so curr_anim is set to the walk animation to match.
		state = 1; //WALKING
		
		curr_anim = ANIM_WALKING;

		skeleton.updateWorldTransform();
		
		// Sheep swap between two attachments in one slot; cows and chickens toggle a slot's
		// visibility instead.
		if(type == SHEEP)
		{
			body_attachment = skeleton.getAttachment("sheep_body", "sheep_body");
			body_attachment_sheared = skeleton.getAttachment("sheep_body", "sheep_body_sheared");
			body_slot = skeleton.findSlot("sheep_body");	
		}
		else if(type == COW)
		{
			cow_udders_slot = skeleton.findSlot("cow_udders");
		}
		else if(type == CHICKEN)
		{
			chicken_has_resources_slot = skeleton.findSlot("chicken_head_piece");
		}
	}
	
	public void SetRootPositionToHelper(float pos_x, float pos_y)
	{
		root_bone.setX(pos_x);
		root_bone.setY(pos_y);
	}
	
	/**
	 * Also sets the root bone's scale, which Draw uses to size the skeleton by scale_draw.
	 */
	public void SetRootPositionToHelper(float pos_x, float pos_y, float scale)
	{
		root_bone.setX(pos_x);
		root_bone.setY(pos_y);
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	public void SetDest(float dest_x, float dest_y)
	{
		this.dest_x = dest_x;
		this.dest_y = dest_y;
		
		dest_changed = true;
		dest_curr_step = 1;
	}
	
	/**
	 * Sets target_x to the x of the nearest player by horizontal distance, counting only players
	 * that have finished their initial spawn setup. World wrapping is handled by GetXWrapped
	 * around this entity's centre. If no player qualifies, target_x is left at Integer.MAX_VALUE.
	 * A change of target raises state_changed.
	 */
	public void FindTarget(float delta, ArrayList <PlayerNew> players)
	{
		target_search_timer += delta;
		
		{
			// The timer is reset on every call.
			target_search_timer = 0;
			float last_target_x = target_x;
			
			//find closest player!
			target_x = Integer.MAX_VALUE;
			int last_dist_x = Integer.MAX_VALUE;
			
			float check_x = x + width * .5f;
			
			for(int i = 0; i < players.size(); i++)
			{
				if(players.get(i).HasInitialSpawnSetup())
				{
					float x_wrap = WorldNew.GetXWrapped(check_x, players.get(i).x, (target_max_dist * 1.5f));
					
					// The distance is measured from the left edge x, while the wrap is computed
					// around the centre check_x.
					if(x > x_wrap)
					{
						float dist_x = (x - x_wrap);
						
						if(dist_x < last_dist_x)
						{
							target_x = players.get(i).x;
							
							last_dist_x = (int) dist_x;
						}	
					}
					else
					{
						float dist_x = (x_wrap - x);
						
						if(dist_x < last_dist_x)
						{
							target_x = players.get(i).x;
							
							last_dist_x = (int) dist_x;
						}	
					}
					
				}
			}
			
			if(last_target_x != target_x)
			{
				state_changed = true;
			}
		}	
	}

	/**
	 * Same nearest-player search as FindTarget, but every player in the list is counted regardless
	 * of spawn setup.
	 */
	public void FindTargetClient(float delta, ArrayList <PlayerNew> players)
	{
		target_search_timer += delta;
		
		{
			target_search_timer = 0;
			float last_target_x = target_x;
			
			//find closest player!
			target_x = Integer.MAX_VALUE;
			int last_dist_x = Integer.MAX_VALUE;
			
			float check_x = x + width * .5f;
			
			for(int i = 0; i < players.size(); i++)
			{
				float x_wrap = WorldNew.GetXWrapped(check_x, players.get(i).x, (target_max_dist * 1.5f));
				
				if(x > x_wrap)
				{
					float dist_x = (x - x_wrap);
					
					if(dist_x < last_dist_x)
					{
						target_x = players.get(i).x;
						
						last_dist_x = (int) dist_x;
					}	
				}
				else
				{
					float dist_x = (x_wrap - x);
					
					if(dist_x < last_dist_x)
					{
						target_x = players.get(i).x;
						
						last_dist_x = (int) dist_x;
					}	
				}
			}
			
			if(last_target_x != target_x)
			{
				state_changed = true;
			}
		}	
	}
	
	/**
	 * state_changed is cleared first so that only this tick's changes, such as a new target or
	 * shearing, are seen by the caller.
	 */
	public void UpdateTimers(float delta, Boolean server, GameInstance game_instance)
	{
		state_changed = false;
		
		super.UpdateTimers(delta, server, 0);
	
		// Turns the movement flags set by the previous UpdateDecisions into state 0 or 1 before
		// the decisions read it.
		FigureOutState();
		
		if(server)
		{
			UpdateDecisions(delta, game_instance);
			
			// Regrowth runs only on the server; clients learn the new sheared value through the
			// state updates.
			if(sheared)
			{
				sheared_regrow_timer += delta;
				if(sheared_regrow_timer > sheared_regrow_delay)
				{
					sheared = false;
					sheared_regrow_timer = 0;
				}
			}
		}
	}
	
	/**
	 * State 1 is walking and 0 is eating. A hurt animal keeps walking and may turn at random
	 * intervals. A healthy walking animal periodically probes the ground ahead for grass to start
	 * eating, and otherwise may turn. Eating ends after eating_delay seconds. Finally the state is
	 * turned into movement flags, with a jump whenever a side wall is touched.
	 */
	public void UpdateDecisions(float delta, GameInstance game_instance) 
	{
		if(health < health_max)
		{
			state = 1; //WALKING
			
			decision_timer += delta;
			
			if(decision_timer > decision_delay)
			{		
				decision_timer = 0;
				// The next delay is drawn uniformly from [decision_delay_min, decision_delay_max),
				// by default 1 to 10 seconds.
				decision_delay = decision_delay_min + rand.nextFloat() * (decision_delay_max - decision_delay_min);
				
				// One chance in five to reverse direction.
				if(rand.nextInt(5) == 0)
				{
					if(dir == -1)
						dir = 1;
					else
						dir = -1;
				}
			}
		}
		else
		{	
			if(state == 1) //WALKING
			{
				search_timer += delta;
				
				if(search_timer > search_timer_delay)
				{
					search_timer = 0;
					// The next probe happens after a random 1 to 5 seconds with the default
					// bounds.
					search_timer_delay = search_timer_delay_min + rand.nextFloat() * (search_timer_delay_max - search_timer_delay_min);
					
					RectangleMaterial fg_r = null;
					
					// The probe point lies half a tile inside the leading edge and half a tile
					// below y, the tile under the front of the body.
					if(dir == -1)
					{
						eating_grass_x = x + TheHinterLandsConstants.GetTileHeight() * .5f;
						eating_grass_y = y - TheHinterLandsConstants.GetTileHeight() * .5f;
						Quad q_mid = game_instance.world.biome_current.GetSmallestQuadAtPoint(eating_grass_x, eating_grass_y);					
						if(q_mid != null)
							fg_r = q_mid.GetRectFGAtPoint(eating_grass_x, eating_grass_y);					
					}
					else
					{
						eating_grass_x = x + width - TheHinterLandsConstants.GetTileHeight() * .5f;
						eating_grass_y = y - TheHinterLandsConstants.GetTileHeight() * .5f;
						
						Quad q_mid = game_instance.world.biome_current.GetSmallestQuadAtPoint(eating_grass_x, eating_grass_y);					
						if(q_mid != null)
							fg_r = q_mid.GetRectFGAtPoint(eating_grass_x, eating_grass_y);					
					}
					
					boolean use_random = true;
					
					if(fg_r != null)
					{
						// Only a foreground rectangle whose tile id matches the grass tile starts
						// eating; otherwise the animal has a one-in-three chance to turn.
						if(fg_r.tile.GetId() == game_instance.game.eam.GetGrass().GetId())
						{
							use_random = false;
							state = 0; //EATING
						}
					}
						
					if(use_random)
					{
						if(rand.nextInt(3) == 0)
						{
							if(dir == -1)
								dir = 1;
							else
								dir = -1;
						}	
					}
				}
			}
			else if(state == 0) //EATING
			{
				eating_timer += delta;
		
				if(eating_timer > eating_delay)
				{
					eating_timer = 0;				
					// Flags that a grass tile was eaten after eating_delay (5 s) of grazing.
					ate_tile_below = true;
					state = 1; //WALKING
				}
			}
		}
		
		//APPLY FLAGS
		if(state == 1)
		{
			// Walking presses the key for the current dir, and any other state releases both,
			// which FigureOutState reads back as state 0 on the next tick.
			if(dir == -1)
				LeftStart();
			else
				RightStart();
		}
		else
		{
			LeftStop();
			RightStop();
		}
		
		// A side collision holds jump; UpStop releases it once no side is touched.
		if(collision_R || collision_L)
			UpStart();
		else
			UpStop();
	}
	
	/**
	 * Target-driven movement: a healthy animal walks toward target_x when it is farther than
	 * target_max_dist, and a hurt one walks away from it. Otherwise it idles and picks a random
	 * action after each decision_delay.
	 */
	public void UpdateDecisionsOLD(float delta) 
	{
		Byte still_state = (byte) 1;
		
		//current pos
		float center_x = x + (width * .5f);
		float dist_x_max = target_max_dist;
		
		//ACCOUNT FOR WRAPPING VERSION
		float x_wrap = WorldNew.GetXWrapped(center_x, target_x, (dist_x_max * 1.5f));

		
		//not on target
		Boolean idle = false;
		if(x_wrap < (center_x - dist_x_max) && health == health_max)
		{
			LeftStart();
		}
		//not on target
		else if(x_wrap > (center_x + dist_x_max) && health == health_max)
		{
			RightStart();
		}
		else if(health != health_max)
		{
			if(x_wrap < center_x)
			{
				RightStart();
			}
			else if(x_wrap > center_x)
			{
				LeftStart();
			}
		}
		else
		{	
			// Idle: half the time it turns and stops dead, otherwise it walks left or right with
			// equal odds.
			idle = true;
		
			decision_timer += delta;
			
			if(decision_timer > decision_delay)
			{		
				decision_timer = 0;
				
				Random r = new Random();
				
				if(r.nextBoolean())
				{
					if(r.nextBoolean())
						ChangeDir((byte) -1);
					else
						ChangeDir((byte) 1);
					
					RightStop();
					LeftStop();
					UpStop();
					
					vel.x = 0;
				}
				else if(r.nextBoolean())
					LeftStart();
				else
					RightStart();
			}
		}
		
		// While idle and healthy, a side wall makes it turn with a 50% chance; otherwise it jumps
		// if it is on the ground.
		if(collision_R)
		{
			Random r = new Random();
			if(idle && r.nextBoolean() == false && health == health_max)
			{
				ChangeDir((byte) (dir * -1));
			}	
			else if(collision_B)
			{
				UpStart();
			}
		}
					
		if(collision_L)
		{
			Random r = new Random();
			if(idle && r.nextBoolean() == false && health == health_max)
			{
				ChangeDir((byte) (dir * -1));
			}
			else if(collision_B)
			{
				UpStart();
			}
		}
		
		if(!collision_R && !collision_L && collision_B)
		{
			UpStop();
		}
	}
	
	/**
	 * Maps state onto the walk or grazing animation, applies the sheared look, positions the root
	 * bone relative to the viewing player, and draws the skeleton and then the health bar.
	 */
	public void Draw(SpriteBatch b, float delta, PlayerNew player, HealthBar bar)
	{	
		//ANIMATE
		if(curr_anim != ANIM_NONE && curr_anim > -1)
		{
			anim_time += delta;

			if(state == 1) //WALKING
			{
				// Bones are reset to the setup pose only when the animation changes, so pose keys
				// from the previous animation do not carry over.
				if(curr_anim != ANIM_WALKING)
					skeleton.setBonesToSetupPose();
				
				curr_anim = ANIM_WALKING;
			}
			else if(state == 0) //EATING
			{
				if(curr_anim != ANIM_GRAZING)
					skeleton.setBonesToSetupPose();
				
				curr_anim = ANIM_GRAZING;
			}
			
			if(type == SHEEP)
			{
				if(sheared)
					body_slot.setAttachment(body_attachment_sheared);
				else
					body_slot.setAttachment(body_attachment);		
			}
			else if(type == COW)
			{
				if(sheared)
					cow_udders_slot.visible = false;
				else
					cow_udders_slot.visible = true;
			}			
			else if(type == CHICKEN)
			{
				if(sheared)
					chicken_has_resources_slot.visible = false;
				else
					chicken_has_resources_slot.visible = true;
			}
			
			Animation animation = animations.get(curr_anim);
			// Applies the looping animation over the interval from the last frame time to the
			// current one.
			animation.apply(skeleton, anim_time - delta, anim_time, true, null, 1, false, false);
		}
		else
			skeleton.setBonesToSetupPose();
		
		// Wrapped relative to the viewing player, so an animal across the world seam is drawn next
		// to them.
		float x_wrap = WorldNew.GetXWrapped(player.x, x);

		if(dir == ObjectPhysical.RIGHT)
		{
			// For facing right, the negated x, shifted by size tile heights, is paired with
			// setFlipX(true) to place the flipped skeleton.
			SetRootPositionToHelper(-x_wrap - size * TheHinterLandsConstants.GetTileHeight(), y, scale_draw);
			
			skeleton.setFlipX(true);
		}
		else
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrap, y, scale_draw);
		}
		
		skeleton.updateWorldTransform();
		skeleton.update(delta);
		
		renderer.draw(b, skeleton);
		
		//DRAW HEALTH BAR
			float render_bar_x = x_wrap + width *.5f - bar.width *.5f;
			
			// The bar is drawn, centred above the body, only when damaged, filled to health /
			// health_max; at 50 of 100 it is half full.
			if(health != health_max)
				bar.RenderRegion(b, (float) health / (float) health_max, render_bar_x, y + height);
	}	

	/**
	 * The dir parameter shadows the field and gives the knockback sign. The knockback is
	 * VEL_PLAYER_DAMAGED times 6 on the ground or times 4 in the air. Health is clamped at 0, and
	 * the final state is HIT.
	 */
	public void Damage(int amount, Byte dir, int x_dam, int y_dam)
	{
		this.x_dam = x_dam;
		this.y_dam = y_dam;
		
		LOG.d("LiveStock DAMAGED!!!, dir: " + dir);
		vel.y = VEL_PLAYER_DAMAGED;
		state = 13; //TAKING DAMAGE
		
		if(collision_B)
			vel.x = LiveStock.VEL_PLAYER_DAMAGED * 6 * (float) dir;
		else
			vel.x = LiveStock.VEL_PLAYER_DAMAGED * 4 * (float) dir;
		
		// The stun timer restarts only when a new stun begins, so hits during a stun do not
		// lengthen it.
		if(!stunned)
			stunned_timer = 0;
		
		stunned = true;
		
		// Pressing the key in the knockback direction makes FigureOutState return state 1 on the
		// next tick.
		if(dir == -1)
			LeftStart();
		else
			RightStart();
		
		
		health -= amount;
		
		if(health < 0)
			health = 0;
		
		this.rest_time = 1;
		this.timer_rest = 0;
		
		timer_rest = 0;
		state = HIT;
		curr_anim = ANIM_WALKING;
		anim_time = 0;
		

		damaged_now = true;
			
		SneakStop();
	}
	
	/**
	 * Scans the chunks that overlap a box reaching 8 tiles past each side of the body. If any
	 * torch tile is found, x jumps by the box width in the direction of travel. For example, with
	 * a tile height of 32 and a width of 70.4, the shift is 32 × 16 + 70.4 = 582.4.
	 */
	public void CheckForLights(WorldNew world, Boolean moving_right, ExternalAssetManager eam)
	{
		//MOVE AWAY BY THE SEARCH AREA'S WIDTH IF THERE IS A TORCH NEARBY
		
		int dist_in_tiles = 8;

		float rect_w = (float) TheHinterLandsConstants.GetTileHeight() * dist_in_tiles * 2 + width;
		float rect_h = (float) TheHinterLandsConstants.GetTileHeight() * dist_in_tiles * 2 + height;
		Rectangle2 r = new Rectangle2(this.x + width * .5f - (rect_w * .5f), this.y + height * .5f - (rect_h * .5f), rect_w, rect_h);
		ArrayList<Vector2Int> chunks_0 = WorldNew.GetChunksABSRectForRect(r);	

		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		
		//CHUNKS
		for(int i = 0; i < chunks_0.size() && torch_found == false; i++)
		{
			Chunk c = Chunk.FindChunk(chunks_0.get(i).x, chunks_0.get(i).y, world.chunks_in_grid);
			if(c != null)
			{
				// The loop variables x and y shadow the fields, so inside the loop they are tile
				// indices into c.tiles; the search stops at the first torch.
				for(int x = 0; x < 22 && torch_found == false; x++)
					for(int y = 0; y < 22 && torch_found == false; y++)
					{
						if(eam.GetTile(c.tiles[x][y]).name.equals("torch"))
						{
							torch_found = true;
							torch_pos.x = c.GetPixX() + (TheHinterLandsConstants.GetTileHeight() * x);
							torch_pos.y = c.GetPixY() + (TheHinterLandsConstants.GetTileHeight() * y);
						}
					}
			}
		}
		
		if(torch_found)
		{
			float new_x = x;
			
			if(moving_right)
				new_x += r.width * 1;
			else
				new_x -= r.width * 1;
			
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + new_x);
			
			this.x = new_x;
		}
	}
	
	//MARK AS SHEARED UNTIL IT REGROWS
	public void RemoveResource()
	{
		// The regrow timer restarts only when the animal goes from unsheared to sheared, so
		// repeated calls while sheared do not delay regrowth.
		if(sheared == false)
		{
			state_changed = true;
			sheared_regrow_timer = 0;
		}
		
		sheared = true;
	}

	/**
	 * Passes 0 when no movement key is held and 1 otherwise; this mirrors the walking/eating
	 * values used by UpdateDecisions.
	 */
	@Override
	public void FigureOutState()
	{
		//NO MOVEMENT KEYS HELD: IDLE
		if(left_down == false && right_down == false && up_down == false)
			SetState((byte) 0);
		
		else
			SetState((byte) 1);
	}
	
	/**
	 * Reports a change when there is no earlier snapshot, when health or sheared differ from their
	 * last recorded values, or when the stored entity state says it differs.
	 */
	public Boolean StateChanged()
	{
		Boolean returnVal = false;
		
		if(entity_last_state == null)
			returnVal = true;
		else if(this.health_last != this.health ||
				this.sheared_last != this.sheared)
			returnVal = true;
		else if(this.entity_last_state.IsDifferent(this))
			returnVal = true;
		
		return returnVal;
	}
	
	/**
	 * The first call creates the snapshot and returns true. Later calls return true only when
	 * CheckStateChanged detects a difference, and then refresh the snapshot, so each change is
	 * reported once.
	 */
	public Boolean StateChangedUDP()
	{
		Boolean returnVal = false;
		
		if(last_state_udp == null)
		{
			last_state_udp = new RegisterClassesForKryo.LiveStockUpdateUDP(this);
			returnVal = true;
		}
		else if(this.last_state_udp.CheckStateChanged(this))
		{
			this.last_state_udp.SetState(this);
			returnVal = true;
		}
		else
			returnVal = false;
		
		return returnVal;
	}
	
	/**
	 * Same snapshot scheme as StateChangedUDP, using the separate TCP snapshot, so the two
	 * channels track changes independently.
	 */
	public Boolean StateChangedTCP()
	{
		Boolean returnVal = false;
		
		if(last_state_tcp == null)
		{
			last_state_tcp = new RegisterClassesForKryo.LiveStockUpdateTCP(this);
			returnVal = true;
		}
		else if(this.last_state_tcp.CheckStateChanged(this))
		{
			this.last_state_tcp.SetState(this);
			returnVal = true;
		}
		else
			returnVal = false;
		
		return returnVal;
	}
}
