package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Sprite;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * Background scenery for the game view: sky, stars, sun, two moons, mountains, drifting clouds and
 * two parallax tree layers. The layout scales to Game.SCREEN_WIDTH through BG_scale, and positions
 * follow world time.
 */
public class BackgroundGame
{
	TextureRegion		tex_sky;
	TextureRegion		tex_trees;
	TextureRegion		tex_mountains;
	TextureRegion		tex_sun;
	TextureRegion[]		tex_clouds;

	Vector2				BG_mountains_dim;
	Vector2				BG_sun_dim;
	Vector2				BG_sun_pos;

	float				trees_move_speed	= 0.1f;
	float				trees2_move_speed	= 0.2f;
	Vector2				BG_trees_dim;
	Vector2				BG_trees2_dim;
	public Color		trees2_color		= new Color(0.2f, 0.4f, 0.2f, 1.f);
	float				player_pos_x_last	= 0;
	float				trees_total_width	= 0;
	float				trees2_total_width	= 0;
	// NOTE: each tree is a single texture, from the "stack" of trees
	ArrayList<Vector2>	BG_trees_pos;
	ArrayList<Vector2>	BG_trees2_pos;

	float				BG_scale;
	public float		color_bg_mountains	= 1.f;

	// TODO: Nix these rectangles and convert to vec2 where needed
	TextureRegion		tex_moon;
	Rectangle2			rect_BG_moon;
	Rectangle2			rect_BG_moon2;

	// star variables
	// TODO move stars into game space for parallax?
	ArrayList<Sprite>	stars;
	Boolean[]			stars_getting_brighter;
	public float		twinkle_speed		= 0.4f;
	public float		star_brightness		= 1.f;
	int					num_stars			= 40;

	ArrayList<Sprite>	clouds;
	int					max_clouds			= 5;
	TextureRegion[]		cloud_texs;
	float				clouds_y;
	float				clouds_y_variance;
	float				cloud_min_pos;
	float				cloud_max_pos;
	float				cloud_move_min		= 6.f;
	float				cloud_move_max		= 20.f;
	float				scale_min			= 0.8f;
	float				scale_max			= 1.2f;

	float				sun_move_timer;
	float				sun_move_delay		= 1.f;

	public static Color	color_sky;

	// used to see how long it's been since time last updated
	public float		time_mins_last		= -1;

	Random				rand;

	/**
	 * Setup runs right away, so the sun, moon and sky colour already match the given world time
	 * before the first draw.
	 */
	public BackgroundGame(TextureAtlas atlas, byte world_time_hours, float world_time_mins)
	{
		SetupBG(atlas, world_time_hours, world_time_mins);
	}

	/**
	 * create all texture regions, set up scaled variables, position variables, etc
	 * 
	 * @param atlas
	 */
	public void SetupBG(TextureAtlas atlas, byte world_time_hours, float world_time_mins)
	{
		// BG graphics setup
		tex_sky = atlas.findRegion("sky");
		tex_mountains = atlas.findRegion("BG_mountains");
		tex_trees = atlas.findRegion("tree_single");
		tex_sun = atlas.findRegion("sun");
		tex_moon = atlas.findRegion("moon");

		// BG graphics setup
		BG_scale = Game.SCREEN_WIDTH / (float)tex_mountains.getRegionWidth();
		BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH,
				tex_mountains.getRegionHeight() * BG_scale);

