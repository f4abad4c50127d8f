/*
 * Tests game entities against the game data loaded once in loadGameData: a player saved and read
 * back, hurt, killed and respawned, an inventory's stacks, the mobs' JSON, a tree through its
 * bytes and a door placed in a world. The static gh and eam are shared by all tests. Game's static
 * interface, game play and save folder are set before GameDataForTests.Load runs. The save
 * folder's name carries System.nanoTime, so each run writes to a new folder, and close deletes it
 * and exits the application.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.the_hinterlands.GameDataForTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Mobs;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.objenesis.ObjenesisStd;

/** The player saved and read back, hurt and killed, its inventory's stacks, and the mobs' data file. */
public class EntitiesPartTest {

	static HeadlessApplication app;
	static GameCommonHolder gh;
	static ExternalAssetManager eam;

	/** The shared game data (GameDataForTests); saves go to a folder of their own. */
	@BeforeClass
	public static void loadGameData() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
		Game.ainterface = new DesktopInterface();
		Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
		// A folder new to this run keeps saves from earlier runs out of what LoadCharacters reads.
		Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = Game.FOLDER_LOCATION_BASE + "entitiesparttest" + System.nanoTime() + "/";
		gh = GameDataForTests.Load();
		eam = gh.eam;
	}

	@AfterClass
	public static void close() {
		// Removes this run's whole save folder, players included.
		Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE).deleteDirectory();
		app.exit();
	}

	static void assertSameColor(Color expected, Color actual) {
		// saves keep 8 bits a channel
		assertEquals(expected.r, actual.r, 1 / 255f + 1e-4f);
		assertEquals(expected.g, actual.g, 1 / 255f + 1e-4f);
		assertEquals(expected.b, actual.b, 1 / 255f + 1e-4f);
		assertEquals(expected.a, actual.a, 1 / 255f + 1e-4f);
	}

	/** Saves the player as the only character file and loads the characters back, as the menus do. */
	static PlayerNew savedAndLoadedBack(PlayerNew player) {
		// Every caller saves as file number 0 in the same folder, and the size check below expects
		// LoadCharacters to find one character there.
		player.file_num = 0;
		player.SaveToDisk(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players");
		gh.SAVED_GAME_DATA.LoadCharacters();
		assertEquals(1, gh.SAVED_GAME_DATA.players.size());
		return gh.SAVED_GAME_DATA.players.get(0);
	}

	@Test
	public void playerSavedToDiskAndLoadedBackKeepsNameLooksInventoryAndGear() {
		PlayerNew player = new PlayerNew(eam);
		player.name = "Rowan";
		player.SetSex(PlayerNew.FEMALE);
		player.hair_sel = 4;
		player.colors_customization[PlayerNew.COLOR_HAIR] = new Color(0.5f, 0.25f, 0.75f, 1f);
		player.colors_customization[PlayerNew.COLOR_SHIRT] = new Color(0.1f, 0.9f, 0.3f, 1f);
		// Item ids come from the loaded data by name, not from fixed numbers.
		short wood = eam.GetItemByName("wood_cherry").id;
		player.items.AddItem(wood, (short) 12);
		player.money = 42;

		PlayerNew loaded = savedAndLoadedBack(player);
		assertEquals("Rowan", loaded.GetName());
		assertEquals(PlayerNew.FEMALE, loaded.GetSex());
		// The chest selection is never set here, so the 1 comes from the constructor or SetSex.
		assertEquals(1, loaded.GetChestSel());
		assertEquals(4, loaded.hair_sel);
		assertEquals(player.colors_customization.length, loaded.colors_customization.length);
		for (int i = 0; i < player.colors_customization.length; i++)
			assertSameColor(player.colors_customization[i], loaded.colors_customization[i]);
		assertEquals(12, loaded.items.GetTotalNumberOfItem(wood));
		// The wooden pick, the held item and the shoes were not added by the test; they are what a
		// new PlayerNew starts with.
		assertEquals(1, loaded.items.GetTotalNumberOfItem(eam.GetItemByName("pick_wood").id));
		assertEquals("pick_wood", loaded.GetItemHeld().name);
		assertEquals("dress_shoes", loaded.feet_equipped.name);
		assertEquals(42, loaded.money);
		// Compared with no tolerance: the timestamp must survive exactly.
		assertEquals(player.timestamp_secs, loaded.timestamp_secs, 0f);
	}

	/** A save with more inventory slots than this build's inventory (made with a larger one) still reads the gear and money after the list. */
	@Test
	public void aSaveWithMoreSlotsThanTheInventoryStillLoadsGearAndMoney() {
		PlayerNew player = new PlayerNew(eam);
		// The inventory grows by 20 slots before saving, so the saved list is longer than the
		// default inventory the load starts from.
		player.SetInventorySize(PlayerNew.GetInventorySize() + 20);
		short wood = eam.GetItemByName("wood_cherry").id;
		player.items.AddItem(wood, (short) 12);
		player.money = 42;

		PlayerNew loaded = savedAndLoadedBack(player);
		assertEquals(12, loaded.items.GetTotalNumberOfItem(wood));
		assertEquals("dress_shoes", loaded.feet_equipped.name);
		assertEquals(42, loaded.money);
	}

	/** A client that keeps what the player would send. */
	static class KeptClient extends ClientMultiplayerBase {
		/**
		 * Holds, in order, every object passed to OUT_SendReliable; nothing is sent over a
		 * network.
		 */
		final ArrayList<Object> sent = new ArrayList<Object>();

		@Override
		public void OUT_SendReliable(Object object, byte id) {
			sent.add(object);
		}
	}

	/**
	 * Sets a field declared on the object's own class, private ones included; getDeclaredField
	 * does not look at superclasses.
	 */
	static void set(Object on, String field, Object value) throws Exception {
		Field f = on.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(on, value);
	}

	@Test
	public void damagePastZeroHealthKillsThePlayerAndRespawnRestoresIt() throws Exception {
		// as in a game: a client helper to report the stats to, and the game UI for the damage numbers
		PlayerNew player = new PlayerNew(0, 0, (byte) 3, eam);
		GameInstance game_instance = new GameInstance(gh, false);
		game_instance.players.add(player);
		KeptClient kept = new KeptClient();
		// Objenesis makes the GameScreen and GameUI without running their constructors, so their
		// fields stay at default values.
		ObjenesisStd objenesis = new ObjenesisStd();
		player.client = new ClientNetworkHelper(kept, player, objenesis.newInstance(GameScreen.class), game_instance);
		GameUI game_ui = objenesis.newInstance(GameUI.class);
		set(game_ui, "txt_damages", new ArrayList<Object>());
		player.game_ui = game_ui;

		// 30 damage takes the player from its starting health down to 70.
		player.Damage(30, (byte) -126);
		assertEquals(70, player.health);
		assertFalse(player.state == 3);
		assertTrue(player.invincible);
		// The hit reports the player's stats through the client, so the last object kept is a
		// PlayerStats.
		assertTrue(kept.sent.get(kept.sent.size() - 1) instanceof RegisterClassesForKryo.PlayerStats);

		player.Damage(30, (byte) -126);
		assertEquals("no damage while blinking after a hit", 70, player.health);

		// Clears the blink left by the first hit, so the next hit lands.
		player.invincible = false;
		// 500 is more than the health left; health stops at 0 and state becomes 3.
		player.Damage(500, (byte) -126);
		assertEquals(0, player.health);
		assertEquals(3, (int) player.state);
		assertTrue(player.DeadSoundNeeded());

		// Respawning restores full health and state 0, and the player is invincible again.
		player.SetAlive();
		assertEquals(player.health_max, player.health);
		assertEquals(0, (int) player.state);
		player.Damage(500, (byte) -126);
		assertEquals("invincible just after respawning", player.health_max, player.health);
	}

	@Test
	public void pickedUpItemsStackOnlyUpToTheMaximumAndThenStartANewSlot() {
		PlayerNew player = new PlayerNew(eam);
		// Emptied first so the torches land in slot 0.
		player.items.EmptyOut();
		short torch = eam.GetItemByName("torch").id;
		// MAX_STACK - 1 then 1 fills slot 0 exactly; the 5 added after cannot fit there and start
		// slot 1.
		player.items.AddItemToInventory(torch, (short) (Items.MAX_STACK - 1), player, null);
		player.items.AddItemToInventory(torch, (short) 1, player, null);
		assertEquals(Items.MAX_STACK, player.items.GetItemCounts()[0]);
		player.items.AddItemToInventory(torch, (short) 5, player, null);
		assertEquals(Items.MAX_STACK, player.items.GetItemCounts()[0]);
		assertEquals(torch, player.items.GetItemNums()[1]);
		assertEquals(5, player.items.GetItemCounts()[1]);
	}

	@Test
	public void mobsAreReadFromTheirDataFile() {
		Mobs.MobExternalLoader loader = new Mobs.MobExternalLoader();
		// The path is relative to the working directory the tests run in.
		loader.LoadRawJSON("RAW/data/final/");
		Mobs.MobTypeJSON tar = null, sheep = null;
		for (Mobs.MobTypeJSON mob : loader.mobs) {
			if (mob.name.equals("tar")) tar = mob;
			if (mob.name.equals("sheep")) sheep = mob;
		}
		assertNotNull(tar);
		assertEquals(Mobs.HOSTILE, tar.type);
		assertEquals(Mobs.JUMPING, tar.movement);
		assertEquals(32f, tar.width, 0f);
		assertEquals(3, tar.healths.length);
		assertEquals(60, tar.healths[2]);
		assertEquals("tar", tar.gives_items_str[0]);
		assertNotNull(sheep);
		assertEquals(Mobs.NEUTRAL, sheep.type);
		// A mob whose data gives no healths keeps a null array, not an empty one.
		assertEquals(null, sheep.healths);
		assertEquals("wool", sheep.gives_items_str[0]);
	}

	/** Writes the tree out and reads it back into a fresh tree, as a world load does. */
	static Tree readBack(Tree tree) {
		// The buffer is exactly one tree's size; GetFromByteArray returns how many bytes it read,
		// which must be that same size.
		byte[] bytes = new byte[Tree.GetByteSize()];
		tree.AddToByteArray(bytes, 0);
		Tree read = new Tree();
		assertEquals(Tree.GetByteSize(), read.GetFromByteArray(bytes, 0));
		return read;
	}

	/** A plant read back is sized as a plant and keeps to 3 fruit; a sapling read back bears none below 4 tiles. */
	@Test
	public void plantsAndSaplingsReadFromBytesKeepTheirSizeAndFruitRules() {
		Tree tomato = readBack(new Tree(10, 4, Tree.TOMATO, (byte) 0, (byte) 0, (byte) 5, (byte) 3));
		Tree sapling = readBack(new Tree(20, 4, Tree.POPLAR, Tree.SAPPLING_HEIGHT, (byte) 10, (byte) 0, (byte) 0));
		assertNotNull(tomato.hit_box_total);
		// A plant read back keeps a client scale of 1.
		assertEquals(1f, tomato.client_scale, 0f);
		// Eight growth steps give both trees the chance to bear fruit.
		for (int i = 0; i < 8; i++) {
			tomato.Grow();
			sapling.Grow();
		}
		assertEquals(3, (int) tomato.fruit_num);
		assertEquals(0, (int) sapling.fruit_num);
	}

	/** A door placed as the ItemPlaceInWorld message places it, with the in-game atlas's pictures: it opens two tiles wide and passable, and closes again. */
	@Test
	public void aPlacedDoorOpensAndClosesAgain() {
		// GL stand-in, so the atlas's textures load without a window
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? true : null);
		// The in-game atlas gives the door its open and closed pictures.
		eam.SetTextures(new TextureAtlas(Gdx.files.internal(Game.ASSET_FOLDER + "atlases/800x480/in_game/in_game.atlas")));
		Biome2016 biome = new World_2015_07_26(eam).biome_current;
		int tile = TheHinterLandsConstants.GetTileHeight();
		// The door is built from the placement message as a client would get it: at tile column 10
		// and row 20, with id 7, facing right.
		biome.AddItemWorld(new RegisterClassesForKryo.ItemPlaceInWorld(10 * tile, 20 * tile, Door.GetItemType(eam).id, 7, ItemInWorld.RIGHT).GetBasicItem(eam), null, false);
		Door door = biome.FindDoorById(7);

		// Closed, the door's hit area is one tile wide and its collision type is -128.
		assertEquals(tile, door.rect_hit_area.width, 0f);
		assertEquals(-128, door.collision_type);
		// ToggleOpen returns whether the door is open afterwards: true the first time, false the
		// second.
		assertTrue(door.ToggleOpen(ItemInWorld.RIGHT));
		// Open, it covers two tiles, and its collision type -127 is the passable one.
		assertEquals(2 * tile, door.rect_hit_area.width, 0f);
		assertEquals(-127, door.collision_type);
		assertNotSame("open and closed look apart", door.tex_closed, door.tex_world);
		assertFalse(door.ToggleOpen(ItemInWorld.RIGHT));
		assertEquals(tile, door.rect_hit_area.width, 0f);
		assertEquals(-128, door.collision_type);
	}
}
