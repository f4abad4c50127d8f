/*
 * Starts a headless libGDX application with a stub GL and runs GameCommonHolder.Start on the test
 * thread, which loads localization, asset data and the atlases once for the whole class. Each test
 * then checks either those loaded assets or the main Java sources. Region, animation, slot and
 * bone names are pulled out of the source text with regular expressions and looked up in the
 * matching atlas or skeleton. Misses go into a list that is compared with an empty one, so a
 * single failure reports every missing name. restoreStatics puts back the statics the class
 * changes.
 */
package com.gardevio.the_hinterlands.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.StringConstants;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Mobs;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the shipped assets through the program's own loaders (GameCommonHolder, Localization,
 * ExternalAssetManager, Assets, PlayerSpineRenderer) and checks each name the code asks for.
 */
public class AssetsPartTest {

	/**
	 * Filled once by loadGameResources and shared by every test; some tests also change the
	 * language, the font setting and the player renderer singleton.
	 */
	static GameCommonHolder gh;
	static TextureAtlas loading, menu, game;

	@BeforeClass
	public static void loadGameResources() {
		new HeadlessApplication(new ApplicationAdapter() {});
		// The headless backend has no GL, so a dynamic proxy answers every GL20 call: methods
		// returning int get 1, those returning boolean get true, and all others get null. This
		// lets textures and shaders be created without a GPU; glGenTexture, for example, always
		// returns 1.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? true : null);
		Game.ainterface = new DesktopInterface();
		Game.SKIP_LOADING = true; // the shipped binaries, as the Android app reads them
		gh = new GameCommonHolder();
		gh.started = true; // no loader thread: Start runs here
		gh.Start(new Game.GameResources(gh));
		// The loading screen atlas is opened straight from its file, while the menu and game
		// atlases come from the Assets that Start filled.
		loading = new TextureAtlas(Game.ASSET_FOLDER + "atlases/loading_screen/loading_screen.atlas");
		menu = Game.ASSETS.MainUITrans();
		game = Game.ASSETS.GameAtlas();
	}

	@AfterClass
	public static void restoreStatics() {
		Game.SKIP_LOADING = false;
		Constants.USE_DISTANCE_FIELD = true;
		// The player renderer is a singleton built on this class's atlas and asset manager, so it
		// is dropped to keep later classes from getting it.
		PlayerSpineRenderer.DestroyInstance();
	}

	/** Region names written in the code, in every atlas a screen may hand to it. */
	@Test
	public void everyRegionTheCodeNamesIsInItsAtlas() throws IOException {
		// Matches findRegion("name") and findRegion("name", index) calls, with the name in group 1
		// and an optional literal index in group 2. For example, findRegion("button", 2) gives
		// "button" and "2". Calls with a computed name or index don't match and go unchecked.
		Pattern find = Pattern.compile("findRegion\\(\\s*\"([^\"]+)\"\\s*(?:,\\s*(\\d+)\\s*)?\\)");
		List<String> missing = new ArrayList<>();
		for (Path java : sources()) {
			// LoadingScreen draws from its own atlas; every other source is checked against both
			// the menu and the game atlas, so each name must be present in both.
			boolean loading_screen = java.endsWith("LoadingScreen.java");
			Matcher m = find.matcher(new String(Files.readAllBytes(java), "UTF-8"));
			while (m.find()) {
				// -1 marks a call without an index, which is looked up with the one-argument
				// findRegion.
				int index = m.group(2) == null ? -1 : Integer.parseInt(m.group(2));
				for (TextureAtlas atlas : loading_screen ? new TextureAtlas[] {loading} : new TextureAtlas[] {menu, game}) {
					if ((index < 0 ? atlas.findRegion(m.group(1)) : atlas.findRegion(m.group(1), index)) == null) {
						missing.add(java.getFileName() + ": " + m.group(1) + (index < 0 ? "" : "#" + index));
					}
				}
			}
		}
		assertEquals(new ArrayList<String>(), missing);
	}

