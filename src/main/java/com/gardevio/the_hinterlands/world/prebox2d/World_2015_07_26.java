/*
 * Holds one named game world: it builds or loads the initial biome, draws that biome with
 * horizontal wrap-around, and writes a header file describing the world. Constructors that take a
 * name set it before calling BasicSetup, which derives the save paths from the name and creates
 * the initial biome. Building happens inline (the create/load constructor, StartLoading,
 * StartCreating) or on a separate thread through run(), which reports progress to a status object.
 * Saving writes the header to world.wld and then asks the current biome to save itself. Rendering
 * walks the grid of smallest quads under the view bounds in four layered passes.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Runnable so that the constructor taking a WorldCreationStatusNew can build the world
 * on a background thread named WorldCreation.
 */
public class World_2015_07_26 implements Runnable{
	ExternalAssetManager eam;	
	/** name of the world */
	public String name = "";	
	/** is the world loading? if true is in the middle of loading */
	public Boolean loading = true;
	/**
	 * Set to true together with loading becoming false, once creation or loading has finished.
	 */
	public Boolean loading_state_changed = false;
	/** file number */
	public int file_num = 0;
	/**
	 * Width in pixels is 704 tiles, for example 11264 with a tile height of 16; it is used to
	 * place the spawn point.
	 */
	public static int WIDTH_PX =
			TheHinterLandsConstants.GetTileHeight()*704;
	/**
	 * Also 704 tiles, computed from the tile height like the width, so the world is square in
	 * pixels.
	 */
	public static int HEIGHT_PX =
			TheHinterLandsConstants.GetTileHeight()*704;
	/**
	 * When true, DrawInGame also draws the wireframe outlines of background, foreground and tree
	 * rectangles.
	 */
	public static Boolean DEBUG_DRAW = false;
	/** seed for world generation, based on name */
	int seed;
	/** biome to load intiially */
	String load_biome_name = "initial";
	/**
	 * The biome that CreateWorld, LoadWorld, drawing and saving all act on; it is replaced
	 * whenever InitializeInitialBiome runs.
	 */
	public Biome2016 biome_current;
	ArrayList<Biome2016> biomes;
	
	/**
	 * full_path is foldername plus file_name, built by InitFileNames from the world name.
	 */
	String full_path;
	String foldername;
	String file_name;
	
	int bytes_total_non_air = 0;
	public byte time_world_hrs = 12;
	/**
	 * Time of day in minutes, kept in step with time_world_hrs by SetTimeHrs (12 hours gives 720).
	 */
	public float time_world = 12*60;
	public float time_world_dest = 12*60;
	public boolean first_time_rec = false;
	TextureRegion tex_lighting;
	WorldCreationStatusNew world_status_new;
	public HashMap<Short, String> items_old_hash;
	
	/**
	 * Sets up paths and the initial biome only; nothing is created or loaded until StartLoading or
	 * StartCreating is called.
	 */
	public World_2015_07_26(String nameg, int file_num, ExternalAssetManager eamg)
	{
		name = nameg;
		// The seed is the Java hash of the name, so the same name always gives the same seed.
		seed = name.hashCode();
		this.file_num = file_num;
		BasicSetup(eamg);
	}
	
	/**
	 * world_status_new is assigned before BasicSetup and the thread start, because run() and
	 * CreateWorld pass it on for progress reporting.
	 */
	public World_2015_07_26(String name, ExternalAssetManager eamg, WorldCreationStatusNew world_status_new_g)
	{
		world_status_new = world_status_new_g;
		this.name = name;
		seed = this.name.hashCode();
		BasicSetup(eamg);		
		// Returns right away; callers poll loading or the status object to learn when the
		// background build is done.
		StartThread();
	}
	
	/**
	 * Builds or loads synchronously on the calling thread, so loading is already false when the
	 * constructor returns.
	 */
	public World_2015_07_26(
			String name, ExternalAssetManager eamg, Boolean create)
	{
		this.name = name;
		seed = this.name.hashCode();
		BasicSetup(eamg);
		
		LOG.d("World_2015_07_26: creating or loading world with name: "+name+", this name: "+this.name);
		if (!create)
		{
			LoadWorld(name, eamg);
		}
		else
		{
			CreateWorld(name, eamg);
		}
		LOG.d("World_2015_07_26: finished creating or loading world with name: "+name+", this name: "+this.name);
		
		
		loading_state_changed = true;
		loading = false;
	}
	
