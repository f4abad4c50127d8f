package com.gardevio.the_hinterlands.lighting;

import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

/**
 * A rectangular light sprite. x/y is the anchor, such as a block corner or a target's position.
 * center_x/center_y is the bottom-left corner where the sprite is drawn, so that it sits centred
 * on the anchor.
 */
public class Light extends Rectangle2
{
	/**
	 * Torch flicker swings the size between SIZE_TORCH_MIN and SIZE_TORCH_MAX. SIZE_TORCH is the
	 * size it starts at.
	 */
	public static float	SIZE_TORCH							= 512f;
	public static final Color COLOR_TORCH = new Color(1.0f, 1.0f, 0.8f, 1.0f);
	public static float	SIZE_TORCH_MIN				= 484f;
	public static float	SIZE_TORCH_MAX				= 532f;
	
	/**
	 * Lava flickers in a narrow band, 120 to 135, at the slower speeds set in SetAsLava.
	 */
	public static float	SIZE_LAVA								= 128f;
	public static final Color COLOR_LAVA = new Color(1.0f, 0.5f, 0.0f, 1.0f);
	public static float	SIZE_LAVA_MIN				= 120f;
	public static float	SIZE_LAVA_MAX				= 135f;
	
	public static float	SIZE_PLAYER							= 256f;
		public static final Color COLOR_PLAYER = new Color(1.f, 1.f, 1.f, 0.3f);
	
	public static float	SIZE_BG								= 256f;
	
	float								size;
	float								size_min;
	float								size_max;
	
	public float				center_x							= 0f;
	public float				center_y							= 0f;
	
	public float				width_default				= 256f;
	public float				height_default			= 256f;
	
	// if false, stays at set size.
	boolean							flickers						= false;
	/**
	 * Flicker state: whether the size is currently growing toward size_max or shrinking toward
	 * size_min.
	 */
	boolean							flicker_increasing	= false;
	/**
	 * Size change per second. It is re-rolled between min and max each time the size reaches
	 * either end of its range.
	 */
	float								flicker_speed				= 400;
	float								flicker_speed_max		= 400;
	float								flicker_speed_min		= 100;
	
	// if not null, at some point in update, will set x/y to target's x/y
	public Rectangle2		target_entity;
	
	// what color to tint the light sprite with before drawing it (before lighting it, in a way)
	public Color				color								= Color.WHITE;
	
	// width of the block that it's centered on
	public float				width_target;
	public float				height_target;
	
	Random							rand;
	
	// rectangle that is drawn, updated whenever SetLightDrawnRect is called
	public Rectangle2		rect_light_drawn;
	
	/**
	 * Defaults to a 256x256 sprite centred on a block one tile high and one tile wide.
	 */
	public Light()
	{
		width = width_default;
		height = height_default;
		
		width_target = TheHinterLandsConstants.GetTileHeight();
		height_target = TheHinterLandsConstants.GetTileHeight();
		
		rand = new Random();
	}
	
	/**
	 * width_target/height_target stay 0 here, so SetRect draws the sprite centred on (x, y)
	 * itself.
	 */
	public Light(Rectangle2 r)
	{
		SetRect(r);
		rand = new Random();
	}
	
	/**
	 * Reuses one rectangle rather than allocating a new one every frame. It always mirrors the
	 * drawn bounds.
	 */
	private void SetLightDrawnRect()
	{
		if (rect_light_drawn == null)
		{
			rect_light_drawn = new Rectangle2(center_x, center_y, width, height);
		}
		else
		{
			rect_light_drawn.Set(center_x, center_y, width, height);
		}
	}
	
