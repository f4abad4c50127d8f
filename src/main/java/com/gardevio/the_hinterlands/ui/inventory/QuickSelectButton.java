package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

/**
 * Designed to allow the player to quickly equip their tool, or weapon, with a scroll. 
 * Can be enlarged and it will display all tools and weapons the player has. Selects whatever's at the top. they get arranged automatically
 */
public class QuickSelectButton extends Window {
	//pointer to player
	PlayerNew my_char;
	
	Game game;
	InventoryContainer inventory_container;
	
	public static final int TOOLS_WEAPONS = 0;
	public static final int ITEMS_TILES = 1;
	public static final int CONSUMABLES = 2;
	
	float width_closed = 10, height_closed = 10, width_open = 10, height_open = 10, width_open_max = 10, height_open_max = 10;
	
	
	public Boolean open = false;
	
	Boolean dragging_items = false;
	
	//one button per item that can be selected
	ArrayList<ButtonNew> btns;
	
	Item_2015_30_04[] tools_weapons_prev;
	
	//set when the held item was changed by this menu
	public Boolean changed = false;
	
	//which items will be displayed
	public int type;
	
	//item that is currently held
	public Item_2015_30_04 curr_item; 
	
	public QuickSelectButton(){
		
	}
	public QuickSelectButton(float x, float y, float width_closed, float height_closed, TextureRegion tex_bg,PlayerNew my_char, int type, float height_start, Game game, InventoryContainer inventory_container){
		super(x,y,width_closed,height_closed,tex_bg);
		
		this.my_char = my_char;
		
		this.type = type;//button click will pull up a list of weapons, or of tools
		
		this.game = game;
		this.inventory_container = inventory_container;
		
		drop_shadow = false;
		
		SetScrolls(true);
		
		moveable = false;
		
		this.width_closed = width_closed;
		this.height_closed = height_closed;
		
		this.width_open = width_closed;
		// The open height reaches from this button's y up to height_start, so the list ends at
		// that line; for example y 100 and height_start 400 give 300.
		this.height_open = height_start - this.y;
		
		this.width_open_max = width_closed;
		// The open height starts out as the largest the list may grow; SizeChanged later shrinks
		// height_open when the buttons need less room.
		this.height_open_max = height_open;
		
		
		// The constructor sets open to true before ClickedOn so the toggle lands on closed, and
		// Close then selects button 0, which holds the top item before the first frame.
		open = true;
		CreateBtns();
		ClickedOn();//close it
		
		
		SetBorder(tex_bg);
		
		
		// The border keeps tex_bg, so clearing tex leaves only the border lines and the buttons
		// drawn; CreateBtns has already run, so the buttons made there got the old tex.
		this.tex = null; //weve made a non-black border now
		
		this.tex_bg = tex_bg;
	}
	//call when the menu's been moved, so it displays all the way down
	public void ChangedPos(float height_start){
		this.height_open = height_start-y;
		
		this.height_open_max = height_open;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float scale, float offset_x, float offset_y) {
		super.Update(keyboard, camera, scale, offset_x, offset_y);

		// This is reset every frame, so a caller reading changed sees only a selection made during
		// this Update.
		changed = false;
		
		if(visible == false || disabled){
			return;
		}
				
		//if it's a click, and not a drag
		
		if(Clicked() && scrolling == false){
			if(open){
				//if buttons dont exist, it's fine
				
				//if buttons exist, make sure they're tappable
				if(btns != null){
					// The click state is read before and after the child Update, because that
					// Update can clear or set the click; either reading counts as a click on that
					// button.
					Boolean was_clicked;
					for(int i = 0; i < btns.size(); i++){
						was_clicked = btns.get(i).Clicked();
						// The buttons are placed relative to this window, so the window's x and y
						// are added to the offsets.
						btns.get(i).Update(keyboard, camera, scale,x + offset_x, y + offset_y);
	
						if(btns.get(i).Clicked() || was_clicked){
							LOG.d("QUickSelectButton: Update:  btn " + i + " clicked2!!!!");
							SelectBtn(i);
						}
					}
				}
			}
	
			// A click while open selects and then closes; a click while closed opens. A drag that
			// scrolls the list does neither.
			ClickedOn();//makes this open
		}
	}
	@Override
	public void Render(SpriteBatch batch, float scale, float offset_x, float offset_y, CameraAdvanced camera){
		if(visible == false){
			return;
		}

		batch.setColor(1,1,1,1);
		
		//Will render main button, and text
		super.Render(batch, scale, offset_x, offset_y, camera);
		
		if(border){		
			DrawBorder(batch,scale,offset_x,offset_y,camera); 
		}
	}
	
