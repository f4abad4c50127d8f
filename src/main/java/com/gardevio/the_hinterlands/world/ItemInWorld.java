package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * An item placed in the world, whose x and y are tile coordinates until InitInWorld turns them
 * into pixels.
 */
public class ItemInWorld extends Rectangle2 {

	// every unique entity gets a unique id
	public static int LAST_UNIQUE_ID =  Integer.MIN_VALUE;

	/**
	 * Stack sizes are capped at 999, which still fits in a short.
	 */
	public static short MAX_STACK = 999;
	
	public static final Boolean LEFT = true;
	public static final Boolean RIGHT = false;

	public Boolean down;
	public Boolean first_frame_down;
	public Boolean clicked;
	public int finger_num;
	public Boolean initialized; // to gurarantee that necessary information has been set for this item
	
	public Items.Item_2015_30_04 type;

	public Boolean dir;

	public int id;
	
	//  for single is 1!!!!!!!!!!!!!
	public int count;

	// how many tiles wide items is
	public int tile_width;
	public int tile_height;
	
	// offset of the texture when rendering from the hitArea (in pixels)
	public int render_offset_x, render_offset_y;

	// total health of the item
	public int health_breakdown;
	public int health_max;

	public byte collision_type;

	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied;
	public Rectangle2 rect_hit_area;
	public Rectangle2 rect_phys_hit_area;
	// should be synced with rect_phys_hit_area
	public RectangleMaterial rect_material;

	public TextureRegion tex_world;

	/**
	 * Every constructor calls SetDefaults last, so width and height start out as one tile.
	 */
	public ItemInWorld(){
		down = false;
		first_frame_down = true;
		clicked = false;
		finger_num = -1;
		initialized = false;
		render_offset_x = 0;
		render_offset_y = 0;
		
		// standard one item standards
		collision_type = -127; // nearly none
		dir = RIGHT;
		
		tile_width = 1;
		tile_height = 1;
		health_breakdown = 100;
		health_max  = 100;
		

		SetDefaults();
	}
	public ItemInWorld(Items.Item_2015_30_04 type, int count) {
		down = false;
		first_frame_down = true;
		clicked = false;
		finger_num = -1;
		initialized = false;
		render_offset_x = 0;
		render_offset_y = 0;

		// standard one item standards
		collision_type = -127; // nearly none
		dir = RIGHT;
		
		tile_width = 1;
		tile_height = 1;

		this.type = type;
		this.count = count;

		health_breakdown = 100;
		health_max = health_breakdown;
		SetDefaults();
	}	
	public ItemInWorld(Items.Item_2015_30_04 type, int id, int x, int y, Boolean dir){
		down = false;
		first_frame_down = true;
		clicked = false;
		finger_num = -1;
		initialized = false;
		render_offset_x = 0;
		render_offset_y = 0;
		
		// standard one item standards
		collision_type = -127; // nearly none

		this.type = type;
		this.count = 1;
		this.id = id;
		this.x = x;
		this.y = y;
		this.dir = dir;
		
		tile_width = 1;
		tile_height = 1;
		health_breakdown = 100;
		health_max = 100;
		SetDefaults();
	}

	
	public ItemInWorld(Items.Item_2015_30_04 type, int x, int y, Boolean dir){
		down = false;
		first_frame_down = true;
		clicked = false;
		finger_num = -1;
		initialized = false;
		render_offset_x = 0;
		render_offset_y = 0;
		
		// standard one item standards
		collision_type = -127; // nearly none

		this.type = type;
		this.count = 1;
		this.id = ItemInWorld.GetUniqueID();
		this.x = x;
		this.y = y;
		this.dir = dir;

		tile_width = 1;
		tile_height = 1;
		health_breakdown = 100;
		health_max = 100;
		SetDefaults();
	}
	
	/**
	 * Keeps the id, position and direction of the previous item, then takes its size and texture
	 * from new_item through InitBasic.
	 */
	public ItemInWorld(ItemInWorld previous_version, ExternalAssetManager eam, Items.Item_2015_30_04 new_item, boolean fill_stats_from_previous){
		down = false;
		first_frame_down = true;
		clicked = false;
		finger_num = -1;
		initialized = false;
		render_offset_x = 0;
		render_offset_y = 0;

		// standard one item standards
		collision_type = -127; // nearly none
		tile_width = 1;
		tile_height = 1;
		health_breakdown = 100;
		health_max = 100;

		id = previous_version.id;
		x = previous_version.x;
		y = previous_version.y;
		dir = previous_version.dir;
		
		SetDefaults();
		InitBasic(eam, new_item);
	}
	
