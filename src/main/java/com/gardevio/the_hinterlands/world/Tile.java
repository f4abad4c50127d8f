/*
 * Defines a tile as a single type byte and the registry of tile kinds that byte refers to.
 * TileType.Init builds every foreground type and then, through InitBG, every background type. Each
 * constructor appends its instance to tiles or tiles_bg and takes the next id, counting up from
 * Byte.MIN_VALUE, so an id plus 128 is its list index. SetItemTypeGives, LoadALLImages and the id
 * lookups read the static fields and lists that Init fills, so they must run after it.
 * TileInstance keeps the position, layer and remaining health of the tile that Mine damages,
 * taking starting health from the registry. TileInfo bundles a chunk, a position and both type
 * ids.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.TextureRegionGardevio;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

/**
 * Holds only the type id of one cell; the nested classes carry all the lookup, damage and texture
 * logic.
 */
public class Tile
{
    public byte type; //A Byte that reps Tile type.
    /**
     * Width and height of one tile. Both are declared as byte, so a value above 127 here would not
     * compile.
     */
    public static final byte WIDTH = 32, HEIGHT = 32;
    
    /**
     * Sums the byte widths of Tile's fields. With only type it returns Byte.BYTES, which is 1, so
     * each new field needs its own line here to keep the total in step.
     */
    public static int GetBytes()
    {
        int SIZE = 0;
         
        SIZE += Byte.BYTES;                 //type
        
        return SIZE;
    } 
    
    /**
     * The byte is stored as given, with no check that it is a registered id; GetTileType later
     * falls back to AIR for an id past the end of tiles.
     */
    public Tile(byte type)
    {
        this.type = type;
    }
    
    public void SetType(byte type)
    {
        this.type = type;
    }
    
    public byte GetType()
    {
        return type;
    }
    
    /**
     * Tracks one target tile and how much health it has left, so damage builds up across Mine
     * calls until the target changes.
     */
    public static class TileInstance
    {
        /**
         * Remaining hit points, filled from the type's health by SetTarget and lowered by Mine;
         * nothing here clamps it, so it can go below zero.
         */
        public short health = 0;
            
        /**
         * Also picks which registry SetTarget reads health from: false uses tiles, true uses
         * tiles_bg.
         */
        public Boolean BG = false; //Is Background Obj
        public Boolean AIR = true;
        
        /**
         * Both vectors start at (-1, -1), so the first SetTarget with non-negative coordinates
         * always enters its update branch.
         */
        public Vector2Int tile_pos_in_chunk = new Vector2Int(-1, -1); 
        public Vector2Int chunk_pos = new Vector2Int(-1, -1);
        
        /**
         * Read from TileType.AIR.id each time an instance is built, so TileType.Init must already
         * have run, or construction throws NullPointerException.
         */
        public Byte tile_type = TileType.AIR.id;
        
        public TileInstance(){}
        
        /**
         * Health is reset only when the type, the layer or any coordinate differs from the current
         * target, so repeated calls with the same arguments keep the damage dealt so far. Example:
         * a STONE target starts at 60, two Mine(25) calls leave 10, the same SetTarget again still
         * leaves 10, and moving to a neighbouring tile resets it to 60.
         */
        public void SetTarget(Byte tile_type, int x_pos_chunk, int y_pos_chunk, int x_pos_tile, int y_pos_tile, Boolean BG)
        {
            if( tile_type != this.tile_type ||
                 BG != this.BG ||
                  x_pos_chunk != this.chunk_pos.x ||
                   y_pos_chunk != this.chunk_pos.y ||
                    x_pos_tile != this.tile_pos_in_chunk.x ||
                     y_pos_tile != this.tile_pos_in_chunk.y )
            {            
                chunk_pos.x = x_pos_chunk;
                chunk_pos.y = y_pos_chunk;
                
                tile_pos_in_chunk.x = x_pos_tile;
                tile_pos_in_chunk.y = y_pos_tile;
                
                this.tile_type = tile_type;
                this.BG = BG;
                
                // Foreground ids go through GetTileType, which falls back to AIR on an
                // out-of-range id. Background ids go through GetTileBGType, which has no fallback
                // and throws IndexOutOfBoundsException.
                if (!this.BG)
                {
                    health = TileType.GetTileType(tile_type).health;
                }
                else
                {
                    health = TileType.GetTileBGType(tile_type).health;
                }
            }
        }
        
        /**
         * The compound subtraction narrows the int result back to short, so a damage value large
         * enough to pass the short range wraps. Before any SetTarget the position is (-1, -1), so
         * the guard does not apply and health drops below its initial 0.
         */
        public void Mine(int damage)
        {          
            //Tile row 0 of chunk row 0 takes no damage
            if(!(chunk_pos.y == 0 && tile_pos_in_chunk.y == 0))
            {
                health -= damage;
            }
        }
    }
    
    /**
     * Holder for a chunk, a position in it and the foreground and background ids, with no checks
     * on any of them. It stores the Vector2Int reference passed in, so later changes to that
     * vector show here.
     */
    public static class TileInfo
    {
        public Chunk chunk;
        public Vector2Int tile_pos;
        public Byte tile_type;
        public Byte bg_tile_type;
        
