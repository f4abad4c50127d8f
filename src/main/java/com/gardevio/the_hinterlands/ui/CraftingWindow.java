/*
 * Crafting screen in three panels: a left column of category buttons plus a back button, a centre
 * scrollable list of recipes filtered by nearby stations and category, and a right panel showing
 * the selected recipe with a large Craft button. The constructor's order matters: padding comes
 * first, then the left panel sets width_left_panel. Next the centre panel builds recipes, sets the
 * shared Recipe.right_panel and fills the list through Open, and the right panel and font sizes
 * read that rectangle. Each frame Update sends the touch to the press or release handler; holding
 * Craft repeats crafting ever faster, while a tap crafts once. CreateItem adds the outputs, takes
 * the inputs (cherry wood can fall back to walnut and poplar) and refreshes every recipe's counts.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.crafting.Recipe;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class CraftingWindow
{
	int BTN_BACK;
	
	/**
	 * Indexes into btns_left_panel. The four category buttons sit at 0 to 3, matching the cat_sel
	 * values Open receives, and Render relies on this to brighten the active one.
	 */
	public int BTN_L_ALL_ITEMS; 
	public int BTN_L_BASIC_ITEMS;
	public int BTN_L_TOOLS;
	public int BTN_L_DYES;
	
	
	
	public Button btn_create;
	
	ArrayList<Button> btns_left_panel;
	public NinePatch nine_btn_big_create;
	public ArrayList<Recipe> recipes;
	public ScrollableList list_center;
	public float width_left_panel;
	
	/**
	 * 0 shows every category; 1 to 3 filter by the recipe's category number.
	 */
	public int cat_sel 			= 0;
	/**
	 * Index into recipes, not into the list's visible items.
	 */
	public int selected 		= 0;
	
	
	
	
	public float create_timer 			= 0;
	public float create_delay 			= .5f; //how long a button has to be held before it creates
	public float create_incr_delay 		= .5f; //how long the delay between creating MORE OF IT!
	/**
	 * Starting repeat interval, restored on release after a held craft.
	 */
	public float create_incr_delay_init	= .5f;
	/**
	 * Subtracted from the repeat interval after each repeated craft, with zero as the floor.
	 */
	public float create_faster_amount 	= .01f;
	public float create_incr_timer 		= 0;   //how long since it started creating MORE
	
	/**
	 * Set once a hold has crafted, so the release that ends the hold does not craft once more.
	 */
	public Boolean creating_lots = false;
	
	
	public float padding 		= 20;
	public float paddingx2 		= 20*2;
	
	
	public Boolean craft_table_nearby 	= false;
	public Boolean furnace_nearby 		= false;
	public Boolean anvil_nearby 		= false;
	
	float font_sz_rec_title = .45f;
	float font_sz_rec_num 	= .4f;
	float font_sz_rec_desc 	= .6f;
	
	float font_sz_craft_btn 	= 1;
	
	
	
	
	public boolean dont_go_to_inventory = false; 
	
	
	
	PlayerNew my_char;
	GameScreen game_screen;
	ClientMultiplayerBase client;

	/**
	 * Kept between frames, so on release the handlers get the last touched position.
	 */
	Vector2 touch_point_UI = new Vector2();
	
	
	
	
	public CraftingWindow(TextureAtlas tex, PlayerNew my_char, GameScreen game_screen, ClientMultiplayerBase client, ExternalAssetManager eam)
	{
		this.game_screen = game_screen;
		this.client = client;
		craft_table_nearby = false;
		// Runs first because the right panel's button is inset by padding.
		ManuallyFixPadding();
		CreateLeftPanel(tex);
		// Assigned before CreateCenterPanel, which hands my_char to every recipe.
		this.my_char = my_char;
		CreateCenterPanel(tex, eam);
		CreateRightPanel(tex);
		
		
		// Must run after CreateCenterPanel sets Recipe.right_panel. It must also run only once,
		// since it scales the sizes in place.
		FixFontSizesFromArea();
	}
	
	
	
	public void ManuallyFixPadding()
	{
		// Only narrow screens shrink padding, by screen width over original width, with 5 as the
		// floor. A ratio of 0.5 turns 20 into 10 and paddingx2 into 20.
		if (Game.SCREEN_WIDTH < 600)
		{
			float temp_wid_ratio = Game.SCREEN_WIDTH / Game.ORIGINAL_SCREEN_WIDTH;
			padding 	*= temp_wid_ratio;
			if (padding < 5)
				padding = 5;
			
			paddingx2 	= padding * 2;
		}
	
	}
	
	public void FixFontSizesFromArea()
	{
		// Reference width is 332.5. A right panel 665 wide gives a ratio of 2 and a title size of
		// 0.9.
		float area_orig = 500 * .665f; 
		float temp_area = Recipe.right_panel.width; 
		
		float area_ratio = temp_area / area_orig;
		
		font_sz_rec_title *= area_ratio;
		font_sz_rec_num *= area_ratio;
		font_sz_rec_desc *= area_ratio;
		
		font_sz_craft_btn *= area_ratio;
	}
	
	
	
	
	
	public void CreateLeftPanel(TextureAtlas tex)
	{
		btns_left_panel = new ArrayList<Button>();
		
		// Height below the ad strip. If five rows of button plus padding overflow it, the button
		// shrinks: usable 400, padding 10 and size 80 need 450, so the size becomes (400 - 50) / 5
		// = 70.
		float usable_height = Game.SCREEN_HEIGHT - GameScreen.ad_rectangle_ui.height;
		int food_inven_size = SavedGameData.btn_inven_size; 
		if ((food_inven_size + SavedGameData.btn_padding) * 5 > usable_height) //to ensure we don't overlap...
		{
			food_inven_size = (int) ((usable_height - (SavedGameData.btn_padding * 5)) / 5);
		}
		
		width_left_panel = (SavedGameData.btn_padding * 2) + (food_inven_size);
		
		
		TextureAtlas.AtlasRegion btn_round = tex.findRegion("inventory_box");
		
		TextureAtlas.AtlasRegion rec_all = tex.findRegion("icon_rec_all");
		TextureAtlas.AtlasRegion rec_basics = tex.findRegion("icon_rec_basic");
		TextureAtlas.AtlasRegion rec_tools = tex.findRegion("icon_rec_tools");
		TextureAtlas.AtlasRegion btn_back = tex.findRegion("icon_left_arrow");
		
		
		TextureAtlas.AtlasRegion bottle_dye = tex.findRegion("bottle_dye");
		
		
		
		// Rows stack down from the top: row n sits at usable_height minus n times (padding +
		// size).
		btns_left_panel.add(new Button(SavedGameData.btn_padding, 
				usable_height - ((SavedGameData.btn_padding + food_inven_size) * 1), 
				food_inven_size, food_inven_size, 
				btn_round, btn_round, "", 
				1, new Rectangle(-2, -2, .9f, .9f), rec_all,new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1)));
		BTN_L_ALL_ITEMS = btns_left_panel.size()-1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding, 
				usable_height - ((SavedGameData.btn_padding + food_inven_size) * 2), 
				food_inven_size, food_inven_size, 
				btn_round, btn_round, "", 
				1, new Rectangle(-2, -2, .9f, .9f), rec_basics,new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1)));
		BTN_L_BASIC_ITEMS = btns_left_panel.size()-1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding, 
				usable_height - ((SavedGameData.btn_padding + food_inven_size) * 3), 
				food_inven_size, food_inven_size, 
				btn_round, btn_round, "", 
				1, new Rectangle(-2, -2, .9f, .9f), rec_tools,new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1)));
		BTN_L_TOOLS = btns_left_panel.size()-1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding, 
				usable_height - ((food_inven_size + SavedGameData.btn_padding) * 4), 
				food_inven_size, food_inven_size, 
				btn_round, btn_round, "", 
				1, new Rectangle(-2, -2, .9f, .9f), bottle_dye,new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1)));
		BTN_L_DYES = btns_left_panel.size()-1;
		
		// The back button sits at the bottom left. Each index is read from size() - 1 right after
		// its add.
		btns_left_panel.add(new Button(SavedGameData.btn_padding, 
				SavedGameData.btn_padding, 
				food_inven_size, food_inven_size, 
				btn_round, btn_round, "", 
				1, new Rectangle(-2, -2, .9f, .9f), 
				btn_back,new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1)));
		BTN_BACK = btns_left_panel.size()-1;
		
	}
	
	
	
	
	public void CreateCenterPanel(TextureAtlas tex, ExternalAssetManager eam)
	{
		float usable_height = Game.SCREEN_HEIGHT - GameScreen.ad_rectangle_ui.height;
		// The centre and right panels each take half the width left over by the left column.
		float width_middle_panel = (Game.SCREEN_WIDTH - width_left_panel) * .5f;
		
		float height_per_rec = usable_height / 6;
		
		recipes = new ArrayList<Recipe>();

		Recipe.right_panel = new Rectangle(width_left_panel + width_middle_panel, 0, 
				(width_middle_panel), usable_height - 0);
		
		for (int i = 0; i < eam.items_array_list.size(); i++)
		{
			Items.Item_2015_30_04 temp_item= eam.items_array_list.get(i);
			// Only items with crafting requirements get a recipe. With none, the later lookups by
			// selected have nothing to index.
			if (temp_item.crafting_items_req != null)
			{
				recipes.add(new Recipe(temp_item, tex, 
						width_left_panel,		usable_height - (height_per_rec * 1),
						width_middle_panel, 	height_per_rec,
						my_char, recipes.size()));
				
				recipes.get(recipes.size()-1).SetProperties(temp_item.crafting_items_req,
						temp_item.crafting_num_req, temp_item.crafting_num_makes, temp_item.uses_generic_wood, temp_item.cat_craft, eam);
				
				// Marks the first recipe, matching selected's start value of 0.
				recipes.get(0).selected = true;
			}
		}
		
		list_center = new ScrollableList(
				width_left_panel, 0, 
				width_middle_panel, usable_height);
		
		// The list must exist before Open, which reads its size. The empty list forces the first
		// fill even though the flags still match.
		Open(craft_table_nearby, furnace_nearby, anvil_nearby, cat_sel);
	}
	
	
	public void CreateRightPanel(TextureAtlas tex)
	{
		
		TextureAtlas.AtlasRegion all_i_bor = tex.findRegion("inventory_box");
		TextureAtlas.AtlasRegion create_icon = all_i_bor;
		nine_btn_big_create = new NinePatch(all_i_bor, 30, 30, 30, 30);
		
		btn_create = new Button(
				Recipe.right_panel.x + padding, 
				Recipe.right_panel.height * .5f + padding, 
				Recipe.right_panel.width - (paddingx2), 
				(Recipe.right_panel.height * .5f) - (paddingx2), 
				create_icon, new Color(.5f, .5f, .5f, 1));
		
	}
	
	
	
	
	
	
	
	public void Open(Boolean craft_table_nearby, Boolean furnace_nearby, Boolean anvil_nearby, int cat_sel)
	{
		// Rebuilds only when a station flag or the category changed, or the list is empty.
		// Reopening with the same values keeps the current list.
		if (!(this.craft_table_nearby 	== craft_table_nearby
				&&
				this.furnace_nearby 	== furnace_nearby 
				&&
				this.anvil_nearby		== anvil_nearby
				&&
				cat_sel == this.cat_sel
				&&
				list_center.items.size() > 0))
		{
			this.cat_sel = cat_sel;
			this.craft_table_nearby = craft_table_nearby;
			this.furnace_nearby = furnace_nearby;
			this.anvil_nearby = anvil_nearby;
			
			
			list_center.Reset();

			Boolean temp_add = false;
			for (int i = 0; i < recipes.size(); i++)
			{
				Recipe temp_rec = recipes.get(i);
				temp_rec.visible = false;
				temp_add = false;
				
				// Stations are checked in the order craft table, furnace, anvil. A recipe flagged
				// for more than one is judged by the first only.
				if (temp_rec.needs_craft_table)
				{
					if (craft_table_nearby)
						temp_add = true;
				}
				else if (temp_rec.needs_furnace)
				{
					if (furnace_nearby)
						temp_add = true;
				}
				else if (temp_rec.needs_anvil)
				{
					if (anvil_nearby)
						temp_add = true;
				}
				else
				{
					temp_add = true;
				}
				
				// The category test runs after the station test and can only remove. A furnace
				// recipe in category 2, opened with a furnace nearby and cat_sel 1, stays hidden.
				if (cat_sel != 0) //if not ALL
				{
					if (temp_rec.category != cat_sel)
						temp_add = false;
				}
				
				if (temp_add)
				{
					list_center.AddItem(temp_rec);
					temp_rec.visible = true;
				}
			}
		}
	}
	
	
	
	
	
	public void Render(SpriteBatch batch, float deltaTime)
	{
		
		// The Craft button is greyed when the recipe cannot be made and is not pressed. It is also
		// greyed when the recipe can be made and is pressed, as press feedback.
		if ((!(btn_create.down)) && (!(recipes.get(selected).possible)))
			batch.setColor(.6f, .6f, .6f, 1);
		
		if (((recipes.get(selected).possible)) && (btn_create.down))
			batch.setColor(.6f, .6f, .6f, 1);
		nine_btn_big_create.draw(batch, btn_create.x, btn_create.y, btn_create.width, btn_create.height);
		batch.setColor(1, 1, 1, 1);
		

		
		for (int i = 0; i < btns_left_panel.size(); i++)
		{
			// Buttons other than the one at index cat_sel draw at half alpha. The back button's
			// index is 4, beyond the category range, so it is always dimmed.
			if (i != cat_sel)
				batch.setColor(1, 1, 1, .5f);
			btns_left_panel.get(i).RenderRegion(batch);
			batch.setColor(1, 1, 1, 1);
		}
		
		
		for (int i = 0; i < recipes.size(); i++)
		{	
			Recipe temp_rec = recipes.get(i);
			recipes.get(i).Render(batch, deltaTime);
		}
		
		if (selected > -1)
			recipes.get(selected).RenderRecipe(batch, deltaTime);
		
	}
	
	
	
	public void RenderText(SpriteBatch batch, float deltaTime, FontRef font)
	{
		for (int i = 0 ; i < recipes.size(); i++)
		{
			Recipe temp_rec = recipes.get(i);
			font.setScale(font_sz_rec_title);
			recipes.get(i).RenderText(batch, deltaTime, font, font_sz_rec_title, font_sz_rec_num);
			font.setScale(1);
		}
		if (selected > -1)
		{
			recipes.get(selected).RenderRecipeText(batch, deltaTime, font, font_sz_rec_num, font_sz_rec_desc);
			

			// The Craft label is centred vertically in the button at 30% alpha, then colour and
			// scale are reset for later text.
			font.setColor(1, 1, 1, .3f);
			
			font.setScale(font_sz_craft_btn);
			font.drawWrapped(batch, "Craft", 
					btn_create.x,
					btn_create.y + (btn_create.height * .5f) + (font.getLineHeight()*.5f), 
					btn_create.width, 1);
			font.setColor(1, 1, 1, 1);
			font.setScale(1);
		}
	}
	
	
	
	
	

	
	
	
	
	public void Update(float deltaTime, CameraAdvanced camera, ExternalAssetManager eam)
	{
		if (Gdx.input.isTouched())
		{
			touch_point_UI.x = Gdx.input.getX();
			// Input y counts down from the top while the UI counts up, so y is flipped.
			touch_point_UI.y = Game.SCREEN_HEIGHT-Gdx.input.getY();
			// Only pointer 0 is handled here.
			UpdateMouseDown(deltaTime, touch_point_UI, 0, camera.mouse_down_first, eam);
		}
		else
		{
			UpdateMouseUp(deltaTime, touch_point_UI, 0, eam);
		}
		
		list_center.Update(deltaTime);
	}
	
	
	
	public void UpdateMouseDown(float deltaTime, Vector2 touch_point, int pointer, Boolean[] mouse_down_first, ExternalAssetManager eam)
	{
		for (int i = 0; i < btns_left_panel.size(); i++)
		{
			btns_left_panel.get(i).UpdateMouseDownMulti(touch_point.x, touch_point.y, pointer);
		}
		
		list_center.UpdaterMouseDown(touch_point, deltaTime);
		
		// Holding Craft does nothing unless the selected recipe is possible.
		if (recipes.get(selected).possible)
		{
			// only the pointer that pressed first, or one already holding the button, may press it
			if (mouse_down_first[pointer] || btn_create.down)
				btn_create.UpdateMouseDownMulti(touch_point.x, touch_point.y, pointer);
			
			// Sliding off the button cancels the press.
			if (!(btn_create.contains(touch_point.x, touch_point.y)))
			{
				btn_create.down = false;
			}
			
			if (btn_create.down)
			{
				// The first repeat comes after create_delay plus the interval, about one second.
				// Each later one comes 0.01 sooner (0.5, 0.49, 0.48 and so on), reaching one craft
				// per frame after 50 repeats.
				create_timer += deltaTime;
				if (create_timer > create_delay)
				{
					create_incr_timer += deltaTime;
					if (create_incr_timer > create_incr_delay)
					{
						create_incr_timer = 0;
						
						CreateItem(eam);
						game_screen.game_ui.inventory_container.InventoryChanged();
						
						creating_lots = true;
						
						create_incr_delay -= create_faster_amount;
						if (create_incr_delay < 0)
							create_incr_delay = 0;
					}
				}
			}
		}
	}
	
	
	
	
	
	public void UpdateMouseUp(float deltaTime, Vector2 touch_point, int pointer, ExternalAssetManager eam)
	{
		for (int i = 0; i < btns_left_panel.size(); i++)
		{
			btns_left_panel.get(i).UpdateMouseUpMulti(touch_point.x, touch_point.y, pointer);
		}
		
		// Category taps reopen the list. Tapping the current category changes nothing unless the
		// list is empty.
		if (btns_left_panel.get(BTN_L_ALL_ITEMS).Clicked())
		{
			Open(craft_table_nearby, furnace_nearby, anvil_nearby, 0);
		}
		else if (btns_left_panel.get(BTN_L_BASIC_ITEMS).Clicked())
		{
			Open(craft_table_nearby, furnace_nearby, anvil_nearby, 1);
		}
		else if (btns_left_panel.get(BTN_L_TOOLS).Clicked())
		{
			Open(craft_table_nearby, furnace_nearby, anvil_nearby, 2);
		}
		else if (btns_left_panel.get(BTN_L_DYES).Clicked())
		{
			Open(craft_table_nearby, furnace_nearby, anvil_nearby, 3);
		}
		
		
		if (list_center.items.size() > 0)
		{
			list_center.UpdaterMouseUp(touch_point, deltaTime);
			
			// The list's selection indexes its visible items. It is mapped back to a recipes index
			// by matching id before the selected flag moves.
			if (list_center.selected != this.selected)
			{
				recipes.get(this.selected).selected = false;
				for (int i = 0; i < recipes.size(); i++)
				{
					if (recipes.get(i).id == list_center.items.get(list_center.selected).id)
					{
						this.selected = i;
					}
				}
				recipes.get(this.selected).selected = true;
			}
		}
		
		
		btn_create.UpdateMouseUpMulti(touch_point.x, touch_point.y, pointer);
		// A tap crafts once; a release that ends a held repeat does not.
		if (btn_create.Clicked())
		{
			if (!(creating_lots))
			{
				CreateItem(eam);
				game_screen.game_ui.inventory_container.InventoryChanged();
			}
		}
		
		// Resets the hold timers and the interval only after a repeat happened.
		if (creating_lots)
		{
			creating_lots = false;
			create_incr_delay = create_incr_delay_init;
			create_incr_timer = 0;
			create_timer = 0;
		}
		
		
		if (btns_left_panel.get(BTN_BACK).Clicked())
		{
			// Back switches the game screen's state to 2.
			game_screen.state = 2;
		}
		
	}
	
	
	
	public void CreateItem(ExternalAssetManager eam)
	{
		Items.Item_2015_30_04 tmp_it_cherry 	= eam.GetItemByName("wood_cherry");
		Items.Item_2015_30_04 tmp_it_walnut 	= eam.GetItemByName("wood_walnut");
		Items.Item_2015_30_04 tmp_it_poplar 	= eam.GetItemByName("wood_poplar");
		
		
		LOG.d("CREATING ITEM!!!!!");
		// Outputs go in first: the crafted item, then any extra items the recipe gives, each with
		// its own count.
		my_char.items.AddItemToInventory(recipes.get(selected).item_type.id, recipes.get(selected).item_count_creates, my_char, client);
		
		for (int i = 0; i < recipes.get(selected).item_types_gives.size(); i++)
		{
			my_char.items.AddItemToInventory(recipes.get(selected).item_types_gives.get(i).id,
					recipes.get(selected).item_counts_gives.get(i).shortValue(), my_char, client );
		}
		
		for (int i = 0; i < recipes.get(selected).item_types_src.size(); i++)
		{
			// Without generic wood, each source is removed at its listed count. With it, only the
			// cherry entry may be paid with other woods.
			if (!(recipes.get(selected).uses_generic_wood))
			{
				my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, 
						recipes.get(selected).item_counts_src.get(i).intValue());
			}
			else
			{
				if (recipes.get(selected).item_types_src.get(i).id != tmp_it_cherry.id)
				{
					my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, 
							recipes.get(selected).item_counts_src.get(i).intValue());
				}
				else //cherry
				{
					int number_tot_cherry = my_char.items.GetTotalNumberOfItem(tmp_it_cherry.id);
					// Enough cherry (a total of at least the count) pays in full. Otherwise all
					// cherry goes, then walnut, then poplar, up to what is still needed: needing
					// 10 with 4 cherry, 3 walnut and 8 poplar takes 4, 3 and 3.
					if (number_tot_cherry > recipes.get(selected).item_counts_src.get(i).intValue()-1)
					{
						my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, 
								recipes.get(selected).item_counts_src.get(i).intValue());
					}
					else
					{
						int number_still_needed = recipes.get(selected).item_counts_src.get(i).intValue();
						if (number_tot_cherry > 0)
						{
							number_still_needed -= number_tot_cherry;
							my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id,
									number_tot_cherry);
						}
						int number_tot_walnut = my_char.items.GetTotalNumberOfItem(tmp_it_walnut.id);
						if (number_tot_walnut > 0)
						{
							if (number_tot_walnut > number_still_needed)
							{
								my_char.items.RemoveNumberOfItem(tmp_it_walnut.id, number_still_needed);
								number_still_needed = 0;
							}
							else //number_tot_walnut <= number_still_needed
							{
								number_still_needed -= number_tot_walnut;
								my_char.items.RemoveNumberOfItem(tmp_it_walnut.id, number_tot_walnut);
							}
						}
						if (number_still_needed > 0)
						{
							
							int number_tot_poplar = my_char.items.GetTotalNumberOfItem(tmp_it_poplar.id);
							if (number_tot_poplar > 0)
							{
								if (number_tot_poplar > number_still_needed)
								{
									my_char.items.RemoveNumberOfItem(tmp_it_poplar.id, number_still_needed);
								}
								else //number_tot_poplar <= number_still_needed
								{
									my_char.items.RemoveNumberOfItem(tmp_it_poplar.id, number_tot_poplar);
								}
							}

						}
						
					}
					
				}
			}
		}
		
		// Refreshes every recipe's source counts from the changed inventory.
		Init(eam);
	}
	
	
	public void Init(ExternalAssetManager asm)
	{
		dont_go_to_inventory = false;
		for (int i = 0; i < recipes.size(); i++)
		{
			recipes.get(i).UpdateSourceItemsCounts(asm);
		}
	}
	
	public void Init(Boolean dont_go_to_inventory, ExternalAssetManager eam)
	{
		// Init clears dont_go_to_inventory, so the flag must be set after it.
		Init(eam);
		this.dont_go_to_inventory = dont_go_to_inventory;
	}

}
