/*
 * Builds projectiles from items, launches them with a velocity set from a shot angle in degrees
 * and a power value, and draws them rotated to face their direction of flight. Each constructor
 * sets the position, size, texture, owner and id, then friction and terminal speed, and ends with
 * BasicSetup, which switches off the advanced physics abilities of the inherited physics
 * rectangle. FindBestProjectile picks the ammunition item a held weapon should fire from an
 * inventory. Before each draw, Draw refreshes the angle through GetAngleVel.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.physics.PhysicalRectangle20;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Projectile extends PhysicalRectangle20
{
	
	public byte dir = 0;
	
	public float angle = 0;
	public float angle_timer = 0.1f;
	public float angle_delay = 0;
	public static short LAST_ID = -32768; // last projectile id that has been set
	
	public float shooting_min_power = 10f;
	public float shooting_max_power_diff = 10f;
	
	public float remove_timer = 0;
	public float remove_delay = 1.0f;
	public Boolean hit = false;
	public byte owner_id = 0;
	public Items.Item_2015_30_04 item;
	
	TextureRegion tex;
	float width_tex;
	float height_tex;
	
	public Projectile(){ BasicSetup(); }
	public Projectile(float x, float y, float width, float height){
		super(x, y, width, height);
		BasicSetup();
	}
	/**
	 * The item must be non-null, and tex stays null when the item has no images_m. Width and
	 * height come from GetDims and are copied into width_tex and height_tex, so the texture is
	 * drawn at the collision size. Power scales speed linearly: power 0.5 gives 10 + 10 * 0.5 =
	 * 15, and shoot_angle 90 then sets vel to about (0, 15).
	 */
	public Projectile(int start_x, int start_y, short id_short, Items.Item_2015_30_04 item, short shoot_angle, float power, byte owner_id, ExternalAssetManager asset_manager){
		this.item = item;
		if(item.images_m != null){
			this.tex = item.images_m[0];
		}
		this.x = start_x;
		this.y = start_y;
		Vector2 dims = GetDims(item);
		this.width = dims.x;
		this.height = dims.y;
		this.width_tex = width;
		this.height_tex = height;
		this.id_short = id_short;
		this.owner_id = owner_id;
		float shooting_power = shooting_min_power + shooting_max_power_diff * power;
		float shoot_angle_rad = (float)Math.toRadians(shoot_angle);
		vel.x = (float)(Math.cos(shoot_angle_rad) * shooting_power);
		vel.y = (float)(Math.sin(shoot_angle_rad) * shooting_power);
		friction_air_per = 1.0f;
		friction_ground_per = 0.0f;
		SetVelYTerminalWaterToVelYTerminal();

		BasicSetup();
	}
	
	/**
	 * Uses the same velocity and friction setup as the constructor above, but takes float
	 * coordinates and is one tile tall.
	 */
	public Projectile(float x, float y, short id_short, Items.Item_2015_30_04 item, short shoot_angle, float power, byte owner_id, ExternalAssetManager asset_manager){
		this.x = x;
		this.y = y;
		// Fixed width rather than GetDims, so bolts and bullets made here share one size, and
		// width_tex follows it.
		this.width = 61.0f;
		this.owner_id = owner_id;
		this.height = TheHinterLandsConstants.GetTileHeight();
		this.id_short = id_short;
		this.item = item;
		if(item.images_m != null){
			this.tex = item.images_m[0];
		}
		this.width_tex = width;
		this.height_tex = height;
		float shooting_power = shooting_min_power + shooting_max_power_diff * power;
		float shoot_angle_rad = (float)Math.toRadians(shoot_angle);
		vel.x = (float)(Math.cos(shoot_angle_rad) * shooting_power);
		vel.y = (float)(Math.sin(shoot_angle_rad) * shooting_power);
		friction_air_per = 1.0f;
		friction_ground_per = 0.0f;
		SetVelYTerminalWaterToVelYTerminal();
		
		BasicSetup();
	}
	public Projectile(Vector2[] vertices){
		super(vertices);
		BasicSetup();
	}
	
	/**
	 * The held item's id is looked up by name again for every inventory slot. With the wooden
	 * crossbow, a stone bolt anywhere in the inventory wins over wooden ones: inventory {wooden,
	 * stone} returns the stone bolt at the second slot. With the pistol, the first bullet_pistol
	 * slot ends the search. Any other held item, an empty inventory or no matching ammunition
	 * returns null.
	 */
	public static Items.Item_2015_30_04 FindBestProjectile(short[] inventory, int held_item_id, ExternalAssetManager asset_manager){
		Items.Item_2015_30_04 result = null;
		
		for(int i = 0; i < inventory.length; ++i){
			Items.Item_2015_30_04 projectile = null;
			Items.Item_2015_30_04 projectile_other = null;
			if(held_item_id == asset_manager.GetItemByName("crossbow_wooden").id){
				LOG.d("FindBestProjectile: CROSSBOW HELD");
				projectile = asset_manager.GetItemByName("crossbow_bolt_stone");
				projectile_other = asset_manager.GetItemByName("crossbow_bolt_wooden");
				// stone bolts are returned at once, wooden ones only if no stone bolts follow
				if(inventory[i] == projectile.id){
					return projectile;
				}
				if(inventory[i] == projectile_other.id){
					result = projectile_other;
				}
			}
			else if(held_item_id == asset_manager.GetItemByName("pistol").id){
				LOG.d("FindBestProjectile: PISTOL HELD");
				projectile = asset_manager.GetItemByName("bullet_pistol");
				if(inventory[i] == projectile.id){
					LOG.d("FindBestProjectile: PISTOL BEING HELD!!!+ FOUND BULLETS1!!");
					return projectile;
				}
			}
		}
		
		return result;
		
		
	}
	
	public void BasicSetup(){
		DisableAdvancedPhysicsAbilities();
	}
	
	/**
	 * Gives half a tile square, with both crossbow bolts 3.5 times as wide: for a tile height of
	 * 32 that is 16 by 16, or 56 by 16 for a bolt.
	 */
	public static Vector2 GetDims(Items.Item_2015_30_04 item){ //width then height
		Vector2 result = new Vector2(TheHinterLandsConstants.GetTileHeight() * 0.5f, TheHinterLandsConstants.GetTileHeight() * 0.5f);
		if(item.name.equals("crossbow_bolt_stone") || item.name.equals("crossbow_bolt_wooden")){
			result.x *= 3.5f;
		}
		return result;
	}
	
	/**
	 * Draws at the raw position and at the region's own size, with no camera wrapping and no
	 * rotation, unlike Draw.
	 */
	public void Render(SpriteBatch spritebatch)
	{
		spritebatch.draw(tex, this.x, this.y);
	}
	
	/**
	 * Rotates about the texture's center by angle, so GetAngleVel runs first to bring angle up to
	 * date.
	 */
	public void Draw(SpriteBatch spritebatch, float camera_position_x, float deltaTime)
	{
		GetAngleVel(deltaTime);
		spritebatch.draw(this.tex, WorldNew.GetXWrapped(camera_position_x, this.x), this.y, this.width_tex * 0.5f,  this.height_tex * 0.5f, this.width_tex, this.height_tex, 1, 1, this.angle);
	}
	
	/**
	 * Runs only while none of the bottom, left or right collision flags is set, so the projectile
	 * keeps its last heading once it hits something. With the default angle_delay of 0, any
	 * positive deltaTime updates the angle on every call; velocity (10, 10) gives 45 degrees.
	 */
	public void GetAngleVel(float deltaTime)
	{
		if(!this.collision_B && !this.collision_L && !this.collision_R)
		{
			this.angle_timer += deltaTime;
		
			if(this.angle_timer > this.angle_delay)
			{
				this.angle_timer = 0;
				this.angle = (float)Math.toDegrees(Math.atan2(this.vel.y, this.vel.x));
			}
		}
	}
	
}
