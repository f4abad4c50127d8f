/*
 * Models game items in two layers: Item, a counted stack or a placed world object with position,
 * hit rectangles and touch state, and the nested ItemType registry that defines each kind of item
 * once. ItemType.Init must run before any lookup: it rebuilds the static list in a fixed order, so
 * each type's sequential short id is also its list index, then fills tool stats, tool texts and
 * player damage. SetTileTypeGives and LoadALLImages are separate calls that link tile types and
 * atlas textures afterward. A placed Item is checked with CanPlace and CheckTilesFree against
 * chunk tiles and other items' hit areas, snapped to the tile grid by InitInWorld, then drawn and
 * hit-tested through its rectangles. Touch input runs through MouseDown, MouseUp and then Clicked,
 * which consumes the click flag.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

/**
 * One instance is either a stack of a type with a count, or an object placed in the world with a
 * snapped position, hit rectangles and per-finger touch state.
 */
public class Item {
	/**
	 * Created empty by InitInWorld and read by RemoveFromWorld, which clears every tile listed
	 * here; each entry pairs one chunk with the local tile positions this item holds in it.
	 */
	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied;
	public int count;
	public ItemType type;
	public Rectangle2 rect_phys_hit_area, rect_hit_area;
	public TextureRegion tex_world;
	/**
	 * Compared with == against LEFT and RIGHT, so it has to hold the boxed constants; literals and
	 * autoboxed values do. Placement checks grow the footprint rightward for RIGHT and leftward
	 * for LEFT.
	 */
	public Boolean dir = RIGHT;
	/**
	 * Footprint in tiles; SetHitArea multiplies each by 32 pixels, so a 2 by 3 item gets a 64 by
	 * 96 rectangle.
	 */
	public int tile_width = 1, tile_height = 1;
	/**
	 * Draw size in pixels used by the render methods, kept apart from the tile footprint, so a 2
	 * by 2 tile item still draws 32 by 32 unless these are changed.
	 */
	public int width = 32, height = 32;
	public int id;
	public float x_world, y_world;
	/**
	 * BreakDown subtracts from this without a lower bound, so it can drop below zero.
	 */
	public int health_breakdown = 100;
	/**
	 * down marks a press that started on this item; clicked is set on a matching release and
	 * cleared when Clicked reads it.
	 */
	public Boolean down = false, first_frame_down = true, clicked = false;
	/**
	 * Finger that started the current press; -1 means no finger has claimed the item.
	 */
	public int finger_num = -1;
	/**
	 * Set by InitInWorld once the position has been snapped and the hit areas exist.
	 */
	public Boolean initialized = false;
	public byte collision_type = -127;
	
	public static short MAX_STACK = 999;
	
	//DIRECTIONS
	public static final Boolean LEFT = true, RIGHT = false;
	
	/**
	 * Last id handed out by GetUniqueID; starting at the minimum means the first call returns
	 * Integer.MIN_VALUE + 1.
	 */
	public static int LAST_UNIQUE_ID = Integer.MIN_VALUE;
	
	/**
	 * Anything that is not the LEFT constant, null included, prints as "RIGHT".
	 */
	public static String DIR_TO_STRING(Boolean dir) {
		return (dir == LEFT) ? "LEFT" : "RIGHT";
	}
	
	/**
	 * The check runs before the increment so the ++ can never overflow: once the value is
	 * Integer.MAX_VALUE it is reset to the minimum, and this call returns Integer.MIN_VALUE + 1,
	 * the same value as the very first call, so ids repeat after that point.
	 */
	public static int GetUniqueID() {
		if(LAST_UNIQUE_ID > Integer.MAX_VALUE - 1) {  //we've reached the end of the ids
			LAST_UNIQUE_ID = Integer.MIN_VALUE;  //reset
		}
		LAST_UNIQUE_ID++;
		return LAST_UNIQUE_ID;
	}
	
	/**
	 * Builds a stack of one from a registry id; ItemType.Init must have run, since the lookup
	 * indexes the static list.
	 */
	public static Item GetItem(short id) {
		return new Item(ItemType.GetItemType(id), 1);
	}
     
    public Item() {
    	
    }
	
    /**
     * Stack form: only type and count are set, with no position or hit area.
     */
    public Item(ItemType item_type, int count) {
		type = item_type;
		this.count = count;
	}
    
    /**
     * World form with count 1; the id comes from the caller and is not drawn from GetUniqueID
     * here, and dir keeps its RIGHT default.
     */
    public Item(ItemType item_type, int id, float x, float y) {
		type = item_type;
		count = 1;
		this.id = id;
		x_world = x;
		y_world = y;
    }
    
    public Item(ItemType item_type, int id, float x, float y, Boolean dir) {
		type = item_type;
		count = 1;
		this.id = id;
		x_world = x;
		y_world = y;
		this.dir = dir;
    }
	
	/**
	 * Must run before the item is hit-tested or used in placement checks, since it builds the
	 * rectangles those read. It resets the occupied tile list, so tiles recorded earlier are
	 * forgotten.
	 */
	public void InitInWorld(Chunk[][] chunks_in_grid) {
		chunks_w_tiles_occupied = new ArrayList<ChunkWTiles>();
		
		//move x, y to correct grid position
		Vector2 tile_pos_exact = WorldNew.GetTilePixPos(x_world, y_world);
		// From here on x_world and y_world hold the grid-aligned pixel position, not the raw one
		// given to the constructor.
		x_world = tile_pos_exact.x;
		y_world = tile_pos_exact.y;
		
			// Set before the hit areas are built, so the flag is already true while SetHitArea
			// runs.
			initialized = true; 
		
		// Runs after the snap so both rectangles start at the grid position. Until it runs
		// rect_hit_area is null, and MouseDown, MouseUp and CheckTilesFree, which reads other
		// items' rectangles, all dereference it.
		SetHitArea();
	}
	
