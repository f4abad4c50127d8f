/*
 * A ButtonBasic with a text label drawn at half scale, centred vertically on the button at its
 * left edge. One constructor sets both the label and the id.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ButtonTextSimple extends ButtonBasic{
	
	public ButtonTextSimple()
	{
		
	}
	
	public ButtonTextSimple(Rectangle r)
	{
		super(r);
	}
	
	public ButtonTextSimple(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public ButtonTextSimple(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x,y, width, height, tex);
	}
	
	public ButtonTextSimple(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
	public ButtonTextSimple(float x, float y, TextureRegion tex, String text, int id)
	{
		super(x, y,tex);
		this.text = text;
		this.id = id;
	}
	
	public void SetVisible(Boolean vis)
	{
		visible = vis;
	}
	
	public String text;
	public void RenderText(SpriteBatch batch, FontRef font)
	{
		if (visible == false)
			return;
		
		float font_size = .5f;
		font.setScale(font_size);
		
		// With no region and no height, the button takes one line of the label as its height.
		if (tex == null && height == 0)
			height = font.getLineHeight();
		
		// Adding half the height and half a line height centres the text vertically.
		font.draw(batch, text, x, y+ height*0.5f + font.getLineHeight()*0.5f);
		
		// The font scale is reset to 1 so later users of the shared font are not left at half
		// size.
		font.setScale(1);
	}
}
