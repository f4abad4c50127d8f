package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.Color;

public class PlayerNew extends EntityNew {

	public InventoryItems items;

	public Items.Item_2015_30_04 ammo_equipped;
	public Items.Item_2015_30_04 head_equipped;
	public Items.Item_2015_30_04 neck_equipped;
	public Items.Item_2015_30_04 chest_equipped;
	public Items.Item_2015_30_04 back_equipped;
	public Items.Item_2015_30_04 shoulders_equipped;
	public Items.Item_2015_30_04 hands_equipped;
	public Items.Item_2015_30_04 waist_equipped;
	public Items.Item_2015_30_04 legs_equipped;
	public Items.Item_2015_30_04 feet_equipped;

	public Items.Item_2015_30_04 ring1_equipped;
	public Items.Item_2015_30_04 ring2_equipped;

	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;
	public Items.Item_2015_30_04 ranged_equipped;

	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 hammer_equipped;

	public Items.Item_2015_30_04 head_vanity;
	public Items.Item_2015_30_04 chest_vanity;
	public Items.Item_2015_30_04 shoulders_vanity;
	public Items.Item_2015_30_04 hands_vanity;
	public Items.Item_2015_30_04 waist_vanity;
	public Items.Item_2015_30_04 legs_vanity;
	public Items.Item_2015_30_04 feet_vanity;

	public Rectangle2 rect_attack_area;

	private Items.Item_2015_30_04 item_held;

	public int file_num;
	public int money;
	public String name;
	public boolean paid_version;
	
	private int chest_sel;
	public int hair_sel;
	public Color[] colors_customization;

	public int file_version;

	public float timestamp_secs;

	ExternalAssetManager eam;
	GameInstance game_instance;