	/** Tiles and items get their images and sounds by the names their data gives. */
	@Test
	public void tilesAndItemsFindTheirImagesSoundsAndTexts() {
		ExternalAssetManager eam = gh.eam;
		// SetTextures resolves images by name against the game atlas, so it must run before the
		// images are checked.
		eam.SetTextures(game);
		Set<String> sounds = new LinkedHashSet<>();
		for (Tiles.Tile_2015_30_04 tile : eam.tiles_array_list) {
			for (int i = 0; i < tile.images_str.length; i++) {
				// A null name means that image is not asked for, so only the named images must
				// resolve.
				if (tile.images_str[i] != null) assertNotNull(tile.name + " " + tile.images_str[i], tile.images[i]);
			}
			// Sound names go into a set first, so a sound shared by several tiles or items is
			// checked only once.
			sounds.add(tile.str_sound_walking);
			sounds.add(tile.str_sound_mining);
			sounds.add(tile.str_sound_placing);
		}
		for (Items.Item_2015_30_04 item : eam.items_array_list) {
			assertNotNull(item.name, item.images_m);
			for (int i = 0; i < item.images_m.length; i++) assertNotNull(item.name, item.images_m[i]);
			for (int i = 0; i < item.images_f.length; i++) assertNotNull(item.name, item.images_f[i]);
			// An item whose name has no text points at the "text not found" entry, so its
			// localized number must differ from that position.
			assertNotEquals(item.name, gh.localization.text_not_found_pos, item.name_localized_num);
			sounds.add(item.str_sound_mining);
			sounds.add(item.str_sound_swinging);
		}
		for (String s : new String[] {"damage_player_f", "damage_player_m", "death_player", "jump_player_new", "farts/fart1",
				"farts/fart2", "farts/fart3", "farts/fart4"}) sounds.add(s);
		// Each sound is expected as an mp3 under the sounds folder, for example "farts/fart1" as
		// sounds/farts/fart1.mp3.
		for (String s : sounds) assertTrue(s, Gdx.files.internal(Game.ASSET_FOLDER + "sounds/" + s + ".mp3").exists());
		// the names the code looks items and tiles up by
		for (String name : new String[] {"nothing", "bottle", "basket", "net", "bucket", "chest_basic", "sign", "wooden_door",
				"craft_table", "furnace", "anvil", "bed", "sheep_shears", "backer_hearthstone", "gold_coin", "wood_cherry",
				"wood_poplar", "wood_walnut", "tree_poplar", "poplar_tree_seed", "blue_tulip_bulb", "cactus_fruit"}) {
			assertNotNull(name, eam.GetItemByNameTESTING_ONLY(name));
		}
		for (String name : new String[] {"air", "dirt", "grass", "stone", "sand", "water", "lava", "torch", "ore_copper",
				"ore_iron", "ore_silver", "ore_gold", "ore_diamond", "tree_cherry", "tree_poplar", "tree_walnut"}) {
			assertNotNull(name, eam.GetTileByNameTESTING_ONLY(name));
		}
		// the JSON the desktop run recompiles from holds the same items in the same order (ids)
		JsonValue items = eam.LoadRawItems().get("items");
		int i = 0;
		// Walks the JSON children as a linked list, comparing the i-th entry with the i-th loaded
		// item; i ends as the entry count compared below.
		for (JsonValue item = items.child; item != null; item = item.next, i++) {
			assertEquals(item.getString("name"), eam.items_array_list.get(i).name);
		}
		assertEquals(eam.items_array_list.size(), i);
		// LoadRawTiles only has to run without throwing; its result is not checked.
		eam.LoadRawTiles();
		Mobs.MobExternalLoader mobs = new Mobs.MobExternalLoader();
		mobs.LoadRawJSON("RAW/data/final/");
		assertFalse(mobs.mobs.isEmpty());
		for (Mobs.MobTypeJSON mob : mobs.mobs) {
			assertTrue(mob.skeleton, Gdx.files.internal(Game.ASSET_FOLDER + "animations/" + mob.skeleton + ".json").exists());
		}
	}

	/** Every language the settings offer loads with the same entries, and the fonts load. */
	@Test
	public void languagesAndFontsLoad() throws IllegalAccessException {
		Localization localization = gh.localization;
		// Each public StringWithLocalization field must carry the same name as the localization
		// entry it is bound to.
		for (Field f : StringConstants.class.getFields()) {
			if (f.getType() == StringConstants.StringWithLocalization.class) {
				StringConstants.StringWithLocalization s = (StringConstants.StringWithLocalization) f.get(gh.strings);
				assertEquals(s.string, s.loc.GetVarName());
			}
		}
		assertTrue(localization.texts.length > 295);
		// Languages are walked from last to first, so the loop ends on index 0 with its font
		// loaded.
		for (int lang = Localization.NUM_LANGS - 1; lang >= 0; lang--) {
			localization.ChangeLanguage(lang, true);
			assertEquals(lang, localization.LANG);
			// The setting is switched before each LoadFont call, so both font variants of every
			// language must load.
			for (boolean distance_field : new boolean[] {true, false}) {
				Constants.USE_DISTANCE_FIELD = distance_field;
				localization.LoadFont(lang, null);
				assertNotNull(localization.font);
			}
		}
		assertNotNull(Game.ASSETS.BasicFont());
		Constants.USE_DISTANCE_FIELD = true; // settings.json leaves the font shader on: its files load
		assertNotNull(localization.GetFontShader(null));
	}

