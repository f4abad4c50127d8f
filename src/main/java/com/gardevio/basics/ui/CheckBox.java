/*
 * Shows a box texture whose checked state flips on each click and, while checked, draws a check
 * texture stretched over the same bounds.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class CheckBox extends UIElement {
	
	public Boolean selected;
	public Color color_check;
	
	public TextureRegion tex_check;
	
	public CheckBox() {
		super();
		this.selected = false;
	}

	public CheckBox(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.selected = false;
	}
	/**
	 * tex_box becomes the base element texture and tex_check the overlay. The other constructors
	 * leave tex_check null, so no check is drawn for them.
	 */
	public CheckBox(float x, float y, float width, float height, TextureRegion tex_box, TextureRegion tex_check) {
		super(x, y, width, height, tex_box);

		// Need a box no check
		// Need a box selected
		
		this.tex_check = tex_check;
		this.selected = false;
	}

	public CheckBox(Rectangle poly) {
		super(poly);
		this.selected = false;
	}
	
	
	@Override
	public void Update(KeyboardAdvanced K, CameraAdvanced C, float delta, float offset_x, float offset_y) {
		super.Update(K, C, delta, offset_x, offset_y);
		
		// If clicked, toggle the check!
		if ( this.Clicked() ) {
			LOG.d("Check box, clicked!!!");
			this.selected = !this.selected;
		}
	}
	
	@Override
	public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced C) {
		
		// Do checks like boolean visible
		if ( !visible ) return;
		
		// Just render my texture
		super.Render(batch, delta, offset_x, offset_y, C);
		
		// Render the check on top
		if ( this.selected == true && this.tex_check != null ) {
			// this needs to go above the button
			float pos_x = x + offset_x;
			float pos_y = y + offset_y;

			// Tint is applied only when color_check is set, and the batch colour is reset to white
			// afterwards either way so later draws are untinted.
			if ( this.color_check != null ) batch.setColor(color_check);
			batch.draw(this.tex_check, pos_x, pos_y, width, height);
			batch.setColor(Color.WHITE);
		}
		
	}
	
	
}
