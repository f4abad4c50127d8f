/*
 * Models one player character: looks, inventory, equipment slots, survival stats, and the
 * client-side combat, damage and save logic that acts on them. Every constructor that takes an
 * asset manager runs SetDefaults, which stores the manager, builds the inventory and default gear,
 * and sizes the collect, crafting and attack areas; random or supplied looks are applied after it.
 * Each client frame, UpdateTimers ages the potion, shield, flying and death timers, and
 * UpdateOnClient handles regen, hits, breath, hunger, fall damage and eating, then reports changed
 * stats through SendOutStatChange. UpdateOnClient also stores the client, UI and game instance
 * that Damage, SendOutStatChange and the flying branch of UpdateTimers use, so it must run first.
 * Spine callbacks only raise flags that UpdateOnClient consumes on its next pass.
 * GetOutputByteArray and ReadPlayerFromByteArray save and load a versioned binary layout whose
 * field order must match on both sides.
 */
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
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.tools.NameGenerator;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.Random;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.CraftingWindow;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerDied;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerUpdateUDP;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;

/**
 * A player entity. Each equipment slot has its own field, and both null and the asset manager's
 * "nothing" item mean the slot is empty. The methods here accept either form, and
 * MakeEquippedNonNull turns null into the nothing item before saving.
 */
public class PlayerNew extends EntityNew
{								
	/**
	 * Created per player in SetDefaults with the same asset manager.
	 */
	public TileInstance tile_instance;
	GameUI game_ui;
	GameInstance game_instance;
	ClientNetworkHelper client;
	ExternalAssetManager eam;
	/**
	 * Set by SetupSounds. PlayDead and PlaySound compare its id_byte with this player's to tell
	 * the local character from remote ones, so SetupSounds must run before either of them.
	 */
	PlayerNew main_char;
		
	/**
	 * Stays null until CreateLight runs. SetItemHeld and UpdateLight skip their light work while
	 * it is null.
	 */
	public Light light;

	/**
	 * Set in SetDefaults to a 9 by 7 tile box; CheckIfNearCraftingTable centres it on the player
	 * position on every call.
	 */
	public Rectangle2 rect_crafting_area;
	/**
	 * Sized once in SetDefaults from collect_w and collect_h; UpdateCollectableBox moves it by the
	 * stored offsets.
	 */
	public Rectangle2 rect_collect_area;
	/**
	 * Starts at the player's size. GetAttackArea resizes and moves it to match the held item's
	 * range before each melee hit test.
	 */
	public Rectangle2 rect_attack_area;
	/**
	 * Created lazily by GetQuadsNeededChanged the first time the player moves far enough.
	 */
	public Rectangle2 rect_quads_needed;
	public SoundSmart sound_mining;
	public SoundSmart sound_walking;	
	public SoundSmart sound_jump;
	public SoundSmart sound_dead;
	public SoundSmart sound_hurt;
	public SoundSmart sound_placing;

	/**
	 * Set only by SetDest. A true value switches interpolation to 10 steps instead of the default
	 * 30.
	 */
	Boolean my_char;
	/**
	 * Chooses the higher play-time cap in SetMinsPlayed and unlimited back-item flying in
	 * UpdateTimers. Clone copies it.
	 */
	public boolean paid_version = false;

	// static variables
	public static final byte MALE = 0;
	/**
	 * Values stored in sex. SetChestSel and SetSex keep sex equal to chest_sel, mapping any
	 * non-zero value to FEMALE.
	 */
	public static final byte FEMALE = 1;
	public static final int HAIR_GUY_BASIC = 0;
	public static final int HAIR_GIRL_BASIC = 1;
	/**
	 * GetInventorySize returns the literal 200 or 100, which match INVENTORY_COUNT_PAID and
	 * INVENTORY_COUNT.
	 */
	public static final int INVENTORY_COUNT = 100;
	public static final int INVENTORY_COUNT_PAID = 200;
	public static final int INVENTORY_COUNT_FREE_ANDROID = 100;
	/**
	 * GetOutputByteArray and SetDefaults write the literal 10, which equals this constant.
	 */
	public static final int FILE_VERSION_NEWEST = 10;
	/**
	 * SetMinsPlayed applies the same caps as 60*24*3 and 60*24*7 minutes, i.e. three days and one
	 * week.
	 */
	private static final int MINUTES_MAX_FREE = 4320;
	private static final int MINUTES_MAX_PAID = 10080;

	// set variables for both types of players local player and server player
	public Byte char_type = CHAR_TYPE_NORMAL;  /* what type of human the player is */
	/**
	 * Selects the hurt sound in SetupSounds: 0 picks the male sound, any other value the female
	 * sound.
	 */
	byte sex = 0;
	public String name;

	public float move_speed = 500;  /* walking speed */

	/**
	 * Becomes part of the save file name, so player0.plr for the default 0.
	 */
	public int file_num = 0;
	public int file_version = 0;
	/**
	 * Capped by SetMinsPlayed. Stored as a short, which easily holds the largest cap of 10080.
	 */
	private short mins_played = 30;
	public String device_hashkey;
	/**
	 * Reach limits in tiles for normal play; the creative limits below are larger.
	 */
	public int max_reach_x = 6, max_reach_y = 4;
	public int max_reach_x_creative = 20;  /* max reaching distance for creative mode */
	public int max_reach_y_creative = 20;  /* max reaching distance for creative mode */
	/**
	 * Position at the last chunk request. UpdateLastReqPos records it and CheckIfMaybeNeedChunk
	 * measures movement from it.
	 */
	public float x_last_req = 0, y_last_req = 0;
	/**
	 * While true, CheckIfMaybeNeedChunk reports a need whatever the distance moved.
	 */
	public Boolean waiting_on_chunks = false;

	/**
	 * Player size in tiles. SetDefaults writes the same 2 by 3 values into the instance fields
	 * width_tiles and height_tiles.
	 */
	public static int HEIGHT_TILES = 3;
	public static int WIDTH_TILES = 2;

	/**
	 * Emote ids. EMOTICONS lists them and EMOTICONS_ICONS holds the icon name for each at the same
	 * index.
	 */
	public static final Byte EMOT_DANCE = 0; 
	public static final Byte EMOT_SIT = 1; 
	public static final Byte EMOT_SLEEP = 2; 
	/**
	 * Written into the save file as one byte just before the inventory slots. On load,
	 * CHAR_TYPE_CREATIVE picks the creative gear if the inventory read fails.
	 */
	public static Byte CHAR_TYPE_NORMAL = 0, CHAR_TYPE_CREATIVE = 1;
	
	public static final Byte[] EMOTICONS = { EMOT_DANCE, EMOT_SIT, EMOT_SLEEP };
	
	public static final String[] EMOTICONS_ICONS = { "icon_dance", "icon_sit", "icon_sleep" };
	
	// team colors and definitions
	public static final Byte TEAM_NONE = EMOT_DANCE;
	/**
	 * Team ids reuse the emote constants, so TEAM_NONE is 0, TEAM_NEUTRAL is 1 and TEAM_BLUE is 2.
	 * Red is 4, green 5 and yellow 6.
	 */
	public static final Byte TEAM_NEUTRAL = EMOT_SIT;	
	public static final Byte TEAM_BLUE = EMOT_SLEEP;
	public static final Byte TEAM_CYAN = 3;
	public static final Byte TEAM_GREEN = 5;
	public static final Byte TEAM_YELLOW = 6;
	public static final Byte TEAM_RED = 4;
	
	/**
	 * Display colour for each team; TEAMS_C lists them in the same order as TEAMS.
	 */
	public static final Color TEAM_NONE_C = new Color( 0.0f, 0f, 0f, 1f );
	public static final Color TEAM_NEUTRAL_C = new Color( 1.0f, 1f, 1f, 1f );
	public static final Color TEAM_BLUE_C = new Color( 0.2f, 0.4f, 0.9f, 1f );
	public static final Color TEAM_CYAN_C = new Color( 0.2f, 0.9f, 0.9f, 1f );
	public static final Color TEAM_GREEN_C = new Color( 0.15f, 0.7f, 0.27f, 1f );
	public static final Color TEAM_YELLOW_C = new Color( 1.0f, 1f, 0.15f, 1f );
	public static final Color TEAM_RED_C = new Color( 0.85f, 0.17f, 0.17f, 1f );
	
	/**
	 * Ordered so each team's id equals its index (none 0 through yellow 6). TEAMS_C[team]
	 * therefore gives the colour for a team id.
	 */
	public static final Byte[] TEAMS = { TEAM_NONE, TEAM_NEUTRAL, TEAM_BLUE, TEAM_CYAN, TEAM_RED, TEAM_GREEN, TEAM_YELLOW };
	public static final Color[] TEAMS_C = { TEAM_NONE_C, TEAM_NEUTRAL_C, TEAM_BLUE_C, TEAM_CYAN_C, TEAM_RED_C, TEAM_GREEN_C, TEAM_YELLOW_C };
	
	/**
	 * Indexed by sex: 0 for male, 1 for female.
	 */
	public static String[] SEXES = { "male", "female" };
	
	// simple hairs!!!
	public static String[] hairs = { "hair_guy_basic","hair_girl_basic", "hair_girl_braid", "hair_guy_mohawk", "hair_flat_top",
									 "hair_beard_short", "hair_goatee", "hair_hair_beard_long", "hair_hipster", "hair_afro", 
									 "hair_greaser", "hair_elvis", "hair_pony_tail_short_bangs", "hair_hair_bun", "hair_pony_tail_long_bangs",
									 "hair_longer_messy", "hair_nina_cut", "hair_messy_guy", "hair_spiky_straight", "hair_bald",
									 "hair_dracula" };
	 
	/**
	 * Indexes into chests; chest_sel 0 or 1 also decides sex.
	 */
	public static int CHEST_BOY_BASIC = 0;
	public static int CHEST_GIRL_BASIC = 1;
	
	/**
	 * PickRandomQualities draws chest_sel from this array's length, so only 0 or 1 can come out.
	 */
	public static String[] chests = { "chest_guy", "chest_girl" };
	
	public static String[] hips = { "hips", "hips_girl" };
	
	/**
	 * Skeleton attachment names grouped by which customization colour tints them.
	 */
	public static String[] skin_parts = { "head", "hand_L", "hand_R" };
	
	public static String[] eye_parts = { "head_eye_open_color" };	
	
	public static String[] shirt_parts = { "arm_lower_L", "arm_upper_L",  "arm_lower_R", "arm_upper_R", "hips", "hips_girl", "chest_guy", "chest_girl" };	
	
	public static String[] pants_parts = { "leg_lower_L", "leg_upper_L",  "leg_lower_R", "leg_upper_R" };	
	
	// New customization parts
	public static String[] skin_parts_new_F = {"F_hips", "F_chest", "F_armUpper_L", "F_armLower_L", "hand_L", 
												"F_armUpper_R", "F_armLower_R", "hand_R", "F_neck", "F_head", 
												"F_calf_L", "F_thigh_L", "F_thigh_R", "F_calf_R", 
												"F_mouthSmirk", "F_nose", "F_eyebrowL", "F_eyebrowR", "F_eyeL", "F_eyeR" };	
	
	/**
	 * The female and male arrays list the same body parts in the same order, differing only by the
	 * F_ or M_ prefix.
	 */
	public static String[] skin_parts_new_M = {"M_hips", "M_chest", "M_armUpper_L", "M_armLower_L", "hand_L", 
										    	"M_armUpper_R", "M_armLower_R", "hand_R", "M_neck", "M_head", 
										    	"M_calf_L", "M_thigh_L", "M_thigh_R", "M_calf_R", 
										    	"M_mouthSmirk", "M_nose", "M_eyebrowL", "M_eyebrowR", "M_eyeL", "M_eyeR" };	
	
	public static String[] eye_parts_new_F = { "F_eyeColorL", "F_eyeColorR" };	
	
	public static String[] eye_parts_new_M = { "M_eyeColorL", "M_eyeColorR" };	
	
	public static String[] hair_parts_new = { "F_hairBasic", "M_hairBasic" };	
	
	public static String[] shirt_parts_new_F = {"F_breastLUnderwear", "F_breastRUnderwear", "F_chestUnderwear", "F_armUpperUnderwear_L", "F_armUpperUnderwear_R" };	
	
	public static String[] shirt_parts_new_M = {"M_chestUnderwear", "M_armUpperUnderwear_L", "M_armUpperUnderwear_R" };	
	
	public static String[] pants_parts_new_F = {"F_hipsUnderwear", "F_thighUnderwear_L", "F_thighUnderwear_R" };	
	
	public static String[] pants_parts_new_M = {"M_hipsUnderwear", "M_thighUnderwear_L", "M_thighUnderwear_R" };	
	
	/**
	 * Boot attachments shared by both body types.
	 */
	public static String[] shoes_parts_new = {"calfBoot_L", "footBoot_L", "calfBoot_R", "footBoot_R" };	

	/**
	 * Ragged clothing attachments, one set for each body type.
	 */
	public static String[] shirt_ragged_F = { "ShirtRagged_chest_F", "ShirtRagged_hips_F", "ShirtRagged_armUpper_L", "ShirtRagged_armUpper_R" };	
	
	public static String[] shirt_ragged_M = { "ShirtRagged_chest_M", "ShirtRagged_hips_M", "ShirtRagged_armUpper_L", "ShirtRagged_armUpper_R" };	
	
	public static String[] pants_ragged_M = { "PantsRagged_thigh_L_M", "PantsRagged_thigh_R_M", "PantsRagged_calf_L", "PantsRagged_calf_R", };	
	
	public static String[] pants_ragged_F = { "PantsRagged_thigh_L_F", "PantsRagged_thigh_R_F", "PantsRagged_calf_L", "PantsRagged_calf_R", };	
	
	// armor sets!!!
	public static String[] armor_iron_helmet = { "armor_iron_head" };	
	
	/**
	 * Armor attachment names. The chest piece comes in a female and a male version, while helmet
	 * and boots are shared.
	 */
	public static String[] armor_iron_chest_F = { "armor_iron_chest_F" };	
	
	public static String[] armor_iron_chest_M = { "armor_iron_chest_M" };	
	
	public static String[] armor_iron_boots = { "armor_iron_foot_L", "armor_iron_foot_R", "armor_iron_calf_L", "armor_iron_calf_R" };	

	// customizable items
	public static final int COLOR_SKIN = 0;
	/**
	 * Indexes into colors_customization and colors_all. COLOR_SKIN is 0 and the order runs to
	 * COLOR_SHOES at 6, seven entries in all, matching COLORS_TOTAL.
	 */
	public static final int COLOR_EYE = 1;
	public static final int COLOR_HAIR = 2;
	public static final int COLOR_SHIRT = 3;
	public static final int COLOR_PANTS = 4;
	public static final int COLOR_UNDERSHIRT = 5;
	public static final int COLOR_SHOES = 6;
	
	/**
	 * One colour per COLOR_* index. SetDefaults fills COLORS_TOTAL white entries; loading a file
	 * of version 6 or later resizes it to the count stored in the file.
	 */
	public Color[] colors_customization; 
	
	// colors
	public static final Color[] colors_skin = { new Color( 0.85f, 0.678f, 0.494f, 1f ), new Color( 0.98f, 0.878f, 0.784f, 1f ), new Color( 0.698f, 0.5f, 0.32f, 1f ), new Color( 0.37f, 0.27f, 0.17f, 1f ) };
	
	/**
	 * Fixed palettes of four choices each. PickRandomQualities draws skin, eye and hair from
	 * these, but gives clothing fully random colours.
	 */
	public static final Color[] colors_eye = { new Color( 0.24f, 0.09f, 0.06f, 1f ), new Color( 0.20f, 0.20f, 1f, 1f ), new Color( 0.24f, 0.72f, 0.24f, 1f ), new Color( 0.67f, 0.45f, 0.22f, 1f ) };

	public static final Color[] colors_hair = { new Color( 0.45f, 0.05f, 0.03f, 1f ), new Color( 0.76f, 0.16f, 0.10f, 1f ), new Color( 0.91f, 0.82f, 0.41f, 1f ), new Color( 0.22f, 0f, 0f, 1f ) };
	
