/*
 * Builds and drives the world selection menu, where the player picks, creates or deletes a saved
 * world. Init fills btns_txt with four fixed buttons (back, delete, create, ok) at indices 0 to 3,
 * then one button per saved world from btn_ws_start on, so world button i stands for
 * Game.WORLD_SEL = i - btn_ws_start. btn_clicked holds the focused button index and is shared by
 * controller navigation and mouse selection. UpdateMouseUp runs controller input first, then
 * routes each clicked button to another screen through FadeOutIn.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Vector3;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScreenWorldSelect extends MainMenuScreenBase {
	
	/**
	 * Indices into btns_txt, assigned in Init from the list size right after each add.
	 */
	public int BTN_CREATE;
	public int BTN_DELETE;
	public int BTN_OK;
	public int BTN_BACK;
	
	/**
	 * Index of the first world button; every index at or above it is a world.
	 */
	int btn_ws_start;
	
	public ScreenWorldSelect(MainMenu main_menu) {
		super(main_menu);
		
		// Init must run first so BTN_BACK holds a real index before it is copied to the base
		// class.
		Init();
		
		// This class declares its own BTN_BACK, hiding the base field, so the base only sees the
		// index through this copy.
		super.BTN_BACK = BTN_BACK;
	}
	
	@Override
	public void InitGameController(){
		if(Game.controller.UsingController()){
			// Clears the highlight on a fixed button but leaves world buttons, so the chosen world
			// stays marked.
			if(btn_clicked != -1 && btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
			
			controller_initialized = true;
			
			// With saved worlds the focus starts on OK, otherwise on create.
			if(main_menu.game.SAVED_GAME_DATA.worlds.size() > 0){
				btn_clicked = BTN_OK;
				btns_txt.get(BTN_OK).selected = true;
			}else{
				btn_clicked = BTN_CREATE;
				btns_txt.get(BTN_CREATE).selected = true;
			}
		}
	}
	
	@Override
	public void Init(){
		btns_txt = new ArrayList<ButtonText>();
		
		//back btn
		int w = 160;
		int spacer = 180;
		btns_txt.add(new ButtonText(20, 20, w, main_menu.game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws , Align.center, MainMenu.font,true));
		BTN_BACK = btns_txt.size() - 1;
		//delete btn
		btns_txt.add(new ButtonText(spacer,
									20, w, main_menu.game.LOCALIZATION.texts[9], 0, main_menu.font_scale_ws , 
									Align.center, MainMenu.font,true));
		BTN_DELETE = btns_txt.size() - 1;
		//create
		btns_txt.add(new ButtonText(spacer*2,
									20, 320, 
									main_menu.game.LOCALIZATION.texts[24], 0, main_menu.font_scale_ws , 
									Align.center, MainMenu.font,true));
		BTN_CREATE = btns_txt.size() - 1;
		//ok btn
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - w, 20, w, main_menu.game.LOCALIZATION.texts[8], 0, main_menu.font_scale_ws , Align.center, MainMenu.font,true));
		BTN_OK = btns_txt.size() - 1;
		
		btns_txt.get(BTN_DELETE).visible = false;
		btns_txt.get(BTN_OK).visible = false;
		// Create is hidden once six or more worlds exist.
		if(main_menu.game.SAVED_GAME_DATA.worlds.size() > 5) btns_txt.get(BTN_CREATE).visible = false;
		
		// w is still 160 here, so this is half the screen width minus 80; w becomes 260 for the
		// world buttons afterwards.
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - w * .5f;
		float starting_y = 290;
		float spacing_y = 50;
		w = 260;
		
		btn_ws_start = btns_txt.size();
		main_menu.game.SAVED_GAME_DATA.LoadWorlds();
		for(int i = 0; i < main_menu.game.SAVED_GAME_DATA.worlds.size(); i++){
			// Worlds stack downward 50 units apart: world 0 at y 290, world 3 at y 140.
			ButtonText button = new ButtonText(btn_x, 
					starting_y - i * spacing_y, w,
					main_menu.game.SAVED_GAME_DATA.worlds.get(i).name, 0, main_menu.font_scale_ws , 
							Align.center, MainMenu.font,true);
			btns_txt.add(button);
		}
		
		// Per-language layout tweaks shrink the fixed button text to 0.6 and nudge x positions to
		// fit longer labels.
		if(main_menu.game.LOCALIZATION.LANG == 1){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_CREATE).x -= 40;
			btns_txt.get(BTN_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6f, MainMenu.font);
			
		}
		
		if(main_menu.game.LOCALIZATION.LANG == 3){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6f, MainMenu.font);
			
			btns_txt.get(BTN_BACK).x += 20;
			btns_txt.get(BTN_CREATE).x -= 30;
			btns_txt.get(BTN_DELETE).x += 40;
		}
		
		if(main_menu.game.LOCALIZATION.LANG == 4){
			btns_txt.get(BTN_DELETE).x += 20;
		}
		if(main_menu.game.LOCALIZATION.LANG == 5){
			btns_txt.get(BTN_DELETE).x += 20;
		}
		
		if(main_menu.game.LOCALIZATION.LANG == 6){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6f, MainMenu.font);
		}
		
		if(main_menu.game.LOCALIZATION.LANG == 7){
			btns_txt.get(BTN_DELETE).x += 20;
		}
		
		if(main_menu.game.LOCALIZATION.LANG == 8){
			btns_txt.get(BTN_CREATE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_DELETE).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_OK).SetFontSize(0.6f, MainMenu.font);
			btns_txt.get(BTN_BACK).SetFontSize(0.6f, MainMenu.font);
		}
		
		// Selecting world 0 also shows delete and OK, which start hidden.
		SelectWorld0();
		
		// Runs after SelectWorld0, so on a controller focus moves from world 0 to OK while world 0
		// stays highlighted.
		InitGameController();
	}
	
	public void SelectWorld0(){
		if(main_menu.game.SAVED_GAME_DATA.worlds.size() > 0){
			btns_txt.get(btn_ws_start).selected = true;
			Game.WORLD_SEL = 0;
			btn_clicked = btn_ws_start;
			btns_txt.get(BTN_DELETE).visible = true;
			btns_txt.get(BTN_OK).visible = true;
		}
	}
	
	@Override
	public void UpdateGameController(){
		if(Game.controller.using_controller){
			if(!controller_initialized) InitGameController();
			
			if(Game.controller.Joystick1DownRightDelayed()){
				
				// With no worlds, delete and OK are hidden, so focus just toggles between create
				// and back.
				if(main_menu.game.SAVED_GAME_DATA.worlds.size() < 1){
					btns_txt.get(btn_clicked).selected = false;
					if(btn_clicked == BTN_CREATE){
						btns_txt.get(BTN_BACK).selected = true;
						btn_clicked = BTN_BACK;
					}else{
						btns_txt.get(BTN_CREATE).selected = true;
						btn_clicked = BTN_CREATE;
					}
				}else{
					// Only fixed buttons lose their highlight here; world highlights are cleared
					// below if focus lands on a world.
					if(btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
					btn_clicked++;
					if(btn_clicked > btns_txt.size() - 1) btn_clicked = 0;
					// Steps once more past a hidden create button, wrapping again if needed.
					if(btn_clicked == BTN_CREATE && !btns_txt.get(btn_clicked).visible){
						btn_clicked++;
						if(btn_clicked > btns_txt.size() - 1) btn_clicked = 0;
					}
					// Landing on a world clears every world highlight and makes it the selection,
					// e.g. btn_clicked 5 gives WORLD_SEL 1.
					if(btn_clicked > btn_ws_start - 1){
						for(int i = btn_ws_start; i < btns_txt.size(); i++){
							btns_txt.get(i).selected = false;
						}
						Game.WORLD_SEL = btn_clicked - btn_ws_start;
					}
				}
				btns_txt.get(btn_clicked).selected = true;
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);

			}else if(Game.controller.Joystick1UpLeftDelayed()){
				
				if(main_menu.game.SAVED_GAME_DATA.worlds.size() < 1){
					btns_txt.get(btn_clicked).selected = false;
					if(btn_clicked == BTN_CREATE){
						btns_txt.get(BTN_BACK).selected = true;
						btn_clicked = BTN_BACK;
					}else{
						btns_txt.get(BTN_CREATE).selected = true;
						btn_clicked = BTN_CREATE;
					}
				}else{
					if(btn_clicked < btn_ws_start) btns_txt.get(btn_clicked).selected = false;
					btn_clicked--;
					// Wraps from the back button at index 0 to the last world button.
					if(btn_clicked < 0) btn_clicked = btns_txt.size() - 1;
					if(btn_clicked > btn_ws_start - 1){
						for(int i = btn_ws_start; i < btns_txt.size(); i++){
							btns_txt.get(i).selected = false;
						}
						Game.WORLD_SEL = btn_clicked - btn_ws_start;
					}
				}
				btns_txt.get(btn_clicked).selected = true;
				LOG.d("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
			}
			// On a world button, A moves focus to OK instead of clicking, so a second press
			// confirms.
			if(Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
				if(btn_clicked > btn_ws_start - 1){
					btn_clicked = BTN_OK;
					btns_txt.get(btn_clicked).selected = true;
				}else{
					btns_txt.get(btn_clicked).clicked = true;
				}
			}
			// The first press moves focus to back; a press while already on back leaves the
			// screen.
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()){
				if(BTN_BACK != -1){
					if(btn_clicked != BTN_BACK){
						if(btn_clicked > -1) btns_txt.get(btn_clicked).selected = false;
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
		// Controller navigation runs before pointer input each update.
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);

			if(btns_txt.get(i).Clicked()){

				if(i == BTN_CREATE){
					// bytes to megabytes
					double memory_available = Game.ainterface.GetAvailableSDSpace() / 1048576.0;
					// Under 10 MB only a warning is shown; creation still goes on to the naming
					// screen.
					if(memory_available < 10){
						DecimalFormat formatter = new DecimalFormat("#,###");
						Game.ainterface.ShowAlert("Warning: you may not be able to create a world, "
								+ "because you do not have enough space available on your SD card. Memory available found: " +
										formatter.format(memory_available) + "mb, and you'll need AT LEAST 1mb per world", "Ok");
					}
					Game.ainterface.TrackPageView("BTN_CREATE");
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_NAME);

				}else if(i == BTN_BACK){
					Back();
				}else if(i == BTN_DELETE){
					// Builds the delete screen's confirmation text from the delete label plus the
					// selected world's name.
					main_menu.screen_wd.txt_delete_world_conf.text = main_menu.game.LOCALIZATION.texts[9].GetText() + " " +
							main_menu.game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name + "?";
					
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_DELETE);
					
					LOG.d("WORLD SELECT: world delet text should be: " + main_menu.screen_wd.txt_delete_world_conf.text + ", world sel: " + Game.WORLD_SEL +
							", name: " +  main_menu.game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name);
					
				}else if(i == BTN_OK){
					LOG.d("WORLD SELECT: Game.WORLD_SEL: " + Game.WORLD_SEL);

					// GAME_TYPE 0 starts as host on screen 2, types 2 and 4 go to screen 2, other
					// types go to the port screen only when hosting and otherwise do nothing.
					if(Game.WORLD_SEL != -1){
						if(Game.GAME_TYPE == 0){
							Game.IS_HOST = true;
							main_menu.game.SetScreen(2);
						}else if(Game.GAME_TYPE == 2 ||
								Game.GAME_TYPE == 4){
							main_menu.game.SetScreen(2);
						}else if(Game.IS_HOST){
							main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_PORT);
						}
					}
				}else{
					//select this world and deselect the previous one
					if(Game.WORLD_SEL > -1) btns_txt.get(Game.WORLD_SEL + btn_ws_start).selected = false;
					// A world button: its index minus btn_ws_start becomes the selection, e.g. i 6
					// gives WORLD_SEL 2.
					btns_txt.get(i).selected = true;
					Game.WORLD_SEL = i - btn_ws_start;
					
					// A chosen world makes delete and OK usable.
					btns_txt.get(BTN_DELETE).visible = true;
					btns_txt.get(BTN_OK).visible = true;
				}
			}
		}
		// The menu's back press leaves the screen the same way as the back button.
		if(main_menu.back_pressed) Back();
	}
	
	@Override
	public void Back(){
		// Game types 1 and 4 return to the host-or-join screen; all others return to character
		// select.
		if(Game.GAME_TYPE == 1 || Game.GAME_TYPE == 4){
			main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
		}else{
			main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_SELECT);
		}
		
	}
}
