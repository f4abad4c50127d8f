/*
 * Starts the real Game headlessly up to its menus and clicks through them: characters and worlds
 * made, selected and deleted, settings and language kept, a control's scale saved, the multiplayer
 * menu built from a bad port, a mod created and packed, and a button's extra texture placed.
 * startTheGameUpToTheMenus moves every save folder under ROOT, keeps preferences there too, and
 * swaps Gdx.gl, Gdx.graphics and Gdx.input for proxies. The input proxy answers from the static
 * touched, touch_x, touch_y and typed fields, which click and the tests set before rendering
 * frames. All tests share one Game, and backToTheMainMenu returns it to the main menu before each
 * test. removeTheTestFolders puts back the folder paths kept in FOLDERS and deletes ROOT.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.Button;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the game as Main does (headless, with a GL that answers every call) up to the menus, then
 * clicks through them with a fake pointer. Saves and preferences go to a folder of their own.
 */
public class MenusPartTest {

	/**
	 * nanoTime gives each run a root folder of its own.
	 */
	static final String ROOT = "menus-part-test-" + System.nanoTime() + "/";
	static Game game;
	static AllMenus menus;
	static boolean touched;
	static float touch_x, touch_y;
	static String typed = "";
	/**
	 * The static initialiser runs before startTheGameUpToTheMenus, so this keeps the original
	 * paths for the restore.
	 */
	static final String[] FOLDERS = {Game.FOLDER_LOCATION_BASE, Game.FOLDER_LOCATION_CREATIVE, Game.FOLDER_LOCATION_SURVIVAL_OLD, Game.FOLDER_LOCATION_SURVIVAL_NEW, Game.FOLDER_LOCATION_SELECTED_GAME_TYPE};

