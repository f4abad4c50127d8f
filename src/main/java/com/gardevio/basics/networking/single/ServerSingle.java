/*
 * Server half of an in-process link with a ClientSingle: outgoing reliable and unreliable bytes go
 * straight into the client's Received method instead of over a network. SetClient must run before
 * any send, and Connected stores the connection that the client later passes back when it sends.
 */
package com.gardevio.basics.networking.single;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.esotericsoftware.kryo.Kryo;

public class ServerSingle extends ServerMultiplayerBase
{
	// actually link the client and server
	ClientSingle client;
	public PlayerConnection conn_single;
	
	/**
	 * Always throws, so a server must be built with a Kryo and its lock.
	 */
	public ServerSingle() { throw new RuntimeException("shouldn't be calling this constructor- need to pass in kryo and kryo lock");}
	public ServerSingle(Kryo kryo, Object kryo_lock) { super(kryo, kryo_lock); }
	
	@Override
	public void Connected(PlayerConnection conn)
	{
		LOG.d("ServerSingle: Connected: connected player connection: "+conn);
		
		super.Connected(conn);
		
		this.conn_single = conn;
	}
	
	public void SetClient(ClientSingle client)
	{
		LOG.d("ServerSingle: SetClient: client "+client);
		this.client = client;
	}
	
	
	
	@Override
	protected void SendReliableThroughNetwork(PlayerConnection our_player)
	{
		// Both send paths pass the same player connection on to the client.
		client.Received(our_player, our_player.output_reliable.toBytes());
	}
	
	@Override
	protected void SendUnReliableThroughNetwork(PlayerConnection our_player)
	{
		client.Received(our_player, our_player.output_unreliable.toBytes());

	}
	
	
      
}
