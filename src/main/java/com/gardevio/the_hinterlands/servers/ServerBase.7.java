package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;

public class ServerBase implements Runnable {
	public WorldNew world;

	//networking
	public ArrayList<PlayerConnBase> player_conns; //array of player connections
	
	//stuffs
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ArrayList<Projectile> projectiles;

	public void IN_ItemRemove(int id) { //id of item to remove
		 
		synchronized(world) {
			
			LOG.d("SERVERBase: IN_ItemRemove, removing item: " + id);
			
			ItemType item = null;
			Short item_type = null;
			int x = 0, y = 0;
			
			for (int i = 0; i < world.items_world.size(); i++) {
				
				if (world.items_world.get(i).id == id) {
					
					LOG.d("SERVERBase: IN_ItemRemove, removing generic item with type: " + world.items_world.get(i).type + 
							", beds size: " + world.beds.size() + ", items size: " + world.items_world.size());

					item = world.items_world.get(i).type;
					item_type = world.items_world.get(i).type.id;
					x = (int) world.items_world.get(i).x_world;
					y = (int) world.items_world.get(i).y_world;
					
					world.items_world.get(i).RemoveFromWorld();
					 
					for (int k = 0; k < world.items_world.get(i).chunks_w_tiles_occupied.size(); k++) {
						world.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
					}

					world.items_world.remove(i);    
				}
			}
			
			//remove the item from the list kept for its type
			if (item != null) {
				
				if (item_type == ItemType.CRAFT_TABLE.id) {
					
					for (int i = 0; i < world.craft_tables.size(); i++) {
						if (world.craft_tables.get(i).id == id) {
							world.craft_tables.remove(i);
						}
					}
				}

				//scan for if door, too!
				else if (item_type == ItemType.DOOR_WOOD.id) {
					
					for (int i = 0; i < world.doors.size(); i++) {
						if (world.doors.get(i).id == id) {
							world.doors.remove(i);
						}
					}
				}

				else if (item_type == ItemType.FURNACE.id) {
					
					for (int i = 0; i < world.furnaces.size(); i++) {
						if (world.furnaces.get(i).id == id) {
							world.furnaces.remove(i);
						}
					}
				}

				else if (item_type == ItemType.ANVIL.id) {
					
					for (int i = 0; i < world.anvils.size(); i++) {
						if (world.anvils.get(i).id == id) {
							world.anvils.remove(i);
						}
					}
				}

				else if (item_type == ItemType.CHEST_BASIC.id) {
					
					for (int i = 0; i < world.chests.size(); i++) {
						if (world.chests.get(i).id == id) {
														
							if (world.chests.get(i).Empty(false)) {
								world.chests.remove(i);
							} else {
								return; //a chest that still holds items is kept
							}
						}
					}
				}
				else if (item.is_bed) {
					
					for (int i = 0; i < world.beds.size(); i++) {
						if (world.beds.get(i).id == id) {
							world.beds.remove(i);
							LOG.d("SERVERBase: IN_ItemRemove, removing bed: " + id);
						}
					}
				}
				
				
				Networking.NetItemRemove message = new Networking.NetItemRemove(id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}  
				
				if (Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) { //drop the removed item as a collectable unless in creative
					ItemType item_type_spwn = ItemType.GetItemType(item_type);
				
					if (item_type_spwn != null) {
						
				    	Collectable collectable = new Collectable(x, y, item_type_spwn, (short)1, FindUniqueCollectableID(), true);
				    	collectable.SetInvulnerable();
						
						collectables.add(collectable);  
						
						LOG.d("SERVERBase: COLLECTABLE_SPAWN, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients- but only for non tree types for now");
						
				    	Networking.NetCollectableSpawn message_collectable = new Networking.NetCollectableSpawn(item_type_spwn.id, (short)((int)collectable.vel.x), collectable.count, (int)collectable.x, (int)collectable.y, collectable.id);
				    	
				    	for (int i = 0; i < player_conns.size(); i++) {
				    		
				    		PlayerConnBase player_conn = player_conns.get(i);
		 	
				    		player_conn.AddNetMessage(message_collectable);  
				    	}
					}
				}
			}
		}
	}
	
	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id) {

		synchronized(world) {
			
			Door door = null;
			
			for (int i = 0; i < world.doors.size(); i++) {
				if (world.doors.get(i).id == id) {
					door = world.doors.get(i);
					break;
				}
			}
			
			if (door != null) {
				
				door.ToggleOpen(dir);
						
				Networking.NetDoorInteract message = new Networking.NetDoorInteract(door.open, dir, id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}    	
			} else {
				//door no longer exists: tell all clients to remove it
				
				Networking.NetItemRemove message = new Networking.NetItemRemove(id);

		    	for (int i = 0; i < player_conns.size(); i++) {
		    		
		    		PlayerConnBase player_conn = player_conns.get(i);

		    		player_conn.AddNetMessage(message);    	
		    	}  
			}
    	}
	}
	
	public void IN_PlayerHeldItem(int player_id, short item_type) {
		
		PlayerConnBase conn = FindConnById(player_id);
		
		conn.player.item_held = ItemType.GetItemType(item_type);
    	Networking.NetPlayerItemHeld message = new Networking.NetPlayerItemHeld(player_id, item_type);
    	
    	//send to all other players now
    	for (int i = 0; i < player_conns.size(); i++) {
    		
    		PlayerConnBase player_conn = player_conns.get(i);

    		if (player_conn.id != player_id) {
    			player_conn.AddNetMessage(message);
    		}
    	}	
	}
	
	public PlayerConnBase FindConnById(int conn_id) {
		
		PlayerConnBase player_conn_found = null;
		
		synchronized(player_conns) {
			
	    	for (int i = 0; i < player_conns.size(); i++) {
	    		
	    		PlayerConnBase player_conn = player_conns.get(i);
	    		
	    		if (player_conn.id == conn_id) {
	    			
	    			player_conn_found = player_conn;
	    			break;
	    		}
	    	}
		}
		
		return player_conn_found;
	}
	
    /**
     * Find the lowest id not used by any player connection on the server
     */
    public int FindUniquePlayerID() { //TODO: optimize
    	
    	int id = -1;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < player_conns.size(); i++) {
    			if (player_conns.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find an enemy id not used by any enemy on the server
     */
    public int FindUniqueEnemyID() { //TODO: optimize

    	if (Enemy.LAST_ENEMY_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Enemy.LAST_ENEMY_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = Enemy.LAST_ENEMY_ID;
    	
    	Enemy.LAST_ENEMY_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < enemies.size(); i++) {
    			if (enemies.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find a livestock id not used by any livestock on the server
     */
    public int FindUniqueLiveStockID() { //TODO: optimize

    	if (LiveStock.LAST_LIVESTOCK_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		LiveStock.LAST_LIVESTOCK_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = LiveStock.LAST_LIVESTOCK_ID;
    	
    	LiveStock.LAST_LIVESTOCK_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < live_stock.size(); i++) {
    			if (live_stock.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find a trout id not used by any livestock on the server
     */
    public int FindUniqueTroutID() { //TODO: optimize

    	if (Trout.LAST_TROUT_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Trout.LAST_TROUT_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = Trout.LAST_TROUT_ID;
    	
    	Trout.LAST_TROUT_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < live_stock.size(); i++) {
    			if (live_stock.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find a projectile id not used by any projectile on the server
     */
    public int FindUniqueProjectileID() { //TODO: optimize

    	int id = Projectile.LAST_ID;
    	
    	Projectile.LAST_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < projectiles.size(); i++) {
    			if (projectiles.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find a bug id not used by any bug on the server
     */
    public int FindUniqueBugID() { //TODO: optimize

    	if (Bug.LAST_BUG_ID + 1 > Integer.MAX_VALUE - 1) { //check if we can go above int max
    		Bug.LAST_BUG_ID = Integer.MIN_VALUE; //just set to low as we can go
    	}

    	int id = Bug.LAST_BUG_ID;
    	
    	Bug.LAST_BUG_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < bugs.size(); i++) {
    			if (bugs.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }
    
    /**
     * Find a collectable id not used by any collectable on the server
     */
    public int FindUniqueCollectableID() {
    	
    	int id = Collectable.LAST_UNIQUE_ID;
    	
    	Collectable.LAST_UNIQUE_ID++;
    	
    	Boolean taken = true;
    	
    	while (taken) {
    		
    		id++;
    		taken = false;
    		
    		for(int i = 0; i < collectables.size(); i++) {
    			if (collectables.get(i).id == id) {
    				taken = true;
    				break;
    			}
    		}
    	}
    	
		return id;
    }

}
