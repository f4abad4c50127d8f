/*
 * Groups three quick-select buttons (tiles/items, tools and consumables) into one UI element
 * beside the HUD's joystick and attack buttons. When a button's changed flag is set, a fading
 * label shows the localized name of that button's current item. The constructor registers the
 * group with its parent, builds the buttons and then adds the label, so the buttons exist before
 * padding is read from them. UpdateSizeAndPositions lays the buttons out around the touch controls
 * or as a centred desktop row. Inventory refreshes, double-clicked items and closing are forwarded
 * to all three buttons.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

public class QuickSelectButtons extends UIElement{

	QuickSelectButton btn_consumables;
	QuickSelectButton btn_tiles_items;
	QuickSelectButton btn_tools;
	
	Text txt_pop_item_selected;
	
	float btn_size;
	float padding = 0;
	
	GameUI game_ui;
	
	public QuickSelectButtons(){}
	public QuickSelectButtons(CameraAdvanced cam, UIElement parent, Game g, TextureAtlas atlas, GameUI hud_ui, InventoryContainer inventory)
	{
		parent.addGroup(this, true, 0);
		this.game_ui = hud_ui;
		name = "quick_select_buttons";
		
		CreateButtons(cam, parent, atlas, hud_ui, g, inventory);

		add(txt_pop_item_selected = new Text("",0,0,0,0,Align.left, UISolver.GetMedVisibleFontSize(g.gh.localization.font), g.gh.localization.font));
		// Padding depends on btn_tools, so it must follow CreateButtons; a button width of 80
		// gives a padding of 4.
		padding = btn_tools.width * 0.05f;
	}
	
	public void CreateButtons(CameraAdvanced cam, UIElement parent, TextureAtlas atlas, GameUI hud_ui, 
			Game g, InventoryContainer inventory)
	{
		// All three buttons are square with this side, based on 8% of the camera height.
		btn_size = UISolver.GetMinComfortableTouchableSize(0.08f, cam.height);
		TextureAtlas.AtlasRegion region = atlas.findRegion("lighting");
		Color c_active = new Color(0,0.5f,0,1);
		Color c_inactive = new Color(0,0,0,0.5f);
		
		// The y sits a tenth of the inventory button's height below that button's y, so y 500 and
		// height 100 give 490; each button receives it.
		float inv_y = (hud_ui.btn_inventory.y - hud_ui.btn_inventory.height * 0.1f);
		
		// button types: 0 = tools, 1 = tiles/items, 2 = consumables
		btn_tiles_items = new QuickSelectButton(hud_ui.joystick_L.x + hud_ui.joystick_L.width * 0.5f,
											hud_ui.joystick_L.y,
											btn_size, btn_size, region, hud_ui.my_char, 1, inv_y
												, g, inventory);
		
		btn_tiles_items.color = c_inactive;
		btn_tiles_items.color_down = c_active;
		add(btn_tiles_items);
		btn_tiles_items.place_on_top = false;
		
		
		btn_tools = new QuickSelectButton(hud_ui.btn_attack_light.x - (btn_size * 1.5f),
									btn_tiles_items.y,
									btn_size, btn_size, region, hud_ui.my_char, 0, inv_y
										, g,inventory);
		
		btn_tools.color = c_inactive;
		btn_tools.color_down = c_active;
		add(btn_tools);
		btn_tools.place_on_top = false;
		
		
		btn_consumables = new QuickSelectButton(hud_ui.btn_attack_light.x,
									hud_ui.btn_attack_light.y + hud_ui.btn_attack_light.height + (btn_size * 0.5f),
									btn_size, btn_size, region, hud_ui.my_char, 2, inv_y
										, g, inventory);
		
		
		btn_consumables.color = c_inactive;
		btn_consumables.color_down = c_active;
		add(btn_consumables);
		btn_consumables.place_on_top = false;
		
		
		
		// Replaces the positions passed to the constructors above with the layout for the current
		// UI mode.
		UpdateSizeAndPositions();
	}
	
	public void UpdateSizeAndPositions()
	{
		float inv_button_y = (game_ui.btn_inventory.y - game_ui.btn_inventory.height * 0.1f);
		
		// Touch layout: the tiles/items button sits at the joystick's horizontal middle, and the
		// other two sit 1.5 button sizes left of the light and heavy attack buttons.
		if (!game_ui.desktop_mode_ui)
		{
			btn_tiles_items.x = game_ui.joystick_L.x + game_ui.joystick_L.width * 0.5f;
			// Centres the button vertically on the joystick.
			btn_tiles_items.y = game_ui.joystick_L.y + game_ui.joystick_L.height * 0.5f - btn_size * 0.5f;
			btn_tiles_items.ChangedPos(inv_button_y);
			
			
			
			btn_tools.x = game_ui.btn_attack_light.x - btn_size * 1.5f;
			// Centres on the light attack button using the closed height, not the full height.
			btn_tools.y = game_ui.btn_attack_light.y + game_ui.btn_attack_light.height * 0.5f - btn_tools.height_closed * 0.5f;
			btn_tools.ChangedPos(inv_button_y);
			
			btn_consumables.x = game_ui.btn_attack_heavy.x - btn_size * 1.5f;
			btn_consumables.y = game_ui.btn_attack_heavy.y + game_ui.btn_attack_heavy.height * 0.5f - btn_consumables.height_closed * 0.5f;
			btn_consumables.ChangedPos(inv_button_y);
		}
		else
		{
			float inv_button_x = Game.SCREEN_WIDTH * 0.5f;
			
			// Desktop row: three buttons with gaps of half a button width, centred on the screen.
			// With width 100 the gap is 50 and the total is 400, so on a 1280-wide screen the row
			// starts at 440 and buttons sit at 440, 590 and 740, all 50 above the bottom.
			float empty_space_for_buttons = btn_tiles_items.width * 0.5f;
			float space_taken_by_buttons = btn_tiles_items.width * 3 + 
										  (empty_space_for_buttons) * 2;
			
			float left_point = inv_button_x - space_taken_by_buttons * 0.5f;
			float y = empty_space_for_buttons;
			
			btn_tiles_items.x = left_point;
			btn_tiles_items.y = y;
			btn_tiles_items.ChangedPos(inv_button_y);
			
			btn_tools.x = left_point + btn_tiles_items.width + empty_space_for_buttons;
			btn_tools.y = y;
			btn_tools.ChangedPos(inv_button_y);
			
			btn_consumables.x = left_point + (btn_tiles_items.width + empty_space_for_buttons) * 2;
			btn_consumables.y = y;
			btn_consumables.ChangedPos(inv_button_y);
			
		}
	}
	
	public void UpdateFromInventory()
	{
		btn_tiles_items.UpdateFromInventory();
		btn_tools.UpdateFromInventory();
		btn_consumables.UpdateFromInventory();
	}
	
	public void DoubleClickedItem(Items.Item_2015_30_04 item)
	{
		btn_tiles_items.DoubleClickedItem(item);
		btn_tools.DoubleClickedItem(item);
		btn_consumables.DoubleClickedItem(item);
	}
	
	@Override
	public void Update(KeyboardAdvanced k, CameraAdvanced cam, float click_x, float click_y, float delta) {
		// A disabled group also skips updating its child buttons.
		if (disabled)return;
		super.Update(k, cam, click_x, click_y, delta);
		
		// Only the first changed button in this order sets the label in a frame; tiles/items puts
		// it on the right, the others on the left.
		if (btn_tiles_items.changed)
		{
			SetText(true, btn_tiles_items);
		}
		else if (btn_tools.changed)
		{
			SetText(false, btn_tools);
		}
		else if (btn_consumables.changed)
		{
			SetText(false, btn_consumables);
		}
		
		
	}
	
	public void CloseAll()
	{
		btn_tools.Close();
		btn_consumables.Close();
		btn_tiles_items.Close();
	}
	
	@Override
	public boolean contains(float x, float y) {
		// Hit testing covers only the three buttons, so the label area does not count as part of
		// the group.
		return (btn_consumables.contains(x, y) || 
				btn_tiles_items.contains(x, y) || 
				btn_tools.contains(x, y));
	}
	
	
	public void SetText(Boolean on_right, QuickSelectButton btn) //put it on the inverse side of the buttons
	{
		// The width is reset before the text is set and the size is recomputed, so the left-side
		// placement below uses the width of the new text.
		txt_pop_item_selected.width = parent.width;
		txt_pop_item_selected.SetText(btn.curr_item.name_localized.GetText());
		txt_pop_item_selected.SetWidthHeightToTextSize();
		
		if (on_right)
		{
			txt_pop_item_selected.align = Align.left;
			txt_pop_item_selected.x = (btn.x + btn.width + padding);
			txt_pop_item_selected.y = (btn.y + (btn.height * 0.5f) - (txt_pop_item_selected.height_text * 0.5f));
		}
		else
		{
			txt_pop_item_selected.align = Align.right;
			// Ends the label one padding to the left of the button, vertically centred on it.
			txt_pop_item_selected.x = (btn.x - txt_pop_item_selected.width - padding);
			txt_pop_item_selected.y = (btn.y + (btn.height * 0.5f) - (txt_pop_item_selected.height_text * 0.5f));
		}
		
		
		// Starts a fade-out so the label disappears by itself after each change.
		txt_pop_item_selected.SetFades(Text.FADES_OUT, 2, 1);
	}
	
	
}
