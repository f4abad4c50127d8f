package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.Random;

/**
 * A dropped item in the world: it can rest, stay invulnerable for a short time, and then fly
 * toward a target player until it overlaps that player.
 */
public class Collectable extends PhysicalRectangle20
{
	public Items.Item_2015_30_04 item_type;
	public short count = 1;
	/**
	 * IDs start at Short.MIN_VALUE; see GetUniqueID for wrap-around.
	 */
	public static short LAST_UNIQUE_ID = Short.MIN_VALUE;


	/** how long are we "invulnerable" when spawned so we don't pick ourself up~ */
	public Boolean invulnerable = false;

	/** increased every UpdateTimers() & when > invulnerable_delay we set invulnerable to false */
	public float invulnerable_timer = 0;

	/** how many seconds are we invulnerable? used for the * invulerable_timer* */
	public float invulnerable_delay = 1.25f;

	/** if we have a target, true, we then follow targ */
	public Boolean target_added = false;

	/** true = we're "collected" by the target player */
	public Boolean player_collected = false;

	/** how fast do u want to "travel" towards a targ */
	public float target_follow_speed = 6f;

	/** how much we rotate per update while following a target */
	public float target_angle_rot = 1f;

	/** the P initial render width in world measurements instead of the image sizes */
	public float width_render = 100f;

	/** the P initial render height in world measurements instead of the image sizes */
	public float height_render = 100f;

	/** what is the absolute cord we want to wind up at? depending on the player_target's current position */
	public float dest_x = 0, dest_y = 0;

	/** our current rotation angle */
	public float angle = 0;

	/** how old in seconds are we */
	public float age = 0;

	/** max age in seconds */
	public float max_age = 10 * 6 * 5;

	public static final float scale = 0.8f;

	public static final short vel_initials[] = new short[]
	{ 4, 8, 12, 20 };

	/** the player we follow once a target is set */
	public PlayerNew player_target;

	/** are we resting after being spawned */
	public Boolean resting = false;

	/** our resting timer, when > resting_delay we stop resting~ */
	public float resting_timer = 0;

	/** the delay we rest looking dead for~ */
	public float resting_delay = 1f;

	/** local var for spine scaling */
	float spine_last_height = -1;

	/** our spine render scale */
	float spine_scale=1;

	/** our last spine scale */
	public float spine_scale_last=1;

	/** offset of our spine image inside our hitbox */
	public Vector2 spine_pos;

	/** using the bounds of images here */
	public SpineImageBounds spine_image_bounds;

	/** our item's Spine skeleton */
	public Skeleton skeleton;

	/** draws our skeleton **/
	public SkeletonRenderer renderer;

	/** the root bone of the skeleton **/
	public Bone root_bone;

	/** the item's slots we show when rendering **/
	public Slot[] slots;





	public Collectable()
	{

	}


	public Collectable(float x, float y, Items.Item_2015_30_04 item_type, short count, short unique_id, Boolean resting, float angle)
	{
		this.x = x;
		this.y = y;
		this.item_type = item_type;
		this.count = count;
		this.id_short = unique_id;
		this.angle = angle;
		Random rand = new Random();
		// Picks a speed of 4, 8, 12 or 20 and a random sign; a resting spawn has zero speed.
		int initial = Collectable.vel_initials[rand.nextInt(Collectable.vel_initials.length)];
		if (rand.nextBoolean() == true)
		{
			initial *= -1;
		}
		if (resting == true)
		{
			initial = 0;
		}
		this.SetVelocityInit(initial);
		this.width = 25.6f;
		this.height = 25.6f;
		LOG.d("Collectable: Created! Width/ height: " + this.width + ", " + this.height + ", render wxh: " + this.width_render + ", " + this.height_render);
		this.BasicSetup();
	}


