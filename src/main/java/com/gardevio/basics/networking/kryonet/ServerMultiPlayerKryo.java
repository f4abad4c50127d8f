/*
 * Binds the server base class to a KryoNet Server. Setup builds the Server so each accepted
 * connection is a NetworkKryo.ConnectionKryo, and the listener pairs it with a
 * PlayerConnectionKryo that links back to it. KryoNet events become Connected, Disconnected and
 * Received calls on the base class. Outgoing bytes leave through the linked connection: reliable
 * data via its tcp_idle_sender, unreliable data via UDP. StartServer runs the Server on its own
 * thread, binds the ports and records failure in failed_to_start_server.
 */
package com.gardevio.basics.networking.kryonet;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;

public class ServerMultiPlayerKryo extends ServerMultiplayerBase 
{
	public ServerMultiPlayerKryo()
	{
		super();
	}

	public ServerMultiPlayerKryo(Kryo kryo, Object kryo_lock)
	{
		super(kryo, kryo_lock);
	}
	
	@Override
	public void Setup()
	{
		super.Setup();

		LOG.d("ServerMultiPlayerKryo setup called!");
		server_kryo = new Server(NetworkingOther.ServerWriteBufferSize, NetworkingOther.ObjectBufferSize)
		{
			// Makes every connection a ConnectionKryo, which the listener and both send methods
			// rely on when casting.
			@Override
			protected Connection newConnection() {
				return new NetworkKryo.ConnectionKryo();
			}

			@Override
			public void update(int timeoutMillis) throws IOException {
				super.update(timeoutMillis);
			}
		};

		RegisterClassesForKryo.register(server_kryo, false);

		SetupListeners();
	}

	public Server server_kryo;



	@Override
	public void StartServer() 
	{
		failed_to_start_server = false;
		// The Server thread is started before bind; a bind failure only sets
		// failed_to_start_server.
		thread_kryo = new Thread(server_kryo);
		thread_kryo.setName("ServerKryo");
		thread_kryo.start();		
		try {
			// A TCP port outside 0 to 65535 resets both ports to 54555; UdpPort on its own is not
			// checked.
			if (NetworkKryo.TcpPort < 0 || NetworkKryo.TcpPort > 65535)
			{
				NetworkKryo.TcpPort = NetworkKryo.UdpPort = 54555;				
			}

			server_kryo.bind(NetworkKryo.TcpPort, NetworkKryo.UdpPort);
		} catch (IOException e) {
			e.printStackTrace();				
			failed_to_start_server = true;
		}																									
	}

	public Thread thread_kryo;

	@Override
	protected void SendReliableThroughNetwork(PlayerConnection conn_player) 
	{
		// The cast requires conn_player to be the PlayerConnectionKryo created in the listener's
		// connected callback.
		PlayerConnectionKryo conn_player_kryo = ((PlayerConnectionKryo)conn_player);
		
		// Reliable data is handed to the connection's tcp_idle_sender rather than sent with
		// sendTCP directly.
		conn_player_kryo.connection_kryo.tcp_idle_sender.Add(conn_player_kryo.output_reliable.toBytes());
	}

	@Override
	protected void SendUnReliableThroughNetwork(PlayerConnection conn_player) {
		PlayerConnectionKryo conn_player_kryo = ((PlayerConnectionKryo)conn_player);		
		
		conn_player_kryo.connection_kryo.sendUDP(conn_player_kryo.output_unreliable.toBytes());
	}

	@Override
	public void ShutDown() 
	{
		super.ShutDown();
		server_kryo.stop();
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
	}

	public void SetupListeners()
	{
		server_kryo.addListener(new Listener()
		{
			@Override
			public void idle(Connection connection)
			{

			}

			@Override
			public void connected(Connection connection)
			{
				NetworkKryo.ConnectionKryo connection_kryo = (NetworkKryo.ConnectionKryo)connection;
				try
				{
					// If getHostString is missing at runtime, the NoSuchMethodError branch stores
					// "0" and still registers the connection.
					connection_kryo.ip = connection.getRemoteAddressTCP().getHostString();
					ServerMultiPlayerKryo.this.Connected(new PlayerConnectionKryo(connection_kryo));
				}
				catch (NoSuchMethodError e)
				{
					connection_kryo.ip = "0";
					ServerMultiPlayerKryo.this.Connected(new PlayerConnectionKryo(connection_kryo));
					LOG.d("SERVERKryo:  error getting client IP: " + e.getMessage());
				}
			}

			@Override
			public void disconnected(Connection connection) 
			{
				NetworkKryo.ConnectionKryo connection_base = (NetworkKryo.ConnectionKryo)connection;

				// conn is the PlayerConnectionKryo linked when connected ran for this connection.
				ServerMultiPlayerKryo.this.Disconnected(connection_base.conn);
			}

			@Override
			public void received(Connection connection, Object object)
			{
				NetworkKryo.ConnectionKryo connection_base = (NetworkKryo.ConnectionKryo)connection;

				if (object instanceof byte[])
				{
					byte[] data = (byte[])object;
					// If no PlayerConnection is linked yet, connected runs first to create one, so
					// Received gets a non-null connection.
					if (connection_base.conn == null)
					{
						//this shouldn't happen!!!
						connected(connection);					
					}

					ServerMultiPlayerKryo.this.Received(connection_base.conn, data);
				}
			}
		});
	}

	@Override
	public void Update(float delta)
	{
		super.Update(delta);
	}

	public boolean DuplicateConnectionExists() 
	{
		// Always reports no duplicate.
		return false;
	}
	
	public static class PlayerConnectionKryo extends ServerMultiplayerBase.PlayerConnection
	{
		NetworkKryo.ConnectionKryo connection_kryo;
		public PlayerConnectionKryo(NetworkKryo.ConnectionKryo connection_kryo_in)
		{
			LOG.d("PlayerConnectionKryo constructor called!!!");
			connection_kryo = connection_kryo_in;
			// This back-link lets the listener find the PlayerConnection from a KryoNet connection
			// in received and disconnected.
			connection_kryo.conn = this;
		}
	}

	@Override
	public void Connected(PlayerConnection conn_player)
	{
		super.Connected(conn_player);
	}

	@Override
	public void Disconnected(PlayerConnection conn_player) 
	{
		super.Disconnected(conn_player);
	}

	@Override
	public void Received(PlayerConnection conn_player, byte[] data) 
	{
		super.Received(conn_player, data);
	}
}
