/*
 * Turns raw stick readings and button flags, written by a subclass, into per-direction states and
 * one-shot events for game code. Each frame Update, while using_controller is true, runs the
 * left-stick and right-stick passes, which compare the axes against the shared DEAD_ZONE and drive
 * one timer per direction. A direction's DELAYED flag is raised on the first frame it is held and
 * again each time its timer passes the delay, giving key-repeat behaviour. Game code reads those
 * flags and the CLICKED flags through query methods that return the value and clear it, so each
 * event is seen by one caller only.
 */
package com.gardevio.the_hinterlands;

public class GameController
{
	public Boolean UsingController()
	{
		return using_controller;
	}
	
	public void Setup()
	{
	}
	
	public void Dispose()
	{
	}
	
	public void Pause()
	{
	}
	
	public void Resume()
	{
	}
	
	/**
	 * The stick fields must already hold this frame's values, since the passes only read them.
	 */
	public void Update( float deltaTime )
	{
		if( using_controller )
		{
			UpdateJoyStickLeft( deltaTime );
			UpdateJoyStickRight( deltaTime );
		}
	}
	
	/**
	 * Clears the click flags so a click raised in one polling pass is not reported again unless
	 * raised anew; the held DOWN flags are left alone.
	 */
	public void ResetDefaults()
	{
		BTN_A_CLICKED = false;
		BTN_B_CLICKED = false;
		BTN_X_CLICKED = false;
		BTN_Y_CLICKED = false;
		BTN_SELECT_CLICKED	= false;
		BTN_START_CLICKED = false;
		BTN_L1_CLICKED = false;
		BTN_R1_CLICKED = false;
		BTN_L2_CLICKED = false;
		BTN_R2_CLICKED = false;
	}
	