	/** called from the server given a pre-built pickup from a block! */
	public Collectable(RegisterClassesForKryo.CollectableSpawn cspawn, ExternalAssetManager m)
	{
		this.x = cspawn.x;
		this.y = cspawn.y;
		this.item_type = m.GetItem(cspawn.item_type);
		this.id_short = cspawn.collectable_id;
		this.count = cspawn.count;
		this.angle = cspawn.angle;

		this.vel.x = cspawn.vel_init;
		// Vertical speed is half the magnitude of the horizontal speed and always upward, e.g.
		// vel_init -8 gives vel (-8, 4).
		this.vel.y = this.vel.x * 0.5f;
		if (this.vel.y < 0)
		{
			this.vel.y *= -1f;
		}
		if (this.vel.x ==0)
		{
			this.vel.y = 0f;
		}

		float scale = 1f;
		// Both branches compute a scale and then overwrite it with 1, so the render size is always
		// the texture's pixel size, or the Projectile dimensions when angle is nonzero; the hitbox
		// is always 25.6 by 25.6.
		if (this.item_type.tex().getRegionWidth() < this.item_type.tex().getRegionHeight())
		{
				this.width = 25.6f;
				this.height = 25.6f;
				scale = (float)TheHinterLandsConstants.GetTileHeight() / this.item_type.tex().getRegionWidth();
			if (this.item_type.tex().getRegionHeight() * scale > 16 * 6)
			{
				scale = 16 * 6 / this.item_type.tex().getRegionHeight();
				scale *= 1f;
			}
			scale = 1 ;



			this.width_render = this.item_type.tex().getRegionWidth() * scale;
			this.height_render = this.item_type.tex().getRegionHeight() * scale;
			if(this.angle != 0 )
			{
				Vector2 dims = Projectile.GetDims(this.item_type);
				this.width_render = dims.x ;
				this.height_render = dims.y;
			}
			
			
			
		}
		else
			{
				
				this.width = 25.6f;
				this.height = 25.6f;
				scale = (float)TheHinterLandsConstants.GetTileHeight() / this.item_type.tex().getRegionHeight();
			if (this.item_type.tex().getRegionWidth() * scale > 16 * 6)
			{
				scale = 96 / this.item_type.tex().getRegionWidth();
			}
			scale = 1;
				this.width_render = this.item_type.tex().getRegionWidth() * scale;
				this.height_render = this.item_type.tex().getRegionHeight() * scale;
				
				if(this.angle != 0 )
				{
					Vector2 dims = Projectile.GetDims(this.item_type);
					this.width_render = dims.x ;
					this.height_render = dims.y;
				}
			}
		LOG.d("Collectable: Created! Width/ height: " + this.width + ", " + this.height + ", render wxh: " + this.width_render + ", " + this.height_render);
		this.id_short = cspawn.collectable_id;
		
		// Spine is used only for items without an inventory image; Draw follows the same order.
		if(this.item_type.image_inventory == null && this.item_type.skeleton_m != null)
		{
			this.SetupSpine();
		}
		this.BasicSetup();
	}


	public void BasicSetup()
	{    
		this.friction_air_per = .9f;
		this.friction_ground_per = .9f;
		this.DisableAdvancedPhysicsAbilities();
	}


	public void SetVelocityInit(float initial)
	{
		this.vel.x = initial;
		this.vel.y = this.vel.x * 0.5f;
		if (this.vel.y < 0)
		{
			this.vel.y *= -1f;
		}
		LOG.d("Collectable: velocity set to: " + this.vel);
	}
	
	
	
	public void SetupSpine()
	{

		// just a raw skeleton!
		this.renderer = new SkeletonRenderer();
		this.skeleton = this.item_type.skeleton_m;
		skeleton.setToSetupPose(); // pose skeleto
		this.root_bone = skeleton.getRootBone(); // get root reference

		// show only these slots by default only to figure out bounds right?
		this.slots = this.item_type.slot_m;

		// set skeleton default scale, we'll change it after we get the spine_height
		this.spine_scale = 1;
		skeleton.getRootBone().setScale(this.spine_scale);

		// set bounds!
		this.spine_image_bounds = new SpineImageBounds();
		this.SetupSpineForRendering();
		// Bounds are measured with only this item's slots visible, then those slots are hidden
		// again.
		this.spine_image_bounds.update(skeleton, true);
		this.ResetSpineForRendering();

		// from images now re-defined
		float spine_height = this.spine_image_bounds.getHeight();


		// the spine must have some height
		if (spine_height == 0)
		{
			throw new RuntimeException("Collectable: Spine has 0 height/ width somehow!!! don't know whats up!");
		}

		// Scales the skeleton so its height becomes 40, e.g. a height of 80 gives a scale of 0.5;
		// ResizeSpine then replaces this value.
		this.spine_scale = 40 / spine_height;
		this.spine_pos = new Vector2(0f, 0);
		
		this.ResizeSpine();
	}


