/*
 * Connects the local game to a multiplayer client in two directions. The OUT_ methods, plus
 * SignText, wrap local events in message objects and send them reliably, either to the server
 * alone (ID_SERVER) or to everyone or the server (ID_EVERYONE_OR_SERVER). The IN_ methods take
 * received data and apply it to the game state. That state is the shared game instance's lists of
 * players, enemies, livestock, trouts and bugs, the screen's UI, camera and particles, and the
 * local character. All these references are stored once in the constructor and shared by every
 * method.
 */
package com.gardevio.the_hinterlands.networking2;

import static com.gardevio.basics.networking.NetworkingOther.ID_EVERYONE_OR_SERVER;
import static com.gardevio.basics.networking.NetworkingOther.ID_SERVER;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.*;
import com.gardevio.the_hinterlands.particles.ParticleContainer;

/***
 * this is like a helper class for the client network reception. 
 */
public class ClientNetworkHelper {

	/**
	 * Only OUT_ItemHeldChanged checks this for null. Every other send calls it directly, so those
	 * methods need a non-null client.
	 */
	public ClientMultiplayerBase client;
	
	/***
	 * Saved in constructor.
	 */
	public PlayerNew my_char;
	
	/**
	 * Every IN_ method reaches the UI, texture atlas, camera and particle container through this
	 * screen.
	 */
	GameScreen game_screen;
	/**
	 * Copied from game_screen.game in the constructor. It supplies the localized death strings and
	 * the eam object handed to new enemies and bugs.
	 */
	Game game;
	
	/***
	 * Saved in constructor.
	 */
	GameInstance game_instance;
	
	/***
	 * Wrapper for networking on client.
	 */
	public ClientNetworkHelper(ClientMultiplayerBase client, PlayerNew my_char, GameScreen game_screen, GameInstance game_instance){
		super();
		
		this.client = client;
		this.my_char = my_char;
		this.game_screen = game_screen;
		// Reads a field of game_screen, so game_screen must be non-null when the helper is built.
		this.game = game_screen.game;
		this.game_instance = game_instance;
	}
	

	/**
	 * With a null client this call does nothing and does not fail, unlike the other sends.
	 */
	public void OUT_ItemHeldChanged(byte id, short id_new_item, byte armor_pos)
	{
		if (client != null)
		{
			client.OUT_SendReliable(
					new ItemHeldChanged(id, id_new_item, armor_pos),
					ID_EVERYONE_OR_SERVER);
		}
	}

	/***
	 * Usually when an item is dropped by the player from his inventory.
	 */
	public void OUT_CollectableDropped(short item_type, Boolean direction, int x, int y, int amount) 
	{
		// The CollectableSpawn message is built by its own OUT_CollectableDropped method, which
		// also receives the local character's height, so my_char must be set.
		client.OUT_SendReliable(
				new CollectableSpawn().OUT_CollectableDropped(item_type, direction, x, y, amount, my_char.height),
				ID_EVERYONE_OR_SERVER);
	}
	/**
	 * Addressed to ID_SERVER only, not to every peer.
	 */
	public void OUT_ChestReqItems(int id_chest)
	{
		client.OUT_SendReliable(
				new ChestRequestItems(id_chest),
				ID_SERVER);
	}

	public void OUT_ItemRemove(int id) 
	{
		client.OUT_SendReliable(
				new WorldItemRemove(id),
				ID_SERVER);
	}

	/**
	 * is_back picks the message type. False sends a foreground tile change (TileSetTypeFG) and
	 * true sends a background one (TileSetTypeBG), with the same coordinates and type.
	 */
	public void OUT_ChangeTile(int x_block, int y_block, byte type_new, boolean is_back) 
	{
		if(is_back==false)
		{
				client.OUT_SendReliable(
						new TileSetTypeFG(x_block, y_block, type_new),
						ID_EVERYONE_OR_SERVER);
		}
		else
		{
				client.OUT_SendReliable(
						new TileSetTypeBG(x_block, y_block, type_new),
						ID_EVERYONE_OR_SERVER);
		}
	}

