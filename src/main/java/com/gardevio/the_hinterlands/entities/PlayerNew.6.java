package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.ArrayList;

/**
 * Player entity that adds inventory, timed potion effects, back-item flying, death and respawn
 * timing, and bug catching and spooking on top of EntityNew.
 */
public class PlayerNew extends EntityNew {

	public Items.Item_2015_30_04 back_equipped;
	ClientNetworkHelper client;
	ExternalAssetManager eam;
	public boolean paid_version;

	public InventoryItems items; // inventory with all items and gear

	public float dead_timer, dead_delay, spawn_x, spawn_y;

	public Boolean	potion_active_fall_damage;
	public float	potion_timer_fall_damage, potion_active_time_fall_damage;
	public Boolean	potion_active_health_regen;
	public float	potion_timer_health_regen, potion_active_time_health_regen;
	
	public Boolean	potion_active_mud_decr_dam;
	public float	potion_timer_mud_decr_dam, potion_active_time_mud_decr_dam;
	public Boolean	potion_active_stone_decr_dam;
	public float	potion_timer_stone_decr_dam, potion_active_time_stone_decr_dam;
	
	public Boolean	potion_active_mud_inst_dig;
	public float	potion_timer_mud_inst_dig, potion_active_time_mud_inst_dig;
	public Boolean	potion_active_stone_inst_dig;
	public float	potion_timer_stone_inst_dig, potion_active_time_stone_inst_dig;
	
	public Boolean	potion_active_flying;
	public float	potion_timer_flying, potion_active_time_flying;
	public float	flying_timer_free, flying_max_time;
	
	public float alive_timer, alive_delay_15min;
	
	// gear
	public float	shield_recharge_delay, shield_recharge_timer;