        public TileInfo(Chunk chunk, Vector2Int tile_pos, Byte tile_type, Byte bg_tile_type)
        {
            this.chunk = chunk;
            this.tile_pos = tile_pos;
            this.tile_type = tile_type;
            this.bg_tile_type = bg_tile_type;
        }
        
        @Override
        public String toString()
        {
            // Resolves both ids to their centre image names. A null id fails on unboxing, and a
            // background id past the end of tiles_bg throws. A bad foreground id prints a stack
            // trace and shows AIR's image_C, which is null.
            return "TileInfo: chunk: " + chunk + ", tile_pos: " + tile_pos + ", " +
                         "tile type: " + TileType.GetTileType(tile_type).image_C + ", " +
                           "bg_tile_type: " + TileType.GetTileBGType(bg_tile_type).image_C;
        }
    }
    
    /**
     * One kind of tile: texture names and loaded regions, tint, tool and collision bytes, health
     * and item mapping. The static side is the registry, and every constructor registers the new
     * instance, so building a TileType anywhere also adds it to a list and uses up an id.
     */
    public static class TileType
    {
        /**
         * Name written to the log by LoadALLImages. Constructors set it to the centre image name,
         * to the top image name for the twelve-image form, or to an explicit name.
         */
        public String type;
                
        //---------IMAGES-----------------
        
        //---CENTER---
        
        public TextureRegionGardevio tex_C;
        /**
         * LoadImages skips a null or empty name and leaves tex_C null, as happens for AIR, BG_AIR
         * and TREE_TOP.
         */
        public String image_C;
        
        //----SIDES------
        
        public TextureRegionGardevio tex_T;
        /**
         * Side, corner and inner-corner names are set only by the twelve-image constructor, which
         * GRASS uses. Every other type leaves them null, so LoadImages loads at most its centre
         * region.
         */
        public String image_T;
        public TextureRegionGardevio tex_B;
        public String image_B;
        
        public TextureRegionGardevio tex_L;
        public String image_L;
        public TextureRegionGardevio tex_R;
        public String image_R;
        
        //----CORNERS---
        public TextureRegionGardevio tex_TL;
        public String image_TL;
        public TextureRegionGardevio tex_TR;
        public String image_TR;
        public TextureRegionGardevio tex_BL;
        public String image_BL;
        public TextureRegionGardevio tex_BR;
        public String image_BR;
        
        //----INNER CORNERS---
        public TextureRegionGardevio tex_TLI;
        public String image_TLI;
        public TextureRegionGardevio tex_TRI;
        public String image_TRI;
        public TextureRegionGardevio tex_BLI;
        public String image_BLI;
        public TextureRegionGardevio tex_BRI;
        public String image_BRI;
        
        //-----EXTRA-------
        public Boolean is_BG = false;                   //Is a Background Tile Type or not(def)
        /**
         * Set on the three tree types and TREE_TOP.
         */
        public Boolean is_tree = false;
        public Color color;                             //Color to Tint Tile
        /**
         * Only TREE_TOP sets these in this file, to (-90, -10); every other type keeps (0, 0).
         */
        public int render_offset_x = 0;
        public int render_offset_y = 0;
        /**
         * Set after construction on AIR, GRASS, WOOD_PLATFORM, TORCH, the five carpets, WATER and
         * LAVA; no constructor takes it as a parameter.
         */
        public Boolean show_BG_forFG = false;
        
        //-------ID stuff------------
                
        public byte tool_type_req; //Required tool type
        public byte collision_type; //Type of Collision it has
        /**
         * Assigned once by InitBasic or InitBasicBG. Foreground and background ids both start at
         * Byte.MIN_VALUE, so the same byte value names one type in each list.
         */
        public byte id; //ID of the Tile Type, index into its list offset by Byte.MIN_VALUE
        
        /**
         * Starting hit points that SetTarget copies into TileInstance.health. The constructors
         * cast int to short, so a value above 32767 would wrap.
         */
        public short health;
        
        public int json_pos;
        
        /**
         * Filled only by the static SetItemTypeGives. Types it does not list, such as AIR, BG_AIR
         * and DARKNESS, keep null.
         */
        public Item.ItemType item_type_gives;
               
        /**
         * Marker types: CollisType returns SOLID, NOT_SOLID or DOUBLE_SIDED, and AIR's id is the
         * default target type in TileInstance.
         */
        public static TileType AIR, SOLID, NOT_SOLID, DOUBLE_SIDED;
        public static TileType DIRT, GRASS, WOOD_CHERRY, WOOD_POPLAR, WOOD_WALNUT, STONE, TORCH, WOOD_PLATFORM;
        
        public static TileType ORE_COPPER,
                                ORE_IRON,
                                ORE_SILVER, 
                                ORE_GOLD,
                                ORE_DIAMOND;        
        
        public static TileType TREE_CHERRY, TREE_POPLAR, TREE_WALNUT, TREE_TOP;
        
        public static TileType SAND, GLASS, 
        