	public static String DIR_TO_STRING(Boolean dir0) {
		if(dir0 ==LEFT) return "LEFT";
		else return "RIGHT";
	}
	/**
	 * Width is taken from the tile width, while other size calculations here use the tile height
	 * for both axes.
	 */
	public void SetDefaults(){
		this.width = (float)TheHinterLandsConstants.GetTileWidth();
		this.height = (float)TheHinterLandsConstants.GetTileHeight();	
	}
	/**
	 * Width and height both scale by the tile height, so tiles are taken as square.
	 */
	public void InitBasic(ExternalAssetManager eam, Items.Item_2015_30_04 type){
		this.type = type;

		tile_width = type.tiles_width;
		tile_height = type.tiles_height;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		render_offset_x =  type.render_offset_x;
		render_offset_y =  type.render_offset_y;
		
		// NOTE: only used when render width != -1
		if(type.render_width != -1){
			width = type.render_width;
			height = type.render_height;
		}

		LOG.d("ItemINWorld: INitBasic: item: " + type.name + ", render width: " + type.render_width);
		
		collision_type = type.collis_type;
		if(this.type.images_m != null)
			tex_world = this.type.images_m[0];

		SetHitArea();
	}

	/**
	 * Ids start at Integer.MIN_VALUE and count upward, so the first id handed out is MIN_VALUE +
	 * 1.
	 */
	public static int GetUniqueID()
	{
		// if last unique id is getting too big, reset it
		
		// size of int - 1
		if(LAST_UNIQUE_ID > 2147483646) 
			LAST_UNIQUE_ID =  Integer.MIN_VALUE;
		// The check above resets the counter before it reaches Integer.MAX_VALUE, so the increment
		// never overflows.
		return ++LAST_UNIQUE_ID;
	}

	public static ItemInWorld GetItem(short item_id, ExternalAssetManager eam){
		return new ItemInWorld(eam.GetItem(item_id), 1);
	}
	public static Items.Item_2015_30_04 GetItemType(short item_id, ExternalAssetManager eam){
		return eam.GetItem(item_id);
	}

	// converts the tile position to a pixel position
	public void InitInWorld(){
		Vector2 pixel_pos = WorldNew.GetTilePixPos(x, y);
		x = Math.round(pixel_pos.x);
		y = Math.round(pixel_pos.y);

		this.initialized = true;
		SetHitArea();
	}

	// returns true if the press lands on this item while it isn't already down
	public Boolean MouseDown(float x0, float y0, int finger, Boolean press){
		Boolean taken_care_of = false;

		if(!down){
			// The x coordinate is wrapped relative to this item so presses across the world's
			// horizontal seam still hit it.
			if(rect_hit_area.contains(WorldNew.GetXWrapped(x, x0), y0)){
				taken_care_of = true;
				if(press){
					down = true;
					finger_num = finger;
				}
			}
		}
		return taken_care_of;
	}

	@Override
	public void MouseUp(float x0, float y0, int finger){
		// Only the finger that started the press can release it, and a release outside the item
		// clears down without setting clicked.
		if(finger == finger_num){
			if(rect_hit_area.contains(WorldNew.GetXWrapped(x, x0), y0) && down){
				clicked = true;
				finger_num = -1;
			}
			down = false;
		}
	}
	@Override
	public Boolean Clicked() { 
		Boolean returnbool = clicked;
		clicked = false;
		return returnbool;
	}

	/**
	 * Needs chunks_w_tiles_occupied to be set first, and it writes the air tile id into every
	 * chunk tile this item covers.
	 */
	public void RemoveFromWorld(ExternalAssetManager eam){
		byte air_id = eam.GetAir().GetId();

		for(int c = 0; c < chunks_w_tiles_occupied.size(); c++){
			for(int t = 0; t < chunks_w_tiles_occupied.get(c).tiles.size(); t++){
				// set tile to AIR tile
				chunks_w_tiles_occupied.get(c).chunk.tiles[chunks_w_tiles_occupied.get(c).tiles.get(t).x][chunks_w_tiles_occupied.get(c).tiles.get(t).y] = air_id;
			}
		}
	}
	
