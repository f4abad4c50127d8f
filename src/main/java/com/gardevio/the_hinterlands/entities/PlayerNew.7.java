package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.CraftingWindow;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class PlayerNew extends EntityNew 
{
	public static final Byte TEAM_NONE;
	public static final Byte TEAM_NEUTRAL;
	
    ClientNetworkHelper client;
	GameInstance game_instance;
	
	ExternalAssetManager eam;
	
	GameUI game_ui;
	
	public Rectangle2 rect_attack_area;
	public Rectangle2 rect_collect_area;
	public Rectangle2 rect_crafting_area;
    public boolean blocked;
    
	public int attack_hit_count;

    public float dead_timer;

    float dest_x;
	float dest_y;
	
	Boolean dest_changed;
	
	float dest_interpol_steps;
	float dest_curr_step;
	
	public float collect_x_off, collect_y_off;
	
	/** Health regen stuff */
	public float regen_timer;
	public float regen_delay;
	public float regen_amount;
	
	public float eaten_last_timer;
    
    
    /** STATS **/
    /** Potions **/
    public Boolean potion_active_fall_damage;
    public Boolean potion_active_health_regen;
    public float potion_health_regen_delay;
    
    public Boolean potion_active_flying;
    public float potion_timer_flying;
    
    /** Multiplayer */
    Boolean my_char;
    
    int health_last_sent;
    
    int breath_last_sent;
    int hunger_last_sent;
    
    /** Stats */
    public int ach_the_hunger;
    
    /** Hit stuff */
    Boolean can_hit_enemy;
    
    Boolean animation_hit_light;
    Boolean animation_hit_strong;
    public Boolean mine_hit;
    public float attack_multi_strong;
    
    public Byte team;
    
    public float damage_total_current;
    
    /** Testing Stuff */
    Boolean testing_damage;
    float testing_damage_timer;
    float testing_damage_delay;
    float testing_damage_amount;
    
    public String name;
	
    private Items.Item_2015_30_04 item_held;
    
    /** Creation timestamp of this player, in seconds. */
    public float timestamp_secs;
    
	/**
	 * Per-frame update of the local player on the client.
	 * @param timer
	 * @param __instance
	 */
	public void UpdateOnClient(float timer, GameInstance __instance, ClientNetworkHelper client, GameUI __game_ui)
	{
        this.client = client;
        game_ui = __game_ui;
        
        this.game_instance = __instance;
		
		/** No clip: no fall damage, flying on */
		if(noclip) 
		{
			// A value of -1 marks "no fall start recorded", which the landing check skips, so
			// noclip never takes fall damage.
			fall_dam_last_y = -1;
			
			potion_active_flying = true;
			potion_timer_flying = 0;
		}
		
		/** Health regen :) */
		if(health >= 1 && health != health_max)
		{
			regen_timer += timer;
			
			Boolean do_healing = false;
			// With the regen potion active, healing ignores hunger and uses the potion delay
			// instead of regen_delay.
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
			
			if(do_healing)
			{
				regen_timer = 0;
				health += regen_amount;
				// Clamping keeps health from passing health_max when regen_amount would overshoot
				// it.
				if(health > health_max) health = health_max;
			}
		}
		
		// Enemy contact damage is checked every frame. Damage's second argument tags the damage
		// source.
		for(int z = 0; z < game_instance.enemies.size(); z++)
		{
			Enemy e = game_instance.enemies.get(z);
			
			if(e.HitPlayer(this)){ Damage(e.damage, (byte) -128); }
		}
		
		/** PLAYER PROJECTILE COLLISIONS */
		for(int z = 0; z < game_instance.projectiles.size(); z++)
		{
			Projectile p = game_instance.projectiles.get(z);
			
			// Only projectiles owned by this player are tested here. Each client reports hits for
			// its own shots.
			if(p.owner_id == id_byte)
			{
				// A projectile moving on only one axis, with vel.x or vel.y equal to 0, is skipped
				// along with projectiles that have already hit.
				if(!p.hit && p.vel.x != 0 && p.vel.y != 0)
				{
					/** All enemy shoot/playerhits */
					for(int y = 0; y < game_instance.enemies.size(); y++)
					{
						Enemy e = game_instance.enemies.get(y);
						
						if(p.OverlapsEither(e) || e.OverlapsEither(p))
						{
							LOG.d("Player:Hit enemy: " + z + ", direction: " + dir + ", damage: " + p.item.damage + ", enemy health: " + e.health);
							
							/** It's dead, count it */
							if(e.health - p.item.damage < 1)
							{
								LOG.d("Player:Hit enemy: " + z + "SavedGameData.leader_enemies_killed: " + SavedGameData.leader_enemies_killed);
								SavedGameData.leader_enemies_killed++;
								if(SavedGameData.leader_enemies_killed == 5) Game.ainterface.UnlockAchive(2);
								Game.ainterface.UnlockAchive(7);
								Game.ainterface.UnlockAchive(10);
							}
								
							
							// Even after being marked hit, the projectile stays in this loop, so
							// one projectile can still damage several overlapping enemies in the
							// same frame. Later mob types are skipped.
							p.hit = true;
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
						for(int z2 = 0; z2 < game_instance.players.size(); z2++)
						{
							PlayerNew p2 = game_instance.players.get(z2);
							
							if(p2.id_byte != id_byte)
							{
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
		
		// Light hits take priority. Each animation flag is consumed once here, so a hit deals
		// damage on a single frame only.
		if(animation_hit_light)
		{
			attack_hit_multi = 1 * 1;
			// The combo multiplier applies only once attack_number is above zero. Example: a light
			// hit with a multiplier of 1.5 gives 1.5.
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
			UpdateInteractBugs(game_instance.bugs, client, true);
		}
		else
		{
			UpdateInteractBugs(game_instance.bugs, client, false);
		}
		
		
		if(attack_hit_multi != 0)
		{
			/** Calculate hit damage */
			short hit_damage = (short) (this.damage_total_current + (this.damage_total_current * attack_hit_multi));
			LOG.d("PlayerNew: UpdateOnClient: total damage done: " + hit_damage);
			
			// The attack area must be positioned before the overlap tests below.
			GetAttackArea();
			UpdateCollectableBox();
			
			can_hit_enemy = false;
			Boolean can_hit_chest = false;
			
			/** Engage with enemies collision */
			for(int z = 0; z < game_instance.enemies.size(); z++)
			{
				Enemy e = game_instance.enemies.get(z);
				
				/** HIT TEST */
				if(rect_attack_area.OverlapsEither(e) || e.OverlapsEither(rect_attack_area))
				{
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
					
					client.OUT_MobDamage(e.id_byte, hit_damage, RegisterClassesForKryo.MobDamage.ENEMY, (byte) direction, 
						(int) (e.x + (e.width * 0.5f)), (int) (e.y + (e.height * 0.5f)));
					// attack_hit_count counts each mob hit, so one swing can add several.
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
							if(rect_attack_area.OverlapsEither(p) || p.OverlapsEither(rect_attack_area))
							{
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
									// A compound assignment on a short narrows the float result
									// back to a short. Example: 30 * 1.5 gives 45.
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
            Game.ainterface.UnlockAchive(3);

	    	breath_timer += timer;
	    	if(breath_timer > breath_delay)
	    	{
	    		breath_timer = 0;
	    		// The byte cast wraps on overflow, so the clamp below catches values that drop
	    		// below 1.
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
	    	// Setting the timer to its delay on leaving water means the first tick after going
	    	// under takes breath at once.
	    	breath_timer = breath_delay;
	    	breath_zero_timer = 0;
	    	
	    	if(breath < breath_max)
			{
				breath_regen_timer += timer;
				if(breath_regen_timer > breath_regen_delay)
				{
					breath_regen_timer = 0;
					// Overshoot past breath_max is clamped just below.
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
		if(hunger_timer > hunger_delay)
    	{
    		hunger_timer = 0;
    		// Hunger drops on a fixed timer whether or not the player is in water.
    		hunger = (byte) (hunger - hunger_minus);
    		
    		if(hunger < 0)
    		{
    			hunger = 0;
    		}
    	}
    	
    	// Starvation damage repeats every hunger_zero_delay for as long as hunger stays at 0.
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
    		// Positive when the player ended lower than where falling began, because the code
    		// treats a drop in y as a fall. Example: a last ground y of 500 and a landing y of 300
    		// gives a difference of 200.
    		float difference_y = fall_dam_last_y - y;
    		
    		if(!potion_active_fall_damage && difference_y > fall_dam_min_height)
            {
                /** Damage grows in steps of one player height past the minimum fall height. */
                int base_damage = fall_dam_damage_per_height;
                float falling_distance_past_min_height = (difference_y - fall_dam_min_height);
                // Only whole player heights past the minimum fall height add damage. Example: with
                // a minimum of 100, a height of 40 and a difference of 200, the surplus is 100, so
                // two steps are completed.
                int completed_interval_lengths = (int) (falling_distance_past_min_height / height);
                int increase_damage_to_add = completed_interval_lengths * fall_dam_damage_per_height;
                // Example: with 5 damage per height and two completed steps, the total is 5 + 2 *
                // 5 = 15.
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

                Damage(final_damage, (byte) -127);

                // Health below zero is clamped, and the player is put into the dead state right
                // away with no fall height pending.
                if(health < 0)
                {
                    health = 0;
                    state = 3; // dead
                    dead_timer = 0;
                    fall_dam_last_y = -1;
                }
            }

    		// This resets after every landing, whether or not damage was dealt, so the next fall
    		// measures from fresh ground.
    		fall_dam_last_y = -1;
    	}
    	
    	/** LAST PLACE TO TELL THAT FALLING CAN START TO GATHER SPEED - 
         * Once we hit liquid stop the accumulation process. */
    	if(in_water || in_lava) 
    	{
    		// Water or lava keeps moving the start point to the current y, so a plunge into liquid
    		// never counts as a long fall.
    		fall_dam_last_y = y;	
    	}
    	
    	// The start height follows the player while grounded or sliding on a wall, so a fall is
    	// measured only from the last place the player was supported.
    	if(collision_B || wall_friction_active)
    	{
    	    fall_dam_last_y = y;
    	}
    	
    	/** Eat something nasty? */
    	eaten_last_timer += timer;
    	
    	if(mine_hit)
    	{
    		if(item_held != null)
    		{
    			if(item_held.type == Items.FOOD || item_held.type == Items.POTION)
    			{
            		// The use action is consumed before any effect, so a single press eats at most
            		// one item.
            		mine_hit = false;
            		
            		boolean sound_eat = false;
            		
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
                        ach_the_hunger++;
                        if(ach_the_hunger == 20) Game.ainterface.UnlockAchive(8);
                    }

            		LOG.d("PlayerNew: ATE ITEM: " + item_held.name + ", food gives: " + item_held.food_gives);
                        
            		/** If the food gives something back, add it to the inventory. */
            		if(item_held.food_gives != null)
            		{
                    	client.IN_InventoryAddItem(item_held.food_gives.id, (short) 1);
            		}

                    // One unit of the held item is removed after any returned item, such as an
                    // empty container, is added.
                    client.IN_InventoryRemoveItem(item_held.id, (short) 1);
    			}
    		}
    	}
    	
    	/** Testing stuff */
    	if(testing_damage)
    	{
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
	 * Sends stats only when health, breath or hunger differ from the last values sent. It also
	 * shows the change as floating text and detects death.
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
			
			if(health > health_last_sent)
			{
				game_ui.AddDamageText(x + width, y + height, "" + (health - health_last_sent), true);
			}
			else if(health < health_last_sent)
			{
				game_ui.AddDamageText(x + width, y + height, "" + (health - health_last_sent), false);
			}
			
			// Death triggers only on the change from alive to at most 0, so the death state is not
			// restarted on later frames.
			if(health < 1 & health_last_sent > 0)
			{
				state = 3; // dead
				health = 0;
				dead_timer = 0;
			}
			
			// Remembering the sent values keeps an unchanged frame from sending again.
			health_last_sent = health;
			breath_last_sent = breath;
			hunger_last_sent = hunger;
		}
	}
	
	public void SetDest(float n_x, float n_y, Boolean _char) 
	{
	    dest_x = n_x;
	    dest_y = n_y;
	    
	    dest_changed = true;
	    dest_curr_step = 1;
	    
	    my_char = _char;
	    
	    // Only the local character sets the interpolation step count. For others,
	    // dest_interpol_steps keeps its earlier value.
	    if(my_char)
	    {
	    	dest_interpol_steps = 10;
	    }
	}
	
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
	    
	    // The crafting area is centered on the player's position. A station counts only if its
	    // center lies inside it.
	    rect_crafting_area.x = x - (rect_crafting_area.width * 0.5f);
	    rect_crafting_area.y = y - (rect_crafting_area.height * 0.5f);
	    
	    /** All crafting tables */
	    for(CraftTable t : tables)
	    {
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
	    
	     // The window reopens on the category already selected.
	     crafting_window.Open(can_build_table, can_build_furnace, can_build_anvil, crafting_window.cat_sel);
	}
	
	@Override
	public String toString()
	{
		return "Player: " + name + ", collectable_id: " + id_byte + " [" + x + ", " + y + ", "+ width + ", " + height + "]"; 
	}

    public void Render(SpriteBatch batch, TextureRegion region, int level_offset_x)
    {
        // Only the x position is shifted by the level offset, and y is drawn as is.
        batch.draw(region, x + level_offset_x, y, width, height);
    }

    /**
     * Stamps the player with the current system time.
     */
    public void SetTimeStampCreation()
    {
        timestamp_secs = Constants.GetSystemTimeSec();
        LOG.d("Player: Created player with unique timestamp: " + timestamp_secs);
    }
}
