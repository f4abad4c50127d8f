/*
 * A sheep creature that is sized at spawn by depth, wanders or grazes near the closest player and
 * flees from it when hurt. Physics and AI decisions run each update, with the AI and wool regrowth
 * only on the server. Spine animations and a health bar are drawn relative to the local player's
 * wrapped position. NeedsUpdate and UpdateSent compare the current state with the last sent
 * snapshot so that only meaningful changes are sent over the network.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.ui.Rectangle2;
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
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.Random;

public class Sheep extends ObjectPhysical {
	SkeletonRenderer renderer;
	SkeletonData skeletonData;
	Skeleton skeleton;
	Bone root_bone;
	public int ANIM_NONE = -1;
	
	Attachment body_attachment;
	Attachment body_attachment_sheared;
	
	Slot body_slot;
	
	ArrayList<Animation> animations;
	
	int curr_anim;
	public int ANIM_IDLE;
	public int ANIM_WALKING;
	public int ANIM_GRAZING;
	public int ANIM_JUMPING;
	public int ANIM_FALLING;
	public int ANIM_MINING;
	
	float anim_time;
	float time_1 = 0;
	
	/**
	 * Snapshot of the values last sent, written by UpdateSent and read by NeedsUpdate; prev_state
	 * starts at Byte.MIN_VALUE, which none of the state constants (0 to 4) equal.
	 */
	public Byte prev_state = Byte.MIN_VALUE;
	public float prev_x = 0.0f;
	public float prev_y = 0.0f;
	public float prev_vel_x = 0.0f;
	public float prev_vel_y = 0.0f;
	public int prev_health = 0;
	
	public Boolean prev_sheared = false;
	
	public Boolean prev_knocked_back = false;
	
	public int rest_time = 2;
	
	//time during rest
	public float timer_rest = 0.0f;
	
	public int health = 100;
	public int health_max = 100;
	
	public Boolean dir_last = false;
	
	public Boolean knocked_back = false;
	public float knock_back_delay = 0.2f;
	public float knock_back_timer = 0.0f;
	
	public int damage = 20;
	
	public int id;
	public static int LAST_SHEEP_ID = (Integer.MIN_VALUE);
	
	public Sheep() {
	}
	
	public Sheep(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	/**
	 * Builds no Spine skeleton, so Draw must not be called on a sheep made this way unless
	 * SetupAnimations runs later.
	 */
	public Sheep(float x, float y, int id, byte size) {
		this.x = x;
		this.y = y;
		this.size = size;
		SetDefaults();
		this.id = id;
	}
	
	/**
	 * The state passed in is overwritten with MOVING, first by SetDefaults and then by
	 * SetupAnimations.
	 */
	public Sheep(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.state = state;
		this.size = size;
		SetDefaults();
		SetupAnimations(atlas_game);
	}
	
	//vars to store interpolated motion towards
	float dest_x = 0.0f;
	float dest_y = 0.0f;
	Boolean dest_changed = false;
	//how many updates to go from prev. pos to new pos
	float dest_interpol_steps = 30.0f;
	float dest_curr_step = 1.0f;
	
	public float scale_draw = 1.0f;
	
	/**
	 * Size must be 1 to 3, since SetDefaults uses size - 1 (size_pos) as the index into HEALTHS
	 * and DROPS; any other value throws there.
	 */
	public byte size = 2;
	public byte size_pos = 1;
	public byte drops = 1;
	
	public float target_x = 1.0f;
	/**
	 * 36 tiles of 32 pixels, so 1152 pixels; UpdateDecisions uses it as the comfort radius around
	 * the target, and the wrap search uses 1.5 times it (1728).
	 */
	public float target_max_dist = 36 * 32.0f;
	public float target_search_timer = 0.0f;
	public float target_search_delay = 5.0f;
	
	public float decision_timer = 0.0f;
	public float decision_delay = 5.0f;
	
	
	public Boolean sheared = false;
	public float sheared_regrow_timer = 0.0f;
	public float sheared_regrow_delay = 30.0f;
	
	public static final byte SIZE_SMALL = 1;
	public static final byte SIZE_MED = 2;
	public static final byte SIZE_LARGE = 3;
	public static final byte SIZES[] = {SIZE_SMALL, SIZE_MED, SIZE_LARGE};
	
	/**
	 * Indexed by size_pos, so small/medium/large get 20/100/200 health and 1/1/10 drops.
	 */
	public static final short HEALTHS[] = {20, 100, 200};
	public static final byte DROPS[] = {1, 1, 10};
	
	public static final int chance_surface_small = 100;
	public static final int chance_surface_med = 20;
	public static final int chance_surface_large = 5;

	public static final int chance_sub_surf_small = 100;
	public static final int chance_sub_surf_med = 60;
	public static final int chance_sub_surf_large = 15;

	public static final int chance_stone_small = 100;
	public static final int chance_stone_med = 80;
	public static final int chance_stone_large = 30;
	
	public static final int total_chance = 100;
	
	public static float LIVE_DIST_X = 3840.0f;
	public static float LIVE_DIST_Y = 2640.0f;
	
	public static final int min_tiles_from_light = 8;
	
	public static final byte rest_time_max = 6;
	public static final byte rest_time_min = 1;
	
	float vel_jump = 30 * 30.0f;
	
	public static final Byte IDLE = 0x0;
	public static final Byte MOVING = 0x1;
	public static final Byte HIT = 0x02;
	public static final Byte FALLING = 0x3;
	public static final Byte GRAZING = 0x4;
	
	/**
	 * Draws chance in 0..99 and tests the large threshold before the medium one, so each band is
	 * cumulative. Near the top, 0-4 is large, 5-19 medium and 20-99 small; in the middle band,
	 * 0-14, 15-59 and 60-99; below the stone cutoff, 0-29, 30-79 and 80-99. For example, chance 12
	 * near the top fails <5 and passes <20, giving medium.
	 */
	public static byte GetSize(float y_player) {
		byte type = SIZE_SMALL;
		//determine large/medium/small
		Random rand = new Random();
		int chance = rand.nextInt(total_chance);
		// Both cutoffs are shifted by 10 tiles (320 pixels) before comparing.
		if(y_player > (WorldNew.air_cutoff - 10 * 32))
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
			if(chance < chance_surface_large)
				type = SIZE_LARGE;
			else if(chance < chance_surface_med)
				type = SIZE_MED;
			else
				type = SIZE_SMALL;
		}
		else if(y_player > (WorldNew.stone_cutoff - 10 * 32))
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
			if(chance < chance_sub_surf_large)
				type = SIZE_LARGE;
			else if(chance < chance_sub_surf_med)
				type = SIZE_MED;
			else
				type = SIZE_SMALL;
		}
		else
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
			if(chance < chance_stone_large)
				type = SIZE_LARGE;
			else if(chance < chance_stone_med)
				type = SIZE_MED;
			else
				type = SIZE_SMALL;
		}
		return type;
	}
	
	/**
	 * Checks in a fixed order and stops at the first change found: state, health or knock-back
	 * flags; position moved more than one tile (32 px) on either axis; velocity changed by more
	 * than 500 on either axis; or the shear flag. A sheep drifting 31 px with no other change
	 * returns false.
	 */
	public Boolean NeedsUpdate() {
		Boolean answer = false;
		
		if(state != prev_state) {
			answer = true;
		} else if(health != prev_health) {
			answer = true;
		} else if(knocked_back != prev_knocked_back) {
			answer = true;
		} else {
			float max_diff_x = 1.0f * 32.0f;
			float diff_x = x - prev_x;
			if(diff_x > max_diff_x || diff_x < -max_diff_x) {
				answer = true;
			} else {
				float max_diff_y = 1.0f * 32.0f;
				float diff_y = y - prev_y;
				if(diff_y > max_diff_y || diff_y < -max_diff_y) {
					answer = true;		
				} else {
					float max_diff_vel_y = 5.0f * 100.0f;
					float diff_vel_y = vel.y - prev_vel_y;
					if(diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y) {
						answer = true;
					} else {
						float max_diff_vel_x = 5.0f * 100.0f;
						float diff_vel_x = vel.x - prev_vel_x;
						if(diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x) {
							answer = true;
						} else {
							if(sheared != prev_sheared) {
								answer = true;
							}
						}
					}
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * Must be called after each send so that NeedsUpdate measures drift from the values the
	 * clients last received.
	 */
	public void UpdateSent() {
		prev_x = x;
		prev_y = y;
		prev_vel_x = vel.x;
		prev_vel_y = vel.y;
		prev_health = health;
		prev_state = state;
		prev_knocked_back = knocked_back;
		prev_sheared = sheared;
	}
	
	/**
	 * Derives every size-dependent value from size. For size 3: 3 tiles square, 105.6 px hitbox (3
	 * * 32 * 1.1), draw scale 1.5, 200 health and 10 drops. SetupCollis runs last, after width and
	 * height are set.
	 */
	public void SetDefaults() {	
		
		this.width_tiles = size;
		this.height_tiles = size;
		
		this.width = (float)size * 32.0f * 1.1f;
		this.height = (float)size * 32.0f * 1.1f;
		
		size_pos = (byte)((int)size - 1);
		
		//small/med/large
		scale_draw = ((float)size) / 2.0f;
		
		health = HEALTHS[size_pos];
		health_max = HEALTHS[size_pos];
		drops = DROPS[size_pos];
		
		vel_jump = 30 * 30.0f;
		mass = 250.0f;
		
		state = MOVING;
		
		
		SetupCollis();
	}
	
	/**
	 * Each animation's index is the list size right after it is added, so idle, walk, grazing and
	 * jump get 0 to 3; Draw looks them up by these indices.
	 */
	public void SetupAnimations(TextureAtlas atlas_game) {
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);
		skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/sheep.json"));
		
		//skeleton setup
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
		
		animations.add(skeletonData.findAnimation("idle"));
		ANIM_IDLE = animations.size() - 1;
		
		animations.add(skeletonData.findAnimation("walk"));
		ANIM_WALKING = animations.size() - 1;
		
		animations.add(skeletonData.findAnimation("grazing"));
		ANIM_GRAZING = animations.size() - 1;
		
		animations.add(skeletonData.findAnimation("jump"));
		ANIM_JUMPING = animations.size() - 1;
		
		skeleton.updateWorldTransform();
		
		state = MOVING;
		curr_anim = ANIM_WALKING;
		
		skeleton.updateWorldTransform();
		
		// Both body looks belong to the sheep_body slot; Draw swaps between them on the shear
		// flag.
		body_attachment = skeleton.getAttachment("sheep_body", "sheep_body");
		body_attachment_sheared = skeleton.getAttachment("sheep_body", "sheep_body_sheared");
		body_slot = skeleton.findSlot("sheep_body");
	}
	
	public void SetRootPositionToHelper(float x, float y) {
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	/**
	 * Sets the root bone's position and its uniform scale, which Draw uses for the size-based
	 * scale_draw.
	 */
	public void SetRootPositionToHelper(float x, float y, float scale) {
		root_bone.setX(x);
		root_bone.setY(y);
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}
	
	public void SetDest(float x, float y) {
		dest_x = x;
		dest_y = y;
		dest_changed = true;
		dest_curr_step = 1.0f;
	}
	
	/**
	 * Picks the closest player horizontally, using the wrap-aware offset from the sheep's centre,
	 * but stores that player's raw x; UpdateDecisions wraps it again. Connections with no player
	 * are skipped. If no player is found, target_x stays at the huge sentinel.
	 */
	public void FindTarget(float deltaTime, ArrayList<PlayerConnBase> player_conns ) {
		target_search_timer += deltaTime;
		
		target_search_timer = 0.0f;
		
		//iterate through all connections looking for the closest player
		target_x = 2147483647;
		int target_min_diff = 2147483647;
		float target_wrapped;
		float x_diff;
		int i;
		
		//get pos as center of sheep
		float x_width_half = x + (width * 0.5f);
		
		
		for(i = 0; i < player_conns.size(); i++) {
			//skip connections without a player
			if(player_conns.get(i).player != null) {
				//get closest WRAPPED OFFSET
				target_wrapped = WorldNew.GetXWrapped(x_width_half, player_conns.get(i).player.x, target_max_dist * 1.5f);
				
				// The distance is taken from the sheep's left edge, not its centre. For example, x
				// = 100 and a wrapped target of 400 give a distance of 300.
				if(x > target_wrapped) {
					x_diff = x - target_wrapped;
					if(x_diff < target_min_diff) {
						//yes, new closest point
						target_x = player_conns.get(i).player.x;
						target_min_diff = (int)x_diff;
					}					
				} else {
					x_diff = target_wrapped - x;
					if(x_diff < target_min_diff) {
						//yes, new closest point
						target_x = player_conns.get(i).player.x;
						target_min_diff = (int)x_diff;
					}
				}
			}
		}
	}
	
	@Override
	public void UpdatePhysics(float deltaTime, ArrayList<Chunk> chunks, ArrayList<Item> items_world, Boolean is_server) {
		
		// The knock-back set by Damage ends after knock_back_delay (0.2 s): the push flags are
		// cleared and the sheep returns to MOVING, which also ends the HIT state.
		if(knocked_back) {
			knock_back_timer += deltaTime;
			if(knock_back_timer > knock_back_delay) {
				knocked_back = false;
				left_down = false;
				right_down = false;
				state = MOVING;
			}
		}
		// Walking speed is a quarter of vel_x_max at full health and half of it once damaged, so a
		// hurt sheep runs faster.
		if(state == MOVING) {
				 //faster if injured
				if(dir == LEFT) {
					if(health == health_max)
						vel.x = -vel_x_max * 0.25f;
					else 
						vel.x = -vel_x_max * 0.5f;
				} else {
					if(health == health_max)
						vel.x = vel_x_max * 0.25f;
					else 
						vel.x = vel_x_max * 0.5f;
				}
		}

		super.UpdatePhysics(deltaTime, chunks, items_world, is_server);
		
		// Only the server runs the AI and wool regrowth; clients get these results through the
		// network snapshot. Wool returns 30 s after shearing.
		if(is_server) {
			UpdateDecisions(deltaTime);
			//timer to regrow
			if(sheared) {
				sheared_regrow_timer += deltaTime;
				if(sheared_regrow_timer > sheared_regrow_delay) {
					sheared = false;
					sheared_regrow_timer = 0.0f;
				}
			}
		}
		
	}
	
	/**
	 * Outside the 1152 px radius, the sheep walks toward the target. Inside it, a hurt sheep runs
	 * directly away; if the target is exactly level with its centre, the state and direction stay
	 * unchanged. A sheep at full health rerolls every 5 s, with even odds of grazing or walking
	 * and a random direction.
	 */
	public void UpdateDecisions(float deltaTime) {
		//stay near the target player, flee from it when hurt, else wander
		
		//get pos as center of sheep
		float x_width_half = x + (width * 0.5f);
		
		float target_wrapped = WorldNew.GetXWrapped(x_width_half, target_x, target_max_dist * 1.5f);
		Boolean within_range = false;
		
		if(target_wrapped < x_width_half - target_max_dist) {
			//set to move left
			dir = LEFT;
			state = MOVING;
		} else if(target_wrapped > x_width_half + target_max_dist) {
			//set to move right
			dir = RIGHT;
			state = MOVING;
		} else {
			if(health != health_max) {
				if(target_wrapped < x_width_half) {
					//run away to the right
					dir = RIGHT;
					state = MOVING;
				} else if(target_wrapped > x_width_half){
					//run away to the left
					dir = LEFT;
					state = MOVING;
				}
			} else {
				within_range = true;
				//random state and dir
				
				decision_timer += deltaTime;
				if(decision_timer > decision_delay) {
					decision_timer = 0.0f;
					
					Random rand = new Random();
					if(rand.nextBoolean()) {
						state = GRAZING;
						dir = rand.nextBoolean();
					} else {
						state = MOVING;
						dir = rand.nextBoolean();
					}
				}
			}
		}
		
		//on collision either turn around or jump the obstacle
		if(collis_right) {
			LOG.d("SHEEP, COLLIS RIGHT DETECTED!!");
			Random rand = new Random();
			//chance to turn around when wandering
			if(within_range && !rand.nextBoolean() && health == health_max) {
				dir = !(dir);
			} else if(on_ground) {
				//lift off the ground and away from the wall
				y = y + 1.0f;
				x = x - 10;
				vel.y = vel_jump;
			}
		}
		if(collis_left) {
			LOG.d("SHEEP, COLLIS LEFT DETECTED!!");
			Random rand = new Random();
			//chance to turn around when wandering
			if(within_range && !rand.nextBoolean() && health == health_max) {
				dir = !(dir);
			} else if(on_ground) {
				//lift off the ground and away from the wall
				y = y + 1.0f;
				x = x + 10;
				vel.y = vel_jump;
			}
		}
	}

	/**
	 * Needs SetupAnimations to have run. HIT and FALLING keep whatever animation was playing. The
	 * bones reset to the setup pose only when the animation switches, so the previous pose doesn't
	 * leak into the new one.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, Player my_char, HealthBar health_bar) {
		if(curr_anim != ANIM_NONE && curr_anim > -1) {
			anim_time += deltaTime;
			
			//apply animation
			if(state == MOVING) {
				if(curr_anim != ANIM_WALKING) {
					//reset bone position
					skeleton.setBonesToSetupPose();
				}
				curr_anim = ANIM_WALKING;
			} else if(state == GRAZING) {
				if(curr_anim != ANIM_GRAZING) {
					//reset bone position
					skeleton.setBonesToSetupPose();
				}
				curr_anim = ANIM_GRAZING;
			}
			
			if(sheared) {
				body_slot.setAttachment(body_attachment_sheared);
			} else {
				body_slot.setAttachment(body_attachment);
			}
			
			// Applies the clip between the previous and current accumulated times, looping, so
			// each frame advances exactly by deltaTime.
			animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, false, false);
			
		} else {
			skeleton.setBonesToSetupPose();
		}
		
		// The position is wrapped relative to the local player so the sheep is drawn on the near
		// side of the world seam.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);
		if(dir == RIGHT) {
			// When facing right, the skeleton is flipped on X, so the root x is negated and
			// shifted by the sprite width (size * 32) to keep it in place.
			SetRootPositionToHelper(-x_wrapped - (size * 32), y, scale_draw);
			skeleton.setFlipX(true);
		} else {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, y, scale_draw);
		}
		
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime);

		renderer.draw(batcher, skeleton);
		
		// Centres the bar over the hitbox and sits it on top. It shows only when damaged; 50 of
		// 100 health draws a half-full bar.
		float x_bar = x_wrapped + (width * 0.5f) - (health_bar.width * 0.5f);
		
		if(health != health_max)
			health_bar.RenderRegion(batcher, (float)health / (float)(health_max), x_bar, y + height);
	}

	@Override
	public String toString() {
		return "Sheep: ID: " + id + ", pos: " + x + ", " + y + ", state: " + state;
	}

	/**
	 * Pushes the sheep away with left_down or right_down until UpdatePhysics ends the knock-back,
	 * lifts it 1 px and gives it a jump so it leaves the ground, and clamps health at 0. Reaching
	 * 0 does not remove the sheep here. Setting damaged_now marks the hit for the rest of the
	 * update.
	 */
	public void Damage(int amount, Boolean dir) {
		LOG.d("SHEEP DAMAGED!!!");
		if(dir == LEFT) {
			left_down = true;
		} else {
			right_down = true;
		}
		knocked_back = true;
		knock_back_timer = 0.0f;
		
		y = y + 1.0f;
		vel.y = vel_jump;
		
		//apply damage
		health = health - amount;
		if(health < 0)
			health = 0;
		
		rest_time = rest_time_min;
		timer_rest = 0.0f;
		
		timer_rest = 0.0f;
		state = HIT;
		curr_anim = ANIM_WALKING;
		anim_time = 0.0f;
		
		on_ground = false;
		
		damaged_now = true;
	}
	
	/**
	 * Scans the chunks overlapping a box 256 px larger than the sheep on each side, and tile by
	 * tile in each 22x22 chunk, stopping at the first torch. If one is found, the sheep is moved
	 * by the box width in the given direction; for size 2 that is 582.4 px (512 + 70.4).
	 */
	public void CheckForLights(WorldNew world, Boolean right) {
		//search area around the sheep, 256 extra pixels on each side
		float rect_width = 512.0f + width;
		float rect_height = 512.0f + height;
		
		Rectangle2 rect = new Rectangle2((this.x + (this.width * 0.5f)) - (0.5f * rect_width), 
										(this.y + (this.height * 0.5f)) - (0.5f * rect_height), rect_width, rect_height);
		
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);

		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		Chunk chunk;
		for(int i = 0; i < chunks_in_view.size() && !torch_found; ++i) {
			//get chunk
			chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.debug_chunks_all);

			if(chunk != null) {
				for(int x = 0; x < 22 && !torch_found; ++x) {
					for(int y = 0; y < 22 && !torch_found; ++y) {
						if(Tile.TileType.IsTorch(chunk.tiles[x][y])) {
							torch_found = true;
							// The tile's pixel position is the chunk's pixel origin plus 32 px per
							// tile index.
							torch_pos.x = chunk.GetPixX() + (x * 32);
							torch_pos.y = chunk.GetPixY() + (y * 32);
						}
					}
				}
			}
		}
		float x_new;
		if(torch_found) {
			//move away from the torch
			if(right) {
				x_new = this.x + (rect.width * 1.0f);
			} else {
				x_new = this.x - (rect.width * 1.0f);
			}
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x + ", to pos: " + x_new);
			this.x = x_new;
		}	
	}
}
