/*
 * Draws player characters with two shared Spine skeletons, one male and one female, built from
 * base skeleton JSON files that are edited in memory first, so that every item image gets its own
 * slot and a default-skin attachment before SkeletonJson reads the data. One instance, from
 * GetInstance, holds both skeletons, and every player is drawn by reconfiguring the matching
 * skeleton in turn. Each draw hides every slot and shows that player's skin, eyes, hair,
 * underwear, team parts, worn and held items. It then picks an animation from the player's state
 * flags, poses and draws the skeleton, and hides the worn items again. SetupEvents must run before
 * any draw, because it creates the mix data that each player's AnimationState is built from and
 * the listener that records animation completion on player_being_drawn. Skeletons,
 * player_being_drawn and several timing fields are shared, so one player is fully drawn before the
 * next one starts.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.badlogic.gdx.utils.JsonWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * The fields x and y that SetRootPositionToHelper and the draw methods write are not declared in
 * this class, so they come from Rectangle2; they end up holding the last drawn player's screen
 * position, which the test skeleton and shield drawing reuse.
 */
public class PlayerSpineRenderer extends Rectangle2{

	//Singleton instance
	private static PlayerSpineRenderer instance = null;
	
	/**
	 * dir starts as RIGHT, but the drawing code chooses facing from the player's own integer dir,
	 * which is 1 or -1, not from these Boolean values.
	 */
	public static Boolean RIGHT=true, LEFT=false;

	/**
	 * The order here is the index used by a player's hair_sel, so hair_sel 2 shows hair_braid;
	 * each of these 22 names must exist as a slot in both skeletons, or setup throws with the
	 * missing name.
	 */
	public static String[] hairs = new String[]{
		"hair_basic", "hair_girl_basic", "hair_braid", "hair_mohawk", "hair_flat_top",
		"hair_beard_short", "hair_goatee", "hair_beard_long", "hair_hipster", "hair_afro",
		"hair_greaser", "hair_elvis", "hair_pony_tail_short_bangs", "hair_bun", "hair_pony_tail_long_bangs",
		"hair_longer_messy", "hair_nina_cut", "hair_messy_guy","hair_spiky_straight", "hair_bald",
		"hair_m_short", "hair_bob"
	};

	//These are all the items that at a minimum the player needs to show
	//Other items like pants are optional
	public static String[] required_items_to_show = new String[]{
		"nose", 
		"eye_white_L", "eye_white_R", "eye_brow_L", "eye_brow_R",
		"mouth_smirk"
	};

	/**
	 * Root bones are moved, scaled and flipped on every draw, so one skeleton can be placed for
	 * any player.
	 */
	Bone root_bone_f, root_bone_m, root_bone_very_simple;
	/**
	 * Used by JsonAsFile to name the in-memory file, which SkeletonJson uses as the skeleton
	 * data's name.
	 */
	String json_file_name_without_exten_m,json_file_name_without_exten_f;
	/**
	 * These skeletons are not per player; every player of one sex is posed into the same Skeleton
	 * just before it is drawn.
	 */
	public Skeleton skeleton_f,skeleton_m, skeleton_verysimple;
	public SkeletonData skeletonData_f,skeletonData_m, skeletonData_verysimple;
	/**
	 * Created in SetupEvents from the skeletons' data; each player's AnimationStates are built
	 * from these, so the mix times set there apply to every player.
	 */
	AnimationStateData state_data_m, state_data_f;
	/**
	 * Reparsed from the asset file on each setup and then edited in place by
	 * AddNewSlotsToSkeletonBeforeSettingItUp.
	 */
	JsonValue root_json_male, root_json_female;	
	/**
	 * Position in this array is the animation index: the ANIM_ constants below, the animations_m
	 * and animations_f lists, and each player's animation_finished array all use the same
	 * numbering.
	 */
	public String[] txt_animations = new String[]{
			"idle","running","jumping","falling","mining","crouching","prone", "idle_crouching",
			"idle_prone", "sliding", "climbing", "mining_crouching", "mining_prone", "sliding_down",
			"shooting", "attack0", "attack1", "attack2", "attack_strong", "attack_strong_jab",
			"attack0_recover", "attack1_recover", "blocking", "chopping", "eating", "drinking",
			"shearing", "backer_hearthstone", "running_bottom", "running_top", 
			"mining_bottom", "mining_top", "attack_full_0", "attack_full_1",
			"dance1", "running_up_wall", "landing", "swimming",
			"sitting", "sleeping", "sitting_in_chair", "bathing"};

	/**
	 * Instance fields used as indices into txt_animations and the animation lists; for example
	 * ANIM_SHOOTING is 14 because "shooting" is the fifteenth name.
	 */
	public int 	ANIM_NONE=-1, ANIM_IDLE=0, ANIM_RUNNING=1, ANIM_JUMPING=2, ANIM_FALLING=3, ANIM_MINING=4,
				ANIM_RUNNING_CROUCHED=5, ANIM_RUNNING_PRONE=6, ANIM_IDLE_CROUCHED=7, 
				ANIM_IDLE_PRONE=8, ANIM_SLIDING=9, ANIM_CLIMBING=10,
				ANIM_MINING_CROUCHED=11, ANIM_MINING_PRONE=12, ANIM_SLIDING_DOWN=13, 
				ANIM_SHOOTING=14, ANIM_ATTACK0=15, ANIM_ATTACK1=16, ANIM_ATTACK2=17,
				ANIM_ATTACK_STRONG=18, ANIM_ATTACK_STRONG_JAB=19, ANIM_ATTACK0_RECOVER=20, ANIM_ATTACK1_RECOVER=21,
				ANIM_BLOCKING=22, ANIM_CHOPPING=23, ANIM_EATING=24, ANIM_DRINKING=25, 
				ANIM_SHEARING=26, ANIM_BACKERS_HEARTHSTONE=27, ANIM_RUNNING_BOTTOM=28, ANIM_RUNNING_TOP=29,
				ANIM_MINING_BOTTOM=30, ANIM_MINING_TOP=31, ANIM_ATTACK_FULL_0=32, ANIM_ATTACK_FULL_1=33,
				ANIM_DANCE1=34, ANIM_RUNNING_UP_WALL=35, ANIM_LANDING=36, ANIM_SWIMMING=37,
				ANIM_SITTING=38, ANIM_SLEEPING=39, ANIM_SITTING_IN_CHAIR=40, ANIM_BATHING=41;

	/**
	 * Filled with findAnimation for every name in txt_animations, so an entry is null when the
	 * skeleton file has no animation of that name.
	 */
	ArrayList<Animation> animations_m;
	ArrayList<Animation> animations_f;
	/**
	 * Index 0 is the head slot; the HideEverythingButHead methods skip index 0 to keep only the
	 * head showing.
	 */
	ArrayList<Slot> skin_parts_m;
	ArrayList<Slot> skin_parts_f;
	/**
	 * Hair lists follow the hairs array order; eye lists hold eye_L and eye_R.
	 */
	ArrayList<Slot> hair_parts_m, hair_parts_f;
	ArrayList<Slot> eye_parts_m, eye_parts_f;
	/**
	 * Filled by HideJSONObjectsAndSetSlots with the slots of every UNDERWEAR item; both lists are
	 * recreated in SetupMale.
	 */
	ArrayList<Slot> underwear_parts_m,underwear_parts_f;
	/**
	 * Coloured with the team colour in the Customize methods; stripes are shown only when the
	 * player has a team.
	 */
	ArrayList<Slot> team_color_parts_m, team_color_parts_f;
	ArrayList<Slot> team_stripes_parts_m, team_stripes_parts_f;
	/**
	 * Face slots from required_items_to_show, made visible on every customize after all slots are
	 * hidden.
	 */
	ArrayList<Slot> slots_required_to_show_m, slots_required_to_show_f;
	/**
	 * Wing slots, shown only while the player's potion_active_flying is true.
	 */
	ArrayList<Slot> bat_wings_m, bat_wings_f;
	/**
	 * Shown only during the hearthstone animation; SetCurrentAnimationStates hides both stars at
	 * the start of every call.
	 */
	Slot backers_star_m, backers_star_f;
	
	/**
	 * Items whose slots SetHeldItem made visible for the last player drawn; the next SetHeldItem
	 * call hides them before choosing new ones.
	 */
	Items.Item_2015_30_04 item_visible_m, item_visible_f; //item held
	/**
	 * Second held item, the offhand one, used when main and offhand items are shown together.
	 */
	Items.Item_2015_30_04 item_visible2_m, item_visible2_f; //item held
	
	/**
	 * Bones whose rotation is overridden for aiming, after the animation is applied and before the
	 * world transform is computed.
	 */
	Bone chest_m, arm_m, arm2_m, head_m;
	Bone chest_f, arm_f, arm2_f, head_f;
	/**
	 * One listener is added to every AnimationState of every player; it reaches the player through
	 * player_being_drawn.
	 */
	AnimationStateListenerCustom listener;
	
	/**
	 * Light attacks form a combo cycled by a player's attack_number; heavy attacks are looked up
	 * by attacking_heavy.
	 */
	public ArrayList<AttackAnimation> attack_animations_light;
	public ArrayList<AttackAnimation> attack_animations_heavy;
	
	float time_1 = 0;
	/**
	 * Reset by SetAnimation; per-player animation time is kept on the player's own anim_time.
	 */
	float anim_time;
	float scale = 1.0f;
	public Boolean dir = RIGHT;
	
	/**
	 * Set by the SetAnimation overloads; they belong to the renderer, so every player shares them.
	 */
	public int loop_count = 0, loop_max = 1; //1 loop by default
	public Boolean loop = true;
	public Boolean anim_finished = false;
	/**
	 * Decided again in each SetCurrentAnimationStates call: it is the loop flag for track 0 and,
	 * in the draw methods, gates the reset of anim_time once an animation has run its length.
	 */
	Boolean repeat = true;

	/**
	 * Set by SetupEvents; SetCurrentAnimationStates and DrawLocation read it directly, so they
	 * expect SetupEvents to have run first.
	 */
	PlayerNew my_char; //local user
	/**
	 * Set at the start of each draw so the listener's callbacks, which run while that player's
	 * AnimationState is updated and applied, write into the right player.
	 */
	PlayerNew player_being_drawn;
	SkeletonRenderer renderer;
	
	ExternalAssetManager eam;
	float player_width = 64;
	/**
	 * When a player's blink_on is set, this dark red replaces the skin, eye and hair colours for
	 * that draw.
	 */
	Color blink_color = new Color(0.4f,0.0f,0.0f,1.0f);
	Boolean reset_anim = false;
	TextureAtlas atlas_game;
	
	public TextureRegion tex_blocking_shield;
	
	/**
	 * When true, underwear slots stay hidden in CustomizeM and CustomizeF.
	 */
	public Boolean underwear_dont_render = false;
	/**
	 * When true, Draw keeps the player's current animation instead of deriving one from its state
	 * flags.
	 */
	public Boolean dont_decide_state = false; //skips deciding the animation state while drawing
	
	/**
	 * Dust is spawned when particles_dust_timer exceeds this many seconds; the timer is one field,
	 * so each drawn player's delta adds to it.
	 */
	public float particles_dust_delay = 0.1f;
	public float particles_dust_timer = 0;
	
	/**
	 * One item image to insert into the skeleton JSON: the bone it follows, the new slot's name,
	 * the atlas region, the existing slot it is placed next to, its transform, and whether it goes
	 * below that slot.
	 */
	public static class ObjectToBeAddedToJSON{
		public String bone_name, slot_name, region_name, slot_below; //slot_below refers to what slot this will be attached to/below
		/**
		 * width and height are not passed in; SetTexture reads them from the atlas region's pixel
		 * size.
		 */
		public float x, y, scale_x, scale_y, rotation, width, height; //used for attachments, Spine uses floats for this
		public Boolean below_skin = false;
		public TextureRegion tex;
		
		/**
		 * The texture is looked up here, so a missing region fails when the object is built,
		 * before any JSON is edited.
		 */
		public ObjectToBeAddedToJSON(String bone_name, String slot_name, String region_name, String slot_below,
										float x, float y, float scale_x, float scale_y, float rotation, Boolean below_skin,
										TextureAtlas ta){
			super();
			this.bone_name = bone_name;
			this.slot_name = slot_name;
			this.region_name = region_name;
			this.slot_below = slot_below;
			this.x = x;
			this.y = y;
			this.scale_x = scale_x;
			this.scale_y = scale_y;
			this.rotation = rotation;		
			this.below_skin = below_skin;
			// The region name must already be set, because SetTexture looks it up.
			SetTexture(ta);
		}

		/**
		 * TextureAtlas.findRegion returns null for an unknown name, so getRegionWidth throws; the
		 * exception is logged with the region name and rethrown, so setup stops.
		 */
		public void SetTexture(TextureAtlas ta){
			try {
				tex = ta.findRegion(region_name);
				width = tex.getRegionWidth();
				height = tex.getRegionHeight();
			} catch(NullPointerException e) {
				LOG.d("PlayerSpineRenderer: FAILED Looking for texture: " + region_name);
				LOG.d("PlayerSpineRenderer: It's probably because a mod does not have the right texture");
				throw e;
			}	
		}
		
