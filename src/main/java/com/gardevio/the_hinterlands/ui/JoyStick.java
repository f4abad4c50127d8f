/*
 * Implements an on-screen circular joystick centered on (x, y): a base of radius width/2 and a
 * knob of radius radius*inner_percent. Update takes the first finger on the stick and moves the
 * knob under it or pins it to the rim. It scales the knob's offset to x_joystick and y_joystick in
 * -1..1 and sets four direction flags past per-axis dead zones. When the stick is not pressed the
 * knob snaps back to center and every output resets. Render draws base, knob and icon where the
 * last Update left the knob, and Resize or ChangeSize rebuilds the derived geometry after a size
 * change.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class JoyStick extends UIElement {
	
	/**
	 * Thresholds on the normalized axes: x past ±0.2 sets left or right, y past ±0.7 sets up or
	 * down, so vertical needs a far larger push.
	 */
	public static float dead_zone_x = 0.2f;	
	public static float dead_zone_y = 0.7f;
	public static float max_out_to_1_x = 0.7f;
	
	/**
	 * Knob center's offset from (x, y) divided by radius, each in -1..1 and 0 while released.
	 */
	public float x_joystick = 0.0f;
	public float y_joystick = 0.0f;
	
	boolean left_down = false;
	boolean right_down = false;
	boolean up_down = false;
	boolean down_down = false;
	
	//PROPERTIES
	public float alpha_up = 0.3f;
	
	//joystick graphics:
	public float radius;
	public float inner_radius;
	public float inner_percent = 0.5f;
	/* collision rect for movable inner circle */
	public Rectangle inner_circle;
	/* BG Tex region */
	public float x_bitmap, y_bitmap;
	/* inner texture variables */
	public float inner_diameter;
	public Rectangle inner_circle_icon;//icon offset and size relative to the inner circle, used only for drawing
	
	public TextureRegion tex_inner;
	public TextureRegion tex_inner_icon;
	
	public JoyStick() {}
	
	public JoyStick(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		this.radius = width/2;
		this.inner_radius = radius*0.5f;
		
		inner_circle = new Rectangle(x-inner_radius, y-inner_radius, inner_radius*2, inner_radius*2);
		
		color = new Color(1, 1, 1, alpha_up);
		
	}
	
	public JoyStick(float x, float y, float width, float height, TextureRegion tex_base, TextureRegion tex_inner_base, TextureRegion tex_rthumb) {
		super(x, y, width, height);
		
		this.radius = width/2;
		// (x, y) is the center, so the base bitmap's lower-left corner is one radius down and
		// left.
		x_bitmap = x-radius;
		y_bitmap = y-radius;
		this.inner_radius = radius*inner_percent;
		inner_diameter = inner_radius*2;
		
		inner_circle = new Rectangle(x-inner_radius, y-inner_radius, inner_radius*2, inner_radius*2);
		// Icon is 70% of the knob's diameter, centered in it: inner_radius 20 gives a 28x28 icon
		// offset 6 from the knob's corner.
		inner_circle_icon = new Rectangle(inner_radius-(inner_radius*0.7f), inner_radius-(inner_radius*0.7f), inner_radius*2*0.7f, inner_radius*2*0.7f);
		
		this.tex = tex_base;
		this.tex_inner = tex_inner_base;
		this.tex_inner_icon = tex_rthumb;
		
		color = new Color(1, 1, 1, alpha_up);
		
	}

	public JoyStick(Rectangle rect) {
		super(rect);
	}
	
	public JoyStick(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
	public void ChangeSize(float x, float y, float width, float height) {
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		radius = width/2;
		x_bitmap = x-radius;
		y_bitmap = y-radius;
		this.inner_radius = this.radius*this.inner_percent;
		inner_diameter = inner_radius*2;
		
		this.inner_circle = new Rectangle(x-inner_radius, y-inner_radius, inner_radius*2, inner_radius*2);
		inner_circle_icon = new Rectangle(inner_radius-(inner_radius*0.7f), inner_radius-(inner_radius*0.7f), inner_radius*2*0.7f, inner_radius*2*0.7f);
	}
	
	@Override
	public void Resize() {//Simply change size with variables set, then call Resize.
		//Change JoyStick Size By Calculating Parameters
		this.radius = width/2;
		x_bitmap = x-radius;
		y_bitmap = y-radius;
		this.inner_radius = radius*inner_percent;
		inner_diameter = inner_radius*2;
		
		//finally move the inner circle accordingly
		this.inner_circle = new Rectangle(x-inner_radius, y-inner_radius, inner_radius*2, inner_radius*2);
		inner_circle_icon = new Rectangle(inner_radius-(inner_radius*0.7f), inner_radius-(inner_radius*0.7f), inner_radius*2*0.7f, inner_radius*2*0.7f);
		
	}
	
	@Override
	public void Render(SpriteBatch batch, float x, float y, float zoom, CameraAdvanced cam) {
		
		if(this.visible && !disabled) {
			
			// A released stick is tinted with color (alpha 0.3 by default); while pressed no tint
			// is set here.
			if(!down)
				batch.setColor(color);
			
			batch.draw(tex, x_bitmap, y_bitmap, width, height);
			batch.draw(tex_inner, inner_circle.x, inner_circle.y, inner_diameter, inner_diameter);
			batch.draw(tex_inner_icon, inner_circle.x+inner_circle_icon.x, inner_circle.y+inner_circle_icon.y, inner_circle_icon.width, inner_circle_icon.height);
			
			batch.setColor(1, 1, 1, 1);
			
		}
		
	}
	
	public void RenderDebug(ShapeRenderer shapes) {
		shapes.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		shapes.circle(this.x, this.y, radius);
		
		shapes.setColor(1.0f, 1.0f, 1.0f, 0.5f);
		shapes.circle(inner_circle.x+inner_radius, inner_circle.y+inner_radius, inner_radius);
	}
	
	@Override
	public boolean contains(float x, float y) {
		
		// Circular hit test, strict: with radius 50, a touch 30 right and 40 up is at distance 50
		// and misses.
		if((float) Math.sqrt((this.x-x)*(this.x-x) + (this.y-y)*(this.y-y)) < radius)
			return true;
		else
			return false;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float zoom, float cam_offset_x, float cam_offset_y) {
		super.Update(keyboard, camera, zoom, cam_offset_x, cam_offset_y);
		
		if(this.visible && !disabled) {
			
			if(down) {

				int finger_num = GetFirstFingerDown();
				float x = camera.GetTouchPointX(finger_num) - cam_offset_x;
				float y = camera.GetTouchPointY(finger_num) - cam_offset_y;	
				
					float dist = (float) Math.sqrt((this.x-x)*(this.x-x) + (this.y-y)*(this.y-y));
					// A finger inside marks its finger_nums slot; one slid outside still drives
					// the knob, since down is already true.
					if( dist < radius) {
						down = true;
						finger_nums[finger_num] = true;
					}
					
					if(down) {
						if(dist < radius) {
							//keep the inner circle under the finger
							inner_circle.x = x-inner_radius;
							inner_circle.y = y-inner_radius;
						}
						else {//Finger outside the radius: pin the inner circle to the edge
							//How to convert angle back to Cartesian
							//x = radius*sin(angle)
							//y = radius*cos(angle)	
							float angle = (float) Math.atan2(x-this.x,y-this.y);
							
							inner_circle.x = (float) ((this.x-inner_radius)+(radius*Math.sin(angle)));
							inner_circle.y = (float) ((this.y-inner_radius)+(radius*Math.cos(angle)));	
						}
						//Getting the X-Y
						x_joystick = (inner_circle.x-this.x+inner_radius)/radius;
						y_joystick = (inner_circle.y-this.y+inner_radius)/radius;
						
					}
				
				UpdateDirection(x, y);
				
			}
			else {
				left_down = false;
				right_down = false;
				up_down = false;
				down_down = false;
				// Here x and y are the stick's own fields, so the knob returns to center.
				inner_circle.x = x-inner_radius;
				inner_circle.y = y-inner_radius;
				x_joystick = 0;
				y_joystick = 0;
			}
		}
	}
	
	void UpdateDirection(float x, float y) {
		
		// Flags clear first so each drops once its axis is back in the dead zone. Axes are tested
		// separately: (0.5, 0.5) sets only right, as 0.5 is inside the vertical zone.
		left_down = false; right_down = false;
		up_down = false; down_down = false;
		
		if(x_joystick < -dead_zone_x) {
			left_down = true;
		}
		else if(x_joystick > dead_zone_x) {
			right_down = true;
		}
		if(y_joystick < -dead_zone_y) {
			down_down = true;
		}
		else if(y_joystick > dead_zone_y) {
			up_down = true;
		}
	}
	
	public Boolean Left() {
		return left_down;
	}
	
	public Boolean Right() {
		return right_down;
	}
	
	public Boolean Up() {
		return up_down;
	}
	
	public Boolean Down() {
		return down_down;
	}
}
