package com.gardevio.the_hinterlands.entities;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.world.TileInstance;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import java.util.ArrayList;

/**
 * A player entity used for both the local character and players known from the server; fields
 * cover appearance, inventory, equipment, timers and the state last sent over the network.
 */
public class PlayerNew extends EntityNew
{								
	public TileInstance tile_instance;
	GameUI game_ui;
	GameInstance game_instance;
	ClientNetworkHelper client;
	ExternalAssetManager eam;
	PlayerNew main_char;
		
	public Light light;

	public Rectangle2 rect_crafting_area;
	public Rectangle2 rect_collect_area;
	public Rectangle2 rect_attack_area;
	public Rectangle2 rect_quads_needed;
	public SoundSmart sound_mining;
	public SoundSmart sound_walking;	
	public SoundSmart sound_jump;
	public SoundSmart sound_dead;
	public SoundSmart sound_hurt;
	public SoundSmart sound_placing;

	/**
	 * Boxed Boolean, so it is null until assigned and unboxing it in a condition before then
	 * throws.
	 */
	Boolean my_char;
	public boolean paid_version;

	// static variables
	public static final byte MALE = 0;
	public static final byte FEMALE = 1;
	public static final int HAIR_GUY_BASIC = 0;
	public static final int HAIR_GIRL_BASIC = 1;
	/**
	 * The free and the Android free counts are both 100 while the paid count is 200, so a save
	 * made with the paid size can hold more slots than a free build allows.
	 */
	public static final int INVENTORY_COUNT = 100;
	public static final int INVENTORY_COUNT_PAID = 200;
	public static final int INVENTORY_COUNT_FREE_ANDROID = 100;
	/**
	 * Files with a file_version below this value are older save formats.
	 */
	public static final int FILE_VERSION_NEWEST = 10;
	/**
	 * 4320 minutes is 3 days; the paid limit of 10080 minutes is 7 days.
	 */
	private static final int MINUTES_MAX_FREE = 4320;
	private static final int MINUTES_MAX_PAID = 10080;

	// set variables for both types of players local player and server player
	public Byte char_type;
	byte sex;
	public String name;

	public float move_speed;

	public int file_num;
	public int file_version;
	/**
	 * A short tops out at 32767, which is above both minute limits (4320 and 10080), so values
	 * kept under either limit fit without wrapping.
	 */
	private short mins_played;
	public String device_hashkey;
	public int max_reach_x, max_reach_y;
	public int max_reach_x_creative;
	public int max_reach_y_creative;
	public float x_last_req, y_last_req;
	/**
	 * Like the other Boolean fields here, this is a boxed value with no initializer, so it stays
	 * null until set.
	 */
	public Boolean waiting_on_chunks;

	public static int HEIGHT_TILES;
	public static int WIDTH_TILES;

	public static final Byte EMOT_DANCE; 
	public static final Byte EMOT_SIT; 
	public static final Byte EMOT_SLEEP; 
	public static Byte CHAR_TYPE_NORMAL, CHAR_TYPE_CREATIVE;
	
	/**
	 * EMOTICONS and EMOTICONS_ICONS are separate arrays; keep them the same length and order so
	 * that one index means the same emote in both.
	 */
	public static final Byte[] EMOTICONS;
	
	public static final String[] EMOTICONS_ICONS;
	
	// team colors and definitions
	public static final Byte TEAM_NONE;
	public static final Byte TEAM_NEUTRAL;	
	public static final Byte TEAM_BLUE;
	public static final Byte TEAM_CYAN;
	public static final Byte TEAM_GREEN;
	public static final Byte TEAM_YELLOW;
	public static final Byte TEAM_RED;
	
	public static final Color TEAM_NONE_C;
	public static final Color TEAM_NEUTRAL_C;
	public static final Color TEAM_BLUE_C;
	public static final Color TEAM_CYAN_C;
	public static final Color TEAM_GREEN_C;
	public static final Color TEAM_YELLOW_C;
	public static final Color TEAM_RED_C;
	
