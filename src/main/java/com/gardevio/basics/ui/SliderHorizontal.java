package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.utils.TimeUtils;

public class SliderHorizontal extends UIElement{

	public static final float value_min = 0.0f;
	public static final float value_max = 1.0f;
	
	public UIElement slider_fg;
	public UIElement slider_bg;
	
	public float value = 0.5f;
	/**
	 * Set only on frames where the value moved and at least change_delay ms have passed since the
	 * last report, or on the frame after release if the final value was not yet reported.
	 */
	public Boolean changed = false; //is set to true every frame it is valid
	public long change_timer = 0;
	public long change_delay = 200; //miliseconds
	public float value_last = 0; //to make sure we dont fire off the same value every single frame
	
	public ScrollList scroll_list; //if not null, we need to stop scrolling when we slide.
	
	public SliderHorizontal(){
	}
	
	public SliderHorizontal(float _x, float _y, float _width, float _height){
		super(_x, _y, _width, _height);
	}
	
	public SliderHorizontal(UIElement _slider_bg, UIElement _slider_fg){
		super();
		SetBGFG(_slider_bg, _slider_fg);
	}
	
	/** Sets up the intial elements that make up the slider bar. This MUST be called before the slider can be used, or things go bye-bye
	 * 
	 * @param _slider_bg		The background of the scroll bar. This image is what the value will be based on.
	 * @param _slider_fg		The portion that the user actually moves.
	 */
	public void SetBGFG(UIElement _slider_bg, UIElement _slider_fg){
		slider_bg = _slider_bg;
		slider_fg = _slider_fg;
		
		add(_slider_bg);
		add(_slider_fg);
		
		width = slider_bg.width;
		height = slider_bg.height;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y) {
		if (!visible) return;
		
		// Cleared each frame, so a listener reads true for one frame per change.
		changed = false;
		
		super.Update(keyboard, camera, delta, offset_x, offset_y);
		
		if (down){
			if (scroll_list != null) scroll_list.DisableScrollingFromSubElement();//if we hit the slider, stop the parent list from scrolling.
			
			int first_finger_down = GetFirstFingerDown();
			
			float touch_x = camera.GetTouchPointX(first_finger_down) - offset_x;
			camera.GetTouchPointY(first_finger_down);
			
			// Centres the handle on the finger, then holds it inside the bar from 0 to width -
			// handle width.
			slider_fg.x = touch_x - slider_fg.width * 0.5f;
			
			//check to make sure we are still within the bg bar
			if (slider_fg.x < 0) slider_fg.x = 0;
			else if (slider_fg.x + slider_fg.width > width) 
				slider_fg.x = width - slider_fg.width;                                                                                                                                                   
			
			value = GetValue();
			
			// Throttled, so no more than one change is reported each 200 ms, and only when the
			// value differs from the last reported one.
			if (TimeUtils.millis() - change_timer >= change_delay){
				if (value != value_last){
					changed = true;//every limit of change_delay ms fire off an event if we have actually changed our value.
					change_timer = TimeUtils.millis();
					value_last = value;
				}
			}
		} else if (value != value_last){
			changed = true;//once released, report the final value even if it came within change_delay.
			change_timer = TimeUtils.millis();
			value_last = value;
		}
	}
	
	/**
	 * Left half uses the handle's left edge, right half its right edge, so both ends can reach 0
	 * and 1: with bar 100 and handle 20, x = 0 gives 0 and x = 80 gives 1.
	 */
	public float GetValue(){
		if (slider_fg.x + slider_fg.width * 0.5f < slider_bg.width * 0.5f)
			return (slider_fg.x) / slider_bg.width;
		else
			return (slider_fg.x + slider_fg.width) / slider_bg.width;
	}
	
	public void SetValue(float _val){
		if (_val < 0) _val = 0;
		else if (_val > 1) _val = 1;
		
		value = _val;
		
		// Roughly the inverse of GetValue per half; value_last is updated too, so setting a value
		// in code does not fire changed.
		if (value < 0.5f) slider_fg.x = (slider_bg.width) * value;
		else slider_fg.x = (slider_bg.width - slider_fg.width) * value;
		
		value_last = value;
	}
}
