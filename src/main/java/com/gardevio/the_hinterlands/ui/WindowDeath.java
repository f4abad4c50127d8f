/*
 * Modal death window placed over the middle of the UI camera, with a message and a respawn button.
 * The constructor registers it on the stage, builds the button, then places the text above it, and
 * starts hidden. PlayerDied shows it with text_displayed. Each Update counts down the character's
 * dead delay on the locked button and then unlocks it. Clicking while unlocked hides the window
 * and revives the character.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class WindowDeath extends Window 
{
	
	ButtonNew btn_respawn;
	com.gardevio.basics.ui.Text text;
	
	float padding = 10f;
	float min_btn_height = 50f;
	
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	TextureRegion tex_lighting;
	
	float font_size_max;
	
	Color color_btn_locked;
	Color color_btn_unlocked;
	
	public boolean btn_unlocked = false;
	public String text_displayed = " Polly shouldn't be";
	
	float font_scale;
	
	public WindowDeath (TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen)
	{
		// Window is 60% of the camera width, centred: x = 0.5w - 0.3w = 0.2w, so for width 1000 it
		// sits at x 200 with width 600. Its height is 60% of the camera height, starting at 20%.
		super (cam_ui.width*0.5f - (cam_ui.width*0.5f)*0.6f, cam_ui.height * 0.2f, cam_ui.width * 0.6f, cam_ui.height * 0.6f,  
				 atlas_game.findRegion("lighting"));
		
		color = new Color (0.1f, 0.1f, 0.1f, 0.8f);
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
    	// One percent of window width; used for the button's bottom gap and by UpdateText, while
    	// AddTextField uses its own 2.5% local padding.
    	padding = width * 0.01f;
    	
    	font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font)*2f;
    	
		tex_lighting = atlas_game.findRegion("lighting");
		moveable = false;
		
		AddThisToStage();
		AddButton();
		// Must come after AddButton, since the text's y is computed from btn_respawn's position
		// and height.
		AddTextField();
		
		SetVisible(false);
	}
	
	public void AddThisToStage()
	{
		stage.addGroup(this, true);
	}
	
	public void AddButton()
	{
		float btn_width = width * 0.5f;
		float btn_height = min_btn_height;
		float text_padding = btn_height * 0.1f;
		
		float x = width * 0.5f - btn_width * 0.5f;
		float y = padding;
		
		btn_respawn = new ButtonNew(x, y, width * 0.5f, btn_height, tex_lighting);
		btn_respawn.SetColor (TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_respawn.SetColorDown (TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
    	
		btn_respawn.textfield = new com.gardevio.basics.ui.Text("5", 0f, 0f, btn_respawn.width, btn_respawn.height, Align.center, font_scale, game.gh.localization.font);
		// Label shrinks to fit inside the button with 10% of the button height free above and
		// below, then sits that far up from its bottom.
		btn_respawn.textfield.ShrinkToHeight(btn_respawn.height-text_padding*2f);
		btn_respawn.textfield.GetActualWidthHeight();
		btn_respawn.textfield.y = text_padding;
		
		color_btn_locked = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
		color_btn_unlocked = TheHinterLandsConstants.COLOR_BTN_DARK;	
    	
		add(btn_respawn);
	}
	
	public void AddTextField()
	{
		font_size_max = Constants.GetFontSizePXFromPt(1.5f);
		
		float padding = width * 0.025f;
		float x = padding;
		
		// Starts the text area just above the button; its height fills the remaining window space.
		float y = btn_respawn.y + btn_respawn.height + padding;

		float width_text = width - padding * 2f;
		float height_text = height - y - padding;
		
		float font_scale = Constants.GetFontSizePXFromPt(3f);
		
		text = new com.gardevio.basics.ui.Text("You died!", x, y, width_text, height_text, Align.left, font_scale, game.gh.localization.font);
		add (text);

		text.GetActualWidthHeight();
		text.y = height - padding - text.height_text;
		
		UpdateText(text.text);

		LOG.d( "WindowDeath: text actual height: " + Constants.GetInchesFromPX(1f, text.height_text));
	}
	
	public void UpdateText(String new_text)
	{
		text.text = new_text;
		
		// Refits the text to its box, also passing the font_size_max limit, then pins its top edge
		// one padding below the window top.
		text.ShrinkToHeight(text.height, font_size_max);
		text.GetActualWidthHeight();
		text.y = height - padding - text.height_text;

		LOG.d( "WindowDeath: UpdateText: text is: " + new_text + ", height is: " + text.height_text + ", y: " + text.y);
	}
	
	public void PlayerDied()
	{
		SetVisible(true);
		UpdateText (text_displayed);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float touch_pos_x, float touch_pos_y)
	{
		if (!visible) return;
		super.Update(keyboard, camera, delta, touch_pos_x, touch_pos_y);
		
		// Uses btn_unlocked from the previous frame, since the lock state is recomputed only
		// below.
		if (btn_respawn.Clicked() && btn_unlocked)
		{
			SetVisible(false);
			game_screen.my_char.SetAlive();
		}

		if (game_screen.my_char.dead_timer < game_screen.my_char.dead_delay)
		{
			btn_unlocked = false;
			btn_respawn.color = color_btn_locked;
			// Shows the remaining delay rounded to the nearest whole number; with delay 5 and
			// timer 1.6 the label reads 3.
			btn_respawn.textfield.text = "" + Math.round((game_screen.my_char.dead_delay - game_screen.my_char.dead_timer)*100f/100f);
		}
		else
		{
			// Runs once per locked-to-unlocked change, because btn_unlocked is set true right
			// after.
			if (!btn_unlocked)
				game_screen.ShowInterstitial();
			
			btn_unlocked = true;
			btn_respawn.color = color_btn_unlocked;
			btn_respawn.textfield.text = game.gh.strings.respawn.loc.GetText();
		}
	}
}
