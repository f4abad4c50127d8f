/*
 * Runs the hair step of character creation. The constructor lays out four text buttons and keeps
 * each one's list index. Init sizes and places the character preview from the Back button and the
 * ad rectangle. UpdateMouseUp turns a click into a change of hair style, a jump to the color
 * picker, or a fade back to the character-creation screen. Render draws the shared character with
 * that position and scale.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenCharCreateHair extends MainMenuScreenBase
{
	Vector2 player_pos;
	float player_scale;
	
	/**
	 * Indices into btns_txt, set as each button is added; UpdateMouseUp compares them with its
	 * loop index.
	 */
	public int BTN_HAIR_TYPE;
	public int BTN_HAIR_COLOR;
	public int BTN_HAIR_OK;
	public int BTN_HAIR_BACK;
	
	public ScreenCharCreateHair(MainMenu mm)
	{
		super(mm);
		
		float starting_y;
		float spacing_y;
		int width;
		float btn_x;
		
		starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.5f;
		spacing_y = 43;
		width = 280;
		btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - (width * 0.5f);
		
		// The label's style number is one-based, matching the hair_sel + 1 shown after each click.
		btns_txt.add(new ButtonText(btn_x,
				starting_y - (0 * spacing_y),
				width, mm.game.LOCALIZATION.texts[16] + " " + (1),
				0, mm.font_scale_hair, Align.center, MainMenu.font, true));
		// After add, size() - 1 is the index of the button just appended.
		BTN_HAIR_TYPE = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(btn_x,
				starting_y - (1 * spacing_y),
				width, mm.game.LOCALIZATION.texts[17],
				0, mm.font_scale_hair, Align.center, MainMenu.font, true));
		BTN_HAIR_COLOR = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width - 20,
				20,
				width, mm.game.LOCALIZATION.texts[8],
				0, mm.font_scale_hair, Align.center, MainMenu.font, true));
		BTN_HAIR_OK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(20,
				20,
				width, mm.game.LOCALIZATION.texts[7],
				0, mm.font_scale_hair, Align.center, MainMenu.font, true));
		BTN_HAIR_BACK = btns_txt.size() - 1;
		
		InitGameController();
		// The back slot is pointed at this screen's own Back button.
		BTN_BACK = BTN_HAIR_BACK;
	}
	
	public void Init()
	{
		super.Init();
		
		// Usable height is the ad rectangle's y minus its height; 90% of it is kept.
		float full_height = Game.ad_rectangle.y - Game.ad_rectangle.height;
		float total_possible = full_height * 0.9f;
		// The space left above the Back button's top edge. For example, 500 usable gives 450, and
		// a top edge at 70 leaves 380.
		float total_leftover = total_possible - (btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height); 
		float height_from_bottom = 30;
		player_pos = new Vector2(110,
				btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height + height_from_bottom);
		// The character is scaled to fill that space. With 380 left and a character height of 100,
		// the scale is 3.8.
		player_scale = total_leftover / main_menu.my_char.height;
	}
	
	public void UpdateMouseUp(float deltaTime, Vector3 touch_point)
	{
		UpdateGameController();
		
		for(int i = 0; i < btns_txt.size(); i++)
		{	
			btns_txt.get(i).UpdateMouseUp(touch_point.x, touch_point.y);
			
			if(btns_txt.get(i).Clicked())
			{
				LOG.d("HAIR BUTTON CLICKED!!!");
				if(i == BTN_HAIR_TYPE)
				{
					main_menu.my_char.hair_sel ++;
					// Wraps around to the first style. With 5 hairs, a selection of 4 becomes 5,
					// which is past index 4, so it resets to 0.
					if(main_menu.my_char.hair_sel > PlayerNew.hairs.length - 1){main_menu.my_char.hair_sel = 0;}
					btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[16] + " " + (main_menu.my_char.hair_sel + 1);
				}
				else if(i == BTN_HAIR_COLOR)
				{
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					// Colour slot 2 is the hair colour. The picker also receives this screen's
					// state, SCRN_HAIR, and the character-creation screen's hair button index.
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[2], main_menu.SCRN_HAIR, main_menu.screen_cc.BTN_CC_HAIR);
				}
				else if(i == BTN_HAIR_OK)
				{
					//touched the ok button
					main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_CHAR_CREATE);
				}
				else if(i == BTN_HAIR_BACK)
				{
					Back();
				}
			}
		}
		
		// The hardware back flag is checked after the button loop and leads to the same fade as
		// the Back button.
		if(main_menu.back_pressed)
		{
			Back();
		}
	}

	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0,0,0,0, 1f, 5f, main_menu.SCRN_CHAR_CREATE);
	}

	public void Render(SpriteBatch batcher, float deltaTime)
	{
		// Position and scale are set on every frame because my_char is shared with other screens
		// that move it.
		main_menu.my_char.x = player_pos.x;
		main_menu.my_char.y = player_pos.y;
		main_menu.my_char.scale = player_scale;
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
	}
}
