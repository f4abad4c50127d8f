/*
 * STAND-IN: the game's master server, which is not part of this project (the code names it at a
 * fixed public address, basics.networking.NetworkKryo.ip_master_server, port tcpPortMaster).
 * This is a plain working replacement for runs and tests on this machine: game servers register
 * with NetMasterServServConn (their port is checked by connecting back to it), and the server list
 * asks with NetMasterServClientConn and gets the registered addresses in NetMasterServClientResp.
 * It speaks the classes that RegisterClassesForKryo registers, in the same order as its callers.
 * Start it with:  java ... com.gardevio.the_hinterlands.masterserver.MasterServer [port]
 */
package com.gardevio.the_hinterlands.masterserver;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class MasterServer
{
	/**
	 * One registered game server: where the server list finds it, and the version it runs.
	 */
	static class Listing
	{
		Connection conn;
		String ip;
		int port;
		float version;
	}

	public static int PORT_CHECK_TIME_OUT = 2000;

	public final Server server;
	public float version = Game.VERSION_FLOAT;
	final ArrayList<Listing> listings = new ArrayList<Listing>();

	public MasterServer()
	{
		server = new Server(NetworkingOther.ServerWriteBufferSize, NetworkingOther.ObjectBufferSize);
		new RegisterClassesForKryo(new NetworkingOther()).register(server);
		server.addListener(new Listener()
		{
			@Override
			public void received(Connection conn, Object object)
			{
				if (object instanceof RegisterClassesForKryo.NetMasterServClientConn)
				{
					conn.sendTCP(ServerList(((RegisterClassesForKryo.NetMasterServClientConn) object).version));
				}
				else if (object instanceof RegisterClassesForKryo.NetMasterServServConn)
				{
					conn.sendTCP(Register(conn, (RegisterClassesForKryo.NetMasterServServConn) object));
				}
			}

			@Override
			public void disconnected(Connection conn)
			{
				synchronized (listings)
				{
					for (int i = listings.size() - 1; i >= 0; i--)
					{
						if (listings.get(i).conn == conn)
							listings.remove(i);
					}
				}
			}
		});
	}

	public void Start(int tcp_port, int udp_port) throws IOException
	{
		server.start();
		server.bind(tcp_port, udp_port);
	}

	public void Stop()
	{
		server.stop();
	}

	/**
	 * The servers that run the client's version; an older client is told to update.
	 */
	RegisterClassesForKryo.NetMasterServClientResp ServerList(float client_version)
	{
		if (client_version < version)
			return new RegisterClassesForKryo.NetMasterServClientResp(RegisterClassesForKryo.NetMasterServClientResp.OLD_VERSION, new String[0], new int[0]);

		ArrayList<Listing> same = new ArrayList<Listing>();
		synchronized (listings)
		{
			for (Listing l : listings)
			{
				if (l.version == client_version)
					same.add(l);
			}
		}
		String[] ips = new String[same.size()];
		int[] ports = new int[same.size()];
		for (int i = 0; i < same.size(); i++)
		{
			ips[i] = same.get(i).ip;
			ports[i] = same.get(i).port;
		}
		return new RegisterClassesForKryo.NetMasterServClientResp(RegisterClassesForKryo.NetMasterServClientResp.GOOD, ips, ports);
	}

	/**
	 * Lists a game server at the address it connected from, once its port answers; it stays listed
	 * until its connection to this master closes.
	 */
	RegisterClassesForKryo.NetMasterServServResp Register(Connection conn, RegisterClassesForKryo.NetMasterServServConn req)
	{
		if (req.version < version)
			return new RegisterClassesForKryo.NetMasterServServResp(RegisterClassesForKryo.NetMasterServServResp.OLD_VERSION, version);

		String ip = conn.getRemoteAddressTCP().getAddress().getHostAddress();
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(ip, req.port), PORT_CHECK_TIME_OUT);
		}
		catch (IOException e)
		{
			return new RegisterClassesForKryo.NetMasterServServResp(RegisterClassesForKryo.NetMasterServServResp.PORT_NOT_OPEN, version);
		}
		finally
		{
			try { socket.close(); } catch (IOException e) { }
		}

		Listing l = new Listing();
		l.conn = conn;
		l.ip = ip;
		l.port = req.port;
		l.version = req.version;
		synchronized (listings)
		{
			listings.add(l);
		}
		return new RegisterClassesForKryo.NetMasterServServResp(RegisterClassesForKryo.NetMasterServServResp.GOOD, version);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : NetworkKryo.tcpPortMaster;
		new MasterServer().Start(port, args.length > 1 ? Integer.parseInt(args[1]) : port);
		System.out.println("Master server stand-in listening on port " + port);
	}
}
