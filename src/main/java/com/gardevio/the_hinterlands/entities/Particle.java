/*
 * Short-lived visual particle on a PhysicalRectangle that moves in a random direction at a random
 * speed, fading and shrinking over life_max seconds after an optional start delay. It has two
 * update paths. Update moves it straight along dir with no collisions.
 * UpdatePhysicsInterpolateSmart instead runs tile and item physics from vel, plus ground friction.
 * Either path stops fading once life reaches life_max, which leaves alpha and size at zero.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.physics.PhysicalRectangle;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

public class Particle extends PhysicalRectangle {

    public float life_delay = 0.0f;
    public float life_delay_timer = 0.0f;

    public float alpha;

    public float width_orig;
    public float height_orig;
    public float scale;

    public float speed = 200.0f;
    public float speed_min = 200.0f;
    public float speed_max = 400.0f;
    public Vector2 dir;

    public Boolean resting = false;
    public float resting_timer = 0.0f;
    public float resting_delay = 1.0f;

    public float life = 0.0f;
    public float life_max = 1.0f;

    /**
     * Each axis of dir is drawn uniformly between mins and maxs, and speed between 200 and 400.
     * Example: mins.x -1, maxs.x 1 and a roll of 0.75 give dir.x 0.5, so vel.x is half the speed.
     */
    public Particle( float x, float y, float width, float height, Vector2 mins, Vector2 maxs ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        width_orig = width;
        height_orig = height;
        scale = 1.0f;

        Random rand = new Random();
        float rand_x = mins.x + ( rand.nextFloat() * ( maxs.x - mins.x ) );
        float rand_y = mins.y + ( rand.nextFloat() * ( maxs.y - mins.y ) );
        dir = new Vector2( rand_x, rand_y );
        speed = speed_min + ( rand.nextFloat() * ( speed_max - speed_min ) );
        vel = new Vector2( speed * rand_x, speed * rand_y );
    }

    /**
     * During the start delay nothing moves or fades. Afterwards alpha = 1 - life / life_max, so at
     * 0.25 s of a 1 s life alpha is 0.75 and size is 75% of the original.
     */
    public void Update( float deltaTime ) {
        if( life_delay != 0 ) {
            life_delay_timer += deltaTime;
            if( life_delay_timer > life_delay ) {
                life_delay = 0;
            }
        } else {
            if( life < life_max ) {
                life += deltaTime;
                if (life > life_max) {
                    life = life_max;
                }
                alpha = 1 - (life / life_max);
                if (alpha < 0) {
                    alpha = 0;
                }
                x += dir.x * deltaTime * speed;
                y += dir.y * deltaTime * speed;
                scale = alpha;
                width = width_orig * scale;
                height = height_orig * scale;
            }
        }
    }

    /**
     * Sets a scale in [scale_min, scale_max) from the original size; the first fading step then
     * overwrites scale with alpha.
     */
    public void RandomSize( float scale_min, float scale_max ) {
        Random rand = new Random();
        scale = rand.nextFloat() * ( scale_max - scale_min ) + scale_min;
        width = width_orig * scale;
        height = height_orig * scale;
    }

    public void UpdatePhysicsInterpolateSmart(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world, float deltaTime) {
        if( life_delay != 0 ) {
            life_delay_timer += deltaTime;
            if( life_delay_timer > life_delay ) {
                life_delay = 0;
            }
            // The particle is held fully opaque while its start is delayed.
            alpha = 1;
        } else {
            if (life < life_max) {
                life += deltaTime;
                if (life > life_max) {
                    life = life_max;
                }
                alpha = 1 - ( life / life_max );
                if( alpha < 0 ) {
                    alpha = 0;
                }
                scale = alpha;
                width = width_orig * scale;
                height = height_orig * scale;
            }
        }

        // A tick_last of -1 marks the first call; syncing it to tick here keeps a fixed step from
        // running on that first call.
        if( tick_last == -1 ) {
            tick_last = tick;
        }
        int tick_back = tick;
        if( tick_back < 0 ) {
            tick_back = 0;
        }
        // At most one fixed step runs per call, and only when the tick has advanced. Y is resolved
        // before X, while UpdatePhysicsNoLag runs on every call.
        if( tick_back > tick_last ) {
            UpdateY(STEP_TIME_S, chunks_in_grid, items_world);
            UpdateX(STEP_TIME_S, chunks_in_grid, items_world);
            tick_last = tick_back;
        }
        UpdatePhysicsNoLag(tick, STEP_TIME_S, chunks_in_grid, items_world);

        // Ground friction cuts horizontal speed by 10% per call and snaps it to zero inside ±0.5;
        // for example, 0.55 becomes 0.495 and then 0.
        if( vel.x != 0 && collision_B ) {
            vel.x *= 0.9f;
            if( vel.x < 0.5f && vel.x > -0.5f ) {
                vel.x = 0.0f;
            }
        }
    }
}
