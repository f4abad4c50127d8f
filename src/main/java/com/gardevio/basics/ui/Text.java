package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Text extends UIElement {

	public static int PLAIN = 0;
	public static int WRAPPED = 1;
	public static int FADING_IN = 1;
	public static int FADE_DELAY = 2;
	public static int FADING_OUT = 3;
	public static int FADE_NOT_VISIBLE = 0;
	public static int FADES_NONE = 0;
	public static int FADES_IN_OUT = 1;
	public static int FADES_OUT = 2;
	
	public FontRef font; //bitmap font
	protected int type; //0 == plain, 1 == wrapped
	public String text; //the text (optional)
	private Localization.LocalizationText text_loc;
	public float height_text;
	public float width_text;
	
	//fade
	public int fade_type = FADES_NONE;
	public float fade_delay = 0;
	public float fade_speed = 1.0f;
	public float fade_timer = 0;
	public float fade_alpha = 0;
	public int fade_state = 0;
	
	public float font_scale;
	public int align;
	public Boolean blink_on;
	public float blink_delay;
	public float blink_timer;
	
	public Boolean fading_out; //tracker if fading
	
	public float fade_out_timer = 0;
	public float fade_out_delay = 0;

	public Boolean scrolls = true;
	
	//flash related
	public int flash_count = -1;
	public int flash_count_max = 0;
	
	public float anchor_font_size_start = -1;
	public float anchor_parent_width_start = 1;
	
	//for fonts scale
	public float font_actual_width = 0, font_actual_height = 0;
	public float font_ideal_width = 0, font_ideal_height = 0;
	public float font_parent_height = 0;
	public Boolean font_center_vertically = true;
	
	public Boolean debug_txt = false;
	 /**
	  * Create text at X and Y
	  * @param txt
	  * @param x
	  * @param y
	  */
	public Text(String txt, float x, float y)
	{
		this.text = txt;
		this.x = x;
		this.y = y;
		this.font_scale = 1;
		this.type = PLAIN;
		this.color = new Color(1,1,1,1);
		this.visible = true;
		this.fading_out = true;
		this.fade_alpha = 0;
		SetDefaults();
	}
	
	public Text(String txt, float x, float y, float width, float height, int align, float font_scale, FontRef font) {
		this.text = txt;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.align = align;
		this.font_scale = font_scale;
		this.type = WRAPPED;
		this.color = new Color(1,1,1,1);
		this.visible = true;
		this.fading_out = true;
		this.fade_alpha = 0;
		this.font = font;
		SetDefaults();
	}
	
	/**
	 * Wrapped text whose content comes from a localization entry
	 * @param txt_loc
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param align
	 * @param font_scale
	 * @param font
	 */
	public Text(Localization.LocalizationText txt_loc, float x, float y, float width, float height, int align, float font_scale, FontRef font) {
		this.text_loc = txt_loc;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.align = align;
		this.font_scale = font_scale;
		this.type = WRAPPED;
		this.color = new Color(1,1,1,1);
		this.visible = true;
		this.fading_out = true;
		this.fade_alpha = 0;
		this.font = font;
		SetDefaults();
	}
	
	/**
	 * Refits the font to the stored ideal width and height for the current language. The ideal
	 * sizes must be set first through SetForLangChange; while they are still 0 the solver is asked
	 * to fit a zero-sized box.
	 */
	public void LanguageChanged()
	{
	      final UISolver.FontSizeWidthAndHeight size =
	              UISolver.GetFontSizeForPXHeightAndWidth(this.font, 
	                                           this.font_ideal_height, this.font_ideal_width,
	                                           this.GetText(),
	                                           align, this.type);
	      font_scale = size.font_size;
              font_actual_width = size.width;
	      font_actual_height = size.height;
              
              if ( font_center_vertically) {
                 // Centers the text in the parent using the fitted height. Example: parent 100,
                 // text 30 gives y 35.
                 y = font_parent_height * 0.5f - size.height * 0.5f;
              }
              
              width_text = font_actual_width;
              height_text = font_actual_height;
	}
	
	/**
	 * Stores the ideal size for this text and fits the font to it.
	 * 
	 * Call this on any text you want to have languages taken care of
	 * @param font_ideal_width
	 * @param font_ideal_height
	 * @param parent_height
	 * @param center_y
	 * @return
	 */
    public Text SetForLangChange(
    			float font_ideal_width, 
    			float font_ideal_height,
    			float parent_height,
    			Boolean center_y)
    {
    	this.font_ideal_width = font_ideal_width;
    	this.font_ideal_height = font_ideal_height;
    	this.font_parent_height = parent_height;
    	this.font_center_vertically = center_y;
    	this.LanguageChanged();
    	return this;
    }
	
	public Vector2 GetTextDims()
	{
		font.setScale(font_scale);
		GlyphLayout layout = new GlyphLayout(font.GetFont(), this.GetText(), this.color, this.width, this.align, (this.type == WRAPPED));
		return new Vector2(layout.width, layout.height);
	}
	
	public void SetWidthHeightToTextSize() {
		font.setScale(font_scale);
		GlyphLayout layout = new GlyphLayout(font.GetFont(), this.GetText(), this.color, this.width, this.align, (this.type == WRAPPED));
		this.height = layout.height;
		this.width = layout.width;
	}
	
	public void GetActualWidthHeight() {
		font.setScale(font_scale);
		GlyphLayout layout = new GlyphLayout(font.GetFont(), this.GetText(), this.color, this.width, this.align, (this.type == WRAPPED));
		this.height_text = layout.height;
		this.width_text = layout.width;
	}
	
	public void ShrinkToHeight(float height)
	{
		// Starts the shrink from scale 4, so text that already fits at 4 keeps that large scale.
		ShrinkToHeight(height, 4);
	}
	
	public void ShrinkToHeight(float height, float font_size)
	{
		font_scale = font_size;
		font.setScale(font_scale);
		GlyphLayout layout = new GlyphLayout(font.GetFont(), this.GetText(), this.color, this.width, this.align, (this.type == WRAPPED));
	
		LOG.d("Text: ShrinkToHeight: font size is : " + font_scale);
		
		// Steps the scale down by 0.1 until the laid-out height fits. Wrapping uses the current
		// width, so a narrower box needs more steps. It stops with an exception once the scale
		// drops below 0.01, so a box too short for even one line fails instead of looping.
		while ( layout.height > height) {
		    font_scale -= 0.1f;
		    font.setScale(font_scale);
		    layout = new GlyphLayout(font.GetFont(), this.GetText(), this.color, this.width, this.align, (this.type == WRAPPED));
		    
		    if ( font_scale < 0.01f) {
		    	throw new RuntimeException("Error! Cannot make ytext any smaller to fit in box, somehow box isn't big enough: " + height +
		    			", font height: " + layout.height);
		    }
	
		    LOG.d("Text: ShrinkToHeight: shrunk down font size to : " + font_scale + ", layoput height: " + layout.height +
		    		", height neded: " + height);
		}
		
	    LOG.d("Text: ShrinkToHeight: layoput height: " + layout.height +
	    		", height neded: " + height);
		
	}
	
	
	public void SetDefaults() {
		
		this.blink_timer = 0;
		this.blink_on = false;
		this.blink_delay = 1;
		this.color = new Color(1,1,1,1);
		
		// Measuring here needs a font. The one-line position constructor does not set one, so
		// measuring is skipped until a font is set.
		if ( font != null) GetActualWidthHeight();
	}
	
	/**
	 * Make the text disappear or reappear.
	 */
	@Override
	public void SetVisible(Boolean visible) {
	    this.visible = visible;
	}
	
	public void SetFades(int fade_type, float fade_delay, float fade_speed) {
		this.fade_type = fade_type;
		this.fade_delay = fade_delay;
		this.fade_speed = fade_speed;
		this.fade_timer = 0;
		this.fade_alpha = 0;
		// Restarts the cycle at FADING_IN with alpha 0 and forces visible, so calling this again
		// on a faded-out text shows it again.
		this.fade_state = FADING_IN;
		color.a = 0;
		this.visible = true;
	}
	
	/**
	 * TEXT ONLY. Anchors the text and remembers the font size to scale from on resize
	 * @param anchor_x
	 * @param anchor_y
	 * @param x_offset_scaler
	 * @param y_offset_scaler
	 * @param font_size_min - font size at the current parent width
	 */
	public void SetAnchorText(Anchor anchor_x, Anchor anchor_y, float x_offset_scaler, float y_offset_scaler, float font_size_min) {
		// Reads parent.width before the null check on the next line, so parent must already be set
		// when this is called.
		anchor_parent_width_start = parent.width;
		anchor_font_size_start = font_size_min;
		if ( parent != null) parent_scale_x = (parent.width - parent.width*x_offset_scaler) / parent.width; 
		
		super.SetAnchor(anchor_x, anchor_y, x_offset_scaler, y_offset_scaler);
	}
	
	/**
	 * TEXT ONLY. Handle aligning height based on text
	 * @param anchor_x
	 * @param anchor_y
	 * @param x_offset_scaler
	 * @param y_offset_scaler - additional scaling for font size
	 */
	public void SetAnchorText(Anchor anchor_x, Anchor anchor_y, float x_offset_scaler, float y_offset_scaler) {
		anchor_parent_width_start = parent.width;
		if ( anchor_y == Anchor.TOP) {
			String txt = this.text;
			if ( txt == null) txt = this.text_loc.GetText();
			if ( txt != null && font != null) {
				// With a TOP anchor, the offset is pushed down by the text height as a fraction of
				// the parent height, so the top of the text, not its baseline, lines up with the
				// anchor. A localized entry is used when plain text is null.
				y_offset_scaler += Constants.GetTextDims(font, txt, font_scale).y / parent.height;
			}
		}
		super.SetAnchor(anchor_x, anchor_y, x_offset_scaler, y_offset_scaler);
	}
	
	@Override
	public void Resize() {
		super.Resize();
		
		if ( parent == null || anchor_font_size_start == -1) return;
		
		float ratio_wh_anchor_x = parent.width/anchor_parent_width_start;
		font_scale = anchor_font_size_start * ratio_wh_anchor_x;
	}
	
	@Override
	public void RenderText(SpriteBatch sb, float delta, float offset_x, float offset_y, CameraAdvanced cam) {

		if ( !this.visible ) return;

		if ( debug_txt ) {
			if ( tex != null)  {
				sb.setColor(Color.BLUE);
				sb.draw(tex, this.x + offset_x, this.y + offset_y, this.width, this.height);

				sb.setColor(Color.RED);
				if ( this.align == Align.center) {
					// The red box is the measured text area; with center alignment it is placed in
					// the middle of the element's width.
					sb.draw(tex, (this.x + offset_x + (this.width * 0.5f)) - width_text * 0.5f, this.y + offset_y, width_text, height_text);
				} else {
					sb.draw(tex, (this.x + offset_x), this.y + offset_y, width_text, height_text);	
				}
			
				sb.setColor(Color.WHITE);
				
			}
		}
		
		//if requested, handle fading
   		if ( fade_type == FADES_OUT ) {
   			// FADING_IN has the same value as WRAPPED and FADES_IN_OUT, but only fade_state is
   			// compared here. With FADES_OUT the fade-in step is instant: alpha goes to 1 at once,
   			// then waits fade_delay seconds, then drops by fade_speed per second. At speed 1.0
   			// that takes one second from full.
   			if ( fade_state == FADING_IN) {
   				//fade in, always ends up on top
   				this.color.a = 1f;
   				fade_state = FADE_DELAY;
   				fade_timer = 0;
   			} else if ( fade_state == FADE_DELAY) {
   				//delay if delaying (once)
   				this.color.a = 1f;
   				fade_timer += delta;
   				if ( fade_timer > fade_delay) {
   					fade_state = FADING_OUT;
   				}
   			} else if ( fade_state == FADING_OUT) {
	            this.color.a -= (fade_speed * delta);
	            // Alpha is clamped at 0 and the text is hidden. The state stays FADE_NOT_VISIBLE
	            // until SetFades is called again.
	            if ( this.color.a <= 0) {
					this.color.a = 0;
					fade_state = FADE_NOT_VISIBLE;
					this.visible = false;
	            }
   			}
   		} 
		font.setColor(this.color);
		font.setScale(this.font_scale);
		
		
		
		//presto, render chango
		if ( type == WRAPPED ) {
		    float x = offset_x + this.x;
			// Wrapped text is drawn from its top edge. The stored measured height is used when
			// known; otherwise the cap height stands in for one line.
			float y = (offset_y) + this.y + font.getCapHeight();
			if ( height_text != 0) {
			    y = (offset_y) + this.y + height_text;
			}

			
			if ( text != null) {
				font.drawWrapped(sb, text, x, y, width, align);
			} else if ( text_loc != null ){
				font.drawWrapped(sb, text_loc.GetText(), x, y, width, align);
			}
		} else {
	    	if ( text != null) {
		    	font.draw(sb, text, this.x+offset_x, this.y+offset_y);
	    	} else if ( text_loc != null) {
	    		font.draw(sb, text_loc.GetText(), this.x+offset_x, this.y+offset_y);
	    	}
		}
		// The font object is shared between texts, so scale and color are set back to 1 and white
		// after each draw. Other users get a neutral font, and every render must set them again
		// first.
		font.setScale(1);//hax...
		font.setColor(1,1,1,1);//also some hax...
		
	}
	
	@Override
	public void Render(SpriteBatch sb, float delta, float offset_x, float offset_y, CameraAdvanced cam) {
		// In debug mode the base rendering is skipped so the outline boxes drawn in RenderText
		// stay visible.
		if ( !debug_txt ) { 
			super.Render(sb, delta, offset_x, offset_y, cam);
		}
		
	}
	
	@Override 
	public void RenderCompartments(SpriteBatch sb, float delta, float o_x, float o_y, CameraAdvanced cam) { 
		if ( !debug_txt ) { 
			super.RenderCompartments(sb, delta, o_x, o_y, cam);
		}
	
	}

	public static String GetAlphaNumberic(String str) {
	    String wanted = "";
	    for (int i = 0; i < str.length(); i++) {
	    	char c = str.charAt(i);
	        if (Character.isLetterOrDigit(c))
	            wanted += c;
	    }
	    return wanted;
	}
	
	/**
	 * Set the text to a given value and update the measured text size
	 * 
	 * @param text
	 */
	public void SetText(String text) {
		// Measures at this text's scale, then sets the shared font back to 1.
		font.setScale(font_scale);
		this.text = text;
		this.text_loc = null;

		GetActualWidthHeight();
		font.setScale(1);
	}
	
	public void MultiLineUseAltSize() {
		
	}

	public void SetText(Localization.LocalizationText txt_loc) {
		this.text_loc = txt_loc;
		this.text = null;
		GetActualWidthHeight();
	}
	
	/**
	 * Localized text wins over plain text whenever both are set; the SetText methods clear the
	 * other one to keep only one source.
	 */
	public String GetText() {
		String r = this.text;
		if ( this.text_loc != null) {
			r = this.text_loc.GetText();
		}
		
		return r;
	}
	
	public static float GetTextHeight(String t, float scale, FontRef font) {
		font.setScale(scale);
		// Counts lines as newline characters plus one, so one line with no newline gives one line
		// height, and "a\nb" gives two line heights.
		int new_lines = 1 + t.length() - t.replace("\n", "").length();
		float o = font.getLineHeight() * new_lines;
		font.setScale(1);
		return o;
	}

	@Override
	public Text Clone() {
		// Uses the plain-text constructor and then copies fields, so fade, blink and language-fit
		// settings are not carried over. The color is copied into a new object, so changing alpha
		// on one text does not change the other.
		Text t = new Text(this.text, this.x, this.y);
		t.font = this.font;
		if ( this.text_loc != null) t.SetText(this.text_loc);
		t.align = this.align;
		t.color = new Color(this.color);
		t.font_scale = this.font_scale;
		t.type = this.type;
		t.anchor_font_size_start = this.anchor_font_size_start;
		t.anchor_parent_width_start = this.anchor_parent_width_start;
		
		return t;
	}

	public void SetType(int type) {
		this.type = type;
	}

}