	/**
	 * Each of the six checks has its own timer, so several directions can fire in one frame: X 0.8
	 * with Y -0.9 raises down, right and down_right. An axis must pass DEAD_ZONE strictly, so with
	 * 0.6 a reading of exactly -0.6 counts as not held.
	 */
	public void UpdateJoyStickLeft( float deltaTime )
	{
		if( JOYSTICK1_Y < -DEAD_ZONE )
		{
			JOYSTICK1_DOWN = true;
			// The timer is zero only on the first held frame, so the flag fires at once. With
			// deltaTime 0.25 and delay 0.5, frame 1 fires and leaves the timer at 0.5, frame 2
			// does not fire because 0.5 is not greater than 0.5 and moves it to 0.75, and frame 3
			// fires again, so it repeats every 0.5 seconds.
			if( joystick1_down_timer > movement_delay ||
					joystick1_down_timer == 0.0f )
			{
				JOYSTICK1_DOWN_DELAYED = true;
				// Restarting at deltaTime keeps the zero test for a fresh press; a deltaTime of 0
				// leaves the timer at zero, so the next frame fires again.
				joystick1_down_timer = deltaTime;
			}
			joystick1_down_timer += deltaTime;
		}
		else
		{
			// Releasing drops a pending DELAYED flag even if nobody read it, and the zeroed timer
			// makes the next push fire immediately.
			JOYSTICK1_DOWN = false;
			joystick1_down_timer = 0.0f;
			JOYSTICK1_DOWN_DELAYED = false;
		}
		
		//JOYSTICK1_UP
		if( JOYSTICK1_Y > DEAD_ZONE )
		{
			JOYSTICK1_UP = true;
			if( joystick1_up_timer > movement_delay ||
					joystick1_up_timer == 0.0f )
			{
				JOYSTICK1_UP_DELAYED = true;
				joystick1_up_timer = deltaTime;
			}
			joystick1_up_timer += deltaTime;
		}
		else
		{
			JOYSTICK1_UP = false;
			joystick1_up_timer = 0.0f;
			JOYSTICK1_UP_DELAYED = false;
		}
		
		//NOTE: down_right and up_left fire when either of their two directions is held
		
		//JOYSTICK1_DOWN_RIGHT
		if( JOYSTICK1_Y < -DEAD_ZONE ||
				JOYSTICK1_X > DEAD_ZONE )
		{
			// Its own timer keeps running without a restart while the stick moves from down to
			// right, as long as one of the two stays past the dead zone.
			if( joystick1_down_right_timer > movement_delay ||
					joystick1_down_right_timer == 0.0f )
			{
				JOYSTICK1_DOWN_RIGHT_DELAYED = true;
				joystick1_down_right_timer = deltaTime;
			}
			joystick1_down_right_timer += deltaTime;
			
		}
		else
		{
			JOYSTICK1_DOWN_RIGHT_DELAYED = false;
			joystick1_down_right_timer = 0.0f; //reset timer
		}
		
		//JOYSTICK1_UP_LEFT
		if( JOYSTICK1_Y > DEAD_ZONE ||
				JOYSTICK1_X < -DEAD_ZONE )
		{
			if( joystick1_up_left_timer > movement_delay ||
					joystick1_up_left_timer == 0.0f )
			{
				JOYSTICK1_UP_LEFT_DELAYED = true;
				joystick1_up_left_timer = deltaTime;
			}
			joystick1_up_left_timer += deltaTime;
		}
		else
		{
			JOYSTICK1_UP_LEFT_DELAYED = false;
			joystick1_up_left_timer = 0.0f; //reset timer
		}
		
		//JOYSTICK1_LEFT
		if( JOYSTICK1_X < -DEAD_ZONE )
		{
			JOYSTICK1_LEFT = true;
			if( joystick1_left_timer > movement_delay ||
					joystick1_left_timer == 0.0f )
			{
				JOYSTICK1_LEFT_DELAYED = true;
				joystick1_left_timer = deltaTime;
			}
			joystick1_left_timer += deltaTime;
		}
		else
		{
			JOYSTICK1_LEFT = false;
			joystick1_left_timer = 0.0f;
			JOYSTICK1_LEFT_DELAYED = false;
		}
		
		//JOYSTICK1_RIGHT
		if( JOYSTICK1_X > DEAD_ZONE )
		{
			JOYSTICK1_RIGHT = true;
			if( joystick1_right_timer > movement_delay ||
					joystick1_right_timer == 0.0f )
			{
				JOYSTICK1_RIGHT_DELAYED = true;
				joystick1_right_timer = deltaTime;
			}
			joystick1_right_timer += deltaTime;
		}
		else
		{
			JOYSTICK1_RIGHT = false;
			joystick1_right_timer = 0.0f;
			JOYSTICK1_RIGHT_DELAYED = false;
		}
	}

	/**
	 * Same repeat scheme without diagonals; vertical directions use movement_delay_R_V and
	 * horizontal ones movement_delay_R_H, so the two rates can be tuned separately.
	 */
	public void UpdateJoyStickRight( float deltaTime )
	{
		if( JOYSTICK2_Y < -DEAD_ZONE )
		{
			JOYSTICK2_DOWN = true;
			if( joystick2_down_timer > movement_delay_R_V ||
					joystick2_down_timer == 0.0f )
			{
				JOYSTICK2_DOWN_DELAYED = true;
				joystick2_down_timer = deltaTime;
			}
			joystick2_down_timer += deltaTime;
		}
		else
		{
			JOYSTICK2_DOWN = false;
			joystick2_down_timer = 0.0f;
			JOYSTICK2_DOWN_DELAYED = false;
		}
		
		if( JOYSTICK2_Y > DEAD_ZONE )
		{
			JOYSTICK2_UP = true;
			if( joystick2_up_timer > movement_delay_R_V ||
					joystick2_up_timer == 0.0f )
			{
				JOYSTICK2_UP_DELAYED = true;
				joystick2_up_timer = deltaTime;
			}
			joystick2_up_timer += deltaTime;
		}
		else
		{
			JOYSTICK2_UP = false;
			joystick2_up_timer = 0.0f;
			JOYSTICK2_UP_DELAYED = false;
		}
		
		if( JOYSTICK2_X < -DEAD_ZONE )
		{
			JOYSTICK2_LEFT = true;
			if( joystick2_left_timer > movement_delay_R_H ||
					joystick2_left_timer == 0.0f )
			{
				JOYSTICK2_LEFT_DELAYED = true;
				joystick2_left_timer = deltaTime;
			}
			joystick2_left_timer += deltaTime;
		}
		else
		{
			JOYSTICK2_LEFT = false;
			joystick2_left_timer = 0.0f;
			JOYSTICK2_LEFT_DELAYED = false;
		}
		
		if( JOYSTICK2_X > DEAD_ZONE )
		{
			JOYSTICK2_RIGHT = true;
			if( joystick2_right_timer > movement_delay_R_H ||
					joystick2_right_timer == 0.0f )
			{
				JOYSTICK2_RIGHT_DELAYED = true;
				joystick2_right_timer = deltaTime;
			}
			joystick2_right_timer += deltaTime;
		}
		else
		{
			JOYSTICK2_RIGHT = false;
			joystick2_right_timer = 0.0f;
			JOYSTICK2_RIGHT_DELAYED = false;
		}
	}
	
