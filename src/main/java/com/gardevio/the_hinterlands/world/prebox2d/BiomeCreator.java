/*
 * Builds a tile world from a seed, which is the hash of the world name. It first makes a
 * one-value-per-column surface height profile, then writes it into a foreground grid and a
 * background grid of byte tile ids. A fixed chain of passes then reshapes those grids. The
 * constructor runs everything: CreateWorldArray fills ground_cutoff, and CreateAllNewRegions turns
 * it into tiles and calls AddEverythingToWorld, which runs caves, ocean, stone, ores, grass, trees
 * and lava in that order. Each pass reads what the earlier ones left. The second grid index counts
 * rows upward from 0 at the bottom.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * Once the constructor returns, the finished world sits in public fields: tiles and tiles_bg
 * indexed [column][row], the trees list and the ground_cutoff profile.
 */
public class BiomeCreator {

    /**
     * Grid size in tiles. The pixel sizes and cutoffs below are computed once when the class
     * initialises, so changing these later does not update them.
     */
    public static int HEIGHT_TILES = 704;
    public static int WIDTH_TILES = 704;
    /**
     * Both pixel sizes multiply by GetTileHeight, so HEIGHT_PX is 704 times the tile height.
     */
    public static int WIDTH_PX = WIDTH_TILES * TheHinterLandsConstants.GetTileHeight();
    public static int HEIGHT_PX = HEIGHT_TILES * TheHinterLandsConstants.GetTileHeight();
    public static float SKY_PERCENTAGE = 0.8f;
    /**
     * Base surface line at 0.8 of the height, so air_cutoff_tiles is (int)(704 × 0.8) = 563. The
     * cave pass stops below this row and the ocean centre sits on it.
     */
    public static int air_cutoff = (int) (HEIGHT_PX * SKY_PERCENTAGE);
    public static int air_cutoff_tiles = (int) (HEIGHT_TILES * SKY_PERCENTAGE);

    /**
     * Stone depth as a share of the height; stone_cutoff_tiles is (int)(0.7 × 704) = 492. Instance
     * initialisers run in textual order, so stone_cutoff is set before the ore depths below read
     * it.
     */
    public float STONE_PERCENTAGE = 0.7f;
    public int stone_cutoff = (int) (STONE_PERCENTAGE * HEIGHT_PX);
    public int stone_cutoff_tiles = (int) (STONE_PERCENTAGE * HEIGHT_TILES);
    /**
     * Divisor from tile column to ground_cutoff index; with 1, each column has its own height
     * value.
     */
    public int RESOLUTION_RANDOM_POINTS = 1;
    /**
     * A ground_cutoff value of 1.0 moves the surface by this many tiles. CreateAllNewRegions
     * stores the pixel form in max_height_diff_px.
     */
    public int MAX_HEIGHT_DIFF_TILES = 20;
    /**
     * Tunnel band bounds in rows are top (int)70.4 = 70 and bottom (int)35.2 = 35.
     * AddUndergroundTunnel clears the rows strictly between them, 36 to 69, and
     * AddInLavaInUndergroundTunnel turns air below row 35 into lava.
     */
    public int UNDERGROUND_TUNNEL_TOP_TILES = (int)(0.1f * HEIGHT_TILES);
    public int UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(0.05f * HEIGHT_TILES);

    /**
     * Surface height per column, in units of MAX_HEIGHT_DIFF_TILES relative to air_cutoff.
     * CreateWorldArray fills it, and CreateAllNewRegions and AddInStone read it.
     */
    public float[] ground_cutoff;
    int max_height_diff_px;

    /**
     * Foreground ids with row 0 at the bottom; tiles_bg is the background layer. Caves, ores,
     * grass and lava change only tiles, so the background is air only above the original surface
     * line and dirt or stone below it.
     */
    public byte[][] tiles;
    public byte[][] tiles_bg;

    /**
     * World-pixel point that AddInOres uses to find the column of sections where the underground
     * camp is carved. It must be set before generation runs.
     */
    Vector2 spawn_pos;

    /**
     * Starts as the world name's hash; CreateRandomArray overwrites it with whatever seed it is
     * given.
     */
    public int seed;
    public String world_name;

    WorldCreationStatusNew world_status_new;
    /**
     * Source of every tile id that the passes compare and write, so it must be set before
     * CreateAllNewRegions runs.
     */
    ExternalAssetManager eam;

    //ores
    public int ore_diamond_min_depth  = (int) (0.5f * stone_cutoff);
    /**
     * Depth limits in pixels. AddInOres passes a section only when its current_y is smaller.
     * Diamond needs less than half of stone_cutoff; gold and silver need less than the full value.
     */
    public int ore_gold_min_depth  = (int) (1.0f * stone_cutoff);
    public int ore_silver_min_depth  = (int) (1.0f * stone_cutoff);

    //material percentages
    public static final int ore_total_chance = 1000;
    /**
     * Ore thresholds are cumulative and are checked in order against a roll in 0..999 with <. If
     * every depth test passes, the bands are: diamond 0..14 (1.5%), gold 15..24, silver 25..49,
     * iron or copper 50..99, and iron or copper again in 100..299 only under
     * WorldNew.stone_cutoff. Sizes come from nextInt(max − min) + min, which gives 2..7 tiles
     * because max is exclusive.
     */
    public static final int ore_diamond_min_chance = 15;
    public static final int ore_diamond_min_size = 2;
    public static final int ore_diamond_max_size = 8;
    public static final int ore_gold_min_chance = 25;
    public static final int ore_gold_min_size = 2;
    public static final int ore_gold_max_size = 8;
    public static final int ore_silver_min_chance = 50;
    public static final int ore_silver_min_size = 2;
    public static final int ore_silver_max_size = 8;
    public static final int ore_iron_min_chance = 100;
    public static final int ore_iron_min_size = 2;
    public static final int ore_iron_max_size = 8;
    public static final int ore_iron_min_chance_stone = 300;
    public static final int ore_copper_min_chance = 100;
    public static final int ore_copper_min_size = 2;
    public static final int ore_copper_max_size = 8;
    public static final int ore_copper_min_chance_stone = 300;

