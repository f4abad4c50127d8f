/*
 * Displays text wrapped to a fixed width, with the element's height taken from the wrapped layout.
 * Each constructor, SetWidth and SetText set the shared font to this element's scale and
 * re-measure, so height follows both text and width. RenderText draws the wrapped text with its
 * top at y plus height, then renders child elements at this element's absolute position.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextWrapped extends UIElement {

	public String text;
	
	private Localization.LocalizationText text_loc; 

	public FontRef font;
	public float font_scale;
	public int align;
	GlyphLayout bounds;

	public TextWrapped(String text, float x, float y, float width, int align, float font_scale, FontRef font)
	{
		this.text = text;
		this.x = x; this.y= y;
		this.width = width;
		this.align = align;

		this.font_scale = font_scale;

		this.color = new Color(1,1,1,1);
		this.visible = true;
		SetDefaults();

		this.font = font;

		font.setScale(font_scale);
		bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
		this.height = bounds.height;

	}

	/**
	 * The localized text is read once here and copied into text, which SetWidth and RenderText
	 * use.
	 */
	public TextWrapped(Localization.LocalizationText text_loc, float x, float y, float width, int align, float font_scale, FontRef font)
	{
		this.text_loc = text_loc;
		this.text = text_loc.GetText();
		this.x = x; this.y= y;
		this.width = width;
		this.align = align;

		this.font_scale = font_scale;

		this.color = new Color(1,1,1,1);
		this.visible = true;
		SetDefaults();

		this.font = font;

		font.setScale(font_scale);
		// The layout is measured from the localized text, which is kept in text for drawing.
		bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
		this.height = bounds.height;

	}

	public void SetWidth(float width)
	{
		this.width = width;
		font.setScale(font_scale);
		bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
		this.height = bounds.height;
	}


	public void SetText(String text)
	{
		this.text = text;
		// Like SetWidth, this sets the font scale first. It measures at this element's scale
		// rather than whatever scale the shared font has at that moment.
		font.setScale(font_scale);
		bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
		this.height = bounds.height;
	}

	public void SetDefaults()
	{
		this.color = new Color(1,1,1,1);
	}

	@Override
	public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera)
	{
		super.Render(batch, delta, offset_x, offset_y, camera);

	}

	/**
	 * The text color comes from color_text, not color. Example: y 20 and height 50 put the top of
	 * the text at 70. Children get the absolute x and y as their offsets.
	 */
	@Override
	public void RenderText(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera)
	{
		if (!visible) return;
		float x = offset_x + this.x ;
		float y = offset_y + this.y;


		font.setScale(font_scale);
		font.setColor(this.color_text);
		font.drawWrapped(batch, this.text, x, y + height, width, align);

		for(int i=0; i < elements.size(); i++)
		{
			elements.get(i).RenderText(batch, delta, x, y, camera);
		}
	}
}
