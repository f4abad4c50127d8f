/*
 * Models one tree or small plant placed on the tile grid: its growth counters, fruit count, hit
 * boxes, what items it yields, and a Spine skeleton that draws it. A tree is built either by the
 * tile-based constructor or by GetFromByteArray, which reads the 14-byte record that
 * AddToByteArray writes. Both need SetUpEverythingALLTreesGives to have filled the shared static
 * item table first. SetupAnimations must run before SetFruit or any Draw call, since those use the
 * skeleton, root bone and renderer it creates. Grow and ForceGrow only change the counters;
 * SetHeight turns height and age into a render scale and hit boxes, which Draw, MouseDown,
 * SpotClear and DrawOutline then read.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Tree
{
	public static final int IDLE = 0;
	/**
	 * Plants (tomato, turmeric, tulip) cap their fruit at 3 and trees cap theirs at 6; the cap
	 * also sets how many fruitN skeleton slots SetFruit touches.
	 */
	public static final int FRUIT_MAX_PLANT = 3;
	public static final int FRUIT_MAX = 6;

	public static final int TREE_CHANCE = 5;
	public static final int TREE_MIN_HEIGHT = 4;
	public static final int TREE_MAX_HEIGHT = 15;
	public static final int TREE_MIN_DISTANCE = 3;
	
	public Boolean is_plant = false;
	/**
	 * Growth progress within the current height, counted by Grow from 0 up to AGE_MAX; SetHeight
	 * also adds age / AGE_MAX of a tile to a tree's render scale.
	 */
	public Byte age = 0;

	public static int NUM_TREES_DRAWN = 0;
	
	public static final Byte POPLAR = 0;
	public static final Byte CHERRY = 1;
	public static final Byte WALNUT = 2;
	public static final Byte TOMATO = 3;
	public static final Byte TURMERIC = 4;
	public static final Byte TULIP = 5;
	public static final Byte CACTUS = 6;
	
	/**
	 * Parallel arrays: each type byte equals its own index 0 to 6, so trees_str at the same index
	 * holds its name.
	 */
	public static final Byte [] trees = new Byte [] { POPLAR, CHERRY, WALNUT, TOMATO, TURMERIC, TULIP, CACTUS };
	public static final String [] trees_str = new String [] { "poplar", "cherry", "walnut", "tomato", "turmeric", "tulip", "cactus" };
	/**
	 * Twelve Grow calls at the same height add one tile of height.
	 */
	public static final Byte AGE_MAX = 12;
	public static int FRUIT_TREE_MIN_HEIGHT = 4;
	public static int FRUIT_PLANT_MIN_HEIGHT = 0;

	/**
	 * These hold the numbers 1 and 2; GetHeightMax uses SAPPLING_HEIGHT as the lowest maximum
	 * height a tree may be given.
	 */
	public static Byte SAPPLING_WIDTH = CHERRY;
	public static Byte SAPPLING_HEIGHT = WALNUT;
  
	public static Byte client_last_update_time = POPLAR;
	
	/**
	 * Grow ticks toward the next fruit; reaching fruit_age_max adds one fruit and resets this
	 * counter to 0.
	 */
	public Byte fruit_age = 0;
	public Byte fruit_num = 0;

	/**
	 * Height in tiles that must be reached before Grow ripens fruit. The constructor,
	 * GetFromByteArray and SetupAnimations set it to 4 for trees and 0 for plants.
	 */
	public int FRUIT_MIN_HEIGHT = 0;
	public int fruit_age_max = 8;

	/**
	 * Per-instance fruit cap, lowered to FRUIT_MAX_PLANT for plants; the constructor's clamp, Grow
	 * and SetFruit all use it.
	 */
	public int fruit_max = FRUIT_MAX;
	public int state = IDLE;

	float time_1 = 0;
	
	/**
	 * Pixel anchor of the skeleton root: the horizontal centre of the tile column and the bottom
	 * of the tile row.
	 */
	public float x = 0;
	public float y = 0;
	
	public int x_tile;
	public int y_tile;
		
	public Byte type;
	public Byte height_tiles; //so that when constructing from a byte [] we set the height which will then set the size
	
	public Byte height_max; //maximum height in tiles this tree can grow to
	public float width = TheHinterLandsConstants.GetTileHeight();
	
	/**
	 * In this class the trunk box drives clicks and placement checks, the total box drives culling
	 * in Draw, and all three are drawn by DrawOutline. For plants the total box is the same object
	 * as the trunk box.
	 */
	public Rectangle2 hit_box_trunk;
	public Rectangle2 hit_box_canopy;
	public Rectangle2 hit_box_total;
	
	public int ANIM_IDLE;
	public int ANIM_NONE = -1;
	
	/**
	 * Running time into the idle animation; it starts at a random point in SetupAnimations and is
	 * advanced by delta in Draw.
	 */
	float anim_time;
	int curr_anim;
	float scale = 1; 
	
	/**
	 * Set by a press inside the trunk box and cleared by MouseUp.
	 */
	public Boolean down = false;

	/**
	 * Starts at health_max and is reduced by BreakDown; this class does not clamp or check it.
	 */
	public int health_breakdown = 100;
	public int health_max = 100;
	
	/**
	 * Displayed scale. It is set equal to scale by the first SetHeight, and afterwards Draw raises
	 * it toward scale at client_grow_speed per unit of delta, so growth shows as a gradual swell.
	 */
	public float client_scale = 0;
	float client_grow_speed = 0.125f;
	
	/**
	 * Item lookups shared by all trees. SetUpEverythingALLTreesGives fills them once, and
	 * SetUpEverythingTreeGives copies the ones for a type into each instance's gives_ fields.
	 */
	static Items.Item_2015_30_04 gives_item_poplar;
	static Items.Item_2015_30_04 gives_item_walnut;
	static Items.Item_2015_30_04 gives_item_cherry;
	static Items.Item_2015_30_04 gives_seed_poplar;
	static Items.Item_2015_30_04 gives_seed_walnut;
	static Items.Item_2015_30_04 gives_seed_cherry;
	static Items.Item_2015_30_04 gives_seed_cactus;
	static Items.Item_2015_30_04 gives_seed_tomato;
	static Items.Item_2015_30_04 gives_seed_turmeric;
	static Items.Item_2015_30_04 gives_seed_tulip;
	static Items.Item_2015_30_04 gives_fruit_poplar;
	static Items.Item_2015_30_04 gives_fruit_walnut;
	static Items.Item_2015_30_04 gives_fruit_cherry;
	static Items.Item_2015_30_04 gives_fruit_cactus;
	static Items.Item_2015_30_04 gives_fruit_turmeric;
	static Items.Item_2015_30_04 gives_fruit_tomato;
	static Items.Item_2015_30_04 gives_fruit_tulip;
	static Items.Item_2015_30_04 gives_fruit_extra_tulip;
	static Items.Item_2015_30_04 nothing;
	
	public Items.Item_2015_30_04 gives_item;
	public Items.Item_2015_30_04 gives_seed;
	public Items.Item_2015_30_04 gives_fruit;
	
	public Items.Item_2015_30_04 gives_fruit_extra;
	
	SkeletonRenderer renderer; 
	ArrayList<Animation> animations;
	Skeleton skeleton;
	SkeletonData skeletonData;
	Bone root_bone;
	TextureRegion tex_bounding_box; 
	
	public Tree()
	{
		
	}
	
	/**
	 * Builds a tree from tile data. Trees keep the given height and maximum, while plants get a
	 * fixed height from SetPlantHeight and ignore height_p and height_max_p. Example: a TOMATO
	 * with fruit_num_p 5 gets fruit_max 3 and so stores 3 fruit; a TURMERIC with 0 is raised to 1
	 * first.
	 */
	public Tree(int x_tile_p, int y_tile_p, byte type_p, byte height_p, byte height_max_p, byte age_p, byte fruit_num_p)
	{
		x_tile = x_tile_p;
		y_tile = y_tile_p;

		type = type_p;
		
		is_plant = IsPlant(type_p);

		if (!is_plant)
		{
			height_tiles = height_p; 
			height_max = height_max_p;
		
			SetHeight(height_p);
		}
		
		else
		{
			SetPlantHeight();
		}
		
		age = age_p;

		// Turmeric always starts with at least one root, and its hit box width in SetHeight is
		// proportional to that count.
		if (type_p == TURMERIC)
		{
			if (fruit_num_p < 1)
			{
				fruit_num_p = 1;
			}
		}
		
		if (!is_plant)
		{
			FRUIT_MIN_HEIGHT = 4; 
		}
		
		else
		{
			fruit_max = FRUIT_MAX_PLANT;
			FRUIT_MIN_HEIGHT = 0;
		}
		
		fruit_num = fruit_num_p;
		// The clamp comes after fruit_max is settled above, so plants are capped at 3 rather than
		// 6.
		if (fruit_num_p > fruit_max)
		{
			fruit_num = (byte) fruit_max;
		}

		y = y_tile * TheHinterLandsConstants.GetTileHeight(); 
		x = x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f;
		
		width = TheHinterLandsConstants.GetTileHeight();
		
		// Throws if the static item table has not been loaded yet.
		SetUpEverythingTreeGives();
	}
	
	/**
	 * Uses the same tile-to-pixel rule as the constructor and SetHeight: for tile (3, 5) with tile
	 * height h, this gives (3.5h, 5h).
	 */
	public static Vector2 GetPxFromTilePos(int x_tile, int y_tile)
	{		
		float y_px = y_tile * TheHinterLandsConstants.GetTileHeight();
		float x_px = x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f;
		
		return new Vector2(x_px, y_px);  
	}
	
	//write this tree into a byte array and read it back from one
	public int AddToByteArray(byte [] bytes, int offset)
	{
		// Layout is x_tile and y_tile, then type, height_tiles, height_max, age, fruit_age and
		// fruit_num as one byte each. The returned offset points just past fruit_num, so records
		// can be packed back to back, and GetFromByteArray must read the fields in this same
		// order.
		offset = Constants.AddIntToByteArray(bytes, offset, x_tile);
		offset = Constants.AddIntToByteArray(bytes, offset, y_tile);
		
		bytes[offset] = type;
		offset++;
		
		bytes[offset] = height_tiles;
		offset++;
		
		bytes[offset] = height_max;
		offset++;

		bytes[offset] = age;
		offset++;

		bytes[offset] = fruit_age; 
		offset++;
		
		bytes[offset] = fruit_num;
		offset++;

		return offset;		
	}
	
	/**
	 * Reads the record written by AddToByteArray, stepping 4 bytes per int and 1 per byte field,
	 * 14 in all. It then rebuilds is_plant, the fruit cap, hit boxes and item links from the type.
	 * Pixel position and scale come from SetHeight, which for plants replaces the stored height
	 * with 2.
	 */
	public int GetFromByteArray(byte [] bytes, int offset)
	{
		x_tile = Constants.GetIntFromByteArray(bytes, offset);
		offset += 4;
		y_tile = Constants.GetIntFromByteArray(bytes, offset);
		offset += 4;
		
		type = bytes[offset];
		offset++;

		height_tiles = bytes[offset];
		offset++;
		
		height_max = bytes[offset];
		offset++;
		
		age = bytes[offset];
		offset++;

		fruit_age = bytes[offset]; 
		offset++;
		
		fruit_num = bytes[offset];
		offset++;
		
		// is_plant must be derived before SetHeight, which branches on it.
		is_plant = IsPlant(type); 

		if (!is_plant)
		{
			FRUIT_MIN_HEIGHT = 4; 
		}
		
		else
		{
			fruit_max = FRUIT_MAX_PLANT;
		}

		SetHeight(height_tiles);

		SetUpEverythingTreeGives(); 

		return offset;
	}
	
	@Override 
	public String toString()
	{
		return "Tree: (" + x_tile + ", " + y_tile + "), " + type + ", " + height_tiles + ", " + height_max;
	}
	
	/**
	 * Loads the Spine skeleton for this type from the asset folder, picks the idle loop, places
	 * the root at the tile anchor, recomputes scale and hit boxes, and shows the stored fruit. It
	 * must run after type, tile position and height are set and before SetFruit or Draw. POPLAR
	 * uses the birch skeleton file.
	 */
	public void SetupAnimations(TextureAtlas atlas)
	{
		renderer = new SkeletonRenderer(); 

		SkeletonJson reader = new SkeletonJson(atlas); 
		
		if (type == POPLAR)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/birch.json")); 			
		}
		
		else if (type == CHERRY)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/cherry.json")); 			
		}
		
		else if (type == WALNUT)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/walnut.json")); 			
		}

		else if (type == TOMATO)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/plant_tomato.json")); 			
		}
		
		else if (type == TURMERIC)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/plant_yellow.json")); 			
		}
		
		else if (type == TULIP)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/plant_blue.json")); 			
		}
		
		else if (type == CACTUS)
		{
			skeletonData = reader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/cactus.json")); 			
		}

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose(); 

		root_bone = skeleton.getRootBone(); 
		
		animations = new ArrayList<Animation>();

		// Trees use the animation named breeze_light and plants the one named animation, so every
		// skeleton file needs the matching name.
		if (!is_plant)
		{
			animations.add(skeletonData.findAnimation("breeze_light"));
			FRUIT_MIN_HEIGHT = 4; 
		}

		else
		{
			animations.add(skeletonData.findAnimation("animation"));
			fruit_max = FRUIT_MAX_PLANT;
			FRUIT_MIN_HEIGHT = 0;
		}
		
		// Only one animation is added, so ANIM_IDLE is 0.
		ANIM_IDLE = animations.size() - 1;
		
        skeleton.updateWorldTransform();
        
        // set state to idle after loading
        state = IDLE;

        curr_anim = ANIM_IDLE;
        
        skeleton.updateWorldTransform();

		x = x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f;
        y = y_tile * TheHinterLandsConstants.GetTileHeight(); 
		
        SetRootPositionToHelper(x, y);
		
		// Starting each tree at a random point within the animation's duration keeps trees of one
		// type from swaying in step.
		Random rand = new Random(); 
		anim_time = animations.get(ANIM_IDLE).getDuration() * (rand.nextFloat());
		
		SetHeight(height_tiles);

		tex_bounding_box = atlas.findRegion("sand_C");
				
		// Needs the skeleton built above, since it toggles the fruit slots.
		SetFruit(fruit_num);
	}
	
	/**
	 * Turns height_tiles and age into the render scale, rebuilds the hit boxes for the type, and
	 * then re-anchors x and y to the tile. For trees, scale is (height_tiles + age / 12) tile
	 * heights divided by 290, or by 180 for CACTUS; for example, height 4 at age 6 gives 4.5 tile
	 * heights. Plants get scale 1 and a fixed height of 2 tiles.
	 */
	public void SetHeight(Byte new_height_p)
	{
		height_tiles = new_height_p;
		
		if (!is_plant)
		{
			float new_scale = TheHinterLandsConstants.GetTileHeight() * height_tiles + TheHinterLandsConstants.GetTileHeight() * (float) age / AGE_MAX;

			scale = new_scale / 290;
						
			// The trunk box starts one tile wide and height_tiles tall from the tile's bottom-left
			// corner; each tree type then adjusts it.
			hit_box_trunk = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight(), y_tile * TheHinterLandsConstants.GetTileHeight(),
										   TheHinterLandsConstants.GetTileHeight(), height_tiles * TheHinterLandsConstants.GetTileHeight());

			// Canopy and total-box sizes are in skeleton units and are multiplied by scale, so
			// they grow with the tree.
			float canopy_trunk_w = 230; 
			float canopy_trunk_h = 170; 			
			
			if (type == WALNUT)
			{
				float trunk_center_x = -0.0f;
				float total_w = 460;

				canopy_trunk_w = 400; 
				canopy_trunk_h = 190; 

				hit_box_trunk.y = y_tile * TheHinterLandsConstants.GetTileHeight();			
				
				// The canopy box sits on top of the trunk box and is centred on the tile's middle.
				hit_box_canopy = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f - canopy_trunk_w * scale * 0.5f,
												hit_box_trunk.y + hit_box_trunk.height,
												canopy_trunk_w * scale,
												canopy_trunk_h * scale);
				
				// The total box is shifted by trunk_center_x and reaches below the base by a fixed
				// 50 pixels (100 for CHERRY, 40 for POPLAR), with the same amount added to its
				// height so its top stays put.
				hit_box_total = new Rectangle2(hit_box_trunk.x - total_w * scale * 0.5f + trunk_center_x,
											   hit_box_trunk.y + scale * 2 - 50,
											   total_w * scale,
											   480 * scale + 50);
			}
			
			else if (type == CHERRY)
			{
				float trunk_center_x = 30;
				float total_w = 580;

				canopy_trunk_w = 450; 
				canopy_trunk_h = 150; 

				hit_box_trunk.y = y_tile * TheHinterLandsConstants.GetTileHeight();			
				
				hit_box_canopy = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f - canopy_trunk_w * scale * 0.5f,
												hit_box_trunk.y + hit_box_trunk.height,
												canopy_trunk_w * scale,
												canopy_trunk_h * scale);
				
				hit_box_total = new Rectangle2(hit_box_trunk.x - total_w * scale * 0.5f + trunk_center_x,
											   hit_box_trunk.y + scale * 2 - 100,
											   total_w * scale,
											   440 * scale + 100);
			}

			else if (type == POPLAR)
			{
				float trunk_center_x = 10;
				float total_w = 270;

				hit_box_trunk.y = y_tile * TheHinterLandsConstants.GetTileHeight();			
				
				// POPLAR's trunk box is one tile taller, which also lifts its canopy box by a
				// tile.
				hit_box_trunk.height += TheHinterLandsConstants.GetTileHeight() * 1;
				
				hit_box_canopy = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f - canopy_trunk_w * scale * 0.5f,
						 						hit_box_trunk.y + hit_box_trunk.height,
						 						canopy_trunk_w * scale,
						 						canopy_trunk_h * scale);
				
				hit_box_total = new Rectangle2(hit_box_trunk.x - total_w * scale * 0.5f + trunk_center_x,
											   hit_box_trunk.y + scale * 2 - 40,
											   total_w * scale,
											   500 * scale + 40);
			}
			
			else if (type == CACTUS)
			{
				float trunk_center_x = 15;
				float total_w = 120;

				// CACTUS has no canopy: its canopy box has zero size at the trunk top.
				canopy_trunk_w = 0; 
				canopy_trunk_h = 0; 

				scale = new_scale / 180;
				
				// The cactus trunk width is multiplied by scale and widened by 10 pixels, and its
				// left edge moves left by 10 × scale.
				hit_box_trunk.width *= scale;
				hit_box_trunk.width += 10;
				hit_box_trunk.x = x_tile * TheHinterLandsConstants.GetTileHeight() - scale * 10; 
								
				hit_box_canopy = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f - canopy_trunk_w * scale * 0.5f,
												hit_box_trunk.y + hit_box_trunk.height,
												canopy_trunk_w * scale,
												canopy_trunk_h * scale);
				
				hit_box_total = new Rectangle2(hit_box_trunk.x - total_w * scale * 0.5f + trunk_center_x,
											   hit_box_trunk.y + scale * 2,
											   total_w * scale,
											   185 * scale);
			}
		}
		
		else
		{
			scale = 1;
			
			if (type == TURMERIC)
			{				
				int fruit_num_copy = fruit_num;
				height_tiles = 2; 
				
				// Clamps the stored count to the plant cap before it sizes the box.
				if (fruit_num > fruit_max)
				{
					fruit_num = (byte) fruit_max;
				}
				
				float seperation = TheHinterLandsConstants.GetTileHeight();
				float fruit_seperation = 1;

				// Turmeric's box widens with its root count. Each root takes one tile, packed to
				// 0.7 tile once there are two or more, and the box is centred on the tile middle.
				// Example: 3 roots give 2.1 tiles starting 1.05 tiles left of centre, and 1 root
				// gives exactly one tile.
				if (fruit_num >= 2)
				{
					fruit_seperation = 0.7f; 
				}

				//figure out where to start the hit box first by finding center point of it, then assign rect
				float rect_w = fruit_num * seperation * fruit_seperation;
				float center_x = x_tile * seperation + seperation * 0.5f;
				float new_x = center_x - rect_w * 0.5f;

				hit_box_trunk = new Rectangle2(new_x,
											   (y_tile * TheHinterLandsConstants.GetTileHeight()),
						 						   rect_w,
						 						   height_tiles * TheHinterLandsConstants.GetTileHeight());

				// hit_box_total is the same object as hit_box_trunk here, so changing one changes
				// the other.
				hit_box_total = hit_box_trunk; 
			}
			
			else if (type == TOMATO)
			{
				height_tiles = 2;

				hit_box_trunk = new Rectangle2(x_tile * TheHinterLandsConstants.GetTileHeight(),
											   y_tile * TheHinterLandsConstants.GetTileHeight(),
						 						   TheHinterLandsConstants.GetTileHeight() * 1,
						 						   height_tiles * TheHinterLandsConstants.GetTileHeight());

				hit_box_total = hit_box_trunk; 
			}
			
			else if (type == TULIP)
			{				
				height_tiles = 2;
				
				int new_x = x_tile * TheHinterLandsConstants.GetTileHeight();

				hit_box_trunk = new Rectangle2(new_x,
											   y_tile * TheHinterLandsConstants.GetTileHeight(),
											   TheHinterLandsConstants.GetTileHeight() * 1,
											   height_tiles * TheHinterLandsConstants.GetTileHeight());
				
				hit_box_total = hit_box_trunk;
			}
		}
		
		y = y_tile * TheHinterLandsConstants.GetTileHeight();
		x = x_tile * TheHinterLandsConstants.GetTileHeight() + TheHinterLandsConstants.GetTileHeight() * 0.5f;
		
		width = TheHinterLandsConstants.GetTileHeight();
		
		// A zero client_scale means nothing has been shown yet, so the tree first appears at full
		// size; later SetHeight calls leave Draw to grow it toward the new scale.
		if (client_scale == 0)
		{
			client_scale = scale;
		}
	}
	
	/**
	 * Stores the count, then shows skeleton slots fruit1 to fruitN for N = fruit_num_p and hides
	 * the rest up to fruit_max. Example: with fruit_max 6 and 2 fruit, fruit1 and fruit2 are shown
	 * and fruit3 to fruit6 hidden. This needs SetupAnimations first, and each slot must exist in
	 * the skeleton.
	 */
	public void SetFruit(Byte fruit_num_p)
	{
		fruit_num = fruit_num_p;

		for (int j = 1; j < fruit_max + 1; j++)
		{
			if (j > fruit_num_p)
			{
				skeleton.findSlot("fruit" + j).SetVisible(false);
			}
			
			else
			{
				skeleton.findSlot("fruit" + j).SetVisible(true);					
			}
		}
	}

	/**
	 * Moves the skeleton's root bone; the change shows after the next updateWorldTransform.
	 */
	public void SetRootPositionToHelper(float x_p, float y_p)
	{
		root_bone.setX(x_p);
        root_bone.setY(y_p);
	}
	
	/**
	 * Also applies a uniform scale to the root bone, which is how client_scale sizes the whole
	 * skeleton.
	 */
	public void SetRootPositionToHelper(float x_p, float y_p, float scale_p)
	{
		root_bone.setX(x_p);
        root_bone.setY(y_p);
        
        root_bone.setScaleX(scale_p);
        root_bone.setScaleY(scale_p);
	}
	
	//batch should have camera set already before getting here
	public void Draw(SpriteBatch batch, float delta, float tile_w_offset, Rectangle2 viewing_area)
	{
		// Skips drawing unless the total box overlaps the view as is or shifted one world width
		// either way, which covers trees seen across the wrap-around seam.
		if (!(viewing_area.OverlapsEither(hit_box_total) || viewing_area.OverlapsEitherXOffset(hit_box_total, WorldNew.WIDTH_PX) || viewing_area.OverlapsEitherXOffset(hit_box_total, -WorldNew.WIDTH_PX)))
		{
			return;
		}
		
		float x_offset_px = WorldNew.GetXWrapped(tile_w_offset, x);

		// Counts every tree that passes culling; this class never resets the counter.
		NUM_TREES_DRAWN++;
		
		// A negative animation index shows the setup pose instead of animating.
		if (curr_anim == ANIM_NONE || curr_anim <= -1)
		{
			skeleton.setBonesToSetupPose(); 
		}

		else
		{
			anim_time += delta;
							
			// Applies the looping idle animation over the span from the previous frame's time to
			// the new one.
			animations.get(curr_anim).apply(skeleton, (anim_time - delta), anim_time, true, null, 1, false, false);
		}	
		
		// client_scale only rises, by client_grow_speed × delta per frame, and stops at scale; for
		// example, going from 0.5 to 0.6 takes 0.8 units of delta.
		if (client_scale < scale)
		{
			client_scale += client_grow_speed * delta;
			
			if (client_scale > scale)
			{
				client_scale = scale;
			}
		}

		// Root position and scale must be set before updateWorldTransform so the bones pick them
		// up this frame.
		SetRootPositionToHelper(x_offset_px, y, client_scale);
		
		skeleton.updateWorldTransform();

		skeleton.update(delta);

		renderer.draw(batch, skeleton);
	}
	
	//batch should have camera set already before getting here
	public void Draw(SpriteBatch batch, float delta)
	{
		// Draws at the tree's own x, with no culling.
		Draw(batch, delta, 0);
	}
	
	public void Draw(SpriteBatch batch, float delta, float tile_w_offset)
	{		
		// Uses a plain offset with no world wrapping or view culling, unlike the four-argument
		// Draw.
		float x_offset_px = x + tile_w_offset;

		NUM_TREES_DRAWN++;
		
		if (curr_anim == ANIM_NONE || curr_anim <= -1)
		{
			skeleton.setBonesToSetupPose(); 
		}

		else
		{
			anim_time += delta;
							
			animations.get(curr_anim).apply(skeleton, (anim_time - delta), anim_time, true, null, 1, false, false);
		}	
		
		if (client_scale < scale)
		{
			client_scale += client_grow_speed * delta;
			
			if (client_scale > scale)
			{
				client_scale = scale;
			}
		}
		
		SetRootPositionToHelper(x_offset_px, y, client_scale);
		
		skeleton.updateWorldTransform();
		skeleton.update(delta); 

		renderer.draw(batch, skeleton);
	}

	/**
	 * Draws each hit box as four 1-pixel lines with tex: grey for the trunk, dark yellow for the
	 * canopy and red for the total box. It resets the batch colour to white after each box so
	 * later draws are not tinted.
	 */
	public void DrawOutline(SpriteBatch batch, TextureRegion tex)
	{		
		Rectangle2 hb_trunk = hit_box_trunk;
		
		batch.setColor(0.5f, 0.5f, 0.5f, 1);
		
		batch.draw(tex, hb_trunk.x, hb_trunk.y, hb_trunk.width, 1);
		batch.draw(tex, hb_trunk.x, hb_trunk.y + hb_trunk.height, hb_trunk.width, 1);
		
		batch.draw(tex, hb_trunk.x, hb_trunk.y, 1, hb_trunk.height);
		batch.draw(tex, hb_trunk.x + hb_trunk.width, hb_trunk.y, 1, hb_trunk.height);
		
		batch.setColor(1, 1, 1, 1);

		// SetHeight does not create a canopy box for plants, so it may be null.
		if (hit_box_canopy != null)
		{
			Rectangle2 hb = hit_box_canopy;
			
			batch.setColor(0.5f, 0.5f, 0, 1);
			
			batch.draw(tex, hb.x, hb.y, hb.width, 1);
			batch.draw(tex, hb.x, hb.y + hb.height, hb.width, 1);
			
			batch.draw(tex, hb.x, hb.y, 1, hb.height);
			batch.draw(tex, hb.x + hb.width, hb.y, 1, hb.height);
			
			batch.setColor(1, 1, 1, 1);
		}
		
		if (hit_box_total != null)
		{
			Rectangle2 hb = hit_box_total;
			
			batch.setColor(1, 0, 0, 1);
			
			batch.draw(tex, hb.x, hb.y, hb.width, 1);
			batch.draw(tex, hb.x, hb.y + hb.height, hb.width, 1);
			
			batch.draw(tex, hb.x, hb.y, 1, hb.height);
			batch.draw(tex, hb.x + hb.width, hb.y, 1, hb.height);
			
			batch.setColor(1, 1, 1, 1);	
		}
	}

	public void DrawDebugWireFrame(SpriteBatch batch, TextureRegion tex_black_bg)
	{						
		DrawOutline(batch, tex_black_bg);
	}
	
	/**
	 * Sets down when the press lands in the trunk box, after the press x has been passed through
	 * WorldNew.GetXWrapped together with the tree's x. Further presses are ignored until MouseUp
	 * clears the flag.
	 */
	public void MouseDown(float x_pos, float y_pos, int pointer, Boolean holding_item)
	{
		if (!down)
		{
			float offset_px = WorldNew.GetXWrapped(x, x_pos);
			
			if (hit_box_trunk.contains(offset_px, y_pos))
			{
				down = true; 
			}
		}
	}
	
	public void MouseUp(float x_pos, float y_pos, int pointer)
	{
		down = false;
	}

	/**
	 * Subtracts the damage from health_breakdown with no lower bound.
	 */
	public void BreakDown(int amount_p) {
		health_breakdown -= amount_p;
	}
	
	/**
	 * Looks up by name every item any tree type can yield and stores it in the shared static
	 * fields; this must run once before any constructor or GetFromByteArray call. Turmeric uses
	 * turmeric_root as both seed and fruit, and the tulip bulb is both its seed and its extra
	 * yield.
	 */
	public static void SetUpEverythingALLTreesGives(ExternalAssetManager external_asset_t)
	{
		gives_item_poplar = external_asset_t.GetItemByName("tree_poplar");
		gives_item_walnut = external_asset_t.GetItemByName("tree_walnut");
		gives_item_cherry = external_asset_t.GetItemByName("tree_cherry");
		
		gives_seed_poplar = external_asset_t.GetItemByName("poplar_tree_seed");
		gives_seed_walnut = external_asset_t.GetItemByName("walnut_tree_seed");
		gives_seed_cherry = external_asset_t.GetItemByName("cherry_tree_seed");		
		gives_seed_cactus = external_asset_t.GetItemByName("cactus_seed");		
		gives_seed_tomato = external_asset_t.GetItemByName("tomato_seed");
		gives_seed_turmeric = external_asset_t.GetItemByName("turmeric_root");		
		gives_seed_tulip = external_asset_t.GetItemByName("blue_tulip_bulb");		

		gives_fruit_poplar = external_asset_t.GetItemByName("fruit_poplar");
		gives_fruit_walnut = external_asset_t.GetItemByName("fruit_walnut");
		gives_fruit_cherry = external_asset_t.GetItemByName("fruit_cherry");
		gives_fruit_cactus = external_asset_t.GetItemByName("cactus_fruit");
		gives_fruit_tomato = external_asset_t.GetItemByName("tomato_fruit");
		gives_fruit_turmeric = external_asset_t.GetItemByName("turmeric_root");
		gives_fruit_tulip = external_asset_t.GetItemByName("blue_tulip_flower");
		gives_fruit_extra_tulip = external_asset_t.GetItemByName("blue_tulip_bulb");

		nothing = external_asset_t.GetItemNothing();
	}
	
	/**
	 * Copies the static items for this type into gives_item, gives_seed, gives_fruit and, for
	 * TULIP, gives_fruit_extra. Only the poplar item is checked to detect an unloaded table.
	 */
	public void SetUpEverythingTreeGives() 
	{
		if (gives_item_poplar == null)
		{
			throw new RuntimeException("Need to call the static function above this one to have the trees know what they can give!!!");
		}
		
		// gives_item stays the nothing item for CACTUS and TURMERIC; TOMATO and TULIP set it
		// further down.
		gives_item = nothing;
		
		if (type == POPLAR)
		{
			gives_item = gives_item_poplar;
		}
		
		else if (type == WALNUT)
		{
			gives_item = gives_item_walnut;
		}
		
		else if (type == CHERRY)
		{
			gives_item = gives_item_cherry;
		}
		
		if (type == POPLAR)
		{
			gives_seed = gives_seed_poplar;
		}
		
		else if (type == WALNUT)
		{
			gives_seed = gives_seed_walnut;
		}
		
		else if (type == CHERRY)
		{
			gives_seed = gives_seed_cherry;
		}
		
		else if (type == CACTUS)
		{
			gives_seed = gives_seed_cactus;
		}
		
		else if (type == TOMATO)
		{
			gives_seed = gives_seed_tomato;
		}
		
		else if (type == TURMERIC)
		{
			gives_seed = gives_seed_turmeric;
		}
		
		else if (type == TULIP)
		{
			gives_seed = gives_seed_tulip;
		}

		if (type == POPLAR)
		{
			gives_fruit = gives_fruit_poplar;
		}
		
		else if (type == WALNUT)
		{
			gives_fruit = gives_fruit_walnut;
		}
		
		else if (type == CHERRY)
		{
			gives_fruit = gives_fruit_cherry;
		}
		
		else if (type == CACTUS)
		{
			gives_fruit = gives_fruit_cactus;
		}
		
		else if (type == TOMATO)
		{
			// A tomato's main yield is its seed.
			gives_item = gives_seed_tomato;
			gives_fruit = gives_fruit_tomato;
		}
		
		else if (type == TURMERIC)
		{
			gives_fruit = gives_fruit_turmeric;
		}

		else if (type == TULIP)
		{
			gives_fruit = gives_fruit_tulip;
		}
		
		// A tulip yields its bulb both as gives_item and as the extra yield beside the flower.
		if (type == TULIP)
		{
			gives_item = gives_fruit_extra_tulip;

			gives_fruit_extra = gives_item;
		}
	}
	
	/**
	 * Decides whether a new tree or plant of new_tree_type_t can go at pixel (x_px, y_px),
	 * covering width × height tiles. First every tile of that area is tested for a solid
	 * foreground tile. Then each existing entry is tested with a rule that depends on whether the
	 * new and old entries are trees or plants, and the method returns false on the first conflict.
	 */
	public static Boolean SpotClear(float x_px, float y_px, int width, int height, ArrayList<Tree> trees_t, Boolean ignore_height, Byte new_tree_type_t, ExternalAssetManager external_asset_t, World_2015_07_26 world_t)
	{		
		Boolean is_clear = true;
		Boolean plant_to_place = Tree.IsPlant(new_tree_type_t);
		
		if (ignore_height)
		{
			is_clear = false;
		}
		
		//check for a solid tile in the area, if there is one the spot is not clear
		
		for (int x_tile = 0; x_tile < width && is_clear; x_tile++)
		{
			for (int y_tile = 0; y_tile < height && is_clear; y_tile++)
			{
				//get fg tile at this point and make sure it's not solid
				RectangleMaterial mat = world_t.biome_current.GetSmallestQuadAtPoint((TheHinterLandsConstants.GetTileHeight() * x_tile) + x_px, (TheHinterLandsConstants.GetTileHeight() * y_tile) + y_px)
						.GetRectFGAtPoint((TheHinterLandsConstants.GetTileHeight() * x_tile) + x_px, (TheHinterLandsConstants.GetTileHeight() * y_tile) + y_px);
				
				if (mat != null)
				{
					// A foreground tile whose collision_type is -128 blocks placement; a point
					// with no foreground rectangle does not.
					if (mat.tile.collision_type == -128)
					{
						LOG.d("Tree: SpotClear: spot is solid, cannot place here!!!");
						
						is_clear = false;
					}
				}
			}
		} 

		//now check trees to see if one is there
		
		if (is_clear)
		{
			// Footprint of the new entry in pixels: width × height tiles from the given corner.
			Rectangle2 hit_box_prospective_tree = new Rectangle2(x_px, y_px, width * TheHinterLandsConstants.GetTileHeight(), height * TheHinterLandsConstants.GetTileHeight());
			
			for (int i = 0; i < trees_t.size() && is_clear; i++)
			{	
				// Entries whose hit boxes were never built, such as plants from the tile
				// constructor, get them here before their boxes are read.
				if (trees_t.get(i).hit_box_trunk == null)
				{
					trees_t.get(i).SetHeight(trees_t.get(i).height_tiles);
				}
				
				Boolean tree_is_plant = Tree.IsPlant(trees_t.get(i).type);
				
				// A new tree must stay clear of a band 5 tiles wide, starting 2 tiles left of each
				// existing trunk box and covering its full height. Example: a trunk box at tile
				// column 10 blocks columns 8 to 12.
				if (!plant_to_place)
				{
					Rectangle2 r1 = new Rectangle2(trees_t.get(i).hit_box_trunk.x - TheHinterLandsConstants.GetTileHeight() * 2, trees_t.get(i).hit_box_trunk.y, TheHinterLandsConstants.GetTileHeight() * 5, trees_t.get(i).hit_box_trunk.height);
					
					if (r1.OverlapsEither(hit_box_prospective_tree))
					{
						LOG.d("Tree: SpotClear: trying to place on tree, cannot place here!!!!");
						
						is_clear = false;
					}									
				}
				
				else if (!tree_is_plant)
				{
					// A new plant only needs to miss the exact trunk box of an existing tree.
					Rectangle2 r1 = new Rectangle2(trees_t.get(i).hit_box_trunk.x, trees_t.get(i).hit_box_trunk.y, trees_t.get(i).hit_box_trunk.width, trees_t.get(i).hit_box_trunk.height);
											
					if (r1.OverlapsEither(hit_box_prospective_tree))
					{
						LOG.d("Tree: SpotClear2: trying to place on plant, cannot place here!!!!");
						
						is_clear = false;
					}									
				}
				
				else
				{
					// Two plants clash only when the existing plant's tile equals the tile that
					// WorldNew.GetTileABSPos returns for the new corner.
					Vector2Int v1 = WorldNew.GetTileABSPos(x_px, y_px);
					
					if (trees_t.get(i).x_tile == v1.x && trees_t.get(i).y_tile == v1.y)
					{
						is_clear = false;								
					}
				}
			}
		}
		
		return is_clear;
	}

	/**
	 * Picks a random maximum height from SAPPLING_HEIGHT (2) up to TREE_MAX_HEIGHT − 1: 2 +
	 * nextInt(13) gives 2 to 14.
	 */
	public static byte GetHeightMax()
	{
    	Random r = new Random();

    	return (byte) (SAPPLING_HEIGHT + r.nextInt(TREE_MAX_HEIGHT - SAPPLING_HEIGHT));
	}
	
	/**
	 * One growth tick. Below height_max, age rises, and on reaching AGE_MAX (12) it resets to 0
	 * and adds a tile of height; for example, age 11 plus one tick gives height + 1 and age 0.
	 * Separately, once height reaches FRUIT_MIN_HEIGHT and fruit is below its cap, fruit_age rises
	 * and every fruit_age_max (8) ticks adds a fruit. Returns true only when height or fruit count
	 * changed; scale, hit boxes and fruit slots update only when SetHeight and SetFruit are
	 * called.
	 */
	public Boolean Grow()
	{
		int fruit_max_age = fruit_age_max;
		byte age_max = AGE_MAX;
		
		byte ZERO = 0;

		Boolean grew = false;
			
		//do grow calculations for age, height, and fruit
		if (height_tiles < height_max) //growing means age needs to be maxed first
		{
			age++;
			
			if (age > age_max - 1)
			{
				height_tiles++;
						
				age = ZERO;
				
				grew = true;
			}
		}
			
		if (fruit_num < fruit_max)
		{
			if (height_tiles > FRUIT_MIN_HEIGHT - 1) 
			{
				fruit_age++;
				
				if (fruit_age > fruit_max_age - 1)
				{		
					fruit_num++;
					
					fruit_age = ZERO;
					
					grew = true;
				}
			}
		}
		
		return grew;
	}

	/**
	 * Like Grow, but any tree below height_max gains a tile at once and age resets to 0; fruit
	 * still advances by a single tick under the same rules.
	 */
	public Boolean ForceGrow()
	{
		int fruit_max_age = fruit_age_max;
		
		byte ZERO = 0;

		Boolean grew = false;
			
		//do grow calculations for age, height, and fruit
		if (height_tiles < height_max)
		{
			age++;
			
			height_tiles++;
					
			age = ZERO;
				
			grew = true;
		}

		if (fruit_num < fruit_max)
		{
			if (height_tiles > FRUIT_MIN_HEIGHT - 1) 
			{
				fruit_age++;
				
				if (fruit_age > fruit_max_age - 1)
				{		
					fruit_num++;
							
					fruit_age = ZERO;
					
					grew = true;
				}
			}
		}
		
		return grew;
	}

	/**
	 * Only TURMERIC, TOMATO and TULIP count as plants; every other type is treated as a tree.
	 */
	public static Boolean IsPlant(Byte type_p)
	{
		Boolean is_plant = false; 
		
		if (type_p == TURMERIC || type_p == TOMATO || type_p == TULIP)
		{
			is_plant = true;
		}
		
		return is_plant;
	}

	/**
	 * Plants have a fixed height of 2 tiles, and setting height_max to the same value means Grow
	 * never adds height to them.
	 */
	public void SetPlantHeight()
	{
		if (type == TURMERIC)
		{
			height_tiles = 2;
		}
		
		else if (type == TOMATO)
		{
			height_tiles = 2;
		}
		
		else if (type == TULIP)
		{
			height_tiles = 2;
		}
		
		height_max = height_tiles; 
	}
	
	/**
	 * Matches by tile position only, not by type; it does not override Object.equals.
	 */
	public boolean Equals(int x_t, int y_t)
	{
		if (x_tile == x_t && y_tile == y_t)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Matches AddToByteArray: two 4-byte ints plus six single bytes, 14 in all.
	 */
	public static int GetByteSize()
	{
		return 14;
	}
}
