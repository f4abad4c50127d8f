/*
 * Turns pointer presses into world actions for the local player and sends each change to the
 * server. UpdateInputInteractWorld polls ten pointers every frame. It unprojects each press into
 * world coordinates, optionally through the tile-snapping cursor, wraps x, and dispatches on the
 * held item: blocking, pressing world items, ranged fire, attacks, tile placement, tree planting,
 * item placement, animal tools or mining. Most changes are applied to the local quads or item
 * lists first and then sent through client_network_helper. Fields such as place_mine_timer,
 * first_frame_down, finger_num_swinging, item_down and the converting flags carry a press across
 * frames, and the release branch clears them.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.particles.ParticleContainer;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * All collaborators are stored once by the constructor, and every method reads them from these
 * fields. None of the methods checks them for null, so the object is only usable after
 * construction has finished.
 */
public class InteractWithWorldUI 
{
	//NOTE THIS CLASS INTERACTS ONLY WITH THE WORLD OTHER OBJECTS HANDLE INTERACTIONS WITH THE WORLD

	public int finger_num_swinging = -1;

	/**
	 * One entry per pointer. An entry stays true until a press on that pointer has been handled
	 * once, and becomes true again on release. PlaceTile reads it so that a layer toggle can start
	 * only on the first handled frame of a press.
	 */
	public Boolean[] first_frame_down; //check to see if first frame that mouse is down

	/**
	 * Shared by UpdateInputInteractWorld and ItemsUp as the unproject target. The ranged branch
	 * reads its raw x and y after the local x and y have been replaced by the cursor centre, so
	 * aiming follows the finger rather than the cursor.
	 */
	Vector3 touchPoint;//reuse, super speed!

	//for mining/placing
	public float place_mine_delay = .05f;
	/**
	 * PlaceTile and PlaceItem add delta to this value and act only once it exceeds
	 * place_mine_delay, then reset it to 0. With a delay of 0.05 and frames of 0.016 s, the sums
	 * are 0.016, 0.032, 0.048 and 0.064, so the action fires on every fourth call. Setting it to
	 * delay + 1 makes the next call act at once.
	 */
	public float place_mine_timer = 0;

	//cursor
	public Boolean cursor_using_offset = true;
	/**
	 * Physical distance, in inches, that the touch may drift from the cursor before the cursor
	 * locks. ResetCursorOffset converts it into cursor_max_offset using the screen's pixels per
	 * inch.
	 */
	public float cursor_max_offset_inches = .4f;
	/**
	 * Preset inch distances of the same kind as cursor_max_offset_inches: 0.4, 0.8 and 1.2 inches,
	 * plus -1.
	 */
	public final static float cursor_offset_inches4f = .4f;
	public final static float cursor_offset_inches8f = .8f;
	public final static float cursor_offset_inches12f = 1.2f;
	public final static float cursor_offset_disabled = -1f;
	/**
	 * One tile square, always placed on the tile grid by UpdateCursorOffset. Its centre is the
	 * point used for interaction when cursor_using_offset is set.
	 */
	public Sprite cursor;
	public Sprite cursor_corner;
	/**
	 * Centre of the tile under the touch while the cursor is unlocked. Once locked, it moves by
	 * the same whole-tile steps as the cursor.
	 */
	public Vector2 cursor_curr_pos;
	/**
	 * Pixel distance between the cursor centre and the touch's tile centre that locks the cursor.
	 * It starts at two tile heights, and ResetCursorOffset replaces it with the inch-based value
	 * when offsets are enabled.
	 */
	float cursor_max_offset = TheHinterLandsConstants.GetTileHeight()*2;
	/**
	 * The tile the cursor occupies, refreshed when it locks and after every locked step.
	 */
	Vector2Int cursor_tile;
	/**
	 * The touch's tile at the moment of locking or after the last step. The next step is the
	 * difference between the current touch tile and this one.
	 */
	Vector2Int cursor_offset_tile;
	Vector2Int cursor_locked_my_char_pos;

	/**
	 * False until the first UpdateCursorOffset call of a press, which snaps the cursor onto the
	 * touched tile. Both the release branch and StopCharSwing clear it, so each new press snaps
	 * again.
	 */
	Boolean cursor_down = false;
	public Boolean cursor_visible = false;
	/**
	 * Once set, the cursor stops waiting for drift and instead follows the touch in whole-tile
	 * steps, keeping the offset it had when it locked.
	 */
	Boolean cursor_locked = false;
	/**
	 * Last measured pixel distance between the cursor centre and the touch's tile centre. It is
	 * only updated while the cursor is unlocked.
	 */
	public float cursor_distance = 0;

	/**
	 * Filled by Init with three regions, in order: wooden bolt, stone bolt, pistol bullet. Indexes
	 * 0 to 2 are the only valid ones.
	 */
	public TextureRegion[] tex_bolts;
	/**
	 * Crack overlay handed to my_char.tile_instance whenever a tile, a world item or a tree trunk
	 * is being mined.
	 */
	public TextureRegion tex_tile_crack;

	/**
	 * Index of the pointer that pressed a world item, or -1. While it is not -1, the main dispatch
	 * skips every tool action. ItemsUp handles only the release of this same pointer and then
	 * clears it. PlaceTree passes whether it is set to Tree.SpotClear.
	 */
	public int item_down = -1;


	/**
	 * Recomputed on each press, first by ItemDownUsing with the survival reach and then by the
	 * tool branch with the reach for the current play mode.
	 */
	public Boolean tile_within_reach = false;

	//converting stuff
	Boolean converting_tile_BGToFG = false;
	/**
	 * The foreground-to-background counterpart of converting_tile_BGToFG. While it is set,
	 * PlaceNewTileCurrent writes new tiles into the background layer.
	 */
	Boolean converting_tile_FGToBG = false;
	/**
	 * Tile id of the conversion in progress. It is compared with the held tile's id through
	 * byteValue() before a later frame may continue converting.
	 */
	Byte converting_tile_type = (byte)-128;
	/**
	 * Tile object of the conversion in progress. PlaceTile writes it into the target rectangle
	 * when it swaps a tile between layers.
	 */
	Tiles.Tile_2015_30_04 converting_tile;
	/**
	 * Grid with one cell per tile of the item being placed. It is allocated on the first PlaceItem
	 * call of a press and passed to ItemInWorld.CanPlace.
	 */
	public boolean[][] placing_item_valid_area;
	/**
	 * Pixel position of the tile under the touch, recomputed on every PlaceItem call. It serves as
	 * the item's origin, and as the value compared with existing items' x and y.
	 */
	public Vector2Int placing_item_bottom_left_tile;
	/**
	 * Marks that the grid above has been allocated for the current press. The release branch
	 * clears it so the next press sizes a fresh grid for whatever item is then held.
	 */
	public boolean placing_item = false;

	/**
	 * The owned quad at the last press point, as returned by the biome. InOwnedTileCantInteract
	 * hands it to game_ui when it reports a refused action.
	 */
	OwnedQuad quad_owned_interacting;
	public boolean in_quad_owned_cant_interact = false;//if any player in owned quad cant interact with tiles/items

	//////////
	/**
	 * pointers to other classes
	 */

	Game game;
	InventoryContainer inventory_container;
	GameUI game_ui;
	ParticleContainer particle_container;
	OrthographicCamera camera_game;
	PlayerNew my_char;
	PlayerSpineRenderer player_spine_renderer;
	GameInstance game_instance;
	ClientNetworkHelper client_network_helper;
	GameScreen game_screen;
	//////

	public InteractWithWorldUI(TextureAtlas atlas, float ppi, Game game, InventoryContainer inventory_container,
			GameUI game_ui, ParticleContainer particle_container, OrthographicCamera camera_game, PlayerNew my_char,
			PlayerSpineRenderer player_spine_renderer, GameInstance game_instance,
			ClientNetworkHelper client_network_helper, GameScreen game_screen)
	{		
		// Init runs before any collaborator field is assigned. It must therefore use only the
		// atlas and ppi arguments; referring to game, my_char or the others from it would find
		// them null.
		Init(atlas, ppi);


		this.game = game;
		this.inventory_container = inventory_container;
		this.game_ui = game_ui;
		this.particle_container = particle_container;
		this.camera_game = camera_game;
		this.my_char = my_char;
		this.player_spine_renderer = player_spine_renderer;

		this.game_instance = game_instance;

		this.client_network_helper = client_network_helper;
		this.game_screen = game_screen;
	}

	/**
	 * Allocates the reusable vectors, the cursor sprites and the per-pointer flags, and loads the
	 * projectile and crack textures from the atlas. Its work depends only on the atlas and the
	 * pixels per inch.
	 */
	public void Init(TextureAtlas atlas, float ppi)
	{
		touchPoint = new Vector3(0, 0, 0);

		SetupCursorOffset(atlas, ppi);

		// Ten entries, matching the pointer loop in UpdateInputInteractWorld, which runs i from 0
		// to 9. A pointer index of 10 or more would fall outside this array.
		first_frame_down = new Boolean[10];//for 10 touches
		for(int i=0; i<first_frame_down.length; i++)
		{
			first_frame_down[i] = true;
		}
		// Three slots only. Region lookups come from the atlas and are stored as returned.
		tex_bolts = new TextureRegion[3];
		tex_bolts[0] = atlas.findRegion("crossbow_bolt_wooden");
		tex_bolts[1] = atlas.findRegion("crossbow_bolt_stone");
		tex_bolts[2] = atlas.findRegion("bullet_pistol");

		tex_tile_crack = atlas.findRegion("tile_crack");
	}

	/**
	 * Builds both cursor sprites one tile square and allocates the cursor vectors.
	 * ResetCursorOffset is called after these allocations because it relies on cursor_using_offset
	 * and sets cursor_max_offset.
	 */
	public void SetupCursorOffset(TextureAtlas atlas, float ppi)
	{

		// The initial coordinates are replaced when the first press snaps the cursor onto a tile
		// in UpdateCursorOffset.
		cursor = new Sprite(1.1754944e-38f, 1.1754944e-38f, atlas.findRegion("cursor"));
		cursor.width = TheHinterLandsConstants.GetTileHeight();
		cursor.height = TheHinterLandsConstants.GetTileHeight();

		cursor_corner = new Sprite(1.1754944e-38f, 1.1754944e-38f, atlas.findRegion("cursor_corner"));
		cursor_corner.width = TheHinterLandsConstants.GetTileHeight();
		cursor_corner.height = TheHinterLandsConstants.GetTileHeight();

		cursor_curr_pos = new Vector2();
		cursor_tile = new Vector2Int();
		cursor_offset_tile = new Vector2Int();

		// When cursor_using_offset is false, cursor_max_offset keeps its field initialiser of two
		// tile heights.
		ResetCursorOffset(ppi);

		//offline vars
		cursor_locked_my_char_pos = new Vector2Int();


	}

