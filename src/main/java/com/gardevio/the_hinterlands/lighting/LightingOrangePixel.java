package com.gardevio.the_hinterlands.lighting;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Lighting pass. Lights are additively drawn into an off-screen buffer cleared to black. That
 * buffer is then multiplied over the scene, so unlit areas become dark and lit areas keep their
 * colour.
 */
public class LightingOrangePixel
{
	FrameBuffer						lightBuffer;
	// TextureRegion for displaying the FrameBuffer
	TextureRegion					lightBufferRegion;
	
	// used for framebuffer (off-screen rendering)
	int										game_canvas_w					= 256;
	/**
	 * The buffer is a small fixed resolution. It is stretched over the whole camera with Nearest
	 * filtering, which gives large chunky light pixels.
	 */
	int										game_canvas_h					= 256;
	
	// used for resetting blend func
	int 					blend_src_def = 0, blend_dest_def = 0;
	
	TextureRegion					lightSprite;
	
	float									light_BG_size					= 256f;
	
	// color for when not lit
	public final Color		color_non_light				= new Color(0x000000ff);
	
	ArrayList<Vector2>		light_bgs_pos;
	
	Vector2								tile_bl;
	
	Game									game;
	Color									color_bg_blocks;
	
	public LightingOrangePixel(TextureAtlas atlas, SpriteBatch b, Game _gm)
	{
		game = _gm;
		
		lightSprite = atlas.findRegion("lighting_circle_128px");
		// The lighting pass cannot work without this sprite, so construction fails at once.
		if (lightSprite == null) throw new RuntimeException("LightingOrangePixel: could not find lighting texture!!");
		
		// save the default blend functions
		blend_src_def = b.getBlendSrcFunc();
		blend_dest_def = b.getBlendDstFunc();
		
		light_bgs_pos = new ArrayList<Vector2>();
		
		tile_bl = new Vector2();
		
		// init to opaque white
		color_bg_blocks = new Color(1f, 1f, 1f, 1f);
		
		OnResize();
	}
	
