/*
 * A one-line text button that draws a plain or localized string through a shared font and tracks
 * presses and clicks. The constructors size the box from the font's line height. Render picks a
 * colour and scale from the down, selected and disabled flags, and UpdateMouseDown, UpdateMouseUp
 * and Clicked turn a press and release into a click that is read once. Render leaves the font's
 * scale at whatever it last drew with, so other users of the same font should set their own scale
 * first.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class ButtonText extends Rectangle{
	public String text;
	public Localization.LocalizationText text_loc;
	public Boolean visible;
	public Boolean selected;
	public Boolean down;
	public Boolean clicked;
	public Boolean disabled = false;
	
	/**
	 * RenderBlink flips blink_on each time blink_timer passes blink_delay, which SetDefaults sets
	 * to 0.5 seconds.
	 */
	public float blink_timer;
	public Boolean blink_on;
	public float blink_delay;
	
	public static final int HIGHLIGHT_AND_GROW = 0;
	public int type;
	
	/**
	 * Pressed, selected or disabled text is drawn at font_size times this factor.
	 */
	private float expand_scale = 1.2f;
	private float font_size;
	int alignment;
	FontRef font;
	
	Color color;
	Color faded;
	
	public ButtonText(float x, float y, float width, String text, int type, float font_size, int alignment, FontRef font, Boolean enabled)
	{
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		// Setting the scale before reading the line height makes height exactly one line at
		// font_size.
		font.setScale(font_size);
		this.height = font.getLineHeight();
		this.width = width;
		this.text = text;
		this.type = type;
		this.alignment = alignment;
		this.font_size = font_size;
		// The enabled flag is only read here; disabled starts as its inverse.
		disabled = !enabled.booleanValue();
		down = clicked = false;
		color = new Color(1, 1, 1, 1);
		faded = new Color(0.8f, 0.8f, 0.8f, 1);
		
		SetDefaults();
	}
	
	/**
	 * text stays null here, so Render falls back to text_loc.GetText().
	 */
	public ButtonText(float x, float y, float width, Localization.LocalizationText text_loc, int type, float font_size, int alignment, FontRef font, Boolean enabled)
	{
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		font.setScale(font_size);
		this.height = font.getLineHeight();
		this.width = width;
		this.text_loc = text_loc;
		this.type = type;
		this.alignment = alignment;
		this.font_size = font_size;
		disabled = !enabled.booleanValue();
		down = clicked = false;
		color = new Color(1, 1, 1, 1);
		faded = new Color(0.8f, 0.8f, 0.8f, 1);
		
		SetDefaults();
	}
	
	/**
	 * The scale and height are measured on the font passed in, and the stored font field is not
	 * replaced.
	 */
	public void SetFontSize(float scale, FontRef font)
	{
		font_size = scale;
		font.setScale(scale);
		height = font.getLineHeight();
	}
	
	public void SetDefaults()
	{
		blink_timer = 0;
		blink_on = false;
		blink_delay = 0.5f;
		visible = true;
		selected = false;
	}
	
	public void Render(SpriteBatch batch)
	{
		if (visible == false)
			return;
		
		float diff = 0;
		// Enlarged text is raised by half its extra line height. For example, a line height of 20
		// at font_size and 24 at 1.2 times gives diff_before = -4 and diff = 2 + 20 = 22.
		if (down || selected || disabled)
		{
			font.setScale(font_size);
			float line_height = font.getLineHeight();
			float diff_before = font.getLineHeight();
			diff_before += 0;
			
			font.setColor(color);
			font.setScale(font_size*expand_scale);
			diff_before -= font.getLineHeight();
			
			diff = -diff_before*0.5f;
			diff += line_height;
		}
		else
		{
			font.setScale(font_size);
			// Adding one line height to y keeps the text inside the box that starts at y.
			diff = font.getLineHeight();
			font.setColor(faded);
			font.setScale(font_size);
		}
		
		if (text != null)
			font.draw(batch, text, x, y + diff, width, alignment);
		else
			font.draw(batch, text_loc.GetText(), x, y + diff, width, alignment);
		// The font colour is reset to white after every draw, whichever colour was used.
		font.setColor(color);
	}
	
	/**
	 * This ignores visible, selected and disabled, and only the down flag changes the colour and
	 * size. " I" is appended while blink_on is set.
	 */
	public void RenderBlink(SpriteBatch batch, float raw_delta)
	{
		String text_plus_cursor = text;
		blink_timer += raw_delta;
		if (blink_timer > blink_delay)
		{
			blink_on = !blink_on;
			blink_timer = 0;
		}
		
		if (blink_on)
			text_plus_cursor += " I";
		
		float diff = 0;
		if (!down)
		{
			font.setColor(faded);
			font.setScale(font_size);
			diff = font.getLineHeight();
		}
		else
		{
			font.setScale(font_size);
			float line_height = font.getLineHeight();
			float diff_before = font.getLineHeight();
			
			font.setColor(color);
			font.setScale(font_size*expand_scale);
			diff_before -= font.getLineHeight();
			
			diff = -diff_before*0.5f;
			diff += line_height;
		}
		
		font.drawMultiLine(batch, text_plus_cursor,  x,  y + diff, width, alignment);
		
		font.setColor(color);
	}
	
	public void UpdateMouseDown(float mousex, float mousey)
	{
		if (visible == true && disabled == false)
		{
			if (this.contains(mousex, mousey))
			{
				down = true;
			}
		}
	}
	
	/**
	 * A click counts only when the press began inside the box and the release is also inside. down
	 * is cleared on any release while the button is visible and enabled.
	 */
	public void UpdateMouseUp(float mousex, float mousey)
	{
		if (visible == true && disabled == false)
		{
			if (this.contains(mousex, mousey) && down == true)
			{
				clicked = true;
			}
			
			down = false;
		}
	}
	
	/**
	 * The flag is cleared on read, so each click is reported once.
	 */
	public Boolean Clicked()
	{
		Boolean clicked_retval = clicked;
		clicked = false;
		return clicked_retval;
	}
}
