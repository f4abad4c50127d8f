package com.gardevio.basics.networking;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.util.TcpIdleSender;

public class NetworkKryo {

	/**
	 * connection info for connecting to the master server.
	 */
	public static String ip_master_server=System.getProperty("hinterlands.master_server", "203.0.113.10");
	public static int tcpPortMaster=54557,TIME_OUT_MASTER_SERVER =5000, udpPortMaster=54557;
	
	public static int TcpPort=54555,UdpPort=54555;

	/**
	 * whenever calling connection.sendTCP(), this wrapper is used, so that we can send out more than 1 byte array at a time instead of just overwriting our last byte array.
	 *
	 */
	public static class TcpIdleSenderMine extends TcpIdleSender
	{
		/**
		 * Not synchronised; Add and next touch the same array.
		 */
		public Array<byte[]> byte_arrays = new Array<byte[]>();

		/**
		 * Sends at most one queued byte array per idle callback, oldest first, so arrays added
		 * between callbacks are all sent in order instead of replacing one another.
		 */
		@Override
		public void idle (Connection connection) {
			Object object = next();
			if (object != null) connection.sendTCP(object);
		}

		@Override
		protected Object next () {
			if(byte_arrays.size>0)
			{
				// Removing index 0 shifts the rest; the array is a FIFO queue.
				return byte_arrays.removeIndex(0);
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * called with bytes you want to send across the kryo network.
		 * @param byte_arr
		 */
		public void Add(byte[] byte_arr)
		{
			byte_arrays.add(byte_arr);
		}
	}



	public static class ConnectionKryo extends Connection
	{
		/**
		 * link to our PlayerConnection this corresponds to if it is on our server we host
		 */
		public ServerMultiplayerBase.PlayerConnection conn;
		public long latency = 0;
		public String ip;
		public TcpIdleSenderMine tcp_idle_sender;

		/**
		 * the keepalivetcp is meant for bytes to be used more than once, so it alwasy sends the bytes that were last sent a given delay;
		 * so we need something to send out whatever bytes are being added to from outside sources, constantly adding as it gets them and sending out our
		 * entire client message queues periodically
		 */
		public ConnectionKryo()
		{
			tcp_idle_sender = new TcpIdleSenderMine();
			// The sender must be a listener of this connection, otherwise idle is never called and
			// added bytes are never sent.
			super.addListener(tcp_idle_sender);
		}
	}


}