                                STONE_BRICKS_GREY,
                                STONE_BRICKS_GREEN,
                                STONE_BRICKS_BLUE,
                                STONE_BRICKS_RED,
                                STONE_BRICKS_YELLOW,
                                
                                CARPET_GREY,
                                CARPET_GREEN,
                                CARPET_BLUE,
                                CARPET_RED,
                                CARPET_YELLOW;
        
        public static byte ITEM_WORK_BENCH;
        public static byte ITEM_DOOR_CLOSED;
        
        
        public static TileType LAVA, WATER;
        
        public static TileType    ORE_S_COPPER,
                                ORE_S_IRON,
                                ORE_S_SILVER,
                                ORE_S_GOLD;
                                
        public static TileType LADDER; 
        
        /**
         * Collision codes count up from Byte.MIN_VALUE in the order SOLID, NOT_SOLID,
         * DOUBLE_SIDED, WATER, LADDER. The constructors also take these codes for tool_type_req.
         */
        public final static byte  COLLIS_SOLID = Byte.MIN_VALUE,
                                    COLLIS_DOUBLE_SIDED = Byte.MIN_VALUE + 2,
                                     COLLIS_NOT_SOLID = Byte.MIN_VALUE + 1,
                                     COLLIS_WATER = Byte.MIN_VALUE + 3,
                                     COLLIS_LADDER = Byte.MIN_VALUE + 4;
        
        public static TileType BG_DIRT, 
                                BG_AIR,
                                BG_STONE, 
                                BG_GLASS, BG_WOOD;
                                
        public static TileType STONE_BRICKS_BG_GREY,
                                STONE_BRICKS_BG_GREEN,
                                STONE_BRICKS_BG_BLUE,
                                STONE_BRICKS_BG_RED,
                                STONE_BRICKS_BG_YELLOW;
        
        public static TileType BG_WOOD_WALNUT;
        public static TileType BG_WOOD_POPLAR;
        
        public static TileType DARKNESS;
        
        /**
         * Next id to hand out for each list. Init and InitBG reset them, so ids restart at -128
         * each time a registry is rebuilt. The increment in InitBasic wraps from 127 back to -128,
         * so each list holds at most 256 types before ids stop matching indexes.
         */
        public static Byte count = Byte.MIN_VALUE;
        public static Byte count_BG = Byte.MIN_VALUE;
        
        /**
         * Both lists are indexed by id + 128 and stay null until Init and InitBG create them.
         */
        public static ArrayList<TileType> tiles;
        public static ArrayList<TileType> tiles_bg;
                                
        public static TileType ORE_S_COPPER_BG,
                                ORE_S_IRON_BG,
                                ORE_S_SILVER_BG,
                                ORE_S_GOLD_BG;                
        
        /**
         * Compares the unboxed argument with TORCH.id. A null argument throws
         * NullPointerException, and so does a call made before Init, since TORCH is still null
         * then.
         */
        public static Boolean IsTorch(Byte tile_type)
        {
            Boolean ans = false;
            
            if(tile_type == TORCH.id) ans = true;
            
            return ans;
        }
        
