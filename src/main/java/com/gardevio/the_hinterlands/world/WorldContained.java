/*
 * Generates, saves, loads and draws a two-dimensional tile world held in two byte grids, tiles for
 * the foreground and tiles_bg for the background, both indexed [x][y]. CreateWorld runs run() on a
 * new thread, which loads the save file if it can. Otherwise run() builds a smoothed noise height
 * profile, fills the grids, passes them through caves, ocean, stone, ores, grass, trees and lava,
 * and saves the result. Either way it then turns tile ids into texture regions and light lists,
 * reporting progress through percent and completion through finished_loading. Render and Update
 * use that prepared state each frame, and the nested WorldBG draws a screen-space sky driven by
 * its own clock.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.lighting.LightingOrangePixel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements Runnable so that the load-or-generate work in run() can happen on the thread
 * CreateWorld starts, away from the caller.
 */
public class WorldContained implements Runnable{
	
	
	/**
	 * The constructor hashes this name into seed, so two worlds with the same name start from the
	 * same terrain seed.
	 */
	public String name = "world1";
	/**
	 * Set from the name hash, overwritten by each CreateRandomArray call and replaced by the
	 * stored value when a file is loaded.
	 */
	public int seed = 0;
	
	
	//general tile values
	public int WIDTH_TILES = 50;
	public int HEIGHT_TILES = 50;
	/**
	 * These pixel sizes start equal to the tile counts. SetSize, which the constructor calls,
	 * replaces them with tile count times tile_render_size, so 50 tiles at 10 px become 500.
	 */
	public int WIDTH_PX = WIDTH_TILES;
	public int HEIGHT_PX = HEIGHT_TILES;
	
	/**
	 * Fraction of the world height where the ground line sits. Generation makes cells above it
	 * air, so larger y is higher in the world.
	 */
	public float SKY_PERCENTAGE = .8f;
	/**
	 * The pixel and tile forms of the ground line, filled by SetSize from SKY_PERCENTAGE.
	 */
	public int air_cutoff = 0;
	public int air_cutoff_tiles = 0;
	
	/**
	 * Fraction of the height below which dirt turns to stone in AddInStone, before the per-column
	 * ground offset is added.
	 */
	public float STONE_PERCENTAGE = .7f;
	/**
	 * Field initializers run in declaration order against the default 50 by 50 size. SetSize later
	 * recomputes every derived value here from the real size.
	 */
	public int stone_cutoff = (int) (HEIGHT_PX*STONE_PERCENTAGE);
	public int stone_cutoff_tiles = (int) (HEIGHT_TILES*STONE_PERCENTAGE);
	
	
	/**
	 * Ocean centre and the two ellipse radii, sand outside and water inside, all in tiles. These
	 * defaults are replaced in SetSize by fractions of the world size.
	 */
	public int OCEAN_CENTER_TILE_X = (int) (WIDTH_TILES*.5f);
	public int OCEAN_CENTER_TILE_Y = 0;
	public int OCEAN_RADIUS_SAND_TILES_X = 80;
	public int OCEAN_RADIUS_SAND_TILES_Y = 100;
	public int OCEAN_RADIUS_WATER_TILES_X = 60;
	public int OCEAN_RADIUS_WATER_TILES_Y = 100;
	
	/**
	 * The mountain band starts 1.8 sand radii to the right of the ocean centre and is 1.5 sand
	 * radii wide.
	 */
	public int MOUNTAIN_TILE_X_START = (int) (OCEAN_CENTER_TILE_X+OCEAN_RADIUS_SAND_TILES_X*1.8f);
	public int MOUNTAIN_TILE_WIDTH = (int) (OCEAN_RADIUS_SAND_TILES_X*1.5f);
	
	/**
	 * Divisor from a column index to its ground_cutoff entry. At 1 every column reads its own
	 * entry.
	 */
	public int RESOLUTION_RANDOM_POINTS = 1;
	/**
	 * Scale of the ground profile in tiles. A ground_cutoff value of 1 raises a column's surface
	 * by this many tiles.
	 */
	public int MAX_HEIGHT_DIFF_TILES = 20;
	/**
	 * Row band carved out as tunnels. Rows below the bottom row later have their air turned into
	 * lava.
	 */
	public int UNDERGROUND_TUNNEL_TOP_TILES = (int) (HEIGHT_TILES*0.1f);
	public int UNDERGROUND_TUNNEL_BOTTOM_TILES = (int) (HEIGHT_TILES*0.05f);
	
	/**
	 * AddInOres draws one number in [0, 1000) and checks it against these as rising thresholds.
	 * Under 10 gives diamond, under 20 gold, under 50 silver, and under 100 or under 300 iron or
	 * copper at even odds. 300 or more places nothing.
	 */
	public static final int ore_total_chance = 1000;
	public static final int ore_copper_min_chance_stone = 300;
	public static final int ore_iron_min_chance_stone = 300;
	public static final int ore_copper_min_chance = 100;
	public static final int ore_iron_min_chance = 100;
	public static final int ore_silver_min_chance = 50;
	public static final int ore_gold_min_chance = 20;
	public static final int ore_diamond_min_chance = 10;
	
	/**
	 * Sizes are drawn as nextInt(max - min) + min, so with 2 and 8 a deposit edge is 2 to 7, never
	 * 8.
	 */
	public static final int ore_copper_min_size = 2;
	public static final int ore_copper_max_size = 8;
	public static final int ore_iron_min_size = 2;
	public static final int ore_iron_max_size = 8;
	public static final int ore_silver_min_size = 2;
	public static final int ore_silver_max_size = 8;
	public static final int ore_gold_min_size = 2;
	public static final int ore_gold_max_size = 8;
	public static final int ore_diamond_min_size = 2;
	public static final int ore_diamond_max_size = 8;
	
	/**
	 * Ore depth limits in pixels, taken from stone_cutoff and recomputed by SetSize.
	 */
	public int ore_diamond_min_depth = (int) (stone_cutoff*0.5f);
	public int ore_gold_min_depth = stone_cutoff;
	public int ore_silver_min_depth = stone_cutoff;
	
	
	/**
	 * Pixel edge length of one tile, used to turn tile indices into world pixels and back.
	 */
	private float tile_render_size = 10;
	
	/**
	 * Set by SetSize and read by AddInStone. CreateAllNewRegions computes a local with the same
	 * formula.
	 */
	int max_height_diff_px;
	
	/**
	 * Per-column terrain offset from CreateWorldArray. It is multiplied by max_height_diff_px and
	 * added to the air or stone cutoff to give that column's surface.
	 */
	public float ground_cutoff[];
	
	FileHandle file_handle;
	
	/**
	 * Holds the tile ids returned by eam's tiles. Every generation, save and render step indexes
	 * it [x][y], with row 0 at the bottom.
	 */
	public Byte[][] tiles;	//first dimension represents the x values, and the second dimension represents the y values
	/**
	 * Background layer with the same shape. Render shows it only where the foreground tile is air
	 * or has transparency.
	 */
	public Byte[][] tiles_bg;
	
	//graphics values
	
	public WorldBG world_BG;
	
	
	/**
	 * Created in SetupLighting. Render calls it every frame, so SetupLighting must run before the
	 * first Render.
	 */
	public LightingOrangePixel lighting;

	/**
	 * Built by FindImagesPrivate from tiles. A null entry means nothing is drawn for that cell.
	 */
	public TextureRegion[][] tiles_images;
	public TextureRegion[][] tiles_images_bg;
	
	ArrayList<TextureRegion> tex_tiles;
	/**
	 * Filled by FindImagesPrivate and drawn by Render at each position in the matching FG list.
	 */
	public TextureRegion tex_water;
	public TextureRegion tex_lava;
	public TextureRegion tex_wood_platform;
	
	/**
	 * Pixel positions of water and lava cells, recorded by FindImagesPrivate. Render draws each of
	 * them over the foreground tiles.
	 */
	public ArrayList<Vector2> FG_water_pos;
	public ArrayList<Vector2> FG_lava_pos;
	public ArrayList<Vector2> FG_wood_platforms;
	
	public ArrayList<ItemInWorld> items_world;
	
	/**
	 * Placed objects. Only their x and y (and bed and chest contents) go into the save bytes, and
	 * loading rebuilds them from those values.
	 */
	public ArrayList<Door> doors;
	public ArrayList<CraftTable> craft_tables;
	public ArrayList<Furnace> furnaces;
	public ArrayList<Anvil> anvils;
	public ArrayList<Bed> beds;
	public ArrayList<Chest> chests;
	/**
	 * Filled by AddInTrees or by loading. Render draws every tree each frame, between the
	 * background and foreground tile passes.
	 */
	public ArrayList<Tree> trees;
	/**
	 * Torch lights and one background light per open-sky cell. FindAllLights appends to both
	 * lists, and Update clears them before rebuilding.
	 */
	public ArrayList<Light> lights;
	public ArrayList<Light> lights_bg;
	
	TextureRegion tex_lighting;
	/**
	 * Camera-relative lights from SetupLighting. Entry i of lights_pos is the offset of entry i
	 * here from the camera.
	 */
	public ArrayList<Light> lights_entities;
	public ArrayList<Vector2> lights_pos;
	
	
	
    
	//saving values
	ExternalAssetManager eam;
	/**
	 * Progress from 0 to 1, written by the worker thread after each generation stage and set to 1
	 * just before finished_loading.
	 */
	public float percent = 0;
	/**
	 * Render returns at once until FindImagesPrivate has set this.
	 */
	public Boolean images_found = false;
	/**
	 * Save format version. Loading reads it from the file to choose what to parse, and SaveWorld
	 * sets it back to 5 before writing.
	 */
	public int file_version = 5;
	public byte time_world_hrs = 12;
	/**
	 * Set as the last step of run(), after images and lights exist.
	 */
	public boolean finished_loading = false;
	/**
	 * Set by SetupSavingLoading. The path does not depend on the world name.
	 */
	String foldername;
	String file_name;
	String full_path;
	
	
	
	/**
	 * Drift direction used while the mouse is up. A drag overwrites it with the drag distance
	 * divided by 500.
	 */
	Vector2 cam_dir= new Vector2(1f,.5f);
	Vector2 cam_vel = new Vector2(0,0);
	/**
	 * The screen point and camera position captured on the first frame of a drag. Later frames
	 * offset the camera from these.
	 */
	Vector2 touch_down_first = new Vector2(0,0);
	Vector2 cam_pos_first = new Vector2(0,0);
	
    
	/**
	 * The order matters here. SetSize must run before anything reads the derived cutoffs, and
	 * tiles_changed must exist before LoadWorldFile tests its size. Terrain depends only on the
	 * name through its hash, but ores and trees use unseeded Random and differ between runs.
	 */
	public WorldContained(String _name, int _width_tiles, int _height_tiles, float _tile_render_size, ExternalAssetManager _eam){
		eam = _eam;
		name = _name;
		seed = name.hashCode();
		
		
		SetSize(_width_tiles, _height_tiles, _tile_render_size);
		
	items_world = new ArrayList<ItemInWorld>();
	
	doors = new ArrayList<Door>();
	craft_tables = new ArrayList<CraftTable>();
	furnaces = new ArrayList<Furnace>();
	anvils = new ArrayList<Anvil>();
	beds = new ArrayList<Bed>();
	chests = new ArrayList<Chest>();
	trees = new ArrayList<Tree>();
	lights = new ArrayList<Light>();
	lights_bg = new ArrayList<Light>();
	
	
		SetupSavingLoading();
		// Starts empty, so a file without a tile table leaves the remapping step in LoadWorldFile
		// skipped.
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
	}
	/**
	 * Places a 3 by 2 grid of white custom torches centred on the camera. With a screen width of
	 * 800, the spacing is 200 in both axes, x offsets are -200, 0 and 200, and y offsets are -100
	 * and 100. Render later moves each light to the camera position plus its offset.
	 */
	public void SetupLighting(TextureAtlas atlas, SpriteBatch batch, Game game){
		tex_lighting = atlas.findRegion("lighting");
		lighting = new LightingOrangePixel(atlas, batch, game);
		
		lights_entities = new ArrayList<Light>();
		lights_pos = new ArrayList<Vector2>();
		
		int num_x = 3;
		int num_y = 2;
		float distance_x = Game.SCREEN_WIDTH*.25f;
		// The vertical spacing also uses the screen width, so the grid cells are square.
		float distance_y = Game.SCREEN_WIDTH*.25f;
		float total_distance_x = distance_x*(num_x-1);
		float half_total_distance_x = total_distance_x*.5f;
		float half_total_distance_y = distance_y*(num_y-1)*.5f;
		
		
		LOG.d("SetupLighting: distance_x: "+distance_x+", total_distance_x: "+total_distance_x+", total half: "+half_total_distance_x);
		
		for(int i = 0; i < num_y ; i++){
			for(int j = 0; j < num_x; j++){
				// Each light is 60% of the screen width, with its minimum and maximum passed as
				// 90% and 110% of that.
				float size = Game.SCREEN_WIDTH*.6f;
				float min_size = size*.9f;
				float max_size = size*1.1f;
				Light temp = new Light();
				temp.SetAsCustomTorch(size, min_size, max_size);
				temp.color = Color.WHITE;
				lights_entities.add(temp);
				// Column j sits j spacings to the right of the left edge, which is half the total
				// grid width left of zero, so the grid is centred.
				float x = -half_total_distance_x + j*distance_x;
				float y = -half_total_distance_y + i*distance_y;
				lights_pos.add(new Vector2(x,y));
				
				LOG.d("SetupLighting: ("+j+", "+i+"): "+lights_pos.get(lights_pos.size()-1).x+", "+lights_pos.get(lights_pos.size()-1).y);
			}
		}
	}
	/**
	 * Every instance reads and writes the same file under FOLDER_LOCATION_BASE, whatever its name.
	 */
	public void SetupSavingLoading(){
		foldername = Game.FOLDER_LOCATION_BASE+"mm_world";
		file_name = "/world.wld";
		full_path = foldername+file_name;
	}
	/**
	 * Recomputes every size-derived value from the tile counts. For a 200 by 100 world at 10 px,
	 * the world is 2000 by 1000 px, the air cutoff is 800 px or 80 tiles, the stone cutoff is 700
	 * px or 70 tiles, and the ocean centre is (100, 80). The sand radii are 20 by 20, the water
	 * radii 15 by 10, and the mountain starts at 136 and is 30 wide. The height range is 5 tiles
	 * or 50 px, the tunnel band runs from 5 to 10, diamond depth is 350 and gold and silver depth
	 * 700.
	 */
	public void SetSize(int w, int h, float _tile_render_size){
		
		tile_render_size = _tile_render_size;
		
		WIDTH_TILES = w; HEIGHT_TILES = h;
		WIDTH_PX = (int)(w*_tile_render_size); HEIGHT_PX = (int)(h*_tile_render_size);
		
		air_cutoff = (int) (HEIGHT_PX*SKY_PERCENTAGE);
		air_cutoff_tiles = (int) (HEIGHT_TILES*SKY_PERCENTAGE);
		
		stone_cutoff = (int) (HEIGHT_PX*STONE_PERCENTAGE);
		stone_cutoff_tiles = (int) (HEIGHT_TILES*STONE_PERCENTAGE);
		
		
		OCEAN_CENTER_TILE_X = (int) (WIDTH_TILES*.5f);
		// The ocean centre sits on the ground line, so its ellipse reaches both into the sky and
		// below the surface.
		OCEAN_CENTER_TILE_Y = air_cutoff_tiles;
		OCEAN_RADIUS_SAND_TILES_X = (int) (WIDTH_TILES*.1f);
		OCEAN_RADIUS_SAND_TILES_Y = (int) (HEIGHT_TILES*.2f);
		OCEAN_RADIUS_WATER_TILES_X = (int) (WIDTH_TILES*.075f);
		OCEAN_RADIUS_WATER_TILES_Y = (int) (HEIGHT_TILES*.1f);
		
	MOUNTAIN_TILE_X_START = (int) (OCEAN_CENTER_TILE_X+OCEAN_RADIUS_SAND_TILES_X*1.8f);
	MOUNTAIN_TILE_WIDTH = (int) (OCEAN_RADIUS_SAND_TILES_X*1.5f);
		
			MAX_HEIGHT_DIFF_TILES = (int) (HEIGHT_TILES*.05f);
			max_height_diff_px = (int) (MAX_HEIGHT_DIFF_TILES*_tile_render_size);
			// The tunnel band reuses the water's vertical radius as its top and the height range
			// as its bottom.
			UNDERGROUND_TUNNEL_TOP_TILES = OCEAN_RADIUS_WATER_TILES_Y;
			UNDERGROUND_TUNNEL_BOTTOM_TILES = MAX_HEIGHT_DIFF_TILES;
		
		// Pixel depths from the stone cutoff. With a stone cutoff of 700 px, diamonds use 350 and
		// gold and silver use 700.
		ore_diamond_min_depth = (int) (stone_cutoff*0.5f);
		ore_gold_min_depth = stone_cutoff;
		ore_silver_min_depth = stone_cutoff;
	}
	//images
	
