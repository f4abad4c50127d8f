/*
 * Runs a server-side message pump on its own thread: roughly every 4 ms, run() calls Update.
 * Update serializes each connection's queued outgoing messages with Kryo into that connection's
 * reliable or unreliable buffer and passes each filled buffer to SendReliableThroughNetwork or
 * SendUnReliableThroughNetwork, which subclasses override to do the actual transport. Incoming
 * byte arrays arrive through the Received overloads and are decoded into objects. Login requests
 * are answered by CheckLoginInfo; other objects are appended to server_message_queue_in once the
 * sender passes the login gate. Connected assigns a unique byte id and registers the connection,
 * and Update later removes connections whose state became DISCONNECTED. Every Kryo use is
 * serialized on kryo_lock, which the second constructor takes from the caller.
 */
package com.gardevio.basics.networking;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerMultiplayerBase implements Runnable {
	/**
	 * Capacity limit that CheckLoginInfo applies only when no password is set; with 8, a login is
	 * refused once 8 connections are already logged in.
	 */
	public static int MAX_PLAYERS = 8;
	/**
	 * When true, run() divides by zero after each tick, which throws ArithmeticException and ends
	 * the update thread.
	 */
	public static boolean FORCE_CRASH = false;

	/**
	 * Decoded messages from clients that passed the login gate in Received; nothing in this class
	 * removes from it.
	 */
	public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_in;

	/**
	 * Keyed by the byte id from FindUniquePlayerID; as a ConcurrentHashMap it can be iterated
	 * while entries are added or removed without ConcurrentModificationException.
	 */
	public ConcurrentHashMap<Byte, PlayerConnection> player_connections;

	public Kryo kryo;

	/**
	 * Millisecond timestamp of the previous tick. Starting at 0 makes the first delta_time span
	 * the whole epoch time, so the first Update exceeds both send delays at once.
	 */
	long last_time = 0;

	/**
	 * Polled by run() each loop; once ShutDown sets it, the thread exits after its current tick.
	 */
	protected Boolean shutdown = false;

	/**
	 * Empty means no password check, and MAX_PLAYERS governs admission instead.
	 */
	public String password = "";
	/**
	 * Compared for exact equality against the client's version_num in CheckLoginInfo.
	 */
	public float version_num = Game.VERSION_FLOAT;

	public int bytes_sent = 0;
	public int bytes_rec = 0;
	public long start_time = 0;

	public boolean public_server = true;
	public String name = "Server007";

	public Thread thread_multiplayer_base;

	/**
	 * Incremented by every Connected call and never decremented, so it is a running total rather
	 * than a current count; it appears only in the null-connection error message.
	 */
	public int debug_max_players_connected = 0;

	public boolean failed_to_start_server = false;

	public ServerMultiplayerBase() {
		Setup();

		thread_multiplayer_base = new Thread(this);
		thread_multiplayer_base.setName("ServerMultiBase");
		thread_multiplayer_base.start();
	}

	Object kryo_lock;
	Object player_conn_lock;

	/**
	 * Scratch buffer, ten times the reliable limit, into which each outgoing object is serialized
	 * once just to measure its size before it is written into a connection buffer.
	 */
	ByteBufferOutput byte_output_one_object;

	public ServerMultiplayerBase(Kryo myKryo, Object toUse) {
		kryo = myKryo;

		// Lock held around every read and write through kryo, including the scratch buffer
		// byte_output_one_object.
		kryo_lock = toUse;

		// Lock taken by FindUniquePlayerID while it scans for a free id.
		player_conn_lock = new Object();

		// Setup runs before the thread starts, so the map and queues exist before run() first
		// reads them.
		Setup();

		thread_multiplayer_base = new Thread(this);
		thread_multiplayer_base.setName("ServerMultiBase");
		thread_multiplayer_base.start();
	}

	public void Setup() {
		LOG.d("ServerMultiplayerBase setup called!");
		server_message_queue_in = new ConcurrentLinkedQueue<NetworkingOther.Message>();

		player_connections = new ConcurrentHashMap<Byte, PlayerConnection>();

		byte_output_one_object = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE
				* 10);
	}

	/**
	 * Advances each connection's send timers by delta_time seconds. Once a timer passes its delay,
	 * messages are taken in order from the front of that queue and appended to the connection
	 * buffer until the next one would not fit or the queue is empty, and then the buffer is
	 * flushed. A message is only peeked until it is written, so one that does not fit stays
	 * queued.
	 */
	public void Update(float delta_time) {
		for (PlayerConnection conn : player_connections.values()) {

			conn.timer_last_sent_reliable += delta_time;

			if (conn.timer_last_sent_reliable > NetworkingOther.SERVER_DELAY_TCP) {

				for (;;) {

					NetworkingOther.Message obj = conn.server_message_queue_out_reliable.peek();

					if (obj != null) {

						synchronized (kryo_lock) {
							kryo.writeClassAndObject(byte_output_one_object,
									obj.object);

							int obj_total = (int) byte_output_one_object
									.total();
							// The measured size gets 4 bytes of headroom. An object that could
							// never fit under OUR_BUFFER_SIZE_RELIABLE aborts Update with an
							// exception, unlike the unreliable path, which drops it.
							obj_total += 4;
							if (obj_total >= NetworkingOther.OUR_BUFFER_SIZE_RELIABLE) {
								throw new RuntimeException(
										"Error: The object we are trying to send is bigger than the max size we are supposed to send at a time!!! Need to make it smaller, or split it up into multiple objects"
												+ " obj size: "
												+ obj_total
												+ ", max size: "
												+ NetworkingOther.OUR_BUFFER_SIZE_RELIABLE
												+ ", obj type: "
												+ obj.object.getClass()
												+ "obj: \n" + obj.object);
							}
							// Resets the scratch buffer so the next measurement starts at zero.
							byte_output_one_object.clear();

							// Example: with a 1000-byte limit, 900 bytes already buffered and a
							// 120-byte object, 1020 is not below 1000, so the buffer is flushed
							// and the loop ends. The object stays at the head of the queue and
							// goes out once the timer, reset by the flush, passes the delay again.
							if (conn.output_reliable.total() + obj_total < NetworkingOther.OUR_BUFFER_SIZE_RELIABLE) {

								// ensure we have enough space...
								try {
									kryo.writeClassAndObject(
											conn.output_reliable, obj.object);
								} catch (KryoException e) {
									LOG.d("ServerMultiPlayerBase: Kryo had issues with buffers yet again- our output reliable total size: "
											+ conn.output_reliable.total()
											+ ", which is less than our buffer size :"
											+ NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
									throw e;
								}

								// Removed only after it has been written into the buffer.
								conn.server_message_queue_out_reliable.remove();// take
																				// it
																				// off
																				// the
																				// queue
							} else {
								SendOutBytesReliable(conn); // send our bytes
															// now that we've
															// quit filling them

								break;
							}
						}
					} else {
						// queue is empty...

						SendOutBytesReliable(conn); // send to client

						break;
					}
				}
			}

			// The unreliable channel runs the same fill-and-flush cycle on its own timer against
			// SERVER_DELAY_UDP.
			conn.timer_last_sent_unreliable += delta_time;

			if (conn.timer_last_sent_unreliable > NetworkingOther.SERVER_DELAY_UDP) {

				// play through and write out messages...
				for (;;) {

					NetworkingOther.Message obj = conn.server_message_queue_out_unreliable
							.peek();

					if (obj != null) {

						synchronized (kryo_lock) {
							kryo.writeClassAndObject(byte_output_one_object,
									obj.object);

							int obj_total = (int) byte_output_one_object
									.total();

							byte_output_one_object.clear();
							// There is no 4-byte headroom here. An object that can never fit is
							// dropped, and the loop continues with the next one instead of
							// throwing.
							if (obj_total >= NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE) {
								// can never fit in the unreliable buffer, drop it
								LOG.d("ServerMultiPlayerBase: dropping unreliable object too big to send, obj size: "
										+ obj_total + ", obj type: " + obj.object.getClass());
								conn.server_message_queue_out_unreliable
										.remove();
								continue;
							}
							if (conn.output_unreliable.total() + obj_total < NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE) {

								// ensure we have enough space...
								kryo.writeClassAndObject(
										conn.output_unreliable, obj.object);
								conn.server_message_queue_out_unreliable
										.remove();// take it off the queue
							} else {
								SendOutBytesUnReliable(conn); // send our bytes
																// now that
																// we've quit
																// filling them

								break;
							}
						}
					} else {
						// queue is empty
						SendOutBytesUnReliable(conn); // send to client

						break;
					}
				}
			}
		}

		// check for disconnects!

		PlayerConnection disconnected_needs_to_be_removed_in_next_loop = null;
		// Only the first DISCONNECTED connection found is handled per tick; any others are removed
		// on later ticks.
		for (Map.Entry<Byte, PlayerConnection> entry : player_connections
				.entrySet()) {

			PlayerConnection conn = entry.getValue();

			if (conn.state == PlayerConnection.DISCONNECTED) {
				// it disconnected!!

				disconnected_needs_to_be_removed_in_next_loop = conn;

				break;
			}
		}

		if (disconnected_needs_to_be_removed_in_next_loop != null) {
			Disconnected(disconnected_needs_to_be_removed_in_next_loop);
		}
	}

	/**
	 * Marks the connection CONNECTED, gives it the lowest free byte id and registers it under that
	 * id. It is not logged in until a ClientSendLoginInfo passes CheckLoginInfo.
	 */
	public void Connected(PlayerConnection conn) {
		conn.state = PlayerConnection.CONNECTED;

		LOG.d("Server: Connected to client");

		conn.id = FindUniquePlayerID();

		player_connections.put(conn.id, conn);

		debug_max_players_connected++;
	}

	/**
	 * Looks the connection up by id_int; an unknown id is logged and the data is discarded.
	 */
	public void Received(int id, byte[] buffer) {
		// got something from the client!!

		PlayerConnection conn = FindPlayerConnectionByIntID(id);

		if (conn != null) {
			LOG.d("ServerMultiplayerBase:Recieved(from hash_id for bluetooth): conn: "
					+ conn.id + ", conns total: " + player_connections.size());

			Received(conn, buffer);
		} else {
			LOG.d("ERROR: EXCEPTION: COULD NOT HANDLE INFO FOR HASH ID: "
					+ id + ", size: " + player_connections.size());
		}
	}

	/**
	 * Looks the connection up by byte id; unlike the int overload, an unknown id throws instead of
	 * being ignored.
	 */
	public void Received(byte id, byte[] buffer) {
		PlayerConnection conn = FindPlayerConnectionByID(id);

		if (conn != null) {
			LOG.d("ServerMultiplayerBase:Recieved(from id_byte["
					+ id
					+ "] for bluetooth): conn: "
					+ conn
					+ ", conns total: "
					+ player_connections.size());
			Received(conn, buffer);
		} else {
			throw new RuntimeException(
					"Error: ServerMultiplayerBase: could not find person by id, must have wrong id id: "
							+ id);
		}
	}

	public void Received(String id, byte[] buffer) {
		throw new RuntimeException(
				"Need to have this look up the player by hash string id, and call the below function with that connection");
	}

	/**
	 * Decodes every object packed into buffer, reading until Kryo returns null or throws
	 * KryoException at the end of the data, and routes each one. Login requests go to
	 * CheckLoginInfo whatever the state. Other objects are queued only when the connection is
	 * LOGGED_IN, has a state numbered above DISCONNECTED, has is_my_connection set, or the object
	 * is a NetServBasicInfoReq; anything else is logged and dropped.
	 */
	public void Received(PlayerConnection conn, byte[] buffer) {
		// got something from the client!!

		ByteBufferInput input = new ByteBufferInput(buffer);

		synchronized (kryo_lock) {

			Object received_object = kryo.readClassAndObject(input);

			while (received_object != null) {

				try {
					// A null connection sends a crash report before throwing, so the counts and
					// object type are recorded.
					if (conn == null) {
						String message = "ERROR: ServerMultiBase 491: connection==null, max connections = "
								+ debug_max_players_connected
								+ ", object of type: "
								+ received_object.getClass().getName()
								+ ", current connectiions: "
								+ player_connections.size() + ", game type: " + Game.GAME_TYPE;

						RuntimeException re = new RuntimeException(message);// get
																			// crash
																			// report
																			// for
																			// this
						// so we can investigate why it
						// happens..

						Game.ainterface.SendCrashReport(re, "");

						throw new RuntimeException(message);
					}

					// Each message is tagged with the sender's byte id for whoever reads
					// server_message_queue_in.
					NetworkingOther.Message new_obj = new NetworkingOther.Message(
							conn.id, received_object);

					if (new_obj.object instanceof NetworkingOther.ClientSendLoginInfo) {
						CheckLoginInfo(conn,
								(NetworkingOther.ClientSendLoginInfo) new_obj.object);
					} else if (conn.state == PlayerConnection.LOGGED_IN
							|| conn.state > PlayerConnection.LAST_STATE
							|| conn.is_my_connection
							|| new_obj.object instanceof RegisterClassesForKryo.NetServBasicInfoReq) {
						// Object... process this now!!!
						server_message_queue_in.add(new_obj);
					} else {
						LOG.d("ServerMultiPlayerBase: ignoring object from connection that is not logged in: "
								+ conn.id + ", state: " + conn.state);
					}

					received_object = kryo.readClassAndObject(input);
				} catch (KryoException e) {
					// A read past the end of the buffer throws, and that is the normal way this
					// loop ends.
					break;// no more to read in
				}
			}
		}
	}

	/**
	 * Answers one login request by queuing a ServerLoginResponse on the connection's reliable
	 * queue and setting its state to LOGGED_IN or INVALID. Checks run in order: version first,
	 * then the password if one is set, otherwise capacity.
	 */
	public void CheckLoginInfo(PlayerConnection conn,
			NetworkingOther.ClientSendLoginInfo login_info) {

		// check them out...

		NetworkingOther.ServerLoginResponse response = new NetworkingOther.ServerLoginResponse();

		// Counts LOGGED_IN connections plus any in states numbered above DISCONNECTED, the same
		// rule the Received gate uses; a requester still in CONNECTED state is not counted.
		int num_people_logged_in = 0;
		for (PlayerConnection conns : player_connections.values()) {
			if (conns.state == PlayerConnection.LOGGED_IN || conns.state > PlayerConnection.LAST_STATE) {
				num_people_logged_in++;
			}
		}

		if (login_info.version_num != version_num) {
			response.response = NetworkingOther.ServerLoginResponse.WRONG_VERSION;

			conn.state = PlayerConnection.INVALID;

		} else {

			if (password.length() > 0) {

				if (!password.equals(login_info.password)) {
					// wrong password
					response.response = NetworkingOther.ServerLoginResponse.WRONG_PASSWORD;
					conn.state = PlayerConnection.INVALID;
				} else {
					// CORRECT password...! Huzuh!!!
					response.response = NetworkingOther.ServerLoginResponse.RIGHT_PASSWORD;
					conn.state = PlayerConnection.LOGGED_IN;

					// conn_id is filled only on success, giving the client its assigned id.
					response.conn_id = conn.id;
				}
			} else {
				// no password required for this server... anyone gets in that's
				// allowed...
				if (num_people_logged_in > MAX_PLAYERS - 1) {
					response.response = NetworkingOther.ServerLoginResponse.SERVER_FULL;
					conn.state = PlayerConnection.INVALID;
				} else {
					response.response = NetworkingOther.ServerLoginResponse.RIGHT_PASSWORD;
					conn.state = PlayerConnection.LOGGED_IN;

					response.conn_id = conn.id;

				}
			}
		}

		LOG.d("ServerMultiPlayerBase: CheckLoginInfo for player conn: "
				+ conn.id + ", response: " + response.response);

		// send out the return info...
		conn.server_message_queue_out_reliable.add(new NetworkingOther.Message(
				conn.id, response));
	}

	/**
	 * Marks the connection DISCONNECTED and removes the map entry whose value has the same id,
	 * using the iterator's remove. A null argument only logs the size.
	 */
	public void Disconnected(PlayerConnection conn) {
		// losed yoo connection...
		if (conn != null) {
			conn.logged_in = false;
			conn.state = PlayerConnection.DISCONNECTED;

			LOG.d("ServerMultiPlayerBase: disconnected from client, player_connections.size before removing: "
					+ player_connections.size());

			Iterator<Map.Entry<Byte, PlayerConnection>> iter = player_connections
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Byte, PlayerConnection> entry = iter.next();

				PlayerConnection conn2 = entry.getValue();

				if (conn2.id == conn.id) {
					// found it, remove them...
					iter.remove();
					break;
				}
			}
		}

		LOG.d("Server: disconnected from client, player_connections.size after removing: "
				+ player_connections.size());
	}

	// ***************OUT SENDS
	public void OUT_SendReliable(Object object, byte conn_id) {

		// add new message to server message output..

		PlayerConnection conn = player_connections.get(conn_id);
		// An unknown id is ignored without a log. The message is only queued and goes out at that
		// connection's next Update flush.
		if (conn != null) {
			conn.server_message_queue_out_reliable
					.add(new NetworkingOther.Message(conn_id, object));
		}

	}

	public void OUT_SendUnReliable(Object object, byte conn_id) {

		// add new message to server message output..

		PlayerConnection conn = player_connections.get(conn_id);
		if (conn != null) {
			conn.server_message_queue_out_unreliable
					.add(new NetworkingOther.Message(conn_id, object));
		}

	}

	/**
	 * Broadcasts tag the message with ID_SERVER as sender, whereas OUT_SendReliable tags it with
	 * the recipient's id.
	 */
	public void OUT_SendReliableToAllExcept(Object object, byte id) {
		// send to all, except the one id listed
		for (PlayerConnection conn : player_connections.values()) {
			if (conn.id != id) {
				conn.server_message_queue_out_reliable
						.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
			}
		}
	}

	public void OUT_SendUnReliableToAllExcept(Object object, byte id) {
		// send to all, except the one id listed
		for (PlayerConnection conn : player_connections.values()) {
			if (conn.id != id) {
				conn.server_message_queue_out_unreliable
						.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
			}
		}
	}

	public void OUT_SendReliableToAll(Object object) {
		// send to all
		for (PlayerConnection conn : player_connections.values()) {
			conn.server_message_queue_out_reliable
					.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
		}
	}

	public void OUT_SendUnReliableToAll(Object object) {
		// send to all
		for (PlayerConnection conn : player_connections.values()) {
			conn.server_message_queue_out_unreliable
					.add(new NetworkingOther.Message(NetworkingOther.ID_SERVER, object));
		}
	}

	/**
	 * Flushes only a non-empty buffer, and resets the timer only then. An idle connection's timer
	 * therefore stays past the delay, and the next queued message is written on the very next
	 * tick.
	 */
	private void SendOutBytesReliable(PlayerConnection conn) {
		if (conn.output_reliable.total() != 0) {
			conn.timer_last_sent_reliable = 0;

			SendReliableThroughNetwork(conn);

			conn.output_reliable.clear();
		}
	}

	private void SendOutBytesUnReliable(PlayerConnection conn) {
		if (conn.output_unreliable.total() != 0) {
			conn.timer_last_sent_unreliable = 0;

			SendUnReliableThroughNetwork(conn);

			conn.output_unreliable.clear();
		}
	}

	/**
	 * Subclass hook called with output_reliable filled. The buffer is cleared right after it
	 * returns, so the bytes must be sent or copied before returning.
	 */
	protected void SendReliableThroughNetwork(PlayerConnection conn) {
		// base class, does nothing, make sure we override it in child class
		LOG.d("Server: OUT_SendReliable: should be overridden in extended class!");
	}

	/**
	 * Same contract as SendReliableThroughNetwork, but for output_unreliable.
	 */
	protected void SendUnReliableThroughNetwork(PlayerConnection conn) {
		// base class, does nothing, make sure we override it in child class
		LOG.d("Server: OUT_SendUnReliable: should be overridden in extended class!");
	}

	// **************THREAD
	@Override
	public void run() {
		// on a thread for updating!

		while (!shutdown) {
			long curr_time = System.currentTimeMillis();

			long time_diff = curr_time - last_time;

			// Delta time is in seconds; with the 4 ms sleep, a tick typically sees about 0.004
			// plus Update's own running time.
			float delta_time = time_diff / 1000.0f;

			Update(delta_time);

			last_time = curr_time;

			try {
				Thread.sleep((long) (4));
			} catch (InterruptedException e) {
				// The interrupt is only printed; the loop keeps running until shutdown is set.
				e.printStackTrace();
			}

			if (FORCE_CRASH) {
				int test = 1 / 0;
			}
		}
	}

	// *******shutdown...

	public void ShutDown() {
		shutdown = true;
	}

	// Misc methods
	public byte FindUniquePlayerID() {
		Boolean keep_checking = true;
		Byte id;

		LOG.d("ServerMultiPlayerBase: FindUniquePlayerID: looking for unique id, locking it so that we don't get 2 people with the same id");

		// Scans upward from -128 and restarts the scan after each collision, so it returns the
		// lowest id not in use. Example: with -128 and -127 taken, the first pass moves to -127,
		// the second to -126, and the third finds no match and returns -126.
		synchronized (player_conn_lock) {

			id = -128;
			while (keep_checking) {
				keep_checking = false;// may not be any more for this new id, if
										// we find one
										// below, this will be set again to keep
										// checking...

				for (PlayerConnection conns : player_connections.values()) {
					if (conns.id == id) {
						// too close to an id that is taken...
						id++;// go to next id and try again
						keep_checking = true;
						break;
					}
				}

			}
		}

		LOG.d("Server: FindUniquePlayerID: found player id: " + id
				+ ", with num players: " + player_connections.size());

		return id;
	}

	public PlayerConnection FindPlayerConnectionByIntID(int int_id) {
		// int_id is the bluetooth person's hash id they use...

		PlayerConnection ret_conn = null;

		for (PlayerConnection conns : player_connections.values()) {
			if (conns.id_int == int_id) {
				ret_conn = conns;
				break;
			}
		}

		return ret_conn;

	}

	public PlayerConnection FindPlayerConnectionByID(byte id) {
		PlayerConnection ret_conn = null;

		for (PlayerConnection conns : player_connections.values()) {
			if (conns.id == id) {
				ret_conn = conns;
				break;
			}
		}

		return ret_conn;
	}

	public void StartServer() {

	}

	/**
	 * Per-client state: a lifecycle state, the ids used to look the client up, and its two
	 * outgoing queues with their serialization buffers and send timers.
	 */
	public static class PlayerConnection {
		public static final int CONNECTING = 0;
		public static final int CONNECTED = 1;
		public static final int INVALID = 2;// inalid for some reason, like the
											// server is full and only allows so
											// many players, or kicked, etc
		public static final int LOGGED_IN = 3;
		public static final int DISCONNECTED = 4;

		/**
		 * Values above this are treated like LOGGED_IN by the Received gate and by the login
		 * count.
		 */
		public static final int LAST_STATE = DISCONNECTED;

		// required for all Player Connections/connections
		public Boolean logged_in;
		public int state;

		public byte id;
		public String id_string;// just store the hash id string in here...
								// required for bluetooth
		public int id_int;// for bluetooth this is the hash_id

		public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_out_reliable;
		public ConcurrentLinkedQueue<NetworkingOther.Message> server_message_queue_out_unreliable;

		public ByteBufferOutput output_reliable;
		public ByteBufferOutput output_unreliable;

		/**
		 * Seconds since the last flush of each channel; Update advances them and
		 * SendOutBytesReliable or SendOutBytesUnReliable resets them.
		 */
		float timer_last_sent_reliable = 0;
		float timer_last_sent_unreliable = 0;

		public boolean is_my_connection;

		public PlayerConnection() {
			state = CONNECTING;
			// -128 is also the first id FindUniquePlayerID tries, and Connected overwrites it.
			id = -128;
			id_int = -128;
			id_string = "need to set";
			logged_in = false;

			is_my_connection = false;

			Setup();

		}

		public PlayerConnection(byte id) {
			LOG.d("PlayerConnection constructor called!!!");

			this.state = CONNECTING;
			this.id = id;
			this.id_int = -128;
			this.id_string = "need to set";
			this.logged_in = false;

			is_my_connection = false;

			Setup();
		}

		/**
		 * Buffers are sized to the per-channel limits that Update checks before each write.
		 */
		public void Setup() {
			LOG.d("PlayerConnection setup called!!!");

			output_reliable = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
			output_unreliable = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE);

			server_message_queue_out_reliable = new ConcurrentLinkedQueue<NetworkingOther.Message>();
			server_message_queue_out_unreliable = new ConcurrentLinkedQueue<NetworkingOther.Message>();

			LOG.d("PlayerConnection setup finished!!!");
		}

	}

	public void Dispose() {
		ShutDown();
	}

	/**
	 * bytes_sent and bytes_rec are not updated in this class; these methods convert them to
	 * kilobytes by dividing by 1024.
	 */
	public float GetKBSent() {
		return ((float) bytes_sent) / 1024.0f;
	}

	public float GetKBRec() {
		return ((float) bytes_rec) / 1024.0f;
	}
}