	/**
	 * TEAMS and TEAMS_C are parallel: the colour at an index belongs to the team id at that index.
	 */
	public static final Byte[] TEAMS;
	public static final Color[] TEAMS_C;
	
	public static String[] SEXES;
	
	// simple hairs!!!
	public static String[] hairs;
	 
	public static int CHEST_BOY_BASIC;
	public static int CHEST_GIRL_BASIC;
	
	public static String[] chests;
	
	public static String[] hips;
	
	public static String[] skin_parts;
	
	public static String[] eye_parts;	
	
	public static String[] shirt_parts;	
	
	public static String[] pants_parts;	
	
	// New customization parts
	public static String[] skin_parts_new_F;	
	
	public static String[] skin_parts_new_M;	
	
	public static String[] eye_parts_new_F;	
	
	public static String[] eye_parts_new_M;	
	
	public static String[] hair_parts_new;	
	
	public static String[] shirt_parts_new_F;	
	
	public static String[] shirt_parts_new_M;	
	
	public static String[] pants_parts_new_F;	
	
	public static String[] pants_parts_new_M;	
	
	public static String[] shoes_parts_new;	

	public static String[] shirt_ragged_F;	
	
	public static String[] shirt_ragged_M;	
	
	public static String[] pants_ragged_M;	
	
	public static String[] pants_ragged_F;	
	
	// armor sets!!!
	public static String[] armor_iron_helmet;	
	
	public static String[] armor_iron_chest_F;	
	
	public static String[] armor_iron_chest_M;	
	
	public static String[] armor_iron_boots;	

	// customizable items
	public static final int COLOR_SKIN = 0;
	public static final int COLOR_EYE = 1;
	public static final int COLOR_HAIR = 2;
	public static final int COLOR_SHIRT = 3;
	public static final int COLOR_PANTS = 4;
	public static final int COLOR_UNDERSHIRT = 5;
	public static final int COLOR_SHOES = 6;
	
	public Color[] colors_customization; 
	
	// colors
	public static final Color[] colors_skin;
	
	public static final Color[] colors_eye;

	public static final Color[] colors_hair;
	
	public static final Color[] colors_shirt;
	
	public static final Color[] colors_pants;
	
	public static final Color[] colors_undershirt; // extra undershirt colors
	
	public static final Color[] colors_shoes;
	
	/**
	 * One palette per customizable slot, meant to line up with the COLOR_ indices.
	 */
	public static final Color[][] colors_all;
	
	public static final Color[] primary_colors;
	
	public static byte UI_OPEN_NONE;
	public static byte UI_OPEN_OTHER;
	public static byte UI_OPEN_CHAT;
	
	// collect area size and offset
	public float collect_w, collect_h, collect_x_off, collect_y_off;
	private int chest_sel;
	public int COLORS_TOTAL, quick_sel_active;

	public InventoryItems items;
	/**
	 * The last full state sent over TCP, compared against the current state to decide whether a
	 * reliable update is needed.
	 */
	public RegisterClassesForKryo.PlayerUpdateTCP last_state_tcp;
	public PlayerLastStateUDP last_state_udp;
	/**
	 * Quads are tracked as needed, removed and added in separate lists, so the same quad can sit
	 * in more than one list at once.
	 */
	public ArrayList<Quad> quads_needed;
	public ArrayList<Quad> quads_removed;
	public ArrayList<Quad> quads_added;
	public ArrayList<Vector2Int> requ_chunks_abs;
	public Boolean initial_set;

