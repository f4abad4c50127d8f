/*
 * Keeps one biome's terrain and placed objects in memory and moves them to and from a binary file.
 * Terrain is held as rectangles of merged tiles, each stored in the smallest quad of a quadtree.
 * Those smallest quads are also indexed in a grid, so a pixel point maps to its quad by division,
 * and a second, coarser grid of owned quads decides where a player may edit. Placed items live in
 * one master list plus a list per kind, and each newly placed item is also filed in the smallest
 * quad at its position. Construction runs BasicSetup, which builds the file path and both quad
 * grids before any load, save or lookup; SaveBiome and LoadEntitiesForBiome write and read the
 * sections in one fixed order that both must keep.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * AddItemWorld puts the same object into items_world and into one of the per-kind lists below, so
 * removing an object means touching both lists and the quad it was filed in, as RemoveItemWorld
 * does.
 */
public class Biome2016
{
	/**
	 * Set by BasicSetup before the quads are built, because CreateQuads hands it to the root Quad
	 * and every tile and item type lookup in this class goes through it.
	 */
	ExternalAssetManager eam;
	/**
	 * SaveBiome reads its name, time and file_num and may set file_num; the loader passes it to
	 * the legacy item updates.
	 */
	World_2015_07_26 world;
	
	/**
	 * Set by CreateQuads; CreateQuadsOwned divides it into owned quads and QuadOwnedInteracting
	 * wraps x by it, so it must be set before either runs. SetQuadTree does not change it.
	 */
	public float width_px = 0f;
	public float height_px = 0f;
	
	/**
	 * Callers take the last entry of the list GetQuads fills as the quad a point lies in.
	 */
	public Quad quadtree; //root quad covering the whole biome
	/**
	 * Indexed [column][row] by each smallest quad's x_quad_pos_min and y_quad_pos_min, so the quad
	 * holding pixel (x, y) sits at [floor(x / Quad.width_smallest)][floor(y /
	 * Quad.height_smallest)].
	 */
	public Quad[][] quads_array; //all quads in grid form
	
	/**
	 * Indexed [column][row]; built by CreateQuadsOwned and read by QuadOwnedInteracting.
	 */
	public OwnedQuad[][] quads_owned_array; //all owned quads in grid form
	/**
	 * Pixel size of one owned quad: with the 22528 px biome and the default 12 by 15 grid, that is
	 * 22528 / 12 ≈ 1877.3 px wide and 22528 / 15 ≈ 1501.9 px high.
	 */
	public float quads_owned_width;
	public float quads_owned_height;
	
	/**
	 * Grid counts that BasicSetup passes to CreateQuadsOwned.
	 */
	public int quads_owned_num_x = 12;
	public int quads_owned_num_y = 15;
		
	String foldername;
	String file_name_rects;
	
	/**
	 * Path used by both SaveBiome and LoadBiome, built once by InitFileNames.
	 */
	String full_path_rects;
	public String biome_name = "initial";
	/**
	 * SaveBiome always stamps this value into the file header, whatever file_version holds.
	 */
	public final static int FILE_VERSION_NEWEST = 11; //most recent version of the biome file
	/**
	 * Replaced by the header value in LoadBiome. LoadEntitiesForBiome then reads the bed direction
	 * byte and the other-items section only when it is above 9, and the sign section only when it
	 * is above 10.
	 */
	public int file_version = FILE_VERSION_NEWEST;
	
	public String biome_extension = ".hlb";
	
	public static String BIOME_NAME_INTIIAL = "initial";
	
	public String world_name = "initial";
	
	//temp quad search array
	ArrayList<Quad> quads_in_rect = new ArrayList<Quad>();
	
	//holds all items in the biome
	public ArrayList<ItemInWorld> items_world;
	public ArrayList<Door> doors;
	public ArrayList<CraftTable> craft_tables;
	public ArrayList<Furnace> furnaces;
	public ArrayList<Anvil> anvils;
	public ArrayList<Bed> beds;
	public ArrayList<Chest> chests;
	public ArrayList<Sign> signs;
	
	/**
	 * AddNPC and AddNPCFromServer replace an entry with the same id_byte rather than adding a
	 * second one.
	 */
	public ArrayList<NPC> npcs;
	
	/**
	 * The names are stored before BasicSetup runs, because InitFileNames builds the file path from
	 * them.
	 */
	public Biome2016(String biome_name, String world_name, ExternalAssetManager eam, World_2015_07_26 world)
	{
		this.world = world;
		this.biome_name = biome_name;
		this.world_name = world_name;
		
		BasicSetup(eam);
	}
	
		
	/**
	 * Resets every entity list to empty and rebuilds the file path, the quad grid and the owned
	 * grid, so calling it again drops all terrain and items held so far. The owned grid is always
	 * built with generating_new_world true here, so the spawn area is marked.
	 */
	public void BasicSetup(ExternalAssetManager eam)
	{
		this.eam = eam;
		
		items_world = new ArrayList<ItemInWorld>();
		doors = new ArrayList<Door>();
		craft_tables = new ArrayList<CraftTable>();
		furnaces = new ArrayList<Furnace>();
		anvils = new ArrayList<Anvil>();
		beds = new ArrayList<Bed>();
		chests = new ArrayList<Chest>();
		signs = new ArrayList<Sign>();
		npcs= new ArrayList<NPC>();
		
		InitFileNames();
		
		// Must run before CreateQuadsOwned, which divides the width_px and height_px set here.
		CreateQuads();
		
		CreateQuadsOwned(quads_owned_num_x, quads_owned_num_y, true);
	}
	
	/**
	 * Path example: for world "w" and biome "initial" it ends in "worlds/w/initial.hlb". Changing
	 * biome_name or world_name later does not update the path until this runs again.
	 */
	public void InitFileNames()
	{
			foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + world_name;
		
			file_name_rects = "/" + biome_name + biome_extension;
			full_path_rects = foldername + file_name_rects;
	}
	
	public void CreateQuads()
	{
		// The biome size is fixed here rather than taken from a file.
		width_px = 22528f;
		height_px = 22528f;
		// The value 2560 fills the slot that SetQuadTree names width_quad_max.
		quadtree = new Quad(0, 0, width_px, height_px, 2560f, (byte)0, (byte)-1, null, eam);
	
		// Rounding up gives a partial last column or row a slot too; the checks below throw if the
		// smallest quads do not fill this grid exactly.
		quads_array = new Quad[(int)Math.ceil(quadtree.width / Quad.width_smallest)][(int)Math.ceil(quadtree.height / Quad.height_smallest)];
		
		ArrayList<Quad> list_smallest = new ArrayList<Quad>();
		quadtree.GetSmallestQuads(list_smallest); //gets all smallest quads
		for (Quad quad : list_smallest)
		{
			// Two smallest quads with the same index would otherwise overwrite each other, so this
			// throws instead.
			if (quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] != null)
			{
				throw new RuntimeException("quad already exists for quad: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min);
			}else
			{
				quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] = quad;
			}
		}
		
