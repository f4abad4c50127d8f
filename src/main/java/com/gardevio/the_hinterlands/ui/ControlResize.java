/*
 * A drag handle that resizes another on-screen rectangle. Update pins the handle to the target's
 * top-right corner, or for a joystick to a point 40% along each side. UpdateMouseDown rescales the
 * target while the handle is held, and UpdateMouseUp releases it. SetTarget must run before
 * Update, Scale or any drag, since each of them reads the target. Quick-select targets are not
 * resized; the drag instead writes a saved extra width.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ControlResize extends Sprite
{
	public static final int BASIC = 0;
	public static final int JOYSTICK = 1;
	public static final int QUICK_SEL = 2;
	
	/**
	 * Pointer x and target size captured when a drag starts. Each later frame scales from these
	 * values, not from the live size.
	 */
	public float x_first_down 		= 0;
	public float y_first_down 		= 0;
	
	public int width_first_down 	= 0;
	public int height_first_down 	= 0;
	
	
	public int type = BASIC;
	
	private Rectangle2 target;
	float width_original = 0;
	float height_original = 0;
	
	public float scale_from_original = 1;
	
	
	public ControlResize()
	{
		super();
	}
	

	
	public ControlResize(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	
	public ControlResize(float x, float y, float width, float height, TextureRegion region)
	{
		super(x, y, width, height, region);
	}
	
	
	public ControlResize(float x, float y, TextureRegion region)
	{
		super(x, y, region);
	}
	
	
	public ControlResize(Rectangle rect)
	{
		super(rect);
	}
	
	
	
	
	public void SetTarget(Rectangle2 target, int type)
	{
		this.type = type;
		this.target = target;
		width_original = target.width;
		height_original = target.height;
	}
	
	/**
	 * Current width divided by the width at SetTarget, e.g. 150 / 100 = 1.5.
	 */
	public float Scale()
	{
		return target.width / width_original;
	}
	
	

	public void Update(float deltaTime)
	{
		if (type == JOYSTICK)
		{
			x = target.x + (target.width * .4f);
			y = target.y + (target.height * .4f);
		}
		else if (type == QUICK_SEL)
		{
			x = target.x + target.width;
			y = target.y + target.height;
			
		}
		else
		{
			x = target.x + target.width;
			y = target.y + target.height;
		}
	}
	
	
	
	public void UpdateMouseDown(float x_adjustment, float y_adjustment, Boolean down)
	{
		// A drag begins only on the press that first lands on the handle. Once down, the drag
		// keeps going even if the pointer leaves the handle.
		if (down && !this.down)
		{
			if (this.contains(x_adjustment, y_adjustment))
			{
				this.down = true;
				width_first_down 		= (int) target.width;
				height_first_down 		= (int) target.height;
				x_first_down = x_adjustment;
				// Shifting the start by the saved width lets the drag continue from that width.
				// Saved 30 and a press at 500 give a start of 470, and dragging to 520 stores 50.
				if (type == QUICK_SEL) {x_first_down = x_adjustment-SavedGameData.cust_quick_sel_extra_width;}
			}
		}
		
		if (this.down)
		{
			// Scale is the pointer's offset from the target origin divided by the start size, and
			// the larger axis wins. A joystick measures from its bitmap position instead. A start
			// of 200x100 at (100,50) and a pointer at (400,250) give 1.5 and 2, so 2.
			float temp_scale 	= (x_adjustment - target.x) / width_first_down;
			float temp_scale_2 	= (y_adjustment - target.y) / height_first_down;
			if (type == JOYSTICK)
			{
				JoyStick temp_js 	= (JoyStick) target;
				temp_scale 			= (x_adjustment - temp_js.x_bitmap) / width_first_down;
				temp_scale_2 		= (y_adjustment - temp_js.y_bitmap) / height_first_down;
			}
			
			if (temp_scale_2 > temp_scale)
				temp_scale = temp_scale_2;
					
			// Screen limits apply first and the minimum last, so the minimum wins if they
			// conflict. The target keeps at least 25 beyond half the handle: a start of 200 and a
			// handle 40 wide give at least 45 / 200 = 0.225.
			if (width_first_down * temp_scale > Game.SCREEN_WIDTH)
				temp_scale = Game.SCREEN_WIDTH / width_first_down;
			if (height_first_down * temp_scale > Game.SCREEN_HEIGHT)
				temp_scale = Game.SCREEN_HEIGHT / height_first_down;
			if (width_first_down * temp_scale - (width*.5f) < 25)
				temp_scale = ((25+(width*.5f))) / width_first_down;
			if (height_first_down * temp_scale - (height*.5f) < 25)
				temp_scale = (25+(height*.5f)) / height_first_down;
				
			if (type == JOYSTICK)
			{
				target.width 	= (width_first_down * temp_scale);
				target.height 	= (height_first_down * temp_scale);
				target.Resize();
			}
			else if (type == BASIC)
			{
				// Basic targets lose half the handle size, so their edge trails the pointer by
				// half a handle.
				target.width 	= (width_first_down * temp_scale)-(width*.5f);
				target.height 	= (height_first_down * temp_scale)-(height*.5f);
				target.Resize();
			}
			else if (type == QUICK_SEL)
			{
				SavedGameData.cust_quick_sel_extra_width = (int)((x_adjustment-x_first_down));
			}
			
		}
	}
	
	
	
	@Override
	public void UpdateMouseUp(float touch_x, float touch_y)
	{
		down = false;
	}
	
	
}
