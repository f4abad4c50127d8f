/*
 * Runs a trading screen between the player and an NPC as two side-by-side windows, the NPC's stock
 * on the left and the player's sellable items on the right. The constructor builds both windows
 * through CommonSetup, registers them and their item-info dialogs with the parent UI element, then
 * hides everything; Open binds an NPC and builds both lists. Each frame Update handles the player
 * window and then the store window: list clicks drive the info dialogs and button state, and
 * button clicks become sales or purchases. Trades change the player's money and items and the
 * NPC's parallel items_sells and items_sells_from_player lists, after which RefreshWindows
 * rebuilds every row and the gold text.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.ui.inventory.ItemInfoDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class StoreUI extends UIElement{
	
	/**
	 * One trading column: a Window holding a scroll list of RowStore rows, an action button and an
	 * item-info dialog; scroll_items and btn_buy_sell are only filled in by StoreUI.CommonSetup,
	 * so they are null until that runs.
	 */
	public static class WindowStore extends Window{
		
		public ScrollList scroll_items;
		
		/**
		 * The two button colours UpdateStoreBuyButton switches between, depending on whether the
		 * selected item is affordable.
		 */
		public Color color_valid = new Color(0.0f, 0.5f, 0.0f, 1f);
		public Color color_invalid = new Color(0.2f, 0.2f, 0.2f, 1f);
		
		public ButtonNew btn_buy_sell;
		
		public ItemInfoDialog item_info;
		
		public WindowStore(float x, float y, float width, float height, TextureRegion tex_lighting, TextureAtlas atlas, UIElement ui_defender, FontRef font, Game game) {
			super(x, y, width, height, tex_lighting);
			
			
			// The dialog is created here but only attached to the UI tree by SetupItemInfo, which
			// the owner calls after adding the window itself.
			item_info = new ItemInfoDialog(tex_lighting, font, game, atlas);
			
		}
		
		public void SetupItemInfo(UIElement ui_defender)
		{
			ui_defender.addGroup(item_info, true);
		}
		
		/**
		 * A click on a row toggles the dialog: clicking the row whose item id is already open
		 * hides it and clears item_opened, and any other row opens it beside that row. Starting a
		 * drag inside the list only hides the dialog, while scrolling or dragging the window also
		 * forgets which item was open.
		 */
		public void UpdateItemInfo(CameraAdvanced cam_ui, PlayerNew my_char)
		{
			 if (scroll_items.item_clicked && scroll_items.selected != -1) 
			 {
			    LOG.d("WindowsStore: Item clicked: " + scroll_items.selected);
			    
			    RowStore row = (RowStore) scroll_items.elements.get(scroll_items.selected);
			    // Clicking the already opened item closes its info dialog
			    if (item_info.item_opened != null && item_info.item_opened.id == row.item_type.id)
			    {
			     item_info.visible = false;
			     item_info.item_opened = null; 
			    }
			    else
			    {
			     item_info.visible = true;
			     
			     item_info.Open(row.item_type, this, row, scroll_items.y, cam_ui, my_char);
			    }
			 }
			 if (scroll_items.item_drag_y_start != -1)
			 {
			  item_info.visible = false;
			 }
			 if (scrolling || dragging)
			 {
			  item_info.visible = false;
			  item_info.item_opened = null;
			 }
		}

		/**
		 * Hiding the window hides its dialog too; showing the window again leaves the dialog
		 * hidden until a row is clicked.
		 */
		@Override
		public void SetVisible(Boolean visible) {
			super.SetVisible(visible);
			
			if (!visible)
			{
				item_info.SetVisible(visible);
			}
		}
	}
	
	
	/**
	 * Computed once in CommonSetup and reused for the headers, gold text and every row text, so
	 * they all share one scale.
	 */
	float font_scale;
	
	Text txt_gold_player;
	
	/**
	 * The left window lists the NPC's stock and the right window lists the player's items.
	 */
	WindowStore inventory_store, inventory_player;
	
	ExternalAssetManager eam;
	
	Game game;
	
	CameraAdvanced cam_ui;
	
	PlayerNew my_char;
	/**
	 * Set by Open. Update returns early while this element is hidden, and in this code only Open
	 * makes it visible, so the list and trade code never read npc before it is set.
	 */
	public NPC npc;
	
	UIElement stage;
	
	FontRef font;
	
	TextureRegion tex_lighting, tex_gold;
	
	/**
	 * Starting value only; the constructor replaces it with a size from UISolver based on the UI
	 * camera height.
	 */
	float row_height = 100f;
	
	public StoreUI(TextureAtlas atlas, ClientMultiplayerBase client, PlayerNew my_char, UIElement ui_element, CameraAdvanced cam_ui, Game game, InventoryContainer inventory_container)
	{
		
		this.cam_ui = cam_ui;
		this.my_char = my_char;
		
		this.eam = game.gh.eam;
		this.game = game;
		this.font = game.gh.localization.font;
		
		tex_lighting = atlas.findRegion("lighting");
		tex_gold = atlas.findRegion("gold_coin");
		
		row_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam_ui.height);
		
		Boolean moveable = false;
		
		// The store window takes the left 45% of the camera width and the player window starts at
		// width minus 45%; for example, a width of 1000 puts the player window at x 550, leaving a
		// 10% gap in the middle.
		inventory_store = new WindowStore(0f, 0f, cam_ui.width * 0.45f, cam_ui.height, tex_lighting, atlas, ui_element, font, game);
		inventory_store.moveable = moveable;
		
		inventory_player = new WindowStore(cam_ui.width - cam_ui.width * 0.45f, 0f, cam_ui.width * 0.45f, cam_ui.height, tex_lighting, atlas, ui_element, font, game);
		inventory_player.moveable = moveable;
		
		
		// Must run after both windows exist, because it reads their sizes and sets their
		// scroll_items and btn_buy_sell fields.
		CommonSetup(atlas, cam_ui, game);
			
		Boolean keyboard_focus = true;
		ui_element.addGroup(inventory_store, keyboard_focus);
		ui_element.addGroup(inventory_player, keyboard_focus);

		
		// The dialogs are added to ui_element after both windows.
		inventory_store.SetupItemInfo(ui_element);
		inventory_player.SetupItemInfo(ui_element);
		
		
		ui_element.add(this);
		
		// Starts hidden; the screen only appears through Open.
		Close();
	}
	
	public void CommonSetup(TextureAtlas atlas, CameraAdvanced cam_ui, Game game)
	{
		// Derived from the screen height rather than the camera, and every button, icon and
		// separator offset below scales from it.
		float button_size = UISolver.GetBestInGameButtonSize2(Game.SCREEN_HEIGHT);
				
		
		inventory_store.SetColor(0f, 0f, 0f, 0.8f);
		inventory_player.SetColor(0f, 0f, 0f, 0.8f);

		// Both windows get the same header, close button, separators, action button and list;
		// index 1, the player window, additionally gets the gold display.
		WindowStore[] inventories = new WindowStore[] {inventory_store, inventory_player};
		
		font_scale = UISolver.GetMedVisibleFontSize(font);
		font_scale *= 1f;
		
		for (int ind = 0; ind < inventories.length; ind++)
		{
			Text text_store_inventory = new Text(game.gh.strings.inventory.loc, 0f, 0f, width, 0f, 8, font_scale, game.gh.localization.font);
			
			inventories[ind].add(text_store_inventory);
			text_store_inventory.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.025f, 0f);
			text_store_inventory.ignore_only_children = true;
			text_store_inventory.SetForLangChange(inventories[ind].width * 0.8f, 0.45f * button_size, 0.75f * button_size, false);
			text_store_inventory.height_text = 0.01f;
			
			TextureAtlas.AtlasRegion tex_close = atlas.findRegion("icon_close_white");
			ButtonNew btn_close = new ButtonNew(0, 100f, button_size, button_size, tex_close);
			inventories[ind].AddCloseBtn(btn_close);
			btn_close.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.TOP, 0.025f, 0.01f);
			btn_close.SetDownScale(1.5f);
			btn_close.Resize();
			
			
			// Only the player's window shows the gold amount
			if (ind == 1)
			{
				// The placeholder text is replaced at once with the player's current money.
				txt_gold_player = new Text("100", 0, 0f, inventories[ind].width, 0f, 16, font_scale, game.gh.localization.font);
				txt_gold_player.SetText("" + my_char.money);
				
				inventories[ind].add(txt_gold_player);
				
				float img_size = button_size * 0.8f;
				UIElement img_gold = new UIElement(0, 0, img_size, img_size, atlas.findRegion("gold_coin"));
				inventories[ind].add(img_gold);
				img_gold.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.TOP, 0.15f, 0.01f);
				// The right offset is the distance from the coin's left edge to the window's right
				// edge, as a fraction of the window width, so the text ends where the coin begins;
				// for example, a window 400 wide with the coin at x 340 gives 0.15.
				txt_gold_player.SetAnchorText(UIElement.Anchor.RIGHT, UIElement.Anchor.TOP, (inventories[ind].width - img_gold.x) / inventories[ind].width, 0.01f);
				txt_gold_player.ignore_only_children = true;
			}
			TextureRegion tex_separator_bottom = atlas.findRegion("separator_inventory");
			UIElement element = new UIElement(0, 0, inventories[ind].width, tex_separator_bottom.getRegionHeight(), tex_separator_bottom);
			inventories[ind].add(element);
			// Places the top separator just below the close button. The offset is the distance
			// from the window top down to 20% of a button height below the button's y, as a
			// fraction of the window height; for example, height 1000 with button y 900 and height
			// 100 gives (1000 - 880) / 1000 = 0.12.
			element.SetAnchor(UIElement.Anchor.CENTER, UIElement.Anchor.TOP, 0f, (inventories[ind].height - (btn_close.y - btn_close.height * 0.2f)) / inventories[ind].height, 0.90f, 0.005f);
			element.ignore_self_down = true;
			
			UIElement separator_bottom = new UIElement(0, 0, tex_separator_bottom);
			inventories[ind].add(separator_bottom);
			
			// The action button is four close-button heights wide and 1.5 high. It stays hidden
			// until a row is selected, and on the store side its label is later rewritten by
			// UpdateStoreBuyButton.
			ButtonNew btn_buy_sell = new ButtonNew(0, 0, btn_close.height * 4f, btn_close.height * 1.5f, tex_lighting);
			btn_buy_sell.color = new Color(0f, 0.5f, 0f, 1f);
			btn_buy_sell.SetColorDown(new Color(0.5f, 0.5f, 0f, 1f));
			btn_buy_sell.SetDownScale(1.5f);
			inventories[ind].add(btn_buy_sell);
			btn_buy_sell.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.BOTTOM, 0f, 0f);
			if (ind == 0)
				btn_buy_sell.textfield = new Text(game.gh.strings.buy.loc, 0f, btn_buy_sell.height * 0.4f, btn_buy_sell.width, 0f, 1, font_scale, font);
			else
				btn_buy_sell.textfield = new Text(game.gh.strings.sell.loc, 0f, btn_buy_sell.height * 0.4f, btn_buy_sell.width, 0f, 1, font_scale, font);
			
			
			// The bottom separator sits on the top edge of the action button, which marks the
			// lower bound of the item list.
			separator_bottom.SetAnchor(UIElement.Anchor.CENTER, UIElement.Anchor.BOTTOM, 0f, (btn_buy_sell.y + btn_buy_sell.height) / inventories[ind].height, 0.90f, 0.005f);
			
			inventories[ind].btn_buy_sell = btn_buy_sell;
			btn_buy_sell.SetVisible(false);
			
			// The item list fills the space between the two separators
			float start_scroll = separator_bottom.y + separator_bottom.height;
			
			float end_scroll = element.y;
			ScrollList scroll_items = new ScrollList(10, start_scroll, inventories[ind].width, end_scroll - start_scroll, null);
			scroll_items.name = "Scroll Items";
			scroll_items.color = new Color(0.8f, 0f, 0f, 0.5f);
			scroll_items.tex_highlight = tex_lighting;
			scroll_items.highlight_color = new Color(0.2f, 0.6f, 0.2f, 1f);
			scroll_items.SetHighLightDims(scroll_items.width, row_height);
			scroll_items.highlight_offset = new Vector2(0f, 0f);
			scroll_items.padding = 0f;
			
			scroll_items.SetScrollBar(tex_lighting, scroll_items.width * 0.05f, scroll_items.height * 0.1f, new Color(0.7f, 0.7f, 0.7f, 1f));
			
			float off_x = 0f;
			// Restates the list's position and height as fractions of the window height, keeping
			// it in the gap between the two separators.
			scroll_items.SetAnchor(UIElement.Anchor.CENTER, UIElement.Anchor.BOTTOM, off_x, (separator_bottom.y + separator_bottom.height) / inventories[ind].height, 0.95f, (end_scroll - start_scroll) / inventories[ind].height);
			
			
			inventories[ind].scroll_items = scroll_items;
			inventories[ind].add(scroll_items);
			
		}
	}
	
	/**
	 * Binds the NPC whose buy and sell lists drive both windows, shows this element and both
	 * windows, and builds the rows.
	 */
	public void Open(NPC npc)
	{
		this.npc = npc;
		SetVisible(true);
		inventory_store.SetVisible(true);
		inventory_player.SetVisible(true);
		
		RefreshWindows();
	}
	
	/**
	 * Hides this element and both windows; the windows' SetVisible override also hides each
	 * item-info dialog.
	 */
	public void Close()
	{
		SetVisible(false);
		inventory_store.SetVisible(false);
		inventory_player.SetVisible(false);
	}
	
	/**
	 * Rows capture item references and price text when they are built, so this must run after
	 * every trade to reflect the new stock, inventory and money.
	 */
	public void RefreshWindows()
	{
		DisplayPlayerItems();
		DisplayNPCItems();
		txt_gold_player.SetText("" + my_char.money);
	}
	
	/**
	 * A list row that remembers the item it shows. Its id_int_rects field holds the index of the
	 * source entry the row was built from.
	 */
	public static class RowStore extends UIElement
	{
		public int price;
		public Items.Item_2015_30_04 item_type;
		
		public RowStore(float x, float y, float width, float height, TextureRegion tex)
		{
			super(x, y, width, height, tex);
		}
	}
	
	/**
	 * Lists the player's items that the NPC buys, each priced at cost times markup_from_player,
	 * which is the same amount a sale pays.
	 */
	public void DisplayPlayerItems()
	{
		inventory_player.scroll_items.Reset();
		Boolean ignore_drag_pan = false;
		for (int ind = 0; ind < my_char.items.GetItemNums().length; ind++)
		{
			// Empty inventory slots resolve to the "nothing" item and are skipped.
			Items.Item_2015_30_04 item = eam.GetItem(my_char.items.GetItemNums()[ind]);
			
			if (item.id == eam.GetItemNothing().id)
			{
				continue;
			}
			
			// Only list items this NPC is willing to buy
			Boolean found = false;
			for (Items.Item_2015_30_04 item_buy : npc.items_buys)
			{
				if (item.id == item_buy.id)
				{
					found = true;
					break;
				}
			}
			
			if (!found)
			{
				continue;
			}					
			
			RowStore row = new RowStore(0f, 0f, inventory_player.scroll_items.width - inventory_player.scroll_items.scroll_bar.width, row_height, tex_lighting);
			row.color = new Color(0f, 0f, 0.8f, 0.5f);
			// The stripe colour follows the source index ind, not the row's position, so skipped
			// entries can leave two neighbouring rows with the same colour.
			if (ind % 2 == 0) 
			{
				row.color = new Color(0.4f, 0f, 0.4f, 0.5f);
			}
			
			row.SetAnchor(UIElement.Anchor.NONE, UIElement.Anchor.NONE, 0f, 0f);
			
			// For player rows this is the slot index in GetItemNums.
			row.id_int_rects = ind;
			row.item_type = item;
			
			LOG.d("StoreUI: creating row for item: " + item);
			
			UIElement element;
			// The icon source is chosen in order: the inventory image, then a Spine skeleton (the
			// female variant when GetSex returns 1), then the first male image.
			if (item.image_inventory != null)
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item.image_inventory);
			}
			else if (item.skeleton_m != null)
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, (TextureRegion) null);
			if (my_char != null && my_char.GetSex() == 1)
			{
				LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
				element.SetupSpineItem(item.skeleton_f, item.slot_f);
			}
			else
			{
				element.SetupSpineItem(item.skeleton_m, item.slot_m);
			}
			}
			else
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item.images_m[0]);	
			}
			
			element.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.CENTER, 0f, 0f, element.width / row.width, element.height / row.height, true);
			// Shrink icons wider than the row is tall
			if (element.width > row.height)
			{
				float scale = row.height / element.width;
				element.width *= scale;
				element.height *= scale;
				element.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.CENTER, 0f, 0f, element.width / row.width, element.height / row.height, true);
			}
			
			if (item.color != null) element.color = item.color;
			row.add(element);
		
			String item_name = item.name_localized.GetText();
			// The scale is set on the shared font before reading its cap height, so text_y matches
			// the scale the row texts use; for example, row height 100 and cap height 20 give
			// text_y 40, centring the capitals vertically.
			font.setScale(font_scale);
			float text_y = row_height *0.5f - font.getCapHeight() * 0.5f;
			Text text_item_name = new Text(item_name, row_height, text_y, row.width - 50f, row.height, 8, font_scale, font);
			text_item_name.SetForLangChange(text_item_name.width, row.height * 0.25f, row.height, ignore_drag_pan);
			row.add(text_item_name);
		
			
			
			UIElement element_gold_coin = new UIElement(0, 0, row_height * 0.4f, row_height * 0.4f, tex_gold);
			row.add(element_gold_coin);
			element_gold_coin.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.CENTER, 0f, 0f);
	
			
			// The (int) cast truncates: a cost of 7 with markup 1.5 shows 10, not 10.5.
			Text element_gold_text = new Text("" + (int) (item.cost * npc.markup_from_player), 0, text_y, row.width - element_gold_coin.width, row.height, 16, font_scale, font);
			element_gold_text.SetForLangChange(element_gold_text.width, row.height * 0.25f, row.height, ignore_drag_pan);
			row.add(element_gold_text);
			
			
			
			row.ignore_only_children = true;
			inventory_player.scroll_items.AddItem(row);
		}
		
		inventory_player.scroll_items.Resize();
	}
	
	/**
	 * Lists the NPC's stock. items_sells and items_sells_from_player are read at the same index,
	 * so the two lists must keep the same length and order.
	 */
	public void DisplayNPCItems()
	{
		inventory_store.scroll_items.Reset();
		Boolean ignore_drag_pan = false;
		// Each row keeps its index into items_sells, which the buy code and the
		// from-player flags rely on.
		for (int ind = 0; ind < npc.items_sells.size(); ind++)
		{
			Items.Item_2015_30_04 item = npc.items_sells.get(ind);
			
			if (item.id == eam.GetItemNothing().id)
			{
				continue;
			}			
			
			RowStore row = new RowStore(0f, 0f, inventory_store.scroll_items.width - inventory_store.scroll_items.scroll_bar.width, row_height, tex_lighting);
			row.color = new Color(0f, 0f, 0.8f, 0.5f);
			if (ind % 2 == 0) 
			{
				row.color = new Color(0.4f, 0f, 0.4f, 0.5f);
			}
			
			row.SetAnchor(UIElement.Anchor.NONE, UIElement.Anchor.NONE, 0f, 0f);
			
			row.id_int_rects = ind;
			row.item_type = item;
			
			LOG.d("StoreUI: creating row for item: " + item);
			
			UIElement element;
			if (item.image_inventory != null)
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item.image_inventory);
			}
			else if (item.skeleton_m != null)
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, (TextureRegion) null);
			if (my_char != null && my_char.GetSex() == 1)
			{
				LOG.d("inventoryElderScrolls: setting up row with female skeleton!!!");
				element.SetupSpineItem(item.skeleton_f, item.slot_f);
			}
			else
			{
				element.SetupSpineItem(item.skeleton_m, item.slot_m);
			}
			}
			else
			{
				element = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item.images_m[0]);	
			}
			
			element.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.CENTER, 0f, 0f, element.width / row.width, element.height / row.height, true);
			// Shrink icons wider than the row is tall
			if (element.width > row.height)
			{
				float scale = row.height / element.width;
				element.width *= scale;
				element.height *= scale;
				element.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.CENTER, 0f, 0f, element.width / row.width, element.height / row.height, true);
			}
			
			if (item.color != null) element.color = item.color;
			row.add(element);
		
			String item_name = item.name_localized.GetText();
			font.setScale(font_scale);
			float text_y = row_height *0.5f - font.getCapHeight() * 0.5f;
			Text text_item_name = new Text(item_name, row_height, text_y, row.width - 50f, row.height, 8, font_scale, font);
			text_item_name.SetForLangChange(text_item_name.width, row.height * 0.25f, row.height, ignore_drag_pan);
			row.add(text_item_name);
		
			
			
			UIElement element_gold_coin = new UIElement(0, 0, row_height * 0.4f, row_height * 0.4f, tex_gold);
			row.add(element_gold_coin);
			element_gold_coin.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.CENTER, 0f, 0f);
			
			// Items the player sold to this NPC are resold with the markup
			String price_text = "" + item.cost;
			if (npc.items_sells_from_player.get(ind))
			{
				price_text = "" + (int) (item.cost * npc.markup_from_player);
			}
			
			Text element_gold_text = new Text(price_text, 0, text_y, row.width - element_gold_coin.width, row.height, 16, font_scale, font);
			element_gold_text.SetForLangChange(element_gold_text.width, row.height * 0.25f, row.height, ignore_drag_pan);
			row.add(element_gold_text);
			
			
			
			row.ignore_only_children = true;
			inventory_store.scroll_items.AddItem(row);
		}
		
		inventory_store.scroll_items.Resize();
	}

	/**
	 * The base update runs first, and nothing else runs while hidden. If either window has been
	 * hidden, the whole screen closes, though this frame's player and store updates still run, the
	 * player side first.
	 */
	@Override
	public void Update(KeyboardAdvanced input,
			CameraAdvanced global_cam, float ref_x, float ref_y, float delta) {
		
		super.Update(input, global_cam, ref_x, ref_y, delta);
		
		if (!visible) return;
		
		if (!inventory_store.visible || !inventory_player.visible)
		{
			Close();
		}
		
		UpdatePlayer();
		UpdateStore();
	}
	
	/**
	 * A click anywhere in the store list updates the action button, and a click that hits no row
	 * hides both dialogs. Both dialogs are then raised in order, with the store's dialog raised
	 * last.
	 */
	public void UpdateStore()
	{
		inventory_store.UpdateItemInfo(cam_ui, my_char);
		
		if (inventory_store.scroll_items.Clicked()) 
		{
			UpdateStoreBuyButton();
			
			if (!inventory_store.scroll_items.item_clicked)
			{
				inventory_store.item_info.SetVisible(false);
				inventory_player.item_info.SetVisible(false);
			}
			
			inventory_player.item_info.PlaceOnTopOfSiblings();
			inventory_store.item_info.PlaceOnTopOfSiblings();
		}
	
		if (inventory_store.btn_buy_sell.Clicked())
		{
			if (inventory_store.scroll_items.selected != -1)
			{
				RowStore row = (RowStore) inventory_store.scroll_items.items.get(inventory_store.scroll_items.selected);
				// Rows skip empty stock entries, so the row's source index is used for the stock lists.
				int stock_ind = row.id_int_rects;
				Items.Item_2015_30_04 item = row.item_type;
				// Follows the same price rule as the store rows: the base cost, or cost times
				// markup_from_player truncated when the entry came from the player.
				int price = item.cost;
				if (npc.items_sells_from_player.get(stock_ind))
				{
					price = (int) (item.cost * npc.markup_from_player);
				}
				
				// The trade happens only when the player can pay and has room for one more unit;
				// otherwise nothing changes.
				if (my_char.money >= price && my_char.items.CanAddItem(item.id, (short) 1))
				{
					my_char.money -= price;
					my_char.items.AddItem(item.id, (short) 1);
					
					// Items bought back from the player's earlier sales leave the stock
					if (npc.items_sells_from_player.get(stock_ind))
					{
						// Both parallel lists are trimmed at the same index so later entries stay
						// aligned. Stock that did not come from the player is not removed, so it
						// can be bought again.
						npc.items_sells.remove(stock_ind);
						npc.items_sells_from_player.remove(stock_ind);
					}
					
					// The lists are rebuilt before the button is updated, so the button reads the
					// new rows and money.
					RefreshWindows();
					UpdateStoreBuyButton();
				}
			}
		}
	}
	
	/**
	 * Shows the store's action button while a row is selected. It labels the button buy or
	 * too-expensive by comparing money with the item's base cost; the marked-up price is only
	 * applied at purchase.
	 */
	public void UpdateStoreBuyButton()
	{
		if (inventory_store.scroll_items.selected != -1)
		{
			inventory_store.btn_buy_sell.SetVisible(true);
			
			Items.Item_2015_30_04 item = ((RowStore) inventory_store.scroll_items.items.get(inventory_store.scroll_items.selected)).item_type;
			
			if (my_char.money < item.cost)
			{
				inventory_store.btn_buy_sell.color = inventory_store.color_invalid;
				inventory_store.btn_buy_sell.textfield.SetText(game.gh.strings.too_expensive.loc);
			}
			else
			{
				inventory_store.btn_buy_sell.color = inventory_store.color_valid;
				inventory_store.btn_buy_sell.textfield.SetText(game.gh.strings.buy.loc);
			}
		}
		else
		{
			inventory_store.btn_buy_sell.SetVisible(false);
		}
	}
	
	/**
	 * Mirrors UpdateStore for the player window; here the player's own dialog is raised last.
	 */
	public void UpdatePlayer()
	{
		inventory_player.UpdateItemInfo(cam_ui, my_char);
		
		
		if (inventory_player.scroll_items.Clicked()) 
		{
			UpdatePlayerSellButton();
			
			if (!inventory_player.scroll_items.item_clicked)
			{
				inventory_store.item_info.SetVisible(false);
				inventory_player.item_info.SetVisible(false);
			}
			
			inventory_store.item_info.PlaceOnTopOfSiblings();
			inventory_player.item_info.PlaceOnTopOfSiblings();
		}
	
		if (inventory_player.btn_buy_sell.Clicked())
		{
			LOG.d("btn sell clicked!!!");
			if (inventory_player.scroll_items.selected != -1)
			{
				Items.Item_2015_30_04 item = ((RowStore) inventory_player.scroll_items.items.get(inventory_player.scroll_items.selected)).item_type;
			
				// If the NPC already stocks this item id, the stock is left as it is. Payment and
				// removal happen either way, so selling adds at most one stock entry per item id.
				Boolean found = false;
				
				for (Items.Item_2015_30_04 item_store : npc.items_sells)
				{
					if (item.id == item_store.id)
					{
						found = true;
						break;
					}
				}
				
				// The sold item becomes part of the NPC's stock
				if (!found)
				{
					npc.items_sells.add(item);
					npc.items_sells_from_player.add(true);
				}
				
				// Pays cost times markup, truncating the new total: money 100, cost 7 and markup
				// 1.5 give (int) 110.5 = 110.
				my_char.money = (int) (my_char.money + item.cost * npc.markup_from_player);
				my_char.items.RemoveNumberOfItem(item.id, 1);
				
				RefreshWindows();
				// The store button is refreshed too, because the new gold total can change whether
				// its selected item is affordable.
				UpdateStoreBuyButton();
			}
		}
	}
	
	/**
	 * Shows the sell button only while a player row is selected; its label stays the one set in
	 * CommonSetup.
	 */
	public void UpdatePlayerSellButton()
	{
		if (inventory_player.scroll_items.selected != -1)
		{
			inventory_player.btn_buy_sell.SetVisible(true);
			
			Items.Item_2015_30_04 item = ((RowStore) inventory_player.scroll_items.items.get(inventory_player.scroll_items.selected)).item_type;
		}
		else
		{
			inventory_player.btn_buy_sell.SetVisible(false);
		}
	}
}
