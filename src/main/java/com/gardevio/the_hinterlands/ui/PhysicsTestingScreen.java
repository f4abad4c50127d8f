/*
 * Runs a sandbox screen that builds a fixed level of dirt rectangles sized to the camera viewport,
 * moves one player-controlled rectangle through its own collision update, and steps a Box2D test
 * world beside it. The constructor must call Setup before CreateWorld, because Setup creates the
 * list that CreateWorld fills. Each update runs the base UI and keyboard update, advances the
 * rectangle in slices of at most 1/60 s, applies key and touch input, then steps Box2D. Present
 * draws the level and the rectangle with the game camera, then the UI, then Box2D debug output.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.physics.Box2dPhysics;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class PhysicsTestingScreen extends Screen20
	{
	Vector2 cursor_2x3;
		
		float time_accumulator = 0;
	float time_delta = 0;
	
	long time_now;
	/**
	 * Both start at construction time, so the first UpdatePhysics call measures the time since the
	 * screen was built.
	 */
	long time_old = time_now = TimeUtils.nanoTime();
	
	ArrayList<RectangleMaterial> rects_world;
	PhysicalRectangle20 rect_cursor;
	TextureRegion tex_lighting;
	
	public int testing_my_physics = 1;
	public int testing_box2d_physics = 2;
	public int testing_both = 3;
	
	public int testing;
	
	Box2dPhysics box2d_physics;
	
	public PhysicsTestingScreen(Game game)
		{
		super(game);
		
		// Starting in this mode means the Box2D player gets no key presses unless testing is
		// changed from outside, though the Box2D world is still stepped and drawn every frame.
		testing = testing_my_physics;
		
		Setup();
		CreateWorld();
		CreateCursor();
		
		//Test out box2d
		box2d_physics = new Box2dPhysics(camera);
		box2d_physics.CreateTestWorld();
		}
	
	public void Setup()
		{
		tex_lighting = atlas_game.findRegion("lighting");
		rects_world = new ArrayList<RectangleMaterial>();
		}
	
	public void CreateCursor()
		{
		cursor_2x3 = new Vector2(TheHinterLandsConstants.GetTileHeight() * 2, TheHinterLandsConstants.GetTileHeight() * 3);
		
		// The rectangle starts at 70% across and 20% up the viewport and is two units smaller than
		// a tile in each dimension.
		rect_cursor = new PhysicalRectangle20(
				camera.viewportWidth * 0.7f,
				camera.viewportHeight * 0.2f,
				TheHinterLandsConstants.GetTileHeight() - 2,
				TheHinterLandsConstants.GetTileHeight() - 2);
		}
	
	public void CreateWorld()
		{
		Tiles.Tile_2015_30_04 tile_dirt = game.gh.eam.GetDirt();
		
		float tile_h = TheHinterLandsConstants.GetTileHeight();
		// Viewport sizes are rounded to whole tiles, e.g. width 810 with 32-unit tiles gives
		// round(25.3) = 25 tiles, so world_w is 800; edge_w keeps a two-tile margin outside the
		// walls.
		float world_w = Math.round(camera.viewportWidth / tile_h) * tile_h;
		float world_h = Math.round(camera.viewportHeight / tile_h) * tile_h;
		float edge_w = tile_h * 2;
		
		//Floor
		RectangleMaterial rect_floor = new RectangleMaterial(edge_w, edge_w, world_w - edge_w * 2, tile_h, tile_dirt, true);
		rects_world.add(new RectangleMaterial(rect_floor.x, rect_floor.y, tile_h * 3, tile_h, tile_dirt, true));
		// Each segment starts where the previously added one ends (its x plus width), so the floor
		// is a gapless strip of 3, 3, 3, 3, 1, 2, 11 and 10 tiles, 36 in all.
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 3, tile_h, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 3, tile_h, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 3, tile_h, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 1, tile_h, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 2, tile_h, tile_dirt, true));//flat
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 11, tile_h, tile_dirt, true));//flat
		rects_world.add(new RectangleMaterial(rects_world.get(rects_world.size() - 1).x + rects_world.get(rects_world.size() - 1).width, rect_floor.y, tile_h * 10, tile_h, tile_dirt, true));//flat
		
		//Platforms
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 5, rect_floor.y + tile_h * 12, tile_h * 3, tile_h, tile_dirt, true));//high
		// Platform offsets are counted in tiles from the floor's corner, so the layout keeps its
		// shape for any tile size; the two high-2 pieces sit between the high and higher rows at
		// columns 5 and 7.
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 5, rect_floor.y + tile_h * 14, tile_h * 3, tile_h, tile_dirt, true));//higher
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 5, rect_floor.y + tile_h * 13, tile_h * 1, tile_h, tile_dirt, true));//high-2
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 7, rect_floor.y + tile_h * 13, tile_h * 1, tile_h, tile_dirt, true));//high-2
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 12, rect_floor.y + tile_h * 12, tile_h * 3, tile_h, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 12, rect_floor.y + tile_h * 14, tile_h * 3, tile_h, tile_dirt, true));
		// These two are one tile wide and three tiles tall, so they stand as posts rather than
		// ledges.
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 20, rect_floor.y + tile_h * 12, tile_h * 1, tile_h * 3, tile_dirt, true));
		rects_world.add(new RectangleMaterial(rect_floor.x + tile_h * 22, rect_floor.y + tile_h * 12, tile_h * 1, tile_h * 3, tile_dirt, true));
		
		//Walls
		RectangleMaterial rect_ceiling = new RectangleMaterial(edge_w, world_h - tile_h - edge_w, world_w - edge_w * 2, tile_h, tile_dirt, true);
		// The side walls rise from the top of the floor row to the ceiling's underside: with
		// edge_w at two tiles, their top is world_h minus three tiles, which is where the ceiling
		// starts.
		RectangleMaterial rect_left = new RectangleMaterial(edge_w, edge_w + tile_h, tile_h, world_h - edge_w * 2 - edge_w, tile_dirt, true);
		RectangleMaterial rect_right = new RectangleMaterial(world_w - edge_w - tile_h, edge_w + tile_h, tile_h, world_h - edge_w * 2 - edge_w, tile_dirt, true);
		// Its x is the left wall's x plus half the distance from the left wall's right edge to the
		// right wall's x.
		RectangleMaterial rect_weird = new RectangleMaterial(rect_left.x + (rect_right.x - (rect_left.x + tile_h)) / 2, edge_w + tile_h, tile_h, tile_h * 8, tile_dirt, true);//stands alone in center
		
		// The three spikes stand on the floor at 12, 10 and 8 tiles right of the left wall, and
		// are three, two and three tiles tall.
		rects_world.add(new RectangleMaterial(rect_left.x + tile_h * 12, edge_w + tile_h, tile_h, tile_h * 3, tile_dirt, true));//spike 1
		rects_world.add(new RectangleMaterial(rect_left.x + tile_h * 10, edge_w + tile_h, tile_h, tile_h * 2, tile_dirt, true));//spike 1
		rects_world.add(new RectangleMaterial(rect_left.x + tile_h * 8, edge_w + tile_h, tile_h, tile_h * 3, tile_dirt, true));//spike 1
		
		rects_world.add(rect_ceiling);
		rects_world.add(rect_left);
		rects_world.add(rect_right);
		rects_world.add(rect_weird);
		}
	
	@Override
	public void update(float deltaTime)
		{
		// The base update calls keyboard.Update before UpdateMouse below reads the keys.
		super.update(deltaTime);

		// Physics runs before input here, so key or touch changes made in this call first affect
		// the next frame's step.
		UpdatePhysics(deltaTime);
		
		UpdateMouse(deltaTime);
		
		box2d_physics.UpdateSimulationsSteps(deltaTime);
		}
	
	public void UpdatePhysics(float deltaTime)
		{
		// Elapsed time comes from the clock, not from deltaTime, and time_old moves to now before
		// stepping, so any time left after ten passes is dropped rather than carried into the next
		// frame.
		long newTime = System.nanoTime();
		long frameTime = newTime - time_old;
		time_old = newTime;
		
		int count = 0;
		
		while (frameTime > 0 && count < 10)//keep cycling until the cpu catches up or we've done 10 cycles of simulation
			{
			// Each pass uses at most 1/60 s, e.g. a 40 ms frame runs passes of about 16.7, 16.7
			// and 6.7 ms; a frame longer than about 167 ms reaches the ten-pass cap.
			long STEP_TIME_NS = Math.min(frameTime, 1000000000L / 60);
			
			// The step handed to the rectangle is the time this pass uses up, so a shorter final
			// pass advances by less.
			UpdatePhysicsObjects(deltaTime, STEP_TIME_NS / 1000000000f);
			
			frameTime -= STEP_TIME_NS;
			count++;
			}
		}
	
	public void UpdatePhysicsObjects(float deltaTime, float step_time)
		{		
		// The rectangle's update takes a list of rectangle groups; here the only group is
		// rects_world, wrapped in a new list on every pass.
		ArrayList<ArrayList<RectangleMaterial>> rect_lists = new ArrayList<ArrayList<RectangleMaterial>>();
		rect_lists.add(rects_world);
		
		//Rectangle Update Common Physics
		rect_cursor.UpdatePhysicsNoLag(rect_lists, true, step_time);
		}
	
	void UpdateMouse(float deltaTime)
		{
		// Each direction is set to start or stop on every call, so holding a key keeps it active
		// and releasing it stops it on the next frame; the Box2D player mirrors this only outside
		// the custom-physics mode.
		if (keyboard.UpDown())
			{
			rect_cursor.UpStart();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.UpStart();
			}
		else
			{
			rect_cursor.UpStop();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.UpStop();
			}
		
		if (keyboard.LeftDown())
			{
			rect_cursor.LeftStart();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.LeftStart();
			}
		else
			{
			rect_cursor.LeftStop();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.LeftStop();
			}
		
		if (keyboard.RightDown())
			{
			rect_cursor.RightStart();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.RightStart();
			}
		else
			{
			rect_cursor.RightStop();
			if (testing != testing_my_physics) box2d_physics.box2dplayer.RightStop();
			}
		
		if (Gdx.input.isTouched(0))
			{
			// The touch is unprojected from screen to world coordinates and the rectangle is
			// teleported so its centre sits on it; while pointer 0 is down, this overrides the
			// physics position every frame.
			camera.unproject(touchPoint.set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
			rect_cursor.Teleport(touchPoint.x - rect_cursor.width * 0.5f, touchPoint.y - rect_cursor.height * 0.5f);
			}
		}
	
	@Override
	public void present(float deltaTime)
		{		
		PresentClear(deltaTime);
		
		// DrawBeforeGameCamera sets this projection as well and then begins the batch that
		// batcher.end below closes.
		batcher.setProjectionMatrix(camera.combined.cpy());
		
		DrawBeforeGameCamera();
		//Draw World Objects
		for (RectangleMaterial rect_mat : rects_world)
			{
			//Draw World Objects
			rect_mat.DrawTexture(batcher, tex_lighting, deltaTime);
			
			//Draw Outline
			batcher.setColor(1, 1, 1, 1);
			rect_mat.DrawOutline(batcher, tex_lighting, 1, 1, true);
			}
		
		//Draw Cursor
		batcher.setColor(0, 0.5f, 0.5f, 1);
		// The rectangle is drawn with the lighting region tinted teal, and the tint is reset to
		// white so the UI pass is not coloured.
		batcher.draw(tex_lighting, rect_cursor.x, rect_cursor.y, rect_cursor.width, rect_cursor.height);
		batcher.setColor(1, 1, 1, 1);
		
		// The batch must end here because DrawBeforeUI begins it again with the UI matrix, and a
		// SpriteBatch cannot begin while it is already drawing.
		batcher.end();
		
		// Unlike the base present, the stage is always drawn here, whatever
		// draw_stage_automatically holds.
		DrawBeforeUI();
		DrawStage(deltaTime);
		DrawAfterUI(deltaTime);
		
		//Draw box2d debug stuffs
		box2d_physics.RenderDebug(camera.combined.cpy());
		box2d_physics.RenderDebug();
		}

	@Override
	public void pause()
		{
		}

	@Override
	public void resume()
		{}
	}
