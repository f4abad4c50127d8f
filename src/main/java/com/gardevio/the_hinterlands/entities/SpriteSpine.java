/*
 * Plays Spine skeletal animations for an entity at a rectangle's position. The constructor loads
 * skeleton data from a JSON file with the given atlas and looks up each animation name in order,
 * so an index passed to SetAnimation is a position in animation_names. Index 0 is idle and -1 is
 * none. Each Draw call advances the current animation by deltaTime, counts finished loops, mirrors
 * the skeleton when it faces left, updates world transforms and renders. SetRootPositionToHelper
 * keeps position and scale in step between the rectangle fields and the root bone.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

public class SpriteSpine extends Sprite
{
	SkeletonRenderer renderer;
	public Skeleton skeleton;
	public SkeletonData skeletonData;
	Bone root_bone;
	ArrayList<Animation> animations;
	
	public int ANIM_IDLE = 0;
	public int ANIM_NONE = -1;
	/**
	 * RIGHT is true here, the opposite of ObjectPhysical's constants.
	 */
	public static Boolean RIGHT = true;
	public static Boolean LEFT = false;
	
	float scale = 1; // The scale of the root bone
	float time_1 = 0;
	public int curr_anim;
	public Boolean dir = RIGHT; // true == right, false = left
	public int loop_count = 0;
	public int loop_max = 1;
	public Boolean loop = true;
	public Boolean anim_finished = false;

	float anim_time;
	
	public SpriteSpine(float x, float y, float width, float height, TextureAtlas texturePack, String skeleton_data_name, String[] animation_names)
	{
		super(x, y, width, height);
		renderer = new SkeletonRenderer();
		// Load skeleton data exported from Spine.
		SkeletonJson json = new SkeletonJson(texturePack); // This loads skeleton JSON data, which is stateless.
		skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/" + skeleton_data_name + ".json"));

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		
		root_bone = skeleton.getRootBone();
		
		animations = new ArrayList<Animation>();
				
		for(int i = 0; i < animation_names.length; ++i)
		{
			// An unknown name is stored as null in its slot, which keeps the indexes aligned with
			// animation_names.
			animations.add(skeletonData.findAnimation(animation_names[i]));
		}
		
		curr_anim = this.ANIM_IDLE;
		
		skeleton.updateWorldTransform();
		SetRootPositionToHelper(x, y, 1);
	}
	
	public void SetRootPositionToHelper(float x, float y){
		this.root_bone.setX(x);
		this.root_bone.setY(y);
		this.x = x; this.y = y;
	}
	
	
	public void SetRootPositionToHelper(float x, float y, float scale){
		this.root_bone.setX(x);
		this.root_bone.setY(y);
		this.root_bone.setScaleX(scale);
		this.root_bone.setScaleY(scale);
		this.x = x; this.y = y; this.scale = scale;
	}
	
	public void SetXDiff(float x_diff){
		SetRootPositionToHelper(x + x_diff, y);
	}
	
	/**
	 * Scales only the root bone and remembers the factor for SetAnimation; unlike Sprite.Scale,
	 * width and height stay unchanged.
	 */
	@Override
	public void Scale(float scale){
		this.root_bone.setScaleX(scale);
		this.root_bone.setScaleY(scale);
		this.scale = scale;
	}
	
	/**
	 * Applies the animation from the previous time to the current one. When anim_time reaches the
	 * duration, one duration is subtracted and loop_count goes up: with duration 1.0, anim_time
	 * 0.98 and deltaTime 0.05, it becomes 0.03 after one loop. Once a non-looping animation has
	 * played loop_max times, anim_time goes to 0 and anim_finished is set. The animation still
	 * runs on later calls unless the caller switches it.
	 */
	public void Draw(SpriteBatch spriteBatch, float deltaTime)
	{
		//Apply the animation
		if(this.curr_anim != this.ANIM_NONE && this.curr_anim > -1)
		{
			anim_time += deltaTime;
			animations.get(this.curr_anim).apply(this.skeleton, anim_time - deltaTime, anim_time, true, null, 1, false, false);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}
		
		//Check if the animation is looping
		if(this.curr_anim > -1 && anim_time >= animations.get(this.curr_anim).getDuration())
		{
			anim_time -= animations.get(this.curr_anim).getDuration();
			++loop_count;
			if(!loop && loop_count > loop_max - 1) { anim_time = 0; anim_finished = true; }
		}
		
		//Render the sprite
		if(this.dir == RIGHT)
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x, y);
		}
		else
		{
			// When facing left, the root is placed at -x-width with the skeleton flipped, and x is
			// restored afterwards so the rectangle keeps its own position.
			skeleton.setFlipX(true);
			float old_x = x;
			SetRootPositionToHelper(-x-width, y);
			x = old_x;
		}
		
		skeleton.updateWorldTransform();
		
		skeleton.update(deltaTime);
		
		renderer.draw(spriteBatch, skeleton);
	}
	
	/**
	 * Does nothing when the index is already current, so it cannot restart a finished animation.
	 * Otherwise the bones and slots go back to the setup pose, which resets the root bone, so
	 * position and scale are applied again before the counters and time are reset.
	 */
	public void SetAnimation(int anim_index)
	{
		if(this.curr_anim != anim_index)
		{
			this.curr_anim = anim_index;
			skeleton.setBonesToSetupPose();
			skeleton.setSlotsToSetupPose();
			SetRootPositionToHelper(x, y, this.scale);
			loop_count = 0;
			anim_finished = false;
			anim_time = 0.0f;
		}
	}
	
	/**
	 * loop and loop_max are set even when the index is unchanged, so they change how the current
	 * animation ends.
	 */
	public void SetAnimation(int anim_index, Boolean looping)
	{
		loop = looping;
		loop_max = 1;
		SetAnimation(anim_index);
	}
	
	/**
	 * Plays loop_number times before anim_finished is set; with 3, the flag rises when the third
	 * full play ends.
	 */
	public void SetAnimation(int anim_index, int loop_number)
	{
		SetAnimation(anim_index, false);
		loop_max = loop_number;
	}
	
	/**
	 * Follows the same steps as the SpriteBatch version, for a PolygonSpriteBatch.
	 */
	public void Draw(PolygonSpriteBatch spriteBatch, float deltaTime)
	{
		//Apply the animation
		if(this.curr_anim != this.ANIM_NONE && this.curr_anim > -1)
		{
			anim_time += deltaTime;
			animations.get(this.curr_anim).apply(this.skeleton, anim_time - deltaTime, anim_time, true, null, 1, false, false);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}
		
		//Check if the animation is looping
		if(this.curr_anim > -1 && anim_time >= animations.get(this.curr_anim).getDuration())
		{
			anim_time -= animations.get(this.curr_anim).getDuration();
			++loop_count;
			if(!loop && loop_count > loop_max - 1) { anim_time = 0; anim_finished = true; }
		}
		

		
		//Render the sprite
		if(this.dir == RIGHT)
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x, y);
		}
		else
		{
			skeleton.setFlipX(true);
			float old_x = x;
			SetRootPositionToHelper(-x-width, y);
			x = old_x;
		}
		
		skeleton.updateWorldTransform();
		
		skeleton.update(deltaTime);
		
		renderer.draw(spriteBatch, skeleton);
	}
}
