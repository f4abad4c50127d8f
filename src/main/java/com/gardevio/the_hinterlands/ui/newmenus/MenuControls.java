/*
 * Builds a controls-customization screen where the in-game touch buttons (jump, heavy and light
 * attack, block, joystick, settings, inventory) are laid out from saved sizes and offsets and can
 * be moved or scaled with handles. CreateMenu stores the shared references, builds the movable
 * buttons through SetupButtonsFromInGame, adds back and reset buttons, and attaches the menu to
 * the stage once. While visible, Update advances the children and refreshes the customization
 * camera. On back it writes every offset and scale into the saved game data and switches to the
 * settings screen; on reset it resets the saved customizations and rebuilds through Resize.
 * CreateMenu must run before Update, which reads cam_world_original, btn_back and btn_reset.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.MoveScaleUIElement;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuControls extends Menu 
{

	/* Holds a 2D camera to the world coords */
	CameraAdvanced cam_world_original;
	
	/* Pointers to classes global to the menus */
	TextureAtlas atlas_main_menu;
	/**
	 * Stored by CreateMenu so a reset can pass the same references back through Resize into a
	 * fresh CreateMenu.
	 */
	FontRef font;
	UIElement stage;
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	CameraAdvanced cam_ui;
	CameraAdvanced cam_world;

	/* This is for modifying the size of the move/scale buttons */
	float modify_size;

	/**
	 * Keeps stage.add(this) to one call, since Resize runs CreateMenu again on every reset.
	 */
	Boolean this_added_to_stage = false;

	/* Textures for quick setup */
	TextureRegion tex_move, tex_scale;
	
	/**
	 * Built in CreateMenu after the movable buttons; Update polls their Clicked state.
	 */
	ButtonNew btn_back, btn_reset;
	
	/*Moving/scaling buttons!*/
	MoveScaleUIElement btn_jump;
	/**
	 * Each movable button below has its own saved offset and scale fields, read in
	 * SetupButtonsFromInGame and written back in SaveCustomizationsOut.
	 */
	MoveScaleUIElement btn_attack_heavy, btn_attack_light, btn_block;
	MoveScaleUIElement btn_joystick, btn_settings, btn_inventory;
	
	float qs_width_last = 0;
	float qs_x_offset = 0;
	float qs_y_offset = 0;
	
	/** For drawing the 9 patch array and inventory box */
	NinePatch nine_btn_dark_square;
	int nine_patch_edge_size;
	TextureRegion tex_inven;

	/**
	 * Sets nothing, so screen_changer and all_menus stay null.
	 */
	public MenuControls()
	{

	}

	/**
	 * Only keeps the screen changer and menu registry; no buttons exist until CreateMenu runs.
	 */
	public MenuControls(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) 
	{
		super(x, y, width, height);

		this.screen_changer = screen_changer;
		this.all_menus = all_menus;

	}//Constructor end

	
	/** Creates the movable/scalable in-game buttons from the saved customizations */
	public void SetupButtonsFromInGame(TextureAtlas atlas)
	{
		//Sets customization camera to original screen size
		this.cam_world_original = new CameraAdvanced(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		
		// The jump size doubles as the grid step: heavy attack sits two steps above jump, light
		// attack one step up and one left, block one step up and one right, so a size of 100 gives
		// offsets (0,+200), (-100,+100) and (+100,+100).
		float offset_customization = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;
		
		//Jump button
		float x_jump = cam_world_original.width 
				- all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size*2 
				- all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		float y_jump = all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		
		
		// One round texture serves as the outer shape of six buttons and as the joystick's inner
		// knob.
		TextureAtlas.AtlasRegion round_btn = atlas.findRegion("btn_round");
		
		//Move/scale icons for the quick modify in customization
		tex_move = atlas.findRegion("icon_move");
		tex_scale = atlas.findRegion("icon_scale");
		modify_size = all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size*0.5f;
		// Idle at 0.3 alpha and full alpha while held, icon at 60% of the button, growing by 1.25
		// when pressed; the same chain repeats for the attack and block buttons.
		this.btn_jump = new MoveScaleUIElement(x_jump, y_jump,
				all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, round_btn).
				SetTexInside(atlas.findRegion("icon_jump"), 0.6f).
				SetColorInside(1, 1, 1, 0.3f).SetColorInsideDown(1, 1, 1, 1).
				SetDownScale(1.25f);
		btn_jump.SetColor(1, 1, 1, 0.3f).SetColorDown(1, 1, 1, 1);
		// Every movable button gets the saved offset and scale before SetupMoveScale adds its
		// handles, in that order.
		btn_jump.camera_custom = cam_world_original;
		btn_jump.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_jump_scale);
		//Adds the move/scale handles to the jump button
		btn_jump.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		
		//Attack heavy button
		float x_armor = btn_jump.x_original;
		float y_armor = btn_jump.y_original + offset_customization*2;
		this.btn_attack_heavy = new MoveScaleUIElement(x_armor, y_armor,
			all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, round_btn).
			SetTexInside(atlas.findRegion("icon_attack_strong"), 0.6f).
			SetColorInside(1, 1, 1, 0.3f).SetColorInsideDown(1, 1, 1, 1).
			SetDownScale(1.25f);
		btn_attack_heavy.SetColor(1, 1, 1, 0.3f).SetColorDown(1, 1, 1, 1);
		btn_attack_heavy.camera_custom = cam_world_original;
		btn_attack_heavy.SetSavedXYScale(
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y,
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale);
		//Adds the move/scale handles to the heavy attack button
		btn_attack_heavy.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		
		//Attack light button
		x_armor = btn_jump.x_original - offset_customization;
		y_armor = btn_jump.y_original + offset_customization;
		this.btn_attack_light = new MoveScaleUIElement(x_armor, y_armor,
			all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, round_btn).
			SetTexInside(atlas.findRegion("icon_attack_light"), 0.6f).
			SetColorInside(1, 1, 1, 0.3f).SetColorInsideDown(1, 1, 1, 1).
			SetDownScale(1.25f);
		btn_attack_light.SetColor(1, 1, 1, 0.3f).SetColorDown(1, 1, 1, 1);
		btn_attack_light.camera_custom = cam_world_original;
		btn_attack_light.SetSavedXYScale(
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_y,
				all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_scale);
		//Adds the move/scale handles to the light attack button
		btn_attack_light.SetupMoveScale(tex_move, tex_scale, modify_size);

		
		//Block/Armor button
		float x_other = btn_jump.x_original + offset_customization;
		float y_other = btn_jump.y_original + offset_customization;
		btn_block = new MoveScaleUIElement(x_other, y_other, 
				all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, round_btn).
				SetTexInside(atlas.findRegion("icon_block"), 0.6f).
				SetColorInside(1, 1, 1, 0.3f).SetColorInsideDown(1, 1, 1, 1).
				SetDownScale(1.25f);
		btn_block.SetColor(1, 1, 1, 0.3f).SetColorDown(1, 1, 1, 1);
		this.btn_block.camera_custom = cam_world_original;
		this.btn_block.SetSavedXYScale(
				all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_x,
				all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_y,
				all_menus.game.gh.SAVED_GAME_DATA.cust_block_scale);
		//Adds the move/scale handles to the block button
		this.btn_block.SetupMoveScale(tex_move, tex_scale, modify_size);

		
		//Joystick button
		float x_left = 0 + all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		float y_left = 0 + all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		// Sized by joystick_L_size rather than the jump size, with a down scale of 1 so the ring
		// does not grow when held, and a second inner icon at 35%.
		this.btn_joystick = new MoveScaleUIElement(x_left, y_left,
						all_menus.game.gh.SAVED_GAME_DATA.joystick_L_size, all_menus.game.gh.SAVED_GAME_DATA.joystick_L_size,
						atlas.findRegion("joystick_outside")).
				SetTexInside(round_btn, 0.5f).
				SetColorInside(1, 1, 1, 0.3f).SetColorInsideDown(1, 1, 1, 1).
				SetDownScale(1f);
		this.btn_joystick.SetColor(1, 1, 1, 0.3f).SetColorDown(1, 1, 1, 1);
		this.btn_joystick.SetTexInside2(atlas.findRegion("icon_arrows_move"), 0.35f);

		this.btn_joystick.camera_custom = cam_world_original;
		this.btn_joystick.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_scale);
		//Moves the joystick button around
		btn_joystick.SetupMoveScale(tex_move, tex_scale, modify_size);

		
		//Settings button
		float x_settings = all_menus.game.gh.SAVED_GAME_DATA.btn_padding;
		// Top-left corner: height 720, padding 20 and size 100 give 600, so the button's top edge
		// sits padding below the screen top.
		float y_settings = cam_world_original.height - all_menus.game.gh.SAVED_GAME_DATA.btn_padding - 
				all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size;

		// Unlike the action buttons, settings and inventory set no colours and use the shared
		// AllMenus.btn_down_scale.
		btn_settings = new MoveScaleUIElement(
						x_settings, y_settings, 
						all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size,
						round_btn);

		this.btn_settings.SetTexInside(atlas.findRegion("icon_settings_inverse"), 0.6f);
		btn_settings.SetDownScale(AllMenus.btn_down_scale);

		btn_settings.camera_custom = cam_world_original;
		//Set the offset to load from previously saved coordinates
		btn_settings.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_y, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_settings_scale);
		//Adds the move/scale handles to the settings button
		btn_settings.SetupMoveScale(tex_move, tex_scale, modify_size);

		
		//Inventory button
		float x_inven = btn_settings.x + btn_settings.width*1.2f;
		float y_inven = btn_settings.y;

		btn_inventory = new MoveScaleUIElement(
						x_inven, y_inven, 
						all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size, all_menus.game.gh.SAVED_GAME_DATA.btn_jump_size,
						round_btn);
		this.btn_inventory.SetTexInside(atlas.findRegion("item_chest"), 0.6f);
		btn_inventory.SetDownScale(AllMenus.btn_down_scale);
		btn_inventory.camera_custom = cam_world_original;
		//Sets stored offset coordinates
		btn_inventory.SetSavedXYScale(all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_x, 
				all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_y, all_menus.game.gh.SAVED_GAME_DATA.cust_inven_scale);
		//Adds the move/scale handles to the inventory button
		btn_inventory.SetupMoveScale(tex_move, tex_scale, modify_size);

		//Inventory box texture
		tex_inven = atlas.findRegion("inventory_box");
		
		// All seven become children of this menu so super.Update and RemoveAll reach them.
		add(this.btn_jump);
		add(this.btn_attack_heavy);
		add(this.btn_attack_light);
		add(this.btn_block);
		add(this.btn_joystick);
		add(this.btn_settings);
		add(this.btn_inventory);
		
	}
	
	
	/**
	 * Reached both on first setup and from Resize; each call builds new buttons rather than
	 * reusing old ones.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, 
			TextureAtlas atlas_main_menu, FontRef font, UIElement stage, 
			NinePatch nine_btn_dark_square, int nine_patch_edge_size)
	
	{
		this.cam_world = cam_world;
		this.cam_ui = cam_ui;
		this.atlas_main_menu = atlas_main_menu;
		this.font = font;
		this.stage = stage;
		this.nine_btn_dark_square = nine_btn_dark_square;
		this.nine_patch_edge_size = nine_patch_edge_size;
		
		//Edit_controls stuff
		SetupButtonsFromInGame(atlas_main_menu);
		
		//back button
		btn_back = new ButtonNew(cam_ui.width*0.5f-all_menus.size_btns_square*0.5f - all_menus.spacing, cam_ui.height*0.5f-all_menus.size_btns_square*0.5f,
				all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		// Both buttons are vertically centred; back starts at centre minus half a size minus
		// spacing and reset at centre plus half a size, so width 1280, size 114 and spacing 10
		// give back 573 to 687 and reset from 697, a gap equal to spacing.
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);

		//reset button
		btn_reset = new ButtonNew(cam_ui.width*0.5f-all_menus.size_btns_square*0.5f + all_menus.size_btns_square, cam_ui.height*0.5f-all_menus.size_btns_square*0.5f,
				all_menus.size_btns_square, all_menus.size_btns_square,
				atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		btn_reset.SetTexInside(atlas_main_menu.findRegion("icon_trash"), 0.8f);
		btn_reset.SetDownScale(AllMenus.btn_down_scale);

		
		add(btn_back);
		add(btn_reset);
		
		// Without this guard each reset would attach the menu to the stage again.
		if (!this_added_to_stage)
		{
			stage.add(this);
			this_added_to_stage = true;
		}
	}	

	/**
	 * Returns before super.Update when hidden, so children get no input and back or reset cannot
	 * fire.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float mouse_x, float mouse_y, float delta)
	{
		if (visible == false)
			return;

		super.Update(keyboard, camera, mouse_x, mouse_y, delta);
		
		//Recalculates the customization camera
		cam_world_original.Update();

		// The on-screen back button and the system back action both save before leaving.
		if (btn_back.Clicked() || all_menus.game.BackPressed())
		{
			// Offsets are truncated to int before saving, so sub-unit drags are lost and a button
			// restored on the next open can sit up to one unit off where it was left.
			SaveCustomizationsOut();
			this.screen_changer.ChangeScreen(AllMenus.S_SETTINGS);
		}

		// The rebuild reads the saved data afresh, so buttons reappear wherever
		// ResetCustomizations leaves their offsets and scales.
		if (btn_reset.Clicked() == true)
		{
			//First reset settings
			all_menus.game.gh.SAVED_GAME_DATA.ResetCustomizations();

			// Reuses the references stored by the last CreateMenu.
			Resize(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		}
		
		
	}//Update end
	
	//Writes the button offsets and scales to the saved game data and saves it
	public void SaveCustomizationsOut()
	{
		//Jump button
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_x = (int)btn_jump.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_off_y = (int)btn_jump.GetYOffset();
		// Scales are stored as returned, without the int cast applied to the offsets.
		all_menus.game.gh.SAVED_GAME_DATA.cust_jump_scale = btn_jump.GetScaleOffset();
		
		//Attack heavy button
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x = (int)btn_attack_heavy.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y = (int)btn_attack_heavy.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale = btn_attack_heavy.GetScaleOffset();

		//Attack light button
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_x = (int)btn_attack_light.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_off_y = (int)btn_attack_light.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_attack_light_scale = btn_attack_light.GetScaleOffset();

		//Block button
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_x = (int)btn_block.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_off_y = (int)btn_block.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_block_scale = btn_block.GetScaleOffset();

		//Joystick button
		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x = (int)btn_joystick.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y = (int)btn_joystick.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_jstck_L_scale = btn_joystick.GetScaleOffset();

		//Inventory button
		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_x = (int)btn_inventory.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_off_y = (int)btn_inventory.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_inven_scale = btn_inventory.GetScaleOffset();
		
		//Settings button
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_x = (int)btn_settings.GetXOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_off_y = (int)btn_settings.GetYOffset();
		all_menus.game.gh.SAVED_GAME_DATA.cust_settings_scale = btn_settings.GetScaleOffset();

		//Saves to file 
		all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
	}
	

	
	/**
	 * RemoveAll must come before CreateMenu, or the new buttons would be added alongside the old
	 * ones; the stage attachment is not repeated because of this_added_to_stage.
	 */
	public void Resize(CameraAdvanced cam_world, CameraAdvanced cam_ui, 
			TextureAtlas atlas_main_menu, FontRef font, UIElement stage, 
			NinePatch nine_btn_dark_square, int nine_patch_edge_size)
	{

		super.Resize();

		RemoveAll();//Removes all actors

		
		
		CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, 
				nine_btn_dark_square, nine_patch_edge_size);
	}//Resize() end

	/**
	 * Does nothing when the language changes.
	 */
	public void LanguageChanged() 
	{
		
	}
	
}//MenuControls class end
