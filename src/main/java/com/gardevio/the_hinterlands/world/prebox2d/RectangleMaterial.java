/*
 * Describes a rectangle filled with one tile material on the foreground or background layer and
 * draws it with a SpriteBatch. When the bounds change, UpdateSizeChange, ChangeWidth or
 * ChangeHeight recompute a grid of whole 32-unit tiles whose origin is x and y truncated to whole
 * numbers. DrawTexture tiles the material's images over that grid and steps through frames for
 * animated tiles. DrawColor, DrawOutline and the debug methods fill or outline the exact bounds,
 * scaled by mod_x and mod_y. Drawing needs tile set, either by a constructor or by Set or
 * SetMaterial.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class RectangleMaterial extends Rectangle2
{
	public static boolean[] is_fgs= {false, true};
	
	/**
	 * Counts of whole 32-unit tiles across and up; a width of 100 gives 3, so the last 4 units are
	 * not textured.
	 */
	int tile_width = 0;
	int tile_height = 0;
	int tile_x_start=0; 
	int tile_y_start=0; 
	
	public boolean is_fg = true;
	
	/**
	 * Factor applied to the debug color's red, green and blue for background rectangles.
	 */
	float bg_bright_mod=0.5f;

	public Tiles.Tile_2015_30_04 tile; 
		
	// animation
	int frame=0; 
	/**
	 * Seconds since the last frame step; frame indexes tile.images.
	 */
	public float anim_timer = 0f; 
	
	public RectangleMaterial()
	{
	}
	
	public RectangleMaterial(float _x, float _y, float _width, float _height, Tiles.Tile_2015_30_04 t, boolean fg_)
	{
		super(_x, _y, _width, _height); 
		tile = t; 
		is_fg=fg_;
		this.UpdateSizeChange();
	}
	public RectangleMaterial(float _x, float _y, float _width, float _height,  boolean placeholder, boolean fg_)
	{
		super(_x, _y, _width, _height); 
		tile = new Tiles.Tile_2015_30_04();
		tile.SetID((byte) 0); 
		is_fg=fg_;
		this.UpdateSizeChange();
	}
	
	public RectangleMaterial(Rectangle r)
	{
		// Leaves tile null, so a material must be assigned before any draw call.
		super(r);
		this.UpdateSizeChange();
	}
	
	public RectangleMaterial(Rectangle r, byte collision_type)
	{
		super(r);
		this.UpdateSizeChange();
		this.tile = new Tiles.Tile_2015_30_04(collision_type);
	}
	
	public RectangleMaterial(Rectangle r, byte collision_type, float scale)
	{
		
		// Scales r about its bottom centre: width 64 at scale 0.5 gives width 32 placed 16 to the
		// right of r.x, with y unchanged.
		width=r.width*scale; 
		height=r.height*scale; 
		x=r.x+((r.width-width)*.5f); 
		y=r.y; 
		
		this.UpdateSizeChange();
		this.tile = new Tiles.Tile_2015_30_04(collision_type);
		
	}
	
	public void Set(Rectangle r, byte collision_type)
	{
		this.set(r);
		// The tile grid is recomputed after the bounds change so texturing follows the new
		// rectangle.
		this.UpdateSizeChange();
		// A new tile is made only when there is none yet or the collision type changes, so a
		// material already set is kept otherwise.
		if(this.tile == null || collision_type != this.tile.collision_type)
		{
			tile = new Tiles.Tile_2015_30_04(collision_type);
		}
	}
	
	public void ChangeWidth(float new_width)
	{
		this.width=new_width;
		this.tile_width = (int) (this.width/32f);
		// Multiplying by 32, truncating and dividing by 32 in integers keeps only the whole part
		// of x, so 10.05 becomes 10.
		this.tile_x_start=((int)(this.x*32f))/32; 
	}
	
	public void ChangeHeight(float new_height)
	{
		this.height=new_height;
		this.tile_height = (int) (this.height/32f);
		this.tile_y_start=((int)(this.y*32f))/32; 
	}
	
	public void UpdateSizeChange()
	{
		this.tile_width = (int) (this.width/32f);
		this.tile_height = (int) (this.height/32f);
		
		this.tile_x_start=((int)(this.x*32f))/32; 
		this.tile_y_start=((int)(this.y*32f))/32; 
	}
	
	public void SetMaterial(Tiles.Tile_2015_30_04 t)
	{
		this.tile=t; 
	}
	
	public void SetMaterial(byte tile_id, ExternalAssetManager eam)
	{
		this.tile = eam.GetTile(tile_id); 
	}
	
	public void DrawColor(SpriteBatch sb, TextureRegion tr, float mod_x, float mod_y)
	{
		// Fills the exact bounds, scaled per axis, in the tile's debug color; background
		// rectangles get each channel multiplied by bg_bright_mod and alpha forced to 1, so a red
		// of 0.8 becomes 0.4. The batch color stays set afterwards.
		if(is_fg)
		{
			sb.setColor(this.tile.color_debugging);
		}
		else
		{
			sb.setColor(this.tile.color_debugging.r*bg_bright_mod, tile.color_debugging.g*bg_bright_mod, this.tile.color_debugging.b*bg_bright_mod, 1f);

		}
		sb.draw(tr, x*mod_x, y*mod_y, width*mod_x, height*mod_y);
		 
	}
	
	public void DrawColorBatcherSet(SpriteBatch sb, TextureRegion tr)
	{
		sb.draw(tr, x, y, width, height);
	}
	
	public void DrawTexture(SpriteBatch sb, TextureRegion tr, float delta)
	{
		DrawTexture(sb, tr, 0f, delta); 
	}
	
	public void DrawTexture(SpriteBatch sb, TextureRegion tr, float grass_offset_x, float delta)
	{
		// Inside the loops, x and y are tile indices that hide the fields, so each 32 by 32 image
		// sits at the grid origin plus 32 times the index; only the placeholder branches use the
		// rectangle's own x and y, and grass_offset_x shifts every draw horizontally.
		if(is_fg)
		{
			sb.setColor(this.tile.color_fg);
		}
		else
		{
			sb.setColor(this.tile.color_bg);
		}
		
		if(tile.images!=null)
		{
			if(tile.images[0]!= null)//check if individual asset exists 
			{
				if(tile.animated==false)
				{
					for(int x = 0; x < tile_width; x++)
					{
						for(int y = 0; y < tile_height; y++)
						{
							sb.draw(tile.images[0], tile_x_start+(x*32)+grass_offset_x, tile_y_start+(y*32), 32f, 32f);
						}
					}
				}
				else //if animated
				{
					for(int x = 0; x < tile_width; x++)
					{
						for(int y = 0; y < tile_height; y++)
						{
							// The modulo keeps the index inside images even when frame was left
							// larger by an earlier tile with more images.
							sb.draw(tile.images[frame % tile.images.length], tile_x_start+(x*32)+grass_offset_x, tile_y_start+(y*32), 32f, 32f);
						}
					}
					
					// Each call adds delta; once the total passes 0.1 seconds, frame advances by
					// one and wraps to 0 after the last image, and the timer is set to 0 rather
					// than reduced, so time beyond 0.1 is dropped.
					anim_timer += delta; 
					if(anim_timer > .1f) 
					{
						anim_timer = 0f; 
						frame++; 
						if(frame > tile.images.length-1)
						{
							frame = 0; 
						}
					}
					
				}
			}
			else //draw blank if image doesn't exist
			{
				// A red fill over the whole bounds marks a tile whose first image is missing; the
				// magenta fill below marks one with no image array at all.
				LOG.d("RectanglesMaterial: DrawTexture: missing image: " + tile.images_str[0]);
				sb.setColor(1, 0, 0, 1f);//warning color
				sb.draw(tr, x+grass_offset_x, y, width, height);

			}
		}
		else //draw blank if image doesn't exist
		{
			LOG.d("RectanglesMaterial: DrawTexture: missing image: " + tile.images_str);
			sb.setColor(1, 0, 1, 1f);//warning color
			sb.draw(tr, x+grass_offset_x, y, width, height);
		}
	}

	public void DrawOutline(SpriteBatch sb, TextureRegion tr, float mod_x, float mod_y)
	{
		this.DrawOutline(sb, tr, mod_x, mod_y, false); 
	}
	
	public void DrawOutline(SpriteBatch sb, TextureRegion tr, float mod_x, float mod_y, boolean keep_colors)
	{
		// Draws four strips one unit thick along the scaled edges, and the thickness is not
		// scaled. Unless keep_colors is true, it draws in translucent black and then resets the
		// batch to opaque white; otherwise the caller's color is used and left in place.
		int outline_width = 1;
		if(keep_colors == false)
		{
			sb.setColor(0f, 0f, 0f, 0.5f);
		}
		
		sb.draw(tr, x*mod_x, (y)*mod_y, width*mod_x, outline_width);//top
		sb.draw(tr, x*mod_x, y*mod_y+height*mod_y, width*mod_x, outline_width);//bottom
		
		sb.draw(tr, x*mod_x, (y)*mod_y, outline_width, height*mod_y);//left
		sb.draw(tr, x*mod_x+width*mod_x, y*mod_y, outline_width, height*mod_y);//right
		
		if(keep_colors == false)
		{
			sb.setColor(1, 1, 1, 1);
		}
	}

	
	public void DrawDebugSolid(SpriteBatch sb, TextureRegion tr, float mod_x, float mod_y) 
	{
		// The outline is drawn after the fill so it sits on top, and it leaves the batch color
		// white.
		DrawColor(sb, tr, mod_x, mod_y);
		DrawOutline(sb, tr, mod_x, mod_y);
		
	}
	
	public void DrawDebugWireFrame(SpriteBatch sb, TextureRegion tr, float mod_x, float mod_y)
	{
		DrawOutline(sb, tr, mod_x, mod_y);
	}
}
