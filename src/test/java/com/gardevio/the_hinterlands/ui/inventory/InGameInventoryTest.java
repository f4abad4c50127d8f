/*
 * Drives the inventory, chest, crafting and NPC dialogue windows headlessly over the game's real
 * item data and checks item counts and the chest window's rows after crafting and chest transfers.
 * A one-time setup starts a headless application, swaps in a proxy GL and fixed-density graphics,
 * loads the atlas, resources and font, and connects a single-player client to its server. It then
 * builds the windows around one shared InventoryContainer. All of these live in static fields
 * shared by every test, and the per-test reset empties both item stores and reopens the chest, so
 * each test starts from empty inventories.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.single.ClientSingle;
import com.gardevio.basics.networking.single.ServerSingle;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.NPCDialogueUI;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The inventory, chest and crafting windows, wired as GameUI wires them, over the game's own item data. */
public class InGameInventoryTest {

	static ExternalAssetManager eam;
	static PlayerNew me;
	static Chest chest;
	static CraftingWindowElderScrolls crafting;
	static InventoryElderScrolls inventory, inventory_chest;
	static Items.Item_2015_30_04 stone, brick, wood;
	static Game game;
	static CameraAdvanced cam_ui;
	static NPCDialogueUI npc_dialogue;

	@BeforeClass
	public static void loadGameAndWindows() {
		// Built first because constructing the headless application sets the Gdx globals, which
		// the next lines then overwrite with the proxy GL and the mock graphics.
		new HeadlessApplication(new ApplicationAdapter() {});
		// GL stand-in: shaders compile, every query answers 1
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			// Only compile and link status queries get 1 written into the caller's buffer, so
			// checks after compiling a shader see success. Any other glGetShaderiv or
			// glGetProgramiv query gets 0 written.
			if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv"))
				((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
			// The return value is chosen from the method's return type alone: int calls get 1 and
			// boolean calls get true. Any other return type, void included, falls through to null.
			return method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? true : method.getReturnType() == String.class ? "" : null;
		});
		// Fixed density 1 and 160 ppi on both axes keep any sizing that reads these values the
		// same on every machine.
		Gdx.graphics = new MockGraphics() {
			@Override public float getDensity() { return 1; }
			@Override public float getPpiX() { return 160; }
			@Override public float getPpiY() { return 160; }
		};
		// The float cast keeps each ratio from truncating in integer division.
		Game.SCREEN_SCALE_X = (float) Game.ORIGINAL_SCREEN_WIDTH / Game.SCREEN_WIDTH;
		Game.SCREEN_SCALE_Y = (float) Game.ORIGINAL_SCREEN_HEIGHT / Game.SCREEN_HEIGHT;

		// as Game.create and the loading screen do
		game = new Game(new DesktopInterface(), false);
		// The holder must be assigned before the next line reads SAVED_GAME_DATA from it.
		game.gh = new GameCommonHolder();
		Game.SAVED_GAME_DATA = game.gh.SAVED_GAME_DATA;
		Game.controller = Game.ainterface.ControllerSetup();
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(Game.ASSET_FOLDER + "atlases/800x480/in_game/in_game.atlas"));
		game.gh.started = true; // loaded here, not on a thread
		new Game.GameResources(game, atlas).LoadResources();
		game.gh.localization.LoadFont(game.gh.localization.LANG, null);
		eam = game.gh.eam;

