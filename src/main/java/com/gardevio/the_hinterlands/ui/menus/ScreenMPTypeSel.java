/*
 * Lets the player choose a multiplayer transport. Init builds a vertical column of buttons whose
 * presence depends on Game.DESKTOP_MODE, Game.APP_STORE and Game.GAME_PLAY_TYPE. Each button's
 * index is recorded as it is added, and a button that is not created keeps -1. UpdateMouseUp
 * compares the clicked list index against those fields. It then sets Game.GAME_TYPE and, for some
 * choices, Game.game_client, before fading to the next screen. Back returns to character select.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPTypeSel extends MainMenuScreenBase
{	
	/**
	 * -1 marks a button that was not created. Loop indices start at 0, so -1 never matches a
	 * click.
	 */
	public int BTN_BACK = -1;
	public int BTN_WIFI = -1;
	public int BTN_GOOGLE_PLAY = -1;
	public int BTN_ANDROID_ADHOC = -1;
	public int BTN_BLUETOOTH = -1;
	public int BTN_SERVER_LISTS = -1;
	
	public ScreenMPTypeSel(MainMenu main_menu)
	{
		super(main_menu);
		Init();
	}
	
	public void Init()
	{		
		float spac_mm = 60;
		int width = 160;
		float pos_back_left = Game.ORIGINAL_SCREEN_WIDTH * .5f - width*.5f;
		btns_txt = new ArrayList<ButtonText>();
		// The back button sits at (20,20), outside the centered column.
		btns_txt.add(new ButtonText(20,20,width, main_menu.game.LOCALIZATION.texts[7] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_BACK = btns_txt.size()-1;
		
		width = 320;
		float pos_mm_left = Game.ORIGINAL_SCREEN_WIDTH * .5f - width*.5f;
		Vector2 pos_mm_top = new Vector2(pos_mm_left, Game.ORIGINAL_SCREEN_HEIGHT*.5f);
		
		// The y offset uses size()-1 before adding, so the first column button (index 1) gets
		// offset 0 and each later one sits 60 lower. For example, a button added at index 3 lands
		// at pos_mm_top.y - 120.
		btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (btns_txt.size()-1)*spac_mm, width, main_menu.game.LOCALIZATION.texts[49] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_WIFI = btns_txt.size()-1;
		
		// On desktop, only the Wi-Fi button and possibly the server list button follow the back
		// button.
		if(!Game.DESKTOP_MODE)
		{
			if(Game.APP_STORE == Game.MARKET_GOOGLE_PLAY)
			{
				btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (btns_txt.size()-1)*spac_mm, width, main_menu.game.LOCALIZATION.texts[50] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_GOOGLE_PLAY = btns_txt.size()-1;
			}
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (btns_txt.size()-1)*spac_mm, width, main_menu.game.LOCALIZATION.texts[51] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_ANDROID_ADHOC = btns_txt.size()-1;		
			
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (btns_txt.size()-1)*spac_mm, width, main_menu.game.LOCALIZATION.texts[52] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_BLUETOOTH = btns_txt.size()-1;
		}
		
		if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
		{
			// The server list button's index shifts with the buttons before it. On desktop it is
			// 2; on Android with Google Play it is 5.
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - (btns_txt.size()-1)*spac_mm, width, main_menu.game.LOCALIZATION.texts[259] , 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));BTN_SERVER_LISTS = btns_txt.size()-1;
		}		
		
		// Copies the index into the base class field of the same name, which this subclass field
		// hides.
		super.BTN_BACK = BTN_BACK;
	}
	@Override
	public void InitGameController()
	{
		// Rebuilds btns_txt from scratch so the button set matches the current flags before the
		// base controller setup runs.
		Init();
		super.InitGameController();
	}
	
	public void RenderText(SpriteBatch batcher, float delta)
	{
		super.RenderText(batcher, delta);
		
		// The -1 check avoids get(-1) when the Bluetooth button was never added, as on desktop.
		if(Game.BLUETOOTH_ENABLED && BTN_BLUETOOTH != -1)
		{
			// Replaces the Bluetooth label on every render with a fixed text built from two
			// strings.
			btns_txt.get(BTN_BLUETOOTH).text_loc = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Bluetooth enabled"));
		}
	}
	
	public void UpdateMouseUp(float delta, Vector3 touch_pos)
	{
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touch_pos.x, touch_pos.y);
			
			if(btns_txt.get(i).Clicked())
			{
				if(i == BTN_BACK)
				{
					Back();					
				}
				else if(i == BTN_WIFI)
				{
					Game.ainterface.TrackPageView("MULTI_WIFI");
					
					// Unlike the Google Play and Bluetooth branches, this one leaves
					// Game.game_client unchanged.
					Game.GAME_TYPE = 1;				
			    	main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_HOST_OR_JOIN);		    	
				}
				else if(i == BTN_GOOGLE_PLAY)
				{
					Game.ainterface.TrackPageView("MULTI_PLAY");
					// Makes client_play the active client and marks this device as not hosting.
					Game.game_client = Game.client_play;
					Game.IS_HOST = false;
					
					Game.GAME_TYPE = 2;				
			    	main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_GPlay);
				}
				else if(i == BTN_ANDROID_ADHOC)
				{
					Game.ainterface.TrackPageView("MULTI_ANDROID_ADHOC");												
			    	// Shows only an alert; the screen, Game.GAME_TYPE and the client stay as they
			    	// are.
			    	Game.ainterface.ShowAlert("Android Adhoc WIFI P2P is coming soon! This will allow you to play multiplayer without a router or internet, connecting directly to other Android devices. Let me know if you're interested in it!", "Ok");
				}
				else if(i == BTN_BLUETOOTH)
				{
					Game.GAME_TYPE = 4;
					
					LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
					
					Game.ainterface.TrackPageView("MULTI_BLUETOOTH");													
					// A fresh NetworkingOther supplies its kryo instance and lock to
					// StartBluetooth, and the returned client becomes Game.game_client.
					NetworkingOther networking_other = new NetworkingOther();
					Game.game_client = Game.ainterface.StartBluetooth(networking_other.kryo, networking_other.kryo_lock);
			    	main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_HOST_OR_JOIN);
				}
				else if(i == BTN_SERVER_LISTS)
				{
					Game.ainterface.TrackPageView("MULTI_SERVERLISTS");
					main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MP_SERVER_LIST);
				}
			}
		}		
		
		if(main_menu.back_pressed)
		{
			Back();
		}
	}	
	public void Back()
	{
		// Going back always leads to character select, whichever button or key triggered it.
		main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_CHAR_SELECT);
	}
}
