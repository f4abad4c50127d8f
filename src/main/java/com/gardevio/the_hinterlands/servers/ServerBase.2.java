package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryAdd;
import com.gardevio.the_hinterlands.networking.Networking.NetInventoryRemove;
import com.gardevio.the_hinterlands.networking.Networking.NetText2;
import com.gardevio.the_hinterlands.networking.Networking.NetWorldTime;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerBase implements Runnable
{
	public WorldNew world;
	
	public String	  motd = "Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at gameforum.example/forum, so the game can continue to improve!";
	public float 	  motd_timer = 0;
	public float 	  motd_delay = 120;
	
	public float		perf_message_in_times[];
	public int			perf_message_in_nums[];
	public long			perf_message_in_start = 0;
	public int			perf_message_in_num_max = 0;
	public float 		perf_message_in_time_max = 0;
	public float 		perf_update_times[];
	public float 		perf_update_time_max ;
	public float 		perf_update_times_mult[][];
	public float 		perf_update_times_max[];
	public long			perf_update_times_start[];
	public long			perf_update_start = 0;
	int perf_update_update_world_time = 0;
	int perf_update_players = 1;
	int perf_update_enemies = 2;
	int perf_update_livestock = 3;
	int perf_update_bugs = 4;
	int perf_update_trout = 5;
	int perf_update_collectables = 6;
	int perf_update_projectiles = 7;
	int perf_update_water = 8;
	int perf_update_grass = 9;
	int perf_update_trees = 10;
	int perf_update_plr_new_chunk = 11;
	int perf_update_players_conn_update = 12;
	int perf_update_players_init_not_set = 13;
	int perf_update_players_player_alive = 14;
	int perf_update_players_player_dead = 15;
	int perf_update_players_update_collect = 16;
	int perf_update_players_check_collect = 17;
	
	
	int perf_num_store = 100;
	int perf_current = 0;

	public float time_world = 0;
	public float time_world_last_sent = Float.MIN_VALUE;
	
	//====================================================
	// High Resolution
	//==================================================
	float STEP_TIME_S;
	float STEP_SIZE;
	float time_accumulator;
	float time_delta;
	long  time_now;
	long  time_old;
	public int tick_counter;

	
	public float byte_timer;
	public float byte_delay;
	public float bytes_sent_delay;
	public float bytes_rec_delay;
	public float bytes_per_sec_sent_max;
	public float bytes_per_sec_rec_max;
	public float bytes_per_sec_sent_max_players;
	public float bytes_per_sec_rec_max_players;
	public float bytes_per_sec_sent_av;
	public float bytes_per_sec_rec_av;
	public Boolean force_crash;
	
	public ArrayList<PlayerConnBase> player_conns;
	public ArrayList<Collectable> collectables;
	public ArrayList<Enemy> enemies;
	public ArrayList<LiveStock> live_stock;
	public ArrayList<Bug> bugs;
	public ConcurrentLinkedQueue<Message> server_message_queue;
	
	ClientScreen client_screen;

	public static String incoming_message = "";
	public static  Boolean incoming_message_set = false;
	PlayerConnBase conn_icnomming_messages;
	
	public void Update(float deltaTime)
	{
		// Clamp the frame delta to 0.1 s so a long stall does not push every timer (death, eating,
		// hearth stone, MOTD) forward in one big jump.
		if (deltaTime > .1f)
			deltaTime = .1f;
 
		//NOTE: We do not do anything until the world has marged all the chunks together in the loading process
		if (world.loading == true)
			{
				//Once the world file is loaded, check whether any region is still loading
				if (world.loading_world_file == false)
					{
						// Assume loading is done, then set it back to true if any region is still
						// loading. The return below skips the whole frame until every region has
						// finished.
						world.loading = false;
						for (int i = 0; i < world.regions.size(); i++)
							{
								if (world.regions.get(i).loading == true)
									{
										world.loading = true;
										break;
									}
							}

						if (world.loading)
							return;
						
						LOG.d("ServerBase: World finished loading!!!! Time in hrs was set to: " + (int)world.time_world_hrs + ", world trees.size: "+ world.trees.size());
					}
					
				// World time is kept in minutes here: the saved hour times 60, so 6 hours gives
				// 360.
				time_world = world.time_world_hrs * 60;
				LOG.d("Serverbase: TIme loaded from world as time: " + time_world);
		        // Reset the last sent time so the hourly check further down fires again once the
		        // freshly loaded time is more than 60 above it.
		        time_world_last_sent = Float.MIN_VALUE;
		        
		        //Now send out all the initial spawn messages to all the players
				for (int i = 0; i < player_conns.size(); i++)
					{
						PlayerConnBase player_conn = player_conns.get(i);
						OUT_LoginSendSpawns(player_conn);
					}
				System.out.println("ServerBase: World still loading!!!!");
			}
		
		perf_message_in_start = System.currentTimeMillis();
		// Sample the queue length before it is drained, so the stored count is the backlog this
		// frame had to process.
		perf_message_in_nums[perf_current] = server_message_queue.size();
		if (perf_message_in_nums[perf_current] > perf_message_in_num_max)
			perf_message_in_num_max = perf_message_in_nums[perf_current];
		UpdateFromMessageQueue();
		// Milliseconds converted to seconds. The slot at perf_current is overwritten each time the
		// ring buffer wraps.
		perf_message_in_times[perf_current] = ((System.currentTimeMillis() - perf_message_in_start)/1000.0f);
		if (perf_message_in_times[perf_current] > perf_message_in_time_max)
			perf_message_in_time_max = perf_message_in_times[perf_current];
		
		perf_update_start = System.currentTimeMillis();
		
		perf_update_times_start[perf_update_update_world_time] = System.currentTimeMillis();
		time_now =  TimeUtils.nanoTime();
		// The integer division by 1,000,000 cuts the nanoseconds down to whole milliseconds before
		// dividing by 1000. For example, 16.7 ms becomes 16 ms, which is 0.016 s.
		time_delta = ((time_now-time_old)/1000000)/1000f;
		time_old = time_now;
		
		//Note: Clamp the delta incase it ever gets too slow, to keep the updates running quick again
		if (time_delta > 0.5f)
			time_delta = 0.5f;
		// Fixed-step accumulator. Each whole STEP_SIZE adds one tick, and the remainder carries to
		// the next frame. With a step of 0.02 and a delta of 0.05, that is 2 ticks with 0.01 left
		// over.
		time_accumulator += time_delta;
		while(time_accumulator >= STEP_SIZE) {
			tick_counter++;
			time_accumulator -= STEP_SIZE;
		}
		// World time advances with the clamped frame delta, not the tick accumulator.
		if (Constants.TIME_DISABLED == false)
			UpdateWorldTime(deltaTime);
		// Every timing block follows the same pattern: store the elapsed milliseconds, convert
		// them to seconds in place, then raise the all-time maximum for that category if this
		// frame was slower.
		perf_update_times_mult[perf_update_update_world_time][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_update_world_time];
		perf_update_times_mult[perf_update_update_world_time][perf_current] = perf_update_times_mult[perf_update_update_world_time][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_update_world_time][perf_current] > perf_update_times_max[perf_update_update_world_time])
			perf_update_times_max[perf_update_update_world_time] = perf_update_times_mult[perf_update_update_world_time][perf_current];

		
		perf_update_times_start[perf_update_players] = System.currentTimeMillis();
		// The player loop holds the lock on player_conns, so other threads that lock the same list
		// wait until the per-player update is done.
		synchronized (player_conns) 
		{
			for (int i = 0; i < player_conns.size(); i++)
				{
					PlayerConnBase player_conn = player_conns.get(i);
					
					
					perf_update_times_start[perf_update_players_conn_update] = System.currentTimeMillis();
					perf_update_times_mult[perf_update_players_conn_update][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_conn_update];
					perf_update_times_mult[perf_update_players_conn_update][perf_current] = perf_update_times_mult[perf_update_players_conn_update][perf_current]/1000f;
					if (perf_update_times_mult[perf_update_players_conn_update][perf_current] > perf_update_times_max[perf_update_players_conn_update])
						perf_update_times_max[perf_update_players_conn_update] = perf_update_times_mult[perf_update_players_conn_update][perf_current];

					
					
					PlayerNew player = player_conn.player;
					
					if (player != null)
						{
							perf_update_times_start[perf_update_players_init_not_set] = System.currentTimeMillis();
							
							//TODO: Later just make sure this is after sending all the basic things to the player,
							//&& when the player has loaded the primary world resources such as water, grass, etc.
							if (player.initial_set == false)
								{
									LOG.d("Serverbase:OUT_Login sending out all the basic things to the player, num trees: " + world.trees.size());
									OUT_Login(player_conn);
									player.initial_set = true;
								}
							perf_update_times_mult[perf_update_players_init_not_set][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_init_not_set];
							perf_update_times_mult[perf_update_players_init_not_set][perf_current] = perf_update_times_mult[perf_update_players_init_not_set][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_init_not_set][perf_current] > perf_update_times_max[perf_update_players_init_not_set])
								perf_update_times_max[perf_update_players_init_not_set] = perf_update_times_mult[perf_update_players_init_not_set][perf_current];


							// Only health above 1 counts as alive. A player at 1 or less goes
							// through the dead branch.
							if (player.health > 1)
								{
									
									perf_update_times_start[perf_update_players_player_alive] = System.currentTimeMillis();
									
									
									//Update timers; the second arg is false on the server
									player.UpdateTimers(deltaTime, false, tick_counter, client_screen);

									//Set the entities the player collides with on the server
									player.SetEntitiesForCollisionServer(enemies, player_conns);

									//Update the player on the server from client input and the server entities
									player.UpdateOnServerWithClientAuth(deltaTime, enemies, live_stock, bugs, player_conns, collectables);

									//Note: put the last pushed x into vel, so friction slows it down
									if (player.pushed_x != 0)
										{
											// Copy the push into the velocity before the physics
											// step, so friction decays it over the next frames.
											player.vel.x = player.pushed_x;
										}
									
									//Run the physics step for the player
									player.UpdatePhysicsInterpolateFast(tick_counter, STEP_TIME_S, WorldNew.chunks_in_grid, true, world.items_world);

									//Reset the pushed x, this way we only push in this direction for 1 frame
									player.pushed_x = 0;

									// The flag stays true while the player is alive and is cleared
									// on the first dead frame.
									player.dead_new = true;

									perf_update_times_mult[perf_update_players_player_alive][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_alive];
									perf_update_times_mult[perf_update_players_player_alive][perf_current] = perf_update_times_mult[perf_update_players_player_alive][perf_current]/1000f;
									if (perf_update_times_mult[perf_update_players_player_alive][perf_current] > perf_update_times_max[perf_update_players_player_alive])
										perf_update_times_max[perf_update_players_player_alive] = perf_update_times_mult[perf_update_players_player_alive][perf_current];

								}
							else 
								{
									perf_update_times_start[perf_update_players_player_dead] = System.currentTimeMillis();
									if (player.dead_new == true)
										{
											player.dead_new = false;
										}

									// The respawn happens only once the accumulated dead time
									// exceeds dead_delay.
									player.dead_timer += deltaTime;
									
									if (player.dead_timer > player.dead_delay)
										{
											//TODO: Later: Add other spawn points like beds, etc
											
											player.state = PlayerNew.IDLE;
											
											//Note: Insure we do not spawn inside a block the user placed
											Vector2Int spawn_pos = GetEmptyY(world.spawn_x, world.spawn_y);
											world.spawn_x = spawn_pos.x;
											world.spawn_y = spawn_pos.y;
											
											player.x = player.spawn_x;
											player.y = player.spawn_y;
											
											//Reset the vel after the death too
											player.vel.x = 0;
											player.vel.y = 0;
											
											player.health = player.health_max;
											player.hunger = player.hunger_max;
											player.breath = player.breath_max;
											player.dead_timer = 0;
											// -1 resets the fall start, so the respawn jump is not
											// counted as a fall.
											player.fall_dam_last_y = -1f;
											
											player.collision_B = false;
											player.action = false;
											LOG.d("ServerBase: Update: re-spawning player!!!, player.y: " + player.y + ", player.fall_dam_last_y: " + player.fall_dam_last_y);
											if (player.user_commands.size() > 0)
												{
													LOG.d("ServerBase:player dead, user command: " + player.user_commands.get(0).y + ", but player current y: " + player.y);
												}
											
											// The client is told the new position explicitly,
											// because it would not otherwise follow a server-side
											// move.
											Networking.NetPlayerTeleport teleport = new Networking.NetPlayerTeleport(player.id, player.x, player.y);
											player_conn.messages.add(teleport);
										}

									
									//Always clear user command when dead incase some are in here
									player.user_commands.clear();

									perf_update_times_mult[perf_update_players_player_dead][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_player_dead];
									perf_update_times_mult[perf_update_players_player_dead][perf_current] = perf_update_times_mult[perf_update_players_player_dead][perf_current]/1000f;
									if (perf_update_times_mult[perf_update_players_player_dead][perf_current] > perf_update_times_max[perf_update_players_player_dead])
										perf_update_times_max[perf_update_players_player_dead] = perf_update_times_mult[perf_update_players_player_dead][perf_current];

								}
							
							//Note: Update the player's collect area box
							//Note: this is just for the server
							perf_update_times_start[perf_update_players_update_collect] = System.currentTimeMillis();
							player.UpdateCollectableBox();
							perf_update_times_mult[perf_update_players_update_collect][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_update_collect];
							perf_update_times_mult[perf_update_players_update_collect][perf_current] = perf_update_times_mult[perf_update_players_update_collect][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_update_collect][perf_current] > perf_update_times_max[perf_update_players_update_collect])
								perf_update_times_max[perf_update_players_update_collect] = perf_update_times_mult[perf_update_players_update_collect][perf_current];

						
							//Note: check for collectables that should go into his inventory
							perf_update_times_start[perf_update_players_check_collect] = System.currentTimeMillis();
							// An explicit iterator is used so iter.remove() can delete collected
							// items while the list is being walked.
							for (Iterator<Collectable> iter = collectables.iterator(); iter.hasNext();)
								{
									Collectable collectable = iter.next();
									
									if (collectable.invulnerable == true)
										continue;
									Networking.NetCollectableCollected message;
									int j;
									// Only the centre point of the collectable is tested against
									// the player's collect area.
									if (player.rect_collect_area.contains((collectable.x + (collectable.width * 0.5f)), collectable.y + (collectable.height * 0.5f)))
										{
											//Send special message that this thing is gone to all clients, so they can play the animation, etc
											message = new Networking.NetCollectableCollected (collectable.id, player.id);
											// One message object is shared by every connection.
											for (j = 0; j < player_conns.size(); j++)
												{
													PlayerConnBase player_conn2 = player_conns.get(j);
													player_conn2.AddNetMessage(message);
												}
											
											iter.remove();
										}
									
									//Note, if we are a wrap around, it will never collide, so add width to it also.
									if (player.rect_collect_area.x + player.rect_collect_area.width > WorldNew.WIDTH_PX)
										{
											if (player.rect_collect_area.contains(collectable.x + (collectable.width * 0.5f) + WorldNew.WIDTH_PX, collectable.y + (collectable.height * 0.5f)))
												{
													//Send special message that this thing is gone to all clients, so they can play the animation,  etc
													message = new Networking.NetCollectableCollected (collectable.id, player.id);
													for (j = 0; j < player_conns.size(); j++)
														{
															PlayerConnBase player_conn2 = player_conns.get(j);
															player_conn2.AddNetMessage(message);
														}
													
													iter.remove();
												}
											
										}
									
								}
							perf_update_times_mult[perf_update_players_check_collect][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players_check_collect];
							perf_update_times_mult[perf_update_players_check_collect][perf_current] = perf_update_times_mult[perf_update_players_check_collect][perf_current]/1000f;
							if (perf_update_times_mult[perf_update_players_check_collect][perf_current] > perf_update_times_max[perf_update_players_check_collect])
								perf_update_times_max[perf_update_players_check_collect] = perf_update_times_mult[perf_update_players_check_collect][perf_current];
				
						}
				}
		perf_update_times_mult[perf_update_players][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_players];
		perf_update_times_mult[perf_update_players][perf_current] = perf_update_times_mult[perf_update_players][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_players][perf_current] > perf_update_times_max[perf_update_players])
			perf_update_times_max[perf_update_players] = perf_update_times_mult[perf_update_players][perf_current];

		perf_update_times_start[perf_update_enemies] = System.currentTimeMillis();
		UpdateEnemies(deltaTime);
		perf_update_times_mult[perf_update_enemies][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_enemies];
		perf_update_times_mult[perf_update_enemies][perf_current] = perf_update_times_mult[perf_update_enemies][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_enemies][perf_current] > perf_update_times_max[perf_update_enemies])
			perf_update_times_max[perf_update_enemies] = perf_update_times_mult[perf_update_enemies][perf_current];

		perf_update_times_start[perf_update_livestock] = System.currentTimeMillis();
		UpdateLiveStock(deltaTime);
		perf_update_times_mult[perf_update_livestock][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_livestock];
		perf_update_times_mult[perf_update_livestock][perf_current] = perf_update_times_mult[perf_update_livestock][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_livestock][perf_current] > perf_update_times_max[perf_update_livestock])
			perf_update_times_max[perf_update_livestock] = perf_update_times_mult[perf_update_livestock][perf_current];

		perf_update_times_start[perf_update_bugs] = System.currentTimeMillis();
		UpdateBugs(deltaTime);
		perf_update_times_mult[perf_update_bugs][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_bugs];
		perf_update_times_mult[perf_update_bugs][perf_current] = perf_update_times_mult[perf_update_bugs][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_bugs][perf_current] > perf_update_times_max[perf_update_bugs])
			perf_update_times_max[perf_update_bugs] = perf_update_times_mult[perf_update_bugs][perf_current];

		
		perf_update_times_start[perf_update_trout] = System.currentTimeMillis();
		UpdateTrouts(deltaTime);
		perf_update_times_mult[perf_update_trout][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_trout];
		perf_update_times_mult[perf_update_trout][perf_current] = perf_update_times_mult[perf_update_trout][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_trout][perf_current] > perf_update_times_max[perf_update_trout])
			perf_update_times_max[perf_update_trout] = perf_update_times_mult[perf_update_trout][perf_current];

		perf_update_times_start[perf_update_collectables] = System.currentTimeMillis();
		UpdateCollectables(deltaTime);
		perf_update_times_mult[perf_update_collectables][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_collectables];
		perf_update_times_mult[perf_update_collectables][perf_current] = perf_update_times_mult[perf_update_collectables][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_collectables][perf_current] > perf_update_times_max[perf_update_collectables])
			perf_update_times_max[perf_update_collectables] = perf_update_times_mult[perf_update_collectables][perf_current];

		
		perf_update_times_start[perf_update_projectiles] = System.currentTimeMillis();
		UpdateProjectiles(deltaTime);
		perf_update_times_mult[perf_update_projectiles][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_projectiles];
		perf_update_times_mult[perf_update_projectiles][perf_current] = perf_update_times_mult[perf_update_projectiles][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_projectiles][perf_current] > perf_update_times_max[perf_update_projectiles])
			perf_update_times_max[perf_update_projectiles] = perf_update_times_mult[perf_update_projectiles][perf_current];

		
		perf_update_times_start[perf_update_water] = System.currentTimeMillis();
		UpdateWater(deltaTime);
		perf_update_times_mult[perf_update_water][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_water];
		perf_update_times_mult[perf_update_water][perf_current] = perf_update_times_mult[perf_update_water][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_water][perf_current] > perf_update_times_max[perf_update_water])
			perf_update_times_max[perf_update_water] = perf_update_times_mult[perf_update_water][perf_current];

		perf_update_times_start[perf_update_grass] = System.currentTimeMillis();
		UpdateGrass(deltaTime);
		perf_update_times_mult[perf_update_grass][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_grass];
		perf_update_times_mult[perf_update_grass][perf_current] = perf_update_times_mult[perf_update_grass][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_grass][perf_current] > perf_update_times_max[perf_update_grass])
			perf_update_times_max[perf_update_grass] = perf_update_times_mult[perf_update_grass][perf_current];

		perf_update_times_start[perf_update_trees] = System.currentTimeMillis();
		// every game hour, send out the current time and update the trees
		if (time_world - time_world_last_sent > 60)
			{
				LOG.d("ServerBase: Sending out current time time world was: " + time_world);
				// Minutes are converted to a whole hour stored as a byte, so 390 minutes becomes
				// 6.
				world.time_world_hrs = (byte)(time_world/60f);
				LOG.d("ServerBase: Sending out current time in hours: " + (int)world.time_world_hrs + " (mins: " + time_world+ ")");
				for (int i = 0; i < player_conns.size(); i++)
					{
						player_conns.get(i).messages.add(new NetWorldTime(world.time_world_hrs));
						// Each connection keeps a copy of the last hour sent to it.
						player_conns.get(i).time_world_hrs = world.time_world_hrs;
					}
				// Storing the exact minutes sent, rather than a rounded hour, keeps the next send
				// 60 minutes after this one.
				time_world_last_sent = time_world;

				//Also update the trees
				UpdateTrees();
			}
		perf_update_times_mult[perf_update_trees][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_trees];
		perf_update_times_mult[perf_update_trees][perf_current] = perf_update_times_mult[perf_update_trees][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_trees][perf_current] > perf_update_times_max[perf_update_trees])
			perf_update_times_max[perf_update_trees] = perf_update_times_mult[perf_update_trees][perf_current];

		perf_update_times_start[perf_update_plr_new_chunk] = System.currentTimeMillis();
		PerformanceProfiler.Start("SvrUpPlyrNewChnk");
		for (int i = 0; i < player_conns.size(); i++)
			{
				PlayerConnBase player_conn = player_conns.get(i);
				PlayerNew player = player_conn.player;
				
				if (player != null)
					{
						
						//Update what chunks the player needs in the grid, and any out or need loaded
						if (player.CheckIfMaybeNeedChunk())
							player_conn.GrabNewChunks(world, this);

						
						//Eating / using the held item
						player.eaten_last_timer += deltaTime;
						// Using an item is gated by a cooldown. Every branch that consumes an item
						// resets the timer, and a held item that matches no branch leaves it
						// running.
						if (player.action == true && player.eaten_last_timer > player.eaten_delay)
							{
								// The fruit branches take one fruit and give one matching seed
								// back, so the inventory count for the slot type changes but the
								// total stays level.
								if (player.item_held.id == Item.ItemType.TREE_FRUIT_CHERRY.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_CHERRY.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
										
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_CHERRY.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_FRUIT_POPLAR.id)
									{
										// Only the poplar fruit heals, and it restores full
										// health.
										player.health = player.health_max;
	
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_POPLAR.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_POPLAR.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_FRUIT_WALNUT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_FRUIT_WALNUT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_NUT_WALNUT.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.PLANT_TOMATO_FRUIT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.PLANT_TOMATO_FRUIT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.PLANT_TOMATO_SEED.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								else if (player.item_held.id == Item.ItemType.TREE_CACTUS_FRUIT.id)
									{
										//Remove item & add seed
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.TREE_CACTUS_FRUIT.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding in the seed
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.TREE_CACTUS_SEED.id, (short)1);
										player_conn.AddNetMessage(message2);
									}
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_SM.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_SM.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_FALL_DAMAGE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_FALL_DAMAGE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_HEALTH_REGEN.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_HEALTH_REGEN.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_STONE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_DAMAGE_DEC_MUD.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_STONE.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								else if (player.item_held.id == Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_INSTANT_HIT_MUD.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
	
									}
								
								else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_SHEEP_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_SHEEP_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
	
									}
								else if (player.item_held.id == Item.ItemType.MEAT_TROUT_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_TROUT_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_TROUT_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
	
									}	
								else if (player.item_held.id == Item.ItemType.MEAT_COW_RAW.id)
									{
										//TODO: Increase the health by some throw away amount
										
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_RAW.id, (short)1);
										player_conn.AddNetMessage(message);
	
										player.eaten_last_timer = 0;
									}
								else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id)
									{
										//TODO: Increase the health by some throw away amount

										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);

										player.eaten_last_timer = 0;
									}									
								
								else if (player.item_held.id == Item.ItemType.BOTTLE_MILK.id)
									{
										//Remove item & add bottle
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.BOTTLE_MILK.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
										
										//NOTE: Currently we counteract the removed item by adding back the empty bottle
										NetInventoryAdd message2 = new NetInventoryAdd(Item.ItemType.BOTTLE.id, (short)1);
										player_conn.AddNetMessage(message2);
									}					
								
								else if (player.item_held.id == Item.ItemType.MEAT_COW_COOKED.id)
									{
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(Item.ItemType.MEAT_COW_COOKED.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
	
									}	
								
								//Note: Eat all food types that should regen if they have that category set
								else if (player.item_held.food_regen_only == true)
									{
										//Remove item
										NetInventoryRemove message = new NetInventoryRemove(player.item_held.id, (short)1);
										player_conn.AddNetMessage(message);
										player.eaten_last_timer = 0;
									}
								
							}
								
						//TODO: Check for users using the home brew in the future, so they must quit the game and re-load to get home
						if (player_conn.paid_version == true)
							{
								//==============================================
								//Hearth Stone Update
								//----------------------------------------------
								if (player.hearth_stone_timer <= player.hearth_stone_cooldown)
									player.hearth_stone_timer += deltaTime;

								// A teleport needs the cooldown to have passed, the action to be
								// pressed, and the hearthstone to be the held item.
								if (player.hearth_stone_timer > player.hearth_stone_cooldown && player.action == true && player.item_held.id == Item.ItemType.BACKER_HEARTHSTONE.id)
									{
										//Wait out the teleport animation delay
										if (player.hearth_stone_anim_timer <= player.hearth_stone_anim_delay)
											player.hearth_stone_anim_timer += deltaTime;

										if (player.hearth_stone_anim_timer > player.hearth_stone_anim_delay)
										{
											//Area around the spawn point
											Rectangle2 rect = new Rectangle2(player.spawn_x - 960f, player.spawn_y - 600f, 1920f, 1200f);

											// The player's centre is tested, using the
											// border-aware contains, so the world wrap is taken
											// into account.
											if (rect.ContainsOverBorder2((player.x+(player.width*0.5f)), player.y+(player.height*0.5f)))
												{
													// A stored previous position of 0,0 is treated as
													// "none saved".
													if (player.hearth_stone_prev_x == 0 && player.hearth_stone_prev_y == 0)
														{
															player.hearth_stone_prev_x = player.x;
															player.hearth_stone_prev_y = player.y;
															player.x = player.spawn_x;
															player.y = player.spawn_y;
														}
													else
														{
															//The last position is also near the spawn, so go to spawn
															if (rect.ContainsOverBorder2(player.hearth_stone_prev_x, player.hearth_stone_prev_y))
																{
																	player.x = player.spawn_x;
																	player.y = player.spawn_y;
																}
															//Teleport back to last position
															else
																{
																	player.x = player.hearth_stone_prev_x;
																	player.y = player.hearth_stone_prev_y;
																}
														}
													
												}
											else
												{
													//Away from spawn: remember where we were, then go to spawn
													player.hearth_stone_prev_x = player.x;
													player.hearth_stone_prev_y = player.y;
													
													player.x = player.spawn_x;
													player.y = player.spawn_y;
												}
											
											// Reset the fall start so the teleport is not counted
											// as a fall.
											player.fall_dam_last_y = -1f;
											player.hearth_stone_anim_timer = 0;
											player.hearth_stone_timer = 0;
											
											// The state and the teleport message tell the client
											// about the jump in position.
											player.state = PlayerNew.TELEPORTED;
										
											Networking.NetPlayerTeleport teleport = new Networking.NetPlayerTeleport(player.id, player.x, player.y);
											player_conn.messages.add(teleport);
											
											LOG.d("ServerBase: PlayerNew conn is paid version and teleporting back to spawn!!!");
										}
									}
							}

					}
			}
		PerformanceProfiler.Stop("SvrUpPlyrNewChnk");
		perf_update_times_mult[perf_update_plr_new_chunk][perf_current] = System.currentTimeMillis() - perf_update_times_start[perf_update_plr_new_chunk];
		perf_update_times_mult[perf_update_plr_new_chunk][perf_current] = perf_update_times_mult[perf_update_plr_new_chunk][perf_current]/1000f;
		if (perf_update_times_mult[perf_update_plr_new_chunk][perf_current] > perf_update_times_max[perf_update_plr_new_chunk])
			perf_update_times_max[perf_update_plr_new_chunk] = perf_update_times_mult[perf_update_plr_new_chunk][perf_current];

		//Timely drop the MOTD from here
		if (Game.IS_STANDALONE)
			{
				motd_timer += deltaTime;
				if (motd_timer > motd_delay)
					{
						motd_timer = 0;
						NetText2 message = new NetText2(motd, -1);
						for (int i = 0; i < player_conns.size(); i++)
						{
							PlayerConnBase player_conn = player_conns.get(i);
							player_conn.AddNetMessage(message);
						}
					}
			}
		
		//Send the queued text message to the connection waiting for it
		if (ServerBase.incoming_message_set == true && conn_icnomming_messages != null)
			{
				NetText2 text = new NetText2(ServerBase.incoming_message, -1);
				conn_icnomming_messages.AddNetMessage(text);

				ServerBase.incoming_message = "";
				ServerBase.incoming_message_set = false;
			}
	
		// This total covers message handling and all updates, but not SendOutUpdates.
		perf_update_times[perf_current] = System.currentTimeMillis() - perf_update_start;
		perf_update_times[perf_current] = perf_update_times[perf_current]/1000f;
		if (perf_update_times[perf_current] > perf_update_time_max)
			perf_update_time_max = perf_update_times[perf_current];
		
		SendOutUpdates(deltaTime);
		}

		//Track the bytes sent and received per second
		if (Game.TRACK_BYTES)
			{
				byte_timer += deltaTime;
				if (byte_timer > byte_delay)
					{
						// Windows with no traffic are skipped, so they do not drag the averages
						// down.
						if (bytes_sent_delay != 0 || bytes_rec_delay != 0)
							{
								// Bytes in the window divided by its length: 3000 bytes over 1.5 s
								// gives 2000 bytes per second.
								float bytes_per_sec_sent = bytes_sent_delay / byte_timer;
								float bytes_per_sec_rec = bytes_rec_delay / byte_timer;
								int count;
								if (bytes_per_sec_sent > bytes_per_sec_sent_max)
									{
										bytes_per_sec_sent_max = bytes_per_sec_sent;
										count = 0;
										// The count of connections with a player is recorded
										// alongside each new peak.
										synchronized (player_conns)
										{
											for (int i = 0; i < player_conns.size(); i++)
												{
													if (player_conns.get(i).player != null)
														count++;
												}
										}
										bytes_per_sec_sent_max_players = count;
									}
								if (bytes_per_sec_rec > bytes_per_sec_rec_max)
									{
										bytes_per_sec_rec_max = bytes_per_sec_rec;
										count = 0;
										synchronized (player_conns)
										{
											for (int i = 0; i < player_conns.size(); i++)
												{
													if (player_conns.get(i).player != null)
														count++;
												}
										}
										bytes_per_sec_rec_max_players = count;
									}
								//Average with the previous value
								if (bytes_per_sec_sent_av == 0)
									{
										bytes_per_sec_sent_av = bytes_per_sec_sent;
										bytes_per_sec_rec_av = bytes_per_sec_rec;
									}
								else
									{
										// Each window is averaged with the previous average, so
										// older windows fade by half each time. An average of 100
										// with a new rate of 300 gives 200.
										bytes_per_sec_sent_av = (bytes_per_sec_sent_av + bytes_per_sec_sent)/2f;
										bytes_per_sec_rec_av = (bytes_per_sec_rec_av + bytes_per_sec_rec)/2f;
									}
							}
						// The counters are reset every window, even when nothing was sent.
						bytes_sent_delay = 0;
						bytes_rec_delay = 0;
						byte_timer = 0;
					}
			}

		// perf_current cycles through a ring buffer of perf_num_store (100) slots, so the arrays
		// hold the last 100 frames.
		perf_current++;
		if (perf_current > perf_num_store - 1)
			perf_current = 0;

		if (force_crash == true)
			Crash();
	}
}
