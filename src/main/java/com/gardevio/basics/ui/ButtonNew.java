/*
 * Builds a clickable panel that can hold up to two centred child images, shrinks them about their
 * centres while pressed, and can draw a thin outline on top. SetTexInside and SetTexInside2 fit
 * each image to the button and add it as a child. SetDownScale then stores each child's resting
 * rectangle and a shrunk copy, and Update swaps between the two whenever the pressed state flips.
 * Resize replays the fit with the stored scales and rebuilds the pressed rectangles so both stay
 * in step. Render draws the base element and then the border, which DrawBorder places on the
 * shrunk rectangle while pressed or toggled.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ButtonNew extends UIElement {
	
	// Holds TextureRegions
	public UIElement tex_inside;
	/**
	 * Second inside image, fitted by SetTexInside2. A null region hides it and clears its texture
	 * rather than removing the child.
	 */
	public UIElement tex_inside2;
	
	/**
	 * Tint and texture for the outline. When tex_border is null, DrawBorderRect falls back to the
	 * button's own texture.
	 */
	public Color color_border;
	public TextureRegion tex_border;
	
	/**
	 * Fraction of the button that tex_inside2 fills, kept so Resize can refit with the same value.
	 */
	public float scale2;
	/**
	 * Pressed state seen on the last enabled Update, so the inside rectangles are only swapped
	 * when down changes.
	 */
	public Boolean down_past;
	/**
	 * Shrunk and resting rectangles of each inside image, in button-local coordinates, written
	 * together by SetDownScale. They stay null until it runs while the matching image exists.
	 */
	public Rectangle2 down_scaled_rect_inside;
	public Rectangle2 down_scaled_rect_inside2;
	public Rectangle2 down_scaled_rect_inside_orig;
	public Rectangle2 down_scaled_rect_inside2_orig;
	
	/**
	 * Fraction of the button that tex_inside fills; Reset and Resize reuse it.
	 */
	public float scale;
	/**
	 * Set by SetBorder; while true, Render outlines the button with strips border_size units
	 * thick.
	 */
	public boolean border;
	public int border_size;
	
	
	public ButtonNew() {
		super();
		
		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
	}

	/**
	 * The positioned constructors also set ignore_only_children, which the default and Rectangle
	 * constructors leave at the superclass value.
	 */
	public ButtonNew(float x, float y, float width, float height) {
		super(x, y, width, height);

		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
		
		this.ignore_only_children = true;
	}
	
	public ButtonNew(float x, float y, float width, float height, NinePatch tex) {
		super(x, y, width, height, tex);

		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
		
		this.ignore_only_children = true;
	}
	
	public ButtonNew(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
		
		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
		
		this.ignore_only_children = true;
	}

	public ButtonNew(float x, float y, TextureRegion tex) {
		super(x, y, tex);
		
		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
		
		this.ignore_only_children = true;
	}
	
	public ButtonNew(Rectangle poly) {
		super(poly);
		
		this.scale2 = 1;
		this.down_past = false;
		
		this.scale = 1;
		this.border = false;
		this.border_size = 1;
	}

	
	
	/**
	 * Scales the region uniformly to fit inside width*scale by height*scale: it first matches the
	 * longer side, then shrinks if the other side still overflows, and centres the result. For a
	 * 100x20 button, scale 1 and a 64x32 region, the first factor is 100/64 = 1.5625. That gives a
	 * height of 50, which exceeds 20, so the factor becomes 20/32 = 0.625 and the image is 40x20
	 * at (30, 0).
	 */
	public ButtonNew SetTexInside(TextureRegion tex_inside, float scale) {
		this.scale = scale;
		float tex_w = tex_inside.getRegionWidth();
		float tex_h = tex_inside.getRegionHeight();
		
		// Scale the tex inside to initially fit inside the button!
		float scale_factor;
		
		if ( tex_w > tex_h ) scale_factor = (width*this.scale  ) / tex_w;
		else					scale_factor = (height*this.scale ) / tex_h;
		
		if ( tex_h * scale_factor > (height*this.scale  ) ) {
			scale_factor = (height*this.scale ) / tex_h;
		}
		
		if ( tex_w * scale_factor > (width*this.scale ) ) {
			scale_factor = (width*this.scale  ) / tex_w;
		}
		
		float ratio_h = tex_h * scale_factor;
		float ratio_w = tex_w * scale_factor;
		
		// The first call creates the child and anchors it to the centre. Later calls only move and
		// resize it while that anchor is still CENTER, so after SetTexInsideX the placement is
		// left alone, though scale is still updated.
		if ( this.tex_inside == null ) {
			this.tex_inside = new UIElement((width*0.5f) - ratio_w*0.5f, (height*.5f)-0.5f*ratio_h, ratio_w, ratio_h, tex_inside);
			this.add(this.tex_inside);
			this.tex_inside.anchor_x = Anchor.CENTER;
		} else if ( this.tex_inside.anchor_x == Anchor.CENTER ) {
			this.tex_inside.Set((width*0.5f) - ratio_w*0.5f, (height*.5f)-0.5f*ratio_h, ratio_w, ratio_h, tex_inside);
		}
		
		return this;
	}
	/**
	 * Pins tex_inside at a fixed local x and clears both anchors, which stops SetTexInside, and so
	 * Resize, from recentring it. Requires tex_inside to exist.
	 */
	public void SetTexInsideX(float x) {
		tex_inside.x = x;
		tex_inside.anchor_x = Anchor.NONE;
		tex_inside.anchor_y = Anchor.NONE;
	}
	
	/**
	 * Same centring as SetTexInside, but only the region's longer side is matched, with no second
	 * clamp. A 64x60 region in a 100x20 button at scale 1 becomes 100x93.75.
	 */
	public ButtonNew SetTexInside2(TextureRegion tex_inside, float scale) {
		this.scale2 = scale;
		
		// A null region hides the existing second image and clears its texture instead of removing
		// the child, so a later call with a region reuses that child.
		if ( tex_inside != null ) {
			float tex_w = tex_inside.getRegionWidth();
			float tex_h = tex_inside.getRegionHeight();
			
			// Scale the tex inside to initially fit inside the button!
			float scale_factor;
			
			if ( tex_w > tex_h ) scale_factor = (width*scale  ) / tex_w;
			else					scale_factor = (height*scale ) / tex_h;
			
			float ratio_h = tex_h * scale_factor;
			float ratio_w = tex_w * scale_factor;
			
			if ( this.tex_inside2 == null ) {
				this.tex_inside2 = new UIElement((width*0.5f) - ratio_w*0.5f, (height*.5f)-0.5f*ratio_h, ratio_w, ratio_h, tex_inside);
				this.add(this.tex_inside2);
			} else {
				
				this.tex_inside2.Set((width*0.5f) - ratio_w*0.5f, (height*.5f)-0.5f*ratio_h, ratio_w, ratio_h, tex_inside);
				
			}
				
			this.tex_inside2.visible = true;
		} else {
			if ( this.tex_inside2 != null ) {
				this.tex_inside2.tex = null;
				this.tex_inside2.visible = false;
			}
		}
		
		return this;
	}
	/**
	 * Requires tex_inside2 to exist.
	 */
	public void SetTex2InsideX(float x) {
		this.tex_inside2.x = x;
	}
	
	/**
	 * These colour setters write into tex_inside, so SetTexInside must have run first. The Color
	 * overloads store the given instance itself, while the float overloads build a new one.
	 */
	public ButtonNew SetColorInside(float r, float g, float b, float a) {
		this.tex_inside.color = new Color(r, g, b, a);
		return this;
	}
	public ButtonNew SetColorInsideDown(float r, float g, float b, float a) {
		this.tex_inside.color_down = new Color(r, g, b, a);
		return this;
	}
	
	public ButtonNew SetColorInside(Color color) {
		this.tex_inside.color = color;
		return this;
	}
	public ButtonNew SetColorInsideDown(Color color_down) {
		this.tex_inside.color_down = color_down;
		return this;
	}
	
	/**
	 * Snapshots each existing inside image's current rectangle as its resting state and builds a
	 * copy scaled by scale_down about the same centre. A resting 10,5,80,40 with scale 0.9 gives a
	 * pressed rectangle of 72x36 at (14, 7). Call it after the inside images are set and while the
	 * button is not pressed, because the snapshot is taken from wherever they are now.
	 */
	@Override
	public ButtonNew SetDownScale(float scale_down) {
		super.SetDownScale(scale_down);
		
		if ( this.tex_inside != null ) {
			this.down_scaled_rect_inside_orig = new Rectangle2(tex_inside.x, tex_inside.y, tex_inside.width, tex_inside.height);
			float ratio_w = this.down_scaled_rect_inside_orig.width*scale_down;
			float ratio_h = this.down_scaled_rect_inside_orig.height*scale_down;
			this.down_scaled_rect_inside = new Rectangle2(this.down_scaled_rect_inside_orig.x + this.down_scaled_rect_inside_orig.width*.5f-ratio_w*.5f, this.down_scaled_rect_inside_orig.y + this.down_scaled_rect_inside_orig.height*.5f-ratio_h*.5f, ratio_w, ratio_h);
		}
		if ( this.tex_inside2 != null ) {
			this.down_scaled_rect_inside2_orig = new Rectangle2(tex_inside2.x, tex_inside2.y, tex_inside2.width, tex_inside2.height);
			float ratio_w = this.down_scaled_rect_inside2_orig.width*scale_down;
			float ratio_h = this.down_scaled_rect_inside2_orig.height*scale_down;
			this.down_scaled_rect_inside2 = new Rectangle2(this.down_scaled_rect_inside2_orig.x + this.down_scaled_rect_inside2_orig.width*.5f-ratio_w*.5f, this.down_scaled_rect_inside2_orig.y + this.down_scaled_rect_inside2_orig.height*.5f-0.5f*ratio_h, ratio_w, ratio_h);
		}
	
		return this;
	}
	
	@Override
	public void Update(KeyboardAdvanced K, CameraAdvanced C, float delta, float offset_x, float offset_y) {
		super.Update(K, C, delta, offset_x, offset_y);
		
		// Acts only on a change of down since the last enabled Update. While disabled, down_past
		// is not updated, so a change that happened then is applied on the first enabled frame.
		if ( this.down != this.down_past &&  this.enabled == true) {
			
			this.down_past = this.down; 
			
			// Set the inside down properly:
			if ( this.down == true ) {
				if ( this.down_scaled_rect_inside != null ) {
					this.tex_inside.copy_cat_from = this;
					this.tex_inside.x = down_scaled_rect_inside.x;
					this.tex_inside.y = down_scaled_rect_inside.y;
					this.tex_inside.width = down_scaled_rect_inside.width;
					this.tex_inside.height = down_scaled_rect_inside.height;
				}
				if ( this.down_scaled_rect_inside2 != null ) {
					this.tex_inside2.copy_cat_from = this;
					this.tex_inside2.x = down_scaled_rect_inside2.x;
					this.tex_inside2.y = down_scaled_rect_inside2.y;
					this.tex_inside2.width = down_scaled_rect_inside2.width;
					this.tex_inside2.height = down_scaled_rect_inside2.height;
				}
			} else {
				if ( this.down_scaled_rect_inside != null ) {
					this.tex_inside.x = down_scaled_rect_inside_orig.x;
					this.tex_inside.y = down_scaled_rect_inside_orig.y;
					this.tex_inside.width = down_scaled_rect_inside_orig.width;
					this.tex_inside.height = down_scaled_rect_inside_orig.height;
				}
				if ( this.down_scaled_rect_inside2 != null ) {
					this.tex_inside2.x = down_scaled_rect_inside2_orig.x;
					this.tex_inside2.y = down_scaled_rect_inside2_orig.y;
					this.tex_inside2.width = down_scaled_rect_inside2_orig.width;
					this.tex_inside2.height = down_scaled_rect_inside2_orig.height;
				}
			}
		}
	}
	
	@Override
	public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced C) {
		// Do checks like boolean visible
		if ( !visible ) return;
		super.Render(batch, delta, offset_x, offset_y, C);
		
		// The border is drawn after the base render so it lies over it.
		if ( this.border == true ) DrawBorder(batch, delta, offset_x, offset_y, C);
	}
	
	public void DrawBorder(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced C) {

		// This will draw a border around the button
		// It needs its own color and texture (just 1 pixel white)
		
		// WHAT ABOUT THE ENSUING CHILDREN...should they be offset?
		float pos_x = x + offset_x;
		float pos_y = y + offset_y;
		
		// Really, == null for tex is the nine_patch, but when using nine patch, this button will have border == false
		
		// Do checks like boolean visible
		if ( !visible ) return;
		
		// Get what the position should even be once scaled with this.down to make sure we are in the right place
		if ( this.down_scaled_rect == null || ((this.down == false && this.toggled == false) || this.enabled == false) ) DrawBorderRect(batch, pos_x, pos_y, this.width, this.height);
		else DrawBorderRect(batch, pos_x + this.down_scaled_rect.x, pos_y + this.down_scaled_rect.y, this.down_scaled_rect.width, this.down_scaled_rect.height);
		
	}
	
	/**
	 * Draws four strips of border_size thickness tinted with color_border: bottom at y, top at
	 * y+height, left at x, and right at x+width. The right strip's height is extended by
	 * border_size to cover the top-right corner. The batch colour is reset to opaque white
	 * afterwards so later draws are untinted.
	 */
	public void DrawBorderRect(SpriteBatch batch, float x, float y, float width, float height) {
		
		// Draw a border the color of color_border and of tex_border
		TextureRegion my_draw_texture;
		if ( this.tex_border == null ) my_draw_texture = this.tex; // If the border texture hasn't been set, use the button texture (hopefully its a really simple texture)
		else my_draw_texture = this.tex_border;
		
		// Draw it
		batch.setColor(color_border);
		batch.draw(my_draw_texture, x, y, width, border_size);
		batch.draw(my_draw_texture, x, y+height, width, border_size);
		batch.draw(my_draw_texture, x, y, border_size, height);
		batch.draw(my_draw_texture, x+width, y, border_size, height+border_size);
		batch.setColor(1, 1, 1, 1);
		
	}
	
	// Set this button to have a border (default settings)
	public void SetBorder() {
		// Each call replaces color_border with a new half-transparent white and resets border_size
		// to 1, discarding earlier colour changes.
		this.border = true;
		this.color_border = new Color(1, 1, 1, 0.5f);
		this.border_size = 1;
	}
	
	public void SetBorder(TextureRegion tex_border) {
		this.tex_border = tex_border;
		SetBorder();
	}
	/**
	 * Alpha is applied after SetBorder because that call replaces color_border.
	 */
	public void SetBorder(TextureRegion tex_border, float alpha) {
		SetBorder(tex_border);
		this.color_border.a = alpha;
		
	}
	
	/**
	 * Mutates color_border in place, so SetBorder must have run first; alpha is kept as it was.
	 */
	public void SetBorderColor(float gray) {
		this.color_border.r = gray;
		this.color_border.g = gray;
		this.color_border.b = gray;
	}
	
	/**
	 * Resizes tex_inside to a square of side width*scale centred in the button. It does not refit
	 * the region's proportions or touch tex_inside2 and the pressed rectangles.
	 */
	public void Reset() {
		
		float width_inside = this.width*scale;
		float height_inside = this.width*scale;
		
		if ( this.tex_inside != null ) {
			this.tex_inside.width = width_inside;
			this.tex_inside.height = height_inside;
			this.tex_inside.x = (width*0.5f) - this.tex_inside.width*0.5f;
			this.tex_inside.y = (height*.5f)-this.tex_inside.height*0.5f;
		}
	}
	
	/**
	 * Refits both inside images from their current textures with the stored scales, then rebuilds
	 * the pressed rectangles. The order matters because SetDownScale snapshots the positions the
	 * refit has just set.
	 */
	@Override
	public void Resize() {
		super.Resize();
		
		if ( this.tex_inside != null ) {
			this.SetTexInside(tex_inside.tex, scale);
		}
		if ( this.tex_inside2 != null ) {
			this.SetTexInside2(tex_inside2.tex, scale2);
		}
		
		SetDownScale(down_scale);
		
	}
}
