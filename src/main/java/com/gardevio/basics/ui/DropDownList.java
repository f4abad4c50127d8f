/*
 * Turns a button into a drop-down selector. CreateDropDown builds one hidden child element per
 * choice, stacked below the button, and each click on the button shows or hides them. Clicking an
 * item records its index, copies its text onto the button, raises a one-shot change flag and
 * closes the list. ignore_first lets the first choice serve only as the button's label.
 * SelectElement sets the selection from code without raising the change flag.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class DropDownList extends ButtonNew {

	/**
	 * Shared default for color_choices. Items store this very instance, so changing its fields
	 * tints every list that uses the default.
	 */
	public static final Color COLOR_CHOICES = new Color(1f, 1f, 1f, 1f);

	public Localization.LocalizationText[] choices;
	public Color color_choices;
	public int selected;
	public Boolean open;
	/**
	 * Set when the user picks an item and cleared by Changed, so each pick is reported once.
	 */
	private Boolean changed;
	
	/**
	 * Selection before the latest user pick; SelectElement does not update it.
	 */
	public int selected_prev;
	
	public float text_offset;			// Drawn at 0, but often times better off elsewhere in the rect
	
	/**
	 * One child per shown choice, in choice order, so an item's index equals its index in the
	 * stored choices. Only some constructors create it; CreateDropDown always does, and it must
	 * exist before Update or SetDropDownMouseDown use it.
	 */
	ArrayList<UIElement> items;
	
	public Boolean ignore_first;
	
	public DropDownList() {
		super();
		
		this.selected = 0;
		this.open = false;
		this.changed = false;
		this.selected_prev = 0;
		this.text_offset = 0;
		this.ignore_first = false;
		
	}

	public DropDownList(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		this.selected = 0;
		this.open = false;
		this.changed = false;
		this.selected_prev = 0;
		this.text_offset = 0;
		this.ignore_first = false;
		
	}
	
	public DropDownList(float x, float y, float width, float height, NinePatch tex) {
		super(x, y, width, height, tex);
		
		this.selected = 0;
		this.open = false;
		this.changed = false;
		this.selected_prev = 0;
		this.text_offset = 0;
		this.ignore_first = false;
		
		this.items = new ArrayList<UIElement>();
	}
	
	public DropDownList(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
		
		this.selected = 0;
		this.open = false;
		this.changed = false;
		this.selected_prev = 0;
		this.text_offset = 0;
		this.ignore_first = false;
		
		this.items = new ArrayList<UIElement>();
	}

	public DropDownList(Rectangle poly) {
		super(poly);
		
		this.selected = 0;
		this.open = false;
		this.changed = false;
		this.selected_prev = 0;
		this.text_offset = 0;
		this.ignore_first = false;
		
	}
	
	/**
	 * Read-and-clear: returns true once after a pick, then false until the next one.
	 */
	public Boolean Changed() {
		Boolean was_changed = this.changed; this.changed = false; return was_changed;
	}
	
	
	/**
	 * Returns the button text followed by each item's text. With ignore_first, choices[0] serves
	 * only as the initial label and the stored choices drop it.
	 */
	public Text[] CreateDropDown( Localization.LocalizationText choices[], float text_scale, FontRef font, Boolean nine_patch, Boolean ignore_first ) {
		
		// texts[0] is the button text, then all the rest are the dropdown items.
		
		this.ignore_first = ignore_first;
		
		this.items = new ArrayList<UIElement>();
		this.elements = new ArrayList<UIElement>();
		
		// OFFSET HERE should be determined by the font scale!
		font.setScale(text_scale);
		// text_offset defaults to the font line height at text_scale; a nonzero value set
		// beforehand is kept.
		if ( this.text_offset == 0 ) this.text_offset = font.getLineHeight();
		
		this.textfield = new Text(choices[0], 0, this.text_offset, this.width, this.height, 1, text_scale, font);
		this.choices = choices;
		
		if ( ignore_first == true ) { // This allows us to not use the first item when the first item is simply put in for the label of the button
			this.choices = new Localization.LocalizationText[choices.length-1];
			for ( int i=1;i<choices.length;i++ ) {
				this.choices[i-1] = choices[i];
			}
		}
		
		if ( this.color_choices == null ) this.color_choices = COLOR_CHOICES;
		Text texts[] = new Text[choices.length+1];
		texts[0] = this.textfield;
		
		for ( int i=0;i<choices.length;i++ ) {
			// Items hang below the button with a 10% gap: for height 40, original index 0 sits at
			// -44 and index 1 at -88. With ignore_first, positions shift up by one slot and index
			// 0 is skipped, so original index 1 takes the -44 slot.
			float pos_y = -height*(i+1)*1.1f;
			
			if ( ignore_first == true ) {
				pos_y = -height*(i)*1.1f;
				
				if ( i == 0 ) continue;
			}
			
			UIElement new_uie;
			// nine_patch chooses whether items copy the button's nine-patch or its texture region.
			// The button's down colour is copied only if it is already set.
			if ( nine_patch == true ) new_uie = new UIElement(0, pos_y, width, height, this.nine_patch);
			else new_uie = new UIElement(0, pos_y, width, height, this.tex);
			new_uie.color = this.color_choices;
			if ( this.color_down != null ) new_uie.SetColorDown(this.color_down);
			
			new_uie.textfield = new Text(choices[i], 0, this.text_offset, this.width, this.height, 1, text_scale, font);
			this.add(new_uie);
			this.items.add(new_uie);
			
			new_uie.visible = false;
			
			texts[i+1] = new_uie.textfield;
		}
		
		// This replaces the label taken from choices[0] with the stored choices[0], which with
		// ignore_first is the second original entry.
		this.SelectElement(0);
		
		return texts;
	}
	
	/**
	 * Applies the press shrink to the button and every item, but the down colour to the items
	 * only.
	 */
	public void SetDropDownMouseDown(float scale_down, Color color_down) {
		this.SetDownScale(scale_down);
		
		for ( int i=0;i<this.items.size();i++ ) {
			this.items.get(i).SetDownScale(scale_down);
			this.items.get(i).SetColorDown(color_down);
		}
	}
	
	
	@Override
	public void Update(KeyboardAdvanced K, CameraAdvanced C, float delta, float offset_x, float offset_y) {
		super.Update(K, C, delta, offset_x, offset_y);
		
		// When the drop down is open and a selection is made, close it and the down should be reset
		if ( this.Clicked() == true ) {
			// OPEN IT UP!
			if ( this.open == false ) {
				this.open = true;
				for ( int i=0;i<this.items.size();i++ ) {
					this.items.get(i).visible = true;
				}
			} else {
				this.open = false;
				for ( int i=0;i<this.items.size();i++ ) {
					this.items.get(i).visible = false;
				}
			}
		}
		
		// Check if an item has been down or up on
		if ( this.open == true ) {
			// While the list is open, pressing any item clears the button's own down so it does
			// not show as pressed. If several items report a click in one frame the last one wins,
			// and any click closes the list.
			Boolean was_down = false;
			for ( int i=0;i<this.items.size();i++ ) {
				
				if ( this.items.get(i).down == true ) this.down = false; // Turn off my down to signal that I'm not down
				
				if ( this.items.get(i).Clicked() == true ) {
					was_down = true;
					// selected is the item index, which matches the index in the stored choices.
					this.selected_prev = this.selected;
					this.selected = i;
					this.textfield.SetText(this.choices[this.selected]);
					
					this.changed = true;
				}
			}
			
			if ( was_down == true ) {
				this.open = false;
				for ( int i=0;i<this.items.size();i++ ) {
					this.items.get(i).visible = false;
				}
			}
		}
	}
	
	/**
	 * Sets the shown choice from code and closes the list. It does not raise the change flag or
	 * touch selected_prev, and index must lie within the stored choices.
	 */
	public void SelectElement(int index) {
		this.selected = index;
		this.textfield.SetText(this.choices[selected]);
		
		// Close
		this.open = false;
		for ( int i=0;i<this.items.size();i++ ) {
			this.items.get(i).visible = false;
		}
	}
	
}