    //biome stuff
    //TODO subclass biome creator and make a sky / subtext constant to accompany it?
    public static int OCEAN_CENTER_TILE_X  = (int) (WIDTH_TILES * 0.5f);
    /**
     * The ocean centre is column 352 on base surface row 563. The sand ellipse has radii 80 by 100
     * tiles; the water ellipse has radii 60 by 100.
     */
    public static int OCEAN_CENTER_TILE_Y  = (int) (air_cutoff_tiles * 1.0f);
    public static int OCEAN_RADIUS_SAND_TILES_X  = 80;
    public static int OCEAN_RADIUS_SAND_TILES_Y  = 100;
    public static int OCEAN_RADIUS_WATER_TILES_X  = 60;
    public static int OCEAN_RADIUS_WATER_TILES_Y  = 100;

    /**
     * The mountain band starts at (int)(352 + 1.8 × 80) = 496 and is (int)(1.5 × 80) = 120 columns
     * wide, east of the ocean sand edge at 432.
     */
    public static int MOUNTAIN_TILE_X_START  = (int) (OCEAN_CENTER_TILE_X + 1.8f * OCEAN_RADIUS_SAND_TILES_X);
    public static int MOUNTAIN_TILE_WIDTH  = (int) (1.5f * OCEAN_RADIUS_SAND_TILES_X);

    /**
     * Filled by AddInTrees. Each Tree records its column and the air row just above its grass or
     * sand.
     */
    public ArrayList<Tree> trees;

    /**
     * Runs the whole generation synchronously. The terrain height profile repeats for the same
     * name through String.hashCode, but the ore and tree passes use unseeded Random and can differ
     * between runs.
     */
    public BiomeCreator(String world_name,ExternalAssetManager eam, WorldCreationStatusNew world_status_new)
    {
        this.world_name = world_name;
        // A null world_name fails here, before any generation.
        this.seed = world_name.hashCode();
        this.eam = eam;
        this.world_status_new = world_status_new;
        // Must exist before CreateAllNewRegions, because AddInTrees adds to it.
        trees = new ArrayList<Tree>();

        //to get spawn position

        spawn_pos = new Vector2(
                (World_2015_07_26.WIDTH_PX * 0.4f),
                (air_cutoff * 1.05f));

        // Order matters here. spawn_pos is set first because AddInOres reads it, and ground_cutoff
        // must be filled before CreateAllNewRegions indexes it.
        CreateWorldArray();

        CreateAllNewRegions();
    }

    /**
     * Sums two sparse spike arrays and blurs them with wrapping moving averages. It then adds a
     * noisy raised band for the mountain and smooths again. Wide windows come first so spikes
     * spread into broad hills; the narrow later passes only round off local steps.
     */
    public void CreateWorldArray()
    {
        // Progress is reported only when a status object was passed in, even though SetState is
        // called on the class.
        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.CREATING_WORLD_ARRAY);