	//Returns true if the touch point is over this item
		public Boolean MouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down) {  
			// Returns true whenever the point is inside the hit area and no press is active, but
			// the press is claimed only on its first frame. A finger sliding onto the item reports
			// over without starting a press. While down is true this returns false.
			Boolean over = false;
			if(!down) {
				// The touch x goes through WorldNew.GetXWrapped with this item's x before the
				// test, so the comparison is made in the frame that function gives relative to
				// x_world; y is used as is.
				if(rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y)) {
					over = true;
					// The parameter shadows the field, hence this.finger_num on the store below.
					if(first_frame_down) {
						down = true;
						this.finger_num = finger_num;
					}
				}
			}
			
			return over;
		}
		
		/**
		 * Releases from any other finger are ignored. For the claiming finger, down is always
		 * cleared; a click is recorded only when the release is inside the hit area and a press
		 * was active.
		 */
		public void MouseUp(float touch_point_x, float touch_point_y, int finger_num) {
			if(finger_num == this.finger_num) {
				if(rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y)) {
					// Only a click resets finger_num to -1; a release outside leaves the old
					// finger number in place, and the next first-frame press overwrites it.
					if(down) {
						clicked = true;
						this.finger_num = -1;
					}
				}
				down = false;
			}
		}
		
		/**
		 * Read-and-clear: the first call after a click returns true and later calls return false
		 * until MouseUp records another click.
		 */
		public Boolean Clicked() {
			Boolean clicked_old = clicked;
			clicked = false;
			return clicked_old;
		}
		
		/**
		 * amount is subtracted as given, so a negative amount raises the value.
		 */
		public void BreakDown(int amount) {
			health_breakdown -= amount;
		}
		
		/**
		 * Needs InitInWorld to have created the list, and clears only tiles recorded in it;
		 * InitInWorld leaves it empty, so positions must be added through ChunkWTiles before this
		 * has any effect. Each listed cell is set to air in its chunk's tile array. The list
		 * itself is kept, so a second call rewrites the same cells.
		 */
		public void RemoveFromWorld() {
			for(int i = 0; i < chunks_w_tiles_occupied.size(); i++) {
				for(int j = 0; j < chunks_w_tiles_occupied.get(i).tiles.size(); j++) {
					// Tile positions are local indices into that chunk's tiles array, written with
					// the air tile's id.
					chunks_w_tiles_occupied.get(i).chunk.tiles[chunks_w_tiles_occupied.get(i).tiles.get(j).x][chunks_w_tiles_occupied.get(i).tiles.get(j).y] = Tile.TileType.AIR.id;
				}
			}
		}
	
	/**
	 * Both rectangles get the same bounds, e.g. a 1 by 1 item at (64, 96) gets (64, 96, 32, 32).
	 * Call again after changing the position or footprint, since the rectangles are not updated on
	 * their own.
	 */
	public void SetHitArea() {
		rect_hit_area = new Rectangle2(x_world, y_world, tile_width * 32, tile_height * 32);
		SetPhysCollisHitArea();
	}
	
	public void SetPhysCollisHitArea() {
		rect_phys_hit_area = new Rectangle2(x_world, y_world, tile_width * 32, tile_height * 32);
	}
	
	/**
	 * Draws tex_world at the stored position with width and height; tex_world is not set by any
	 * code in this file.
	 */
	public void RenderInWorld(SpriteBatch batcher) {
		batcher.draw(tex_world, x_world, y_world, width, height);
	}
	
	/**
	 * Shifts only the horizontal draw position; the stored x_world is left untouched.
	 */
	public void RenderInWorldOffset(SpriteBatch batcher, float x_offset) {
		batcher.draw(tex_world, x_world + x_offset, y_world, width, height);
	}
	
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, Rectangle2 rect_draw_limits) {
		
	}
	
	/**
	 * setColor stays on the batch after this returns, so later draws on the same batch are tinted
	 * until the caller resets the color.
	 */
	public void DrawDebugPhysical(SpriteBatch batcher) {
		batcher.setColor(1f, 0.5f, 0.5f, 0.5f);
		batcher.draw(tex_world, rect_phys_hit_area.x, rect_phys_hit_area.y, rect_phys_hit_area.width, rect_phys_hit_area.height);
	}

	public void DrawDebugHitArea(SpriteBatch batcher) {
		batcher.setColor(1f, 1f, 0.5f, 0.5f);
		batcher.draw(tex_world, rect_hit_area.x, rect_hit_area.y, rect_hit_area.width, rect_hit_area.height);
	}
	
	/**
	 * Combines the cell check with an optional ground check. With on_ground set, each column of
	 * the footprint needs a tile directly below its start row whose collision type is exactly
	 * -128; -126, which also blocks in CheckTilesFree, does not count as ground. A missing chunk
	 * under any column also fails.
	 */
	public static Boolean CanPlace(float x, float y, int tile_width, int tile_height, Boolean dir, Chunk[][] chunks_in_grid, Boolean on_ground, ArrayList<Item> items) {
		Boolean free = true;
		Boolean answer = CheckTilesFree(x, y, tile_width, tile_height, dir, chunks_in_grid, items);
		
		// The ground loop only runs when the cells are free, and stops at the first column that
		// fails.
		if(on_ground && answer) {
			for(int x_ = 0; x_ < tile_width && answer; x_++) {
				// y - 32 samples the tile row just below the item's starting corner. Each x_
				// step moves one 32 pixel tile in the direction the item faces.
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(x + (dir == RIGHT ? x_ * 32 : -x_ * 32), y - 32f);
				Chunk active_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
				// A sample position whose chunk is not in chunks_in_grid counts as unsupported.
				if(active_chunk == null) {
					answer = false;
				} else {
					Vector2Int tile_pos = active_chunk.GetLocalTileNums(x + (dir == RIGHT ? x_ * 32 : -x_ * 32), y - 32f);
					// Example: x = 64, y = 96, width 2 facing RIGHT samples (64, 64) and (96, 64);
					// facing LEFT it samples (64, 64) and (32, 64).
					if(Tile.TileType.GetTileType(active_chunk.tiles[tile_pos.x][tile_pos.y]).collision_type != -128) {
						answer = false;
						LOG.d("ITEM: cant be placed because not on a solid tile!!!");
					}
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * Tests every cell of the footprint against two things: the corner point of each existing
	 * item's hit area, and the collision type of the tile under the point. A cell is blocked by
	 * collision types -128 or -126, or by having no chunk in chunks_in_grid. The flag only ever
	 * goes from true to false, so one blocked cell makes the result false.
	 */
	public static Boolean CheckTilesFree(float x, float y, int tile_width, int tile_height, Boolean dir, Chunk[][] chunks_in_grid, ArrayList<Item> items) {
		Boolean free = true;

		// RIGHT grows the footprint from x toward larger x; the other branch mirrors it toward
		// smaller x. Both step up from y row by row.
		if(dir == RIGHT) { //collisions to the right
			for(int y_ = 0; y_ < tile_height && free; y_++) {
				for(int x_ = 0; x_ < tile_width && free; x_++) {
					// Both branches check for overlap with existing items. They test each
					// cell's corner point against their hit areas.
					for(int i = 0; i < items.size() && free; i++) {
						if(items.get(i).rect_hit_area.contains(x_ * 32 + x, y_ * 32 + y)) {
							free = false;
						}
					}

					// The sample point is the lower-left corner of the cell, e.g. x = 100, y =
					// 200, x_ = 1, y_ = 2 samples (132, 264).
					Vector2Int chunk_pos = WorldNew.GetChunkForPos(x_ * 32 + x, y_ * 32 + y);
					Chunk active_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
					if(active_chunk == null) {
						free = false;
					} else {
						Vector2Int tile_pos = active_chunk.GetLocalTileNums(x_ * 32 + x, y_ * 32 + y);
						byte collis_type = Tile.TileType.GetTileType(active_chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;
						// Only these two collision values block; any other tile type leaves the
						// cell free.
						if((collis_type == -128 || collis_type == -126)) {
							LOG.d("Item: CheckTilesFree: item cannot be placed because the tiles arent free! cchunk: " + active_chunk + ", tilepos: " + tile_pos + ", tile type: " + Tile.TileType.GetTileType(active_chunk.tiles[tile_pos.x][tile_pos.y]).type);
							free = false;
							// Leaves just the column loop; the row loop also ends because its
							// condition includes free.
							break;
						}
					}
				}
			}
		} else {
			// The row loop here has no free condition, so rows keep being visited after a blocked
			// cell, but the result stays false.
			for(int y_ = 0; y_ < tile_height; y_++) {
				// x_ counts 0, -1, -2, so a width of 2 at x = 100 samples x = 100 and x = 68.
				for(int x_ = 0; x_ > -tile_width; x_--) {
					for(int i = 0; i < items.size() && free; i++) {
						if(items.get(i).rect_hit_area.contains(x_ * 32 + x, y_ * 32 + y)) {
							free = false;
						}
					}

					Vector2Int chunk_pos = WorldNew.GetChunkForPos(x_ * 32 + x, y_ * 32 + y);
					Chunk active_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
					if(active_chunk == null) {
						free = false;
					} else {
						Vector2Int tile_pos = active_chunk.GetLocalTileNums(x_ * 32 + x, y_ * 32 + y);
						byte collis_type = Tile.TileType.GetTileType(active_chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;
						if(collis_type == -128 || collis_type == -126) {
							free = false;
							break;
						}
					}
				}
			}
		}
		
		return free;
	}
	
	/**
	 * Groups tile positions by chunk, so RemoveFromWorld can clear them chunk by chunk.
	 */
	public static class ChunkWTiles {  //This is so that items know which tiles are theirs
		public Chunk chunk;
		public ArrayList<Vector2Int> tiles;
		
		public ChunkWTiles(Chunk chunk) {
			this.chunk = chunk;
			tiles = new ArrayList<Vector2Int>();
		}
		
		/**
		 * Find-or-create: returns the existing entry for an equal chunk, or appends a new empty
		 * one. The caller adds tile positions to the returned entry; duplicates within its tiles
		 * list are not checked.
		 */
		public static ChunkWTiles AddChunkUnique(Chunk chunk, ArrayList<ChunkWTiles> chunks_w_tiles) {
			ChunkWTiles chunk_w_tile = null;
			
			for(int i = 0; i < chunks_w_tiles.size(); i++) {
				// Matching uses Chunk.equals, so two distinct chunk objects that compare equal
				// share one entry.
				if(chunks_w_tiles.get(i).chunk.equals(chunk)) {
					chunk_w_tile = chunks_w_tiles.get(i);
					break;
				}
			}
			if(chunk_w_tile == null) {
				chunk_w_tile = new ChunkWTiles(chunk);
				chunks_w_tiles.add(chunk_w_tile);
			}
			
			return chunk_w_tile;
		}
	}
	
	/**
	 * One instance per kind of item. The statics form the registry that Init fills: each
	 * constructor registers itself through InitBasic, so construction order decides every id.
	 */
	public static class ItemType {
		//global
		public static short num_items = -32768;
		/**
		 * Set by Init and read for localized text, including later ResetText calls.
		 */
		public static Game game;
		/**
		 * List position equals id + 32768, which GetItemType relies on; created by Init, so
		 * constructing any ItemType before Init fails on a null list.
		 */
		public static ArrayList<ItemType> items;
		
		/**
		 * Assigned once by InitBasic from num_items; the first type built gets -32768.
		 */
		public short id;
		public Localization.LocalizationText name;  //player facing text
		public Localization.LocalizationText desc;  //player facing description
		
		public Slot slot, slot_f, slot_m;
		public TextureRegion tex, tex2;
		public String image;
		public String image2;
		/**
		 * Types built without a req_type argument keep REQ_CANT_CRAFT.
		 */
		public byte req_type = REQ_CANT_CRAFT;
		public short attack_speed;
		public float attack_delay;
		/**
		 * attack_speed is scaled against attack_speed_max to get attack_delay, which falls between
		 * 0 and attack_delay_max for speeds 0 to 100.
		 */
		public static final float attack_speed_max = 100f;
		public static final float attack_delay_max = 3f;
		public short knockback;
		public short damage;
		public short damage_player = 5;
		public short damage_player_strong = 10;
		public short hit_range;
		
		/**
		 * Holds a TOOL_ code, as tool_type does below.
		 */
		public byte tool_type_req = TOOL_AXE;
		public short mine_damage;
		public Boolean is_world_item = false;  //means can be placed in world
		public byte tool_type = TOOL_NONE_REQ;
		public Tile.TileType tile_type_gives;
		public Boolean is_bed = false;
		
		/**
		 * When true, uses_slot_pos names another type's image whose slot position is used in place
		 * of this type's own.
		 */
		public Boolean uses_other_slot_pos = false;
		public String uses_slot_pos = "";
		public ItemType uses_slot;
		
		public Boolean potion = false;
		public Boolean food = false;
		public Boolean food_regen_only = false;
		public int food_regen = 0;
		
		public Boolean ranged_weapon = false;
		
		public Color color;
		
		/**
		 * Crafting station codes for req_type. They share the -128 to -122 range with the TOOL_
		 * codes, so a byte's meaning depends on which field holds it.
		 */
		public static final byte REQ_NOTHING = -127;
		public static final byte REQ_CANT_CRAFT = -128;
		public static final byte REQ_CRAFT_TABLE = -126;
		public static final byte REQ_FURNACE = -125;
		public static final byte REQ_ANVIL = -124;
		public static final byte REQ_PARTICLE_ACCEL = -123;
		
		/**
		 * Tool codes for tool_type and tool_type_req; SetupTool writes one of these into
		 * tool_type.
		 */
		public static final byte TOOL_AXE = -127;
		public static final byte TOOL_PICK = -128;
		public static final byte TOOL_SWORD = -126;
		public static final byte TOOL_HAMMER = -125;
		public static final byte TOOL_IMPOSSIBLE = -124;
		public static final byte TOOL_NONE_REQ = -123;
		public static final byte TOOL_BUCKET = -122;
		
		//Static
		public static ItemType NOTHING;
		/**
		 * Matches the id the first type built by Init receives, which is NOTHING.
		 */
		public static short NOTHING_id = -32768;
		public static ItemType TRASH;
		public static ItemType WOOD_CHERRY, WOOD_POPLAR, WOOD_WALNUT;
		public static ItemType BG_WOOD, BG_WOOD_POPLAR, BG_WOOD_WALNUT;
		public static ItemType TREE_CHERRY, TREE_POPLAR, TREE_WALNUT;
		public static ItemType TREE_NUT_CHERRY, TREE_NUT_POPLAR, TREE_NUT_WALNUT;
		public static ItemType TREE_FRUIT_CHERRY, TREE_FRUIT_POPLAR, TREE_FRUIT_WALNUT;
		public static ItemType TORCH;
		public static ItemType BAR_COPPER, BAR_IRON, BAR_SILVER, BAR_GOLD, BAR_DIAMOND;
		public static ItemType CRAFT_TABLE;
		public static ItemType DOOR_WOOD;
		public static ItemType WOOD_PLATFORM;
		public static ItemType DIRT, BG_DIRT;
		public static ItemType STONE, BG_STONE;
		public static ItemType ORE_COPPER, ORE_IRON, ORE_SILVER, ORE_GOLD, ORE_DIAMOND;
		public static ItemType TAR, TAR_MUD, TAR_STONE;
		public static ItemType SAND;
		public static ItemType GLASS, BG_GLASS;
		public static ItemType FURNACE;
		public static ItemType ANVIL;
		public static ItemType BACKER_HEARTHSTONE;
		public static ItemType BED, BED_BLUE, BED_GREEN, BED_RED, BED_YELLOW;
		public static ItemType CHEST_BASIC;
		public static ItemType BOTTLE, BOTTLE_HEALTH_SM, BOTTLE_HEALTH_LG, BOTTLE_HEALTH_REGEN, BOTTLE_FALL_DAMAGE, BOTTLE_FLYING;
		public static ItemType BOTTLE_DAMAGE_DEC_MUD, BOTTLE_DAMAGE_DEC_STONE, BOTTLE_INSTANT_HIT_MUD, BOTTLE_INSTANT_HIT_STONE, BOTTLE_MILK;
		public static ItemType SHEEP_SHEARS, SHEEP_WOOL, SHEEP_WOOL_RUINED;
		public static ItemType MEAT_SHEEP_RAW, MEAT_SHEEP_COOKED, MEAT_TROUT_RAW, MEAT_TROUT_COOKED;
		public static ItemType BAT_WING;
		public static ItemType BOTTLE_DYE, BOTTLE_DYE_GREEN, BOTTLE_DYE_RED, BOTTLE_DYE_BLUE, BOTTLE_DYE_YELLOW;
		public static ItemType PLANT_BLUE_STEM, PLANT_BLUE_FRUIT, PLANT_YELLOW_ROOT, PLANT_TOMATO_STEM, PLANT_TOMATO_FRUIT, PLANT_TOMATO_SEED;
		public static ItemType BUG_GREEN, BUG_BUTTERFLY;
		public static ItemType NET;
		public static ItemType STONE_BRICKS_GREY, STONE_BRICKS_GREEN, STONE_BRICKS_BLUE, STONE_BRICKS_RED, STONE_BRICKS_YELLOW;
		public static ItemType STONE_BRICKS_BG_GREY, STONE_BRICKS_BG_GREEN, STONE_BRICKS_BG_BLUE, STONE_BRICKS_BG_RED, STONE_BRICKS_BG_YELLOW;
		public static ItemType CARPET_GREY, CARPET_GREEN, CARPET_BLUE, CARPET_RED, CARPET_YELLOW;
		public static ItemType WATER, LAVA;
		public static ItemType BUCKET_EMPTY, BUCKET_WATER, BUCKET_LAVA;
		public static ItemType TREE_CACTUS_FRUIT, TREE_CACTUS_SEED;
		public static ItemType CROSSBOW_WOOD, CROSSBOW_BOLT_STONE, CROSSBOW_BOLT_WOOD;
		public static ItemType MEAT_COW_COOKED, MEAT_COW_RAW;
		public static ItemType ORE_S_COPPER, ORE_S_IRON,ORE_S_SILVER,  ORE_S_GOLD,  ORE_S_COPPER_BG,  ORE_S_IRON_BG,  ORE_S_SILVER_BG,  ORE_S_GOLD_BG;
		public static ItemType LADDER;
		public static ItemType PISTOL, PISTOL_BULLET;
		public static ItemType EGG, MEAT_CHICKEN_COOKED, MEAT_CHICKEN_RAW, BASKET_EGGS;
		

////////////TOOLS AND WEAPONS
		//Wood
		public static ItemType PICKAXE_WOOD, AXE_WOOD, HAMMER_WOOD, SWORD_WOOD;
		//Stone
		public static ItemType PICKAXE_STONE, AXE_STONE, HAMMER_STONE, SWORD_STONE;
		//Copper
		public static ItemType PICKAXE_COPPER, AXE_COPPER, HAMMER_COPPER, SWORD_COPPER;
		//Iron
		public static ItemType PICKAXE_IRON, AXE_IRON, HAMMER_IRON, SWORD_IRON;
		//Silver
		public static ItemType PICKAXE_SILVER, AXE_SILVER, HAMMER_SILVER, SWORD_SILVER;
		//Gold
		public static ItemType PICKAXE_GOLD, AXE_GOLD, HAMMER_GOLD, SWORD_GOLD;
		//Diamond
		public static ItemType PICKAXE_DIAMOND, AXE_DIAMOND, HAMMER_DIAMOND, SWORD_DIAMOND;
		
		/**
		 * Registers a blank type; used for NOTHING and TRASH, whose names, images and descriptions
		 * stay null.
		 */
		public ItemType() {
			InitBasic();
		}
		
		/**
		 * name and desc may be null, as for the tools, whose text ResetText fills in later.
		 */
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type, Boolean is_world_item) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
			this.is_world_item = is_world_item;
			this.tool_type_req = tool_type_req;
		}
		
		/**
		 * Flag order is potion, food, food_regen_only, then the regen amount; callers pass false,
		 * true, true, 25 for a food that restores 25.
		 */
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type, Boolean is_world_item, Byte tool_type_req, Color color) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
			this.is_world_item = is_world_item;
			this.tool_type_req = tool_type_req;
			this.color = color;
		}
		
		/**
		 * Sets uses_other_slot_pos and uses_slot_pos, the same fields UsesOtherSlot writes.
		 */
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type, String uses_slot_pos) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
			this.uses_other_slot_pos = true;
			this.uses_slot_pos = uses_slot_pos;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, byte req_type, String uses_slot_pos, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.req_type = req_type;
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, Color color) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.color = color;
		}
		
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, Color color, byte req_type) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.color = color;
			this.req_type = req_type;
		}
		
		/**
		 * No req_type argument, so these types keep the REQ_CANT_CRAFT default.
		 */
		public ItemType(Localization.LocalizationText name, String image, Localization.LocalizationText desc, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
			InitBasic();
			this.name = name;
			this.image = image;
			this.desc = desc;
			this.potion = potion;
			this.food = food;
			this.food_regen_only = food_regen_only;
			this.food_regen = food_regen;
		}
		
		/**
		 * Numbering and registration happen together, keeping the list index equal to id + 32768
		 * for every type. Because id is a short, ids run from -32768 upward.
		 */
		public void InitBasic() {
			id = num_items;
			num_items++;
			
			items.add(this);
		}
		
		/**
		 * Returns this so it can be chained on a constructor call; the name passed is an image
		 * name, often another type's image field, which must already be set.
		 */
		public ItemType UsesOtherSlot(String uses_slot_pos) {
			uses_other_slot_pos = true;
			this.uses_slot_pos = uses_slot_pos;
			
			return this;
		}
		
		public void SetTileTypeGives(Tile.TileType tile_type_gives) {
			this.tile_type_gives = tile_type_gives;
		}
		
		/**
		 * int arguments are narrowed to short, so values past 32767 wrap. req_type is overwritten
		 * here, replacing whatever the constructor set.
		 */
		public void SetupTool(byte tool_type, int mine_damage, int damage, int knockback, int attack_speed, int hit_range, byte req_type) {
			this.tool_type = tool_type;
			this.mine_damage = (short) mine_damage;
			this.damage = (short) damage;
			this.knockback = (short) knockback;
			this.attack_speed = (short) attack_speed;
			// Example: attack_speed 85 gives (1 - 85/100) * 3 = 0.45; 100 gives 0 and 0 gives 3.
			// The cast to float keeps the division from truncating to zero.
			this.attack_delay = (1 - ((float) this.attack_speed / Item.ItemType.attack_speed_max)) * Item.ItemType.attack_delay_max;
			this.hit_range = (short) hit_range;
			this.req_type = req_type;
		}
		
		/**
		 * The strings are captured as they are at call time; running SetText again, as ResetText
		 * does, replaces both objects.
		 */
		public void SetText(String name, String desc) {
			this.name = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes(null, name));
			this.desc = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes(null, desc));
		}
		
		/**
		 * Null or empty image names are skipped, leaving the region null; libGDX findRegion also
		 * returns null when the atlas lacks the name.
		 */
		public void LoadImages(TextureAtlas atlas) {
			if(image != null && !image.isEmpty()) {
				tex = atlas.findRegion(image);
			}
			if(image2 != null && !image2.isEmpty()) {
				tex2 = atlas.findRegion(image2);
			}
		}
		
		/**
		 * Both values are narrowed to short.
		 */
		public void SetPlayerDamage(int damage_player, int damage_player_strong) {
			this.damage_player = (short) damage_player;
			this.damage_player_strong = (short) damage_player_strong;
		}
	
		//static methods
		public static void Init(Game game_) {
			// Order matters throughout: the counter and list are reset first, so repeated calls
			// give every type the same id, and types are built in a fixed sequence whose position
			// decides each id. Types that borrow another's image in UsesOtherSlot must come after
			// it.
			game = game_;

			// Without this reset a second Init would continue numbering where the last run
			// stopped.
			num_items = -32768;
			items = new ArrayList<Item.ItemType>();
			
			// NOTHING has to be built first so its id is -32768, matching NOTHING_id and list
			// index 0; TRASH follows with -32767 at index 1.
			NOTHING = new ItemType();
			TRASH = new ItemType();
			
			LOG.d("ITEM: NOTHING ITEM TYPE INITIALIZED!!!!");
			
			//---------------- TILES ----------------------------------------------
						//MISC
						DIRT = new Item.ItemType(game.LOCALIZATION.texts[71], "dirt_C", game.LOCALIZATION.texts[71]);
						// Reads DIRT.image, so DIRT must be built on the line before; many tile
						// types below borrow the same slot position.
						STONE = new Item.ItemType(game.LOCALIZATION.texts[72], "stone_C", game.LOCALIZATION.texts[72]).UsesOtherSlot(DIRT.image);
						BG_DIRT = new Item.ItemType(game.LOCALIZATION.texts[73], "dirt_BG_C", game.LOCALIZATION.texts[73]).UsesOtherSlot(DIRT.image);
						BG_STONE = new Item.ItemType(game.LOCALIZATION.texts[74], "stone_BG_C", game.LOCALIZATION.texts[74], REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						BG_WOOD = new Item.ItemType(game.LOCALIZATION.texts[75], "wood_BG_C", game.LOCALIZATION.texts[75], REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						BG_WOOD_WALNUT = new Item.ItemType(game.LOCALIZATION.texts[76], "wood_walnut_BG_C", game.LOCALIZATION.texts[76], REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						BG_WOOD_POPLAR = new Item.ItemType(game.LOCALIZATION.texts[77], "wood_poplar_BG_C", game.LOCALIZATION.texts[77], REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						ORE_COPPER = new Item.ItemType(game.LOCALIZATION.texts[78], "ore_copper_C", game.LOCALIZATION.texts[78]).UsesOtherSlot(DIRT.image);
						ORE_IRON = new Item.ItemType(game.LOCALIZATION.texts[79], "ore_iron_C", game.LOCALIZATION.texts[79]).UsesOtherSlot(DIRT.image);
						ORE_SILVER = new Item.ItemType(game.LOCALIZATION.texts[80], "ore_silver_C", game.LOCALIZATION.texts[80]).UsesOtherSlot(DIRT.image);
						ORE_GOLD = new Item.ItemType(game.LOCALIZATION.texts[81], "ore_gold_C", game.LOCALIZATION.texts[81]).UsesOtherSlot(DIRT.image);
						ORE_DIAMOND = new Item.ItemType(game.LOCALIZATION.texts[82], "ore_diamond_C", game.LOCALIZATION.texts[88]).UsesOtherSlot(DIRT.image);
						BAR_COPPER = new Item.ItemType(game.LOCALIZATION.texts[83], "bar_copper", game.LOCALIZATION.texts[83], REQ_FURNACE);
						BAR_IRON = new Item.ItemType(game.LOCALIZATION.texts[84], "bar_iron", game.LOCALIZATION.texts[84], REQ_FURNACE).UsesOtherSlot(BAR_COPPER.image);
						BAR_SILVER = new Item.ItemType(game.LOCALIZATION.texts[85], "bar_silver", game.LOCALIZATION.texts[85], REQ_FURNACE).UsesOtherSlot(BAR_COPPER.image);
						BAR_GOLD = new Item.ItemType(game.LOCALIZATION.texts[86], "bar_gold", game.LOCALIZATION.texts[86], REQ_FURNACE).UsesOtherSlot(BAR_COPPER.image);
						BAR_DIAMOND = new Item.ItemType(game.LOCALIZATION.texts[87], "bar_diamond", game.LOCALIZATION.texts[88], REQ_FURNACE).UsesOtherSlot(BAR_COPPER.image);
						WOOD_CHERRY = new Item.ItemType(game.LOCALIZATION.texts[89], "wood_C", game.LOCALIZATION.texts[92], TOOL_AXE).UsesOtherSlot(DIRT.image);
						WOOD_POPLAR = new Item.ItemType(game.LOCALIZATION.texts[90], "wood_poplar_C", game.LOCALIZATION.texts[92], TOOL_AXE).UsesOtherSlot(DIRT.image);
						WOOD_WALNUT = new Item.ItemType(game.LOCALIZATION.texts[91], "wood_walnut_C", game.LOCALIZATION.texts[92], TOOL_AXE).UsesOtherSlot(DIRT.image);
						TREE_NUT_CHERRY = new Item.ItemType(game.LOCALIZATION.texts[93], "tree_cherry_nut", game.LOCALIZATION.texts[96]);
						TREE_NUT_POPLAR = new Item.ItemType(game.LOCALIZATION.texts[94], "tree_poplar_nut", game.LOCALIZATION.texts[96]);
						TREE_NUT_WALNUT = new Item.ItemType(game.LOCALIZATION.texts[95], "tree_walnut_nut", game.LOCALIZATION.texts[96]);
						CRAFT_TABLE = new Item.ItemType(game.LOCALIZATION.texts[97], "item_crafting_table", game.LOCALIZATION.texts[98], TOOL_AXE, true);
						DOOR_WOOD = new Item.ItemType(game.LOCALIZATION.texts[99], "item_door_open_wood", game.LOCALIZATION.texts[99], Item.ItemType.REQ_CRAFT_TABLE, true);
						// Second image for the same type; LoadImages loads it into tex2.
						DOOR_WOOD.image2 = "item_door_closed_wood";
						WOOD_PLATFORM = new Item.ItemType(game.LOCALIZATION.texts[100], "item_wood_platform", game.LOCALIZATION.texts[101], TOOL_AXE);
						TORCH = new Item.ItemType(game.LOCALIZATION.texts[102], "torch_1f", game.LOCALIZATION.texts[103], TOOL_AXE);
						TAR = new Item.ItemType(game.LOCALIZATION.texts[104], "item_tar", game.LOCALIZATION.texts[104]);
						
						//Tools
							//Attributes
									int sword_damage_wood = 25;
									// Per-tier stats. The pickaxe, axe, hammer and tool damage
									// tables are repeated in ResetText for the tooltips, so a
									// change here must be mirrored there or the shown numbers will
									// differ from the SetupTool stats.
									int sword_damage_stone = 35;
									int sword_damage_copper = 45;
									int sword_damage_iron = 55;
									int sword_damage_silver = 65;
									int sword_damage_gold = 75;
									int sword_damage_diamond = 100;
									
									int tool_damage_wood = 10;
									int tool_damage_stone = 20;
									int tool_damage_copper = 30;
									int tool_damage_iron = 40;
									int tool_damage_silver = 50;
									int tool_damage_gold = 60;
									int tool_damage_diamond = 70;
									
									int pickaxe_mine_dam_wood = 15;
									int pickaxe_mine_dam_stone = 30;
									int pickaxe_mine_dam_copper = 45;
									int pickaxe_mine_dam_iron = 60;
									int pickaxe_mine_dam_silver = 75;
									int pickaxe_mine_dam_gold = 90;
									int pickaxe_mine_dam_diamond = 100;
									
									int axe_mine_dam_wood = 15;
									int axe_mine_dam_stone = 30;
									int axe_mine_dam_copper = 45;
									int axe_mine_dam_iron = 60;
									int axe_mine_dam_silver = 75;
									int axe_mine_dam_gold = 90;
									int axe_mine_dam_diamond = 100;
									
									int hammer_mine_dam_wood = 15;
									int hammer_mine_dam_stone = 30;
									int hammer_mine_dam_copper = 45;
									int hammer_mine_dam_iron = 60;
									int hammer_mine_dam_silver = 75;
									int hammer_mine_dam_gold = 90;
									int hammer_mine_dam_diamond = 100;
									
									int knockback = 10;
									// Shared by every tool tier; hit_speed 85 gives each tool an
									// attack_delay of 0.45.
									int hit_speed = 85;
									int range = 64;
									
							//Wooden
							PICKAXE_WOOD = new ItemType(null, "item_pick_wood", null).UsesOtherSlot("item_pick_copper");
							// Argument order is tool type, mine damage, damage, knockback, attack
							// speed, hit range, req type; a wood pickaxe gets mine damage 15 and
							// damage 10. Swords below pass their sword damage as both values.
							PICKAXE_WOOD.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							AXE_WOOD = new ItemType(null, "item_axe_wood", null).UsesOtherSlot("item_axe_copper");
							AXE_WOOD.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							HAMMER_WOOD = new ItemType(null, "item_hammer_wood", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_WOOD.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							SWORD_WOOD = new ItemType(null, "item_sword_wood", null).UsesOtherSlot("item_sword_copper");
							SWORD_WOOD.SetupTool(ItemType.TOOL_SWORD, sword_damage_wood, sword_damage_wood, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							//Stone
							PICKAXE_STONE = new ItemType(null, "item_pick_stone", null).UsesOtherSlot("item_pick_copper");
							PICKAXE_STONE.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							AXE_STONE = new ItemType(null, "item_axe_stone", null).UsesOtherSlot("item_axe_copper");
							AXE_STONE.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							HAMMER_STONE = new ItemType(null, "item_hammer_stone", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_STONE.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							SWORD_STONE = new ItemType(null, "item_sword_stone", null).UsesOtherSlot("item_sword_copper");
							SWORD_STONE.SetupTool(ItemType.TOOL_SWORD, sword_damage_stone, sword_damage_stone, knockback, hit_speed, range, REQ_CRAFT_TABLE);
							//Copper
							PICKAXE_COPPER = new ItemType(null, "item_pick_copper", null);
							// Copper tools set no other slot, since the wood, stone and higher
							// tiers borrow the copper image names for their slot positions.
							PICKAXE_COPPER.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
							AXE_COPPER = new ItemType(null, "item_axe_copper", null);
							AXE_COPPER.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
							HAMMER_COPPER = new ItemType(null, "item_hammer_copper", null);
							HAMMER_COPPER.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
							SWORD_COPPER = new ItemType(null, "item_sword_copper", null);
							SWORD_COPPER.SetupTool(ItemType.TOOL_SWORD, sword_damage_copper, sword_damage_copper, knockback, hit_speed, range, REQ_ANVIL);
							//Iron
							PICKAXE_IRON = new ItemType(null, "item_pick_iron", null).UsesOtherSlot("item_pick_copper");
							PICKAXE_IRON.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
							AXE_IRON = new ItemType(null, "item_axe_iron", null).UsesOtherSlot("item_axe_copper");
							AXE_IRON.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
							HAMMER_IRON = new ItemType(null, "item_hammer_iron", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_IRON.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
							SWORD_IRON = new ItemType(null, "item_sword_iron", null).UsesOtherSlot("item_sword_copper");
							SWORD_IRON.SetupTool(ItemType.TOOL_SWORD, sword_damage_iron, sword_damage_iron, knockback, hit_speed, range, REQ_ANVIL);
							//Silver
							PICKAXE_SILVER = new ItemType(null, "item_pick_silver", null).UsesOtherSlot("item_pick_copper");
							PICKAXE_SILVER.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
							AXE_SILVER = new ItemType(null, "item_axe_silver", null).UsesOtherSlot("item_axe_copper");
							AXE_SILVER.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
							HAMMER_SILVER = new ItemType(null, "item_hammer_silver", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_SILVER.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
							SWORD_SILVER = new ItemType(null, "item_sword_silver", null).UsesOtherSlot("item_sword_copper");
							SWORD_SILVER.SetupTool(ItemType.TOOL_SWORD, sword_damage_silver, sword_damage_silver, knockback, hit_speed, range, REQ_ANVIL);
							//Gold
							PICKAXE_GOLD = new ItemType(null, "item_pick_gold", null).UsesOtherSlot("item_pick_copper");
							PICKAXE_GOLD.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
							AXE_GOLD = new ItemType(null, "item_axe_gold", null).UsesOtherSlot("item_axe_copper");
							AXE_GOLD.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
							HAMMER_GOLD = new ItemType(null, "item_hammer_gold", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_GOLD.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
							SWORD_GOLD = new ItemType(null, "item_sword_gold", null).UsesOtherSlot("item_sword_copper");
							SWORD_GOLD.SetupTool(ItemType.TOOL_SWORD, sword_damage_gold, sword_damage_gold, knockback, hit_speed, range, REQ_ANVIL);
							//Diamond
							PICKAXE_DIAMOND = new ItemType(null, "item_pick_diamond", null).UsesOtherSlot("item_pick_copper");
							PICKAXE_DIAMOND.SetupTool(ItemType.TOOL_PICK, pickaxe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
							AXE_DIAMOND = new ItemType(null, "item_axe_diamond", null).UsesOtherSlot("item_axe_copper");
							AXE_DIAMOND.SetupTool(ItemType.TOOL_AXE, axe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
							HAMMER_DIAMOND = new ItemType(null, "item_hammer_diamond", null).UsesOtherSlot("item_hammer_copper");
							HAMMER_DIAMOND.SetupTool(ItemType.TOOL_HAMMER, hammer_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
							SWORD_DIAMOND = new ItemType(null, "item_sword_diamond", null).UsesOtherSlot("item_sword_copper");
							SWORD_DIAMOND.SetupTool(ItemType.TOOL_SWORD, sword_damage_diamond, sword_damage_diamond, knockback, hit_speed, range, REQ_ANVIL);
							// Runs once all 28 tools exist and have their stats: it fills their
							// null names and descriptions, and the sword text reads the damage
							// values just set.
							ResetText();
						// Trees are built after the tools, so their ids follow the 28 tool ids.
						TREE_CHERRY = new Item.ItemType(game.LOCALIZATION.texts[241], "tree_C", game.LOCALIZATION.texts[241]).UsesOtherSlot(DIRT.image);
						TREE_POPLAR = new Item.ItemType(game.LOCALIZATION.texts[242], "tree_poplar_C", game.LOCALIZATION.texts[242]).UsesOtherSlot(DIRT.image);
						TREE_WALNUT = new Item.ItemType(game.LOCALIZATION.texts[243], "tree_walnut_C", game.LOCALIZATION.texts[243]).UsesOtherSlot(DIRT.image);
						SAND = new Item.ItemType(game.LOCALIZATION.texts[139], "sand_C", game.LOCALIZATION.texts[139]).UsesOtherSlot(DIRT.image);
						GLASS = new Item.ItemType(game.LOCALIZATION.texts[140], "glass_C", game.LOCALIZATION.texts[140], REQ_FURNACE).UsesOtherSlot(DIRT.image);
						BG_GLASS = new Item.ItemType(game.LOCALIZATION.texts[141], "glass_BG_C", game.LOCALIZATION.texts[141], REQ_FURNACE).UsesOtherSlot(DIRT.image);
						FURNACE = new Item.ItemType(game.LOCALIZATION.texts[142], "item_furnace", game.LOCALIZATION.texts[143], REQ_CRAFT_TABLE, true);
						ANVIL = new Item.ItemType(game.LOCALIZATION.texts[144], "item_anvil", game.LOCALIZATION.texts[145], REQ_FURNACE, true);
						BED = new Item.ItemType(game.LOCALIZATION.texts[147], "item_bed", game.LOCALIZATION.texts[148], REQ_CRAFT_TABLE, true);
						// Beds are marked by this flag, set after construction since no
						// constructor takes it.
						BED.is_bed = true;
						CHEST_BASIC = new Item.ItemType(game.LOCALIZATION.texts[149], "item_chest", game.LOCALIZATION.texts[150], REQ_CRAFT_TABLE, true);
						BACKER_HEARTHSTONE = new Item.ItemType(game.LOCALIZATION.texts[151], "backer_hearthstone", game.LOCALIZATION.texts[152], REQ_PARTICLE_ACCEL);
						BOTTLE = new Item.ItemType(game.LOCALIZATION.texts[153], "bottle", game.LOCALIZATION.texts[154], REQ_FURNACE);
						// Food flagged regen only, restoring 100 here and 200 for the large
						// bottle; both borrow BOTTLE's slot position, so BOTTLE must be built
						// first.
						BOTTLE_HEALTH_SM = new Item.ItemType(game.LOCALIZATION.texts[155], "bottle_health_sm", game.LOCALIZATION.texts[156], 
								REQ_CRAFT_TABLE, false, true, true, 100).UsesOtherSlot(BOTTLE.image);
						BOTTLE_HEALTH_LG = new Item.ItemType(game.LOCALIZATION.texts[157], "bottle_health_lg", game.LOCALIZATION.texts[158], 
								REQ_CRAFT_TABLE, false, true, true, 200).UsesOtherSlot(BOTTLE.image);
						SHEEP_SHEARS = new Item.ItemType(game.LOCALIZATION.texts[159], "item_sheep_shears", game.LOCALIZATION.texts[160], REQ_ANVIL);
						SHEEP_WOOL = new Item.ItemType(game.LOCALIZATION.texts[161], "item_sheep_wool", game.LOCALIZATION.texts[162], REQ_CRAFT_TABLE);
						SHEEP_WOOL_RUINED = new Item.ItemType(game.LOCALIZATION.texts[163], "item_sheep_wool_ruined", game.LOCALIZATION.texts[164], REQ_PARTICLE_ACCEL).UsesOtherSlot(SHEEP_WOOL.image);
						MEAT_SHEEP_RAW = new Item.ItemType(game.LOCALIZATION.texts[165], "meat_sheep_raw", game.LOCALIZATION.texts[166], REQ_PARTICLE_ACCEL, false, true, true, 25).UsesOtherSlot("meat_sheep_cooked");
						MEAT_SHEEP_COOKED = new Item.ItemType(game.LOCALIZATION.texts[167], "meat_sheep_cooked", game.LOCALIZATION.texts[168], REQ_FURNACE, false, true, true, 50);
						TREE_FRUIT_CHERRY = new Item.ItemType(game.LOCALIZATION.texts[169], "tree_cherry_fruit", game.LOCALIZATION.texts[169], false, true, true, 25);
						TREE_FRUIT_POPLAR = new Item.ItemType(game.LOCALIZATION.texts[170], "tree_poplar_fruit", game.LOCALIZATION.texts[170], false, true, true, 25);
						TREE_FRUIT_WALNUT = new Item.ItemType(game.LOCALIZATION.texts[171], "tree_walnut_fruit", game.LOCALIZATION.texts[171], false, true, true, 25);
						// Potion form: potion true, food false, regen 0.
						BOTTLE_FALL_DAMAGE = new Item.ItemType(game.LOCALIZATION.texts[172], "bottle_fall_damage", game.LOCALIZATION.texts[173],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						BAT_WING = new Item.ItemType(game.LOCALIZATION.texts[174], "item_bat_wing", game.LOCALIZATION.texts[175]);
						BOTTLE_HEALTH_REGEN = new Item.ItemType(game.LOCALIZATION.texts[176], "bottle_health_fast_regen", game.LOCALIZATION.texts[177],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						BOTTLE_DYE = new Item.ItemType(game.LOCALIZATION.texts[178], "bottle_dye", game.LOCALIZATION.texts[179], REQ_FURNACE);
						BOTTLE_DYE_GREEN = new Item.ItemType(game.LOCALIZATION.texts[180], "bottle_dye_green", game.LOCALIZATION.texts[180], REQ_CRAFT_TABLE).UsesOtherSlot(BOTTLE_DYE.image);
						BOTTLE_DYE_RED = new Item.ItemType(game.LOCALIZATION.texts[181], "bottle_dye_red", game.LOCALIZATION.texts[181], REQ_CRAFT_TABLE).UsesOtherSlot(BOTTLE_DYE.image);
						BOTTLE_DYE_BLUE = new Item.ItemType(game.LOCALIZATION.texts[182], "bottle_dye_blue", game.LOCALIZATION.texts[182], REQ_CRAFT_TABLE).UsesOtherSlot(BOTTLE_DYE.image);
						BOTTLE_DYE_YELLOW = new Item.ItemType(game.LOCALIZATION.texts[183], "bottle_dye_yellow", game.LOCALIZATION.texts[183], REQ_CRAFT_TABLE).UsesOtherSlot(BOTTLE_DYE.image);
						PLANT_BLUE_STEM = new Item.ItemType(game.LOCALIZATION.texts[184], "plant_blue_stem", game.LOCALIZATION.texts[184]);
						PLANT_BLUE_FRUIT = new Item.ItemType(game.LOCALIZATION.texts[185], "plant_blue_fruit", game.LOCALIZATION.texts[185]);
						PLANT_YELLOW_ROOT = new Item.ItemType(game.LOCALIZATION.texts[186], "plant_yellow_root", game.LOCALIZATION.texts[186]);
						PLANT_TOMATO_STEM = new Item.ItemType(game.LOCALIZATION.texts[187], "plant_tomato_stem", game.LOCALIZATION.texts[187]);
						PLANT_TOMATO_FRUIT = new Item.ItemType(game.LOCALIZATION.texts[188], "plant_tomato_fruit", game.LOCALIZATION.texts[188], false, true, true, 25);
						PLANT_TOMATO_SEED = new Item.ItemType(game.LOCALIZATION.texts[189], "plant_tomato_seed", game.LOCALIZATION.texts[189]);
						NET = new Item.ItemType(game.LOCALIZATION.texts[190], "item_net", game.LOCALIZATION.texts[190], REQ_CRAFT_TABLE);
						BUG_GREEN = new Item.ItemType(game.LOCALIZATION.texts[191], "bug_green", game.LOCALIZATION.texts[191]);
						BUG_BUTTERFLY = new Item.ItemType(game.LOCALIZATION.texts[192], "bug_butterfly", game.LOCALIZATION.texts[192]);
						
						// The five brick variants share the image "stone_brick_C" and differ only
						// in color; grey uses plain white.
						STONE_BRICKS_GREY = new Item.ItemType(game.LOCALIZATION.texts[194], "stone_brick_C", game.LOCALIZATION.texts[194], new Color(1f, 1f, 1f, 1f), REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_GREEN = new Item.ItemType(game.LOCALIZATION.texts[195], "stone_brick_C", game.LOCALIZATION.texts[195], Constants.COLOR_GREEN, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_BLUE = new Item.ItemType(game.LOCALIZATION.texts[196], "stone_brick_C", game.LOCALIZATION.texts[196], Constants.COLOR_BLUE, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_RED = new Item.ItemType(game.LOCALIZATION.texts[197], "stone_brick_C", game.LOCALIZATION.texts[197], Constants.COLOR_RED, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_YELLOW = new Item.ItemType(game.LOCALIZATION.texts[198], "stone_brick_C", game.LOCALIZATION.texts[198], Constants.COLOR_YELLOW, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						CARPET_GREY = new Item.ItemType(game.LOCALIZATION.texts[200], "carpet_C", game.LOCALIZATION.texts[200], new Color(1f, 1f, 1f, 1f), REQ_CRAFT_TABLE);
						CARPET_GREEN = new Item.ItemType(game.LOCALIZATION.texts[201], "carpet_C", game.LOCALIZATION.texts[201], Constants.COLOR_GREEN, REQ_CRAFT_TABLE);
						CARPET_BLUE = new Item.ItemType(game.LOCALIZATION.texts[202], "carpet_C", game.LOCALIZATION.texts[202], Constants.COLOR_BLUE, REQ_CRAFT_TABLE);
						CARPET_RED = new Item.ItemType(game.LOCALIZATION.texts[203], "carpet_C", game.LOCALIZATION.texts[203], Constants.COLOR_RED, REQ_CRAFT_TABLE);
						CARPET_YELLOW = new Item.ItemType(game.LOCALIZATION.texts[204], "carpet_C", game.LOCALIZATION.texts[204], Constants.COLOR_YELLOW, REQ_CRAFT_TABLE);
						// These use the constructor taking a boxed Byte, into which TOOL_AXE is
						// autoboxed; is_bed is set for each just below.
						BED_BLUE = new Item.ItemType(game.LOCALIZATION.texts[205], "item_bed", game.LOCALIZATION.texts[148], REQ_CRAFT_TABLE, true, TOOL_AXE, Constants.COLOR_BLUE);
						BED_GREEN = new Item.ItemType(game.LOCALIZATION.texts[206], "item_bed", game.LOCALIZATION.texts[148], REQ_CRAFT_TABLE, true, TOOL_AXE, Constants.COLOR_GREEN);
						BED_RED = new Item.ItemType(game.LOCALIZATION.texts[207], "item_bed", game.LOCALIZATION.texts[148], REQ_CRAFT_TABLE, true, TOOL_AXE, Constants.COLOR_RED);
						BED_YELLOW = new Item.ItemType(game.LOCALIZATION.texts[208], "item_bed", game.LOCALIZATION.texts[148], REQ_CRAFT_TABLE, true, TOOL_AXE, Constants.COLOR_YELLOW);
						BED_BLUE.is_bed = true;
						BED_GREEN.is_bed = true;
						BED_RED.is_bed = true;
						BED_YELLOW.is_bed = true;
						
						
						STONE_BRICKS_BG_GREY = new Item.ItemType(game.LOCALIZATION.texts[209], "stone_brick_BG_C", game.LOCALIZATION.texts[209], new Color(1f, 1f, 1f, 1f), REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_BG_GREEN = new Item.ItemType(game.LOCALIZATION.texts[211], "stone_brick_BG_C", game.LOCALIZATION.texts[211], Constants.COLOR_GREEN, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_BG_BLUE = new Item.ItemType(game.LOCALIZATION.texts[212], "stone_brick_BG_C", game.LOCALIZATION.texts[212], Constants.COLOR_BLUE, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_BG_RED = new Item.ItemType(game.LOCALIZATION.texts[213], "stone_brick_BG_C", game.LOCALIZATION.texts[213], Constants.COLOR_RED, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						STONE_BRICKS_BG_YELLOW = new Item.ItemType(game.LOCALIZATION.texts[214], "stone_brick_BG_C", game.LOCALIZATION.texts[214], Constants.COLOR_YELLOW, REQ_CRAFT_TABLE).UsesOtherSlot(DIRT.image);
						
						
						TAR_MUD = new Item.ItemType(game.LOCALIZATION.texts[215], "item_tar_mud", game.LOCALIZATION.texts[215]).UsesOtherSlot(TAR.image);
						TAR_STONE = new Item.ItemType(game.LOCALIZATION.texts[216], "item_tar_stone", game.LOCALIZATION.texts[216]).UsesOtherSlot(TAR.image);
						BOTTLE_DAMAGE_DEC_MUD = new Item.ItemType(game.LOCALIZATION.texts[217], "bottle_damage_decrease_brown", game.LOCALIZATION.texts[219],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						BOTTLE_DAMAGE_DEC_STONE = new Item.ItemType(game.LOCALIZATION.texts[218], "bottle_damage_decrease_stone", game.LOCALIZATION.texts[220],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						BOTTLE_INSTANT_HIT_MUD = new Item.ItemType(game.LOCALIZATION.texts[221], "bottle_instant_hit_dirt", game.LOCALIZATION.texts[222],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						BOTTLE_INSTANT_HIT_STONE = new Item.ItemType(game.LOCALIZATION.texts[223], "bottle_instant_hit_stone", game.LOCALIZATION.texts[224],
								REQ_CRAFT_TABLE, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						WATER = new Item.ItemType(game.LOCALIZATION.texts[225], "water_C", game.LOCALIZATION.texts[225], REQ_PARTICLE_ACCEL).UsesOtherSlot(DIRT.image);
						LAVA = new Item.ItemType(game.LOCALIZATION.texts[226], "lava_C", game.LOCALIZATION.texts[226], REQ_PARTICLE_ACCEL).UsesOtherSlot(DIRT.image);
						BUCKET_EMPTY = new Item.ItemType(game.LOCALIZATION.texts[227], "item_bucket_empty", game.LOCALIZATION.texts[227], REQ_CRAFT_TABLE);
						// The only type given TOOL_BUCKET in this file.
						BUCKET_EMPTY.tool_type = TOOL_BUCKET;
						BUCKET_WATER = new Item.ItemType(game.LOCALIZATION.texts[228], "item_bucket_water", game.LOCALIZATION.texts[229], REQ_PARTICLE_ACCEL);
						// Same effect as chaining UsesOtherSlot with BUCKET_EMPTY.image.
						BUCKET_WATER.uses_other_slot_pos = true;
						BUCKET_WATER.uses_slot_pos = BUCKET_EMPTY.image;
						BUCKET_LAVA = new Item.ItemType(game.LOCALIZATION.texts[230], "item_bucket_lava", game.LOCALIZATION.texts[231], REQ_PARTICLE_ACCEL);
						BUCKET_LAVA.uses_other_slot_pos = true;
						BUCKET_LAVA.uses_slot_pos = BUCKET_EMPTY.image;
						// Borrows the tomato fruit's slot position, so PLANT_TOMATO_FRUIT must
						// already exist.
						TREE_CACTUS_FRUIT = new Item.ItemType(game.LOCALIZATION.texts[232], "cactus_fruit", game.LOCALIZATION.texts[232], false, true, true, 25);
						TREE_CACTUS_FRUIT.uses_other_slot_pos = true;
						TREE_CACTUS_FRUIT.uses_slot_pos = PLANT_TOMATO_FRUIT.image;
						TREE_CACTUS_SEED = new Item.ItemType(game.LOCALIZATION.texts[233], "cactus_seed", game.LOCALIZATION.texts[233]);
						TREE_CACTUS_SEED.uses_other_slot_pos = true;
						TREE_CACTUS_SEED.uses_slot_pos = PLANT_TOMATO_SEED.image;
						MEAT_TROUT_RAW = new Item.ItemType(game.LOCALIZATION.texts[234], "meat_trout_raw", game.LOCALIZATION.texts[166], false, true, true, 25);
						MEAT_TROUT_COOKED = new Item.ItemType(game.LOCALIZATION.texts[235], "meat_trout_cooked", game.LOCALIZATION.texts[168], REQ_FURNACE, false, true, true, 50).UsesOtherSlot(
								MEAT_TROUT_RAW.image);
						CROSSBOW_WOOD = new Item.ItemType(game.LOCALIZATION.texts[236], "crossbow_wooden", game.LOCALIZATION.texts[236], REQ_CRAFT_TABLE);
						CROSSBOW_WOOD.ranged_weapon = true;
						CROSSBOW_BOLT_WOOD = new Item.ItemType(game.LOCALIZATION.texts[237], "crossbow_bolt_wooden", game.LOCALIZATION.texts[237], REQ_CRAFT_TABLE).UsesOtherSlot("crossbow_bolt_stone");
						CROSSBOW_BOLT_STONE = new Item.ItemType(game.LOCALIZATION.texts[238], "crossbow_bolt_stone", game.LOCALIZATION.texts[238], REQ_CRAFT_TABLE);
						
						// The chained UsesOtherSlot sets the slot position to MEAT_SHEEP_COOKED's
						// image, after the constructor has stored the food flags.
						MEAT_COW_RAW = new Item.ItemType(game.LOCALIZATION.texts[244], "meat_cow_raw", game.LOCALIZATION.texts[244], REQ_CRAFT_TABLE, MEAT_SHEEP_COOKED.image, false, true, true, 25).UsesOtherSlot(MEAT_SHEEP_COOKED.image);
						MEAT_COW_COOKED = new Item.ItemType(game.LOCALIZATION.texts[245], "meat_cow_cooked", game.LOCALIZATION.texts[245], REQ_FURNACE, MEAT_SHEEP_COOKED.image, false, true, true, 50).UsesOtherSlot(MEAT_SHEEP_COOKED.image);
						
						BOTTLE_MILK = new Item.ItemType(game.LOCALIZATION.texts[250], "bottle_milk", game.LOCALIZATION.texts[251], REQ_CRAFT_TABLE, BOTTLE.image, true, false, true, 100).UsesOtherSlot(BOTTLE.image);
						BOTTLE_FLYING = new Item.ItemType(game.LOCALIZATION.texts[257], "bottle_flying", game.LOCALIZATION.texts[258], REQ_CRAFT_TABLE, BOTTLE.image, true, false, false, 0).UsesOtherSlot(BOTTLE.image);
						
						// The five-argument String constructor marks each as using DIRT's slot
						// position.
						ORE_S_COPPER = new Item.ItemType(game.LOCALIZATION.texts[247], "ore_S_copper", game.LOCALIZATION.texts[247], REQ_FURNACE, DIRT.image);
						ORE_S_IRON = new Item.ItemType(game.LOCALIZATION.texts[246], "ore_S_iron", game.LOCALIZATION.texts[246], REQ_FURNACE, DIRT.image);
						ORE_S_SILVER = new Item.ItemType(game.LOCALIZATION.texts[248], "ore_S_silver", game.LOCALIZATION.texts[248], REQ_FURNACE, DIRT.image);
						ORE_S_GOLD = new Item.ItemType(game.LOCALIZATION.texts[249], "ore_S_gold", game.LOCALIZATION.texts[249], REQ_FURNACE, DIRT.image);
						ORE_S_COPPER_BG = new Item.ItemType(game.LOCALIZATION.texts[254], "ore_S_copper_BG", game.LOCALIZATION.texts[254], REQ_FURNACE, DIRT.image);
						ORE_S_IRON_BG = new Item.ItemType(game.LOCALIZATION.texts[253], "ore_S_iron_BG", game.LOCALIZATION.texts[253], REQ_FURNACE, DIRT.image);
						ORE_S_SILVER_BG = new Item.ItemType(game.LOCALIZATION.texts[255], "ore_S_silver_BG", game.LOCALIZATION.texts[255], REQ_FURNACE, DIRT.image);
						ORE_S_GOLD_BG = new Item.ItemType(game.LOCALIZATION.texts[256], "ore_S_gold_BG", game.LOCALIZATION.texts[256], REQ_FURNACE, DIRT.image);
						
						LADDER = new Item.ItemType(game.LOCALIZATION.texts[252], "ladder", game.LOCALIZATION.texts[252], REQ_CRAFT_TABLE, DIRT.image);
						
						PISTOL = new Item.ItemType(game.LOCALIZATION.texts[281], "pistol", game.LOCALIZATION.texts[281], REQ_ANVIL);
						PISTOL.ranged_weapon = true;
						PISTOL_BULLET = new Item.ItemType(game.LOCALIZATION.texts[282], "bullet_pistol", game.LOCALIZATION.texts[282], REQ_FURNACE).UsesOtherSlot(DIRT.image);
						BASKET_EGGS = new Item.ItemType(game.LOCALIZATION.texts[283], "item_basket_empty", game.LOCALIZATION.texts[284], REQ_CRAFT_TABLE);
						MEAT_CHICKEN_RAW = new Item.ItemType(game.LOCALIZATION.texts[285], "meat_chicken_raw", game.LOCALIZATION.texts[285], REQ_CRAFT_TABLE, MEAT_SHEEP_COOKED.image, false, true, true, 25).UsesOtherSlot(MEAT_SHEEP_COOKED.image);
						MEAT_CHICKEN_COOKED = new Item.ItemType(game.LOCALIZATION.texts[286], "meat_chicken_cooked", game.LOCALIZATION.texts[286], REQ_FURNACE, MEAT_SHEEP_COOKED.image, false, true, true, 50).UsesOtherSlot(MEAT_SHEEP_COOKED.image);
						EGG = new Item.ItemType(game.LOCALIZATION.texts[287], "item_chicken_egg", game.LOCALIZATION.texts[287], REQ_FURNACE, MEAT_SHEEP_COOKED.image, false, true, true, 50).UsesOtherSlot(MEAT_SHEEP_COOKED.image);
						
						// Last step of Init, since it reads the tool, crossbow bolt and pistol
						// bullet statics built above.
						SetPlayerDamageForTools();
		}
		
		/**
		 * Each tier adds 2 to both tool and sword base damage, and the strong value is twice the
		 * base. The cast in "(short) wood_tool_damage + 2" applies to the float alone, then int
		 * addition follows.
		 */
		public static void SetPlayerDamageForTools() {
			float wood_tool_damage = 4f;
			float wood_sword_damage = 8f;
			float strong_multi = 2f;
			int add = 0;
			// Wood: tools 4 and 8, sword 8 and 16.
			PICKAXE_WOOD.SetPlayerDamage((short) wood_tool_damage, (short) (wood_tool_damage * strong_multi));
				AXE_WOOD.SetPlayerDamage((short) wood_tool_damage, (short) (wood_tool_damage * strong_multi));
				HAMMER_WOOD.SetPlayerDamage((short) wood_tool_damage, (short) (wood_tool_damage * strong_multi));
				SWORD_WOOD.SetPlayerDamage((short) wood_sword_damage, (short) (wood_sword_damage * strong_multi));
				add += 2;
			// Stone: tools 6 and (2 + 4) * 2 = 12; sword 10 and (2 + 8) * 2 = 20. Each later tier
			// adds 2 to the literal and to add.
			PICKAXE_STONE.SetPlayerDamage((short) wood_tool_damage + 2, (short) ((add + wood_tool_damage) * strong_multi));
				AXE_STONE.SetPlayerDamage((short) wood_tool_damage + 2, (short) ((add + wood_tool_damage) * strong_multi));
				HAMMER_STONE.SetPlayerDamage((short) wood_tool_damage + 2, (short) ((add + wood_tool_damage) * strong_multi));
				SWORD_STONE.SetPlayerDamage((short) wood_sword_damage + 2, (short) ((add + wood_sword_damage) * strong_multi));
				add += 2;
			PICKAXE_COPPER.SetPlayerDamage((short) wood_tool_damage + 4, (short) ((add + wood_tool_damage) * strong_multi));
				AXE_COPPER.SetPlayerDamage((short) wood_tool_damage + 4, (short) ((add + wood_tool_damage) * strong_multi));
				HAMMER_COPPER.SetPlayerDamage((short) wood_tool_damage + 4, (short) ((add + wood_tool_damage) * strong_multi));
				SWORD_COPPER.SetPlayerDamage((short) wood_sword_damage + 4, (short) ((add + wood_sword_damage) * strong_multi));
				add += 2;
			PICKAXE_IRON.SetPlayerDamage((short) wood_tool_damage + 6, (short) ((add + wood_tool_damage) * strong_multi));
				AXE_IRON.SetPlayerDamage((short) wood_tool_damage + 6, (short) ((add + wood_tool_damage) * strong_multi));
				HAMMER_IRON.SetPlayerDamage((short) wood_tool_damage + 6, (short) ((add + wood_tool_damage) * strong_multi));
				SWORD_IRON.SetPlayerDamage((short) wood_sword_damage + 6, (short) ((add + wood_sword_damage) * strong_multi));
				add += 2;
			PICKAXE_SILVER.SetPlayerDamage((short) wood_tool_damage + 8, (short) ((add + wood_tool_damage) * strong_multi));
				AXE_SILVER.SetPlayerDamage((short) wood_tool_damage + 8, (short) ((add + wood_tool_damage) * strong_multi));
				HAMMER_SILVER.SetPlayerDamage((short) wood_tool_damage + 8, (short) ((add + wood_tool_damage) * strong_multi));
				SWORD_SILVER.SetPlayerDamage((short) wood_sword_damage + 8, (short) ((add + wood_sword_damage) * strong_multi));
				add += 2;
			PICKAXE_GOLD.SetPlayerDamage((short) wood_tool_damage + 10, (short) ((add + wood_tool_damage) * strong_multi));
			AXE_GOLD.SetPlayerDamage((short) wood_tool_damage + 10, (short) ((add + wood_tool_damage) * strong_multi));
			HAMMER_GOLD.SetPlayerDamage((short) wood_tool_damage + 10, (short) ((add + wood_tool_damage) * strong_multi));
			SWORD_GOLD.SetPlayerDamage((short) wood_sword_damage + 10, (short) ((add + wood_sword_damage) * strong_multi));
			add += 2;
		// Diamond: add is 12 here, giving tools 16 and 32, sword 20 and 40.
		PICKAXE_DIAMOND.SetPlayerDamage((short) wood_tool_damage + 12, (short) ((add + wood_tool_damage) * strong_multi));
			AXE_DIAMOND.SetPlayerDamage((short) wood_tool_damage + 12, (short) ((add + wood_tool_damage) * strong_multi));
			HAMMER_DIAMOND.SetPlayerDamage((short) wood_tool_damage + 12, (short) ((add + wood_tool_damage) * strong_multi));
			SWORD_DIAMOND.SetPlayerDamage((short) wood_sword_damage + 12, (short) ((add + wood_sword_damage) * strong_multi));
			
			// Bolts and bullets follow the same pattern without add: 4 and 8, 6 and 12, 8 and 16.
			CROSSBOW_BOLT_WOOD.SetPlayerDamage((short) wood_tool_damage, (short) (wood_tool_damage * strong_multi));
			CROSSBOW_BOLT_STONE.SetPlayerDamage((short) wood_tool_damage + 2, (short) ((wood_tool_damage + 2) * strong_multi));
			PISTOL_BULLET.SetPlayerDamage((short) wood_tool_damage + 4, (short) ((wood_tool_damage + 4) * strong_multi));
		}
		
		/**
		 * Rebuilds every tool name and description from the current entries in
		 * game.LOCALIZATION.texts. It can be called again after Init to refresh them.
		 */
		public static void ResetText() {
			// PICKAXE_WOOD stands in for all tools here; before Init has built it, nothing
			// happens.
			if(PICKAXE_WOOD != null) {
				//Attributes
						int tool_damage_wood = 10;
						// Copies of the tables in Init; keep them in sync so the tooltips match
						// the stats.
						int tool_damage_stone = 20;
						int tool_damage_copper = 30;
						int tool_damage_iron = 40;
						int tool_damage_silver = 50;
						int tool_damage_gold = 60;
						int tool_damage_diamond = 70;
						
						int pickaxe_mine_dam_wood = 15;
						int pickaxe_mine_dam_stone = 30;
						int pickaxe_mine_dam_copper = 45;
						int pickaxe_mine_dam_iron = 60;
						int pickaxe_mine_dam_silver = 75;
						int pickaxe_mine_dam_gold = 90;
						int pickaxe_mine_dam_diamond = 100;
						
						int axe_mine_dam_wood = 15;
						int axe_mine_dam_stone = 30;
						int axe_mine_dam_copper = 45;
						int axe_mine_dam_iron = 60;
						int axe_mine_dam_silver = 75;
						int axe_mine_dam_gold = 90;
						int axe_mine_dam_diamond = 100;
						
						int hammer_mine_dam_wood = 15;
						int hammer_mine_dam_stone = 30;
						int hammer_mine_dam_copper = 45;
						int hammer_mine_dam_iron = 60;
						int hammer_mine_dam_silver = 75;
						int hammer_mine_dam_gold = 90;
						int hammer_mine_dam_diamond = 100;
				
				LOG.d("Item: game.LOCALIZATION.texts: " + game.LOCALIZATION.texts);
				LOG.d("PICKAXE_WOOD: " + PICKAXE_WOOD);
				// Description layout: base text, a line with text 107 and the mine damage, then a
				// line with text 108 and the damage, e.g. 15 and 10 for the wood pickaxe.
				PICKAXE_WOOD.SetText(game.LOCALIZATION.texts[105].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_wood + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_wood);
				PICKAXE_STONE.SetText(game.LOCALIZATION.texts[115].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_stone + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_stone);
				PICKAXE_COPPER.SetText(game.LOCALIZATION.texts[119].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_copper + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_copper);
				PICKAXE_IRON.SetText(game.LOCALIZATION.texts[123].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_iron + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_iron);
				PICKAXE_SILVER.SetText(game.LOCALIZATION.texts[127].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_silver + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_silver);
				PICKAXE_GOLD.SetText(game.LOCALIZATION.texts[131].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_gold + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_gold);
				PICKAXE_DIAMOND.SetText(game.LOCALIZATION.texts[135].GetText(), game.LOCALIZATION.texts[106].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + pickaxe_mine_dam_diamond + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_diamond);
				
				AXE_WOOD.SetText(game.LOCALIZATION.texts[109].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_wood + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_wood);
				AXE_STONE.SetText(game.LOCALIZATION.texts[116].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_stone + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_stone);
				AXE_COPPER.SetText(game.LOCALIZATION.texts[120].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" +
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_copper + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_copper);
				AXE_IRON.SetText(game.LOCALIZATION.texts[124].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_iron + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_iron);
				AXE_SILVER.SetText(game.LOCALIZATION.texts[128].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_silver + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_silver);
				AXE_GOLD.SetText(game.LOCALIZATION.texts[132].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" +  
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_gold + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_gold);
				AXE_DIAMOND.SetText(game.LOCALIZATION.texts[136].GetText(), game.LOCALIZATION.texts[110].GetText() + "\n" +  
										game.LOCALIZATION.texts[107] + " " + axe_mine_dam_diamond + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_diamond);
				
				HAMMER_WOOD.SetText(game.LOCALIZATION.texts[111].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_wood + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_wood);
				HAMMER_STONE.SetText(game.LOCALIZATION.texts[117].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_stone + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_stone);
				HAMMER_COPPER.SetText(game.LOCALIZATION.texts[121].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_copper + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_copper);
				HAMMER_IRON.SetText(game.LOCALIZATION.texts[125].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_iron + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_iron);
				HAMMER_SILVER.SetText(game.LOCALIZATION.texts[129].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" + 
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_silver + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_silver);
				HAMMER_GOLD.SetText(game.LOCALIZATION.texts[133].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" +  
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_gold + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_gold);
				HAMMER_DIAMOND.SetText(game.LOCALIZATION.texts[137].GetText(), game.LOCALIZATION.texts[112].GetText() + "\n" +  
										game.LOCALIZATION.texts[107] + " " + hammer_mine_dam_diamond + "\n" +
										game.LOCALIZATION.texts[108] + " " + tool_damage_diamond);
									
				// Swords show only a damage line, read from the damage field set by SetupTool,
				// e.g. 25 for wood.
				SWORD_WOOD.SetText(game.LOCALIZATION.texts[113].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_WOOD.damage);
				SWORD_STONE.SetText(game.LOCALIZATION.texts[118].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_STONE.damage);
				SWORD_COPPER.SetText(game.LOCALIZATION.texts[122].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" +  "\n" +
										game.LOCALIZATION.texts[108] + " " + SWORD_COPPER.damage);
				SWORD_IRON.SetText(game.LOCALIZATION.texts[126].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_IRON.damage);
				SWORD_SILVER.SetText(game.LOCALIZATION.texts[130].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_SILVER.damage);
				SWORD_GOLD.SetText(game.LOCALIZATION.texts[134].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_GOLD.damage);
				SWORD_DIAMOND.SetText(game.LOCALIZATION.texts[138].GetText(), game.LOCALIZATION.texts[114].GetText() + "\n" + 
										game.LOCALIZATION.texts[108] + " " + SWORD_DIAMOND.damage);
			}
		}
		
		/**
		 * Separate from Init and needs it to have run; it also reads Tile.TileType statics, which
		 * must be set by then. Types not listed keep tile_type_gives null.
		 */
		public static void SetTileTypeGives() {
			DIRT.SetTileTypeGives(Tile.TileType.DIRT);
			STONE.SetTileTypeGives(Tile.TileType.STONE);
			BG_DIRT.SetTileTypeGives(Tile.TileType.BG_DIRT);
			BG_STONE.SetTileTypeGives(Tile.TileType.BG_STONE);
			BG_WOOD.SetTileTypeGives(Tile.TileType.BG_WOOD);
			BG_WOOD_POPLAR.SetTileTypeGives(Tile.TileType.BG_WOOD_POPLAR);
			BG_WOOD_WALNUT.SetTileTypeGives(Tile.TileType.BG_WOOD_WALNUT);
			WOOD_CHERRY.SetTileTypeGives(Tile.TileType.WOOD_CHERRY);
			WOOD_POPLAR.SetTileTypeGives(Tile.TileType.WOOD_POPLAR);
			WOOD_WALNUT.SetTileTypeGives(Tile.TileType.WOOD_WALNUT);
			TREE_CHERRY.SetTileTypeGives(Tile.TileType.TREE_CHERRY);
			TREE_POPLAR.SetTileTypeGives(Tile.TileType.TREE_POPLAR);
			TREE_WALNUT.SetTileTypeGives(Tile.TileType.TREE_WALNUT);
			WOOD_PLATFORM.SetTileTypeGives(Tile.TileType.WOOD_PLATFORM);
			TORCH.SetTileTypeGives(Tile.TileType.TORCH);
			ORE_COPPER.SetTileTypeGives(Tile.TileType.ORE_COPPER);
			ORE_IRON.SetTileTypeGives(Tile.TileType.ORE_IRON);
			ORE_SILVER.SetTileTypeGives(Tile.TileType.ORE_SILVER);
			ORE_GOLD.SetTileTypeGives(Tile.TileType.ORE_GOLD);
			ORE_DIAMOND.SetTileTypeGives(Tile.TileType.ORE_DIAMOND);
			SAND.SetTileTypeGives(Tile.TileType.SAND);
			GLASS.SetTileTypeGives(Tile.TileType.GLASS);
			BG_GLASS.SetTileTypeGives(Tile.TileType.BG_GLASS);
			
			STONE_BRICKS_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREY);
			STONE_BRICKS_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREEN);
			STONE_BRICKS_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BLUE);
			STONE_BRICKS_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_RED);
			STONE_BRICKS_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_YELLOW);
			
			CARPET_GREY.SetTileTypeGives(Tile.TileType.CARPET_GREY);
			CARPET_GREEN.SetTileTypeGives(Tile.TileType.CARPET_GREEN);
			CARPET_BLUE.SetTileTypeGives(Tile.TileType.CARPET_BLUE);
			CARPET_RED.SetTileTypeGives(Tile.TileType.CARPET_RED);
			CARPET_YELLOW.SetTileTypeGives(Tile.TileType.CARPET_YELLOW);
			
			STONE_BRICKS_BG_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREY);
			STONE_BRICKS_BG_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREEN);
			STONE_BRICKS_BG_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_BLUE);
			STONE_BRICKS_BG_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_RED);
			STONE_BRICKS_BG_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_YELLOW);
			
			WATER.SetTileTypeGives(Tile.TileType.WATER);
			LAVA.SetTileTypeGives(Tile.TileType.LAVA);
			// Filled buckets give the same tiles as the water and lava items themselves.
			BUCKET_WATER.SetTileTypeGives(Tile.TileType.WATER);
			BUCKET_LAVA.SetTileTypeGives(Tile.TileType.LAVA);
			
			ORE_S_COPPER.SetTileTypeGives(Tile.TileType.ORE_S_COPPER);
			ORE_S_IRON.SetTileTypeGives(Tile.TileType.ORE_S_IRON);
			ORE_S_SILVER.SetTileTypeGives(Tile.TileType.ORE_S_SILVER);
			ORE_S_GOLD.SetTileTypeGives(Tile.TileType.ORE_S_GOLD);
			ORE_S_COPPER_BG.SetTileTypeGives(Tile.TileType.ORE_S_COPPER_BG);
			ORE_S_IRON_BG.SetTileTypeGives(Tile.TileType.ORE_S_IRON_BG);
			ORE_S_SILVER_BG.SetTileTypeGives(Tile.TileType.ORE_S_SILVER_BG);
			ORE_S_GOLD_BG.SetTileTypeGives(Tile.TileType.ORE_S_GOLD_BG);
			
			
			LADDER.SetTileTypeGives(Tile.TileType.LADDER);
		}
		
		/**
		 * Goes through the registry in id order; Init must run first, and the atlas must hold the
		 * image names for textures to be found.
		 */
		public static void LoadALLImages(TextureAtlas atlas) {
			for(int i = 0; i < items.size(); i++) {
				items.get(i).LoadImages(atlas);
			}
		}
		
		public static ItemType GetItemType(short id) {
			// Subtracting -32768 adds 32768, so -32768 maps to index 0 and -32767 to 1. An id at
			// or past the last registered type has no entry, and get throws
			// IndexOutOfBoundsException.
			return items.get(id - -32768);  //ID will never be lower than the lowest number
		}
	}
}
