/*
 * Floating damage or heal number that starts opaque, holds for 1.75 units of delta, fades out once
 * and then hides, drifting each frame.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class TextDamage extends Text
{
	public Boolean finished = false;
	public float move_x_speed = 10f;
	public float move_y_speed = 50f;
	
	public TextDamage(String new_text, float new_x, float new_y, Boolean good_text, float font_scale) 
	{
		super(new_text, new_x, new_y);
		
    	flash_count = 0;
    	// With max 1, the first completed fade-out makes flash_count 1 and the next frame hides
    	// the text.
    	flash_count_max = 1;
    	
    	visible = true;
    	fade_alpha = 1f;
    	fade_speed = 1f;
    	
    	// Random.nextFloat is in [0, 1), so the sideways speed falls in [-45, 45).
    	move_x_speed = (new Random().nextFloat()-0.5f)*2f*45f;
    	move_y_speed = 40f;
    	

        if (!good_text)
        {
        	color = new Color (1f, 0.30f, 0.3f, 1f);
        }
        else
        {
        	color = new Color (0.3f, 1f, 0.3f, 1f);
        }
    	
    	fading_out = true;
    	
    	fade_out_delay = 1.75f;
    	
    	this.font_scale = font_scale;
	}

	
	@Override
	public void Render(SpriteBatch batch, FontRef font, float delta, Boolean blink)
    {
    	super.Render(batch, font, delta, blink);
    	
    	// Position still advances after the text hides, because the base Render returns early but
    	// this line runs regardless.
    	x += move_x_speed * delta;
    	y += move_y_speed * delta;
    }
}