		/**
		 * Debug text listing every field used for placement.
		 */
		@Override
		public String toString(){
			return "ObjectToBeAddedToJSON: slot: " + slot_name + ", region: " + region_name
					+ ", bone: " + bone_name + ", slot_below: " + slot_below + ", x: " + x + ", y: " + y + 
					", x_scale: " + scale_x + ", y_scale: " + scale_y
					+ ", rot: " + rotation + ", below_skin: " + below_skin;
		}
	}
	
	/**
	 * Male setup must run before female setup, because SetupMale creates the underwear lists that
	 * the female pass fills, and SetupAttackAnimations reads animations_m, so it comes after
	 * SetupMale.
	 */
	private PlayerSpineRenderer(TextureAtlas ta, ExternalAssetManager eam_){		
		eam = eam_;
		atlas_game = ta;
		
		SetupMale();
		SetupFemale();
		SetupAttackAnimations();
		
		renderer = new SkeletonRenderer();
		// Drawn over the player while the shield is active.
		tex_blocking_shield = atlas_game.findRegion("blocking_shield");
	}
	
	/**
	 * Lazily creates the single instance; the arguments are used only on the first call, and later
	 * calls return the existing renderer unchanged.
	 */
	public static PlayerSpineRenderer GetInstance(TextureAtlas tex, ExternalAssetManager eam){
	   if(instance == null) {
	      instance = new PlayerSpineRenderer(tex, eam);
	   }
	   return instance;
	}
	
	/**
	 * Drops the instance, so the next GetInstance reads both skeleton files and all items again.
	 */
	public static void DestroyInstance(){
		instance = null;
	}
	
	//called when items get changed
	public void UpdateAfterChangingItems(){
		// Rebuilds both skeletons and all slot lists from the current item list, in the same order
		// as the constructor; SetupEvents builds its mix data from whichever skeletons exist when
		// it is called.
		SetupMale();
		SetupFemale();
		SetupAttackAnimations();
	}
	
	/**
	 * Must be called before drawing, since the draw methods create AnimationStates from
	 * state_data_m and state_data_f and add listener to them.
	 */
	public void SetupEvents(PlayerNew me){
		my_char = me;
		
		state_data_m = new AnimationStateData(skeleton_m.getData());
		state_data_f = new AnimationStateData(skeleton_f.getData());	
		
		//create mixing for body parts	
		setMix(state_data_m,"idle","run",0.1f);
		setMix(state_data_f,"idle","run",0.1f);
		
		// Leaving climbing for wall running, jumping or running blends over 6 seconds instead of
		// switching at once.
		setMix(state_data_f,"climbing","running_up_wall",6.0f);
		setMix(state_data_m,"climbing","running_up_wall",6.0f);
		
		setMix(state_data_f,"climbing","jumping",6.0f);
		setMix(state_data_m,"climbing","jumping",6.0f);

		setMix(state_data_f,"climbing","running",6.0f);
		setMix(state_data_m,"climbing","running",6.0f);
		
		listener = new AnimationStateListenerCustom();	
	}
	
	/**
	 * Looks both names up in the data's animations and sets the mix time only when both exist, so
	 * a missing animation is skipped instead of failing.
	 */
	public void setMix(AnimationStateData data, String from, String to, float mix_t){
		Animation anim1 = data.getSkeletonData().findAnimation(from);
		Animation anim2 = data.getSkeletonData().findAnimation(to);
		if(anim1 != null && anim2 != null){
			data.setMix(anim1, anim2, mix_t); 
		}	
	}
	
	/**
	 * attack_num and recover_num are animation indices, recover_num -1 meaning no recover
	 * animation; end_time holds the attack animation's duration in seconds.
	 */
	public static class AttackAnimation{
		public int attack_num = -1;
		public int recover_num = -1;
		public float end_time = 0;
		
		public AttackAnimation(int attack, int recover, float time){
			attack_num = attack;
			recover_num = recover;
			end_time = time;
		}
	}
	
	//this might not be needed to be created each time
	public void SetupAttackAnimations(){
		// Rebuilt on every setup; durations come from the male animations only and are used for
		// both sexes. The light list order, full_0 then full_1, is the combo order, and index 0 of
		// the heavy list is the strong jab.
		attack_animations_light = new ArrayList<AttackAnimation>();
		attack_animations_heavy = new ArrayList<AttackAnimation>();
		attack_animations_light.add(new AttackAnimation(ANIM_ATTACK_FULL_0, ANIM_ATTACK_FULL_0,
				animations_m.get(ANIM_ATTACK_FULL_0).getDuration()));
		attack_animations_light.add(new AttackAnimation(ANIM_ATTACK_FULL_1, ANIM_ATTACK_FULL_1,
				animations_m.get(ANIM_ATTACK_FULL_1).getDuration()));
		attack_animations_heavy.add(new AttackAnimation(ANIM_ATTACK_STRONG_JAB, -1,
				animations_m.get(ANIM_ATTACK_STRONG_JAB).getDuration()));
	}

	/**
	 * Collects an ObjectToBeAddedToJSON for every image of every item that has images and no
	 * preset Spine slots, reads the base skeleton JSON for the given sex, inserts those slots and
	 * attachments, and has SkeletonJson build the skeleton data from the edited tree.
	 */
	public void AddJSONObjectsToSkeletonData(TextureAtlas spritesheet, Boolean male){
		LOG.d("PlayerSPineRenderer: AddJSONObjectsToSkeletonData");
		
		//read in skeletondata
		SkeletonJson json = new SkeletonJson(spritesheet); 
		String hand = "hand_L";
		String slot = "pizza";
		String region = "bottle";
		String bone = "hand_L";
		new ObjectToBeAddedToJSON(hand,slot,region,bone,0,0,1.0f,1.0f,0,true,spritesheet);
		// Gathered first and turned into an array below, because the JSON insertion takes an
		// array.
		ArrayList<ObjectToBeAddedToJSON> arr = new ArrayList<PlayerSpineRenderer.ObjectToBeAddedToJSON>();

		//gather up the items we want to add
		for(int i = 0; i < eam.items_array_list.size(); i++){
			Items.Item_2015_30_04 item = eam.items_array_list.get(i); 
			// Items that name existing Spine slots are handled in HideJSONObjectsAndSetSlots
			// instead; an item gets new slots here only when it has no slot names and has images.
			// The female branch is also gated by images_m.
			if(item.spine_slots_str == null && item.images_m != null){
				if(male){
					String[] images = item.str_images_m;
					// The generated slot names are stored on the item, so
					// HideJSONObjectsAndSetSlots can find the new slots by name after the skeleton
					// is built.
					item.slot_name_m = new String[item.body_parts_m.length];
					for(int j = 0; j < item.body_parts_m.length; j++){
						item.slot_name_m[j] = item.name;
						// A single-part item uses its name as the slot name; with more parts each
						// name gets a suffix, so an item named boots with images a and b on body
						// parts whose strings are foot_L and foot_R gets slots boots_foot_L_a and
						// boots_foot_R_b.
						if(item.body_parts_m.length > 1){
							item.slot_name_m[j] += "_" + Items.body_parts_str[ item.body_parts_m[j] ] + "_" + images[j];
						}
						// The default neighbour slot comes from the below-of or on-top-of table
						// for that body part, chosen by the part's below_skin flag.
						String slot_place = "";
						//TODO these default features should be constants, maybe even in Spines or Jsons or somewhere
						if( item.below_skin_m[j] ){
							slot_place = Items.body_parts_below_of_str[ item.body_parts_m[j] ];
						} else {
							slot_place = Items.body_parts_on_top_of_str[ item.body_parts_m[j] ];
						}
						
						//an item can ask to be placed right above a given slot
						if(item.above_slot_m != null && item.above_slot_m.length > j){
							// Only entries longer than one character override the default, so an
							// empty or one-character entry keeps the table's slot.
							if(item.above_slot_m[j].length() > 1){
								slot_place = item.above_slot_m[j];
							}
						}
						
						// The body part string also serves as the bone name the new slot is
						// attached to.
						arr.add( new ObjectToBeAddedToJSON(Items.body_parts_str[ item.body_parts_m[j] ],item.slot_name_m[j],images[j], 
								slot_place, item.x_m[j],item.y_m[j],item.scale_x_m[j],item.scale_y_m[j],item.rotation_m[j],
								item.below_skin_m[j],spritesheet) );				
					}		
				} else { //female		
					// Female pass: the same naming and placement as the male branch, using the
					// item's _f arrays.
					String[] images = item.str_images_f;
					item.slot_name_f = new String[item.body_parts_f.length];
					for(int j = 0; j < item.body_parts_f.length; j++){
						item.slot_name_f[j] = item.name;
						if(item.body_parts_f.length > 1){
							item.slot_name_f[j] += "_" + Items.body_parts_str[ item.body_parts_f[j] ] + "_" + images[j];
						}
						
						String slot_place = "";
						//TODO these default features should be constants, maybe even in Spines or Jsons or somewhere
						if( item.below_skin_f[j] ){
							slot_place = Items.body_parts_below_of_str[ item.body_parts_f[j] ];
						} else {
							slot_place = Items.body_parts_on_top_of_str[ item.body_parts_f[j] ];
						}						
						//an item can ask to be placed right above a given slot
						if(item.above_slot_f != null && item.above_slot_f.length > j){
							// As in the male branch, an override needs more than one character.
							if(item.above_slot_f[j].length() > 1){
								slot_place = item.above_slot_f[j];
							}
						}						
						
						arr.add( new ObjectToBeAddedToJSON(Items.body_parts_str[ item.body_parts_f[j] ],item.slot_name_f[j], images[j], 
								slot_place, item.x_f[j],item.y_f[j],item.scale_x_f[j],item.scale_y_f[j],item.rotation_f[j],
								item.below_skin_f[j],spritesheet) );
					}
				}
			}
		}
				
		// Copied into an array in the order collected, which is the order the slots are inserted.
		ObjectToBeAddedToJSON s[] = new ObjectToBeAddedToJSON[arr.size()];
		for(int i = 0; i < arr.size(); i++){
			s[i] = arr.get(i);
		}
		
		if(male){
			// The base file is parsed again on every setup, so repeated setups start from the
			// unedited JSON and inserted slots do not pile up.
			FileHandle f = Gdx.files.internal(Game.ASSET_FOLDER + "animations/guy_new.json");
			root_json_male = new JsonReader().parse(f);		
			json_file_name_without_exten_m = f.nameWithoutExtension();
			// Edits the parsed tree, wraps it as a file under the asset's base name, and reads the
			// skeleton data from it.
			skeletonData_m = json.readSkeletonData(JsonAsFile(AddNewSlotsToSkeletonBeforeSettingItUp(root_json_male, s),json_file_name_without_exten_m));
		
		} else {
			FileHandle f = Gdx.files.internal(Game.ASSET_FOLDER + "animations/girl_new.json");
			root_json_female = new JsonReader().parse(f);
			json_file_name_without_exten_f = f.nameWithoutExtension();
			skeletonData_f = json.readSkeletonData(JsonAsFile(AddNewSlotsToSkeletonBeforeSettingItUp(root_json_female, s),json_file_name_without_exten_f));	
		}	
	}
	
