/*
 * Runs the server side of a multiplayer game session on a dedicated thread that calls Update about
 * every 10 ms. Each Update advances the GameInstance, turns newly logged-in connections into
 * player records, drops disconnected ones, drains the incoming message queue and runs periodic
 * timers. CheckForMessages matches each message by instanceof, applies it to the shared world
 * (tiles, items, chests, trees, beds, owned quads, mobs) and sends it on to all players, to all
 * but the sender, or only to players who hold or may see the affected area. A joining connection
 * moves from LOGGED_IN to SETUP_PLAYER to SENT_BASICS, and gets the existing players, mobs, NPCs
 * and owned quads once its PlayerInitial arrives. Owned quads are saved and loaded with Kryo while
 * holding the shared Kryo lock.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.BiomeCreator;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements Runnable so that run() can be the body of thread_this, which drives every server
 * update. All world changes in this class happen on that thread.
 */
public class ServerGame implements Runnable
{
	public static final byte REASON_SERVER_IS_CREATIVE = 6;
	public static final byte REASON_SERVER_IS_NORMAL = 7;

	public static final Boolean DISABLE_ENTITIES = true;


	/////////////////////////////////////////////////////////////////////////
	// Creating/Testing
	public static final Byte TESTING_NONE = (byte) -1;
	public static final Byte TESTING_TAR = 0;
	public static final Byte TESTING_BATS = 1;
	public static final Byte TESTING_CHICKENS = 2;
	/**
	 * Picks one of the testing modes above and is set to TESTING_NONE here. No code in this class
	 * reads it.
	 */
	public static final Byte TESTING_ENTITIES = TESTING_NONE;

	/**
	 * One record per connection that has reached LOGGED_IN. It is created fresh in CommonSetup,
	 * filled by Init and emptied by the disconnect pass in Update.
	 */
	public ArrayList<PlayerConnHinterLands> arr_players;

	/**
	 * Holds the world, the players, the mobs, the projectiles and the collectables. It is built in
	 * SetupGameInstance with the server flag set to true, and every message handler reads or
	 * changes it.
	 */
	public GameInstance game_instance;


	public Thread thread_this;
	/**
	 * Starts at zero, so the first delta run() measures is the whole wall-clock time in seconds.
	 * Every delta goes through Constants.FixDeltaTimeOutliers before Update sees it.
	 */
	long last_time = 0;

	/**
	 * Dispose sets this flag, and run() leaves its loop at the next check.
	 */
	Boolean shutdown = false;
	/**
	 * When set, the next Update throws at once, before any game logic runs.
	 */
	public boolean force_crash = false;

	public String motd =
			"Thank you for helping to test The HinterLands stand alone servers. Leave feedback on the forum at gamestudio.example/forum, so the game can continue to improve!";

	public float motd_timer = 0.0f;
	public float motd_delay = 120.0f;

	/**
	 * Seconds since the last periodic ServerTime broadcast. A TimeSet message also resets it to
	 * zero.
	 */
	float timer_server_time = 0.0f;
	/**
	 * Seconds since the last GrowTrees pass, which runs once the count passes 60.
	 */
	float timer_tree_growth = 0.0f;
	/**
	 * Shared throttle for player movement. Once it passes delay_always_send_out_player_udp (0.5
	 * s), the next PlayerUpdateUDP from any player goes unreliably to everyone, and the timer is
	 * reset.
	 */
	float timer_always_send_out_player_udp = 0.0f;
	float delay_always_send_out_player_udp = 0.5f;

	/**
	 * LoadServerStuff sets this to true after any quad loading.
	 */
	public boolean server_loaded = false;

	/**
	 * Collects every thread this server starts or depends on (the multiplayer base thread, the
	 * Kryo thread and thread_this), so outside code can find them.
	 */
	public ArrayList<Thread> threads_needed_to_run = new ArrayList<Thread>();  // threads needed to be run

	/**
	 * Owns the Kryo instance and kryo_lock. SetupLANServer hands both to the Kryo server, and
	 * SavePlayerQuads and LoadPlayerQuads synchronize on the same lock.
	 */
	public NetworkingOther networking_other;

	public RegisterClassesForKryo register_classes;

	/**
	 * Supplies gh.eam, which every item and tile lookup goes through. It must be set before
	 * CommonSetup, because SetupGameInstance passes it on.
	 */
	GameCommonHolder gh;

	public ServerMultiplayerBase server;

	/**
	 * Builds only the networking and a server that is not yet listening. It creates no game
	 * instance and starts no thread, so StartServer(gh) must be called later to finish setup.
	 */
	public ServerGame()
	{
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
		SetupLANServer(false);
	}

	/**
	 * Sets up the whole game first and then opens the LAN server with Game.SERVER_PWD. StartThread
	 * comes last, so game_instance and arr_players exist before the first Update reads them.
	 */
	public ServerGame(GameCommonHolder gh_to_set)
	{
		gh = gh_to_set;
		CommonSetup();

		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);

		SetupLANServer(true);

