/*
 * A menu screen with join, host and back buttons. Join goes to Bluetooth device search when
 * GAME_TYPE is 4 and to server selection otherwise, and it clears Game.IS_HOST. Host goes to world
 * selection and sets Game.IS_HOST. Back, by button or by the system back key, fades to multiplayer
 * type selection.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class ScreenMPJoinOrHost extends MainMenuScreenBase {
	public int BTN_MP_SEL_JOIN, BTN_MP_SEL_HOST, BTN_MP_SEL_BACK;

	public ScreenMPJoinOrHost(MainMenu main_menu_in) {
        super(main_menu_in);
        
        int width = 160;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f-width*0.5f;
		float btn_width = 320.0f;
		// Each button's index is its position in btns_txt, taken just after it is added.
		btns_txt.add(new ButtonText(250.0f, 250.0f, btn_width, main_menu_in.game.LOCALIZATION.texts[31],
				0, main_menu_in.font_scale_mp_type, Align.center, MainMenu.font, true));
		BTN_MP_SEL_JOIN = btns_txt.size()-1;
		
		btns_txt.add(new ButtonText(250.0f, 250.0f-100.0f, btn_width, main_menu_in.game.LOCALIZATION.texts[32],
				0, main_menu_in.font_scale_mp_type, Align.center, MainMenu.font, true));
		BTN_MP_SEL_HOST = btns_txt.size()-1;
		
		btns_txt.add(new ButtonText(20.0f, 20.0f, width, main_menu_in.game.LOCALIZATION.texts[7],
				0, main_menu_in.font_scale_mp_type, Align.center, MainMenu.font, true));
		BTN_MP_SEL_BACK = btns_txt.size()-1;
		
		InitGameController();
		
		// BTN_BACK is set after InitGameController has run, so the base class knows which button
		// means back.
		BTN_BACK = BTN_MP_SEL_BACK;
    }
	
	public void Init(){
		super.Init();
    }
	
	public void RenderText(SpriteBatch batcher, float deltaTime) {
		super.RenderText(batcher, deltaTime);
    }

	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		UpdateGameController();
		
		for(int i=0; i<btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_MP_SEL_JOIN){
					// Game type 4: bluetooth
					if(Game.GAME_TYPE == 4){
						// Start looking for devices!
						Game.ainterface.BluetoothJoin();
						
						main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_BT_SEL_HOST);
					}
					else{
						main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_MP_SERVER_SEL);
					}
					
					// The host flag is set in the same click that starts the fade, so it is
					// already in place when the next screen appears.
					Game.IS_HOST = false;
				}
				else if(i == BTN_MP_SEL_HOST){
					main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_WORLD_SEL);
					
					Game.IS_HOST = true;
				}
				else if(i == BTN_MP_SEL_BACK){
					Back();
				}
			}
		}
		
		// The system back key behaves like the back button.
		if(main_menu.back_pressed){
			Back();
		}
	}
	
	public void Back(){
		main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_MP_TYPE_SEL);
	}

}
