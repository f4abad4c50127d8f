/*
 * Sets up a Box2D world with downward gravity, turns pixel rectangles from the game camera's space
 * into static or dynamic bodies, and advances the simulation in fixed 1/60 s steps from variable
 * frame times. The constructor must set up the world and the pixel-to-meter scales before it
 * builds a second camera whose viewport is the game viewport in meters, which the debug renderer
 * draws through. CreateTestWorld builds a walled room with two inner pillars from pixel
 * coordinates, then spawns the nested character controller, which pushes its own dynamic box with
 * linear impulses.
 */
package com.gardevio.the_hinterlands.physics;

import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Box2dPhysics {
	//simulation steps
	private float accumulator = 0;
	float TIME_STEP = 1f/60f;
	int VELOCITY_ITERATIONS = 6;
	int POSITION_ITERATIONS = 2;
	
	//box2d vars
	World world;
	Box2DDebugRenderer debugRenderer;
	
	OrthographicCamera camera_game;
	/**
	 * Views the world in meters, so debug shapes line up with the game camera's pixels.
	 */
	OrthographicCamera camera_box2d;
	
	public Box2dCharacterController box2dplayer;
	
	/**
	 * -+-+-+-+-+-+-+-+-+-+-+-+ SCALE RATIO FOR DISPLAY +-+-+-+-+-+-+-+-+-+-+-+-
	 * 
	 * Multiplier used ot convert world units to tile sizes
	 */
	float scale_convert_box_2d_to_px_in_world ;
	/**
	 * The camera scale ends at 1/24 meters per pixel; the world scale is half that because box
	 * sizes are built from half extents.
	 */
	float scale_convert_box_2d_to_px_for_camera ;

	/**
	 * The scales must be set before the viewport below is converted, or width and height would be
	 * zero.
	 */
	public Box2dPhysics(OrthographicCamera camera) {
		this.camera_game = camera;
		
		//init the box2d
		SetupBox2d();
		//handle scaling the box2d
		SetupScales();
		
		//setup the camera
		//needs to convert box2d pixels to game resolution pixels
		float width = this.camera_game.viewportWidth  * scale_convert_box_2d_to_px_for_camera;
		float height = this.camera_game.viewportHeight  * scale_convert_box_2d_to_px_for_camera;
		// With a 960-pixel-wide viewport this camera is 40 meters wide; centering it at half its
		// size puts the world origin at the view's bottom-left corner.
		camera_box2d = new OrthographicCamera(width, height);
		camera_box2d.position.set(width* 0.5f, height* 0.5f, 0);
		camera_box2d.update();
		
	}
	public void SetupBox2d() {
		// Loads the native Box2D library, which must happen before any World is created.
		Box2D.init();
		world = new World(new Vector2(0, -10), true);
		debugRenderer = new Box2DDebugRenderer();
	}
	public void SetupScales() {
		this.scale_convert_box_2d_to_px_for_camera = 1 / 16f;
		
		// 1/16 divided by 1.5 gives 1/24.
		this.scale_convert_box_2d_to_px_for_camera = this.scale_convert_box_2d_to_px_for_camera / 1.5f;
		// 1/48 per pixel: CreateBoxPXBased uses it as is for half extents and doubles it for
		// positions.
		this.scale_convert_box_2d_to_px_in_world = this.scale_convert_box_2d_to_px_for_camera * 0.5f;
	}
	
	public void CreateTestWorld() {
		float window_width = camera_game.viewportWidth;
		float window_height = camera_game.viewportHeight;
		
		float box_size = TheHinterLandsConstants.GetTileHeight();
		// With a tile height of 16 the gap is 32 pixels, and the floor and ceiling span the window
		// minus 64.
		float wall_gap = box_size * 2;
		float wall_length = window_width - (wall_gap *2);
		
		CreateBoxPXBased(
				wall_gap,
				wall_gap,
				wall_length,
				TheHinterLandsConstants.GetTileHeight());
		
		CreateBoxPXBased(
				wall_gap,
				window_height - box_size - wall_gap,
				wall_length,
				TheHinterLandsConstants.GetTileHeight());
		
		float side_position = (window_width - wall_gap - box_size);
		float start = wall_gap + box_size;
		// Side walls start above the floor and stop three gaps short of the window height.
		float side_length = window_height - (wall_gap*2) - wall_gap;
		
		CreateBoxPXBased(
				wall_gap,
				start,
				box_size,
				side_length);		
		
		CreateBoxPXBased(
				side_position,
				start,
				box_size,
				side_length);
		
		// A pillar eight tiles tall stands midway between the side walls.
		CreateBoxPXBased(
				((side_position - start) * 0.5f) + wall_gap,
				start,
				box_size, 
				box_size * 8);
		
		CreateBoxPXBased(
				wall_gap + (box_size * 12) ,
				start,
				box_size, 
				box_size * 3);
		
		// Placed after the walls so the player box falls onto an existing floor.
		CreateTestPlayer();
		
	}
	public void CreateTestPlayer() {
		box2dplayer = new Box2dCharacterController(this);
	}

	public void UpdateSimulationsSteps(float dt) {
		// Clamping to 0.25 s caps catch-up at 15 steps per call; unused time stays in the
		// accumulator, e.g. dt 0.02 runs one step and keeps about 0.0033.
		accumulator += Math.min(dt, 0.25f);
		while(accumulator >= TIME_STEP) {
			//Step the simulation
			world.step(TIME_STEP, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			
			accumulator -= TIME_STEP;
		}
	}
	public void RenderDebug() {
		// Draws through the meter camera's matrix rather than the game camera's.
		debugRenderer.render(world, camera_box2d.combined.cpy());
	}
	public void RenderDebug(Matrix4 combined) {
		
	}
	
	public void CreateCircle(float x_meters, float y_meters, float radius_meters) {
		//Create a default dynamic Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x_meters, y_meters);
		
		Body body = world.createBody(bodyDef);
		
		CircleShape circle = new CircleShape();
		// Unlike the pixel-based boxes, the arguments are taken directly in meters.
		circle.setRadius(radius_meters);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circle;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.4f;
		fixtureDef.restitution = 0.6f;
		
		body.createFixture(fixtureDef);
		
		// The fixture holds its own copy of the shape, so the native shape can be freed here.
		circle.dispose();
	}
	public void CreateBox(float x_meters, float y_meters, float width_meters, float height_meters) {
		//Create a default dynamic Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x_meters, y_meters);
		
		Body body = world.createBody(bodyDef);
		
		PolygonShape box = new PolygonShape();
		// setAsBox takes half sizes, so the box is twice width_meters wide.
		box.setAsBox(width_meters, height_meters);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.4f;
		fixtureDef.restitution = 0.6f;
		
		body.createFixture(fixtureDef);
		
		box.dispose();
	}
	public Body CreateBoxPXBased(float x_px, float y_px, float width_px, float height_px) {
		return CreateBoxPXBased(x_px, y_px, width_px, height_px, BodyDef.BodyType.StaticBody);
	}
	public Body CreateBoxPXBased(float x_px, float y_px, float width_px, float height_px, BodyDef.BodyType type) {
		//half extents in meters, position shifted from the corner to the center
		float width_meters = width_px * this.scale_convert_box_2d_to_px_in_world;
		float height_meters = height_px * this.scale_convert_box_2d_to_px_in_world;
		
		// Converts the lower-left pixel corner to meters and shifts by the half extent to the
		// center; x_px 48 and width_px 32 give 2 + 0.667 meters.
		float x_meters = (x_px * this.scale_convert_box_2d_to_px_in_world * 2) + width_meters;
		float y_meters = (y_px * this.scale_convert_box_2d_to_px_in_world * 2) + height_meters;
		
		//Create a Body of the given type
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		bodyDef.position.set(x_meters, y_meters);
		
		Body body = world.createBody(bodyDef);
		
		PolygonShape box = new PolygonShape();
		box.setAsBox(width_meters, height_meters);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.4f;
		fixtureDef.restitution = 0.6f;
		
		body.createFixture(fixtureDef);
		
		box.dispose();
		
		return body;
	}
	
	
	public static class Box2dCharacterController  {
		public static float MAX_VEL_X = 10;
		
		float impulse_move_x = 1;
		float impulse_jump = 1;
		
		Body body;

		public Box2dCharacterController(Box2dPhysics physics) {
			float box_size = TheHinterLandsConstants.GetTileHeight();
			
			float pos_x = physics.camera_game.viewportWidth * 0.5f;
			float pos_y = physics.camera_game.viewportHeight * 0.5f;
			
			// The box's lower-left corner sits at the viewport center; it is two tiles wide and
			// three tall.
			body = physics.CreateBoxPXBased(
					pos_x,
					pos_y,
					box_size * 2,
					box_size * 3,
					BodyDef.BodyType.DynamicBody);
			
			// Keeps the box upright when it collides or is pushed.
			body.setFixedRotation(true);
		}
		
		
		public void LeftStart() {
			// Applied at the body's center so it adds no spin, and it wakes a sleeping body.
			body.applyLinearImpulse(-impulse_move_x, 0, body.getPosition().x, body.getPosition().y, true);
		}
	
		public void RightStart() {
			body.applyLinearImpulse(impulse_move_x, 0, body.getPosition().x, body.getPosition().y, true);
		}
	
		public void UpStart() {
			body.applyLinearImpulse(0, impulse_jump, body.getPosition().x, body.getPosition().y, true);
		}
	
		public void DownStart() {
			
		}
	
		public void DownStop() {
			
		}
	
		public void LeftStop() {

		}
	
		public void RightStop() {
		
		}
	
		public void UpStop() {

		}
	}
	
	

}
