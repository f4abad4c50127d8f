/*
 * Converts a saved world in an older binary layout into tile arrays and placed objects on a
 * World_2015_07_26, or wraps tiles that a BiomeCreator has just generated. The name-based
 * constructor runs LoadOldWorld at once. It reads world.wld into memory, then SetupWorldFromBytes
 * parses the header and sets file_version. Files before version 5 then fill tiles and tiles_bg
 * from one region file and pass them through legacy tile updates. Version 5 files instead build
 * tiles_changed from their tile name table and hand it to the biome's own loader. file_version
 * must be set by the parse before the region-or-biome choice, because that choice reads it.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WorldOldToNew {
    /**
     * Holds the first int of the world file until SetupWorldFromBytes decides whether that int is
     * a version number; for versioned files the real seed then comes from bytes 4 to 7.
     */
    public int seed;
    String name;
    
    ExternalAssetManager eam;
    /**
     * Pairs of old and new tile ids. In this class entries come only from SetOldTiles, and the
     * list is handed to LoadBiome or used to remap the tile arrays.
     */
    ArrayList<LegacyValues.LegacyTile> tiles_changed;
    
    /**
     * Foreground tile ids indexed [x][y]; LoadRegionFile sizes them 704 by 704, and the
     * BiomeCreator constructor takes the creator's arrays as they are.
     */
    public byte[][] tiles;
    public byte[][] tiles_bg;
    
    /**
     * Default for file_version, so a file without a version header, or one that could not be
     * opened, is treated as the newest layout.
     */
    public static final int FILE_VERSION_NEWEST = 5;
    public int file_version;
    public static final String VERSION_5_UPDATE = "VERSION_5_UPDATE";
    /**
     * Threshold between layouts: below 5 the file holds per-type object lists and tiles come from
     * a region file; 5 and above the file holds item and tile name tables.
     */
    public static final int VERSION_5_UPDATE_NUM = 5;
    
    World_2015_07_26 world;
    
    /**
     * Loads nothing; tiles and tiles_bg refer to the same arrays as the BiomeCreator's fields, so
     * edits made through this object show up there too.
     */
    public WorldOldToNew(BiomeCreator biome_creator, ExternalAssetManager eam, World_2015_07_26 world_in){
        this.seed = 0;
        file_version = FILE_VERSION_NEWEST;
        world = world_in;
        name = biome_creator.world_name;
        this.eam = eam;
        tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
        tiles = biome_creator.tiles;
        tiles_bg = biome_creator.tiles_bg;
        
        LOG.d("WorldOldToNew: WorldCreator finished with world name: " + name);
    }
    
    /**
     * Loads the world during construction, so world_in must already carry its foldername. n must
     * not be null, because SetupWorldFromBytes calls name.length() and keeps the file's name only
     * when n is empty.
     */
    public WorldOldToNew(String n, ExternalAssetManager eam, World_2015_07_26 world_in){
        this.seed = 0;
        file_version = FILE_VERSION_NEWEST;
        world = world_in;
        
        LOG.d("WorldOldToNew: starting with world name: " + n);

        name = n;
        this.eam = eam;
        
        tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
        
        LoadOldWorld();
        
        LOG.d("WorldOldToNew: finished with world name: " + n);
    }
    
