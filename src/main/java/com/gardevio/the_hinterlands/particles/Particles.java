/*
 * A burst of Particle objects that all start at one point, updated and drawn together. The
 * constructors differ only in how the particle size is chosen: the item's first image, a texture
 * region, a texture scaled per axis, or one tile square when physics is on. Update flags the
 * emitter finished once every particle has reached life_max. Draw tints each particle by its alpha
 * and, for items, by the item colour.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Particles 
{
    public Particle particles [];
    public float x;
    public float y;
    
    public int MAX_PARTICLES = 10;
    
    boolean uses_physics = false;
    
    public TextureRegion tex;
    public Boolean finished;
    
    public Items.Item_2015_30_04 item_type;
    
    public Particles()
    {
	
    }
    
    public Particles (float x, float y, Items.Item_2015_30_04 item_type, Vector2 dir_min, Vector2 dir_max, int count)
    {
	this.x = x;
	this.y = y;
	this.item_type = item_type;
	this.MAX_PARTICLES = count;
	
	// The size comes from the first of the item's images, which is also the image Draw uses.
	float w = item_type.images_m[0].getRegionWidth();
	float h = item_type.images_m[0].getRegionHeight();
	
	finished = false;
	particles = new Particle [count];
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i] = new Particle(x, y, w, h, dir_min, dir_max);
	}
    }
    
    public Particles (float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int count)
    {
	this.x = x;
	this.y = y;
	this.tex = tex;
	this.MAX_PARTICLES = count;
	
	float w = tex.getRegionWidth();
	float h = tex.getRegionHeight();
	
	finished = false;
	particles = new Particle [count];
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i] = new Particle(x, y, w, h, dir_min, dir_max);
	}
    }
    
    public Particles (float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int count, float scale_x, float scale_y)
    {
	this.x = x;
	this.y = y;
	this.tex = tex;
	this.MAX_PARTICLES = count;
	
	float w = tex.getRegionWidth();
	float h = tex.getRegionHeight();
	
	// For example, a region 32 pixels wide with scale_x 0.5 gives particles 16 wide.
	w = w * scale_x;
	h = h * scale_y;
	
	finished = false;
	particles = new Particle [count];
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i] = new Particle(x, y, w, h, dir_min, dir_max);
	}
    }
    
    public Particles (float x, float y, TextureRegion tex, Vector2 dir_min, Vector2 dir_max, int count, float life_delay, boolean uses_physics)
    {
	this.uses_physics = false;
	this.x = x;
	this.y = y;
	this.tex = tex;
	this.MAX_PARTICLES = count;
	
	this.uses_physics = uses_physics;
	
	float w = tex.getRegionWidth();
	float h = tex.getRegionHeight();
	
	// With physics on, the region size is ignored and each particle is one tile height square.
	if(uses_physics == true)
	{
	    w = TheHinterLandsConstants.GetTileHeight();
	    h = TheHinterLandsConstants.GetTileHeight();
	}
	
	finished = false;
	particles = new Particle [count];
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i] = new Particle(x, y, w, h, dir_min, dir_max);
	    // Every particle in the burst gets the same delay, so they all start together.
	    particles[i].life_delay = life_delay;
	}
    }
    
    public void RandomSize(float scale_min, float scale_max)
    {
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i].RandomSize(scale_min, scale_max);
	}
    }
    
    /**
     * This counts particles whose life has reached life_max and relies on the clamp in
     * Particle.Update for the exact match. An emitter with zero particles is marked finished on
     * its first Update.
     */
    public void Update(float delta_time)
    {
	int final_i = 0;
	for(int i = 0; i < particles.length; i ++)
	{
	    particles[i].Update(delta_time);
	    if(particles[i].life == particles[i].life_max)
	    {
		final_i ++;
	    }
	}
	
	if(final_i == particles.length)
	{
	    finished = true;
	}
    }
    
    public void UpdatePhysicsNoLag(int i, float delta_time, GameInstance instance)
    {
	for(int particle_i = 0; particle_i < particles.length; particle_i ++)
	{
	    // Each particle runs its own physics step with the game instance.
	    particles[particle_i].UpdatePhysicsNoLag(0, instance, true);
	}
    }
    
    public void Draw(SpriteBatch batch)
    {
	for(int i = 0; i < particles.length; i ++)
	{
	    // Alpha is set before each draw, so every particle fades on its own.
	    batch.setColor(1, 1, 1, particles[i].alpha);
	    if(item_type != null)
	    {
		// Items with a colour are tinted by that colour while keeping the particle's own alpha.
		if(item_type.color != null)
		{
		    batch.setColor(item_type.color.r, item_type.color.g, item_type.color.b, particles[i].alpha);
		}
		batch.draw(item_type.images_m[0], particles[i].x, particles[i].y, particles[i].width, particles[i].height);
	    }
	    else
		batch.draw(tex, particles[i].x, particles[i].y, particles[i].width, particles[i].height);
	}
	// Resetting to opaque white keeps later draws on this batch from inheriting the last tint.
	batch.setColor(1, 1, 1, 1);
    }

}
