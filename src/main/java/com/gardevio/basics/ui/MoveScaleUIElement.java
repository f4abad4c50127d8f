/*
 * A rectangular UI element that can be dragged and resized by touch. While the element itself is
 * pressed, Update moves it with the finger and keeps the point where it was first grabbed. While
 * the corner icon is pressed, Update resizes it with the aspect ratio fixed, then keeps it inside
 * the camera view. Offsets and scale are measured against a baseline that Reset and
 * SetSavedXYScale record. SetupMoveScale must run before Render, Update or Reset, because those
 * dereference both icons without null checks.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class MoveScaleUIElement extends ButtonNew {

	/**
	 * Icon coordinates are local to this element: Render and Update pass this element's position
	 * as the icons' offset.
	 */
	public UIElement move_icon;
	public UIElement scale_icon;
	
	/**
	 * Baseline size that GetScaleOffset divides by.
	 */
	float width_original = 10;
	float height_original = 10;
	
	public float x_original = 10;
	public float y_original = 10;
	
	/**
	 * Finger position minus element origin, captured when a drag starts; an x of zero means no
	 * drag has started yet.
	 */
	Vector2 intial_offset;
	/**
	 * Aspect ratio kept during corner resizing; a zero height makes it Infinity.
	 */
	float w_over_h = 1;
	
	public MoveScaleUIElement(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	public MoveScaleUIElement(float x, float y, float width, float height, TextureRegion region) {
		super(x, y, width, height,region);
	}
	
	@Override
	public MoveScaleUIElement SetTexInside(TextureRegion region, float scale) {
		super.SetTexInside(region, scale);
		return this;
	}
	
	@Override
	public MoveScaleUIElement SetColorInside(float r, float g, float b, float a) {
		super.SetColorInside(r, g, b, a);
		return this;
	}
	
	@Override
	public MoveScaleUIElement SetColorInsideDown(float r, float g, float b, float a) {
		super.SetColorInsideDown(r, g, b, a);
		return this;
	}
	
	@Override
	public void BasicSetup() {
		super.BasicSetup();
		
		intial_offset = new Vector2(0,0);
	}
	
	@Override
	public MoveScaleUIElement SetDownScale(float scale) {
		super.SetDownScale(scale);
		return this;
	}
	
	/**
	 * Example: icon_size 20 on a 100x50 element puts the move icon at (40,15), the scale icon at
	 * the corner (100,50), and gives w_over_h 2.
	 */
	public void SetupMoveScale(TextureRegion move_region, TextureRegion scale_region, float icon_size)
	{
		float add_amount = icon_size * 0.5f;
		
		move_icon = new UIElement(width * 0.5f - add_amount, height * 0.5f - add_amount, icon_size, 
				icon_size, move_region);
		if (tex_inside != null)
			tex_inside.color.a = 0.5f;
		if (tex_inside2 != null)
			tex_inside2.color.a = 0.5f;
		
		scale_icon = new UIElement(width, height, icon_size, icon_size, scale_region);
		w_over_h = width/height;
	}
	
	/**
	 * Makes the current geometry the baseline and then applies the deltas. Example: x 10 and x_add
	 * 5 give x 15, so GetXOffset returns 5; scale_add 2 turns width 100 into 200, so
	 * GetScaleOffset returns 2.
	 */
	public void SetSavedXYScale(float x_add, float y_add, float scale_add) {
		x_original = x;
		y_original = y;
		
		width_original = width;
		height_original = height;
		
		x = x_original + x_add;
		y = y_original + y_add;
		
		width = width_original * scale_add;
		height = height_original * scale_add;
		
		Resize();
	}
	
	@Override
	public void Reset() {
		
		// After this, the offsets read 0 and the scale reads 1.
		x_original = x;
		y_original = y;
		
		width_original = width;
		height_original = height;
		
		if (tex_inside != null)
			SetTexInside(tex_inside.tex, scale);
		if (tex_inside2 != null)
			SetTexInside2(tex_inside2.tex, scale2);
		
		SetDownScale(down_scale);
		
		move_icon.x = width * 0.5f - move_icon.width * 0.5f;
		move_icon.y = height * 0.5f - move_icon.height * 0.5f;
		
		scale_icon.x = width;
		scale_icon.y = height;
		
		// Recomputed so the next corner drag keeps the current ratio.
		w_over_h = width/height;
	}	
	
	public float GetXOffset() {
		return x - x_original;
	}
	
	public float GetYOffset() {
		return y - y_original;
	}
	
	public Vector2 GetOffsets() {
		return new Vector2(x-x_original, y - y_original);
	}
	
	/**
	 * Uses width only; corner drags keep the ratio, so height would give the same value.
	 */
	public float GetScaleOffset() {
		return width/width_original;
	}
	
	@Override
	public void Render(SpriteBatch batch, float delta, float x_off, float y_off, CameraAdvanced camera)
	{
		if (!visible)
		{
			return;
		}
		super.Render(batch, delta, x_off, y_off, camera);
		
		x_off = x_off + x;
		y_off = y_off + y;
		
		// Icons are drawn with the custom projection, and the caller's projection is restored
		// afterwards.
		if (camera_custom != null)
		{
			batch.setProjectionMatrix(camera_custom.camera.combined);
		}
		
		move_icon.Render(batch, delta, x_off, y_off, camera);
		scale_icon.Render(batch, delta, x_off, y_off, camera);
		
		if (camera_custom != null)
		{
			batch.setProjectionMatrix(camera.camera.combined);
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keys, CameraAdvanced camera, float dt, float x_off, float y_off)
	{
		
		if (!visible)
			return;
		
		super.Update(keys, camera, dt, x_off, y_off);
		
		if (camera_custom != null)
		{
			this.camera_original = camera;
			
			camera = camera_custom;
		}
		
		
		
		move_icon.Update(keys, camera, dt, x + x_off, y + y_off);
		scale_icon.Update(keys, camera, dt, x + x_off, y + y_off);
		
		
		if (down)
		{
			int finger_num = GetFirstFingerDown();
			float finger_x = camera.GetTouchPointX(finger_num) - x_off;
			float finger_y = camera.GetTouchPointY(finger_num) - y_off;
			
			// Example: the finger lands at 130 with x at 100, so the offset is 30; the finger then
			// moves to 150 and x becomes 120.
			if (intial_offset.x == 0)
			{
				intial_offset.x = finger_x - x;
				intial_offset.y = finger_y - y;
			}
			
			x = finger_x - intial_offset.x;
			y = finger_y - intial_offset.y;
			
		}
		else
		{
			intial_offset.x = 0;
			intial_offset.y = 0;
		}
		
		if (scale_icon.down)
		{
			int finger_num = scale_icon.GetFirstFingerDown();
			float finger_x = camera.GetTouchPointX(finger_num) - x_off;
			float finger_y = camera.GetTouchPointY(finger_num) - y_off;
			
			// Subtracting half the icon size means that a finger on the icon's centre gives the
			// current width and height.
			float rel_finger_x = finger_x - scale_icon.width * 0.5f - x;
			float rel_finger_y = finger_y - scale_icon.height * 0.5f - y;
			
			// The larger relative coordinate drives the size and the other axis follows the ratio.
			// Example: w_over_h 2 with rel (120,40) gives width 120 and height 60. Drags within 25
			// of the origin on both axes are ignored.
			if (rel_finger_x > 25 || rel_finger_y > 25)
			{			
				if (rel_finger_x > rel_finger_y)
				{
					width = rel_finger_x;
					height = width/w_over_h;
					
					Resize();
				}
				else 
				{
					height = rel_finger_y;
					width = height*w_over_h;
					
					Resize();
				}
				
				scale_icon.x = width;
				scale_icon.y = height;
				
			}
	
		}
		
		
		//Don't let the element go off the screen
		if (x < camera.x)
		{
			x = camera.x;
		}
		else if (x + width > camera.x + camera.width)
		{
			x = camera.x + camera.width - width;
		}
		
		if (y < camera.y)
		{
			y = camera.y;
		}
		else if (y + height > camera.y + camera.height) 
		{
			y = camera.y + camera.height - height;
		}
		
		if (camera_custom != null)
		{
			camera = camera_original;
		}
	}
	
	@Override
	public void Resize() {
		super.Resize();
		if (move_icon != null)
		{
			move_icon.Set(width * 0.5f - move_icon.width * 0.5f, height * 0.5f - move_icon.height * 0.5f,
					move_icon.width, move_icon.height, move_icon.tex);
		}
		if (scale_icon != null)
		{
			scale_icon.x = width;
			scale_icon.y = height;
		}
		SetDownScale(down_scale);
		
	}
}
