package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;

public class ServerBase implements Runnable {

	public static String name = "Cool Server";
	public static String password = "";
	public static int MAX_PLAYERS = 8;
	
		
	public WorldNew world;
	
	public float time_world_last_sent = Float.MIN_VALUE; 
	
	public float time_world;

	//for the tick rate: 
	public int tick_counter;
	
	public int bytes_rec = 0;
	public float bytes_rec_delay = 0;
	
	public ArrayList<PlayerConnBase> player_conns;
	
	public ArrayList<Collectable> collectables;
	
	public ArrayList<Enemy> enemies; 
	
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Trout> trouts; 
	
	public ArrayList<Projectile> projectiles;


	public void IN_HandleByteBuffer(byte[] byte_buffer, int conn_id) {
		

		PlayerConnBase conn = FindConnById(conn_id);
		
		if(conn == null) {
			LOG.d("ERROR: SERVERBase: IN_HandleByteBuffer conn is null! for id: " + conn_id);
			return;
		}
		
		LOG.d("SERVERBase: Recieved byte buffer, handling, in thread: " + Thread.currentThread().getName() + " byte_buffer length: " + byte_buffer.length);
		
		if(Game.TRACK_BYTES) {
			this.bytes_rec += byte_buffer.length; 
			this.bytes_rec_delay += byte_buffer.length;
		}
		
		int pos = 0;
		
		//reads one message after another from the buffer, each message returns the position after itself
		while(pos < byte_buffer.length - 1) { 

			//FIRST part of message, message type: 
			short message_type = Constants.GetShortFromByteArray(byte_buffer, pos);
						
			LOG.d("SERVERBase: IN_HandleByteBuffer: looking through byte buffer recieved for messages, message type: " + Networking.GetName(message_type) + ", from connection id: " + conn_id);

			if(message_type == -32696) {  

				Networking.NetServBasicInfoReq message = new Networking.NetServBasicInfoReq();
				pos = message.SetByteArray(byte_buffer, pos);

				boolean password_required = true; 
				if(password.length() == 0) {
					password_required = false;
				}

				//send back how many players are on this server
				int num_player_to_send = 0;
				for(int i = 0; i < player_conns.size(); i++) {
					if(player_conns.get(i).player != null) {
						num_player_to_send += 1;	
					}
				}
				
				Networking.NetServBasicInfo message2 = new Networking.NetServBasicInfo(name, num_player_to_send, MAX_PLAYERS, password_required);
				OUT_SendMessage(message2.GetByteArray(), conn);

			}

			//PASSWORD RECIEVED
			else if(message_type == -32742) {

				Networking.NetSendPassword message = new Networking.NetSendPassword();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: IN_HandleByteBuffer: PASSWORD:, setbyte array, so position is now: " + pos + ", and length of byte array: " + byte_buffer.length);

				Networking.NetSendPassword message2 = new Networking.NetSendPassword();
				
				
				int num_player_to_send = 0;
				for(int i = 0; i < player_conns.size(); i++) {
					if(player_conns.get(i).player != null) {
						num_player_to_send += 1;	
					}
				}
				
				if(num_player_to_send + 1 > MAX_PLAYERS) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, but server is full");
				}
				else if(!Game.VERSION_MINOR.equals(message.version)) {
					message2.SetResponse(Networking.NetSendPassword.WRONG_VERSION, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE && message.response != Networking.NetSendPassword.SERVER_IS_CREATIVE) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_CREATIVE, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_NORMAL && message.response != Networking.NetSendPassword.SERVER_IS_NORMAL) {
					message2.SetResponse(Networking.NetSendPassword.SERVER_IS_NORMAL, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved, but wrong version connected!");
				}
				else if(password.length() == 0) {  
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, correct pwd, or server has no pwd, resp:  " + message2.response);
				}
				else if(message.pwd.equals(password)) {  
					message2.SetResponse(Networking.NetSendPassword.RIGHT_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, correct pwd, or server has no pwd");
				}
				else {
					message2.SetResponse(Networking.NetSendPassword.WRONG_PWD, Game.VERSION_MINOR); 
					LOG.d("SERVERBase: IN_HandleByteBuffer:recieved pwd from player, wrong pwd");
				}
				
				message2.SetByteArray(message2.GetByteArray(), 0); 
				
				LOG.d("SERVERBase: IN_HandleByteBuffer:sending back pwd response with response  = " + message2.response
							+ "position now: " + pos + ", byte length: " + byte_buffer.length);
				
				this.OUT_SendMessage(message2.GetByteArray(), conn);
				conn.ConfirmMessage(message); 
			}



			else if(message_type == -32763) {
				Networking.NetPlayerInitial netplayerinit = new Networking.NetPlayerInitial();
				pos = netplayerinit.SetByteArray(byte_buffer, pos); 
				this.IN_AddPlayer(netplayerinit.GetPlayer(), conn_id, netplayerinit.paid_version); 
				conn.ConfirmMessage(netplayerinit); 
			}
			
			else if(message_type == -32759) {
				Networking.NetConfirmMessage confirm_message = new Networking.NetConfirmMessage();
				pos = confirm_message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: CONFIRM_MESSAGE: " + confirm_message.message_conf_id);
				FindConnById(conn_id).MessageConfirmed(confirm_message); 
			}
			
			//TILE SET MESSAGES: 
			else if(message_type == -32756) {
				Networking.NetTileRemove message = new Networking.NetTileRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				this.IN_MineTile(message.x, message.y, conn_id);
				conn.ConfirmMessage(message); 
			}
			else if(message_type == -32752) {
				Networking.NetTileBGRemove message = new Networking.NetTileBGRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				this.IN_MineTileBG(message.x, message.y);
				conn.ConfirmMessage(message); 
			}
			else if(message_type == -32751) {


				Networking.NetTileSetType message = new Networking.NetTileSetType();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: TILE_SETTYPE, going to have server change tile to type: " + Tile.TileType.GetTileType(message.type).type );
				this.IN_PlaceTile(message.x, message.y, message.type, conn_id); 

				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == -32750) {


				Networking.NetTileBGSetType message = new Networking.NetTileBGSetType();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: TILEBG_SETTYPE, going to have server tile to type: " + Tile.TileType.GetTileBGType(message.type).type );
				this.IN_PlaceTileBG(message.x, message.y, message.type, conn_id); 
				
				conn.ConfirmMessage(message); 
			}
			
			//ITEMS SET MESSAGES: 
			else if(message_type == -32749) {


				Networking.NetItemPlace message = new Networking.NetItemPlace();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: ITEM_PLACE, going to place item of type: " + Item.ItemType.GetItemType(message.type).name );
				this.IN_ItemPlace(message.x, message.y, message.type, conn_id); 
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == -32748) {


				Networking.NetItemRemove message = new Networking.NetItemRemove();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: ITEM_REMOVE, going to remove item id: " + message.id );
				this.IN_ItemRemove(message.id);
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == -32747) {


				Networking.NetDoorInteract message = new Networking.NetDoorInteract();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: DOOR_INTERACT, going to toggle item id: " + message.id );
				this.IN_DoorInteract(message.open, message.dir, message.id, conn_id);
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == -32755) {
				
				Networking.NetPlayerItemHeld message = new Networking.NetPlayerItemHeld();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("SERVERBase: recieved message: PLAYER_ITEM_HELD, player id:  " + message.player_id + ", item held: " + Item.ItemType.GetItemType(message.item_type).name);
				this.IN_PlayerHeldItem(message.player_id, message.item_type);
				
				conn.ConfirmMessage(message); 
				
			}
			
			//COLLECTABLE: 
			
			else if(message_type == -32754) {
				Networking.NetCollectableSpawn message = new Networking.NetCollectableSpawn();
				pos = message.SetByteArray(byte_buffer, pos); 
				LOG.d("SERVERBase: recieved message: COLLECTABLE_SPAWN");
					
				Item.ItemType item_type = Item.ItemType.GetItemType(message.item_type); 
  				if(item_type != null) {
	  				Collectable collectable = new Collectable(message.x,message.y,item_type,message.count, this.FindUniqueCollectableID(), false); 
	  				collectable.SetInvulnerable(3f);
					collectable.vel.x = message.vel_init;
					collectables.add(collectable);
						
					LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
					
					Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(item_type.id, (short) collectable.vel.x, collectable.count, (int) collectable.x, (int) collectable.y, collectable.id);
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase player_conn = player_conns.get(j); 
						player_conn.AddNetMessage(message2);
					}
  				}
  				conn.ConfirmMessage(message); 
			}
			
			
			else if(message_type == -32738) {
				Networking.NetLatencyCheck message = new Networking.NetLatencyCheck();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: LAT_CHECK");
				conn.RecievedLatency(message); 
				
				conn.ConfirmMessage(message); 
			}
			
			else if(message_type == -32737) {
				Networking.NetSpawnSet message = new Networking.NetSpawnSet();
				pos = message.SetByteArray(byte_buffer, pos);
				LOG.d("SERVERBase: recieved message: SPAWN_SET");
				
				//removes any time stamps matching this player first, even if the bed we are attempting to set is no longer available
				PlayerConnBase player_conn = conn; 
				
				for(int i = 0; i < world.beds.size(); i++) {
					for(int j = 0; j < world.beds.get(i).player_time_stamps.size(); j++) {
						if(world.beds.get(i).player_time_stamps.get(j) == player_conn.player.timestamp_secs) {
							world.beds.get(i).player_time_stamps.remove(j);
							break; //should only have one in here. so we can break
						}
					}
				}
				
				
				for(int i = 0; i < world.beds.size(); i++) {
					if(world.beds.get(i).id == message.bed_id) {
						world.beds.get(i).player_time_stamps.add(player_conn.player.timestamp_secs);
						player_conn.player.spawn_x = world.beds.get(i).x_world; 
						player_conn.player.spawn_y = world.beds.get(i).y_world;
						LOG.d("WServerBase: IN HANDLE BUFFER: set world spawn point for bed: " + i + ", with id: " + world.beds.get(i).id + ", for player time stamp: " + player_conn.player.timestamp_secs);
						break;
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32736) {
				Networking.NetChestRequestItems message = new Networking.NetChestRequestItems();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REQ_ITEMS");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, sending back contents to player!");
						conn.chest_using = message.chest_id;
						conn.AddNetMessage(new Networking.NetChestItems(world.chests.get(i)));
						break; //should only have one in here. so we can break
						
					}
				}
				
				conn.ConfirmMessage(message);
			}
			
			else if(message_type == -32733) {
				Networking.NetChestAddItem message = new Networking.NetChestAddItem();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_ADD_ITEM");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, adding item to it!");
						
						Chest chest = world.chests.get(i);
						chest.items[message.chest_pos] = message.item_num;
						chest.items_num[message.chest_pos] = message.item_count;
						
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32734) {
				Networking.NetChestRemoveItem message = new Networking.NetChestRemoveItem();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REMOVE_ITEM");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, removing item from it!");
						
