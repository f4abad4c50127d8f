/*
 * Adapts a MOGA gamepad, reached through the com.bda.controller library, to the shared
 * GameController fields. Setup must run first: it obtains the library's Controller for the
 * activity and initialises it. Until then controller is null, and Update, Pause, Resume and
 * Dispose do nothing. Each Update checks the connection state and runs InitController on the first
 * connected poll while the type is unset. It then reads buttons by key code, both sticks and the
 * d-pad, and raises controller_disconnected when a connected pad drops. InitController classifies
 * the pad and reports it through Game.ainterface.TrackPageView.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.LOG;
import com.bda.controller.Controller;

public class GameControllerMOGA extends GameController
	{
    /**
     * Library handle created in Setup. It is null before that, which every lifecycle method and
     * Update check.
     */
    Controller controller;

    /**
     * Queries the live connection state rather than a cached flag and also writes the result into
     * using_controller. Calling it, as InitController's log line does, therefore updates that
     * field.
     */
    @Override
    public Boolean UsingController()
        {
        Boolean ans = false;
        // state 1 is the connection state, value 1 means connected
        if (controller.getState(1) == 1)
            {
            ans = true;
            }

        using_controller = ans;
        return ans;
        }
    public GameControllerMOGA()
		{

		}

    /**
     * Must be called with the activity before the first Update. Setting CONTROLLER_TYPE to -1
     * marks that InitController has not run; Update tests for this value to initialise a pad that
     * connects later.
     */
    public void Setup(MainActivity test)
        {
        controller = Controller.getInstance(test);
        controller.init();

        if (controller.getState(1) == 1)
            {
            InitController();
            }
        else
            {
            CONTROLLER_TYPE = -1;
            }
        }

    /**
     * Records a controller-used event, then maps product version 1 to MOGA_PRO and 0 to MOGA, each
     * with its own tracked event. Any other version leaves CONTROLLER_TYPE as it was.
     */
    public void InitController()
        {
        Game.ainterface.TrackPageView("CONTROLLER_USED");

        // state 4 is the current product version
        int controller_type = controller.getState(4);

        // pro?
        if (controller_type == 1)
            {
            CONTROLLER_TYPE = MOGA_PRO;
            Game.ainterface.TrackPageView("CONTROLLER_MOGA_PRO");
            }
        // pocket?
        else if (controller_type == 0)
            {
            CONTROLLER_TYPE = MOGA;
            Game.ainterface.TrackPageView("CONTROLLER_MOGA_BASIC");
            }
        LOG.d("GameControllerMoga setup!: " + controller + ", using controller: " + UsingController() + ", controlelr type: " + CONTROLLER_TYPE + ", type: " + controller_type + ", pro: 1, pocket: 0");
        }
	
	/**
	 * Forwards the app lifecycle to the library handle; the null check covers Setup never having
	 * run.
	 */
	@Override
	public void Dispose()
		{
        if (controller != null)
            controller.exit();
		}

	/**
	 * Pause and Resume forward to onPause and onResume under the same null guard.
	 */
	@Override
	public void Pause()
		{
        if (controller != null)
            controller.onPause();
		} 
	
	@Override
	public void Resume()
		{
        if (controller != null)
            controller.onResume();
		}

	/**
	 * ResetDefaults runs before anything else. When the pad reports connected, all inputs are read
	 * and super.Update and Debug run; otherwise only the disconnect transition is handled.
	 */
	@Override
	public void Update(float deltaTime) 
		{
        if (controller != null)
            {
            ResetDefaults();

            if (controller.getState(1) == 1)
                {
                using_controller = true;

                // check if we just connected. ( since how our system works we need this to be calld )
                // TODO: put this in a more appropriate manner
                if (CONTROLLER_TYPE == -1)
                    InitController();

                // key codes follow Android's KeyEvent values, 0 means the key is down
                Boolean BTN_A_DOWN_new = controller.getKeyCode(96) == 0;
                // A click is raised only on the down-to-up transition: DOWN true from the last
                // poll and a fresh reading of up sets CLICKED. This method only ever sets CLICKED
                // to true and never clears it itself.
                if (BTN_A_DOWN && !BTN_A_DOWN_new)
                    BTN_A_CLICKED = true;
                BTN_A_DOWN = BTN_A_DOWN_new;

                Boolean BTN_B_DOWN_new = controller.getKeyCode(97) == 0;
                if (BTN_B_DOWN && !BTN_B_DOWN_new)
                    BTN_B_CLICKED = true;
                BTN_B_DOWN = BTN_B_DOWN_new;

                Boolean BTN_X_DOWN_new = controller.getKeyCode(99) == 0;
                if (BTN_X_DOWN && !BTN_X_DOWN_new)
                    BTN_X_CLICKED = true;
                BTN_X_DOWN = BTN_X_DOWN_new;

                Boolean BTN_Y_DOWN_new = controller.getKeyCode(100) == 0;
                if (BTN_Y_DOWN && !BTN_Y_DOWN_new)
                    BTN_Y_CLICKED = true;
                BTN_Y_DOWN = BTN_Y_DOWN_new;

                Boolean BTN_SELECT_DOWN_new = controller.getKeyCode(109) == 0;
                if (BTN_SELECT_DOWN && !BTN_SELECT_DOWN_new)
                    BTN_SELECT_CLICKED = true;
                BTN_SELECT_DOWN = BTN_SELECT_DOWN_new;

                Boolean BTN_START_DOWN_new = controller.getKeyCode(108) == 0;
                if (BTN_START_DOWN && !BTN_START_DOWN_new)
                    BTN_START_CLICKED = true;
                BTN_START_DOWN = BTN_START_DOWN_new;

                Boolean BTN_L1_DOWN_new = controller.getKeyCode(102) == 0;
                if (BTN_L1_DOWN && !BTN_L1_DOWN_new)
                    BTN_L1_CLICKED = true;
                BTN_L1_DOWN = BTN_L1_DOWN_new;

                Boolean BTN_R1_DOWN_new = controller.getKeyCode(103) == 0;
                if (BTN_R1_DOWN && !BTN_R1_DOWN_new)
                    BTN_R1_CLICKED = true;
                BTN_R1_DOWN = BTN_R1_DOWN_new;

                Boolean BTN_L2_DOWN_new = controller.getKeyCode(104) == 0;
                if (BTN_L2_DOWN && !BTN_L2_DOWN_new)
                    BTN_L2_CLICKED = true;
                BTN_L2_DOWN = BTN_L2_DOWN_new;
                Boolean BTN_R2_DOWN_new = controller.getKeyCode(105) == 0;
                if (BTN_R2_DOWN && !BTN_R2_DOWN_new)
                    BTN_R2_CLICKED = true;
                BTN_R2_DOWN = BTN_R2_DOWN_new;

                // Thumb-stick presses and d-pad directions keep only their held state, with no
                // click flag.
                BTN_THUMB_L_DOWN = controller.getKeyCode(106) == 0;
                BTN_THUMB_R_DOWN = controller.getKeyCode(107) == 0;

                BTN_DPAD_UP_DOWN = controller.getKeyCode(19) == 0;
                BTN_DPAD_DOWN_DOWN = controller.getKeyCode(20) == 0;
                BTN_DPAD_LEFT_DOWN = controller.getKeyCode(21) == 0;
                BTN_DPAD_RIGHT_DOWN = controller.getKeyCode(22) == 0;

                 // Both vertical axes are negated before storing.
                 JOYSTICK1_X = controller.getAxisValue(0);
                 JOYSTICK1_Y = -controller.getAxisValue(1);

                 JOYSTICK2_X = controller.getAxisValue(11);
                 JOYSTICK2_Y = -controller.getAxisValue(14);

                // a neutral stick must not override the d-pad
                Boolean joystick_used = false;
                if (JOYSTICK1_X != 0 || JOYSTICK1_Y != 0)
                    joystick_used = true;

                if (joystick_used == false)
                    {
                    JOYSTICK1_X = 0f;
                    JOYSTICK1_Y = 0f;
                    }

                // The d-pad overrides the first stick on each axis it touches: holding left with
                // the stick at (0.5, 0.2) gives (-1.0, 0.2). If opposite directions are both held,
                // the later test wins, so right beats left and down beats up.
                if (BTN_DPAD_LEFT_DOWN == true)
                    JOYSTICK1_X = -1.0f;
                if (BTN_DPAD_RIGHT_DOWN == true)
                    JOYSTICK1_X = 1.0f;
                if (BTN_DPAD_UP_DOWN == true)
                    JOYSTICK1_Y = 1.0f;
                if (BTN_DPAD_DOWN_DOWN == true)
                    JOYSTICK1_Y = -1.0f;

                // super.Update receives the merged stick and button values, and Debug then logs
                // them on every connected poll.
                super.Update(deltaTime);
                Debug();
                }
            else if (using_controller == true)
                {
                // Runs only on the first poll after the connection is lost, because
                // using_controller is cleared here. This class sets controller_disconnected but
                // never clears it.
                using_controller = false;
                controller_disconnected = true;
                }
            }
		}

    /**
     * Logs each held button and any non-zero stick on every call, so output repeats every frame
     * while input is held.
     */
    public void Debug()
        {
        if (BTN_A_DOWN == true)
             LOG.d( "BTN_A_DOWN");
        if (BTN_B_DOWN == true)
             LOG.d( "BTN_B_DOWN");
        if (BTN_X_DOWN == true)
             LOG.d( "BTN_X_DOWN");
        if (BTN_Y_DOWN == true)
             LOG.d( "BTN_Y_DOWN");


        if (BTN_SELECT_DOWN == true)
             LOG.d( "BTN_SELECT_DOWN");
        if (BTN_START_DOWN == true)
             LOG.d( "BTN_START_DOWN");

        if (BTN_L1_DOWN == true)
             LOG.d( "BTN_L1_DOWN");
        if (BTN_R1_DOWN == true)
             LOG.d( "BTN_R1_DOWN");
        if (BTN_L2_DOWN == true)
             LOG.d( "BTN_L2_DOWN");
        if (BTN_R2_DOWN == true)
             LOG.d( "BTN_R2_DOWN");

        if (BTN_THUMB_L_DOWN == true)
             LOG.d( "BTN_THUMB_L_DOWN");
        if (BTN_THUMB_R_DOWN == true)
             LOG.d( "BTN_THUMB_R_DOWN");

        if (BTN_DPAD_UP_DOWN == true)
             LOG.d( "BTN_DPAD_UP_DOWN");
        if (BTN_DPAD_DOWN_DOWN == true)
             LOG.d( "BTN_DPAD_DOWN_DOWN");
        if (BTN_DPAD_LEFT_DOWN == true)
             LOG.d( "BTN_DPAD_LEFT_DOWN");
        if (BTN_DPAD_RIGHT_DOWN == true)
             LOG.d( "BTN_DPAD_RIGHT_DOWN");

        if (JOYSTICK1_X != 0 || JOYSTICK1_Y != 0)
            LOG.d( "JOYSTICK1: " + JOYSTICK1_X + ", " + JOYSTICK1_Y);
        if (JOYSTICK2_X != 0 || JOYSTICK2_Y != 0)
            LOG.d( "JOYSTICK2: " + JOYSTICK2_X + ", " + JOYSTICK2_Y);
        }
	}
