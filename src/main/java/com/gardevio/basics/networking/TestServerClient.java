/*
 * Runs a loopback test of the Kryo networking layer: one server and one client share a Kryo
 * instance and lock, and a dedicated thread updates both every 16 ms. When the server sees a newly
 * logged-in connection, it sends fifty test worlds reliably and stamps each send time. The client
 * matches each arrival by id, checks its tiles, and logs latency statistics once all fifty are
 * marked. Meanwhile the client sends random PlayerPos messages, which the server relays unreliably
 * to the other connections. Client and server updates run on the same thread, so worlds_shared is
 * read and written without locking.
 */
package com.gardevio.basics.networking;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;
import java.util.Random;

public class TestServerClient implements Runnable{

	/**
	 * Written to a connection's state once its worlds are sent, so that connection stops matching
	 * the LOGGED_IN check on later ticks, provided this value differs from LOGGED_IN.
	 */
	public static final int CLIENT_SENT_WORLD = 4;
	/**
	 * Starts at 0, so the first delta passed to Update is the whole current epoch time in seconds.
	 */
	long last_time = 0;
	Boolean shutdown = false;

	//values for testing the connection
	public float timer_client_pos = 0, timer_client_delay = NetworkingOther.CLIENT_DELAY_UDP;
	public float player_x = 0, player_y = 0;
	NetworkingOther networking_other;
	Random rand;

	/**
	 * Holds only tiles and id, the two values the client checks against its World entries.
	 */
	public static class WorldForNetwork
	{
		public WorldForNetwork()
		{
			tiles = new byte[10][10];
			for (int y = 0; y < tiles.length; y++)
			{
				for (int x = 0; x < tiles[0].length; x++)
				{
					tiles[y][x] = 5;
				}
			}
		}

		/**
		 * tiles refers to the same array as the World, not a copy.
		 */
		public WorldForNetwork(World world)
		{
			tiles = world.tiles;
			id = world.id;
		}

