/*
 * Provides a text entry box: a Text background plus an inner Text, textfield, that shows the
 * value. text_no_underdash holds the real value. textfield.text is that value with or without a
 * trailing underscore cursor, which RenderText toggles every blink_delay seconds while usable.
 * Input comes from InputCharacter and RemoveCharacter, or from the input box that Update opens on
 * click; text from the box is truncated, validated and, for numeric fields, clamped. EnterHit
 * reports and clears a submit flag set by EnterEntered or by accepted box input.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class TextInput extends Text{

	public float blink_timer = 0;
	public float blink_delay = 0.5f;
	public Boolean underdash_added = false;
	/**
	 * Value without the cursor. GetValue parses it and the input box is prefilled with it.
	 */
	public String text_no_underdash = "";

	public Boolean usable = true;

	public Boolean numeric_only=false;

	public int max_value = Integer.MAX_VALUE;
	public int min_value = Integer.MIN_VALUE;
	public int max_chars = 4;

	Boolean enter_entered = false;

	public TextInputHelper.InputGeneralized input_generalized;

	/**
	 * Read only in the constructor as textfield's x offset, so later changes do not move the text.
	 */
	public float padding = 10;


	/**
	 * The base gets no text, so only textfield draws. textfield starts out showing "FileName"
	 * until SetText is called.
	 */
	public TextInput(float x, float y, float width, float height, TextureRegion tex, FontRef font, float font_scale, TextureAtlas atlas, UIElement parent)
	{
		super("", x, y, width, height, Align.left, font_scale, font);//no text for base class!
		this.tex = tex;
		this.text = null;
		textfield = new Text("FileName", padding, 0, width, height, Align.left, font_scale, font);
		Setup();
		this.input_generalized = new TextInputHelper.InputGeneralized(atlas, font, parent);
	}

	@Override
	public Text SetForLangChange(float x, float y, float width, Boolean do_init_if_needed)
	{
		return textfield.SetForLangChange(x, y, width, do_init_if_needed);
	}

	@Override
	public void LanguageChanged()
	{
		textfield.LanguageChanged();
	}

	public void Setup()
	{
		textfield.color = new Color(0,0,0,1);
		SetColorDown(0.5f,0.5f,0.5f,1);
	}

	@Override
	public void SetText(String text)
	{

		this.text_no_underdash = text;
		textfield.text = text;
		underdash_added = false;
		LanguageChanged();
	}

	public void Deactivate()
	{
		if(underdash_added)
		{
			textfield.text = text_no_underdash;
		}
		blink_timer = 0;
		usable = false;
	}

	public void Activate()
	{
		usable = true;
	}

	@Override
	public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera)
	{
		super.Render(batch, delta, offset_x, offset_y, camera);	
	}

	/**
	 * Example: with delta 0.2 and blink_delay 0.5, the timer reaches 0.6 on the third frame,
	 * toggles the cursor and restarts at 0.
	 */
	@Override
	public void RenderText(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera)
	{
		super.RenderText(batch, delta, offset_x, offset_y, camera);	
		if (!visible) return;



		if (usable)
		{
			blink_timer += delta;
			if(blink_timer> blink_delay)
			{
				if(!underdash_added)
				{
					text_no_underdash = textfield.text;
					textfield.text = textfield.text + "_";
				}else{
					textfield.text = text_no_underdash;
				}

				underdash_added = !underdash_added;
				blink_timer = 0;

			}

		}

		textfield.RenderText(batch, delta, x+offset_x, y + offset_y, camera);
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y)
	{

		if (!usable)
			return;

		super.Update(keyboard, camera, delta, offset_x, offset_y);

		if(Clicked())
		{
			LOG.d("TextInput: Clicked!");
			input_generalized.ShowInputBox("", text_no_underdash, "");
		}
		

		if(input_generalized.GetTextInputted())
		{
			// Input is first truncated to max_chars and then validated. Numeric input is clamped
			// into [min_value, max_value]. Empty numeric input is ignored. A string too large for
			// an int makes parseInt throw.
			String input_text = SetMaxChars(input_generalized.GetTextAndClear());

			if(CheckValid(input_text) && !(numeric_only && input_text.isEmpty()))
			{
				if(numeric_only)
				{
					int input_int = Integer.parseInt(input_text);

					if (input_int > max_value)
						input_int = max_value;
					else if (input_int < min_value)
						input_int = min_value;

					input_text = "" + input_int;
				}
				
				
				LOG.d("checked if valid and true!!!, numeric_only: " + numeric_only);
				// Accepted text replaces the value and shows the cursor at once, and it sets
				// enter_entered, so EnterHit reports it. Example: range 1 to 99 with max_chars 4
				// turns "12345" into "1234" and then into 99.
				this.text_no_underdash = input_text;
				textfield.text = text_no_underdash + "_";
				underdash_added = true;
				blink_timer=0;

				enter_entered = true;
				
				LanguageChanged();//if it's chnaged!
			}

		}

	}

	/**
	 * The length check allows at most max_chars - 1 typed characters: 3 with the default 4, while
	 * input-box text keeps 4. In numeric mode, non-digits are dropped, and no range clamp is
	 * applied here.
	 */
	public void InputCharacter(char character)
	{

		{
			//if 1) valid input
			//2): numeric only filter
			if (text_no_underdash.length() + 1< max_chars)
			{
				Boolean valid =true;
				if (numeric_only)
				{
					if(!Character.isDigit(character))
					{
						valid = false;
					}
				}

				if(valid)
				{
					text_no_underdash += character;
					textfield.text = text_no_underdash + "_";
					underdash_added = true;
					blink_timer = 0;
				}
			}




			LOG.d("TextINput: key was typed!: " + character + ", textfield.text: " + textfield.text );

		}

	}

	public void RemoveCharacter()
	{
		if (text_no_underdash.length() > 0)
			text_no_underdash = text_no_underdash.substring(0,text_no_underdash.length()-1);
		textfield.text = text_no_underdash + "_";
		underdash_added = true;
		blink_timer = 0;
	}

	public void EnterEntered()
	{
		LOG.d("TextINput: enter hit!!!");
		enter_entered = true;
	}

	/**
	 * Read-and-clear: a second call returns false until enter is signaled again.
	 */
	public Boolean EnterHit()
	{
		Boolean value = enter_entered;

		enter_entered = false;//reset!

		return value;
	}

	/**
	 * An empty string passes, and only numeric mode checks that every character is a digit.
	 */
	public Boolean CheckValid(String text)
	{
		Boolean valid = true;

		//must be only digits
		//if numeric only
		if (this.numeric_only)
		{
			for(int i=0; i < text.length(); i++)
			{
				if(!Character.isDigit(text.charAt(i)))
				{
					valid = false;
					return valid;
				}
			}
		}
		return valid;
	}

	/**
	 * Keeps the first max_chars characters, so with 4, "abcdef" becomes "abcd".
	 */
	public String SetMaxChars(String text)
	{
		String temp = "";
		for(int i=0; i < text.length(); i++)
		{
			char character = text.charAt(i);
			if (temp.length() < max_chars)
				temp += character;
			else
				break;
		}
		return temp;
	}

	public void SetAsNumericOnly(int min_value, int max_value)
	{
		numeric_only = true;
		this.min_value = min_value;
		this.max_value = max_value;

	}

	/**
	 * Returns -1 when the input is not numeric. Empty numeric text returns min_value.
	 */
	public int GetValue()
	{
		int value = -1;

		if(numeric_only)
		{
			value = text_no_underdash.isEmpty() ? min_value : Integer.parseInt(text_no_underdash);
		}

		return value;
	}
}