	// possible armor points/spots
	public static byte ARMOR_NONE;
	public static byte ARMOR_HEAD;
	public static byte ARMOR_NECK;
	public static byte ARMOR_CHEST;
	public static byte ARMOR_SHOULDERS;
	public static byte ARMOR_HANDS;
	public static byte ARMOR_WAIST;
	public static byte ARMOR_LEGS;
	public static byte ARMOR_FEET;
	public static byte ARMOR_RING1;
	public static byte ARMOR_RING2;
	// weapon/tool spots
	public static byte ARMOR_MAIN_HAND;
	public static byte ARMOR_OFF_HAND;
	public static byte ARMOR_BOTH_HANDS;
	public static byte ARMOR_EITHER_HANDS;
	public static byte ARMOR_RANGED;
	public static byte ARMOR_PICK;
	public static byte ARMOR_AXE;
	public static byte ARMOR_HAMMER;
	// possible costume stuff
	public static byte ARMOR_HEAD_VAN;
	public static byte ARMOR_CHEST_VAN;
	public static byte ARMOR_SHOULDERS_VAN;
	public static byte ARMOR_HANDS_VAN;
	public static byte ARMOR_WAIST_VAN;
	public static byte ARMOR_LEGS_VAN;
	public static byte ARMOR_FEET_VAN;
	public static byte ARMOR_AMMO;
	public static byte ARMOR_BACK;
	
	public Items.Item_2015_30_04 head_equipped;
	public Items.Item_2015_30_04 neck_equipped;
	public Items.Item_2015_30_04 chest_equipped;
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
	public Items.Item_2015_30_04 ammo_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 hammer_equipped;

	/**
	 * The vanity slots only change appearance; the matching _equipped fields hold the gear whose
	 * stats count.
	 */
	public Items.Item_2015_30_04 head_vanity,  shoulders_vanity,    chest_vanity , hands_vanity, waist_vanity, legs_vanity,     feet_vanity, back_equipped;
	
	public Vector2 mine_point;
	public Text txt_pop_name;
	
	// last position and direction, to tell whether a new UDP update is needed
	public static class PlayerLastStateUDP
	{
		/**
		 * Captures the player's current x, y and dir at once, so the first CheckStateChanged call
		 * reports no change until the player moves or turns.
		 */
		public PlayerLastStateUDP(PlayerNew pn)
		{
			SetState(pn);	
		}
		
		/**
		 * True when x, y or dir differs from the last SetState. Floats are compared exactly, so
		 * any nonzero move, however small, counts as a change; velocity, health and animation are
		 * not checked here.
		 */
		public boolean CheckStateChanged(PlayerNew pn)
		{
			if(x != pn.x)
				return true;
			if(y != pn.y)
				return true;
			if(dir != pn.dir)
				return true;
			
			return false;
		}
		
		/**
		 * Call this after each UDP update is sent, or CheckStateChanged keeps returning true for
		 * the same position.
		 */
		public void SetState(PlayerNew pn)
		{
			x = pn.x;
			y = pn.y;
			dir = pn.dir;
		}
		
	    public byte dir;
	    public float x, y;
	}
	
	/////////////////////////////
	///// SPINE ANIMATIONS //////
	/////////////////////////////
	
	/** spine animation */
    public AnimationState anim_state, anim_state_top, anim_state_bottom;
    public Boolean[] animation_finished;
    public float anim_time, anim_time_last, anim_time_location;
    public float collect_w_per, collect_h_per;
    /**
     * The only field given an initial value here; everything else starts at the Java default (null
     * for boxed types and objects, 0 or false for primitives).
     */
    private String alias = "";
    
    // attacking!!!
    public float attack_timer;
    public int attack_hit_count;
    public Boolean knocked_back;
    public float knock_back_delay, knock_back_timer;
    public Byte prev_state;
    public float prev_x, prev_y, prev_vel_x, prev_vel_y;
    /**
     * Values from the previous frame, compared with the current ones to spot changes such as
     * damage or state transitions.
     */
    int prev_health, prev_breath, prev_hunger;
    public Boolean prev_knocked_back, prev_swinging;
    public float dead_timer, dead_delay;
    public Boolean dead_new;
    Boolean dead_sound_needed;
    public boolean muted;
    public boolean blocked;
    
