/*
 * Base for main-menu screens: it holds image buttons, text buttons and labels, renders them in
 * separate passes and routes touch and controller input to them. btn_clicked has two roles: the
 * index of the text button highlighted by the controller, and the index of a text button clicked
 * by touch. Clicked returns it once and resets it to -1. The lists start empty, so a screen must
 * add text buttons before Init. Back, Update and RenderAfterFade are empty hooks for subclasses.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class MainMenuScreenBase {
	public MainMenu main_menu;
	public ArrayList<Button> btns;
	public ArrayList<ButtonText> btns_txt;
	public ArrayList<Text> txts;
		
	public int btn_clicked = -1;
	/**
	 * -1 means no back button, so Y and B presses do nothing.
	 */
	public int BTN_BACK = -1;
	
	public Boolean controller_initialized = false;
	
	public MainMenuScreenBase () {
		
	}
	
    /**
     * Only this constructor creates the lists; the no-argument one leaves them null.
     */
    public MainMenuScreenBase (MainMenu main_menu) {
    	this.main_menu = main_menu;
    	
    	btns = new ArrayList<Button> ();
    	btns_txt = new ArrayList<ButtonText> ();
    	txts = new ArrayList<Text> ();
    }
    
    public void Init () {
    	InitGameController ();
    }
    
    /**
     * While a controller is in use, this highlights the first text button and clears any earlier
     * highlight; btns_txt must hold at least one button.
     */
    public void InitGameController () {
    	Game game = main_menu.game;
    	if (Game.controller.UsingController()) {
    		if (btn_clicked != -1)
    			btns_txt.get (btn_clicked).selected = false;
    		
    		btns_txt.get (0).selected = true;
    		btn_clicked = 0;
    		
    		// Marks setup as done so UpdateGameController doesn't repeat it each frame.
    		controller_initialized = true;
    	}
    }
    
    /**
     * Draws only the image buttons; text buttons and labels go through RenderText, so callers must
     * run both passes.
     */
    public void Render (SpriteBatch batcher, float deltaTime) {
    	int i;
    	for (i = 0; i < btns.size (); i++) {
    		btns.get(i).RenderRegion(batcher);
    	}
    }
    
    public void RenderAfterFade (SpriteBatch batcher, float deltaTime) {
    	
    }
    
        
    public void RenderText (SpriteBatch batcher, float deltaTime) {
    	int i;
    	for (i = 0; i < btns_txt.size (); i++) {
    		btns_txt.get (i).Render(batcher);
    	}
    	for (i = 0; i < txts.size (); i++) {
    		txts.get (i).Render (batcher, MainMenu.font);
    	}

    }  
    
    public void Update (float deltaTime) {
    	
    }

    public void UpdateMouseDown (float deltaTime, Boolean first_frame_down, Vector3 touchPoint) {
    	// Presses are forwarded only on their first frame, so holding a finger down does not press
    	// buttons again.
    	if (first_frame_down) {
    		int i;
    		for (i = 0; i < btns_txt.size(); i++) {
    			btns_txt.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
    		}
    		for (i = 0; i < btns.size(); i++) {
    			btns.get(i).UpdateMouseDown(touchPoint.x, touchPoint.y);
    		}    
    		return;
    	}
    }    

    public void UpdateMouseUp (float deltaTime, Vector3 touchPoint) {
    	int i;
        for (i = 0; i < btns.size(); i++) {
        	btns.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
        }        
        for (i = 0; i < btns_txt.size(); i++) {
        	btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
        	
        	// When several text buttons report a click in one release, the highest index wins;
        	// clicks on image buttons are not recorded in btn_clicked.
        	if (btns_txt.get(i).Clicked()) {
        		btn_clicked = i;
        	}
        }
    }    

    public void UpdateGameController () {
        Game game = main_menu.game;
        if (Game.controller.using_controller) {
			if (!controller_initialized)
				InitGameController ();
			
        	// Moves the highlight with wraparound: with 4 text buttons, down-right from index 3
        	// goes to 0, and up-left from 0 goes to 3.
        	if (Game.controller.Joystick1DownRightDelayed ()) {
        		btns_txt.get(btn_clicked).selected = false;
        		btn_clicked++;
        		
        		if (btn_clicked > btns_txt.size () - 1) {
        			btn_clicked = 0;
        		}
        		
        		btns_txt.get(btn_clicked).selected = true;
        		
        		LOG.d ("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
        	} else if (Game.controller.Joystick1UpLeftDelayed ()) {
        		btns_txt.get(btn_clicked).selected = false;
        		btn_clicked--;
        		
        		if (btn_clicked < 0) {
        			btn_clicked = btns_txt.size() - 1;
        		}
        		
        		btns_txt.get(btn_clicked).selected = true;
        		
        		LOG.d ("MainMenuScreenBase: selected next btn!!!: " + btn_clicked);
        	}
        	
        	//Handle button clicked
        	if (Game.controller.BTN_A_CLICKED()) {
        		LOG.d ("MainMenuScreenBase: should select menu item!");
        		
        		// Confirm sets the same clicked flag a touch release does, so screens handle both
        		// inputs the same way.
        		btns_txt.get (btn_clicked).clicked = true;
          
        	} else if (Game.controller.BTN_SELECT_CLICKED()) {
        		LOG.d ("MainMenuScreenBase: should select menu item!");
        		
        		btns_txt.get (btn_clicked).clicked = true;
        	}
        	
        	// With a back button set, the first Y or B press moves the highlight to it, and a
        	// second press while it is highlighted calls Back.
        	if (Game.controller.BTN_Y_CLICKED()
        		|| Game.controller.BTN_B_CLICKED()) {
        		//Back button set
        		if (BTN_BACK != -1) {
        			//Not currently selecting the back button
        			if (btn_clicked != BTN_BACK) {
        				if (btn_clicked > -1)  {
        					btns_txt.get (btn_clicked).selected = false;
        				}
        				
        				//Select back button
        				btn_clicked = BTN_BACK;
        				btns_txt.get(btn_clicked).selected = true;
        			} else {
        				//We're selecting the back button, go back
        				//See Back function, child classes override it
        				Back ();        				
        			}
        		}
        	}
        }
    }
    
    //return -1 if not clicked
    public int Clicked () {
        // Reading consumes the value, so each click is reported once.
        int temp_btn_clicked = btn_clicked;
        btn_clicked = -1;
        
        return temp_btn_clicked;
    }
    
    public void Back () { }
}
