package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

//TODO: Follow create and destroy pattern of other UIElements, not hard by abstraction ones accept textureregions, fonts, an ortho cam, and of course elements
public class ButtonGroup extends UIElement
	{
		//different style of toggle -- a group
		public ArrayList<UIElement> buttons; //not used here
		/**
		 * -1 means nothing is selected. The checks below skip untoggling in that case, but nothing
		 * in this class sets it.
		 */
		public int selected = 0;
		
		public ArrayList<ButtonNew> btns = new ArrayList<ButtonNew>();
		
		public ButtonGroup() {	super();	}
		//IDEALLY a container for two buttons...
		public ButtonGroup(TextureRegion tr)
		{
			tex = tr;
			color = new Color(.6f, .6f, .6f, 1f);
		}
		
		@Override
		public void Update (KeyboardAdvanced k, CameraAdvanced c, float delta, float offset_x, float offset_y) 
		{
			for (int i = 0; i < btns.size(); i++)
			{
				ButtonNew b = btns.get(i);
				if (b.Clicked())
				{
					// Clicking the button that is already selected does nothing and leaves clicked
					// unchanged.
					if (i != selected)
					{
						if (selected != -1)
						{
							btns.get(selected).toggled = false;
						}
						
						btns.get(i).toggled = true;
						selected = i;
						//now set the buttongroup to this size
						x = b.x;
						y = b.y;
						width = b.width;
						height = b.height;
						
						//set that clicked was true for this element...
						clicked = true;
					}
				}
			}	
		}
		
		public void AddButton(ButtonNew b)
		{
			// The first button added becomes the selection and sets the starting bounds. Later
			// adds do not change either.
			if (btns.size() == 0)
			{
				x = b.x;
				y = b.y;
				width = b.width;
				height = b.height;
				b.toggled = true;
				selected = 0; //only on the first add
			}
			
			btns.add(b); //order is always accurate
		}
		
		//force a selection
		public void SelectBtn(int id)
		{
			if (selected != -1)
			{
				btns.get(selected).toggled = false;
			}
			// The id is not range-checked, and the group's bounds are not moved to the new button,
			// unlike a click.
			selected = id;
			btns.get(selected).toggled = true;
		}
		
		
		
	}