	//set the items to hide unless the item is currently active
	//TODO this would keep broken items that don't have slot names
	public void HideJSONObjectsAndSetSlots(Boolean male){
		// Resolves each item's slot names to Slot objects on the given sex's skeleton, stores them
		// on the item, and hides them so an item only appears once a customize pass shows it. Must
		// run after that sex's skeleton exists.
		Skeleton skel = skeleton_m;
		if(!male){
			skel = skeleton_f;
		}
		for(int i = 0; i < eam.items_array_list.size(); i++){
			Items.Item_2015_30_04 item = eam.items_array_list.get(i); 
			// Items with preset Spine slot names: each name is looked up, and a name that is not
			// found leaves a null entry in the item's slot array.
			if(item.spine_slots_str != null){
				if(male){
					item.spine_slots_m = new Slot[item.spine_slots_str.length];
				} else {
					item.spine_slots_f = new Slot[item.spine_slots_str.length];
				}
				for(int j = 0; j < item.spine_slots_str.length; j++){
					Slot s = skel.findSlot( item.spine_slots_str[j] );
					if(s != null){
						if(male){
							item.spine_slots_m[j] = s;
						} else {
							item.spine_slots_f[j] = s;
						}
						// Items flagged testing are left visible.
						if(!item.testing){
							s.SetVisible(false); //hidden until the item is shown
						}
					} //TODO print table of what items don't get found
				}
			}
			
			// Slots created from the item's own images use the names generated in
			// AddJSONObjectsToSkeletonData; the array is sized by the number of body parts and
			// filled by index from the name list.
			byte[] parts = item.body_parts_m;
			String[] names = item.slot_name_m;
			if(!male){
				parts = item.body_parts_f;
				names = item.slot_name_f;
			}
			
			if(parts != null && names != null){ 
				if(male){
					item.slot_m = new Slot[parts.length];
				} else {
					item.slot_f = new Slot[parts.length];
				}
				
				for(int j = 0; j < names.length; j++){
					Slot s = skel.findSlot( names[j] );
					if(s != null){
						if(male){
							item.slot_m[j] = s;	
						} else {
							item.slot_f[j] = s;
						}
						if(!item.testing){
							s.SetVisible(false); //hidden until the item is shown
						}
					} //TODO print table of what items don't get found
				}
				
				// Items with more than one generated slot get a reference to the skeleton, which
				// is set only if none is stored yet.
				if(names.length > 1){
					if(male){
						if(item.skeleton_m == null){
							item.skeleton_m = skeleton_m;
						}
					} else if(item.skeleton_f == null){
						item.skeleton_f = skeleton_f;					
					}
				}
				
				//add underwear items
				if(item.type == Items.UNDERWEAR){
					// Every slot of an underwear item is added to the sex's underwear list; these
					// lists are recreated in SetupMale, so SetupFemale must follow SetupMale.
					if(male){
						LOG.d("UNderwear: item.underwear_parts_m: " + underwear_parts_m);
						for(int j = 0; j < item.slot_m.length; j++){
							underwear_parts_m.add(item.slot_m[j]); //just put all of the underwear parts into this
						}
					} else {
						for(int j = 0; j < item.slot_f.length; j++){
							underwear_parts_f.add(item.slot_f[j]); //just put all of the underwear parts into this
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Builds the male skeleton data with all item slots, creates the skeleton in setup pose,
	 * caches its animations in txt_animations order, and gathers the slot and bone lists that the
	 * customize and draw methods use.
	 */
	public void SetupMale(){
		AddJSONObjectsToSkeletonData(atlas_game,true);	
		// The Skeleton must exist before HideJSONObjectsAndSetSlots, which looks slots up on it.
		skeleton_m = new Skeleton(skeletonData_m);
		skeleton_m.setToSetupPose();
		root_bone_m = skeleton_m.getRootBone();
		
		//Animations
		animations_m = new ArrayList<Animation>();
		// One entry per txt_animations name, so the list index matches the ANIM_ constants.
		for(int i = 0; i < txt_animations.length; i++){
			animations_m.add( skeletonData_m.findAnimation( txt_animations[i] ) );
		}
		
		//Skin
		skeleton_m.updateWorldTransform();
		// Both underwear lists are recreated here; SetupFemale does not recreate
		// underwear_parts_f, so it fills the list made here.
		underwear_parts_m = new ArrayList<Slot>();
		underwear_parts_f = new ArrayList<Slot>();
		HideJSONObjectsAndSetSlots(true);
		// Skin-coloured body slots with head first; any missing slot throws with its name.
		String[] parts = new String[]{
				"head",
				"chest",
				"arm_upper_L", "arm_upper_R", "arm_lower_L", "arm_lower_R",
				"hand_L", "hand_R",
				"hips",
				"thigh_L", "thigh_R", 			
				"calf_L", "calf_R",
				"foot_L", "foot_R"
		};
		skin_parts_m = new ArrayList<Slot>();
		// Each slot is added before the null check, but a missing one throws, so setup never
		// completes with a null entry in this list.
		for(int i = 0; i < parts.length; i++){
			Slot s = skeleton_m.findSlot(parts[i]);
			skin_parts_m.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts[i]);
			}
		}
		
		//Eyes
		parts = new String[]{
			"eye_L",
			"eye_R"
		};
		eye_parts_m = new ArrayList<Slot>();
		for(int i = 0; i < parts.length; i++){
			Slot s = skeleton_m.findSlot(parts[i]);
			eye_parts_m.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts[i]);
			}
		}
		
		//Hair
		hair_parts_m = new ArrayList<Slot>();
		for(int i = 0; i < hairs.length; i++){
			Slot s = skeleton_m.findSlot(hairs[i]);
			hair_parts_m.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + hairs[i]);
			}
		}
		
		//Spares, depends on team and other things
		String[] necessities = new String[]{
				"chest_vest"
		};
		
		//these might have dynamic skins depending on outfit
		String[] necessities2 = new String[]{
				"m_chest_under_shirt", "m_arm_upper_under_shirt_R", "m_arm_upper_under_shirt_L",
				"m_arm_lower_under_shirt_R","m_arm_lower_under_shirt_L"
		};
		
		slots_required_to_show_m = new ArrayList<Slot>();
		for(int i = 0; i < required_items_to_show.length; i++){
			Slot s = skeleton_m.findSlot(required_items_to_show[i]);
			slots_required_to_show_m.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + required_items_to_show[i]);
			}
		}
		
		// Undershirt slots come first, then the vest; all are tinted with the team colour.
		String[][] team_colors_all = new String[][]{necessities2,necessities};
		
		team_color_parts_m =  new ArrayList<Slot>();
		for(int j = 0; j < team_colors_all.length; j++){
			for(int i = 0; i < team_colors_all[j].length; i++){
				Slot s = skeleton_m.findSlot(team_colors_all[j][i]);
				team_color_parts_m.add(s);
				if(s == null){
					throw new RuntimeException("Error trying to find part: " + team_colors_all[j]);
				}
			}
	}
		
		// Team stripe slots, shown only while the player has a team.
		String[] parts_temp = new String[]{
				"team_stripe_R", "team_stripe_L",
		};
		team_stripes_parts_m = new ArrayList<Slot>();
		for(int i = 0; i < parts_temp.length; i++){
			Slot s = skeleton_m.findSlot(parts_temp[i]);
			team_stripes_parts_m.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts_temp[i]);
			} 
		}	
		
		// Unlike the lists above, the star and wing slots are not checked; the draw and customize
		// code sets their visibility directly.
		backers_star_m = skeleton_m.findSlot("star");
		bat_wings_m = new ArrayList<Slot>();
		bat_wings_m.add( skeleton_m.findSlot("wing_L") );
		bat_wings_m.add( skeleton_m.findSlot("wing_R") );
		
		//set up bones for pitch
		chest_m = skeleton_m.findBone("chest");
		arm_m = skeleton_m.findBone("arm_lower_R");
		arm2_m = skeleton_m.findBone("arm_lower_L");
		head_m = skeleton_m.findBone("head");
	}
	
	/**
	 * Same steps as SetupMale for the female skeleton, adding the breast slots to the skin list
	 * and using the female undershirt and vest slots for team colour.
	 */
	public void SetupFemale(){
		AddJSONObjectsToSkeletonData(atlas_game,false);
		skeleton_f = new Skeleton(skeletonData_f);
		skeleton_f.setToSetupPose();
		root_bone_f = skeleton_f.getRootBone();
		
		//Animations
		animations_f = new ArrayList<Animation>();
		for(int i = 0; i < txt_animations.length; i++){
			animations_f.add( skeletonData_f.findAnimation( txt_animations[i] ) );
		}
		
		//Skin
		skeleton_f.updateWorldTransform();
		// Adds female underwear slots to the list that SetupMale created.
		HideJSONObjectsAndSetSlots(false);
		String[] parts = new String[]{
				"head",
				"chest",
				"arm_upper_L", "arm_upper_R", "arm_lower_L", "arm_lower_R",
				"hand_L", "hand_R",
				"hips",
				"thigh_L", "thigh_R", 
				"calf_L", "calf_R",
				"foot_L", "foot_R",
				"breast_L", "breast_R"		
		};
		skin_parts_f = new ArrayList<Slot>();
		for(int i = 0; i < parts.length; i++){
			Slot s = skeleton_f.findSlot(parts[i]);
			skin_parts_f.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts[i]);
			}
		}
		
		//Eyes
		parts = new String[]{
			"eye_L",
			"eye_R"
		};
		eye_parts_f = new ArrayList<Slot>();
		for(int i = 0; i < parts.length; i++){
			Slot s = skeleton_f.findSlot(parts[i]);
			eye_parts_f.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts[i]);
			}
		}
		
		//Hair
		hair_parts_f = new ArrayList<Slot>();
		for(int i = 0; i < hairs.length; i++){
			Slot s = skeleton_f.findSlot(hairs[i]);
			hair_parts_f.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + hairs[i]);
			}
		}
		
		//these might have dynamic skins depending on outfit
		String[] necessities = new String[]{
				"F_hips_undershirt", "F_chest_undershirt",
				"F_upper_arm_undershirt_R", "F_upper_arm_undershirt_L",
				"F_lower_arm_undershirt_R","F_lower_arm_undershirt_L" 		
			};
		
		String[] necessities2 = new String[]{
				"F_hips_vest", "chest_vest"
		};
		
		// Undershirt slots first, then hip and chest vests, all tinted with the team colour.
		String[][] team_colors_all = new String[][]{necessities,necessities2};
		team_color_parts_f = new ArrayList<Slot>();
		for(int j = 0; j < team_colors_all.length; j++){
			for(int i = 0; i < team_colors_all[j].length; i++){
				Slot s = skeleton_f.findSlot(team_colors_all[j][i]);
				team_color_parts_f.add(s);
				if(s == null){
					throw new RuntimeException("Error trying to find part: " + team_colors_all[j]);
				}
		}
		}
		
		String[] parts_temp = new String[]{
				"team_stripe_R", "team_stripe_L",
		};		
		team_stripes_parts_f = new ArrayList<Slot>();
		for(int i = 0; i < parts_temp.length; i++){
			Slot s = skeleton_f.findSlot(parts_temp[i]);
			team_stripes_parts_f.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + parts_temp[i]);
			} 
		}

		slots_required_to_show_f = new ArrayList<Slot>();
		for(int i = 0; i < required_items_to_show.length; i++){
			Slot s = skeleton_f.findSlot(required_items_to_show[i]);
			slots_required_to_show_f.add(s);
			if(s == null){
				throw new RuntimeException("Error trying to find part: " + required_items_to_show[i]);
			}
		}
		
		backers_star_f = skeleton_f.findSlot("star");
		bat_wings_f = new ArrayList<Slot>();
		bat_wings_f.add( skeleton_f.findSlot("wing_L") );
		bat_wings_f.add( skeleton_f.findSlot("wing_R") );
		
		//set up bones for pitch
		chest_f = skeleton_f.findBone("chest");
		arm_f = skeleton_f.findBone("arm_lower_R");
		arm2_f = skeleton_f.findBone("arm_lower_L");
		head_f = skeleton_f.findBone("head");
		
	}
	
	/**
	 * Loads a small skeleton and adds one slot directly to its SkeletonData instead of editing
	 * JSON; once set, the draw methods also draw this skeleton at this.x and this.y on every call.
	 */
	public void SetupTestSkeleton(TextureAtlas tex){
		SkeletonJson json = new SkeletonJson(tex); 
		skeletonData_verysimple = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/very_simple.json"));
		
		String[] bone_names = new String[]{"lower_bone"};
		String[] slot_names = new String[]{"pizza"};
		String[] region_names = new String[]{"bottle"};
		String[] slot_after_names = new String[]{"f_calf"};
		float[] x = new float[]{0};
		float[] y = new float[]{0};
		float[] width = new float[]{1.0f};
		float[] height = new float[]{1.0f};
		float[] rotations = new float[]{0};
		
		// The width and height arrays are applied as attachment scale, so 1.0 keeps the region's
		// pixel size.
		AddNewSlotsToSkeletonBeforeSettingItUp(skeletonData_verysimple, bone_names,slot_names,region_names,tex,
				x,y,width,height,rotations,slot_after_names);
		
		skeleton_verysimple = new Skeleton(skeletonData_verysimple);
		skeleton_verysimple.setToSetupPose();
		root_bone_very_simple = skeleton_verysimple.getRootBone();
		
		skeleton_verysimple.updateWorldTransform();		
	}

	/** Inserts the given objects as new slots and default-skin attachments into a skeleton's json **/
	public JsonValue AddNewSlotsToSkeletonBeforeSettingItUp(JsonValue j, ObjectToBeAddedToJSON[] a){	
		Json gson = new Json();
		
		// getChild returns the first child of the named value: c is the first slot entry, skins is
		// the first skin object, and new_skin is the first slot entry inside that skin.
		JsonValue c = j.getChild("slots");
		JsonValue new_skin = j.getChild("skins").get(0);
		JsonValue skins = j.getChild("skins");
		
		for(int i = 0; i < a.length; i++){
			ObjectToBeAddedToJSON obj = a[i];
			
			//delete a slot from the json file, if one exists with the slot name
			for(JsonValue s = c; s != null; s = s.next){
				// Every slot entry is expected to have a name; getString throws if one lacks it.
				String name = s.getString("name"); //TODO Change these constants to something else
				if(name.equals(obj.slot_name)){ //we iterated until we found the entry we want to delete
					// Relinks the neighbours around the old entry so it drops out of the slot
					// list; the entry is expected to have both a previous and a next sibling.
					s.prev().setNext(s.next());
					s.next().setPrev(s.prev());
					
					// The same slot's entry in the first skin is unlinked, so the old attachment
					// does not remain beside the new one.
					JsonValue curr_skin = skins.get(name);
					if(curr_skin.prev() != null){
						curr_skin.prev().setNext(curr_skin.next());
					}
					if(curr_skin.next() != null){
						curr_skin.next().setPrev(curr_skin.prev());
					}
					if(curr_skin.prev() != null){
						curr_skin.prev().name();
					}
					if(curr_skin.next() != null){
						curr_skin.next().name();
					}
				}
			}				
			
			Boolean success = false;
			//now once the slot is removed or if not, insert it
			for(JsonValue s = c; s != null; s = s.next){
				// Spine draws slots in list order, so the position picked here sets the item's
				// depth relative to its neighbour.
				String name = s.getString("name");
				if(name.equals(a[i].slot_below)){	
					success = true;
					SlotForSpine slot = new SlotForSpine(a[i].slot_name,a[i].bone_name,a[i].region_name);
					String json_to_add = gson.toJson(slot);
					JsonReader r = new JsonReader();  
					JsonValue new_thing = r.parse(json_to_add);	
					// With slots chest and arm_upper_L and neighbour chest, an object that is not
					// below skin gives chest, item, arm_upper_L and is drawn over the chest; below
					// skin gives item, chest, arm_upper_L and is drawn beneath it.
					if(a[i].below_skin == false){ //object gets inserted after the named slot
						JsonValue next_thing = s.next();
						s.setNext(new_thing);
						new_thing.setPrev(s);
						new_thing.setNext(next_thing);
					} else {
						JsonValue prev_thing = s.prev();
						s.setPrev(new_thing);
						new_thing.setPrev(prev_thing);
						new_thing.setNext(s);
						prev_thing.setNext(new_thing);
					}	
				}
			}
			// A missing neighbour slot stops setup and names both the neighbour and the new slot.
			if(success==false){
				throw new RuntimeException("ERROR: could not find slot parent named: " + a[i].slot_below + ", for slot: " + a[i].slot_name);
			}
			
			// Builds the attachment as text, keyed by slot name, then by region name, then by
			// transform. A slot s with region r at x 2, y -3, scale 1, rotation 90 and a 16 by 12
			// region gives {"s": {"r": {"x": 2.0, "y": -3.0, "scaleX": 1.0, "scaleY": 1.0,
			// "rotation": 90.0, "width": 16.0, "height": 12.0}}}.
			String skin_json = "{\"" + a[i].slot_name + "\": {\"" + 
								a[i].region_name + "\": {\"x\": " + a[i].x + ", \"y\": " + a[i].y + 
								", \"scaleX\": " + a[i].scale_x + ", \"scaleY\": " + a[i].scale_y + 
								", \"rotation\": " + a[i].rotation + ", \"width\": " + a[i].width + ", \"height\": " + a[i].height + "}}}";
			JsonReader r = new JsonReader();  
			// child() takes the entry named by the slot out of the parsed wrapper object.
			JsonValue skin_thing = r.parse(skin_json).child();
			
			// The new attachment entry is linked in right after the skin's first entry.
			JsonValue next_thing2 = new_skin.next();
			new_skin.setNext(skin_thing);
			skin_thing.setNext(next_thing2);	
		}
		
		// Returns the same tree it was given, now edited.
		return j;
	}
	
	/**
	 * Adds each slot directly to built SkeletonData: a new SlotData on the named bone, appended
	 * after the existing slots, and a RegionAttachment from the atlas placed in the default skin
	 * under the region name.
	 */
	public void AddNewSlotsToSkeletonBeforeSettingItUp(SkeletonData data, String[] bone_names, 
					String[] slot_names, String[] region_names, TextureAtlas atlas,
					float[] x, float[] y, float[] width, float[] height, float[] rotations,
					String[] slot_after_names){
		
		//for each new slot that will be added, add an attachment to the default skin
		Skin skin = data.getDefaultSkin();
		
		Array<SlotData> slots_orig = data.getSlots();
		//copy of the slot order that we can modify
		ArrayList<SlotData> slots = new ArrayList<SlotData>();
		for (int i = 0, n = slots_orig.size; i < n; i++)
			slots.add(slots_orig.get(i));
		
		for(int i = 0; i < bone_names.length; i++){
			
			BoneData bone = data.findBone(bone_names[i]);
			// The new slot's index is the current slot count, so it takes the next free index and
			// is drawn after every existing slot.
			SlotData slot = new SlotData(data.getSlots().size, slot_names[i], bone);
			String region = region_names[i];
			// The setup pose shows the attachment with this name, matching the key the attachment
			// is stored under below.
			slot.setAttachmentName(region);
			slot.setBlendMode(BlendMode.normal);
			
			data.getSlots().add(slot);
			
			//find the position right after the named slot
			int slot_after_num = 0;
			for(int z = 0; z < slots.size(); z++){
				if(slots_orig.get(z).getName().equals(slot_after_names[i])){
					slot_after_num = z+1;
					break;
				}
			}
			slots.add(slot_after_num,slot);			
			
			LOG.d("PlayerSpineRenderer: setting up custom slot: " + slot.getName());
			
			// Looked up by name after the add, which yields the index assigned above.
			int pos = data.findSlot(slot.getName()).getIndex();			
			RegionAttachment attachment = new RegionAttachment(region);
			attachment.setPath(region);
			attachment.setRegion(atlas.findRegion(region));
			
			attachment.setX(x[i]);
			attachment.setY(y[i]);
			attachment.setScaleX(width[i]);
			attachment.setScaleY(height[i]);
			
			attachment.setRotation(rotations[i]);
			// Width and height come from the region's pixel size; updateOffset recomputes the
			// attachment's corner offsets after the transform changes.
			attachment.setWidth(attachment.getRegion().getRegionWidth());
			attachment.setHeight(attachment.getRegion().getRegionHeight());
			attachment.updateOffset();			
			// Stored by slot index and region name, the same pair the slot's setup attachment name
			// resolves to.
			skin.addAttachment(pos, region, attachment);
		}
	}
	
	/**
	 * Moves and scales the root bone and records the same values in x, y and scale; SetAnimation
	 * later repositions with these stored values.
	 */
	public void SetRootPositionToHelper(float x, float y, float scale, Bone root_bone){
		root_bone.setX(x);
		root_bone.setY(y);	
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
		this.x = x;
		this.y = y;
		this.scale = scale;
	}
	
	/**
	 * Same as the overload above but leaves the root bone's scale and the stored scale untouched.
	 */
	public void SetRootPositionToHelper(float x, float y, Bone root_bone){
		root_bone.setX(x);
		root_bone.setY(y);		
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Hides every male body part except the head at index 0, plus underwear, team stripes, wings
	 * and the held items, leaving only the head and face visible.
	 */
	public void HideEverythingButHeadMale(PlayerNew f){
		for(int j = 0; j < skin_parts_m.size(); j++){
			if(j != 0) skin_parts_m.get(j).SetVisible(false);
		}
		for(int j = 0; j < underwear_parts_m.size(); j++){
			underwear_parts_m.get(j).SetVisible(false);
		}
		for(int j = 0; j < team_stripes_parts_m.size(); j++){
			team_stripes_parts_m.get(j).SetVisible(false);
		}
		for(int j = 0; j < bat_wings_m.size(); j++){
			// The wings' visible field is written directly here instead of calling SetVisible.
			bat_wings_m.get(j).visible = false;
		}
		
		if(item_visible_m != null){
			ItemsSetVisibility(item_visible_m, true, false, f);	
		}
		if(item_visible2_m != null){
			ItemsSetVisibility(item_visible2_m, true, false, f);	
		}
	}
	
	/**
	 * Shows skin, underwear, team stripes and held items again; wings are left as they were.
	 */
	public void ShowEverythingAgainMale(PlayerNew f){
		for(int j = 0; j < skin_parts_m.size(); j++){
			skin_parts_m.get(j).SetVisible(true);
		}
		for(int j = 0; j < underwear_parts_m.size(); j++){
			underwear_parts_m.get(j).SetVisible(true);
		}
		for(int j = 0; j < team_stripes_parts_m.size(); j++){
			team_stripes_parts_m.get(j).SetVisible(true);
		}
		if(item_visible_m != null){
			ItemsSetVisibility(item_visible_m, true, true, f);	
		}
		if(item_visible2_m != null){
			ItemsSetVisibility(item_visible2_m, true, true, f);	
		}
	}
	
	/**
	 * Resets every slot of the male skeleton to hidden, then shows and tints this player's parts
	 * in a fixed order, ending with worn items; the worn items are applied last so the earlier
	 * blanket hide does not undo them.
	 */
	public void CustomizeM(PlayerNew f, Boolean blink_on){
		//Disable made items
		for(int j = 0; j < skeleton_m.getSlots().size; j++){
			skeleton_m.getSlots().get(j).SetVisible(false);
		}
		for(int j = 0; j < hair_parts_m.size(); j++){
			hair_parts_m.get(j).SetVisible(false);
		}
		// hair_sel must be between 0 and 21, the hairs index range; only that hair slot is shown,
		// but every hair slot is tinted below.
		hair_parts_m.get(f.hair_sel).SetVisible(true);
		
		Color skin = blink_color;
		Color eye = blink_color;
		Color hair = blink_color;
		Color spare_color = blink_color;
		Color spare_color2 = blink_color;
		Color spare_color3 = blink_color;
		Color spare_color4 = blink_color;
		// With blink off, customization colours 0, 1 and 2 tint skin, eyes and hair.
		if(blink_on == false){
			skin = f.colors_customization[0];
			eye = f.colors_customization[1];
			hair = f.colors_customization[2];
			spare_color = f.colors_customization[3];
			spare_color2 = f.colors_customization[4];
			spare_color3 = f.colors_customization[5];
			spare_color4 = f.colors_customization[6];
		}
		
		//these will all be enabled
		for(int j = 0; j < skin_parts_m.size(); j++){
			skin_parts_m.get(j).SetColor(skin);
			skin_parts_m.get(j).SetVisible(true);
		}
		for(int j = 0; j < eye_parts_m.size(); j++){
			eye_parts_m.get(j).SetColor(eye);
			eye_parts_m.get(j).SetVisible(true);
		}		
		for(int j = 0; j < hair_parts_m.size(); j++){
			hair_parts_m.get(j).SetColor(hair);
		}
		
		// Underwear is shown unless underwear_dont_render is set.
		if(underwear_dont_render == false){
			for(int j = 0; j < underwear_parts_m.size(); j++){
				underwear_parts_m.get(j).SetVisible(true);
			}
		}

		// Nose, eyes, brows and mouth are always shown.
		for(int j = 0; j < slots_required_to_show_m.size(); j++){
			slots_required_to_show_m.get(j).SetVisible(true);
		}
		for(int j = 0; j < bat_wings_m.size(); j++){
			if(f.potion_active_flying == true){
				bat_wings_m.get(j).SetVisible(true);					
			} else {
				bat_wings_m.get(j).SetVisible(false);
			}
		}		
		
		//Set the body colors here to the team color
		if(f.team != PlayerNew.TEAM_NONE){	
			// A player on a team gets its undershirt and vest slots tinted with the TEAMS_C entry
			// at its team index, and its stripes shown; without a team the stripes stay hidden.
			for(int j = 0; j < team_color_parts_m.size(); j++){
				team_color_parts_m.get(j).SetColor( PlayerNew.TEAMS_C[f.team] );
			}
			for(int j = 0; j < team_stripes_parts_m.size(); j++){
				team_stripes_parts_m.get(j).SetVisible(true);
			}
		} else {
			for(int j = 0; j < team_stripes_parts_m.size(); j++){
				team_stripes_parts_m.get(j).SetVisible(false);
			}
		}
		// Shows the worn items last, since the first loop of this method hid every slot.
		UnhideOrHideArmor(f, true, true);
	}
	
	/**
	 * Female counterpart of HideEverythingButHeadMale: keeps only the head at skin index 0 and
	 * hides stripes, underwear, wings and held items.
	 */
	public void HideEverythingButHeadFemale(PlayerNew f){
		for(int j = 0; j < skin_parts_f.size(); j++){
			if(j != 0){
				skin_parts_f.get(j).SetVisible(false);
			}
		}

		for(int j = 0; j < team_stripes_parts_f.size(); j++){
			team_stripes_parts_f.get(j).SetVisible(false);
		}
		
		for(int j = 0; j < underwear_parts_f.size(); j++){
			underwear_parts_f.get(j).SetVisible(false);
		}
		
		for(int j = 0; j < bat_wings_f.size(); j++){
			bat_wings_f.get(j).visible = false;
		}
		
		if(item_visible_f != null){
			ItemsSetVisibility(item_visible_f, false, false, f);	
		}
		if(item_visible2_f != null){
			ItemsSetVisibility(item_visible2_f, false, false, f);	
		}
	}
	
	/**
	 * Shows the female skin, stripes and held items again; its underwear loop sets the slots
	 * hidden.
	 */
	public void ShowEverythingAgainFemale(PlayerNew f){
		for(int j = 0; j < skin_parts_f.size(); j++){
			skin_parts_f.get(j).SetVisible(true);
		}
		for(int j = 0; j < underwear_parts_f.size(); j++){
			underwear_parts_f.get(j).SetVisible(false);
		}
		for(int j = 0; j < team_stripes_parts_f.size(); j++){
			team_stripes_parts_f.get(j).SetVisible(true);
		}
		if(item_visible_f != null){
			ItemsSetVisibility(item_visible_f, true, true, f);	
		}
		if(item_visible2_f != null){
			ItemsSetVisibility(item_visible2_f, true, true, f);	
		}
	}
	
	/**
	 * Female counterpart of CustomizeM: every slot of the female skeleton is hidden, then skin,
	 * eyes, selected hair, underwear, face parts, wings and team parts are set for this player
	 * before worn items are shown.
	 */
	public void CustomizeF(PlayerNew f, Boolean blink_on){
		//Disable made items
		for(int j = 0; j < skeleton_f.getSlots().size; j++){
			skeleton_f.getSlots().get(j).SetVisible(false);
		}
		for(int j = 0; j < hair_parts_f.size(); j++){
			hair_parts_f.get(j).SetVisible(false);
		}
		// Same range rule as the male hair: hair_sel indexes the hairs array.
		hair_parts_f.get(f.hair_sel).SetVisible(true);
		
		Color skin = blink_color;
		Color eye = blink_color;
		Color hair = blink_color;
		Color spare_color = blink_color;
		Color spare_color2 = blink_color;
		Color spare_color3 = blink_color;
		Color spare_color4 = blink_color;
		if(blink_on == false){
			skin = f.colors_customization[0];
			eye = f.colors_customization[1];
			hair = f.colors_customization[2];
			spare_color = f.colors_customization[3];
			spare_color2 = f.colors_customization[4];
			spare_color3 = f.colors_customization[5];
			spare_color4 = f.colors_customization[6];
		}
		
		//these will all be enabled
		for(int j = 0; j < skin_parts_f.size(); j++){
			skin_parts_f.get(j).SetColor(skin);
			skin_parts_f.get(j).SetVisible(true);
		}
		for(int j = 0; j < eye_parts_f.size(); j++){
			eye_parts_f.get(j).SetColor(eye);
			eye_parts_f.get(j).SetVisible(true);
		}
		for(int j = 0; j < hair_parts_f.size(); j++){
			hair_parts_f.get(j).SetColor(hair);
		}
		
		if(underwear_dont_render == false){
			for(int j = 0; j < underwear_parts_f.size(); j++){
				underwear_parts_f.get(j).SetVisible(true);
			}
		}
		
		for(int j = 0; j < slots_required_to_show_f.size(); j++){
			slots_required_to_show_f.get(j).SetVisible(true);
		}
		
		for(int j = 0; j < bat_wings_f.size(); j++){
			if(f.potion_active_flying == true){
				bat_wings_f.get(j).SetVisible(true);					
			} else {
				bat_wings_f.get(j).SetVisible(false);
			}
		}
		
		if(f.team != PlayerNew.TEAM_NONE){		
			for(int j = 0; j < team_color_parts_f.size(); j++){
				team_color_parts_f.get(j).SetColor( PlayerNew.TEAMS_C[f.team]  );
			}
			for(int j = 0; j < team_stripes_parts_f.size(); j++){
				team_stripes_parts_f.get(j).SetVisible(true);
			}
		} else {
			for(int j = 0; j < team_stripes_parts_f.size(); j++){
				team_stripes_parts_f.get(j).SetVisible(false);
			}
		}
		// Worn items come last so they survive the blanket hide at the top of this method.
		UnhideOrHideArmor(f, false, true);
	}
	
	//this must be called after customize_body, otherwise everything will get reset
	public void UnhideOrHideArmor(PlayerNew f, Boolean male, Boolean visibility){
		// For each body area the vanity item wins when it is set and is not the nothing item;
		// otherwise the equipped item is used. Neck, back and both rings have only equipped items.
		if(f.head_vanity != null && f.head_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.head_vanity, male, visibility, f);	
		} else { //show armor
			if(f.head_equipped != null){
				ItemsSetVisibility(f.head_equipped, male, visibility, f);	
			}
		}	
		
		if(f.neck_equipped != null){
			ItemsSetVisibility(f.neck_equipped, male, visibility, f);	
		}
		
		if(f.chest_vanity != null && f.chest_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.chest_vanity, male, visibility, f);	
		} else { //show armor
			if(f.chest_equipped != null){
				ItemsSetVisibility(f.chest_equipped, male, visibility, f);	
			}
		}			
		
		if(f.back_equipped != null){
			ItemsSetVisibility(f.back_equipped, male, visibility, f);	
		}
		
		if(f.shoulders_vanity != null && f.shoulders_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.shoulders_vanity, male, visibility, f);	
		} else { //show armor
			if(f.shoulders_equipped != null){
				ItemsSetVisibility(f.shoulders_equipped, male, visibility, f);	
			}
		}
		
		if(f.hands_vanity != null && f.hands_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.hands_vanity, male, visibility, f);	
		} else { //show armor
			if(f.hands_equipped != null){
				ItemsSetVisibility(f.hands_equipped, male, visibility, f);	
			}
		}
		
		if(f.waist_vanity != null && f.waist_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.waist_vanity, male, visibility, f);	
		} else { //show armor
			if(f.waist_equipped != null){
				ItemsSetVisibility(f.waist_equipped, male, visibility, f);	
			}
		}
		
		if(f.legs_vanity != null && f.legs_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.legs_vanity, male, visibility, f);	
		} else { //show armor
			if(f.legs_equipped != null){
				ItemsSetVisibility(f.legs_equipped, male, visibility, f);	
			}
		}
 		
		if(f.feet_vanity != null && f.feet_vanity.id != eam.GetItemNothing().id){
			ItemsSetVisibility(f.feet_vanity, male, visibility, f);
		} else { //show armor
			if(f.feet_equipped != null){
				ItemsSetVisibility(f.feet_equipped, male, visibility, f);	
			}
		}
		
		if(f.ring1_equipped != null){
			ItemsSetVisibility(f.ring1_equipped, male, visibility, f);
		}
		if(f.ring2_equipped != null){
			ItemsSetVisibility(f.ring2_equipped, male, visibility, f);
		}
	}
	
	/**
	 * Nothing items and items marked dont_render_on_player are skipped. Preset Spine slots only
	 * get their visibility set; slots generated from the item's images also get their colour reset
	 * to the item colour, or white, before any custom colour.
	 */
	public void ItemsSetVisibility(Items.Item_2015_30_04 item, Boolean male, Boolean visible, PlayerNew f){
		if(item.id != eam.GetItemNothing().id && item.dont_render_on_player != true){
			Slot[] slot_ = item.spine_slots_m;
			if(!male){
				slot_ = item.spine_slots_f;
			}
			if(slot_ != null){
				for(int j = 0; j < slot_.length; j++){
					slot_[j].SetVisible(visible);
				}
			}
			Slot[] slot = item.slot_m;
			Byte[] custom = item.custom_colors_m;
			byte[] parts = item.body_parts_m;
			if(!male){
				slot = item.slot_f;
				custom = item.custom_colors_f;
				parts = item.body_parts_f;
			}
			if(slot != null){
				for(int j = 0; j < slot.length; j++){

					// For an item usable in either hand, the left-hand part shows only if this
					// item is the offhand one and the right-hand part only if it is the mainhand
					// one; a sword equipped only in the main hand shows just its HAND_R part.
					if(item.hand_equipped == Items.HANDS_EITHER){
						//only show the hand part whose hand actually holds this item
						if(parts[j] == Items.HAND_L){
							if((f.offhand_equipped == null || f.offhand_equipped.id != item.id)){
								continue;
							}
						} else if(parts[j] == Items.HAND_R){
							if((f.mainhand_equipped == null || f.mainhand_equipped.id != item.id)){
								continue;
							}
						}
					}
					
					// Visibility is set before colour, and the colour is reapplied every call, so
					// a slot's tint from a previous player never carries over.
					slot[j].SetVisible(visible);
					if(item.color != null){
						slot[j].SetColor(item.color);
					} else {
						slot[j].SetColor(Color.WHITE);
					} 
					
					//apply custom color customization
					if(custom != null){
						// Custom colours apply only when there is one entry per slot; a value of 3
						// or more picks that index from colors_customization, so 4 tints with the
						// fourth spare colour, and lower values keep the item colour.
						if(custom.length == slot.length){
							if(custom[j] >= 3){ 
								slot[j].SetColor(f.colors_customization[custom[j]]);
							}
						}
					}					
				}
			}
		}
	}

	/**
	 * Run after the skeleton is drawn to hide worn items again; sex 0 selects the male slots.
	 */
	public void RehideItemsRendering(PlayerNew f){
		UnhideOrHideArmor(f, f.sex == 0, false);
	}
	
	/**
	 * Hides the previously shown held items, then decides which held items are shown for this
	 * player on the given sex's skeleton.
	 */
	public void SetHeldItem(Boolean male, PlayerNew f){
		Items.Item_2015_30_04[] items = new Items.Item_2015_30_04[]{item_visible_m, item_visible2_m};
		
		if(male == false){
			items = new Items.Item_2015_30_04[]{item_visible_f, item_visible2_f};
		}

		if(items[0] != null){
			ItemsSetVisibility(items[0], male, false, f);	
		}
		if(items[1] != null){
			ItemsSetVisibility(items[1], male, false, f);	
		}		
		
		// By Java precedence the test is ((not sword and not offhand) or two-handed) and held and
		// not nothing: a pickaxe or a two-handed weapon is shown alone. Otherwise the mainhand and
		// offhand items are shown, or hidden when the player holds nothing; one item equipped in
		// both hands is shown once.
		if(male){
			//Weapons
			if((f.GetItemHeld().type != Items.SWORD && f.GetItemHeld().type != Items.OFFHAND
					|| f.GetItemHeld().hand_equipped == Items.HANDS_BOTH)
					&& f.GetItemHeld() != null && f.GetItemHeld().id != eam.GetItemNothing().id){
				item_visible_m = f.GetItemHeld();
				ItemsSetVisibility(item_visible_m, male, true, f);
			} else {
				//a one handed item
				item_visible_m = f.mainhand_equipped;
				// Both hands are recorded so the next call can hide them.
				item_visible2_m = f.offhand_equipped;
								
				if(item_visible_m != null && item_visible2_m != null && item_visible_m.id == item_visible2_m.id){
					ItemsSetVisibility(item_visible_m, male, true, f);
				} else {	
					if(f.GetItemHeld().id == eam.GetItemNothing().id){
						if(item_visible_m != null){
							ItemsSetVisibility(item_visible_m, male, false, f);	
						}
						if(item_visible2_m != null){
							ItemsSetVisibility(item_visible2_m, male, false, f);	
						}
					} else {
						if(item_visible_m != null){
							ItemsSetVisibility(item_visible_m, male, true, f);	
						}
						if(item_visible2_m != null){
							ItemsSetVisibility(item_visible2_m, male, true, f);	
						}
					}
				}
			}
		} else {
			// Same choice for the female skeleton.
			if((f.GetItemHeld().type != Items.SWORD && f.GetItemHeld().type != Items.OFFHAND
				|| f.GetItemHeld().hand_equipped == Items.HANDS_BOTH)
				&& f.GetItemHeld() != null && f.GetItemHeld().id != eam.GetItemNothing().id){
				item_visible_f = f.GetItemHeld();
				ItemsSetVisibility(item_visible_f, male, true, f);
			} else { //two equipped slots
				item_visible_f = f.mainhand_equipped;
				item_visible2_f = f.offhand_equipped;
								
				if(f.GetItemHeld().id == eam.GetItemNothing().id){
					if(item_visible_f != null){
						ItemsSetVisibility(item_visible_f, male, false, f);	
					}
					if(item_visible2_f != null){
						ItemsSetVisibility(item_visible2_f, male, false, f);	
					}
				} else {
					if(item_visible_f != null){
						ItemsSetVisibility(item_visible_f, male, true, f);	
					}
					if(item_visible2_f != null){
						ItemsSetVisibility(item_visible2_f, male, true, f);	
					}
				}
			}
		}
	}
	
	//TODO add in skeleton finalization timer so recursive update method only happens once total across all player characters?
	public void Draw(SpriteBatch batch, float delta, PlayerNew pn, 
					Boolean rendering_map, Boolean paused, HealthBar hb, ArrayList<Particles> particles, 
					float worldx, TextureRegion dust){

		// Draws one player for the frame: chooses skeleton and animations by sex, customizes the
		// slots, decides the animation, places and flips the root, advances the player's
		// AnimationState when a local user exists or applies the animation directly otherwise,
		// applies aiming, draws, hides worn items, then adds bars, dust and the shield.
		reset_anim = false;
		
		player_being_drawn = pn; //use this in listener to determine who it was from 
		// animation_finished is created on the first draw, one flag per animation name, so the
		// listener can index it by curr_anim.
		if(player_being_drawn.animation_finished == null){
			player_being_drawn.SetupAnimationFinished(txt_animations.length);
		}
		
		float draw_x = pn.x;
		
		//other characters are drawn relative to the wrapped world position of the local user
		if(!rendering_map){
			if(my_char != null){
				if(pn.id_byte == my_char.id_byte){
					draw_x = pn.x; //you
				} else {
					// Outside map rendering, other players are placed by GetXWrapped relative to
					// the local user's x; on the map the raw x is used.
					draw_x = WorldNew.GetXWrapped(my_char.x, pn.x);
				}
			}
		}
		
		scale = pn.scale;
		
		ArrayList<Animation> animations = animations_m;
		Skeleton skeleton = skeleton_m;
		Bone root_bone = root_bone_m;
		// sex 0 draws with the male skeleton, any other value the female one. The player's three
		// AnimationStates are created once, on its first draw, from that sex's mix data, and all
		// share the one listener.
		if(pn.sex == 0){
			if(pn.anim_state == null){
				pn.anim_state = new AnimationState(state_data_m);
				pn.anim_state.addListener(listener);
				pn.anim_state_bottom = new AnimationState(state_data_m);
				pn.anim_state_top = new AnimationState(state_data_m);
				pn.anim_state_bottom.addListener(listener);
				pn.anim_state_top.addListener(listener);
			}
			// Customization runs before the held item, because customization hides every slot
			// first.
			CustomizeM(pn, pn.blink_on);
			SetHeldItem(true, pn);
		} else {
			animations = animations_f;
			skeleton = skeleton_f;
			root_bone = root_bone_f;
			if(pn.anim_state == null){
				pn.anim_state = new AnimationState(state_data_f);
				pn.anim_state.addListener(listener);
				pn.anim_state_bottom = new AnimationState(state_data_f);
				pn.anim_state_top = new AnimationState(state_data_f);
				pn.anim_state_bottom.addListener(listener);
				pn.anim_state_top.addListener(listener);
			}
			CustomizeF(pn, pn.blink_on);
			SetHeldItem(false, pn);
		}
		
		// Time advances only while unpaused; when paused the pose stays frozen.
		if(paused == false){
			pn.anim_time += delta;
		}
		
		//draw the players body
		int before_curr_anim = pn.curr_anim;
		
		// Deciding the state starts from the setup pose, which also resets the root bone, so the
		// scale is set after this call.
		if(reset_anim == false && dont_decide_state == false){
			SetCurrentAnimationStates(skeleton,pn,animations,delta,root_bone,draw_x);
		}
		
		root_bone.setScale(scale);
		
		// A changed animation starts its time from zero.
		if(before_curr_anim != pn.curr_anim){
			pn.anim_time = 0;
		}
		
		// Outside the map and out of water the body is drawn 10 pixels lower.
		if(!rendering_map){
			x = draw_x; 
			if(pn.in_water_top){
				y = pn.y;
			} else { //character is lowered a bit in the world
				y = pn.y - 10;
			}
		} else {
			x = draw_x;
			y = pn.y;
		}

		// Sliding down faces the other way from every other animation: there dir 1 draws
		// unflipped, elsewhere dir -1 does.
		if(pn.curr_anim == ANIM_SLIDING_DOWN){
			if(pn.dir == 1){
				skeleton.setFlipX(false);
				SetRootPositionToHelper(x,y,root_bone);
			} else {
				skeleton.setFlipX(true);
				// When flipped, the root x is negated, -x - pn.width, so with x 100 and width 64
				// the root sits at -164, which the flip mirrors to 164, the player's right edge. x
				// is restored afterwards because the helper overwrote it with the negative value.
				float temp = x;
				SetRootPositionToHelper(-x-pn.width,y,root_bone);
				x = temp;
			}
		} else {
			if(pn.dir == -1){
				skeleton.setFlipX(false);
				// Unflipped, the root sits 10 pixels right of the player's x.
				SetRootPositionToHelper(x+10,y,root_bone);
			} else {
				skeleton.setFlipX(true);
				float temp = x;
				SetRootPositionToHelper(-x-pn.width,y,root_bone);
				x = temp;
			}
		}		

		Animation current = animations.get(pn.curr_anim);
		
		//apply the CURRENT animation's bones/slots etc. to the skeleton
		if(my_char != null){
			// hit_speed is 1 except for an axe, hammer, pick or ranged weapon during an action, or
			// a sword during an attack, where the item's hit speed is used as the AnimationState
			// time scale; a hit speed of 2 plays the animation twice as fast.
			pn.hit_speed = 1f;
			if(pn.action){
				if(pn.GetItemHeld() != null){
					if(pn.GetItemHeld().type == Items.AXE || pn.GetItemHeld().type == Items.HAMMER
							|| pn.GetItemHeld().type == Items.PICK || pn.GetItemHeld().ranged_weapon){
						pn.hit_speed = pn.GetItemHeld().GetHitSpeedForAnimation();
					}					
				}
			} else if(pn.attacking_heavy != -1 || pn.attack_light_anim_playing){
				if(pn.GetItemHeld() != null){
					if(pn.GetItemHeld().type == Items.SWORD){
						pn.hit_speed = pn.GetItemHeld().GetHitSpeedForAnimation();
					}		
				}
			}			
			
			pn.anim_state.setTimeScale(pn.hit_speed);
			
			// The listener's callbacks run within update and apply, which is why
			// player_being_drawn was set at the top.
			if(paused == false){
				pn.anim_state.update(delta);
				pn.anim_state.apply(skeleton);			
			}
		} else {
			// Without a local user the current animation is applied directly over the window from
			// anim_time - delta to anim_time, looping when repeat is set.
			current.apply(skeleton, pn.anim_time-delta, pn.anim_time, repeat, null, 1, false, false);		
		}
		
		// anim_time wraps once scaled time passes the duration: a 0.5 second animation at hit
		// speed 2 wraps when anim_time reaches 0.25. Each wrap also clears the local user's
		// just_mined.
		if(repeat == true && pn.anim_time*pn.hit_speed >= current.getDuration()){ 
			pn.anim_time = 0.0f;
			if(my_char != null){
				my_char.just_mined = false;
			}
		}
		
		//do the aiming (will override arm angle for clients)

		if(pn.shooting_angle != 0){
			// Arm and head angles are derived from shooting_angle. Facing right with
			// shooting_angle 20, the arm gets -130 and the head -10, which lies in -45 to 2 and is
			// kept.
			short smaller_angle = (short) (-pn.shooting_angle-110);
			short smaller_angle2 = (short) (pn.shooting_angle-30);
			
			// Facing left the angles are shifted and negated: shooting_angle 20 gives an arm of
			// -(-130 + 50) = 80 and a head of -(-10 + 240) = -230, which is clamped into -410 to
			// -350 and becomes -350.
			if(pn.dir == -1){

				int up_bound = -410;
				int bottom_bound = -350;
				
				smaller_angle += 50;
				smaller_angle = (short)(-smaller_angle);
				smaller_angle2 += 240;
				smaller_angle2 = (short)(-smaller_angle2);
				if(smaller_angle2 < up_bound){
					smaller_angle2 = (short)up_bound;
				}
				if(smaller_angle2 > bottom_bound){
					smaller_angle2 = (short)bottom_bound;
				}
			} else {
				int up_bound = -45;
				int bottom_bound = 2;
				if(smaller_angle2 < up_bound){
					smaller_angle2 = (short)up_bound;
				}
				if(smaller_angle2 > bottom_bound){
					smaller_angle2 = (short)bottom_bound;
				}
			}
			pn.arm_angle = smaller_angle;
			pn.head_angle = smaller_angle2;				
			// Each rotation is written only when nonzero, after the animation is applied and
			// before the world transform, so it replaces the animated value for this frame.
			if(pn.back_angle != 0){
				if(pn.sex == 1){
					chest_f.setRotation(-pn.back_angle);
				} else {
					chest_m.setRotation(-pn.back_angle);
				}
			}
			if(pn.arm_angle != 0){
				if(pn.sex == 1){
					this.arm_f.setRotation(pn.arm_angle);
				} else {
					this.arm_m.setRotation(pn.arm_angle);
				}
			}			
			if(pn.head_angle != 0){
				if(pn.sex == 1){
					head_f.setRotation(-pn.head_angle);
				} else {
					head_m.setRotation(-pn.head_angle);
				}
			}			
		} else { //reset the aiming angles when not shooting
			// With no shooting angle all aiming values are cleared, so stale angles do not return
			// on the next shot.
			pn.back_angle = 0;
			pn.arm_angle = 0;
			pn.shooting_angle = 0;
			pn.head_angle = 0;
		}
		
		// Computes world transforms after every bone edit and before drawing; changes made after
		// this line do not show this frame.
		skeleton.updateWorldTransform();
				
		//draw the current animation bones/slots etc. to the skeleton
		renderer.draw(batch,skeleton); 
		
		//test skeleton, only set up by SetupTestSkeleton
		if(skeleton_verysimple != null){
			// The test skeleton follows this.x and this.y, which hold the unflipped screen
			// position.
			skeleton_verysimple.setX(this.x);
			skeleton_verysimple.setY(this.y);			
			renderer.draw(batch, skeleton_verysimple);
		}		
		
		// Worn items are hidden again once this player is drawn.
		RehideItemsRendering(pn);
		
		if(my_char != null){
				// Bars stack upward from 5 pixels above the head and are centred: with width 64
				// and bar width 40 the bar starts at draw_x + 12; each shown bar moves the next
				// one up by hb.height.
				int bar_num = 0;
				
				if(pn.health != pn.health_max){
					hb.RenderRegion(batch,(float)pn.health/pn.health_max,
							draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+5+pn.height);					
					bar_num += 1;
				} else {
					float fade_alpha = pn.txt_pop_name.fade_alpha;
				}
				
				//don't show breath or hunger if it's not you
				if(pn.id_byte == my_char.id_byte){
					// Breath and hunger bars are drawn only for the local user's own player.
					if(pn.breath != pn.breath_max){
						hb.RenderRegionAir(batch,(float)pn.breath/pn.breath_max,
								draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+pn.height+5+bar_num*hb.height);					
						bar_num += 1;
					}
					
					if(pn.hunger != pn.hunger_max){
						hb.RenderRegionHunger(batch,(float)pn.hunger/pn.hunger_max,
								draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+pn.height+5+bar_num*hb.height);					
					}
				}
			
			//add particles of dust if the player is sliding/running and particle timer runs out			
			particles_dust_timer += delta;
			// At most one batch of dust per delay period, since the timer is reset only after it
			// passes the delay.
			if(particles_dust_timer > particles_dust_delay){
				
				//different particles for running walls
				if(pn.collision_B){
						// With collision_B set, moving right at full speed or sliding right spawns
						// dust at the left side drifting left; the leftward case mirrors it on the
						// right side. Positions are made relative to worldx.
						if(pn.vel.x == pn.VelMoveMax()
							|| pn.sliding && pn.vel.x > 0){
							particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));
						} else if(pn.vel.x == -pn.VelMoveMax() || pn.sliding && pn.vel.x < 0){
							particles.add(new Particles(draw_x-worldx+pn.width-TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(1,0.1f),new Vector2(0.5f,0.5f),10));				
						}				
				} else if(pn.running_up_wall == true){
					// While running up a wall, and not climbing over its edge, dust appears at the
					// side matching dir.
					if(pn.climbing_over_edge == false ){
						if(pn.dir == 1){
							particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));	
						} else {
							particles.add(new Particles(draw_x-worldx+pn.width-TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(1,0.1f),new Vector2(0.5f,0.5f),10));				
						}
					}
				}					
				
				
				particles_dust_timer = 0;
			}
			
			
			//add jump particles
			if(pn.jumped || pn.wall_jumped){
				// Jump dust is not timer-limited: it is added on every draw while jumped or
				// wall_jumped is set, unless the player is flying.
				if(pn.flying == false){
					particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
							pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));	
				}
			}
		}
		
		//shield render
		if(pn.shield_active == true && pn.shield_blocking_size > 0){
			//render shield block texture over the player
			batch.draw(tex_blocking_shield,draw_x,y,tex_blocking_shield.getRegionWidth()*0.5f,tex_blocking_shield.getRegionHeight()*0.5f,tex_blocking_shield.getRegionWidth(),tex_blocking_shield.getRegionHeight(),
					pn.shield_blocking_size,pn.shield_blocking_size,0);		
		}
	}
	
	/**
	 * Variant of Draw for other characters: it decides the animation only when update is true and
	 * always applies the current animation directly by time window instead of through the player's
	 * AnimationState. Customization, placement, aiming, bars, dust and shield work the same way;
	 * jump dust here has no flying check.
	 */
	public void DrawOtherChars(SpriteBatch batch, float delta, PlayerNew pn, 
			Boolean rendering_map, Boolean paused, HealthBar hb, ArrayList<Particles> particles, 
			float worldx, TextureRegion dust, boolean update){

		reset_anim = false;
		player_being_drawn = pn;
		
		if(player_being_drawn.animation_finished == null){
			player_being_drawn.SetupAnimationFinished(txt_animations.length);
		}
		
		float draw_x = pn.x;
		if(my_char != null){
			if(pn.id_byte == my_char.id_byte){
				draw_x = pn.x; //you
			} else {
				draw_x = WorldNew.GetXWrapped(my_char.x, pn.x);
			}
		}
		
		scale = pn.scale;
		ArrayList<Animation> animations = animations_m;
		Skeleton skeleton = skeleton_m;
		Bone root_bone = root_bone_m;
		if(pn.sex == 0){
			if(pn.anim_state == null){
				pn.anim_state = new AnimationState(state_data_m);
				pn.anim_state.addListener(listener);
				pn.anim_state_bottom = new AnimationState(state_data_m);
				pn.anim_state_top = new AnimationState(state_data_m);
				pn.anim_state_bottom.addListener(listener);
				pn.anim_state_top.addListener(listener);
			}
			CustomizeM(pn, pn.blink_on);
			SetHeldItem(true, pn);
		} else {
			animations = animations_f;
			skeleton = skeleton_f;
			root_bone = root_bone_f;
			if(pn.anim_state == null){
				pn.anim_state = new AnimationState(state_data_f);
				pn.anim_state.addListener(listener);
				pn.anim_state_bottom = new AnimationState(state_data_f);
				pn.anim_state_top = new AnimationState(state_data_f);
				pn.anim_state_bottom.addListener(listener);
				pn.anim_state_top.addListener(listener);
			}
			CustomizeF(pn, pn.blink_on);
			SetHeldItem(false, pn);
		}
		
		if(paused == false){
			pn.anim_time += delta;
		}
		
		//draw the players body
		int before_curr_anim = pn.curr_anim;
		
		// With update false the previous curr_anim is kept.
		if(update){
			SetCurrentAnimationStates(skeleton,pn,animations,delta,root_bone,draw_x);
		}

		// Resets the bones even when the state was not decided, so the direct apply and aiming
		// below start from the setup pose; the root scale is set after this for the same reason as
		// in Draw.
		skeleton.setBonesToSetupPose();
		
		root_bone.setScale(scale);
		if(before_curr_anim != pn.curr_anim){
			pn.anim_time = 0;
		}
		
		if(!rendering_map){
			x = draw_x; 
			if(pn.in_water_top){
				y = pn.y;
			} else {
				y = pn.y - 10; 
			}
		} else {
			x = draw_x;
			y = pn.y;
		}
		
	
		if(pn.curr_anim == ANIM_SLIDING_DOWN){
			if(pn.dir == 1){
				skeleton.setFlipX(false);
				SetRootPositionToHelper(x,y,root_bone);
			} else {
				skeleton.setFlipX(true);
				float temp = x;
				SetRootPositionToHelper(-x-pn.width,y,root_bone);
				x = temp;
			}
		} else {
			if(pn.dir == -1){
				skeleton.setFlipX(false);
				SetRootPositionToHelper(x+10,y,root_bone);
			} else {
				skeleton.setFlipX(true);
				float temp = x;
				SetRootPositionToHelper(-x-pn.width,y,root_bone);
				x = temp;
			}
		}		
		
		Animation current = animations.get(pn.curr_anim);
		// Applies only the animation, with no AnimationState, so no listener callbacks happen on
		// this path.
		current.apply(skeleton, pn.anim_time-delta, pn.anim_time, repeat, null, 1, false, false);		
		
		// Same wrap rule as in Draw, scaled by hit_speed.
		if(repeat == true && pn.anim_time*pn.hit_speed >= current.getDuration()){
			pn.anim_time = 0.0f;
			if(my_char != null){
				my_char.just_mined = false;
			}
		}
		
		//TODO move this to the animations that use it more instead of having two kinds
		//do the aiming (will override arm angle for clients)
		if(pn.shooting_angle != 0){
			// Same aiming derivation and clamps as in Draw.
			short smaller_angle = (short) (-pn.shooting_angle-110);
			short smaller_angle2 = (short) (pn.shooting_angle-30);
			if(pn.dir == -1){

				int up_bound = -410;
				int bottom_bound = -350;
				
				smaller_angle += 50;
				smaller_angle = (short)(-smaller_angle);
				smaller_angle2 += 240;
				smaller_angle2 = (short)(-smaller_angle2);
				if(smaller_angle2 < up_bound){
					smaller_angle2 = (short)up_bound;
				}
				if(smaller_angle2 > bottom_bound){
					smaller_angle2 = (short)bottom_bound;
				}
			} else {
				int up_bound = -45;
				int bottom_bound = 2;
				if(smaller_angle2 < up_bound){
					smaller_angle2 = (short)up_bound;
				}
				if(smaller_angle2 > bottom_bound){
					smaller_angle2 = (short)bottom_bound;
				}
			}
			
			pn.arm_angle = smaller_angle;
			pn.head_angle = smaller_angle2;			
			if(pn.back_angle != 0){
				if(pn.sex == 1){
					chest_f.setRotation(-pn.back_angle);
				} else {
					chest_m.setRotation(-pn.back_angle);
				}
			}
			if(pn.arm_angle != 0){
				if(pn.sex == 1){
					this.arm_f.setRotation(pn.arm_angle);
				} else {
					this.arm_m.setRotation(pn.arm_angle);
				}
			}			
			if(pn.head_angle != 0){
				if(pn.sex == 1){
					head_f.setRotation(-pn.head_angle);
				} else {
					head_m.setRotation(-pn.head_angle);
				}
			}				
		} else { //reset the aiming angles when not shooting
			pn.back_angle = 0;
			pn.arm_angle = 0;
			pn.shooting_angle = 0;
			pn.head_angle = 0;
		}
		
		// World transforms are computed after the aiming edits and before drawing.
		skeleton.updateWorldTransform();
				
		//draw the current animation bones/slots etc. to the skeleton
		renderer.draw(batch,skeleton); 
		
		//test skeleton, only set up by SetupTestSkeleton
		if(skeleton_verysimple != null){
			skeleton_verysimple.setX(this.x);
			skeleton_verysimple.setY(this.y);			
			renderer.draw(batch, skeleton_verysimple);
		}		
		
		// Worn items are hidden again after drawing.
		RehideItemsRendering(pn);
		
		if(my_char != null){
				int bar_num = 0;
				
				if(pn.health != pn.health_max){
					hb.RenderRegion(batch,(float)pn.health/pn.health_max,
							draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+5+pn.height);					
					bar_num += 1;
				} else {
					float fade_alpha = pn.txt_pop_name.fade_alpha;
				}
				
				//don't show breath or hunger if it's not you
				if(pn.id_byte == my_char.id_byte){
					if(pn.breath != pn.breath_max){
						hb.RenderRegionAir(batch,(float)pn.breath/pn.breath_max,
								draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+pn.height+5+bar_num*hb.height);					
						bar_num+=1;
					}
					
					if(pn.hunger != pn.hunger_max){
						hb.RenderRegionHunger(batch,(float)pn.hunger/pn.hunger_max,
								draw_x+pn.width*0.5f-hb.width*0.5f,pn.y+pn.height+5+bar_num*hb.height);			
					}
				}
			
			
			//add particles of dust if the player is sliding/running and particle timer runs out			
			particles_dust_timer += delta;
			// Shares the dust timer with Draw, so both paths add to the same count.
			if(particles_dust_timer > particles_dust_delay){
				
				//different particles for running walls
				if(pn.collision_B){
						if(pn.vel.x == pn.VelMoveMax()
							|| pn.sliding && pn.vel.x > 0){
							particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));
						} else if(pn.vel.x == -pn.VelMoveMax() || pn.sliding && pn.vel.x < 0){
							particles.add(new Particles(draw_x-worldx+pn.width-TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(1,0.1f),new Vector2(0.5f,0.5f),10));				
						}				
				} else if(pn.running_up_wall == true){
					if(pn.climbing_over_edge == false ){
						if(pn.dir == 1){
							particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));	
						} else {
							particles.add(new Particles(draw_x-worldx+pn.width-TheHinterLandsConstants.GetTileHeight(),
									pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(1,0.1f),new Vector2(0.5f,0.5f),10));				
						}
					}
				}					
				
				
				particles_dust_timer = 0;
			}
			
			
			//add jump particles
			if(pn.jumped || pn.wall_jumped){
				// Here jump dust is added whenever jumped or wall_jumped is set.
				particles.add(new Particles(draw_x-worldx+TheHinterLandsConstants.GetTileHeight(),
						pn.y-TheHinterLandsConstants.GetTileHeight(),dust,new Vector2(-1,0.1f),new Vector2(-0.5f,0.5f),10));	
			}
		}
		
		//shield render
		if(pn.shield_active == true && pn.shield_blocking_size > 0){
			//render shield on the player
			batch.draw(tex_blocking_shield,draw_x,y,tex_blocking_shield.getRegionWidth()*0.5f,tex_blocking_shield.getRegionHeight()*0.5f,tex_blocking_shield.getRegionWidth(),tex_blocking_shield.getRegionHeight(),
					pn.shield_blocking_size,pn.shield_blocking_size,0);		
		}	
		
	}	
	
	/**
	 * Draws only the head at a given position and extra scale. Customization shows the body,
	 * hiding leaves the head, face, eyes and hair, and the armor pass hides worn items, so the
	 * order of these calls sets what ends up visible.
	 */
	public void DrawLocation(SpriteBatch batch, float delta, PlayerNew pn, float draw_x, float draw_y, float item_scale){

		// Both stars are hidden so a hearthstone pose from the last draw does not show.
		backers_star_m.visible = false;
		backers_star_f.visible = false;
		
		float worldx = my_char.x;
		if(pn.id_byte != my_char.id_byte){
			WorldNew.GetXWrapped(worldx, pn.x);
		}
		
		scale = pn.scale;
		ArrayList<Animation> animations = animations_m;
		Skeleton skeleton = skeleton_m;
		Bone root_bone = root_bone_m;
		if(pn.sex == 0){
			SetHeldItem(true, pn);
			CustomizeM(pn, pn.blink_on);
			HideEverythingButHeadMale(pn);
		} else {
			animations = animations_f;
			skeleton = skeleton_f;
			root_bone = root_bone_f; 
			SetHeldItem(false, pn);
			CustomizeF(pn, pn.blink_on);
			HideEverythingButHeadFemale(pn);
		}
		
		UnhideOrHideArmor(pn, pn.sex == 0, false);
		
		int before_curr_anim = pn.curr_anim;
		float y = draw_y;
		float x = draw_x;
		

		// The player's scale is multiplied by item_scale, so 0.5 draws the head at half the
		// player's size.
		root_bone.setScale(scale*item_scale);
		
		// Same flip and root placement as the non-sliding case in Draw.
		if(pn.dir == -1){
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x+10,y,root_bone);
		} else {
			skeleton.setFlipX(true);
			SetRootPositionToHelper(-x-pn.width,y,root_bone);
		}

		Animation current = animations.get( ANIM_IDLE );
		//apply the new state of the skeleton to the next frame
		skeleton.updateWorldTransform();
		// No animation is applied here, so the pose is whatever the bones held from the last draw
		// of this skeleton.
		skeleton.update(delta);
		renderer.draw(batch,skeleton);
		

	}

	//TODO Make this take less space and only a few lines like SetCurrentAnimationSTates(skeleton,pn,animations,delta,root_bone,draw_x)
	public void SetCurrentAnimationStates(Skeleton skeleton, PlayerNew pn, ArrayList<Animation> animations, 
											float delta, Bone root_bone, float draw_x){
		
		
		// Starts from the setup pose, picks track 0 from a priority chain of the player's flags,
		// and sets track 1 for shooting. The chain runs heavy attack, queued light attack, playing
		// light attack, shield, non-ranged action, swimming, sliding, wall slide, then the numeric
		// states. Tracks are set on the AnimationState only when the choice changes.
		int before_curr_anim = pn.curr_anim;
		skeleton.setBonesToSetupPose();
		
		int before_curr_anim_2 = pn.curr_anim_track2;
		int before_curr_anim_temp = pn.curr_anim;
		// Looping is the default; attacks, climbing, landing and hearthstone turn it off.
		repeat = true;
		
		//turn off hearthstone indicators every time in case any one anim is playing a hearthstone
		backers_star_m.visible = false;
		backers_star_f.visible = false;
		
		//Set up the animation to apply to all bones/slots
		if(pn.attacking_heavy != -1){
			
			// attacking_heavy indexes the heavy list, whose only entry is index 0. The player
			// switches to the attack animation unless it is already in the attack or its recover
			// animation.
			AttackAnimation anim_to_apply_heavy = attack_animations_heavy.get(pn.attacking_heavy);
			
			if(pn.curr_anim != anim_to_apply_heavy.attack_num
					&& pn.curr_anim != anim_to_apply_heavy.recover_num){
				pn.curr_anim = anim_to_apply_heavy.attack_num;
				pn.anim_time = 0;
			}

			// The listener's complete callback sets this flag; the heavy attack then ends to idle,
			// and the local user's own player is marked for a server update.
			if(pn.animation_finished[pn.curr_anim] == true){
				pn.animation_finished[pn.curr_anim] = false;
				pn.curr_anim = ANIM_IDLE;
				pn.attacking_heavy = -1;
				pn.anim_time = 0;
				if(pn.id_byte == my_char.id_byte){
					my_char.needs_server_update = true;
				}
			}
			
			repeat = false;
			
		} else if(pn.attack_light_queued == true){
			// The queued request is consumed at once and becomes a playing attack; an out-of-range
			// attack_number, such as 5 with two light attacks, restarts at 0.
			pn.attack_light_queued = false;
			pn.attack_light_anim_playing = true;
			
			if(pn.attack_number > attack_animations_light.size()-1
					|| pn.attack_number < 0){
				pn.attack_number = 0;
			}
			
			//start a regular attack animation
			AttackAnimation anim_to_apply_light = attack_animations_light.get( pn.attack_number );
			if(pn.curr_anim != anim_to_apply_light.attack_num){
				pn.curr_anim = anim_to_apply_light.attack_num;
				pn.anim_time = 0;
			}
			
			repeat = false;
		} else if(pn.attack_light_anim_playing == true){
			
			//if it's finished playing and an attack light wasnt queued this means it's finished
			if(pn.animation_finished[pn.curr_anim] == true){
				// Once the light attack completes, the combo advances and wraps with two entries:
				// 0, 1, 0. curr_anim is not changed here, so the next branch reached on a later
				// call picks the new animation.
				pn.animation_finished[pn.curr_anim] = false; //reset back to false
				pn.attack_light_anim_playing = false;
				
				pn.attack_number += 1;
				if(pn.attack_number > attack_animations_light.size()-1){
					pn.attack_number = 0;
				}				
			}
			
		} else if(pn.shield_active == true){
			// Blocking keeps the current loop setting.
			pn.curr_anim = ANIM_BLOCKING;
			
		} else if(pn.action && pn.GetItemHeld().ranged_weapon == false){
				
				//erase anything from the shooting track
				pn.curr_anim_track2 = -1;
				// A non-ranged action clears the shooting track, track 1, so only the tool
				// animation plays.
				pn.anim_state.clearTrack(1);
					
				// The held item's type or identity picks the action animation; only after those
				// checks does the body position choose between standing, crouched and prone
				// mining.
				if(pn.GetItemHeld().type == Items.AXE){
					pn.curr_anim = ANIM_CHOPPING;
				} else if(pn.GetItemHeld().type == Items.FOOD){
					pn.curr_anim = ANIM_EATING;
				} else if(pn.GetItemHeld().type == Items.POTION){
					pn.curr_anim = ANIM_DRINKING;
				} else if(pn.GetItemHeld().id == eam.GetItemSheepShears().id){
					pn.curr_anim = ANIM_SHEARING;							
				} else if(pn.GetItemHeld().id == eam.GetItemByName("backer_hearthstone").id){
					pn.curr_anim = ANIM_BACKERS_HEARTHSTONE;
					backers_star_m.visible = true;
					backers_star_f.visible = true;
				} else if(pn.position == 0){
					pn.curr_anim = ANIM_MINING;
				} else if(pn.position == 1){
					pn.curr_anim = ANIM_MINING_CROUCHED;
				} else if(pn.position == 2){
					pn.curr_anim = ANIM_MINING_PRONE;
				} else {
					if(pn.GetItemHeld() != null){
						if(pn.GetItemHeld().type == Items.PICK){
							// For any other position, the mining animation is applied directly to
							// the skeleton without changing curr_anim; the dirt item plays it 1.5
							// times faster, so anim_time 0.4 and delta 0.02 apply 0.57 to 0.6.
							animations.get(ANIM_MINING).apply(skeleton, pn.anim_time-delta, pn.anim_time, true, null, 1, false, false);	
						} else if(pn.GetItemHeld().id == eam.GetDirt().gives_item_type.id){
							float new_anim_time = pn.anim_time*1.5f;
							float old_anim_time = (pn.anim_time-delta)*1.5f;
							animations.get(ANIM_MINING).apply(skeleton, old_anim_time, new_anim_time, true, null, 1, false, false);	
						}
					}
				}
		} else if(pn.in_water_top == true){
			// Swimming is chosen while in_water_top is set and no attack, block or action took
			// priority.
			pn.curr_anim = ANIM_SWIMMING;
			
		} else if(pn.sliding == true){
			pn.curr_anim = ANIM_SLIDING;
			
			//hold the slide animation when not moving fast enough
			if(pn.vel.x < 1.0f && pn.vel.x > -1.0f){
				// Cancels the delta the draw method already added, which freezes the slide while
				// vel.x is between -1 and 1.
				pn.anim_time -= delta;
			}
			
		} else if(pn.wall_friction_active && pn.climbing_over_edge == false){
			// Wall friction gives the slide-down animation unless the player is climbing over an
			// edge.
			pn.curr_anim = ANIM_SLIDING_DOWN;
			
		} else if(pn.state == 6){
			// state values are compared as raw numbers; 6 plays climbing once, without looping.
			pn.curr_anim = ANIM_CLIMBING;
			repeat = false;
			
		} else if(pn.running_up_wall == true){
			pn.curr_anim = ANIM_RUNNING_UP_WALL;
			
		} else if(pn.landed_so_roll == true){ 
			// The landing roll ends after its duration, or as soon as horizontal speed drops below
			// VelMoveMax in either direction.
			pn.curr_anim = ANIM_LANDING;
			repeat = false;
			
			if(pn.anim_time > animations.get(ANIM_LANDING).getDuration()){
				pn.landed_so_roll = false;
			}
			
			//stop rolling when not moving at full speed
			if(pn.vel.x < pn.VelMoveMax() && pn.vel.x > -pn.VelMoveMax()){
				pn.landed_so_roll = false;
			}

		} else if(pn.state == 2){
			pn.curr_anim = ANIM_JUMPING;
				
		} else if(pn.state == 5){
			pn.curr_anim = ANIM_FALLING;

		} else if(pn.state == 12){ 
			// State 12 plays the hearthstone animation once and returns to state 0 after a time
			// equal to the landing animation's duration.
			pn.curr_anim = ANIM_BACKERS_HEARTHSTONE;
			repeat = false;
			
			if(pn.anim_time > animations.get(ANIM_LANDING).getDuration()){
				pn.state = 0;
			}

		} else if(pn.state == 0){
			//what position you are in determines what idle animation you do
			if(pn.position == 0){
				// Idle and running pick by position: 0 standing, 1 crouched, 2 prone; any other
				// position keeps the previous animation.
				pn.curr_anim = ANIM_IDLE;
			} else if(pn.position == 1){
				pn.curr_anim = ANIM_IDLE_CROUCHED;
			} else if(pn.position == 2){
				pn.curr_anim = ANIM_IDLE_PRONE;
			}
		} else if(pn.state == 1){
			if(pn.position == 0){
				pn.curr_anim = ANIM_RUNNING;
			} else if(pn.position == 1){
				pn.curr_anim = ANIM_RUNNING_CROUCHED;
			} else if(pn.position == 2){
				pn.curr_anim = ANIM_RUNNING_PRONE;
			}
		} else if(pn.state == 9){
			pn.curr_anim = ANIM_DANCE1;
		} else if(pn.state == 10){
			pn.curr_anim = ANIM_SITTING;
		} else if(pn.state == 11){
			pn.curr_anim = ANIM_SLEEPING;
		} else if(pn.state == 14){
			pn.curr_anim = ANIM_SITTING_IN_CHAIR;
		} else if(pn.state == 15){
			pn.curr_anim = ANIM_BATHING;
		}

		
		//second track: shooting
		
		if(pn.action){
			// A ranged weapon during an action puts shooting on track 1, over whatever track 0
			// plays.
			if(pn.GetItemHeld().ranged_weapon == true){				
				pn.curr_anim_track2 = ANIM_SHOOTING;
			}
		} else if(pn.curr_anim_track2 == ANIM_SHOOTING){ //stopped shooting
			// Track 1 is cleared only if it was shooting when the action stops.
			pn.curr_anim_track2 = -1;
			pn.anim_state.clearTrack(1);
		}
		
		// Shooting is set looping and only when it differs from the start of this call, so an
		// ongoing shot keeps its track time.
		if(pn.curr_anim_track2 != -1){
			if(pn.curr_anim_track2 != before_curr_anim_2){ //if it's not the same as the last run through
				pn.anim_state.setAnimation(1, animations.get(pn.curr_anim_track2), true);
			}
			
			//clear the track of other players once its animation has run past its duration
			if(pn.id_byte != my_char.id_byte){
				// For other players, track 1 is cleared once its time passes the shooting
				// animation's duration.
				float current_time = pn.anim_state.getTracks().get(1).getTrackTime();
				float end = animations.get(pn.curr_anim_track2).getDuration();
				Boolean loop = pn.anim_state.getTracks().get(1).getLoop();
				if((current_time > end)){
					pn.anim_state.clearTrack(1);
					pn.curr_anim_track2 = -1;
				} 
			}
		}
		
		// Track 0 is replaced only when the animation changed or the track is empty; otherwise its
		// time keeps running. The start callback that follows clears animation_finished for the
		// new curr_anim.
		if(pn.curr_anim != -1){
			if(pn.curr_anim != before_curr_anim_temp || pn.anim_state.getCurrent(0) == null){ //if it's not the same as the last run through
				pn.anim_state.setAnimation(0, animations.get(pn.curr_anim), repeat);
			}
		}
		
		//reset the aiming angles once the shooting track stops
		if(before_curr_anim_2 == ANIM_SHOOTING){
			// When shooting ends, the aiming angles are cleared so the arm and head fall back to
			// the animation.
			if(pn.curr_anim_track2 != ANIM_SHOOTING){
				pn.back_angle = 0;
				pn.arm_angle = 0;
				pn.shooting_angle = 0;
				pn.head_angle = 0;			
			}
		}
		
		//log when the climbing animation is left
		if(before_curr_anim == ANIM_CLIMBING){
			// Logs the animation chosen after climbing ends.
			if(pn.curr_anim != ANIM_CLIMBING){
				LOG.d("current animation was climbing, now set to: " + pn.curr_anim);
			}
		}
   } 
	
	//Sets the animation without resetting - if you are already doing it
	public void SetAnimation(int anim, PlayerNew f){
		// Does nothing when the animation is already current. For male players the skeleton is
		// reset to its setup pose and repositioned with the stored x, y and scale; loop_count,
		// anim_finished and anim_time are renderer fields, shared by all players.
		if(f.curr_anim != anim){
			f.curr_anim = anim;
			
			if(f.sex == 0){
				skeleton_m.setBonesToSetupPose();
				skeleton_m.setSlotsToSetupPose();
				SetRootPositionToHelper(x,y,scale,root_bone_m);
			}
			
			loop_count = 0;
			anim_finished = false;
			anim_time = 0;
		}
	}	
	
	/**
	 * Sets the loop flag and one loop, then switches animation.
	 */
	public void SetAnimation(int anim, Boolean loop_, PlayerNew f){
		loop = loop_;
		loop_max = 1;
		SetAnimation(anim,f);
	}

	/**
	 * Disables looping and then sets the loop count; loop_max is written after the call, because
	 * the call sets it to 1.
	 */
	public void SetAnimation(int anim, int loop_number, PlayerNew f){
		SetAnimation(anim,false,f);
		loop_max = loop_number;
	}	
	
	/**
	 * sex 1 returns the female list; any other value returns the male list.
	 */
	public ArrayList<Animation> GetAnimations(PlayerNew pn){
		ArrayList<Animation> animations = animations_m;
		if(pn.sex == 1){
			animations = animations_f;
		}
		return animations;
	}

	/**
	 * Holds one attachment's slot, region and transform, named like Spine skin attachment keys;
	 * the no-argument constructor allows reflection-based creation.
	 */
	public static class SkinForSpine{ 
		public String slot_name = "", attachment = "";
		public float x = 0, y = 0, scaleX = 0, scaleY = 0, rotation = 0, width = 0, height = 0;
		
		public SkinForSpine(){
			super();
		}
		
		public SkinForSpine(String sn, String at, float xx, float yy, float sx, float sy, float rot, float w, float h){
			slot_name = sn;
			attachment = at;
			x = xx;
			y = yy;
			scaleX = sx;
			scaleY = sy;
			rotation = rot;
			width = w;
			height = h;
		}
	}

	//serialized into a Spine json slot entry
	public static class SlotForSpine{
		/**
		 * The field names become the keys of the serialized slot entry: name is the slot, bone its
		 * parent bone, attachment the region shown in setup pose.
		 */
		public String name = "", bone = "", attachment = "";
		
		/**
		 * Needed by libGDX Json, which creates objects through a no-argument constructor.
		 */
		public SlotForSpine(){
			super();
		}
		
		public SlotForSpine(String n, String b, String at){
			name = n;
			bone = b;
			attachment = at;
		}
	}

	/**
	 * Callbacks write into player_being_drawn, indexed by its current curr_anim rather than by the
	 * entry's own animation, so completion on any track, including the looping shooting track 1,
	 * marks the track 0 animation's flag.
	 */
	public class AnimationStateListenerCustom implements AnimationState.AnimationStateListener{

		/**
		 * A track start clears the finished flag of the player's current animation, so an earlier
		 * completion cannot end the new animation at once.
		 */
		@Override
		public void start(TrackEntry entry) {
			player_being_drawn.animation_finished[player_being_drawn.curr_anim] = false; //set to true on complete
		}

		@Override
		public void end(TrackEntry entry) {
			
		}

		@Override
		public void interrupt(TrackEntry entry) {
		}

		@Override
		public void dispose(TrackEntry entry) {
		}

		/**
		 * For a looping entry this runs at the end of every loop, so the flag can become true
		 * while the animation keeps playing.
		 */
		@Override
		public void complete(TrackEntry entry) { 
			//This called when an animation is complete whether it be looping or not
			player_being_drawn.animation_finished[player_being_drawn.curr_anim] = true;
		}

		/**
		 * Animation events are matched by name and forwarded to the local user only when the
		 * player being drawn is that user, so other players' animations trigger no mining, hit or
		 * shot actions.
		 */
		@Override
		public void event(TrackEntry entry, Event event) {
			if(my_char != null){
				if(event.getData().getName().equals("mine_hit") == true){
					if(player_being_drawn.id_byte == my_char.id_byte){
						LOG.d("animation logged a mine hit landing");
						my_char.AnimationMineHit();
					}
				} else if(event.getData().getName().equals("attack_hit") == true){
					if(player_being_drawn.id_byte == my_char.id_byte){
						LOG.d("Male animation logged an attack landing");
						my_char.AnimationHitLight();
					}					
				} else if(event.getData().getName().equals("attack_hit_str") == true){
					if(player_being_drawn.id_byte == my_char.id_byte){
						LOG.d("Male animation logged an attack landing");
						my_char.AnimationHitStrong(); 
					}
				} else if(event.getData().getName().equals("shot") == true){
					if(player_being_drawn.id_byte == my_char.id_byte){
						LOG.d("Male animation shot an arrow");
						my_char.AnimationShot(); 
					}
				}
			}
		}
		
	}

	/** Hands an edited skeleton json to SkeletonJson, which reads skeletons from files, as a file of that name. */
	static FileHandle JsonAsFile(final JsonValue root, String name_without_extension){
		// Returns a FileHandle whose reader serializes the edited tree as plain JSON each time it
		// is opened, so SkeletonJson parses the edited data without anything being written to
		// disk.
		return new FileHandle(name_without_extension + ".json"){
			@Override
			public Reader reader(String charset){
				return new StringReader(root.toJson(JsonWriter.OutputType.json));
			}
		};
	}
}
