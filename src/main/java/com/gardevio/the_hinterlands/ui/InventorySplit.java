/*
 * Drives a two-pane item screen with the local player's slots on one side and an opened chest's
 * slots on the other. Resize lays both grids out inside the screen area. Render and RenderText
 * redraw them each frame from the player's and chest's item arrays. UpdateMouseDown and
 * UpdateMouseUp turn touches into scrolling, pick-up, stack splitting and dropping.
 * UpdateControllerInvenOpen maps gamepad input onto the same touch calls through a virtual cursor.
 * Chest edits are mirrored to the server through the ClientBase OUT_ calls, and the drag state in
 * the inven_down_* fields is shared by the touch, drop and render paths.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A Rectangle2 that spans both panes. Its own bounds, set in SetupInventory, are what the scroll
 * code tests touches against with contains.
 */
public class InventorySplit extends Rectangle2 {
	/**
	 * The two pane areas. Each is rebuilt on every Resize, so keeping a reference to an old one
	 * goes stale.
	 */
	public Rectangle2 rect_player, rect_chest;

	/**
	 * One button per slot. The player list has one entry per player slot. The chest list starts at
	 * that same length and is rebuilt in InitChest when the chest's slot count differs.
	 */
	public ArrayList<ButtonInventory> btns_inventory_player,btns_inventory_chest;
	Button btn_settings;
	/**
	 * Copied from inventory_new on every Resize. It scales the gap between buttons.
	 */
	public float item_scale = 1;
	/**
	 * The starting sizes come from saved data in the constructor, but Resize replaces item_width
	 * and item_height with inventory_new's values.
	 */
	public float item_width = 100, item_height = 100, item_width_original = 100,item_height_original = 100;
	/**
	 * Set by Resize. col_size is the number of buttons that fit across a pane. row_size and
	 * row_size_chest are the row counts, rounded up so that every button gets a cell.
	 */
	public int row_size, row_size_chest, col_size;
	
	/**
	 * Timing for splitting a held stack. The first half-split comes after split_stack_delay
	 * seconds of holding. Each later split waits split_stack_delay_next, which drops by
	 * split_stack_faster_amount each time and never goes below 0.
	 */
	float split_stack_timer = 0;
	float split_stack_delay = 2;
	float split_stack_delay_next = 1;
	float split_stack_delay_next_init = 1;
	float split_stack_faster_amount = .1f;
	/**
	 * True once at least one split happened during the current drag. DropItemInInventory reads it
	 * to decide where the leftover items go.
	 */
	Boolean stack_split = false;
	/**
	 * Index of the button the held stack came from. While the press stays on it, splits keep
	 * landing there. Any other pressed button resets it to -1.
	 */
	int split_stack_btn_down_start;
	
	/**
	 * dragging_timer counts how long a button has been held. A pick-up starts only once it passes
	 * dragging_delay, so a short press can still scroll instead.
	 */
	float dragging_timer = 0, dragging_delay = .3f, dragging_delay_qs = .6f;
	/**
	 * Index of the button that owns the current press, or -1 when free. It is set to the list
	 * size, which no index can match, once the press turns into a scroll.
	 */
	int dragging_btn_down_start = -1;
	
	//Controller
	Boolean controller_on_chest = false;
	/**
	 * Index of the highlighted slot, or -1 when one of the side UI buttons is focused instead.
	 * controller_on_chest says which list the index refers to.
	 */
	int controller_item_sel = -1;
	/**
	 * Virtual pointer, moved by the joystick while A is held. It is passed to the touch handlers
	 * in place of a real touch point.
	 */
	Vector2 controller_cursor_pos;
	
	/**
	 * Which side UI button has gamepad focus: BTN_INVEN2, BTN_TAKE_ALL, or -1 for none.
	 */
	int controller_btn_selected = -1;
	int BTN_INVEN2 = 0;
	int BTN_TAKE_ALL = 1;
	
	/**
	 * True while A is up. The first frame A is held places the cursor on the selected slot and
	 * clears this flag. Releasing A restores it and fires one mouse-up.
	 */
	Boolean controller_a_down_first = true;
	
	//END Controller
	
	//Dragging item 
	short inven_down_item_num = Item.ItemType.NOTHING.id;
	/**
	 * Drag state for the held item. While inven_down_item_num is not NOTHING an item is being
	 * carried, and the rest of these fields say where it came from and how many are held.
	 */
	short inven_down_item_count = 0;
	/**
	 * Slot the carried item was lifted from, or -1. UpdateMouseUp clears it, and while it is -1
	 * the pane under the finger scrolls.
	 */
	int inven_down_item_index = -1;
	Boolean inven_down_is_chest = false;
	TextureRegion item_down_tex;
	/**
	 * On-screen size of the carried item. It is set from the texture's aspect ratio when the item
	 * is picked up.
	 */
	float item_down_width = 100, item_down_height = 100;
	float item_down_render_offset = 1;
	//END Dragging item

	TextureRegion tex_inventory_box;
	
	/**
	 * Vertical scroll offsets added to every button's y in Resize. Touch scrolling rewrites them
	 * from the first button's position.
	 */
	public float offset_y = 0, offset_y_chest = 0;
	public float vel;
	public float friction = .98f;
	/**
	 * down_start is the touch y when the press began, or -1 when no scroll is running.
	 * last_mouse_pos is resampled every last_mouse_pos_delay seconds while the finger is down.
	 */
	public float down_start, last_mouse_pos, last_mouse_pos_timer, last_mouse_pos_delay = .2f;
	/**
	 * The diff already applied to the buttons in the current drag-scroll, or -1 before any is
	 * applied.
	 */
	public float prev_mod;
	public int selected = 0;
	public int height_grid, width_grid;
	/**
	 * Slot index and touch y recorded when a press begins. On release, a press that ends inside
	 * the same button without moving more than about a button width selects that slot.
	 */
	int item_down;
	float item_down_start;

	/**
	 * False when every button in the pane fits inside its area. In that case a press starts a drag
	 * at once, with no hold delay.
	 */
	public Boolean need_scroll = true, need_scroll_chest = true;
	
	/**
	 * Until this is set, Render draws neither the chest pane nor the carried item.
	 */
	public Boolean recieved_chest_from_server = false;
	
	ClientBase client;
	PlayerNew my_char;
	InventoryNew inventory_new;
	public Chest chest;
	ClientScreen cs;
	
	/**
	 * Builds only the bounds. None of the button lists or references are set, so none of the
	 * layout or input methods can run on an instance made this way.
	 */
	public InventorySplit(float _x, float _y, float _width, float _height) {
		super(_x,_y,_width,_height);
	}
	
	/**
	 * Stores the shared references first, because Init and Resize read my_char, cs and
	 * inventory_new.
	 */
	public InventorySplit (TextureAtlas atlas_game, ClientBase client2, PlayerNew player_local, InventoryNew inventory_new, Button btn_settings, ClientScreen cs) {
		this.cs = cs;
		this.btn_settings = btn_settings;
		this.client = client2;
		
		this.my_char = player_local;
		this.inventory_new = inventory_new;
		tex_inventory_box = atlas_game.findRegion("inventory_box");

		// The saved button size is the starting size, but the Resize call below replaces it with
		// inventory_new's values.
		item_width = cs.game.SAVED_GAME_DATA.btn_inven_size;
		item_height = cs.game.SAVED_GAME_DATA.btn_inven_size;
		item_width_original = item_width;
		item_height_original = item_height;
		Init();
		item_scale = cs.game.SAVED_GAME_DATA.cust_quick_sel_scale;
		
		Resize();
	}

	/**
	 * Bounds-only constructor. The same limits apply as for the first constructor.
	 */
	public InventorySplit(Rectangle _rect) {
		super(_rect);
	}
	
	/**
	 * Both lists get one button per player slot. Until InitChest runs, the chest pane mirrors the
	 * player's slot count.
	 */
	public void Init() {
		btns_inventory_player = new ArrayList<ButtonInventory>();
		for(int i = 0 ; i < my_char.items.GetItemNums().length; i++)
			btns_inventory_player.add(new ButtonInventory(0,0,item_width,item_height, tex_inventory_box, GameUI.font_ui_scale_inven_num));
		btns_inventory_chest = new ArrayList<ButtonInventory>();
		for(int i = 0 ; i < my_char.items.GetItemNums().length; i++)
			btns_inventory_chest.add(new ButtonInventory(0,0,item_width,item_height, tex_inventory_box, GameUI.font_ui_scale_inven_num));
		
		// Resets the scroll sentinels so that the first press starts a fresh scroll.
		InitScrollable();
		
		if(Game.controller.using_controller)
			SetupController();
		
		SetupFromChar(my_char);
		
		// Gives chest a value before InitChest supplies the server's one, so code that reads chest
		// has an object.
		chest = new Chest();
		
	}
	
	/**
	 * Copies each non-empty player slot into its button. Empty slots are left as they are, so a
	 * button that already shows an item keeps it.
	 */
	public void InitPlayer() {
		for(int i = 0 ; i < btns_inventory_player.size(); i++) {
			if(my_char.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
				btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex, my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
			}
		}
	}
	
