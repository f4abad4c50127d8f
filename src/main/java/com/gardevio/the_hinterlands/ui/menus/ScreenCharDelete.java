/*
 * Asks the user to confirm deleting the current character. It shows a prompt line with yes and no
 * buttons. Yes deletes my_char from the saved game data, re-initializes the character-select
 * screen and fades to it. No, or the hardware back key, fades to character select without
 * deleting.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenCharDelete extends MainMenuScreenBase
{
	Text txt_delete_char_conf;
	
	public int BTN_DELETE_CHAR_OK;
	public int BTN_DELETE_CHAR_NO;
	
	public ScreenCharDelete(MainMenu mm)
	{
		super(mm);
		
		float starting_y;
		float spacing_y;
		int width;
		float btn_x;
		
		starting_y = 260;
		spacing_y = 80;
		width = 280;
		btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - (width * 0.5f);
		
		// The button list is replaced with a fresh, empty one here, so the button indices start at
		// 0.
		btns_txt = new ArrayList<ButtonText>();
		
		// The prompt spans the full screen width, centered at y 260.
		txt_delete_char_conf = new Text(mm.game.LOCALIZATION.texts[9] + " ",
				0, starting_y - (0 * spacing_y),
				Game.ORIGINAL_SCREEN_WIDTH, 0,
				Align.center, mm.font_scale_cd);
		
		// The buttons sit two and three rows down, at y 100 and 20, which leaves the row directly
		// under the prompt empty.
		btns_txt.add(new ButtonText(btn_x,
				starting_y - (2 * spacing_y),
				width, mm.game.LOCALIZATION.texts[11],
				0, mm.font_scale_cd, Align.center, MainMenu.font, true));
		BTN_DELETE_CHAR_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(btn_x,
				starting_y - (3 * spacing_y),
				width, mm.game.LOCALIZATION.texts[12],
				0, mm.font_scale_cd, Align.center, MainMenu.font, true));
		BTN_DELETE_CHAR_NO = btns_txt.size() - 1;
		
		InitGameController();
		// The back slot maps to the No button.
		BTN_BACK = BTN_DELETE_CHAR_NO;
	}
	
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		super.RenderText(batcher, deltaTime);
		
		txt_delete_char_conf.Render(batcher, MainMenu.font);
	}
	
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		// The scale is not set here, so the character keeps the last scale another screen gave it.
		main_menu.my_char.x = 360;
		main_menu.my_char.y = 260;
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
	}
	
	public void UpdateMouseUp(float deltaTime, Vector3 touch_point)
	{
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{	
			btns_txt.get(i).UpdateMouseUp(touch_point.x, touch_point.y);
			
			if(btns_txt.get(i).Clicked())
			{
				LOG.d("MAIN MENU BUTTON CLICKING");
				if(i == BTN_DELETE_CHAR_OK)
				{
					//Delete character, go back to select screen
					main_menu.game.SAVED_GAME_DATA.DeleteCharacter(main_menu.my_char);
					// The select screen is re-initialized after the deletion and before the fade
					// starts.
					main_menu.screen_cs.Init();
					main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_CHAR_SELECT);
				}
				else if(i == BTN_DELETE_CHAR_NO)
				{	
					Back();
				}
			}
		}
		
		// The back key also returns to character select without deleting.
		if(main_menu.back_pressed)
		{
			Back();
		}
	}
	
	@Override
	public void Back()
	{
		//go back to character select
		main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_CHAR_SELECT);
	}
}