        /**
         * For each non-empty image name, looks the region up in the atlas, wraps it with its
         * position constant and this type, then insets its texture coordinates.
         */
        public void LoadImages(TextureAtlas atlas)
        {
            //Makes sure that Tiny Gaps Between Tiles Not Seen
            float x_scale = 1f + 0.001f;  //tiny bit larger
            // u and v are scaled up and u2 and v2 scaled down, which pulls the sampled edges
            // slightly inward. Example: u = 0.5 and u2 = 0.6 become 0.5005 and 0.5994. Because the
            // change is a multiplication, a coordinate of 0 does not move.
            float w_scale = 1f - 0.001f;
            
            //CENTER
            if(image_C != null && !image_C.isEmpty())
            {
                LOG.d("TileType: LoadImages: trying to load image: " + image_C);
              tex_C = new TextureRegionGardevio(atlas.findRegion(image_C), TextureRegionGardevio.CENTER, this);
              tex_C.setRegion(tex_C.getU() * x_scale, tex_C.getV() * x_scale, tex_C.getU2() * w_scale, tex_C.getV2() * w_scale);
            }
            
            //SIDES
            if(image_T != null && !image_T.isEmpty())
            {
                LOG.d("Tile: TileType:LoadImages: image T: " + image_T);
              tex_T = new TextureRegionGardevio(atlas.findRegion(image_T), TextureRegionGardevio.TOP, this);
              tex_T.setRegion(tex_T.getU() * x_scale, tex_T.getV() * x_scale, tex_T.getU2() * w_scale, tex_T.getV2() * w_scale);
            }
            
            if(image_B != null && !image_B.isEmpty())
            {
                 LOG.d("Tile: TileType:LoadImages: image B: " + image_B);
              tex_B = new TextureRegionGardevio(atlas.findRegion(image_B), TextureRegionGardevio.BOTTOM, this);
              tex_B.setRegion(tex_B.getU() * x_scale, tex_B.getV() * x_scale, tex_B.getU2() * w_scale, tex_B.getV2() * w_scale);
            }
            
            if(image_L != null && !image_L.isEmpty())
            {
              tex_L = new TextureRegionGardevio(atlas.findRegion(image_L), TextureRegionGardevio.LEFT, this);
              tex_L.setRegion(tex_L.getU() * x_scale, tex_L.getV() * x_scale, tex_L.getU2() * w_scale, tex_L.getV2() * w_scale);
            }
            
            if(image_R != null && !image_R.isEmpty())
            {
              tex_R = new TextureRegionGardevio(atlas.findRegion(image_R), TextureRegionGardevio.RIGHT, this);
              tex_R.setRegion(tex_R.getU() * x_scale, tex_R.getV() * x_scale, tex_R.getU2() * w_scale, tex_R.getV2() * w_scale);
            }
        
            //CORNERS
            if(image_TL != null && !image_TL.isEmpty())
            {
              tex_TL = new TextureRegionGardevio(atlas.findRegion(image_TL), TextureRegionGardevio.TL, this);
              tex_TL.setRegion(tex_TL.getU() * x_scale, tex_TL.getV() * x_scale, tex_TL.getU2() * w_scale, tex_TL.getV2() * w_scale);
            }
            
            if(image_TR != null && !image_TR.isEmpty())
            {
              tex_TR = new TextureRegionGardevio(atlas.findRegion(image_TR), TextureRegionGardevio.TR, this);
              tex_TR.setRegion(tex_TR.getU() * x_scale, tex_TR.getV() * x_scale, tex_TR.getU2() * w_scale, tex_TR.getV2() * w_scale);
            }
            
            if(image_BL != null && !image_BL.isEmpty())
            {
              tex_BL = new TextureRegionGardevio(atlas.findRegion(image_BL), TextureRegionGardevio.BL, this);
              tex_BL.setRegion(tex_BL.getU() * x_scale, tex_BL.getV() * x_scale, tex_BL.getU2() * w_scale, tex_BL.getV2() * w_scale);
            }
            
            if(image_BR!= null && !image_BR.isEmpty())
            {
              tex_BR = new TextureRegionGardevio(atlas.findRegion(image_BR), TextureRegionGardevio.BR, this);
              tex_BR.setRegion(tex_BR.getU() * x_scale, tex_BR.getV() * x_scale, tex_BR.getU2() * w_scale, tex_BR.getV2() * w_scale);
            }
        
            //INNER CORNERS
            if(image_TLI != null && !image_TLI.isEmpty())
            { 
              tex_TLI = new TextureRegionGardevio(atlas.findRegion(image_TLI), TextureRegionGardevio.TLI, this);
              tex_TLI.setRegion(tex_TLI.getU() * x_scale, tex_TLI.getV() * x_scale, tex_TLI.getU2() * w_scale, tex_TLI.getV2() * w_scale);
            }
            
            if(image_TRI != null && !image_TRI.isEmpty())
            {
              tex_TRI = new TextureRegionGardevio(atlas.findRegion(image_TRI), TextureRegionGardevio.TRI, this);
                tex_TRI.setRegion(tex_TRI.getU() * x_scale, tex_TRI.getV() * x_scale, tex_TRI.getU2() * w_scale, tex_TRI.getV2() * w_scale);
            }
            
            if(image_BLI != null && !image_BLI.isEmpty())
            {
              tex_BLI = new TextureRegionGardevio(atlas.findRegion(image_BLI), TextureRegionGardevio.BLI, this);
              tex_BLI.setRegion(tex_BLI.getU() * x_scale, tex_BLI.getV() * x_scale, tex_BLI.getU2() * w_scale, tex_BLI.getV2() * w_scale);
            }
            
            if(image_BRI != null && !image_BRI.isEmpty())
            {
              tex_BRI = new TextureRegionGardevio(atlas.findRegion(image_BRI), TextureRegionGardevio.BRI, this);
              tex_BRI.setRegion(tex_BRI.getU() * x_scale, tex_BRI.getV() * x_scale, tex_BRI.getU2() * w_scale, tex_BRI.getV2() * w_scale);
            }
        }
        
