/*
 * Owns two lists of particle emitters, dust and gibs, plus the atlas regions they draw with. The
 * spawn methods add emitters at an offset from a given point. UpdateParticlesTimersONLY ages every
 * emitter and drops the finished ones, while UpdateParticlesPhysics runs physics for gib emitters
 * only. DrawParticles draws dust first, then gibs.
 */
package com.gardevio.the_hinterlands.particles;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ParticleContainer 
{
    public TextureRegion particle_tex_dirt;
    public TextureRegion particle_tex_gibs;
    TextureRegion particle_tex_gibs_black;
        
    public static int GIBBS_PLAYER = 0;
    public static int GIBBS_TAR = 1;
    
    public ArrayList <Particles> particle_emitters;
    public ArrayList <Particles> particle_emitters_gibs;
    public float particle_halfwidth = 16;
    
    Game game;
    
    public ParticleContainer(TextureAtlas atlas, Game game)
    {
	this.game = game;
	SetupParticles(atlas);
    }
    
    /**
     * The lists are replaced here, so calling this again discards every existing emitter.
     */
    public void SetupParticles(TextureAtlas atlas)
    {
	particle_emitters = new ArrayList <Particles>();
	particle_emitters_gibs = new ArrayList <Particles>();
	particle_tex_dirt = atlas.findRegion("dirt_particle");
	particle_tex_gibs_black = atlas.findRegion("gibs_black");
	particle_tex_gibs = atlas.findRegion("gibs_green");
    }
    
    public void SpawnGibbs(float x, float y, int type)
    {
	TextureRegion use_particle;
	// The saved gibbs_off setting turns off gib spawning entirely.
	if(game.gh.SAVED_GAME_DATA.gibbs_off == true)
	{
	    return;
	}
	
	use_particle = particle_tex_gibs;
	// Any type other than GIBBS_TAR falls back to the green gibs texture.
	if(type == GIBBS_TAR)
	{
	    use_particle = particle_tex_gibs_black;
	}
	
	// The spawn point moves right by one tile height less half a particle width, and down by one
	// tile height. The gibs get a 5-unit life delay in delta_time units, and physics is on, which
	// makes each particle tile-sized before RandomSize scales it by 0.5 to 1.5.
	Particles p = new Particles(x + TheHinterLandsConstants.GetTileHeight() - particle_halfwidth, y - TheHinterLandsConstants.GetTileHeight(), use_particle, new Vector2(-0.1f, 0.02f), new Vector2(0.1f, 0.05f), 10, 5f, true);
	p.RandomSize(0.5f, 1.5f);
	
	particle_emitters_gibs.add(p);
    }
    
    public void SpawnDust(float x, float y)
    {
	// The y bounds are given high to low, but the interpolation in Particle still yields a y
	// direction between -0.5 and 0.5. Dust has no delay and no physics.
	Particles p = new Particles(x+ (TheHinterLandsConstants.GetTileHeight()) - particle_halfwidth, y - TheHinterLandsConstants.GetTileHeight(), particle_tex_dirt, new Vector2(-0.5f, 0.5f), new Vector2(0.5f, -0.5f), 10);
	
	particle_emitters.add(p);
    }
    
    public void UpdateParticlesTimersONLY(float delta_time, GameInstance game_ingame)
    {
	// The loop walks backwards so that removing index i does not skip the next emitter.
	for(int i = particle_emitters.size() - 1; i > -1; i --)
	{
	    particle_emitters.get(i).Update(delta_time);
	    if(particle_emitters.get(i).finished == true)
	    {
		particle_emitters.remove(i);
	    }
	}
	
	for(int i = particle_emitters_gibs.size() - 1; i > -1; i --)
	{
	    particle_emitters_gibs.get(i).Update(delta_time);
	    if(particle_emitters_gibs.get(i).finished == true)
	    {
		particle_emitters_gibs.remove(i);
	    }
	}
    }
    
    public void UpdateParticlesPhysics(float delta_time, GameInstance game_ingame)
    {
	// Only gib emitters get a physics step, and finished gibs are removed by the timer pass, not
	// here.
	for(int i = particle_emitters_gibs.size() - 1; i > -1; i --)
	{
	    particle_emitters_gibs.get(i).UpdatePhysicsNoLag(0, delta_time, game_ingame);
	}
    }
    
    public void DrawParticles(float delta_time, SpriteBatch batch)
    {
	for(int i = 0; i < particle_emitters.size(); i ++)
	{
	    particle_emitters.get(i).Draw(batch);
	}
	for(int i = 0; i < particle_emitters_gibs.size(); i ++)
	{
	    particle_emitters_gibs.get(i).Draw(batch);
	}
    }
}
