/*
 * Runs the character select menu. Init builds one list of text buttons in a fixed order: back,
 * delete, edit, OK, create, then one button per saved player. It records where the player buttons
 * begin, and the rest of the class works on indices into that list. UpdateMouseUp first runs
 * controller navigation, then polls every button and fades to the create, delete, world or
 * multiplayer screen. The chosen character is kept in the static Game.PLAYER_SEL, which SelectChar
 * sets and UnSelectChar clears; both also show or hide edit, delete and OK. Render draws each
 * saved player at the spot Init computed, with the chosen one larger.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenCharSel extends MainMenuScreenBase{
	/**
	 * One point per saved player, in player order, filled by Init. Render reads it by player
	 * index, so it must hold at least as many entries as the players list.
	 */
	public ArrayList<Vector2> CS_char_locations;

	/* CHARACTER SELECT VARIABLES */
	float y_start_cs = 20;
	/**
	 * The bottom row of four menu buttons starts here. With spacing_x_cs at 200, back, delete,
	 * edit and OK sit at x 20, 220, 420 and 620, all at y 20.
	 */
	float x_start_cs = 20;
	float width_cs = 160;
	float spacing_x_cs = 200;
	/**
	 * Position and width of the create button, which is added after the four menu buttons.
	 */
	Vector2 pos_creat_char = new Vector2(250, 70);
	float width_cs_create_char = 320;
	/**
	 * Grid of player buttons, three per row at x 0, 260 and 520. The first row is at y 264 and the
	 * second is 150 lower, at y 114.
	 */
	float x_cs_players = 0;
	float y_cs_players = 264;
	float width_cs_players = 260;
	float height_cs_players = 120;
	float spacing_x_cs_players = 260;
	float spacing_y_cs_players = 150;
	/**
	 * Index in btns_txt of the first player button, set in Init to the count after the create
	 * button, which is 5. Player i lives at btn_cs_start + i.
	 */
	int btn_cs_start;
	
	/**
	 * Labels for the first four buttons. Their order fixes their indices in btns_txt, so it must
	 * match BTN_CS_BACK through BTN_CS_OK.
	 */
	Localization.LocalizationText [] strs_cs;
	
	/**
	 * Indices into btns_txt as Init builds it. The player constants assume btn_cs_start is 5 and
	 * cover at most six players.
	 */
	public int BTN_CS_BACK = 0, BTN_CS_DELETE = 1, BTN_CS_EDIT = 2, BTN_CS_OK = 3, BTN_CS_CHAR_CREATE = 4, BTN_CS_PLAYER1 = 5, BTN_CS_PLAYER2 = 6, BTN_CS_PLAYER3 = 7, BTN_CS_PLAYER4 = 8, BTN_CS_PLAYER5 = 9, BTN_CS_PLAYER6 = 10;

	
	public ScreenCharSel(MainMenu main_menu_){
		super(main_menu_);

		// texts for the back, delete, edit and ok buttons, in button index order
		strs_cs = new Localization.LocalizationText[]{
				main_menu.game.LOCALIZATION.texts[7],
				main_menu.game.LOCALIZATION.texts[9],
				main_menu.game.LOCALIZATION.texts[10],
				main_menu.game.LOCALIZATION.texts[8],
		};

		// Init reads strs_cs, so it can only run after the array is filled.
		Init();
	}

	/**
	 * Acts only while a controller is in use; otherwise controller_initialized stays false and
	 * UpdateGameController retries later. With saved players the highlight goes to OK, else to
	 * create, and the player button highlighted by SelectChar keeps its flag.
	 */
	@Override
	public void InitGameController(){
		/*
		 * Choosing between back and OK.
		 */
		if(Game.controller.UsingController()){
			btns_txt.get(BTN_CS_BACK).selected = false;

			if(main_menu.game.SAVED_GAME_DATA.players.size() > 0){
				btns_txt.get(BTN_CS_OK).selected = true;
				btn_clicked = BTN_CS_OK;
			}else{
				btns_txt.get(BTN_CS_CHAR_CREATE).selected = true;
				btn_clicked = BTN_CS_CHAR_CREATE;
			}
			// Sets the button that the Y and B keys first jump to and then activate.
			BTN_BACK = BTN_CS_BACK;
			controller_initialized = true;
		}
	}
	
	@Override
	public void Init(){
		// The list is rebuilt from scratch, so calling Init again refreshes the player buttons
		// after the saved players change.
		btns_txt = new ArrayList<ButtonText>();

		for(int i = 0; i < strs_cs.length; i++){
			// All four start hidden: back is shown below, and the rest appear only once a
			// character is selected.
			btns_txt.add(new ButtonText(x_start_cs + spacing_x_cs*(i), y_start_cs, width_cs, strs_cs[i], 0, 0.8f, Align.center, MainMenu.font, true));
			btns_txt.get(btns_txt.size()-1).visible = false;
		}
		
		// Russian
		if (main_menu.game.LOCALIZATION.LANG == 1){
			// Smaller font plus fixed offsets from Localization. OK and Back take only the delete
			// offset's y, keeping them on the delete button's line.
			btns_txt.get(BTN_CS_EDIT).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_EDIT).x += Localization.edit_off_RUS.x;
			btns_txt.get(BTN_CS_EDIT).y += Localization.edit_off_RUS.y;
			btns_txt.get(BTN_CS_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_DELETE).x += Localization.delete_off_RUS.x;
			btns_txt.get(BTN_CS_DELETE).y += Localization.delete_off_RUS.y;
			btns_txt.get(BTN_CS_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_OK).y += Localization.delete_off_RUS.y;
			btns_txt.get(BTN_CS_BACK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_BACK).y += Localization.delete_off_RUS.y;
		}

		// Language 3 shrinks all four labels and shifts back 20 right; language 4 keeps the sizes
		// and moves delete and edit 20 further apart.
		if (main_menu.game.LOCALIZATION.LANG == 3){
			btns_txt.get(BTN_CS_EDIT).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_BACK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CS_BACK).x += 20.0f;
		}

		if (main_menu.game.LOCALIZATION.LANG == 4){
			btns_txt.get(BTN_CS_DELETE).x -= 20.0f;
			btns_txt.get(BTN_CS_EDIT).x += 20.0f;
		}
		
		btns_txt.get(BTN_CS_BACK).visible = true;// will never be false
		// Added fifth, so it lands at index 4, BTN_CS_CHAR_CREATE.
		btns_txt.add(new ButtonText(pos_creat_char.x, pos_creat_char.y, width_cs_create_char, 
				main_menu.game.LOCALIZATION.texts[6], 0, 0.8f, Align.center, MainMenu.font, true));
		// Six is the size of the three-by-two grid of player buttons built below.
		if(main_menu.game.SAVED_GAME_DATA.players.size() < 6){
			btns_txt.get(BTN_CS_CHAR_CREATE).visible = true;
		}else{
			btns_txt.get(BTN_CS_CHAR_CREATE).visible = false;
		}

		LOG.d("screencharsel: number of players: " + main_menu.game.SAVED_GAME_DATA.players.size());

		CS_char_locations = new ArrayList<Vector2>();
		
		float tmp_loc_x = x_cs_players, tmp_loc_y = y_cs_players;
		
		LOG.d("MAIN MENU CREATED CHAR SELECT SCREEN WITH PLAYERS SIZE: " + main_menu.game.SAVED_GAME_DATA.players.size());
		
		btn_cs_start = btns_txt.size();
		for(int i = 0; i < main_menu.game.SAVED_GAME_DATA.players.size(); i++){
			ButtonText tmp_btn = new ButtonText(tmp_loc_x, tmp_loc_y, width_cs_players, main_menu.game.SAVED_GAME_DATA.players.get(i).name, 0, main_menu.font_scale_cs_players, Align.center, MainMenu.font, true);
			tmp_btn.height = height_cs_players;
			btns_txt.add(tmp_btn);
			
			// The figure spot sits 40% across and 60 up from the button corner. For the first
			// player, with its button at (0, 264), the figure is drawn at (104, 324).
			CS_char_locations.add(new Vector2(tmp_btn.x + width_cs_players*0.40f, tmp_btn.y+60));
			
			tmp_loc_x += spacing_x_cs_players;
			
			// Only the third player wraps to a new row, so the grid has two rows.
			if (i == 2){
				tmp_loc_x = x_cs_players;
				tmp_loc_y -= spacing_y_cs_players;
			}
			
			// Every player starts at the small scale; SelectChar raises the chosen one to 1.0.
			main_menu.game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;
		}
		
		// SelectChar unselects btns_txt.get(btn_clicked), so btn_clicked needs a valid index
		// first; 0 is the back button.
		btn_clicked = 0;
		// Picks the first player when one exists. With none, edit, delete and OK stay hidden and
		// btn_clicked stays 0.
		SelectChar(0);
		
		// Runs last so the controller highlight replaces the one SelectChar just set.
		InitGameController();
	}

	@Override
	public void UpdateGameController(){
		if(Game.controller.using_controller){
			// moves the selection around between
			// back and ok, until they move to the desired character.
			// choosing the desired character isn't done here

			if(controller_initialized == false){
				InitGameController();
			}
			// Right or down walks forward through back, delete, edit and OK, from OK into the
			// first player, then through the players. From the last player it goes to create (or
			// OK when create is hidden), and from create it returns to back. The only skip over
			// hidden buttons is from back, which jumps to create.
			if(Game.controller.Joystick1DownRightDelayed()){
				if(btn_clicked+1 < btn_cs_start){
					// our movement direction is inside
					// of back, delete, edit, ok.
					if(btn_clicked+1 == BTN_CS_CHAR_CREATE){
						// moving past ok selects the first character
						btns_txt.get(btn_clicked).selected = false;
						// SelectChar moves btn_clicked to btn_cs_start.
						SelectChar(0);
					}else if(btns_txt.get(btn_clicked+1).visible){
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked++;
						btns_txt.get(btn_clicked).selected = true;
					}else if(btn_clicked == BTN_CS_BACK){
						// special case where we want to go
						// from the back button to the
						// character creation button.
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_CS_CHAR_CREATE;
						btns_txt.get(btn_clicked).selected = true;
					}
				}else if((btn_clicked+1 < btns_txt.size()) && btn_clicked != BTN_CS_CHAR_CREATE){
					SelectChar(btn_clicked+1-btn_cs_start);
				}else if(btn_clicked+1 == btns_txt.size()){
					// From the last player, the player's flag is left set while create or OK is
					// highlighted.
					if(btn_clicked == BTN_CS_CHAR_CREATE){
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_CS_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}else if(btns_txt.get(BTN_CS_CHAR_CREATE).visible){
						btn_clicked = BTN_CS_CHAR_CREATE;
						btns_txt.get(btn_clicked).selected = true;
					}else{
						btn_clicked = BTN_CS_OK;
						btns_txt.get(btn_clicked).selected = true;
					}
				}else{
					// we're at the back/etc button
					btns_txt.get(btn_clicked).selected = false;
					// Reached when create is selected and players exist, since create's next index
					// is a player button but that branch excludes it.
					btn_clicked = BTN_CS_BACK;
					btns_txt.get(btn_clicked).selected = true;
				}
			}else if(Game.controller.Joystick1UpLeftDelayed()){
				// Left or up walks backwards. Back wraps to create, or to the last player when
				// create is hidden; create goes to the last player, or to back when there are no
				// players. The first player goes to OK, and menu buttons step down only onto
				// visible ones.
				if(btn_clicked-1 < 0){
					// as low as we can go - wrap around
					btns_txt.get(btn_clicked).selected = false;

					if(btns_txt.get(BTN_CS_CHAR_CREATE).visible){
						// choose the create character button
						btn_clicked = BTN_CS_CHAR_CREATE;
						btns_txt.get(btn_clicked).selected = true;
					}else{
						// otherwise go to the last player
						SelectChar(btns_txt.size() - btn_cs_start - 1);
						btns_txt.get(btn_clicked).selected = true;
					}

				}else if(btn_clicked == BTN_CS_CHAR_CREATE){
					LOG.d("here!2354");
					if(main_menu.game.SAVED_GAME_DATA.players.size() > 0){
						btns_txt.get(btn_clicked).selected = false;
						// The last player's index is the button count minus btn_cs_start minus
						// one; with 3 players that is 8 - 5 - 1 = 2.
						SelectChar(btns_txt.size() - btn_cs_start - 1);
					}else{
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked = BTN_CS_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}
				}else if(btn_clicked-1 < btn_cs_start){
					// we're in the menu! edit, delete, ok, etc
					if(btn_clicked-1 == BTN_CS_CHAR_CREATE){
						// moving up from the first player
						// skips the create button and selects ok
						btn_clicked = BTN_CS_OK;
						// The first player's button is not unselected, so the chosen character
						// stays highlighted while OK is active.
						btns_txt.get(btn_clicked).selected = true;
					}else if(btns_txt.get(btn_clicked-1).visible){
						btns_txt.get(btn_clicked).selected = false;
						btn_clicked--;
						btns_txt.get(btn_clicked).selected = true;
					}
											
				}else if(btn_clicked-1 > -1){
					// Steps to the previous player; from button 7 this calls SelectChar(1).
					SelectChar(btn_clicked-1-btn_cs_start);
				}
			}
			
			// On a player button, A or select only moves the highlight to OK without clicking it,
			// so a second press clicks OK through the else branch. On any other button it sets
			// that button's clicked flag.
			if(Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
				if(btn_clicked > btn_cs_start-1){
					// behave as if pressing the okay button
					btn_clicked = BTN_CS_OK;
					btns_txt.get(btn_clicked).selected = true;
				}else{
					btns_txt.get(btn_clicked).clicked = true;
				}
			}
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
				if(BTN_BACK != -1){
					// first press moves the selection to the back button,
					// a press while it is selected goes back.
					if(btn_clicked != BTN_BACK){
						if(btn_clicked > -1){
							btns_txt.get(btn_clicked).selected = false;
						}
						btn_clicked = BTN_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}else{
						Back();
					}
				}
			}
		
			
		}
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		// Controller input is handled before the buttons are polled, in the same update.
		UpdateGameController();
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);

			if(btns_txt.get(i).Clicked() == true){
				btn_clicked = i;
				// Each branch keys on the button's index in btns_txt; any index past the fixed
				// five is a player button.
				if (i == BTN_CS_CHAR_CREATE){
					MainMenu.btn_creating_char = true;
					Game.ainterface.TrackPageView("BTN_CS_CHAR_CREATE");
					main_menu.ResetMyChar();
					// Relabels the create screen's main button with text 23, while editing uses
					// text 25, so the same screen serves both.
					main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_CHAR_CREATE);
					
					main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_CREATE).text_loc = main_menu.game.LOCALIZATION.texts[23];
					
					// Clears the chosen character so no player is selected during creation.
					UnSelectChar();
				}else if (i == BTN_CS_BACK){
					Back();
				}else if (i == BTN_CS_EDIT){
					MainMenu.btn_creating_char = false;
					// Needs a chosen character, since Game.PLAYER_SEL indexes the players list;
					// edit is only shown while one is selected.
					main_menu.my_char = main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).Clone();

					Game.ainterface.TrackPageView("BTN_CS_EDIT");
					
					main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_CHAR_CREATE);
					
					main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_CREATE).text_loc = main_menu.game.LOCALIZATION.texts[25];

					// The sex button's label follows the chest choice: text 15 for the girl chest,
					// text 14 otherwise.
					if(main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC){
						
						main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_SEX).text_loc = main_menu.game.LOCALIZATION.texts[15]; 
					}else{
						
						main_menu.screen_cc.btns_txt.get(main_menu.screen_cc.BTN_CC_SEX).text_loc = main_menu.game.LOCALIZATION.texts[14]; 
					}
				}else if (i == BTN_CS_DELETE){
					// grab current character, and put up a screen asking if we're sure
					// about deleting it
					main_menu.my_char = main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL);
					// The confirmation reads as the delete label, the name and a question mark.
					// Unlike edit, the player is taken straight from the list without Clone.
					main_menu.screen_cd.txt_delete_char_conf.text = main_menu.game.LOCALIZATION.texts[9] + " " + main_menu.my_char.name + "?";
					main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_DELETE_CHAR);
				}else if (i == BTN_CS_OK){
					// continue on to the world, or character select multiplayer screen if we're multiplayer
					if(Game.GAME_TYPE == 0){
						// GAME_TYPE 0 goes to world select; any other value goes to multiplayer
						// type select.
						main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_WORLD_SEL);
					}else{
						main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_TYPE_SEL);
					}
				}else{
					// For a player button, the previous player's button is unselected, this one is
					// selected and its player index is stored; button 7 gives PLAYER_SEL 2.
					LOG.d("Currently selected button was: " + Game.PLAYER_SEL);
					btns_txt.get(Game.PLAYER_SEL+btn_cs_start).selected = false;
					btns_txt.get(i).selected = true;
					Game.PLAYER_SEL = i-btn_cs_start;
					LOG.d("New selected button is: " + Game.PLAYER_SEL + ", btn_cs_start: " + btn_cs_start);
					// show menu buttons related to the individual character
					btns_txt.get(BTN_CS_EDIT).visible = true;
					btns_txt.get(BTN_CS_DELETE).visible = true;
					btns_txt.get(BTN_CS_OK).visible = true;
				}
			}
		}
		
		// A system back press is handled after the buttons, whatever was clicked.
		if(main_menu.back_pressed){
			Back();
		}
	}

	@Override
	public void Back(){
		main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_OR_SP);
	}
	
	/**
	 * Clears the chosen character only when its button index falls inside the list. It also hides
	 * edit, delete and OK, which act on that character.
	 */
	public void UnSelectChar(){
		int btn_num = Game.PLAYER_SEL+btn_cs_start;
		if(btn_num > -1 && btn_num < btns_txt.size()){
			LOG.d("SCREEN CHAR SEL: UNSELECTING CHARACTER!!!: btn_num: " + btn_num);
			btns_txt.get(btn_num).selected = false;
			Game.PLAYER_SEL = -1;//we got nobody selected
			// don't show menu buttons, as character is not selected!
			btns_txt.get(BTN_CS_EDIT).visible = false;
			btns_txt.get(BTN_CS_DELETE).visible = false;
			btns_txt.get(BTN_CS_OK).visible = false;
		}else{
			LOG.d("SCREEN CHAR SEL: NOT UNSELECTING CHARACTER!!!, btn num: " + btn_num + ", cs start: " + btn_cs_start);
		}
	}
	
	/**
	 * Clears the old choice first, then, if char_num is valid, moves the highlight from
	 * btn_clicked to the player's button, sets Game.PLAYER_SEL and enlarges that player.
	 * SelectChar(2) with btn_cs_start 5 highlights button 7; an out-of-range index leaves only the
	 * clearing done.
	 */
	public void SelectChar(int char_num){
		UnSelectChar();
		if(main_menu.game.SAVED_GAME_DATA.players.size() > char_num && char_num > -1){
			btns_txt.get(btn_clicked).selected = false;//unselect our currently selected button

			btns_txt.get(btn_cs_start+char_num).selected = true;//select the player we wish
			Game.PLAYER_SEL = char_num;//this player is actually selected
			
			// show menu buttons related to the individual character
			btns_txt.get(BTN_CS_EDIT).visible = true;
			btns_txt.get(BTN_CS_DELETE).visible = true;
			btns_txt.get(BTN_CS_OK).visible = true;
			
			// btn_clicked now points at the player button, the point controller navigation steps
			// from.
			btn_clicked = btn_cs_start+char_num;
			
			main_menu.game.SAVED_GAME_DATA.players.get(char_num).scale = 1.0f;
		}
	}

	@Override
	public void Render(SpriteBatch batcher, float deltaTime){
		super.Render(batcher, deltaTime);

		// Positions are reapplied from CS_char_locations each frame. The selected player is drawn
		// at scale 1.0 and then set back to 0.7, so the larger scale lasts only while it is drawn.
		for(int i = 0; i < main_menu.game.SAVED_GAME_DATA.players.size(); i++){
			if (i == Game.PLAYER_SEL){
				main_menu.game.SAVED_GAME_DATA.players.get(i).scale = 1.0f;
				main_menu.game.SAVED_GAME_DATA.players.get(i).x = CS_char_locations.get(i).x;
				main_menu.game.SAVED_GAME_DATA.players.get(i).y = CS_char_locations.get(i).y;
				main_menu.DrawPlayer(deltaTime, main_menu.game.SAVED_GAME_DATA.players.get(i));
				main_menu.game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;
			}
			else{
				main_menu.game.SAVED_GAME_DATA.players.get(i).scale = 0.7f;
				main_menu.game.SAVED_GAME_DATA.players.get(i).x = CS_char_locations.get(i).x;
				main_menu.game.SAVED_GAME_DATA.players.get(i).y = CS_char_locations.get(i).y;
				main_menu.DrawPlayer(deltaTime, main_menu.game.SAVED_GAME_DATA.players.get(i));
			}
		}
	}
}