	@Override
	public void UpdateTimers(float delta, Boolean active, int tick)
	{
		super.UpdateTimers(delta, active, tick);
		if (this.invulnerable == true)
		{
			this.invulnerable_timer += delta;
			if (this.invulnerable_timer > this.invulnerable_delay)
			{
				this.invulnerable = false;
			}
		}
		this.age += delta;
	}


	public void UpdateOnClient(float delta)
	{
		if (this.target_added == true)
		{
			// GetXWrapped gives the target's x as seen from our x, so following works across the
			// world's wrap seam.
			float target_x = WorldNew.GetXWrapped(this.x, this.player_target.x) + this.player_target.width * 0.5f - this.width * 0.5f;
			float target_y = this.player_target.y + this.player_target.height * 0.5f;
			if (target_x < this.x)
			{
				this.dest_x -= this.target_follow_speed;
				this.angle += this.target_angle_rot;
			}
			else
				{
					this.dest_x += this.target_follow_speed;
					this.angle -= this.target_angle_rot;
				}

			// wrap destination x
			float wrapped_dest_x = WorldNew.WrapX(this.dest_x);
			// When the destination wraps past the world edge, x jumps to the wrapped value instead
			// of travelling across the map.
			if(wrapped_dest_x != this.dest_x)
			{
				this.x = wrapped_dest_x;
			}
			this.dest_x=wrapped_dest_x;

			
			if (target_y < this.y)
			{
				this.dest_y -= this.target_follow_speed;
			}
			else
				{
					this.dest_y += this.target_follow_speed;
				}

			this.x=this.dest_x;
			this.y=this.dest_y;

			if (this.player_target.overlaps(this))
			{
				this.player_collected = true;
			}
			// Speed grows by 0.1 each update, so a following collectable keeps speeding up until
			// it reaches the player.
			this.target_follow_speed += 0.1f;
		}
	}


	public void SetTarget(PlayerNew player)
	{
		this.target_added = true;
		this.player_target = player;
		this.player_collected = false;
		// Starting the destination at the current position prevents a jump on the first follow
		// step.
		this.dest_x = this.x;
		this.dest_y = this.y;
	}


	public void SetInvulnerable()
	{
		this.invulnerable_timer = 0;
		this.invulnerable = true;
	}


	public void SetInvulnerable(float delay)
	{
		this.invulnerable_delay = delay;
		this.invulnerable_timer = 0;
		this.invulnerable = true;
	}


	public void Draw(SpriteBatch batch, float viewport_x)
	{
		// Image draws and the Spine path both use the wrapped x.
		float x2 = WorldNew.GetXWrapped(viewport_x, this.x);
		if (this.item_type.color != null)
		{
			batch.setColor(this.item_type.color);
		}

		if (this.item_type.image_inventory != null)
		{
			/** render it as the little item we can see and hold */
			batch.draw(this.item_type.image_inventory, x2, this.y, this.width_render / 2, this.height_render / 2, this.width_render, this.height_render, 1f, 1f, this.angle);
		}
		else
			if(this.item_type.skeleton_m != null)
			{
				this.RenderSpine(batch,x2, this.y, 0f);
			}
			else
				{
					batch.draw(this.item_type.tex(), x2, this.y, this.width_render / 2, this.height_render / 2, this.width_render, this.height_render, 1f, 1f, this.angle);
				}
		// Resets the tint so an item color does not carry over to later draws.
		batch.setColor(1, 1, 1, 1);
	}


	@Override
	public void DrawDebug(SpriteBatch batch, TextureRegion tex)
	{
		this.DrawOutline(batch, tex);
	}


	@Override
	public void DrawOutline(SpriteBatch batch, TextureRegion tr)
	{
		batch.setColor(1, 1, 1, 1);
		float border_size = 1;
		batch.draw(tr, this.x, this.y, this.width, border_size);
		batch.draw(tr, this.x, this.y + this.height, this.width, border_size);
		batch.draw(tr, this.x, this.y, border_size, this.height);
		batch.draw(tr, this.x + this.width, this.y, border_size, this.height);
		batch.setColor(1, 1, 1, 1);
	}


	/**
	 * The counter is incremented before it is returned: the first id is MIN_VALUE+1, and after
	 * MAX_VALUE the next id is MIN_VALUE+1 again, so ids repeat after 65535 calls.
	 */
	public static short GetUniqueID()
	{
		if (Collectable.LAST_UNIQUE_ID > Short.MAX_VALUE - 1)
		{
			Collectable.LAST_UNIQUE_ID = Short.MIN_VALUE;
		}
		Collectable.LAST_UNIQUE_ID++;
		return Collectable.LAST_UNIQUE_ID;
	}