	/**
	 * Remaps the inventory's stored item ids from an older item table to the current one by
	 * matching item names.
	 */
	public void UpdateOldItemsByName(Items.ItemBasic[] items_old) {
		short[] item_nums_old = items.GetItemNums();
		short[] item_nums = items.GetItemNums();
		for(int i = 0; i < items_old.length; i++) {
			Items.Item_2015_30_04 item = eam.GetItemByNameTESTING_ONLY(items_old[i].name);
			// An old item name with no current match falls back to the "nothing" item, so its
			// slots end up holding that item's id.
			if(item == null) {
				item = eam.GetItemNothing();
				items_old[i].UpdateID(item.id);
				LOG.d("PLAYERNEW: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name);
			}

			// Ids that did not change are left alone, so the second loop skips those items.
			if(item.id != items_old[i].id_old) {
				items_old[i].UpdateID(item.id);
			}
		}

		//loop through items_old and find ones needing updated to the new ids
		for(int i = 0; i < items_old.length; i++) {
			// Only items whose id changed are remapped. Each slot whose stored number equals the
			// old id is rewritten to the new id.
			if(items_old[i].updated) {
				//loop through the item_nums, find ones with the same id as id_old, set to new value
				for(int j = 0; j < item_nums_old.length; j++) {
					// Slots are matched against item_nums_old and written into item_nums, so the
					// match is always tested on the numbers read before this loop.
					if(item_nums_old[j] == items_old[i].id_old) {
						item_nums[j] = items_old[i].id_new;
					}
				}
			}
		}

		// The remapped numbers are written back in one call, after every old item has been
		// checked.
		items.SetItemNums(item_nums);
	}

	@Override
	//used when cloning a character from the main menu
	public PlayerNew Clone() {
		// Colors are copied with cpy below, so changing the clone's colors leaves this player's
		// colors as they were. Equipped items are shared references, not copies.
		PlayerNew new_player = new PlayerNew(this.hair_sel, this.chest_sel, this.colors_customization, this.eam);

		new_player.id_byte = id_byte;

		new_player.paid_version = this.paid_version;
		new_player.name = name;
		new_player.file_num = file_num;
		new_player.file_version = file_version;

		//item_nums
		new_player.items.SetItemNums(items.GetItemNums());
		//item_counts
		new_player.items.SetItemCounts(items.GetItemCounts());
		new_player.item_held = this.item_held;
		new_player.quick_sel_active = this.quick_sel_active;
		new_player.timestamp_secs = this.timestamp_secs;
		new_player.hair_sel = this.hair_sel;
		// chest_sel is private, so it goes through its getter and setter.
		new_player.SetChestSel(this.GetChestSel());

		for(int i = 0; i < this.colors_customization.length; i++) {
			new_player.colors_customization[i] = this.colors_customization[i].cpy();
		}

		new_player.head_equipped = this.head_equipped;
		new_player.neck_equipped = this.neck_equipped;
		new_player.chest_equipped = this.chest_equipped;
		new_player.back_equipped = this.back_equipped;
		new_player.shoulders_equipped  = this.shoulders_equipped;
		new_player.hands_equipped = this.hands_equipped;
		new_player.waist_equipped = this.waist_equipped;
		new_player.legs_equipped = this.legs_equipped;
		new_player.feet_equipped = this.feet_equipped;
		new_player.ring1_equipped = this.ring1_equipped;
		new_player.ring2_equipped = this.ring2_equipped;
		new_player.mainhand_equipped = this.mainhand_equipped;
		new_player.offhand_equipped = this.offhand_equipped;
		new_player.ranged_equipped = this.ranged_equipped;
		new_player.ammo_equipped = this.ammo_equipped;
		new_player.pick_equipped = this.pick_equipped;
		new_player.axe_equipped = this.axe_equipped;
		new_player.hammer_equipped = this.hammer_equipped;
		new_player.head_vanity = this.head_vanity;
		new_player.chest_vanity = this.chest_vanity;
		new_player.shoulders_vanity = this.shoulders_vanity;
		new_player.hands_vanity = this.hands_vanity;
		new_player.waist_vanity = this.waist_vanity;
		new_player.legs_vanity = this.legs_vanity;
		new_player.feet_vanity = this.feet_vanity;

		LOG.d("PlayerNew: CLone: Cloning character from main menu, need to grab everything from them....");
		new_player.money = this.money;

		return new_player;
	}

	/**
	 * Copies the main player's state into this existing instance. Unlike Clone, it does not copy
	 * paid_version or money.
	 */
	public void SetClone(PlayerNew main_player) {
		id_byte = main_player.id_byte;

		name = main_player.name;
		file_num = main_player.file_num;
		file_version = main_player.file_version;

		//item_nums
		items.SetItemNums(main_player.items.GetItemNums());
		//item_counts
		items.SetItemCounts(main_player.items.GetItemCounts());
		item_held = main_player.item_held;
		quick_sel_active = main_player.quick_sel_active;

		timestamp_secs = main_player.timestamp_secs;
		hair_sel = main_player.hair_sel;
		SetChestSel(main_player.GetChestSel());

		for(int i = 0; i < main_player.colors_customization.length; i++) {
			colors_customization[i] = main_player.colors_customization[i].cpy();
		}

		head_equipped = main_player.head_equipped;
		neck_equipped = main_player.neck_equipped;
		chest_equipped = main_player.chest_equipped;
		back_equipped = main_player.back_equipped;
		shoulders_equipped  = main_player.shoulders_equipped;
		hands_equipped = main_player.hands_equipped;
		waist_equipped = main_player.waist_equipped;
		legs_equipped = main_player.legs_equipped;
		feet_equipped = main_player.feet_equipped;
		ring1_equipped = main_player.ring1_equipped;
		ring2_equipped = main_player.ring2_equipped;
		mainhand_equipped = main_player.mainhand_equipped;
		offhand_equipped = main_player.offhand_equipped;
		ranged_equipped = main_player.ranged_equipped;
		ammo_equipped = main_player.ammo_equipped;
		pick_equipped = main_player.pick_equipped;
		axe_equipped = main_player.axe_equipped;
		hammer_equipped = main_player.hammer_equipped;
		head_vanity = main_player.head_vanity;
		chest_vanity = main_player.chest_vanity;
		shoulders_vanity = main_player.shoulders_vanity;
		hands_vanity = main_player.hands_vanity;
		waist_vanity = main_player.waist_vanity;
		legs_vanity = main_player.legs_vanity;
		feet_vanity = main_player.feet_vanity;
	}

	public Rectangle2 GetAttackArea() {
		//y is always updated, the rest only while an item is held
		rect_attack_area.y = y;
		// With no item held, width, height and x keep whatever they were last set to; only y
		// follows the player.
		if(item_held != null) {
			// Worked example: width 30, height 50, range 40 gives a 70 by 80 box.
			rect_attack_area.width = width + item_held.range;
			rect_attack_area.height = height + (item_held.range * 0.75f);

			//facing left
			if(dir == -1) {
				// Facing left, the box starts range to the left of the player, so the reach
				// extends on the left side. With x 100 and range 40, the box spans 60 to 130.
				rect_attack_area.x = x - item_held.range;
			} else {
				rect_attack_area.x = x;
			}
		}

		return rect_attack_area;
	}

	Boolean animation_hit_light;
	Boolean animation_hit_strong;
	public Boolean animation_shot;
	public Boolean mine_hit;
	public void AnimationHitLight() {
		LOG.d("PlayerNew: A hit has happened from spine!!!!");
		animation_hit_light = true;
	}
	public void AnimationHitStrong() {
		LOG.d("PlayerNew: A strong hit has happened from spine!!!!");
		animation_hit_strong = true;
	}
	public void AnimationShot() {
		LOG.d("PlayerNew: shot arrow happened from spine!!!!");
		animation_shot = true;
	}
	public void AnimationMineHit() {
		LOG.d("PlayerNew: mine hit happened from spine!!!!");
		mine_hit = true;
	}

	Boolean dead_sound_needed;
	public Boolean DeadSoundNeeded() {
		// Read-and-clear: each death sound request is returned as true once, and later calls
		// return false until it is set again.
		Boolean d = dead_sound_needed;
		dead_sound_needed = false;
		return d;
	}

	//POTION STUFF
		public Boolean potion_active_fall_damage;
		public float potion_timer_fall_damage;

		public Boolean potion_active_health_regen;
		public float potion_timer_health_regen;

		public Boolean potion_active_mud_decr_dam;
		public float potion_timer_mud_decr_dam;

		public Boolean potion_active_stone_decr_dam;
		public float potion_timer_stone_decr_dam;

		public Boolean potion_active_mud_inst_dig;
		public float potion_timer_mud_inst_dig;

		public Boolean potion_active_stone_inst_dig;
		public float potion_timer_stone_inst_dig;

		public Boolean potion_active_flying;
		public float potion_timer_flying;

	public void PotionActivateFallDamage() {
		potion_active_fall_damage = true;
		potion_timer_fall_damage = 0.0f;
	}
	public void PotionActivateHealthRegen() {
		potion_active_health_regen = true;
		potion_timer_health_regen = 0.0f;
	}
	public void PotionActivateDamDecrMud() {
		potion_active_mud_decr_dam = true;
		potion_timer_mud_decr_dam = 0.0f;
	}
	public void PotionActivateDamDecrStone() {
		potion_active_stone_decr_dam = true;
		potion_timer_stone_decr_dam = 0.0f;
	}
	public void PotionActivateInstDigStone() {
		potion_active_stone_inst_dig = true;
		potion_timer_stone_inst_dig = 0.0f;
	}
	public void PotionActivateInstDigMud() {
		potion_active_mud_inst_dig = true;
		potion_timer_mud_inst_dig = 0.0f;
	}
	public void PotionActivateFlying(ClientNetworkHelper client) {
		potion_active_flying = true;
		potion_timer_flying = 0.0f;
		//send the flying buff to the server- action is -122
		client.OUT_PlayerBuff((byte) -122, id_byte);
	}

	//right now is not caring if multiple keys active at same time
	public void SetKeysStates(Boolean left, Boolean right, Boolean up, Boolean down, Boolean space) {
		// Each key is a Boolean. A null value matches neither branch, so that direction's state is
		// left unchanged.
		if (left == true) {
			LeftStart();
		} else if (left == false) {
			LeftStop();
		}
		if (right == true) {
			RightStart();
		} else if (right == false) {
			RightStop();
		}
		if (up == true) {
			UpStart();
		} else if (up == false) {
			UpStop();
		}
		if (down == true) {
			DownStart();
		} else if (down == false) {
			DownStop();
		}
	}
	public Boolean needs_server_update;

	public float shield_recharge_delay;
	public float shield_recharge_timer;

	public int quick_sel_active;

	@Override
	public void FigureOutState() {
		// Climbing over an edge writes state 6 directly, without SetState, and takes priority over
		// all velocity checks.
		if (climbing_over_edge == true) {
			//climbing over an edge
			state = 6;
		} else if (vel.x == 0 && vel.y == 0 && state < 9) {
			//idle
			SetState((byte) 0);
		} else {
			// Vertical speed is checked before horizontal, so moving sideways in the air reports
			// falling or jumping, not running.
			if (vel.y < 0) {
				//falling
				SetState((byte) 5);
			} else if (vel.y > 0) {
				//jumping
				SetState((byte) 2);
			} else if (vel.x != 0) {
				//running
				SetState((byte) 1);
			}
		}
	}

	public void AttackLight() {
		//only attack if not attacking heavy and no light attack queued or playing already
		if(attacking_heavy == -1 && attack_light_queued == false && attack_light_anim_playing == false) {
			LOG.d("PlayerNew: Light Attack hit!!!attack_light_queued: " + attack_light_queued + ", attack_light_anim_playing: " + attack_light_anim_playing);
			attack_light_queued = true;
			needs_server_update = true;
		}
	}
	public void AttackHeavy() {
		if(attack_light_anim_playing == false && attacking_heavy == -1) {
			LOG.d("PlayerNew: Heavy Attack hit!!!");
			// Setting 0 starts the heavy attack, and this also blocks new light attacks and
			// blocking until it returns to -1.
			attacking_heavy = 0;
			needs_server_update = true;
		}
	}

	public void Block(ButtonNew b, Color c1, Color c2, float delta, int finger, int source_type) {
		//block not allowed if already attacking
		if(attack_light_anim_playing == false && attacking_heavy == -1) {
			// Blocking needs some shield left. Otherwise the button is disabled and the shield
			// recharges instead.
			if(shield_blocking_size > 0) {
				shield_active_finger_num = finger;
				b.color = c1;
				b.enabled = true;
				if (shield_blocking_size < 0) {
					shield_blocking_size = 0;
				}

				//just activated- tell server
				if(shield_active == false) {
					//tells client to send message to server that we are/ arent blocking
					shield_changed = true;
					shield_source_type = source_type;
				}
				//block active
				shield_active = true;
				// Holding the block keeps the recharge timer at zero, so recharge only counts time
				// spent not blocking.
				shield_recharge_timer = 0;

				if(shield_changed) {
					needs_server_update = true;
				}
			} else {
				b.color = c2;
				b.enabled = false;
				//just DEactivated- tell server
				if(shield_active) {
					shield_changed = true;
				}

				//block not active, but still recharging
				shield_active = false;
				//recharge shield
				shield_recharge_timer += delta;
				// Strictly greater than the delay. Example: delay 2 and delta 0.5 refill on the
				// fifth frame (timer 2.5), resetting size to 1 and health to full.
				if (shield_recharge_timer > shield_recharge_delay) {
					//blocking timer recovered- start over with recharge delay
					shield_recharge_timer = 0;
					shield_blocking_size = 1;
					shield_health = shield_health_total;
				}
			}
		}
	}

	public void UnBlock(ButtonNew b, Color c1, Color c2, float delta, int finger, int source_type) {
			//only release if this is your finger
			if(finger == shield_active_finger_num && shield_source_type == source_type) {
				shield_active_finger_num = -1;
				//if deactivate went through- send button up to server
				if(shield_changed) {
					needs_server_update = true;
					// Cleared here so the change is reported to the server only once.
					shield_changed = false;
				}

				//deactivate the shield no matter what
				shield_active = false;
				// The button is only re-enabled if shield remains. A spent shield stays disabled
				// until Block recharges it.
				if(shield_blocking_size > 0) {
					b.color = c1;
					b.enabled = true;
				}
			}
	}

	@Override
	public RectangleMaterial CheckCustomCollision() {
		if(game_instance == null) {
			return null;
		}

		//loop over all the other Players and see if the shields overlap at all
		RectangleMaterial rm = null;
		float man_speed_x = 6;
		// Stops at the first matching player because of the break, so at most one player is pushed
		// per call.
		for(int i = 0; i < game_instance.players.size(); i++) {
			if(game_instance.players.get(i).id_byte != id_byte //don't check against self
					&& game_instance.players.get(i).state != 3 //if player dead- don't register collision
					&& game_instance.players.get(i).blocked == false //skip players that are blocking
					&& shield_active //only collide while this player's shield is active
					&& OverlapsEither(game_instance.players.get(i))) {

				rm = new RectangleMaterial(game_instance.players.get(i), (byte) -122);

				//only wanting to do this for horizontal pushes
				if(vel.x != 0) {
					// Only pushes when this player's y is below the other's vertical middle.
					if(y < game_instance.players.get(i).y + (game_instance.players.get(i).height * 0.5f)) {
						if(x < game_instance.players.get(i).x) {
							game_instance.players.get(i).pushed_x = man_speed_x;
						} else {
							game_instance.players.get(i).pushed_x = -man_speed_x;
							// The local value is flipped as well, so the byte sent to the server
							// carries the same sign as the push: 6 to the right, -6 to the left.
							man_speed_x = -man_speed_x;
						}

						// Without a network client the push is applied locally only.
						if (client != null) {
							client.OUT_PlayerPushed(game_instance.players.get(i).id_byte, (byte) man_speed_x);
						}
					}
				}

				break;
			}
		}

		return rm;
	}

	ClientNetworkHelper client;

	public int GetTotalNumberOfItem(int item_id) {
		int num = 0;
		for(int i = 0; i < items.GetItemNums().length; i++) {
			if(items.GetItemNums()[i] == item_id) {
				num += items.GetItemCounts()[i];
				// The total is capped at Items.MAX_STACK and returns as soon as it passes it, so
				// the result never exceeds one stack.
				if(num > Items.MAX_STACK) {
					return Items.MAX_STACK;
				}
			}
		}
		return num;
	}

	/**
	 * Returns x_pos shifted by a full world width when the item and player are on opposite edges
	 * of the world. Example: with world width 1000 and chunk width 100, an item at 50 seen by a
	 * player at 950 becomes 1050. Otherwise x_pos is returned unchanged.
	 */
	public float GetXWrapAroundItem(float x_pos) {
		//wraparound: shift the item's x across the world seam when the player is near the opposite edge
		if(x_pos < Chunk.WIDTH_PIX) {
			if(x > (WorldNew.WIDTH_PX - Chunk.WIDTH_PIX)) {
				x_pos += WorldNew.WIDTH_PX;
			}
		} else	if(x_pos > WorldNew.WIDTH_PX - Chunk.WIDTH_PIX) {
			if (x < Chunk.WIDTH_PIX) {
				x_pos -= WorldNew.WIDTH_PX;
			}
		}
		return x_pos;
	}
}
