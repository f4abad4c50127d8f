/*
 * Represents one inventory slot that draws a frame texture, an optional background item and an
 * item icon with its stack count, and tracks presses per finger. SetItem and SetItemBG scale each
 * icon so its longer side spans 75% of the matching slot side, center it, and store the result in
 * item_pos or item_pos_bg. Select grows or shrinks the slot around its center by scale and refits
 * those rectangles. Because SetItem reads the current width and height, an item set while selected
 * is fitted to the enlarged slot and refitted when Select(false) shrinks it. RenderRegion draws
 * the images and RenderText draws the count on top; both honor visible and fade and reset the
 * batch or font color to white afterwards.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class ButtonInventory extends Sprite {
	/**
	 * Growth factor applied by Select; it also multiplies font_scale for the count text, e.g. 1.2
	 * * 1 gives a font scale of 1.2.
	 */
	public float scale = 1.2f;
	public float font_scale = 1;
	
	/**
	 * Type id of the shown item; NOTHING's id marks an empty slot, and RemoveItem and
	 * RemoveAllOfItem restore it.
	 */
	public short item_num = Item.ItemType.NOTHING.id;
	public int item_num_bg = Item.ItemType.NOTHING.id;
	public short item_count;
	Color item_color;
	/** Finger that pressed the slot, or -1. */
	public int finger_num = -1;

	public Boolean visible = true;
	
	TextureRegion tex_item;
	TextureRegion tex_item_bg;
	Rectangle item_pos;
	Rectangle item_pos_bg;
	
	/**
	 * When true, the slot is tinted to 70% grey while pressed.
	 */
	public Boolean dim_down = false;
	/**
	 * Alpha for the frame and count text; at exactly 1 the frame keeps the batch alpha, or uses
	 * 0.9 when a background item is set.
	 */
	public float fade = 1;
	/**
	 * Left null by every constructor except the six-argument one, yet SetItem, SetItemBG and
	 * Select unbox it.
	 */
	public Boolean selected;
	
	public ButtonInventory () {
		super ();
	}
	
	public ButtonInventory (float x, float y, float width, float height) {
		super (x, y, width, height);
	}
	
	/**
	 * Sets up the state that SetItem, SetItemBG and Select rely on: the frame texture, both icon
	 * rectangles and selected = false.
	 */
	public ButtonInventory (float x_init, float y_init, float width_final, float height_final, TextureRegion tex, float font_scale) {
		super (x_init, y_init, width_final, height_final);
		this.tex = tex;
		
		selected = false;
		
		item_pos = new Rectangle ();
		item_pos_bg = new Rectangle ();

		this.font_scale = font_scale;
	}
	
	public ButtonInventory (float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
	public ButtonInventory (Rectangle rect) {
		super (rect);
	}
	
	/**
	 * Only the count changes when the id is unchanged. A non-negative new id looks up its texture
	 * by index in tex_items, so the list must be ordered by item id. A negative id clears the icon
	 * but keeps the given id and count.
	 */
	public void SetItem (ArrayList<TextureRegion> tex_items, short item_num, short item_count) {
		if (item_num == this.item_num) {
			this.item_count = item_count;
		} else if (item_num > -1) {
    		this.SetItem (tex_items.get (item_num), item_num, item_count);
		} else {
			//Clear the item
			this.tex_item = null;
			this.item_num = item_num;
			this.item_count = item_count;
		}
	}
	
	public void SetItem (TextureRegion tex_item, short item_num, short item_count) {
		this.tex_item = tex_item;
		this.item_num = item_num;
		this.item_count = item_count;
		
		// Tint applied to the icon in RenderRegion, taken from the item type table.
		color = Item.ItemType.GetItemType (item_num).color;
		
		// Both branches fit the icon the same way, from the current width and height, which are
		// already enlarged while selected.
		if (!selected) {
			float scale_fit;
			
			// Example: a 64x64 slot with a 32x16 texture takes the width branch, so scale_fit = 64
			// * 0.75 / 32 = 1.5 and the icon becomes 48x24.
			if (tex_item.getRegionWidth () > tex_item.getRegionHeight ()) {
				scale_fit = width * 0.75f / tex_item.getRegionWidth();
			} else {
				scale_fit = height * 0.75f / tex_item.getRegionHeight ();
			}
			
			item_pos.width = tex_item.getRegionWidth () * scale_fit;
			item_pos.height = tex_item.getRegionHeight () * scale_fit;
			
			// Continuing the example, the icon is centered at x + 32 - 24 = x + 8 and y + 32 - 12
			// = y + 20.
			item_pos.x = x + width / 2 - item_pos.width * 0.5f;
			item_pos.y = y + height / 2 - item_pos.height * 0.5f;
		} else {
			float scale_fit;
			
			if (tex_item.getRegionWidth () > tex_item.getRegionHeight ()) {
				scale_fit = width * 0.75f / tex_item.getRegionWidth();
			} else {
				scale_fit = height * 0.75f / tex_item.getRegionHeight ();
			}
			
			item_pos.width = tex_item.getRegionWidth () * scale_fit;
			item_pos.height = tex_item.getRegionHeight () * scale_fit;
			
			item_pos.x = x + width / 2 - item_pos.width * 0.5f;
			item_pos.y = y + height / 2 - item_pos.height * 0.5f;
		}
		
	}
	
	public void SetItemBG (TextureRegion tex_item_bg, int item_num_bg) {
		this.tex_item_bg = tex_item_bg;
		this.item_num_bg = item_num_bg;
		
		// Refits only for a real background item; for NOTHING the texture is still stored, so
		// RenderRegion draws it with the previous item_pos_bg.
		if (item_num_bg != Item.ItemType.NOTHING.id) {
			if (!selected) {
				float scale_fit;
				
				if (tex_item_bg.getRegionWidth () > tex_item_bg.getRegionHeight ()) {
					scale_fit = width * 0.75f / tex_item_bg.getRegionWidth();
				} else {
					scale_fit = height * 0.75f / tex_item_bg.getRegionHeight ();
				}
				
				item_pos_bg.width = tex_item_bg.getRegionWidth () * scale_fit;
				item_pos_bg.height = tex_item_bg.getRegionHeight () * scale_fit;
				
				item_pos_bg.x = x + width / 2 - item_pos_bg.width * 0.5f;
				item_pos_bg.y = y + height / 2 - item_pos_bg.height * 0.5f;
			} else {
				float scale_fit;
				
				if (tex_item_bg.getRegionWidth () > tex_item_bg.getRegionHeight ()) {
					scale_fit = width * 0.75f / tex_item_bg.getRegionWidth();
				} else {
					scale_fit = height * 0.75f / tex_item_bg.getRegionHeight ();
				}
				
				item_pos_bg.width = tex_item_bg.getRegionWidth () * scale_fit;
				item_pos_bg.height = tex_item_bg.getRegionHeight () * scale_fit;
				
				item_pos_bg.x = x + width / 2 - item_pos_bg.width * 0.5f;
				item_pos_bg.y = y + height / 2 - item_pos_bg.height * 0.5f;
			}
		}
	}
	
	public void RemoveItem (int item_decrease) {
		// The int is narrowed back to short. Example: a count of 3 minus 5 gives -2, which clears
		// the slot and sets the count to 0.
		item_count -= item_decrease;
		
		if (item_count < 1) {
			tex_item = null;
			item_num = Item.ItemType.NOTHING.id;
			item_count = 0;
		}
	}
	
	public void RemoveAllOfItem () {
		item_count = 0;
		tex_item = null;
		item_num = Item.ItemType.NOTHING.id;
	}
	
	/**
	 * Nothing happens when the requested state already holds, so repeated calls don't compound the
	 * growth.
	 */
	public void Select (Boolean select) {
		if (select) {
    		//Make picture larger
    		if (!selected) {
    			selected = true;
    			
    			// Shifts left and down by half the added size to keep the center fixed: width 50
    			// at x 100 with scale 1.2 gives x 95 and width 60, with the center still at 125.
    			x = x - width * (scale - 1) * 0.5f;
    			y = y - height * (scale - 1) * 0.5f;

    			width = width * scale;
    			height = height * scale;
    			
    			if (tex_item != null) {
        			float scale_fit;
        			
        			if (tex_item.getRegionWidth () > tex_item.getRegionHeight ()) {
        				scale_fit = width * 0.75f / tex_item.getRegionWidth();
        			} else {
        				scale_fit = height * 0.75f / tex_item.getRegionHeight ();
        			}
        			
        			item_pos.width = tex_item.getRegionWidth () * scale_fit;
        			item_pos.height = tex_item.getRegionHeight () * scale_fit;
        			
        			item_pos.x = x + width / 2 - item_pos.width * 0.5f;
        			item_pos.y = y + height / 2 - item_pos.height * 0.5f;
    			}
    			
    			if (tex_item_bg != null) {
        			// The background icon is not fitted here: it takes the texture's own pixel
        			// size times scale, and Select(false) sets it back to the raw pixel size.
        			item_pos_bg.width = tex_item_bg.getRegionWidth () * scale;
        			item_pos_bg.height = tex_item_bg.getRegionHeight () * scale;
        			
        			item_pos_bg.x = x + width / 2 - item_pos_bg.width * 0.5f;
        			item_pos_bg.y = y + height / 2 - item_pos_bg.height * 0.5f;
    			}
    		}
    	} else {
    		//Make picture smaller
    		if (selected) {
    			selected = false;
    			
    			// Size is restored first so the offset uses the original width, undoing the select
    			// shift: width 60 becomes 50 and x goes from 95 back to 100.
    			width = width / scale;
    			height = height / scale;
    			
    			x = x + width * (scale - 1) * 0.5f;
    			y = y + height * (scale - 1) * 0.5f;
    			
    			if (tex_item != null) {
        			float scale_fit;
        			
        			if (tex_item.getRegionWidth () > tex_item.getRegionHeight ()) {
        				scale_fit = width * 0.75f / tex_item.getRegionWidth();
        			} else {
        				scale_fit = height * 0.75f / tex_item.getRegionHeight ();
        			}
        			
        			item_pos.width = tex_item.getRegionWidth () * scale_fit;
        			item_pos.height = tex_item.getRegionHeight () * scale_fit;
        			
        			item_pos.x = x + width / 2 - item_pos.width * 0.5f;
        			item_pos.y = y + height / 2 - item_pos.height * 0.5f;
    			}
    			
    			if (tex_item_bg != null) {
        			item_pos_bg.width = tex_item_bg.getRegionWidth ();
        			item_pos_bg.height = tex_item_bg.getRegionHeight ();
        			
        			item_pos_bg.x = x + width / 2 - item_pos_bg.width * 0.5f;
        			item_pos_bg.y = y + height / 2 - item_pos_bg.height * 0.5f;
    			}
    		}
    	}
	}
	
	
	public void RenderRegion (SpriteBatch batcher, PlayerNew my_char) {
		if (visible) {
			// Pressed dimming only shows when dim_down is enabled.
			if (dim_down && down) {
				batcher.setColor (0.7f, 0.7f, 0.7f, 1);
			}
			
			// Reading the batch color after the optional dim keeps the grey in the rgb channels,
			// while only alpha is replaced below.
			Color curr_color = batcher.getColor ();
			
			if (fade != 1) {
				batcher.setColor (curr_color.r, curr_color.g, curr_color.b, fade);
			} else {
				if (tex_item_bg != null) {
					batcher.setColor (curr_color.r, curr_color.g, curr_color.b, 0.9f);
				}
			}
			batcher.draw (tex, x, y, width, height);
			
			if (tex_item_bg != null) {
				batcher.draw (tex_item_bg, item_pos_bg.x, item_pos_bg.y, item_pos_bg.width, item_pos_bg.height);
			}
			if (tex_item != null) {
				//Change the texture color
				if (color != null) {
					// The item tint replaces the frame's color, so neither dimming nor fade
					// carries over to the icon.
					batcher.setColor (color);
				}
				
				//Grey out the hearthstone while it is cooling down
				if (item_num == Item.ItemType.BACKER_HEARTHSTONE.id
					&& my_char.hearth_stone_timer < my_char.hearth_stone_cooldown) {
					// Flat grey overrides the item tint while hearth_stone_timer is still below
					// hearth_stone_cooldown.
					batcher.setColor (0.5f, 0.5f, 0.5f, 1);
					batcher.draw (tex_item, item_pos.x, item_pos.y, item_pos.width, item_pos.height);
				} else {
					batcher.draw (tex_item, item_pos.x, item_pos.y, item_pos.width, item_pos.height);
				}
			}
			
			//Reset the color
			batcher.setColor (1, 1, 1, 1);
		}
	}
	
	public void RenderText (SpriteBatch batcher, FontRef font) {
		if (visible) {
			// Counts of 0 or 1 draw nothing, so single items show no number.
			if (tex_item != null && item_count > 1) {
				if (fade != 1) {
					font.setColor (1, 1, 1, fade);
				}
				// The font size follows the scale field, not whether the slot is currently
				// selected.
				font.setScale (scale * font_scale);
				// The text starts at the icon's left edge and is raised by one line height, so it
				// sits inside the icon's bottom-left corner.
				font.draw (batcher, item_count + "", item_pos.x, item_pos.y + font.getLineHeight ());
				
				//Reset the color
				font.setColor (1, 1, 1, 1);
			}
		}
	}
	
	/**
	 * Draws any given number near the slot center, ignoring visible and the item.
	 */
	public void RenderTextDebug (SpriteBatch batcher, FontRef font, int num) {
		if (fade != 1) {
			font.setColor (1, 1, 1, fade);
		}
		font.setScale (scale * font_scale);
		font.draw (batcher, num + "", x + width * 0.4f, y + height * 0.3f + font.getLineHeight ());
		
		//Reset the color
		font.setColor (1, 1, 1, 1);
	}

	/**
	 * Records the finger that pressed inside the slot and returns whether the press landed inside.
	 */
	public Boolean UpdateMouseDownMulti (float touch_x, float touch_y, int finger_num) {
		// The finger is recorded only when the press lands on a visible slot, so later releases
		// can be matched to it.
		Boolean inside = visible && contains (touch_x, touch_y);
		if (inside) {
			down = true;
			this.finger_num = finger_num;
		}
		return inside;
	}
	
	public void UpdateMouseUpMulti (float touch_x, float touch_y, int finger_num) {
		// Releases from other fingers are ignored. A click needs the same finger to press and
		// release inside the slot, and any matching release clears down and the finger.
		if (visible && this.finger_num == finger_num) {
			if (contains (touch_x, touch_y) && down) {
				clicked = true;
			}
			
			down = false;
			this.finger_num = -1;
		}
	}
}
