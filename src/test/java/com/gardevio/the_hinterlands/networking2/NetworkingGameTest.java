/*
 * Hosts a KryoNet game server on this machine and connects clients to it over loopback, checking
 * the world sent to a joiner, relayed chat, a refused password and kill and death counts.
 * startServer picks a free port and sets it as NetworkKryo's static TCP and UDP ports before
 * starting the server; join connects a client, waits for its login and announces a player. Tests
 * read what a client received by polling its queue with drain inside await. Each test forces
 * Constants.CREATE_NEW_LEVEL to true, and in finally disconnects and shuts down its clients,
 * disposes the ServerGame and restores the flag, so threads and ports do not carry over to the
 * next test.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.the_hinterlands.GameDataForTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Hosting a game over KryoNet on this machine and joining it from a second client, as GameScreen does. */
public class NetworkingGameTest {

	static HeadlessApplication app;
	static GameCommonHolder gh;

	@BeforeClass
	public static void loadGameData() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
		gh = GameDataForTests.Load();
	}

	@AfterClass
	public static void close() {
		app.exit();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms, up to 2000 times (about 20 seconds); on timeout it returns without
		// failing, and the assertions after it report what is missing.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) Thread.sleep(10);
	}

	/** A Kryo server on a free port with the password "pwd", and the game it serves, as GameScreen hosts one. */
	static ServerGame startServer() throws Exception {
		// Port 0 makes the system pick a free port; the socket is closed before the server binds
		// that port, for both TCP and UDP.
		try (ServerSocket free = new ServerSocket(0)) {
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = free.getLocalPort();
		}
		NetworkingOther networking_other = new NetworkingOther();
		// The server and each client build their own Kryo with the same registrations, so both
		// ends give the message classes the same ids.
		new RegisterClassesForKryo(networking_other);
		ServerMultiPlayerKryo server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.StartServer();
		// The password is set after the server starts and is compared when a client logs in.
		server.password = "pwd";
		return new ServerGame(server, networking_other, gh);
	}

	/** A player's client on its own Kryo, connected and, once logged in, announced as GameScreen.CheckForMessages does. */
	static ClientMultiplayerKryo join(String password, String name) throws InterruptedException {
		NetworkingOther networking_other = new NetworkingOther();
		new RegisterClassesForKryo(networking_other);
		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
		client.Connect("127.0.0.1", password);
		// Waits for either outcome: a wrong password ends in DISCONNECTED instead of LOGGED_IN.
		await(() -> client.state == ClientMultiplayerBase.LOGGED_IN || client.state == ClientMultiplayerBase.DISCONNECTED);
		if (client.state == ClientMultiplayerBase.LOGGED_IN) {
			PlayerNew my_char = new PlayerNew(gh.eam);
			my_char.name = name;
			my_char.device_hashkey = name;
			// The id is the one the server gave the client at login.
			my_char.id_byte = client.id;
			client.OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(my_char, false), (byte) 0);
		}
		return client;
	}

	/** Takes what arrived so far off the client's queue. */
	static void drain(ClientMultiplayerKryo client, ArrayList<Object> into) {
		// poll does not block, so this takes only the messages that have already arrived.
		for (NetworkingOther.Message m = client.client_message_queue_in.poll(); m != null; m = client.client_message_queue_in.poll())
			into.add(m.object);
	}

	static boolean has(ArrayList<Object> got, Class<?> type) {
		for (Object o : got) if (type.isInstance(o)) return true;
		return false;
	}

	@Test
	public void joinedPlayerGetsTheWorldAndTheHostsChatAndAWrongPasswordIsRefused() throws Exception {
		// The flag's old value is kept so finally can restore it.
		Boolean create_new_level = Constants.CREATE_NEW_LEVEL;
		Constants.CREATE_NEW_LEVEL = true;
		ServerGame server_game = startServer();
		ClientMultiplayerKryo host = null, joiner = null, intruder = null;
		try {
			assertFalse(server_game.server.failed_to_start_server);
			// The first client joins as "host"; its PlayerInitial is the one the joiner is
			// expected to receive.
			host = join("pwd", "host");
			assertEquals(ClientMultiplayerBase.LOGGED_IN, host.state);
			joiner = join("pwd", "joiner");
			assertEquals(ClientMultiplayerBase.LOGGED_IN, joiner.state);

			ArrayList<Object> got = new ArrayList<Object>();
			// A final copy of joiner for the lambdas below.
			ClientMultiplayerKryo j = joiner;
			// Finished and the host's PlayerInitial both reaching the joiner mark the end of its
			// initial world and player data.
			await(() -> { drain(j, got); return has(got, RegisterClassesForKryo.Finished.class) && has(got, RegisterClassesForKryo.PlayerInitial.class); });
			// Sent to everyone or the server, the chat reaches the joiner through the server's
			// relay.
			host.OUT_SendReliable(new RegisterClassesForKryo.NetText2("hello from the host", host.id), NetworkingOther.ID_EVERYONE_OR_SERVER);
			await(() -> { drain(j, got); return has(got, RegisterClassesForKryo.NetText2.class); });

			assertTrue(has(got, RegisterClassesForKryo.PlayerPosInitial.class));
			assertTrue(has(got, RegisterClassesForKryo.QuadTreeDef.class));
			// Sums the rectangles over every QuadWithRects received; at least one must be there.
			int rects = 0;
			for (Object o : got)
				if (o instanceof RegisterClassesForKryo.QuadWithRects) rects += ((RegisterClassesForKryo.QuadWithRects) o).rectangles.length;
			assertTrue("the joiner receives the world's quads", rects > 0);
			String host_name = null, text = null;
			for (Object o : got) {
				if (o instanceof RegisterClassesForKryo.PlayerInitial) host_name = ((RegisterClassesForKryo.PlayerInitial) o).name;
				if (o instanceof RegisterClassesForKryo.NetText2) text = ((RegisterClassesForKryo.NetText2) o).text;
			}
			assertEquals("host", host_name);
			assertEquals("hello from the host", text);

			// A wrong password is refused at login, and the server's player list stays at the two
			// that joined.
			intruder = join("wrong", "intruder");
			assertEquals(ClientMultiplayerBase.DISCONNECTED, intruder.state);
			assertEquals(ClientMultiplayerBase.REASON_WRONG_PWD, intruder.disconnect_reason);
			assertEquals(2, server_game.arr_players.size());
		} finally {
			for (ClientMultiplayerKryo c : new ClientMultiplayerKryo[] {host, joiner, intruder})
				if (c != null) { c.Disconnect(); c.ShutDown(); }
			server_game.Dispose();
			Constants.CREATE_NEW_LEVEL = create_new_level;
		}
	}

	@Test
	public void aPlayerKilledByAnotherCountsADeathForTheVictimAndAKillForTheKiller() throws Exception {
		Boolean create_new_level = Constants.CREATE_NEW_LEVEL;
		Constants.CREATE_NEW_LEVEL = true;
		ServerGame server_game = startServer();
		ClientMultiplayerKryo host = null, joiner = null;
		try {
			host = join("pwd", "host");
			joiner = join("pwd", "joiner");
			ArrayList<Object> got = new ArrayList<Object>();
			ClientMultiplayerKryo j = joiner;
			await(() -> { drain(j, got); return has(got, RegisterClassesForKryo.Finished.class) && has(got, RegisterClassesForKryo.PlayerInitial.class); });
			// The host reports its own death by a player, with the joiner as the killer.
			host.OUT_SendReliable(new RegisterClassesForKryo.PlayerDied(host.id, EntityNew.DEATH_PLAYER, joiner.id), NetworkingOther.ID_EVERYONE_OR_SERVER);
			// The relay reaching the joiner is taken as the sign that the server has handled the
			// death.
			await(() -> { drain(j, got); return has(got, RegisterClassesForKryo.PlayerDied.class); });

			PlayerNew victim = server_game.game_instance.FindPlayerByID(host.id), killer = server_game.game_instance.FindPlayerByID(joiner.id);
			assertEquals(1, victim.deaths);
			assertEquals(0, victim.kills);
			assertEquals(1, killer.kills);
			assertEquals(0, killer.deaths);
		} finally {
			for (ClientMultiplayerKryo c : new ClientMultiplayerKryo[] {host, joiner})
				if (c != null) { c.Disconnect(); c.ShutDown(); }
			server_game.Dispose();
			Constants.CREATE_NEW_LEVEL = create_new_level;
		}
	}
}
