/*
 * Holds the state of a game controller: button and stick fields that callers write, plus held and
 * auto-repeat direction flags derived from the stick axes. Each frame Update runs the left stick
 * pass and then the right one, which compare each axis to the shared dead zone and drive a timer
 * for each direction. A *Delayed flag stays true until a consuming getter reads it or the stick
 * leaves that direction. The click flags work the same read-once way through their getters, and
 * ResetDefaults clears them all together. Nothing updates while using_controller is false.
 */
package com.gardevio.basics.common;

public class GameController {

	/**
	 * Static and mutable, so assigning it through any instance changes it for every instance.
	 */
	public static int CONTROLLER_TYPE = 0;

	/**
	 * This variable controls the sensitivity of the joysticks, which will
	 * decide when they should register movement for a x or y value.
	 */
	public static float DEAD_ZONE = 0.6f;

	/**
	 * These constants define the different controllers types
	 */
	public final static int MOGA = 0;
	public final static int MOGA_PRO = 1;

	/**
	 * Button held-state flags; no method here reads or changes them, so they keep whatever value
	 * callers last assigned.
	 */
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
	 * Raw stick axes that the update passes read. Negative Y counts as down and positive Y as up.
	 * A value must pass ±DEAD_ZONE strictly, so an axis at exactly 0.6 registers nothing.
	 */
	public float JOYSTICK1_X = 0;
	public float JOYSTICK1_Y = 0;
	public float JOYSTICK2_X = 0;
	public float JOYSTICK2_Y = 0;

	/*
	 * The delayed flags are set as soon as the joystick is pushed and then
	 * again each time it has been held for longer than the movement delay.
	 */
	public Boolean JOYSTICK1_DOWN_DELAYED = false;
	public Boolean JOYSTICK1_UP_DELAYED = false;
	public Boolean JOYSTICK1_LEFT_DELAYED = false;
	public Boolean JOYSTICK1_RIGHT_DELAYED = false;
	/**
	 * Combined flags with no held counterpart. Down-right fires for down or right, and up-left
	 * fires for up or left, each with its own timer, so a diagonal push raises the flag once per
	 * interval instead of twice.
	 */
	public Boolean JOYSTICK1_DOWN_RIGHT_DELAYED = false;
	public Boolean JOYSTICK1_UP_LEFT_DELAYED = false;

	/**
	 * Plain held flags: true on every update in which the axis is past the dead zone and false
	 * otherwise, with no repeat timing.
	 */
	public Boolean JOYSTICK1_DOWN = false;
	public Boolean JOYSTICK1_UP = false;
	public Boolean JOYSTICK1_LEFT = false;
	public Boolean JOYSTICK1_RIGHT = false;

	/**
	 * Seconds the matching direction has been held since it last fired. A value of 0 means the
	 * stick was outside that direction on the previous update, so the next push fires at once.
	 */
	public float joystick1_down_timer = 0;
	public float joystick1_up_timer = 0;
	public float joystick1_left_timer = 0;
	public float joystick1_right_timer = 0;
	public float joystick1_down_right_timer = 0;
	public float joystick1_up_left_timer = 0;

	public Boolean JOYSTICK2_DOWN_DELAYED = false;
	public Boolean JOYSTICK2_UP_DELAYED = false;
	public Boolean JOYSTICK2_LEFT_DELAYED = false;
	public Boolean JOYSTICK2_RIGHT_DELAYED = false;

	public Boolean JOYSTICK2_DOWN = false;
	public Boolean JOYSTICK2_UP = false;
	public Boolean JOYSTICK2_LEFT = false;
	public Boolean JOYSTICK2_RIGHT = false;

	public float joystick2_down_timer = 0;
	public float joystick2_up_timer = 0;
	public float joystick2_left_timer = 0;
	public float joystick2_right_timer = 0;
	/**
	 * Repeat intervals in seconds. The left stick uses movement_delay for every direction; the
	 * right stick uses movement_delay_R_V for up and down and movement_delay_R_H for left and
	 * right.
	 */
	public float movement_delay = 0.5f;
	public float movement_delay_R_V = 0.5f;
	public float movement_delay_R_H = 0.5f;

