/*
 * A tab that opens and closes a child panel when clicked. With hides set, a click hides the tab
 * and shows the child, and the tab reappears once the child is hidden again. Otherwise a click
 * slides the tab and child between pos_open and pos_closed over half a second with a shared
 * TweenManager, then SetOpen snaps the final state. Call order matters: set child, then
 * SetPosOpenClose (which fills pos_closed and child_offset), then SetIcon once orientation is
 * final, because SetIcon reads orientation.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class TabClosed extends UIElement
{

	/**
	 * Panel shown or hidden by this tab; SetPosOpenClose, SetOpen and Update all dereference it,
	 * so it must be set first.
	 */
	public UIElement child;

	public TextureRegion icon;
	public float icon_scale = 0.5f;

	public Orientation orientation_open;
	public Orientation orientation_open_icon;
	public Color color_icon;
	/**
	 * Child position relative to pos_open, kept constant so the child moves rigidly with the tab.
	 */
	public Vector2 child_offset;

	public Boolean hides = true;
	public Boolean flips_bg = true;

	/**
	 * Icon bounds relative to the tab, filled only by SetIcon; Render reads it whenever icon is
	 * non-null.
	 */
	Rectangle2 icon_rect;
	public Orientation icon_orientation = Orientation.LEFT;

	public Boolean open = true;

	public Vector2 pos_closed;
	public Vector2 pos_open;

	/**
	 * Advanced in Update by the frame delta; the slide tweens run only while Update is called.
	 */
	TweenManager manager = new TweenManager();


	public TabClosed ()
	{
		super();
		color_icon = new Color(Color.WHITE);
	}


	public TabClosed (float x, float y, float width, float height)
	{
		super(x,y,width,height);
		color_icon = new Color(Color.WHITE);
	}

	public TabClosed (float x, float y, float width, float height, TextureRegion texture)
	{
		super(x, y, width, height, texture);

		color_icon = new Color(Color.WHITE);

		this.moveable = false;

		pos_open = new Vector2(x,y);

		this.visible = false;

		//Tweening..
		manager = new TweenManager();
		// Only this constructor registers the Rectangle2 tween accessor.
		Tween.registerAccessor(Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor());
	}

	public TabClosed (Rectangle dimensions)
	{
		super(dimensions);

		color_icon = new Color(Color.WHITE);

	}

	/**
	 * Scales the icon so its drawn long side is height*icon_scale and centres it. Example: height
	 * 100, icon_scale 0.5, region 32x64 gives dst_width 50, scale 1.5625, dst_height 100, so the
	 * rect is 50x100 at (width/2-50, 25).
	 */
	public void SetIcon(TextureRegion tex)
	{
		icon = tex;

		if(orientation != Orientation.UP && orientation != Orientation.DOWN) //orientation either left or right
		{
			float temp;
			float dst_width;
			float dst_height;

			dst_width = height * icon_scale;
			temp = dst_width / tex.getRegionWidth();
			dst_height = tex.getRegionHeight() * temp;

			// The x and y offsets use swapped half extents because Render draws the icon rotated
			// by 90 degrees.
			icon_rect = new Rectangle2(width*0.5f-dst_height*0.5f, height*0.5f-dst_width*0.5f, dst_width, dst_height);
		}
		else //orientation either up or down
		{
			float temp;
			float dst_width;
			float dst_height;

			dst_width = height * icon_scale;
			temp = dst_width / tex.getRegionHeight();
			dst_height = tex.getRegionWidth() * temp;

			icon_rect = new Rectangle2(width*0.5f-dst_height*0.5f, height*0.5f-dst_width*0.5f, dst_height, dst_width);
		}
	}

	public void SetPosOpenClose (float x, float y, float x_closed, float y_closed, Boolean open, Orientation orientation_open, Orientation orientation_icon_open)
	{
		this.orientation_open = orientation_open;
		this.orientation_open_icon = orientation_icon_open;

		pos_open = new Vector2(x, y);
		pos_closed = new Vector2(x_closed, y_closed);
		// Captures the child's current offset, so the child must already sit where it belongs in
		// the open state.
		child_offset = new Vector2(child.x - pos_open.x, child.y - pos_open.y);

		SetOpen(open);

	}

	public void SetOpen(Boolean open)
	{
		this.open = open;

		if(this.open) //open state
		{
			this.x = pos_open.x;
			this.y = pos_open.y;

			this.child.x = this.x + child_offset.x;
			this.child.y = this.y + child_offset.y;

			this.orientation = orientation_open;
			this.icon_orientation = orientation_open_icon;

			child.visible = true;

		}
		else //closed state
		{
			this.x = pos_closed.x;
			this.y = pos_closed.y;

			this.child.x = this.x + child_offset.x;
			this.child.y = this.y + child_offset.y;


			// When closed with flips_bg, the background faces the opposite side. The icon keeps
			// its open orientation for a LEFT tab and is mirrored for a RIGHT tab. UP or DOWN tabs
			// keep their orientation.
			if(orientation_open == Orientation.LEFT)
			{
				if(flips_bg) this.orientation = Orientation.RIGHT;
				else this.orientation =  Orientation.LEFT;

				if(icon_orientation != null)
				{
					if(orientation_open_icon == Orientation.LEFT) this.icon_orientation =  Orientation.LEFT;
					else if (orientation_open_icon == Orientation.RIGHT) this.icon_orientation =  Orientation.RIGHT;
				}
			}
			else if(orientation_open == Orientation.RIGHT)
			{
				if(flips_bg) this.orientation =  Orientation.LEFT;
				else this.orientation =  Orientation.RIGHT;

				if(icon_orientation != null)
				{
					if(orientation_open_icon == Orientation.RIGHT) this.icon_orientation =  Orientation.LEFT;
					else if (orientation_open_icon == Orientation.LEFT) this.icon_orientation =  Orientation.RIGHT;
				}
			}

			child.visible = false;
		}

	}

	@Override
	public void Update(KeyboardAdvanced MKI, CameraAdvanced cam, float delta, float parent_x, float parent_y)
	{
		super.Update(MKI, cam, delta, parent_x, parent_y);

		// Runs before the click check, so a tween started this frame first advances on the next
		// frame.
		manager.update(delta);

		//Move the panel into an appropriate place..
		if(Clicked())
		{
			if(hides)
			{
				this.visible = false;
				child.visible = true;
			}
			else
			{
				// Stays true until a tween callback clears it, after SetOpen has snapped the final
				// position.
				this.disabled = true;

				if(this.open == true) //prepare to close..
				{
					final Sine eq = TweenEquations.easeOutSine;
					TweenCallback tc = new TweenCallback()
							{
								@Override
								public void onEvent(int arg0, BaseTween<?> arg1)
								{
									open = false;
									child.visible = false;
									SetOpen(open);

									disabled = false;
								}
							};

					// Only the child's tween carries the callback; both tweens share duration and
					// easing, so they finish together.
					Tween.to(this, 3, 0.5f)
							.target(pos_closed.x, pos_closed.y)
							.ease(eq).start(manager);

					Tween.to(child, 3, 0.5f)
							.target(pos_closed.x+child_offset.x, pos_closed.y+child_offset.y)
							.start(manager)
							.ease(eq).setCallback(tc);
				}
				else //prepare to open
				{
					final Sine eq = TweenEquations.easeOutSine;
					// Shown before the slide so the panel is seen moving in; on closing it is
					// hidden only in the callback.
					child.visible = true;
					TweenCallback tc = new TweenCallback()

					{
						@Override
						public void onEvent(int arg0, BaseTween<?> arg1)
						{
							open = true;
							SetOpen(open);

							disabled = false;
						}
					};

					Tween.to(this, 3, 0.5f)
							.target(pos_open.x, pos_open.y)
							.ease(eq).start(manager);

					Tween.to(child, 3, 0.5f)
							.target(pos_open.x+child_offset.x, pos_open.y+child_offset.y)
							.start(manager)
							.ease(eq).setCallback(tc);
				}
			}
		}

		//if the child is hidden, show the tab again..
		if(!child.visible)
		{
			this.visible = true;
		}

	}

	@Override
	public void Render (SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced cam)
	{

		if(this.visible == false) return;

		float lerp_x;
		float lerp_y;
		lerp_x = x + offset_x;
		lerp_y = y + offset_y;

		if(tex != null)
		{
			batch.setColor(color);
			// Tints the background with color_down only while it is pressed and enabled.
			if(color_down != null && down && enabled) //if down and enabled
				batch.setColor(color_down);

			if(down_scaled_rect != null && down && enabled)
				batch.draw(tex, lerp_x + down_scaled_rect.x, lerp_y + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
			else
			{
				// DOWN flips vertically with a negative height. LEFT and RIGHT rotate by 90 or -90
				// about the corner, passing width and height swapped. The start point is shifted
				// by width or height so the result still fills the tab's bounds.
				if(orientation == Orientation.UP)
					batch.draw(tex, lerp_x, lerp_y, width, height);
				else if(orientation == Orientation.DOWN)
					batch.draw(tex, lerp_x, lerp_y + height, width, -height);
				else if(orientation == Orientation.LEFT)
					batch.draw(tex, lerp_x + width, lerp_y, 0, 0, height, width, 1, 1, 90);
				else if(orientation == Orientation.RIGHT)
					batch.draw(tex, lerp_x, lerp_y + height, 0, 0, height, width, 1, 1, -90);
			}
		}

		batch.setColor(1,1,1,1);

		if(this.icon != null)
		{
			batch.setColor(color_icon);

			// With no icon orientation the icon follows the background; UP and DOWN draw no icon
			// in either branch.
			if(icon_orientation == null)
			{
				if(orientation == Orientation.UP || orientation == Orientation.DOWN)
					;
				else if(orientation == Orientation.LEFT)
					batch.draw(icon, x + offset_x + icon_rect.x + icon_rect.height, y + offset_y + icon_rect.y, 0, 0, icon_rect.width, icon_rect.height, 1, 1, 90);
				else if(orientation == Orientation.RIGHT)
					batch.draw(icon, x + offset_x + icon_rect.x, y + offset_y + icon_rect.y + icon_rect.width, 0, 0, icon_rect.width, icon_rect.height, 1, 1, -90);
			}
			else
			{
				if(icon_orientation == Orientation.UP || icon_orientation == Orientation.DOWN)
					;
				else if(icon_orientation == Orientation.LEFT)
					batch.draw(icon, x + offset_x + icon_rect.x + icon_rect.height, y + offset_y + icon_rect.y, 0, 0, icon_rect.width, icon_rect.height, 1, 1, 90);
				else if(icon_orientation == Orientation.RIGHT)
					batch.draw(icon, x + offset_x + icon_rect.x, y + offset_y + icon_rect.y + icon_rect.width, 0, 0, icon_rect.width, icon_rect.height, 1, 1, -90);
			}

			batch.setColor(Color.WHITE);
		}
		// Children are drawn relative to this tab's offset position.
		for (int i = 0; i < elements.size(); i++)
		{
			elements.get(i).Render(batch, delta, lerp_x, lerp_y, cam);
		}
	}


}