	/** loads the saved world and marks loading as finished */
	public void StartLoading()
	{
		LoadWorld(name, eam);
		loading_state_changed = true;
		loading = false;
	}
	
	/** creates a new world and marks loading as finished */
	public void StartCreating()
	{
		CreateWorld(name, eam);
		loading_state_changed = true;
		loading = false;
	}
	
	/**
	 * Starts run() on a new thread; the constructor above calls this last, after every field it
	 * uses has been set.
	 */
	void StartThread()
	{
		Thread th = new Thread(this);
		th.setName("WorldCreation");
		th.start();
	}	
	
	/**
	 * With no name given, name stays empty, so the paths built by InitFileNames point straight at
	 * the worlds folder.
	 */
	public World_2015_07_26(ExternalAssetManager eamg)
	{
		BasicSetup(eamg);
		InitializeInitialBiome();	
	}
	
	/**
	 * The asset manager must be stored before InitializeInitialBiome, since the new Biome2016 is
	 * given eam and this world.
	 */
	public void BasicSetup(ExternalAssetManager eamg)
	{
		eam = eamg;
		biomes = new ArrayList<Biome2016>();
		// Paths are derived from name here, so name has to be set before BasicSetup for saving and
		// deleting to target the right folder.
		InitFileNames();
		InitializeInitialBiome();		
	}
	
	public void InitFileNames()
	{
		foldername =
				Game.FOLDER_LOCATION_SELECTED_GAME_TYPE+
				"worlds/"+name;
		file_name = "/world.wld";
		full_path = foldername+file_name;
	}
		
	/**
	 * Generates tiles with BiomeCreator, turns foreground and background tiles into rectangles
	 * grouped by quad, copies the generated objects into the biome, and then places the NPCs.
	 */
	public void CreateWorld(String name, ExternalAssetManager eamg)
	{		
		BiomeCreator biome_creator = new BiomeCreator(name, eamg, world_status_new);
		for (int x = 0; x < biome_creator.tiles[0].length; x++)
		{
			for (int y = 0; y < biome_creator.tiles.length; y++)
			{
				// Any tile outside the signed byte range stops creation with an exception that
				// names the bad value.
				if (biome_creator.tiles[y][x] > 127 || biome_creator.tiles[y][x] < -128)
				{
					throw new RuntimeException(
							"World_2015: CreateWorld: tiles have invalid value at: "+biome_creator.tiles[y][x]);
				}
			}
		}
		biome_current.ConvertToRectanglesConstrainToQuads(biome_creator.tiles_bg, biome_creator.tiles, world_status_new);
		biome_current.GetObjectsFromNewWorld(biome_creator);		
		AddNPCsToBiome();
	}
	
	/**
	 * Each loaded NPC is added to the current biome and placed to the left of the spawn point, so
	 * no two share the same position.
	 */
	public void AddNPCsToBiome()
	{
		// With entities disabled, no NPC is added or placed.
		if (GameInstance.DISABLE_ENTITIES)
		{
			return;
		}
		
		NPC[] npcs = eam.npcs_loaded.GetNPCs();
		int num = 0;
		for (NPC npc:npcs)
		{
			biome_current.AddNPC(npc);
			Vector2 spawn_point = GetSpawnPoint();
			// Each NPC moves 4 more tiles left than the one before: with a tile height of 16 the
			// first lands 64 px left of spawn and the second 128 px left.
			spawn_point.x -=
					(TheHinterLandsConstants.GetTileHeight()*4)*(num+1);
			npc.x = spawn_point.x;
			npc.y = spawn_point.y;
			// The placed position is also stored as the NPC's spawn position.
			npc.spawn_x = npc.x;
			npc.spawn_y = npc.y;
			LOG.d("World2015: AddNPCsToBiome: added npcs to biome: "+npc);
			num++;
		}
	}
	
