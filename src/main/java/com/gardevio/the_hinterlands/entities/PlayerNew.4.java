package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;

public class PlayerNew extends EntityNew
{
    public Boolean[] animation_finished;
    private int chest_sel;
    /* file specific stuff that gets saved */
    public boolean muted = false;  /* if the player is muted or not */
    public boolean blocked = false;
    public boolean paid_version = false;
    public int file_num = 0;
    public int file_version = 0;
    public int max_reach_x = 6;  /* max reaching distance for placing/mining blocks, not for attacking */
    public int max_reach_y = 4;  /* max reaching distance for placing/mining blocks, not for attacking */
    public int max_reach_x_creative = 20;  /* max reaching distance for creative mode */
    public int max_reach_y_creative = 20;  /* max reaching distance for creative mode */
    /**
     * Not assigned here, so it keeps the default 0. team is initialized from it.
     */
    public static final Byte TEAM_NONE;
    public Byte team = TEAM_NONE;  /* no team by default */
    public Byte char_type = CHAR_TYPE_NORMAL;  /* what type of human the player is */
    /**
     * Declared after char_type, which reads it during initialization. Both hold null unless a
     * value is assigned elsewhere.
     */
    public static Byte CHAR_TYPE_NORMAL;
    public static byte ARMOR_HEAD;
    public static byte ARMOR_NECK;
    public static byte ARMOR_CHEST;
    byte sex = 0;
    public float move_speed = 500;  /* walking speed */
    public int COLORS_TOTAL = 7;
    public float x_last_req = 0;
    public float y_last_req = 0;

    public Boolean initial_set = false;
    public Boolean waiting_on_chunks = false;
    public int quick_sel_active = 0;  /* the index of the quick select bar the player has selected */
    public int breakdown_damage = 34;
    public float hit_speed = 1;
    public Boolean mine_first_hit = true;
    public Boolean swinging = false;  /* if the player is swinging a hand item */
    public float anim_time = 0;
    public float anim_time_last = 0;  /* the last anim time */
    public float anim_time_location = 0;
    public float collect_w_per = 4;
    public float collect_h_per = 3;
    public float attack_timer = 0;
    public int attack_hit_count = 0;
    public Boolean knocked_back = false;
    public float knock_back_delay = .2f;
    public float knock_back_timer = 0;
    /**
     * -128 as the starting previous state.
     */
    public Byte prev_state = Byte.MIN_VALUE;  /* the previous state last check */
    public float prev_x = 0;
    public float prev_y = 0;
    public float prev_vel_x = 0;
    public float prev_vel_y = 0;
    int prev_health = 0;
    public Boolean prev_knocked_back = false;
    public Boolean prev_swinging = false;
    int prev_breath = 0;
    int prev_hunger = 0;
    public float dead_timer = 0;  /* the time the player has been dead */
    public float dead_delay = 2;
    public Boolean dead_new = true;  /* used to tell if the player just died or not */
    Boolean dead_sound_needed = false;
    float dest_x = 0;
    float dest_y = 0;
    Boolean dest_changed = false;
    /**
     * Number of steps used to move toward a new destination. dest_curr_step counts them, starting
     * at 1.
     */
    float dest_interpol_steps = 30;
    float dest_curr_step = 1;
    public float regen_timer = 0;  /* for regenerating the health */
    public float regen_delay = 15;
    public float regen_amount = 5;
    public float eaten_last_timer = 0;
    public float eaten_delay = 1;
    public float spawn_x = 0;
    public float spawn_y = 0;
    public float hearth_stone_prev_x = 0;
    public float hearth_stone_prev_y = 0;
    public float hearth_stone_cooldown = 3;
    public float hearth_stone_timer = 3;
    public float hearth_stone_anim_delay = .5f;
    public float hearth_stone_anim_timer = 0;
    public Boolean potion_active_fall_damage = false;
    public float potion_timer_fall_damage = 0;
    public float potion_active_time_fall_damage = 30;  /* all the potion times are in seconds */
    public float potion_blink_timer_fall_damage = 0;
    public Boolean potion_active_health_regen = false;
    public float potion_timer_health_regen = 0;
    public float potion_active_time_health_regen = 60;
    public float potion_blink_timer_health_regen = 0;
    public float potion_health_regen_delay = 1;
    public Boolean potion_active_mud_decr_dam = false;
    public float potion_timer_mud_decr_dam = 0;
    public float potion_active_time_mud_decr_dam = 60;
    public float potion_blink_timer_mud_decr_dam = 0;
    /**
     * Fraction applied to mud damage while the potion is active. The stone potion below uses 0.5.
     */
    public float potion_mud_decr_dam_percent = .75f;
    public Boolean potion_active_stone_decr_dam = false;
    public float potion_timer_stone_decr_dam = 0;
    public float potion_active_time_stone_decr_dam = 60;
    public float potion_blink_timer_stone_decr_dam = 0;
    public float potion_stone_decr_dam_percent = .5f;
    public Boolean potion_active_mud_inst_dig = false;
    public float potion_timer_mud_inst_dig = 0;
    public float potion_active_time_mud_inst_dig = 60;
    public float potion_blink_timer_mud_inst_dig = 0;
    public Boolean potion_active_stone_inst_dig = false;
    public float potion_timer_stone_inst_dig = 0;
    public float potion_active_time_stone_inst_dig = 60;
    public float potion_blink_timer_stone_inst_dig = 0;
    public Boolean potion_active_flying = false;
    public float potion_timer_flying = 0;
    public float potion_active_time_flying = 60;
    public float potion_blink_timer_flying = 0;
    public float flying_timer_free = 0;
    /**
     * Seconds of flight allowed before landing is required. flying_timer_free counts toward it.
     */
    public float flying_max_time = 5;  /* the amount of time the player can fly without landing */
    /**
     * Potion durations and blink timings are in seconds. potion_blink_time_left marks the last 5
     * seconds of an effect.
     */
    public float potion_blink_delay = .5f;
    public float potion_blink_time_left = 5;
    public Boolean potion_blink_on = false;
    public Boolean needs_server_update = false;
    /**
     * Field initializers run after the EntityNew constructor, so these read the health, breath and
     * hunger values set there.
     */
    int health_last_sent = health;
    int breath_last_sent = breath.byteValue();
    int hunger_last_sent = hunger.byteValue();
    public float shooting_timer = 0;  /* time until next shot is available */
    public float shooting_delay = 1;