	/**
	 * Replaces the chest shown in the right pane and rebuilds its buttons when the slot count
	 * differs. It then clears every button before filling the non-empty ones, so no item from a
	 * previous chest remains. The closing Resize places the new buttons.
	 */
	public void InitChest(Chest chest) {
		this.chest = chest;
		
		if(btns_inventory_chest.size() != chest.items.GetItemNums().length) {
			btns_inventory_chest = new ArrayList<ButtonInventory>();
			for(int i = 0 ; i < chest.items.GetItemNums().length; i++)
				btns_inventory_chest.add(new ButtonInventory(0,0,item_width,item_height, tex_inventory_box, GameUI.font_ui_scale_inven_num));
		}
		
		for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
			btns_inventory_chest.get(i).RemoveAllOfItem();
			if(chest.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
				LOG.d("InventorySplit: INitiChest: " + i + ", chest.items.GetItemNums()[i]: " + chest.items.GetItemNums()[i]);
				btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i]).tex, chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i]);
			}
		}
		
		Resize();
	}
	
	/**
	 * Both -1 values are sentinels meaning "no press yet". Setting the timer to its delay makes
	 * the next press sample last_mouse_pos at once.
	 */
	public void InitScrollable() {
		down_start = -1;
		prev_mod = -1;
		last_mouse_pos_timer = last_mouse_pos_delay;
	}
	
	//needs to be ran when this screen is opened
	public void SetupController() {
		controller_item_sel = 0;
		controller_cursor_pos = new Vector2();
		controller_a_down_first = true;
		controller_on_chest = false;
	}
	
	/**
	 * Derives the bounds from the screen, the ad strip and padding, then splits the width into two
	 * equal panes separated by twice the padding. With a screen width of 1920, btn_jump_size 200
	 * and btn_padding 20: right = 1720 - 40 = 1680, width = 1660, each pane is 830 - 40 = 790
	 * wide, and the chest pane starts at 20 + 790 + 40 = 850.
	 */
	public void SetupInventory () {
		float top = Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - cs.game.SAVED_GAME_DATA.btn_padding;
		float bottom = cs.game.SAVED_GAME_DATA.btn_padding;
		float left = cs.game.SAVED_GAME_DATA.btn_padding;
		//leave room for the jump button
		float right = (Game.SCREEN_WIDTH - cs.game.SAVED_GAME_DATA.btn_jump_size ) - (cs.game.SAVED_GAME_DATA.btn_padding * 2);
		
		y = bottom;
		this.height = top - bottom;
		x = left;
		width = right - left;
		
		float width_side = (width * .5f) - (cs.game.SAVED_GAME_DATA.btn_padding * 2);
		
		rect_player = new Rectangle2(left,bottom,width_side,this.height);
		
		rect_chest = new Rectangle2(rect_player.x + rect_player.width + (cs.game.SAVED_GAME_DATA.btn_padding * 2),bottom,width_side,this.height);
	}

	public void SetupFromChar(PlayerNew _my_char) {
		this.my_char = _my_char;
	}

	/**
	 * Both only re-run Resize. The new sizes themselves are read from inventory_new.
	 */
	public void IncreaseBtnSize() {
		Resize();
	}
	public void DecreaseBtnSize() {
		Resize();
	}

	@Override
	public void Resize() {
		
		item_scale = inventory_new.item_scale;
		item_width = inventory_new.item_width;
		item_height = inventory_new.item_height;
		
		SetupInventory();
		
		int pad = (int) (cs.game.SAVED_GAME_DATA.btn_padding * item_scale);
		int num_x = (int)(rect_player.width/(item_width + pad));
		if(num_x < 1)
			num_x = 1;
		int num_y = btns_inventory_player.size() / num_x;
		int num_y_chest = btns_inventory_player.size() / num_x;
		if(num_x * num_y < btns_inventory_player.size())
			num_y++;
		if(num_x * num_y_chest < btns_inventory_player.size())
			num_y_chest++;
		LOG.d("InventorySplit: Resize: rect_player.width: " + rect_player.width + ", item width,  padding: " + item_width + ", " + pad + ", num x: " + num_x + ", num_y: " + num_y);
		col_size = num_x;
		row_size = num_y;
		row_size_chest = num_y_chest;
		for(int i = 0 ; i < btns_inventory_player.size(); i++){
			// Constants.Get2dIndexPos turns the slot index into the column and row used as
			// multipliers of the button step. The chest grid uses the same num_x and num_y.
			Vector2Int row_col = Constants.Get2dIndexPos(i,num_x,num_y);
			btns_inventory_player.get(i).Set(rect_player.x + ((pad + item_width) * row_col.x), rect_player.y + ((pad + item_height) * row_col.y) + offset_y, item_width, item_height);
		}
		for(int i = 0 ; i < btns_inventory_chest.size(); i++){
			Vector2Int row_col = Constants.Get2dIndexPos(i,num_x,num_y);
			btns_inventory_chest.get(i).Set(rect_chest.x + ((pad + item_width) * row_col.x), rect_chest.y + ((pad + item_height) * row_col.y) + offset_y_chest, item_width, item_height);
		}
		
		// The clamp must come before the visibility pass, because fades depend on the final y
		// positions.
		KeepInventoryBtnsInArea();
		// After fading, the checks below set need_scroll to false only when both button 0 and
		// button row_size-1 lie fully inside the pane, with one pixel of slack at each edge.
		FigureOutVisibility();
		
		//Say if we need to scroll or not
		if(btns_inventory_player.get(0).y > rect_player.y - 1 
			&& btns_inventory_player.get(0).y + item_height < rect_player.y + rect_player.height + 1
			&& btns_inventory_player.get(row_size-1).y > rect_player.y - 1
			&& btns_inventory_player.get(row_size-1).y + item_height < rect_player.y + rect_player.height + 1)
			need_scroll = false;
		else
			need_scroll = true;
		
		// The same fit test for the chest pane, using button row_size_chest-1.
		if(btns_inventory_chest.get(0).y > rect_chest.y - 1 
				&& btns_inventory_chest.get(0).y + item_height < rect_chest.y + rect_chest.height + 1
				&& btns_inventory_chest.get(row_size_chest-1).y > rect_chest.y - 1
				&& btns_inventory_chest.get(row_size_chest-1).y + item_height < rect_chest.y + rect_chest.height + 1)
				need_scroll_chest = false;
			else
				need_scroll_chest = true;
	}
	
	/**
	 * Fades buttons that stick out of their pane. A button whose top overshoots the pane top by 30
	 * with an item height of 100 gets a fade of 0.7. Once the overshoot exceeds a full item
	 * height, the fade is set to 0.1. The button is hidden only when its bottom edge also passes
	 * the pane top, or, below the pane, when its y goes under 0.
	 */
	public void FigureOutVisibility() {
		for(int i = 0 ; i < btns_inventory_player.size(); i++) {
			btns_inventory_player.get(i).fade = 1;
			btns_inventory_player.get(i).visible = true;
			if(btns_inventory_player.get(i).y + btns_inventory_player.get(i).height > rect_player.y + rect_player.height) {
				float difference = (btns_inventory_player.get(i).y + btns_inventory_player.get(i).height) - (rect_player.y + rect_player.height);
				float fade = (1 - (difference/item_height));
				if(fade < 0) {
					fade = .1f;
					if(btns_inventory_player.get(i).y > rect_player.y + rect_player.height)
						btns_inventory_player.get(i).visible = false;
				}
				btns_inventory_player.get(i).fade = fade;
			}else if(btns_inventory_player.get(i).y < rect_player.y){
				float difference = (rect_player.y) - (btns_inventory_player.get(i).y);
				float fade = (1 - (difference/item_height));
				if(fade < 0) {
					fade = .1f;
					if(btns_inventory_player.get(i).y < 0)
						btns_inventory_player.get(i).visible = false;
				}
				
				btns_inventory_player.get(i).fade = fade;
			}
		}
		
		for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
			btns_inventory_chest.get(i).fade = 1;
			btns_inventory_chest.get(i).visible = true;
			if(btns_inventory_chest.get(i).y + btns_inventory_chest.get(i).height > rect_chest.y + rect_chest.height) {
				float difference = (btns_inventory_chest.get(i).y + btns_inventory_chest.get(i).height) - (rect_chest.y + rect_chest.height);
				float fade = (1 - (difference/item_height));
				if(fade < 0) {
					fade = .1f;
					if(btns_inventory_chest.get(i).y > rect_chest.y + rect_chest.height)
						btns_inventory_chest.get(i).visible = false;
				}
				btns_inventory_chest.get(i).fade = fade;
			}else if(btns_inventory_chest.get(i).y < rect_chest.y){
				float difference = (rect_chest.y) - (btns_inventory_chest.get(i).y);
				float fade = (1 - (difference/item_height));
				if(fade < 0) {
					fade = .1f;
					if(btns_inventory_chest.get(i).y < 0)
						btns_inventory_chest.get(i).visible = false;
				}
				
				btns_inventory_chest.get(i).fade = fade;
			}
		}
	}
	
	/**
	 * Clamps the scroll, first for the player pane and then for the chest pane. If button
	 * row_size-1's top sits below the pane top while button 0 is below the pane bottom, every
	 * button shifts up by the gap. After that, if button 0 is above the pane bottom, every button
	 * shifts down so that button 0 sits on it. The second rule is applied last, so it wins when
	 * both apply.
	 */
	public void KeepInventoryBtnsInArea() {
		//make sure we aren't scrolled too far
		LOG.d("InventorySplit: KeepInventoryBtnsInArea: row size: " + row_size);
		if(btns_inventory_player.get(row_size-1).y + btns_inventory_player.get(row_size-1).height < rect_player.y + rect_player.height
				&& btns_inventory_player.get(0).y < rect_player.y) {
			float y_diff = (rect_player.y + rect_player.height) - (btns_inventory_player.get(row_size-1).y + btns_inventory_player.get(row_size-1).height);
			for(int i = 0 ; i < btns_inventory_player.size(); i++) {
					btns_inventory_player.get(i).y += y_diff;
			}
		}
		
		if(btns_inventory_player.get(0).y > rect_player.y) {
			float y_diff = rect_player.y - btns_inventory_player.get(0).y;
			
			for(int i = 0 ; i < btns_inventory_player.size(); i++) {
					btns_inventory_player.get(i).y += y_diff;
			}
		}
		
		if(btns_inventory_chest.get(row_size_chest-1).y + btns_inventory_chest.get(row_size_chest-1).height < rect_chest.y + rect_chest.height
				&& btns_inventory_chest.get(0).y < rect_chest.y) {
			float y_diff = (rect_chest.y + rect_chest.height) - (btns_inventory_chest.get(row_size_chest-1).y + btns_inventory_chest.get(row_size_chest-1).height);
			for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
					btns_inventory_chest.get(i).y += y_diff;
			}
		}
		
		if(btns_inventory_chest.get(0).y > rect_chest.y) {
			float y_diff = rect_chest.y - btns_inventory_chest.get(0).y;
			
			for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
					btns_inventory_chest.get(i).y += y_diff;
			}
			return;
		}
	}

	/**
	 * Draws the slot grids and then the carried item. Each frame, every non-empty slot is copied
	 * from the item arrays into its button. A slot that became empty keeps its drawing until
	 * something calls RemoveAllOfItem on that button.
	 */
	public void Render(float deltaTime,  SpriteBatch batcher, Vector2 touch_point_UI) {
		//show slots and items
		
		if(Game.controller.using_controller && !controller_a_down_first)
			touch_point_UI = controller_cursor_pos;

		// With a controller, the selected slot is tinted yellow, and the colour is reset to white
		// after each button so that the tint does not spread.
		for (int i = 0; i < btns_inventory_player.size(); i++) {
			int i_offset = i;
			if(Game.controller.using_controller) {
				if(i == controller_item_sel && controller_on_chest == false)
					batcher.setColor(1, 1, 0, 1);
			}
		
			// Guards against the button list being longer than the player's slot array.
			if (i_offset < my_char.items.GetItemNums().length) {
				if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id) {
					btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
				}
				btns_inventory_player.get(i).RenderRegion(batcher, my_char);
				
			}
			
			batcher.setColor(1, 1, 1, 1);
		}

		
		// The chest pane reads chest.items without a length check, so its button list must never
		// be longer than the chest's slot arrays. This is why InitChest rebuilds the list to
		// match. The carried item is drawn inside this block, at the touch point or the controller
		// cursor.
		if(recieved_chest_from_server) {
			for (int i = 0; i < btns_inventory_chest.size(); i++) {
				int i_offset = i;
				if(Game.controller.using_controller) {
					if(i == controller_item_sel && controller_on_chest ==  true)
						batcher.setColor(1, 1, 0, 1);
				}
			
					if(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id) {
						btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).tex, chest.items.GetItemNums()[i_offset], chest.items.GetItemCounts()[i_offset]);
					}
					btns_inventory_chest.get(i).RenderRegion(batcher, my_char);
				
				batcher.setColor(1, 1, 1, 1);
			}

			//draw the dragged item at the touch point
			if(inven_down_item_num != Item.ItemType.NOTHING.id)
				batcher.draw(item_down_tex, touch_point_UI.x, touch_point_UI.y, item_down_width, item_down_height);
		}
	}

	/**
	 * Draws slot counts after Render has drawn the textures. The font scale is changed and then
	 * reset to 1, so that later text drawn with this font is unaffected.
	 */
	public void RenderText(float deltaTime,  SpriteBatch batcher, FontRef font, Vector2 touch_point_UI) {
		//show text
		if(Game.controller.using_controller && !controller_a_down_first)
			touch_point_UI = controller_cursor_pos;
		
		// The chest loop below checks the chest index against the player's slot count and skips
		// drawing when chest.items is null.
		font.setScale(GameUI.font_ui_scale_inven_num);
		for (int i = 0; i < btns_inventory_player.size(); i++) {
			int i_offset = i + 0;
			if (i_offset < my_char.items.GetItemNums().length) {
				if(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id) {
					btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
				}
				btns_inventory_player.get(i).RenderText(batcher, font);
			}
		}
		
		for (int i = 0; i < btns_inventory_chest.size(); i++) {
			int i_offset = i + 0;
			
			if (i_offset < my_char.items.GetItemNums().length && chest.items != null) {
				if(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id) {
					btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).tex, chest.items.GetItemNums()[i_offset], chest.items.GetItemCounts()[i_offset]);
				}
				btns_inventory_chest.get(i).RenderText(batcher, font);
			}
		}
		
		font.setScale(1);
		
		// A single carried item shows no count.
		if(inven_down_item_num != Item.ItemType.NOTHING.id && inven_down_item_count > 1) {
		//render the count of the dragged item, scaled to the size of the item buttons
			TextureRegion tex = Item.ItemType.GetItemType(inven_down_item_num).tex;
			// Scales the count to match the first player button's scale and draws it one line
			// height above the touch point, so that it sits beside the carried icon.
			float text_scale = GameUI.font_ui_scale_inven_num;
			
			font.setScale(btns_inventory_player.get(0).scale * text_scale);
			font.draw(batcher, inven_down_item_count + "", touch_point_UI.x, touch_point_UI.y + font.getLineHeight());
			
			font.setScale(1);
		}
		
	}
	
	/**
	 * Runs every frame while a finger is down, and first checks each player button and then each
	 * chest button. Pressing a filled slot long enough (or at once, when the pane does not scroll)
	 * lifts its whole stack into the inven_down_* fields and empties the slot. Holding on that
	 * same slot then splits the carried stack back into it. When nothing is being carried, the
	 * pane under the finger scrolls with the touch.
	 */
	public void UpdateMouseDown(float deltaTime, Vector2 touch_point_UI, int finger_num) {
		//check if clicking any buttons

		ButtonInventory btn;
		for (int i = 0; i < btns_inventory_player.size(); i++) {

			btns_inventory_player.get(i).UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
			
			btn = btns_inventory_player.get(i);
			btn.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y,finger_num);
			// Buttons that are not pressed skip all drag logic.
			if(btn.down) {
				
				// Moving more than half an item height from the press start turns the press into a
				// scroll. Setting dragging_btn_down_start to the list size blocks every button
				// until mouse-up resets it to -1. The break stops the rest of this list from being
				// checked this frame.
				if(down_start != -1) {
					float diff = touch_point_UI.y - down_start;
					if(diff > item_height * .5f || diff < -item_height * .5f) {
						dragging_btn_down_start = btns_inventory_player.size();
						break;//dont use this button, we are scrolling
					}
				}
				
				//check if we didnt press a button that wasnt this button
				if((i == inven_down_item_index || inven_down_item_index == -1)
					//check if we havent pressed any other button in this inventory
					&& (dragging_btn_down_start == i || dragging_btn_down_start == -1)) {
					//Dragging at some point in the future
					dragging_btn_down_start = i;
					// The timer keeps counting across frames while the same button stays owned,
					// and mouse-up resets it to 0.
					dragging_timer += deltaTime;
					// A pane that cannot scroll has no scroll gesture to tell apart from a drag,
					// so the hold delay is skipped.
					if(need_scroll == false)
						dragging_timer = Float.MAX_VALUE;//always enable it
					
					// A pick-up needs the hold time, a filled slot and nothing already carried.
					// The last condition keeps a second pick-up from replacing the first.
					if(dragging_timer > dragging_delay //dragging timeout
						&& btn.down //button is still down
						&& btn.item_num != Item.ItemType.NOTHING.id 
						&& inven_down_item_num == Item.ItemType.NOTHING.id) {//not already dragging other stuff
							LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
							
							// Taking the whole stack records where it came from, which the drop
							// uses to return leftovers or to swap.
							inven_down_item_num = btn.item_num;
							inven_down_item_count = btn.item_count; 
							inven_down_item_index = i;
							inven_down_is_chest = false;
							
							//get texture and size it to one inch
							item_down_tex = Item.ItemType.GetItemType(inven_down_item_num).tex;
							// Sizes the carried icon to 160 * Game.DENSITY pixels on its longer
							// side. With a density of 2 that is 320 px, so a 64x32 region is drawn
							// 320 wide and 160 high.
							float size_inch = 1;
							float size_px_gen = 160f * size_inch;
							float size_px = size_px_gen * Game.DENSITY;
							
							item_down_render_offset = size_px;
							
							if(item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
								item_down_height = size_px;
								item_down_width = (item_down_tex.getRegionWidth()/(float)item_down_tex.getRegionHeight()) * size_px;
							}else {
								item_down_width = size_px;
								item_down_height = (item_down_tex.getRegionHeight()/(float)item_down_tex.getRegionWidth()) * size_px;
							}
							// Clears both the button's drawing and the slot in the player's
							// arrays. RemoveItem also drops the held item if this slot was the
							// quick-selected one.
							btn.RemoveAllOfItem();
							
							RemoveItem(i, false);
							
							// Starts the split cycle on this slot: timer at 0, no split yet.
							split_stack_btn_down_start = i;
							split_stack_timer = 0;
							stack_split = false;
					}
				}
				
				//continued on other timer below, if still holding on same button
				if(i == split_stack_btn_down_start) {
					// Splits happen only while more than one item is carried, the same finger is
					// down, and the finger is still inside the source button.
					if(inven_down_item_count > 1 //can do stack
					&& finger_num == btn.finger_num //on the same finger as before 
					&& btn.contains(touch_point_UI.x, touch_point_UI.y)) {//make sure it has it
						split_stack_timer += deltaTime;
						//use delay next if we have been down here before
						float delay = split_stack_delay;
						if(stack_split)
							delay = split_stack_delay_next;
						
						if(split_stack_timer > delay) {
							// Once one split has happened, later splits use the shorter, shrinking
							// delay.
							stack_split = true;
							split_stack_timer = 0;
							split_stack_delay_next -= split_stack_faster_amount;
							if(split_stack_delay_next < 0)
								split_stack_delay_next = 0;
							//add half to pressed inventory btn
							
							if(my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id)
								my_char.items.GetItemCounts()[i] = 0;
							
							// An empty slot has its count reset to 0 first, because empty slots
							// store a count of 1. Without that reset the first split would add one
							// extra item.
							my_char.items.GetItemNums()[i] = inven_down_item_num;

							// Half the carried count, rounded down, goes to the slot. Carrying 9
							// puts 4 in the slot and keeps 5. Carrying 2 puts 1 in and keeps 1,
							// which ends the splitting.
							int removing = inven_down_item_count / 2;
							my_char.items.GetItemCounts()[i] += removing;
							
							inven_down_item_count -= removing;
						}
					}
				}else {
					// Pressing a different button ends the split cycle.
					split_stack_btn_down_start = -1;
				}
			}
		}
		
		ButtonInventory btn2;
		// Same pick-up and split logic for the chest pane. These changes also go to the server: a
		// pick-up sends OUT_ChestRemoveItem, and each split sends OUT_ChestAddItem with the slot's
		// new total.
		for (int i = 0; i < btns_inventory_chest.size(); i++) {

			btns_inventory_chest.get(i).UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
			
			btn2 = btns_inventory_chest.get(i);
			btn2.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y,finger_num);
			if(btn2.down) {
				
				if(down_start != -1) {
					float diff = touch_point_UI.y - down_start;
					if(diff > item_height * .5f || diff < -item_height * .5f) {
						// As in the player loop, a press that turns into a scroll blocks every
						// chest button until mouse-up.
						dragging_btn_down_start = btns_inventory_chest.size();
						break;//dont use this button, we are scrolling
					}
				}
				
				//check if we didnt press a button that wasnt this button
				if((i == inven_down_item_index || inven_down_item_index == -1)
					//check if we havent pressed any other button in this inventory
					&& (dragging_btn_down_start == i || dragging_btn_down_start == -1)) {
					//Dragging at some point in the future
					dragging_btn_down_start = i;
					dragging_timer += deltaTime;
					if(need_scroll == false)
						dragging_timer = Float.MAX_VALUE;//always enable it
					
					
					// The hold-time bypass here checks need_scroll, not need_scroll_chest.
					if(dragging_timer > dragging_delay //dragging timeout
						&& btn2.down //button is still down
						&& btn2.item_num != Item.ItemType.NOTHING.id //we have a button to drag
						&& inven_down_item_num == Item.ItemType.NOTHING.id) {//not already dragging other stuff
							LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);
							
							inven_down_item_num = btn2.item_num;
							inven_down_item_count = btn2.item_count; 
							inven_down_item_index = i;
							inven_down_is_chest = true;
							
							//get texture and size it to one inch
							item_down_tex = Item.ItemType.GetItemType(inven_down_item_num).tex;
							float size_inch = 1;
							float size_px_gen = 160f * size_inch;
							float size_px = size_px_gen * Game.DENSITY;
							
							item_down_render_offset = size_px;
							
							if(item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
								item_down_height = size_px;
								item_down_width = (item_down_tex.getRegionWidth()/(float)item_down_tex.getRegionHeight()) * size_px;
							}else {
								item_down_width = size_px;
								item_down_height = (item_down_tex.getRegionHeight()/(float)item_down_tex.getRegionWidth()) * size_px;
							}
							btn2.RemoveAllOfItem();
							
							// The chest arrays are emptied locally before the server is told, so
							// the next Render does not redraw the lifted stack.
							RemoveItem(i, true);
							
							client.OUT_ChestRemoveItem(this.chest.id, (short) i);
							
							split_stack_btn_down_start = i;
							split_stack_timer = 0;
							stack_split = false;
					}
				}
				
				//continued on other timer below, if still holding on same button
				if(i == split_stack_btn_down_start) {
					// The split rules match the player loop, applied to chest.items.
					if(inven_down_item_count > 1 //can do stack
					&& finger_num == btn2.finger_num //on the same finger as before 
					&& btn2.contains(touch_point_UI.x, touch_point_UI.y)) {//make sure it has it
						split_stack_timer += deltaTime;
						//use delay next if we have been down here before
						float delay = split_stack_delay;
						if(stack_split)
							delay = split_stack_delay_next;
						
						if(split_stack_timer > delay) {
							stack_split = true;
							split_stack_timer = 0;
							split_stack_delay_next -= split_stack_faster_amount;
							if(split_stack_delay_next < 0)
								split_stack_delay_next = 0;
							//add half to pressed chest btn
							
							if(chest.items.GetItemNums()[i] == Item.ItemType.NOTHING.id)
								chest.items.GetItemCounts()[i] = 0;
							
							// Same count reset for an empty chest slot as in the player loop.
							chest.items.GetItemNums()[i] = inven_down_item_num;

							int removing = inven_down_item_count / 2;
							chest.items.GetItemCounts()[i] += removing;
							
							// Sends the slot's full new count, not the amount added.
							client.OUT_ChestAddItem(chest.id, (short) i, inven_down_item_num, chest.items.GetItemCounts()[i]);
							
							inven_down_item_count -= removing;
						}
					}
				}else {
					split_stack_btn_down_start = -1;
				}
			}
		}

		//scroll the inventories when we are not dragging an item
		if(inven_down_item_index == -1) {
			// A scroll starts only from a press inside the combined bounds. The first frame stores
			// the start y and the slot under the finger.
			if(contains(touch_point_UI)) {//down in this inventory
				if(down_start == -1) {
					down_start = touch_point_UI.y;
					LOG.d("INventory split down start: " + down_start);
					//we just clicked down, so find which item it is on
					for(int i = 0 ; i < btns_inventory_player.size(); i++) {
						// Records the pressed player slot for the tap-to-select check on mouse-up
						// and marks the player pane as the one to scroll.
						if(btns_inventory_player.get(i).contains(touch_point_UI)) {
							item_down = i;
							inven_down_is_chest = false;
							item_down_start = touch_point_UI.y;
							LOG.d("item_down_start " + item_down_start);
							break;
						}
					}
					//or in the chest
					for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
						// The chest is checked second, so a chest hit sets inven_down_is_chest to
						// true and the chest pane scrolls instead.
						if(btns_inventory_chest.get(i).contains(touch_point_UI)) {
							item_down = i;
							inven_down_is_chest = true;
							item_down_start = touch_point_UI.y;
							LOG.d("item_down_start " + item_down_start);
							break;
						}
					}
				}
				// Resamples last_mouse_pos once per last_mouse_pos_delay seconds, so that on
				// release it holds a position from a short while back.
				if(last_mouse_pos_timer > last_mouse_pos_delay){
					last_mouse_pos = touch_point_UI.y;
					last_mouse_pos_timer = 0;
				}else {
					last_mouse_pos_timer += deltaTime;
				}
			}
			// diff is the total movement since the press began. Each frame, the diff applied last
			// frame is subtracted and the new one added, so the buttons follow the finger without
			// piling up moves. With a press at y 300 and the finger at 320 and then 335, the
			// buttons move 20 and then 15 more.
			if(down_start != -1) {
				float diff = touch_point_UI.y - down_start;
				
				if(inven_down_is_chest) {
					for(int i = 0 ; i < btns_inventory_chest.size(); i++) {
						
						if(prev_mod != -1) {
							btns_inventory_chest.get(i).y -= prev_mod;
						}
						
						btns_inventory_chest.get(i).y += diff;
					}
					
					// Keeps the offset in step with the dragged position so that a later Resize
					// places the buttons where the user left them.
					offset_y_chest = btns_inventory_chest.get(0).y - rect_player.y;
				}else {
					for(int i = 0 ; i < btns_inventory_player.size(); i++) {
						
						if(prev_mod != -1) {
							btns_inventory_player.get(i).y -= prev_mod;
						}
						
						btns_inventory_player.get(i).y += diff;
						

					}
					offset_y = btns_inventory_player.get(0).y - rect_player.y;
				}
				// Remembers what was applied so that the next frame can undo it.
				prev_mod = diff;
				
				// Clamps and re-fades after every scroll step.
				KeepInventoryBtnsInArea();
				FigureOutVisibility();
			}
		}
	}
	//UI EVENTS
	public void UpdateMouseUp(float deltaTime, Vector2 touch_point_UI, int finger_num, ClientBase client) {
		// Handles a finger lift: the carried item is dropped onto the slot under it, or into the
		// world, and all press state is reset. While the controller's A is held this returns at
		// once, and UpdateControllerInvenOpen calls it itself once A is released.
		if(Game.controller.using_controller && !controller_a_down_first)//user clicked, so we do controller stuff, ignore anything else
			return;
		
		ButtonInventory btn;
		Boolean inside_rects = false;
		// A drop onto a slot counts only when the lift is inside the combined bounds. A lift
		// anywhere else always sends the carried item into the world.
		if(contains(touch_point_UI)) {
			inside_rects = true;
		}
		// Every button gets the lift, so each clears its own pressed state even when nothing is
		// carried.
		for (int i = 0; i < btns_inventory_player.size(); i++) {
			
			btn = btns_inventory_player.get(i);
			btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y,finger_num);
			
			if(inside_rects) {
				//if we had something selected, drop it here
				if(inven_down_item_num != Item.ItemType.NOTHING.id) {
					// DropItemInInventory acts only if this button's padded area contains the lift
					// point. Once one drop clears inven_down_item_num, later buttons skip it.
					DropItemInInventory(btn, touch_point_UI, i, false);
				}
			}
		}
		for (int i = 0; i < btns_inventory_chest.size(); i++) {
			
			btn = btns_inventory_chest.get(i);
			btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y,finger_num);
			
			if(inside_rects) {
				//if we had something selected, drop it here
				if(inven_down_item_num != Item.ItemType.NOTHING.id) {
					DropItemInInventory(btn, touch_point_UI, i, true);
				}
			}
		}
		
		//still holding something, so drop it into the world
		if(inven_down_item_num != Item.ItemType.NOTHING.id) {
			// Drops the carried stack at the player's position in the direction the player faces.
			Boolean dir = Player.RIGHT;
			if(my_char.dir == PlayerNew.LEFT)
				dir = Player.LEFT;
			
			client.OUT_CollectableDropped(inven_down_item_num, dir, (int)my_char.x, (int) my_char.y,inven_down_item_count);
			// Clearing the number ends the drag, so Render stops drawing the icon.
			inven_down_item_num = Item.ItemType.NOTHING.id;
			LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);

		}
		
		
		// A press that scrolled or started a scroll also checks for a tap on a slot.
		if(down_start != -1) {
			float vel_mult = 12f;
			vel = (touch_point_UI.x - last_mouse_pos)/vel_mult;
			float max_vel = 20;
			if(vel > max_vel)
				vel = max_vel;
			else if(vel < -max_vel)
				vel = -max_vel;
			LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
			// Pushes the timer past its delay so the next press samples last_mouse_pos at once.
			last_mouse_pos_timer = last_mouse_pos_delay + 1;
			float item_down_diff = touch_point_UI.y - item_down_start;
			LOG.d("item_down_diff " + item_down_diff);
			// A release less than one button width away from where the press began, ending inside
			// the same player slot, makes that slot the selected one.
			if(item_down_diff < (btns_inventory_player.get(0).width) && item_down_diff > -(btns_inventory_player.get(0).width) && item_down < btns_inventory_player.size()) {
				LOG.d("THE Selected list item is: " + selected);
				if(btns_inventory_player.get(item_down).contains(touch_point_UI))
					selected = item_down;
			}
		}
		// Resets every per-press sentinel so that the next press starts fresh.
		down_start = -1;
		prev_mod = -1;
		dragging_timer = 0;
		inven_down_item_index = -1;
		dragging_btn_down_start = -1;
	}

	/**
	 * Adds count items to the player or chest. It first tops up an existing stack that stays at or
	 * under Item.MAX_STACK, then uses the first empty slot. If neither fits, the items are dropped
	 * into the world. The chest branch updates chest.items and tells the server about each changed
	 * slot.
	 */
	public void AddItemToInventory(short item_num, short count, Boolean is_chest) {
		// pos_added is used only in the log line at the end.
		Boolean item_added = false;
		int pos_added = -1;

		if(is_chest == false) {
			//put into the stack, if spot
			for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
				// The test "< MAX_STACK + 1" means the merged stack may reach exactly
				// Item.MAX_STACK. With a stack of 60 and 5 more items, it merges only if 65 fits
				// under that limit. Only the first matching stack is tried.
				if (my_char.items.GetItemNums()[i] == item_num && my_char.items.GetItemCounts()[i] + count < Item.MAX_STACK + 1) {
					my_char.items.GetItemCounts()[i] += count;
					item_added = true;
					pos_added = i;
					LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + my_char.items.GetItemNums()[i] + ", this type: " + item_num);
					break;
				}
			}
			// A new stack goes into the lowest empty slot. The count is written first, replacing
			// the placeholder count that empty slots hold.
			if (item_added == false) {
				//if not, create a stack in the first open spot we can
				for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
					if (my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id) {
						my_char.items.GetItemCounts()[i] = count;
						my_char.items.GetItemNums()[i] = item_num;
						item_added = true;
						pos_added = i;
						LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i);
						break;
					}
				}
			}
		}else {
			//put into the stack, if spot
			for (int i = 0; i < chest.items.GetItemNums().length; i++) {
				// The chest path uses chest.items.SetItem and sends the server the full new count
				// of the slot it changed.
				if (chest.items.GetItemNums()[i] == item_num && chest.items.GetItemCounts()[i] + count < Item.MAX_STACK + 1) {
					short new_count = (short) (chest.items.GetItemCounts()[i] + count);
					chest.items.SetItem(i, item_num, new_count);
					client.OUT_ChestAddItem(chest.id, (short) i, item_num, new_count);
					item_added = true;
					pos_added = i;
					LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + chest.items.GetItemNums()[i] + ", this type: " + item_num);
					break;
				}
			}
			if (item_added == false) {
				//if not, create a stack in the first open spot we can
				for (int i = 0; i < chest.items.GetItemNums().length; i++) {
					if (chest.items.GetItemNums()[i] == Item.ItemType.NOTHING.id) {
						// Each changed chest slot is sent to the server.
						chest.items.SetItem(i, item_num, count);
						client.OUT_ChestAddItem(chest.id, (short) i, item_num, count);
						item_added = true;
						pos_added = i;
						LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i);

						break;
					}
				}
			}
		}
		// Items that fit nowhere are dropped at the player's feet rather than lost.
		if(item_added == false) {
			//drop the item, as we dont have any space

			Boolean dir = Player.RIGHT;
			if(my_char.dir == PlayerNew.LEFT)
				dir = Player.LEFT;
			
			client.OUT_CollectableDropped(item_num, dir, (int)my_char.x, (int) my_char.y,count);
			LOG.d("ClientScreenUI: Dropping collectable of type: " + item_num);

		}
		
		LOG.d("INVENTORY: ADDING ITEM TO INVENTORY NUM: " + item_num + ",count: " + count + " item added: " + item_added + ", to button: " + pos_added);
	
	}

	/**
	 * Marks a slot empty, with the placeholder count of 1 used for empty slots. Emptying the
	 * player's quick-selected slot also clears the held item and tells the server. The chest
	 * branch only changes local state, and callers send the server message.
	 */
	public void RemoveItem(int i, Boolean is_chest) {
		if(!is_chest) {
			
			my_char.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
			my_char.items.GetItemCounts()[i] = 1;
			
			if(i == inventory_new.quick_selected ) {
				inventory_new.item_selected = Item.ItemType.NOTHING;
				my_char.item_held = Item.ItemType.NOTHING;
				client.OUT_ItemHeldChanged(my_char.id, inventory_new.item_selected.id);
			}
		}else {
			
			chest.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
			chest.items.GetItemCounts()[i] = 1;
		}
		
		
	}

	/**
	 * Called each frame while the item screen is open with a gamepad. While A is held it moves the
	 * virtual cursor and feeds it to UpdateMouseDown, and on release it fires UpdateMouseUp once.
	 * With A up, the joystick moves the highlight between slots, across panes and onto the side UI
	 * buttons. The end of the method scrolls the pane so that the new selection is fully inside
	 * it.
	 */
	public void UpdateControllerInvenOpen(GameUI game_screen,  float deltaTime) {
		// Local copies pick the row count and button count of whichever pane has focus, and they
		// shadow the fields of the same name.
		int row_size = this.row_size;
		if(controller_on_chest)
			row_size = row_size_chest;
		int num_btns = btns_inventory_player.size();
		if(controller_on_chest)
			num_btns = btns_inventory_chest.size();
		
		// Same pad as in Resize, used to turn positions into grid cells.
		int pad = (int) (cs.game.SAVED_GAME_DATA.btn_padding * item_scale);
		// Compared at the end to see whether the selection moved and needs scrolling into view.
		int controller_item_sel_old = controller_item_sel;
		// Cursor mode only runs when no side UI button has focus.
		if(Game.controller.BTN_A_DOWN && controller_btn_selected == -1) {

			// On the first held frame the cursor starts at the centre of the highlighted slot, so
			// dragging begins from the item the user sees selected.
			if(controller_a_down_first && controller_item_sel != -1) {
				//set starting position based on currently selected item
				if(!controller_on_chest) {
					controller_cursor_pos.x = btns_inventory_player.get(controller_item_sel).x + (btns_inventory_player.get(controller_item_sel).width * .5f);
					controller_cursor_pos.y = btns_inventory_player.get(controller_item_sel).y + (btns_inventory_player.get(controller_item_sel).height * .5f);
				}else {
					controller_cursor_pos.x = btns_inventory_chest.get(controller_item_sel).x + (btns_inventory_chest.get(controller_item_sel).width * .5f);
					controller_cursor_pos.y = btns_inventory_chest.get(controller_item_sel).y + (btns_inventory_chest.get(controller_item_sel).height * .5f);
				}
				controller_a_down_first = false;
				LOG.d("UpdateControllerInvenOpen: SETTING INTITIAL POSITION");
			}
			//otherwise control it
			if(Game.controller.JOYSTICK1_LEFT) {
				// The cursor moves 5 units per frame on each axis the joystick pushes, with left
				// taking priority over right and down over up.
				controller_cursor_pos.x -= 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
			}
			else if(Game.controller.JOYSTICK1_RIGHT) {
				controller_cursor_pos.x += 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
			}
			if(Game.controller.JOYSTICK1_DOWN) {
				controller_cursor_pos.y -= 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
				
			}
			else if(Game.controller.JOYSTICK1_UP) {
				controller_cursor_pos.y += 5;
				LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
			}
			LOG.d("controller_cursor_pos: " + controller_cursor_pos);
			
			// Finger 0 stands in for the controller in the touch handlers.
			UpdateMouseDown(deltaTime, controller_cursor_pos, 0);
		}else{
			if(!controller_a_down_first) {
				// Sets the flag back before UpdateMouseUp, since that method returns early while
				// the flag is false.
				controller_a_down_first = true;
				UpdateMouseUp(deltaTime, controller_cursor_pos, 0, client);
			}
			
			//move the selection to the next item in the direction of the joystick,
			//scrolling if it would leave the view area
			if(Game.controller.Joystick1RightDelayed()) {
				// From a side UI button, moving right goes to the player slot in the first column
				// at the pane's bottom row. With item 100 and pad 10, x_btn = floor(50 / 110) = 0.
				// y_btn adds the pane's scroll offset to a half-height centre, so an unscrolled
				// pane gives row 0.
				if(controller_item_sel == -1) {
					if(controller_btn_selected == BTN_INVEN2 || controller_btn_selected == BTN_TAKE_ALL) {
						float btn_curr_y_center = rect_player.y + (item_height * .5f);
						float btn_new_x_center = (item_width * .5f);
						int x_btn = (int) Math.floor(btn_new_x_center / (item_width +(float)pad));
						int y_btn = (int) Math.floor(((rect_player.y - btns_inventory_player.get(0).y) + btn_curr_y_center) / (item_height +(float)pad));

						// Constants.GetIndexFrom2dArray turns the column and row back into a slot
						// index.
						int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);
						
						LOG.d("selecting chest button: " + x_btn + ", " + y_btn + ", index: " + index );
						controller_item_sel = index;
						controller_on_chest = false;
						game_screen.btn_inventory2.toggled = false;
						game_screen.btn_take_all.toggled = false;
						controller_btn_selected = -1;
					}
					
					
				}else {
					//count to right to get next
					LOG.d("going right to next inventory box, current: " + controller_item_sel + ", size: " + btns_inventory_player.size() + ", current+ row size: " + (controller_item_sel + row_size));
					// Adding row_size moves one column to the right, because the code treats slot
					// indices as running down a column before moving to the next.
					controller_item_sel += row_size;
					
					
					// Stepping past the last slot of the player pane moves to the first chest
					// column at the height of the slot left behind. Stepping past the last chest
					// slot moves focus to the inventory2 UI button.
					if(controller_item_sel > num_btns - 1) {
						if(!controller_on_chest) {
							controller_on_chest = true;
							// Subtracting row_size gives back the player slot the cursor just
							// left, whose height picks the chest row.
							float btn_curr_y_center = (btns_inventory_player.get(controller_item_sel - row_size).y) + (item_height * .5f);
							float btn_new_x_center = (item_width * .5f);
							int x_btn = (int) Math.floor(btn_new_x_center / (item_width +pad));
							int y_btn = (int) Math.floor(((rect_chest.y - btns_inventory_chest.get(0).y) + btn_curr_y_center) / (item_height +pad));
							LOG.d("going right, to x_btn: " + x_btn + ", y_btn: " + y_btn + " y offset: " + (rect_chest.y - btns_inventory_chest.get(0).y) + ", btn_curr_y_center: " + btn_curr_y_center);
							int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);
							controller_item_sel = index;
						}else {
							controller_item_sel = -1;
							game_screen.btn_inventory2.toggled = true;
							controller_btn_selected = BTN_INVEN2;
						}
					}
				}
				
				// If the selected slot's right edge passes the bounds, the offset is stepped by
				// one button and Resize lays the grid out again.
				if(controller_item_sel != -1) {
					if(btns_inventory_player.get(controller_item_sel).x + item_width > this.x + width) {
						//scroll by one button
						offset_y -= pad + item_height;
						LOG.d("Scrolling!!! offset_y: " + offset_y);
						
						Resize();
					}
				}
				
			}else if(Game.controller.Joystick1LeftDelayed()) {
				LOG.d("invneotyr here: " + controller_item_sel);

				// Subtracting row_size moves one column to the left. Going below 0 from the chest
				// jumps to the player's last column at the same height. From the player pane it
				// moves focus to the inventory2 button.
				if(controller_item_sel > -1) {
					LOG.d("invneotyr with minus column: : " + (controller_item_sel - row_size));
					controller_item_sel = controller_item_sel - row_size;
					if(controller_item_sel < 0) {
						if(controller_on_chest) {
							//go back to the last column of the player inventory, same height
							controller_on_chest = false;
							
							
							// Adding row_size back gives the chest slot just left. The x centre is
							// the last player column's centre measured from the pane edge.
							float btn_curr_y_center = (btns_inventory_chest.get(controller_item_sel + row_size).y) + (item_height * .5f);
							float btn_new_x_center = (btns_inventory_player.get(btns_inventory_player.size()-1).x + item_width - rect_player.x) - (item_width * .5f);
							int x_btn = (int) Math.floor(btn_new_x_center / (item_width +pad));
							int y_btn = (int) Math.floor(((rect_player.y - btns_inventory_player.get(0).y) + btn_curr_y_center) / (item_height +pad));
							
							int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);
							controller_item_sel = index;
						}else {
							controller_item_sel = -1;
							game_screen.btn_inventory2.toggled = true;
							controller_btn_selected = BTN_INVEN2;
						}
					}
				}else if(controller_item_sel == -1
						&& (controller_btn_selected == BTN_INVEN2 || controller_btn_selected == BTN_TAKE_ALL)) {
					// From a side UI button, moving left enters the chest pane's last column at
					// the bottom row.
					float btn_curr_y_center = rect_chest.y + (item_height * .5f);
					float btn_new_x_center = (btns_inventory_chest.get(btns_inventory_chest.size()-1).x + item_width - rect_chest.x) - (item_width * .5f);
					int x_btn = (int) Math.floor(btn_new_x_center / (item_width +pad));
					int y_btn = (int) Math.floor(((rect_chest.y - btns_inventory_chest.get(0).y) + btn_curr_y_center) / (item_height +pad));

					int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);
					controller_item_sel = index;
					LOG.d("selecting chest button: " + x_btn + ", " + y_btn + ", index: " + index );
					controller_on_chest = true;
					
					game_screen.btn_inventory2.toggled = false;
					game_screen.btn_take_all.toggled = false;
					controller_btn_selected = -1;
				}
				
			}

			// Moving up steps one slot within the column. While a side UI button has focus, up and
			// down instead toggle between inventory2 and take-all.
			if(Game.controller.Joystick1UpDelayed()) {
				if(controller_item_sel == -1) {
					if(controller_btn_selected == BTN_INVEN2) {
						game_screen.btn_inventory2.toggled = false;
						game_screen.btn_take_all.toggled = true;
						controller_btn_selected = BTN_TAKE_ALL;
					}else if(controller_btn_selected == BTN_TAKE_ALL){
						game_screen.btn_take_all.toggled = false;
						game_screen.btn_inventory2.toggled = true;
						controller_btn_selected = BTN_INVEN2;
					}
				}else {
					// Stepping past the last player slot enters the chest at its first cell,
					// clamped to the chest's last index. Past the last chest slot, focus goes to
					// the inventory2 button.
					controller_item_sel += 1;
					if(controller_item_sel > num_btns - 1) {
						if(!controller_on_chest) {
							controller_on_chest = true;
							float btn_curr_y_center = rect_chest.y + (item_height * .5f);
							float btn_new_x_center = (item_width * .5f);
							int x_btn = (int) Math.floor(btn_new_x_center / (item_width +pad));
							int y_btn = (int) Math.floor(((rect_chest.y - btns_inventory_chest.get(0).y) + btn_curr_y_center) / (item_height +pad));
							int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);
							// The computed cell can lie beyond the chest's slots, so it is clamped
							// to the last one.
							if(index > btns_inventory_chest.size() - 1)
								index = btns_inventory_chest.size() - 1;
							controller_item_sel = index;
						}else {
							controller_item_sel = -1;
							game_screen.btn_inventory2.toggled = true;
							controller_btn_selected = BTN_INVEN2;
						}
					}
				}
				
				
			}else if(Game.controller.Joystick1DownDelayed()) {
				if(controller_item_sel == -1) {
					if(controller_btn_selected == BTN_INVEN2) {
						game_screen.btn_inventory2.toggled = false;
						game_screen.btn_take_all.toggled = true;
						controller_btn_selected = BTN_TAKE_ALL;
					}else if(controller_btn_selected == BTN_TAKE_ALL){
						game_screen.btn_take_all.toggled = false;
						game_screen.btn_inventory2.toggled = true;
						controller_btn_selected = BTN_INVEN2;
					}
				}else {
					// Moving down steps back one slot. Below 0 in the chest it returns to the
					// player pane at the top visible row of the last column, and below 0 in the
					// player pane it moves focus to the inventory2 button.
					controller_item_sel -= 1;

					if(controller_item_sel < 0) {
						if(controller_on_chest) {
						//go back to the player inventory, at the top of the shown area in the last column
						controller_on_chest = false;
						float btn_curr_y_center = (rect_player.y + rect_player.height) - (item_height * .5f);
						// Uses the left edge of the last player button, measured from the pane
						// edge, to pick its column.
						float btn_new_x_center = (btns_inventory_player.get(btns_inventory_player.size()-1).x - rect_player.x);
						int x_btn = (int) Math.floor(btn_new_x_center / (item_width +pad));
						
						int y_btn = (int) Math.floor(((rect_player.y - btns_inventory_player.get(0).y) + btn_curr_y_center) / (item_height +pad));

						int index = Constants.GetIndexFrom2dArray(x_btn,y_btn,col_size,row_size);

						// A cell past the end of the player grid is clamped to the last slot.
						if(index > btns_inventory_player.size() - 1)
							index = btns_inventory_player.size() - 1;
						controller_item_sel = index;
						}else {
							controller_item_sel = -1;
							game_screen.btn_inventory2.toggled = true;
							controller_btn_selected = BTN_INVEN2;
						}
					}
				}
				
			}
			
			if(Game.controller.BTN_L1_CLICKED()) {//Left
				
			}else if(Game.controller.BTN_R1_CLICKED()) {//Right
				
			}
			// A tap of A while a side UI button has focus triggers that button's click flag, which
			// the game screen handles.
			if(Game.controller.BTN_A_CLICKED()) {
				if(controller_btn_selected != -1) {
					//click the selected ui button
					if(controller_btn_selected == BTN_INVEN2) {
						game_screen.btn_inventory2.clicked = true;
					}else if(controller_btn_selected == BTN_TAKE_ALL) {
						game_screen.btn_take_all.clicked = true;
					}
				}
			}
			//close inventory
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()) {
				//we need to create a click event to close it
				game_screen.btn_inventory2.clicked = true;
			}
		}
		// After a move, the whole focused pane is shifted so that the selected slot sits fully
		// inside it, snapping its top or bottom edge to the pane edge, and fades are refreshed.
		// Offsets are not updated here.
		if(controller_item_sel_old != controller_item_sel
				&& controller_item_sel != -1) {
			//scroll so the selected item is fully on screen
			if(controller_on_chest) {
				float diff = 0;
				if(btns_inventory_chest.get(controller_item_sel).y + item_height > rect_chest.y + rect_chest.height) {
					diff = (rect_chest.y + rect_chest.height) - (btns_inventory_chest.get(controller_item_sel).y + item_height);
				}else if(btns_inventory_chest.get(controller_item_sel).y < rect_chest.y){
					diff = (rect_chest.y) - (btns_inventory_chest.get(controller_item_sel).y);
				}
				if(diff != 0) {
					for (int i = 0; i < btns_inventory_chest.size(); i++) {
						btns_inventory_chest.get(i).y += diff;
					}
					FigureOutVisibility();
				}
				
			}else {
				float diff = 0;
				if(btns_inventory_player.get(controller_item_sel).y + item_height > rect_player.y + rect_player.height) {
					diff = (rect_player.y + rect_player.height) - (btns_inventory_player.get(controller_item_sel).y + item_height);
				}else if(btns_inventory_player.get(controller_item_sel).y < rect_player.y){
					diff = (rect_player.y) - (btns_inventory_player.get(controller_item_sel).y);
				}
				if(diff != 0) {
					for (int i = 0; i < btns_inventory_player.size(); i++) {
						btns_inventory_player.get(i).y += diff;
					}
					FigureOutVisibility();
				}
					
			}
			
		}
	}

	/**
	 * Drops the carried stack onto slot i of the player or chest, when the lift point is inside
	 * the slot grown by btn_inven_padding (half the padding on each side). An empty slot takes the
	 * whole stack. The same item merges up to Item.MAX_STACK. A different item swaps with the
	 * stack's source slot. Chest changes are sent to the server per slot. The player's held item
	 * is then re-read from the quick slot.
	 */
	public void DropItemInInventory(ButtonInventory btn, Vector2 touch_point_UI, int i, Boolean in_chest) {
		//button area grown by the inventory padding
		Rectangle rect = new Rectangle(btn.x - (cs.game.SAVED_GAME_DATA.btn_inven_padding * .5f), btn.y - (cs.game.SAVED_GAME_DATA.btn_inven_padding * .5f), btn.width + cs.game.SAVED_GAME_DATA.btn_inven_padding, btn.height + cs.game.SAVED_GAME_DATA.btn_inven_padding);

		// Only one slot can contain the point, so at most one drop happens per lift.
		if(rect.contains(touch_point_UI.x,touch_point_UI.y)) {
			//drop it into inven here
			int inven_down_item_index = this.inven_down_item_index;
			// index_down is where the carried stack came from and index_up is the target.
			int index_down = inven_down_item_index + 0;
			int index_up = i + 0;

			// An empty target takes the whole carried stack as it is.
			if(btn.item_num == Item.ItemType.NOTHING.id) {//targeting nothing here so...
				
				LOG.d("Nothing in this box");
				
				if(!in_chest) {
					my_char.items.GetItemNums()[index_up] = inven_down_item_num;
					my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
				}else {
					//we dropped down to a chest, tell the server
					chest.items.SetItem(index_up, inven_down_item_num, inven_down_item_count);
					LOG.d("InventorSplit: DropItemInInventory: Should tell server to drop this item into chest!!!");
					// The chest write is sent to the server with the full carried count.
					client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, inven_down_item_count);
				}
				// Clearing the number ends the drag, so later buttons in UpdateMouseUp skip the
				// drop.
				inven_down_item_num = Item.ItemType.NOTHING.id;
			}else {//combine stacks
				LOG.d("INVENTORY: COMBINING ITEMS!!!");
				ButtonInventory inventory;
				ButtonInventory inventory2;

				inventory = btns_inventory_player.get(inven_down_item_index);
				if(inven_down_is_chest)
					inventory2 = btns_inventory_chest.get(inven_down_item_index);

				//its the same item, so we need to check if we need to combine the stacks
				if (btn.item_num == inven_down_item_num) {
					// Same-item merge that fits: the target gains the whole carried count. For the
					// chest, the new total uses the button's cached count, which Render last
					// synced from chest.items.
					if (btn.item_count + inven_down_item_count < Item.MAX_STACK + 1) {
						//no stack split, just add all items to pressed stack
						if (!in_chest) {
							
							my_char.items.GetItemNums()[index_up] = inven_down_item_num;
							my_char.items.GetItemCounts()[index_up] += inven_down_item_count;

						} else {
							// The same total is written locally and sent to the server.
							chest.items.SetItem(index_up, inven_down_item_num, (short) (btns_inventory_chest.get(index_up).item_count + inven_down_item_count));
							
							LOG.d("InventorSplit: DropItemInInventory: Should tell server to drop this item into chest!!!");
							client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, (short) (btns_inventory_chest.get(index_up).item_count + inven_down_item_count));

						}

						inven_down_item_num = Item.ItemType.NOTHING.id;

						LOG.d("ClientScreenUI: SAME ITEM, SO GOING TO STACK!!!");
					} else {
						//not all items fit into one,
						//fill up to max
						LOG.d("COMBINING STACKS: inven_down_item_count: " + inven_down_item_count + ", my_char.items.GetItemCounts()[index_up]: " + my_char.items.GetItemCounts()[index_up]);
						// Overflow fills the target to Item.MAX_STACK. If MAX_STACK were 64,
						// dropping 30 onto 50 would leave 64 in the target and 16 left over.
						if (!in_chest) {
							// The leftover is computed before the target count is overwritten,
							// since it depends on the old count.
							short left_over = (short) (inven_down_item_count + my_char.items.GetItemCounts()[index_up] - Item.MAX_STACK);
							my_char.items.GetItemNums()[index_up] = inven_down_item_num;
							my_char.items.GetItemCounts()[index_up] = Item.MAX_STACK;
							//do we want a stack split?
							if (!stack_split) {
								//put the rest back where it came from
								if (!inven_down_is_chest) {
									// Without a split, the source slot was emptied on pick-up, so
									// the leftover goes back there. After a split the source may
									// hold the split-off part, so the leftover is added through
									// AddItemToInventory instead.
									my_char.items.GetItemNums()[index_down] = inven_down_item_num;
									my_char.items.GetItemCounts()[index_down] = left_over;
								} else {
									chest.items.SetItem(index_down, inven_down_item_num, left_over);
									client.OUT_ChestAddItem(chest.id, (short) index_down, inven_down_item_num, left_over);
								}
							} else {
								//add back into inventory
								AddItemToInventory(inven_down_item_num, left_over, in_chest);
							}
							LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);
						}else {
							// Chest target overflow follows the same rules, with the server told
							// about each chest slot it writes.
							short left_over = (short) (inven_down_item_count + btns_inventory_chest.get(index_up).item_count - Item.MAX_STACK);
							// The target is capped at MAX_STACK both locally and on the server.
							chest.items.SetItem(index_up, inven_down_item_num, Item.MAX_STACK);
							client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, Item.MAX_STACK);

							//do we want a stack split?
							if (!stack_split) {
								//put the rest back where it came from
								if (inven_down_is_chest) {
									chest.items.SetItem(index_down, inven_down_item_num, left_over);
									client.OUT_ChestAddItem(chest.id, (short) index_down, inven_down_item_num, left_over);
								} else {
									my_char.items.GetItemNums()[index_down] = inven_down_item_num;
									my_char.items.GetItemCounts()[index_down] = left_over;
								}
							} else {
								//add back into inventory
								AddItemToInventory(inven_down_item_num, left_over, in_chest);
							}
							LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);
						}

						inven_down_item_num = Item.ItemType.NOTHING.id;

					}
				} else {
					// A different item in the target.
					LOG.d("ClientScreenUI: SWAPPING STACKS!");
					// Without a split the source slot is empty, so the target's stack moves there
					// and the carried stack takes the target, which gives a true swap.
					if (!stack_split) {
						
						// The target's old values are read before they are overwritten, which
						// keeps the swap from losing them.
						if (!in_chest) {
							//put the item from this box where the dragged item came from
							if (!inven_down_is_chest) {
								// Player-to-player swap, done directly on the arrays.
								my_char.items.GetItemNums()[index_down] = my_char.items.GetItemNums()[index_up];
								my_char.items.GetItemCounts()[index_down] = my_char.items.GetItemCounts()[index_up];
							}else {
								// The player's target stack goes to the chest slot the carried
								// item came from, and the server is told.
								chest.items.SetItem(index_down, my_char.items.GetItemNums()[index_up], my_char.items.GetItemCounts()[index_up]);
								client.OUT_ChestAddItem(chest.id, (short) index_down, my_char.items.GetItemNums()[index_up], my_char.items.GetItemCounts()[index_up]);
							}
							
							my_char.items.GetItemNums()[index_up] = inven_down_item_num;
							my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
						} else {
							//put the chest item where the dragged item came from and vice versa
							if (!inven_down_is_chest) {
								// The chest target's stack, read from its button, goes back to the
								// player slot the carried item came from.
								my_char.items.GetItemNums()[index_down] = btns_inventory_chest.get(index_up).item_num;
								my_char.items.GetItemCounts()[index_down] = btns_inventory_chest.get(index_up).item_count;
							}else {
								chest.items.SetItem(index_down, btns_inventory_chest.get(index_up).item_num, btns_inventory_chest.get(index_up).item_count);
								client.OUT_ChestAddItem(chest.id, (short) index_down, btns_inventory_chest.get(index_up).item_num, btns_inventory_chest.get(index_up).item_count);
							}

							// The carried stack then takes the chest slot, and the server is told.
							chest.items.SetItem(index_up, inven_down_item_num, inven_down_item_count);
							client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, inven_down_item_count);
						}
					}else {//swap stack split
						//put the dropped item here and add what was here back to the inventory
						if(!in_chest) {
							// After a split the source slot may not be empty. The displaced stack
							// is saved, the carried stack placed, and the displaced one re-added
							// to the same side with AddItemToInventory, which may merge it or drop
							// it into the world.
							short index_up_item_num = my_char.items.GetItemNums()[index_up];
							short index_up_item_count = my_char.items.GetItemCounts()[index_up];
							
							my_char.items.GetItemNums()[index_up] = inven_down_item_num; 
							my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
							
							// Re-adding after the target is overwritten keeps it from merging back
							// into that slot.
							AddItemToInventory(index_up_item_num,index_up_item_count,false);
						}else {
								// For a chest target, the displaced values come from the button,
								// which Render last synced from chest.items.
								short index_up_item_num = btns_inventory_chest.get(index_up).item_num;
								short index_up_item_count = btns_inventory_chest.get(index_up).item_count;
								
								//place item that was dropped into the chest
								chest.items.SetItem(index_up, inven_down_item_num, inven_down_item_count);
								client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, inven_down_item_count);
							
							// The chest-side AddItemToInventory sends the server message for each
							// slot it changes.
							AddItemToInventory(index_up_item_num,index_up_item_count,true);
						}
						LOG.d("INVENTORY: SWAPPING ITEMS, BUT WAS STACK, SO ADDING DROPPED ITEMS TO INVENTORY AGAIN, type: " + my_char.items.GetItemNums()[index_up] + ", count: " + my_char.items.GetItemCounts()[index_up]);
					}
					
					inven_down_item_num = Item.ItemType.NOTHING.id;

					LOG.d("ClientScreenUI: FINISHED SWAPPING ITEMS IN INVENTORY!!!");
				}
			}
			// With a controller and no side UI button focused, the highlight follows the dropped
			// item.
			if(Game.controller.using_controller && controller_btn_selected == -1) {
				controller_item_sel = index_up;
				controller_on_chest = in_chest;
			}
			
			// A player-side drop may have changed the quick-selected slot, so the held item is
			// re-read from it.
			if(!in_chest) {
				inventory_new.item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[inventory_new.quick_selected]);
				my_char.item_held = inventory_new.item_selected;
			}
		}

		
	}

	/**
	 * Moves every chest item to the player only when the player has at least one open slot per
	 * non-empty chest slot. Three chest stacks need three open slots. It returns true when the
	 * move ran and false with nothing changed otherwise.
	 */
	public Boolean TakeAll() {
		Boolean success = false;
		//check if the chest has at least one item in it
		//and the player has an open spot for each,
		//then move all chest items into the player inventory
		int chest_items = 0;
		// Counts from the buttons, which Render keeps in step with chest.items and the player's
		// items.
		for(int i = 0 ; i < btns_inventory_chest.size(); i++) 
			if(btns_inventory_chest.get(i).item_num != Item.ItemType.NOTHING.id) 
				chest_items += 1;
		int inven_spots_open = 0;
		
		for(int i = 0 ; i < btns_inventory_player.size(); i++) 
			if(btns_inventory_player.get(i).item_num == Item.ItemType.NOTHING.id) 
				inven_spots_open += 1;
		
		// inven_spots_open > chest_items - 1 means at least as many open slots as chest stacks.
		if (chest_items > 0 && inven_spots_open > chest_items - 1) {
			success = true;
			
			for(int i = 0 ; i < chest.items.GetItemNums().length; i++) {
				if(chest.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
					// inventory_new.AddItemToInventory places each stack, possibly merging it into
					// an existing one, so it can use fewer slots than counted.
					inventory_new.AddItemToInventory(chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i]);
					//reset to nothing
					chest.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
					chest.items.GetItemCounts()[i] = 1;
					btns_inventory_chest.get(i).RemoveAllOfItem();
				}
			}
			
		}
		return success;
	}
	
}
