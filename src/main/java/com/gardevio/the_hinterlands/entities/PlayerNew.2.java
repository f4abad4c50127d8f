package com.gardevio.the_hinterlands.entities;
import com.badlogic.gdx.graphics.Color;

public class PlayerNew extends EntityNew {

	
	
	public static String[] SEXES = { "male", "female" };

	
	
	public static String[] hairs = { "hair_guy_basic","hair_girl_basic", "hair_girl_braid", "hair_guy_mohawk", "hair_flat_top",
									 "hair_beard_short", "hair_goatee", "hair_hair_beard_long", "hair_hipster", "hair_afro", 
									 "hair_greaser", "hair_elvis", "hair_pony_tail_short_bangs", "hair_hair_bun", "hair_pony_tail_long_bangs",
									 "hair_longer_messy", "hair_nina_cut", "hair_messy_guy", "hair_spiky_straight", "hair_bald",
									 "hair_dracula" };
	
	/**
	 * Indexes into chests: 0 gives "chest_guy", 1 gives "chest_girl".
	 */
	public static int CHEST_BOY_BASIC= 0;
	public static int CHEST_GIRL_BASIC= 1;
	/**
	 * chests and hips are ordered like SEXES, index 0 male and index 1 female.
	 */
	public static String[] chests = { "chest_guy", "chest_girl" };
	public static String[] hips = { "hips", "hips_girl" };
	
	public static String[] skin_parts= { "head", "hand_L", "hand_R" };
	public static String[] eye_parts= { "head_eye_open_color" };
	/**
	 * These names overlap chests and hips, so those chest and hip parts get the shirt tint.
	 */
	public static String[] shirt_parts= { "arm_lower_L", "arm_upper_L",  "arm_lower_R", "arm_upper_R", "hips", "hips_girl", "chest_guy", "chest_girl" };
	public static String[] pants_parts= { "leg_lower_L", "leg_upper_L",  "leg_lower_R", "leg_upper_R" };
	
	/**
	 * The F and M lists are parallel by position, differing only by prefix; "hand_L" and "hand_R"
	 * are shared between them.
	 */
	public static String[] skin_parts_new_F = {"F_hips", "F_chest", "F_armUpper_L", "F_armLower_L", "hand_L", 
												"F_armUpper_R", "F_armLower_R", "hand_R", "F_neck", "F_head", 
												"F_calf_L", "F_thigh_L", "F_thigh_R", "F_calf_R", 
												"F_mouthSmirk", "F_nose", "F_eyebrowL", "F_eyebrowR", "F_eyeL", "F_eyeR" };
	
	public static String[] skin_parts_new_M = {"M_hips", "M_chest", "M_armUpper_L", "M_armLower_L", "hand_L", 
										    	"M_armUpper_R", "M_armLower_R", "hand_R", "M_neck", "M_head", 
										    	"M_calf_L", "M_thigh_L", "M_thigh_R", "M_calf_R", 
										    	"M_mouthSmirk", "M_nose", "M_eyebrowL", "M_eyebrowR", "M_eyeL", "M_eyeR" };
	
	/**
	 * Eye color parts stay separate from the skin lists so they take an eye tint rather than the
	 * skin tint.
	 */
	public static String[] eye_parts_new_F= { "F_eyeColorL", "F_eyeColorR" };
	public static String[] eye_parts_new_M= { "M_eyeColorL", "M_eyeColorR" };
	
	public static String[] hair_parts_new = { "F_hairBasic", "M_hairBasic" };
	
	public static String[] shirt_parts_new_F= {"F_breastLUnderwear", "F_breastRUnderwear", "F_chestUnderwear", "F_armUpperUnderwear_L", "F_armUpperUnderwear_R" };
	public static String[] shirt_parts_new_M= {"M_chestUnderwear", "M_armUpperUnderwear_L", "M_armUpperUnderwear_R" };
	
	public static String[] pants_parts_new_F= {"F_hipsUnderwear", "F_thighUnderwear_L", "F_thighUnderwear_R" };
	public static String[] pants_parts_new_M= {"M_hipsUnderwear", "M_thighUnderwear_L", "M_thighUnderwear_R" };
	
	public static String[] shoes_parts_new= {"calfBoot_L", "footBoot_L", "calfBoot_R", "footBoot_R" };
	
	public static String[] shirt_ragged_F= { "ShirtRagged_chest_F", "ShirtRagged_hips_F", "ShirtRagged_armUpper_L", "ShirtRagged_armUpper_R" };
	public static String[] shirt_ragged_M= { "ShirtRagged_chest_M", "ShirtRagged_hips_M", "ShirtRagged_armUpper_L", "ShirtRagged_armUpper_R" };
	
