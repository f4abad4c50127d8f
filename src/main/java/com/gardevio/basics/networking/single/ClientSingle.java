package com.gardevio.basics.networking.single;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.esotericsoftware.kryo.Kryo;

/**
 * Single-player link: sends go straight into the paired ServerSingle's Received as byte arrays,
 * with no socket in between.
 */
public class ClientSingle extends ClientMultiplayerBase
{
	public ServerMultiplayerBase.PlayerConnection conn_single;
	ServerSingle server;
	
	public ClientSingle() { super(); }
	public ClientSingle(Kryo kryo, Object kryo_lock) { super(kryo, kryo_lock); }
	
	// TODO: rename server to "other_end"?
	public void Connect(ServerSingle server)
	{
		// Must be set before any send; both Send methods dereference server.
		this.server = server;
		// let the server know which client it talks to
		server.SetClient(this);
		// create something so we can index into server player array
		conn_single = new ServerMultiplayerBase.PlayerConnection((byte)0); // TODO: eventually block connect to server if server is full
		// server handles receiving login info
		server.Connected(new ServerMultiplayerBase.PlayerConnection((byte)0)); // TODO: eventually send index of player? or let server decide?
		// register we connected
		Connected(conn_single); // TODO: eventually get response from server ?????
	}
	
	@Override
	public void Connect()
	{
		super.Connect();
	}
	
	
	@Override
	protected void SendReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection our_player)
	{
		// Delivered as the server's own conn_single, so Connected must have run on the server
		// before the first reliable send.
		server.Received(server.conn_single, our_player.output_reliable.toBytes());
	}
	
	@Override
	protected void SendUnReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection our_player)
	{
		server.Received(server.conn_single, our_player.output_unreliable.toBytes());
	}
	
	
    
}
