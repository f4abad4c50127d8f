/*
 * Confirmation screen for deleting the selected world, with a prompt and OK and No buttons. OK
 * deletes the entry at Game.WORLD_SEL from the saved data, rebuilds the world-select screen and
 * fades to it, while No or the back key only fades back.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenWorldDelete extends MainMenuScreenBase
{
	public int BTN_DELETE_WORLD_NO;
	public int BTN_DELETE_WORLD_OK;
	
	Text txt_delete_world_conf;
	
	public ScreenWorldDelete(MainMenu main_menu)
	{
		super(main_menu);
		Init();		
		InitGameController();		
		// Set after Init, because that is where the No button's index (1) is assigned.
		BTN_BACK = BTN_DELETE_WORLD_NO;
	}

	@Override
	public void Init() 
	{
		btns_txt = new ArrayList<ButtonText>();
		
		float starting_y = 260f;
		float spacing_y = 80f;
		
		int width = 280;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH *0.5f) - (width * 0.5f);
		
		FontRef font = main_menu.font;
		float font_scale = main_menu.font_scale_wd;
		
		txt_delete_world_conf = new Text(main_menu.game.LOCALIZATION.texts[9], 0, starting_y - (spacing_y * 0), Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, font_scale);
		
		// OK sits two spacings below the prompt (260 - 160 = 100) and No sits three below (260 -
		// 240 = 20), both centred; the indices are OK 0 and No 1.
		btns_txt.add(new ButtonText(btn_x, starting_y - ((spacing_y * 2)), width, main_menu.game.LOCALIZATION.texts[11], 0, font_scale, Align.center, font, true));
		BTN_DELETE_WORLD_OK = btns_txt.size()-1;
		
		btns_txt.add(new ButtonText(btn_x, starting_y - ((spacing_y * 3)), width, main_menu.game.LOCALIZATION.texts[12], 0, font_scale, Align.center, font, true));
		BTN_DELETE_WORLD_NO = btns_txt.size()-1;
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		// The base class draws the buttons, and the prompt is drawn on top afterwards.
		super.RenderText(batcher, deltaTime);
		
		txt_delete_world_conf.Render(batcher, main_menu.font);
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
				if(i == BTN_DELETE_WORLD_OK)
				{
					// The world is read by Game.WORLD_SEL before deletion, so that index must
					// still point to an existing entry in worlds.
					main_menu.game.SAVED_GAME_DATA.DeleteWorld(main_menu.game.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL));
					// Rebuilds the world-select screen before fading to it, so its buttons come
					// from the data after the deletion.
					main_menu.screen_ws.Init();
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
				}
				else if(i == BTN_DELETE_WORLD_NO)
				{
					Back();
				}	
			}
		}
		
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