	@BeforeClass
	public static void startTheGameUpToTheMenus() {
		Game.FOLDER_LOCATION_BASE = ROOT;
		Game.FOLDER_LOCATION_CREATIVE = ROOT + "creative/";
		Game.FOLDER_LOCATION_SURVIVAL_OLD = ROOT + "old/";
		// New survival saves and the selected game type share one folder.
		Game.FOLDER_LOCATION_SURVIVAL_NEW = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = ROOT + "survival/";
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ROOT + "prefs/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "glGetShaderiv": case "glGetProgramiv": case "glGetIntegerv":
				// The last argument is the buffer the answer is written into.
				IntBuffer out = (IntBuffer) a[a.length - 1];
				// Two-argument calls (glGetIntegerv) read 4096; shader and program queries report
				// success for compile and link status and 0 for anything else, so shaders appear
				// to build.
				out.put(0, a.length == 2 ? 4096 : ((int) a[1] == GL20.GL_COMPILE_STATUS || (int) a[1] == GL20.GL_LINK_STATUS) ? 1 : 0);
				return null;
			case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
			// Strings answer "" and are not null; ints answer 1 and booleans true.
			default: return m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? true : m.getReturnType() == String.class ? "" : null;
			}
		});
		// The real headless Graphics is kept so calls the proxy does not handle are forwarded to
		// it.
		Graphics graphics = Gdx.graphics;
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class}, (p, m, a) -> {
			switch (m.getName()) {
			// The game sees a screen of its original size.
			case "getWidth": case "getBackBufferWidth": return Game.ORIGINAL_SCREEN_WIDTH;
			case "getHeight": case "getBackBufferHeight": return Game.ORIGINAL_SCREEN_HEIGHT;
			// A fixed 0.02 s per frame makes frame counts stand for fixed times.
			case "getDeltaTime": return 0.02f;
			case "getDensity": return 1f;
			default:
				// Rethrows the real exception and not the reflection wrapper.
				try { return m.invoke(graphics, a); } catch (InvocationTargetException e) { throw e.getCause(); }
			}
		});
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class}, (p, m, a) -> {
			switch (m.getName()) {
			// isTouched with no argument or pointer 0 reports the flag; other pointers read as
			// untouched.
			case "isTouched": return touched && (a == null || (int) a[0] == 0);
			case "getX": return (int) touch_x;
			case "getY": return (int) touch_y;
			// Text input is answered at once with typed, with no dialog.
			case "getTextInput": ((Input.TextInputListener) a[0]).input(typed); return null;
			default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f : null;
			}
		});
		game = new Game(new DesktopInterface(), true);
		game.create();
		// Renders up to three frames until the screen in place is the menus.
		for (int i = 0; i < 3 && !(game.screen instanceof AllMenus); i++) game.render();
		menus = (AllMenus) game.screen;
	}

	@AfterClass
	public static void removeTheTestFolders() {
		Game.FOLDER_LOCATION_BASE = FOLDERS[0];
		Game.FOLDER_LOCATION_CREATIVE = FOLDERS[1];
		Game.FOLDER_LOCATION_SURVIVAL_OLD = FOLDERS[2];
		Game.FOLDER_LOCATION_SURVIVAL_NEW = FOLDERS[3];
		Game.FOLDER_LOCATION_SELECTED_GAME_TYPE = FOLDERS[4];
		Gdx.files.external(ROOT).deleteDirectory();
		Gdx.files.local(ROOT).deleteDirectory();
	}

	@Before
	public void backToTheMainMenu() {
		menus.screen_changer.ChangeScreen(AllMenus.S_MAIN_MENU);
		// Two frames let the screen change take effect before the test starts.
		frames(2);
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	/** Presses the middle of a shown element and lets go, a frame each way. */
	static void click(UIElement e) {
		assertTrue("shown: " + e.name, e.visible);
		// Starts from the element's middle in its own coordinates and adds the position of the
		// element and of each parent, giving screen coordinates.
		float x = e.width * .5f, y = e.height * .5f;
		for (UIElement p = e; p != null; p = p.parent) {
			x += p.x;
			y += p.y;
		}
		touch_x = x;
		// Input y counts down from the top, UI y up from the bottom.
		touch_y = Game.ORIGINAL_SCREEN_HEIGHT - y;
		touched = true;
		// Two frames held and two released give the menus both the press and the release.
		frames(2);
		touched = false;
		frames(2);
	}

	@Test
	public void aCharacterCreatedIsListedSelectableAndGoneAfterDelete() {
		MenuMainMenu main = menus.menu_main;
		click(main.btn_singleplayer);
		frames(30); // the survival and creative buttons slide out
		click(main.btn_single_survival);
		MenuCharSelect select = menus.menu_char_sel;
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		SavedGameData saved = game.gh.SAVED_GAME_DATA;
		// Counted first, so the test holds whatever characters are already saved.
		int before = saved.players.size();

		click(select.btn_create);
		assertEquals(AllMenus.S_CHAR_EDIT, menus.curr_screen);
		// The edit screen fills in a default name, which the character is saved under.
		String name = menus.menu_char_create_edit.text_input.text_no_underdash;
		assertFalse(name.isEmpty());
		click(menus.menu_char_create_edit.btn_forward);

		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertEquals(before + 1, saved.players.size());
		int index = saved.players.size() - 1;
		assertEquals(name, saved.players.get(index).name);
		assertEquals(saved.players.size() + 1, select.ui_players.size()); // and the create slot
		click(select.ui_players.get(index));
		// Clicking a row selects that row's index.
		assertEquals(index, select.char_selected);
		assertEquals(name, select.name_box.textfield.text);
		click(select.btn_play);
		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);

		// Back to the character screen, this time to delete the new character.
		menus.screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		click(select.ui_players.get(index));
		click(select.btn_delete);
		assertEquals(AllMenus.S_CONFIRM, menus.curr_screen);
		assertEquals(name, menus.menu_confirm.delete_name);
		click(menus.menu_confirm.btn_yes);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);
		assertEquals(before, saved.players.size());
		saved.LoadCharacters();
		// Read back from disk: the deleted character's file is gone too.
		for (int i = 0; i < saved.players.size(); i++) assertNotEquals(name, saved.players.get(i).name);
	}

	@Test
	public void aWorldCreatedIsListedAndGoneAfterDelete() {
		menus.screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
		MenuWorldSelect select = menus.menu_world_sel;
		SavedGameData saved = game.gh.SAVED_GAME_DATA;
		int before = saved.worlds.size();

		typed = "Green Vale!"; // kept to letters and digits
		// The last entry of the list opens world creation, which reads the name from typed.
		click(select.worlds.get(select.worlds.size() - 1));
		assertEquals(AllMenus.S_WORLD_CREATE, menus.curr_screen);
		// The world is made over many frames; this waits until the screen leaves world creation,
		// or two minutes pass.
		for (long end = System.currentTimeMillis() + 120000; menus.curr_screen == AllMenus.S_WORLD_CREATE && System.currentTimeMillis() < end;) frames(1);

		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);
		assertEquals(before + 1, saved.worlds.size());
		int index = -1;
		// "Green Vale!" is saved as "GreenVale".
		for (int i = 0; i < saved.worlds.size(); i++) if (saved.worlds.get(i).name.equals("GreenVale")) index = i;
		assertTrue(index > -1);
		assertEquals("GreenVale", select.worlds.get(index).textfield.text);

		click(select.worlds.get(index));
		assertTrue(select.btn_play.visible);
		click(select.btn_delete);
		assertEquals("GreenVale", menus.menu_confirm.delete_name);
		click(menus.menu_confirm.btn_yes);
		assertEquals(AllMenus.S_WORLD_SEL, menus.curr_screen);
		assertEquals(before, saved.worlds.size());
		// The list holds the saved worlds plus a create slot while there are fewer than 6 worlds:
		// with 2 worlds, 3 entries; with 6, just the 6.
		assertEquals(before + (before < 6 ? 1 : 0), select.worlds.size());
		// The assertion's message is the folder that was searched.
		assertFalse(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE, saved_world_folder("GreenVale"));
	}

	static boolean saved_world_folder(String name) {
		return com.gardevio.basics.common.Constants.GetFileHandle(Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + name).exists();
	}

	@Test
	public void aSettingChangedIsKeptAndReadBack() {
		click(menus.menu_main.btn_settings);
		MenuSettings settings = menus.menu_settings;
		assertEquals(AllMenus.S_SETTINGS, menus.curr_screen);
		// Kept so the in-memory value can be reset before reading back.
		boolean sound = SavedGameData.sound;

		click(settings.btn_sound);
		assertEquals(!sound, SavedGameData.sound);
		assertEquals(sound, settings.btn_sound.tex_inside2.visible); // the "off" mark
		click(settings.btn_controls);
		assertEquals(AllMenus.S_CONTROLS, menus.curr_screen);
		click(menus.menu_controls.btn_back);
		assertEquals(AllMenus.S_SETTINGS, menus.curr_screen);
		click(settings.btn_back); // leaving saves
		assertEquals(AllMenus.S_MAIN_MENU, menus.curr_screen);

		// Puts the old value back in memory, so only a load of what was saved can bring !sound
		// back.
		SavedGameData.sound = sound;
		game.gh.SAVED_GAME_DATA.LoadSavedGameData();
		assertEquals(!sound, SavedGameData.sound);
		// Opens the preferences file directly under ROOT, apart from the game.
		HeadlessPreferences on_disk = new HeadlessPreferences(".gardevio_the_hinterlands", ROOT + "prefs/");
		assertEquals(!sound, on_disk.getBoolean("sound", sound));
	}

	/** Editing a character: a skin colour picked near the far corner of the colour box is saved with it. */
	@Test
	public void aCharacterEditedKeepsTheColourPickedInTheBox() {
		menus.screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		MenuCharSelect select = menus.menu_char_sel;
		MenuCharCreateEdit edit = menus.menu_char_create_edit;
		ColorPickerPopUp picker = menus.color_picker_popup;
		SavedGameData saved = game.gh.SAVED_GAME_DATA;
		// A character made with the default name, to be edited.
		click(select.btn_create);
		click(edit.btn_forward);
		int index = saved.players.size() - 1;
		String name = saved.players.get(index).name;
		click(select.ui_players.get(index));
		click(select.btn_edit);
		click(edit.btn_sex_skin_eyes_screen);
		click(edit.btn_char_skin_color);
		assertEquals(AllMenus.S_COLOR_PICKER, menus.curr_screen);
		// A point 90% across and 90% up the box, with y turned to input coordinates.
		touch_x = picker.rect_bright_sat.x + picker.rect_bright_sat.width * .9f;
		touch_y = Game.ORIGINAL_SCREEN_HEIGHT - (picker.rect_bright_sat.y + picker.rect_bright_sat.height * .9f);
		touched = true;
		frames(3);
		touched = false;
		frames(2);
		// The selector must follow the press to the right half of the box.
		assertTrue(picker.select_bright_sat.x > picker.rect_bright_sat.x + picker.rect_bright_sat.width * .5f);
		Color picked = picker.color_new;
		click(picker.btn_forward);
		click(edit.btn_forward);
		assertEquals(AllMenus.S_CHAR_SEL, menus.curr_screen);

		saved.LoadCharacters();
		int found = -1;
		for (int i = 0; i < saved.players.size(); i++) if (saved.players.get(i).name.equals(name)) found = i;
		// Compared as packed 8-bit RGBA, the precision the colour is saved with.
		assertEquals(Color.rgba8888(picked), Color.rgba8888(saved.players.get(found).colors_customization[0]));
		// Deletes the character again so it does not build up over runs.
		menus.screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL); // and away again
		click(select.ui_players.get(found));
		click(select.btn_delete);
		click(menus.menu_confirm.btn_yes);
	}

	/** A flag picked on the main menu redraws the menus in that language (the settings labels too) and is kept. */
	@Test
	public void aLanguagePickedRedrawsTheMenusAndIsKept() {
		Localization.LocalizationUIElement lang = menus.menu_main.localizationUI;
		int german = Localization.GER;
		// A stale label shows whether the language change rewrote the settings screen too.
		menus.menu_settings.btn_sound.textfield.text = "stale";
		click(lang.sel_flag);
		assertTrue(lang.open);
		click(lang.flags[german]);
		assertFalse(lang.open);
		assertEquals(german, game.gh.localization.LANG);
		// Expected label: the localized word for sound, then on or off for the current setting.
		assertEquals(game.gh.strings.sound.loc + " " + (SavedGameData.sound ? game.gh.strings.on : game.gh.strings.off).loc, menus.menu_settings.btn_sound.textfield.text);
		// The language is kept in the preferences as an int.
		assertEquals(german, new HeadlessPreferences(".gardevio_the_hinterlands", ROOT + "prefs/").getInteger("lang", -1));
		// Back to English for the tests after this one.
		click(lang.sel_flag);
		click(lang.flags[Localization.ENG]);
	}

	/** A control scaled on the controls screen keeps its scale, not the scale cut to a whole number. */
	@Test
	public void aControlScaledKeepsItsScale() {
		menus.screen_changer.ChangeScreen(AllMenus.S_CONTROLS);
		frames(2);
		// Scale set directly to 1.5; leaving the screen saves it.
		menus.menu_controls.btn_joystick.SetSavedXYScale(0, 0, 1.5f);
		click(menus.menu_controls.btn_back);
		assertEquals(1.5f, game.gh.SAVED_GAME_DATA.cust_jstck_L_scale, 0.001f);
		// The preference is stored as a float, so 1.5 survives.
		assertEquals(1.5f, new HeadlessPreferences(".gardevio_the_hinterlands", ROOT + "prefs/").getFloat("cust_jstck_L_scale", 0), 0.001f);
		menus.screen_changer.ChangeScreen(AllMenus.S_CONTROLS);
		frames(2);
		click(menus.menu_controls.btn_reset); // the menu is built again from the defaults
		click(menus.menu_controls.btn_back);
		// After reset, the scale saved is the default 1.
		assertEquals(1f, game.gh.SAVED_GAME_DATA.cust_jstck_L_scale, 0.001f);
	}

	/** A port saved that is no number leaves the multiplayer menu buildable, on the default port. */
	@Test
	public void aPortSavedAsNoNumberStillBuildsTheMultiplayerMenu() {
		String port = SavedGameData.server_port;
		int tcp = NetworkKryo.TcpPort, udp = NetworkKryo.UdpPort;
		// A port that is no number, with the ports set to 1234 so the assertion shows they were
		// replaced.
		SavedGameData.server_port = "port";
		NetworkKryo.TcpPort = NetworkKryo.UdpPort = 1234;
		try {
			MenuMultiPlayer multiplayer = new MenuMultiPlayer(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, menus.screen_changer, menus);
			// The menu is built from AllMenus's own cameras, atlases, font and nine-patch, with a
			// small element of its own.
			multiplayer.CreateMenu(menus.cam_world, menus.cam_ui, menus.atlas_main_menu, menus.atlas_game, game.gh.localization.font, new UIElement(0, 0, 1, 1), menus.nine_btn_dark_square, menus.nine_patch_edge_size);
			assertEquals(Game.port_def, NetworkKryo.TcpPort);
			assertEquals(Game.port_def, NetworkKryo.UdpPort);
		} finally {
			SavedGameData.server_port = port;
			NetworkKryo.TcpPort = tcp;
			NetworkKryo.UdpPort = udp;
		}
	}

	/** The mod tools make a mod folder whose RAW art the pack screen packs into every atlas the loading screen reads. */
	@Test
	public void aModCreatedPacksIntoTheAtlasesTheGameLoads() {
		menus.screen_changer.ChangeScreen(AllMenus.S_MODS_TOOLS);
		frames(2);
		// The mod name comes from typed; "Blue Mod!" gives the folder BlueMod.
		typed = "Blue Mod!";
		click(menus.menu_mods_tools.btn_create_mod);
		FileHandle mod = Gdx.files.local(Constants.GetMODFileLoc() + "BlueMod");
		assertTrue(mod.child("RAW/art/in_game").isDirectory());
		String[] atlases = {"800x480/in_game/in_game.atlas", "main_menu/main_menu_ui.atlas", "loading_screen/loading_screen.atlas"};
		for (String atlas : atlases) assertTrue(atlas, mod.child("atlases/" + atlas).exists());

		// The atlases are deleted, so the packing below must make them again.
		mod.child("atlases").deleteDirectory();
		MenuModPackUp.ModFeedBack pack = new MenuModPackUp.ModFeedBack();
		pack.goal = MenuModPackUp.ModFeedBack.PACKING_TEXTURES; // pack_type 0: all, as "Pack All Textures"
		pack.mod_selected_fh = mod;
		// run() is called directly, so packing finishes on this thread before the checks.
		pack.run();
		assertEquals(MenuModPackUp.ModFeedBack.FINISHED, pack.state);
		// Each packed atlas must hold the same region names and indices as the game's own.
		for (String atlas : atlases) assertEquals(atlas, regions(Gdx.files.local(Game.ASSET_FOLDER + "atlases/" + atlas)), regions(mod.child("atlases/" + atlas)));
	}

	/** A button made with an upper-right, a toggle or a centred extra texture draws it where its constructor put it. */
	@Test
	public void buttonsDrawTheirExtraTextureWhereTheirConstructorPutIt() {
		Texture texture = new Texture(64, 64, Pixmap.Format.RGBA8888);
		TextureRegion tex = new TextureRegion(texture, 40, 40), icon = new TextureRegion(texture, 10, 10);
		List<Rectangle> drawn = new ArrayList<>();
		// The batch records only where the icon is drawn, and draws nothing.
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				if (region == icon) drawn.add(new Rectangle(x, y, width, height));
			}
		};
		new Button(100, 50, 40, 40, tex, tex, icon, "").RenderRegion(batch);
		new Button(100, 50, 40, 40, tex, tex, icon, tex, "").RenderRegion(batch);
		new Button(100, 50, 40, 40, tex, tex, icon, Color.WHITE, Color.GRAY).RenderRegion(batch);

		assertEquals(3, drawn.size());
		// Upper right: 100 + 40 - 10 = 130 across and 50 + 40 - 10 = 80 up.
		assertEquals(new Rectangle(130, 80, 10, 10), drawn.get(0));
		// The toggle icon is offset by 15, half of 40 minus 10, divided by the texture scales.
		assertEquals(100 + 15 / Game.tex_scale, drawn.get(1).x, 0.001f);
		assertEquals(50 + 15 / Game.tex_scale_y, drawn.get(1).y, 0.001f);
		// Centred: 100 + 15 = 115 and 50 + 15 = 65.
		assertEquals(new Rectangle(115, 65, 10, 10), drawn.get(2));
	}

	static Set<String> regions(FileHandle atlas) {
		Set<String> names = new HashSet<>();
		// Keyed by name and index, so numbered frames of one name are told apart.
		for (TextureAtlasData.Region r : new TextureAtlasData(atlas, atlas.parent(), false).getRegions()) names.add(r.name + "_" + r.index);
		return names;
	}
}
