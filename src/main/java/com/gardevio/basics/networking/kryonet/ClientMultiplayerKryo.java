/*
 * Binds the client base class to a KryoNet Client. Setup builds the Client with the configured
 * buffer sizes, registers classes and attaches a listener. Connect starts the Client's thread and
 * opens TCP and UDP to ip_server. The listener turns KryoNet connect, disconnect and receive
 * events into calls on the base class, passing on only byte[] payloads. Outgoing reliable and
 * unreliable buffers go out as byte arrays over TCP and UDP.
 */
package com.gardevio.basics.networking.kryonet;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;

public class ClientMultiplayerKryo extends ClientMultiplayerBase
{

	/**
	 * Always throws; a client must be built with the shared Kryo and its lock.
	 */
	public ClientMultiplayerKryo()
	{
		throw new RuntimeException("shouldn't be calling this constructor- need to pass in kryo and kryo lock");
	}

	public ClientMultiplayerKryo(Kryo kryo, Object kryo_lock)
	{
		super(kryo, kryo_lock);
	}

	@Override
	public void Setup() {
		super.Setup();

		client_kryo = new Client(NetworkingOther.ClientWriteBufferSize, NetworkingOther.ObjectBufferSize);

		RegisterClassesForKryo.register(client_kryo, false);

		SetupListeners();
	}	

	Client client_kryo;

	/**
	 * Loopback default, used when Connect() is called without an address.
	 */
	String ip_server = "127.0.0.1";
	/**
	 * Only stores the address; nothing connects until Connect is called.
	 */
	public void SetupConnection(String ip_server)
	{
		this.ip_server = ip_server;
	}

	public void Connect(String ip_server)
	{
		this.ip_server = ip_server;
		Connect();
	}

	@Override
	public void Connect(String ip_server, String password) {
		this.ip_server = ip_server;
		this.password = password;
		super.Connect(ip_server, password);
	}

	@Override
	public void Connect() 
	{
		super.Connect();

		client_kryo.start();
		try {
			// Blocks up to 5000 ms waiting for the connection.
			client_kryo.connect(5000, ip_server, NetworkKryo.TcpPort, NetworkKryo.UdpPort);
		} catch (IOException e) {
			// On failure the state is set to DISCONNECTED with disconnect_reason
			// REASON_NO_SERVER_THERE. No connection is left open.
			state = DISCONNECTED;
			disconnect_reason = REASON_NO_SERVER_THERE;

			e.printStackTrace();
		}
	}

	public void Connected(Connection conn_client)
	{
		// The KryoNet connection is not kept; the base class gets a new PlayerConnection with id
		// 0.
		super.Connected(new ServerMultiplayerBase.PlayerConnection((byte)0));
	}

	@Override
	public void Disconnected()
	{
		super.Disconnected();
	}

	@Override
	public void Disconnect() 
	{
		super.Disconnect();
		// Closes the connection before stopping the update thread.
		client_kryo.close();
		client_kryo.stop();
	}

	@Override
	public void Received(ServerMultiplayerBase.PlayerConnection conn_client, byte[] data)
	{
		super.Received(conn_client, data);
	}

	@Override
	public void Update(float delta)
	{
		super.Update(delta);
	}

	@Override
	protected void SendReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn_client) {
		client_kryo.sendTCP(conn_client.output_reliable.toBytes());
	}

	@Override
	protected void SendUnReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn_client) {
		client_kryo.sendUDP(conn_client.output_unreliable.toBytes());
	}


	@Override
	public void Dispose()
	{
		super.Dispose();

		client_kryo.stop();
	}

	public void SetupListeners()
	{
		// These callbacks arrive on the thread started by client_kryo.start() in Connect, not on
		// the caller's thread.
		client_kryo.addListener(new Listener()
		{
			@Override
			public void idle(Connection connection) {
				super.idle(connection);
			}

			@Override
			public void connected(Connection connection) {
				super.connected(connection);
				Connected(connection);
			}

			@Override
			public void disconnected(Connection connection) {
				super.disconnected(connection);
				Disconnected();
			}

			@Override
			public void received(Connection connection, Object object) {
				super.received(connection, object);

				if (object instanceof byte[])
				{
					byte[] data = (byte[])object;
					// The client has a single peer, so no PlayerConnection is passed; objects
					// other than byte[] are ignored.
					Received((ServerMultiplayerBase.PlayerConnection) null, data);
				}
			}		
		});
	}
}
