package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.math.Vector2;

// Camera that follows the game view, building on CameraAdvanced
public class CameraFollow extends CameraAdvanced
{
	Vector2			camera_pos;
	// Rectangle to keep track of the official corners of the game
	public Rectangle2	rec_game_screen;

	public Rectangle2	rect_draw_limits;

	float	target_width_half	= 0;
	float	target_height_half	= 0;

	/**
	 * Adds nothing beyond the base update; the fields here are only stored for other code to use.
	 */
	@Override
	public void Update()
	{
		super.Update();
	}
}
