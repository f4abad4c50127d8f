/*
 * Builds, saves, loads and queries a tile world that wraps around in x and is made of regions of
 * chunks. A new world gets a height value per tile column from seeded noise, smoothing and a
 * mountain bump, then a grid of Region objects that generate their chunks from it. A saved world
 * is first read from a flat byte file of placed entities, trees and id-to-name tables, then each
 * region loads its own chunks. The size values are static and derived by SETREGDIMS, which has to
 * run before a WorldNew is built, because the constructor sizes the shared chunk grid from them.
 * Static helpers turn pixel or tile positions into chunk coordinates, wrapping x around the world
 * width and clamping y, and GetChunkFromAbs finds the owning region and asks it for the chunk.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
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
import com.gardevio.the_hinterlands.helpers.TilesPositionsAndChunks;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The sizing values, the chunk grid and the creation progress counters are static, so every
 * WorldNew instance shares them. Per-world data such as seed, name, regions and placed entities
 * lives on the instance.
 */
public class WorldNew
{
    //increment this every time the file changes.
    public static final int FILE_VERSION_NEWEST = 5;
    public static final String VERSION_5_UPDATE = "VERSION_5_UPDATE";

    /**
     * Holds one Region per region cell, appended with x in the outer loop and y in the inner loop
     * by CreateAllNewRegions or LoadWorld. Lookups scan this list linearly by x_pos and y_pos
     * rather than indexing into it.
     */
    public ArrayList<Region> regions;

    /**
     * When true, GetChunkFromAbs returns null for a region whose state is 1 instead of asking it
     * for a chunk. When false, the region is asked whatever its state.
     */
    public static Boolean DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING = true;

    /**
     * Each constructor allocates these afresh, and because they are static, a second WorldNew
     * replaces the objects the first one set.
     */
    public static Vector2Int chunk_loading, reg_loading;

    //level #, how many times to reduce the size, relative to max size. 2 = half, 4 = quarter, etc.
    public static int RESOLUTION_RANDOM_POINTS = 1;

    /**
     * Region counts per axis. Change them only through SETREGDIMS so that every derived size and
     * cutoff below is recomputed together. With the default 1 by 1, the world is 32 by 32 chunks
     * and 704 by 704 tiles.
     */
    public static int MAX_REG_WIDTH = 1, MAX_REG_HEIGHT = 1;
    /**
     * Each region is 32x32 chunks and each chunk 22x22 tiles. SETREGDIMS recomputes these derived
     * values and the cutoffs below.
     */
    public static int MAX_CHUNK_WIDTH = 32*MAX_REG_WIDTH, MAX_CHUNK_HEIGHT = 32*MAX_REG_HEIGHT;

    /**
     * Example: MAX_CHUNK_WIDTH 32 gives 22*32 = 704 tile columns, which is also the length of
     * ground_cutoff.
     */
    public static int WIDTH_TILES = 22*MAX_CHUNK_WIDTH, HEIGHT_TILES = 22*MAX_CHUNK_HEIGHT;
    /**
     * Both pixel sizes multiply by GetTileHeight, so tiles are treated as square. WIDTH_PX is the
     * wrap distance used by WrapX, GetXWrapped and GetScreenRectWrapped.
     */
    public static int WIDTH_PX = WIDTH_TILES* TheHinterLandsConstants.GetTileHeight(), HEIGHT_PX = HEIGHT_TILES* TheHinterLandsConstants.GetTileHeight();

    public static final int HEIGHT_LARGE = 2688;
    public static final int WIDTH_LARGE = 8960;

    //percentages of total map
    public static float SKY_PERCENTAGE = 0.8f;
    public static int air_cutoff = (int)(SKY_PERCENTAGE*HEIGHT_PX);
    /**
     * With 704 tile rows, (int)(0.8f*704) gives 563, because the float product 563.2 is truncated,
     * not rounded.
     */
    public static int air_cutoff_tiles = (int)(SKY_PERCENTAGE*HEIGHT_TILES);
    //^ 20% of the top is all air
    public static float STONE_PERCENTAGE = 0.7f;
    /**
     * At 704 tile rows, the tile form below comes to (int)(0.7f*704) = 492.
     */
    public static int stone_cutoff = (int)(STONE_PERCENTAGE*HEIGHT_PX);
    //^ below this is stone.
    public static int stone_cutoff_tiles = (int)(STONE_PERCENTAGE*HEIGHT_TILES);
    public static float MUD_TAR_PERCENTAGE = 0.7f;
    public static int mud_tars_cutoff = (int)(MUD_TAR_PERCENTAGE*HEIGHT_PX);
    public static float STONE_TAR_PERCENTAGE = 0.5f;
    public static int stone_tars_cutoff = (int)(STONE_TAR_PERCENTAGE*HEIGHT_PX);
    /**
     * At 704 tile rows these come to 70 and 35, truncated from 70.4 and 35.2.
     */
    public static int UNDERGROUND_TUNNEL_TOP_TILES = (int)(0.1f*HEIGHT_TILES);
    public static int UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(0.05f*HEIGHT_TILES);

    public static final int MAX_HEIGHT_DIFF_TILES = 20;

    /**
     * Static grid indexed as [chunk x][chunk y] and sized by the constructor from MAX_CHUNK_WIDTH
     * and MAX_CHUNK_HEIGHT. GetChunkFromAbs passes it to FindNeighbors for every chunk held by the
     * matching region.
     */
    public static Chunk[][] chunks_in_grid;

    //for performance
    public static double load_time_init = 0.0;
    /**
     * Milliseconds from TimeUtils.millis(). The constructor stamps the start.
     */
    long time_world_load_start, time_world_load_end;

    //total number of chunks currently loaded in mem = a sum of all regions chunks in mem.
    public static int TOTAL_CHUNKS_IN_MEM = 0, MAX_CHUNKS_IN_MEM = 200;

    public int seed = 0;

    /**
     * Hour of the world clock. It is written to and read from the file as a single byte.
     */
    public byte time_world_hrs = 12;

    /**
     * Computed once per instance from MAX_CHUNK_WIDTH at construction time: 32 chunks gives
     * (int)(80.0f) = 80.
     */
    int MOUNTAINS_PER_CHUNKS = (int)(MAX_CHUNK_WIDTH*2.5f);

    /**
     * spawn_y is 98% of air_cutoff as it stands when the instance is built, so SETREGDIMS must run
     * first for it to match the chosen size.
     */
    public float spawn_x = 500.0f, spawn_y = air_cutoff*0.98f;

    /**
     * loading has to become false before GetChunkFromAbs(int, int) will run, because that method
     * throws while it is true. CreateAllNewRegions and LoadWorld clear loading_world_file when
     * they finish.
     */
    public Boolean loading = true, loading_world_file = true;

    //creating the world
    public static int CREATE_TOTAL_CHUNK, CREATE_CURR_CHUNK, CREATE_TOTAL_REG, CREATE_CURR_REG, CREATE_STATE;

    /**
     * Supplies the current item and tile definitions. It serves the name lookups used when placing
     * and loading entities, and the id-to-name tables written at the end of the world file.
     */
    public ExternalAssetManager eam;

    /**
     * foldername is the world's directory under the selected game type's worlds folder, and
     * full_path is that folder plus /world.wld. LoadWorldFile rebuilds all three from name before
     * it reads.
     */
    String foldername, file_name, full_path;

    //OCEAN VALS
    public static int OCEAN_CENTER_TILE_X = (int)(WIDTH_TILES*0.5f), OCEAN_CENTER_TILE_Y = air_cutoff_tiles, OCEAN_RADIUS_SAND_TILES_X = 80, OCEAN_RADIUS_SAND_TILES_Y = 100, OCEAN_RADIUS_WATER_TILES_X = 60, OCEAN_RADIUS_WATER_TILES_Y = OCEAN_RADIUS_SAND_TILES_Y;

    //MOUNTAIN VALS
    public static int MOUNTAIN_TILE_X_START = (int)(OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X*1.8f), MOUNTAIN_TILE_WIDTH = (int)(OCEAN_RADIUS_SAND_TILES_X*1.5f);

    //can change the name of the world here.
    public String name = "world1";
    public int file_num = 0;

    /**
     * Version of the layout being read or written. SetupWorldFromBytes sets it from the file.
     * GetWorldAsBytes sets it to FILE_VERSION_NEWEST before sizing, so bed type ids are both
     * counted and written.
     */
    public int file_version = FILE_VERSION_NEWEST;

    public int past_file_versions[] = new int[]{Integer.MIN_VALUE};

    FileHandle file_handle;

    /**
     * Every placed entity added through AddItemWorld, AddBedToWorld or AddChestToWorld, in
     * addition to the per-type list it also joins. RenderDebug draws from this list.
     */
    public ArrayList<ItemInWorld> items_world;

    public static int CREATING_REGIONS = 0;

    //for each world the list of players that should be assoc with that world
    public ArrayList<Integer> player_ids;
    /**
     * Both player lists stay null until Init runs through CreateWorld or LoadWorld, because the
     * constructor does not create them.
     */
    public ArrayList<Vector2> player_pos;

    /**
     * Per-type entity lists. Their counts and contents fill the matching sections of the world
     * file, in the order doors, tables, furnaces, anvils, beds, chests, trees.
     */
    public ArrayList<Door> doors;
    public ArrayList<CraftTable> craft_tables;
    public ArrayList<Furnace> furnaces;
    public ArrayList<Anvil> anvils;
    public ArrayList<Bed> beds;
    public ArrayList<Chest> chests;
    public ArrayList<Tree> trees;

    /**
     * Tiles whose saved id differs from the current definitions, stored as name, old id and new
     * id. SetOldTiles rebuilds it, and it stays empty for files older than version 5.
     */
    ArrayList<LegacyValues.LegacyTile> tiles_changed;

    /**
     * One value per tile column (WIDTH_TILES entries), built by CreateWorldArray and handed whole
     * to every Region.CreateRegion. LoadWorld does not rebuild it.
     */
    public float ground_cutoff[];

    /**
     * nanoTime stamp set by Init. CreateWorld turns the time up to just after CreateWorldArray
     * into load_time_init.
     */
    public static long start_time;

