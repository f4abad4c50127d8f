/*
 * Defines a flying bat enemy with a Spine skeleton, flee-or-chase steering and a timed attack
 * window. SetDefaults tunes movement, and SetupAnimations loads the skeleton and records which
 * slots get tinted. UpdateTimers steers the bat each tick: it wanders at random while at full
 * health, and once damaged it heads toward the nearest player. The same method also cycles
 * can_attack on and off with timers. Draw reads can_attack and tints the body red while the attack
 * window is open, and Damage turns the bat away from the hit side.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bat enemy: its attack window and colour are tracked here, while health, direction keys and chase
 * timers come from the inherited state.
 */
public class EnemyBat extends Enemy {
    /**
     * Tint used while can_attack is true; color_white restores the normal look.
     */
    static final Color color_red = new Color(0.6f, 0.1f, 0.1f, 1f);
    static final Color color_white = new Color(1f, 1f, 1f, 1f);
    
    public float jump_timer = 0;
    public float jump_delay = .2f;
    float chase_vel_x = 0;
    float vel_x_max = 200f;
    
    /**
     * Skeleton slots that are recoloured together when the attack state changes; filled in
     * SetupAnimations.
     */
    ArrayList<Slot>slots_body;

    /**
     * Attack cycle timings in seconds: the "delay" values are the cooldown before can_attack turns
     * on, and the "length" values are how long it stays on. Chasing uses the second pair.
     */
    public float attack_delay_normal = 5f;
    public float attack_length_normal = 1.5f;
    public float attack_delay_chasing = 2f;
    public float attack_length_chasing = 5f;
    public float attack_timer = 0;

    public EnemyBat() {
    }

    public EnemyBat(float x, float y, float width, float height) {super(x, y, width, height);}
    public EnemyBat(float x, float y, int id, byte size, short type) {super(x, y, id, size, type);}
    public EnemyBat(float x, float y, int id, Byte state, TextureAtlas atlas_game, byte size, short type) {super(x, y, id, state, atlas_game,size, type);}

    @Override
    public void SetDefaults() {
        // The type is set before the super call so that the call sees the bat's type.
        type = -32767; //bat
        move_type = -32767; //flying
        super.SetDefaults();
        item_type_drops = Item.ItemType.BAT_WING;

        draw_offset = new Vector2(0, 0);

        flying = true;
        mass = 10;
        vel_jump = 20f;
        jump_delay = .7f;

        vel_move_max = 10;

        // Runs after the super call, so it halves whatever width that call produced.
        width *= .5f;

        using_entity_states = false;
        vel_move_max = 5f;
        vel_move_burst = 1f;
    }

    @Override
    public void SetupAnimations(TextureAtlas atlas_game) {
        super.SetupAnimations(atlas_game);

        renderer = new SkeletonRenderer();
        SkeletonJson skelbinary = new SkeletonJson(atlas_game);
        skeletonData = skelbinary.readSkeletonData(Gdx.files.internal("resources/animations/bat.json"));
        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();
        root_bone = skeleton.getRootBone();

        //Animations
        animations = new ArrayList<>();

        // Each ANIM_ constant is the animation's index in the list (size minus one right after
        // adding), so here death=0, flying=1, swoop=2. Draw uses these with
        // animations.get(curr_anim).
        animations.add(skeletonData.findAnimation("death"));
        ANIM_DYING = animations.size() -1;

        animations.add(skeletonData.findAnimation("flying"));
        ANIM_RUNNING = animations.size() -1;

        animations.add(skeletonData.findAnimation("swoop"));
        ANIM_ATTACKING = animations.size() -1;

        skeleton.updateWorldTransform();
        curr_anim = ANIM_RUNNING;
        skeleton.updateWorldTransform();


        // These slots are tinted as a group in Draw; a slot name missing from bat.json would add a
        // null entry.
        slots_body = new ArrayList<Slot>();

        slots_body.add(skeleton.findSlot("body"));
        slots_body.add(skeleton.findSlot("head"));
        slots_body.add(skeleton.findSlot("forearm_wing"));
        slots_body.add(skeleton.findSlot("shoulder_wing"));
        slots_body.add(skeleton.findSlot("forearm_wing2"));
        slots_body.add(skeleton.findSlot("shoulder_wing2"));
        slots_body.add(skeleton.findSlot("shoulder"));
        slots_body.add(skeleton.findSlot("shoulder2"));
        slots_body.add(skeleton.findSlot("R_ear"));
        slots_body.add(skeleton.findSlot("L_ear"));
        slots_body.add(skeleton.findSlot("shoulder_wing_down"));
        slots_body.add(skeleton.findSlot("shoulder_wing_down2"));
        slots_body.add(skeleton.findSlot("bat_foot_R"));
        slots_body.add(skeleton.findSlot("foot_L"));

    }

