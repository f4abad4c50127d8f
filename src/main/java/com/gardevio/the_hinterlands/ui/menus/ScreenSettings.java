/*
 * Runs the settings menu, where sound, music and the "tars" option are toggled and, when a game
 * controller is in use, a controller picture can be opened. Init builds the text buttons and
 * records each one's list index in a BTN_* field, and UpdateMouseUp compares clicked indices
 * against those fields to flip the matching flag in the saved game data and relabel the button.
 * The show_moga flag is shared state: while it is true, RenderPost draws the picture and any touch
 * or controller A/Select press closes it instead of reaching the buttons. Back saves the settings
 * and fades to the main menu.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenSettings extends MainMenuScreenBase
{
	/**
	 * True while the controller picture is open; set by the controls button and cleared by a touch
	 * or an A/Select press.
	 */
	public Boolean show_moga = false;
	Sprite moga_graphic;
	/**
	 * Each BTN_* value is an index into btns_txt, fixed by the order in which Init adds the
	 * buttons.
	 */
	public int BTN_BACK;
	public int BTN_SOUND;
	public int BTN_MUSIC;
	public int BTN_CONTROLS;
	public int BTN_TARS;
	
	int btn_ws_start;
	
	public ScreenSettings(MainMenu in_main_menu)
	{
		super(in_main_menu);
		
		Init();
	}

	@Override
	public void Init()
	{
		btns_txt = new ArrayList<ButtonText>();
		String locTxt;

		float left_x, left_y;
		float back_x, back_w;

		back_w = 160;
		back_x = (Game.ORIGINAL_SCREEN_WIDTH*0.5f)-(back_w*0.5f);
		// The back button sits at a fixed (20, 20), apart from the other buttons, which are
		// stacked around the screen centre.
		btns_txt.add(new ButtonText(20, 20, back_w, main_menu.game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_BACK = btns_txt.size()-1;
		
		// Buttons are 320 wide, so subtracting half of 320 centres them horizontally; the first
		// row's y is half the screen height.
		left_x = (Game.ORIGINAL_SCREEN_WIDTH*0.5f)-(320*0.5f);
		left_y = Game.ORIGINAL_SCREEN_HEIGHT*0.5f;
		Vector2 pos = new Vector2(left_x, left_y);
		
		float h = 60;
		float w = 320;
		
		// Each button is placed at pos.y - row*h and then row is incremented, so rows step down 60
		// units: sound at the centre, music 60 below, then either controls at 120 and tars at 180,
		// or tars at 120 when there is no controller.
		float row = 0;
		
		// 45 = "on", 46 = "off"
		locTxt = main_menu.game.LOCALIZATION.texts[45].GetText();
		if(!main_menu.game.SAVED_GAME_DATA.sound) locTxt = main_menu.game.LOCALIZATION.texts[46].GetText();
		
		btns_txt.add(new ButtonText(pos.x, pos.y-(row*h), w, main_menu.game.LOCALIZATION.texts[43].GetText() + " " + locTxt, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_SOUND = btns_txt.size()-1;
		row++;
		
		locTxt = main_menu.game.LOCALIZATION.texts[45].GetText();
		if(!main_menu.game.SAVED_GAME_DATA.music) locTxt = main_menu.game.LOCALIZATION.texts[46].GetText();
		btns_txt.add(new ButtonText(pos.x, pos.y-(row*h), w, main_menu.game.LOCALIZATION.texts[44].GetText() + " " + locTxt, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_MUSIC = btns_txt.size()-1;
		row++;
		
		if(Game.controller.using_controller)
		{
			btns_txt.add(new ButtonText(pos.x, pos.y-(row*h), w, main_menu.game.LOCALIZATION.texts[47], 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
			BTN_CONTROLS = btns_txt.size()-1;
			row++;
		}
		else
		{
			// -1 never equals a loop index in UpdateMouseUp, so the controls branch cannot fire
			// when no button was created.
			BTN_CONTROLS = -1;
		}


		locTxt = main_menu.game.LOCALIZATION.texts[45].GetText();
		// The flag is inverted, so a true tars_off shows text 46 while the sound and music rows
		// show 46 when their flag is false.
		if(main_menu.game.SAVED_GAME_DATA.tars_off) locTxt = main_menu.game.LOCALIZATION.texts[46].GetText();
		

		btns_txt.add(new ButtonText(pos.x, pos.y-(row*h), w, main_menu.game.LOCALIZATION.texts[48].GetText() + " " + locTxt, 0, main_menu.font_scale_ws, Align.center, main_menu.font, true));
		BTN_TARS = btns_txt.size()-1;
		
		if(main_menu.game.LOCALIZATION.LANG == 3)
		{
			//Shift the back button right for this language
			btns_txt.get(BTN_BACK).x += 80;
		}
		
		// This class declares its own BTN_BACK, which hides the base-class field, so the index is
		// copied into the base field as well.
		super.BTN_BACK = BTN_BACK;
	}

	@Override
	public void InitGameController()
	{
		// Rebuilding the buttons here re-reads using_controller, so the controls row is added or
		// removed to match the current input.
		Init();
		
		SetupGameControllerGraphic();
		super.InitGameController();
		
	}

	public void SetupGameControllerGraphic()
	{
		if(Game.controller.using_controller)
		{
			// MOGA == -1 means the atlas is not loaded yet; after the first load its list index is
			// cached so later calls reuse it.
			if(main_menu.MOGA == -1)
			{
				main_menu.atlases_loaded.add(new TextureAtlas("resources/atlases/800x480/moga/moga.txt"));
				main_menu.MOGA = main_menu.atlases_loaded.size()-1;
			}
			
			if(GameController.CONTROLLER_TYPE == 1)
			{
				moga_graphic = new Sprite(0, 0, main_menu.atlases_loaded.get(main_menu.MOGA).findRegion("moga_pro"));
				// Offsetting by 0.45 of the width places the picture slightly right of exact
				// centre, at 20 from the bottom.
				moga_graphic.x = (Game.ORIGINAL_SCREEN_WIDTH/2) - moga_graphic.width*.45f;

				moga_graphic.y = 20;
			}
			else
			{
				moga_graphic = new Sprite(0, 0, main_menu.atlases_loaded.get(main_menu.MOGA).findRegion("moga_pocket"));
				moga_graphic.y = 20;
				moga_graphic.x = (Game.ORIGINAL_SCREEN_WIDTH/2) - moga_graphic.width*.45f;
			}
		}
	}

	public void RenderPost(SpriteBatch batcher)
	{
		if(show_moga)
		{
			// The batch is begun and ended here, so this must be called while the batch is not
			// already drawing.
			batcher.begin();
			moga_graphic.RenderRegion(batcher);
			batcher.end();
		}
	}

	@Override
	public void RenderText(SpriteBatch batcher, float delta_time)
	{
		super.RenderText(batcher, delta_time);
	}

	@Override
	public void UpdateGameController()
	{
		if(!show_moga)
		{
			super.UpdateGameController();
		}
		else if(main_menu.game.controller.using_controller)
		{
			if(main_menu.game.controller.BTN_A_CLICKED() || main_menu.game.controller.BTN_SELECT_CLICKED())
			{
				show_moga = false;
				// Fading back in to this same screen closes the picture overlay.
				main_menu.FadeIn(0, 0, 0, .8f, 0, 5, main_menu.SCRN_SETTINGS);
			}
		}
	}

	@Override
	public void UpdateMouseDown(float delta_time, Boolean first_frame_down, Vector3 touch_gxy)
	{
		if(!show_moga)
		{
			super.UpdateMouseDown(delta_time, first_frame_down, touch_gxy);
		}
		else
		{
			show_moga = false;
			main_menu.FadeIn(0, 0, 0, .8f, 0, 5, main_menu.SCRN_SETTINGS);
		}
	}

	@Override
	public void UpdateMouseUp(float delta_time, Vector3 touch_gxy)
	{
		//Check for controller
		UpdateGameController();
		
		if(!show_moga)
		{
			for(int i = 0; i < btns_txt.size(); i++)
			{
				btns_txt.get(i).UpdateMouseUp(touch_gxy.x, touch_gxy.y);
				
				if(btns_txt.get(i).Clicked())
				{
					if(i == BTN_BACK)
					{
						Back();
					}
					else if(i == BTN_SOUND)
					{
						main_menu.game.SAVED_GAME_DATA.sound = !main_menu.game.SAVED_GAME_DATA.sound;
						if(!main_menu.game.SAVED_GAME_DATA.sound)
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[43].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[46].GetText();
						}
						else
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[43].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[45].GetText();
						}
					}
					else if(i == BTN_MUSIC)
					{
						main_menu.game.SAVED_GAME_DATA.music = !main_menu.game.SAVED_GAME_DATA.music;
						if(!main_menu.game.SAVED_GAME_DATA.music)
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[44].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[46].GetText();
							
							// Music changes take effect at once, but the sound flag is only
							// stored; all changes are saved only when Back runs.
							Game.ASSETS.StopMusicOld();
						}
						else
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[44].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[45].GetText();
							
							LOG.d("ScreenSettings: Playing music!!!");
							Game.ASSETS.PlayMusicOld();
						}

					}
					else if(i == BTN_TARS)
					{
						main_menu.game.SAVED_GAME_DATA.tars_off = !main_menu.game.SAVED_GAME_DATA.tars_off;
						if(main_menu.game.SAVED_GAME_DATA.tars_off)
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[48].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[46].GetText();
						}
						else
						{
							btns_txt.get(i).text = main_menu.game.LOCALIZATION.texts[48].GetText() + " " +
									main_menu.game.LOCALIZATION.texts[45].GetText();
						}
					}
					else if(i == BTN_CONTROLS)
					{
						show_moga = true;
						main_menu.FadeOut(0, 0, 0, 0, 0.8f, 5, main_menu.SCRN_SETTINGS);
					}
				}
			}
	
			// The back key is ignored while the controller picture is open.
			if(main_menu.back_pressed)
			{
				Back();
			}
		}
	}

	@Override
	public void Back()
	{
		//Save settings change
		main_menu.game.SAVED_GAME_DATA.SaveSavedGameData();
		
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MAINMENU);
	}
}
