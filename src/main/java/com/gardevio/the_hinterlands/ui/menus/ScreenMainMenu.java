/*
 * Builds and drives the game's title screen: four localized text buttons stacked down the middle
 * (play survival, play creative, settings, exit), a row of icon buttons that open external links,
 * play-services sign-in/leaderboard/achievement buttons, and a version label. The constructor lays
 * everything out once. Render and the two mouse handlers then run each frame through the base
 * class. The shared localization object is drawn after the menu and receives every press and
 * release, so its panel sits above the menu and can take input first.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenMainMenu extends MainMenuScreenBase {

	/**
	 * These constants are used as indices into btns, so they match only while the constructor adds
	 * the icon buttons in exactly this order.
	 */
	public static int FACEBOOK = 0;
	public static int TWITTER = 1;
	public static int WORDPRESS = 2;
	public static int WIKI = 3;
	public static int GPLAY_SIGN_IN = 4;
	public static int GPLAY_ACHIEV = 5;
	public static int GPLAY_LEADER_BO = 6;
	
	/**
	 * Four localized labels for the text buttons, taken from the first four shared localization
	 * texts; their order sets which index each action below uses.
	 */
	Localization.LocalizationText[] texts_loc;
	float width_mm;
	Vector2 pos_mm_top;
	float spac_mm;
	
	/**
	 * Indices into btns_txt that UpdateMouseUp compares with the clicked loop index; they follow
	 * the order of texts_loc.
	 */
	public int PLAY_GAME;
	public int PLAY_CREATIVE;
	public int SETTINGS;
	public int EXIT;
	
	/**
	 * Left x of each link button, recorded right after that button is placed.
	 */
	float facebook_x;
	float twitter_x;
	float wordpress_x;
	
	
	public ScreenMainMenu(MainMenu main_menu_in, TextureAtlas trans,
			TextureAtlas game_atlas) {
		super(main_menu_in);

		texts_loc = new Localization.LocalizationText[4];
		texts_loc[0] = main_menu.game.LOCALIZATION.texts[0];
		texts_loc[1] = main_menu.game.LOCALIZATION.texts[1];
		texts_loc[2] = main_menu.game.LOCALIZATION.texts[2];
		texts_loc[3] = main_menu.game.LOCALIZATION.texts[3];
		
		width_mm = 320;
		// Centres the 320-wide column horizontally and starts it at half the design height.
		pos_mm_top = new Vector2(Game.ORIGINAL_SCREEN_WIDTH*.5f-width_mm*.5f,Game.ORIGINAL_SCREEN_HEIGHT*.5f);
		spac_mm = 80;

		PLAY_GAME = 0;
		PLAY_CREATIVE = 1;
		SETTINGS = 2;
		EXIT = 3;
		
		LOG.d("SCREEN MAIN MENU: MAIN MENU: " + main_menu);
		
		float scale = 1;
		// Stacks the text buttons downward 80 units apart: entry 0 sits at pos_mm_top.y and entry
		// 3 sits 240 lower.
		for (int i = 0; i < texts_loc.length; i++) {
			btns_txt.add(new ButtonText(pos_mm_top.x,pos_mm_top.y - spac_mm * i,width_mm,texts_loc[i],0,scale,Align.center,MainMenu.font,true));
		}
		
		scale = 1;
		TextureRegion tex_btn_facebook = trans.findRegion("btn_facebook");
		btns.add(new Button(580, 10, Game.GetTexWidth(tex_btn_facebook) * scale, Game.GetTexHeight(tex_btn_facebook) * scale, tex_btn_facebook, null,true));
		facebook_x = btns.get(FACEBOOK).x;

		TextureRegion tex_btn_twitter = trans.findRegion("btn_twitter");
		// Each link button starts at the previous button's right edge plus a 10-unit gap, so the
		// row grows rightward from x 580 whatever the icon widths are.
		btns.add(new Button(btns.get(FACEBOOK).x + btns.get(FACEBOOK).width + 10, 10, Game.GetTexWidth(tex_btn_twitter) * scale, Game.GetTexHeight(tex_btn_twitter) * scale, tex_btn_twitter, null,true));
		twitter_x = btns.get(TWITTER).x;

		TextureRegion tex_btn_wordpress = trans.findRegion("btn_wordpress");
		btns.add(new Button(btns.get(TWITTER).x + btns.get(TWITTER).width + 10, 10, Game.GetTexWidth(tex_btn_wordpress) * scale, Game.GetTexHeight(tex_btn_wordpress) * scale, tex_btn_wordpress, null,true));
		wordpress_x = btns.get(WORDPRESS).x;
		
		//Wiki
		TextureRegion tex_btn_wiki = game_atlas.findRegion("icon_help");
		TextureRegion tex_btn_round = game_atlas.findRegion("inventory_box");
		// The texture width is passed for both sides, which makes the button square; the help icon
		// is drawn over the slot background.
		Button btn_wiki = new Button(120, 10, Game.GetTexWidth(tex_btn_round) * scale, Game.GetTexWidth(tex_btn_round) * scale, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, .9f, .9f), tex_btn_wiki, new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1));
		btns.add(btn_wiki);

		
		//Google Play
		TextureRegion tex_btn_gplay_login = game_atlas.findRegion("g_play_login");
		// Right-aligned with a 10-unit margin from the design width, at half the screen height.
		Button btn_g_play_login = new Button(Game.ORIGINAL_SCREEN_WIDTH-Game.GetTexWidth(tex_btn_gplay_login) * scale-10, Game.ORIGINAL_SCREEN_HEIGHT*.5f, Game.GetTexWidth(tex_btn_gplay_login) * scale, Game.GetTexWidth(tex_btn_gplay_login) * scale, tex_btn_gplay_login, tex_btn_gplay_login, "", 1, new Rectangle(-2, -2, .9f, .9f), null, new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1));
		btns.add(btn_g_play_login);
		// Greys the sign-in icon while signed out; UpdateMouseUp resets this tint on every
		// release.
		if(!Game.GOOGLE_PLAY_SIGNED_IN)btns.get(GPLAY_SIGN_IN).tex_color = new Color(.7f,.7f,.7f,1);
		// Hidden unless the build targets that store and is not running in desktop mode.
		if(Game.APP_STORE!=Game.MARKET_GOOGLE_PLAY || Game.DESKTOP_MODE){
			btns.get(GPLAY_SIGN_IN).visible = false;
		}
		
		
		TextureRegion tex_btn_gplay_white = game_atlas.findRegion("g_play_bg_white");
		TextureRegion tex_btn_gplay_achiev = game_atlas.findRegion("g_play_achievements");
		TextureRegion tex_btn_gplay_leaderb = game_atlas.findRegion("g_play_leaderboards");
		// Placed one button-width left of the sign-in button; the leaderboard button below sits
		// two widths left. Both start hidden and appear only once a signed-in user taps sign-in.
		Button btn_g_play_achiev = new Button(btns.get(GPLAY_SIGN_IN).x-btns.get(GPLAY_SIGN_IN).width, Game.ORIGINAL_SCREEN_HEIGHT*.5f, Game.GetTexWidth(tex_btn_gplay_white) * scale, Game.GetTexWidth(tex_btn_gplay_white) * scale, tex_btn_gplay_white, tex_btn_gplay_white, "", 1, new Rectangle(-2, -2, .9f, .9f), tex_btn_gplay_achiev, new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1));
		btns.add(btn_g_play_achiev);
		btns.get(GPLAY_ACHIEV).visible = false;
		
		Button btn_g_play_leaderb = new Button(btns.get(GPLAY_SIGN_IN).x-btns.get(GPLAY_SIGN_IN).width*2, Game.ORIGINAL_SCREEN_HEIGHT*.5f, Game.GetTexWidth(tex_btn_gplay_white) * scale, Game.GetTexWidth(tex_btn_gplay_white) * scale, tex_btn_gplay_white, tex_btn_gplay_white, "", 1, new Rectangle(-2, -2, .9f, .9f), tex_btn_gplay_leaderb, new Color(.2f, .2f, .2f, 1), new Color(1, 1, 1, 1));
		btns.add(btn_g_play_leaderb);
		btns.get(GPLAY_LEADER_BO).visible = false;

		String paid = "F";
		if(Game.paid)paid = "P";
		// For example, VERSION_MINOR 12 in a paid build gives "v12 P"; a free build gives "v12 F".
		String str_version = "v"+Game.VERSION_MINOR + " " +paid;
 
		txts.add(new Text(str_version, 10, 50, Game.SCREEN_WIDTH, 0, Align.left, .5f * scale));

		main_menu.game.LOCALIZATION.SetupFromMainMenu(game_atlas,main_menu, main_menu.camera.viewportHeight);

		InitGameController();
		// Maps back navigation to the Exit text button's index. This runs after InitGameController
		// has set up controller input.
		BTN_BACK = EXIT;
 
	}
	
	@Override
	public void Render(SpriteBatch batcher,float deltaTime){
 		// The menu is drawn first, so the localization UI then draws on top of it.
 		super.Render(batcher,deltaTime);
		
	 
		main_menu.game.LOCALIZATION.Draw(batcher);
	}
	
	@Override
	public void RenderAfterFade(SpriteBatch batcher,float deltaTime){
		main_menu.game.LOCALIZATION.DrawAfterFade(batcher);
	}
	
	@Override
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down,Vector3 touchPoint){
		// While the localization panel is open, presses skip the base menu handling so they don't
		// reach buttons underneath; the panel itself always gets the press.
		if(!main_menu.game.LOCALIZATION.open)super.UpdateMouseDown(deltaTime,first_frame_down, touchPoint);
		main_menu.game.LOCALIZATION.UpdateMouseDown(deltaTime,touchPoint);
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime,Vector3 touchPoint) {
		
		//CORRECT COLOR FOR CORRECT GSIGNIN
		if(btns.get(GPLAY_SIGN_IN)!=null){
			if(Game.GOOGLE_PLAY_SIGNED_IN){
				if(btns.get(GPLAY_SIGN_IN).tex_color!=null)btns.get(GPLAY_SIGN_IN).tex_color.r = btns.get(GPLAY_SIGN_IN).tex_color.g = btns.get(GPLAY_SIGN_IN).tex_color.b = 1;
			}else{
				if(btns.get(GPLAY_SIGN_IN).tex_color!=null)btns.get(GPLAY_SIGN_IN).tex_color.r = btns.get(GPLAY_SIGN_IN).tex_color.g = btns.get(GPLAY_SIGN_IN).tex_color.b = .7f;
			} 
		}
		
		UpdateGameController();
		
		int i = 0;
		//BUTTON TEXT CLICKS
		for(i = 0; i < btns_txt.size();i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if( btns_txt.get(i).Clicked() ){
				// Records which text button fired, for use by the shared screen logic.
				btn_clicked = i;
				LOG.d("MAIN MENU BUTTON CLICKING");
				
				if(i==PLAY_GAME){ 
					if(Game.TESTING_INTERSTITIALS){
						LOG.d("SCreenMainMenu: testing interstitials!!!!!!!!!!! ");
						Game.ainterface.GetAdInterface().ShowInterstitial();
					}
					Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL); 
					Game.ainterface.TrackPageView("PLAY_NORMAL"); 
					// Survival and creative differ only in the game-play mode set before fading to
					// the same multiplayer-or-single-player screen.
					main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_MP_OR_SP);
				}else if(i == PLAY_CREATIVE){//CREATIVE
					Game.SetGamePlay(Game.GAME_PLAY_CREATIVE); 
					Game.ainterface.TrackPageView("PLAY_CREATIVE");
					main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_MP_OR_SP);
				}else if(i==SETTINGS){//OPTIONS
					LOG.d("SETTINGS button clicked");
					main_menu.FadeOutIn(0, 0, 0, 0, .7f, 5, main_menu.SCRN_SETTINGS);
				}else if(i==EXIT){//EXIT
					LOG.d("EXIT button clicked");
					Back();
				}
			}
		}
		
		//BUTTON CLICKS
		for(i = 0; i < btns.size();i++){
			btns.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			if( btns.get(i).Clicked() ){ 
				if(i==FACEBOOK){
					LOG.d("Facebook button clicked"); 
					Game.ainterface.TrackPageView("Facebook");
					Game.ainterface.OpenLink("http://www.facebook.com/ExampleStudio");
				}else if(i==TWITTER){
					LOG.d("twitter button clicked");
					Game.ainterface.TrackPageView("Twitter");
					Game.ainterface.OpenLink("http://twitter.com/#!/ExampleStudio");
				}else if(i==WORDPRESS){
					LOG.d("Website button clicked");
					Game.ainterface.TrackPageView("Website");
					Game.ainterface.OpenLink("http://www.studio.example");
				}else if(i==WIKI){
					LOG.d("WIKI button clicked");
					Game.ainterface.TrackPageView("WIKI");
					Game.ainterface.OpenLink("http://thehinterlands.gamepedia.com/");
				}else if(i==GPLAY_SIGN_IN){
					// When signed out, a tap starts sign-in. When signed in, it toggles the
					// leaderboard and achievement buttons together; both start hidden, so they
					// always show or hide as a pair.
					if(!Game.GOOGLE_PLAY_SIGNED_IN)Game.ainterface.BeginUserInitiatedSignInPlayServices();
					else{
						btns.get(GPLAY_LEADER_BO).visible = !btns.get(GPLAY_LEADER_BO).visible;
						btns.get(GPLAY_ACHIEV).visible = !btns.get(GPLAY_ACHIEV).visible;
					}
					
				}else if(i==GPLAY_LEADER_BO){
					// Opening the leaderboard or achievements also toggles both buttons, so the
					// pair collapses once either is used.
					btns.get(GPLAY_LEADER_BO).visible = !btns.get(GPLAY_LEADER_BO).visible;
					btns.get(GPLAY_ACHIEV).visible = !btns.get(GPLAY_ACHIEV).visible;
					Game.ainterface.ShowLeaderboard();
				}else if(i==GPLAY_ACHIEV){
					btns.get(GPLAY_LEADER_BO).visible = !btns.get(GPLAY_LEADER_BO).visible;
					btns.get(GPLAY_ACHIEV).visible = !btns.get(GPLAY_ACHIEV).visible;
					Game.ainterface.ShowAchives();
				} 
			}
		}
		
		// A back press seen during this release is handled like pressing Exit.
		if(main_menu.back_pressed){
			Back();
		}
		
		main_menu.game.LOCALIZATION.UpdateMouseUp(deltaTime,touchPoint);
	}
	
	@Override
	public void Back(){
		// Every exit path ends here, whether the Exit button, back_pressed, or the BTN_BACK
		// mapping, and each fades to the exit screen.
		main_menu.FadeOutIn(0,0,0,0,1,5, main_menu.SCRN_EXIT);
	}
	
}
