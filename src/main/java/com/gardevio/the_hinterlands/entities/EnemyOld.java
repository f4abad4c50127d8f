/*
 * Provides common enemy behaviour: spawn-size rolls, change detection for sending state over the
 * network, smoothing toward server positions, and a tar-style hop cycle. GetSize picks a size, and
 * SetDefaults then derives dimensions, health and drops from that size. On the sending side,
 * NeedsUpdate is checked and UpdateSent records the state that was sent; SetDest stores a target
 * that UpdatePhysics approaches over up to 30 calls. UpdatePhysics also steps the IDLE → MOVING →
 * FALLING → IDLE cycle, and Damage interrupts it with a knockback into HIT. Draw relies on
 * renderer, skeleton and animations, which the SetupAnimations here does not build, so an
 * overriding SetupAnimations must create them.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class EnemyOld extends Entity
{
    /**
     * Spawn thresholds out of total_chance. A roll below the "large" value gives a large enemy,
     * otherwise a roll below "med" gives a medium one, and anything else gives a small one.
     */
    public static final int total_chance = 100;
    public static final int chance_surface_small = 100;
    public static final int chance_surface_med = 20;
    public static final int chance_surface_large = 5;
    public static final int chance_sub_surf_small = 100;
    public static final int chance_sub_surf_med = 60;
    public static final int chance_sub_surf_large = 15;
    public static final int chance_stone_small = 100;
    public static final int chance_stone_med = 80;
    public static final int chance_stone_large = 30;
    public static final int min_tiles_from_light = 8;

    public static final byte rest_time_max = 6;
    public static final byte rest_time_min = 1;
    public static final byte rest_time_min_extra = 2;

    public static final Byte IDLE = 0;
    public static final Byte MOVING = 1;
    public static final Byte HIT = 2;
    public static final Byte FALLING = 3;

    //types
    public static final short TAR = -32768;
    public static final short TAR_MUD = -32766;
    public static final short TAR_STONE = -32765;

    //move types
    public static final short FLYING = -32767;
    public static final short HOPPING = -32768;

    //monsters
    public static final short BAT = FLYING; //-32767

    public static final byte SIZE_SMALL = 1;
    public static final byte SIZE_MED = 2;
    public static final byte SIZE_LARGE = 3;
    public static final byte[] SIZES = {SIZE_SMALL, SIZE_MED, SIZE_LARGE};

    /**
     * Indexed by size - 1: small gets 20 health and 1 drop, medium 100 and 5, large 200 and 10.
     */
    public static final short[] HEALTHS = {20,100,200};
    public static final byte[] DROPS = {1,5,10};

    public short move_type;
    float time_1 = 0;
    public int ANIM_IDLE;
    public int ANIM_RUNNING;
    public int ANIM_ATTACKING;
    public int ANIM_DYING;
    public int ANIM_JUMPING;
    public int ANIM_FALLING;
    public int ANIM_MINING;
    public int ANIM_NONE = -1;
    /**
     * Snapshot of the last sent state, compared by NeedsUpdate and refreshed by UpdateSent.
     */
    public Byte prev_state = Byte.MIN_VALUE;
    public float prev_x = 0;
    public float prev_y = 0;
    public float prev_vel_x = 0;
    public float prev_vel_y = 0;
    public int prev_health = 0;
    public Boolean prev_knocked_back = false;
    TextureRegion tex_bounding_box;
    public int rest_time = rest_time_min_extra;
    public float timer_rest = 0;
    public Boolean dir_last = false;
    public Boolean knocked_back = false;
    public float knock_back_delay = .2f;
    public float knock_back_timer = 0;
    public int damage = 20;
    //dest interpolation vars
    float dest_x = 0;
    float dest_y = 0;
    Boolean dest_changed = false;
    /**
     * A destination is reached in at most this many UpdatePhysics calls; dest_curr_step counts
     * from 1.
     */
    float dest_interpol_steps = 30f;
    float dest_curr_step = 1f;
    public float scale_draw = 1f;
    public byte size = SIZE_MED;
    public byte size_pos = SIZE_MED - 1;
    public byte drops = 1;
    public int target_dir_x = 0;
    public int target_dir_y = 0;
    public float chase_decision_timer = 0;
    public float chase_decision_delay = 10; //seconds between direction decisions
    public Boolean chasing = false;
    public short type;
    public static int LAST_ENEMY_ID = Integer.MIN_VALUE;

    public int id;
    public Item.ItemType item_type_drops;
    public   Vector2 draw_offset;

    //Derivation of Spine components
    SkeletonRenderer renderer;
    Skeleton skeleton;
    SkeletonData skeletonData;
    float anim_time;
    Bone root_bone;
    ArrayList<Animation> animations;
    int curr_anim;
    //derivation of spine components end

    public static float LIVE_DIST_X = 3840f;
    public static float LIVE_DIST_Y = 2640f;

    public EnemyOld() {

    }

    public EnemyOld(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
    /**
     * Size and type are set before SetDefaults because it derives width, health and drops from
     * size.
     */
    public EnemyOld(float x, float y, int id, byte size, short type) {
        this.x = x;
        this.y = y;

        this.size = size;
        this.type = type;

        SetDefaults();

        this.id = id;
    }

    public EnemyOld(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, short type) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.state = state;

        this.size = size;
        this.type = type;

        SetDefaults();
        SetupAnimations(atlas_game);

    }

    /**
     * Rolls 0..99 and compares it with the band for the given height. For example, a surface roll
     * of 12 is not below 5 but is below 20, so it gives SIZE_MED; a stone-layer roll of 85 fails
     * both tests and gives SIZE_SMALL.
     */
    public static byte GetSize(float y_player) {
        byte type = SIZE_SMALL;
        Random rand = new Random();

        int chance = rand.nextInt(total_chance);

        if(y_player > (WorldNew.air_cutoff - 320)) {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            //Surface
            if (chance < chance_surface_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_surface_med) {
                type = SIZE_MED;
            }
        } else if(y_player > (WorldNew.stone_cutoff - 320)) {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
            //Underground
            if (chance < chance_sub_surf_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_sub_surf_med) {
                type = SIZE_MED;
            }
        } else {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
            //Bottom
            if (chance < chance_stone_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_stone_med) {
                type = SIZE_MED;
            }
        }

        return type;
    }

    /**
     * Checks state, health, knockback, position (32 px) and velocity (500) in that order and stops
     * at the first that differs from the last sent snapshot.
     */
    public Boolean NeedsUpdate() {
        Boolean answer = false;

        if(state != prev_state) {
            answer = true;
        } else if(health != prev_health) {
            answer = true;
        } else if(knocked_back != prev_knocked_back) {
            answer = true;
        } else { //check x/y
            float max_diff_x = 32;
            float diff_x = x - prev_x;

            if(diff_x > max_diff_x || diff_x < -max_diff_x ) {
                answer = true;
            } else {
                float max_diff_y = 32;
                float diff_y = y - prev_y;

                if(diff_y > max_diff_y || diff_y < -max_diff_y) {
                    answer = true;
                } else {
                    float max_diff_vel_y = 500f;
                    float diff_vel_y = vel.y - prev_vel_y;

                if(diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y) {
                    answer = true;
                } else {
                    float max_diff_vel_x = 500f;
                    float diff_vel_x = vel.x - prev_vel_x;

                if(diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x) {
                    answer = true;
                }
                }
                }
            }
        }

        return answer;
    }//NeedsUpdate

    /**
     * Call after sending, so the next NeedsUpdate measures from what clients now hold.
     */
    public void UpdateSent() {
        prev_x = x;
        prev_y = y;
        prev_vel_x = vel.x;
        prev_vel_y = vel.y;
        prev_health = health;
        prev_state = state;
        prev_knocked_back = knocked_back;
    }

    public void SetDefaults() {
        width_tiles = size;
        height_tiles = size;

        // For size 2: width and height are 70.4 px, scale_draw is 1.0, health is 100 and drops is
        // 5. A size outside 1..3 would index past HEALTHS and DROPS.
        width = (size * 32) * 1.1f;
        height = (size * 32) * 1.1f;

        size_pos = (byte)(size -1);
        scale_draw = size / 2f;
        health = HEALTHS[size_pos];
        health_max = HEALTHS[size_pos];
        drops = DROPS[size_pos];

        // Collision setup runs after width and height are final.
        SetupCollis();

        draw_offset = new Vector2();
    }//SetDefaults

    public void SetupAnimations(TextureAtlas atlas_game) {
        tex_bounding_box = atlas_game.findRegion("sand_C");
    }//SetupAnimations

    public void SetRootPositionToHelper(float x, float y) {
        root_bone.setX(x);
        root_bone.setY(y);
    }

    /**
     * Sets position and uniform scale of the root bone; the caller passes the already wrapped and
     * flipped coordinates.
     */
    public void SetRootPositionToHelper(float x, float y, float scale) {
        root_bone.setX(x);
        root_bone.setY(y);
        root_bone.setScaleX(scale);
        root_bone.setScaleY(scale);
    }//SetRootPositionToHelper

    /**
     * Restarts interpolation from step 1 toward the new target.
     */
    public void SetDest(float x, float y) {
        dest_x = x;
        dest_y = y;
        dest_changed = true;
        dest_curr_step = 1;
    }

    public void UpdatePhysics(float deltaTime, ArrayList<Chunk> chunks, ArrayList<Item>items_world, Boolean is_server) {
        if(dest_changed) {
            float x_diff = dest_x - x;
            float y_diff = dest_y - y;

            //if they're far apart, just copy
            if (x_diff > width * 2 || x_diff < -width * 2) {
                x = dest_x;
                x_diff = 0;
            }
            if (y_diff > height * 2 || y_diff < -height * 2) {
                y = dest_y;
                y_diff = 0;
            }

            // Each call moves step/30 of the remaining gap: 1/30 on the first call, 2/30 on the
            // second, and so on. At step 30 the fraction is 1, so the entity lands exactly on the
            // destination and interpolation ends.
            float percent = dest_curr_step / dest_interpol_steps;

            x += x_diff * percent;
            y += y_diff * percent;

            if((x == dest_x && y == dest_y) || dest_curr_step == dest_interpol_steps) {
                dest_changed = false;
            }
            dest_curr_step ++;
        }

        if(knocked_back) {
            knock_back_timer += deltaTime;

            // After 0.2 s the knockback ends: the held direction keys set by Damage are released
            // and the enemy rests.
            if(knock_back_timer > knock_back_delay) {
                knocked_back = false;
                left_down = false;
                right_down = false;
                state = IDLE;

            }//knock_back_timer
        } //knocked_back

        if(state == IDLE) {
            timer_rest += deltaTime;
            if(timer_rest > rest_time) {
                timer_rest = 0;
                prev_state = state;
                state = MOVING;
                // A damaged enemy rests only rest_time_min (1 s) between hops. At full health the
                // rest is nextInt(5) + 1, which gives 1 to 5 s.
                if(health != health_max) {
                    Random rand = new Random();
                    rest_time = rand.nextInt(rest_time_min) + rest_time_min;
                    rest_time = rest_time_min;
                } else {
                    rest_time = new Random().nextInt(rest_time_max - rest_time_min) + rest_time_min;
                }
            } //timer_rest > rest_time
            // The jump animation is cued so that it ends as the rest ends, starting once the
            // remaining rest is shorter than its duration and only if nothing else is playing.
            if(animations != null && timer_rest > rest_time - animations.get(ANIM_JUMPING).getDuration() && curr_anim == ANIM_NONE) {
                curr_anim = ANIM_JUMPING;
                anim_time = 0;
            }
        } else if(state == MOVING) { //state == IDLE
            //Tar move types - jump on pause and move
            if(is_server) {
                y = y + 1; //take off the ground for a split second to jump :)
                vel.y = 1200f;
                if(in_water  || in_lava) {vel.y = vel.y * water_dampening;} //can't jump as high it water
                prev_state = state; //sets prev state to update clients to jumping
                state = FALLING; //sets state to falling just after
                LOG.d("ENEMY: TAR JUMPED!!!");
            }
        } else if(state == FALLING) {
            // Zero vertical speed is taken as landed, which returns the enemy to resting.
            if(vel.y == 0) { //finished falling
                prev_state = state;
                state = IDLE;
            }
        }

        // Horizontal speed is forced to ±300 only while airborne, so the enemy moves sideways only
        // during hops.
        if(state == MOVING || state == FALLING) {
            if (vel.y != 0) { //in air
                if (dir == RIGHT) {
                    vel.x = 300;
                } else {
                    vel.x = -300;
                } //dir
            } //vel.y
        } //state == MOVING or state == FALLING
    }//UpdatePhysics

    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar) {
        if(curr_anim != ANIM_NONE && curr_anim > -1) {
            anim_time += deltaTime;
            // Played without looping: once anim_time passes the duration the animation is cleared,
            // and the next frames hold the setup pose.
            animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, false, null, 1, false, false);
            if(anim_time > animations.get(curr_anim).getDuration()) {
                curr_anim = ANIM_NONE;
            }
        } else {
            skeleton.setBonesToSetupPose();
        }

        float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);

        // Facing left flips the skeleton and places the root at the negated wrapped x minus
        // size*32 (64 px for size 2).
        if(dir == ObjectPhysical.LEFT) {
            SetRootPositionToHelper(-x_wrapped - (size * 32), y, scale_draw);
            skeleton.setFlipX(true);
        } else {
            skeleton.setFlipX(false);
            SetRootPositionToHelper(x_wrapped, y, scale_draw);
        }

        skeleton.updateWorldTransform();
        skeleton.update(deltaTime);
        renderer.draw(batcher, skeleton);

        float x_bar = width * .5f  + x_wrapped - health_bar.width *.5f;
        if(health != health_max) {health_bar.RenderRegion(batcher, (float)health/(float)health_max, x_bar, y + height);}
    }//Draw

    @Override
    public String toString() {
        return "Enemy: ID: " + id + ", pos: " + x + ", " + y + ", type: " + state;
    }

    /**
     * Holds the direction key for the knockback side and launches the enemy upward at 1000. It
     * also forces a 1 s rest before the next hop.
     */
    public void Damage(int amount, Boolean dir) {
        LOG.d("ENEMY DAMAGED!!!");
        if(dir == LEFT ) {
            left_down = true;
        }
        else { //right
            right_down = true;
        }
        knocked_back = true;
        knock_back_timer = 0;

        y = y + 1; //take off the ground for a split second to knock enemy away
        vel.y = 1000f;

        health -= amount;
        if(health < 0) {health = 0;}

        rest_time = 1;
        timer_rest = 0;

        timer_rest = 0;
        // HIT keeps UpdatePhysics out of the hop states until the knockback timer sets IDLE.
        state = HIT;
        curr_anim = ANIM_NONE;

        anim_time = 0;
        on_ground = false;

        damaged_now = true;
    }

    public void CheckForLights(WorldNew world, Boolean right) {
        // The search area is the body grown by 512 px in each dimension and centred on the enemy,
        // so a 70.4 px enemy searches a 582.4 px square.
        float rect_width = 512f + width;
        float rect_height = 512f + height;

        Rectangle2 rect = new Rectangle2(x + (width * .5f) - (.5f * rect_width),  y + (height * .5f) - (.5f * rect_height), rect_width, rect_height);

        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);
        Boolean torch_found = false;
        Vector2 torch_pos = new Vector2();
        int num_chunks_in_view = chunks_in_view.size();

        for(int i = 0 ; i < num_chunks_in_view; i ++) {
            if(torch_found) {break;}
            Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
            if(chunk != null) {
                // Scans the 22×22 tiles of each chunk at 32 px per tile and stops at the first
                // torch found in any chunk.
                for (int x = 0; x < 22; x++) {
                    if(torch_found) {break;}
                    for (int y = 0; y < 22; y++) {
                        if(torch_found) {break;}
                        if(Tile.TileType.IsTorch(chunk.tiles[x][y])) {
                            torch_found = true;
                            torch_pos.x = chunk.GetPixX() + (x * 32);
                            torch_pos.y = chunk.GetPixY() + (y * 32);
                        }
                    }//y tile loop
                }//x tile loop
            } //chunk != null
        } //chunks in rect
        // A torch in range moves the enemy one search-rect width right or left, depending on
        // `right`; the torch position is only logged.
        if(torch_found) {
            float x_new;
            if(right) {
                x_new = x + (rect.width * 1f);
            } else {
                x_new = x - (rect.width * 1f);
            }

            LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + x_new);
            x = x_new;
        }
    }
}
