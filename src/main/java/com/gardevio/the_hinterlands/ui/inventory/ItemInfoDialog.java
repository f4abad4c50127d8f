/*
 * A scrolling popup window showing an item's name, description and type-specific stats beside the
 * slot it was opened from. Open sizes and places the window against the source element and the
 * camera, shifts it by the button rectangle, then rebuilds its contents from the top down. Content
 * methods share prev_y, the bottom edge of the last element added, so each new text is stacked
 * below it with padding between. The stats shown are chosen by item type, and types with no branch
 * show only the name and description.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ItemInfoDialog extends Window
{
	public Items.Item_2015_30_04 item_opened;
	
	UIElement hr_top;
	UIElement item_image;
	Text name;
	Text desc;
	
	float font_scale_min, font_scale_med, padding, prev_y;
	
	Game game;
	
	FontRef font;

	/**
	 * Sets only numeric defaults and leaves game, font and the separator unset, so the
	 * content-building methods need the four-argument constructor.
	 */
	public ItemInfoDialog()
	{
		this.font_scale_med = 1;
		this.font_scale_min = 1;
		this.padding = 10;
		this.prev_y = 0;
	}
	
	public ItemInfoDialog(TextureRegion texture, FontRef font_regular, Game game, TextureAtlas skin)
	{
		super(0, 0, 500, 500, texture);

		this.game = game;
		
		SetColor(0, .2f, 0, .9f);
		
		this.drop_shadow = false;
		
		this.font = font_regular;
		
		this.font_scale_med = UISolver.GetMedVisibleFontSize(font_regular);
		this.font_scale_min = UISolver.GetMinVisibleFontSize(font_regular);
		
		this.padding = 10;
		this.prev_y = 0;
		
		this.visible = false;
		
		SetScrolls(true);
        
        TextureRegion separator_inventory = skin.findRegion("separator_inventory");
        
        // The separator starts with a 5% margin and 90% width; Open recalculates both from the
        // final padding.
        this.hr_top = new UIElement(width * 0.05f, 0, width * 0.9f, separator_inventory.getRegionHeight(), separator_inventory);
        hr_top.ignore_self_down = true;
	}
	
	public void Open(Items.Item_2015_30_04 item, Rectangle2 button_rect, UIElement source_item_elem, float mouse_y, CameraAdvanced my_camera, PlayerNew my_char)
	{
		this.item_opened = item;
		
		this.visible = true;
		
		//position and resize
		FigureOutSizeAndPositioning(item,button_rect, source_item_elem, mouse_y, my_camera);
		
		//our reference is still based on the parent window, but our rectangle needs to use the root camera
		this.x += button_rect.x;
		this.y += button_rect.y;
		
		//dont scroll at all
		SetScrollsRect(0, 0);
		
		//add in new content
		padding = this.width * 0.05f;
		hr_top.width = this.width - padding * 2;
		hr_top.x = padding;
		
		AddInContent(item, button_rect, source_item_elem, mouse_y, my_camera, my_char);
	}
	
	public void FigureOutSizeAndPositioning(Items.Item_2015_30_04 item, Rectangle2 button_rect, UIElement source_item_elem, float mouse_y, CameraAdvanced my_camera)
	{
		// Mouse_y plus the element's local y. Open adds button_rect.y afterwards.
		float real_y = mouse_y + source_item_elem.y;
		
		this.x = 0;
		// Width follows the button rectangle but is capped at 3.5 inches. The quarter-height set
		// here is always replaced by one of the branches below.
		this.width = button_rect.width;
		this.height = button_rect.height * 0.25f;
		float max_width = UISolver.GetPXFromInches(3.5f);
		if (this.width > max_width) this.width = max_width;
		
		float max_height = UISolver.GetPXFromInches(3f);
		
		float my_diff_top = my_camera.height - (source_item_elem.GetAbsoluteY() + source_item_elem.height);
		float my_diff_bottom = source_item_elem.GetAbsoluteY();
		
		LOG.d("height above item: " + my_diff_top + ", below: " + my_diff_bottom);
		
		//place the dialog on whichever side of the item has more room
		if (my_diff_top > my_diff_bottom)
		{
			this.height = my_diff_top;
			
			if (this.height > max_height) this.height = max_height;
			
			this.y = real_y + source_item_elem.height;
		}
		else
		{
			this.height = my_diff_bottom;
			if (this.height > max_height) this.height = max_height;
			
			this.y = real_y - this.height;
		}
		
		float my_diff_left = button_rect.x;
		float my_diff_right = my_camera.width - (button_rect.x + button_rect.width);
		
		//*********to left***********
		if (my_diff_left > this.width && my_diff_left > my_diff_right)//to be lefter and left side has enough width to fit
		{
			this.x = -width;
		}
		//*********to right***********
		else if (my_diff_right > this.width)
		{
			this.x = button_rect.width;
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced my_keyboard, CameraAdvanced my_camera, float dt, float x, float y)
	{
		//nothing to update while hidden
		if (!visible) return;
		
		super.Update(my_keyboard, my_camera, dt, x, y);
	}
	
	public void AddInContent(Items.Item_2015_30_04 item, Rectangle2 button_rect, UIElement source_item_elem, float mouse_y, CameraAdvanced my_camera, PlayerNew my_char)
	{
		//we are assuming everything about to be added only goes down
		RemoveAllClip();
		
		// Always adds the name, separator and description first, leaving prev_y at the lowest of
		// them. The stat branch below then appends beneath that.
		AddTextsForNameAndDescOnly(item, button_rect, source_item_elem, mouse_y, my_camera);
		
		if (item.type == Items.AXE || item.type == Items.PICK || item.type == Items.HAMMER)
		{
			AddTextsForTools(item, button_rect, source_item_elem, mouse_y, my_camera);
		}
		else if (item.type == Items.ARMOR)
		{
			AddTextsForArmor(item);
		}
		else if (item.type == Items.SWORD)
		{
			AddTextsForSword(item);
		}
		else if (item.type == Items.AMMO)
		{
			AddTextsForAmmo(item);
		}
		else if (item.type == Items.RANGED)
		{
			AddTextsForRanged(item);
		}
	}
	
	public void AddTextsForNameAndDescOnly(Items.Item_2015_30_04 item, Rectangle2 button_rect, UIElement source_item_elem, float mouse_y, CameraAdvanced my_camera)
	{
		// Clears the previous open's references and stacking position, since RemoveAllClip has
		// already dropped the old elements.
		prev_y = 0;
		
		name = null;
		desc = null;
		
		// The name is created with its y at the dialog's top edge, then lowered by its measured
		// height plus padding. For example, height 400, text height 30 and padding 15 give name.y
		// 355.
		this.name = new Text(item.name_localized.GetText(), padding, height, width - padding * 2, height, 1, font_scale_med, font);
		name.ignore_self_down = true;
	    
		//resize ourselves
	    Vector2 my_dim = name.GetTextDims();
	    
	    name.y -= my_dim.y + padding;
	    name.height = my_dim.y;
	    
	    AddElementClip(name);
	    
	    prev_y = name.y;
	    
	    hr_top.y = prev_y - hr_top.height - padding;
	    
	    AddElementClip(hr_top);
	    prev_y = hr_top.y;
	    
	    // The description is skipped when the localized text is null or empty, so the stats then
	    // follow directly under the separator.
	    if (item.desc_localized != null && item.desc_localized.GetText().length() > 0)
	    {
			this.desc = new Text(item.desc_localized.GetText(), padding, height, width - padding * 2, height, 1, font_scale_min, font);
			desc.ignore_self_down = true;
			
			Vector2 desc_dim = desc.GetTextDims();
			
			desc.y = prev_y - desc_dim.y - padding;
			desc.height = desc_dim.y;
			
			AddElementClip(desc);
			prev_y = desc.y;
	    }
	}
	
	/**
	 * Picks a picture in this order: the inventory texture, then a Spine skeleton, then the first
	 * male image. It uses the female skeleton and slot only when a character is given with sex 1.
	 */
	public void AddImage(Items.Item_2015_30_04 item, PlayerNew my_char)
	{
		if (item.image_inventory != null)
		{
			// The image is a square matching the name line's height, placed at the name's y and
			// left padding.
			this.item_image = new UIElement(padding, name.y, name.height, name.height, item.image_inventory);
		}
		else if (item.skeleton_m != null)
		{
			this.item_image = new UIElement(padding, name.y, name.height, name.height, (TextureRegion)null);
			
			if (my_char != null && my_char.GetSex() == 1)
			{
				item_image.SetupSpineItem(item.skeleton_f, item.slot_f);
			}
			else
			{
				item_image.SetupSpineItem(item.skeleton_m, item.slot_m);
			}
		}
		else
		{
			this.item_image = new UIElement(padding, name.y, name.height, name.height, item.images_m[0]);
		}
		
		if (item_image.width > item_image.height)
		{
			// Both sides are scaled by height/width. For example, 40x20 gives a ratio of 0.5, so
			// the image becomes 20x10.
			float my_ratio = item_image.height / item_image.width;
			item_image.width *= my_ratio;
			item_image.height *= my_ratio;
		}
		
		// Anchors the image to the top-left, with its size given as fractions of the dialog's
		// current width and height.
		item_image.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0, 0, item_image.width / width, item_image.height / height, true);
		
		AddElementClip(item_image);
	}
	
	public void AddTextsForTools(Items.Item_2015_30_04 item, Rectangle2 button_rect, UIElement source_item_elem, float mouse_y, CameraAdvanced my_camera)
	{
		// Tools show mining damage rather than the combat damage used for swords, ammo and ranged
		// items.
		AddText(game.gh.strings.mining_damage.loc + ": " + item.mine_damage);
		AddText(game.gh.strings.hit_speed.loc + ": " + item.hit_speed);
		AddText(game.gh.strings.range.loc + ": " + item.range);
	}
	
	public void AddTextsForArmor(Items.Item_2015_30_04 item)
	{
		AddText(game.gh.strings.armor.loc + ": " + item.defense);
	}
	
	public void AddTextsForSword(Items.Item_2015_30_04 item)
	{
		// Damage is truncated to an int for display, while hit speed and range print in their
		// default string form.
		AddText(game.gh.strings.damage.loc + ": " + (int)item.damage);
		
		AddText(game.gh.strings.hit_speed.loc + ": " + item.hit_speed);
		AddText(game.gh.strings.range.loc + ": " + item.range);
	}
	
	public void AddTextsForAmmo(Items.Item_2015_30_04 item)
	{
		AddText(game.gh.strings.damage.loc + ": " + (int)item.damage);
	}
	
	public void AddTextsForRanged(Items.Item_2015_30_04 item)
	{
		AddText(game.gh.strings.damage.loc + ": " + (int)item.damage);
		AddText(game.gh.strings.hit_speed.loc + ": " + item.hit_speed);
		AddText(game.gh.strings.range.loc + ": " + item.range);
	}
	
	public void AddText(String my_text)
	{
		// Each line starts at prev_y and is then lowered by its own measured height plus padding.
		// For example, prev_y 300, text height 24 and padding 15 give y 261, which becomes the new
		// prev_y for the next line.
		Text my_text_info = new Text(my_text, padding, prev_y, width - padding * 2, height, 8, font_scale_med, font);
		my_text_info.ignore_self_down = true;
	    
		Vector2 my_dim = my_text_info.GetTextDims();
				
	    my_text_info.y -= my_dim.y + padding;
	    my_text_info.height = my_dim.y;
	    
	    AddElementClip(my_text_info);
	    prev_y = my_text_info.y;
	}
}
