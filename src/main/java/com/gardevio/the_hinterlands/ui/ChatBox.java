package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

//handles text input and editing the chat UI window
public class ChatBox extends UIElement {
	GameUI game_ui;
	
	//used for blinking cursor
	boolean cursor_visible = false;
	float cursor_timer = 0;
	float cursor_delay = 0.5f;
	
	//actual text input, plus the amount of letters truncated from beginning to fit inside of the text box.  e.g. when the UI text is bigger than the cutaway
	String text = "";
	int truncated_first_char = 0;
	
	public ChatInputProcessor chat_input_processor;
	InputProcessor prev_input_processor;
	
	//which kind of text input is in use: chat or sign editing
	public int input_using = 0;
	public static int INPUT_CHAT = 0, INPUT_EDIT_SIGN = 1;
	
	public ChatBox() {
		super();
	}
	public ChatBox(Rectangle rect) {
		super(rect);
	}
	public ChatBox(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public ChatBox(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	public ChatBox(float x, float y, float width, float height,
			NinePatch patch) {
		super(x, y, width, height, patch);
	}
	public ChatBox(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
	public ChatBox(TextureAtlas atlas, FontRef font, UIElement game_ui_element, GameUI game_ui)
	{
		Create(atlas, font, game_ui_element, game_ui);
	}
	
	public void Create(TextureAtlas atlas, FontRef font, UIElement game_ui_element, GameUI game_ui)
	{
		this.game_ui = game_ui;
		
		//first add the background image
		tex = atlas.findRegion("lighting");
		
		//span the full screen width
		width = Game.SCREEN_WIDTH;
		
		float font_scale = UISolver.GetMedVisibleFontSize(font);
		font.setScale(font_scale);
		height = (new GlyphLayout(font.GetFont(), "qwertyuiopasdfghjklzxcvbnmQWERTYUIPOASDFGHJKLZXCVBNM", Color.WHITE, width, Align.left, false)).height;
		
		float pad = height*0.3f;
		height += pad*2;
		x = 0;
		y = Game.SCREEN_HEIGHT*0.6f;
		
		if (Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			width = game_ui.chat.width;
			y = game_ui.chat.y;
		}
		
		textfield = new com.gardevio.basics.ui.Text("qwertyuiopasdfghjklzxcvbnmQWERT", pad, pad, width, .001f, Align.left, font_scale, font);
		SetText("qwertyuiopasdfghjklzxcvbnmQWERT");
		textfield.color = Color.BLACK;
		game_ui_element.addGroup(this, true);
		
		//capture text input
		chat_input_processor = new ChatInputProcessor(this);
		prev_input_processor = Gdx.input.getInputProcessor();
		
		//start hidden
		SetVisible(false);
		
		ClearText();
	}
	
	public void SetVisible(Boolean visible)
	{
		//sets the size of the chat bar to match the window according to screen size
		//or if using desktop and chatting, then it uses the size of the chat rect that belongs to the UI
		if (visible)
		{
			width = Game.SCREEN_WIDTH;
			if (Gdx.app.getType() == Application.ApplicationType.Desktop && input_using == INPUT_CHAT)
				width = game_ui.chat.width;
			textfield.width = width;
		}
		
		super.SetVisible(visible);
		if (visible)
		{
			OpenTextInput();
			PlaceOnTopOfSiblings();
		}
		else
			CloseTextInput();
	}
	
	private void OpenTextInput()
	{
		if (game_ui.my_char.UI_open_type == PlayerNew.UI_OPEN_NONE)
			game_ui.my_char.UI_open_type = PlayerNew.UI_OPEN_CHAT;
		Gdx.input.setInputProcessor(chat_input_processor);
		Gdx.input.setOnscreenKeyboardVisible(true);
	}
	
	private void CloseTextInput()
	{
		if (game_ui.my_char.UI_open_type == PlayerNew.UI_OPEN_CHAT)
			game_ui.my_char.UI_open_type = PlayerNew.UI_OPEN_NONE;
		Gdx.input.setInputProcessor(prev_input_processor);
		Gdx.input.setOnscreenKeyboardVisible(false);
		ClearText();
		
	}

	public void Open(int input_using, String text)
	{
		SetText(text);
		this.input_using = input_using;
		SetVisible(true);
	}
	
	public void Resize()
	{
		super.Resize();
		
		if (Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			width = game_ui.chat.width;
			textfield.width = width;
		}
		else
		{
			width = Game.SCREEN_WIDTH;
			textfield.width = width;
		}
	}
	
	public void SetText(String text)
	{
		this.text = text;
		textfield.text = text;
		CheckWidth();
		AddCursor();
	}
	
	public void AddText(String text)
	{
		this.text += text;
		textfield.text = this.text;
		CheckWidth();
		AddCursor();
	}
	
	//adds the text input from the chat input processor
	//handles special pastes and deletes
	public void AddText(Character c)
	{
		if (c == '\b')
			RemoveChar();
		else if (c == '\n' || c == '\r')
			EnterHit();
		else if (c == '\u007f')
			ClearText();
		else
		{
			String paste_text = "";
			String raw_text = "" + c;
			//ctrl+v pastes the clipboard contents
			if (c == '\u0016')
			{				
				paste_text = Gdx.app.getClipboard().getContents();
				if (paste_text == null)
					paste_text = "";
			}
			else
				paste_text = raw_text;
			
			text += paste_text;
			
			if (text.length() > 365)
				text = text.substring(0, 365);
			textfield.text = text;
			CheckWidth();
			AddCursor();
		}
	}
	
	public void RemoveChar()
	{
		truncated_first_char -= 1;
		if (truncated_first_char<0)
			truncated_first_char = 0;
		
		if (text.length() > 1)
		{
			text = text.substring(0,text.length() - 1);
			textfield.text = GetTruncatedText();
		}
		else
			text = "";
		AddCursor();
	}
	
	//show the cursor if visible
	void AddCursor()
	{
		if (cursor_visible == false)
			textfield.text = GetTruncatedText() + "_";
		else
			textfield.text = GetTruncatedText();
	}
	
	//calculate the portion of text that is visible if the chat is overflowing the width
	public String GetTruncatedText()
	{
		return text.substring(truncated_first_char, text.length());
	}
	
	//if the text is too long just slice off the beginning
	void CheckWidth()
	{
		int truncated_char = 0;
		 
		textfield.font.setScale(textfield.font_scale);
		GlyphLayout layout = new GlyphLayout(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
		while (layout.width > width)
		{
			truncated_char += 1;
			textfield.text = text.substring(truncated_char, text.length());
			textfield.text += "_";
			layout.setText(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
		}
		
		truncated_first_char = truncated_char;
	}
	
	//called when "enter" is hit and depending upon the type of text input handles the text
	public void EnterHit()
	{
		text = text.replace("\u0000","");//need to remove NULL characters
		
		//if you are chatting
		if (input_using == INPUT_CHAT)
			game_ui.chat.HandleText(text);
		//if you typed in a sign
		else if (input_using == INPUT_EDIT_SIGN)
			game_ui.window_sign.HandleText(text);
		
		ClearText();
		SetVisible(false);
	}
	
	void ClearText()
	{
		SetText("");
	}
	
	//captures text input and forwards it to the chat box
	public static class ChatInputProcessor extends InputAdapter
	{
		ChatBox chatbox;
		public ChatInputProcessor(ChatBox chatbox)
		{
			this.chatbox = chatbox;
		}
		
		public boolean keyTyped (char character) 
		{
			chatbox.KeyTyped(character);
			return super.keyTyped(character);
		}
		
		public boolean keyUp(int keycode)
		{
			chatbox.KeyUp(keycode);
			return super.keyUp(keycode);
		}
	}
	
	//called by char input processor to handle text input
	public void KeyTyped(char character)
	{
		AddText(character);
	}
	
	public void KeyUp(int keycode)
	{
	}
	
	//blinks the cursor and reopens the input when the element is clicked
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float raw_delta, float mouse_x, float mouse_y) 
	{
		super.Update(keyboard, camera, raw_delta, mouse_x, mouse_y);
		if (visible == false)
			return;
		
		cursor_timer += raw_delta;
		if (cursor_timer > cursor_delay)
		{
			cursor_visible = !cursor_visible;
			cursor_timer = 0;
			
			AddCursor();
		}
		
		if (Clicked())
			SetVisible(true);
	}
}
