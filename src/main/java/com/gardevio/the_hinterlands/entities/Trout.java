/*
 * Defines a water enemy whose size is rolled from depth and whose health comes from tables indexed
 * by that size. On the server, UpdateTimers drives the behaviour each tick: it derives IDLE or
 * MOVING from the held inputs, runs UpdateDecisions to swim toward or away from the target player,
 * and records entity state when it changes. Damage and CheckForLights change health or position
 * from outside and flag the change for syncing. Drawing uses a Spine skeleton, so SetupAnimations
 * must run before Draw. SetDefaults must run after size_x is set, because the size, health and
 * dimensions are all derived from it.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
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

import java.util.ArrayList;
import java.util.Random;

public class Trout extends EntityNew {
	/**
	 * The thresholds are cumulative against a roll of 0–99. At the surface, a roll below 5 gives
	 * large, 5–19 gives medium and anything else stays small.
	 */
	public static final int chance_surface_large = 5;
	public static final int chance_surface_med = 20;
	public static final int chance_surface_small = 100;
	
	public static final int chance_sub_surf_large = 15;
	public static final int chance_sub_surf_med =60;
	public static final int chance_sub_surf_small = 100;
	
	public static final int chance_stone_large = 30;
	public static final int chance_stone_med = 80;
	public static final int chance_stone_small = 100;
	
	public static final int min_tiles_from_light = 8;
	
	public static final byte SIZE_SMALL= 1;
	public static final byte SIZE_MED= 2;
	public static final byte SIZE_LARGE= 3;

	public static final byte rest_time_max = 6;
	public static final byte rest_time_min = 1;
	/**
	 * One past the inherited LAST_STATE_PHYSICAL_RECT, so the hit state cannot share a value with
	 * the base physical states.
	 */
	public static final Byte HIT = (byte) (LAST_STATE_PHYSICAL_RECT+1);
	
	public static int HEIGHT_TILES=3;
	public static int WIDTH_TILES=1;
	
	/**
	 * HEALTHS and DROPS are indexed by size_pos, which is size_x-1. Small maps to 20 health and
	 * large to 200.
	 */
	public static final byte[] SIZES = new byte[]{SIZE_SMALL, SIZE_MED, SIZE_LARGE};
	public static final short[] HEALTHS = new short[]{20, 100, 200};
	public static final byte[] DROPS = new byte[]{1, 1, 10};
	
	public int ANIM_NONE = -1;
	public int ANIM_GRAZING;
	public int ANIM_MINING;
	public int ANIM_FALLING;
	public int ANIM_WALKING;
	public int ANIM_IDLE;
	public int ANIM_JUMPING;
	
	public float prev_x = 0;
	public float prev_y = 0;
	public float prev_vel_x = 0;
	public float prev_vel_y = 0;
	public int prev_health = 0;
	
	public Byte prev_state = (byte) 0b10000000;
	public Boolean prev_knocked_back = false;
	public Byte prev_dir = -1; 
	
	public int rest_time = 2;
	public float timer_rest = 0;
	public Boolean dir_last = false;
	
	public int damage = 20;
	
	static public float LIVE_DIST_X = 320*12;
	static public float LIVE_DIST_Y = 2640;
	
	static public int LAST_TROUT_ID = Integer.MIN_VALUE;
	
	public Trout() {
		SetDefaults();
	}
	
	public Trout(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	float dest_x = 0;
	float dest_y = 0;
	Boolean dest_changed = false;
	
	float dest_interpol_steps = 30;
	float dest_curr_step = 1;
	
	public float scale_draw = 1.0f;
	public byte size_x = SIZE_LARGE;
	public byte size_y = 1;
	public byte size_pos = (byte) (1);
	public byte drops = 1;
	
	public float target_x = 1;
	public float target_max_dist = 320*3.6f;
	public float target_search_timer = 0;
	public float target_search_delay = 5;
	
	public float decision_timer = 0;
	public float decision_delay = 3;
	
	public float last_cmd_rec_timer = 0;
	public float last_cmd_rec_delay = 0.5f;
	
	float interpolate_steps = 1;
	float interpolate_count = 0;
	float interpolate_before_x = 0;
	float interpolate_before_y = 0;
	
	/**
	 * The size argument sets size_x before the defaults derived from it are applied.
	 */
	public Trout(float x, float y, int id, byte size) {
		this.x = x;
		this.y = y;
		this.size_x = size;
		SetDefaults();		
		this.id = id;
	}
	
	public Trout(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.state = state;
		this.size_x = size;
		SetDefaults();
		
		SetupAnimations(atlas_game);
	}
	
	public static final int total_chance = 100;
	/**
	 * Picks the band from the player's height, with each band starting 320 pixels below its
	 * cutoff. Example: deep in the stone band, a roll of 85 is not below 30 or 80, so the size
	 * stays small (1).
	 */
	public static byte GetSize(float y_player) {
		byte type = 1;
		
		Random rand = new Random();
		int chance = rand.nextInt(total_chance);
		
		if(y_player > WorldNew.air_cutoff-320) {
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
			if(chance < chance_surface_large) {
				type = SIZE_LARGE;
			} else if(chance < chance_surface_med) {
				type = SIZE_MED;
			} 
		} else if(y_player > WorldNew.stone_cutoff-320) {
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
			if(chance < chance_sub_surf_large) type = SIZE_LARGE;
			else if(chance < chance_sub_surf_med) type = SIZE_MED;
		} else {
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
			if(chance < chance_stone_large) type = 3;
			else if(chance < chance_stone_med) 	type = 2;
		}
		return type;
	}
	
	/**
	 * Precondition: size_x must be 1 to 3, or the HEALTHS lookup goes out of bounds. Example: a
	 * large trout (3) gets width 3*32*1.1 = 105.6, height 35.2, size_pos 2 and health 200.
	 */
	public void SetDefaults() {
		width_tiles = size_x;
		height_tiles = size_y;
		
		width = (size_x*32)*(1.1f);
		height = (size_y*32)*(1.1f);
		
		size_pos = (byte) (size_x-1);

		scale_draw = 1;
		
		health = HEALTHS[size_pos];
		health_max = HEALTHS[size_pos];
		drops = 1;
		
		state = IDLE;
		
		double_jump = false;
		wall_friction = false;
		wall_jumps = false;
		climb_over_edge = false;
		run_up_walls = false;
		
		vel_move_max = 15.f;
		
		using_entity_states = true;
		
		SneakStart();
	}
	
	ArrayList<Animation> animations;
	
	SkeletonRenderer renderer;
	Skeleton skeleton;
	SkeletonData skeletonData;
	
	int curr_anim;
	float anim_time;
	
	Bone root_bone;
	
	float time_1 = 0;
	
	/**
	 * Loads the skeleton JSON with regions from the given atlas. Only the "swimming" animation is
	 * registered, so ANIM_IDLE is index 0.
	 */
	public void SetupAnimations(TextureAtlas atlas_game) {
		renderer = new SkeletonRenderer();
		
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/trout.json"));
		
		skeleton = new Skeleton(skeletonData);
		
		skeleton.setToSetupPose();
		
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
		
		animations.add(skeletonData.findAnimation("swimming"));
		ANIM_IDLE = animations.size()-1;
	
		skeleton.updateWorldTransform();
		
		state = IDLE;
		curr_anim = ANIM_IDLE;
		skeleton.updateWorldTransform();
	}
	
	/**
	 * Moves the skeleton root, which positions the whole drawn model.
	 */
	public void SetRootPositionToHelper(float x, float y) {
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper(float x, float y, float scale) {
		root_bone.setX(x);
		root_bone.setY(y);
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	/**
	 * Resetting dest_curr_step to 1 restarts interpolation toward the new destination.
	 */
	public void SetDest(float x, float y) {
		dest_x = x;
		dest_y = y;
		dest_changed = true;
		dest_curr_step = 1;
	}
	
	/**
	 * Chooses the player whose wrapped x is horizontally closest to this trout's left edge,
	 * skipping connections with no player. Example: at x=1000, players wrapped to 700 and 1500
	 * give differences of 300 and 500, so the first is chosen. target_x keeps the player's raw x,
	 * not the wrapped value. With no players it stays at Integer.MAX_VALUE.
	 */
	public void FindTarget(float deltaTime, ArrayList<PlayerConnBase> player_conns) {
		target_search_timer += deltaTime;
			target_search_timer = 0;
			float target_x_old = target_x;
			target_x = Integer.MAX_VALUE;
			int target_min_diff = Integer.MAX_VALUE;
			float x_width_half = x + width * 0.5f;
			for(int i = 0; i < player_conns.size(); i++) {
				if(player_conns.get(i).player != null) {
					float target_wrapped = WorldNew.GetXWrapped(x_width_half, player_conns.get(i).player.x, target_max_dist*1.5f);
					if(x > target_wrapped) {
						float x_diff = x - target_wrapped;
						if(x_diff < target_min_diff) {
							target_x = player_conns.get(i).player.x;
							target_min_diff = (int) x_diff;
						}
					} else {
						float x_diff = target_wrapped - x;
						if(x_diff < target_min_diff) {
							target_x = player_conns.get(i).player.x;
							target_min_diff = (int) x_diff;
						}
					}
						
				}
				
			}
			if(target_x_old != target_x) state_changed = true;
			
	}
	
	/**
	 * Same closest-player search as FindTarget, but over local player objects and without a null
	 * check.
	 */
	public void FindTargetClient(float deltaTime, ArrayList<PlayerNew> players) {
		target_search_timer += deltaTime;
			target_search_timer = 0;
			float target_x_old = target_x;
			target_x = Integer.MAX_VALUE;
			int target_min_diff = Integer.MAX_VALUE;
			float x_width_half = x + width * 0.5f;
			for(int i = 0; i < players.size(); i++) {
				float target_wrapped = WorldNew.GetXWrapped(x_width_half, players.get(i).x, target_max_dist*1.5f);
				if(x > target_wrapped) {
					float x_diff = x - target_wrapped;
					if(x_diff < target_min_diff) {
						target_x = players.get(i).x;
						target_min_diff = (int) x_diff;
					}
				} else {
					float x_diff = target_wrapped - x;
					if(x_diff < target_min_diff) {
						target_x = players.get(i).x;
						target_min_diff = (int) x_diff;
					}
				}
			}
			if(target_x_old != target_x) state_changed = true;
			
	}
	
	/**
	 * state_changed is cleared first, so only changes made during this tick remain flagged.
	 */
	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick) {
		state_changed = false;
		
		super.UpdateTimers(deltaTime, on_server, tick);
		
		FigureOutState();
		
		
		if(on_server) {
			UpdateDecisions(deltaTime);
			
			// Once send_max_delay has passed, a position that differs from the last sent state
			// forces a new state even if nothing else changed.
			if(SEND_OFTEN) {
				send_timer  += deltaTime;
				if(send_timer > send_max_delay) {
					if(send_last_state.DifferenceXY(entity_state)) {
						entity_state.StateChanged("time: " + send_timer + "and x/y");
					}
				}
			}
			
			// The state is stored for this tick before being copied into send_last_state. The copy
			// is what the next difference check compares against.
			if(entity_state.new_state) {
				StoreEntityState(tick);
				entity_state.new_state = false;
				send_last_state.SetFromOther(entity_state);
				send_timer = 0;
			}
		}
	}

	/**
	 * target_max_dist is 320*3.6 = 1152. At full health, a target more than that from the centre
	 * draws the trout toward it. Example: centre 2000 and target 500, which is below 848, so it
	 * swims left. A damaged trout swims away from the target instead. Otherwise, every
	 * decision_delay seconds it either stops and faces a random side (one chance in three) or
	 * swims in a random horizontal direction while rising.
	 */
	public void UpdateDecisions(float deltaTime) {
		float x_width_half =x+width*0.5f;
		float target_wrapped = WorldNew.GetXWrapped(x_width_half, target_x, target_max_dist*1.5f);
		
		Boolean behavior_normal = false;
		
		if(target_wrapped < x_width_half-target_max_dist && health == health_max) {
			LeftStart();
		} else if(target_wrapped > target_max_dist+x_width_half && health == health_max) {
			RightStart();
		} else if(health != health_max) {
			if(target_wrapped < x_width_half ) {
				RightStart();
			} else if(target_wrapped > x_width_half ) {
				LeftStart();
			}
		} else {
			behavior_normal = true;
			decision_timer += deltaTime;
			if(decision_timer  > decision_delay) {
				decision_timer  = 0;
				Random rand = new Random();
				int down_chance = 3;
				if(rand.nextInt(down_chance) == 0) {
					if(rand.nextBoolean()) {
						ChangeDir(LEFT);
					} else {
						ChangeDir(RIGHT);
					}
					RightStop();
					LeftStop();
					UpStop();
					vel.x = 0;
				} else {
					if(rand.nextBoolean()) LeftStart();
					else RightStart();
					UpStart();
				}
			}
		}
		
		// Wall contact pushes away from the wall after the choice above, overriding it.
		if(collision_R) LeftStart();
		if(collision_L) RightStart();
		
		// Runs last, so leaving the water's top always cancels every input set above.
		if(!in_water_top) {
			UpStop();
			LeftStop();
			RightStop();
		}
	}
	
	
	/**
	 * Advances the looping idle animation by deltaTime and places the skeleton relative to the
	 * viewer's wrapped position.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar) {
		
		if(curr_anim != ANIM_NONE && curr_anim > -1) {
			anim_time += deltaTime;
			if(curr_anim != ANIM_IDLE) skeleton.setBonesToSetupPose();
			curr_anim = ANIM_IDLE;
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, false, false);
			
		} else {
			skeleton.setBonesToSetupPose();
		}
				
		 
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		// facing right draws the skeleton mirrored, so the root is placed at the negated position
		if(dir == ObjectPhysical.RIGHT) {
			SetRootPositionToHelper(-(x_wrapped)-(size_x*32), y, scale_draw);
			skeleton.setFlipX(true);
		} else {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}
		
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);
		renderer.draw(batcher, skeleton);
		
		// Centres the bar over the body at its top edge. It is only drawn when damaged, filled to
		// health over max, so 50 of 100 shows half full.
		float x_bar = (width*0.5f)+x_wrapped-(health_bar.width*0.5f);
		if(health != health_max) health_bar.RenderRegion(batcher, ((float)health/(float)health_max), x_bar, y+height);
	}
	
	@Override
	public String toString() {
		return "LiveStock: ID: " + id + ", pos: " + x + ", " + y + ", type: " + state;
	}

	public int x_dam = 0;
	public int y_dam = 0;
	/**
	 * Starts moving in the direction given, lifts the trout by one pixel and clamps health at
	 * zero. Example: a small trout with 20 health hit for 25 ends at 0. Marking entity_state
	 * changed makes the server record and send the hit on its next update.
	 */
	public void Damage(int amount, Byte dir, int x_dam, int y_dam) {
		this.x_dam = x_dam;
		this.y_dam = y_dam;
		
		LOG.d("SHEEP DAMAGED!!!");
		
		if(dir == LEFT) {
			LeftStart();
		} else {
			RightStart();
		}
		
		UpStart();
		y = y+1;
		
		health -= amount;
		if(health < 0) health = 0;
		rest_time = 1;
		timer_rest = 0;
		timer_rest  = 0;
		
		state = HIT;
		
		curr_anim = ANIM_WALKING;
		anim_time = 0;
		damaged_now = true;
		
		entity_state.StateChanged("live_stock damaged");
		
		this.SneakStop();
	}
	
	/**
	 * Scans a box 512 pixels plus the body size, centred on the trout, chunk by chunk over 22x22
	 * tiles, and stops at the first torch. If one is found, the trout is shifted a full box width
	 * right or left. The torch position is only logged.
	 */
	public void CheckForLights(WorldNew world, Boolean right) {
		float rect_width = 16*32+width;
		float rect_height = 16*32+height;
		Rectangle2 rect = new Rectangle2(x+width*0.5f-rect_width*0.5f, y+height*0.5f-rect_height*0.5f, rect_width, rect_height);
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
		
		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		for(int i = 0; i < chunks_in_view.size() && !torch_found; i++) {
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
			if(chunk != null) {
				for(int x= 0; x < 22 && !torch_found; x++) {
					for(int y = 0; y < 22 && !torch_found; y++) {
						if(Tile.TileType.IsTorch(chunk.tiles[x][y])) {
							torch_found = true;
							torch_pos.x = chunk.GetPixX() + x*32;
							torch_pos.y = chunk.GetPixY() + y*32;
						}
					}
				}
			}
		}
		
		if(torch_found) {
			float x_new = 0;
			if(right) {
				x_new = x + rect.width*1;
			} else {
				x_new = x - rect.width*1;
			}
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + x_new);
			x = x_new;
		}
	}
	
	@Override
	public void FigureOutState() {
		if(!left_down && !right_down && !up_down) {
			SetState(IDLE);
		} else {
			SetState(MOVING);
		}
	}
	
	/**
	 * True when no previous snapshot exists, when health has changed, or when the snapshot differs
	 * from the current entity.
	 */
	public Boolean StateChanged() {
		Boolean ans = false;
				
		if(entity_last_state  == null) {
			ans = true;
		} else if(health_last != health) {
			ans = true;
		} else if(entity_last_state.IsDifferent(this)) {
			ans = true;
		}
		
		return ans;
	}
}
