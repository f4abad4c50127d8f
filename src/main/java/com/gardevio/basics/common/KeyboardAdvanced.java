/*
 * Tracks keyboard state for a libGDX game by registering itself as the input processor. Key events
 * set and clear per-key flags, and the direction helpers merge them so arrows and WASD steer
 * alike, with space also counting as up. Update must run once per frame to clear the scroll amount
 * and to turn a held BACK or ESCAPE key into a one-frame edge flag. When a TextInput is set, typed
 * characters, backspace and enter are forwarded to it.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.TextInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

public class KeyboardAdvanced implements InputProcessor
{

	public TextInput text_input_active;
	
	public Boolean MINUS_DOWN = false;
	public Boolean PLUS_DOWN = false;
	public Boolean W_DOWN = false;
	public Boolean A_DOWN = false;
	public Boolean S_DOWN = false;
	public Boolean D_DOWN = false;
	public Boolean UP_DOWN = false;
	public Boolean DOWN_DOWN = false;
	public Boolean LEFT_DOWN = false;
	public Boolean RIGHT_DOWN = false;
	public Boolean SPACE = false;
	public Boolean F1 = false;
	
	/**
	 * Holds the vertical amount of the latest scroll event; each Update clears it, so it reads
	 * nonzero only between that event and the next Update.
	 */
	private int scrolled_amount = 0;
	
	public boolean back_pressed_first_down = false;
	private boolean back_pressed = false;
	
	public KeyboardAdvanced()
	{
		// Replaces whatever processor was set before, so only the last KeyboardAdvanced built
		// receives events.
		Gdx.input.setInputProcessor(this);
	}
	
	public void Update() 
	{
		scrolled_amount= 0;
		
		
		// back_pressed_first_down is true only on the first Update that sees the key held: held
		// across three frames gives true, false, false, and releasing resets both flags.
		if (Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE))
		{
			back_pressed_first_down = false;
			if (back_pressed == false)
				back_pressed_first_down = true;
			back_pressed = true;
		}
		else
		{
			back_pressed = false;
			back_pressed_first_down = false;
		}
		
		if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT))
			LOG.d("SHIFT HELD DOWN!!!");
	}
	
	public int GetScroll() { return scrolled_amount; }
	public Boolean LeftDown() { return LEFT_DOWN || A_DOWN ; }
	public Boolean RightDown() { return RIGHT_DOWN || D_DOWN; }
	public Boolean UpDown() { return UP_DOWN || W_DOWN || SPACE; }
	public Boolean DownDown() { return DOWN_DOWN || S_DOWN; }
	
	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.MINUS)
			MINUS_DOWN = true;
		else if (keycode == Keys.PLUS)
			PLUS_DOWN = true;
		else if (keycode == Keys.UP)
			UP_DOWN = true;
		else if (keycode == Keys.DOWN)
			DOWN_DOWN = true;
		else if (keycode == Keys.LEFT)
			LEFT_DOWN = true;
		else if (keycode == Keys.RIGHT)
			RIGHT_DOWN = true;
		else if (keycode == Keys.W)
			W_DOWN = true;
		else if (keycode == Keys.A)
			A_DOWN = true;
		else if (keycode == Keys.S)
			S_DOWN = true;
		else if (keycode == Keys.D)
			D_DOWN = true;
		else if (keycode == Keys.SPACE)
			SPACE = true;
		else if (keycode == Keys.F1)
			F1 = true;
		
		return false;
	}
	@Override
	public boolean keyUp(int keycode)
	{
		if (keycode == Keys.MINUS)
			MINUS_DOWN = false;
		else if (keycode == Keys.PLUS)
			PLUS_DOWN = false;
		else if (keycode == Keys.UP)
			UP_DOWN = false;
		else if (keycode == Keys.DOWN)
			DOWN_DOWN = false;
		else if (keycode == Keys.LEFT)
			LEFT_DOWN = false;
		else if (keycode == Keys.RIGHT)
			RIGHT_DOWN = false;
		else if (keycode == Keys.W)
			W_DOWN = false;
		else if (keycode == Keys.A)
			A_DOWN = false;
		else if (keycode == Keys.S)
			S_DOWN = false;
		else if (keycode == Keys.D)
			D_DOWN = false;
		else if (keycode == Keys.SPACE)
			SPACE = false;
		else if (keycode == Keys.F1)
			F1 = false;
		
		if (text_input_active != null)
		{
			// Backspace and enter reach the text input on release, while printable characters
			// arrive through keyTyped.
			if (keycode == Keys.BACKSPACE)
				text_input_active.RemoveCharacter();
			else if (keycode == Keys.ENTER)
				text_input_active.EnterEntered();
		}
				
		return false;
	}
	@Override
	public boolean keyTyped(char character)
	{
		if (text_input_active != null)
			text_input_active.InputCharacter(character);
		
		return false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) { return false; }
	@Override
	public boolean mouseMoved(int screenX, int screenY) { return false; }
	
	@Override
	public boolean scrolled(float amountX, float amountY) 
	{ 
		// The cast truncates toward zero, so a fractional wheel step such as 0.5 becomes 0.
		scrolled_amount = (int) amountY;
		return false; 
	}
}
