/*
 * Keeps one region of 32 by 32 chunks in a single file, named from the region's coordinates, and
 * moves those chunks between that file, memory and the shared static grid WorldNew.chunks_in_grid.
 * CreateRegion and LoadRegion set state to INITIALIZING and start a thread whose run calls Init,
 * which generates and writes the whole file for a new world, and then LoadAllChunks, which reads
 * every chunk back and remaps old tile ids. Later, GetChunk with load set queues missing chunks
 * through LoadingChunk, and a LOADING_CHUNK thread reads them through a RandomAccessFile. A
 * damaged chunk is rebuilt by rerunning the generation passes. Each chunk sits at its in-region
 * index times Chunk.GetBasicBytes(), moved by 6145 bytes when NO_REGION_HEADER is false, and
 * SaveOutChunk writes back to that same slot. State, loading flags and chunk lists are shared
 * between the caller's thread and these worker threads.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Runnable so that creating, loading and chunk loading run on their own threads. Each thread runs
 * the branch chosen by the current value of state.
 */
public class Region implements Runnable{
	
	/**
	 * A region is 32 by 32 = 1024 chunks. Every loop, file offset and byte-array size in this
	 * class is derived from these two constants.
	 */
	public static final byte WIDTH_CHUNKS = 32, HEIGHT_CHUNKS = 32;
	/**
	 * Pixel size of one region. Multiplied by x_pos or y_pos it gives the world pixel origin of
	 * this region's chunks when rendering and hit-testing.
	 */
	public static final int WIDTH_PIX = Chunk.WIDTH_PIX * WIDTH_CHUNKS;
	public static final int HEIGHT_PIX = Chunk.HEIGHT_PIX * HEIGHT_CHUNKS;
	/**
	 * Static count of dirt tiles drawn by RenderChunk, summed over every region. Nothing in this
	 * class resets it.
	 */
	public static int tiles_rendered;
	public static byte tile_center_type = 0;
	/**
	 * Region coordinates in region units. Multiplied by WIDTH_CHUNKS they turn in-region chunk
	 * positions into absolute ones, so region (1, 0) with chunk (3, 5) is absolute chunk (35, 5).
	 * seed feeds chunk generation.
	 */
	public int x_pos, y_pos, seed = 0;
	/**
	 * Chunks this region has read or generated. SaveOutAllChunksInMem and Render iterate it, and
	 * run's LOADING_CHUNK branch appends to it.
	 */
	public ArrayList<Chunk> chunks_in_mem;
	/**
	 * Queue of in-region chunk positions waiting to be read. LoadingChunk appends and run removes
	 * from index 0 once a chunk is in the grid.
	 */
	ArrayList<Vector2Int> chunk_pos_loading;
	/**
	 * Passed to chunk generation and to AddInStone. CreateRegion sets it, and an EOF rebuild
	 * replaces it only when the world had to build a new ground_cutoff.
	 */
	float[] ground_cutoff_arr;
	/**
	 * loading is cleared at the end of Init, set again in LoadAllChunks and cleared at its end.
	 * updating_tiles stays true while LoadAllChunks remaps ids, and GetChunk skips FindRectangles
	 * meanwhile.
	 */
	public Boolean loading = true, updating_tiles = false;
	String foldername, file_name, world_name, full_path;
	public Boolean create_new_world = false, last_region_to_create = false;
	/**
	 * When false, every read and write in this class shifts chunk offsets by 6145 bytes. Every
	 * path checks the same flag, so they agree on the layout.
	 */
	public static Boolean NO_REGION_HEADER = true;
	FileHandle file_handle;
	/**
	 * Opened on demand in rw mode by LoadChunk or SaveOutAllChunksInMem, then reused for later
	 * seeks. Dispose closes it.
	 */
	RandomAccessFile raf;
	WorldNew world;
	ExternalAssetManager eam;
	/**
	 * Holds one of INITIALIZING, LOADING_CHUNK or IDLE. GetChunk returns null in the first two,
	 * and LoadingChunk starts a thread only in IDLE.
	 */
	public int state = 0;
	/**
	 * Makes the crash report and alert for an unreadable chunk appear once per region. Later EOF
	 * failures still rebuild the chunk, only silently.
	 */
	public Boolean EOFCrash_already_happened = false;
	public static int OUTPUT_RAF = 0, OUTPUT_FILESTREAM_CUSTOM = 1, OUTPUT_KRYO = 2;
	public static int WRITE_TYPE = OUTPUT_FILESTREAM_CUSTOM;
	public static final int INITIALIZING = 0, LOADING_CHUNK = 1, IDLE = 2;
	
	/**
	 * Leaves every field at its Java default, so chunks_in_mem, world and eam are null until
	 * assigned.
	 */
	public Region(){
	
	}
	
	/**
	 * Only stores position and links. eam is taken from world here, so world must be non-null. No
	 * file work happens until CreateRegion or LoadRegion starts the thread.
	 */
	public Region(int x_pos, int y_pos, String world_name, Boolean last_region_to_create, WorldNew world){
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.world_name = world_name;
		this.last_region_to_create = last_region_to_create;
		chunks_in_mem = new ArrayList<Chunk>();
		chunk_pos_loading = new ArrayList<Vector2Int>();
		this.world = world;
		this.eam = world.eam;
	}
	
	/**
	 * Returns at once; generation happens on the new thread. create_new_world makes Init build and
	 * write the file, and LoadAllChunks then reads it back from disk.
	 */
	public void CreateRegion(int seed, float[] ground_cutoff_arr){
		this.seed = seed;
		this.ground_cutoff_arr = ground_cutoff_arr;
		create_new_world = true;
		state = INITIALIZING;
		Thread region_thread = new Thread(this);
		region_thread.start();
	}
	
	/**
	 * Same thread path as CreateRegion but with no generation, so the region file Init points at
	 * must already exist for LoadAllChunks to read it.
	 */
	public void LoadRegion(){
		state = INITIALIZING;
		create_new_world = false;
		Thread region_thread = new Thread(this);
		region_thread.start();
	}
	
