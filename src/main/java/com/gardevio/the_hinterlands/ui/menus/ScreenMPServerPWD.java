/*
 * Last step of the multiplayer setup menus: the player types the server password, then either
 * hands off to hosting or starts a client connection. It shares state with the other setup screens
 * through static and saved fields: the port in MainMenu.SERVER_PORT, the server address in
 * SAVED_GAME_DATA.server_ip and the password in Game.SERVER_PWD. Init builds three buttons, whose
 * list positions become the BTN_ indices. RenderText draws them with the entry field blinking,
 * UpdateMouseUp dispatches clicks, and Back fades to the port screen.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPServerPWD extends MainMenuScreenBase{

	/**
	 * Positions in btns_txt, each taken as size()-1 right after its add, so they depend on the
	 * order of the adds in Init.
	 */
	public int BTN_MP_SERVER_ENTER_PWD, BTN_MP_SERVER_PWD_OK, BTN_MP_SERVER_PWD_BACK;
	
	Text txt_mp_server_pwd;
	
	public ScreenMPServerPWD(MainMenu main_menu) {
		super(main_menu);
		Init();
	}
	
	@Override
	public void Init()
	{
		btns_txt = new ArrayList<ButtonText>();
		float starting_y = 325f; float spacing_y = 80f;
		int width = 280;
		// Centres the 280-wide entry button: for a screen width of 800 this gives 400 - 140 = 260.
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - (width * 0.5f);
		FontRef font = MainMenu.font;
		float font_scale = main_menu.font_scale_mp_server_pwd;
		
		// The entry field starts empty and sits two rows below the heading, at y = 325 - 2 * 80 =
		// 165; the dialog later replaces its text with the typed password.
		btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, "",	0, font_scale, Align.left, font, true));
		BTN_MP_SERVER_ENTER_PWD = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width - 20, 20, width, 
				main_menu.game.LOCALIZATION.texts[8],		0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_PWD_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(20, 20, width, 
				main_menu.game.LOCALIZATION.texts[7],			0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_PWD_BACK = btns_txt.size() - 1;

		txt_mp_server_pwd = new Text(main_menu.game.LOCALIZATION.texts[40], 
				0, starting_y - (0) * spacing_y, 
				Game.ORIGINAL_SCREEN_WIDTH, 0,
				Align.center, font_scale);
		
		InitGameController();
		
		// Copies this screen's back button index into the base class field BTN_BACK, after the
		// controller setup has run.
		BTN_BACK = BTN_MP_SERVER_PWD_BACK;
		
	}

	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
	    for(int i = 0; i < btns_txt.size(); i++)
	    {
	    	// With a controller, the entry field blinks only while it is the selected button and
	    	// is drawn still otherwise; without a controller it always blinks.
	    	if (i == BTN_MP_SERVER_ENTER_PWD && Game.controller.using_controller) {
	    		if (btn_clicked == i ) {
			    	if (!btns_txt.get(i).down) {
			    		// Sets the pressed flag only for the blink draw and clears it again, so
			    		// the button's stored state is left as it was.
			    		btns_txt.get(i).down = true;
			    		btns_txt.get(i).RenderBlink(batcher, deltaTime);
			    		btns_txt.get(i).down = false;
			    	}
			    	else
			    		btns_txt.get(i).RenderBlink(batcher, deltaTime);
	    		}
		    	else
		    		btns_txt.get(i).Render(batcher);
	    	}
	    	else if (i == BTN_MP_SERVER_ENTER_PWD)
	    		btns_txt.get(i).RenderBlink(batcher, deltaTime);
	    	else
	    		btns_txt.get(i).Render(batcher);
	    }
		txt_mp_server_pwd.Render(batcher, MainMenu.font);
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		UpdateGameController();
		
	    for(int i = 0; i < btns_txt.size(); i++)
	    {
	        btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
	        
	        if (btns_txt.get(i).Clicked())
	        {
	        	if (i == BTN_MP_SERVER_PWD_BACK) {
	        		Back();
	        	}
	        	else if(i == BTN_MP_SERVER_PWD_OK) {
		    		LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
		    		// Both branches copy the chosen port into NetworkKryo, using the same value
		    		// for TCP and UDP; the host then switches to game screen 2 instead of
		    		// connecting.
		    		if (Game.IS_HOST) {
			    		NetworkKryo.TcpPort = MainMenu.SERVER_PORT;
			    		NetworkKryo.UdpPort = MainMenu.SERVER_PORT;
			    		LOG.d("MAIN MENU: SERVER PORT SELECTED AS: " + MainMenu.SERVER_PORT);

			    		main_menu.game.SetScreen(2);
		    		}
		    		else {
		    			//just connect to the server and go to SCRN_MP_STATUS
			    		NetworkKryo.TcpPort = MainMenu.SERVER_PORT;
			    		NetworkKryo.UdpPort = MainMenu.SERVER_PORT;
			    		LOG.d("MAIN MENU: Client PORT SELECTED AS: " + MainMenu.SERVER_PORT);
			    		
			    		LOG.d("ScreenMPServerPWD: creating client and connecting to client!");
			    		// The status screen is prepared and shown before the connection attempt,
			    		// with its text set to localized message 33 followed by the server
			    		// address.
			    		main_menu.screen_mp_status.status_connecting = true;
			    		main_menu.screen_mp_status.txt_mp_status.text = main_menu.game.LOCALIZATION.texts[33].GetText() + " " + main_menu.game.SAVED_GAME_DATA.server_ip;
			    		main_menu.SetState(main_menu.SCRN_MP_STATUS);

			    		// Classes are registered on this kryo before the client is built from it,
			    		// and the client receives the kryo together with its lock.
			    		NetworkingOther networking_other = new NetworkingOther();
			    		new RegisterClassesForKryo(networking_other);
			    		Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
			    		// Connects with the saved address and the password typed on this screen;
			    		// the reconnect counter is reset after Connect returns.
			    		Game.game_client.Connect(main_menu.game.SAVED_GAME_DATA.server_ip, Game.SERVER_PWD);
			    		Game.game_client.reconnect_count = 0;
		    			
		    		}
	        	}
	        	else if(i == BTN_MP_SERVER_ENTER_PWD) {
	        		LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER PWD!!!");
	        		// The dialog reports its result later through this listener, not as a return
	        		// value of getTextInput.
	        		Input.TextInputListener listener = new Input.TextInputListener() {
	        	        @Override
	        	        public void input (String text) {
	        	        	// The accepted text becomes the global password and is also shown as
	        	        	// the entry field's label.
	        	        	Game.SERVER_PWD = text;
	    	        		btns_txt.get(BTN_MP_SERVER_ENTER_PWD).text = Game.SERVER_PWD;
						}

	        	        @Override
	        	        public void canceled () {
	        	        	if(main_menu.my_char.name.isEmpty()) {
	        	        		Game.SERVER_PWD = "";
	        		    		btns_txt.get(BTN_MP_SERVER_ENTER_PWD).text = Game.SERVER_PWD;
	        		    	}	
	        	        }
	        	    };

	        	    // Prefills the dialog with the current password and passes no hint.
	        	    Gdx.input.getTextInput(listener, main_menu.game.LOCALIZATION.texts[28].GetText(), Game.SERVER_PWD, "");
	        	}
	        }
	    }
	    
	    // Checked after the button loop, so a back press is handled on the same update as any
	    // click.
	    if (main_menu.back_pressed)
	    	Back();
	}
	
	@Override
	public void Back() {
		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_SERVER_PORT);
	}
	
}
