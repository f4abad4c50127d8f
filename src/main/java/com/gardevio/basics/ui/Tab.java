package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Expo;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/** A class that has two basic states: Opened and Closed.
 * When you click the tab itself it will change states as well as move the 'child' element with itself. This is also when the child ui element is visible or not.
 *
 */
public class Tab extends UIElement {

	public UIElement child; //the element we display or hide when the tab is clicked
	
	public Boolean open = true;
	public TextureRegion icon;
	Rectangle2 icon_rect;
	public float icon_scale = 0.5f;
	
	public Vector2 pos_open;
	public Vector2 pos_closed;
	public Vector2 offset_closed; //the amount that the child will translate into view
	
	TweenManager manager = new TweenManager();	
	
	public Tab(){
		super();
	}
	
	public Tab(float _x, float _y, float _width, float _height) {
		super(_x, _y, _width, _height);
	}
	
	public Tab(float _x, float _y, float _width, float _height, TextureRegion _child_tab_image, float _offset_closed_x, float _offset_closed_y){
		super(_x, _y, _width, _height, _child_tab_image);
		
		moveable = false;
		
		pos_open = new Vector2(_x, _y);
		
		offset_closed = new Vector2(_offset_closed_x, _offset_closed_y);
		pos_closed = new Vector2(_x + _offset_closed_x, _y + _offset_closed_y);
		
		manager = new TweenManager();
		// Registers the tween accessor for Rectangle2 when a tab is built with the full
		// constructor; Tween type 3 is given to it.
		Tween.registerAccessor(Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor());
	}
	
	public Tab(Rectangle _boundaries) {
		super(_boundaries);
	}
	
	public void SetIcon(TextureRegion _icon){
		icon = _icon;
		
		float new_height = height * icon_scale; //icon will use this as its height
		
		float ratio_to_fit = new_height / icon.getRegionHeight();
		float new_width = icon.getRegionWidth() * ratio_to_fit;
		
		icon_rect = new Rectangle2(
				(width * 0.5f) - new_width * 0.5f,
				(height * 0.5f) - new_height * 0.5f,
				new_width,
				new_height);
		
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y) {
		super.Update(keyboard, camera, delta, offset_x, offset_y);
		
		manager.update(delta);
		
		Expo ease = TweenEquations.easeOutExpo;
		
		// Clicks are ignored while a slide is running, so open never gets out of step with where
		// the tab is.
		if (manager.size() == 0)
		if (Clicked()){//only toggle when no slide is running
			open = !open;
			if (!open){
				TweenCallback tween_callback = new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						//delay making it invisible
						child.visible = false;
					}			
				};
				// The tab moves to fixed positions, but the child moves by offset_closed from
				// where it is now, so it stays matched only while both start together from rest.
				Tween.to(this, 3, 1.0f)
				.target(pos_closed.x, pos_closed.y)
				.ease(ease)
				.start(manager);
				
				Tween.to(child, 3, 1.0f)
				.target(child.x + offset_closed.x, child.y + offset_closed.y)
				.start(manager)
				.ease(ease)
				.setCallback(tween_callback);
			}
			else{
				Tween.to(this, 3, 1.0f)
				.target(pos_open.x, pos_open.y)
				.ease(ease)
				.start(manager);
				
				// Shown at the start of opening but hidden only in the callback once closing is
				// done, so the child stays visible while it slides in either direction.
				Tween.to(child, 3, 1.0f)
				.target(child.x - offset_closed.x, child.y - offset_closed.y)
				.start(manager)
				.ease(ease);    
				
				//make the child visible
				child.visible = true;
			}
		}
	}
	
	@Override
	public void Render(SpriteBatch g, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
		super.Render(g, delta, offset_x, offset_y, camera);
		
		if (icon != null){
			if (open)
				g.draw(icon, x + offset_x + icon_rect.x, y + offset_y + icon_rect.y, icon_rect.width, icon_rect.height);
			else{
				// A negative height flips the icon vertically to show the closed state.
				g.draw(icon, x + offset_x + icon_rect.x, y + offset_y + icon_rect.y + icon_rect.height, icon_rect.width, -icon_rect.height);
			}
		}
	}
	
}
