package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Button extends Sprite {

	Boolean toggled;
	Boolean invert_highlight;
	Boolean flip_texture_h;

	public float blink_delay = 0.4f;

	public Rectangle down_offset;
	
	//used for debugging
	public static final int RECT = 0;
	public static final int CIRCLE = 1;
	int shape_type;
	Color color_debug_down;
	Color color_debug_up;
	
	public Color tex_color;
	Color tex_color_down;
	public boolean blinking;
	public float blink_timer;
	public Boolean blink_dark;

	//used for buttons w/o text or to create second texture which may
	//render above or below text depending on button type
	TextureRegion tex_addit;
	Rectangle tex_addit_rect;
	Color tex_addit_color_sel;
	Color tex_addit_color_unsel;
	
	//second additional texture; when set, a click toggles the button
	TextureRegion tex_addit2;
	Vector2 tex_addit_pos2;
	
	//region used if button goes down
	TextureRegion tex_down;
	
	//position of the additional texture
	Vector2 tex_addit_pos;
	
	String text;
	Phrase phrase;
	float font_scale;
	
	//manual offsets for centering text
	float font_fudge_x = 0;
	float font_fudge_y = 0;
	
	//used for indicating partial texture to be drawn into smaller area
	Rectangle partial_rect;
	
	public Button()
	{
	}
	
	public Button(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		toggled = false;
		flip_texture_h = false;
	}

	public Button(float x, float y, float width, float height, int shape_type, Color color_debug_up, Color color_debug_down)
	{
		super(x, y, width, height);
		toggled = false;
		flip_texture_h = false;
		
		this.shape_type = shape_type;
		this.color_debug_down = color_debug_down;
		this.color_debug_up = color_debug_up;
	}

	//Simple button without a text label
	public Button(float x, float y, float width, float height, TextureRegion tex, Color tex_color)
	{
		super(x, y, width, height);
		
		this.tex = tex;
		this.tex_color = tex_color;
		
		toggled = false;
		down = false;
		invert_highlight = false;
		flip_texture_h = false;
	}
	
	//Simple button without text/down texture indicator, but changes color if flag set
	public Button(float x, float y, float width, float height, TextureRegion tex, Color tex_addit_color_sel, Color tex_addit_color_unsel)
	{
		super(x, y, width, height);
		this.tex_addit = tex;
		// The additional texture is centred across the width and placed at the bottom edge (y 0).
		tex_addit_rect = new Rectangle(width/2 - Game.GetTexWidth(tex)/2, 0, Game.GetTexWidth(tex), Game.GetTexHeight(tex)); 
		this.tex_addit_color_sel = tex_addit_color_sel;
		this.tex_addit_color_unsel = tex_addit_color_unsel;
		
		toggled = false;
		down = false;
		flip_texture_h = false;
	}
	
	//Texture buttons with a centered additional texture
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, Color tex_addit_color_sel, Color tex_addit_color_unsel)
	{
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		this.tex_addit = tex_addit;
		tex_addit_rect = new Rectangle(width/2 - Game.GetTexWidth(tex_addit)/2, height/2 - Game.GetTexHeight(tex_addit)/2, Game.GetTexWidth(tex_addit), Game.GetTexHeight(tex_addit)); 
		this.tex_addit_color_sel = tex_addit_color_sel;
		this.tex_addit_color_unsel = tex_addit_color_unsel;
		
		toggled = false;
		down = false;
		invert_highlight = false;
		flip_texture_h = false;
	}

	//Buttons with second texture for toggle indication
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, TextureRegion tex_addit2, String text)
	{
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.tex_addit = tex_addit;
		// Centred by region size divided by the texture scale, so the offset is in the same units
		// as the scaled texture on screen.
		tex_addit_pos = new Vector2(tex.getRegionWidth()/Game.tex_scale/2 - tex_addit.getRegionWidth()/Game.tex_scale/2,
				tex.getRegionHeight()/Game.tex_scale_y/2 - tex_addit.getRegionHeight()/Game.tex_scale_y/2);
		tex_addit_rect = new Rectangle(tex_addit_pos.x, tex_addit_pos.y, tex_addit.getRegionWidth()/Game.tex_scale, tex_addit.getRegionHeight()/Game.tex_scale_y);

		this.tex_addit2 = tex_addit2;
		tex_addit_pos2 = new Vector2(tex.getRegionWidth()/Game.tex_scale/2 - tex_addit2.getRegionWidth()/Game.tex_scale/2,
				tex.getRegionHeight()/Game.tex_scale_y/2 - tex_addit2.getRegionHeight()/Game.tex_scale_y/2);

		toggled = false;
		this.text = text;
		font_scale = 1;
		
		invert_highlight = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	//Buttons with texture for button and upper-right additional texture
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, TextureRegion tex_addit, String text)
	{
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		this.tex_addit = tex_addit;
		// Puts the additional texture in the upper-right corner; the region size is not divided by
		// tex_scale here, unlike the centred case.
		tex_addit_pos = new Vector2(width - tex_addit.getRegionWidth(),
				height-tex_addit.getRegionHeight());
		tex_addit_rect = new Rectangle(tex_addit_pos.x, tex_addit_pos.y, Game.GetTexWidth(tex_addit), Game.GetTexHeight(tex_addit));

		this.text = text;
		font_scale = 1;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}

	//Simple menu buttons with no additional texture
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text)
	{	
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		font_scale = 1;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}

	//Simple menu buttons with no additional texture and specified text size
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale)
	{	
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}
	
	//button whose down texture is drawn with an offset and scale
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale, Rectangle down_offset)
	{	
		//size is taken from the texture; the width and height passed in only adjust the down offset
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		//image is being measured by scale, so need to pretend in some specialized cases
		//to draw as having width and height as if specified and draw actual at specified
		//scale
		down_offset.x += width/2*(1 - down_offset.width);
		down_offset.y += height/2*(1 - down_offset.height);
		this.down_offset = down_offset;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}

	//button whose down texture is drawn with an offset and scale, with additional texture
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String text, float font_scale, Rectangle down_offset, TextureRegion tex_addit, Color tex_addit_color_sel, Color tex_addit_color_unsel)
	{	
		//sized from the texture first, then width and height are replaced with the values passed in
		super(x, y, Game.GetTexWidth(tex), Game.GetTexHeight(tex));
		
		this.width = width;
		this.height = height;
		
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.text = text;
		this.font_scale = font_scale;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		//image is being measured by scale, so need to pretend in some specialized cases
		//to draw as having width and height as if specified and draw actual at specified
		//scale
		down_offset.x += width/2*(1 - down_offset.width);
		down_offset.y += height/2*(1 - down_offset.height);
		this.down_offset = down_offset;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
		
		this.tex_addit = tex_addit;
		if(tex_addit != null)
		{
			float tex_width = Game.GetTexWidth(tex_addit);
			float tex_height = Game.GetTexHeight(tex_addit);
			float tex_scale = 1;
			//tex should fill 70% of the button along its longer side
			if(tex_width > tex_height)
			{
				//scale by button width
				tex_scale = 0.7f*width/tex_width;
			}
			else
			{
				//scale by button height
				tex_scale = 0.7f*height/tex_height;
			}
			
			tex_height = tex_height*tex_scale;
			tex_width = tex_width*tex_scale;
			
			// The rectangle is centred and relative to the button origin; the draw code adds the
			// button position.
			tex_addit_rect = new Rectangle(width/2 - tex_width/2, height/2-tex_height/2, tex_width, tex_height); 
			this.tex_addit_color_sel = tex_addit_color_sel;
			this.tex_addit_color_unsel = tex_addit_color_unsel;
		}
	}
	
	//Items with text label and phrase instead of just text
	public Button(float x, float y, float width, float height, TextureRegion tex, TextureRegion tex_down, String placeholder, Phrase phrase)
	{
		super(x, y, width, height);
		this.tex = tex;
		this.tex_down = tex_down;
		
		this.phrase = phrase;
		font_scale = phrase.font_scale_eng;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}

	//General buttons with texture
	public Button(float x, float y, float width, float height, TextureRegion tex, String text)
	{
		super(x, y, width, height);
		this.tex = tex;
	
		this.text = text;
		font_scale = 1;
		
		invert_highlight = false;
		toggled = false;
		flip_texture_h = false;
	}

	//General buttons with texture and highlight mode
	public Button(float x, float y, float width, float height, TextureRegion tex, String text, Boolean invert_highlight)
	{
		super(x, y, width, height);
		this.tex = tex;
	
		this.text = text;
		font_scale = 1;
		
		this.invert_highlight = invert_highlight;
		toggled = false;
		flip_texture_h = false;
		
		blinking = false;
		blink_timer = 0;
		blink_dark = false;
	}

	public Button(Rectangle rectangle) {
		super(rectangle);
	}

	@Override
	public void Resize()
	{
		LOG.d("BUTTON RESIZING!!!");
		
		//resize the additional texture's reference rectangle
		if(tex_addit != null)
		{
			float tex_width = Game.GetTexWidth(tex_addit);
			float tex_height = Game.GetTexHeight(tex_addit);
			float tex_scale = 1;
			//tex should fill 70% of the button along its longer side
			if(tex_width > tex_height)
			{
				//scale by button width
				tex_scale = 0.7f*width/tex_width;
			}
			else
			{
				//scale by button height
				tex_scale = 0.7f*height/tex_height;
			}
			
			tex_height = tex_height*tex_scale;
			tex_width = tex_width*tex_scale;
			
			tex_addit_rect = new Rectangle(width/2 - tex_width/2, height/2-tex_height/2, tex_width, tex_height); 
		}
	}

	public Boolean UpdateMouseDownMulti(float mouse_x, float mouse_y, int finger)
	{
		Boolean event_flag = contains(mouse_x, mouse_y);
		if(event_flag == true)
		{
			down = true;
			// finger indexes finger_nums directly, so it must be inside that array's bounds.
			finger_nums[finger] = true;
		}
		return event_flag;
	}
	
	public void UpdateMouseUpMulti(float mouse_x, float mouse_y, int finger)
	{
		// Only the finger that pressed this button can release it, so other touches cannot click
		// or clear it.
		if(finger_nums[finger] == true)
		{
			if(contains(mouse_x, mouse_y) && down)
			{
				this.clicked = true;
				// A click flips the toggle only on buttons that have a second additional texture;
				// other buttons just set clicked.
				if(tex_addit2 != null)
				{
					if(this.toggled)
					{
						this.toggled = false;
					}
					else
					{
						this.toggled = true;
					}
				}
			}
	
			this.down = false;
			finger_nums[finger] = false;
		}
	}

	//checks if button is pressed, with the mouse position shifted by the given view offset
	public void UpdateMouseDownOffset(float mouse_x, float mouse_y, float original_view_x, float original_view_y)
	{
		// The pointer is moved into the button's frame by subtracting the view offset before the
		// hit test.
		Boolean event_flag = contains(mouse_x - original_view_x, mouse_y - original_view_y);
		if(event_flag)
		{
			down = true;
		}
	}
	
	//checks if button is released, with the mouse position shifted by the given view offset
	public void UpdateMouseUpOffset(float mouse_x, float mouse_y, float original_view_x, float original_view_y)
	{
		if(contains(mouse_x - original_view_x, mouse_y - original_view_y) && down)
		{
			this.clicked = true;
			if(tex_addit2 != null)
			{
				if(this.toggled)
				{
					this.toggled = false;
				}
				else
				{
					this.toggled = true;
				}
			}
		}

		// down is cleared on every release, even outside the button, so dragging off and letting
		// go cancels the press.
		this.down = false;
	}
	
	public void RenderDebug(ShapeRenderer renderer)
	{
		if(down)
		{
			renderer.setColor(color_debug_down);
		}
		else
		{
			renderer.setColor(color_debug_up);
		}
		
		if(shape_type == RECT)
		{
			renderer.rect(x, y, width, height);
		}
		else if(shape_type == CIRCLE)
		{
			// The circle is centred by width on both axes, so it assumes a square button.
			renderer.circle(x + width/2, y + width/2, width/2);
		}
	}

	@Override
	public void RenderRegion(SpriteBatch batch)
	{
		if(visible)
			RenderRegion(batch, 0, 0);
	}
	
	@Override
	public void RenderRegion(SpriteBatch batch, float original_view_x, float original_view_y)
	{
		RenderRegion(batch, original_view_x, original_view_y, 0);
	}
	
	public void RenderRegion(SpriteBatch batch, float original_view_x, float original_view_y, float delta)
	{
		float draw_x = x;
		float draw_y = y;
		float draw_w = width;
		float draw_h = height;
		
		// A horizontal flip draws from the right edge with a negative width, which mirrors the
		// texture inside the same bounds.
		if(flip_texture_h)
		{
			draw_x = draw_x + width;
			draw_w = -draw_w;
		}
		
		if(tex != null)
		{
			if(tex_down == null)
			{
				if(invert_highlight == false)
				{
					if(tex_color != null)
					{
						batch.setColor(tex_color);
					}
					else if(!down)
					{
						// With no tint set, an idle button is drawn at 60% grey and a pressed one
						// at full colour, so pressing brightens it.
						batch.setColor(0.6f,0.6f,0.6f,1);
					}
					batch.draw(tex, draw_x + original_view_x, draw_y + original_view_y, draw_w, draw_h); // x, y, width, height
					// The batch colour is reset after each draw so the tint does not carry over to
					// later sprites in the same batch.
					batch.setColor(1,1,1,1);
				}
				else
				{
					//invert colors if pushed
					if(down)
					{
						batch.setColor(0.6f,0.6f,0.6f,1);
					}

					//handle button blinking on and off
					if(blinking)
					{
						// delta only comes from the four-argument call; the shorter RenderRegion
						// overloads pass 0, so the blink never advances through them.
						blink_timer = blink_timer + delta;
						if(blink_dark)
						{						
							batch.setColor(0.6f,0.6f,0.6f,1);
						}
						else
						{
							batch.setColor(1,1,1,1);
						}
						
						// The phase flips once the timer passes blink_delay and the timer restarts
						// at zero; with the default 0.4 each light or dark phase lasts a bit over
						// 0.4 seconds, depending on frame length.
						if(blink_timer > blink_delay)
						{
							if(blink_dark)
							{
								blink_dark = false;
							}
							else
							{
								blink_dark = true;
							}
							
							blink_timer = 0;
						}
					}

					batch.draw(tex, draw_x + original_view_x, draw_y + original_view_y, draw_w, draw_h); // x, y, width, height
					batch.setColor(1,1,1,1);
				}
			}
			else
			{
				if(tex_color != null)
				{
					batch.setColor(tex_color);
				}
				
				//draw button
				if(down)
				{
					if(tex_color_down != null)
					{
						batch.setColor(tex_color_down);
					}
				}
				
				if(blinking)
				{
					blink_timer = blink_timer + delta;
					if(blink_timer > blink_delay)
					{
						if(blink_dark)
						{
							blink_dark = false;
						}
						else
						{
							blink_dark = true;
						}
						
						blink_timer = 0;
					}
				}

				//when pushed, toggled or in blinking dark state, draw down texture;
				//otherwise draw base texture and additional texture with non-pushed color
				if(down || toggled || (blinking && blink_dark))
				{
					if(down_offset == null)
					{
						if(tex_color_down != null)
						{
							batch.setColor(tex_color_down);
						}
						
						batch.draw(tex_down, draw_x + original_view_x, draw_y + original_view_y, draw_w, draw_h); // x, y, width, height
					}
					else
					{
						if(tex_color_down != null)
						{
							batch.setColor(tex_color_down);
						}

						// Draws the down texture shifted by the centring offset and scaled by the
						// width and height of down_offset, so a pressed button looks smaller in
						// place.
						batch.draw(tex_down,  draw_x + original_view_x + down_offset.x, draw_y + original_view_y + down_offset.y, draw_w*down_offset.width, draw_h*down_offset.height); // x, y, width, height
						
						// The check is on the unselected colour but the selected colour is
						// applied; both colours are set together by the constructors that take
						// them.
						if(tex_addit_color_unsel != null)
						{
							batch.setColor(tex_addit_color_sel);
						}
						else
						{
							batch.setColor(1,1,1,1);
						}
						
						if(blinking)
						{
							if(tex_addit != null)
							{
								//re-draw the additional texture
								batch.draw(tex_addit, draw_x + tex_addit_rect.x + original_view_x + down_offset.x, draw_y + tex_addit_rect.y + original_view_y + down_offset.y, tex_addit_rect.width * down_offset.width, tex_addit_rect.height * down_offset.height);
							}
						}
					}					
				}
				else
				{
					if(tex_color != null)
					{
						batch.setColor(tex_color);
					}
					batch.draw(tex, draw_x + original_view_x, draw_y + original_view_y, draw_w, draw_h); // x, y, width, height
					
					if(blinking)
					{
						if(tex_addit_color_unsel != null)
						{
							batch.setColor(tex_addit_color_unsel);
						}
						else
						{
							batch.setColor(1,1,1,1);
						}
						
						if(tex_addit != null && tex_addit_rect != null)
						{
							batch.draw(tex_addit, draw_x + tex_addit_rect.x + original_view_x, draw_y + tex_addit_rect.y + original_view_y, tex_addit_rect.width, tex_addit_rect.height);
						}
					}
				}
			}
			batch.setColor(1,1,1,1);
		}

		// When not blinking, the additional texture is drawn here after the base texture, tinted
		// by the selected colour when down or toggled.
		if(!blinking && tex_addit != null)
		{
			//update button second texture with other color if down or toggled
			if(down || toggled)
			{
				if(tex_addit_color_sel != null)
				{
					batch.setColor(tex_addit_color_sel);
				}
			}
			else
			{
				if(tex_addit_color_unsel != null)
				{
					batch.setColor(tex_addit_color_unsel);
				}
			}
	
			if(tex_addit_rect != null && down_offset != null)
				batch.draw(tex_addit, draw_x + tex_addit_rect.x + original_view_x + down_offset.x, draw_y + tex_addit_rect.y + original_view_y + down_offset.y, tex_addit_rect.width * down_offset.width, tex_addit_rect.height * down_offset.height);
			else if(tex_addit_rect != null)
				batch.draw(tex_addit, draw_x + tex_addit_rect.x + original_view_x, draw_y + tex_addit_rect.y + original_view_y, tex_addit_rect.width, tex_addit_rect.height);
			batch.setColor(1,1,1,1);
		}
	}
	
	//render only region of image that exists above minimum height within the viewport
	@Override
	public void RenderRegionInsideRect(SpriteBatch batch, Vector2 game_offset, Rectangle min_y_rect)
	{		
		if(tex != null)
		{
			partial_rect = InsideHeightRect(min_y_rect, game_offset.y);

			TextureRegion region;
			//nothing is drawn if partial rect height is negative
			if(partial_rect.height >= 0)
			{
				// The cropped region is taken from the same texture at an offset from the source
				// region's origin; the casts truncate fractional sizes.
				region = new TextureRegion(tex.getTexture(), (int) (partial_rect.x + tex.getRegionX()), (int) (partial_rect.y + tex.getRegionY()),
						(int) partial_rect.width, (int) partial_rect.height);

				//need to offset y position for partially filled textures
				float offset_y = 0;
				//partial is not rendering original texture size, so have to offset y
				if(y + game_offset.y < min_y_rect.y)
				{
					offset_y = tex.getRegionHeight() - region.getRegionHeight();
				}
				
				if(tex_down == null)
				{
					if(invert_highlight == false)
					{
						if(down == false)
							batch.setColor(0.6f,0.6f,0.6f,1);
						//is scaled a region of a texture, so have to scale region by tex_scale
						//TODO - add support for regions of textures with different x, y, and uniform tex_scale
						batch.draw(region, x + game_offset.x, offset_y + y + game_offset.y, region.getRegionWidth()/Game.tex_scale, region.getRegionHeight()/Game.tex_scale_y); // x, y, width, height
						batch.setColor(1,1,1,1);
					}
					else
					{
						//invert colors if pushed
						if(down)
						{
							batch.setColor(0.6f,0.6f,0.6f,1);
						}

						//is scaled a region of a texture, so have to scale region by tex_scale
						//TODO - add support for regions of textures with different x, y, and uniform tex_scale
						batch.draw(region, x + game_offset.x, offset_y + y + game_offset.y, region.getRegionWidth()/Game.tex_scale, region.getRegionHeight()/Game.tex_scale_y); // x, y, width, height
						batch.setColor(1,1,1,1);
					}
				}
				else
				{
					TextureRegion region_down = new TextureRegion(tex_down.getTexture(), (int) (partial_rect.x + tex_down.getRegionX()), (int) (partial_rect.y + tex_down.getRegionY()),
							(int) partial_rect.width, (int) partial_rect.height);
					//draw button
					if(down == false)
					{
						//is scaled a region of a texture, so have to scale region by tex_scale
						//TODO - add support for regions of textures with different x, y, and uniform tex_scale
						batch.draw(region, x + game_offset.x, offset_y + y + game_offset.y, region.getRegionWidth()/Game.tex_scale, region.getRegionHeight()/Game.tex_scale_y); // x, y, width, height
					}
					else
					{
						//is scaled a region of a texture, so have to scale region by tex_scale
						//TODO - add support for regions of textures with different x, y, and uniform tex_scale
						batch.draw(region_down, x + game_offset.x, offset_y + y + game_offset.y, region_down.getRegionWidth()/Game.tex_scale, region_down.getRegionHeight()/Game.tex_scale_y); // x, y, width, height
					}
				}
			}
		}
	}

	@Override
	public void RenderText(SpriteBatch batch, BitmapFont font_draw)
	{
		RenderText(batch, font_draw, 0, 0);
	}

	public void RenderText(SpriteBatch batch, BitmapFont font_draw, float original_view_x, float original_view_y)
	{
		if(text != null || phrase != null)
		{
			//text used for fixed labels, phrase used for translatable labels
			if(phrase == null)
			{
				Game.ASSETS.SetFontScale(font_scale);
				//text is centered in the button width, vertically offset by half a line height
				Game.ASSETS.font1.draw(batch, text, x + original_view_x, y + font_draw.getLineHeight()*0.5f + height/2 + 0 + original_view_y, width, Align.center, true);
			}
			else
			{
				Game.ASSETS.SetFontScale(phrase.font_scale());
				//text is centered in the button width, vertically offset by half a line height
				Game.ASSETS.font1.draw(batch, phrase.phrase(), x + original_view_x, y + font_draw.getLineHeight()*0.5f + height/2 + 0 + original_view_y, width, Align.center, true);
			}
			
			//reset font to original
			Game.ASSETS.SetFontScale(1);
		}
		else
		{
			Game.ASSETS.SetFontScale(1);
		}
	}
	
	public void RenderTextFinal(SpriteBatch batch, BitmapFont font_draw, float original_view_x, float original_view_y)
	{
		Game.ASSETS.SetFontScale(font_scale);
		//text is centered in the button width, vertically offset by half a line height
		font_draw.draw(batch, text, x + original_view_x, y + font_draw.getLineHeight()*0.5f + height/2 + original_view_y, width, Align.center, true);
		
		//reset font to original
		Game.ASSETS.SetFontScale(1);
	}

	public Rectangle drawMultiLine (CharSequence str, float x, float y, float targetWidth, int halign) {
        BitmapFont font = Game.ASSETS.font1;
		Rectangle out_rect = new Rectangle();
		
        float descent = font.getData().down;

        int indicesSize = str.length();
        int lastIndex = 0;
        int j = 0;
        // Each pass jumps to the next newline; indexOf returns the length when none is left, which
        // ends the loop. j ends up as the line count, and an empty string gives j 0.
        while (lastIndex < indicesSize) {
            int indicesStringIndex = indexOf(str, '\n', lastIndex);
            float xStart = 0;

            if (halign != Align.left) {
                // The whole string is laid out on every pass, so each line gets the same start
                // offset.
                float endX = new GlyphLayout(font, str, Color.WHITE, targetWidth, halign, true).width;
                xStart = targetWidth - endX;
                if (halign == Align.center) xStart = xStart / 2f;
            }
            if (lastIndex == 0) {
                out_rect.x += x + xStart;
                out_rect.y = y;
            }
            lastIndex = indicesStringIndex + 1;
            y += descent;

            j++;
        }

        out_rect.width = 0f;
        // Height is one cap height plus a line height for each extra line; e.g. three lines give
        // capHeight + 2*lineHeight.
        out_rect.height = font.getCapHeight() + ((j - 1) * font.getLineHeight());
        return out_rect;
    }
    
    static int indexOf (CharSequence text, char ch, int start) {
        final int n = text.length();
        for (int i = start; i < n; i++)
            if (text.charAt(i) == ch) return i;
        // Returns the length instead of -1 when the char is not found, so callers can treat the
        // end of text as a final break.
        return n;
    }
}
