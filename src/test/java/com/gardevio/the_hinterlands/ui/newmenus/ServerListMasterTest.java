/*
 * Tests the multiplayer menu's server list from end to end. The first test starts a MasterServer
 * and a ServerMultiPlayerKryo game, each on a free local port, and points the shared static
 * NetworkKryo settings at them. It registers the game with the master through a kryonet Client,
 * then opens the multiplayer screen and renders until the list fills. The second test checks that
 * a plain feedback string set after a localised one leaves the localised text unchanged. Both
 * tests need MenusPartTest to have started the game up to its menus first.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.kryonet.Client;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.masterserver.MasterServer;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.ui.newmenus.server_list.ServerList;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The multiplayer menu's server list asks the master server's stand-in, then each listed game for its info. */
public class ServerListMasterTest {

	@BeforeClass
	public static void start() {
		MenusPartTest.startTheGameUpToTheMenus();
	}

	@AfterClass
	public static void end() {
		MenusPartTest.removeTheTestFolders();
	}

	/**
	 * Binding port 0 makes the OS choose an unused port. The socket closes as the try block ends,
	 * so the test's servers can then bind that number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) { return free.getLocalPort(); }
	}

	/**
	 * Searches the element tree depth first and returns the first ScrollList found, or null when
	 * the subtree has none. Each child of that ScrollList is one server row.
	 */
	static ScrollList rows(UIElement e) {
		if (e instanceof ScrollList) return (ScrollList) e;
		for (UIElement c : e.elements) { ScrollList s = rows(c); if (s != null) return s; }
		return null;
	}

	@Test
	public void theListShowsAHostedGameTheMasterKnows() throws Exception {
		// The static network settings and CREATE_NEW_LEVEL are saved here so the finally block can
		// put them back for later tests.
		String master_ip = NetworkKryo.ip_master_server;
		int master_port = NetworkKryo.tcpPortMaster, game_port = NetworkKryo.TcpPort;
		Boolean create_new_level = Constants.CREATE_NEW_LEVEL;
		NetworkKryo.ip_master_server = "127.0.0.1";
		// TCP and UDP share one number per server, so the master takes one free port and the game
		// another.
		NetworkKryo.tcpPortMaster = NetworkKryo.udpPortMaster = freePort();
		NetworkKryo.TcpPort = NetworkKryo.UdpPort = freePort();
		MasterServer master = new MasterServer();
		master.Start(NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
		Constants.CREATE_NEW_LEVEL = true;
		Game game = MenusPartTest.game;
		NetworkingOther networking_other = new NetworkingOther();
		new RegisterClassesForKryo(networking_other);
		ServerMultiPlayerKryo server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
		server.StartServer();
		// With a password set, the row's password column is expected to read "y".
		server.password = "pwd";
		ServerGame server_game = new ServerGame(server, networking_other, game.gh);
		// a game stays listed on the master while this connection, its registration, is open
		Client listed = new Client();
		new RegisterClassesForKryo(new NetworkingOther()).register(listed);
		try {
			listed.start();
			listed.connect(5000, "127.0.0.1", NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
			// The registration message carries the game's own TCP port and the client's version,
			// and the master lists the game on that port.
			listed.sendTCP(new RegisterClassesForKryo.NetMasterServServConn(NetworkKryo.TcpPort, Game.VERSION_FLOAT));
			Thread.sleep(1000); // the master checks the game's port before listing it

			MenusPartTest.menus.screen_changer.ChangeScreen(AllMenus.S_MULTIPLAYER);
			UIElement list = MenusPartTest.menus.menu_multiplayer.server_list;
			assertTrue(list.visible);
			ScrollList rows = rows(list);
			// Renders for up to 20 seconds, 10 ms per frame, until the list has a row. Rendering
			// is what lets the menu handle the replies as they arrive.
			for (long end = System.currentTimeMillis() + 20000; rows.elements.isEmpty() && System.currentTimeMillis() < end;) {
				game.render();
				Thread.sleep(10);
			}

			// Exactly one row is expected, because only the one registered game is known to this
			// master.
			assertEquals(1, rows.elements.size());
			UIElement row = rows.elements.get(0);
			assertEquals(server.name, row.elements.get(0).textfield.text);
			// The count reads "0 / max" because no player has joined the hosted game.
			assertEquals("0 / " + server.MAX_PLAYERS, row.elements.get(1).textfield.text);
			assertEquals("y", row.elements.get(3).textfield.text); // a password is needed
		} finally {
			// Stops the registering client, the game and the master, then restores every static
			// value saved at the start, even when an assertion failed.
			listed.stop();
			server_game.Dispose();
			master.Stop();
			NetworkKryo.ip_master_server = master_ip;
			NetworkKryo.tcpPortMaster = NetworkKryo.udpPortMaster = master_port;
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = game_port;
			Constants.CREATE_NEW_LEVEL = create_new_level;
		}
	}

	@Test
	public void aPlainFeedbackTextLeavesTheLocalisedTextShownBefore() {
		ServerList list = MenusPartTest.menus.menu_multiplayer.server_list;
		Localization.LocalizationText asking = MenusPartTest.game.gh.strings.asking_svrs_nfo.loc;
		// The localised text is captured before either call, so any change made to the shared
		// LocalizationText object would show up below.
		String text = asking.GetText();
		// as PingServers does, then PingServer for the second server
		list.SetFeedBackText(asking);
		list.SetFeedBackText(MenusPartTest.game.gh.strings.connecting_to.loc + " 2");
		// The localised object must keep its own text. The plain string is expected only through
		// feedback_text_needed.
		assertEquals(text, asking.GetText());
		assertEquals(MenusPartTest.game.gh.strings.connecting_to.loc + " 2", list.feedback_text_needed.GetText());
	}
}