	/**
	 * Returns a new vector on each call, so callers can change it freely: x is 40% of the world
	 * width and y is 5% above the air cutoff.
	 */
	public static Vector2 GetSpawnPoint()
	{
		return new Vector2(WIDTH_PX*0.4f, (BiomeCreator.air_cutoff*1.05f));
	}
	
	/**
	 * Creates the initial biome, makes it current and appends it to the biomes list.
	 */
	public void InitializeInitialBiome()
	{
		biome_current = new Biome2016(
				Biome2016.BIOME_NAME_INTIIAL,
				name, eam, this);
		biomes.add(biome_current);		
	}
	
	/**
	 * The world header is written first and the biome second; a null pointer while writing the
	 * header is reported as a crash and rethrown, so the biome is then not saved.
	 */
	public void SaveWorld()
	{
		LOG.d("World_2015_07_26: SaveWorld this name: "+name);
		try
		{
			SaveWorldFile();
		}
		catch (NullPointerException e)
		{
			Game.ainterface.SendCrashReport(e, "", true);
			throw(e);
		}
		biome_current.SaveBiome();
	}
	
	/** saves out the world file with the seed, time in hours, name,
	 * item list and tile list.
	 */
	public void SaveWorldFile()
	{
		FileHandle file_handle_folder;
		try
		{
			file_handle_folder = Constants.GetFileHandle(foldername);
		}
		catch (NullPointerException e)
		{
			String name_descr = "caught_err_fold_"+foldername;
			Game.ainterface.SendCrashReport(e, name_descr, true);
			throw(e);
		}
		
		boolean file_status_dirs;
		// mkdirs returns false when the folder already exists, so false is only logged and not
		// treated as an error.
		file_status_dirs = file_handle_folder.file().mkdirs();
		LOG.d("World2015: SaveWorldFile: made dirs? = "+file_status_dirs);
		
		byte[] world_as_bytes = GetWorldAsBytes();
		
		try
		{
			// createNewFile does nothing when the file exists, and FileOutputStream then
			// overwrites its contents.
			File file_handle = Constants.GetFileHandle(full_path).file();
			file_handle.createNewFile();
			FileOutputStream fos = new FileOutputStream(file_handle);
			LOG.d("World2015: SaveWorldFile: going to write out bytes");
			fos.write(world_as_bytes);
			
			fos.close();			
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			
			String error = "World2015: SaveWorldFile: FileNotFoundException for file: "
					+ full_path;

			Game.ainterface.ShowAlert(error, "Ok");

			throw new RuntimeException(
					"Error1 Saving world: "+e.getMessage());
		} 
		catch (IOException e)
		{
			// A full disk only shows an alert with the free space and does not throw, so SaveWorld
			// still goes on to save the biome.
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC"))
			{
				double available_space = Game.ainterface.GetAvailableSDSpace();
				// Converts bytes to megabytes by dividing by 1024*1024.
				double available_space_mb = available_space/1048576d;
				DecimalFormat format = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert(
						"World2015: SaveWorldFile: Error: No space left on device. Memory_available: "
						+format.format(available_space_mb)
						+"mb, but need at least 1mb per world",
						"Ok");
			}
			else
			{				
				e.printStackTrace();
				Game.ainterface.SendCrashReport(e, "none");
				throw new RuntimeException("Error2 Saving world: "+e.getMessage());
			}
		}	

		LOG.d("World2015: SaveWorldFile: finished saving "
				+"out world with name: "+name
				+", time_world: "+time_world_hrs);
	}
	
	/** converts the world header, item list and tile list to a byte array */
	public byte[] GetWorldAsBytes()
	{
		// The size is computed first so the buffer can be allocated exactly once;
		// GetTotalWorldBytesForSaving and GetWorldAsBytesForSaving must describe the same layout
		// or writing will run past the buffer or leave unused bytes.
		final int TOTAL_BYTES = GetTotalWorldBytesForSaving();
		return GetWorldAsBytesForSaving(TOTAL_BYTES);
	}
	
