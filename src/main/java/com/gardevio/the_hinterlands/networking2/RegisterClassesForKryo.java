/*
 * Defines the message types the game sends over KryoNet and registers them with Kryo so both ends
 * can serialize them. The constructor and the instance register method both run RegisterClasses
 * against a Kryo; the instance method first lets NetworkingOther register its own classes on that
 * endpoint, while the static register variant registers only byte arrays. Each nested class holds
 * public fields and has a public no-arg constructor, which Kryo's default instantiation uses to
 * create an object before it fills the fields. Many classes also have helpers that copy state from
 * game objects such as PlayerNew, EntityNew, NPC or Chest into the message and back out again on
 * receipt. Several update messages offer CheckStateChanged, which compares a held copy with live
 * state.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.esotericsoftware.kryonet.EndPoint;

import java.util.ArrayList;

public class RegisterClassesForKryo {
	
	/**
	 * Kryo instance owned by networking_other, taken at construction. The constructor registers on
	 * this instance, while register(EndPoint) works on the endpoint's own Kryo instead.
	 */
	Kryo kryo;
	NetworkingOther networking_other;
	
	/**
	 * Registers this file's message classes on networking_other's Kryo right away, so the instance
	 * can serialize them as soon as construction finishes. Unlike register(EndPoint), it does not
	 * call RegisterAllUsedClasses.
	 */
	public RegisterClassesForKryo(NetworkingOther networking_other) {
		this.kryo = networking_other.kryo;
		this.networking_other = networking_other;
		RegisterClasses(kryo);
	}
	
	//only byte arrays are registered here; anything else needs a different registration
	public static void register(EndPoint endPoint, boolean will_send_other_types){
		// Throws a RuntimeException when the caller says it will send other types, because this
		// path registers nothing but byte[].
		if (will_send_other_types){
			throw new RuntimeException("Error: if I need to send anything that is not a byte array, need to register the server/ client differently");
		}
		Kryo kryo = endPoint.getKryo();
		kryo.register(byte[].class);
	}
	
	/**
	 * Registers on the given endpoint's Kryo, first everything NetworkingOther registers and then
	 * this file's list. Kryo's register(Class) gives out ids in call order. If
	 * RegisterClassForKryo relies on that, client and server must run this same sequence so the
	 * ids match on both ends.
	 */
	public void register (EndPoint client) {
		Kryo kryo = client.getKryo();
		networking_other.RegisterAllUsedClasses(kryo);
		RegisterClasses(kryo);
	}
		
	
	/**
	 * Registers each message class, plus the array and collection types the messages hold, through
	 * NetworkingOther.RegisterClassForKryo. Array types need entries of their own because Kryo
	 * treats an array class as separate from its element class. A new message needs a line here on
	 * every peer, and inserting or reordering lines changes the sequence that peers see.
	 */
	void RegisterClasses(Kryo kryo){
		networking_other.RegisterClassForKryo(kryo, PlayerPosInitial.class);
		networking_other.RegisterClassForKryo(kryo, QuadTreeDef.class);
		networking_other.RegisterClassForKryo(kryo, QuadWithRects.class);
		networking_other.RegisterClassForKryo(kryo, RectangleMaterialNetwork.class);
		networking_other.RegisterClassForKryo(kryo, RectangleMaterialNetwork[].class);
		networking_other.RegisterClassForKryo(kryo, TreeNetwork.class);
		networking_other.RegisterClassForKryo(kryo, TreeUpdate.class);
		networking_other.RegisterClassForKryo(kryo, PlayerInitial.class);
		networking_other.RegisterClassForKryo(kryo, PlayerDisconnect.class);		
		networking_other.RegisterClassForKryo(kryo, ArrayList.class);
		// byte[] is listed here as well, so an endpoint set up through register(EndPoint) can also
		// carry raw byte arrays.
		networking_other.RegisterClassForKryo(kryo, byte[].class);
		networking_other.RegisterClassForKryo(kryo, int[].class);
		networking_other.RegisterClassForKryo(kryo, short[].class);
		networking_other.RegisterClassForKryo(kryo, String[].class);
		networking_other.RegisterClassForKryo(kryo, Finished.class);
		networking_other.RegisterClassForKryo(kryo, EnemySpawned.class);
		networking_other.RegisterClassForKryo(kryo, EnemyRemoved.class);
		networking_other.RegisterClassForKryo(kryo, EnemyUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, EnemyUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, LiveStockSpawned.class);
		networking_other.RegisterClassForKryo(kryo, LiveStockRemoved.class);
		networking_other.RegisterClassForKryo(kryo, LiveStockUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, LiveStockUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, TroutSpawned.class);
		networking_other.RegisterClassForKryo(kryo, TroutRemoved.class);
		networking_other.RegisterClassForKryo(kryo, TroutUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, TroutUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, CollectableSpawn.class);
		networking_other.RegisterClassForKryo(kryo, CollectableRemoved.class);
		networking_other.RegisterClassForKryo(kryo, CollectableCollected.class);
		networking_other.RegisterClassForKryo(kryo, ChestRequestItems.class);
		networking_other.RegisterClassForKryo(kryo, ChestSendItems.class);
		networking_other.RegisterClassForKryo(kryo, ChestDoneUsing.class);
		networking_other.RegisterClassForKryo(kryo, ChestAddItem.class);
		networking_other.RegisterClassForKryo(kryo, ChestRemoveItem.class);
		networking_other.RegisterClassForKryo(kryo, ChestRemoveAll.class);		
		networking_other.RegisterClassForKryo(kryo, ChestRemoveItemCount.class);
		networking_other.RegisterClassForKryo(kryo, ChestMoveItem.class);
		networking_other.RegisterClassForKryo(kryo, ItemHeldChanged.class);
		networking_other.RegisterClassForKryo(kryo, WorldItemRemove.class);
		networking_other.RegisterClassForKryo(kryo, TileBGToFG.class);
		networking_other.RegisterClassForKryo(kryo, TileFGToBG.class);
		networking_other.RegisterClassForKryo(kryo, TileSetTypeFG.class);
		networking_other.RegisterClassForKryo(kryo, TileSetTypeBG.class);
		networking_other.RegisterClassForKryo(kryo, TreeRemove.class);		
		networking_other.RegisterClassForKryo(kryo, TreeAdd.class);
		networking_other.RegisterClassForKryo(kryo, TreeHarvest.class);
		networking_other.RegisterClassForKryo(kryo, DoorInteract.class);
		networking_other.RegisterClassForKryo(kryo, SpawnSet.class);
		networking_other.RegisterClassForKryo(kryo, TimeSet.class);
		networking_other.RegisterClassForKryo(kryo, MobDamage.class);
		networking_other.RegisterClassForKryo(kryo, ProjectileSpawnReq.class);
		networking_other.RegisterClassForKryo(kryo, ProjectileSpawn.class);
		networking_other.RegisterClassForKryo(kryo, ProjectileRemove.class);		
		networking_other.RegisterClassForKryo(kryo, PlayerUpdateUDP.class);	
		networking_other.RegisterClassForKryo(kryo, PlayerUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, PlayerDied.class);
		networking_other.RegisterClassForKryo(kryo, PlayerBuff.class);
		networking_other.RegisterClassForKryo(kryo, PlayerTeamChange.class);
		networking_other.RegisterClassForKryo(kryo, PlayerPushed.class);
		networking_other.RegisterClassForKryo(kryo, PlayerPVPDamage.class);
		networking_other.RegisterClassForKryo(kryo, PlayerStats.class);
		networking_other.RegisterClassForKryo(kryo, NetText2.class);
		networking_other.RegisterClassForKryo(kryo, InventoryRemove.class);
		networking_other.RegisterClassForKryo(kryo, InventoryAdd.class);
		networking_other.RegisterClassForKryo(kryo, ServerTime.class);
		networking_other.RegisterClassForKryo(kryo, ItemPlaceInWorld.class);
		networking_other.RegisterClassForKryo(kryo, ItemRemoveFromWorld.class);
		networking_other.RegisterClassForKryo(kryo, BugSpawned.class);
		networking_other.RegisterClassForKryo(kryo, BugRemove.class);
		
		networking_other.RegisterClassForKryo(kryo, NetMasterServServConn.class);
		networking_other.RegisterClassForKryo(kryo, NetMasterServClientConn.class);
		networking_other.RegisterClassForKryo(kryo, NetMasterServServResp.class);
		networking_other.RegisterClassForKryo(kryo, NetMasterServClientResp.class);
		
		networking_other.RegisterClassForKryo(kryo, NetServBasicInfoReq.class);
		networking_other.RegisterClassForKryo(kryo, NetServBasicInfo.class);	
		
		networking_other.RegisterClassForKryo(kryo, NPCInitial.class);
		networking_other.RegisterClassForKryo(kryo, NPCUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, NPCUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, NPC.Dialogue.class);
		networking_other.RegisterClassForKryo(kryo, NPC.Dialogue[].class);
		
		networking_other.RegisterClassForKryo(kryo, QuadOwnedDefNetwork.class);
		networking_other.RegisterClassForKryo(kryo, OwnedQuad.OwnedQuadNetwork.class);
		networking_other.RegisterClassForKryo(kryo, QuadOwnClaim.class);
		networking_other.RegisterClassForKryo(kryo, QuadOwnRelease.class);
		networking_other.RegisterClassForKryo(kryo, QuadOwnChangeAccess.class);
		networking_other.RegisterClassForKryo(kryo, QuadOwnedUpdate.class);
		networking_other.RegisterClassForKryo(kryo, OwnedQuad.OwnedQuadNetwork[].class);
		
		networking_other.RegisterClassForKryo(kryo, NetTextPM.class);
		networking_other.RegisterClassForKryo(kryo, SignText.class);
		
		LOG.s("RegisterClassesforKryo1: finished registering classes");
	}
	
	
	/**
	 * Carries the three dimensions of a quad tree as floats. The no-arg constructor leaves all
	 * three at 0f until Kryo fills them in.
	 */
	public static class QuadTreeDef{
		public float width, height, max_size;
		
		public QuadTreeDef(){
			
		}
		
		public QuadTreeDef(float width, float height, float max_size){
			this.width = width;
			this.height = height;
			this.max_size = max_size;
		}
	}
	
	//holds some basic info about Quads and the materials within them
	public static class QuadWithRects{
		
		/**
		 * Assigned from Quad's x_quad_pos_min and y_quad_pos_min without a cast, so those Quad
		 * fields must already fit in a byte for this to compile.
		 */
		public byte quad_min_x, quad_min_y;
		public RectangleMaterialNetwork[] rectangles;
		public boolean is_fg;
		/**
		 * Starts false and neither setter changes it, so any code that wants it true must set it
		 * directly after calling a setter.
		 */
		public boolean last_for_quad = false;
		
		public int GetBytes(){
			return 80085;
		}
		
		//initializing rectangles when it's small
		public void SetQuadUnderMaxSize(Quad quad, boolean is_fg){
			// Fills the header from the quad, then converts the chosen RectangleMaterial list into
			// new RectangleMaterialNetwork objects in list order.
			this.quad_min_x = quad.x_quad_pos_min;
			this.quad_min_y = quad.y_quad_pos_min;
			this.is_fg = is_fg;
			// Reads the foreground list by default and switches to rects_bg only when is_fg is
			// false. Quad's own list is read here and not modified.
			ArrayList<RectangleMaterial> rects_material = quad.rects_fg;		
			if (!is_fg){
				rects_material = quad.rects_bg;
			}
			// The array is sized to the list, so an empty list gives a zero-length array rather
			// than null.
			rectangles = new RectangleMaterialNetwork[rects_material.size()];
			
			int i=0;
			for (RectangleMaterial mat : rects_material){
				RectangleMaterialNetwork new_net = new RectangleMaterialNetwork(mat);
				rectangles[i] = new_net;			
				i++;
			}
		}
		
		//setting the rectangles here if the quad is long. Bad form.
		public void SetQuadOverMaxSize(Quad quad, ArrayList<RectangleMaterialNetwork> rectangles_input, boolean is_fg){
			// Sets the same header fields as SetQuadUnderMaxSize, but takes the rectangles from
			// the caller's list of already-converted objects, in that list's order. The array
			// holds those same object references, so later changes to them also show in this
			// message.
			this.quad_min_x = quad.x_quad_pos_min;
			this.quad_min_y = quad.y_quad_pos_min;
			this.is_fg = is_fg;
			rectangles = new RectangleMaterialNetwork[rectangles_input.size()];
			
			int i=0;
			for (RectangleMaterialNetwork mat : rectangles_input){
				rectangles[i] = mat;			
				i++;
			}
		}
		
		public QuadWithRects(){
			
		}
		
		@Override
		public String toString(){
			// Reads rectangles.length, so one of the two setters must have run before this is
			// called.
			return "RegisterCLassesForKryo: QuadWithRects: (" + quad_min_x + ", " + quad_min_y + "): num rects: " + rectangles.length;
		}
	
	}
	
	/**
	 * Network form of a RectangleMaterial: four float bounds plus the tile's id in a single byte.
	 */
	public static class RectangleMaterialNetwork{
		public float x, y, width, height;
		
		public byte material_type;
		
		public RectangleMaterialNetwork(){
			
		}
		
		public RectangleMaterialNetwork(RectangleMaterial mat){
			this.x = mat.x;
			this.y = mat.y;
			this.width = mat.width;
			this.height = mat.height;
			// Only the id from mat.tile is carried. The tile object itself is not part of the
			// message.
			this.material_type = mat.tile.GetId();
		}
		
		/**
		 * Stays 0 until the first GetByteSize call stores Kryo's measured size of one rectangle.
		 * The value 0 also serves as the not-yet-measured flag.
		 */
		public static int basic_size_kryo;
		//measures kryo's size once for the log; always returns our own fixed size
		public static int GetByteSize(Kryo kryo, Object o){
			// 17 is the raw size of the fields: four 4-byte floats plus one material byte. Every
			// call returns this value, whether or not a measurement ran.
			int bytes = 17;
			
			if (RectangleMaterialNetwork.basic_size_kryo == 0){
				// A throwaway rectangle with every bound set to Float.MAX_VALUE is serialized only
				// to measure Kryo's output, and is then discarded.
				RectangleMaterial rect_try = new RectangleMaterial(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, true, true);
				RectangleMaterialNetwork rect_to_send = new RectangleMaterialNetwork(rect_try);
				// The measurement runs while holding the monitor of the object the caller passes
				// in.
				synchronized (o){
					// This buffer is ten times NetworkingOther.OUR_BUFFER_SIZE_RELIABLE and exists
					// only for this one measurement.
					ByteBufferOutput our_buffer_tmp = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE * 10);
					// writeClassAndObject writes the class id ahead of the fields, so bytes_found
					// counts that tag as well as the field data. This is one reason it can differ
					// from 17.
					kryo.writeClassAndObject(our_buffer_tmp, rect_to_send);
					int bytes_found = (int) our_buffer_tmp.total();
					
					// Logs the ratio of Kryo's count to ours. For example, 19 bytes found would
					// print 19/17, about 1.118.
					LOG.d("RectangleMaterial: GetByteSize: Kryo byte size found to be: " + bytes_found + ", whereas ours is: " + bytes + ", difference: " + (float) bytes_found / bytes);
					RectangleMaterialNetwork.basic_size_kryo = bytes_found;		
				}
			}
			return bytes;
		}	
	}	
	
	/**
	 * Full snapshot of a tree: tile position as ints, plus type, growth and fruit state as bytes,
	 * so that a receiver can rebuild the Tree.
	 */
	public static class TreeNetwork{
		public int x_tile, y_tile;
		public byte type, height_tiles, height_max, age, fruit_age, fruit_num;
		
		public TreeNetwork(){
			
		}
		
		public TreeNetwork(int x_tile, int y_tile, byte type, byte height_tiles, byte height_max, byte age, byte fruit_age, byte fruit_num){
			SetVars(x_tile, y_tile, type, height_tiles, height_max, age, fruit_age, fruit_num);
		}
		
		public TreeNetwork(Tree tree){
			// Reads the tree's fields directly, so their types must be assignable to SetVars's
			// parameters: ints for the tile position and bytes for the rest.
			SetVars(tree.x_tile, tree.y_tile, tree.type, tree.height_tiles, tree.height_max, tree.age, tree.fruit_age, tree.fruit_num);
		}
		
		/**
		 * Shared by both non-default constructors so that the field assignments live in one place.
		 */
		public void SetVars(int x_tile, int y_tile, byte type, byte height_tiles, byte height_max, byte age, byte fruit_age, byte fruit_num){
			this.x_tile = x_tile;
			this.y_tile = y_tile;
			this.type = type;
			this.height_tiles = height_tiles;
			this.height_max = height_max;
			this.age = age;
			this.fruit_age = fruit_age;
			this.fruit_num = fruit_num;
		}
		
		public Tree GetTree(TextureAtlas tex_atlas){
			// Builds a new Tree from the stored values and sets up its animations from the given
			// atlas before returning it, so the atlas must be ready when this is called.
			Tree tree_found = new Tree(x_tile, y_tile, type, height_tiles, height_max, age, fruit_num);
			tree_found.SetupAnimations(tex_atlas);
			return tree_found;
		}
		
	}
	
	//used when syncing a tree change
	public static class TreeUpdate{
		/**
		 * The tile coordinates pick out the tree. The two Byte fields are boxed, so unlike the int
		 * coordinates they can hold null, and they are stored exactly as passed.
		 */
		public int x_tile, y_tile;
		public Byte height_tiles;
		public Byte fruit_num;
		
		public TreeUpdate(){
			
		}
		
		public TreeUpdate(int x_tile, int y_tile, Byte height_tiles, Byte fruit_num){
			this.x_tile = x_tile;
			this.y_tile = y_tile;
			this.height_tiles = height_tiles;
			this.fruit_num = fruit_num;
		}		
	}
	
	//original state of the player sent over when they join a server
	public static class PlayerInitial{
		/**
		 * Position is declared as float, but BasicSetup is given int casts of the player's
		 * coordinates. A join message therefore carries whole numbers: x 12.7 is sent as 12.0.
		 */
		public float x, y, timestamp_secs;	
		/**
		 * colors_customization holds each Color packed into an int by
		 * SavedGameData.GetIntFromColor, in the same order as the player's Color array.
		 */
		public int chest_sel, hair_sel, colors_customization[];	//appearance customization
		public short mainhand_equipped, offhand_equipped, head_equipped, neck_equipped; //armor equipped
		public short waist_equipped, back_equipped, shoulders_equipped, chest_equipped, hands_equipped;
		public short legs_equipped, feet_equipped;
		public String name, device_hashkey;
		/**
		 * Stores the flying potion as PlayerBuff.POTION_FLYING or POTION_FLYING_EXPIRED rather
		 * than as a boolean.
		 */
		public byte wings_equipped;
		public byte id;
		public Boolean paid_version = false;
		
		public byte team;
		public short kills, deaths;
		public short mins_played;
		
		public PlayerInitial(){
			
		}
		
		/**
		 * Copies the player's visible state through BasicSetup. The main-hand slot carries the
		 * held item's id when GetItemHeld returns an item and falls back to the shown main-hand
		 * armor otherwise.
		 */
		public PlayerInitial(PlayerNew player, Boolean paid_version) {			
			short id_mainhand = player.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
			short item_held = player.GetItemHeld() != null ? player.GetItemHeld().id : id_mainhand;			
		
			BasicSetup((int) player.x, (int) player.y, player.id_byte, 
					player.hair_sel, player.GetChestSel(), player.colors_customization,
					player.name, player.timestamp_secs, paid_version,
					item_held,
					player.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id, player.GetArmorShown(PlayerNew.ARMOR_HEAD).id, player.GetArmorShown(PlayerNew.ARMOR_NECK).id,
					player.GetArmorShown(PlayerNew.ARMOR_CHEST).id, player.GetArmorShown(PlayerNew.ARMOR_BACK).id, player.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id, player.GetArmorShown(PlayerNew.ARMOR_HANDS).id,
					player.GetArmorShown(PlayerNew.ARMOR_WAIST).id, player.GetArmorShown(PlayerNew.ARMOR_LEGS).id, player.GetArmorShown(PlayerNew.ARMOR_FEET).id, 
					player.potion_active_flying, player.team, player.kills, player.deaths, player.device_hashkey, player.GetMinsPlayed());
		}
		
		//for updating a specific player currently in the server
		public void Update(PlayerNew player){
			// Refreshes an existing message from the player using the same mapping as the
			// constructor. It passes this object's own paid_version back into BasicSetup, so that
			// field keeps whatever value it already had.
			short id_mainhand = player.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
			short item_held = player.GetItemHeld() != null ? player.GetItemHeld().id : id_mainhand;			
			
			BasicSetup((int) player.x, (int) player.y, player.id_byte,
					player.hair_sel, player.GetChestSel(), player.colors_customization,
					player.name, player.timestamp_secs, paid_version,
					item_held,
					player.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id, player.GetArmorShown(PlayerNew.ARMOR_HEAD).id, player.GetArmorShown(PlayerNew.ARMOR_NECK).id,
					player.GetArmorShown(PlayerNew.ARMOR_CHEST).id, player.GetArmorShown(PlayerNew.ARMOR_BACK).id, player.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id, player.GetArmorShown(PlayerNew.ARMOR_HANDS).id,
					player.GetArmorShown(PlayerNew.ARMOR_WAIST).id, player.GetArmorShown(PlayerNew.ARMOR_LEGS).id, player.GetArmorShown(PlayerNew.ARMOR_FEET).id,
					player.potion_active_flying, player.team, player.kills, player.deaths, player.device_hashkey, player.GetMinsPlayed());
		}
		
		public void BasicSetup(int x, int y, byte id, 
				int hair_sel, int chest_sel, Color[] colors_customization,
				String name, float timestamp_secs, Boolean paid_version, 
				short mainhand, short offhand , short head, short neck, 
				short chest, short back, short shoulders, short hands,
				short waist, short legs, short feet, boolean flying,
				byte team, short kills, short deaths, String device_hashkey, short mins_played){
			
			// The short parameters run main, off, head, neck, chest, back, shoulders, hands,
			// waist, legs, feet, which differs from the field declaration order. Callers must pass
			// the slots in this signature's order.
			this.x = x;
			this.y = y;
			this.id = id;
			this.hair_sel = hair_sel;
			this.chest_sel = chest_sel;
			// Allocates a new int array on every call, sized to the Color array. A zero-length
			// Color array gives a zero-length int array.
			this.colors_customization = new int[colors_customization.length];
			for (int i=0; i<colors_customization.length; i++){
				this.colors_customization[i] = SavedGameData.GetIntFromColor(colors_customization[i]);
			}
			this.name = name;
			this.mainhand_equipped = mainhand;
			this.offhand_equipped = offhand;
			this.head_equipped = head;
			this.neck_equipped = neck;
			this.chest_equipped = chest;
			this.back_equipped = back;
			this.shoulders_equipped = shoulders;
			this.hands_equipped = hands;
			this.waist_equipped = waist;
			this.legs_equipped = legs;
			this.feet_equipped = feet;
			
			this.timestamp_secs = timestamp_secs;
			this.paid_version = paid_version;
			
			// Starts at POTION_FLYING_EXPIRED and switches to POTION_FLYING only when flying is
			// true, so the field always holds one of those two codes.
			this.wings_equipped = PlayerBuff.POTION_FLYING_EXPIRED;
			if (flying){
				this.wings_equipped = PlayerBuff.POTION_FLYING;
			}
			
			this.team = team;
			this.kills = kills;
			this.deaths = deaths;
			this.device_hashkey = device_hashkey;
			this.mins_played = mins_played;
		}
		
		/**
		 * Writes the message back onto an existing player and returns that same object. Each
		 * equipped slot is looked up by id through asset_manager.GetItem and assigned directly,
		 * and the colors are unpacked into a new Color array sized to the int array.
		 */
		public PlayerNew SetPlayerToUpdate(PlayerNew player, ExternalAssetManager asset_manager){
			player.x = x;
			player.y = y;
			player.id_byte = id;
			player.hair_sel = hair_sel;
			player.SetChestSel(chest_sel);
			player.colors_customization = new Color[this.colors_customization.length];
			for (int i=0; i<colors_customization.length; i++){
				player.colors_customization[i] = SavedGameData.GetColorFromInt(colors_customization[i]);
			}
			player.name = name;
			player.mainhand_equipped = asset_manager.GetItem(mainhand_equipped);
			player.offhand_equipped = asset_manager.GetItem(offhand_equipped);
			player.head_equipped = asset_manager.GetItem(head_equipped);
			player.neck_equipped = asset_manager.GetItem(neck_equipped);
			player.chest_equipped = asset_manager.GetItem(chest_equipped);
			player.back_equipped = asset_manager.GetItem(back_equipped);
			player.shoulders_equipped = asset_manager.GetItem(shoulders_equipped);
			player.hands_equipped = asset_manager.GetItem(hands_equipped);
			player.waist_equipped = asset_manager.GetItem(waist_equipped);
			player.legs_equipped = asset_manager.GetItem(legs_equipped);
			player.feet_equipped = asset_manager.GetItem(feet_equipped);
			player.timestamp_secs = timestamp_secs;
			player.paid_version = paid_version;
			
			// A wings value that is neither flying code leaves potion_active_flying as it already
			// was on the player.
			if (wings_equipped == PlayerBuff.POTION_FLYING_EXPIRED){
				player.potion_active_flying = false;
			}
			else if (wings_equipped == PlayerBuff.POTION_FLYING){
				player.potion_active_flying = true;
			}
			
			player.team = team;
			player.kills = kills;
			player.deaths = deaths;
			player.device_hashkey = device_hashkey;
			player.SetMinsPlayed(mins_played); 
			
			return player;
		}
		
		/**
		 * Builds a new PlayerNew instead of updating one. After the same field copies that
		 * SetPlayerToUpdate makes, it also runs ArmorEquipByPlayerPosID for the off-hand and
		 * main-hand items, each at the position GetArmorPos computes for that item.
		 */
		public PlayerNew GetPlayer(ExternalAssetManager asset_manager){
			PlayerNew player = new PlayerNew(asset_manager);
			player.x = x;
			player.y = y;
			player.id_byte = id;
			player.hair_sel = hair_sel;
			player.SetChestSel(chest_sel);
			player.colors_customization = new Color[this.colors_customization.length];
			for (int i=0; i<colors_customization.length; i++){
				player.colors_customization[i] = SavedGameData.GetColorFromInt(colors_customization[i]);
			}
			player.name = name;
			player.mainhand_equipped = asset_manager.GetItem(mainhand_equipped);
			player.offhand_equipped = asset_manager.GetItem(offhand_equipped);
			player.head_equipped = asset_manager.GetItem(head_equipped);
			player.neck_equipped = asset_manager.GetItem(neck_equipped);
			player.chest_equipped = asset_manager.GetItem(chest_equipped);
			player.back_equipped = asset_manager.GetItem(back_equipped);
			player.shoulders_equipped = asset_manager.GetItem(shoulders_equipped);
			player.hands_equipped = asset_manager.GetItem(hands_equipped);
			player.waist_equipped = asset_manager.GetItem(waist_equipped);
			player.legs_equipped = asset_manager.GetItem(legs_equipped);
			player.feet_equipped = asset_manager.GetItem(feet_equipped);			
			player.timestamp_secs = timestamp_secs;
			player.paid_version = paid_version;
			
			// Looks both items up again for the equip calls. The log line reads mainhand_item.name
			// and armor_equip_spot, so GetItem must return a non-null item for the main-hand id.
			Items.Item_2015_30_04 offhand_item = asset_manager.GetItem(offhand_equipped);
			Items.Item_2015_30_04 mainhand_item = asset_manager.GetItem(mainhand_equipped);
			LOG.d("RegisterCLasses: PlayerINitial: mainhand equipped on player sent over: " + mainhand_item.name + ", into item pos: " + mainhand_item.armor_equip_spot);
			
			// The off-hand item is equipped before the main-hand one, so if both resolve to the
			// same position, the main-hand call runs last.
			player.ArmorEquipByPlayerPosID(offhand_item, PlayerNew.GetArmorPos(offhand_item));
			player.ArmorEquipByPlayerPosID(mainhand_item, PlayerNew.GetArmorPos(mainhand_item));			
			
			// On a new player, an unrecognized wings value leaves potion_active_flying at whatever
			// PlayerNew's constructor set.
			if (wings_equipped == PlayerBuff.POTION_FLYING_EXPIRED){
				player.potion_active_flying = false;
			}
			else if (wings_equipped == PlayerBuff.POTION_FLYING){
				player.potion_active_flying = true;
			}
			
			player.team = team;
			player.kills = kills;
			player.deaths = deaths;
			player.device_hashkey = device_hashkey;
			player.SetMinsPlayed(mins_played); 
			
			return player;
		}
	}

	/**
	 * Identifies the player who is leaving only by its byte id.
	 */
	public static class PlayerDisconnect{
		public byte player_id;
		
		public PlayerDisconnect(){
			
		}
		
		public PlayerDisconnect(byte id){
			this.player_id = id;
		}
	}

	/**
	 * Carries a starting position as floats, keeping fractions, unlike PlayerInitial's truncated
	 * coordinates.
	 */
	public static class PlayerPosInitial{
		public float x, y;
		
		public PlayerPosInitial(){
			
		}
		
		public PlayerPosInitial(float x, float y){
			this.x = x;
			this.y = y;
		}
		
		@Override
		public String toString(){
			return "x: " + x + ", y: " + y;
		}
						
	}
	
	//for quicker updates on entity positions
	public static class EnemyUpdateUDP{
		/**
		 * Position and facing only. id_entity names the enemy, while state and health travel
		 * separately in EnemyUpdateTCP.
		 */
		public float x, y;
		public byte dir;
		public byte id_entity;
		
		public EnemyUpdateUDP(){
			
		}
		
		public EnemyUpdateUDP(EntityNew entity){
			SetState(entity);
		}
		
		/**
		 * Returns true when x, y or dir differs from the entity. The floats are compared exactly,
		 * so any movement at all counts, and id_entity is not compared.
		 */
		public boolean CheckStateChanged(EntityNew enemy){
			return x != enemy.x || y != enemy.y || dir != enemy.dir;
		}
		
			
		/**
		 * Captures position, facing and the entity's id_byte together, so a message built from one
		 * entity always addresses that entity.
		 */
		public void SetState(EntityNew enemy){
			this.x = enemy.x;
			this.y = enemy.y;
			this.dir = enemy.dir;
			this.id_entity = enemy.id_byte;
		}
		
		/**
		 * Applies position and facing only. It does not check id_entity, so the caller must
		 * already have picked the matching entity.
		 */
		public void UpdateEntity(EntityNew enemy){
			enemy.x = this.x;
			enemy.y = this.y;
			enemy.dir = this.dir;
		}
		
	}
	
	public static class EnemyUpdateTCP{
		/**
		 * State and health for one enemy, identified by id_entity.
		 */
		public byte state; 
		public byte id_entity;
		public short health; 
		
		public EnemyUpdateTCP(){
			
		}
		
		public EnemyUpdateTCP(EntityNew entity){
			SetState(entity);
		}
		
		public Boolean CheckStateChanged(EntityNew enemy){
			// Returns a boxed Boolean that is true when state or health differs from the entity.
			return this.state != enemy.state || this.health != enemy.health;
		}
		
		public void UpdateEntity(EntityNew entity){
			// Copies state and health onto the given entity without checking its id.
			entity.state = this.state;
			entity.health = this.health;
		}
		
		public void SetState(EntityNew entity){
			this.state = entity.state;
			this.health = entity.health;
			this.id_entity = entity.id_byte;
		}
	}
	
	public static class EnemySpawned{
		public float x, y;
		public byte id, state, size;
		public short type;
		
		
		public EnemySpawned(){
			
		}
		
		/**
		 * state and size arrive as boxed Byte values and are unboxed into primitive fields, so
		 * passing null throws a NullPointerException.
		 */
		public EnemySpawned(float x, float y, byte id, Byte state, Byte size, short type){
			this.x = x;
			this.y = y;
			this.id = id;
			this.state = state;
			this.size = size;
			this.type = type;
		}
	}
	
	
	public static class EnemyRemoved{
		public byte enemy_id; 
		
		public EnemyRemoved(){
			
		}
		
		public EnemyRemoved(byte enemy_id){
			this.enemy_id = enemy_id;
		}
	}
	
	
	//for quicker updates on entity positions
	public static class LiveStockUpdateUDP{
		/**
		 * Same layout and behavior as EnemyUpdateUDP, applied to livestock.
		 */
		public float x, y;
		public byte dir;
		public byte id_entity;
		
		public LiveStockUpdateUDP(){
			
		}
		
		public LiveStockUpdateUDP(EntityNew entity){
			SetState(entity);
		}
		
		public boolean CheckStateChanged(EntityNew enemy){
			return x != enemy.x || y != enemy.y || dir != enemy.dir;
		}
		
			
		public void SetState(EntityNew enemy){
			this.x = enemy.x;
			this.y = enemy.y;
			this.dir = enemy.dir;
			this.id_entity = enemy.id_byte;
		}
		
		public void UpdateEntity(EntityNew enemy){
			enemy.x = this.x;
			enemy.y = this.y;
			enemy.dir = this.dir;
		}
		
	}
	
	/**
	 * Adds the sheared flag to the state and health pair, and works on LiveStock rather than any
	 * EntityNew.
	 */
	public static class LiveStockUpdateTCP{
		public byte state; 
		public byte id_entity;
		public short health; 
		public boolean sheared;
		
		public LiveStockUpdateTCP(){
			
		}
		
		public LiveStockUpdateTCP(LiveStock stock){
			SetState(stock);
		}
		
		public Boolean CheckStateChanged(LiveStock stock){
			// A change in state, health or sheared makes this return true.
			return this.state != stock.state || this.health != stock.health || this.sheared != stock.sheared;
		}
		
		public void UpdateEntity(LiveStock stock){
			stock.state = this.state;
			stock.health = this.health;
			stock.sheared = this.sheared;
		}
		
		public void SetState(LiveStock stock){
			this.state = stock.state;
			this.health = stock.health;
			this.id_entity = stock.id_byte;
			this.sheared = stock.sheared;
		}
		
	}
	
	/**
	 * Unlike EnemySpawned, type here is a single byte. state and size are unboxed from Byte, as in
	 * the enemy message.
	 */
	public static class LiveStockSpawned{
		public float x, y;
		public byte id, state, size, type;
		
		public LiveStockSpawned(){
			
		}
		
		public LiveStockSpawned(float x, float y, byte id, Byte state, Byte size, byte type){
			this.x = x;
			this.y = y;
			this.id = id;
			this.state = state;
			this.size = size;
			this.type = type;
		}
	}
	
	
	public static class LiveStockRemoved{
		public byte id_byte; 
		
		public LiveStockRemoved(){
			
		}
		
		/**
		 * The parameter is named enemy_id, but it fills id_byte, the livestock's id.
		 */
		public LiveStockRemoved(byte enemy_id){
			this.id_byte = enemy_id;
		}
	}
	
	//for quicker updates on entity positions
	public static class TroutUpdateUDP{
		/**
		 * Same as the enemy position message, except the id field is named id_byte.
		 */
		public float x, y;
		public byte dir;
		public byte id_byte;
		
		public TroutUpdateUDP(){
			
		}
		
		public TroutUpdateUDP(EntityNew entity){
			SetState(entity);
		}
		
		public boolean CheckStateChanged(EntityNew enemy){
			return x != enemy.x || y != enemy.y || dir != enemy.dir;
		}
		
			
		public void SetState(EntityNew enemy){
			this.x = enemy.x;
			this.y = enemy.y;
			this.dir = enemy.dir;
			this.id_byte = enemy.id_byte;
		}
		
		public void UpdateEntity(EntityNew enemy){
			enemy.x = this.x;
			enemy.y = this.y;
			enemy.dir = this.dir;
		}
		
	}
	
	public static class TroutUpdateTCP{
		/**
		 * Same state and health pair as EnemyUpdateTCP, for trout.
		 */
		public byte state; 
		public byte id_entity;
		public short health; 
		
		public TroutUpdateTCP(){
			
		}
		
		public TroutUpdateTCP(EntityNew entity){
			SetState(entity);
		}
		
		public Boolean CheckStateChanged(EntityNew enemy){
			return this.state != enemy.state || this.health != enemy.health;
		}
		
		public void UpdateEntity(EntityNew entity){
			entity.state = this.state;
			entity.health = this.health;
		}
		
		public void SetState(EntityNew entity){
			this.state = entity.state;
			this.health = entity.health;
			this.id_entity = entity.id_byte;
		}
	}
	
	/**
	 * Has no type field, unlike the enemy and livestock spawn messages. state and size are unboxed
	 * from Byte as in those messages.
	 */
	public static class TroutSpawned{
		public float x, y;
		public byte id_byte, state, size;
		
		
		public TroutSpawned(){
			
		}
		
		public TroutSpawned(float x, float y, byte id_byte, Byte state, Byte size){
			this.x = x;
			this.y = y;
			this.id_byte = id_byte;
			this.state = state;
			this.size = size;
		}
	}
	
	
	public static class TroutRemoved{
		public byte id_byte; 
		
		public TroutRemoved(){
			
		}
		
		public TroutRemoved(byte enemy_id){
			this.id_byte = enemy_id;
		}
	}
	
	public static class PlayerUpdateUDP{
		/**
		 * Position and facing for the player named by id_player.
		 */
		public float x, y;
		public byte dir;
		public byte id_player;
		
		public PlayerUpdateUDP(){
			
		}
		
		public PlayerUpdateUDP(PlayerNew player) {
			this.id_player = player.id_byte;
			this.x = player.x;
			this.y = player.y;
			this.dir = player.dir;
		}
		
		/**
		 * Leaves id_player untouched, so the caller decides which player is updated.
		 */
		public void UpdatePlayer(PlayerNew player){
			player.x = x;
			player.y = y;
			player.dir = dir;
		}

		public boolean CheckStateChanged(PlayerNew player) {
			// Floats are compared exactly, so any change in position counts.
			return (this.x != player.x || this.y != player.y || this.dir != player.dir);
		}
		
	}
	
	public static class PlayerUpdateTCP{		
		
		public byte curr_anim, curr_anim_track2;
		public short shooting_angle;
		/**
		 * Defaults to -128 in an instance made with the no-arg constructor, until SetData or Kryo
		 * replaces it.
		 */
		public Byte shield_size = -128;		
		public byte UI_open_type = PlayerNew.UI_OPEN_NONE;
		public boolean blink_on = false;
		public byte id_player;
		public boolean chat_open = false;
		
		public PlayerUpdateTCP(){
			
		}
		
		public PlayerUpdateTCP(PlayerNew player){
			SetData(player);
		}		
		
		/**
		 * curr_anim and curr_anim_track2 are narrowed to bytes with a cast, so an animation index
		 * above 127 wraps: 130 becomes -126.
		 */
		public void SetData(PlayerNew player){
			this.id_player = player.id_byte;
			this.curr_anim = (byte) player.curr_anim;
			this.curr_anim_track2 = (byte) player.curr_anim_track2;
			this.shield_size = player.GetShield();			
			this.shooting_angle = player.shooting_angle;
			this.UI_open_type = player.UI_open_type;
			this.blink_on = player.blink_on;
		}
		
		/**
		 * Applies every synced field except id_player, and sets the shield through SetShield
		 * rather than by writing a field.
		 */
		public void UpdatePlayerFromMessage(PlayerNew player){
			player.curr_anim = this.curr_anim;
			player.curr_anim_track2 = this.curr_anim_track2;
			player.SetShield(this.shield_size);
			
			player.shooting_angle = this.shooting_angle;
			player.UI_open_type = this.UI_open_type;
			player.blink_on = this.blink_on;
		}
		
		public Boolean CheckStateChanged(PlayerNew player){
			
			// True when any synced field differs, except the aim angle, which counts only when it
			// moves by more than 10 units.
			return (this.curr_anim != player.curr_anim
					|| this.curr_anim_track2 != player.curr_anim_track2
					|| this.shield_size != player.GetShield()
					|| BackAngleChangedSignificantly(player)
					|| this.UI_open_type != player.UI_open_type
					|| this.blink_on != player.blink_on);
		}
		
		public boolean BackAngleChangedSignificantly(PlayerNew player){
			// The two shorts are subtracted as ints, so the result cannot overflow. A stored 90
			// against a player's 101 gives -11 and returns true; against 100 it gives -10 and
			// returns false.
			int change = (shooting_angle - player.shooting_angle);
			return change > 10 || change < -10;
		}
	}
	
	/**
	 * Health, breath and hunger for player id. UpdatePlayer copies all three onto the player it is
	 * given without checking the id.
	 */
	public static class PlayerStats{
		public byte id;
		public short health;
		public byte breath;
		public byte hunger;
		
		public PlayerStats(){
			
		}
		
		public PlayerStats(byte id, short health, byte breath, byte hunger){
			this.id = id;
			this.health = health;
			this.breath = breath;
			this.hunger = hunger;			
		}
		
		public void UpdatePlayer(PlayerNew player){			
			player.health = health;
			player.breath = breath;
			player.hunger = hunger;
		}
		
		@Override
		public String toString(){
			// The id and health are cast to int only so they print as numbers in the string.
			return "PlayerStats: id: " + (int) id + ", health: " + (int) health + ", breath: " + breath + ", hunger: " + hunger;
		}
	}
	
	public static class PlayerPVPDamage{
		public byte id;
		public short damage;
		/**
		 * dir is a boxed Byte; the constructor takes a primitive byte and autoboxes it.
		 */
		public Byte dir;
		public byte id_damager;
		
		public PlayerPVPDamage(){
			
		}
		
		public PlayerPVPDamage(byte player_id, short damage, byte dir, byte id_damager){
			this.id = player_id;
			this.damage = damage;
			this.dir = dir;
			this.id_damager = id_damager;
		}
	}
	
	public static class PlayerPushed{
		public byte id;
		public Byte pushed_x;
		
		public PlayerPushed(){
			
		}
		
		public PlayerPushed(byte my_id, Byte pushed){
			this.id = my_id;
			this.pushed_x = pushed;
		}
	}
	
	public static class PlayerTeamChange{
		public byte id;
		/**
		 * new_team is a boxed Byte, filled by autoboxing the byte argument.
		 */
		public Byte new_team;
		
		public PlayerTeamChange(){
			
		}
		
		public PlayerTeamChange(byte id_byte, byte new_team){
			id = id_byte;
			this.new_team = new_team;
		}
	}
	
	public static class PlayerBuff{
		public byte char_id;
		public byte type;
		
		/**
		 * Buff type codes counting up from -128, the lowest byte value. They are static, so Kryo
		 * does not send them; only the type field travels.
		 */
		public static final byte POTION_FALL_DAMAGE = -128,
				POTION_HEALTH_REGEN = -127,
				POTION_STONE_DAM_DECR = -126,		
				POTION_MUD_DAM_DECR = -125,
				POTION_STONE_INST_DIG = -124,
				POTION_MUD_INST_DIG = -123,
				POTION_FLYING = -122; 				
				
		/**
		 * One above POTION_FLYING. PlayerInitial reuses both flying codes for its wings_equipped
		 * field.
		 */
		public static final byte POTION_FLYING_EXPIRED = -121;								//removes the fly effect
		
		public PlayerBuff(){
			
		}
		
		public PlayerBuff(byte type, byte player_char_id){
			this.type = type;
			this.char_id = player_char_id;
		}
		
		public void UpdatePlayer(PlayerNew player){
			// Only the two flying codes change the player here. The other potion types pass
			// through this method with no effect.
			if (type == POTION_FLYING){
				player.potion_active_flying = true;
			}else if (type == POTION_FLYING_EXPIRED){
				player.potion_active_flying = false;
			}
		}
		
	}
	
	public static class PlayerDied{
		public byte id;
		/**
		 * cause_of_death is boxed, so unlike id and id_damager it can hold null.
		 */
		public Byte cause_of_death;
		public byte id_damager;
		
		public PlayerDied(){
			
		}
		
		public PlayerDied(byte player_id, Byte cause_of_death, byte id_damager){
			this.id = player_id;
			this.cause_of_death = cause_of_death;
			this.id_damager = id_damager;
		}
	}	
	
	public static class ChestRequestItems{
		public int chest_id;
		
		public ChestRequestItems(){
			
		}
		
		public ChestRequestItems(int chest_id){
			this.chest_id = chest_id;
		}
	}
	
	public static class ChestSendItems{
		public int chest_id;
		/**
		 * Contents are sent as two short arrays, taken from the chest's item container through
		 * GetItemNums and GetItemCounts.
		 */
		public short[] item_nums, item_count;
		
		public ChestSendItems(){
			
		}
		
		public ChestSendItems(Chest chest){
			chest_id = chest.id;
			item_nums = chest.items.GetItemNums();
			item_count = chest.items.GetItemCounts();
		}
	}
	
	public static class ChestRemoveAll{
		public int chest_id;
		
		public ChestRemoveAll(){
			
		}
		
		public ChestRemoveAll(int chest_id){
			this.chest_id = chest_id;
		}
	}
	
	public static class ChestMoveItem{
		public int chest_id;
		/**
		 * Moves an item between two slots of one chest, with both slots given as short positions.
		 */
		public short src_pos, dest_pos;
		
		public ChestMoveItem(){
			
		}
		
		public ChestMoveItem(int chest_id, short src_pos, short dest_pos){
			this.chest_id = chest_id;
			this.src_pos = src_pos;
			this.dest_pos = dest_pos;
		}
	}
	
	public static class ChestDoneUsing{
		public int chest_id;
		
		public ChestDoneUsing(){
			
		}
		
		public ChestDoneUsing(int chest_id){		
			this.chest_id = chest_id;
		}
	}
	
	public static class ChestAddItem{
		public int chest_id;
		/**
		 * Puts item_count of item item_num into slot chest_pos of chest chest_id.
		 */
		public short chest_pos, item_num, item_count;
		
		public ChestAddItem(){
			
		}
		
		public ChestAddItem(int chest_id, short chest_pos, short item_num, short item_count){
			this.chest_id = chest_id;
			this.chest_pos = chest_pos;
			this.item_num = item_num;
			this.item_count = item_count;
		}
	}
	
	public static class ChestRemoveItem{
		public int chest_id;
		/**
		 * Removes by slot position alone, without an item id or count.
		 */
		public short chest_pos;
		
		public ChestRemoveItem(){
			
		}
		
		public ChestRemoveItem(int chest_id, short chest_pos){
			this.chest_id = chest_id;
			this.chest_pos = chest_pos;
		}
	}
	
	public static class ChestRemoveItemCount{
		public int chest_id;
		/**
		 * Removes by item id and count rather than by slot, unlike ChestRemoveItem.
		 */
		public short item_num, item_count;
		
		public ChestRemoveItemCount(){
			
		}
		
		public ChestRemoveItemCount(int chest_id, short item_num, short item_count){
			this.chest_id = chest_id;
			this.item_num = item_num;
			this.item_count = item_count;
		}
	}	
	
	public static class ItemHeldChanged{
		public byte player_id;
		public short item_held;
		/**
		 * Carries the slot as a byte alongside the id of the held item.
		 */
		public byte armor_pos;
		
		public ItemHeldChanged(){
			
		}
		
		public ItemHeldChanged(byte player_id, short item_held, byte armor_pos){
			this.player_id = player_id;
			this.item_held = item_held;
			this.armor_pos = armor_pos;
		}
	}
	
	public static class ItemPlaceInWorld{
		public int x, y, id;
		public short type;
		/**
		 * Defaults to ItemInWorld.RIGHT in an instance made with the no-arg constructor.
		 */
		public boolean dir = ItemInWorld.RIGHT;
		
		public ItemPlaceInWorld(){
			
		}
		
		public ItemPlaceInWorld(int x, int y, short type, int id, boolean dir){
			SetValues(x, y, type, id, dir);
		}
		
		public ItemPlaceInWorld(ItemInWorld item, int x, int y){
			// Takes type and id from the item but the position from the arguments, so the item's
			// own position is not read here.
			SetValues(x, y, item.type.id, item.id, item.dir);
		}
		
		public void SetValues(int x, int y, short type, int id, boolean dir){
			this.x = x;
			this.y = y;
			this.type = type;
			this.id = id;
			this.dir = dir;
		}
		
		public ItemInWorld GetBasicItem(ExternalAssetManager asset_manager){
			// Builds a new ItemInWorld from the stored id, position and direction, looking up the
			// item definition by type through asset_manager.GetItem.
			return new ItemInWorld(asset_manager.GetItem(Short.valueOf(type)), id, x, y, Boolean.valueOf(dir));
		}
	}
	
	public static class ItemRemoveFromWorld{
		/**
		 * Carries both type and id, whereas WorldItemRemove carries only an id.
		 */
		public short type;
		public int id;
		
		public ItemRemoveFromWorld(){
			
		}
		
		public ItemRemoveFromWorld(short type, int id){
			this.type = type;
			this.id = id;
		}
	}	
	
	
	public static class WorldItemRemove {
		public int id;
		
		public WorldItemRemove(){
			
		}
		
		public WorldItemRemove(int id){
			this.id = id;
		}
	}
	
	public static class TileBGToFG{
		/**
		 * The tile position here is in ints, while TileSetTypeFG and TileSetTypeBG carry float
		 * positions.
		 */
		public int x, y;
		
		public TileBGToFG(){
			
		}
		
		public TileBGToFG(int x, int y){
			this.x = x;
			this.y = y;
		}
	}
	
	public static class TileFGToBG{
		public int x, y;

		public TileFGToBG(){
			
		}
		
		public TileFGToBG(int x, int y){
			this.x = x;
			this.y = y;
		}
	}
	
	public static class TileSetTypeFG{
		/**
		 * Sets the foreground tile at a float position to the byte tile type.
		 */
		public float x, y;
		public byte type;
		
		public TileSetTypeFG(){
			
		}

		public TileSetTypeFG(float x, float y, byte type){
			this.x = x;
			this.y = y;
			this.type = type;
		}
	}
	
	public static class TileSetTypeBG{
		public float x, y;
		public byte type;
		
		public TileSetTypeBG(){
			
		}
		
		public TileSetTypeBG(float x, float y, byte type){
			this.x = x;
			this.y = y;
			this.type = type;
		}
	}
	public static class TreeRemove{
		public int x_tile, y_tile;
		
		public TreeRemove(){
			
		}
		
		public TreeRemove(int x_tile, int y_tile){
			this.x_tile = x_tile;
			this.y_tile = y_tile;
		}
		
	}
	
	public static class TreeAdd{
		public int x_tile, y_tile;
		public byte type;
		
		public TreeAdd(){
			
		}
		
		public TreeAdd(int x_tile, int y_tile, byte type){
			this.x_tile = x_tile;
			this.y_tile = y_tile;
			this.type = type;
		}
		
	}
	
	public static class TreeHarvest{
		public int x_tile, y_tile;
		
		public TreeHarvest(){
			
		}
		
		public TreeHarvest(int x_tile, int y_tile){
			this.x_tile = x_tile;
			this.y_tile = y_tile;
		}
		
	}
	
	public static class DoorInteract{
		/**
		 * open and dir are boxed Booleans and may be null; id is a plain int.
		 */
		public Boolean open;
		public Boolean dir;
		public int id;
		
		public DoorInteract(){
			
		}
		
		public DoorInteract(Boolean open, Boolean dir, int id){
			this.open = open;
			this.dir = dir;
			this.id = id;			
		}
		
	}
	
	public static class SpawnSet{
		public int bed_id;
		
		public SpawnSet(){
			
		}
		
		public SpawnSet(int bed_id){
			this.bed_id = bed_id;
		}
	}
	
	public static class TimeSet{
		public byte new_time;
		
		public TimeSet(){
			
		}
		
		public TimeSet(byte new_time){
			this.new_time = new_time;
		}
	}
	
	public static class ProjectileSpawn{
		public short type;
		public short id;
		public int x, y;
		public short angle;
		/**
		 * Holds power scaled by SetPower; GetPower reads it back as a float.
		 */
		public byte power;
		public byte owner_id;
		
		public ProjectileSpawn(){
			
		}
		
		//the conversion in power is lossy
		public ProjectileSpawn(short type, short angle, int x, int y, short id, float power, byte owner_id){
			this.type = type;
			this.angle = angle;
			this.x = x;
			this.y = y;
			this.id = id;
			// Scaling happens here, so callers pass the float power. For example, 0.5 becomes
			// (byte) 63.5, which is 63, and GetPower then returns 63/127, about 0.496.
			this.power = SetPower(power);
			this.owner_id = owner_id;
		}	
		
		public float GetPower(){
			// Divides by 127f, so a byte of 127 maps back to 1.0 and -127 maps back to -1.0.
			return power / 127f;
		}
		
		public static byte SetPower(float power){
			// The float-to-byte cast goes through int, so values outside roughly -1.0 to 1.0 wrap
			// around. For example, 2.0 gives 254, which narrows to -2.
			return (byte) (power * 127);
		}
	}
	
	/**
	 * A short holds at most 32767 minutes.
	 */
	public static class ServerTime{
		//in minutes
		public short time_mins;
		
		public ServerTime(){
			
		}
		
		public ServerTime(short time_mins){
			this.time_mins = time_mins;
		}
	}
	
	
	public static class InventoryRemove{
		/**
		 * The item type and count both travel as shorts.
		 */
		public short item_type;
		public short item_count;
		
		public InventoryRemove(){
			
		}
		
		public InventoryRemove(short item_type, short item_count){
			this.item_type = item_type;
			this.item_count = item_count;
		}
	}
	
	public static class InventoryAdd{
		public short item_type;
		public short item_count;
		
		public InventoryAdd(){
			
		}
		
		public InventoryAdd(short item_type, short item_count){
			this.item_type = item_type;
			this.item_count = item_count;
		}
	}

	public static class ProjectileSpawnReq{
		public short type;
		public short angle;
		public int x, y;
		/**
		 * power is taken as a byte already, with no scaling in this class, unlike
		 * ProjectileSpawn's float constructor. owner_id is an int here but a byte in
		 * ProjectileSpawn.
		 */
		public byte power;
		public int owner_id;
		
		public ProjectileSpawnReq(){
			
		}
		
		public ProjectileSpawnReq(short type, short angle, int x, int y, byte power, int owner_id){
			this.type = type;
			this.angle = angle;
			this.x = x;
			this.y = y;
			this.power = power;
			this.owner_id = owner_id;
		}

	}
	
	public static class ProjectileRemove{
		/**
		 * A projectile is identified by its short id together with its owner's byte id.
		 */
		public short id;
		public byte owner_id;
		
		public ProjectileRemove(){
			
		}
		
		public ProjectileRemove(short id, byte owner_id){
			this.id = id;
			this.owner_id = owner_id;
		}
	}
	
	public static class MobDamage{
		public byte id;
		public Byte dir;
		public short damage;
		public int x, y;
		//type of mob (enemy, animal, fish) to target
		public Byte type;
		/**
		 * Codes for the kind of mob targeted. As static fields they are not sent; only the type
		 * value travels.
		 */
		public static final Byte ENEMY = 0, SHEEP = 1, FISH = 2;
		
		public MobDamage(){
			
		}
		
		public MobDamage(byte id, short damage, byte type, byte dir, int x_loc, int y_loc){
			// type and dir are passed as primitive bytes and autoboxed into the Byte fields. x_loc
			// and y_loc become the stored location.
			this.id = id;
			this.damage = damage;
			this.type = type;
			this.dir = dir;
			this.x = x_loc;
			this.y = y_loc;
		}
	}
	
	//request finished loading the server
	public static class Finished{
		/**
		 * Only type is serialized. PLAYER_NEEDED_INITIAL is static, so it is not part of the
		 * message.
		 */
		public byte type;
		public static byte PLAYER_NEEDED_INITIAL = -128;
		
		public Finished(){
			
		}
		
		public Finished(byte type){
			this.type = type;
		}
	}
	
	public static class CollectableSpawn{
		public int x, y;
		//when spawning, what kind of item it is
		public short item_type;
		/**
		 * Initial velocity as a short. OUT_CollectableDropped fills it from
		 * Collectable.vel_initials.
		 */
		public short vel_init;
		//when spawning, how many of the item are there in the collectable
		public short count;
		public short collectable_id;
		
		/**
		 * Starts at 0 in an instance made with the no-arg constructor.
		 */
		public short angle = 0;
		
		public CollectableSpawn(){
			
		}
		
		public CollectableSpawn(short item_type, short vel_init, short count, int x, int y, short collectable_id, short angle){
			SetVars(item_type, vel_init, count, x, y, collectable_id, angle);
		}
		
		public void SetVars(short item_type, short vel_init, short count, int x, int y, short collectable_id, short angle){
			this.item_type = item_type;
			this.vel_init = vel_init;
			this.count = count;
			this.x = x;
			this.y = y;
			this.collectable_id = collectable_id;
			this.angle = angle;
		}
		
		public CollectableSpawn OUT_CollectableDropped(short item_type, Boolean direction, int x, int y, int item_count, float height){
			// Reuses this instance for a dropped item and returns it. It takes entry 3 of
			// Collectable.vel_initials as the velocity, negates it when direction equals
			// Constants.LEFT, and sets both collectable_id and angle to 0.
			short vel_initial;
			//For players: throw left/ right
			vel_initial = Collectable.vel_initials[3];
			if (direction == Constants.LEFT){
				vel_initial *= -1;
			}
			// The cast applies to 3 before the division, so this is 0.75 in float arithmetic;
			// without the cast, integer division would give 0. The drop starts three quarters of
			// the given height above y: y 100 with height 40 gives 130.
			float height_adjust = (float) 3/4;
			// item_count is narrowed to short, so counts above 32767 wrap: 40000 becomes -25536.
			// The adjusted y is truncated to an int.
			SetVars(item_type, vel_initial, (short) item_count, x, (int) (y + height_adjust * height), (short) 0, (short) 0);
			return this;
		}		
	}
	
	public static class CollectableCollected{
		/**
		 * Pairs a collectable id with the id of the player who collected it.
		 */
		public short collectable_id;
		public byte player_id;
		
		public CollectableCollected(){
			
		}
		
		public CollectableCollected(short collectable_id, byte player_id){
			this.collectable_id = collectable_id;
			this.player_id = player_id;
		}
	}
						
	
	public static class CollectableRemoved{
		public short collectable_id;
		
		public CollectableRemoved(){
			
		}
		
		public CollectableRemoved(short collectable_id){
			this.collectable_id = collectable_id;
		}
	}
	
	public static class BugSpawned{
		public float x, y;
		public byte id, type;		
		
		public BugSpawned(){
			
		}
		
		/**
		 * type arrives as a boxed Byte and is unboxed into a primitive field, so passing null
		 * throws a NullPointerException.
		 */
		public BugSpawned(float x, float y, byte id, Byte type){
			this.x = x;
			this.y = y;
			this.type = type;
			this.id = id;
		}
	}
	
	public static class BugRemove{
		public byte id;
		
		/**
		 * Removal reasons start at -128. They are static constants, so only the reason field
		 * travels.
		 */
		public static final Byte OUT_OF_RANGE = -128, CAUGHT = -127, CAUGHT_BY_YOU = -126, SPOOKED = -125;
		public Byte reason;
		
		public BugRemove(){
			
		}
		
		public BugRemove(byte id, Byte reason){
			this.reason = reason;
			this.id = id;
		}
	}
	
	public static class NetMasterServServConn{
		
		/**
		 * The port and float version are sent as a pair.
		 */
		public int port;
		
		public float version;
		
		public NetMasterServServConn(){
			
		}
		
		public NetMasterServServConn(int port, float version){
			this.port = port;
			this.version = version;
		}
		
		
	}
	
	public static class NetMasterServClientConn{
		
		public float version;
		
		public NetMasterServClientConn(){
			
		}
		
		public NetMasterServClientConn(float version){
			this.version = version;
		}		
	}
	
	public static class NetMasterServServResp{
		public byte response;
		
		/**
		 * Response codes start at -128. response is a primitive byte, so comparing it with these
		 * Byte constants unboxes them.
		 */
		public static final Byte
		GOOD = -128,
		OLD_VERSION = -127,
		PORT_NOT_OPEN = -126;
		
		public float server_version;
		
		public NetMasterServServResp(){
			
		}
		
		public NetMasterServServResp(byte response, float server_version){
			this.response = response;
			this.server_version = server_version;
		}
	}
	
	public static class NetMasterServClientResp{
		public byte response;
		
		public static final Byte
			GOOD = -128,
			OLD_VERSION = -127;
		
		//ips and ports of the servers that exist in the master server
		public String[] ips;
		/**
		 * ips and ports are stored exactly as given, with no length check in this class.
		 */
		public int[] ports;
		
		public NetMasterServClientResp(){
			
		}
		
		public NetMasterServClientResp(byte response, String[] ips, int[] ports){
			this.response = response;
			this.ips = ips;
			this.ports = ports;
		}
		
	}
	
	/**
	 * Has no fields, so receiving an instance of this class is the whole request.
	 */
	public static class NetServBasicInfoReq{
		
	}
	
	public static class NetServBasicInfo{
		public String name;
		public int num_players, max_players;
		/**
		 * pwd is a boxed Boolean and may be null.
		 */
		public Boolean pwd;
		
		public NetServBasicInfo(){
			
		}
		
		public NetServBasicInfo(String name, int num_players, int max_players, Boolean pwd){
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
		}
	}
	
	public static class NPCInitial{
		
		/**
		 * Carries only id and position. GetNPC finds the NPC on the receiving side by id among
		 * asset_manager's loaded NPCs.
		 */
		public byte id;
		public float x, y;
		
		public NPCInitial(){
			
		}
		
		public NPCInitial(NPC npc){
			id = npc.id_byte;
			x = npc.x;
			y = npc.y;
		}
		
		public void Update(NPC npc){
			// Refreshes id and position from the NPC, the same way the constructor does.
			id = npc.id_byte;
			x = npc.x;
			y = npc.y;
		}
		
		public PlayerNew SetNPCToUpdate(NPC npc, ExternalAssetManager asset_manager){
			// Returns the NPC through a PlayerNew return type, which compiles only because NPC is
			// assignable to PlayerNew.
			npc.x = x;
			npc.y = y;
			npc.id_byte = id;
			return npc;
		}
		
		public NPC GetNPC(ExternalAssetManager asset_manager){
			// Scans the loaded NPCs in order and returns the first whose id_byte matches, or null
			// if none does. The stored position is not applied to the NPC it finds.
			NPC npc_found = null;
			for (NPC npc : asset_manager.npcs_loaded.GetNPCs()){
				if (id == npc.id_byte){
					npc_found = npc;
					break;
				}
			}
			return npc_found;
		}
	}
	
	public static class NPCUpdateTCP{
		/**
		 * Carries the NPC's velocity, read from npc.vel. Position travels in NPCUpdateUDP instead.
		 */
		public byte id_npc;
		public float vel_x, vel_y;
		
		public NPCUpdateTCP(){
			
		}
	
		public NPCUpdateTCP(NPC npc){
			SetData(npc);
		}
		
		public void SetData(NPC npc){
			this.id_npc = npc.id_byte;
			this.vel_x = npc.vel.x;
			this.vel_y = npc.vel.y;
		}
		
		public void UpdateNPCFromMessage(NPC npc){
			npc.vel.x = this.vel_x;
			npc.vel.y = this.vel_y;
		}
		
		public Boolean CheckStateChanged(NPC npc){
			
			// Both velocity components are compared exactly, so any change counts.
			return (this.vel_x != npc.vel.x
					|| this.vel_y != npc.vel.y);
		}
	}
	
	public static class NPCUpdateUDP{
		public float x, y;
		public byte dir;
		public byte id;
		
		public NPCUpdateUDP(){
			
		}
		
		public NPCUpdateUDP(NPC npc){
			SetState(npc);
		}
		
		public boolean CheckStateChanged(NPC npc){
			return (this.x != npc.x || this.y != npc.y || this.dir != npc.dir);
		}
		
		public void SetState(NPC npc){
			this.x = npc.x;
			this.y = npc.y;
			this.dir = npc.dir;
			this.id = npc.id_byte;
		}
		
		/**
		 * Applies position and facing but leaves the NPC's id untouched.
		 */
		public void UpdateFromMessage(NPC npc){
			npc.x = this.x;
			npc.y = this.y;
			npc.dir = this.dir;
		}
	
	}
	
	public static class QuadOwnedDefNetwork{
		public int quad_owned_width, quad_owned_height;
		
		public QuadOwnedDefNetwork(){
			
		}
		
		public QuadOwnedDefNetwork(int quad_owned_width, int quad_owned_height){
			this.quad_owned_width = quad_owned_width;
			this.quad_owned_height = quad_owned_height;
		}
	}
	
	public static class QuadOwnClaim{
	
		public String device_hashkey;
		/**
		 * Names the claiming device by its hashkey and the quad by its integer position.
		 */
		public int x_pos, y_pos;
		
		public QuadOwnClaim(){
			
		}
		
		public QuadOwnClaim(String hashkey, int x_pos, int y_pos){
			this.device_hashkey = hashkey;
			this.x_pos = x_pos;
			this.y_pos = y_pos;
		}
	}
	
	public static class QuadOwnRelease{
		public String device_hashkey;
		public int x_pos, y_pos;
		
		public QuadOwnRelease(){
			
		}
		
		public QuadOwnRelease(String hashkey, int x_pos, int y_pos){
			this.device_hashkey = hashkey;
			this.x_pos = x_pos;
			this.y_pos = y_pos;
		}
		
	}
	
	public static class QuadOwnChangeAccess{
		public String device_hashkey_user;
		public int x_pos, y_pos;
		
		/**
		 * The codes for request_type. The constructor stores whatever byte it is given, without
		 * checking it against these two.
		 */
		public static final byte 
			REQUEST_ADD = 0,
			REQUEST_REMOVE = 1;
		public byte request_type;
		
		public QuadOwnChangeAccess(){
			
		}	
		
		public QuadOwnChangeAccess(String device_hashkey, int x_pos, int y_pos, byte request_type){
			this.device_hashkey_user = device_hashkey;
			this.x_pos = x_pos;
			this.y_pos = y_pos;
			this.request_type = request_type;
		}
	}
	
	//for updating the state of the individual quads' timers
	public static class QuadOwnedUpdate{
		/**
		 * minutes_till_free starts at 0 and reset starts false in an instance made with the no-arg
		 * constructor.
		 */
		public short minutes_till_free = 0;
		public boolean reset = false;
		public int x_pos, y_pos;
		
		public QuadOwnedUpdate(){
			
		}
		
		public QuadOwnedUpdate(int x_pos, int y_pos, short minutes_till_free, boolean reset){
			this.x_pos = x_pos;
			this.y_pos = y_pos;
			this.minutes_till_free = minutes_till_free;
			this.reset = reset;
		}
	}
	
	public static class NetTextPM{
		public byte id;
		/**
		 * Holds the caller's array reference itself, not a copy. The constructor fills id from
		 * author_id.
		 */
		public byte[] ids_recepients;
		public String text;
		public static final short MAX_CHAR_COUNT = 365;
		
		public NetTextPM(){
			
		}
		
		public NetTextPM(String text, byte author_id, byte[] ids_recepients){
			this.id = author_id;
			this.text = text;
			this.ids_recepients = ids_recepients;
		}
	}
	
	public static class NetText2{
		public byte id;
		public String text;
		public static final short MAX_CHAR_COUNT = 365;
		
		public NetText2(){
			
		}
		
		public NetText2(String text, byte id){
			this.id = id;
			this.text = text;
		}
	}
	
	public static class SignText{
		/**
		 * Starts as an empty string, so an instance made with the no-arg constructor holds
		 * non-null text until text is assigned.
		 */
		public String text = "";
		public int sign_id;
		
		public SignText(){
			
		}
		
		public SignText(int sign_id, String text){
			this.sign_id = sign_id;
			this.text = text;
		}
		
		public SignText(Sign sign){
			// Copies the sign's id and its current text.
			this.sign_id = sign.id;
			this.text = sign.text;
		}
		
	}
}
