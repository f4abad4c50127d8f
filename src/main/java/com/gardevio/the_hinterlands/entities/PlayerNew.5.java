package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.tools.NameGenerator;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.world.TileInstance;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import java.util.ArrayList;
import java.util.Random;

public class PlayerNew extends EntityNew
{	
	public float x_last_req;
	public float y_last_req;
	public Boolean waiting_on_chunks;
	public ArrayList<Vector2Int> requ_chunks_abs;   //chunk #'s this player needs to have requested
	public TileInstance tile_instance;
	public SoundSmart sound_placing;
	public SoundSmart sound_mining;
	public SoundSmart sound_walking;
	
	public static final Color[] colors_skin;
		
	public static final Color[] colors_eye;
	
	public static final Color[] colors_hair;
		
	public int file_version;		//version of save files
	public String name;
	
	public static String[] hairs;
	
	public static String[] chests;
		
	public static byte ARMOR_HEAD;			//for GetArmorInUse()
	public static byte ARMOR_NECK;
	
	public static byte ARMOR_CHEST;
	public static byte ARMOR_SHOULDERS;
	public static byte ARMOR_HANDS;
	public static byte ARMOR_WAIST;
	public static byte ARMOR_LEGS;
	public static byte ARMOR_FEET;
	
	public static byte ARMOR_RING1;
	public static byte ARMOR_RING2;
	
	public static byte ARMOR_MAIN_HAND;
	public static byte ARMOR_OFF_HAND;
	
	public static byte ARMOR_HEAD_VAN;		//vanity slots
	public static byte ARMOR_CHEST_VAN;
	public static byte ARMOR_SHOULDERS_VAN;
	public static byte ARMOR_HANDS_VAN;
	public static byte ARMOR_LEGS_VAN;
	public static byte ARMOR_FEET_VAN;
	
	public static byte ARMOR_BACK;
	
	//Items gear
	public Items.Item_2015_30_04 head_equipped;
	public Items.Item_2015_30_04 neck_equipped;

	public Items.Item_2015_30_04 chest_equipped;
	public Items.Item_2015_30_04 shoulders_equipped;
	public Items.Item_2015_30_04 hands_equipped;
	public Items.Item_2015_30_04 waist_equipped;
	public Items.Item_2015_30_04 legs_equipped;
	public Items.Item_2015_30_04 feet_equipped;
	public Items.Item_2015_30_04 back_equipped;

	public Items.Item_2015_30_04 ring1_equipped;
	public Items.Item_2015_30_04 ring2_equipped;

	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;

	public Items.Item_2015_30_04 head_vanity;
	public Items.Item_2015_30_04 chest_vanity;
	public Items.Item_2015_30_04 shoulders_vanity;
	public Items.Item_2015_30_04 hands_vanity;
	public Items.Item_2015_30_04 waist_vanity;
	public Items.Item_2015_30_04 legs_vanity;
	public Items.Item_2015_30_04 feet_vanity;
	
	public int COLORS_TOTAL;
	
	public Color[] colors_customization;
	//order starts with: skin, eyes, hair
	
	public int hair_sel;
	private int chest_sel;
	
	public InventoryItems items;
	
	public float collect_w_per;
	public float collect_h_per;
	
	public float collect_x_off;
	public float collect_y_off;
	public float collect_w;
	public float collect_h;

	PlayerNew main_char;
	
	public float damage_total_mainhand;
	public float damage_total_current;
	public float armor_total;
	
	public Boolean knocked_back;
	
	byte sex;		//0 is male, 1 is female
	
	public int quick_sel_active;
	
	public PlayerLastStateUDP last_state_udp;
	public static class PlayerLastStateUDP
	{
		public float x;
		public float y;
		public byte dir;
		
		public PlayerLastStateUDP(PlayerNew p)
		{
			SetState(p);
		}
		
		/**
		 * Floats are compared exactly, so any movement at all counts as a change.
		 */
		public boolean CheckStateChanged(PlayerNew p)
		{
			if(	(x != p.x)  ||  
				(y != p.y)  ||  
				(dir != p.dir)
				)
			{
				return true;
			}
			
			return false;
		}
		
		public void SetState(PlayerNew p)
		{
			x = p.x;
			y = p.y;
			dir = p.dir;
		}
	}
	
	//last values sent, to know when an update is needed
	public Byte prev_state;
	public float prev_x;
	public float prev_y;
	public float prev_vel_x;
	public float prev_vel_y;
	
	int prev_health;
	public Boolean prev_knocked_back;
	public Boolean prev_swinging;
	int prev_breath;
	int prev_hunger;
	
	//Sounds
	public SoundSmart sound_hurt;
	public SoundSmart sound_jump;
	public SoundSmart sound_dead;
	
	//attack area for collision detection (to know if anything was hit by this entity)
	public Rectangle2 rect_attack_area;
	
	//collect area
	public Rectangle2 rect_collect_area;
	
