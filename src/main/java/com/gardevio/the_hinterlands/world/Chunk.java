/*
 * Holds one 22 by 22 block of the world as foreground ids, background ids and light levels, plus
 * what is derived from them: collision rectangles, textures, torch positions and planned liquid
 * and grass moves. Generation runs as separate passes over the arrays, and a header-plus-tiles
 * byte record is written and read by matching methods. ChunkNeighbors links adjacent chunks by
 * index in both directions so reads, writes and light can cross edges. Textures are chosen on a
 * worker thread, while water, lava and grass change in two steps: a FindValid pass plans moves and
 * a Complete pass applies them and queues messages to connections.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class Chunk implements Comparable<Chunk>, Runnable{

	/**
	 * Static, so one value is shared by every Chunk: the absolute tile column of the last tree or
	 * cactus placed by AddInTrees. A column is considered only when it lies more than 3 tiles to
	 * the right of this value, so spacing carries across chunk borders when chunks are decorated
	 * in increasing x; columns at or left of it fail the test, so out-of-order decoration gets no
	 * trees there.
	 */
	public static int TREE_LAST_X = 0;
	
	/**
	 * Stored as four big-endian bytes at header offset 8 by ConvertToByteArray and read back by
	 * ConvertFromByteArray and both ReadIn overloads; WriteOutKryo does not write it.
	 */
	public int time_stamp;
	/**
	 * Tile arrays are indexed [x][y] with y counting upward: code below treats j + 1 as the tile
	 * above and row 0 as the row touching the chunk underneath.
	 */
	public static final byte WIDTH_TILES_NUM = (byte) 22;
	public static final byte HEIGHT_TILES_NUM = (byte) 22;
	public static final byte WIDTH_WALLS_NUM = (byte) 22;
	public static final byte HEIGHT_WALLS_NUM = (byte) 22;
	/**
	 * Pixel size of a chunk, used by GetPixX and GetPixY as the step between chunks inside a
	 * region; being static final, it is computed once when the class is initialised from the tile
	 * size reported at that time.
	 */
	public static final int WIDTH_PIX = WIDTH_TILES_NUM * TheHinterLandsConstants.GetTileWidth();
	public static final int HEIGHT_PIX = HEIGHT_TILES_NUM * TheHinterLandsConstants.GetTileHeight();
	/**
	 * One byte copied to header offset 12 by ConvertToByteArray and read back by the loaders; the
	 * generation passes here do not set it.
	 */
	public byte biome;
	/**
	 * Foreground tile ids, 22 by 22, allocated by Init or the generating constructor. Chunks built
	 * with the asset-manager-only constructors keep it null until ConvertFromByteArray (through
	 * Init) or Init runs, and both ReadIn overloads need it already allocated.
	 */
	public byte[][] tiles;
	/**
	 * Background ids in the same [x][y] layout; the lighting code treats an air background as open
	 * sky.
	 */
	public byte[][] tiles_bg;
	/**
	 * Base light levels, written by the ComputeLighting overloads, the ResetLighting overloads and
	 * torch spreading; SetLightingTileType only ever raises an entry. The Helper lighting methods
	 * skip any chunk whose array is still null, treating it as not ready.
	 */
	public byte[][] tiles_lighting;
	/**
	 * Receives a copy of tiles_lighting and is then raised by the positions given to
	 * ComputeLightingWObstructions, so recomputing dynamic light starts from the base levels each
	 * time rather than from the previous result.
	 */
	public byte[][] tiles_lighting_final;
	
	/**
	 * Darkness added per non-air foreground tile crossed by the Helper lighting searches. It is
	 * static and HelperFindLightingInAllDir sets it to 2 on every call, so after the first such
	 * call every chunk, and HelperFindLightingInYDir, use 2 instead of 4.
	 */
	public static int darkness_increase_tile = 4;
	/**
	 * Darkness added per tile whose foreground is air but whose background is not.
	 */
	public static int darkness_increase_tile_bg = 1;
	
	/**
	 * Level stored by ResetLighting(byte) for tiles with no air or water among their eight
	 * neighbours.
	 */
	public static final byte black = 0;
	
	//ore generation chances (out of ore_total_chance) and sizes
	public static final int ore_copper_max_size = 8;
	/**
	 * Copper and iron share thresholds: a draw below 100 places one of them at any depth, and a
	 * draw below 300 does so when the chunk lies below the stone cutoff. Sizes come from
	 * nextInt(max - min) + min, so with 8 and 2 a size is 2 to 7, and AddInOres fills one more
	 * column and row than that, giving 3 to 8 tiles.
	 */
	public static final int ore_copper_min_chance = 100;
	public static final int ore_copper_min_chance_stone = 300;
	public static final int ore_copper_min_size = 2;
	public static final int ore_diamond_max_size = 8;
	public static final int ore_diamond_min_chance = 10;
	public static final int ore_diamond_min_size = 2;
	public static final int ore_gold_max_size = 8;
	public static final int ore_gold_min_chance = 20;
	public static final int ore_gold_min_size = 2;
	public static final int ore_iron_max_size = 8;
	public static final int ore_iron_min_chance = 100;
	public static final int ore_iron_min_chance_stone = 300;
	public static final int ore_iron_min_size = 2;
	public static final int ore_silver_max_size = 8;
	public static final int ore_silver_min_chance = 50;
	public static final int ore_silver_min_size = 2;
	/**
	 * Each AddInOres call makes one draw in [0, 1000) and tests thresholds from the rarest up, so
	 * a type's real share is its threshold minus those tested before it. In a chunk that meets
	 * every depth test: 0-9 diamond (1%), 10-19 gold (1%), 20-49 silver (3%), 50-99 iron or copper
	 * (5%), 100-299 iron or copper within stone (20%), and higher draws place nothing.
	 */
	public static final int ore_total_chance = 1000;
	/**
	 * Depth limits are compared with the pixel y of the chunk's top edge, which must be smaller,
	 * so a chunk qualifies only when it lies wholly below that height; the values are read from
	 * WorldNew when this class is initialised.
	 */
	public static final int ore_diamond_min_depth = (int) (WorldNew.stone_cutoff * 0.5f);
	public static final int ore_gold_min_depth = WorldNew.stone_cutoff;
	public static final int ore_silver_min_depth = WorldNew.stone_cutoff;
	
	/**
	 * Per-tile foreground and background textures chosen by FindImagesPrivate on the worker
	 * thread; each grid is filled in a local array and assigned here only after the whole scan, so
	 * readers keep the previous grid until then.
	 */
	public TextureRegion[][] tiles_images;
	public TextureRegion[][] tiles_images_bg;
	
	/**
	 * Local [x][y] positions of torch tiles, refilled by LightingFindLights and spread by
	 * ComputeLightingWObstructionsForChunkLights; the generating constructor leaves it null.
	 */
	public ArrayList<Vector2Int> lights;
	/**
	 * FindImagesPrivate replaces trees and trees_pos with new empty lists on each run.
	 */
	public ArrayList<Vector3> trees;
	public ArrayList<Vector2Int> trees_pos;
	
	/**
	 * Static, so these water and grass timers and delays are single values shared by every chunk.
	 */
	public static float WATER_TIMER = 0;
	public static float WATER_DELAY = 0.2f;
	public static float GRASS_TIMER = 0;
	public static float GRASS_DELAY = 30;
	
	/**
	 * Three parallel lists, one entry per entity. ConvertToByteArray stores only their count, cast
	 * to one byte at header offset 13, so only the low 8 bits of the size survive.
	 */
	public ArrayList<Byte> entities_type;
	public ArrayList<Byte> entities_pos_x;
	public ArrayList<Byte> entities_pos_y;
		
	/**
	 * Asset manager giving tile ids by name, textures and collision types; nearly every method
	 * dereferences it, which is why the no-argument constructor throws.
	 */
	ExternalAssetManager eam;
	
	//the neighboring chunks
	public ChunkNeighbors neighbors;
	/**
	 * Chunk index inside its region; GetABSLocX treats a region as 32 chunks wide, so absolute
	 * chunk x is x_pos_reg * 32 + x_pos. Each position field is serialised as two bytes.
	 */
	public short x_pos = 0;
	public short y_pos = 0;
	
	//the region x and y positions
	public int x_pos_reg = 0;
	public int y_pos_reg = 0;
	/**
	 * Cache for GetABSLocX and GetABSLocY, with MIN_VALUE meaning not computed. Once filled it is
	 * returned even if x_pos, y_pos or the region fields change later, and toString fills it, so
	 * positions have to be settled before the first call to any of these.
	 */
	public int x_pos_abs = Integer.MIN_VALUE;
	public int y_pos_abs = Integer.MIN_VALUE;
	
	//lighting
	public Boolean lighting_lights_found = false;
	public Boolean lighting_finished = false;
	/**
	 * Set by LightingFindLights, ChunkModified, NeighborChanged and a failed lighting write, and
	 * cleared only by ComputeLightingWObstructionsForChunkLights.
	 */
	public Boolean lights_changed = true;
	/**
	 * Darkness level last passed to ResetLighting(byte).
	 */
	public Byte lighting_last_darkness = black;
		
	//items on ground
	public Boolean items_found = false;
	
	//is it loaded
	public Boolean loaded = false;
	
	//if it has been modified
	public Boolean modified = false;
	
	//the distance from the closest player
	public int dist_to_closest_player = 0;
			
	//water updating variables
	public int water_complete_src_curr = 0;
	/**
	 * Resume cursors for WaterUpdateComplete: how many source clears, destination writes and
	 * rectangle rebuilds the current batch has done, so a batch cut short by the time budget
	 * continues where it stopped on the next call.
	 */
	public int water_complete_dest_curr = 0;
	public int water_complete_rects = 0;
	/**
	 * True when no water batch is in progress; WaterUpdateComplete starts a fresh batch and zeroes
	 * the cursors only while it is true, and sets it again when the rectangle phase completes,
	 * just before sending.
	 */
	public Boolean water_complete_finished = true;
	//the maximum time that can be used to process data (in milliseconds)
	public float max_time_processing_ms = 0.5f;
	/**
	 * Chunks touched by the current water batch, kept free of repeats by AddChunkToArrayUnique,
	 * and the messages built so far; both persist across calls. The 0.5 ms budget above is checked
	 * after each item, so a call finishes at least one item of the phase it reaches when any
	 * remain.
	 */
	public ArrayList<Chunk> water_complete_chunks_modified;
	public ArrayList<Networking.NetTileSetType> water_complete_messages;
	/**
	 * Grass plan filled by GrassUpdateFindValid: dirt tiles to become grass and grass tiles to
	 * revert to dirt; each entry carries its own chunk, which may be a neighbour.
	 */
	ArrayList<TileInfo> grass_dest;
	ArrayList<TileInfo> grass_remove;
	
	//moving water structures
	public ArrayList<TileInfo> water_move_src;
	/**
	 * Appended in pairs, so the two lists have equal sizes; WaterUpdateComplete relies on that,
	 * since its destination loop also logs water_move_src at the same index.
	 */
	public ArrayList<TileInfo> water_move_dest;
	
	//moving lava structures
	ArrayList<TileInfo> lava_move_src;
	ArrayList<TileInfo> lava_move_dest;
	
	//collision rectangles
	public ArrayList<RectangleCollision> rectangles;
	/**
	 * Collision rectangles in world pixels, rebuilt by FindRectangles; the water and lava lists
	 * are also rebuilt on their own by the liquid update passes.
	 */
	public ArrayList<RectangleCollision> rectangles_double_sided;
	public ArrayList<RectangleCollision> rectangles_water;
	public ArrayList<RectangleCollision> rectangles_ladder;
	public ArrayList<RectangleCollision> rectangles_lava;
	
	//foreground info
	public ArrayList<Vector2> FG_water_pos;
	/**
	 * World pixel positions of water and lava tiles collected by FindImagesPrivate, with one
	 * shared texture per liquid; unlike the texture grids, these lists are replaced at the start
	 * of the scan and filled during it.
	 */
	public ArrayList<Vector2> FG_lava_pos;
	public ArrayList<Vector2> FG_wood_platforms;
	public TextureRegion tex_wood_platform; 
	public TextureRegion tex_water;
	public TextureRegion tex_lava;
	
	//thread 
	public Boolean images_found = false;
	/**
	 * Worker states: FindImages moves RUN_STATE from idle to finding and starts a thread, and
	 * run() returns it to idle after FindImagesPrivate, so calls made while a worker is busy start
	 * nothing.
	 */
	public static final int RUN_IDLE = 0;
	public static final int RUN_FIND_IMAGES  = 1;
	public int RUN_STATE = RUN_IDLE;
	
	//chunks on the server skip looking up images
	public Boolean chunk_on_server = false;
	
	//rendering variables
	public Boolean chunk_on_screen_rect0 = false;
	public Boolean chunk_on_screen_rect1 = false;
	public float chunk_render_pos_x = 0;
	public float chunk_render_pos_y = 0;
	
	/**
	 * Byte size of this chunk's record: GetBasicBytes plus 3 per entity, so two entities give 982
	 * + 6 = 988. A null entity list counts as none.
	 */
	public int GetBytes(){
		int bytes_tot = GetBasicBytes();
		
		if(entities_type != null){
			for(int i = 0; i < entities_type.size(); i++){
				bytes_tot+= 3;
			}
		}
		
		return bytes_tot;
	}
	
	/**
	 * The header is 2 bytes each for x_pos, y_pos, x_pos_reg and y_pos_reg, 4 for the time stamp,
	 * 1 for biome and 1 for the entity count; the tiles add 22 * 22 * 2 = 968, giving 982.
	 */
	public static int GetBasicBytes(){
		//14 header bytes plus the foreground and background tiles
		return 14 + WIDTH_TILES_NUM*HEIGHT_TILES_NUM*2;
	}
	
	/**
	 * Allocates GetBytes() and fills it from offset 0; ConvertToByteArray writes 982 bytes, so the
	 * 3 bytes per entity counted by GetBytes stay zero.
	 */
	public byte[] GetByteArray(){
		byte[] region_buffer = new byte[GetBytes()];
		ConvertToByteArray(region_buffer, 0);
		return region_buffer;
	}
	
	/**
	 * Writes this chunk into region_buffer from pos and returns the index just past the last byte,
	 * pos + 982, so callers can pack several chunks back to back. The buffer needs that much room
	 * and entities_type must be non-null.
	 */
	public int ConvertToByteArray(byte[] region_buffer, int pos){
		// Each 16-bit field goes high byte then low byte; >>> on the int-promoted value followed
		// by the byte cast keeps bits 8-15, so -2 (0xFFFE) writes 0xFF then 0xFE. The region
		// fields are ints and only their low 16 bits are stored.
		region_buffer[pos++] = (byte) (x_pos >>> 8);
		region_buffer[pos++] = (byte) (x_pos);
		region_buffer[pos++] = (byte) (y_pos >>> 8);
		region_buffer[pos++] = (byte) (y_pos);
		region_buffer[pos++] = (byte) (x_pos_reg >>> 8);
		region_buffer[pos++] = (byte) (x_pos_reg);
		region_buffer[pos++] = (byte) (y_pos_reg >>> 8);
		region_buffer[pos++] = (byte) (y_pos_reg);
		// The time stamp is written as a big-endian int, most significant byte first. 1 byte
		// of x_pos high/low, y_pos, x_pos_reg and y_pos_reg come first, so this starts at offset 8
		// of the 14-byte header.
		region_buffer[pos++] = (byte) (time_stamp >>> 24);
		region_buffer[pos++] = (byte) (time_stamp >>> 16);
		region_buffer[pos++] = (byte) (time_stamp >>> 8);
		region_buffer[pos++] = (byte) (time_stamp);
		region_buffer[pos++] = biome;
		//entities size
		region_buffer[pos++] = (byte) entities_type.size();
				
		// Foreground tiles go in column order, x outer and y inner, so tiles[i][j] lands at offset
		// 14 + i * 22 + j; tiles[1][0] is at 36.
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				region_buffer[pos++] = tiles[i][j];
			}
		}
		
		// The background follows the 484 foreground bytes, starting at offset 498.
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				region_buffer[pos++] = tiles_bg[i][j];
			}
		}
		
		return pos;
	}
	

	/**
	 * Writes a shorter record through a Kryo Output: the four 16-bit positions, biome, a zero
	 * entity count, then the same column-ordered tiles. No time stamp is written, so the record is
	 * 978 bytes, 4 fewer than GetBasicBytes.
	 */
	public void WriteOutKryo(Output region_file){
		LOG.d("CHUNK: WriteOutKryo: writing out chunk: " + x_pos + ", " + y_pos);
		
		byte buffer[] = new byte[2];
		
		buffer[0] = (byte) (x_pos >> 8);
		buffer[1] = (byte) x_pos;
		region_file.write(buffer);
		
		buffer[0] = (byte) (y_pos >> 8);
		buffer[1] = (byte) y_pos;
		region_file.write(buffer);
		
		buffer[0] = (byte) (x_pos_reg >> 8);
		buffer[1] = (byte) x_pos_reg;
		region_file.write(buffer);
		
		buffer[0] = (byte) (y_pos_reg >> 8);
		buffer[1] = (byte) y_pos_reg;
		region_file.write(buffer);
		
		region_file.writeByte(biome);
		
		//entities size
		region_file.writeByte((byte) 0);
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				region_file.writeByte(tiles[i][j]);
			}
		}
					
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				region_file.writeByte(tiles_bg[i][j]);
			}
		}
	}
	
	
	/**
	 * Reverse of ConvertToByteArray: reads the 14-byte header and both tile grids from
	 * region_buffer at pos and returns pos + 982. Positions come from the buffer, replacing
	 * whatever this chunk held.
	 */
	public int ConvertFromByteArray(byte[] region_buffer, int pos){
		LOG.d("Chunk: ConvertFromByteArray: , starting at pos: " + pos + ", buffer size: " + region_buffer.length);
		// Each byte is masked with 0xFF before shifting because Java bytes are signed: bytes 0x01,
		// 0x80 give 256 | 128 = 384, while unmasked 0x80 widens to 0xFFFFFF80 and the OR gives
		// -128. The region values pass through a short cast, so a stored 0xFFFF comes back as -1.
		x_pos = (short) (((region_buffer[pos++]&0xFF)<<8) | (region_buffer[pos++]&0xFF));
		y_pos = (short) (((region_buffer[pos++]&0xFF)<<8) | (region_buffer[pos++]&0xFF));
		x_pos_reg = (short) (((region_buffer[pos++]&0xFF)<<8) | (region_buffer[pos++]&0xFF));
		y_pos_reg = (short) (((region_buffer[pos++]&0xFF)<<8) | (region_buffer[pos++]&0xFF));
		
		// Here the four time stamp bytes are read back as a plain big-endian int, most significant
		// byte first, as ConvertToByteArray writes them.
		int time_stamp_b1 = (region_buffer[pos++]&0xFF)<<24;		    
		int time_stamp_b2 = (region_buffer[pos++]&0xFF)<<16;
		int time_stamp_b3 = (region_buffer[pos++]&0xFF)<<8;
		int time_stamp_b4 = (region_buffer[pos++]&0xFF);
		time_stamp = time_stamp_b1|time_stamp_b2|time_stamp_b3|time_stamp_b4;
		biome = region_buffer[pos++];
		byte entity_size = region_buffer[pos++];
		
		// Init runs after the header and before the tiles because it allocates fresh all-zero tile
		// arrays; calling it later would wipe the tiles just read. It also installs an empty
		// neighbour record, so any existing links are dropped.
		Init();
				
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				tiles[i][j] = region_buffer[pos];
				pos++;
			}
		}
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				// Only the background reads are wrapped: a buffer that runs out there becomes a
				// RuntimeException carrying the position, the buffer length and the chunk's
				// absolute coordinates, while one that runs out in the foreground section throws
				// the bare ArrayIndexOutOfBoundsException.
				try{
				tiles_bg[i][j] = region_buffer[pos++];
				}catch(ArrayIndexOutOfBoundsException e){
					LOG.d("Chunk: ConvertFromByteArray: error ArrayIndexOutOfBoundsException, position: " + pos + ", region_buffer.length: " + region_buffer.length);
					throw new RuntimeException("Chunk: ConvertFromByteArray: error ArrayIndexOutOfBoundsException, position: " + pos + ", region_buffer.length: " + region_buffer.length + ", Chunk: " + this.toString());
				}
			}
		}
		
		return pos;
	}
	
	/**
	 * Writes the full GetByteArray record at the file's current pointer. IO errors are printed and
	 * passed to the crash-report hook rather than thrown, so the caller cannot tell from here
	 * whether the write happened; FileNotFoundException has to be caught before its parent
	 * IOException.
	 */
	public void WriteOutInitial(RandomAccessFile Rand_access_file){
		try {
			Rand_access_file.write(GetByteArray());
			LOG.d("CHUNK:" + this + " finished writing out to disk!!!");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
		} catch (IOException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
		}
	}
	
	/**
	 * Reads the 14-byte layout from the file pointer with RandomAccessFile's big-endian readShort
	 * and readInt. It does not call Init, so the tile arrays must already exist. A position
	 * mismatch is only logged and the file's values win; loaded turns true only when every read
	 * succeeds, while an IO error can leave earlier fields already overwritten.
	 */
	public void ReadIn(RandomAccessFile chunk_file){
		try {
			
			//read x_pos
			short x_t = chunk_file.readShort();
						
			//read y_pos
			short y_t = chunk_file.readShort();
			
			if(x_t != x_pos){
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
			}
			
			if(y_t != y_pos){
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
				LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
			}
			
			x_pos = x_t;
			y_pos = y_t;
			
			//read x_pos_reg
			short x_r = chunk_file.readShort();
						
			//read y_pos_reg
			short y_r = chunk_file.readShort();
			
			// The region values were read as shorts, so they are sign-extended into the int
			// fields.
			x_pos_reg = x_r;
			y_pos_reg = y_r;
			
			//read time_stamp
			time_stamp = chunk_file.readInt();
			
			//read biome
			biome = chunk_file.readByte();
			
			//entities size, unused
			chunk_file.readByte();
			
			for(int i = 0; i < WIDTH_TILES_NUM; i++){
				for(int j = 0; j < HEIGHT_TILES_NUM; j++){
					tiles[i][j] = chunk_file.readByte();
				}
			}
			
			for(int i = 0; i < WIDTH_TILES_NUM; i++){
				for(int j = 0; j < HEIGHT_TILES_NUM; j++){
					tiles_bg[i][j] = chunk_file.readByte();
				}
			}
			
			loaded = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
		} catch (IOException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
		}
		
	}
	
	
	/**
	 * Same 14-byte layout read from a byte array at pos through the Constants helpers; the steps
	 * it advances (2, 2, 2, 2, 4, 1, 1) match ConvertToByteArray. It needs the tile arrays
	 * allocated, does not call Init and does not return the new position, so a caller reading
	 * further records has to add 982 itself.
	 */
	public void ReadIn(byte[] chunk_bytes_array, int pos){
		
		
		short x_t = Constants.GetShortFromByteArray(chunk_bytes_array, pos);
		pos+=2;
		short y_t = Constants.GetShortFromByteArray(chunk_bytes_array, pos);
		pos+=2;
		if(x_t != x_pos){
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: x  found != x_pos expected!!! ");
		}
		
		if(y_t != y_pos){
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
			LOG.d("CHUNK(" + this.x_pos + ", " + this.y_pos + "):ERROR: y  found != y_pos expected!!! ");
		}
		
		x_pos = x_t;
		y_pos = y_t;
		
		//read x_pos_reg
		short x_r = Constants.GetShortFromByteArray(chunk_bytes_array, pos);
		pos+=2;
		short y_r = Constants.GetShortFromByteArray(chunk_bytes_array, pos);
		pos+=2;
					
		x_pos_reg = x_r;
		y_pos_reg = y_r;
		
		time_stamp = Constants.GetIntFromByteArray(chunk_bytes_array, pos);
		pos+=4;
		
		biome = chunk_bytes_array[pos++];
		//entities size, unused
		pos++;
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				tiles[i][j] = chunk_bytes_array[pos++];
			}
		}
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				tiles_bg[i][j] = chunk_bytes_array[pos++];
			}
		}
		
		loaded = true;
	}
	
	/**
	 * Builds a chunk from a whole received record at offset 0. ConvertFromByteArray allocates the
	 * arrays through Init, after which the neighbour record is replaced again and an empty torch
	 * list created; loaded is already true before any byte is read.
	 */
	public void InitFromServer(byte[] chunk_bytes_array) {
		loaded = true;
		ConvertFromByteArray(chunk_bytes_array, 0);
		neighbors = new ChunkNeighbors(this);
		lights = new ArrayList<Vector2Int>();
	}

	/**
	 * Allocates zeroed 22 by 22 foreground and background grids, empty entity lists and a fresh
	 * neighbour record, discarding earlier tiles and links; lighting arrays and the torch list are
	 * left as they are.
	 */
	public void Init() {
		neighbors = new ChunkNeighbors(this);
		tiles = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		tiles_bg = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];	
		entities_type = new ArrayList<Byte>();
		entities_pos_x = new ArrayList<Byte>();
		entities_pos_y = new ArrayList<Byte>();
	}
	
	/**
	 * Always throws, so a chunk is only built with an asset manager.
	 */
	public Chunk(){
		throw new RuntimeException("ERROR: shouldnt start chunk from nothing without eam");
	}
	
	/**
	 * Neither this nor the next constructor allocates tiles or tiles_bg; they stay null until
	 * ConvertFromByteArray or Init runs, and lights starts empty.
	 */
	public Chunk(Boolean loaded, ExternalAssetManager eam){
		this.eam = eam;
		this.loaded = loaded;
		neighbors = new ChunkNeighbors(this);	
		lights = new ArrayList<Vector2Int>();
	}
	
	public Chunk(ExternalAssetManager eam){
		this.eam = eam;
		neighbors = new ChunkNeighbors(this);	
		lights = new ArrayList<Vector2Int>();
	}
	
	/**
	 * Chunk at known positions with blank all-zero grids from Init and an empty torch list.
	 */
	public Chunk(short x_pos, short y_pos, int x_pos_reg, int y_pos_reg, ExternalAssetManager eam){
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.x_pos_reg = x_pos_reg;
		this.y_pos_reg = y_pos_reg;
		this.eam = eam;
		
		Init();
		
		neighbors = new ChunkNeighbors(this);
		lights = new ArrayList<Vector2Int>();
	}
	
	/**
	 * Generating constructor: allocates the grids and entity lists directly, then fills them
	 * through CreateWorldChunk, which reads eam and the position fields, so both are set first.
	 * lights is left null here.
	 */
	public Chunk(short x_pos, short y_pos, long seed, float[] noise, int noise_resolution, int x_pos_reg, int y_pos_reg, ExternalAssetManager eam){
		this.eam = eam;
		neighbors = new ChunkNeighbors(this);
		
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.x_pos_reg = x_pos_reg;
		this.y_pos_reg = y_pos_reg;
		tiles = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		tiles_bg = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		
		entities_type = new ArrayList<Byte>();
		entities_pos_x = new ArrayList<Byte>();
		entities_pos_y = new ArrayList<Byte>();
		
		neighbors = new ChunkNeighbors(this);
		CreateWorldChunk(seed, noise, noise_resolution, x_pos_reg, y_pos_reg);
	}
	
	
	/**
	 * Fills every foreground and background tile with 0 or 1 from an unseeded Random, so results
	 * differ between runs; the arrays must already exist.
	 */
	public void CreateBasicChunk(){
		//random number generator
		Random rand = new Random();
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				tiles[i][j] = (byte) rand.nextInt(2);
			}
		}
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				tiles_bg[i][j] = (byte) rand.nextInt(2);
			}
		}

	}
	
	/**
	 * First generation pass: sets each tile to air or dirt in both layers from a height profile,
	 * then carves caves and the underground tunnel in the foreground only. The noise array holds
	 * one surface sample per RESOLUTION_RANDOM_POINTS tiles across the world, and noise_resolution
	 * scales a sample into pixels.
	 */
	public void CreateWorldChunk(long seed, float[] noise, int noise_resolution, int x_pos_reg_t, int y_pos_reg_t){
		
		// Local that hides the field: the region's x in chunk units, so the tile-column formulas
		// below use it directly.
		int x_pos_reg = x_pos_reg_t*32;
		// start_pos_air_cut is the noise index of the region's first column, and the next two
		// bound this chunk's samples. If RESOLUTION_RANDOM_POINTS were 11, chunk x_pos 3 in region
		// 0 gives 66 / 11 = 6 and 88 / 11 = 8, so samples 6 and 7 are copied and tile i uses
		// sample i / 11.
		int start_pos_air_cut = (x_pos_reg*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS);
		int start_pos_curr = (x_pos*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS) + start_pos_air_cut;
		int end_pos_curr = ((x_pos + 1)*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS) + start_pos_air_cut;
		float[] temp_noise_array = CopyRangeArray(noise, start_pos_curr, end_pos_curr);
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				// Absolute tile coordinates: region * 32 chunks * 22 tiles, plus chunk * 22, plus
				// the local index; region y 1, chunk y 2, j 5 gives 704 + 44 + 5 = 753.
				int y_tiles = y_pos_reg_t*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + j;
				int x_tiles = (x_pos)*WIDTH_TILES_NUM + x_pos_reg*WIDTH_TILES_NUM + i;
				
				// Pixel y of the tile's bottom edge in the world, compared with the pixel-scale
				// surface height below.
				float y_pos_pixels = Region.HEIGHT_PIX*y_pos_reg_t + y_pos*HEIGHT_PIX + TheHinterLandsConstants.GetTileHeight()*j;
				
				// Tiles whose bottom edge lies above sample * noise_resolution + air_cutoff become
				// air in both layers; the rest become dirt in both.
				if((temp_noise_array[i/(WorldNew.RESOLUTION_RANDOM_POINTS)]*noise_resolution + (WorldNew.air_cutoff) < y_pos_pixels)){
					tiles[i][j] = eam.GetAir().GetId();
					tiles_bg[i][j] = eam.GetAir().GetId();
				}
				else{
					tiles[i][j] = eam.GetDirt().GetId();
					tiles_bg[i][j] = eam.GetDirt().GetId();
					
					//no caves in the sand around the ocean
					Boolean in_ocean = false;
					// Strict comparisons against the sand radii define a rectangle around the
					// ocean centre in which no caves are carved.
					if(x_tiles > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_SAND_TILES_X
							&& x_tiles < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_SAND_TILES_X
							&& y_tiles > WorldNew.OCEAN_CENTER_TILE_Y - WorldNew.OCEAN_RADIUS_SAND_TILES_Y
							&& y_tiles < WorldNew.OCEAN_CENTER_TILE_Y + WorldNew.OCEAN_RADIUS_SAND_TILES_Y){
						in_ocean = true;
					}
					
					float y_tiles_f = y_tiles;
					// Caves start only below 95% of the air cutoff row. Region.Noise gets the seed
					// plus the tile's column times the world height plus its row, and a value
					// above the threshold clears only the foreground, so the dirt background stays
					// behind the cave.
					if(y_tiles_f < WorldNew.air_cutoff_tiles*0.95f && !in_ocean){
						//carve caves from noise, fewer near the surface
						float cave_noise = Region.Noise((int) (seed + (x_tiles*WorldNew.HEIGHT_TILES + y_tiles)));
						float cave_threshold = 0;
						if(y_tiles_f > WorldNew.air_cutoff_tiles*0.98f){
							cave_threshold = 0.8f;
						}
						if(cave_noise > cave_threshold){
							tiles[i][j] = eam.GetAir().GetId();
						}
						// The tunnel check runs for every dirt tile in the cave zone, whether or
						// not the noise carved it.
						AddUndergroundTunnel(i, j, y_tiles);
					}
				}			
			}
		}
	}
	
	/**
	 * Clears the foreground of a tile whose absolute row lies strictly between the tunnel's bottom
	 * and top rows; tiles_bg keeps its value.
	 */
	public void AddUndergroundTunnel(int i, int j, int y_tiles){
		//this function is specific to only tiles - has nothing to do with background!
		if((y_tiles > WorldNew.UNDERGROUND_TUNNEL_BOTTOM_TILES) && (y_tiles < WorldNew.UNDERGROUND_TUNNEL_TOP_TILES)){
			tiles[i][j] = eam.GetAir().GetId();
		}
	}
	
	//for now adds lava everywhere below a certain tile
	public void AddInLavaInUndergroundTunnel(){
		// Turns foreground air below the tunnel's bottom row into lava, so caves carved there fill
		// with it; solid tiles and backgrounds are unchanged.
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				
				int y_tiles = y_pos_reg*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + j;
				if(y_tiles < WorldNew.UNDERGROUND_TUNNEL_BOTTOM_TILES){
					if(tiles[i][j] == eam.GetAir().GetId()){
						tiles[i][j] = eam.GetTileByName("lava").GetId();
					}
				}
			}
		}
	}
	
	/**
	 * Shapes the ocean for one non-air tile from its absolute tile coordinates: sand bands first,
	 * then an outer sand ellipse whose inside becomes water within a smaller ellipse or a
	 * rectangle above the centre. Later steps overwrite earlier ones, so inside the outer ellipse
	 * the water test has the final say.
	 */
	public void AddOcean(int i, int j, int x_tiles, int y_tiles){
		//deal with wrap around of the world
		int x_tiles_true = x_tiles;
		// Handles the world's horizontal wrap. When the ocean centre is within a sand radius of
		// column 0, columns within that radius of the right edge shift left by the world width:
		// width 1000, centre 10, radius 50 turns column 980 into -20, 30 tiles from the centre.
		// The mirror case shifts left-edge columns right.
		if((WorldNew.OCEAN_CENTER_TILE_X < WorldNew.OCEAN_RADIUS_SAND_TILES_X) && (x_tiles > WorldNew.WIDTH_TILES - WorldNew.OCEAN_RADIUS_SAND_TILES_X)){
			x_tiles_true = x_tiles - WorldNew.WIDTH_TILES;
		}else if((WorldNew.OCEAN_CENTER_TILE_X > WorldNew.WIDTH_TILES - WorldNew.OCEAN_RADIUS_SAND_TILES_X) && (x_tiles < WorldNew.OCEAN_RADIUS_SAND_TILES_X)){
			x_tiles_true = x_tiles + WorldNew.WIDTH_TILES;
		}
		
		// Signed offsets from the centre; the guard below caps only positive offsets, and the
		// ellipse test then bounds both sides.
		float length_to_cent_x = x_tiles_true-WorldNew.OCEAN_CENTER_TILE_X;
		float length_to_cent_y = y_tiles-WorldNew.OCEAN_CENTER_TILE_Y;

		float fudge_factor = 1.5f;
		// Sand band: above the water's lower extent and within 1.5 sand radii horizontally,
		// replacing whatever non-air tile was there.
		if((y_tiles > WorldNew.OCEAN_CENTER_TILE_Y - WorldNew.OCEAN_RADIUS_WATER_TILES_Y) && (x_tiles_true > WorldNew.OCEAN_CENTER_TILE_X - (fudge_factor*WorldNew.OCEAN_RADIUS_SAND_TILES_X)) && (x_tiles_true < WorldNew.OCEAN_CENTER_TILE_X + (fudge_factor*WorldNew.OCEAN_RADIUS_SAND_TILES_X)))	{
			tiles[i][j] = eam.GetTileByName("sand").GetId();
		}
		
		//add sand by stone X direction
		if((x_tiles_true > WorldNew.OCEAN_CENTER_TILE_X - (WorldNew.OCEAN_RADIUS_SAND_TILES_X)) && (x_tiles_true < WorldNew.OCEAN_CENTER_TILE_X + (WorldNew.OCEAN_RADIUS_SAND_TILES_X))){
			// Within one sand radius horizontally, any tile above 0.8 of the stone cutoff row
			// becomes sand, stone included.
			if(y_tiles > 0.8f*WorldNew.stone_cutoff_tiles){
				tiles[i][j] = eam.GetTileByName("sand").GetId();
			}
		}
		
		if(!(length_to_cent_x > WorldNew.OCEAN_RADIUS_SAND_TILES_X) && !(length_to_cent_y > WorldNew.OCEAN_RADIUS_SAND_TILES_Y)){
			// x²/rx² + y²/ry² <= 1 means inside an axis-aligned ellipse. With centre (500, 300),
			// sand radii (100, 50), water radii (80, 40) and tile (560, 320): 0.36 + 0.16 = 0.52
			// is inside the sand, and 0.5625 + 0.25 = 0.8125 is inside the water.
			float ellipse = ((length_to_cent_x*length_to_cent_x)/((float)WorldNew.OCEAN_RADIUS_SAND_TILES_X*WorldNew.OCEAN_RADIUS_SAND_TILES_X)) + ((length_to_cent_y*length_to_cent_y)/((float)WorldNew.OCEAN_RADIUS_SAND_TILES_Y*WorldNew.OCEAN_RADIUS_SAND_TILES_Y));
			if(ellipse <= 1){
				Boolean water = false;
				ellipse = ((length_to_cent_x*length_to_cent_x)/((float)WorldNew.OCEAN_RADIUS_WATER_TILES_X*WorldNew.OCEAN_RADIUS_WATER_TILES_X)) + ((length_to_cent_y*length_to_cent_y)/((float)WorldNew.OCEAN_RADIUS_WATER_TILES_Y*WorldNew.OCEAN_RADIUS_WATER_TILES_Y));
				if(ellipse <= 1){
					water = true;
				}
				
				Boolean inneredge = false;
				// A rectangle above the centre, as wide as the water ellipse and as high as the
				// sand radius, also becomes water, so the water is not cut off by the ellipse's
				// upper curve.
				inneredge = x_tiles_true > (WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_WATER_TILES_X) && x_tiles_true < (WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_WATER_TILES_X) && y_tiles > WorldNew.OCEAN_CENTER_TILE_Y && y_tiles < (WorldNew.OCEAN_CENTER_TILE_Y + WorldNew.OCEAN_RADIUS_SAND_TILES_Y);
				
				// Water tiles get a dirt background whatever was there; the rest of the outer
				// ellipse becomes sand.
				if(water || inneredge){
					tiles[i][j] = eam.GetTileByName("water").GetId();
					tiles_bg[i][j] = eam.GetDirt().GetId();	
				}
				else{
					tiles[i][j] = eam.GetTileByName("sand").GetId();
				}
			}
		}
	}
	
	/**
	 * Turns foreground dirt into grass when any of its eight neighbours is air, reading across
	 * chunk edges through the eight chunks passed in. A missing neighbour chunk leaves that
	 * direction as dirt, so it never causes grass. Grass written earlier in the scan is not air,
	 * so it does not affect later decisions.
	 */
	public void AddInGrass(Chunk top_chunk, Chunk bottom_chunk, Chunk left_chunk, Chunk right_chunk, Chunk top_left_chunk, Chunk top_right_chunk, Chunk bottom_left_chunk, Chunk bottom_right_chunk){
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				
				if(tiles[i][j] != eam.GetDirt().GetId()){
					continue;
				}
				
				Boolean add_grass = false;
				
				//get tiles in all directions
				byte top_tile = eam.GetDirt().GetId();
				byte bottom_tile = eam.GetDirt().GetId();
				byte left_tile = eam.GetDirt().GetId();
				byte right_tile = eam.GetDirt().GetId();
				byte top_left_tile = eam.GetDirt().GetId();
				byte top_right_tile = eam.GetDirt().GetId();
				byte bottom_left_tile = eam.GetDirt().GetId();
				byte bottom_right_tile = eam.GetDirt().GetId();
				
				//tile above
				if(j+1 < HEIGHT_TILES_NUM){	
					top_tile = tiles[i][j+1];
				}
				else if(top_chunk != null){
					// At the top row the tile above comes from row 0 of the chunk above, as do the
					// two upper diagonals unless the column is at an edge; the left and right
					// branches below then fill those corner diagonals from the side or corner
					// chunks.
					top_tile = top_chunk.tiles[i][0];
					if(i+1 < WIDTH_TILES_NUM){	
						top_right_tile = top_chunk.tiles[i+1][0];
					}
					if(i-1 > -1){
						top_left_tile = top_chunk.tiles[i-1][0];
					}
				}
				
				//left column
				if(i-1 > -1){
					left_tile = tiles[i-1][j];
					if(j+1 < HEIGHT_TILES_NUM){	
						top_left_tile = tiles[i-1][j+1];
					}
					if(j-1 > -1){
						bottom_left_tile = tiles[i-1][j-1];
					}
				}
				else if(left_chunk != null){
					// At column 0 the left tiles come from the left chunk's last column; when the
					// row is also at an edge, the corner comes from the diagonal chunk's corner
					// tile.
					left_tile = left_chunk.tiles[WIDTH_TILES_NUM-1][j];
					if(j+1 < HEIGHT_TILES_NUM){	
						top_left_tile = left_chunk.tiles[WIDTH_TILES_NUM-1][j+1];
					}
					else if(top_left_chunk != null){
						top_left_tile = top_left_chunk.tiles[WIDTH_TILES_NUM-1][0];
					}
					
					if(j-1 > -1){
						bottom_left_tile = left_chunk.tiles[WIDTH_TILES_NUM-1][j-1];
					}
					else if(bottom_left_chunk != null){
						bottom_left_tile = bottom_left_chunk.tiles[WIDTH_TILES_NUM-1][HEIGHT_TILES_NUM-1];
					}
				}
				
				//right column
				if(i+1 < WIDTH_TILES_NUM){	
					right_tile = tiles[i+1][j];
					if(j+1 < HEIGHT_TILES_NUM){	
						top_right_tile = tiles[i+1][j+1];
					}
					if(j-1 > -1){
						bottom_right_tile = tiles[i+1][j-1];
					}
				}
				else if(right_chunk != null){
					right_tile = right_chunk.tiles[0][j];
					if(j+1 < HEIGHT_TILES_NUM){	
						top_right_tile = right_chunk.tiles[0][j+1];
					}
					else if(top_right_chunk != null){
						top_right_tile = top_right_chunk.tiles[0][0];
					}
					if(j-1 > -1){
						bottom_right_tile = right_chunk.tiles[0][j-1];
					}
					else if(bottom_right_chunk != null){
						bottom_right_tile = bottom_right_chunk.tiles[0][HEIGHT_TILES_NUM-1];
					}
				}
				
				//tile below
				if(j-1 > -1){	
					bottom_tile = tiles[i][j-1];
				}
				else if(bottom_chunk != null){
					bottom_tile = bottom_chunk.tiles[i][HEIGHT_TILES_NUM-1];
					if(i+1 < WIDTH_TILES_NUM){	
						bottom_right_tile = bottom_chunk.tiles[i+1][HEIGHT_TILES_NUM-1];
					}
					if(i-1 > -1){
						bottom_left_tile = bottom_chunk.tiles[i-1][HEIGHT_TILES_NUM-1];
					}
				}
				
				//add grass if anywhere air
				if((top_tile == eam.GetAir().GetId())||(bottom_tile == eam.GetAir().GetId())||
				   (left_tile == eam.GetAir().GetId())||(right_tile == eam.GetAir().GetId())||
				   (top_left_tile == eam.GetAir().GetId())||(top_right_tile == eam.GetAir().GetId())||
				   (bottom_left_tile == eam.GetAir().GetId())||(bottom_right_tile == eam.GetAir().GetId())){
					add_grass = true;
				}
				
				if(add_grass){
					tiles[i][j] = eam.GetTileByName("grass").GetId();
				}
			}
		}
	}
		
	/**
	 * Places trees and cacti into wn.trees at absolute tile positions: a spot needs air in both
	 * layers and grass or sand directly below, with a one-in-five chance per spot. It throws
	 * unless the neighbour record reports all found, because the tile below row 0 is read through
	 * the neighbour chunks.
	 */
	public void AddInTrees(Chunk top_chunk, Chunk bottom_chunk, Chunk left_chunk, Chunk right_chunk, WorldNew wn){
		Random random = new Random();
		
		if(this.neighbors.all_found == false){
			throw new RuntimeException("Error in chunk, not all neightbors found!");
		}

		int tree_to_tree_min_x = 3;
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			
			int x_pos_new = (this.GetABSLocX()*WIDTH_TILES_NUM)+i;
			
			// The spacing test runs once per column before the row loop, so a column that passes
			// can receive several trees at different heights; TREE_LAST_X then moves to this
			// column and blocks the next 3.
			if((x_pos_new - TREE_LAST_X) > tree_to_tree_min_x){
				
				for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				
					//the tile below this spot
					TileInfo top_tile_info = GetTileTypeInfo(i,j-1);
					
					Boolean valid = false;
					if(top_tile_info.chunk != null){
						valid = true;
					}
					if(valid){
						if((tiles_bg[i][j] == eam.GetAir().GetId())&&(tiles[i][j] == eam.GetAir().GetId())){
						
							if(top_tile_info.tile_type == eam.GetTileByName("grass").GetId()){
								if(random.nextInt(5) == 0){
									
									int tree = random.nextInt(6);
									// height is 4 to 14 and height_rand is drawn from [0, 15 -
									// height), so the trunk height runs from height to 14; height
									// 10 gives height_rand 0 to 4 and a trunk of 10 to 14. 15 -
									// height is at least 1, so nextInt never receives 0.
									int height = random.nextInt(11) + 4;
									
									int height_rand = random.nextInt(15 - height);
									
									int height_trunk = height + height_rand;
									int fruit = 0;
									byte type = 0;
									if(tree == 0){
										type = Tree.POPLAR;
									}else if(tree == 1){
										type = Tree.CHERRY;
									}else if(tree == 2){
										type = Tree.WALNUT;
									}
									else if(tree == 3){
										type = Tree.TOMATO;
									}
									else if(tree == 4){
										type = Tree.TURMERIC;
									}else if(tree == 5){
										type = Tree.TULIP;
									}
									int fruit_chance = 0;
									int fruit_variation = 6;
									
									// Plants and trees use different height thresholds for fruit;
									// above it a plant gets 0 to 3 fruit and a tree 0 to 6, and a
									// tulip is raised to at least 1.
									if(Tree.IsPlant(type)){
										fruit_chance = Tree.FRUIT_PLANT_MIN_HEIGHT;
										fruit_variation = 3;
									}
									else{
										fruit_chance = Tree.FRUIT_TREE_MIN_HEIGHT;
									}
									if(height > fruit_chance){
										fruit = random.nextInt(fruit_variation + 1);
									}
									
									if((type == Tree.TULIP.byteValue()) && (fruit < 1)){
										fruit = 1;
									}
									int absolute_ypos = (this.GetABSLocY()*HEIGHT_TILES_NUM)+j;
									// Age is drawn from [0, AGE_MAX); the y coordinate is that of
									// the air spot itself, one above the grass.
									wn.trees.add(new Tree(x_pos_new, absolute_ypos, type, (byte) height, (byte) height_trunk, (byte) random.nextInt(Tree.AGE_MAX.byteValue()), (byte) fruit));
									
									TREE_LAST_X = x_pos_new;
								}
							}
							else if(top_tile_info.tile_type == eam.GetTileByName("sand").GetId()){
								//add cactus!
								if(random.nextInt(5) == 0){
									
									// Cactus: same height and trunk rules, with 0 to 6 fruit only
									// above the tree threshold.
									int height = random.nextInt(11) + 4;
									
									int height_rand = random.nextInt(15 - height);
									
									int height_trunk = height + height_rand;
									byte type = Tree.CACTUS;
									int fruit = 0;
									
									if(height > Tree.FRUIT_TREE_MIN_HEIGHT){
										fruit = random.nextInt(7);
									}
									
									int absolute_ypos = (this.GetABSLocY()*HEIGHT_TILES_NUM)+j;
									wn.trees.add(new Tree(x_pos_new, absolute_ypos, type, (byte) height, (byte) height_trunk, (byte) random.nextInt(Tree.AGE_MAX.byteValue()), (byte) fruit));
									
									TREE_LAST_X = x_pos_new;
								}
							}
						}
					}
				}
			}
		}
	}
			
	
	/**
	 * Runs AddOcean on every non-air tile with its absolute tile coordinates; air tiles, caves
	 * included, keep their ids.
	 */
	public void AddInOcean(Chunk top_chunk, Chunk bottom_chunk, Chunk left_chunk, Chunk right_chunk){
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				int y_tiles = y_pos_reg*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + j;
				int x_tiles = x_pos_reg*32*WIDTH_TILES_NUM + x_pos*WIDTH_TILES_NUM + i;
				if(tiles[i][j] != eam.GetAir().GetId()){
					AddOcean(i, j, x_tiles, y_tiles);
				}
			}
		}
	}
	
	
	/**
	 * Second generation pass: turns dirt into stone in either layer below the line sample *
	 * noise_resolution + stone_cutoff, using the same noise slice as CreateWorldChunk; air, sand
	 * and other ids are kept.
	 */
	public void AddInStone(float[] noise_array, int noise_resolution){
		
		int start_pos_air_cut = (x_pos_reg*32*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS);
		
		int start_pos_curr = (x_pos*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS) + start_pos_air_cut;
		int end_pos_curr = ((x_pos + 1)*WIDTH_TILES_NUM)/(WorldNew.RESOLUTION_RANDOM_POINTS) + start_pos_air_cut;
		float[] temp_noise_array = CopyRangeArray(noise_array, start_pos_curr, end_pos_curr);
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				
				float y_pos_pixels = y_pos_reg*Region.HEIGHT_PIX + y_pos*HEIGHT_PIX + TheHinterLandsConstants.GetTileHeight()*j;
				if(temp_noise_array[i/(WorldNew.RESOLUTION_RANDOM_POINTS)]*noise_resolution + (WorldNew.stone_cutoff) > y_pos_pixels){
					if(tiles[i][j] == eam.GetDirt().GetId()){
						tiles[i][j] = eam.GetTileByName("stone").GetId();
					}
					if(tiles_bg[i][j] == eam.GetDirt().GetId()){
						tiles_bg[i][j] = eam.GetTileByName("stone").GetId();
					}
				}else{
					// Above that line, within a horizontal window from 95% of the mountain start
					// to its start plus 110% of its width, the stone line rises to sample *
					// noise_resolution + 1.1 * stone_cutoff. x_coord_tile is the noise start index
					// plus the local column.
					float x_coord_tile = start_pos_curr + i;
					
					//build mountain: stone reaches higher inside the mountain range
					if((x_coord_tile > WorldNew.MOUNTAIN_TILE_X_START*0.95f) && (x_coord_tile < WorldNew.MOUNTAIN_TILE_X_START + WorldNew.MOUNTAIN_TILE_WIDTH*1.1f)
							&& temp_noise_array[i/(WorldNew.RESOLUTION_RANDOM_POINTS)]*noise_resolution + (WorldNew.stone_cutoff*1.1f) > y_pos_pixels){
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
	}
	
	
	/**
	 * Adds at most one ore block per call: one draw picks the type and size by depth, then the
	 * block is placed along the chunk's diagonal. Chunks lying wholly inside the rectangle spanned
	 * by the ocean's water radii are skipped.
	 */
	public void AddInOres(Chunk top_chunk, Chunk bottom_chunk, Chunk left_chunk, Chunk right_chunk, Chunk top_left_chunk, Chunk top_right_chunk, Chunk bottom_left_chunk, Chunk bottom_right_chunk){
		//don't add if in ocean
		if((this.GetABSLocX()*Chunk.WIDTH_TILES_NUM > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_WATER_TILES_X) && ((this.GetABSLocX()+1)*Chunk.WIDTH_TILES_NUM < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_WATER_TILES_X)){
			if((this.GetABSLocY()*Chunk.HEIGHT_TILES_NUM > WorldNew.OCEAN_CENTER_TILE_Y - WorldNew.OCEAN_RADIUS_WATER_TILES_Y) && ((this.GetABSLocY()+1)*Chunk.HEIGHT_TILES_NUM < WorldNew.OCEAN_CENTER_TILE_Y + WorldNew.OCEAN_RADIUS_WATER_TILES_Y)){
				return;
			}
		}
		
		// Indices 0-4 are copper, iron, silver, gold and diamond, and the branches below depend on
		// that order.
		Tiles.Tile_2015_30_04[] ore_types = {eam.GetTileByName("ore_copper"), eam.GetTileByName("ore_iron"), eam.GetTileByName("ore_silver"), eam.GetTileByName("ore_gold"), eam.GetTileByName("ore_diamond")};
		
		Random rand = new Random();
		int chance = rand.nextInt(ore_total_chance);
		
		//first - what ore to place!
		Tiles.Tile_2015_30_04 ore_type = null;
		int ore_width;
		int ore_height;
				
		// Pixel y of this chunk's top edge; the depth tests require it below a limit, so the whole
		// chunk must be deeper.
		float y_ore = y_pos_reg*Region.HEIGHT_PIX + (y_pos+1)*HEIGHT_PIX;
						
		if((chance < ore_diamond_min_chance) && (y_ore < ore_diamond_min_depth)){
			//diamond
			ore_type = ore_types[4];
			// nextInt(8 - 2) + 2 gives 2 to 7.
			ore_width = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
			ore_height = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
		}else if((chance < ore_gold_min_chance) && (y_ore < ore_gold_min_depth)){
			//gold
			ore_type = ore_types[3];
			ore_width = rand.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
			ore_height = rand.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
		}else if((chance < ore_silver_min_chance) && (y_ore < ore_silver_min_depth)){
			//silver
			ore_type = ore_types[2];
			ore_width = rand.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
			ore_height = rand.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
		}else if(chance < ore_iron_min_chance){
			if(rand.nextBoolean()){
				//iron
				ore_type = ore_types[1];
				ore_width = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				ore_height = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
			}else{
				//copper
				ore_type = ore_types[0];
				ore_width = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				ore_height = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
			}
		}else if(chance < ore_iron_min_chance_stone && y_ore < WorldNew.stone_cutoff){
			if(rand.nextBoolean()){
				//iron
				ore_type = ore_types[1];
				ore_width = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				ore_height = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
			}else{
				//copper
				ore_type = ore_types[0];
				ore_width = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				ore_height = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
			}
		}else{
			// No ore: ore_type stays null and nothing is placed.
			ore_width = 1;
			ore_height = 1;
		}
		
		if(ore_type != null){
			//find the highest non-air tile along the diagonal
			int i = HEIGHT_TILES_NUM-1;
			// Walks the diagonal from the top-right corner (21, 21) towards (0, 0) and stops at
			// the first non-air tile; i ends at that index, or -1 when the whole diagonal is air.
			for(int j = HEIGHT_TILES_NUM-1; j > -1; j--){
				if(tiles[i][j] != eam.GetAir().GetId()){
					break;
				}
				
				i--;
			}

			if(i != -1){
				// Fills a block running left and down from (i, i): i - x < ore_width + 1 gives
				// ore_width + 1 columns, so width 3 at i 21 covers columns 21 to 18. Only non-air
				// tiles become ore, so caves inside the block stay open.
				for(int x = i; x > -1 && (i-x<ore_width+1); x--){
					for(int y = i; y > -1 && (i-y<ore_height+1); y--){
						if(tiles[x][y] != eam.GetAir().GetId()){
							tiles[x][y] = ore_type.GetId();
						}
					}
				}
			}
		}
	}
	
	
	public static float[] CopyRangeArray(float[] original_array, int start_pos, int end_pos){
		// Copies original_array[start_pos, end_pos) into a new array; an end before the start
		// throws NegativeArraySizeException, and a range past the end throws
		// ArrayIndexOutOfBoundsException.
		float[] subArray = new float[end_pos-start_pos];
		
		for(int i = 0; i < subArray.length; i ++){
			subArray[i] = original_array[start_pos+i];
		}
		return subArray;
	}
	
	public float GetPixX(){
		// World pixel x of the chunk's left edge: the chunk's offset inside its region plus the
		// region's offset.
		return this.x_pos*WIDTH_PIX + this.x_pos_reg*Region.WIDTH_PIX;
	}
	
	public float GetPixY(){
		return this.y_pos*HEIGHT_PIX + this.y_pos_reg*Region.HEIGHT_PIX;
	}
	
	
	/**
	 * Shows absolute chunk coordinates; building the string fills the absolute-position cache.
	 */
	@Override
	public String toString() {
		return "Chunk" + "(" + GetABSLocX() + ", " + GetABSLocY() + ")";
	}
	
	/**
	 * x_pos_reg * 32 + x_pos, cached; region 2, chunk 5 gives 69.
	 */
	public int GetABSLocX(){
		if(this.x_pos_abs == Integer.MIN_VALUE){
			this.x_pos_abs = this.x_pos_reg*32 + this.x_pos;
		}
		return this.x_pos_abs;
	}
	
	public int GetABSLocY(){
		if(this.y_pos_abs == Integer.MIN_VALUE){
			this.y_pos_abs = this.y_pos_reg*32 + this.y_pos;
		}
		return this.y_pos_abs;
	}
	
	/**
	 * Converts a world pixel position to a local tile of this chunk, or null when it lies
	 * elsewhere. Math.floor maps -1 px to tile -1 rather than 0, and both axes divide by the tile
	 * height. A chunk at absolute x 3 starts at tile 66, so world tile 70 is local 4.
	 */
	public Vector2Int GetTilePosAtPx(float world_x, float world_y){
		int global_t_x = (int) Math.floor(world_x/TheHinterLandsConstants.GetTileHeight());
    	int global_t_y = (int) Math.floor(world_y/TheHinterLandsConstants.GetTileHeight());

		int global_c_pos_x = this.GetABSLocX()*Chunk.WIDTH_TILES_NUM;
		int global_c_pos_y = this.GetABSLocY()*Chunk.HEIGHT_TILES_NUM;
		
		global_t_x = global_t_x - global_c_pos_x;
    	global_t_y = global_t_y - global_c_pos_y;
    	
    	if(global_t_x > -1 && global_t_x < Chunk.WIDTH_TILES_NUM && global_t_y > -1 && global_t_y < Chunk.HEIGHT_TILES_NUM){
    		return new Vector2Int(global_t_x, global_t_y);
    	}
    	else{
    		return null;
    	}
	}
	
	/**
	 * Same as GetTilePosAtPx, starting from absolute tile coordinates.
	 */
	public Vector2Int GetTilePosFromAbsPos(int x_abs_tile_pos, int y_abs_tile_pos){

		int global_t_x = x_abs_tile_pos;
    	int global_t_y = y_abs_tile_pos;

		int global_c_pos_x = this.GetABSLocX()*Chunk.WIDTH_TILES_NUM;
		int global_c_pos_y = this.GetABSLocY()*Chunk.HEIGHT_TILES_NUM;
		
		global_t_x = global_t_x - global_c_pos_x;
    	global_t_y = global_t_y - global_c_pos_y;
    	
    	if(global_t_x > -1 && global_t_x < Chunk.WIDTH_TILES_NUM && global_t_y > -1 && global_t_y < Chunk.HEIGHT_TILES_NUM){
    		return new Vector2Int(global_t_x, global_t_y);
    	}
    	else{
    		return null;
    	}
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only where the argument's
	 * static type is Chunk, as in AddChunkToArrayUnique; collections calling equals(Object) still
	 * compare identity. Two chunks match when all four position fields agree; a null argument
	 * throws.
	 */
	public Boolean equals(Chunk chunk) {
		if((x_pos == chunk.x_pos) && (y_pos == chunk.y_pos) && (x_pos_reg == chunk.x_pos_reg) && (y_pos_reg == chunk.y_pos_reg)){
			return true;
		}
		return false;
	}
	
	
	public Boolean EqualsAbs(Vector2Int chunk) {
		if((GetABSLocX() == chunk.x) && (GetABSLocY() == chunk.y)){
			return true;
		}
		return false;
	}
	
	/**
	 * Linear search with the position overload of equals, so adding through this method skips a
	 * chunk whose position is already listed; cost grows with the list size.
	 */
	public static void AddChunkToArrayUnique(ArrayList<Chunk> chunks, Chunk new_chunk){
		Boolean in_array = false;
		for(int i = 0; i < chunks.size(); i++){
			if(chunks.get(i).equals(new_chunk)){
				in_array = true;
				break;
			}
		}
		
		if(in_array == false){
			chunks.add(new_chunk);
		}
	}
	
	
	/**
	 * Orders by descending absolute y, highest chunk first: for this y 5 and argument y 8 the
	 * result is 3, so this chunk sorts after. That top-down order suits ComputeLighting(byte,
	 * ...), which reads the chunk above.
	 */
	@Override
	public int compareTo(Chunk arg0) {
		return arg0.GetABSLocY() - this.GetABSLocY();
	}

	/**
	 * Starts FindImagesPrivate on a new thread only when the state is idle; images_found is not
	 * cleared here, so the previous textures stay in use until the worker assigns new grids.
	 */
	public void FindImages() {
		
		if(RUN_STATE == RUN_IDLE){
			//mark search state
			RUN_STATE = RUN_FIND_IMAGES;
			
			//start thread
			Thread t = new Thread(this);
		    t.start();
		}
	}
	
	/**
	 * Chooses textures on the worker thread and collects water and lava positions, scanning rows
	 * from the top down. Grass picks an image from which sides border neither grass nor dirt, and
	 * gets a dirt background image only when its own background is dirt and neighbouring
	 * backgrounds are not air. Water and lava go into the background slot and the position lists;
	 * other tiles use their first image per layer. Tiles with air in both layers keep null
	 * textures.
	 */
	private void FindImagesPrivate(){
		TextureRegion[][] tiles_images_temp = new TextureRegion[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		TextureRegion[][] tiles_images_bg_temp = new TextureRegion[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		
		FG_water_pos = new ArrayList<Vector2>();
		FG_lava_pos = new ArrayList<Vector2>();
		FG_wood_platforms = new ArrayList<Vector2>();
		tex_water = eam.GetTileByName("water").images[0];
		tex_lava = eam.GetTileByName("lava").images[0];
		tex_wood_platform = eam.GetItemByName("wooden_platform").images_m[0];
		
		ArrayList<Vector3> trees_temp = new ArrayList<Vector3>();
		ArrayList<Vector2Int> trees_pos_temp = new ArrayList<Vector2Int>();
		
		for(int y = HEIGHT_TILES_NUM-1; y > -1; y--){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				
				if(tiles[x][y] != eam.GetAir().GetId() || tiles_bg[x][y] != eam.GetAir().GetId()){
					
					if(tiles[x][y] == eam.GetTileByName("grass").GetId()){
						
						//a side is free when the tile there is neither grass nor dirt
						Boolean free_top = false;
						Boolean free_bottom = false;
						Boolean free_right = false;
						Boolean free_left = false;
						
						//the background there is air
						Boolean free_top_bg = false;
						Boolean free_bottom_bg = false;
						Boolean free_right_bg = false;
						Boolean free_left_bg = false;
						
						Boolean free_top_right = false;
						Boolean free_top_left = false;
						Boolean free_bottom_right = false;
						Boolean free_bottom_left = false;
						
						//get top
						if(y + 1 < HEIGHT_TILES_NUM){
							if(tiles[x][y+1] != eam.GetTileByName("grass").GetId() && tiles[x][y+1] != eam.GetDirt().GetId()){
								free_top = true;
							}
							if(tiles_bg[x][y+1] == eam.GetAir().GetId()){
								free_top_bg = true;
							}
						}else if(neighbors.TC != -1){
							if((neighbors.neighbors.get(neighbors.TC).tiles[x][0] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.TC).tiles[x][0] != eam.GetDirt().GetId())){
								free_top = true;
							}
							if(neighbors.neighbors.get(neighbors.TC).tiles_bg[x][0] == eam.GetAir().GetId()){
								free_top_bg = true;
							}
						}
						
						//get bottom
						if(y - 1 > -1){
							if((tiles[x][y-1] != eam.GetTileByName("grass").GetId()) && (tiles[x][y-1] != eam.GetDirt().GetId())){
								free_bottom = true;
							}
							if(tiles_bg[x][y-1] == eam.GetAir().GetId()){
								free_bottom_bg = true;
							}
						}else if(neighbors.BC != -1){
							if((neighbors.neighbors.get(neighbors.BC).tiles[x][HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.BC).tiles[x][HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())){
								free_bottom = true;
							}
							if(neighbors.neighbors.get(neighbors.BC).tiles_bg[x][HEIGHT_TILES_NUM-1] == eam.GetAir().GetId()){
								free_bottom_bg = true;
							}
						}
						
						//get right
						if(x + 1 < WIDTH_TILES_NUM){
							if((tiles[x+1][y] != eam.GetTileByName("grass").GetId()) && (tiles[x+1][y] != eam.GetDirt().GetId())){
								free_right = true;
							}
							if(tiles_bg[x+1][y] == eam.GetAir().GetId()){
								free_right_bg = true;
							}
						}else if(neighbors.R != -1){
							if((neighbors.neighbors.get(neighbors.R).tiles[0][y] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.R).tiles[0][y] != eam.GetDirt().GetId())){
								free_right = true;
							}
							if(neighbors.neighbors.get(neighbors.R).tiles_bg[0][y] == eam.GetAir().GetId()){
								free_right_bg = true;
							}
						}
						
						//get left
						if(x - 1 > -1){
							if((tiles[x-1][y] != eam.GetTileByName("grass").GetId()) && (tiles[x-1][y] != eam.GetDirt().GetId())){
								free_left = true;
							}
							if(tiles_bg[x-1][y] == eam.GetAir().GetId()){
								free_left_bg = true;
							}
						}else if(neighbors.L != -1){
							if((neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y] != eam.GetDirt().GetId())){
								free_left = true;
							}
							if(neighbors.neighbors.get(neighbors.L).tiles_bg[WIDTH_TILES_NUM-1][y] == eam.GetAir().GetId()){
								free_left_bg = true;
							}
						}
						
						//get top right
						if(y + 1 < HEIGHT_TILES_NUM){
							if(x + 1 < WIDTH_TILES_NUM){
								if((tiles[x+1][y+1] != eam.GetTileByName("grass").GetId()) && (tiles[x+1][y+1] != eam.GetDirt().GetId())){
									free_top_right = true;
								}
							}else if(neighbors.R != -1){
								if((neighbors.neighbors.get(neighbors.R).tiles[0][y+1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.R).tiles[0][y+1] != eam.GetDirt().GetId())){
									free_top_right = true;
								}
							}
						}else if(neighbors.TC != -1){
							if(x + 1 < WIDTH_TILES_NUM){
								if((neighbors.neighbors.get(neighbors.TC).tiles[x+1][0] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.TC).tiles[x+1][0] != eam.GetDirt().GetId())){
									free_top_right = true;
								}
							}else if(neighbors.TR != -1){
								if((neighbors.neighbors.get(neighbors.TR).tiles[0][0] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.TR).tiles[0][0] != eam.GetDirt().GetId())){
									free_top_right = true;
								}
							}
						}
						
						//get top left
						if(y + 1 < HEIGHT_TILES_NUM){
							if(x - 1 > -1){
								if((tiles[x-1][y+1] != eam.GetTileByName("grass").GetId()) && (tiles[x-1][y+1] != eam.GetDirt().GetId())){
									free_top_left = true;
								}
							}else if(neighbors.L != -1){
								if((neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y+1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y+1] != eam.GetDirt().GetId())){
									free_top_left = true;
								}
							}
						}else if(neighbors.TC != -1){
							if(x - 1 > -1){
								if((neighbors.neighbors.get(neighbors.TC).tiles[x-1][0] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.TC).tiles[x-1][0] != eam.GetDirt().GetId())){
									free_top_left = true;
								}
							}else if(neighbors.TL != -1){
								if((neighbors.neighbors.get(neighbors.TL).tiles[WIDTH_TILES_NUM-1][0] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.TL).tiles[WIDTH_TILES_NUM-1][0] != eam.GetDirt().GetId())){
									free_top_left = true;
								}
							}
						}
						
						//get bottom right
						if(y - 1 > -1){
							if(x + 1 < WIDTH_TILES_NUM){
								if((tiles[x+1][y-1] != eam.GetTileByName("grass").GetId()) && (tiles[x+1][y-1] != eam.GetDirt().GetId())){
									free_bottom_right = true;
								}
							}else if(neighbors.R != -1){
								if((neighbors.neighbors.get(neighbors.R).tiles[0][y-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.R).tiles[0][y-1] != eam.GetDirt().GetId())){
									free_bottom_right = true;
								}
							}
						}else if(neighbors.BC != -1){
							if(x + 1 < WIDTH_TILES_NUM){
								if((neighbors.neighbors.get(neighbors.BC).tiles[x+1][HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.BC).tiles[x+1][HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())){
									free_bottom_right = true;
								}
							}else if(neighbors.BR != -1){
								if((neighbors.neighbors.get(neighbors.BR).tiles[0][HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.BR).tiles[0][HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())){
									free_bottom_right = true;
								}
							}
						}
						
						//get bottom left
						if(y - 1 > -1){
							if(x - 1 > -1){
								if((tiles[x-1][y-1] != eam.GetTileByName("grass").GetId()) && (tiles[x-1][y-1] != eam.GetDirt().GetId())){
									free_bottom_left = true;
								}
							}else if(neighbors.L != -1){
								if((neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.L).tiles[WIDTH_TILES_NUM-1][y-1] != eam.GetDirt().GetId())){
									free_bottom_left = true;
								}
							}
						}else if(neighbors.BC != -1){
							if(x - 1 > -1){
								if((neighbors.neighbors.get(neighbors.BC).tiles[x-1][HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.BC).tiles[x-1][HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())){
									free_bottom_left = true;
								}
							}else if(neighbors.BL != -1){
								if((neighbors.neighbors.get(neighbors.BL).tiles[WIDTH_TILES_NUM-1][HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId()) && (neighbors.neighbors.get(neighbors.BL).tiles[WIDTH_TILES_NUM-1][HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())){
									free_bottom_left = true;
								}
							}
						}
						
						//add in appropriate sprite for the grass
						Tiles.Tile_2015_30_04 type_grass = eam.GetGrass();
						
						// Two free sides beat one, one beats a free diagonal only, and with
						// nothing free images[12] is used; free top, left and right picks
						// images[6] because top-and-right is tested first.
						if(free_top && free_right){
							tiles_images_temp[x][y] = type_grass.images[6];
						}
						else if(free_top && free_left){
							tiles_images_temp[x][y] = type_grass.images[5];
						}
						else if(free_bottom && free_right){
							tiles_images_temp[x][y] = type_grass.images[8];
						}
						else if(free_bottom && free_left){
							tiles_images_temp[x][y] = type_grass.images[7];
						}
						else if(free_right){
							tiles_images_temp[x][y] = type_grass.images[2];
						}
						else if(free_left){
							tiles_images_temp[x][y] = type_grass.images[1];
						}
						else if(free_top){
							tiles_images_temp[x][y] = type_grass.images[4];
						}
						else if(free_bottom){
							tiles_images_temp[x][y] = type_grass.images[3];
						}
						else if(free_top_right){
							tiles_images_temp[x][y] = type_grass.images[11];
						}
						else if(free_top_left){
							tiles_images_temp[x][y] = type_grass.images[12];
						}
						else if(free_bottom_right){
							tiles_images_temp[x][y] = type_grass.images[9];
						}
						else if(free_bottom_left){
							tiles_images_temp[x][y] = type_grass.images[10];
						}
						else{
							tiles_images_temp[x][y] = type_grass.images[12];
						}
						
						//only keep the dirt background when the surrounding backgrounds are not air
						if((tiles_bg[x][y] == eam.GetDirt().GetId())&&(!free_bottom_bg)&&(!free_right_bg)&&(!free_left_bg)&&
								((!free_top_bg)||(!free_right_bg && !free_left_bg))){
							tiles_images_bg_temp[x][y] = eam.GetDirt().images[0];
						}
					}
					
					else if(tiles[x][y] == eam.GetTileByName("tree_cherry").GetId()){
						tiles_images_temp[x][y] = eam.GetTileByName("tree_cherry").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_poplar").GetId()){
						tiles_images_temp[x][y] = eam.GetTileByName("tree_poplar").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_walnut").GetId()){
						tiles_images_temp[x][y] = eam.GetTileByName("tree_walnut").images[0];
					}
					
					else if(tiles[x][y] == eam.GetTileByName("water").GetId()){
						//get absolute position
						int x_pos_new = this.GetABSLocX()*WIDTH_PIX;
						int y_pos_new = this.GetABSLocY()*HEIGHT_PIX;
						
						int x_pos_offset = x_pos_new + x*TheHinterLandsConstants.GetTileHeight();
						int y_pos_offset = y_pos_new + y*TheHinterLandsConstants.GetTileHeight();
						
						// World pixel position: absolute chunk x times WIDTH_PIX plus the column
						// times the tile height, and likewise for y.
						FG_water_pos.add(new Vector2(x_pos_offset, y_pos_offset));
						// The liquid texture goes into the background slot, leaving the foreground
						// slot null for this tile.
						tiles_images_bg_temp[x][y] = eam.GetTileByName("water").images[0];	

					}
					else if(tiles[x][y] == eam.GetTileByName("lava").GetId()){
						//get absolute position
						int x_pos_new = this.GetABSLocX()*WIDTH_PIX;
						int y_pos_new = this.GetABSLocY()*HEIGHT_PIX;
						
						int x_pos_offset = x_pos_new + x*TheHinterLandsConstants.GetTileHeight();
						int y_pos_offset = y_pos_new + y*TheHinterLandsConstants.GetTileHeight();
						
						FG_lava_pos.add(new Vector2(x_pos_offset, y_pos_offset));
						tiles_images_bg_temp[x][y] = eam.GetTileByName("lava").images[0];	

					}
					else{
						// A tile with an air foreground and a non-air background also lands here
						// and gets air's first image in the foreground slot. A failed lookup is
						// logged with the offending id and rethrown as a RuntimeException.
						try{
							tiles_images_temp[x][y] = eam.GetTile(tiles[x][y]).images[0];
						}catch(NullPointerException e){
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam: " + eam);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles[x][y]: " + tiles[x][y]);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate last tile id: " + eam.tiles_array_list.get(eam.tiles_array_list.size()-1));
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles_images_temp: " + tiles_images_temp);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles_images_temp[x][y]: " + tiles_images_temp[x][y]);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles: " + tiles);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam.GetTile(tiles[x][y]): " + eam.GetTile(tiles[x][y]));
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam.GetTile(tiles[x][y]).images: " + eam.GetTile(tiles[x][y]).images);
							
							throw new RuntimeException("Error with CHunk:findimagesPrivate!!!");
						}
						tiles_images_bg_temp[x][y] = eam.GetTile(tiles_bg[x][y]).images[0];
					}
				}
			}
		}
		// Results are published only after the scan; images_found turns true just before the two
		// grids are assigned.
		trees = trees_temp;
		trees_pos = trees_pos_temp;
		images_found = true;
		this.tiles_images = tiles_images_temp;
		this.tiles_images_bg = tiles_images_bg_temp;
	}
	
	
	/**
	 * Adds unobstructed light for pixel positions inside this chunk: the light's tile gets 12 and
	 * every tile within Manhattan distance 11 gets 12 minus that distance, raised only where
	 * higher, including tiles in linked neighbours. An offset of (3, -4) gives 12 - 7 = 5.
	 * tiles_lighting must be allocated.
	 */
	public void ComputeLighting(ArrayList<Vector2> positions){
		//do a uniform distance from source for now
		for(int k = 0; k < positions.size(); k++){
			// The (int) cast truncates toward zero, so a position less than one tile left of or
			// below the chunk still maps to tile 0.
			Vector2Int tile_pos = new Vector2Int((int)((positions.get(k).x-GetPixX())/TheHinterLandsConstants.GetTileHeight()), (int)((positions.get(k).y-GetPixY())/TheHinterLandsConstants.GetTileHeight()));
			if(tile_pos.x > -1 && tile_pos.x < Chunk.WIDTH_TILES_NUM && tile_pos.y > -1 && tile_pos.y < Chunk.HEIGHT_TILES_NUM){
				tiles_lighting[tile_pos.x][tile_pos.y] = 12;
				for(int x = -12; x < 13; x++){
					for(int y = -12; y < 13; y++){
						int x_test = x;
						
						if(x_test < 0){
							x_test = x_test*-1;
						}
						
						int y_test = y;
						
						if(y_test < 0){
							y_test = y_test*-1;
						}
						
						int range = x_test+y_test;
						if(range > 11){
							range = 12;
						}
						
						byte light = (byte)(12-range);
						if(light > 0){
							SetLightingTileType(light, tile_pos.x+x, tile_pos.y+y, false);	
						}
					}	
				}
			}			
		}
	}
	
	/**
	 * Rebuilds tiles_lighting_final: copies tiles_lighting, then spreads each light inside this
	 * chunk with obstructions. From the light's tile, strength walks right and, separately, left
	 * along the row, losing 1 per tile or 3 per solid tile; from every column reached it walks up
	 * and down with the same costs, starting from that column's strength. Levels only rise.
	 */
	public void ComputeLightingWObstructions(ArrayList<Vector2> positions){
		LOG.d("CHUNK: ComputeLightingWObstructions: computing lighting for dynamic lights!!!!");
		
		for(int i = 0; i < Chunk.WIDTH_TILES_NUM; i++){
			for(int j = 0; j < Chunk.HEIGHT_TILES_NUM; j++){
				tiles_lighting_final[i][j] = tiles_lighting[i][j];
			}
		}
		
		for(int k = 0; k < positions.size(); k++){
			Vector2Int tile_pos = new Vector2Int((int)((positions.get(k).x-GetPixX())/TheHinterLandsConstants.GetTileHeight()), (int)((positions.get(k).y-GetPixY())/TheHinterLandsConstants.GetTileHeight()));
			if(tile_pos.x > -1 && tile_pos.x < Chunk.WIDTH_TILES_NUM && tile_pos.y > -1 && tile_pos.y < Chunk.HEIGHT_TILES_NUM){
				//light spreads out column by column, losing strength through obstructions
				for(int r = 1; r < 13; r++){
					int end = 1 + r;
					
					byte light = 12;
					// The value written is the strength before that tile's cost: with the light's
					// tile and the next one air and the third solid, they get 12, 11 and 10, and 7
					// remains. The walk stops once strength falls below 0 and reaches at most 12
					// tiles sideways, since end peaks at 13.
					for(int x = 0; x < end; x++){
						byte light_cost = SetLightingTileType(light, tile_pos.x+x, tile_pos.y+0, true);
						
						// -1 means the position lies in a chunk that is not linked: nothing is
						// written and the strength is unchanged.
						if(light_cost > -1){
							light-=light_cost;
						}
						
						if(light < 0){
							break;
						}
						
						// Vertical walks start from the strength left at this column and reach as
						// far as the horizontal one.
						for(int r_2 = 1; r_2 < 13; r_2++){
							byte light_temp_2 = light;
							for(int y = 1; y < end; y++){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, true);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
							
							light_temp_2 = light;
							for(int y = -1; y > -end; y--){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, true);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
						}
					}
					
					light = 12;
					// The leftward walk restarts at 12 from the column left of the light, so the
					// light's own column is covered only by the rightward walk.
					for(int x = -1; x > -end; x--){
						if(x == 0){
							continue;
						}
						
						byte light_cost = SetLightingTileType(light, tile_pos.x+x, tile_pos.y+0, true);
						
						if(light_cost > -1){
							light-=light_cost;
						}
						
						if(light < 0){
							break;
						}
						
						for(int r_2 = 1; r_2 < 13; r_2++){
							byte light_temp_2 = light;
							for(int y = 1; y < end; y++){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, true);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
							
							light_temp_2 = light;
							for(int y = -1; y > -end; y--){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, true);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same obstructed spread as ComputeLightingWObstructions, for this chunk's own torches at
	 * local tile positions, written into tiles_lighting; light crossing into linked neighbours
	 * raises theirs too. Afterwards tiles_lighting is copied into tiles_lighting_final and
	 * lights_changed is cleared.
	 */
	public void ComputeLightingWObstructionsForChunkLights(){
		for(int k = 0; k < lights.size(); k++){
			Vector2Int tile_pos = new Vector2Int(lights.get(k).x, lights.get(k).y);
			if(tile_pos.x > -1 && tile_pos.x < Chunk.WIDTH_TILES_NUM && tile_pos.y > -1 && tile_pos.y < Chunk.HEIGHT_TILES_NUM){
				//light spreads out column by column, losing strength through obstructions
				for(int r = 1; r < 13; r++){
					int end = 1 + r;
					
					byte light = 12;
					for(int x = 0; x < end; x++){
						byte light_cost = SetLightingTileType(light, tile_pos.x+x, tile_pos.y+0, false);
						
						if(light_cost > -1){
							light-=light_cost;
						}
						
						if(light < 0){
							break;
						}
						
						for(int r_2 = 1; r_2 < 13; r_2++){
							byte light_temp_2 = light;
							for(int y = 1; y < end; y++){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, false);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
							
							light_temp_2 = light;
							for(int y = -1; y > -end; y--){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, false);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
						}
					}
					
					light = 12;
					for(int x = -1; x > -end; x--){
						if(x == 0){
							continue;
						}
						
						byte light_cost = SetLightingTileType(light, tile_pos.x+x, tile_pos.y+0, false);
						
						if(light_cost > -1){
							light-=light_cost;
						}
						
						if(light < 0){
							break;
						}
						
						for(int r_2 = 1; r_2 < 13; r_2++){
							byte light_temp_2 = light;
							for(int y = 1; y < end; y++){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, false);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
							
							light_temp_2 = light;
							for(int y = -1; y > -end; y--){
								light_cost = SetLightingTileType(light_temp_2, tile_pos.x+x, tile_pos.y+y, false);
								if(light_cost > -1){
									light_temp_2-=light_cost;
								}
								
								if(light_temp_2 < 0){
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// A null final array is reported through the crash-report hook instead of thrown.
		try{
		lights_changed = false;
		for(int i = 0; i < Chunk.WIDTH_TILES_NUM; i++){
			for(int j = 0; j < Chunk.HEIGHT_TILES_NUM; j++){
				tiles_lighting_final[i][j] = tiles_lighting[i][j];
			}
		}}catch(java.lang.NullPointerException e){
			LOG.d("ERROR: Chunk: ComputeLightingWObstructionsForChunkLights: null point exception!!!");
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
		}
	}
	
	/**
	 * Sky lighting into a fresh tiles_lighting: an air-background tile gets start_lighting, the
	 * first solid-background tile below air gets it too, and each further one loses 1, floored at
	 * 0. Rows run from the top down so the tile above is finished first.
	 */
	public void ComputeLighting(byte start_lighting, ArrayList<Chunk> chunks){
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		
		int chunk_osc_loc_y = this.GetABSLocY();
		
		//the chunk directly above this one
		Chunk surface_chunk = null;
		// Linear search for the chunk directly above by absolute position. Its tiles_lighting has
		// to be computed already, since its bottom row seeds this chunk's top row; sorting with
		// compareTo gives that order.
		for(int i = 0; i < chunks.size(); i++){
			if((chunks.get(i).GetABSLocX() == this.GetABSLocX()) && (chunks.get(i).GetABSLocY() == chunk_osc_loc_y+1)){
				surface_chunk = chunks.get(i);
				break;
			}
		}
		for(int y = HEIGHT_TILES_NUM-1; y > -1; y--){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				if(tiles_bg[x][y] == eam.GetAir().GetId()){
					tiles_lighting[x][y] = start_lighting;
				}
				else{
					
					if((y+1) < HEIGHT_TILES_NUM){
						if(tiles_bg[x][y+1] == eam.GetAir().GetId()){
							tiles_lighting[x][y] = start_lighting;		
						}
						else{
							// With start 12, an air-background column above five solid-background
							// tiles gives 12, 11, 10, 9, 8.
							tiles_lighting[x][y] = (byte) (tiles_lighting[x][y+1]-1);
						}
					}//dealing with last tile
					else{	
						if(surface_chunk != null){
							if(surface_chunk.tiles_bg[x][0] == eam.GetAir().GetId()){
								tiles_lighting[x][y] = start_lighting;		
							}
							else{
								tiles_lighting[x][y] = (byte) (surface_chunk.tiles_lighting[x][0]-1);
							}
						}
						else{
							// With no chunk above in the list, the top row counts as open sky.
							tiles_lighting[x][y] = start_lighting;		
						}
					}
				}

				if(tiles_lighting[x][y] < 0){
					tiles_lighting[x][y] = 0;
				}
			}
		}
	}
	
	/**
	 * Distance-based lighting: each solid-background tile looks for the nearest air background in
	 * rings 1 to 12 and gets 13 minus that distance, after capping the distance to the
	 * DARKNESS_RANGE length. Air-background tiles get start_lighting; tiles with no air within 12
	 * rings stay 0.
	 */
	public void ComputeLightingDistanceOrig(byte start_lighting, ArrayList<Chunk> chunks, Chunk[][] chunkarray){
		
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		Boolean chunk_wrap_x = true;
		
		for(int y = HEIGHT_TILES_NUM-1; y > -1; y--){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				if(tiles_bg[x][y] != eam.GetAir().GetId()){
					//search outwards in growing squares for the closest tile with an air background
					int range_closest = Integer.MAX_VALUE;
					// Ring i scans rows y ± i across columns x - i to x + i, then columns x ± i
					// across rows y - i to y + i, and the search ends after the first ring with a
					// hit; once a hit is recorded, the remaining rows and columns of that ring are
					// not examined.
					for(int i = 1; i < 13; i++){
						int y_check_pos = y + i;
						int y_check_neg = y - i;
						
						int[] check_y_pos = {y_check_pos, y_check_neg};
						
						//first - check the rows above and below
						for(int j = 0; j < check_y_pos.length; j++){
							
							int y_check = check_y_pos[j];
							
							if(range_closest == Integer.MAX_VALUE){
								for(int k = x - i; k < x + i+1; k++){
									int k_check = k;
									int chunk_x = 0;
									// Indices off the chunk fold back by one width or height and
									// the neighbour comes from GetChunkPosOffset; ring 12 from any
									// tile stays within one chunk's span, so one fold is enough.
									if(k < 0){
										k_check = k + WIDTH_TILES_NUM;
										chunk_x = -1;
									}
									else if(k > WIDTH_TILES_NUM - 1){
										k_check = k - WIDTH_TILES_NUM;
										chunk_x = 1;
									}
									
									int y_check_final = y_check;
									int chunk_y = 0;
									if(y_check < 0){
										y_check_final = y_check + HEIGHT_TILES_NUM;
										chunk_y = -1;
									}
									else if(y_check > HEIGHT_TILES_NUM - 1){
										y_check_final = y_check - HEIGHT_TILES_NUM;
										chunk_y = 1;
									}
									
									Chunk chunk_select;
									if(chunk_x == 0 && chunk_y == 0){
										chunk_select = this;
									}else{
										chunk_select = GetChunkPosOffset(this, chunk_x, chunk_y, chunkarray);
									}
									
									if(chunk_select != null && chunk_select.tiles_bg[k_check][y_check_final] == eam.GetAir().GetId()){
										int dist = i;
										// chunk_wrap_x is always true, so the offset along the
										// ring is added to i.
										if(chunk_wrap_x && k != x){
											int dist_mod = x - k;
											if(dist_mod < 0){
												dist_mod = dist_mod*-1;
											}
											dist = dist_mod + i;
										}
										if(dist < range_closest){
											range_closest = dist;
										}
									}
								}
							}
						}
						
						//then - check the columns left and right
						int[] check_x_pos = new int[2];
						check_x_pos[0] = x + i;
						check_x_pos[1] = x - i;
						
						for(int j = 0; j < check_x_pos.length; j++){
							int x_check = check_x_pos[j];
							
							if(range_closest == Integer.MAX_VALUE){
								for(int k = y_check_neg; k < y_check_pos+1; k++){
									int x_check_final = x_check;
									int chunk_x = 0;
									if(x_check < 0){
										x_check_final = x_check + WIDTH_TILES_NUM;
										chunk_x = -1;
									}
									else if(x_check > WIDTH_TILES_NUM - 1){
										x_check_final = x_check - WIDTH_TILES_NUM;
										chunk_x = 1;
									}
									
									int k_check = k;
									int chunk_y = 0;
									if(k < 0){
										k_check = k + HEIGHT_TILES_NUM;
										chunk_y = -1;
									}
									else if(k > HEIGHT_TILES_NUM - 1){
										k_check = k - HEIGHT_TILES_NUM;
										chunk_y = 1;
									}
									
									Chunk chunk_select;
									if(chunk_x == 0 && chunk_y == 0){
										chunk_select = this;
									}else{
										chunk_select = GetChunkPosOffset(this, chunk_x, chunk_y, chunkarray);
									}
									
									if(chunk_select != null && chunk_select.tiles_bg[x_check_final][k_check] == eam.GetAir().GetId()){
										int dist = i;
										if(chunk_wrap_x && k != y){
											int dist_mod = y - k;
											if(dist_mod < 0){
												dist_mod = dist_mod*-1;
											}
											dist = dist_mod + i;
										}
										if(dist < range_closest){
											range_closest = dist;
										}
									}
								}
							}
						}
						
						if(range_closest != Integer.MAX_VALUE){
							break;
						}
					}
					
					if(range_closest != Integer.MAX_VALUE){
						if(range_closest > Constants.DARKNESS_RANGE.length){
							range_closest = Constants.DARKNESS_RANGE.length;
						}
						if(range_closest < 0){
							range_closest = 0;
						}
						// 13 minus the distance: air straight above (distance 1) gives 12, and air
						// two rows up and one across (distance 3) gives 10.
						int temp_range = 12 - range_closest+1;
						tiles_lighting[x][y] = (byte)temp_range;
					}
					
				}
				else{
					tiles_lighting[x][y] = start_lighting;
				}
			}
		}		
	}
	
	
	/**
	 * Allocates zeroed base and final lighting arrays, replacing any earlier values.
	 */
	public void ResetLighting(){
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		tiles_lighting_final = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
	}
	
	/**
	 * Coarse darkness mask: a tile that is air or water, or that has air or water among its eight
	 * neighbours, gets darkness_last, and a fully buried tile gets black. Missing neighbours read
	 * as air through GetTileType, so edge tiles beside an unlinked chunk count as exposed.
	 */
	public void ResetLighting(byte darkness_last){
		
		lighting_last_darkness = darkness_last;
		
		LOG.d("CHUNK: resetting lighting");
		
		if(tiles_lighting == null){
			ResetLighting();
		}
		
		Vector2Int[] surrounding_tiles = new Vector2Int[8];
		surrounding_tiles[0] = new Vector2Int(-1, -1);
		surrounding_tiles[1] = new Vector2Int(-1, 0);
		surrounding_tiles[2] = new Vector2Int(-1, 1);
		surrounding_tiles[3] = new Vector2Int(0, -1);
		surrounding_tiles[4] = new Vector2Int(0, 1);
		surrounding_tiles[5] = new Vector2Int(1, -1);
		surrounding_tiles[6] = new Vector2Int(1, 0);
		surrounding_tiles[7] = new Vector2Int(1, 1);
		
		for(int i = 0; i < WIDTH_TILES_NUM; i++){
			for(int j = 0; j < HEIGHT_TILES_NUM; j++){
				//for every block, look at the 8 surrounding tiles in every dir
				Boolean dark_everywhere = false;
				if((tiles[i][j] != eam.GetAir().GetId())&&(tiles[i][j] != eam.GetTileByName("water").GetId())){
					dark_everywhere = false;
					for(int k = 0; k < surrounding_tiles.length; k++){
						Byte tile_type = GetTileType(surrounding_tiles[k].x+i, surrounding_tiles[k].y+j)[0];
						if((tile_type == eam.GetAir().GetId())||(tile_type == eam.GetTileByName("water").GetId())){
							dark_everywhere = true;
							break;
						}
					}
				}
				else{
					dark_everywhere = true;
				}
				
				if(dark_everywhere){
					tiles_lighting[i][j] = darkness_last;
				}else{
					tiles_lighting[i][j] = black;
				}
			}
		}
	}
	
	
	/**
	 * Returns true at once when linking is complete; otherwise tries to link from the given array.
	 */
	public Boolean HasSurroundingChunks(Chunk[][] chunks) {
		if(neighbors.all_found){
			return true;
		}
		else{
			return neighbors.FindNeighbors(this, chunks);

		}
	}
	
	
	/**
	 * Rebuilds the torch list by comparing each tile's name with "torch" and flags lights for
	 * recomputation.
	 */
	public void LightingFindLights(){
		LOG.d(this + ", LightingFindLights: finding lights on chunk");
		lights = new ArrayList<Vector2Int>();
		
		for(int i = 0; i < Chunk.WIDTH_TILES_NUM; i++){
			for(int j = 0; j < Chunk.HEIGHT_TILES_NUM; j++){
				if(eam.GetTile(tiles[i][j]).name.equals("torch")){
					lights.add(new Vector2Int(i, j));
				}
			}
		}
		this.lights_changed = true;
	}
	
	
	
	/**
	 * Lights one solid tile from the nearest air-background tile within 12 rings, reading across
	 * chunks; distance 1 gives full lighting. Further away, darkness is summed along a vertical
	 * run in column x and a horizontal run in row y towards the found tile and subtracted. A run
	 * includes the start and excludes the found tile when the found tile lies above or right, and
	 * the reverse when below or left. With nothing found the tile keeps its value.
	 */
	public void HelperFindLightingInAllDir(int x, int y, byte lighting,  Chunk[][] chunks){
		
		// This writes the shared static, changing the per-tile cost for every chunk and for
		// HelperFindLightingInYDir.
		darkness_increase_tile = 2;
		
		int range_closest = Integer.MAX_VALUE;
		
		Boolean found = false;

		int chunk_neighbor_x_pos = -1;
		int chunk_neighbor_y_pos = -1;
		
		//find the closest tile with an air background
		for(int i = 1; i < 13 && (found == false); i++){
			
			int y_check_pos = y + i;
			int y_check_neg = y - i;
			int[] check_y_pos = {y_check_pos, y_check_neg};
			
			for(int j = 0; j < check_y_pos.length; j++){
				int y_check = check_y_pos[j];
				for(int k = x - i; k < x + i+1; k++){
					Vector2Int[] XYPos = GetChunkOffsetAndTilePos(k, y_check);
					Chunk chunk = null;
					int x_check_final = k;
					int y_check_final = y_check;
										
					if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
						chunk = this;
						x_check_final = k;
						y_check_final = y_check;
					}
					else{
						chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
						x_check_final = XYPos[1].x;
						y_check_final = XYPos[1].y;
					}
					
					// A chunk whose tiles_lighting is still null is skipped as if it held no air.
					if(chunk != null){
					if(chunk.tiles_lighting != null){
						if(chunk.tiles_bg[x_check_final][y_check_final] == eam.GetAir().GetId()){
							int dist_x = x - k;
							if(dist_x < 0){
								dist_x = dist_x*-1;
							}
							int dist_y = y - y_check;
							if(dist_y < 0){
								dist_y = dist_y*-1;
							}
							int dist = dist_x + dist_y;
								
							// Within the ring that first finds air, the smallest Manhattan
							// distance wins; the loop condition then ends the search after that
							// ring.
							if(dist < range_closest){
								range_closest = dist;
								found = true;
								chunk_neighbor_x_pos = k;
								chunk_neighbor_y_pos = y_check;
							}
						}
					}
					}
				}
			}
			int[] check_x_pos = new int[2];
			check_x_pos[0] = x + i;
			check_x_pos[1] = x - i;
			
			for(int j = 0; j < check_x_pos.length; j++){
				int x_check = check_x_pos[j];
				
				for(int k = y - i; k < y + i+1; k++){
					Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x_check, k);
					Chunk chunk = null;
					
					int x_check_final = x_check;
					int y_check_final = k;
										
					if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
						chunk = this;
						x_check_final = x_check;
						y_check_final = k;
					}
					else{
						chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
						x_check_final = XYPos[1].x;
						y_check_final = XYPos[1].y;
					}
					if(chunk != null){
					if(chunk.tiles_lighting != null){
						if(chunk.tiles_bg[x_check_final][y_check_final] == eam.GetAir().GetId()){
							int dist_x = x - x_check;
							if(dist_x < 0){
								dist_x = dist_x*-1;
							}
							int dist_y = y - k;
							if(dist_y < 0){
								dist_y = dist_y*-1;
							}
							int dist = dist_x + dist_y;
							
							if(dist < range_closest){
								range_closest = dist;
								found = true;
								chunk_neighbor_x_pos = x_check;
								chunk_neighbor_y_pos = k;
							}
						}
					}
					}
				}
			}
		}
		
		if(found){
			if(range_closest == 1){
				tiles_lighting[x][y] = lighting;
			}
			else{
				//sum up the darkness of the tiles between here and the air tile
				int darkness = 0;
				// A solid tile at (5, 5) with air background found at (5, 8) crosses rows 5, 6 and
				// 7; if all three have solid foregrounds the darkness is 3 * 2 = 6 and the tile
				// gets lighting - 6.
				if(y < chunk_neighbor_y_pos){
					for(int i = y; i < chunk_neighbor_y_pos; i++){
						Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x, i);
						Chunk chunk = null;
						int x_check_final = x;
						int y_check_final = i;
											
						if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
							chunk = this;
							x_check_final = x;
							y_check_final = i;
						}
						else{
							chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
							x_check_final = XYPos[1].x;
							y_check_final = XYPos[1].y;
						}
						if(chunk != null){
						if(chunk.tiles_lighting != null){
							if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
								darkness+=darkness_increase_tile;
							}
							else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
								darkness+=darkness_increase_tile_bg;
							}
						}
						}
					}
				}
				else{
					for(int i = chunk_neighbor_y_pos; i < y; i++){
						Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x, i);
						Chunk chunk = null;
						int x_check_final = x;
						int y_check_final = i;
											
						if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
							chunk = this;
							x_check_final = x;
							y_check_final = i;
						}
						else{
							chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
							x_check_final = XYPos[1].x;
							y_check_final = XYPos[1].y;
						}
						if(chunk != null){
						if(chunk.tiles_lighting != null){
							if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
								darkness+=darkness_increase_tile;
							}
							else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
								darkness+=darkness_increase_tile_bg;
							}
						}
					}
					}
				}
				if(x < chunk_neighbor_x_pos){
					for(int i = x; i < chunk_neighbor_x_pos; i++){
						Vector2Int[] XYPos = GetChunkOffsetAndTilePos(i, y);
						Chunk chunk = null;
						int x_check_final = i;
						int y_check_final = y;
											
						if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
							chunk = this;
							x_check_final = i;
							y_check_final = y;
						}
						else{
							chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
							x_check_final = XYPos[1].x;
							y_check_final = XYPos[1].y;
						}
						
						if(chunk != null){
							if(chunk.tiles_lighting != null){
								if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
									darkness+=darkness_increase_tile;
								}
								else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
									darkness+=darkness_increase_tile_bg;
								}
							}
						}	
					}
				}
				else{
					for(int i = chunk_neighbor_x_pos; i < x; i++){
						Vector2Int[] XYPos = GetChunkOffsetAndTilePos(i, y);
						Chunk chunk = null;
						int x_check_final = i;
						int y_check_final = y;
											
						if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
							chunk = this;
							x_check_final = i;
							y_check_final = y;
						}
						else{
							chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
							x_check_final = XYPos[1].x;
							y_check_final = XYPos[1].y;
						}
						if(chunk != null){
							if(chunk.tiles_lighting != null){
								if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
									darkness+=darkness_increase_tile;
								}
								else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
									darkness+=darkness_increase_tile_bg;
								}
							}
						}
					}
				}
				// Floored at 0 after the byte cast.
				tiles_lighting[x][y] = (byte) (lighting-darkness);
				if(tiles_lighting[x][y] < 0){
					tiles_lighting[x][y] = 0;
				}
			}
		}
	}
	
	
	/**
	 * Adds light to tile (x, y) from the first air background straight above and straight below,
	 * each within 12 tiles. Tiles crossed before reaching air add their darkness cost, capped at
	 * 12, and each hit adds lighting minus that cost, clamping to 0-12 after each add. With
	 * lighting 12 and cost 2: one solid tile then air above adds 10, air directly below adds 12,
	 * and 10 + 12 clamps to 12.
	 */
	public void HelperFindLightingInYDir(int x, int y, byte lighting,  Chunk[][] chunks){
		//search upwards until the first air background is found
		Boolean found = false;
		int distance = 0;
		for(int i = 1; i < 13 && !found; i++){
			int y_check = y + i;
			
			Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x, y_check);
			Chunk chunk = null;
			int x_check_final = x;
			int y_check_final = y_check;
								
			if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
				chunk = this;
				x_check_final = x;
				y_check_final = y_check;
			}
			else{
				chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
				x_check_final = XYPos[1].x;
				y_check_final = XYPos[1].y;
			}
			
			// A missing or unlit chunk adds no cost and the search continues past it.
			if(chunk != null){
			if(chunk.tiles_lighting != null){
				if(chunk.tiles_bg[x_check_final][y_check_final] == eam.GetAir().GetId()){
					tiles_lighting[x][y] += (byte) (lighting-distance);
					if(tiles_lighting[x][y] < 0){
						tiles_lighting[x][y] = 0;
					}
					else if(tiles_lighting[x][y] > 12){
						tiles_lighting[x][y] = 12;
					}
					found = true;
				}
				else{
					if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
						distance+=darkness_increase_tile;
					}
					else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
						distance+=darkness_increase_tile_bg;
					}
					if(distance > 12){
						distance = 12;
					}
				}
			}
		}
		}
		
		//then search downwards
		distance = 0;
		found = false;
		for(int i = 1; i < 13 && !found; i++){
			int y_check = y - i;
			
			Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x, y_check);
			Chunk chunk = null;
			int x_check_final = x;
			int y_check_final = y_check;
								
			if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
				chunk = this;
				x_check_final = x;
				y_check_final = y_check;
			}
			else{
				chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
				x_check_final = XYPos[1].x;
				y_check_final = XYPos[1].y;
			}
			
			if(chunk != null){
			if(chunk.tiles_lighting != null){
				if(chunk.tiles_bg[x_check_final][y_check_final] == eam.GetAir().GetId()){
					tiles_lighting[x][y] += (byte) (lighting-distance);
					if(tiles_lighting[x][y] < 0){
						tiles_lighting[x][y] = 0;
					}
					else if(tiles_lighting[x][y] > 12){
						tiles_lighting[x][y] = 12;
					}
					found = true;
				}else{
					if(chunk.tiles[x_check_final][y_check_final] != eam.GetAir().GetId()){
						distance+=darkness_increase_tile;
					}
					else if(chunk.tiles_bg[x_check_final][y_check_final] != eam.GetAir().GetId()){
						distance+=darkness_increase_tile_bg;
					}
					if(distance > 12){
						distance = 12;
					}
				}
			}
		}
		}
	}
	
	
	/**
	 * Reads the foreground or background id at a position up to one chunk beyond any edge,
	 * fetching the neighbour from the array; null when that chunk is not present.
	 */
	public Byte GetTileTypeInAnyChunk(int x, int y,  Chunk[][] chunks, Boolean bg){
		Vector2Int[] XYPos = GetChunkOffsetAndTilePos(x, y);
		Chunk chunk = null;
		int x_check_final = x;
		int y_check_final = y;
							
		if((XYPos[0].x == 0)&&(XYPos[0].y == 0)){
			chunk = this;
			x_check_final = x;
			y_check_final = y;
		}
		else{
			chunk = GetChunkPosOffset(this, XYPos[0].x, XYPos[0].y, chunks);
			x_check_final = XYPos[1].x;
			y_check_final = XYPos[1].y;
		}
		
		if(chunk != null){
			if(bg == true){
				return chunk.tiles_bg[x_check_final][y_check_final];	
			}
			else{
				return chunk.tiles[x_check_final][y_check_final];
			}
		}
		return null;
	}

	
	/**
	 * Splits a position into a chunk step and a local tile: x -3 gives step -1 and local 19, x 25
	 * gives step +1 and local 3. Only one step is applied, so positions further away keep
	 * out-of-range locals.
	 */
	public Vector2Int[] GetChunkOffsetAndTilePos(int x, int y){
		int chunk_x = 0;
		int chunk_y = 0;
		
		int new_x = x;
		int new_y = y;
		
		if(new_x < 0){
			chunk_x = -1;
			new_x = WIDTH_TILES_NUM + new_x;
		}
		else if(new_x > WIDTH_TILES_NUM-1){
			new_x = new_x - WIDTH_TILES_NUM;
			chunk_x = 1;
		}
		
		if(new_y < 0){
			new_y = HEIGHT_TILES_NUM+new_y;
			chunk_y = -1;
		}
		else if(new_y > HEIGHT_TILES_NUM-1){
			new_y = new_y - HEIGHT_TILES_NUM;
			chunk_y = 1;
		}
		
		return new Vector2Int[]{new Vector2Int(chunk_x, chunk_y), new Vector2Int(new_x, new_y)};
		
	}
	
	/**
	 * Finds a chunk by offset from curr_chunk's absolute position, wrapping x around a world of
	 * MAX_REG_WIDTH * 32 chunk columns; y is not wrapped, and a row outside the array gives null.
	 */
	public static Chunk GetChunkPosOffset(Chunk curr_chunk, int x_chunk, int y_chunk, Chunk[][] chunk_array){
		int new_x = curr_chunk.GetABSLocX() + x_chunk;
		int new_y = curr_chunk.GetABSLocY() + y_chunk;
		
		//wrap around the world in x
		if(new_x < 0){
			new_x = (WorldNew.MAX_REG_WIDTH * 32) + new_x;
		}
		else if(new_x > (WorldNew.MAX_REG_WIDTH * 32)){
			new_x = new_x - (WorldNew.MAX_REG_WIDTH * 32);
		}
		
		Chunk temp_chunk = null;
		
		if((new_x < chunk_array.length) && (new_y >= 0) && (new_y < chunk_array[0].length)){
			temp_chunk = chunk_array[new_x][new_y];
		}
		return temp_chunk;
	}
	
	/**
	 * After a tile edit: rebuilds every collision list now, starts a background texture refresh
	 * and flags lights for recomputation.
	 */
	public void ChunkModified(){
		this.FindRectangles();
		FindImages();
		this.lights_changed = true;
	}
	
	
	/**
	 * Rebuilds the solid, double-sided and ladder lists, then water and lava. Solid tiles merge
	 * greedily: rows from the bottom, each horizontal run extended upward while the whole row
	 * above it is solid, then erased from a working copy so higher rows do not reuse it; tiles
	 * itself is not changed.
	 */
	public void FindRectangles(){
		rectangles = new ArrayList<RectangleCollision>();
		rectangles_double_sided = new ArrayList<RectangleCollision>();
		rectangles_ladder = new ArrayList<RectangleCollision>();
		
		Vector2 pos = new Vector2(GetPixX(),GetPixY());
		
		//get solid rectangles (collision type -128)
		
		byte[][] tiles_rects = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){				
				tiles_rects[x][y] = this.tiles[x][y];
			}
		}
		
		//find each rectangle in every row and extend it upwards
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			
			int rect_start_x = -1;
			int rect_width = -1;
			int rect_start_y = -1;
			int rect_height = -1;
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				Boolean end = false;
				
				if(eam == null){
					throw new RuntimeException("eam is null, oh noes!");
				}
				
				if(tiles_rects == null){
					throw new RuntimeException("tiles_rects is null, oh noes!");
				}
				
				if(eam.GetTile(tiles_rects[x][y]) == null){
					throw new RuntimeException("eam.GetTile(tiles_rects[x][y]) is null, oh noes!");
				}
				
				if(eam.GetTile(tiles_rects[x][y]).collision_type == -128){
					if(rect_start_x == -1){
						rect_start_y = y;
						rect_start_x = x;
						//we found a new rect
						rect_width = 1;
						rect_height = 1;
					}
					else{
						//this rect continues!
						rect_width++;	
					}
					
					if(x == WIDTH_TILES_NUM - 1){
						end = true;
					}
				}
				else{
					if(rect_start_x != -1){
						end = true;
					}
				}
				
				if(end == true){
					Boolean end_sub = true;
					// A 3 by 2 solid block at columns 4-6, rows 0-1: the row-0 run ends at column
					// 7, row 1 is solid across 4-6 so height becomes 2, row 2 fails and the loop
					// stops, giving one rectangle of 3 by 2 tiles.
					int check_y = y + 1;
					
					//extend upwards while the whole row above is solid
					while((check_y < HEIGHT_TILES_NUM) && (end_sub == true)){
						for(int check_x = rect_start_x; (check_x < WIDTH_TILES_NUM)&&(check_x < rect_start_x+rect_width); check_x++){
							if(eam.GetTile(tiles_rects[check_x][check_y]).collision_type != -128){
								end_sub = false;
								break;
							}
						}
						if(end_sub == true){
							rect_height++;
						}
						check_y++;
					}
				
					// Rectangles are in world pixels: the chunk origin plus the tile offset times
					// the tile height, sized in whole tiles.
					rectangles.add(new RectangleCollision(pos.x + (rect_start_x*TheHinterLandsConstants.GetTileHeight()), pos.y + (rect_start_y*TheHinterLandsConstants.GetTileHeight()), rect_width*TheHinterLandsConstants.GetTileHeight(), rect_height*TheHinterLandsConstants.GetTileHeight(), RectangleCollision.SOLID));
	
					//erase rectangle!
					for(int i = rect_start_x; i < rect_start_x + rect_width; i++){
						// Erasing writes the air id, which relies on air's collision type
						// differing from the one being merged.
						for(int j = rect_start_y; j < rect_start_y + rect_height; j++){
							tiles_rects[i][j] = eam.GetAir().GetId();
						}
					}
					
					//reset rect values
					rect_start_x = -1;
					rect_width = -1;
					rect_start_y = -1;
					rect_height = -1;
					
				}
			}
		}
		
		//double sided rectangles (collision type -126), one row high
		byte[][] tiles_rects2 = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){					
				tiles_rects2[x][y] = this.tiles[x][y];
			}
		}
		
		// These runs are not extended upward, so each rectangle is one row high and erasing clears
		// only that row.
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			
			int rect_start_x = -1;
			int rect_width = -1;
			int rect_start_y = -1;
			int rect_height = -1;
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				Boolean end = false;
				
				if(eam.GetTile(tiles_rects2[x][y]).collision_type == -126){
					if(rect_start_x == -1){
						rect_start_y = y;
						rect_start_x = x;
						//we found a new rect
						rect_width = 1;
						rect_height = 1;
					}
					else{
						//this rect continues!
						rect_width++;	
					}
					
					if(x == WIDTH_TILES_NUM - 1){
						end = true;
					}
				}
				else{
					if(rect_start_x != -1){
						end = true;
					}
				}
				
				if(end == true){
					rectangles_double_sided.add(new RectangleCollision(pos.x + (rect_start_x*TheHinterLandsConstants.GetTileHeight()), pos.y + (rect_start_y*TheHinterLandsConstants.GetTileHeight()), rect_width*TheHinterLandsConstants.GetTileHeight(), rect_height*TheHinterLandsConstants.GetTileHeight(), RectangleCollision.DOUBLE_SIDED));
	
					//erase rectangle!
					for(int i = rect_start_x; i < rect_start_x + rect_width; i++){
						for(int j = rect_start_y; j < rect_start_y + rect_height; j++){
							tiles_rects2[i][j] = eam.GetAir().GetId();
						}
					}
					
					//reset rect values
					rect_start_x = -1;
					rect_width = -1;
					rect_start_y = -1;
					rect_height = -1;
					
				}
			}
		}
		
		//ladder rectangles (collision type -123), one row high
		byte[][] tiles_rects3 = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){					
				tiles_rects3[x][y] = this.tiles[x][y];
			}
		}
		
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			
			int rect_start_x = -1;
			int rect_width = -1;
			int rect_start_y = -1;
			int rect_height = -1;
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				Boolean end = false;
				
				if(eam.GetTile(tiles_rects3[x][y]).collision_type == -123){
					if(rect_start_x == -1){
						rect_start_y = y;
						rect_start_x = x;
						//we found a new rect
						rect_width = 1;
						rect_height = 1;
					}
					else{
						//this rect continues!
						rect_width++;	
					}
					
					if(x == WIDTH_TILES_NUM - 1){
						end = true;
					}
				}
				else{
					if(rect_start_x != -1){
						end = true;
					}
				}
				
				if(end == true){
					rectangles_ladder.add(new RectangleCollision(pos.x + (rect_start_x*TheHinterLandsConstants.GetTileHeight()), pos.y + (rect_start_y*TheHinterLandsConstants.GetTileHeight()), rect_width*TheHinterLandsConstants.GetTileHeight(), rect_height*TheHinterLandsConstants.GetTileHeight(), RectangleCollision.LADDER));
					LOG.d("CHUNK:" + this + ", sum up to rectangles ladder: " + rectangles_ladder.get(rectangles_ladder.size()-1));
	
					//erase rectangle!
					for(int i = rect_start_x; i < rect_start_x + rect_width; i++){
						for(int j = rect_start_y; j < rect_start_y + rect_height; j++){
							tiles_rects3[i][j] = eam.GetAir().GetId();
						}
					}
					
					//reset rect values
					rect_start_x = -1;
					rect_width = -1;
					rect_start_y = -1;
					rect_height = -1;
					
				}
			}
		}
		
		FindWaterRects();
		FindLavaRects();
	}
	
	
	/**
	 * Greedy merge of water tiles into rectangles_water, with the same bottom-up, extend-upward
	 * scheme as the solid pass but matching the water id. WaterUpdateFindValid and
	 * WaterUpdateComplete read this list's size, so it has to be built before either runs.
	 */
	private void FindWaterRects() {
		rectangles_water = new ArrayList<RectangleCollision>();
		
		Vector2 pos = new Vector2(GetPixX(),GetPixY());
		
		byte[][] tiles_rects = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){				
				tiles_rects[x][y] = this.tiles[x][y];
			}
		}
		
		//find each rectangle in every row and extend it upwards
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			
			int rect_start_x = -1;
			int rect_width = -1;
			int rect_start_y = -1;
			int rect_height = -1;
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				Boolean end = false;
				
				if(tiles_rects[x][y] == eam.GetTileByName("water").GetId()){
					if(rect_start_x == -1){
						rect_start_y = y;
						rect_start_x = x;
						//we found a new rect
						rect_width = 1;
						rect_height = 1;
					}
					else{
						//this rect continues!
						rect_width++;	
					}
					
					if(x == WIDTH_TILES_NUM - 1){
						end = true;
					}
				}
				else{
					if(rect_start_x != -1){
						end = true;
					}
				}
				
				if(end == true){
					Boolean end_sub = true;
					int check_y = y + 1;
					
					//extend upwards while the whole row above is water
					while((check_y < HEIGHT_TILES_NUM) && (end_sub == true)){
						for(int check_x = rect_start_x; (check_x < WIDTH_TILES_NUM)&&(check_x < rect_start_x+rect_width); check_x++){
							if(tiles_rects[check_x][check_y] != eam.GetTileByName("water").GetId()){
								end_sub = false;
								break;
							}
						}
						if(end_sub == true){
							rect_height++;
						}
						check_y++;
					}
				
					rectangles_water.add(new RectangleCollision(pos.x + (rect_start_x*TheHinterLandsConstants.GetTileHeight()), pos.y + (rect_start_y*TheHinterLandsConstants.GetTileHeight()), rect_width*TheHinterLandsConstants.GetTileHeight(), rect_height*TheHinterLandsConstants.GetTileHeight(), RectangleCollision.WATER));
					
					//erase rectangle!
					for(int i = rect_start_x; i < rect_start_x + rect_width; i++){
						for(int j = rect_start_y; j < rect_start_y + rect_height; j++){
							tiles_rects[i][j] = eam.GetAir().GetId();
						}
					}
					
					//reset rect values
					rect_start_x = -1;
					rect_width = -1;
					rect_start_y = -1;
					rect_height = -1;
					
				}
			}
		}
	}
	
	/**
	 * Same merge for lava, matching tiles by the name "lava" rather than by id.
	 */
	private void FindLavaRects() {
		//lava rects for collision with the player
		rectangles_lava = new ArrayList<RectangleCollision>();
		
		Vector2 pos = new Vector2(GetPixX(),GetPixY());
		
		byte[][] tiles_rects = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			for(int x = 0; x < WIDTH_TILES_NUM; x++){				
				tiles_rects[x][y] = this.tiles[x][y];
			}
		}
		
		//find each rectangle in every row and extend it upwards
		for(int y = 0; y < HEIGHT_TILES_NUM; y++){
			
			int rect_start_x = -1;
			int rect_width = -1;
			int rect_start_y = -1;
			int rect_height = -1;
			for(int x = 0; x < WIDTH_TILES_NUM; x++){
				Boolean end = false;
				
				if(eam.GetTile(tiles_rects[x][y]).name.equals("lava")){
					if(rect_start_x == -1){
						rect_start_y = y;
						rect_start_x = x;
						//we found a new rect
						rect_width = 1;
						rect_height = 1;
					}
					else{
						//this rect continues!
						rect_width++;	
					}
					
					if(x == WIDTH_TILES_NUM - 1){
						end = true;
					}
				}
				else{
					if(rect_start_x != -1){
						end = true;
					}
				}
				
				if(end == true){
					Boolean end_sub = true;
					int check_y = y + 1;
					
					//extend upwards while the whole row above is lava
					while((check_y < HEIGHT_TILES_NUM) && (end_sub == true)){
						for(int check_x = rect_start_x; (check_x < WIDTH_TILES_NUM)&&(check_x < rect_start_x+rect_width); check_x++){
							if(!eam.GetTile(tiles_rects[check_x][check_y]).name.equals("lava")){
								end_sub = false;
								break;
							}
						}
						if(end_sub == true){
							rect_height++;
						}
						check_y++;
					}
				
					rectangles_lava.add(new RectangleCollision(pos.x + (rect_start_x*TheHinterLandsConstants.GetTileHeight()), pos.y + (rect_start_y*TheHinterLandsConstants.GetTileHeight()), rect_width*TheHinterLandsConstants.GetTileHeight(), rect_height*TheHinterLandsConstants.GetTileHeight(), RectangleCollision.LAVA));
					
					//erase rectangle!
					for(int i = rect_start_x; i < rect_start_x + rect_width; i++){
						for(int j = rect_start_y; j < rect_start_y + rect_height; j++){
							tiles_rects[i][j] = eam.GetAir().GetId();
						}
					}
					
					//reset rect values
					rect_start_x = -1;
					rect_width = -1;
					rect_start_y = -1;
					rect_height = -1;
					
				}
			}
		}
	}

	/**
	 * Recreates the neighbour record if missing, then links whatever adjacent chunks the array
	 * holds.
	 */
	public void FindNeighbors(Chunk[][] worldchunks_in_mem) {
		if(this.neighbors == null){
			this.neighbors = new ChunkNeighbors(this);
		}
		
		neighbors.FindNeighbors(this, worldchunks_in_mem);
	}
	
	/**
	 * Called when another chunk links itself to this one: marks images stale and, except on the
	 * server, starts a texture refresh, re-evaluates whether linking is complete, and flags
	 * lights.
	 */
	public void NeighborChanged(){
		images_found = false;
		if(!this.chunk_on_server){
			FindImages();
		}
		neighbors.UpdateAddedNewNeighbor();
		this.lights_changed = true;
	}
	
	/**
	 * Converts a world pixel position into this chunk's local tile, folding x across the world
	 * width once. Out-of-range results are logged and clamped to 0-21, so the result is never null
	 * and always names a tile of this chunk.
	 */
	public Vector2Int GetLocalTileNums(float px_pos_x, float px_pos_y){
		float x = px_pos_x;
		if(x < 0){
			x = x + WorldNew.WIDTH_PX;
		}else if(x >= WorldNew.WIDTH_PX){
			x = x - WorldNew.WIDTH_PX;
		}
		
		x = x - this.GetPixX();
    	float y = px_pos_y - this.GetPixY();
    	
    	int x_local = (int) (x/TheHinterLandsConstants.GetTileHeight());
		int y_local = (int) (y/TheHinterLandsConstants.GetTileHeight());	
		
		if(x_local < 0){
			LOG.d("ERROR: " + this + ": internal tile found to be OUT of range- X less than tile numberS!!!!: " + x_local);
			x_local = 0;
		}else if(x_local > HEIGHT_TILES_NUM-1){
			LOG.d("ERROR: " + this + ": internal tile found to be OUT of range- X MORE than tile numberS!!!!: " + x_local);
			x_local = HEIGHT_TILES_NUM - 1;
		}
		
		if(y_local < 0){
			LOG.d("ERROR: " + this + ": internal tile found to be OUT of range- Y less than tile numberS!!!!: " + y_local);
			y_local = 0;
		}else if(y_local > HEIGHT_TILES_NUM-1){
			LOG.d("ERROR: " + this + ": internal tile found to be OUT of range- Y MORE than tile numberS!!!!: " + y_local);
			y_local = HEIGHT_TILES_NUM - 1;
		}
			
		return new Vector2Int(x_local, y_local);
	}
	
	/**
	 * Because GetLocalTileNums clamps, a position outside the chunk returns the type of the
	 * nearest edge tile rather than null.
	 */
	public Tiles.Tile_2015_30_04 GetTileTypeFromPX(float px_pos_x, float px_pos_y, ExternalAssetManager manager){	
		Vector2Int local_nums = GetLocalTileNums(px_pos_x, px_pos_y);
		if(local_nums != null){
			if(local_nums.x > -1 && local_nums.x < Chunk.WIDTH_TILES_NUM && local_nums.y > -1 && local_nums.y < Chunk.HEIGHT_TILES_NUM){
				return manager.GetTile(this.tiles[local_nums.x][local_nums.y]);
			}
		}
		return null;
	}

	/**
	 * Wraps x by one world width and clamps y into the valid rows, so a request for row -1 returns
	 * a chunk from row 0.
	 */
	public static Chunk FindChunk(int x, int y, Chunk[][] chunk_array) {
		if(x < 0){
			x = WorldNew.MAX_CHUNK_WIDTH + x;
		}else if(x > WorldNew.MAX_CHUNK_WIDTH-1)
		{
			x = x - WorldNew.MAX_CHUNK_WIDTH;
		}
		
		if(y < 0){
			y = 0;
		}
		else if(y > WorldNew.MAX_CHUNK_HEIGHT-1){
			y = WorldNew.MAX_CHUNK_HEIGHT-1;
		}
		
		if((x < 0) || (y < 0)){
			LOG.d("ERROR: Chunk: xpos: " + x + ", y_pos: " + y);
		}
		
		return chunk_array[x][y];
	}
	
	/**
	 * Body of the thread started by FindImages; it returns the state to idle after the texture
	 * pass so the next FindImages call can start another.
	 */
	@Override
	public void run() {
		if(RUN_STATE == RUN_FIND_IMAGES){
			FindImagesPrivate();
			RUN_STATE = RUN_IDLE;
		}
	}
	
	
	/**
	 * Tracks up to eight adjacent chunks. Each slot holds an index into the neighbors list, -1
	 * meaning not linked, and the list only grows, so indices stay valid. Linking is two-way: when
	 * a chunk finds another as its top-left, it adds itself to that chunk's list as bottom-right
	 * if that slot is empty and calls its NeighborChanged.
	 */
	static public class ChunkNeighbors{
		public int TL = -1;
		public int TC = -1;
		public int TR = -1;
		public int L = -1;
		public int R = -1;
		public int BL = -1;
		public int BC = -1;
		public int BR = -1;
		
		public ArrayList<Chunk> neighbors;
		public Chunk this_chunk;
		
		/**
		 * True once every neighbour that can exist is linked.
		 */
		public Boolean all_found = false;
		
		public ChunkNeighbors(Chunk this_chunk){
			this.this_chunk = this_chunk;
			neighbors = new ArrayList<Chunk>();
		}
		
		/**
		 * Can set all_found but never clears it. Chunks in the top row of the world are excused
		 * from the three upper slots and chunks in row 0 from the three lower ones; left and right
		 * are always required because x wraps.
		 */
		public void UpdateAddedNewNeighbor(){
			//top and bottom rows of the world never get neighbors above or below
			if(((TL != -1)||(this_chunk.GetABSLocY() == (WorldNew.MAX_CHUNK_HEIGHT-1)))&&
			   ((TC != -1)||(this_chunk.GetABSLocY() == (WorldNew.MAX_CHUNK_HEIGHT-1)))&&
			   ((TR != -1)||(this_chunk.GetABSLocY() == (WorldNew.MAX_CHUNK_HEIGHT-1)))&&
			   ((L != -1))&&
			   ((R != -1))&&
			   ((BL != -1)||(this_chunk.GetABSLocY() == 0))&&
			   ((BC != -1)||(this_chunk.GetABSLocY() == 0))&&
			   ((BR != -1)||(this_chunk.GetABSLocY() == 0))){
				all_found = true;
			}
		}

		/**
		 * Fills slots still at -1 from the array and returns whether linking is complete.
		 * all_found is set true first and cleared by any miss, and the final
		 * UpdateAddedNewNeighbor call can set it back when the only misses lie beyond the world's
		 * top or bottom. Each new reverse link calls NeighborChanged on the found chunk, which can
		 * start its texture thread.
		 */
		public Boolean FindNeighbors(Chunk this_chunk, Chunk[][] worldchunks_in_mem){
			this.this_chunk = this_chunk;
			
			if(neighbors == null){
				neighbors = new ArrayList<Chunk>();
			}
		
			int x_pos = this_chunk.GetABSLocX();
			int y_pos = this_chunk.GetABSLocY();
			
			if(all_found == false){
				
				all_found = true;
				
				if(TL == -1){
					// Horizontal neighbours wrap: left of column 0 is the last chunk column.
					int x_neighbor_needed = WrapXNeeded(x_pos-1);
					int y_pos_to_search = y_pos+1;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
						
						if(y_pos == (WorldNew.MAX_CHUNK_HEIGHT - 1)){
							//this chunk is a top chunk, so this corner will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it);

						TL = neighbors.size()-1;
						//check the neighbor and update it!
						if(found_it.neighbors.BR == -1){
							// The reverse slot is filled only when empty, so a chunk already
							// linked from the other side keeps its index.
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.BR = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				
				 if(TC == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos);
					int y_pos_to_search = y_pos+1;
					Chunk found_it = GetChunk(x_neighbor_needed,y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
						
						if(y_pos == (WorldNew.MAX_CHUNK_HEIGHT - 1)){
							//this chunk is a top chunk, so this neighbor will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it);

						TC = neighbors.size()-1;
					
						//check the neighbor and update it!
						if(found_it.neighbors.BC == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.BC = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				
				 if(TR == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos+1);
					int y_pos_to_search = y_pos+1;
					Chunk found_it = GetChunk(x_neighbor_needed,y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
						
						if(y_pos == (WorldNew.MAX_CHUNK_HEIGHT - 1)){
							//this chunk is a top chunk, so this corner will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it);

						TR = neighbors.size()-1;
					
						//check the neighbor and update it!
						if(found_it.neighbors.BL == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.BL = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				 
				//left and right - if not all of them are found, then this is not final
				if(L == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos-1);
					int y_pos_to_search = y_pos;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
					}else{
						neighbors.add(found_it);

						L = neighbors.size()-1;
						//check the neighbor and update it!
						if(found_it.neighbors.R == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.R = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				
				if(R == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos+1);
					int y_pos_to_search = y_pos;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
					}else{
						neighbors.add(found_it);

						R = neighbors.size()-1;
						//check the neighbor and update it!
						if(found_it.neighbors.L == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.L = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
							
				if(BL == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos-1);
					int y_pos_to_search = y_pos-1;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
						
						if(y_pos == 0){
							//this chunk is a bottom chunk, so this corner will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it); 
						
						BL = neighbors.size()-1;
						
						//check the neighbor and update it!
						if(found_it.neighbors.TR == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.TR = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				
				
				if(BC == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos);
					int y_pos_to_search = y_pos-1;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
										
					if(found_it == null){
						all_found = false;
						
						if(y_pos == 0){
							//this chunk is a bottom chunk, so this neighbor will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it); 
						
						BC = neighbors.size()-1;
					
						//check the neighbor and update it!
						if(found_it.neighbors.TC == -1){
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.TC = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
							
				if(BR == -1){
					int x_neighbor_needed = WrapXNeeded(x_pos+1);
					int y_pos_to_search = y_pos-1;
					Chunk found_it = GetChunk(x_neighbor_needed, y_pos_to_search, worldchunks_in_mem);
					if(found_it == null){
						all_found = false;
						
						if(y_pos == 0){
							//this chunk is a bottom chunk, so this corner will never be found
							UpdateAddedNewNeighbor();
						}
					}else{
						neighbors.add(found_it); 
						
						BR = neighbors.size()-1;
						//check the neighbor and update it!
						if(found_it.neighbors.TL == -1){
							
							found_it.neighbors.neighbors.add(this_chunk);
							found_it.neighbors.TL = found_it.neighbors.neighbors.size()-1;
							found_it.NeighborChanged();
						}
					}
				}
				
				UpdateAddedNewNeighbor();
			}
			
			return all_found;
		}
		
		/**
		 * Wraps a chunk column one step: below 0 becomes the last column and above MAX_REG_WIDTH *
		 * 32 becomes 0.
		 */
		public int WrapXNeeded(int x){
			if(x < 0){
				x = WorldNew.MAX_REG_WIDTH*32 - 1;
			}else if (x > WorldNew.MAX_REG_WIDTH*32){
				x = 0;
			}
			return x;
		}
		
		/**
		 * Rows outside the world give null; x is wrapped by one width and the lookup goes through
		 * FindChunk.
		 */
		public Chunk GetChunk(int x, int y, Chunk[][] chunk_array){
			Chunk temp = null;
			if((y < 0) || (y > WorldNew.MAX_CHUNK_HEIGHT-1)){
				return temp;
			}
			if(x < 0){
				x = WorldNew.MAX_CHUNK_WIDTH + x;
			}else if(x > WorldNew.MAX_CHUNK_WIDTH-1)
			{
				x = x-WorldNew.MAX_CHUNK_WIDTH;
			}
			
			temp = Chunk.FindChunk(x, y, chunk_array);
			
			return temp;
		}
		
		@Override
		public String toString(){
			return "TL: " + TL + " TC: " + TC + " TR: " + TR + " L: " + L + " R: " + R + " BL: " + BL + " BC: " + BC + " BR: " + BR;
		}		
	}
	
	
	/**
	 * Raises a tile's light level, routing positions beyond the edges to the linked neighbour with
	 * shifted coordinates, so (-1, 5) becomes (21, 5) in the left neighbour; the neighbour routes
	 * again, so offsets beyond one chunk work while links exist. Returns the tile's light cost, 3
	 * when its collision type is -128 and 1 otherwise, or -1 when the needed neighbour is not
	 * linked.
	 */
	public byte SetLightingTileType(Byte lighting_level, int x_pos, int y_pos, Boolean final_lighting){

		if(x_pos < 0){
			if(y_pos < 0){
				//go to bottom left chunk
				if(this.neighbors.BL != -1){
					return this.neighbors.neighbors.get(this.neighbors.BL).SetLightingTileType(lighting_level, x_pos+WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM, final_lighting);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top left chunk
				if(this.neighbors.TL != -1){
					return this.neighbors.neighbors.get(this.neighbors.TL).SetLightingTileType(lighting_level, x_pos+WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM, final_lighting);
				}
			}else{
				if(this.neighbors.L != -1){
					return this.neighbors.neighbors.get(this.neighbors.L).SetLightingTileType(lighting_level, x_pos+WIDTH_TILES_NUM, y_pos, final_lighting);	
				}
			}
		}else if(x_pos > WIDTH_TILES_NUM-1){
			if(y_pos < 0){
				//go to bottom right chunk
				if(this.neighbors.BR != -1){
					return this.neighbors.neighbors.get(this.neighbors.BR).SetLightingTileType(lighting_level, x_pos-WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM, final_lighting);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top right chunk
				if(this.neighbors.TR != -1){
					return this.neighbors.neighbors.get(this.neighbors.TR).SetLightingTileType(lighting_level, x_pos-WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM, final_lighting);
				}
			}else{
				if(this.neighbors.R != -1){
					return this.neighbors.neighbors.get(this.neighbors.R).SetLightingTileType(lighting_level, x_pos-WIDTH_TILES_NUM, y_pos, final_lighting);
				}
			}
		}else{
			if(y_pos < 0){
				//go to bottom chunk
				if(this.neighbors.BC != -1){
					return this.neighbors.neighbors.get(this.neighbors.BC).SetLightingTileType(lighting_level, x_pos, y_pos+HEIGHT_TILES_NUM, final_lighting);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top chunk
				if(this.neighbors.TC != -1){

					return this.neighbors.neighbors.get(this.neighbors.TC).SetLightingTileType(lighting_level, x_pos, y_pos-HEIGHT_TILES_NUM, final_lighting);
				}
			}else{
				// The final flag selects tiles_lighting_final over tiles_lighting; either way a
				// lower level is raised and a higher one kept. A null array is reported, not
				// thrown, and lights_changed is set so lighting runs again.
				if(final_lighting == false){
					try{
						if(tiles_lighting[x_pos][y_pos] < lighting_level){
							tiles_lighting[x_pos][y_pos] = lighting_level;
						}
					}catch(NullPointerException e){
						e.printStackTrace();
						LOG.d("ERROR: CHUNK: SetLightingTileType: somehow tiles_lighting is still null....");
						this.lights_changed = true;
						Game.ainterface.SendCrashReport(e, "none");
					}
				}else{
					try{
						if(tiles_lighting_final[x_pos][y_pos] < lighting_level){
							tiles_lighting_final[x_pos][y_pos] = lighting_level;
						}
					}catch(NullPointerException e){
						e.printStackTrace();
						LOG.d("ERROR: CHUNK: SetLightingTileType: somehow tiles_lighting_final is still null....");
						this.lights_changed = true;
						Game.ainterface.SendCrashReport(e, "none");
					}
				}
				//solid tiles block more light
				if(eam.GetTile(tiles[x_pos][y_pos]).collision_type == -128){
					return 3;
				}
				return 1;
				
			}
		}
		return -1;
	}
	
	/**
	 * Returns {foreground, background} for a position, following links across edges like
	 * SetLightingTileType; a missing neighbour yields air for both.
	 */
	public byte[] GetTileType(int x_pos, int y_pos){

		if(x_pos < 0){
			if(y_pos < 0){
				//go to bottom left chunk
				if(this.neighbors.BL != -1){
					return this.neighbors.neighbors.get(this.neighbors.BL).GetTileType(x_pos+WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top left chunk
				if(this.neighbors.TL != -1){
					return this.neighbors.neighbors.get(this.neighbors.TL).GetTileType(x_pos+WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM);
				}
			}else{
				if(this.neighbors.L != -1){
					return this.neighbors.neighbors.get(this.neighbors.L).GetTileType(x_pos+WIDTH_TILES_NUM, y_pos);	
				}
			}
		}else if(x_pos > WIDTH_TILES_NUM-1){
			if(y_pos < 0){
				//go to bottom right chunk
				if(this.neighbors.BR != -1){
					return this.neighbors.neighbors.get(this.neighbors.BR).GetTileType(x_pos-WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top right chunk
				if(this.neighbors.TR != -1){
					return this.neighbors.neighbors.get(this.neighbors.TR).GetTileType(x_pos-WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM);
				}
			}else{
				if(this.neighbors.R != -1){
					return this.neighbors.neighbors.get(this.neighbors.R).GetTileType(x_pos-WIDTH_TILES_NUM, y_pos);
				}
			}
		}else{
			
			if(y_pos < 0){
				//go to bottom chunk
				if(this.neighbors.BC != -1){
					return this.neighbors.neighbors.get(this.neighbors.BC).GetTileType(x_pos, y_pos+HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top chunk
				if(this.neighbors.TC != -1){
					return this.neighbors.neighbors.get(this.neighbors.TC).GetTileType(x_pos, y_pos-HEIGHT_TILES_NUM);
				}
			}else{
				return new byte[]{tiles[x_pos][y_pos], tiles_bg[x_pos][y_pos]};
			}
		}
		return new byte[]{eam.GetAir().GetId(), eam.GetAir().GetId()};
	}
	
	/**
	 * Sets a foreground id, following links across edges; with the neighbour missing the write is
	 * dropped. Rectangles, textures and lighting are not refreshed here.
	 */
	public void SetTileType(int x_pos, int y_pos, byte type){
		
		if(x_pos < 0){
			if(y_pos < 0){
				//go to bottom left chunk
				if(this.neighbors.BL != -1){
					this.neighbors.neighbors.get(this.neighbors.BL).SetTileType(x_pos+WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM, type);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top left chunk
				if(this.neighbors.TL != -1){
					this.neighbors.neighbors.get(this.neighbors.TL).SetTileType(x_pos+WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM, type);
				}
			}else{
				if(this.neighbors.L != -1){
					this.neighbors.neighbors.get(this.neighbors.L).SetTileType(x_pos+WIDTH_TILES_NUM, y_pos, type);	
				}
			}
		}else if(x_pos > WIDTH_TILES_NUM-1){
			if(y_pos < 0){
				//go to bottom right chunk
				if(this.neighbors.BR != -1){
					this.neighbors.neighbors.get(this.neighbors.BR).SetTileType(x_pos-WIDTH_TILES_NUM, y_pos+HEIGHT_TILES_NUM, type);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top right chunk
				if(this.neighbors.TR != -1){
					this.neighbors.neighbors.get(this.neighbors.TR).SetTileType(x_pos-WIDTH_TILES_NUM, y_pos-HEIGHT_TILES_NUM, type);
				}
			}else{
				if(this.neighbors.R != -1){
					this.neighbors.neighbors.get(this.neighbors.R).SetTileType(x_pos-WIDTH_TILES_NUM, y_pos, type);
				}
			}
		}else{
			
			if(y_pos < 0){
				//go to bottom chunk
				if(this.neighbors.BC != -1){
					this.neighbors.neighbors.get(this.neighbors.BC).SetTileType(x_pos, y_pos+HEIGHT_TILES_NUM, type);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top chunk
				if(this.neighbors.TC != -1){
					this.neighbors.neighbors.get(this.neighbors.TC).SetTileType(x_pos, y_pos-HEIGHT_TILES_NUM, type);
				}
			}else{
				tiles[x_pos][y_pos] = type;
			}
		}
	}
	
	/**
	 * Returns a TileInfo with the owning chunk, its local position and both ids, following links
	 * across edges. When a neighbour is missing the result names this chunk with the original
	 * out-of-range position and air for both ids, so that position does not index this chunk's
	 * arrays.
	 */
	public TileInfo GetTileTypeInfo(int x_pos, int y_pos){
		
		if(x_pos < 0){
			if(y_pos < 0){
				//go to bottom left chunk
				if(this.neighbors.BL != -1){
					return this.neighbors.neighbors.get(this.neighbors.BL).GetTileTypeInfo(x_pos + WIDTH_TILES_NUM, y_pos + HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top left chunk
				if(this.neighbors.TL != -1){
					return this.neighbors.neighbors.get(this.neighbors.TL).GetTileTypeInfo(x_pos + WIDTH_TILES_NUM, y_pos - HEIGHT_TILES_NUM);
				}
			}else{
				if(this.neighbors.L != -1){
					return this.neighbors.neighbors.get(this.neighbors.L).GetTileTypeInfo(x_pos + WIDTH_TILES_NUM, y_pos);	
				}
			}
		}else if(x_pos > WIDTH_TILES_NUM-1){
			if(y_pos < 0){
				//go to bottom right chunk
				if(this.neighbors.BR != -1){
					return this.neighbors.neighbors.get(this.neighbors.BR).GetTileTypeInfo(x_pos - WIDTH_TILES_NUM, y_pos + HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top right chunk
				if(this.neighbors.TR != -1){
					return this.neighbors.neighbors.get(this.neighbors.TR).GetTileTypeInfo(x_pos - WIDTH_TILES_NUM, y_pos - HEIGHT_TILES_NUM);
				}
			}else{
				if(this.neighbors.R != -1){
					return this.neighbors.neighbors.get(this.neighbors.R).GetTileTypeInfo(x_pos - WIDTH_TILES_NUM, y_pos);
				}
			}
		}else{
			
			if(y_pos < 0){
				//go to bottom chunk
				if(this.neighbors.BC != -1){
					return this.neighbors.neighbors.get(this.neighbors.BC).GetTileTypeInfo(x_pos, y_pos + HEIGHT_TILES_NUM);
				}
			}else if(y_pos > HEIGHT_TILES_NUM-1){
				//go to top chunk
				if(this.neighbors.TC != -1){
					return this.neighbors.neighbors.get(this.neighbors.TC).GetTileTypeInfo(x_pos, y_pos - HEIGHT_TILES_NUM);
				}
			}else{
				return new TileInfo(this, new Vector2Int(x_pos, y_pos), 
									tiles[x_pos][y_pos], tiles_bg[x_pos][y_pos]);
			}
		}
		return new TileInfo(this, new Vector2Int(x_pos, y_pos), 
				eam.GetAir().GetId(), eam.GetAir().GetId());
	}
	
	/**
	 * GetTileTypeInfo for the water and lava searches: a tile that an earlier source already flows
	 * into counts as that liquid, so no two sources move into the same tile.
	 */
	private TileInfo GetFlowDestInfo(int x, int y, ArrayList<TileInfo> move_dest, String liquid){
		// Checks every pending destination for the same chunk (by reference) and position; a match
		// relabels the result as the liquid, so later sources treat that tile as taken. Cost grows
		// with the number of destinations planned so far.
		TileInfo tile = GetTileTypeInfo(x, y);
		for(TileInfo dest : move_dest){
			if(dest.chunk == tile.chunk && dest.tile_pos.equals(tile.tile_pos.x, tile.tile_pos.y)){
				tile.tile_type = eam.GetTileByName(liquid).GetId();
			}
		}
		return tile;
	}
	
	/**
	 * Plans one step of water flow for this chunk, skipped when it has no water rectangles. Each
	 * water tile, scanned column by column from the bottom, flows to the tile below, else
	 * below-right, else the nearest lower tile 1 to 9 columns left or right. A water tile gets at
	 * most one destination, and source and destination are appended together.
	 */
	public void WaterUpdateFindValid(){
		//find all water tiles that can flow down or sideways
		water_move_src = new ArrayList<TileInfo>();
		water_move_dest = new ArrayList<TileInfo>();
		
		// rectangles_water must be non-null here, so FindRectangles or FindWaterRects has to have
		// run first.
		if(this.rectangles_water.size() > 0){
				
			for(int x = 0; x < Chunk.WIDTH_TILES_NUM; x++){
				for(int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++){
					
					if(tiles[x][y] == eam.GetTileByName("water").GetId()){
						//check under us
						TileInfo tile = GetFlowDestInfo(x,y-1, water_move_dest, "water");
						if(tile.tile_type == eam.GetAir().GetId()){
							water_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
							water_move_dest.add(tile);
						}
						else{
							tile = GetFlowDestInfo(x+1,y-1, water_move_dest, "water");
							if(tile.tile_type == eam.GetAir().GetId()){
								water_move_src.add(new TileInfo(this, new Vector2Int(x, y), eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
								water_move_dest.add(tile);
							}
							else{
								//search left and right for the closest lower spot
								Boolean found_dest = false;
								Boolean found_left_block = false;
								Boolean found_right_block = false;
								// Left is tried before right at each distance. A non-water tile on
								// a side blocks that side for larger distances, and with both
								// sides blocked the search ends. Solid below and below-right,
								// water at x - 1 and air at x - 2 one row down: distance 1 blocks
								// the right side, and distance 2 sends the water to x - 2.
								for(int i = 1; !found_dest && i < 10; i++){
									tile = GetFlowDestInfo(x-i,y-1, water_move_dest, "water");
									
									if(tile.tile_type == eam.GetAir().GetId() && !found_left_block){
										water_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
										water_move_dest.add(tile);
										found_dest = true;
									}
									else if(!found_right_block){
										if(tile.tile_type != eam.GetTileByName("water").GetId()){
											found_left_block = true;
										}
										
										TileInfo tile_right = GetFlowDestInfo(x+i,y-1, water_move_dest, "water");
										if(tile_right.tile_type == eam.GetAir().GetId()){
											water_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
											water_move_dest.add(tile_right);
											found_dest = true;
										}
										else if(tile_right.tile_type != eam.GetTileByName("water").GetId()){
											found_right_block = true;
										}
									}
									else{
										found_dest = true;
									}
								}
							}
						}
					}
				}
			}
			
			if(this.GetABSLocX() == 15 && this.GetABSLocY() == 21){
				LOG.d(this + ", water move src size changed to: " + water_move_src.size() + ", water_complete_src_curr:" + this.water_complete_src_curr + ", water_complete_finished: " + water_complete_finished);
				if(!this.water_complete_finished){
					throw new RuntimeException("Error in chunk, water complete not finished!");
				}
			}
		}
	}
	
	/**
	 * Applies planned water moves in three resumable phases, each bounded by
	 * max_time_processing_ms per call: sources to air, destinations to water, then water
	 * rectangles rebuilt for every touched chunk. Messages go to every connection only once all
	 * three finish. WaterUpdateFindValid replaces the lists the cursors index, so it belongs only
	 * between finished batches.
	 */
	public void WaterUpdateComplete(ArrayList<PlayerConnBase> conns){
			
		if(water_move_src == null || rectangles_water.size() == 0){
			water_complete_finished = true;
			return;
		}
		
		long time_at_start = TimeUtils.nanoTime();

		//the work is spread over several calls, limited by max_time_processing_ms
		if(water_complete_finished){
			// A new batch zeroes the cursors and replaces the modified-chunk and message lists.
			water_complete_finished = false;
			water_complete_chunks_modified = new ArrayList<Chunk>();
			water_complete_messages = new ArrayList<Networking.NetTileSetType>();
			water_complete_src_curr = 0;
			water_complete_dest_curr = 0;
			water_complete_rects = 0;
		}
		
		//first - do source marking
		for(int i = water_complete_src_curr; i < water_move_src.size(); i++){
					
			TileInfo tile = water_move_src.get(i);
			// Sources are cleared before any destination is written, so a tile that is both ends
			// up water.
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetAir().GetId();
			
			Chunk.AddChunkToArrayUnique(water_complete_chunks_modified, tile.chunk);
			
			//added message
			Networking.NetTileSetType water_msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), (int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), eam.GetAir().GetId());
			water_complete_messages.add(water_msg);
					
			if(this.GetABSLocX() == 15 && this.GetABSLocY() == 21){
				LOG.d(this + ", water_move_src.size(): " + water_move_src.size() + ", water_complete_src_curr:" + water_complete_src_curr + ", it will be: " + (i+1));
			}
	
			water_complete_src_curr++;
			
			// Elapsed milliseconds since this call started; past the budget the loop stops after
			// the current item and the cursor records where to resume.
			float diff = (float)(TimeUtils.nanoTime() - time_at_start)/1000000.0f;
			if(diff > this.max_time_processing_ms){
				break;
			}
		}
		
		//for safety
		if(this.water_complete_src_curr > water_move_src.size()){
			LOG.d(this + ", problem with size: water_complete_src_curr: " + water_complete_src_curr + ", water_move_src.size(): " + water_move_src.size());
			throw new RuntimeException("Error problem with size: water_complete_src_curr: " + water_complete_src_curr + ", water_move_src.size(): " + water_move_src.size());
		}
		
		//now, do moving of water to destination
		if(this.water_complete_src_curr == water_move_src.size()){
		// Destinations are written only after every source has been cleared, possibly in a later
		// call.
		for(int i = water_complete_dest_curr; i < water_move_dest.size(); i++){
				
			LOG.d("CHUNK: WATERUPDATE COMPLETE!!!! moved water from src: "  + water_move_src.get(i).tile_pos + ", to dest: " + water_move_dest.get(i).tile_pos + ", and chunk: " + water_move_src.get(i).chunk); 
			TileInfo tile = water_move_dest.get(i);
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetTileByName("water").GetId();
			
			Chunk.AddChunkToArrayUnique(water_complete_chunks_modified, tile.chunk);
			
			Networking.NetTileSetType water_msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), (int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), eam.GetTileByName("water").GetId());
			water_complete_messages.add(water_msg);

			water_complete_dest_curr++;
			
			float diff = (float)(TimeUtils.nanoTime() - time_at_start)/1000000.0f;
			if(diff > this.max_time_processing_ms){
				break;
			}
		}
		}
		
		// Rectangles are rebuilt only after every destination is written, and each touched chunk,
		// neighbours included, gets its own rebuild.
		if(this.water_complete_dest_curr == this.water_move_dest.size()){
			for(int i = water_complete_rects; i < water_complete_chunks_modified.size(); i++){
				water_complete_chunks_modified.get(i).FindWaterRects();
				water_complete_rects++;
				float diff = (float)(TimeUtils.nanoTime() - time_at_start)/1000000.0f;
				if(diff > this.max_time_processing_ms){
					break;
				}
			}
				
			// Messages go out in creation order, source clears before destination writes, after
			// the last rectangle rebuild.
			if(water_complete_rects == water_complete_chunks_modified.size()){
			water_complete_finished = true;
			for(int k = 0; k < conns.size(); k++){
				PlayerConnBase conn = conns.get(k);
			
			for(int i = 0; i < water_complete_messages.size(); i++){
					conn.AddNetMessage(water_complete_messages.get(i));
				}	
			}
		}
		}
	}
	
	/**
	 * Same flow planning as WaterUpdateFindValid, for lava; it is not gated by rectangles, and
	 * LavaUpdateComplete applies the plan in one call.
	 */
	public void LavaUpdateFindValid(){
		//find all lava tiles that can flow down or sideways
		lava_move_src = new ArrayList<TileInfo>();
		lava_move_dest = new ArrayList<TileInfo>();
									
		for(int x = 0; x < Chunk.WIDTH_TILES_NUM; x++){
			for(int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++){
				
				if(tiles[x][y] == eam.GetTileByName("lava").GetId()){
					//check under us
					TileInfo tile = GetFlowDestInfo(x,y-1, lava_move_dest, "lava");
								
					if(tile.tile_type == eam.GetAir().GetId()){
						lava_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
						lava_move_dest.add(tile);
					}
					else{
						tile = GetFlowDestInfo(x+1,y-1, lava_move_dest, "lava");
						if(tile.tile_type == eam.GetAir().GetId()){
							lava_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
							lava_move_dest.add(tile);
						}
						else{
							//search left and right for the closest lower spot
							Boolean found_dest = false;
							Boolean found_left_block = false;
							Boolean found_right_block = false;
							for(int i = 1; !found_dest && i < 10; i++){
								tile = GetFlowDestInfo(x-i,y-1, lava_move_dest, "lava");
								
								if(tile.tile_type == eam.GetAir().GetId() && !found_left_block){
									lava_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
									lava_move_dest.add(tile);
									found_dest = true;
								}
								else if(!found_right_block){
									if(tile.tile_type != eam.GetTileByName("lava").GetId()){
										found_left_block = true;
									}
									
									TileInfo tile_right = GetFlowDestInfo(x+i,y-1, lava_move_dest, "lava");
									if(tile_right.tile_type == eam.GetAir().GetId()){
										lava_move_src.add(new TileInfo(this, new Vector2Int(x,y), eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
										lava_move_dest.add(tile_right);
										found_dest = true;
									}
									else if(tile_right.tile_type != eam.GetTileByName("lava").GetId()){
										found_right_block = true;
									}
								}
								else{
									found_dest = true;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Applies planned lava moves in one call with no time budget: sources to air, destinations to
	 * lava, messages to every connection, then lava rectangles rebuilt for each touched chunk. The
	 * plan lists are kept, so calling it again without LavaUpdateFindValid repeats the same
	 * writes.
	 */
	public void LavaUpdateComplete(ArrayList<PlayerConnBase> conns){
		ArrayList<Networking.NetTileSetType> msg_array = new ArrayList<Networking.NetTileSetType>();
		ArrayList<Chunk> msg_array_chunks = new ArrayList<Chunk>();
				
		if(lava_move_src == null){
			return;
		}
		for(int i = 0; i < lava_move_src.size(); i++){
					
			TileInfo tile = lava_move_src.get(i);
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetAir().GetId();
			
			Chunk.AddChunkToArrayUnique(msg_array_chunks, tile.chunk);
			
			//added message
			Networking.NetTileSetType lava_msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), (int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), eam.GetAir().GetId());
			msg_array.add(lava_msg);
		}
			
		//now, do moving of tile to destination
		for(int i = 0; i < lava_move_dest.size(); i++){
				
			LOG.d("CHUNK: lavaUPDATE COMPLETE!!!! moved lava from src: "  + lava_move_src.get(i).tile_pos + ", to dest: " + lava_move_dest.get(i).tile_pos + ", and chunk: " + lava_move_src.get(i).chunk); 
			
			TileInfo tile = lava_move_dest.get(i);
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetTileByName("lava").GetId();
			
			Chunk.AddChunkToArrayUnique(msg_array_chunks, tile.chunk);
			
			Networking.NetTileSetType lava_msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), (int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), eam.GetTileByName("lava").GetId());
			msg_array.add(lava_msg);
		}
		
		for(int j = 0; j < conns.size(); j++){
			PlayerConnBase conn = conns.get(j);
			
			for(int i = 0; i < msg_array.size(); i++){
				conn.AddNetMessage(msg_array.get(i));
			}	
		}
		
		//update the lava rectangles of every modified chunk
		for(int i = 0; i < msg_array_chunks.size(); i++){
			msg_array_chunks.get(i).FindLavaRects();
		}
	}
	
	//grass
	public void GrassUpdateFindValid(){
	
		// Plans grass: grass with no air among its eight neighbours is queued to revert to dirt,
		// and grass with air nearby queues each adjacent dirt tile that itself touches air.
		// Lookups go through GetTileTypeInfo, so unlinked chunks read as air.
		grass_dest = new ArrayList<TileInfo>();
		grass_remove = new ArrayList<TileInfo>();
		
		Vector2Int[] grass_check_pos = new Vector2Int[8];
		grass_check_pos[0] = new Vector2Int(-1,1);
		grass_check_pos[1] = new Vector2Int(0,1);
		grass_check_pos[2] = new Vector2Int(1,1);
		grass_check_pos[3] = new Vector2Int(-1,0);
		grass_check_pos[4] = new Vector2Int(1,0);
		grass_check_pos[5] = new Vector2Int(-1,-1);
		grass_check_pos[6] = new Vector2Int(0,-1);
		grass_check_pos[7] = new Vector2Int(1,-1);
		
		for(int x = 0; x < Chunk.WIDTH_TILES_NUM; x++){
			for(int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++){
				
				if(tiles[x][y] == eam.GetTileByName("grass").GetId()){
					//see if air is near by anywhere at all
					Boolean found_air = false;
					for(int i = 0; i < grass_check_pos.length && !found_air; i++){
						TileInfo tile = GetTileTypeInfo(grass_check_pos[i].x+x,grass_check_pos[i].y+y);
						if(tile.tile_type == eam.GetAir().GetId()){
							found_air = true;
						}
					}
					
					if(found_air == false){
						//remove grass because there is no air nearby
						grass_remove.add(new TileInfo(this,new Vector2Int(x,y), tiles[x][y], tiles_bg[x][y]));
					}		
					else{
						//spread grass to nearby dirt that touches air
						for(int i = 0; i < grass_check_pos.length; i++){
							// The dirt tile may sit in a neighbour chunk, and its own air test is
							// made relative to that chunk; a dirt tile beside several grass tiles
							// is queued once per grass tile.
							TileInfo tile = this.GetTileTypeInfo(x + grass_check_pos[i].x, y + grass_check_pos[i].y);
							if(tile.tile_type == eam.GetDirt().GetId() ){
								for(int j = 0; j < grass_check_pos.length; j++){
									TileInfo tile2 = tile.chunk.GetTileTypeInfo(tile.tile_pos.x+grass_check_pos[j].x, tile.tile_pos.y+grass_check_pos[j].y);
									if(tile.tile_pos.x == 0 && tile.tile_pos.y == 17 && tile.chunk.x_pos == 31 && tile.chunk.y_pos == 24){
										LOG.d("GrassUpdateFindValid: found dirt tile with grass near by: " + tile + ", checking neighbor in angle: " + grass_check_pos[j] + ", which is: " + tile2 + ", chunk eighbor left: " + (tile.chunk.neighbors.L == -1 ? null : tile.chunk.neighbors.neighbors.get(tile.chunk.neighbors.L)));
									}
									if(tile2.tile_type == eam.GetAir().GetId()){
										LOG.d("Chunk: Adding grass to tile info: " + tile + ", because this tile is air: " + tile2 + ", located relative: " + grass_check_pos[j]);
										grass_dest.add(tile);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Applies the grass plan: queued dirt becomes grass and queued grass becomes dirt, with one
	 * message per write sent to every connection. Textures and collision rectangles are not
	 * refreshed here.
	 */
	public void GrassUpdateComplete(ArrayList<PlayerConnBase> conns){
		ArrayList<Networking.NetTileSetType> msg_array = new ArrayList<Networking.NetTileSetType>();
		ArrayList<Chunk> msg_array_chunks = new ArrayList<Chunk>();
				
		if(this.grass_dest == null){
			return;
		}
		
		for(int i = 0; i < grass_dest.size(); i++){
					
			TileInfo tile = grass_dest.get(i);
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetTileByName("grass").GetId();
			
			Chunk.AddChunkToArrayUnique(msg_array_chunks, tile.chunk);
			
			//added message
			Networking.NetTileSetType msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), 
										(int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), 
										eam.GetTileByName("grass").GetId());
			msg_array.add(msg);
		}

		for(int i = 0; i < grass_remove.size(); i++){
					
			TileInfo tile = grass_remove.get(i);
			tile.chunk.tiles[tile.tile_pos.x][tile.tile_pos.y] = eam.GetDirt().GetId();
			
			Chunk.AddChunkToArrayUnique(msg_array_chunks, tile.chunk);
			
			//added message
			Networking.NetTileSetType msg = new Networking.NetTileSetType((int) (tile.chunk.GetPixX() + (tile.tile_pos.x*TheHinterLandsConstants.GetTileHeight())), 
										(int) (tile.chunk.GetPixY() + (tile.tile_pos.y*TheHinterLandsConstants.GetTileHeight())), 
										eam.GetDirt().GetId());
			msg_array.add(msg);
		}
		
		for(int j = 0; j < conns.size(); j++){
			PlayerConnBase conn = conns.get(j);
			
			for(int i = 0; i < msg_array.size(); i++){
				conn.AddNetMessage(msg_array.get(i));
			}	
		}
	}
}
