/*
 * Tests world data inside a headless libGDX app, with the shared game data loaded once for the
 * class. A generated world is saved, listed, loaded, edited tile by tile and deleted. Single
 * chunks are filled with air and seeded to check water flow, ore, grass, lava, ocean and byte
 * round trips. A TileInstance is retargeted, settings and characters go to disk and back, and a
 * menu WorldContained is serialised, remapped from old tile ids and clicked. The helpers tiles and
 * fgAt read tile ids back out of a world's quads so worlds can be compared cell by cell.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.the_hinterlands.GameDataForTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Worlds generated, saved and loaded as GameInstance does, chunks' water, and the saved data of SavedGameData. */
public class WorldPartTest {

	/**
	 * These are static because the BeforeClass and AfterClass methods are static, and every test
	 * reuses them.
	 */
	static HeadlessApplication app;
	static GameCommonHolder gh;
	static ExternalAssetManager eam;

	/** The shared game data (GameDataForTests); saves go to a folder of their own. */
	@BeforeClass
	public static void loadGameData() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
		Game.ainterface = new DesktopInterface();
		Game.SKIP_LOADING = true; // the shipped binaries, as the Android app reads them
		Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
		// The nanoTime suffix gives each run a save folder of its own, so worlds and characters
		// from other runs never show up in the lists.
		Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = Game.FOLDER_LOCATION_BASE + "worldparttest" + System.nanoTime() + "/";
		gh = GameDataForTests.Load();
		eam = gh.eam;
	}

	@AfterClass
	public static void close() {
		// Deletes the run's save folder before the headless app exits.
		Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE).deleteDirectory();
		app.exit();
	}

	/** The tile id of every cell of a layer, from the world's quads; cells no rect covers are air. */
	static byte[][] tiles(World_2015_07_26 world, boolean fg) {
		int t = TheHinterLandsConstants.GetTileWidth();
		// The grid is the biome's pixel size in whole tiles. For example, a 640 px wide biome at
		// 32 px per tile gives 20 columns.
		byte[][] grid = new byte[(int) (world.biome_current.width_px / t)][(int) (world.biome_current.height_px / t)];
		for (byte[] column : grid) Arrays.fill(column, eam.GetAir().GetId());
		// Where rects overlap a cell, the one visited last sets its id.
		for (Quad[] column : world.biome_current.quads_array)
			for (Quad quad : column)
				for (RectangleMaterial r : fg ? quad.rects_fg : quad.rects_bg)
					for (int x = (int) (r.x / t); x < (int) ((r.x + r.width) / t); x++)
						for (int y = (int) (r.y / t); y < (int) ((r.y + r.height) / t); y++)
							grid[x][y] = r.tile.GetId();
		return grid;
	}

	static Tiles.Tile_2015_30_04 fgAt(World_2015_07_26 world, float x, float y) {
		// Returns null when the smallest quad at the point has no foreground rect there, and the
		// tests read that as an empty tile.
		RectangleMaterial r = world.biome_current.GetSmallestQuadAtPoint(x, y).GetRectFGAtPoint(x, y);
		return r == null ? null : r.tile;
	}

	@Test
	public void generatedWorldSavedAndLoadedHoldsTheSameTilesAndAMinedAndAPlacedTile() throws InterruptedException {
		// created on its thread as MenuWorldCreate starts it, saved once FINISHED, then loaded as GameInstance does
		String name = "gen" + System.nanoTime();
		WorldCreationStatusNew status = new WorldCreationStatusNew();
		status.Start(name, eam);
		// Waits up to 6000 × 20 ms, about two minutes, for the creation thread. The state is read
		// statically from WorldCreationStatusNew.
		for (int i = 0; i < 6000 && WorldCreationStatusNew.GetState() != WorldCreationStatusNew.FINISHED; i++) Thread.sleep(20);
		assertEquals(WorldCreationStatusNew.FINISHED, WorldCreationStatusNew.GetState());
		World_2015_07_26 made = status.world;
		byte[][] fg = tiles(made, true), bg = tiles(made, false);
		boolean water = false, stone = false;
		// Checks that the generator put both water and stone somewhere in the foreground.
		for (byte[] column : fg)
			for (byte id : column) {
				water |= id == eam.GetWater().GetId();
				stone |= id == eam.GetTileByName("stone").GetId();
			}
		assertTrue("the terrain has water and stone", water && stone);

		gh.SAVED_GAME_DATA.SaveNewWorld(made);
		gh.SAVED_GAME_DATA.LoadWorlds();
		// The run's folder starts with no worlds, so the saved world must be the only one listed.
		assertEquals(1, gh.SAVED_GAME_DATA.worlds.size());
		assertEquals(name, gh.SAVED_GAME_DATA.worlds.get(0).name);
		// a listed world loaded by its file number, as SavedGameData.LoadWorld does
		assertTrue(Arrays.deepEquals(fg, tiles(gh.SAVED_GAME_DATA.LoadWorld(0), true)));

		World_2015_07_26 loaded = new World_2015_07_26(gh.SAVED_GAME_DATA.worlds.get(0).name, eam, false);
		assertTrue(Arrays.deepEquals(fg, tiles(loaded, true)));
		assertTrue(Arrays.deepEquals(bg, tiles(loaded, false)));

		// mine a solid tile and place stone in the air, as ServerGame applies a player's tile change
		int t = TheHinterLandsConstants.GetTileWidth();
		float mine_x = -1, mine_y = -1, place_x = -1, place_y = -1;
		// Scans columns left to right. It looks for the first dirt cell with dirt below it, to
		// mine, and the first air cell with grass below it, to place on. y starts at 1 so y - 1 is
		// always a valid row. Points are cell centres: cell (3, 5) with t = 16 gives (56, 88).
		for (int x = 0; x < fg.length && (mine_x < 0 || place_x < 0); x++)
			for (int y = 1; y < fg[0].length; y++) {
				if (mine_x < 0 && fg[x][y] == eam.GetDirt().GetId() && fg[x][y - 1] == eam.GetDirt().GetId()) {
					mine_x = x * t + t * 0.5f; mine_y = y * t + t * 0.5f;
				}
				if (place_x < 0 && fg[x][y] == eam.GetAir().GetId() && fg[x][y - 1] == eam.GetTileByName("grass").GetId()) {
					place_x = x * t + t * 0.5f; place_y = y * t + t * 0.5f;
				}
			}
		Tiles.Tile_2015_30_04 stone_tile = eam.GetTileByName("stone");
		// Each edit must report changed, or the save below would hold nothing new.
		assertTrue(loaded.biome_current.GetSmallestQuadAtPoint(mine_x, mine_y).ChangeTileAtPoint(mine_x, mine_y, eam.GetAir(), false, eam, null, true, false).changed);
		assertTrue(loaded.biome_current.GetSmallestQuadAtPoint(place_x, place_y).ChangeTileAtPoint(place_x, place_y, stone_tile, false, eam, null, true, false).changed);
		gh.SAVED_GAME_DATA.SaveExistingWorld(loaded);

		World_2015_07_26 again = new World_2015_07_26(name, eam, false);
		assertNull(fgAt(again, mine_x, mine_y));
		assertEquals(stone_tile.GetId(), fgAt(again, place_x, place_y).GetId());
		// The dirt under the mined tile must survive, so mining clears only the one cell.
		assertEquals(eam.GetDirt().GetId(), fgAt(again, mine_x, mine_y - t).GetId());
		byte[][] after = tiles(again, true);
		// Copies the original ids into the two edited cells, so any other difference between the
		// worlds fails the comparison.
		after[(int) (mine_x / t)][(int) (mine_y / t)] = fg[(int) (mine_x / t)][(int) (mine_y / t)];
		after[(int) (place_x / t)][(int) (place_y / t)] = fg[(int) (place_x / t)][(int) (place_y / t)];
		assertTrue("no other tile changed", Arrays.deepEquals(fg, after));

		// Deleting and relisting proves the world's files are gone from disk.
		gh.SAVED_GAME_DATA.DeleteWorld(gh.SAVED_GAME_DATA.worlds.get(0));
		gh.SAVED_GAME_DATA.LoadWorlds();
		assertEquals(0, gh.SAVED_GAME_DATA.worlds.size());
	}

	/** A chunk whose tiles, both layers, are all air. */
	static Chunk airChunk(short x, short y) {
		// The two ints after the chunk coordinates pick the region, (0, 0) here, as the region
		// test below also shows.
		Chunk chunk = new Chunk(x, y, 0, 0, eam);
		for (byte[] column : chunk.tiles) Arrays.fill(column, eam.GetAir().GetId());
		for (byte[] column : chunk.tiles_bg) Arrays.fill(column, eam.GetAir().GetId());
		return chunk;
	}

	/** One round of water flow in the chunk, run until it is complete. */
	static void flowWater(Chunk chunk) {
		// Rectangles must be found before the valid water moves are collected. WaterUpdateComplete
		// then repeats until the finished flag is set and every queued source has been handled.
		chunk.FindRectangles();
		chunk.WaterUpdateFindValid();
		while (!chunk.water_complete_finished || chunk.water_move_src.size() > chunk.water_complete_src_curr)
			chunk.WaterUpdateComplete(new ArrayList<>());
	}

	@Test
	public void waterFlowsIntoAnEmptyTileBelowOrBesideIt() {
		byte air = eam.GetAir().GetId(), water = eam.GetWater().GetId(), dirt = eam.GetDirt().GetId();
		Chunk chunk = airChunk((short) 3, (short) 4);
		// A lone drop in mid air at (5, 6) is expected to fall one tile, to (5, 5).
		chunk.tiles[5][6] = water;
		// water on ground, with the ground to its lower right too, goes to the free tile lower left
		chunk.tiles[10][3] = water;
		chunk.tiles[10][2] = dirt;
		chunk.tiles[11][2] = dirt;
		flowWater(chunk);

		assertEquals(air, chunk.tiles[5][6]);
		assertEquals(water, chunk.tiles[5][5]);
		assertEquals(air, chunk.tiles[10][3]);
		assertEquals(water, chunk.tiles[9][2]);
		assertEquals(dirt, chunk.tiles[10][2]);
		// Each of the two drops ends as its own water rectangle.
		assertEquals(2, chunk.rectangles_water.size());

		// water on ground whose lower right is free, beside water that falls into that same tile
		Chunk two = airChunk((short) 3, (short) 4);
		two.tiles[5][6] = water;
		two.tiles[5][5] = dirt;
		two.tiles[6][6] = water;
		flowWater(two);
		// Both drops head for (6, 5), and only one can take it, so the other ends one further
		// right at (7, 5). Neither starting cell keeps water.
		assertEquals(water, two.tiles[6][5]);
		assertEquals(water, two.tiles[7][5]);
		assertEquals(air, two.tiles[5][6]);
		assertEquals(air, two.tiles[6][6]);
	}

	@Test
	public void anOrePatchTurnsOnlyTheSolidTilesOfItsAreaIntoOre() {
		byte air = eam.GetAir().GetId(), stone = eam.GetTileByName("stone").GetId();
		Chunk chunk = airChunk((short) 3, (short) 4);
		// A single stone tile surrounded by air, so any ore must replace that tile.
		chunk.tiles[10][10] = stone;
		// a chunk gets an ore patch by chance, so it is asked until the patch lands
		for (int i = 0; i < 1000 && chunk.tiles[10][10] == stone; i++)
			chunk.AddInOres(null, null, null, null, null, null, null, null);
		assertTrue("an ore patch landed on the stone", chunk.tiles[10][10] != stone);
		// The air cells beside the stone stay air, so the patch changed only the solid tile.
		assertEquals(air, (byte) chunk.tiles[9][9]);
		assertEquals(air, (byte) chunk.tiles[10][9]);
	}

	@Test
	public void grassSpreadsToDirtAtTheEdgeOfAChunkWithNoLeftNeighbour() {
		// the chunk and tile that GrassUpdateFindValid logs about
		byte dirt = eam.GetDirt().GetId(), grass = eam.GetTileByName("grass").GetId();
		// Tile column 0 is the chunk's left edge, and no neighbour chunk is given, so the spread
		// must work without one.
		Chunk chunk = airChunk((short) 31, (short) 24);
		chunk.tiles[1][17] = grass;
		chunk.tiles[0][17] = dirt;
		// As with water, valid spreads are found first and then applied in one round.
		chunk.GrassUpdateFindValid();
		chunk.GrassUpdateComplete(new ArrayList<>());
		assertEquals(grass, (byte) chunk.tiles[0][17]);
	}

	@Test
	public void aChunkSentOrSavedAsBytesKeepsItsTimeStamp() {
		Chunk chunk = new Chunk((short) 3, (short) 4, 0, 0, eam);
		chunk.time_stamp = 123456;
		byte[] bytes = chunk.GetByteArray();
		Chunk received = new Chunk(eam);
		// ConvertFromByteArray returns how many bytes it read, which must be the whole array.
		// ReadIn is the loading path, and it must restore the same stamp.
		assertEquals(bytes.length, received.ConvertFromByteArray(bytes, 0));
		assertEquals(123456, received.time_stamp);
		Chunk loaded = new Chunk((short) 3, (short) 4, 0, 0, eam);
		loaded.ReadIn(bytes, 0);
		assertEquals(123456, loaded.time_stamp);
	}

	@Test
	public void aChunkInASecondRegionGetsLavaAndOceanByItsOwnWorldTiles() {
		byte air = eam.GetAir().GetId(), dirt = eam.GetDirt().GetId();
		int reg_width = WorldNew.MAX_REG_WIDTH, reg_height = WorldNew.MAX_REG_HEIGHT;
		// WorldNew keeps region sizes statically, so the finally block restores the originals for
		// the other tests.
		WorldNew.SETREGDIMS(2, 2);
		try {
			// region (0, 1) starts at world row 704, far above the tunnel floor
			Chunk high = new Chunk((short) 0, (short) 0, 0, 1, eam);
			for (byte[] column : high.tiles) Arrays.fill(column, air);
			high.AddInLavaInUndergroundTunnel();
			// Cell (0, 0) must stay air, because this region lies outside the tunnel's rows.
			assertEquals(air, high.tiles[0][0]);
			// region (1, 0) starts at world column 704, far east of the ocean
			Chunk east = new Chunk((short) 14, (short) 25, 1, 0, eam);
			for (byte[] column : east.tiles) Arrays.fill(column, dirt);
			// The chunk was all dirt, so any ocean tile added would fail the check below.
			east.AddInOcean(null, null, null, null);
			for (byte[] column : east.tiles)
				for (byte id : column) assertEquals(dirt, id);
		} finally {
			WorldNew.SETREGDIMS(reg_width, reg_height);
		}
	}

	@Test
	public void aTileTargetedAgainAfterAnItemIsMinedWithItsOwnHealthAndPlace() {
		// as InteractWithWorldUI mines a tile, then an item, then the same tile again
		TextureRegion crack = new TextureRegion() { // the crack's place in an atlas that isn't loaded
			@Override public int getRegionX() { return 0; }
			@Override public int getRegionY() { return 0; }
		};
		Tiles.Tile_2015_30_04 stone = eam.GetTileByName("stone");
		TileInstance target = new TileInstance(eam);
		// Targets the stone at (64, 96), then an item at (300, 400), then the stone again. The
		// second stone target must reset health, max health and x position to the stone's, not
		// keep the item's.
		target.SetTarget(stone, 0, 0, 64, 96, false, 64, 96, crack);
		target.SetTargetNotATile(crack, 300, 400, (short) 10, (short) 3);
		target.SetTarget(stone, 0, 0, 64, 96, false, 64, 96, crack);
		assertEquals(stone.health, target.health);
		assertEquals(stone.health, target.health_max);
		assertEquals(64, target.x_pos, 0);
	}

	@Test
	public void settingsAndCharactersAreKeptOnDiskAndReadBack() {
		SavedGameData data = gh.SAVED_GAME_DATA;
		// sound and cursor_offset are static. Both are flipped and saved, cleared, then read back
		// by constructing a new SavedGameData.
		Boolean sound = SavedGameData.sound;
		int cursor = SavedGameData.cursor_offset;
		try {
			SavedGameData.sound = !sound;
			SavedGameData.cursor_offset = 1;
			data.SaveSavedGameData();
			SavedGameData.sound = sound;
			SavedGameData.cursor_offset = 0;
			new SavedGameData();
			assertEquals(!sound, SavedGameData.sound);
			assertEquals(1, SavedGameData.cursor_offset);
		} finally {
			SavedGameData.sound = sound;
			SavedGameData.cursor_offset = cursor;
			// Saves again after restoring, so the settings file ends as it was before the test.
			data.SaveSavedGameData();
		}

		// Loads first so the list reflects the disk. The run's folder holds no characters, so
		// exactly one is expected after the save.
		data.LoadCharacters();
		PlayerNew player = new PlayerNew(eam);
		player.name = "Tester";
		data.SaveNewCharacter(player, eam);
		data.LoadCharacters();
		assertEquals(1, data.players.size());
		assertEquals("Tester", data.players.get(0).name);
		assertEquals(player.file_num, data.players.get(0).file_num);
		assertNotNull(data.players.get(0).items);
		// A newly saved character's items must come back non-empty.
		assertFalse(data.players.get(0).items.GetItemNums().length == 0);
		data.DeleteCharacter(data.players.get(0));
		data.LoadCharacters();
		assertEquals(0, data.players.size());
	}

	@Test
	public void menuWorldKeepsItsObjectsAndItsUnchangedTilesWhenLoaded() {
		// the main menu's WorldContained, saved and read back as run() does, then a save in which stone had another id
		byte air = eam.GetAir().GetId(), stone = eam.GetTileByName("stone").GetId(), old_stone = (byte) (stone + 1);
		// The menu world is 4 tiles wide and 3 tiles high, matching the Byte arrays below.
		WorldContained saved = new WorldContained("menu", 4, 3, TheHinterLandsConstants.GetTileWidth(), eam);
		saved.tiles = new Byte[4][3];
		saved.tiles_bg = new Byte[4][3];
		for (int x = 0; x < 4; x++) { Arrays.fill(saved.tiles[x], air); Arrays.fill(saved.tiles_bg[x], air); }
		saved.doors.add(new Door(new ItemInWorld(eam.GetItemByName("wooden_door"), 1, 32, 48, Constants.LEFT), eam));
		Bed bed = new Bed(new ItemInWorld(eam.GetItemByName("bed"), 2, 64, 16, Constants.LEFT), eam);
		bed.player_time_stamps.add(3f);
		saved.beds.add(bed);
		Chest chest = new Chest(new ItemInWorld(eam.GetItemByName("chest_basic"), 3, 16, 16, Constants.LEFT), eam);
		chest.items.AddItem(eam.GetItemByName("wooden_door").id, (short) 5);
		saved.chests.add(chest);

		WorldContained loaded = new WorldContained("menu", 4, 3, TheHinterLandsConstants.GetTileWidth(), eam);
		loaded.SetupWorldFromBytes(saved.GetWorldAsBytes());
		assertEquals(1, loaded.doors.size());
		// The door's y of 48 must survive the byte round trip.
		assertEquals(48, loaded.doors.get(0).y, 0);
		assertEquals(Arrays.asList(3f), loaded.beds.get(0).player_time_stamps);
		assertTrue(Arrays.equals(chest.items.GetItemCounts(), loaded.chests.get(0).items.GetItemCounts()));

		loaded.tiles[1][1] = old_stone;
		loaded.tiles_bg[2][0] = old_stone;
		// SetOldTiles supplies an older save's name-to-id table. UpdateOldTilesFromWorldFile maps
		// each old id through its name to the current tile's id.
		loaded.SetOldTiles(new Items.ItemBasic[] { new Items.ItemBasic("air", air), new Items.ItemBasic("stone", old_stone) });
		assertTrue("air kept its id, so the load stands", loaded.UpdateOldTilesFromWorldFile());
		assertEquals(stone, (byte) loaded.tiles[1][1]);
		assertEquals(stone, (byte) loaded.tiles_bg[2][0]);
		// Untouched cells that were air stay air.
		assertEquals(air, (byte) loaded.tiles[0][0]);

		// a right click on the menu world below and left of its edge clears its nearest tile
		CameraAdvanced cam = new CameraAdvanced(800, 480) {
			// Both touch coordinates return -40, a point below and left of the world.
			@Override public float GetTouchPointX(int index) { return -40; }
			@Override public float GetTouchPointY(int index) { return -40; }
		};
		cam.mouse_clicked_right = true;
		for (int x = 0; x < 4; x++) { Arrays.fill(loaded.tiles[x], air); Arrays.fill(loaded.tiles_bg[x], air); }
		// Only cell (0, 0) is solid, so it is the tile the click must clear.
		loaded.tiles[0][0] = stone;
		Tiles.Tile_2015_30_04 water = eam.GetTileByName("water"), lava = eam.GetTileByName("lava");
		Items.Item_2015_30_04 platform = eam.GetItemByName("wooden_platform");
		TextureRegion[] no_images = { new TextureRegion() }; // the images the tile pictures are rebuilt with; no atlas is loaded
		// Update rebuilds tile pictures and needs these image arrays. They are set back to null in
		// finally so the shared tile data is left as it was.
		water.images = lava.images = platform.images_m = no_images;
		try {
			loaded.Update(0, cam, true);
		} finally {
			water.images = lava.images = platform.images_m = null;
		}
		assertEquals(air, (byte) loaded.tiles[0][0]);
	}
}