    @Override
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, HealthBar health_bar) {
        anim_time += deltaTime;
        // Looping is enabled, so the flying animation repeats however large anim_time grows.
        animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, false, false);

        draw_offset = new Vector2(64,0);

        float x_wrapped = WorldNew.GetXWrapped(my_char.x, x);

        // Facing left draws unflipped at the wrapped x. Otherwise the skeleton is flipped and
        // given a negated x, shifted by 80% of size*32 (51.2 px for size 2).
        if(dir == ObjectPhysical.LEFT) {
            SetRootPositionToHelper(x_wrapped, y + draw_offset.y, scale_draw);
            skeleton.setFlipX(false);
        } else {
            skeleton.setFlipX(true);
            SetRootPositionToHelper(-x_wrapped - ((size * 32) * .8f), y + draw_offset.y, scale_draw);
        }

        // Slot colours change only on an edge of can_attack, not on every frame.
        if(can_attack_last != can_attack) {
            can_attack_last = can_attack;

            Color color = color_white;
            if(can_attack) {
                color = color_red;
            }

            for (int i =0; i < slots_body.size(); i++) {
                slots_body.get(i).SetColor(color);
            }
        }

        skeleton.updateWorldTransform();
        skeleton.update(deltaTime);
        renderer.draw(batcher, skeleton);

        // Centres the bar over the body; the bar is drawn only once the bat has taken damage.
        float x_bar = width * .5f  + x_wrapped - health_bar.width *.5f;
        if(health != health_max) {health_bar.RenderRegion(batcher, (float)health/(float)health_max, x_bar, y + height);}
    }

    @Override
    public void Damage(int amount, Byte dir, int x_dam, int y_dam) {
        this.x_dam = x_dam;
        this.y_dam = y_dam;

        LOG.d("ENEMY DAMAGED!!!");

        // A hit from the left starts a move left, and otherwise a move right.
        if(dir == Enemy.LEFT) {
            LeftStart();
        } else {
            RightStart();
        }

        health -= amount;
        // Clamped so the health bar fraction never goes below zero.
        if(health < 0) {health = 0;}

        rest_time = 1f;
        timer_rest = 0;

        timer_rest = 0;
        curr_anim = MOVING;

        anim_time = 0f;
        damaged_now = true;
    }

    @Override
    public void UpdatePhysicsInterpolateFast(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item>items_world) {
        if(dest_changed) {
        }
        super.UpdatePhysicsInterpolateFast(tick, STEP_TIME_S, chunks_in_grid, server, items_world);
    }

    @Override
    public void UpdateTimers(float deltaTime, Boolean on_server, int tick, ArrayList<PlayerNew> player_conns) {
        // Chasing depends only on health: any damage makes the bat pursue, and being back at full
        // health stops it.
        if(health != health_max) {
            chasing = true;
        } else {
            chasing = false;
        }
        if(chasing) {
            chase_decision_timer += deltaTime;

            // Retargets once per chase_decision_delay_angry seconds, choosing the player with the
            // smallest squared horizontal distance.
            if(chase_decision_timer > chase_decision_delay_angry) {
                chase_decision_timer = 0;
                int closest_player = Integer.MAX_VALUE;
                Byte dir = this.dir;

                //find sign of distance to player
                for(int k = 0; k < player_conns.size(); k ++) {
                    int dist;
                    int dist_squared;
                    int player_x = (int)player_conns.get(k).x;
                    int enemy_x = (int)x;
                    //edge of world check (first_index = leftmost, last_index = rightmost)
                    if(enemy_x > WorldNew.WIDTH_PX - 1920  &&
                            player_x < 1920 ) {
                        player_x += WorldNew.WIDTH_PX;
                    } else if(enemy_x < 1920 &&
                            player_x > WorldNew.WIDTH_PX - 1920){
                        player_x -= WorldNew.WIDTH_PX;
                    }
                    dist = (int)((player_x + (player_conns.get(k).width * .5f)) - (enemy_x + (width * .5f)));
                    dist_squared = dist * dist;
                    if(dist_squared < closest_player) {
                        closest_player = dist_squared;

                        if(dist > 0) {
                            RightStart();
                            target_dir_x = 1;
                        } else {
                            LeftStart();
                            target_dir_x = -1;
                        }
                        // The vertical target is set only for the nearest player; target_dir_y
                        // keeps its last value while the bat is not chasing.
                        float y = player_conns.get(k).y+ (player_conns.get(k).height * .5f) - (this.y + (height * .5f));
                        if(y> 0) {
                            target_dir_y = 1;
                        } else {
                            target_dir_y = -1;
                        }
                    }
                }
            }
        } else {
            chase_decision_timer += deltaTime;

            // While wandering, a new random direction is picked every chase_decision_delay
            // seconds, or at once if no direction key is held.
            if(chase_decision_timer > chase_decision_delay || (!left_down && !right_down) ) {
                chase_decision_timer = 0;
                Random rand = new Random();

                if(rand.nextBoolean()) {
                    LeftStart();
                } else {
                    RightStart();
                }
            }
        }

        if(!chasing) {
            SneakStart();
        } else {
            SneakStop();
        }

        jump_timer += deltaTime;

        // Climbing is pulsed: with target_dir_y = 1, UpStart fires once per jump_delay (0.7 s
        // after SetDefaults).
        if(target_dir_y == 1) {
            if (jump_timer > jump_delay) {
                jump_timer = 0;
                UpStart();
            }//jump_timer > jump_delay
        } else {
            UpStop();
        }//target_dir_y

        // Touching ground or a side wall forces an upward start whatever the target direction.
        if(collision_B || collision_R || collision_L) {
            UpStart();
        }

        // One shared timer runs both phases and resets at each switch. Normally the bat is off for
        // 5 s and then on for 1.5 s; while chasing it is off for 2 s and then on for 5 s.
        if(!can_attack) {
            float attack_delay = attack_delay_normal;
            if(chasing) {attack_delay = attack_delay_chasing;}

            attack_timer += deltaTime;
            if(attack_timer > attack_delay) {
                can_attack = true;
                attack_timer = 0;
            }
        } else {
            float attack_length = attack_length_normal;
            if(chasing) {attack_length = attack_length_chasing;}

            attack_timer += deltaTime;
            if(attack_timer > attack_length) {
                can_attack = false;
                attack_timer = 0;
            }
        }

        // The base timers run last, after this method has set the direction and up keys.
        super.UpdateTimers(deltaTime, on_server, tick, player_conns);
    }

}