	/** The player, mob, tree and logo skeletons hold the bones, slots and animations the code finds. */
	@Test
	public void skeletonsHoldWhatTheCodeFinds() throws IOException {
		// Dropping the singleton first makes GetInstance build it from this test's game atlas and
		// asset manager.
		PlayerSpineRenderer.DestroyInstance();
		PlayerSpineRenderer player = PlayerSpineRenderer.GetInstance(game, gh.eam);
		for (SkeletonData data : new SkeletonData[] {player.skeletonData_m, player.skeletonData_f}) {
			// Both the male and the female skeleton must have every name in txt_animations.
			for (String anim : player.txt_animations) assertNotNull(anim, data.findAnimation(anim));
		}
		for (Items.Item_2015_30_04 item : gh.eam.items_array_list) {
			// Items with their own spine slot names, or with no images, are skipped; for the rest,
			// each slot entry in both skeletons must be set.
			if (item.spine_slots_str != null || item.images_m == null) continue;
			for (int i = 0; i < item.slot_m.length; i++) assertNotNull(item.name, item.slot_m[i]);
			for (int i = 0; i < item.slot_f.length; i++) assertNotNull(item.name, item.slot_f[i]);
		}

		// classes that read one skeleton find their names in it; LiveStock and Tree pick one by type
		Pattern file = Pattern.compile("\"animations/([a-z_]+)\\.json\"");
		Pattern name = Pattern.compile("(findAnimation|findSlot|findBone)\\(\\s*\"([^\"]+)\"\\s*\\)");
		List<String> missing = new ArrayList<>();
		for (Path java : sources()) {
			String code = new String(Files.readAllBytes(java), "UTF-8");
			// These three classes read several skeletons and choose one by type, so their names
			// can't be checked against a single file; they are checked one by one below.
			boolean by_type = java.endsWith("LiveStock.java") || java.endsWith("Tree.java") || java.endsWith("PlayerSpineRenderer.java");
			for (Matcher f = file.matcher(code); f.find();) {
				SkeletonData data = skeleton(f.group(1));
				// Every findAnimation, findSlot and findBone literal in the file is looked up in
				// each skeleton that file loads; for the three by-type classes the loop stops at
				// once.
				for (Matcher n = name.matcher(code); n.find() && !by_type;) {
					String kind = n.group(1), what = n.group(2);
					Object found = kind.equals("findAnimation") ? data.findAnimation(what) : kind.equals("findSlot") ? data.findSlot(what) : data.findBone(what);
					if (found == null) missing.add(java.getFileName() + ": " + f.group(1) + " " + what);
				}
			}
		}
		assertEquals(new ArrayList<String>(), missing);
		for (String mob : new String[] {"sheep", "cow", "chicken"}) {
			SkeletonData data = skeleton(mob);
			// Chickens are checked only for idle and walk; the other two mobs are also checked for
			// grazing and jump.
			List<String> anims = mob.equals("chicken") ? List.of("idle", "walk") : List.of("idle", "walk", "grazing", "jump");
			for (String anim : anims) assertNotNull(mob + " " + anim, data.findAnimation(anim));
		}
		SkeletonData sheep = skeleton("sheep");
		// The sheared look is an attachment of the default skin, looked up by the index of the
		// sheep_body slot.
		assertNotNull(sheep.getDefaultSkin().getAttachment(sheep.findSlot("sheep_body").getIndex(), "sheep_body_sheared"));
		assertNotNull(skeleton("cow").findSlot("cow_udders"));
		assertNotNull(skeleton("chicken").findSlot("chicken_head_piece"));
		for (String tree : new String[] {"birch", "cherry", "walnut", "cactus", "plant_tomato", "plant_yellow", "plant_blue"}) {
			boolean plant = tree.startsWith("plant_");
			SkeletonData data = skeleton(tree);
			assertNotNull(tree, data.findAnimation(plant ? "animation" : "breeze_light"));
			// Plants need fruit1 up to Tree.FRUIT_MAX_PLANT and the "animation" animation, while
			// other trees need fruit1 up to Tree.FRUIT_MAX and "breeze_light".
			for (int j = 1; j <= (plant ? Tree.FRUIT_MAX_PLANT : Tree.FRUIT_MAX); j++) assertNotNull(tree + " fruit" + j, data.findSlot("fruit" + j));
		}
	}

	/** Reads a skeleton from the atlas its loader hands to SkeletonJson. */
	static SkeletonData skeleton(String file) {
		// SkeletonJson resolves attachments against the atlas it is given, so the two logo
		// skeletons use the loading or menu atlas and every other skeleton uses the game atlas.
		TextureAtlas atlas = file.equals("logo_hinterlands") ? loading : file.equals("logo_hinterlands_mm") ? menu : game;
		return new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/" + file + ".json"));
	}

	static List<Path> sources() throws IOException {
		// The path is relative to the working directory, so the tests must run from the project
		// folder; try-with-resources closes the file walk.
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			return s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
	}
}
