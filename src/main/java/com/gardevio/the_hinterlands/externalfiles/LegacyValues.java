/*
 * Converts item and tile ids from old save formats, meaning players before version 7 and worlds
 * before version 5, into the ids used by the current asset set. Each table keys an old id to a
 * name. On first use, FindItemsPre7 or FindTilesPre5 asks the ExternalAssetManager for each name
 * and writes the resulting id into id_new. The update methods then rewrite arrays in place,
 * swapping each value for the id_new of the table entry whose id_old matches. The static flags are
 * shared across all calls, so the name lookups run at most once per process; later players and
 * worlds reuse the filled tables.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;

//this class will have legacy item ids, tile ids.

public class LegacyValues {

    /**
     * Holds the one object handed out by GetInstance. The tables and methods below are static, so
     * none of them reads this field.
     */
    private static LegacyValues instance;

    /**
     * Pairs an item name with its old id and its current id. id_new is a primitive short, so it
     * reads 0 until FindItemsPre7 fills it.
     */
    public static class LegacyItem {
        public String name;
        public short id_old;
        public short id_new;

        public LegacyItem(){  }
        /**
         * Narrowing cast to short; every value in the item table lies between -32768 and 0, so
         * none wraps.
         */
        public LegacyItem(String _name, int _id)
        {
            this.name = _name;
            this.id_old = (short)_id;
        }
    }

    /**
     * Tile counterpart of LegacyItem. The ids are boxed Bytes, so id_new stays null until
     * FindTilesPre5 fills it, and the same class serves both the foreground and background tables.
     */
    public static class LegacyTile {
        public String name;
        public Byte id_old;
        public Byte id_new;

        public LegacyTile(){  }
        /**
         * Leaves id_new null. The update methods unbox id_new when they assign it into a byte
         * grid, so FindTilesPre5 must run first, otherwise the assignment throws
         * NullPointerException.
         */
        public LegacyTile(String _name, int _id)
        {
            this.name = _name;
            this.id_old = (byte)_id;
        }
        /**
         * Sets both ids at once. FindTilesPre5 still overwrites id_new for every entry in both
         * tables, so a value given here is replaced whenever that lookup runs.
         */
        public LegacyTile(String _name, int _id, int _new_id)
        {
            this.name = _name;
            this.id_old = (byte)_id;
            this.id_new = (byte)_new_id;
        }
    }

    /**
     * Each flag is set to true right after its table's lookup runs and is never reset in this
     * class. As a result, the first qualifying call pays the lookup cost and every later call
     * reuses the stored ids.
     */
    public static Boolean new_tiles_found = false;
    public static Boolean new_items_found = false;


    /**
     * Keyed by old id. Every old id is distinct (0, then -32768 up to -32616), but several names
     * appear twice, such as "dirt" at -32766 and -32764, or "glass" at -32706 and -32705. Both old
     * ids then resolve to the same current id, because the lookup goes by name.
     */
    public static LegacyItem[] legacy_items_older_than_plyr7 =
    { // players older than version 7


            //////////////////////////////////////////////////
            // negatives so no conflict. we will replace these IDs with new ones at runtime
            ///////////////////////////////////////////////////
            new LegacyItem("nothing", 0),
            new LegacyItem("nothing", -32768),
            new LegacyItem("nothing", -32767),
            new LegacyItem("dirt", -32766),
            new LegacyItem("stone", -32765),
            new LegacyItem("dirt", -32764),
            new LegacyItem("stone", -32763),
            new LegacyItem("wood_cherry", -32762),
            new LegacyItem("wood_walnut", -32761),
            new LegacyItem("wood_poplar", -32760),
            new LegacyItem("ore_copper", -32759),
            new LegacyItem("ore_iron", -32758),
            new LegacyItem("ore_silver", -32757),
            new LegacyItem("ore_gold", -32756),
            new LegacyItem("ore_diamond", -32755),
            new LegacyItem("bar_copper", -32754),
            new LegacyItem("bar_iron", -32753),
            new LegacyItem("bar_silver", -32752),
            new LegacyItem("bar_gold", -32751),
            new LegacyItem("bar_diamond", -32750),
            new LegacyItem("wood_cherry", -32749),
            new LegacyItem("wood_poplar", -32748),
            new LegacyItem("wood_walnut", -32747),
            new LegacyItem("cherry_tree_seed", -32746),
            new LegacyItem("poplar_tree_seed", -32745),
            new LegacyItem("walnut_tree_seed", -32744),
            new LegacyItem("craft_table", -32743),
            new LegacyItem("wooden_door", -32742),
            new LegacyItem("wooden_platform", -32741),
            new LegacyItem("torch", -32740),
            new LegacyItem("tar", -32739),
            new LegacyItem("pick_wood", -32738),
            new LegacyItem("axe_wood", -32737),
            new LegacyItem("hammer_wood", -32736),
            new LegacyItem("sword_wood", -32735),
            new LegacyItem("pick_stone", -32734),
            new LegacyItem("axe_stone", -32733),
            new LegacyItem("hammer_stone", -32732),
            new LegacyItem("sword_stone", -32731),
            new LegacyItem("pick_copper", -32730),
            new LegacyItem("axe_copper", -32729),
            new LegacyItem("hammer_copper", -32728),
            new LegacyItem("sword_copper", -32727),
            new LegacyItem("pick_iron", -32726),
            new LegacyItem("axe_iron", -32725),
            new LegacyItem("hammer_iron", -32724),
            new LegacyItem("sword_iron", -32723),
            new LegacyItem("pick_silver", -32722),
            new LegacyItem("axe_silver", -32721),
            new LegacyItem("hammer_silver", -32720),
            new LegacyItem("sword_silver", -32719),
            new LegacyItem("pick_gold", -32718),
            new LegacyItem("axe_gold", -32717),
            new LegacyItem("hammer_gold", -32716),
            new LegacyItem("sword_gold", -32715),
            new LegacyItem("pick_diamond", -32714),
            new LegacyItem("axe_diamond", -32713),
            new LegacyItem("hammer_diamond", -32712),
            new LegacyItem("sword_diamond", -32711),
            new LegacyItem("tree_cherry", -32710),
            new LegacyItem("tree_poplar", -32709),
            new LegacyItem("tree_walnut", -32708),
            new LegacyItem("sand", -32707),
            new LegacyItem("glass", -32706),
            new LegacyItem("glass", -32705),
            new LegacyItem("furnace", -32704),
            new LegacyItem("anvil", -32703),
            new LegacyItem("bed", -32702),
            new LegacyItem("chest_basic", -32701),
            new LegacyItem("backer_hearthstone", -32700),
            new LegacyItem("bottle", -32699),
            new LegacyItem("small_health_potion", -32698),
            new LegacyItem("large_health_potion", -32697),
            new LegacyItem("sheep_shears", -32696),
            new LegacyItem("wool", -32695),
            new LegacyItem("wool_ruined", -32694),
            new LegacyItem("meat_sheep_raw", -32693),
            new LegacyItem("meat_sheep_cooked", -32692),
            new LegacyItem("fruit_cherry", -32691),
            new LegacyItem("fruit_poplar", -32690),
            new LegacyItem("fruit_walnut", -32689),
            new LegacyItem("potion_health_regen", -32688),
            new LegacyItem("bat_wing", -32687),
            new LegacyItem("potion_health_regen", -32686),
            new LegacyItem("bottle_dye", -32685),
            new LegacyItem("dye_green", -32684),
            new LegacyItem("dye_red", -32683),
            new LegacyItem("dye_blue", -32682),
            new LegacyItem("dye_yellow", -32681),
            new LegacyItem("blue_tulip_bulb", -32680),
            new LegacyItem("blue_tulip_flower", -32679),
            new LegacyItem("turmeric_root", -32678),
            new LegacyItem("tomato_stem", -32677),
            new LegacyItem("tomato_fruit", -32676),
            new LegacyItem("tomato_seed", -32675),
            new LegacyItem("net", -32674),
            new LegacyItem("bug_green", -32673),
            new LegacyItem("bug_butterfly", -32672),
            new LegacyItem("stone_brick_grey", -32671),
            new LegacyItem("stone_brick_grey", -32670),
            new LegacyItem("stone_brick_blue", -32669),
            new LegacyItem("stone_brick_red", -32668),
            new LegacyItem("stone_brick_yellow", -32667),
            new LegacyItem("carpet", -32666),
            new LegacyItem("carpet_green", -32665),
            new LegacyItem("carpet_blue", -32664),
            new LegacyItem("carpet_red", -32663),
            new LegacyItem("carpet_yellow", -32662),
            new LegacyItem("bed_blue", -32661),
            new LegacyItem("bed_green", -32660),
            new LegacyItem("bed_red", -32659),
            new LegacyItem("bed_yellow", -32658),
            new LegacyItem("stone_brick_grey", -32657),
            new LegacyItem("stone_brick_green", -32656),
            new LegacyItem("stone_brick_blue", -32655),
            new LegacyItem("stone_brick_red", -32654),
            new LegacyItem("stone_brick_yellow", -32653),
            new LegacyItem("tar_mud", -32652),
            new LegacyItem("tar_stone", -32651),
            new LegacyItem("potion_damage_decrease_brown", -32650),
            new LegacyItem("potion_damage_decrease_stone", -32649),
            new LegacyItem("potion_instant_hit_dirt", -32648),
            new LegacyItem("potion_instant_hit_stone", -32647),
            new LegacyItem("bucket_water", -32646),
            new LegacyItem("bucket_lava", -32645),
            new LegacyItem("bucket", -32644),
            new LegacyItem("bucket_water", -32643),
            new LegacyItem("bucket_lava", -32642),
            new LegacyItem("cactus_fruit", -32641),
            new LegacyItem("cactus_seed", -32640),
            new LegacyItem("meat_trout_raw", -32639),
            new LegacyItem("meat_trout_cooked", -32638),
            new LegacyItem("crossbow_wooden", -32637),
            new LegacyItem("crossbow_bolt_wooden", -32636),
            new LegacyItem("crossbow_bolt_stone", -32635),
            new LegacyItem("meat_cow_raw", -32634),
            new LegacyItem("meat_cow_cooked", -32633),
            new LegacyItem("bottle_milk", -32632),
            new LegacyItem("potion_flying", -32631),
            new LegacyItem("copper_decor_block", -32630),
            new LegacyItem("iron_decor_block", -32629),
            new LegacyItem("silver_decor_block", -32628),
            new LegacyItem("gold_decor_block", -32627),
            new LegacyItem("copper_decor_block", -32626),
            new LegacyItem("iron_decor_block", -32625),
            new LegacyItem("silver_decor_block", -32624),
            new LegacyItem("gold_decor_block", -32623),
            new LegacyItem("ladder", -32622),
            new LegacyItem("pistol", -32621),
            new LegacyItem("bullet_pistol", -32620),
            new LegacyItem("basket", -32619),
            new LegacyItem("meat_chicken_raw", -32618),
            new LegacyItem("meat_chicken_cooked", -32617),
            new LegacyItem("chicken_egg", -32616),
    };

	/**
	 * Foreground tile table covering old bytes -128 through -89, 40 entries in all. Five of those
	 * old ids are named "air", so all five become the same air tile.
	 */
	public static LegacyTile[] legacy_tiles_older_than_wld5 =
	{ //  worlds older than version 5
        //////////////////////////////////////////////////
        // negatives so no conflict. we will replace these IDs with new ones at runtime
        ///////////////////////////////////////////////////
        new LegacyTile("air", -128),
        new LegacyTile("air", -127),
        new LegacyTile("air", -126),
        new LegacyTile("air", -125),
        new LegacyTile("dirt", -124),
        new LegacyTile("grass", -123),
        new LegacyTile("stone", -122),
        new LegacyTile("wood_cherry", -121),
        new LegacyTile("wood_poplar", -120),
        new LegacyTile("wood_walnut", -119),
        new LegacyTile("wood_platform", -118),
        new LegacyTile("torch", -117),
        new LegacyTile("air", -116),
        new LegacyTile("ore_copper", -115),
        new LegacyTile("ore_iron", -114),
        new LegacyTile("ore_silver", -113),
        new LegacyTile("ore_gold", -112),
        new LegacyTile("ore_diamond", -111),
        new LegacyTile("tree_cherry", -110),
        new LegacyTile("tree_poplar", -109),
        new LegacyTile("tree_walnut", -108),
        new LegacyTile("sand", -107),
        new LegacyTile("glass", -106),
        new LegacyTile("stone_brick_grey", -105),
        new LegacyTile("stone_brick_green", -104),
        new LegacyTile("stone_brick_blue", -103),
        new LegacyTile("stone_brick_red", -102),
        new LegacyTile("stone_brick_yellow", -101),
        new LegacyTile("carpet", -100),
        new LegacyTile("carpet_green", -99),
        new LegacyTile("carpet_blue", -98),
        new LegacyTile("carpet_red", -97),
        new LegacyTile("carpet_yellow", -96),
        new LegacyTile("water", -95),
        new LegacyTile("lava", -94),
        new LegacyTile("ore_S_copper", -93),
        new LegacyTile("ore_S_iron", -92),
        new LegacyTile("ore_S_silver", -91),
        new LegacyTile("ore_S_gold", -90),
        new LegacyTile("ladder", -89),
    };

	/**
	 * Background table covering -128 through -112. It is searched separately from the foreground
	 * table because the same byte means a different tile here. For example, -124 is "dirt" in the
	 * foreground table but "wood_cherry" in the background table.
	 */
	public static LegacyTile[] legacy_tiles_bg_older_than_wld5 =
	{ //  background tiles of worlds older than version 5
        //////////////////////////////////////////////////
        // negatives so no conflict. we will replace these IDs with new ones at runtime
        ///////////////////////////////////////////////////
        new LegacyTile("air", -128),
        new LegacyTile("dirt", -127),
        new LegacyTile("air", -126),
        new LegacyTile("stone", -125),
        new LegacyTile("wood_cherry", -124),
        new LegacyTile("wood_walnut", -123),
        new LegacyTile("wood_poplar", -122),
        new LegacyTile("glass", -121),
        new LegacyTile("stone_brick_grey", -120),
        new LegacyTile("stone_brick_green", -119),
        new LegacyTile("stone_brick_blue", -118),
        new LegacyTile("stone_brick_red", -117),
        new LegacyTile("stone_brick_yellow", -116),
        new LegacyTile("ore_S_copper", -115),
        new LegacyTile("ore_S_iron", -114),
        new LegacyTile("ore_S_silver", -113),
        new LegacyTile("ore_S_gold", -112),
    };
	
	/**
	 * The private constructor means GetInstance is the only way to get an object of this class.
	 */
	private LegacyValues(){} //singleton
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LegacyValues GetInstance()
    {
        if( instance == null )
        {
            instance = new LegacyValues();
        }
        return instance;
    }


    /**
     * Rewrites the player's item ids in place and returns the same array it was given. For
     * example, a slot holding -32738 matches the "pick_wood" entry and becomes whatever id the
     * asset manager gave "pick_wood". Any value not in the table becomes the "nothing" item's id
     * instead of failing.
     */
    public static short[] UpdateInventoryItems(short[] items, ExternalAssetManager asset_mngr, int plyr_version)
    {
        LOG.d("LegacyValues: found old version player, updating their item ids to new stuff: , :" + plyr_version);
        // Fills the table only for players below version 7, and only once. At version 7 or higher
        // on a fresh process, the flag stays false and every id_new still reads 0.
        if ( !new_items_found && plyr_version < 7) {
            FindItemsPre7(asset_mngr);

            new_items_found = true;
        }

        //loop through all the items and update them.
        Boolean found;

        // The inner search breaks at the first match and moves to the next slot, so a freshly
        // written new id is never looked up again in this call. Running the method a second time
        // on the same array would, however, treat those new ids as old ones.
        for(int i = 0; i < items.length; i++)
        {
            found = false;
            for (int j = 0; j < legacy_items_older_than_plyr7.length; j++)
            {
                if (legacy_items_older_than_plyr7[j].id_old == items[i] )
                {
                    items[i] = legacy_items_older_than_plyr7[j].id_new;
                    found = true;
                    break;
                }
            }
            // A miss does not abort the conversion. The whole inventory is logged for diagnosis,
            // then only this slot is reset, and the loop continues with the next slot.
            if ( !found )
            {

                String printable_inventory = "";
                // A newline follows every even index. Index 0 therefore sits alone on the first
                // line, then indices 1 and 2 share a line, then 3 and 4, and so on.
                for( int k = 0; k < items.length; k++)
                {
                    printable_inventory += "[" + k + "]: " + items[k] + ", ";
                    if( k % 2 == 0) {printable_inventory += "\n";}
                }
                LOG.d("Legacy Values: UpdateInventoryItems: items: " + printable_inventory);
                LOG.d("LEGACYVALUES: UpdateInventoryItems: EXCEPTION / ERROR: could not find the old item id: " + items[i] + ",num: " + i + " to update it!!! setting to NOTHING!!!");
                // Unknown old ids are replaced with the asset manager's "nothing" item, so the
                // inventory always ends up holding only current ids.
                items[i] = asset_mngr.GetItemNothing().id;
            }
        }

        return items;
    }

    /**
     * Unlike the inventory path, this builds and returns a new array and leaves the input
     * untouched. It uses the world's items_old_hash, which the comment below says maps old ids to
     * names, and each old short is boxed for that map lookup. Each name found is then resolved to
     * its current id through the asset manager.
     */
    public static short[] UpdateChestItemsPost7(short[] items, ExternalAssetManager asset_mngr, World_2015_07_26 world)
    {
        //the old hash in world maps old ids to names. just find new shorts, and return

        short[] new_chest_items = new short[items.length];
        for( int i = 0; i < items.length; i++)
        {
            new_chest_items[i] = asset_mngr.GetItemByName(world.items_old_hash.get(items[i])).id;
        }

        return new_chest_items;
    }

    /**
     * Single-value form of UpdateChestItemsPost7, with the same two-step lookup: old id to name
     * through the world's hash, then name to current id through the asset manager.
     */
    public static short UpdateChestItemPost7(short item, ExternalAssetManager asset_mngr, World_2015_07_26 world)
    {
        //the old hash in world maps old ids to names. just find the new short, and return
        return asset_mngr.GetItemByName(world.items_old_hash.get(item)).id;
    }

    /**
     * Resolves every item-table name through the asset manager and stores the result in id_new.
     * Entries that share a name, such as both "stone" rows, get the same id. UpdateInventoryItems
     * relies on this having run before it swaps values.
     */
    public static void FindItemsPre7(ExternalAssetManager _asset_mngr)
    {


        for( int j = 0; j < LegacyValues.legacy_items_older_than_plyr7.length; j++)
        {
            Items.Item_2015_30_04 matching_item = _asset_mngr.GetItemByName(legacy_items_older_than_plyr7[j].name);
            LegacyValues.legacy_items_older_than_plyr7[j].id_new = matching_item.id;
        }


    }



    /**
     * Converts the foreground and then the background tiles of every chunk in the world's first
     * region, using the two tile tables. Conversion happens in place. Any null chunk or unknown
     * tile byte throws RuntimeException, and whatever chunks were already converted stay
     * converted.
     */
    public static void UpdateWorld(WorldNew world_new, ExternalAssetManager _asset_mngr, int wld_version )
    {
        //go through each tile, find it in the legacy tables, and set the new id accordingly.
        LOG.d("LegacyValues: found old version WorldNew, updating their tile ids to new stuff: " + world_new.name + ", :" + wld_version);
        if (!new_tiles_found && wld_version < 5) {
            FindTilesPre5(_asset_mngr);
            new_tiles_found = true;
        }

        //loop through every chunk of the first region... grab tile, and replace with new id
        Boolean found;

        // Only region index 0 is processed. Its chunks are visited on a fixed 32 by 32 grid of
        // absolute chunk coordinates.
        Region region = world_new.regions.get(0);

        byte[][] tiles;
        byte[][] tiles_bg;
        for(int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                Chunk chunk = region.GetChunkByABS(x,y, false);
                // A missing chunk aborts the whole upgrade instead of being skipped. This leaves
                // the chunks visited earlier in this loop already rewritten.
                if( chunk == null)
                {
                    throw new RuntimeException("ERROR: chunk is null for world: " + world_new.name + ", x_pos, y_pos: " + x + ", " + y);
                }

                tiles = chunk.tiles;
                tiles_bg = chunk.tiles_bg;

                // The row length is taken from tiles[0] for every row, so the grid must be
                // rectangular. An empty outer array never evaluates tiles[0] because the outer
                // loop body does not run.
                for (int i = 0; i < tiles.length; i++) {
                    for (int j = 0; j < tiles[0].length; j++) {
                        found = false;
                        for (int k = 0; k < legacy_tiles_older_than_wld5.length; k++) {
                            // The stored Byte is unboxed with byteValue() before comparing. For
                            // example, a foreground byte of -100 matches "carpet" and is replaced
                            // by carpet's current id.
                            if (legacy_tiles_older_than_wld5[k].id_old.byteValue() == tiles[i][j]) {
                                tiles[i][j] = legacy_tiles_older_than_wld5[k].id_new;
                                found = true;
                                break;
                            }
                        }
                        // Unlike items, an unknown tile id has no fallback and stops the
                        // conversion with an exception.
                        if (!found) {
                            throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[i][j] + " to update it!!!");
                        }
                    }
                }
                // Background bytes are looked up only in the background table. A byte of -100 here
                // is not in that table, so it throws even though it is a valid foreground id.
                for (int i = 0; i < tiles_bg.length; i++) {
                    for (int j = 0; j < tiles_bg[0].length; j++) {
                        found = false;
                        for (int k = 0; k < legacy_tiles_bg_older_than_wld5.length; k++) {
                            if (legacy_tiles_bg_older_than_wld5[k].id_old.byteValue() == tiles_bg[i][j]) {
                                tiles_bg[i][j] = legacy_tiles_bg_older_than_wld5[k].id_new;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[i][j] + " to update it!!!");
                        }
                    }
                }
            }
        }

        LOG.d("LegacyValues: Finished updating WorldNew with new tile ids! " + world_new.name + ", :" + wld_version);

    }

    /**
     * Runs the same foreground and background conversion on a bare pair of grids, without a world
     * or chunks and without logging. It shares the tile flag, so whichever world-upgrade method
     * runs first fills the tables for all of them.
     */
    public static void UpdateWorld(byte[][] tiles, byte[][] tiles_bg, ExternalAssetManager _asset_mngr, int wld_version)
    {
        if (!new_tiles_found && wld_version < 5) {
            FindTilesPre5(_asset_mngr);
            new_tiles_found = true;
        }
        Boolean found;

        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[0].length; j++) {
                found = false;
                for (int k = 0; k < legacy_tiles_older_than_wld5.length; k++) {
                    if (legacy_tiles_older_than_wld5[k].id_old.byteValue() == tiles[i][j]) {
                        tiles[i][j] = legacy_tiles_older_than_wld5[k].id_new;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[i][j] + " to update it!!!");
                }
            }
        }
        for (int i = 0; i < tiles_bg.length; i++) {
            for (int j = 0; j < tiles_bg[0].length; j++) {
                found = false;
                for (int k = 0; k < legacy_tiles_bg_older_than_wld5.length; k++) {
                    if (legacy_tiles_bg_older_than_wld5[k].id_old.byteValue() == tiles_bg[i][j]) {
                        tiles_bg[i][j] = legacy_tiles_bg_older_than_wld5[k].id_new;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[i][j] + " to update it!!!");
                }
            }
        }
    }

    /**
     * Same conversion as UpdateWorld, but applied directly to the contained world's own two grids
     * rather than walking through regions and chunks.
     */
    public static void UpdateWorldContained(WorldContained world_contained, ExternalAssetManager _asset_mngr, int wld_version )
    {
        //go through each tile, find it in the legacy tables, and set the new id accordingly.
        LOG.d("LegacyValues: found old version worldContained, updating their tile ids to new stuff: " + world_contained.name + ", :" + wld_version);
        if (!new_tiles_found && wld_version < 5) {
            FindTilesPre5(_asset_mngr);
            new_tiles_found = true;
        }

        //loop through world... grab tile, and replace with new id
        Boolean found;
        // Each cell is matched once and the search breaks at the first hit, so a new id written
        // here is not reconverted during this pass.
        for( int i = 0; i < world_contained.tiles.length; i++) {
            for (int j = 0; j < world_contained.tiles[0].length; j++) {
                found = false;
                for (int k = 0; k < legacy_tiles_older_than_wld5.length; k++) {
                    if (legacy_tiles_older_than_wld5[k].id_old == world_contained.tiles[i][j]) {
                        world_contained.tiles[i][j] = legacy_tiles_older_than_wld5[k].id_new;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new RuntimeException("ERROR: could not find the old tile id: " + world_contained.tiles[i][j] + " to update it!!!");
                }
            }
        }
        // The background grid is converted after the whole foreground grid. A background failure
        // therefore leaves the foreground already converted.
        for( int i = 0; i < world_contained.tiles_bg.length; i++) {
            for (int j = 0; j < world_contained.tiles_bg[0].length; j++) {
                found = false;
                for (int k = 0; k < legacy_tiles_bg_older_than_wld5.length; k++) {
                    if (legacy_tiles_bg_older_than_wld5[k].id_old == world_contained.tiles_bg[i][j]) {
                        world_contained.tiles_bg[i][j] = legacy_tiles_bg_older_than_wld5[k].id_new;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new RuntimeException("ERROR: could not find the old tile id: " + world_contained.tiles_bg[i][j] + " to update it!!!");
                }
            }
        }
    }

    /**
     * Resolves every name in both tile tables through the asset manager. A name that appears in
     * both tables, such as "stone" or "ore_S_iron", receives the same current id, even though its
     * old byte differs between the two tables.
     */
    public static void FindTilesPre5( ExternalAssetManager _asset_mngr)
    {
        Tiles.Tile_2015_30_04 matching_tile;

        for( int j = 0; j < LegacyValues.legacy_tiles_older_than_wld5.length; j++)
        {
            matching_tile = _asset_mngr.GetTileByName(legacy_tiles_older_than_wld5[j].name);
            LegacyValues.legacy_tiles_older_than_wld5[j].id_new = matching_tile.GetId();
        }
        for( int j = 0; j < LegacyValues.legacy_tiles_bg_older_than_wld5.length; j++)
        {
            matching_tile = _asset_mngr.GetTileByName(legacy_tiles_bg_older_than_wld5[j].name);
            LegacyValues.legacy_tiles_bg_older_than_wld5[j].id_new = matching_tile.GetId();
        }
    }

}