	/**
	 * Returns the pending event and clears it; while the stick stays held the flag is raised again
	 * only when the timer next passes the delay, so repeated calls within one frame return true
	 * once.
	 */
	public Boolean Joystick1DownDelayed()
	{
		Boolean ans = JOYSTICK1_DOWN_DELAYED;
		JOYSTICK1_DOWN_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick1UpDelayed()
	{
		Boolean ans = JOYSTICK1_UP_DELAYED;
		JOYSTICK1_UP_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick1LeftDelayed()
	{
		Boolean ans = JOYSTICK1_LEFT_DELAYED;
		JOYSTICK1_LEFT_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick1RightDelayed()
	{
		Boolean ans = JOYSTICK1_RIGHT_DELAYED;
		JOYSTICK1_RIGHT_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick1DownRightDelayed()
	{
		Boolean ans = JOYSTICK1_DOWN_RIGHT_DELAYED;
		JOYSTICK1_DOWN_RIGHT_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick1UpLeftDelayed()
	{
		Boolean ans = JOYSTICK1_UP_LEFT_DELAYED;
		JOYSTICK1_UP_LEFT_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick2DownDelayed()
	{
		Boolean ans = JOYSTICK2_DOWN_DELAYED;
		JOYSTICK2_DOWN_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick2UpDelayed()
	{
		Boolean ans = JOYSTICK2_UP_DELAYED;
		JOYSTICK2_UP_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick2LeftDelayed()
	{
		Boolean ans = JOYSTICK2_LEFT_DELAYED;
		JOYSTICK2_LEFT_DELAYED = false;
		return ans;
	}
	
	public Boolean Joystick2RightDelayed()
	{
		Boolean ans = JOYSTICK2_RIGHT_DELAYED;
		JOYSTICK2_RIGHT_DELAYED = false;
		return ans;
	}
	
	public Boolean BTN_A_CLICKED()
	{
		Boolean ans = BTN_A_CLICKED;
		BTN_A_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_Y_CLICKED()
	{
		Boolean ans = BTN_Y_CLICKED;
		BTN_Y_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_X_CLICKED()
	{
		Boolean ans = BTN_X_CLICKED;
		BTN_X_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_B_CLICKED()
	{
		Boolean ans = BTN_B_CLICKED;
		BTN_B_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_SELECT_CLICKED()
	{
		Boolean ans = BTN_SELECT_CLICKED;
		BTN_SELECT_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_START_CLICKED()
	{
		Boolean ans = BTN_START_CLICKED;
		BTN_START_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_R1_CLICKED()
	{
		Boolean ans = BTN_R1_CLICKED;
		BTN_R1_CLICKED = false;
		return ans;
	}
	
	public Boolean BTN_L1_CLICKED()
	{
		Boolean ans = BTN_L1_CLICKED;
		BTN_L1_CLICKED = false;
		return ans;
	}
	
	public static final int MOGA = 0;
	public static final int MOGA_PRO = 1;
	public static int CONTROLLER_TYPE = MOGA;
	/**
	 * Static, so one threshold covers both sticks and every instance.
	 */
	public static float DEAD_ZONE = 0.6f;
	
	//controller keys
	public Boolean BTN_A_DOWN = false;
	public Boolean BTN_B_DOWN = false;
	public Boolean BTN_X_DOWN = false;
	public Boolean BTN_Y_DOWN = false;
	public Boolean BTN_SELECT_DOWN = false;
	public Boolean BTN_START_DOWN = false;
	public Boolean BTN_L1_DOWN = false;
	public Boolean BTN_R1_DOWN = false;
	public Boolean BTN_L2_DOWN = false;
	public Boolean BTN_R2_DOWN = false;
	public Boolean BTN_THUMB_L_DOWN = false;
	public Boolean BTN_THUMB_R_DOWN = false;
	
	public Boolean BTN_DPAD_UP_DOWN = false;
	public Boolean BTN_DPAD_DOWN_DOWN = false;
	public Boolean BTN_DPAD_LEFT_DOWN = false;
	public Boolean BTN_DPAD_RIGHT_DOWN = false;
	
	/**
	 * Positive Y counts as up in the checks above.
	 */
	public float JOYSTICK1_X;
	public float JOYSTICK1_Y;
	public float JOYSTICK2_X;
	public float JOYSTICK2_Y;
	
	//delayed joystick keys (analog inputs that hold true until queried)
	public Boolean JOYSTICK1_DOWN_DELAYED = false;
	public Boolean JOYSTICK1_UP_DELAYED = false;
	public Boolean JOYSTICK1_LEFT_DELAYED = false;
	public Boolean JOYSTICK1_RIGHT_DELAYED = false;
	public Boolean JOYSTICK1_DOWN_RIGHT_DELAYED = false;
	public Boolean JOYSTICK1_UP_LEFT_DELAYED = false;
	
	public Boolean JOYSTICK1_DOWN = false;
	public Boolean JOYSTICK1_UP = false;
	public Boolean JOYSTICK1_LEFT = false;
	public Boolean JOYSTICK1_RIGHT = false;
	/**
	 * A zero timer marks a direction that was not held on the previous pass, which the repeat test
	 * uses to fire at once.
	 */
	public float joystick1_down_timer;
	public float joystick1_up_timer;
	public float joystick1_left_timer;
	public float joystick1_right_timer;
	public float joystick1_down_right_timer;
	public float joystick1_up_left_timer;	
	
	public Boolean JOYSTICK2_DOWN_DELAYED = false;
	public Boolean JOYSTICK2_UP_DELAYED = false;
	public Boolean JOYSTICK2_LEFT_DELAYED = false;
	public Boolean JOYSTICK2_RIGHT_DELAYED = false;
	
	public Boolean JOYSTICK2_DOWN = false;
	public Boolean JOYSTICK2_UP = false;
	public Boolean JOYSTICK2_LEFT = false;
	public Boolean JOYSTICK2_RIGHT = false;
	public float joystick2_down_timer;
	public float joystick2_up_timer;
	public float joystick2_left_timer;
	public float joystick2_right_timer;
	
	/**
	 * Intervals in the same units as deltaTime; movement_delay covers the whole left stick, the
	 * other two the right stick's vertical and horizontal directions.
	 */
	public float movement_delay = 0.5f;
	public float movement_delay_R_V = 0.5f;
	public float movement_delay_R_H = 0.5f;
	
	public Boolean using_controller = false;
	public Boolean controller_disconnected = false;
	
	//simple click booleans (cleared once queried)
	public Boolean BTN_A_CLICKED = false;
	public Boolean BTN_B_CLICKED = false;
	public Boolean BTN_X_CLICKED = false;
	public Boolean BTN_Y_CLICKED = false;
	public Boolean BTN_SELECT_CLICKED = false;
	public Boolean BTN_START_CLICKED = false;
	public Boolean BTN_L1_CLICKED = false;
	public Boolean BTN_R1_CLICKED = false;
	public Boolean BTN_L2_CLICKED = false;
	public Boolean BTN_R2_CLICKED = false;
	
	int reset_count = 0;
	int reset_limit = 50;
}