	public static String[] pants_ragged_F= { "PantsRagged_thigh_L_F", "PantsRagged_thigh_R_F", "PantsRagged_calf_L", "PantsRagged_calf_R", };
	public static String[] pants_ragged_M= { "PantsRagged_thigh_L_M", "PantsRagged_thigh_R_M", "PantsRagged_calf_L", "PantsRagged_calf_R", };
	
	//armor parts
	public static String[] armor_iron_helmet= { "armor_iron_head" };
	public static String[] armor_iron_chest_F= { "armor_iron_chest_F" };
	public static String[] armor_iron_chest_M= { "armor_iron_chest_M" };
	public static String[] armor_iron_boots= { "armor_iron_foot_L", "armor_iron_foot_R", "armor_iron_calf_L", "armor_iron_calf_R" };
	
	public static final Color[] colors_skin = { new Color( 0.85f, 0.678f, 0.494f, 1f ), new Color( 0.98f, 0.878f, 0.784f, 1f ), new Color( 0.698f, 0.5f, 0.32f, 1f ), new Color( 0.37f, 0.27f, 0.17f, 1f ) }; 
	public static final Color[] colors_eye = { new Color( 0.24f, 0.09f, 0.06f, 1f ), new Color( 0.20f, 0.20f, 1f, 1f ), new Color( 0.24f, 0.72f, 0.24f, 1f ), new Color( 0.67f, 0.45f, 0.22f, 1f ) }; 
	public static final Color[] colors_hair = { new Color( 0.45f, 0.05f, 0.03f, 1f ), new Color( 0.76f, 0.16f, 0.10f, 1f ), new Color( 0.91f, 0.82f, 0.41f, 1f ), new Color( 0.22f, 0f, 0f, 1f ) }; 
	public static final Color[] colors_shirt = { new Color( 1f, 0.39f, 0.78f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };
	public static final Color[] colors_pants = { new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 1f, 0.39f, 0.78f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };
	public static final Color[] colors_undershirt = { new Color( 1f, 1f, 1f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) }; 
	public static final Color[] colors_shoes = { new Color( 0.33f, 0.25f, 0.12f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };

	/**
	 * Seven palettes in a fixed order: skin, eye, hair, shirt, pants, undershirt, shoes.
	 * COLORS_TOTAL holds 7 to match this length, so adding a palette means updating both.
	 */
	public static final Color[][] colors_all= {colors_skin, colors_eye, colors_hair, colors_shirt, colors_pants, 
												colors_undershirt, colors_shoes};
	
	//blue, green, red, yellow
	public static final Color[] primary_colors= { new Color( 0.00f, 0.00f, 1.00f, 1f ), new Color( 0.00f, 1.00f, 0.00f, 1f ), 
													new Color( 1.00f, 0.00f, 0.00f, 1f ), new Color( 1.00f, 1.00f, 0.00f, 1f ) };
	
	public static int HEIGHT_TILES = 3;
	public static int WIDTH_TILES = 2;
	
	public boolean muted= false;
	public boolean blocked= false;
	
	public boolean paid_version= false;
	
	public int file_num= 0;
	public int file_version= 0;
	
	public int max_reach_x= 6;
	public int max_reach_y= 4;

	//max reach in creative mode
    public int max_reach_x_creative= 20;
    public int max_reach_y_creative= 20;
	
    /**
     * These are boxed Byte values; comparing char_type with == relies on Byte caching of small
     * values, which holds for every byte.
     */
    public static Byte CHAR_TYPE_NORMAL= 0;
    public static Byte CHAR_TYPE_CREATIVE= 1;
	/**
	 * Starts in normal mode, so max_reach_x and max_reach_y apply rather than the creative reach.
	 */
	public Byte char_type= CHAR_TYPE_NORMAL;
	
	
	/**
	 * Indexes SEXES, so 0 is "male" and 1 is "female"; any other value is out of range for that
	 * array.
	 */
	byte sex= 0; //0= male, 1= female
	
	public float move_speed= 500f;
	
	/**
	 * Must equal colors_all.length, 7 for the seven palettes listed there.
	 */
	public int COLORS_TOTAL= 7;
	
	public float x_last_req= 0, y_last_req= 0;
	
	public Boolean initial_set= false;
	public Boolean waiting_on_chunks= false;

	public int quick_sel_active= 0;
	
	public int breakdown_damage= 34;
	
	public float hit_speed= 1f;
	public Boolean mine_first_hit= true;
	public Boolean swinging= false;
	
	public float anim_time= 0, anim_time_last= 0, anim_time_location= 0;
	public float collect_w_per= 4f, collect_h_per= 3f;
	public float attack_timer= 0f;
	public int attack_hit_count= 0;
	public Boolean knocked_back= false;
	public float knock_back_delay= .2f;
	public float knock_back_timer= 0f;
	
	/**
	 * Byte.MIN_VALUE (-128) differs from any real state, so the first state compared against it
	 * always counts as a change.
	 */
	public Byte prev_state= Byte.MIN_VALUE;
	
	public static final Byte EMOT_DANCE= 0;
	public static final Byte EMOT_SIT= 1;
	public static final Byte EMOT_SLEEP= 2;
	/**
	 * EMOTICONS and EMOTICONS_ICONS are parallel; each emote byte (0 to 2) is also its index into
	 * the icon names.
	 */
	public static final Byte[] EMOTICONS= { EMOT_DANCE, EMOT_SIT, EMOT_SLEEP }; //dance, sit, sleep
	public static final String[] EMOTICONS_ICONS= { "icon_dance", "icon_sit", "icon_sleep" }; //matches with above
	
	/**
	 * Team ids reuse the emote byte values, so TEAM_NONE, TEAM_NEUTRAL and TEAM_BLUE equal
	 * EMOT_DANCE, EMOT_SIT and EMOT_SLEEP (0, 1, 2); changing an emote constant silently renumbers
	 * these teams.
	 */
	public static final Byte TEAM_NONE= EMOT_DANCE;
	public static final Byte TEAM_NEUTRAL= EMOT_SIT;
	public static final Byte TEAM_BLUE= EMOT_SLEEP;
	public static final Byte TEAM_CYAN= 3;
	public static final Byte TEAM_RED= 4;
	public static final Byte TEAM_GREEN= 5;
	public static final Byte TEAM_YELLOW= 6;
	
	public static final Color TEAM_NONE_C= new Color( 0.0f, 0f, 0f, 1f );
	public static final Color TEAM_NEUTRAL_C= new Color( 1.0f, 1f, 1f, 1f );
	public static final Color TEAM_BLUE_C= new Color( 0.2f, 0.4f, 0.9f, 1f );
	public static final Color TEAM_CYAN_C= new Color( 0.2f, 0.9f, 0.9f, 1f );
	public static final Color TEAM_RED_C= new Color( 0.85f, 0.17f, 0.17f, 1f );
	public static final Color TEAM_GREEN_C= new Color( 0.15f, 0.7f, 0.27f, 1f );
	public static final Color TEAM_YELLOW_C= new Color( 1.0f, 1f, 0.15f, 1f );
	
	/**
	 * TEAMS and TEAMS_C are parallel by index, and each team id equals its own index (0 to 6), so
	 * a team byte can index TEAMS_C directly; keep both arrays in the same order.
	 */
	public static final Byte[] TEAMS= { TEAM_NONE, TEAM_NEUTRAL, TEAM_BLUE, TEAM_CYAN, TEAM_RED, TEAM_GREEN, TEAM_YELLOW };
	public static final Color[] TEAMS_C= { TEAM_NONE_C, TEAM_NEUTRAL_C, TEAM_BLUE_C, TEAM_CYAN_C, TEAM_RED_C, TEAM_GREEN_C, TEAM_YELLOW_C };
	
	//armor and inventory
	public static byte ARMOR_NONE= -1, ARMOR_HEAD= 0, ARMOR_NECK= 1, ARMOR_CHEST= 2, ARMOR_SHOULDERS= 3, ARMOR_HANDS= 4, 
						ARMOR_WAIST= 5, ARMOR_LEGS= 6, ARMOR_FEET= 7, ARMOR_RING1= 8, ARMOR_RING2= 9, ARMOR_MAIN_HAND= 10,
						ARMOR_OFF_HAND= 11, ARMOR_BOTH_HANDS= 12, ARMOR_EITHER_HANDS= 13, ARMOR_RANGED= 14, 
						ARMOR_PICK= 15, ARMOR_AXE= 16, ARMOR_HAMMER= 17, ARMOR_HEAD_VAN= 18, 
						ARMOR_CHEST_VAN= 19, ARMOR_SHOULDERS_VAN= 20, ARMOR_HANDS_VAN= 21, 
						ARMOR_WAIST_VAN= 22, ARMOR_LEGS_VAN= 23, ARMOR_FEET_VAN= 24, ARMOR_AMMO= 25,
						ARMOR_BACK= 26;

	/**
	 * UI_open_type takes one of these; the constructor starts it at UI_OPEN_NONE.
	 */
	public static byte UI_OPEN_NONE= 0, UI_OPEN_OTHER= 1, UI_OPEN_CHAT= 2;
	
	public PlayerNew( ) {
		prev_x= 0f;
		prev_y= 0f;
		prev_vel_x= 0f;
		prev_vel_y= 0f;
		prev_health= 0;
		prev_knocked_back= false;
		prev_swinging= false;
		prev_breath= 0;
		prev_hunger= 0;
		dead_timer= 0f;
		dead_delay= 2f;
		dead_new= true;
		dead_sound_needed= false;
		
		dest_x= 0;
		dest_y= 0;
		dest_changed= false;
		// Interpolation toward dest_x/dest_y spreads over 30 steps; the step counter starts at 1,
		// not 0.
		dest_interpol_steps= 30;
		dest_curr_step= 1;
		
		regen_timer= 0f;
		regen_delay= 15f;
		regen_amount= 5f;
		
		eaten_last_timer= 0f;
		eaten_delay= 1f;
		
		spawn_x= 0f;
		spawn_y= 0f;
		hearth_stone_prev_x= 0f;
		hearth_stone_prev_y= 0f;
		hearth_stone_cooldown= 3f;
		// The timer starts equal to the 3 second cooldown, so the hearth stone is usable at once.
		hearth_stone_timer= 3f;
		hearth_stone_anim_delay= .5f;
		hearth_stone_anim_timer= 0f;
		
		//potions
		potion_active_fall_damage= false;
		potion_timer_fall_damage= 0f;
		potion_active_time_fall_damage= 30f;
		potion_blink_timer_fall_damage= 0f;
		potion_active_health_regen= false;
		potion_timer_health_regen= 0f;
		potion_active_time_health_regen= 60f;
		potion_blink_timer_health_regen= 0f;
		potion_health_regen_delay= 1f;
		potion_active_mud_decr_dam= false;
		potion_timer_mud_decr_dam= 0f;
		potion_active_time_mud_decr_dam= 60f;
		potion_blink_timer_mud_decr_dam= 0f;
		// A multiplier, 0.75, applied to mud damage; stone uses 0.5.
		potion_mud_decr_dam_percent= .75f;
		potion_active_stone_decr_dam= false;
		potion_timer_stone_decr_dam= 0f;
		potion_active_time_stone_decr_dam= 60f;
		potion_blink_timer_stone_decr_dam= 0f;
		potion_stone_decr_dam_percent= .5f;
		potion_active_mud_inst_dig= false;
		potion_timer_mud_inst_dig= 0f;
		potion_active_time_mud_inst_dig= 60f;
		potion_blink_timer_mud_inst_dig= 0f;
		potion_active_stone_inst_dig= false;
		potion_timer_stone_inst_dig= 0f;
		potion_active_time_stone_inst_dig= 60f;
		potion_blink_timer_stone_inst_dig= 0f;
		potion_active_flying= false;
		potion_timer_flying= 0f;
		potion_active_time_flying= 60f;
		potion_blink_timer_flying= 0f;
		flying_timer_free= 0f;
		flying_max_time= 5f;
		//blinking of the potion icons
		potion_blink_delay= .5f;
		potion_blink_time_left= 5f;
		potion_blink_on= false;
		
		needs_server_update= false;
		// The last-sent values copy current health, breath and hunger, so no update is sent until
		// one of them changes.
		health_last_sent= health;
		breath_last_sent= breath.byteValue();
		hunger_last_sent= hunger.byteValue();
		shooting_timer= 0f;
		shooting_delay= 1f;
		curr_anim= 0;
		curr_anim_track2= -1;
		
		alive_timer= 0f;
		// 900 seconds, that is 15 minutes at 60 seconds each.
		alive_delay_15min= 900f;
		ach_the_hunger= 0;
		ach_unlucky= 0;
		scale= 1f;
		shield_disolve_speed= .5f;
		shield_recharge_delay= 3f;
		shield_recharge_timer= 0f;
		
		can_hit_enemy= false;
		animation_hit_light= false;
		animation_hit_strong= false;
		animation_shot= false;
		mine_hit= false;
		attack_multi_strong= 2f;
		anim_top_bottom= false;
		
		team= TEAM_NONE;
		kills= 0;
		deaths= 0;
		money= 0;
		damage_total_mainhand= 0f;
		damage_total_current= 0f;
		armor_total= 0f;
		testing_damage= false;
		testing_damage_timer= 0f;
		testing_damage_delay= 1f;
		testing_damage_amount= 1f;
		just_mined= false;
		// Float.MIN_VALUE is the smallest positive float, not a negative one; it acts as a start
		// value no real quad position is expected to hold.
		x_last_quad_needed= Float.MIN_VALUE;
		y_last_quad_needed= Float.MIN_VALUE;
		UI_open_type= UI_OPEN_NONE;
		mins_played= 30;
		
		// The constructor always ends by throwing, so every assignment above only runs and is then
		// lost; no PlayerNew is ever returned from this no-argument form.
		throw new RuntimeException( "need to at least pass the external asset manager" );
	}
}
