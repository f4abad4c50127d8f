/*
 * Shows a localized exit-confirmation message with two centred buttons below it. The confirm
 * button closes the application through Gdx.app.exit. The cancel button, or the main menu's back
 * flag, fades back to the main menu screen. Each button index is read from the list size right
 * after that button is added, so it matches the loop index used when checking clicks.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenExit extends MainMenuScreenBase {
	public int BTN_EXIT_OK;
	public int BTN_EXIT_NO;
	Text txt_exit_conf;
	
	public ScreenExit(MainMenu main_menu) {
		super(main_menu);
		
		float starting_y = 260;
		float spacing_y = 80;
		int width = 280;
		// Centres the buttons horizontally: x = ORIGINAL_SCREEN_WIDTH / 2 - 140 for the 280-wide
		// button.
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - width * 0.5f;
		
		btns_txt = new ArrayList<ButtonText>();
		
		txt_exit_conf = new Text(
			main_menu.game.LOCALIZATION.texts[42],
			0,
			starting_y - 0 * spacing_y,
			Game.ORIGINAL_SCREEN_WIDTH,
			0,
			Align.center,
			main_menu.font_scale_cd);
		
		// The confirm button sits at y = 260 - 2*80 = 100 and the cancel button at 260 - 3*80 =
		// 20, which leaves one empty row below the message at 260.
		btns_txt.add(new ButtonText(btn_x,
			starting_y - 2 * spacing_y,
			width,
			main_menu.game.LOCALIZATION.texts[11],
			0,
			main_menu.font_scale_cd,
			Align.center,
			MainMenu.font,
			true));
		BTN_EXIT_OK = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(btn_x,
			starting_y - 3 * spacing_y,
			width,
			main_menu.game.LOCALIZATION.texts[12],
			0,
			main_menu.font_scale_cd,
			Align.center,
			MainMenu.font,
			true));
		BTN_EXIT_NO = btns_txt.size() - 1;
	}
	
	@Override
	public void InitGameController()
	{
		if (Game.controller.UsingController())
		{
			btns_txt.get(BTN_EXIT_NO).selected = true;
			// With a controller, the cancel button is preselected and is also the back target, so
			// the exit button has to be selected on purpose.
			btn_clicked = BTN_BACK = BTN_EXIT_NO;
			controller_initialized = true;
		}
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime) {
		super.RenderText(batcher, deltaTime);
		txt_exit_conf.Render(batcher, MainMenu.font);
	}

	@Override
	public void Render(SpriteBatch batcher, float deltaTime) {
		
	}

	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
		// The controller state is updated first, so controller selection and mouse clicks go
		// through the same Clicked check in the loop.
		UpdateGameController();
		
		for (int i=0; i < btns_txt.size(); i++) {
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if (btns_txt.get(i).Clicked()) {
				if (i == BTN_EXIT_OK)
					Gdx.app.exit();
				else if (i == BTN_EXIT_NO)
					Back();
			}
		}
		
		// check if the main menu changed the back_pressed value...
		if (main_menu.back_pressed)
			Back();
	}

	@Override
	public void Back() {
		// Fades out and back in to the main menu screen.
		main_menu.FadeOutIn(
			0, 0, 0, 0,
			1.0f,
			5.0f,
			main_menu.SCRN_MAINMENU);
	}
}