	public static final Color[] colors_shirt = { new Color( 1f, 0.39f, 0.78f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };
	
	public static final Color[] colors_pants = { new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 1f, 0.39f, 0.78f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };
	
	public static final Color[] colors_undershirt = { new Color( 1f, 1f, 1f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) }; // extra undershirt colors
	
	public static final Color[] colors_shoes = { new Color( 0.33f, 0.25f, 0.12f, 1f ), new Color( 0.20f, 0.20f, 0.20f, 1f ), new Color( 0.31f, 0.35f, 1f, 1f ), new Color( 0.75f, 0, 1f, 1f ) };
	
	/**
	 * Palettes in COLOR_* order. Loading a file of version 5 or older takes element [i][0] as the
	 * default for the colours the file lacks.
	 */
	public static final Color[][] colors_all = {colors_skin, colors_eye, colors_hair, colors_shirt, colors_pants, 
												colors_undershirt, colors_shoes};
	
	/**
	 * Pure blue, green, red and yellow, in that order.
	 */
	public static final Color[] primary_colors = { new Color( 0.00f, 0.00f, 1.00f, 1f ), new Color( 0.00f, 1.00f, 0.00f, 1f ), 
													new Color( 1.00f, 0.00f, 0.00f, 1f ), new Color( 1.00f, 1.00f, 0.00f, 1f ) };
	
	/**
	 * Values of UI_open_type. Damage and DamageByPlayer only apply damage while it is
	 * UI_OPEN_NONE.
	 */
	public static byte UI_OPEN_NONE = 0;
	public static byte UI_OPEN_OTHER = 1;
	public static byte UI_OPEN_CHAT = 2;
	
	// collect area size and offset
	public float collect_w, collect_h, collect_x_off, collect_y_off;
	/**
	 * Kept equal to sex through SetChestSel and SetSex. Saved as a four-byte int.
	 */
	private int chest_sel;
	/**
	 * Not static: ReadPlayerFromByteArray overwrites it with the colour count stored in files of
	 * version 6 or later.
	 */
	public int COLORS_TOTAL = 7, quick_sel_active = 0;

	/**
	 * Rebuilt by SetInventorySize, which discards everything that was in it.
	 */
	public InventoryItems items;
	/**
	 * Last TCP and UDP state of the player. PlayerLastStateUDP compares only position and facing.
	 */
	public RegisterClassesForKryo.PlayerUpdateTCP last_state_tcp;
	public PlayerLastStateUDP last_state_udp;
	/**
	 * Quad tracking kept by GetQuadsNeededChanged: needed is the current set, while added and
	 * removed hold the difference from the previous set.
	 */
	public ArrayList<Quad> quads_needed;
	public ArrayList<Quad> quads_removed;
	public ArrayList<Quad> quads_added;
	/**
	 * Filled elsewhere with absolute chunk coordinates; SetDefaults starts it empty.
	 */
	public ArrayList<Vector2Int> requ_chunks_abs;
	public Boolean initial_set = false;

	// possible armor points/spots
	public static byte ARMOR_NONE = -1;
	/**
	 * Player slot ids used by GetArmorPos, SetArmorPos, GetArmorInUse and ArmorEquipByPlayerPosID.
	 * They are separate from the Items.ARMOR_* spot ids that items carry.
	 */
	public static byte ARMOR_HEAD = 0;
	public static byte ARMOR_NECK = 1;
	public static byte ARMOR_CHEST = 2;
	public static byte ARMOR_SHOULDERS = 3;
	public static byte ARMOR_HANDS = 4;
	public static byte ARMOR_WAIST = 5;
	public static byte ARMOR_LEGS = 6;
	public static byte ARMOR_FEET = 7;
	public static byte ARMOR_RING1 = 8;
	public static byte ARMOR_RING2 = 9;
	// weapon/tool spots
	public static byte ARMOR_MAIN_HAND = 10;
	/**
	 * Hand and tool slots. BOTH_HANDS and EITHER_HANDS are only reported or requested and have no
	 * field of their own.
	 */
	public static byte ARMOR_OFF_HAND = 11;
	public static byte ARMOR_BOTH_HANDS = 12;
	public static byte ARMOR_EITHER_HANDS = 13;
	public static byte ARMOR_RANGED = 14;
	public static byte ARMOR_PICK = 15;
	public static byte ARMOR_AXE = 16;
	public static byte ARMOR_HAMMER = 17;
	// possible costume stuff
	public static byte ARMOR_HEAD_VAN = 18;
	/**
	 * Vanity slots. GetArmorShown draws these over the matching equipped item; GetArmorInUse uses
	 * them only when the equipped slot is empty.
	 */
	public static byte ARMOR_CHEST_VAN = 19;
	public static byte ARMOR_SHOULDERS_VAN = 20;
	public static byte ARMOR_HANDS_VAN = 21;
	public static byte ARMOR_WAIST_VAN = 22;
	public static byte ARMOR_LEGS_VAN = 23;
	public static byte ARMOR_FEET_VAN = 24;
	/**
	 * AMMO and BACK come after the vanity ids. ARMOR_BACK is the slot whose item allows flying in
	 * UpdateTimers.
	 */
	public static byte ARMOR_AMMO = 25;
	public static byte ARMOR_BACK = 26;
	
	/**
	 * Worn armor per body slot. Null and the nothing item both mean empty.
	 */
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

	/**
	 * Hand and tool slots. A two-handed item sits in both mainhand_equipped and offhand_equipped.
	 */
	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;
	public Items.Item_2015_30_04 ranged_equipped;
	public Items.Item_2015_30_04 ammo_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 hammer_equipped;

	/**
	 * back_equipped is declared with the vanity fields but is a real slot: it adds defense in
	 * GetTotalArmor and enables flying.
	 */
	public Items.Item_2015_30_04 head_vanity,  shoulders_vanity,    chest_vanity , hands_vanity, waist_vanity, legs_vanity,     feet_vanity, back_equipped;
	
	public Vector2 mine_point;
	/**
	 * A TextPopUp created in SetDefaults. SetUpTextPopupName sets its text and sizes it.
	 */
	public Text txt_pop_name;
	
	// last position and direction, to tell whether a new UDP update is needed
	public static class PlayerLastStateUDP
	{
		/**
		 * Captures the state at creation; SetDefaults builds one from the fresh player.
		 */
		public PlayerLastStateUDP(PlayerNew pn)
		{
			SetState(pn);	
		}
		
		/**
		 * Exact float comparison, so any movement at all, even a fraction of a pixel, reports a
		 * change.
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
		 * Call after sending an update so the next CheckStateChanged compares against what was
		 * sent.
		 */
		public void SetState(PlayerNew pn)
		{
			x = pn.x;
			y = pn.y;
			dir = pn.dir;
		}
		
	    /**
	     * Facing copied from the player; elsewhere -1 means facing left and 1 facing right.
	     */
	    public byte dir;
	    public float x, y;
	}
	
	/////////////////////////////
	///// SPINE ANIMATIONS //////
	/////////////////////////////
	
	/** spine animation */
    public AnimationState anim_state, anim_state_top, anim_state_bottom;
    /**
     * Replaced as a whole by SetupAnimationFinished.
     */
    public Boolean[] animation_finished;
    public float anim_time = 0, anim_time_last = 0, anim_time_location = 0;
    /**
     * Collect area size as a multiple of the player size: four widths by three heights.
     */
    public float collect_w_per = 4, collect_h_per = 3;
    /**
     * When non-empty it replaces name in GetName, leaving the saved name unchanged.
     */
    private String alias = "";
    
    // attacking!!!
    public float attack_timer = 0;
    /**
     * Counts melee hits that connected with enemies, livestock, fish or players in UpdateOnClient.
     */
    public int attack_hit_count = 0;
    /**
     * Set by Damage on a hit that does not kill, along with resetting knock_back_timer.
     */
    public Boolean knocked_back = false;
    public float knock_back_delay = .2f, knock_back_timer = 0;
    /**
     * Snapshot written by UpdateSent. NeedsUpdate compares state, action, health, knock back,
     * breath and hunger against it; position and velocity are recorded but not compared.
     */
    public Byte prev_state = Byte.MIN_VALUE;  /* the previous state last check */
    public float prev_x = 0, prev_y = 0, prev_vel_x = 0, prev_vel_y = 0;
    /**
     * Stored as bytes, so NeedsUpdate compares the byte value of breath and hunger.
     */
    int prev_health = 0, prev_breath = 0, prev_hunger = 0;
    public Boolean prev_knocked_back = false, prev_swinging = false;
    /**
     * After dead_delay seconds of death, UpdateTimers moves the player to the spawn point.
     */
    public float dead_timer = 0, dead_delay = 2;
    public Boolean dead_new = true;  /* used to tell if the player just died or not */
    /**
     * Raised by Damage when health drops below 1; DeadSoundNeeded reads and clears it.
     */
    Boolean dead_sound_needed = false;
    public boolean muted = false;  /* if the player is muted or not */
    /**
     * Other players' value is checked before hitting them; a player with blocked set takes no
     * melee or projectile hit from this client and is skipped by shield push collisions.
     */
    public boolean blocked = false;
    
    // Interpolation for Clients movement
    float dest_x = 0, dest_y = 0;
    /**
     * Target and progress for position interpolation, set by SetDest.
     */
    Boolean dest_changed = false;
    /**
     * SetDest lowers dest_interpol_steps to 10 for the local character.
     */
    float dest_interpol_steps = 30, dest_curr_step = 1;

    // mining
    public int breakdown_damage = 34;
    /**
     * Mining defaults; mine_first_hit starts true.
     */
    public float hit_speed = 1;
    public Boolean mine_first_hit = true;
    public Boolean swinging = false;  /* if the player is swinging a hand item */
    
	// spawning points
	public float spawn_x = 0, spawn_y = 0;

	/**
	 * Hearthstone cooldown and animation timings in seconds, plus the position recorded before
	 * teleporting.
	 */
	public float hearth_stone_prev_x = 0, hearth_stone_prev_y = 0, hearth_stone_cooldown = 3, hearth_stone_timer = 3,
				hearth_stone_anim_delay = .5f, hearth_stone_anim_timer = 0;
	
	// health regen and eating
	public float regen_timer = 0, regen_delay = 15, regen_amount = 5, eaten_last_timer = 0, eaten_delay = 1;
	
	// POTION EFFECTS_STATUSES_AILMENTS
	public Boolean potion_active_fall_damage = false, potion_active_health_regen = false, potion_active_mud_decr_dam = false, potion_active_stone_decr_dam = false,
					potion_active_mud_inst_dig = false, potion_active_flying = false, potion_active_stone_inst_dig = false;
	/**
	 * Each potion has an active flag, a running timer and a duration in seconds. UpdateTimers ends
	 * the effect once the timer passes the duration, for example 30 seconds for the fall damage
	 * potion and 60 for the others.
	 */
	public float potion_blink_timer_fall_damage = 0, potion_blink_timer_health_regen = 0, potion_active_time_fall_damage = 30,
	potion_blink_timer_mud_decr_dam = 0, potion_active_time_mud_decr_dam = 60,potion_timer_fall_damage = 0, potion_timer_health_regen = 0,
	potion_health_regen_delay = 1, potion_timer_mud_decr_dam = 0, potion_active_time_health_regen = 60,potion_mud_decr_dam_percent = .75f,
	potion_stone_decr_dam_percent = .5f, potion_blink_timer_stone_decr_dam = 0, potion_active_time_stone_decr_dam = 60,
	potion_timer_stone_decr_dam = 0, potion_timer_mud_inst_dig = 0, potion_active_time_mud_inst_dig = 60,potion_blink_timer_mud_inst_dig = 0,
	potion_blink_timer_stone_inst_dig = 0, potion_active_time_stone_inst_dig = 60,potion_timer_stone_inst_dig = 0,
	potion_timer_flying = 0, potion_active_time_flying = 60,potion_blink_timer_flying = 0,flying_timer_free = 0;
    /**
     * Timing for blinking potion icons.
     */
    public float potion_blink_delay = .5f, potion_blink_time_left = 5;
    public Boolean potion_blink_on = false;

    // server sync
    public Boolean needs_server_update = false;
    /**
     * These initializers run after the superclass constructor, so they read the entity's starting
     * health, breath and hunger. SendOutStatChange sends only when current values differ from
     * them.
     */
    int health_last_sent = health, breath_last_sent = breath.byteValue(), hunger_last_sent = hunger.byteValue();
    
    /**
     * Shooting cooldown and animation ids; curr_anim_track2 is -1 until a second track is set.
     */
    public float shooting_timer = 0, shooting_delay = 1;
    public int curr_anim = 0, curr_anim_track2 = -1;
    /**
     * Seconds alive without dying. After 900 seconds UpdateTimers unlocks achievement 6 for the
     * client's own character; being dead resets it.
     */
    public float alive_timer = 0;
    public  float alive_delay_15min = 15*60; // delay before sending the alive ping/packet
    
    // achievements
    public int ach_the_hunger = 0, ach_unlucky = 0;

    /**
     * Longest flight in seconds with a back item in the free version; landing resets the count.
     */
    public float flying_max_time = 5;  /* the amount of time the player can fly without landing */
    
    // size
    public float scale = 1;
    
    // powered armor!
    public float shield_disolve_speed = .5f, shield_recharge_delay = 3, shield_recharge_timer = 0;
    /**
     * Hit flags. The Spine callbacks raise animation_hit_light and animation_hit_strong, and
     * UpdateOnClient clears them when it applies the hit.
     */
    Boolean can_hit_enemy = false, animation_hit_light = false, animation_hit_strong = false;
    public Boolean animation_shot = false;
    public Boolean mine_hit = false;
    /**
     * A strong hit multiplies damage by this value (2) against mobs. PVP damage instead uses a
     * fixed triple when the multiplier equals this value.
     */
    public float attack_multi_strong = 2;
    
    /**
     * Animation flag for separate top and bottom tracks.
     */
    public Boolean anim_top_bottom = false;
    
    public Byte team = TEAM_NONE;  /* no team by default */
    /**
     * PVP kill and death tallies, kept as shorts.
     */
    public short kills = 0, deaths = 0;

    public int money = 0;
    
    // weapon strength
    public float damage_total_mainhand = 0, damage_total_current = 0, armor_total = 0; // factor in all armor calculations
    
    
    // testing random damage
    Boolean testing_damage = false;
    /**
     * Debug drain: while testing_damage is true, UpdateOnClient removes testing_damage_amount
     * health every testing_damage_delay seconds.
     */
    float testing_damage_timer = 0, testing_damage_delay = 1, testing_damage_amount = 1;

    public int mining_x_tile, mining_y_tile;
    /**
     * Mining target tile and a flag for a block mined just now.
     */
    public Boolean just_mined = false;

    /**
     * Position at the last quad recompute; GetQuadsNeededChanged recomputes only after more than
     * one tile of movement on either axis.
     */
    public float x_last_quad_needed = Float.MIN_VALUE, y_last_quad_needed = Float.MIN_VALUE;
    
    /**
     * Anything other than UI_OPEN_NONE makes Damage ignore hits.
     */
    public byte UI_open_type = UI_OPEN_NONE;
    
    /**
     * Index into hairs; saved as an int.
     */
    public int hair_sel; // current hair selection
    
	/**
	 * The item in hand. Saved by id, it drives GetTotalDamage, GetAttackArea's range and the torch
	 * light in UpdateLight. Several methods read its id without a null check.
	 */
	private Items.Item_2015_30_04 item_held;
	/**
	 * Creation time in seconds from SetTimeStampCreation, saved as a float after the inventory.
	 */
	public float timestamp_secs;
	

	/**
	 * Sets every default, but construction always ends by throwing, so callers must use a
	 * constructor that takes an ExternalAssetManager.
	 */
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
		health_last_sent= health;
		breath_last_sent= breath.byteValue();
		hunger_last_sent= hunger.byteValue();
		shooting_timer= 0f;
		shooting_delay= 1f;
		curr_anim= 0;
		curr_anim_track2= -1;
		
		alive_timer= 0f;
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
		x_last_quad_needed= Float.MIN_VALUE;
		y_last_quad_needed= Float.MIN_VALUE;
		UI_open_type= UI_OPEN_NONE;
		mins_played= 30;
		
		// This throw is why no object is ever produced by this constructor.
		throw new RuntimeException( "need to at least pass the external asset manager" );
	}

