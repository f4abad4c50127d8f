/*
 * Wraps a libGDX orthographic camera and keeps the inherited rectangle equal to the world area the
 * camera currently shows. Each frame, Update moves the camera toward a followed rectangle, either
 * directly or with easing, and clamps it against optional bounds. It then polls the mouse buttons
 * and up to ten touch pointers, unprojects them into world coordinates, and records press,
 * first-press and release flags. PanUpdate reads those positions and flags, so it relies on Update
 * having run in the same frame. The zoom field is the inverse of camera.zoom, and methods that
 * move or zoom the camera usually finish by copying camera.combined into camera_matrix.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CameraAdvanced extends Rectangle2 {

	/**
	 * Screen-space bounding boxes of the two pinch touches: the box captured when the pinch began
	 * and the latest one. Their size ratio drives pinch zoom.
	 */
	public Rectangle2 rect_pinch_curr, rect_pinch_start;
	
	private Rectangle target;
	/**
	 * zoom is the inverse of camera.zoom, so zoom 2 gives camera.zoom 0.5 and a view half as wide.
	 * dest_x and dest_y hold the centre that Update moves the camera to.
	 */
	public float target_half_w = 0f, target_half_h = 0f, dest_x = 0f, dest_y = 0f, zoom = 1f;
	public Boolean mouse_clicked, mouse_down_right, mouse_clicked_right, mouse_down_middle, is_UI_cam;
	public float pan_speed;
	public Boolean pinching, limit_zoom, panning;
	private Rectangle2 bounds;
	
	/**
	 * Limits on camera.zoom, not on zoom. LimitZoom applies them only while limit_zoom is true,
	 * and the sized constructor leaves both at 1.
	 */
	private float zoom_max, zoom_min;
	
	public boolean laggy_camera;
	
	/**
	 * Unzoomed viewport size. Update overwrites the half values with the zoomed half size.
	 */
	public float width_camera, height_camera, width_half_camera, height_half_camera;
	public OrthographicCamera camera;
	public Matrix4 camera_matrix;
	
	/**
	 * Per-pointer state for ten pointers: the world position where the press started, the latest
	 * unprojected position, a flag true only in the Update where the press began, and a held flag.
	 */
	Vector2[] mouse_down_first_pos;
	private Vector3[] touchPoint;
	public Boolean[] mouse_down_first, mouse_down;
	
	public float zoom_pinch, zoom_start;
	
	/**
	 * Uses the given viewport size and starts centred on it, with both zoom limits left at 1.
	 */
	public CameraAdvanced(float b_width, float b_height){
		
		mouse_clicked = mouse_down_right = mouse_clicked_right = mouse_down_middle = is_UI_cam = false;
		
		pan_speed = 10f;
		
		pinching = limit_zoom = panning = false;
		
		zoom_max = zoom_min = 1f;
		laggy_camera = false;
		
		width_camera = b_width;
		height_camera = b_height;
		
		width_half_camera = width_camera / 2;
		height_half_camera = height_camera / 2;
		
		camera = new OrthographicCamera(width_camera, height_camera);
		camera.position.set(width_half_camera, height_half_camera, 0);
		camera.update();
		
		if(camera_matrix == null){
			camera_matrix = camera.combined.cpy();
		}
		camera_matrix.set(camera.combined);
		
		width = width_camera;
		height = height_camera;
		
		dest_x = width_camera;
		dest_y = height_half_camera;
		
		mouse_down_first_pos = new Vector2[10];
		touchPoint = new Vector3[10];
		mouse_down_first = new Boolean[10];
		mouse_down = new Boolean[10];
		for(int i = 0; i < touchPoint.length; i++){
			touchPoint[i] = new Vector3(0, 0, 0);
			mouse_down_first_pos[i] = new Vector2(0,  0);
			mouse_down_first[i] = false;
			mouse_down[i] = false;
		}
		SetupPinchZoom();
	}
	
	/**
	 * Uses the screen size from Game and, after the shared setup, takes the zoom limits from Game.
	 */
	public CameraAdvanced(){
		
		mouse_clicked = mouse_down_right = mouse_clicked_right = mouse_down_middle = is_UI_cam = false;
		pan_speed = 10f;
		pinching = limit_zoom = panning = false;
		
		zoom_max = zoom_min = 1f;
		laggy_camera = false;
		
		width_camera = Game.SCREEN_WIDTH;
		height_camera = Game.SCREEN_HEIGHT;

		width_half_camera = width_camera / 2;
		height_half_camera = height_camera / 2;
		
		camera = new OrthographicCamera(width_camera, height_camera);
		camera.position.set(width_half_camera, height_half_camera, 0);
		camera.update();
		
		if(camera_matrix == null){
			camera_matrix = camera.combined.cpy();
		}
		
		camera_matrix.set(camera.combined);
		
		width = width_camera;
		height = height_camera;
		
		dest_x = width_camera;
		dest_y = height_half_camera;
		
		mouse_down_first_pos = new Vector2[10];
		touchPoint = new Vector3[10];
		mouse_down_first = new Boolean[10];
		mouse_down = new Boolean[10];
		for(int i = 0; i < touchPoint.length; i++){
			touchPoint[i] = new Vector3(0, 0, 0);
			mouse_down_first_pos[i] = new Vector2(0,  0);
			mouse_down_first[i] = false;
			mouse_down[i] = false;
		}
		SetupPinchZoom();
		
		zoom_max = Game.ZOOM_MAX;
		zoom_min = Game.ZOOM_MIN;
	}
	public void Resize(int new_width, int new_height){
		
	}
	
	/**
	 * Resets pinch state. Both constructors call it.
	 */
	public void SetupPinchZoom(){
		
		pinching = false;
		rect_pinch_start = new Rectangle2();
		rect_pinch_curr = new Rectangle2();
		zoom_pinch = 1f;
		zoom_start = 1f;
	}
	
	/**
	 * Caches half the target's size so Update can aim at its centre. The rectangle is held by
	 * reference, so later moves of it are followed.
	 */
	public void SetTarget(Rectangle set_target){
		
		target = set_target;
		target_half_w = target.width * .5f;
		target_half_h = target.height * .5f;
	}
	public void SetBounds(float x, float y, float w, float h){
		
		bounds = new Rectangle2(x,y,w,h);
	}
	/**
	 * Must run once per frame before PanUpdate, because PanUpdate reads the touchPoint values and
	 * press flags written here.
	 */
	public void Update(){
		
		if(target != null){
			if(laggy_camera){
			
				float temp_x = target.x + target_half_w;
				float temp_y = target.y + target_half_h;
				
				// When the target centre lies outside the view, the camera jumps straight to it;
				// inside the view, it eases toward it.
				if(!contains(temp_x, temp_y)){
					dest_x = temp_x;
					dest_y = temp_y;
				}
				else{
					// The easing factor scales with how far the target is from the view centre, as
					// a fraction of the half-size on the dominant axis. Example: an 800x480 view
					// centred at 400,240 with the target centre at 500,260 gives fractions 0.25
					// and about 0.083. So mod is 0.1*0.25 = 0.025, and the camera moves 2.5% of
					// the way this frame. A vertical-dominant offset gets double the factor.
					float mod = .1f;
					
					float adv_x = ((x + (width * .5f)) - temp_x);
					float adv_y = ((y + (height * .5f)) - temp_y);
					if(adv_x < 0){ adv_x = adv_x * -1;}
					if(adv_y < 0){ adv_y = adv_y * -1;}
					
					float adv_prop_x = adv_x / (width * .5f);
					float adv_prop_y = adv_y / (height * .5f);
					
					
					if(adv_prop_x > adv_prop_y){
						
						if(adv_prop_x > 1){ adv_prop_x = 1; }
						mod = (mod * adv_prop_x);
					}
					else{
						if(adv_prop_y > 1){ adv_prop_y = 1; }
						mod = (mod * adv_prop_y) * 2f;
					}
					
					Vector2 camera_position = new Vector2(camera.position.x, camera.position.y).lerp(new Vector2(temp_x, temp_y), mod);
					dest_x = camera_position.x;
					dest_y = camera_position.y;
				}
			}
			else{
				dest_x = target.x + target_half_w;
				dest_y = target.y + target_half_h;
			}
		}
		else{
			// With no target, the camera stays where SetXY, ModXY or the other setters left it.
			dest_x = camera.position.x;
			dest_y = camera.position.y;
		}
		
		// Visible size scales with camera.zoom: an 800-wide viewport at camera.zoom 0.5 shows 400
		// world units.
		width = width_camera * camera.zoom;
		height = height_camera * camera.zoom;
		
		width_half_camera = width * .5f;
		height_half_camera = height * .5f;
		
		x = (dest_x - width_half_camera);
		y = (dest_y - height_half_camera);
		
		// Only the bottom and left edges are clamped; the bounds width and height are not checked
		// here.
		if(bounds != null){
			
			if(dest_y - height_half_camera < bounds.y){
				
				dest_y = bounds.y + height_half_camera;
			}
			if(dest_x - width_half_camera < bounds.x){
				dest_x = bounds.x + width_half_camera;
			}
		}
		
		camera.position.set(dest_x, dest_y, 0);

		// The rectangle is recomputed from the final position so it matches the clamped view.
		x = (camera.position.x - width_half_camera);
		y = (camera.position.y - height_half_camera);
		
		// Right button: mouse_down_right is true while held, and mouse_clicked_right is true only
		// in the single Update after release.
		if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
			mouse_down_right = true;
			mouse_clicked_right = false;
			
			if (!is_UI_cam) {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
			} else {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
			}
		} else {
			if (Gdx.input.isButtonPressed(Input.Buttons.MIDDLE)) {
				if (!is_UI_cam) {
					camera.unproject(touchPoint[0].set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
				} else {
					camera.unproject(touchPoint[0].set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
				}
				
				// A middle press uses pointer slot 0. First-press is set only when neither the
				// middle flag nor first-press was already set, so it lasts one Update.
				if (mouse_down_middle || mouse_down_first[0]) {
					mouse_down_first[0] = false;
				}
				else{
					mouse_down_first[0] = true;
					mouse_down_first_pos[0].x = touchPoint[0].x;
					mouse_down_first_pos[0].y = touchPoint[0].y;
				}
				mouse_down_middle = true;
			} else {
				mouse_down_middle = false;
				if (mouse_down_right) {
					mouse_down_right = false;
					mouse_clicked_right = true;
				}
				else{
					mouse_clicked_right = false;
				}
			}
		}
		
		// Touches are skipped while the right or middle button is held, so pointer 0 is not
		// overwritten during a middle drag. mouse_clicked is cleared at pointer 0 and set by a
		// release on any pointer, so idle pointers after it do not clear it again.
		if (!mouse_down_right && !mouse_down_middle) {
			for (int i = 0; i < touchPoint.length; i++) {
				if (Gdx.input.isTouched(i)) {
					if (!is_UI_cam) {
						camera.unproject(touchPoint[i].set(Gdx.input.getX(i), Gdx.input.getY(i), 0));
					} else {
						camera.unproject(touchPoint[i].set(Gdx.input.getX(i), Gdx.input.getY(i), 0));
					}
					
					// mouse_down_first[i] is true only in the Update where pointer i goes down,
					// and that frame's world position is kept as the drag start.
					if (mouse_down[i] || mouse_down_first[i]) {
						mouse_down_first[i] = false;
					} else {
						mouse_down_first[i] = true;
						mouse_down_first_pos[i].x = touchPoint[i].x;
						mouse_down_first_pos[i].y = touchPoint[i].y;
					}
					mouse_down[i] = true;
					mouse_clicked = false;
				} else if(mouse_down[i]) {
					mouse_down[i] = false;
					mouse_clicked = true;
				}
				else if(i == 0){
					mouse_clicked = false;
				}
			}
		}
		
		// Rebuilds the camera matrices after the move so camera_matrix reflects this frame's
		// position.
		camera.update();
		camera_matrix.set(camera.combined);
	}
	
	/**
	 * Each call multiplies zoom by 1.02: from 1 it becomes 1.02, and camera.zoom becomes about
	 * 0.98. The other step methods use 0.98, 1.1 and 0.9.
	 */
	public void ZoomIn(){
		
		zoom = zoom * 1.02f;
		camera.zoom = (1/zoom);
		LimitZoom();
		camera_matrix.set(camera.combined);
	}
	public void ZoomOut(){
		
		zoom = zoom * .98f;
		camera.zoom = (1/zoom);
		LimitZoom();
		camera_matrix.set(camera.combined);
	}
	
	public void ZoomInFast(){
		
		zoom = zoom * 1.1f;
		camera.zoom = (1/zoom);
		LimitZoom();
		camera_matrix.set(camera.combined);
	}
	public void ZoomOutFast(){
		zoom = zoom * .9f;
		camera.zoom = (1/zoom);
		LimitZoom();
		camera_matrix.set(camera.combined);
	}
	
	public void SetZoom(float set_zoom){
		
		zoom = set_zoom;
		camera.zoom = (1f / zoom);
		LimitZoom();
		camera_matrix.set(camera.combined);
	}
	
	/**
	 * Clamps camera.zoom into zoom_min..zoom_max and recomputes zoom from it so the two stay
	 * inverses. Does nothing unless limit_zoom is set.
	 */
	public void LimitZoom(){
		
		if(limit_zoom){
			if(camera.zoom > zoom_max){
				camera.zoom = zoom_max;
				zoom = 1f / camera.zoom;
			}
			else{
				if(camera.zoom < zoom_min){
					camera.zoom = zoom_min;
					zoom = 1f / camera.zoom;
				}
			}
		}
	}
	
	/**
	 * The position setters keep the rectangle's corner at the centre minus the half size last
	 * computed by Update.
	 */
	public void SetX(float set_x){
		
		camera.position.set(set_x, camera.position.y, 0);
		x = (camera.position.x - width_half_camera);
		y = (camera.position.y - height_half_camera);
		camera.update();
		camera_matrix.set(camera.combined);
	}
	public void SetY(float set_y){
		
		camera.position.set(camera.position.x, set_y, 0);
		x = (camera.position.x - width_half_camera);
		y = (camera.position.y - height_half_camera);
		camera.update();
		camera_matrix.set(camera.combined);
	}
	@Override
	public void SetXY(float set_x, float set_y){
		
		camera.position.set(set_x, set_y, 0);
		x = (camera.position.x - width_half_camera);
		y = (camera.position.y - height_half_camera);
		camera.update();
		camera_matrix.set(camera.combined);
	}
	public void ModXY(float mod_x, float mod_y){
		
		camera.position.set(camera.position.x + mod_x, camera.position.y + mod_y, 0);
		x = (camera.position.x - width_half_camera);
		y = (camera.position.y - height_half_camera);
		camera.update();
		camera_matrix.set(camera.combined);
	}
	public Vector2 GetXY(){
		
		return new Vector2(camera.position.x, camera.position.y);
	}
	
	/**
	 * Keys move the camera by pan_speed world units per call, independent of delta. A drag of
	 * pointer 0 or the middle button moves it once the offset from the start point exceeds 5 units
	 * on either axis.
	 */
	public void PanUpdate(KeyboardAdvanced k, float delta){
		
		if(k.A_DOWN || k.LEFT_DOWN){
			
			ModXY(-pan_speed, 0);
		}
		if(k.W_DOWN || k.UP_DOWN){
			
			ModXY(0, pan_speed);
		}
		if(k.D_DOWN || k.RIGHT_DOWN){
			
			ModXY(pan_speed, 0);
		}
		if(k.S_DOWN || k.DOWN_DOWN){
			
			ModXY(0, -pan_speed);
		}
		
		if(mouse_down[0] || mouse_down_middle){
		 
			// Moving the camera by start minus current puts the grabbed world point back under the
			// pointer, so the next Update unprojects it near the start point and the offset drops
			// toward zero.
			float track_touch_x = mouse_down_first_pos[0].x - touchPoint[0].x;
			float track_touch_y = mouse_down_first_pos[0].y - touchPoint[0].y;
			
			if(track_touch_x > 5 || track_touch_x < -5 || track_touch_y > 5 || track_touch_y < -5){
				//now panning
				
				panning = true;
				ModXY(track_touch_x, track_touch_y);
			}
		}
		else{
			
			panning = false;
		}
		
	}
	
	/**
	 * Scroll value 1 zooms out and -1 zooms in. Pointers flagged true in touch_down are left out
	 * of pinch detection.
	 */
	public void ZoomUpdate(KeyboardAdvanced k, float delta, Boolean[] touch_down){
		
		int scroll = k.GetScroll();
		if(scroll == 1){//down
			ZoomOutFast();
		}
		else if(scroll == -1){//up
			ZoomInFast();
		}
		
		if(k.PLUS_DOWN){
			
			ZoomIn();
		}
		else if(k.MINUS_DOWN){
			
			ZoomOut();
		}
		
		UpdatePinchZoom(touch_down);
		LimitZoom();
	}	
	
	
	public void UpdatePinchZoom(Boolean[] touch_down){
		
		// -1 marks an unfilled slot. The first two touched pointers not flagged in touch_down fill
		// the slots, in screen pixels with y flipped to point up.
		Vector2 first = new Vector2(-1f,-1f), second = new Vector2(-1f,-1f);
		
		for(int i = 0; i < 10; i++){
			
			if(!touch_down[i]){
				if(Gdx.input.isTouched(i)){
					
					float x = Gdx.input.getX(i);
					float y = Game.SCREEN_HEIGHT - Gdx.input.getY(i);
					
					if(first.x == -1f){
						
						first.x = x;
						first.y = y;
					}
					else if (second.x == -1f){
						
						second.x = x;
						second.y = y;
						break;
					}
				}
			}
		}
		
		if(second.x != -1f){//both fingers pressed. we can zoom!

			Rectangle2 rect = new Rectangle2();
			if(first.x < second.x){
				
				rect.x = first.x;
				rect.width = second.x - first.x;
			}
			else{
				rect.x = second.x;
				rect.width = first.x - second.x;
			}
			if(first.y < second.y){
				
				rect.y = first.y;
				rect.height = second.y - first.y;
			}
			else{
				rect.y = second.y;
				rect.height = first.y - second.y;
			}
			
			// The first frame with two fingers down records the start box and the zoom to scale
			// from.
			if(!pinching){
				rect_pinch_start = rect;
				zoom_pinch = 1f;
				zoom_start = zoom;
				pinching = true;
			}
			
			rect_pinch_curr = rect;

			
			// Ratio of the boxes' average sides: a start box of 200x100 (average 150) growing to
			// 300x150 (average 225) gives 1.5, so zoom becomes 1.5 times its value at pinch start.
			// No limit is applied here; ZoomUpdate calls LimitZoom afterwards.
			zoom_pinch = ((rect_pinch_curr.width + rect_pinch_curr.height) * .5f) / ((rect_pinch_start.width + rect_pinch_start.height) * .5f);//average for both width/height
			
			LOG.d("setting zoom to: " + (zoom_start * zoom_pinch) + ", and cam zoom: " + (1f / (zoom_start * zoom_pinch)));
			zoom = zoom_start * zoom_pinch;
			camera.zoom = 1f / zoom;
			
		}
		else{
			
			pinching = false;
		}
	}
	
	/**
	 * World coordinates of pointer index 0 to 9 as of the last Update.
	 */
	public float GetTouchPointX(int index){
		
		return touchPoint[index].x;
	}
	public float GetTouchPointY(int index){
		
		return touchPoint[index].y;
	}
	public float SetTouchPointX(int index){
		
		return touchPoint[index].x;
	}
	public float SetTouchPointY(int index){
		
		return touchPoint[index].y;
	}
	
	/**
	 * Fits new_width world units across the view. With width_camera 800, a new_width of 1600 gives
	 * zoom 0.5 and camera.zoom 2; then SetZoom applies the limits and Update recomputes the
	 * rectangle.
	 */
	public void SetWidth(float new_width){
		
		zoom = width_camera/ new_width;
		camera.zoom = 1f / zoom;
		
		LOG.d("CameraAdvanced: setting zoom to: " + (camera.zoom) + ", zoom max: " + zoom_max + ", min: " + zoom_min);
		
		SetZoom(zoom);
		LOG.d("CameraAdvanced: zoom set to: " + (camera.zoom));
		Update();
	}
	
	
}