		// as GameScreen.SetupGameType does for single player
		NetworkingOther networking_other = new NetworkingOther();
		// Registers the Kryo classes on the shared instance before the server and client, which
		// get that same kryo and lock, are built.
		new RegisterClassesForKryo(networking_other);
		ServerSingle server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
		ClientSingle client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);
		client.Connect(server);

		// as GameUI.SetupInventoryCraftingAndExitWindow does
		me = new PlayerNew(0, 0, (byte) 0, eam);
		cam_ui = new CameraAdvanced(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		UIElement stage = new UIElement(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		InventoryContainer container = new InventoryContainer();
		crafting = new CraftingWindowElderScrolls(atlas, client, me, stage, cam_ui, game, container);
		inventory = new InventoryElderScrolls(atlas, client, me, stage, cam_ui, game, container);
		// Windows and the player are created as the game's UI setup creates them; the chest window
		// is the same class as the player's inventory, bound to the chest instead of the player.
		chest = new Chest(eam);
		inventory_chest = new InventoryElderScrolls(atlas, client, chest, stage, cam_ui, game, container);
		InventoryCharacterEquip equip = new InventoryCharacterEquip(atlas, stage, cam_ui, inventory, game, me, container);
		// Each inventory window is linked to the other, which gives the character-to-chest and
		// chest-to-character moves their target.
		inventory_chest.SetOtherInventory(inventory);
		inventory.SetOtherInventory(inventory_chest);
		inventory.SetArmorEquipWindow(equip);
		QuickSelectButtons quick_select = new QuickSelectButtons(); // its three buttons, placed without the HUD
		quick_select.btn_tools = new QuickSelectButton(0, 0, 50, 50, atlas.findRegion("lighting"), me, 0, 0, game, container);
		quick_select.btn_tiles_items = new QuickSelectButton(0, 0, 50, 50, atlas.findRegion("lighting"), me, 1, 0, game, container);
		quick_select.btn_consumables = new QuickSelectButton(0, 0, 50, 50, atlas.findRegion("lighting"), me, 2, 0, game, container);
		inventory.SetQuickSelect(quick_select);
		equip.SetQuickSelect(quick_select);
		// Called last, once every window and the quick-select buttons exist, since it receives
		// them all.
		container.SetEverything(eam, inventory, equip, quick_select, client, crafting, me);
		npc_dialogue = new NPCDialogueUI(stage, atlas, game.gh.localization.font, null, game);

		stone = eam.GetItemByName("stone");
		brick = eam.GetItemByName("stone_brick"); // 2 stone at a craft table
		wood = eam.GetItemWoodCherry();
	}

	@Before
	public void emptyInventories() {
		// Clears both stores and reopens the chest window on the emptied chest, because the static
		// fields otherwise carry items from one test into the next.
		me.items.EmptyOut();
		chest.items.EmptyOut();
		inventory.visible = true;
		inventory_chest.OpenChest(chest, eam);
	}

	/**
	 * Linear scan of the craftable list that returns the row index holding the item, or -1 when
	 * the current station does not offer it.
	 */
	static int craftableRow(Items.Item_2015_30_04 item) {
		for (int i = 0; i < crafting.scroll_items_craftable.items.size(); i++) {
			if (((CraftingWindowElderScrolls.Row) crafting.scroll_items_craftable.items.get(i)).item_type == item) return i;
		}
		return -1;
	}

	@Test
	public void craftingTakesTheIngredientsAndGivesTheResultOnlyAtItsStation() {
		me.items.AddItem(stone.id, (short) 5);

		crafting.SetVisible(true); // opened from the inventory, at no station
		// At no station and at a furnace the brick recipe is absent, because it needs a craft
		// table.
		assertEquals(-1, craftableRow(brick));
		crafting.Open(Items.CRAFT_REQ_FURNACE);
		assertEquals(-1, craftableRow(brick));

		crafting.Open(Items.CRAFT_REQ_CRAFT_TABLE);
		crafting.scroll_items_craftable.SelectItem(craftableRow(brick));
		crafting.CraftItem();
		crafting.CraftItem();
		// Each craft takes 2 stone and gives 1 brick, so 5 stone after two crafts leaves 1 stone
		// and 2 bricks.
		assertEquals(1, me.GetTotalNumberOfItem(stone.id));
		assertEquals(2, me.GetTotalNumberOfItem(brick.id));

		crafting.CraftItem(); // one stone is not enough
		assertFalse(crafting.CanCraft());
		assertEquals(1, me.GetTotalNumberOfItem(stone.id));
		assertEquals(2, me.GetTotalNumberOfItem(brick.id));
	}

	@Test
	public void craftingIntoAFullInventoryFillsTheResultsStackUpToTheLimit() {
		short[] nums = me.items.GetItemNums();
		// Slots 2 to the end each hold 1 wood, so no slot is free. The brick result can then only
		// go onto the existing stack, which sits one short of MAX_STACK.
		for (int i = 2; i < nums.length; i++) me.items.SetItemNoCompress(i, wood.id, (short) 1);
		me.items.SetItemNoCompress(0, stone.id, (short) 3);
		me.items.SetItemNoCompress(1, brick.id, (short) (Items.MAX_STACK - 1));

		crafting.Open(Items.CRAFT_REQ_CRAFT_TABLE);
		crafting.scroll_items_craftable.SelectItem(craftableRow(brick));
		crafting.CraftItem();
		assertEquals(1, me.GetTotalNumberOfItem(stone.id));
		// 3 stone minus 2 leaves 1, and the brick stack rises from MAX_STACK-1 to exactly
		// MAX_STACK.
		assertEquals(Items.MAX_STACK, me.GetTotalNumberOfItem(brick.id));
	}

	@Test
	public void aStackSplitIntoTheChestAndTakenBackKeepsItsCount() {
		me.items.AddItem(wood.id, (short) 10);

		// Moving 4 of 10 wood splits the stack: 6 stay with the player and 4 go to the chest.
		inventory.AddItemToChestFromCharacter(wood.id, (short) 4);
		assertEquals(6, me.GetTotalNumberOfItem(wood.id));
		assertEquals(4, chest.items.GetTotalNumberOfItem(wood.id));

		inventory_chest.AddItemToCharacterFromChest(wood.id, (short) 4);
		assertEquals(10, me.GetTotalNumberOfItem(wood.id));
		assertEquals(0, chest.items.GetTotalNumberOfItem(wood.id));
		// The returned 4 rejoin slot 0 rather than taking a second slot.
		assertEquals(wood.id, me.items.GetItemNums()[0]); // merged back into one stack
		assertEquals(10, me.items.GetItemCounts()[0]);
		assertTrue(chest.items.IsEmpty());
	}

	@Test
	public void aChestKeepsWhatIsPutInItAndTakesNothingWhenFull() {
		me.items.AddItem(stone.id, (short) 3);
		me.items.AddItem(wood.id, (short) 2);
		inventory.AddItemToChestFromCharacter(stone.id, (short) 3);
		inventory.AddItemToChestFromCharacter(wood.id, (short) 2);
		assertTrue(me.items.IsEmpty());

		inventory_chest.SetVisible(false); // closed and opened again
		inventory_chest.OpenChest(chest, eam);
		// Reopening rebuilds the rows from the chest's contents: one row per stack, with stone
		// listed first.
		assertEquals(2, inventory_chest.scroll_items.items.size());
		InventoryElderScrolls.Row first = (InventoryElderScrolls.Row) inventory_chest.scroll_items.items.get(0);
		assertEquals(stone.id, first.item_num);
		assertEquals(3, first.item_count);
		assertEquals(2, chest.items.GetTotalNumberOfItem(wood.id));

		// Every chest slot holds 1 stone, so the chest has no room and the wood move leaves both
		// counts unchanged.
		for (int i = 0; i < chest.items.GetItemNums().length; i++) chest.items.SetItemNoCompress(i, stone.id, (short) 1);
		me.items.AddItem(wood.id, (short) 2);
		inventory.AddItemToChestFromCharacter(wood.id, (short) 2);
		assertEquals(2, me.GetTotalNumberOfItem(wood.id));
		assertEquals(0, chest.items.GetTotalNumberOfItem(wood.id));
	}

	@Test
	public void aShortTapWhileTheNPCTypesTheDailyRewardTextShowsItWhole() {
		npc_dialogue.Open(eam.npcs_loaded.GetNPCs()[0]);
		// as HandleResponse answers the daily prize before it is due
		npc_dialogue.SetNPCTextDirectly(game.gh.strings.daily_reward_time_left.loc.GetText() + ": " + 5);

		// Both flags are set so the tap reads as a fresh press. The second update releases it, and
		// the third advances twice the type delay, so the text must be complete afterwards.
		cam_ui.mouse_down[0] = cam_ui.mouse_down_first[0] = true; // a tap on the responses
		npc_dialogue.Update(null, cam_ui, 0.01f, 0, 0);
		cam_ui.mouse_down[0] = cam_ui.mouse_down_first[0] = false;
		npc_dialogue.Update(null, cam_ui, 0.01f, 0, 0);
		npc_dialogue.Update(null, cam_ui, npc_dialogue.type_delay * 2, 0, 0);
		assertTrue(npc_dialogue.type_done);
	}
}
