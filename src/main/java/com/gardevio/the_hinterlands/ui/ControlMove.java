/*
 * A draggable handle laid over a target rectangle that moves the target by the drag offset.
 * SetTarget records the target's starting position and centres the handle on it; it must be called
 * first, because the other methods read target. UpdateMouseDown shifts and clamps the target,
 * UpdateMouseUp ends the drag, and OffsetX and OffsetY report the distance moved from the start.
 * Joystick targets are placed by their bitmap position and asked to Resize after each move.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

//displays a rectangle over top the target ui Rectangle2 and lets you drag it to offset the target's position
public class ControlMove extends Sprite{

	private Rectangle2 target;
	/**
	 * The offsets are whole pixels measured from the target's position at SetTarget.
	 */
	public int x_offset = 0, y_offset = 0, x_first_down = 0, y_first_down = 0, x_target_origin = 0, y_target_origin = 0;
	
	public int type = 0;
	public static final int BASIC = 0, JOYSTICK = 1, QUICK_SEL = 2;
	
	public ControlMove() {
		super();
	}
	public ControlMove(Rectangle rect) {
		super(rect);
	}
	public ControlMove(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	public ControlMove(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void SetTarget(Rectangle2 target, int type)
	{
		this.type = type;
		this.target = target;
		
		x_target_origin = (int)target.x;
		y_target_origin = (int)target.y;
		
		if (type != JOYSTICK)
		{
			x = target.x + target.width*0.5f - width*0.5f;
			y = target.y + target.height*0.5f - height*0.5f;
		}
		else
		{
			// A JOYSTICK type requires the target to be a JoyStick, or this cast throws.
			JoyStick joy = (JoyStick)this.target;
			x = joy.x_bitmap + joy.width*0.5f - width*0.5f;
			y = joy.y_bitmap + joy.height*0.5f - height*0.5f;
		}
	}
	
	public void UpdateTarget(Rectangle2 target)
	{
		x_offset = (int) (target.x - x_target_origin);
		y_offset = (int) (target.y - y_target_origin);
		
		if (type != JOYSTICK)
		{
			x = target.x + target.width*0.5f - width*0.5f;
			y = target.y + target.height*0.5f - height*0.5f;
		}
		else
		{
			JoyStick joy = (JoyStick)this.target;
			// The offset is subtracted here because RenderRegion adds it back for joysticks.
			x = joy.x_bitmap + joy.width*0.5f - width*0.5f - x_offset;
			y = joy.y_bitmap + joy.height*0.5f - height*0.5f - y_offset;
		}
	}
	
	public int OffsetX()
	{
		return (int)(target.x - x_target_origin);
	}
	
	public int OffsetY()
	{
		return (int)(target.y - y_target_origin);
	}
	
	public void UpdateMouseDown(float mousex, float mousey, Boolean allow)
	{
		
		if (allow == true)
		{
			if (down == false)
			{
				// A drag starts only when the press lands inside the target, not inside the
				// handle.
				if (target.contains(mousex, mousey))
				{
					down = true;
					// Storing the mouse position minus the current offset lets a new drag continue
					// from the current offset. With an offset of 10 and a press at 100, first_down
					// is 90, and moving to 130 gives an offset of 40.
					x_first_down = (int)(mousex) - x_offset;
					y_first_down = (int)(mousey) - y_offset;
				}
			}
		}
		
		if (down == true)
		{
			x_offset = (int)(mousex - x_first_down);
			y_offset = (int)(mousey - y_first_down);
			
			float new_x = x_target_origin + x_offset;
			float new_y = y_target_origin + y_offset;
			
			//keep window in view
			float radius_x = 0;
			if (type == JOYSTICK)
				radius_x = -(int)(target.width*0.5f);
			if (new_x + radius_x < 0)
			{
				new_x = 0 - radius_x;
				// The offset is recomputed from the clamped position so that it matches where the
				// target actually is.
				x_offset = (int) (new_x - x_target_origin);
			}
			else if (new_x + radius_x + target.width  > Game.SCREEN_WIDTH)
			{
				new_x = Game.SCREEN_WIDTH - target.width - radius_x;
				x_offset = (int) (new_x - x_target_origin);
			}
			
			if (new_y + radius_x < 0)
			{
				new_y = 0 - radius_x;
				y_offset = (int)(new_y - y_target_origin);
			}
			else if (new_y + radius_x  + target.height > Game.SCREEN_HEIGHT)
			{
				new_y = Game.SCREEN_HEIGHT - target.height - radius_x;
				y_offset = (int) (new_y - y_target_origin);
			}
			
			target.x = new_x;
			target.y = new_y;
			
			if (type == JOYSTICK)
				((JoyStick)target).Resize();
		}
	}
	
	@Override
	public void UpdateMouseUp(float mousex, float mousey)
	{
		// Any release ends the drag, wherever the mouse is.
		down = false;
	}
	
	@Override
	public void RenderRegion(SpriteBatch batch) {
		if (type == JOYSTICK)
		{
			// Joysticks draw at the stored x and y plus the offset, and other types are centred on
			// the target at draw time.
			batch.draw(tex, x + x_offset, y + y_offset, width, height);
		}
		else
			batch.draw(tex, target.x + target.width*0.5f - width*0.5f, target.y + target.height*0.5f - height*0.5f, width, height);
	}

	
	public void Update(float raw_delta) {
		if (type == JOYSTICK)
			return;//joystick position is set in UpdateTarget
		x = target.x + target.width*0.5f - width*0.5f;
		y = target.y + target.height*0.5f - height*0.5f;
	}

}
