package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;

public class PlayerNew extends EntityNew {
	public static Byte 	CHAR_TYPE_NORMAL;
	
	public static final Byte TEAM_NONE;
	
	public static byte UI_OPEN_NONE;
	
	ExternalAssetManager eam;

	public Color[] colors_customization;
	public boolean muted = false;
	public boolean blocked = false;
	public boolean paid_version = false;
	public int file_num = 0;
	public int file_version = 0;

	public int max_reach_x = 6;
	public int max_reach_y = 4;
	/**
	 * Creative mode uses a 20x20 reach instead of the normal 6x4.
	 */
	public int max_reach_x_creative = 20;
	public int max_reach_y_creative = 20;
	
	public Byte char_type = CHAR_TYPE_NORMAL;
	byte sex = 0;								//derived from chest_sel in the random-player constructor
	
	public float move_speed = 500;
	
	public int COLORS_TOTAL = 7;
	private int chest_sel;

	public float x_last_req = 0;
	public float y_last_req = 0;

	public Boolean initial_set = false;

	public Boolean waiting_on_chunks = false;
	
	public int quick_sel_active = 0;

	public int breakdown_damage = 34;

	public float hit_speed = 1.0f;
	
	public Boolean mine_first_hit = true;
	public Boolean swinging = false;

	public float anim_time = 0;
	public float anim_time_last = 0;
	public float anim_time_location = 0;
	
	public float collect_w_per = 4f;
	public float collect_h_per = 3f;
	
	public float attack_timer = 0;
	public int attack_hit_count = 0;
	
	public Boolean knocked_back = false;
	public float knock_back_delay = 0.2f;
	public float knock_back_timer = 0f;

	/**
	 * -128 is the lowest byte value, used as the starting previous state.
	 */
	public Byte prev_state = -128;
	public float prev_x = 0;
	public float prev_y = 0;
	public float prev_vel_x = 0;
	public float prev_vel_y = 0;
	int prev_health = 0;
	public Boolean prev_knocked_back = false;
	public Boolean prev_swinging = false;
	int prev_breath = 0;
	int prev_hunger = 0;

	public float dead_timer = 0;	
	public float dead_delay = 2f;
	public Boolean dead_new = true;
	
	Boolean dead_sound_needed = false;
	
	float dest_x = 0;
	float dest_y = 0;
	Boolean dest_changed = false;
	/**
	 * Destination moves are spread over 30 steps; the step counter starts at 1.
	 */
	float dest_interpol_steps = 30;
	float dest_curr_step = 1;
	
	public float regen_timer = 0;
	public float regen_delay = 15;
	public float regen_amount = 5;
	
	public float eaten_last_timer = 0;
	public float eaten_delay = 1;
	
	public float spawn_x = 0;
	public float spawn_y = 0;
	
	public float hearth_stone_prev_x = 0;
	public float hearth_stone_prev_y = 0;
	public float hearth_stone_cooldown = 3f;
	public float hearth_stone_timer = 3f;
	public float hearth_stone_anim_delay = 0.5f;
	public float hearth_stone_anim_timer = 0f;
	
	public Boolean potion_active_fall_damage = false;
	public float potion_timer_fall_damage = 0f;
	public float potion_active_time_fall_damage = 30f;
	public float potion_blink_timer_fall_damage = 0f;
	
	public Boolean potion_active_health_regen = false;
	public float potion_timer_health_regen = 0f;
	public float potion_active_time_health_regen = 60f;
	public float potion_blink_timer_health_regen = 0f;
	public float potion_health_regen_delay = 1f;
	
	public Boolean potion_active_mud_decr_dam = false;
	public float potion_timer_mud_decr_dam = 0f;
	public float potion_active_time_mud_decr_dam = 60f;
	public float potion_blink_timer_mud_decr_dam = 0f;
	/**
	 * Damage multiplier while the potion is active: 0.75 keeps three quarters, and the stone one
	 * at 0.5 keeps half.
	 */
	public float potion_mud_decr_dam_percent = 0.75f;
	
	public Boolean potion_active_stone_decr_dam = false;
	public float potion_timer_stone_decr_dam = 0f;
	public float potion_active_time_stone_decr_dam = 60f;
	public float potion_blink_timer_stone_decr_dam = 0f;
	public float potion_stone_decr_dam_percent = 0.5f;
	
	public Boolean potion_active_mud_inst_dig = false;
	public float potion_timer_mud_inst_dig = 0f;
	public float potion_active_time_mud_inst_dig = 60f;
	public float potion_blink_timer_mud_inst_dig = 0f;
	
	public Boolean potion_active_stone_inst_dig = false;
	public float potion_timer_stone_inst_dig = 0f;
	public float potion_active_time_stone_inst_dig = 60f;
	public float potion_blink_timer_stone_inst_dig = 0f; 

	public Boolean potion_active_flying = false;
	public float potion_timer_flying = 0f;
	public float potion_active_time_flying = 60f;
	public float potion_blink_timer_flying = 0f;
	public float flying_timer_free = 0f;
	public float flying_max_time = 5f;
	