						Chest chest = world.chests.get(i);
						chest.items[message.chest_pos] = Item.ItemType.NOTHING.id;
						chest.items_num[message.chest_pos] = 0;
						
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32731) {
				Networking.NetChestEmpty message = new Networking.NetChestEmpty();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_EMPTY");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, checking if empty, and letting player know");
						Chest chest = world.chests.get(i);
						conn.AddNetMessage(new Networking.NetChestEmpty(world.chests.get(i).id, world.chests.get(i).Empty(false)));
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32732) {
				Networking.NetChestRemoveAll message = new Networking.NetChestRemoveAll();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: CHEST_REMOVE_ALL");
				
				for(int i = 0; i < world.chests.size(); i++) {
					if(world.chests.get(i).id == message.chest_id) {
						LOG.d("SERVERBase: Found chest, removing all from it!");
						Chest chest = world.chests.get(i);
						for(int j = 0; j < chest.items.length; j++) {
							chest.items[j] = Item.ItemType.NOTHING.id;
							chest.items_num[j] = 1;
						}
						
						message.GetByteArray();
						
						for(int j = 0; j < player_conns.size(); j++) {
							PlayerConnBase conn2 = player_conns.get(j);
							if(conn2.id != conn.id) {
								conn2.AddNetMessage(message);
							}
						}
						
						break; 
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32730) {

				Networking.NetChestClosed message = new Networking.NetChestClosed();
				pos = message.SetByteArray(byte_buffer, pos);

				LOG.d("SERVERBase: recieved message: CHEST_CLOSED");
				conn.chest_using = Integer.MAX_VALUE;
				
				
				conn.ConfirmMessage(message);

			}

			
			else if(message_type == -32722) {
				Networking.NetTreeRemove message = new Networking.NetTreeRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_REMOVE, x_tile: " + message.x_tile + ", " + message.y_tile);

				//THIS WILL send message to ALL users, telling them to remove the tree.
				message.GetByteArray();
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}
				
				//FIRST FIND THE TREE TO REMOVE IT, then remove it locally too
				Tree tree = null;
				
				for(int j = world.trees.size() - 1; j > -1; j--) {
					if(world.trees.get(j).x_tile == message.x_tile && world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						world.trees.remove(j);
						break;
					}
				}
				
				if(tree != null) {

					if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
					
						//drop the trunk pieces and the fruit
						float x_tree = (tree.x_tile)*32;
						float y_tree = (tree.y_tile)*32;
	
						if(!tree.is_plant && tree.type != Tree.CACTUS) {
	
							Item.ItemType item_type = Tree.GetItemType(tree.type);
							for(int j = 0; j < tree.height_tiles.byteValue(); j++) { 
								Collectable collectable = new Collectable(x_tree, y_tree + (j + 1)*32, item_type, (short)1, this.FindUniqueCollectableID(), false); 
								collectable.SetInvulnerable(); 
								collectables.add(collectable);
								
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
								Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
								for(int i = 0; i < player_conns.size(); i++) {
									PlayerConnBase player_conn = player_conns.get(i); 
									player_conn.AddNetMessage(message2);
								}
							}
	
						}
						
						Item.ItemType fruit = Tree.GetFruitType(tree.type);
						Item.ItemType fruit2 = Tree.GetFruitTypeExtra(tree.type);
						
						for(int j = 0; j < tree.fruit_num.byteValue(); j++) {
	
							Collectable collectable = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit, (short)1, this.FindUniqueCollectableID(), false); 
							collectable.SetInvulnerable(); 
							collectables.add(collectable);
							
							LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
							Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
							for(int i = 0; i < player_conns.size(); i++) {
								PlayerConnBase player_conn = player_conns.get(i); 
								player_conn.AddNetMessage(message2);
							}
	
							if(fruit2 != null) {
								Collectable collectable2 = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit2, (short)1, this.FindUniqueCollectableID(), false); 
								collectable2.SetInvulnerable(); 
								collectables.add(collectable2);
	
								LOG.d("SERVERBase: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable2 on server, and sending copy to clients");
								Networking.NetCollectableSpawn message3 = new Networking.NetCollectableSpawn(collectable2.item_type.id, 
										(short) collectable2.vel.x, (short) 1, (int) collectable2.x, (int) collectable2.y, collectable2.id);
								for(int i = 0; i < player_conns.size(); i++) {
									PlayerConnBase player_conn = player_conns.get(i); 
									player_conn.AddNetMessage(message3);
								}
							}
	
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32717) {
				Networking.NetTreeHarvest message = new Networking.NetTreeHarvest();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_HARVEST, x_tile: " + message.x_tile + ", " + message.y_tile);
  
				Tree tree = null;
				
				for(int j = world.trees.size() - 1; j > -1; j--) {
					if(world.trees.get(j).x_tile == message.x_tile && world.trees.get(j).y_tile == message.y_tile) {
						tree = world.trees.get(j);
						break;
					}
				}

				if(tree != null && tree.fruit_num != 0) {
					LOG.d("SERVERBase: recieved message: TREE_HARVEST,tree.fruit_num: "+tree.fruit_num);

					float x_tree = (tree.x_tile)*32;
					float y_tree = (tree.y_tile)*32;

					Item.ItemType fruit = Tree.GetFruitType(tree.type);

					for(int j = 0; j < tree.fruit_num.byteValue(); j++) {

						Collectable collectable = new Collectable(x_tree, y_tree + tree.height_tiles.byteValue()*32, fruit, (short)1, this.FindUniqueCollectableID(), false); 
						collectable.SetInvulnerable(); 
						collectables.add(collectable);
						
						LOG.d("SERVERBase: TREE_HARVEST, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
						Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(message2);
						}
					}
					tree.fruit_num = 0;

					//after emptying the tree, tell everyone
					Networking.NetTreeUpdate message4 = new Networking.NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, 
							tree.fruit_num);
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						conn2.AddNetMessage(message4);
					}


				}

				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32721) {
				Networking.NetTreeAdd message = new Networking.NetTreeAdd();
				pos = message.SetByteArray(byte_buffer, pos); 

				LOG.d("SERVERBase: recieved message: TREE_Add, x_tile: " + message.x_tile + ", " + message.y_tile);
				
				//check the tile below the tree, to see if it is grass, dirt or sand

				Vector2 pos_px = new Vector2(message.x_tile*32, message.y_tile*32);

				Vector2Int chunk_pos = WorldNew.GetChunkForPos(pos_px.x, pos_px.y-32f); 
				Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, WorldNew.chunks_in_grid); 

				Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(pos_px.x, pos_px.y - 32f); //the tile just below the tree 

				int tile_type = Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x, interacting_tile_num.y)[0]).id;



				//PLACE TREE: 
				if(tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) { 
					LOG.d("ServerBase: PLACING TREE!!! of type: " + message.type + ", because ground below it or grass!");
					
					if(Tree.SpotClear(pos_px.x,pos_px.y,1,2,WorldNew.chunks_in_grid, world.trees, false, message.type)){
						LOG.d("ServerBase: spot is clear, so server can place tree on server, and send out message to all clients!");
						Tree tree = new Tree(message.x_tile, message.y_tile, (byte)message.type, Tree.SAPPLING_HEIGHT.byteValue(), (byte) Tree.GetHeightMax(), (byte) 0, (byte) 0);
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = new Networking.NetTrees(tree); 
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(net_trees);
						}
						
						PlayerConnBase player_conn_from = this.FindConnById(conn_id); 
						
						Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Tree.GetSeedType(message.type).id, (short) 1);
						player_conn_from.AddNetMessage(message2);

					}
				}
				
				if(tile_type == Tile.TileType.SAND.id && message.type == Tree.CACTUS) {
					LOG.d("ServerBase: PLACING TREE!!! of type: " + message.type + ", because ground below it or grass!");
					
					if(Tree.SpotClear(pos_px.x,pos_px.y,1,2,WorldNew.chunks_in_grid, world.trees, false, message.type)){
						Tree tree = new Tree(message.x_tile, message.y_tile, (byte)message.type, Tree.SAPPLING_HEIGHT.byteValue(), (byte) Tree.GetHeightMax(), (byte) 0, (byte) 0);
						world.trees.add(tree);
						
						Networking.NetTrees net_trees = new Networking.NetTrees(tree); 
						for(int i = 0; i < player_conns.size(); i++) {
							PlayerConnBase player_conn = player_conns.get(i); 
							player_conn.AddNetMessage(net_trees);
						}
						
						PlayerConnBase player_conn_from = this.FindConnById(conn_id); 
						
						Networking.NetInventoryRemove message2 = new Networking.NetInventoryRemove(Tree.GetSeedType(message.type).id, (short) 1);
						player_conn_from.AddNetMessage(message2);

					}
				}
				
				
				conn.ConfirmMessage(message);
				
			}

			//TIME CHANGE 

			else if(message_type == -32728) {
				Networking.NetTimeSet message = new Networking.NetTimeSet();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("SERVERBase: recieved message: TIMESET, time: " + (int) message.new_time);
				
				time_world = message.new_time*60; 
				time_world_last_sent = Float.MIN_VALUE;
				
				conn.ConfirmMessage(message);
				
			}




			else if(message_type == -32718) {
				LOG.d("SERVERBase: recieved message: TEXT");
				Networking.NetText message = new Networking.NetText();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();


				if(this.IsServerMessage(message.text, conn) == false) {
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
					
					OutputToConsole(conn.player.name + ": " + message.text);
				}
				
				conn.ConfirmMessage(message);

			}
			

			
			else if(message_type == -32694) {
				LOG.d("SERVERBase: recieved message: TEXT2");
				Networking.NetText2 message = new Networking.NetText2();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();


				if(this.IsServerMessage(message.text, conn) == false) {
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				OutputToConsole(conn.player.name + ": " + message.text);
				
				conn.ConfirmMessage(message);

			}

			else if(message_type == -32713) {
				Networking.NetPlayerUpdateToServer message = new Networking.NetPlayerUpdateToServer();
				pos = message.SetByteArray(byte_buffer, pos);
				UserCommand cmd1 = message.GetUserCommand();
				
				//only apply it while the player is alive
				if(conn.player != null && conn.player.state != PlayerNew.DEAD) {
					LOG.d("SERVERBase: recieved message: PLAYER_UPDATE_NEW, need to apply it to player running on the server!!!, cmd y : " + cmd1.y); 
					conn.player.user_commands.add(cmd1);
					
					if(conn.player.state == PlayerNew.IDLE) {
						conn.player.tick_last_rec = this.tick_counter;
					}
					
					message.GetByteArray();
					
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2 != null && conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32706) {
				Networking.NetPlayerStats message = new Networking.NetPlayerStats();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				if(conn.player != null) {
				
					LOG.d("SERVERBase: recieved message: HEALTH_UPDATE_PLAYER");
					
					//update the player's stats from the message, then pass them on to all other players
					conn.player.health = message.health;
					conn.player.Damage(conn.player.health - message.health, (byte) -128);
					conn.player.breath = message.breath;
					conn.player.hunger = message.hunger;
					
					
					message.GetByteArray(); 
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}	

			else if(message_type == -32705) {
				Networking.NetMobDamage message = new Networking.NetMobDamage();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				LOG.d("ServBAse: recived enemy damaged!!!");
				
				if(message.type == Networking.NetMobDamage.ENEMY) {
					LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY!!!");
					for(int i = 0; i < enemies.size(); i++) {
						if(enemies.get(i).id == message.id) {
							enemies.get(i).Damage(message.damage, message.dir, message.x, message.y); 
							LOG.d("ServBAse: recived enemy damaged MOB TYPE ENMY DAMAGED!!!");
						}
					}
				}
				else if(message.type == Networking.NetMobDamage.SHEEP) {
					for(int i = 0; i < live_stock.size(); i++) {
						if(live_stock.get(i).id == message.id) {
							
							//damage of -1 means the resource is being collected (wool, milk, egg)
							if(message.damage == -1) {
								LiveStock sheep = live_stock.get(i);
								
								if(!sheep.sheared) {
									sheep.RemoveResource(); 
									
									Collectable collectable = new Collectable(message.x, message.y, Item.ItemType.SHEEP_WOOL, (short)1, this.FindUniqueCollectableID(), true); 
									collectable.SetInvulnerable(); 
									collectables.add(collectable);
									
									if(sheep.type == -127) {
										collectable.item_type = Item.ItemType.BOTTLE_MILK;
										
										Networking.NetInventoryRemove message3 = new Networking.NetInventoryRemove(Item.ItemType.BOTTLE.id, (short) 1);
										conn.messages.add(message3);
										
									}
									else if(sheep.type == -126) {
										collectable.item_type = Item.ItemType.EGG;
									}
									
									Networking.NetCollectableSpawn message2 = new Networking.NetCollectableSpawn(collectable.item_type.id, (short) collectable.vel.x, (short) 1, (int) collectable.x, (int) collectable.y, collectable.id);
									for(int j = 0; j < player_conns.size(); j++) {
										PlayerConnBase player_conn = player_conns.get(j); 
										player_conn.AddNetMessage(message2);
									}
									
									
									
								}
							}
							else {
								live_stock.get(i).Damage(message.damage, message.dir, message.x, message.y); 
							}
						}
					}
				}
				else if(message.type == Networking.NetMobDamage.FISH) {
					for(int i = 0; i < trouts.size(); i++) {
						if(trouts.get(i).id == message.id) {
							trouts.get(i).Damage(message.damage, message.dir, message.x, message.y); 
						}
					}
					
				}
				
				conn.ConfirmMessage(message);
			}

			else if(message_type == -32704) {
				Networking.NetProjectileSpawnReq message = new Networking.NetProjectileSpawnReq();
				pos = message.SetByteArray(byte_buffer, pos); 


				Projectile projectile = new Projectile(message.x, message.y, this.FindUniqueProjectileID(), message.type, message.angle, message.GetPower(), message.owner_id); 
				projectiles.add(projectile);

				Networking.NetInventoryRemove message3 = new Networking.NetInventoryRemove(projectile.GetItemType().id, (short) 1);
				conn.messages.add(message3);

				Networking.NetProjectileSpawn message2 = new Networking.NetProjectileSpawn(projectile.type, message.angle, (int) projectile.x, (int) projectile.y, 
					projectile.id, message.GetPower(), message.owner_id);
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message2);
				}

				conn.ConfirmMessage(message);
			}

			else if(message_type == -32703) {
				Networking.NetProjectileSpawn message = new Networking.NetProjectileSpawn();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				Projectile projectile = new Projectile(message.x, message.y, message.id, message.type, message.angle, message.GetPower(), message.owner_id); 
				projectiles.add(projectile);

				Networking.NetProjectileSpawn message2 = new Networking.NetProjectileSpawn(projectile.type, message.angle, (int) projectile.x, (int) projectile.y, 
						projectile.id, message.GetPower(), message.owner_id);
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					if(conn2.id != conn.id) {
						conn2.AddNetMessage(message2);
					}
				}

				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32702) {
				Networking.NetProjectileRemove message = new Networking.NetProjectileRemove();
				pos = message.SetByteArray(byte_buffer, pos); 

				//find the projectile, delete it, and send out a message to all the users of this change
				
				int j = 0; 
				for(j = projectiles.size() - 1; j > -1; j--) {
					if(projectiles.get(j).id == message.id && projectiles.get(j).owner_id == message.owner_id) {
						projectiles.remove(j);
						break; 
					}
				}

				message.GetByteArray(); 
				for(j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					conn2.AddNetMessage(message);
				}

				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32719) {
				LOG.d("SERVERBase: recieved message: PLAYER_BUFF");
				Networking.NetPlayerBuff message = new Networking.NetPlayerBuff();
				pos = message.SetByteArray(byte_buffer, pos); 
				
				message.GetByteArray();
				for(int j = 0; j < player_conns.size(); j++) {
					PlayerConnBase conn2 = player_conns.get(j);
					if(conn2.id != conn.id) {
						conn2.AddNetMessage(message);
					}
				}
				
				conn.ConfirmMessage(message);

			}
			
			else if(message_type == -32693) {

				Networking.NetPvPDamage message = new Networking.NetPvPDamage();
				pos = message.SetByteArray(byte_buffer, pos);

				//passed along to the other players as it is
				if(conn.player != null) {
					
					LOG.d("SERVERBase: recieved message: PVP_DAMAGE");
					
					message.GetByteArray();
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32692) {
				
				
				Networking.NetPlayerPushed message = new Networking.NetPlayerPushed();
				pos = message.SetByteArray(byte_buffer, pos);
				
				LOG.d("SERVERBase: recieved message: PLAYER_PUSHED");
				message.GetByteArray();
				
				//sent only to the pushed player, by id
				PlayerConnBase conn2 = FindConnById(message.id); 
				if(conn2 != null) {
					conn2.AddNetMessage(message);
				}
				
				conn.ConfirmMessage(message);
				
			}

			else if(message_type == -32691) {

				Networking.NetPlayerDied message = new Networking.NetPlayerDied();
				pos = message.SetByteArray(byte_buffer, pos);

				
				if(conn.player != null) {
					LOG.d("SERVERBase: recieved message: PLAYER_DIED");
					message.GetByteArray();
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}
			
			else if(message_type == -32690) {
				Networking.NetPlayerTeamChange message = new Networking.NetPlayerTeamChange();
				pos = message.SetByteArray(byte_buffer, pos);
				if(conn.player != null) {
					LOG.d("SERVERBase: recieved message: PLAYER_TEAM_CHANGED");
					
					message.GetByteArray();
					//don't send it to self! 
					for(int j = 0; j < player_conns.size(); j++) {
						PlayerConnBase conn2 = player_conns.get(j);
						if(conn2.id != conn.id) {
							conn2.AddNetMessage(message);
						}
					}
				}
				
				conn.ConfirmMessage(message);
				
			}

			else {
				LOG.d("SERVERBase:ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() +", at pos: " + pos + ", out of: " + byte_buffer.length);
				LOG.d("SERVERBase:ERROR: could not handle message type: " + Networking.GetName(message_type));
				break; 
			}


		}

	}
	
}
