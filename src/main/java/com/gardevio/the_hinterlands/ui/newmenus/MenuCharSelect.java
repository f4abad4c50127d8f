/*
 * Character selection screen. CreateMenu builds the fixed buttons and the name banner, then Init
 * clears the child list, reloads the saved characters and calls CreatePlayerList to lay out a
 * large preview and one thumbnail button per character, plus a create slot. SelectCharacter keeps
 * char_selected, Game.PLAYER_SEL, the highlighted thumbnail, the preview and the name banner in
 * step. Update turns clicks into screen changes through screen_changer. Before switching, it
 * records edit or create mode in EDIT_OR_CREATE, or fills the confirmation menu for a delete.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class MenuCharSelect extends Menu{
	UIElement ui_char_sel;
	UIElement name_box;
	/**
	 * Index into SAVED_GAME_DATA.players, or equal to the player count when the create slot was
	 * chosen.
	 */
	public int char_selected = 0;
	/**
	 * Set to EDIT by the edit button and to CREATE when the create slot is picked; its starting
	 * value 0 equals CREATE.
	 */
	public int EDIT_OR_CREATE = 0;
	public int CREATE = 0;
	public int EDIT = 1;
	float player_sel_scale = 3.5f;
	Byte player_sel_dir = 1;
	float player_sel_x = 0;
	float player_sel_y = 0;
	/**
	 * The 3.5 default is replaced in CreatePlayerList whenever a preview player exists, so
	 * thumbnails are sized to the button.
	 */
	float player_nonsel_scale = 3.5f;
	Byte player_nonsel_dir = 1;
	float player_nonsel_x = 0;
	float player_nonsel_y = 0;
	/**
	 * Upper bound on thumbnail slots: once this many characters exist, no create slot is added.
	 */
	int max_players = 6;
	/**
	 * Side of each square thumbnail; slots are spaced 1.1 times this apart, leaving a 10% gap.
	 */
	float btn_size = 75;
	AllMenus.ScreenChanger screen_changer;
	/**
	 * Thumbnails in slot order, so a list index equals a character index; the create button, when
	 * present, comes last at index players.size().
	 */
	ArrayList<ButtonNew> ui_players;
	AllMenus all_menus;
	ButtonNew btn_back;
	ButtonNew btn_play;
	ButtonNew btn_edit;
	ButtonNew btn_delete;
	ButtonNew btn_create;
	TextureRegion tex_lighting;
	
	public MenuCharSelect(){}
	public MenuCharSelect (float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus){
		super(x, y, width, height);
		this.screen_changer = screen_changer;
		ui_players = new ArrayList<ButtonNew>();
		this.all_menus = all_menus;
	}
	/**
	 * Must run before the menu is used: it builds the buttons and name_box that Init and
	 * SelectCharacter read, then calls Init and attaches this menu to root_interface.
	 */
	public void CreateMenu (CameraAdvanced camera, CameraAdvanced menu_camera, TextureAtlas atlas, TextureAtlas lighting_atlas, FontRef font, UIElement root_interface, NinePatch screen_bg, int title_size, PlayerSpineRenderer player_renderer){
		tex_lighting = lighting_atlas.findRegion("lighting");
		
		final float spacing = all_menus.spacing;
		float size_btn = all_menus.size_btns_square;
		
		btn_back = new ButtonNew(spacing, spacing, size_btn, size_btn, all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
		
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		btn_back.SetColor(AllMenus.COLOR_UP);
		btn_back.SetColorDown(AllMenus.COLOR_DOWN);
		
		all_menus.game.gh.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		LOG.d("Game.SAVED_GAME_DATA.players.size: " + all_menus.game.gh.SAVED_GAME_DATA.players.size());
		
		btn_play = new ButtonNew((menu_camera.width - spacing - size_btn), spacing, size_btn, size_btn, all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas.findRegion("icon_right_arrow"), .8f);
				
		btn_play.SetDownScale(AllMenus.btn_down_scale);
		btn_play.SetColor(AllMenus.COLOR_UP);
		btn_play.SetColorDown(AllMenus.COLOR_DOWN);
		
		float btn_text_w = size_btn * 2;
		float btn_text_h = size_btn * 1;
		
		// Two buttons wide and right-aligned with play, each one spacing above the last: with
		// spacing 10 and size_btn 75, play is at y 10, edit at y 95 and delete at y 180.
		btn_edit = new ButtonNew((menu_camera.width - spacing - btn_text_w), spacing * 2 + size_btn, btn_text_w, btn_text_h, all_menus.tex_btn_dark);
		btn_edit.SetDownScale(AllMenus.btn_down_scale);
		btn_edit.textfield = new Text(all_menus.game.gh.strings.edit.loc, 0 , AllMenus.font_offset + 0, btn_edit.width, btn_edit.height, 1, .35f, all_menus.game.gh.localization.font);
		btn_edit.SetColor(AllMenus.COLOR_UP);
		btn_edit.SetColorDown(AllMenus.COLOR_DOWN);
		btn_edit.textfield.SetForLangChange(btn_edit.width * all_menus.text_max_width_per, btn_edit.height * all_menus.text_max_height_per, btn_edit.height, true);
		all_menus.text_fields_for_lang_change.add(btn_edit.textfield);
		
		btn_delete = new ButtonNew((menu_camera.width - spacing - btn_text_w), spacing * 3 + size_btn + btn_edit.height, btn_text_w, btn_text_h, all_menus.tex_btn_dark);
		btn_delete.SetDownScale(AllMenus.btn_down_scale);
		btn_delete.textfield = new Text(all_menus.game.gh.strings.delete.loc, 0 , AllMenus.font_offset + 0, btn_edit.width, btn_edit.height, 1, .35f, all_menus.game.gh.localization.font);
		btn_delete.SetColor(AllMenus.COLOR_UP);
		btn_delete.SetColorDown(AllMenus.COLOR_DOWN);
		btn_delete.textfield.SetForLangChange(btn_delete.width * all_menus.text_max_width_per, btn_delete.height * all_menus.text_max_height_per, btn_delete.height, true);
		all_menus.text_fields_for_lang_change.add(btn_delete.textfield);
		
		// Translucent black banner; its text is a placeholder until a name is set, and
		// SelectCharacter later narrows and centres the banner.
		name_box = new UIElement(0, 0, menu_camera.width, btn_edit.height, tex_lighting);
		name_box.textfield = new Text("Testingy", 0, 0, name_box.width, name_box.height, 1, .5f, all_menus.game.gh.localization.font);
		name_box.textfield.SetForLangChange(name_box.width * all_menus.text_max_width_per, name_box.height * all_menus.text_max_height_per, name_box.height, true);
		all_menus.text_fields_for_lang_change.add(name_box.textfield);
		name_box.y = height - name_box.textfield.height * 1.1f;
		
		name_box.color = new Color(0, 0, 0, .5f);
		
		Init(lighting_atlas, menu_camera, player_renderer);
		
		root_interface.add(this);
	}
	/**
	 * Rebuilds the preview and the thumbnail row from SAVED_GAME_DATA.players; it adds to the
	 * current children, so Init resets elements before calling it.
	 */
	public void CreatePlayerList(TextureAtlas atlas, CameraAdvanced camera, PlayerSpineRenderer player_renderer){
		// Slot count including the create slot when there is room: 2 characters give 3 slots,
		// while 6 give 6.
		float num_players_i = all_menus.game.gh.SAVED_GAME_DATA.players.size(); //Show one above
		if (num_players_i < max_players){
			num_players_i++;
		}
		// Centres the row: with a camera width of 800 and 3 slots, the row is 3 × 82.5 = 247.5
		// wide and starts at 400 − 123.75 = 276.25.
		float start_x = camera.width * .5f - (num_players_i * btn_size * 1.1f) * .5f;
		ui_char_sel = new UIElement(x,y, width, height);
		ui_char_sel.SetupSpinePlayer(player_renderer);
		
		LOG.d("menuCharSelect: char_selected1: " + char_selected + ", Game.SAVED_GAME_DATA.players.size(): " + all_menus.game.gh.SAVED_GAME_DATA.players.size());
		// Clamps char_selected into the list, so an index past the end selects the last character;
		// with an empty list it becomes −1 and then 0.
		if (char_selected > all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1){
			char_selected = all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1;
		}
		if (char_selected < 0){
			char_selected = 0;
		}
		
		LOG.d("menuCharSelect: char_selected: " + char_selected + ", Game.SAVED_GAME_DATA.players.size(): " + all_menus.game.gh.SAVED_GAME_DATA.players.size());
		// With no characters the preview gets no player, which skips both the preview setup and
		// the initial SelectCharacter call below.
		if (char_selected <= all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1){
			if (all_menus.game.gh.SAVED_GAME_DATA.players.size() != 0){
				ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).Clone());
			}
		}

		player_sel_x = camera.width * .5f;
		player_sel_y = btn_size + 10;
			
		if (ui_char_sel.player != null){
			ui_char_sel.player_scale = player_sel_scale;
			ui_char_sel.player.dir = player_sel_dir;
			ui_char_sel.x = player_sel_x; 
			ui_char_sel.y = player_sel_y;
			add(ui_char_sel);
			
			// Makes the character 10% wider than a thumbnail: width_actual 50 gives 75 / 50 × 1.1
			// = 1.65. The offsets then shift it right by 18% of its scaled width and down by half
			// its scaled height.
			player_nonsel_scale = btn_size/ui_char_sel.player.width_actual * 1.1f;
			player_nonsel_x = ui_char_sel.player.width_actual * player_nonsel_scale * .18f;
			player_nonsel_y = -ui_char_sel.player.height_actual * player_nonsel_scale * .5f;
		}


		
		ui_players = new ArrayList<ButtonNew>();
		for (int i = 0; i < all_menus.game.gh.SAVED_GAME_DATA.players.size(); i++){
			
			ButtonNew bn = new ButtonNew(x, y, btn_size, btn_size, all_menus.tex_btn_dark);
			// Slot i sits at start_x + i × 82.5, 10 above the bottom; slot 0 starts highlighted,
			// but SelectCharacter recolours every slot whenever a preview exists.
			bn.x = start_x + i * btn_size * 1.1f;
			bn.y = 10;
			bn.SetColor(AllMenus.COLOR_UP);
			if (i == 0){
				bn.SetColor(AllMenus.COLOR_SELECTED);
			}
			bn.SetDownScale(AllMenus.btn_down_big_scale);
			this.add(bn);
			
			
			
			bn.SetupSpinePlayer(player_renderer);
			bn.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(i).Clone());
			bn.dont_animate_player = true;
			
			bn.player_pos.x = player_nonsel_x;
			bn.player_pos.y = player_nonsel_y;
			bn.player_scale = player_nonsel_scale;
			bn.player_down_offset_x = 5;
			bn.player_down_offset_y = -15;
			bn.player_down_offset_x = 5;
			bn.player_down_offset_y = -15;
			bn.crop_player = true;
			
			ui_players.add(bn);
			bn.SetBorder();
			
			
		}
		
		// The create slot takes index players.size(), right after the last character, and
		// SelectCharacter uses that index to tell it apart.
		if (all_menus.game.gh.SAVED_GAME_DATA.players.size() < max_players){
			ButtonNew bn = new ButtonNew(x, y, btn_size, btn_size, all_menus.tex_btn_dark);
			bn.x = start_x + (all_menus.game.gh.SAVED_GAME_DATA.players.size() * btn_size * 1.1f);
			bn.y = 10;
			bn.SetColor(AllMenus.COLOR_UP);
			bn.SetDownScale(AllMenus.btn_down_big_scale);
			this.add(bn);
			btn_create = bn;
			bn.textfield = new Text(all_menus.game.gh.strings.create.loc, 0, AllMenus.font_offset + 10, bn.width, bn.height, 1, .35f, all_menus.game.gh.localization.font);
		

			ui_players.add(bn);
			bn.SetBorder();
			bn.textfield.SetForLangChange(bn.width * all_menus.text_max_width_per, bn.height * all_menus.text_max_height_per, bn.height, true);
		}
		// Highlights the clamped selection and fills the preview and the banner; with no
		// characters this is skipped, so no slot is highlighted.
		if (ui_char_sel.player != null){
			SelectCharacter(char_selected);
		
		}

	}
	/**
	 * The fixed buttons are re-added rather than re-created. Play, edit, delete and the name
	 * banner are made visible only when at least one character exists, because the banner text and
	 * the delete action read players.get(char_selected).
	 */
	public void Init(TextureAtlas atlas, CameraAdvanced camera, PlayerSpineRenderer player_renderer)
	{
		elements = new ArrayList<UIElement>();
		name_box.textfield.SetText("");
		all_menus.game.gh.SAVED_GAME_DATA.LoadCharacters();
		CreatePlayerList(atlas, camera, player_renderer);
		
		
		this.add(btn_back);
		this.add(btn_play);
		this.add(btn_edit);
		this.add(btn_delete);

		btn_back.SetBorder();
		btn_play.SetBorder();
		btn_edit.SetBorder();
		btn_delete.SetBorder();
		
		
		if (all_menus.game.gh.SAVED_GAME_DATA.players.size() > 0){
			name_box.visible = true;
			name_box.textfield.text = all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
			btn_play.visible = btn_edit.visible = btn_delete.visible = true;
			
		}else{
			btn_play.visible = btn_edit.visible = btn_delete.visible = name_box.visible = false;
		}
		
		this.add(name_box);
	}
	@Override
	public void Render (SpriteBatch spriteBatch, float x, float y, float scale, CameraAdvanced camera){
		super.Render(spriteBatch, x, y, scale, camera);
	}
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float x, float y, float scale){
		// A hidden menu neither updates its children nor reacts to clicks.
		if (!visible){
			return;
		}
		super.Update(keyboard, camera, x, y, scale);
		
		// The else-if chain acts on at most one of these buttons per update, and the back key does
		// the same as the back button.
		if (btn_back.Clicked() || Game.BackPressed()){
			screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
		}else if (btn_play.Clicked()){
			// GAME_TYPE 0 leads to world selection; any other value leads to the multiplayer
			// screen.
			if (Game.GAME_TYPE == 0){
				screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
			}else{
				screen_changer.ChangeScreen(AllMenus.S_MULTIPLAYER);
			}
		}else if (btn_edit.Clicked()){
			LOG.d("MenuCharSelect: going to edit character");
			EDIT_OR_CREATE = EDIT;
			screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
		}else if (btn_delete.Clicked()){
        	// Hands the confirmation menu the selected index, the delete-character type and the
        	// character's name before switching to it.
        	all_menus.menu_confirm.DEL_NUM = char_selected;
        	all_menus.menu_confirm.CONF_TYPE = MenuConfirmation.CONF_DEL_CHAR;
        	all_menus.menu_confirm.delete_name = all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
        	screen_changer.ChangeScreen(AllMenus.S_CONFIRM);
		}

        
        // Runs after the button chain, so a thumbnail click in the same update as another button
        // still changes the selection.
        for (int i = 0; i < ui_players.size(); i++){
        	if (ui_players.get(i).Clicked()){
        		SelectCharacter(i);
        	}
        }
	}
	/**
	 * Index players.size() is the create slot and opens the editor in create mode; any lower index
	 * updates the preview and the banner. i must be a valid index into ui_players.
	 */
	public void SelectCharacter(int i){
		LOG.d("MenuCharSelect: i clicked, i: " + i + ", players size: " + all_menus.game.gh.SAVED_GAME_DATA.players.size());
		//Unselect all
		for (int j = 0; j < ui_players.size(); j++){
			ui_players.get(j).color = AllMenus.COLOR_UP;
		}
		
		//Highlight the selected one
		ui_players.get(i).color = AllMenus.COLOR_SELECTED;
		
		if (i == all_menus.game.gh.SAVED_GAME_DATA.players.size()){
			LOG.d("MenuCharSelect: going to create character");
			EDIT_OR_CREATE = CREATE;
			char_selected = i;
			Game.PLAYER_SEL = i;
			
			screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
		}else{
			// The preview takes a clone of the thumbnail's player and is reset to the large
			// preview scale and facing, because thumbnails use their own smaller scale.
			ui_char_sel.player = ui_players.get(i).player.Clone();
			ui_char_sel.player.state = 12;
			ui_char_sel.player_scale = player_sel_scale;
			ui_char_sel.player.dir = player_sel_dir;
			char_selected = i;
			Game.PLAYER_SEL = i;
			name_box.textfield.text = all_menus.game.gh.SAVED_GAME_DATA.players.get(char_selected).name;
			// Called before font_actual_width is read to size the banner.
			name_box.textfield.LanguageChanged();
			// Banner width is the text width plus 10% of the menu width, then centred: with a menu
			// width of 800 and text 200 wide, the banner is 280 wide at x 260.
			name_box.width = name_box.textfield.font_actual_width + width * .1f;
			name_box.x = width * .5f - name_box.width * .5f;
			name_box.textfield.width = name_box.width;
		}
		
	}

}
