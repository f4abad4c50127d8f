package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;

public class ServerBase implements Runnable{
    // connections to clients
    public ArrayList<PlayerConnBase> player_conns;

    // world
    public WorldNew world;

    public ArrayList<Collectable> collectables;

    public void OUT_PlayerRemove(int id) {
        synchronized(player_conns) {
            LOG.d("SERVERBase: OUT_PlayerRemove: removing player with id: " + id);

            String player_name = "player_name not set because not connected";
            Boolean player_logged_in = false;

            // mark player as needing to be updated to non-shown- until they connect again
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);

                if (player_conn.id == id) {

                    if(player_conn.player != null) {
                        LOG.d("SERVERBase: OUT_PlayerRemove:found player, removing them from ServerBase's list");
                        player_name = player_conn.player.name;
                        player_logged_in = true;
                    }

                    // remove player conn from ServerBase's list
                    player_conns.remove(i);
                    break;
                }
            }
            if(player_logged_in) {

                // remove player ent on everyone else's machines
                Networking.NetPlayerRemove net_player_remove = new Networking.NetPlayerRemove(id);

                Networking.NetText2 message = new Networking.NetText2(player_name + " disconnected", -1);
                OutputToConsole(message.text);

                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);

                    player_conn.AddNetMessage(net_player_remove);
                    player_conn.AddNetMessage(message);
                }
            }
        }
    }


    public void OUT_SendTextToEveryone(String text) {
        LOG.d("SERVERBase: sending out message: TEXT");

        Networking.NetText2 message = new Networking.NetText2(text, -1);

        for (int i = 0; i < player_conns.size(); i++) {
            PlayerConnBase player_conn = player_conns.get(i);

            player_conn.AddNetMessage(message);
        }
    }




    public void IN_MineTile(int x, int y, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_MineTile, mining tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                // check for water/lava- if so remove it, delete it from chunk, set new flow rectangles to be air too
                Byte tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

                if (tile_type != Tile.TileType.AIR.id) {
                    if (tile_type == Tile.TileType.TREE_CHERRY.id || tile_type == Tile.TileType.TREE_WALNUT.id || tile_type == Tile.TileType.TREE_POPLAR.id) {
                        Byte tree_type = tile_type;

                        // save changes to send them out
                        ArrayList<Networking.NetTileSetType> messages = new ArrayList<Networking.NetTileSetType>();

                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                        messages.add(message);

                        // drop the item on the ground, not the main tile
                        Item.ItemType item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;

                        if (item_type != null) {
                            Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), false);

                            // set collectables position from pixel position (top left of tile) to centred
                            // by using width and height of collectable
                            Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                            collectable.x = (pos.x * 32) + 16.0f - (collectable.width * 0.5f);
                            collectable.y = (pos.y * 32) + 16.0f - (collectable.height * 0.5f);

                            // set collectables target to the network location (for now, leave client collectables without target pixel pos)
                            collectable.x = x;
                            collectable.y = y;

                            collectable.SetInvulnerable();
                            collectables.add(collectable);

                            // send out Net message for collectable spawning
                            LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                            Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                            for (int i = 0; i < player_conns.size(); i++) {
                                PlayerConnBase player_conn = player_conns.get(i);
                                player_conn.AddNetMessage(message2);
                            }
                        }

                        // remove tile from chunks tiles
                        interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                        // walk up the tree, removing trunk and top tiles
                        while (tile_type == tree_type || tile_type == Tile.TileType.TREE_TOP.id) {
                            y += 32;
                            interacting_tile_num.y ++;

                            if (interacting_tile_num.y > 21) {
                                // remember to be always adding the changes to the rectangles of terrain in the chunk
                                interacting_chunk.FindRectangles();

                                // get chunk for new position, and new tile
                                Vector2Int chunk_pos1 = WorldNew.GetChunkForPos(x, y);
                                interacting_chunk = Chunk.FindChunk(chunk_pos1.x, chunk_pos1.y, WorldNew.chunks_in_grid);
                                if (interacting_chunk == null) {
                                    // can not do anything
                                    break;
                                }
                                interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
                            }

                            tile_type = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

                            // drop the item on the ground, not the main tile
                            Item.ItemType item_type1 = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                            if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TREE_TOP.id) {
                                if (tree_type == Tile.TileType.TREE_CHERRY.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_CHERRY;
                                } else if (tree_type == Tile.TileType.TREE_POPLAR.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_POPLAR;
                                } else if (tree_type == Tile.TileType.TREE_WALNUT.id) {
                                    item_type1 = Item.ItemType.TREE_FRUIT_WALNUT;
                                }
                            }

                            if (item_type1 != null) {
                                Collectable collectable = new Collectable(x, y, item_type1, (short) 1, FindUniqueCollectableID(), false);

                                // set collectables position from pixel position (top left of tile) to centred
                                // by using width and height of collectable
                                Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                                collectable.x = (pos.x * 32) + 16.0f - (collectable.width * 0.5f);
                                collectable.y = (pos.y * 32) + 16.0f - (collectable.height * 0.5f);

                                collectables.add(collectable);

                                // send out Net message for collectable spawning
                                LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                                Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type1.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                                for (int i = 0; i < player_conns.size(); i++) {
                                    PlayerConnBase player_conn = player_conns.get(i);
                                    player_conn.AddNetMessage(message2);
                                }
                            }

                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                            Networking.NetTileSetType message1 = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                            messages.add(message1);
                        }

                        interacting_chunk.FindRectangles();

                        // send out messages to everyone
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);

                            for (int j = 0; j < messages.size(); j++) {
                                player_conn.AddNetMessage(messages.get(j));
                            }
                        }
                    } else {
                        Byte new_tile_type = Tile.TileType.AIR.id;

                        Item.ItemType item_type;

                        // special case: if its grass, turn into dirt
                        if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.GRASS.id) {
                            new_tile_type = Tile.TileType.DIRT.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;
                        } else if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.LAVA.id) {
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // add back an lava bucket to the player, and remove their empty bucket
                            PlayerConnBase player_conn_from = FindConnById(conn_id);

                            // remove empty bucket
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // add lava bucket
                            Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_LAVA.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_add);
                        } else if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.WATER.id) {
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // add back a water bucket to the player, and remove their empty bucket
                            PlayerConnBase player_conn_from = FindConnById(conn_id);

                            // remove empty bucket
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // add water bucket
                            Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_WATER.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_add);
                        } else {
                            item_type = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                            new_tile_type = Tile.TileType.AIR.id;
                            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = new_tile_type;

                            // check if in creative mode- if so, don't spawn in a collectable
                            if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                                if (item_type != null) {
                                    Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), true);

                                    // set collectables position from pixel position (top left of tile) to centred
                                    // by using width and height of collectable
                                    Vector2Int pos = WorldNew.GetTileABSPos(x, y);
                                    collectable.x = (pos.x*32)+16.0f-(collectable.width*0.5f);
                                    collectable.y = (pos.y*32)+16.0f-(collectable.height*0.5f);

                                    collectable.SetInvulnerable();
                                    collectables.add(collectable);

                                    // send out Net message for collectable spawning
                                    LOG.d("SERVERBase: IN_MineTile, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                                    Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                                    for (int i = 0; i < player_conns.size(); i++) {
                                        PlayerConnBase player_conn = player_conns.get(i);
                                        player_conn.AddNetMessage(message2);
                                    }
                                }
                            }
                        }

                        interacting_chunk.FindRectangles();

                        LOG.d("SERVERBase: IN_MineTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, new_tile_type);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message);
                        }
                    }
                }
            }
        }

        // what about doors and lights that would be attached to boxes?
    }

    public void IN_MineTileBG(int x, int y) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_MineTileBG, mining tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);
                
                // check if in creative mode- if so, don't spawn in a collectable
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    // drop an item on the floor
                    Item.ItemType item_type = Tile.TileType.GetTileBGType(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y]).item_type_gives;
                    if (item_type != null) {
                        Collectable collectable = new Collectable(x, y, item_type, (short) 1, FindUniqueCollectableID(), true);
                        collectables.add(collectable);

                        // send out Net message for collectable spawning
                        LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
                        Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, (short) 1, x, y, collectable.id);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message2);
                        }
                    }
                }

                // remove it from the tiles!
                interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = Tile.TileType.AIR.id;

                // remember to be always adding the changes to the rectangles of terrain in the chunk
                interacting_chunk.FindRectangles();

                LOG.d("SERVERBase: IN_MineTileBG, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                Networking.NetTileBGSetType message = new Networking.NetTileBGSetType(x, y, Tile.TileType.BG_AIR.id);
                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    player_conn.AddNetMessage(message);
                }
            }
        }
    }
    
    public void IN_PlaceTile(int x, int y, byte type, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_PlaceTile, placing tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                // first chec that the tile to be placed isn't a lava tile nearby to spawn
                Boolean lava_in_spawn = false;
                if(type == Tile.TileType.LAVA.id) {

                    // have to take into account that we are not at the edges of the world
                    // and that moving around a cylindrical world puts the world's left and right
                    // side range of positions near each other
                    int x_to_check = x;
                    int y_to_check = y;

                    if(x_to_check < 0) {
                        x_to_check += WorldNew.WIDTH_PX;
                    } else if(x_to_check > WorldNew.WIDTH_PX) {
                        x_to_check -= WorldNew.WIDTH_PX;
                    }

                    // set the bounds of the boundary box for the spawn lava placement
                    int min_tile_distance_px = 704;
                    float min_x = world.spawn_x - min_tile_distance_px;
                    float max_x = world.spawn_x + min_tile_distance_px;
                    float min_y = world.spawn_y - min_tile_distance_px;
                    float max_y = world.spawn_y + min_tile_distance_px;

                    // does the to-be-placed lava block lie within spawn box?
                    if(x_to_check > min_x && x_to_check < max_x) {
                        if(y_to_check > min_y && y_to_check < max_y) {
                            lava_in_spawn = true;
                        }
                    }
                    // get left/right off the map, add to the other side
                    if(min_x < 0) {
                        min_x += WorldNew.WIDTH_PX;
                        max_x = WorldNew.WIDTH_PX;
                        if(x_to_check > min_x && x_to_check < max_x) {
                            if(y_to_check > min_y && y_to_check < max_y) {
                                lava_in_spawn = true;
                            }
                        }
                    } else if(max_x > WorldNew.WIDTH_PX) {
                        min_x = 0;
                        max_x -= WorldNew.WIDTH_PX;
                        if(x_to_check > min_x && x_to_check < max_x) {
                            if(y_to_check > min_y && y_to_check < max_y) {
                                lava_in_spawn = true;
                            }
                        }
                    }
                }

                if(!lava_in_spawn) {
                    if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.AIR.id) {
                        interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;

                        // remember to be always adding the changes to the rectangles of terrain in the chunk
                        interacting_chunk.FindRectangles();

                        LOG.d("SERVERBase: IN_PlaceTile, sending out 'NetTileSetType' to all clients!, just set all the rectangles for the chunk!!!");
                        Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, type);
                        for (int i = 0; i < player_conns.size(); i++) {
                            PlayerConnBase player_conn = player_conns.get(i);
                            player_conn.AddNetMessage(message);
                        }

                        // check if in creative mode- if so, don't remove any items from the players inventory
                        if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                            // remove item from clients inventory
                            PlayerConnBase player_conn_from = FindConnById(conn_id);
                            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Tile.TileType.GetTileType(type).item_type_gives.id, (short) 1);
                            player_conn_from.AddNetMessage(net_inv_remove);

                            // if lava or water, give back the bucket
                            if (type == Tile.TileType.LAVA.id || type == Tile.TileType.WATER.id) {
                                // replace with empty bucket
                                Networking.NetInventoryAdd net_inv_add = new Networking.NetInventoryAdd(Item.ItemType.BUCKET_EMPTY.id, (short) 1);
                                player_conn_from.AddNetMessage(net_inv_add);
                            }
                        }
                    }
                } else {
                    // send client back the tile as air, so they don't see it
                    Networking.NetTileSetType message = new Networking.NetTileSetType(x, y, Tile.TileType.AIR.id);
                    for (int i = 0; i < player_conns.size(); i++) {
                        PlayerConnBase player_conn = player_conns.get(i);
                        if(player_conn.id == conn_id) {
                            player_conn.AddNetMessage(message);
                        }
                    }

                    // NOTE: WE ARE NEVER REMOVING LAVA FROM PLAYERS INV! MIGHT BE EXPLOIT? CHECK
                }
            }
        }
    }
    
    public void IN_PlaceTileBG(int x, int y, byte type, int conn_id) {
        synchronized (world) {
            LOG.d("SERVERBase: IN_PlaceTileBG, placing tile at: " + x + ", " + y);

            // get the game chunk
            Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
            Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid);

            if (interacting_chunk != null) {
                // WARNING: ineffcient! using the tile globals for object creation
                Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

                interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;

                // remember to be always adding the changes to the rectangles of terrain in the chunk
                interacting_chunk.FindRectangles();

                LOG.d("SERVERBase: IN_PlaceTileBG, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
                Networking.NetTileBGSetType message = new Networking.NetTileBGSetType(x, y, type);
                for (int i = 0; i < player_conns.size(); i++) {
                    PlayerConnBase player_conn = player_conns.get(i);
                    player_conn.AddNetMessage(message);
                }

                // check if in creative mode- if so, don't remove any items from the players inventory
                if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                    // remove item from clients inventory
                    PlayerConnBase player_conn_from = FindConnById(conn_id);
                    Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(Tile.TileType.GetTileBGType(type).item_type_gives.id, (short) 1);
                    player_conn_from.AddNetMessage(net_inv_remove);
                }
            }
        }
    }

    public void IN_ItemPlace(int x, int y, short type, int conn_id) {
        LOG.d("SERVERBase: IN_PlaceItem, placing item at: " + x + ", " + y);

        // create the item and add it to the world
        Item item = new Item(Item.ItemType.GetItemType(type), Item.GetUniqueID(), x, y);
        AddItemWorld(item);

        // check if in creative mode- if so, don't remove any items from the players inventory
        if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
            // remove item from clients inventory
            PlayerConnBase player_conn_from = FindConnById(conn_id);
            Networking.NetInventoryRemove net_inv_remove = new Networking.NetInventoryRemove(type, (short) 1);
            player_conn_from.AddNetMessage(net_inv_remove);
        }
    }

    public void AddItemWorld(Item item) {
        synchronized (world) {

            world.AddItemWorld(item);

            LOG.d("SERVERBase: AddItemWorld, sending out 'NetTileBGSetType' to all clients!, just set all the rectangles for the chunk!!!");
            Networking.NetItemPlace message = new Networking.NetItemPlace((int) item.x_world, (int) item.y_world, item.type.id, item.id);
            for (int i = 0; i < player_conns.size(); i++) {
                PlayerConnBase player_conn = player_conns.get(i);
                player_conn.AddNetMessage(message);
            }
        }
    }
}