	/**
	 * Called once per frame with the previous frame's per-pointer touch state. For pointer i, the
	 * press branch runs only when the pointer is touched and last_touch_down[i] is false; every
	 * other combination takes the release branch. Inside the press branch, the order of checks
	 * decides which single action a press performs.
	 */
	public void UpdateInputInteractWorld(float delta, Boolean[] last_touch_down)
	{
		// Returning here skips both branches for all pointers. While a UI is open, ItemsUp and the
		// NPC release check therefore do not run.
		if(my_char.UI_open_type != PlayerNew.UI_OPEN_NONE)//if UI to interact with is open on screen...stop char from doing anything
		{
			StopCharSwing();
			return;
		}
		for(int i=0; i<10; i++) //now with multiple touch!
		{
			if(Gdx.input.isTouched(i) && !last_touch_down[i])//IS touched, was not touched previously (since last update)
			{
				// Every handled press claims the swing for this pointer, before any action decides
				// whether a swing actually starts.
				finger_num_swinging = i;

				// Converts screen pixels into world coordinates through the game camera. The
				// result lands in the shared touchPoint.
				camera_game.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0)); //game coord

				float x = touchPoint.x;
				float y = touchPoint.y;

				// With the offset cursor, the interaction point becomes the centre of the snapped
				// cursor tile. Example: a cursor at (160, 320) with 16-pixel tiles gives (168,
				// 328).
				if(cursor_using_offset)
				{
					UpdateCursorOffset(x, y);
					x = cursor.x + cursor.width*.5f;
					y = cursor.y + cursor.height*.5f;
				}
				// A single shift folds x back into the world width. Example: x = -10 becomes
				// WIDTH_PX - 10. Points more than one width outside would stay outside.
				if(x < 0)
				{
					x +=  WorldNew.WIDTH_PX;
				}
				if(x > WorldNew.WIDTH_PX)
				{
					x -=  WorldNew.WIDTH_PX;
				}

				// Every hit test below, from players to quads, uses this adjusted x rather than
				// the raw wrapped value.
				x = my_char.GetXWrapAroundItem(x);

				//check if possible to interact with current owned quad
				quad_owned_interacting = game_instance.world.biome_current.QuadOwnedInteracting(x, y);
				in_quad_owned_cant_interact = game_instance.world.biome_current.IsOwnedQuadCantInteract(quad_owned_interacting, my_char);


				/**
				 * loop by all local players and check for local click to display names better
				 */
				for(int ii=0; ii<game_instance.players.size(); ii++)
				{
					if(game_instance.players.get(ii).contains(x, y))
					{
						game_instance.players.get(ii).txt_pop_name.SetTextFlashStart();
					}
				}

				/**
				 * check for mouse down over an NPC
				 */
				for(int ii=0; ii<game_instance.world.biome_current.npcs.size(); ii++)
				{
					NPC npc = game_instance.world.biome_current.npcs.get(ii);
					if(npc.contains(x, y))
					{
						npc.down = true;
						npc.finger_num_down_if_only_one = i;
					}
					else
					{//else check if it was not pressed
						if(npc.finger_num_down_if_only_one != -1)
						{//if there was a previous finger down on it, turn down off
							npc.down = false;
							npc.finger_num_down_if_only_one = -1;
						}
					}
				}

				// The character turns toward the point, comparing it with its own horizontal
				// centre. ChangeDir is only called when the direction actually changes.
				if(x < my_char.x + my_char.width*.5f)
				{
					if(my_char.dir != -1)
					{
						my_char.ChangeDir((byte)-1);
					}
				}
				else{
					if(my_char.dir != 1)
					{
						my_char.ChangeDir((byte)1);
					}
				}
				//block first, then items, then everything else to interact with
				if(Gdx.input.isButtonPressed(Input.Buttons.MIDDLE) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) )
				{
					my_char.Block(game_ui.btn_block, game_ui.btn_block_enabled, game_ui.btn_block_disabled, delta, i, Input.Buttons.MIDDLE);
					cursor_visible = false;
				}
				else if(ItemDownUsing(delta, x, y, i))
				{
					//return if if item is being checked if down when tapping on it!
				}
				else if(item_down == -1)
				{
					// Food and potions skip all world interaction and only start a swing without
					// the cursor, at the else branch further down.
					if(my_char.GetItemHeld().type != Items.FOOD && my_char.GetItemHeld().type != Items.POTION)
					{
						// The hearthstone is matched by its catalogue name. The teleport happens
						// only on a frame where the swing has reported mine_hit, and that flag is
						// consumed so the hit triggers a single teleport.
						if(my_char.GetItemHeld().id == game.gh.eam.GetItemByName("backer_hearthstone").id)
						{
							StartCharSwing(i, false);

							if(my_char.mine_hit)
							{
								my_char.mine_hit = false;
								LOG.d("InteractWithWorld: Can teleport player now!");
								my_char.TeleportToSpawn();
							}
						}
						else if(my_char.GetItemHeld().ranged_weapon)
						{
							// Ranged aim uses the raw unprojected touch, wrapped the same way, not
							// the cursor centre or the GetXWrapAroundItem result.
							float touchX = touchPoint.x;
							float touchY = touchPoint.y;
							if(touchX < 0)
							{
								touchX += WorldNew.WIDTH_PX;
							}
							if(touchX > WorldNew.WIDTH_PX)
							{
								touchX -= WorldNew.WIDTH_PX;
							}
							UpdateRangedDown(delta, touchX, touchY, i);
						}
						else if(Gdx.input.isButtonPressed(Input.Buttons.RIGHT) ){
							//heavy attack
							my_char.AttackHeavy();
							cursor_visible = false;

						}
						else if(my_char.GetItemHeld().type == Items.SWORD)
						{
							// With on-screen controls enabled, a sword press on the world does
							// nothing here.
							if(!SavedGameData.controls_on_screen)
							{
								Attack(i);
							}
						}
						else//is a tool...mine with hit_detect stuff here
						{
							//first check if in range of any tile...
							tile_within_reach = false;
							if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE)
							{
								if(x>my_char.x - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x &&
										x<my_char.x + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x + PlayerNew.WIDTH_TILES)&&
										y>my_char.y - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y &&
										y<my_char.y + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y + PlayerNew.HEIGHT_TILES))
								{
									tile_within_reach = true;
								}
							}
							else if(x>my_char.x - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x_creative &&
									x<my_char.x + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x_creative + PlayerNew.WIDTH_TILES)&&
									y>my_char.y - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y_creative &&
									y<my_char.y + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y_creative + PlayerNew.HEIGHT_TILES))
							{
								tile_within_reach = true;
							}
							// Order of precedence: tile placement, tree planting, world-item
							// placement, shears, bottle, basket, net, the owned-quad refusal, then
							// mining. The first branch that applies ends the chain.
							if(tile_within_reach)//player is within the reach of the chunk in the x and y
							{
								LOG.d("InteractWithWorld: PlaceTile: tile in reach, tile gives:  " + my_char.GetItemHeld().gives_tile + ", name: " + my_char.GetItemHeld().name);

								if(my_char.GetItemHeld().gives_tile != null)//TILE BEING PLACED
								{
									LOG.d("InteractWithWorld: PlaceTile: my_char.GetItemHeld().gives_tile !=null ");
									// Tiles and world items are refused inside an owned quad, and
									// the check also shows the owned-quad message.
									if(!InOwnedTileCantInteract())
									{
										PlaceTile(delta, x, y, i);
									}
								}
								else if(!in_quad_owned_cant_interact && PlaceTree(x, y, delta, i))
								{
									//tree planting was handled
								}
								else if(my_char.GetItemHeld().is_world_item)
								{
									if(!InOwnedTileCantInteract())
									{
										PlaceItem(delta, x, y, i);
									}

								}
								else if(my_char.GetItemHeld().id == game.gh.eam.GetItemSheepShears().id)
								{
									ShearItems(delta, x, y, i);
								}
								else if(my_char.GetItemHeld().id == game.gh.eam .GetItemBottle().id)
								{
									BottleItems(delta, x, y, i);
								}
								else if(my_char.GetItemHeld().id == game.gh.eam.GetItemBasket().id)
								{
									BasketItems(delta, x, y, i);

								}
								else if(my_char.GetItemHeld().id == game.gh.eam.GetItemNet().id)
								{
									NetItems(delta, x, y, i);
								}
								else if(InOwnedTileCantInteract())
								{
									//in quad cant interact...
								}
								else//have tool equipped mine block if close to our real position
								{
									finger_num_swinging = i;
									

									// No quad at the point means nothing happens, and no swing is
									// started.
									Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
									if(quad != null)
									{
										RectangleMaterial fg = quad.GetRectFGAtPoint(x, y);
										RectangleMaterial bg = null;

										Boolean has_tile = false;
										Boolean tile_back = false;
										// A foreground rectangle counts as a tile only when it
										// holds something other than air. The background is looked
										// up only when the foreground is missing or air, so bg
										// stays null whenever a real foreground tile exists.
										if(fg != null && fg.tile.GetId() != game.gh.eam.GetAir().GetId())//has an fg which has been placed
										{
											has_tile = true;
										}
										else{//else this is not a front tile..possibly a background one
											bg = quad.GetRectBGAtPoint(x, y);
											if(bg != null && bg.tile.GetId() != game.gh.eam.GetAir().GetId())
											{
												tile_back = true;
											}
										}

										/**
										 * swing character anyway
										 */
										my_char.swinging = true;
										if(has_tile)
										{
											Tiles.Tile_2015_30_04 t = fg.tile;
											Byte tool_type_req = t.tool_type_req;
											// Normally a tile may be mined when the held item's
											// type equals the tile's required tool type. Water and
											// lava override this and accept only the bucket.
											Boolean mine_with_tool_held = my_char.GetItemHeld().type == tool_type_req;

											if(t.GetId() == game.gh.eam.GetWater().GetId())
											{
												mine_with_tool_held = false;
												if(my_char.GetItemHeld().id == game.gh.eam.GetItemBucket().id)
												{
													mine_with_tool_held = true;
												}
											}
											if(t.GetId() == game.gh.eam.GetLava().GetId())
											{
												mine_with_tool_held = false;
												if(my_char.GetItemHeld().id == game.gh.eam.GetItemBucket().id)
												{
													mine_with_tool_held = true;
												}
											}

											if(mine_with_tool_held)//use tool to mine
											{
												MineBlock(quad, fg, bg, tile_back, i, delta, x, y);
											}
											else if(my_char.GetItemHeld().type == Items.AXE ||
													my_char.GetItemHeld().type ==  Items.PICK ||
													my_char.GetItemHeld().type ==  Items.HAMMER)//...find new with best tool req
											{
												if(my_char.items.EquipBestToolType(tool_type_req, my_char, inventory_container))
												{
													MineBlock(quad, fg, bg, tile_back, i, delta, x, y);
												}
											}
										}
										else if(TreeDownUsing(delta, x, y, i) )
										{
											//tree was handled
										}
										else if(tile_back)//this is a background type tile
										{
											Byte tool_type_req = bg.tile.tool_type_req;
											if(my_char.GetItemHeld().type == Items.HAMMER)//use tool to mine if BG
											{
												MineBlock(quad, fg, bg, tile_back, i, delta, x, y);
											}
											else if(my_char.GetItemHeld().type == Items.AXE ||
													my_char.GetItemHeld().type ==  Items.PICK ||
													my_char.GetItemHeld().type ==  Items.HAMMER)//...find new with best tool req
											{
												if(my_char.GetItemHeld().type == Items.HAMMER)
												{
													MineBlock(quad, fg, bg, tile_back, i, delta, x, y);
												}
											}
										}
									}
								}
							}
							else if(first_frame_down[i])//player not in reach of anything...make them swing if sword
							{
								if(my_char.GetItemHeld().type == Items.SWORD)
								{
									Attack(i);
								}
								else
								{
									StartCharSwing(i, true);
								}
							}
						}
					}
					else//using food or potion
					{
						StartCharSwing(i, false);
					}
				}
				// Marks the press as handled, so later frames see it as a continuing press in
				// PlaceTile.
				first_frame_down[i] = false;
			}
			else//not down
			{
				// Runs for every pointer that took the release branch this frame, not only for the
				// one that was blocking.
				my_char.UnBlock(game_ui.btn_block, game_ui.btn_block_enabled, game_ui.btn_block_disabled, delta, i, Input.Buttons.MIDDLE);

				// Only the release of the swinging pointer resets placement, layer conversion, the
				// timer and the cursor. Other pointers lifting leave the ongoing swing alone.
				if(i == finger_num_swinging)
				{
					placing_item = false;

					//for resetting tiles placed
					converting_tile_FGToBG = false;
					converting_tile_BGToFG = false;

					// Pushing the timer past the delay makes the first PlaceTile or PlaceItem call
					// of the next press act immediately, so a single tap places something.
					place_mine_timer = place_mine_delay + 1; //for a single tap put the timer over the limit
					cursor_down = false;
					cursor_locked = false;
					cursor_visible = false;

					// An attack animation that is still playing is allowed to finish. The swing
					// stops only once anim_time is past the animation's duration or is still 0;
					// otherwise a later frame repeats this check.
					if(my_char.curr_anim != -1 && my_char.curr_anim != player_spine_renderer.ANIM_IDLE)
					{//if was released while attacking, let the attack animation finish first
						if(my_char.anim_time > player_spine_renderer.GetAnimations(my_char).get(my_char.curr_anim).getDuration() || my_char.anim_time == 0)
						{
							StopCharSwing();
						}

					}
					else//not attacking, stop right away
					{
						StopCharSwing();
					}

				}
				// Re-arms the first-frame flag for this pointer's next press.
				first_frame_down[i] = true;

				// ItemsUp does its work only when this pointer is the one recorded in item_down.
				ItemsUp(i);//set off any item with which you lifted your finger off of

				/**
				 * check for mouse up over an NPC
				 */
				for(int ii=0; ii<game_instance.world.biome_current.npcs.size(); ii++)
				{
					NPC npc = game_instance.world.biome_current.npcs.get(ii);
					if(npc.down && i == npc.finger_num_down_if_only_one){
						npc.down = false;
						LOG.d("NPC clicked on!");
						game_screen.game_ui.npc_dialogue_ui.Open(npc);
					}
				}
			}
		}
	}

	/**
	 * Returns the owned-quad flag from the last press. Each call that returns true also tells
	 * game_ui, so a caller checking twice in one press triggers the message twice.
	 */
	public Boolean InOwnedTileCantInteract()
	{
		if(in_quad_owned_cant_interact == true)
		{
			game_ui.TriedInteractingWithOwnedQuad(quad_owned_interacting);
			return true;
		}
		return false;
	}

	/**
	 * Throttled by place_mine_timer. Depending on what the foreground and background hold at the
	 * point, it either places a new tile or moves a tile of the held type between layers. Changes
	 * are made on the local quad first, then sent with integer coordinates.
	 */
	public void PlaceTile(float delta, float x, float y, int finger)
	{
		place_mine_timer += delta;
		if(place_mine_timer > place_mine_delay)
		{
			place_mine_timer = 0;

			// A null quad skips the whole placement, including the swing at the end.
			Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
			if(quad != null)
			{
				LOG.d("InteractWithWorld: PlaceTile: could place tile!!! interacting_quad!=null");
				RectangleMaterial fg = quad.GetRectFGAtPoint(x, y);
				RectangleMaterial bg = quad.GetRectBGAtPoint(x, y);

				// Both layers empty: PlaceNewTileCurrent writes the tile, with no check against
				// players or other entities.
				if(fg == null && bg == null)
				{//no tile at all...probably free..just place it no chechs for player etc
					PlaceNewTileCurrent(x, y, quad);
				}
				else if(fg != null && bg == null)//just has a front
				{
					// The foreground already holds the held tile type, so the press toggles it
					// into the background. This can start only on the first frame of a press, or
					// continue a foreground-to-background conversion of the same tile type.
					// Because of that, a finger dragged across tiles keeps converting in one
					// direction and never flips a tile back.
					if(fg.tile.GetId() == my_char.GetItemHeld().gives_tile.GetId())
					{//need to swap to BG
						if(first_frame_down[finger] ||
								( converting_tile_FGToBG && converting_tile_type.byteValue() == my_char.GetItemHeld().gives_tile.GetId() ))
						{
							LOG.d("InteractWithWorld: PlaceTile: converting FG to BG");
							converting_tile_FGToBG = true;
							converting_tile_type = my_char.GetItemHeld().gives_tile.GetId();
							converting_tile = my_char.GetItemHeld().gives_tile;

							// The toggle is applied locally before the server is told, and the
							// placing sound starts afterwards. Coordinates are truncated to int,
							// so x = 100.7 is sent as 100.
							quad.ToggleTileAtPoint(x, y, true, game.gh.eam, game_instance, true);
							client_network_helper.OUT_ChangeBlockFGToBG((int)x, (int)y);
							my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
						}
					}//else..if tile can just be replaced
					else
					{
						// A different foreground tile that has transparency can take the held tile
						// on top, but only during a foreground-to-background conversion of the
						// held type.
						if(fg.tile.has_transparency)//place on top
						{
							LOG.d("INTERACTWITHWROLD: PLACETILE: TRYING TO PLACE ON  TILE " + fg.tile.name + ", transparent? :" + fg.tile.has_transparency);
							if(converting_tile_FGToBG && converting_tile_type.byteValue() == my_char.GetItemHeld().gives_tile.GetId())
							{
								quad.AddTileAtPoint(x, y, my_char.GetItemHeld().gives_tile, true, game.gh.eam, game_instance);
								client_network_helper.OUT_ChangeTile((int)x, (int)y, my_char.GetItemHeld().gives_tile.GetId(), true);

							}
						}
					}
				}
				else if(fg == null && bg != null)//hmm, there's a tile in the bg
				{
					// The background holds the held tile type, so the press brings it forward. The
					// same first-frame or same-conversion rule applies as for the opposite
					// direction.
					if(bg.tile.GetId() == my_char.GetItemHeld().gives_tile.GetId())
					{//same tile placed in background, want to put it in front
						if(first_frame_down[finger] ||
								(converting_tile_BGToFG && converting_tile_type.byteValue() == my_char.GetItemHeld().gives_tile.GetId()) )
						{
							LOG.d("InteractWithWorld: PlaceTile: converting BG to FG");

							converting_tile_BGToFG = true;
							converting_tile_type = my_char.GetItemHeld().gives_tile.GetId();
							converting_tile = my_char.GetItemHeld().gives_tile;

							quad.ToggleTileAtPoint(x, y, false, game.gh.eam, game_instance, false);
							client_network_helper.OUT_ChangeBlockBGToFG((int)x, (int)y);
							my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
						}
					}//place  tile of different type
					else
					{
						// A background of a different type with no foreground gets the held tile
						// through PlaceNewTileCurrent.
						PlaceNewTileCurrent(x, y, quad);
					}
				}
				else if(fg.tile.GetId() == game.gh.eam.GetAir().GetId() && !converting_tile_FGToBG)//air in the FG, place new tile
				{
					Boolean place_new_rect = true;

					// Only tiles whose collision_type is -128 are checked against entities. The
					// test rectangle is inset one pixel on every side so that bodies merely
					// touching the tile edge do not block it; with 16-pixel tiles it is 14 by 14.
					if(my_char.GetItemHeld().gives_tile.collision_type == -128)
					{
						Vector2 p = WorldNew.GetTilePixPos(x, y);
						Rectangle2 r = new Rectangle2(p.x + 1, p.y + 1, TheHinterLandsConstants.GetTileHeight()- 2, TheHinterLandsConstants.GetTileHeight() - 2);
						place_new_rect = RectCanBePlacedNoEntities(r);
					}
					if(place_new_rect)
					{
						Byte new_tile_id = my_char.GetItemHeld().gives_tile.GetId();
						Tiles.Tile_2015_30_04 new_tile = my_char.GetItemHeld().gives_tile;
						// A torch needs support: a background tile other than air at the point
						// itself, or a background tile below, left or right whose collision_type
						// is -128.
						if(my_char.GetItemHeld().gives_tile.name.equals("torch"))
						{
							place_new_rect = false;
							if(bg.tile.GetId() != game.gh.eam.GetAir().GetId())
							{
								place_new_rect = true;
							}
							else
							{//check to see if there is a wall touching to the bottom or left or right
								RectangleMaterial tile_t = quad.GetRectBGAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());
								if(tile_t != null && tile_t.tile.collision_type == -128)
								{
									place_new_rect = true;
								}
								else
								{
									RectangleMaterial tile_l = quad.GetRectBGAtPoint(x - TheHinterLandsConstants.GetTileHeight(), y);
									if(tile_l != null && tile_l.tile.collision_type == -128)
									{
										place_new_rect = true;
									}
									else
									{
										RectangleMaterial tile_r = quad.GetRectBGAtPoint(x + TheHinterLandsConstants.GetTileHeight(), y);
										if(tile_r != null && tile_r.tile.collision_type == -128){
											place_new_rect = true;
										}
									}
								}

							}
						}
						if(place_new_rect)
						{
							// The held tile matches the foreground's id. The background is cleared
							// to air and the foreground set to the tile, under the same
							// first-frame or same-conversion rule.
							if(my_char.GetItemHeld().gives_tile.GetId() == fg.tile.GetId())//tile in FG is same type...converting case
							{
								if(first_frame_down[finger] || (converting_tile_BGToFG && converting_tile_type.byteValue() == my_char.GetItemHeld().gives_tile.GetId()) )
								{
									converting_tile_BGToFG = true;
									converting_tile_type = my_char.GetItemHeld().gives_tile.GetId();
									converting_tile = my_char.GetItemHeld().gives_tile;

									quad.ChangeTileInRectAtPoint(bg, x, y, game.gh.eam.GetAir());
									quad.ChangeTileInRectAtPoint(fg, x, y, converting_tile);
									LOG.d("changing chunk to type: " + converting_tile_type);
									client_network_helper.OUT_ChangeBlockBGToFG((int)x, (int)y);
									my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
								}
							}
							else
							{
								// Plain placement is skipped while a background-to-foreground
								// conversion runs, so a dragged conversion does not also fill
								// empty tiles. The item is consumed only when the quad reports
								// that the tile really changed.
								if(!converting_tile_BGToFG)//if not converting...do the regular place new tile
								{
									if(quad.ChangeTileAtPoint(x, y, new_tile, false, game.gh.eam, game_instance, false, false).changed)
									{
										client_network_helper.OUT_ChangeTile((int)x, (int)y, new_tile_id, false);

										my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
										inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove top item, should be the tile...
									}
								}
							}
						}
					}
				}
				else if(fg != null && my_char.GetItemHeld().gives_tile.GetId() == fg.tile.GetId() && bg !=null && bg.tile.GetId() == game.gh.eam.GetAir().GetId())
				{//has a fg with first the same type

					if(first_frame_down[finger] || (converting_tile_FGToBG && converting_tile_type.byteValue() == my_char.GetItemHeld().gives_tile.GetId()) )
					{
						converting_tile_FGToBG = true;
						converting_tile_type = my_char.GetItemHeld().gives_tile.GetId();
						converting_tile = my_char.GetItemHeld().gives_tile;

						quad.ChangeTileInRectAtPoint(fg, x, y, game.gh.eam.GetAir());
						quad.ChangeTileInRectAtPoint(bg, x, y, converting_tile);
						client_network_helper.OUT_ChangeBlockFGToBG((int)x, (int)y);
						my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
					}
				}
				// Reached after every throttled attempt whose quad exists, whether or not anything
				// changed.
				StartCharSwing(finger, true);
			}
		}
	}

	/**
	 * Writes the held tile into the background while a foreground-to-background conversion runs,
	 * and into the foreground otherwise. When the quad reports a change, a bucket is refunded for
	 * water or lava, the server gets the same layer flag, and one held item is removed.
	 */
	public void PlaceNewTileCurrent(float x, float y, Quad quad)
	{
		LOG.d("InteractWithWorld: PlaceTile: going to place new rect woohoo!");
		boolean placed = false;
		if(converting_tile_FGToBG)
		{
			placed = quad.ChangeTileAtPoint(x, y, my_char.GetItemHeld().gives_tile, true, game.gh.eam, game_instance, false, false).changed;
		}
		else
		{
			placed = quad.ChangeTileAtPoint(x, y, my_char.GetItemHeld().gives_tile, false, game.gh.eam, game_instance, false, false).changed;
		}
		if(placed)
		{
			LOG.d("InteractWithWorld: PlaceNewTileCurrent: Tile was changed on our end");
			
			/**
			 * placing water or lava gives the empty bucket back
			 */
			if(my_char.GetItemHeld().gives_tile != null)
			{
				// Refunds an empty bucket only when the placed tile is water or lava. It is added
				// before the held item is removed.
				if(my_char.GetItemHeld().gives_tile.GetId() == game.gh.eam.GetWater().GetId() ||
						my_char.GetItemHeld().gives_tile.GetId() == game.gh.eam.GetLava().GetId())
				{
					inventory_container.inventory_elder.AddItemToCharInventory(game.gh.eam.GetItemBucket().id, 1);
				}
			}

			if(converting_tile_FGToBG)//converting tile from one layer to another of the same type so tell server to just swap
			{
				client_network_helper.OUT_ChangeTile((int)x, (int)y, my_char.GetItemHeld().gives_tile.GetId(), true);
			}
			else
			{
				client_network_helper.OUT_ChangeTile((int)x, (int)y, my_char.GetItemHeld().gives_tile.GetId(), false);
			}
			//remove item from player's inventory here
			inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
		}
	}

	/**
	 * Places the held tile in the foreground layer only, with the same inset entity check as
	 * PlaceTile. Its torch rule accepts only a supporting background tile below, left or right,
	 * not one at the point itself. It refunds no bucket.
	 */
	public void PlaceNewTile(float x, float y, Quad quad, int finger)
	{

		Boolean place_new_rect = true;

		if(my_char.GetItemHeld().gives_tile.collision_type == -128)
		{
			Vector2 p = WorldNew.GetTilePixPos(x, y);
			Rectangle2 r = new Rectangle2(p.x + 1, p.y + 1, TheHinterLandsConstants.GetTileHeight()- 2, TheHinterLandsConstants.GetTileHeight() - 2);
			place_new_rect = RectCanBePlacedNoEntities(r);
		}
		if(place_new_rect)
		{
			LOG.d("InteractWithWorld: PlaceNewTile: going to place new rect!");
			Byte new_tile_id = my_char.GetItemHeld().gives_tile.GetId();
			Tiles.Tile_2015_30_04 new_tile = my_char.GetItemHeld().gives_tile;

			if(my_char.GetItemHeld().gives_tile.name.equals("torch"))
			{
				place_new_rect = false;
				RectangleMaterial tile_b = quad.GetRectBGAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());
				if(tile_b != null && tile_b.tile.collision_type == -128)
				{
					place_new_rect = true;
				}
				else
				{
					RectangleMaterial tile_l = quad.GetRectBGAtPoint(x - TheHinterLandsConstants.GetTileHeight(), y);
					if(tile_l != null && tile_l.tile.collision_type == -128)
					{
						place_new_rect = true;
					}
					else
					{
						RectangleMaterial tile_r = quad.GetRectBGAtPoint(x + TheHinterLandsConstants.GetTileHeight(), y);
						if(tile_r != null && tile_r.tile.collision_type == -128){
							place_new_rect = true;
						}
					}
				}
			}
			if(place_new_rect)
			{
				// Networking, sound and inventory follow only when the quad reports a change.
				if(quad.ChangeTileAtPoint(x, y, new_tile, false, game.gh.eam, game_instance, false, false).changed)
				{
					client_network_helper.OUT_ChangeTile((int)x, (int)y, new_tile_id, false);
					my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
					inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
				}
			}
		}
	}

	/**
	 * Returns true when a world item has been pressed on this frame or is still down. The reach
	 * box always uses the survival reach values, whatever the play mode. Items are searched from
	 * the end of the list toward the start.
	 */
	public Boolean ItemDownUsing(float delta, float x, float y, int i)
	{
		Boolean returner = false;

		/**
		 * first check direct contact with world item
		 */
		//check if in reach of any item in any quad
		tile_within_reach = false;
		if( x > my_char.x - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x &&
				x < my_char.x + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x + PlayerNew.WIDTH_TILES)&&
				y > my_char.y - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y &&
				y < my_char.y + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y + PlayerNew.HEIGHT_TILES))
		{
			tile_within_reach = true;
		}
		if(tile_within_reach)
		{
			if(item_down == -1)//if no items down yet, search needed
			{
				// Every item receives MouseDown, and the loop does not stop at a match. Several
				// items can end up down, and item_down records only the pointer, not which item.
				for(int ii = game_instance.world.biome_current.items_world.size()-1; ii >-1; ii--)
				{
					/**
					 * loop by every item in this quad
					 */

					game_instance.world.biome_current.items_world.get(ii).MouseDown(x, y, i, first_frame_down[i]);
					if(game_instance.world.biome_current.items_world.get(ii).down)
					{
						StartCharSwing(i, true);
						item_down = i;
						returner = true;
					}
				}
			}
			else//an item is already down
			{
				// With an item already down, no search runs and the caller treats the press as
				// handled.
				returner = true;
			}
			// mine_hit comes from the swing animation. It is cleared here only when item_down is
			// set, so an unclaimed hit stays pending for other code.
			if(my_char.mine_hit)
			{
				if(item_down != -1)//if this item should be mined
				{
					my_char.mine_hit = false;
				}
				//loop through all items in world and check if they should be mined
				for(int ii = game_instance.world.biome_current.items_world.size()-1; ii > -1; ii--)
				{
					ItemInWorld item_mine= game_instance.world.biome_current.items_world.get(ii);
					if(item_mine.down)//if this item should be mined
					{
						if(!InOwnedTileCantInteract())
						{
							// A world item is mined only with an axe, pick or hammer, and only if
							// the inventory can equip the best tool of the item's required type.
							if( (my_char.GetItemHeld().type == Items.AXE ||
									my_char.GetItemHeld().type ==  Items.PICK || my_char.GetItemHeld().type ==  Items.HAMMER ) &&
									my_char.items.EquipBestToolType(game_instance.world.biome_current.items_world.get(ii).type.tool_type_req, my_char, inventory_container))
							{
								//mine
								my_char.StartMining(my_char.GetItemHeld().sound_mining);
								if(returner)
								{
									// Creative mode forces health to -1, so the very first hit
									// takes the removal branch.
									if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
									{
										item_mine.health_breakdown = -1;
									}
									// While health is positive, the item loses breakdown_damage
									// and sheds particles. Their texture is the item's mining
									// particle image, or its first image when there is none.
									if(item_mine.health_breakdown > 0)
									{
										LOG.d("INteractWithWorldUI: my char damaging item with tile health now: " + item_mine.health_breakdown + "of item type: " + item_mine.type.name);
										item_mine.BreakDown(my_char.breakdown_damage);

										TextureRegion tex_prev = null;
										if(item_mine.type.mining_particles != null)
										{
											tex_prev = item_mine.type.mining_particles.images_m[0];
										}
										if(tex_prev == null)//if no particle, use first image instead
										{
											tex_prev = item_mine.type.images_m[0];
										}
										float particles_x = WorldNew.GetXWrapped(my_char.x, item_mine.x);
										particle_container.particle_emitters.add(new Particles(particles_x - particle_container.particle_halfwidth, item_mine.y, tex_prev, new Vector2(-.5f, -.5f), new Vector2(.5f, -1), 10));
									}
									else//broken down...so delete!
									{
										LOG.d("INteractWithWorldUI: removing item: " + item_mine.id);
										// Health is restored to the maximum before the removal
										// request goes out. If the item stays in the world, the
										// next hits start from full health.
										item_mine.health_breakdown = item_mine.health_max;
										inventory_container.OUT_ItemRemove(item_mine.id);//send server msg to remove item from area
									}

									// The crack overlay is drawn at the item's position from its
									// maximum and current health. Mine(0) refreshes the target
									// without dealing tile damage.
									my_char.tile_instance.SetTargetNotATile(tex_tile_crack, item_mine.x, item_mine.y, (short)item_mine.health_max, (short)item_mine.health_breakdown);
									my_char.tile_instance.Mine(0);
								}
							}
						}
					}
				}
			}
		}
		return returner;
	}


	/**
	 * Handles the release of the pointer stored in item_down. It rebuilds the release point the
	 * same way the press did, except that GetXWrapAroundItem is not applied. Every item that
	 * reports Clicked after MouseUp then performs its action, and item_down is cleared at the end.
	 */
	public void ItemsUp(int finger)
	{//finger to check which finger was the one with the up click
		if(item_down == finger)//only send mouse up message to finger that should be for this item
		{
			camera_game.unproject(touchPoint.set(Gdx.input.getX(finger), Gdx.input.getY(finger), 0));

			float x = touchPoint.x;
			float y = touchPoint.y;

			if(cursor_using_offset)
			{
				UpdateCursorOffset(x, y);
				x = cursor.x + cursor.width*.5f;
				y = cursor.y + cursor.height*.5f;
			}

			if(x < 0)
			{
				x +=  WorldNew.WIDTH_PX;
			}
			if(x > WorldNew.WIDTH_PX)
			{
				x -=  WorldNew.WIDTH_PX;
			}
			// All items receive MouseUp, from the end of the list to the start, so more than one
			// item can report a click on a single release.
			for(int ii = game_instance.world.biome_current.items_world.size()-1; ii > -1; ii--)
			{
				ItemInWorld item_up = game_instance.world.biome_current.items_world.get(ii);
				item_up.MouseUp(x, y, finger);
				if(item_up.Clicked())//item was clicked
				{
					StopCharSwing();
					LOG.d("InteractWithWorld: item was clicked!!!, finger_num: " + finger + ", i: " + ii + ", x, y: " + item_up.x + ", " + item_up.y + ", id: " + item_up.id);
					//process on click params...
					Items.Item_2015_30_04 type = item_up.type;
					// The door request carries the opposite of the current open state, and
					// RIGHT_BOOL when the player stands left of the door's x.
					if(type.id == game.gh.eam.GetItemDoor().id)//toggle door
					{
						Door d = (Door)item_up;
						LOG.d("interactWithWorldUI: ItemsMouseUp: Door should be toggled!!! DOOR ID: " + item_up.id + ", total doors: " + game_instance.world.biome_current.doors.size());

						Boolean player_dir = TheHinterLandsConstants.LEFT_BOOL;
						if(my_char.x < d.x)
						{
							player_dir = TheHinterLandsConstants.RIGHT_BOOL;
						}

						client_network_helper.OUT_ToggleDoor(!d.open, player_dir, item_up.id);
					}
					else if(type.id == game.gh.eam.GetItemCraftTable().id)
					{
						// Crafting stations open the crafting window filtered to their own
						// requirement constant.
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_CRAFT_TABLE);
						StopCharSwing();
					}
					else if(type.id == game.gh.eam.GetItemFurnace().id)
					{
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_FURNACE);
						StopCharSwing();
					}
					else if(type.id == game.gh.eam.GetItemAnvil().id)
					{
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_ANVIL);
						StopCharSwing();
					}
					else if(type.type == Items.BED)
					{
						/**
						 * first check is user should set their spawn point here
						 */
						if(item_up.x != my_char.spawn_x || item_up.y != my_char.spawn_y)
						{
							my_char.spawn_x = item_up.x;
							my_char.spawn_y = item_up.y;
							client_network_helper.OUT_SpawnSet(item_up.id);
							game_ui.txt_pop_center.SetTextFlashStart(game.gh.strings.spawn_changed.loc.GetText());
							//set our spawn here and tell server with this bed's id
						}
						else
						{
							game_ui.txt_pop_center.SetTextFlashStart(game.gh.strings.current_spawn.loc.GetText());
						}

						/**
						 * now to sleep, don't spam changing sleep time
						 */
						if(game_instance.bed_timer > game_instance.bed_delay)
						{
							game_instance.bed_timer = 0;
							Byte time_set = (byte)12;
							if(game_instance.world.time_world_hrs > 11 && game_instance.world.time_world_hrs < 18)
							{
								time_set = (byte)23;
								LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to MIDNIGHT!!!");
							}
							else
							{
								LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to NOON!!!" + "cs.time_world_hrs: " + (int)game_instance.world.time_world_hrs + ", Constants.LIGHTING_NOON_TIME: 12");
							}
							client_network_helper.OUT_TimeSet(time_set);
						}



						/**
						 * now play sleep anim
						 */
						if(type.on_click == 2)
						{
							my_char.SetPostionStandingCroughedProne((byte)2);
							my_char.state = 11;
							my_char.x = item_up.x + item_up.type.tp_offset_x + 10;

							if(item_up.dir == ItemInWorld.RIGHT)
							{
								my_char.x = item_up.x + item_up.width - my_char.width -  item_up.type.tp_offset_x - 10;
								LOG.d("ITEM IN WORLD IS RIGHT");
							}
							else{
								LOG.d("ITEM IN WORLD IS LEFT");
							}
							my_char.y = item_up.y + item_up.type.tp_offset_y + 10;
							my_char.dir = Constants.GetPlayerDirFromItemDir(item_up.dir);
						}

					}
					else if(type.id == game.gh.eam.GetItemChest().id)
					{
						if(!InOwnedTileCantInteract())
						{
							//ask the server for the chest's items
							client_network_helper.OUT_ChestReqItems(item_up.id);
							if(my_char.StopAll())
							{
								my_char.needs_server_update = true;
							}
						}
					}
					else if(type.id == game.gh.eam.GetItemSign().id)
					{
						StopCharSwing();
						if(my_char.StopAll())
						{
							my_char.needs_server_update = true;
						}
						Sign sign = (Sign)item_up;
						// Inside a refused owned quad the sign still opens, but with false, which
						// the name suggests means read-only.
						if(!InOwnedTileCantInteract())
						{
							game_ui.OpenSign(sign, true);
						}
						else//open but can't change it
						{
							game_ui.OpenSign(sign, false);
						}
					}
					else
					{
						LOG.d("IneractWithWorldUI: ItemsUp: item type: " + type.name + ", action: " + type.on_click);
						// When on_click is 1, the player sits: posture 1, state 14, placed at the
						// item's offsets and mirrored for right-facing items. The couch and chair
						// cases below then adjust x.
						if(type.on_click == 1)
						{
							float x_pos_prev = my_char.x;
							byte dir_prev = my_char.dir;

							my_char.SetPostionStandingCroughedProne((byte)1);
							my_char.state = 14;
							my_char.x = item_up.x + item_up.type.tp_offset_x;

							if(item_up.dir == ItemInWorld.RIGHT)
							{
								my_char.x = item_up.x + item_up.width - my_char.width -  item_up.type.tp_offset_x;
							}
							my_char.y = item_up.y + item_up.type.tp_offset_y;
							my_char.dir = Constants.GetPlayerDirFromItemDir(item_up.dir);



							// On a couch the player keeps its previous facing. The seat is picked
							// by where the release landed: before item.x + 54 gives the left seat,
							// before item.x + 108 the middle seat, else the right seat. Seats sit
							// at +0, +45 and +85, plus 16 only when facing left. Example: release
							// at item.x + 60 while facing right puts x at item.x + 45.
							Boolean is_couch = type.NameEquals("couch");
							float offset_couch_dir = 16;
							if(is_couch)
							{
								my_char.dir = dir_prev;
								LOG.d("INTERACTWITH WORLD: couch x: " + item_up.x + ", my x: " + my_char.x);
								if(my_char.dir != -1)
								{
									offset_couch_dir = 0;
								}
								float couch_left = item_up.x + offset_couch_dir;
								float couch_mid = item_up.x + 45 + offset_couch_dir;
								float couch_right = item_up.x + 85 + offset_couch_dir;
								//pick the seat nearest to the touch
								if(x < item_up.x + 18*3)
								{
									my_char.x = couch_left;
								}
								else if(x < item_up.x + 18*6)
								{
									my_char.x = couch_mid;
								}
								else
								{
									my_char.x = couch_right;
								}
							}
							else
							{
								// Seats other than chair_wooden shift a right-facing player 16
								// pixels left.
								if(!type.NameEquals("chair_wooden"))
								{
									if(my_char.dir == 1)
									{
										my_char.x -= offset_couch_dir;
									}
								}
							}
							if(type.NameEquals("toilet"))
							{
								LOG.d("playing fart noise!!!!");
								// The sound is chosen at random from the screen's array, which
								// must not be empty.
								Random r = new Random();
								game_screen.fart_sounds[r.nextInt(game_screen.fart_sounds.length)].play();
							}

						}
						else if(type.on_click == 3)
						{
							my_char.state = 15;
							my_char.x = item_up.x + item_up.type.tp_offset_x;
							my_char.SetPostionStandingCroughedProne((byte)1);//this will be sitting as well

							if(item_up.dir == ItemInWorld.RIGHT)
							{
								my_char.x = item_up.x + item_up.width - my_char.width -  item_up.type.tp_offset_x;
							}
							my_char.y = item_up.y + item_up.type.tp_offset_y;
							my_char.dir = Constants.GetPlayerDirFromItemDir(item_up.dir);
						}
					}
				}
			}

			// Cleared even when no item reported a click, so a release away from the item also
			// ends the press.
			item_down = -1;//no items down now
		}
	}

	/**
	 * Places the held world item at the tile under the touch, throttled by place_mine_timer. The
	 * grid passed to CanPlace is sized on the first call of a press, while the bottom-left tile
	 * follows the touch on every call. Each item kind is added locally with id -1, and on success
	 * it is sent to the server and one item is removed from the inventory.
	 */
	public void PlaceItem(float delta, float x, float y, int finger)
	{

		if(!placing_item)
		{
			placing_item = true;
			if(my_char.GetItemHeld().id == game.gh.eam.GetItemCraftTable().id)
			{
				// Known stations take their class's tile dimensions; any other item uses its own
				// tiles_width and tiles_height.
				placing_item_valid_area = new boolean[CraftTable.TILE_WIDTH][CraftTable.TILE_HEIGHT];
			}
			else if(my_char.GetItemHeld().id == game.gh.eam.GetItemDoor().id)
			{
				placing_item_valid_area = new boolean[Door.TILE_WIDTH][Door.TILE_HEIGHT];
			}
			else if(my_char.GetItemHeld().id == game.gh.eam.GetItemAnvil().id)
			{
				placing_item_valid_area = new boolean[Anvil.TILE_WIDTH][Anvil.TILE_HEIGHT];
			}
			else if(my_char.GetItemHeld().id == game.gh.eam.GetItemChest().id)
			{
				placing_item_valid_area = new boolean[Chest.TILE_WIDTH][Chest.TILE_HEIGHT];
			}
			else if(my_char.GetItemHeld().type == Items.BED)
			{
				placing_item_valid_area = new boolean[Bed.TILE_WIDTH][Bed.TILE_HEIGHT];
			}
			else if(my_char.GetItemHeld().id == game.gh.eam.GetItemFurnace().id)
			{
				placing_item_valid_area = new boolean[Furnace.TILE_WIDTH][Furnace.TILE_HEIGHT];
			}
			else//else use default items width
			{
				placing_item_valid_area = new boolean[my_char.GetItemHeld().tiles_width][my_char.GetItemHeld().tiles_height];
			}

			placing_item_bottom_left_tile = new Vector2Int(WorldNew.GetTilePixPos(x, y));
		}
		else
		{
			//player can face opposite dir, so keep active squares updated
			placing_item_bottom_left_tile = new Vector2Int(WorldNew.GetTilePixPos(x, y));
		}

		place_mine_timer += delta;
		if(place_mine_timer > place_mine_delay)
		{
			place_mine_timer =0;

			Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y);
			if(quad != null)
			{

				// The swing starts once per throttled attempt, before any placement check.
				StartCharSwing(finger, true);

				RectangleMaterial fg = quad.GetRectFGAtPoint(x, y);
				RectangleMaterial bg = quad.GetRectFGAtPoint(x, y);

				Vector2 tile_pos = new Vector2(x, y);
				Boolean place_item = true;


				//don't place on top of an item with the same bottom left tile
				for(int ii = 0; ii < game_instance.world.biome_current.items_world.size(); ii++)
				{
					if(game_instance.world.biome_current.items_world.get(ii).x == placing_item_bottom_left_tile.x && game_instance.world.biome_current.items_world.get(ii).y == placing_item_bottom_left_tile.y )
					{
						place_item = false;
					}
				}


				if(place_item)
				{
					// The collision rectangle spans the item's tile size, inset one pixel per
					// side. Example: a 2 by 2 item on 16-pixel tiles gives a 30 by 30 rectangle
					// starting one pixel in. The furnace has no case in this chain, so it is sized
					// from the held item's tiles_width and tiles_height.
					Rectangle2 r = new Rectangle2(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight());
					if(my_char.GetItemHeld().id == game.gh.eam.GetItemCraftTable().id)
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, CraftTable.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()- 2, CraftTable.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemDoor().id)
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, Door.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()- 2, Door.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemAnvil().id)
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, Anvil.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()- 2, Anvil.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemChest().id)
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, Chest.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()- 2, Chest.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					else if(my_char.GetItemHeld().type == Items.BED)
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, Bed.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()- 2, Bed.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					else//else use default items width
					{
						r = new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1, my_char.GetItemHeld().tiles_width*TheHinterLandsConstants.GetTileHeight()- 2, my_char.GetItemHeld().tiles_height*TheHinterLandsConstants.GetTileHeight() - 2);
					}
					place_item = RectCanBePlacedNoEntities(r);

					if(!place_item)//collided, can't place this item
					{
						LOG.d("InteractWithWorld: can't place item because on top of entity!!!");
					}
				}

				if(place_item)
				{

					/**
					 * add locally, then tell the server
					 */
					if(my_char.GetItemHeld().id == game.gh.eam.GetItemCraftTable().id)
					{
						// CanPlace checks the craft table with the RIGHT direction, while the
						// placed item takes its direction from where the player faces.
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding craft table to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(game.gh.eam.GetItemCraftTable(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
							// The achievement unlock happens whenever CanPlace passes, whether or
							// not AddItemWorld then succeeds.
							Game.ainterface.UnlockAchive(1);
						}
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemFurnace().id)
					{
						LOG.d("InteractWithWorld: TRying to place furnace!!!!!");
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding furnace to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(game.gh.eam.GetItemFurnace(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemDoor().id)
					{
						// The door is the one kind checked with the LEFT direction.
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.LEFT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding door to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(game.gh.eam.GetItemDoor(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemAnvil().id)
					{
						LOG.d("InteractWithWorld: TRying to place ANVIL!!!!!");
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding anvil to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(game.gh.eam.GetItemAnvil(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
					else if(my_char.GetItemHeld().id == game.gh.eam.GetItemChest().id)
					{
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding Chest to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(game.gh.eam.GetItemChest(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
					else if(my_char.GetItemHeld().type == Items.BED)
					{
						LOG.d("InteractWithWorld: TRying to place Bed!!!!!");
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding Bed to local client! with collectable_id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(my_char.GetItemHeld(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
					else
					{
						LOG.d("InteractWithWorld: TRying to place new type of world item: " + my_char.GetItemHeld().name);
						if(ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area))
						{
							LOG.d("InteractWithWorld: TEMP: Adding World item to local client! with id= " + game_instance.world.biome_current.items_world.size());
							ItemInWorld iiw = new ItemInWorld(my_char.GetItemHeld(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(my_char.dir));
							if(game_instance.world.biome_current.AddItemWorld(iiw, game_screen.atlas_game, false))
							{
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(my_char.dir));
								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);//remove from player
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Targets the tile at the point in the chosen layer and applies one hit whenever the swing has
	 * produced mine_hit. The tile is destroyed when its health drops below 1, in creative mode, or
	 * by the dirt and stone perks. A destroyed foreground becomes air, or dirt when it was grass.
	 * A destroyed background becomes air. The server is told only when the quad reports a change.
	 */
	public void MineBlock(Quad quad, RectangleMaterial fg, RectangleMaterial bg, Boolean bg_tile, int finger, float delta, float x, float y)
	{
		Boolean is_air = true;

		StartCharSwing(finger, true);

		// Marks the target as a real tile. TreeDownUsing reads this flag to decide whether a
		// mining sound must be stopped.
		my_char.tile_instance.AIR = false;//reset tile
		Tiles.Tile_2015_30_04 t;
		if(!bg_tile)
		{
			Vector2 pos_tile = WorldNew.GetTilePixPos(x, y);
			// Reassigns the target on every call with the quad origin, the rectangle position and
			// the tile's pixel corner. The layer flag is false for foreground and true for
			// background.
			my_char.tile_instance.SetTarget(fg.tile, quad.x_quad_pos_min, quad.y_quad_pos_min, (int)fg.x, (int)fg.y, false, pos_tile.x, pos_tile.y, tex_tile_crack);
			if(fg.tile.GetId() == game.gh.eam.GetAir().GetId())
			{
				is_air = true;
			}
			else
			{
				is_air = false;
			}
			t = fg.tile;
		}
		else//is background tile
		{
			Vector2 pos_tile = WorldNew.GetTilePixPos(x, y);
			my_char.tile_instance.SetTarget(bg.tile, quad.x_quad_pos_min, quad.y_quad_pos_min, (int)bg.x, (int)bg.y, true, pos_tile.x, pos_tile.y, tex_tile_crack);
			if(bg.tile.GetId() == game.gh.eam.GetAir().GetId())
			{
				is_air = true;
			}
			else
			{
				is_air = false;
			}
			t = bg.tile;
		}

		// Consuming mine_hit here means that each swing hit damages the tile once, however many
		// frames this method runs.
		if(my_char.mine_hit && !is_air)
		{
			LOG.d("mining FG!!!");
			my_char.mine_hit = false;

			my_char.tile_instance.Mine(my_char.GetItemHeld().mine_damage);
			my_char.StartMining(t.sound_mining);

			// Particle texture falls back from the tile's mining particles to its first image,
			// then to its second.
			TextureRegion tex_particle = null;
			if(t.mining_particles != null)
			{
				tex_particle = t.mining_particles.images_m[0];
			}
			if(tex_particle == null)
			{
				tex_particle = t.images[0];
			}
			if(tex_particle == null)
			{
				tex_particle = t.images[1];
			}
			Vector2 tile_pos = new Vector2(x, y);
			float particles_x = WorldNew.GetXWrapped(my_char.x, x);
			particle_container.particle_emitters.add(new Particles(particles_x - particle_container.particle_halfwidth, tile_pos.y, tex_particle, new Vector2(-.5f, -.5f), new Vector2(.5f, -1), 10));

			Boolean destroy_tile = false;
			// Health is read after Mine has applied the held item's mine_damage, so the killing
			// hit is processed on the same frame.
			if(my_char.tile_instance.health < 1)
			{
				destroy_tile = true;
			}

			if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
			{
				destroy_tile = true;
			}

			if(!bg_tile)//mining FOREGROUND
			{
				if(my_char.potion_active_mud_inst_dig && t.name.equals("dirt"))//backer perk
				{
					destroy_tile = true;
				}
				if(my_char.potion_active_stone_inst_dig && t.name.equals("stone"))//backer perk
				{
					destroy_tile = true;
				}
				if(destroy_tile)
				{
					Tiles.Tile_2015_30_04 new_tile = game.gh.eam.GetAir();

					if(fg.tile.GetId() == game.gh.eam.GetGrass().GetId())//grass leaves dirt behind
					{
						new_tile = game.gh.eam.GetDirt();
					}
					if(quad.ChangeTileAtPoint(x, y, new_tile, bg_tile, game.gh.eam, game_instance, false, false).changed)
					{
						client_network_helper.OUT_ChangeTile((int)tile_pos.x, (int)tile_pos.y, new_tile.GetId(), bg_tile);

						// Emptying water or lava swaps the empty bucket for the tile's
						// gives_item_type through the helper's incoming inventory calls.
						if(t.GetId() == game.gh.eam.GetWater().GetId())
						{
							/**
							 * Inventory update..remove empty bucket, add bucket of water
							 */
							client_network_helper.IN_InventoryRemoveItem(game.gh.eam.GetItemBucket().id, (short)1);
							client_network_helper.IN_InventoryAddItem(t.gives_item_type.id, (short)1);
						}
						else if(t.GetId() == game.gh.eam.GetLava().GetId())
						{
							/**
							 * Inventory update..remove empty bucket, add bucket of lava
							 */
							client_network_helper.IN_InventoryRemoveItem(game.gh.eam.GetItemBucket().id, (short)1);
							client_network_helper.IN_InventoryAddItem(t.gives_item_type.id, (short)1);
						}
					}
				}
			}
			else{//mining BACKGROUND
				if(my_char.potion_active_mud_inst_dig && t.name.equals("dirt"))//backer perk
				{
					destroy_tile = true;
				}
				if(my_char.potion_active_stone_inst_dig && t.name.equals("stone"))//backer perk
				{
					destroy_tile = true;
				}
				if(destroy_tile)
				{
					if(quad.ChangeTileAtPoint(x, y, game.gh.eam.GetAir(), bg_tile, game.gh.eam, game_instance, false, false).changed)
					{
						client_network_helper.OUT_ChangeTile((int)tile_pos.x, (int)tile_pos.y, game.gh.eam.GetAir().GetId(), bg_tile);
					}
				}
			}

		}
	}

	/**
	 * Tries the trees of every quad in my_char.quads_needed at the point, for axes and picks only.
	 * A tree that reports down is released at once and mined with an axe, or with a pick when it
	 * is a plant, equipping the best tool of that type if needed. Returns true when any tree was
	 * hit.
	 */
	public Boolean TreeDownUsing(float delta, float x, float y, int i)
	{
		Boolean returner = false;

		// Leaving tile mining for a tree stops the tile's mining sound. The AIR flag is then set
		// so this happens only once.
		if(!my_char.tile_instance.AIR)//tile was being mined...stop mining sound
		{
			if(my_char.sound_mining != null)
			{
				my_char.sound_mining.stop();
			}
		}
		my_char.tile_instance.AIR = true;

		if( (my_char.GetItemHeld().type == Items.AXE || my_char.GetItemHeld().type ==  Items.PICK) )
		{
			Boolean tree_down_swinging = false;
												
			Iterator<Quad> iter_quads = my_char.quads_needed.iterator();
			while(iter_quads.hasNext())
			{
				Quad quad_interacting = iter_quads.next();
				for(int ii = quad_interacting.trees.size()-1; ii > -1; ii--)
				{
					Tree tree = quad_interacting.trees.get(ii);
					Boolean down_prev = tree.down;
					// Each tree's down flag is cleared and re-tested against this point with a
					// first-frame press, so only trees under the current point count.
					tree.down = false;
					tree.MouseDown(x, y, i, true);
					if(tree.down)
					{
						returner = true;

						tree.MouseUp(x, y, i);//set to not being down
						LOG.d("InteractWithWorld: tree is down!!!");

						tree_down_swinging = true;
						if(!tree.is_plant)
						{
							if(my_char.GetItemHeld().type == Items.AXE)
							{
								MineTree(tree, ii, i, x, y);
							}
							else if(my_char.items.EquipBestToolType(Items.AXE, my_char, inventory_container))
							{
								MineTree(tree, ii, i, x, y);
							}
						}
						else
						{
							if(my_char.GetItemHeld().type == Items.PICK)
							{
								MineTree(tree, ii, i, x, y);
							}
							else if(my_char.items.EquipBestToolType(Items.PICK, my_char, inventory_container))
							{
								MineTree(tree, ii, i, x, y);
							}
						}
					}
					//tree was down before but isn't hit now
					else if(down_prev)
					{
						my_char.StopMining();//not hitting it, we can turn off sound..
					}
				}
			}


		}
		return returner;
	}

	/**
	 * Runs the shared swing and, on a hit, damages the tree by breakdown_damage. When its health
	 * falls below 1, it asks the server to remove the tree. The crack overlay is drawn on the
	 * trunk at most at the player's mid height.
	 */
	public void MineTree(Tree tree, int tree_index, int finger, float x, float y)
	{
		StartCharSwing(finger, true);
		LOG.d("INteractWithWorld:MineTree!!!");
		if(my_char.mine_hit)//activated by the swing of character
		{
			// Particle and crack height is clamped to the player's middle. Example: a trunk centre
			// at y 300 with the player's middle at 250 gives 250.
			float y_pos_mine_particles = tree.hit_box_trunk.y + tree.hit_box_trunk.height*.5f;

			if(y_pos_mine_particles > my_char.y + my_char.height*.5f)
			{
				y_pos_mine_particles = my_char.y + my_char.height*.5f;
			}

			my_char.mine_hit = false;
			if(tree.gives_item != null)
			{
				LOG.d("INteractWithWorld: going to start mining with sound str: " + tree.gives_item.str_sound_mining + ", tree givews item: " + tree.gives_item.name);
			}
			if(tree.gives_item != null && tree.gives_item.gives_tile != null)
			{
				my_char.StartMining(tree.gives_item.gives_tile.sound_mining);
			}

			// Creative mode sets health to 0, which skips the damage step and removes the tree on
			// this hit.
			if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
			{
				tree.health_breakdown = 0;
			}

			if(tree.health_breakdown > 0)
			{
				tree.BreakDown(my_char.breakdown_damage);

				float particles_x = WorldNew.GetXWrapped(my_char.x, tree.x);
				// Particles use the item the tree gives, or its fruit when it gives nothing.
				Items.Item_2015_30_04 item_to_use_particles = tree.gives_item;
				if(item_to_use_particles == null || item_to_use_particles.id == game.gh.eam.GetItemNothing().id)
				{
					item_to_use_particles = tree.gives_fruit;
				}
				LOG.d("INteract with world: creating particles with item: " + item_to_use_particles);
				particle_container.particle_emitters.add(new Particles(particles_x - particle_container.particle_halfwidth, tree.y, item_to_use_particles, new Vector2(-.5f, -.5f), new Vector2(.5f, -1), 10));
			}

			if(tree.health_breakdown < 1)
			{
				// The kill happens in the same call as the last damage, and health is restored
				// first, so hits that arrive before the server removes the tree start over.
				tree.health_breakdown = tree.health_max;//set health for next time this tree is hit anyway

				LOG.d("MineTree: NEED TO TELL SERVER TO remove tree!!!");
				client_network_helper.OUT_TreeRemove(tree.x_tile, tree.y_tile);

				my_char.StopMining();
				Game.ainterface.UnlockAchive(0);
			}

			my_char.tile_instance.SetTargetNotATile(tex_tile_crack, tree.hit_box_trunk.x, y_pos_mine_particles , (short)tree.health_max, (short)tree.health_breakdown);
			my_char.tile_instance.Mine(0);
		}
	}


	/**
	 * On a swing hit, harvests fruit from trees under the point and asks the server to shear
	 * nearby livestock. The tree loop tests the touch point; the livestock loop tests the player's
	 * collect area instead.
	 */
	public void ShearItems(float delta, float x, float y, int finger)
	{
		//check if any sheep where swung at!
		StartCharSwing(finger, true);
		if(my_char.mine_hit)//i.e. was swung
		{
			my_char.mine_hit = false;
			my_char.UpdateCollectableBox();

			/**
			 * for trees
			 */
			Iterator<Quad> iter_quads = my_char.quads_needed.iterator();
			while(iter_quads.hasNext())
			{
				Quad quad_interacting = iter_quads.next();
				for(int ii = quad_interacting.trees.size()-1; ii > -1; ii--)
				{
					Tree tree = quad_interacting.trees.get(ii);
					tree.MouseDown(x, y, finger, true);
					if(tree.down)
					{
						tree.MouseUp(x, y, finger);//set to not being down
						if(my_char.GetItemHeld().id == game.gh.eam.GetItemSheepShears().id)
						{
							LOG.d("InteractWithWorld: ShearItems trying to shear tree " + tree.fruit_num);
							// Only the listed tree types with fruit left are harvested. Fruit is
							// zeroed locally so repeated hits do not send again before the server
							// replies.
							if(tree.fruit_num > 0)
							{
								if(
										tree.type == Tree.TOMATO ||
										tree.type == Tree.TULIP ||
										tree.type == Tree.CHERRY ||
										tree.type == Tree.POPLAR ||
										tree.type == Tree.WALNUT ||
										tree.type == Tree.CACTUS)
								{
									my_char.StartMining(tree.gives_item.sound_mining);
									LOG.d("InteractWithWorld: HARVESTING TREE WITH FRUIT NUM: " + tree.fruit_num);
									client_network_helper.OUT_TreeHarvest(tree.x_tile, tree.y_tile);
									tree.fruit_num = (byte)0;
								}
							}
						}
					}
				}
			}



			// Livestock qualifies when its type is -128, it overlaps the player's collect area and
			// it is not yet sheared. The request carries the animal's centre in integer pixels.
			for(int i=0; i<game_instance.live_stock.size(); i++)
			{
				LiveStock live_stock= game_instance.live_stock.get(i);
				if(live_stock.type == -128)
				{
					if(my_char.rect_collect_area.OverlapsEither(live_stock))//should check with mouse click instead
					{
						if(!live_stock.sheared)
						{
							client_network_helper.OUT_MobDamage(live_stock.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, my_char.dir, (int)(live_stock.x + live_stock.width*.5f), (int)(live_stock.y + live_stock.height*.5f));
						}
					}
				}
			}
		}
	}

	/**
	 * Same swing-hit flow as shearing, but it applies only to livestock of type -127.
	 */
	public void BottleItems(float delta, float x, float y, int finger)
	{
		StartCharSwing(finger, true);
		if(my_char.mine_hit)//i.e. was swung
		{
			my_char.mine_hit = false;
			my_char.UpdateCollectableBox();
			for(int i=0; i<game_instance.live_stock.size(); i++)
			{
				LiveStock live_stock= game_instance.live_stock.get(i);
				if(live_stock.type == -127)
				{
					if(my_char.rect_collect_area.OverlapsEither(live_stock))//should check with mouse click instead
					{
						if(!live_stock.sheared)
						{
							client_network_helper.OUT_MobDamage(live_stock.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, my_char.dir, (int)(live_stock.x + live_stock.width*.5f), (int)(live_stock.y + live_stock.height*.5f));
						}
					}
				}
			}
		}
	}


	/**
	 * Same swing-hit flow as shearing, but it applies only to livestock of type -126.
	 */
	public void BasketItems(float delta, float x, float y, int finger)
	{
		StartCharSwing(finger, true);
		if(my_char.mine_hit)//i.e. was swung
		{
			my_char.mine_hit = false;
			my_char.UpdateCollectableBox();
			for(int i=0; i<game_instance.live_stock.size(); i++)
			{
				LiveStock live_stock= game_instance.live_stock.get(i);
				if(live_stock.type == -126)
				{
					if(my_char.rect_collect_area.OverlapsEither(live_stock))//should check with mouse click instead
					{
						if(!live_stock.sheared)
						{
							client_network_helper.OUT_MobDamage(live_stock.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, my_char.dir, (int)(live_stock.x + live_stock.width*.5f), (int)(live_stock.y + live_stock.height*.5f));
						}
					}
				}
			}
		}
	}

	/**
	 * Only starts the swing with the cursor shown.
	 */
	public void NetItems(float delta, float x, float y, int finger)
	{
		StartCharSwing(finger, true);
	}

	/*
	 * returns true if a tree planting swing was processed here
	 */
	public Boolean PlaceTree(float x, float y, float delta, int finger)
	{
		Boolean returner = false;

		StartCharSwing(finger, true);
		if(my_char.mine_hit && my_char.GetItemHeld().plants_tree)
		{
			my_char.mine_hit = false;

			Quad quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());
			// A missing quad is not thrown. It is sent as a crash report, and the hit still counts
			// as handled.
			if(quad == null)
			{
				RuntimeException e = new RuntimeException("InterActWithWorldUI: PlaceTree: interacting quad==null,x, y: " + x + ", " + (y - TheHinterLandsConstants.GetTileHeight()));
				Game.ainterface.SendCrashReport(e, "");
			}
			else
			{

				RectangleMaterial fg = quad.GetRectFGAtPoint(x, y - TheHinterLandsConstants.GetTileHeight());

				LOG.d("trying to plant tree, req tile needed: " + my_char.GetItemHeld().plant_req_tile);
				if(fg != null)
				{
					for(int i=0; i<my_char.GetItemHeld().plant_req_tile.length; i++)
					{
						if(my_char.GetItemHeld().plant_req_tile[i].GetId() == fg.tile.GetId())
						{
							returner = true;
						}
					}
				}

				if(returner)
				{
					Byte tree_to_place = my_char.GetItemHeld().plants_tree_type;

					LOG.d("InteractWithWorld: PLACING TREE!!! of type: " + my_char.GetItemHeld().name + ", because ground below it or grass!");

					// The only difference between these two branches is the flag passed to
					// SpotClear, which depends on whether a world item is down.
					if(item_down != -1)//if fired while item dragging
					{
						if(Tree.SpotClear(x, y, Tree.SAPPLING_WIDTH, Tree.SAPPLING_HEIGHT, quad.trees, true, tree_to_place, game.gh.eam, game_instance.world))
						{
							Vector2Int vi= WorldNew.GetTileABSPos(x, y);
							LOG.d("InteractWithWorld: should be able to ask server to place tree!");
							client_network_helper.OUT_TreeAdd(vi.x, vi.y, tree_to_place);
						}
					}
					else{
						if(Tree.SpotClear(x, y, Tree.SAPPLING_WIDTH, Tree.SAPPLING_HEIGHT, quad.trees, false, tree_to_place, game.gh.eam, game_instance.world))
						{
							Vector2Int vi= WorldNew.GetTileABSPos(x, y);
							LOG.d("InteractWithWorld: should be able to ask server to place tree!");
							client_network_helper.OUT_TreeAdd(vi.x, vi.y, tree_to_place);
						}
					}
				}
			}
			// Any consumed planting hit returns true, so the dispatch does not fall through to
			// world-item placement on the same press.
			returner = true;//this is for returning if an action even is being processed in this method
		}

		return returner;
	}

	/**
	 * Aims the held ranged weapon at the touch and fires when the animation reports a shot. Valid
	 * ammo, found or auto-equipped, spawns a projectile locally, removes one ammo and notifies the
	 * server.
	 */
	public void UpdateRangedDown(float delta, float x, float y, int i)
	{
		StartCharSwing(i, false);

		//visually aim at mouse down	
		float difX = x - (my_char.x + my_char.width);
		float difY = y - (my_char.y + my_char.height*.7f);
		float angle_deg = (float)Math.toDegrees((float)Math.atan2(difX, difY));
		angle_deg -= 90;
		my_char.shooting_angle = (short) -angle_deg;//-angle_deg because anims work in reverse

		// Facing right flips left when the angle is above 90 and below 271. Facing left flips
		// right when the angle is below 90. Example: aiming straight down (-90) while facing left
		// turns the player right.
		if(my_char.dir == 1)
		{
			if(my_char.shooting_angle < 271 && my_char.shooting_angle > 90)
			{
				my_char.ChangeDir((byte) -1);
			}
		}
		else//char is facing left
		{
			if(my_char.shooting_angle < 90)
			{
				my_char.ChangeDir((byte) 1);
			}
		}

		if(my_char.animation_shot)
		{
			my_char.animation_shot = false;

			// Equipped ammo is kept only when it is not the nothing item and its required weapon
			// is the equipped ranged weapon; otherwise it is replaced by the best projectile in
			// the inventory.
			Items.Item_2015_30_04 ammo_to_fire = my_char.ammo_equipped;
			if(my_char.ammo_equipped != null)
			{
				if(my_char.ammo_equipped.id != game.gh.eam.GetItemNothing().id)
				{
					if(my_char.ranged_equipped.id != my_char.ammo_equipped.item_req.id)
					{
						ammo_to_fire = null;
					}
				}
				else{
					ammo_to_fire = null;
				}
			}

			if(ammo_to_fire == null)//no valid ammo equipped, find most powerful to use
			{
				ammo_to_fire = Projectile.FindBestProjectile(my_char.items.GetItemNums(), my_char.GetItemHeld().id, game.gh.eam);
				if(ammo_to_fire != null)
				{
					inventory_container.inventory_elder.ArmorOrItemEquip(ammo_to_fire);
				}
			}

			if(ammo_to_fire != null)//need ammo to fire
			{
				float power = 1;//full power for now

				// The projectile starts at the player's horizontal centre and 70% height, which
				// differs from the aim origin above.
				int start_x = (int)(my_char.x + my_char.width*.5f);
				int start_y = (int)(my_char.y + my_char.height*.7f);
				Projectile pnew = new Projectile(start_x , start_y  , FindUniqueProjectileID(game_instance.projectiles), ammo_to_fire, my_char.shooting_angle, power, my_char.id_byte, game.gh.eam);

				game_instance.projectiles.add(pnew);
				inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(pnew.item.id, (short)1);//remove this ammo from user's inventory
				client_network_helper.OUT_ProjectileSpawn(pnew.item.id, my_char.shooting_angle, start_x, start_y, pnew.id_short, power, my_char.id_byte);
				LOG.d("InteractWithWorld: creating projectile with x,y: " + pnew.x + ", " + pnew.y +
						", angle: " + pnew.angle + ", power: " + 1 + ", vel: " + pnew.vel +
						", id: " + pnew.id_short);
			}
		}
	}

	/**
	 * Returns an id that no live projectile in the list uses. It starts one past
	 * Projectile.LAST_ID and steps up until no id matches. Example: LAST_ID 5 with live ids 6 and
	 * 7 returns 8 and leaves LAST_ID at 6. Short arithmetic wraps from 32767 to -32768.
	 */
	public short FindUniqueProjectileID(ArrayList<Projectile> projectiles)
	{
		short return_id = Projectile.LAST_ID;
		Projectile.LAST_ID++;

		Boolean check_again = true;

		while(check_again)
		{
			return_id++;

			check_again = false;
			for(int i=0; i<projectiles.size(); i++)
			{
				if(projectiles.get(i).id_short == return_id)
				{
					check_again = true;
				}
			}
		}
		return return_id;
	}

	/**
	 * Hides the cursor and performs a light attack.
	 */
	public void Attack(int finger)
	{
		cursor_visible = false;

		my_char.AttackLight();
	}

	/**
	 * Starts a swing only when none is active: it sets the action, records the pointer, restarts
	 * the animation, flags a server update and pushes the timer past the delay. Cursor visibility
	 * is set on every call, so the last caller in a press decides whether the cursor shows.
	 */
	public void StartCharSwing(int finger_num, Boolean use_cursor)
	{
		if(my_char.action == false)
		{
			LOG.d("INTERACT WITH WORLD: STARTING CHARACTER SWING!!!");

			my_char.action = true;
			this.finger_num_swinging = finger_num;
			my_char.anim_time = 0;

			my_char.needs_server_update = true;
			my_char.swinging = true;

			place_mine_timer = place_mine_delay+1;
		}
		this.cursor_visible = use_cursor;
	}
	/**
	 * Runs when a swing is active or a pointer is still recorded. It clears both, stops mining and
	 * placing sounds, and drops any pending mine_hit so a late hit cannot act on the next press.
	 * It also resets the timer and the cursor lock.
	 */
	public void StopCharSwing()
	{
		if(my_char.action || finger_num_swinging != -1)
		{
			LOG.d("INTERACT WITH WORLD: STOPPING CHARACTER SWING!!!");
			my_char.action = false;
			finger_num_swinging = -1;
			my_char.anim_time = 0;

			my_char.needs_server_update = true;

			my_char.StopMining();
			my_char.StopPlacing();

			my_char.mine_hit = false;
			my_char.swinging = false;
			finger_num_swinging = -1;

			place_mine_timer = place_mine_delay+1;//just reset everything
			cursor_down = false;
			cursor_locked = false;

		}

	}

	//puts collision and tree checker together
	public Boolean RectCanBePlacedNoEntities(Rectangle2 r )
	{
		Boolean return_bool = true;

		//check players
		if(game_instance.players != null)
		{
			for(int i=0; i<game_instance.players.size() && return_bool; i++)
			{
				Rectangle2 r_player = game_instance.players.get(i);
				if(r_player.ContainsEither(r) || r_player.OverlapsEither(r))
				{
					return_bool = false;
				}
			}
		}
		if(return_bool)
		{
			/**
			 * check for trees intersection
			 */
			ArrayList<Quad> quads_possible = game_instance.world.biome_current.GetSmallestQuadsInRect(r);
			for(int i=0; i<quads_possible.size() && return_bool; i++)
			{
				for(int ii=0; ii<quads_possible.get(i).trees.size() && return_bool; ii++)
				{
					Rectangle2 r_tree = quads_possible.get(i).trees.get(ii).hit_box_trunk;

					if(r_tree.ContainsEither(r) || r_tree.OverlapsEither(r))
					{
						return_bool = false;
					}
					if(return_bool == false)
					{
						LOG.d("Cant place because over tree!!!");
					}
				}
			}
		}
		if(return_bool && game_instance.enemies != null)
		{
			for(int ii=0; ii<game_instance.enemies.size() && return_bool; ii++)
			{
				Rectangle2 r_enemy = game_instance.enemies.get(ii);
				if(r_enemy.ContainsEither(r) || r_enemy.OverlapsEither(r))
				{
					return_bool = false;
				}
			}
		}
		if(return_bool && game_instance.live_stock != null)
		{
			for(int ii=0; ii<game_instance.live_stock.size() && return_bool; ii++)
			{
				Rectangle2 r_live_stock = game_instance.live_stock.get(ii);
				if(r_live_stock.ContainsEither(r) || r_live_stock.OverlapsEither(r))
				{
					return_bool = false;
				}
			}
		}
		if(return_bool && game_instance.world.biome_current.items_world != null)
		{
			for(int ii=0; ii<game_instance.world.biome_current.items_world.size() && return_bool; ii++)
			{
				Rectangle2 r_item_world = game_instance.world.biome_current.items_world.get(ii).rect_phys_hit_area;
				if(r_item_world.ContainsEither(r) || r_item_world.OverlapsEither(r))
				{
					return_bool = false;
				}
			}
		}
		return return_bool;
	}

	/**
	 * Implements the offset cursor. The first call of a press snaps the cursor onto the touched
	 * tile and leaves it there while the touch drifts. Once the touch's tile centre is farther
	 * than cursor_max_offset from the cursor centre, the cursor locks. After that, it moves by the
	 * same whole-tile steps as the touch, so the offset found at locking is kept.
	 */
	public void UpdateCursorOffset(float x, float y)
	{
		if(cursor_down == false)
		{//this is the first time after person puts finger down since he last took it off
			cursor_down = true;

			// The cursor's bottom-left corner goes to the touched tile's corner, so on the first
			// call the distance measured below is 0.
			Vector2Int tile = WorldNew.GetTileABSPos(x, y);
			cursor.SetXY(new Vector2(tile.x*TheHinterLandsConstants.GetTileHeight(), tile.y*TheHinterLandsConstants.GetTileHeight()));
		}

		if(cursor_down )
		{
			//keep moving cursor around if it hasnt been locked
			if(cursor_locked == false)
			{
				Vector2Int tile = WorldNew.GetTileABSPos(x, y);
				Vector2 pos_cursor_new = new Vector2(tile.x*TheHinterLandsConstants.GetTileHeight(), tile.y*TheHinterLandsConstants.GetTileHeight());
				cursor_curr_pos = pos_cursor_new;
				cursor_curr_pos.x += TheHinterLandsConstants.GetTileHeight()*.5f;//set center of tile
				cursor_curr_pos.y += TheHinterLandsConstants.GetTileHeight()*.5f;//set center of tile


				float difX = ( cursor.x + cursor.width*.5f) - cursor_curr_pos.x;
				float difY = ( cursor.y + cursor.height*.5f) - cursor_curr_pos.y;

				cursor_distance = (float) Math.sqrt(difX*difX + difY*difY);
				// Example: with 16-pixel tiles and a 40-pixel limit, the touch must move three
				// tiles straight right, a 48-pixel distance, before the cursor locks.
				if(cursor_distance > cursor_max_offset )
				{
					cursor_locked = true;

					// Both the cursor's tile and the touch's tile are recorded at the locking
					// moment; later steps are measured from the latter.
					cursor_tile = WorldNew.GetTileABSPos(cursor.x, cursor.y );
					cursor_offset_tile = WorldNew.GetTileABSPos(x, y);
				}
			}
			else//locked, move the cursor by whole tiles as the touch moves
			{
				Vector2Int tile_curr_cursor = WorldNew.GetTileABSPos(x, y);//this is the mouse
				//only update if the tile has changed

				if(tile_curr_cursor.equals(cursor_offset_tile))
				{
				}
				else
				{//calculate difference in tile pos, add tiles to cursor
					// The touch's tile change becomes the cursor's step. Example: an offset tile
					// of (10, 5) and a touch now on (12, 4) move the cursor 2 tiles right and 1
					// tile down.
					int dx_tiles = tile_curr_cursor.x - cursor_offset_tile.x;
					int dy_tiles = tile_curr_cursor.y - cursor_offset_tile.y;

					float cursor_x_new = cursor.x + dx_tiles*TheHinterLandsConstants.GetTileHeight();
					float cursor_y_new = cursor.y + dy_tiles*TheHinterLandsConstants.GetTileHeight();

					Boolean in_range_x = false;
					Boolean in_range_y = false;

					if(cursor_x_new > my_char.x - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x &&
							cursor_x_new < my_char.x + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x + PlayerNew.WIDTH_TILES) )
					{
						in_range_x = true;

					}
					if(cursor_y_new > my_char.y - TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y &&
							cursor_y_new < my_char.y + TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y + PlayerNew.HEIGHT_TILES) )
					{
						in_range_y = true;
					}

					cursor_curr_pos.x += ( TheHinterLandsConstants.GetTileHeight()*( dx_tiles));//increment cursor offset in PIXELS
					cursor.x = cursor_x_new;
					cursor_offset_tile.x = tile_curr_cursor.x;

					cursor_curr_pos.y += ( TheHinterLandsConstants.GetTileHeight()*( dy_tiles));//increment cursor offset in PIXELS
					cursor.y = cursor_y_new;
					cursor_offset_tile.y = tile_curr_cursor.y;

					cursor_tile = WorldNew.GetTileABSPos(cursor.x, cursor.y );
				}
			}
		}
	}

	/**
	 * Converts the inch distance into pixels with the given pixels per inch, but only when the
	 * offset cursor is enabled.
	 */
	public void ResetCursorOffset(float ppi)
	{
		if(cursor_using_offset)
			cursor_max_offset = Constants.GetPXFromInches(ppi, cursor_max_offset_inches);
	}

	public void PlaceTileSwitchBGToFG()
	{
	}

	public void PlaceTileSwitchFGToBG()
	{
	}
}
