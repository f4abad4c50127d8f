package com.gardevio.basics.networking;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther.Message;
import com.gardevio.basics.networking.ServerMultiplayerBase.PlayerConnection;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClientMultiplayerBase implements Runnable
{

	public Kryo kryo;
	public Object kryo_lock; //kryo is not thread safe, must lock it when using it
	ByteBufferOutput byte_output_one_object;
	public ConcurrentLinkedQueue<NetworkingOther.Message> client_message_queue_in, client_message_queue_out_reliable, client_message_queue_out_unreliable;
	private ConcurrentHashMap<Byte, PlayerConnection> player_connections;
	ArrayList<PlayerConnection> player_connections_arr;
	/**
	 * Written by the network thread and read from others without a lock.
	 */
	public Boolean connected = false;
	Object player_conn_lock = new Object();

	float timer_last_sent_reliable=0, timer_last_sent_unreliable=0;
	
	public int bytes_sent=0, bytes_rec=0;
	public long start_time=0; 
	long last_time=0;
	Boolean shutdown=false;

	public int state = IDLE;

	public static final int IDLE = 0, CONNECTING = 1, CONNECTED= 2, LOGGED_IN = 3, DISCONNECTED = 4;
	
	public byte disconnect_reason = REASON_NONE;
	public static final byte REASON_NONE=0, REASON_WRONG_PWD=1, REASON_WRONG_VERSION=2, REASON_SERVER_FULL=3, REASON_TIMED_OUT=4, REASON_NO_SERVER_THERE=5; 
	/**
	 * Highest valid reason code; the codes run 0 to REASON_LAST.
	 */
	public static final byte REASON_LAST = REASON_NO_SERVER_THERE;
	/**
	 * default is current client version num
	 */
	public float version_num = Game.VERSION_FLOAT;
	public String password = "";
	public byte id = -1;//just in case we dont set this initially
	public static String SERVER_VERSION = "did not recieve";

	public int reconnect_count = 0; 


	public ClientMultiplayerBase()
	{	
		Setup();
		Thread t = new Thread(this);
		t.setName("ClientMultiBase");
		t.start();
	}


	/**
	 * uses the given kryo and the lock that guards it
	 * @param k kryo to read/write objects with
	 * @param ko lock for the kryo
	 */
	public ClientMultiplayerBase(Kryo k, Object ko)
	{
		this.kryo = k;
		this.kryo_lock = ko;
		Setup();
		Thread t = new Thread(this);
		t.setName("ClientMultiBaseActual");
		t.start();
	}


	public void Setup()
	{
		client_message_queue_in = new ConcurrentLinkedQueue<Message>();
		client_message_queue_out_reliable = new ConcurrentLinkedQueue<Message>();
		client_message_queue_out_unreliable = new ConcurrentLinkedQueue<Message>();
		player_connections = new ConcurrentHashMap<Byte, PlayerConnection>();
		player_connections_arr = new ArrayList<PlayerConnection>();
		// Ten times the reliable batch size, so measuring any object small enough to be sent
		// cannot overflow the scratch buffer.
		byte_output_one_object = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE*10);//as long as this is bigger than object buffers thats all that matters
	
	}

	/**
	 * subclasses override this to connect
	 */
	public void Connect()
	{
		state = CONNECTING;
	}
	
	/**
	 * connect client with given host/address
	 * @param host
	 * @param password 
	 */
	public void Connect(String host, String password)
	{
		Connect();//need to have password and have this be ip address
	}

	public void Disconnect()
	{

		state = DISCONNECTED;
		connected = false;
	}

	/**
	 * called when connected to the server; registers the connection and sends our login info
	 * @param conn
	 */
	public void Connected(PlayerConnection conn)
	{
		conn.state = PlayerConnection.CONNECTED;
		LOG.d("ClientMultiplayerBase: Connected to server, setting ID to 0, if this is google play, we need to get the ID from it!, our id is: " + id);
		// The server connection is always stored under id 0, matching ID_SERVER, so
		// OUT_SendReliable(...,(byte)0) below finds it.
		conn.id = 0;
		
		// Must be registered before the login message is queued, since OUT_SendReliable looks the
		// connection up by id.
		player_connections.put(conn.id,conn);
		synchronized (player_conn_lock) {
			player_connections_arr.add(conn);
		} 
		connected = true;
		state = CONNECTED;

		OUT_SendReliable(new NetworkingOther.ClientSendLoginInfo(version_num,password), (byte) 0);//tell server who we are
	}

	/**
	 * Callback for when this clienthas detected a disconnect from the server it was just connected to
	 */
	public void Disconnected()
	{
		LOG.d("Client: Disconnected to server");
		connected = false;
		state = DISCONNECTED;
	}


	/**
	 * update & send outgoing/incoming reliable & unreliable network packets
	 * @param elapsed
	 */
	public void Update(float elapsed)
	{
		// Uses a field as the loop counter, so only one thread may run Update at a time; the
		// background thread started in the constructor is that thread.
		for(iterator_for_players=0; iterator_for_players<player_connections_arr.size(); iterator_for_players++)
		{//for each client connected to the server/us(us if a client)
			PlayerConnection to_send = player_connections_arr.get(iterator_for_players);

			to_send.timer_last_sent_reliable += elapsed;
			// Batches are sent at most once per CLIENT_DELAY_TCP seconds; the timer resets only
			// when bytes actually go out.
			if(to_send.timer_last_sent_reliable > NetworkingOther.CLIENT_DELAY_TCP)
			{
				while(true)
				{//while there is messages in the queue
					Message temp = to_send.server_message_queue_out_reliable.peek();
					if(temp==null)
					{
						// Queue drained: flush whatever was batched. SendOutBytesReliable skips
						// empty batches, so this costs nothing when idle.
						SendOutBytesReliable(to_send);
						break;
					}
					else
					{
						synchronized (kryo_lock) {
							// Serialises into a scratch buffer first only to learn the object's
							// size; the scratch buffer is cleared before the real write so it
							// never grows across objects.
							kryo.writeClassAndObject(byte_output_one_object,temp.object);
							
							final int size = (int) byte_output_one_object.total();
							// An object as large as a whole reliable batch or larger could never be
							// sent, so this fails loudly instead of looping forever on the same head
							// of the queue.
							if(size >= NetworkingOther.OUR_BUFFER_SIZE_RELIABLE)
							{
								throw new RuntimeException("Error: The object we are trying to send is bigger than the max size we are supposed to send at a time!!! Need to make it smaller, or split it up into multiple objects obj size: " + size + ", max size: " + NetworkingOther.OUR_BUFFER_SIZE_RELIABLE + ", obj type: " + temp.object.getClass());
							}
							byte_output_one_object.clear();
							// Appends only while the batch stays strictly under
							// OUR_BUFFER_SIZE_RELIABLE; with 1024 and 900 bytes already buffered,
							// a 124-byte object is held for the next flush, a 123-byte one fits.
							if(to_send.output_reliable.total() + size < NetworkingOther.OUR_BUFFER_SIZE_RELIABLE)
							{
								int total_prior = (int) to_send.output_reliable.total();
								kryo.writeClassAndObject(to_send.output_reliable,temp.object);

								// Writing the same object twice must give the same byte count; a
								// mismatch means the measured size no longer describes what went
								// into the batch.
								if(to_send.output_reliable.total() - total_prior != size)
								{
									throw new RuntimeException("Exception: Kryo wrote out the bytes wrong somehow, should have wrote out " + size  + "bytes, but instead wrote out: " + (to_send.output_reliable.total() - total_prior) +", total prior: " + total_prior + ", mobject type: " + temp.object.getClass() +", output total: "+to_send.output_reliable.total());
								}
								// The message leaves the queue only after its bytes are in the
								// batch, so an exception above keeps it queued.
								to_send.server_message_queue_out_reliable.remove();
								continue;
							}
						}
						//adding this would make it do too big of a buffer, send what we have
						SendOutBytesReliable(to_send);
						break;
					}
				}
			}

			//unreliable messages

			to_send.timer_last_sent_unreliable += elapsed;
			if(to_send.timer_last_sent_unreliable > NetworkingOther.CLIENT_DELAY_UDP)
			{
				while(true)
				{//while there is messages in the queue
					Message temp = to_send.server_message_queue_out_unreliable.peek();
					if(temp==null)
					{
						SendOutBytesUnReliable(to_send);
						break;
					}
					else
					{
						synchronized (kryo_lock) {
							kryo.writeClassAndObject(byte_output_one_object, temp.object);

							int size = (int) byte_output_one_object.total();	
							byte_output_one_object.clear(); //reset for next obj
							
						
							// Unlike the reliable path this does not throw; an oversized object
							// could never fit, so it is logged and dropped so later unreliable
							// messages still go out.
							if(size >= NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE)
							{
								LOG.d("Dropping object! The object size is too big to send at size: " + size + ", max size: " + NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE);
								to_send.server_message_queue_out_unreliable.remove();
								continue;
							}

							if(to_send.output_unreliable.total() + size < NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE)
							{
								kryo.writeClassAndObject(to_send.output_unreliable,temp.object);
								to_send.server_message_queue_out_unreliable.remove();
								continue;
							}
						}
						//adding this would make it do too big of a buffer, send what we have
						SendOutBytesUnReliable(to_send);
						break;
					}
				}

			}
		}
	}
	/**
	 * received bytes from the connection with the given int id
	 */
	public void Received(int hash_id, byte[] objectBytes)
	{
		PlayerConnection from = this.FindPlayerConnectionByIntID(hash_id);
		LOG.d("ClientMultiplayerBase:Recieved(from hash_id for bluetooth): conn: " + from + ", conns total: " + player_connections.size() );
		this.Received(from, objectBytes);
	}

	/**
	 * not supported by this base class, throws
	 */
	public void Received(String peerId, byte[] objectBytes)
	{
		throw new RuntimeException("Need to2 set this up so that we can see who sent us what for p2p/ google play!" );
	}

	int iterator_for_players=0;
	public void Received(PlayerConnection conn, byte[] objectBytes)
	{
		ByteBufferInput input = new ByteBufferInput(objectBytes);

		// Kryo is not thread safe, so decoding holds kryo_lock for the whole packet, the same lock
		// Update holds while encoding.
		synchronized (kryo_lock) 
		{
			Object object;
			try
			{
				// An IndexOutOfBoundsException on the first object is logged and rethrown;
				// failures on later objects are swallowed by the KryoException catch below.
				object = kryo.readClassAndObject(input);
			}
			catch(IndexOutOfBoundsException e)
			{
				LOG.d("Client: Received byte array from server " + objectBytes.length + ", but had issue with readin ght object somehow...");
				throw e;
			}


			// The packet may hold several objects written back to back; reading stops at null or
			// at the first KryoException, which ends the packet.
			while (object != null)
			{
				try
				{	
					// Login responses are handled here and never reach client_message_queue_in;
					// any response value not listed is ignored.
					if(object instanceof NetworkingOther.ServerLoginResponse)
					{
						NetworkingOther.ServerLoginResponse logged_in = (NetworkingOther.ServerLoginResponse)object;

						final byte r = logged_in.response;
						if(r == NetworkingOther.ServerLoginResponse.RIGHT_PASSWORD)
						{
							LOG.d("clientmultibase logged in with id: " + id);
							state = LOGGED_IN;
							// The id in the log line above is still the old value, since it is set
							// after logging.
							id = logged_in.conn_id;
						}
						else if(r == NetworkingOther.ServerLoginResponse.WRONG_PASSWORD)
						{
							disconnect_reason = REASON_WRONG_PWD;
							Disconnect();//display login screen again/ error message
						}
						else if(r == NetworkingOther.ServerLoginResponse.WRONG_VERSION)
						{
							disconnect_reason = REASON_WRONG_VERSION;
							Disconnect();//display login screen again/ error message
						}
						else if(r == NetworkingOther.ServerLoginResponse.SERVER_FULL)
						{
							disconnect_reason = REASON_SERVER_FULL;
							Disconnect();//display login screen again/ error message
						}
					}
					else
					{
						if(conn == null)
						{
							//no known connection, use id 0
							client_message_queue_in.add(new NetworkingOther.Message((byte) 0, object));
						}
						else
						{
							client_message_queue_in.add(new NetworkingOther.Message(conn.id, object));
						}
					}
					object = kryo.readClassAndObject(input);
				}	
				catch(KryoException e)
				{
					break;
				}
			}
		}
	}

	/**
	 * sends out the buffered reliable bytes of the connection, if there are any
	 */
	private void SendOutBytesReliable(PlayerConnection to_send)
	{
		// Empty batches are never sent and do not reset the timer.
		if(to_send.output_reliable.total() != 0)
		{
			to_send.timer_last_sent_reliable = 0;
			SendReliableThroughNetwork(to_send);
			to_send.output_reliable.clear();	
		}	
	}
	private void SendOutBytesUnReliable(PlayerConnection to_send)
	{
		if(to_send.output_unreliable.total() != 0)
		{
			to_send.timer_last_sent_unreliable = 0;
			SendUnReliableThroughNetwork(to_send);
			to_send.output_unreliable.clear();	
		}	
	}

	/**
	 * send out bytes received from Kryo objects into network
	 * rewrite for client/ server
	 * @param conn
	 */
	protected void SendReliableThroughNetwork(PlayerConnection conn)
	{
		LOG.d("Client: OUT_SendReliable: should be overridden in extended class!");
	}

	protected void SendUnReliableThroughNetwork(PlayerConnection conn)
	{
		LOG.d("Client: OUT_SendUnReliable: should be overridden in extended class!");
	}

	//this is thread safe- from outside
	//queues the object for the connection with the given id
	public void OUT_SendReliable(Object object, byte id)
	{
		
		// Throws NullPointerException if no connection has that id, for example before Connected
		// has run.
		this.player_connections.get(id).server_message_queue_out_reliable.add(new NetworkingOther.Message(id, object));
	}

	//queues the object for the connection with the given id
	public void OUT_SendUnReliable(Object object, byte id)
	{
		this.player_connections.get(id).server_message_queue_out_unreliable.add(new NetworkingOther.Message(id, object));
	}

	@Override
	public void run()
	{
		while(!shutdown)
		{

			long current_time = System.currentTimeMillis();
			// On the first pass last_time is 0, so delta_time is the whole epoch time in seconds
			// and the first Update flushes both queues immediately.
			float delta_time = (current_time - last_time)/1000.0f;

			Update(delta_time);

			last_time= current_time;
			try
			{
				// Short sleep bounds how late a batch goes out after its delay expires, at about 4
				// ms plus Update time.
				Thread.sleep(4);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void ShutDown()
	{
		shutdown = true;
	}
	public void Dispose(){ShutDown();}

	/**
	 * Divides by 1024, so 2048 bytes reads as 2.0.
	 */
	public float GetKBSent(){return bytes_sent/1024.0f;}
	public float GetKBRec(){return bytes_rec/1024.0f;}


	public ServerMultiplayerBase HostGame() { return null;}

	public void SetupConnection(){}


	public PlayerConnection FindPlayerConnectionByIntID(int id_int)
	{
		// Iterates the list without player_conn_lock, unlike the add in Connected.
		Iterator<PlayerConnection> it = player_connections_arr.iterator();
		PlayerConnection temp = null;
		while(it.hasNext())
		{
			temp = it.next();
			if(temp.id_int == id_int)
			{
				return temp;
			}
		}
		return null;
	}



}
