/*
 * A drawable rectangle with a texture region, visibility, rotation and color, plus press and
 * release tracking for clicks. Render methods draw the region at its own position or shifted by an
 * offset. UpdateMouseDown and UpdateMouseUp must be called in that order with the same
 * coordinates, so that clicked is set only when both the press and the release land inside.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite extends Rectangle2
{
	public int id = 0;
	public Boolean visible = true;
	public TextureRegion tex;
	public float angle = 0;
	public Color color;
	public Vector2 vel;
	
	ShapeRenderer shape_renderer;
	
	public Sprite()
	{
		down = false;
		clicked = false;
	}
	
	public Sprite(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		down = false;
		clicked = false;
	}
	
	public Sprite(Rectangle R)
	{
		super(R);
		down = false;
		clicked = false;
	}
	
	public Sprite(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x, y, width, height);
		this.tex = tex;
		down = false;
		clicked = false;
	}
	
	public Sprite(float x, float y, TextureRegion tex)
	{
		// Only this constructor sizes the rectangle from the texture and creates a Color; the
		// others leave color null.
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		this.tex = tex;
		color = new Color();
		down = false;
		clicked = false;
	}
	
	@Override
	public Sprite Clone() 
	{
		Sprite return_sprite = new Sprite(x, y, width, height, tex);
		return_sprite.angle = this.angle;
		return_sprite.id = this.id;
		return_sprite.visible = this.visible;
		// The clone shares this Color object, so changing its components affects both sprites.
		return_sprite.color = color;
		
		return return_sprite;
	}
	
	@Override
	public void Resize() {}
	
	public void RenderRegion(SpriteBatch batcher)
	{
		// The else branch logs a missing texture even when the sprite is only hidden.
		if (tex != null && visible)
			batcher.draw(tex, x, y, width, height);
		else LOG.d("TEXTURE MISSING");
	}
	
	public void RenderRegionAngle(SpriteBatch batcher)
	{
		// The origin at half width and half height rotates the region about its center by angle
		// degrees.
		if (tex != null)
			batcher.draw(tex, x, y, width*0.5F, height*0.5F, width, height, 1, 1, angle, true);
		else LOG.d("TEXTURE MISSING");
	}
	
	public void RenderRegionInsideRect(SpriteBatch batcher, Vector2 v, Rectangle r)
	{
	}
	
	public void RenderRegion(SpriteBatch batcher, Vector2 v)
	{
		if (tex != null)
		{
			batcher.draw(tex, this.x+v.x, this.y+v.y, this.width, this.height);
		}
	}
	
	public void RenderRegion(SpriteBatch batcher, float x_v, float y_v)
	{
		if (tex != null)
		{
			batcher.draw(tex, this.x+x_v, this.y+y_v, this.width, this.height);
		}
	}
	
	public void RenderText(SpriteBatch batcher, BitmapFont font)
	{

	}
	
	public void RenderText(SpriteBatch batcher, BitmapFont font, Vector2 v)
	{

	}
	
	public void RenderDebug()
	{
		if (shape_renderer == null)
			shape_renderer = new ShapeRenderer();
		
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		shape_renderer.rect(this.x, this.y, this.width, this.height);
		
		shape_renderer.end();
	}
	
	public Rectangle GetRectangle()
	{
		return this;
	}
	
	public void UpdateMouseDown(float x_v, float y_v)
	{
		if (visible)
		if (this.contains(x_v, y_v))
		{
			down = true;
		}
	}

	public void UpdateMouseUp(float x_v, float y_v)
	{
		if (visible)
		if (this.contains(x_v, y_v))
		if (down)
		{
			clicked = true;
		}
		
		// Any release clears down, even outside the sprite, so dragging off and back does not
		// produce a click.
		down = false;
	}
	
	public Boolean InsideHeight(Rectangle rect, float new_height)
	{
		Boolean return_bool = true;
		
		// False when raising by new_height puts the bottom above rect's top, or leaves the top
		// below rect's bottom; e.g. y=0, height=10, rect y=0 height=50: new_height 60 fails, 30
		// passes.
		if (y+new_height > rect.y + rect.height)
			return_bool = false;
		else
		if (y+height+new_height < rect.y)
			return_bool = false;
		
		return return_bool;
	}
	
	public Rectangle InsideHeightRect(Rectangle rect, float new_height)
	{
		// Returns the texture region's size at the origin; rect and new_height are not read, and
		// tex must be non-null.
		Rectangle temp_rect = new Rectangle();
		
		temp_rect.x = 0;
		temp_rect.y = 0;
		temp_rect.width = tex.getRegionWidth();
		temp_rect.height = tex.getRegionHeight();
		
		return temp_rect;
	}

	public void Scale(float scale_x, float scale_y)
	{
		// x and y stay fixed, so the sprite grows from its bottom-left corner.
		width *= scale_x;
		height *= scale_y;
	}
	
	public void Scale(float scale_v)
	{
		Scale(scale_v, scale_v);
	}
	
	public boolean contains(float x2, float y2, float x_v, float y_v)
	{
		// Strict comparisons exclude the edges: with x=10, width=20 and x_v=5, x2 counts only when
		// 15 < x2 < 35.
		if (this.x+x_v < x2)
		if (this.x+x_v + this.width > x2)
		if (this.y+y_v < y2)
		if (this.y+y_v + this.height > y2)
		{
			return true;
		}
		
		return false;
	}
}