	//crafting area (to know how far away to allow crafting)
	public Rectangle2 rect_crafting_area;
	
	//Pop Up Text
	public Text txt_pop_name;
	
	private Items.Item_2015_30_04 item_held;			//the equipped tool, hammer, sword, etc..
	
	ExternalAssetManager eam;

	/**
	 * The held item only gets the main-hand damage when its id matches the main-hand item;
	 * otherwise current damage stays at the base of 1.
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
		
		if(offhand_equipped != null)
		{
			// A two-handed off-hand item adds no damage. Any other off-hand item adds its damage
			// to the main-hand total.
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
	
	public void GetTotalArmor()
	{
		armor_total = 0f;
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
		slots_armor[10] = ARMOR_NECK;
		
		for(int i = 0; i < slots_armor.length; i++)
		{
			Items.Item_2015_30_04 item = GetArmorInUse(slots_armor[i]);
			
			armor_total += item.defense;
		}
		
		if(offhand_equipped != null)
			armor_total += offhand_equipped.defense;
		
		LOG.d("PlayerNew: GetTotalArmor: armor_total: " + armor_total);
	}
	
	/**
	 * This never returns null. Empty slots resolve to the "nothing" item, so callers can read
	 * defense and id directly.
	 */
	public Items.Item_2015_30_04 GetArmorInUse(Byte index)
	{
		Items.Item_2015_30_04 result = null;
		
		// For body slots, an equipped item that is null or "nothing" falls back to the vanity item
		// for that slot.
		if(index == ARMOR_HEAD)
		{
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
		
		// This fallback is what lets GetTotalArmor add item.defense without a null check.
		if(result == null)
			result = eam.GetItemNothing();
		
		return result;
	}
	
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
	 * A different looping sound is stopped before the switch. The same id is looped again without
	 * stopping.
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
	 * The hurt sound is picked by sex, so call this after the chest or sex has been set.
	 */
	public void SetupSounds(SoundsManager sm, PlayerNew main_char)
	{
		this.main_char = main_char;
		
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
	 * The death sound plays only for the local player, with no distance falloff.
	 */
	public void PlayDead(Rectangle2 view_box_world)
	{
		if(main_char.id_byte == this.id_byte)
			sound_dead.play();
	}
	
	/**
	 * The local player hears its own sounds at full volume. Other players are heard only when
	 * inside the view box, at up to half volume, fading linearly with horizontal distance.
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
				
				// The other player's x is taken across the world wrap relative to the local
				// player, so a player just past the seam counts as near.
				float x_this = WorldNew.GetXWrapped(main_char.x, x, view_box_world.width);
				
				if(main_char.x < x_this)
					dist_x = x_this - main_char.x;
				else
					dist_x = main_char.x - x_this;
				
				float half_width = view_box_world.width * 0.5f;
				
				// The distance is clamped at half the view width, so percent stays in 0..1 and
				// never goes negative.
				if(dist_x > half_width)
					dist_x = half_width;

				// With a view 800 wide and a distance of 100: percent = 1 - 100/400 = 0.75, and
				// the volume is 0.375.
				float percent = 1f - (dist_x / half_width);
				
				LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: " + percent + ", dist: " + dist_x + ", half_draw_width: " + half_width);
				
				sound.play(0.5f * percent);
			}
		}
	}
	
	/**
	 * Call this when chunks are requested, so CheckIfMaybeNeedChunk measures movement from that
	 * point.
	 */
	public void UpdateLastReqPos()
	{
		x_last_req = x;
		
		y_last_req = y;
	}
	
	/**
	 * This returns true while a chunk request is pending, or once the player has moved more than
	 * one tile height on either axis since the last request.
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
				
				// Squared values are compared to avoid a square root. With a tile height of 16,
				// the limit is 256, so a move of 17 pixels (289) triggers a request.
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
	 * Position and velocity are not compared here. Only state, swing, health, knock-back, breath
	 * and hunger changes make this true.
	 */
	public Boolean NeedsUpdate()
	{
		Boolean result = false;
		
		if((state != prev_state) || (action != prev_swinging) || (health != prev_health) || (knocked_back != prev_knocked_back)
				|| (breath.byteValue() != prev_breath) || (hunger.byteValue() != prev_hunger))
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Records what was just sent, so NeedsUpdate compares against it. It must be called after each
	 * send, or updates repeat.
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
	
	//------------------------------------------- SETUP
	
	public void SetUpTextPopupName(FontRef font_ref)
	{
		txt_pop_name.font_scale = Constants.GetDimMinFontHeight(font_ref);
		txt_pop_name.width = this.width * 2f;
		
		txt_pop_name.SetText(this.name, font_ref);
	}

	/**
	 * The order matters. eam is stored first because SetInventorySize and SetDefaultGear use it,
	 * and items must exist before SetDefaultGear fills it.
	 */
	public void SetDefaults(ExternalAssetManager eam)
	{
		this.eam = eam;
		
		this.object_type = OBJ_TYPE_PLAYER;
				
		variable_jump_height = true;
		
		if(name == null)
			name = "default";
		
		file_version = 10;
		
		//gear/vanity
		hair_sel = 0;
		SetChestSel(0);
		
		// The size comes from COLORS_TOTAL, which must be set before this call.
		// PickRandomQualities writes indexes 0 to 6.
		colors_customization = new Color[COLORS_TOTAL];
		for(int i = 0; i < colors_customization.length; i++)
			colors_customization[i] = new Color(1f, 1f, 1f, 1f);
		
		requ_chunks_abs = new ArrayList<Vector2Int>();
		
		width_tiles = 2;
		height_tiles = 3;
		
		width = guy_width_standing;
		height = guy_height_standing;
		
		this.width_actual = guy_width_standing + 10;
		this.height_actual = guy_height_standing + 24;
		
		// Centers a scaled collect box. With width 40 and collect_w_per 0.5: collect_w = 20 and
		// collect_x_off = 10.
		collect_w = collect_w_per * width;
		collect_x_off = (width - collect_w) * 0.5f;  // centers the collect area along x
		collect_h = collect_h_per * height;
		collect_y_off = (height - collect_h) * 0.5f;	// centers the collect area along y
		
		rect_collect_area = new Rectangle2(0, 0, collect_w, collect_h);
		
		fall_dam_min_height = (int)(height * fall_dam_min_height_per);
		
		SetInventorySize(GetInventorySize());
		
		SetDefaultGear();
		
		tile_instance = new TileInstance(eam);
		
		// The crafting reach is 9 tiles wide by 7 tiles high. These locals shadow the width and
		// height fields, which is why the next line uses this.width.
		int width = 9 * TheHinterLandsConstants.GetTileHeight();
		int height = 7 * TheHinterLandsConstants.GetTileHeight();
		
		rect_crafting_area = new Rectangle2(0, 0, width, height);
		
		rect_attack_area = new Rectangle2(0, 0, this.width, this.height);
		
		txt_pop_name = new TextPopUp(name, 0f, 0f, 0f, 0f, 1, 0.5f);
		
		txt_pop_name.flash_count_max = 1;
		
		txt_pop_name.visible = false;
		
		txt_pop_name.fade_out_delay = 3f;
		
		SetVelJumpWaterToVelJumpWaterPlayer();
		
		vel_jump_variable = true;
		
		SetVelJumpToVelJumpPlayer();
		
		vel_jump_variable_max_time = 0.04f;
		
		prone_in_water = true;
		
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
		{
			flying = true;
		}
		
		// This is created last, so the first UDP comparison starts from the position set up above.
		last_state_udp = new PlayerLastStateUDP(this);
	}
	
	/**
	 * Chest 0 makes the sex 0. Any other chest index makes it 1.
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
	 * Keeps chest_sel in step with sex. A value of 0 maps to chest 0, and anything else to chest
	 * 1.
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
	 * This needs colors_customization from SetDefaults. Palette colors are copied so that later
	 * edits do not change the shared static arrays.
	 */
	public void PickRandomQualities()
	{
		Random rand = new Random();
		
		//Color customization
		colors_customization[0] = PlayerNew.colors_skin[rand.nextInt(PlayerNew.colors_skin.length)].cpy();
		colors_customization[1] = PlayerNew.colors_eye[rand.nextInt(PlayerNew.colors_eye.length)].cpy();
		colors_customization[2] = PlayerNew.colors_hair[rand.nextInt(PlayerNew.colors_hair.length)].cpy();
		
		// Slots 3 to 6 get fully random opaque colors, after skin, eyes and hair.
		int index = 3;
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		index++;
		
		colors_customization[index] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1f);
		
		
		SetChestSel(rand.nextInt(PlayerNew.chests.length));
		
		hair_sel = rand.nextInt(PlayerNew.hairs.length);
		
		name = NameGenerator.GetName();
	}
	
	public void SetInventorySize(int inventory_size)
	{
		items = new InventoryItems(inventory_size, eam);
	}
	
	/**
	 * The first five inventory slots are fixed. The clothing is both equipped and added to the
	 * inventory.
	 */
	public void SetDefaultGear()
	{
		items.EmptyOut();
		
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
		
		feet_equipped = eam.GetItemByName("dress_shoes");
		items.AddItem(feet_equipped.id, (short)1);
		
		chest_equipped = eam.GetItemByName("dress_shirt");
		items.AddItem(chest_equipped.id, (short)1);
		
		legs_equipped = eam.GetItemByName("dress_pants");
		items.AddItem(legs_equipped.id,(short)1);
		
		Boolean hearthstone__has = false;
		
		//Backer gear
		if(!hearthstone__has && Game.paid)
		{
			items.AddItem(eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		// Quick slot 0 holds pick_wood, so the player starts holding it.
		quick_sel_active = 0;
		item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
	}
	
}
