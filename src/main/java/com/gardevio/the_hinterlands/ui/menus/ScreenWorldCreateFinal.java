/*
 * Final step of world creation: it shows a prompt, an editable world-name button and OK/Back
 * buttons, and on OK fades to the world status screen and starts a WorldStatus built from the
 * chosen name. Init builds the buttons and stores each one's list index in the BTN_ fields, which
 * RenderText and UpdateMouseUp compare against their loop indices. The name is kept in world_name,
 * which the text-input callback writes and the OK handler reads, so the last accepted input is the
 * name that gets created.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.helpers.WorldStatus;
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

public class ScreenWorldCreateFinal extends MainMenuScreenBase
{	
	public int BTN_CREATE_WORLD_BACK;
	public int BTN_CREATE_WORLD_NAME;
	public int BTN_CREATE_WORLD_OK;
	
	Text txt_wc_world_name;
	/**
	 * Default name, also offered as the initial text when the name input dialog opens.
	 */
	String world_name = "WORLD 1";
	
	public ScreenWorldCreateFinal(MainMenu main_menu)
	{
		super(main_menu);
		this.Init();		
		this.InitGameController();	
		
		// Must run after Init, because the BTN_ indices are only assigned there; before that
		// BTN_CREATE_WORLD_BACK is still 0.
		this.BTN_BACK = BTN_CREATE_WORLD_BACK;
	}

	@Override
	public void Init() 
	{
		float starting_y = 350f;
		float spacing_y = 75f;
		
		int width = 280;
		
		// Centres a button horizontally: half the screen width minus half of 280, which is 140.
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH *0.5f) - (width * 0.5f);
		
		btns_txt = new ArrayList<>();
		
		FontRef font = main_menu.font;
		float font_scale = main_menu.font_scale_wc_final;
		
		txt_wc_world_name = new Text(main_menu.game.LOCALIZATION.texts[26], 0, starting_y - (spacing_y * 0), Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
		
		// The name button sits two spacings below the prompt, at 350 - 75*2 = 200; the list
		// indices end up as name 0, OK 1 and back 2.
		btns_txt.add(new ButtonText(btn_x, starting_y - ((spacing_y * 2)), width, "World 1", 0, font_scale, Align.left, font, true));
		BTN_CREATE_WORLD_NAME = btns_txt.size()-1;
		
		// OK is anchored 20 units in from the right and bottom edges, and the back button below
		// mirrors it on the left.
		btns_txt.add(new ButtonText((Game.ORIGINAL_SCREEN_WIDTH - width) - 20, 20, width, main_menu.game.LOCALIZATION.texts[8], 0, font_scale, Align.center, font, true));
		BTN_CREATE_WORLD_OK = btns_txt.size()-1;		
		
		btns_txt.add(new ButtonText(20, 20, width, main_menu.game.LOCALIZATION.texts[7], 0, font_scale, Align.center, font, true));
		BTN_CREATE_WORLD_BACK = btns_txt.size()-1;
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		for(int i = 0; i < btns_txt.size(); i++)
		{
			if(i != BTN_CREATE_WORLD_NAME)
			{
				btns_txt.get(i).Render(batcher);	
			}
			else
			{
				// Under mouse or touch the name button always blinks; with a controller it blinks
				// only while it is btn_clicked and otherwise renders normally.
				if(Game.controller.using_controller)
				{
					if(btn_clicked == i)
					{
						if(!btns_txt.get(i).down)
						{			
							// Forces the pressed look only for this blink draw, then restores it
							// so the button's real down state is unchanged.
							btns_txt.get(i).down = true;
							
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
							
							btns_txt.get(i).down = false;
						}
						else
						{
							btns_txt.get(i).RenderBlink(batcher, deltaTime);
						}
					}
					else
					{
						btns_txt.get(i).Render(batcher);	
					}					
				}
				else
				{
					btns_txt.get(i).RenderBlink(batcher, deltaTime);
				}
			}
		}
		
		txt_wc_world_name.Render(batcher, main_menu.font);
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{					
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
						
			if(btns_txt.get(i).Clicked())
			{	
				if(i == BTN_CREATE_WORLD_BACK)
				{
					Back();
				}	
				else if(i == BTN_CREATE_WORLD_OK)
				{
					LOG.d("SCREENWorldCreateFinal: NOW WE CAN CREATE THE WORLD!!!");
					
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_STATUS);
					main_menu.world_status = new WorldStatus(world_name, main_menu);		
					main_menu.world_status.Start();
				}			
				else if(i == BTN_CREATE_WORLD_NAME)
				{
					LOG.d("GAMESCREEN:  CLICKED CREATE WORLD NAME!!!");
					
					Input.TextInputListener listener = new Input.TextInputListener()
					{
						@Override
						public void input(String text) 
						{
							String s = Text.GetAlphaNumberic(text);
														
							// After filtering, names are capped at 12 characters, so a
							// 15-character result keeps only its first 12.
							if(s.length() > 12)
								world_name =  s.substring(0, 12);
							else
								world_name = s;
							
							// Puts the accepted name on the button so the player sees it.
							btns_txt.get(BTN_CREATE_WORLD_NAME).text = world_name;
						}
						
						@Override
						public void canceled() 
						{
							if(main_menu.my_char.name.isEmpty())
							{
								world_name = "WORLD 1";
								btns_txt.get(BTN_CREATE_WORLD_NAME).text = world_name;
							}
						}
					};
					
					// The dialog is pre-filled with the current world_name, and the listener runs
					// later when the user confirms or cancels.
					Gdx.input.getTextInput(listener, main_menu.game.LOCALIZATION.texts[26].GetText(), world_name, "");	
				}
			}
		}
		
		// The hardware back key is checked after the button loop and leads to the same transition
		// as the Back button.
		if(main_menu.back_pressed)
		{
			Back();
		}
	}

	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
	}
}