    public int curr_anim = 0;
    public int curr_anim_track2 = -1;
    public float alive_timer = 0;
    /**
     * 15 minutes expressed in seconds (15*60 = 900).
     */
    public float alive_delay_15min = 15*60;
    public int ach_the_hunger = 0;
    public int ach_unlucky = 0;
    public float scale = 1;
    public float shield_disolve_speed = .5f;
    public float shield_recharge_delay = 3;  /* the delay until the shields start recharging */
    public float shield_recharge_timer = 0;
    Boolean can_hit_enemy = false;
    Boolean animation_hit_light = false;
    Boolean animation_hit_strong = false;
    public Boolean animation_shot = false;
    public Boolean mine_hit = false;
    public float attack_multi_strong = 2;
    public Boolean anim_top_bottom = false;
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
     * Float.MIN_VALUE is the smallest positive float, not a large negative number. This start
     * value sits just above 0.
     */
    public float x_last_quad_needed = Float.MIN_VALUE;
    public float y_last_quad_needed = Float.MIN_VALUE;
    public byte UI_open_type = UI_OPEN_NONE;
    /**
     * Not assigned here, so it keeps the default 0. UI_open_type is initialized from it.
     */
    public static byte UI_OPEN_NONE;
    public String name;
    /**
     * The sex choice runs after SetDefaults and PickRandomQualities, so it reads chest_sel as
     * those calls leave it. A chest selection of 0 gives sex 0; any other value gives 1.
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
     * Static, so it follows the global Game.paid flag, not this player's paid_version field: 200
     * slots when paid, 100 otherwise.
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
     * A new Boolean array starts filled with nulls, so every entry is set to false before the
     * array is swapped in. The old array is replaced, not resized. A negative count throws
     * NegativeArraySizeException.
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

    private String alias = "";
    /**
     * A non-empty alias takes priority. An empty alias falls back to name, which stays null until
     * assigned.
     */
    public String GetName(){if(alias.length() > 0){return alias;}else{return name;}}
    public void SetAlias(String val){alias = val;}
    /**
     * Starts at 30 minutes. All writes go through SetMinsPlayed, which applies the cap.
     */
    private short mins_played = 30;
    /**
     * Calls the setter first so the cap follows the current paid_version, which may have changed
     * since the value was stored. Both caps (10080 and 4320 minutes) fit in a short, so the cast
     * below cannot wrap for capped values.
     */
    public Short GetMinsPlayed()  /* re-applies the play time cap, then returns it */
    {
        SetMinsPlayed(mins_played);
        return mins_played;
    }
    /**
     * Only the upper bound is clamped; negative input passes through unchanged. Values above the
     * cap are cut to 7 days (60*24*7 = 10080 min) when paid_version is set, or to 3 days (60*24*3
     * = 4320 min) otherwise.
     */
    public void SetMinsPlayed(int val)  /* caps the play time depending on paid or not */
    {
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
        // Narrowing cast: input is already capped at 10080 or less, so it stays within the short
        // range of 32767.
        mins_played = (short)(val);
    }
    /**
     * Starts at main hand, so armor with an unlisted equip spot falls back to the main hand slot.
     * The same holds for a non-armor item matching no case.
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
                // Rings always map to the first ring slot. ARMOR_RING2 is reachable only by
                // passing it directly to SetArmorPos.
                pos = ARMOR_RING1;
            }
        }
        else
        {
            // Hand type is checked before tool type. An off-hand, either-hand or two-handed pick,
            // axe, hammer or ranged item therefore gets the hand slot, not its tool slot.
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
     * pos is unboxed for each comparison, so a null pos throws. A value matching no slot leaves
     * every slot unchanged. Unlike GetArmorPos, this also accepts ring 2 and the vanity slots.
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
        Items.Item_2015_30_04 value = null;
        if(at == ARMOR_HEAD)
        {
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
        // Covers both an empty slot and a slot value this method does not handle.
        if(value == null)
        {
            value = eam.GetItemNothing();
        }
        return value;
    }
}
