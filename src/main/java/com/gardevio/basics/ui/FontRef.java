/*
 * Holds a BitmapFont behind a reference that can be swapped with SetFont, so every holder of the
 * same FontRef draws with the new font. Instances are made only through GetFontRef. Each draw
 * method, when Constants.USE_DISTANCE_FIELD is set, installs the font shader from the game's
 * localization on the batch, draws, and then clears the batch shader; otherwise it draws directly.
 * Scale lives on the font's shared data, so setScale and GetLineHeight change the scale for every
 * later draw with that font.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class FontRef {
	BitmapFont font;

	public static FontRef GetFontRef(BitmapFont font_in) {
		return new FontRef(font_in);
	}
	
	private FontRef() {
		
	}
	
	private FontRef(BitmapFont font_in) {
		font = font_in;
	}
	
	public void SetFont(BitmapFont font_in) {
		font = font_in;
	}
	
	public BitmapFont GetFont() {
		return font;
	}
	
	/**
	 * Sets the scale as a side effect, so the returned height is at that scale: a line height of
	 * 40 at scale 1 becomes 20 at 0.5.
	 */
	public float GetLineHeight(float scale_in) {
		font.getData().setScale(scale_in);
		return font.getLineHeight();
	}
	
	public float getCapHeight () {
		return font.getCapHeight();
	}

	public float getAscent () {
		return font.getAscent();
	}

	public float getDescent () {
		return font.getDescent();
	}
	
	public void setColor(Color color_in) {
		font.setColor(color_in);
	}
	
	public void setColor(float r, float g, float b, float a) {
		font.setColor(r, g, b, a);
	}
	
	public void setScale( float scale_in) {
		font.getData().setScale(scale_in);
	}
	
	/**
	 * Text is left aligned and wrapped at frame_inner_width.
	 */
	public void drawWrapped(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y, float frame_inner_width) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.draw(batch_in, sentence_in, pos_x, pos_y, frame_inner_width, Align.left, true);
			// Null returns the batch to its default shader so later sprites are not drawn with the
			// font shader.
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y, frame_inner_width, Align.left, true);
		}
	}
	
	public void drawWrapped(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y, float frame_inner_width, int align) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.setColor(font.getColor());
			font.draw(batch_in, sentence_in, pos_x, pos_y, frame_inner_width, align, true);
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y, frame_inner_width, align, true);
		}
	}

	public void draw(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.draw(batch_in, sentence_in, pos_x, pos_y);
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y);
		}
	}

	/**
	 * Wrapping is off here, so target_width only serves for horizontal alignment.
	 */
	public void draw(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y, float target_width, int halign) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.draw(batch_in, sentence_in, pos_x, pos_y, target_width, halign, false);
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y, target_width, halign, false);
		}
	}

	/**
	 * Draws the same way as draw with four arguments; BitmapFont breaks lines at newlines itself.
	 */
	public void drawMultiLine(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.draw(batch_in, sentence_in, pos_x, pos_y);
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y);
		}
	}

	/**
	 * Unlike draw with alignment, this one wraps at target_width.
	 */
	public void drawMultiLine(Batch batch_in, CharSequence sentence_in, float pos_x, float pos_y, float target_width, int halign) {
		if( Constants.USE_DISTANCE_FIELD ) {
			batch_in.setShader(Game.GetInstance().gh.localization.GetFontShader(batch_in));
			font.draw(batch_in, sentence_in, pos_x, pos_y, target_width, halign, true);
			batch_in.setShader(null);
		}
		else {
			font.draw(batch_in, sentence_in, pos_x, pos_y, target_width, halign, true);
		}
	}

	public float getLineHeight() {
		return font.getLineHeight();
	}
	
	/**
	 * Disposes the wrapped font itself, so it must not be drawn afterwards through this or any
	 * other reference to it.
	 */
	public void dispose() {
		font.dispose();
	}
	
	public TextureRegion getRegion() {
		return font.getRegion();
	}
	
	/**
	 * When enabled, BitmapFont reads color tags in square brackets inside the text instead of
	 * drawing them.
	 */
	public void	setMarkupEnabled(boolean enabled) {
		font.getData().markupEnabled = enabled;
	}
}