		/**
		 * Builds a 10x10 grid of 1s with num on the main diagonal, e.g. num 7 gives tiles[3][3] ==
		 * 7 and tiles[3][4] == 1.
		 */
		public WorldForNetwork(byte num)
		{
			tiles = new byte[10][10];
			for (int y = 0; y < tiles.length; y++)
			{
				for (int x = 0; x < tiles[0].length; x++)
				{
					tiles[y][x] = 1;
				}
			}
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i][i] = num;
			}
		}

		/**
		 * Prints one row per line with each value padded by a space on both sides, e.g. a row {1,
		 * 7} becomes " 1  7 " followed by a newline.
		 */
		@Override
		public String toString() {
			String str = "";
			for (int y = 0; y < tiles.length; y++)
			{
				for (int x = 0; x < tiles[0].length; x++)
				{
					str += " " + tiles[y][x] + " ";
				}

				str += "\n";
			}

			return str;
		}

		/**
		 * The parameter shadows the field, so this.tiles is the local grid. A different outer
		 * length or first-row length returns false at once; otherwise every cell is compared. An
		 * empty outer array makes tiles[0] throw.
		 */
		public Boolean IsTheSame(byte[][] tiles)
		{
			Boolean same = true;
			if (
					tiles.length == this.tiles.length && tiles[0].length == this.tiles[0].length
					)
			{

			}
			else
			{
				same = false;
				return same;
			}

			// After a mismatch the loops keep running but skip comparisons, so the result stays
			// false.
			for (int y = 0; y < tiles.length; y++)
			{
				if (same)
				{				
					for (int x = 0; x < tiles[0].length; x++)
					{
						if (same)
						{
							if (tiles[y][x] != this.tiles[y][x])
							{
								same = false;
							}
						}	
					}
				}			
			}
			return same;
		}

		byte[][] tiles;
		public int id;
	}


	/**
	 * Server-side copy of a test world, plus the timing fields the client fills in when it
	 * arrives.
	 */
	public static class World
	{
		public World(byte num, int sizex, int sizey)
		{
			id = id_last++;

			// The first index runs to sizex and is walked by the loop named y; with 30 and 31 this
			// gives 30 rows of 31 bytes.
			tiles = new byte[sizex][sizey];
			for (int y = 0; y < tiles.length; y++)
			{
				for (int x = 0; x < tiles[0].length; x++)
				{
					tiles[y][x] = 1;
				}
			}
			// Writing tiles[i][i] for every row needs sizey to be at least sizex, or the index
			// runs past the row.
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i][i] = num;
			}
		}

		/**
		 * Shared by all instances; the first World gets 500, the next 501, and so on.
		 */
		public static int id_last = 500;


		public byte[][] tiles;
		public int id;
		public Boolean received_on_client = false;
		/**
		 * Set by UpdateServer just before sending; ms_taken stays -1 until the client receives the
		 * matching id.
		 */
		public long sent_ms = 0;
		public long ms_taken = -1;
	}

	public static class PlayerPos
	{
		/**
		 * No-argument constructor for Kryo to instantiate incoming messages before filling their
		 * fields.
		 */
		public PlayerPos() {
		}

		public PlayerPos(float x, float y, byte player_id)
		{
			this.x = x;
			this.y = y;
			this.player_id = player_id;
			// Stamped with the sender's clock; the receiver measures transit against its own
			// clock, which here is the same process.
			timestamp = TimeUtils.millis();
		}

		public static byte test_byte_should_only_be10 = Byte.MIN_VALUE;
		public static byte test_byte_should_only_be102 = Byte.MIN_VALUE;
		public static byte test_byte_should_only_be103 = Byte.MIN_VALUE;
		public static byte test_byte_should_only_be104 = Byte.MIN_VALUE;
		public static byte test_byte_should_only_be105 = Byte.MIN_VALUE;
		public float x, y;
		public byte player_id;
		public long timestamp;
	}

	/**
	 * Must run before the server and client are created, since both use this Kryo instance.
	 */
	public void RegisterOurMessageClasses(Kryo kryo)
	{
		networking_other.RegisterClassForKryo(kryo, WorldForNetwork.class);
		networking_other.RegisterClassForKryo(kryo, PlayerPos.class);
	}

	/**
	 * Order matters: classes are registered and worlds built before the server starts and the
	 * client connects, and the update thread starts only after both exist.
	 */
	public TestServerClient()
	{
		networking_other = new NetworkingOther();
		RegisterOurMessageClasses(networking_other.kryo);
		rand = new Random();

		world_server = new WorldForNetwork((byte) 7);

		worlds_shared = new ArrayList<>();
		// Fifty worlds of 30x31 tiles; world i has i on its diagonal.
		for (int i = 0; i < 50; i++)
		{
			worlds_shared.add(new World((byte) i, 30, 31));
		}

		server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.StartServer();

		client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		client.Connect();

		Thread thread = new Thread(this);
		thread.setName("TestServerClient");
		thread.start();
	}

	WorldForNetwork world_server;
	ArrayList<World> worlds_shared;

	ServerMultiPlayerKryo server;
	ClientMultiplayerKryo client;

	@Override
	public void run() {
		while (!shutdown)
		{
			long cur_time = System.currentTimeMillis();
			// Delta is in seconds, e.g. 16 ms elapsed gives 0.016.
			Update((cur_time - last_time) / 1000f);
			last_time = cur_time;

			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The client runs first, so worlds the server sends in one tick are handled by the client no
	 * earlier than the next tick.
	 */
	public void Update(float delta)
	{
		{
			UpdateClient(delta);
		}
		{
			UpdateServer(delta);
		}
	}


	public void UpdateClient(float delta)
	{
		// Both this check and the server check treat LOGGED_IN as a completed connection.
		if (client.state == ClientMultiplayerBase.LOGGED_IN)
		{
			timer_client_pos += delta;
			// Sends one PlayerPos whenever the accumulated seconds exceed timer_client_delay, then
			// restarts from zero and drops the excess.
			if (timer_client_pos > timer_client_delay)
			{
				timer_client_pos = 0;
				client.OUT_SendReliable(new PlayerPos(rand.nextFloat(), rand.nextFloat(), client.id), (byte) 0);
			}

			NetworkingOther.Message message;
			while ((message = client.client_message_queue_in.poll()) != null)
			{
				if (message.object instanceof WorldForNetwork)
				{
					WorldForNetwork world = ((WorldForNetwork)message.object);

					LOG.d("Client has received a WorldForNetwork id: " + world.id);

					// Linear search by id; a world whose id matches no entry marks nothing.
					for (int i = 0; i < worlds_shared.size(); i++)
					{
						if (worlds_shared.get(i).id == world.id)
						{
							worlds_shared.get(i).received_on_client = true;
							worlds_shared.get(i).ms_taken = TimeUtils.timeSinceMillis(worlds_shared.get(i).sent_ms);

							// The exception ends the update thread, since run does not catch it.
							if (!world.IsTheSame(worlds_shared.get(i).tiles))
							{
								throw new RuntimeException("Error: world with the same id has the wrong tiles!!!");
							}

							break;
						}
					}

					int received = 0;
					for (int i = 0; i < worlds_shared.size(); i++)
					{
						if (worlds_shared.get(i).received_on_client)
						{
							received++;
						}
					}

					// Checked after every world message, so once all are marked, any further world
					// message logs the statistics again.
					if (received == worlds_shared.size())
					{
						LOG.d("TestServer: All worlds have arrived!!!");
						long min = Long.MAX_VALUE, max = Long.MIN_VALUE, total = 0;
						String ids = "";
						for (int i = 0; i < worlds_shared.size(); i++)
						{
							total += worlds_shared.get(i).ms_taken;
							if (worlds_shared.get(i).ms_taken > max)
							{
								max = worlds_shared.get(i).ms_taken;
							}
							if (worlds_shared.get(i).ms_taken < min)
							{
								min = worlds_shared.get(i).ms_taken;
							}
							ids += ("(" + i + "): " + worlds_shared.get(i).ms_taken + ", ");					
						}

						// The average uses long division, e.g. a total of 1234 ms over 50 worlds
						// prints 24.
						LOG.d("TestServer: average time: " + (total / worlds_shared.size()) + ", min: " + min + ", max: " + max);
						LOG.d("TestServer: all times: " + ids);
					}
				}
				else if (message.object instanceof PlayerPos)
				{
					PlayerPos message2 = (PlayerPos)message.object;
					LOG.d("Client(" + client.id + ") recieved message from server of playerpos from player: " + message2.player_id + ", time for message: " + TimeUtils.timeSinceMillis(message2.timestamp));
				}
				else
				{
					LOG.d("got a message type we aren't handling of type: " + message.object.getClass());
				}
			}
		}
	}

	public void UpdateServer(float delta)
	{	
		for (ServerMultiplayerBase.PlayerConnection player_conn : server.player_connections.values())
		{
			// Runs once per newly logged-in connection, because the state is moved to
			// CLIENT_SENT_WORLD before the worlds go out.
			if (player_conn.state == ServerMultiplayerBase.PlayerConnection.LOGGED_IN)
			{
				//client has just connected
				player_conn.state = CLIENT_SENT_WORLD;

				LOG.d("UpdateServer: sending out worlds of size: " + worlds_shared.size());

				for (int i = 0; i < worlds_shared.size(); i++)
				{
					// sent_ms is overwritten for each connection, so with several clients the
					// timing counts from the latest send.
					worlds_shared.get(i).sent_ms = TimeUtils.millis();
					server.OUT_SendReliable(new WorldForNetwork(worlds_shared.get(i)), player_conn.id);
				}
			}
		}

		NetworkingOther.Message message;
		while ((message = server.server_message_queue_in.poll()) != null)
		{
			if (message.object instanceof PlayerPos)
			{
				PlayerPos message2 = (PlayerPos)message.object;
				// Relays the position unreliably to the other connections, skipping conn_id, the
				// sender.
				server.OUT_SendUnReliableToAllExcept(message2, message.conn_id);
			}
		}
	}
}
