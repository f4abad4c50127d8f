/*
 * Defines a non-player character built on PlayerNew, plus the dialogue tree, the plain description
 * record and the loader that creates the game's three fixed NPCs. On the server, UpdateOnServer
 * drives a simple timed wander around the spawn point. On the client, UpdateOnClient only
 * recomputes state. NPCLoaded first fills three NPCJSON descriptions (LoadJSON) and then turns
 * them into NPC instances (CreateNPCs), resolving item names through the ExternalAssetManager and
 * localizing dialogue keys. CreateNPCs reads the description fields, so LoadJSON must run first,
 * and GetNPCs returns null until CreateNPCs has run.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.the_hinterlands.StringConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

public class NPC extends PlayerNew{
	/**
	 * Both update messages are built only by the two-argument constructor, passing this NPC; the
	 * no-argument constructor leaves them null.
	 */
	public RegisterClassesForKryo.NPCUpdateTCP npc_update_tcp;
	public RegisterClassesForKryo.NPCUpdateUDP npc_update_udp;
    public Dialogue dialogue;
    public boolean merchant = false;
    /**
     * items_sells and items_sells_from_player are parallel lists: each CreateNPC method adds one
     * false flag per sold item, so any later add or remove must touch both to keep their lengths
     * equal.
     */
    public Items.Item_2015_30_04[] items_buys;
    public ArrayList<Items.Item_2015_30_04> items_sells;
    public ArrayList<Boolean> items_sells_from_player;
    /**
     * Default markup; each CreateNPC method overwrites it with the description's value.
     */
    public float markup_from_player = .3f;
    
    /**
     * The next wander delay is drawn uniformly between min and max, in the same units as the delta
     * passed to UpdateOnServer.
     */
    public float npc_wander_delay_max = 20;
    public float npc_wander_delay_min = 5;
    public float npc_wander_delay = 0;
    /**
     * Horizontal distance from spawn_x beyond which the wander step steers the NPC back toward
     * spawn instead of picking a random direction.
     */
    public float npc_wander_max_distance = 320;
    public float npc_wander_timer = 0;
    
    public float npc_fall_max_distance_x = 1280;
    /**
     * Vertical distance from spawn_y beyond which the wander step teleports the NPC back to its
     * spawn point.
     */
    public float npc_fall_max_distance_y = 2560;
    
    /**
     * Created only by the two-argument constructor, so UpdateOnServer needs an NPC built that way
     * or it throws on the first rand call.
     */
    Random rand;
    
	
	/**
	 * Leaves rand, the update messages and the wander delay unset (delay stays 0).
	 */
	public NPC(){ 
		super();
		
	}
	
	/**
	 * Accumulates delta until it passes npc_wander_delay, then resets the timer and draws a new
	 * delay. For example, nextFloat 0.4 with the defaults gives 0.4 * (20 - 5) + 5 = 11 before the
	 * next decision.
	 */
	public void UpdateOnServer(float delta){
			npc_wander_timer += delta;
			if (npc_wander_timer > npc_wander_delay){
				npc_wander_timer = 0;
				npc_wander_delay = rand.nextFloat() * (npc_wander_delay_max - npc_wander_delay_min) + npc_wander_delay_min;
				// dir is re-randomized on every decision, independently of which movement start is
				// chosen below.
				if (rand.nextBoolean()){
					dir = -1;
				}else{
					dir = 1;
				}
				
				// fell too far from the spawn point: put the NPC back
				if(y > spawn_y + npc_fall_max_distance_y || y < spawn_y - npc_fall_max_distance_y ){
					// Only the y distance is checked, but both coordinates are reset to spawn.
					x = spawn_x;
					y = spawn_y;
				}
				
				// With no horizontal input held, the NPC starts moving. For example, with spawn_x
				// 0 and x 400, 400 > 320 gives LeftStart. Within range, nextInt(2) leaves it idle
				// half the time; otherwise a coin flip picks the direction.
				if (!right_down && !left_down){
					if (spawn_x < x && x - spawn_x > npc_wander_max_distance){
						LeftStart();
					}else if (spawn_x > x && spawn_x - x > npc_wander_max_distance){
						RightStart();
					}else{
						if (rand.nextInt(2) == 0){
							if (rand.nextBoolean()){
								LeftStart();
							}else{
								RightStart();
							}
						}
					}
				}else{
					// While moving, a decision stops all input, so the NPC alternates between
					// walking and standing across successive decisions.
					RightStop();
					LeftStop();
					UpStop();
				}
				// Both percents are reset to .5 after every decision, whichever branch ran.
				left_down_percent = .5f;
				right_down_percent = .5f;
			}
			// Runs on every call, not only when the timer expires: in water the NPC holds UpStart
			// and heads toward spawn_x. At exactly spawn_x, no horizontal input is started.
			if (in_water){
				UpStart();
				if (spawn_x < x){
					LeftStart();
					
				}else if (spawn_x > x){
					RightStart();
				}
		}
	}
	
	/**
	 * The client makes no movement decisions; it only derives state from values set elsewhere.
	 */
	public void UpdateOnClient(float delta){
		FigureOutState();
	}
	
	
	/**
	 * Assigns the byte id, builds the network update messages around this NPC, and draws the first
	 * delay so the first wander decision is not immediate.
	 */
	public NPC (ExternalAssetManager e, byte id){
		super(e);	
		this.id_byte = id;
		npc_update_tcp = new RegisterClassesForKryo.NPCUpdateTCP(this);
		npc_update_udp = new RegisterClassesForKryo.NPCUpdateUDP(this);
		
		rand = new Random();
		npc_wander_delay = rand.nextFloat() * (npc_wander_delay_max - npc_wander_delay_min) + npc_wander_delay_min;

	}
	
	/**
	 * A node in a conversation tree: NPC_dialogue is the NPC's line, and responses[i] pairs with
	 * actions[i]. In the trees built here, a non-negative action equals the index of the child
	 * added for that response, and negative actions are the constants below.
	 */
	public static class Dialogue{
		public String NPC_dialogue;
		public String responses[];
		public int actions[];
		
		public ArrayList<Dialogue> children;
		
    	/**
    	 * These are negative, so they never coincide with the non-negative child indices used in
    	 * the shown trees.
    	 */
    	public static int ACTION_BACK = -1;
    	public static int ACTION_OPEN_STORE = -2;
    	public static int ACTION_DAILY_PRIZE = -3;
		public Dialogue parent;
		/**
		 * Set to the node itself by both text constructors.
		 */
		public Dialogue current_dialogue;
		
		public int child_selected = -1;
		
		/**
		 * Leaves children and responses null, so AddChild or GetDialogueFromStringConstants on
		 * such a node throws.
		 */
		public Dialogue(){}
		
		/**
		 * Leaves actions null; a localized copy of this node keeps it null too.
		 */
		public Dialogue(String NPC_dialogue, String responses[]){
			this.NPC_dialogue = NPC_dialogue;
			this.responses = responses;
			children = new ArrayList<Dialogue>();
			current_dialogue = this;
		}
		public Dialogue(String NPC_dialogue, String responses[], int actions[]){
			this.NPC_dialogue = NPC_dialogue;
			this.responses = responses;
			this.actions = actions;
			children = new ArrayList<Dialogue>();
			current_dialogue = this;
		}
		
		/**
		 * Call order fixes the child index that actions refer to, and the back-link lets a node
		 * reach its parent.
		 */
		public void AddChild(Dialogue d){
			children.add(d);
			d.parent = this;
		}
		
		// builds a localized copy of the dialogue tree, treating its texts as string keys
		public static Dialogue GetDialogueFromStringConstants(Dialogue raw_d, Dialogue parent){
			// Recurses depth first: each node's texts are replaced by their localized text, and
			// each copied child gets the new copy as its parent, so the copy never links back into
			// the raw tree.
			String responses[] = new String[raw_d.responses.length];
			for (int i=0;i<raw_d.responses.length;i++){
				StringConstants.StringWithLocalization s = new StringConstants.StringWithLocalization(raw_d.responses[i]);
				responses[i] = s.loc.GetText();
			}
			StringConstants.StringWithLocalization s = new StringConstants.StringWithLocalization(raw_d.NPC_dialogue);
			// The actions array is passed by reference, so the raw and localized nodes share it.
			Dialogue d = new Dialogue(s.loc.GetText(), responses, raw_d.actions);
			if (parent != null){
				d.parent = parent;
			}
			// Children are copied in their original order, so the child indices used by actions
			// stay valid in the copy.
			for (int i=0;i<raw_d.children.size();i++){
				d.children.add(GetDialogueFromStringConstants(raw_d.children.get(i), d));
			}
			return d;
		}
	}
	
	/**
	 * A plain description whose hair, sex and equipment are names; CreateNPC methods turn them
	 * into indices and items.
	 */
	public static class NPCJSON{
		public String name;
		public Color color_skin;
		public Color color_hair;
		public Color color_eye;
		public Color color_shirt;
		public Color color_pants;
		public Color color_undershirt;
		public Color color_shoes;
		
		public String hair_sel;
		public String sex;
		
		public String feet_equipped;
		public String chest_equipped;
		public String legs_equipped;
		public String head_equipped;
		
		public Dialogue dialogue;
		public String [] items_sells;
		public String [] items_buys;
		
		public boolean merchant = false;

		public float markup_from_player = .3f;
		
	}
	
	/**
	 * Holds the three descriptions and the NPCs built from them.
	 */
	public static class NPCLoaded{
		NPCJSON npc1_json;
		NPCJSON npc2_json;
		NPCJSON npc3_json;
		
		private NPC npc1;
		private NPC npc2;
		private NPC npc3;
		NPC npcs[];
		
		
		/**
		 * Must run before CreateNPCs, which reads npc1_json through npc3_json.
		 */
		public void LoadJSON(){
			CreateNPC1JSON();
			CreateNPC2JSON();
			CreateNPCMysteryJSON();
		}
		
		/**
		 * Ids are consecutive values starting at the byte minimum; the array order is npc1, npc2,
		 * npc3.
		 */
		public void CreateNPCs(ExternalAssetManager e){
			CreateNPC1(e, (byte) -128);
			CreateNPC2(e, (byte) -127);
			CreateNPCMystery(e, (byte) -126);
			
			npcs = new NPC[3];
			npcs[0] = npc1;
			npcs[1] = npc2;
			npcs[2] = npc3;
		}
		
		/**
		 * Null until CreateNPCs has run.
		 */
		public NPC[] GetNPCs(){
			return npcs;
		}
		
		public void CreateNPC1JSON(){
			npc1_json = new NPCJSON();
			npc1_json.name = "Chris The Wizard";
			npc1_json.color_skin = colors_skin[2];
			npc1_json.color_eye = colors_eye[0];
			npc1_json.color_hair = colors_hair[0];
			// Channel values from 0 to 255 are divided by 255 to give the 0 to 1 floats Color
			// takes.
			npc1_json.color_shirt = new Color(54f/255f, 90f/255f, 130f/255f, 1);
			npc1_json.color_pants = new Color(81f/255f, 68f/255f, 59f/255f, 1);
			npc1_json.color_undershirt = new Color(42f/255f, 32f/255f, 26f/255f, 1);
			npc1_json.color_shoes = new Color(0, 0, 0, 1);
					
			npc1_json.hair_sel = "hair_beard_short";
			npc1_json.sex = "male";
			npc1_json.feet_equipped = "dress_shoes";
			npc1_json.chest_equipped = "dress_shirt";
			npc1_json.legs_equipped = "dress_pants";
			npc1_json.head_equipped = "hat_wizard";
			npc1_json.merchant = true;
			
	        String responses[] = {"npc_show_wares", "npc_what_to_do", "npc_who_are_you", "npc_leave"};
	        // Response 0 opens the store, responses 1 and 2 lead to children d1 and d2 (indices 0
	        // and 1), and response 3 goes back.
	        int actions[] = {Dialogue.ACTION_OPEN_STORE, 0, 1, Dialogue.ACTION_BACK};
	        String responses2[] = {"npc_back"};
	        int actions2[] = {Dialogue.ACTION_BACK};
	        String responses3[] = {"npc_tell_me_more", "npc_back"};
	        int actions3[] = {0, Dialogue.ACTION_BACK};
	        String responses4[] = {"npc_back"};
	        int actions4[] = {Dialogue.ACTION_BACK};
	        npc1_json.dialogue = new Dialogue("npc_welcome", responses, actions);
	        Dialogue d1 = new Dialogue("npc_what_to_do_resp", responses2, actions2);
	        Dialogue d2 = new Dialogue("npc_intro_chris", responses3, actions3);
	        Dialogue d3 = new Dialogue("npc_hinterlands_reality", responses4, actions4);
	        npc1_json.dialogue.AddChild(d1);
	        npc1_json.dialogue.AddChild(d2);
	        // d3 is d2's only child, so d2's action 0 ("npc_tell_me_more") leads to it.
	        d2.AddChild(d3);
	        
	        String buys[] = {
	        		"angel_wings",
	        		"dragon_wings",
	        		"lamppost",
	        		"chair_wooden",
	        		"table_wooden",
	        		"chandelier",
	        		"chest_basic",
	        		"concrete",
	        		"helmet_mining",
	        		"helmet_iron_t",
	        		"helmet_pac_rim",
	        		"helmet_cat",
	        		"helmet_dog",
	        		"helmet_dragon",
	        		"mask_shark",
	        		"mask_parrot",
	        		"hat_wizard",
	        		"hat_mystery",
	        		"ore_copper",
	        		"dagger_wood",
	        		"bo_wood",
	        		"armor_stone_helmet",
	        		"wig",
	        		"sign",
	        		"candy_charms",
	        		"candy_kat",
	        		"candy_charlie",
	        		"candy_now_issac",
	        		"candy_tony_bar",
	        		"radio",
	        		"tv",
	        		"bathtub",
	        		"fridge",
	        		"clock_grandfather",
	        		"oven",
	        		"toilet",
	        		"couch",
	        		"chair_comfy",
	        		"piano_grand",
	        		"microwave",
	        		"lamp_small",
	        		"flowers_hanging",
	        		"flower_stand",
	        		};
	        // The cloned array holds the same names, so the sell and buy lists start identical.
	        String sells[] = buys.clone();
	        npc1_json.items_sells = sells;
	        npc1_json.items_buys = buys;
	        npc1_json.markup_from_player = .3f;
		}
		
		/**
		 * Fills customization slots 0 to 6 in this order: skin, eye, hair, shirt, pants,
		 * undershirt, shoes. A hair or sex name that is not found (-1) falls back to index 0
		 * before SetSex runs.
		 */
		public void CreateNPC1(ExternalAssetManager e, byte id){
			npc1 = new NPC(e, id);
			npc1.name = npc1_json.name;
			npc1.colors_customization[0] = npc1_json.color_skin;
			npc1.colors_customization[1] = npc1_json.color_eye;
			npc1.colors_customization[2] = npc1_json.color_hair;
			npc1.colors_customization[3] = npc1_json.color_shirt;
			npc1.colors_customization[4] = npc1_json.color_pants;
			npc1.colors_customization[5] = npc1_json.color_undershirt;
			npc1.colors_customization[6] = npc1_json.color_shoes;
			
			npc1.hair_sel = Constants.FindStringInArray(npc1_json.hair_sel, hairs);
			if (npc1.hair_sel == -1){
				npc1.hair_sel = 0;
			}
			
			npc1.sex = Constants.FindStringInArray(npc1_json.sex, SEXES);
			if (npc1.sex == -1){
				npc1.sex = 0;
			}
			
			npc1.SetSex(npc1.sex);
			
	        // The looked-up items are stored without a null check.
	        npc1.feet_equipped = e.GetItemByName(npc1_json.feet_equipped);
	        npc1.chest_equipped = e.GetItemByName(npc1_json.chest_equipped);
	        npc1.legs_equipped = e.GetItemByName(npc1_json.legs_equipped);
	        npc1.head_equipped = e.GetItemByName(npc1_json.head_equipped);
	        npc1.merchant = npc1_json.merchant;
	        
	        // The NPC keeps the localized copy; the root's parent stays null.
	        npc1.dialogue = Dialogue.GetDialogueFromStringConstants(npc1_json.dialogue, null);
	        
			// items_buys keeps the description's order and length, and every starting sell item is
			// flagged false in the parallel list.
			npc1.items_buys = new Items.Item_2015_30_04[npc1_json.items_buys.length];
			npc1.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc1.items_sells_from_player = new ArrayList<Boolean>();
			
			for (int i=0;i<npc1_json.items_buys.length;i++){
				npc1.items_buys[i] = e.GetItemByName(npc1_json.items_buys[i]);
			}
			for (int i=0;i<npc1_json.items_sells.length;i++){
				npc1.items_sells.add(e.GetItemByName(npc1_json.items_sells[i]));
				npc1.items_sells_from_player.add(false);
			}
			npc1.markup_from_player = npc1_json.markup_from_player;


		}
		
		/**
		 * Same layout as the first NPC, but the "who are you" child has only a back response, so
		 * the tree is two levels deep.
		 */
		public void CreateNPC2JSON(){
			npc2_json = new NPCJSON();
			npc2_json.name = "Megan The Mage";
			npc2_json.color_skin = colors_skin[2];
			npc2_json.color_eye = colors_eye[0];
			npc2_json.color_hair = new Color(0, 0, 0, 1);
			npc2_json.color_shirt = new Color(54f/255f, 90f/255f, 130f/255f, 1);
			npc2_json.color_pants = new Color(81f/255f, 68f/255f, 59f/255f, 1);
			npc2_json.color_undershirt = new Color(42f/255f, 32f/255f, 26f/255f, 1);
			npc2_json.color_shoes = new Color(0, 0, 0, 1);
					
			npc2_json.hair_sel = "hair_pony_tail_short_bangs";
			npc2_json.sex = "female";
			npc2_json.feet_equipped = "dress_shoes";
			npc2_json.chest_equipped = "dress_shirt";
			npc2_json.legs_equipped = "dress_pants";
			npc2_json.head_equipped = "hat_wizard";
			npc2_json.merchant = true;
			
	        String responses[] = {"npc_show_wares", "npc_what_to_do", "npc_who_are_you", "npc_leave"};
	        int actions[] = {Dialogue.ACTION_OPEN_STORE, 0, 1, Dialogue.ACTION_BACK};
	        String responses2[] = {"npc_back"};
	        int actions2[] = {Dialogue.ACTION_BACK};
	        String responses3[] = {"npc_back"};
	        int actions3[] = {Dialogue.ACTION_BACK};
	        npc2_json.dialogue = new Dialogue("npc_welcome", responses, actions);
	        Dialogue d1 = new Dialogue("npc_what_to_do_resp", responses2, actions2);
	        Dialogue d2 = new Dialogue("npc_intro_megan", responses3, actions3);
	        npc2_json.dialogue.AddChild(d1);
	        npc2_json.dialogue.AddChild(d2);
	        
	        String buys[] = {
	        		"bottle",
	        		"small_health_potion",
	        		"potion_health_regen",
	        		"fall_damage_potion",
	        		"potion_flying",
	        		"potion_damage_decrease_brown",
	        		"potion_damage_decrease_stone",
	        		"potion_instant_hit_dirt",
	        		"potion_instant_hit_stone",	        		
	        		"bottle_dye",
	        		"dye_green",
	        		"dye_red",
	        		"dye_blue",
	        		"dye_yellow",
	        		};
	        String sells[] = {
	        		"bottle",
	        		"small_health_potion",
	        		"potion_health_regen",
	        		"fall_damage_potion",
	        		"potion_flying",
	        		"potion_damage_decrease_brown",
	        		"potion_damage_decrease_stone",
	        		"potion_instant_hit_dirt",
	        		"potion_instant_hit_stone",	        		
	        		"bottle_dye",
	        		"dye_green",
	        		"dye_red",
	        		"dye_blue",
	        		"dye_yellow"
	        		};
	        
	        npc2_json.items_sells = sells;
	        npc2_json.items_buys = buys;
	        npc2_json.markup_from_player = .3f;
		}
		
		/**
		 * Same steps as CreateNPC1, reading npc2_json and storing into npc2.
		 */
		public void CreateNPC2(ExternalAssetManager e, byte id){
			npc2 = new NPC(e, id);
			npc2.name = npc2_json.name;
			npc2.colors_customization[0] = npc2_json.color_skin;
			npc2.colors_customization[1] = npc2_json.color_eye;
			npc2.colors_customization[2] = npc2_json.color_hair;
			npc2.colors_customization[3] = npc2_json.color_shirt;
			npc2.colors_customization[4] = npc2_json.color_pants;
			npc2.colors_customization[5] = npc2_json.color_undershirt;
			npc2.colors_customization[6] = npc2_json.color_shoes;
			
			
			npc2.hair_sel = Constants.FindStringInArray(npc2_json.hair_sel, hairs);
			if (npc2.hair_sel == -1){
				npc2.hair_sel = 0;
			}
			
			npc2.sex = Constants.FindStringInArray(npc2_json.sex, SEXES);
			if (npc2.sex == -1){
				npc2.sex = 0;
			}
			
			npc2.SetSex(npc2.sex);

	       npc2.feet_equipped = e.GetItemByName(npc2_json.feet_equipped);
	       npc2.chest_equipped = e.GetItemByName(npc2_json.chest_equipped);
	       npc2.legs_equipped = e.GetItemByName(npc2_json.legs_equipped);
	       npc2.head_equipped = e.GetItemByName(npc2_json.head_equipped);
	       npc2.merchant = npc2_json.merchant;
	        
	        npc2.dialogue = Dialogue.GetDialogueFromStringConstants(npc2_json.dialogue, null);
	        
	        
			npc2.items_buys = new Items.Item_2015_30_04[npc2_json.items_buys.length];
			npc2.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc2.items_sells_from_player = new ArrayList<Boolean>();
			
			for (int i=0;i<npc2_json.items_buys.length;i++){
				npc2.items_buys[i] = e.GetItemByName(npc2_json.items_buys[i]);
			}
			for (int i=0;i<npc2_json.items_sells.length;i++){

				npc2.items_sells.add(e.GetItemByName(npc2_json.items_sells[i]));
				npc2.items_sells_from_player.add(false);
			}
			npc2.markup_from_player = npc2_json.markup_from_player;
	    
		}
		
		/**
		 * The dialogue root has no children, since its two actions are only the store and back
		 * constants.
		 */
		public void CreateNPCMysteryJSON(){
			npc3_json = new NPCJSON();
			npc3_json.name = "Tolentino the swordmaster";
			npc3_json.color_skin = new Color(0.8f, 0.7f, 0.9f, 1);
			npc3_json.color_eye = new Color(1, 0, 0, 1);
			npc3_json.color_hair = new Color(0, 0, 0, 1);
			npc3_json.color_shirt = new Color(136f/255f, 0f/255f, 22f/255f, 1);
			npc3_json.color_pants = new Color(136f/255f, 0f/255f, 22f/255f, 1);
			npc3_json.color_undershirt = new Color(0, 0, 0, 1);
			npc3_json.color_shoes = new Color(136f/255f, 0f/255f, 22f/255f, 1);
					
			npc3_json.hair_sel = "hair_goatee";
			npc3_json.sex = "male";
			npc3_json.feet_equipped = "dress_shoes";
			npc3_json.chest_equipped = "dress_shirt";
			npc3_json.legs_equipped = "dress_pants";
			npc3_json.head_equipped = "hat_mystery";
			npc3_json.merchant = true;
			
	        String responses[] = {"npc_show_wares", "npc_leave"};
	        int actions[] = {Dialogue.ACTION_OPEN_STORE, Dialogue.ACTION_BACK};
	        npc3_json.dialogue = new Dialogue("npc_welcome", responses, actions);
	        
	        String buys[] = {
	        		"sword_tara1",
	        		"sword_tara2",
	        		"sword_tolen1",
	        		"sword_tolen2",
	        		"sword_tolen3",
	        		"sword_tolen4",
	        		"sword_tolen5",
	        		"sword_tolen6",
	        		"sword_tolen7",
	        		"sword_tolen8",
	        		"sword_tolen9",
	        		"sword_tolen10",
	        		"sword_tolen11",
	        		"sword_tolen12",
	        		"sword_tolen13"
	        		};
	        // The element-by-element copy gives a separate sells array with the same names, as
	        // clone does for the first NPC.
	        String sells[] = new String[buys.length];
	        for (int i=0;i<sells.length;i++){
	        	sells[i] = buys[i];
	        }
	        
	        npc3_json.items_sells = sells;
	        npc3_json.items_buys = buys;
	        npc3_json.markup_from_player = .3f;
		}
		
		/**
		 * Same steps as CreateNPC1, reading npc3_json and storing into npc3, which CreateNPCs
		 * places third.
		 */
		public void CreateNPCMystery(ExternalAssetManager e, byte id){
			npc3 = new NPC(e, id);
			npc3.name = npc3_json.name;
			npc3.colors_customization[0] = npc3_json.color_skin;
			npc3.colors_customization[1] = npc3_json.color_eye;
			npc3.colors_customization[2] = npc3_json.color_hair;
			npc3.colors_customization[3] = npc3_json.color_shirt;
			npc3.colors_customization[4] = npc3_json.color_pants;
			npc3.colors_customization[5] = npc3_json.color_undershirt;
			npc3.colors_customization[6] = npc3_json.color_shoes;
			
			
			npc3.hair_sel = Constants.FindStringInArray(npc3_json.hair_sel, hairs);
			if (npc3.hair_sel == -1){
				npc3.hair_sel = 0;
			}
			
			npc3.sex = Constants.FindStringInArray(npc3_json.sex, SEXES);
			if (npc3.sex == -1){
				npc3.sex = 0;
			}
			
			npc3.SetSex(npc3.sex);

	       npc3.feet_equipped = e.GetItemByName(npc3_json.feet_equipped);
	       npc3.chest_equipped = e.GetItemByName(npc3_json.chest_equipped);
	       npc3.legs_equipped = e.GetItemByName(npc3_json.legs_equipped);
	       npc3.head_equipped = e.GetItemByName(npc3_json.head_equipped);
	       npc3.merchant = npc3_json.merchant;
	        
	        npc3.dialogue = Dialogue.GetDialogueFromStringConstants(npc3_json.dialogue, null);
	        
	        
			npc3.items_buys = new Items.Item_2015_30_04[npc3_json.items_buys.length];
			npc3.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc3.items_sells_from_player = new ArrayList<Boolean>();
			
			for (int i=0;i<npc3_json.items_buys.length;i++){
				npc3.items_buys[i] = e.GetItemByName(npc3_json.items_buys[i]);
			}
			for (int i=0;i<npc3_json.items_sells.length;i++){

				npc3.items_sells.add(e.GetItemByName(npc3_json.items_sells[i]));
				npc3.items_sells_from_player.add(false);
			}
			npc3.markup_from_player = npc3_json.markup_from_player;
	    
		}
		
	}
	
	
}