	public float potion_blink_delay = 0.5f;
	public float potion_blink_time_left = 5f;
	public Boolean potion_blink_on = false;
	
	public Boolean needs_server_update = false;
	/**
	 * These initializers read the inherited health, breath and hunger at construction time, before
	 * any constructor body runs, so they hold the parent's initial values.
	 */
	int health_last_sent = health;
	int breath_last_sent = breath.byteValue();
	int hunger_last_sent = hunger.byteValue();
	
	public float shooting_timer = 0f;
	public float shooting_delay = 1f;

	public int curr_anim = 0;
	public int curr_anim_track2 = -1;
	
	public float alive_timer = 0f;
	/**
	 * 15 minutes expressed in seconds (60*15 = 900).
	 */
	public float alive_delay_15min = 60*15;
	
	public int ach_the_hunger = 0;
	public int ach_unlucky = 0;

	public float scale = 1f;
	
	public float shield_disolve_speed = 0.5f;
	public float shield_recharge_delay = 3f;
	public float shield_recharge_timer = 0f;
	
	Boolean can_hit_enemy = false;
	
	Boolean animation_hit_light = false;
	Boolean animation_hit_strong = false;
	public Boolean animation_shot = false;
	
	public Boolean mine_hit = false;
	public float attack_multi_strong = 2f;
	
	public Boolean anim_top_bottom = false;

	public Byte team = TEAM_NONE;
	public short kills = 0; 
	public short deaths = 0;
	
	public int money = 0;
	
	public float damage_total_mainhand = 0;
	public float damage_total_current = 0;
	public float armor_total = 0;

	Boolean testing_damage = false;
	float testing_damage_timer = 0;
	float testing_damage_delay = 1;
	float testing_damage_amount = 1;
	
	public Boolean just_mined = false;
	
	/**
	 * Float.MIN_VALUE is the smallest positive float, not a negative sentinel, so a real position
	 * of 0 still differs from it.
	 */
	public float x_last_quad_needed = Float.MIN_VALUE;
	public float y_last_quad_needed = Float.MIN_VALUE;

	public byte UI_open_type = UI_OPEN_NONE;
	
	private short mins_played = 30;
	
	public String name;
	public int hair_sel;
	
	private Items.Item_2015_30_04 item_held;
	
	public float timestamp_secs;

	public PlayerNew(float x, float y, byte id_byte, ExternalAssetManager eam) {
		super();

		this.x = x;
		this.y = y;
		this.id_byte = id_byte;

		// Defaults go in before the random picks so those picks aren't overwritten.
		SetDefaults(eam);
		
		PickRandomQualities();
		 
		// Sex follows the randomly picked chest: 0 when chest_sel is 0, otherwise 1. It has to
		// come after PickRandomQualities, which sets chest_sel.
		if (chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}
	
	public PlayerNew(int hair_sel, int chest_sel, Color[] colors_init, ExternalAssetManager eam) {
		super();
		
		//uses the chosen values instead of PickRandomQualities()
		
		id_byte = 0;
		
		// Centers a 32x48 box on screen: subtracting half the width (16) and half the height (24)
		// from the screen midpoint. For an 800x480 screen this gives 384, 216.
		x = (Game.SCREEN_WIDTH/2) - 16;
		y = (Game.SCREEN_HEIGHT/2) - 24;
		
		name = "default";
		
		SetDefaults(eam);
		
		this.hair_sel = hair_sel;
		SetChestSel(chest_sel);
		
		for (int i=0;i<colors_init.length;i++){
			// Each incoming color is copied with cpy(), so later edits to the caller's array never
			// reach this player. The loop runs over colors_init.length, so a longer array than
			// colors_customization throws, and a shorter one leaves the remaining defaults in
			// place.
			colors_customization[i] = colors_init[i].cpy();
		}
		
	}
	
	//copy of another player
	public PlayerNew(PlayerNew pn_original) {
		super();
		
		// SetDefaults runs before any field is copied, so copied values overwrite defaults and not
		// the other way round.
		SetDefaults(pn_original.eam);
		
		x = pn_original.x;
		y = pn_original.y;
		
		id_byte = pn_original.id_byte;
		
		name = pn_original.name;
		
		// The clone always resets hair and chest to 0 rather than taking them from the original,
		// and SetChestSel(0) comes after SetDefaults so the default can't overwrite it.
		hair_sel = 0;
		SetChestSel(0);
		
		// Copies colors so the clone and the original never share Color objects; item_held below
		// is shared by reference instead.
		for (int i=0;i<pn_original.colors_customization.length;i++){
			colors_customization[i] = pn_original.colors_customization[i].cpy();
		}
		
		item_held = pn_original.item_held;
		quick_sel_active = pn_original.quick_sel_active;
		
		timestamp_secs = pn_original.timestamp_secs;
		
		// Runs last, after the fields above are assigned, so whatever SetClone sets on top of them
		// wins.
		SetClone(pn_original);
	}
	
}
