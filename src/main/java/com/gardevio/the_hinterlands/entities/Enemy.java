/*
 * Models a sized enemy whose stats derive from its size. It also detects changes that need sending
 * to clients, regenerates health, draws a Spine skeleton with a health bar, and steps away from
 * nearby torches. The sized constructors set size and type first, then call SetDefaults, which
 * turns size into dimensions, health, drops and draw scale and sets the IDLE state. NeedsUpdate
 * compares the current values with the prev_* snapshot that UpdateSent writes, so the order is
 * NeedsUpdate, send, then UpdateSent. StateChanged does the same with an EntityStateBasic and
 * refreshes it on every call.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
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

public class Enemy extends EntityNew
{
    public static int LAST_ENEMY_ID = Integer.MIN_VALUE;

    /**
     * Size values 1 to 3 serve both as the tile width and height and, minus one, as the index into
     * HEALTHS and DROPS.
     */
    public final static byte SIZE_SMALL = 1;
        /**
         * Each chance is a threshold against rand.nextInt(100) in GetSize; small is whatever falls
         * below neither the large nor the med threshold.
         */
        public final static int chance_surface_small = 100;
        public final static int chance_stone_small = 100;
        public final static int chance_sub_surf_small = 100;
    public final static byte SIZE_MED = 2;
        public final static int chance_surface_med = 20;
        public final static int chance_stone_med = 80;
        public final static int chance_sub_surf_med = 60;
    public final static byte SIZE_LARGE = 3;
        public final static int chance_surface_large = 5;
        public final static int chance_stone_large = 30;
        public final static int chance_sub_surf_large = 15;
    public final static byte SIZES[] = new byte[] {SIZE_SMALL, SIZE_MED, SIZE_LARGE};
    /**
     * Indexed by size_pos, so small gets 20 health and 1 drop, med 100 and 5, large 200 and 10.
     */
    public final static short HEALTHS[] = new short[] {20, 100, 200};
    public final static byte DROPS[] = new byte[] {1, 5, 10};

    public static float LIVE_DIST_X = 3840.0f;
    public static float LIVE_DIST_Y = 2640.0f;

    public final static short HOPPING = Short.MIN_VALUE;
    public final static short FLYING = Short.MIN_VALUE + ((byte) 1);
    public final static short BAT = Short.MIN_VALUE + ((byte) 1);

    public final static short TAR = Short.MIN_VALUE;
    public final static short TAR_MUD = Short.MIN_VALUE + ((byte) 1);
    public final static short TAR_STONE = Short.MIN_VALUE + ((byte) 2);

    public final static int total_chance = 100;
    public final static byte rest_time_min = 1;
    public final static byte rest_time_min_extra = 2;
    public final static byte rest_time_max = 6;

    public final static int min_tiles_from_light = 8;

    float anim_time;
    int curr_anim;
    ArrayList<Animation> animations;

    public int ANIM_IDLE;
    public int ANIM_RUNNING;
    public int ANIM_MINING;
    public int ANIM_ATTACKING;
    public int ANIM_JUMPING;
    public int ANIM_FALLING;
    public int ANIM_DYING;
    public int ANIM_NONE = -1;

    /**
     * The prev_* fields are the snapshot UpdateSent writes and NeedsUpdate reads.
     */
    public Byte prev_state = Byte.MIN_VALUE;
    public float prev_x = 0;
    public float prev_y = 0;
    public float prev_vel_x = 0;
    public float prev_vel_y = 0;
    public int prev_health = 0;
    public Boolean prev_knocked_back = false;

    public short type;
    /**
     * Starts at rest_time_min_extra, that is 2.
     */
    public float rest_time = rest_time_min_extra;
    public float timer_rest = 0.0f;
    public Boolean dir_last = false;
    public Boolean knocked_back = false;
    public float knock_back_delay = 0.2f;
    public float knock_back_timer = 0.0f;
    public int damage = 20;

    float dest_x = 0;
    float dest_y = 0;
    Boolean dest_changed = false;
    float dest_interpol_steps = 30;
    float dest_curr_step = 1;

    public Vector2 draw_offset;

    SkeletonData skeletonData;
    Skeleton skeleton;

    Bone root_bone;

    SkeletonRenderer renderer;

    public float scale_draw = 1;

    public byte size = SIZE_MED;
    public byte size_pos = 1;
    public byte drops = 1;
    public Item.ItemType item_type_drops;

    public int target_dir_x = 0;
    public int target_dir_y = 0;
    public float chase_decision_timer = 0;
    public float chase_decision_delay_angry = 0.5f;
    public float chase_decision_delay = 10;
    public Boolean chasing = false;
    public int x_dam = 0;
    public int y_dam = 0;
    public Boolean hostile = false;
    public int hit_player = -1;
    Boolean hit_a_player = false;

    public float regen_timer = 0;
    public float regen_delay = 5;
    public float regen_amount = 5;
    public Boolean can_attack_last = true;
    public Boolean can_attack = false;

    public short move_type;

    TextureRegion tex_bounding_box;

    float time_1 = 0;

    public Enemy()
    {
    }

    public Enemy(float x, float y, float width, float height)
    {
        super(x, y, width, height);
    }

    public Enemy(float x, float y, int id, byte size, short type)
    {
        this.x = x;
        this.y = y;

        this.size = size;
        this.type = type;

        // SetDefaults reads size, so size must be assigned before this call.
        SetDefaults();

        this.id = id;
    }

    public Enemy(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, short type)
    {
        this.x = x;
        this.y = y;

        this.id = id;

        this.state = state;

        this.size = size;
        this.type = type;

        SetDefaults();

        SetupAnimations(atlas_game);
    }


    public static byte GetSize(float y_player)
    {
        // A new Random is created on every call.
        Random rand = new Random();

        byte type = SIZE_SMALL;
        int chance = rand.nextInt(total_chance);

        // Depth bands run on y: above air_cutoff - 320 is the surface, above stone_cutoff - 320
        // the middle, anything else the bottom. Large is tested before med, so the bands give
        // these splits of large, med and small: surface 5/15/80, middle 15/45/40, bottom 30/50/20.
        // For example, a surface roll of 12 fails 12 < 5 but passes 12 < 20, giving SIZE_MED.
        if (y_player > WorldNew.air_cutoff - 320)//In SURFACE!
        {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);
            if (chance < chance_surface_large)
            {
                type = SIZE_LARGE;
            }
            else if (chance < chance_surface_med)
            {
                type = SIZE_MED;
            }
        }
        else if (y_player > WorldNew.stone_cutoff - 320)
        {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);

            if (chance < chance_sub_surf_large)
            {
                type = SIZE_LARGE;
            }
            else if (chance < chance_sub_surf_med)
            {
                type = SIZE_MED;
            }
        }
        else//bottom
        {
            LOG.d("ENEMY: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);

            if (chance < chance_stone_large)
            {
                type = SIZE_LARGE;
            }
            else if (chance < chance_stone_med)
            {
                type = SIZE_MED;
            }
        }

        return type;
    }

    public Boolean NeedsUpdate()
    {
        // Checks run in order and the first hit wins: state, health, knocked_back, then x or y
        // moved by more than 32 px, then y or x velocity changed by more than 500. For example, x
        // going from 100 to 140 gives a difference of 40, which is over 32, so the answer is true;
        // a move of exactly 32 gives false.
        Boolean answer = false;

        if (this.state != prev_state)
        {
            answer = true;
        }
        else if (this.health != prev_health)
        {
            answer = true;
        }
        else if (this.knocked_back != prev_knocked_back)
        {
            answer = true;
        }
        else
        {
            float max_diff_x = 32;

            float diff_x = this.x - prev_x;

            if (diff_x > max_diff_x || diff_x < -max_diff_x)
            {
                answer = true;
            }
            else
            {
                float max_diff_y = 32;

                float diff_y = this.y - prev_y;

                if (diff_y > max_diff_y || diff_y < -max_diff_y)
                {
                    answer = true;
                }
                else
                {
                    float max_diff_vel_y = 500;

                    float diff_vel_y = this.vel.y - prev_vel_y;

                    if (diff_vel_y > max_diff_vel_y || diff_vel_y < -max_diff_vel_y)
                    {
                        answer = true;
                    }
                    else
                    {
                        float max_diff_vel_x = 500;

                        float diff_vel_x = this.vel.x - prev_vel_x;

                        if (diff_vel_x > max_diff_vel_x || diff_vel_x < -max_diff_vel_x)
                        {
                            answer = true;
                        }
                    }
                }
            }
        }

        return answer;
    }

    public void UpdateSent()
    {
        // The snapshot is taken after a send, so the next NeedsUpdate measures drift from what was
        // last sent.
        prev_x = this.x;
        prev_y = this.y;
        prev_vel_x = this.vel.x;
        prev_vel_y = this.vel.y;
        prev_health = this.health;
        prev_state = this.state;
        prev_knocked_back = this.knocked_back;
    }

    public void SetDefaults()
    {
        // Example: SIZE_LARGE (3) gives 3x3 tiles, width and height 3*32*1.1 = 105.6 px, size_pos
        // 2, scale_draw 1.5, health 200 and drops 10.
        this.width_tiles = size;
        this.height_tiles = size;

        width = this.size * 32 * 1.1f;
        height = this.size * 32 * 1.1f;
        // Size must be 1 to 3; any other value puts size_pos outside HEALTHS and DROPS and throws
        // ArrayIndexOutOfBoundsException.
        size_pos = (byte) (size - 1);
        scale_draw = (float) this.size / 2;

        this.health = this.health_max = HEALTHS[size_pos];
        this.drops = DROPS[size_pos];

        draw_offset = new Vector2();

        double_jump = false;
        wall_friction = false;
        wall_jumps = false;
        climb_over_edge = false;
        run_up_walls = false;
        vel_move_max = 15;

        using_entity_states = true;

        // The state is set only after the movement flags are in place.
        SetState(IDLE);
    }

    public void SetupAnimations(TextureAtlas atlas_game)
    {
        // Looks up only the sand_C region and keeps it as tex_bounding_box.
        tex_bounding_box = atlas_game.findRegion("sand_C");
    }

    public void SetRootPositionToHelper(float x, float y)
    {
        // root_bone must be non-null before either overload is called.
        this.root_bone.setX(x);
        this.root_bone.setY(y);
    }

    public void SetRootPositionToHelper(float x, float y, float scale)
    {
        this.root_bone.setX(x);
        this.root_bone.setY(y);

        this.root_bone.setScaleX(scale);
        this.root_bone.setScaleY(scale);
    }

    public void UpdatePhysicsInterpolateFast(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world)
    {
        super.UpdatePhysicsInterpolateFast(tick, STEP_TIME_S, chunks_in_grid, server, items_world);
    }

    public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns)
    {
        super.UpdateTimers(deltaTime, on_server, tick);

        if (on_server)
        {
        }

        // Regeneration runs only below max: once more than regen_delay (5 s) has built up,
        // regen_amount (5) is added and clamped. For example, 97 of 100 becomes 102, then 100.
        if (this.health < this.health_max)
        {
            this.regen_timer += deltaTime;

            if (this.regen_timer > this.regen_delay)
            {
                this.regen_timer = 0;
                this.health += this.regen_amount;

                if (this.health > this.health_max)
                {
                    this.health = this.health_max;
                }
            }
        }


    }

    public void Draw(SpriteBatch sb, float deltaTime, PlayerNew my_char, HealthBar health_bar)
    {
        // The check curr_anim > -1 already excludes ANIM_NONE. The animation is applied over the
        // span from the previous anim_time to the current one.
        if (curr_anim != ANIM_NONE && curr_anim > -1)
        {
            anim_time += deltaTime;
            animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, false, null, 1, false, false);

            // a finished animation falls back to the setup pose
            if (anim_time > animations.get(curr_anim).getDuration())
            {
                curr_anim = ANIM_NONE;
            }
        }
        else
        {
            skeleton.setBonesToSetupPose();
        }

        // The wrapped x is used both for placing the skeleton and for placing the health bar.
        float x_wrapped = WorldNew.GetXWrapped(my_char.x, this.x);

        if (dir == ObjectPhysical.LEFT)
        {
            // Facing left, the root goes to the negated x minus the width, paired with
            // setFlipX(true).
            SetRootPositionToHelper((-x_wrapped) - this.width, this.y, scale_draw);
            this.skeleton.setFlipX(true);
        }
        else
        {
            this.skeleton.setFlipX(false);

            SetRootPositionToHelper(x_wrapped, this.y, scale_draw);
        }

        // The world transform is computed before the renderer draws the skeleton.
        skeleton.updateWorldTransform();
        skeleton.update(deltaTime);

        renderer.draw(sb, skeleton);

        // The bar is centred over the enemy: with x 100, width 70.4 and bar width 40, x_bar = 100
        // + 35.2 - 20 = 115.2. It is drawn only when health is below max, filled to
        // health/health_max.
        float x_bar = x_wrapped + (0.5f * this.width) - (health_bar.width * 0.5f);
        if (this.health != this.health_max)
        {
            health_bar.RenderRegion(sb, (float) this.health / (float) this.health_max, x_bar, this.y + this.height);
        }

    }

    public void Draw(PolygonSpriteBatch sb, float deltaTime, PlayerNew my_char)
    {

    }

    public String toString()
    {
        return "Enemy: ID: " + this.id + ", pos: " + this.x + ", " + this.y + ", type: " + this.state;
    }

    //Health related methods
    public void Damage(int amount, Byte dir, int x_dam, int y_dam)
    {
        this.x_dam = x_dam;
        this.y_dam = y_dam;


        LOG.d("ENEMY DAMAGED!!!");

        // Health is clamped at 0, so it never goes negative.
        this.health -= amount;

        if (this.health < 0)
        {
            this.health = 0;
        }

        this.damaged_now = true;

        // Snapshots the post-damage state under tick_last.
        StoreEntityState(tick_last);
    }

    public void CheckForLights(WorldNew world, Boolean right)
    {
        // The search square is 512 px plus the enemy's own size, centred on it; a width of 70.4
        // gives 582.4.
        float rect_width = 512.0f + this.width;
        float rect_height = 512.0f + this.height;

        Rectangle2 rect = new Rectangle2(this.x + (this.width * 0.5f) - (0.5f * rect_width), this.y + (this.height * 0.5f) - (0.5f * rect_height), rect_width, rect_height);
        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect);

        Boolean torch_found = false;

        Vector2 torch_pos = new Vector2();

        for (int i = 0; i < chunks_in_view.size() && !torch_found; i++)
        {
            Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, WorldNew.chunks_in_grid);

            if (chunk != null)
            {
                // Scans 22 by 22 tiles per chunk and stops at the first torch. The torch position
                // is the chunk's pixel origin plus 32 px per tile.
                for (int x = 0; x < 22 && !torch_found; x++)
                {
                    for (int y = 0; y < 22 && !torch_found; y++)
                    {
                        if (Tile.TileType.IsTorch(chunk.tiles[x][y]))
                        {
                            torch_found = true;

                            torch_pos.x = chunk.GetPixX() + (x * 32);
                            torch_pos.y = chunk.GetPixY() + (y * 32);
                        }
                    }
                }
            }
        }

        // The torch position is only logged. The enemy jumps one whole rectangle width right or
        // left, as right says; for example, x 1000 with width 582.4 moving right becomes 1582.4.
        if (torch_found)
        {
            float x_new = 0;

            if (right)
            {
                x_new = this.x + rect.width * 1.0f;
            }
            else
            {
                x_new = this.x - rect.width * 1.0f;
            }

            LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + this.x + ", to pos: " + x_new);

            this.x = x_new;
        }
    }

    public Boolean StateChanged()
    {
        Boolean ans = false;

        // The first call creates the stored state and reports a change. Each later call compares
        // and then overwrites the stored state, so a second call with nothing changed returns
        // false.
        if (this.entity_last_state == null)
        {
            this.entity_last_state = new EntityStateBasic(this, this.tick_last);
            ans = true;
        }
        else if (this.entity_last_state.IsDifferent(this))
        {
            ans = true;
        }

        this.entity_last_state.SetStateFromEntity(this);

        return ans;
    }
}
