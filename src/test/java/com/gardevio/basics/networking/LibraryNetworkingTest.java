/*
 * Drives the login handshake over both transports. ServerSingle and ClientSingle talk inside one
 * process and share the Kryo instance and its lock from one NetworkingOther, while
 * ServerMultiPlayerKryo and ClientMultiplayerKryo go through sockets on the loopback address. Each
 * test polls client state through await instead of waiting on callbacks, then checks the state,
 * id, disconnect reason or delivered message queues, and shuts both ends down afterwards.
 */
package com.gardevio.basics.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.networking.single.ClientSingle;
import com.gardevio.basics.networking.single.ServerSingle;
import java.net.ServerSocket;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Logging in to a game hosted in the same program (single player) and over KryoNet. */
public class LibraryNetworkingTest {

	/**
	 * Polls every 10 ms for at most 1000 rounds, about ten seconds, and returns either way;
	 * callers assert afterwards, so a timeout shows up as a failed assertion rather than a hang.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
	}

	/** Sets the game up as GameScreen does for single player and logs the client in, or turns it away. */
	static ClientSingle loginSingle(String server_password) throws InterruptedException {
		NetworkingOther networking_other = new NetworkingOther();
		ServerSingle server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
		server.password = server_password;
		ClientSingle client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);
		client.Connect(server);
		// Waits for either end state, so a turned-away login returns as soon as an accepted one
		// would.
		await(() -> client.state == ClientMultiplayerBase.LOGGED_IN || client.state == ClientMultiplayerBase.DISCONNECTED);
		// The test reads state and disconnect_reason from the returned client after this shutdown.
		client.ShutDown();
		server.ShutDown();
		return client;
	}

	@Test
	public void singlePlayerClientLogsInToItsOwnServer() throws Exception {
		ClientSingle client = loginSingle("");
		assertEquals(ClientMultiplayerBase.LOGGED_IN, client.state);
		assertEquals(-128, client.id); // the server's first free id
	}

	@Test
	public void serverTurnsAwayAWrongPasswordAndAFullGame() throws Exception {
		ClientSingle wrong = loginSingle("secret");
		assertEquals(ClientMultiplayerBase.DISCONNECTED, wrong.state);
		assertEquals(ClientMultiplayerBase.REASON_WRONG_PWD, wrong.disconnect_reason);

		int max = ServerMultiplayerBase.MAX_PLAYERS;
		// MAX_PLAYERS is a static shared by every server, so zero makes the next login count as a
		// full game; the finally block puts the old value back for later tests.
		ServerMultiplayerBase.MAX_PLAYERS = 0;
		try {
			ClientSingle full = loginSingle("");
			assertEquals(ClientMultiplayerBase.DISCONNECTED, full.state);
			assertEquals(ClientMultiplayerBase.REASON_SERVER_FULL, full.disconnect_reason);
		} finally {
			ServerMultiplayerBase.MAX_PLAYERS = max;
		}
	}

	static boolean has(Queue<NetworkingOther.Message> queue, Object object) {
		for (NetworkingOther.Message m : queue) if (object.equals(m.object)) return true;
		return false;
	}

	@Test
	public void anUnreliableObjectTooBigToSendDoesNotHoldBackTheNextOnes() throws Exception {
		NetworkingOther networking_other = new NetworkingOther();
		ServerSingle server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
		server.password = "";
		ClientSingle client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);
		client.Connect(server);
		try {
			await(() -> client.state == ClientMultiplayerBase.LOGGED_IN);
			// This array is sized to the whole unreliable buffer, so it is too big to send; the
			// small string sent right after it must still reach the other side's queue.
			client.OUT_SendUnReliable(new byte[NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE], (byte) 0);
			client.OUT_SendUnReliable("to the server", (byte) 0);
			server.OUT_SendUnReliable(new byte[NetworkingOther.OUR_BUFFER_SIZE_UNRELIABLE], client.id);
			server.OUT_SendUnReliable("to the client", client.id);
			// has only scans the queue and removes nothing, so the asserts below can check the
			// same queues again.
			await(() -> has(server.server_message_queue_in, "to the server") && has(client.client_message_queue_in, "to the client"));
			assertTrue(has(server.server_message_queue_in, "to the server"));
			assertTrue(has(client.client_message_queue_in, "to the client"));
		} finally {
			client.ShutDown();
			server.ShutDown();
		}
	}

	@Test
	public void clientJoinsAHostedGameOverKryoNet() throws Exception {
		// Port 0 lets the system pick a free port; its number is kept and the socket closed so the
		// KryoNet server can bind that port for both TCP and UDP.
		try (ServerSocket free = new ServerSocket(0)) {
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = free.getLocalPort();
		}
		NetworkingOther networking_other = new NetworkingOther();
		ServerMultiPlayerKryo server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.password = "pwd";
		server.StartServer();
		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		try {
			assertTrue(!server.failed_to_start_server);
			client.Connect("127.0.0.1", "pwd");
			await(() -> client.state == ClientMultiplayerBase.LOGGED_IN || client.state == ClientMultiplayerBase.DISCONNECTED);
			assertEquals(ClientMultiplayerBase.LOGGED_IN, client.state);
			// One logged-in client gives the server exactly one entry in player_connections.
			assertEquals(1, server.player_connections.size());
		} finally {
			client.Disconnect();
			client.ShutDown();
			server.ShutDown();
		}
	}
}