	//if clicked on, just make everyone else's close
	public void ClickedOn(){
		//toggle open 
		Boolean open_new = !open;

		if(inventory_container.quick_select_btns != null){
			inventory_container.quick_select_btns.CloseAll();
		}

		open = open_new;

		// While items are being dragged, only the flag changes, and the height and the scrolling
		// stay as they are.
		if(dragging_items){
		}
		else{
			
			
			if(open){
				Open();
			}
			else{
				Close();
			}
		}

	}
	//set and resize
	public void Open(){
		height = height_open;
		this.UpdateScrollRect();

		open = true;
		
		//scroll only if the buttons don't fit
		if(btns != null){
			// Each button is height_closed tall; for example 6 buttons of 40 need 240, so
			// scrolling turns on only if the most allowed height is under 240.
			if(btns.size() * height_closed > height_open_max){
				SetScrolls(true);
			}
			else{
				SetScrolls(false);
			}
		}
		
	}
	public void Close(){
		// Only a list that was open selects its top button on closing, so closing an already
		// closed list does not change the held item.
		if(open){
			//the top button is the one that stays selected when closed
			SelectBtn(0);
		}
		
		this.height = height_closed;
		this.open = false;
		
		this.UpdateScrollRect();
		this.SetScrolls(false);
	}
	
	//holds the button's item and moves the button to the top
	public void SelectBtn(int i){
		// An index past the end is ignored, so Close on an empty list does nothing here; btns must
		// not be null.
		if(i >= btns.size()){
			return;
		}
		
			
	
		//if the button id doesn't match the id of what's supposed to be held currently
		if(my_char.GetItemHeld().id != btns.get(i).id_short_rects){

			my_char.SetItemHeld(game.gh.eam.GetItem(btns.get(i).id_short_rects));

			// This sends the player's id, the new held item's id and its armor position.
			inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.GetItemHeld().id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));//this will update the weapon pos as well

			changed = true;
			
