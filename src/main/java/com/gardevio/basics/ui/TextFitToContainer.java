/*
 * Scales a font so a string fills its parent element's width, using the height limit instead when
 * that would overflow, then centers the text vertically in the parent. The argument constructors,
 * SetText and Resize run FitToParent, which uses ScaleFaster for plain text and ScaleWrapped for
 * wrapped text. Both end in FontSizeChanged, which measures the layout at font_scale and sets
 * height and y. The FontRef is shared state: every method sets its scale before measuring, and
 * RenderText resets it after drawing. A group can force several instances onto the smallest of
 * their fitted scales.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class TextFitToContainer extends UIElement{


	/**
	 * Resize never refits, so each member must already have fitted itself. For scales 1.4, 0.9 and
	 * 2.0, every member ends at 0.9 and is re-measured so its height and centering match. An empty
	 * list changes nothing.
	 */
	public static class TextFitToContainerGroup
	{//use to make a group of Texts all scale/over-flow of the same size (smallest version of same text)
		public ArrayList<TextFitToContainer> texts = new ArrayList<TextFitToContainer>();
		public TextFitToContainerGroup()
		{

		}

		public void Resize()
		{
			//find the smallest.
			float min_scale = Float.MAX_VALUE;
			for(TextFitToContainer t:texts)
			{
				if (t.font_scale < min_scale)			
					min_scale = t.font_scale;
			}

			for(TextFitToContainer t:texts)
			{
				t.font_scale = min_scale;
				t.FontSizeChanged();
			}
		}
	}

	public FontRef font;
	public String text;
	/**
	 * Compared with WRAPPED to choose the fitting method. The localized-text constructor leaves it
	 * at 0, which equals PLAIN.
	 */
	protected int type;
	public static int PLAIN = 0;
	public static int WRAPPED = 1;

	public int align;

	public float font_scale=1;

	/**
	 * RenderText adds this to y because the font draws downward from the y it is given.
	 */
	float text_height = 0;

	public boolean centered_x = true;	
	public boolean centered_y = true;

	public float parent_scale_height = 1;
	public float parent_scale_width = 1;

	TextureRegion tex_debug;

	float width_temp = 0;
	float height_temp = 0;
	
	private Localization.LocalizationText text_loc; 

	public TextFitToContainer(){}

	/**
	 * The parent is assigned before BasicSetupThisOnly because fitting reads parent.width and
	 * parent.height immediately.
	 */
	public TextFitToContainer(UIElement parent, Localization.LocalizationText text_loc, FontRef font)
	{
		this.parent = parent;
		this.text_loc = text_loc;
		this.font = font;
		BasicSetupThisOnly();
	}

	public TextFitToContainer(UIElement parent, String text, FontRef font)
	{
		this.parent = parent;
		this.text = text;
		this.font = font;
		type = PLAIN;
		BasicSetupThisOnly();
	}



	public TextFitToContainer(UIElement parent, String text, FontRef font, int type, TextureRegion tex_debug)
	{
		this.parent = parent;
		this.text = text;
		this.font = font;
		this.type = type;
		BasicSetupThisOnly();	

		this.tex_debug = tex_debug;
	}


	/**
	 * The center alignment set here is passed to every layout measurement and to the draw call.
	 */
	public void BasicSetupThisOnly()
	{		
		this.font_scale = 1;			
		this.align = Align.center;
		FitToParent();


	}



	public void FitToParent()
	{			
		LOG.d("TextFitToContainer: FitToParent: text: '" + text + "', wrapped? : " + WRAPPED);
		String original = text;
		if(text!=null)
		{
			// An empty string is replaced while measuring and restored afterwards, so the scale is
			// never fitted to an empty layout.
			if(text.equals(""))
			{
				// An empty layout measures zero at both scales in ScaleFaster, so the per-scale
				// slopes would be zero and its divisions would not give a finite scale. The height
				// and y measured from the replacement remain after the original is restored.
				text = "DOUCHE";
			}
		}


		if (type != WRAPPED)
			ScaleFaster();
		else		
			ScaleWrapped();

		text = original;
	}

	/**
	 * Clearing text_loc makes GetText return the new string instead of the localized one.
	 */
	public void SetText(String text)
	{
		this.text = text;
		this.text_loc = null;
		FitToParent();
	}



	/**
	 * Treats layout width and height as linear in scale. It measures at scales 10 and 0.1, draws a
	 * line through both points and solves for the scale whose width equals the parent width. If
	 * that scale would overflow the parent's height, it solves by height instead.
	 */
	public void ScaleFaster()
	{
		LOG.d("TextFitToCointainter: ScaleFaster: wrapped? :" + (type == WRAPPED));
		temp_count = 0;
		float high_scalar = 10;
		float high_scalar_inverse = 1/high_scalar;
		font.setScale(high_scalar);


		GlyphLayout layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);

		float high_height = layout.height;
		float high_width = layout.width;




		font.setScale(high_scalar_inverse);
		layout.setText(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);

		float low_height = layout.height;
		float low_width = layout.width;


		// Example: width 500 at scale 10 and 5 at 0.1 give (500 - 5) / 9.9 = 50 per unit of scale
		// and 5 - 50 * 0.1 = 0 at scale zero.
		float width_per_scale = (high_width - low_width)/(high_scalar-high_scalar_inverse);		
		float height_per_scale = (high_height - low_height)/(high_scalar-high_scalar_inverse);

		float height_at_zero_scale = low_height - height_per_scale * high_scalar_inverse;
		float width_at_zero_scale = low_width - width_per_scale * high_scalar_inverse;





		// With a parent 200 wide, by_width is (200 - 0) / 50 = 4. Heights of 80 and 0.8 give 8 per
		// unit of scale, so a parent 30 high gives by_height = 3.75.
		float by_width = (parent.width-width_at_zero_scale)/width_per_scale;//preference on this
		float by_height = (parent.height-height_at_zero_scale)/height_per_scale;


		this.font_scale = by_width;

		float height_use = by_width * height_per_scale + height_at_zero_scale;

		// In the example the width fit would be 4 * 8 = 32 high, more than 30, so the scale
		// becomes 3.75 and the text ends up narrower than the parent.
		if (height_use > parent.height)
		{
			//overflowing!
			this.font_scale = by_height;
		}




		font.setScale(font_scale);	
		FontSizeChanged();
	}


	int temp_count = 0;
	int temp_count_max = 100;


	/**
	 * Steps by 0.25 from the current font_scale. It grows while the text is narrower than the
	 * parent, shrinks while it is wider, then shrinks while it is taller. Each phase logs after
	 * 100 steps. Reaching the 0.1 floor pushes i past the limit, so that phase ends after one more
	 * measurement.
	 */
	public void ScaleNonWrappedOLD()
	{		
		float font_scale_change = 0.25f;		

		this.font.setScale(font_scale);


		GlyphLayout layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);

		float height = layout.height;
		float width = layout.width;

		//try scaling up
		int i = 0;
		while(width < parent.width && i< 100)
		{
			font_scale+= font_scale_change;

			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;

			i++;

		}

		if (i >= 100)
			LOG.d("ERROR: " + "TextFitToContainer: Stuck in while loop, text: " + GetText() + ",w:" + width + ", p_w: " + parent.width + ",scale:" + font_scale);


		//try scaling down - loop until it's not too wide
		i=0;
		while(width > parent.width && i < 100)
		{
			font_scale -= font_scale_change;

			if(font_scale < font_scale_change)
			{
				font_scale = 0.1f;
				i = 101;
			}
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;

			i++;
		}

		if (i >= 100)
			LOG.d("ERROR: " + "TextFitToContainer2: Stuck in while loop, text: " + GetText() + ",w:" + width + ", p_w: " + parent.width + ",scale:" + font_scale);


		//scale down, keep checking
		i = 0;
		while(height > parent.height && i < 100)
		{
			font_scale -= font_scale_change;

			if(font_scale < font_scale_change)
			{
				font_scale = 0.1f;
				i = 101;
			}
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;
			i++;
		}

		if (i >= 100)
			LOG.d("ERROR: " + "TextFitToContainer3: Stuck in while loop, text: " + GetText() + ",h:" + height + ", p_h: " + parent.height + ",scale:" + font_scale);


		FontSizeChanged();
	}


	public void ScaleWrapped()
	{		
		font_scale = 1;
		float font_scale_change = 0.20f;		

		this.font.setScale(1);


		GlyphLayout layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);

		float height = layout.height;
		float width = layout.width;

		//try scaling up
		int i = 0;
		// The scale changes in steps of 0.2 from 1 with at most 20 steps per phase, except that the
		// height shrink runs until it fits or reaches the floor. First it grows until the width
		// reaches the parent, then until the height does. It then shrinks while either one
		// overflows. The result is never below 0.1.
		while(width < parent.width && i< 20)
		{
			font_scale+= font_scale_change;

			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;

			i++;
		}

		if (i >= 20)
			LOG.d("ERROR: " + "TextFitToContainer4: Stuck in while loop, text: " + GetText() + ",h:" + height + ", p_h: " + parent.height + ",scale:" + font_scale);


		//try scaling up - height instead
		i=0;
		while(height < parent.height && i < 20)
		{
			font_scale += font_scale_change;

			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);
			height = layout.height;
			width = layout.width;

			i++;
		}

		if (i >= 20)
			LOG.d("ERROR: " + "TextFitToContainer5: Stuck in while loop, text: " + GetText() + ",h:" + height + ", p_h: " + parent.height + ",scale:" + font_scale);

		//start scaling down
		i=0;
		while(height > parent.height && font_scale > 0.1f)
		{
			font_scale -= font_scale_change;

			// The floor stops the scale from reaching zero or going negative. At the floor the
			// loop condition fails, so the loop ends after this last measurement.
			if(font_scale < font_scale_change)
			{
				font_scale = 0.1f;
				i = 21;
			}
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, true);
			height = layout.height;
			width = layout.width;
			i++;
		}

		if (i >= 20)
			LOG.d("ERROR: " + "TextFitToContainer6: Stuck in while loop, text: " + GetText() + ",h:" + height + ", p_h: " + parent.height + ",scale:" + font_scale);


		//scale down, width
		i=0;
		// This runs after the height phase because a single word wider than the wrap width can
		// still overflow horizontally.
		while(width > parent.width && i < 20)
		{
			font_scale -= font_scale_change;

			if(font_scale < font_scale_change)
			{
				font_scale = 0.1f;
				i = 21;
			}
			font.setScale(font_scale);
			layout = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);
			height = layout.height;
			width = layout.width;

			i++;
		}

		if (i >= 20)
			LOG.d("ERROR: " + "TextFitToContainer7: Stuck in while loop, text: " + GetText() + ",h:" + height + ", p_h: " + parent.height + ",scale:" + font_scale);


		centered_x = true;
		centered_y = true;


		FontSizeChanged();




	}

	/**
	 * Measures with the parent width as the wrap width. With centered_y, a parent 100 high and
	 * text 30 high give y = 35; otherwise y is 0. centered_x is not read here.
	 */
	public void FontSizeChanged()
	{
		font.setScale(font_scale);


		GlyphLayout bounds_ = new GlyphLayout(font.GetFont(), GetText(), color, parent.width, align, type == WRAPPED);

		height = bounds_.height;
		width = bounds_.width;

		text_height = height;

		if (centered_y)
			y = parent.height*0.5f-height*0.5f;
		else
			y=0;

	}

	@Override
	public void Resize()
	{
		FitToParent();
		super.Resize();
	}



	/**
	 * The scale and color are set just before drawing because fitting, or anything else using the
	 * same FontRef, may have left other values on it. Stored text is drawn before localized text.
	 */
	@Override
	public void RenderText(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
		super.RenderText(batch, delta, offset_x, offset_y, camera);	
		if (!visible) return;

		float x = offset_x + this.x;
		float y = offset_y + this.y + text_height ;

		font.setColor(color);
		font.setScale(font_scale);

		if (type == WRAPPED)
		{
			if(this.text!=null)
			{
				font.drawWrapped(batch, this.text, x, y, parent.width, align);
			}else if (text_loc != null)
			{
				font.drawWrapped(batch, text_loc.GetText(), x, y, parent.width, align);
			}
		}else{


			if(text!=null)
			{
				font.draw(batch, this.text, x, y, parent.width, align);
			}else if(text_loc!=null)
			{
				font.draw(batch, text_loc.GetText(), x, y, parent.width, align);
			}
		}

		// Leaves the font at scale 1 and white for whatever draws with it next.
		font.setScale(1);//reset
		font.setColor(1,1,1,1);

	}


	public String GetText()
	{
		String value = text;

		if(text_loc!=null)
		{
			value = text_loc.GetText();
		}

		return value;
	}


	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y)
	{
		super.Update(keyboard, camera, delta, offset_x, offset_y);
	}

}