	/**
	 * Rebuilds the framebuffer. The old one is disposed first to release its GL resources.
	 */
	public void OnResize()
	{
		if (lightBuffer != null) lightBuffer.dispose();
		
		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, game_canvas_w, game_canvas_h, false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		
		// The region covers the top game_canvas_w x game_canvas_h area of the buffer texture.
		lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight() - game_canvas_h, game_canvas_w, game_canvas_h);
		lightBufferRegion.flip(false, false);
	}
	
	/**
	 * Expects the batch to be drawing on entry and leaves it drawing on exit. The batch must be
	 * ended while the framebuffer is bound and rebound around it.
	 */
	public void Render(SpriteBatch b, CameraAdvanced c, ArrayList<Light> l, PlayerNew p, Rectangle2 rect_cam_world, World_2015_07_26 world, float delta)
	{
		
		// With lighting off, nothing is darkened and the batch is left untouched.
		if (!game.gh.SAVED_GAME_DATA.lighting_enabled)
			return;
		
		// camera positions
		float c_pos_x = c.x + c.width_half_camera;
		float c_pos_y = c.y + c.height_half_camera;
		float c_w = c.width;
		float c_h = c.height;
		
		float x = c_pos_x - c.width_half_camera;
		float y = c_pos_y - c.height_half_camera;
		
		// The batch must be stopped before binding the framebuffer. Otherwise the pending sprites
		// would be flushed into the light buffer.
		b.end();
		{
			// first step - draw lighting background
			{
				lightBuffer.begin();
				Gdx.gl.glClearColor(color_non_light.r, color_non_light.g, color_non_light.b, color_non_light.a);
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_COLOR_BUFFER_BIT);
				
				// must draw sprites while framebuffer still on
				b.begin();
				
				{
					b.enableBlending();
					// Additive blending: overlapping lights add up toward white instead of
					// covering each other.
					b.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					b.setColor(1f, 1f, 1f, 1f);
					
					for (int a = 0; a < l.size(); a++)
					{
						
						Light light = l.get(a);
						light.Update(delta);
						
						b.setColor(light.color);
						
						// Drawn with a vertical flip (the last argument) to match the
						// framebuffer's y orientation.
						b.draw(lightSprite.getTexture(), light.center_x, light.center_y,
								light.width, light.height, lightSprite.getRegionX(),
								lightSprite.getRegionY(), lightSprite.getRegionWidth(),
								lightSprite.getRegionHeight(), false, true);
					}
					
					// initialize the bg lighting color based on the background
					CalculateBGColor(world.time_world_hrs, world.time_world);
					
					// determine where to draw them
					DrawLightingOnQuads(rect_cam_world, world, b, delta);
				}
				
				// must stop drawing sprites, so that the framebuffer can be finished
				b.end();
				
				// An end() failure is reported as a crash report but not rethrown, so the frame
				// continues.
				try
				{
					lightBuffer.end();
				}
				catch (NullPointerException e)
				{
					Game.ainterface.SendCrashReport(e, "lightBuffer_" + lightBuffer, false);
				}
			}
			
			// time to draw the actual framebuffer to the main screen
			{
				// Multiply blending: the final pixel is the scene colour times the light colour.
				// Black light gives black, white leaves the scene unchanged.
				Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				b.begin();
				b.setColor(1f, 1f, 1f, 1f);
				// draw with multiplication! (getBlendSrcFunc is the default for b, it will get changed back)
				b.enableBlending();
				b.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				// Stretches the small light buffer across the full camera view in world
				// coordinates.
				b.draw(lightBufferRegion.getTexture(), x, y, c_w, c_h, 0, 0, lightBufferRegion.getRegionWidth(), lightBufferRegion.getRegionHeight(), false,
						true);
				b.end();
			}
		}
		b.setColor(1f, 1f, 1f, 1f);
		
		// set blend function to default, for best practices
		b.setBlendFunction(blend_src_def, blend_dest_def);
		b.begin();
	}
	
	/**
	 * Sets the alpha of background-block lights by time of day. time_world is read as minutes,
	 * since dividing by 60 gives hours. Night is 0.04, day is 1.0, and the change is linear over 6
	 * hours.
	 */
	public void CalculateBGColor(byte time_hrs, float time_world)
	{
		// add light to the background surrounding the player
		// -- before 3 and after 20 -- dark
		// 3 to 9 -- get lighter to max brightness
		// 16 to 20 -- go from max brightness to dark
		// otherwise -- max brightness
		if ( (time_hrs < 3) || (time_hrs > 20))
		{
			color_bg_blocks.a = 0.04f;
		}
		// morning
		else if ( (time_hrs - 1) < 9 && time_hrs > 2)
		{
			float dif = time_world / 60f;
			dif = dif - 3;
			dif = dif / 6;
			if (dif > 1)
				dif = 1;
			
			color_bg_blocks.a = 0.04f + dif * 0.96f;
		}
		// evening
		else if (time_hrs > 15 && time_hrs < 21)
		{
			// determine the fraction from when this started
			float dif = time_world / 60f;
			dif = dif - 15;
			dif = (dif / 6);
			dif = 1 - dif;
			if (dif > 1)
				dif = 1;
			
			color_bg_blocks.a = 0.04f + dif * 0.96f;
		}
		else
		{
			color_bg_blocks.a = 1f;
		}
		
	}
	
	/**
	 * Draws the lights of every quad the camera touches. The world wraps horizontally, so columns
	 * off either edge map to the opposite side and are shifted by the world width in pixels.
	 */
	public void DrawLightingOnQuads(Rectangle2 rect_cam_world, World_2015_07_26 world, SpriteBatch b, float delta)
	{
		Biome2016 biome = world.biome_current;
		// determine what quads might be where
		// raw indexes
		int min_x = (int) Math.floor(rect_cam_world.x / Quad.width_smallest);
		int min_y = (int) Math.floor(rect_cam_world.y / Quad.height_smallest);
		int max_x = (int) Math.floor((rect_cam_world.x + rect_cam_world.width) / Quad.width_smallest);
		int max_y = (int) Math.floor((rect_cam_world.y + rect_cam_world.height) / Quad.height_smallest);
		
		// Inclusive of max_x/max_y, so partly visible edge quads are drawn too.
		for (int a = min_x; a < max_x + 1; a++)
		{
			for (int i = min_y; i < max_y + 1; i++)
			{
				// offset: 0 inside the world, -WIDTH if wrapped from the left, +WIDTH if wrapped from the right
				int value_to_add = 0;
				int x = a;
				
				// no negative, no too large, or wrap
				if (i >= 0 && i < biome.quads_array[0].length)
				{
					// x index less than zero
					if (a < 0)
					{
						// if it's not null, which it might be for unpopulated areas in a physical world
						if (biome.quads_array[biome.quads_array.length + a][i] != null)
						{
							// change x
							x = biome.quads_array.length + a;
							value_to_add = -WorldNew.WIDTH_PX;
						}
						// trying to get, say, negative quad entries
						else
						{
							continue;
						}
					}
					// too large
					else if (a > biome.quads_array.length - 1)
					{
						// wraps around
						x = a - biome.quads_array.length;
						
						// if this is too large, just skip it, too!!
						if (x >= biome.quads_array.length)
						{
							continue;
						}
						else
						{
							value_to_add = WorldNew.WIDTH_PX;
						}
					}
					
					// draw everything here, with the x and y undersdtood properly.
					// unpopulated areas have no quad to draw
					if (biome.quads_array[x][i] == null)
					{
						continue;
					}
					ArrayList<Light> ls = biome.quads_array[x][i].lights;
					for (int q = 0; q < ls.size(); q++)
					{
						// Quad lights are updated here as they are drawn, so off-screen quads do
						// not flicker.
						ls.get(q).Update(delta);
						b.setColor(ls.get(q).color);
						b.draw(lightSprite.getTexture(), ls.get(q).center_x + value_to_add, ls.get(q).center_y,
								ls.get(q).width, ls.get(q).height, lightSprite.getRegionX(), lightSprite.getRegionY(),
								lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
					}
					
					ArrayList<Light> lsbg = biome.quads_array[x][i].lights_bg;
					for (int q = 0; q < lsbg.size(); q++)
					{
						// Background lights all share the time-of-day tint rather than their own
						// colour.
						b.setColor(color_bg_blocks);
						b.draw(lightSprite.getTexture(), lsbg.get(q).center_x + value_to_add, lsbg.get(q).center_y,
								lsbg.get(q).width, lsbg.get(q).height, lightSprite.getRegionX(), lightSprite.getRegionY(),
								lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
						b.setColor(1f, 1f, 1f, 1f);
					}
					
					
				}
				
			}
		}
	}
	
	/**
	 * Debug view of the same quad walk as DrawLightingOnQuads. It draws lights in plain white and
	 * does not update them.
	 */
	public void RenderDebug(SpriteBatch b, CameraAdvanced c, ArrayList<Light> l, PlayerNew p, Rectangle2 rect_cam_world, Biome2016 biome, TextureRegion tex)
	{
		// determine what quads might be where
		// raw indexes
		int min_x = (int) Math.floor(rect_cam_world.x / Quad.width_smallest);
		int min_y = (int) Math.floor(rect_cam_world.y / Quad.height_smallest);
		int max_x = (int) Math.floor((rect_cam_world.x + rect_cam_world.width) / Quad.width_smallest);
		int max_y = (int) Math.floor((rect_cam_world.y + rect_cam_world.height) / Quad.height_smallest);
		
		for (int a = min_x; a < max_x + 1; a++)
		{
			for (int i = min_y; i < max_y + 1; i++)
			{
				// offset: 0 inside the world, -WIDTH if wrapped from the left, +WIDTH if wrapped from the right
				int value_to_add = 0;
				int x = a;
				
				// no negative, no too large, or wrap
				if (i >= 0 && i < biome.quads_array[0].length)
				{
					// x index less than zero
					if (a < 0)
					{
						// if it's not null, which it might be for unpopulated areas in a physical world
						if (biome.quads_array[biome.quads_array.length + a][i] != null)
						{
							// change x
							x = biome.quads_array.length + a;
							value_to_add = -WorldNew.WIDTH_PX;
						}
						// trying to get, say, negative quad entries
						else
						{
							continue;
						}
					}
					// too large
					else if (a > biome.quads_array.length - 1)
					{
						// wraps around
						x = a - biome.quads_array.length;
						
						// if this is too large, just skip it, too!!
						if (x >= biome.quads_array.length)
						{
							continue;
						}
						else
						{
							value_to_add = WorldNew.WIDTH_PX;
						}
					}
					
					// draw everything here, with the x and y undersdtood properly.
					// unpopulated areas have no quad to draw
					if (biome.quads_array[x][i] == null)
					{
						continue;
					}
					ArrayList<Light> ls = biome.quads_array[x][i].lights;
					for (int q = 0; q < ls.size(); q++)
					{
						b.setColor(1f, 1f, 1f, 0.5f);
						b.setColor(1f, 1f, 1f, 1f);
						b.draw(lightSprite.getTexture(), ls.get(q).center_x + value_to_add, ls.get(q).center_y,
								ls.get(q).width, ls.get(q).height, lightSprite.getRegionX(), lightSprite.getRegionY(),
								lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
					}
					
					ArrayList<Light> lsbg = biome.quads_array[x][i].lights_bg;
					for (int q = 0; q < lsbg.size(); q++)
					{
						b.setColor(color_bg_blocks);
						b.draw(lightSprite.getTexture(), lsbg.get(q).center_x + value_to_add, lsbg.get(q).center_y,
								lsbg.get(q).width, lsbg.get(q).height, lightSprite.getRegionX(), lightSprite.getRegionY(),
								lightSprite.getRegionWidth(), lightSprite.getRegionHeight(), false, true);
						b.setColor(1f, 1f, 1f, 1f);
					}
				}
				
			}
		}
	}
	
	
	
	/**
	 * Same two-pass lighting as Render, for a WorldContained world, using its background world's
	 * clock.
	 */
	public void RenderWorldContained(SpriteBatch b, CameraAdvanced c, ArrayList<Light> l, Rectangle2 rect_cam_world, float delta, WorldContained wc)
	{
		if (!game.gh.SAVED_GAME_DATA.lighting_enabled)
			return;
		
		// camera positions
		float c_pos_x = c.x + c.width_half_camera;
		float c_pos_y = c.y + c.height_half_camera;
		float c_w = c.width;
		float c_h = c.height;
		
		float x = c_pos_x - c.width_half_camera;
		float y = c_pos_y - c.height_half_camera;
		
		b.end();
		{
			// first step - draw lighting background
			{
				lightBuffer.begin();
				Gdx.gl.glClearColor(color_non_light.r, color_non_light.g, color_non_light.b, color_non_light.a);
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_COLOR_BUFFER_BIT);
				
				// must draw sprites while framebuffer still on
				b.begin();
				
				{
					b.enableBlending();
					b.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					b.setColor(1f, 1f, 1f, 1f);
					
					for (int a = 0; a < l.size(); a++)
					{
						
						Light light = l.get(a);
						light.Update(delta);
						
						b.setColor(light.color);
						
						b.draw(lightSprite.getTexture(), light.center_x, light.center_y,
								light.width, light.height, lightSprite.getRegionX(),
								lightSprite.getRegionY(), lightSprite.getRegionWidth(),
								lightSprite.getRegionHeight(), false, true);
					}
					
					// initialize the bg lighting color based on the background
					CalculateBGColor(wc.world_BG.time_world_hrs, wc.world_BG.time_world);
					
					// determine where to draw them
					DrawLightingOnWorldContained(rect_cam_world, wc, b, delta);
				}
				
				// must stop drawing sprites, so that the framebuffer can be finished
				b.end();
				
				try
				{
					lightBuffer.end();
				}
				catch (NullPointerException e)
				{
					// On failure here, the batch state is restored and begun again before
					// returning, so the caller still gets a drawing batch.
					Game.ainterface.SendCrashReport(e, "LightingOrangePixel: RenderWorldCOntained:lightBuffer is somehow null.." + lightBuffer, true);
					b.setColor(1f, 1f, 1f, 1f);
					b.setBlendFunction(blend_src_def, blend_dest_def);
					b.begin();
					return;
				}
			}
			
			// time to draw the actual framebuffer to the main screen
			{
				Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				b.begin();
				b.setColor(1f, 1f, 1f, 1f);
				// draw with multiplication! (getBlendSrcFunc is the default for b, it will get changed back)
				b.enableBlending();
				b.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
				b.draw(lightBufferRegion.getTexture(), x, y, c_w, c_h, 0, 0, lightBufferRegion.getRegionWidth(), lightBufferRegion.getRegionHeight(), false,
						true);
				b.end();
			}
		}
		b.setColor(1f, 1f, 1f, 1f);
		
		// set blend function to default, for best practices
		b.setBlendFunction(blend_src_def, blend_dest_def);
		b.begin();
	}
	
	/**
	 * No wrapping here. Coordinates are used as they are.
	 */
	public void DrawLightingOnWorldContained(Rectangle2 rect_cam_world, WorldContained ws, SpriteBatch b, float delta)
	{
		{
			// draw everything here, with the x and y undersdtood properly.
			ArrayList<Light> ls = ws.lights;
			for (int q = 0; q < ls.size(); q++)
			{
				ls.get(q).Update(delta);
				b.setColor(ls.get(q).color);
				b.draw(lightSprite.getTexture(), ls.get(q).center_x,
						ls.get(q).center_y, ls.get(q).width,
						ls.get(q).height, lightSprite.getRegionX(),
						lightSprite.getRegionY(), lightSprite.getRegionWidth(),
						lightSprite.getRegionHeight(), false, true);
			}
			
			// background lights are only drawn when they overlap the camera rectangle
			ArrayList<Light> lsbg = ws.lights_bg;
			for (int q = 0; q < lsbg.size(); q++)
			{
				
				// Relies on rect_light_drawn having been set up, which happens on any SetXY,
				// SetRect, SetSize or SetTarget call.
				if (lsbg.get(q).rect_light_drawn.OverlapsEither(rect_cam_world))
				{
					b.setColor(color_bg_blocks);
					b.draw(lightSprite.getTexture(), lsbg.get(q).center_x,
							lsbg.get(q).center_y, lsbg.get(q).width,
							lsbg.get(q).height, lightSprite.getRegionX(),
							lightSprite.getRegionY(), lightSprite.getRegionWidth(),
							lightSprite.getRegionHeight(), false, true);
					b.setColor(1f, 1f, 1f, 1f);
				}
			}
		}
	}
	
	/**
	 * Debug view: lights are drawn in magenta with their outlines. Lights are updated, background
	 * lights are not.
	 */
	public void DrawDebugOnWorldContained(Rectangle2 rect_cam_world, WorldContained ws, SpriteBatch b, float delta, TextureRegion t)
	{
		{
			// draw everything here, with the x and y undersdtood properly.
			ArrayList<Light> ls = ws.lights;
			for (int q = 0; q < ls.size(); q++)
			{
				ls.get(q).Update(delta);
				
				
				b.setColor(1f, 0f, 0.5f, 1f);
				b.draw(lightSprite.getTexture(), ls.get(q).center_x,
						ls.get(q).center_y, ls.get(q).width,
						ls.get(q).height, lightSprite.getRegionX(),
						lightSprite.getRegionY(), lightSprite.getRegionWidth(),
						lightSprite.getRegionHeight(), false, true);
				
				ls.get(q).DrawOutline(b, t);
			}
			
			ArrayList<Light> lsbg = ws.lights_bg;
			for (int q = 0; q < lsbg.size(); q++)
			{
				b.setColor(1f, 0f, 0.5f, 1f);
				b.draw(lightSprite.getTexture(), lsbg.get(q).center_x,
						lsbg.get(q).center_y, lsbg.get(q).width,
						lsbg.get(q).height, lightSprite.getRegionX(),
						lightSprite.getRegionY(), lightSprite.getRegionWidth(),
						lightSprite.getRegionHeight(), false, true);
				b.setColor(1f, 1f, 1f, 1f);
				lsbg.get(q).rect_light_drawn.DrawOutline(b, t);
			}
		}
	}
	
	/**
	 * Releases the framebuffer. Render must not be called after this.
	 */
	public void dispose()
	{
		lightBuffer.dispose();
	}
}
