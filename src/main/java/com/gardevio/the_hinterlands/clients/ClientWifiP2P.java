/*
 * Opens a plain TCP client socket in doInBackground. It binds to an ephemeral local port, connects
 * to port 5555 with a 500 ms timeout, closes the output stream, and closes the socket in the
 * finally block if it connected. Any I/O error ends the attempt without logging. Both constructors
 * overwrite the shared static Networking.MAX_BUFFER_SIZE with the Bluetooth size.
 */
package com.gardevio.the_hinterlands.clients;

import android.bluetooth.BluetoothSocket;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.MainActivity;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientWifiP2P extends ClientMultiplayerBase
{
	public Game game;
	public int my_id_int = 0;
	public ServerWifiP2P server;

	MainActivity activity;

	public class PlayerConnWifiP2P
	{
		public int id;
		public PlayerConnBase conn;
		public BluetoothSocket socket;

		public PlayerConnWifiP2P(BluetoothSocket socket)
		{
			this.id = socket.hashCode();
			this.socket = socket;
		}
	}


	public ClientWifiP2P()
	{
		// The buffer size is static, so constructing this client changes it for every other
		// networking user too.
		Networking.MAX_BUFFER_SIZE = Networking.MAX_BUFFER_SIZE_BLUETOOTH;
	}

	public ClientWifiP2P(MainActivity activity)
	{
		super();
		this.activity = activity;
		Networking.MAX_BUFFER_SIZE = Networking.MAX_BUFFER_SIZE_BLUETOOTH;
	}


	protected void doInBackground(Void... arg0)
	{
		Socket socket = new Socket();
		try
		{
			socket.bind(null);
			socket.connect(new InetSocketAddress("", 5555), 500);
			socket.getOutputStream().close();
			InputStream inputstream = null;

			if (inputstream != null)
			{
				inputstream.close();
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}

		// clean up
		finally
		{
			if (socket.isConnected())
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