		//tests to make sure we have all of the quads! 
		for (int i = 0; i < quads_array.length; i++)
		{
			// Every slot must hold a quad, because lookups such as GetSmallestQuadAtPointOrValid
			// return grid entries as they are.
			for (int j = 0; j < quads_array[0].length; j++)
			{
				if (quads_array[i][j] == null)
				{
					throw new RuntimeException("quad is null: " + i + ", " + j);
				}
			}
		}
	}
		
	/**
	 * Splits the biome into num_quads_x by num_quads_y equal owned quads placed at i * width and j
	 * * height, replacing any earlier grid. With generating_new_world, it sets owner_info to 1 on
	 * the quads around the spawn point.
	 */
	public void CreateQuadsOwned(int num_quads_x, int num_quads_y, boolean generating_new_world)
	{
		quads_owned_width = width_px / num_quads_x;
		quads_owned_height = height_px / num_quads_y;
		
		quads_owned_array = new OwnedQuad[num_quads_x][num_quads_y];
			
		for(int i = 0; i < quads_owned_array.length; i++)
		{
			for(int j = 0; j < quads_owned_array[0].length; j++)
			{
				quads_owned_array[i][j] = new OwnedQuad( (i*quads_owned_width), (j*quads_owned_height), quads_owned_width, quads_owned_height, i, j);
			}
		}
		
		
		if (generating_new_world)
		{
			Vector2 spawn_pos = World_2015_07_26.GetSpawnPoint();
			// The marked area reaches 20% of the biome size on each side of spawn: 0.2 * 22528 =
			// 4505.6 px at the fixed size, so it spans 40% of each axis.
			float check_pos_width = width_px * .2f;
			float check_pos_height = height_px * .2f;
			float x_min = spawn_pos.x - check_pos_width;
			float y_min = spawn_pos.y - check_pos_height;
			float x_max = spawn_pos.x + check_pos_width;
			float y_max = spawn_pos.y + check_pos_height;			
			// The corners become owned-grid indices. The loops below stop before the max index, so
			// the column and row that hold the max corner are not marked.
			Vector2Int spawn_pos_index_min = Constants.Get2dIndexPosFromPx(x_min, y_min, quads_owned_width, quads_owned_height);
			Vector2Int spawn_pos_index_max = Constants.Get2dIndexPosFromPx(x_max, y_max, quads_owned_width, quads_owned_height);
		
			// mark the owned quads in the area around the spawn point
			for (int i = spawn_pos_index_min.x; i < spawn_pos_index_max.x; i++)
			{
				for(int j = spawn_pos_index_min.y; j < spawn_pos_index_max.y; j++)
				{
					// Near an edge, the area can reach past the grid; those indices are skipped
					// instead of wrapped.
					if ( (i < 0) || (i > (quads_owned_array.length - 1)) || (j < 0) || (j > (quads_owned_array[0].length - 1)))
					{
						//do nothing because this quad is out of range!
					}else
					{
						// Only the value 2 blocks interaction in IsOwnedQuadCantInteract, so
						// marking with 1 does not lock these quads by itself.
						quads_owned_array[i][j].owner_info = 1;
					}
				}
		
			}
		}
	}
		
	/** Returns true if the owned quad at this point can't be interacted with*/ 
	public boolean IsOwnedQuadCantInteract(float x, float y, PlayerNew player)
	{
		// Resolves the point with the horizontal wrap of QuadOwnedInteracting. A point outside the
		// grid vertically gives null and counts as not interactable.
		OwnedQuad quad = QuadOwnedInteracting(x, y);
		return IsOwnedQuadCantInteract(quad, player);
	}
	
	/** Returns true if the owned quad can't be interacted with*/
	public boolean IsOwnedQuadCantInteract(OwnedQuad quad, PlayerNew player)
	{
		// The checks run in this order: no owned quad blocks, client_can_edit grants access
		// whatever owner_info is, owner_info 2 blocks, and every other value allows interaction.
		if (quad == null)
		{
			return true;
		}
		
		if (quad.client_can_edit)
		{
			return false;
		}else if (quad.owner_info == 2)
		{
			return true;
		}
		
		return false;
	}
		
	/**
	 * Maps a pixel point to its owned quad, or returns null outside the grid.
	 */
	public OwnedQuad QuadOwnedInteracting(float x, float y)
	{
		// x wraps by one biome width only. With width 22528, x = -100 becomes 22428, but x =
		// -30000 stays negative and gives null. y is never wrapped.
		if (x < 0)
		{
			x += width_px;
		}else if (x > width_px)
		{
			x -= width_px;
		}
		
		Vector2Int index = Constants.Get2dIndexPosFromPx(x, y, quads_owned_width, quads_owned_height);
			
		// Any index outside the grid on either axis gives null rather than a clamped quad.
		if ( (index.x <= -1) || (index.y <= -1) || (index.x >= quads_owned_array.length) || (index.y >= quads_owned_array[0].length) )
		{
			//out of range
			return null;
		}else
		{
			return quads_owned_array[index.x][index.y];
		}
	}
		
	/**
	 * Replaces the quadtree and grid with one of the given size and largest-quad size, marking
	 * each smallest quad initialized or not, with the same gap and collision checks as
	 * CreateQuads. It leaves width_px, height_px and the owned grid as they were, so those still
	 * describe the earlier size.
	 */
	public void SetQuadTree(float width, float height, float width_quad_max, boolean initialized)
	{
		quadtree = new Quad(0, 0, width, height, width_quad_max, (byte)0, (byte)-1, null, eam);

		quads_array = new Quad[(int)Math.ceil(quadtree.width / Quad.width_smallest)][(int)Math.ceil(quadtree.height / Quad.height_smallest)];
		
		ArrayList<Quad> list_smallest = new ArrayList<Quad>();
		quadtree.GetSmallestQuads(list_smallest); //gets all smallest quads
		for (Quad quad : list_smallest)
		{
			// The flag is applied to every smallest quad before it is filed in the grid.
			quad.initialized = initialized;
			
			if (quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] != null)
			{
				throw new RuntimeException("quad already exists for quad: " + quad.x_quad_pos_min + ", " + quad.y_quad_pos_min);
			}else
			{
				quads_array[quad.x_quad_pos_min][quad.y_quad_pos_min] = quad;
			}
		}

		//tests to make sure we have all of the quads! 
		for (int i = 0; i < quads_array.length; i++)
		{
			for (int j = 0; j < quads_array[0].length; j++)
			{
				if (quads_array[i][j] == null)
				{
					throw new RuntimeException("quad is null: " + i + ", " + j);
				}
			}
		}
	}
		
	public void GetObjectsFromNewWorld(BiomeCreator world_creator)
	{
		for (int i = 0; i < world_creator.trees.size(); i++)
		{
			Tree tree = world_creator.trees.get(i);
			
			// The clamped lookup files a tree outside the grid in the nearest edge quad.
			GetSmallestQuadAtPointOrValid(tree.x, tree.y).trees.add(tree);
		}
					
	}
	
	/** Used for debugging: logs items that share the same position*/
	public void CheckForDuplicateItems()
	{
		// Compares every ordered pair, so each shared position is logged twice (as i, j and as j,
		// i). Positions must match exactly as floats. Nothing is removed, and the cost grows with
		// the square of the item count.
		for (int i = 0; i < items_world.size(); i++)
		{
			for (int j = 0; j < items_world.size(); j++)
			{
				if (i != j)
				{
					if ( (items_world.get(i).x == items_world.get(j).x) && (items_world.get(i).y == items_world.get(j).y))
					{
						LOG.d("Biome2016: CheckForDuplicateItems: Duplicate items found at item: " + i + ", j: " + j + ", type: " + items_world.get(i).type.name + ", " + items_world.get(j).type.name);
					}
				}
			}
		}
	}
			
	/** Place an item in the correct quad based on it's pixel location*/
	public void PutItemInChunk(ItemInWorld item)
	{
		//get the smallest quad at point- they all have items as well as rectangles per chunk
		
		Quad quad = GetSmallestQuadAtPointOrValid(item.x, item.y);
		// The lookup is clamped, so an item outside the grid is filed in the nearest edge quad.
		// RemoveItemFromChunk finds the quad the same way from the item's current x and y, so an
		// item must not move between being filed and removed.
		quad.items_world.add(item);
		
	}
		
	public void RemoveItemFromChunk(ItemInWorld item)
	{
		Quad quad = GetSmallestQuadAtPointOrValid(item.x, item.y);
		
		for (int i = 0; i < quad.items_world.size(); i++)
		{
			// Matches by id and removes only the first match; if no entry has the id, the quad is
			// left unchanged.
			if (quad.items_world.get(i).id == item.id)
			{
				quad.items_world.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Trees go through the clamped lookup, so any position is accepted.
	 */
	public void AddTree(Tree tree)
	{
		Quad quad = GetSmallestQuadAtPointOrValid(tree.x, tree.y);
		quad.trees.add(tree);
	}
	
	/** Get quad at point. returns null if out of range*/
	public Quad GetSmallestQuadAtPoint(float x, float y)
	{
		// Math.floor keeps negative coordinates negative: x = -0.5 gives index -1 and returns
		// null, where a plain int cast would give 0.
		int index_x = (int)Math.floor(x / Quad.width_smallest);
		int index_y = (int)Math.floor(y / Quad.height_smallest);
	
		// Callers that use the result directly, such as GrowTree, RemoveTreeFromWorld and the
		// light code in AddItemWorld, need the point to lie inside the grid.
		if ( (index_x < 0) || (index_x > (quads_array.length - 1)) || (index_y < 0) || (index_y > (quads_array[0].length - 1) ) )
		{
			//out of range
			return null;
		}else
		{
			return quads_array[index_x][index_y];
		}
	}
	
	/**
	 * Like GetSmallestQuadAtPoint, but each axis is clamped into the grid on its own, so a filled
	 * grid always yields a quad. For example, x = -50 with a y past the bottom maps to the bottom
	 * quad of column 0.
	 */
	public Quad GetSmallestQuadAtPointOrValid(float x, float y)
	{
		int index_x = (int)Math.floor(x / Quad.width_smallest);
		int index_y = (int)Math.floor(y / Quad.height_smallest);
	
		if (index_x < 0)
		{
			index_x = 0;
		}else if (index_x > (quads_array.length - 1))
		{
			index_x = quads_array.length - 1;
		}
		
		if (index_y < 0)
		{
			index_y = 0;
		}else if (index_y > (quads_array[0].length - 1))
		{
			index_y = quads_array[0].length - 1;
		}
		
		return quads_array[index_x][index_y];
	}
	
	/** returns all smallest quads intersecting a rectangle*/
	public ArrayList<Quad> GetSmallestQuadsInRect(Rectangle2 rect)
	{
		// The result list is a field reused by every call, so a caller must finish with it, or
		// copy it, before calling again.
		quads_in_rect.clear();
		
		// Indices run from the quad under the rect's top-left to the quad under its far edge, both
		// inclusive. With quads W px wide, a rect at x = 0 of width W ends exactly on the boundary
		// and takes column 1 as well as column 0.
		int index_x = (int)Math.floor(rect.x / Quad.width_smallest);
		int index_y = (int)Math.floor(rect.y / Quad.height_smallest);
		
		int index_x_right = (int)Math.floor((rect.x + rect.width) / Quad.width_smallest);
		int index_y_bottom = (int)Math.floor( (rect.y + rect.height) / Quad.height_smallest);
		 
		int x_pos;
		
		// The outer loop walks columns (j) and the inner loop walks rows (i); row indices are
		// clipped, while column indices wrap.
		for (int j = index_x; j < index_x_right + 1; j++)
		{
			for (int i = index_y; i < index_y_bottom + 1; i++)
			{
				// Rows only increase, so once past the last row the rest of this column is
				// skipped; rows above the top are skipped one at a time.
				if ( i >= quads_array[0].length)
				{
					break; //out of bounds of world
				}else if (i < 0)
				{
					continue; //above the world, skip this row
				}
			
				// duplicate quads across the x-axis if more than 1 world wide if needed
				x_pos = j; //default - x_pos begins how we need it
				// The horizontal wrap is a single step: with 3 columns, j = 3 maps to 0 and j = -1
				// maps to 2.
				if (j > quads_array.length - 1)
				{
					// if the world is 3 wide, index 4 would be 4 - 3 = the first index
					x_pos = j - quads_array.length;
				}else if(j < 0)
				{
					// if the world is 3 wide, index -1 would be 3 + -1 = 2- the last index
					x_pos = quads_array.length + j; 
				}
				
				// Columns are not deduplicated, so a rect wider than the biome can add the same
				// quad more than once.
				quads_in_rect.add(quads_array[x_pos][i]);
			}
		}
	
		return quads_in_rect;
	}
        
      
	/** returns the distinct smallest quads at the corners of a rectangle*/
	public ArrayList<Quad> GetSmallestQuadsInRect2(Rectangle2 rect)
	{
		// Builds a new list on each call. Only the four corner points are looked up, clamped, and
		// deduplicated with Quad.Equals, giving one to four quads; a rect spanning three or more
		// quads along an axis leaves out the ones between its corners.
		ArrayList<Quad> quads = new ArrayList<Quad>();
                
                // top left
                Quad quad_temp = GetSmallestQuadAtPointOrValid(rect.x, rect.y);
                Quad quad_tr = GetSmallestQuadAtPointOrValid(rect.x + rect.width, rect.y);
                Quad quad_bl = GetSmallestQuadAtPointOrValid(rect.x, rect.y + rect.height);
                Quad quad_br = GetSmallestQuadAtPointOrValid(rect.x + rect.width, rect.y + rect.height);
                //here we add result to all array without duplicates!
                quads.add(quad_temp);
                // The top-left quad is always first; the other corners follow in top-right,
                // bottom-left, bottom-right order when distinct.
                Quad[] quads_temp_other = {quad_tr, quad_bl, quad_br};
                
                for (int k = 0; k < quads_temp_other.length; k++)
                {
                    boolean duplicate = false;
                
                    for (int m = 0; m < quads.size(); m++)
                    {
                        if (quads.get(m).Equals(quads_temp_other[k]))
                        {
                            duplicate = true;
                            break;
                        }
                    }
                    
                    if (!duplicate)
                    {
                        quads.add(quads_temp_other[k]);
                    }
                }
		return quads;
	}
        
        
	/** Converts both tile layers into rectangles stored in the quads, then combines the rectangles of each quad */
	public void ConvertToRectanglesConstrainToQuads(byte[][] background, byte[][] foreground, WorldCreationStatusNew creation_status)
	{
		// The status object is only tested for null; the state itself is set through static
		// WorldCreationStatusNew calls.
		if (creation_status != null)
		{
			WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_FG_TO_QUADS);
		}
		
		// Background is converted first, into rects_bg, then foreground, into rects_fg. Both
		// passes set converted cells to air in the caller's arrays.
		ConvertToRectanglesConstrainToQuadsFGorBG(quadtree, false, background);
		
		if (creation_status != null)
		{
			WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_BG_TO_QUADS);
		}
		
		ConvertToRectanglesConstrainToQuadsFGorBG(quadtree, true, foreground);
					
		// After both layers are filed, each smallest quad merges its own rectangles through
		// CombineRects for 0 and then 1.
		for (int i = 0; i < quads_array.length; i++)
		{
			for (int j = 0; j < quads_array[0].length; j++)
			{
				quads_array[i][j].CombineRects(0);
				quads_array[i][j].CombineRects(1);
			}
		}
	}
	
	
	/** Merges runs of equal tiles into rectangles and adds each one to the smallest quad it starts in.
	 * Converted tiles are set to air in the passed array. */
	public void ConvertToRectanglesConstrainToQuadsFGorBG(Quad root, boolean get_foreground, byte[][] tiles)
	{
		// State of the rectangle being built. index_x counts cells along j (the x axis) and
		// index_y counts rows along i, while start_index_x holds the starting i and start_index_y
		// the starting j.
		RectangleMaterial rect_current = null;
		int rect_current_start_index_x = 0;
		int rect_current_start_index_y = 0;
		int rect_current_index_x = 0;
		int rect_current_index_y = 0;
		
		int width_tiles = tiles[0].length;
		int height_tiles = tiles.length;
		// Cells are treated as square, using the tile height for both sides.
		float height_tile_px = TheHinterLandsConstants.GetTileHeight();
		
		ArrayList<Quad> quads_current = null;
		
		// The outer loop i runs over the second index, which becomes the y pixel position; the
		// inner loop j runs over the first index, which becomes x.
		for (int i = 0; i < tiles[0].length; i++)
		{
			for (int j = 0; j < tiles.length; j++)
			{
				//check to see if we have a rectangle, if not, grab the first one in the row/column
				if (rect_current == null)
				{
					// With no open rectangle, air is skipped and the first solid cell opens a
					// one-by-one rectangle.
					if (tiles[j][i] != eam.GetAir().GetId())
					{
						if  ( (tiles[j][i] > Byte.MAX_VALUE ) || (tiles[j][i] < Byte.MIN_VALUE ) )
						{
							throw new RuntimeException("Biome2016: somehow the tile we are getting is invalid for a byte!!!: " + tiles[j][i]);
						}
						if  ( (eam.GetTile(tiles[j][i]).GetId() > Byte.MAX_VALUE ) || (eam.GetTile(tiles[j][i]).GetId() < Byte.MIN_VALUE ) )
						{
							throw new RuntimeException("Biome2016: somehow the tile we are getting is invalid for a byte!!!: " + eam.GetTile(tiles[j][i]).GetId());
						}
						//if in here, set the new rectangle
						rect_current = new RectangleMaterial(j * height_tile_px, i * height_tile_px, height_tile_px, height_tile_px, eam.GetTile(tiles[j][i]), get_foreground );
						// The rectangle is stored in the last quad GetQuads returns for its start
						// corner. The probe checks below stop growth once the probe point past its
						// current extent leaves that quad.
						quads_current = new ArrayList<Quad>();
						root.GetQuads(rect_current.x, rect_current.y, quads_current);
						//remove tile anyway
						tiles[j][i] = eam.GetAir().GetId();
						
						rect_current_start_index_x = i;
						rect_current_start_index_y = j;
						rect_current_index_x = 1;
						rect_current_index_y = 1;
					}
				}else if( (tiles[j][i] == rect_current.tile.GetId() ) && (quads_current.get(quads_current.size() - 1).contains( (rect_current.x + ((rect_current_index_x) * (height_tile_px)) + 1), (rect_current.y + ((rect_current_index_y) * (height_tile_px)) + 1)) ) )
				{
					//if we find a tile of the same type, but only if it is in the same quad as the tile that was found first
					rect_current_index_x++;
					// When the cell has the same tile and the probe point is still in the start
					// quad, the run grows by one cell along x and the cell is consumed.
					tiles[j][i] = eam.GetAir().GetId(); //remove tile
				}else
				{
					//check column over here and see if all one tile type
					//go through all tiles in the column we've started
					boolean all_tiles_are_tile_type = true;
					
					// Once the run along x ends, the rectangle tries to grow down one row at a
					// time. Row k joins only if every cell under the run, from start_index_y to j
					// - 1, holds the same tile and the probe point is still in the start quad.
					// Example: if row 0 is A A B and row 1 starts A A, the run is 2 long at j = 2,
					// row 1 matches so index_y becomes 2, and if row 2 then fails, a 2 by 2 A
					// rectangle is stored.
					for (int k = rect_current_start_index_x + 1; k < tiles[0].length; k++)
					{
						all_tiles_are_tile_type = true;
						
						for (int m = rect_current_start_index_y; m < j; m++)
						{
							//make sure all tiles are same type on the column and we are in the same quad, if not... write out rectangle
							if ( (tiles[m][k] != rect_current.tile.GetId()) || (quads_current.get(quads_current.size() - 1).contains( (rect_current.x + ((rect_current_index_x) * (height_tile_px)) + 1), (rect_current.y + ((rect_current_index_y) * (height_tile_px)) + 1)) == false) )
							{
								all_tiles_are_tile_type = false;
								break;
							}
						}
					
						// A matching row is consumed at once, so later passes of the outer loop
						// see it as air.
						if (all_tiles_are_tile_type)
						{
							//if all tiles are the same type, add 1 to the height!
							rect_current_index_y++;
							
							for (int m = rect_current_start_index_y; m < j; m++)
							{
								tiles[m][k] = eam.GetAir().GetId(); //remove tile
							}
						}else
						{
							//write out last one in column and then return out of this inner loop
							rect_current.width = (rect_current_index_x * height_tile_px);
							// Pixel size is the cell counts times the tile size: 2 cells by 2 rows
							// at tile size T gives 2T by 2T.
							rect_current.height = (rect_current_index_y * height_tile_px);
							if (get_foreground)
							{
								quads_current.get(quads_current.size() - 1).rects_fg.add(rect_current);
							}else
							{
								quads_current.get(quads_current.size() - 1).rects_bg.add(rect_current);
							}
							
							if  (rect_current.tile.GetId() > Byte.MAX_VALUE )
							{
								throw new RuntimeException("Biome2016: somehow1 the tile we are getting is invalid for a byte!!!: " + rect_current.tile.GetId() + ", greater than 127?: " + (rect_current.tile.GetId() > Byte.MAX_VALUE) + "\n, as an int?: " + (rect_current.tile.GetId() > Byte.MAX_VALUE) + ", int value: " + rect_current.tile.GetId() + ", tile name: " + rect_current.tile.name);
							}
							if  (rect_current.tile.GetId() < Byte.MIN_VALUE )
							{
								throw new RuntimeException("Biome2016: somehow2 the tile we are getting is invalid for a byte!!!: " + rect_current.tile.GetId());
							}
							
							

							// The stored object gets its tile looked up again by id; clearing
							// rect_current and breaking ends the downward search.
							rect_current.tile = eam.GetTile(rect_current.tile.GetId()); //refresh the tile from the asset manager
							rect_current = null;
							break;
						}
					}
					
					//if the last rectangle was written out, start a new one at the current tile
					if (rect_current == null)
					{
						//if we need to start a new one...
						if (tiles[j][i] != (eam.GetAir().GetId()) )
						{
							//start a new rect here
							rect_current = new RectangleMaterial(j * height_tile_px, i * height_tile_px, height_tile_px, height_tile_px, eam.GetTile(tiles[j][i]), get_foreground );
							// The cell that ended the run was not consumed, so unless it is air it
							// opens the next rectangle here.
							quads_current = new ArrayList<Quad>();
							root.GetQuads(rect_current.x, rect_current.y, quads_current);
							//remove tile anyway
							tiles[j][i] = eam.GetAir().GetId(); //remove tile
							rect_current_start_index_x = i;
							rect_current_start_index_y = j; 
							rect_current_index_x = 1;
							rect_current_index_y = 1;
						}
					}
				}
			}
			
			//store any rectangle that is still open at the end of the row
			if (rect_current != null)
			{
				//add rectangle 
				rect_current.width = (rect_current_index_x * height_tile_px);
				// A rectangle still open when its pass of i ends is stored with the size reached
				// so far, so no rectangle carries into the next pass.
				rect_current.height = (rect_current_index_y * height_tile_px);
				rect_current.tile = eam.GetTile(rect_current.tile.GetId());
					
				if (get_foreground)
				{
					quads_current.get(quads_current.size() - 1).rects_fg.add(rect_current);
				}else
				{
					quads_current.get(quads_current.size() - 1).rects_bg.add(rect_current);
				}	
		
				rect_current = null;
			}
		}
	}
	
	
	public boolean AddTile(float x, float y, Tiles.Tile_2015_30_04 tile, Boolean foreground, GameInstance game_instance)
	{
		Quad quad = GetSmallestQuadAtPoint(x, y);
		
		return false;
	}
	
	/**
	 * A spot is valid when the given quad has a background rectangle one tile height above the
	 * point. Failing that, it is valid when a foreground rectangle with collision_type -128 sits
	 * one tile above, left or right of it. The quad must not be null, and the result is logged.
	 */
	public boolean CheckTorchValid(float x, float y, Quad quad)
	{
		//see if there is background to place here
		RectangleMaterial rect = quad.GetRectBGAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());
		boolean good_spot = true;
		
		if (rect == null)
		{
			//then check to see if there is a solid tile on top
			RectangleMaterial rect_top = quad.GetRectFGAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());
			
			if ( (rect_top == null) || (rect_top.tile.collision_type != -128))
			{
				//look for left
				RectangleMaterial rect_left = quad.GetRectFGAtPoint(x - TheHinterLandsConstants.GetTileHeight(), y);
				
				if ( (rect_left == null) || (rect_left.tile.collision_type != -128))
				{
					//look for right
					RectangleMaterial rect_right = quad.GetRectFGAtPoint(x + TheHinterLandsConstants.GetTileHeight(), y);
					
					if ( (rect_right == null) || (rect_right.tile.collision_type != -128))
					{
						good_spot = false;
					}
				}
			}
		}
		
		LOG.d("Biome2016: CheckTorchValid: " + good_spot);
		
		return good_spot;
	}
	
		
	
	
	/** Removes a single tile sized rectangle at the point; true selects the background layer */
	public boolean RemoveBlock(float x, float y, Boolean background, GameInstance game_instance, Quad quad)
	{
		// Removes a one-tile rectangle under the point from the chosen layer of the given quad, or
		// of the quad at the point when none is given. Returns false outside the grid or when no
		// rectangle of that layer is there. background is unboxed, so it must not be null.
		if (quad == null)
		{
			quad = GetSmallestQuadAtPoint(x, y);
		}
	
		if (quad != null)
		{
			// Both layers are looked up although only one is acted on; -1 means no rectangle at
			// the point.
			int index_collision_fg = quad.GetRectFGIndexAtPoint(x, y);
			int index_collision_bg = quad.GetRectBGIndexAtPoint(x, y);
			RectangleMaterial rect_fg = null;
			RectangleMaterial rect_bg = null;
			
			if (index_collision_fg != -1)
			{
				rect_fg = quad.rects_fg.get(index_collision_fg);
			}
			
			if (index_collision_bg != -1)
			{
				rect_bg = quad.rects_bg.get(index_collision_bg);
			}
			
					
			if (background)
			{
				if (rect_bg != null)
				{
					if ( (rect_bg.width == TheHinterLandsConstants.GetTileWidth()) && (rect_bg.height == TheHinterLandsConstants.GetTileHeight()))
					{
						//REMOVE WHOLE peice
						quad.rects_bg.remove(index_collision_bg);
						return true;
					}else
					{
						throw new RuntimeException("World_2015: need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");
					}
				}
			}else if (rect_fg != null)
			{
				if ( (rect_fg.width == TheHinterLandsConstants.GetTileWidth() ) && (rect_fg.height == TheHinterLandsConstants.GetTileHeight()))
				{
					//REMOVE WHOLE peice
					quad.rects_fg.remove(index_collision_fg);
					return true;
				}else
				{
					throw new RuntimeException("World_2015: need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");
				}
			}
		}
		
		return false;
	}
	
	
	public boolean ChangeOrPlaceBlock(float x, float y, Boolean foreground, GameInstance game_instance, Quad quad, Tiles.Tile_2015_30_04 tile)
	{
		return false;
	}
	
	/**
	 * Returns false as soon as the rect touches a player, tree trunk, enemy, live-stock entry or
	 * placed item, checked in that order; each list is walked only while the rect is still valid.
	 * Touching means either rect contains the other or they overlap. Null player, enemy and
	 * live-stock lists are skipped.
	 */
	public Boolean RectCanBePlacedNoEntities(Rectangle2 rect, GameInstance game_instance)
	{
		Boolean is_valid = true;
		
		if (game_instance.players != null)
		{
			for (int i = 0; (i < game_instance.players.size()) && is_valid; i++)
			{
				Rectangle2 rect_other = game_instance.players.get(i);
				
				if ( rect_other.ContainsEither(rect) || rect_other.OverlapsEither(rect))
				{
					is_valid = false;
				}
			}
		}
		
		if (is_valid)
		{
			//check if a tree is being hit by the rectangle
			ArrayList<Quad> quads_rect = GetSmallestQuadsInRect(rect);
			
			// Trees are checked only in the smallest quads the rect covers, by their trunk hit
			// boxes; the shared list from GetSmallestQuadsInRect is fully read before anything can
			// refill it.
			for (int i = 0; (i < quads_rect.size()) && is_valid; i++)
			{
				for (int j = 0; (j < quads_rect.get(i).trees.size()) && is_valid; j++)
				{
					Rectangle2 rect_tree = quads_rect.get(i).trees.get(j).hit_box_trunk;
					
					if (rect_tree.ContainsEither(rect) || rect_tree.OverlapsEither(rect))
					{
						is_valid = false;
						LOG.d("World_2015_07_26: RectCanBePlacedNoEntities: Cant place because over tree!!!");
					}
				}
			}
		}
		
		if (is_valid)
		{
			if (game_instance.enemies != null)
			{
				for (int i = 0; (i < game_instance.enemies.size()) && is_valid; i++)
				{
					Rectangle2 rect_other = game_instance.enemies.get(i);
				
					if (rect_other.ContainsEither(rect) || rect_other.OverlapsEither(rect))
					{
						is_valid = false;
					}
				}
			}
		}
		
		if (is_valid)
		{
			if (game_instance.live_stock != null)
			{
				for (int i = 0; (i < game_instance.live_stock.size()) && is_valid; i++)
				{
					Rectangle2 rect_other = game_instance.live_stock.get(i);
				
					if (rect_other.ContainsEither(rect) || rect_other.OverlapsEither(rect))
					{
						is_valid = false;
					}
				}
			}
		}
		
		// Placed items are tested by their rect_phys_hit_area, across the whole biome rather than
		// by quad.
		if (is_valid && items_world != null)
		{
			for (int i = 0; (i < items_world.size()) && is_valid; i++)
			{
				ItemInWorld item = items_world.get(i);
				Rectangle2 rect_other = item.rect_phys_hit_area;
				
				if (rect_other.ContainsEither(rect) || rect_other.OverlapsEither(rect))
				{
					is_valid = false;
				}
			}
		}
		
	
		
		
		return is_valid;
	}
	
	public Door FindDoorById(int id)
	{
		// Linear search returning the first door with the id, or null when none has it.
		Door return_door = null;
		
		for (int i = 0; i < doors.size(); i++)
		{
			if (doors.get(i).id == id)
			{
				return_door = doors.get(i);
				break;
			}
		}
		
		return return_door;
	}
	
	/**
	 * Same first-match search as FindDoorById, over chests.
	 */
	public Chest FindChestById(int id)
	{
		Chest return_chest = null;
		
		for (int i = 0; i < chests.size(); i++)
		{
			if (chests.get(i).id == id)
			{
				return_chest = chests.get(i);
				break;
			}
		}
		
		return return_chest;
	}
	
	/**
	 * Same first-match search, over signs.
	 */
	public Sign FindSignById(int id)
	{
		Sign return_sign = null;
		
		for (int i = 0; i < signs.size(); i++)
		{
			if (signs.get(i).id == id)
			{
				return_sign = signs.get(i);
				break;
			}
		}
		
		return return_sign;
	}
	
	/**
	 * Only logs each item with the id; nothing is changed or returned.
	 */
	public void CheckItemWorldDuplicate(int id)
	{
		//check for duplicate:
		for (int i = 0; i < items_world.size(); i++)
		{
			if (items_world.get(i).id == id)
			{
				LOG.d("World_2015: CheckItemWorldDuplicate: found item(" + i + "): " + items_world.get(i).type.name + ", " + items_world.get(i).x + ", " + items_world.get(i).y);
			}
		}
	}
	
	/** Adds an item to the world unless an item without an id already sits there; returns whether a new item was added*/
	public Boolean AddItemWorld(ItemInWorld item, TextureAtlas atlas, boolean converted_already)
	{
		// Each branch sets this false when an existing placeholder is re-identified, so the result
		// is true only when a new object was stored.
		Boolean added_new_item = true;
		// The match area is inset by 2 px on each side: an item 32 by 32 at (100, 100) gives (102,
		// 102, 28, 28).
		Rectangle2 rect = new Rectangle2(item.x + 2, item.y + 2, item.width - 4, item.height - 4); 
		ItemInWorld item_placed = null;	
		
		// Kinds are chosen by type name string, except beds, which are recognized by their type
		// byte; the branch order decides which test wins.
		if (item.type.name.equals("craft_table"))
		{	
			//check for duplicates
			boolean found = false; 
			
			// An existing object of this kind with id -1, where either it or the match area
			// contains the other, is taken as the same object. It receives the incoming id, and
			// nothing new is stored.
			for (int i = 0; i < craft_tables.size(); i++)
			{
				if ((rect.ContainsEither(craft_tables.get(i))) && (craft_tables.get(i).id == -1))
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					craft_tables.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				LOG.d("ClientScreenUI: adding craft table to client");
				
				// A new subclass object is built from the passed item, so the caller's object
				// itself is not stored.
				CraftTable craft_table_copy = new CraftTable(item, eam);
				craft_table_copy.InitInWorld();
				items_world.add(craft_table_copy);
				craft_tables.add(craft_table_copy);
				item_placed = craft_table_copy;
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}else if (item.type.name.equals("furnace"))
		{
			//check for duplicates
			boolean found = false; 
			
			for (int i = 0; i < furnaces.size(); i++)
			{
				if ((rect.ContainsEither(furnaces.get(i))) && (furnaces.get(i).id == -1))
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					furnaces.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				LOG.d("ClientScreenUI: adding furnace to client");
				
				Furnace furnace_copy = new Furnace(item, eam);
				furnace_copy.InitInWorld();
				items_world.add(furnace_copy);
				furnaces.add(furnace_copy);
				item_placed = furnace_copy;
				
				added_new_item = true;
				
				// Furnaces and generic items add a light at the item position plus the type's
				// light offset, in the quad at that point, which must lie inside the grid. The
				// other branches add no light here.
				if (item.type.emits_light)
				{
					float x = item.x + item.type.light_x; 
					float y = item.y + item.type.light_y;
					LOG.d("Biome2016: Placed Item with light offset at: " + item.type.light_x);
					Quad quad = GetSmallestQuadAtPoint(x, y);
					quad.AddLightCustom(x, y, item.type.light_size_min, item.type.light_size_max);
				}
			}else
			{
				added_new_item = false;
			}
		}else if (item.type.name.equals("anvil"))
		{
			//check for duplicates
			boolean found = false; 
			
			for (int i = 0; i < anvils.size(); i++)
			{
				if ((rect.ContainsEither(anvils.get(i))) && (anvils.get(i).id == -1))
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					anvils.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				LOG.d("ClientScreenUI: adding ANVIL to client");
				
				Anvil anvil_copy = new Anvil(item, eam);
				anvil_copy.InitInWorld();
				items_world.add(anvil_copy);
				anvils.add(anvil_copy);
				item_placed = anvil_copy;
				
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}else if (item.type.name.equals("chest_basic"))
		{
			//check for duplicates
			boolean found = false; 
			
			for (int i = 0; i < chests.size(); i++)
			{
				if ((rect.ContainsEither(chests.get(i))) && (chests.get(i).id == -1))
				{
					LOG.d("Biome2016: AddItemWorld: found item already, new id: " + item.id + ", old id: " + chests.get(i).id);
					chests.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				LOG.d("Biome2016: adding CHEST");
				Chest chest;
				// With converted_already, the passed item itself is stored and must already be a
				// Chest; otherwise a new Chest wraps it. LoadEntitiesForBiome passes true with a
				// Chest it built.
				if (converted_already)
				{
					chest = (Chest) item;
				}else
				{
					chest = new Chest(item, eam);
				}
				
				chest.InitInWorld();
				items_world.add(chest);
				chests.add(chest);
				item_placed = chest;
				
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
			
			LOG.d("Biome2016: AddItemWorld: Added chest to world, added: " + added_new_item);
			
		}else if (item.type.name.equals("sign"))
		{
			//check for duplicates
			boolean found = false; 
			
			for (int i = 0; i < signs.size(); i++)
			{
				if ((rect.ContainsEither(signs.get(i))) && (signs.get(i).id == -1))
				{
					LOG.d("Biome2016: AddItemWorld: found item already, new id: " + item.id + ", old id: " + signs.get(i).id);
					signs.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				LOG.d("Biome2016: adding Sign");
				Sign sign;
				if (converted_already)
				{
					sign = (Sign) item;
				}else
				{
					sign = new Sign(item, eam);
				}
				
				sign.InitInWorld();
				items_world.add(sign);
				signs.add(sign);
				item_placed = sign;
				
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
			
			LOG.d("Biome2016: AddItemWorld: Added sign to world, added: " + added_new_item);
			
		}else if (item.type.type.byteValue() == Items.BED) 
		{
			//check for duplicates
			boolean found = false; 
			
			// Beds follow the same placeholder match, logging each existing bed as it is checked.
			for (int i = 0; i < beds.size(); i++)
			{
				LOG.d("Biome2016: Looking at existing BEDs, pos: " + beds.get(i).x + ", " + beds.get(i).y + ", id: " + beds.get(i).id);
				
				if ((rect.ContainsEither(beds.get(i))) && (beds.get(i).id == -1))
				{
					LOG.d("Biome2016: AddItemWorld: found item already");
					beds.get(i).id = item.id;
					found = true;
					added_new_item = true;
					break;
				}
			}
			
			if (!found)
			{
				Bed bed;
				
				if (converted_already)
				{
					bed = (Bed) item;
				}else
				{
					bed = new Bed(item, eam);
				}
			
				// The direction is copied from the passed item; when the item is the bed itself,
				// this leaves it unchanged.
				bed.dir = item.dir; //make sure direction is passed in!!
				
				LOG.d("Biome2016: adding BED to client type: " + bed.type.name + ", id: " + bed.id + ", pos: " + bed.x + ", " + bed.y);
				
				// A null atlas, as the loader passes, skips InitOnClient.
				if (atlas != null)
				{
					bed.InitOnClient(atlas, eam);
				}
				
				bed.InitInWorld();
				
				items_world.add(bed);
				beds.add(bed);
				item_placed = bed;
							
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}else if (item.type.name.equals("wooden_platorm"))
		{	
			//check for duplicates
			boolean found = false; 
			
			// Platforms are matched against every placed item of any kind; the loop stops through
			// its !found condition rather than a break.
			for (int i = 0; (i < items_world.size()) && !found; i++)
			{
				if ((rect.ContainsEither(items_world.get(i))) && (items_world.get(i).id == -1))
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					items_world.get(i).id = item.id;
					found = true;
					added_new_item = true;
				}
			}
			
			if (!found)
			{
				LOG.d("ClientScreenUI: adding wood platform to client");
			
				// Unlike the other kinds, the passed item itself is stored, with the type's first
				// image as its world texture when images exist.
				item.InitInWorld();
				
				if (item.type.images_m != null)
				{
					//use the first image as the texture in the world
					item.tex_world = item.type.images_m[0];
				}
				
				items_world.add(item);
				item_placed = item;
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}else if (item.type.name.equals("wooden_door"))
		{
			//check for duplicates
			boolean found = false; 
			
			LOG.d("Biome2016: adding door into world, id: " + item.id + ", x, y: " + item.x + ", " + item.y);
			
			// Doors stop on !found in the loop condition; when no match is found, a new Door is
			// built from the passed item.
			for (int i = 0; (i < doors.size()) && !found; i++)
			{
				if ((rect.ContainsEither(doors.get(i))) && (doors.get(i).id == -1))
				{
					doors.get(i).id = item.id;
					
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					found = true;
					added_new_item = true;
				}
			}
			
			if (!found)
			{
				LOG.d("ClientScreenUI: adding door to client");
				
				Door door_copy = new Door(item, eam);
				door_copy.InitInWorld();
				items_world.add(door_copy);
				doors.add(door_copy);
				item_placed = door_copy;
				added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}else
		{
			//check for duplicates
			boolean found = false; 
			
			// Generic items match any placed item with id -1 in the area, whatever its kind.
			for (int i = 0; (i < items_world.size()) && !found; i++)
			{
				if ((rect.ContainsEither(items_world.get(i))) && (items_world.get(i).id == -1))
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					items_world.get(i).id = item.id;
					found = true;
					added_new_item = true;
				}
			}
			
			if (!found)
			{
				LOG.d("Biome2016: AddItemWorld:  adding ANVIL to client");
			
					// A plain copy is built with the same type and direction as the passed item.
					ItemInWorld item_copy = new ItemInWorld(item, eam, item.type, item.dir);
					item_copy.InitInWorld();
					items_world.add(item_copy);
					item_placed = item_copy;
					
					if (item.type.emits_light)
					{
						float x = item.x + item.type.light_x; 
						float y = item.y + item.type.light_y;
						
						LOG.d("Biome2016: Placed Item with light offset at: " + item.type.light_x);
						Quad quad = GetSmallestQuadAtPoint(x, y);
						quad.AddLightCustom(x, y, item.type.light_size_min, item.type.light_size_max);
					}
		
					added_new_item = true;
			}else
			{
				added_new_item = false;
			}
		}
		
		LOG.d("Biome2016: AddItemInWorld: items size: " + items_world.size() + ", last added item type: " + item.type);
		
		// Only a newly stored object is filed in its quad; a re-identified placeholder is not
		// filed again.
		if (item_placed != null)
		{
			PutItemInChunk(item_placed);
		}
		
		return added_new_item;
	}
	
	//returns true if it found the item
	public boolean RemoveItemTypeFromArray(Items.Item_2015_30_04 type, int id)
	{
		// Removes the first object with the id from the per-kind list, chosen by the same name and
		// type-byte tests as AddItemWorld. Platforms and generic items have no per-kind list, so
		// they return false, as does an id that is not found.
		if (type.name.equals("craft_table"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < craft_tables.size(); i++)
			{
				if (craft_tables.get(i).id == id)
				{
					craft_tables.remove(i);
					found_item = true;
					break;
				}
			}

			
			return found_item;
		}else if (type.name.equals("furnace"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < furnaces.size(); i++)
			{
				if (furnaces.get(i).id == id)
				{
					furnaces.remove(i);
					found_item = true;
					break;
				}
			}

			
			return found_item;
		}else if (type.name.equals("anvil"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < anvils.size(); i++)
			{
				if (anvils.get(i).id == id)
				{
					anvils.remove(i);
					found_item = true;
					break;
				}
			}

			
			return found_item;
		}else if (type.name.equals("chest_basic"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < chests.size(); i++)
			{
				if (chests.get(i).id == id)
				{
					chests.remove(i);
					found_item = true;
					break;
				}
			}
			
			return found_item;
		}else if (type.name.equals("sign"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < signs.size(); i++)
			{
				if (signs.get(i).id == id)
				{
					signs.remove(i);
					found_item = true;
					break;
				}
			}
			
			return found_item;
		}else if (type.type.byteValue() == Items.BED) 
		{
			boolean found_item = false;
			
			for (int i = 0; i < beds.size(); i++)
			{
				if (beds.get(i).id == id)
				{
					beds.remove(i);
					found_item = true;
					break;
				}
			}

			
			return found_item;
		}else if (type.name.equals("wooden_door"))
		{
			boolean found_item = false;
			
			for (int i = 0; i < doors.size(); i++)
			{
				if (doors.get(i).id == id)
				{
					doors.remove(i);
					found_item = true;
					break;
				}
			}

			
			return found_item;
		}
		
		return false;
	}

	
	public ItemInWorld GetItemWorld(int id, ExternalAssetManager eam)
	{
		// Linear search of items_world by id; returns null when no item has it.
		ItemInWorld item = null;
		
		for (int i = 0; i < items_world.size(); i++)
		{
			if (items_world.get(i).id == id)
			{
				item = items_world.get(i);			
				break;
			}
		}
		
		return item;
	}
	
	public ItemInWorld RemoveItemWorld(int id, ExternalAssetManager eam)
	{
		// Removes the first placed item with the id from items_world, its per-kind list and its
		// quad. When its type emits light, the light at its offset point is removed too. A chest
		// is removed only when empty; a non-empty chest or an unknown id returns null and changes
		// nothing.
		ItemInWorld item = null;
		
		for (int i = 0; i < items_world.size(); i++)
		{
			if (items_world.get(i).id == id)
			{
				//chests are only removed when empty
				if (items_world.get(i).type.id == eam.GetItemChest().id)
				{
					// The cast assumes every item with the chest type id is a Chest object.
					if (((Chest) items_world.get(i)).items.IsEmpty())
					{
						item = items_world.get(i);
						items_world.remove(i);
					}
				}else
				{
					item = items_world.get(i);
					items_world.remove(i);					
				}
					
				break;
			}
		}
				
		if (item != null)
		{
			RemoveItemTypeFromArray(item.type, id);
			
			// The quad is found from the item's current position, so the item must still be where
			// it was filed.
			RemoveItemFromChunk(item);
					
			if (item.type.emits_light)
			{
				float x = item.x + item.type.light_x; 
				float y = item.y + item.type.light_y;
				
				LOG.d("Biome2016: Removing Item with light offset at: " + item.type.light_x);
				
				// The light is removed at the point AddItemWorld added it, so the position and the
				// type's offsets must be unchanged, and the point must lie inside the grid.
				Quad quad = GetSmallestQuadAtPoint(x, y);
				quad.RemoveLight(x, y);
			}
		}
							
		return item;
	}
	
	public Tree RemoveTreeFromWorld(int x, int y)
	{
		// Takes tile coordinates and converts them to pixels to find the quad, then removes and
		// returns the first tree there matching the tile position, or null. The converted point
		// must lie inside the grid.
		Vector2 pos = Tree.GetPxFromTilePos(x, y);
		Quad quad = GetSmallestQuadAtPoint(pos.x, pos.y);
		
		for (int i = 0; i < quad.trees.size(); i++)
		{
			if (quad.trees.get(i).Equals(x, y))
			{
				Tree tree = quad.trees.remove(i);
				return tree;
			}
		}
		
		return null;
	}
	
	/**
	 * Same lookup as RemoveTreeFromWorld, but returns the tree without removing it.
	 */
	public Tree GetTreeFromWorld(int x, int y)
	{
		Vector2 pos = Tree.GetPxFromTilePos(x, y);
		Quad quad = GetSmallestQuadAtPoint(pos.x, pos.y);
		
		for (int i = 0; i < quad.trees.size(); i++)
		{
			if (quad.trees.get(i).Equals(x, y))
			{
				Tree tree = quad.trees.get(i);
				return tree;
			}
		}
		
		return null;
	}
	
	
	
	/** Writes the rectangles and entities of this biome to its file*/
	public void SaveBiome()
	{
		// Rectangles are gathered column by column from the grid, so the file lists them in grid
		// order.
		ArrayList<RectangleMaterial> rects_bg_all = new ArrayList<RectangleMaterial>();
		ArrayList<RectangleMaterial> rects_fg_all = new ArrayList<RectangleMaterial>();

		for (int i = 0; i < quads_array.length; i++)
		{
			for (int j = 0; j < quads_array[0].length; j++)
			{
				for (int k = 0; k < quads_array[i][j].rects_fg.size(); k++)
				{
					rects_fg_all.add(quads_array[i][j].rects_fg.get(k));
				}
				
				for (int k = 0; k < quads_array[i][j].rects_bg.size(); k++)
				{
					rects_bg_all.add(quads_array[i][j].rects_bg.get(k));
				}
			}
		}

		/*bytes per Rect:
		 * 1 byte for the index of the tile
		 * 4 bytes for each x, y, width and height (converted as 1.f * 4 bytes)
		 * 
		 */
			
			byte[] biome_name_bytes = Constants.ConvertStringToByteArray(biome_name);
			// The buffer is sized exactly before writing. Every section counted here must match
			// what is written below byte for byte, or the writes run past the end or leave zero
			// bytes at the tail. A rectangle takes 17 bytes: one tile id byte and four floats.
			final int TOTAL_NUM_BYTES_RECTANGLES = 1 + 4 + 4 + 4 + 4;
			final int TOTAL_NUM_BYTES_DOOR = 4 + 4;
			final int TOTAL_NUM_BYTES_CRAFT_TABLE = 4 + 4;
			final int TOTAL_NUM_BYTES_FURNACE = 4 + 4;
			final int TOTAL_NUM_BYTES_ANVIL = 4 + 4;
			final int TOTAL_NUM_BYTES_CHEST = 4 + 4;
			// Other placed items take 11 bytes: a short type id, two position ints and one
			// direction byte.
			final int TOTAL_NUM_BYTES_ITEM_WORLD = 2 + 4 + 4 + 1;
			//file version, biome name length, biome name, number of fg and bg rectangles
			int length_total = 4 + 4 + biome_name_bytes.length + 4 + 4;
			// The header is a version int, a name length int, the name bytes and two rectangle
			// count ints. With a 7-byte name, 2 foreground and 1 background rectangle, the total
			// is 4 + 4 + 7 + 4 + 4 + 3 * 17 = 74 bytes.
			length_total += (TOTAL_NUM_BYTES_RECTANGLES * (rects_fg_all.size() + rects_bg_all.size() ));
	
			//2 bytes for the number of doors
			length_total += 2;
	
			//the number of bytes for all doors
			length_total += (TOTAL_NUM_BYTES_DOOR * doors.size());
			LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain doors " + length_total);
	
			//then we add another 2 bytes for the total number of craft tables
			length_total += 2;
		
			//the number of bytes for all craft tables
			length_total += (TOTAL_NUM_BYTES_CRAFT_TABLE * craft_tables.size());
			LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain crafty tables " + length_total);
		
			//repeat for furnaces
			length_total += 2;
		
			//the number of bytes for all furnaces
			length_total += (TOTAL_NUM_BYTES_FURNACE * furnaces.size());
			LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain furnaces " + length_total);
		
			//repeat for anvils
			length_total += 2;

			//the number of bytes for all anvils
			length_total += (TOTAL_NUM_BYTES_ANVIL * anvils.size());
			LOG.d("Biome2016: GetWorldAsBytes: total bytes to contain anvils " + length_total);

			//repeat for beds
			length_total += 2;

			//the number of bytes for all beds
			for (int i = 0; i < beds.size(); i++)
			{
				// A bed takes 13 bytes plus 4 per timestamp: two position ints, a count short, the
				// floats, a type id short and a direction byte. Two timestamps give 21 bytes.
				length_total = length_total + 4 + 4 + 2 + (4* beds.get(i).player_time_stamps.size()) + 2 + 1  ;	
			}
		
			//the number of bytes for all chests
			length_total += 2;

			for (int i = 0; i < chests.size(); i++)
			{
				// A chest takes 10 bytes plus 4 per slot: two position ints, a slot count short
				// and two shorts per slot. Three slots give 22 bytes.
				length_total = length_total + TOTAL_NUM_BYTES_CHEST + 2 + (chests.get(i).items.GetItemNums().length * 2) + (chests.get(i).items.GetItemNums().length * 2);
			}
		
			// Trees are gathered once, and the same list is used for sizing and writing.
			ArrayList<Tree> trees = GetAllTreesFromQuads();
		
			length_total += 2; //for num trees short
		
			for (int i = 0; i < trees.size(); i++)
			{
				length_total += Tree.GetByteSize();
			}
		
			LOG.d("BIOME2016: GetWorldAsBytes: trees.size(): " + trees.size());
		
			//add the number of items in the world
			length_total += 2; //for num items short
			for (int i = 0; i < items_world.size(); i++)
			{
				// This filter leaves out every kind that has its own section. It appears three
				// times in this method, and all three must stay identical or the size, count and
				// written items disagree.
				if ((items_world.get(i).type.id != eam.GetItemDoor().id) && (items_world.get(i).type.id != eam.GetItemCraftTable().id) && (items_world.get(i).type.id != eam.GetItemFurnace().id) && 
						(items_world.get(i).type.id != eam.GetItemAnvil().id) && (items_world.get(i).type.type.byteValue() != Items.BED) && (items_world.get(i).type.id != eam.GetItemChest().id) && (items_world.get(i).type.id != eam.GetItemSign().id) )
				{
					length_total += TOTAL_NUM_BYTES_ITEM_WORLD;
				}
			}
		
			//additional world size for signs
			length_total += 2;
			for (int i = 0; i < signs.size(); i++)
			{
				Sign sign = signs.get(i);
				
				// A sign takes 10 bytes plus its encoded text. The text is encoded again when
				// written, and both encodings must give the same length.
				length_total += 4 + 4 + 2 + Constants.ConvertStringToByteArray(sign.text).length;
			}
			
			
			
			byte[] bytes = new byte[length_total];
				
			int loc_holder = 0;
			
			// The version written is always FILE_VERSION_NEWEST, not the version the file was
			// loaded with.
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, FILE_VERSION_NEWEST);
			
			//length of biome name
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, biome_name_bytes.length);			
			loc_holder = Constants.AddByteArrayToByteArray(bytes, loc_holder, biome_name_bytes);

			// Rectangle counts are ints, but every entity count below is cast to short, so each
			// list must stay within 32767 entries to read back as the same count.
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, rects_fg_all.size());
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, rects_bg_all.size());
			
			// Foreground rectangles are written before background ones, the order LoadBiome reads
			// them in.
			for (int i = 0; i < rects_fg_all.size(); i++)
			{
				RectangleMaterial rect = rects_fg_all.get(i);
				
				//tile id
				bytes[loc_holder] = rect.tile.GetId();
				loc_holder++;
				
				//add x, y, width and height
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.x);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.y);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.width);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.height);
			}
	
			//background re-using variables here!!
			for (int i = 0; i < rects_bg_all.size(); i++)
			{
				RectangleMaterial rect = rects_bg_all.get(i);
				
				//tile id
				bytes[loc_holder] = rect.tile.GetId();
				loc_holder++;
				
				//add x, y, width and height
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.x);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.y);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.width);
				loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, rect.height);
			}
	
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)doors.size());
			
			for (int i = 0; i < doors.size(); i++)
			{
				// Positions are stored as int casts of the float pixel coordinates, so fractions
				// are dropped: x = 100.7 is saved as 100.
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)doors.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)doors.get(i).y);
			}
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)craft_tables.size());
			
			for (int i = 0; i < craft_tables.size(); i++)
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)craft_tables.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)craft_tables.get(i).y);
			}
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)furnaces.size());
			
			for (int i = 0; i < furnaces.size(); i++)
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)furnaces.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)furnaces.get(i).y);
				
				LOG.d("Biome2016: GetWorldAsBytes: last pos after furnace: " + loc_holder + ", total size: " + length_total);
			}
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)anvils.size());
			
			for (int i = 0; i < anvils.size(); i++)
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)anvils.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)anvils.get(i).y);
			}
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)beds.size());
			
			for (int i = 0; i < beds.size(); i++)
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)beds.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)beds.get(i).y);
		
				// The timestamp count goes before the floats so the loader knows how many to read.
				loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)beds.get(i).player_time_stamps.size());
				
				for (int j = 0; j < beds.get(i).player_time_stamps.size(); j++)
				{
					LOG.d("Biome2016: SaveBiome: saving out timestamps for players for bed: " + i + ", player timestamp: " + beds.get(i).player_time_stamps.get(j));
					loc_holder = Constants.AddFloatToByteArray(bytes, loc_holder, beds.get(i).player_time_stamps.get(j));
				}
				
				LOG.d("Biome2016: SaveBiome: saving out beds(" + i + "), with type: " + beds.get(i).type.name + ", id: " + beds.get(i).type.id);
				
				// Each bed's own type id is stored, so the loader restores that type rather than
				// the generic bed item.
				loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, beds.get(i).type.id);
				loc_holder = Constants.AddBooleanToByteArray(bytes, loc_holder, beds.get(i).dir);
			}
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)chests.size());
			
			for (int i = 0; i < chests.size(); i++)
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)chests.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)chests.get(i).y);
				
				// Only GetItemNums().length slots are written, each as an item number and a count
				// taken from the two parallel arrays.
				loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)chests.get(i).items.GetItemNums().length);
			
				for (int j = 0; j < chests.get(i).items.GetItemNums().length; j++)
				{
					loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, chests.get(i).items.GetItemNums()[j]);
					loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, chests.get(i).items.GetItemCounts()[j]);
				}
				
				LOG.d("Biome2016: GetWOrldAsBytes: chest: " + i + ", items size: " + chests.get(i).items.GetItemNums().length);
				LOG.d("Biome2016: GetWOrldAsBytes: SAVEDOUT out chest: " + i + ", items : " + chests.get(i).items.toString(eam, 1, true) );
			}
		
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)trees.size());

			for (int i = 0; i < trees.size(); i++ )
			{
				// Each tree writes itself and returns the next offset; it must write exactly
				// Tree.GetByteSize() bytes for the sizing above to hold.
				loc_holder = trees.get(i).AddToByteArray(bytes, loc_holder);
			}
			LOG.d("BIOME2016: GetWOrldAsBytes: trees size: " + trees.size());
		
			// The count is taken in a separate pass so it can be written before the items
			// themselves.
			int num_items_to_add = 0;
		for (int i = 0; i < items_world.size(); i++)
		{
			if ((items_world.get(i).type.id != eam.GetItemDoor().id) && (items_world.get(i).type.id != eam.GetItemCraftTable().id) && (items_world.get(i).type.id != eam.GetItemFurnace().id) && 
				(items_world.get(i).type.id != eam.GetItemAnvil().id) && (items_world.get(i).type.type.byteValue() != Items.BED) && (items_world.get(i).type.id != eam.GetItemChest().id)
				&& (items_world.get(i).type.id != eam.GetItemSign().id))
			{
				num_items_to_add++;
			}
		}
		
		loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)num_items_to_add);

		for (int i = 0; i < items_world.size(); i++)
		{
			if ((items_world.get(i).type.id != eam.GetItemDoor().id) && (items_world.get(i).type.id != eam.GetItemCraftTable().id) && (items_world.get(i).type.id != eam.GetItemFurnace().id) && 
					(items_world.get(i).type.id != eam.GetItemAnvil().id) && (items_world.get(i).type.type.byteValue() != Items.BED) && (items_world.get(i).type.id != eam.GetItemChest().id)
					&& (items_world.get(i).type.id != eam.GetItemSign().id))
			{
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)items_world.get(i).x);
				loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)items_world.get(i).y);
				loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, items_world.get(i).type.id);
				loc_holder = Constants.AddBooleanToByteArray(bytes, loc_holder, items_world.get(i).dir);
			}
		}
		
		// Signs come last; the loader reads this section only for files above version 10.
		loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)signs.size());
		
		LOG.d("Biome2016: SaveBiome: saved signs, number: " + (short)signs.size() );
		
		for (int i = 0; i < signs.size(); i++)
		{
			Sign sign = signs.get(i);
			
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)sign.x);
			loc_holder = Constants.AddIntToByteArray(bytes, loc_holder, (int)sign.y);
			
			byte[] string_byte = Constants.ConvertStringToByteArray(sign.text);
			
			loc_holder = Constants.AddShortToByteArray(bytes, loc_holder, (short)string_byte.length);
			
			loc_holder = Constants.AddByteArrayToByteArray(bytes, loc_holder, string_byte);
			
			LOG.d("Biome2016: SaveBIome: saved out sign with text= " + sign.text);
		}
		
		try
		{
			// createNewFile leaves an existing file in place, and the FileOutputStream then
			// truncates it, so the whole biome is rewritten by the single write.
			File file = Constants.GetFileHandle(full_path_rects).file();
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			
			LOG.d("Biome2015: SaveOutWorldRects: going to write out bytes to file: " + full_path_rects + ", name: " + biome_name);
			
			out.write(bytes);
			out.close();
		} catch (FileNotFoundException e) 
		{
			// Both failures send a crash report and rethrow as RuntimeException; only a missing
			// file also shows an alert.
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			
			Game.ainterface.ShowAlert("Biome2016: SaveOutWorldRects: FileNotFoundException for file: " + full_path_rects, "Ok");
			throw new RuntimeException("Error1 Saving world: " + e.getMessage());
		} catch (IOException e) 
		{
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			
			throw new RuntimeException("Error2 Saving world: " + e.getMessage());
		}	
		
		LOG.d("Biome2016: SaveOutWorldRects: world: " + world);
		LOG.d("Biome2016: SaveOutWorldRects: craft_tables: " + craft_tables);
		LOG.d("Biome2016: SaveOutWorldRects: finished saving out world with name: " + world.name + ", time_world: " + (int)world.time_world_hrs + ", num tables: " + craft_tables.size());
		
		// When file_num is below 5 and r.0.0.hlr exists in the world folder, that file is deleted
		// and file_num becomes 5. If the file is absent, file_num stays as it was.
		if (world.file_num < 5)
		{
			//delete old region file if it is there from older version!
			FileHandle old_region_file = Constants.GetFileHandle(foldername + "/r.0.0.hlr");
			if (old_region_file.exists())
			{
				LOG.d("Biome2016: SaveOutWorldRects: Deleteing old region file");
				old_region_file.delete();
				world.file_num = 5;
			}
		}
		
	}
	
	/** LOCAL FILES ONLY!!!*/
	public void LoadBiome(ArrayList<LegacyValues.LegacyTile> legacyTiles)
	{
	
		// Reads the whole file and parses it from offset 0 in the order SaveBiome writes it.
		// Rectangles are appended to the quads already present, so fresh, empty quads are
		// expected; loading twice doubles them.
		FileHandle textFile = Constants.GetFileHandle(full_path_rects);
		File file = textFile.file();

		byte[] bytes = textFile.readBytes();
		int loc_holder = 0;
		
		try
		{
			file_version = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			//biome name length
			int length_biome_name = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			// The stored name replaces biome_name, but full_path_rects keeps the path the file was
			// read from.
			biome_name = Constants.GetStringFromByteArrayWithLength(bytes, loc_holder, length_biome_name);
			loc_holder +=length_biome_name;
		
			int num_rectangles_fg= Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int num_rectangles_bg = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
		
			// The rectangle section has the same layout in every file version.
			for (int i = 0; i < num_rectangles_fg; i++)
			{		
				//tile id
				byte tile_id = bytes[loc_holder];
				loc_holder++;
				//add x, y, width and height
				float x = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float y = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float width = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float height = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
					
				//need to update tile in case it changed with this update!!
				for (int j = 0; j < legacyTiles.size(); j++)
				{
					// Each tile id is remapped through the first legacy entry whose old id
					// matches; ids with no entry are kept as read.
					if (legacyTiles.get(j).id_old.byteValue() == tile_id)
					{
						tile_id = legacyTiles.get(j).id_new;
						break;
					}
				}
				
				// The flag true here, and false in the background loop, marks the layer the
				// rectangle belongs to.
				RectangleMaterial rect = new RectangleMaterial(x, y, width, height, eam.GetTile(tile_id), true);
			
				ArrayList<Quad> quads = new ArrayList<Quad>();
				quadtree.GetQuads(rect.x, rect.y, quads); //gets smallest quads 
				quads.get(quads.size() - 1).rects_fg.add(rect); //get the one we are actually in
			}
			
		
			//background
			for (int i = 0; i < num_rectangles_bg; i++)
			{					
				//tile id
				byte tile_id = bytes[loc_holder];
				loc_holder++;
				//add x, y, width and height
				float x = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float y = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float width = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				float height = Constants.GetFloatFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				
				//need to update tile in case it changed with this update!!
				for (int j = 0; j < legacyTiles.size(); j++)
				{
					if (legacyTiles.get(j).id_old.byteValue() == tile_id)
					{
						tile_id = legacyTiles.get(j).id_new;
						break;
					}
				}
				
				RectangleMaterial rect = new RectangleMaterial(x, y, width, height, eam.GetTile(tile_id), false);
						
				ArrayList<Quad> quads = new ArrayList<Quad>();
				quadtree.GetQuads(rect.x, rect.y, quads); //gets smallest quads 
				quads.get(quads.size() - 1).rects_bg.add(rect); //get the one we are actually in
			}
			
			// Entities follow directly after the rectangles.
			loc_holder = LoadEntitiesForBiome(bytes, loc_holder);
		}catch (ArrayIndexOutOfBoundsException e)
		{
			// Running off the end of the buffer is reported with the offset, length and version,
			// then rethrown unchanged.
			Game.ainterface.SendCrashReport(e, "pos: " + loc_holder + ", total: " + bytes.length + ", biome_file_version: " + file_version);
			
			throw e;
		}
	}
	
	/**
	 * Reads each entity section from the given offset in SaveBiome's order and returns the offset
	 * after the last one read. No ids are stored in the file, so every object gets a fresh id from
	 * ItemInWorld.GetUniqueID. Kinds without a stored direction come back facing Constants.LEFT.
	 */
	public int LoadEntitiesForBiome(byte[] bytes, int loc_holder)
	{
		// Item types are looked up by name once, before any parsing.
		Items.Item_2015_30_04 door_item = eam.GetItemByName("wooden_door");
		Items.Item_2015_30_04 craft_table_item = eam.GetItemByName("craft_table");
		Items.Item_2015_30_04 furnace_item = eam.GetItemByName("furnace");
		Items.Item_2015_30_04 anvil_item = eam.GetItemByName("anvil");
		Items.Item_2015_30_04 bed_item = eam.GetItemByName("bed");
		Items.Item_2015_30_04 chest_item = eam.GetItemByName("chest_basic");
		Items.Item_2015_30_04 sign_item = eam.GetItemByName("sign");
			
		short num_rectangles_doors = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_rectangles_doors; i++)
		{	
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			// Each door goes through AddItemWorld as a plain item, so it gets the same placeholder
			// match and quad filing as a live placement.
			AddItemWorld(new ItemInWorld(door_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT), null, false);
		}
		
		//CraftTables
		short num_craft_tables = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_craft_tables; i++)
		{
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			ItemInWorld item = new ItemInWorld(craft_table_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			AddItemWorld(item, null, false);
		}
		
		//Furnaces
		short num_furnaces = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_furnaces; i++)
		{
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			ItemInWorld item = new ItemInWorld(furnace_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			AddItemWorld(item, null, false);		
		}
		
		//Anvils
		short num_anvils = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_anvils; i++)
		{
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;

			ItemInWorld item = new ItemInWorld(anvil_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			AddItemWorld(item, null, false);
		}
		
		//Beds
		short num_beds = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_beds; i++)
		{
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			// The short before the floats gives how many timestamps follow.
			short players_to_add_respawn_points = Constants.GetShortFromByteArray(bytes, loc_holder);
			loc_holder += 2;
			
			ItemInWorld item = new ItemInWorld(bed_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			
			// The bed is built here so its timestamps and type can be set first; AddItemWorld then
			// stores it directly because converted_already is true.
			Bed bed = new Bed(item, eam);
			
			for (int j = 0; j < players_to_add_respawn_points; j++)
			{
				bed.player_time_stamps.add(Constants.GetFloatFromByteArray(bytes, loc_holder));
				loc_holder += 4;
				LOG.d("Biome2016: LoadEntitiesForBiome: loading timestamps for players for bed: " + i + ", player timestamp: " + bed.player_time_stamps.get(j));
			}
			
			short type_number = Constants.GetShortFromByteArray(bytes, loc_holder);
			loc_holder += 2;
			// The stored type id replaces the generic bed type used to build the bed.
			bed.type= eam.GetItem(type_number);
			
			LOG.d("Biome2016: LoadEntitiesForBiome: loaded bed with type: " + bed.type.name);
			
			// Files at version 9 or lower have no direction byte, so the offset advances only for
			// newer files.
			if (file_version > 9)
			{
				bed.dir = Constants.GetBooleanFromByteArray(bytes, loc_holder);
				loc_holder += 1;
			}
			
			AddItemWorld(bed, null, true);
		}
		
		//Chests
		short num_chests = Constants.GetShortFromByteArray(bytes, loc_holder);
		loc_holder += 2;
		
		for (int i = 0; i < num_chests; i++)
		{
			int x = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			int y = Constants.GetIntFromByteArray(bytes, loc_holder);
			loc_holder += 4;
			
			ItemInWorld item = new ItemInWorld(chest_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			Chest chest = new Chest(item, eam);
		
			short num_chest_items = Constants.GetShortFromByteArray(bytes, loc_holder);
			loc_holder += 2;
			
			// Slots are filled raw, compressed once, and their item numbers then pass through
			// LegacyValues.UpdateChestItemsPost7 before the chest is added.
			chest.items.SetupSize(num_chest_items);
			
			for (int j = 0; j < num_chest_items; j++)
			{
				short item_num = Constants.GetShortFromByteArray(bytes, loc_holder);
				loc_holder += 2;
				
				short item_count= Constants.GetShortFromByteArray(bytes, loc_holder);
				loc_holder += 2;
			
				chest.items.SetItemNoCompress(j, item_num, item_count);
			}
			
			chest.items.CompressItems();
			
			LOG.d("Biome2016: LoadEntitiesForBiome: Updating chest items for ONLY version 5 and afterwards!!!!");
			
			LOG.d("Biome2016: LoadEntitiesForBiome: Chest items before updating: " + chest.items.toString(eam, 1, true));
			chest.items.SetItemNums(LegacyValues.UpdateChestItemsPost7(chest.items.GetItemNums(), eam, world));
			LOG.d("Biome2016: LoadEntitiesForBiome: Chest items AFTER updating: " + chest.items.toString(eam, 1, true));
			
			AddItemWorld(chest, null, true);
		}
		
		//Trees
		short num_trees = Constants.GetShortFromByteArray(bytes, loc_holder);
		// Trees are read by Tree.GetFromByteArray and filed by the clamped lookup in AddTree.
		loc_holder += 2;

		for (int i = 0; i < num_trees; i++)
		{
			Tree tree = new Tree();
			
			loc_holder = tree.GetFromByteArray(bytes, loc_holder);
			
			AddTree(tree);
		}
		
		LOG.d("WorldOldToNew: SetupWorldFromBytes: num trees: " + num_trees);
		
		// Other placed items exist only in files above version 9.
		if (file_version > 9)
		{
			//other items placed in the world
			short num_items_world = Constants.GetShortFromByteArray(bytes, loc_holder);
			loc_holder += 2;
					
			for (int i = 0; i < num_items_world; i++)
			{
				int x = Constants.GetIntFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				int y = Constants.GetIntFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				short type_byte = Constants.GetShortFromByteArray(bytes, loc_holder);
				loc_holder += 2;
				boolean dir = Constants.GetBooleanFromByteArray(bytes, loc_holder);
				loc_holder += 1;
				
				// The stored type number passes through the same legacy update used for chest
				// items before the type is looked up.
				type_byte = LegacyValues.UpdateChestItemPost7(type_byte, eam, world); //map the item type to its current number
				Items.Item_2015_30_04 item_type = eam.GetItem(type_byte);
				
				// Unlike doors and the other fixed-direction kinds, these keep their saved
				// direction.
				AddItemWorld(new ItemInWorld(item_type, ItemInWorld.GetUniqueID(), x, y, dir), null, false);
			}
		}
		
		// Signs exist only in files above version 10.
		if (file_version > 10)
		{
			short num_signs = Constants.GetShortFromByteArray(bytes, loc_holder);
			loc_holder += 2;
			
			LOG.d("Biome2016: LoadEntitiesforBiome: num signs: " + (int)num_signs );
			
			for (int i = 0; i < num_signs; i++)
			{
				int x = Constants.GetIntFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				int y = Constants.GetIntFromByteArray(bytes, loc_holder);
				loc_holder += 4;
				
				short text_length = Constants.GetShortFromByteArray(bytes, loc_holder);
				loc_holder += 2;
				
				// The text is read with the stored byte length, and the offset advances by that
				// length.
				String text = Constants.GetStringFromByteArrayWithLength(bytes, loc_holder, text_length);
				loc_holder += text_length;
				
				ItemInWorld item = new ItemInWorld(sign_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				
				Sign sign = new Sign(item, eam);
				LOG.d("Biome2016: LoadEntities for biome: Sign loaded with text = " + text + ", text length: " + (int)text_length + ", sign id: " + item.id );

				sign.text = text;
				// The sign is stored as built, with its text set before AddItemWorld.
				AddItemWorld(sign, null, true);
			}
		}
		
		// Callers can continue parsing from this offset.
		return loc_holder;
		
	}
	
	
	
	public ArrayList<Tree> GetAllTreesFromQuads()
	{
		// Builds a new list of every tree in the grid, column by column; SaveBiome writes trees in
		// this order.
		ArrayList<Tree> trees = new ArrayList<Tree>();
		
		for (int i = 0; i < quads_array.length; i++ )
		{
			for (int j = 0; j < quads_array[0].length; j++ )
			{
				for (int k = 0; k < quads_array[i][j].trees.size(); k++)
				{
					trees.add(quads_array[i][j].trees.get(k));
				}
			}
		}
		
		return trees;
	}
	
	public void GrowTree(RegisterClassesForKryo.TreeUpdate tree_update)
	{
		// Finds the tree at the update's tile position in the quad at the converted point and sets
		// its height and fruit. Nothing happens when no tree matches. The point must lie inside
		// the grid.
		Vector2 pos_px = Tree.GetPxFromTilePos(tree_update.x_tile, tree_update.y_tile);
		Quad quad = GetSmallestQuadAtPoint(pos_px.x, pos_px.y);
		
		for (int i = 0; i < quad.trees.size(); i++)
		{
			Tree tree = quad.trees.get(i);
			
			if (tree.Equals(tree_update.x_tile, tree_update.y_tile))
			{
				tree.SetHeight(tree_update.height_tiles);
				tree.SetFruit(tree_update.fruit_num);
				break;
			}
		}
	}
		
	/** Removes the item from the item list and from the list of its type*/
	public void ClearItemFromQuad(ItemInWorld item)
	{
		// Removes the first entry with the item's id from items_world and from its per-kind list.
		// Quads and lights are left unchanged.
		for (int i = 0; i < items_world.size(); i++)
		{
			if (items_world.get(i).id == item.id)
			{
				items_world.remove(i);
				break;
			}
		}
		
		// The kind is chosen by comparing type ids with the asset manager's types (beds by type
		// byte), not by type name as in RemoveItemTypeFromArray.
		if (item.type.id == eam.GetItemDoor().id)
		{
			for (int i = 0; i < doors.size(); i++)
			{
				if (doors.get(i).id == item.id)
				{
					doors.remove(i);
					break;
				}
			}
		}else if (item.type.id == eam.GetItemCraftTable().id)
		{
			for (int i = 0; i < craft_tables.size(); i++)
			{
				if (craft_tables.get(i).id == item.id)
				{
					craft_tables.remove(i);
					break;
				}
			}
		}else if (item.type.id == eam.GetItemFurnace().id)
		{
			for (int i = 0; i < furnaces.size(); i++)
			{
				if (furnaces.get(i).id == item.id)
				{
					furnaces.remove(i);
					break;
				}
			}
		}else if (item.type.id == eam.GetItemAnvil().id)
		{
			for (int i = 0; i < anvils.size(); i++)
			{
				if (anvils.get(i).id == item.id)
				{
					anvils.remove(i);
					break;
				}
			}
		}else if (item.type.type.byteValue() == Items.BED)
		{
			for (int i = 0; i < beds.size(); i++)
			{
				if (beds.get(i).id == item.id)
				{
					beds.remove(i);
					break;
				}
			}
		}else if (item.type.id == eam.GetItemChest().id)
		{
			for (int i = 0; i < chests.size(); i++)
			{
				if (chests.get(i).id == item.id)
				{
					chests.remove(i);
					break;
				}
			}
		}else if (item.type.id == eam.GetItemSign().id)
		{
			for (int i = 0; i < signs.size(); i++)
			{
				if (signs.get(i).id == item.id)
				{
					signs.remove(i);
					break;
				}
			}
		}
		
	}
	
	/**
	 * An NPC with the same id_byte is replaced: the old one is removed, and the new one goes to
	 * the end of the list.
	 */
	public void AddNPC(NPC npc)
	{
		//check for duplicates
		for (NPC npc_existing : npcs)
		{
			if (npc_existing.id_byte == npc.id_byte)
			{
				// Breaking right after the remove stops the for-each loop before its iterator is
				// used again, which would otherwise throw ConcurrentModificationException.
				npcs.remove(npc_existing);
				break;
			}
		}
		
		npcs.add(npc);
	}
	
	/**
	 * Same replace-by-id_byte as AddNPC, with logging of the incoming NPC and each existing one
	 * checked.
	 */
	public void AddNPCFromServer(NPC npc)
	{
		LOG.d("Adding NPC from server with npc name: " + npc.name + ", id: " + npc.id_byte + ", npcs size: " + npcs.size() );
		
		for (NPC npc_existing : npcs)
		{
			LOG.d("Adding NPC from server with existing npc name: " + npc_existing.name + ", id: " + npc_existing.id_byte);
			
			if (npc_existing.id_byte == npc.id_byte)
			{
				npcs.remove(npc_existing);
				break;
			}
		}
		
		npcs.add(npc);
	 
	}
	
	
}
