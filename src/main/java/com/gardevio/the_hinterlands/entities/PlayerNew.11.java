package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerDied;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.PlayerUpdateUDP;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import java.util.ArrayList;

public class PlayerNew extends EntityNew {

    public float knock_back_timer;
    
    public float dead_timer;
    Boolean dead_sound_needed;
    
    //Spawn point
    public float spawn_x;
    public float spawn_y;
    
    public Boolean
        knocked_back;
    
    ExternalAssetManager eam;
    ClientNetworkHelper client;

    public InventoryItems items;

    //Armor Slots
    public Item_2015_30_04 head_equipped;
    public Item_2015_30_04 head_vanity;
    public Item_2015_30_04 neck_equipped;
    public Item_2015_30_04 chest_equipped;

    public Item_2015_30_04 shoulders_equipped;
    public Item_2015_30_04 back_equipped;
    public Item_2015_30_04 hands_equipped;
    public Item_2015_30_04 waist_equipped;
    public Item_2015_30_04 ring1_equipped;
    public Item_2015_30_04 ring2_equipped;
    public Item_2015_30_04 legs_equipped;
    public Item_2015_30_04 feet_equipped;

    public Item_2015_30_04 mainhand_equipped;
    public Item_2015_30_04 offhand_equipped;

    //Tool/Weapon equipped
    public Item_2015_30_04 pick_equipped;
    public Item_2015_30_04 axe_equipped;
    public Item_2015_30_04 hammer_equipped;
    public Item_2015_30_04 ranged_equipped;
    public Item_2015_30_04 ammo_equipped;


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
    public static byte ARMOR_MAIN_HAND;
    public static byte ARMOR_OFF_HAND;

    public static byte ARMOR_RANGED;
    public static byte ARMOR_PICK;
    public static byte ARMOR_AXE;
    public static byte ARMOR_HAMMER;
    public static byte ARMOR_AMMO;
    public static byte ARMOR_BACK;

    public Boolean potion_active_mud_decr_dam;
    public float potion_mud_decr_dam_percent;

    public Boolean potion_active_stone_decr_dam;
    public float potion_stone_decr_dam_percent;


    public ArrayList<Quad> quads_needed;
    public ArrayList<Quad> quads_added;
    public ArrayList<Quad> quads_removed;
    public Rectangle2 rect_quads_needed;

    public Light light; //Player lighting

    public int ach_unlucky; //Number of times the player has died

    private Item_2015_30_04 item_held; //Used for the torch light

    public float armor_total;

    //Used to check if quads are changing
    public float x_last_quad_needed;
    public float y_last_quad_needed;

    //Which UI is currently open
    public byte UI_open_type;
    public static byte UI_OPEN_NONE;
    
        
    //Data needed for player updates over UDP -  can be used elsewhere - not specific to UDP
    public static class PlayerLastStateUDP
    {
        public float
            x,
            y;
        public byte
            dir;

        //Constructor
        public PlayerLastStateUDP(PlayerNew pn)
        {
            SetState(pn);        
        }
        
        /**
         * Exact float comparison: any change in position, however small, or in direction counts.
         */
        public boolean CheckStateChanged(PlayerNew pn)
        {
            if( this.x != pn.x || this.y != pn.y || 
                    this.dir != pn.dir )
            {
                return true;
                
            }
            return false;
        }
        
