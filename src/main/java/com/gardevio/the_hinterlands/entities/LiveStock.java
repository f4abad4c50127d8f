/*
 * Models a farm animal (sheep, cow or chicken) as an EntityNew whose size sets its health, drops,
 * hitbox and draw scale. On the server, UpdateTimers drives a small AI each tick. The animal walks
 * toward the nearest player's x when far away, wanders at random when near, and flees once hurt.
 * The sheared flag is set by RemoveResource and cleared by a regrow timer; Draw shows it by
 * swapping a body attachment or hiding a slot. The prev_* fields hold the last sent snapshot:
 * NeedsUpdate compares against them and UpdateSent refreshes them. Draw uses the Spine skeleton,
 * renderer and slots that SetupAnimations creates, so SetupAnimations has to run first.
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

public class LiveStock extends EntityNew {

    /**
     * Type codes count up from Byte.MIN_VALUE; they are stored in type and select the Spine file
     * and the shear visuals.
     */
    public static final byte SHEEP = Byte.MIN_VALUE;
    public static final byte COW = Byte.MIN_VALUE + 1;
    public static final byte CHICKEN = Byte.MIN_VALUE + 2;

    /**
     * Assigned in the static block at the end of the class, once the base class's physical-state
     * range is known.
     */
    public static final Byte HIT;
    public static final byte SIZE_SMALL = 1;
    public static final byte SIZE_MED = 2;
    public static final byte SIZE_LARGE = 3;
    /**
     * HEALTHS and DROPS are indexed by size_pos = size - 1, so small, medium and large get 20, 100
     * and 200 health.
     */
    public static final byte [] SIZES = { SIZE_SMALL, SIZE_MED, SIZE_LARGE };
    public static final short [] HEALTHS = { 20, 100, 200 };
    public static final byte [] DROPS = { 1, 1, 10 };
    public static final int DROPS_SHEARED = 1;
    public static float LIVE_DIST_X = 3840.0f;
    public static float LIVE_DIST_Y = 2640.0f;
    public static int LAST_LIVESTOCK_ID = Integer.MIN_VALUE;

    public static final int min_tiles_from_light = 8;

    /**
     * Chance thresholds are cumulative bounds out of total_chance, tested with "<" in GetSize: the
     * large bound first, then the medium bound, and anything else is small.
     */
    public static final int total_chance = 100;
    public static final int chance_surface_large = 5;
    public static final int chance_surface_med = 20;
    public static final int chance_surface_small = 100;
    public static final int chance_sub_surf_large = 15;
    public static final int chance_sub_surf_med = 60;
    public static final int chance_sub_surf_small = 100;
    public static final int chance_stone_large = 30;
    public static final int chance_stone_med = 80;
    public static final int chance_stone_small = 100;

    public static final byte rest_time_min = 1;
    public static final byte rest_time_max = 6;

    /**
     * Indices into animations, assigned in SetupAnimations from the order the clips are added.
     */
    public int ANIM_FALLING;
    public int ANIM_GRAZING;
    public int ANIM_IDLE;
    public int ANIM_JUMPING;
    public int ANIM_MINING;
    public int ANIM_WALKING;
    public int ANIM_NONE = -1;
    float anim_time;
    ArrayList<Animation> animations;
    Attachment body_attachment;
    Attachment body_attachment_sheared;
    Slot body_slot;
    Slot chicken_has_resources_slot;
    Slot cow_udders_slot;
    int curr_anim;
    SkeletonRenderer renderer;
    Bone root_bone;
    Skeleton skeleton;
    SkeletonData skeletonData;
    float time_1 = 0.0f;

    /**
     * Snapshot of the values last sent over the network, written by UpdateSent and read by
     * NeedsUpdate.
     */
    public Byte prev_state = (byte) -128;
    public float prev_x = 0.0f;
    public float prev_y = 0.0f;
    public float prev_vel_x = 0.0f;
    public float prev_vel_y = 0.0f;
    public int prev_health = 0;
    public Boolean prev_sheared = false;
    public Boolean prev_knocked_back = false;
    public Byte prev_dir = (byte) -1;

    public int rest_time = 2;
    public float timer_rest = 0.0f;
    public Boolean dir_last = false;
    public int damage = 20;

    float dest_x = 0.0f;
    float dest_y = 0.0f;
    Boolean dest_changed = false;
    float dest_interpol_steps = 30.0f;
    float dest_curr_step = 1.0f;

    public float scale_draw = 1.0f;

    public byte size = SIZE_MED;
    public byte size_pos = 1;
    public byte drops = DROPS_SHEARED;

    /**
     * Holds the chosen player's unwrapped x; UpdateDecisions wraps it again relative to this
     * animal before comparing.
     */
    public float target_x = 1;
    public float target_max_dist = 1152.0f;
    public float target_search_timer = 0.0f;
    public float target_search_delay = 5.0f;
    public float decision_timer = 0.0f;
    public float decision_delay = 10.0f;
    public Boolean sheared = false;
    public float sheared_regrow_timer = 0.0f;
    public float sheared_regrow_delay = 30.0f;

    public float last_cmd_rec_timer = 0.0f;
    public float last_cmd_rec_delay = 0.5f;

    float interpolate_steps = 1.0f;
    float interpolate_count = 0.0f;
    float interpolate_before_x = 0.0f;
    float interpolate_before_y = 0.0f;

    public int x_dam = 0;
    public int y_dam = 0;
    public byte type = SHEEP;

    public static final byte LIVESTOCK_TYPES[] = {SHEEP, COW, CHICKEN};

    /**
     * Field initializers run before this body, so SetDefaults sees size = SIZE_MED.
     */
    public LiveStock() {
        SetDefaults();
    }

    /**
     * Does not call SetDefaults, so health, drops and the hitbox keep the base-class values.
     */
    public LiveStock(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /**
     * size must be assigned before SetDefaults, which derives every size-based value from it; a
     * size outside 1..3 makes the HEALTHS lookup throw.
     */
    public LiveStock(float x, float y, int id, byte size, byte type) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.type = type;
        SetDefaults();
        this.id = id;
    }

    /**
     * SetDefaults resets state to IDLE and SetupAnimations then sets MOVING, so the animal starts
     * out MOVING whatever state is passed in.
     */
    public LiveStock(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, byte type) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.state = state;
        this.size = size;
        this.type = type;
        SetDefaults();
        SetupAnimations( atlas_game );
    }

    /**
     * Picks a size from a depth band and a roll in 0..99. Example at the surface: a roll of 3
     * gives large (3 < 5), 12 gives medium (12 < 20), and 50 gives small.
     */
    public static byte GetSize( float y_player ) {
        Random rand = new Random();
        byte type = SIZE_SMALL;
        int chance = rand.nextInt(total_chance);
        // Anything within 320 px below the air cutoff, or above it, counts as the surface band;
        // the next band extends 320 px below the stone cutoff.
        if( y_player > WorldNew.air_cutoff - 320 ) {
            LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            if (chance < chance_surface_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_surface_med) {
                type = SIZE_MED;
            }
        } else if( y_player > WorldNew.stone_cutoff - 320 ) {
            LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
            if (chance < chance_sub_surf_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_sub_surf_med) {
                type = SIZE_MED;
            }
        } else {
            LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
            if (chance < chance_stone_large) {
                type = SIZE_LARGE;
            } else if (chance < chance_stone_med) {
                type = SIZE_MED;
            }
        }
        return type;
    }

    /**
     * Only state, sheared, health and dir trigger a resend; position and velocity changes alone do
     * not.
     */
    public Boolean NeedsUpdate() {
        Boolean answer = false;
        if( state != prev_state ) {
            answer = true;
        } else if( sheared != prev_sheared ) {
            answer = true;
        } else if( health != prev_health ) {
            answer = true;
        } else if( dir != prev_dir ) {
            answer = true;
        }
        return answer;
    }

    public void UpdateSent() {
        prev_x = x;
        prev_y = y;
        prev_vel_x = vel.x;
        prev_vel_y = vel.y;
        prev_health = health;
        prev_state = state;
        prev_sheared = sheared;
        prev_dir = dir;
    }

    /**
     * Example for size 2: width and height are 2 * 32 * 1.1 = 70.4, size_pos is 1, scale_draw is
     * 1.0, health is 100 and drops is 1.
     */
    public void SetDefaults() {
        width_tiles = size;
        height_tiles = size;
        width = size * 32 * 1.1f;
        height = size * 32 * 1.1f;
        size_pos = (byte) (size - 1);
        scale_draw = size / 2.0f;
        health = HEALTHS[size_pos];
        health_max = HEALTHS[size_pos];
        drops = DROPS[size_pos];

        state = IDLE;
        double_jump = false;
        wall_friction = false;
        wall_jumps = false;
        climb_over_edge = false;
        run_up_walls = false;
        vel_move_max = 15.0f;

        using_entity_states = true;

        SneakStart();
    }

    /**
     * Loads the skeleton file that matches type. Animations are added in a fixed order so each
     * ANIM_* index is the list size right after its clip is added.
     */
    public void SetupAnimations(TextureAtlas atlas_game) {
        renderer = new SkeletonRenderer();
        SkeletonJson skelbinary = new SkeletonJson(atlas_game);
        if (type == SHEEP) {
            skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/sheep.json"));
        } else if (type == COW) {
            skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/cow.json"));
        } else if (type == CHICKEN) {
            skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/chicken.json"));
        }
        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();
        root_bone = skeleton.getRootBone();
        animations = new ArrayList<Animation>();
        animations.add(skeletonData.findAnimation("idle"));
        ANIM_IDLE = animations.size() - 1;
        animations.add(skeletonData.findAnimation("walk"));
        ANIM_WALKING = animations.size() - 1;
        // Chickens reuse clips, so their animation list holds just two entries.
        if( type == CHICKEN ) {
            // Chickens have no grazing or jump animations of their own
            ANIM_GRAZING = ANIM_IDLE;
            ANIM_JUMPING = ANIM_WALKING;
        } else {
            animations.add(skeletonData.findAnimation("grazing"));
            ANIM_GRAZING = animations.size() - 1;
            animations.add(skeletonData.findAnimation("jump"));
            ANIM_JUMPING = animations.size() - 1;
        }
        skeleton.updateWorldTransform();

        state = MOVING;
        curr_anim = ANIM_WALKING;

        skeleton.updateWorldTransform();
        // Only the slots for this animal's type are looked up; Draw touches only the slot that
        // matches type.
        if (type == SHEEP) {
            body_attachment = skeleton.getAttachment("sheep_body", "sheep_body");
            body_attachment_sheared = skeleton.getAttachment("sheep_body", "sheep_body_sheared");
            body_slot = skeleton.findSlot("sheep_body");
        } else if( type == COW ) {
            cow_udders_slot = skeleton.findSlot("cow_udders");
        } else if( type == CHICKEN ) {
            chicken_has_resources_slot = skeleton.findSlot("chicken_head_piece");
        }
    }

    public void SetRootPositionToHelper( float x, float y ) {
        root_bone.setX( x );
        root_bone.setY( y );
    }

    /**
     * Scale is applied to the root bone, so it multiplies the whole skeleton.
     */
    public void SetRootPositionToHelper( float x, float y, float scale ) {
        root_bone.setX( x );
        root_bone.setY( y );
        root_bone.setScaleX( scale );
        root_bone.setScaleY( scale );
    }

    /**
     * Resets the interpolation step to 1 so a new destination is approached from the start.
     */
    public void SetDest( float x, float y ) {
        dest_x = x;
        dest_y = y;
        dest_changed = true;
        dest_curr_step = 1;
    }

    /**
     * Picks the player whose wrapped x lies closest to this animal's x and stores that player's
     * raw x. Ties keep the earlier player because the test is strict "<". Distances are truncated
     * to int, so 10.7 counts as 10. Example: at x 100, players at wrapped 40 and 250 give
     * distances 60 and 150, so the first is chosen. If no player is present, target_x stays at
     * Integer.MAX_VALUE. A change of target sets state_changed.
     */
    public void FindTarget(float deltaTime, ArrayList<PlayerConnBase> player_conns) {
        target_search_timer += deltaTime;
        target_search_timer = 0.0f;
        float target_x_old = target_x;
        target_x = Integer.MAX_VALUE;
        int target_min_diff = Integer.MAX_VALUE;
        float target_wrapped = 0.0f;
        float x_width_half = (x + width * 0.5f);
        float x_diff = 0;
        for( int i=0;i<player_conns.size();i++ ) {
            // Connections with no player yet are skipped.
            if( player_conns.get( i ).player != null ) {
                target_wrapped = WorldNew.GetXWrapped(x_width_half, player_conns.get( i ).player.x, target_max_dist * 1.5f);
                if (x > target_wrapped) {
                    x_diff = x - target_wrapped;
                    if (x_diff < target_min_diff) {
                        target_x = player_conns.get( i ).player.x;
                        target_min_diff = (int) x_diff;
                    }
                } else {
                    x_diff = target_wrapped - x;
                    if (x_diff < target_min_diff) {
                        target_x = player_conns.get( i ).player.x;
                        target_min_diff = (int) x_diff;
                    }
                }
            }
        }
        if( target_x_old != target_x ) {
            state_changed = true;
        }
    }

    /**
     * Client-side twin of FindTarget that reads PlayerNew positions directly, without a null check
     * on the list entries.
     */
    public void FindTargetClient(float deltaTime, ArrayList<PlayerNew> players) {
        target_search_timer += deltaTime;
        target_search_timer = 0.0f;
        float target_x_old = target_x;
        target_x = Integer.MAX_VALUE;
        int target_min_diff = Integer.MAX_VALUE;
        float target_wrapped = 0;
        float x_diff = 0;
        float x_width_half = (x + width * 0.5f);
        for( int i=0;i<players.size();i++ ) {
            target_wrapped = WorldNew.GetXWrapped(x_width_half, players.get( i ).x, target_max_dist * 1.5f);
            if (x > target_wrapped) {
                x_diff = x - target_wrapped;
                if (x_diff < target_min_diff) {
                    target_x = players.get( i ).x;
                    target_min_diff = (int) x_diff;
                }
            } else {
                x_diff = target_wrapped - x;
                if (x_diff < target_min_diff) {
                    target_x = players.get( i ).x;
                    target_min_diff = (int) x_diff;
                }
            }
        }
        if( target_x_old != target_x ) {
            state_changed = true;
        }
    }

    @Override
    public void UpdatePhysicsOnClientAlmostSameAsServer(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world) {
        super.UpdatePhysicsOnClientAlmostSameAsServer(tick, STEP_TIME_S, chunks_in_grid, server, items_world);
    }

    @Override
    public void UpdateTimers( float deltaTime, Boolean on_server, int tick ) {
        // Cleared first so that state_changed reflects only what happens during this tick.
        state_changed = false;
        super.UpdateTimers( deltaTime, on_server, tick );

        // Movement state is derived from the input flags left over from the previous decisions,
        // before new decisions are made.
        FigureOutState();
        if( on_server ) {
            UpdateDecisions(deltaTime);
            // A freshly stored entity state is copied into send_last_state and send_timer is
            // reset, so it goes out as the latest snapshot.
            if( entity_state.new_state ) {
                StoreEntityState( tick );
                entity_state.new_state = false;
                send_last_state.SetFromOther( entity_state );
                send_timer = 0;
            }
            // Regrowth accumulates only while sheared; with the 30 s delay, shearing returns the
            // resource after just over 30 s of server time.
            if( sheared ) {
                sheared_regrow_timer += deltaTime;
                if( sheared_regrow_timer > sheared_regrow_delay ) {
                    sheared = false;
                    sheared_regrow_timer = 0;
                }
            }
        }
    }

    /**
     * With x_width_half 1000 and target_max_dist 1152 at full health, a target at wrapped x -300
     * (below -152) makes the animal walk left toward it, and one past 2152 makes it walk right.
     * Inside that band a hurt animal walks away from the target. A healthy one rolls every
     * decision_delay seconds: half the time it stops and faces a random side, otherwise it walks
     * left or right with equal odds.
     */
    public void UpdateDecisions(float deltaTime) {
        // Only within_range is read after this point to decide how wall hits are handled.
        Byte state_before = MOVING;
        float x_width_half = (x + width * 0.5f);
        float target_wrapped = WorldNew.GetXWrapped( x_width_half, target_x, target_max_dist * 1.5f );
        Boolean within_range = false;
        if( target_wrapped < x_width_half - target_max_dist && health == health_max ) {
            LeftStart();
        } else if( target_wrapped > target_max_dist + x_width_half && health == health_max ) {
            RightStart();
        } else {
            if( health != health_max ) {
                // Hurt animals run away from the target
                if( target_wrapped < x_width_half ) {
                    RightStart();
                } else if( target_wrapped > x_width_half ) {
                    LeftStart();
                }
            } else {
                within_range = true;
                decision_timer += deltaTime;
                if( decision_timer > decision_delay ) {
                    decision_timer = 0;
                    Random rand = new Random();
                    if( rand.nextBoolean() ) {
                        if( rand.nextBoolean() ) {
                            ChangeDir( LEFT);
                        } else {
                            ChangeDir( RIGHT);
                        }
                        // Clears every movement input and horizontal speed, so FigureOutState
                        // reports IDLE on the next tick.
                        RightStop();
                        LeftStop();
                        UpStop();
                        vel.x = 0;
                    } else if( rand.nextBoolean() ) {
                        LeftStart();
                    } else {
                        RightStart();
                    }
                }
            }
        }
        // On a wall hit, a healthy animal near its target turns around with 50% odds. Otherwise,
        // if it stands on the ground, it jumps. If both sides collide, both blocks run.
        if( collision_R ) {
            Random rand = new Random();
            if( within_range && !rand.nextBoolean() && health == health_max ) {
                ChangeDir( (byte) -dir );
            } else if( collision_B ) {
                UpStart();
            }
        }
        if( collision_L ) {
            Random rand = new Random();
            if( within_range && !rand.nextBoolean() && health == health_max ) {
                ChangeDir( (byte) -dir );
            } else if( collision_B ) {
                UpStart();
            }
        }
        // Releases the jump input once the animal is grounded with no wall beside it.
        if( !collision_R && !collision_L && collision_B ) {
            UpStop();
        }
    }

    /**
     * MOVING plays the walk clip and IDLE plays the grazing clip, which is the idle clip for
     * chickens. The bones are reset to the setup pose on each clip switch so poses keyed only by
     * the old clip do not linger.
     */
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar ) {
        if( curr_anim != ANIM_NONE && curr_anim > -1 ) {
            anim_time += deltaTime;
            if( state == MOVING ) {
                if( curr_anim != ANIM_WALKING ) {
                    skeleton.setBonesToSetupPose();
                }
                curr_anim = ANIM_WALKING;
            } else if( state == IDLE ) {
                if( curr_anim != ANIM_GRAZING ) {
                    skeleton.setBonesToSetupPose();
                }
                curr_anim = ANIM_GRAZING;
            }

            // Sheep swap the body to a sheared attachment, while cows and chickens hide a slot, so
            // one sheared flag drives three different looks.
            if( type == SHEEP ) {
                if (sheared) {
                    body_slot.setAttachment(body_attachment_sheared);
                } else {
                    body_slot.setAttachment(body_attachment);
                }
            } else if( type == COW ) {
                if( sheared ) {
                    cow_udders_slot.visible = false;
                } else {
                    cow_udders_slot.visible = true;
                }
            } else if( type == CHICKEN ) {
                if( sheared ) {
                    chicken_has_resources_slot.visible = false;
                } else {
                    chicken_has_resources_slot.visible = true;
                }
            }

            // Applies only the span covered by this frame, from anim_time - deltaTime to
            // anim_time, with looping enabled.
            animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, false, false);
        } else {
            skeleton.setBonesToSetupPose();
        }

        // The position is wrapped relative to the local player, so an animal across the world seam
        // is drawn beside them.
        float x_wrapped = WorldNew.GetXWrapped( my_char.x, x );
        if( dir == RIGHT ) {
            // When the skeleton is flipped, the root x is passed negated and shifted by size * 32
            // (64 for a medium animal).
            SetRootPositionToHelper(-x_wrapped - size * 32, y, scale_draw);
            skeleton.setFlipX(true);
        } else {
            skeleton.setFlipX(false);
            SetRootPositionToHelper(x_wrapped, y, scale_draw);
        }
        skeleton.updateWorldTransform();
        skeleton.update( deltaTime );
        renderer.draw( batcher, skeleton );

        // The bar is centred over the hitbox and drawn only once the animal has lost health; for
        // example, 50 of 100 health draws a half-full bar.
        float x_bar = (x_wrapped + width * 0.5f) - health_bar.width * 0.5f;

        if( health != health_max ) {
            health_bar.RenderRegion(batcher, (float) health / (float) health_max, x_bar, y + height);
        }
    }

    @Override
    public String toString() {
        return "LiveStock: ID: " + id + ", pos: " + x + ", " + y + ", type: " + state;
    }

    /**
     * The dir parameter shadows the field: a LEFT hit starts the animal moving left, and any other
     * value moves it right, with a jump on top.
     */
    public void Damage( int amount, Byte dir, int x_dam, int y_dam ) {
        this.x_dam = x_dam;
        this.y_dam = y_dam;
        LOG.d( "LiveSTock DAMAGED!!!" );
        if( dir == LEFT ) {
            LeftStart();
        } else {
            RightStart();
        }
        UpStart();
        y += 1.0f;
        health -= amount;

        // Health is clamped at zero: 20 health hit for 30 ends at 0, not -10.
        if( health < 0 ) {
            health = 0;
        }

        rest_time = 1;
        timer_rest = 0.0f;
        timer_rest = 0.0f;
        state = HIT;
        curr_anim = ANIM_WALKING;
        anim_time = 0.0f;

        damaged_now = true;
        // Marks the entity state as changed so the hit is stored and sent on the next server tick.
        entity_state.StateChanged( "live_stock damaged" );

        SneakStop();
    }

    /**
     * Looks for the first torch tile in a box 512 px larger than the hitbox, centred on it. Chunks
     * are scanned as 22 by 22 tiles of 32 px. If a torch is found, the animal is shifted by the
     * box width in the requested direction; for a medium animal, 512 + 70.4 = 582.4 px.
     */
    public void CheckForLights(WorldNew world, Boolean right) {
        float rect_width = 512.0f + width;
        float rect_height = 512.0f + height;
        Rectangle2 rect = new Rectangle2( x + width * 0.5f - rect_width * 0.5f, y + height*0.5f - rect_height * 0.5f, rect_width, rect_height );
        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect( rect );
        Boolean torch_found = false;
        Vector2 torch_pos = new Vector2();
        for( int i=0;i<chunks_in_view.size() && !torch_found;i++ ) {
            Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);
            if( chunk != null ) {
                for( int x=0;x<22 && !torch_found;x++ ) {
                    for ( int y=0;y<22 && !torch_found;y++ ) {
                        if( Tile.TileType.IsTorch( chunk.tiles[ x ][ y ] ) ) {
                            torch_found = true;
                            torch_pos.x = chunk.GetPixX() + ( x * 32 );
                            torch_pos.y = chunk.GetPixY() + ( y * 32 );
                        }
                    }
                }
            }
        }

        if( torch_found ) {
            float x_new;
            if( right ) {
                x_new = x + rect.width * 1.0f;
            } else {
                x_new = x - rect.width * 1.0f;
            }
            LOG.d( "ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + x_new );
            x = x_new;
        }
    }

    /**
     * The regrow timer restarts only when the animal goes from unsheared to sheared, so shearing
     * it again does not delay regrowth.
     */
    public void RemoveResource() {
        if( !sheared ) {
            state_changed = true;
            sheared_regrow_timer = 0;
        }
        sheared = true;
        StoreUserCommand( tick_last );
        entity_state.StateChanged( "live_stock sheared" );
    }

    @Override
    public void FigureOutState() {
        // Any held left, right or jump input counts as moving.
        if( !left_down && !right_down && !up_down ) {
            SetState( LiveStock.IDLE );
        } else {
            SetState( LiveStock.MOVING );
        }
    }

    /**
     * True when nothing has been recorded yet, when health or sheared differs from the recorded
     * values, or when the stored entity state reports a difference.
     */
    public Boolean StateChanged() {
        Boolean ans = false;
        if( entity_last_state == null ) {
            ans = true;
        } else if( ( health_last != health ) || ( sheared_last != sheared )  ) {
            ans = true;
        } else if( entity_last_state.IsDifferent( this ) ) {
            ans = true;
        }
        return ans;
    }

    // HIT is the first state after the physical rectangle states
    static {
        // The sum is done as a short and cast back to byte; a result above 127 would wrap to a
        // negative byte.
        short HIT_get = (short) ((short)LAST_STATE_PHYSICAL_RECT + (short)1);
        HIT = (byte) HIT_get;
    }
}
