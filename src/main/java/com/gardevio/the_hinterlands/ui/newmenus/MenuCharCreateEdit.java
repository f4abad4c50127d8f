/*
 * Builds and runs the character create/edit menu: a large preview of the player being edited,
 * three sub-screens of buttons that can be switched (sex/skin/eyes, hair, clothing colors), and
 * back, forward, random and name controls. CreateMenu loads textures and builds the fixed buttons,
 * then calls Init. Init builds the preview first, because the sizes, positions and cloned players
 * of every sub-screen button come from the preview player. Each frame, Update polls the buttons. A
 * color button records ITEM_SELECTED and switches to the color picker screen. Forward writes the
 * edited player into the saved data and returns to character select.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.TextInput;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class MenuCharCreateEdit extends Menu {

	ButtonNew btn_random;
	ButtonNew btn_forward;
	ButtonNew btn_back;

	/**
	 * Tab buttons along the top edge; each one calls SetScreenVisible with its own screen
	 * constant.
	 */
	ButtonNew btn_sex_skin_eyes_screen,btn_hair_screen,btn_clothes_screen;

	/**
	 * Set by CreateMainChar to the same instance as ui_char_sel.player. When it is non-null, a
	 * rebuild reuses this player instead of loading one again. It is cleared whenever the menu is
	 * left through back or forward.
	 */
	public PlayerNew player_being_edited;
	
	/**
	 * Scale, facing and position of the large preview; player_sel_x is recomputed in
	 * CreateMainChar from the player's width.
	 */
	public float player_sel_scale = 3.5f;
	public Byte player_sel_dir = (byte) 1;
	public float player_sel_x = 0;
	public float player_sel_y = 0;
	/**
	 * Field initializers run in declaration order, so this starts as a copy of player_sel_scale
	 * (3.5). CreateCharInitScreen replaces it with a size that fits a button.
	 */
	float player_nonsel_scale = player_sel_scale;
	Byte player_nonsel_dir = player_sel_dir;
	float player_nonsel_x = 0;
	float player_nonsel_y = 0;
	
	
	TextureRegion tex_shirt,tex_undershirt,tex_pants,tex_shoes,tex_face,tex_lighting;

	/**
	 * With btn_size 75, spacing is 7.5, so the button grids below step by 82.5 per cell.
	 */
	float btn_size = 75;
	float spacing = btn_size * 0.1f;
	
	/**
	 * Tells the color picker screen which customization to edit. It is set right before every
	 * change to S_COLOR_PICKER.
	 */
	public int ITEM_SELECTED = 0;

	public int ITEM_SKIN = 0;
	public int ITEM_EYES = 1;
	public int ITEM_HAIR = 2;
	public int ITEM_SHIRT = 3;
	public int ITEM_UNDERSHIRT = 4;
	public int ITEM_PANTS = 5;
	public int ITEM_SHOES = 6;
	
	/**
	 * SCREEN_SELECTED is changed only through SetScreenVisible, which also keeps sub-screen
	 * visibility in step with it.
	 */
	public static final int SCREEN_SEX_SKIN_EYES = 0;
	public static final int SCREEN_HAIR = 1;
	public static final int SCREEN_CLOTHES = 2;
	public int SCREEN_SELECTED = SCREEN_SEX_SKIN_EYES;
	
	/**
	 * Name entry; SetScreenVisible shows it only on the sex/skin/eyes screen.
	 */
	TextInput text_input;

	/*Buttons for the sex, skin color and eye color options*/
	ButtonNew btn_char_sex_f,btn_char_sex_m,btn_char_skin_color,btn_char_eye_color;
	
	/**
	 * Filled so that a button's list index equals the hair_sel value its player shows;
	 * UpdateHairScreen depends on this.
	 */
	ArrayList<ButtonNew> btn_hairs;
	ButtonNew btn_hair_color;
	
	/**
	 * Holds the preview player; every control on this menu changes this player's fields.
	 */
	UIElement ui_char_sel;
	
	ButtonNew btn_shirt_color,btn_under_shirt_color,btn_pants_color,btn_shoe_color;
			
	/*Create a separate UIElement that will hold all the hair buttons, sex buttons, etc.
	 * then we can easily set them visible and invisible*/
	UIElement screen_sex_skin_eyes, screen_hair,screen_clothes;
	
	/*Which button is currently down, if any*/
	int btn_selected = 0;
		
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;

	public MenuCharCreateEdit(){
		
	}
	
	/**
	 * Stores the screen switcher used to move between menus and the AllMenus holder that supplies
	 * shared button sizes, textures, colors and game state.
	 */
	public MenuCharCreateEdit(float x, float y, float width, float height,
			AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x, y, width, height);
		
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}

	/**
	 * Fixed controls: back at the bottom left, forward at the bottom right, random right-aligned
	 * above forward, and the three tabs in a row just below Game.ad_rectangle.y. The sub-screens
	 * and preview are built afterwards by Init.
	 */
	public void CreateMenu(CameraAdvanced main_camera, CameraAdvanced cam_gui,
			TextureAtlas icon_atlas, TextureAtlas ui_atlas, FontRef font,
			UIElement ui_element, NinePatch np, int border, PlayerSpineRenderer spine_renderer) {
		
		// Loaded only on the first call, so later calls reuse the same region.
		if(tex_lighting == null){
			tex_lighting = ui_atlas.findRegion("lighting");
		}
		
		TextureAtlas.AtlasRegion skin_eyes_icon = icon_atlas.findRegion("icon_skin_eyes");
		TextureAtlas.AtlasRegion hair_icon = icon_atlas.findRegion("hair_beard_short");
		tex_shirt = icon_atlas.findRegion("icon_shirt");
		tex_undershirt = icon_atlas.findRegion("icon_undershirt");
		tex_pants = icon_atlas.findRegion("icon_pants");
		tex_shoes = icon_atlas.findRegion("icon_shoes");
		tex_face = icon_atlas.findRegion("icon_face");
		
		btn_back = new ButtonNew(spacing, spacing,
				all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_back.SetTexInside(icon_atlas.findRegion("icon_left_arrow"),0.8f);
		btn_back.SetDownScale(AllMenus.btn_down_scale);
		btn_back.SetColor(AllMenus.COLOR_UP);
		btn_back.SetColorDown(AllMenus.COLOR_DOWN);

		
		btn_forward = new ButtonNew(cam_gui.width-spacing-all_menus.size_btns_square, spacing,
				all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_forward.SetTexInside(icon_atlas.findRegion("icon_right_arrow"),0.8f);
		btn_forward.SetDownScale(AllMenus.btn_down_scale);
		btn_forward.SetColor(AllMenus.COLOR_UP);
		btn_forward.SetColorDown(AllMenus.COLOR_DOWN);

		float width_btn = all_menus.size_btns_square * 2;		
		float height_btn = all_menus.size_btns_square * 1;
		// Twice as wide as a square button and one square button plus one spacing above the
		// forward button's row, with the same right edge.
		btn_random = new ButtonNew(cam_gui.width-spacing-width_btn, (spacing*2)+all_menus.size_btns_square,width_btn,height_btn,all_menus.tex_btn_dark);
		btn_random.SetDownScale(AllMenus.btn_down_scale);
		btn_random.textfield = new Text(all_menus.game.gh.strings.random.loc, 0, AllMenus.font_offset + 0,
				btn_random.width, btn_random.height, 1, 0.35f,all_menus.game.gh.localization.font);
		btn_random.SetColor(AllMenus.COLOR_UP);
		btn_random.SetColorDown(AllMenus.COLOR_DOWN);
		btn_random.textfield.SetForLangChange(btn_random.width * all_menus.text_max_width_per, btn_random.height * all_menus.text_max_height_per, btn_random.height,true);
		// Registered so the label is refitted on a language change.
		all_menus.text_fields_for_lang_change.add(btn_random.textfield);
				
		/*Screen selection buttons*/
		btn_sex_skin_eyes_screen = new ButtonNew(spacing,Game.ad_rectangle.y-all_menus.size_btns_square-spacing,all_menus.size_btns_square,all_menus.size_btns_square,icon_atlas.findRegion("btn_square_flat_114x114glow"));
		btn_sex_skin_eyes_screen.SetTexInside(skin_eyes_icon, 0.8f);
		btn_sex_skin_eyes_screen.SetDownScale(AllMenus.btn_down_scale);

		btn_hair_screen = new ButtonNew(btn_sex_skin_eyes_screen.x+btn_sex_skin_eyes_screen.width+spacing,
				btn_sex_skin_eyes_screen.y, all_menus.size_btns_square,all_menus.size_btns_square,
				icon_atlas.findRegion("btn_square_flat_114x114glow"));
		btn_hair_screen.SetTexInside(hair_icon, 0.8f);
		btn_hair_screen.SetDownScale(AllMenus.btn_down_scale);

		// Uses btn_sex_skin_eyes_screen.width as the step, which equals btn_hair_screen's width
		// because both are size_btns_square.
		btn_clothes_screen = new ButtonNew(btn_hair_screen.x + btn_sex_skin_eyes_screen.width+spacing,
				btn_sex_skin_eyes_screen.y,all_menus.size_btns_square,all_menus.size_btns_square,
				icon_atlas.findRegion("btn_square_flat_114x114glow"));
		btn_clothes_screen.SetTexInside(tex_shirt, 0.8f);
		btn_clothes_screen.SetDownScale(AllMenus.btn_down_scale);
		
		// Fixed position and width; the height matches the back button, and names are capped at 32
		// characters.
		text_input = new TextInput(215, 150, 325, btn_back.height, tex_lighting,font, 0.5f, ui_atlas, ui_element);
		text_input.color = new Color(0,0,0,1);
		text_input.textfield.color = new Color(1,1,1,1);
		text_input.max_chars = 32;	
		text_input.textfield.SetForLangChange(text_input.width * all_menus.text_max_width_per, text_input.height * all_menus.text_max_height_per, text_input.height,true);
		all_menus.text_fields_for_lang_change.add(text_input.textfield);

		// Must follow the creation of all the buttons and text_input above, because Init adds them
		// to this menu and sets the input's text.
		Init(cam_gui,ui_atlas,spine_renderer);
		
		// After this, the next Init call loads the preview player again from saved data instead of
		// reusing this one.
		this.player_being_edited = null;
		
		ui_element.addGroup(this,true);		
	}

	/**
	 * Replacing elements discards everything added before, so Init can be called again to rebuild
	 * the whole menu. The preview is created before the sub-screens because they read ui_char_sel.
	 */
	public void Init(CameraAdvanced cam_gui, TextureAtlas atlas, PlayerSpineRenderer spine_renderer){
		this.elements = new ArrayList<>();

		CreateMainChar(cam_gui, spine_renderer);
		
		CreateCharInitScreen(cam_gui,spine_renderer);

		add(btn_back);
		add(btn_forward);
		add(btn_random);
		
		add(btn_sex_skin_eyes_screen);
		add(btn_hair_screen);
		add(btn_clothes_screen);
		add(text_input);
		
		// Shows the loaded or new player's name in the input.
		text_input.SetText(ui_char_sel.player.name);
	}
	
	/**
	 * Creates the preview element and chooses its player. If char_selected indexes an existing
	 * saved player, a Clone of that player is used, so edits leave the saved copy untouched until
	 * forward is pressed. Otherwise a fresh PlayerNew is used. For example, with 2 saved players,
	 * char_selected 1 loads a copy of the second player and char_selected 2 creates a new player.
	 */
	public void CreateMainChar(CameraAdvanced cam_gui, PlayerSpineRenderer spine_renderer){
		LOG.d("menucharactercreate: CreateMainChar!!!: EDIT_OR_CREATE: "
				+all_menus.menu_char_sel.EDIT_OR_CREATE);
		
		ui_char_sel = new UIElement(x, y, width, height);

		ui_char_sel.SetupSpinePlayer(spine_renderer);
		
		if(player_being_edited == null){
			if(all_menus.menu_char_sel.char_selected <= all_menus.game.gh.SAVED_GAME_DATA.players.size()-1 && all_menus.game.gh.SAVED_GAME_DATA.players.size() != 0){
				ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).Clone());
			} else {
				PlayerNew player_new = new PlayerNew(all_menus.game.gh.eam);
				ui_char_sel.SetPlayer(player_new);
				LOG.d("menucharactercreate: creating new character!!!");
			}
			player_being_edited = ui_char_sel.player;	
		} else {
			ui_char_sel.SetPlayer(player_being_edited);
		}
			
		ui_char_sel.player_scale = player_sel_scale;
		ui_char_sel.player.dir = player_sel_dir;
		// The preview is shifted right by 0.6 of its scaled width; for a width of 100 at scale
		// 3.5, x is 210.
		player_sel_x = ui_char_sel.player.width*ui_char_sel.player_scale*0.6f;
		player_sel_y = 0;
		ui_char_sel.x = player_sel_x;
		ui_char_sel.y = player_sel_y;	

		add(ui_char_sel);
	}
	
	/**
	 * Derives the button-sized scale and offset used on the sex buttons, then builds the
	 * sub-screens. SetScreenVisible runs last because it reads btn_char_sex_f and btn_hairs.
	 */
	public void CreateCharInitScreen(CameraAdvanced cam_gui, PlayerSpineRenderer spine_renderer){
		/*The initial scale of the players who will become buttons is calculated based on the button size*/
		player_nonsel_scale = ((btn_size)/(ui_char_sel.player.width_actual))*1.1f;
		// Example: width_actual 50 gives scale 75/50*1.1 = 1.65 and x offset 50*1.65*0.18 ≈ 14.9,
		// while y moves down by half the scaled height.
		player_nonsel_x = ui_char_sel.player.width_actual*player_nonsel_scale*0.18f;
		player_nonsel_y = -ui_char_sel.player.height_actual*player_nonsel_scale*0.5f;

		/*after we've done that, we can add the multiple screens of the game*/
		
		CreateCharSexSkinEyeScreen(cam_gui,spine_renderer);
		
		CreateCharHairScreen(cam_gui,spine_renderer);
	
		CreateCharClothesScreen(cam_gui);
		
		/*now set the default initial screen*/
		SetScreenVisible(SCREEN_SELECTED);
	}
	
	/**
	 * Makes exactly one sub-screen visible and records the choice. Before a screen is shown, its
	 * clone buttons are rebuilt if they no longer match the preview. For a value that matches no
	 * constant, visibility is left unchanged but SCREEN_SELECTED is still stored.
	 */
	public void SetScreenVisible(int screen_selected){
		
		if(screen_selected == SCREEN_SEX_SKIN_EYES){	

			// The sex buttons show clones of the preview, so they are recloned when the hair was
			// changed on the hair screen. Only hair_sel is compared here.
			if(btn_char_sex_f.player.hair_sel != ui_char_sel.player.hair_sel){
				ReSetupSexes();
			}
			
			screen_sex_skin_eyes.visible = true;		
			screen_hair.visible = false;
			screen_clothes.visible = false;
			text_input.visible = true;
		} else if(screen_selected == SCREEN_HAIR) {
			/*When we go to the hair screen, check to see if the sex has been changed, and if so,
			 * update the hair buttons accordingly.*/
			if(btn_hairs.get(0).player.GetSex() != ui_char_sel.player.GetSex()){
				ReSetupHairs();
			}
			
			screen_sex_skin_eyes.visible = false;	
			screen_hair.visible = true;
			screen_clothes.visible = false;	
			text_input.visible = false;

		} else if(screen_selected == SCREEN_CLOTHES){
			screen_sex_skin_eyes.visible = false;			
			screen_hair.visible = false;
			screen_clothes.visible = true;	
			text_input.visible = false;

		}
		SCREEN_SELECTED = screen_selected;
	}
	
	/**
	 * The container covers the whole menu at the origin, so toggling its visible flag hides or
	 * shows all four buttons at once.
	 */
	public void CreateCharSexSkinEyeScreen(CameraAdvanced cam_gui, PlayerSpineRenderer spine_renderer){
		/*create a UIElement consisting of the skin/eye/sex buttons and add it to this menu*/
		
		screen_sex_skin_eyes = new UIElement(0,0,width,height);
		add(screen_sex_skin_eyes);	
		
		/*Sex, skin color and eye color buttons*/

		Vector2 b = new Vector2(ui_char_sel.x+btn_size*1.1f,ui_char_sel.height*0.5f);
		
		// Male, female, skin and eye buttons sit in one row at offsets 0, 1.1, 2.2 and 3.3 button
		// widths; with btn_size 75 these are 0, 82.5, 165 and 247.5.
		btn_char_sex_m = new ButtonNew(b.x,b.y,btn_size,btn_size,tex_lighting);
		btn_char_sex_m.SetColor(0, 0, 0, 1);
		btn_char_sex_m.SetDownScale(AllMenus.btn_down_big_scale);
		screen_sex_skin_eyes.add(btn_char_sex_m);
		
		btn_char_sex_m.SetupSpinePlayer(spine_renderer);
		// Each sex button shows a still, cropped clone of the preview with its sex forced.
		btn_char_sex_m.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_m.player.SetSex((byte) 0);
		btn_char_sex_m.dont_animate_player = true;
		btn_char_sex_m.crop_player = true;
		
		btn_char_sex_f = new ButtonNew(btn_char_sex_m.x+btn_char_sex_m.width*1.1f,btn_char_sex_m.y,btn_size,btn_size,tex_lighting);
		btn_char_sex_f.SetColor(0, 0, 0, 1);
		btn_char_sex_f.SetDownScale(AllMenus.btn_down_big_scale);
		screen_sex_skin_eyes.add(btn_char_sex_f);
		
		btn_char_sex_f.SetupSpinePlayer(spine_renderer);
		btn_char_sex_f.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_f.player.SetSex((byte) 1);
		btn_char_sex_f.dont_animate_player = true;
		btn_char_sex_f.crop_player = true;
		
		btn_char_sex_m.player_pos.x = player_nonsel_x;
		btn_char_sex_m.player_pos.y = player_nonsel_y;
		btn_char_sex_m.player_scale = player_nonsel_scale;
		
		btn_char_sex_f.player_pos.x = player_nonsel_x;
		btn_char_sex_f.player_pos.y = player_nonsel_y;
		btn_char_sex_f.player_scale = player_nonsel_scale;

		btn_char_sex_m.player_down_offset_x = 5;
		btn_char_sex_m.player_down_offset_y = -15;

		btn_char_sex_f.player_down_offset_x = 5;
		btn_char_sex_f.player_down_offset_y = -15;

		// Overrides the shared y for the female button only. ReSetupSexes repeats the same values,
		// so the two places have to be changed together.
		btn_char_sex_f.player_pos.y = -72;
		
		btn_char_skin_color = new ButtonNew(btn_char_sex_m.x+btn_char_sex_m.width*2.2f,
				btn_char_sex_m.y,btn_size,btn_size,tex_lighting);
		btn_char_skin_color.SetColor(0, 0, 0, 1);
		btn_char_skin_color.SetTexInside2(tex_lighting, 0.9f);
		// Color swatch for customization slot 0; the eye button below uses slot 1 under a face
		// icon.
		btn_char_skin_color.tex_inside2.color = ui_char_sel.player.colors_customization[0];
		btn_char_skin_color.SetDownScale(AllMenus.btn_down_big_scale);
		screen_sex_skin_eyes.add(btn_char_skin_color);

		btn_char_eye_color = new ButtonNew(btn_char_sex_m.x+btn_char_sex_m.width*3.3f,
				btn_char_sex_m.y,btn_size,btn_size,tex_lighting );
		btn_char_eye_color.SetColor(0, 0, 0, 1);
		btn_char_eye_color.SetTexInside(tex_lighting, 0.9f);
		btn_char_eye_color.tex_inside.color = ui_char_sel.player.colors_customization[1];
		btn_char_eye_color.SetDownScale(AllMenus.btn_down_big_scale);
		btn_char_eye_color.SetTexInside2(tex_face, 0.85f);
		screen_sex_skin_eyes.add(btn_char_eye_color);				
	}

	/**
	 * Lays out one button per entry in PlayerNew.hairs in a grid to the right of the preview. The
	 * grid fills column by column, top to bottom, so button i shows hair i. The column count is
	 * the number of 82.5-wide cells that fit between h.x and the camera's right edge. For example,
	 * a width of 1280 with h.x 480 gives 9 columns, and 20 hairs then need ceil(20/9) = 3 rows,
	 * with the last column holding 2 buttons. If no column fits, no hair buttons are created.
	 */
	public void CreateCharHairScreen(CameraAdvanced cam_gui, PlayerSpineRenderer spine_renderer){
		screen_hair = new UIElement(0,0,width,height);
		
		add(screen_hair);
		
		btn_hairs = new ArrayList<ButtonNew>();
		
		/*configure the hair buttons*/
		Vector2 h = new Vector2(ui_char_sel.x+ui_char_sel.player.width*1.25f,ui_char_sel.height*0.70f);
	
		int hair_length_counter = 0;

		int num_columns = (int) ((cam_gui.width-h.x)/(btn_size + spacing));
		
		int num_rows = (int) Math.ceil((((float)PlayerNew.hairs.length)/(num_columns)));
		
		LOG.d("CREATEHAIRSCREEN: hairs total: "+PlayerNew.hairs.length+", num_columns: "+num_columns+", num_rows: "+num_rows);

		for(int i = 0; i < num_columns && hair_length_counter < PlayerNew.hairs.length; i++){ /*iterate through all the columns*/
			for(int j = 0; j < num_rows && hair_length_counter < PlayerNew.hairs.length; j++){ /*iterate through all the rows*/
				ButtonNew btn_hair = new ButtonNew(h.x + (i * (btn_size + spacing)),
						h.y - (j * (btn_size + spacing)),btn_size,btn_size,tex_lighting);
				btn_hair.SetColor(0, 0, 0, 1);
				btn_hair.SetDownScale(AllMenus.btn_down_big_scale);
				screen_hair.add(btn_hair);
				
				btn_hair.SetupSpinePlayer(spine_renderer);
				btn_hair.SetPlayer(ui_char_sel.player.Clone());
				btn_hair.dont_animate_player = true;
				btn_hair.player.hair_sel = hair_length_counter;
				btn_hair.crop_player = true;

				hair_length_counter += 1;
				
				btn_hairs.add(btn_hair);
			}
		}
		LOG.d("CREATEHAIRSCREEN:stopped at hair num: "+hair_length_counter);
		// Reclones every button and applies the scale and offsets that depend on sex.
		ReSetupHairs();
		/*also create a hair color button - put it below the highest column*/
		btn_hair_color = new ButtonNew(h.x,
				h.y - num_rows*(btn_size + spacing),btn_size,btn_size,tex_lighting);
		btn_hair_color.SetColor(0, 0, 0, 1);
		btn_hair_color.SetTexInside2(tex_lighting, 0.9f);
		btn_hair_color.tex_inside2.color = ui_char_sel.player.colors_customization[2];
		btn_hair_color.SetDownScale(AllMenus.btn_down_big_scale);
		screen_hair.add(btn_hair_color);	
	}

	/**
	 * Gives each hair button a fresh clone of the preview with hair_sel set to the button's index,
	 * so the clones also pick up the current sex and colors. Sex 0 lifts the player by 0.8 of its
	 * scaled height and other sexes by 0.75; at a height of 100 and scale 1.8, that is -144 versus
	 * -135.
	 */
	public void ReSetupHairs(){
		for(int i = 0; i < btn_hairs.size(); i++){
			ButtonNew bn = btn_hairs.get(i);
			
			bn.SetPlayer(ui_char_sel.player.Clone());
			bn.dont_animate_player = true;
			bn.player.hair_sel = i;
			bn.crop_player = true;
			
			if(ui_char_sel.player.GetSex() == 0){
				bn.player_scale = 1.8f;
				bn.player_pos.x = bn.player.width*0.25f*bn.player_scale;
				bn.player_pos.y = -bn.player.height*bn.player_scale*0.8f;
				
				bn.player_down_offset_x = 5;
				bn.player_down_offset_y = -23;
			} else {
				bn.player_scale = 1.8f;
				bn.player_pos.x = bn.player.width*0.25f*bn.player_scale;
				bn.player_pos.y = -bn.player.height*bn.player_scale*0.75f;
				
				bn.player_down_offset_x = 5;
				bn.player_down_offset_y = -22;
			}
			
		}		
		
	}
	
	/**
	 * Recreates both sex buttons from the current preview so they show its current hair and
	 * colors. The positions and offsets repeat those set in CreateCharSexSkinEyeScreen.
	 */
	public void ReSetupSexes(){
	
		btn_char_sex_f.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_f.player.SetSex((byte) 1);
		btn_char_sex_m.SetPlayer(ui_char_sel.player.Clone());
		btn_char_sex_m.player.SetSex((byte) 0);
	
		btn_char_sex_m.player_pos.x = player_nonsel_x;
		btn_char_sex_m.player_pos.y = player_nonsel_y;
		btn_char_sex_m.player_scale = player_nonsel_scale;
		
		btn_char_sex_f.player_pos.x = player_nonsel_x;
		btn_char_sex_f.player_pos.y = player_nonsel_y;
		btn_char_sex_f.player_scale = player_nonsel_scale;

		btn_char_sex_m.player_down_offset_x = 5;
		btn_char_sex_m.player_down_offset_y = -15;

		btn_char_sex_f.player_down_offset_x = 5;
		btn_char_sex_f.player_down_offset_y = -15;

		btn_char_sex_f.player_pos.y = -72;
	}

	/**
	 * Four color swatches in one row, 82.5 apart. Each is tinted with one colors_customization
	 * entry (shirt 3, undershirt 5, pants 4, shoes 6) and overlaid with that item's icon.
	 */
	public void CreateCharClothesScreen(CameraAdvanced cam_gui){
		screen_clothes = new UIElement(0,0,width,height);
		
		add(screen_clothes);
		
		/*configure the clothes color buttons*/
		Vector2 h = new Vector2(ui_char_sel.x+btn_size*1.1f,ui_char_sel.height*0.5f);
		
		btn_shirt_color = new ButtonNew(h.x,h.y,btn_size,btn_size,tex_lighting);
		btn_shirt_color.SetColor(0, 0, 0, 1);
		btn_shirt_color.SetTexInside(tex_lighting, 0.9f);
		btn_shirt_color.tex_inside.color = ui_char_sel.player.colors_customization[3];
		btn_shirt_color.SetTexInside2(tex_shirt, 0.85f);
		btn_shirt_color.SetDownScale(AllMenus.btn_down_big_scale);
		
		btn_under_shirt_color = new ButtonNew(h.x+btn_size+spacing,h.y,btn_size,btn_size,tex_lighting);
		btn_under_shirt_color.SetColor(0, 0, 0, 1);
		btn_under_shirt_color.SetTexInside(tex_lighting, 0.9f);
		btn_under_shirt_color.tex_inside.color = ui_char_sel.player.colors_customization[5];
		btn_under_shirt_color.SetTexInside2(tex_undershirt, 0.85f);
		btn_under_shirt_color.SetDownScale(AllMenus.btn_down_big_scale);
	
		btn_pants_color = new ButtonNew(h.x+2*(btn_size+spacing),h.y,btn_size,btn_size,tex_lighting);
		btn_pants_color.SetColor(0, 0, 0, 1);
		btn_pants_color.SetTexInside(tex_lighting, 0.9f);
		btn_pants_color.tex_inside.color = ui_char_sel.player.colors_customization[4];
		btn_pants_color.SetTexInside2(tex_pants, 0.85f);
		btn_pants_color.SetDownScale(AllMenus.btn_down_big_scale);
	
		btn_shoe_color = new ButtonNew(h.x+3*(btn_size+spacing),h.y,btn_size,btn_size,tex_lighting);
		btn_shoe_color.SetColor(0, 0, 0, 1);
		btn_shoe_color.SetTexInside(tex_lighting, 0.9f);
		btn_shoe_color.tex_inside.color = ui_char_sel.player.colors_customization[6];
		btn_shoe_color.SetTexInside2(tex_shoes, 0.85f);
		btn_shoe_color.SetDownScale(AllMenus.btn_down_big_scale);
	
		screen_clothes.add(btn_shirt_color);
		screen_clothes.add(btn_under_shirt_color);
		screen_clothes.add(btn_pants_color);
		screen_clothes.add(btn_shoe_color);
	
	}
	
	@Override
	public void Update(KeyboardAdvanced key, CameraAdvanced cam_gui,
			float touch_x, float touch_y, float delta) {	
		// Ends early while the menu is hidden. The else-if chain below handles at most one
		// top-level button per frame, while the update for the current sub-screen runs every frame
		// after it.
		if(!visible) return;
		super.Update(key, cam_gui, touch_x, touch_y, delta);
		
		if(btn_back.Clicked() || Game.BackPressed()){
			// While the text input's own input UI is open, back closes that UI instead of leaving
			// the menu.
			if(text_input.input_generalized.Visible()){
				text_input.input_generalized.BackHit();
			} else {
				// Leaving discards unsaved edits; when the preview was loaded from saved data, it
				// is a clone.
				screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
				player_being_edited = null;
			}
		} else if(btn_forward.Clicked()){
			// The name in the input is copied into the player even if Enter was never pressed.
			ui_char_sel.player.name = text_input.text_no_underdash;

			/*if editing a current character, just set it to the clone one, otherwise make a new character*/
			if(all_menus.menu_char_sel.EDIT_OR_CREATE == all_menus.menu_char_sel.EDIT){
				// Editing copies the preview into the existing saved player and then saves that
				// player. Creating saves the preview as a new character.
				all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).SetClone(ui_char_sel.player);
				all_menus.game.gh.SAVED_GAME_DATA.SaveExistingCharacter(
						all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected),all_menus.game.gh.eam);
			} else {
				all_menus.game.gh.SAVED_GAME_DATA.SaveNewCharacter(ui_char_sel.player, all_menus.game.gh.eam);
			}
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
			player_being_edited = null;
			
		} else if(btn_char_sex_f.Clicked()){
			/*change the sex of the character to female*/
			ui_char_sel.player.SetSex((byte) 1);
		} else if(btn_char_sex_m.Clicked()){
			/*change the sex of the character to male*/
			ui_char_sel.player.SetSex((byte) 0);
		} else if(btn_random.Clicked()){
			// The input is refreshed afterwards so it shows the player's name after randomizing.
			ui_char_sel.player.PickRandomQualities();
			text_input.SetText(ui_char_sel.player.name);
		} else if(btn_char_skin_color.Clicked()){
			ITEM_SELECTED = ITEM_SKIN;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_char_eye_color.Clicked()){
			ITEM_SELECTED = ITEM_EYES;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_sex_skin_eyes_screen.Clicked()){
			SetScreenVisible(SCREEN_SEX_SKIN_EYES);
		} else if(btn_hair_screen.Clicked()){
			SetScreenVisible(SCREEN_HAIR);
		} else if(btn_clothes_screen.Clicked()){
			SetScreenVisible(SCREEN_CLOTHES);
		}
		/*update the controls of the currently visible screen*/

		if(SCREEN_SELECTED == SCREEN_SEX_SKIN_EYES){
			// Enter commits the typed name on the screen where the input is visible.
			if(text_input.EnterHit()){
				ui_char_sel.player.name = text_input.text_no_underdash;
			}		
		} else if(SCREEN_SELECTED == SCREEN_HAIR){
			UpdateHairScreen();
		} else if(SCREEN_SELECTED == SCREEN_CLOTHES){
			UpdateClothesScreen();
		}
	}

	/**
	 * Hair color opens the picker for the hair item. A hair button sets the hair by its list
	 * index, which is also its hair_sel. If several buttons report a click in the same frame, the
	 * last one wins.
	 */
	public void UpdateHairScreen(){
		if(btn_hair_color.Clicked()){
			ITEM_SELECTED = ITEM_HAIR;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		}
		
		for(int i = 0; i < btn_hairs.size(); i ++){
			ButtonNew bn = btn_hairs.get(i);
			if(bn.Clicked()){
				/*change the player's hair to this one*/
				ui_char_sel.player.hair_sel = i;
			}
		}
	}

	/**
	 * Each clothing swatch sends its own ITEM_ value to the color picker; at most one swatch is
	 * handled per frame.
	 */
	public void UpdateClothesScreen(){
		if(btn_shirt_color.Clicked()){
			ITEM_SELECTED = ITEM_SHIRT;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_under_shirt_color.Clicked()){
			ITEM_SELECTED = ITEM_UNDERSHIRT;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_pants_color.Clicked()){
			ITEM_SELECTED = ITEM_PANTS;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		} else if(btn_shoe_color.Clicked()){
			ITEM_SELECTED = ITEM_SHOES;
			screen_changer.ChangeScreen(AllMenus.S_COLOR_PICKER);
		}
	}

	/**
	 * Does nothing; the texts this menu owns were added to all_menus.text_fields_for_lang_change
	 * in CreateMenu.
	 */
	public void LanguageChanged() {
		
	}
	
}