	/// this returns false also if it doesn't have accesss to a spot above the tile when needed
	public static Boolean CanPlace(float x, float y, Boolean dir, Items.Item_2015_30_04 type, ExternalAssetManager eam, World_2015_07_26 world, boolean[][] can_be_null_array_which_stores_tiles_can_be_placed_boolean_array){
		Boolean can_place = true;	
		// When the array passed in is null, Set2DBooleanArray makes the array that holds the
		// per-tile results.
		boolean[][] tiles_free = Constants.Set2DBooleanArray(can_be_null_array_which_stores_tiles_can_be_placed_boolean_array, true);
		
		can_place = CheckTilesFree(x, y, dir, eam, world, tiles_free);
		LOG.d("ItemInWorld: CanPlace tiles free: " + can_place);
		// then check to see if this needs to be on a solid tile or not
		if(can_place && (type.placement_req == 0 || type.placement_req == 1)){
			// the tile right below the pixel
			float y_logic = y-1;
			
			// if on the ceiling, then this counts as basically the opposite
			if(type.placement_req == 1) { y_logic = (y + type.tiles_height * TheHinterLandsConstants.GetTileHeight() + 1);  // +1 for sanity to make SURE in the right box
			}
			// Only the first dimension of tiles_free is walked, one sample per tile column across
			// the item's width, in the direction the item faces.
			for(int i = 0; i < tiles_free.length && can_place; i++){
				Quad quad = world.biome_current.GetSmallestQuadAtPoint((dir == RIGHT ? i : -i) * TheHinterLandsConstants.GetTileHeight() + x, y_logic);
				if(quad == null){
					can_place = false;
					tiles_free = Constants.Set2DBooleanArray(tiles_free, false);
				}
				else{
					RectangleMaterial rect_mat = quad.GetRectFGAtPoint((dir == RIGHT ? i : -i) * TheHinterLandsConstants.GetTileHeight() + x, y_logic);
					// if no tile to even draw there
					if(rect_mat == null || rect_mat.tile == null){
						can_place = false;
						tiles_free = Constants.Set2DBooleanArray(tiles_free, false);
						LOG.d("ItemInWorld: CanPlace: cant place because no rectangle below item");
					}
					else if(rect_mat.tile.collision_type != -128){ // not a solid tile
						can_place = false;
						tiles_free = Constants.Set2DBooleanArray(tiles_free, false);
						LOG.d("ITEM: cant be placed because not on a solid tile!!!");
					}
					else{
						LOG.d("ItemInWorld: CanPlace: should be placed on the ground fine according to this!");
					}
				}
			}		
		}

		LOG.d("ItemInWorld: Item is on ground/ceiling: " + can_place + ", and item.placement_req: " + Items.PLACEMENT_REQS_STR[type.placement_req]);		
		return can_place;
	}

	/**
	 * Clears the array entry of any tile covered by another item or by a tile with collision type
	 * -128 or -126, and returns false if any is blocked.
	 */
	public static Boolean CheckTilesFree(float x, float y, Boolean dir, ExternalAssetManager eam, World_2015_07_26 world, boolean[][] can_be_null_array_which_stores_tiles_can_be_placed_boolean_array){
		Boolean can_place = true;
		if(dir == RIGHT) {
			for(int j = 0; j < can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[0].length; j++){
				for(int i = 0; i < can_be_null_array_which_stores_tiles_can_be_placed_boolean_array.length && can_place; i++){
					// go through items on the ground and make sure not colliding with these in the world
					// NOTE: the +1, +1 at the end is to insure it grabs the tile/quad AT the tile, rather than below it, 
					// because GetquadATPOint will count an odler exactly ON an edge to be below the edge
					for(int z = 0; z < world.biome_current.items_world.size()  && can_place; z++){
						ItemInWorld item_src = world.biome_current.items_world.get(z); 
						if(item_src.rect_hit_area.contains(i * TheHinterLandsConstants.GetTileHeight() + x+1, j * TheHinterLandsConstants.GetTileHeight() + y+1)){
							can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[i][j] = false;
							can_place = false;
							LOG.d("ItemInWorld: CheckTilesFree Colliding with previous item, cannot place");
						}
						
					}
					Quad quad = world.biome_current.GetSmallestQuadAtPoint(i * TheHinterLandsConstants.GetTileHeight() + x + 1, j * TheHinterLandsConstants.GetTileHeight() + y + 1);
					if(quad == null) {
						can_place = false;
						can_be_null_array_which_stores_tiles_can_be_placed_boolean_array = Constants.Set2DBooleanArray(can_be_null_array_which_stores_tiles_can_be_placed_boolean_array, false);
					}
					else{ 
						RectangleMaterial rect_mat = quad.GetRectFGAtPoint(i * TheHinterLandsConstants.GetTileHeight() + x + 1, j * TheHinterLandsConstants.GetTileHeight() + y + 1);
						if(rect_mat != null && rect_mat.tile != null
								&& (rect_mat.tile.collision_type == -128 || rect_mat.tile.collision_type == -126)){
							LOG.d("ItemInWorld: CheckTilesFree: item cannot be placed because the tiles arent free!, " + i + ", " + j);
							can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[i][j] = false;
							can_place = false;
							// This break leaves only the inner loop over i, so later rows are
							// still checked.
							break;
						}
					}
				}
			}
		}
		else { // if dir is left
			for(int j = 0; j < can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[0].length; j++){
				// Facing left, the columns run from x toward negative x, and i goes 0, -1, -2 and
				// so on.
				for(int i = 0; i > -(can_be_null_array_which_stores_tiles_can_be_placed_boolean_array.length); i--){
					// go through items on the ground and make sure not colliding with these in the world
					for(int z = 0; z < world.biome_current.items_world.size(); z++){
						ItemInWorld item_src = world.biome_current.items_world.get(z);
						if(item_src.rect_hit_area.contains(i * TheHinterLandsConstants.GetTileHeight() + x + 1, j * TheHinterLandsConstants.GetTileHeight() + y + 1)){
							can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[-i][j] = false;
							can_place = false;
							LOG.d("ItemInWorld: CheckTilesFree Colliding with previous item, cannot place");
							break;
						}
					}
					Quad quad = world.biome_current.GetSmallestQuadAtPoint(i * TheHinterLandsConstants.GetTileHeight() + x + 1,j * TheHinterLandsConstants.GetTileHeight() + y + 1);
					if(quad == null){
						can_be_null_array_which_stores_tiles_can_be_placed_boolean_array = Constants.Set2DBooleanArray(can_be_null_array_which_stores_tiles_can_be_placed_boolean_array, false);
						can_place = false;
					}
					else { 
						RectangleMaterial rect_mat = quad.GetRectFGAtPoint(i * TheHinterLandsConstants.GetTileHeight() + x + 1,j * TheHinterLandsConstants.GetTileHeight() + y + 1);
						if(rect_mat != null && rect_mat.tile != null
								&& (rect_mat.tile.collision_type == -128 || rect_mat.tile.collision_type == -126)){
							// i counts down from 0, so the array index is -i
							can_be_null_array_which_stores_tiles_can_be_placed_boolean_array[-i][j] = false;
							can_place = false;
							break;
						}
					}
				}
			}
		}
		return can_place;
	}
	