        /**
         * Rebuilds the foreground registry from scratch, then calls InitBG. The order of the
         * constructor calls fixes every id: AIR gets -128 (index 0), SOLID -127, NOT_SOLID -126,
         * DOUBLE_SIDED -125, DIRT -124, and so on. Inserting or moving a line shifts the id of
         * every later type. tiles must be created before the first constructor, because InitBasic
         * appends to it.
         */
        public static void Init()
        {
           count = Byte.MIN_VALUE;
            tiles = new ArrayList<TileType>();
                       
            AIR = new TileType("AIR", COLLIS_NOT_SOLID); AIR.show_BG_forFG = true;
            SOLID = new TileType("SOLID", COLLIS_SOLID);
            NOT_SOLID = new TileType("NOT_SOLID", COLLIS_NOT_SOLID);
            DOUBLE_SIDED = new TileType("DOUBLE_SIDED", COLLIS_DOUBLE_SIDED);
            
            // Here and below the argument order is image, tool_type_req, collision_type, health
            // and is_BG, with an optional tint before is_BG.
            DIRT = new TileType("dirt_C", COLLIS_SOLID, COLLIS_SOLID, 30, false);
            GRASS = new TileType("grass_T", "grass_B", "grass_L", "grass_R", "grass_TL", "grass_TR", "grass_BL", "grass_BR", "grass_TLI", "grass_TRI", "grass_BLI", "grass_BRI", COLLIS_SOLID, COLLIS_SOLID, 1); GRASS.show_BG_forFG = true;
            STONE = new TileType("stone_C", COLLIS_SOLID, COLLIS_SOLID, 60, false);
            WOOD_CHERRY = new TileType("wood_C", COLLIS_NOT_SOLID, COLLIS_SOLID, 30, false);
            
            //Other Wood Types
            WOOD_POPLAR = new TileType("wood_poplar_C", COLLIS_NOT_SOLID, COLLIS_SOLID, 30, false);
            WOOD_WALNUT = new TileType("wood_walnut_C", COLLIS_NOT_SOLID, COLLIS_SOLID, 30, false);
            
            // Its collision code is COLLIS_DOUBLE_SIDED, so CollisType maps it to the DOUBLE_SIDED
            // marker.
            WOOD_PLATFORM = new TileType("item_wood_platform", COLLIS_NOT_SOLID, TileType.COLLIS_DOUBLE_SIDED, (byte) 10, false); WOOD_PLATFORM.show_BG_forFG = true;
            TORCH = new TileType("torch_1f", COLLIS_NOT_SOLID, COLLIS_NOT_SOLID, 1, false); TORCH.show_BG_forFG = true;
            
            // Has no image, so LoadImages leaves every texture null. is_tree and the render
            // offsets are set after construction.
            TREE_TOP = new TileType(null, COLLIS_LADDER, COLLIS_NOT_SOLID, 300, false);
            TREE_TOP.render_offset_x = -90;
            TREE_TOP.render_offset_y = -10;
            TREE_TOP.is_tree = true;
            
            ORE_COPPER = new TileType("ore_copper_C", COLLIS_SOLID, COLLIS_SOLID, 60, false);
            ORE_IRON = new TileType("ore_iron_C", COLLIS_SOLID, COLLIS_SOLID, 60, false);
            ORE_SILVER = new TileType("ore_silver_C", COLLIS_SOLID, COLLIS_SOLID, 75, false);
            ORE_GOLD = new TileType("ore_gold_C", COLLIS_SOLID, COLLIS_SOLID, 90, false);
            ORE_DIAMOND = new TileType("ore_diamond_C", COLLIS_SOLID, COLLIS_SOLID, 100, false);           
            
            //Trees
            TREE_CHERRY = new TileType("tree_C", COLLIS_NOT_SOLID, COLLIS_NOT_SOLID, 100, false);
            TREE_CHERRY.is_tree = true;
            TREE_POPLAR = new TileType("tree_poplar_C", COLLIS_NOT_SOLID, COLLIS_NOT_SOLID, 100, false);
            TREE_POPLAR.is_tree = true;
            TREE_WALNUT = new TileType("tree_walnut_C", COLLIS_NOT_SOLID, COLLIS_NOT_SOLID, 100, false);
            TREE_WALNUT.is_tree = true;

            SAND = new TileType("sand_C", COLLIS_SOLID, COLLIS_SOLID, 30, false);
            GLASS = new TileType("glass_C", COLLIS_NOT_SOLID, COLLIS_SOLID, 10, false);
            
            //Stone Bricks
            STONE_BRICKS_GREY = new TileType("stone_brick_C", COLLIS_SOLID, COLLIS_SOLID, 60, false);
            // The five brick colours share one atlas image and differ only in the tint passed to
            // the six-argument constructor, yet each gets its own id. GREY passes no tint, so its
            // color stays null.
            STONE_BRICKS_GREEN = new TileType("stone_brick_C", COLLIS_SOLID, COLLIS_SOLID, 60, Constants.COLOR_GREEN, false);
            STONE_BRICKS_BLUE = new TileType("stone_brick_C", COLLIS_SOLID, COLLIS_SOLID, 60, Constants.COLOR_BLUE, false);
            STONE_BRICKS_RED = new TileType("stone_brick_C", COLLIS_SOLID, COLLIS_SOLID, 60, Constants.COLOR_RED, false);
            STONE_BRICKS_YELLOW = new TileType("stone_brick_C", COLLIS_SOLID, COLLIS_SOLID, 60, Constants.COLOR_YELLOW, false);
            
            //Carpets
            CARPET_GREY = new TileType("carpet_C", COLLIS_SOLID, COLLIS_NOT_SOLID, 60, false);
            CARPET_GREEN = new TileType("carpet_C", COLLIS_SOLID, COLLIS_NOT_SOLID, 60, Constants.COLOR_GREEN, false);
            CARPET_BLUE = new TileType("carpet_C", COLLIS_SOLID, COLLIS_NOT_SOLID, 60, Constants.COLOR_BLUE, false);
            CARPET_RED = new TileType("carpet_C", COLLIS_SOLID, COLLIS_NOT_SOLID, 60, Constants.COLOR_RED, false);
            CARPET_YELLOW = new TileType("carpet_C", COLLIS_SOLID, COLLIS_NOT_SOLID, 60, Constants.COLOR_YELLOW, false);
            CARPET_GREY.show_BG_forFG = true;
            CARPET_GREEN.show_BG_forFG = true;
            CARPET_BLUE.show_BG_forFG = true;
            CARPET_RED.show_BG_forFG = true;
            CARPET_YELLOW.show_BG_forFG = true;
                        
            // WATER and LAVA have health 0, so a TileInstance aimed at either starts with no hit
            // points before any Mine call.
            WATER = new TileType("water_C", (byte) -122, COLLIS_NOT_SOLID, 0, false); WATER.show_BG_forFG = true;
            LAVA = new TileType("lava_C", (byte) -122, COLLIS_NOT_SOLID, 0, false); LAVA.show_BG_forFG = true;
            
            ORE_S_COPPER = new TileType("ore_S_copper", COLLIS_SOLID, COLLIS_SOLID, 60, false); 
            ORE_S_IRON = new TileType("ore_S_iron", COLLIS_SOLID, COLLIS_SOLID, 60, false); 
            ORE_S_SILVER = new TileType("ore_S_silver", COLLIS_SOLID, COLLIS_SOLID, 75, false); 
            ORE_S_GOLD = new TileType("ore_S_gold", COLLIS_SOLID, COLLIS_SOLID, 90, false); 
            
            // COLLIS_LADDER matches none of CollisType's checks, so LADDER maps to SOLID there.
            LADDER = new TileType("ladder", COLLIS_NOT_SOLID, COLLIS_LADDER, 90, false); 
            
            // Runs last, so every foreground id is fixed before any background type is built.
            InitBG();
        }
        
