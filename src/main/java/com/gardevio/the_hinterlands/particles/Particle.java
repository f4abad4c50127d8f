/*
 * A single rectangular particle that flies in a random direction at a random speed, fading out and
 * shrinking as its life runs out. The constructor picks the direction and speed between given
 * bounds. Update first waits out life_delay and then moves the particle. Alpha falls from 1 to 0
 * and width and height scale with it.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.the_hinterlands.physics.PhysicalRectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Particle extends PhysicalRectangle
{
    public float life_delay = 0;
    public float life_delay_timer = 0;
    
    public float alpha = 1;
    
    public float speed = 200f;
    public float speed_min = 200f;
    public float speed_max = 400f;
    
    public Boolean resting = false;
    public float resting_timer = 0;
    public float resting_delay = 1f;
    
    public float life = 0;
    public float life_max = 1;
    public float width_orig;
    public float height_orig;
    public float scale;
    public Vector2 dir;
    
    public Particle(float spawn_x, float spawn_y, float width, float height, Vector2 dir_min, Vector2 dir_max)
    {
	
	x = spawn_x;
	y = spawn_y;
	this.width = width;
	this.height = height;
	width_orig = width;
	height_orig = height;
	scale = 1;
	
	Random rand = new Random();
	
	// Each component is interpolated separately. For example, dir_min.x of -0.1, dir_max.x of 0.1
	// and a random value of 0.25 give -0.05.
	float x_dir = dir_min.x + (rand.nextFloat() * (dir_max.x - dir_min.x));
	float y_dir = dir_min.y + (rand.nextFloat() * (dir_max.y - dir_min.y));
	dir = new Vector2(x_dir, y_dir);
	
	speed = speed_min + (rand.nextFloat() * (speed_max - speed_min));
	vel = new Vector2(dir.x * speed, dir.y * speed);
	
    }
    
    public void BasicSetup()
    {
	friction_air_per = 1f;
	friction_ground_per = 0.8f;
    }
    
    public void Update(float delta_time)
    {
	// While the delay runs, the particle stays at full alpha and does not move or age.
	if(life_delay != 0)
	{
	    life_delay_timer += delta_time;
	    if(life_delay_timer > life_delay)
	    {
		life_delay = 0;
	    }
	    
	    //still not all visible
	    alpha = 1;
	}
	else if(life < life_max)
	{
	    life += delta_time;
	    // The clamp lets Particles.Update test life == life_max exactly.
	    if(life > life_max)
	    {
		life = life_max;
	    }
	    
	    // For example, life 0.25 with life_max 1 gives alpha 0.75, so the particle is drawn at
	    // 0.75 of its original size.
	    alpha = 1f - (life / life_max);
	    
	    if(alpha < 0)
	    {
		alpha = 0;
	    }
	    
	    x += (dir.x * delta_time * speed);
	    y += (dir.y * delta_time * speed);
	    
	    // This overwrites any scale set by RandomSize once the particle starts ageing.
	    scale = alpha;
	    width = width_orig * scale;
	    height = height_orig * scale;
	    
	}
    }
    
    public void RandomSize(float scale_min, float scale_max)
    {
	Random rand = new Random();
	scale = scale_min + (rand.nextFloat() * (scale_max - scale_min));
	
	width = width_orig * scale;
	height = height_orig * scale;
    }
}