	public void RenderInWorld(SpriteBatch spriteBatch){
		spriteBatch.draw(tex_world, x + render_offset_x, y + render_offset_y, width, height);
	}

	/**
	 * Facing right, the texture is flipped by drawing from x + width with a negative width.
	 */
	public void RenderInWorldOffset(SpriteBatch sb, float offset){
		if(dir == LEFT)
			sb.draw(tex_world, x + offset + render_offset_x, y + render_offset_y, width, height);
		else
			sb.draw(tex_world, x + offset -render_offset_x + width, y + render_offset_y, -width, height);
	}
	public void DrawDebugPhysical(SpriteBatch sb){
		sb.setColor(1.0f, 0.5f, 0.5f, 0.5f);
		sb.draw(tex_world, rect_phys_hit_area.x, rect_phys_hit_area.y, rect_phys_hit_area.width, rect_phys_hit_area.height);
	}
	public void DrawDebugHitArea(SpriteBatch sb){
		sb.setColor(1.0f, 1.0f, 0.5f, 0.5f);
		sb.draw(tex_world, rect_hit_area.x, rect_hit_area.y, rect_hit_area.width, rect_hit_area.height);
	}

	public void BreakDown(int amount){ health_breakdown -= amount; }
	public void Draw(SpriteBatch sb, float delta_time, PlayerNew pgp, Rectangle2 kill_rect){

	}
	public void SetHitArea(){
		// The hit area is tile-sized with no render offset, so it can differ from the drawn size.
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight() , tile_height * TheHinterLandsConstants.GetTileHeight() ); 
		SetPhysCollisHitArea();
	}

	public void SetPhysCollisHitArea(){
		// The physical hit area is the tile-sized box grown by the type's collision offsets, and
		// it needs type to be set first.
		rect_phys_hit_area =		new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight()+ type.collis_dim_offset_x, tile_height * TheHinterLandsConstants.GetTileHeight() + type.collis_dim_offset_y); 
		SetRectMaterial();
	}

	public void SetRectMaterial(){
		// An existing RectangleMaterial is updated in place so any holder of that reference sees
		// the new bounds.
		if(rect_material == null){
			rect_material = new RectangleMaterial(rect_phys_hit_area, collision_type);
		}
		else
			rect_material.Set(rect_phys_hit_area, collision_type);
	}
	public static class ChunkWTiles {
		public Chunk chunk;

		// tile positions relative to the chunk
		public ArrayList<Vector2Int> tiles;

		public ChunkWTiles(Chunk chunk_src){
			chunk = chunk_src;
			tiles = new ArrayList<Vector2Int>();
		}
		/// make sure unique chunks are all added to list
		public static ChunkWTiles AddChunkUnique(Chunk chunk_src, ArrayList<ChunkWTiles> chunk_list){
			ChunkWTiles temp = null;
			for(int i = 0; i < chunk_list.size(); i++){
				if(chunk_list.get(i).chunk.equals(chunk_src)){
					temp = chunk_list.get(i);
					break;
				}
			}
			if(temp == null){
				temp = new ChunkWTiles(chunk_src);
				chunk_list.add(temp);
			}
			return temp;
		}
	}
}