        /**
         * Rebuilds the background registry. Every constructor here goes through InitBasicBG, so
         * these types get is_BG true and ids from count_BG starting at -128, with BG_AIR first at
         * index 0.
         */
        public static void InitBG()
        {
           count_BG = Byte.MIN_VALUE;            
            tiles_bg = new ArrayList<TileType>();
                        
            //BG Image Tiles
            BG_AIR = new TileType(true, "Air");
            BG_DIRT = new TileType(true, "dirt_BG_C", 30);
            DARKNESS = new TileType(true, "darkness", 100);
            BG_STONE = new TileType(true, "stone_BG_C", 60);
            BG_WOOD = new TileType(true, "wood_BG_C", 30);
            BG_WOOD_WALNUT = new TileType(true, "wood_walnut_BG_C", 30);
            BG_WOOD_POPLAR = new TileType(true, "wood_poplar_BG_C", 30);
            
            BG_GLASS = new TileType(true, "glass_BG_C", 10);
            
            //BG Stone Bricks
            STONE_BRICKS_BG_GREY = new TileType("stone_brick_BG_C", COLLIS_WATER, COLLIS_SOLID, 60, true);
            STONE_BRICKS_BG_GREEN = new TileType("stone_brick_BG_C", COLLIS_WATER, COLLIS_SOLID, 60, Constants.COLOR_GREEN, true);
            STONE_BRICKS_BG_BLUE = new TileType("stone_brick_BG_C", COLLIS_WATER, COLLIS_SOLID, 60, Constants.COLOR_BLUE, true);
            STONE_BRICKS_BG_RED = new TileType("stone_brick_BG_C", COLLIS_WATER, COLLIS_SOLID, 60, Constants.COLOR_RED, true);
            STONE_BRICKS_BG_YELLOW = new TileType("stone_brick_BG_C", COLLIS_WATER, COLLIS_SOLID, 60, Constants.COLOR_YELLOW, true);
           
            //Bg Ore Tiles
            ORE_S_COPPER_BG = new TileType("ore_S_copper_BG", COLLIS_WATER, COLLIS_SOLID, 60, true); 
            ORE_S_IRON_BG = new TileType("ore_S_iron_BG", COLLIS_WATER, COLLIS_SOLID, 60, true); 
            ORE_S_SILVER_BG = new TileType("ore_S_silver_BG", COLLIS_WATER, COLLIS_SOLID, 75, true); 
            ORE_S_GOLD_BG = new TileType("ore_S_gold_BG", COLLIS_WATER, COLLIS_SOLID, 90, true); 
                        
        }
        
