package com.gardevio.basics.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Sprite;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Base for every screen: owns the cameras, batches, fade state and the current state number;
 * subclasses provide update, pause and resume.
 */
public abstract class Screen {
	
	public Game game; //who owns this screen
	public SpriteBatch batcher;
	public PolygonSpriteBatch batcher_polygon;
	
	public FontRef font; //not used by all screens
	
	public ArrayList<TextureAtlas> atlases_loaded;
	
	public OrthographicCamera camera;
	public OrthographicCamera camera_ui;
	public OrthographicCamera camera_ad;
	public Vector3 touchPoint;
	public Vector3 touchPointUI;
	public Rectangle camera_rect;
	public Color color_clear;
	
	public Matrix4 game_matrix;
	public Matrix4 ui_matrix;
	public Matrix4 abs_matrix;
	
	Sprite ad_banner;
	
	public Boolean[] first_frame_down;
	
	public static Rectangle2 ad_rectangle_ui; //rectangle for placing an ad
	public static Boolean SHOW_AD = false;
	
	public int state; //the state the screen is in.
	
	public Boolean AssetsLoaded; //flag for when assets are done loading
	public Boolean fade_needed;
	public Boolean fading_out;
	public Boolean fading_in;
	public ShapeRenderer shape_renderer; //used for rendering the fade
	public Color fade_color;
	public float fade_speed;
	public float final_alpha;
	public int fade_new_state;
	/**
	 * Cleared again once the fade-out ends, so each FadeOutIn runs the extra fade-in one time
	 * only.
	 */
	public Boolean fade_in_after; //true if we want to fade in after fading out. The "final_alpha" will be left at 0.0f and fade in to that, while fade_color is left at as passed to fade out 	
	
	
	/** Constructor.
	 * 
	 * @param g	The game that this screen was created by
	 */
	public Screen(Game g) {
		game = g;
		AssetsLoaded = false;
		fade_needed = false;
		fading_out = fading_in = false;
		shape_renderer = new ShapeRenderer();
		fade_speed = 5.0f;
		final_alpha = 1.0f;
		fade_in_after = false;
		fade_color = new Color(0, 0, 0, 1.0f); //start with a black background
		
		BasicSetup();
		LOG.d("SCREEN: FINISHED CONSTUCTOR!!!");
	}
	