	public void OUT_TreeRemove(int x_block, int y_block) {
		client.OUT_SendReliable(
				new TreeRemove(x_block, y_block),
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_TreeAdd(int x, int y, byte type) {
		client.OUT_SendReliable(
				new TreeAdd(x, y, type),
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_ToggleDoor(boolean open, boolean dir,int id) 
	{
		client.OUT_SendReliable(
				new DoorInteract(open, dir, id),
				ID_EVERYONE_OR_SERVER);
	}

	/**
	 * Like the chest request, this goes to the server only.
	 */
	public void OUT_SpawnSet(int id) 
	{
		client.OUT_SendReliable(
				new SpawnSet(id),
				ID_SERVER);
	}

	public void OUT_TimeSet(Byte time) 
	{
		client.OUT_SendReliable(
				new TimeSet(time),
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_ChangeBlockBGToFG(int x, int y) 
	{
		client.OUT_SendReliable(
				new TileBGToFG(x, y),
				ID_EVERYONE_OR_SERVER);
	}
	public void OUT_ChangeBlockFGToBG(int x, int y) 
	{
		client.OUT_SendReliable(
				new TileFGToBG(x, y),
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_ItemPlace(int x_block, int y_block, short type,boolean dir) 
	{
		// The fourth constructor argument is fixed at 0. The log line reads x, y and id back from
		// the built message instead of from the parameters.
		ItemPlaceInWorld placement = new ItemPlaceInWorld(x_block,y_block,type,0,dir);

		LOG.d("ClientNetworkHelper: OUT_ItemPlace: sending out item placement at pos: " + placement.x + ", " + placement.y + ", id: " + placement.id);
		client.OUT_SendReliable(
				placement,
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_TreeHarvest(int x_on_block, int y_on_block) {
				client.OUT_SendReliable(
						new TreeHarvest(x_on_block, y_on_block),
						ID_EVERYONE_OR_SERVER);
	}

	public void OUT_MobDamage(byte id, short damage, byte type, byte dir,int mob_x,int mob_y) {
					client.OUT_SendReliable(
							new MobDamage(id, damage, type, dir,mob_x,mob_y),
							ID_EVERYONE_OR_SERVER);
	}

	public void OUT_ProjectileSpawn(short type, short angle,
									int x, int y, 
									short id, float power, byte owner_id) {
				client.OUT_SendReliable(
						new ProjectileSpawn(type, angle, x, y, id, power, owner_id),
						ID_EVERYONE_OR_SERVER);
	}

	
	/**
	 * After sending, this also removes the projectile locally, matched on the pair of projectile
	 * id and owner id. The sender's copy therefore disappears at once and does not depend on an
	 * incoming message.
	 */
	public void OUT_ProjectileRemove(short id, byte owner_id) {
				client.OUT_SendReliable(
						new ProjectileRemove(id, owner_id),
						ID_EVERYONE_OR_SERVER);
						
				game_instance.RemoveProjectileByIDs(id,owner_id);
	}

	/**
	 * Builds the PlayerDied message from its parts. The overload below forwards a message that is
	 * already built.
	 */
	public void OUT_PlayerDied(byte id, Byte death_reasons, byte id_attacker) {
		client.OUT_SendReliable(
				new PlayerDied(id, death_reasons, id_attacker),
				ID_EVERYONE_OR_SERVER);
	}
	public void OUT_PlayerDied(PlayerDied player_dead) {
		client.OUT_SendReliable(
				player_dead,
				ID_EVERYONE_OR_SERVER);
	}
	public void OUT_PlayerBuff(byte type, byte player_char_id) {
		client.OUT_SendReliable(
				new PlayerBuff(type, player_char_id),
				ID_EVERYONE_OR_SERVER);
	}
	
	/**
	 * Forwards a team-change message the caller has built. Received team changes are applied by
	 * IN_PlayerTeamChanged.
	 */
	public void OUT_PlayerTeamChanged(PlayerTeamChange net_team) {
		client.OUT_SendReliable(
				net_team,
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_PlayerPVPDamage(byte id_damagee, short player_damage,
									byte dir,byte id_damager) 
	{
		client.OUT_SendReliable(
				new PlayerPVPDamage(id_damagee, player_damage, dir,id_damager),
				ID_EVERYONE_OR_SERVER);
	}
	/**
	 * The sender id comes from game_screen.my_char, not from the my_char field, so both must refer
	 * to the same character for the sender to be right.
	 */
	public void OUT_Text2(String text) 
	{
		client.OUT_SendReliable(
				new NetText2(text,game_screen.my_char.id_byte),
				ID_EVERYONE_OR_SERVER);
	}
	/**
	 * The recipient ids travel inside the message. The message itself is still addressed to
	 * ID_EVERYONE_OR_SERVER like public chat.
	 */
	public void OUT_TextPM(String text,byte[] send_to_ids) 
	{
		client.OUT_SendReliable(
				new NetTextPM(text,game_screen.my_char.id_byte,send_to_ids),
				ID_EVERYONE_OR_SERVER);
	}
	public void OUT_PlayerStats(byte id, short health,
								byte breath, byte hunger) 
	{
		client.OUT_SendReliable(
				new PlayerStats(id, health, breath, hunger),
				ID_EVERYONE_OR_SERVER);
	}

	public void OUT_PlayerPushed(byte id, byte pushed_x) 
	{
		client.OUT_SendReliable(
				new PlayerPushed(id, pushed_x),
				ID_EVERYONE_OR_SERVER);
	}
	
	/**
	 * Bug removals go to the server only. One overload builds the message from id and reason, and
	 * the other forwards one already built.
	 */
	public void OUT_BugRemove(byte id, byte reason) 
	{
		client.OUT_SendReliable(new BugRemove(id,reason),
				ID_SERVER);
	}

	public void OUT_BugRemove(BugRemove bug_remove) 
	{
		client.OUT_SendReliable(bug_remove,
				ID_SERVER);
	}
	/**
	 * Sends outgoing data even though its name has no OUT_ prefix. It goes to the server only.
	 */
	public void SignText(SignText sign_text)
	{
		client.OUT_SendReliable(sign_text,
				ID_SERVER);
	}

	
	/***
	 * Removes a certain amount of a certain item from the character's inventory.
	 */
	public void IN_InventoryRemoveItem(short id_item, short amount)
	{
		// Reaches the inventory through inventory_container. IN_AddItemToCharInventory below
		// instead reaches it through game_ui.inventory_elder.
		game_screen.game_ui.inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(id_item, amount);
	}

	public void IN_InventoryAddItem(short id_item, short amount)
	{
		game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(id_item, amount);
	}
	/**
	 * Records a death and announces it. An unknown victim id makes the whole call return with no
	 * change. Otherwise the victim's deaths count goes up. For a player kill, the killer's kills
	 * count also goes up, and the social window is refreshed for each player touched. The chat
	 * line text depends on the cause of death.
	 */
	public void IN_PlayerDied(PlayerDied arg1) 
	{
		PlayerNew p = game_instance.FindPlayerByID(arg1.id);
		if(p==null){return;}
		p.deaths++;
		
		String name1 = p.GetName();
		// Kept as the killer's name when the killer id is not found. For example, if the killer
		// has left, the kill message reads "Error 505 <removed text> <victim> <hinterlands text>".
		String name2 = "Error 505";

		PlayerNew p2 = null;
		//-126: killed by another player
		if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_PLAYER)
		{
			p2 = game_instance.FindPlayerByID(arg1.id_damager);
			if(p2!=null)
			{
				name2 = p2.GetName();
				p2.kills++;
				game_screen.game_ui.window_social.UpdatePlayer(p2);
			}
		}
		game_screen.game_ui.window_social.UpdatePlayer(p);
		LOG.d("ClientNetworkHelper: IN_PlayerDied: name 1: " + name1 + ", name2: " + name2);
		
		// Every branch below overwrites this, so the bare name is never sent on its own.
		String send_message = name1;
		
		
		//mob
		if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_MOB)
		{
			send_message = name1 + " " +  game.gh.strings.death_mob.loc;

		}
		//fall
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_FELL)
		{
			send_message = name1 + " " +  game.gh.strings.death_fall.loc;
		}
		//another player
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_PLAYER)
		{
			// The word order is killer name, the successf_removed string, victim name, then the
			// from_the_hinterla string, joined with spaces.
			send_message = name2 + " " + game.gh.strings.successf_removed.loc + " " + name1 + " " + game.gh.strings.from_the_hinterla.loc;
		}
		//lava
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_LAVA)
		{
			send_message = name1 + " " +  game.gh.strings.death_lava.loc;
		}
		//water
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_WATER)
		{
			send_message = name1 + " " +  game.gh.strings.death_water.loc;
		}
		//starvation
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_STARVED)
		{
			send_message = name1 + " " +  game.gh.strings.death_starved.loc;
		}
		//suicide
		else if(arg1.cause_of_death.byteValue()==EntityNew.DEATH_SUICIDE)
		{
			send_message = name1 + " " +  game.gh.strings.death_suicide.loc;
		}
		//if we don't know what killed him, we'll just say death_suicide.
		else
		{
			send_message = name1 + " " +  game.gh.strings.death_suicide.loc;
		}
		LOG.d("ClientNetworkHelper: IN_PlayerDied recieved message: PLAYER_DIED, player id:  " + arg1.id + ", text will be: " + send_message);

		//if we're sending the message to ourselves here...
		if(arg1.id==game_screen.my_char.id_byte)
		{
			// Only the local player's death window gets the text. The chat line below is added for
			// every death.
			game_screen.game_ui.window_death.text_displayed = send_message;
		}

		// Posted under the victim's name with sender id -1. The last argument is false here and in
		// IN_Text2, and true only in IN_TextPM.
		game_screen.game_ui.chat.AddMessage(name1, send_message, (byte)-1,false);
	}

	public void IN_PvPDamage(PlayerPVPDamage arg1) 
	{
		// Damage messages are expected to target only the local character. Any other id throws and
		// ends the handling.
		if(my_char.id_byte!=arg1.id)
		{
			throw new RuntimeException("ClientNetworkHandler: somehow we got a message that a player got damaged that wasn't our character...");
		}
		LOG.d("ClientNetworkHelper: IN_PvPDamage: a player was damaged with health before: " + my_char.health+", and damage: " + arg1.damage+ ", my char name: " + my_char.name);
		
		
		// An unknown attacker id gives null, which skips the damage just as a blocked attacker
		// does.
		PlayerNew player_who_damaged = game_instance.FindPlayerByID(arg1.id_damager);

		//damage from blocked players is ignored
		if(player_who_damaged!=null && !player_who_damaged.blocked)
		{
			// Passes this helper along, with DEATH_PLAYER as the cause and the attacker's id.
			my_char.DamageByPlayer(arg1.damage,EntityNew.DEATH_PLAYER, arg1.id_damager,this);
		}
	}


	public void IN_PlayerTeamChanged(PlayerTeamChange team_change) 
	{
		// Linear scan that updates the first player with a matching id. An unknown id changes
		// nothing.
		for(int f=0;f<game_instance.players.size();f++)
		{
			if(game_instance.players.get(f).id_byte==team_change.id)
			{
				game_instance.players.get(f).team = team_change.new_team;
				break;
			}
		}
	}
	
	public void IN_PlayerPushed(PlayerPushed arg) 
	{
		// Replaces the horizontal velocity instead of adding to it. The byte value is widened to
		// the velocity's type.
		my_char.vel.x = arg.pushed_x;
	}
	public void IN_Text2(String arg,byte id_byte_from) 
	{

		LOG.d("ClientNetworkHelper: IN_text2: chat: " + game_screen.game_ui.chat);
		boolean this_is_muted = false;
		String name_to_display = "";
		// Finds the sender's name and whether that sender is muted or blocked. An unknown sender
		// leaves the name empty and the message not muted, so the message still shows with a blank
		// name.
		for(int f=0;f<game_instance.players.size();f++)
		{
			if(game_instance.players.get(f).id_byte==id_byte_from)
			{
				name_to_display = game_instance.players.get(f).GetName();
				if(game_instance.players.get(f).muted || game_instance.players.get(f).blocked)
				{
					this_is_muted = true;
				}
				break;
			}
		}
		if(this_is_muted==false)
		{
			game_screen.game_ui.chat.AddMessage(name_to_display, arg, id_byte_from,false);
		}
		// Only messages from other players are logged, so the local player's own echoed chat is
		// not logged twice.
		if(id_byte_from!=my_char.id_byte)
		{
			LOG.d("ClientNetworkHelper:  IN_Text2: recieved text with sender id: " + id_byte_from + ", so name: " + name_to_display + ", message: " + arg);
		}
	}
	/**
	 * Unlike IN_Text2, this has no mute or block check, so private messages from any sender are
	 * shown, marked with true as private.
	 */
	public void IN_TextPM(String arg,byte id_byte_from) 
	{

		LOG.d("ClientNetworkHelper: IN_text2: chat: " + game_screen.game_ui.chat);
		String name_to_display = "";
		for(int f=0;f<game_instance.players.size();f++)
		{
			if(game_instance.players.get(f).id_byte==id_byte_from)
			{
				name_to_display = game_instance.players.get(f).GetName();
				break;
			}
		}
		game_screen.game_ui.chat.AddMessage(name_to_display, arg, id_byte_from,true);
	}
	
	
	/***
	 * Takes a network input message from kryonet and spawns it.
	 */
	public void IN_EnemySpawn(EnemySpawned spawned) 
	{
		// The message's type decides which class is built. All three tar types share EnemyTar and
		// keep their own type value. Bats use EnemyBat.
		Enemy spawning_enemy = null;
		
		//tar types
		if(
			spawned.type==Enemy.TAR || 
			spawned.type==Enemy.TAR_MUD || 
			spawned.type==Enemy.TAR_STONE
			)
		{
			spawning_enemy = new EnemyTar(spawned.x,spawned.y,spawned.id,
										  spawned.state,game_screen.atlas_game,
										  spawned.size,
										  spawned.type,
										  game.gh.eam);
		}
		//bat
		else if(spawned.type==Enemy.BAT)
		{
			spawning_enemy = new EnemyBat(spawned.x,spawned.y,spawned.id,
					  spawned.state,game_screen.atlas_game,
					  spawned.size,
					  spawned.type,
					  game.gh.eam);
		}

		
		game_instance.enemies.add(spawning_enemy);
		
		LOG.d("ClientNetworkHelper:IN_EnemySpawn: spawned enemy: " + spawning_enemy + ", id: " + spawned.id);
	}


	public void IN_EnemyRemoved(EnemyRemoved arg1) 
	{
		// The lookup returns the removed enemy, or null if the id is unknown, in which case
		// nothing more happens.
		Enemy enemy_removed = game_instance.RemoveEnemyByID(arg1.enemy_id);

		LOG.d("ClientNetworkHelper: IN_EnemyRemoved: removed enemy: " + ", id: " + arg1.enemy_id);
		if(enemy_removed!=null)
		{
			// Gibs are spawned only when the camera overlaps the enemy. They are placed at its
			// horizontal centre and twice its height above y. For example, x=100, width=20, y=50,
			// height=16 gives (110, 82).
			if(game_screen.camera_follow.OverlapsEither(enemy_removed))
			{
				//KABLOOEE
				game_screen.particle_container.SpawnGibbs(enemy_removed.x + enemy_removed.width*0.5f, enemy_removed.y + enemy_removed.height*2,ParticleContainer.GIBBS_TAR);
			}
		}
	}

	/***
	 * Updates a single enemy from the packet, if that enemy is found.
	 */
	public void IN_EnemyUpdateUDP(EnemyUpdateUDP net_enemy_update) 
	{
		// UDP and TCP updates follow the same path. The message's own UpdateEntity copies its data
		// onto the matching enemy, and updates for unknown ids are dropped.
		Enemy enemy_to_update_u = null;
		enemy_to_update_u = game_instance.FindEnemyByID(net_enemy_update.id_entity);
		if(enemy_to_update_u!=null)
		{
			net_enemy_update.UpdateEntity(enemy_to_update_u);
		}
	}

	public void IN_EnemyUpdateTCP(EnemyUpdateTCP net_enemy_update) 
	{
		Enemy enemy_to_update_t = null;
		enemy_to_update_t = game_instance.FindEnemyByID(net_enemy_update.id_entity);
		if(enemy_to_update_t!=null)
		{
			net_enemy_update.UpdateEntity(enemy_to_update_t);
		}
	}



	public void IN_LiveStockSpawn(LiveStockSpawned arg1) 
	{
		LiveStock spawning_livestock = null;
		
		// Unlike enemies, every livestock message builds the same LiveStock class with its type
		// passed in, and no eam object is given.
		spawning_livestock = new LiveStock(arg1.x,arg1.y,arg1.id,
										   arg1.state,game_screen.atlas_game,
										   arg1.size,
										   arg1.type);
		
		game_instance.live_stock.add(spawning_livestock);
		
		LOG.d("ClientNetworkHelper:IN_LiveStockSpawn: spawned livestock: " + spawning_livestock + ", id: " + arg1.id);
	}

	public void IN_LiveStockRemoved(LiveStockRemoved arg1) 
	{
		LiveStock livestock_removed = game_instance.RemoveLiveStockByID(arg1.id_byte);
		
		LOG.d("ClientNetworkHelper: IN_LiveStockRemoved: removed livestock: " + ", id: " + arg1.id_byte);
		if(livestock_removed!=null)
		{
			// Same camera check and gib position as for enemies, but it uses the GIBBS_PLAYER
			// particle type instead of GIBBS_TAR.
			if(game_screen.camera_follow.OverlapsEither(livestock_removed))
			{
				//KABLOOEE
				game_screen.particle_container.SpawnGibbs(livestock_removed.x + livestock_removed.width*0.5f, livestock_removed.y + livestock_removed.height*2,ParticleContainer.GIBBS_PLAYER);
			}
		}
	}
	public void IN_LiveStockUpdateUDP(LiveStockUpdateUDP net_livestock_update) 
	{
		LiveStock livestock_ret = null;
		// As with enemies, updates for livestock that is not found are ignored.
		livestock_ret = game_instance.FindLiveStockByID(net_livestock_update.id_entity);
		if(livestock_ret!=null)
		{
			net_livestock_update.UpdateEntity(livestock_ret);
		}
	}

	public void IN_LiveStockUpdateTCP(LiveStockUpdateTCP net_livestock_update) 
	{
		LiveStock livestock_to_update_t = null;
		livestock_to_update_t = game_instance.FindLiveStockByID(net_livestock_update.id_entity);
		if(livestock_to_update_t!=null)
		{
			net_livestock_update.UpdateEntity(livestock_to_update_t);
		}
	}
	//TROUTS

	public void IN_TroutSpawn(TroutSpawned arg1) 
	{
		Trout spawning_trout = null;
		
		// Trouts take no type argument. The id is read from id_byte.
		spawning_trout = new Trout(arg1.x,arg1.y,arg1.id_byte,
									 arg1.state,game_screen.atlas_game,
									 arg1.size);
		
		game_instance.trouts.add(spawning_trout);
		
		LOG.d("ClientNetworkHelper:IN_TroutSpawn: spawned Trout: " + spawning_trout + ", id: " + arg1.id_byte);
	}

	public void IN_TroutRemoved(TroutRemoved arg1) 
	{
		Trout trout_removed = game_instance.RemoveTroutByID(arg1.id_byte);

		LOG.d("ClientNetworkHelper: IN_TroutRemoved: removed Trout: " + ", id: " + arg1.id_byte);
		if(trout_removed!=null)
		{
			// Same gib rule as livestock, with the same GIBBS_PLAYER particle type.
			if(game_screen.camera_follow.OverlapsEither(trout_removed))
			{
				//KABLOOEE
				game_screen.particle_container.SpawnGibbs(trout_removed.x + trout_removed.width*0.5f, trout_removed.y + trout_removed.height*2,ParticleContainer.GIBBS_PLAYER);
			}
		}
	}
	
	public void IN_TroutUpdateUDP(TroutUpdateUDP trout_update) 
	{
		Trout trout_to_update_u = null;
		// The UDP variant looks the trout up by id_byte, while the TCP variant below uses
		// id_entity.
		trout_to_update_u = game_instance.FindTroutByID(trout_update.id_byte);
		if(trout_to_update_u!=null)
		{
			trout_update.UpdateEntity(trout_to_update_u);
		}
	}

	public void IN_TroutUpdateTCP(TroutUpdateTCP net_trout_update) 
	{
		Trout trout_to_update_t = null;
		trout_to_update_t = game_instance.FindTroutByID(net_trout_update.id_entity);
		if(trout_to_update_t!=null)
		{
			net_trout_update.UpdateEntity(trout_to_update_t);
		}
	}


	/**
	 * Adds through game_ui.inventory_elder. IN_InventoryAddItem reaches the same kind of call
	 * through inventory_container.
	 */
	public void IN_AddItemToCharInventory(short id_new_item, short amount) {
		game_screen.game_ui.inventory_elder.AddItemToCharInventory(id_new_item,amount);
	}


	/**
	 * Spawns a bug on the client from the network message.
	 */
	public void IN_BugSpawn(BugSpawned arg1) 
	{
		// Built from the message's position, id and type, then appended to the shared bug list.
		Bug b = new Bug(arg1.x,arg1.y,arg1.id, arg1.type,game_screen.atlas_game, game.gh.eam);
		game_instance.bugs.add(b);
	}

	public void IN_BugRemove(BugRemove arg1) 
	{
		LOG.d("ClientNetworkHelper: IN_BugRemove: recieved removal for Bug: " + arg1.id + ", reason: " + arg1.reason + ", bugs size: " + game_instance.bugs.size());

		// Walks backwards and stops at the first match, so at most one bug is handled, and
		// removing by index cannot skip an element.
		for(int f=game_instance.bugs.size()-1;f>-1;f--)
		{
			if(game_instance.bugs.get(f).id_byte==arg1.id)
			{
				Bug bug_msg = game_instance.bugs.get(f);
				// A spooked bug stays in the list and only has Spooked() called on it. A bug
				// caught by you, or removed for any other reason, is taken out of the list
				// straight away.
				if(arg1.reason==Networking.NetBugRemove.SPOOKED)
				{
					bug_msg.Spooked();
					LOG.d("ClientNetworkHelper: IN_BugRemove: bug being removed because spooked");
				}
				else if(arg1.reason==Networking.NetBugRemove.CAUGHT_BY_YOU)
				{
					game_instance.bugs.remove(f);
				}
				else
				{
					game_instance.bugs.remove(f);
				}
				
				break;
			}
		}
		// Logging the list size before and after shows whether the bug was actually removed from
		// the list or only spooked.
		LOG.d("ClientNetworkHelper: IN_BugRemove2: recieved removal for Bug: " + arg1.id + ", reason: " + arg1.reason + ", bugs size: " + game_instance.bugs.size());
	}
	


	
}
