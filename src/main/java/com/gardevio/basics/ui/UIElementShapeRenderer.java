/*
 * Draws a filled colour gradient across this element's rectangle with a ShapeRenderer, for use as
 * a hue, brightness or saturation strip. BasicSetup must run before Render, because it creates the
 * renderer. Render draws the inherited content, then pauses the caller's SpriteBatch, draws the
 * selected gradient with alpha blending, and reopens the batch for the caller.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class UIElementShapeRenderer extends UIElement
{
	/**
	 * Codes compared against shape_type in Render; the default 0 matches none, so only the
	 * inherited drawing appears.
	 */
	public static final int SHAPE_HUE_H = 2;
	public static final int SHAPE_BRIGHTNESS = 1;
	public static final int SHAPE_SATURATION = 3;
	public static final int SHAPE_HUE_SAT = 4;
	
	ShapeRenderer shape_renderer;
	
	int shape_type = 0;
	
	/**
	 * Right-hand colour of the saturation gradient, opaque red by default.
	 */
	public Color color_special1 = new Color(1,0,0,1);
	
	public UIElementShapeRenderer() 
	{
		super();
	}
	
	public UIElementShapeRenderer(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	public UIElementShapeRenderer(Rectangle rect)
	{
		super(rect);
	}
	
	@Override
	public void BasicSetup()
	{
		super.BasicSetup();
		
		shape_renderer = new ShapeRenderer();
	}
	
	
	
	public void SetShapeType(int shape_type)
	{
		this.shape_type = shape_type;
	}
	
	public void Render(SpriteBatch batch, float delta, float x_offset, float y_offset, CameraAdvanced camera)
	{
		if (!visible) return;
		
		super.Render(batch, delta, x_offset, y_offset, camera);
		
		// SpriteBatch and ShapeRenderer cannot both be drawing, so the batch is ended here and
		// begun again once the shapes are done.
		batch.end();
		
    	shape_renderer.setProjectionMatrix(camera.camera_matrix);
    	
		float draw_x = x + x_offset;
		float draw_y = y + y_offset;
	
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		
		if (shape_type == SHAPE_HUE_H)
		{
			DrawHorizontalHues(draw_x, draw_y, 40);
		}
		else if (shape_type == SHAPE_BRIGHTNESS)
		{
			DrawHorizontalBrightness(draw_x, draw_y);
		}
		else if (shape_type == SHAPE_SATURATION)
		{
			DrawHorizontalSaturation(draw_x, draw_y);
		}
		
		shape_renderer.end();
		
		batch.begin();
	}
	
	
	public void DrawVerticalHues(float draw_x, float draw_y, int iterations)
	{
		// Integer division truncates: height 100 with 40 iterations gives bands of 2, so the stack
		// covers only 80 pixels.
		int total_height = (int)(height / iterations);
		float per_hue = 360.0f / iterations;
		
		float h = 0;
		for(int i=0; i<iterations; i++)
		{
			Color bot_color = Constants.GetRGB(h, 1,1); h += per_hue;
			Color top_color = Constants.GetRGB(h, 1,1);
			
			shape_renderer.rect(draw_x, draw_y+total_height*i, width, total_height, bot_color, bot_color, top_color, top_color);
		}
	}
	
	public void DrawHorizontalHues(float draw_x, float draw_y, int iterations)
	{
		// With 40 strips each spans 9 degrees of hue; strip 0 fades from hue 0 to 9.
		float total_width = width / iterations;
		float per_hue = 360.0f / iterations;
		
		float h = 0;
		for(int i=0; i<iterations; i++)
		{
			Color left_color = Constants.GetRGB(h, 1,1); h += per_hue;
			Color right_color = Constants.GetRGB(h, 1,1);
			
			// ShapeRenderer takes colours bottom-left, bottom-right, top-right, top-left, so the
			// colour changes from left to right.
			shape_renderer.rect(draw_x+total_width*i, draw_y, total_width, height, left_color, right_color, right_color, left_color);
		}
	}
	
	public void DrawHorizontalBrightness(float draw_x, float draw_y)
	{
		// Black on the left edge fades to white on the right.
		shape_renderer.rect(draw_x, draw_y, width, height, Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK);
	}
	public void DrawHorizontalSaturation(float draw_x, float draw_y)
	{
		shape_renderer.rect(draw_x, draw_y, width, height, Color.WHITE, color_special1, color_special1, Color.WHITE);
	}
	
	public void SliderChanged(float delta)
	{
		
	}
}
