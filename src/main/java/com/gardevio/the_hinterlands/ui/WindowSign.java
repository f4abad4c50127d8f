/*
 * Shows a centred popup that displays a sign's text, with an edit button and a close button along
 * the bottom. OpenSign stores the sign, shows the window and fits its text to the area above the
 * buttons. Editing opens the chat box in sign-edit mode. HandleText takes the edited text, cuts it
 * to 256 characters and sends it to the network with the sign's id.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WindowSign extends Window{
	ButtonNew btn_edit,btn_close; Text text;
	float padding = 10,min_btn_height = 50, font_size_max;
	public Sign sign;
	
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	float font_scale;
	TextureRegion tex_lighting;
	
	public WindowSign(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen){
		// 60% of the camera in both dimensions, centred: x = 0.2 of the width and y = 0.2 of the
		// height.
		super(cam_ui.width * 0.5f - cam_ui.width * 0.5f * 0.6f, cam_ui.height * 0.2f, cam_ui.width * 0.6f, cam_ui.height * 0.6f, atlas_game.findRegion("lighting"));
		this.color = new Color(0.1f,0.1f,0.1f,0.8f);
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT); 
		padding = width * 0.01f;
    	// Twice the minimum readable font height, used for the button labels.
    	font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font) * 2;
    	tex_lighting = atlas_game.findRegion("lighting");
		
		moveable = false;
		AddThisToStage();
		AddButtons();
		AddTextField();
		
		SetVisible(false);
	}
	
	public void AddThisToStage(){
		stage.addGroup(this,true);
	}
	
	public void AddButtons(){
		//add buttons first cause the need to take up space for the text box
		float h = min_btn_height, pd = h * 0.1f, side_pd = width * 0.025f, w = (width - side_pd * 3f) * 0.5f; 
		
		btn_edit = new ButtonNew(side_pd, padding, w, h, tex_lighting);
		btn_edit.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_edit.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		
		btn_edit.textfield = new Text(game.gh.strings.edit.loc.GetText(), 0, 0, btn_edit.width, btn_edit.height, 1, font_scale, game.gh.localization.font);
		// Label shrinks to fit the button height minus vertical padding.
		btn_edit.textfield.ShrinkToHeight(btn_edit.height - pd * 2);
		btn_edit.textfield.GetActualWidthHeight();
		btn_edit.textfield.y = pd;
		
		this.add(btn_edit);
		
		btn_close = new ButtonNew(width - side_pd - w, padding, w, h, tex_lighting);
		btn_close.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_close.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		
		btn_close.textfield = new Text(game.gh.strings.ok.loc.GetText(), 0, 0, btn_close.width, btn_close.height, 1, font_scale, game.gh.localization.font);
		btn_close.textfield.ShrinkToHeight(btn_close.height - pd * 2);
		btn_close.textfield.GetActualWidthHeight();
		btn_close.textfield.y = pd;
		
		this.add(btn_close);
	}
	
	public void AddTextField(){
		float w, h, x, y, pd;
		pd = width * 0.025f;
		x = pd;
		w = width - pd * 2f;
		// The text box starts one gap above the buttons, which is why AddButtons runs first, and
		// reaches up to pd below the window top.
		y = btn_close.y + btn_close.height + pd;
		h = height - y - pd;
		
		font_size_max = Constants.GetFontSizePXFromPt(1.5f);
		// Placeholder text; OpenSign replaces it.
		text = new Text("You died!", x, y, w, h, 8, font_size_max, game.gh.localization.font); 
		
		this.add(text);
		text.GetActualWidthHeight();
		// Measured height is used to align the text to the top edge.
		text.y = height - pd - text.height_text;
		
		LOG.d("WindowDeath: text actual height: " + Constants.GetInchesFromPX(1f, text.height_text));
	}
	
	public void OpenSign(Sign sign, boolean editable){
		// The sign is set before UpdateText, which reads sign.text rather than its argument.
		this.sign = sign;
		SetVisible(true);
		UpdateText(sign.text);
		if(editable)
			btn_edit.SetVisible(true);
		else
			btn_edit.SetVisible(false);
	}
	
	public void UpdateText(String text){
		this.text.text = sign.text;
		// Shrinks the font so the text fits the box height, starting from font_size_max.
		this.text.ShrinkToHeight(this.text.height, font_size_max);
		this.text.GetActualWidthHeight();
		this.text.y = height - padding - this.text.height_text;
		
		LOG.d("WindowSign: UpdateText: text is: " + text + ", height is: " + this.text.height_text + ", y: " + this.text.y);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced ca,
			float deltaTime, float tileSize, float pixelsPerTile) {
		// Returns before super.Update, so a hidden window ignores input.
		if(visible == false)
			return;
		
		super.Update(keyboard,ca,deltaTime,tileSize,pixelsPerTile);
		
		if(btn_close.Clicked()){
			SetVisible(false);
		}else if(btn_edit.Clicked()){
			// An empty string is passed if no sign is set.
			String text_editor =  sign != null ? sign.text : "";
			game_ui.chatbox.Open(ChatBox.INPUT_EDIT_SIGN, text_editor);
		}
	}
	
	public void HandleText(String text){
		LOG.d("WindowSign: HandleText: " + text);
		
		// Longer text is cut to its first 256 characters before sending.
		if(text.length() > 256)
			text = text.substring(0, 256);
		
		// Needs sign to be set; the sign's id tells the network which sign the text belongs to.
		game_screen.client_network_helper.SignText(new RegisterClassesForKryo.SignText(sign.id, text));
	}
}