	/**
	 * Update returns at once while this is false, so the stick flags and timers freeze at their
	 * last values instead of resetting.
	 */
	public Boolean using_controller = false;
	public Boolean controller_disconnected = false;

	/**
	 * Click flags consumed by the getters below; ResetDefaults clears all ten at once.
	 */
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

	public Boolean UsingController() {
		return using_controller;
	}

	/**
	 * The left pass runs before the right. The two passes write separate fields and share only
	 * DEAD_ZONE, so their order doesn't change the results.
	 */
	public void Update(float delta) {

		/**
		 * Don't waste the process on updating the controller if we are not
		 * using one.
		 */
		if (!using_controller) {
			return;
		}

		UpdateJoyStickLeft(delta);
		UpdateJoyStickRight(delta);

	}

	/**
	 * Clears only the click flags and leaves held flags, stick values, timers and delayed flags as
	 * they are.
	 */
	public void ResetDefaults() {
		BTN_A_CLICKED = false;
		BTN_B_CLICKED = false;
		BTN_X_CLICKED = false;
		BTN_Y_CLICKED = false;
		BTN_SELECT_CLICKED = false;
		BTN_START_CLICKED = false;
		BTN_L1_CLICKED = false;
		BTN_R1_CLICKED = false;
		BTN_L2_CLICKED = false;
		BTN_R2_CLICKED = false;
	}

	/**
	 * Every direction follows one pattern. Past the dead zone it sets the held flag; if the timer
	 * is 0 or above movement_delay, it fires the delayed flag and resets the timer to delta; then
	 * it adds delta. Otherwise it clears the flags and the timer. Example with delta 0.1 and delay
	 * 0.5: the first frame fires and leaves the timer at 0.2. The next four frames take it to
	 * about 0.3, 0.4, 0.5 and 0.6, and the sixth frame fires again, roughly every half second.
	 */
	public void UpdateJoyStickLeft(float delta) {
		// Joystick down
		if (JOYSTICK1_Y < -DEAD_ZONE) {
			JOYSTICK1_DOWN = true;

			if (joystick1_down_timer > movement_delay
					|| joystick1_down_timer == 0) {

				JOYSTICK1_DOWN_DELAYED = true;
				// Restarting at delta rather than 0 keeps the == 0 test from firing again on the
				// next frame. With delta 0, the timer stays 0 and the flag is raised on every
				// call.
				joystick1_down_timer = delta;
			}

			// This also runs after the reset above, so a fresh fire leaves the timer at twice
			// delta.
			joystick1_down_timer += delta;

		} else {
			JOYSTICK1_DOWN = false;
			joystick1_down_timer = 0;
			// Releasing the stick drops a pending delayed flag even if no getter has read it yet.
			JOYSTICK1_DOWN_DELAYED = false;
		}

		// Joystick up
		if (JOYSTICK1_Y > DEAD_ZONE) {
			JOYSTICK1_UP = true;

			if (joystick1_up_timer > movement_delay || joystick1_up_timer == 0) {

				JOYSTICK1_UP_DELAYED = true;
				joystick1_up_timer = delta;
			}

			joystick1_up_timer += delta;

		} else {
			JOYSTICK1_UP = false;
			joystick1_up_timer = 0;
			JOYSTICK1_UP_DELAYED = false;
		}

		// Joystick down or right
		if (JOYSTICK1_Y < -DEAD_ZONE || JOYSTICK1_X > DEAD_ZONE) {

			// Uses a timer separate from the down and right passes, so pushing both ways at once
			// still fires this flag only once per interval.
			if (joystick1_down_right_timer > movement_delay
					|| joystick1_down_right_timer == 0) {

				JOYSTICK1_DOWN_RIGHT_DELAYED = true;
				joystick1_down_right_timer = delta;
			}

			joystick1_down_right_timer += delta;

		} else {
			JOYSTICK1_DOWN_RIGHT_DELAYED = false;
			joystick1_down_right_timer = 0;

		}

		// Joystick up or left
		if (JOYSTICK1_Y > DEAD_ZONE || JOYSTICK1_X < -DEAD_ZONE) {

			if (joystick1_up_left_timer > movement_delay
					|| joystick1_up_left_timer == 0) {

				JOYSTICK1_UP_LEFT_DELAYED = true;
				joystick1_up_left_timer = delta;
			}

			joystick1_up_left_timer += delta;

		} else {
			JOYSTICK1_UP_LEFT_DELAYED = false;
			joystick1_up_left_timer = 0;

		}

		// Joystick left
		if (JOYSTICK1_X < -DEAD_ZONE) {
			JOYSTICK1_LEFT = true;

			if (joystick1_left_timer > movement_delay
					|| joystick1_left_timer == 0) {

				JOYSTICK1_LEFT_DELAYED = true;
				joystick1_left_timer = delta;
			}

			joystick1_left_timer += delta;

		} else {
			JOYSTICK1_LEFT = false;
			joystick1_left_timer = 0;
			JOYSTICK1_LEFT_DELAYED = false;
		}

		// Joystick right
		if (JOYSTICK1_X > DEAD_ZONE) {
			JOYSTICK1_RIGHT = true;

			if (joystick1_right_timer > movement_delay
					|| joystick1_right_timer == 0) {

				JOYSTICK1_RIGHT_DELAYED = true;
				joystick1_right_timer = delta;
			}

			joystick1_right_timer += delta;

		} else {
			JOYSTICK1_RIGHT = false;
			joystick1_right_timer = 0;
			JOYSTICK1_RIGHT_DELAYED = false;
		}
	}