	/**
	 * draws the spine at our position with our spine scale
	 */
	public void RenderSpine(SpriteBatch batch, float x, float y, float angle)
	{
		SpineShowOnlyItemSlots();
		// Uses the x and y parameters; the angle parameter has no effect.
		this.root_bone.setPosition(x + this.spine_pos.x, y + this.spine_pos.y);
		// set cur scale
		this.root_bone.setScale(this.spine_scale);
		// update
		this.skeleton.updateWorldTransform();
		renderer.draw(batch, skeleton); // Draw the skeleton images.
		this.ResetSpineForRendering();
	}



	/**
	 * Hides every slot and then shows only the item's slots, so a skeleton shared between items
	 * shows just this item.
	 */
	public void SpineShowOnlyItemSlots()
	{
		// reset to setup pose
		this.skeleton.setToSetupPose();
		// turn off all slots!
		for (int i = 0; i < this.skeleton.getSlots().size; i++)
		{
			this.skeleton.getSlots().get(i).SetVisible(false);
		}
		// turn on only our item's slots
		for (int i = 0; i < this.slots.length; i++)
		{
			this.slots[i].SetVisible(true);
		}
		this.skeleton.setFlipX(false);
	}


	public void SetupSpineForRendering()
	{
		// turn off all slots!
		for (int i = 0; i < this.skeleton.getSlots().size; i++)
		{
			this.skeleton.getSlots().get(i).SetVisible(false);
		}
		// turn on only our item's slots
		for (int i = 0; i < this.slots.length; i++)
		{
			this.slots[i].SetVisible(true);
		}
		this.skeleton.setToSetupPose();
		this.skeleton.setFlipX(false);

		this.root_bone.setScale(this.spine_scale);
		this.skeleton.updateWorldTransform();
	}

	public void ResetSpineForRendering()
	{
		// turn off our item's slots!
		for (int i = 0; i < this.slots.length; i++)
		{
			this.slots[i].SetVisible(false);
		}
	}
	
	
	/**
	 * called immediately after spine was just set up e.g. calculates spine_scale and pos based on our width/ height 
	 */
	public void ResizeSpine()
	{
		// these are our dimensions
		float our_width = this.width * 2;
		float our_height = this.height * 2;
		this.spine_scale = 1;
		this.skeleton.getRootBone().setScale(this.spine_scale);

		float spine_height = 0;
		SpineImageBounds bounds_spine = this.GetSpineBounds();
		float spine_width = bounds_spine.getWidth();
		spine_height = bounds_spine.getHeight();

		// unless we're horizontal we need to scale by the height
		if (!(spine_width > spine_height))
		{
			spine_width = spine_height;
			our_width = our_height;
		}

		LOG.d("Collectable this spine_height: " + spine_height + ", spine scale: " + spine_scale + ", this height: " + this.height);
		// stretch our spine image to our size
		if (spine_height != 0)
		{
			this.spine_scale = our_width / spine_width;
		}
		LOG.d("UIElement ResizeSpine spine scale calculated to be: " + this.spine_scale);
		// Bounds are measured again at the new scale before centering; a spine height of 0 leaves
		// the scale at 1.
		bounds_spine = this.GetSpineBounds();

		// center the spine inside our hitbox
		this.spine_pos.x = ((this.width/2f) - ( bounds_spine.getWidth() / 2f)) - bounds_spine.getMinX();
		this.spine_pos.y = (this.height/2f - (bounds_spine.getHeight() / 2f)) - bounds_spine.getMinY();
	}

	/** recalculates and returns our spine bounds */
	public SpineImageBounds GetSpineBounds()
	{
		if (this.spine_image_bounds == null)
		{
			this.spine_image_bounds = new SpineImageBounds();
		}
		LOG.d("UIElement: re-calculating spine height because of resizing!!");
		// Each call re-poses the skeleton and records the height and scale that were used.
		this.spine_last_height = this.height;
		this.spine_scale_last = this.spine_scale;
		this.SetupSpineForRendering();
		this.spine_image_bounds.update(this.skeleton, true);
		this.ResetSpineForRendering();
		return this.spine_image_bounds;
	}
	
	
}