        // Size 704 with jump 8 gives res 88, so columns 0, 88, …, 616 get Noise × 64 and the rest
        // are 0: eight spikes.
        ground_cutoff = CreateRandomArray(WIDTH_TILES, seed, 8, 64);

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.SMOOTHING_WORLD_ARRAY);

        // Jump 32 gives res 22, so 32 spikes of up to ±64 are added. Both calls use the same seed,
        // so at multiples of 88, which are also multiples of 22, both arrays hold the same value
        // and those spikes double.
        float[] temp_arr = CreateRandomArray(WIDTH_TILES, seed, 32, 64);

        for (int i = 0; i < ground_cutoff.length; i++)
        {
            ground_cutoff[i] += temp_arr[i];
        }

        for (int i = 0; i < 1; i++)
        {
            // Window 2n+1 = 161 columns. A spike of 64 alone in its window averages to about 0.4,
            // which becomes roughly 8 tiles of height once scaled by MAX_HEIGHT_DIFF_TILES.
            ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 80);
        }

        for (int i = 0; i < 1; i++)
        {
            ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 10);
        }

        //mountain
        temp_arr = CreateRandomArray(MOUNTAIN_TILE_WIDTH, seed+10, MOUNTAIN_TILE_WIDTH/1, 1);

        // temp_arr now has 120 entries with res 1, so every entry is Noise(seed + 10 + k). The
        // band test is strict at both ends, so columns 497..615 are raised, 119 of them, and k
        // reaches at most 118.
        for (int i = 0, k = 0; i < ground_cutoff.length; i++)
        {
            if ((i > MOUNTAIN_TILE_X_START) && (i < MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH))
            {
                // Noise lies in (−1, 1], so each column gains between −12 and 20. The +4 alone
                // lifts the band by 4 × 20 = 80 tiles.
                ground_cutoff[i] += temp_arr[k] * 16.0f + 4.0f;
                k++;
            }
        }

        for (int i = 0; i < 1; i++)
        {
            // Narrower windows (17 columns, then 5 twice) soften the steps the mountain band
            // leaves at its edges without flattening it.
            ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
        }

        for (int i = 0; i < 1; i++)
        {
            ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
        }

        for (int i = 0; i < 1; i++)
        {
            ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
        }
    }

    /**
     * Returns an array in which every res-th entry, with res = size / jump_amount truncated, holds
     * Noise(seed + i) × movement_amount, and the rest are 0; with res 1 every entry is filled. A
     * jump_amount above size makes res 0, and the modulo then throws ArithmeticException.
     */
    public float[] CreateRandomArray(int size, int seed, int jump_amount, int movement_amount)
    {
        // Side effect on the field: after the mountain call it holds the name hash plus 10, and
        // that is the value CreateAllNewRegions adds into its tunnel noise.
        this.seed = seed;
        int res = (int)((float) size/jump_amount);
        float[] values = new float[size];

        for (int i = 0; i < size; i++)
        {
            if (res == 1 || i % res == 0)
            {
                values[i] = Noise(seed+i) * movement_amount;
            }
            else
            {
                values[i] = 0;
            }
        }

        return values;
    }

    /**
     * Returns a new array in which each entry is the mean of the 2n+1 entries centred on it,
     * treating the array as a ring. With n 80 and length 704, index 0 averages 624..703 and 0..80.
     * The wrap adds or subtracts the length only once, so n must be below the length.
     */
    public float[] SmoothRandomArrayMaintainAspect(float[] p, int n)
    {
        int size = p.length;
        float[] temp = new float[size];
        Boolean average = true;

        for (int i = 0; i < size; i++)
        {
            if (average)
            {
                int start = i - n;
                int end = i + n;

                float total = 0;
                float num = 0;

                // end + 1 makes the window inclusive on both sides, so num always ends at 2n+1.
                for (int k = start; k < end+1; k++)
                {
                    int k_special = k;

                    if (k < 0)
                    {
                        k_special = k + p.length;
                    }
                    if (k > p.length-1)
                    {
                        k_special = k - p.length;
                    }

                    total += p[k_special];
                    num++;
                }

                temp[i] = total / num;
            }//end average
            else
            {
                int start = i - n;
                int end = i + n;

                if (start < 0)
                {
                    start = start + p.length;
                }
                if (end > p.length-1)
                {
                    end = end - p.length;
                }

                temp[i] = CosInterpolate(p[start], p[end], 0.5f);
            }
        }

        return temp;
    }

    /**
     * Blends y1 into y2 along a cosine ease: mu 0 returns y1, mu 1 returns y2, and mu 0.5 gives
     * mu2 = (1 − cos(π/2)) / 2 = 0.5, a plain average.
     */
    float CosInterpolate(float y1, float y2, float mu)
    {
        float mu2 = (float) ((1 - Math.cos((float) (mu * Math.PI))) / 2);
        return (y1 * (1 - mu2) + y2 * mu2);
    }

    /**
     * Allocates both grids and sets each column to air above its surface line and dirt below. It
     * carves noise tunnels and the fixed tunnel band into dirt outside the ocean box, then runs
     * the decoration passes.
     */
    public void CreateAllNewRegions()
    {
        int max_height_diff_px = TheHinterLandsConstants.GetTileHeight() * MAX_HEIGHT_DIFF_TILES;
        // Stored in the field because AddInStone reads it; it must be set before
        // AddEverythingToWorld runs.
        this.max_height_diff_px = max_height_diff_px;
        tiles = new byte[WIDTH_TILES][HEIGHT_TILES];
        tiles_bg = new byte[WIDTH_TILES][HEIGHT_TILES];

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_WORLD_ARRAY_TO_TILES);

        for (int i = 0; i < WIDTH_TILES; i++)
        {
            for (int r = 0; r < HEIGHT_TILES; r++)
            {
                // Surface test in pixels: row r is air when r × tileHeight lies above air_cutoff +
                // ground_cutoff × max_height_diff_px. For example, a value of 0.5 raises the line
                // by 10 tiles, leaving dirt up to about row 573.
                if ((air_cutoff + ground_cutoff[i/RESOLUTION_RANDOM_POINTS] * max_height_diff_px) < r * TheHinterLandsConstants.GetTileHeight())
                {
                    tiles[i][r] = eam.GetAir().GetId();
                    // The background follows the same line and no later pass clears it, so it
                    // keeps the original surface.
                    tiles_bg[i][r] = eam.GetAir().GetId();
                }
                else
                {
                    tiles[i][r] = eam.GetDirt().GetId();
                    tiles_bg[i][r] = eam.GetDirt().GetId();

                    Boolean ocean = false;

                    // Box with strict bounds, columns 273..431 and rows 464..662. Dirt inside it
                    // skips the tunnel step, so the ocean basin starts solid.
                    if ((i > OCEAN_CENTER_TILE_X - OCEAN_RADIUS_SAND_TILES_X) && (i < OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X) &&
                            (r > OCEAN_CENTER_TILE_Y - OCEAN_RADIUS_SAND_TILES_Y) && (r < OCEAN_CENTER_TILE_Y + OCEAN_RADIUS_SAND_TILES_Y))
                    {
                        ocean = true;
                    }

                    //main tunnels
                    if ((r < (air_cutoff_tiles * 0.95f)) && !ocean)
                    {
                        // Only rows up to 534 (below 0.95 × 563) outside the ocean box get
                        // tunnels. Dirt turns to air where Region.Noise of the per-tile input
                        // exceeds the cutoff.
                        float cutoff = 0;
                        if (r > air_cutoff_tiles * 0.98f)
                        {
                            cutoff = 0.8f;
                        }

                        // seed + HEIGHT_TILES × i + r gives each tile its own input, since r stays
                        // below HEIGHT_TILES.
                        if (Region.Noise(seed + (HEIGHT_TILES * i) + r) > cutoff)
                        {
                            tiles[i][r] = eam.GetAir().GetId();
                        }

                        // Also clears rows 36..69 whatever the noise says. All of these holes are
                        // inputs to the cave automaton that runs next.
                        AddUndergroundTunnel(i, r, r);
                    }
                }
            }
        }

        // Runs the decoration passes on the filled grids; AddEverythingToWorld fixes their order.
        AddEverythingToWorld(max_height_diff_px);

        LOG.d("WorldCOntainer: done adding everything to world");
    }

    /**
     * Sets tile (i, r) to air when specific_tile_y lies strictly between 35 and 70. Callers pass
     * the row itself, so rows 36..69 open. Only the foreground changes.
     */
    public void AddUndergroundTunnel(int i, int r, int specific_tile_y)
    {
        if (specific_tile_y > UNDERGROUND_TUNNEL_BOTTOM_TILES &&
                specific_tile_y < UNDERGROUND_TUNNEL_TOP_TILES)
        {
            tiles[i][r] = eam.GetAir().GetId();
        }
    }

    /**
     * Turns every foreground air tile in rows 0..34 into lava. It runs last, so the caves are
     * already final; the background keeps its dirt or stone.
     */
    public void AddInLavaInUndergroundTunnel()
    {
        LOG.d("WorldCOntainer: AddInLavaInUndergroundTunnel");

        for (int i = 0; i < WIDTH_TILES; i++)
        {
            for (int r = 0; r < HEIGHT_TILES; r++)
            {
                if (r < UNDERGROUND_TUNNEL_BOTTOM_TILES)
                {
                     if (tiles[i][r] == eam.GetAir().GetId())
                     {
                         tiles[i][r] = eam.GetTileByName("lava").GetId();
                     }
                }
            }
        }
    }

    /**
     * Paints sand or water into the tile at (tile_data_index_1, tile_data_index_2) when the point
     * (i, r) lies inside the ocean's sand ellipse. The indices are kept apart from i so i can be
     * shifted by a full width for an ocean near an edge. With centre 352 and radius 80, neither
     * shift applies.
     */
    public void AddOcean(int tile_data_index_1, int tile_data_index_2, int i, int r)
    {
        //TODO make it such that it still averages bacl down to beginning (when it gets cut off by i>1000blah)

        if (((OCEAN_CENTER_TILE_X < OCEAN_RADIUS_SAND_TILES_X) && (i > WIDTH_TILES - OCEAN_RADIUS_SAND_TILES_X)))
        {
            i = i - WIDTH_TILES;
        }
        else if (OCEAN_CENTER_TILE_X > WIDTH_TILES - OCEAN_RADIUS_SAND_TILES_X && i < OCEAN_RADIUS_SAND_TILES_X)
        {
            i = i + WIDTH_TILES;
        }

        // Offsets from the ocean centre. Only positive offsets beyond a radius are rejected early;
        // the negative side is left to the ellipse test.
        float center_x = i - OCEAN_CENTER_TILE_X;
        float center_y = r - OCEAN_CENTER_TILE_Y;

        if (center_x > OCEAN_RADIUS_SAND_TILES_X || center_y > OCEAN_RADIUS_SAND_TILES_Y)
        {

        }
        else
        {
            Boolean inside = false;
            Boolean insideWater = false;
            Boolean insideWaterBoxed = false;

            // Normalised ellipse test: dx²/80² + dy²/100² ≤ 1. Example: dx 50, dy 37 gives 0.39 +
            // 0.14 = 0.53, inside the sand ellipse, and against the water radii it gives 0.69 +
            // 0.14 = 0.83, so the tile becomes water. With dx 70, dy 0 it is 0.77 for sand but
            // 1.36 for water, so the tile becomes sand.
            if (((center_x*center_x) / (OCEAN_RADIUS_SAND_TILES_X*OCEAN_RADIUS_SAND_TILES_X) + (center_y*center_y) / (OCEAN_RADIUS_SAND_TILES_Y*OCEAN_RADIUS_SAND_TILES_Y)) <= 1)
                inside = true;

            if (inside)
            {
                if (((center_x*center_x) / (OCEAN_RADIUS_WATER_TILES_X*OCEAN_RADIUS_WATER_TILES_X) + (center_y*center_y) / (OCEAN_RADIUS_WATER_TILES_Y*OCEAN_RADIUS_WATER_TILES_Y)) <= 1)
                    insideWater = true;

                // Strict box of columns 293..411 and rows 564..662. Above the centre row, water
                // therefore fills every column within 59 of the centre that lies inside the sand
                // ellipse, not just the narrower water ellipse.
                if (i > OCEAN_CENTER_TILE_X - OCEAN_RADIUS_WATER_TILES_X && i < OCEAN_CENTER_TILE_X + OCEAN_RADIUS_WATER_TILES_X &&
                        r > OCEAN_CENTER_TILE_Y && r < OCEAN_CENTER_TILE_Y + OCEAN_RADIUS_SAND_TILES_Y)
                    insideWaterBoxed = true;

                if (insideWater || insideWaterBoxed)
                {
                    tiles[tile_data_index_1][tile_data_index_2] = eam.GetTileByName("water").GetId();
                    // Water gets a dirt background; sand keeps whatever background it had.
                    tiles_bg[tile_data_index_1][tile_data_index_2] = eam.GetDirt().GetId();
                }
                else
                {
                    tiles[tile_data_index_1][tile_data_index_2] = eam.GetTileByName("sand").GetId();
                }
            }
        }
    }

    /**
     * Passes run in an order that later ones rely on. Ocean runs after caves and paints only solid
     * tiles, and before stone so sand and water stay unconverted. Stone comes before ores so veins
     * can replace it. Ores come before grass so only remaining dirt next to air turns to grass.
     * Grass comes before trees, which need grass or sand. Lava runs last to fill air left in the
     * bottom rows.
     */
    public void AddEverythingToWorld(int max_height_diff_px)
    {
        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_CAVES);

        // Only air and dirt exist at this point, so the automaton's rules see just these two ids.
        AddCellularAutoama();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_OCEAN);

        AddInOcean();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_STONE);

        AddInStone();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_ORES);

        AddInOres();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_GRASS);

        AddInGrass();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_TREES);

        AddInTrees();

        if (world_status_new != null)
            WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_UNDERGROUND_TUNNEL);

        AddInLavaInUndergroundTunnel();
    }

    /**
     * One pass of a cave automaton over 2×2 blocks below row 563, with r as the column and s as
     * the row. It counts solid tiles at distance 2 in the eight directions. An air block becomes
     * dirt with 5..8 solid neighbours, a solid block stays dirt with 4..8, and anything else
     * becomes air. Only the block's lower-left tile is tested, and the grid is updated in place,
     * so the blocks to the left and below already hold this pass's result when later blocks count
     * them.
     */
    public void AddCellularAutoama()
    {
        LOG.d("WorldCOntainer: AddCellularAutoama");

        int B[] = {5, 6, 7, 8};
        int B_min[] = {5, 6, 7, 8};
        int S[] = {4, 5, 6, 7, 8};

        for (int i = 0; i < 1; i++)
        {
            for (int r = 0; r < WIDTH_TILES; r+=2)
            {
                for (int s = 0; s < air_cutoff_tiles; s+=2)
                {
                    int generation_min[] = B;

                    if (s < HEIGHT_TILES * 0.60f)
                    {
                        generation_min = B_min;
                    }

                    Boolean live = false;

                    // Row 0 blocks always become dirt, which also keeps the s − 2 lookups below
                    // from reaching row −2.
                    if (s == 0)//on floor
                    {
                        live = true;
                    }
                    else
                    {
                        Vector2Int array_of_v[] = new Vector2Int[8];

                        array_of_v[0] = new Vector2Int(-2, -2);
                        array_of_v[1] = new Vector2Int(-2, 0);
                        array_of_v[2] = new Vector2Int(-2, 2);
                        array_of_v[3] = new Vector2Int(0, -2);
                        array_of_v[4] = new Vector2Int(0, 2);
                        array_of_v[5] = new Vector2Int(2, -2);
                        array_of_v[6] = new Vector2Int(2, 0);
                        array_of_v[7] = new Vector2Int(2, 2);

                        int live_count = 0;

                        for (int v = 0; v < 8; v++)
                        {
                            int new_r = r;

                            // Horizontal wrap. At r 0 with offset −2, new_r becomes 705 and the
                            // index 703; at r 702 with +2, new_r becomes −2 and the index 0. Rows
                            // need no wrap, since s ≥ 2 here and s + 2 ≤ 564.
                            if (new_r + array_of_v[v].x < 0)
                            {
                                new_r = WIDTH_TILES - 1 - array_of_v[v].x;
                            }
                            if (new_r + array_of_v[v].x > WIDTH_TILES - 1)
                            {
                                new_r = 0 - array_of_v[v].x;
                            }

                            if (tiles[new_r + array_of_v[v].x][s + array_of_v[v].y] != eam.GetAir().GetId())
                            {
                                live_count++;
                            }
                        }

                        if ((tiles[r][s] == eam.GetAir().GetId() && Contains(live_count, generation_min)) ||
                                (tiles[r][s] != eam.GetAir().GetId() && Contains(live_count, S)))
                        {
                            live = true;
                        }
                    }//end if floor

                    // With even sizes of 704 the 2×2 block always fits; the bounds check only
                    // matters for an odd size.
                    for (int w = 0; w < 2; w++)
                    {
                        for (int h = 0; h < 2; h++)
                        {
                            if (r + w <= WIDTH_TILES-1 && s+h <= HEIGHT_TILES-1)
                                tiles[r + w][s + h] = live ? eam.GetDirt().GetId() : eam.GetAir().GetId();
                        }
                    }
                }
            }

            LOG.d("AddCellularAutoama: iteration number: " + i);
        }
    }

    /**
     * Linear search that returns true at the first match, and false for an empty array.
     */
    public Boolean Contains(int number_to_find, int[] array_to_check)
    {
        Boolean contains = false;

        for (int k = 0; k < array_to_check.length; k++)
        {
            if (array_to_check[k] == number_to_find)
            {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Turns each dirt tile that has air in any of its eight neighbours into grass. Neighbours
     * outside the grid default to dirt, so the world edges never cause grass. Grass is not air, so
     * changing tiles in place leaves later checks unchanged and the scan order does not matter.
     * Stone, sand and ore beside air stay as they are.
     */
    public void AddInGrass()
    {
        LOG.d("WorldCOntainer: AddInGrass");

        for (int r = 0; r < WIDTH_TILES; r++)
        {
            for (int s = 0; s < HEIGHT_TILES; s++)
            {
                Boolean add_grass = false;

                if (tiles[r][s] == eam.GetDirt().GetId())
                {
                    Byte up = eam.GetDirt().GetId();
                    Byte down = eam.GetDirt().GetId();
                    Byte left = eam.GetDirt().GetId();
                    Byte right = eam.GetDirt().GetId();
                    Byte up_left = eam.GetDirt().GetId();
                    Byte up_right = eam.GetDirt().GetId();
                    Byte down_left = eam.GetDirt().GetId();
                    Byte down_right = eam.GetDirt().GetId();

                    if (s + 1 < HEIGHT_TILES)
                    {
                        up = tiles[r][s + 1];
                    }
                    if (r-1 > -1)
                    {
                        left = tiles[r - 1][s];

                        if (s + 1< HEIGHT_TILES)
                        {
                            up_left = tiles[r - 1][s + 1];
                        }
                        if (s-1>-1)
                        {
                            down_left = tiles[r - 1][s - 1];
                        }
                    }
                    if (r+1 < WIDTH_TILES)
                    {
                        right = tiles[r + 1][s];

                        if (s + 1< HEIGHT_TILES)
                        {
                            up_right = tiles[r + 1][s + 1];
                        }
                        if (s-1>-1)
                        {
                            down_right = tiles[r + 1][s - 1];
                        }
                    }
                    if (s-1>-1)
                    {
                        down = tiles[r][s - 1];
                    }

                    if (up == eam.GetAir().GetId() || down == eam.GetAir().GetId() || left == eam.GetAir().GetId() || right == eam.GetAir().GetId() ||
                            up_left == eam.GetAir().GetId() || up_right == eam.GetAir().GetId() || down_left == eam.GetAir().GetId() || down_right == eam.GetAir().GetId())
                    {
                        tiles[r][s] = eam.GetTileByName("grass").GetId();
                    }
                }
            }
        }
    }

    /**
     * Places trees on tiles where both layers are air and the tile below is grass or sand, each
     * with a 1 in 5 chance. Cave floors never qualify, because caves keep a dirt or stone
     * background. A column is scanned only when it is more than 3 past the last tree's column, so
     * columns 0..3 get none. A scanned column can still get several trees at different rows.
     */
    public void AddInTrees()
    {
        LOG.d("WorldCOntainer: AddInTrees");

        // Unseeded, so placements and tree properties can change between runs of the same world
        // name.
        Random rand = new Random();
        int last_r = 0;

        for (int r = 0; r < WIDTH_TILES; r++)
        {
            if (r - last_r > 3)
            {
                for (int s = 0; s < HEIGHT_TILES; s++)
                {
                    if (s-1 > -1)
                    {
                        if (tiles_bg[r][s] == eam.GetAir().GetId() && tiles[r][s] == eam.GetAir().GetId())
                        {
                            if (tiles[r][s-1] == eam.GetTileByName("grass").GetId())
                            {
                                if (rand.nextInt(5) == 0)
                                {
                                    int tree_min_size = 4;
                                    int tree_max_size = 15;

                                    byte tree_type = 0;
                                    int variants = 6;
                                    // tree_rand 0..5 picks one of the six types in the chain
                                    // below.
                                    int tree_rand = rand.nextInt(variants);

                                    // Height is 4..14. The maximum height is height..14, and
                                    // nextInt gets at least 1 because height never exceeds 14.
                                    int tree_height = rand.nextInt(tree_max_size - tree_min_size) + tree_min_size;
                                    int tree_height_max = rand.nextInt(tree_max_size - tree_height) + tree_height;

                                    if (tree_rand == 0){tree_type = Tree.POPLAR;}
                                    else if (tree_rand == 1){tree_type = Tree.CHERRY;}
                                    else if (tree_rand == 2){tree_type = Tree.WALNUT;}
                                    else if (tree_rand == 3){tree_type = Tree.TOMATO;}
                                    else if (tree_rand == 4){tree_type = Tree.TURMERIC;}
                                    else if (tree_rand == 5){tree_type = Tree.TULIP;}

                                    int min_height = Tree.FRUIT_TREE_MIN_HEIGHT;

                                    // Plants use a different minimum height and fewer variants.
                                    // variants changes after tree_rand is drawn, so it only
                                    // affects var.
                                    if (Tree.IsPlant(tree_type))
                                    {
                                        min_height = Tree.FRUIT_PLANT_MIN_HEIGHT;
                                        variants = 3;
                                    }

                                    int var = 0;

                                    if (tree_height > min_height)
                                    {
                                        // nextInt(variants + 1) gives 0..variants inclusive: 0..6
                                        // for trees and 0..3 for plants. Trees no taller than the
                                        // minimum keep 0.
                                        var = rand.nextInt(variants+1);
                                    }

                                    // A tulip never gets variant 0, even when it is too short to
                                    // draw one.
                                    if (tree_type == Tree.TULIP && var < 1)
                                    {
                                        var = 1;
                                    }

                                    // Age is 0..AGE_MAX − 1; the heights fit in a byte since they
                                    // are at most 14.
                                    Tree temp = new Tree(r, s, tree_type, (byte)tree_height, (byte)tree_height_max, (byte) rand.nextInt(Tree.AGE_MAX), (byte)var);

                                    trees.add(temp);

                                    last_r = r;
                                }
                            }
                            else if (tiles[r][s-1] == eam.GetTileByName("sand").GetId())
                            {
                                if (rand.nextInt(5) == 0)
                                {
                                    int tree_min_size = 4;
                                    int tree_max_size = 15;

                                    byte tree_type = 0;
                                    int variants = 0;

                                    // Sand always yields a cactus; tree_rand stays 0.
                                    int tree_rand = 0;

                                    int tree_height = rand.nextInt(tree_max_size - tree_min_size) + tree_min_size;
                                    int tree_height_max = rand.nextInt(tree_max_size - tree_height) + tree_height;

                                    if (tree_rand == 0){tree_type = Tree.CACTUS;}

                                    int min_height = Tree.FRUIT_TREE_MIN_HEIGHT;
                                    int var = 0;

                                    // Cacti taller than FRUIT_TREE_MIN_HEIGHT get variant 0..6;
                                    // others keep 0.
                                    if (tree_height > min_height)
                                    {
                                        variants = 7;
                                        var = rand.nextInt(variants);
                                    }

                                    Tree temp = new Tree(r, s, tree_type, (byte)tree_height, (byte)tree_height_max, (byte) rand.nextInt(Tree.AGE_MAX), (byte)var);

                                    trees.add(temp);

                                    last_r = r;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls AddOcean only for non-air tiles, so the basin replaces only ground. Air above the
     * surface and open caves inside the ellipse stay air.
     */
    public void AddInOcean()
    {
        LOG.d("WorldCOntainer: AddInOcean");
        for (int r = 0; r < WIDTH_TILES; r++)
        {
            for (int s = 0; s < HEIGHT_TILES; s++)
            {
                if (tiles[r][s] != eam.GetAir().GetId())
                {
                    AddOcean(r,s,r,s);
                }
            }
        }
    }

    /**
     * Converts dirt to stone in both layers below a line that follows the surface shape. The stone
     * line is stone_cutoff + ground_cutoff × max_height_diff_px, about 0.1 × 704 ≈ 70 tiles under
     * the surface line in every column. Only dirt is tested, so sand, water and air are left
     * alone; grass does not exist yet.
     */
    public void AddInStone()
    {
        LOG.d("WorldCOntainer: AddInStone");

        for (int r = 0; r < WIDTH_TILES; r++)
        {
            for (int s = 0; s < HEIGHT_TILES; s++)
            {
                float tile_y_px = (s * TheHinterLandsConstants.GetTileHeight());

                if (((ground_cutoff[r/RESOLUTION_RANDOM_POINTS] * max_height_diff_px) + stone_cutoff) > tile_y_px)
                {
                    //TODO add in more walay to tell how mlch they want / number of ore layers and
                    //TODO sructures, caves , and water / lava bubbles

                    if (tiles[r][s] == eam.GetDirt().GetId())
                    {
                        tiles[r][s] = eam.GetTileByName("stone").GetId();
                    }
                    if (tiles_bg[r][s] == eam.GetDirt().GetId())
                    {
                        tiles_bg[r][s] = eam.GetTileByName("stone").GetId();
                    }
                }
                else
                {
                    // For columns 472..627, around the mountain band, the stone line rises to 1.1
                    // × stone_cutoff, about 49 tiles higher, so stone reaches further up under the
                    // raised ground.
                    if (r > MOUNTAIN_TILE_X_START * 0.95f && r < (MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH*1.1f) &&
                            ((ground_cutoff[r/RESOLUTION_RANDOM_POINTS] * max_height_diff_px) + stone_cutoff*1.1f) > tile_y_px)
                    {
                        if (tiles[r][s] == eam.GetDirt().GetId())
                        {
                            tiles[r][s] = eam.GetTileByName("stone").GetId();
                        }
                        if (tiles_bg[r][s] == eam.GetDirt().GetId())
                        {
                            tiles_bg[r][s] = eam.GetTileByName("stone").GetId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the grid into 32 × 32 sections of 22 tiles and rolls one ore per section. It stamps a
     * section_x by section_y rectangle of that ore from the section's lower-left corner over every
     * tile that is not air or water. In the underground variant it first turns rows 0..19 of the
     * bottom sections to gold ore and carves a camp in the column of sections that contains
     * spawn_pos.x.
     */
    public void AddInOres()
    {
        LOG.d("WorldCOntainer: AddInOres");

        Boolean underground = false;

        // The underground variant needs this exact world name and one of the two Game flags.
        if (world_name.equals("underground"))
        {
            if (Game.AMAZON_UNDERGROUND || Game.paid)
                    underground = true;
        }

        Tiles.Tile_2015_30_04 ore_array[] = {
                eam.GetTileByName("ore_copper"),
                eam.GetTileByName("ore_iron"),
                eam.GetTileByName("ore_silver"),
                eam.GetTileByName("ore_gold"),
                eam.GetTileByName("ore_diamond")
        };

        // Unseeded, so ore placement differs between runs even for the same world name.
        Random rand = new Random();

        //surface sections
        int underground_x_width = 22;
        // 704 / 22 = 32 sections per axis with no remainder, and ore rectangles reach at most 7
        // tiles, so the clamps against the array lengths never cut anything with these sizes.
        int underground_y_width = 22;
        int sections_x = tiles.length / underground_x_width;
        int sections_y = tiles[0].length / underground_y_width;

        for (int y = 0; y < sections_y; y++)
        {
            for (int x = 0; x < sections_x; x++)
            {
                Tiles.Tile_2015_30_04 t = null;
                int section_x = 1;
                int section_y = 1;
                int ore_chance = rand.nextInt(ore_total_chance);
                // current_y is the section row index times the tile height. The depth limits
                // compare against this value, so y 0 passes every depth test.
                float current_y = TheHinterLandsConstants.GetTileHeight() * y;

                // A roll that fails a depth test falls through to the next branch. For example, a
                // roll of 10 in a section too high for diamond becomes gold if gold's depth test
                // passes.
                if (ore_chance < ore_diamond_min_chance && current_y < ore_diamond_min_depth)
                {
                    t = ore_array[4];
                    section_x= rand.nextInt(ore_diamond_max_size - ore_diamond_min_size) + ore_diamond_min_size;
                    section_y = rand.nextInt(ore_diamond_max_size - ore_diamond_min_size) + ore_diamond_min_size;
                }
                else if (ore_chance < ore_gold_min_chance && current_y < ore_gold_min_depth)
                {
                    t = ore_array[3];
                    section_x= rand.nextInt(ore_gold_max_size - ore_gold_min_size) + ore_gold_min_size;
                    section_y = rand.nextInt(ore_gold_max_size - ore_gold_min_size) + ore_gold_min_size;
                }
                else if (ore_chance < ore_silver_min_chance && current_y < ore_silver_min_depth)
                {
                    t = ore_array[2];
                    section_x= rand.nextInt(ore_silver_max_size - ore_silver_min_size) + ore_silver_min_size;
                    section_y = rand.nextInt(ore_silver_max_size - ore_silver_min_size) + ore_silver_min_size;
                }
                else if (ore_chance < ore_iron_min_chance)
                {
                    if (rand.nextBoolean())
                    {
                        t = ore_array[1];
                        section_x= rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                        section_y = rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                    }
                    else
                    {
                        t = ore_array[0];
                        section_x= rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                        section_y = rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                    }
                }
                else if (ore_chance < ore_iron_min_chance_stone)
                {
                    //gotta be in stone
                    if (current_y < WorldNew.stone_cutoff)
                    {
                        // Rolls of 100..299 produce ore only when current_y is under
                        // WorldNew.stone_cutoff. Otherwise t stays null and the section gets no
                        // ore.
                        if (rand.nextBoolean())
                        {
                            t = ore_array[1];
                            section_x= rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                            section_y = rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                        }
                        else
                        {
                            t = ore_array[0];
                            section_x= rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                            section_y = rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                        }
                    }
                }

                if (underground)
                {
                    // Gold fill: only sections whose start_y is below 20, the bottom row of
                    // sections, change, and only their rows 0..19.
                    int start_x = (underground_x_width * x);
                    int start_y = (underground_y_width * y);

                    for (int curr_x = start_x; curr_x < start_x + underground_x_width && curr_x < tiles.length; curr_x++)
                    {
                        for (int curr_y = start_y; curr_y < start_y + underground_y_width && curr_y < tiles[0].length && curr_y < 20; curr_y++)
                        {
                            if (tiles[curr_x][curr_y] != eam.GetAir().GetId() &&
                                    tiles[curr_x][curr_y] != eam.GetWater().GetId())
                                tiles[curr_x][curr_y] = ore_array[3].GetId();
                        }
                    }

                    //hard code adding start of camp
                    int border = 8;
                    // Camp carving for the sections whose pixel span contains spawn_pos.x. Columns
                    // start_x+8..start_x+13 become gold ore where the background is not air. The
                    // middle four, start_x+9..start_x+12, are then cleared to air. Rows under 40
                    // are overwritten with water last, so the bottom section and rows 22..39 of
                    // the next one end up water.
                    int underground_cabin_height = 40;

                    if (start_x * TheHinterLandsConstants.GetTileHeight() < spawn_pos.x
                            && (start_x + underground_x_width) * TheHinterLandsConstants.GetTileHeight() > spawn_pos.x)
                    {
                        for (int curr_x = start_x + border; curr_x < start_x + underground_x_width - border && curr_x < tiles.length; curr_x++)
                        {
                            for (int curr_y = start_y; curr_y < start_y + underground_y_width && curr_y < tiles[0].length; curr_y++)
                            {
                                //add in bg for cavelike
                                if (tiles_bg[curr_x][curr_y] != eam.GetAir().GetId())
                                    tiles[curr_x][curr_y] = ore_array[3].GetId();

                                //take out walls for room / gotta stay after bg cuz of filling in caves
                                if (curr_x > start_x+1 + border -1 && curr_x < start_x + underground_x_width-1 - border)
                                    tiles[curr_x][curr_y] = eam.GetAir().GetId();

                                //fill the lower part with water
                                if (curr_y < underground_cabin_height)
                                    tiles[curr_x][curr_y] = eam.GetWater().GetId();
                            }
                        }
                    }

                }

                // The ore rectangle is stamped after the underground changes, so it can replace
                // their gold ore but never their air or water.
                if (t != null)
                {
                    int start_x = (underground_x_width * x);
                    int start_y = (underground_y_width * y);

                    for (int curr_x = start_x; curr_x < start_x + section_x && curr_x < tiles.length; curr_x++)
                    {
                        for (int curr_y = start_y; curr_y < start_y + section_y && curr_y < tiles[0].length; curr_y++)
                        {
                            if (tiles[curr_x][curr_y] != eam.GetAir().GetId() &&
                                    tiles[curr_x][curr_y] != eam.GetWater().GetId())
                                tiles[curr_x][curr_y] = t.GetId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rolls a single ore the same way as AddInOres, but with current_y fixed at 0, so every depth
     * test passes. It then walks diagonally from the top-right tile towards (0, 0) until it meets
     * a non-air tile, and fills a rectangle reaching down and left from there.
     */
    public void AddInOresOld()
    {
        LOG.d("WorldCOntainer: AddInOres");

        Tiles.Tile_2015_30_04 ore_array[] = {
                eam.GetTileByName("ore_copper"),
                eam.GetTileByName("ore_iron"),
                eam.GetTileByName("ore_silver"),
                eam.GetTileByName("ore_gold"),
                eam.GetTileByName("ore_diamond")
        };

        Random rand = new Random();

        Tiles.Tile_2015_30_04 t = null;
        int section_x = 1;
        int section_y = 1;
        int ore_chance = rand.nextInt(ore_total_chance);
        float current_y = 0;

        if (ore_chance < ore_diamond_min_chance && current_y < ore_diamond_min_depth)
        {
            t = ore_array[4];
            section_x= rand.nextInt(ore_diamond_max_size - ore_diamond_min_size) + ore_diamond_min_size;
            section_y = rand.nextInt(ore_diamond_max_size - ore_diamond_min_size) + ore_diamond_min_size;
        }
        else if (ore_chance < ore_gold_min_chance && current_y < ore_gold_min_depth)
        {
            t = ore_array[3];
            section_x= rand.nextInt(ore_gold_max_size - ore_gold_min_size) + ore_gold_min_size;
            section_y = rand.nextInt(ore_gold_max_size - ore_gold_min_size) + ore_gold_min_size;
        }
        else if (ore_chance < ore_silver_min_chance && current_y < ore_silver_min_depth)
        {
            t = ore_array[2];
            section_x= rand.nextInt(ore_silver_max_size - ore_silver_min_size) + ore_silver_min_size;
            section_y = rand.nextInt(ore_silver_max_size - ore_silver_min_size) + ore_silver_min_size;
        }
        else if (ore_chance < ore_iron_min_chance)
        {
            if (rand.nextBoolean())
            {
                t = ore_array[1];
                section_x= rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                section_y = rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
            }
            else
            {
                t = ore_array[0];
                section_x= rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                section_y = rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
            }
        }
        else if (ore_chance < ore_iron_min_chance_stone)
        {
            //gotta be in stone

            if (current_y < WorldNew.stone_cutoff)
            {
                if (rand.nextBoolean())
                {
                    t = ore_array[1];
                    section_x= rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                    section_y = rand.nextInt(ore_iron_max_size - ore_iron_min_size) + ore_iron_min_size;
                }
                else
                {
                    t = ore_array[0];
                    section_x= rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                    section_y = rand.nextInt(ore_copper_max_size - ore_copper_min_size) + ore_copper_min_size;
                }
            }
        }

        if (t != null)
        {
            int goto_x = WIDTH_TILES-1, goto_y = HEIGHT_TILES-1;

            // Both indices drop together and each step is logged. On the square 704 grid they
            // reach −1 on the same step, which is what the check below detects when the whole
            // diagonal is air.
            while (goto_x > -1 && goto_y > -1 && tiles[goto_x][goto_y] == eam.GetAir().GetId())
            {
                goto_x--;
                goto_y--;
                LOG.d("WorldCOntainer x: " + goto_x + ", y: " + goto_y);
            }

            if (!(goto_x == -1 && goto_y == -1))
            {
                // The bounds use < size + 1, so the rectangle spans section_x + 1 columns and
                // section_y + 1 rows, clipped at 0. The air test reads the corner tile, where the
                // walk stopped because it was not air, so every tile in the rectangle gets the
                // ore.
                for (int curr_x = goto_x; curr_x > -1 && goto_x - curr_x < section_x + 1 ; curr_x--)
                {
                    for (int curr_y = goto_y; curr_y > -1 && goto_y - curr_y < section_y + 1 ; curr_y--)
                    {
                        if (tiles[goto_x][goto_y] != eam.GetAir().GetId())
                            tiles[curr_x][curr_y] = t.GetId();
                    }
                }
            }
        }
    }

    /**
     * Hashes an int to a float. The shift-xor and the polynomial mix the bits with int overflow
     * wrapping, the mask keeps a value from 0 to 2^31 − 1, and dividing by 2^30 and subtracting
     * from 1 puts the result in (−1, 1]. The same input always gives the same output, which is
     * what makes the height profile repeat for a seed.
     */
    float Noise(int x)
    {
        x = (x<<13) ^ x;
        return (1.0f - ( (x * (x * x*15731+789221) + 1376312589) & 0x7fffffff) / 1073741824.0f);
    }
}
