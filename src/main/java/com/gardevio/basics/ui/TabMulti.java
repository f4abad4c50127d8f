package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * A row or column of tabs, one per control, where only the selected tab's control is visible and
 * the selected tab is drawn larger.
 */
public class TabMulti extends UIElement
{
	public UIElement tabs[];
	public UIElement controls[];
	public Boolean open = true;

	public int selected = 0;


	public static final byte VERTICAL = 0;
	public static final byte HORIZONTAL = 1;

	public byte dir = HORIZONTAL;

	public float sel_per_height = 1.25f;
	public float sel_per_width = 1.2f;
	float spacing = 5f;

	float width_non_sel = 50;
	float height_non_sel = 50;
	float width_sel = 50;
	float height_sel = 50;

	Boolean dont_stretch = false;


	public TabMulti()
	{
		super();

	}

	public TabMulti(float x, float y, float width, float height)
	{
		super(x,y,width,height);

	}


	public TabMulti (float x, float y, float width, float height, byte direction, TextureRegion tex, UIElement controls[])
	{
		super(x, y, width, height, (TextureRegion)null);

		this.moveable = false;
		this.dir = direction;

		this.controls = controls;

		if( dir == HORIZONTAL)
		{
			tabs = new UIElement[controls.length];

			// The even share splits the width after spacing; with width 320, 3 tabs and spacing 5
			// it is (320 - 10) / 3 = 103.33. A single tab divides by zero in the next lines.
			float width_next = ( width - ( spacing * ( tabs.length-1) ) )/tabs.length;


			//the selected tab is sel_per_width times as wide as the even share
			width_sel = sel_per_width * width_next;	
			//the other tabs shrink to make up for the selected tab's extra width
			width_non_sel = width_next - ((width_sel - width_next) / (tabs.length-1));

			// Unselected tabs are shorter; with height 50 and sel_per_height 1.25 they are 40
			// high.
			height_non_sel = height / sel_per_height;

			height_sel = height;

			for (int i = 0; i < tabs.length; i++)
			{
				tabs[i] = new UIElement(i * (spacing + width_next), 0, width_next, height, tex);
				this.add(tabs[i]);
			}

			//Sets the position of the tabs and each of the window corresponding..
			BuildTabs();
		}
		else if(dir == TabMulti.VERTICAL)
		{
			tabs = new UIElement[controls.length];

			// Vertical tabs take their size from the texture width, not from the given height, so
			// tex must be non-null here.
			float width_next =  tex.getRegionWidth();

			//the selected tab is sel_per_width times the texture width high
			height_sel = width_next * sel_per_width;	
			height_non_sel = width_next;

			width_non_sel = width / sel_per_width;

			width_sel = width;

			for (int i = 0; i < tabs.length; i++)
			{
				// The 200 by 200 size is only a placeholder; BuildTabs replaces width and height
				// straight away.
				tabs[i] = new UIElement(0, 0, 200, 200, tex);
				tabs[i].orientation = Orientation.LEFT;
				this.add(tabs[i]);
			}

			//Sets the position of the tabs and each of the window corresponding..
			BuildTabs();
		}


	}

	public TabMulti (Rectangle dimensions)
	{
		super(dimensions);

	}


	public void BuildTabs ()
	{

		if(this.dir == TabMulti.HORIZONTAL)
		{
			//each button, as well as the corresponding control window are done here...
			float x_buf = 0 ;

			// Tabs are laid out left to right, each starting after the previous one plus spacing,
			// so the selected tab's extra width pushes later tabs along.
			for (int i = 0; i < tabs.length; i++)
			{
				if(i != selected)
				{
					tabs[i].width = width_non_sel;
					tabs[i].height = height_non_sel;

					tabs[i].x = x_buf;

					x_buf = tabs[i].x + tabs[i].width + spacing;
					controls[i].visible = false; 

				}
				else
				{
					tabs[i].width = width_sel; 
					tabs[i].height = height_sel;

					tabs[i].x = x_buf;
					x_buf = tabs[i].x + tabs[i].width + spacing;
					controls[i].visible = true;
				}

			}
		}
		else if(this.dir == TabMulti.VERTICAL)
		{
			//each button, as well as the corresponding control window are done here...
			float y_buf = this.height;

			for (int i = 0; i < tabs.length; i++)
			{
				if(i != selected)
				{
					tabs[i].width = width_non_sel;
					tabs[i].height = height_non_sel;

					tabs[i].y = y_buf - tabs[i].height;

					y_buf = tabs[i].y - spacing;
					controls[i].visible = false; 

				}
				else
				{
					tabs[i].width = width_sel; 
					tabs[i].height = height_sel;

					tabs[i].y = y_buf - tabs[i].height;
					y_buf = tabs[i].y - spacing;
					controls[i].visible = true;
				}

			}
		}
	}



	@Override
	public void Update(KeyboardAdvanced MKI, CameraAdvanced cam, float delta, float parent_x, float parent_y)
	{
		super.Update(MKI, cam, delta, parent_x, parent_y);

		int clicked = -1;

		for (int i = 0; i < tabs.length; i++)
		{
			// Only a click on a tab other than the selected one counts, and the first such tab
			// wins.
			if(tabs[i].Clicked() == true && i != selected) //the tab wasn't selected, so select it!
			{
				clicked = i;
				break;
			}
		}

		if(clicked != -1)
		{
			LOG.d("Clicked on tab: " + clicked);

			selected = clicked;

			BuildTabs();
		}

	}

	@Override
	public void Render (SpriteBatch batch, float delta, float offset_x, float offset_y,  CameraAdvanced cam)
	{
		super.Render(batch,  delta,  offset_x,  offset_y,   cam);
	}


}
