/*
 * Abstract base for game screens. It builds three orthographic cameras (game, UI, and one sized to
 * the original screen for the ad area), a SpriteBatch and a ShapeRenderer. It also drives a
 * full-screen colour fade that switches the integer state when it completes. Subclasses supply
 * update, pause and resume. present draws the fade overlay while fade_needed is set. FadeOut,
 * FadeIn and FadeOutIn prime the fade fields, and each DrawFade call advances the alpha and
 * commits fade_new_state at the end. dispose releases the shape renderer, any loaded atlases and
 * the font.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public abstract class Screen {

	public Game game;
	
	public SpriteBatch batcher;
	public OrthographicCamera camera;
    public OrthographicCamera camera_ui;
    public OrthographicCamera camera_ad;
	public Rectangle camera_rect;
    Matrix4 game_matrix;
    Matrix4 ui_matrix;
    Matrix4 abs_matrix;
	
	public ShapeRenderer shape_renderer;
	/**
	 * Fade flags: fade_needed gates drawing, while fading_out and fading_in select the direction
	 * DrawFade moves alpha toward final_alpha.
	 */
	public Boolean fade_needed;
	public Boolean fading_in;
	public Boolean fading_out;
	public Color fade_color;
	public float fade_speed;
	public float final_alpha;
	public Boolean fade_in_after;
    /**
     * Copied into state when a fade phase finishes.
     */
    public int fade_new_state;
	
	public int state;
	Font font;
	
	public ArrayList<TextureAtlas> atlases_loaded;
    /**
     * Static, so every Screen's BasicSetup replaces this shared instance.
     */
    public static Rectangle2 ad_rectangle_ui;
    public static Boolean SHOW_AD = false;
    Sprite ad_banner;

    public Boolean AssetsLoaded;
	
	/**
	 * Ten entries, all set to true in BasicSetup.
	 */
	Boolean first_frame_down[];
	Vector3 touchPoint;
    Vector3 touchPointUI;
	
	public Screen(Game game) {
		this.game = game;

        AssetsLoaded = false;
		fade_needed = false;
		fading_in = false;
		fading_out = false;
		
		shape_renderer = new ShapeRenderer();
		fade_speed = 5.0f;
		final_alpha = 1.0f;
		fade_in_after = false;
		fade_color = new Color(0.0f, 0.0f, 0.0f, 1.0f);
		
		BasicSetup();
		LOG.d("SCREEN: FINISHED CONSTUCTOR!!!");
	}
	
	/**
	 * Runs from the constructor. Centring each camera at half its size places world (0,0) at the
	 * bottom-left corner.
	 */
	public void BasicSetup() {
        camera = new OrthographicCamera(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
        camera.position.set(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT / 2, 0);
        camera.update();
        // cpy takes a snapshot, so later camera moves do not change this matrix.
        game_matrix = camera.combined.cpy();

        camera_ui = new OrthographicCamera(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
        camera_ui.position.set(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT / 2, 0);
        camera_ui.update();
        ui_matrix = camera.combined.cpy();

        camera_ad = new OrthographicCamera(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
        camera_ad.position.set(Game.ORIGINAL_SCREEN_WIDTH / 2, Game.ORIGINAL_SCREEN_HEIGHT / 2, 0);
        camera_ad.update();
        abs_matrix = camera_ad.combined.cpy();

        // Converts Game.ad_rectangle into UI units by dividing by the scale factors. For example,
        // x 200 with SCREEN_SCALE_X 2 becomes 100.
        ad_rectangle_ui = new Rectangle2(Game.ad_rectangle.x / Game.SCREEN_SCALE_X, Game.ad_rectangle.y / Game.SCREEN_SCALE_Y,
                Game.ad_rectangle.width / Game.SCREEN_SCALE_X, Game.ad_rectangle.height / Game.SCREEN_SCALE_Y);

		camera_rect = new Rectangle(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		first_frame_down = new Boolean[10];
		for (int i = 0; i < first_frame_down.length; i++) {
			first_frame_down[i] = true;
		}
		
		touchPoint = new Vector3();
        touchPointUI = new Vector3();
		batcher = new SpriteBatch();
	}
	
	public void PresentClear(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	public abstract void update(float deltaTime);

    public void present(float deltaTime) {
		
		if (fade_needed) {
			DrawFade(deltaTime);
		}
	}
	
	public abstract void pause();

    // This is called when the game’s screen is resumed from the paused state.
	public abstract void resume();
	
	public void dispose() {
		shape_renderer.dispose();

		// Disposes every atlas, then drops the list. The null check lets screens that never loaded
		// atlases dispose safely.
		if (atlases_loaded != null && atlases_loaded.size() > 0) {
			for (int i = 0; i < atlases_loaded.size(); i++) {
				atlases_loaded.get(i).dispose();
			}
		}
		
		atlases_loaded = null;
		
		if (font != null) {
			font.dispose();
		}
	}
	
	public void resize (int width, int height) {
	}
	
	public void DrawFade(float deltaTime) {
		// Caps the step so that a long frame moves alpha by at most 0.02 × fade_speed. At speed 5,
		// that is 0.1 per frame.
		if (deltaTime > 0.02f) {
			deltaTime = 0.02f;
		}
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		shape_renderer.setProjectionMatrix(ui_matrix);
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		
		shape_renderer.setColor(fade_color);
		// Starts at minus half the screen and spans twice its size, so the overlay covers the
		// whole view with margin.
		shape_renderer.rect(-Game.SCREEN_WIDTH / 2, -Game.SCREEN_HEIGHT / 2, Game.SCREEN_WIDTH * 2, Game.SCREEN_HEIGHT * 2);
		
		shape_renderer.end();
		
		if (fading_out) {
			// A step that would reach or pass final_alpha snaps to it instead, which ends the
			// phase.
			if (fade_color.a + fade_speed * deltaTime < final_alpha) {
				fade_color.a += fade_speed * deltaTime;
			} else {
				fade_color.a = final_alpha;
				
				// Chained fade: state switches at the peak, and fading_in is armed with a target
				// of 0. Because fading_in is now true, the block below also runs in this same
				// call.
				if (fade_in_after) {
					fade_needed = true;
					state = fade_new_state;
					fading_out = false;
					final_alpha = 0.0f;
					fading_in = true;
					
					fade_in_after = false;
					
					// The step added here is removed by the fade-in block in the same call. For
					// example, 1.0 + 0.1 = 1.1, then back to 1.0.
					fade_color.a += fade_speed * deltaTime;
				} else {
					// Plain fade-out: the overlay stays drawn at final_alpha because fade_needed
					// remains true.
					LOG.d("SCREEEN: CHANGING STATE TO NEW STATE: " + fade_new_state);
					state = fade_new_state;
					fading_out = false;
				}
			}
		}
		
		if (fading_in) {
			if (fade_color.a - fade_speed * deltaTime > final_alpha) {
				fade_color.a -= fade_speed * deltaTime;
			} else {
				fade_color.a = final_alpha;
		
				// Fade-in finished: the overlay stops drawing and the target state is applied
				// again.
				fade_needed = false;
				fading_in = false;

				state = fade_new_state;
			}
		}
	}

	/**
	 * a is the starting alpha. It rises at speed per second up to final_alpha, then state becomes
	 * new_state.
	 */
	public void FadeOut(float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
		fade_color = new Color(r, g, b, a);
		this.final_alpha = final_alpha;
		fade_speed = speed;

		fading_out = true;
		fade_needed = true;
		
		fade_new_state = new_state;
		LOG.d("Screen: fade out called, new state: " + new_state);
	}
	
	/**
	 * Alpha falls from a to final_alpha, after which drawing stops and state becomes new_state.
	 */
	public void FadeIn(float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
		Gdx.app.log("Fluffles", "fade in called with alpha = " + a);
		fade_color = new Color(r, g, b, a);
		this.final_alpha = final_alpha;
		fade_speed = speed;

		fading_out = false;
		fading_in = true;
		fade_needed = true;
		fade_new_state = new_state;
	}

    /**
     * final_alpha is the peak of the fade-out. The fade-in that follows always targets 0, and the
     * state switches at the peak.
     */
    public void FadeOutIn(float r, float g, float b, float a, float final_alpha, float speed, int new_state) {
        Gdx.app.log("Fluffles", "fade out/in called with new state = " + new_state);
        fade_color = new Color(r, g, b, a);
        this.final_alpha = final_alpha;
        fade_speed = speed;

        fading_out = true;
        fade_needed = true;

        fade_new_state = new_state;
        fade_in_after = true;
    }
}