	/**
	 * Same pattern as the left stick, without the combined directions. Vertical repeats are timed
	 * by movement_delay_R_V and horizontal ones by movement_delay_R_H.
	 */
	public void UpdateJoyStickRight(float delta) {

		// Joystick down
		if (JOYSTICK2_Y < -DEAD_ZONE) {
			JOYSTICK2_DOWN = true;

			if (joystick2_down_timer > movement_delay_R_V
					|| joystick2_down_timer == 0) {

				JOYSTICK2_DOWN_DELAYED = true;
				joystick2_down_timer = delta;
			}

			joystick2_down_timer += delta;

		} else {
			JOYSTICK2_DOWN = false;
			joystick2_down_timer = 0;
			JOYSTICK2_DOWN_DELAYED = false;
		}

		// Joystick up
		if (JOYSTICK2_Y > DEAD_ZONE) {
			JOYSTICK2_UP = true;

			if (joystick2_up_timer > movement_delay_R_V
					|| joystick2_up_timer == 0) {

				JOYSTICK2_UP_DELAYED = true;
				joystick2_up_timer = delta;
			}

			joystick2_up_timer += delta;

		} else {
			JOYSTICK2_UP = false;
			joystick2_up_timer = 0;
			JOYSTICK2_UP_DELAYED = false;
		}

		// Joystick left
		if (JOYSTICK2_X < -DEAD_ZONE) {
			JOYSTICK2_LEFT = true;

			if (joystick2_left_timer > movement_delay_R_H
					|| joystick2_left_timer == 0) {

				JOYSTICK2_LEFT_DELAYED = true;
				joystick2_left_timer = delta;
			}

			joystick2_left_timer += delta;

		} else {
			JOYSTICK2_LEFT = false;
			joystick2_left_timer = 0;
			JOYSTICK2_LEFT_DELAYED = false;
		}

		// Joystick right
		if (JOYSTICK2_X > DEAD_ZONE) {
			JOYSTICK2_RIGHT = true;

			if (joystick2_right_timer > movement_delay_R_H
					|| joystick2_right_timer == 0) {

				JOYSTICK2_RIGHT_DELAYED = true;
				joystick2_right_timer = delta;
			}

			joystick2_right_timer += delta;

		} else {
			JOYSTICK2_RIGHT = false;
			joystick2_right_timer = 0;
			JOYSTICK2_RIGHT_DELAYED = false;
		}
	}