    /**
     * Static progress tracker for world creation. state and percent_finished are static, so every
     * creation shares one status, and SetState and the getters are synchronized, so a reader on
     * another thread sees the values set.
     */
    public static class WorldCreationStatus
    {
        public static final int CREATING_WORLD = 0;
        public static final int CREATING_DIRT = 1;
        public static final int ADDING_GRASS = 2;
        public static final int ADDING_TREES = 3;
        public static final int ADDING_ORES = 4;
        public static final int ADDING_STONE = 5;
        public static final int FINISHED = 6;
        public static final int ADDING_CAVES = 7;
        public static final int ADDING_DESERT = 8;
        public static final int ADDING_LAVA = 9;
        public static final int TOTAL_STATES = 10;
        /**
         * Indexed by the state constants above, so entry 8 is the text for ADDING_DESERT. Adding a
         * state means adding its text at the matching index and raising TOTAL_STATES.
         */
        public static final String string_status[] = {"Creating World", "Creating Dirt", "Adding grass", "Adding trees", "Adding ores", "Adding Stone", "Finished", "Adding Caves", "Adding Desert + Ocean", "Adding Lava"};
        private static int state;
        public static float percent_finished;
        public static int chunk_loading_num, chunk_total_num, region_loading_num, region_total_num;

        public WorldNew world;

        /**
         * Runs the whole creation on the calling thread. The seed comes from the name's hashCode,
         * so the same name always gives the same seed, and this returns only after CreateWorld has
         * created every region.
         */
        public void Start(String name, ExternalAssetManager eam)
        {
            state = CREATING_WORLD;
            int seed = name.hashCode();
            world = new WorldNew(name, eam);
            world.CreateWorld(seed);
        }

        /**
         * The percentage is the state number divided by TOTAL_STATES, not a count of completed
         * steps. ADDING_ORES (4) gives 0.4, FINISHED (6) gives 0.6 and ADDING_LAVA (9) gives 0.9,
         * because the codes are not in order of progress.
         */
        public static synchronized void SetState(int val)
        {
            state = val;
            if(val == CREATING_WORLD)
            {
                percent_finished = 0;
            }
            else
            {
                percent_finished = ((float)(state)/(float)(TOTAL_STATES));
            }
        }

        public static synchronized int GetState(){ return(state);}
        public static synchronized float GetPercent()
        {
            return(percent_finished);
        }
    }

    /**
     * Takes the asset manager from the running Game instance, so it can only be used once that
     * instance exists.
     */
    public WorldNew(String name_in)
    {
        this(name_in, Game.GetInstance().gh.eam);
    }

    /**
     * Allocates the entity lists and the static chunk grid, sized from the current MAX_CHUNK
     * dimensions, and builds the save paths from the name. Player lists and start_time are left to
     * Init.
     */
    public WorldNew(String name_in, ExternalAssetManager eam_in)
    {
        this.name = name_in;
        this.eam = eam_in;
        regions = new ArrayList<Region>();
        reg_loading = new Vector2Int();
        chunk_loading = new Vector2Int();
        chunks_in_grid = new Chunk[MAX_CHUNK_WIDTH][MAX_CHUNK_HEIGHT];
        items_world = new ArrayList<ItemInWorld>();

        doors = new ArrayList<Door>();
        craft_tables = new ArrayList<CraftTable>();
        furnaces = new ArrayList<Furnace>();
        anvils = new ArrayList<Anvil>();
        beds = new ArrayList<Bed>();
        chests = new ArrayList<Chest>();
        trees = new ArrayList<Tree>();
        foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE+"worlds/"+name;
        file_name = "/world.wld";
        full_path = foldername+file_name;
        tiles_changed = new ArrayList<LegacyValues.LegacyTile>();

        time_world_load_start = TimeUtils.millis();
    }

    /**
     * Recomputes every static size and cutoff from a region count. Example: (2, 1) gives 64 by 32
     * chunks, 1408 by 704 tiles, air_cutoff_tiles 563 and tunnel rows 70 and 35. OCEAN_*,
     * MOUNTAIN_* and the instance fields MOUNTAINS_PER_CHUNKS and spawn_y are not touched, and an
     * existing instance keeps its grid size, so call this before constructing a world.
     */
    public static void SETREGDIMS(int reg_width, int reg_height)
    {
        MAX_REG_WIDTH = reg_width;
        MAX_REG_HEIGHT = reg_height;
        MAX_CHUNK_WIDTH = 32*reg_width;
        MAX_CHUNK_HEIGHT = 32*reg_height;
        WIDTH_TILES = 22*MAX_CHUNK_WIDTH;
        HEIGHT_TILES = 22*MAX_CHUNK_HEIGHT;
        WIDTH_PX = WIDTH_TILES* TheHinterLandsConstants.GetTileHeight();
        HEIGHT_PX = HEIGHT_TILES* TheHinterLandsConstants.GetTileHeight();
        air_cutoff = (int)(SKY_PERCENTAGE*HEIGHT_PX);
        air_cutoff_tiles = (int)(SKY_PERCENTAGE*HEIGHT_TILES);
        stone_cutoff = (int)(STONE_PERCENTAGE*HEIGHT_PX);
        stone_cutoff_tiles = (int)(STONE_PERCENTAGE*HEIGHT_TILES);
        mud_tars_cutoff = (int)(MUD_TAR_PERCENTAGE*HEIGHT_PX);
        stone_tars_cutoff = (int)(STONE_TAR_PERCENTAGE*HEIGHT_PX);
        UNDERGROUND_TUNNEL_TOP_TILES = (int)(0.1f*HEIGHT_TILES);
        UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(0.05f*HEIGHT_TILES);
    }

    /**
     * Resets start_time and creates empty player lists. CreateWorld and LoadWorld both call it
     * first, and calling it again discards any players collected so far.
     */
    public void Init()
    {
        start_time = System.nanoTime();

        player_ids = new ArrayList<Integer>();
        player_pos = new ArrayList<Vector2>();
    }

    /**
     * The long seed is cast to int, keeping only its low 32 bits. The order of steps matters:
     * ground_cutoff must exist before CreateAllNewRegions passes it to each region.
     */
    public void CreateWorld(long seed)
    {
        this.seed = (int) seed;
        Init();
        CreateWorldArray();
        // The nanosecond difference is divided by 1000000L as a long, so the milliseconds are
        // already whole numbers before being stored in the double.
        load_time_init = ((System.nanoTime() - start_time) / 1000000L);

        // Resets the static Chunk.TREE_LAST_X before any region generates chunks, so a value left
        // by an earlier creation in the same process is not reused.
        Chunk.TREE_LAST_X = -10;

        CreateAllNewRegions();
    }

