/*
 * Wraps a BitmapFont held in curr_font and forwards line height and color to it rather than to the
 * inherited font; dispose frees curr_font and then the inherited one. Each font is loaded from the
 * fonts folder as a .fnt and .png pair with linear texture filtering. The three-name constructor
 * loads the medium font, and CycleFonts then steps through the three names, disposing the previous
 * font before loading the next.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Font extends BitmapFont {
	
	public BitmapFont curr_font;
	
	String str_font_min;
	String str_font_med;
	String str_font_max;
	
	/**
	 * Scale per size, ordered max, med, min: [0.667, 1.0, 1.667]. CycleFonts does not rebuild it.
	 */
	float[] scales;
	
	float scale_min = 1.667f;
	float scale_med = 1.0f;
	float scale_max = 0.667f;
	
	/**
	 * Which name curr_font was loaded from: 0 max, 1 med, 2 min.
	 */
	int font_loaded = 0;
	
	public Font(String str_font_min, String str_font_med, String str_font_max) {
		
		this.str_font_min = str_font_min;
		this.str_font_med = str_font_med;
		this.str_font_max = str_font_max;
		
		LoadFont();
	}
	
	public void LoadFont() {
		
		String str_font = str_font_med;
		
		font_loaded = 1;
		
		LOG.d("FONT: loading font name: "+str_font);
		
		curr_font = new BitmapFont(Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+str_font+".fnt"), 
									Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+str_font+".png"), false);
		curr_font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		SetDefaultScales();
	}
	
	public void SetDefaultScales() {
		
		scales = new float[3];
		
		scales[0] = scale_max;
		scales[1] = scale_med;
		scales[2] = scale_min;
	}
	
	/**
	 * Loads nothing, so curr_font stays null until CycleFonts runs.
	 */
	public Font(boolean flip) {
		super(flip);
	}
	
	public void CycleFonts() {
		
		String str_font;
		
		// Incrementing before the switch gives the order med (1), min (2), max (3, wrapped back to
		// 0), then med again.
		font_loaded++;
		switch(font_loaded) {
		
		case 0:
			str_font = str_font_max;
			break;
		case 1:
			str_font = str_font_med;
			break;
		case 2:
			str_font = str_font_min;
			break;
			
		case 3:
			str_font = str_font_max;
			font_loaded = 0;
			break;
			default:
				str_font = "";
		}
		
		LOG.d("FONT: loading font name: "+str_font);
		
		if(curr_font != null)
			curr_font.dispose();
		
		curr_font = new BitmapFont(Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+str_font+".fnt"), 
									Gdx.files.internal(Game.ASSET_FOLDER+"fonts/"+str_font+".png"), false);
		
		curr_font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	public float getLineHeight () {
		return curr_font.getLineHeight();
	}
	
	@Override
	public void dispose () {
		if(curr_font != null)
			curr_font.dispose();
		super.dispose();
	}
	
	@Override
	public void setColor (Color tint) {
		curr_font.setColor(tint);
	}
	
	@Override
	public void setColor (float r, float g, float b, float a) {
		curr_font.setColor(r, g, b, a);
	}
}
