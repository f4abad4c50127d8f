/*
 * Draws health, air and hunger bars from a health_bar_bg region and a stretchable health_bar_fg
 * nine-patch taken from a texture atlas. Each render call draws the thin background strip when the
 * bar is not full. It then draws the tinted foreground stretched to percent of its 40 px width and
 * resets the batch color to white so later draws are untinted. Only the atlas constructor sets the
 * textures and notch layout.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class HealthBar extends Sprite {
	
	float alpha_bg = 0.4f;
	/**
	 * Foreground bar is 40x14; the 40x6 background strip starts 4 above y, so it lies within the
	 * foreground's height.
	 */
	float width_fg = 40.0f;
	float height_fg = 14.0f;
	float width_bg = 40.0f;
	float height_bg = 6.0f;
	float y_offset_bg = 4.0f;
	
	float x_notch;
	float y_notch;
	float width_notch;
	float height_notch;
	float spacing_notch;
	
	int num_notches;
	
	float notch_width_total;
	
	TextureRegion tex_bg;
	NinePatch tex_fg;
	
	public HealthBar() {
		
		
	}
	
	public HealthBar(float x, float y, float width, float height) {
		
		super(x, y, width, height);
		
	}
	
	public HealthBar(float x, float y, TextureAtlas atlas) {
		
		super();
		
		this.x = x;
		this.y = y;
		this.width = width_fg;
		this.height = height_fg;
		
		tex_bg = atlas.findRegion("health_bar_bg");
		tex_fg = new NinePatch(atlas.findRegion("health_bar_fg"), 4, 4, 4, 4);
		
		width_notch = 5.0f;
		height_notch = 10.0f;
		spacing_notch = width_notch*1.5f;
		
		// With width 40 and spacing 7.5: 40*0.9/7.5 = 4.8, truncated to 4, plus 1 gives 5 notches.
		num_notches = (int) (width*0.9f/spacing_notch)+1;
		
		// Notches start 5% in (2) and 20% up (2.8) and span the middle 90% (36).
		x_notch = width*0.05f;
		y_notch = height*0.2f;
		notch_width_total = width*0.9f;
	}
	
	public HealthBar(Rectangle rect) {
		
		super(rect);
		
	}
	
	public void RenderRegion(SpriteBatch batch, float percent, float x, float y) {
		
		RenderRegion(batch, percent, x, y, 1.0f);
	}
	
	public void RenderRegion(SpriteBatch batch, float percent, float x, float y, float alpha) {
		
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		
		// Background shows only where a partial bar leaves it uncovered; at 1.0 or above it is
		// skipped.
		if(percent < 1.0f) {
			batch.draw(tex_bg, 
					x, y+y_offset_bg,
					width_bg, height_bg);
		}
		
		// Thresholds are exclusive: 0.9 is green, 0.8 yellow, 0.3 red.
		if(percent > 0.8f) {
			batch.setColor(0.1f, 0.6f, 0.0f, alpha);
		}
		else if(percent > 0.3f){
			batch.setColor(0.9f, 0.8f, 0.4f, alpha);
		}
		else {
			batch.setColor(0.8f, 0.3f, 0.3f, alpha);
		}
		
		float actual_width = width_fg*percent;
		
		// A zero width draws nothing. The left and right pads fall back to the 4 px edge widths,
		// so the floor is 8: percent 0.1 gives 4 px but draws 8.
		if(actual_width != 0.0f) {
			// keep the nine patch at least as wide as its padding
			if(actual_width < (tex_fg.getPadLeft()+tex_fg.getPadRight())) {
				tex_fg.draw(batch, 
						x, y, 
						tex_fg.getPadLeft()+tex_fg.getPadRight(), height_fg);
			}
			else {
				tex_fg.draw(batch, 
						x, y, 
						width_fg*percent, height_fg);
			}
		}
		
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void RenderRegionAir(SpriteBatch batch, float percent, float x, float y) {
		
		RenderRegionAir(batch, percent, x, y, 1.0f);
		
	}
	
	public void RenderRegionAir(SpriteBatch batch, float percent, float x, float y, float alpha) {
		
		// Unlike RenderRegion, the batch color is not reset first, so the background takes
		// whatever color the batch already holds.
		if(percent < 1.0f) {
			batch.draw(tex_bg, 
					x, y+y_offset_bg,
					width_bg, height_bg);
		}
		
		batch.setColor(0.5f, 0.46f, 1.0f, alpha);
		
		float actual_width = width_fg*percent;
		
		if(actual_width != 0.0f) {
			if(actual_width < (tex_fg.getPadLeft()+tex_fg.getPadRight())) {
				tex_fg.draw(batch, 
						x, y, 
						tex_fg.getPadLeft()+tex_fg.getPadRight(), height_fg);
			}
			else {
				tex_fg.draw(batch, 
						x, y, 
						width_fg*percent, height_fg);
			}
		}
		
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	public void RenderRegionHunger(SpriteBatch batch, float percent, float x, float y) {
		
		RenderRegionHunger(batch, percent, x, y, 1.0f);
		
	}
	
	public void RenderRegionHunger(SpriteBatch batch, float percent, float x, float y, float alpha) {
		
		if(percent < 1.0f) {
			batch.draw(tex_bg, 
					x, y+y_offset_bg,
					width_bg, height_bg);
		}
		
		batch.setColor(0.6f, 0.2f, 0.0f, alpha);
		
		float actual_width = width_fg*percent;
		
		if(actual_width != 0.0f) {
			if(actual_width < (tex_fg.getPadLeft()+tex_fg.getPadRight())) {
				tex_fg.draw(batch, 
						x, y, 
						tex_fg.getPadLeft()+tex_fg.getPadRight(), height_fg);
			}
			else {
				tex_fg.draw(batch, 
						x, y, 
						width_fg*percent, height_fg);
			}
		}
		
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
}
