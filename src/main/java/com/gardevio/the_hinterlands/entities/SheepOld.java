/*
 * Models a sheep-like livestock entity whose size of 1 to 3 is mapped onto health and drops by
 * static tables, with GetSize rolling that size from spawn depth. UpdatePhysics drives knockback
 * recovery and walking speed on every side, and on the server it also runs UpdateDecisions'
 * approach, flee and wander logic plus wool regrowth, aiming at the player x that FindTarget
 * picked. NeedsUpdate compares position, velocity, health, state, knockback and sheared flags with
 * the snapshot UpdateSent records, so callers can send state only when it changed noticeably. Draw
 * needs SetupAnimations to have loaded the Spine skeleton first; it picks the animation from
 * state, swaps the sheared body, mirrors right-facing sheep and adds a health bar when hurt.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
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
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.Random;

public class SheepOld extends Entity {
	
	//For the animations
    float anim_time;
    /**
     * Indexed by the ANIM_* values that SetupAnimations assigns in insertion order: idle 0, walk
     * 1, grazing 2, jump 3.
     */
    ArrayList<Animation> animations;
	    SkeletonRenderer renderer;
	    SkeletonData skeletonData; //Ok to share btw multiple skeletons
	    Skeleton skeleton;
	    float time_1 = 0;
	    Bone root_bone;
	    
	    int curr_anim;
	    public int ANIM_WALKING;
	    public int ANIM_JUMPING;  
	    public int ANIM_IDLE;
	    public int ANIM_FALLING;
	    public int ANIM_MINING;
	    public int ANIM_NONE = -1;
	    public int ANIM_GRAZING;
	    
	    /**
	     * Slot whose attachment Draw swaps between the normal and the sheared body.
	     */
	    Slot body_slot;
	    Attachment body_attachment;
	    Attachment body_attachment_sheared;
	    
	    
	public static final byte SIZE_SMALL = 1;
	public static final byte SIZE_MED = 2;
	public static final byte SIZE_LARGE = 3;
	
	public static final int DROPS_SHEARED = 1;
	
	//small = 20, med = 100, large = 200	                          
	public static final short[] HEALTHS = { 20, 100, 200 };  //indexed by size_pos
	/**
	 * Drop counts by size_pos: small and medium give 1, large gives 10.
	 */
	public static final byte[] DROPS = { 1, 1, 10 };
	public static final byte[] SIZES = { SIZE_SMALL, SIZE_MED, SIZE_LARGE };
	
	public static final int total_chance = 100;
	                
	//surface: large < 5, med < 20, rest small
	public static final int chance_surface_small = 100;
	/**
	 * The chance_* values are bounds for a roll in [0, 100): the _small value is the nextInt
	 * bound, rolls below _large give large and rolls below _med give medium.
	 */
	public static final int chance_surface_med = 20;
	public static final int chance_surface_large = 5;
	                
	//sub-surface: large < 15, med < 60, rest small
	public static final int chance_sub_surf_small = 100;
	public static final int chance_sub_surf_med = 60;
	public static final int chance_sub_surf_large = 15;
	
	//stone: large < 30, med < 80, rest small
	public static final int chance_stone_small = 100;
	public static final int chance_stone_med = 80;
	public static final int chance_stone_large = 30;
	
	public static final int min_tiles_from_light = 8; //if we are closer than this distance - don't spawn the sheep
	
	public static final byte rest_time_min = 1;
	public static final byte rest_time_max = 6;	
	                                                   
	/**
	 * Snapshot of the values last recorded by UpdateSent; prev_state starts at Byte.MIN_VALUE,
	 * which differs from every state constant 0 to 4, so the first NeedsUpdate check reports a
	 * change.
	 */
	public Byte prev_state = Byte.MIN_VALUE;
    public float prev_x = 0;
    public float prev_y = 0;
    public float prev_vel_x = 0;
    public float prev_vel_y = 0;
    public int prev_health = 0;
    public Boolean prev_sheared = false;
    public Boolean prev_knocked_back = false;
	                 
    public float timer_rest = 0;
    public Boolean dir_last = false;
    public Boolean knocked_back = false;
    /**
     * Seconds of knockback before UpdatePhysics clears it and returns the sheep to MOVING.
     */
    public float knock_back_delay = 0.2f;
    public float knock_back_timer = 0;
    public int damage = 20;
    
	float dest_x = 0;
    float dest_y = 0;
    Boolean dest_changed = false;
    float dest_interpol_steps = 30;
    float dest_curr_step = 1;
    
    public float scale_draw = 1;
    
	public byte size = SIZE_MED;
	public byte size_pos = 1;
	public byte drops = 1;
	
	public float target_x = 1;
	/**
	 * 36 tiles of 32 px, i.e. 1152 px: beyond this horizontal distance from its centre the sheep
	 * walks toward its target.
	 */
	public float target_max_dist = 36*32;
	public float target_search_timer = 0;
	public float target_search_delay = 5;
	
	public float decision_timer = 0;
	public float decision_delay = 5; //this is how long a state will last
	
	public Boolean sheared = false;
	public float sheared_regrow_timer = 0;
	public float sheared_regrow_delay = 30;  //seconds to regrow
	
	public int rest_time = 2; //in seconds
	public static int LAST_SHEEP_ID = Integer.MIN_VALUE;                                                   
	public static final Byte IDLE = 0;
    public static final Byte MOVING = 1;
    public static final Byte HIT = 2;
    public static final Byte FALLING = 3;
    public static final Byte GRAZING = 4;
    
  	float vel_jump = 900;
  	/**
  	 * 3840 px is 120 tiles of 32 px.
  	 */
  	public static float LIVE_DIST_X = 3840.0f; //live things update this far left and right of the player
	public static float LIVE_DIST_Y = 2640.0f;
	
	public int id;
    
  //GetSize - based on what y level we are
    public static byte GetSize(float y_player) { 
    	
    	// A fresh Random is made per call; the band is chosen by comparing y_player with the world
    	// cutoffs shifted by 10 tiles (320 px), and the result is one of the SIZE_* values.
    	Random rand = new Random();
    	byte type = SIZE_SMALL;
    	int chance;
    	
    	//get the 'type'  -  small to big   (used as a POS too!)                     
    	if (y_player > WorldNew.air_cutoff - 10*32) { //start 10 tiles down into sub-surface
    		chance = rand.nextInt(chance_surface_small);
    		LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            if (chance < chance_surface_large) {
            	type = SIZE_LARGE;
            }
            else if (chance < chance_surface_med) {
            	type = SIZE_MED;
            }
    	}
    	else if (y_player > WorldNew.stone_cutoff - 10*32) {
    		chance = rand.nextInt(chance_sub_surf_small);
    		LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
            if (chance < chance_sub_surf_large) {
            	type = SIZE_LARGE;
            }
            else if (chance < chance_sub_surf_med) {
            	type = SIZE_MED;
            }
    		
    	}
    	//stone 
    	else {
    		chance = rand.nextInt(chance_stone_small);
    		LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
            if (chance < chance_stone_large) {
            	type = SIZE_LARGE;
            }
            else if (chance < chance_stone_med) {
            	type = SIZE_MED;
            }
    	}
		return type;

    }
    
    /**
     * Checks in order and stops at the first hit: state, health or knockback changed, position
     * moved more than 32 px on either axis, velocity changed by more than 500 on either axis, or
     * the shear state flipped. Example: x moved 40 px since the last UpdateSent gives true, while
     * exactly 32 px does not, because the tests are strict.
     */
    public Boolean NeedsUpdate() {
    	Boolean answer = false;
    	if (this.state != this.prev_state) {
    		answer = true;
    	}
    	else if (this.health != this.prev_health) {
    		answer = true;
    	}
    	else if (this.knocked_back != this.prev_knocked_back) {
    		answer = true;
    	}
    	else {
			float max_diff_x = 32;
			float diff_x = this.x - this.prev_x;
			if (diff_x > max_diff_x || diff_x < -max_diff_x) {
				answer = true;
			}
			else {
				float max_diff_y = 32;
				float diff_y = this.y - this.prev_y;
				if (diff_y > max_diff_y || diff_y < -max_diff_y) {
					answer = true;
				}
				else {
					float max_diff_vel_y = 500;
					float diff_vel_y = this.vel.y - this.prev_vel_y;
					if (diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y) {
						answer = true;
					}
					else {
						float max_diff_vel_x = 500;
						float diff_vel_x = this.vel.x - this.prev_vel_x;
						if (diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x) {
							answer = true;
						}
						else {
                            if (sheared != this.prev_sheared) {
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
     * Records the current values as the new baseline; unless this runs after each send,
     * NeedsUpdate keeps comparing against the older snapshot and keeps reporting the same
     * difference.
     */
    public void UpdateSent() {
		this.prev_x = this.x;
		this.prev_y = this.y;
		this.prev_vel_x = this.vel.x;
		this.prev_vel_y = this.vel.y;
		this.prev_health = this.health;
		this.prev_state = this.state;
		this.prev_knocked_back = this.knocked_back;
		
        this.prev_sheared = this.sheared;
    }
    
	public SheepOld() {
    }  
	
	public SheepOld(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	/**
	 * Builds a sheep without a skeleton, so Draw cannot be used on it until SetupAnimations has
	 * run.
	 */
	public SheepOld(float x, float y, int id, byte size) {
		this.x = x;
		this.y = y;
		this.size = size;
		// SetDefaults must run after size is assigned, since it derives dimensions, health and
		// drops from it.
		SetDefaults();
		this.id = id;
	}
	
	
	public SheepOld(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.state = state;
		this.size = size;
		SetDefaults();
		SetupAnimations(atlas_game);
	}
	
	
	public void SetDefaults() {
		// size must be 1, 2 or 3: size_pos indexes the three-entry tables below, and any other
		// value throws ArrayIndexOutOfBoundsException.
		this.width_tiles = this.size;
		this.height_tiles = this.size;
		// For size 2: 2*32*1.1 = 70.4 px wide and tall, size_pos 1, scale_draw 1.0, health 100,
		// drops 1; size 3 gives 105.6 px, scale_draw 1.5, health 200 and drops 10.
		this.width = this.size*32*1.1f;   //very slightly wider (10%) than the dimension size
		this.height = this.size*32*1.1f;
		this.size_pos = (byte)(size - 1); // for arrays (since there are only 3 sizes)

		this.scale_draw = 1.0f*size/2.0f;
		
		this.health = HEALTHS[this.size_pos];
		this.health_max = HEALTHS[this.size_pos];
		this.drops = DROPS[this.size_pos];
		this.state = MOVING;
		this.mass = 250.0f;
		
		this.vel_jump = 900;
		
		SetupCollis();	
	}
	
	
    
	//loads the skeleton and the animations used by the sheep
	public void SetupAnimations(TextureAtlas atlas_game) {
	    	
    	renderer = new SkeletonRenderer();


        // Each call re-reads live_stock.json, so every sheep built with an atlas parses its own
        // copy of the skeleton data.
        SkeletonJson skelbinary = new SkeletonJson(atlas_game);
        
        skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/live_stock.json"));

        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();

        root_bone = skeleton.getRootBone();  //we set the draw position from here
        
        // Each index is taken from the list size right after its add, so reordering these adds
        // changes the ANIM_* values.
        animations = new ArrayList<>();
        animations.add(skeletonData.findAnimation("idle"));
        ANIM_IDLE = animations.size() - 1;
        animations.add(skeletonData.findAnimation("walk"));
        ANIM_WALKING = animations.size() - 1;
        animations.add(skeletonData.findAnimation("grazing"));
        ANIM_GRAZING = animations.size() - 1;
        animations.add(skeletonData.findAnimation("jump"));
        ANIM_JUMPING = animations.size() - 1;
        skeleton.updateWorldTransform();
        //the position doesn't matter here, as it is being translated right before the actual draw call
        state = MOVING;
        
        curr_anim = ANIM_WALKING;
        skeleton.updateWorldTransform();
        
        // Both attachments belong to the sheep_body slot; Draw switches between them according to
        // sheared.
        body_attachment = skeleton.getAttachment("sheep_body", "sheep_body");
        body_attachment_sheared = skeleton.getAttachment("sheep_body", "sheep_body_sheared");
        body_slot = skeleton.findSlot("sheep_body");
    }
	
    
    public void SetRootPositionToHelper(float x, float y) {
        root_bone.setX(x);
    	root_bone.setY(y);
	}
    
    /**
     * Scaling the root bone scales the whole skeleton, which is how scale_draw reaches the
     * drawing.
     */
    public void SetRootPositionToHelper(float x, float y, float scale) {
        root_bone.setX(x);
    	root_bone.setY(y);
    	root_bone.setScaleX(scale);
    	root_bone.setScaleY(scale);
	}

    
    /**
     * Restarts the step counter at 1 and raises dest_changed so the new destination is taken up
     * from its first step.
     */
    public void SetDest(float x, float y) {
    	this.dest_x = x;
    	this.dest_y = y;
    	this.dest_changed = true;
    	this.dest_curr_step = 1;
    	
    }
    
    /**
     * Picks the connected player whose wrapped x is nearest, storing that player's unwrapped x in
     * target_x. Distance runs from this.x to the position GetXWrapped returns relative to the
     * sheep's centre. Example: x 100 with wrapped player positions 300 and 50 gives distances 200
     * and 50, so the second player wins. Connections without a player are skipped; with none,
     * target_x stays at Integer.MAX_VALUE.
     */
    public void FindTarget(float deltaTime, ArrayList<PlayerConnBase> player_conns) {

    	this.target_search_timer += deltaTime;
        	target_search_timer = 0;
        	
        	this.target_x = (float) Integer.MAX_VALUE; 
        	float target_wrapped = 0;
        	int target_min_diff = Integer.MAX_VALUE;
        	
        	//we want to find an x value that is close (possibly through wrapping) that is CLOSEST to us
        	float x_width_half = (this.x + (this.width*0.5f));
        	for (int i = 0; i < player_conns.size(); i++) {
        		if (player_conns.get(i).player != null) {
	        		target_wrapped = WorldNew.GetXWrapped(x_width_half, player_conns.get(i).player.x, target_max_dist*1.5f);
	        		if (x > target_wrapped) {
	        			float x_diff = this.x - target_wrapped;
	        			if ( x_diff < target_min_diff) {
	        				this.target_x = player_conns.get(i).player.x;
	        				// Stored truncated to int, so a later player less than one pixel
	        				// closer does not replace the earlier one.
	        				target_min_diff = (int)x_diff;
	        			}
	        		}
	        		else {
	        			float x_diff = target_wrapped - this.x;
	        			if (x_diff < target_min_diff) {
	        				this.target_x = player_conns.get(i).player.x;
	        				target_min_diff = (int)x_diff;
	        			}
	        		}
        		}
        	}
    	
    	
    }
    
    
    public void UpdatePhysics(float deltaTime, Chunk[][] chunks_in_grid, ArrayList<Item> items_world, Boolean is_server) {
    	
    	//since alot of common logic is re-used, process knockback on every client
    	if (knocked_back) {
    		this.knock_back_timer += deltaTime;
    		// With the 0.2 s delay, knockback ends on the first frame after 0.2 s since Damage,
    		// which releases the direction flag Damage held and resumes walking.
    		if (this.knock_back_timer > this.knock_back_delay) {
    			this.knocked_back = false;
    			this.left_down = false;
                this.right_down = false;
                this.state = MOVING;
    		}
    	}

    	// Only MOVING sets horizontal speed; GRAZING and HIT leave vel.x as it is. At full health
    	// the sheep walks at a quarter of vel_x_max, otherwise at half.
    	if (state == MOVING) {
	    	if (dir == ObjectPhysical.LEFT) {
	            if (this.health == this.health_max) {
	            	vel.x = -vel_x_max*0.25f;
	            }
	            else {
	            	vel.x = -vel_x_max*0.5f;  //move faster when hurt
	            }
	    	}
			else {
		        if (this.health == this.health_max) {
		        	vel.x = vel_x_max*0.25f;
		        }
		        else {
		            vel.x = vel_x_max*0.5f;  //move faster when hurt
		        }
			}
    	}
    	
    	if (is_server) {
	    	this.UpdateDecisions(deltaTime);
	    	if (this.sheared) {
	    		this.sheared_regrow_timer += deltaTime;
	    		// Wool regrows once more than 30 s have passed, and the timer restarts at 0 ready
	    		// for the next shear.
	    		if (this.sheared_regrow_timer > this.sheared_regrow_delay) {
	    			this.sheared = false;
	    			this.sheared_regrow_timer = 0;
	    		}
	    	}
    	}
    }
    
    
    //Moves toward the target when far away, away from it when hurt, and otherwise randomly grazes or wanders
    public void UpdateDecisions(float deltaTime) {
    	
    	
        // Distances are measured from the sheep's horizontal centre to the wrapped target x.
        float x_width_half = (this.x + (this.width*0.5f));
    	float target_wrapped = WorldNew.GetXWrapped(x_width_half, target_x, target_max_dist*1.5f);
    	
    	Boolean within_range = false;
    	
    	// With target_max_dist 1152, a target 1200 px left of centre sends the sheep left toward
    	// it, and the same holds on the right.
    	if (target_wrapped < x_width_half - target_max_dist) {
    		dir = ObjectPhysical.LEFT;
			state = MOVING;
    	}
    	else if (target_wrapped > x_width_half + target_max_dist) {
    		dir = ObjectPhysical.RIGHT;
			state = MOVING;
    	}
    	
    	//we are <= target_max_dist away
    	else {
    		if (health != health_max) { //if hurt, keep moving away
                // A target exactly at the centre matches neither branch and leaves dir and state
                // unchanged.
                if (target_wrapped < x_width_half) {
    				dir = ObjectPhysical.RIGHT;
    				state = MOVING;			
    			}
                else if (target_wrapped > x_width_half) {
    				dir = ObjectPhysical.LEFT;
    				state = MOVING;
    			}
    		}
    		else {
    			// within_range becomes true only here, for an unhurt sheep near its target; the
    			// collision handling below reads it.
    			within_range = true;
    			
    			decision_timer += deltaTime;
    			// Every 5 s a coin flip picks grazing or moving, and a second flip picks the
    			// facing, since dir is a Boolean.
    			if (decision_timer > decision_delay) {
    				decision_timer = 0;
    				//change state
                    Random rand = new Random();
                    if (rand.nextBoolean()) {
                    	state = GRAZING;
                    	dir = rand.nextBoolean();
                    }
                    else {
                    	state = MOVING;
                    	dir = rand.nextBoolean();
                    }
    			}

    		}
    			
    	}
            
            if (collis_right) {
                
                Random rand = new Random();
                
                if (within_range && !rand.nextBoolean() && health == health_max) { //when idling near the target, turn around half the time
                    dir = !dir;
                }
                else if (on_ground) {          //otherwise hop, but only if we're on the ground
                    // Moves 1 px up and 10 px away from the wall, then sets the upward speed to
                    // vel_jump, scaled by water_dampening in water or lava.
                    y += 1;
                    x -= 10;
                    vel.y = vel_jump;
                    if (in_water || in_lava) {
                        vel.y = vel_jump*water_dampening;
                    }
                }
            }
            if (collis_left) {
                LOG.d("SHEEP, COLLIS RIGHT DETECTED!!");
                
                Random rand = new Random();
                if (within_range && !rand.nextBoolean() && health == health_max) { //when idling near the target, turn around half the time
                    dir = !dir;
                }
                else if (on_ground) {          //otherwise hop, but only if we're on the ground
                    // Same hop as for the right wall, but the 10 px push goes right, away from the
                    // left wall.
                    y += 1;
                    x += 10;
                    vel.y = vel_jump;
                    if (in_water || in_lava) {
                        vel.y = vel_jump*water_dampening;
                    }
                }
            }
        }

    

    
    /**
     * Requires SetupAnimations to have run, since skeleton, renderer, body_slot and the animations
     * list are used without null checks.
     */
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar) {
    	
    	if (curr_anim != ANIM_NONE && curr_anim > -1) {
            anim_time += deltaTime;
            
            //pick the animation for the current state
            if (state == MOVING) {
            	if (curr_anim != ANIM_WALKING) {
            		// Resetting bones on an animation change keeps poses from the previous
            		// animation off bones the new one does not key.
            		skeleton.setBonesToSetupPose();
            	}
            	curr_anim = ANIM_WALKING;
            }
            else if (state == GRAZING) {
            	if (curr_anim != ANIM_GRAZING) {
            		skeleton.setBonesToSetupPose();
            	}
            	curr_anim = ANIM_GRAZING;
            }

            
            if (sheared) {
            	body_slot.setAttachment(body_attachment_sheared);
            }
            else {
            	body_slot.setAttachment(body_attachment);
            }
            
            
            // Applies the current animation over the span from last frame's time to now, looping,
            // at full weight.
            animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, false, false);
            
            
    	}
    	else {
            skeleton.setBonesToSetupPose();
    	}
    	
        
		// x is taken relative to the viewing player's x through GetXWrapped before it is used for
		// drawing.
		float x_wrapped = WorldNew.GetXWrapped(my_char.x, this.x);
		if (this.dir == ObjectPhysical.RIGHT) {
			//flipped skeleton: the x coordinate is mirrored as well
			SetRootPositionToHelper(-x_wrapped - ((float)this.size*32), this.y, this.scale_draw);
			skeleton.setFlipX(true);
		}
		else {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_wrapped, this.y, this.scale_draw);
		}
        skeleton.updateWorldTransform();
        
        skeleton.update(deltaTime);
        
        
        renderer.draw(batcher, skeleton);
        
        // Centres the bar over the sheep: a 70.4 px sheep at 500 with a 40 px bar gives 500 + 35.2
        // - 20 = 515.2.
        float x_bar = x_wrapped + width*0.5f - health_bar.width*0.5f;
        
        if (health != health_max) {
        	// The fill fraction is health over health_max, e.g. 50 of 100 gives 0.5; at full
        	// health no bar is drawn.
        	health_bar.RenderRegion(batcher, (float)health/(float)health_max, x_bar, this.y + this.height);
        }
        
    }
    
    @Override
    public String toString() {
    	return "LiveStock: ID: " + this.id +", pos: " + this.x + ", " + this.y + ", type: " + this.state;
    }
    
    
    /**
     * The dir parameter shadows the field and only chooses which direction flag stays held during
     * knockback.
     */
    public void Damage(int amount, Boolean dir) {   //amount is how much to damage by, dir is the direction of the hit
        LOG.d("SHEEP DAMAGED!!!");
        
        if (dir == ObjectPhysical.LEFT) {
            left_down = true;
        }
        else {
            right_down = true;
    	}
        
        //now perform knockback
		knocked_back = true;
		this.knock_back_timer = 0;
		y += 1;
		vel.y = vel_jump;
		if (in_water || in_lava) {
	         vel.y = vel_jump*water_dampening;
		}
        
		// Health is clamped at 0: a sheep with 15 health hit for 20 ends at 0, not -5.
		health -= amount;
		if (health < 0) {
			health = 0;
		}
		
		rest_time = 1;
		timer_rest = 0;
		
		this.timer_rest = 0;
		// HIT stops UpdatePhysics from setting walking speed until the knockback delay passes and
		// the state returns to MOVING.
		this.state = HIT;
		curr_anim = ANIM_WALKING;
		anim_time = 0;

        
		this.on_ground = false;

        
    	this.damaged_now = true;

    }
    
    // CheckForLights - moves us away if a torch is nearby
    public void CheckForLights(WorldNew world, Boolean right) {
		// Adds a 512 px margin to the body: a 70.4 px sheep searches a 582.4 px square centred on
		// itself.
		float rect_width = 512 + this.width;
		float rect_height = 512 + this.height;
		//Position the rectangle at the midpoint of the sheep
		Rectangle2 rect = new Rectangle2(this.x + this.width*0.5f - 0.5f*rect_width, this.y + this.height*0.5f - 0.5f*rect_height, rect_width, rect_height);
		
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
		
		Boolean torch_found = false;
		Vector2 torch_pos = new Vector2();
		// The scan stops at the first torch tile; chunks not found in the grid are skipped, and
		// each chunk is read as 22 by 22 tiles.
		for (int i = 0; i < chunks_in_view.size() && !torch_found; i++) {
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
			if (chunk != null) {
				for (int x = 0; x < 22 && !torch_found; x++) {
					for (int y = 0; y < 22 && !torch_found; y++) {
						if (Tile.TileType.IsTorch(chunk.tiles[x][y])) {
							torch_found = true;
							torch_pos.x = chunk.GetPixX() + x*32;
							torch_pos.y = chunk.GetPixY() + y*32;
						}
					}
				}
			}
		}
		
		// The move is the full search width in the direction given by right, whatever the torch's
		// position; torch_pos is used only in the log line.
		if (torch_found) {
			float x_new;
			if (right) {
				x_new = this.x + rect.width*1.0f;
			}
			else {
				x_new = this.x - rect.width*1.0f;
			}
			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x + ", to pos: " + x_new);
			this.x = x_new;
		}

        
    	
    }
    
    
    /**
     * Once set, UpdatePhysics regrows the wool on the server, Draw shows the sheared body and
     * NeedsUpdate reports the change.
     */
    public void Shear() {
    	sheared = true;
    }
	
}
