/*
 * Models a bed placed in the world, 4 tiles wide and 2 high, drawn as a Spine skeleton tinted by
 * its colour variant. InitBasic sets up size, hit areas and collision in the same way as the other
 * placed items. InitOnClient must then run before any drawing, because it picks the colour from
 * the item type, loads the skeleton and builds the culling box that the draw methods use. Draw
 * advances the idle animation each frame, while RenderInWorldOffset poses the skeleton statically
 * at a given horizontal offset.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Bed extends ItemInWorld
{
	public static int TILE_HEIGHT = 2;
	public static int TILE_WIDTH = 4;

	public static Boolean DIR = RIGHT;

	/**
	 * Full 4-by-2-tile area used for camera culling in Draw; it stays null until InitOnClient
	 * runs.
	 */
	public Rectangle2 hit_box_total;

	public ArrayList<Float> player_time_stamps;
	
	//Set Info
	public int ANIM_IDLE;
	public int ANIM_NONE = -1;
	int curr_anim;


	SkeletonRenderer renderer;
	//Spine and g2d stuff, needed
	Skeleton skeleton;
	SkeletonData skeletonData;
	ArrayList<Animation> animations;
	Bone root_bone;

	float time_1 = 0;

	/**
	 * Playback position of the idle animation; SetupAnimations seeds it randomly and Draw advances
	 * it.
	 */
	float anim_time;
	
	Color color;

	public Bed()
	{

	}

	public Bed(int id, Boolean dir, ExternalAssetManager items_loaded)
	{
		this.id = id;
		this.dir = dir;

		InitBasic(items_loaded);
	}

	public Bed(ItemInWorld item_in, ExternalAssetManager items_loaded)
	{
		id = item_in.id;
		x = item_in.x;
		y = item_in.y;
		
		InitBasic(items_loaded);
		
		// Replaces the generic "bed" type set by InitBasic with the incoming item's type, so
		// InitOnClient can tell the colour variant apart.
		type = item_in.type;
	}

	public void InitOnClient(TextureAtlas ta, ExternalAssetManager items_loaded)
	{
		// Compares short type ids against each colour variant; any other type, including plain
		// "bed", falls through to untinted white.
		if(type.id == items_loaded.GetItemByName("bed_blue").id)
		{
			color = Constants.COLOR_BLUE.cpy();
		}
		else if(type.id == items_loaded.GetItemByName("bed_green").id)
		{
			color = Constants.COLOR_GREEN.cpy();
		}
		else if(type.id == items_loaded.GetItemByName("bed_red").id)
		{
			color = Constants.COLOR_RED.cpy();
		}
		else if(type.id == items_loaded.GetItemByName("bed_yellow").id)
		{
			color = Constants.COLOR_YELLOW.cpy();
		}
		else
		{
			color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		}

		// Subtracting Short.MIN_VALUE shifts the signed id into 0..65535 for the log, so an id of
		// -32768 prints as 0.
		LOG.d("BED:InitOnClient: INITIIALIZED ON CLIENT WITH COLOR: " + color + ", type id: " + (type.id - Short.MIN_VALUE));

		// The colour has to be chosen before this call, because SetupAnimations applies it to the
		// bed base slot.
		SetupAnimations(ta);

		hit_box_total = new Rectangle2(x, y, TILE_WIDTH * TheHinterLandsConstants.GetTileHeight(), TILE_HEIGHT * TheHinterLandsConstants.GetTileHeight());
	}

	public void InitBasic(ExternalAssetManager items_loaded)
	{
		type = items_loaded.GetItemByName("bed");
		
		tile_width = TILE_WIDTH;
		tile_height = TILE_HEIGHT;

		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();

		if(type.images_m != null)
		{
			tex_world = type.images_m[0];
		}

		collision_type = -126;

		SetHitArea();
		
		SetRectMaterial();

		player_time_stamps = new ArrayList<Float>();
	}

	@Override
	public void SetHitArea()
	{
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());
		
		SetPhysCollisHitArea();
	}
	
	@Override
	public void SetPhysCollisHitArea()
	{
		// Keeps the hit area's origin and width but takes 70% of its height; for the 2-tile-tall
		// bed that is 1.4 tile heights.
		rect_phys_hit_area = new Rectangle2(rect_hit_area.x, rect_hit_area.y, rect_hit_area.width, rect_hit_area.height * 0.7f);
	}
	
	public void SetupAnimations(TextureAtlas ta)
	{
		renderer = new SkeletonRenderer();

		SkeletonJson json = new SkeletonJson(ta);

		skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/bed.json"));

		skeleton = new Skeleton(skeletonData);
		
		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();

		animations = new ArrayList<Animation>();

		animations.add(skeletonData.findAnimation("animation"));

		ANIM_IDLE = animations.size() - 1;

		skeleton.updateWorldTransform();

		curr_anim = ANIM_IDLE;

		skeleton.updateWorldTransform();

		SetRootPositionToHelper(x, y);
		
		Random r = new Random();

		// Starting at a random point within the idle duration keeps several beds from animating in
		// step.
		anim_time = animations.get(ANIM_IDLE).getDuration() * r.nextFloat();

		skeleton.findSlot("item_bed_base").SetColor(color);
	}
	
	public void SetRootPositionToHelper(float x_set, float y_set)
	{
		root_bone.setX(x_set);
		root_bone.setY(y_set);
	}
	
	public void SetRootPositionToHelper(float x_set, float y_set, float scale)
	{
		root_bone.setX(x_set);
		root_bone.setY(y_set);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}

	@Override
	public void Draw(SpriteBatch batch, float time_delta, PlayerNew player, Rectangle2 box_cam)
	{
		// Tests the camera against the box and against copies shifted one world width either way,
		// so a bed near the wrap seam is still drawn.
		if(box_cam.OverlapsEither(hit_box_total) || box_cam.OverlapsEitherXOffset(hit_box_total, WorldNew.WIDTH_PX) || box_cam.OverlapsEitherXOffset(hit_box_total, - WorldNew.WIDTH_PX))
		{
			float x_draw = WorldNew.GetXWrapped(player.x, x);

			//Update and draw spine animation
			if(curr_anim != ANIM_NONE && curr_anim > -1)
			{
				anim_time += time_delta;

				// Applies the looping animation over the span that just elapsed, from the previous
				// time up to the new one.
				animations.get(curr_anim).apply(skeleton, anim_time - time_delta, anim_time, true, null, 1, false, false);
			}
			else
			{
				skeleton.setBonesToSetupPose();
			}

			SetRootPositionToHelper(x_draw, y);

			skeleton.updateWorldTransform();

			skeleton.update(time_delta);

			renderer.draw(batch, skeleton);
		}
	}
	
	@Override
	public void RenderInWorldOffset(SpriteBatch sb, float x_offset)
	{
		// Tints the whole batch with the bed colour; the batch is reset to white at the end so
		// later draws are unaffected.
		sb.setColor(color);
		
		skeleton.setBonesToSetupPose();
		
		if(dir == LEFT)
		{
			SetRootPositionToHelper(x + x_offset + render_offset_x, y + render_offset_y);
		}
		else
		{
			// For any direction other than LEFT, the skeleton is mirrored and the root is placed
			// at the negated right edge, which is x plus offset plus width, adjusted by
			// render_offset_x.
			skeleton.setFlipX(true);
			SetRootPositionToHelper(-(x + x_offset - render_offset_x + width), y + render_offset_y);
		}
		
		skeleton.updateWorldTransform();
		
		skeleton.update(0);
		
		renderer.draw(sb, skeleton);
		
		sb.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
