/*
 * Holds a vertical list of sprites inside a rectangle and scrolls it by moving each sprite's y.
 * While the pointer is held, the list is dragged by the pointer's distance from the press point;
 * on release it is flung with a clamped velocity and the pressed item may be selected; Update then
 * slows that fling on each call. CorrectList snaps the list back into range, and SetItemsVisible
 * marks only the sprites that overlap the box. Callers feed UpdaterMouseDown on every held frame,
 * UpdaterMouseUp on release, and Update on every frame.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ScrollableList extends Rectangle2
	{
	public ArrayList<Sprite> items;
	public float down_start;
	/**
	 * This is the offset already applied during the current drag, or -1 before the first drag
	 * frame, so each frame can undo it and apply the new total instead of adding up deltas.
	 */
	public float prev_mod;
	public float vel;
	public float friction = 0.98f;
	public float last_mouse_pos;
	
	public float last_mouse_pos_timer;
	public float last_mouse_pos_delay = 0.2f;
	
	int item_down;
	float item_down_start;
	
	public int selected = 0;
	public float padding = 5;
	
	public ScrollableList()
		{}
	
	public ScrollableList(float x, float y, float width, float height)
		{
		super(x, y, width, height);
		
		padding = 5;
		padding /= Game.SCREEN_SCALE_Y;
		
		Reset();
		}
	
	public void Reset()
		{
		items = new ArrayList<Sprite>();
		
		down_start = -1;
		prev_mod = -1;
		
		selected = 0;
		
		last_mouse_pos_timer = last_mouse_pos_delay;
		}
	
	public void UpdaterMouseDown(Vector2 mouse, float deltaTime)
		{
		if (items.size() < 1) return;
		
		if (contains(mouse))
			{
			SetItemsVisible();
			
			// Only the first held frame records the press point and the pressed item; later frames
			// reuse them until release sets down_start back to -1.
			if (down_start == -1)
				{
				down_start = mouse.y;
				for (int i = 0; i < items.size(); i++)
					if (items.get(i).contains(mouse))
						{
						item_down = i;
						item_down_start = mouse.y;
						
						LOG.d("item_down_start " + item_down_start);
						
						break;
						}
				}
			
			if (last_mouse_pos_timer > last_mouse_pos_delay)
				{
				last_mouse_pos = mouse.y;
				
				last_mouse_pos_timer = 0;
				}
			else last_mouse_pos_timer += deltaTime;
			}
		
		if (down_start != -1)
			{
			float new_pos = mouse.y - down_start;
			//Check first as well
			if (items.get(0).y - prev_mod + new_pos + items.get(0).height * 2 < y + height)
				{
				LOG.d("first item is too far down!!");

				new_pos = (y + height) - (items.get(0).height * 2) - items.get(0).y + prev_mod;
				down_start = mouse.y - new_pos;
				last_mouse_pos = down_start;
				}
			
			//check last item
			if (items.size() * items.get(0).height > height)
				{
				if (items.get(items.size() - 1).y - prev_mod + new_pos > y + items.get(0).height * 1)
					{
					LOG.d("last item is too far up!!");

					new_pos = (y + items.get(0).height * 1) - items.get(items.size() - 1).y + prev_mod;
					down_start = mouse.y - new_pos;
					last_mouse_pos = down_start;
					}
				}
			else
				{
				if (items.get(items.size() - 1).y - prev_mod + new_pos + items.get(0).height > y + height)
					{
					new_pos = y + height - items.get(items.size() - 1).y + prev_mod - items.get(0).height;
					down_start = mouse.y - new_pos;
					last_mouse_pos = down_start;
					}
				}
			
			for (int i = 0; i < items.size(); i++)
				{
				if (prev_mod != -1) items.get(i).y -= prev_mod;
				items.get(i).y += new_pos;
				}
			
			prev_mod = new_pos;
			}
		}
	
	public void UpdaterMouseUp(Vector2 mouse, float deltaTime)
		{
		if (items.size() < 1) return;
		
		if (down_start != -1)
			{
			CorrectList();
			
			// Fling speed is the distance since the last sample divided by 12 and capped at 20,
			// e.g. a 120-unit move gives 10.
			vel = (mouse.y - last_mouse_pos) / 12;
			if (vel > 20) vel = 20;
			else if (vel < -20) vel = -20;
			LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
			
			last_mouse_pos_timer = last_mouse_pos_delay + 1;
			
			float item_down_diff = mouse.y - item_down_start;
			LOG.d("item_down_diff " + item_down_diff);
			// A move of one item height or more counts as a scroll, not a tap.
			if (item_down_diff < items.get(0).height && item_down_diff > -items.get(0).height)
				if (item_down < items.size())
					{
					LOG.d("THE Selected list item is: " + selected);
					if (items.get(item_down).contains(mouse))
						selected = item_down;//only select the list item when the item you put your mouse down on matches the one you let up the mouse on
					}
			}
		
		down_start = -1;
		prev_mod = -1;
		}
	
	public void Update(float deltaTime)
		{
		// Velocity is applied per call and is not scaled by deltaTime; with 0.98 friction, a speed
		// of 20 falls below 2 after about 114 calls, and it drops to zero at once if CorrectList
		// moves the list.
		if (vel != 0)
			{
			for (int i = 0; i < items.size(); i++)
				items.get(i).y += vel;
			
			vel *= friction;
			if (vel < 2 && vel > -2) vel = 0;
			
			if (CorrectList()) vel = 0;
			}
		}
	
	public void SetItemsVisible()
		{
		for (int i = 0; i < items.size(); i++)
			{
			items.get(i).visible = false;
			if (items.get(i).y < y + height && items.get(i).y + items.get(i).height > y)
				items.get(i).visible = true;
			}
		}
	
	public void AddItem(Sprite sprite)
		{
		if (items.size() == 0)
			{
			down_start = -1;
			vel = 0;
			
			last_mouse_pos_timer = last_mouse_pos_delay + 1;
			}
		
		// Items stack downward from the box top, e.g. box y 0 and height 300, sprite height 40 and
		// padding 5 put the first item at 255 and the second at 210.
		sprite.y = y + height - ((sprite.height + padding) * (items.size() + 1));
		
		items.add(sprite);
		}
	
	public Boolean CorrectList()
		{
		Boolean moved_top = false;
		Boolean sort_list = true;
		if (items.size() < 1) return false;
		// Returns true only when it shifts the list: first the first item's top is raised to the
		// box top if it is below it, then the last item is lowered if it is above its limit.
		float diff = items.get(0).y + items.get(0).height - (y + height);
		if (diff < 0)
			{
			for (int i = 0; i < items.size(); i++)
				items.get(i).y -= diff;
			
			moved_top = true;
			}
		
		if (items.size() * items.get(0).height > height)
			{
			diff = items.get(items.size() - 1).y - y;
			if (diff > 0)
				{
				for (int i = 0; i < items.size(); i++)
					items.get(i).y -= diff;
				}
			else sort_list = moved_top;
			}
		else
			{
			//check last item
			diff = items.get(items.size() - 1).y + items.get(0).height - (y + height);
			if (diff > 0)
				{
				for (int i = 0; i < items.size(); i++)
					items.get(i).y -= diff;
				}
			else sort_list = moved_top;
			}
		
		SetItemsVisible();
		return sort_list;
		}
	
	public void MoveDown()
		{
		// Steps by the first item's height, with no padding and no clamping; on an empty list the
		// loop does not run.
		for (int i = 0; i < items.size(); i++)
			items.get(i).y += items.get(0).height;
		}
	
	public void MoveUp()
		{
		for (int i = 0; i < items.size(); i++)
			items.get(i).y -= items.get(0).height;
		}    
	}
