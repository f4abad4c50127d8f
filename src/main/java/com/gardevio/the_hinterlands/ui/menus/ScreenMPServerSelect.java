/*
 * First setup step for a joining player: the server address is typed into a text-input dialog and
 * stored in SAVED_GAME_DATA.server_ip, where the password screen later reads it to connect. OK
 * fades to the port screen and Back fades to the host-or-join screen. Unlike the other two setup
 * screens, Init here only builds the widgets; the constructor then sets up controller input and
 * BTN_BACK.
 */
package com.gardevio.the_hinterlands.ui.menus;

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

public class ScreenMPServerSelect extends MainMenuScreenBase{

	public int BTN_MP_SERVER_ENTER_IP, BTN_MP_SERVER_SEL_OK, BTN_MP_SERVER_SEL_BACK;
	
	Text txt_mp_server_sel;
	
	public ScreenMPServerSelect(MainMenu main_menu) {
		super(main_menu);
		Init();
        // Done in the constructor rather than in Init, so a later call to Init rebuilds the
        // buttons without rerunning InitGameController or reassigning BTN_BACK; the stored back
        // index stays correct only while Init keeps the same add order.
        InitGameController();

		BTN_BACK = BTN_MP_SERVER_SEL_BACK;
	}
	
	@Override
	public void Init()
	{
		btns_txt = new ArrayList<ButtonText>();
		float starting_y = 325f; float spacing_y = 80f;
		int width = 280;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - (width * 0.5f);
		FontRef font = MainMenu.font;
		float font_scale = main_menu.font_scale_mp_server_sel;
		
		// The entry field is labelled with whatever server_ip holds when Init runs, so the saved
		// address is shown until a new one is typed.
		btns_txt.add(new ButtonText(btn_x, starting_y - spacing_y * 2, width, main_menu.game.SAVED_GAME_DATA.server_ip,		0, font_scale, Align.left, font, true));
		BTN_MP_SERVER_ENTER_IP = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(20, 20, width, main_menu.game.LOCALIZATION.texts[7],			0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_SEL_BACK = btns_txt.size() - 1;

		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width, 20, width, 
				main_menu.game.LOCALIZATION.texts[8],		0, font_scale, Align.center, font, true));
		BTN_MP_SERVER_SEL_OK = btns_txt.size() - 1;
		
		txt_mp_server_sel = new Text(main_menu.game.LOCALIZATION.texts[41], 
				0, starting_y - (0) * spacing_y, 
				Game.ORIGINAL_SCREEN_WIDTH, 0,
				Align.center, font_scale);
		
	}

	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
	    for(int i = 0; i < btns_txt.size(); i++)
	    {
	    	// The entry field blinks unless a controller is in use and the field is not selected;
	    	// while it is selected, the pressed flag is set only for the blink draw.
	    	if (i == BTN_MP_SERVER_ENTER_IP && Game.controller.using_controller) {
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
			else if (i == BTN_MP_SERVER_ENTER_IP)
				btns_txt.get(i).RenderBlink(batcher, deltaTime);
			else
				btns_txt.get(i).Render(batcher);
			    
	    	
	    }
		txt_mp_server_sel.Render(batcher, MainMenu.font);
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
	        	if (i == BTN_MP_SERVER_SEL_BACK) {
	        		Back();
	        	}
	        	else if(i == BTN_MP_SERVER_SEL_OK) {
		    		// OK moves on with the address the dialog has already stored.
		    		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_SERVER_PORT);
	        	}
	        	else if(i == BTN_MP_SERVER_ENTER_IP) {
	        		LOG.d("SCRN_MAINMENU:  CLICKED CREATE SERVER IP!!!");
	        		Input.TextInputListener listener = new Input.TextInputListener() {
	        	        @Override
	        	        public void input (String text) {
	        	        	// The typed text is stored as-is in the saved data and mirrored on the
	        	        	// field's label.
	        	        	main_menu.game.SAVED_GAME_DATA.server_ip = text;
		        	    	btns_txt.get(BTN_MP_SERVER_ENTER_IP).text = main_menu.game.SAVED_GAME_DATA.server_ip;
	        	        }

	        	        @Override
	        	        public void canceled () {
	        	        	if(main_menu.my_char.name.isEmpty()) {
	        	        		// On cancel with an empty character name, both the heading text
	        	        		// and the entry field are set to the saved address.
	        	        		txt_mp_server_sel.text = main_menu.game.SAVED_GAME_DATA.server_ip;
	        		    		btns_txt.get(BTN_MP_SERVER_ENTER_IP).text = main_menu.game.SAVED_GAME_DATA.server_ip;
	        		    	}	
	        	        }
	        	    };

	        	    // Prefills the dialog with the stored address; the result comes back later
	        	    // through the listener.
	        	    Gdx.input.getTextInput(listener, main_menu.game.LOCALIZATION.texts[29].GetText(), main_menu.game.SAVED_GAME_DATA.server_ip, "");
	        	}
	        }
	    }
	    
	    // Checked after the button loop, so a back press is handled even on an update where a
	    // button was also clicked.
	    if (main_menu.back_pressed)
	    	Back();
	}
	
	@Override
	public void Back() {
		main_menu.FadeOutIn(0,0,0,0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
	}
	
}
