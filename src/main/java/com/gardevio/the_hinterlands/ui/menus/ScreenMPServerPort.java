/*
 * Second multiplayer setup screen: the player picks the network port, which is kept in the static
 * MainMenu.SERVER_PORT that the password screen later copies into NetworkKryo. The entry field
 * starts from the current port and is changed through a text-input dialog. OK fades to the
 * password screen. Back depends on Game.IS_HOST, sending hosts to world selection and clients to
 * the server address screen.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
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

public class ScreenMPServerPort extends MainMenuScreenBase{

	/**
	 * List positions of the three buttons; here back is added before OK, the reverse of the order
	 * on the password screen.
	 */
	public int BTN_MP_SERVER_ENTER_PORT, BTN_MP_SERVER_PORT_OK, BTN_MP_SERVER_PORT_BACK;

	public Text txt_mp_server_port;
	
	public ScreenMPServerPort(MainMenu main_menu) {
		super(main_menu);
		Init();
	}

	@Override
	public void Init()
	{
		btns_txt = new ArrayList<ButtonText>();
		float starting_y = 325f; float spacing_y = 80f;
		int width = 280;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - (width * 0.5f);
		
		FontRef font = MainMenu.font;
		float font_scale = main_menu.font_scale_mp_server_port;
		
		// Shows the current port as text, so a port of 7777 becomes the label "7777".
		btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, MainMenu.SERVER_PORT + "",	0, font_scale, Align.left, font, true));
		BTN_MP_SERVER_ENTER_PORT = btns_txt.size() - 1;

		btns_txt.add(new ButtonText(20, 20, width, main_menu.game.LOCALIZATION.texts[7],			0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_PORT_BACK = btns_txt.size() - 1;

		// OK sits flush against the right edge, with its left side at the screen width minus 280.
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width, 20, width, 
				main_menu.game.LOCALIZATION.texts[8],		0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_PORT_OK = btns_txt.size() - 1;
		
		txt_mp_server_port = new Text(main_menu.game.LOCALIZATION.texts[27], 
				0, starting_y - (0) * spacing_y, 
				Game.ORIGINAL_SCREEN_WIDTH, 0,
				Align.center, font_scale);
		
		InitGameController();

		BTN_BACK = BTN_MP_SERVER_PORT_BACK;
		
	}

	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
	    for(int i = 0; i < btns_txt.size(); i++)
	    {
	    	// Same drawing rule as the other setup screens: the entry field blinks unless a
	    	// controller is in use and it is not the selected button.
	    	if (i == BTN_MP_SERVER_ENTER_PORT && Game.controller.using_controller) {
	    		if (btn_clicked == i ) {
			    	if (!btns_txt.get(i).down) {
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
	    	else if (i == BTN_MP_SERVER_ENTER_PORT)
	    		btns_txt.get(i).RenderBlink(batcher, deltaTime);
	    	else
	    		btns_txt.get(i).Render(batcher);
	    }
		txt_mp_server_port.Render(batcher, MainMenu.font);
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
	        	if (i == BTN_MP_SERVER_PORT_BACK) {
	        		Back();
	        	}
	        	else if(i == BTN_MP_SERVER_PORT_OK) {
	        		// OK only moves on; the port was already stored when the dialog was accepted.
	        		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_SERVER_PWD);
	        	}
	        	else if (i == BTN_MP_SERVER_ENTER_PORT) {

	        		LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER PORT!!!");
	        		Input.TextInputListener listener = new Input.TextInputListener() {
	        	        @Override
	        	        public void input (String text) {
	        	        	// Input "8080" sets the port to 8080. Text that is not an integer,
	        	        	// such as "abc", throws and leaves the old port. Either way the label
	        	        	// is rewritten from SERVER_PORT, so it matches the stored value.
	        	        	try {
	        	        		MainMenu.SERVER_PORT = Integer.valueOf(text);
	        	        	} catch (NumberFormatException e) {
	        	        		// not a number: keep the previous port
	        	        	}
	        		    		btns_txt.get(BTN_MP_SERVER_ENTER_PORT).text = MainMenu.SERVER_PORT + "";
	        	        }

	        	        @Override
	        	        public void canceled () {
	        	        	if(main_menu.my_char.name.isEmpty()) {
	        	        		// On cancel with an empty character name, the port is reset to the
	        	        		// current NetworkKryo TCP port and the label follows.
	        	        		MainMenu.SERVER_PORT = NetworkKryo.TcpPort;
	        		    		btns_txt.get(BTN_MP_SERVER_ENTER_PORT).text = MainMenu.SERVER_PORT + "";
	        		    	}	
	        	        }
	        	    };

	        	    // The dialog title is localized text 27, the same as the screen heading, and
	        	    // the current port is prefilled.
	        	    Gdx.input.getTextInput(listener, main_menu.game.LOCALIZATION.texts[27].GetText(), MainMenu.SERVER_PORT + "", "");
	        	}
	        }
	    }
	    
	    if (main_menu.back_pressed)
	    	Back();
	}
	
	@Override
	public void Back() {
		if (Game.IS_HOST)
			main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
		else
			main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_SERVER_SEL);
	}
}