        /**
         * Links tile types to item types. It reads the static fields that Init fills, so calling
         * it earlier throws NullPointerException. After a later Init the new instances have no
         * mapping until this runs again. GRASS gives the same item as DIRT.
         */
        public static void SetItemTypeGives()
        {
            DIRT.SetItemTypeGives(ItemType.DIRT);
            GRASS.SetItemTypeGives(ItemType.DIRT);
            STONE.SetItemTypeGives(ItemType.STONE);
            ORE_COPPER.SetItemTypeGives(ItemType.ORE_COPPER);
            ORE_IRON.SetItemTypeGives(ItemType.ORE_IRON);
            ORE_SILVER.SetItemTypeGives(ItemType.ORE_SILVER);
            ORE_GOLD.SetItemTypeGives(ItemType.ORE_GOLD);
            ORE_DIAMOND.SetItemTypeGives(ItemType.ORE_DIAMOND);
            TREE_CHERRY.SetItemTypeGives(ItemType.TREE_CHERRY);
            TREE_POPLAR.SetItemTypeGives(ItemType.TREE_POPLAR);
            TREE_WALNUT.SetItemTypeGives(ItemType.TREE_WALNUT);
            WOOD_CHERRY.SetItemTypeGives(ItemType.WOOD_CHERRY);
            WOOD_POPLAR.SetItemTypeGives(ItemType.WOOD_POPLAR);
            WOOD_WALNUT.SetItemTypeGives(ItemType.WOOD_WALNUT);
            // Only one TREE_TOP type exists, so it always maps to TREE_NUT_CHERRY.
            TREE_TOP.SetItemTypeGives(ItemType.TREE_NUT_CHERRY);
            BG_DIRT.SetItemTypeGives(ItemType.BG_DIRT);
            BG_STONE.SetItemTypeGives(ItemType.BG_STONE);
            BG_WOOD.SetItemTypeGives(ItemType.BG_WOOD);
            BG_WOOD_WALNUT.SetItemTypeGives(ItemType.BG_WOOD_WALNUT);
            BG_WOOD_POPLAR.SetItemTypeGives(ItemType.BG_WOOD_POPLAR);
            WOOD_PLATFORM.SetItemTypeGives(ItemType.WOOD_PLATFORM);
            TORCH.SetItemTypeGives(ItemType.TORCH);
            SAND.SetItemTypeGives(ItemType.SAND);
            GLASS.SetItemTypeGives(ItemType.GLASS);
            BG_GLASS.SetItemTypeGives(ItemType.BG_GLASS);
                
            STONE_BRICKS_GREY.SetItemTypeGives(ItemType.STONE_BRICKS_GREY);
            STONE_BRICKS_GREEN.SetItemTypeGives(ItemType.STONE_BRICKS_GREEN);
            STONE_BRICKS_BLUE.SetItemTypeGives(ItemType.STONE_BRICKS_BLUE);
            STONE_BRICKS_RED.SetItemTypeGives(ItemType.STONE_BRICKS_RED);
            STONE_BRICKS_YELLOW.SetItemTypeGives(ItemType.STONE_BRICKS_YELLOW);                    
                        
            CARPET_GREY.SetItemTypeGives(ItemType.CARPET_GREY);
            CARPET_GREEN.SetItemTypeGives(ItemType.CARPET_GREEN);
            CARPET_BLUE.SetItemTypeGives(ItemType.CARPET_BLUE);
            CARPET_RED.SetItemTypeGives(ItemType.CARPET_RED);
            CARPET_YELLOW.SetItemTypeGives(ItemType.CARPET_YELLOW);
            
            STONE_BRICKS_BG_GREY.SetItemTypeGives(ItemType.STONE_BRICKS_BG_GREY);
            STONE_BRICKS_BG_GREEN.SetItemTypeGives(ItemType.STONE_BRICKS_BG_GREEN);
            STONE_BRICKS_BG_BLUE.SetItemTypeGives(ItemType.STONE_BRICKS_BG_BLUE);
            STONE_BRICKS_BG_RED.SetItemTypeGives(ItemType.STONE_BRICKS_BG_RED);
            STONE_BRICKS_BG_YELLOW.SetItemTypeGives(ItemType.STONE_BRICKS_BG_YELLOW);
            
            WATER.SetItemTypeGives(ItemType.BUCKET_WATER);
            LAVA.SetItemTypeGives(ItemType.BUCKET_LAVA);
            
            ORE_S_COPPER.SetItemTypeGives(ItemType.ORE_S_COPPER);
            ORE_S_IRON.SetItemTypeGives(ItemType.ORE_S_IRON);
            ORE_S_SILVER.SetItemTypeGives(ItemType.ORE_S_SILVER);
            ORE_S_GOLD.SetItemTypeGives(ItemType.ORE_S_GOLD);
            
            ORE_S_COPPER_BG.SetItemTypeGives(ItemType.ORE_S_COPPER_BG);
            ORE_S_IRON_BG.SetItemTypeGives(ItemType.ORE_S_IRON_BG);
            ORE_S_SILVER_BG.SetItemTypeGives(ItemType.ORE_S_SILVER_BG);
            ORE_S_GOLD_BG.SetItemTypeGives(ItemType.ORE_S_GOLD_BG);
            
            LADDER.SetItemTypeGives(ItemType.LADDER);
            
        }
        
        /**
         * Loads textures for every registered type, foreground list first and then background.
         * Both lists are null until Init has run.
         */
        public static void LoadALLImages(TextureAtlas atlas)
        {
            for(int i = 0; i < tiles.size(); i++)
            {
                tiles.get(i).LoadImages(atlas);
            }
            
            for(int i = 0; i < tiles_bg.size(); i++)
            {
                LOG.d("TileType: loading image for BG: " + tiles_bg.get(i).type + ", image_c: " + tiles_bg.get(i).image_C + ", tex_c: " + tiles_bg.get(i).tex_C);
                tiles_bg.get(i).LoadImages(atlas);
            }
        }
        
