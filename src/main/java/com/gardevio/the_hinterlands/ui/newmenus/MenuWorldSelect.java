/*
 * Lists the saved worlds as buttons in a scroll list and lets the player play, delete or create
 * one. Init reloads the saved worlds and rebuilds the list, appending a create entry while fewer
 * than max_worlds exist. A world's index in the list matches its index in the saved data, so
 * world_selected tells a saved world from the create entry. Choosing the create entry opens a text
 * box. The typed name is reduced to letters and digits, cut to 32 characters and stored in
 * world_name, then the create screen reads it. Back closes an open text box first; otherwise it
 * goes to character select or multiplayer depending on Game.GAME_TYPE.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuWorldSelect extends Menu{
	/**
	 * Indices below the saved-world count are saved worlds; the index equal to that count is the
	 * create entry.
	 */
	public int world_selected = 0;
	float btn_size = 75;
	float width_btn_multi, height_btn_multi;
	/**
	 * The create entry is appended only while the saved-world count is below this, so at most six
	 * are offered.
	 */
	int max_worlds = 6;
	/**
	 * Prefills the name box and, once set, is read by the create menu as the new world's name.
	 */
	public String world_name = "world1";
	public TextInputHelper.InputGeneralized input_generalized;

	AllMenus.ScreenChanger screen_changer;
	ArrayList <ButtonNew> worlds;
	ButtonNew btn_back, btn_play, btn_delete;
	ScrollList scroll_list;

	TextureRegion tex_lighting;
	NinePatch nine_btn_dark_square;

	AllMenus all_menus;
	
	public MenuWorldSelect(float x, float y, float w, float h, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x,y,w,h);

		this.screen_changer = screen_changer;
		worlds = new ArrayList <ButtonNew>();

		this.all_menus = all_menus;
		
		input_generalized = new TextInputHelper.InputGeneralized(all_menus.atlas_game, all_menus.font, all_menus.stage);
	}
	public MenuWorldSelect() {
		super();
	}
	
	public void CreateMenu(CameraAdvanced camera, CameraAdvanced screen,
			TextureAtlas atlas, TextureAtlas atlas_lighting, FontRef font,
			UIElement parent, NinePatch nine_btn_dark_square, int index) {
		this.nine_btn_dark_square = nine_btn_dark_square;
		
		btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		btn_back.SetColor(AllMenus.COLOR_UP);
		btn_back.SetColorDown(AllMenus.COLOR_DOWN);

		btn_play = new ButtonNew(screen.width - all_menus.spacing - all_menus.size_btns_square, all_menus.spacing,
				all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas.findRegion("icon_right_arrow"), 0.8f);
		btn_play.SetDownScale(AllMenus.btn_down_scale);
		btn_play.SetColor(AllMenus.COLOR_UP);
		btn_play.SetColorDown(AllMenus.COLOR_DOWN);
		
		float delete_width = all_menus.size_btns_square * 2;
		float delete_height = all_menus.size_btns_square * 1;
		// This places the button above the play button: with spacing 10 and square size 50 it is
		// 100 by 50 at y = 30 + 50 + 50 = 130.
		btn_delete = new ButtonNew(screen.width - all_menus.spacing - delete_width, all_menus.spacing * 3 + all_menus.size_btns_square + delete_height, delete_width, delete_height, all_menus.tex_btn_dark);
		btn_delete.SetDownScale(AllMenus.btn_down_scale);
		btn_delete.textfield = new Text(all_menus.game.gh.strings.delete.loc, 0, AllMenus.font_offset + 0, delete_width, delete_height, 1, 0.35f, all_menus.game.gh.localization.font);
		btn_delete.SetColor(AllMenus.COLOR_UP);
		btn_delete.SetColorDown(AllMenus.COLOR_DOWN);
		btn_delete.textfield.SetForLangChange(btn_delete.width * all_menus.text_max_width_per, btn_delete.height * all_menus.text_max_height_per, btn_delete.height, true);
		all_menus.text_fields_for_lang_change.add(btn_delete.textfield);

		//get textures
		tex_lighting = atlas_lighting.findRegion("lighting");
		
		//List of Worlds
		width_btn_multi = all_menus.size_btns_square_nine_patch*6.5f; 
		height_btn_multi = all_menus.size_btns_square_nine_patch*1.1f;
		float scroll_bar_width = 10;
		// The scroll area is 2 wider than the buttons plus the bar, and scroll_x centres only the
		// button width, so the bar sits past the right edge of the centred buttons.
		float scroll_w = width_btn_multi + scroll_bar_width + 2;
		float scroll_h = 320;
		float scroll_x = screen.width*0.5f - 0.5f*width_btn_multi;
		float scroll_y = 20;
		
		scroll_list = new ScrollList(scroll_x, scroll_y, scroll_w, scroll_h, null);
		scroll_list.highlight_item = true;
		scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1.0f);
		// This assignment replaces the grey one on the line above, so the selected item is
		// highlighted red.
		scroll_list.highlight_color = new Color(1.0f, 0.0f, 0.0f, 1.0f);
		scroll_list.padding = 2;
		scroll_list.DONT_HANDLE_CLICKS = true;
		scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1.0f));

		// Has to run after scroll_list, tex_lighting and the button sizes are set, because Init
		// resets the list and builds buttons from them.
		Init(atlas_lighting, screen);
		
		parent.add(this);
	}

    private void CreateWorldList(TextureAtlas atlas, CameraAdvanced camera){
    	// A fresh list on every call, so the indices always line up with the current saved-world
    	// order.
    	worlds = new ArrayList<ButtonNew>();
		
		for(int i = 0; i < all_menus.game.gh.SAVED_GAME_DATA.worlds.size(); i++){
			ButtonNew bn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
			bn.color = new Color(0,0,0,1);
			bn.textfield = new Text(all_menus.game.gh.SAVED_GAME_DATA.worlds.get(i).name, 0, AllMenus.font_offset, bn.width, bn.height, 1, 0.5f, all_menus.game.gh.localization.font);
			bn.SetDownScale(AllMenus.btn_down_big_scale);
			
			scroll_list.AddItem(bn);
			worlds.add(bn);
			
			bn.textfield.SetForLangChange(bn.width*all_menus.text_max_width_per, bn.height*all_menus.text_max_height_per, bn.height, true);
		}
		
		// With 3 saved worlds, indices 0 to 2 load and index 3 creates; with 6 saved there is no
		// create entry.
		if(all_menus.game.gh.SAVED_GAME_DATA.worlds.size() < max_worlds){
			ButtonNew bn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
			bn.color = new Color(0,0,0,1);
			bn.textfield = new Text(all_menus.game.gh.strings.create_world.loc, 0, AllMenus.font_offset, bn.width, bn.height, 1, 0.5f, all_menus.game.gh.localization.font);
			bn.SetDownScale(AllMenus.btn_down_big_scale);
			
			scroll_list.AddItem(bn);
			worlds.add(bn);
			
			bn.textfield.SetForLangChange(bn.width*all_menus.text_max_width_per, bn.height*all_menus.text_max_height_per, bn.height, true);
		}

		// Restores the previous highlight only if that index still exists, for example after a
		// delete has shortened the list.
		if(world_selected < worlds.size()){
			scroll_list.SelectItem(world_selected);
		}
		
		LOG.d("MenuWorldSelect: scroll list size: " + scroll_list.items.size() + ", should be about: " + all_menus.game.gh.SAVED_GAME_DATA.worlds.size());
    }
	
	public void Init(TextureAtlas atlas, CameraAdvanced camera){
		// Clearing the children first stops repeated Init calls from adding the buttons and list
		// twice.
		elements = new ArrayList <UIElement>();
		scroll_list.Reset();
		
		// Refreshes the saved worlds before the list is built so the button count matches the
		// data.
		all_menus.game.gh.SAVED_GAME_DATA.LoadWorlds();
		
		CreateWorldList(atlas, camera);
		
		btn_play.visible = false;
		// With no saved worlds the list holds only the create entry, so its size is 1 and play
		// stays hidden.
		if(worlds.size() > 1){
			btn_play.visible = true;
		}
				
		add(btn_back);
		add(btn_play);
		add(btn_delete);

		add(scroll_list);
	}

	@Override
	public void Render(SpriteBatch batch, float cam_x, float cam_y, float scale, CameraAdvanced cam_ortho){
		super.Render(batch, cam_x, cam_y, scale, cam_ortho);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float mouse_x, float mouse_y, float delta_time){
		if(!this.visible){return;}
		
		super.Update(keyboard, camera, mouse_x, mouse_y, delta_time);

		//get buttons
		if(btn_back.Clicked() || Game.BackPressed()){
			// An open name box takes the back action, so back closes it instead of leaving the
			// screen.
			if(input_generalized.Visible()){
				input_generalized.BackHit();
				
			}else{
				if(Game.GAME_TYPE == 0){
					screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
				}else{
					screen_changer.ChangeScreen(AllMenus.S_MULTIPLAYER);
				}
			}
		}else if(btn_play.Clicked()){
			// The create entry's index equals the saved count and fails this check, so play never
			// starts without a saved world.
			if(world_selected > -1 && world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()){
				all_menus.SetGameStart(true);	
			}
		}else if(btn_delete.Clicked()){
			// Deleting is only offered for a saved world; the confirm menu gets the index and
			// name, and CONF_DEL_WORLD picks the world delete confirmation there.
			if(world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()){
				all_menus.menu_confirm.DEL_NUM = world_selected;
				all_menus.menu_confirm.CONF_TYPE = MenuConfirmation.CONF_DEL_WORLD;
				all_menus.menu_confirm.delete_name = all_menus.game.gh.SAVED_GAME_DATA.worlds.get(world_selected).name;
				screen_changer.ChangeScreen(AllMenus.S_CONFIRM);
			}
		}
		
		
		for(int i = 0; i < worlds.size(); i++){
			if(worlds.get(i).Clicked()){
				world_selected = i;
				// Mirrors the choice into a global that code outside this menu can read.
				Game.WORLD_SEL = world_selected;
				
				//check if its a load or create button
				if(world_selected < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()){
					//load
					btn_play.visible = true;
					btn_delete.visible = true;
				}else{
					//create new world
					btn_play.visible = false;
					btn_delete.visible = false;
					
					// The box opens prefilled with the last accepted name, or "world1" at first.
					input_generalized.ShowInputBox(all_menus.game.gh.strings.world_name.loc.GetText(), world_name, "");
				}
			}
	    
			// This check sits inside the loop, but GetTextAndClear empties the input, so each
			// submitted name is handled only once.
			if(input_generalized.GetTextInputted()){
				String new_world_name = input_generalized.GetTextAndClear();
				
				//only need a-z A-Z 0-9 for filename, so get rid of anything odd
				new_world_name = Text.GetAlphaNumberic(new_world_name);
				
				//limit the length of the name
				if(new_world_name.length() > 32){
					// A 40-character name keeps its first 32 characters.
					new_world_name = new_world_name.substring(0, 32);
				}
				
				world_name = new_world_name;
				
				// The create menu's Init reads world_name from this menu, so it must be set before
				// this screen change.
				screen_changer.ChangeScreen(AllMenus.S_WORLD_CREATE);
				
			}

		}
	}

}