			curr_item = my_char.GetItemHeld();
		}
		
		//if first btn already, didn't change
		if(i == 0 && btns.get(0).y == 0){
			//don't do anything
		}
		else{
			//send this one to the top of the list
			ButtonNew temp = btns.remove(i);
			btns.add(0, temp);
			
			
			//and arrange them
			int curr_slot = 0;
			
			// Every button is laid out again from the top in steps of height_closed; for example
			// with a height of 40 the y values are 0, 40, 80 and so on.
			for(int c = 0; c < btns.size(); c++){
				btns.get(c).y = curr_slot * height_closed;
				
				curr_slot++;
			}		
		}
		

	}
	
	//automatically creates weapons button texture, then affixes them bases on whatever's equipped
	public void CreateBtns(){
		int slot_offset = 0;
		
		// Only the three type constants build buttons; any other type leaves btns null.
		if(type == TOOLS_WEAPONS){
			
			btns = new ArrayList<ButtonNew>();
			
			LOG.d("QuickSelectButton: is tool weapons!!! height_open_max: " + height_open_max);
	
			// Empty slots and the Nothing item get no button; the order is mainhand, pick, axe,
			// hammer, then ranged.
			if(my_char.mainhand_equipped != null && my_char.mainhand_equipped.id != game.gh.eam.GetItemNothing().id){
				ButtonNew tool_new = CreateButton(my_char.mainhand_equipped);
	
				tool_new.y = slot_offset * height_closed;
				
				slot_offset++;
			}
			
			if(my_char.pick_equipped != null  && my_char.pick_equipped.id != game.gh.eam.GetItemNothing().id){
				ButtonNew tool_new = CreateButton(my_char.pick_equipped);
	
				tool_new.y = slot_offset * height_closed;
				
				slot_offset++;
			}
			if(my_char.axe_equipped != null  && my_char.axe_equipped.id != game.gh.eam.GetItemNothing().id){
				ButtonNew tool_new = CreateButton(my_char.axe_equipped);
		
				tool_new.y = slot_offset * height_closed;
				
				slot_offset++;
			}
			if(my_char.hammer_equipped != null && my_char.hammer_equipped.id != game.gh.eam.GetItemNothing().id){
				ButtonNew tool_new = CreateButton(my_char.hammer_equipped);
	
				tool_new.y = slot_offset * height_closed;
				
				slot_offset++;
			}
			
			if(my_char.ranged_equipped != null && my_char.ranged_equipped.id != game.gh.eam.GetItemNothing().id){
				ButtonNew tool_new = CreateButton(my_char.ranged_equipped); 

				//find the number of arrows in the whole inventory
				int num_arrows_available;
				if(my_char.ammo_equipped == null || my_char.ammo_equipped.id == game.gh.eam.GetItemNothing().id){
					num_arrows_available = 0;
				}
				else{
					num_arrows_available = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
					
					// The count is capped at 999 so that the number stays at most three digits on
					// the button.
					if(num_arrows_available > 999){
						num_arrows_available = 999;
					}
				}
				
				tool_new.textfield = new Text("" + num_arrows_available,0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
				
				tool_new.y = slot_offset * height_closed;
				
				slot_offset++;
				
			}

			//world tools and buckets in the inventory, quantity is on top right
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);
				
				if(item_curr.type == Items.WORLD_TOOL || item_curr.type == Items.BUCKET){
					ButtonNew tool_new = CreateButton(item_curr);
					
					tool_new.y = slot_offset * height_closed;
					slot_offset++;
					
					
					tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
				}
			}
			

			// This must run after all the buttons are made, since the open height comes from the
			// button count.
			SizeChanged();
			
		}
		
		else if(type == QuickSelectButton.CONSUMABLES){
			btns = new ArrayList<ButtonNew>();
			
			LOG.d("QuickSelectButton: is CONSUMABLES!!! height_open_max: " + height_open_max);
			
			

			//potions, food and the backers reward in the inventory, quantity is on top right
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);
				
				// The backers reward is matched by its id, since its type is neither potion nor
				// food.
				if(item_curr.type == Items.POTION || item_curr.type == Items.FOOD || item_curr.id == game.gh.eam.GetItemBackersReward().id){
					ButtonNew tool_new = CreateButton(item_curr);
					
					tool_new.y = slot_offset * height_closed;
					slot_offset++;
					
					
					tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
				}
			}
			

			SizeChanged();
		}
		
		else if(type == ITEMS_TILES){
			btns = new ArrayList<ButtonNew>();
			
			LOG.d("QuickSelectButton: is ITEMS_TILES!!! height_open_max: " + height_open_max);
			
			//placeable items in the inventory, quantity is on top right
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);

				//if it plants a tree, is a world item, gives tile, or is a world tool or bucket
				if(item_curr.is_world_item || item_curr.gives_tile != null || item_curr.plants_tree || item_curr.type == Items.WORLD_TOOL || item_curr.type == Items.BUCKET){
					ButtonNew tool_new = CreateButton(item_curr);
					
					tool_new.y = slot_offset * height_closed;
					slot_offset++;
					
					
					tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
				}
			}

			SizeChanged();
		}
		
		
	}
	public void SizeChanged(){
		//set open height to be how tall it needs to be
		float temp_height = btns.size() * height_closed;
		
		//if the height to open fully is less than the max, we just resize to that, if larger, then keep at max
		if(temp_height < height_open_max){
			height_open = temp_height;
			
			SetScrolls(false);
		}
		else if(open){
			height_open = height_open_max;
			
			SetScrolls(true);
		}
		
		if(open){
			height = height_open;
		}
		else{
			height = height_closed;
		}
		
		UpdateScrollRect();
	}
	public ButtonNew CreateButton(Item_2015_30_04 item){
		ButtonNew btn = new ButtonNew(0,0,width_closed,height_closed,tex);

		btn.color.a = 0;
		btn.color_down = TheHinterLandsConstants.COLOR_MAIN_UI_DOWN;

		SetButtonTexture(item, btn);

		btn.id_short_rects = item.id;

		AddElementClip(btn);

		btns.add(btn);
		
		return btn;
		
	}
	/**
	 * The button is taken out of the clip list as well as btns, so it is no longer drawn or
	 * clicked; the buttons after it keep their y.
	 */
	public void RemoveButton(int i){
		RemoveElementClip(btns.get(i));
		btns.remove(i);
	}
	
	public void DoubleClickedItem(Item_2015_30_04 item_curr){
		LOG.d("QuickSelectButton: DoubleClickedItem:  " + item_curr+ ", current held: " + my_char.GetItemHeld());
		
		// The search runs from the bottom, so if two buttons hold the same item the lower one is
		// chosen.
		for(int i = btns.size()-1; i > -1; i--){
			if(btns.get(i).id_short_rects == item_curr.id){

				LOG.d("QuickSelectButton: DoubleClickedItem: found the button with this item, button: " + i);
				
				SelectBtn(i);
				break;
			}
		}
	}
	
	//rebuilds the buttons from the player's current inventory
	public void UpdateFromInventory(){
		
			
		//For each button, if its item is no longer in the inventory, delete it
		//then go through the player's items and add a button for each one that's missing
		
		if(type == TOOLS_WEAPONS){
			
			//for when done
			Boolean resize; 
			

			
			LOG.d("QuickSelectButton: UpdateFromInventory: tool or weapon, item held: " + my_char.GetItemHeld());
			
			
			// This order sets the slot index i below: index 4 is the ranged weapon, which shows an
			// ammo count.
			Item_2015_30_04[] temp = {my_char.mainhand_equipped,my_char.pick_equipped,my_char.axe_equipped,my_char.hammer_equipped, my_char.ranged_equipped};
			
			resize = false; 
			
			
			//first delete any btns whose item is gone, iterate backwards to avoid index problems
			for(int i = btns.size()-1; i > -1; i--){
				
				//if we don't have any of them
				if(my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects) > 0){
					
				}
				else{
					//remove this button
					RemoveButton(i);
					
					
					//re-order
					for(int k = i; k < btns.size(); k++){
						// Only the buttons below the removed one move up a slot, so a list that
						// was already in order stays without gaps.
						btns.get(k).y = (k) * height_closed;
					}
					
					
					resize = true; 
				}
			}
		
			//loop for each tool, loop through each btn we have, if there isnt one, create one
			for(int i = 0; i < 5; i++){
				Boolean add_this_btn = true;
				for(int k = 0; k < btns.size(); k++){
					//skip if nothing is equipped here, or this button holds a different item
					if(temp[i] == null || temp[i].id == game.gh.eam.GetItemNothing().id || btns.get(k).id_short_rects != temp[i].id){

					}
					else{
						//if it IS equipped, and IS in the btns, no add
						add_this_btn = false;
						
						//update amount if ammo
						if(i == 4){
							//find the number of arrows in the whole inventory
							int num_arrows_available;
							if(my_char.ammo_equipped == null || my_char.ammo_equipped.id == game.gh.eam.GetItemNothing().id){
								num_arrows_available = 0;
							}
							else{
								num_arrows_available = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
								
								if(num_arrows_available > 999){
									num_arrows_available = 999;
								}
							}
							
							btns.get(k).textfield = new Text("" + num_arrows_available,0,0,btns.get(k).width,btns.get(k).height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
						}
						
						break;//since it's added
					}
				}
					
				//create btn and set position
				if(add_this_btn && temp[i] != null && temp[i].id != game.gh.eam.GetItemNothing().id){
					
					Item_2015_30_04 item_curr = temp[i];
					
					ButtonNew tool_new = CreateButton(item_curr);
	
					// This uses the total count of the item in the inventory; for the ranged
					// weapon the ammo text set below replaces it.
					tool_new.textfield = new Text("" + my_char.items.GetTotalNumberOfItem(item_curr.id),0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
					
					// The new button has already been added, so it goes into the last slot, just
					// under the others.
					tool_new.y = (btns.size()-1) * height_closed;
					
					if(i == 4){
						//find the number of arrows in the whole inventory
						int num_arrows_available;
						if(my_char.ammo_equipped == null || my_char.ammo_equipped.id == game.gh.eam.GetItemNothing().id){
							num_arrows_available = 0;
						}
						else{
							num_arrows_available = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
							
							if(num_arrows_available > 999){
								num_arrows_available = 999;
							}
						}
						
						tool_new.textfield = new Text("" + num_arrows_available,0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);

					}
					
					
					
					resize = true; 
				}
			}
			
			//world tools and buckets in the inventory, quantity is on top right
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);
				
				if(item_curr.type == Items.WORLD_TOOL || item_curr.type == Items.BUCKET){
					
					Boolean add_this_btn = true;
					for(int k = 0; k < btns.size(); k++){

						if(my_char.items.GetItemNums()[i] == game.gh.eam.GetItemNothing().id || btns.get(k).id_short_rects != my_char.items.GetItemNums()[i]){
							//don't do anything, they're just not the same items, move on
						}
						else{
							//they are the same,
							
							add_this_btn = false;

							//update textfield with amount
							btns.get(k).textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,btns.get(k).width,btns.get(k).height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);

							break;//since it's added
						}
					}
						
					//create btn and set position
					if(add_this_btn && my_char.items.GetItemNums()[i] != game.gh.eam.GetItemNothing().id){

						//create new button
						ButtonNew tool_new = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[i]));
						
						//add the number of this item in our inventory
						tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
						
						
						tool_new.y = (btns.size()-1) * height_closed;
						
						resize = true; 
					}
					
				}
			}
			
			//now resize, otherwise keep same
			if(resize){
				SizeChanged();
			}
			
		}
		else if(type == QuickSelectButton.CONSUMABLES){
			Boolean resize = false;

			//first delete any btns whose item is gone, iterate backwards to avoid index problems
			for(int i = btns.size()-1; i > -1; i--){
				
				//if we don't have any of them
				int num = my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects);
				
				// The count text is refreshed before the check, and the text must already exist,
				// as it does for every button made in this class.
				btns.get(i).textfield.text = num + "";
				
				if(num > 0){
					
				}
				else{
					//remove this button
					RemoveButton(i);
					
					
					//re-order
					for(int k = i; k < btns.size(); k++){
						btns.get(k).y = (k) * height_closed;
					}
					
					
					resize = true; 
				}
			}

			//food, potions and the backers reward in the inventory, quantity is on top right
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);
				
				if(item_curr.type == Items.FOOD || item_curr.type == Items.POTION || item_curr.id == game.gh.eam.GetItemBackersReward().id){
					
					Boolean add_this_btn = true;
					for(int k = 0; k < btns.size(); k++){

						if(my_char.items.GetItemNums()[i] == game.gh.eam.GetItemNothing().id || btns.get(k).id_short_rects != my_char.items.GetItemNums()[i]){
							//don't do anything, they're just not the same items, move on
						}
						else{
							//they are the same,
							
							add_this_btn = false;

							break;//since it's added
						}
					}
						
					//create btn and set position
					if(add_this_btn && my_char.items.GetItemNums()[i] != game.gh.eam.GetItemNothing().id){

						ButtonNew tool_new = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[i]));

						//add the number of this item in our inventory
						tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
						
						
						tool_new.y = (btns.size()-1) * height_closed;
						
						resize = true; 
					}
					
				}
			}
			
			//now resize, otherwise keep same
			if(resize){
				SizeChanged();
			}
		}
		
		else if(type == ITEMS_TILES){
			Boolean resize = false;
			
			//first delete any btns whose item is gone, iterate backwards to avoid index problems
			for(int i = btns.size()-1; i > -1; i--){
				
				//if we don't have any of them
				int num = my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects);
				
				btns.get(i).textfield.text = num + "";

				if(num > 0){
					
				}
				else{
					//remove this button
					RemoveButton(i);
					
					
					//re-order
					for(int k = i; k < btns.size(); k++){
						btns.get(k).y = (k) * height_closed;
					}
					
					
					resize = true; 
				}
			}
			
			for(int i = 0; i < my_char.items.GetItemNums().length; i++){
				
				Item_2015_30_04 item_curr = game.gh.eam.GetItem(my_char.items.GetItemNums()[i]);
				
				if(item_curr.is_world_item || item_curr.gives_tile != null || item_curr.plants_tree || item_curr.type == Items.WORLD_TOOL || item_curr.type == Items.BUCKET){
					
					Boolean add_this_btn = true;
					for(int k = 0; k < btns.size(); k++){

						if(my_char.items.GetItemNums()[i] == game.gh.eam.GetItemNothing().id || btns.get(k).id_short_rects != my_char.items.GetItemNums()[i]){
							//don't do anything, they're just not the same items, move on
						}
						else{
							//they are the same,
							
							add_this_btn = false;

							break;//since it's added
						}
					}
						
					//create btn and set position
					if(add_this_btn && my_char.items.GetItemNums()[i] != game.gh.eam.GetItemNothing().id){

						//create new button
						ButtonNew tool_new = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[i]));

						//add the number of this item in our inventory
						tool_new.textfield = new Text("" + my_char.items.GetItemCounts()[i],0,0,tool_new.width,tool_new.height,8,UISolver.GetMinVisibleFontSize(game.gh.localization.font),game.gh.localization.font);
						
						
						tool_new.y = (btns.size()-1) * height_closed;
						
						resize = true; 
					}
					
				}
			}
			
			//now resize, otherwise keep same
			if(resize){
				SizeChanged();
			}
		}
	}

	
	//sets the button's image from the item
	public void SetButtonTexture(Item_2015_30_04 item_new, ButtonNew btn){
		//clear old data
		btn.SetTexInside2(null, 1);
		
		if(item_new.image_inventory != null){
			//for it not to animate. after we do our move, we'll change and animate everything again
			btn.skeleton_visible = false;

			btn.SetTexInside2(item_new.image_inventory, 0.9f);
		}
		else if(item_new.skeleton_m != null){
			if(my_char.GetSex() == 1){
				btn.SetupSpineItem(item_new.skeleton_f, item_new.slot_f);
			}
			else{
				btn.SetupSpineItem(item_new.skeleton_m, item_new.slot_m);
			}
		}
		else{
			//there's no skeleton, and there's no inventory image, so use the first frame
			//for it not to animate. after we do our move, we'll change and animate everything again
			btn.skeleton_visible = false;

			btn.SetTexInside2(item_new.images_m[0], 0.9f);
		}
		
		//set it's color to the color to add, if there's one
		if(item_new.color != null){
			if(btn.tex_inside2 != null){
				btn.tex_inside2.color = item_new.color;
			}
		}
	}
	public void DrawBorder(SpriteBatch batch, float scale, float offset_x, float offset_y, CameraAdvanced camera){
		if(visible == false){
			return;
		}

		float screen_x = x + offset_x;
		float screen_y = y + offset_y;

		//no border while shown pressed with a down rect
		if(down_scaled_rect != null && (down || toggled) && enabled){

		}
		else{
			DrawBorderRect(batch,screen_x, screen_y, width, height);
		}	

	}
	//draws the border lines around the given rect
	public void DrawBorderRect(SpriteBatch batch, float x, float y, float width, float height){
		//if no border texture was set, use the default
		TextureRegion temp = (tex_border == null)?tex:tex_border;



		batch.setColor(color_border);
		batch.draw(temp, x, y, width, border_size); //BOTTOM
		batch.draw(temp, x, y + height, width, border_size); //TOP
		batch.draw(temp, x, y, border_size, height); //LEFT
		// The right edge is one border_size taller so that it covers the top right corner.
		batch.draw(temp, x + width, y, border_size, height+border_size); //RIGHT

		batch.setColor(1,1,1,1);
	}
	public TextureRegion tex_border;
	public Color color_border;
	public int border_size = 1;
	public boolean border = false;
	public void SetBorder(){
		border = true;
		

		color_border = new Color(1,1,1,0.5f);
				
		
		border_size = 1;
	}
	public void SetBorder(TextureRegion tex){
		tex_border = tex;
		SetBorder();
	}
	public void SetBorder(TextureRegion tex, float alpha){
		SetBorder(tex);
		// The alpha is set after SetBorder, which would otherwise put it back to 0.5.
		color_border.a = alpha;
	}
	public void SetBorderColor(float color){
		color_border.r = color;
		color_border.g = color;
		color_border.b = color;
	}
	
	//-----------------------BG-----------------------------------------------------
	public Color BG_color1 = new Color(0,0,0,0.5f);
	public Color BG_color2 = new Color(0.4f,0.4f,0.4f,0.5f);
	public TextureRegion tex_bg;
}