		// This overwrites the scaled size from the line above, so the mountains are stretched to
		// the full screen height.
		BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH,
				Game.SCREEN_HEIGHT);

		BG_sun_dim = new Vector2(tex_sun.getRegionWidth() * BG_scale, tex_sun.getRegionHeight() * BG_scale);
		BG_sun_pos = new Vector2(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT * 0.8f);

		rect_BG_moon = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale, tex_moon.getRegionHeight()
				* BG_scale);

		rect_BG_moon2 = new Rectangle2(0, 0, tex_moon.getRegionWidth() * BG_scale * 0.25f,
				tex_moon.getRegionHeight() * BG_scale
				* 0.25f);

		// trees setup
		SetupBGTrees();

		// sky texture image setup
		stars = new ArrayList<Sprite>();
		TextureRegion[] star_regions = new TextureRegion[4];
		star_regions[0] = atlas.findRegion("star", 1);
		star_regions[1] = atlas.findRegion("star", 2);
		star_regions[2] = atlas.findRegion("star", 3);
		star_regions[3] = atlas.findRegion("star", 4);

		rand = new Random();
		Sprite cur_star;
		// star rendering setup
		float star_y_start = Game.SCREEN_HEIGHT * 0.8f;
		float star_y_end = Game.SCREEN_HEIGHT * 0.95f;
		float star_x_start = Game.SCREEN_WIDTH * 0.01f;
		float star_x_end = Game.SCREEN_WIDTH * 0.95f;
		// Stars land at random in the top band, 80% to 95% of the screen height and 1% to 95% of
		// its width.
		for (int i = 0; i < num_stars; i++)
		{
			cur_star = new Sprite(
					rand.nextFloat() * (star_x_end - star_x_start) + star_x_start,
					rand.nextFloat() * (star_y_end - star_y_start) + star_y_start,
					star_regions[rand.nextInt(4)]);
			stars.add(cur_star);
		}

		// setup clouds
		SetupClouds(atlas, rand);

		// ensure color is set to default
		color_sky = new Color(1.f, 1.f, 1.f, 1.f);
		// This array runs parallel to stars by index and must keep the same length; DrawSky
		// indexes both with the same i.
		stars_getting_brighter = new Boolean[stars.size()];
		for (int i = 0; i < stars.size(); i++)
		{
			stars.get(i).color = new Color(1.f, 1.f, 1.f, rand.nextInt(10) / 10.f);
			// start half the stars going up
			stars_getting_brighter[i] = rand.nextBoolean();
			// give each star a random starting size
			stars.get(i).Scale(rand.nextFloat() * (1.5f - 0.5f) + 0.5f);
		}

		// since stars start as translucent, set brightness appropriately
		if (world_time_hours > 10 && world_time_hours < 14)
		{
			star_brightness = 0.f;
		}

		// call this to initialize position of objects
		UpdateWorldTimeBG(0, world_time_hours, world_time_mins);
	}

	/**
	 * set up all cloud variables
	 * 
	 * @param atlas
	 * @param rand
	 */
	public void SetupClouds(TextureAtlas atlas, Random rand)
	{
		float cloud_width, cloud_height;
		float cloud_scale;
		float cloud_x, cloud_y;
		int y_mult;

		clouds = new ArrayList<Sprite>();
		cloud_texs = new TextureRegion[2];
		// pick out cloud textures
		cloud_texs[0] = atlas.findRegion("cloud", 1);
		cloud_texs[1] = atlas.findRegion("cloud", 2);

		clouds_y = Game.SCREEN_HEIGHT * 0.8f;
		clouds_y_variance = Game.SCREEN_HEIGHT * 0.1f;
		// clouds can start to the left of the screen, and
		// exist until they've fully moved to the right of the screen
		cloud_min_pos = -Game.SCREEN_WIDTH * 0.5f;
		// The right limit keeps the full width of the first cloud texture on screen. The left
		// limit lets clouds start half a screen off the left edge.
		cloud_max_pos = Game.SCREEN_WIDTH - cloud_texs[0].getRegionWidth() * BG_scale;

		for (int i = 0; i < max_clouds; i++)
		{
			// random chance of flipping cloud Y value
			y_mult = 1;
			if (rand.nextBoolean())
				y_mult = -1;
			// cloud scaling relative to full cloud image scaling
			cloud_scale = rand.nextFloat() * (scale_max - scale_min) + scale_min;
			// pick random cloud from selection
			TextureRegion cloud_cur = cloud_texs[rand.nextInt(cloud_texs.length)];

			// finally, setup cloud sprite
			cloud_width = cloud_cur.getRegionWidth() * BG_scale * cloud_scale;
			cloud_height = cloud_cur.getRegionHeight() * BG_scale * cloud_scale;

			// X position is somewhere in the possible area
			cloud_x = cloud_min_pos + rand.nextFloat() * (cloud_max_pos - cloud_min_pos);

			// Y position is a range above and below the point, randomly chosen
			cloud_y = (float)(clouds_y + Math.random() * clouds_y_variance * y_mult);

			Sprite cloud_temp = new Sprite(cloud_x, cloud_y, cloud_width, cloud_height, cloud_cur);
			cloud_temp.vel = new Vector2(rand.nextFloat() * (cloud_move_max - cloud_move_min)
					+ cloud_move_min, 0);

			clouds.add(cloud_temp);
		}
	}

	/**
	 * once a sprite has gone off the right side, send it back to the left, with new parameters
	 */
	public void RecycleCloud(Sprite cloud)
	{
		int y_mult;
		float cloud_scale;
		TextureRegion cloud_cur;
		// Only clouds whose left edge has passed the right edge of the screen get recycled; others
		// are left as they are.
		if (cloud.x > Game.SCREEN_WIDTH)
		{
			// recycle!
			// random chance of flipping cloud Y value
			y_mult = rand.nextBoolean() ? -1 : 1;
			// cloud scaling relative to full cloud image scaling
			cloud_scale = rand.nextFloat() * (scale_max - scale_min) + scale_min;
			// pick random cloud from selection
			cloud_cur = cloud_texs[rand.nextInt(cloud_texs.length)];

			// change Y position using a range above and below the point, randomly chosen
			cloud.y = (float)(clouds_y + Math.random() * clouds_y_variance * y_mult);

			// change cloud_texture (random)
			cloud.width = cloud_cur.getRegionWidth() * BG_scale * cloud_scale;
			cloud.height = cloud_cur.getRegionHeight() * BG_scale * cloud_scale;
			cloud.tex = cloud_cur;

			// change X position, to be to the left
			// X position is somewhere in the possible area
			cloud.x = rand.nextFloat() * (-cloud.width - cloud_min_pos) + cloud_min_pos;

			// change cloud speed
			cloud.vel = new Vector2(rand.nextFloat() * (cloud_move_max - cloud_move_min)
					+ cloud_move_min, 0);
		}
	}

	public void SetupBGTrees()
	{
		// *** TREES SETUP ***
		// trees
		int trees_spacing, trees2_spacing, tree_num, trees2_num;
		// Front trees are drawn at 80% of the background scale. The back layer is 70% of that,
		// which gives the depth effect.
		BG_trees_dim = new Vector2(tex_trees.getRegionWidth() * BG_scale * 0.8f, tex_trees.getRegionHeight()
				* BG_scale * 0.8f);

		trees_spacing = (int)(BG_trees_dim.x * 0.5f);
		float min_tree_x, max_tree_x;

		// min/max values account for spawning off screen so stuff can fade in
		min_tree_x = -BG_trees_dim.x * 0.5f;
		// The row spans from half a tree off the left edge to one tree past the right edge, so
		// trees can scroll in without gaps.
		max_tree_x = (float)Game.SCREEN_WIDTH - min_tree_x + 0.5f * BG_trees_dim.x;

		// The count comes from integer division, so trees_total_width can fall short of
		// max_tree_x. A spacing of 0, from a very narrow texture, would divide by zero.
		tree_num = (int)((max_tree_x / trees_spacing));
		trees_total_width = tree_num * trees_spacing;

		Random rand = new Random();
		int size = (int)(BG_trees_dim.y * 0.3f);
		// ensure trees don't appear to "float" on the screen
		// by placing it slightly below the horizon
		float horizon_offset_factor = -0.1f;

		// setup background trees
		BG_trees2_dim = new Vector2(tex_trees.getRegionWidth() * BG_scale * 0.7f * 0.8f,
				tex_trees.getRegionHeight()
				* BG_scale * 0.7f * 0.8f);
		trees2_spacing = (int)(BG_trees2_dim.x * 0.5f);
		trees2_num = (int)((max_tree_x / trees2_spacing));
		int size2 = (int)(BG_trees2_dim.y * 0.3f);

		// Make trees
		BG_trees_pos = new ArrayList<Vector2>();
		for (int i = 0; i < tree_num; i++)
		{
			BG_trees_pos.add(new Vector2(
					trees_spacing * i + min_tree_x,
					horizon_offset_factor * BG_trees_dim.y + (-rand.nextInt(size))));
		}

		BG_trees2_pos = new ArrayList<Vector2>();
		for (int i = 0; i < trees2_num; i++)
		{
			BG_trees2_pos.add(new Vector2(
					trees2_spacing * i + min_tree_x,
					horizon_offset_factor * BG_trees2_dim.y + (-rand.nextInt(size2))));
		}
	}

	/**
	 * called during initialization and every frame if the time is different, updates objects in the game world (sun, moon)
	 * 
	 * @param delta
	 * @param world_time_hours
	 * @param world_time_mins
	 */
	public void UpdateWorldTimeBG(float delta, byte world_time_hours, float world_time_mins)
	{
		float min_x, max_x, cur_x;
		float min_y, max_y, cur_y;
		// calculate # of minutes passed in last
		float spot_in_day_curr = 0;
		float time_diff = world_time_mins - time_mins_last;

		// if there's a big enough change in time OR the player has just gone back in time
		if (time_diff > 15 / 60.f || time_diff < 0)
		{
			time_mins_last = world_time_mins;

			// From 6AM on, consider sun
			// else, must be night, consider moon
			if (world_time_hours > 5 && world_time_hours - 1 < 18)
			{// 6AM!!
				max_y = Game.SCREEN_HEIGHT * 0.5f - BG_sun_dim.y * 0.5f;

				max_x = Game.SCREEN_WIDTH * 0.5f - BG_sun_dim.x * 0.5f;
				min_x = Game.SCREEN_WIDTH * 0.5f - BG_sun_dim.x * 0.5f;

				// the sun moves for 13 hours (13 * 60 == 780), since all time is in minutes in this game
				spot_in_day_curr = (world_time_mins - 360.f) / 780.f;

				if (spot_in_day_curr < 0.5f)
				{
					// first halfway divide
					spot_in_day_curr *= 2;
					// correct possible overshoot
					if (spot_in_day_curr > 1)
						spot_in_day_curr = 1;

					// rising: move from the left towards the center
					cur_x = (int)(min_x - Game.SCREEN_WIDTH * 0.5f * (1 - spot_in_day_curr) - BG_sun_dim.x * 0.5f);
					// step up naturally
					cur_y = (int)(Game.SCREEN_HEIGHT * 0.5f + max_y * spot_in_day_curr);
				}
				else
				// == 0.5 or greater
				{
					spot_in_day_curr = (spot_in_day_curr - 0.5f) * 2;

					if (spot_in_day_curr > 1)
						spot_in_day_curr = 1;

					// setting: move from the center towards the right, going down
					cur_x = (int)(max_x + (Game.SCREEN_WIDTH * 0.5f + BG_sun_dim.x) * spot_in_day_curr - BG_sun_dim.x
							* 0.5f);
					cur_y = (int)(Game.SCREEN_HEIGHT * 0.5f + max_y * (1 - spot_in_day_curr));
				}

				BG_sun_pos.x = cur_x;
				BG_sun_pos.y = cur_y;
			}
			else
			{
				min_y = Game.SCREEN_HEIGHT * 0.5f - rect_BG_moon.height * 0.5f;
				max_y = Game.SCREEN_HEIGHT;

				// amount of time since certain time (6PM)
				float mins_since_sundown = world_time_mins;
				// Times before noon get a day added, so the count runs continuously past midnight.
				// For example, 02:00 = 120+1440 = 1560, giving (1560-1080)/660 ≈ 0.73.
				if (mins_since_sundown < 12 * 60)
				{
					mins_since_sundown += 24 * 60;
				}

				spot_in_day_curr = (mins_since_sundown - 18 * 60) / (11 * 60.f);

				cur_x = -rect_BG_moon.width * 1.5f + (Game.SCREEN_WIDTH
						+ 1.5f * rect_BG_moon.width)
						* spot_in_day_curr;
				// doing y param straight up/down
				cur_y = (int)(min_y + max_y * (1 - spot_in_day_curr));

				rect_BG_moon.x = cur_x;
				// Only the moon's x follows time; y is fixed at mid-screen, so cur_y goes unused.
				rect_BG_moon.y = (int)(Game.SCREEN_HEIGHT * 0.5f);

				// secondary moon: moves against the main moon
				rect_BG_moon2.x = rect_BG_moon.x + rect_BG_moon.width * 1.05f - rect_BG_moon.width * 1.2f
						* spot_in_day_curr;
				// shrink last moon, since it's farther away
				rect_BG_moon2.y = rect_BG_moon.y + rect_BG_moon2.height * 2;
			}

			float curr_time_temp = world_time_mins / 60.f;

			// determine twinkle of stars
			// over 18 is night
			if (curr_time_temp > 18)
				star_brightness += 0.1f;
			else if (curr_time_temp > 6)
				star_brightness -= 0.1f;

			if (star_brightness < 0)
				star_brightness = 0;
			else if (star_brightness > 1)
				star_brightness = 1;

			// finally get darker and lighter based on the time of day
			if (world_time_hours < 3 || world_time_hours > 20)
			{
				// "night" or early enough to appear nighttime
				color_sky.r = color_sky.g = color_sky.b = 0.1f;
				color_bg_mountains = 0.3f;
			}
			else if (world_time_hours - 1 < 9 && world_time_hours > 2)
			{// from 3am
				// Dawn runs from 03:00 to 09:00, taking light from 0 to 1. Sky brightness then
				// goes from 0.1 to 1 and mountain brightness from 0.3 to 1.
				float light = (curr_time_temp - 3) / (9 - 3.f);
				// if crazy time jump
				if (light > 1)
					light = 1;
				color_sky.r = color_sky.g = color_sky.b = 0.1f + 0.9f * light;

				color_bg_mountains = 0.3f + light * 0.7f;
			}
			else if (world_time_hours > 15 && world_time_hours < 21)
			{// from 3pm
				// Dusk mirrors dawn over six hours starting at 15:00. At 18:00, light is 0.5.
				float light = 1 - (curr_time_temp - 15) / (9 - 3.f);
				if (light > 1)
					light = 1;
				color_sky.r = color_sky.g = color_sky.b = 0.1f + 0.9f * light;
				color_bg_mountains = 0.3f + light * 0.7f;
			}
			else
			{
				color_sky.r = color_sky.g = color_sky.b = 1f;
				color_bg_mountains = 1f;
			}
		}
	}

	/**
	 * updates the horizontal scrolling of the background trees
	 */
	public void UpdateBackgroundScrolling(PlayerNew player)
	{
		// A positive difference means the player moved left, so the trees shift right. The back
		// layer moves twice as fast per unit as the front layer.
		float player_move_diff_x = player_pos_x_last - player.x;
		float player_move_tree_x = player_move_diff_x * trees_move_speed;
		float player_move_tree2_x = player_move_diff_x * trees2_move_speed;

		// layer 3: player moves left, layer moves right
		// ignore big jumps in position
		if ((player_move_tree_x > TheHinterLandsConstants.GetTileHeight() * 3)
				|| (player_move_tree_x < -TheHinterLandsConstants.GetTileHeight() * 3))
		{
			player_move_tree_x = 0;
			player_move_tree2_x = 0;
		}

		// move trees (with speed) + check for left/right limits to recycle
		if (player_move_tree_x != 0)
		{
			for (int i = 0; i < BG_trees_pos.size(); i++)
			{
				BG_trees_pos.get(i).x += player_move_tree_x;
				// figure out recycle stuff
				if (BG_trees_pos.get(i).x + BG_trees_dim.x < 0)
				{
					// move the x value up to next dimension
					BG_trees_pos.get(i).x = Game.SCREEN_WIDTH;
				}
				else if (BG_trees_pos.get(i).x > Game.SCREEN_WIDTH)
				{
					// move the x value down to previous dimension
					BG_trees_pos.get(i).x = -BG_trees_dim.x;
				}
			}
			for (int i = 0; i < BG_trees2_pos.size(); i++)
			{
				BG_trees2_pos.get(i).x += player_move_tree2_x;
				// figure out recycle stuff
				if (BG_trees2_pos.get(i).x + BG_trees2_dim.x < 0)
				{
					BG_trees2_pos.get(i).x = Game.SCREEN_WIDTH;
				}
				else if (BG_trees2_pos.get(i).x > Game.SCREEN_WIDTH)
				{
					BG_trees2_pos.get(i).x = -BG_trees2_dim.x;
				}
			}
		}

		// set previous position for player
		player_pos_x_last = player.x;
	}

	/**
	 * this is for the purpose of drawing the background to the screen
	 */
	public void DrawSky(float delta, SpriteBatch batch_bg, Matrix4 projectionmatrix, byte world_time_hours)
	{

		// brighten the sky a bit, clamped to 1
		float mod_val = 0.2f;
		// Sky brightness is taken from the red channel alone; all three channels are kept equal.
		float color_temp = color_sky.r + mod_val;

		if (color_temp > 1)
			color_temp = 1;

		batch_bg.setProjectionMatrix(projectionmatrix);
		// draw sky first
		// change color to sky color
		batch_bg.setColor(color_temp, color_temp, color_temp, 1.f);
		batch_bg.draw(tex_sky, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);

		// if there is ANY brightness, show stars (if there's no brightness, don't)
		if (star_brightness != 0)
		{
			for (int i = 0; i < stars.size(); i++)
			{
				// Each star's alpha bounces between 0 and 1 at twinkle_speed per second, reversing
				// direction at each end.
				if (stars_getting_brighter[i] == true)
				{
					stars.get(i).color.a += twinkle_speed * delta;
					if (stars.get(i).color.a > 1)
					{
						stars.get(i).color.a = 1;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				}
				else
				{
					stars.get(i).color.a -= twinkle_speed * delta;
					if (stars.get(i).color.a < 0)
					{
						stars.get(i).color.a = 0;
						stars_getting_brighter[i] = !stars_getting_brighter[i];
					}
				}
				stars.get(i).RenderRegion(batch_bg);
			}
		}
		// get color back to previous value
		batch_bg.setColor(color_sky);
		// draw sun (then translucent moon)
		if (world_time_hours > 5 && world_time_hours - 1 < 18)
		{
			// sun movement based on the current time
			batch_bg.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x, BG_sun_dim.y);
		}
		else
		{
			// "moon" hours
			// make opaque
			batch_bg.setColor(1, 1, 1, 1);
			batch_bg.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width, rect_BG_moon.height);
			batch_bg.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width, rect_BG_moon2.height);
			// bring back to normal
			batch_bg.setColor(color_sky);
		}
		// draw mountains
		batch_bg.setColor(color_bg_mountains, color_bg_mountains, color_bg_mountains, 1.f);
		batch_bg.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);
		batch_bg.setColor(color_sky);

		// clouds: drawing
		for (int i = 0; i < clouds.size(); i++)
		{
			clouds.get(i).RenderRegion(batch_bg);
			// Clouds move inside the draw call, after they are rendered, so their speed is applied
			// per drawn frame.
			clouds.get(i).x += clouds.get(i).vel.x * delta;
			RecycleCloud(clouds.get(i));
		}

		// for now, trees at same color as what's needed to draw terrain (ground and caves?)
		batch_bg.setColor(trees2_color.r * color_sky.r, trees2_color.g * color_sky.g, trees2_color.b
				* color_sky.b, trees2_color.a);
		for (int i = 0; i < BG_trees2_pos.size(); i++)
		{
			batch_bg.draw(tex_trees, BG_trees2_pos.get(i).x, BG_trees2_pos.get(i).y, BG_trees2_dim.x, BG_trees2_dim.y);
		}
		for (int i = 0; i < BG_trees_pos.size(); i++)
		{
			batch_bg.draw(tex_trees, BG_trees_pos.get(i).x, BG_trees_pos.get(i).y, BG_trees_dim.x, BG_trees_dim.y);
		}

		// Resets the batch colour so later draws aren't tinted.
		batch_bg.setColor(1, 1, 1, 1);
	}
}