	/**
	 * Adds up the header size: for a name of n bytes the fixed part is 13+n, plus 2 for each list
	 * count and 4 plus the name bytes for each entry, so with empty item and tile lists the total
	 * is 17+n.
	 */
	public int GetTotalWorldBytesForSaving()
	{
		LOG.d("World2015: GetWorldAsBytes: saving out world: "+name);
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		// version, seed, time in hours, name length, name
		int total_bytes = 4+4+1+4+name_in_bytes.length;
		LOG.d("World2015: GetWorldAsBytes: total bytes to contain name: "
				+ total_bytes);
		//item array list number
		total_bytes+=2;
		for (int i = 0; i < eam.items_array_list.size(); i++)
		{
			//short for the item id
			total_bytes+=2;
			//short to define the length of the item name
			total_bytes+=2;
			byte[] string_bytes = 
					Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
			//string itself
			total_bytes+=string_bytes.length;			
		}
		//tiles array list number
		total_bytes+=2;
		for (int i = 0; i < eam.tiles_array_list.size(); i++)
		{
			//short for the tile id
			total_bytes+=2;
			//short to define the length of the tile name
			total_bytes+=2;
			byte[] string_bytes = 
					Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);
			//string itself
			total_bytes+=string_bytes.length;
		}
		return total_bytes;
	}
	
	/**
	 * Writes the layout counted above in order: version 5, seed, one hour byte, name length and
	 * name, then the item table and the tile table, each as a short count followed by id, name
	 * length and name bytes.
	 */
	public byte[] GetWorldAsBytesForSaving(int total_bytes)
	{		
		final byte[] WORLD_BYTES = new byte[total_bytes];
		int pos = 0;
		
		//the seed is based off of the name.
		pos = Constants.AddIntToByteArray(WORLD_BYTES, pos, 5);
		pos = Constants.AddIntToByteArray(WORLD_BYTES, pos, seed);
		// The hour is stored as a single byte, which is enough for 0 to 23.
		WORLD_BYTES[pos] = time_world_hrs;
		pos++;
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		pos = Constants.AddIntToByteArray(WORLD_BYTES, pos, name_in_bytes.length);
		pos = Constants.AddByteArrayToByteArray(WORLD_BYTES, pos, name_in_bytes);
		LOG.d("World2015: GetWorldAsBytes: finished adding name "
				+ "to byte array, with final pos: "+pos
				+", name_in_bytes.length: "+(name_in_bytes.length));
		// The item count is cast to short, the same 2 bytes counted in
		// GetTotalWorldBytesForSaving.
		pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, (short)eam.items_array_list.size());
		for (int i = 0; i < eam.items_array_list.size(); i++)
		{
			LOG.d("World2015: GetWOrldAsBytes: saving out "
					+"items aray list, ("+i+"): "
					+"id: "+eam.items_array_list.get(i).id
					+", name: "+eam.items_array_list.get(i).name);
			pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, eam.items_array_list.get(i).id);
			byte[] item_list_string = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
			pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, (short)item_list_string.length);
			for (int a = 0; a < item_list_string.length; a++)
			{
				WORLD_BYTES[pos] = item_list_string[a];
				pos++;
			}
		}
		pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, (short)eam.tiles_array_list.size());
		for (int i = 0; i < eam.tiles_array_list.size(); i++)
		{
			// Tile ids are bytes, so the cast to short keeps every id whole in the file.
			pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, (short)eam.tiles_array_list.get(i).GetId());
			byte[] tile_string =
					Constants.ConvertStringToByteArray(
							eam.tiles_array_list.get(i).name);
			pos = Constants.AddShortToByteArray(WORLD_BYTES, pos, (short)tile_string.length);
			for (int a = 0; a < tile_string.length; a++)
			{
				WORLD_BYTES[pos] = tile_string[a];
				pos++;
			}
		}
		LOG.d("World2015: GetWorldAsBytes: finished converting "+"to byte array, total size: "+
				total_bytes+", last position: "+pos+"");
		
		return WORLD_BYTES;
	}
	
	/**
	 * WorldOldToNew reads the saved data; when it yields no tiles, the biome is not rebuilt, but
	 * NPCs are still added.
	 */
	public void LoadWorld(String name, ExternalAssetManager eamg)
	{		
		WorldOldToNew world_load = new WorldOldToNew(name, eamg, this);
		if (world_load.tiles != null) {
			biome_current.ConvertToRectanglesConstrainToQuads(
					world_load.tiles_bg, world_load.tiles, world_status_new);
		}
		AddNPCsToBiome();
	}
	
	public void DrawDebug(SpriteBatch sb, Rectangle2 bounds)
	{
		
	}
	
	public void DrawDebugFullScreen(SpriteBatch sb, CameraAdvanced advanced,
			TextureAtlas atlas, FontRef regular)
	{	
		// The lighting region is looked up once and cached for later frames.
		if (tex_lighting == null)
		{
			tex_lighting = atlas.findRegion("lighting");
		}
		if (eam.debug_colors_set == false)
		{
			eam.SetDebugColors();
		}

		// Scales the quadtree so that it fills the camera view: each tile covers the camera size
		// divided by the quadtree's size in tiles.
		float tile_width =
				advanced.width/biome_current.quadtree.width;
		float tile_height =
				advanced.height/biome_current.quadtree.height;
		sb.setProjectionMatrix(advanced.camera.combined.cpy());
		Boolean show_debug = false;
		if (show_debug)
		{
			biome_current.quadtree.DrawDebug(sb, tex_lighting, tile_width, tile_height, regular);
		}		
		
		ArrayList<Quad> quads_smallest = new ArrayList<Quad>();
		biome_current.quadtree.GetSmallestQuads(quads_smallest);
		float max_rects = 0;
		float min_rects = Float.MAX_VALUE;
		for (int i = 0; i < quads_smallest.size(); i++)
		{
			quads_smallest.get(i).rects_fg.size();
			
			if (quads_smallest.get(i).rects_fg.size() < min_rects)
			{
				min_rects = quads_smallest.get(i).rects_fg.size();
			}
			if (quads_smallest.get(i).rects_fg.size() > max_rects)
			{
				max_rects = quads_smallest.get(i).rects_fg.size();
			}
		}
		sb.setColor(0.8f, 1f, 0.8f, 1f);
		// Draws the quadtree outlines with a pale green tint, then resets the batch color so later
		// drawing is not tinted.
		biome_current.quadtree.DrawDebug(sb, tex_lighting, tile_width, tile_height, regular);
		sb.setColor(1f,1f,1f,1f);
	}
	
	public void DrawDebug(ShapeRenderer sp, Rectangle bounds)
	{
		
	}
	
	/** renders the world on the screen. Call setProjectionMatrix
	 *  from outside the function.
	 */
	public void DrawInGame(SpriteBatch batch,
		TextureAtlas atlas, FontRef regular, Rectangle2 bounds, float multiplier)
	{
		
		if (tex_lighting == null)
		{
			tex_lighting = atlas.findRegion("lighting");
		}
		if (eam.debug_colors_set == false)
		{
			eam.SetDebugColors();
		}
		// Reset each frame so that the quads can count how many rectangles were drawn in this
		// call.
		Quad.rects_rendered = 0;
		
		//quads past either side of the map wrap around to the other side.
		
		int start_x_quad = 
				(int)Math.floor(bounds.x/
						Quad.width_smallest);
		int start_y_quad =
				(int)Math.floor(bounds.y/
						Quad.height_smallest);
		int end_x_quad =
				(int)Math.floor((bounds.x+bounds.width)/
						Quad.width_smallest);
		int end_y_quad =
				(int)Math.floor((bounds.y+bounds.height)/
						Quad.height_smallest);
		
		// A margin of 0 quads, so the background pass covers exactly the visible quads.
		int buff = 0;
		//draw background
		for (int x_quad_index = start_x_quad-buff; x_quad_index < end_x_quad+1+buff; x_quad_index++)
		{		
			for (int y_quad_index = start_y_quad-buff; y_quad_index < end_y_quad+1+buff; y_quad_index++)
			{
				// Negative rows are skipped; rows past the top end the inner loop, because y only
				// grows from here.
				if (y_quad_index < 0)
				{
					continue;
				}
				if (y_quad_index >= biome_current.quads_array[0].length)
				{
					break;
				}
				float diff_x;
				int quad_index_x;
				//this is for the other side of the map, if it is going "out of bounds", to the left
				if (x_quad_index < 0)
				{
					if (biome_current.quads_array[
					                    biome_current.quads_array.length+x_quad_index][y_quad_index] == null)
					{
						continue;
					}					
					quad_index_x = biome_current.quads_array.length+x_quad_index;
					diff_x = -WorldNew.WIDTH_PX;
				}
				else if (x_quad_index > (biome_current.quads_array.length-1))
				{
					quad_index_x = x_quad_index-biome_current.quads_array.length;
					if (quad_index_x >= biome_current.quads_array.length)
					{
						break;
					}
					diff_x = WorldNew.WIDTH_PX;
				}
				else
				{
					diff_x = 0;
					quad_index_x = x_quad_index;
				}
				biome_current.quads_array[quad_index_x][y_quad_index].DrawRectsTextureBG(
						batch, bounds, tex_lighting,
						diff_x, multiplier);
				if (DEBUG_DRAW)
					biome_current.quads_array[quad_index_x][y_quad_index].DrawRectsDebugWireFrameBG(
							batch,
							tex_lighting, 1f, 1f, regular);
			}
		}
		
		//draw trees at the back, with a margin of 2 quads.
		for (int x_quad_index = start_x_quad-2; x_quad_index < end_x_quad+1+2; x_quad_index++)
		{		
			for (int y_quad_index = start_y_quad-2; y_quad_index < end_y_quad+1+2; y_quad_index++)
			{
				if (y_quad_index < 0)
				{
					continue;
				}
				if (y_quad_index >= biome_current.quads_array[0].length)
				{
					break;
				}
				float diff_x = 0;
				int quad_index_x;
				//this is for the other side of the map, if it is going "out of bounds", to the left
				if (x_quad_index < 0)
				{
					if (biome_current.quads_array[
					                    biome_current.quads_array.length+x_quad_index][y_quad_index] == null)
					{
						continue;
					}
					quad_index_x = biome_current.quads_array.length+x_quad_index;
					diff_x = -WorldNew.WIDTH_PX;
				}
				else if (x_quad_index > (biome_current.quads_array.length-1))
				{
					quad_index_x = x_quad_index-biome_current.quads_array.length;
					if (quad_index_x >= biome_current.quads_array.length)
					{
						break;
					}
					diff_x = WorldNew.WIDTH_PX;
				}
				else
				{
					quad_index_x = x_quad_index;
				}
				
				// Shifts bounds into the wrapped quad's own coordinates for the overlap test, and
				// shifts it back afterwards so later quads and passes see the original bounds.
				if (diff_x != 0)
				{
					bounds.x -= diff_x;
				}
				for (int i = 0; i < biome_current.quads_array[quad_index_x][y_quad_index].trees.size(); i++)
				{
					if (biome_current.quads_array[quad_index_x][y_quad_index].trees.get(i).hit_box_total.OverLapsAtAll(bounds))
					{
						biome_current.quads_array[quad_index_x][y_quad_index].trees.get(i).Draw(
								batch, multiplier, diff_x);
					}
				}
				if (diff_x != 0)
				{
					bounds.x += diff_x;
				}
			}
		}
		//draw foreground
		for (int x_quad_index = start_x_quad; x_quad_index < end_x_quad+1; x_quad_index++)
		{		
			for (int y_quad_index = start_y_quad; y_quad_index < end_y_quad+1; y_quad_index++)
			{
				if (y_quad_index < 0)
				{
					continue;
				}
				if (y_quad_index >= biome_current.quads_array[0].length)
				{
					break;
				}
				float diff_x = 0;
				int quad_index_x;
				//this is for the other side of the map, if it is going "out of bounds", to the left
				if (x_quad_index < 0)
				{
					if (biome_current.quads_array[
					                    biome_current.quads_array.length+x_quad_index][y_quad_index] == null)
					{
						continue;
					}
					quad_index_x = biome_current.quads_array.length+x_quad_index;
					diff_x = -WorldNew.WIDTH_PX;
				}
				else if (x_quad_index > (biome_current.quads_array.length-1))
				{
					quad_index_x = x_quad_index-biome_current.quads_array.length;
					if (quad_index_x >= biome_current.quads_array.length)
					{
						break;
					}
					diff_x = WorldNew.WIDTH_PX;
				}
				else
				{
					quad_index_x = x_quad_index;
				}
				biome_current.quads_array[quad_index_x][y_quad_index].DrawRectsTextureFG(
						batch, bounds, tex_lighting,
						diff_x, multiplier);
				if (DEBUG_DRAW)
				{
					biome_current.quads_array[quad_index_x][y_quad_index].DrawRectsDebugWireFrameFG(
							batch,	tex_lighting, 1f, 1f, regular);
					biome_current.quads_array[quad_index_x][y_quad_index].DrawRectsDebugWireFrameTrees(
							batch, tex_lighting);
				}
			}
		}		
		
		// Resets the tint before items are drawn, in case the quad drawing calls changed the batch
		// color.
		batch.setColor(1f, 1f, 1f, 1f);
		
		//draw items on top of everything.
		for (int x_quad_index = start_x_quad; x_quad_index < end_x_quad+1; x_quad_index++)
		{		
			for (int y_quad_index = start_y_quad; y_quad_index < end_y_quad+1; y_quad_index++)
			{
				if (y_quad_index < 0)
				{
					continue;
				}
				if (y_quad_index >= biome_current.quads_array[0].length)
				{
					break;
				}
				float diff_x = 0;
				int quad_index_x;
				//this is for the other side of the map, if it is going "out of bounds", to the left
				if (x_quad_index < 0)
				{
					if (biome_current.quads_array[
					                    biome_current.quads_array.length+x_quad_index][y_quad_index] == null)
					{
						continue;
					}
					quad_index_x = biome_current.quads_array.length+x_quad_index;
					diff_x = -WorldNew.WIDTH_PX;
				}
				else if (x_quad_index > (biome_current.quads_array.length-1))
				{
					quad_index_x = x_quad_index-biome_current.quads_array.length;
					if (quad_index_x >= biome_current.quads_array.length)
					{
						break;
					}
					diff_x = WorldNew.WIDTH_PX;
				}
				else
				{
					quad_index_x = x_quad_index;
				}
				for (int i = 0; i < biome_current.quads_array[quad_index_x][y_quad_index].items_world.size(); i++)
				{
					biome_current.quads_array[quad_index_x][y_quad_index].items_world.get(i).RenderInWorldOffset(
							batch, diff_x);
				}
			}
		}			
	}
	
	public void RenderDebug(ShapeRenderer sp)
	{
		
	}
	
	/**
	 * Runs on the WorldCreation thread: creates the quads, builds the world, then clears the
	 * loading flag before reporting FINISHED; status updates are skipped when no status object was
	 * given.
	 */
	@Override
	public void run()
	{
		if (world_status_new != null)
		{
			world_status_new.SetState(WorldCreationStatusNew.CREATING_QUADS);
		}
		biome_current.CreateQuads();
		this.CreateWorld(name, eam);
		if (world_status_new != null)
		{
			world_status_new.SetState(WorldCreationStatusNew.PUTTING_OBJECTS_INTO_QUADS);
		}
		loading_state_changed = true;
		loading = false;
		LOG.d("World_2015_07_26: running World2015 world creation");
		if (world_status_new != null)
		{
			world_status_new.SetState(WorldCreationStatusNew.FINISHED);
		}
	}
	
	public void Dispose()
	{		
		
	}
	
	/**
	 * Deletes the world folder and everything inside it, which removes both the header file and
	 * any files stored alongside it.
	 */
	public void DeleteWorld()
	{
		LOG.d("World_2015_07_26: DeleteWorld foldername: "+foldername);
		FileHandle handle = Constants.GetFileHandle(foldername);
		handle.deleteDirectory();
		LOG.d("World_2015_07_26: DeleteWorld: foldername: "+foldername+", "+"file_handle_folder: "+handle.name());
	}
	
	/**
	 * Keeps the two time fields in step: 18 hours gives 1080 minutes.
	 */
	public void SetTimeHrs(byte a_time_world)
	{
		time_world_hrs = a_time_world;
		time_world = time_world_hrs*60;
		LOG.d("World2015: setting "
				+"time in hours to: "+time_world_hrs+
				", time in mins: "+time_world);
	}

	/**
	 * Strips every non-word character from the name, so "My World!" gives "MyWorld_owned.bin".
	 */
	public String GetOwnedQuadsFileName() {
		return name.replaceAll("\\W+", "")+"_owned.bin";
	}
}