	/**
	 * When this variable is read to, we should set it false automatically.
	 * 
	 * 
	 */
	public Boolean Joystick1DownDelayed() {
		// Read-then-clear, so only the first caller after a fire sees true. While the stick stays
		// held, the flag comes back only once the timer passes the delay again.
		Boolean return_value = JOYSTICK1_DOWN_DELAYED;
		JOYSTICK1_DOWN_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick1UpDelayed() {
		Boolean return_value = JOYSTICK1_UP_DELAYED;

		JOYSTICK1_UP_DELAYED = false;
		return return_value;
	}

	public Boolean Joystick1LeftDelayed() {
		Boolean return_value = JOYSTICK1_LEFT_DELAYED;
		JOYSTICK1_LEFT_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick1RightDelayed() {
		Boolean return_value = JOYSTICK1_RIGHT_DELAYED;
		JOYSTICK1_RIGHT_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick1DownRightDelayed() {
		Boolean return_value = JOYSTICK1_DOWN_RIGHT_DELAYED;
		JOYSTICK1_DOWN_RIGHT_DELAYED = false;

		return return_value;

	}

	public Boolean Joystick1UpLeftDelayed() {
		Boolean return_value = JOYSTICK1_UP_LEFT_DELAYED;
		JOYSTICK1_UP_LEFT_DELAYED = false;

		return return_value;

	}

	public Boolean Joystick2DownDelayed() {
		Boolean return_value = JOYSTICK2_DOWN_DELAYED;
		JOYSTICK2_DOWN_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick2UpDelayed() {
		Boolean return_value = JOYSTICK2_UP_DELAYED;
		JOYSTICK2_UP_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick2LeftDelayed() {
		Boolean return_value = JOYSTICK2_LEFT_DELAYED;
		JOYSTICK2_LEFT_DELAYED = false;

		return return_value;
	}

	public Boolean Joystick2RightDelayed() {
		Boolean return_value = JOYSTICK2_RIGHT_DELAYED;
		JOYSTICK2_RIGHT_DELAYED = false;

		return return_value;
	}

	/**
	 * Same read-then-clear pattern as the delayed getters, so a second call before the flag is set
	 * again returns false.
	 */
	public Boolean BTN_A_CLICKED() {
		Boolean return_value = BTN_A_CLICKED;
		BTN_A_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_Y_CLICKED() {
		Boolean return_value = BTN_Y_CLICKED;
		BTN_Y_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_X_CLICKED() {
		Boolean return_value = BTN_X_CLICKED;
		BTN_X_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_B_CLICKED() {
		Boolean return_value = BTN_B_CLICKED;
		BTN_B_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_SELECT_CLICKED() {
		Boolean return_value = BTN_SELECT_CLICKED;
		BTN_SELECT_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_START_CLICKED() {
		Boolean return_value = BTN_START_CLICKED;
		BTN_START_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_R1_CLICKED() {
		Boolean return_value = BTN_R1_CLICKED;
		BTN_R1_CLICKED = false;

		return return_value;
	}

	public Boolean BTN_L1_CLICKED() {
		Boolean return_value = BTN_L1_CLICKED;
		BTN_L1_CLICKED = false;

		return return_value;
	}

	/**
	 * Most controllers won't need to do any setup.
	 */
	public void Setup() {

	}

	/**
	 * Empty lifecycle hooks: Dispose, Resume and Pause change no state in this class.
	 */
	public void Dispose() {

	}

	public void Resume() {

	}

	public void Pause() {

	}
}