    // Interpolation for Clients movement
    float dest_x, dest_y;
    Boolean dest_changed;
    float dest_interpol_steps, dest_curr_step;

    // mining
    public int breakdown_damage;
    public float hit_speed;
    public Boolean mine_first_hit;
    public Boolean swinging;
    
	// spawning points
	public float spawn_x, spawn_y;

	public float hearth_stone_prev_x, hearth_stone_prev_y, hearth_stone_cooldown, hearth_stone_timer,
				hearth_stone_anim_delay, hearth_stone_anim_timer;
	
	// health regen and eating
	public float regen_timer, regen_delay, regen_amount, eaten_last_timer, eaten_delay;
	
	// POTION EFFECTS_STATUSES_AILMENTS
	public Boolean potion_active_fall_damage, potion_active_health_regen, potion_active_mud_decr_dam, potion_active_stone_decr_dam,
					potion_active_mud_inst_dig, potion_active_flying, potion_active_stone_inst_dig;
	public float potion_blink_timer_fall_damage, potion_blink_timer_health_regen, potion_active_time_fall_damage,
	potion_blink_timer_mud_decr_dam, potion_active_time_mud_decr_dam,potion_timer_fall_damage, potion_timer_health_regen,
	potion_health_regen_delay, potion_timer_mud_decr_dam, potion_active_time_health_regen,potion_mud_decr_dam_percent,
	potion_stone_decr_dam_percent, potion_blink_timer_stone_decr_dam, potion_active_time_stone_decr_dam,
	potion_timer_stone_decr_dam, potion_timer_mud_inst_dig, potion_active_time_mud_inst_dig,potion_blink_timer_mud_inst_dig,
	potion_blink_timer_stone_inst_dig, potion_active_time_stone_inst_dig,potion_timer_stone_inst_dig,
	potion_timer_flying, potion_active_time_flying,potion_blink_timer_flying,flying_timer_free;
    public float potion_blink_delay, potion_blink_time_left;
    public Boolean potion_blink_on;

    // server sync
    public Boolean needs_server_update;
    /**
     * The vitals last sent to the server; a resend is only needed when the current values differ
     * from these.
     */
    int health_last_sent, breath_last_sent, hunger_last_sent;
    
    public float shooting_timer, shooting_delay;
    public int curr_anim, curr_anim_track2;
    public float alive_timer;
    /**
     * Despite the name, the actual delay comes from whatever value is assigned, not from the field
     * name.
     */
    public  float alive_delay_15min; // delay before sending the alive ping/packet
    
    // achievements
    public int ach_the_hunger, ach_unlucky;

    public float flying_max_time;
    
    // size
    public float scale;
    
    // powered armor!
    public float shield_disolve_speed, shield_recharge_delay, shield_recharge_timer;
    Boolean can_hit_enemy, animation_hit_light, animation_hit_strong;
    public Boolean animation_shot;
    public Boolean mine_hit;
    public float attack_multi_strong;
    
    public Boolean anim_top_bottom;
    
    public Byte team;
    public short kills, deaths;

    public int money;
    
    // weapon strength
    public float damage_total_mainhand, damage_total_current, armor_total; // factor in all armor calculations
    
    
    // testing random damage
    Boolean testing_damage;
    float testing_damage_timer, testing_damage_delay, testing_damage_amount;

    public int mining_x_tile, mining_y_tile;
    public Boolean just_mined;

    public float x_last_quad_needed, y_last_quad_needed;
    
    /**
     * Holds one of UI_OPEN_NONE, UI_OPEN_OTHER or UI_OPEN_CHAT.
     */
    public byte UI_open_type;
    
    public int hair_sel; // current hair selection
    
	private Items.Item_2015_30_04 item_held;
	public float timestamp_secs;
	
}
