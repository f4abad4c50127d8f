/*
 * Thin subclass of Text exposing its string constructors; its blink-aware Render only delegates,
 * so it fades and draws exactly like Text.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextPopUp extends Text
{
	public TextPopUp(String new_text, float new_x, float new_y)
	{
		super(new_text, new_x, new_y);
	}

	public TextPopUp(String new_text, float new_x, float new_y,
            float new_width, float new_height, int new_align, float new_size)
    {
		super(new_text, new_x, new_y, new_width, new_height, new_align, new_size);
    }
	
	
	@Override
	public void Render(SpriteBatch batch, FontRef font, float delta, Boolean blink)
    {
    	super.Render(batch, font, delta, blink);
    }
}