		StartThread();
	}

	/**
	 * Uses a server and networking that were made elsewhere, and does not call server.StartServer.
	 * The caller is expected to manage listening on that server.
	 */
	public ServerGame(ServerMultiplayerBase server_to_set, NetworkingOther networking_other_to_set, GameCommonHolder gh_to_set)
	{
		gh = gh_to_set;

		server = server_to_set;
		networking_other = networking_other_to_set;

		CommonSetup();
		StartThread();
	}

	/**
	 * Linear search of arr_players by connection id; the byte id is widened for the comparison. It
	 * returns null for a connection that has not gone through Init yet, so handlers that need the
	 * sender check for null.
	 */
	public PlayerConnHinterLands FindPlayerByID(byte id)
	{
		for (int i = 0; i < arr_players.size(); i++)
		{
			if (arr_players.get(i).conn.id == id)
			{
				return arr_players.get(i);
			}
		}

		return null;
	}

	/**
	 * Completes setup for an instance made with the no-argument constructor. The cast needs server
	 * to be a ServerMultiPlayerKryo, which SetupLANServer guarantees; any other server type throws
	 * ClassCastException here.
	 */
	public void StartServer(GameCommonHolder gh_to_set)
	{
		gh = gh_to_set;
		CommonSetup();
		server.StartServer();
		threads_needed_to_run.add(((ServerMultiPlayerKryo) server).thread_kryo);

		StartThread();
	}

	public void SetupGameInstance(GameCommonHolder gh_to_set)
	{
		game_instance = new GameInstance(gh_to_set, true, this);
		// Passes Constants.CREATE_NEW_LEVEL and Constants.NEW_WORLD_NAME, so which world is
		// created or loaded is decided by those constants and not by this class.
		game_instance.CreateOrLoadWorld(Constants.CREATE_NEW_LEVEL, gh_to_set, Constants.NEW_WORLD_NAME);
	}

	/**
	 * Creates the Kryo server using the shared kryo and kryo_lock, and registers its base thread.
	 * Only when open_server is true does it also start listening, set the password and register
	 * the Kryo thread.
	 */
	public void SetupLANServer(boolean open_server)
	{
		LOG.d("ServerGame: Setting up LAN host");
		server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		threads_needed_to_run.add(server.thread_multiplayer_base);

		if (open_server)
		{
			server.StartServer();
			server.password = Game.SERVER_PWD;
			threads_needed_to_run.add(((ServerMultiPlayerKryo) server).thread_kryo);
		}
	}

	/**
	 * Resets the player list and then builds the world. It must run before StartThread, because
	 * Update uses both.
	 */
	void CommonSetup()
	{
		arr_players = new ArrayList<PlayerConnHinterLands>();
		SetupGameInstance(gh);
	}

	/**
	 * The thread is registered in threads_needed_to_run only after start() has been called.
	 */
	void StartThread()
	{
		thread_this = new Thread(this);
		thread_this.setName("ServerGame");
		thread_this.start();
		threads_needed_to_run.add(thread_this);
	}


	/**
	 * One server frame, in a fixed order. New connections are set up first and disconnected ones
	 * removed next, so the messages handled afterwards find up-to-date player records. Timers and
	 * the pickup pass run last.
	 */
	public void Update(float delta_time)
	{
		if (force_crash)
		{
			// An integer division by zero throws ArithmeticException. It leaves run(), so the
			// server thread ends.
			int crash = 1 / 0;
		}

		game_instance.Update(delta_time);

		// Init moves each LOGGED_IN connection to SETUP_PLAYER straight away, so the same
		// connection is not set up twice on the next frame.
		for (ServerMultiplayerBase.PlayerConnection conn_curr : server.player_connections.values())
		{
			switch (conn_curr.state)
			{
				// Player is connected, need to init the player
				case ServerMultiplayerBase.PlayerConnection.LOGGED_IN:
					Init(conn_curr);
					break;
				default:
					break;
			}
		}

		// Walks the list backwards so that remove(i) never skips an element. With three players,
		// removing index 1 shifts the old index 2 down, but index 2 has already been visited.
		for (int i = arr_players.size() - 1; i > -1; i--)
		{
			PlayerConnHinterLands pl_curr = arr_players.get(i);

			switch (pl_curr.conn.state)
			{
				// Player has disconnected for good
				case ServerMultiplayerBase.PlayerConnection.DISCONNECTED:
					// Other clients are told, and the game instance is cleaned up, before the
					// record leaves arr_players.
					IN_PlayerDisconnected(pl_curr);
					arr_players.remove(i);
					break;
				default:
					break;
			}
		}


		CheckForMessages();

		UpdateTimers(delta_time);

		UpdateGameObjects(delta_time);
	}

	/**
	 * Advances three timers. The time broadcast and the tree growth reset to zero when they fire,
	 * so any time past the threshold is dropped. The movement timer is only increased here.
	 */
	void UpdateTimers(float delta_time)
	{
		timer_server_time += delta_time;

		// The check is strictly greater than 5. At a steady 0.016 s per frame it fires on the
		// 313th frame, at about 5.008 s.
		if (timer_server_time > 5)
		{
			timer_server_time = 0;

			for (ServerMultiplayerBase.PlayerConnection conn_curr : server.player_connections.values())
			{
				switch (conn_curr.state)
				{
					// Player has sent its initial data
					case PlayerConnHinterLands.SENT_BASICS:
						server.OUT_SendReliable(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world), conn_curr.id);
						break;
				}
			}
		}

		timer_tree_growth += delta_time;

		// Growth runs about once a minute, on the first frame after 60 seconds have built up.
		if (timer_tree_growth > 60)
		{
			timer_tree_growth = 0;
			GrowTrees();
		}

		timer_always_send_out_player_udp += delta_time;

	}

	void UpdateGameObjects(float delta_time)
	{
		UpdatePlayers();
	}

	/**
	 * Pickup pass. Each player's collect area is refreshed, and every collectable that is not
	 * invulnerable and whose centre lies inside it is announced as collected and then removed. For
	 * example, x=100 and width=16 gives a centre x of 108. A collectable is removed before later
	 * players are checked, so the first player in list order takes it.
	 */
	void UpdatePlayers()
	{
		for (PlayerNew pl_curr : game_instance.players)
		{
			// A null entry returns from the whole method, so players after it are not checked this
			// frame.
			if (pl_curr == null)
			{
				return;
			}

			pl_curr.UpdateCollectableBox();
			Iterator<Collectable> iter_coll = game_instance.collectables.iterator();

			while (iter_coll.hasNext())
			{
				Collectable coll_curr = iter_coll.next();

				if (!coll_curr.invulnerable)
				{
					if (pl_curr.rect_collect_area.contains(coll_curr.x + coll_curr.width * 0.5f, coll_curr.y + coll_curr.height * 0.5f))
					{
						RegisterClassesForKryo.CollectableCollected coll_send = new RegisterClassesForKryo.CollectableCollected(coll_curr.id_short, pl_curr.id_byte);
						server.OUT_SendReliableToAll(coll_send);
						// Removing through the iterator keeps the loop over collectables valid
						// while it removes items.
						iter_coll.remove();
					}
				}
			}


		}
	}

	/**
	 * Walks every quad of the current biome, assuming all rows have the length of row 0, and calls
	 * Grow on each tree. Only a tree whose Grow returns true is sent, as a TreeUpdate with its new
	 * height and fruit count, and only to players who hold that tree's quad.
	 */
	public void GrowTrees()
	{
		for (int x = 0; x < game_instance.world.biome_current.quads_array.length; x++)
		{
			for (int y = 0; y < game_instance.world.biome_current.quads_array[0].length; y++)
			{
				for (int i = 0; i < game_instance.world.biome_current.quads_array[x][y].trees.size(); i++)
				{
					Tree tree_curr = game_instance.world.biome_current.quads_array[x][y].trees.get(i);

					if (tree_curr.Grow())
					{
						RegisterClassesForKryo.TreeUpdate tree_send = new RegisterClassesForKryo.TreeUpdate(tree_curr.x_tile, tree_curr.y_tile, tree_curr.height_tiles, tree_curr.fruit_num);

						// The tree's tile position is turned into pixels to find the smallest quad
						// that contains it. That quad's minimum corner is the key HasQuad checks.
						Vector2 px_tree = Tree.GetPxFromTilePos(tree_send.x_tile, tree_send.y_tile);
						Quad qd_tree = game_instance.world.biome_current.GetSmallestQuadAtPoint(px_tree.x, px_tree.y);
						SendObjectToAllPlayersWithQuad(qd_tree.x_quad_pos_min, qd_tree.y_quad_pos_min, tree_send);
					}


				}
			}
		}
	}

	// Finds all players with quad, and sends message to then reliably
	void SendObjectToAllPlayersWithQuad(int x, int y, Object object)
	{
		for (PlayerConnHinterLands pl_curr : arr_players)
		{
			// Players whose HasQuad is false for this corner are skipped, so clients that do not
			// hold the area get no update for it.
			if (pl_curr.player.HasQuad(x, y))
			{
				LOG.d("ServerGame: SendObjectToAllPlayersWithQuad: sending message to player because they have the quad!");
				server.OUT_SendReliable(object, pl_curr.conn.id);
			}
		}
	}

	/**
	 * Drains the incoming queue until poll returns null, so every message queued before this point
	 * is handled in the same frame. The sender's record is looked up once and may be null for a
	 * connection that has not gone through Init. Each message takes exactly one branch of the
	 * instanceof chain, and unmatched types only get a log line.
	 */
	void CheckForMessages()
	{

		while (true)
		{
			NetworkingOther.Message msg_curr = server.server_message_queue_in.poll();
			if (msg_curr == null)
			{
				break;
			}
			PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);


			//////////////////////////////////////////////////////
			// New Player
			if (msg_curr.object instanceof RegisterClassesForKryo.NetServBasicInfoReq)
			{
				LOG.d("ServerGame: got a message of type: NetServBasicInfoReq");
				RegisterClassesForKryo.NetServBasicInfoReq msg_serv_info = (RegisterClassesForKryo.NetServBasicInfoReq) msg_curr.object;

				// A password is reported as needed unless server.password is empty. The password
				// field must therefore be non-null when this runs.
				Boolean password_needed = true;

				if (server.password.length() == 0)
				{
					password_needed = false;
				}

				// The count comes from game_instance.players, so it includes the placeholder
				// players that Init creates before their initial data arrives.
				int num_players = game_instance.players.size();

				RegisterClassesForKryo.NetServBasicInfo serv_basic_info = new RegisterClassesForKryo.NetServBasicInfo(server.name, num_players, server.MAX_PLAYERS, password_needed);
				server.OUT_SendReliable(serv_basic_info, msg_curr.conn_id);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerInitial)
			{
				LOG.d("ServerGame: got message of PlayerInitial, conn id: " + msg_curr.conn_id);

				// A PlayerInitial from a connection with no record is dropped without a reply.
				if (pl_curr == null)
				{

				}
				else
				{
					RegisterClassesForKryo.PlayerInitial player_initial = (RegisterClassesForKryo.PlayerInitial) msg_curr.object;
					// Fills the placeholder player made in Init with the client's data. Setting
					// id_byte to the connection id lets game_instance.FindPlayerByID, private
					// messages and quad access updates reach this player by connection id.
					player_initial.SetPlayerToUpdate(pl_curr.player, gh.eam);
					pl_curr.player.id_byte = msg_curr.conn_id;
					pl_curr.player.device_hashkey = player_initial.device_hashkey;
					// Moves the connection to SENT_BASICS and sends the spawn position, the
					// quadtree size, the world time and a Finished marker.
					GotInitialPlayerData(pl_curr.conn);

					Items.Item_2015_30_04 item_temp = gh.eam.GetItem(player_initial.chest_equipped);
					LOG.d("ServerGame: PlayerInitial: got player initial for char: " + pl_curr.player.name + ", wearing on the chest_equipped: " + pl_curr.player.chest_equipped.name + ", message chest wearing: " + item_temp);
					LOG.d("ServerGame: PlayerInitial: device hashkey: " + player_initial.device_hashkey);
					// The other clients get this player's data so they can create it. The newcomer
					// then gets the world that already exists. Owned quads go last because that
					// step compares against the device_hashkey set just above.
					server.OUT_SendReliableToAllExcept(player_initial, msg_curr.conn_id);

					SendExistingPlayersToNewPlayer(pl_curr);
					SendExistingMobsToNewPlayer(pl_curr);
					SendExistingNPCsToNewPlayer(pl_curr);
					SendExistingOwnedQuadsToNewPlayer(pl_curr);
				}


			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerPosInitial)
			{
				if (pl_curr != null)
				{
					RegisterClassesForKryo.PlayerPosInitial pos_set = (RegisterClassesForKryo.PlayerPosInitial) msg_curr.object;
					// A position sent by the client is applied to the sender's record and nothing
					// is sent on. Unknown senders are ignored.
					pl_curr.SetXY(pos_set.x, pos_set.y, game_instance, this);
				}

			}
			/////////////////////////////////////////////////
			// Player Movement

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerUpdateUDP)
			{
				RegisterClassesForKryo.PlayerUpdateUDP player_update = (RegisterClassesForKryo.PlayerUpdateUDP) msg_curr.object;
				if (pl_curr != null)
				{
					// The server's copy of the position is updated before the update is sent on,
					// and sending on follows the throttled rules in ForwardPlayerMovementToOthers.
					pl_curr.SetXY(player_update.x, player_update.y, game_instance, this);
					ForwardPlayerMovementToOthers(player_update, pl_curr);
				}

			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerUpdateTCP)
			{
				RegisterClassesForKryo.PlayerUpdateTCP player_update = (RegisterClassesForKryo.PlayerUpdateTCP) msg_curr.object;

				// The record and its player must both exist before the TCP update is applied to
				// the server's copy and reliably sent on to everyone else.
				if (pl_curr != null && pl_curr.player != null)
				{
					player_update.UpdatePlayerFromMessage(pl_curr.player);
					server.OUT_SendReliableToAllExcept(player_update, msg_curr.conn_id);
				}
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerStats)
			{
				RegisterClassesForKryo.PlayerStats playerStats = (RegisterClassesForKryo.PlayerStats) msg_curr.object;
				if (pl_curr != null)
				{
					LOG.d("ServerGame: got a message of type: PlayerStats, conn id: " + playerStats);
					// Stats and buffs are applied to the sender's player and then sent on
					// unreliably to the others.
					playerStats.UpdatePlayer(pl_curr.player);
					server.OUT_SendUnReliableToAllExcept(playerStats, msg_curr.conn_id);
				}

			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerBuff)
			{
				RegisterClassesForKryo.PlayerBuff playerBuff = (RegisterClassesForKryo.PlayerBuff) msg_curr.object;
				LOG.d("ServerGame: got a message of type: PlayerBuff, conn id: " + playerBuff);
				if (pl_curr != null)
				{
					playerBuff.UpdatePlayer(pl_curr.player);
					server.OUT_SendUnReliableToAllExcept(playerBuff, msg_curr.conn_id);
				}

			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerDied)
			{
				RegisterClassesForKryo.PlayerDied player_died = (RegisterClassesForKryo.PlayerDied) msg_curr.object;

				// The player is looked up by the id inside the message, not by the sender. Deaths
				// rise when that player is found, and when the cause is DEATH_PLAYER the damager's
				// kills rise too. The message is sent on even if neither player is found.
				PlayerNew player_curr = game_instance.FindPlayerByID(player_died.id);

				if (player_curr != null)
				{
					player_curr.deaths++;
				}

				if (player_died.cause_of_death == EntityNew.DEATH_PLAYER)
				{
					PlayerNew player_curr2 = game_instance.FindPlayerByID(player_died.id_damager);
					if (player_curr2 != null)
					{
						player_curr2.kills++;
					}
				}

				server.OUT_SendUnReliableToAllExcept(player_died, msg_curr.conn_id);
			}

			/////////////////////////////////////////////////
			// Damage Stuff
			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerPVPDamage)
			{
				// The server does not apply PvP damage or pushes itself. It only passes the
				// message to the one connection whose id is in the message.
				RegisterClassesForKryo.PlayerPVPDamage player_pvp_damage = (RegisterClassesForKryo.PlayerPVPDamage) msg_curr.object;
				server.OUT_SendReliable(player_pvp_damage, player_pvp_damage.id);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerPushed)
			{
				RegisterClassesForKryo.PlayerPushed player_pushed = (RegisterClassesForKryo.PlayerPushed) msg_curr.object;
				server.OUT_SendReliable(player_pushed, player_pushed.id);
			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.ItemHeldChanged)
			{
				RegisterClassesForKryo.ItemHeldChanged item_held_changed = (RegisterClassesForKryo.ItemHeldChanged) msg_curr.object;

				LOG.d("ServerGame: got a message of type: ItemHeldChanged, conn id: " + msg_curr.conn_id + ", player id in message: " + item_held_changed.player_id);

				// The item is looked up only for the log. Only a known sender's player equips it,
				// in the given armor slot, and only then do the others get the change.
				Items.Item_2015_30_04 test_item = gh.eam.GetItem(item_held_changed.item_held);
				LOG.d("ServerGame: ItemHeldChanged: Item held changed: " + test_item.name);
				if (pl_curr != null)
				{
					pl_curr.player.ArmorEquipByPlayerPosID(gh.eam.GetItem(item_held_changed.item_held), item_held_changed.armor_pos);

					server.OUT_SendReliableToAllExcept(item_held_changed, msg_curr.conn_id);
				}

			}

			/////////////////////////////////////////////////////////////////////////
			// Items being sent to client/Interactions with items (doors)
			else if (msg_curr.object instanceof RegisterClassesForKryo.DoorInteract)
			{
				RegisterClassesForKryo.DoorInteract door_interact = (RegisterClassesForKryo.DoorInteract) msg_curr.object;

				LOG.d("Server: client tried to interact with door with id: " + door_interact.id + ", total doors on server: " + game_instance.world.biome_current.doors.size());

				// The message's open value is logged but not used. IN_DoorInteract toggles the
				// door and reports the state that results.
				IN_DoorInteract(door_interact.open, door_interact.dir, door_interact.id, msg_curr.conn_id);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestRequestItems)
			{
				RegisterClassesForKryo.ChestRequestItems chest_req_items = (RegisterClassesForKryo.ChestRequestItems) msg_curr.object;

				// The chest is opened only when it exists, the sender is known, and the sender may
				// edit the quad it stands in. When the sender has no player, cant_place stays
				// false.
				Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_req_items.chest_id);
				boolean cant_place = false;
				if (cst_curr != null && pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(cst_curr.x, cst_curr.y, pl_curr.player.device_hashkey);
				}


				if (cst_curr != null && pl_curr != null && !cant_place)
				{
					LOG.d("SERVERGAME: sending chest with id: " + chest_req_items.chest_id + ", items: \n" + cst_curr.items.toString(gh.eam, 1, true));
					// Marking the sender as a user of the chest, and setting chest_in_use, are
					// what allow the later Chest*Message handlers to accept edits from this
					// sender.
					cst_curr.AddPlayerUsing(msg_curr.conn_id);
					pl_curr.chest_in_use = cst_curr;
					RegisterClassesForKryo.ChestSendItems cst_items_send = new RegisterClassesForKryo.ChestSendItems(cst_curr);
					server.OUT_SendReliable(cst_items_send, msg_curr.conn_id);
				}
				else
				{
					LOG.d("SERVERGAME:ChestRequestItems could not find a chest with id: " + chest_req_items.chest_id);
				}

			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestDoneUsing)
			{
				LOG.d("ServerGame: got a message of type: ChestDoneUsing");
				RegisterClassesForKryo.ChestDoneUsing chest_done_using = (RegisterClassesForKryo.ChestDoneUsing) msg_curr.object;

				// Clears both sides of the link: the chest's list of users and the player's
				// chest_in_use. Either one being left set would let further edits or updates
				// through.
				if (pl_curr != null && pl_curr.chest_in_use != null)
				{
					pl_curr.chest_in_use.RemovePlayerUsing(pl_curr.conn.id);
					pl_curr.chest_in_use = null;
				}
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.TimeSet)
			{
				LOG.d("ServerGame: got a message of type: TimeSet");
				RegisterClassesForKryo.TimeSet time_set = (RegisterClassesForKryo.TimeSet) msg_curr.object;

				// The timer reset delays the next periodic broadcast by a full 5 seconds, and the
				// new time goes out to everyone at once, the sender included.
				game_instance.SetTimeHrs(time_set.new_time);
				timer_server_time=0;
				server.OUT_SendReliableToAll(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world));

			}

			/////////////////////////////////////////////
			// TILE CHANGE
			else if (msg_curr.object instanceof RegisterClassesForKryo.TileSetTypeFG)
			{
				RegisterClassesForKryo.TileSetTypeFG tile_change = (RegisterClassesForKryo.TileSetTypeFG) msg_curr.object;

				// Foreground tile change. A standalone server refuses lava on quads the server
				// owns; after that, ownership by another player is checked with CantPlace.
				Tiles.Tile_2015_30_04 tile_should_be = gh.eam.GetTile(tile_change.type);

				Quad qd_curr = game_instance.world.biome_current.GetSmallestQuadAtPoint(tile_change.x, tile_change.y);

				boolean cant_place = false;

				OwnedQuad quad_curr = game_instance.world.biome_current.QuadOwnedInteracting(tile_change.x, tile_change.y);
				// no lava on quads owned by the server
				if (Game.IS_STANDALONE &&
						tile_should_be.GetId() == gh.eam.GetLava().GetId() &&
						quad_curr.owner_info == OwnedQuad.OWNED_BY_SERVER)
				{
					cant_place = true;
				}

				// The ownership check runs only when the lava rule has not already refused the
				// change.
				if (!cant_place && pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(tile_change.x, tile_change.y, pl_curr.player.device_hashkey);
				}

				if (!cant_place)
				{
					// The fifth argument is false here and true in the TileSetTypeBG branch.
					// Nothing is sent on unless the quad reports an actual change.
					Tiles.TileChanged tile_res = qd_curr.ChangeTileAtPoint(tile_change.x, tile_change.y, tile_should_be, false, gh.eam, game_instance, true, false);

					LOG.d("ServerGame: got a message of type: TileSetTypeFG, tile changed: " + tile_res);

					if (tile_res.changed)
					{
						server.OUT_SendReliableToAllExcept(tile_change, msg_curr.conn_id);

						// ONLY if removing tile, spawn item
						if (tile_should_be.GetId() == gh.eam.GetAir().GetId() && tile_res.tile_was.GetId() != gh.eam.GetAir().GetId() && tile_res.tile_was.GetId() != gh.eam.GetWater().GetId() && tile_res.tile_was.GetId() != gh.eam.GetLava().GetId())
						{
							// An item drops only when a solid tile is cleared to air. Clearing
							// air, water or lava drops nothing.
							if (tile_res.tile_was.gives_item_type != null)
							{
								Vector2 vec_tile = TheHinterLandsConstants.GetTileABSPosLowerLeft(tile_change.x, tile_change.y);
								// pos2px = H - 0.8H = 0.2H, which is then halved to 0.1H. With a
								// tile height of 32 the item appears 3.2 px up and right of the
								// tile's lower-left corner.
								float pos2px = TheHinterLandsConstants.GetTileHeight() - TheHinterLandsConstants.GetTileHeight() * 0.8f;
								pos2px *= .5f;
								SpawnCollectible(vec_tile.x + pos2px, vec_tile.y + pos2px, tile_res.tile_was.gives_item_type, 1, 0, true, (short) 0);
							}
							else
							{
								LOG.s("ERROR: CANNOT SPAWN ITEM FOR TILE FG " + tile_should_be.name + ", because gives item==null!! Need to set it, tile.gives_item_type_num: " + tile_should_be.gives_item_type_num + ", tile was: " + tile_res.tile_was);
							}
						}

					}

				}

			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.TileSetTypeBG)
			{
				// Background tile change. There is no lava rule here. Clearing any tile that is
				// not air drops its item at the raw message coordinates, without the foreground
				// offset.
				RegisterClassesForKryo.TileSetTypeBG tile_change = (RegisterClassesForKryo.TileSetTypeBG) msg_curr.object;

				Tiles.Tile_2015_30_04 tile_should_be = gh.eam.GetTile(tile_change.type);

				Quad qd_curr = game_instance.world.biome_current.GetSmallestQuadAtPoint(tile_change.x, tile_change.y);

				boolean cant_place = false;

				if (pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(tile_change.x, tile_change.y, pl_curr.player.device_hashkey);
				}

				if (!cant_place)
				{
					Tiles.TileChanged tile_res = qd_curr.ChangeTileAtPoint(tile_change.x, tile_change.y, tile_should_be, true, gh.eam, game_instance, true, false);


					LOG.d("ServerGame: got a message of type: TileSetTypeBG, tile changed: " + tile_res);

					if (tile_res.changed)
					{
						server.OUT_SendReliableToAllExcept(tile_change, msg_curr.conn_id);
						if (tile_should_be.GetId() == gh.eam.GetAir().GetId() && tile_res.tile_was.GetId() != gh.eam.GetAir().GetId())
						{
							if (tile_res.tile_was.gives_item_type != null)
							{
								SpawnCollectible(tile_change.x, tile_change.y, tile_res.tile_was.gives_item_type, 1, 0, true, (short) 0);
							}
							else
							{
								LOG.s("ERROR: CANNOT SPAWN ITEM FOR TILE " + tile_should_be.name + ", because gives item==null!! Need to set it, tile.gives_item_type_num: " + tile_should_be.gives_item_type_num + ", tile was: " + tile_res.tile_was);
							}
						}

					}
				}

			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.TileFGToBG)
			{
				// Moves a tile from the foreground to the background after the ownership check. It
				// is sent on only if ToggleTileAtPoint reports a change.
				RegisterClassesForKryo.TileFGToBG tile_change = (RegisterClassesForKryo.TileFGToBG) msg_curr.object;

				boolean cant_place = false;
				if (pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(tile_change.x, tile_change.y, pl_curr.player.device_hashkey);
				}
				if (!cant_place)
				{
					Quad qd_curr = game_instance.world.biome_current.GetSmallestQuadAtPoint(tile_change.x, tile_change.y);

					boolean toggled = qd_curr.ToggleTileAtPoint(tile_change.x, tile_change.y, true, gh.eam, game_instance, true);

					LOG.d("ServerGame: got a message of type: TileFGToBG, tile changed: " + toggled);

					if (toggled)
					{
						server.OUT_SendReliableToAllExcept(tile_change, msg_curr.conn_id);
					}
				}
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.TileBGToFG)
			{
				// The reverse move, made by passing false where the foreground-to-background
				// branch passes true.
				RegisterClassesForKryo.TileBGToFG tile_change = (RegisterClassesForKryo.TileBGToFG) msg_curr.object;

				boolean cant_place = false;
				if (pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(tile_change.x, tile_change.y, pl_curr.player.device_hashkey);
				}
				if (!cant_place)
				{
					Quad qd_curr = game_instance.world.biome_current.GetSmallestQuadAtPoint(tile_change.x, tile_change.y);

					boolean toggled = qd_curr.ToggleTileAtPoint(tile_change.x, tile_change.y, false, gh.eam, game_instance, true);

					LOG.d("ServerGame: got a message of type: TileBGToFG, tile changed: " + toggled);

					if (toggled)
					{
						server.OUT_SendReliableToAllExcept(tile_change, msg_curr.conn_id);
					}
				}
			}

			/////////////////////////////////////////////
			// ITEM / WORLD TILE INTERACTION
			else if (msg_curr.object instanceof RegisterClassesForKryo.ItemPlaceInWorld)
			{

				LOG.d("ServerGame: got a message of type: ItemPlaceInWorld");
				RegisterClassesForKryo.ItemPlaceInWorld item_place = (RegisterClassesForKryo.ItemPlaceInWorld) msg_curr.object;

				boolean cant_place = false;

				if (pl_curr != null && pl_curr.player != null)
				{
					cant_place = CantPlace(item_place.x, item_place.y, pl_curr.player.device_hashkey);
				}

				if (!cant_place)
				{
					// The world item is built from the client's type, position and direction. The
					// outgoing message carries item_new.id, read after AddItemWorld, and goes to
					// everyone including the sender, so the sender learns the server's id for the
					// item.
					ItemInWorld item_new = new ItemInWorld(ItemInWorld.GetItemType(item_place.type, gh.eam), item_place.x, item_place.y, item_place.dir);
					game_instance.world.biome_current.AddItemWorld(item_new, null, false);

					LOG.d("ServerGame:sending out messgae: ItemPlaceInWorld with item id: " + item_new.id + ", position in world: " + item_new.x + ", " + item_new.y + ", item dir: " + item_new.dir + ", msg dir: " + item_place.dir);
					RegisterClassesForKryo.ItemPlaceInWorld item_place_send = new RegisterClassesForKryo.ItemPlaceInWorld(item_place.x, item_place.y, item_place.type, item_new.id, item_place.dir);
					server.OUT_SendReliableToAll(item_place_send);
				}
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.WorldItemRemove)
			{

				LOG.d("ServerGame: got a message of type: WorldItemRemove");
				RegisterClassesForKryo.WorldItemRemove item_remove = (RegisterClassesForKryo.WorldItemRemove) msg_curr.object;

				// nothing is removed unless the item exists
				boolean cant_place = true;

				// When the item exists but the sender has no player record, removal is allowed
				// without an ownership check.
				ItemInWorld iiw_place = game_instance.world.biome_current.GetItemWorld(item_remove.id, gh.eam);
				if (iiw_place != null)
				{
					if (pl_curr != null && pl_curr.player != null)
					{
						cant_place = CantPlace(iiw_place.x, iiw_place.y, pl_curr.player.device_hashkey);
					}
					else
					{
						cant_place = false;
					}

				}

				if (!cant_place)
				{
					ItemInWorld iiw_removed = game_instance.world.biome_current.RemoveItemWorld(item_remove.id, gh.eam);

					LOG.d("ServerGame:sending out messgae: WorldItemRemove with removed: " + iiw_removed + ", item id: " + item_remove.id);
					// A successful removal is announced to all, and the item is dropped back into
					// the world as a collectable of the same type.
					if (iiw_removed != null)
					{

						server.OUT_SendReliableToAll(item_remove);
						SpawnCollectible(iiw_removed.x, iiw_removed.y, iiw_removed.type, 1, 0, false, (short) 0);
					}
				}
			}


			/////////////////////////////
			// chests
			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestAddItem)
			{
				ChestAddItemMessage(msg_curr);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestRemoveItem)
			{
				// send chest change to other people using chest_curr
				ChestRemoveItemMessage(msg_curr);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestRemoveAll)
			{
				// send chest change to other people using chest_curr
				ChestRemoveAllMessage(msg_curr);

			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestRemoveItemCount)
			{
				// send chest change to other people using chest_curr
				ChestRemoveItemCountMessage(msg_curr);
			}

			else if (msg_curr.object instanceof RegisterClassesForKryo.ChestMoveItem)
			{
				// send chest change to other people using chest_curr
				ChestMoveItemMessage(msg_curr);
			}

			/////////////////////////////////////////////
			// COLLECTABLE
			else if (msg_curr.object instanceof RegisterClassesForKryo.CollectableSpawn)
			{
				LOG.d("ServerGame: got a message of type: CollectableSpawn, vel_init: " + ((RegisterClassesForKryo.CollectableSpawn) msg_curr.object).vel_init);
				RegisterClassesForKryo.CollectableSpawn collectable_spawn = (RegisterClassesForKryo.CollectableSpawn) msg_curr.object;

				// A vel_init of 0 means the item pops straight up. Any other value is passed on as
				// the velocity angle. SpawnCollectible then announces it to everyone, the sender
				// included.
				Collectable coll_coll = SpawnCollectible(collectable_spawn.x, collectable_spawn.y, gh.eam.GetItem(collectable_spawn.item_type), collectable_spawn.count, collectable_spawn.angle, collectable_spawn.vel_init == 0, collectable_spawn.vel_init);
				LOG.d("ServerGame: got a message of type: CollectableSpawn, vel: " + coll_coll.vel);
			}

			/////////////////////////////////////////////
			// Trees
			else if (msg_curr.object instanceof RegisterClassesForKryo.TreeAdd)
			{
				LOG.d("ServerGame: got a message of type: TreeAdd");
				RegisterClassesForKryo.TreeAdd tree_add = (RegisterClassesForKryo.TreeAdd) msg_curr.object;

				// New trees start as saplings at SAPPLING_HEIGHT with the standard maximum height
				// and zero in both byte fields. All clients get the full tree, and the planter is
				// told to remove one of the tree's seed items.
				Tree tree_curr = new Tree(tree_add.x_tile,
										  tree_add.y_tile, tree_add.type, Tree.SAPPLING_HEIGHT, Tree.GetHeightMax(), (byte) 0, (byte) 0);

				game_instance.world.biome_current.AddTree(tree_curr);

				RegisterClassesForKryo.TreeNetwork tree_network = new RegisterClassesForKryo.TreeNetwork(tree_curr);
				server.OUT_SendReliableToAll(tree_network);

				RegisterClassesForKryo.InventoryRemove inv_remove = new RegisterClassesForKryo.InventoryRemove(tree_curr.gives_seed.id, (short) 1);
				server.OUT_SendReliable(inv_remove, msg_curr.conn_id);
			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.TreeHarvest)
			{
				LOG.d("ServerGame: got a message of type: TreeHarvest");
				RegisterClassesForKryo.TreeHarvest tree_harvest = (RegisterClassesForKryo.TreeHarvest) msg_curr.object;
				// The harvest is found through the quad that holds the tree's pixel position. When
				// that quad has no tree at the tile, nothing happens.
				Vector2 vec_tree = Tree.GetPxFromTilePos(tree_harvest.x_tile, tree_harvest.y_tile);
				Quad qd_tree = game_instance.world.biome_current.GetSmallestQuadAtPoint(vec_tree.x, vec_tree.y);

				Tree tree_curr = qd_tree.GetTree(tree_harvest.x_tile, tree_harvest.y_tile);

				if (tree_curr != null)
				{
					Items.Item_2015_30_04 fruit_type = tree_curr.gives_fruit;
					Items.Item_2015_30_04 fruit_type_extra = tree_curr.gives_fruit_extra;

					// Both axes are scaled by the tile height. A tree at tile (10, 5) with height
					// 4 and a tile height of 32 drops its fruit at x=320 and y=160+128=288, the
					// top of the tree.
					float x = tree_curr.x_tile * TheHinterLandsConstants.GetTileHeight();
					float y = tree_curr.y_tile * TheHinterLandsConstants.GetTileHeight();

					for (int i = 0; i < tree_curr.fruit_num; i++)
					{
						SpawnCollectible(x, y + tree_curr.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit_type, 1, 0, false, (short) 0);
					}

					// Fruit is reset to zero, and only players who hold the tree's quad get the
					// new state.
					tree_curr.fruit_num = 0;

					RegisterClassesForKryo.TreeUpdate tree_network = new RegisterClassesForKryo.TreeUpdate(tree_curr.x_tile, tree_curr.y_tile, tree_curr.height_tiles, tree_curr.fruit_num);

					SendObjectToAllPlayersWithQuad(qd_tree.x_quad_pos_min, qd_tree.y_quad_pos_min, tree_network);
				}
			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.TreeRemove)
			{
				LOG.d("ServerGame: got a message of type: TreeRemove");
				RegisterClassesForKryo.TreeRemove tree_remove = (RegisterClassesForKryo.TreeRemove) msg_curr.object;

				// The removal is sent to every client, the sender included, only when a tree was
				// really found and removed.
				Tree tree_removed = game_instance.world.biome_current.RemoveTreeFromWorld(tree_remove.x_tile, tree_remove.y_tile);

				LOG.d("ServerGame: tree removed? :" + tree_removed);

				if (tree_removed != null)
				{
					server.OUT_SendReliableToAll(tree_remove);

					// No items drop in creative play.
					if (tree_removed != null && Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
					{
						// drop tree items
						float xx = tree_removed.x_tile * TheHinterLandsConstants.GetTileHeight();
						float yy = tree_removed.y_tile * TheHinterLandsConstants.GetTileHeight();


						// Trees that give nothing, and cacti, skip the main item drop but can
						// still drop fruit below.
						if (tree_removed.gives_item.id != gh.eam.GetItemNothing().id && tree_removed.type != Tree.CACTUS)
						{
							Items.Item_2015_30_04 tree_item = tree_removed.gives_item;

							// A tree drops one item per tile of height, stacked one tile apart:
							// height 5 gives five items from 1 to 5 tiles above the base. A plant
							// drops one item only when it has no fruit left, and none otherwise.
							byte amt_to_give = tree_removed.height_tiles;
							if (tree_removed.is_plant)
							{
								if (tree_removed.fruit_num > 0)
								{
									amt_to_give = 0;
								}
								else
								{
									amt_to_give = 1;
								}
							}

							for (int j = 0; j < amt_to_give; j++)
							{
								Collectable coll_tree = SpawnCollectible(xx, yy + TheHinterLandsConstants.GetTileHeight() * (j + 1), tree_item, 1, 0, false, (short) 0);
								// Invulnerable drops are skipped by the pickup pass in
								// UpdatePlayers.
								coll_tree.SetInvulnerable();
								LOG.d("ServerGame: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");
							}
						}


						Items.Item_2015_30_04 fruit_type = tree_removed.gives_fruit;
						Items.Item_2015_30_04 fruit_type_extra = tree_removed.gives_fruit_extra;
						// Each fruit also drops one extra fruit item when the tree has an extra
						// fruit type.
						for (int j = 0; j < tree_removed.fruit_num; j++)
						{
							SpawnCollectible(xx, yy + tree_removed.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit_type, 1, 0, false, (short) 0);
							LOG.d("ServerGame: TREE_REMOVE, sending out 'NetCollectableSpawn' to all clients! creating collectable on server, and sending copy to clients");

							if (fruit_type_extra != null)
							{
								SpawnCollectible(xx, yy + tree_removed.height_tiles * TheHinterLandsConstants.GetTileHeight(), fruit_type_extra, 1, 0, false, (short) 0);
							}
						}
					}

				}
			}

			////////////////////////////////////////////
			// Beds
			else if (msg_curr.object instanceof RegisterClassesForKryo.SpawnSet)
			{
				LOG.d("ServerGame: got a message of type: SpawnSet");
				RegisterClassesForKryo.SpawnSet set_spawn = (RegisterClassesForKryo.SpawnSet) msg_curr.object;

				// Beds list player timestamps. The sender's timestamp is first removed from every
				// bed, at most once per bed, then added to the chosen bed. The player's spawn
				// point becomes that bed's position, which is sent back as a PlayerPosInitial.
				if (pl_curr != null)
				{
					// Remove things from last spawn point, if theres one there
					for (int j = 0; j < game_instance.world.biome_current.beds.size(); j++)
					{
						for (int i = 0; i < game_instance.world.biome_current.beds.get(j).player_time_stamps.size(); i++)
						{
							if (game_instance.world.biome_current.beds.get(j).player_time_stamps.get(i) == pl_curr.player.timestamp_secs)
							{

								game_instance.world.biome_current.beds.get(j).player_time_stamps.remove(i);
								break;
							}
						}
					}

					for (int i = 0; i < game_instance.world.biome_current.beds.size(); i++)
					{

						if (game_instance.world.biome_current.beds.get(i).id == set_spawn.bed_id)
						{
							game_instance.world.biome_current.beds.get(i).player_time_stamps.add(pl_curr.player.timestamp_secs);

							pl_curr.player.spawn_x = game_instance.world.biome_current.beds.get(i).x;
							pl_curr.player.spawn_y = game_instance.world.biome_current.beds.get(i).y;

							LOG.d("ServerGame: " +
												 " SpawnSet set world spawn point for bed: " + i + ", with id: " + game_instance.world.biome_current.beds.get(i).id + ", for player time stamp: " + pl_curr.player.timestamp_secs);
							server.OUT_SendReliable(new RegisterClassesForKryo.PlayerPosInitial(pl_curr.player.spawn_x, pl_curr.player.spawn_y), pl_curr.conn.id);
							break;
						}
					}
				}

			}
			/////////////////////////////////////////////
			// Text
			else if (msg_curr.object instanceof RegisterClassesForKryo.NetText2)
			{
				// Chat from a known sender goes to everyone else, and is logged with the player's
				// name when that player exists.
				if (pl_curr != null)
				{
					RegisterClassesForKryo.NetText2 net_text_kryo = (RegisterClassesForKryo.NetText2) msg_curr.object;
					server.OUT_SendReliableToAllExcept(net_text_kryo, msg_curr.conn_id);

					if (pl_curr.player != null)
					{
						LOG.s(pl_curr.player.name + ": " + net_text_kryo.text);
					}

				}

			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.NetTextPM)
			{
				RegisterClassesForKryo.NetTextPM net_text_pm = (RegisterClassesForKryo.NetTextPM) msg_curr.object;

				String name_curr_str = "";

				// Each recipient id is matched against the players' id_byte and sent the message
				// once. Ids that match nothing are skipped. The name list exists only for the log
				// and keeps a trailing separator: ids [3, 7] with only player 3 named A online
				// give "A, ".
				for (int i = 0; i < net_text_pm.ids_recepients.length; i++)
				{
					for (int j = 0; j < game_instance.players.size(); j++)
					{
						if (net_text_pm.ids_recepients[i] == game_instance.players.get(j).id_byte)
						{
							name_curr_str += game_instance.players.get(j).name;

							server.OUT_SendReliable(net_text_pm, net_text_pm.ids_recepients[i]);
							name_curr_str += ", ";
							break;
						}
					}
				}

				if (pl_curr != null && pl_curr.player != null)
				{
					LOG.s("(PM): " + pl_curr.player.name + "(" + name_curr_str + "): " + net_text_pm.text);
				}

			}

			//////////////////////
			// Projectile Spawn
			else if (msg_curr.object instanceof RegisterClassesForKryo.ProjectileSpawn)
			{
				LOG.d("ServerGame: got a message of type: ProjectileSpawn");
				RegisterClassesForKryo.ProjectileSpawn proj_spawn = (RegisterClassesForKryo.ProjectileSpawn) msg_curr.object;
				// The server keeps its own copy of the projectile in game_instance.projectiles and
				// sends the spawn on to everyone but the sender.
				Projectile proj_curr = new Projectile(proj_spawn.x, proj_spawn.y, proj_spawn.id, gh.eam.GetItem(proj_spawn.type), proj_spawn.angle, proj_spawn.GetPower(), proj_spawn.owner_id, gh.eam);

				LOG.d("ServerGame: creating projectile with x,y: " + proj_curr.x + ", " + proj_curr.y + ", angle: " + proj_curr.angle + ", power: " + proj_spawn.GetPower() + ", vel: " + proj_curr.vel + ", id: " + proj_curr.id_short + ", ownder: " + proj_curr.owner_id);

				game_instance.projectiles.add(proj_curr);

				server.OUT_SendReliableToAllExcept(proj_spawn, msg_curr.conn_id);
			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.ProjectileRemove)
			{
				LOG.d("ServerGame: got a message of type: ProjectileRemove");
				RegisterClassesForKryo.ProjectileRemove proj_remove = (RegisterClassesForKryo.ProjectileRemove) msg_curr.object;

				// A projectile is identified by its id together with its owner id, so two owners
				// can use the same id.
				game_instance.RemoveProjectileByIDs(proj_remove.id, proj_remove.owner_id);
				server.OUT_SendReliableToAllExcept(proj_remove, msg_curr.conn_id);
			}

			//////////////////////////////
			// Mobs
			// Mob Damage
			else if (msg_curr.object instanceof RegisterClassesForKryo.MobDamage)
			{
				LOG.d("ServerGame: got a message of type: MobDamage");
				RegisterClassesForKryo.MobDamage mob_damage = (RegisterClassesForKryo.MobDamage) msg_curr.object;

				// Mob damage is applied only for senders that have a record, since IN_MobDamage
				// needs the connection to reply.
				if (pl_curr != null)
				{
					IN_MobDamage(mob_damage, pl_curr);
				}

			}

			// Bug Remove
			else if (msg_curr.object instanceof RegisterClassesForKryo.BugRemove)
			{
				RegisterClassesForKryo.BugRemove bug_remove = (RegisterClassesForKryo.BugRemove) msg_curr.object;
				LOG.d("ServerGame: got a message of type: BugRemove, emoving bug size: " + game_instance.bugs.size() + ", bugs id: " + bug_remove.id);
				// The removal is sent on even when no bug with that id was found.
				Bug bug_curr = game_instance.RemoveBugByID(bug_remove.id);
				LOG.d("ServerGame: got a message of type: BugRemove, emoving bug size2: " + game_instance.bugs.size() + ", bug: " + bug_curr);
				server.OUT_SendReliableToAllExcept(bug_remove, msg_curr.conn_id);
			}

			/////////////////////////
			// PLAYER'S STUFF
			else if (msg_curr.object instanceof RegisterClassesForKryo.PlayerTeamChange)
			{
				LOG.d("ServerGame: got a message of type: PlayerTeamChange");
				RegisterClassesForKryo.PlayerTeamChange team_change = (RegisterClassesForKryo.PlayerTeamChange) msg_curr.object;

				// check players on server
				PlayerNew player_curr = game_instance.FindPlayerByID(team_change.id);
				if (player_curr != null)
				{
					LOG.d("ServerGame: Player found, changing team to: " + team_change.new_team);
					player_curr.team = (team_change.new_team);
					server.OUT_SendReliableToAllExcept(team_change, msg_curr.conn_id);
				}


			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.QuadOwnClaim)
			{
				LOG.d("ServerGame: got a message of type: QuadOwnClaim");
				RegisterClassesForKryo.QuadOwnClaim own_claim = (RegisterClassesForKryo.QuadOwnClaim) msg_curr.object;

				// A claim needs a device key, coordinates inside the grid and an unowned quad. The
				// grid is then searched for any quad this key already owns, so each device can
				// hold at most one quad.
				if (own_claim.device_hashkey != null)
				{
					// quad is unowned
					if (QuadInGrid(own_claim.x_pos, own_claim.y_pos) &&
							game_instance.world.biome_current.quads_owned_array[own_claim.x_pos][own_claim.y_pos].owner_info == OwnedQuad.OWNED_AVAILABLE)
					{
						// Search through all quads, and if player doesn't already own a quad, then claim this one
						boolean quad_already_claimed = false;
						for (int x_quad = 0; x_quad < game_instance.world.biome_current.quads_owned_array.length; x_quad++)
						{
							for (int y_quad = 0; y_quad < game_instance.world.biome_current.quads_owned_array[0].length; y_quad++)
							{
								// The break leaves only the inner loop. The outer loop keeps
								// going, but each later inner pass breaks at once.
								if (quad_already_claimed)
									break;
								if (game_instance.world.biome_current.quads_owned_array[x_quad][y_quad].owner_device_hashkey.equals(own_claim.device_hashkey))
								{
									quad_already_claimed = true;
								}

							}
						}

						// if player doesn't already own a quad, then claim
						if (!quad_already_claimed)
						{
							if (pl_curr != null)
							{
								PlayerNew pp = pl_curr.player;
								if (pp != null)
								{
									LOG.d("ServerGame: got a message of type: QuadOwnClaim, paid player?: " + pp.paid_version);
									// The owner is set from the sender's player rather than from
									// the key in the message. The claim is then sent to every
									// client.
									game_instance.world.biome_current.quads_owned_array[own_claim.x_pos][own_claim.y_pos].SetOwnerOnline(pp);
									server.OUT_SendReliableToAll(own_claim);
									LOG.d("ServerGame: QuadOwnClaim: player will now own a quad!!! time player allowed to on quad: " + game_instance.world.biome_current.quads_owned_array[own_claim.x_pos][own_claim.y_pos].minutes_till_expired_per_owner);

								}
							}
						}
						else
						{
							LOG.d("ServerGame: QuadOwnClaim: player already owns a quad");
						}
					}
				}

			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.QuadOwnRelease)
			{
				LOG.d("ServerGame: got a message of type: QuadOwnRelease");
				RegisterClassesForKryo.QuadOwnRelease own_release = (RegisterClassesForKryo.QuadOwnRelease) msg_curr.object;

				// The && order makes sure the sender exists and the coordinates are inside the
				// grid before the array is indexed. The release is sent on only if RemoveOwner
				// reports success.
				boolean quad_removed = pl_curr != null && QuadInGrid(own_release.x_pos, own_release.y_pos) &&
						game_instance.world.biome_current.quads_owned_array[own_release.x_pos][own_release.y_pos].RemoveOwner(pl_curr.player);
				if (quad_removed)
				{
					server.OUT_SendReliableToAll(own_release);
				}

			}
			else if (msg_curr.object instanceof RegisterClassesForKryo.QuadOwnChangeAccess)
			{
				LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess");
				RegisterClassesForKryo.QuadOwnChangeAccess change_access = (RegisterClassesForKryo.QuadOwnChangeAccess) msg_curr.object;

				if (pl_curr == null || !QuadInGrid(change_access.x_pos, change_access.y_pos))
				{
					// no player yet, or a quad outside the grid: nothing to change
				}
				// add editor
				else if (change_access.request_type == RegisterClassesForKryo.QuadOwnChangeAccess.REQUEST_ADD)
				{
					// Only the quad's owner may grant access. The change is confirmed to the owner
					// and sent to every connected player whose device key matches the new editor.
					if (change_access.device_hashkey_user != null && pl_curr.player.device_hashkey != null)
					{
						// Player owns quad
						if (game_instance.world.biome_current.quads_owned_array[change_access.x_pos][change_access.y_pos].owner_device_hashkey.equals(pl_curr.player.device_hashkey))
						{
							LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess: adding access for user: " + change_access.device_hashkey_user);
							game_instance.world.biome_current.quads_owned_array[change_access.x_pos][change_access.y_pos].AddEditor(change_access.device_hashkey_user);
							server.OUT_SendReliable(change_access, msg_curr.conn_id);
							for (int i = 0; i < game_instance.players.size(); i++)
							{
								if (game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(change_access.device_hashkey_user))
								{
									server.OUT_SendReliable(change_access, game_instance.players.get(i).id_byte);
								}
							}

						}

					}

				}
				// remove editor
				else if (change_access.request_type == RegisterClassesForKryo.QuadOwnChangeAccess.REQUEST_REMOVE)
				{
					// Player owns quad
					if (game_instance.world.biome_current.quads_owned_array[change_access.x_pos][change_access.y_pos].owner_device_hashkey.equals(pl_curr.player.device_hashkey))
					{
						LOG.d("ServerGame: got a message of type: QuadOwnChangeAccess: removing access for user: " + change_access.device_hashkey_user);
						game_instance.world.biome_current.quads_owned_array[change_access.x_pos][change_access.y_pos].RemoveEditor(change_access.device_hashkey_user);
						server.OUT_SendReliable(change_access, msg_curr.conn_id);
						for (int i = 0; i < game_instance.players.size(); i++)
						{
							if (game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(change_access.device_hashkey_user))
							{
								server.OUT_SendReliable(change_access, game_instance.players.get(i).id_byte);
							}
						}
					}
				}
			}

			/////////////////////////
			// Signs
			else if (msg_curr.object instanceof RegisterClassesForKryo.SignText)
			{
				LOG.d("ServerGame: got a message of type: SignText");

				if (game_instance.world != null)
				{
					RegisterClassesForKryo.SignText sign_text = (RegisterClassesForKryo.SignText) msg_curr.object;

					// The sign's text is replaced and sent to everyone, the sender included.
					// Unknown sign ids are ignored.
					Sign sign_curr = game_instance.world.biome_current.FindSignById(sign_text.sign_id);
					if (sign_curr != null)
					{
						sign_curr.text = sign_text.text;
						server.OUT_SendReliableToAll(sign_text);
					}
				}
			}



			else
			{
				LOG.d("ServerGame: got a message type WE AREN'T HANDLING of type: " + msg_curr.object.getClass());
			}
		}
	}

	/**
	 * The four handlers below share one pattern. An edit is applied only when the sender is the
	 * player who opened this chest through ChestRequestItems, and it is then forwarded to every
	 * other connection using the chest. Here, the item count is inserted at the given chest
	 * position.
	 */
	public void ChestAddItemMessage(NetworkingOther.Message msg_curr)
	{
		LOG.d("ServerGame: got a message of type: ChestAddItem");

		PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);
		RegisterClassesForKryo.ChestAddItem chest_add = (RegisterClassesForKryo.ChestAddItem) msg_curr.object;
		Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_add.chest_id);

		if (cst_curr != null && pl_curr != null && pl_curr.chest_in_use == cst_curr)
		{
			cst_curr.items.InsertIntoItems(chest_add.item_num, chest_add.item_count, chest_add.chest_pos);

			for (int i = 0; i < cst_curr.players_using_id.size(); i++)
			{
				LOG.d("ServerGame: ChestAddItem: looking at people using chest: " + cst_curr.players_using_id.get(i));
				if (cst_curr.players_using_id.get(i) != msg_curr.conn_id)
				{

					server.OUT_SendReliable(chest_add, cst_curr.players_using_id.get(i));
					LOG.d("ServerGame: ChestAddItem: sending out chest additem to people using chest: " + cst_curr.players_using_id.get(i));
				}
			}
		}


	}

	/**
	 * Removes the item at one chest position. The change is sent to the chest's other users only.
	 */
	public void ChestRemoveItemMessage(NetworkingOther.Message msg_curr)
	{
		LOG.d("ServerGame: got a message of type: ChestRemoveItem");

		PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);
		RegisterClassesForKryo.ChestRemoveItem chest_remove = (RegisterClassesForKryo.ChestRemoveItem) msg_curr.object;
		Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_remove.chest_id);

		if (cst_curr != null && pl_curr != null && pl_curr.chest_in_use == cst_curr)
		{
			cst_curr.items.RemoveItem(chest_remove.chest_pos);

			for (int i = 0; i < cst_curr.players_using_id.size(); i++)
			{
				if (cst_curr.players_using_id.get(i) != msg_curr.conn_id)
				{
					server.OUT_SendReliable(chest_remove, cst_curr.players_using_id.get(i));
				}
			}
		}
	}

	/**
	 * Empties the whole chest, gated by chest_in_use like the other chest edits.
	 */
	public void ChestRemoveAllMessage(NetworkingOther.Message msg_curr)
	{
		LOG.d("ServerGame: got a message of type: ChestRemoveAllMessage");

		PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);
		RegisterClassesForKryo.ChestRemoveAll chest_remove = (RegisterClassesForKryo.ChestRemoveAll) msg_curr.object;
		Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_remove.chest_id);

		if (cst_curr != null && pl_curr != null && pl_curr.chest_in_use == cst_curr)
		{
			cst_curr.items.EmptyOut();
			for (int i = 0; i < cst_curr.players_using_id.size(); i++)
			{
				if (cst_curr.players_using_id.get(i) != msg_curr.conn_id)
				{
					server.OUT_SendReliable(chest_remove, cst_curr.players_using_id.get(i));
				}
			}
		}

	}

	/**
	 * Removes the given count of an item type rather than a fixed position.
	 */
	public void ChestRemoveItemCountMessage(NetworkingOther.Message msg_curr)
	{
		LOG.d("ServerGame: got a message of type: ChestRemoveItemCountMessage");


		PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);
		RegisterClassesForKryo.ChestRemoveItemCount chest_remove_num = (RegisterClassesForKryo.ChestRemoveItemCount) msg_curr.object;
		Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_remove_num.chest_id);

		if (cst_curr != null && pl_curr != null && pl_curr.chest_in_use == cst_curr)
		{
			cst_curr.items.RemoveNumberOfItem(chest_remove_num.item_num, chest_remove_num.item_count);

			for (int i = 0; i < cst_curr.players_using_id.size(); i++)
			{
				if (cst_curr.players_using_id.get(i) != msg_curr.conn_id)
				{
					server.OUT_SendReliable(chest_remove_num, cst_curr.players_using_id.get(i));
				}
			}
		}


	}

	/**
	 * Moves an item from src_pos to dest_pos inside the same chest.
	 */
	public void ChestMoveItemMessage(NetworkingOther.Message msg_curr)
	{
		LOG.d("ServerGame: got a message of type: ChestMoveItemMessage");

		PlayerConnHinterLands pl_curr = FindPlayerByID(msg_curr.conn_id);
		RegisterClassesForKryo.ChestMoveItem chest_move_item = (RegisterClassesForKryo.ChestMoveItem) msg_curr.object;
		Chest cst_curr = game_instance.world.biome_current.FindChestById(chest_move_item.chest_id);

		if (cst_curr != null && pl_curr != null && pl_curr.chest_in_use == cst_curr)
		{
			cst_curr.items.MoveItem(chest_move_item.src_pos, chest_move_item.dest_pos);

			for (int i = 0; i < cst_curr.players_using_id.size(); i++)
			{
				if (cst_curr.players_using_id.get(i) != msg_curr.conn_id)
				{
					server.OUT_SendReliable(chest_move_item, cst_curr.players_using_id.get(i));
				}
			}
		}


	}


	/**
	 * Applies damage by mob kind. ENEMY is found by id. SHEEP covers every live-stock entry with a
	 * matching id_byte, where a damage of -1 means taking the resource instead of hurting. FISH
	 * damages every trout with that id, since its loop does not stop at the first match.
	 */
	void IN_MobDamage(RegisterClassesForKryo.MobDamage mob_damage, PlayerConnHinterLands pl_curr)
	{
		LOG.d("ServBAse: recived enemy damaged!!!");
		if (mob_damage.type == RegisterClassesForKryo.MobDamage.ENEMY)
		{
			Enemy enemy_curr=game_instance.FindEnemyByID(mob_damage.id);
			if (enemy_curr != null)
			{
				enemy_curr.Damage(mob_damage.damage, mob_damage.dir, mob_damage.x, mob_damage.y);
			}
		}

		else if (mob_damage.type==RegisterClassesForKryo.MobDamage.SHEEP)
		{
			for (int i=0;i<game_instance.live_stock.size();i++)
			{
				LiveStock live_stock_curr = game_instance.live_stock.get(i);
				if (live_stock_curr.id_byte==mob_damage.id)
				{
					// a damage of -1 means the resource is being taken
					if (mob_damage.damage==-1)
					{
						// A resource is given only when the animal is not already sheared. It
						// starts as wool, with cows switched to milk and chickens to eggs before
						// the announcement is built.
						if (!live_stock_curr.sheared)
						{

							live_stock_curr.RemoveResource();

							Items.Item_2015_30_04 item_coll_spawn=gh.eam.GetItemByName("wool");
							// The collectable is made directly rather than through
							// SpawnCollectible, so the spawn message is built by hand below with a
							// count of 1 and an angle of 0.
							Collectable coll_spawn= new Collectable(mob_damage.x,mob_damage.y,item_coll_spawn, (short)1,game_instance.FindUniqueCollectableID(),true,0);
							coll_spawn.SetInvulnerable();
							game_instance.collectables.add(coll_spawn);
							if (live_stock_curr.type==LiveStock.COW)
							{
								// milking uses up a bottle
								coll_spawn.item_type = gh.eam.GetItemByName("bottle_milk");
								// Milking also tells the player who milked to remove one empty
								// bottle from their inventory.
								RegisterClassesForKryo.InventoryRemove inv_remove = new RegisterClassesForKryo.InventoryRemove(gh.eam.GetItemByName("bottle").id,  (short)1);
								server.OUT_SendReliable(inv_remove, pl_curr.conn.id);

							}
							else if (live_stock_curr.type==LiveStock.CHICKEN)
							{
								coll_spawn.item_type = gh.eam.GetItemByName("chicken_egg");
							}

							// The announced velocity is vel.x cut to a short, and the position is
							// cut to whole pixels.
							RegisterClassesForKryo.CollectableSpawn coll_spawn_send = new RegisterClassesForKryo.CollectableSpawn(coll_spawn.item_type.id, (short) coll_spawn.vel.x, (short) 1, (int) coll_spawn.x,
																																 (int) coll_spawn.y, coll_spawn.id_short, (short) 0);
							server.OUT_SendReliableToAll(coll_spawn_send);
						}
					}
					else
					{
						live_stock_curr.Damage(mob_damage.damage, mob_damage.dir, mob_damage.x, mob_damage.y);
					}

				}
			}
		}

	else if (mob_damage.type==RegisterClassesForKryo.MobDamage.FISH)
	{
		for (int i=0;i<game_instance.trouts.size();i++)
		{
			if (game_instance.trouts.get(i).id_byte==mob_damage.id)
			{
				game_instance.trouts.get(i).Damage(mob_damage.damage, mob_damage.dir, mob_damage.x, mob_damage.y);
			}
		}
	}
	}


	/**
	 * The default spawn is 40% of the world width and 5% above the air cutoff; with WIDTH_PX 10000
	 * that is x=4000. A bed that lists the player's timestamp replaces it. Because the break
	 * leaves only the inner loop, the last matching bed wins.
	 */
	Vector2 GetPlayerPos(PlayerConnHinterLands pl_curr)
	{
		Vector2 pos_player_start = new Vector2(World_2015_07_26.WIDTH_PX * .4f, BiomeCreator.air_cutoff * 1.05f);

		float player_time_stamp = pl_curr.player.timestamp_secs;

		LOG.d("ServerGame: GetPlayerPos: getting player spawn location for player: " + pl_curr.player.name + ", timestamp: " + pl_curr.player.timestamp_secs + ", beds size: " + game_instance.world.biome_current.beds.size());

		for (int j = 0; j < game_instance.world.biome_current.beds.size(); j++)
		{
			for (int i = 0; i < game_instance.world.biome_current.beds.get(j).player_time_stamps.size(); i++)
			{
				if (game_instance.world.biome_current.beds.get(j).player_time_stamps.get(i) == player_time_stamp)
				{
					pos_player_start.x = game_instance.world.biome_current.beds.get(j).x;
					pos_player_start.y = game_instance.world.biome_current.beds.get(j).y;
					LOG.d("ServerGame: GetPlayerPos: SPawn bed for player found!!!!!!");
					break;
				}
			}

		}

		return pos_player_start;
	}

	/**
	 * Creates the collectable in the game instance and announces it to every client. Velocity and
	 * angle are cut to shorts and position to ints. The server's copy is returned so callers can
	 * change it further, for example to make it invulnerable, which affects only the server's
	 * copy.
	 */
	Collectable SpawnCollectible(float x, float y, Items.Item_2015_30_04 item_type, int count, float angle, boolean straight_up, short vel_angle)
	{
		Collectable coll_curr = game_instance.SpawnCollectable(x, y, item_type, count, angle, straight_up, vel_angle);

		LOG.d("ServerGame: spawning collectable: item: " + item_type + ", collectable vel:" + coll_curr.vel);

		RegisterClassesForKryo.CollectableSpawn coll_spawn = new RegisterClassesForKryo.CollectableSpawn(item_type.id, (short) coll_curr.vel.x, coll_curr.count, (int) coll_curr.x, (int) coll_curr.y, coll_curr.id_short, (short) angle);
		server.OUT_SendReliableToAll(coll_spawn);

		return coll_curr;
	}

	/**
	 * The state changes first, so the next Update does not call Init again for this connection.
	 * The placeholder player is put at (0, 0) with the connection id and added to both the game
	 * instance and arr_players.
	 */
	void Init(ServerMultiplayerBase.PlayerConnection conn)
	{
		// waiting for the player's initial data
		conn.state = PlayerConnHinterLands.SETUP_PLAYER;

		PlayerConnHinterLands pl_curr = new PlayerConnHinterLands(conn);
		LOG.d("ServerGame: Init: conn id: " + conn.id);

		PlayerNew player_curr = new PlayerNew(0, 0, conn.id, gh.eam);

		game_instance.AddPlayerNotMyChar(player_curr);

		// THIS ISNT INITIALIZING THE PLAYER ANYMORE< THIS IS JUST CREATING A TEMP GHOST PLAYER UNTIL WE RECIEVE THE PLAYER INITIAL PACKET
		pl_curr.player = player_curr;
		arr_players.add(pl_curr);


	}
	/**
	 * The spawn position from GetPlayerPos becomes both the player's position and its spawn point.
	 * Finished is sent last, after the position, the quadtree size and the world time, and marks
	 * the end of the initial data.
	 */
	void GotInitialPlayerData(ServerMultiplayerBase.PlayerConnection conn)
	{
		LOG.d("ServerGame: GotInitialPlayerData!");
		conn.state = PlayerConnHinterLands.SENT_BASICS;
		PlayerConnHinterLands pl_curr = FindPlayerByID(conn.id);
		Vector2 pos_player_start = GetPlayerPos(pl_curr);
		pl_curr.player.x = pos_player_start.x;
		pl_curr.player.y = pos_player_start.y;
		pl_curr.player.spawn_x = pos_player_start.x;
		pl_curr.player.spawn_y = pos_player_start.y;

		server.OUT_SendReliable(new RegisterClassesForKryo.PlayerPosInitial(pos_player_start.x, pos_player_start.y), conn.id);

		server.OUT_SendReliable(new RegisterClassesForKryo.QuadTreeDef(game_instance.world.biome_current.quadtree.width, game_instance.world.biome_current.quadtree.height, game_instance.world.biome_current.quadtree.max_size), conn.id);

		pl_curr.SetXY(pl_curr.player.x, pl_curr.player.y, game_instance, this);

		LOG.d("ServerGame: sending out world time as: " + game_instance.world.time_world);
		server.OUT_SendReliable(new RegisterClassesForKryo.ServerTime((short) game_instance.world.time_world), conn.id);

		server.OUT_SendReliable(new RegisterClassesForKryo.Finished(RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL), conn.id);

	}

	/**
	 * The grid size goes first so the client can size its array, then one message for each quad
	 * that is not available. For quads this player owns, the expiry minutes are reset to the
	 * player's GetMinsPlayed, and the change is sent to everyone when the value differed.
	 */
	void SendExistingOwnedQuadsToNewPlayer(PlayerConnHinterLands pl_curr)
	{
		LOG.d("ServerGame: GotInitialPlayerData: sending owned QuadOwnedDef! ");

		server.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnedDefNetwork(game_instance.world.biome_current.quads_owned_array.length, game_instance.world.biome_current.quads_owned_array[0].length), pl_curr.conn.id);

		for (int i = 0; i < game_instance.world.biome_current.quads_owned_array.length; i++)
		{
			for (int j = 0; j < game_instance.world.biome_current.quads_owned_array[0].length; j++)
			{
				OwnedQuad quad_curr = game_instance.world.biome_current.quads_owned_array[i][j];
				// skip unowned quads
				if (quad_curr.owner_info != OwnedQuad.OWNED_AVAILABLE)
				{
					OwnedQuad.OwnedQuadNetwork own_quad = new OwnedQuad.OwnedQuadNetwork(quad_curr, pl_curr.player);
					server.OUT_SendReliable(own_quad, pl_curr.conn.id);
					LOG.d("ServerGame: GotInitialPlayerData: sending owned quads [" + i + "] [" + j + "] to player device id: " + pl_curr.player.device_hashkey + ", owned by: " + quad_curr.owner_name + "(" + quad_curr.owner_device_hashkey + "), time left: " + quad_curr.minutes_till_expired_per_owner + ", minutes to expire in message: " + own_quad.minutes_till_free);

					// update the quads time, if its one the player still has to play
					if (quad_curr.owner_device_hashkey.equals(pl_curr.player.device_hashkey))
					{
						if (quad_curr.minutes_till_expired_per_owner != pl_curr.player.GetMinsPlayed())
						{
							quad_curr.minutes_till_expired_per_owner = pl_curr.player.GetMinsPlayed();
							RegisterClassesForKryo.QuadOwnedUpdate quad_update = new RegisterClassesForKryo.QuadOwnedUpdate(i, j, quad_curr.minutes_till_expired_per_owner, false);
							server.OUT_SendReliableToAll(quad_update);
						}

					}
				}

			}
		}
	}

	/**
	 * A message is built for every record, the newcomer's own included, but only the other players
	 * are sent to the newcomer. Placeholders still waiting for their PlayerInitial are sent as
	 * well.
	 */
	void SendExistingPlayersToNewPlayer(PlayerConnHinterLands pl_player_conn)
	{
		for (PlayerConnHinterLands pl_curr : arr_players)
		{
			RegisterClassesForKryo.PlayerInitial player_initial = new RegisterClassesForKryo.PlayerInitial(pl_curr.player, pl_curr.player.paid_version);

			if (pl_curr.conn.id != pl_player_conn.conn.id)
			{
				server.OUT_SendReliable(player_initial, pl_player_conn.conn.id);
			}
		}


	}


	/**
	 * Each enemy goes to the newcomer as a spawn, then its last TCP state reliably and its last
	 * UDP state unreliably.
	 */
	void SendExistingMobsToNewPlayer(PlayerConnHinterLands pl_curr)
	{
		for (Enemy enemy_curr : game_instance.enemies)
		{
			RegisterClassesForKryo.EnemySpawned esp = new RegisterClassesForKryo.EnemySpawned(enemy_curr.x, enemy_curr.y, enemy_curr.id_byte, enemy_curr.state, enemy_curr.size, enemy_curr.type);
			server.OUT_SendReliable(esp, pl_curr.conn.id);
			server.OUT_SendReliable(enemy_curr.last_state_tcp, pl_curr.conn.id);
			server.OUT_SendUnReliable(enemy_curr.last_state_udp, pl_curr.conn.id);
		}
	}

	/**
	 * Each NPC goes to the newcomer as its initial data followed by both of its last updates, all
	 * of them sent reliably.
	 */
	void SendExistingNPCsToNewPlayer(PlayerConnHinterLands pl_curr)
	{
		for (NPC npc_curr : game_instance.world.biome_current.npcs)
		{
			server.OUT_SendReliable(new RegisterClassesForKryo.NPCInitial(npc_curr), pl_curr.conn.id);
			server.OUT_SendReliable(npc_curr.npc_update_tcp, pl_curr.conn.id);
			server.OUT_SendReliable(npc_curr.npc_update_udp, pl_curr.conn.id);
		}
	}

	public void IN_DoorInteract(Boolean open, Boolean dir, int id, int conn_id)
	{
		// A found door is toggled in the given direction and its new state sent to everyone. When
		// the id matches no door, all clients are told to remove the door item with that id.
		Door door_curr = game_instance.world.biome_current.FindDoorById(id);

		if (door_curr != null)
		{
			door_curr.ToggleOpen(dir);
			RegisterClassesForKryo.DoorInteract door_int = new RegisterClassesForKryo.DoorInteract(door_curr.open, dir, id);
			server.OUT_SendReliableToAll(door_int);
		}
		else
		{
			// Door could not be found, remove item
			RegisterClassesForKryo.ItemRemoveFromWorld iriw = new RegisterClassesForKryo.ItemRemoveFromWorld(gh.eam.GetItemDoor().id, id);
			server.OUT_SendReliableToAll(iriw);
		}
	}

	/**
	 * Unreliable send that reaches only players who have a player object and for whom
	 * PossiblyVisible is true for the given rectangle.
	 */
	public void OUT_SendUnReliableToAllWithQuad(Object object, Rectangle2 rect)
	{
		for (PlayerConnHinterLands pl_curr : arr_players)
		{
			if (pl_curr.player != null && pl_curr.PossiblyVisible(rect))
			{
				server.OUT_SendUnReliable(object, pl_curr.conn.id);
			}


		}
	}

	// periodically sends the update unreliably to everyone, otherwise reliably to players who may see this player
	public void ForwardPlayerMovementToOthers(RegisterClassesForKryo.PlayerUpdateUDP player_update, PlayerConnHinterLands pl_curr)
	{

		// The timer is shared by all players, so the first update from any player after 0.5 s goes
		// unreliably to everyone. Between those broadcasts, each update goes reliably only to
		// players for whom PossiblyVisible is true for the mover.
		if (this.timer_always_send_out_player_udp > this.delay_always_send_out_player_udp)
		{
			timer_always_send_out_player_udp = 0;
			server.OUT_SendUnReliableToAllExcept(player_update, pl_curr.conn.id);
		}
		else
		{
			for (PlayerConnHinterLands pl_try_send_curr : arr_players)
			{
				if (pl_try_send_curr.conn.id == pl_curr.conn.id)
				{
					continue;
				}
				// Pairs where either side has no player object yet are skipped, because
				// PossiblyVisible needs the mover's player.
				if (pl_try_send_curr.player == null || pl_curr.player == null)
				{
					continue;
				}

				if (pl_try_send_curr.PossiblyVisible(pl_curr.player))
				{
					server.OUT_SendReliable(player_update, pl_try_send_curr.conn.id);
				}

			}
		}

	}

	/**
	 * Tells the other clients, removes the player from the game instance and takes it off any
	 * chest it had open. The caller in Update removes the record from arr_players.
	 */
	public void IN_PlayerDisconnected(PlayerConnHinterLands pl_curr)
	{
		LOG.s("Server: IN_PlayerDisconnected for player: " + pl_curr.conn.id + ", number of players before removing: " + arr_players.size());

		RegisterClassesForKryo.PlayerDisconnect player_disconnect = new RegisterClassesForKryo.PlayerDisconnect(pl_curr.conn.id);
		server.OUT_SendReliableToAllExcept(player_disconnect, pl_curr.conn.id);
		game_instance.RemovePlayer(pl_curr.conn.id);

		if (pl_curr.chest_in_use != null)
		{
			pl_curr.chest_in_use.RemovePlayerUsing(pl_curr.conn.id);
		}

	}

	// Saving Server (standalone)
	public void SaveServerStuff()
	{
		if (Game.IS_STANDALONE)
		{
			SavePlayerQuads();
		}
	}
	/**
	 * Collects the indexes of every OWNED_TAKEN quad and takes a network snapshot of each, with no
	 * player attached. The array is written with Kryo while holding kryo_lock, the same lock the
	 * Kryo server was given.
	 */
	public void SavePlayerQuads()
	{
		ArrayList<Vector2Int> arr_indexes = new ArrayList<Vector2Int>();
		for (int x = 0; x < game_instance.world.biome_current.quads_owned_array.length; x++)
		{
			for (int y = 0; y < game_instance.world.biome_current.quads_owned_array[0].length; y++)
			{
				OwnedQuad quad_curr = game_instance.world.biome_current.quads_owned_array[x][y];
				if (quad_curr.owner_info == OwnedQuad.OWNED_TAKEN)
				{
					arr_indexes.add(new Vector2Int(x, y));
				}
			}
		}
		OwnedQuad.OwnedQuadNetwork[] save_array=new OwnedQuad.OwnedQuadNetwork[arr_indexes.size()];
		for (int i=0;i<arr_indexes.size();i++) {
			save_array[i]=new OwnedQuad.OwnedQuadNetwork(game_instance.world.biome_current.quads_owned_array[arr_indexes.get(i).x][arr_indexes.get(i).y],null);
		}
		// When no quad is taken, nothing is written, so any file from an earlier save stays on
		// disk and is loaded on the next start.
		if (save_array.length>0) {

			synchronized (networking_other.kryo_lock)
			{
				try
				{
					Output output=new Output(new FileOutputStream(game_instance.world.GetOwnedQuadsFileName()));
					register_classes.kryo.writeObject(output,save_array);
					output.close();
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * server_loaded becomes true even on servers that are not standalone, where no quads are
	 * loaded.
	 */
	public void LoadServerStuff() {
		if (Game.IS_STANDALONE) {
			LoadPlayerQuads();
		}
		server_loaded=true;
		LOG.s("ServerGame: server loaded!");
	}
	// Loading saves (standalone)
	public void LoadPlayerQuads() {
		synchronized (networking_other.kryo_lock) {
			try {
				Input input=new Input(new FileInputStream(game_instance.world.GetOwnedQuadsFileName()));
				OwnedQuad.OwnedQuadNetwork[] save_array = register_classes.kryo.readObject(input, OwnedQuad.OwnedQuadNetwork[].class);
				input.close();

				for (int i=0;i<save_array.length;i++) {
					OwnedQuad owned_quad_curr=game_instance.world.biome_current.quads_owned_array[save_array[i].x_pos][save_array[i].y_pos];
					owned_quad_curr.SetFromNetwork(save_array[i]);
				}

				LOG.s("ServerGame: server loaded owned quads num: "+save_array.length);

			} catch (FileNotFoundException e) {
				LOG.s("ServerGame: Could not load any player saved quads from ownedquads.bin");
			}
			catch (ArrayStoreException a_store) {
				LOG.s("ServerGame: Problem reading in ownedquads.bin, it probably has something to do with changing something in kryo- registering new classes");
				throw a_store;
			}

		}

	}

	/** Whether x, y index a quad of the owned-quad grid; clients send these coordinates. */
	private boolean QuadInGrid(int x, int y) {
		return x >= 0 && x < game_instance.world.biome_current.quads_owned_array.length &&
				y >= 0 && y < game_instance.world.biome_current.quads_owned_array[0].length;
	}

	/**
	 * An edit is refused only when the quad at the point is OWNED_TAKEN and the key may not edit
	 * it. Available and server-owned quads always pass here; the lava rule for server quads is
	 * checked separately.
	 */
	public boolean CantPlace(float x, float y, String device_hashkey) {
		OwnedQuad quad_curr = game_instance.world.biome_current.QuadOwnedInteracting(x, y);
		return quad_curr.owner_info == OwnedQuad.OWNED_TAKEN && !quad_curr.CheckIfCanEdit(device_hashkey);
	}

	@Override
	public void run()
	{

		while (!shutdown)
		{
			long now = System.currentTimeMillis();
			// Wall-clock milliseconds become seconds: a 16 ms gap gives 0.016. The 10 ms sleep
			// below caps the loop at roughly 100 updates per second.
			float delta = Constants.FixDeltaTimeOutliers((now - last_time) / 1000.0f);

			last_time = now;

			Update(delta);


			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// An interrupt only prints its stack trace, and the loop goes on until shutdown is
				// set.
				e.printStackTrace();
			}

		}
	}

	/**
	 * The network is disposed first. The update loop stops only after its current iteration, so
	 * that iteration may still run against the disposed server.
	 */
	public void Dispose()
	{
		server.Dispose();
		shutdown = true;
	}


}