	/**
	 * Builds a player at a given position with a random look and name.
	 */
	public PlayerNew(float x, float y, byte id_byte, ExternalAssetManager eam) {
		super();

		this.x = x;
		this.y = y;
		this.id_byte = id_byte;

		// Must run before PickRandomQualities, which writes into the colour array SetDefaults
		// creates.
		SetDefaults(eam);
		
		// Replaces the default look and the default name with random ones.
		PickRandomQualities();
		 
		// Sets sex from the random chest choice; SetChestSel inside PickRandomQualities already
		// set the same value.
		if (chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}

	/**
	 * Builds a player from choices made on a character screen. It is placed near the screen
	 * centre, offset by 16 and 24 pixels, with id 0 and the name "default".
	 */
	public PlayerNew(int hair_sel, int chest_sel, Color[] colors_init, ExternalAssetManager eam) {
		super();
		
		//uses the chosen values instead of PickRandomQualities()
		
		id_byte = 0;
		
		// Uses screen coordinates rather than world coordinates.
		x = (Game.SCREEN_WIDTH/2) - 16;
		y = (Game.SCREEN_HEIGHT/2) - 24;
		
		name = "default";
		
		SetDefaults(eam);
		
		this.hair_sel = hair_sel;
		SetChestSel(chest_sel);
		
		// Copies each colour so later edits to colors_init do not reach this player. colors_init
		// may hold at most COLORS_TOTAL (7) entries, or the copy runs past the array.
		for (int i=0;i<colors_init.length;i++){
			colors_customization[i] = colors_init[i].cpy();
		}
		
	}

	//copy of another player
	public PlayerNew(PlayerNew pn_original) {
		// Copy constructor: builds defaults with the original's asset manager, then takes its
		// identity, looks, inventory and equipment.
		super();
		
		// Must come first: it creates colors_customization and the inventory that the following
		// copies write into.
		SetDefaults(pn_original.eam);
		
		x = pn_original.x;
		y = pn_original.y;
		
		id_byte = pn_original.id_byte;
		
		name = pn_original.name;
		
		// Placeholders only: SetClone below overwrites hair_sel and chest_sel with the original's
		// values.
		hair_sel = 0;
		SetChestSel(0);
		
		for (int i=0;i<pn_original.colors_customization.length;i++){
			colors_customization[i] = pn_original.colors_customization[i].cpy();
		}
		
		item_held = pn_original.item_held;
		quick_sel_active = pn_original.quick_sel_active;
		
		timestamp_secs = pn_original.timestamp_secs;
		
		// Copies id, name, file data, inventory, held item, colours and every equipment slot; some
		// fields set above are written again here.
		SetClone(pn_original);
	}

    /**
     * Builds a random player at the origin.
     */
    public PlayerNew(ExternalAssetManager manager)
    {
        x = 0;
        y = 0;
        SetDefaults(manager);
        PickRandomQualities();
        if(chest_sel == 0)  /* sex follows the chest selection */
        {
            sex = 0;
        }
        else
        {
            sex = 1;
        }
    }

    /**
     * Slot count for new inventories: 200 when the game is paid, otherwise 100.
     */
    public static int GetInventorySize()
    {
        if(Game.paid)
        {
            return 200;
        }
        else
        {
            return 100;
        }
    }

    /**
     * Allocates a fresh array with every entry false, dropping any earlier flags.
     */
    public void SetupAnimationFinished(int num_anims)
    {
        Boolean[] new_vals = new Boolean[num_anims];
        for(int i = 0; i < num_anims; i++)
        {
            new_vals[i] = false;
        }
        animation_finished = new_vals;
    }

    public float GetAnimTime(){return anim_time;}

    public void SetAnimTime(float time){anim_time = time;}

    /**
     * An empty alias falls back to name.
     */
    public String GetName(){if(alias.length() > 0){return alias;}else{return name;}}

    public void SetAlias(String val){alias = val;}

    public Short GetMinsPlayed()  /* re-applies the play time cap, then returns it */
    {
        SetMinsPlayed(mins_played);
        return mins_played;
    }

    public void SetMinsPlayed(int val)  /* caps the play time depending on paid or not */
    {
        // Caps at 10080 minutes (one week) when paid and 4320 (three days) otherwise. For example,
        // 5000 becomes 4320 in the free version but stays 5000 in the paid one.
        if(paid_version)
        {
            if(val > 60*24*7)  /* lock it down to a week */
            {
                val = 60*24*7;
            }
        }
        else
        {
            if(val > 60*24*3)  /* 3 days is max allowed time */
            {
                val = 60*24*3;
            }
        }
        LOG.d("PlayereNew: SetMinsPlayed: paid_version: " + paid_version + ", max_paid: " + 60*24*7 + ", mins_played: " + val);
        // The cap keeps the value well inside the short range, so this cast does not wrap.
        mins_played = (short)(val);
    }

    /**
     * Maps an item to the player slot it belongs in. Armor uses its equip spot, and a ring maps to
     * ARMOR_RING1. Other items check hand type before tool type, so a pick marked HANDS_EITHER
     * returns ARMOR_EITHER_HANDS, not ARMOR_PICK. Anything unmatched falls back to
     * ARMOR_MAIN_HAND.
     */
    public static byte GetArmorPos(Items.Item_2015_30_04 item)
    {
        byte pos = ARMOR_MAIN_HAND;
        if(item.type == Items.ARMOR)
        {
            if(item.armor_equip_spot == Items.ARMOR_HEAD)
            {
                pos = ARMOR_HEAD;
            }
            else if(item.armor_equip_spot == Items.ARMOR_NECK)
            {
                pos = ARMOR_NECK;
            }
            else if(item.armor_equip_spot == Items.ARMOR_CHEST)
            {
                pos = ARMOR_CHEST;
            }
            else if(item.armor_equip_spot == Items.ARMOR_BACK)
            {
                pos = ARMOR_BACK;
            }
            else if(item.armor_equip_spot == Items.ARMOR_SHOULDERS)
            {
                pos = ARMOR_SHOULDERS;
            }
            else if(item.armor_equip_spot == Items.ARMOR_HANDS)
            {
                pos = ARMOR_HANDS;
            }
            else if(item.armor_equip_spot == Items.ARMOR_WAIST)
            {
                pos = ARMOR_WAIST;
            }
            else if(item.armor_equip_spot == Items.ARMOR_LEGS)
            {
                pos = ARMOR_LEGS;
            }
            else if(item.armor_equip_spot == Items.ARMOR_FEET)
            {
                pos = ARMOR_FEET;
            }
            else if(item.armor_equip_spot == Items.ARMOR_RING)
            {
                pos = ARMOR_RING1;
            }
        }
        else
        {
            // Hand type checks come first; HANDS_MAIN is not listed and falls through to the tool
            // checks and then the main-hand default.
            if(item.hand_equipped == Items.HANDS_OFFHAND)
            {
                pos = ARMOR_OFF_HAND;
            }
            else if(item.hand_equipped == Items.HANDS_EITHER)
            {
                pos = ARMOR_EITHER_HANDS;
            }
            else if(item.hand_equipped == Items.HANDS_BOTH)
            {
                pos = ARMOR_BOTH_HANDS;
            }
            else if(item.type == Items.PICK)
            {
                pos = ARMOR_PICK;
            }
            else if(item.type == Items.AXE)
            {
                pos = ARMOR_AXE;
            }
            else if(item.type == Items.HAMMER)
            {
                pos = ARMOR_HAMMER;
            }
            else if(item.type == Items.RANGED)
            {
                pos = ARMOR_RANGED;
            }
            else if(item.type == Items.AMMO)
            {
                pos = ARMOR_AMMO;
            }
        }
        LOG.d("PlayerNew: GetArmorPos: armor pos found to be: " + pos);
        return pos;
    }

    /**
     * Writes item into the slot for pos. There are no fields for BOTH_HANDS or EITHER_HANDS, so
     * those and any unknown id leave every slot unchanged.
     */
    public void SetArmorPos(Byte pos,Items.Item_2015_30_04 item)
    {
        if(pos == ARMOR_HEAD)
        {
            head_equipped = item;
        }
        else if(pos == ARMOR_NECK)
        {
            neck_equipped = item;
        }
        else if(pos == ARMOR_CHEST)
        {
            chest_equipped = item;
        }
        else if(pos == ARMOR_BACK)
        {
            back_equipped = item;
        }
        else if(pos == ARMOR_SHOULDERS)
        {
            shoulders_equipped = item;
        }
        else if(pos == ARMOR_HANDS)
        {
            hands_equipped = item;
        }
        else if(pos == ARMOR_WAIST)
        {
            waist_equipped = item;
        }
        else if(pos == ARMOR_LEGS)
        {
            legs_equipped = item;
        }
        else if(pos == ARMOR_FEET)
        {
            feet_equipped = item;
        }
        else if(pos == ARMOR_RING1)
        {
            ring1_equipped = item;
        }
        else if(pos == ARMOR_RING2)
        {
            ring2_equipped = item;
        }
        else if(pos == ARMOR_MAIN_HAND)
        {
            mainhand_equipped = item;
        }
        else if(pos == ARMOR_OFF_HAND)
        {
            offhand_equipped = item;
        }
        else if(pos == ARMOR_RANGED)
        {
            ranged_equipped = item;
        }
        else if(pos == ARMOR_AMMO)
        {
            ammo_equipped = item;
        }
        else if(pos == ARMOR_PICK)
        {
            pick_equipped = item;
        }
        else if(pos == ARMOR_AXE)
        {
            axe_equipped = item;
        }
        else if(pos == ARMOR_HAMMER)
        {
            hammer_equipped = item;
        }
        else if(pos == ARMOR_HEAD_VAN)
        {
            head_vanity = item;
        }
        else if(pos == ARMOR_CHEST_VAN)
        {
            chest_vanity = item;
        }
        else if(pos == ARMOR_SHOULDERS_VAN)
        {
            shoulders_vanity = item;
        }
        else if(pos == ARMOR_HANDS_VAN)
        {
            hands_vanity = item;
        }
        else if(pos == ARMOR_WAIST_VAN)
        {
            waist_vanity = item;
        }
        else if(pos == ARMOR_LEGS_VAN)
        {
            legs_vanity = item;
        }
        else if(pos == ARMOR_FEET_VAN)
        {
            feet_vanity = item;
        }
    }

    /* vanity items are shown over equipped ones when set to something */
    public Items.Item_2015_30_04 GetArmorShown(Byte at)
    {
        // Vanity wins over equipped for head, chest, shoulders, hands, waist, legs and feet when
        // it resolves to a real item. Other ids return the equipped slot or the nothing item;
        // rings and tools are not listed and always yield the nothing item.
        Items.Item_2015_30_04 value = null;
        if(at == ARMOR_HEAD)
        {
            // Looks the vanity item up again by id in the asset manager, so a vanity whose id now
            // maps to the nothing item counts as absent.
            if(head_vanity != null && eam.GetItem(head_vanity.id).id != eam.GetItemNothing().id)
            {
                value = head_vanity;
            }
            else
            {
                value = head_equipped;
            }
        }
        else if(at == ARMOR_NECK)
        {
            value = neck_equipped;
        }
        else if(at == ARMOR_CHEST)
        {
            if(chest_vanity != null && eam.GetItem(chest_vanity.id).id != eam.GetItemNothing().id)
            {
                value = chest_vanity;
            }
            else
            {
                value = chest_equipped;
            }
        }
        else if(at == ARMOR_BACK)
        {
            value = back_equipped;
        }
        else if(at == ARMOR_SHOULDERS)
        {
            if(shoulders_vanity != null && eam.GetItem(shoulders_vanity.id).id != eam.GetItemNothing().id)
            {
                value = shoulders_vanity;
            }
            else
            {
                value = shoulders_equipped;
            }
        }
        else if(at == ARMOR_HANDS)
        {
            if(hands_vanity != null && eam.GetItem(hands_vanity.id).id != eam.GetItemNothing().id)
            {
                value = hands_vanity;
            }
            else
            {
                value = hands_equipped;
            }
        }
        else if(at == ARMOR_WAIST)
        {
            if(waist_vanity != null && eam.GetItem(waist_vanity.id).id != eam.GetItemNothing().id)
            {
                value = waist_vanity;
            }
            else
            {
                value = waist_equipped;
            }
        }
        else if(at == ARMOR_LEGS)
        {
            if(legs_vanity != null && eam.GetItem(legs_vanity.id).id != eam.GetItemNothing().id)
            {
                value = legs_vanity;
            }
            else
            {
                value = legs_equipped;
            }
        }
        else if(at == ARMOR_FEET)
        {
            if(feet_vanity != null && eam.GetItem(feet_vanity.id).id != eam.GetItemNothing().id)
            {
                value = feet_vanity;
            }
            else
            {
                value = feet_equipped;
            }
        }
        else if(at == ARMOR_MAIN_HAND)
        {
            value = mainhand_equipped;
        }
        else if(at == ARMOR_OFF_HAND)
        {
            value = offhand_equipped;
        }
        // Callers always get an item back, never null.
        if(value == null)
        {
            value = eam.GetItemNothing();
        }
        return value;
    }

	/**
	 * Recomputes damage from the hands. damage_total_mainhand is the main-hand damage plus a
	 * non-two-handed offhand's damage. damage_total_current takes that value only while the held
	 * item is the main-hand item, and otherwise stays 1. Example: sword 5 and dagger 3 with the
	 * sword held gives 8 and 8; holding a torch instead gives 8 and 1.
	 */
	public void GetTotalDamage()
	{
		damage_total_current = 1f;
		damage_total_mainhand = 1f;
		
		if(mainhand_equipped != null)
		{
			damage_total_mainhand = mainhand_equipped.damage;
			
			if(item_held != null)
			{
				if(item_held.id == mainhand_equipped.id)
					damage_total_current = damage_total_mainhand;
			}
		}
		
		// A two-handed offhand is the same item as the main hand, so its damage would count twice;
		// it is left out.
		if(offhand_equipped != null)
		{
			if(offhand_equipped.hand_equipped != Items.HANDS_BOTH)
			{
				damage_total_mainhand += offhand_equipped.damage;
				
				if(item_held != null)
				{
					if(mainhand_equipped != null)
						if(item_held.id == mainhand_equipped.id)
							damage_total_current = damage_total_mainhand;
				}
			}
		}
		
		LOG.d("PlayerNew: GetTotalDamage: current damage set to: " + damage_total_current);
	}

	/**
	 * Sums defense over eleven body slots, then adds the offhand's defense. Vanity defense counts
	 * only where the equipped slot is empty (see GetArmorInUse). Called from Damage before each
	 * armor reduction.
	 */
	public void GetTotalArmor()
	{
		armor_total = 0f;
		// Eleven slots: head, neck, chest, shoulders, hands, waist, legs, feet, both rings and
		// back.
		Byte[] slots_armor = new Byte[11];
		
		slots_armor[0] = ARMOR_HEAD;
		slots_armor[1] = ARMOR_NECK;
		
		slots_armor[2] = ARMOR_CHEST;
		slots_armor[3] = ARMOR_SHOULDERS;
		slots_armor[4] = ARMOR_HANDS;
		slots_armor[5] = ARMOR_WAIST;
		slots_armor[6] = ARMOR_LEGS;
		slots_armor[7] = ARMOR_FEET;
		
		slots_armor[8] = ARMOR_RING1;
		slots_armor[9] = ARMOR_RING2;
		slots_armor[10] = ARMOR_BACK;
		
		for(int i = 0; i < slots_armor.length; i++)
		{
			Items.Item_2015_30_04 item = GetArmorInUse(slots_armor[i]);
			
			armor_total += item.defense;
		}
		
		// A shield or other offhand adds its defense on top of the body slots.
		if(offhand_equipped != null)
			armor_total += offhand_equipped.defense;
		
		LOG.d("PlayerNew: GetTotalArmor: armor_total: " + armor_total);
	}

	/**
	 * Resolves the item that counts for stats in a slot. This is the reverse of GetArmorShown: the
	 * equipped item wins, and vanity is used only when the equipped slot is null or the nothing
	 * item. A null result becomes the nothing item, so callers can read defense without checks.
	 */
	public Items.Item_2015_30_04 GetArmorInUse(Byte index)
	{
		Items.Item_2015_30_04 result = null;
		
		if(index == ARMOR_HEAD)
		{
			// Equipped is tested against the nothing item's id as well as null, since both forms
			// mean empty.
			if(head_equipped == null || head_equipped.id == eam.GetItemNothing().id)
				result = head_vanity;
			else
				result = head_equipped;
		}
		
		else if(index == ARMOR_HEAD_VAN)
			result = head_vanity;
		
		else if(index == ARMOR_NECK)
			result = neck_equipped;
		
		else if(index == ARMOR_CHEST)
		{
			if(chest_equipped == null || chest_equipped.id == eam.GetItemNothing().id)
				result = chest_vanity;
			else
				result = chest_equipped;
		}
		
		else if(index == ARMOR_CHEST_VAN)
			result = chest_vanity;
		
		else if(index == ARMOR_BACK)
			result = back_equipped;
		
		else if(index == ARMOR_SHOULDERS)
		{
			if(shoulders_equipped == null || shoulders_equipped.id == eam.GetItemNothing().id)
				result = shoulders_vanity;
			else
				result = shoulders_equipped;
		}
		
		else if(index == ARMOR_SHOULDERS_VAN)
			result = shoulders_vanity;
		
		else if(index == ARMOR_HANDS)
		{
			if(hands_equipped == null || hands_equipped.id == eam.GetItemNothing().id)
				result = hands_vanity;
			else
				result = hands_equipped;
		}
		
		else if(index == ARMOR_HANDS_VAN)
			result = hands_vanity;
		
		else if(index == ARMOR_WAIST)
		{
			if(waist_equipped == null || waist_equipped.id == eam.GetItemNothing().id)
				result = waist_vanity;
			else
				result = waist_equipped;
		}
		
		else if(index == ARMOR_LEGS)
		{
			if(legs_equipped == null || legs_equipped.id == eam.GetItemNothing().id)
				result = legs_vanity;
			else
				result = legs_equipped;
		}
		
		else if(index == ARMOR_LEGS_VAN)
			result = legs_vanity;
		
		else if(index == ARMOR_FEET)
		{
			if(feet_equipped == null || feet_equipped.id == eam.GetItemNothing().id)
				result = feet_vanity;
			else
				result = feet_equipped;
		}

		else if(index == ARMOR_FEET_VAN)
			result = feet_vanity;
		
		else if(index == ARMOR_MAIN_HAND)
			result = mainhand_equipped;
		
		else if(index == ARMOR_OFF_HAND)
			result = offhand_equipped;
		
		else if(index == ARMOR_RING1)
			result = ring1_equipped;
		
		else if(index == ARMOR_RING2)
			result = ring2_equipped;
		
		else if(index == ARMOR_NECK)
			result = neck_equipped;
		
		// Any id not listed, such as ARMOR_WAIST_VAN or a tool slot, also ends here as the nothing
		// item.
		if(result == null)
			result = eam.GetItemNothing();
		
		return result;
	}

	/**
	 * Each stop is skipped when no sound has been started yet.
	 */
	public void StopWalking()
	{
		if(sound_walking != null)
			sound_walking.stop();
	}

	public void StopMining()
	{
		if(sound_mining != null)
			sound_mining.stop();
	}

	public void StopPlacing()
	{
		if(sound_placing != null)
			sound_placing.stop();
	}

	/**
	 * Starts a looping walk sound. The old sound is stopped only when its id differs, then the new
	 * one is stored and looped. A null sound is ignored and leaves the current one running.
	 */
	public void StartWalking(SoundSmart sound)
	{
		if(sound == null)
			return;
		
		if(sound_walking != null && sound_walking.id != sound.id)
			sound_walking.stop();
		
		sound_walking = sound;
		
		sound_walking.loop();
	}

	public void StartMining(SoundSmart sound)
	{
		if(sound == null)
			return;
		
		if(sound_mining != null && sound_mining.id != sound.id)
			sound_mining.stop();
		
		sound_mining = sound;
		
		sound_mining.loop();
	}

	public void StartPlacing(SoundSmart sound)
	{
		if(sound == null)
			return;
		
		if(sound_placing != null && sound_placing.id != sound.id)
			sound_placing.stop();
		
		sound_placing = sound;
		
		sound_placing.loop();
	}

	public void SetSoundJump(SoundSmart sound)
	{
		sound_jump = sound;
	}

	public void SetSoundHurt(SoundSmart sound)
	{
		sound_hurt = sound;
	}

	public void SetSoundDead(SoundSmart sound)
	{
		sound_dead = sound;
	}

	/**
	 * Must run before PlayDead or PlaySound, because they read main_char.
	 */
	public void SetupSounds(SoundsManager sm, PlayerNew main_char)
	{
		this.main_char = main_char;
		
		// Sex 0 gets the male hurt sound and any other value the female one.
		if(sex == (byte)0)
			SetSoundHurt(sm.GetSound("damage_player_m"));
		
		else
			SetSoundHurt(sm.GetSound("damage_player_f"));
		
		SetSoundJump(sm.GetSound("jump_player_new"));
		
		SetSoundDead(sm.GetSound("death_player"));
	}

	public void PlayHurt(Rectangle2 view_box_world)
	{
		PlaySound(sound_hurt, view_box_world);
	}

	public void PlayJump(Rectangle2 view_box_world)
	{
		PlaySound(sound_jump, view_box_world);
	}

	/**
	 * Only the local player hears their own death; other players' deaths play nothing here.
	 */
	public void PlayDead(Rectangle2 view_box_world)
	{
		if(main_char.id_byte == this.id_byte)
			sound_dead.play();
	}

	/**
	 * Plays at full volume for the local player. For others, it plays only when they overlap the
	 * view box, scaled linearly by horizontal distance from the local player, up to half the view
	 * width.
	 */
	public void PlaySound(SoundSmart sound, Rectangle2 view_box_world)
	{		
		if(main_char.id_byte == this.id_byte)
		{
			sound.play();
		}
		else
		{			
			if(view_box_world.OverlapsEither(this))
			{
				float dist_x;
				
				// Uses the wrapped x so a player just across the world seam measures as near.
				float x_this = WorldNew.GetXWrapped(main_char.x, x, view_box_world.width);
				
				if(main_char.x < x_this)
					dist_x = x_this - main_char.x;
				else
					dist_x = main_char.x - x_this;
				
				float half_width = view_box_world.width * 0.5f;
				
				// Caps distance at half the view width, so the percentage below never goes
				// negative.
				if(dist_x > half_width)
					dist_x = half_width;

				// Example: view width 1000 gives half 500; at a distance of 250 the percentage is
				// 0.5, so the sound plays at 0.25.
				float percent = 1f - (dist_x / half_width);
				
				LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: " + percent + ", dist: " + dist_x + ", half_draw_width: " + half_width);
				
				sound.play(0.5f * percent);
			}
		}
	}

	/**
	 * Call when chunks are requested, so CheckIfMaybeNeedChunk measures from this point.
	 */
	public void UpdateLastReqPos()
	{
		x_last_req = x;
		
		y_last_req = y;
	}

	/**
	 * Reports a likely chunk need once the player has moved more than one tile height on either
	 * axis since the last request. It also reports one while waiting_on_chunks is true.
	 */
	public Boolean CheckIfMaybeNeedChunk()
	{
		Boolean result = false;
		
		if(waiting_on_chunks)
		{
			result = true;
		}
		else
		{
			if(x == x_last_req && y == y_last_req)
			{
				result = false;
			}
			else
			{
				float x_dist = x - x_last_req;
				float y_dist = y - y_last_req;
				
				// Compares squared distances so no square root is needed. With a 16 pixel tile,
				// moving 20 pixels on x gives 400 > 256, which is true.
				float dist_sq_max = TheHinterLandsConstants.GetTileHeight() * TheHinterLandsConstants.GetTileHeight();
				
				if(x_dist * x_dist > dist_sq_max ||  y_dist * y_dist > dist_sq_max)
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * True when any tracked value differs from the snapshot taken by UpdateSent.
	 */
	public Boolean NeedsUpdate()
	{
		Boolean result = false;
		
		// action is compared against prev_swinging, which UpdateSent fills from action.
		if((state != prev_state) || (action != prev_swinging) || (health != prev_health) || (knocked_back != prev_knocked_back)
				|| (breath.byteValue() != prev_breath) || (hunger.byteValue() != prev_hunger))
		{
			result = true;
		}
		
		return result;
	}

	/**
	 * Call after each update is sent so NeedsUpdate starts comparing against the values just sent.
	 */
	public void UpdateSent()
	{
		this.prev_x = x;
		this.prev_y = y;
		this.prev_vel_x = vel.x;
		this.prev_vel_y = vel.y;
		
		this.prev_health = health;
		this.prev_breath = breath.byteValue();
		this.prev_hunger = hunger.byteValue();
		
		this.prev_state = state;
		this.prev_knocked_back = knocked_back;
		this.prev_swinging = action;
	}

	/**
	 * Sizes the name popup at twice the player width and sets its text to the current name.
	 */
	public void SetUpTextPopupName(FontRef font_ref)
	{
		txt_pop_name.font_scale = Constants.GetDimMinFontHeight(font_ref);
		txt_pop_name.width = this.width * 2f;
		
		txt_pop_name.SetText(this.name, font_ref);
	}

	/**
	 * Resets shared defaults for every constructor. The order matters: eam is stored first because
	 * the inventory, default gear and TileInstance all use it, and the inventory must exist before
	 * SetDefaultGear fills it.
	 */
	public void SetDefaults(ExternalAssetManager eam)
	{
		// Every later lookup of items, including the nothing item, goes through this manager.
		this.eam = eam;
		
		this.object_type = OBJ_TYPE_PLAYER;
				
		variable_jump_height = true;
		
		if(name == null)
			name = "default";
		
		// New players write version 10, the same as FILE_VERSION_NEWEST.
		file_version = 10;
		
		//gear/vanity
		hair_sel = 0;
		SetChestSel(0);
		
		// Allocates COLORS_TOTAL white colours; PickRandomQualities and the constructors overwrite
		// them.
		colors_customization = new Color[COLORS_TOTAL];
		for(int i = 0; i < colors_customization.length; i++)
			colors_customization[i] = new Color(1f, 1f, 1f, 1f);
		
		requ_chunks_abs = new ArrayList<Vector2Int>();
		
		// The same 2 by 3 tile size as the static WIDTH_TILES and HEIGHT_TILES.
		width_tiles = 2;
		height_tiles = 3;
		
		width = guy_width_standing;
		height = guy_height_standing;
		
		// The actual size is 10 pixels wider and 24 pixels taller than the standing size.
		this.width_actual = guy_width_standing + 10;
		this.height_actual = guy_height_standing + 24;
		
		// The offsets centre the larger box on the player. With width w, collect_w is 4w and
		// collect_x_off is (w - 4w) / 2 = -1.5w, so the box reaches 1.5 widths past each side.
		collect_w = collect_w_per * width;
		collect_x_off = (width - collect_w) * 0.5f;  // centers the collect area along x
		collect_h = collect_h_per * height;
		collect_y_off = (height - collect_h) * 0.5f;	// centers the collect area along y
		
		rect_collect_area = new Rectangle2(0, 0, collect_w, collect_h);
		
		// Minimum fall before damage, as a fraction of the player height, truncated to whole
		// pixels.
		fall_dam_min_height = (int)(height * fall_dam_min_height_per);
		
		// Replaces any existing inventory with an empty one of 200 or 100 slots.
		SetInventorySize(GetInventorySize());
		
		// Needs items from the line above; it also sets item_held and the clothing slots.
		SetDefaultGear();
		
		tile_instance = new TileInstance(eam);
		
		// These locals shadow the width and height fields; the attack rectangle below uses
		// this.width and this.height to get the player size.
		int width = 9 * TheHinterLandsConstants.GetTileHeight();
		int height = 7 * TheHinterLandsConstants.GetTileHeight();
		
		rect_crafting_area = new Rectangle2(0, 0, width, height);
		
		// Starts at the player's size; GetAttackArea widens it by the held item's range.
		rect_attack_area = new Rectangle2(0, 0, this.width, this.height);
		
		// The name popup shows once and fades after 3 seconds; it starts hidden.
		txt_pop_name = new TextPopUp(name, 0f, 0f, 0f, 0f, 1, 0.5f);
		
		txt_pop_name.flash_count_max = 1;
		
		txt_pop_name.visible = false;
		
		txt_pop_name.fade_out_delay = 3f;
		
		// Sets jump velocities for water and land, with variable jump height and a 0.04 second
		// hold window.
		SetVelJumpWaterToVelJumpWaterPlayer();
		
		vel_jump_variable = true;
		
		SetVelJumpToVelJumpPlayer();
		
		vel_jump_variable_max_time = 0.04f;
		
		prone_in_water = true;
		
		// Creative mode starts the player flying; UpdateTimers then recomputes flying every frame
		// for the active player.
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
		{
			flying = true;
		}
		
		// Takes the first UDP snapshot from the now-complete defaults.
		last_state_udp = new PlayerLastStateUDP(this);
	}

	/**
	 * Keeps sex equal to the chest choice: 0 gives 0 and any other value gives 1.
	 */
	public void SetChestSel(int num)
	{
		chest_sel = num;
		
		if(num == 0)
			this.sex = (byte)0;
		else
			this.sex = (byte)1;
	}

	public int GetChestSel()
	{
		return chest_sel;
	}

	/**
	 * The reverse of SetChestSel, so the two fields never disagree.
	 */
	public void SetSex(byte value)
	{
		this.sex = value;
		
		if(value == 0)
			this.chest_sel = 0;
		else
			this.chest_sel = 1;
	}

	public int GetSex()
	{
		return this.sex;
	}

	/**
	 * Randomizes the look and name. Skin, eye and hair come from the fixed palettes; entries 3 to
	 * 6 (shirt, pants, undershirt, shoes) get fully random RGB. colors_customization must already
	 * hold at least 7 entries, as SetDefaults provides.
	 */
	public void PickRandomQualities()
	{
		Random rand = new Random();
		
		//Color customization
		colors_customization[0] = PlayerNew.colors_skin[rand.nextInt(PlayerNew.colors_skin.length)].cpy();
		colors_customization[1] = PlayerNew.colors_eye[rand.nextInt(PlayerNew.colors_eye.length)].cpy();
		colors_customization[2] = PlayerNew.colors_hair[rand.nextInt(PlayerNew.colors_hair.length)].cpy();
		
		// Index 3 is COLOR_SHIRT; the steps below fill 4, 5 and 6 in COLOR_* order.
		int index = 3;
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		
		
		// chests has two entries, so this yields 0 or 1 and sets sex to match.
		SetChestSel(rand.nextInt(PlayerNew.chests.length));
		
		// Any of the 21 hair styles, index 0 to 20.
		hair_sel = rand.nextInt(PlayerNew.hairs.length);
		
		name = NameGenerator.GetName();
	}

	/**
	 * Builds a new, empty inventory; the old contents are lost.
	 */
	public void SetInventorySize(int inventory_size)
	{
		items = new InventoryItems(inventory_size, eam);
	}

	/**
	 * Empties the inventory and lays out the starter kit: slots 0 to 4 hold a wooden pick, axe,
	 * sword, four torches and a wooden hammer. The three dress items are then added and equipped,
	 * and paid players also get a hearthstone. The held item ends up being the pick in slot 0.
	 */
	public void SetDefaultGear()
	{
		items.EmptyOut();
		
		// Fixed slot order, so quick select 0 always starts on the pick.
		int inv_index = 0;
		items.SetItem(inv_index, eam.GetItemByName("pick_wood").id, (short)1);
		inv_index++;
		
		items.SetItem(inv_index, eam.GetItemByName("axe_wood").id, (short)1);
		inv_index++;
		
		items.SetItem(inv_index, eam.GetItemByName("sword_wood").id, (short)1);
		inv_index++;
		
		items.SetItem(inv_index, eam.GetItemByName("torch").id, (short)4);
		inv_index++;
		
		items.SetItem(inv_index, eam.GetItemByName("hammer_wood").id, (short)1);
		
		// The clothing goes into both the inventory and the chest, legs and feet slots.
		feet_equipped = eam.GetItemByName("dress_shoes");
		items.AddItem(feet_equipped.id, (short)1);
		
		chest_equipped = eam.GetItemByName("dress_shirt");
		items.AddItem(chest_equipped.id, (short)1);
		
		legs_equipped = eam.GetItemByName("dress_pants");
		items.AddItem(legs_equipped.id,(short)1);
		
		// This flag is false here, so the hearthstone is added whenever Game.paid is set.
		Boolean hearthstone__has = false;
		
		//Backer gear
		if(!hearthstone__has && Game.paid)
		{
			items.AddItem(eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		// Resets quick select and looks up the item in slot 0.
		quick_sel_active = 0;
		item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
	}

	/**
	 * Creative kit: the inventory is resized to hold exactly the five or six fixed tools plus one
	 * of every item that places a tile, is a world item or plants a tree. For example, 40 such
	 * items in a paid game give 46 slots.
	 */
	public void SetDefaultGearCreative(){
		
		LOG.d("PlayerNew: SetDefaultGearCreative: adding item: setting default gear for creative player!!!");
		
		// set default items

		items.EmptyOut();

		// Collects every item that can be placed in the world, in the asset manager's order.
		ArrayList<Items.Item_2015_30_04> tile_placing_items = new ArrayList();
		Items.Item_2015_30_04 t_item;
		for(int i = 0; i < eam.items_array_list.size(); i++){
			
			t_item = eam.items_array_list.get(i);
			
			if(t_item.gives_tile != null || t_item.is_world_item || t_item.plants_tree){
				tile_placing_items.add(t_item);
			}
		}
		
		// Paid games need one extra fixed slot, index 5, for the hearthstone.
		int default_item_slots;
		
		if(Game.paid){
			default_item_slots = 6;
		}else{
			default_item_slots = 5;
		}
		
		// Replaces the inventory so there is room for every placing item; the sizes above set
		// exactly how many slots there are.
		SetInventorySize(tile_placing_items.size() + default_item_slots);
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("hammer_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("sword_wood").id, (short)1);
		
		items.SetItem(4, eam.GetItemByName("bucket").id, (short)1);
		
		if(Game.paid){
			items.SetItem(5, eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		// AddItem places each entry after the fixed slots, one of each.
		for(int i = 0; i < tile_placing_items.size(); i++){
			LOG.d("Player: SetDefaultGearCreative: adding item: " + tile_placing_items.get(i).name);
			items.AddItem(tile_placing_items.get(i).id, (short)1);
		}
	}

	/**
	 * Sets water gravity from the down key before running the base input handling.
	 */
	@Override
	public void ProcessInput(GameInstance igi) {

		// set gravity based on in water state
		if (down_down) {
			
			// Holding down switches to the normal gravity value in water; releasing restores the
			// initial water gravity.
			SetGravityWaterToGravity();
			
		} else{
			
			SetGravityWaterToGravityWaterInit();
			
		}

		super.ProcessInput(igi);
	}

	/**
	 * Base timers run first, then player timers for the active (local) player only.
	 */
	@Override
	public void UpdateTimers(float delta, Boolean active, int tick) {
		
		super.UpdateTimers(delta, active, tick);
		
		if (active) { // if main char

			// regen shield
			if(shield_active == false){
				// The shield recharges only while it is lowered and partly spent. After
				// shield_recharge_delay (3) seconds it returns to full size and health.
				if(shield_blocking_size < 1){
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
				// Each potion pattern adds delta and compares in one step. The effect ends on the
				// first frame its timer passes the duration; re-drinking resets the timer to 0.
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

			// Flying is cleared every frame and set again here, so it lasts only while a potion, a
			// back item or creative mode keeps asserting it.
			if(potion_active_flying == true){
				flying = true;
				
				// the potion time only runs while flying up
				if(up_down == true){
					// Refreshing fall_dam_last_y while climbing means the fall measurement begins
					// at the highest point reached.
					fall_dam_last_y = y;

					// The potion's 60 seconds count only while up is held. When they run out, a
					// creative player keeps flying, and the server is told the buff ended; this
					// uses this.client, which UpdateOnClient sets.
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
			
				// A back item lets the player fly while up is held: without limit in the paid
				// version, otherwise for flying_max_time (5) seconds.
				if(up_down == true){
					
					if(paid_version == true){
						
						flying = true;
						
					}else{
						
						// free version flies only for a limited time
						flying = true;
						
						// Past the limit, flying stops for this frame and for every frame after it
						// until the counter resets.
						if ((flying_timer_free += delta) > flying_max_time) {
							flying = false;
						}
					}
					fall_dam_last_y = y;
				}

				// free flying time resets on landing
				if(paid_version == false){
					// Touching the ground (bottom collision) resets the free flying time.
					if(collision_B == true){
						flying_timer_free = 0;
					}
				}
			}
			
			
			// check for death....
			if (state == 3) { // if dead
				// Being dead restarts the alive-time count toward achievement 6.
				alive_timer = 0;
	
				// After dead_delay (2) seconds the position moves to the spawn point. state stays
				// 3 until SetAlive clears it.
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
						// The achievement unlocks only for the client's own character.
						if(id_byte == client.my_char.id_byte){
							Game.ainterface.UnlockAchive(6);
						}
					}
				}
				
			}
			
			
		}
	}

	/**
	 * Restores a dead player: state 0, zero velocity, full health, hunger and breath. It also
	 * starts the respawn invincibility blink.
	 */
	public void SetAlive(){
		
		dead_timer = 0;
		
		this.state = 0;
		
		this.vel.x = 0;
		this.vel.y = 0;
		
		health = health_max;
		hunger = hunger_max;
		breath = breath_max;
		
		dead_timer = 0;
		
		// -1 means no fall is being measured, so landing after a respawn deals no fall damage.
		fall_dam_last_y = -1;
		collision_B = false;
		action = false;

		invincible_respawned = true;
		blink_on = true;
		invinc_timer_respawn = 0;
	}

	/**
	 * Handles two kinds of bug contact. With use_net and the net held, bugs in front within catch
	 * range are caught into the inventory. While running or jumping, nearby idle bugs are spooked
	 * away. Both cases tell the server and apply the removal locally. item_held must not be null
	 * when use_net is true.
	 */
	public void UpdateInteractBugs(ArrayList<Bug> bugs, ClientNetworkHelper client, boolean use_net){

		Boolean bug_in_range = false;
		
		// catch bugs in range when using the net
		if(use_net == true && item_held.id == eam.GetItemNet().id){
			
			// Iterates from the last index down, which keeps the lower indexes unchanged if an
			// entry is removed from the list during the loop.
			for(int i = bugs.size()-1; i > -1; i--){
				
				Bug t_bug = bugs.get(i);
				bug_in_range = false;
				
				float bx = t_bug.x;
				float by = t_bug.y + t_bug.height * 0.5f;
				
				// A catch needs the bug on the side the player faces, with its centre between the
				// player's feet and head, and its distance from the near edge under
				// Bug.MAX_DIST_CATCH.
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
				
				// The server gets CAUGHT while the local copy gets CAUGHT_BY_YOU, so only this
				// client treats the catch as its own.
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
					
					
					// The bug's item is added before the removal messages go out.
					client.IN_AddItemToCharInventory(t_bug.item_type.id, (short)1);
					
					
					client.OUT_BugRemove(bugremove_caught);
					client.IN_BugRemove(bugremove_caught_by_you);
				}
			}
		}
		
	
		// States 1 and 2 are running and jumping as set by FigureOutState; standing or falling
		// does not spook bugs.
		if(state == 1 || state == 2){
			
			for(int i = bugs.size()-1; i > -1; i--){
				
				Bug t_bug = bugs.get(i);
				
				// Only bugs in state 0 can be spooked.
				if(t_bug.state == 0){
					bug_in_range = false;
				
					float character_center_x = x + width * 0.5f;
				
					// Wrapped x so bugs across the world seam are measured at their near position.
					// Range is measured from the player's centre, in both directions, within two
					// player heights vertically.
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
						client.IN_BugRemove(bugremove_spooked);
						
					}
				}
			}
		}
	}

	/**
	 * Per-frame update of the local player on the client.
	 * @param timer
	 * @param __instance
	 */
	public void UpdateOnClient(float timer, GameInstance __instance, ClientNetworkHelper client, GameUI __game_ui)
	{
        // Stores the client, UI and game instance. Damage, SendOutStatChange and the flying branch
        // of UpdateTimers read them.
        this.client = client;
        game_ui = __game_ui;
        
        this.game_instance = __instance;
		
		/** No clip: no fall damage, flying on */
		if(noclip) 
		{
			// No clip disables fall damage and keeps the flying potion's timer at zero, so flying
			// never expires.
			fall_dam_last_y = -1;
			
			potion_active_flying = true;
			potion_timer_flying = 0;
		}
		
		/** Health regen :) */
		if(health >= 1 && health != health_max)
		{
			// Regen runs only while alive and below full health. With the regen potion it heals
			// every potion_health_regen_delay (1) second; otherwise every regen_delay (15)
			// seconds, and only while hunger is above hunger_regen_stops.
			regen_timer += timer;
			
			Boolean do_healing = false;
			if(potion_active_health_regen)
			{
				if(regen_timer > potion_health_regen_delay)
				{
					do_healing = true;
				}
			}
			else
			{
				if(hunger > hunger_regen_stops && regen_timer > regen_delay)
				{
					do_healing = true;
				}
			}
			
			// Adds regen_amount (5) and caps at the maximum; for example 97 of 100 becomes 100,
			// not 102.
			if(do_healing)
			{
				regen_timer = 0;
				health += regen_amount;
				if(health > health_max) health = health_max;
			}
		}
		
		// Enemy contact damage uses cause -128, which Damage reduces by armor.
		for(int z = 0; z < game_instance.enemies.size(); z++)
		{
			Enemy e = game_instance.enemies.get(z);
			
			if(e.HitPlayer(this)){ Damage(e.damage, (byte) -128); }
		}
		
		/** PLAYER PROJECTILE COLLISIONS */
		for(int z = 0; z < game_instance.projectiles.size(); z++)
		{
			Projectile p = game_instance.projectiles.get(z);
			
			// Only this player's own projectiles are tested, so each client reports the hits of
			// what it fired.
			if(p.owner_id == id_byte)
			{
				// A projectile counts only while unspent and moving on both axes; one with vel.x
				// or vel.y at zero is skipped.
				if(!p.hit && p.vel.x != 0 && p.vel.y != 0)
				{
					/** All enemy shoot/playerhits */
					for(int y = 0; y < game_instance.enemies.size(); y++)
					{
						Enemy e = game_instance.enemies.get(y);
						
						// p.hit is checked only before each mob group, so within this loop every
						// enemy overlapping the projectile is reported.
						if(p.OverlapsEither(e) || e.OverlapsEither(p))
						{
							LOG.d("Player:Hit enemy: " + z + ", direction: " + dir + ", damage: " + p.item.damage + ", enemy health: " + e.health);
							
							/** It's dead, count it */
							if(e.health - p.item.damage < 1)
							{
								// A kill is predicted locally from the enemy's current health
								// before the server applies the damage.
								LOG.d("Player:Hit enemy: " + z + "SavedGameData.leader_enemies_killed: " + SavedGameData.leader_enemies_killed);
								SavedGameData.leader_enemies_killed++;
								if(SavedGameData.leader_enemies_killed == 5) Game.ainterface.UnlockAchive(2);
								Game.ainterface.UnlockAchive(7);
								Game.ainterface.UnlockAchive(10);
							}
								
							
							// Marking the projectile spent stops later groups from testing it.
							p.hit = true;
							// Knock direction pushes away from the player: -1 when the target is
							// to the player's left.
							int direction = x > e.x ? -1 : 1;
							client.OUT_MobDamage(e.id_byte, p.item.damage, RegisterClassesForKryo.MobDamage.ENEMY, (byte) direction, (int) (e.x + (e.width * 0.5f)), (int) (e.y + (e.height * 0.5f)));
							
							client.OUT_ProjectileRemove(p.id_short, p.owner_id);
						}
					}
					
					/** All sheep/playerhits */
					if(!p.hit)
					{
						for(int y = 0; y < game_instance.live_stock.size(); y++)
						{
							LiveStock l = game_instance.live_stock.get(y);
							
							if(p.OverlapsEither(l) || l.OverlapsEither(p))
							{
								int direction = x > l.x ? -1 : 1;
								
								client.OUT_MobDamage(l.id_byte, p.item.damage, RegisterClassesForKryo.MobDamage.SHEEP, (byte) direction, (int) (l.x + (l.width * 0.5f)), (int) (l.y + (l.height * 0.5f)));
								client.OUT_ProjectileRemove(p.id_short, p.owner_id);
								p.hit = true;
							}
						}
					}
					
					/** All trout/playerhits */
					if(!p.hit)
					{
						for(int y = 0; y < game_instance.trouts.size(); y++)
						{
							Trout t = game_instance.trouts.get(y);
							
							if(p.OverlapsEither(t) || t.OverlapsEither(p))
							{
								int direction = x > t.x ? -1 : 1;
								
								client.OUT_MobDamage(t.id_byte, p.item.damage, RegisterClassesForKryo.MobDamage.FISH, (byte) direction, (int) (t.x + (t.width * 0.5f)), (int) (t.y + (t.height * 0.5f)));
								client.OUT_ProjectileRemove(p.id_short, p.owner_id);
								p.hit = true;
							}
						}
					}
					
					/** If no mob hit, then check other players */
					if(!p.hit)
					{
						// Players are tested only when no mob took the hit.
						for(int z2 = 0; z2 < game_instance.players.size(); z2++)
						{
							PlayerNew p2 = game_instance.players.get(z2);
							
							if(p2.id_byte != id_byte)
							{
								// Hit rule: the target's team is NONE, or differs from this
								// player's and is not NEUTRAL, and this player is not NEUTRAL. For
								// example, BLUE cannot hit BLUE or NEUTRAL, but anyone not NEUTRAL
								// can hit a NONE player.
								Byte team = p2.team;
								
								if
								(
									(team == PlayerNew.TEAM_NONE || (team != this.team && team != PlayerNew.TEAM_NEUTRAL))
									&& this.team != PlayerNew.TEAM_NEUTRAL
								)
								
								{
									/** Is he blocking? */
									if(!p2.blocked)
									{
										// A blocking target is skipped entirely, so the projectile
										// keeps flying.
										if(p.OverlapsEither(p2) || p2.OverlapsEither(p))
										{
											int direction = x > p2.x ? -1 : 1;
											
											client.OUT_PlayerPVPDamage(p2.id_byte, p.item.damage, (byte) direction, id_byte);
											
											client.OUT_ProjectileRemove(p.id_short, p.owner_id);
											p.hit = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		///////////////////////////////////////// PLAYER TIMED ATTACK!!! ////////////////////////////////////
		
		/**	Attack stuff */
		float attack_hit_multi = 0;
		
		// A light hit has multiplier 1, scaled by attack_number_multi when attack_number is above
		// 0. A strong hit uses attack_multi_strong. Each flag is cleared here, so one animation
		// event applies once.
		if(animation_hit_light)
		{
			attack_hit_multi = 1 * 1;
			if(attack_number > 0) 
			{
				attack_hit_multi *= attack_number_multi;
			}
			
			animation_hit_light = false;
		}
		else if(animation_hit_strong)
		{
			LOG.d("PlayerNew: animation_hit_strong, so hit_multi : " + this.attack_multi_strong);
			attack_hit_multi = this.attack_multi_strong;
			animation_hit_strong = false;
		}
		
		/** Bug Interaction Stuff */
		if(mine_hit)
		{
			// Any mine hit makes the net check active; bug spooking is checked either way.
			UpdateInteractBugs(game_instance.bugs, client, true);
		}
		else
		{
			UpdateInteractBugs(game_instance.bugs, client, false);
		}
		
		
		// Melee damage against mobs is current damage times (1 + multiplier). With 4 current
		// damage, a light hit with no combo does 4 + 4 = 8, and a strong hit (multiplier 2) does 4
		// + 8 = 12. The short cast truncates any fraction.
		if(attack_hit_multi != 0)
		{
			/** Calculate hit damage */
			short hit_damage = (short) (this.damage_total_current + (this.damage_total_current * attack_hit_multi));
			LOG.d("PlayerNew: UpdateOnClient: total damage done: " + hit_damage);
			
			// Places the attack box for the held item before testing overlaps.
			GetAttackArea();
			UpdateCollectableBox();
			
			// can_hit_enemy is cleared before the loops and set by any enemy hit.
			can_hit_enemy = false;
			Boolean can_hit_chest = false;
			
			/** Engage with enemies collision */
			for(int z = 0; z < game_instance.enemies.size(); z++)
			{
				Enemy e = game_instance.enemies.get(z);
				
				/** HIT TEST */
				if(rect_attack_area.OverlapsEither(e) || e.OverlapsEither(rect_attack_area))
				{
					// The enemy is damaged when the box overlaps it from either side. A damage
					// number is shown at its top corner.
					int direction = x > e.x ? -1 : 1;
					
					LOG.d("Player:Hit enemy: " + z + ", direction: " + dir + ", damage: " + hit_damage + ", enemy health: " + e.health);
					
					/** It's dead, count it. */
					if(e.health - hit_damage < 1)
					{
						/** Game Stats: Enemies killed */
						SavedGameData.leader_enemies_killed++;
						if(SavedGameData.leader_enemies_killed == 5) Game.ainterface.UnlockAchive(2);
						if(SavedGameData.leader_enemies_killed == 50) Game.ainterface.UnlockAchive(7);
						
						LOG.d("Player:Hit enemy: " + z + "SavedGameData.leader_enemies_killed now at: " + SavedGameData.leader_enemies_killed);
					}
					
					// The damage value and knock direction go to the server; the hit point sent is
					// the enemy's centre.
					client.OUT_MobDamage(e.id_byte, hit_damage, RegisterClassesForKryo.MobDamage.ENEMY, (byte) direction, 
						(int) (e.x + (e.width * 0.5f)), (int) (e.y + (e.height * 0.5f)));
					attack_hit_count++;
					
					can_hit_chest = true;
					can_hit_enemy = true;
					
					game_ui.AddDamageText(e.x + e.width, e.y + e.height, "" + (-hit_damage), false);
				}
			}
			
			/** Hit sheep stuff */
			for(int z = 0; z < game_instance.live_stock.size(); z++)
			{
				LiveStock l = game_instance.live_stock.get(z);
				
				// Livestock and fish take the same hit_damage and get their own MobDamage kind.
				if(rect_attack_area.OverlapsEither(l) || l.OverlapsEither(rect_attack_area))
				{
					int direction = x > l.x ? -1 : 1;
					
					LOG.d("Player:Hit sheep1: " + z + ", direction: " + dir + ", damage: " + hit_damage);
					client.OUT_MobDamage(l.id_byte, hit_damage, RegisterClassesForKryo.MobDamage.SHEEP, (byte) direction, (int) (l.x + (l.width * 0.5f)), (int) (l.y + (l.height * 0.5f)));
					
					attack_hit_count++;
					can_hit_chest = true;
					game_ui.AddDamageText(l.x + l.width, l.y + l.height, "" + (-hit_damage), false);
				}
			}
			
			/** Hit trout stuff */
			for(int z = 0; z < game_instance.trouts.size(); z++)
			{
				Trout l = game_instance.trouts.get(z);
				
				if(rect_attack_area.OverlapsEither(l) || l.OverlapsEither(rect_attack_area))
				{
					int direction = x > l.x ? -1 : 1;
					
					LOG.d("Player:Hit fish: " + z + ", direction: " + dir + ", damage: " + hit_damage);
					client.OUT_MobDamage(l.id_byte, hit_damage, RegisterClassesForKryo.MobDamage.FISH, (byte) direction, (int) (l.x + (l.width * 0.5f)), (int) (l.y + (l.height * 0.5f)));
					
					attack_hit_count++;
					can_hit_chest = true;
					game_ui.AddDamageText(l.x + l.width, l.y + l.height, "" + (-hit_damage), false);
				}
			}
			
			/** Hit players stuff */
			for(int z = 0; z < game_instance.players.size(); z++)
			{
				PlayerNew p = game_instance.players.get(z);
				
				// The player's own entry in the players list is skipped.
				if(p.id_byte != this.id_byte)
				{
					Byte team = p.team;
					
					if
					(
						(team == PlayerNew.TEAM_NONE || (team != this.team && team != PlayerNew.TEAM_NEUTRAL))
						&& this.team != PlayerNew.TEAM_NEUTRAL
					)
					
					{
						/** Is he blocking? */
						if(!p.blocked)
						{
							// The same team and blocking rules as for projectiles apply to melee.
							if(rect_attack_area.OverlapsEither(p) || p.OverlapsEither(rect_attack_area))
							{
								// PVP uses its own formula. The base is current damage, and
								// exactly triple it when this hit used the strong multiplier. That
								// result is then scaled by the combo multiplier; for example 4
								// current damage on a strong hit gives 12.
								int direction = x > p.x ? -1 : 1;
								
								/** REGULAR HIT */
								short pvpdamage = (short) this.damage_total_current;
								
								/** Strong hit deals triple damage */
								if(this.attack_multi_strong == attack_hit_multi)
								{
									pvpdamage = (short) (this.damage_total_current * 3);
								}
								
								/** Attack number multiplier */
								if(attack_number > 0) 
								{
									// Compound assignment casts the product back to short,
									// dropping any fraction.
									pvpdamage *= attack_number_multi;
								}
								
								LOG.d("Player:Hit player: " + z + ", direction: " + direction + ", damage: " + pvpdamage);
								client.OUT_PlayerPVPDamage(p.id_byte, pvpdamage, (byte) direction, id_byte);
								attack_hit_count++;
								can_hit_chest = true;
							}
						}
					}
				}
			}
		}
		
		/** Breath Stuff */
	    if(in_water_top)
	    {
            // Being under water also unlocks achievement 3.
            Game.ainterface.UnlockAchive(3);

	    	// Under water, breath drops by breath_minus every breath_delay seconds, stopping at 0.
	    	// At 0, the player takes breath_zero_minus damage (cause -124, no armor) every
	    	// breath_zero_delay seconds.
	    	breath_timer += timer;
	    	if(breath_timer > breath_delay)
	    	{
	    		breath_timer = 0;
	    		breath = (byte) (breath - breath_minus);
	    		
	    		if(breath < 1) 
	    		{
					breath = 0;
				}
	    	}
	    	
	    	if(breath < 1)
	    	{
	    		breath_zero_timer += timer;
	    		if(breath_zero_timer > breath_zero_delay)
	    		{
	    			breath_zero_timer = 0;
	    			Damage(breath_zero_minus, (byte) -124);
	    		}
	    	}
	    }
	    else
	    {
	    	// Setting the timer to the full delay when out of water makes the first underwater
	    	// frame take breath at once.
	    	breath_timer = breath_delay;
	    	breath_zero_timer = 0;
	    	
	    	// Out of water, breath refills by breath_regen_plus every breath_regen_delay seconds,
	    	// capped at breath_max.
	    	if(breath < breath_max)
			{
				breath_regen_timer += timer;
				if(breath_regen_timer > breath_regen_delay)
				{
					breath_regen_timer = 0;
					breath = (byte) (breath + breath_regen_plus);
					
					if(breath > breath_max) 
					{
						breath = breath_max;
					}
				}
			}
	    }
	    
		/** Hunger stuff */
		hunger_timer += timer;
		// Hunger drops by hunger_minus every hunger_delay seconds, never below 0.
		if(hunger_timer > hunger_delay)
    	{
    		hunger_timer = 0;
    		hunger = (byte) (hunger - hunger_minus);
    		
    		if(hunger < 0)
    		{
    			hunger = 0;
    		}
    	}
    	
    	// At zero hunger, damage (cause -123, no armor) comes every hunger_zero_delay seconds.
    	if(hunger == 0)
    	{
    		hunger_zero_timer += timer;
    		if(hunger_zero_timer > hunger_zero_delay)
    		{
    			hunger_zero_timer = 0;
				Damage(hunger_zero_minus, (byte) -123);
    		}
    	}
    	
        // Total fall damage = fall_dam_damage_per_height + number of intervals (int) * (fall_dam_damage_per_height)
        
    	if(collision_B && fall_dam_last_y != -1)
    	{
    		// Fall height is the drop from the last refreshed height to the landing point. It
    		// counts only when the fall potion is off and the drop exceeds fall_dam_min_height.
    		float difference_y = fall_dam_last_y - y;
    		
    		if(!potion_active_fall_damage && difference_y > fall_dam_min_height)
            {
                /** Damage grows in steps of one player height past the minimum fall height. */
                int base_damage = fall_dam_damage_per_height;
                // Each full player height past the minimum adds another base amount. Example:
                // height 48, minimum 96, base 10 and a drop of 200 give 104 past the minimum, 2
                // steps and 10 + 20 = 30 damage.
                float falling_distance_past_min_height = (difference_y - fall_dam_min_height);
                int completed_interval_lengths = (int) (falling_distance_past_min_height / height);
                int increase_damage_to_add = completed_interval_lengths * fall_dam_damage_per_height;
                // Double-sided ground scales only the added steps, so with factor 0.5 the same
                // fall does 10 + 10 = 20.
                int total_fall_damage = base_damage + increase_damage_to_add;

                /** On double sided ground only the added steps are reduced */
                int total_fall_damage_reduced = (int) (base_damage + increase_damage_to_add * fall_dam_decrease_double_sided);

                int final_damage = 0;

                if(!collis_B_double_sided)
                {
                    final_damage = total_fall_damage;
                }
                else
                {
                    final_damage = total_fall_damage_reduced;
                }

                // Cause -127 is in Damage's armor-free list, so fall damage ignores armor.
                Damage(final_damage, (byte) -127);

                // A drop below zero is clamped here and marked dead without waiting for
                // SendOutStatChange.
                if(health < 0)
                {
                    health = 0;
                    state = 3; // dead
                    dead_timer = 0;
                    fall_dam_last_y = -1;
                }
            }

    		// Clears the measurement after landing. The collision check below sets it again to the
    		// landing height.
    		fall_dam_last_y = -1;
    	}
    	
    	/** LAST PLACE TO TELL THAT FALLING CAN START TO GATHER SPEED - 
         * Once we hit liquid stop the accumulation process. */
    	if(in_water || in_lava) 
    	{
    		// Liquid refreshes the start height, so a dive into water or lava never counts as a
    		// fall.
    		fall_dam_last_y = y;	
    	}
    	
    	// Standing on ground or sliding on a wall keeps refreshing the start height, so
    	// measurement starts from where the player leaves it.
    	if(collision_B || wall_friction_active)
    	{
    	    fall_dam_last_y = y;
    	}
    	
    	/** Eat something nasty? */
    	eaten_last_timer += timer;
    	
    	// A mine hit while holding food or a potion consumes one item and clears mine_hit. With
    	// other items the flag is left for other code.
    	if(mine_hit)
    	{
    		if(item_held != null)
    		{
    			if(item_held.type == Items.FOOD || item_held.type == Items.POTION)
    			{
            		mine_hit = false;
            		
            		boolean sound_eat = false;
            		
            		// Food with a heal value heals, capped at max, and fills hunger completely.
            		// Items with zero heal are checked by name against the potions.
            		if(item_held.food_heals != 0)
                    {
                        /** Heal by the food amount and fill hunger. */
                        health += item_held.food_heals;
			    		if(health > health_max) health = health_max;

            		    hunger = hunger_max;
			    		
			    		sound_eat = true;
                    }
                    else
                    {
                        /** No healing value: check for potions */
                        if(item_held.id == eam.GetItemByName("fall_damage_potion").id)
                        {
                            PotionActivateFallDamage();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_health_regen").id)
                        {
                            PotionActivateHealthRegen();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_damage_decrease_stone").id)
                        {
                            PotionActivateDamDecrStone();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_damage_decrease_brown").id)
                        {
                            PotionActivateDamDecrMud();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_instant_hit_stone").id)
                        {
                            PotionActivateInstDigStone();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_instant_hit_dirt").id)
                        {
                            PotionActivateInstDigMud();
                        }
                        else if(item_held.id == eam.GetItemByName("potion_flying").id)
                        {
                            PotionActivateFlying(client);
                        }
                    }

                    /* Ach the hunger */
                    if(sound_eat)
                    {
                        // Twenty meals unlock achievement 8; potions do not count.
                        ach_the_hunger++;
                        if(ach_the_hunger == 20) Game.ainterface.UnlockAchive(8);
                    }

            		LOG.d("PlayerNew: ATE ITEM: " + item_held.name + ", food gives: " + item_held.food_gives);
                        
            		/** If the food gives something back, add it to the inventory. */
            		if(item_held.food_gives != null)
            		{
                    	// Any food_gives item (what remains after eating) is added before the
                    	// eaten item is removed.
                    	client.IN_InventoryAddItem(item_held.food_gives.id, (short) 1);
            		}

                    // Removes one of the consumed item from the inventory.
                    client.IN_InventoryRemoveItem(item_held.id, (short) 1);
    			}
    		}
    	}
    	
    	/** Testing stuff */
    	if(testing_damage)
    	{
    		// Debug drain: removes testing_damage_amount health every testing_damage_delay seconds
    		// while testing_damage is set.
    		testing_damage_timer += timer;
    		
    		if(testing_damage_timer > testing_damage_delay)
    		{
    			health -= testing_damage_amount;
    			testing_damage_timer = 0;
    		}
    	}
    	
    	
	    /** Sync up what client said with what server thinks */
	    SendOutStatChange();
		
		/** Ach stuff ... */
		if(y < (Chunk.HEIGHT_PIX * 5)) Game.ainterface.UnlockAchive(5);
	}

	/**
	 * Sends health, breath and hunger to the server whenever any of them differs from the last
	 * sent values. It shows the health change as floating text and marks death when health first
	 * drops below 1. It needs client and game_ui set by UpdateOnClient.
	 */
	public void SendOutStatChange()
	{
		if
		(
			health_last_sent != health ||
			breath_last_sent != breath ||
			hunger_last_sent != hunger
		)
		{
	    	LOG.d("PLAYERNEW: sending out health update to server!!!!");
			client.OUT_PlayerStats(id_byte, health, breath, hunger);
			
			// Shows the signed difference; for example 100 to 92 shows "-8" as damage, and 92 to
			// 97 shows "5" as healing.
			if(health > health_last_sent)
			{
				game_ui.AddDamageText(x + width, y + height, "" + (health - health_last_sent), true);
			}
			else if(health < health_last_sent)
			{
				game_ui.AddDamageText(x + width, y + height, "" + (health - health_last_sent), false);
			}
			
			// Non-short-circuit & gives the same result on two booleans. Death triggers only on
			// crossing from above 0, so a player already at 0 is not killed again.
			if(health < 1 & health_last_sent > 0)
			{
				state = 3; // dead
				health = 0;
				dead_timer = 0;
			}
			
			// Records what was sent, so the next call sends only new changes.
			health_last_sent = health;
			breath_last_sent = breath;
			hunger_last_sent = hunger;
		}
	}

	/**
	 * Sets a new interpolation target and restarts at step 1. The local character switches to 10
	 * steps; for others the step count keeps its current value.
	 */
	public void SetDest(float n_x, float n_y, Boolean _char) 
	{
	    dest_x = n_x;
	    dest_y = n_y;
	    
	    dest_changed = true;
	    dest_curr_step = 1;
	    
	    my_char = _char;
	    
	    if(my_char)
	    {
	    	dest_interpol_steps = 10;
	    }
	}

	/**
	 * Places the collect box using the offsets from SetDefaults. Call after moving the player.
	 */
	public void UpdateCollectableBox()
	{
		rect_collect_area.x = x + collect_x_off;
		rect_collect_area.y = y + collect_y_off;
	}

	/** Opens the crafting window with the stations that are in reach. */
	public void CheckIfNearCraftingTable(CraftingWindow crafting_window, ArrayList<CraftTable> tables, ArrayList<Furnace> furnaces, ArrayList<Anvil> anvils)
	{
		/** Crafting Area */
		Boolean can_build_table = false;
	    
	    // Centred on the player's x and y, not on the middle of the sprite.
	    rect_crafting_area.x = x - (rect_crafting_area.width * 0.5f);
	    rect_crafting_area.y = y - (rect_crafting_area.height * 0.5f);
	    
	    /** All crafting tables */
	    for(CraftTable t : tables)
	    {
	    	// A station counts when its centre lies in the area. Each kind stops at the first
	    	// match.
	    	if(rect_crafting_area.contains(t.x + (t.width * 0.5f), t.y + (t.height * 0.5f)))
	    	{
	    		can_build_table = true;
	    		break;
	    	}
	    }
	    
	    /** All Furnaces */
	    Boolean can_build_furnace = false;
	    for(Furnace f : furnaces)
	    {
	    	if(rect_crafting_area.contains(f.x + (f.width * 0.5f), f.y + (f.height * 0.5f)))
	    	{
	    		can_build_furnace = true;
	    		break;
	    	}
	    }
	    
	    /** All Anvil */
	    Boolean can_build_anvil = false;
	    for(Anvil a : anvils)
	    {
	    	if(rect_crafting_area.contains(a.x + (a.width * 0.5f), a.y + (a.height * 0.5f)))
	    	{
	    		can_build_anvil = true;
	    		break;
	    	}
	    }
	    
	     // Always opens the window, with flags for which stations are near, and keeps the selected
	     // category.
	     crafting_window.Open(can_build_table, can_build_furnace, can_build_anvil, crafting_window.cat_sel);
	}

	@Override
	public String toString()
	{
		return "Player: " + name + ", collectable_id: " + id_byte + " [" + x + ", " + y + ", "+ width + ", " + height + "]"; 
	}

    /**
     * Draws the region at the player's bounds, shifted by level_offset_x.
     */
    public void Render(SpriteBatch batch, TextureRegion region, int level_offset_x)
    {
        batch.draw(region, x + level_offset_x, y, width, height);
    }

    /**
     * Stamps the player with the current system time.
     */
    public void SetTimeStampCreation()
    {
        // Stores the current system time in seconds.
        timestamp_secs = Constants.GetSystemTimeSec();
        LOG.d("Player: Created player with unique timestamp: " + timestamp_secs);
    }

    /**
     * Writes the serialized player to player<file_num>.plr inside folder_in, creating the folder
     * if needed.
     */
    public void SaveToDisk(String folder_in)
    {
        // An empty name is replaced with a fixed placeholder before writing.
        if(name.equals("")) name = "DOUCHE";

        boolean exists_folder = false;

        try{
            // exists_folder records whether the folder exists, for the crash report below.
            File f1 = Constants.GetFileHandle(folder_in).file();
            if (!f1.exists()) f1.mkdirs();
            exists_folder = f1.exists();

            // Creates the file if it is missing; FileOutputStream replaces any earlier contents.
            f1 = Constants.GetFileHandle(folder_in +"/player"+file_num+".plr").file();
            f1.createNewFile();

            FileOutputStream out_stream = new FileOutputStream(f1);

            out_stream.write(GetOutputByteArray());

            out_stream.close();
        } catch (IOException e) {
            // Out of space is matched by looking for "ENOSPC" in the exception message. That case
            // only shows an alert and returns without the file being written. Every other
            // IOException is reported and rethrown unchecked.
            if(e.getMessage() != null && e.getMessage().contains("ENOSPC")){
                // Bytes converted to megabytes for the alert.
                double memory_available = Game.ainterface.GetAvailableSDSpace();
                memory_available /= (1024*1024);

                DecimalFormat formatter = new DecimalFormat("#,###");

                Game.ainterface.ShowAlert("Player: SaveToDisk: Error: No space left on device. Memory_available: " + formatter.format(memory_available)
                        + "mb, but need at least 1mb available", "Ok");
            }else{
                e.printStackTrace();
                Game.ainterface.ShowAlert("Error Saving player: " + e.toString(), "ok");
                RuntimeException rte = new RuntimeException("Error Saving player: " + ", sd present?: " + Game.SD_PRESENT() +
                        "folder: "+folder_in+", exists:"+exists_folder+", and name: /player" + file_num + ".plr" +
                        ", error: " + e.getClass().getName());
                Game.ainterface.SendCrashReport(rte, "none");
                throw rte;
            }
        }
    }

    /**
     * Must count exactly what GetOutputByteArray writes, since that array is sized from this
     * value. Example: a 5 byte name, 7 colours, 100 slots and an empty item list give 523 bytes.
     */
    public int GetBytesSize()
    {
        // The name length goes in one byte. The reader reads it back as a signed byte, so it
        // round-trips only for 0 to 127 bytes.
        int total_size2 = 4 //file version
                + 4 //total size
                + Constants.ConvertNameToByteArray(name).length + 1 // 1 is for the name length at the front
                + 4 //id_byte
                + 4 //hair_sel
                + 4 //chest_sel
                + 4; //color_custom_total
        // Four bytes per colour, packed as an int.
        for(int i=0;i<this.colors_customization.length;i++) total_size2 += 4;

        // The short slot count, with the char_type byte counted on the next line.
        total_size2 += 2; //holding the number of items(could be 0) that follow

        total_size2++; //for char_type

        // Each slot is a short id and a short count.
        for(int i=0;i<items.GetItemNums().length;i++){
            total_size2 += 2;
            total_size2 += 2;
        }

        int TIMESTAMP_SIZE = 4;
        total_size2 += TIMESTAMP_SIZE;

        // Eighteen shorts: ten armor slots, the held item, the main and off hand, ranged, pick,
        // axe, hammer and ammo.
        int SIZE_OF_ITEMS_EQUIPPED = 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2;
        // Seven vanity ids plus the short count for the item name table.
        int SIZE_OF_MISC = 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2; //vanity items and the number of item names that follow
        total_size2+= SIZE_OF_ITEMS_EQUIPPED+SIZE_OF_MISC;

        //id and name of every known item, so saved ids can be matched up by name later
        for(int i=0;i<eam.items_array_list.size();i++){
            // The table lists every known item's id and name, so a later load can match old ids by
            // name.
            total_size2 += 2; //item id

            total_size2 += 2; //2 is for name length
            total_size2 += Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length;
        }

        total_size2 += 4; //money

        int SIZE_OF_BACK_EQUIPPED = 2;
        total_size2 += SIZE_OF_BACK_EQUIPPED;

        // The last field is back_equipped's id, which is read for versions above 8.
        return total_size2;
    }

    /**
     * Field order: version, total size, name, id, hair, chest, colours, slot count, char_type,
     * slots, timestamp, 18 equipped ids, 7 vanity ids, item name table, money and back item.
     * ReadPlayerFromByteArray reads these back in the same order from the name onward.
     */
    public byte[] GetOutputByteArray()
    {
        byte[] output_message = new byte[GetBytesSize()];

        int pos = 0;
        // Always writes version 10; load conditions such as above 6 or above 8 depend on it.
        pos = Constants.AddIntToByteArray(output_message, pos, 10); //file version
        LOG.d("PLAYER: GetOutputByteArray: file version is: 10, but wrote out as: "+ Constants.GetIntFromByteArray(output_message, 0));
        // The second int holds the array's own length.
        pos = Constants.AddIntToByteArray(output_message, pos, output_message.length);

        byte[] object_name = Constants.ConvertNameToByteArray(name);
        // A one-byte length prefix, then the name bytes.
        output_message[pos++] = (byte)object_name.length;

        for(int i=0;i<object_name.length;i++) output_message[pos++] = object_name[i];

        pos = Constants.AddIntToByteArray(output_message, pos, id_byte);

        pos = Constants.AddIntToByteArray(output_message, pos, hair_sel);

        pos = Constants.AddIntToByteArray(output_message, pos, chest_sel);

        pos = Constants.AddIntToByteArray(output_message, pos, colors_customization.length);
        for(int i=0;i<colors_customization.length;i++){
            pos = Constants.AddIntToByteArray(output_message, pos, SavedGameData.GetIntFromColor(colors_customization[i]));
        }

        // The slot count comes before char_type, and the reader expects the same order.
        pos = Constants.AddShortToByteArray(output_message, pos, (short)items.GetItemNums().length);

        output_message[pos++] = char_type;
        for(int i=0;i<items.GetItemNums().length;i++){
            pos = Constants.AddShortToByteArray(output_message, pos, items.GetItemNums()[i]);
            pos = Constants.AddShortToByteArray(output_message, pos, items.GetItemCounts()[i]);
        }

        // The timestamp is read back for versions above 3.
        pos = Constants.AddFloatToByteArray(output_message, pos, timestamp_secs);

        // Turns empty slots into the nothing item so every id below can be read. This changes the
        // player's fields, not just the output.
        MakeEquippedNonNull();

        pos = Constants.AddShortToByteArray(output_message, pos, head_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, neck_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, chest_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, shoulders_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hands_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, waist_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, legs_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, feet_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ring1_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ring2_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, item_held.id);
        pos = Constants.AddShortToByteArray(output_message, pos, mainhand_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, offhand_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ranged_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, pick_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, axe_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hammer_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ammo_equipped.id);

        pos = Constants.AddShortToByteArray(output_message, pos, head_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, chest_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, shoulders_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hands_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, waist_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, legs_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, feet_vanity.id);

        //id and name of every known item
        pos = Constants.AddShortToByteArray(output_message, pos, (short)eam.items_array_list.size());
        // Each entry is id, name length as a short, and the name bytes.
        for(int i=0;i<eam.items_array_list.size();i++){
            pos = Constants.AddShortToByteArray(output_message, pos, eam.items_array_list.get(i).id);

            byte[] array_name = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);

            pos = Constants.AddShortToByteArray(output_message, pos, (short)array_name.length);
            for(int j=0;j<array_name.length;j++) output_message[pos++] = array_name[j];
        }

        // Money is read back for versions above 7.
        pos = Constants.AddIntToByteArray(output_message, pos, money);
        // The returned position is dropped because this is the last field.
        Constants.AddShortToByteArray(output_message, pos, back_equipped.id);
        LOG.d("PlayerNew: Saved player: " + name+", with money: " + money);

        return output_message;
    }

    /**
     * Replaces null in every slot with the nothing item; nothing else is changed.
     */
    public void MakeEquippedNonNull()
    {
        if(head_equipped == null) head_equipped = eam.GetItemNothing();
        if(neck_equipped == null) neck_equipped = eam.GetItemNothing();
        if(chest_equipped == null) chest_equipped = eam.GetItemNothing();
        if(back_equipped == null) back_equipped = eam.GetItemNothing();
        if(shoulders_equipped == null) shoulders_equipped = eam.GetItemNothing();
        if(hands_equipped == null) hands_equipped = eam.GetItemNothing();
        if(waist_equipped == null) waist_equipped = eam.GetItemNothing();
        if(legs_equipped == null) legs_equipped = eam.GetItemNothing();
        if(feet_equipped == null) feet_equipped = eam.GetItemNothing();
        if(ring1_equipped == null) ring1_equipped = eam.GetItemNothing();
        if(ring2_equipped == null) ring2_equipped = eam.GetItemNothing();
        if(item_held == null) item_held = eam.GetItemNothing();
        if(mainhand_equipped == null) mainhand_equipped = eam.GetItemNothing();
        if(offhand_equipped == null) offhand_equipped = eam.GetItemNothing();
        if(ranged_equipped == null) ranged_equipped = eam.GetItemNothing();
        if(pick_equipped == null) pick_equipped = eam.GetItemNothing();
        if(axe_equipped == null) axe_equipped = eam.GetItemNothing();
        if(hammer_equipped == null) hammer_equipped = eam.GetItemNothing();
        if(ammo_equipped == null) ammo_equipped = eam.GetItemNothing();

        if(head_vanity == null) head_vanity = eam.GetItemNothing();
        if(chest_vanity == null) chest_vanity = eam.GetItemNothing();
        if(shoulders_vanity == null) shoulders_vanity = eam.GetItemNothing();
        if(hands_vanity == null) hands_vanity = eam.GetItemNothing();
        if(waist_vanity == null) waist_vanity = eam.GetItemNothing();
        if(legs_vanity == null) legs_vanity = eam.GetItemNothing();
        if(feet_vanity == null) feet_vanity = eam.GetItemNothing();
    }

    /**
     * Logs every slot for debugging.
     */
    public void DisplayEquipped()
    {
        LOG.d("PlayerNew DisplayEquipped: ");

        LOG.d("head_equipped: "  + head_equipped);
        LOG.d("neck_equipped: "  + neck_equipped);
        LOG.d("chest_equipped: " + chest_equipped);
        LOG.d("back_equipped: " + back_equipped);
        LOG.d("shoulders_equipped: " + shoulders_equipped);
        LOG.d("hands_equipped: " + hands_equipped);
        LOG.d("waist_equipped: " + waist_equipped);
        LOG.d("legs_equipped: " + legs_equipped);
        LOG.d("feet_equipped: " + feet_equipped);
        LOG.d("ring1_equipped: " + ring1_equipped);
        LOG.d("ring2_equipped: " + ring2_equipped);
        LOG.d("item_held: " + item_held);
        LOG.d("mainhand_equipped: " + mainhand_equipped);
        LOG.d("offhand_equipped: " + offhand_equipped);
        LOG.d("ranged_equipped: " + ranged_equipped);
        LOG.d("pick_equipped: " + pick_equipped);
        LOG.d("axe_equipped: " + axe_equipped);
        LOG.d("hammer_equipped: " + hammer_equipped);
        LOG.d("ammo_equipped: " + ammo_equipped);

        LOG.d("head_vanity: " + head_vanity);
        LOG.d("chest_vanity: " + chest_vanity);
        LOG.d("shoulders_vanity: " + shoulders_vanity);
        LOG.d("hands_vanity: " + hands_vanity);
        LOG.d("waist_vanity: " + waist_vanity);
        LOG.d("legs_vanity: " + legs_vanity);
        LOG.d("feet_vanity: " + feet_vanity);

    }

    /**
     * input_buffer must start at the name length byte, just past the version and total-size ints,
     * because the version comes in separately. Fields are gated by version: colours by 5,
     * inventory count and char_type by 4, quick select by 7, timestamp by 3, equipment and item
     * table by 6, money by 7, back item by 8.
     */
    public void ReadPlayerFromByteArray(byte[] input_buffer, int file_version_in)
    {
        // Set when the inventory read runs past the buffer; later steps then skip reading the
        // quick select and timestamp.
        Boolean item_derp = false;

        file_version = file_version_in;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file version: "+file_version);

        int pos = 0;
        // The length is read as a signed byte, so it round-trips only for lengths up to 127.
        int name_size = input_buffer[pos++];
        byte[] object_name = new byte[name_size];
        for(int i=0;i<name_size;i++) object_name[i] = input_buffer[pos++];
        name = Constants.ConvertByteArrayToString(object_name);

        LOG.d("PLAYER: ReadPlayerFromByteArray: char name: " +name);

        // The id was written as an int; only its low byte is kept.
        id_byte = (byte)Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file id: " + id_byte);

        hair_sel = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file hair_sel: " + hair_sel);

        // SetChestSel also sets sex from the stored chest choice.
        this.SetChestSel(Constants.GetIntFromByteArray(input_buffer, pos)); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file chest_sel: " + this.chest_sel);

        //need to run some legacy conversions
        if(file_version > 5){
            // Version 6 and up store their own colour count, and COLORS_TOTAL is changed to match.
            int colors_count = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
            COLORS_TOTAL = colors_count;
            colors_customization = new Color[colors_count];
            for(int i=0;i<colors_customization.length;i++) {
                colors_customization[i] = SavedGameData.GetColorFromInt(Constants.GetIntFromByteArray(input_buffer, pos));
                pos += 4;
            }
        }else{
            //older files hold only the first 5 colors, the rest take their defaults
            colors_customization = new Color[COLORS_TOTAL];

            // Version 5 and older hold five colours; indexes 5 and 6 take the first palette entry
            // for undershirt and shoes.
            for(int i=0;i<colors_customization.length;i++) {
                if(i < 5){
                    colors_customization[i] = SavedGameData.GetColorFromInt(Constants.GetIntFromByteArray(input_buffer, pos));
                    pos += 4;
                }else{
                    colors_customization[i] =colors_all[i][0];
                }

            }
        }

        short total_existing = 0;
        // Versions 4 and older store no slot count, so total_existing stays 0 and no slots are
        // read.
        if(file_version > 4){
            total_existing = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
            LOG.d("PlayerNews items being setup: " + items);
            // Resizes the inventory to the current paid or free size before filling it.
            items.SetupSize(GetInventorySize());

            // char_type sits between the slot count and the slots.
            char_type = input_buffer[pos++];
        }

        LOG.d("PlayerNew: item_nums: "+  items.GetItemNums().length+"("+total_existing+")"  +
                        ", input_buffer.length: " + input_buffer.length + ", position: " + pos + ", file_version: " + file_version);
        try{
            for(int i=0;i<total_existing;i++){
                short item_num_in = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
                short item_count_in = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

                // Slots beyond the current inventory size are read to keep the position right, but
                // dropped.
                if(i < items.GetItemNums().length) items.SetItem(i, item_num_in, item_count_in);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            // A short buffer gives up on the saved inventory and lays out default or creative gear
            // instead.
            item_derp = true;
            if(char_type != CHAR_TYPE_CREATIVE) this.SetDefaultGear();
            else this.SetDefaultGearCreative();

        }

        // Older ids are first mapped to current ones through LegacyValues.
        if(file_version < 7) items.SetItemNums(LegacyValues.UpdateInventoryItems(items.GetItemNums(), eam, file_version));

        if(file_version < 7){
            // Version 6 and older store one quick select byte. Any value out of range resets to 0,
            // and the held item is taken from that slot.
            if(!item_derp) this.quick_sel_active = input_buffer[pos++];

            if(quick_sel_active < 0) quick_sel_active = 0;
            else if(quick_sel_active > items.GetItemNums().length - 1) quick_sel_active = 0;
            item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
        }

        // Versions 3 and older, or a failed inventory read, get a fresh creation time instead of
        // the stored one.
        if(file_version > 3){
            if(!item_derp)
            {
                timestamp_secs = Constants.GetFloatFromByteArray(input_buffer, pos); pos+=4;
            }else{
                this.SetTimeStampCreation();
            }


        }else{
            this.SetTimeStampCreation();
        }

        // Versions 7 and up: the equipment ids are read in the same order GetOutputByteArray
        // writes them.
        if(file_version > 6)
        {

            this.head_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.neck_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.chest_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.shoulders_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hands_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.waist_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.legs_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.feet_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ring1_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ring2_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.item_held = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.mainhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.offhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ranged_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.pick_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.axe_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hammer_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ammo_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;

            this.head_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.chest_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.shoulders_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hands_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.waist_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.legs_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.feet_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;

            // The item name table saved with the file.
            short backpack_length = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

            // Each entry pairs a saved name with its saved id; UpdateOldItemsByName matches them
            // to current items.
            Items.ItemBasic[] items_princ = new Items.ItemBasic[backpack_length];

            LOG.d("PlayerNEw: ReadPlayerFromByteArray: number of items old: " + backpack_length +", number of items new: "+ eam.items_array_list.size());
            for(int i=0;i<items_princ.length;i++)
            {
                short id = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

                short name_length = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
                byte[] name = new byte[name_length];

                for(int j=0;j<name.length;j++){
                    name[j] = input_buffer[pos++];
                }

                String item_name = Constants.ConvertByteArrayToString(name);
                items_princ[i] = new Items.ItemBasic(item_name, id);
            }

            // Remaps inventory slots whose ids changed since the save. Equipment was already
            // looked up above by the stored ids.
            UpdateOldItemsByName(items_princ);

            DisplayEquipped();
        }else{
            // Version 6 and older have no saved equipment, so the default clothes are added and
            // equipped.
            this.feet_equipped = eam.GetItemByName("dress_shoes");
            this.items.AddItem(this.feet_equipped.id, (short)1);
            this.chest_equipped = eam.GetItemByName("dress_shirt");
            this.items.AddItem(this.chest_equipped.id, (short)1);
            this.legs_equipped = eam.GetItemByName("dress_pants");
            this.items.AddItem(this.legs_equipped.id, (short)1);
        }

        // Money and the back item exist only in newer versions; otherwise they keep their
        // defaults.
        if(file_version > 7){
            this.money = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
            LOG.d("PlayerNew: Loaded player: " + name+", with money: " + money);
        }

        if(file_version > 8){
            this.back_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
        }
    }

	/**
	 * Remaps inventory ids after items were renumbered. The first pass finds each saved name's
	 * current item (the nothing item when the name is gone) and records the new id with UpdateID
	 * when it changed. The second pass rewrites every slot holding an old id. Example: torch saved
	 * as id 12 and now id 15, so slots with 12 become 15.
	 */
	public void UpdateOldItemsByName(Items.ItemBasic[] items_old) {
		// Matching reads item_nums_old while writes go into item_nums.
		short[] item_nums_old = items.GetItemNums();
		short[] item_nums = items.GetItemNums();
		for(int i = 0; i < items_old.length; i++) {
			Items.Item_2015_30_04 item = eam.GetItemByNameTESTING_ONLY(items_old[i].name);
			// Names no longer known map to the nothing item.
			if(item == null) {
				item = eam.GetItemNothing();
				items_old[i].UpdateID(item.id);
				LOG.d("PLAYERNEW: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name);
			}

			if(item.id != items_old[i].id_old) {
				items_old[i].UpdateID(item.id);
			}
		}

		//loop through items_old and find ones needing updated to the new ids
		for(int i = 0; i < items_old.length; i++) {
			// Only entries flagged as updated by UpdateID are applied.
			if(items_old[i].updated) {
				//loop through the item_nums, find ones with the same id as id_old, set to new value
				for(int j = 0; j < item_nums_old.length; j++) {
					if(item_nums_old[j] == items_old[i].id_old) {
						item_nums[j] = items_old[i].id_new;
					}
				}
			}
		}

		// Stores the remapped ids back into the inventory.
		items.SetItemNums(item_nums);
	}

	@Override
	//used when cloning a character from the main menu
	public PlayerNew Clone() {
		// Builds through the customization constructor, so SetDefaults runs, then copies identity,
		// inventory, held item, colours, equipment and money. Equipped items are shared
		// references, not copies.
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
		// Also sets sex to match the chest choice.
		new_player.SetChestSel(this.GetChestSel());

		for(int i = 0; i < this.colors_customization.length; i++) {
			new_player.colors_customization[i] = this.colors_customization[i].cpy();
		}

		// Every slot, vanity included, is copied by reference.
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
	 * Copies identity, file info, inventory, held item, timestamp, looks and every slot from
	 * another player into this one. colors_customization here must hold at least as many entries
	 * as the source's.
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

		// Colours are copied by value, so later changes to either player's colours stay separate.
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

	/**
	 * Fits the attack box to the held item's range: width grows by the range and height by three
	 * quarters of it. Facing left shifts x back by the range. Example: width 40 and range 20 cover
	 * x-20 to x+40 facing left, and x to x+60 facing right. With nothing held, only y is updated.
	 */
	public Rectangle2 GetAttackArea() {
		//y is always updated, the rest only while an item is held
		rect_attack_area.y = y;
		if(item_held != null) {
			rect_attack_area.width = width + item_held.range;
			rect_attack_area.height = height + (item_held.range * 0.75f);

			//facing left
			if(dir == -1) {
				rect_attack_area.x = x - item_held.range;
			} else {
				rect_attack_area.x = x;
			}
		}

		return rect_attack_area;
	}

	/**
	 * Spine event callback. It only raises a flag, which UpdateOnClient applies and clears on its
	 * next pass.
	 */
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

	/**
	 * UpdateOnClient uses the flag for the bug net and eating.
	 */
	public void AnimationMineHit() {
		LOG.d("PlayerNew: mine hit happened from spine!!!!");
		mine_hit = true;
	}

	/**
	 * Returns the flag and clears it, so each death yields true once.
	 */
	public Boolean DeadSoundNeeded() {
		Boolean d = dead_sound_needed;
		dead_sound_needed = false;
		return d;
	}

	/**
	 * Each activation resets the timer, so drinking again restarts the full duration.
	 */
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

	/**
	 * Also announces the buff to the server; UpdateTimers sends the ending action when the time
	 * runs out.
	 */
	public void PotionActivateFlying(ClientNetworkHelper client) {
		potion_active_flying = true;
		potion_timer_flying = 0.0f;
		//send the flying buff to the server- action is -122
		client.OUT_PlayerBuff((byte) -122, id_byte);
	}

	//right now is not caring if multiple keys active at same time
	public void SetKeysStates(Boolean left, Boolean right, Boolean up, Boolean down, Boolean space) {
		// Boolean objects are compared with == true and == false, so a null leaves that direction
		// unchanged. Each direction is handled on its own.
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

	@Override
	public void FigureOutState() {
		// Picks the movement state from velocity: 6 climbing over an edge, 0 idle, 5 falling, 2
		// jumping, 1 running. The idle case applies only while the state is below 9. When vel.y is
		// 0 and vel.x is not, running is chosen.
		if (climbing_over_edge == true) {
			//climbing over an edge
			state = 6;
		} else if (vel.x == 0 && vel.y == 0 && state < 9) {
			//idle
			SetState((byte) 0);
		} else {
			// Vertical motion is checked first, so moving diagonally counts as falling or jumping.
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

	/**
	 * Queues a light attack only when no heavy attack is running (-1 means none) and no light
	 * attack is queued or playing.
	 */
	public void AttackLight() {
		//only attack if not attacking heavy and no light attack queued or playing already
		if(attacking_heavy == -1 && attack_light_queued == false && attack_light_anim_playing == false) {
			LOG.d("PlayerNew: Light Attack hit!!!attack_light_queued: " + attack_light_queued + ", attack_light_anim_playing: " + attack_light_anim_playing);
			// needs_server_update makes the client send the new attack state.
			attack_light_queued = true;
			needs_server_update = true;
		}
	}

	/**
	 * Starts a heavy attack at step 0 unless a light animation or heavy attack is already going.
	 */
	public void AttackHeavy() {
		if(attack_light_anim_playing == false && attacking_heavy == -1) {
			LOG.d("PlayerNew: Heavy Attack hit!!!");
			attacking_heavy = 0;
			needs_server_update = true;
		}
	}

	/**
	 * Called while the block button is held, unless attacking. With shield left it raises the
	 * shield, keeps the finger that holds it, and marks a change on the first frame. With the
	 * shield spent it disables the button and counts toward recharge. A change sets
	 * needs_server_update.
	 */
	public void Block(ButtonNew b, Color c1, Color c2, float delta, int finger, int source_type) {
		//block not allowed if already attacking
		if(attack_light_anim_playing == false && attacking_heavy == -1) {
			// shield_blocking_size is a fraction from 0 to 1. Damage shrinks it as shield health
			// drops.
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
					// Stores the input source so UnBlock releases only for the same finger and
					// source.
					shield_source_type = source_type;
				}
				//block active
				shield_active = true;
				// Raising the shield restarts the recharge wait.
				shield_recharge_timer = 0;

				if(shield_changed) {
					needs_server_update = true;
				}
			} else {
				// A spent shield disables the button and lowers the shield. After
				// shield_recharge_delay it returns to full.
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
				// Same recharge rule as in UpdateTimers.
				if (shield_recharge_timer > shield_recharge_delay) {
					//blocking timer recovered- start over with recharge delay
					shield_recharge_timer = 0;
					shield_blocking_size = 1;
					shield_health = shield_health_total;
				}
			}
		}
	}

	/**
	 * Releases the shield only for the finger and source that raised it; other touches are
	 * ignored.
	 */
	public void UnBlock(ButtonNew b, Color c1, Color c2, float delta, int finger, int source_type) {
			//only release if this is your finger
			if(finger == shield_active_finger_num && shield_source_type == source_type) {
				// -1 means no finger holds the shield.
				shield_active_finger_num = -1;
				//if deactivate went through- send button up to server
				if(shield_changed) {
					needs_server_update = true;
					shield_changed = false;
				}

				//deactivate the shield no matter what
				shield_active = false;
				// The button stays usable only while some shield size remains.
				if(shield_blocking_size > 0) {
					b.color = c1;
					b.enabled = true;
				}
			}
	}

	@Override
	public RectangleMaterial CheckCustomCollision() {
		// No collisions until UpdateOnClient has set game_instance.
		if(game_instance == null) {
			return null;
		}

		//loop over all the other Players and see if the shields overlap at all
		RectangleMaterial rm = null;
		// Push speed in pixels; its sign is flipped when pushing left.
		float man_speed_x = 6;
		for(int i = 0; i < game_instance.players.size(); i++) {
			// Only while this player's shield is up. The first living, non-blocking player
			// overlapping it counts.
			if(game_instance.players.get(i).id_byte != id_byte //don't check against self
					&& game_instance.players.get(i).state != 3 //if player dead- don't register collision
					&& game_instance.players.get(i).blocked == false //skip players that are blocking
					&& shield_active //only collide while this player's shield is active
					&& OverlapsEither(game_instance.players.get(i))) {

				// Returns the other player as a collision material tagged -122.
				rm = new RectangleMaterial(game_instance.players.get(i), (byte) -122);

				//only wanting to do this for horizontal pushes
				if(vel.x != 0) {
					// Horizontal pushes happen only while this player moves sideways and is below
					// the other's mid height.
					if(y < game_instance.players.get(i).y + (game_instance.players.get(i).height * 0.5f)) {
						// Pushes away from this player: +6 when the other is to the right, -6 when
						// to the left.
						if(x < game_instance.players.get(i).x) {
							game_instance.players.get(i).pushed_x = man_speed_x;
						} else {
							game_instance.players.get(i).pushed_x = -man_speed_x;
							man_speed_x = -man_speed_x;
						}

						if (client != null) {
							// Sends the target id and signed push to the server.
							client.OUT_PlayerPushed(game_instance.players.get(i).id_byte, (byte) man_speed_x);
						}
					}
				}

				// Only the first overlapping player is handled per call.
				break;
			}
		}

		return rm;
	}

	/**
	 * Sums the counts of every slot with this id, capped at Items.MAX_STACK. For example, two
	 * stacks of 80 with a cap of 99 return 99.
	 */
	public int GetTotalNumberOfItem(int item_id) {
		int num = 0;
		for(int i = 0; i < items.GetItemNums().length; i++) {
			if(items.GetItemNums()[i] == item_id) {
				num += items.GetItemCounts()[i];
				if(num > Items.MAX_STACK) {
					return Items.MAX_STACK;
				}
			}
		}
		return num;
	}

	/**
	 * Shifts an item's x across the world seam when the item and the player sit in opposite edge
	 * chunks. Example: an item at x 10 with the player within one chunk of the right edge becomes
	 * WIDTH_PX + 10, so it lies just past the player.
	 */
	public float GetXWrapAroundItem(float x_pos) {
		//wraparound: shift the item's x across the world seam when the player is near the opposite edge
		if(x_pos < Chunk.WIDTH_PIX) {
			// Only the first and last chunk widths are affected; positions elsewhere return
			// unchanged.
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

    /**
     * Equips item and returns the slot that changed, or ARMOR_NONE. The nothing item only becomes
     * the held item. Armor and vanity positions come first. The main and off hand positions apply
     * only to HANDS_NONE items. Tool types come next, then hand types. Held tools and hand items
     * also become item_held. UpdateLight always runs at the end.
     */
    public Byte ArmorEquipByPlayerPosID(Items.Item_2015_30_04 item, byte pos) {
        Byte changed = ARMOR_NONE;
        LOG.d("PlayerNew: ArmorEquip: looking at item: " + item.name + ", in pos: " + pos + ", armor changed thus far: " + changed);

        // Equipping the nothing item only sets the held item; no slot changes.
        if (item.id == eam.GetItemNothing().id) {
            SetItemHeld(item);
        } else if (pos == ARMOR_HEAD) {
            // A change is reported only when the id differs; equipping the same item again returns
            // ARMOR_NONE.
            if (head_equipped != null) {
                if (head_equipped.id != item.id) {
                    changed = ARMOR_HEAD;
                    head_equipped = item;
                }
            } else {
                changed = ARMOR_HEAD;
                head_equipped = item;
            }
        } else if (pos == ARMOR_HEAD_VAN) {
            LOG.d("PlayerNew: ArmorEquip: armor pos == ARMOR_HEAD_VAN");
            if (head_vanity != null) {
                if (head_vanity.id != item.id) {
                    changed = ARMOR_HEAD_VAN;
                    head_vanity = item;
                    LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + head_vanity);
                }
            } else {
                changed = ARMOR_HEAD_VAN;
                head_vanity = item;
                LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + head_vanity);
            }
        } else if (pos == ARMOR_CHEST) {
            if (chest_equipped != null) {
                if (chest_equipped.id != item.id) {
                    changed = ARMOR_CHEST;
                    chest_equipped = item;
                }
            } else {
                changed = ARMOR_CHEST;
                chest_equipped = item;
            }
        } else if (pos == ARMOR_CHEST_VAN) {
            if (chest_vanity != null) {
                if (chest_vanity.id != item.id) {
                    changed = ARMOR_CHEST_VAN;
                    chest_vanity = item;
                }
            } else {
                changed = ARMOR_CHEST_VAN;
                chest_vanity = item;
            }
        } else if (pos == ARMOR_BACK) {
            if (back_equipped != null) {
                if (back_equipped.id != item.id) {
                    changed = ARMOR_BACK;
                    back_equipped = item;
                }
            } else {
                changed = ARMOR_BACK;
                back_equipped = item;
            }
        } else if (pos == ARMOR_LEGS) {
            if (legs_equipped != null) {
                if (legs_equipped.id != item.id) {
                    changed = ARMOR_LEGS;
                    legs_equipped = item;
                }
            } else {
                changed = ARMOR_LEGS;
                legs_equipped = item;
            }
        } else if (pos == ARMOR_LEGS_VAN) {
            if (legs_vanity != null) {
                if (legs_vanity.id != item.id) {
                    changed = ARMOR_LEGS_VAN;
                    legs_vanity = item;
                }
            } else {
                changed = ARMOR_LEGS_VAN;
                legs_vanity = item;
            }
        } else if (pos == ARMOR_FEET) {
            if (feet_equipped != null) {
                if (feet_equipped.id != item.id) {
                    changed = ARMOR_FEET;
                    feet_equipped = item;
                }
            } else {
                changed = ARMOR_FEET;
                feet_equipped = item;
            }
        } else if (pos == ARMOR_FEET_VAN) {
            if (feet_vanity != null) {
                if (feet_vanity.id != item.id) {
                    changed = ARMOR_FEET_VAN;
                    feet_vanity = item;
                }
            } else {
                changed = ARMOR_FEET_VAN;
                feet_vanity = item;
            }
        } else if (pos == ARMOR_HANDS) {
            if (hands_equipped != null) {
                if (hands_equipped.id != item.id) {
                    changed = ARMOR_HANDS;
                    hands_equipped = item;
                }
            } else {
                changed = ARMOR_HANDS;
                hands_equipped = item;
            }
        } else if (pos == ARMOR_HANDS_VAN) {
            if (hands_vanity != null) {
                if (hands_vanity.id != item.id) {
                    changed = ARMOR_HANDS_VAN;
                    hands_vanity = item;
                }
            } else {
                changed = ARMOR_HANDS_VAN;
                hands_vanity = item;
            }
        } else if (pos == ARMOR_NECK) {
            if (neck_equipped != null) {
                if (neck_equipped.id != item.id) {
                    changed = ARMOR_NECK;
                    neck_equipped = item;
                }
            } else {
                changed = ARMOR_NECK;
                neck_equipped = item;
            }
        } else if (pos == ARMOR_RING1) {
            if (ring1_equipped != null) {
                if (ring1_equipped.id != item.id) {
                    changed = ARMOR_RING1;
                }
            } else {
                changed = ARMOR_RING1;
            }
            // Ring, shoulder, waist and tool slots are assigned even when unchanged; only the
            // return value reflects whether anything changed.
            ring1_equipped = item;
        } else if (pos == ARMOR_RING2) {
            if (ring2_equipped != null) {
                if (ring2_equipped.id != item.id) {
                    changed = ARMOR_RING1;
                }
            } else {
                changed = ARMOR_RING1;
            }
            ring2_equipped = item;
        } else if (pos == ARMOR_SHOULDERS) {
            if (shoulders_equipped != null) {
                if (shoulders_equipped.id != item.id) {
                    changed = ARMOR_SHOULDERS;
                }
            } else {
                changed = ARMOR_SHOULDERS;
            }
            shoulders_equipped = item;
        } else if (pos == ARMOR_SHOULDERS_VAN) {
            if (shoulders_vanity != null) {
                if (shoulders_vanity.id != item.id) {
                    changed = ARMOR_SHOULDERS_VAN;
                }
            } else {
                changed = ARMOR_SHOULDERS_VAN;
            }
            shoulders_vanity = item;
        } else if (pos == ARMOR_WAIST) {
            if (waist_equipped != null) {
                if (waist_equipped.id != item.id) {
                    changed = ARMOR_WAIST;
                }
            } else {
                changed = ARMOR_WAIST;
            }
            waist_equipped = item;
        } else if (pos == ARMOR_MAIN_HAND && item.hand_equipped == Items.HANDS_NONE) {
            // Positions for the main or off hand apply here only to items with no hand type;
            // handed items fall through to the type checks below.
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id != item.id) {
                    changed = ARMOR_MAIN_HAND;
                }
            } else {
                changed = ARMOR_MAIN_HAND;
            }
            mainhand_equipped = item;
            item_held = item;
        } else if (pos == ARMOR_OFF_HAND & item.hand_equipped == Items.HANDS_NONE) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_OFF_HAND;
                }
            } else {
                changed = ARMOR_OFF_HAND;
            }
            offhand_equipped = item;
            item_held = item;
        }  else if (item.type.byteValue() == Items.PICK) {
            // Tools are matched by type whatever pos was passed, and become the held item.
            LOG.d("playernew: looking at item type pick: my_char.pick_equipped: " + pick_equipped);
            if (pick_equipped != null){
                if (pick_equipped.id != item.id) {
                    changed = ARMOR_PICK;
                }
            } else {
                changed = ARMOR_PICK;
            }
            pick_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.AXE) {
            if (axe_equipped != null){
                if (axe_equipped.id != item.id) {
                    changed = ARMOR_AXE;
                }
            } else {
                changed = ARMOR_AXE;
            }
            axe_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.HAMMER) {
            if (hammer_equipped != null){
                if (hammer_equipped.id != item.id) {
                    changed = ARMOR_HAMMER;
                }
            } else {
                changed = ARMOR_HAMMER;
            }
            hammer_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.RANGED) {
            if (ranged_equipped != null){
                if (ranged_equipped.id != item.id) {
                    changed = ARMOR_RANGED;
                }
            } else {
                changed = ARMOR_RANGED;
            }
            ranged_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.AMMO) {
            if (ammo_equipped != null){
                if (ammo_equipped.id != item.id) {
                    changed = ARMOR_AMMO;
                }
            } else {
                changed = ARMOR_AMMO;
            }
            ammo_equipped = item;
        } else if (item.hand_equipped == Items.HANDS_MAIN) {
            // A main-hand item clears a two-handed item from the offhand. If only the main hand
            // changed, the result is ARMOR_BOTH_HANDS.
            LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Changing out hands main!!! offhand: " + offhand_equipped);
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id != item.id) {
                    changed = ARMOR_MAIN_HAND;
                }
            } else {
                changed = ARMOR_MAIN_HAND;
            }

            // small quality of life thing: If an item is equipped in both hands,
            //  then when you equip something with the hand equip type of HANDS_MAIN,
            //  the offhand should be cleared.
            if (offhand_equipped != null) {
                // A two-handed item sits in both slots, so replacing one side must empty the
                // other.
                if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                    offhand_equipped = eam.GetItemNothing();
                    // if something else hasnt changed OTHER than both, then return ARMOR_BOTH
                    if (changed == ARMOR_MAIN_HAND) {
                        // Example: holding a two-handed item and equipping a sword returns
                        // BOTH_HANDS, since both hands changed.
                        changed = ARMOR_BOTH_HANDS;
                    }
                    // something ELSE handled by off hand has already or will be changed
                    else {
                        changed = ARMOR_OFF_HAND;
                    }
                }
            }
            mainhand_equipped = item;
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_OFFHAND) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_OFF_HAND;
                }
            } else {
                changed = ARMOR_OFF_HAND;
            }
            // small quality of life thing: If an item is equipped in both hands,
            //  then when you equip something with the hand equip type of HANDS_OFFHAND,
            //  the mainhand should be cleared.
            if (mainhand_equipped != null) {
                if (mainhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                    mainhand_equipped = eam.GetItemNothing();
                    // if something else hasnt changed OTHER than both, then return ARMOR_BOTH
                    if (changed == ARMOR_OFF_HAND) {
                        changed = ARMOR_BOTH_HANDS;
                    }
                    // something ELSE handled by main hand has already or will be changed
                    else {
                        changed = ARMOR_MAIN_HAND;
                    }
                }
            }
            offhand_equipped = item;
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_EITHER) {
            LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Trying to equip into hands either!!! armor_pos: " + pos);

            // An either-hand item goes where pos says, and ARMOR_EITHER_HANDS means the main hand.
            // Displacing a two-handed item always reports BOTH_HANDS.
            if (pos == ARMOR_MAIN_HAND) {
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id != item.id) {
                        changed = ARMOR_MAIN_HAND;
                        mainhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_MAIN_HAND;
                    mainhand_equipped = item;
                }
                if (offhand_equipped != null) {
                    if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        offhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            } else if (pos == ARMOR_OFF_HAND) {
                if (offhand_equipped != null) {
                    if (offhand_equipped.id != item.id) {
                        changed = ARMOR_OFF_HAND;
                        offhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_OFF_HAND;
                    offhand_equipped = item;
                }
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        mainhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            } else if (pos == ARMOR_EITHER_HANDS) {
                // EITHER_HANDS behaves like the main hand case.
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id != item.id) {
                        changed = ARMOR_MAIN_HAND;
                        mainhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_MAIN_HAND;
                    mainhand_equipped = item;
                }
                if (offhand_equipped != null) {
                    if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        offhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            }
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_BOTH) {
            // A two-handed item fills both slots. The change is judged only by comparing against
            // the offhand.
            LOG.d("PlayerNew: Equipping thing on both hands!!!!");
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_BOTH_HANDS;
                }
            } else {
                changed = ARMOR_BOTH_HANDS;
            }
            offhand_equipped = item;
            mainhand_equipped = item;
            item_held = item;
        }


        // Keeps the player light matching a held torch or a worn mining helmet.
        UpdateLight();

        LOG.d("PlayerNew: ArmorEquip: done looking at item: " + item.name + ", in pos: " + pos + ", armor changed thus far: " + changed);
        return changed;
    }

    /**
     * Unequips item if it is in its slot and returns the freed slot, or ARMOR_NONE. Slots are
     * cleared to null, not to the nothing item. Matching goes by armor spot, then hand type, then
     * ammo type. For either-hand items, hand 0 clears both hands and hand 1 clears one hand, main
     * hand first.
     */
    public Byte ArmorOoItemAlreadyEquippedSoRemove(Items.Item_2015_30_04 item, int hand) {
        Byte removed = ARMOR_NONE;
        LOG.d("PlayerNew: ArmorOoItemAlreadyEquippedSoRemove: item: " + item.name + ", type: " + item.type);


        // Armor spot checks come first, so an armor item never reaches the hand branches.
        if (item.armor_equip_spot.byteValue() == Items.ARMOR_HEAD) {
            if (head_equipped != null) {
                if (head_equipped.id == item.id) {
                    removed = ARMOR_HEAD;
                    head_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_CHEST) {
            if (chest_equipped != null) {
                if (chest_equipped.id == item.id) {
                    removed = ARMOR_CHEST;
                    chest_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_BACK) {
            if (back_equipped != null) {
                if (back_equipped.id == item.id) {
                    removed = ARMOR_BACK;
                    back_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_LEGS) {
            if (legs_equipped != null) {
                if (legs_equipped.id == item.id) {
                    removed = ARMOR_LEGS;
                    legs_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_FEET) {
            if (feet_equipped != null) {
                if (feet_equipped.id == item.id) {
                    removed = ARMOR_FEET;
                    feet_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_HANDS) {
            if (hands_equipped != null) {
                if (hands_equipped.id == item.id) {
                    removed = ARMOR_HANDS;
                    hands_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_NECK) {
            if (neck_equipped != null) {
                if (neck_equipped.id == item.id) {
                    removed = ARMOR_NECK;
                    neck_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_RING) {
            // the ring may sit in either ring slot
            if (ring1_equipped != null && ring1_equipped.id == item.id) {
                // Ring 1 is checked first; ring 2 is cleared only when ring 1 does not hold the
                // item.
                removed = ARMOR_RING1;
                ring1_equipped = null;
            } else if (ring2_equipped != null) {
                if (ring2_equipped.id == item.id) {
                    removed = ARMOR_RING2;
                    ring2_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_SHOULDERS) {
            if (shoulders_equipped != null) {
                if (shoulders_equipped.id == item.id) {
                    removed = ARMOR_SHOULDERS;
                    shoulders_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_WAIST) {
            if (waist_equipped != null) {
                if (waist_equipped.id == item.id) {
                    removed = ARMOR_WAIST;
                    waist_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_MAIN) {
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_OFFHAND) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id == item.id) {
                    removed = ARMOR_OFF_HAND;
                    offhand_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_EITHER) {
            // hand 0: clear the item from both hands
            if (hand == 0) {
                // Hand 0: clears the item from both hands. When both matched, the result reports
                // the offhand.
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id == item.id) {
                        removed = ARMOR_MAIN_HAND;
                        mainhand_equipped = null;
                    }
                }
                if (offhand_equipped != null) {
                    if (offhand_equipped.id == item.id) {
                        removed = ARMOR_OFF_HAND;
                        offhand_equipped = null;
                    }
                }
            }
            // hand 1: clear the item from one hand only, main hand first
            else if (hand == 1) {
                // Hand 1: clears only one copy, the main hand first.
                if (mainhand_equipped != null && mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
                else if (offhand_equipped != null) {
                    if (offhand_equipped.id == item.id) {
                        removed = ARMOR_OFF_HAND;
                        offhand_equipped = null;
                    }
                }
            }
        } else if (item.hand_equipped == Items.HANDS_BOTH) {
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
            }
            if (offhand_equipped != null) {
                if (offhand_equipped.id == item.id) {
                    removed = ARMOR_OFF_HAND;
                    offhand_equipped = null;
                }
            }
        } else if (item.type.byteValue() == Items.AMMO) {
            if (ammo_equipped != null) {
                if (ammo_equipped.id == item.id) {
                    removed = ARMOR_AMMO;
                    ammo_equipped = null;
                }
            }
        }

        // Runs on every path, so removing a torch or mining helmet updates the light.
        UpdateLight(); // ALWAYS call this


        return removed;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //For Networking
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Sets pos after receiving an update from the server
    public void SetPlayerUpdate(PlayerUpdateUDP pu)
    {
        // Copies only the position from a server update.
        this.x=pu.x;
        this.y=pu.y;
    }

   ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //QUADS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean GetQuadsNeededChanged(GameInstance instance, boolean force_update)
    {
        // Recomputes the set of world quads near the player after more than one tile of movement
        // on either axis. It records which quads were added and which removed, and returns true
        // when either list is non-empty. force_update plays no part in the decision.
        boolean changed=false;
        if( x_last_quad_needed - x> TheHinterLandsConstants.GetTileHeight() || 
                x - x_last_quad_needed > TheHinterLandsConstants.GetTileHeight() ||
                y_last_quad_needed - y > TheHinterLandsConstants.GetTileHeight() || 
                y - y_last_quad_needed > TheHinterLandsConstants.GetTileHeight() )
        {
            // Recomputes are spaced by movement, so small moves reuse the last set.
            x_last_quad_needed=x;
            y_last_quad_needed=y;

            //Initialize if needed
            if(quads_needed==null)
            {
                quads_needed = new ArrayList();
                quads_removed = new ArrayList();
                quads_added = new ArrayList();
                rect_quads_needed = new Rectangle2();

            }

            quads_added.clear();
            quads_removed.clear();

            // A 2880 by 1800 box centred on the player.
            rect_quads_needed.Set(x-1440, y-900, 2880, 1800);
            // Gets the smallest quads of the current biome inside that box.
            ArrayList<Quad> quads_temp = instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);


            Boolean needed;
            Boolean have;

            //Added Quads not in added
            for(int h=0; h< quads_temp.size(); h++)
            {

                // Quads in the new set but not the old go to quads_added.
                needed=false;
                //Search all previously added quads
                for (Quad quad : quads_needed) {
                    if (quads_temp.get(h).Equals(quad)) {
                        needed = true;
                        break;
                    }
                }

                if(!needed)
                {
                    quads_added.add(quads_temp.get(h));
                    changed=true;
                }
            }
            // Quads in the old set but not the new go to quads_removed.
            for (Quad quad : quads_needed) {
                have=false;
                
                //See if quad is still needed
                for(int k=0; k< quads_temp.size(); k++)
                {
                    if(quads_temp.get(k).Equals(quad))
                    {
                        have=true;
                        break;
                    }
                }
                
                if(!have)
                {
                    quads_removed.add(quad); 
                    changed=true;
                }
            }
            
            //Copy temp over to master
            quads_needed.clear();

            // The new set becomes the master for the next comparison.
            for(int k=0; k< quads_temp.size(); k++)
            {
                quads_needed.add(quads_temp.get(k));
            }                
        }
        
        return changed;
    }

    /**
     * False until the first quad recompute has run.
     */
    public Boolean HasQuad(int x, int y)
    {
        Boolean has=false;
        if(quads_needed!=null)
        {    
            for (Quad quad : quads_needed) {
                if (quad.Equals(x, y)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

     public Item_2015_30_04 GetItemHeld()
    {
        return item_held;
    }

     /**
      * Applies damage from another player and, when this hit turns a living player dead, sends
      * PlayerDied with the attacker's id both out and locally. The same invincibility and open-UI
      * gate as Damage applies.
      */
     public void DamageByPlayer(int amount, byte cause, byte by_player_id, ClientNetworkHelper nh)
    {
        if(!invincible && UI_open_type==UI_OPEN_NONE && !invincible_respawned)
        {
            // Taken before Damage, so only a change from alive to dead counts as a kill.
            Byte state_last= state;
            Damage(amount, cause);
            
            if(state_last!=3 && state==3 && nh!=null)
            {
                PlayerDied pd=  new PlayerDied(id_byte, cause, by_player_id);
                nh.OUT_PlayerDied(pd);
                nh.IN_PlayerDied(pd);            
            }
        }
    }

    /**
     * Applies damage in this order: shield, armor (except for the listed causes), the creative and
     * dead checks, potion reductions, then health loss. A surviving player is knocked back and
     * made briefly invincible. A killed player gets death handling and a PlayerDied message.
     * Nothing happens while invincible, respawn-protected or with a UI open.
     */
    @Override
    public void Damage(int amount_passed, byte cause)
    {
        // Local copy, because the shield can replace the amount with its overflow.
        int amount = amount_passed;
        if(!invincible  && UI_open_type==UI_OPEN_NONE && !invincible_respawned)
        {

            //DEAL WITH SHIELD STUFF
            if(shield_active)
            {
                // Cause -126 always takes a quarter of total shield health; other causes take the
                // raw amount.
                if(cause== -126)
                    shield_health-= shield_health_total * 0.25f;
                else
                    shield_health-= amount;

                shield_changed=true;

                // A shield that survives absorbs the whole hit. Example: total 100, health 100 and
                // a hit of 30 leave 70 health and size 0.7, and no health is lost.
                if(shield_health >0)
                {
                    shield_blocking_size= shield_health/shield_health_total;

                    blink_on=true;
                    invincible=true;
                    return;
                }
                else
                {
                    //Break shield and cause regular damage
                    amount=(int)- shield_health;
                    // The overflow past zero passes through as damage; shield health at -10 gives
                    // 10 damage.
                    shield_active=false;
                    shield_blocking_size=0;
                }               
                
            }
            LOG.d("Player: Damage:  DAMAGED before armor!!! amount: "+amount);
            
            //These damage causes ignore armor
            if(
                    cause != -125 &&
                    cause != -124 &&
                    cause != -123 &&
                    cause != -122 &&
                    cause != -127
                    
              )
            {
                // Armor is summed fresh on each hit and subtracted, with a floor of 1. Example: 10
                // damage against 12 armor deals 1.
                GetTotalArmor();
                amount -=armor_total;
                if(amount <1)
                    amount =1;
                
            }

            // Creative mode and dead players lose no health.
            if(state!=3 && Game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE)
            {
                // Compound multiply truncates to an int. With both potions, 8 becomes 4 after the
                // stone potion and 3 after the mud potion.
                if(potion_active_stone_decr_dam)
                    amount *=potion_stone_decr_dam_percent;

                if(potion_active_mud_decr_dam)
                    amount *=potion_mud_decr_dam_percent;

                // Health drops only while above zero.
                if(health>0)
                    health-=amount;

                // Reports the new health at once. This needs client and game_ui from
                // UpdateOnClient.
                SendOutStatChange();
                if(health<1)
                {
                    // Death: health clamps to 0, state becomes 3 and the death timer and sound
                    // start. Every tenth death unlocks achievement 9.
                    Game.RequestInterstitial=true;
                    
                    health=0;
                    state=3;
                    dead_timer=0;
                    dead_sound_needed=true;

                    // The counter grows on every death; the unlock fires only when it reaches
                    // exactly 10.
                    if(++ach_unlucky==10)
                        if(Game.ainterface!=null)
                            Game.ainterface.UnlockAchive(9);

                    action=false;

                    LOG.d("PlayerNew: health less than 0, cause of death: "+cause+", last state: "+state_last+", state now: "+state);

                    ///Networking
                    if(cause != -126 && client!=null)
                    {
                        // Killer id 0 means no player. Cause -126 sends no message here.
                        PlayerDied pd = new PlayerDied(id_byte, cause, (byte) 0);
                        client.IN_PlayerDied(pd);
                        client.OUT_PlayerDied(pd);
                    }
                }
                else{
                    // Blink and invincible mark the short protection after a hit.
                    blink_on=true;
                    invincible=true;
                    LOG.d("Player: Damage:  DAMAGED!!! amount: "+amount);

                    ///Knock player back with velocity
                    knocked_back=true;
                    // Knock back restarts its timer. The one-pixel lift and cleared ground contact
                    // let the upward velocity take effect; in liquid no velocity is set.
                    knock_back_timer=0;
                    y+=1;
                    if(!in_water && !in_water_top && !in_lava)
                        vel.y=VEL_PLAYER_DAMAGED;

                    collision_B=false;
                    damaged_now=true;
                }
            }
        }
    }

      /**
       * Clears the body armor slots to null; hand, tool and vanity slots are kept.
       */
      public void ArmorUnEquipAll()
      {
        head_equipped=null;
        chest_equipped=null;
        back_equipped=null;
        legs_equipped=null;
        feet_equipped=null;
        hands_equipped=null;
        neck_equipped=null;
        ring1_equipped=null;
        ring2_equipped=null;
        shoulders_equipped=null;
        waist_equipped=null;
      }

     /**
      * True only when the slot this item belongs to holds an item with the same id. Slot lookup
      * follows the same order as removal: armor spot, tool type, then hand type.
      */
     public Boolean ArmorOrItemIsEquipped(Item_2015_30_04 item_selected)
    {
        // Starts true; only a failed match below sets it false.
        Boolean equipped = true;
        Byte equipped_type=ARMOR_NONE;

        LOG.d("PLayerNew: ArmorOrItemIsEquipped: item_selected: "+item_selected.name+"("+item_selected.id+")");

        Boolean verbose=true;
        if(item_selected.armor_equip_spot == Items.ARMOR_HEAD)
        {
            if(verbose)
                LOG.d("PLayerNew: ArmorOrItemIsEquipped: head");

            if(head_equipped!=null && head_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_HEAD;
            }
        }
        else if(item_selected.armor_equip_spot == Items.ARMOR_CHEST)
        {
            if(verbose)
                LOG.d("PLayerNew: ArmorOrItemIsEquipped: chest");

            if(chest_equipped!=null && chest_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_CHEST;
            }
        }
        else if(item_selected.armor_equip_spot == Items.ARMOR_BACK)
        {    
            if(verbose)
                LOG.d("PLayerNew: ArmorOrItemIsEquipped: back");

            if(back_equipped!=null && back_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_BACK;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_LEGS)       
        {
            if(verbose)
                LOG.d("PLayerNew: ArmorOrItemIsEquipped: legs");

            if(legs_equipped!=null && legs_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_LEGS;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_FEET)      
        {
            if(verbose)
                LOG.d("PLayerNew: ArmorOrItemIsEquipped: feet");

            if(feet_equipped!=null && feet_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_FEET;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_HANDS)      
        {
            if(hands_equipped!=null && hands_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_HANDS;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_NECK)      
        {
            if(neck_equipped!=null && neck_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_NECK;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_RING)     
        {
            if(ring1_equipped!=null && ring1_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_RING1;
            }
            else{
                if(ring2_equipped!=null && ring2_equipped.id == item_selected.id)
                {
                    equipped_type=ARMOR_RING2;
                }
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_SHOULDERS)     
        {
            if(shoulders_equipped!=null && shoulders_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_SHOULDERS;
            }
        }
        else if(item_selected.armor_equip_spot==Items.ARMOR_WAIST)     
        {
            if(waist_equipped!=null && waist_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_WAIST;
            }
        }
        // Tools
        else if(item_selected.type==Items.PICK)
        {
            LOG.d("PlayerNew: ArmorOrItemIsEquipped: looking at pick, seeing if it is already equipped: "+item_selected.name+", my_char.pick_equipped: "+pick_equipped);

            if(pick_equipped!=null && pick_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_PICK;
            }
        }
        else if(item_selected.type==Items.AXE)
        {
            if(axe_equipped!=null && axe_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_AXE;
            }
        }
        else if(item_selected.type==Items.HAMMER)
        {
            if(hammer_equipped!=null && hammer_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_HAMMER;
            }
        }
        else if(item_selected.type==Items.RANGED)    
        {
            if(ranged_equipped!=null && ranged_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_RANGED;
            }
        }
        else if(item_selected.type==Items.AMMO)    
        {
            if(ammo_equipped!=null && ammo_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_AMMO;
            }
        }
        else if(item_selected.hand_equipped==Items.HANDS_MAIN)       
        {
            if(mainhand_equipped!=null && mainhand_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_MAIN_HAND;
            }
        }
        else if(item_selected.hand_equipped==Items.HANDS_OFFHAND)   
        {
            if(offhand_equipped!=null && offhand_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_OFF_HAND;
            }
        }
        else if(item_selected.hand_equipped==Items.HANDS_EITHER)   
        {
            if(mainhand_equipped!=null && mainhand_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_MAIN_HAND;
            }
            else
            {
                if(offhand_equipped!=null && offhand_equipped.id == item_selected.id)
                {
                    equipped_type=ARMOR_OFF_HAND;
                }
            }
        }
     
        else if(item_selected.hand_equipped==Items.HANDS_BOTH)   
        {
            // A two-handed item is checked through the offhand slot.
            if(offhand_equipped!=null && offhand_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_MAIN_HAND;
            }
        }
        // No slot matched, so the item is not equipped.
        if(equipped_type==ARMOR_NONE)
        {
                equipped =false;
        }
        return equipped;
    }

   /**
    * Fills only empty tool and weapon slots with the best inventory item of each type; the main
    * hand draws from swords. Slots that are null or the nothing item count as empty.
    */
   public void EquipBestToolsWeapons(InventoryContainer ic)
   {
                    if(axe_equipped==null || axe_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.AXE, this, ic);

                    if(hammer_equipped==null || hammer_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.HAMMER, this, ic);

                    if(mainhand_equipped==null || mainhand_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.SWORD, this, ic);

                    if(pick_equipped==null || pick_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.PICK, this, ic);
                   
                    if(ranged_equipped==null || ranged_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.RANGED, this, ic);
                    
                    if(ammo_equipped==null || ammo_equipped.id==eam.GetItemNothing().id)
                    items.EquipBestToolType(Items.AMMO, this, ic);

    }

     /**
      * Moves to the stored spawn point and clears fall tracking and ground contact, so the jump
      * does not count as a fall.
      */
     public void TeleportToSpawn()
    {
        x=spawn_x;
        y=spawn_y;
        // -1 stops the teleport distance from being counted as fall damage.
        fall_dam_last_y=-1;
        collision_B = false;
        blink_on=true;
    }

    /**
     * Same as TeleportToSpawn but to any point.
     */
    public void TeleportToPos(float x2, float y2)
    {
        x = x2;
        y=y2;
        fall_dam_last_y=-1;
        collision_B = false;
        blink_on=true;
    }

     /**
      * Stores the spawn point only; use SetSpawnAndTeleport to move there as well.
      */
     public void SetSpawn(float x_set, float y_set)
    {
        spawn_x=x_set;
        spawn_y=y_set;
    }

    public void SetSpawnAndTeleport(float x_set, float y_set)
    {
        SetSpawn(x_set, y_set);
        TeleportToSpawn();
    }

     /**
      * (0, 0) is treated as unset, so a spawn placed exactly at the origin also reports false.
      */
     public Boolean HasInitialSpawnSetup()
    {
        if(spawn_x!=0 || spawn_y!=0)
            return true;
        
        return false;
    }

    /**
     * Changes the held item, then refreshes the light when one exists and recomputes damage for
     * the new item.
     */
    public void SetItemHeld(Item_2015_30_04 item_attempting_give)
    {
        this.item_held=item_attempting_give;

        if(light!=null)
        {
            UpdateLight();
        }
        
        // damage_total_current depends on whether the held item is the main-hand item.
        GetTotalDamage();
    }

    /**
     * Creates the light only once; later calls do nothing, so the list gets one entry per player.
     */
    public void CreateLight(ArrayList<Light> lights)
    {
        // The new light follows this player and is set to match the current gear before it is
        // added.
        if(light==null)
        {
            light = new Light();
            light.SetTarget(this);
            UpdateLight();
            lights.add(light);
        }
    }

    /**
     * Picks the light style. A held torch or a mining helmet, worn or as vanity, gives the torch
     * light; otherwise the plain player light. item_held must not be null while a light exists.
     */
    public void UpdateLight()
    {
        if(light!=null)
        {
            // The held item is checked first; helmets are considered only when no torch is held.
            if(item_held.id == eam.GetItemByName("torch").id)
                light.SetAsTorch();
            else if((head_equipped!=null && head_equipped.id == eam.GetItemByName("helmet_mining").id)
                    || (head_vanity!=null && head_vanity.id == eam.GetItemByName("helmet_mining").id)    )
                light.SetAsTorch();
            else
                light.SetAsPlayer();
        }
    }
}
