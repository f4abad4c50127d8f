/*
 * Holds one piece of on-screen text, either a literal string or a localized entry, and draws it
 * through a shared FontRef with a scale and colour. When text is set it takes precedence, and
 * text_loc is read only while text is null. The blink-aware Render drives a fade state machine
 * through fading_out, fade_alpha, the fade timers and flash counters; SetTextFlashStart and its
 * variants restart it. SetText measures the string with a GlyphLayout and stores the height in
 * bounds_height, which several Render overloads add to y. Every Render sets the font scale before
 * drawing and resets it to 1 afterwards.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Text
{
	/**
	 * Read only when text is null; if both are null, Render throws a NullPointerException on
	 * text_loc.GetText().
	 */
	public Localization.LocalizationText text_loc;
    public String text;
    public float x;
    public float y;
    public float width;
    public float height;
    public int align;
    public float font_scale;
    /**
     * Chosen by the constructor: the position-only constructor gives PLAIN and the sized ones give
     * WRAPPED. Render(batch, font) and the offset overload use it to pick single-line or
     * width-wrapped drawing.
     */
    protected int type;
    
    public static final int PLAIN = 0;
    public static final int WRAPPED = 1;
    
    public Color color;
    
    public float fade_timer;
    /**
     * Alpha change per unit of delta; at 1 a full fade from 1 to 0 takes one unit of delta.
     */
    public float fade_speed = 1f;
    
    /**
     * Time held at full alpha before fading out. fade_out_timer is only reset by the flash-start
     * methods, so the hold happens once per flash start, not on every blink.
     */
    public float fade_out_delay = 0f;
    public float fade_out_timer = 0f;
    
    public Boolean fading_out;
    public float fade_alpha;
    
    public float blink_timer;
    public Boolean blink_on;
    public float blink_delay;
    
    /**
     * Counts completed fade-outs. A flash_count_max of 0 means blink forever; otherwise the text
     * hides once flash_count reaches the maximum.
     */
    public int flash_count;
    public int flash_count_max;

    
    public Text (String new_text, float new_x, float new_y)
    {
    	flash_count = -1;
    	flash_count_max = 0;
    	
        blink_on = true;
        text = new_text;
        x = new_x;
        y = new_y;

        font_scale = 1f;
        type = PLAIN;

        color = new Color (1f, 1f, 1f, 1f);
        
        visible = true;
        // With fading_out true and alpha 0, the first blink-aware frame drops alpha below 0. It
        // clamps to 0, switches to fading in and moves flash_count from -1 to 0.
        fading_out = true;
        fade_alpha = 0f;
        
    }
    
    public Text(Localization.LocalizationText new_text_loc, float new_x, float new_y,
    		float new_width, float new_height, int new_align, float new_size)
    {
    	flash_count = -1;
    	flash_count_max = 0;
    	
        blink_on = true;
    	text_loc = new_text_loc;
        x = new_x;
        y = new_y;
        width = new_width;
        height = new_height;
        align = new_align;

        font_scale = new_size;
        type = WRAPPED;

        color = new Color (1f, 1f, 1f, 1f);
        
        visible = true;
        fading_out = true;
        fade_alpha = 0f;
    }
    
    public Text(String new_text, float new_x, float new_y,
            float new_width, float new_height, int new_align, float new_size)
    {
    	flash_count = -1;
    	flash_count_max = 0;
    	
        blink_on = true;
        text = new_text;
        x = new_x;
        y = new_y;
        width = new_width;
        height = new_height;
        align = new_align;

        font_scale = new_size;
        type = WRAPPED;

        color = new Color (1f, 1f, 1f, 1f);
        
        visible = true;
        fading_out = true;
        fade_alpha = 0f;
    }
    
    /**
     * blink_on false makes the blink-aware Render skip the fade and draw at full alpha until
     * blink_on is set again.
     */
    public void SetDefaults()
    {
        blink_timer = 0f;
        blink_on = false;
        blink_delay = 1f;
    }

    public Boolean visible, scrolls = true;
    
    public void SetVisible(Boolean new_visible)
    {
        visible = new_visible;
    }
    
    /**
     * Height from the last SetText layout, added to y when drawing; it stays 0 until SetText runs.
     */
    public float bounds_height = 0;
    
    public void Render(SpriteBatch batch, FontRef font)
    {
        font.setColor (color);
        font.setScale (font_scale);

        if (type == Text.WRAPPED)
        {
        	if (text != null)
        	{
        		font.drawWrapped(batch, text, x, y + bounds_height, width, align);
        	}
        	else
        	{
        		font.drawWrapped(batch, text_loc.GetText(), x, y + bounds_height, width, align);
        	}
        }
        else
        {
        	if (text != null)
        	{
        		font.draw(batch, text, x, y);
        	}
        	else
        	{
        		font.draw(batch, text_loc.GetText(), x, y);
        	}
        }

        // Restores scale 1 and opaque white so the shared font is left in its default state for
        // other drawers.
        font.setScale (1f);
        font.setColor (1f, 1f, 1f, 1f);
    }
    
    public void SetTextFlashStart(String new_text)
    {
    	text = new_text;
    	
    	fade_out_timer = 0f;
    	flash_count = 0;
    	visible = true;
    	fade_alpha = 0f;
    	fading_out = false;
    }
    
    /**
     * If the text is hidden or fully transparent, it restarts from alpha 0. Otherwise it jumps to
     * alpha 1 with fading_out false, so the next frame clamps and starts fading out after the
     * fixed 1-unit hold set here.
     */
    public void SetTextFlashStartKeepFromFading(String new_text)
    {
    	if (fade_alpha == 0f || !visible)
    	{
    		SetTextFlashStart(new_text);
    	}
    	else
    	{
    		flash_count = 0;
    		fade_alpha = 1f;
    		
    		fade_out_timer = 0f;
    		flash_count = 0;
    		fading_out = false;
    		
    		fade_out_delay = 1f;
    	}
    }
    
    public void SetTextFlashStart()
    {
    	fade_out_timer = 0f;
    	flash_count = 0;
    	visible = true;
    	fade_alpha = 0f;
    	fading_out = false;
    }
    
    /**
     * Nothing is drawn while invisible. With blinking on, each frame either holds, fades out,
     * fades in, or hides the text when the flash limit is reached.
     */
    public void Render(SpriteBatch batch, FontRef font, float delta, Boolean blink)
    {
    	if (!visible) 
    		return;

    	if (blink && blink_on)
    	{
        	if (fading_out)
        	{
        		if (fade_out_timer < fade_out_delay)
        		{
        			fade_out_timer += delta;
        		}
        		else
        		{
                	// Example: with fade_speed 1 and delta 0.02, alpha goes from 1 to 0 in about
                	// 50 frames.
                	fade_alpha -= delta * fade_speed;

                	if (fade_alpha < 0f)
                	{
                		fade_alpha = 0f;
                		fading_out = false;
                		flash_count++;
                	}
        		}
        	}
        	else if (flash_count < flash_count_max || flash_count_max == 0)
        	{
            	fade_alpha += delta * fade_speed;
            	
            	if (fade_alpha > 1f)
            	{
            		fade_alpha = 1f;
            		fading_out = true;
            	}
        	}
        	else if (flash_count > flash_count_max - 1)
        	{
        		visible = false;
        	}
    	}
    	else
    	{
    		fade_alpha = 1f;
    	}
    	
    	font.setScale (font_scale);
        font.setColor (color.r,  color.g,  color.b, fade_alpha);

        if (text != null)
        {
        	// Shifts the baseline up by half a line height, half the box height and the measured
        	// bounds_height.
        	font.drawMultiLine(batch, text, x, y + font.getLineHeight() * 0.5f + height/2f + bounds_height, width, align);
        }
        else
        {
        	font.drawMultiLine(batch, text_loc.GetText(), x, y + font.getLineHeight() * 0.5f + height/2f + bounds_height, width, align);
        }

        font.setScale (1f);
        font.setColor (1f, 1f, 1f, 1f);
    }
    
    /**
     * The offset is added only for this draw and is not stored in x and y.
     */
    public void Render(SpriteBatch batch, FontRef font, float new_x, float new_y)
    {
        font.setColor (color);
        font.setScale (font_scale);

        if (type == Text.WRAPPED)
        {
        	if (text != null)
        	{
        		font.drawMultiLine(batch, text, x + new_x, y + new_y, width, align);
        	}
        	else
        	{
        		font.drawMultiLine(batch, text_loc.GetText(), x + new_x, y + new_y, width, align);
        	}
        }
        else
        {
        	if (text != null)
        	{
        		font.draw(batch, text, x + new_x, y + new_y);
        	}
        	else
        	{
        		font.draw(batch, text_loc.GetText(), x + new_x, y + new_y);
        	}
        }

        font.setScale (1f);
        font.setColor (1f, 1f, 1f, 1f);
    }
    
    
    public void Render(SpriteBatch batch, FontRef font, Vector2 shake)
    {
    	// Scale goes through Game.ASSETS rather than font, and the colour is not set, so the
    	// font's current colour is used.
    	Game.ASSETS.SetFontScale (font_scale);

    	if (type == Text.WRAPPED)
        {
        	if (text != null)
        	{
        		font.drawWrapped(batch, text, x + shake.x, y + font.getLineHeight() * 0.5f + height/2f + shake.y, width, align);
        	}
        	else
        	{
        		font.drawWrapped(batch, text_loc.GetText(), x + shake.x, y + font.getLineHeight() * 0.5f + height/2f + shake.y, width, align);
        	}
        }
        else
        {
        	if (text != null)
        	{
        		font.draw(batch, text, x + shake.x, y + shake.y);
        	}
        	else
        	{
        		font.draw(batch, text_loc.GetText(), x + shake.x, y + shake.y);
        	}
        }
        
        font.setScale (1f);
    }

    /**
     * Keeps only characters for which Character.isLetterOrDigit is true, so "a-b 1!" gives "ab1";
     * an empty string returns "" and null throws.
     */
    public static String GetAlphaNumberic (String s)
    {
        String ret_string = "";

        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);

            if (Character.isLetterOrDigit(c))
            {
                ret_string += c;
            }
        }

        return ret_string;
    }
    
    public void SetText(String new_text, FontRef font)
    {
    	font.setScale (font_scale);
    	
    	text = new_text;

        new_text.length();
        new_text.replace("\n", "").length();

        font.setScale(font_scale);

        GlyphLayout layout;

        // Wraps to width only for WRAPPED text; the resulting layout height becomes the draw
        // offset bounds_height.
        layout = new GlyphLayout (font.GetFont(), new_text, color, width, align, type == WRAPPED);
        bounds_height = layout.height;

        font.setScale(1f);
    }
    
    public static float GetTextHeight (String text_game, FontRef font, float font_scale)
    {
    	// The line height is read while font_scale is applied, then the scale goes back to 1.
    	font.setScale (font_scale);
        // Counts lines as newline characters plus one, so single-line text gives one line height
        // and "a\nb" gives two.
        int line_count = text_game.length() - text_game.replace("\n", "").length() + 1;
        float ret_value = font.getLineHeight() * line_count;
        font.setScale (1f);
        return ret_value;
    }



}
