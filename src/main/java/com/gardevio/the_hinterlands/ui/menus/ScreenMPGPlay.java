/*
 * Builds a multiplayer menu whose buttons depend on the global Google Play sign-in flag. When
 * signed out, it shows back and sign-in. When signed in, it shows back, sign-out, play with
 * friends, see invites and random game. Init rebuilds the whole list and records the flag it used,
 * and RenderText calls Init again whenever the flag no longer matches. Clicks forward to
 * Game.ainterface, and each game-starting option first creates a fresh host-selection screen.
 * While mouse-up updates run, a set connection flag fades to that host-selection screen and then
 * clears the flag.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPGPlay extends MainMenuScreenBase {
	/**
	 * This field hides the base class's BTN_BACK, so Init copies its value into super.BTN_BACK for
	 * the base controller and back logic.
	 */
	public int BTN_BACK;
	public int BTN_SIGN_IN;
	public int BTN_SIGN_OUT;
	public int BTN_PLAY_W_FRIENDS;
	public int BTN_RANDOM_GAME;
	public int BTN_SEE_INVITES;
	
	// sign-in state the current buttons were built for
	boolean sign_in_state = false;
	
	public ScreenMPGPlay(MainMenu main_menu) {
		super(main_menu);
		Init();
	}
	
	@Override
	public void Init() {
		// Initialize the buttons for this screen
		btns_txt = new ArrayList<ButtonText>();

		// Add Back Button
		int width = 160;
		float btn_x = (Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - width * 0.5f;
		// The back button is pinned to the bottom-left corner at (20, 20), not to the centred
		// column.
		btns_txt.add(new ButtonText(20,
				20,
				width,
				main_menu.game.LOCALIZATION.texts[7],
				0,
				main_menu.font_scale_ws,
				Align.center,
				MainMenu.font,
				true));
			BTN_BACK = btns_txt.size() - 1;
		
		// Add Main Menu Buttons
		float width_mm = 320;
		float mm_x =  Game.ORIGINAL_SCREEN_WIDTH * 0.5f - 0.5f * width_mm;
		float mm_y =  Game.ORIGINAL_SCREEN_HEIGHT * 0.5f;
		Vector2 pos_mm_top = new Vector2(mm_x, mm_y);
		float spac_mm = 60;

		// Saved so that RenderText can tell when the sign-in state changes and rebuild the
		// buttons.
		sign_in_state = Game.GOOGLE_PLAY_SIGNED_IN;
		// Only one branch's index fields are assigned, and UpdateMouseUp checks the same flag
		// before matching against these indices.
		if (!Game.GOOGLE_PLAY_SIGNED_IN)
		{
			btns_txt.add(new ButtonText(pos_mm_top.x,
					pos_mm_top.y,
					width_mm,
					main_menu.game.LOCALIZATION.texts[53], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
			BTN_SIGN_IN = btns_txt.size() - 1;
		}
		else
		{
			btns_txt.add(new ButtonText(pos_mm_top.x,
					pos_mm_top.y,
					width_mm,
					main_menu.game.LOCALIZATION.texts[54], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
			BTN_SIGN_OUT = btns_txt.size() - 1;

			// The y position uses the list size before adding. Sign-out is added at size 1 and
			// sits at the top, play with friends at top - 60, invites at top - 120 and random game
			// at top - 180. The back button at index 0 offsets the count.
			btns_txt.add(new ButtonText(pos_mm_top.x,
					pos_mm_top.y - (btns_txt.size() - 1) * spac_mm,
					width_mm,
					main_menu.game.LOCALIZATION.texts[55], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
			BTN_PLAY_W_FRIENDS = btns_txt.size() - 1;
			
			btns_txt.add(new ButtonText(pos_mm_top.x,
					pos_mm_top.y - (btns_txt.size() - 1) * spac_mm,
					width_mm,
					main_menu.game.LOCALIZATION.texts[57], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
			BTN_SEE_INVITES = btns_txt.size() - 1;
			
			btns_txt.add(new ButtonText(pos_mm_top.x,
					pos_mm_top.y - (btns_txt.size() - 1) * spac_mm,
					width_mm,
					main_menu.game.LOCALIZATION.texts[56], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
			BTN_RANDOM_GAME = btns_txt.size() - 1;
		}
		
		// Runs on every rebuild, including those triggered from RenderText and InitGameController,
		// so any current room is left whenever the menu is rebuilt.
		Game.ainterface.PlayServicesLeaveRoom();
		
		super.BTN_BACK = BTN_BACK;
	}
	
	@Override
	public void InitGameController() {
		// Rebuilds before the base setup so that the controller selection applies to the current
		// button list.
		Init();
		super.InitGameController();
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime) {
		// constantly check so that it always has the appropriate
		// google play signin button at all times
		if (sign_in_state != Game.GOOGLE_PLAY_SIGNED_IN)
			Init();
		
		super.RenderText(batcher, deltaTime);
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) {
		UpdateGameController();

		// Checked on each mouse-up update. Clearing the flag after starting the fade keeps the
		// transition from starting again on the next update.
		if (Game.GOOGLE_PLAY_USERS_CONNECTED)
		{
			main_menu.FadeOutIn(0, 0, 0, 0,
					1.0f,
					5.0f,
					main_menu.SCRN_MP_GPlay_SEL_HOST);
			Game.GOOGLE_PLAY_USERS_CONNECTED = false;
		}
		
		for (int i=0; i < btns_txt.size(); i++) {
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if (btns_txt.get(i).Clicked()) {
				if (i == BTN_BACK)
				{
					Back();
				}
				else if (!Game.GOOGLE_PLAY_SIGNED_IN)
				{
					if (i == BTN_SIGN_IN)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS SIGN IN CLICKED!!!");
						Game.ainterface.BeginUserInitiatedSignInPlayServices();
					}
				}
				else
				{
					if (i == BTN_SIGN_OUT)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS SIGN OUT CLICKED!!!");
						Game.ainterface.BeginUserInitiatedSignOutPlayServices();
					}
					else if (i == BTN_PLAY_W_FRIENDS)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS Invite friends clicked!!!");
						// A new host-selection screen is created and set up before the request
						// goes to the services, so it is ready for a later fade to
						// SCRN_MP_GPlay_SEL_HOST.
						main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
						main_menu.screen_mp_gplay_selhost.SetupPlayer();

						Game.ainterface.PlayServicesInviteFriends();
					}
					else if (i == BTN_SEE_INVITES)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS Seee invites clicked!!!");
						main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
						main_menu.screen_mp_gplay_selhost.SetupPlayer();
						Game.ainterface.PlayServicesSeeInvites();
					}
					else if (i == BTN_RANDOM_GAME)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS Random Game clicked!!!");
						main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
						main_menu.screen_mp_gplay_selhost.SetupPlayer();

						Game.ainterface.PlayServicesQuickGame();
					}
				}
			}
		}
		
		// The back flag is read after the button loop, so a back press also returns to the
		// previous screen.
		if (main_menu.back_pressed)
			Back();
	}

	@Override
	public void Back() {
		// Fades out and back in to the multiplayer type selection screen.
		main_menu.FadeOutIn(
			0, 0, 0, 0,
			1.0f,
			5.0f,
			main_menu.SCRN_MP_TYPE_SEL);
	}
}