	/**
	 * Thread body, dispatched on state. The last_region_to_create check below runs after either
	 * branch, so such a region sets FINISHED again each time one of its chunk-loading threads
	 * ends.
	 */
	@Override
	public void run() {
		if(state == INITIALIZING){
			Init();
			LoadAllChunks();
			state = IDLE;
		}else if(state == LOADING_CHUNK){
			// Holds the world object's monitor while the queue is drained. Any other code that
			// synchronizes on the same world waits until these chunks are in the grid and linked.
			synchronized(world){
				// The queue is non-empty here because LoadingChunk adds a position before it sets
				// LOADING_CHUNK and starts this thread.
				LOG.d("REGION(" + x_pos + ", " + y_pos + "): Starting to load chunks!!!: " + chunk_pos_loading.get(0) + "chunk in mem: " + chunks_in_mem.size());
				while(chunk_pos_loading.size() > 0){
					// Reads the chunk from the file, or rebuilds it if the read hits end of file.
					// Rectangles are computed before the chunk is published, so readers of the
					// grid see them ready.
					Chunk chunk = LoadChunk(chunk_pos_loading.get(0).x, chunk_pos_loading.get(0).y);
					LOG.d("Region: Run: LOADING_CHUNK: finding rectangles, check eam: " + chunk.eam + ", this eam: " + eam + ", world eam: " + world.eam);
					chunk.FindRectangles();
					chunks_in_mem.add(chunk);
					// The static grid is indexed by absolute chunk coordinates, which is what
					// Chunk.FindChunk searches in GetChunk.
					WorldNew.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
					WorldNew.TOTAL_CHUNKS_IN_MEM++;
					LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk:+(" + chunk + "), reg x_pos: " + chunk.x_pos_reg + " added to memory(" + WorldNew.TOTAL_CHUNKS_IN_MEM + "), now using: " + (WorldNew.TOTAL_CHUNKS_IN_MEM * Chunk.GetBasicBytes() / 1000f) + "kb");
					// The head is removed only after the chunk is published, so LoadingChunk's
					// duplicate check still sees the position while it is being read.
					chunk_pos_loading.remove(0);
					try {
						LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: sleeping for 10ms!!");
						// A 10 ms pause between chunks. An interrupt is reported as a crash and
						// the loop continues with the next queued position.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: ERROR sleeping: " + e.getMessage());
						e.printStackTrace();
						Game.ainterface.SendCrashReport(e, "");
					}
				}
				
				LOG.d("REGION(" + x_pos + ", " + y_pos + "): Finished loading all chunks needed right now!!!");
				// After the queue is empty, every chunk in memory relinks its neighbors, so new
				// chunks see old ones and old ones see the new.
				for(int i = 0; i < chunks_in_mem.size(); i++){
					chunks_in_mem.get(i).FindNeighbors(WorldNew.chunks_in_grid);
				}
			}
			// Set outside the synchronized block. Until then GetChunk returns null for every
			// position and LoadingChunk refuses new requests.
			state = IDLE;
		}
		
		// The last region to be created advances the world creation status to FINISHED.
		if(last_region_to_create){
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.FINISHED);
		}
	}

	/**
	 * Picks the folder: a world file version below 2 uses a fixed path under worlds plus the world
	 * name, and later versions use world.foldername. Region (2, 0) gets the file name
	 * "/r.2.0.hlr".
	 */
	public void Init(){
		if(world.file_version < 2){
			foldername = "gardevio/thehinterlands/worlds/" + world_name;
		}else{
			foldername = world.foldername;
		}
		file_name = "/r." + x_pos + "." + y_pos + ".hlr";
		full_path = foldername + file_name;
		LOG.d("REGION: saving initially to location: " + foldername);
		// Creates the folder chain before any file is opened or written inside it.
		Constants.GetFileHandle(foldername).mkdirs();
		File file = new File(full_path);
		LOG.d("REGION: IN INIT FOR REGION(" + x_pos + ", " + y_pos + "), file exists: " + file.exists());

		// Only a new world writes the file here. For a loaded world the file must already exist at
		// full_path.
		if(create_new_world){
			WriteOutInitialChunksByteArray();
		}
		
		// Cleared after the file is in place. LoadAllChunks, which run calls next, sets it again
		// while reading.
		loading = false;
	}

	/**
	 * Queues one in-region position and starts a loader thread, but only when the position is not
	 * queued yet and the region is IDLE. Otherwise the request is logged and dropped, so the
	 * caller must ask again; GetChunk with load true does so on each call. A thread starts only
	 * from IDLE, and starting it switches state to LOADING_CHUNK, so each loader thread usually
	 * begins with a single position.
	 */
	public void LoadingChunk(int x_pos, int y_pos){
		Boolean already_loading = false;
		for(int i = 0; i < chunk_pos_loading.size(); i++){
			if(chunk_pos_loading.get(i).equals(x_pos, y_pos)){
				already_loading = true;
				break;
			}
		}
		
		// Duplicate and busy cases both leave the queue and state unchanged.
		if(!already_loading){
			if(state == IDLE){
				 chunk_pos_loading.add(new Vector2Int(x_pos, y_pos));
				 LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): LoadingChunk: loading chunk!!!: " + chunk_pos_loading.get(0));
				 state = LOADING_CHUNK;
				 Thread region_thread = new Thread(this);
				 region_thread.start();
			}else{
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): LoadingChunk: not starting to load chunk becauce type = " + state);
			}
		}else{
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): LoadingChunk: cant load chunk because loading = true!");

		}
	}
	
	/**
	 * Reads one chunk at in-region (x, y) from its slot in the region file. The slot is the
	 * chunk's index times GetBasicBytes, plus 6145 when a header is used, so index 33 with B bytes
	 * per chunk seeks to 33 * B. An EOFException rebuilds the chunk from the seed. Other IO errors
	 * are reported and rethrown, except the "ENOSPC" class-name case, which shows free space and
	 * returns without rethrowing.
	 */
	public Chunk LoadChunk(int x, int y) {
		LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):INIT: opening up random access file so that we can read from it whenever, but need to close it eventually");
		// Opened once and kept for later calls. Java's rw mode creates the file if it is absent.
		if(raf == null){
			try {
				File file = Constants.GetFileHandle(full_path).file();
				raf = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException e) {
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
				e.printStackTrace();
				Game.ainterface.SendCrashReport(e, "");
				throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
			}
		}
		
		Chunk chunk = null;
		try {	
			// Publishes the coordinates being read so progress readers of WorldNew.chunk_loading
			// can show them.
			WorldNew.chunk_loading.x = x; WorldNew.chunk_loading.y = y;
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: loading chunk x,y: " + x + ", " + y + ", with it's iterator: " + (x * WIDTH_CHUNKS * HEIGHT_CHUNKS * y));
			int offset = 0;
			if(!NO_REGION_HEADER) offset = 6145;
			// The slot layout here must match WriteOutInitialChunksByteArray, LoadAllChunksAtOnce
			// and SaveOutChunk, which all use the same index and offset formula.
			raf.seek(offset + (Constants.GetIndexFrom2dArray(x, y, WIDTH_CHUNKS, HEIGHT_CHUNKS) * Chunk.GetBasicBytes()));
			chunk = new Chunk((short)x, (short)y, this.x_pos, this.y_pos, eam);
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: about to load in chunk: " + chunk + ", with reg x: " + chunk.x_pos_reg);
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: fullpath: " + full_path);
			// An EOFException from ReadIn is treated as a damaged chunk and handled below by
			// generating a fresh chunk for this position.
			chunk.ReadIn(raf);
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: finished loading chunk: " + chunk + ", with reg x: " + chunk.x_pos_reg);
		} catch (FileNotFoundException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
			Game.ainterface.ShowAlert("Region:LoadChunk: FileNotFoundException for file: " + full_path, "Ok");
			throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
		} catch(EOFException e) {
			// Only the first damaged chunk per region raises a report and an alert; each damaged
			// chunk is still rebuilt below.
			if(EOFCrash_already_happened == false){
				Game.ainterface.SendCrashReport(e, "Region_LoadChunk_EOFchunk(" + x + " / " + WIDTH_CHUNKS + ", " + y + " / " + HEIGHT_CHUNKS + ")");
				Game.ainterface.ShowAlert("Region:LoadChunk: EOFException. Going to try to recreate chunk(" + x + "/ " + WIDTH_CHUNKS + ", " + y + " / " + HEIGHT_CHUNKS + ") because appears to be invalid", "Ok");
				EOFCrash_already_happened = true;
			}
			
			// Vertical offset passed to generation and stone placement, twenty tiles high. With a
			// tile height of 16 it is 320.
			int height_offset = TheHinterLandsConstants.GetTileHeight() * 20;
			// The world's array is checked only for emptiness. This region's ground_cutoff_arr is
			// replaced only when the world had to build a new one.
			if(world.ground_cutoff == null || world.ground_cutoff.length < 1){
				world.CreateWorldArray();
				ground_cutoff_arr = world.ground_cutoff;
			}
			// The seed-based constructor regenerates base terrain. The passes below then add the
			// same layers that AddEverythingToWorld adds for a new world.
			chunk = new Chunk((short)x, (short)y, seed, ground_cutoff_arr, height_offset, this.x_pos, this.y_pos, eam);
			Chunk chunk_to_right = null, chunk_to_left = null, chunk_to_bottom = null, chunk_to_top = null;
			Chunk top_left_chunk = null, top_right_chunk = null, bot_left_chunk = null, bot_right_chunk = null;
			// Each neighbor field is an index into chunk.neighbors.neighbors, with -1 meaning
			// absent, in which case the local stays null for the passes below.
			if(chunk.neighbors.TC != -1){
				chunk_to_top = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
			}
			
			if(chunk.neighbors.BC != -1){
				chunk_to_bottom = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
			}
			
			if(chunk.neighbors.L != -1){
				chunk_to_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
			}
			
			if(chunk.neighbors.R != -1){
				chunk_to_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
			}
			
			if(chunk.neighbors.TL != -1){
				top_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TL);
			}
			
			if(chunk.neighbors.TR != -1){
				top_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
			}
			
			if(chunk.neighbors.BL != -1){
				bot_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
			}
			
			if(chunk.neighbors.BR != -1){
				bot_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
			}
			
			
			// Each status change precedes its pass so a creation screen can follow the progress.
			// The passes run in the same order as in AddEverythingToWorld.
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_DESERT);
			chunk.AddInOcean(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right);

			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_STONE);
			chunk.AddInStone(ground_cutoff_arr, height_offset);
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_ORES);
			chunk.AddInOres(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_GRASS);
			chunk.AddInGrass(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_TREES);
			chunk.AddInTrees(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, world);
			WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_LAVA);
			chunk.AddInLavaInUndergroundTunnel();

		} catch (IOException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
			// Only this branch swallows the error. Every other IOException is shown with the file
			// path and rethrown.
			if(e.getClass().getName().equals("ENOSPC")){
				double available_space = Game.ainterface.GetAvailableSDSpace();
				// Divides by 1024 twice, so 5,242,880 becomes 5. The "#,###" pattern prints whole
				// numbers with thousands separators.
				available_space = available_space / 1024d / 1024d;
				DecimalFormat dec_format = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert("Region:LoadChunk: Error: No space left on device. Memory_available: " + dec_format.format(available_space) + "mb, but need at least 1mb per world", "Ok");
			}else{
				Game.ainterface.ShowAlert("Region:LoadChunk: IOException for file: " + full_path + ", error: " + e.toString(), "Ok");
				throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
			}
		}
		
		return chunk;
	}

	/**
	 * Marks region and world as loading and records the start time, then reads every chunk.
	 * load_bytes is a local set to false, so LoadAllChunksAtOnce is the path taken, and the final
	 * flag resets assign false.
	 */
	public void LoadAllChunks(){
		loading = true;
		world.loading = true;
		world.time_world_load_start = TimeUtils.millis();
		Boolean load_bytes = false;
		
		if(!load_bytes){
			LoadAllChunksAtOnce();
		}else{
			world.time_world_load_start = TimeUtils.millis();
			LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: LOADING ALL CHUNKS FOR WORLD: " + world.name);
			if(raf == null){
				try {
					File file = Constants.GetFileHandle(full_path).file();
					raf = new RandomAccessFile(file, "rw");
				} catch (FileNotFoundException e) {
					LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
					e.printStackTrace();
					Game.ainterface.SendCrashReport(e, "");
					throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
				}
			}
			
			Chunk chunk;
			for(short x = 0; x < WIDTH_CHUNKS; x++){
				for(short y = 0; y < HEIGHT_CHUNKS; y++){
					chunk = null;
					Chunk chunk_to_right = null, chunk_to_left = null, chunk_to_bottom = null, chunk_to_top = null;
					Chunk top_left_chunk = null, top_right_chunk = null, bot_left_chunk = null, bot_right_chunk = null;
					try {	
						WorldNew.chunk_loading.x = x; WorldNew.chunk_loading.y = y;
						int offset = 0;
						if(!NO_REGION_HEADER) offset = 6145;
						raf.seek(offset + (Constants.GetIndexFrom2dArray(x, y, WIDTH_CHUNKS, HEIGHT_CHUNKS) * Chunk.GetBasicBytes()));
						chunk = new Chunk(x, y, this.x_pos, this.y_pos, eam);
						chunk.ReadIn(raf);
					} catch (FileNotFoundException e) {
						LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadAllChunks Error: " + e.getMessage());
						e.printStackTrace();
						Game.ainterface.SendCrashReport(e, "");
						Game.ainterface.ShowAlert("Region: LoadAllChunks: FileNotFoundException for file: " + full_path, "Ok");
						throw new RuntimeException("Region: LoadAllChunks: Error " + e.getMessage());
					} catch(EOFException e) {
						if(EOFCrash_already_happened == false){
							Game.ainterface.SendCrashReport(e, "Region_LoadChunk2_EOFchunk(" + x + " / " + WIDTH_CHUNKS + ", " + y + " / " + HEIGHT_CHUNKS + ")");
							Game.ainterface.ShowAlert("Region:LoadChunk: EOFException. Going to try to recreate chunk(" + x + "/ " + WIDTH_CHUNKS + ", " + y + " / " + HEIGHT_CHUNKS + ") because appears to be invalid", "Ok");
							EOFCrash_already_happened = true;
						}
						
						int height_offset = TheHinterLandsConstants.GetTileHeight() * 20;
						if(this.world.ground_cutoff == null || this.world.ground_cutoff.length < 1){
							this.world.CreateWorldArray();
							ground_cutoff_arr = this.world.ground_cutoff;
						}
						chunk = new Chunk(x, y, seed, ground_cutoff_arr, height_offset, this.x_pos, this.y_pos, eam);			
			
						if(chunk.neighbors.TC != -1){
							chunk_to_top = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
						}
						
						if(chunk.neighbors.BC != -1){
							chunk_to_bottom = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
						}
						
						if(chunk.neighbors.L != -1){
							chunk_to_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
						}
						
						if(chunk.neighbors.R != -1){
							chunk_to_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
						}
						
						if(chunk.neighbors.TL != -1){
							top_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TL);
						}
						
						if(chunk.neighbors.TR != -1){
							top_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
						}
						
						if(chunk.neighbors.BL != -1){
							bot_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
						}
						
						if(chunk.neighbors.BR != -1){
							bot_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
						}
						
						
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_DESERT);
						chunk.AddInOcean(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right);
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_STONE);
						chunk.AddInStone(ground_cutoff_arr, height_offset);
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_ORES);
						chunk.AddInOres(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_GRASS);
						chunk.AddInGrass(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_TREES);
						chunk.AddInTrees(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, world);
						WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_LAVA);
						chunk.AddInLavaInUndergroundTunnel();
			
					} catch (IOException e) {
						LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadAllChunks Error: " + e.getMessage());
						e.printStackTrace();
						Game.ainterface.SendCrashReport(e, "");
						if(e.getClass().getName().equals("ENOSPC")){
							double available_space = Game.ainterface.GetAvailableSDSpace();
							available_space = available_space / 1024d / 1024d;
							DecimalFormat dec_format = new DecimalFormat("#,###");
							Game.ainterface.ShowAlert("Region: LoadAllChunks: Error: No space left on device. Memory_available: " + dec_format.format(available_space) + "mb, but need at least 1mb per world", "Ok");
						}else{
							Game.ainterface.ShowAlert("Region: LoadAllChunks: IOException for file: " + full_path + ", error: " + e.toString(), "Ok");
							throw new RuntimeException("Region: LoadAllChunks: Error " + e.getMessage());
						}
					}
					
					chunks_in_mem.add(chunk);
					WorldNew.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
					WorldNew.TOTAL_CHUNKS_IN_MEM++;
					LOG.d("REGION(" + x_pos + ", " + y_pos + "): LoadAllChunks:+(" + chunk + "), reg x_pos: " + chunk.x_pos_reg + " added to memory(" + WorldNew.TOTAL_CHUNKS_IN_MEM + "), now using: " + (WorldNew.TOTAL_CHUNKS_IN_MEM * Chunk.GetBasicBytes() / 1000f) + "kb");
				}
			}
		}
		
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Finished loading all chunks needed right now!!!");
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to load chunks: " + (TimeUtils.millis() - world.time_world_load_start));
		// Set to IDLE before the updates because GetChunk returns null while INITIALIZING, and
		// UpdateOldTilesFromWorldFile throws on a null chunk.
		state = IDLE;
		// Raised so GetChunk does not build collision rectangles from tile ids that are about to
		// be remapped.
		updating_tiles = true;
		
		//update worlds saved with an older file version
		if(world.file_version < 5){
			// The legacy update runs before the tiles_changed remap, so that remap sees ids
			// already brought forward by LegacyValues.
			LegacyValues.UpdateWorld(world, eam, world.file_version);
		}
		
		//updating changed tiles
		if(world.tiles_changed.size() > 0){
			LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: " + world.tiles_changed.size());
			for(int i = 0; i < world.tiles_changed.size(); i++){
				LOG.d("WorldNew LoadALllchunks: world.tiles_changed(" + i + "): " + world.tiles_changed.get(i).name + ", " + world.tiles_changed.get(i).id_old + ", " + world.tiles_changed.get(i).id_new);
			}
			// Runs only when the world recorded id changes. With an empty list every chunk keeps
			// its ids unchanged.
			UpdateOldTilesFromWorldFile();
		}
		
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to update chunks: " + (TimeUtils.millis() - world.time_world_load_start));
		// load_bytes is false here, so loading, world.loading and updating_tiles all end cleared.
		loading = load_bytes;
		world.loading = load_bytes;
		updating_tiles = load_bytes;
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Completely finished");		
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to completely load world: " + (TimeUtils.millis() - world.time_world_load_start));
	}

	/**
	 * One readBytes call pulls the whole file into memory, and then all 1024 chunks are decoded
	 * from that array at their slot offsets. No RandomAccessFile is opened and
	 * WorldNew.TOTAL_CHUNKS_IN_MEM is left as it was. SaveOutAllChunksInMem opens the file later
	 * when it needs it.
	 */
	public void LoadAllChunksAtOnce(){
		//load all the bytes into memory in one call to the SD card, then load all the chunks from there
		FileHandle fh_file = Constants.GetFileHandle(full_path);
		fh_file.file();
		byte[] bytes = fh_file.readBytes();
		
		Chunk chunk;
		for(int x = 0; x < WIDTH_CHUNKS; x++){
			for(int y = 0; y <  HEIGHT_CHUNKS; y++){
				WorldNew.chunk_loading.x = x; WorldNew.chunk_loading.y = y;
				
				int offset = 0;
				if(!NO_REGION_HEADER) offset = 6145;
				// Same slot formula as LoadChunk and SaveOutChunk, so all of them address the same
				// bytes for a chunk.
				offset = offset +(Constants.GetIndexFrom2dArray(x, y, WIDTH_CHUNKS, HEIGHT_CHUNKS) * Chunk.GetBasicBytes());
				chunk = new Chunk((short)x, (short)y, this.x_pos, this.y_pos, eam);
				chunk.ReadIn(bytes, offset);
				
				chunks_in_mem.add(chunk);
				// Each chunk goes both into this region's list and into the static grid at its
				// absolute position, which is where GetChunk looks.
				WorldNew.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
			}	
		}
		
		LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to the whole region not into chunks: " + (TimeUtils.millis() - world.time_world_load_start) + ", bytes lenght: " + bytes.length);
	}
	
	/**
	 * Remaps every foreground and background tile id through world.tiles_changed. An id with no
	 * entry kept its id; one that is no current tile id either throws.
	 */
	public void UpdateOldTilesFromWorldFile(){
		// Reused flag per tile. It is true when some tiles_changed entry matched the tile's old
		// id.
		Boolean found;
		for(int x_pos = 0; x_pos < WIDTH_CHUNKS; x_pos++){
			for(int y_pos = 0; y_pos < HEIGHT_CHUNKS; y_pos++){
				// The loops run over 0..31 as positions inside this region, converted to absolute
				// chunk positions for the lookup.
				Chunk chunk = GetChunkByABS(x_pos + (this.x_pos * WIDTH_CHUNKS), y_pos + (this.y_pos * HEIGHT_CHUNKS), false);
			
				// A null result means the region was not IDLE or the grid has no chunk at that
				// absolute position. The message gives the in-region coordinates.
				if(chunk == null){
					throw new RuntimeException("ERROR: chunk is null for world: " + world.name + ", x_pos, y_pos: " + x_pos + ", " + y_pos);
				}
				
				byte[][] tiles = chunk.tiles;
				byte[][] tiles_bg = chunk.tiles_bg;

				for(int x = 0; x < tiles.length; x++){
					// tiles[0].length is taken as the column height for every column, so the array
					// must be rectangular and non-empty.
					for(int y = 0; y < tiles[0].length; y++){
						found = false;
						// Linear scan where the first matching entry wins and each tile is checked
						// once. With entries (3 to 7) and (7 to 9), a tile holding 3 becomes 7,
						// not 9.
						for(int i = 0; i < world.tiles_changed.size(); i++){
							if(world.tiles_changed.get(i).id_old == tiles[x][y]){
								tiles[x][y] = world.tiles_changed.get(i).id_new;
								found = true;
								break;
							}
						}
						
						// An id with no entry must already name a current tile in eam, or loading
						// stops with an exception.
						if(!found && eam.GetTile(tiles[x][y]) == null){
							throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[x][y] + " to update it!!!");
						}
					}
				}
				
				// Same remap for background tiles, against the same tiles_changed list.
				for(int x = 0; x < tiles_bg.length; x++){
					for(int y = 0; y < tiles_bg[0].length; y++){
						found = false;
						for(int i = 0; i < world.tiles_changed.size(); i++){
							if(world.tiles_changed.get(i).id_old == tiles_bg[x][y]){
								tiles_bg[x][y] = world.tiles_changed.get(i).id_new;
								found = true;
								break;
							}
						}
						
						if(!found && eam.GetTile(tiles_bg[x][y]) == null){
							throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[x][y] + " to update it!!!");
						}
					}
				}
			}
		}
	}
	
	//Get the chunk that we are searching for at (x_pos_glob, y_pos_glob)
	public Chunk GetChunkByABS(int x_pos_glob, int y_pos_glob, Boolean load){
		// Subtracts the region origin. Region (1, 0) with absolute (35, 5) gives in-region (3, 5).
		// No range check happens here, and GetChunk adds the origin back before searching.
		return GetChunk(x_pos_glob - (this.x_pos * WIDTH_CHUNKS), y_pos_glob - (this.y_pos * HEIGHT_CHUNKS), load);
	}
	
	//Get the chunk for the chunk_x_pos, chunk_y_pos inside this region
	private Chunk GetChunk(int chunk_x_pos, int chunk_y_pos, Boolean load){
		// Returns null while a loader thread is running, even for chunks already in the grid. This
		// keeps callers from reading chunks while they are being added.
		if(state == LOADING_CHUNK || state == INITIALIZING){
			return null;
		}
		
		Chunk chunk = null;
		PerformanceProfiler.Start("RegGetChunk");

		PerformanceProfiler.Start("RegGetChunkSearch");

		// The search is by absolute position in the static grid, so it can find chunks no matter
		// which region added them.
		chunk = Chunk.FindChunk(chunk_x_pos + (this.x_pos * WIDTH_CHUNKS), chunk_y_pos + (this.y_pos * HEIGHT_CHUNKS), WorldNew.chunks_in_grid);

		
		if(chunk == null){
			if(load){
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): GetChunk: chunk not in memory, loading chunk: " + chunk_x_pos + ", " + chunk_y_pos);
				// This call still returns null. The chunk appears in the grid once the loader
				// thread has read it, if LoadingChunk accepted the request.
				LoadingChunk(chunk_x_pos, chunk_y_pos);//will load asynchronously, next frame the chunk will be ready probably
			}else{
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): GetChunk: chunk not in memory, not going to load chunk: " + chunk_x_pos + ", " + chunk_y_pos);

			}
		}
		
		// Collision rectangles are built on first access. They are deferred while updating_tiles
		// is set so they are never built from ids about to change.
		if(chunk != null && chunk.rectangles == null){
			if(updating_tiles == false){
				chunk.FindRectangles();
			}
		}
		
		return chunk;
	}

	public void WriteOutInitialChunksByteArray(){
		// Generates all 1024 chunks into one byte array and registers them in chunks_in_mem and
		// the grid. It links their neighbors and runs every generation pass, writing each chunk
		// into its slot, then writes the array to the region file in one write. At the end
		// chunks_in_mem is replaced with an empty list, so LoadAllChunks rebuilds it from the
		// file; grid entries stay until LoadAllChunks overwrites them.
		WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.CREATING_DIRT);
		
		LOG.d("Region WriteOutInitialChunksByteArray");
		int height_offset = TheHinterLandsConstants.GetTileHeight() * 20;
		
		// GetBasicBytes per chunk times 1024 chunks. This is the size of the whole region file
		// without a header.
		int bytes_needed = Chunk.GetBasicBytes() * Region.WIDTH_CHUNKS * Region.HEIGHT_CHUNKS;
		Runtime runtime = Runtime.getRuntime();
		
		LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + ")WriteOutInitialChunksByteArray: num bytes needed to be free: " + bytes_needed + ", memory free: " + runtime.freeMemory() + ", amount we'd have left: " + (runtime.freeMemory() - bytes_needed));

		int bytes_total = Chunk.GetBasicBytes() * Region.WIDTH_CHUNKS * Region.HEIGHT_CHUNKS;

		byte[] bytes = new byte[bytes_total];
		
		int bytes_count = 0;
		Chunk[][] chunks = (Chunk[][]) Array.newInstance(Chunk.class, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS);
		for(short x = 0; x < Region.WIDTH_CHUNKS; x++){
			for(short y = 0; y < Region.HEIGHT_CHUNKS; y++){
				WorldNew.chunk_loading.x = x; WorldNew.chunk_loading.y = y;
				WorldNew.CREATE_CURR_CHUNK = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS);
				WorldNew.WorldCreationStatus.chunk_loading_num = WorldNew.CREATE_CURR_CHUNK;
				
				Chunk chunk = new Chunk(x, y, seed, ground_cutoff_arr, height_offset, this.x_pos, this.y_pos, eam);
				chunks[x][y] = chunk;
				WorldNew.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
				chunks_in_mem.add(chunk);
				chunk.chunk_on_server = true;
				// First serialization at a running position. AddEverythingToWorld later overwrites
				// each chunk at its indexed slot after the generation passes.
				bytes_count = chunk.ConvertToByteArray(bytes, bytes_count);
			}
		}
		
		// Neighbors are linked only after every chunk of the region is in the grid, so each chunk
		// finds all of its in-region neighbors.
		for(int i = 0; i < chunks_in_mem.size(); i++){
			chunks_in_mem.get(i).FindNeighbors(WorldNew.chunks_in_grid);
		}
		
		LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + ")WriteOutInitialChunksByteArray:, final position: " + bytes_count + ", byte array size: " + bytes.length + ", folder full path: " + full_path);
		// Needs the neighbor links made just above, since each pass reads neighbor chunks through
		// chunk.neighbors.
		AddEverythingToWorld(chunks, bytes, height_offset);
		
		try {
			File file = Constants.GetFileHandle(full_path).file();
			// createNewFile does nothing when the file exists. FileOutputStream then truncates the
			// file and replaces its contents.
			file.createNewFile();
			FileOutputStream file_stream = new FileOutputStream(file);
			file_stream.write(bytes);
			
			file_stream.close();
			
		} catch (FileNotFoundException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
			Game.ainterface.ShowAlert("Region:WriteOutInitialChunksByteArray: FileNotFoundException for file: " + full_path, "Ok");
			throw new RuntimeException("Error1 Saving region: " + e.getMessage());
		} catch (IOException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
			throw new RuntimeException("Error2 Saving region: " + e.getMessage());
		}
		// Nanoseconds divided by 1,000,000 give milliseconds, so 2,500,000,000 ns logs as 2500.
		float elapsed_time = (System.nanoTime() - WorldNew.start_time) / (1000000);
		LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + ")WriteOutInitialChunksByteArray finished Took time in ms: " + elapsed_time);
		
		// Drops the generated chunks from this list, so the LoadAllChunks that run calls next
		// refills it from the file.
		chunks_in_mem = new ArrayList<Chunk>();
	}
	
	//Runs the generation passes on every chunk of the region and writes each chunk into the byte array
	public void AddEverythingToWorld(Chunk[][] chunks, byte[] bytes, int height_offset){
		// The cave pass runs first over the whole region, then each chunk gets the ocean, stone,
		// ores, grass, trees and lava passes in that order. Each chunk is then written to its
		// slot. Neighbor lookups through chunk.neighbors assume FindNeighbors has already run,
		// which WriteOutInitialChunksByteArray does.
		int offset = 0;
		if(!NO_REGION_HEADER) offset = 6145;

		WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_CAVES);
		// Caves are cut before the other passes, so those passes work on terrain that already has
		// the cave shapes.
		AddCellularAutoama(chunks);
		LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + ")" + "AddEverythingToWorld for region, assuming all of region loaded into memory!");

		for(short x = 0; x < Region.WIDTH_CHUNKS; x++){
			for(short y = 0; y < Region.HEIGHT_CHUNKS; y++){
				Chunk chunk = chunks[x][y];
				WorldNew.CREATE_CURR_CHUNK = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS);
				WorldNew.WorldCreationStatus.chunk_loading_num = WorldNew.CREATE_CURR_CHUNK;

				Chunk chunk_to_right = null, chunk_to_left = null, chunk_to_bottom = null, chunk_to_top = null;
				Chunk top_left_chunk = null, top_right_chunk = null, bot_left_chunk = null, bot_right_chunk = null;

				if(chunk.neighbors.TC != -1){
					chunk_to_top = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
				}
				
				if(chunk.neighbors.BC != -1){
					chunk_to_bottom = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
				}
				
				if(chunk.neighbors.L != -1){
					chunk_to_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
				}
				
				if(chunk.neighbors.R != -1){
					chunk_to_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
				}
				
				if(chunk.neighbors.TL != -1){
					top_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TL);
				}
				
				if(chunk.neighbors.TR != -1){
					top_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
				}
				
				if(chunk.neighbors.BL != -1){
					bot_left_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
				}
				
				if(chunk.neighbors.BR != -1){
					bot_right_chunk = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
				}
				
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_DESERT);
				chunk.AddInOcean(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right);
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_STONE);
				chunk.AddInStone(ground_cutoff_arr, height_offset);
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_ORES);
				chunk.AddInOres(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_GRASS);
				chunk.AddInGrass(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, top_left_chunk, top_right_chunk, bot_left_chunk, bot_right_chunk);
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_TREES);
				chunk.AddInTrees(chunk_to_top, chunk_to_bottom, chunk_to_left, chunk_to_right, world);
				WorldNew.WorldCreationStatus.SetState(WorldNew.WorldCreationStatus.ADDING_LAVA);
				chunk.AddInLavaInUndergroundTunnel();
				
				// Same slot formula as the loaders, so the file read back by LoadAllChunksAtOnce
				// matches what is written here.
				int position = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
				chunk.ConvertToByteArray(bytes, position + offset);
			}
		}
	}
	
	/**
	 * One pass over the tile grid in 2 by 2 blocks, for rows below WorldNew.air_cutoff_tiles. Each
	 * block is judged at its lower-left tile from the 8 samples two tiles away. Row 0 is always
	 * dirt. An air sample becomes dirt when 5 to 8 samples are solid, and a solid one stays solid
	 * with 4 to 8. The whole block then becomes dirt or air. Tiles are changed in place, so later
	 * blocks read blocks already updated.
	 */
	public void AddCellularAutoama(Chunk[][] chunks){
		int ITERATIONS = 1;
		// Both birth sets hold the same values, so the split at 60% of WorldNew.HEIGHT_TILES picks
		// the same rule either way.
		int[] birth_neighbor_values_above_ground = {5, 6, 7, 8}, birth_neighbor_values_under_ground = {5, 6, 7, 8};
		int[] sustain_neighbor_values_under_ground = {4, 5, 6, 7, 8};
		int[] use_neighbor_vals;
		
		for(int num_iterations = 0; num_iterations < ITERATIONS; num_iterations++){		
			for(int x = 0; x < WorldNew.WIDTH_TILES; x += 2){
				for(int y = 0; y < WorldNew.air_cutoff_tiles; y += 2){
					Boolean live = false;
					
					if(y < WorldNew.HEIGHT_TILES * .6f){
						use_neighbor_vals = birth_neighbor_values_under_ground;
					}else{
						use_neighbor_vals = birth_neighbor_values_above_ground;
					}
					
					//new boolean values
					if(y == 0){
						live = true;
					}else{
						Vector2Int[] neighbor_diffs = {
							new Vector2Int(-2, -2),
							new Vector2Int(-2, 0),
							new Vector2Int(-2, 2),
							new Vector2Int(0, -2), 
							new Vector2Int(0, 2), 
							new Vector2Int( 2, -2),
							new Vector2Int( 2, 0),
							new Vector2Int( 2, 2) };
					
						int neighbors_above_threshold = 0;
						for(int i = 0; i < neighbor_diffs.length; i++){
							// Horizontal wrap. When x + dx < 0, cutoff_x = W - 1 - dx, so the
							// sample lands at W - 1; x = 0 with dx = -2 reads column W - 1.
							int cutoff_x = x;
							//check if we are over the boundry of the world horizontally
							if(x + neighbor_diffs[i].x < 0){
								cutoff_x = WorldNew.WIDTH_TILES - 1 - neighbor_diffs[i].x;
							}
							
							// Past the right edge, cutoff_x = -dx, so the sample lands at column
							// 0; x = W - 2 with dx = 2 reads column 0.
							if(x + neighbor_diffs[i].x > WorldNew.WIDTH_TILES - 1){
								cutoff_x = 0 - neighbor_diffs[i].x;
							}
							
							// Converts the tile position to an absolute chunk position, which is
							// then used directly as an index into this region's chunks array.
							Vector2Int neighbor_chunk_pos = WorldNew.GetChunkAbsForTilePos(cutoff_x + neighbor_diffs[i].x, y + neighbor_diffs[i].y);
							Chunk neighbor_chunk = chunks[neighbor_chunk_pos.x][neighbor_chunk_pos.y];
							
							Vector2Int neighbor_tile_pos_abs = neighbor_chunk.GetTilePosFromAbsPos(cutoff_x + neighbor_diffs[i].x, y + neighbor_diffs[i].y);

							// Any tile whose id differs from air counts as solid for the neighbor
							// count.
							if(neighbor_chunk.tiles[neighbor_tile_pos_abs.x][neighbor_tile_pos_abs.y] != eam.GetAir().GetId()){//make sure it is solid
								neighbors_above_threshold++;
							}
						}
		
						Vector2Int chunk_pos = WorldNew.GetChunkAbsForTilePos(x, y);
						Chunk current_chunk = chunks[chunk_pos.x][chunk_pos.y];
						Vector2Int current_tile_pos = current_chunk.GetTilePosFromAbsPos(x, y);
						byte current_tile_id = current_chunk.tiles[current_tile_pos.x][current_tile_pos.y];
						//if it was AIR before, and has above the threshold for neighbor count, then make it dirt
						if(current_tile_id == eam.GetAir().GetId()){
							if(Contains(neighbors_above_threshold, use_neighbor_vals))
								live = true;
							else live = false;
						}else{//if it was solid, it needs enough neighbors to stay that way
							if(Contains(neighbors_above_threshold, sustain_neighbor_values_under_ground)){
								live = true;
							}else{
								live = false;
							}
						}
					}

					//make the end values the same
					for(int x2 = 0; x2 < 2; x2++){
						for(int y2 = 0; y2 < 2; y2++){
							
							int abs_tile_x = x + x2;
							// Skips the parts of a 2 by 2 block that fall past the right or top
							// edge of the world when the tile counts are odd.
							if(abs_tile_x > WorldNew.WIDTH_TILES - 1) continue;
							
							int abs_tile_y = y + y2;
							if(abs_tile_y > WorldNew.HEIGHT_TILES - 1) continue;

							Vector2Int chunk_pos = WorldNew.GetChunkAbsForTilePos(abs_tile_x, abs_tile_y);
							Chunk current_chunk = chunks[chunk_pos.x][chunk_pos.y];
							Vector2Int current_tile_pos = current_chunk.GetTilePosFromAbsPos(abs_tile_x, abs_tile_y);
							// Writes dirt or air into all tiles of the block, so the result has a
							// two-tile grain.
							current_chunk.tiles[current_tile_pos.x][current_tile_pos.y] = (live == true ? eam.GetDirt().GetId() : eam.GetAir().GetId());
						}
					}
				}
			}
			LOG.d("AddCellularAutoama: iteration number: " + num_iterations);
		}
	}

	/**
	 * Linear search that returns true on the first equal value. An empty array gives false.
	 */
	public Boolean Contains(int value, int[] values){
		Boolean found = false;
		for(int i = 0; i < values.length; i++){
			if(values[i] == value){
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * For every chunk in x-major order, it decodes the chunk and its up to four in-region
	 * neighbors from the byte array, then encodes the chunk back into its own slot.
	 */
	public void AddEverythingToWorld(byte[] bytes){
		int offset = 0;
		if(!NO_REGION_HEADER) offset = 6145;
		
		Chunk chunk, chunk_to_right = null, chunk_to_left = null, chunk_to_bottom = null, chunk_to_top = null;
		int position; 
		for(short x = 0; x < Region.WIDTH_CHUNKS; x++){
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + ") Adding everything to world for chunk column: " + x);
			for(short y = 0; y < Region.HEIGHT_CHUNKS; y++){
				position = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
				chunk = new Chunk(x, y, this.x_pos, this.y_pos, eam);
				chunk.ConvertFromByteArray(bytes, position + offset);
				
				// A neighbor is decoded only when its position lies inside the region. At edges
				// the local keeps the chunk decoded for an earlier position.
				if(y + 1 < Region.HEIGHT_CHUNKS){
					position = Constants.GetIndexFrom2dArray(x, y + 1, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_top = new Chunk(x, (short)(y + 1), this.x_pos, this.y_pos, eam);
					chunk_to_top.ConvertFromByteArray(bytes, position + offset);
				}
				
				if(y - 1 > -1){
					position = Constants.GetIndexFrom2dArray(x, y - 1, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_bottom = new Chunk(x, (short)(y - 1), this.x_pos, this.y_pos, eam);
					chunk_to_bottom.ConvertFromByteArray(bytes, position + offset);
				}
				
				if(x + 1 < Region.WIDTH_CHUNKS){
					position = Constants.GetIndexFrom2dArray(x + 1, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_right = new Chunk((short)(x + 1), y, this.x_pos, this.y_pos, eam);
					chunk_to_right.ConvertFromByteArray(bytes, position + offset);
				}else if(WorldNew.MAX_REG_WIDTH == 1){//only one region wide, so the right chunk wraps around to the first column
					position = Constants.GetIndexFrom2dArray(0, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_right = new Chunk((short)0, y, this.x_pos, this.y_pos, eam);
					chunk_to_right.ConvertFromByteArray(bytes, position + offset);
				}
				
				if(x - 1 > -1){
					position = Constants.GetIndexFrom2dArray(x - 1, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_left = new Chunk((short)(x - 1), y, this.x_pos, this.y_pos, eam);
					chunk_to_left.ConvertFromByteArray(bytes, position + offset);
				}else if(WorldNew.MAX_REG_WIDTH == 1){//only one region wide, so the left chunk wraps around to the last column
					position = Constants.GetIndexFrom2dArray(Region.WIDTH_CHUNKS - 1, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
					chunk_to_left = new Chunk((short)(x - 1), y, this.x_pos, this.y_pos, eam);
					chunk_to_left.ConvertFromByteArray(bytes, position + offset);
				}
				
				position = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
				chunk.ConvertToByteArray(bytes, position + offset);
			}
		}
	}
	
	/**
	 * Fills array_size hash-noise values seeded seed + i, then resamples them to 704 values with
	 * cosine interpolation. For output i, sample1 = floor(i / 704 * (n - 1)), and blend is i's
	 * place between the pixel positions of sample1 and sample2. With n = 12 and i = 100: sample1 =
	 * 1, pixel positions 64 and 128, blend = 36 / 64 = 0.5625. array_size must be at least 2,
	 * since sample2 is always read.
	 */
	public float[] CreateRandomLevel(int seed, int array_size){
		float[] initial_random = new float[array_size];

		for(int i = 0; i < array_size; i++){
			initial_random[i] = Noise(seed + i);
		}
		
		float[] smooth_random = new float[704];
		int width = 704;
		int total_length = initial_random.length;
		int sample1;
		float sample1_float;
		int sample2;
		float sample2_float;
		
		for(int i = 0; i < smooth_random.length; i++){
			//Calc the location between the two extemes
			sample1 = (int)(((float)i / (float)width) * (total_length - 1f));
			sample2 = sample1 + 1;
		
			// Pixel positions where the two samples sit, truncated to whole pixels. The blend
			// below is i's fraction of the way between them.
			sample1_float = (int)((float)sample1 / (total_length - 1f) * (float)width);
			sample2_float = (int)((float)sample2 / (total_length - 1f) * (float)width);
			float blend = (i - sample1_float) / (sample2_float - sample1_float);
			
			smooth_random[i] = CosInterpolate(initial_random[sample1], initial_random[sample2], blend);
		}

		return smooth_random;
	}
	
	//cosine interpolation between x and y
	float CosInterpolate(float x, float y, float blend){
		// Blend 0 returns x, 1 returns y and 0.5 returns their mean. At 0.5625 the weight on y is
		// (1 - cos(0.5625 * pi)) / 2, about 0.598.
		double blend_d = blend;
		float blend2 = (float)((1.0 - Math.cos((float)(blend_d * Math.PI))) * 0.5);
		return x * (1.0f - blend2) + (y * blend2);
	}
	
	public void Render(SpriteBatch sb, Rectangle2 draw_region){
		// Drawing is delegated with this region's in-memory chunk list and asset manager.
		ScreenHelpers.RenderChunks(sb, draw_region, chunks_in_mem, eam);
	}
	
	public void RenderChunk(SpriteBatch sb, TextureRegion dirt_texture, Chunk chunk, float x_offset, Rectangle2 camera_global_rect){
		// Background first, so foreground dirt is drawn over it.
		RenderChunkBG(sb, dirt_texture, chunk, x_offset, camera_global_rect);
		// Walks a fixed 22 by 22 tile block, so the chunk's tiles array must be at least that
		// size.
		for(int x = 0; x  < 22; x++){
			for(int y = 0; y < 22; y++){
				// World pixel position is the region origin plus the chunk origin plus the tile
				// offset. The tile height is used as the tile size on both axes.
				float x_pos_render = x_pos * WIDTH_PIX + (chunk.x_pos * Chunk.WIDTH_PIX) + (x * TheHinterLandsConstants.GetTileHeight());
				float y_pos_render = y_pos * HEIGHT_PIX + (chunk.y_pos * Chunk.HEIGHT_PIX) + (y * TheHinterLandsConstants.GetTileHeight());
				float width_p1 = x_pos_render + TheHinterLandsConstants.GetTileHeight();
				float height_p1 = y_pos_render + TheHinterLandsConstants.GetTileHeight();
				
				// Skips tiles wholly outside the camera rectangle. x_offset shifts only the drawn
				// position, not this test.
				if((x_pos_render > camera_global_rect.x + camera_global_rect.width) ||
					(width_p1 < camera_global_rect.x) ||
					(y_pos_render > camera_global_rect.y + camera_global_rect.height) ||
					(height_p1 < camera_global_rect.y)){
					continue;
				}

				if(chunk.tiles[x][y] == eam.GetDirt().GetId()){
					// Only dirt tiles are drawn. Each one is one pixel wider and taller than the
					// tile spacing, so neighboring tiles overlap by a pixel.
					sb.draw(dirt_texture, x_pos_render + x_offset, y_pos_render, TheHinterLandsConstants.GetTileHeight() + 1, TheHinterLandsConstants.GetTileHeight() + 1);
					tiles_rendered++;
				}
			}
		}
	}
	
	/**
	 * Same culling and layout as RenderChunk, but it reads tiles_bg and tints the batch.
	 */
	public void RenderChunkBG(SpriteBatch sb, TextureRegion dirt_texture, Chunk chunk, float x_offset, Rectangle2 camera_global_rect){
		
		//background tiles are drawn darker
		sb.setColor(0.5f, 0.5f, 0.5f, 1f);
		
		for(int x = 0; x  < 22; x++){
			for(int y = 0; y < 22; y++){
				float x_pos_render = x_pos * WIDTH_PIX + (chunk.x_pos * Chunk.WIDTH_PIX) + (x * TheHinterLandsConstants.GetTileHeight());
				float y_pos_render = y_pos * HEIGHT_PIX + (chunk.y_pos * Chunk.HEIGHT_PIX) + (y * TheHinterLandsConstants.GetTileHeight());
				float width_p1 = x_pos_render + TheHinterLandsConstants.GetTileHeight();
				float height_p1 = y_pos_render + TheHinterLandsConstants.GetTileHeight();
				
				if((x_pos_render > camera_global_rect.x + camera_global_rect.width) ||
					(width_p1 < camera_global_rect.x) ||
					(y_pos_render > camera_global_rect.y + camera_global_rect.height) ||
					(height_p1 < camera_global_rect.y)){
					continue;
				}

				if(chunk.tiles_bg[x][y] == eam.GetDirt().GetId()){
					sb.draw(dirt_texture, x_pos_render + x_offset, y_pos_render, TheHinterLandsConstants.GetTileHeight() + 1, TheHinterLandsConstants.GetTileHeight() + 1);
				}
			}
		}
		
		 // Resets the batch tint to white so later draws with this batch are not darkened.
		 sb.setColor(1f, 1f, 1f, 1f);

	}
	
	/**
	 * Splits a view rectangle that crosses the left or right world edge into two pieces. With
	 * WIDTH_PX 1000, x = -100 and width 300 give (0, 200 wide) and (900, 100 wide). x = 900 and
	 * width 300 give (900, 100 wide) and (0, 200 wide). Otherwise the one-element array holds the
	 * same rectangle object that was passed in.
	 */
	public Rectangle2[] GetScreenRectWrapped(Rectangle2 override_rectangle_to_use){
		//since our screens are wrapped left to right, we need to add in a rect here
		
		Rectangle2[] rectangles;
		
		if(override_rectangle_to_use.x < 0){
			float overflow = override_rectangle_to_use.x * -1;
			rectangles = new Rectangle2[2];
			rectangles[0] = new Rectangle2(0, override_rectangle_to_use.y, override_rectangle_to_use.width - overflow, override_rectangle_to_use.height);
			rectangles[1] = new Rectangle2(WorldNew.WIDTH_PX - overflow, override_rectangle_to_use.y, overflow, override_rectangle_to_use.height);	
		}else if(override_rectangle_to_use.x + override_rectangle_to_use.width > WorldNew.WIDTH_PX){
			float overflow = override_rectangle_to_use.x + override_rectangle_to_use.width - WorldNew.WIDTH_PX;
			rectangles = new Rectangle2[2];
			rectangles[0] = new Rectangle2(WorldNew.WIDTH_PX - (override_rectangle_to_use.width - overflow), override_rectangle_to_use.y, override_rectangle_to_use.width - overflow, override_rectangle_to_use.height);
			rectangles[1] = new Rectangle2(0, override_rectangle_to_use.y, overflow, override_rectangle_to_use.height);	
		}else{
			rectangles = new Rectangle2[1];
			rectangles[0] = override_rectangle_to_use;
		}
		
		return rectangles;
	}
	
	public Boolean ChunkOnScreen(Rectangle2 camera_global_rect, Chunk chunk){
		Boolean onscreen = false;
		
		// Builds the chunk's world pixel rectangle from region and chunk coordinates and tests it
		// against the camera rectangle with overlaps.
		float x_pos_global = (this.x_pos * Region.WIDTH_PIX) + (chunk.x_pos * Chunk.WIDTH_PIX);
		float y_pos_global = (this.y_pos * Region.HEIGHT_PIX) + (chunk.y_pos * Chunk.HEIGHT_PIX);
		Rectangle2 chunk_rect = new Rectangle2(x_pos_global, y_pos_global, Chunk.WIDTH_PIX, Chunk.HEIGHT_PIX);
		
		if(camera_global_rect.overlaps(chunk_rect)) onscreen = true;
		
		return onscreen;
	}
	
	public void RenderDebug(ShapeRenderer sb){
		// Walks the whole static grid. Positions come from this region's x_pos and y_pos plus each
		// chunk's own coordinates.
		for(int i = 0; i < WorldNew.chunks_in_grid.length; i++){
			for(int j = 0; j < WorldNew.chunks_in_grid[i].length; j++){
				Chunk chunk = WorldNew.chunks_in_grid[i][j];
				if(chunk != null){
					// Yellow is set again for each chunk because the red and teal set below would
					// otherwise stay in effect for the next outline.
					sb.setColor(1, 1, 0, 1);
					float x_pos_global = (this.x_pos * Region.WIDTH_PIX) + (chunk.x_pos * Chunk.WIDTH_PIX);
					float y_pos_global = (this.y_pos * Region.HEIGHT_PIX) + (chunk.y_pos * Chunk.HEIGHT_PIX);
					
					sb.rect(x_pos_global, y_pos_global, Chunk.WIDTH_PIX, Chunk.HEIGHT_PIX);
					
					if(chunk.rectangles != null){
						for(int k = 0; k < chunk.rectangles.size(); k++){
							sb.rect(chunk.rectangles.get(k).x, chunk.rectangles.get(k).y, chunk.rectangles.get(k).width, chunk.rectangles.get(k).height);
						}
						
						// Red marks the double-sided rectangles. This loop runs whenever
						// rectangles is non-null, so rectangles_double_sided must then be non-null
						// too.
						sb.setColor(1, 0, 0, 1);
						for(int k = 0; k < chunk.rectangles_double_sided.size(); k++){
							sb.rect(chunk.rectangles_double_sided.get(k).x, chunk.rectangles_double_sided.get(k).y, chunk.rectangles_double_sided.get(k).width, chunk.rectangles_double_sided.get(k).height);
						}
						
						sb.setColor(0, 0.5f, 0.5f, 1);
						if(chunk.rectangles_water != null){
							for(int k = 0; k < chunk.rectangles_water.size(); k++){
								sb.rect(chunk.rectangles_water.get(k).x, chunk.rectangles_water.get(k).y, chunk.rectangles_water.get(k).width, chunk.rectangles_water.get(k).height);
							}
						}
					}
				}
			}
		}
	}

	public static float Noise(int x) {
		// Integer hash whose multiplications wrap on overflow. The 31-bit mask and the divide by
		// 2^30 give a value in [0, 2), so the result lies in (-1, 1]. For x = 0 the result is 1 -
		// 1376312589 / 1073741824, about -0.282.
		x = (x << 13) ^ x;
		return (1.0f - ((x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f);
	}
	
	public void SaveOutAllChunksInMem(){
		// Moves the world to the newer folder layout. It copies this region file to
		// world.foldername plus file_name and points foldername and full_path at the copy. An open
		// RandomAccessFile is then reopened on the new path. file_name must already be set by
		// Init.
		if(world.file_version < 2){//update from file version 1 to file version 2
			//copy over region files
			String new_foldername = world.foldername;
			String new_full_path = new_foldername + file_name;
			
			//copy the region file from the original location to the new location
			try {
				File file = Constants.GetFileHandle(new_full_path).file();
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);
				InputStream in = new FileInputStream(Constants.GetFileHandle(full_path).file());
				int len;
				byte[] buf = new byte[1024];
				
				// read returns -1 at end of stream, which ends the loop. A partial read copies
				// only len bytes.
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}

				in.close();
				out.close();
				
				LOG.d("Region, copied region file from location: " + this.full_path + ", to path: " + new_full_path);
				
				foldername = new_foldername;
				full_path = new_full_path;
				
			} catch (FileNotFoundException e) {
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
				e.printStackTrace();
				Game.ainterface.SendCrashReport(e, "");
				throw new RuntimeException("Error1 Saving region: " + e.getMessage());
			} catch (IOException e) {
				LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
				e.printStackTrace();
				Game.ainterface.SendCrashReport(e, "");
				throw new RuntimeException("Error2 Saving region: " + e.getMessage());
			}
			
			// Reopened so that later seeks write to the copied file, not the file at the old path.
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
					e.printStackTrace();
					throw new RuntimeException("Error3 Saving region: " + e.getMessage());
				}
				
				try {	
					File file = Constants.GetFileHandle(full_path).file();
					raf = new RandomAccessFile(file, "rw");
				} catch (FileNotFoundException e) {
					LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
					e.printStackTrace();
					Game.ainterface.SendCrashReport(e, "");
					throw new RuntimeException("Error4 Saving region: " + e.getMessage());
				}
			}
		}
	
		LOG.d("Region: SaveOutChunk: saving to full path: " + full_path);

		// A region read whole by LoadAllChunksAtOnce has not opened its file yet.
		if(raf == null){
			try {
				raf = new RandomAccessFile(Constants.GetFileHandle(full_path).file(), "rw");
			} catch (FileNotFoundException e) {
				Game.ainterface.SendCrashReport(e, "");
				throw new RuntimeException("Error5 Saving region: " + e.getMessage());
			}
		}

		// Each chunk goes back to its own slot. Errors for one chunk are reported inside
		// SaveOutChunk and saving continues with the next.
		for(int i = 0; i < chunks_in_mem.size(); i++){
			SaveOutChunk(chunks_in_mem.get(i));
		}
	}
	/**
	 * Seeks to the chunk's slot using its in-region x_pos and y_pos with the same formula the
	 * loaders use, then writes it. IO errors are logged and reported but not rethrown. raf must
	 * already be open, which SaveOutAllChunksInMem ensures.
	 */
	public void SaveOutChunk(Chunk chunk){
		int offset = 0;
		try {
			if(!NO_REGION_HEADER) offset = 6145;
			raf.seek(offset + (Constants.GetIndexFrom2dArray(chunk.x_pos, chunk.y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS) * Chunk.GetBasicBytes()));
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):SavOutChunk: about to save out chunk: " + chunk);
			chunk.WriteOutInitial(raf);
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):SavOutChunk: finished saving chunk: " + chunk);
			
		} catch (FileNotFoundException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
		} catch (IOException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
		}
	}
	
	public void RemoveChunksOutsideOfDistance(float x_glob){
		
	}
	
	/**
	 * Takes a Region parameter, so it overloads rather than overrides Object.equals and applies
	 * only to calls typed with Region. Two regions match on coordinates alone.
	 */
	public Boolean equals(Region region){
		if(this.x_pos == region.x_pos && this.y_pos == region.y_pos) return true;
		else return false;
	}
	
	@Override
	public String toString(){
		// Same "REGION(x, y)" form as the log prefixes, so Dispose's messages line up with the
		// rest.
		return "REGION(" + this.x_pos + ", " + this.y_pos + ")";
	}
	
	/**
	 * Closes the RandomAccessFile if one was opened. A close failure is logged and reported but
	 * not rethrown.
	 */
	public void Dispose(){
		LOG.d(this + ": dispose called!!!");
		try {
			if(raf != null){
				raf.close();
				LOG.d(this + ": closed out of random access file!!!");
				
			}
		} catch (IOException e) {
			LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "");
		}
	}
	
	/**
	 * Kryo serializer for a region. write regenerates every chunk from the region's seed and
	 * ground_cutoff_arr instead of using chunks_in_mem, and writes all 1024 chunks in x-major
	 * order.
	 */
	public static class RegionSerializer extends Serializer<Region>{

		@Override
		public void write(Kryo kryo, Output output, Region region) {
			int height_offset = TheHinterLandsConstants.GetTileHeight() * 20;
			Chunk chunk;
			
			for(short x_pos_reg = 0; x_pos_reg < Region.WIDTH_CHUNKS; x_pos_reg++){
				for(short y_pos_reg = 0; y_pos_reg < Region.HEIGHT_CHUNKS; y_pos_reg++){
					WorldNew.chunk_loading.x = x_pos_reg; WorldNew.chunk_loading.y = y_pos_reg;
					// Each chunk is built fresh from generation data, so edits to chunks in memory
					// do not affect what is written.
					chunk = new Chunk(x_pos_reg, y_pos_reg, region.seed, region.ground_cutoff_arr, height_offset, region.x_pos, region.y_pos, region.eam);
					chunk.WriteOutKryo(output);
				}
			}
			
			LOG.d("Kryo finished writing out region: (" + region.x_pos + ", " + region.y_pos + "), buffer size: " + output.getBuffer().length);
			
			// Nanoseconds since WorldNew.start_time divided by 1,000,000 give milliseconds.
			float elapsed_time = (System.nanoTime() - WorldNew.start_time) / (1000000);
			LOG.d("Kryo finished Took time in ms: " + elapsed_time);
		}

		@Override
		public Region read(Kryo kryo, Input input, Class<Region> type) {
			return null;
		}
		
	}
}
