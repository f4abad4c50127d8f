/*
 * Reads the first connected gamepad through libGDX's Controllers API and copies its state into the
 * shared button and stick fields inherited from GameController. The constructor picks the
 * controller and sets its type. Each Update call then polls every mapped button, both sticks and
 * the first POV hat. It turns releases into click flags, lets the hat override the first stick,
 * and then hands on to the base Update. When no gamepad is connected at construction time,
 * controller stays null and Update does nothing, so a pad plugged in later is never picked up by
 * this object.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

public class GameControllerDesktop extends GameController
	{
    ControllerListener disconnect_listener_desktop;

    /**
     * The gamepad polled by Update. It is assigned only in the constructor and is null when none
     * was connected then, which Update checks before touching it.
     */
    Controller controller;

    /**
     * Button indices passed to Controller.getButton in Update; they fit one pad's numbering, so a
     * pad that numbers its buttons differently reports a different button under each name. Indices
     * 6 and 7 are not mapped.
     */
    final public int BTN_X = 0;
    final public int BTN_A = 1;
    final public int BTN_B = 2;
    final public int BTN_Y = 3;

    final public int BTN_L1 = 4;
    final public int BTN_R1 = 5;

    final public int BTN_SELECT = 8;
    final public int BTN_START = 9;

    /**
     * Axis indices read by getAxis for the first stick: horizontal is axis 3 and vertical is axis
     * 2. Update negates the vertical reading before storing it.
     */
    int axis_joystick1_x = 3;
    int axis_joystick1_y = 2;

    /**
     * Axis indices for the second stick, read the same way, with the vertical reading also
     * negated.
     */
    int axis_joystick2_x = 1;
    int axis_joystick2_y = 0;

    /**
     * Index of the POV hat read in Update; 0 is the first hat on the device.
     */
    int pov_code = 0;

    /**
     * Takes the first entry of the libGDX controller list only if the list is non-empty, marks the
     * controller as in use and reports it under the MOGA_PRO type constant whatever the physical
     * pad is.
     */
    public GameControllerDesktop()
        {
        if (Controllers.getControllers().size != 0)
            {
            using_controller = true;
            CONTROLLER_TYPE = MOGA_PRO;

            controller = Controllers.getControllers().first();
            new ControllerListener()
                {
                @Override
                public boolean axisMoved(Controller controller, int axisCode, float value)
                    {
                    if (axisCode == 3)
                        JOYSTICK1_X = value;
                    else if (axisCode == 2)
                        JOYSTICK1_Y = -value;
                    else if (axisCode == 1)
                        JOYSTICK2_X = value;
                    else if (axisCode == 0)
                        JOYSTICK2_Y = -value;

                    return false;
                    }

                @Override
                public boolean povMoved(Controller controller, int povCode, PovDirection value)
                    {
                    LOG.d("povMoved listener found something!!!" + " pov code: " + povCode + ", value: " + value);
                    return false;
                    }

                @Override
                public boolean xSliderMoved(Controller controller, int sliderCode, boolean value)
                    {
                    LOG.d("x slider controller listener found something!!!");
                    return false;
                    }

                @Override
                public boolean ySliderMoved(Controller controller, int sliderCode, boolean value)
                    {
                    LOG.d("yslider controller listener found something!!!");
                    return false;
                    }

                @Override
                public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value)
                    {
                    LOG.d("accelerometerMoved listener found something!!!");
                    return false;
                    }

                @Override
                public boolean buttonDown(Controller controller, int buttonCode)
                    {
                    if (buttonCode == BTN_X)
                        BTN_X_DOWN = true;
                    else if(buttonCode == BTN_A)
                        BTN_A_DOWN = true;
                    else if (buttonCode == BTN_B)
                        BTN_B_DOWN = true;
                    else if (buttonCode == BTN_Y)
                        BTN_Y_DOWN = true;

                    else if (buttonCode == BTN_SELECT)
                        BTN_SELECT_DOWN = true;
                    else if (buttonCode == BTN_START)
                        BTN_START_DOWN = true;

                    else if (buttonCode == BTN_L1)
                        BTN_L1_DOWN = true;
                    else if (buttonCode == BTN_R1)
                        BTN_R1_DOWN = true;

                    return false;
                    }

                @Override
                public boolean buttonUp(Controller controller, int buttonCode)
                    {
                    LOG.d("buttonUp code pressed: " + buttonCode);
                    if (buttonCode == BTN_X)
                        {
                        if (BTN_X_DOWN)
                            BTN_X_CLICKED = true;
                        BTN_X_DOWN = false;
                        }
                    else if(buttonCode == BTN_A)
                        {
                        if (BTN_A_DOWN)
                            BTN_A_CLICKED = true;
                        BTN_A_DOWN = false;
                        }
                    else if (buttonCode == BTN_B)
                        {
                        if (BTN_B_DOWN)
                            BTN_B_CLICKED = true;
                        BTN_B_DOWN = false;
                        }
                    else if (buttonCode == BTN_Y)
                    {
                    if (BTN_Y_DOWN)
                        BTN_Y_CLICKED = true;
                    BTN_Y_DOWN = false;
                    }

                    else if (buttonCode == BTN_SELECT)
                        {
                        if (BTN_SELECT_DOWN)
                            BTN_SELECT_CLICKED = true;
                        BTN_SELECT_DOWN = false;
                        }
                    else if (buttonCode == BTN_START)
                        {
                        if (BTN_START_DOWN)
                            BTN_START_CLICKED = true;
                        BTN_START_DOWN = false;
                        }

                    else if (buttonCode == BTN_L1)
                        {
                        if (BTN_L1_DOWN)
                            BTN_L1_CLICKED = true;
                        BTN_L1_DOWN = false;
                        }
                    else if (buttonCode == BTN_R1)
                        {
                        if (BTN_R1_DOWN)
                            BTN_R1_CLICKED = true;
                        BTN_R1_DOWN = false;
                        }
                    return false;
                    }

                @Override
                public void disconnected(Controller controller)
                    {
                    LOG.d("controller listener found something!!!");
                    }

                @Override
                public void connected(Controller controller)
                    {
                    LOG.d("controller listener found something!!!");
                    }
                };
            }
        }

    /**
     * Polls the pad once per frame and does nothing while controller is null. ResetDefaults runs
     * first, then each mapped button, the sticks and the hat are read, and super.Update runs last
     * so it sees this frame's values.
     */
    @Override
    public void Update(float deltaTime)
        {
        if (controller != null)
            {
            ResetDefaults();

            // Every button follows this pattern: while held, its DOWN flag is true; on the first
            // poll after release, CLICKED takes the previous DOWN value and DOWN is cleared.
            // Example: held on poll 1 gives DOWN true; released on poll 2 gives CLICKED true and
            // DOWN false; still released on poll 3 gives CLICKED false. A press and release that
            // both fall between two polls produce no click.
            if (controller.getButton(BTN_X))
                BTN_X_DOWN = true;
            else
                {
                    {
                    if (BTN_X_DOWN)
                        BTN_X_CLICKED = true;
                    else
                        BTN_X_CLICKED = false;
                    }
                BTN_X_DOWN = false;
                }

            if (controller.getButton(BTN_Y))
                BTN_Y_DOWN = true;
            else
                {
                    {
                    if (BTN_Y_DOWN)
                        BTN_Y_CLICKED = true;
                    else
                        BTN_Y_CLICKED = false;
                    }
                BTN_Y_DOWN = false;
                }

            if (controller.getButton(BTN_A))
                BTN_A_DOWN = true;
            else
                {
                    {
                    if (BTN_A_DOWN)
                        BTN_A_CLICKED = true;
                    else
                        BTN_A_CLICKED = false;
                    }
                BTN_A_DOWN = false;
                }
            if (controller.getButton(BTN_B))
                BTN_B_DOWN = true;
            else
                {
                    {
                    if (BTN_B_DOWN)
                        BTN_B_CLICKED = true;
                    else
                        BTN_B_CLICKED = false;
                    }
                BTN_B_DOWN = false;
                }

            if (controller.getButton(BTN_START))
                BTN_START_DOWN = true;
            else
                {
                    {
                    if (BTN_START_DOWN)
                        BTN_START_CLICKED = true;
                    else
                        BTN_START_CLICKED = false;
                    }
                BTN_START_DOWN = false;
                }

            if (controller.getButton(BTN_SELECT))
                BTN_SELECT_DOWN = true;
            else
                {
                    {
                    if (BTN_SELECT_DOWN)
                        BTN_SELECT_CLICKED = true;
                    else
                        BTN_SELECT_CLICKED = false;
                    }
                BTN_SELECT_DOWN = false;
                }

            if (controller.getButton(BTN_L1))
                BTN_L1_DOWN = true;
            else
                {
                    {
                    if (BTN_L1_DOWN)
                        BTN_L1_CLICKED = true;
                    else
                        BTN_L1_CLICKED = false;
                    }
                BTN_L1_DOWN = false;
                }
            if (controller.getButton(BTN_R1))
                BTN_R1_DOWN = true;
            else
                {
                    {
                    if (BTN_R1_DOWN)
                        BTN_R1_CLICKED = true;
                    else
                        BTN_R1_CLICKED = false;
                    }
                BTN_R1_DOWN = false;
                }

            // Both sticks are read fresh on every poll, with the vertical axes negated, so no
            // stick value carries over from the previous frame.
            JOYSTICK1_X = controller.getAxis(axis_joystick1_x);
            JOYSTICK1_Y = -controller.getAxis(axis_joystick1_y);

            JOYSTICK2_X = controller.getAxis(axis_joystick2_x);
            JOYSTICK2_Y = -controller.getAxis(axis_joystick2_y);

            // a neutral stick must not override the d-pad
            Boolean joystick_used = false;
            // joystick_used is taken before the hat is applied, so it reflects only the analogue
            // stick.
            if (JOYSTICK1_X != 0 || JOYSTICK1_Y != 0)
                joystick_used = true;

            // A diagonal matches two of the tests below, so northEast sets X to 1 and Y to 1. A
            // hat direction replaces the stick value only on the axis it points along: stick at
            // (0.4, -0.3) with the hat pointing east gives (1.0, -0.3).
            PovDirection pov_dir = controller.getPov(pov_code);

            if (pov_dir == PovDirection.west || pov_dir == PovDirection.northWest || pov_dir == PovDirection.southWest)
                JOYSTICK1_X = -1.0f;
            if (pov_dir == PovDirection.east || pov_dir == PovDirection.northEast || pov_dir == PovDirection.southEast)
                JOYSTICK1_X = 1.0f;

            if (pov_dir == PovDirection.north || pov_dir == PovDirection.northWest || pov_dir == PovDirection.northEast)
                JOYSTICK1_Y = 1.0f;
            if (pov_dir == PovDirection.south || pov_dir == PovDirection.southWest || pov_dir == PovDirection.southEast)
                JOYSTICK1_Y = -1.0f;

            // A centred hat zeroes the first stick only when the stick itself read zero on both
            // axes, so real stick input is left in place.
            if (pov_dir == PovDirection.center && joystick_used == false)
                {
                JOYSTICK1_X = 0.0f;
                JOYSTICK1_Y = 0.0f;
                }
            // Runs after all fields are filled so base-class processing sees this frame's input.
            super.Update(deltaTime);
            }
        }
	}