        public void SetState(PlayerNew pn)
        {
            x = pn.x;
            y = pn.y;
            dir = pn.dir;
        }

        
    }
    


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //For Networking
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Sets pos after receiving an update from the server
    public void SetPlayerUpdate(PlayerUpdateUDP pu)
    {
        this.x=pu.x;
        this.y=pu.y;
    }


   ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //QUADS
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean GetQuadsNeededChanged(GameInstance instance, boolean force_update)
    {
        // Compares the box around the player with the quads already loaded, filling quads_added
        // and quads_removed with the difference.
        boolean changed=false;
        // Quads are only recomputed once the player has moved more than one tile height from the
        // last recompute point on either axis; a move of exactly one tile height does not trigger
        // it. The tile height is used for both x and y.
        if( x_last_quad_needed - x> TheHinterLandsConstants.GetTileHeight() || 
                x - x_last_quad_needed > TheHinterLandsConstants.GetTileHeight() ||
                y_last_quad_needed - y > TheHinterLandsConstants.GetTileHeight() || 
                y - y_last_quad_needed > TheHinterLandsConstants.GetTileHeight() )
        {
            // The reference point is reset before the lists are rebuilt, so the next check
            // measures movement from this recompute.
            x_last_quad_needed=x;
            y_last_quad_needed=y;

            //Initialize if needed
            if(quads_needed==null)
            {
                // The four collections are created together on first use, so quads_needed being
                // null also means the other three are null.
                quads_needed = new ArrayList();
                quads_removed = new ArrayList();
                quads_added = new ArrayList();
                rect_quads_needed = new Rectangle2();

            }

            quads_added.clear();
            quads_removed.clear();

            // The needed area is a fixed 2880 by 1800 box centred on the player: 1440 left and
            // right, 900 up and down.
            rect_quads_needed.Set(x-1440, y-900, 2880, 1800);
            ArrayList<Quad> quads_temp = instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);


            Boolean needed;
            Boolean have;

            //Added Quads not in added
            for(int h=0; h< quads_temp.size(); h++)
            {

                // Matching uses Quad.Equals, not reference equality, so a freshly fetched quad
                // with the same position counts as already loaded.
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
            // Runs against the old list before it is overwritten below; reversing the order would
            // report nothing as removed.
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

            for(int k=0; k< quads_temp.size(); k++)
            {
                quads_needed.add(quads_temp.get(k));
            }                
        }
        
        // Stays false when the player has not moved far enough, even if force_update is true,
        // because force_update is never read.
        return changed;
    }
    public Boolean HasQuad(int x, int y)
    {
        Boolean has=false;
        // Before the first quad update the list is null, so every position reports as not held.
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
      * Same guard as Damage; blocked hits never reach it and never produce a death notice.
      */
     public void DamageByPlayer(int amount, byte cause, byte by_player_id, ClientNetworkHelper nh)
    {
        if(!invincible && UI_open_type==UI_OPEN_NONE && !invincible_respawned)
        {
            // The state is captured before Damage so that only the transition into state 3 sends a
            // death notice, not further hits on a dead player.
            Byte state_last= state;
            Damage(amount, cause);
            
            // Here the killer's id is reported and the notice goes out before being applied
            // locally; Damage itself may also send a notice with id 0 when client is set.
            if(state_last!=3 && state==3 && nh!=null)
            {
                PlayerDied pd=  new PlayerDied(id_byte, cause, by_player_id);
                nh.OUT_PlayerDied(pd);
                nh.IN_PlayerDied(pd);            
            }
        }
    }

    @Override
    public void Damage(int amount_passed, byte cause)
    {
        int amount = amount_passed;
        if(!invincible  && UI_open_type==UI_OPEN_NONE && !invincible_respawned)
        {

            //DEAL WITH SHIELD STUFF
            if(shield_active)
            {
                // Cause -126 takes a quarter of the shield's total health regardless of the amount
                // passed in.
                if(cause== -126)
                    shield_health-= shield_health_total * 0.25f;
                else
                    shield_health-= amount;

                shield_changed=true;

                // A shield that survives absorbs the whole hit and grants invincibility, so health
                // and armor are untouched.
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
                GetTotalArmor();
                amount -=armor_total;
                if(amount <1)
                    amount =1;
                
            }

            // Potion multipliers apply after armor and are cast back to int, so fractions are
            // truncated; 7 damage at 0.5 becomes 3.
            if(state!=3 && Game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE)
            {
                if(potion_active_stone_decr_dam)
                    amount *=potion_stone_decr_dam_percent;

                if(potion_active_mud_decr_dam)
                    amount *=potion_mud_decr_dam_percent;

                // Health is lowered only while positive, but the stat change is sent and the death
                // check still runs for every hit.
                if(health>0)
                    health-=amount;

                SendOutStatChange();
                if(health<1)
                {
                    Game.RequestInterstitial=true;
                    
                    // State 3 marks death; the checks above use it to stop damage and to detect
                    // the moment of dying.
                    health=0;
                    state=3;
                    dead_timer=0;
                    dead_sound_needed=true;

                    // The counter is incremented on every death but the achievement fires only
                    // when it reaches exactly 10.
                    if(++ach_unlucky==10)
                        if(Game.ainterface!=null)
                            Game.ainterface.UnlockAchive(9);

                    action=false;

                    LOG.d("PlayerNew: health less than 0, cause of death: "+cause+", last state: "+state_last+", state now: "+state);

                    ///Networking
                    if(cause != -126 && client!=null)
                    {
                        PlayerDied pd = new PlayerDied(id_byte, cause, (byte) 0);
                        client.IN_PlayerDied(pd);
                        client.OUT_PlayerDied(pd);
                    }
                }
                else{
                    blink_on=true;
                    invincible=true;
                    LOG.d("Player: Damage:  DAMAGED!!! amount: "+amount);

                    ///Knock player back with velocity
                    knocked_back=true;
                    knock_back_timer=0;
                    // The one unit nudge and clearing collision_B let the knock-back velocity lift
                    // the player off the ground. In water or lava no upward velocity is set.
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
       * Clears armor slots only; head_vanity, hand slots and tools stay equipped.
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
      * Reports whether the selected item's id matches the item in the slot it would go in. Armor
      * spot is checked first, then tool type, then hand. item_selected must not be null, since its
      * name is logged first.
      */
     public Boolean ArmorOrItemIsEquipped(Item_2015_30_04 item_selected)
    {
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
            // A ring counts as equipped if either ring slot holds the same id.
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
            // Two-handed items are looked up in the off-hand slot but reported as main hand.
            if(offhand_equipped!=null && offhand_equipped.id == item_selected.id)
            {
                equipped_type=ARMOR_MAIN_HAND;
            }
        }
        if(equipped_type==ARMOR_NONE)
        {
                equipped =false;
        }
        return equipped;
    }


   public void EquipBestToolsWeapons(InventoryContainer ic)
   {
                    // Each tool slot is filled only when empty or holding the "nothing" item, so
                    // chosen tools are never replaced. Swords fill the main hand.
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

     public void TeleportToSpawn()
    {
        x=spawn_x;
        y=spawn_y;
        // Resetting fall_dam_last_y to -1 keeps the jump from counting as a fall for damage.
        fall_dam_last_y=-1;
        collision_B = false;
        blink_on=true;
    }
    public void TeleportToPos(float x2, float y2)
    {
        x = x2;
        y=y2;
        fall_dam_last_y=-1;
        collision_B = false;
        blink_on=true;
    }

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
    
     public Boolean HasInitialSpawnSetup()
    {
        // A spawn of exactly (0, 0) reads as not set up.
        if(spawn_x!=0 || spawn_y!=0)
            return true;
        
        return false;
    }
    
    /**
     * The light is refreshed only once it exists; CreateLight later applies the held item itself.
     */
    public void SetItemHeld(Item_2015_30_04 item_attempting_give)
    {
        this.item_held=item_attempting_give;

        if(light!=null)
        {
            UpdateLight();
        }
        
        GetTotalDamage();
    }
    
    
    public void CreateLight(ArrayList<Light> lights)
    {
        // Called again, this does nothing, so the light is never added to the list twice.
        if(light==null)
        {
            light = new Light();
            light.SetTarget(this);
            UpdateLight();
            lights.add(light);
        }
    }
    public void UpdateLight()
    {
        if(light!=null)
        {
            // item_held must be set before this runs, or the id lookup fails. A held torch or a
            // mining helmet in either head slot gives torch lighting.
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