	public void SetRect(Rectangle2 r)
	{
		SetRect(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Follows an entity. x/y keep the target's corner so Update can detect movement. The sprite is
	 * centred on the target's middle: a 32x64 target at (100,200) with a 256 light draws at
	 * (-12,104).
	 */
	public void SetTarget(Rectangle2 t)
	{
		target_entity = t;
		
		x = t.x;
		y = t.y;
		
		center_x = (t.x + t.width * 0.5f) - (width * 0.5f);
		center_y = (t.y + t.height * 0.5f) - (height * 0.5f);
		
		SetLightDrawnRect();
	}
	
	@Override
	public void SetXY(float _x, float _y)
	{
		x = _x;
		y = _y;
		
		// if it has a target, it should be set to the target, and it's SPECIAL possition
		if (target_entity == null)
		{
			center_x = x - width * 0.5f;
			center_y = y - height * 0.5f;
		}
		else
		{
			center_x = (x + target_entity.width * 0.5f) - (width * 0.5f);
			center_y = (y + target_entity.height * 0.5f) - (height * 0.5f);
		}
		
		SetLightDrawnRect();
	}
	
	@Override
	public void SetXY(Vector2 xy)
	{
		SetXY(xy.x, xy.y);
	}
	
	/**
	 * Call once per frame. It re-centres on a target that moved and advances the flicker.
	 */
	public void Update(float delta)
	{
		// set pos
		if (target_entity != null)
		{
			// Re-centres only when the target's corner changed, to avoid recomputing every frame.
			if (x != target_entity.x || y != target_entity.y)
			{
				SetTarget(target_entity);
			}
		}
		
		// update size
		if (size_min > size_max)
		{
			throw new RuntimeException(
					"ERROR: having size min bigger than size max causes it to flicker terribly, can't do smooth: min: "
							+ size_min + ", max: " + size_max);
		}
		if (flickers)
		{
			if (flicker_increasing)
			{
				size += delta * flicker_speed;
				// Clamp at the bound and reverse, so the size never leaves [size_min, size_max].
				if (size > size_max)
				{
					size = size_max;
					flicker_increasing = false;
					flicker_speed = flicker_speed_min
							+ rand.nextFloat() * (flicker_speed_max - flicker_speed_min);
				}
				
				SetSize(size);
			}
			else
			{
				size -= delta * flicker_speed;
				if (size < size_min)
				{
					size = size_min;
					flicker_increasing = true;
					flicker_speed = flicker_speed_min
							+ rand.nextFloat() * (flicker_speed_max - flicker_speed_min);
				}
				
				SetSize(size);
			}
		}
	}
	
	/**
	 * Square resize that keeps the sprite centred on the target block. With x=0, a tile of 16 and
	 * s=512, center_x = 0 - 256 + 8 = -248.
	 */
	public void SetSize(float s)
	{
		width = s;
		height = s;
		
		size = s;
		
		center_x = x - width * 0.5f + width_target * 0.5f;
		center_y = y - height * 0.5f + height_target * 0.5f;
		
		SetLightDrawnRect();
	}
	
	/**
	 * Sets the anchor and size, then recomputes the centred draw corner using the current
	 * width_target.
	 */
	public void SetRect(float _x, float _y, float _w, float _h)
	{
		x = _x;
		y = _y;
		width = _w;
		height = _h;
		
		center_x = x - width * 0.5f + width_target * 0.5f;
		center_y = y - height * 0.5f + height_target * 0.5f;
		
		SetLightDrawnRect();
	}
	
	/**
	 * The random size is replaced by SetSize(SIZE_TORCH), so the torch starts at 512 and flickers
	 * from there.
	 */
	public void SetAsTorch()
	{
		color = COLOR_TORCH;
		flickers = true;
		size_min = SIZE_TORCH_MIN;
		size_max = SIZE_TORCH_MAX;
		
		Random rand = new Random();
		size = size_min + rand.nextFloat() * (size_max - size_min); // get random value between min and max
																																// set as a good starting point
																																
		SetSize(SIZE_TORCH);
		
		// The target size is assigned after SetSize, so the first centring uses whatever target
		// size was set before.
		width_target = TheHinterLandsConstants.GetTileHeight();
		height_target = TheHinterLandsConstants.GetTileHeight();
	}
	
	public void SetAsLava()
	{
		color = COLOR_LAVA;
		flickers = true;
		size_min = SIZE_LAVA_MIN;
		size_max = SIZE_LAVA_MAX;
		
		Random rand = new Random();
		size = size_min + rand.nextFloat() * (size_max - size_min); // get random value between min and max
																																// set as a good starting point
																																
		SetSize(SIZE_LAVA);
		
		width_target = TheHinterLandsConstants.GetTileHeight();
		height_target = TheHinterLandsConstants.GetTileHeight();
		
		// Lava flickers slower than the default 100 to 400 per second. These speeds apply from the
		// next speed re-roll onward.
		flicker_speed_max = 40f;
		flicker_speed_min = 10f;
	}
	
	public void SetAsTransparent()
	{
		SetRect(x, y, SIZE_BG, SIZE_BG);
	}
	
	public void SetCustom(float min, float max)
	{
		color = COLOR_TORCH;
		flickers = true;
		size_min = min;
		size_max = max;
		
		Random rand = new Random();
		size = size_min + rand.nextFloat() * (size_max - size_min); // get random value between min and max
																																// set as a good starting point
																																								
		SetSize(size);
		
		width_target = TheHinterLandsConstants.GetTileHeight();
		height_target = TheHinterLandsConstants.GetTileHeight();
	}
	
	/**
	 * Player light is fixed-size and semi-transparent white, so it adds only a faint glow.
	 */
	public void SetAsPlayer()
	{
		SetSize(SIZE_PLAYER);
		color = COLOR_PLAYER;
		flickers = false;
	}
	
	/**
	 * Only this.size gets the random start. The SetSize(size) call uses the parameter, which
	 * overrides it.
	 */
	public void SetAsCustomTorch(float size, float min, float max)
	{
		color = COLOR_TORCH;
		flickers = true;
		size_min = min;
		size_max = max;
		
		Random rand = new Random();
		this.size = size_min + rand.nextFloat() * (size_max - size_min); // get random value between min and max
																																// set as a good starting point
																																
		SetSize(size);
	}
}
