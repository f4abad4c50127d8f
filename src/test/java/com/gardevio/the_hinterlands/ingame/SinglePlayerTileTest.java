/*
 * Runs a single-player server game in process. ServerGame is built on a ServerSingle whose Kryo
 * has the game's classes registered, a ClientSingle logs in and sends the player's initial data,
 * and the test then mines and places a tile by sending the messages the client's UI would send.
 * await drains replies from the client's inbound queue into one list, last picks the newest
 * message of a given type from that list, and fgAt reads tiles straight from the server's world.
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.the_hinterlands.GameDataForTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.single.ClientSingle;
import com.gardevio.basics.networking.single.ServerSingle;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Single player as GameScreen.SetupGameType joins it: the in-process server, the client, and the tile changes InteractWithWorldUI sends. */
public class SinglePlayerTileTest {

	static HeadlessApplication app;
	static GameCommonHolder gh;

	@BeforeClass
	public static void loadGameData() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
		// Game data loads once for the class; the test builds its own server and client on top of
		// it.
		gh = GameDataForTests.Load();
	}

	@AfterClass
	public static void close() {
		app.exit();
	}

	/**
	 * Each round drains every queued message into got, so nothing arriving while waiting is lost.
	 * It stops when done is true or after 2000 rounds of 10 ms, about twenty seconds.
	 */
	static void await(ClientSingle client, ArrayList<Object> got, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			for (NetworkingOther.Message m = client.client_message_queue_in.poll(); m != null; m = client.client_message_queue_in.poll())
				got.add(m.object);
		}
	}

	/**
	 * Returns the newest message of the type, or null if none has arrived, so a non-null check
	 * also tells that it came.
	 */
	static <T> T last(ArrayList<Object> got, Class<T> type) {
		T found = null;
		for (Object o : got) if (type.isInstance(o)) found = type.cast(o);
		return found;
	}

	static Tiles.Tile_2015_30_04 fgAt(World_2015_07_26 world, float x, float y) {
		// Takes the foreground rectangle of the smallest quad covering the point in the current
		// biome; a point with no rectangle counts as air.
		RectangleMaterial r = world.biome_current.GetSmallestQuadAtPoint(x, y).GetRectFGAtPoint(x, y);
		return r == null ? gh.eam.GetAir() : r.tile;
	}

	@Test
	public void aMinedTileGivesItsItemToThePlayerAndPlacingItPutsTheTileBack() throws Exception {
		Boolean create_new_level = Constants.CREATE_NEW_LEVEL;
		Constants.CREATE_NEW_LEVEL = true;
		NetworkingOther networking_other = new NetworkingOther();
		// The game's message classes are registered on the shared Kryo before the server, server
		// game and client are built on it.
		new RegisterClassesForKryo(networking_other);
		ServerSingle server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
		ServerGame server_game = new ServerGame(server, networking_other, gh);
		ClientSingle client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);
		client.Connect(server);
		try {
			// as GameScreen.CheckForMessages once logged in
			ArrayList<Object> got = new ArrayList<Object>();
			await(client, got, () -> client.state == ClientMultiplayerBase.LOGGED_IN);
			PlayerNew me = new PlayerNew(gh.eam);
			me.name = me.device_hashkey = "miner";
			me.id_byte = client.id;
			client.OUT_SendReliable(new RegisterClassesForKryo.PlayerInitial(me, false), (byte) 0);
			// Collects messages until the Finished message is in, then takes the last spawn
			// position among them.
			await(client, got, () -> last(got, RegisterClassesForKryo.Finished.class) != null);
			RegisterClassesForKryo.PlayerPosInitial spawn = last(got, RegisterClassesForKryo.PlayerPosInitial.class);
			assertNotNull(spawn);

			// the player lands on the first solid tile below the spawn that gives an item, and sends its place as GameScreen.update does
			World_2015_07_26 world = server_game.game_instance.world;
			int t = TheHinterLandsConstants.GetTileHeight();
			// x is the middle of the player's width. The loop steps down one tile height at a time
			// from the spawn y until it finds a tile that is not air and gives an item, or y
			// reaches 0.
			float x = spawn.x + me.width * 0.5f;
			float below = spawn.y;
			while (below > 0 && (fgAt(world, x, below).GetId() == gh.eam.GetAir().GetId() || fgAt(world, x, below).gives_item_type == null)) below -= t;
			float y = below;
			Tiles.Tile_2015_30_04 tile = fgAt(world, x, y);
			Items.Item_2015_30_04 item = tile.gives_item_type;
			assertNotNull("a tile to stand on below the spawn", item);
			assertTrue(tile.GetId() != gh.eam.GetWater().GetId());
			me.x = spawn.x;
			// Puts the player's feet on top of the found tile: y is floored to its tile row and
			// one tile height is added. With a tile height of 16, y = 100 gives 96 + 16 = 112.
			me.y = (float) Math.floor(y / t) * t + t;
			// The position is sent before the tile is mined, so the drop lands where this player
			// stands; the CollectableCollected check below expects this client to take it.
			client.OUT_SendUnReliable(new RegisterClassesForKryo.PlayerUpdateUDP(me), NetworkingOther.ID_EVERYONE_OR_SERVER);

			// mined at the feet, as MineBlock sends it through ClientNetworkHelper.OUT_ChangeTile
			client.OUT_SendReliable(new RegisterClassesForKryo.TileSetTypeFG((int) x, (int) y, gh.eam.GetAir().GetId()), NetworkingOther.ID_EVERYONE_OR_SERVER);
			// Mining is a foreground tile set to air; the wait lasts until the server reports the
			// dropped item as collected.
			await(client, got, () -> last(got, RegisterClassesForKryo.CollectableCollected.class) != null);
			assertEquals(gh.eam.GetAir().GetId(), fgAt(world, x, y).GetId());
			RegisterClassesForKryo.CollectableSpawn drop = last(got, RegisterClassesForKryo.CollectableSpawn.class);
			assertNotNull("the mined tile drops its item", drop);
			// The drop is one of the item the mined tile gives, and the collection names the same
			// collectable and this client.
			assertEquals(item.id, drop.item_type);
			assertEquals(1, drop.count);
			RegisterClassesForKryo.CollectableCollected taken = last(got, RegisterClassesForKryo.CollectableCollected.class);
			assertEquals(drop.collectable_id, taken.collectable_id);
			assertEquals(client.id, taken.player_id);

			// the item placed back, as PlaceTile sends the tile it gives
			client.OUT_SendReliable(new RegisterClassesForKryo.TileSetTypeFG((int) x, (int) y, item.gives_tile.GetId()), NetworkingOther.ID_EVERYONE_OR_SERVER);
			// Placing sends the tile the item gives; the wait watches the server's world until the
			// original tile is back.
			await(client, got, () -> fgAt(world, x, y).GetId() == tile.GetId());
			assertEquals(tile.GetId(), fgAt(world, x, y).GetId());
		} finally {
			// Runs even when an assertion fails, so the server game is disposed and later tests
			// see the flag's earlier value.
			server_game.Dispose();
			Constants.CREATE_NEW_LEVEL = create_new_level;
		}
	}
}