	public void BasicSetup(){
		// The game and UI cameras both cover the scaled screen and are centred on it, so world
		// point (0,0) sits at the bottom-left corner.
		camera = new OrthographicCamera(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		camera.position.set(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT / 2, 0);
		camera.update();
		// The matrices are copies, so moving a camera later leaves these snapshots as they were
		// until they are taken again.
		game_matrix = camera.combined.cpy();
		
		camera_ui = new OrthographicCamera(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		camera_ui.position.set(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT / 2, 0);
		camera_ui.update();
		ui_matrix = camera_ui.combined.cpy();
		
		// The ad camera uses the unscaled screen size, so abs_matrix keeps the original
		// resolution.
		camera_ad = new OrthographicCamera(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		camera_ad.position.set(Game.ORIGINAL_SCREEN_WIDTH / 2, Game.ORIGINAL_SCREEN_HEIGHT / 2, 0);
		camera_ad.update();
		abs_matrix = camera_ad.combined.cpy();
		
		// Converts the ad rectangle into UI units; with SCREEN_SCALE_X = 2 a rectangle at x = 100
		// lands at x = 50. This is static, so every new screen overwrites it.
		ad_rectangle_ui = new Rectangle2(
				Game.ad_rectangle.x / Game.SCREEN_SCALE_X, 
				Game.ad_rectangle.y / Game.SCREEN_SCALE_Y,
				Game.ad_rectangle.width / Game.SCREEN_SCALE_X,
				Game.ad_rectangle.height / Game.SCREEN_SCALE_Y);
		
		camera_rect = new Rectangle(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		first_frame_down = new Boolean[10];//one flag per tracked touch point
		for (int i = 0; i < first_frame_down.length; i++){
			first_frame_down[i] = true;
		}
		touchPoint = new Vector3();
		touchPointUI = new Vector3();
		batcher = new SpriteBatch();
		batcher_polygon = new PolygonSpriteBatch();
		
		color_clear = new Color(0.0f, 0.0f, 0.0f, 1.0f); //default is black
		// Built only when null, so a subclass that filled the list before this runs keeps its
		// atlases.
		if (atlases_loaded == null) atlases_loaded = new ArrayList<TextureAtlas>(); //keep an existing list
	}
	
	/** Clears the screen before rendering anything.
	 * 
	 * @param delta		The time inbetween frames.
	 */
	public void PresentClear(float delta){
		Gdx.gl.glClearColor(color_clear.r, color_clear.g, color_clear.b, color_clear.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}
	
	/** Runs at the end of every screen render calls. Used to apply fading.
	 * 
	 * @param delta		The time inbetween frames.
	 */
	public void present(float delta){
		if (fade_needed) DrawFade(delta);
	}
	
	/** Disposes all the items the Screen uses.
	 * Screens that do not use all of the base Screen class items should override their own dispose method.
	 */
	public void dispose(){
		if (shape_renderer != null) shape_renderer.dispose();
		atlases_loaded = null;
	}
	
	/** Forces the screen to dispose of all the resources. 
	 */
	public void DisposeResourcesOnly(){
		
	}
	
	/** Draws the current fade shape.
	 * 
	 * @param delta		The time inbetween frames.
	 */
	public void DrawFade(float delta){
		// With delta capped at 0.02 and speed 5, alpha moves at most 0.1 per frame, so a long
		// frame takes ten frames to finish a full fade, not one jump.
		if (delta > 0.02f) delta = 0.02f;//cap the step so the fade doesn't jump
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape_renderer.setProjectionMatrix(ui_matrix);
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		shape_renderer.setColor(fade_color);
		// Double the screen size starting half a screen off, so the fill still covers the view if
		// the UI camera is shifted.
		shape_renderer.rect(-Game.SCREEN_WIDTH / 2, -Game.SCREEN_HEIGHT / 2, Game.SCREEN_WIDTH * 2, Game.SCREEN_HEIGHT * 2); 
		shape_renderer.end();
		
		if (fading_out){
			// Steps toward final_alpha until the next step would reach or pass it, then snaps to
			// final_alpha exactly.
			if (fade_color.a + fade_speed * delta < final_alpha) fade_color.a += fade_speed * delta;
			else{
				fade_color.a = final_alpha;
				// The new state is set at full cover, while the screen is hidden, and the same
				// frame begins fading back down toward 0.
				if (fade_in_after){
					fade_needed = true;
					state = fade_new_state;
					fading_out = false;
					fading_in = true;
					fade_color.a += fade_speed * delta;
					fade_in_after = false;
					final_alpha = 0.0f;
				}
				else{
					LOG.d("SCREEEN: CHANGING STATE TO NEW STATE: " + fade_new_state);
					state = fade_new_state;
					fading_out = false;
				}
			}
		}
		// Runs in the same frame the fade-out hands over, so after the switch alpha has already
		// moved down a step.
		if (fading_in){
			if (fade_color.a - fade_speed * delta > final_alpha) fade_color.a -= fade_speed * delta;
			else{
				fade_color.a = final_alpha;
				fade_needed = false;
				fading_in = false;
				
				// Fade-in sets the state again at its end; after a FadeOutIn it is the same value
				// set at the switch.
				state = fade_new_state;
			}
		}
	}
	
	/** Starts a fade out.
	 * 
	 * @param r				The color red.
	 * @param g				The color green.
	 * @param b				The color blue.
	 * @param a				The color alpha.
	 * @param final_alpha  	The alpha that the fade out will fade to.
	 * @param speed			The speed of the fade out.
	 * @param new_state		The state the screen will be when the fade ends.
	 */
	public void FadeOut(float r, float g, float b, float a, float final_alpha, float speed, int new_state){
		// A new Color each time, so any Color held from an earlier fade is left unchanged.
		fade_color = new Color(r,g,b,a);
		this.final_alpha = final_alpha;
		this.fade_speed = speed;
		fade_needed = fading_out = true;
		this.fade_new_state = new_state;
		LOG.d("Screen: fade out called, new type: " + new_state);
	}
	
	/** Starts a fade in.
	 * 
	 * @param r					The color red.
	 * @param g					The color green.
	 * @param b					The color blue.
	 * @param a					The color alpha.
	 * @param final_alpha  		The alpha that the fade in will fade to.
	 * @param speed				The speed of the fade in.
	 */
	public void FadeIn(float r, float g, float b, float a, float final_alpha, float speed, int new_state){
		Gdx.app.log("Fluffles", "fade in called with alpha = " + a);
		fade_color = new Color(r,g,b,a);
		this.final_alpha = final_alpha;
		this.fade_speed = speed;
		// Cancels any running fade-out, so its pending state change never happens.
		fading_out = false;
		fade_needed = fading_in = true;
		this.fade_new_state = new_state;
	}
	
	/** Starts a fade out immediately followed by a fadein.
	 * 
	 * @param r					The color red.
	 * @param g					The color green.
	 * @param b					The color blue.
	 * @param a					The color alpha.
	 * @param final_alpha  		The alpha that the fade in will fade to.
	 * @param speed				The speed of the fade in.
	 */
	public void FadeOutIn(float r, float g, float b, float a, float final_alpha, float speed, int new_state){
		Gdx.app.log("Fluffles", "fade out/in called with new type = " + new_state);
		fade_color = new Color(r,g,b,a);
		this.final_alpha = final_alpha;
		this.fade_speed = speed;
		// fading_in is left as it was; the flag from an earlier FadeIn still running would also
		// drive the fade down in the same frame.
		fade_needed = fading_out = true;
		fade_new_state = new_state;
		fade_in_after = true;
	}
	
	/** Subclasses override this to apply the new font. */
	public void FontChanged(){
		
	}
	
	abstract public void update(float delta);
	
	abstract public void pause();
	
	abstract public void resume();
	
	public void resize(int width, int height){}
}
