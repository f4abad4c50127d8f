/*
 * Reads the first connected libGDX controller by polling and feeds its state into the shared
 * GameController fields. The constructor acts only when at least one controller is present: it
 * stores the first one, sets using_controller and sets the static CONTROLLER_TYPE to MOGA_PRO for
 * every instance. Each Update clears old clicks, polls the eight mapped buttons, reads the four
 * stick axes and lets the d-pad override the left stick. It then calls the base Update so the
 * direction timers see this frame's values. Without a controller at construction, Update does
 * nothing.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

public class GameControllerDesktop extends GameController
{	
	ControllerListener disconnect_listener_desktop;	
	/**
	 * Button indices passed to getButton; L2, R2 and the thumb buttons have no index here and are
	 * never polled.
	 */
	public final int BTN_X = 0;
	public final int BTN_A = 1;
	public final int BTN_B = 2;
	public final int BTN_Y = 3;
	
	public final int BTN_L1 = 4;
	public final int BTN_R1 = 5;
	public final int BTN_SELECT = 8;
	public final int BTN_START = 9;
	
	int axis_joystick1_x = 3;
	int axis_joystick1_y = 2;
	int axis_joystick2_x = 1;
	int axis_joystick2_y = 0;
	int pov_code = 0;
	
	/**
	 * Set only by the constructor; it stays null when no controller was found, which turns Update
	 * into a no-op.
	 */
	Controller controller;
	
	public GameControllerDesktop()
	{
		// Only the controller list at construction time is checked; a controller plugged in later
		// is not picked up by this constructor.
		if( Controllers.getControllers().size != 0 )
		{
			using_controller = true;
			CONTROLLER_TYPE = GameController.MOGA_PRO;
			controller = Controllers.getControllers().first();			

			// the listener is created but never registered; input is polled in Update
			ControllerListener listener = new ControllerListener()
			{
				
				@Override
				public boolean ySliderMoved(Controller controller, int sliderCode, boolean value)
				{
					LOG.d("yslider controller listener found something!!!");
					return false;
				}
				
				@Override
				public boolean xSliderMoved(Controller controller, int sliderCode, boolean value)
				{
					LOG.d("x slider controller listener found something!!!");
					return false;
				}
				
				@Override
				public boolean povMoved(Controller controller, int povCode, PovDirection value)
				{
					LOG.d("povMoved listener found something!!! pov code: " + povCode + ", value: " + value );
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
				
				@Override
				public boolean buttonUp(Controller controller, int buttonCode)
				{
					LOG.d("buttonUp code pressed: " + buttonCode );
					if( buttonCode == BTN_X )
					{
						if( BTN_X_DOWN == true ) BTN_X_CLICKED = true;
						BTN_X_DOWN = false;
					}
					else if( buttonCode == BTN_A )
					{
						if( BTN_A_DOWN == true ) BTN_A_CLICKED = true;
						BTN_A_DOWN = false;
					}
					else if( buttonCode == BTN_B )
					{
						if( BTN_B_DOWN == true ) BTN_B_CLICKED = true;
						BTN_B_DOWN = false;
					}
					else if( buttonCode == BTN_Y )
					{
						if( BTN_Y_DOWN == true ) BTN_Y_CLICKED = true;
						BTN_Y_DOWN = false;
					}
					else if( buttonCode == BTN_SELECT )
					{
						if( BTN_SELECT_DOWN == true ) BTN_SELECT_CLICKED = true;
						BTN_SELECT_DOWN = false;
					}
					else if( buttonCode == BTN_START )
					{
						if( BTN_START_DOWN == true ) BTN_START_CLICKED = true;
						BTN_START_DOWN = false;
					}
					else if( buttonCode == BTN_L1 )
					{
						if( BTN_L1_DOWN == true ) BTN_L1_CLICKED = true;
						BTN_L1_DOWN = false;					
					}
					else if( buttonCode == BTN_R1 )
					{
						if( BTN_R1_DOWN == true ) BTN_R1_CLICKED = true;
						BTN_R1_DOWN = false;					
					}
					return false;
				}
				
				@Override
				public boolean buttonDown(Controller controller, int buttonCode)
				{
					if( buttonCode == BTN_X )
					{
						BTN_X_DOWN = true;
					}
					else if( buttonCode == BTN_A )
					{
						BTN_A_DOWN = true;
					}
					else if( buttonCode == BTN_B )
					{
						BTN_B_DOWN = true;
					}
					else if( buttonCode == BTN_Y )
					{
						BTN_Y_DOWN = true;
					}
					else if( buttonCode == BTN_SELECT )
					{
						BTN_SELECT_DOWN = true;
					}
					else if( buttonCode == BTN_START )
					{
						BTN_START_DOWN = true;
					}
					else if( buttonCode == BTN_L1 )
					{
						BTN_L1_DOWN = true;
					}
					else if( buttonCode == BTN_R1 )
					{
						BTN_R1_DOWN = true;
					}
					return false;
				}
				
				@Override
				public boolean axisMoved( Controller controller, int axisCode, float value )
				{
					if( axisCode == 3 )
					{
						JOYSTICK1_X = value;
						
					}
					else if( axisCode == 2 )
					{
						JOYSTICK1_Y = -value;
					}
					else if( axisCode == 1 )
					{
						JOYSTICK2_X = value;
					}
					else if( axisCode == 0 )
					{
						JOYSTICK2_Y = -value;
					}
					return false;
				}
				
				@Override
				public boolean accelerometerMoved(Controller controller,
						int accelerometerCode, Vector3 value)
				{
					LOG.d("accelerometerMoved listener found something!!!");
					return false;
				}
			};
		}
	}
	
	/**
	 * Must run once per frame before game code queries clicks, because ResetDefaults wipes the
	 * previous frame's clicks, so a click is reported only in the frame its button was released.
	 */
	@Override
	public void Update(float deltaTime)
	{
		if( controller != null )
		{
			ResetDefaults();
			
			//buttons (a click is registered when a held button is released)
			if( controller.getButton( BTN_X ) )
			{
				BTN_X_DOWN = true;
			}
			else
			{
				if( BTN_X_DOWN == true )
				{
					BTN_X_CLICKED = true;
				}
				else
				{
					BTN_X_CLICKED = false;
				}
				BTN_X_DOWN = false;
			}
			
			if( controller.getButton( BTN_Y ) )
			{
				BTN_Y_DOWN = true;
			}
			else
			{
				if( BTN_Y_DOWN == true )
				{
					BTN_Y_CLICKED = true;
				}
				else
				{
					BTN_Y_CLICKED = false;
				}
				BTN_Y_DOWN = false;
			}
			
			if( controller.getButton( BTN_A ) )
			{
				BTN_A_DOWN = true;
			}
			else
			{
				if( BTN_A_DOWN == true )
				{
					BTN_A_CLICKED = true;
				}
				else
				{
					BTN_A_CLICKED = false;
				}
				BTN_A_DOWN = false;
			}
			
			if( controller.getButton( BTN_B ) )
			{
				BTN_B_DOWN = true;
			}
			else
			{
				if( BTN_B_DOWN == true )
				{
					BTN_B_CLICKED = true;
				}
				else
				{
					BTN_B_CLICKED = false;
				}
				BTN_B_DOWN = false;
			}
			
			if( controller.getButton( BTN_START ) )
			{
				BTN_START_DOWN = true;
			}
			else
			{
				if( BTN_START_DOWN == true )
				{
					BTN_START_CLICKED = true;
				}
				else
				{
					BTN_START_CLICKED = false;
				}
				BTN_START_DOWN = false;
			}
			
			if( controller.getButton( BTN_SELECT ) )
			{
				BTN_SELECT_DOWN = true;
			}
			else
			{
				if( BTN_SELECT_DOWN == true )
				{
					BTN_SELECT_CLICKED = true;
				}
				else
				{
					BTN_SELECT_CLICKED = false;
				}
				BTN_SELECT_DOWN = false;
			}
			
			if( controller.getButton( BTN_L1 ) )
			{
				BTN_L1_DOWN = true;
			}
			else
			{
				if( BTN_L1_DOWN == true )
				{
					BTN_L1_CLICKED = true;
				}
				else
				{
					BTN_L1_CLICKED = false;
				}
				BTN_L1_DOWN = false;
			}
			
			if( controller.getButton( BTN_R1 ) )
			{
				BTN_R1_DOWN = true;
			}
			else
			{
				if( BTN_R1_DOWN == true )
				{
					BTN_R1_CLICKED = true;
				}
				else
				{
					BTN_R1_CLICKED = false;
				}
				BTN_R1_DOWN = false;
			}
			
			// Y axes are negated to match the base class, where positive Y means up.
			JOYSTICK1_X = controller.getAxis( axis_joystick1_x );
			JOYSTICK1_Y = -controller.getAxis( axis_joystick1_y );
			
			JOYSTICK2_X = controller.getAxis( axis_joystick2_x );
			JOYSTICK2_Y = -controller.getAxis( axis_joystick2_y );
			
			// Recorded before the d-pad can overwrite the axes, so the centered case below can
			// tell whether the stick itself moved.
			Boolean joystick_used = false;
			
			//a moved left stick keeps its values when the d-pad is centered
			if( JOYSTICK1_X != 0 || JOYSTICK1_Y != 0 )
			{
				joystick_used = true;
			}
			
			// A d-pad direction overrides only the axes it names. With the stick at X 0.3, Y 0.2
			// and the d-pad north, X stays 0.3 and Y becomes 1.0, which the base pass treats as
			// up. Diagonals set both axes, so northEast gives X 1.0 and Y 1.0.
			PovDirection pov_dir = controller.getPov( pov_code );
			if( pov_dir == PovDirection.west || pov_dir == PovDirection.northWest ||
					pov_dir == PovDirection.southWest )
			{
				JOYSTICK1_X = -1.0f; 
			}
			
			if( pov_dir == PovDirection.east || pov_dir == PovDirection.northEast ||
					pov_dir == PovDirection.southEast )
			{
				JOYSTICK1_X = 1.0f;
			}
			
			if( pov_dir == PovDirection.north || pov_dir == PovDirection.northWest ||
					pov_dir == PovDirection.northEast )
			{
				JOYSTICK1_Y = 1.0f; 
			}
			
			if( pov_dir == PovDirection.south || pov_dir == PovDirection.southWest ||
					pov_dir == PovDirection.southEast )
			{
				JOYSTICK1_Y = -1.0f;
			}
			
			if( pov_dir == PovDirection.center )
			{
				if( joystick_used == false )
				{
					JOYSTICK1_X = 0.0f; 
					JOYSTICK1_Y = 0.0f; 
				}
			}	
			// Runs last so the direction timers see the merged stick and d-pad values.
			super.Update(deltaTime);
		}
	}
	
}