        /**
         * Adds 128 to turn the id into an index; for example, -124 gives index 4, which is DIRT.
         * Any byte gives an index from 0 to 255, so only too-large indexes occur. Those print a
         * stack trace and return AIR instead of throwing. Background ids must go through
         * GetTileBGType, because the two lists reuse the same byte values.
         */
        public static TileType GetTileType(byte id)
        {
            TileType tile_type = TileType.AIR;
            
            try
            {
                tile_type = tiles.get(id + 128);
            }
            catch(IndexOutOfBoundsException err)
            {
                err.printStackTrace();
            }
            
            return tile_type;
        }
        
        /**
         * Uses the same index rule as GetTileType but has no fallback: an id past the end of
         * tiles_bg throws IndexOutOfBoundsException to the caller.
         */
        public static TileType GetTileBGType(byte id)
        {
            return tiles_bg.get(id + 128);
        }
                 
        /**
         * Each constructor first calls InitBasic or InitBasicBG, which registers the instance
         * before its fields are set.
         */
        public TileType(){InitBasic();}
        /**
         * Registers in tiles_bg whatever the flag's value; the argument only selects this
         * overload.
         */
        public TileType(Boolean is_BG){InitBasicBG();}
        public TileType(Boolean is_BG, String name){InitBasicBG(); this.type = name;}
        /**
         * Background type with only a centre image. Tool type is always COLLIS_WATER and collision
         * always COLLIS_NOT_SOLID, and the image name also serves as the type name.
         */
        public TileType(Boolean is_BG, String image_C, int health){InitBasicBG(); this.image_C = image_C; this.tool_type_req = COLLIS_WATER; this.collision_type = COLLIS_NOT_SOLID; this.health = (short)health; this.type = image_C;}                
        public TileType(String name){InitBasic(); this.type = name;}
        /**
         * Used for AIR and the three collision markers, which have no image and keep health 0.
         */
        public TileType(String name, byte collision_type){InitBasic(); this.type = name; this.collision_type = collision_type;}
        
        /**
         * is_BG picks the registry. Because it is a Boolean, passing null throws on unboxing.
         */
        public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Color color, Boolean is_BG)
        {
            if(!is_BG)InitBasic();
            else InitBasicBG();
            
            this.image_C = image_C;
            this.tool_type_req = tool_type_req;
            this.collision_type = collision_type;
            this.health = (short)health;
            this.type = image_C;
            this.color = color;
        }
        
        public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Boolean is_BG)
        {
            if(!is_BG)InitBasic();
            else InitBasicBG();
            
            this.image_C = image_C;
            this.tool_type_req = tool_type_req;
            this.collision_type = collision_type;
            this.health = (short)health;
            this.type = image_C;
        }
        /**
         * Twelve-image form used by GRASS. It has no centre image, always registers in the
         * foreground list, and takes the top image as its name.
         */
        public TileType(String image_T, String image_B, String image_L, String image_R, String image_TL, String image_TR, String image_BL, String image_BR, String image_TLI, String image_TRI, String image_BLI, String image_BRI, byte tool_type_req, byte collision_type, int health)
        
        {
            InitBasic();
            
            this.image_T = image_T;
                this.image_B = image_B;
                    this.image_L = image_L;
                     this.image_R = image_R;
                      this.image_TL = image_TL;
                       this.image_TR = image_TR;
                        this.image_BL = image_BL;
                         this.image_BR = image_BR;
                          this.image_TLI = image_TLI;
                           this.image_TRI = image_TRI;
                            this.image_BLI = image_BLI;
                             this.image_BRI = image_BRI;
            
            this.tool_type_req = tool_type_req;
            this.collision_type = collision_type;
            this.health = (short)health;
            this.type = image_T;
        }

        /**
         * Takes the next foreground id and appends, so id + 128 stays equal to the list index only
         * while tiles is changed through this method alone.
         */
        public void InitBasic()
        {
            id = count;
            count++;
            
            tiles.add(this);
        }
        /**
         * Sets is_BG, takes the next count_BG id and appends to tiles_bg. That list must already
         * exist, so background types can only be built after InitBG has created it.
         */
        public void InitBasicBG()
        {
            is_BG = true;
            id = count_BG;
            count_BG++;
            
            tiles_bg.add(this);
        }
        
        public void SetItemTypeGives(ItemType item_type_gives)
        {
            this.item_type_gives = item_type_gives;
        }
        
        /**
         * DOUBLE_SIDED and NOT_SOLID codes map to their markers; any other code, including
         * COLLIS_WATER, COLLIS_LADDER and the byte given to WATER and LAVA, yields SOLID. Example:
         * WOOD_PLATFORM gives DOUBLE_SIDED, while LADDER gives SOLID.
         */
        public TileType CollisType()
        {
            TileType collis = TileType.SOLID;
            
            if(collision_type == COLLIS_DOUBLE_SIDED) collis = TileType.DOUBLE_SIDED;
            else if(collision_type == COLLIS_NOT_SOLID) collis = TileType.NOT_SOLID;
            
            return collis;
        }
        
        @Override
        public String toString()
        {
            return "TileType: image_c: " + image_C + ", collis type: " + collision_type;
        }
    }
}
