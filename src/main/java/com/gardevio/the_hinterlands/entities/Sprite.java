/*
 * Textured rectangle for drawing and simple click handling: it carries a texture region, a tint, a
 * rotation angle and a visibility flag, and renders itself onto a SpriteBatch at its own position
 * or with an offset. Mouse handling is a two-step press and release: UpdateMouseDown marks the
 * sprite pressed when the point falls inside, and UpdateMouseUp turns that into clicked only if
 * the release is inside too. Every constructor starts with down and clicked false.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Sprite extends Rectangle2
{
	public float angle = 0;
	public int id = 0;
	public Color color;
	public TextureRegion tex;
	
	public Boolean visible = true;
	
	public Sprite()
	{
		this.down = false;
		this.clicked = false;
	}
	
	public Sprite(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		this.down = false;
		this.clicked = false;
	}

	public Sprite(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x, y, width, height);
		this.tex = tex;
		this.down = false;
		this.clicked = false;
	}
	
	/**
	 * Sizes the sprite from the texture and gives it a white color; the other constructors leave
	 * color null, so RenderRegion then skips tinting.
	 */
	public Sprite(float x, float y, TextureRegion tex)
	{
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		this.down = false;
		this.clicked = false;
		this.tex = tex;
		this.color = new Color(1, 1, 1, 1);
	}
	
	public Sprite(Rectangle rectangle)
	{
		super(rectangle);
		this.down = false;
		this.clicked = false;
	}
	
	@Override
	public Sprite Clone()
	{
		Sprite sprite_new = new Sprite(this.x, y, this.width, this.height, this.tex);
		sprite_new.angle = this.angle;
		sprite_new.id = this.id;
		sprite_new.visible = this.visible;
		sprite_new.color = this.color;
		
		return sprite_new;
	}
	
	/**
	 * TEXTURE MISSING is also logged when the sprite is only invisible. The batch color is set
	 * back to white afterwards so the tint does not carry over to later draws.
	 */
	public void RenderRegion(SpriteBatch spritebatch)
	{
		if(this.color != null){spritebatch.setColor(color);}
		
		if(this.tex != null && this.visible) { spritebatch.draw(this.tex, this.x, this.y, this.width, this.height); }
		else { LOG.d("TEXTURE MISSING"); }
		
		spritebatch.setColor(1,1,1,1);
	}
	
	/**
	 * Rotates clockwise about the center by angle; visible and color are not checked here, nor in
	 * the offset overloads below.
	 */
	public void RenderRegionAngle(SpriteBatch spritebatch){
		if(this.tex != null){
			spritebatch.draw(this.tex, this.x, this.y, this.width * 0.5f, this.height * 0.5f, this.width, this.height, 1, 1, this.angle, true);
		}
		else { LOG.d("TEXTURE MISSING"); }
	}
	
	public void RenderRegion(SpriteBatch spritebatch, Vector2 offset)
	{
		if(this.tex != null) { spritebatch.draw(this.tex, this.x + offset.x, this.y + offset.y, this.width, this.height); }
	}
	
	public void RenderRegion(SpriteBatch spritebatch, float font_width_tex, float font_height_tex)
	{
		if(this.tex != null) { spritebatch.draw(this.tex, this.x + font_width_tex, this.y + font_height_tex, this.width, this.height); }
	}
	
	public void RenderRegionInsideRect(SpriteBatch spritebatch, Vector2 offset, Rectangle rectangle)
	{
	}
	
	public void RenderText(SpriteBatch spritebatch, BitmapFont font){
		
	}
	
	public void RenderText(SpriteBatch spritebatch, BitmapFont font, Vector2 offset){
		
	}
	
	public Boolean UpdateMouseDown(float x, float y)
	{
		Boolean action_done = false;
		if(this.visible && contains(x, y))
		{
			this.down = true;
			action_done = true;
		}
		
		return action_done;
	}
	
	/**
	 * down is cleared on every release, so a press outside followed by a release inside never
	 * counts. clicked is not reset here and stays true until other code clears it.
	 */
	public void UpdateMouseUp(float x, float y)
	{
		if(this.visible && contains(x, y) && this.down) { this.clicked = true; }
		this.down = false;
	}
	
	/**
	 * Vertical overlap test with inclusive edges: a sprite at y 10 with height 20, tested against
	 * a rectangle at y 30, counts as inside because its top just touches 30.
	 */
	public Boolean InsideHeight(Rectangle rectangle, float y_height_offset)
	{
		Boolean bResult = false;
		
		if(this.y + y_height_offset <= rectangle.y + rectangle.height && this.y + this.height + y_height_offset >= rectangle.y) { bResult = true; }
		
		return bResult;
	}
	
	/**
	 * Ignores both arguments and returns a rectangle at the origin sized to the texture region, so
	 * tex must be set.
	 */
	public Rectangle InsideHeightRect(Rectangle rectangle, float y_height_offset)
	{
		return new Rectangle(0,0,tex.getRegionWidth(),tex.getRegionHeight());
	}
	
	public void Scale(float scale)
	{
		Scale(scale, scale);
	}
	
	/**
	 * x and y are kept, so the sprite grows or shrinks from its bottom-left corner.
	 */
	public void Scale(float scale_x, float scale_y) {
		this.width = this.width * scale_x;
		this.height = this.height * scale_y;
	}

	@Override
	public void Resize()
	{
	}

	/**
	 * Uses strict comparisons, so points exactly on an edge are outside; the offsets shift the box
	 * before the test.
	 */
	public boolean contains(float x, float y, float width_off, float height_off) {
		return (this.x + width_off < x && this.x + width_off + this.width > x &&
				this.y + height_off < y && this.y + height_off + this.height > y);
	}

	/**
	 * Returns this sprite itself, so changes to the result move or resize the sprite.
	 */
	public Rectangle GetRectangle(){
		return this;
	}
}
