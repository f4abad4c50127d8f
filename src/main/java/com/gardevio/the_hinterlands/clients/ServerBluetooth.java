/*
 * Keeps one PlayerConnBT per accepted Bluetooth socket in player_conns_BT, keyed by the socket's
 * hash code. IN_AddConnectionBT registers a socket with its ConnectedThread and notifies the base
 * class through Connected. The base class then calls the two Send...ThroughNetwork methods, which
 * pass a connection's buffered output either straight to the local client or to that player's
 * thread. A send to a connection missing from the list drops it through PlayerDisconnected. Setup
 * replaces the list, so it must run before connections are added.
 */
package com.gardevio.the_hinterlands.clients;

import android.bluetooth.BluetoothSocket;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.MainActivity;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

public class ServerBluetooth extends ServerMultiplayerBase
{
	public ClientBluetooth client;
	public ArrayList<PlayerConnBT> player_conns_BT = new ArrayList<PlayerConnBT>();
	MainActivity activity;

	public static class PlayerConnBT extends ServerMultiplayerBase.PlayerConnection
	{
		public BluetoothSocket socket;
		public ClientBluetooth.ConnectedThread connected_thread;

		public PlayerConnBT(BluetoothSocket socket, ClientBluetooth.ConnectedThread connected_thread)
		{
			this.id_int = socket.hashCode();
			this.socket = socket;
			this.connected_thread = connected_thread;
		}
	}


	public ServerBluetooth(ClientBluetooth client, Kryo k, Object main)
	{
		super(k, main);
		this.client = client;
	}


	public void IN_AddConnectionBT(final BluetoothSocket socket, ClientBluetooth.ConnectedThread conn_thread)
	{
		PlayerConnBT conn = new PlayerConnBT(socket, conn_thread);
		player_conns_BT.add(conn);
		Connected(conn);
		LOG.d("ServerBluetooth: IN_AddConnectionBT: added connection with id: " + conn.id_int);
	}


	@Override
	public void Setup()
	{
		super.Setup();
		LOG.d("ServerBluetooth setup called!");
		// This runs after super.Setup and discards every Bluetooth connection registered so far,
		// so calling Setup again empties the list.
		player_conns_BT = new ArrayList<PlayerConnBT>();
	}


	@Override
	protected void SendReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn)
	{
		// The lookup happens before branching, but its result only matters when the connection is
		// not the host's own.
		PlayerConnBT player = this.FindPlayerByIDInt(conn.id_int);
		LOG.d("ServerBluetooth: OUT_SendMessageR: sending message toconn id: " + conn.id);
		//uh oh, null this is BAD, couldn't ever find player!
		if (conn.is_my_connection)
		{
			// The host's own player skips Bluetooth: its bytes go to the local client as if they
			// came from ID_SERVER.
			client.Received(NetworkingOther.ID_SERVER, conn.output_reliable.toBytes());
		}
		else
			if (player != null)
			{
				player.connected_thread.write(conn.output_reliable.toBytes());
			}
			else
				{
					LOG.d("ServerBluetooth: SendReliableThroughNetwork: player disconnected because: " + conn.id_int + ", can't be found!!!!");
					this.PlayerDisconnected(conn.id_int);
				}
	}


	@Override
	protected void SendUnReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn)
	{
		PlayerConnBT player = this.FindPlayerByIDInt(conn.id_int);
		//uh oh, null this is BAD, couldn't ever find player!
		if (conn.is_my_connection)
		{
			client.Received(NetworkingOther.ID_SERVER, conn.output_unreliable.toBytes());
		}
		else
			if (player != null)
			{
				player.connected_thread.write(conn.output_unreliable.toBytes());
			}
			else
				{
					LOG.d("ServerBluetooth: SendUnReliableThroughNetwork: player disconnected because: " + conn.id + ", can't be found!!!!");
					this.PlayerDisconnected(conn.id_int);
				}
	}


	/**
	 * Marks the first matching connection DISCONNECTED and removes it; an unknown id does nothing.
	 */
	public void PlayerDisconnected(int id)
	{
		PlayerConnBT player;
		for (int i = 0; i < this.player_conns_BT.size(); i++)
		{
			player = player_conns_BT.get(i);
			if (player.id_int == id)
			{
				player.state = PlayerConnection.DISCONNECTED;
				// Removing by index and breaking at once keeps the loop index valid, and only the
				// first match is removed.
				this.player_conns_BT.remove(i);
				break;
			}
		}
	}


	public PlayerConnBT FindPlayerByIDInt(int id)
	{
		for (int i = 0; i < this.player_conns_BT.size(); i++)
		{
			if (this.player_conns_BT.get(i).id_int == id)
				{
					return this.player_conns_BT.get(i);
				}
		}
		return null;
	}
}
