/*
 * Runs a small burst of particles from one spawn point. The constructors size each Particle from a
 * texture region, which can be scaled, or from an item type's texture. Update or
 * UpdatePhysicsInterpolateSmart advances each particle once per frame, and Draw renders each one
 * with its own alpha. The finished flag turns true once every particle in the array has reached
 * its life_max, which tells the owner the system can be dropped. Item-based systems take their
 * texture and tint from the item type at draw time, so tex stays null for them.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

//Particle settings class
public class Particles {
    public TextureRegion tex; //for if we aren't an item passed in...
	public Item.ItemType item_type; //if an item type is used, we grab the tex and particle render color from that

	public float x; //particle system coords (so particles spawn at our position)
	public float y;

	public Particle[] particles;
	/**
	 * Only the no-argument constructor keeps this default of 10; every other constructor
	 * overwrites it and sizes the particles array from it.
	 */
	public int MAX_PARTICLES = 10;
	public Boolean finished;
	
	/**
	 * Leaves particles and finished unset, so both must be assigned before Update,
	 * UpdatePhysicsInterpolateSmart or Draw is called.
	 */
	public Particles() {}

	public Particles(float x, float y, Item.ItemType item_type, Vector2 dir_min, Vector2 dir_max, int MAX_PARTICLES) {
		this.x = x;
		this.y = y;
		this.item_type = item_type;
		this.MAX_PARTICLES = MAX_PARTICLES;
		// Particle size comes from the item's texture region here, and Draw later draws that same
		// region because item_type is set.
		float width = (float)item_type.tex.getRegionWidth();
		float height = (float)item_type.tex.getRegionHeight();
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle(x, y, width, height, dir_min, dir_max);
		}
	}

    public Particles(float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int MAX_PARTICLES) {
        this.x = x;
        this.y = y;
        this.tex = tex;
        this.MAX_PARTICLES = MAX_PARTICLES;
        float width = (float)tex.getRegionWidth();
        float height = (float)tex.getRegionHeight();
        finished = false;
        particles = new Particle[MAX_PARTICLES];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(x, y, width, height, dir_min, dir_max);
        }
    }

    public Particles(float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int MAX_PARTICLES, float life_delay) {
        this.x = x;
        this.y = y;
        this.tex = tex;
        this.MAX_PARTICLES = MAX_PARTICLES;
        float width = (float)tex.getRegionWidth();
        float height = (float)tex.getRegionHeight();
        finished = false;
        particles = new Particle[MAX_PARTICLES];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(x, y, width, height, dir_min, dir_max);
            // Set after each particle is built, so every particle in this system shares one
            // life_delay value.
            particles[i].life_delay = life_delay;
        }
    }

    
	public Particles(float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int MAX_PARTICLES, float scale_x, float scale_y) {
		this.x = x;
		this.y = y;
		this.tex = tex;
		this.MAX_PARTICLES = MAX_PARTICLES;
		// Scaling happens once at spawn: a 16x16 region with scale_x 0.5 and scale_y 2 gives 8x32
		// particles.
		float width = (float)tex.getRegionWidth()*scale_x;
		float height = (float)tex.getRegionHeight()*scale_y;
		finished = false;
		particles = new Particle[MAX_PARTICLES];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle(x, y, width, height, dir_min, dir_max);
		}
	}
	
	public void RandomSize(float scale_min, float scale_max) {
		for (int i = 0; i < particles.length; i++) {
			particles[i].RandomSize(scale_min, scale_max);
		}
	}

	public void Update(float deltaTime) {
		int particles_finished = 0;
		for (int i = 0; i < particles.length; i++) {
			particles[i].Update(deltaTime);
			// Equality, not >=, decides completion, so a particle counts as done only when its
			// life sits exactly at life_max.
			if (particles[i].life == particles[i].life_max) {
				particles_finished++;
			}
		}
		//If every particle we have is finished, then the whole system is finished
		if (particles_finished == particles.length) {
			finished = true;
		}
	}
	
	public void UpdatePhysicsInterpolateSmart(int tick, float STEP_TIME_S, Chunk[][] chunks_in_grid, Boolean server, ArrayList<Item> items_world, float deltaTime) {
		int particles_finished = 0;
		for (int i = 0; i < particles.length; i++) {
			particles[i].UpdatePhysicsInterpolateSmart(tick, STEP_TIME_S, chunks_in_grid, server, items_world, deltaTime);
			if (particles[i].life == particles[i].life_max) {
				particles_finished++;
			}
		}
		//If every particle we have is finished, then the whole system is finished
		if (particles_finished == particles.length) {
			finished = true;
		}
	}

	public void Draw(SpriteBatch batcher) {
		
		for (int i = 0; i < particles.length; i++) {
			// Reset for each particle so the previous particle's tint does not carry over; with no
			// item colour, only the alpha varies.
			batcher.setColor(1, 1, 1, particles[i].alpha);
				if (item_type != null) {
					if (item_type.color != null) {
						batcher.setColor(item_type.color.r, item_type.color.g, item_type.color.b, particles[i].alpha);
					}
					//systems for particles based on items use the item's texture
					batcher.draw(item_type.tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
				}
				else {
					batcher.draw(tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
				}
		}
		// Restores opaque white so later draws through the same batch are not faded or tinted.
		batcher.setColor(1, 1, 1, 1);
	}
	

}
