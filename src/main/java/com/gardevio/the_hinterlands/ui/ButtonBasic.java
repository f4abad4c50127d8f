/*
 * A textured rectangular button that draws its region stretched to its bounds, skips drawing while
 * hidden, and darkens while pressed when tinting is on.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ButtonBasic extends Rectangle2{

	public int id;
	
	public ButtonBasic()
	{
		
	}
	
	public ButtonBasic(float x, float y, float width, float height){
		super(x, y, width, height);
	}

	public ButtonBasic(Rectangle r){
		super(r);
	}
	
	public Boolean tint = true;
	public TextureRegion tex;
	
	public ButtonBasic(float x, float y, TextureRegion tex)
	{
		super(x, y, 0, 0);
		this.tex = tex;
		
		// With a null region the size stays 0 by 0, since the super call passes zero width and
		// height.
		if (tex != null) {
			width = tex.getRegionWidth();
			height = tex.getRegionHeight();
		}
	}
	
	public ButtonBasic(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x,  y, width, height);
		this.tex = tex;
	}
	
	public void Render(SpriteBatch batch)
	{
		if (visible == false)
			return;
		
		// A pressed button draws at 70% brightness, and the batch colour is then reset to white so
		// later draws are not tinted.
		if (down == true && tint == true)
			batch.setColor(0.7f, 0.7f, 0.7f, 1);
		
		batch.draw(tex, x, y, width, height);
		batch.setColor(1, 1, 1, 1);
	}
}