	private Items.Item_2015_30_04 item_held;

	
	public void SetDefaultGearCreative(){
		
		LOG.d("PlayerNew: SetDefaultGearCreative: adding item: setting default gear for creative player!!!");
		
		// set default items

		items.EmptyOut();

		ArrayList<Items.Item_2015_30_04> tile_placing_items = new ArrayList();
		Items.Item_2015_30_04 t_item;
		// Collects every item that places a tile, is a world item or plants a tree, so a creative
		// player starts with one of each.
		for(int i = 0; i < eam.items_array_list.size(); i++){
			
			t_item = eam.items_array_list.get(i);
			
			if(t_item.gives_tile != null || t_item.is_world_item || t_item.plants_tree){
				tile_placing_items.add(t_item);
			}
		}
		
		int default_item_slots;
		
		if(Game.paid){
			default_item_slots = 6;
		}else{
			default_item_slots = 5;
		}
		
		// Inventory size is the number of tile placing items plus the fixed tool slots, so every
		// tile item fits. Example: 40 tile items with the paid build gives 46 slots.
		SetInventorySize(tile_placing_items.size() + default_item_slots);
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("hammer_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("sword_wood").id, (short)1);
		
		items.SetItem(4, eam.GetItemByName("bucket").id, (short)1);
		
		if(Game.paid){
			// Slot 5 only exists in the paid build, which is why default_item_slots is 6 there and
			// 5 otherwise.
			items.SetItem(5, eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		for(int i = 0; i < tile_placing_items.size(); i++){
			LOG.d("Player: SetDefaultGearCreative: adding item: " + tile_placing_items.get(i).name);
			// AddItem is used rather than SetItem so tile items fill the slots after the fixed
			// tools without tracking indexes.
			items.AddItem(tile_placing_items.get(i).id, (short)1);
		}
	}
	
	@Override
	public void ProcessInput(GameInstance igi) {

		// set gravity based on in water state
		if (down_down) {
			
			// Holding down uses normal gravity in water so the player sinks; releasing restores
			// the initial water gravity.
			SetGravityWaterToGravity();
			
		} else{
			
			SetGravityWaterToGravityWaterInit();
			
		}

		// Gravity is chosen before the base input handling so that handling uses this frame's
		// value.
		super.ProcessInput(igi);
	}

	@Override
	public void UpdateTimers(float delta, Boolean active, int myPlayerID) {
		
		super.UpdateTimers(delta, active, myPlayerID);
		
		if (active) { // if main char

			// regen shield
			if(shield_active == false){
				if(shield_blocking_size < 1){
					// The shield only starts recharging once it is not raised and has been shrunk
					// below full size; the timer keeps counting while both hold.
					if((shield_recharge_timer += delta) > shield_recharge_delay){
						
						// reset timer
						shield_recharge_timer = 0;
					
						// restore full size and health
						shield_blocking_size = 1;
						shield_health = shield_health_total;
					}
				}
			}
			
			// fall damage
			if(potion_active_fall_damage == true){
				// Each potion timer counts up from where it was left; it is not cleared here, so
				// whoever activates a potion must reset its timer or the effect ends early.
				if ((potion_timer_fall_damage += delta) > potion_active_time_fall_damage) {
					potion_active_fall_damage = false;
				}
			}
			
			if(potion_active_health_regen == true){
				if ((potion_timer_health_regen += delta) > potion_active_time_health_regen) {
					potion_active_health_regen = false;
				}
			}
			
			if(potion_active_stone_decr_dam == true){
				if ((potion_timer_stone_decr_dam += delta) > potion_active_time_stone_decr_dam) {
					potion_active_stone_decr_dam = false;
				}
			}
			
			if(potion_active_mud_decr_dam == true){
				if ((potion_timer_mud_decr_dam += delta) > potion_active_time_mud_decr_dam) {
					potion_active_mud_decr_dam = false;
				}
			}
			
			if(potion_active_stone_inst_dig == true){
				if ((potion_timer_stone_inst_dig += delta) > potion_active_time_stone_inst_dig) {
					potion_active_stone_inst_dig = false;
				}
			}
			
			if(potion_active_mud_inst_dig == true){
				if ((potion_timer_mud_inst_dig += delta) > potion_active_time_mud_inst_dig) {
					potion_active_mud_inst_dig = false;
				}
			}
			
			// flying spells
			flying = false; // reset every update, set again below while flying

			if(potion_active_flying == true){
				flying = true;
				
				// the potion time only runs while flying up
				if(up_down == true){
					// While rising, the fall damage start height keeps following the player, so a
					// fall is measured only from where flying stopped.
					fall_dam_last_y = y;

					if ((potion_timer_flying += delta) > potion_active_time_flying) {
						
						// if the player is in creative mode leave them flying
						if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE){
							flying = false;
						}
						
						// turn off the potion effect
						potion_active_flying = false;
						
						// tell the server the flying buff ended
						this.client.OUT_PlayerBuff((byte) -121, this.id_byte);
					}
				}
			}

			// back item lets the player fly
			if(back_equipped != null)
				if(back_equipped.id != eam.GetItemNothing().id){
			
				if(up_down == true){
					
					if(paid_version == true){
						
						flying = true;
						
					}else{
						
						// free version flies only for a limited time
						flying = true;
						
						// The free build flies only until flying_timer_free passes flying_max_time
						// in one airborne stretch.
						if ((flying_timer_free += delta) > flying_max_time) {
							flying = false;
						}
					}
					fall_dam_last_y = y;
				}

				// free flying time resets on landing
				if(paid_version == false){
					// Touching the ground below resets the free flying allowance.
					if(collision_B == true){
						flying_timer_free = 0;
					}
				}
			}
			
			
			// check for death....
			if (state == 3) { // if dead
				// alive_timer is zeroed each update while dead, so the achievement below needs an
				// unbroken living stretch longer than alive_delay_15min.
				alive_timer = 0;
	
				// Position moves to the spawn point once the delay passes, but state stays dead
				// until SetAlive is called.
				if ((dead_timer += delta) > dead_delay) {
					// respawn at the spawn point
					x = spawn_x;
					y = spawn_y;
				}
			}
			
			alive_timer += delta;
			if(alive_timer > alive_delay_15min){
				
				if(client != null){
					if(client.my_char != null){
						// The achievement only unlocks for the local client's own character.
						if(id_byte == client.my_char.id_byte){
							Game.ainterface.UnlockAchive(6);
						}
					}
				}
				
			}
			
			
		}
	}

	public void SetAlive(){
		
		dead_timer = 0;
		
		this.state = 0;
		
		this.vel.x = 0;
		this.vel.y = 0;
		
		health = health_max;
		hunger = hunger_max;
		breath = breath_max;
		
		dead_timer = 0;
		
		// -1 marks no fall in progress, so the respawn is not counted as a fall.
		fall_dam_last_y = -1;
		collision_B = false;
		action = false;

		// Grants respawn invincibility with a fresh timer and blinking.
		invincible_respawned = true;
		blink_on = true;
		invinc_timer_respawn = 0;
	}
	
	public void UpdateInteractBugs(ArrayList<Bug> bugs, ClientNetworkHelper client, boolean use_net){

		Boolean bug_in_range = false;
		
		// catch bugs in range when using the net
		if(use_net == true && item_held.id == eam.GetItemNet().id){
			
			// Iterates backwards so bugs removed from the list during the loop do not shift the
			// entries still to be visited.
			for(int i = bugs.size()-1; i > -1; i--){
				
				Bug t_bug = bugs.get(i);
				bug_in_range = false;
				
				float bx = t_bug.x;
				float by = t_bug.y + t_bug.height * 0.5f;
				
				// A bug is caught only on the side the player faces, within the player's height
				// and within Bug.MAX_DIST_CATCH of the nearer body edge.
				if(bx < x){
					// check to see if bug in range
					if(dir == -1){
						if(by > y && by < y + height){
							if(x - bx < Bug.MAX_DIST_CATCH){
								bug_in_range = true;
							}
						}
					}
				}else{
					if(dir == 1){
						if(by > y && by < y + height){
							if(bx - (x+width) < Bug.MAX_DIST_CATCH){
								bug_in_range = true;
							}
						}
					}
				}
				
				if(bug_in_range){
					
					RegisterClassesForKryo.BugRemove bugremove_caught = 
						new RegisterClassesForKryo.BugRemove(
																t_bug.id_byte, 
																Networking.NetBugRemove.CAUGHT);
					
					RegisterClassesForKryo.BugRemove bugremove_caught_by_you = 
							new RegisterClassesForKryo.BugRemove(
																	t_bug.id_byte, 
																	Networking.NetBugRemove.CAUGHT_BY_YOU);

					
					LOG.d("PlayerNew UpdateInteractBugs: BugRemove! bug: " + t_bug + "bug.item_type: " + t_bug.item_type);
					
					
					// The caught bug's item goes straight into the local inventory; the server is
					// told CAUGHT while the local side handles it as CAUGHT_BY_YOU.
					client.IN_AddItemToCharInventory(t_bug.item_type.id, (short)1);
					
					
					client.OUT_BugRemove(bugremove_caught);
					client.IN_BugRemove(bugremove_caught_by_you);
				}
			}
		}
		
	
		// In states 1 and 2, any bug in state 0 within two heights vertically and
		// Bug.MAX_DIST_SPOOK of the player centre flees, whichever way the player faces.
		if(state == 1 || state == 2){
			
			for(int i = bugs.size()-1; i > -1; i--){
				
				Bug t_bug = bugs.get(i);
				
				if(t_bug.state == 0){
					bug_in_range = false;
				
					float character_center_x = x + width * 0.5f;
				
					// The bug x is wrapped against the player's x so distance is correct across
					// the world edge.
					float bx = WorldNew.GetXWrapped(x, t_bug.x);
					float by = t_bug.y + t_bug.height * 0.5f;
					
					if(bx < character_center_x){
						// check to see if bug in range
						if(by > y-height*2f && by < y+height*2f){
							if(character_center_x - bx < Bug.MAX_DIST_SPOOK){
								bug_in_range = true;
							}
						}
					}else{
						if(by > y-height*2f && by < y+height*2f){
							if(bx - character_center_x < Bug.MAX_DIST_SPOOK){
								bug_in_range = true;
							}
						}
					}
					
					if(bug_in_range){
						LOG.d("PlayerNew UpdateInteractBugs: spooked bug!");
						
						RegisterClassesForKryo.BugRemove bugremove_spooked = 
								new RegisterClassesForKryo.BugRemove(
																		t_bug.id_byte, 
																		Networking.NetBugRemove.SPOOKED);
						
						// send message to server that the bug ran away and is now gone.
						client.OUT_BugRemove(bugremove_spooked);
						// The same spooked message is applied locally so the bug disappears
						// without waiting for the server.
						client.IN_BugRemove(bugremove_spooked);
						
					}
				}
			}
		}
	}
	
}
