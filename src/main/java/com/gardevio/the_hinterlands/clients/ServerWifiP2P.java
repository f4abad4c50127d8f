/*
 * On the Wi-Fi P2P server side, PlayerConnWifiP2P takes its id_int from the socket's hash code,
 * and doInBackground listens on TCP port 8888 for one peer. The call blocks until a client
 * connects, reads nothing from it, then closes the listening socket. Any I/O error is logged with
 * the class name.
 */
package com.gardevio.the_hinterlands.clients;

import android.bluetooth.BluetoothSocket;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

public class ServerWifiP2P extends ServerMultiplayerBase
{
	public ClientWifiP2P client;	
	public ArrayList<PlayerConnWifiP2P> player_conns_wifiP2P = new ArrayList<PlayerConnWifiP2P>();
	MainActivity activity;
	
	
	public static class PlayerConnWifiP2P extends ServerMultiplayerBase.PlayerConnection
	{
		public ServerMultiplayerBase.PlayerConnection conn;
		public BluetoothSocket socket;
		public ClientBluetooth.ConnectedThread connected_thread;
		
		public PlayerConnWifiP2P(BluetoothSocket socket, ClientBluetooth.ConnectedThread connected_thread)
		{
			this.id_int = socket.hashCode();
			this.socket = socket;
			this.connected_thread = connected_thread;
		}
	}
	


	protected void doInBackground(Void... params)
	{
			try {
	            ServerSocket serverSocket = new ServerSocket(8888);
	            serverSocket.accept().getInputStream();


	            serverSocket.close();
	        } catch (IOException e) {
	            LOG.d("ServerWifiP2P: " + e.getMessage());
	        }
	}
}
