/*
 * Shows the progress of a multiplayer connection and reacts to the game client's state until the
 * connection reaches a final outcome. UpdateMouseUp runs the back inputs (button, controller and
 * main_menu.back_pressed) on every call. While status_connecting is true, it also reads
 * Game.game_client.state and Game.game_client.disconnect_reason. It either retries Connect, swaps
 * in a disconnect message, or saves data and enters screen 2. Any final outcome, or Back, clears
 * status_connecting, so later calls leave the status text unchanged.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPStatus extends MainMenuScreenBase
{
	/**
	 * Index of the back button in btns_txt. Init overwrites it with size()-1, which is 0 because
	 * the list is rebuilt empty just before.
	 */
	public int BTN_MP_STATUS_BACK = 0;
	/**
	 * Gates the state polling in UpdateMouseUp. Init sets it true, and each final branch or Back
	 * sets it false.
	 */
	public Boolean status_connecting;
	public Text txt_mp_status;
	
	public ScreenMPStatus(MainMenu main_menu)
	{
		super(main_menu);
		Init();
	}
	
	public void Init()
	{		
		float spac_mm = 60;
		
		int width = 700;
		float pos_mm_left = Game.ORIGINAL_SCREEN_WIDTH * .5f - width*.5f;
		
		btns_txt = new ArrayList<ButtonText>();						
		btns_txt.add(new ButtonText(20,20,280, main_menu.game.LOCALIZATION.texts[7] , 0, main_menu.font_scale_mp_status, Align.center, main_menu.font, true));BTN_MP_STATUS_BACK = btns_txt.size()-1;
		
		status_connecting = true;
				
		// Starts with the plain texts[33] label. While retrying, it is replaced by that label plus
		// the server address and the attempt count.
		txt_mp_status = new Text(main_menu.game.LOCALIZATION.texts[33], 0, 325 - spac_mm*0, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, main_menu.font_scale_mp_status);
	}
	
	public void RenderText(SpriteBatch batcher, float delta)
	{		
		super.RenderText(batcher, delta);		
		txt_mp_status.Render(batcher, main_menu.font);
	}
	/**
	 * Last client reconnect_count this screen acted on. It starts at 0, so the first retry fires
	 * only once the client's counter moves away from 0.
	 */
	int reconnect_count = 0;
	@Override
	public void UpdateGameController()
	{	
		super.UpdateGameController();
		if(Game.controller.using_controller)
		{
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())
			{
				Back();
				return;
			}			
		}
	}
	public void UpdateMouseUp(float delta, Vector3 touch_pos)
	{
		// Controller back buttons are checked before the on-screen buttons on each call.
		UpdateGameController();
				
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touch_pos.x, touch_pos.y);
			
			if(btns_txt.get(i).Clicked())
			{				
				if(i == BTN_MP_STATUS_BACK)
				{
					Back();
				}				
			}
		}								
				
		if(status_connecting)
		{
			if(Game.game_client.state == 1)
			{
				// Retry the connection whenever the client has counted another attempt
				if(Game.game_client.state == 1 && reconnect_count != Game.game_client.reconnect_count)
				{
					// Copying the counter limits Connect to one call per new attempt number rather
					// than one per frame. For example, if the client's count goes from 0 to 1, one
					// Connect is issued, and it stays quiet until the count reaches 2.
					reconnect_count = Game.game_client.reconnect_count;
					
					Game.game_client.Connect(main_menu.game.SAVED_GAME_DATA.server_ip, Game.game_client.password);
					LOG.d("COULDN't CONNECT, trying again!");
					// Produces text such as "<texts[33]> <server_ip> (x2)" on the second attempt.
					txt_mp_status.text = main_menu.game.LOCALIZATION.texts[33].GetText() + " " + main_menu.game.SAVED_GAME_DATA.server_ip + " (x" + Game.game_client.reconnect_count + ")";
				}
				
				NetworkingOther.Message m;
				// The client itself handles the login answer; what arrives while the state is 1 is
				// drained here and only logged.
				while((m = Game.game_client.client_message_queue_in.poll()) != null)
				{					
					LOG.d("ScreenMPStatus: got a message of type: " + m.object.getClass());                    
				}
			}			
			else if(Game.game_client.state == 4 && Game.game_client.disconnect_reason == 3)
			{				
				txt_mp_status.text_loc = main_menu.game.LOCALIZATION.texts[34];
				status_connecting = false;
			}
			else if(Game.game_client.state == 4 && Game.game_client.disconnect_reason == 1)
			{
				txt_mp_status.text_loc = main_menu.game.LOCALIZATION.texts[35];
				status_connecting = false;
			}
			else if(Game.game_client.state == 4 && Game.game_client.disconnect_reason == 2)
			{
				// Builds two lines: the local Game.VERSION_MINOR after texts[36], then
				// ClientMultiplayerBase.SERVER_VERSION after texts[37].
				txt_mp_status.text = main_menu.game.LOCALIZATION.texts[36].GetText() + " " + Game.VERSION_MINOR + "\n" + main_menu.game.LOCALIZATION.texts[37].GetText() + " " + ClientMultiplayerBase.SERVER_VERSION;
				status_connecting = false;
			}
			else if(Game.game_client.state == 4 && Game.game_client.disconnect_reason == 6)
			{
				txt_mp_status.text_loc = main_menu.game.LOCALIZATION.texts[38];
				status_connecting = false;
			}
			else if(Game.game_client.state == 4 && Game.game_client.disconnect_reason == 7)
			{
				txt_mp_status.text_loc = main_menu.game.LOCALIZATION.texts[39];
				status_connecting = false;
			}
			else if(Game.game_client.state == 3)
			{
				// Saved game data is written before leaving for screen 2, and polling is cleared
				// first so this branch runs once.
				main_menu.game.SAVED_GAME_DATA.SaveSavedGameData();
				
				status_connecting = false;
				
		    	main_menu.game.SetScreen(2);
		    	LOG.d("MAIN MENU: CORRECT PASSWORD FOUND: GOING INTO GAME!");
			}
		}		            		      
		
		if(main_menu.back_pressed)
		{
			Back();
		}
	}
	public void Back()
	{			
		// Status polling stops here too, so this screen issues no more Connect retries after going
		// back to the server password screen.
		Game.game_client.Disconnect();
		status_connecting = false;
    	main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_SERVER_PWD);		
	}
}