	public void SetupTreesForAnimation(TextureAtlas atlas){
		// Needs the trees list to be generated or loaded first, since only trees already in the
		// list get animations.
		for(int i = 0; i < trees.size(); i++){
			trees.get(i).SetupAnimations(atlas);
		}
	}
	
	/**
	 * Returns at once. The load or generation happens in run() on the new thread, and only percent
	 * and finished_loading report its progress.
	 */
	public void CreateWorld(){
		
		new Thread(this).start();
	}
	
	
	
	/**
	 * Prints rows from j = 0 upward, so the bottom row comes first, with each id appended without
	 * a separator.
	 */
	public void OutPutWorldToConsole(){
		String printed_val = "";
		
		for(int j = 0; j < HEIGHT_TILES; j++){
			for(int i = 0; i < WIDTH_TILES; i++){
				printed_val += tiles[i][j];
			}
			printed_val += "\n";
		}
		
		LOG.d(printed_val);
	}
	
	/**
	 * Builds ground_cutoff from two noise layers: 8 peaks and 32 peaks of amplitude 64, summed per
	 * column. The sum is smoothed with radii of 10% and 1% of the width, given a mountain bump,
	 * then smoothed with radii 8, 2 and 2. For a width of 200, the first layer puts noise in every
	 * 25th column and the second in every 6th, and the first smoothing radius is 20.
	 */
	public void CreateWorldArray(){

		ground_cutoff = CreateRandomArray(WIDTH_TILES, seed, 8, 64);
		float temp_arr[] = CreateRandomArray(WIDTH_TILES, seed, 32, 64);
		for(int i = 0; i < ground_cutoff.length; i++){
			ground_cutoff[i] = ground_cutoff[i]+temp_arr[i];
		}
		
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, (int) (ground_cutoff.length*.1f));
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, (int) (ground_cutoff.length*.01f));
		
		// Here width equals num_points, so the multiplier is 1 and every entry gets noise in (-1,
		// 1]. Times 16 plus 4, that adds between -12 and 20 to each mountain column.
		temp_arr = CreateRandomArray(MOUNTAIN_TILE_WIDTH, seed+10, MOUNTAIN_TILE_WIDTH, 1);
		int count = 0;
		for(int i = 0; i < ground_cutoff.length; i++){
			// Strict bounds give MOUNTAIN_TILE_WIDTH-1 columns, so count stays inside temp_arr.
			if(i > MOUNTAIN_TILE_X_START && i < (MOUNTAIN_TILE_X_START+MOUNTAIN_TILE_WIDTH)){
				ground_cutoff[i] = ground_cutoff[i]+temp_arr[count]*16+4;
				count++;
			}
		}

		
		// Smoothing after the bump blends the mountain edges into the surrounding profile.
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
	}
	
	/**
	 * Cosine-interpolates freq noise samples across WIDTH_TILES / RESOLUTION_RANDOM_POINTS
	 * outputs. For 100 outputs and freq 5, i = 30 gives x = 1.2, control points 1 and 2 at outputs
	 * 25 and 50, and perc = 0.2. freq must be at least 2 and at most WIDTH_TILES so that x2 stays
	 * inside rand.
	 */
	public float[] CreateRandomLevel(int freq){
		float rand[] = new float[WIDTH_TILES];
		for(int i = 0; i < rand.length; i++){
			rand[i] = Noise(seed+i);
		}
		
		int num_points = this.WIDTH_TILES/RESOLUTION_RANDOM_POINTS;
		float smooth[] = new float[num_points];
		
		for(int i = 0; i < smooth.length; i++){
			
			// x runs from 0 up to just under freq - 1, so x1 + 1 is at most freq - 1.
			float x = i/((float)num_points)*(freq-1);
			int x1 = (int) x;
			int x2 = x1+1;
			int x1_old, x2_old;
			x1_old = (int) (x1/(float) (freq-1)*num_points);
			x2_old = (int) (x2/(float) (freq-1)*num_points);
			
			// The fraction of the way from control point x1's output index to x2's.
			float perc = (i-x1_old)/(float) (x2_old-x1_old);
			smooth[i] = CosInterpolate(rand[x1],rand[x2],perc);
		
		}
		return smooth;
	}
	/**
	 * The multiplier is width / num_points rounded down. Only indices divisible by it get gap
	 * times noise, and the rest are 0. When the multiplier is 0 or 1, as when num_points is at
	 * least width, every index gets noise.
	 */
	public float[] CreateRandomArray(int width, int random_base, int num_points, int gap){
		float values[] = new float[width];
		// This overwrites the world seed as a side effect. After the mountain call in
		// CreateWorldArray, seed is the original plus 10, and CreateAllNewRegions hashes with that
		// value.
		this.seed = random_base;
		
		int multiplier = (int) (width/(float) num_points);
		for(int i = 0; i < width; i++){
			// Noise is written when the multiplier is 0 or 1, or when i lands on a multiple of it.
			if(!(multiplier > 0 && multiplier != 1 && i%multiplier != 0)){
				values[i] = gap*Noise(random_base+i);
			}else{
				values[i] = 0;
			}
		}
		return values;
	}
	/**
	 * A wrap-around box filter: each output is the mean of the 2r + 1 inputs within smooth_radius,
	 * treating the array as circular. For length 200 and radius 20, index 5 averages indices 185
	 * to 199 and 0 to 25, 41 values in all. A radius of 0 returns a copy, and the radius must not
	 * exceed the length, since indices wrap only once.
	 */
	public float[] SmoothRandomArrayMaintainAspect(float[] smooth, int smooth_radius){
		float[] new_random_seed = new float[smooth.length];
		
		for(int i = 0; i < new_random_seed.length; i++){
			if(false){
				int x1 = i-smooth_radius;
				int x2 = i+smooth_radius;
				if(x1 < 0){
					x1 += smooth.length;
				}
				if(x2 > smooth.length-1){
					x2 -= smooth.length;
				}
				float perc = .5f;
			    new_random_seed[i] = CosInterpolate(smooth[x1], smooth[x2], perc);
			}else{
				// Indices before 0 or past the end are moved by one array length, which joins the
				// two ends of the profile.
				int x1 = i-smooth_radius;
				int x2 = i+smooth_radius;
				float avg_value = 0;
				float count = 0;
				for(int j = x1; j < x2+1; j++){
					int x = j;
					if(x < 0){
						x = smooth.length + j;
					}
					if(x > smooth.length-1){
						x = j - smooth.length;
					}
					avg_value += smooth[x];
					count++;
				}
				avg_value /= count;
				new_random_seed[i] = avg_value;
			}
		}
		return new_random_seed;
	}
	/**
	 * Eases between y1 and y2 along a half cosine: mu2 = (1 - cos(mu * pi)) / 2, so mu 0 gives y1,
	 * mu 1 gives y2 and mu 0.5 gives the midpoint, with zero slope at both ends.
	 */
	float CosInterpolate(float y1, float y2, float mu){
		float mu2;
		mu2 = (float) ((1-Math.cos((float)(mu*Math.PI)))*0.5);
		return(y1*(1-mu2)+y2*mu2);
	}
	

	/**
	 * Allocates both grids and marks each cell air above its column's surface and dirt below.
	 * Solid cells below 95% of the ground line, outside the ocean box, may be hollowed by per-cell
	 * noise or the tunnel band. It then reports 0.2 and runs the remaining stages. For a 200 by
	 * 100 world at 10 px with ground_cutoff 0.4, the surface is 50 * 0.4 + 800 = 820 px, so rows 0
	 * to 82 are solid and 83 up are air.
	 */
	public void CreateAllNewRegions(){

		// Same formula as the field SetSize sets, passed on to AddEverythingToWorld.
		int max_height_diff_px = (int) (MAX_HEIGHT_DIFF_TILES*tile_render_size);
			
			tiles = new Byte[WIDTH_TILES][HEIGHT_TILES];
			tiles_bg = new Byte[WIDTH_TILES][HEIGHT_TILES];
			
			for(int i=0;i<WIDTH_TILES;i++){
				for(int j=0;j<HEIGHT_TILES;j++){
					
					float y = j*tile_render_size;
					
					// A cell is air when its bottom edge in pixels lies above the column's surface
					// height.
					if((max_height_diff_px*ground_cutoff[i/RESOLUTION_RANDOM_POINTS]+air_cutoff)<y){
						tiles[i][j] = eam.GetAir().GetId();
						tiles_bg[i][j] = eam.GetAir().GetId();
					}else{
						tiles[i][j] = eam.GetDirt().GetId();
						tiles_bg[i][j] = eam.GetDirt().GetId();
						
						Boolean in_ocean = false;
						// A strict rectangle of the sand radii around the ocean centre. No caves
						// are cut there, so AddOcean later finds solid cells to turn into water
						// and sand.
						if(i > (OCEAN_CENTER_TILE_X-OCEAN_RADIUS_SAND_TILES_X) 
								&& i < (OCEAN_CENTER_TILE_X+OCEAN_RADIUS_SAND_TILES_X) ) 
						{
							if(j > (OCEAN_CENTER_TILE_Y-OCEAN_RADIUS_SAND_TILES_Y) 
									&& j < (OCEAN_CENTER_TILE_Y+OCEAN_RADIUS_SAND_TILES_Y) ){
								in_ocean = true;
							}
						}
						// With an air cutoff of 80 tiles, only rows below 76 can be hollowed,
						// which keeps a solid crust under the surface.
						if(j < air_cutoff_tiles*.95f && !in_ocean){
							
							float seed_tile[] = new float[1];
							// Region.Noise is keyed by the seed plus the flattened cell index i *
							// HEIGHT_TILES + j, so each cell gets its own repeatable value.
							seed_tile[0] = Region.Noise(seed+(i*HEIGHT_TILES)+j);
							
							//near the surface only a few tiles get hollowed out
							if(seed_tile[0] > ((j>air_cutoff_tiles*.98f)?.8f:0) ) {
								tiles[i][j] = eam.GetAir().GetId();
							}
							
							// The tile row is passed as both the row to clear and the height to
							// test.
							AddUndergroundTunnel(i,j,j);
						}
					}
				}
			}

			
			//notify of percent progress
			percent = .2f;
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Uses this method's local height range. The stages read the grids this method has
			// just written.
			AddEverythingToWorld(max_height_diff_px);
			
			LOG.d("WorldCOntainer: done adding everything to world");
	}
	

	
	//tunnels
	public void AddUndergroundTunnel(int i, int j, int y){
		
		// Strict bounds: with a bottom of 5 and a top of 10, rows 6 to 9 are carved.
		if(y > UNDERGROUND_TUNNEL_BOTTOM_TILES && y < UNDERGROUND_TUNNEL_TOP_TILES){
			tiles[i][j] = eam.GetAir().GetId();
		}
	}
	/**
	 * Turns every air cell in the rows below UNDERGROUND_TUNNEL_BOTTOM_TILES into lava. With a
	 * bottom of 5, rows 0 to 4 are affected. It runs last, so it fills whatever caves the earlier
	 * stages left there.
	 */
	public void AddInLavaInUndergroundTunnel(){
		LOG.d("WorldCOntainer: AddInLavaInUndergroundTunnel");
		
		
		for(int i=0;i<WIDTH_TILES;i++){
			for(int j=0;j<HEIGHT_TILES;j++){
				if(j < UNDERGROUND_TUNNEL_BOTTOM_TILES){
					if(tiles[i][j] == eam.GetAir().GetId()){
						tiles[i][j] = eam.GetTileByName("lava").GetId();
					}
				}
			}
		}
	}
	
	
	/**
	 * Sorts one solid cell into water, sand or unchanged, using ellipses around the ocean centre.
	 * i and j pick the cell to write, and i_real and y_real give the position used for the shape.
	 * With sand radii 20 by 20 and water radii 15 by 10, offset (10, -5) scores 0.31 against sand
	 * and 0.69 against water, so it becomes water. Offset (18, -3) scores 0.83 against sand but
	 * 1.44 against water and lies outside the beach band, so it becomes sand.
	 */
	public void AddOcean(int i, int j, int i_real, int y_real){
		// Only when the centre lies within a sand radius of an edge is x shifted by one world
		// width, so the ellipse can reach across that edge.
		if(OCEAN_CENTER_TILE_X < OCEAN_RADIUS_SAND_TILES_X && i_real > WIDTH_TILES-OCEAN_RADIUS_SAND_TILES_X){
			i_real = i_real-WIDTH_TILES;
		}else if(OCEAN_CENTER_TILE_X > WIDTH_TILES-OCEAN_RADIUS_SAND_TILES_X && i_real < OCEAN_RADIUS_SAND_TILES_X){
			i_real = i_real+WIDTH_TILES;
		}
		// The offsets can be negative. Negative values pass the next check and are rejected by the
		// ellipse test when too far.
		float xdiff = i_real - OCEAN_CENTER_TILE_X;
		float ydiff = y_real - OCEAN_CENTER_TILE_Y;
		if(xdiff > OCEAN_RADIUS_SAND_TILES_X || ydiff > OCEAN_RADIUS_SAND_TILES_Y){
			return;
		}
		// Normalised ellipse equation: the sum of squared offsets over squared radii is at most 1
		// inside the sand ellipse.
		if(!(((xdiff*xdiff)/(OCEAN_RADIUS_SAND_TILES_X*OCEAN_RADIUS_SAND_TILES_X))+((ydiff*ydiff)/(OCEAN_RADIUS_SAND_TILES_Y*OCEAN_RADIUS_SAND_TILES_Y))<=1)){
			return;
		}
		
		
		Boolean in_ocean, in_beach;
		in_ocean = (((xdiff*xdiff)/(OCEAN_RADIUS_WATER_TILES_X*OCEAN_RADIUS_WATER_TILES_X))+((ydiff*ydiff)/(OCEAN_RADIUS_WATER_TILES_Y*OCEAN_RADIUS_WATER_TILES_Y))<=1);
		in_beach = false;
		// The beach band covers columns strictly within the water's half width and rows strictly
		// above the centre, up to one sand radius. Solid cells there also become water.
		if(i_real>OCEAN_CENTER_TILE_X-OCEAN_RADIUS_WATER_TILES_X && i_real < OCEAN_CENTER_TILE_X+OCEAN_RADIUS_WATER_TILES_X){
			if(y_real > OCEAN_CENTER_TILE_Y && y_real < OCEAN_CENTER_TILE_Y+OCEAN_RADIUS_SAND_TILES_Y){
				in_beach = true;	
			}
		}
		if(in_ocean || in_beach){
			// Water gets a dirt background. Sand leaves the background as it was.
			tiles[i][j] = eam.GetTileByName("water").GetId();
			tiles_bg[i][j] = eam.GetDirt().GetId();
		}else{
			tiles[i][j] = eam.GetTileByName("sand").GetId();
		}
	}

	//populate the world;

	public void AddEverythingToWorld(int max_height_diff_px){

		// The order matters. Caves exist before the ocean is cut. Stone only replaces dirt, so it
		// leaves water and sand alone. Grass needs the final air pockets, and trees need grass or
		// sand beneath them. One try wraps every stage, so an interrupted sleep skips all the
		// stages still to come.
		try {
			AddCellularAutoama();
			percent = .3f;
			Thread.sleep(10);
			
			AddInOcean();
			percent = .4f;
			Thread.sleep(10);
			
			AddInStone();
			percent = .5f;
			Thread.sleep(10);
			
			AddInOres();
			percent = .6f;
			Thread.sleep(10);
			
			AddInGrass();
			percent = .7f;
			Thread.sleep(10);
			
			AddInTrees();
			percent = .8f;
			Thread.sleep(10);

			AddInLavaInUndergroundTunnel();
			percent = .9f;
			Thread.sleep(10);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * One pass of a cellular automaton on a 2-cell grid, below the ground line. For each even (x,
	 * y) it counts solid cells among the 8 cells two steps away and writes dirt or air to the
	 * whole 2 by 2 block. Air becomes dirt with 5 to 8 solid neighbours, and solid stays dirt with
	 * 4 to 8. For example, air with 6 neighbours fills in and dirt with 3 empties, while row 0 is
	 * always dirt.
	 */
	public void AddCellularAutoama(){
		LOG.d("WorldCOntainer: AddCellularAutoama");
		
		/**
		 * SUMMARY:
		 * cutoff 1 for when in sky (greater causes more blobbyness)
		 * cutoff 2 for when already dirt 
		 */
		
		int iterations = 1; 
		int cutoff1[] = {5,6,7,8};  //cutoff for sky
		int cutoff1_deep[] = {5,6,7,8};
		int cutoff2[] = {4,5,6,7,8}; //cutoff for underground
		
		for(int iteration = 0; iteration < iterations; iteration++){
			for(int x = 0; x < WIDTH_TILES; x+=2){
				for(int y = 0; y < air_cutoff_tiles; y+=2){
					int cur_cutoff[] = cutoff1; 
					
					if(y < HEIGHT_TILES*.6f){
						cur_cutoff = cutoff1_deep;
					}else{
						cur_cutoff = cutoff1;
					}
					
					Boolean add_dirt = false;
					
					// Row 0 has no row below it to sample, so it is made dirt outright.
					if(y == 0){
						add_dirt = true;
					}else{
						int x_y[][] = {{-2,-2},{-2,0},{-2,2}, {0,-2},{0,2}, {2,-2},{2,0},{2,2}};
						
						int count = 0;
						
						for(int i = 0; i < x_y.length; i++){
							int x_real = x;
							
							//wrap around horizontally
							if(x+x_y[i][0] < 0){
								// At x = 0 and offset -2, x_real becomes WIDTH_TILES + 1, so the
								// read lands on column WIDTH_TILES - 1. Past the right edge,
								// x_real is minus the offset, so the read lands on column 0.
								x_real = WIDTH_TILES-1-x_y[i][0];
							}
							if(x+x_y[i][0] > WIDTH_TILES-1){
								x_real = 0-x_y[i][0];
							}
							Boolean not_air = tiles[x_real+x_y[i][0]][(y)+x_y[i][1]] != eam.GetAir().GetId();
							if(not_air){
								count++;
							}
						}
						
						// Air cells use the sky thresholds and solid cells the looser underground
						// set, which keeps existing rock more stable than open space.
						if((tiles[x][y] == eam.GetAir().GetId() && Contains(count, cur_cutoff)) || (tiles[x][y] != eam.GetAir().GetId() && Contains(count, cutoff2))){
							add_dirt = true;
						}
					}
						
					// The bounds test leaves out the block's extra column or row when a world
					// dimension is odd.
					for(int k = 0; k < 2; k++){
						for(int m = 0; m < 2; m++){
							if(x+k <= WIDTH_TILES-1 && y+m <= HEIGHT_TILES-1)
								tiles[x+k][y+m] = (add_dirt?eam.GetDirt():eam.GetAir()).GetId();
						}
					}
						

				}
			}
			LOG.d("AddCellularAutoama: iteration number: "+iteration);
		}

	}
	
	
	//test for if number is in int array
	public Boolean Contains(int x, int[] c){
		// A linear scan that returns true on the first match and false for an empty array.
		Boolean contains = false;
		
		for(int i = 0; i < c.length; i++){
			if(c[i] == x){
				contains = true;
				break;
			}
		}

		return contains;
	}
	
	/**
	 * Turns a dirt cell into grass when any of its 8 neighbours is air. Neighbours outside the
	 * world count as dirt, so the world edges never make grass. Since only air matters and the
	 * change never creates air, the scan order does not change the result. Stone and sand cells
	 * are left alone.
	 */
	public void AddInGrass(){
		LOG.d("WorldCOntainer: AddInGrass");
		
		for(int i=0;i<WIDTH_TILES;i++){
			for(int j=0;j<HEIGHT_TILES;j++){

				if(tiles[i][j] == eam.GetDirt().GetId()){
						// Every neighbour defaults to dirt, and only neighbours inside the grid
						// overwrite the default.
						Byte temp_t_bot = eam.GetDirt().GetId();
						Byte temp_t_top = eam.GetDirt().GetId();
						Byte temp_t_left = eam.GetDirt().GetId();
						Byte temp_t_right = eam.GetDirt().GetId();
						Byte temp_t_top_l = eam.GetDirt().GetId();
						Byte temp_t_top_r = eam.GetDirt().GetId();
						Byte temp_t_bot_l = eam.GetDirt().GetId();
						Byte temp_t_bot_r= eam.GetDirt().GetId();
					
						if(j+1 < HEIGHT_TILES) temp_t_top = tiles[i][j+1];
						if(i-1 >-1){
							temp_t_left = tiles[i-1][j];
							if(j+1 < HEIGHT_TILES) temp_t_top_l = tiles[i-1][j+1];
							if(j-1 > -1) temp_t_bot_l = tiles[i-1][j-1];
						}
						if(i+1 < WIDTH_TILES){
							temp_t_right = tiles[i+1][j];
							if(j+1 < HEIGHT_TILES) temp_t_top_r = tiles[i+1][j+1];
							if(j-1 > -1) temp_t_bot_r = tiles[i+1][j-1];
						}
						if(j-1 > -1) temp_t_bot = tiles[i][j-1];
						
						
						if(
								(temp_t_top == eam.GetAir().GetId())
								|| (temp_t_bot == eam.GetAir().GetId())
								|| (temp_t_left == eam.GetAir().GetId())
								|| (temp_t_right == eam.GetAir().GetId())
								|| (temp_t_top_l == eam.GetAir().GetId())
								|| (temp_t_top_r == eam.GetAir().GetId())
								|| (temp_t_bot_l == eam.GetAir().GetId())
								|| (temp_t_bot_r == eam.GetAir().GetId())
						){
							tiles[i][j] = eam.GetTileByName("grass").GetId();
						}
				}
			}	
		}
	}
	
	/**
	 * Walks the columns and puts at most a few trees per column, each on a cell where both layers
	 * are air above grass or sand. A column is tried only when it is more than 3 past the last
	 * tree's column, so columns 0 to 3 are skipped at the start. Each candidate is accepted 1 time
	 * in 5. A rejected one lets the scan keep climbing the same column.
	 */
	public void AddInTrees(){
		LOG.d("WorldCOntainer: AddInTrees");
		Random random = new Random();
		
		 int last_tree_x = 0;
		for(int x=0;x<WIDTH_TILES;x++){
			if(x-last_tree_x > 3){
				for(int y=0;y<HEIGHT_TILES;y++){
						// The y - 1 test keeps row 0 out, since row 0 has no cell below it to
						// check.
						if((y-1)>-1 && tiles_bg[x][y] == eam.GetAir().GetId() && 
								tiles[x][y] == eam.GetAir().GetId()){
							if(tiles[x][y-1] == eam.GetTileByName("grass").GetId()){//if next to grass
								
								if(random.nextInt(5) != 0) continue;  //else continue and try to find a better location
								
								int max_possible_fruit = 6;
								// Picks one of six tree or plant types with equal chance.
								int r2 = random.nextInt(6);
								// Height is 4 to 14 and height_max is height to 14. At height 14,
								// nextInt(1) returns 0, so height_max equals height.
								int height = 4+random.nextInt(11);
								int height_max = height+random.nextInt(15-height);
								int num_fruit = 1;
								
								byte tree_type = 0;
								if(r2 == 0) tree_type = Tree.POPLAR;
								if(r2 == 1) tree_type = Tree.CHERRY;
								if(r2 == 2) tree_type = Tree.WALNUT;
								if(r2 == 3) tree_type = Tree.TOMATO;
								if(r2 == 4) tree_type = Tree.TURMERIC;
								if(r2 == 5) tree_type = Tree.TULIP;
								
								// Plants use their own minimum height and at most 3 fruit. Trees
								// allow up to 6.
								int min_height = Tree.FRUIT_TREE_MIN_HEIGHT;
								if(Tree.IsPlant(tree_type)){ //plants
									min_height = Tree.FRUIT_PLANT_MIN_HEIGHT;
									max_possible_fruit = 3;
								}
								int possible_fruit = 0;
								if(height > min_height ){ //has the capability of fruit bearing!!!
									possible_fruit = random.nextInt(max_possible_fruit+1);
								}
								//tulips always keep at least one fruit
								if(tree_type != Tree.TULIP || possible_fruit >= 1){
									num_fruit = possible_fruit;
								}
								
								// The age is drawn in [0, AGE_MAX), and the casts assume height,
								// max height and fruit fit in a byte, which 4 to 14 and 0 to 6 do.
								Tree tree = new Tree(x, y, tree_type, (byte) height, (byte) height_max, (byte) random.nextInt(Tree.AGE_MAX), (byte) num_fruit);
								trees.add(tree);
							}else{
								//else if next to sand
								if(tiles[x][y-1] != eam.GetTileByName("sand").GetId() || random.nextInt(5) != 0) continue;
								
								int height = 4+random.nextInt(11);
								int height_max = height+random.nextInt(15-height);
								
								int num_thorns = 0;
								// Cacti taller than the fruit-tree minimum get 0 to 6 thorns, which
								// are stored in the fruit slot.
								if(height > Tree.FRUIT_TREE_MIN_HEIGHT) num_thorns = random.nextInt(7);
								
								Tree tree = new Tree(x, y, Tree.CACTUS, (byte) height, (byte) height_max, (byte) random.nextInt(Tree.AGE_MAX), (byte) num_thorns);
								
								trees.add(tree);
							}
							last_tree_x = x;
						}
				}
			}
		}
	}

	/**
	 * Only solid cells are passed on, so caves and sky inside the ocean ellipse stay air.
	 */
	public void AddInOcean(){
		LOG.d("WorldCOntainer: AddInOcean");
		for(int i=0;i<WIDTH_TILES;i++){
			for(int j=0;j<HEIGHT_TILES;j++){		
				if(tiles[i][j] != eam.GetAir().GetId()){
					AddOcean(i, j, i, j);
				}
			}
		}
	}
	
	/**
	 * Turns dirt into stone in both layers below each column's stone surface. A band a little
	 * wider than the mountain gets a 10% higher stone line. With a stone cutoff of 700, a height
	 * range of 50 px and ground_cutoff 0.4, rows with j * 10 < 720 (up to 71) turn to stone. For
	 * mountain start 136 and width 30, columns 130 to 168 use 790, which reaches row 78.
	 */
	public void AddInStone(){
				
		LOG.d("WorldCOntainer: AddInStone");
		
		for(int i = 0; i < WIDTH_TILES; i++){
			for(int j = 0; j < HEIGHT_TILES; j++){
				float y = j*tile_render_size;
				// Uses the max_height_diff_px field set in SetSize.
				if((max_height_diff_px*ground_cutoff[i/RESOLUTION_RANDOM_POINTS]+stone_cutoff)>y){
					
					if(tiles[i][j] == eam.GetDirt().GetId()){
						tiles[i][j] = eam.GetTileByName("stone").GetId();
					}
					if(tiles_bg[i][j] == eam.GetDirt().GetId()){
						tiles_bg[i][j] = eam.GetTileByName("stone").GetId();
					}
				//add mountains
				}else if((i > MOUNTAIN_TILE_X_START*.95f && i < (MOUNTAIN_TILE_X_START+MOUNTAIN_TILE_WIDTH*1.1f)) && 
						(max_height_diff_px*ground_cutoff[i/RESOLUTION_RANDOM_POINTS]+stone_cutoff*1.1f)>y){ //magic numbers that make sure there are no floating mountains
					if(tiles[i][j] == eam.GetDirt().GetId()){
						tiles[i][j] = eam.GetTileByName("stone").GetId();
					}
					if(tiles_bg[i][j] == eam.GetDirt().GetId()){
						tiles_bg[i][j] = eam.GetTileByName("stone").GetId();
					}
				}
				
			}
		}
	}
		
	
	
	/**
	 * Places at most one ore deposit per call. One draw picks the ore as described at
	 * ore_total_chance, and values of 300 or more place nothing. The start point is found by
	 * walking diagonally down-left from the top-right cell until a solid cell is reached. From
	 * there the deposit is a rectangle extending left and down.
	 */
	public void AddInOres(){
		LOG.d("WorldCOntainer: AddInOres");
		
		Tiles.Tile_2015_30_04[] tiles_ore = {eam.GetTileByName("ore_copper"),eam.GetTileByName("ore_iron"),eam.GetTileByName("ore_silver"),eam.GetTileByName("ore_gold"),eam.GetTileByName("ore_diamond")};
		
		Random random = new Random();
			int hi_int = random.nextInt(ore_total_chance);
			Tiles.Tile_2015_30_04 tile = null;
			
			int ore_size_max = 0;
			int ore_loc_max = 0;
			
			// Each rarer ore also needs its depth limit to be positive. Otherwise the draw falls
			// through to the next, more common threshold.
			if(hi_int < ore_diamond_min_chance && 0 < ore_diamond_min_depth){
				tile = tiles_ore[4];
				ore_size_max = random.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
				ore_loc_max = random.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
			}else if(hi_int < ore_gold_min_chance && 0 < ore_gold_min_depth){
				tile = tiles_ore[3];
				ore_size_max = random.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
				ore_loc_max = random.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
			}else if(hi_int < ore_silver_min_chance && 0 < ore_silver_min_depth){
				tile = tiles_ore[2];
				ore_size_max = random.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
				ore_loc_max = random.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
			}else if(hi_int < ore_iron_min_chance ){
				if(random.nextBoolean()){
					tile = tiles_ore[1];
					ore_size_max = random.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
					ore_loc_max = random.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				}else{
					tile = tiles_ore[0];
					ore_size_max = random.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
					ore_loc_max = random.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				}
			}else if(hi_int < ore_iron_min_chance_stone && 0 < WorldNew.stone_cutoff){
				if(random.nextBoolean()){
					tile = tiles_ore[1];
					ore_size_max = random.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
					ore_loc_max = random.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				}else{
					tile = tiles_ore[0];
					ore_size_max = random.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
					ore_loc_max = random.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				}
			}
			if(tile != null){
				
				int x = WIDTH_TILES-1;
				int y = HEIGHT_TILES-1;
				
				// x and y decrease together, so the walk follows the diagonal from the top-right
				// corner until it reaches a solid cell or leaves the grid.
				while(x > -1 && y > -1 && tiles[x][y] == eam.GetAir().GetId()){
					x -= 1;
					y -= 1;
					LOG.d("WorldCOntainer x: "+x+", y: "+y);
				}
				if(x != -1 || y != -1){
					// The rectangle spans ore_size_max + 1 columns and ore_loc_max + 1 rows,
					// clipped at 0. With sizes 3 and 5 it covers 4 columns by 6 rows ending at the
					// start cell.
					for(int i = x; i > -1 && (x-i) < ore_size_max+1; i--){
						for(int j = y; j > -1 && (y-j) < ore_loc_max+1; j--){
							if(tiles[x][y] != eam.GetAir().GetId()){
								tiles[i][j] = tile.GetId();
											
							}
						}
					}
				}
			}
	}

	/**
	 * Draws the visible part of the world in layers. First come dimmed background tiles behind air
	 * or transparent foreground, then every tree, then the tinted foreground tiles. After that
	 * come the water, lava and platform overlays, and last the camera-following lights through the
	 * lighting pass. Later layers cover earlier ones, so changing the order changes what is
	 * visible.
	 */
	public void Render(SpriteBatch batch, CameraAdvanced cam, float delta){
		
		if(!images_found) return;
		
		// Both corners are clamped into the grid, so the loops below, inclusive of the upper
		// corner, never index outside it.
		Vector2Int pos_bl = GetTilePosAtPx(cam.x, cam.y);
		int draw_x = pos_bl.x;
		int draw_y = pos_bl.y;

		Vector2Int pos_ur = GetTilePosAtPx(cam.x+cam.width, cam.y+cam.height);
		int max_draw_x = pos_ur.x;
		int max_draw_y = pos_ur.y;
		
		for(int i = draw_x; i < max_draw_x+1; i++){
			for(int j = draw_y; j < max_draw_y+1; j++){
				
				float x = i*tile_render_size;
				float y = j*tile_render_size;
				
				
				// The background is drawn only where the foreground would not hide it.
				if(tiles_images_bg[i][j] != null){
					
					Tiles.Tile_2015_30_04 temp_tile = eam.GetTile(tiles[i][j]);
					
					if(temp_tile.has_transparency || temp_tile.GetId() == eam.GetAir().GetId()){
			
						try{
							
							Tiles.Tile_2015_30_04 t = eam.GetTile(tiles_bg[i][j]);
							
							if(t.color != null){
								// cpy keeps the tile's shared Color from being halved in place on
								// every frame.
								Color c = t.color.cpy();
								c.r*=.5f;
								c.g*=.5f;
								c.b*=.5f;
								
								batch.setColor(c);
								batch.draw(tiles_images_bg[i][j], x, y, tile_render_size, tile_render_size);
								// Resets the batch tint so later draws are not darkened.
								batch.setColor(1, 1, 1, 1);
							}else{
								batch.setColor(.5f, .5f, .5f, 1);
								batch.draw(tiles_images_bg[i][j], x, y, tile_render_size, tile_render_size);
								batch.setColor(1, 1, 1, 1);
							}
						}catch(ArrayIndexOutOfBoundsException e){
							
							e.printStackTrace();
							LOG.d("Error: ScreenHelpers:  for some reason found a -1 some where some how!!! x: "+i+", y: "+j);
							LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x][y]: "+tiles_images_bg[i][j]);
							
							throw e;
						}
					}
				}
			}
		}
		for(int i = 0; i < trees.size(); i++){
			trees.get(i).Draw(batch, delta, 0, cam);
		}
		
		for(int i = draw_x; i < max_draw_x+1; i++){
			for(int j = draw_y; j < max_draw_y+1; j++){
				
				float x = i*tile_render_size;
				float y = j*tile_render_size;
				
				if(tiles_images[i][j] != null){
					Tiles.Tile_2015_30_04 t = eam.GetTile(tiles[i][j]);
					if(t.color != null){
						batch.setColor(t.color);
						batch.draw(tiles_images[i][j], x, y, tile_render_size, tile_render_size);
						batch.setColor(1,1,1,1);
					}else{
						batch.draw(tiles_images[i][j], x, y, tile_render_size, tile_render_size);
					}
				}
			}
		}
		
		
		
		// The overlays are drawn for every stored position, whether or not it is inside the
		// camera.
		for(int i = 0; i < FG_water_pos.size(); i++){
			batch.draw(tex_water, FG_water_pos.get(i).x, FG_water_pos.get(i).y, tile_render_size, tile_render_size);
		}
		
		
		for(int i = 0; i < FG_lava_pos.size(); i++){
			batch.draw(tex_lava, FG_lava_pos.get(i).x, FG_lava_pos.get(i).y, tile_render_size, tile_render_size);
		}
		for(int i = 0; i < FG_wood_platforms.size(); i++){
			batch.draw(tex_wood_platform, FG_wood_platforms.get(i).x, FG_wood_platforms.get(i).y, tile_render_size, tile_render_size);
		}
		//lights follow the camera
		Vector2 cam_pos = cam.GetXY();

		// lights_pos holds offsets, so the lights keep their grid shape around the current camera
		// position.
		for(int i = 0; i < lights_entities.size(); i++){
			lights_entities.get(i).SetXY(cam_pos.x+lights_pos.get(i).x, cam_pos.y+lights_pos.get(i).y);
		}
		
		lighting.RenderWorldContained(batch, cam, lights_entities, cam, delta, this);
	}
	
	
	/**
	 * Tries to load the world file. On failure it generates the profile, builds the regions and
	 * saves them, so the next start loads instead of generating again. Both paths then build
	 * images and lights before reporting 1.0 and finally setting finished_loading.
	 */
	@Override
	public void run(){
		
		
		long start = TimeUtils.millis();
		if(!LoadWorld()){
			CreateWorldArray();
			percent = .1f;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Chunk.TREE_LAST_X = -10;
			CreateAllNewRegions();
			
			// Saving happens before images are built, so the file holds only the generated grids
			// and objects.
			SaveWorld();
			
			long end = TimeUtils.millis();
			long delta = end-start;
			
			LOG.d("WorldContained: successfully created world from scratch!!!!");
		}else{
			long end = TimeUtils.millis();
			long delta = end-start;
			LOG.d("WorldContained: successfully loaded the world!!!!");
		}
		
		
		
		// Both steps run on this worker thread, and FindAllLights appends to the light lists.
		FindImagesPrivate();
		FindAllLights(eam, true);
		percent = 1.0f;

		finished_loading = true;
	}

	/**
	 * Maps every cell with a non-air layer to texture regions, building new arrays and then
	 * replacing the fields. Grass picks one of 13 images from which neighbours are edges. Water
	 * and lava go into the background image and an overlay position list. Listed tree tiles use
	 * their own image, and every other id uses images[0] of both layers. Cells where both layers
	 * are air get no image.
	 */
	private void FindImagesPrivate() {
		TextureRegion[][] temp_images = new TextureRegion[WIDTH_TILES][HEIGHT_TILES];
		TextureRegion[][] temp_images_bg = new TextureRegion[WIDTH_TILES][HEIGHT_TILES];
		FG_water_pos = new ArrayList<Vector2>();
		FG_lava_pos = new ArrayList<Vector2>();
		FG_wood_platforms = new ArrayList<Vector2>();
		
		tex_water = eam.GetTileByName("water").images[0];
		tex_lava = eam.GetTileByName("lava").images[0];
		tex_wood_platform = eam.GetItemByName("wooden_platform").images_m[0];
		
		// Rows are visited from the top down, which also fixes the order of the water and lava
		// overlay lists.
		for(int j=HEIGHT_TILES-1;j>-1;j--){
			for(int i=0;i<WIDTH_TILES;i++){
				
				if(tiles[i][j] != eam.GetAir().GetId() || tiles_bg[i][j] != eam.GetAir().GetId()){
					if(tiles[i][j] == eam.GetTileByName("grass").GetId()){
					
						Boolean top = false;
						Boolean top_bg = false;
						Boolean bot = false;
						Boolean bot_bg = false;
						Boolean left = false;
						Boolean left_bg = false;
						Boolean right = false;
						Boolean right_bg = false;
						
						Boolean top_left = false;
						Boolean top_left_bg = false;
						Boolean top_right = false;
						Boolean top_right_bg = false;
						Boolean bot_left = false;
						Boolean bot_left_bg = false;
						Boolean bot_right = false;
						Boolean bot_right_bg = false;
						
						if(j+1 < HEIGHT_TILES){
							// A side counts as an edge when that neighbour is neither grass nor
							// dirt. Out-of-world neighbours stay false, so grass at the world
							// border keeps its plain image there.
							top = (tiles[i][j+1] != eam.GetTileByName("grass").GetId() && tiles[i][j+1] != eam.GetDirt().GetId());
							top_bg = (tiles_bg[i][j+1] == eam.GetAir().GetId());
							
							
						}
						if(j-1 > -1){
							bot = (tiles[i][j-1] != eam.GetTileByName("grass").GetId() && tiles[i][j-1] != eam.GetDirt().GetId());
							bot_bg = (tiles_bg[i][j-1] == eam.GetAir().GetId());
							
							
						}
	
						if(i+1 < WIDTH_TILES){
							right = (tiles[i+1][j] != eam.GetTileByName("grass").GetId() && tiles[i+1][j] != eam.GetDirt().GetId());
							right_bg = (tiles_bg[i+1][j] == eam.GetAir().GetId());
						}
						if(i-1 > -1){
							left = (tiles[i-1][j] != eam.GetTileByName("grass").GetId() && tiles[i-1][j] != eam.GetDirt().GetId());
							left_bg = (tiles_bg[i-1][j] == eam.GetAir().GetId());
						}
						
						if(j+1 < HEIGHT_TILES && i+1 < WIDTH_TILES){
							top_right = (tiles[i+1][j+1] != eam.GetTileByName("grass").GetId() && tiles[i+1][j+1] != eam.GetDirt().GetId());
							top_right_bg = (tiles_bg[i+1][j+1] == eam.GetAir().GetId());
						}
						if(j+1 < HEIGHT_TILES && i-1 > -1){
							top_left = (tiles[i-1][j+1] != eam.GetTileByName("grass").GetId() && tiles[i-1][j+1] != eam.GetDirt().GetId());
							top_left_bg = (tiles_bg[i-1][j+1] == eam.GetAir().GetId());
						}
						
						if(j-1 > -1 && i+1 < WIDTH_TILES){
							bot_right = (tiles[i+1][j-1] != eam.GetTileByName("grass").GetId() && tiles[i+1][j-1] != eam.GetDirt().GetId());
							bot_right_bg = (tiles_bg[i+1][j-1] == eam.GetAir().GetId());
						}
						if(j-1 > -1 && i-1 > -1){
							bot_left = (tiles[i-1][j-1] != eam.GetTileByName("grass").GetId() && tiles[i-1][j-1] != eam.GetDirt().GetId());
							bot_left_bg = (tiles_bg[i-1][j-1] == eam.GetAir().GetId());
						}
						
										
						Tiles.Tile_2015_30_04 t = eam.GetGrass();
						
						// Checked in priority order: two-sided corners first, then single sides,
						// then diagonals. For example, grass with air above and to the right gets
						// images[6], and grass with only air down-left gets images[10].
						if(top && right){
							temp_images[i][j] = t.images[6];
						}else if(top && left){
							temp_images[i][j] = t.images[5];
						}else if(bot && right){
							temp_images[i][j] = t.images[8];
						}else if(bot && left){
							temp_images[i][j] = t.images[7];
						}else if(right){
							temp_images[i][j] = t.images[2];
						}else if(left){
							temp_images[i][j] = t.images[1];
						}else if(top){
							temp_images[i][j] = t.images[4];
						}else if(bot){
							temp_images[i][j] = t.images[3];
						}else if(top_right){
							temp_images[i][j] = t.images[11];
						}else if(top_left){
							temp_images[i][j] = t.images[12];
						}else if(bot_right){
							temp_images[i][j] = t.images[9];
						}else if(bot_left){
							temp_images[i][j] = t.images[10];
						}else{
							temp_images[i][j] = t.images[12];
						}
						
						// Dirt behind grass is drawn only when no background neighbour below, left
						// or right is air, and not when air is above with a side open.
						if(tiles_bg[i][j] == eam.GetDirt().GetId()){
							if(bot_bg || right_bg || left_bg || (top_bg && (left_bg || right_bg))){
									
							}else{
								temp_images_bg[i][j] = eam.GetDirt().images[0];	
							}
						}
						
					}else if(tiles[i][j] == eam.GetTileByName("tree_cherry").GetId()){
						temp_images[i][j] = eam.GetTileByName("tree_cherry").images[0];
					}else if(tiles[i][j] == eam.GetTileByName("tree_poplar").GetId()){
						temp_images[i][j] = eam.GetTileByName("tree_poplar").images[0];
					}else if(tiles[i][j] == eam.GetTileByName("tree_walnut").GetId()){
						temp_images[i][j] = eam.GetTileByName("tree_walnut").images[0];
					}else if(tiles[i][j] == eam.GetTileByName("water").GetId()){
						temp_images_bg[i][j] = eam.GetTileByName("water").images[0];
						// Positions are truncated to whole pixels, tile index times tile size.
						FG_water_pos.add(new Vector2((int) (i*tile_render_size), (int) (j*tile_render_size)));
					}else if(tiles[i][j] == eam.GetTileByName("lava").GetId()){
						
						temp_images_bg[i][j] = eam.GetTileByName("lava").images[0];
						FG_lava_pos.add(new Vector2((int) (i*tile_render_size), (int) (j*tile_render_size)));
					}else{
						// Every other id takes the first image of its tile in each layer.
						temp_images[i][j] = eam.GetTile(tiles[i][j]).images[0];
						temp_images_bg[i][j] = eam.GetTile(tiles_bg[i][j]).images[0];
					}
					
					
				}
			}	
		}
		
		images_found = true;
		tiles_images = temp_images;
		tiles_images_bg = temp_images_bg;
		
	}
	
	/**
	 * Floors a pixel point to tile indices and clamps each axis into the grid, so any point
	 * outside maps to the nearest edge tile. At 10 px in a 200 by 100 world, (-5, 1234) gives (0,
	 * 99).
	 */
	public Vector2Int GetTilePosAtPx(float x, float y){
		int draw_x = (int)Math.floor(x/tile_render_size);
		int draw_y = (int)Math.floor(y/tile_render_size);
		
		if(draw_x < 0){
			draw_x = 0;
		}else if(draw_x > WIDTH_TILES-1){
			draw_x = WIDTH_TILES-1;
		}
		
		if(draw_y < 0){
			draw_y = 0;
		}else if(draw_y > HEIGHT_TILES-1){
			draw_y = HEIGHT_TILES-1;
		}
		
		return new Vector2Int(draw_x, draw_y);
	}
	


	
	/**
	 * Returns whatever LoadWorldFile reports, true only for a loaded world whose tile ids all
	 * resolved.
	 */
	public Boolean LoadWorld(){
		Boolean loaded = false;
		
		loaded = LoadWorldFile();
		
		if(loaded){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Version 5 makes GetWorldAsBytes include the bed type shorts, which are written only for
	 * versions above 3.
	 */
	public void SaveWorld() {
		file_version = 5;
	
		SaveWorldFile();
}

	/**
	 * Creates each prefix of the folder path one at a time, recording whether mkdir succeeded,
	 * whether the folder exists and whether its parent exists. These flags go into a diagnostic
	 * string. It then writes the world bytes. A missing file reports a crash, shows an alert and
	 * throws. Any other IOException reports with all flags and throws, unless the message mentions
	 * ENOSPC, in which case it shows the free space and returns.
	 */
	public void SaveWorldFile(){
		FileHandle actual_folder = Constants.GetFileHandle(foldername);
		
		
		LOG.d("WorldContained:SaveWorldFile: foldername: "+foldername);
		
		// For "a/b/mm_world" the loop tries "a", then "a/b", then "a/b/mm_world", adding a slash
		// after each part.
		String folder_names[] = foldername.split("/");
		boolean arg1[] = new boolean[folder_names.length];
		boolean arg2[] = new boolean[folder_names.length];
		boolean arg3[] = new boolean[folder_names.length];
		String temp_foldername = "";
		String exists_string = "ARG_";
		for(int i = 0; i < folder_names.length; i++){
			LOG.d("WorldContained:SaveWorldFile: going to be trying to create the folder: "+folder_names[i]);
			temp_foldername = temp_foldername+folder_names[i];
			
			FileHandle temp_folder = Constants.GetFileHandle(temp_foldername);	
			arg1[i] = temp_folder.file().mkdir();
			arg2[i] = temp_folder.file().exists();
			arg3[i] = temp_folder.file().getParentFile().exists();
			
			temp_foldername = temp_foldername + "/";
			
			exists_string = exists_string+i+Constants.GetTFFromBool(arg1[i])+Constants.GetTFFromBool(arg2[i])+Constants.GetTFFromBool(arg3[i])+"_"; 
		}
		LOG.d("WorldContained:SaveWorldFile checking if we could finally fcking create the file: "+exists_string);
		Boolean arg_mkdirs= actual_folder.file().mkdirs();

		Boolean arg_exists= actual_folder.file().exists();
		Boolean arg_parent_folder_exists= actual_folder.file().getParentFile().exists();
		
		LOG.d("WorldNew: SaveWorldFile: made dirs? = "+arg_mkdirs);
		Boolean sd_available = Game.ainterface.SDAvailable();
		Boolean sd_read_only = Game.ainterface.SDReadOnly(); 
		// The whole world is serialised before the file is opened, so a serialisation failure
		// leaves the old file untouched.
		byte[] b = GetWorldAsBytes();
		File file = Constants.GetFileHandle((full_path)).file();
		try {
			// createNewFile does nothing if the file exists, and FileOutputStream truncates it
			// before the write.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			LOG.d("WorldNew: SaveWorldFile: going to write out bytes");
			fos.write(b);
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			Game.ainterface.SendCrashReport(e, (full_path+"_SD_"+Game.SD_PRESENT()));
			
			Game.ainterface.ShowAlert("WorldNew:SaveWorldFile: FileNotFoundException for file: "+full_path, "Ok");
			
			throw new RuntimeException("Error1 Saving world: "+e.getMessage());

		} catch (IOException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e,(full_path+"_SD_"+Constants.GetTFFromBool(Game.SD_PRESENT())+"_"+
			Constants.GetTFFromBool(sd_available)+"_"+
			Constants.GetTFFromBool(sd_read_only)+
			exists_string+
			"_MD_"+Constants.GetTFFromBool(arg_mkdirs)+
			"_DE_"+Constants.GetTFFromBool(arg_exists)+
			"_"+Constants.GetTFFromBool(arg_parent_folder_exists)+
			"_GAF_"+file.getAbsoluteFile()));
			 
			// A null message is treated like any other failure and rethrown.
			if(e.getMessage() == null || !e.getMessage().contains("ENOSPC")){
				throw new RuntimeException("Error2 Saving world: "+e.getMessage());
			}else{//not enough space!!!
				
				// Bytes to megabytes, shown with thousands grouping, for example 1,536.
				double file_size = Game.ainterface.GetAvailableSDSpace()/(1024d*1024d);
				DecimalFormat format = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert("WorldContainer:SaveWorldFile: Error: No space left on device. Memory_available: "+format.format(file_size)+"mb, but need at least 1mb per world", "Ok");
			}
		}
		
		LOG.d("WorldContained: SaveWorldFile: finished saving out world with name: "+name+",: , num tables: "+craft_tables.size());
	}

	
	/**
	 * Makes sure the folder exists, reads the whole file into a buffer sized by its length, and
	 * parses it. A missing file makes it return false without parsing. Other IOExceptions are only
	 * printed, and parsing goes on with the buffer. When the tile table produced remappings,
	 * success also requires every stored id to resolve.
	 */
	public Boolean LoadWorldFile(){
		Boolean loaded = false;
		Boolean file_error = false;
		FileHandle folder = Constants.GetFileHandle(foldername);
		folder.mkdirs();
		File file = Constants.GetFileHandle(full_path).file();
		
		// File.length() is 0 for a missing file, so the buffer is empty in that case.
		byte[] world_as_bytes = new byte[(int) file.length()];
		
		
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			fis.read(world_as_bytes);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file_error = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!file_error){
			SetupWorldFromBytes(world_as_bytes);
			loaded = true;
			
			// Non-empty only when SetOldTiles found saved tile ids that differ from the current
			// ones.
			if(tiles_changed.size() > 0){
			
				LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: "+tiles_changed.size());
				for(int j = 0; j < tiles_changed.size(); j++){
					LOG.d("WorldContained LoadALllchunks: world.tiles_changed("+j+"): "+tiles_changed.get(j).name+", "+tiles_changed.get(j).id_old+", "+tiles_changed.get(j).id_new);
				}

				// The load counts as successful only if every stored tile id appears in
				// tiles_changed or, unchanged, is a current tile id. Otherwise run() generates a
				// fresh world and saves it over this file.
				loaded = UpdateOldTilesFromWorldFile();
			}
			
		}else{
			LOG.d("ERROR: WorldNew: Could not find world file: "+full_path);
		}
	
		return loaded;
	}
	
	
	/**
	 * Rewrites every foreground and background id through tiles_changed and returns false if any
	 * id has no entry and is no current tile id either (an id with no entry kept its id). The loop
	 * breaks on the first match, so a tile is never remapped twice within one pass.
	 */
	public boolean UpdateOldTilesFromWorldFile() {
		boolean found = true;
		Boolean found_old_id = true;
		Boolean not_found_old_id = false;
		
		for(int i = 0; i < tiles.length; i++){
			for(int j = 0; j < tiles[0].length; j++){
				
				int k = 0;
				// Reset for every cell, so a match in an earlier cell does not carry over.
				found_old_id = not_found_old_id;
				for(; k < tiles_changed.size(); k++){
					
					if(tiles_changed.get(k).id_old == tiles[i][j]){
						tiles[i][j] = tiles_changed.get(k).id_new;
						found_old_id = true;
						break;
					}
				}
				// eam.GetTile returning null means the id is unknown to the current tile set.
				if(!found_old_id && eam.GetTile(tiles[i][j]) == null){
					LOG.d("ERROR: could not find the old tile id: "+tiles[i][j]+" to update it!!!");
					found = false;
				}
			}
		}
		// Same remap and check for the background layer.
		for(int i = 0; i < tiles_bg.length; i++){
			for(int j = 0; j < tiles_bg[0].length; j++){
				
				int k = 0;
				found_old_id = not_found_old_id;
				for(; k < tiles_changed.size(); k++){
					
					if(tiles_changed.get(k).id_old == tiles_bg[i][j]){
						tiles_bg[i][j] = tiles_changed.get(k).id_new;
						found_old_id = true;
						break;
					}
				}
				if(!found_old_id && eam.GetTile(tiles_bg[i][j]) == null){
					LOG.d("ERROR: could not find the old tile id: "+tiles_bg[i][j]+" to update it!!!");
					found = false;
				}
			}
		}
		
		return found;
	}
	/**
	 * Entries of name, saved id and current id for tiles whose id changed. SetOldTiles rebuilds
	 * it, and LoadWorldFile and UpdateOldTilesFromWorldFile read it.
	 */
	ArrayList<LegacyValues.LegacyTile> tiles_changed;
	
	/**
	 * Works in two passes over the same order: first count the exact bytes, then write them. The
	 * layout is int version 5, int seed, byte hour, byte name length and the name. Then come
	 * doors, tables, furnaces, anvils, beds and chests, each as a short count with int x and y,
	 * beds and chests also carrying their contents. Then the trees, int height, int width, the
	 * foreground then background grid, and the tile table. SetupWorldFromBytes reads in this same
	 * order, so any change must be made in all three places.
	 */
	public byte[] GetWorldAsBytes(){

		byte[] b = Constants.ConvertStringToByteArray(name);
		
		// With no objects in a 10 by 10 world, the total before the tile table is 10 + name bytes
		// + 14 list counts + 8 size ints + 200 grid bytes, that is 232 plus the name.
		int num_bytes_needed = 4+4+1;  //version, seed, time
		num_bytes_needed += 1;  //name length
		num_bytes_needed += b.length;
		
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain name: "+num_bytes_needed);
		
		num_bytes_needed += 2;  //doors size
		for(int i = 0; i < doors.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain doors "+num_bytes_needed);

		num_bytes_needed += 2;  //craft_tables size
		for(int i = 0; i < craft_tables.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain crafty tables "+num_bytes_needed);
		
		num_bytes_needed += 2;  //furnaces size
		for(int i = 0; i < furnaces.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain furnaces "+num_bytes_needed);
		
		num_bytes_needed += 2;  //anvils size
		for(int i = 0; i < anvils.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain anvils "+num_bytes_needed);

		
		num_bytes_needed += 2;  //beds size
		for(int i = 0; i < beds.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
			num_bytes_needed += 2;//number of player time stamps
			num_bytes_needed += beds.get(i).player_time_stamps.size()*4;//num floats in that array!!! size
			
			// Tested the same way as in the write pass below, so the count and the writes always
			// agree.
			if(file_version > 3){
				num_bytes_needed += 2;//type
			}
		}
		
		num_bytes_needed += 2;  //chest size
		for(int i = 0; i < chests.size(); i++){
			num_bytes_needed += 4;
			num_bytes_needed += 4;
			num_bytes_needed += 2;//item num array length value
			num_bytes_needed += chests.get(i).items.GetItemNums().length*2;//item nums
			num_bytes_needed += chests.get(i).items.GetItemNums().length*2;//item counts
		}
		
		num_bytes_needed += 2;  //trees size
		for(int i = 0; i < trees.size(); i++){
			num_bytes_needed += Tree.GetByteSize();
		}
		
		LOG.d("WorldNew: GetWorldAsBytes: trees.size(): "+trees.size());
		
		//width and height stuff
		num_bytes_needed += 4;  //width
		num_bytes_needed += 4;  //height
		for(int j = 0; j < HEIGHT_TILES; j++){
			for(int i = 0; i < WIDTH_TILES; i++){
				num_bytes_needed += 1;
			}
		}
		for(int j = 0; j < HEIGHT_TILES; j++){
			for(int i = 0; i < WIDTH_TILES; i++){
				num_bytes_needed += 1;
			}
		}
		
		
		num_bytes_needed += 2;  //tiles list size
		for(int i = 0; i < eam.tiles_array_list.size(); i++){
			num_bytes_needed += 2;
			num_bytes_needed += Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name).length;
			num_bytes_needed += 2;
		}
		
		//write out the world values
		byte[] world_bytes = new byte[num_bytes_needed];
		int byte_pos = 0;
	
		// The first int is always 5, which SetupWorldFromBytes reads as the version, since it lies
		// between 1 and 5.
		byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, 5); //WorldContained version
		
		byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, seed);
	    
		world_bytes[byte_pos] = time_world_hrs;
		byte_pos+=1;
		
		// The length is one byte, read back signed, so the name must encode to at most 127 bytes.
		world_bytes[byte_pos] = (byte) b.length;
		byte_pos+=1;
		byte_pos = Constants.AddByteArrayToByteArray(world_bytes, byte_pos, b);
		
		
		LOG.d("WorldNew: GetWorldAsBytes: finished adding name to byte array, with final pos: "+byte_pos+", name_in_bytes.length: "+b.length);
		// Counts are stored as shorts, so each list holds at most 32767 entries.
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) doors.size());
		for(int i = 0; i < doors.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) doors.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) doors.get(i).y);
		}
		
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) craft_tables.size());
		for(int i = 0; i < craft_tables.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) craft_tables.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) craft_tables.get(i).y);
		}
		
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) furnaces.size());
		for(int i = 0; i < furnaces.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) furnaces.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) furnaces.get(i).y);

			LOG.d("WorldNew: GetWorldAsBytes: last pos after furnace: "+byte_pos+", total size: "+num_bytes_needed);
		}
		
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) anvils.size());
		for(int i = 0; i < anvils.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) anvils.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) anvils.get(i).y);
		}
		

		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) beds.size());
		for(int i = 0; i < beds.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) beds.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) beds.get(i).y);
			byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) beds.get(i).player_time_stamps.size());
			for(int j = 0; j < beds.get(i).player_time_stamps.size(); j++){
				byte_pos = Constants.AddFloatToByteArray(world_bytes, byte_pos, (float) beds.get(i).player_time_stamps.get(j));
			}
			
			if(file_version > 3){
				byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, beds.get(i).type.id);
			}
		}
		
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) chests.size());
		for(int i = 0; i < chests.size(); i++){
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) chests.get(i).x);
			byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, (int) chests.get(i).y);
			byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) chests.get(i).items.GetItemNums().length);
			for(int j = 0; j < chests.get(i).items.GetItemNums().length; j++){
				byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, chests.get(i).items.GetItemNums()[j]);
				byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, chests.get(i).items.GetItemCounts()[j]);
			}
			
			LOG.d("WorldNew: GetWOrldAsBytes: chest: "+i+", items size: "+chests.get(i).items.GetItemNums().length);
		}
		
		
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) trees.size());
		for(int i = 0; i < trees.size(); i++){
			byte_pos = trees.get(i).AddToByteArray(world_bytes, byte_pos);
		}
		LOG.d("WorldNew: GetWOrldAsBytes: trees size: "+trees.size());
		
		// Height is written before width, the same order the loader reads them.
		byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, HEIGHT_TILES);
		byte_pos = Constants.AddIntToByteArray(world_bytes, byte_pos, WIDTH_TILES);
		// Row by row from the bottom, x varying fastest, foreground grid first and background
		// second.
		for(int j=0;j<HEIGHT_TILES;j++){
			for(int i=0;i<WIDTH_TILES;i++){
				world_bytes[byte_pos] = tiles[i][j];
				byte_pos+=1;
			}
		}
		for(int j=0;j<HEIGHT_TILES;j++){
			for(int i=0;i<WIDTH_TILES;i++){
				world_bytes[byte_pos] = tiles_bg[i][j];
				byte_pos+=1;
			}
		}
		
		// The current id and name of every tile type. On the next load, SetOldTiles matches names
		// to find ids that have since changed.
		byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) eam.tiles_array_list.size());
		for(int i = 0; i < eam.tiles_array_list.size(); i++){
			byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) eam.tiles_array_list.get(i).GetId());
			byte[] temp_name = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);
			byte_pos = Constants.AddShortToByteArray(world_bytes, byte_pos, (short) temp_name.length);
			for(int j = 0; j < temp_name.length; j++){
				world_bytes[byte_pos] = temp_name[j];
				byte_pos+=1;
			}
		}
		
		

		LOG.d("WorldNew: GetWorldAsBytes: finished converting to byte array, total size: "+num_bytes_needed+", last position: "+byte_pos);
		return world_bytes;
	}
	
	/**
	 * Parses save bytes into this instance, appending to the object lists, so it expects a fresh
	 * instance. A first int from 1 to 5 is a version. Any other value is the seed of the oldest
	 * layout, which holds only time, name, doors and tables. Anvils, beds and chests need a
	 * version above 1. Trees and grids need above 2, bed types above 3 and the tile table above 4.
	 * Versions below 5 are then passed to LegacyValues.UpdateWorldContained.
	 */
	public void SetupWorldFromBytes(byte[] b){
		seed = Constants.GetIntFromByteArray(b, 0);
		
		Items.Item_2015_30_04 door_test = eam.GetItemByName("wooden_door");
		Items.Item_2015_30_04 craft_table_test = eam.GetItemByName("craft_table");
		Items.Item_2015_30_04 furnace_test = eam.GetItemByName("furnace");
		Items.Item_2015_30_04 anvil_test = eam.GetItemByName("anvil");
		Items.Item_2015_30_04 bed_test = eam.GetItemByName("bed");
		Items.Item_2015_30_04 chest_test = eam.GetItemByName("chest_basic");
		
		int byte_pos = 0;

		if(seed > 0 && seed < 6){ //the first int is a file version
			file_version = seed;
			seed = Constants.GetIntFromByteArray(b, 4);
			
			time_world_hrs = (b[8]);
			byte_pos = 9;
			LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: "+seed+", and pos: "+byte_pos+" and world time: "+(int) time_world_hrs);
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: "+byte_pos);
			
			// The name length byte is at offset 9 and the name starts at offset 10.
			name = Constants.GetStringFromByteArrayWithLength(b, byte_pos+1, b[byte_pos]);

			byte_pos = (byte_pos+1+b[byte_pos]);
	        short num_doors = Constants.GetShortFromByteArray(b, byte_pos);
	        byte_pos+=2;
	        
	        for(int i = 0; i < num_doors; i++){
	        	int x = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
	        	int y = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
				
				// Only positions are stored, so each object gets a new unique id and faces LEFT.
				doors.add(new Door(new ItemInWorld(door_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
			}
	        
	        short num_tables = Constants.GetShortFromByteArray(b, byte_pos);
	        byte_pos+=2;
	        
	        for(int i = 0; i < num_tables; i++){
	        	int x = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
	        	int y = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
				
				craft_tables.add(new CraftTable(new ItemInWorld(craft_table_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
			}
	        
	        short num_pos = Constants.GetShortFromByteArray(b, byte_pos);
	        byte_pos+=2;
	        
	        for(int i = 0; i < num_pos; i++){
	        	int x = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
	        	int y = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
				
				furnaces.add(new Furnace(new ItemInWorld(furnace_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
			}
	        
	        if(file_version > 1){
	        	num_pos = Constants.GetShortFromByteArray(b, byte_pos);
		        byte_pos+=2;
		        
		        for(int i = 0; i < num_pos; i++){
		        	int x = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;
		        	int y = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;
					anvils.add(new Anvil(new ItemInWorld(anvil_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
				}
		        
		        
		        num_pos = Constants.GetShortFromByteArray(b, byte_pos);
		        byte_pos+=2;
		        
		        for(int i = 0; i < num_pos; i++){
		        	int x = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;
		        	int y = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;
		        	
		        	short size_player_time_stamps = Constants.GetShortFromByteArray(b, byte_pos);
		        	byte_pos+=2;
		        	
		        	ItemInWorld ii = new ItemInWorld(bed_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
		        	Bed bed = new Bed(ii, eam);
		        	
		        	// Each time stamp is a 4-byte float. The count was read as a short just
		        	// before.
		        	for(int j = 0; j < size_player_time_stamps; j++){
		        		float val = Constants.GetFloatFromByteArray(b, byte_pos);
		        		byte_pos+=4;
		        		
		        		bed.player_time_stamps.add(val);
		        	}
		        	
		        	if(file_version > 3){
		        		short id = Constants.GetShortFromByteArray(b, byte_pos);
			        	byte_pos+=2;
		        		
			        	// The stored short is an item id looked up in eam.
			        	bed.type = eam.GetItem(id);
		        	}
		        	beds.add(bed);
				}
		        
		        
		        num_pos = Constants.GetShortFromByteArray(b, byte_pos);
		        byte_pos+=2;
		        
		        for(int i = 0; i < num_pos; i++){
		        	int x = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;
		        	int y = Constants.GetIntFromByteArray(b, byte_pos);
		        	byte_pos+=4;

		        	ItemInWorld ii = new ItemInWorld(chest_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
		        	Chest chest = new Chest(ii, eam);
		        	
		        	short items_num = Constants.GetShortFromByteArray(b, byte_pos);
		        	byte_pos+=2;
		        	
		        	for(int j = 0; j < items_num; j++){
		        		
		        		Short item_num = Constants.GetShortFromByteArray(b, byte_pos);
		        		byte_pos+=2;
		        		
		        		Short item_count = Constants.GetShortFromByteArray(b, byte_pos);
		        		byte_pos+=2;
		        		
		        		// Slots are filled without compressing, then compressed once after the
		        		// whole chest is read.
		        		chest.items.SetItemNoCompress(j, item_num, item_count);
		        	}
		        	chest.items.CompressItems();
		        	chests.add(chest);
		        	
		        	LOG.d("WorldContained: SetupWorldFromBytes: chest: "+i+", items size: "+items_num);
				}
	        }
	        

	        if(file_version > 2){

		        short t_size = Constants.GetShortFromByteArray(b, byte_pos);
		        byte_pos+=2;
		        
		        for(int i = 0; i < t_size; i++){
		        	Tree tree = new Tree();
		        	
		        	byte_pos = tree.GetFromByteArray(b, byte_pos);
					trees.add(tree);
				}
		        LOG.d("WorldNew: SetupWorldFromBytes: num trees: "+t_size);
	        
				HEIGHT_TILES = Constants.GetIntFromByteArray(b, byte_pos);
				byte_pos += 4;
				WIDTH_TILES = Constants.GetIntFromByteArray(b, byte_pos);
				byte_pos += 4;

				// SetSize with the current tile_render_size recomputes every cutoff for the loaded
				// dimensions before the grids are filled.
				SetSize(WIDTH_TILES, HEIGHT_TILES, tile_render_size);
				
				tiles = new Byte[WIDTH_TILES][HEIGHT_TILES];
				tiles_bg = new Byte[WIDTH_TILES][HEIGHT_TILES];
				for(int j=0;j<HEIGHT_TILES;j++){
					for(int i=0;i<WIDTH_TILES;i++){
						tiles[i][j] = b[byte_pos];
						byte_pos+=1;
					}
				}
				
				for(int j=0;j<HEIGHT_TILES;j++){
					for(int i=0;i<WIDTH_TILES;i++){
					
						tiles_bg[i][j] = b[byte_pos];
						byte_pos+=1;
					}
				}
	        }
	        
			if(file_version > 4){

				// Each entry is a short id, a short name length and the name bytes. The names let
				// SetOldTiles match them to today's tiles.
				short num_tiles_old = Constants.GetShortFromByteArray(b, byte_pos);
				byte_pos += 2;
				Items.ItemBasic[] tiles_old = new Items.ItemBasic[num_tiles_old];
				
				LOG.d("WorldNew: ReadWorldFromByteArray: number of tiles old: "+num_tiles_old+", number of tiles new: "+eam.items_array_list.size());

				for(int i = 0; i < num_tiles_old; i++){
					
					short temp_id = Constants.GetShortFromByteArray(b, byte_pos);
					byte_pos += 2;

			        short temp_name_length = Constants.GetShortFromByteArray(b, byte_pos);
			        byte_pos+=2;
			        
			        byte[] temp_name = new byte[(int) temp_name_length];
					for(int j = 0; j < temp_name_length; j++){
						temp_name[j] = b[byte_pos];
				        byte_pos+=1;
					}
					String name = Constants.ConvertByteArrayToString(temp_name);
					
					
					tiles_old[i] = new Items.ItemBasic(name, temp_id);
					
					LOG.d("WorldNew: ReadWorldFromByteArray: read tile num: "+i+", name: "+name);
				}
				   
				SetOldTiles(tiles_old);
			}
			
			LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: "+name+", time_world: "+time_world_hrs+", num tables: "+num_tables);
		}else{
			// In this layout the first int was the seed, the hour is at offset 4 and the name
			// length at offset 5.
			LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: "+seed+", and pos: "+4);
			
			
			time_world_hrs = (b[4]);
			byte_pos = 5;
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: "+byte_pos);
			
			name = Constants.GetStringFromByteArrayWithLength(b, byte_pos+1, b[byte_pos]);
			
			
			byte_pos = (byte_pos+1+b[byte_pos]);
	        // The first count read here is for doors and the second for craft tables.
	        short num_tables = Constants.GetShortFromByteArray(b, byte_pos);
	        byte_pos+=2;
	        
	        for(int i = 0; i < num_tables; i++){
	        	int x = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
	        	int y = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
				
				doors.add(new Door(new ItemInWorld(door_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
			}
	        
	        num_tables = Constants.GetShortFromByteArray(b, byte_pos); 
	        byte_pos+=2;
	        
	        for(int i = 0; i < num_tables; i++){
	        	
	        	int x = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
	        	int y = Constants.GetIntFromByteArray(b, byte_pos);
	        	byte_pos+=4;
				
				craft_tables.add(new CraftTable(new ItemInWorld(craft_table_test, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), eam));
			}
	        
	        LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: "+name+", time_world: "+time_world_hrs+", num tables: "+num_tables);
		}
		

		if(file_version < 5){
			LegacyValues.UpdateWorldContained(this, eam, file_version);
		}
	}
	/**
	 * Rebuilds tiles_changed from the saved tile table. Each saved name is looked up among the
	 * current tiles. A missing name is mapped to the air id, and an id that differs from the saved
	 * one is updated. Entries reporting updated become LegacyTile entries. For example, a saved
	 * "stone" with id 3 that is now id 4 yields ("stone", 3, 4).
	 */
	public void SetOldTiles(Items.ItemBasic[] tiles_old) {
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
		 for(int i = 0; i < tiles_old.length ; i++){

			Tiles.Tile_2015_30_04 new_tile = eam.GetTileByNameTESTING_ONLY(tiles_old[i].name);
			if(new_tile == null){
				new_tile = eam.GetAir();
				// The next check then compares the air id with the saved id again.
				tiles_old[i].UpdateID((short) new_tile.GetId());
				LOG.d("WorldNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: "+tiles_old[i].name);
			}
			if(new_tile.GetId() != tiles_old[i].id_old){
				tiles_old[i].UpdateID((short) new_tile.GetId());
			}
			 
			if(tiles_old[i].updated){
				tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name,tiles_old[i].id_old, tiles_old[i].id_new));
			}
		}
		
	}
	
	
	/**
	 * A right click clears both layers at the touched tile (the nearest edge tile for a point
	 * outside the world) and rebuilds all images and lights.
	 */
	public void Update(float delta, CameraAdvanced cam, boolean if_touched){

		// Panning runs first, so a right click in the same frame uses the camera after it has
		// moved.
		UpdatePanWorld(delta, cam, if_touched);
		
		if(cam.mouse_clicked_right){
			float x = cam.GetTouchPointX(0);
			float y = cam.GetTouchPointY(0);
			
			Vector2Int tile_pos = GetTilePosAtPx(x, y);
			int tile_x = tile_pos.x;
			int tile_y = tile_pos.y;
			
			LOG.d("mouse clicked right at pos: "+x+", "+y+", tile: "+tile_x+", "+tile_y);
			// Both layers are cleared. The images and lights below are then rebuilt for the whole
			// world, not just this cell.
			tiles[tile_x][tile_y] = eam.GetAir().GetId();
			tiles_bg[tile_x][tile_y] = eam.GetAir().GetId();
			
			for(int j=0;j<HEIGHT_TILES;j++){
				for(int i=0;i<WIDTH_TILES;i++){
				}
			}
			
			tiles_images = null;
			tiles_images_bg = null;
			
			FindImagesPrivate();
			
			// FindAllLights appends, so both lists are emptied first to avoid duplicate lights.
			lights_bg.clear();
			lights.clear();
			
			FindAllLights(eam, true);
		}
	}
	
	/**
	 * While button 0 is held and the touch was not taken by something else, the camera follows the
	 * drag from its anchor. The screen y delta is inverted, and the drag sets the later drift
	 * direction. When the view crosses a world edge, it is set back using half the camera size.
	 * Otherwise the camera drifts by five times cam_dir per call and reverses an axis when it
	 * crosses an edge. A 100 px drag to the right moves the view 100 px left and leaves cam_dir.x
	 * at -0.2, a drift of -1 px per call.
	 */
	public void UpdatePanWorld(float delta, CameraAdvanced cam, boolean if_touched){

		if(cam.mouse_down[0] && !if_touched){

			float x = Gdx.input.getX(0);
			float y = Gdx.input.getY(0);
			
			
			// The anchor is taken only on the first frame of a press, so later frames measure the
			// drag from where it began.
			if(cam.mouse_down_first[0]){
				touch_down_first.set(x, y);
				cam_pos_first.set(cam.GetXY());
			}
			
			float dif_x = x-touch_down_first.x;
			float dif_y = touch_down_first.y-y;
			
			cam.SetXY(cam_pos_first.x-dif_x, cam_pos_first.y-dif_y);
			cam_dir.x = (-dif_x/500);
			cam_dir.y = (-dif_y/500);
			
			if(cam.x + cam.width > WIDTH_PX){
				cam.SetX(WIDTH_PX-(cam.width_half_camera));
			}else if(cam.x < 0){
				cam.SetX(cam.width_half_camera);
			}
			if(cam.y + cam.height > HEIGHT_PX){
				cam.SetY(HEIGHT_PX-(cam.height_half_camera));
			}else if(cam.y < 0){
				cam.SetY(cam.height_half_camera);
			}
			
		}else{
			
			float cam_prev_x = cam.camera.position.x;
			
			float cam_prev_y = cam.camera.position.y;
			
			//drift the camera and bounce off the world edges
			cam.ModXY(cam_dir.x * 5f, cam_dir.y * 5f);
	
			
			if(cam.x + cam.width > WIDTH_PX){
				cam_dir.x *= -1;
			}else if(cam.x < 0){
				cam_dir.x *= -1;
			}
			if(cam.y + cam.height > HEIGHT_PX){
				cam_dir.y *= -1;
			}else if(cam.y < 0){
				cam_dir.y *= -1;
			}
				
		}
	}

	/**
	 * Adds a torch light at the given pixel point, sized SIZE_TORCH square.
	 */
	public void AddLight(float x, float y){
		
		Light light = new Light(new Rectangle2(x, y, Light.SIZE_TORCH, Light.SIZE_TORCH));
		light.SetAsTorch();
		lights.add(light);
	}
	/**
	 * Removes the first light whose x and y equal the arguments exactly.
	 */
	public void RemoveLight(float x, float y){
		
		for(int i = 0; i < lights.size(); i++){
			if(lights.get(i).x == x && lights.get(i).y == y){
				lights.remove(i);
				break;
			}
		}
	}
	
	public void AddBGLight(float x, float y){
		
		
 		lights_bg.add(new Light(new Rectangle2(x, y, Light.SIZE_BG, Light.SIZE_BG)));
		
	}
	/**
	 * Scans from the end, so when two lights match, the last one added is removed.
	 */
	public void RemoveBGLight(float x, float y){
		
		for(int i = lights_bg.size()-1; i > -1 ; i--){
			if(lights_bg.get(i).x == x && lights_bg.get(i).y == y){
				LOG.d("Quad: RemoveBGLight: Removed BG lower left!!!");
				lights_bg.remove(i);
				break;
			}
		}
		
	}
	
	/**
	 * With background true, adds a background light at the centre of every cell where both layers
	 * are air, and a torch light on every torch tile. With false it adds nothing. Spacing uses
	 * TheHinterLandsConstants.GetTileHeight() rather than tile_render_size. With a tile height of
	 * 16, cell (3, 2) is lit at (56, 40). Lights are appended to the existing lists.
	 */
	public void FindAllLights(ExternalAssetManager eam, boolean background){
		
		Tiles.Tile_2015_30_04 tile_torch = eam.GetTorch();
		
		if(background){
			float width = TheHinterLandsConstants.GetTileHeight();
			float half_width = width*.5f;
			float size = Light.SIZE_BG;
			
			for(int y = 0; y < HEIGHT_TILES; y+=1){
				for(int x = 0; x < WIDTH_TILES; x+=1){
					
					//check if background
					if(tiles[x][y] == eam.GetAir().GetId() && tiles_bg[x][y] == eam.GetAir().GetId()){
						AddBGLight(x*width+half_width, y*width+half_width);
						
					}else if(tiles[x][y] == tile_torch.GetId()){
		 				AddLight(x*width+half_width, y*width+half_width);
		 			}
					
				}
			}
		}
	
	}
	
	/**
	 * A deterministic integer hash to a float: the same x always gives the same value. Java int
	 * arithmetic wraps on overflow. The mask clears the sign bit to give 0 to 2147483647, which
	 * divided by 2^30 lies in [0, 2), so the result lies in (-1, 1].
	 */
	float Noise(int x)
	{
		x = (x << 13) ^ x;
		return 1.0f - ((x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff)
				/ 1073741824.0f;
	}
	
	/**
	 * Screen-space backdrop: sky, twinkling stars, a sun or two moons on an arc, mountains and two
	 * rows of trees, all set by its own minute clock. SetupBG must run before DrawSky. color_sky
	 * is static, so every instance shares one sky tint.
	 */
	public static class WorldBG{

		Rectangle2 rect_BG_moon;
		Rectangle2 rect_BG_moon2;
		TextureRegion tex_sky;
		TextureRegion tex_mountains;
		TextureRegion tex_trees;
		TextureRegion tex_sun;
		TextureRegion tex_moon;
		
		ArrayList<Sprite> stars;
		
		Vector2 BG_sun_dim;
		Vector2 BG_sun_pos;
		Vector2 BG_trees_dim;

		Vector2 BG_trees2_dim;
		
		Vector2 BG_mountains_dim;
		/**
		 * Camera width over the mountain texture width. Every backdrop texture is scaled by it, so
		 * the mountains exactly span the screen.
		 */
		float BG_scale;
		
		public float twinkle_speed = .2f;
		
		ArrayList<Vector2> BG_trees_pos;

		ArrayList<Vector2> BG_trees2_pos;
		
		/**
		 * One flag per star: true while its alpha rises and false while it falls.
		 */
		Boolean[] stars_getting_brighter;
		
		float sun_move_timer;
		float sun_move_delay = 1f;
		float trees_move_speed = .1f;
		float trees2_move_speed = .2f;
		
		public Color trees2_color = new Color(.2f, .4f, .2f, 1);

		float player_pos_x_last = 0;
		
		
		float trees_total_width = 0;
		float trees2_total_width = 0;
		
		public static Color color_sky;
		public float star_brightness = 1f;
		
		/**
		 * Minutes since midnight, starting at 600, which is 10:00 and matches time_world_hrs.
		 */
		public float time_world = 600; //starting time in mins
		public byte time_world_hrs = 10;
		/**
		 * The clock value when the hour-based state was last recomputed.
		 */
		public float time_world_sky_update_last = 0;
		
		/**
		 * Loads the backdrop textures, scales them to the camera and places the sun, moons, tree
		 * rows and eight stars at fixed screen fractions. With a camera 800 wide and mountains 400
		 * wide, the scale is 2. Each star starts at a random alpha and direction.
		 */
		public void SetupBG(TextureAtlas atlas, CameraAdvanced cam){
			
			
			tex_sky = atlas.findRegion("sky");
			tex_mountains = atlas.findRegion("BG_mountains");
			tex_trees = atlas.findRegion("tree_single");
			tex_sun = atlas.findRegion("sun");
			tex_moon = atlas.findRegion("moon");
			
			BG_scale = cam.width/tex_mountains.getRegionWidth();
			
			BG_mountains_dim = new Vector2(cam.width, tex_mountains.getRegionHeight()*BG_scale);
			BG_sun_dim = new Vector2(tex_sun.getRegionWidth()*BG_scale, tex_sun.getRegionHeight()*BG_scale);
			// The sun starts at the horizontal centre, 80% of the way up, until the first clock
			// update moves it.
			BG_sun_pos = new Vector2(cam.width*.5f, cam.height*.8f);
			rect_BG_moon = new Rectangle2(0, 0, tex_moon.getRegionWidth()*BG_scale, tex_moon.getRegionHeight()*BG_scale);

			rect_BG_moon2 = new Rectangle2(0, 0, tex_moon.getRegionWidth()*BG_scale*.25f, tex_moon.getRegionHeight()*BG_scale*.25f);
		
			
			SetupBGTrees(cam);
			
			stars = new ArrayList<Sprite>();
			
			TextureRegion[] star_texs = new TextureRegion[4];
			star_texs[0] = atlas.findRegion("star", 1);
			star_texs[1] = atlas.findRegion("star", 2);
			star_texs[2] = atlas.findRegion("star", 3);
			star_texs[3] = atlas.findRegion("star", 4);
			
			stars.add(new Sprite(cam.width*.01f, cam.height*.8f, star_texs[0]));
			stars.add(new Sprite(cam.width*.1f, cam.height*.9f, star_texs[1]));
			stars.add(new Sprite(cam.width*.2f, cam.height*.7f, star_texs[0]));
			stars.add(new Sprite(cam.width*.3f, cam.height*.8f, star_texs[3]));
			stars.add(new Sprite(cam.width*.45f, cam.height*.9f, star_texs[0]));
			stars.add(new Sprite(cam.width*.7f, cam.height*.85f, star_texs[3]));
			stars.add(new Sprite(cam.width*.8f, cam.height*.9f, star_texs[1]));
			stars.add(new Sprite(cam.width*.95f, cam.height*.85f, star_texs[0]));
			
			color_sky = new Color(1f, 1f, 1f, 1);
			
			
			Random random = new Random();
			stars_getting_brighter = new Boolean[stars.size()];
			

			for(int i = 0; i < stars.size(); i++){
				// nextInt(10) / 10 gives starting alphas from 0.0 to 0.9.
				stars.get(i).color = new Color(1f, 1f, 1f, random.nextInt(10)/10f);
				stars_getting_brighter[i] = random.nextBoolean();
				stars.get(i).Scale(BG_scale);
			}
			
			
		}
		
		/**
		 * Lays out two rows of backdrop trees, each spaced half a tree width apart and starting
		 * half a tree left of zero. For a 40 px wide tree at scale 2 on an 800 px camera, front
		 * trees are 120 wide with 60 spacing. The row ends at 920, giving 15 front trees and, at
		 * 0.7 size, 21 back trees. Each tree sits 10% of its height below the bottom, plus a
		 * random drop of up to 30% of its height.
		 */
		public void SetupBGTrees(CameraAdvanced cam){
			BG_trees_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*1.5f, tex_trees.getRegionHeight()*BG_scale*1.5f);
			int trees_width_each = (int) (BG_trees_dim.x*.5f);
			float trees_x_min =  -BG_trees_dim.x*.5f;
			float trees_x_max =  cam.width-trees_x_min+BG_trees_dim.x*.5f;
			
			float trees_num = (trees_x_max/trees_width_each);
			int trees_num_bottom = (int) (trees_num);
			trees_total_width = trees_num_bottom*trees_width_each;
			
			//random
			Random random = new Random();
			BG_trees2_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*.7f*1.5f, tex_trees.getRegionHeight()*BG_scale*.7f*1.5f);
			
			int trees2_width_each = (int) (BG_trees2_dim.x*.5f);
			
			float trees2_num = (trees_x_max/trees2_width_each);
			int trees2_num_bottom = (int) (trees2_num);
			
			BG_trees_pos = new ArrayList<Vector2>();
			for(int i = 0; i < trees_num_bottom; i++){
				

				// nextInt needs a positive bound, so 30% of the tree height must be at least 1
				// pixel.
				int random_num = -random.nextInt((int) (BG_trees_dim.y*.3f));
				BG_trees_pos.add(new Vector2(trees_x_min+trees_width_each*i, -BG_trees_dim.y*.1f+random_num));
			}
			
			BG_trees2_pos = new ArrayList<Vector2>();
			for(int i = 0; i < trees2_num_bottom; i++){
				int random_num = -random.nextInt((int) (BG_trees2_dim.y*.3f));
				BG_trees2_pos.add(new Vector2(trees_x_min+trees2_width_each*i, -BG_trees2_dim.y*.1f+random_num));
			}
			
		}
		
		/**
		 * Advances the clock, then draws the sky, the stars, then the sun or the moons, the
		 * mountains and both tree rows in that order. The sky brightness is the sky tint's red
		 * plus 0.2, capped at 1.
		 */
		public void DrawSky(float delta, SpriteBatch batch, CameraAdvanced cam){
			//move sun
			UpdateWorldTime(delta, cam);
		
			
			float alpha = color_sky.r+.2f;
			if(alpha > 1){
				alpha = 1;
			}
			
			batch.setColor(alpha, alpha, alpha, 1);
			batch.draw(tex_sky, 0, 0, cam.width ,cam.height);

			if(star_brightness != 0){
				for(int i = 0; i < stars.size(); i++){
					
					if(stars_getting_brighter[i]){
						// Alpha moves by twinkle_speed times delta and reverses at 0 and 1, so
						// each star pulses between fully transparent and fully opaque.
						stars.get(i).color.a += twinkle_speed*delta;
						if(stars.get(i).color.a > 1){
							stars.get(i).color.a = 1;
							stars_getting_brighter[i] = !stars_getting_brighter[i];
						}
					}else{
						stars.get(i).color.a -= twinkle_speed*delta;
						if(stars.get(i).color.a < 0){
							stars.get(i).color.a = 0;
							stars_getting_brighter[i] = !stars_getting_brighter[i];
						}
					}
					
					
					stars.get(i).RenderRegion(batch);
				}
			}
			batch.setColor(color_sky);
			
			int hour = (int) time_world_hrs;
			
			// The decrement runs only when hour > 5, so the sun shows for hours 6 through 18. Hour
			// 18 tests 17 < 18 and shows the sun, while hour 19 shows the moons.
			if(hour > 5 && --hour < 18){
				batch.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x ,BG_sun_dim.y);

			}else{
				batch.setColor(1, 1, 1, 1);
				batch.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width ,rect_BG_moon.height);
				batch.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width ,rect_BG_moon2.height);
				batch.setColor(color_sky);
			}
			
			batch.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);
	
			for(int i = 0; i < BG_trees_pos.size(); i++){
				batch.draw(tex_trees, BG_trees_pos.get(i).x, BG_trees_pos.get(i).y, BG_trees_dim.x ,BG_trees_dim.y);
			}
			
			// The back row is the green tint multiplied by the sky tint, so it darkens with the
			// sky.
			batch.setColor(trees2_color.r*color_sky.r, trees2_color.g*color_sky.g, trees2_color.b*color_sky.b, trees2_color.a);
			for(int i = 0; i < BG_trees2_pos.size(); i++){
				batch.draw(tex_trees, BG_trees2_pos.get(i).x, BG_trees2_pos.get(i).y, BG_trees2_dim.x ,BG_trees2_dim.y);
			}
			
			batch.setColor(1,1,1,1);
		}
		
		public void UpdateWorldTime(float delta, CameraAdvanced cam) {
			// Advances 24 game minutes per unit of delta, so a 1440-minute day takes 60 units.
			time_world += 1*delta*24f;
			
			float update_delay = TheHinterLandsConstants.time_world_sky_update_delay;
			
			// The hour, sun, moons, stars and sky tint are recomputed only after more than the
			// update delay has passed, not every frame.
			if (time_world - time_world_sky_update_last > update_delay) {
				time_world_hrs = (byte) (time_world/60f);
				time_world_sky_update_last = time_world;
				UpdateWorldTimeBG(delta, cam);
			}
			
			float max = TheHinterLandsConstants.TIME_WORLD_MAX;
			if(time_world > max){
				// Subtracting the old time from the last update mark keeps the time since the last
				// update unchanged when the clock resets to 0.
				time_world_sky_update_last += -time_world;
				time_world = 0;
			}
		}
		
		/**
		 * Recomputes the hour-based backdrop state. By day, suntime = (minutes - 360) / 780 runs
		 * from 0 at 6:00 to 1 at 19:00. The first half raises the sun from the left toward the top
		 * centre, and the second half lowers it to the right. At 12:30 suntime is 0.5, which puts
		 * the sun at its top. At night the moon crosses the screen from 18:00 to 5:00. Stars
		 * brighten after 18:00 and fade between 6:00 and 18:00, clamped to 0..1.
		 */
		public void UpdateWorldTimeBG(float delta, CameraAdvanced cam) {
			float half_width = cam.width*.5f;
			int hour = (int) (time_world_hrs);
			
			if(hour > 5 && --hour < 18){
				Vector2 sun_left = new Vector2(cam.width*.5f-BG_sun_dim.x*.5f, cam.height*.5f);
				float half_height = cam.height*.5f-BG_sun_dim.y*.5f;
				float suntime = (time_world-360f)/780f;
				
				if(suntime < (.5f)){
					
					float perc = suntime*2f;
					if(perc > 1){ perc = 1f; }
					
					BG_sun_pos.x = (int) (sun_left.x-half_width*(1f-perc)-BG_sun_dim.x/2);
					BG_sun_pos.y = (int) (sun_left.y+half_height*perc);

				}else{
					float perc = (suntime-.5f)*2f;
					
					if(perc > 1){ perc = 1f; }
					BG_sun_pos.x = (int) (sun_left.x+(half_width+BG_sun_dim.x)*(perc)-BG_sun_dim.x/2);
					BG_sun_pos.y = (int) (sun_left.y+(half_height*(1f-perc)));
				}
			}else{
				Vector2 sun_left = new Vector2(cam.width*.5f-rect_BG_moon.width*.5f, cam.height*.5f);
				float half_height = cam.height*.5f-rect_BG_moon.height*.5f;
				float height = cam.height*1f;
			
				// Hours before 12 get 24 added, so perc = (time - 18) / 11 runs from 0 at 18:00 to
				// 1 at 5:00 the next morning.
				float time = time_world/60f;
				
				if(time < 12){
					time+=24f;
				}
				float perc = (time-18f)/11f;
				
				// The moon moves from 1.5 moon widths left of the screen to the camera width as
				// perc goes from 0 to 1.
				rect_BG_moon.x = -rect_BG_moon.width*1.5f+(cam.width+rect_BG_moon.width*1.5f)*perc;
				rect_BG_moon.y = (int) (sun_left.y);
				
				
				// The small moon starts just right of the large one and slides left across it as
				// the night passes.
				rect_BG_moon2.x = rect_BG_moon.x+rect_BG_moon.width*1.05f-rect_BG_moon.width*1.2f*perc;
				rect_BG_moon2.y = rect_BG_moon.y+2*rect_BG_moon2.height;
			}
			
			
			float min = time_world/60f;
			
			
			if(min > 18){
				star_brightness += .1f; //darker
			}else if (min > 6){
				star_brightness -= .1f; //lighter
			}			

			if(star_brightness < 0){
				star_brightness = 0;
			}else if(star_brightness > 1){
				star_brightness = 1;
			}
			
			
			
			hour = time_world_hrs;

			if(hour < 3 || hour > 20){
				
				// Hours 0 to 2 and 21 to 23 use the darkest tint of 0.1.
				color_sky.r = .1f;
				color_sky.g = .1f;
				color_sky.b = .1f;
				
			}else if(hour-1 < 9 && hour > 2){  //lighten over 6 hours
				// Hours 3 to 9 brighten from 0.1 at 3:00 to 1.0 at 9:00. For example, 6:00 gives
				// perc 0.5 and a tint of 0.55.
				float perc = ((time_world/60f)-3f)/6f;
				if(perc > 1){
					perc = 1;
				}
				perc = .1f+perc*(.9f);
				color_sky.r = perc;
				color_sky.g = perc;
				color_sky.b = perc;
			}else if(time_world_hrs > 15 && time_world_hrs < 21){ //darken over 6 hours
				// Hours 16 to 20 darken as 0.1 + 0.9 * (1 - (hours - 15) / 6). At 18:00 that is
				// 0.55, and at 20:30 about 0.175.
				float perc = (1-((time_world/60f)-15f)/6f);
				if(perc > 1){
					perc = 1;
				}
				perc = .1f+perc*(.9f);
				color_sky.r = perc;
				color_sky.g = perc;
				color_sky.b = perc;
			}else{
				// Hours 10 to 15 keep the full, untinted sky.
				color_sky.r = 1;
				color_sky.g = 1;
				color_sky.b = 1;
			}
			
			
		}
		
	}
	
}