    /**
     * Builds ground_cutoff in passes. Two sparse noise arrays, scaled to 64, are added together
     * and smoothed with moving averages of radius 80 and then 10. A noisy bump is then added over
     * the mountain columns, and three more passes of radius 8, 2 and 2 blend it in.
     */
    public void CreateWorldArray()
    {
        //creates an array of values = to the number of x values in the world
        ground_cutoff = CreateRandomArray(WIDTH_TILES, seed, 8, 64);

        // At 704 columns, 32 segments put a random point every 22 columns, one per chunk width,
        // while the first array has one every 88 columns. Every other entry is zero until the
        // smoothing spreads the points out.
        float g2[] = CreateRandomArray(WIDTH_TILES, seed, 32, 64);

        for(int i=0;i<ground_cutoff.length;i++)
        {
            ground_cutoff[i] += g2[i];
        }

        // Radius 80 averages 161 wrapped neighbours. A lone point of 64 surrounded by zeros
        // therefore adds only 64/161, about 0.4, to each of those 161 outputs, so this pass turns
        // the spikes into low, broad rises.
        ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 80);
        ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 10);

        int num_m2 = MOUNTAIN_TILE_WIDTH;
        // Setting segments equal to the element count makes the spacing 1, so every entry is
        // random, and height 1 keeps each value in the Noise range of about -1 to 1.
        float m2[] = CreateRandomArray(num_m2, seed+10, num_m2, 1  );

        int test=0;
        for(int i=0;i<ground_cutoff.length;i++)
        {
            // The strict comparisons cover columns start+1 to start+width-1, which is width-1
            // entries, so test stays below m2.length. With the default sizes that is columns 497
            // to 615.
            if(i > MOUNTAIN_TILE_X_START && i < MOUNTAIN_TILE_X_START+MOUNTAIN_TILE_WIDTH)
            {
               // Each mountain column rises by 4 + 16*m2, which lies between -12 and 20 because m2
               // is in (-1, 1].
               ground_cutoff[i] += 4+m2[test]*16;
                test++;
            }
        }

        // The small radii change the profile less than the earlier passes and mainly soften the
        // steps at the mountain's first and last columns.
        ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
        ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
        ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
    }

    /**
     * Writes the whole world file in one go from GetWorldAsBytes. A FileNotFoundException or
     * IOException is reported and rethrown as a RuntimeException, so SaveWorld stops before saving
     * any region.
     */
    public void SaveWorldFile()
    {
        // mkdirs returns false when the directory already exists, so a false in this log line is
        // expected for a world that was saved before.
        LOG.d("WorldNew: SaveWorldFile: made dirs? = "+Constants.GetFileHandle(foldername).file().mkdirs());

        byte total_save[] = GetWorldAsBytes();

        try
        {
            File f = Constants.GetFileHandle(full_path).file();
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it, so the new bytes replace the old contents completely.
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);

            LOG.d("WorldNew: SaveWorldFile: going to write out bytes");

            fos.write(total_save);
            fos.close();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e,"none");
            // Only the missing-path case shows an alert before rethrowing. The general IOException
            // branch below reports and rethrows without one.
            Game.ainterface.ShowAlert("WorldNew:SaveWorldFile: FileNotFoundException for file: "+full_path, "Ok");
            throw new RuntimeException("Error1 Saving world: "+e.getMessage());
        }
        catch(IOException e)
        {
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e,"none");
            throw new RuntimeException("Error2 Saving world: "+e.getMessage());
        }

        LOG.d("WorldNew: SaveWorldFile: finished saving out world with name: "+name+", time_world: "+(int)time_world_hrs+", num tables: "+craft_tables.size());
    }

    /**
     * Reads world.wld into a buffer and hands it to SetupWorldFromBytes, which fills in seed,
     * name, hour and the entity lists. A missing file only logs, leaving those fields as the
     * constructor set them. After any other IOException the buffer is still parsed.
     */
    public void LoadWorldFile()
    {
        foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE+"worlds/"+name;
        file_name = "/world.wld";
        full_path = foldername+file_name;

        byte read_bytes[];
        Constants.GetFileHandle(foldername).mkdirs();

        File f = Constants.GetFileHandle(full_path).file();

        // The buffer is sized from File.length(), which is 0 for a missing file, and the read
        // below fills it in a single call.
        read_bytes = new byte[(int)(f.length())];
        Boolean file_not_found = false;

        try
        {
            FileInputStream fis = new FileInputStream(f);
            fis.read(read_bytes);
            fis.close();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e,"none");
            file_not_found = true;
        }
        catch(IOException e)
        {
            Game.ainterface.SendCrashReport(e,"none");
            e.printStackTrace();
        }

        if(!file_not_found)
        {
            SetupWorldFromBytes(read_bytes);
        }
        else
        {
            LOG.d("ERROR: WorldNew: Could not find world file: "+full_path);
        }
    }

    /**
     * Sizing and writing with the same file_version keeps the two passes in step.
     * GetWorldAsBytesForSaving then fills an array of exactly the counted size.
     */
    public byte[] GetWorldAsBytes()
    {
        file_version = FILE_VERSION_NEWEST;
        int size = GetTotalWorldBytesForSaving();

        return(GetWorldAsBytesForSaving(size));
    }

    /**
     * Counts the bytes GetWorldAsBytesForSaving will write, section by section and in the same
     * order. Any change to the writer needs the same change here, or the array size no longer
     * matches what is written.
     */
    public int GetTotalWorldBytesForSaving()
    {
        int pos = 0;
        //add the file version, the seed and the world time to the array.
        pos+=4+4+1;

        //convert the world name into bytes
        byte name_in_bytes[] = Constants.ConvertStringToByteArray(name);
        // One byte holds the name length ahead of the name bytes. Example: a name that converts to
        // 6 bytes brings the header to 4+4+1+1+6 = 16 bytes.
        pos+=1;
        pos += name_in_bytes.length;

        LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain name: "+pos);

        // Each fixed entity section is a 2-byte count followed by 8 bytes per entity (int x, int
        // y). For example, three doors add 2 + 24 = 26 bytes.
        pos += 2;
        for(int i=0;i<doors.size();i++)
        {
            pos+=4;
            pos+=4;
        }
        LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain doors "+pos);

        pos += 2;
        for(int i=0;i<craft_tables.size();i++)
        {
            pos+=4;
            pos+=4;
        }
        LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain crafty tables "+pos);


        pos += 2;
        for(int i=0;i<furnaces.size();i++)
        {
            pos+=4;
            pos+=4;
        }

        LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain furnaces "+pos);


        pos += 2;
        for(int i =0;i<anvils.size();i++)
        {
            pos+=4;
            pos+=4;
        }

        LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain anvils "+pos);


        pos += 2;
        // A bed takes x and y (8 bytes), a 2-byte count, 4 bytes per float time stamp and, from
        // version 4 on, a 2-byte type id. A bed with two stamps therefore takes 8 + 2 + 8 + 2 = 20
        // bytes.
        for(int i=0;i<beds.size();i++)
        {
            pos += 4;
            pos += 4;
            pos += 2;
            pos += 4*(beds.get(i).player_time_stamps.size());
            // The bed type id is only counted when file_version > 3. This mirrors the write side;
            // GetWorldAsBytes raises file_version first, so every save includes bed types.
            if(file_version > 3)
            {
                pos += 2;
            }
        }

        pos += 2;
        for(int i=0;i<chests.size();i++)
        {
            // A chest takes x and y (8 bytes), a 2-byte slot count and, for each slot, a 2-byte
            // item number plus a 2-byte count. The two identical lines below account for those two
            // shorts.
            pos+=4+4;
            pos+=2;
            pos+=2*(chests.get(i).items.GetItemNums().length);
            pos+=2*(chests.get(i).items.GetItemNums().length);
        }

        pos += 2;
        for(int i=0;i<trees.size();i++)
        {
            // Tree.GetByteSize must equal what Tree.AddToByteArray writes for each tree, because
            // the size is counted here while the bytes are produced there.
            pos+=Tree.GetByteSize();
        }
        LOG.d("WorldNew: GetWorldAsBytes: trees.size(): "+trees.size());

        //next up are the item nums. There could be 65536 of these! (thats all the bits in a 2byte system)
        //2 because each shorts are 2 bytes, and one for the length, another for the actual val
        //save out the items. (2byts for id, 2 bytes for the size of the text, and then the size of the text
        pos+=2;
        // Each item table entry is a 2-byte id, a 2-byte name length and the name bytes. Names are
        // converted here and again by the writer, and both conversions must give the same length.
        for(int i=0;i<eam.items_array_list.size();i++) {
            //short (2 bytes) + short (2 bytes)
            pos += 2+2;
            byte id_name_bytes[] = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
            pos+=id_name_bytes.length;
        }

        //next up are the tile nums. There could be 32k of these! (thats all the bits in a 2byte system (signed))
        //2 because the short is 2 bytes, and one for the length, another for the actual val
        //save out the tiles. (2 bytes for tile id, 2 bytes for the size of the text, and then the size of the text
        pos+=2;
        for(int i=0;i<eam.tiles_array_list.size();i++) {
            pos+=2+2;
            byte id_name_bytes[] = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);
            pos+=id_name_bytes.length;
        }

        return(pos);
    }

    /**
     * Serializes the world into the layout that SetupWorldFromBytes reads: version, seed, hour
     * byte and length-prefixed name, then doors, craft tables, furnaces, anvils, beds, chests and
     * trees, each behind a 2-byte count, and finally the current item and tile id-to-name tables.
     * Positions are cast to int, so fractional x and y are truncated on save.
     */
    public byte[] GetWorldAsBytesForSaving(int size)
    {
        int pos = 0;
        byte result[] = new byte[size];

        // The reader in SetupWorldFromBytes only accepts 1 to 5 as a version, so raising
        // FILE_VERSION_NEWEST means widening that check too.
        pos = Constants.AddIntToByteArray(result, pos, FILE_VERSION_NEWEST);

        pos = Constants.AddIntToByteArray(result, pos, seed);


        result[pos] = time_world_hrs;
        pos+=1;

        //convert the world name into bytes
        byte name_in_bytes[] = Constants.ConvertStringToByteArray(name);
        // The name must convert to at most 127 bytes, because its length is stored in one byte and
        // SetupWorldFromBytes reads it back as a signed byte.
        result[pos] = (byte)(name_in_bytes.length);
        pos+=1;
        pos = Constants.AddByteArrayToByteArray(result, pos, name_in_bytes);

        LOG.d("WorldNew: GetWorldAsBytes: finished adding name to byte array, with final pos: "+(pos)+", name_in_bytes.length: "+name_in_bytes);

        //add the doors in bytes.
        pos = Constants.AddShortToByteArray(result
                , pos, (short) doors.size());
        // Counts are cast to short, so each list must hold at most 32767 entries to be read back
        // with the same count.
        for(int i=0;i<doors.size();i++)
        {
            pos = Constants.AddIntToByteArray(result, pos, (int)doors.get(i).x);
            pos = Constants.AddIntToByteArray(result, pos, (int)doors.get(i).y);
        }


        //add the tables in bytes.
        pos = Constants.AddShortToByteArray(result, pos, (short) craft_tables.size());
        for(int i=0;i<craft_tables.size();i++)
        {
                pos = Constants.AddIntToByteArray(result, pos, (int)craft_tables.get(i).x);
                pos = Constants.AddIntToByteArray(result, pos, (int)craft_tables.get(i).y);
        }

        pos = Constants.AddShortToByteArray(result, pos, (short) furnaces.size());
        for(int i=0;i<furnaces.size();i++)
        {
            pos=Constants.AddIntToByteArray(result,pos,(int)furnaces.get(i).x);
            pos=Constants.AddIntToByteArray(result,pos,(int)furnaces.get(i).y);
            LOG.d("WorldNew: GetWorldAsBytes: last pos after furnace: "+pos+", total size: "+size);
        }

        pos = Constants.AddShortToByteArray(result,pos,(short)anvils.size());
        for(int i=0;i<anvils.size();i++)
        {
            pos=Constants.AddIntToByteArray(result,pos,(int)anvils.get(i).x);
            pos=Constants.AddIntToByteArray(result,pos,(int)anvils.get(i).y);
        }

        pos = Constants.AddShortToByteArray(result,pos,(short)beds.size());
        for(int i=0;i<beds.size();i++)
        {
                pos=Constants.AddIntToByteArray(result,pos,(int)beds.get(i).x);
                pos=Constants.AddIntToByteArray(result,pos,(int)beds.get(i).y);

                //add the number of players in...
                pos=Constants.AddShortToByteArray(result,pos,(short)beds.get(i).player_time_stamps.size());
                //add all the players in.
                for(int j=0;j<beds.get(i).player_time_stamps.size();j++)
                {
                    // Time stamps are written as 4-byte floats, matching the 4 bytes per stamp
                    // counted in GetTotalWorldBytesForSaving.
                    pos=Constants.AddFloatToByteArray(result,pos,beds.get(i).player_time_stamps.get(j));
                }
                // Always true when reached through GetWorldAsBytes, which has already set
                // file_version to FILE_VERSION_NEWEST.
                if(file_version > 3) {
                    pos = Constants.AddShortToByteArray(result, pos, beds.get(i).type.id);
                }
        }

        pos = Constants.AddShortToByteArray(result,pos,(short)chests.size());
        for(int i=0;i<chests.size();i++)
        {
            pos=Constants.AddIntToByteArray(result,pos,(int)chests.get(i).x);
            pos=Constants.AddIntToByteArray(result,pos,(int)chests.get(i).y);

            //add the number of items in the chest
            pos=Constants.AddShortToByteArray(result,pos,(short)chests.get(i).items.GetItemNums().length);
            //add all the items in and their counts
            for(int j = 0; j< chests.get(i).items.GetItemNums().length; j++)
            {
                // The item number and count are written as a pair for each slot. The reader
                // rebuilds the chest with SetItemNoCompress in the same pair order.
                pos=Constants.AddShortToByteArray(result,pos,chests.get(i).items.GetItemNums()[j]);
                pos=Constants.AddShortToByteArray(result,pos,(chests.get(i).items.GetItemCounts()[j]));
            }
            LOG.d("WorldNew: GetWOrldAsBytes: chest: "+i+", items size: "+chests.get(i).items.GetItemNums().length);
        }

        pos = Constants.AddShortToByteArray(result,pos,(short)trees.size());
        for(int i=0;i<trees.size();i++)
        {
            pos=trees.get(i).AddToByteArray(result,pos);
        }
        LOG.d("WorldNew: GetWOrldAsBytes: trees size: "+trees.size());

        //next up are the item nums. There could be 65536 of these! (thats all the bits in a 2byte system)
        //2 because each shorts are 2 bytes, and one for the length, another for the actual val
        //save out the items. (2byts for id, 2 bytes for the size of the text, and then the size of the text
        pos=Constants.AddShortToByteArray(result,pos,(short)eam.items_array_list.size());
        for(int i=0;i<eam.items_array_list.size();i++) {
            LOG.d("WorldNew: GetWOrldAsBytes: saving out items aray list, ("+i+"): id: "+(int)(eam.items_array_list.get(i).id)+", name: "+(eam.items_array_list.get(i).name));
            // Writes the id the running game currently uses for each item name. On a later load,
            // SetupWorldFromBytes compares these saved ids with the ids current then, to remap
            // chest contents.
            pos=Constants.AddShortToByteArray(result,pos,eam.items_array_list.get(i).id);
            byte id_name_bytes[] = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
            pos=Constants.AddShortToByteArray(result,pos,(short)(id_name_bytes.length));
            for(int j=0;j<id_name_bytes.length;j++){
                result[pos] = id_name_bytes[j];
                pos++;
            }
        }

        //next up are the tile nums. There could be 32k of these! (thats all the bits in a 2byte system (signed))
        //2 because the short is 2 bytes, and one for the length, another for the actual val
        //save out the tiles. (2 bytes for tile id, 2 bytes for the size of the text, and then the size of the text
        pos=Constants.AddShortToByteArray(result,pos,(short)eam.tiles_array_list.size());
        for(int i=0;i<eam.tiles_array_list.size();i++) {
            // Same layout as the item table. GetId is narrowed to short, so tile ids must fit in a
            // signed 16-bit value.
            pos=Constants.AddShortToByteArray(result,pos,(short)(eam.tiles_array_list.get(i).GetId()));
            byte id_name_bytes[] = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);
            pos=Constants.AddShortToByteArray(result,pos,(short)(id_name_bytes.length));
            for(int j=0;j<id_name_bytes.length;j++){
                result[pos] = id_name_bytes[j];
                pos++;
            }
        }

        LOG.d("WorldNew: GetWorldAsBytes: finished converting to byte array, total size: "+size+", last position: "+pos);

        return(result);
    }

    /**
     * Parses a world file. The first int decides the layout: a value from 1 to 5 is the file
     * version and the seed follows it; otherwise the int is the seed of an unversioned file, which
     * holds only hour, name, doors and craft tables. Versioned files add anvils, beds and chests
     * from version 2, trees from 3, bed type ids from 4, and the name tables from 5. Every read
     * advances pos by the field's width, so sections must be read in the exact order written.
     */
    public void SetupWorldFromBytes(byte read_bytes[])
    {
        int pos=0;
        seed = Constants.GetIntFromByteArray(read_bytes,pos);
        pos += 4;

        //add some generic items to always be in there.

        Items.Item_2015_30_04 door_test = eam.GetItemByName("wooden_door");

        // Item definitions are fetched by name once, up front, and reused for every entity of that
        // kind. AddItemWorld later dispatches on these types' names, or on the bed item type.
        Items.Item_2015_30_04 crafty_test = eam.GetItemByName("craft_table");

        Items.Item_2015_30_04 furnace_test = eam.GetItemByName("furnace");

        Items.Item_2015_30_04 anvil_test = eam.GetItemByName("anvil");

        Items.Item_2015_30_04 bed_test = eam.GetItemByName("bed");

        Items.Item_2015_30_04 chest_test = eam.GetItemByName("chest_basic");

        //newer files start with the file version, followed by the seed
        if(seed > 0 && seed < 6){
            // From here on, file_version drives every version check below, and the seed is read as
            // the second int.
            this.file_version = seed;
            seed = Constants.GetIntFromByteArray(read_bytes,pos);
            pos += 4;

            time_world_hrs = read_bytes[pos];

            pos+=1;

            LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: "+seed+", and pos: "+pos+" and world time: "+(int)time_world_hrs);

            // Read as a signed byte, matching the one-byte length the writer stores before the
            // name.
            int length = read_bytes[pos];

            LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: "+(pos));
            name = Constants.GetStringFromByteArrayWithLength(read_bytes, pos + 1, length);

            pos = pos + 1 + length;

            //setup the doors, etc from bytes
            //set the size of the doors:

            short num_doors = Constants.GetShortFromByteArray(read_bytes, pos);
            pos += 2;

            for (int i = 0; i < num_doors; i++) {
                int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos += 4;

                int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos += 4;

                // Doors are placed facing Constants.LEFT with a fresh unique id, because no
                // direction is stored in the file.
                AddItemWorld(new ItemInWorld(door_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT));
            }

            //set the size of the tables:
            short num_tables = Constants.GetShortFromByteArray(read_bytes, pos);
            pos = (pos + 2);

            //setup the craftables from bytes

            for (int i = 0; i < num_tables; i++) {

                int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos = (pos + 4);

                int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos = (pos + 4);

                ItemInWorld table;

                table = new ItemInWorld(crafty_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT);

                AddItemWorld(table);
            }

            //reset the size of the furnaces:

            short num_furnace = Constants.GetShortFromByteArray(read_bytes, pos);

            pos = (pos + 2);

            for (int i = 0; i < num_furnace; i++) {

                int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos += 4;
                int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                pos += 4;

                AddItemWorld(new ItemInWorld(furnace_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT));
            }

            //set the size of the anvils:

            if (file_version > 1) {
                // Version 1 files end after the furnaces, so anvils, beds and chests are read only
                // from version 2 on.
                short num_anvils = Constants.GetShortFromByteArray(read_bytes, pos);
                pos = (pos + 2);

                for (int i = 0; i < num_anvils; i++) {
                    int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;
                    int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;

                    AddItemWorld(new ItemInWorld(anvil_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT));
                }

                //read in the beds
                short num_beds = Constants.GetShortFromByteArray(read_bytes, pos);
                pos = (pos + 2);

                for (int i = 0; i < num_beds; i++) {
                    int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;
                    int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;

                    short num_players = Constants.GetShortFromByteArray(read_bytes, pos);
                    pos += 2;

                    ItemInWorld temp = new ItemInWorld(bed_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT);
                    // Beds and chests are built directly here, rather than through AddItemWorld,
                    // so that their stored data is filled in before AddBedToWorld or
                    // AddChestToWorld places them.
                    Bed b = new Bed(temp, eam);

                    for (int j = 0; j < num_players; j++) {
                        float time_stamp = Constants.GetFloatFromByteArray(read_bytes, pos);
                        b.player_time_stamps.add(time_stamp);
                        pos += 4;
                    }

                    // Bed type ids exist only from version 4. Beds from older files keep whatever
                    // type the Bed constructor gives them.
                    if(file_version > 3) {
                        short type_id = Constants.GetShortFromByteArray(read_bytes, pos);
                        pos += 2;
                        // The id is looked up as saved. It is not passed through the item name
                        // table read later in this method.
                        b.type = eam.GetItem(type_id);
                    }

                    AddBedToWorld(b);
                }

                short num_chests = Constants.GetShortFromByteArray(read_bytes, pos);
                pos += 2;
                for (int i = 0; i < num_chests; i++) {

                    int xp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;
                    int yp = Constants.GetIntFromByteArray(read_bytes, pos);
                    pos += 4;

                    ItemInWorld temp = new ItemInWorld(chest_test, ItemInWorld.GetUniqueID(), xp, yp, Constants.LEFT);
                    Chest chest = new Chest(temp, eam);

                    //add the number of items in the chest
                    short num_items = Constants.GetShortFromByteArray(read_bytes, pos);
                    pos += 2;

                    // The chest's item storage is sized to the saved slot count first, because
                    // SetItemNoCompress writes by index.
                    chest.items.SetupSize(num_items);
                    //add all the items in and their counts
                    for (int j = 0; j < num_items; j++) {
                        Short n = Constants.GetShortFromByteArray(read_bytes, pos);
                        pos += 2;
                        Short c = Constants.GetShortFromByteArray(read_bytes, pos);
                        pos += 2;

                        chest.items.SetItemNoCompress(j, n, c);
                    }

                    // CompressItems runs after all slots are set. For files before version 5, the
                    // item numbers are then converted by LegacyValues.UpdateInventoryItems,
                    // because those files carry no name table.
                    chest.items.CompressItems();
                    if(file_version < 5){
                        LOG.d("WorldNew: SetupWorldFromBytes: Updating chest items for pre version 5!!!");
                        chest.items.SetItemNums(LegacyValues.UpdateInventoryItems(chest.items.GetItemNums(),eam, file_version));
                    }

                    AddChestToWorld(chest);
                }
            }

            // Trees appear from version 3 on. Each Tree reads its own fields and returns the
            // position after them, so pos stays correct whatever size a tree takes.
            if (file_version > 2) {
                short num_trees = Constants.GetShortFromByteArray(read_bytes, pos);
                pos += 2;

                for (int i = 0; i < num_trees; i++) {
                    Tree t = new Tree();
                    pos = t.GetFromByteArray(read_bytes, pos);
                    trees.add(t);
                }
                LOG.d("WorldNew: SetupWorldFromBytes: num trees: " + num_trees);
            }

                //get the old items
            if(file_version > 4){
                short old_item_len = Constants.GetShortFromByteArray(read_bytes,pos);
                pos+=2;

                Items.ItemBasic items_old[] = new Items.ItemBasic[old_item_len];

                LOG.d("WorldNew: ReadWorldFromByteArray: number of items old: "+old_item_len+", number of items new: "+eam.items_array_list.size());
                for(int i = 0; i < old_item_len; i++){
                    short name_old_id = Constants.GetShortFromByteArray(read_bytes, pos);
                    pos+=2;

                    short full_name_size = Constants.GetShortFromByteArray(read_bytes,pos);
                    pos = pos+2;

                    byte name_array_bytes[] = new byte[full_name_size];
                    for(int j = 0; j < full_name_size; j++){
                        name_array_bytes[j] = read_bytes[pos];
                        pos++;
                    }
                    // This local name shadows the name field, so the world name read earlier is
                    // not changed.
                    String name = Constants.ConvertByteArrayToString(name_array_bytes);

                    items_old[i] = new Items.ItemBasic(name, name_old_id);
                    LOG.d("WorldNew: ReadWorldFromByteArray: read item num: "+i+", name: "+name + ", item id: "+name_old_id);
                }

                // Must run after all chests have been added above, because it rewrites item ids
                // inside the chests list.
                UpdateOldItemsByName(items_old);

                //get the old tiles
                short old_tile_len = Constants.GetShortFromByteArray(read_bytes, pos);
                pos+=2;

                Items.ItemBasic tiles_old[] = new Items.ItemBasic[old_tile_len];

                LOG.d("WorldNew: ReadWorldFromByteArray: number of tiles old: "+old_tile_len+", number of tiles new: "+eam.items_array_list.size());
                for(int i = 0; i < old_tile_len; i++){
                    short name_old_id = Constants.GetShortFromByteArray(read_bytes,pos);
                    pos+=2;

                    short full_name_size = Constants.GetShortFromByteArray(read_bytes,pos);
                    pos+=2;

                    byte name_array_bytes[] = new byte[full_name_size];
                    for(int j=0;j<full_name_size;j++){
                        name_array_bytes[j] = read_bytes[pos];
                        pos++;
                    }
                    String name = Constants.ConvertByteArrayToString(name_array_bytes);

                    tiles_old[i] = new Items.ItemBasic(name, name_old_id);
                    LOG.d("WorldNew: ReadWorldFromByteArray: read tile num: "+i+", name: "+name);
                }

                // Only records tile id changes in tiles_changed; nothing else is altered here.
                SetOldTiles(tiles_old);
            }

            LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: "+name+", time_world: "+(int)time_world_hrs+", num tables: "+(int)num_tables);
        }
        else{
            // Unversioned layout: the first int was already the seed, and pos sits just after it.
            LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: "+seed+", and pos: "+pos);
            time_world_hrs = read_bytes[pos];

            pos+=1;

            int length = read_bytes[pos];

            LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: "+(pos));
            name = Constants.GetStringFromByteArrayWithLength(read_bytes,pos+1,length);

            pos=(pos+1+length);

            //setup the doors, etc from bytes
            //set the size of the doors:


            short num_doors = Constants.GetShortFromByteArray(read_bytes, pos);
            pos+=2;



            for(int i=0;i<num_doors;i++)
            {
                int xp = Constants.GetIntFromByteArray(read_bytes,pos);
                pos += 4;

                int yp = Constants.GetIntFromByteArray(read_bytes,pos);
                pos += 4;

                ItemInWorld temp;
                temp = new ItemInWorld(door_test, ItemInWorld.GetUniqueID(),xp,yp, Constants.LEFT);
                AddItemWorld(temp);
            }

            //set the size of the tables:
            short num_tables = Constants.GetShortFromByteArray(read_bytes, pos);
            pos=(pos+2);


            //setup the craftables from bytes

            for(int i=0;i<num_tables;i++)
            {
                int xp = Constants.GetIntFromByteArray(read_bytes,pos);
                pos = (pos+4);
                int yp = Constants.GetIntFromByteArray(read_bytes,pos);
                pos = (pos+4);

                ItemInWorld table;
                table = new ItemInWorld(crafty_test, ItemInWorld.GetUniqueID(),xp,yp, Constants.LEFT);
                AddItemWorld(table);
            }

            LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: "+name+", time_world: "+(int)time_world_hrs+", num tables: "+(int)num_tables);
        }
    }

    //Update the items inside the chests for different items.
    public void UpdateOldItemsByName(Items.ItemBasic[] items_old){
        // For every chest, maps each saved item name to the current item with that name and
        // rewrites the chest item ids whose number changed. A name that is no longer defined maps
        // to the nothing item.
        for(int i=0;i<chests.size();i++){
            for(int j=0;j< chests.get(i).items.GetItemNums().length;j++){
                LOG.d("WorldNew: UpdateOldItemsByName1: chest items: "+i+" item("+j+"): "+(int)chests.get(i).items.GetItemNums()[j]+", count: "+(int)chests.get(i).items.GetItemCounts()[j]);
            }

            short nums_old[] = chests.get(i).items.GetItemNums();
            short nums_new[] = chests.get(i).items.GetItemNums();

            for(int j=0;j< items_old.length;j++){
                Items.Item_2015_30_04 item_new = eam.GetItemByNameTESTING_ONLY(items_old[j].name);
                if(item_new == null){
                    item_new = eam.GetItemNothing();
                    items_old[j].UpdateID(item_new.id);
                    LOG.d("WorldNew: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: "+items_old[j].name);
                }
                // UpdateID is called here only when the current id differs from the saved one. The
                // second loop relies on that call having set updated and id_new.
                if(item_new.id!=items_old[j].id_old){
                    items_old[j].UpdateID(item_new.id);
                }
            }

            for(int j=0;j<items_old.length;j++){
                if(items_old[j].updated == true){
                    LOG.d("WorldNew: UpdateOldItemsByName: An item was updated from before!!!"+items_old[j].name);

                    for(int k=0;k<nums_old.length;k++){
                        // Example: an item saved as id 12 whose name now has id 15 turns every
                        // slot holding 12 into 15.
                        if(nums_old[k] == items_old[j].id_old){
                            nums_new[k] = items_old[j].id_new;
                        }
                    }
                }
            }

            chests.get(i).items.SetItemNums(nums_new);

            for(int j=0;j< chests.get(i).items.GetItemNums().length;j++){
                LOG.d("WorldNew: UpdateOldItemsByName2: chest items: "+i+" item("+j+"): "+(int)chests.get(i).items.GetItemNums()[j]+", count: "+(int)chests.get(i).items.GetItemCounts()[j]);
            }
        }
    }

    //For old tile values, check them against the new tiles by name and record the ones whose id changed.
    public void SetOldTiles(Items.ItemBasic tiles_old[]){
        // Starts a fresh list on each call, so only the most recently read file's changes are
        // kept.
        tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
        //check the old items against the new for similarity.
        for(int i=0;i<tiles_old.length;i++){
            // A tile name missing from the current definitions is mapped to the id of air.
            Tiles.Tile_2015_30_04 tile_new = eam.GetTileByNameTESTING_ONLY(tiles_old[i].name);
            if(tile_new == null) {
                tile_new = eam.GetAir();
                tiles_old[i].UpdateID((short)tile_new.GetId());
                LOG.d("WorldNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: " +tiles_old[i].name);
            }
            if(tile_new.GetId()!=tiles_old[i].id_old){
                tiles_old[i].UpdateID((short)tile_new.GetId());
            }
            // Example: a tile saved as id 7 whose name now has id 9 produces a LegacyTile holding
            // its name, 7 and 9.
            if(tiles_old[i].updated == true){
                tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name , tiles_old[i].id_old, tiles_old[i].id_new));
            }
        }
    }

    /**
     * Wraps a placed item in the entity class for its type, chosen by type name, or by the BED
     * item type so that every bed variant qualifies. After InitInWorld, each chunk in the entity's
     * chunks_w_tiles_occupied reruns FindRectangles, and then the entity joins items_world and its
     * per-type list. An item that matches no case is not added anywhere.
     */
    public void AddItemWorld(ItemInWorld item)
    {
        if(item.type.name.equals("craft_table"))
        {
            LOG.d("SERVERBase: adding craft table");
            CraftTable craft_table = new CraftTable(item, eam);
            craft_table.InitInWorld();
            for(int i=0;i<craft_table.chunks_w_tiles_occupied.size();i++)
            {
                craft_table.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(craft_table);
            craft_tables.add(craft_table);
        }
        else if(item.type.name.equals("furnace"))
        {
            LOG.d("SERVERBase: adding furnace");
            Furnace furnace = new Furnace(item, eam);
            furnace.InitInWorld();
            for(int i=0;i<furnace.chunks_w_tiles_occupied.size();i++)
            {
                furnace.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(furnace);
            furnaces.add(furnace);
        }
        else if(item.type.name.equals("anvil"))
        {
            LOG.d("SERVERBase: adding ANVIL");
            Anvil anvil = new Anvil(item, eam);
            anvil.InitInWorld();
            for(int i=0;i<anvil.chunks_w_tiles_occupied.size();i++)
            {
                anvil.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(anvil);
            anvils.add(anvil);
        }
        else if(item.type.type == Items.BED)
        {
            LOG.d("SERVERBase: adding BED");
            Bed bed = new Bed(item, eam);
            bed.InitInWorld();
            for(int i=0;i<bed.chunks_w_tiles_occupied.size();i++)
            {
                bed.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(bed);
            beds.add(bed);
        }
        else if(item.type.name.equals("chest_basic"))
        {
            LOG.d("SERVERBase: adding Chest");
            Chest chest = new Chest(item, eam);
            chest.InitInWorld();
            for(int i=0;i<chest.chunks_w_tiles_occupied.size();i++)
            {
                chest.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(chest);
            chests.add(chest);
        }
        else if(item.type.name.equals("wooden_door"))
        {
            LOG.d("SERVERBase: adding door");
            Door door = new Door(item, eam);
            door.InitInWorld();
            for(int i=0;i<door.chunks_w_tiles_occupied.size();i++)
            {
                door.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
            }
            items_world.add(door);
            doors.add(door);
        }
    }

    /**
     * Same placement steps as the bed case of AddItemWorld, for a Bed that is already built, as
     * SetupWorldFromBytes does after filling in its time stamps and type.
     */
    public void AddBedToWorld(Bed bed)
    {
        LOG.d("SERVERBase: adding BED");
        bed.InitInWorld();
        for(int i=0;i<bed.chunks_w_tiles_occupied.size();i++)
        {
            bed.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
        }
        items_world.add(bed);
        beds.add(bed);
    }

    /**
     * Counterpart to AddBedToWorld for chests whose contents were filled in before placement.
     */
    public void AddChestToWorld(Chest chest)
    {
        LOG.d("SERVERBase: adding Chest");
        chest.InitInWorld();
        for(int i=0;i<chest.chunks_w_tiles_occupied.size();i++)
        {
            chest.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
        }
        items_world.add(chest);
        chests.add(chest);
    }

    /**
     * Creates every region, with x in the outer loop, and has each one generate its terrain from
     * the seed and ground_cutoff. The progress totals are written to the static counters before
     * the first region starts.
     */
    public void CreateAllNewRegions()
    {
        // CREATE_TOTAL_CHUNK is per region (32 by 32 = 1024), while chunk_total_num below covers
        // the whole world: 2 by 1 regions give 2048.
        CREATE_TOTAL_CHUNK = 32*32;
        CREATE_TOTAL_REG = MAX_REG_WIDTH*MAX_REG_HEIGHT;

        WorldCreationStatus.region_total_num = MAX_REG_WIDTH*MAX_REG_HEIGHT;
        WorldCreationStatus.chunk_total_num = MAX_REG_WIDTH*MAX_REG_HEIGHT*32*32;

        PerformanceProfiler.Start("WorldNwRegInit");

        Boolean finished = false;
        for(int x=0;x<MAX_REG_WIDTH;x++)
        {
            for(int y=0;y<MAX_REG_HEIGHT;y++)
            {
                WorldCreationStatus.region_loading_num = CREATE_CURR_REG = Constants.GetIndexFrom2dArray(x,y,MAX_REG_WIDTH,MAX_REG_HEIGHT);

                // The last region index is CREATE_TOTAL_REG-1.
                if(CREATE_CURR_REG == (CREATE_TOTAL_REG-1))
                {
                    finished = true;
                }
                else
                {
                    finished = false;
                }

                LOG.d("WorldNew: creating new region with foldername: "+foldername);
                Region reg  = new Region(x, y, name,finished,this);
                // Every region receives the same seed and the same full-width ground_cutoff array.
                reg.CreateRegion(seed, ground_cutoff);
                regions.add(reg);
            }
        }

        PerformanceProfiler.Stop("WorldNwRegInit");

        LOG.d("WORLDNEW: finished creating regions! size:" + regions.size());
        loading_world_file = false;
    }

    //given just the world name, will proc all required vars for it, including in order, the seed.

    public void LoadWorld()
    {
        // The order of steps matters: Init runs first, then the world file is read, and its
        // entities are placed through AddItemWorld and the bed and chest helpers before any region
        // has been created or loaded.
        Init();

        LoadWorldFile();

        // A loaded world uses the current static region counts, because the file does not store
        // them, so SETREGDIMS must match the size the world was created with.
        CREATE_TOTAL_CHUNK = 32*32;
        CREATE_TOTAL_REG = MAX_REG_WIDTH*MAX_REG_HEIGHT;
        WorldCreationStatus.region_total_num = MAX_REG_WIDTH*MAX_REG_HEIGHT;
        WorldCreationStatus.chunk_total_num = MAX_REG_WIDTH*MAX_REG_HEIGHT*32*32;

        Boolean finished = false;

        for(int x=0;x<MAX_REG_WIDTH;x++)
        {
            for(int y=0;y<MAX_REG_HEIGHT;y++)
            {
                WorldCreationStatus.region_loading_num =
                CREATE_CURR_REG = Constants.GetIndexFrom2dArray(x,y,MAX_REG_WIDTH,MAX_REG_HEIGHT);

                if(CREATE_CURR_REG == (CREATE_TOTAL_REG-1))
                {
                    finished = true;
                }
                else
                {
                    finished = false;
                }

                LOG.d("WorldNew: Loading region : " + x + ", " + y);

                Region reg  = new Region(x, y, name,finished,this);
                // Each region loads its saved data instead of generating it; ground_cutoff is not
                // rebuilt on this path.
                reg.LoadRegion();
                regions.add(reg);
            }
        }
        loading_world_file = false;
    }

    /**
     * GetWorldAsBytes raises file_version before writing, so the file always uses the newest
     * layout for beds.
     */
    public void SaveWorld()
    {
        LOG.d("WorldNew: SaveWorld: folder name: "+foldername);

        //Save the world file.
        SaveWorldFile();

        //Save the regions.
        for(int i=0;i<regions.size();i++)
        {
            // Runs only after the world file has been written, so if SaveWorldFile throws, no
            // region is saved.
            regions.get(i).SaveOutAllChunksInMem();
        }

        // file_version already names the newest layout, which the file just written uses.
        file_version = FILE_VERSION_NEWEST;
    }

    /**
     * Disposes each region and then deletes the world directory together with everything in it.
     * The regions list itself is left unchanged.
     */
    public void DeleteWorld()
    {
        LOG.d("WorldNew: DeleteWorld: regions size: "+regions.size());
        //tell each region to clear and dispose
        for(int i=0;i<regions.size();i++)
        {
            regions.get(i).Dispose();
            LOG.d("WorldNew: DeleteWorld: closing out of region: "+i);
        }
        // Rebuilt from name in a local variable that shadows the field.
        String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE+"worlds/"+name;

        FileHandle file_handle_folder = Constants.GetFileHandle(foldername);

        file_handle_folder.deleteDirectory();

        LOG.d("WorldNew: DeleteWorld: foldername: "+foldername+", file_handle_folder: "+file_handle_folder.name());
    }

    /**
     * Returns absolute chunk coordinates covering a pixel rectangle, splitting x at the world edge
     * when the rectangle spills over one side. Example with 32 chunk columns: chunk x from -2 to 3
     * gives columns 0 to 3 plus 30 to 31 on every row, and 30 to 33 gives 30 to 31 plus 0 to 1.
     * min_y is clamped into the grid; max_y is not.
     */
    public static ArrayList<Vector2Int> GetChunksABSRectForRect(Rectangle r1)
    {
        int min_x = (int)(Math.floor(r1.x/ Chunk.WIDTH_PIX));
        int min_y = (int)(Math.floor(r1.y/Chunk.HEIGHT_PIX));
        int max_x = (int)(Math.floor((r1.x + r1.width)/ Chunk.WIDTH_PIX));

        //will not wrap.
        int max_y = (int)(Math.floor((r1.y+r1.height)/ Chunk.HEIGHT_PIX));

        int wrapped_min_x = 0;
        int wrapped_max_x = -1;

        Boolean min_max_overlap = false;
        Boolean is_wrapped = false;

        if (min_y < 0)
        {
            min_y = 0;
        }
        else if (min_y > MAX_CHUNK_HEIGHT - 1)
        {
            min_y = MAX_CHUNK_HEIGHT - 1;
        }

        //check if the region should wrap...
        if(min_x < 0)
        {
            min_max_overlap = false;
            wrapped_max_x = MAX_CHUNK_WIDTH-1;
            wrapped_min_x = MAX_CHUNK_WIDTH+min_x;
            min_x = 0;
            is_wrapped = true;
        }
        else if(max_x > MAX_CHUNK_WIDTH-1)
        {
            min_max_overlap = false;
            wrapped_min_x = 0;
            wrapped_max_x = max_x - MAX_CHUNK_WIDTH;
            max_x = MAX_CHUNK_WIDTH-1;
            is_wrapped = true;
        }

        ArrayList<Vector2Int> result = new ArrayList<Vector2Int>();

        // Rows run from min_y to max_y inclusive. On each row the main x span comes first,
        // followed by the wrapped span.
        for(int y = min_y; y < max_y + 1; y++)
        {
            for(int x = min_x; x < max_x + 1; x++)
            {
                result.add(new Vector2Int(x,y));
            }

            if(!min_max_overlap && is_wrapped)
            {
                for(int x = wrapped_min_x; x < wrapped_max_x + 1; x++)
                {
                    result.add(new Vector2Int(x,y));
                }
            }
        }
        return(result);
    }

    /**
     * Collects the chunks within a 2880 by 1800 pixel box centred on (x, y), without duplicates.
     * GetScreenRectWrapped splits the box at the world edge. Each piece becomes a chunk range
     * clamped at 0 and kept below MAX_CHUNK_WIDTH and MAX_CHUNK_HEIGHT, and each chunk is added
     * once, checked by a linear search of the result.
     */
    public static ArrayList<Vector2Int> GetChunksForPos(float x, float y)
    {
        PerformanceProfiler.Start("WrldNwGetChnks4Pos");

        ArrayList<Vector2Int> result = new ArrayList<Vector2Int>();

        //area around the position to get the chunks for
        Rectangle2 player_pos = new Rectangle2(x - 1440.0f, y - 900.0f, 2880.0f, 1800.0f);

        Rectangle2 player_pos_wrapped[];

        player_pos_wrapped = GetScreenRectWrapped(player_pos);

        for(int k=0;k<player_pos_wrapped.length;k++)
        {

            float real_x1 = player_pos_wrapped[k].x;
            float real_y1 = player_pos_wrapped[k].y;
            float real_x2 = player_pos_wrapped[k].x + player_pos_wrapped[k].width;
            float real_y2 = player_pos_wrapped[k].y + player_pos_wrapped[k].height;

            // Floor division puts coordinates just below zero in chunk -1, which the clamp below
            // raises to 0.
            int min_chunk_x = (int) Math.floor(real_x1 / Chunk.WIDTH_PIX);
            int min_chunk_y = (int) Math.floor(real_y1 / Chunk.HEIGHT_PIX);
            int max_chunk_x = (int) Math.floor(real_x2 / Chunk.WIDTH_PIX);
            int max_chunk_y = (int) Math.floor(real_y2 / Chunk.HEIGHT_PIX);

            if (min_chunk_x < 0)
            {
                min_chunk_x = 0;
            }
            if (min_chunk_y < 0){
                min_chunk_y = 0;
            }

            for(int i = min_chunk_x; i < max_chunk_x + 1 && i < MAX_CHUNK_WIDTH; i++)
            {
                int j = min_chunk_y;

                while( j < max_chunk_y + 1 && j < MAX_CHUNK_HEIGHT)
                {
                    Boolean part_of_result_already = false;

                    for (int k1 = 0; k1 < result.size(); k1++)
                    {
                        if (result.get(k1).x == i && result.get(k1).y == j)
                        {
                            part_of_result_already = true;
                            break;
                        }
                    }
                    if (!part_of_result_already)
                    {
                        result.add(new Vector2Int(i, j));
                    }
                    j++;
                }
            }
        }

        PerformanceProfiler.Stop("WrldNwGetChnks4Pos");

        // The timing log string is built only when profiling is enabled.
        if(PerformanceProfiler.ENABLED) {
            LOG.d("WORLDNEW: GetChunksForPos(Time:" + PerformanceProfiler.GetLongestTime("WrldNwGetChnks4Pos") + "): Returning chunks with value: " + result);
        }
        return(result);
    }
    /**
     * X wraps by one world width of MAX_CHUNK_WIDTH chunks. Y is clamped using MAX_CHUNK_HEIGHT.
     */
    public static Vector2Int GetChunkForPos(float x, float y)
    {
        Vector2Int result = new Vector2Int();

        // Example with 32 chunk columns: chunk x -1 becomes 31 and 32 becomes 0. An x more than
        // one world width outside the range is shifted only once.
        result.x = (int)(Math.floor(x/ Chunk.WIDTH_PIX));
        result.y = (int)(Math.floor(y/Chunk.HEIGHT_PIX));

        if(result.x < 0)
        {
            result.x += MAX_CHUNK_WIDTH;
        }
        else if(result.x > MAX_CHUNK_WIDTH-1)
        {
            result.x -= MAX_CHUNK_WIDTH;
        }
        if(result.y < 0)
        {
            result.y = 0;
        }
        else if(result.y > MAX_CHUNK_HEIGHT-1)
        {
            result.y = MAX_CHUNK_HEIGHT-1;
        }

        return(result);
    }

    /**
     * Converts tile coordinates to absolute chunk coordinates by floor division by 22 tiles per
     * chunk. x wraps once by MAX_CHUNK_WIDTH, but y is not clamped. Example: tile x -5 gives chunk
     * -1, which becomes 31 with 32 chunk columns.
     */
    public static Vector2Int GetChunkAbsForTilePos(float x, float y)
    {
        Vector2Int result = new Vector2Int();

        result.x = (int)(Math.floor(x/22.0f));
        result.y = (int)(Math.floor(y/22.0f));

        if(result.x < 0)
        {
            result.x += MAX_CHUNK_WIDTH;
        }
        else if(result.x > MAX_CHUNK_WIDTH-1)
        {
            result.x -= MAX_CHUNK_WIDTH;
        }

        return(result);
    }

    /**
     * Maps a pixel position through GetChunkForPos, so an out-of-range x or y is wrapped or
     * clamped before the region lookup.
     */
    public Chunk GetChunkFromPos(float x, float y)
    {
        Vector2Int vi = GetChunkForPos(x, y);
        return(GetChunkFromAbs(vi.x, vi.y));
    }

    /**
     * Appends to base_list, in place, each chunk of list_to_compare that is not already equal to
     * one in it, and returns base_list itself. Repeats within list_to_compare are also skipped
     * once their first copy has been added.
     */
    static public ArrayList<Chunk> CombineChunkArrayList(ArrayList<Chunk> base_list, ArrayList<Chunk> list_to_compare)
    {

        for(int i=0;i<list_to_compare.size();i++)
        {
            Boolean part_of_list = false;

            for(int k=0;k<base_list.size();k++)
            {
                if(list_to_compare.get(i).equals(base_list.get(k)))
                {
                    part_of_list = true;
                    break;
                }
            }

            if(!part_of_list)
            {
                base_list.add(list_to_compare.get(i));
            }
        }

        return(base_list);
    }

    /**
     * Splits a rectangle that crosses the left or right world edge into two pieces of the same
     * total width; otherwise returns it alone in a one-element array. Example: x = -100 and width
     * 2880 give a piece from 0 of width 2780 and one from WIDTH_PX-100 of width 100. Only one edge
     * is handled, so the rectangle must be narrower than the world.
     */
    public static Rectangle2[] GetScreenRectWrapped(Rectangle2 rect)
    {
        Rectangle2 result[] = new Rectangle2[2];

        if(rect.x < 0)
        {
            float diff = -1*(rect.x);
            result[0] = new Rectangle2(0, rect.y, rect.width - diff, rect.height);
            result[1] = new Rectangle2(WIDTH_PX-diff, rect.y, diff, rect.height);
        }
        else if(rect.x + rect.width > WIDTH_PX)
        {
            // Example: a right end 150 pixels past WIDTH_PX gives a piece of width-150 ending at
            // WIDTH_PX and a piece of width 150 starting at 0.
            float diff = rect.x + rect.width - WIDTH_PX;
            result[0] = new Rectangle2(WIDTH_PX-(rect.width - diff),rect.y,rect.width - diff,rect.height);
            result[1] = new Rectangle2(0,rect.y,diff,rect.height);
        }
        else
        {
            result = new Rectangle2[1];
            result[0] = rect;
        }

        return(result);
    }

    //This is the main function use to get a chunk, loads region if necessary.
    public Chunk GetChunkFromAbs(int x, int y)
    {
        // Throws while the world or its first region is still loading, so callers must wait for
        // both flags to clear.
        if(loading || regions.get(0).loading)
        {
            throw new RuntimeException("Error: trying to get chunk that is still loading, WTF??? (will cause problems since if chunk needs to be updated, it will have wrong ids");
        }

        // The region cell is the floor of the absolute chunk coordinates divided by 32 chunks per
        // region, so chunk (40, 5) lies in region (1, 0).
        Vector2Int vi = new Vector2Int((int)(Math.floor(x/32.0f)),(int)(Math.floor(y/32.0f)));

        Region r1 = null;
        for(int i=0;i<regions.size();i++)
        {
            if(regions.get(i).x_pos == vi.x && regions.get(i).y_pos == vi.y)
            {
                r1 = regions.get(i);
                break;
            }
        }

        Chunk result = null;

        if(r1 != null)
        {
            //user doesn't want any blocking.
            if(DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING == true)
            {
                LOG.d("WORLDNEW: GetChunkFromAbs: trying to get region at point"+x+", "+y+", region number: "+vi);
                //if the region isnt still loading, start trying to find it.
                if(r1.state != 1)
                {
                    result = r1.GetChunkByABS(x,y,true);

                    if(result != null)
                    {
                        result.FindRectangles();
                    }

                    LOG.d("WORLDNEW: GetChunkFromAbs looking for chunk abs: "+x+", "+y+", should be in region: "+vi+", found to be: "+result);
                }

            }
            else
            {
                //It doesnt wait for the region to finish loading...
                result = r1.GetChunkByABS(x,y,true);
                result.FindRectangles();

                LOG.d("WORLDNEW: GetChunkFromAbs looking for chunk abs: "+x+", "+y+", should be in region: "+vi+", found to be: "+result);
            }
        }

        if(result != null)
        {
            for(int j = 0; j < r1.chunks_in_mem.size(); j++)
            {
                Chunk chunk_curr = r1.chunks_in_mem.get(j);

                // After any successful lookup, every chunk the region holds in memory refreshes
                // its neighbours from the shared chunks_in_grid, not only the chunk returned.
                chunk_curr.FindNeighbors(chunks_in_grid);
            }
        }
        return(result);
    }

    /**
     * Same region lookup as GetChunkFromAbs, without loading anything. Returns null for chunk
     * coordinates outside every region.
     */
    public Region GetRegFromAbs(int x, int y)
    {
        Vector2Int vi = new Vector2Int((int)(Math.floor(x/32.0f)),(int)(Math.floor(y/32.0f)));

        Region r1 = null;
        for(int i=0;i<regions.size();i++)
        {
            if(regions.get(i).x_pos == vi.x && regions.get(i).y_pos == vi.y)
            {
                r1 = regions.get(i);

                break;
            }
        }

        return(r1);
    }

    /**
     * Variant for a region already found. Unlike GetChunkFromAbs(int, int), it does not check the
     * loading flags, call FindRectangles or refresh neighbours. Returns null when r1 is null, or
     * when DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING is set and the region's state is 1.
     */
    public Chunk GetChunkFromAbs(int x, int y, Region r1)
    {
        if(r1 != null)
        {
            if(DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING == true)
            {
                if(r1.state != 1)
                {
                    LOG.d("WORLDNEW: GetChunkFromAbs going to find or load chunk: "+x+", "+y);
                    Chunk result = r1.GetChunkByABS(x,y,true);

                    LOG.d("WORLDNEW: GetChunkFromAbs either found or loaded chunk, value: "+result);

                    return(result);
                }
            }
            else
            {
                //It doesnt wait for the region to finish loading...
                Chunk result = r1.GetChunkByABS(x,y,true);

                return(result);
            }
        }

        return(null);
    }

    /**
     * Bounds check on region cells: valid cells run from 0 to MAX_REG_WIDTH-1 in x and from 0 to
     * MAX_REG_HEIGHT-1 in y.
     */
    public Boolean RegionOutOfRange(int x, int y)
    {
        Boolean result = false;
        if(x < 0 || y < 0 || x > MAX_REG_WIDTH-1 || y > MAX_REG_HEIGHT-1)
        {
            result = true;
        }

        return(result);
    }

    /**
     * Produces a smooth height line by cosine interpolation between coarse noise values. Example
     * with 704 columns, resolution 1 and num_iterations 5: the span splits into 4 parts of 176.
     * Column 200 falls in part 1, between 176 and 352, so it blends result[1] and result[2] at
     * (200-176)/176, about 0.14.
     */
    public float[] CreateRandomLevel(int num_iterations)
    {

        // The whole width is filled with noise, but only the first num_iterations entries are read
        // as coarse points.
        float result[] = new float[WIDTH_TILES];

        for(int i=0;i<WIDTH_TILES;i++)
        {
            result[i] = Noise(seed + i);
        }

        // RESOLUTION_RANDOM_POINTS divides the width, so it must be positive; a value of 2 halves
        // the output length.
        int Lx = WIDTH_TILES / RESOLUTION_RANDOM_POINTS;
        int ni = num_iterations;
        float random_vals[] = new float[Lx];
        int xnew[] = new int[Lx];

        for(int x=0;x<Lx;x++)
        {
            float numToGen_f = ni - 1.0f;
            float N_to_cover_f = Lx;

            //get which iteration to use, as a fraction of numToGen, then take the two nearest ones
            float n_f = x/N_to_cover_f;

            int n = (int)(n_f*(numToGen_f));
            int n_plus1 = n+1;

            int x_cutoffs0 = (int)((n)/(numToGen_f)*N_to_cover_f);
            int x_cutoffs1 = (int)((n_plus1)/(numToGen_f)*N_to_cover_f);

            //interpolate between the two nearest coarse noise values
            float a0 = result[n];
            float b0 = result[n_plus1];
            float curr_val = CosInterpolate(a0, b0, (x-x_cutoffs0) / (x_cutoffs1-(float)x_cutoffs0));
            random_vals[x] = curr_val;
        }

        return(random_vals);
    }

    //This creates a seeded random array, with random values at periodic segments and zeros between them.
    public float[] CreateRandomArray(int num_elements, int seed, int segments, int height)
    {
        // Assigns the argument to this.seed. CreateWorldArray makes its last call with seed + 10,
        // which leaves the field at that value for CreateAllNewRegions and for saving.
        this.seed = seed;
        //segement is the spacing between the randomly generated points
        int segement = (int)(1.0f*num_elements/segments);

        // Example: 704 elements and 8 segments give a spacing of 88, so indexes 0, 88, up to 616
        // hold Noise(seed+i)*height and the rest are 0. segments must not exceed num_elements, or
        // the spacing becomes 0 and the modulo throws.
        float result[] = new float[num_elements];

        for(int i=0;i<num_elements;i++)
        {
            //only make a point 'random' at every segement points
            if(segement == 1 || i %segement == 0)
            {
                result[i] = Noise(seed+i)*height;

            }
            else
            {
                result[i] = 0;
            }
        }

        return(result);
    }

    //This is a smoothing algorithm that uses a moving average to smooth around a point it keeps the aspect of the passed in value be the same
    public float[] SmoothRandomArrayMaintainAspect(float in_array[], int SMOOTH_RANDOM_ARRAY)
    {
        // Each output is the plain mean of the 2r+1 entries centred on it. Example with length 704
        // and r 80: output 0 averages entries 624 to 703 and 0 to 80. r must be below the array
        // length, because each index wraps only once.
        int num_elements = in_array.length;

        float result[] = new float[num_elements];

        //to make it averaged, get the average surrounding SMOOTH_RANDOM_ARRAY number of points for each point
        for(int i=0;i<num_elements;i++)
        {
            float sum = 0;
            float w = 0;
            Boolean average = true;

            if(!average)
            {
                int start = i-SMOOTH_RANDOM_ARRAY;

                if(start < 0)
                {
                    start += in_array.length;
                }

                int end = i+SMOOTH_RANDOM_ARRAY;
                if(end  > in_array.length-1)
                {
                    end -= in_array.length;
                }

                float a = in_array[start];
                float b = in_array[end];

                result[i] = CosInterpolate(a,b,0.5f);
            }
            else
            {
                // The window is 2*SMOOTH_RANDOM_ARRAY+1 entries and wraps around both ends, so the
                // terrain joins up seamlessly across the world edge.
                int start = i-SMOOTH_RANDOM_ARRAY;
                int end = i+SMOOTH_RANDOM_ARRAY;

                for(int k=start;k<end+1;k++)

                {
                    int curr = k;
                    if(curr<0)
                    {
                        curr = in_array.length + k;
                    }

                    if(curr > in_array.length-1)
                    {
                        curr = k - in_array.length;
                    }
                    sum += (in_array[curr]);
                    w += 1;
                }

                // w always ends as 2r+1, so this is a plain mean. The input array is left
                // untouched, and a new array is returned.
                result[i] = sum/w;
            }
        }

        return(result);
    }

    /**
     * Blends a into b along a cosine curve: delta 0 gives a, 1 gives b and 0.5 gives the midpoint,
     * while 0.25 weights b by only about 0.15, so the change eases in and out near the ends.
     */
    float CosInterpolate(float a, float b, float delta)
    {
        float delta2 = (float)(0.5*(1-Math.cos((float)(delta*Math.PI))));

        return a*(1-delta2) + b*delta2;
    }

    public void Render(SpriteBatch batch, Rectangle2 screen_rect)
    {
        // Resets the static Region.tiles_rendered counter before the regions draw, so the count
        // starts from zero each frame.
        Region.tiles_rendered = 0;
        for(int i = 0; i < regions.size(); i++)
        {
            regions.get(i).Render(batch, screen_rect);
        }
    }

    public void DrawDebug(ShapeRenderer shape_renderer, Rectangle2 camera_rect)
    {

    }

    /**
     * Draws each region's own debug output, then a blue outline of every region cell, then the
     * placed items over the whole world rectangle.
     */
    public void RenderDebug(ShapeRenderer sr)
    {
        for(int i = 0; i < regions.size(); i++)
        {
            regions.get(i).RenderDebug(sr);
        }

        for(int i = 0; i < regions.size(); i++)
        {
            sr.setColor(0,0,1,1);
            sr.rect(regions.get(i).x_pos* Region.WIDTH_PIX, regions.get(i).y_pos* Region.HEIGHT_PIX, Region.WIDTH_PIX, Region.HEIGHT_PIX);
        }

        ScreenHelpers.RenderItemsDebug(sr, new Rectangle2(0, 0, WIDTH_PX, HEIGHT_PX), items_world);
    }

    /**
     * Shifts x_old by one world width when x and x_old lie within width of opposite edges, so the
     * two can be compared as if side by side. Example: if WIDTH_PX were 10000 and width 1920, x
     * 500 with x_old 9500 would give 9500-10000 = -500. Otherwise x_old is returned unchanged.
     */
    public static float GetXWrapped(float x, float x_old, float width)
    {
        float new_x = x_old;

        if(x - width < 0)
        {
            if(x_old > WIDTH_PX-width)
            {
                new_x = x_old - WIDTH_PX;
            }
        }
        else if(x + width > WIDTH_PX)
        {

            if(x_old - width < 0)
            {
                new_x = x_old + WIDTH_PX;
            }
        }

        return(new_x);
    }

    public static float GetXWrapped(float x, float x_old){ return(GetXWrapped(x,x_old, 1920.0f));}

    /**
     * Uses floor division, so negative pixels map to negative tiles: -1 gives tile -1, not 0.
     * Neither axis is wrapped or clamped here.
     */
    public static Vector2Int GetTileABSPos(float x, float y)
    {
        Vector2Int result = new Vector2Int();

        result.x = (int)(Math.floor(x/TheHinterLandsConstants.GetTileHeight()));
        result.y = (int)(Math.floor(y/TheHinterLandsConstants.GetTileHeight()));

        return(result);
    }

    /**
     * Snaps a pixel position to the pixel corner at its tile's minimum x and y. The tile x wraps
     * once by MAX_REG_WIDTH*32*22, which equals WIDTH_TILES; y is not wrapped.
     */
    public static Vector2 GetTilePixPos(float x, float y)
    {
        Vector2Int rel = GetTileABSPos(x, y);

        if(rel.x < 0)
        {
            rel.x += MAX_REG_WIDTH*32*22;
        }
        else if(rel.x > MAX_REG_WIDTH*32*22-1)
        {
            rel.x -= MAX_REG_WIDTH*32*22;
        }

        return(new Vector2(rel.x* TheHinterLandsConstants.GetTileHeight(),rel.y* TheHinterLandsConstants.GetTileHeight()));
    }

    /**
     * Clamps y to 0..HEIGHT_PX and wraps x, then finds the chunk and stores the chunk-local tile
     * indexes of that position together with the chunk. The result stays empty when no chunk is
     * found, and GetChunkFromAbs throws while the world is still loading.
     */
    public TilesPositionsAndChunks GetTileAndPos(float x, float y)
    {
        if(y < 0)
        {
            y = 0;
        }
        else if(y > HEIGHT_PX)
        {
            y = HEIGHT_PX;
        }

        x = WrapX(x);

        TilesPositionsAndChunks result = new TilesPositionsAndChunks();

        Chunk c1 = GetChunkFromPos(x,y);
        if(c1 != null)
        {

            //convert the local x/y to local tile x/y in chunk.

            Vector2Int v1 = c1.GetLocalTileNums(x,y);

            //trying to refrence the correct tile in relation to chunks local position
            Byte b1 = c1.tiles[v1.x][v1.y];

            result.pos.add(new Vector2Int(v1.x,v1.y));
            result.AddChunk(c1);
        }

        return(result);
    }

    /**
     * Wraps by one world width only: -10 gives WIDTH_PX-10 and WIDTH_PX gives 0, while values more
     * than one width outside stay outside. The upper test uses >=, so WIDTH_PX itself wraps to 0.
     */
    public static float WrapX(float x)
    {
        float new_x = x;

        if(x < 0)
        {
            new_x = x + WIDTH_PX;
        }
        else if(x >= WIDTH_PX)
        {
            new_x = x - WIDTH_PX;
        }

        return(new_x);
    }

    /**
     * Disposes each region, but leaves the regions list and the static chunk grid as they are.
     */
    public void Dispose()
    {

        for(int i=0;i<regions.size();i++)
        {
            regions.get(i).Dispose();
        }
    }

    /**
     * Deterministic integer hash: the same x always gives the same float, so terrain built from it
     * depends only on the seed. The masked value lies between 0 and 2^31-1, and dividing it by
     * 2^30 and subtracting the result from 1 gives a float from just above -1 up to 1.
     */
    float Noise(int x)
    {
        // Mixes the input bits by shifting left 13 and xoring. Integer overflow here and on the
        // next line wraps silently, as Java int arithmetic does.
        x = (x<<13) ^ x;
        return (1.0f - ((x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f );
    }
}