//==================================Load old world================================================================
    
    public void LoadOldWorld(){
        // Reads the whole main file into one buffer, parses it, then loads tiles by the format
        // chosen from file_version. When the file cannot be opened, no parse happens and
        // file_version keeps its newest default, so LoadRectsFile runs.
        LOG.d("WorldOldToNew: LoadOldWorld world name: " + name);
        
        Boolean failed = false;
        
        String f_biomes = world.foldername;
        
        String f_main_file = f_biomes + "/world.wld";
        // Creates the world folder if absent; the world.wld file itself is not created here.
        Constants.GetFileHandle(f_biomes).mkdirs();

        int len;
        FileInputStream is;
        byte[] byte_array;
        
        File file = Constants.GetFileHandle(f_main_file).file();
        // The buffer is sized from the file length before opening; a missing file has length 0 and
        // then fails on open with FileNotFoundException.
        len = (int)file.length();
        byte_array = new byte[len];
        try {
            is = new FileInputStream(file);
            is.read(byte_array);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "none");
            failed = true;
        } catch (IOException e){
            Game.ainterface.SendCrashReport(e, "none");
            e.printStackTrace();
        }
        
        // Only a file that opened gets parsed; the failed flag is set only on
        // FileNotFoundException.
        if(!failed){
            SetupWorldFromBytes(byte_array);
        } else {
            LOG.d("ERROR: WorldOldToNew: Could not find world file: " + f_main_file);
        }
        
        // Picks the tile source by version: the single region file for old layouts, or the biome
        // loader for version 5 and above.
        if(file_version < VERSION_5_UPDATE_NUM){
            LoadRegionFile();
        } else {
            LoadRectsFile();
        }
        
        
        // Legacy tile id updates apply only to pre-5 layouts and run after LoadRegionFile has
        // filled the arrays; they must not run before it, or the arrays would be missing or stale.
        if(file_version < VERSION_5_UPDATE_NUM){
            LegacyValues.UpdateWorld(tiles, tiles_bg, eam, file_version);
            if(tiles_changed.size() > 0){
                LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: " + tiles_changed.size());
                
                for(int i = 0; i < tiles_changed.size(); i++){
                    LOG.d("WorldNew LoadALllchunks: world.tiles_changed(" + i + "): " + tiles_changed.get(i).name + ", " + tiles_changed.get(i).id_old + ", " + tiles_changed.get(i).id_new);
                }
                
                // Remapping runs only when tiles_changed holds entries at this point.
                UpdateOldTilesFromWorldFile();
            }
        }
    }
    
    /**
     * Replaces every cell of both arrays with the id_new of the first entry whose id_old matches
     * it. Every id present in the arrays must appear as an id_old, or a RuntimeException stops the
     * load. Each cell is replaced at most once, so entries 3 to 7 and 7 to 9 turn a 3 into 7, not
     * 9.
     */
    public void UpdateOldTilesFromWorldFile(){
        Boolean found;
        for(int x = 0; x < tiles.length; x ++){
            // Uses the length of the first column for every column, so the array must be
            // rectangular and have at least one column.
            for(int y = 0; y < tiles[0].length; y ++){
                found = false;
                for(int i = 0; i < tiles_changed.size(); i++){
                    //if this tile is wrong and will become replaced...
                    if(tiles_changed.get(i).id_old == tiles[x][y]){
                        tiles[x][y] = tiles_changed.get(i).id_new;
                        found = true;
                        break;
                    }
                }
                if(!found) throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[x][y] + " to update it!!!");
            }
        }
        
        // Background cells follow the same rule as the foreground: an unmatched id throws.
        for(int x = 0; x < tiles_bg.length; x ++){
            for(int y = 0; y < tiles_bg[0].length; y ++){
                found = false;
                for(int i = 0; i < tiles_changed.size(); i++){
                    //if this tile is wrong and will become replaced...
                    if(tiles_changed.get(i).id_old == tiles_bg[x][y]){
                        tiles_bg[x][y] = tiles_changed.get(i).id_new;
                        found = true;
                        break;
                    }
                }
                if(!found) throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[x][y] + " to update it!!!");
            }
        }
    }
    
    /**
     * Parses one of three header layouts. An unversioned file starts with the seed. Pre-5
     * versioned files continue with per-type object lists, and version 5 with item and tile name
     * tables. The position counter advances by the width of each field read, so every section must
     * be read in file order.
     */
    public void SetupWorldFromBytes(byte[] byte_array){
        int pos_in_array = 0;
        short num;

        try{
            // A buffer shorter than four bytes throws here; the exception is reported and
            // rethrown, so construction fails.
            seed = Constants.GetIntFromByteArray(byte_array, 0);
        } catch(ArrayIndexOutOfBoundsException e){
            Game.ainterface.SendCrashReport(e, "byte_array length: " + byte_array.length + ", pos: " + 0);
            throw e;
        }

//            look up the items stored in old world files by name
        Items.Item_2015_30_04 wooden_door_item = eam.GetItemByName("wooden_door");
        Items.Item_2015_30_04 table_item = eam.GetItemByName("craft_table");
        Items.Item_2015_30_04 furnace_item = eam.GetItemByName("furnace");
        Items.Item_2015_30_04 anvil_item = eam.GetItemByName("anvil");
        Items.Item_2015_30_04 bed_item = eam.GetItemByName("bed");
        // All six items are looked up before the layout is known, though each path uses only some
        // of them.
        Items.Item_2015_30_04 chest_item = eam.GetItemByName("chest_basic");
        
        // A first int from 1 to 5 is taken as a version. For example, 4 means version 4, seed from
        // bytes 4 to 7, the hour from byte 8 and the name length from byte 9. Any other value,
        // such as 12345, is the seed of an unversioned file.
        if(seed > 0 && seed < 6){
            file_version = seed;
            
            seed = Constants.GetIntFromByteArray(byte_array, 4);
            
            pos_in_array = 8;
            // The world hour is stored as a single signed byte.
            world.time_world_hrs = byte_array[pos_in_array];
            world.SetTimeHrs(world.time_world_hrs);
            pos_in_array ++;

            LOG.d("WorldOldToNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos_in_array + " and world time: " + world.time_world_hrs);
            LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos_in_array);

            String name_new;
            int name_length;
            
            // The name length is one byte before version 5 and four bytes from version 5 on, which
            // shifts every later offset.
            if(file_version < VERSION_5_UPDATE_NUM){
                name_length = byte_array[pos_in_array];
                pos_in_array++;
            } else {
                name_length = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                pos_in_array += 4;
            }
            
            name_new = Constants.GetStringFromByteArrayWithLength(byte_array, pos_in_array, name_length);
            if(name.length() < 1) name = name_new;
            pos_in_array += name_length;
            
            // Each pre-5 object section is a short count followed by that many records that start
            // with an int x and an int y; sections always come in the order doors, tables,
            // furnaces, then the rest.
            if(file_version < VERSION_5_UPDATE_NUM){
    //            DOORS
                num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                pos_in_array += 2;
                int x, y;
                ItemInWorld iiw;
                for(int i = 0; i < num; i++){
                    x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    
                    // Orientation is not stored in the file, so every placed door, table, furnace,
                    // anvil, bed and chest is created facing LEFT with a fresh unique id.
                    iiw = new ItemInWorld(wooden_door_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                    world.biome_current.AddItemWorld(iiw, null, false);
                }
    
        //            TABLES
                num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                pos_in_array += 2;
                for(int i = 0; i < num; i++){
                    x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    
                    iiw = new ItemInWorld(table_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                    world.biome_current.AddItemWorld(iiw, null, false);
                }
                
        //            FURNACES
                num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                pos_in_array += 2;
                for(int i = 0; i < num; i++){
                    x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 4;
                    
                    iiw = new ItemInWorld(furnace_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                    world.biome_current.AddItemWorld(iiw, null, false);
                }
    
    //            ANVILS
                if(file_version > 1){
                    num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    for(int i = 0; i < num; i++){
                        x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        
                        iiw = new ItemInWorld(anvil_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                        world.biome_current.AddItemWorld(iiw, null, false);
                    }
                    
                    //            BED
                    num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    for(int i = 0; i < num; i++){
                        x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        
                        // Bed record: x, y, a short count of player time stamps, that many floats,
                        // and from version 4 a short item id for the bed type.
                        short num_stamps = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 2;
                        
                        iiw = new ItemInWorld(bed_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                        Bed bed = new Bed(iiw, eam);
                        
                        for(int j = 0; j < num_stamps; j++){
                            bed.player_time_stamps.add(Constants.GetFloatFromByteArray(byte_array, pos_in_array));
                            pos_in_array += 4;
                        }
                        
                        // Only versions 4 and 5 store the bed type; older beds keep whatever type
                        // the Bed constructor gives them.
                        if(file_version > 3){
                            short bed_type = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                            pos_in_array += 2;
                            
                            bed.type = eam.GetItem(bed_type);
                        }
                        
                        world.biome_current.AddItemWorld(bed, null, true);
                    }
                    
                    //    CHEST
                    num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    for(int i = 0; i < num; i++){
                        x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 4;
                        
                        iiw = new ItemInWorld(chest_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                        Chest chest = new Chest(iiw, eam);
                        
                        // Chest record: x, y, a short slot count, then per slot a short item id
                        // and a short count, so a chest of 3 slots takes 8 + 2 + 12 = 22 bytes.
                        short num_chest_items = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                        pos_in_array += 2;
                        
                        LOG.d("WorldOldToNew: SetupWorldFromBytes:Chest loaded at pos: " + x + ", " + y);
                        // Slots are sized and filled uncompressed first, then compressed once all
                        // slots are read.
                        chest.items.SetupSize(num_chest_items);
                        
                        for(int j = 0; j < num_chest_items; j++){
                            Short item_num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                            pos_in_array += 2;
                            Short item_count = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                            pos_in_array += 2;
                            
                            chest.items.SetItemNoCompress(j, item_num, item_count);
                        }
                        
                        
                        chest.items.CompressItems();
                        LOG.d("WorldOldToNew: SetupWorldFromBytes: chest: " + i + ", items size: " + num_chest_items + ", id: " + chest_item.id + ", items: \n" + chest.items.toString(eam, 1, true));
                        
                        LOG.d("WorldOldToNew: SetupWorldFromBytes: Updating chest items for pre version 5!!!");
                        // Chest item ids are rewritten for the file's version after compression
                        // and before the chest is added to the biome.
                        chest.items.SetItemNums(LegacyValues.UpdateInventoryItems(chest.items.GetItemNums(), eam, file_version));

                        
                        LOG.d("WorldOldToNew: SetupWorldFromBytes: AFTER Updating items: chest: " + i + ", items size: " + num_chest_items + ", id: " + chest_item.id + ", items: \n" + chest.items.toString(eam, 1, true));
                        
                        // Chests and beds are added with the last flag true while every other
                        // placed item passes false.
                        world.biome_current.AddItemWorld(chest, null, true);
                    }
                }
                
                // Tree lists exist only from version 3.
                if(file_version > 2){
    //                TREES
                    num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    
                    Tree tree;
                    
                    for(int i = 0; i < num; i++){
                        tree = new Tree();
                        // Tree decides its own record size and returns the position after it, so
                        // the next tree starts where the last one ended.
                        pos_in_array = tree.GetFromByteArray(byte_array, pos_in_array);
                        world.biome_current.AddTree(tree);                
                    }    
                    
                    LOG.d("WorldOldToNew: SetupWorldFromBytes: num trees: " + num);
                }
            
            } else {
                // Item name table: a short count, then per entry a short id, a short byte length
                // and that many name bytes.
                short num_items = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                pos_in_array += 2;
                
                Items.ItemBasic[] items_old = new Items.ItemBasic[num_items];
                
                LOG.d("WorldOldToNew: ReadWorldFromByteArray: number of items old: " + num_items + ", number of items new: " + eam.items_array_list.size());
                
                short key, byte_length;
                // This local name shadows the field, so item and tile names read below never
                // replace the world name.
                String name;
                byte[] name_bytes;
                for(int i = 0; i < num_items; i ++){
                    key = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    
                    byte_length = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    
                    // The name length is a signed short; a negative value makes the array
                    // allocation throw.
                    name_bytes = new byte[byte_length];
                    for(int j = 0; j < byte_length; j++){
                        name_bytes[j] = byte_array[pos_in_array];
                        pos_in_array ++;
                    }
                    
                    name = Constants.ConvertByteArrayToString(name_bytes);
                    
                    items_old[i] = new Items.ItemBasic(name, key);
                    LOG.d("WorldOldToNew: ReadWorldFromByteArray: read item num: " + i + ", name: " + name + ", item id: " + key);
                }
                
                
//                map the old item ids to their names
                world.items_old_hash = new HashMap<>();
                
                Items.ItemBasic b;
                
                for(int i = 0; i < num_items; i ++){
                    b = items_old[i];
                    world.items_old_hash.put(b.id_old, b.name);
                }
               
        //        Update the old items if there are any issues with them (if they don't match up with the new items)
                UpdateOldItemsByName(items_old);
                
//== Tiles
                num_items = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                pos_in_array += 2;
                
                items_old = new Items.ItemBasic[num_items];
                
                LOG.d("WorldOldToNew: ReadWorldFromByteArray: number of tiles old: " + num_items + ", number of tiles new: " + eam.tiles_array_list.size());
                
                for(int i = 0; i < num_items; i ++){
                    key = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    
                    byte_length = Constants.GetShortFromByteArray(byte_array, pos_in_array);
                    pos_in_array += 2;
                    
                    name_bytes = new byte[byte_length];
                    for(int j = 0; j < byte_length; j++){
                        name_bytes[j] = byte_array[pos_in_array];
                        pos_in_array ++;
                    }
                    
                    name = Constants.ConvertByteArrayToString(name_bytes);
                    
                    items_old[i] = new Items.ItemBasic(name, key);
                    LOG.d("WorldOldToNew: ReadWorldFromByteArray: read tile num: " + i + ", name: " + name + "");
                }
                
//                setup tiles
                SetOldTiles(items_old);
            }
            
            LOG.d("WorldOldToNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + world.time_world_hrs);
        
        }
        else {
            LOG.d("WorldOldToNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: 4");
            // Unversioned layout: seed in bytes 0 to 3, hour at byte 4, name length byte at 5,
            // then the name, doors and tables only. Here the name field is always overwritten from
            // the file.
            pos_in_array = 4;
            world.time_world_hrs = byte_array[pos_in_array];
            world.SetTimeHrs(world.time_world_hrs);
            pos_in_array ++;

            LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos_in_array);

            // The name length is a single byte in this layout, read into the same counter later
            // used for object counts.
            num = byte_array[pos_in_array];
            pos_in_array++;
            
            name = Constants.GetStringFromByteArrayWithLength(byte_array, pos_in_array, num);
            pos_in_array += num;

    //            DOORS
            num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
            pos_in_array += 2;
            int x, y;
            ItemInWorld iiw;
            for(int i = 0; i < num; i++){
                x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                pos_in_array += 4;
                y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                pos_in_array += 4;
                
                iiw = new ItemInWorld(wooden_door_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                world.biome_current.AddItemWorld(iiw, null, false);
            }

    //            TABLES
            num = Constants.GetShortFromByteArray(byte_array, pos_in_array);
            pos_in_array += 2;
            for(int i = 0; i < num; i++){
                x = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                pos_in_array += 4;
                y = Constants.GetIntFromByteArray(byte_array, pos_in_array);
                pos_in_array += 4;
                
                iiw = new ItemInWorld(table_item, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
                world.biome_current.AddItemWorld(iiw, null, false);
            }
            
            LOG.d("WorldOldToNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + world.time_world_hrs + ", num tables: " + num);
        }
    }
    
    /**
     * For each chest, first resolves every entry of the old item table to its current id by name.
     * It then rewrites chest slots whose id matches an entry marked updated. Example: an old entry
     * with id 4 whose name now has id 9 turns every slot holding 4 into 9. The table resolution is
     * repeated for each chest.
     */
    public void UpdateOldItemsByName(Items.ItemBasic[] items_old){
        Items.Item_2015_30_04 new_item;
        
//         CHEST ITEMS
        for(int i = 0; i < world.biome_current.chests.size(); i++){
            LOG.d("WorldOldToNew: UpdateOldItemsByName1: ItemsToBeUpdated: for chests: (" + i + ") " + world.biome_current.chests.get(i).x + ", " + world.biome_current.chests.get(i).y + ": \n" + world.biome_current.chests.get(i).items.toString(eam, 1, true));
            for(int j = 0; j < world.biome_current.chests.get(i).items.GetItemNums().length; j ++){
                LOG.d("WorldOldToNew: UpdateOldItemsByName1: chest items: " + i + " item(" + j + "): " + world.biome_current.chests.get(i).items.GetItemNums()[j] + ", count: " + world.biome_current.chests.get(i).items.GetItemCounts()[j]);
            }
            Chest chest = world.biome_current.chests.get(i);

            // Both names refer to the same array returned by GetItemNums, so the replacements
            // below are matched against ids already rewritten in this pass.
            short[] items = chest.items.GetItemNums();
            short[] items_new = chest.items.GetItemNums();
            Items.ItemBasic basic;
            for(int j = 0; j < items_old.length; j++){
                basic = items_old[j];
                
                // Lookup is by name, so an item whose id changed but kept its name is still found.
                new_item = eam.GetItemByNameTESTING_ONLY(basic.name);

                // An item name that no longer exists maps to the nothing item's id.
                if(new_item == null){
                    new_item = eam.GetItemNothing();
                    basic.UpdateID(new_item.id);
                    LOG.d("WorldOldToNew: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + basic.name);
                }
                
                // UpdateID is called only when the ids differ; the replacement loop below acts
                // only on entries whose updated flag is set.
                if(new_item.id != basic.id_old){
                    basic.UpdateID(new_item.id);
                }
            }
            
//            go through all items to see if any need to be replaced
            for(int j = 0; j < items_old.length; j++){
                if(items_old[j].updated){
                    LOG.d("WorldOldToNew: UpdateOldItemsByName: An item was updated from before!!!" + items_old[j].name);
                    
//                   replace items
                    for(int k = 0; k < items.length; k++){
                        if(items[k] == items_old[j].id_old){
                            items_new[k] = items_old[j].id_new;
                        }
                    }
                }
            }
            
//            refresh each item
            chest.items.SetItemNums(items_new);
            
            for(int j = 0; j < world.biome_current.chests.get(i).items.GetItemNums().length; j ++){
                LOG.d("WorldOldToNew: UpdateOldItemsByName2: chest items: " + i + " item(" + j + "): " + world.biome_current.chests.get(i).items.GetItemNums()[j] + ", count: " + world.biome_current.chests.get(i).items.GetItemCounts()[j]);
            }
            LOG.d("WorldOldToNew: UpdateOldItemsByName1: ItemsToBeUpdated2: for chests: (" + i + ") " + world.biome_current.chests.get(i).x + ", " + world.biome_current.chests.get(i).y + ": \n" + world.biome_current.chests.get(i).items.toString(eam, 1, true));
        }
    }
    
    /**
     * Builds tiles_changed from the file's tile name table. Each name is looked up among current
     * tiles, and names no longer present map to air. Only entries whose updated flag is set are
     * recorded. Example: an old entry "stone" with id 2 that now has id 5 adds the pair 2 to 5.
     */
    public void SetOldTiles(Items.ItemBasic[] items_old){
        //        update tiles
        Tiles.Tile_2015_30_04 tile_new;
        // Starts a fresh list, so any earlier pairs are dropped.
        tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
        
        for (int i = 0; i < items_old.length; i++) {
            tile_new = eam.GetTileByNameTESTING_ONLY(items_old[i].name);

            if (tile_new == null) {
                tile_new = eam.GetAir();
                items_old[i].UpdateID((short)tile_new.GetId());
                LOG.d("WorldOldToNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: " + items_old[i].name);
            }
            
            if(tile_new.GetId() != items_old[i].id_old){
                items_old[i].UpdateID((short)tile_new.GetId());
            }
            
            if(items_old[i].updated){
                tiles_changed.add(new LegacyValues.LegacyTile(items_old[i].name, items_old[i].id_old, items_old[i].id_new));
            }
        }
    }
       
    /**
     * For version 5 and above the biome's own loader reads the tiles and receives the id pairs;
     * this class fills no tile arrays here.
     */
    public void LoadRectsFile(){
        world.biome_current.LoadBiome(tiles_changed);
    }
    
    /**
     * Reads only region file r.0.0, which holds the whole 704 by 704 tile area of an old world,
     * and fills tiles and tiles_bg from it chunk by chunk.
     */
    public void LoadRegionFile(){
        LOG.d("WorldOldToNew: LoadRegionFile: loading region file with name: " + name);
        int num = 0;
        
        // Version 1 worlds sit in a fixed path built from the world name; later versions use the
        // world's folder.
        String f_biomes = file_version < 2 ? "gardevio/thehinterlands/worlds/" + name : world.foldername;
        String f_main_file = f_biomes + "/r." + num  + "." + 0 +".hlr";
        byte[] byte_array;

            FileHandle f = Constants.GetFileHandle(f_main_file);
            File file = f.file();
            byte_array = f.readBytes();
            
        // the old region holds 32 x 32 chunks of 22 x 22 tiles each
        tiles = new byte[704][704];
        tiles_bg = new byte[704][704];
        
        int array_pos = 0;

        for(int i = 0; i < 32; i++){
            for(int j = 0; j < 32; j ++){
                // Each chunk record has the fixed size Chunk.GetBasicBytes(), so record (i, j)
                // starts at its flat index times that size. The loop index only locates the
                // record; where its tiles land comes from the x and y stored inside it.
                array_pos = Constants.GetIndexFrom2dArray(i, j, 32, 32) * Chunk.GetBasicBytes();

                LoadInOldChunk(byte_array, array_pos);
            }
        }
    }
    
    /**
     * Chunk record: short chunk x, short chunk y, short region x, short region y, an int time
     * stamp, a biome byte and an entity size byte, 14 bytes in all. Then come 484 foreground and
     * 484 background tile bytes. Only x, y and the tiles are used here.
     */
    public void LoadInOldChunk(byte[] byte_array, int array_pos){
        short x, y;

        x = Constants.GetShortFromByteArray(byte_array, array_pos);
        array_pos += 2;
        y = Constants.GetShortFromByteArray(byte_array, array_pos);
        array_pos += 2;
        
        short x_pos_reg = Constants.GetShortFromByteArray(byte_array, array_pos);
        array_pos += 2;
        short y_pos_reg = Constants.GetShortFromByteArray(byte_array, array_pos);
        array_pos += 2;
        int time_stamp = Constants.GetIntFromByteArray(byte_array, array_pos);
        array_pos += 4;
        
        byte biome = byte_array[array_pos];
        array_pos++;
        
        byte entity_size = byte_array[array_pos];
        array_pos++;

        // j varies fastest, so the bytes run through 22 y values for each x. A chunk with x 2 and
        // y 1 fills cells 44 to 65 by 22 to 43.
        for(int i = 0; i < 22; i++){
            for(int j = 0; j < 22; j ++){
                // Chunk x and y must be 0 to 31, or the write falls outside the 704 by 704 array
                // and throws.
                tiles[i + x*22][j + y*22] = byte_array[array_pos];
                array_pos ++;
            }
        }
        
        for(int i = 0; i < 22; i++){
            for(int j = 0; j < 22; j ++){
                tiles_bg[i + x*22][j + y*22] = byte_array[array_pos];
                array_pos ++;
            }
        }
    }
}
