package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerServer;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.Networking.NetCollectableSpawn;
import com.gardevio.the_hinterlands.networking.Networking.NetEnemyRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetEnemySpawned;
import com.gardevio.the_hinterlands.networking.Networking.NetItemPlace;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerInitial;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerLoginFromServer;
import com.gardevio.the_hinterlands.networking.Networking.NetPlayerUpdate;
import com.gardevio.the_hinterlands.networking.Networking.NetText;
import com.gardevio.the_hinterlands.networking.Networking.NetText2;
import com.gardevio.the_hinterlands.networking.Networking.NetTransmitChunk;
import com.gardevio.the_hinterlands.networking.Networking.NetTreeUpdate;
import com.gardevio.the_hinterlands.networking.Networking.NetTrees;
import com.gardevio.the_hinterlands.networking.Networking.NetWorkGenMessage;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class ServerBase implements Runnable{

	public ArrayList<PlayerConnBase> player_conns;
		
	//items
	public ArrayList<Collectable> collectables;
	
	//ENEMIES
	public ArrayList<Enemy> enemies;
	
	public ArrayList<Bug> bugs;
	public static int bugs_max_per_player = 4;
	public static int bugs_spawn_delay = 10;
	
	public WorldNew world;
	
	//tells how many times the server has updated
	public int tick_counter;

	public float bugs_spawn_timer = 0;
	
	public float water_physics_timer = 0;
	
	public int max_players_in_game;
	
	public void UpdateBugs(float deltaTime)
	{
		bugs_spawn_timer += deltaTime;
		// Spawning and out-of-range removal run only once the timer passes bugs_spawn_delay.
		// Between rounds, bugs are neither added nor removed here.
		if (bugs_spawn_timer > bugs_spawn_delay){
			bugs_spawn_timer = 0;
			//spawn new bugs near players, at most one per area per round
			
			ArrayList<Vector2Int> bugs_added = new ArrayList<Vector2Int>();
			
			for (int i = 0; i < player_conns.size(); ++i){
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				if (player != null){
					Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X,
							player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

					int bugs_count = 0;
					for (int j = 0; j < bugs.size(); ++j){
						if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
							bugs_count += 1;
						}
					}
					
					// bugs_added holds the positions spawned this round. It ensures that players
					// whose areas overlap get at most one new bug in that area per round.
					Boolean bugs_just_added_in_rect = false;
					for (int j = 0; j < bugs_added.size(); ++j){
						if (rect_player_spawn_area.ContainsOverBorder2(bugs_added.get(j).x, bugs_added.get(j).y)){
							bugs_just_added_in_rect = true;
							break;
						}
					}

					// A new bug is added only if fewer than bugs_max_per_player bugs are already
					// inside the player's live area.
					if ((bugs_count < bugs_max_per_player) && ! bugs_just_added_in_rect){
						// Unlike the live area above, this Rectangle2 is given the far corner
						// rather than a width and height.
						Rectangle2 rect_valid_area = new Rectangle2(player.x-2880f,
								player.y-600f, player.x+2880f, player.y+600f);
						
						//random tree
						Random rand = new Random();
						Tree tree = null;
						ArrayList<Tree> trees_in_range = new ArrayList<Tree>();
						for (int j = 0; j < world.trees.size(); ++j){
							// Trees are tested by the x of their horizontal centre, and a tree
							// that already has a bug on its tile is excluded.
							if (rect_valid_area.ContainsOverBorder2(world.trees.get(j).x+world.trees.get(j).width*.5f, world.trees.get(j).y)){
								//check if bug already on this tree
								Boolean bug_on_tree = false;
								for (int k = 0; k < bugs.size(); ++k){
									if ((bugs.get(k).tree_tile_x == world.trees.get(j).x_tile) && (bugs.get(k).tree_tile_y == world.trees.get(j).y_tile)){
										bug_on_tree = true;
									}
								}
										//add tree
								if (! bug_on_tree){
									trees_in_range.add(world.trees.get(j));
								}
							}
						}
						if (trees_in_range.size() > 0){
							tree = trees_in_range.get(rand.nextInt(trees_in_range.size()));
						}
						
						if (tree != null){
							Bug bug = new Bug(tree.x, tree.y+32f, FindUniqueBugID(), tree.x_tile, tree.y_tile);
							bugs.add(bug);
													
							bugs_added.add(new Vector2Int((int)bug.x, (int)bug.y));
										
							LOG.d("ServerBase: UpdateBugs: spawned bugs for player id: " + player.id + ", bug: " + bug);
							
							//notify players
							for (int k = 0; k < player_conns.size(); ++k){
								player_conns.get(k).messages.add(new Networking.NetBugSpawned((int)bug.x, (int)bug.y, bug.id, bug.type));
							}
						}else{
							LOG.d("ServerBase: UpdateBugs: Could not spawn bug!!! no trees available, rect_valid_area: " + rect_valid_area + ", player x,y: " + player.x + ", " + player.y);
						}
					}
    			}
    		}

    		//remove bugs that are out of range of every player
			for (int j = bugs.size()-1; j > -1; --j){
    			// A bug survives if it lies inside the live area of at least one connected player.
    			Boolean can_live = false;

				for (int i = 0; i < player_conns.size(); ++i){
					PlayerConnBase player_conn = player_conns.get(i);
					PlayerNew player = player_conn.player;
  					
    				if (player != null){
    					Rectangle2 rect_player_spawn_area = new Rectangle2(player.x-Enemy.LIVE_DIST_X,
    							player.y-Enemy.LIVE_DIST_Y, Enemy.LIVE_DIST_X*2, Enemy.LIVE_DIST_Y*2);

    					if (rect_player_spawn_area.ContainsOverBorder2(bugs.get(j).x, bugs.get(j).y)){
    						can_live = true;
    						break;
    					}
    				}
				}
				
				if (! can_live){
		    		//remove bug
					LOG.d("ServerBase: UpdateEnemies: removing bugs from all players because out of range of all players id: " + bugs.get(j).id);
					for (int i = 0; i < player_conns.size(); ++i){
						player_conns.get(i).messages.add(new Networking.NetBugRemove(bugs.get(j).id, Networking.NetBugRemove.OUT_OF_RANGE));
					}
					bugs.remove(j);
				}
			}			
		}		
	}
	
	public void UpdateTrees()
	{

		// The lock on world keeps the tree list stable while trees grow and updates are queued.
		synchronized (this.world){
			//update trees
			for (int i = 0; i < world.trees.size(); ++i){
				if (world.trees.get(i).Grow()){
					Tree tree = world.trees.get(i);
					
					Networking.NetTreeUpdate tree_update_message = new NetTreeUpdate(tree.x_tile, tree.y_tile, tree.height_tiles, tree.fruit_num);					
					
					//send update to all players
					for (int j = 0; j < player_conns.size(); ++j){
						PlayerConnBase player_conn = player_conns.get(j);
						player_conn.AddNetMessage(tree_update_message);
					}
				}
			}
		}		
	}
	
	public void UpdateWaterPhysics(float deltaTime)
	{

		water_physics_timer += deltaTime;
		// Gathers each distinct loaded chunk within 1920 x 1320 pixels of any player, about once
		// per second.
		if (water_physics_timer > 1){
			water_physics_timer = 0;

			ArrayList<Chunk> chunks_active = new ArrayList<Chunk>();
			
			for (int j = 0; j < player_conns.size(); ++j){
				PlayerConnBase player_conn = player_conns.get(j);
				PlayerNew player = player_conn.player;
				//connection without a player yet
				if (player == null){
					continue;
				}
				
				ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x-1920f,
																						  player.y-1320f,
																						  3840f,
																						  2640f));
				for (int i = 0; i < chunks_needed.size(); ++i){
					Boolean chunk_exists = false;
					// EqualsAbs compares against the chunk's absolute coordinates, so chunks
					// shared by nearby players are added only once.
					for (int k = 0; k < chunks_active.size() && ! chunk_exists; ++k){
						if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))){
							chunk_exists = true;
						}
					}
										
					if (! chunk_exists){					
						Region reg = this.world.GetRegFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y);
						if (reg != null){
							Chunk chunk = this.world.GetChunkFromAbs(chunks_needed.get(i).x, chunks_needed.get(i).y, reg);
							if (chunk != null){
								chunks_active.add(chunk);
							}
						}
					}
				}
			}
			
			for (int i = 0; i < chunks_active.size(); ++i){
				
			}						
		}
	}
		
	public void RemoveEnemiesFromSettings()
	{
		// Iterates backwards so remove(i) does not skip elements. Every client is told about each
		// removal before the enemy is dropped.
		for (int i = enemies.size()-1; i > -1; --i){
            Enemy enemy = enemies.get(i);
            
            Networking.NetEnemyRemove enemy_remove_message = new NetEnemyRemove(enemy.id);
            for (int j = 0; j < player_conns.size(); ++j){
    			PlayerConnBase player_conn = player_conns.get(j);
    			player_conn.AddNetMessage(enemy_remove_message);
    		}
            
			enemies.remove(i);
		}
	}

	public PlayerConnBase IN_AddConnection(int id_connection)
	{
		// The lock on player_conns guards the add against concurrent use of the list. The
		// connection starts with no player until IN_AddPlayer attaches one.
		synchronized(this.player_conns){
			LOG.d("ServerBase: IN_AddConnection: Adding conn id: " + id_connection);

			PlayerConnBase player_conn = new PlayerConnBase(null, id_connection);
			this.player_conns.add(player_conn);
			return player_conn;			
		}

	}

	public void IN_AddPlayer(PlayerNew player, int id_connection, Boolean paid)
	{
		LOG.d("ServerBase: IN_AddPlayer: Adding player to world with conn id_message: " + id_connection + ", and player id: " + player.id + ", player time stamp: " + player.timestamp_secs + " player name: " + player.name);
	
		// Blocks until the world has been assigned on another thread, polling every 10 ms.
		while (this.world == null){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The player id is overwritten with the connection id, so later lookups by id match the
		// connection.
		player.id = id_connection;
		
		float spawn_x = 0;
    	float spawn_y = 0;
    	Boolean spawn_found = false;
    	for (int i = 0; i < this.world.beds.size(); ++i){
    		for (int j = 0; j < this.world.beds.get(i).player_time_stamps.size(); ++j){
    			// Picks a bed whose stored timestamps include this player's timestamp. The break
    			// only leaves the inner loop, so if several beds match, the last one wins.
    			if (this.world.beds.get(i).player_time_stamps.get(j) == player.timestamp_secs){
    				spawn_x = this.world.beds.get(i).x_world;
    				spawn_y = this.world.beds.get(i).y_world;
    				spawn_found = true;
    				LOG.d("ServerBase: SPawn bed for player found!!!!!!");
    				break;
    			}
    		}
    	}
    	
    	
    	// With no bed, the shared world spawn is moved to the nearest empty y and stored back, so
    	// later players start from the corrected point.
    	if (! spawn_found){
    		Vector2Int pos = this.GetEmptyY((int)this.world.spawn_x, (int)this.world.spawn_y);
    		this.world.spawn_x = pos.x;
    		this.world.spawn_y = pos.y;
    		
			spawn_x = this.world.spawn_x;
			spawn_y = this.world.spawn_y;
    	} 
		
		player.x = (int)spawn_x;
		player.y = (int)spawn_y;
		player.spawn_x = (int)spawn_x;
		player.spawn_y = (int)spawn_y;
		
		//send all other players the new player
		NetPlayerInitial net_player_initial = new Networking.NetPlayerInitial(player, paid);
		// Runs before player_conn.player is set, so the new connection is excluded both by its id
		// and by having no player yet.
		for (int i = 0; i < this.player_conns.size(); ++i){
			if ((this.player_conns.get(i).id != id_connection) && (this.player_conns.get(i).player != null)){
				this.player_conns.get(i).AddNetMessage(net_player_initial);
				LOG.d("ServerBase: IN_AddPlayer: sending new player id: " + player.id + ", to existing connection: " + this.player_conns.get(i).player.id + " time stamp: " + player.timestamp_secs + ", name: " + player.name);
			}
		}		
		
		//send new player all other players
		PlayerConnBase player_conn = FindConnById(id_connection);
		player_conn.player = player;
		player_conn.paid_version = paid;

		for (int i=0; i < this.player_conns.size(); ++i){
			if ((this.player_conns.get(i).id != id_connection) && (this.player_conns.get(i).player != null)){
				// Each existing player is sent with the new player's paid flag, not with that
				// player's own flag.
				player_conn.AddNetMessage(new NetPlayerInitial(this.player_conns.get(i).player, paid));
				LOG.d("ServerBase: IN_AddPlayer: sending existing player id: " + this.player_conns.get(i).player.id + ", to new connection: " + player.id + ", name: " + player.name);
			}
		}
		
		//send new player notification to all players
		NetText2 text = new NetText2(player_conn.player.name + " connected", -1);
		OutputToConsole(text.text);
		// Counts connections that have a player and keeps max_players_in_game as the highest count
		// seen.
		int max_players_in_game_temp = 0;
		for (int i = 0; i < this.player_conns.size(); ++i){
			if (this.player_conns.get(i).player != null){
				max_players_in_game_temp += 1;
				
				if (this.player_conns.get(i).id != id_connection){
					this.player_conns.get(i).AddNetMessage(text);
				}
			}
		}
		if (max_players_in_game_temp > this.max_players_in_game){
			this.max_players_in_game = max_players_in_game_temp;
		}
		
		LOG.s((new Date()).toString() + ": ServerBase: IN_AddPlayer: players now at: " + this.player_conns.size());
	}
	
	public Vector2Int GetEmptyY(float x, float y)
	{
		float original_y = y;
		Vector2Int pos = new Vector2Int();
		//move until a y point is found inbetween all
		Boolean in_solid = true;
		// Repeats until (x, y) lies in no solid rectangle of its chunk. Each hit moves y to 1
		// pixel above the top of that rectangle and rechecks, which may land in a different chunk.
		while (in_solid){
			in_solid = false;
			
			Chunk chunk = this.world.GetChunkFromPos((int)x, (int)y);
			int count = 0;
			int max_count = 4000;
			// Blocks the calling thread while the chunk loads, polling every 10 ms. After 4000
			// tries, about 40 seconds, the integer division by zero throws an ArithmeticException.
			while (chunk == null){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
				LOG.d("ServerBase: GetEmptyY: waiting for chunk to load");
				chunk = this.world.GetChunkFromPos((int)x, (int)y);
				
				count += 1;
				if (count > max_count){
					LOG.d("ServerBase: GetEmptyY:chunk wouldn't load after " + max_count + "attempts, causing crash");
					int i = 1/0;
				}
			}
			
			LOG.d("ServerBase: GetEmptyY:chunk: " + chunk + ", rectangles: " + chunk.rectangles);
			
			for (int i = 0; i < chunk.rectangles.size(); ++i){
				if (chunk.rectangles.get(i).contains(x, y)){
					float y1 = chunk.rectangles.get(i).y;
					float new_y = y1 + chunk.rectangles.get(i).height + 1;
					LOG.d("ServerBase: GetEmptyY: moving y from " + y +" to: " + new_y);
					y = new_y;
					
					//no room found, attempt over to the right
					if (y > WorldNew.HEIGHT_PX){
						y = original_y;
						x += 128f;
					}					
					in_solid = true;
					break;
				}
			}
		}
		
		pos.x = (int)x;
		pos.y = (int)y;
		
		return pos;
	}

	public void OUT_Login(PlayerConnBase player_conn)
	{
		LOG.d("SERVERBASE: OUT_Login: sending player: " + player_conn.player + ", login to its own connection: " + player_conn.id);
		NetPlayerLoginFromServer login = new NetPlayerLoginFromServer(player_conn.player, world.time_world_hrs, this.tick_counter);
		this.OUT_SendMessage(login.GetByteArray(), player_conn);
		
		
		// While the world is still loading, the spawns are not sent from here. OUT_LoginSendSpawns
		// must be called later for this connection.
		if (! world.loading){
			OUT_LoginSendSpawns(player_conn);		
		}
	}
	
	public void OUT_LoginSendSpawns(PlayerConnBase player_conn)
	{
		// The logged_in flag ensures the world snapshot (items, trees, collectables, enemies) is
		// queued only once per connection, even if this is called again after loading finishes.
		if (! player_conn.logged_in){
			player_conn.logged_in = true;

			//send items placed in the world
			for (int i = 0; i < world.items_world.size(); ++i){
				Item item = world.items_world.get(i);
				LOG.d("ServerBase: OUT_LoginSendSpawns: sending item: " + item.type.name + ", id: " + item.id);

				NetItemPlace message = new NetItemPlace((int)item.x_world, (int)item.y_world, item.type.id, item.id);
				player_conn.AddNetMessage(message);
			}
			
			NetTrees net_trees = new NetTrees(this.world.trees);
			//check to see if this NetTrees is too big for a buffer		
			if (net_trees.GetByteArray().length > (Networking.MAX_BUFFER_SIZE*0.8f)){
				int num_messages = (int)Math.ceil(net_trees.GetByteArray().length/(Networking.MAX_BUFFER_SIZE*0.8f));
				int trees_per_message = (int)world.trees.size()/num_messages;
				ArrayList<NetTrees> net_trees_messages = new ArrayList<NetTrees>();
				int count = 0;
				
				int num_in_message = 0;
				ArrayList<Tree> trees = new ArrayList<Tree>();
				while (count < this.world.trees.size()){
					trees.add(this.world.trees.get(count));
					count += 1;
					num_in_message += 1;
					
					// A message is closed only after num_in_message exceeds trees_per_message, so
					// each chunk holds trees_per_message + 1 trees. The final partial chunk is
					// closed when count reaches the list size.
					if (num_in_message > trees_per_message || count == this.world.trees.size()){
						net_trees_messages.add(new NetTrees(trees));
						trees = new ArrayList<Tree>();
						num_in_message = 0;
					}
				}
				
				LOG.d("ServerBase: number of messages for trees going out: " + net_trees_messages.size() + ", num messages: " + num_messages + ", size sould be: " + net_trees.GetByteArray().length/(Networking.MAX_BUFFER_SIZE*0.8f));
				LOG.d("trees_per_message: " + trees_per_message + ", world.trees.size(): " + world.trees.size());
				for (int i = 0; i < net_trees_messages.size(); ++i){
					// Empty chunks are skipped so that no NetTrees with zero trees is queued.
					if (net_trees_messages.get(i).trees.length > 0){
						player_conn.AddNetMessage(net_trees_messages.get(i));
						LOG.d("ServerBase sending trees to player, tree num: " + i + ", num trees: " + net_trees_messages.get(i).trees.length);
					}
				}
			}else{
				player_conn.AddNetMessage(net_trees);
			}
			
			for (int i = 0; i < collectables.size(); ++i){
				Collectable collectable = collectables.get(i);
				NetCollectableSpawn message = new NetCollectableSpawn(collectable.item_type.id, (short)collectable.vel.x, (short)1, (int)collectable.x, (int)collectable.y, collectable.id);
				
				player_conn.AddNetMessage(message);
			}
			
			for (int i = 0; i < this.enemies.size(); ++i){
    			Enemy enemy = this.enemies.get(i);
        	
    			player_conn.messages.add(new NetEnemySpawned((int)enemy.x, (int)enemy.y, enemy.id, enemy.state, enemy.size, enemy.type));	
            }
		}
	}	

	public byte[] PackageMessagesForConn(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes)
	{
		byte[] byte_array = new byte[total_bytes];
		int curr_position = 0;
		int count = 0;
		// Loops over at most last_message_under_buffer + 1 queued messages. A removed no-wait
		// message decrements both count and the limit, so it does not use up a slot.
		for (Iterator<NetWorkGenMessage> iterator = player_conn.messages.iterator(); iterator.hasNext() && count < last_message_under_buffer + 1; count++) {
	        NetWorkGenMessage message = iterator.next();
	        
	        //state 1: already sent, waiting for confirmation
	        if (message.state != 1){
	        	byte[] byte_array_message = message.GetByteArray();
	        	
	        	// Throws rather than packing a message that could never fit into one outgoing
	        	// buffer.
	        	if (byte_array_message.length > Networking.MAX_BUFFER_SIZE){
	        		throw new RuntimeException("EXCEPTION / ERROR: BYTE ARRAY LENGTH IS GREATER THAN THE MAX MESSAGE SIZE< A MESSAGE IS PROBABLY TOO BIG!!! message type: " + message.message_type);
	        	}
	        	
	        	if (message.message_type == (short)-32760){
					NetTransmitChunk net_chunk = (NetTransmitChunk)message;
					LOG.d("SERVERBase: PackageMessagesForConn: TRANSMIT_CHUNK: preparing message of type: " + Networking.GetName(message.message_type) + ", /" + player_conn.messages.size() + ", id_message: " + message.id_message + ", chunk: " + net_chunk.chunk);
				}
		        
		        message.SetByteArray(byte_array_message);
	            LOG.d("Serverbase: PackageMessagesForConn: packing message of type: " + Networking.GetName(message.message_type) + ", size: " + message.total_bytes + ", position: " + (curr_position));
	            if (message.message_type == (short)-32718){
	            	NetText text = (NetText)message;
	            	LOG.d("SERVERBASE: TEXT FOUND: total bytes: " + text.total_bytes + ", curr pos: " + curr_position + ", text.legnth: " + text.text.length() + ", text: " + text.text);
	            }
	            
	            if (message.message_type == (short)-32765){
	            	NetPlayerUpdate update = (NetPlayerUpdate)message;
	            	if (update.state == PlayerNew.DEAD.byteValue()){
	            		LOG.d("SERVER IS RIGHT ABOUT TO SEND OUT UPDATE PLAYER STATEMENT WITH PLAYER DEAD, last message under buffer: " + last_message_under_buffer + ", and message size: " + message.total_bytes + ", current position: " + curr_position);
	            	}
	            }
	            
	            Boolean failed = false;
	            try
	            {
	        		LOG.d("Serverbase: PackageMessagesForConn: about to add byte array to byte array going out, position is now: " + (curr_position) + ", and byte array size: " + byte_array_message.length);
	            	// Returns the position just past the copied bytes. byte_array is sized by the
	            	// caller to total_bytes, so a wrong total shows up here as an index exception.
	            	curr_position = Constants.AddByteArrayToByteArray(byte_array, curr_position, byte_array_message);
	        		LOG.d("Serverbase: PackageMessagesForConn: finished adding byte array to byte array going out, position is now: " + (curr_position));
	            }catch(ArrayIndexOutOfBoundsException err){
	        		LOG.d("ERROR: ServerBase: ArrayIndexOutOfBoundsException while adding byte array to byte array, tried to access to last index in the array");
	            	err.printStackTrace();
	            	failed = true;
	            }
	            
	        	// A message with a non-zero WAIT_TYPE stays queued in state 1 until it is
	        	// confirmed. Any other message is dropped once it is packed, unless the copy
	        	// failed, in which case it stays queued.
	        	if (message.WAIT_TYPE != 0){
	        		message.state = 1;
	        	}else{
	        		if (failed == false){
	        			iterator.remove();
	        		}
	        		
	        		//handled message no longer counts towards the remaining limit
	        		last_message_under_buffer -= 1;
	        		count -= 1;
	        	}
	        }
	    }
		
		LOG.d("ServerBase: PackageMessagesForConn: byte size: " + byte_array.length);
		
		return byte_array;
	}
	
	public void OUT_SendConnMessages(PlayerConnBase player_conn, int last_message_under_buffer, int total_bytes)
	{	
        byte[] byte_array = PackageMessagesForConn(player_conn, last_message_under_buffer, total_bytes);
                
        // By this point, the queue holds only unsent messages beyond the packed range, together
        // with sent messages still waiting for confirmation.
        if (player_conn.messages.size() > 0){
        	LOG.d("SERVERBase: messages packed up and ready to be sent, with total byte size: " + total_bytes + ", messages size: " + player_conn.messages.size() + ", message 0: " + Networking.GetName(player_conn.messages.get(0).message_type) + ", type: " + player_conn.messages.get(0).state);
        }
        
        if (byte_array.length > 0){
        	OUT_SendMessage(byte_array, player_conn);
        }			
	}

	public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn)
	{
		LOG.d("ERROR: ServerBASE: Trying to send out messages, but this function should be overridden by implementation!!!");
	}
	
	public void Out_ServerInitiated()
	{
		
	}
	
	public void SetPlayerKeyStrokes(int id_player, Boolean left, Boolean right, Boolean up, Boolean down)
	{
		
	}
	
	public void OUT_RemoveTile(int x, int y)
	{
		
	}
	
	public void OUT_RemoveBGTile(int x, int y)
	{
		
	}
	
	public ArrayList<PlayerServer> GetPlayers()
	{
		return null;
	}
}
