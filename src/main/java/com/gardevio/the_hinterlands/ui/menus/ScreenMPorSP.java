/*
 * Offers the top-level choice between single player and multiplayer. The constructor adds three
 * buttons in a fixed order, so each list index equals the SINGLE_PLAYER, MULTIPLAYER or BACK
 * field. UpdateMouseUp stores the clicked index in the base class and sets Game.GAME_TYPE and
 * Game.IS_HOST. Both play choices load characters and worlds before fading to character select,
 * while Back fades to the main menu.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenMPorSP extends MainMenuScreenBase
{
	/**
	 * The order of these texts fixes the button indices that the three int fields below rely on.
	 */
	Localization.LocalizationText[] strs_mm;	
	float width_mm;	
	Vector2 pos_mm_top;
	float spac_mm;
	
	public int SINGLE_PLAYER = 0;
	public int MULTIPLAYER = 1;
	public int BACK = 2;
	
	public ScreenMPorSP(MainMenu main_menu, TextureAtlas trans, TextureAtlas game_atlas)
	{
		super(main_menu);
		strs_mm = new Localization.LocalizationText[] {
				main_menu.game.LOCALIZATION.texts[4],
				main_menu.game.LOCALIZATION.texts[5],
				main_menu.game.LOCALIZATION.texts[7],
		};	
		
		width_mm = 320;
		float pos_mm_left = Game.ORIGINAL_SCREEN_WIDTH * .5f - width_mm*.5f;
		pos_mm_top = new Vector2(pos_mm_left, Game.ORIGINAL_SCREEN_HEIGHT*.5f);
		spac_mm = 80;
		
		int i = 0;
		boolean enabled = true;
			
		float font_scale = 1;
		
		for(i = 0; i < strs_mm.length; i++)
		{			
			// Buttons step 80 downward from the vertical center: index 0 at pos_mm_top.y, 1 at
			// y-80 and 2 at y-160.
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y - spac_mm*i, width_mm, strs_mm[i], 0, font_scale, Align.center, MainMenu.font, enabled));
		}
				
		float screen_to_render_scale_x = (float) Game.ORIGINAL_SCREEN_WIDTH / (float) Game.SCREEN_WIDTH;
	}
	
	public void UpdateMouseUp(float delta, Vector3 touch_pos)
	{
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touch_pos.x, touch_pos.y);
			
			if(btns_txt.get(i).Clicked())
			{
				// Records the clicked index in the base class before the branch runs.
				super.btn_clicked = i;
				
				if(i == SINGLE_PLAYER)
				{
					Game.GAME_TYPE = 0;
					Game.IS_HOST = true;
					
					// Single player makes this device the host with GAME_TYPE 0. Multiplayer
					// differs only in GAME_TYPE 1 and IS_HOST false.
					main_menu.game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
					
					LOG.d("SCREEN MAIN MENU: MAIN MENU: " + main_menu);
					Game.ainterface.TrackPageView("SINGLE_PLAYER");
					main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_CHAR_SELECT);
				}
				else if(i == MULTIPLAYER)
				{				
					main_menu.game.SAVED_GAME_DATA.LoadCharactersAndWorlds();
					
					Game.GAME_TYPE = 1;
					Game.IS_HOST = false;
					Game.ainterface.TrackPageView("MULTIPLAYER");
			    	main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_CHAR_SELECT);
				}
				else if(i == BACK)
				{
					LOG.d("Back button clicked");
					Back();
				}
			}
		
			
			
		}
		
		// The device back key gives the same result as the Back button.
		if(main_menu.back_pressed)
		{
			Back();
		}
	}

	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1.0f, 5.0f, main_menu.SCRN_MAINMENU);
	}

}
