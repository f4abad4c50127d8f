/*
 * Extends the libGDX Rectangle with per-finger press and click state for up to ten pointers,
 * several overlap and containment tests, and horizontal wrap-around tests for a world
 * WorldNew.WIDTH_PX wide. MouseDown marks a finger as down when it lands inside. MouseUp with the
 * same finger sets clicked only if the release is also inside. Clicked reads the click and may
 * consume it. The nested RectPhysics resolves axis-aligned collisions, and Rectangle2TweenAccessor
 * lets the Universal Tween Engine animate x and y.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.TweenAccessor;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Rectangle2 extends Rectangle{
	
	public int id_int_rects = 0;
	public short id_short_rects = 0;

	public Boolean down = false;
	public Boolean clicked = false;
	public Boolean visible = true;
	/**
	 * One flag per pointer index 0–9; any other index throws ArrayIndexOutOfBoundsException in the
	 * methods that index this array.
	 */
	public Boolean[] finger_nums = new Boolean[]{
			false, false, false, false, false, false, false, false, false, false
	};
	/**
	 * The finger that last pressed this rectangle, or -1 after a release.
	 */
	public int finger_num_down_if_only_one = -1;
	/**
	 * When true, Clicked() clears the flag, so a second call in the same frame returns false.
	 */
	public Boolean click_auto_reset = true;
	public Boolean enabled = true;

	public Rectangle2()
	{
		super(0, 0, 0, 0);
	}

	public Rectangle2(float x, float y, float width,
			float height) {
		super(x, y, width, height);
	}
	
	public Rectangle2(Rectangle r)
	{
		super(r);		
	}

	public void FingerNumSetAllFalse()
	{
		for (int i = 0; i < finger_nums.length; i++)
		{
			finger_nums[i] = false;
		}
	}
	
	public void FingerNumSetAllTrue() {
		for (int i = 0; i < finger_nums.length; i++)
		{
			finger_nums[i] = true;
		}
	}	
	
	/**
	 * Returns the lowest pressed pointer index, or -1 when none is pressed.
	 */
	public int GetFirstFingerDown()
	{
		for (int i = 0; i < finger_nums.length; i++)
		{
			if (finger_nums[i] == true)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public float CenterX()
	{
		return x + width * 0.5f;
	}
	
	public float CenterY()
	{
		return y + height * 0.5f;
	}

	public Boolean Clicked()
	{
		Boolean to_return = clicked;

		if (to_return == true)
		{
			LOG.d("Rectangle checked, and clicked was found to be true " + clicked);
		}

		if (click_auto_reset == true)
			clicked = false;

		return to_return;
	}

	public Boolean Clicked(Boolean auto_reset)
	{
		Boolean to_return = clicked;
		
		if ((auto_reset == true))
			clicked = false;
		
		return to_return;
	}
	
	public void MouseDown(float x, float y)
	{
		MouseDown(x, y, 0);
	}

	public void MouseUp(float x, float y)
	{
		MouseUp(x, y, 0);
	}

	/**
	 * Hit-testing uses Rectangle's float contains, not the strict Vector2 override below. An
	 * invisible rectangle ignores presses.
	 */
	public void MouseDown(float x, float y, int finger_num)
	{
		if (visible == false)
		{
			return;
		}
		else if  (contains(x, y))
		{
			finger_num_down_if_only_one = finger_num;

			down = true;
			finger_nums[finger_num] = true;
		}
		
	}
	
	/**
	 * Acts only for a finger that pressed this rectangle. The -1 guard lets callers pass
	 * GetFirstFingerDown's result. Releasing outside clears down without setting clicked.
	 */
	public void MouseUp(float x, float y, int finger_num)
	{
		if (visible == false || finger_num == -1 || finger_nums[finger_num] == false)
		{
			return;
		}
		else
		{
			if (down && contains(x, y))
			{
				clicked = true;
			}
			down = false;
			finger_nums[finger_num] = false;
			finger_num_down_if_only_one = -1;
		}
	}

	/**
	 * Marks the rectangle as pressed with no hit test.
	 */
	public void SetDown(int finger_num_when_only_one)
	{
		down = true;
		finger_nums[finger_num_when_only_one] = true;
		finger_num_down_if_only_one = finger_num_when_only_one;
	}

	public void SetUp(int finger_num_to_set_up)
	{
		down = false;
		finger_nums[finger_num_to_set_up] = false;
		finger_num_down_if_only_one = -1;
	}

	/**
	 * Sets the finger's flag but leaves down unchanged.
	 */
	public void SetClicked(int finger_num_to_click)
	{
		clicked = true;
		finger_nums[finger_num_to_click] = true;
	}

	/**
	 * Clears down and clicked for a finger that is down, without producing a click.
	 */
	public void ResetMouse(int finger_num)
	{
		if (finger_nums[finger_num] == true)
		{
			LOG.d("Rectangle2: mouse up with finger num: " + finger_num);
			down = false;
			clicked = false;
			finger_nums[finger_num] = false;
		}
	}
	
	//Sets values
	public void Set(float x, float y, float w, float h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	//Checks if x, y, width and height are identical
	public Boolean Equals(Rectangle2 other)
	{
		return this.x == other.x && this.y == other.y && this.width == other.width
				&& this.height == other.height;
	}

	public Boolean EqualsPos(Rectangle2 other)
	{
		return this.x == other.x && this.y == other.y;
	}
	
	public void CopyTo(Rectangle2 other)
	{
		other.x = this.x;
		other.y = this.y;
		other.width = this.width;
		other.height = this.height;
	}

	//Point is down left
	@Override
	public boolean contains(Vector2 point)
	{
		if ((this.x < point.x && this.x + this.width > point.x) &&
				this.y < point.y && this.y + this.height > point.y)
			return true;
		else
			return false;
	}

	//Checks if either this object or the one passed in has atleast 1 point inside of the others area
	public boolean OverlapsEither(Rectangle2 two)
	{
		if (    (this.x > two.x + two.width || this.x + this.width < two.x) 
				||
				(this.y > two.y + two.height || this.y + this.height < two.y) 
				||
				(two.x > this.x + this.width || two.x + two.width < this.x) 
				||
				(two.y > this.y + this.height || two.y + two.height < this.y))
		{
			return false;
		}

		return true;
	}

	//Checks if either this object or the one passed in are inside of the other, including borders
	public boolean ContainsEither(Rectangle2 two)
	{
		return this.contains((int)two.x, (int)two.y) || this.contains((int)(two.x + two.width), (int)two.y)
				|| this.contains(two.x + two.width, two.y + two.height) 
				|| this.contains(two.x, two.y + two.height)

				|| two.contains(this.x, this.y) || two.contains(this.x + this.width, this.y)
				|| two.contains(this.x + this.width, this.y + this.height) || two.contains(this.x, this.y + this.height);
	}
	
	/**
	 * Strict test, so touching edges do not overlap: [0,10] against [10,20] gives false.
	 */
	public boolean OverLapsAtAll(Rectangle2 that)
	{
		return (((this.x < that.x + that.width && this.x + this.width > that.x)) &&
				(this.y < that.y + that.height && this.y + this.height > that.y));
	}

	//Checks if either this object or the one passed in has atleast 1 point inside of the others area, but it's modified by offset_x
	public boolean OverlapsEitherXOffset(Rectangle2 two, float offset_x)
	{
		if (    (this.x > two.x + offset_x + two.width || this.x + this.width < two.x + offset_x) 
				||
				(this.y > two.y + two.height || this.y + this.height < two.y) 
				||
				(two.x + offset_x > this.x + this.width || two.x + offset_x + two.width < this.x) 
				||
				(two.y > this.y + this.height || two.y + two.height < this.y))
		{
			return false;
		}

		return true;
	}

	/**
	 * Compares centre distances with the sums of half-sizes on both axes. offset_x shifts two's x
	 * and offset_y shifts this x. Example: two widths of 10 give 10; centres 9 apart pass and
	 * centres 10 apart fail.
	 */
	public boolean WithinRangeOnce(Rectangle2 two, float offset_x, float offset_y, Boolean must_be_closer)
	{
		boolean return_val = false;

		float two_half_width = two.width * 0.5f;
		float this_half_width = this.width * 0.5f;
		
		float two_half_height = two.height * 0.5f;
		float this_half_height = this.height * 0.5f;
		
		float min_x_dist = two_half_width + this_half_width;
		float min_y_dist = two_half_height + this_half_height;
		
		//Distances between the centers
		float dist_x = 0;
		if (this.x + offset_y < two.x + offset_x)
			dist_x = (two.x + offset_x + two_half_width) - (this.x + offset_y + this_half_width);
		else
			dist_x = (this.x + offset_y + this_half_width) - (two.x + offset_x + two_half_width);
		
		float dist_y = 0;
		if (this.y < two.y)
			dist_y = (two.y + two_half_height) - (this.y + this_half_height);
		else
			dist_y = (this.y + this_half_height) - (two.y + two_half_height);		
		
		if ((dist_x < min_x_dist) 
			&& (dist_y < min_y_dist))
		{
			return_val = true;
		}

		return return_val;
	}

	/**
	 * If the strict test fails, the point is wrapped by one world width. Example: x -5 is retested
	 * as WIDTH_PX - 5, and x WIDTH_PX + 3 as 3.
	 */
	public boolean ContainsOverBorder(float x, float y)
	{
		boolean return_bool = false;

		if (((this.x < x) && this.x + this.width > x) &&
				(this.y < y && this.y + this.height > y))
			return_bool = true;

		if (return_bool != true) //Check for admittance over the border
		{
			if (x <= 0) //In case they're outside the border
				x += WorldNew.WIDTH_PX;
			
			if (x >= WorldNew.WIDTH_PX)
				x -= WorldNew.WIDTH_PX;
			
			if (((this.x < x) && this.x + this.width > x) &&
				(this.y < y && this.y + this.height > y))
			return_bool = true;
		}

		return return_bool;

	}

	/**
	 * Shifts the point only when this rectangle straddles a world edge and the point lies near the
	 * opposite edge. The y test is not wrapped.
	 */
	public boolean ContainsOverBorder2(float x, float y)
	{
		boolean overlaps_y = ((this.y < y) && this.y + this.height > y);
		boolean overlaps_x = false;
		
		if (this.x + this.width > WorldNew.WIDTH_PX && x < this.width)
			x += WorldNew.WIDTH_PX;

		if (this.x < 0 && x > WorldNew.WIDTH_PX - this.width)
			x -= WorldNew.WIDTH_PX;
		
		if ((this.x < x) && this.x + this.width > x)
			overlaps_x = true;
		
		return (overlaps_x && overlaps_y);
	}
	
	/**
	 * Always throws a RuntimeException; its message points to OverlapsEither.
	 */
	public boolean ContainsOverBorder23(Rectangle2 r)
	{
		throw new RuntimeException("Error: should check using OverlapsEither instead for 2 boxes overlapping- it works better");
	}

	public void SetXY(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void SetXY(Vector2 other)
	{
		this.x = other.x;
		this.y = other.y;
	}
	
	/**
	 * Copies the geometry only; the touch and click state starts fresh.
	 */
	public Rectangle2 Clone() {
		return new Rectangle2(x, y, width, height);
	}

	@Override
	public String toString () {
		return "Rectangle2: " + this.x + ", " + this.y + ", " + this.width + ", " + this.height;
	}
	
	public void DrawDebug(SpriteBatch batch, TextureRegion texture)
	{
		DrawOutline(batch, texture);
	}
	
	/**
	 * Draws four one-unit lines. The top and right lines sit at y+height and x+width, so the
	 * outline reaches one unit past those sides. The batch colour is left white afterwards,
	 * whatever it was before.
	 */
	public void DrawOutline(SpriteBatch batch, TextureRegion texture)
	{		
		batch.setColor(1.0f, 0.0f, 0.0f, 1.0f);
		float line_width = 1;
		batch.draw(texture, x, y, width, line_width);
		batch.draw(texture, x, y + height, width, line_width);
		
		batch.draw(texture, x, y, line_width, height);
		batch.draw(texture, x + width, y, line_width, height);
		
		batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Empty here; callers invoke it after changing geometry so that an override can relayout.
	 */
	public void Resize(){};

	
	
	public static class RectPhysics
	{
		public Byte collis_type = COLLIS_NO_COLLIS;
		public float intersect = 0;
		public Boolean is_y_dir = true;
		
		/**
		 * Each ++ assigns the next value, so the constants are -128 to -124 in declaration order.
		 * Because autoboxed Byte values come from Byte.valueOf's cache, the == comparisons in the
		 * constructor work by identity.
		 */
		public static Byte CURR_VALUE = Byte.MIN_VALUE; 
		public static Byte COLLIS_NO_COLLIS = CURR_VALUE++; 
		public static Byte COLLIS_TOP = CURR_VALUE++;
		public static Byte COLLIS_BOTTOM = CURR_VALUE++;
		public static Byte COLLIS_LEFT = CURR_VALUE++; 
		public static Byte COLLIS_RIGHT = CURR_VALUE++; 

		
		
		/**
		 * Returns null when the rectangles are not overlapping. Otherwise it picks the axis with
		 * less penetration and returns the coordinate that puts one flush against two. Example:
		 * one x 0 width 10, two x 8 width 10, both 10 tall at y 0: diff_x is 2 and diff_y is 10,
		 * so the result is COLLIS_RIGHT with intersect -2.
		 */
		public static RectPhysics CheckCollision(Rectangle2 one, Rectangle2 two)
		{
			
			float min_dist_x = one.width * 0.5f + two.width * 0.5f;
			float one_center_x = one.x + one.width * 0.5f;
			float two_center_x = two.x + two.width * 0.5f;
			
			float distance_x = 0;

			if (one_center_x > two_center_x)
				distance_x = one_center_x - two_center_x;
			else
				distance_x = two_center_x - one_center_x;
			
			if (distance_x < min_dist_x) //then x overlaps
			{
				float diff_x = min_dist_x - distance_x;
				
				float min_dist_y = one.height * 0.5f + two.height * 0.5f;
				float one_center_y = one.y + one.height * 0.5f;
				float two_center_y = two.y + two.height * 0.5f;
				
				float distance_y = 0;

				if (one_center_y > two_center_y)
					distance_y = one_center_y - two_center_y;
				else
					distance_y = two_center_y - one_center_y;
				
				if (distance_y < min_dist_y) //then y overlaps
				{
					float diff_y = min_dist_y - distance_y;

					LOG.d("RectPhysics: Collision!!!, diff_x: " + diff_x + ", diff y: " + diff_y + ", distance_x: " + distance_x);

					if (diff_x < diff_y) //x collision
					{
						if (one_center_x < two_center_x) //right collision
						{
							return new RectPhysics(RectPhysics.COLLIS_RIGHT, two.x - one.width);
						}
						else //left collision
						{
							return new RectPhysics(RectPhysics.COLLIS_LEFT, two.x + two.width);
						}
					}
					else //y collision
					{
						// With y increasing upward, one being below two counts as a top collision.
						if (one_center_y < two_center_y) //top collision
						{
							return new RectPhysics(RectPhysics.COLLIS_TOP, two.y - one.height);
						}
						else //bottom collision
						{
							return new RectPhysics(RectPhysics.COLLIS_BOTTOM, two.y + two.height);
						}
					}
				}
			}
			
			return null;
			
		}
		
		public RectPhysics(Byte collis_type, float intersect)
		{
			this.collis_type = collis_type;
			this.intersect = intersect;
			
			// is_y_dir stays true for every type except left and right.
			if (collis_type == COLLIS_LEFT || collis_type == COLLIS_RIGHT)
			{
				this.is_y_dir = false;
			}
			
		}
	}

	public static class Rectangle2TweenAccessor implements TweenAccessor<Rectangle2> {

		public static final int POSITION_X = 1;
		public static final int POSITION_Y = 2;
		public static final int POSITION_XY = 3;
		

		@Override
		public int getValues(Rectangle2 target, int tweenType, float[] returnValues) {
			switch (tweenType) {
			case POSITION_X: returnValues[0] = target.x; return 1;
			case POSITION_Y: returnValues[0] = target.y; return 1;
			case POSITION_XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			default: return -1;
			}
		}

		@Override
		public void setValues(Rectangle2 target, int tweenType, float[] newValues) {
			switch (tweenType) {
			case POSITION_X: target.x = newValues[0]; break;
			case POSITION_Y: target.y = newValues[0]; break;
			case POSITION_XY:
				target.x = newValues[0]; 
				target.y = newValues[1];
				break;
			default:
				break;
			}
		}
	}

}
