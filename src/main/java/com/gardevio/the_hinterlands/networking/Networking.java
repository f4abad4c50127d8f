/*
 * Defines the byte layout of the game's network messages. It holds a table of short message-type
 * codes, a base message class with the type, an optional message id and resend bookkeeping, and
 * one subclass per message kind that turns its fields into a byte array and back. Hand-written
 * subclasses lay out bytes field by field, while NetWorkGenMessageAuto subclasses describe their
 * payload as an ordered Object array whose element classes drive both encoding and decoding. Every
 * encoded message starts with its type short; with Game.UNRELIABLE_MESSAGING on, all auto-encoded
 * messages and two hand-written ones (NetPlayerInitial, NetTransmitChunk) put the 4-byte
 * id_message next. Sender and receiver must agree on that flag and on each subclass's field order,
 * since nothing in the bytes marks where one field ends.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public class Networking {

    /**
     * Starts equal to MAX_BUFFER_SIZE_NORMAL (1024). These size fields are public and non-final,
     * so other code can swap in the smaller Bluetooth limit at run time; any message whose
     * total_bytes is meant to fit one buffer has to stay under whichever value is current.
     */
    public static int MAX_BUFFER_SIZE = 1024;
    
    public static int MAX_BUFFER_SIZE_BLUETOOTH = 990;
    /**
     * Plain float settings with no unit enforced here; like the buffer sizes they are mutable
     * statics shared by every user of this class.
     */
    public static float CLIENT_DELAY = 0.05f;
    public static float SERVER_DELAY_SEND_OUT = 0.05f;
    public static int MAX_BUFFER_SIZE_NORMAL = 1024;
    
    /**
     * Message-type codes sit at the very bottom of the short range, starting from Short.MIN_VALUE
     * (-32768, SERVER_READY). Receivers choose a decoding class from this first short, so each
     * code has to be distinct; the values are grouped by topic in this table, not sorted, so check
     * the whole table, including CONFIRM_MESSAGE further down, before taking a new one.
     */
    public static final short UPDATE_PLAYER = (short)(-32765);
    public static final short SERVER_READY = (short)(-32768);
    public static final short REQUEST_CHUNK = (short)(-32764);
    public static final short PLAYER_INITIAL = (short)(-32763);
    
    public static final short REQUEST_CHUNKS = (short)(-32761);
    public static final short TRANSMIT_CHUNK = (short)(-32760);
    public static final short UPDATE_KEYS = (short)(-32762);
    public static final short ADD_PLAYER = (short)(-32766);
    public static final short LOGIN_FROM_SERVER = (short)(-32767);
    public static final short SERVER_TIME = (short)(-32758);
    public static final short TIMESET = (short)(-32728);
    
    public static final short PLAYER_REMOVE = (short)(-32757);
    public static final short TILE_REMOVE = (short)(-32756);
    public static final short TILEBG_REMOVE = (short)(-32752);
    public static final short TILEBG_SETTYPE = (short)(-32750);
    public static final short TILE_SETTYPE = (short)(-32751);
    public static final short TILE_BGTOFG = (short)(-32688);
    public static final short TILE_FGTOBG = (short)(-32687);
    public static final short ITEM_REMOVE = (short)(-32748);
    public static final short ITEM_PLACE = (short)(-32749);
    public static final short PLAYER_SWINGING = (short)(-32753);
    public static final short PLAYER_ITEM_HELD = (short)(-32755);
    public static final short DOOR_INTERACT = (short)(-32747);
    public static final short SPAWN_SET = (short)(-32737);
    public static final short CHEST_ITEMS = (short)(-32735);
    public static final short CHEST_REQ_ITEMS = (short)(-32736);
    public static final short CHEST_CLOSED = (short)(-32730);
    public static final short CHEST_EMPTY = (short)(-32731);
    public static final short CHEST_REMOVE_ALL = (short)(-32732);
    public static final short CHEST_ADD_ITEM = (short)(-32733);
    public static final short CHEST_REMOVE_ITEM = (short)(-32734);
    public static final short CHEST_MOVE_ITEM = (short)(-32689);
    public static final short CHEST_REMOVE_ITEM_COUNT = (short)(-32686);

    
    public static final short INVENTORY_ADD_ITEM = (short)(-32727);
    public static final short INVENTORY_REMOVE_ITEM = (short)(-32743);
    public static final short COLLECTABLE_COLLECTED = (short)(-32744);
    public static final short COLLECTABLE_SPAWN = (short)(-32754);
    public static final short COLLECTABLE_UPDATE = (short)(-32745);
    
    public static final short ENEMY_UPDATE = (short)(-32740);
    public static final short ENEMY_SPAWNED = (short)(-32741);
    public static final short ENEMY_REMOVE = (short)(-32739);
    
    
    public static final short LIVESTOCK_UPDATE = (short)(-32725);
    public static final short LIVESTOCK_SPAWNED = (short)(-32726);
    public static final short LIVESTOCK_REMOVE = (short)(-32724);
    
    public static final short BUG_REMOVE = (short)(-32715);
    public static final short BUG_SPAWNED = (short)(-32716);
    
    public static final short TROUT_UPDATE = (short)(-32708);
    public static final short TROUT_SPAWNED = (short)(-32709);
    public static final short TROUT_REMOVE = (short)(-32707);
    
    /**
     * Used by NetSendPassword, whose payload also carries a version string and a mode or response
     * byte, not just the password.
     */
    public static final short PASSWORD = (short)(-32742);
    
    public static final short TREE_UPDATE = (short)(-32720);
    public static final short TREE_ADD = (short)(-32721);
    public static final short TREE_REMOVE = (short)(-32722);
    public static final short TREE_HARVEST = (short)(-32717);
    public static final short TREES = (short)(-32723);
    
    /**
     * TEXT carries only a string (NetText); TEXT2 adds an int id after the string (NetText2).
     */
    public static final short TEXT = (short)(-32718);
    public static final short TEXT2 = (short)(-32694);
    
    public static final short PLAYER_BUFF = (short)(-32719);
    
    public static final short PLAYER_TEAM_CHANGED = (short)(-32690);
    public static final short PLAYER_DIED = (short)(-32691);
    public static final short PLAYER_PUSHED = (short)(-32692);
    
    public static final short PVP_DAMAGE = (short)(-32693);
    public static final short HEALTH_UPDATE_PLAYER = (short)(-32706);
    public static final short HEALTH_UPDATE_MOB = (short)(-32705);
    
    public static final short PROJECTILE_SPAWN = (short)(-32703);
    public static final short PROJECTILE_SPAWN_REQ = (short)(-32704);
    public static final short PROJECTILE_REMOVE = (short)(-32702);
    /**
     * Both vote codes are used by messages that reset WAIT_TYPE to NO_RESPONSE_NEEDED, so they are
     * never re-queued by Update.
     */
    public static final short GPLAY_VOTE_RANDOM_SERVER = (short)(-32701);
    public static final short GPLAY_VOTE_SERVER = (short)(-32729);
    
    /**
     * Used by the NetMasterServ* and NetServBasicInfo* classes, all of which also opt out of
     * resending.
     */
    public static final short MASTER_SERV_SERV_CONNECT = (short)(-32700);
    public static final short MASTER_SERV_CLIENT_CONNECT = (short)(-32699);
    public static final short MASTER_SERV_SERV_RESP = (short)(-32698);
    public static final short MASTER_SERV_CLIENT_RESP = (short)(-32697);
    public static final short SERV_BASIC_INFO_REQ = (short)(-32696);
    public static final short SERV_BASIC_INFO = (short)(-32695);
    
    /**
     * NetLatencyCheck sends a single float time_sec under this code.
     */
    public static final short LAT_CHECK = (short)(-32738);
    
    public static final short PLAYER_RESPAWN = (short)(-32710);
    public static final short PLAYER_TELEPORT = (short)(-32711);
    /**
     * Three separate player-update layouts share this block: PLAYER_UPDATE_TO_SERVER is
     * NetPlayerUpdateToServer (20 slots), PLAYER_UPDATE_NEW is NetPlayerUpdateNew (24 slots) and
     * PLAYER_UPDATE_FROM_SERVER is NetPlayerUpdateFromServer (6 slots); UPDATE_PLAYER above
     * belongs to the hand-written NetPlayerUpdate.
     */
    public static final short PLAYER_UPDATE_TO_SERVER = (short)(-32713);
    public static final short PLAYER_UPDATE_NEW = (short)(-32714);
    public static final short PLAYER_UPDATE_FROM_SERVER = (short)(-32712);
    
    
	/**
	 * Maps a message-type code to its constant name for log lines. Only the codes listed in the
	 * switch are named; others, such as TEXT2 or CHEST_ITEMS, return the fallback text, which
	 * shows the raw code and its offset from SERVER_READY. Example: TEXT2 is -32694, and -32694 -
	 * (-32768) = 74, so the log shows "aka 74", letting a reader count up from the bottom of the
	 * range.
	 */
	public static String GetName(short type){
		String s = "Type not set in networking:(" + type + " aka " + (type - SERVER_READY);

        switch (type) {
            case SERVER_READY:
                s = "SERVER_READY";
                break;
            // CONFIRM_MESSAGE is declared after this method; a compile-time constant can serve as
            // a case label wherever it is declared in the class.
            case CONFIRM_MESSAGE:
                s = "CONFIRM_MESSAGE";
                break;
            case REQUEST_CHUNK:
                s = "REQUEST_CHUNK";
                break;
            case PLAYER_INITIAL:
                s = "PLAYER_INITIAL";
                break;
            case UPDATE_KEYS:
                s = "UPDATE_KEYS";
                break;
            case UPDATE_PLAYER:
                s = "UPDATE_PLAYER";
                break;
            case ADD_PLAYER:
                s = "ADD_PLAYER";
                break;
            case LOGIN_FROM_SERVER:
                s = "LOGIN_FROM_SERVER";
                break;
            case REQUEST_CHUNKS:
                s = "REQUEST_CHUNKS";
                break;
            case TRANSMIT_CHUNK:
                s = "TRANSMIT_CHUNK";
                break;
            case SERVER_TIME:
                s = "SERVER_TIME";
                break;
            case PLAYER_REMOVE:
                s = "PLAYER_REMOVE";
                break;
            case TILE_REMOVE:
                s = "TILE_REMOVE";
                break;
            case TILEBG_REMOVE:
                s = "TILEBG_REMOVE";
                break;
            case PLAYER_SWINGING:
                s = "PLAYER_SWINGING";
                break;
            case TILEBG_SETTYPE:
                s = "TILEBG_SETTYPE";
                break;
            case TILE_SETTYPE:
                s = "TILE_SETTYPE";
                break;
            case ITEM_PLACE:
                s = "ITEM_PLACE";
                break;
            case ITEM_REMOVE:
                s = "ITEM_REMOVE";
                break;
            case DOOR_INTERACT:
                s = "DOOR_INTERACT";
                break;
            case PASSWORD:
                s = "PASSWORD";
                break;
            case COLLECTABLE_UPDATE:
                s = "COLLECTABLE_UPDATE";
                break;
            case PLAYER_ITEM_HELD:
                s = "PLAYER_ITEM_HELD";
                break;
            case TEXT:
                s = "TEXT";
                break;
            case TREES:
                s = "TREES";
                break;
            case LIVESTOCK_UPDATE:
                s = "LIVESTOCK_UPDATE";
                break;
            case LAT_CHECK:
                s = "LAT_CHECK";
                break;
            case ENEMY_UPDATE:
                s = "ENEMY_UPDATE";
                break;
            case TROUT_UPDATE:
                s = "TROUT_UPDATE";
                break;
            case PLAYER_UPDATE_NEW:
                s = "PLAYER_UPDATE_NEW";
                break;
            case PLAYER_UPDATE_FROM_SERVER:
                s = "PLAYER_UPDATE_FROM_SERVER";
                break;
        }
		
		return s;
	}
	
	
	/**
	 * Its value -32759 lies between TRANSMIT_CHUNK (-32760) and SERVER_TIME (-32758), so this
	 * declaration has to be checked along with the table above when picking a new code.
	 */
	public static final short CONFIRM_MESSAGE	=											(short)(-32759);//type, ref id of message to confirm
	
	
	/**
	 * Base of every message: it keeps the type code, the last encoded bytes, a total_bytes size
	 * that hand-written subclasses add up in their constructors, and a small send-state machine.
	 * This class never sets SENT_WAITING_FOR_CONF or SENT_DELETE_ME itself; only Update moves a
	 * message, and only back to WAITING_TO_BE_SENT. Subclasses override GetByteArray and
	 * SetByteArray; the versions here write or skip just the type short.
	 */
	public static class NetWorkGenMessage{
		
		/**
		 * Id counter shared by every message object in the process. Starting at Integer.MAX_VALUE
		 * makes the first GetId overflow to Integer.MIN_VALUE, so ids run MIN_VALUE, MIN_VALUE +
		 * 1, and so on, and MAX_VALUE itself is never handed out.
		 */
		public static int LAST_ID = Integer.MAX_VALUE;
		
		/**
		 * Send states: 0 queued, 1 sent and awaiting a confirmation, 2 finished; Update reads only
		 * state 1.
		 */
		public static final int WAITING_TO_BE_SENT	=	0;
		public static final int SENT_WAITING_FOR_CONF	= 1;
		public static final int SENT_DELETE_ME	= 		2;
		
		/**
		 * WAIT_TYPE values: RESPONSE_NEEDED lets Update re-queue a message that stays unconfirmed,
		 * NO_RESPONSE_NEEDED makes Update ignore it.
		 */
		public static final int NO_RESPONSE_NEEDED = 0;
		public static final int RESPONSE_NEEDED = 1;
		
		public int state = WAITING_TO_BE_SENT;
		
		public int WAIT_TYPE = NO_RESPONSE_NEEDED;
		
		public byte[] byte_array;
		/**
		 * Encoded length in bytes. Hand-written subclasses add to it with += in their
		 * constructors, so that setup must run once per object; auto-encoded messages reset it to
		 * zero and recount on every GetByteArray.
		 */
		public int total_bytes = 0;
		public short message_type;
		
		/**
		 * GetId never produces Integer.MAX_VALUE, so an id still equal to it means GetId was not
		 * run on this object and no id was decoded into it.
		 */
		public int id_message = Integer.MAX_VALUE;
        
        /**
         * resend_timer accumulates the delta values passed to Update and is compared with
         * resend_delay in the same units; resend_number counts re-queues as a float (1.0, 2.0,
         * ...), and resend_number_max holds a default ceiling of 3.0 next to that count.
         */
        public float resend_timer = 0;
        public float resend_delay = 3;
        public float resend_number = 0;
        public float resend_number_max = 3.0f;
        
		/**
		 * Every subclass constructor that does not name another super constructor reaches this one
		 * implicitly, so each subclass object, including blank decoding templates, consumes a new
		 * id and, in unreliable mode, starts as RESPONSE_NEEDED.
		 */
		public NetWorkGenMessage(){
			
			GetId();
		}
		
		/**
		 * Unlike the no-argument form, this does not call GetId; SetByteArray dispatches to a
		 * subclass override when one exists, and any id comes only from the decoded bytes.
		 */
		public NetWorkGenMessage(byte[] byte_array_in){
			SetByteArray(byte_array_in);
		}
		
		/**
		 * Called with elapsed time; only a message that is both SENT_WAITING_FOR_CONF and
		 * RESPONSE_NEEDED accumulates it. When resend_timer exceeds resend_delay the timer resets
		 * to 0 and the state returns to WAITING_TO_BE_SENT, so the message is queued again with
		 * the same id_message. Example with delta 0.5 and resend_delay 3: after six calls the
		 * timer is exactly 3.0, which is not greater than 3, so the seventh call (3.5) triggers
		 * the re-queue.
		 */
		public void Update(float delta){
            if (state == SENT_WAITING_FOR_CONF && WAIT_TYPE == RESPONSE_NEEDED){
                resend_timer += delta;
                
                if (resend_timer > resend_delay){
                    // Resetting the timer before changing state means a message that is sent again
                    // starts a full new delay instead of firing on the next tick.
                    resend_timer = 0;
                    state = WAITING_TO_BE_SENT;//set back to waiting to be sent again
                    
                    // Counted here on each re-queue; the count keeps growing with every cycle,
                    // since nothing in Update stops it.
                    resend_number += 1;
                    
                    LOG.d("Networking: NetWorkGenMessage: Update: changed back to waiting to be sent!!!" + Networking.GetName(message_type) + ", " + id_message + ", resend_number: " + resend_number);
                    
                    LOG.d("Message setup to be re-sent, " + Networking.GetName(message_type) + ", " + id_message);
                }
            }
		}
		
		/**
		 * Fallback encoder: allocates total_bytes and writes only the type short at offset 0,
		 * leaving the rest of the array zero.
		 */
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			Constants.AddShortToByteArray(byte_array, 0, message_type);	
				
			return byte_array;
		}
		
		/**
		 * Logs a notice and then calls the two-argument form; that call dispatches virtually, so a
		 * subclass that overrides only the two-argument form still decodes correctly through here,
		 * just after this log line.
		 */
		public void SetByteArray(byte[] byte_array_in){
			LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");
			SetByteArray(byte_array_in, 0);	
		}
		
		/**
		 * Reads nothing and returns 2, the position just past the type short, so a chained decoder
		 * could continue from there.
		 */
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");
			return 2;//message starts as a short!!!
		}
		
		public void SetID(){
			
		}
		
		/**
		 * Advances the shared LAST_ID and stores it in id_message. Both branches number
		 * identically; unreliable mode also sets WAIT_TYPE to RESPONSE_NEEDED, which is what
		 * enables re-queuing in Update. Subclasses that must never be re-queued reset WAIT_TYPE
		 * after the super constructor has run, as several below do, because doing it earlier would
		 * be overwritten here.
		 */
		public void GetId(){
            
            if (Game.UNRELIABLE_MESSAGING){//messages need a confirmation when unreliable
                WAIT_TYPE = RESPONSE_NEEDED;
                
                LAST_ID += 1;
                // The wrap test runs after the increment: from MAX_VALUE - 1 the counter reaches
                // MAX_VALUE and is replaced at once by MIN_VALUE, so ids cycle through 2^32 - 1
                // values and MAX_VALUE stays free as the unset marker.
                if (LAST_ID == Integer.MAX_VALUE){ LAST_ID = Integer.MIN_VALUE; }
				id_message = LAST_ID;
                        
			}else{
				LAST_ID += 1;
                if (LAST_ID == Integer.MAX_VALUE){ LAST_ID = Integer.MIN_VALUE; }
				id_message = LAST_ID;
			}
		}
	}
    
    /**
     * Full description of a player for joining: position, id, appearance (hair, chest and packed
     * colours), name, ten visible equipment item ids, a timestamp and the paid flag. The sending
     * side builds it from a PlayerNew through BasicSetup; the receiving side decodes it and calls
     * GetPlayer to get a new PlayerNew.
     */
    public static class NetPlayerInitial extends NetWorkGenMessage{
        
        public Boolean paid_version = false;
        
        public float timestamp_secs;
        
        public int hair_sel;
        public int chest_sel;
        /**
         * One packed int per Color, produced by SavedGameData.GetIntFromColor and unpacked by
         * GetColorFromInt in GetPlayer.
         */
        public int[] colors_customization;
        public String name;
        
        public int x;
        public int y;
       
        /**
         * Travels as a 4-byte int but comes from, and goes back into, the player's byte-sized
         * id_byte.
         */
        public int id;
        
        public short mainhand_equipped;
        public short offhand_equipped;
        public short head_equipped;
        public short neck_equipped;
        public short chest_equipped;
        public short shoulders_equipped;
        public short hands_equipped;
        public short waist_equipped;
        public short legs_equipped;
        public short feet_equipped;
        
        /**
         * Kept between BasicSetup and GetByteArray so the bytes written are exactly the ones
         * counted into total_bytes.
         */
        public byte[] name_bytes;
        
        /**
         * Copies the player's shown armour ids; the main-hand slot is replaced by the held item's
         * id whenever GetItemHeld() is non-null, so the receiver sees what is in hand rather than
         * the equipped main-hand piece. Positions are truncated to int.
         */
        public NetPlayerInitial(PlayerNew player, Boolean paid_version_in){
            
            short mainhand_thing = player.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
            
            if (player.GetItemHeld() != null){
                mainhand_thing = player.GetItemHeld().id;
            }
            
            BasicSetup((int)player.x, (int)player.y, player.id_byte, player.hair_sel, player.GetChestSel(), 
                player.colors_customization, player.name, player.timestamp_secs, paid_version_in,
                mainhand_thing, player.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id, player.GetArmorShown(PlayerNew.ARMOR_HEAD).id, player.GetArmorShown(PlayerNew.ARMOR_NECK).id, 
                player.GetArmorShown(PlayerNew.ARMOR_CHEST).id, player.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id, player.GetArmorShown(PlayerNew.ARMOR_HANDS).id, 
                player.GetArmorShown(PlayerNew.ARMOR_WAIST).id, player.GetArmorShown(PlayerNew.ARMOR_LEGS).id, player.GetArmorShown(PlayerNew.ARMOR_FEET).id);
        }
        
        /**
         * Blank instance for SetByteArray; total_bytes stays 0, so GetByteArray on it would
         * allocate an empty array.
         */
        public NetPlayerInitial(){}
        
        /**
         * Decodes at once through the single-argument override below, which starts at offset 0.
         */
        public NetPlayerInitial(byte[] byte_array_in){
            SetByteArray(byte_array_in);
        }
        
        /**
         * Stores every value and sums total_bytes. With n colours and a name that converts to L
         * bytes the total is 49 + 4n + L, plus 4 in unreliable mode; for example 3 colours and a
         * 5-byte name give 49 + 12 + 5 = 66. Because total_bytes is added to rather than reset,
         * BasicSetup must run only once per object.
         */
        public void BasicSetup(int x_in, int y_in, int id_in, int hair_sel_in, int chest_sel_in, 
            Color[] colors_customization_in, String name_in, float timestamp_secs_in, Boolean paid_version_in,
            
            short mainhand_equipped_in, short offhand_equipped_in, short head_equipped_in, short neck_equipped_in, 
            short chest_equipped_in, short shoulders_equipped_in, short hands_equipped_in, short waist_equipped_in, 
            short legs_equipped_in, short feet_equipped_in){
                
            x = x_in;
            y = y_in;
            id = id_in;
            
            hair_sel = hair_sel_in;
            chest_sel = chest_sel_in;
            
            // A new int array is filled from the Color objects; its length later travels as one
            // signed byte, so it must stay within 0..127.
            colors_customization = new int[colors_customization_in.length];
            
            for (int i = 0; i < colors_customization_in.length; i++){
                colors_customization[i] = SavedGameData.GetIntFromColor(colors_customization_in[i]);
            }
            
            name = name_in;
            
            mainhand_equipped = mainhand_equipped_in; 
            offhand_equipped = offhand_equipped_in; 
            head_equipped = head_equipped_in; 
            neck_equipped = neck_equipped_in; 
            chest_equipped = chest_equipped_in; 
            shoulders_equipped = shoulders_equipped_in; 
            hands_equipped = hands_equipped_in; 
            waist_equipped = waist_equipped_in; 
            legs_equipped = legs_equipped_in; 
            feet_equipped = feet_equipped_in;
            
            timestamp_secs = timestamp_secs_in;
            
            paid_version = paid_version_in;
            
            // Type short, then the id field only in unreliable mode, mirroring the order
            // GetByteArray writes and SetByteArray reads.
            total_bytes += 2;
            if (Game.UNRELIABLE_MESSAGING){
				total_bytes += 4;
			}
            total_bytes += 4;//x
            total_bytes += 4;//y
            total_bytes += 4;//id
            total_bytes += 4;//hair_sel
            total_bytes += 4;//chest_sel
            // One count byte for the colours, then 4 bytes per packed colour.
            total_bytes += 1;//number of colors
            total_bytes += 4 * colors_customization.length;
            
            total_bytes += 1;//name length
            // The converted name's byte length, not its character count, is what gets sent; like
            // the colour count it goes in one signed byte, so it must stay within 0..127.
            name_bytes = Constants.ConvertNameToByteArray(name);
            total_bytes += name_bytes.length;
            
            // Ten 2-byte equipment ids, main hand through feet, in the order written below.
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 2;
            total_bytes += 4;//timestamp
            total_bytes += 1;//paid version
            
            message_type = PLAYER_INITIAL;
        }
        
        /**
         * Writes the fields in exactly the order and widths counted in BasicSetup; SetByteArray
         * reads the same sequence. Adding or reordering a field means changing BasicSetup, this
         * method and SetByteArray together.
         */
        @Override
        public byte[] GetByteArray(){
            byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			
			// The id is written only when the flag is on at encode time; the decoder checks its
			// own copy of the flag, so both ends must run in the same mode.
			if (Game.UNRELIABLE_MESSAGING){
				current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id_message);
			}
            
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, x);
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, y);
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id);
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, hair_sel);
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, chest_sel);
            
            // The colour count is narrowed to a single signed byte; the decoder uses that byte
            // directly as an array length, so a count of 128 would read back as -128.
            byte_array[current_pos] = (byte)colors_customization.length;
            current_pos += 1;
            for (int i = 0; i < colors_customization.length; i++){
				current_pos = Constants.AddIntToByteArray(byte_array, current_pos, colors_customization[i]);
			}
            
            // Same one-byte length prefix as the colours, followed by the raw name bytes with no
            // terminator.
            byte_array[current_pos] = (byte)name_bytes.length;
            current_pos += 1;
            
            for (int i = 0; i < name_bytes.length; i++){
                byte_array[current_pos] = name_bytes[i];
                current_pos += 1;
            }
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, mainhand_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, offhand_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, head_equipped);
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, neck_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, chest_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, shoulders_equipped);
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, hands_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, waist_equipped);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, legs_equipped);
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, feet_equipped);
            // Timestamp goes as a 4-byte float after the ten equipment shorts.
            current_pos = Constants.AddFloatToByteArray(byte_array, current_pos, timestamp_secs);
            
            // Last field, so the returned position is not needed.
            Constants.AddBooleanToByteArray(byte_array, current_pos, paid_version);
            
            return byte_array;
        }
        
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        /**
         * Skips the type short without reading it, takes the id only in unreliable mode, then
         * rebuilds colours and name from their one-byte length prefixes. Returns the position just
         * past the paid flag.
         */
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
            
            if (Game.UNRELIABLE_MESSAGING){
				id_message  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
				current_pos = current_pos + 4;
			}
            
            x = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
			
			y = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
			
            id = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            hair_sel = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            chest_sel = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            // The stored count byte becomes the new array's length directly; it is a signed value,
            // which is why the sender must keep it within 0..127.
            colors_customization = new int[byte_array_in[current_pos]];
            current_pos += 1;
            for (int i = 0; i < colors_customization.length; i++){
				colors_customization[i] = Constants.GetIntFromByteArray(byte_array_in, current_pos);
                current_pos = current_pos + 4;
			}
            
            // The name length works the same way; the loop then copies exactly that many bytes.
            name_bytes = new byte[byte_array_in[current_pos]];
            current_pos += 1;
            
            for (int i = 0; i < name_bytes.length; i++){
                name_bytes[i] = byte_array_in[current_pos];
                current_pos += 1;
            }
            name = Constants.ConvertByteArrayToString(name_bytes);
            
            mainhand_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            offhand_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            head_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            neck_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            chest_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            shoulders_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            hands_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            waist_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            legs_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            feet_equipped = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            timestamp_secs = Constants.GetFloatFromByteArray(byte_array_in, current_pos);
            current_pos = current_pos + 4;
            
            // The paid flag takes one byte and is counted into the returned position.
            paid_version = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
            current_pos += 1;
            
            return current_pos;
		}
        
        /**
         * Builds a fresh PlayerNew from the decoded fields. The id is narrowed back to a byte,
         * colours are unpacked with GetColorFromInt, and each equipment id is looked up through
         * eam.GetItem; the main-hand id goes through SetItemHeld rather than an equipment field,
         * matching how the sending constructor chose it.
         */
        public PlayerNew GetPlayer(ExternalAssetManager eam){
            PlayerNew player = new PlayerNew(eam);
            
            player.x = x;
            player.y = y;
            // Narrowing keeps the low 8 bits: an id of 300 would become 44, so ids are expected to
            // fit in a byte, as the sender's id_byte does.
            player.id_byte = (byte)id;
            
            player.hair_sel = hair_sel;
            player.SetChestSel(chest_sel);
            
            player.colors_customization = new Color[colors_customization.length];
            for (int i = 0; i < colors_customization.length; i++){
                player.colors_customization[i] = SavedGameData.GetColorFromInt(colors_customization[i]);
            }
            
            player.name = name;
            
            player.SetItemHeld(eam.GetItem(mainhand_equipped)); 
            player.offhand_equipped = eam.GetItem(offhand_equipped); 
            player.head_equipped = eam.GetItem(head_equipped); 
            player.neck_equipped = eam.GetItem(neck_equipped); 
            player.chest_equipped = eam.GetItem(chest_equipped); 
            player.shoulders_equipped = eam.GetItem(shoulders_equipped); 
            player.hands_equipped = eam.GetItem(hands_equipped); 
            player.waist_equipped = eam.GetItem(waist_equipped); 
            player.legs_equipped = eam.GetItem(legs_equipped); 
            player.feet_equipped = eam.GetItem(feet_equipped);
            
            player.timestamp_secs = timestamp_secs;
            return player;
        }
        
    }
    
	/**
	 * Six-byte message: type, then the shorts width_reg and height_reg. It never carries an id
	 * field, in either messaging mode.
	 */
	public static class NetServerReady extends NetWorkGenMessage{
		
        public short width_reg;
        public short height_reg;
        
		public NetServerReady(){}
		
		/**
		 * total_bytes is summed here, so only objects built with this constructor can be encoded.
		 */
		public NetServerReady(short width_reg_in, short height_reg_in){
			
			total_bytes += 2;//type
			total_bytes += 2;
            total_bytes += 2;
			
            message_type = SERVER_READY;
            
            width_reg = width_reg_in;
            height_reg = height_reg_in;
		}
		
		public NetServerReady(byte[] byte_array_in){
			SetByteArray(byte_array_in);
		}
		
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];

			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, width_reg);
            
            // Last field, so the returned position is not kept.
            Constants.AddShortToByteArray(byte_array, current_pos, height_reg);
			
			return byte_array;
		}
		
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
            
            width_reg = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            height_reg = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            return current_pos;
		}
	}
    
    /**
     * Asks for one chunk by absolute position: a 2-byte type plus two ints, 10 bytes in total,
     * never with an id field.
     */
    public static class NetRequestChunkABS extends NetWorkGenMessage{
			
		public int x_pos_abs;
		public int y_pos_abs;
		
		public NetRequestChunkABS(){}
		
		/**
		 * Delegates to the int constructor so that total_bytes is summed in one place.
		 */
		public NetRequestChunkABS(Vector2Int in_nums){
			this(in_nums.x, in_nums.y);
		}
		
		public NetRequestChunkABS(int x_pos_abs_in, int y_pos_abs_in){
			
			x_pos_abs = x_pos_abs_in;
			y_pos_abs = y_pos_abs_in;
			
			total_bytes += 2;//type
			total_bytes += 4;
			total_bytes += 4;
			
			message_type = REQUEST_CHUNK;
		}
		
		public NetRequestChunkABS(byte[] byte_array_in){
			SetByteArray(byte_array_in);
		}
		
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
		
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, x_pos_abs);
			Constants.AddIntToByteArray(byte_array, current_pos, y_pos_abs);
			
			return byte_array;
		}
		
		/**
		 * Reads at the fixed offsets 2 and 6, so the array must hold this message starting at
		 * index 0; there is no two-argument override, so chained decoding through
		 * SetByteArray(byte[], int) falls back to the base version, which reads nothing.
		 */
		@Override
		public void SetByteArray(byte[] byte_array_in){
			x_pos_abs = Constants.GetIntFromByteArray(byte_array_in, 2);
			y_pos_abs = Constants.GetIntFromByteArray(byte_array_in, 6);
		}
	}
    
    /**
     * Generic encoder driven by objs_to_bytes: each subclass fills that array with boxed values
     * whose classes fix the byte layout. Integer and Float take 4 bytes, Short 2, Boolean and Byte
     * 1, and a String a 4-byte length plus its bytes. Arrays are written element by element with
     * no count of their own, so the slot just before an array must be a Short (for short[]) or an
     * Integer (for int[] and String[]) holding its length. Each subclass's no-argument constructor
     * supplies placeholder values of the right classes; decoding overwrites them in place, and the
     * subclass's SetByteArray then copies the slots into typed fields.
     */
    public static class NetWorkGenMessageAuto extends NetWorkGenMessage{
        
        /**
         * Holds real values on the sending side and the decoding template on the receiving side;
         * decoded slots keep their classes, so one instance can decode again. No slot may be null,
         * since the fallback branches call getClass() on unrecognised values.
         */
        public Object[] objs_to_bytes;
        
        /**
         * Runs before any subclass constructor body, so the subclass's SetDefaults override
         * already sets message_type here while objs_to_bytes is still null; subclasses call
         * SetDefaults again after filling their slots.
         */
        public NetWorkGenMessageAuto(){
            
            SetDefaults();
        }
        
        /**
         * Override point for subclasses to set message_type; empty here.
         */
        public void SetDefaults(){
           
        }
        
        /**
         * Always re-encodes from objs_to_bytes, so changing a slot and calling this again yields
         * updated bytes and a fresh total_bytes.
         */
        @Override
        public byte[] GetByteArray(){
            
           return ConvertVarsToByteArray();
        }
        
        public void GetTotalBytes(){
           
            
        }
        
        /**
         * Two passes: the first converts each slot into byte chunks and sums their lengths into
         * total_bytes; the second allocates exactly that many bytes, writes the type and the
         * optional id, then appends the chunks in slot order. Example: a [Integer, Byte, Integer]
         * payload gives 2 + 4 + 1 + 4 = 11 bytes, or 15 in unreliable mode.
         */
        public byte[] ConvertVarsToByteArray(){
            Object[] objs = objs_to_bytes;
            ArrayList<byte[]> bytes_arrays_from_items = new ArrayList<byte[]>();
            //In order to get byte size need to do this 
            total_bytes = 0;
            
            // total_bytes was reset just above because this can run more than once on one object;
            // NetSendPassword.SetResponse, for one, re-encodes an existing instance.
            total_bytes += 2;
            
            // The id field exists only in unreliable mode; SetByteArray makes the same check, so
            // both ends must run with the same setting.
            if (Game.UNRELIABLE_MESSAGING){
                total_bytes += 4;
            }
                
            for (int i = 0; i < objs.length; i++){
                
                if (objs[i] instanceof String){
                    
                    // The length prefix counts converted bytes, not characters, so the decoder
                    // knows exactly how many bytes to take for this string.
                    byte[] string_bytes = Constants.ConvertStringToByteArray((String)objs[i]);
                    
                    total_bytes += 4;
                    bytes_arrays_from_items.add(Constants.ConvertIntToByteArray(string_bytes.length));
                    
                    total_bytes += string_bytes.length;
                    bytes_arrays_from_items.add(string_bytes);
                }else if (objs[i] instanceof Integer){
                    
                    byte[] bytes = Constants.ConvertIntToByteArray((Integer)objs[i]);
                    total_bytes += bytes.length;
                    bytes_arrays_from_items.add(bytes);
                }
                else if (objs[i] instanceof Short){
                    
                    byte[] bytes = Constants.ConvertShortToByteArray((Short)objs[i]);
                    total_bytes += bytes.length;
                    bytes_arrays_from_items.add(bytes);
                }
                else if (objs[i] instanceof Float){
                    
                    byte[] bytes = Constants.ConvertFloatToByteArray((Float)objs[i]);
                    total_bytes += bytes.length;
                    bytes_arrays_from_items.add(bytes);
                }else if (objs[i] instanceof Boolean){
                    
                    byte[] bytes = Constants.ConvertBooleanToByteArray((Boolean)objs[i]);
                    total_bytes += bytes.length;
                    bytes_arrays_from_items.add(bytes);
                }else if (objs[i] instanceof Byte){
                    
					// A Byte has no converter call; it is wrapped in a one-element array and
					// counted as 1.
					byte[] bytes = new byte[]{(Byte)objs[i]};
                    total_bytes += 1;
                    bytes_arrays_from_items.add(bytes);
				}else if (objs[i] instanceof String[]){
                    // Each element is written as a length plus bytes, but no element count is
                    // written; the slot before this one must be an Integer holding the count, or
                    // the decoder cannot read the array back.
                    String[] string_array_in = (String[])objs[i];
                    
                    LOG.d("Networking: ConvertVarsToByteArray: String array found with length: " + string_array_in.length);
                    
                    for (int k = 0; k < string_array_in.length; k++){
                        byte[] string_bytes = Constants.ConvertStringToByteArray(string_array_in[k]);
                        
                        total_bytes += 4;
                        bytes_arrays_from_items.add(Constants.ConvertIntToByteArray(string_bytes.length));
                        
                        total_bytes += string_bytes.length;
                        bytes_arrays_from_items.add(string_bytes);
                    }
                }else if (objs[i] instanceof int[]){
					
					// Elements are written back to back; the element count must come from the
					// Integer slot before this one.
					int[] int_array = (int[])objs[i];
					
					LOG.d("Networking: ConvertVarsToByteArray: int array found with length: " + int_array.length);
					
					for (int k = 0; k < int_array.length; k++){
					
                        byte[] bytes = Constants.ConvertIntToByteArray(int_array[k]);
                        total_bytes += bytes.length;
                        bytes_arrays_from_items.add(bytes);
					}
				}
                else if (objs[i] instanceof short[]){
					
					// Same as int arrays, but the count slot before it must be a Short, since the
					// decoder looks for a Short there.
					short[] short_array = (short[])objs[i];
					
					LOG.d("Networking: ConvertVarsToByteArray: short array found with length: " + short_array.length);
					
					for (int k = 0; k < short_array.length; k++){
					
                        byte[] bytes = Constants.ConvertShortToByteArray(short_array[k]);
                        total_bytes += bytes.length;
                        bytes_arrays_from_items.add(bytes);
					}
				}
                else{
                    // Unknown classes add no bytes and only produce a log line.
                    LOG.d("Networking: ConvertVarsToByteArray: GetByteArray: found of unknown type: " + objs[i].getClass());
                }
            }
            
            //now have all of the data and even byte sizes we need!!!
            byte_array = new byte[total_bytes];
            
            // Second pass: total_bytes is final by now, so the array is allocated at its exact
            // size.
            int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
                
            if (Game.UNRELIABLE_MESSAGING){
                current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id_message);
            }
            
            //now for actual array stuff
            for (int i = 0; i < bytes_arrays_from_items.size(); i++){
                
                // Chunks go in the order they were collected, so the elements of an array sit
                // contiguously at the array's slot position.
                current_pos = Constants.AddByteArrayToByteArray(byte_array, current_pos, bytes_arrays_from_items.get(i));
            }
            
            return byte_array;
        }
        
		/**
		 * Decodes a message that starts at index 0 of the array.
		 */
		public void SetByteArray(byte[] byte_array_in){
			
			SetByteArray(byte_array_in, 0);
		}
        
		/**
		 * Unlike the hand-written decoders, this reads message_type from the bytes instead of
		 * skipping it, then the id in unreliable mode, then walks the template slot by slot,
		 * reading as many bytes as each slot's class needs and storing the decoded value back into
		 * that slot. The type short is not checked against SetDefaults, so the caller must pick
		 * the matching subclass from the type first. Returns the position after the last slot.
		 */
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            Object[] objs = objs_to_bytes;
            
            message_type = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            if (Game.UNRELIABLE_MESSAGING){
				id_message  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
				current_pos = current_pos + 4;
			}
            
            for (int i = 0; i < objs.length; i++){
                
                if (objs[i] instanceof String){
                    // The 4-byte length prefix drives the copy loop; a corrupt negative length
                    // would fail at the array allocation.
                    int string_len  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
				    current_pos = current_pos + 4;
                    
                    byte[] string_bytes = new byte[string_len];
                    
                    for (int k = 0; k < string_len; k++){
                        
                        string_bytes[k] = byte_array_in[current_pos];
                        
                        current_pos += 1;
                    }
                    
                    objs[i] = Constants.ConvertByteArrayToString(string_bytes);
                }
                else if (objs[i] instanceof Integer){
                   
                    // Autoboxing the returned int keeps the slot an Integer, which each subclass's
                    // (Integer) cast relies on; the Float, Short, Boolean and Byte branches keep
                    // their classes the same way.
                    objs[i] = Constants.GetIntFromByteArray(byte_array_in, current_pos);
                    current_pos += 4;
                }else if (objs[i] instanceof Float){
                   
                    objs[i] = Constants.GetFloatFromByteArray(byte_array_in, current_pos);
                    current_pos += 4;
                }else if (objs[i] instanceof Short){
                    objs[i] = Constants.GetShortFromByteArray(byte_array_in, current_pos);
                    current_pos += 2;
                }else if (objs[i] instanceof Boolean){
                    objs[i] = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
                    current_pos += 1;
                }else if (objs[i] instanceof Byte){
                    objs[i] = byte_array_in[current_pos];
                    current_pos += 1;
                }else if (objs[i] instanceof short[]){
					
					LOG.d("Networking: GetByteArray: found Object of type short array!");
					
					int number_of_items;
					
					// The length comes from the slot decoded just before the array, so for a
					// short[] that slot must be a Short. If it is not, the template array stays as
					// it is and no bytes are consumed, which shifts every later field. An array
					// can't sit in slot 0, since objs[i - 1] would be out of bounds.
					if (objs[i - 1] instanceof Short){
						// Example: a count slot decoded as 3 makes the loop below read three
						// shorts, 6 bytes.
						number_of_items = (int)(short)objs[i - 1];
						LOG.d("Networking: GetByteArray: Short array, number of items: " + number_of_items);
						
						short[] short_array = new short[number_of_items];
						
						for (int k = 0; k < number_of_items; k++){
							short_array[k] = Constants.GetShortFromByteArray(byte_array_in, current_pos);
							current_pos = current_pos + 2;
						}
						
						objs[i] = short_array;
					}
				}
                else if (objs[i] instanceof int[]){
					
					LOG.d("Networking: GetByteArray: found Object of type int array!");
					
					int number_of_items;
					
					// Example: an Integer slot decoded as 2 makes this read two 4-byte ints, 8
					// bytes.
					if (objs[i - 1] instanceof Integer){
						number_of_items = (int)objs[i - 1];
						LOG.d("Networking: GetByteArray: int  array, number of items: " + number_of_items);
						
						int[] int_array = new int[number_of_items];
						
						for (int k = 0; k < number_of_items; k++){
							
							int_array[k] = Constants.GetIntFromByteArray(byte_array_in, current_pos);
							current_pos = current_pos + 4;
						}
						
						objs[i] = int_array;
					}
				}
                else if (objs[i] instanceof String[]){
					
					LOG.d("Networking: GetByteArray: found Object of type string array!");
					
					int number_of_items;
					
					// Each element repeats the single-String format of length plus bytes; a count
					// of 2 reads two such pairs.
					if (objs[i - 1] instanceof Integer){
						number_of_items = (int)objs[i - 1];
						LOG.d("Networking: GetByteArray: string array, number of items: " + number_of_items);
						
						String[] string_array = new String[number_of_items];
						
						for (int m = 0; m < number_of_items; m++){
							
                            int string_len  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
                            current_pos = current_pos + 4;
                            
                            byte[] string_bytes = new byte[string_len];
                            
                            for (int k = 0; k < string_len; k++){
                                
                                string_bytes[k] = byte_array_in[current_pos];
                                
                                current_pos += 1;
                            }
                            
                            string_array[m] = Constants.ConvertByteArrayToString(string_bytes);
						}
						
						objs[i] = string_array;
					}
				}
                else{
                    // An unrecognised slot consumes no bytes and is only logged.
                    LOG.d("Networking: NetRemoveUser: SetByteArray: found of unknown type: " + objs[i].getClass());
                }
            }
            
            objs_to_bytes = objs;
            
			return current_pos;
		}
        
        /**
         * Lists the slot values in order after the type name, for logging; array slots print
         * through their default Object.toString, not their contents.
         */
        public String toString(){
            String result = "NetWorkGenMessageAuto(" + Networking.GetName(message_type) + ") to String: {";
            
            for (int i = 0; i < objs_to_bytes.length; i++){
                result += objs_to_bytes[i] + ", ";
            }
            result += "}";
            return result;
        }
    }
    
    /**
     * Payload [Integer id, Integer owner_id]: 10 bytes, or 14 with the id field.
     */
    public static class NetProjectileRemove extends NetWorkGenMessageAuto{
        
        public int id;
        public int owner_id;
        
        /**
         * Decoding template; Integer.MIN_VALUE here only fixes each slot's class.
         */
        public NetProjectileRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * Encodes immediately; the typed fields id and owner_id keep their default 0 on this
         * sending instance, because only SetByteArray fills them.
         */
        public NetProjectileRemove(int id_in, int owner_id_in){
            objs_to_bytes = new Object[]{
                id_in, 
                owner_id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetProjectileRemove: ");
        }
        
        public void SetDefaults(){
            message_type = PROJECTILE_REMOVE;
        }
        
        /**
         * Decodes through the generic walker, then unboxes the slots into the typed fields in slot
         * order.
         */
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            owner_id = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Short type, Short angle, three Integers x, y, id, a Byte power and an Integer
     * owner_id: 23 bytes, or 27 with the id field.
     */
    public static class NetProjectileSpawn extends NetWorkGenMessageAuto{
        
        public short type;
        public short angle;
        public int x;
        public int y;
        public int id;
        /**
         * Power scaled to a byte by 127; here the sending constructor sets it too, so GetPower
         * works on both ends.
         */
        byte power;
        public int owner_id;
        
        public NetProjectileSpawn(){
            objs_to_bytes = new Object[]{
                Short.MIN_VALUE, 
                Short.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetProjectileSpawn(short type_in, short angle_in, int x_in, int y_in, int id_in, float power_in, int owner_id_in){
            // Example: power 0.5 gives 0.5 * 127 = 63.5, truncated to 63.
            power = NetProjectileSpawnReq.SetPower(power_in);
            objs_to_bytes = new Object[]{
                type_in, 
                angle_in, 
                x_in, 
                y_in, 
                id_in, 
                power, 
                owner_id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetProjectileSpawn: ");
        }
        
        /**
         * Reverses the scaling approximately: 63 / 127 is about 0.496, and 127 gives exactly 1.0;
         * the truncation in SetPower loses up to 1/127.
         */
        public float GetPower(){
            return power / 127f;
        }
        
        public void SetDefaults(){
            message_type = PROJECTILE_SPAWN;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            // Each slot is cast to its boxed class and then unboxed; a template slot of another
            // class would throw ClassCastException here.
            type = (short)(Short)objs_to_bytes[0];
            angle = (short)(Short)objs_to_bytes[1];
            x = (int)(Integer)objs_to_bytes[2];
            y = (int)(Integer)objs_to_bytes[3];
            id = (int)(Integer)objs_to_bytes[4];
            power = (byte)(Byte)objs_to_bytes[5];
            owner_id = (int)(Integer)objs_to_bytes[6];
            
            return current_pos;
		}
    }
    
    /**
     * Client request for a projectile, with the same slots as NetProjectileSpawn minus the id: 19
     * bytes, or 23 with the id field.
     */
    public static class NetProjectileSpawnReq extends NetWorkGenMessageAuto{
        
        public short type;
        public short angle;
        public int x;
        public int y;
        byte power;
        public int owner_id;
        
        public NetProjectileSpawnReq(){
            objs_to_bytes = new Object[]{
                Short.MIN_VALUE, 
                Short.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetProjectileSpawnReq(short type_in, short angle_in, int x_in, int y_in, float power_in, int owner_id_in){
            // Boxed as Byte so the slot matches the Byte template; the power field itself is
            // filled only when a message is decoded.
            Byte power_byte = SetPower(power_in);
            objs_to_bytes = new Object[]{
                type_in, 
                angle_in, 
                x_in, 
                y_in, 
                power_byte, 
                owner_id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetProjectileSpawnReq: ");
        }
        
        public float GetPower(){
            return power / 127f;
        }
        
        //scales a 0..1 power into a byte
        public static byte SetPower(float power_in){
            return (byte)(int)(power_in * 127.0f);
        }
        
        public void SetDefaults(){
            message_type = PROJECTILE_SPAWN_REQ;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            type = (short)(Short)objs_to_bytes[0];
            angle = (short)(Short)objs_to_bytes[1];
            x = (int)(Integer)objs_to_bytes[2];
            y = (int)(Integer)objs_to_bytes[3];
            power = (byte)(Byte)objs_to_bytes[4];
            owner_id = (int)(Integer)objs_to_bytes[5];
            
            return current_pos;
		}
    }
    
    /**
     * Payload [Integer id, Byte new_team]: 7 bytes, or 11 with the id field.
     */
    public static class NetPlayerTeamChange extends NetWorkGenMessageAuto{
        
        public int id;
        public Byte new_team;
        
        public NetPlayerTeamChange(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * Encodes and then decodes its own bytes, so id and new_team are readable on the sending
         * side too; the round trip re-reads message_type and id_message from the bytes just
         * written, leaving them unchanged.
         */
        public NetPlayerTeamChange(int id_in, Byte new_team_in){
            objs_to_bytes = new Object[]{
                id_in, 
                new_team_in};
            SetDefaults();
            GetByteArray();
            SetByteArray(byte_array);
            LOG.d("Networking: NetPlayerDied: ");
        }
        
        public void SetDefaults(){
            message_type = PLAYER_TEAM_CHANGED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            new_team = (Byte)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload [Integer id, Byte cause_of_death, Integer id_damager]: 11 bytes, or 15 with the id
     * field.
     */
    public static class NetPlayerDied extends NetWorkGenMessageAuto{
        
        public int id;
        public Byte cause_of_death;
        public int id_damager;
        
        public NetPlayerDied(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * Same encode-then-decode round trip as NetPlayerTeamChange, so the three typed fields are
         * set right after construction.
         */
        public NetPlayerDied(int id_in, Byte cause_of_death_in, int id_damager_in){
            objs_to_bytes = new Object[]{
                id_in, 
                cause_of_death_in, 
                id_damager_in};
            SetDefaults();
            GetByteArray();
            SetByteArray(byte_array);
            LOG.d("Networking: NetPlayerDied: ");
        }
        
        public void SetDefaults(){
            message_type = PLAYER_DIED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            cause_of_death = (Byte)objs_to_bytes[1];
            id_damager = (int)(Integer)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload [Integer id, Byte pushed_x]: 7 bytes, or 11 with the id field; the push amount is
     * limited to the byte range -128..127.
     */
    public static class NetPlayerPushed extends NetWorkGenMessageAuto{
        
        public int id;
        public Byte pushed_x;
        
        public NetPlayerPushed(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetPlayerPushed(int id_in, Byte pushed_x_in){
            objs_to_bytes = new Object[]{
                id_in, 
                pushed_x_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerPushed: ");
        }
        
        public void SetDefaults(){
            message_type = PLAYER_PUSHED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            pushed_x = (Byte)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer id, Short damage, Byte dir, Integer id_damager: 13 bytes, or 17 with the id
     * field.
     */
    public static class NetPvPDamage extends NetWorkGenMessageAuto{
        
        public int id;
        public short damage;
        public Byte dir;
        public int id_damager;
        
        public NetPvPDamage(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * The primitive damage and dir parameters box to Short and Byte, so the slots match the
         * template without casts.
         */
        public NetPvPDamage(int id_in, short damage_in, byte dir_in, int id_damager_in){
            objs_to_bytes = new Object[]{
                id_in, 
                damage_in, 
                dir_in, 
                id_damager_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPvPDamage: ");
        }
        
        public void SetDefaults(){
            message_type = PVP_DAMAGE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            damage = (short)(Short)objs_to_bytes[1];
            dir = (Byte)objs_to_bytes[2];
            id_damager = (int)(Integer)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Sent under HEALTH_UPDATE_MOB. Payload Integer id, Short damage, Byte type, Byte dir and
     * Integer x, y: 18 bytes, or 22 with the id field; type carries one of the ENEMY, SHEEP or
     * FISH constants.
     */
    public static class NetMobDamage extends NetWorkGenMessageAuto{
        
        public static final Byte ENEMY = (byte)(0);
        public static final Byte SHEEP = (byte)(1);
        public static final Byte FISH = (byte)(2);
        
        public int id;
        public short damage;
        public Byte type;
        public Byte dir;
        public int x;
        public int y;
        
        public NetMobDamage(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * type_in and dir_in are primitive bytes, so they box to Byte and occupy one byte each.
         */
        public NetMobDamage(int id_in, short damage_in, byte type_in, byte dir_in, int x_in, int y_in){
            objs_to_bytes = new Object[]{
                id_in, 
                damage_in, 
                type_in, 
                dir_in, 
                x_in, 
                y_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetMobDamage: ");
        }
        
        public void SetDefaults(){
            message_type = HEALTH_UPDATE_MOB;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            damage = (short)(Short)objs_to_bytes[1];
            type = (Byte)objs_to_bytes[2];
            dir = (Byte)objs_to_bytes[3];
            x = (int)(Integer)objs_to_bytes[4];
            y = (int)(Integer)objs_to_bytes[5];
            
            return current_pos;
		}
    }
    
    /**
     * Sent under HEALTH_UPDATE_PLAYER. Payload Integer id, Short health, Byte breath, Byte hunger:
     * 10 bytes, or 14 with the id field.
     */
    public static class NetPlayerStats extends NetWorkGenMessageAuto{
        
        public int id;
        public short health;
        public byte breath;
        public byte hunger;
        
        public NetPlayerStats(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetPlayerStats(int id_in, short health_in, byte breath_in, byte hunger_in){
            objs_to_bytes = new Object[]{
                id_in, 
                health_in, 
                breath_in, 
                hunger_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerStats: ");
        }
        
        public void SetDefaults(){
            message_type = HEALTH_UPDATE_PLAYER;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            health = (short)(Short)objs_to_bytes[1];
            breath = (byte)(Byte)objs_to_bytes[2];
            hunger = (byte)(Byte)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Integers, id, x and y: 14 bytes, or 18 with the id field.
     */
    public static class NetPlayerTeleport extends NetWorkGenMessageAuto{
        
        public int id;
        public int x;
        public int y;
        
        public NetPlayerTeleport(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * The (int) casts are needed so x and y box to Integer to match the template; plain floats
         * would box to Float and decode as the wrong class. They truncate toward zero: 12.9
         * becomes 12 and -3.7 becomes -3.
         */
        public NetPlayerTeleport(int id_in, float x_in, float y_in){
            objs_to_bytes = new Object[]{
                id_in, 
                (int)x_in, 
                (int)y_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerTeleport:  ");
        }
        
        public void SetDefaults(){
            message_type = PLAYER_TELEPORT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            x = (int)(Integer)objs_to_bytes[1];
            y = (int)(Integer)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Server-to-client player status: Boolean invincible, three Bytes (state, breath, hunger),
     * Integer id and Short health: 12 bytes, or 16 with the id field.
     */
    public static class NetPlayerUpdateFromServer extends NetWorkGenMessageAuto{
        
        public Boolean invincible;
        public Byte state = 0;
        public Byte breath;
        public Byte hunger;
        public int id;
        public short health;
        
        public NetPlayerUpdateFromServer(){
            objs_to_bytes = new Object[]{
                false, 
                Byte.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * Relies on the player's invincible, state, breath, hunger and health fields boxing to
         * Boolean, Byte, Byte, Byte and Short; the (int) cast on id_byte is needed so that slot
         * boxes to Integer rather than Byte, which would shrink it to 1 byte and shift everything
         * after it.
         */
        public NetPlayerUpdateFromServer(PlayerNew player){
            objs_to_bytes = new Object[]{
                player.invincible, 
                player.state, 
                player.breath, 
                player.hunger, 
                (int)player.id_byte, 
                player.health};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerUpdateFromServer: from command! ");
        }
        
        public void SetDefaults(){
            message_type = PLAYER_UPDATE_FROM_SERVER;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            invincible = (Boolean)objs_to_bytes[0];
            state = (Byte)objs_to_bytes[1];
            breath = (Byte)objs_to_bytes[2];
            hunger = (Byte)objs_to_bytes[3];
            id = (int)(Integer)objs_to_bytes[4];
            health = (short)(Short)objs_to_bytes[5];
            
            return current_pos;
		}
    }
    
    /**
     * Client input and position sent to the server, twenty slots: six Booleans, three Bytes, four
     * Floats, two Integers, a Short, a Boolean and three Bytes, 41 bytes in total, or 45 with the
     * id field.
     */
    public static class NetPlayerUpdateToServer extends NetWorkGenMessageAuto{
        
        public Boolean down = false;
        public Boolean up = false;
        public Boolean right = false;
        public Boolean left = false;
        public Boolean swinging = false;
        public Boolean sneaking = false;
        
        public Byte dir;
        public Byte state = 0;
        public Byte position = 0;
        
        public float x = 0;
        public float y = 0;
        public float vel_x = 0;
        public float vel_y = 0;
        
        public int tick = Integer.MIN_VALUE;
        public int id;
        
        public short shooting_angle;
        public Boolean shot;
        
        public Byte shield_size = Byte.MIN_VALUE;
        public Byte attack_anim_light = (byte)(-1);
        public Byte attack_anim_heavy = (byte)(-1);
        
        /**
         * Twenty placeholders whose classes must line up with both sending constructors and the
         * casts in SetByteArray; a change to any of the three has to be copied to the others.
         */
        public NetPlayerUpdateToServer(){
            objs_to_bytes = new Object[]{
                    false, 
                    false, 
                    false, 
                    false,
                    false,
                    false,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    Integer.MIN_VALUE,
                    Integer.MIN_VALUE,
                    Short.MIN_VALUE,
                    false,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE};
            
            SetDefaults();
        }
        
        /**
         * Slot 4 carries command.action, which the receiver decodes into swinging.
         */
        public NetPlayerUpdateToServer(UserCommand command){
            objs_to_bytes = new Object[]{
                command.down, 
                command.up, 
                command.right, 
                command.left, 
                command.action, 
                command.sneaking, 
                command.dir, 
                command.state, 
                command.position, 
                command.x, 
                command.y, 
                command.vel_x, 
                command.vel_y, 
                command.tick, 
                command.id, 
                command.shooting_angle, 
                command.shot, 
                command.shield_size, 
                command.attacking_light, 
                command.attacking_heavy};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetPlayerUpdateNew: from command! ");
        }
        
        /**
         * Same twenty slots in the same order; the primitive float, int and short parameters box
         * to Float, Integer and Short, matching the template.
         */
        public NetPlayerUpdateToServer(Boolean down_in, Boolean up_in, Boolean right_in, Boolean left_in, Boolean swinging_in, Boolean sneaking_in, 
                Byte dir_in, Byte state_in, Byte position_in, float x_in, float y_in, float vel_x_in, float vel_y_in, int tick_in, int id_in, 
                short shooting_angle_in, Boolean shot_in, Byte shield_size_in, Byte attack_anim_light_in, Byte attack_anim_heavy_in){
            objs_to_bytes = new Object[]{
                    down_in, 
                    up_in, 
                    right_in, 
                    left_in,
                    swinging_in,
                    sneaking_in,
                    dir_in,
                    state_in,
                    position_in,
                    x_in, 
                    y_in,
                    vel_x_in, 
                    vel_y_in,
                    tick_in,
                    id_in,
                    shooting_angle_in,
                    shot_in,
                    shield_size_in,
                    attack_anim_light_in,
                    attack_anim_heavy_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetPlayerUpdateNew: ");
        }
        
        /**
         * Passes false, 0, 0 and 0 where NetPlayerUpdateNew's version passes invincible, breath,
         * hunger and health, since this message carries none of them; id is narrowed to a byte, so
         * an id of 300 would arrive as 44.
         */
        public UserCommand GetUserCommand(){
            return new UserCommand(down, up, right, left, swinging, false, sneaking, dir, state, position, (byte)0, (byte)0, 
                    x, y, vel_x, vel_y, tick, (byte)id, (short)0, shooting_angle, shot, shield_size, 
                    attack_anim_light, attack_anim_heavy);
        }
        
        public void SetDefaults(){
            message_type = PLAYER_UPDATE_TO_SERVER;
        }
        
        /**
         * Slot indices 0..19 follow the constructor order exactly; inserting a slot means
         * renumbering every index after it.
         */
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            down = (Boolean)objs_to_bytes[0];
            up = (Boolean)objs_to_bytes[1];
            right = (Boolean)objs_to_bytes[2];
            left = (Boolean)objs_to_bytes[3];
            swinging = (Boolean)objs_to_bytes[4];
            sneaking = (Boolean)objs_to_bytes[5];
            
            dir = (Byte)objs_to_bytes[6];
            state = (Byte)objs_to_bytes[7];
            position = (Byte)objs_to_bytes[8];
            
            x = (float)(Float)objs_to_bytes[9];
            y = (float)(Float)objs_to_bytes[10];
            vel_x = (float)(Float)objs_to_bytes[11];
            vel_y = (float)(Float)objs_to_bytes[12];
            
            tick = (int)(Integer)objs_to_bytes[13];
            id = (int)(Integer)objs_to_bytes[14];
            
            shooting_angle = (short)(Short)objs_to_bytes[15];
            shot = (Boolean)objs_to_bytes[16];
            
            shield_size = (Byte)objs_to_bytes[17];
            attack_anim_light = (Byte)objs_to_bytes[18];
            attack_anim_heavy = (Byte)objs_to_bytes[19];
            
            return current_pos;
		}
    }
    
    /**
     * Fuller player update with twenty-four slots: seven Booleans, five Bytes, four Floats, two
     * Integers, two Shorts, a Boolean and three Bytes, 46 bytes in total, or 50 with the id field.
     */
    public static class NetPlayerUpdateNew extends NetWorkGenMessageAuto{
        
        public Boolean down = false;
        public Boolean up = false;
        public Boolean right = false;
        public Boolean left = false;
        public Boolean swinging;
        public Boolean invincible;
        public Boolean sneaking = false;
        
        public Byte dir;
        public Byte state = 0;
        public Byte position = 0;
        public Byte breath;
        public Byte hunger;
        
        public float x = 0;
        public float y = 0;
        public float vel_x = 0;
        public float vel_y = 0;
        
        public int tick = Integer.MIN_VALUE;
        public int id;
        
        public short health;
        public short back_angle;
        public Boolean shot;
        
        public Byte shield_size = Byte.MIN_VALUE;
        public Byte attack_anim_light = (byte)(-1);
        public Byte attack_anim_heavy = (byte)(-1);
        
        public NetPlayerUpdateNew(){
            objs_to_bytes = new Object[]{
                    false, 
                    false, 
                    false, 
                    false,
                    false,
                    false,
                    false,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    Integer.MIN_VALUE,
                    Integer.MIN_VALUE,
                    Short.MIN_VALUE,
                    Short.MIN_VALUE,
                    false,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE,
                    Byte.MIN_VALUE};
            
            SetDefaults();
        }
        
        /**
         * Slot 4 takes command.action (decoded as swinging) and slot 19 takes
         * command.shooting_angle, which decodes into back_angle.
         */
        public NetPlayerUpdateNew(UserCommand command){
            objs_to_bytes = new Object[]{
                command.down, 
                command.up, 
                command.right, 
                command.left, 
                command.action, 
                command.invincible, 
                command.sneaking, 
                command.dir, 
                command.state, 
                command.position, 
                command.breath, 
                command.hunger, 
                command.x, 
                command.y, 
                command.vel_x, 
                command.vel_y, 
                command.tick, 
                command.id, 
                command.health, 
                command.shooting_angle, 
                command.shot, 
                command.shield_size, 
                command.attacking_light, 
                command.attacking_heavy};
            
            SetDefaults();
            
            GetByteArray();
        }
        
        public NetPlayerUpdateNew(Boolean down_in, Boolean up_in, Boolean right_in, Boolean left_in, Boolean swinging_in, Boolean invincible_in, 
                Boolean sneaking_in, Byte dir_in, Byte state_in, Byte position_in, Byte breath_in, Byte hunger_in, float x_in, float y_in, 
                float vel_x_in, float vel_y_in, int tick_in, int id_in, short health_in, short back_angle_in, Boolean shot_in, 
                Byte shield_size_in, Byte attack_anim_light_in, Byte attack_anim_heavy_in){
            objs_to_bytes = new Object[]{
                    down_in, 
                    up_in, 
                    right_in, 
                    left_in,
                    swinging_in,
                    invincible_in,
                    sneaking_in,
                    dir_in,
                    state_in,
                    position_in,
                    breath_in,
                    hunger_in,
                    x_in, 
                    y_in,
                    vel_x_in, 
                    vel_y_in,
                    tick_in,
                    id_in,
                    health_in,
                    back_angle_in,
                    shot_in,
                    shield_size_in,
                    attack_anim_light_in,
                    attack_anim_heavy_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetPlayerUpdateNew: ");
        }
        
        /**
         * Rebuilds a UserCommand from every decoded field; as in the other update class, id is
         * narrowed to a byte.
         */
        public UserCommand GetUserCommand(){
            return new UserCommand(down, up, right, left, swinging, invincible, sneaking, dir, state, position, breath, 
                    hunger, x, y, vel_x, vel_y, tick, (byte)id, health, back_angle, shot, shield_size, 
                    attack_anim_light, attack_anim_heavy);
        }
        
        public void SetDefaults(){
            message_type = PLAYER_UPDATE_NEW;
        }
        
        /**
         * Indices 0..23 match the constructor slot order; health is slot 18 and back_angle slot
         * 19.
         */
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            down = (Boolean)objs_to_bytes[0];
            up = (Boolean)objs_to_bytes[1];
            right = (Boolean)objs_to_bytes[2];
            left = (Boolean)objs_to_bytes[3];
            swinging = (Boolean)objs_to_bytes[4];
            invincible = (Boolean)objs_to_bytes[5];
            sneaking = (Boolean)objs_to_bytes[6];
            
            dir = (Byte)objs_to_bytes[7];
            state = (Byte)objs_to_bytes[8];
            position = (Byte)objs_to_bytes[9];
            breath = (Byte)objs_to_bytes[10];
            hunger = (Byte)objs_to_bytes[11];
            
            x = (float)(Float)objs_to_bytes[12];
            y = (float)(Float)objs_to_bytes[13];
            vel_x = (float)(Float)objs_to_bytes[14];
            vel_y = (float)(Float)objs_to_bytes[15];
            
            tick = (int)(Integer)objs_to_bytes[16];
            id = (int)(Integer)objs_to_bytes[17];
            
            health = (short)(Short)objs_to_bytes[18];
            back_angle = (short)(Short)objs_to_bytes[19];
            shot = (Boolean)objs_to_bytes[20];
            
            shield_size = (Byte)objs_to_bytes[21];
            attack_anim_light = (Byte)objs_to_bytes[22];
            attack_anim_heavy = (Byte)objs_to_bytes[23];
            
            return current_pos;
		}
    }
    
    /**
     * Server description for a browser: String name, Integer num_players, Integer max_players,
     * Boolean pwd; with a name converting to L bytes it takes 15 + L bytes, or 19 + L with the id
     * field.
     */
    public static class NetServBasicInfo extends NetWorkGenMessageAuto{
        
        public String name;
        public int num_players;
        public int max_players;
        public Boolean pwd;
        
        public NetServBasicInfo(){
            objs_to_bytes = new Object[]{
                "",
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                false};
                
            SetDefaults();
            
            // Set after the base constructor's GetId, which may have set RESPONSE_NEEDED; this
            // order keeps the message out of Update's re-queue path even in unreliable mode.
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetServBasicInfo(String name_in, int num_players_in, int max_players_in, Boolean pwd_in){
            objs_to_bytes = new Object[]{
                name_in,
                num_players_in,
                max_players_in,
                pwd_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetServBasicInfo: name: " + name_in);
            
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = SERV_BASIC_INFO;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            name = (String)objs_to_bytes[0];
            
            num_players = (int)(Integer)objs_to_bytes[1];
            max_players = (int)(Integer)objs_to_bytes[2];
            pwd = (Boolean)objs_to_bytes[3];
            
            return current_pos;
		}
    }
        
    /**
     * Empty payload, just the type and the optional id: 2 bytes, or 6. With no slots, one instance
     * serves both as the sent request and as a decoding template.
     */
    public static class NetServBasicInfoReq extends NetWorkGenMessageAuto{
        
        public NetServBasicInfoReq(){
            
            objs_to_bytes = new Object[]{};
            SetDefaults();
            GetByteArray();
            
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = SERV_BASIC_INFO_REQ;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            return super.SetByteArray(byte_array_in, current_pos);
		}
    }
    
    /**
     * Reply listing servers: a Byte response code (GOOD or OLD_VERSION), an Integer count and the
     * String[] of addresses, then an Integer count and the int[] of ports. For two addresses
     * converting to 9 bytes each and two ports: 2 + 1 + 4 + 2 * (4 + 9) + 4 + 8 = 45 bytes, plus 4
     * with the id field.
     */
    public static class NetMasterServClientResp extends NetWorkGenMessageAuto{
        
        public static final Byte GOOD = (byte)(-128);
		public static final Byte OLD_VERSION = (byte)(-127);
        
        
        public byte response;
        public String[] ips;
        public int[] ports;
        
        public NetMasterServClientResp(){
            
            LOG.d("Networking: NetMasterServClientResp: setting blank arrays initially");
            
            // The placeholder arrays exist only for their classes: String[] and int[] tell the
            // decoder to read arrays whose lengths come from the Integer slots before them.
            String[] ips_override = new String[]{""};
            int[] ports_override = new int[]{1};
            
            objs_to_bytes = new Object[]{
                GOOD, 
                Integer.MIN_VALUE,//number of ips
                ips_override, 
                Integer.MIN_VALUE,//number of ports
                ports_override};
            
            SetDefaults();
        }
        
        public NetMasterServClientResp(byte response_in, String[] ips_in, int[] ports_in){
            
            // These locals shadow the fields; null inputs become empty arrays, so their counts are
            // 0 and they add no bytes.
            String[] ips = ips_in;
            int[] ports = ports_in;
            
            if (ips_in == null){
                ips = new String[]{};
            }
            
            if (ports_in == null){
                ports = new int[]{};
            }
            
            objs_to_bytes = new Object[]{
                response_in, 
                ips.length, 
                ips, 
                ports.length, 
                ports};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetMasterServClientResp: response: " + response_in);
        }
        
        public void SetDefaults(){
            message_type = MASTER_SERV_CLIENT_RESP;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            response = (Byte)objs_to_bytes[0];
            
            // The counts are read but only the arrays are kept, since the decoder already sized
            // each array from its count.
            int ips_len = (int)(Integer)objs_to_bytes[1];
            ips = (String[])objs_to_bytes[2];
            
            int ports_len = (int)(Integer)objs_to_bytes[3];
            ports = (int[])objs_to_bytes[4];
            
            return current_pos;
		}
    }
    
    /**
     * Master-server reply to a server: a single Byte response (GOOD, OLD_VERSION or
     * PORT_NOT_OPEN), 3 bytes, or 7 with the id field.
     */
    public static class NetMasterServServResp extends NetWorkGenMessageAuto{
        
        public static final Byte GOOD = (byte)(-128);
		public static final Byte OLD_VERSION = (byte)(-127);
        public static final Byte PORT_NOT_OPEN = (byte)(-126);
        
        public byte response;
        
        public NetMasterServServResp(){
            // The 127 only marks the slot as a Byte for decoding.
            objs_to_bytes = new Object[]{
                (byte)(127)};
                
            SetDefaults();
            
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetMasterServServResp(byte response_in){
            objs_to_bytes = new Object[]{
                response_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetMasterServServResp: timestamp_voter: " + response_in);
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = MASTER_SERV_SERV_RESP;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            response = (Byte)objs_to_bytes[0];
            
            return current_pos;
		}
    }    
    
    /**
     * Client handshake with the master server: a single Float version, 6 bytes, or 10 with the id
     * field; never re-queued.
     */
    public static class NetMasterServClientConn extends NetWorkGenMessageAuto{
        
        public float version;
        
        public NetMasterServClientConn(){
            objs_to_bytes = new Object[]{
                Float.MIN_VALUE};
            SetDefaults();
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetMasterServClientConn(float version_in){
            objs_to_bytes = new Object[]{
                version_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetMasterServClientConn: version: : " + version_in);
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = MASTER_SERV_CLIENT_CONNECT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            version = (float)(Float)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Server handshake with the master server: Integer port then Float version, 10 bytes, or 14
     * with the id field; never re-queued.
     */
    public static class NetMasterServServConn extends NetWorkGenMessageAuto{
        
        public int port;
        public float version;
        
        public NetMasterServServConn(){
            objs_to_bytes = new Object[]{
                Integer.MAX_VALUE, 
                Float.MIN_VALUE};
            SetDefaults();
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetMasterServServConn(int port_in, float version_in){
            objs_to_bytes = new Object[]{
                port_in, 
                version_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetMasterServServResp: timestamp_voter: " + port_in);
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = MASTER_SERV_SERV_CONNECT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            port = (int)(Integer)objs_to_bytes[0];
            version = (float)(Float)objs_to_bytes[1];
            
            return current_pos;
		}
    }    
    
    /**
     * Payload Float timestamp_voter, Integer random_number: 10 bytes, or 14 with the id field.
     */
    public static class NetGPlayVoteRandomServer extends NetWorkGenMessageAuto{
        
        public float timestamp_voter;
        public int random_number;
        
        public NetGPlayVoteRandomServer(){
            objs_to_bytes = new Object[]{
                Float.MIN_VALUE, 
                Integer.MAX_VALUE};
            SetDefaults();
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetGPlayVoteRandomServer(float timestamp_voter_in, int random_number_in){
            objs_to_bytes = new Object[]{
                timestamp_voter_in, 
                random_number_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetGPlayVoteRandomServer: timestamp_voter: " + timestamp_voter_in);
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = GPLAY_VOTE_RANDOM_SERVER;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            timestamp_voter = (float)(Float)objs_to_bytes[0];
            random_number = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload two Floats and a Boolean final_vote: 11 bytes, or 15 with the id field.
     */
    public static class NetGPlayVoteServer extends NetWorkGenMessageAuto{
        
        public float timestamp_secs_player;
        public float timestamp_voter;
        public Boolean final_vote;
        
        public NetGPlayVoteServer(){
            objs_to_bytes = new Object[]{
                Float.MIN_VALUE, 
                Float.MIN_VALUE, 
                false};
            
            SetDefaults();
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetGPlayVoteServer(float timestamp_secs_player_in, float timestamp_voter_in, Boolean final_vote_in){
            objs_to_bytes = new Object[]{
                timestamp_secs_player_in, 
                timestamp_voter_in, 
                final_vote_in};
                
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetGPlayVoteServer: timestamp_secs_player: " + timestamp_secs_player_in);
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public void SetDefaults(){
            message_type = GPLAY_VOTE_SERVER;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            timestamp_secs_player = (float)(Float)objs_to_bytes[0];
            timestamp_voter = (float)(Float)objs_to_bytes[1];
            final_vote = (Boolean)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer chest_id, Boolean empty: 7 bytes, or 11 with the id field.
     */
    public static class NetChestEmpty extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public Boolean empty;
        
        public NetChestEmpty(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                false};
            SetDefaults();
        }
        
        public NetChestEmpty(int chest_id_in, Boolean empty_in){
            objs_to_bytes = new Object[]{
                chest_id_in, 
                empty_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestEmpty: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_EMPTY;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            empty = (Boolean)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer chest_id: 6 bytes, or 10 with the id field.
     */
    public static class NetChestRemoveAll extends NetWorkGenMessageAuto{
        
        public int chest_id;
        
        public NetChestRemoveAll(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestRemoveAll(int chest_id_in){
            objs_to_bytes = new Object[]{
                chest_id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestRemoveAll: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_REMOVE_ALL;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer chest_id, Short item_num, Short item_count: 10 bytes, or 14 with the id
     * field.
     */
    public static class NetChestRemoveItemCount extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public short item_num;
        public short item_count;
        
        public NetChestRemoveItemCount(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestRemoveItemCount(int chest_id_in, short item_num_in, short item_count_in){
            objs_to_bytes = new Object[]{
                chest_id_in, 
                item_num_in, 
                item_count_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestRemoveItemCount: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_REMOVE_ITEM_COUNT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            item_num = (short)(Short)objs_to_bytes[1];
            item_count = (short)(Short)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer chest_id, Short chest_pos: 8 bytes, or 12 with the id field.
     */
    public static class NetChestRemoveItem extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public short chest_pos;
        
        public NetChestRemoveItem(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestRemoveItem(int chest_id_in, short chest_pos_in){
            objs_to_bytes = new Object[]{
                chest_id_in, 
                chest_pos_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestRemoveItem: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_REMOVE_ITEM;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            chest_pos = (short)(Short)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer chest_id, Short src_pos, Short dest_pos: 10 bytes, or 14 with the id field.
     */
    public static class NetChestMoveItem extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public short src_pos;
        public short dest_pos;
        
        public NetChestMoveItem(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE,
                Short.MIN_VALUE,
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestMoveItem(int chest_id_in, short src_pos_in, short dest_pos_in){
            objs_to_bytes = new Object[]{
                chest_id_in,
                src_pos_in,
                dest_pos_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestMoveItem: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_MOVE_ITEM;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            src_pos = (short)(Short)objs_to_bytes[1];
            dest_pos = (short)(Short)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer chest_id and three Shorts chest_pos, item_num, item_count: 12 bytes, or 16
     * with the id field.
     */
    public static class NetChestAddItem extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public short chest_pos;
        public short item_num;
        public short item_count;
        
        public NetChestAddItem(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Short.MIN_VALUE, 
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestAddItem(int chest_id_in, short chest_pos_in, short item_num_in, short item_count_in){
            objs_to_bytes = new Object[]{
                chest_id_in, 
                chest_pos_in, 
                item_num_in, 
                item_count_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestAddItem: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_ADD_ITEM;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            chest_pos = (short)(Short)objs_to_bytes[1];
            item_num = (short)(Short)objs_to_bytes[2];
            item_count = (short)(Short)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Whole chest contents as two parallel short arrays, each preceded by its Short count.
     */
    public static class NetChestItems extends NetWorkGenMessageAuto{
        
        public int chest_id;
        public short[] items;
        public short[] item_nums;
        
        public NetChestItems(){
            // The empty short[] placeholders mark slots 2 and 4 as arrays; their real lengths come
            // from the Short slots before them.
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE,
                new short[]{}, 
                Short.MIN_VALUE, 
                new short[]{}};
            SetDefaults();
        }
        
        public NetChestItems(Chest chest_in){
            
            // Two counts are needed because the decoder takes each short[] length from the Short
            // slot just before it; the cast to short limits each array to 32767 entries.
            short inventory_length_1 = (short)chest_in.items.GetItemNums().length;
            short inventory_length_2 = (short)chest_in.items.GetItemCounts().length;
            
            // Payload size is 4 + 2 + 2n + 2 + 2m; with 10 entries in each array that is 48, so 50
            // bytes with the type, or 54 with the id field.
            objs_to_bytes = new Object[]{
                chest_in.id, 
                //inventory 1
                inventory_length_1, 
                chest_in.items.GetItemNums(), 
                //inventory 2
                inventory_length_2, 
                chest_in.items.GetItemCounts()};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestItems: chest_id: " + chest_id + ", length: " + inventory_length_1 + ", other length: " + inventory_length_2);
        }
        
        public void SetDefaults(){
            message_type = CHEST_ITEMS;
        }
        
        /**
         * items receives the first array (from GetItemNums) and item_nums the second (from
         * GetItemCounts); the counts are read only to keep slot positions.
         */
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            
            short inventory_length_1 = (short)(Short)objs_to_bytes[1];
            items = (short[])objs_to_bytes[2];
            
            short inventory_length_2 = (short)(Short)objs_to_bytes[3];
            item_nums = (short[])objs_to_bytes[4];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer chest_id: 6 bytes, or 10 with the id field.
     */
    public static class NetChestClosed extends NetWorkGenMessageAuto{
        
        public int chest_id;
        
        public NetChestClosed(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestClosed(int chest_id_in){
            objs_to_bytes = new Object[]{
                chest_id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestClosed: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_CLOSED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Same one-Integer layout as NetChestClosed, told apart only by the CHEST_REQ_ITEMS type code.
     */
    public static class NetChestRequestItems extends NetWorkGenMessageAuto{
        
        public int chest_id;
        
        public NetChestRequestItems(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetChestRequestItems(int chest_id_in){
            objs_to_bytes = new Object[]{
                chest_id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChestRequestItems: chest_id: " + chest_id_in);
        }
        
        public void SetDefaults(){
            message_type = CHEST_REQ_ITEMS;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            chest_id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Byte new_time: 3 bytes, or 7 with the id field.
     */
    public static class NetTimeSet extends NetWorkGenMessageAuto{
        
        public byte new_time;
        
        public NetTimeSet(){
            objs_to_bytes = new Object[]{
                Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTimeSet(byte new_time_in){
            objs_to_bytes = new Object[]{
                new_time_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetChangeTime: new time: " + new_time_in);
        }
        
        public void SetDefaults(){
            message_type = TIMESET;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            new_time = (byte)(Byte)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer bed_id: 6 bytes, or 10 with the id field.
     */
    public static class NetSpawnSet extends NetWorkGenMessageAuto{
        
        public int bed_id;
        
        public NetSpawnSet(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetSpawnSet(int bed_id_in){
            objs_to_bytes = new Object[]{
                bed_id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetSpawnSet: bed_id: " + bed_id_in);
        }
        
        public void SetDefaults(){
            message_type = SPAWN_SET;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            bed_id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Float time_sec: 6 bytes, or 10 with the id field.
     */
    public static class NetLatencyCheck extends NetWorkGenMessageAuto{
        
        public float time_sec;
        
        public NetLatencyCheck(){
            objs_to_bytes = new Object[]{
                Float.MIN_VALUE};
            SetDefaults();
        }
        
        public NetLatencyCheck(float time_sec_in){
            objs_to_bytes = new Object[]{
                time_sec_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetLatencyCheck: time_sec: " + time_sec_in);
        }
        
        public void SetDefaults(){
            message_type = LAT_CHECK;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            time_sec = (float)(Float)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer id: 6 bytes, or 10 with the id field.
     */
    public static class NetEnemyRemove extends NetWorkGenMessageAuto{
        
        public int id;
        
        public NetEnemyRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetEnemyRemove(int id_in){
            objs_to_bytes = new Object[]{
                id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetEnemyRemove: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = ENEMY_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Enemy movement state: five Booleans, Float x and y, Integer tick, Integer id, Short health
     * and Byte state, 26 bytes in total, or 30 with the id field.
     */
    public static class NetEnemyUpdate extends NetWorkGenMessageAuto{
        
        public Boolean down = false;
        public Boolean up = false;
        public Boolean right = false;
        public Boolean left = false;
        public Boolean sneaking = false;
        
        public float x = 0;
        public float y = 0;
        
        public int tick = Integer.MIN_VALUE;
        
        public Byte state = 0;//state machine
        public int id;
        public short health;
        
        /**
         * EntityStateBasic.Set takes up before down and left before right, the reverse of the slot
         * order, so edits should go by field name, not slot position.
         */
        public EntityNew.EntityStateBasic GetEntityState(){
            EntityNew.EntityStateBasic result = new EntityNew.EntityStateBasic();
            result.Set(tick, x, y, up, down, left, right, sneaking, health, state);
            return result;
        }
        
        /**
         * Relies on state_in's fields boxing to the template's classes, with state_in.state in
         * particular becoming a Byte for slot 10.
         */
        public NetEnemyUpdate(EntityNew.EntityStateBasic state_in, int id_in){
            objs_to_bytes = new Object[]{
                state_in.down, 
                state_in.up, 
                state_in.right, 
                state_in.left, 
                state_in.sneaking, 
                state_in.x, 
                state_in.y, 
                state_in.tick,
                id_in, 
                state_in.health,
                state_in.state};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetEnemyUpdate: from command! ");
        }
        
        /**
         * Field initializers have already run when this body executes, so down, up, right, left,
         * sneaking (false) and tick (Integer.MIN_VALUE) serve as placeholders of the right
         * classes.
         */
        public NetEnemyUpdate(){
            objs_to_bytes = new Object[]{
                    down, 
                    up, 
                    right, 
                    left,
                    sneaking,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    tick,
                    Integer.MIN_VALUE,
                    Short.MIN_VALUE,
                    Byte.MIN_VALUE};
            
            SetDefaults();
        }
        
        public NetEnemyUpdate(Boolean down_in, Boolean up_in, Boolean right_in, Boolean left_in, Boolean sneaking_in, float x_in, float y_in, int tick_in, int id_in, short health_in, byte state_in){
            objs_to_bytes = new Object[]{
                    down_in, 
                    up_in, 
                    right_in, 
                    left_in,
                    sneaking_in,
                    x_in, 
                    y_in,
                    tick_in,
                    id_in,
                    health_in,
                    state_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetEnemyUpdate: ");
        }
        
        public void SetDefaults(){
            message_type = ENEMY_UPDATE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            down = (Boolean)objs_to_bytes[0];
            up = (Boolean)objs_to_bytes[1];
            right = (Boolean)objs_to_bytes[2];
            left = (Boolean)objs_to_bytes[3];
            sneaking = (Boolean)objs_to_bytes[4];
            
            x = (float)(Float)objs_to_bytes[5];
            y = (float)(Float)objs_to_bytes[6];
            
            tick = (int)(Integer)objs_to_bytes[7];
            id = (int)(Integer)objs_to_bytes[8];
            
            health = (short)(Short)objs_to_bytes[9];
            
            state = (Byte)objs_to_bytes[10];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Integers x, y, id, Bytes state and size, Short type: 18 bytes, or 22 with the
     * id field.
     */
    public static class NetEnemySpawned extends NetWorkGenMessageAuto{
        
        public int x;
        public int y;
        public int id;
        public byte state;
        public byte size;
        public short type;
        
        public NetEnemySpawned(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Byte.MIN_VALUE, 
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetEnemySpawned(int x_in, int y_in, int id_in, Byte state_in, Byte size_in, short type_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in, 
                id_in, 
                state_in, 
                size_in, 
                type_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetEnemySpawned: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = ENEMY_SPAWNED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            id = (int)(Integer)objs_to_bytes[2];
            state = (byte)(Byte)objs_to_bytes[3];
            size = (byte)(Byte)objs_to_bytes[4];
            type = (short)(Short)objs_to_bytes[5];
            
            return current_pos;
		}
    }
    
    /**
     * Login exchange carrying String pwd, one Byte and String version. With a password converting
     * to 6 bytes and a version to 3, that is 4 + 6 + 1 + 4 + 3 = 18 bytes of payload, so 20 in
     * total or 24 with the id field.
     */
    public static class NetSendPassword extends NetWorkGenMessageAuto{
        
        public static final Byte WRONG_PWD = (byte)(0);
		public static final Byte RIGHT_PWD = (byte)(1);
        public static final Byte SERVER_FULL = (byte)(2);
		public static final Byte WRONG_VERSION = (byte)(3);
		public static final Byte SERVER_IS_CREATIVE = (byte)(4);
		public static final Byte SERVER_IS_NORMAL = (byte)(5);
        
        public String pwd = "";
        public Byte response = WRONG_PWD;
		public String version = "";
        
        public NetSendPassword(){
            objs_to_bytes = new Object[]{
                "",
                Byte.MIN_VALUE,
                ""};
            SetDefaults();
        }
        
        /**
         * In the request, slot 1 carries the server mode rather than a password verdict:
         * SERVER_IS_CREATIVE when game_play_in matches Game.GAME_PLAY_CREATIVE, otherwise
         * SERVER_IS_NORMAL.
         */
        public NetSendPassword(String pwd_in, String version_in, Byte game_play_in){
            objs_to_bytes = new Object[]{
                pwd_in,
                WRONG_PWD,
                version_in};
                
			if (game_play_in == Game.GAME_PLAY_CREATIVE){
				objs_to_bytes[1] = SERVER_IS_CREATIVE;
			}else{
				objs_to_bytes[1] = SERVER_IS_NORMAL;
			}
			
			
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetSendPassword: version: " + version_in);
        }
        
        /**
         * Turns a decoded request into its reply: takes a fresh id via GetId, keeps the decoded
         * pwd, and puts the response code and version in slots 1 and 2 before re-encoding. In
         * unreliable mode GetId also sets WAIT_TYPE to RESPONSE_NEEDED; the send state is left as
         * it was.
         */
        public void SetResponse(Byte response_in, String version_in){
            GetId();
            
            objs_to_bytes = new Object[]{
                pwd,
                response_in,
                version_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetSendPassword: resp: " + response_in);
        }
        
        public void SetDefaults(){
            message_type = PASSWORD;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            pwd = (String)objs_to_bytes[0];
            response = (Byte)objs_to_bytes[1];
            version = (String)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Short item_type, Short item_count: 6 bytes, or 10 with the id field.
     */
    public static class NetInventoryAdd extends NetWorkGenMessageAuto{
        
        public short item_type;
        public short item_count;
        
        public NetInventoryAdd(){
            objs_to_bytes = new Object[]{
                Short.MIN_VALUE,
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetInventoryAdd(short item_type_in, short item_count_in){
            objs_to_bytes = new Object[]{
                item_type_in,
                item_count_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetInventoryAdd: " + " item_type: , " + item_type_in + ", to item_count: " + item_count_in);
        }
        
        public void SetDefaults(){
            message_type = INVENTORY_ADD_ITEM;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            item_type = (short)(Short)objs_to_bytes[0];
            item_count = (short)(Short)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Same two-Short layout as NetInventoryAdd, told apart only by the INVENTORY_REMOVE_ITEM code.
     */
    public static class NetInventoryRemove extends NetWorkGenMessageAuto{
        
        public short item_type;
        public short item_count;
        
        public NetInventoryRemove(){
            objs_to_bytes = new Object[]{
                Short.MIN_VALUE,
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        public NetInventoryRemove(short item_type_in, short item_count_in){
            objs_to_bytes = new Object[]{
                item_type_in,
                item_count_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetInventoryRemove: " + " item_type: , " + item_type_in + ", to item_count: " + item_count_in);
        }
        
        public void SetDefaults(){
            message_type = INVENTORY_REMOVE_ITEM;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            item_type = (short)(Short)objs_to_bytes[0];
            item_count = (short)(Short)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer collectable_id, Integer player_id: 10 bytes, or 14 with the id field.
     */
    public static class NetCollectableCollected extends NetWorkGenMessageAuto{
        
        public int collectable_id;
        public int player_id;
        
        public NetCollectableCollected(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE,
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetCollectableCollected(int collectable_id_in, int player_id_in){
            objs_to_bytes = new Object[]{
                collectable_id_in,
                player_id_in};
                
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetCollectableCollected: " + " collectable_id: , " + collectable_id_in + ", to player_id: " + player_id_in);
        }
        
        public void SetDefaults(){
            message_type = COLLECTABLE_COLLECTED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            collectable_id = (int)(Integer)objs_to_bytes[0];
            player_id = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Shorts (item_type, vel_init, count), three Integers (x, y, collectable_id) and
     * a Short angle: 22 bytes, or 26 with the id field.
     */
    public static class NetCollectableSpawn extends NetWorkGenMessageAuto{
        
        public short item_type;
        public short vel_init;
        public short count;
        public int x;
        public int y;
        public int collectable_id;   
        public short angle = 0;  

        
        public NetCollectableSpawn(){
            objs_to_bytes = new Object[]{
                Short.MIN_VALUE,
                Short.MIN_VALUE,
                Short.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Short.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * This form sends angle 0; the (short) cast keeps that slot a Short, since a bare 0 would
         * box to Integer and add two bytes the decoder would misread.
         */
        public NetCollectableSpawn(short item_type_in, short vel_init_in, short count_in, int x_in, int y_in, int collectable_id_in){
            objs_to_bytes = new Object[]{
                item_type_in,
                vel_init_in,
                count_in,
                x_in,
                y_in,
                collectable_id_in,
                (short)0,//angle!!!
                
            };
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetCollectableSpawn: " + " item_type: , " + item_type_in + ", id: " + collectable_id_in);
        }
        
        public NetCollectableSpawn(short item_type_in, short vel_init_in, short count_in, int x_in, int y_in, int collectable_id_in, short angle_in){
            objs_to_bytes = new Object[]{
                item_type_in,
                vel_init_in,
                count_in,
                x_in,
                y_in,
                collectable_id_in,
                angle_in};
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetCollectableSpawn: " + " item_type: , " + item_type_in + ", id: " + collectable_id_in);
        }
        
        public void SetDefaults(){
            message_type = COLLECTABLE_SPAWN;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            item_type = (short)(Short)objs_to_bytes[0];
            vel_init = (short)(Short)objs_to_bytes[1];
            count = (short)(Short)objs_to_bytes[2];
            x = (int)(Integer)objs_to_bytes[3];
            y = (int)(Integer)objs_to_bytes[4];
            collectable_id = (int)(Integer)objs_to_bytes[5];
            angle = (short)(Short)objs_to_bytes[6];
            
            return current_pos;
		}
    }
    
    /**
     * Payload open, dir, then Integer id, in that order both here and in SetByteArray.
     */
    public static class NetDoorInteract extends NetWorkGenMessageAuto{
        
        public Boolean open;
        public int id;
        public Boolean dir;
        
        public NetDoorInteract(){
            // Decoding casts slot 1 to Boolean, so this template only works while
            // ItemInWorld.RIGHT is a Boolean value.
            objs_to_bytes = new Object[]{
                false, 
                ItemInWorld.RIGHT, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetDoorInteract(Boolean open_in, Boolean dir_in, int id_in){
            objs_to_bytes = new Object[]{
                open_in, 
                dir_in, 
                id_in};
            SetDefaults();
        
            GetByteArray();
            
            LOG.d("Networking: NetDoorInteract: " + " open: , " + open_in + ", collectable_id: " + id_in + ", angle: " + dir_in);
        }
        
        public void SetDefaults(){
            message_type = DOOR_INTERACT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            open = (Boolean)objs_to_bytes[0];
            dir = (Boolean)objs_to_bytes[1];
            id = (int)(Integer)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer player_id, Short item_type, Byte armor_pos: 9 bytes, or 13 with the id
     * field.
     */
    public static class NetPlayerItemHeld extends NetWorkGenMessageAuto{
        
        public int player_id;
        public short item_type; 
        public byte armor_pos;
        
        public NetPlayerItemHeld(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetPlayerItemHeld(int player_id_in, short item_type_in, byte armor_pos_in){
            objs_to_bytes = new Object[]{
                player_id_in, 
                item_type_in, 
                armor_pos_in};
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetPlayerItemHeld: " + " item_type: , " + item_type_in + ", for player: " + player_id_in);
        }
        
        public void SetDefaults(){
            message_type = PLAYER_ITEM_HELD;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            player_id = (int)(Integer)objs_to_bytes[0];
            item_type = (short)(Short)objs_to_bytes[1];
            armor_pos = (byte)(Byte)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer id: 6 bytes, or 10 with the id field.
     */
    public static class NetItemRemove extends NetWorkGenMessageAuto{
        
        public int id; 
        
        public NetItemRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetItemRemove(int id_in){
            objs_to_bytes = new Object[]{id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetItemRemove: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = ITEM_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Integer x, Integer y, Short type, Integer id: 16 bytes, or 20 with the id field.
     */
    public static class NetItemPlace extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        public short type; 
        public int id; 
        
        public NetItemPlace(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Short.MIN_VALUE, 
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetItemPlace(int x_in, int y_in, short type_in, int id_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in, 
                type_in, 
                id_in};
            SetDefaults();
        
            GetByteArray();
        }
        
        public void SetDefaults(){
            message_type = ITEM_PLACE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            type = (short)(Short)objs_to_bytes[2];
            id = (int)(Integer)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Tile edit messages from here on share Integer x, y (10 bytes, or 14 with the id field), and
     * the set-type ones add a Byte type (11 or 15); only the type code tells them apart.
     */
    public static class NetTileFGToBG extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        
        public NetTileFGToBG(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileFGToBG(int x_in, int y_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileFGToBG: x,y: " + x_in + ", " + y_in);
        }
        
        public void SetDefaults(){
            message_type = TILE_FGTOBG;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    public static class NetTileBGToFG extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        
        public NetTileBGToFG(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileBGToFG(int x_in, int y_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileBGToFG: x,y: " + x_in + ", " + y_in);
        }
        
        public void SetDefaults(){
            message_type = TILE_BGTOFG;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * The Byte type slot follows x and y, so a tile type must fit in -128..127.
     */
    public static class NetTileBGSetType extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        public byte type;
        
        public NetTileBGSetType(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileBGSetType(int x_in, int y_in, byte type_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in, 
                type_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileBGSetType: x,y: " + x_in + ", " + y_in + ", type: " + type_in);
        }
        
        public void SetDefaults(){
            message_type = TILEBG_SETTYPE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            type = (byte)(Byte)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    public static class NetTileSetType extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        public byte type;
        
        public NetTileSetType(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE, 
                Byte.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileSetType(int x_in, int y_in, byte type_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in, 
                type_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileSetType: x,y: " + x_in + ", " + y_in + ", type: " + type_in);
        }
        
        public void SetDefaults(){
            message_type = TILE_SETTYPE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            type = (byte)(Byte)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    public static class NetTileBGRemove extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        
        public NetTileBGRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileBGRemove(int x_in, int y_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileBGRemove: x,y: " + x_in + ", " + y_in);
        }
        
        public void SetDefaults(){
            message_type = TILEBG_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    public static class NetTileRemove extends NetWorkGenMessageAuto{
        
        public int x;
        public int y; 
        
        public NetTileRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE, 
                Integer.MIN_VALUE
                };
            SetDefaults();
        }
        
        public NetTileRemove(int x_in, int y_in){
            objs_to_bytes = new Object[]{
                x_in, 
                y_in
                };
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetTileRemove: x,y: " + x_in + ", " + y_in);
        }
        
        public void SetDefaults(){
            message_type = TILE_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload Short type then Integer char_id: 8 bytes, or 12 with the id field.
     */
    public static class NetPlayerBuff extends NetWorkGenMessageAuto{
        
        /**
         * Buff kinds travel in the payload's first slot, not in the type header, so reusing -32768
         * and up here does not clash with the message codes.
         */
        public static final short POTION_FALL_DAMAGE = (short)(-32768);
        public static final short POTION_HEALTH_REGEN = (short)(-32767);
        public static final short POTION_STONE_DAM_DECR = (short)(-32766);
        public static final short POTION_MUD_DAM_DECR = (short)(-32765);
        public static final short POTION_STONE_INST_DIG = (short)(-32764);
        public static final short POTION_MUD_INST_DIG = (short)(-32763);
        
        public static final short POTION_FLYING = (short)(-32762);
        public static final short POTION_FLYING_EXPIRED = (short)(-32761);
        
        
        public int char_id;
        public short type; 
        
        public NetPlayerBuff(){
            // POTION_FALL_DAMAGE only marks slot 0 as a Short, ahead of the Integer slot.
            objs_to_bytes = new Object[]{
                POTION_FALL_DAMAGE,
                Integer.MIN_VALUE
                };
            SetDefaults();
        }
        public NetPlayerBuff(short type_in, int char_id_in){
            objs_to_bytes = new Object[]{type_in, char_id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerBuff: type: " + type_in);
        }
        
        public void SetDefaults(){
            message_type = PLAYER_BUFF;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            type = (short)(Short)objs_to_bytes[0];
            char_id = (int)(Integer)objs_to_bytes[1];
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer id: 6 bytes, or 10 with the id field.
     */
    public static class NetPlayerRemove extends NetWorkGenMessageAuto{
        
        public int id = 0;
        
        public NetPlayerRemove(){
            objs_to_bytes = new Object[]{
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetPlayerRemove(int id_in){
            objs_to_bytes = new Object[]{id_in};
            SetDefaults();
            GetByteArray();
            LOG.d("Networking: NetPlayerRemove: collectable_id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = PLAYER_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload String text then Integer id: 10 + L bytes for text converting to L bytes, or 14 + L
     * with the id field.
     */
    public static class NetText2 extends NetWorkGenMessageAuto{
        
        public String text;
        public int id;
        
        public NetText2(){
            objs_to_bytes = new Object[]{
                "",
                Integer.MIN_VALUE};
            SetDefaults();
        }
        
        /**
         * Also sets text and id directly, so they are readable on the sending side without a
         * decode.
         */
        public NetText2(String text_in, int id_in){
            objs_to_bytes = new Object[]{
                text_in,
                id_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetText2: text: \n" + text_in + ", id: " + id_in);
            
            text = text_in;
            id = id_in;
        }
        
        public void SetDefaults(){
            message_type = TEXT2;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            text = (String)objs_to_bytes[0];
            id = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single String: 6 + L bytes, or 10 + L with the id field.
     */
    public static class NetText extends NetWorkGenMessageAuto{
        
        public String text;
        
        public NetText(){
            objs_to_bytes = new Object[]{""};
            SetDefaults();
        }
        
        public NetText(String text_in){
            objs_to_bytes = new Object[]{text_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetText: text: \n" + text_in);
            
            text = text_in;
        }
        
        public void SetDefaults(){
            message_type = TEXT;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            text = (String)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Tree messages use tile coordinates: Integer x_tile and y_tile, 10 bytes, or 14 with the id
     * field.
     */
    public static class NetTreeHarvest extends NetWorkGenMessageAuto{
        
        public int x_tile;
        public int y_tile;
        
        public NetTreeHarvest(){
            
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTreeHarvest(int x_tile_in, int y_tile_in){
            objs_to_bytes = new Object[]{
                x_tile_in, 
                y_tile_in
                };
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeHarvest: x_tile, y_tile: " + x_tile_in + ", " + y_tile_in);
        }
        
        public void SetDefaults(){
            message_type = TREE_HARVEST;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x_tile = (int)(Integer)objs_to_bytes[0];
            y_tile = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Adds Byte height and fruit_num after the coordinates: 12 bytes, or 16 with the id field.
     */
    public static class NetTreeUpdate extends NetWorkGenMessageAuto{
        
        public int x_tile;
        public int y_tile;
        
        public Byte height;
        public Byte fruit_num;
        
        public NetTreeUpdate(){
            
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTreeUpdate(int x_tile_in, int y_tile_in, Byte height_in, Byte fruit_num_in){
            objs_to_bytes = new Object[]{
                x_tile_in, 
                y_tile_in, 
                height_in, 
                fruit_num_in
                };
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeUpdate: x_tile, y_tile: " + x_tile_in + ", " + y_tile_in + ", height: " + height_in);
        }
        
        public void SetDefaults(){
            message_type = TREE_UPDATE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x_tile = (int)(Integer)objs_to_bytes[0];
            y_tile = (int)(Integer)objs_to_bytes[1];
            
            height = (Byte)objs_to_bytes[2];
            fruit_num = (Byte)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Adds one Byte type after the coordinates: 11 bytes, or 15 with the id field.
     */
    public static class NetTreeAdd extends NetWorkGenMessageAuto{
        
        public int x_tile;
        public int y_tile;
        
        public Byte type;
        
        public NetTreeAdd(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTreeAdd(int x_tile_in, int y_tile_in, Byte type_in){
            objs_to_bytes = new Object[]{
                x_tile_in, 
                y_tile_in, 
                type_in
                };
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeAdd: x_tile, y_tile: " + x_tile_in + ", " + y_tile_in + ", type: " + type_in);
        }
        
        public void SetDefaults(){
            message_type = TREE_ADD;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x_tile = (int)(Integer)objs_to_bytes[0];
            y_tile = (int)(Integer)objs_to_bytes[1];
            type = (Byte)objs_to_bytes[2];
            
            return current_pos;
		}
    }
    
    /**
     * Same two-coordinate layout as NetTreeHarvest, told apart only by the TREE_REMOVE code.
     */
    public static class NetTreeRemove extends NetWorkGenMessageAuto{
        
        public int x_tile;
        public int y_tile;
        
        public NetTreeRemove(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTreeRemove(int x_tile_in, int y_tile_in){
            objs_to_bytes = new Object[]{
                x_tile_in, 
                y_tile_in
                };
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeRemove: x_tile, y_tile: " + x_tile_in + ", " + y_tile_in);
        }
        
        public void SetDefaults(){
            message_type = TREE_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x_tile = (int)(Integer)objs_to_bytes[0];
            y_tile = (int)(Integer)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Sends many trees through its own GetByteArray and SetByteArray instead of the slot
     * machinery; neither override reads objs_to_bytes, which only holds a placeholder that shows
     * up in toString.
     */
    public static class NetTrees extends NetWorkGenMessageAuto{
        
        public Tree[] trees;
        
        public NetTrees(){
            objs_to_bytes = new Object[]{new Tree[]{}};
            SetDefaults();
        }
        
        /**
         * Copies the list into the trees array, which is what GetByteArray serialises.
         */
        public NetTrees(ArrayList<Tree> trees_in){
            trees = new Tree[trees_in.size()];
            LOG.d("Networking: NetTrees: trees.size(): " + trees_in.size() + ", and out trees length: " + trees.length);
            
            for (int i = 0; i < trees_in.size(); i++){
				trees[i] = trees_in.get(i);
			}
            
            objs_to_bytes = new Object[]{
                trees_in
                };
            SetDefaults();
            GetByteArray();
        }
        
        public NetTrees(Tree tree){
			
			trees = new Tree[1];
			trees[0] = tree;
			
			LOG.d("Networking: NetTrees: adding one tree: " + tree);
			
            objs_to_bytes = new Object[]{
                trees
                };
            SetDefaults();
            GetByteArray();
        }
        
        /**
         * Layout: type, optional id, an int tree count, then Tree.GetByteSize() bytes per tree.
         * With that size written S, three trees take 2 + 4 + 3S bytes, or 10 + 3S with the id
         * field.
         */
        public byte[] GetByteArray(){
            
            total_bytes = 0;
            
            total_bytes += 2;
            
            if (Game.UNRELIABLE_MESSAGING){
                total_bytes += 4;
            }
            total_bytes += 4;//num_trees
            for (int i = 0; i < trees.length; i++){
                // GetByteSize must equal the number of bytes each tree's AddToByteArray writes,
                // otherwise the array is sized wrong for the writes below.
                total_bytes += Tree.GetByteSize();
            }
            
            byte_array = new byte[total_bytes];
            
            int current_pos = 0;
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
            
            if (Game.UNRELIABLE_MESSAGING){
                current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id_message);
            }
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, trees.length);
            
            for (int i = 0; i < trees.length; i++){
                current_pos = trees[i].AddToByteArray(byte_array, current_pos);
            }
            
            LOG.d("Networking: NetTrees: finished adding trees to byte array! num trees: " + trees.length + ", num bytes: " + total_bytes + "," + 
                    " each tree bytes: " + Tree.GetByteSize());
            
            return byte_array;
        }
        
        public void SetDefaults(){
            message_type = TREES;
        }
        
        /**
         * Mirrors GetByteArray: reads the type, the optional id and the count, then lets each new
         * Tree decode itself and advance the position.
         */
        public int SetByteArray(byte[] byte_array_in, int current_pos){
            
            message_type = Constants.GetShortFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 2;
            
            if (Game.UNRELIABLE_MESSAGING){
				id_message  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
				current_pos = current_pos + 4;
			}
            
            int num_trees = Constants.GetIntFromByteArray(byte_array_in, current_pos);
            current_pos = current_pos + 4;
            
            trees = new Tree[num_trees];
            
            for (int i = 0; i < num_trees; i++){
				Tree tree = new Tree();
				current_pos = tree.GetFromByteArray(byte_array_in, current_pos);
				trees[i] = tree;
            }
            
            LOG.d("Networking: NetTrees: retrieved trees from networking! size: " + num_trees);
            
            return current_pos;
        }
    }
    
    /**
     * Payload Integer id and a Byte reason drawn from the constants below: 7 bytes, or 11 with the
     * id field.
     */
    public static class NetBugRemove extends NetWorkGenMessageAuto{
        
        public static final Byte OUT_OF_RANGE = (byte)(-128);
		public static final Byte CAUGHT = (byte)(-127);
		public static final Byte CAUGHT_BY_YOU = (byte)(-126);
		public static final Byte SPOOKED = (byte)(-125);
        
        public int id;
        public Byte reason;
        
        public NetBugRemove(){
			objs_to_bytes = new Object[]{Integer.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetBugRemove(int id_in, Byte reason_in){
			objs_to_bytes = new Object[]{id_in, reason_in,};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetBugRemove: id: " + id_in);
        }
        
        public void SetDefaults(){
			message_type = BUG_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            reason = (Byte)objs_to_bytes[1];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Integers x, y, id and a Byte type: 15 bytes, or 19 with the id field.
     */
    public static class NetBugSpawned extends NetWorkGenMessageAuto{
        
        public int x;
        public int y;
        public int id;
        public byte type;
        
        public NetBugSpawned(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetBugSpawned(int x_in, int y_in, int id_in, Byte type_in){
            objs_to_bytes = new Object[]{x_in, y_in, id_in, type_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetBugSpawned: id: " + id_in);
        }
        
        public void SetDefaults(){
			message_type = BUG_SPAWNED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            id = (int)(Integer)objs_to_bytes[2];
            type = (byte)(Byte)objs_to_bytes[3];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer id: 6 bytes, or 10 with the id field.
     */
    public static class NetLiveStockRemove extends NetWorkGenMessageAuto{
        
        public int id;
        
        public NetLiveStockRemove(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetLiveStockRemove(int id_in){
            objs_to_bytes = new Object[]{id_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetLiveStockRemove: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = LIVESTOCK_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Livestock movement state: five Booleans, Float x and y, Integers tick and id, Short health,
     * Boolean sheared: 26 bytes, or 30 with the id field.
     */
    public static class NetLiveStockUpdate extends NetWorkGenMessageAuto{
        
        public Boolean down = false;
        public Boolean up = false;
        public Boolean right = false;
        public Boolean left = false;
        public Boolean sneaking = false;
        
        public float x = 0;
        public float y = 0;
        
        public int tick = Integer.MIN_VALUE;
        
        public byte state = 0;//state machine
        public int id;
        
        public short health;
        public Boolean sheared;
        
        /**
         * The state byte is not part of this payload, so the state passed here is whatever the
         * field holds, 0 from its initializer.
         */
        public EntityNew.EntityStateBasic GetEntityState(){
            EntityNew.EntityStateBasic result = new EntityNew.EntityStateBasic();
            result.Set(tick, x, y, up, down, left, right, sneaking, health, state);
            return result;
        }
        
        /**
         * Health and sheared come from separate parameters rather than from state_in.
         */
        public NetLiveStockUpdate(EntityNew.EntityStateBasic state_in, int id_in, short health_in, Boolean sheared_in){
            objs_to_bytes = new Object[]{
                state_in.down, 
                state_in.up, 
                state_in.right, 
                state_in.left, 
                state_in.sneaking, 
                state_in.x, 
                state_in.y, 
                state_in.tick,
                id_in, 
                health_in, 
                sheared_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetLiveStockUpdate: from command! ");
        }
        
        public NetLiveStockUpdate(){
            objs_to_bytes = new Object[]{
                    down, 
                    up, 
                    right, 
                    left,
                    sneaking,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    tick,
                    Integer.MIN_VALUE,
                    Short.MIN_VALUE,
                    false};
            
            SetDefaults();
        }
        
        public NetLiveStockUpdate(Boolean down_in, Boolean up_in, Boolean right_in, Boolean left_in, Boolean sneaking_in, float x_in, float y_in, int tick_in, int id_in, short health_in, Boolean sheared_in){
            objs_to_bytes = new Object[]{
                    down_in, 
                    up_in, 
                    right_in, 
                    left_in,
                    sneaking_in,
                    x_in, 
                    y_in,
                    tick_in,
                    id_in,
                    health_in,
                    sheared_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetLiveStockUpdate: ");
        }
        
        public void SetDefaults(){
            message_type = LIVESTOCK_UPDATE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            down = (Boolean)objs_to_bytes[0];
            up = (Boolean)objs_to_bytes[1];
            right = (Boolean)objs_to_bytes[2];
            left = (Boolean)objs_to_bytes[3];
            sneaking = (Boolean)objs_to_bytes[4];
            
            x = (float)(Float)objs_to_bytes[5];
            y = (float)(Float)objs_to_bytes[6];
            
            tick = (int)(Integer)objs_to_bytes[7];
            id = (int)(Integer)objs_to_bytes[8];
            
            health = (short)(Short)objs_to_bytes[9];
            
            sheared = (Boolean)objs_to_bytes[10];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Integers x, y, id and three Bytes state, size, type: 17 bytes, or 21 with the
     * id field.
     */
    public static class NetLiveStockSpawned extends NetWorkGenMessageAuto{
        
        public int x;
        public int y;
        public int id;
        public byte state;
        public byte size;
        public byte type;
        
        public NetLiveStockSpawned(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetLiveStockSpawned(int x_in, int y_in, int id_in, Byte state_in, Byte size_in, Byte type_in){
            objs_to_bytes = new Object[]{x_in, y_in, id_in, state_in, size_in, type_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetLiveStockSpawned: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = LIVESTOCK_SPAWNED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            id = (int)(Integer)objs_to_bytes[2];
            state = (byte)(Byte)objs_to_bytes[3];
            size = (byte)(Byte)objs_to_bytes[4];
            type = (byte)(Byte)objs_to_bytes[5];
            
            return current_pos;
		}
    }
    
    /**
     * Payload a single Integer id: 6 bytes, or 10 with the id field.
     */
    public static class NetTroutRemove extends NetWorkGenMessageAuto{
        
        public int id;
        
        public NetTroutRemove(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTroutRemove(int id_in){
            objs_to_bytes = new Object[]{id_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTroutRemove: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = TROUT_REMOVE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            id = (int)(Integer)objs_to_bytes[0];
            
            return current_pos;
		}
    }
    
    /**
     * Payload three Integers x, y, id and two Bytes state, size: 16 bytes, or 20 with the id
     * field.
     */
    public static class NetTroutSpawned extends NetWorkGenMessageAuto{
        
        public int x;
        public int y;
        public int id;
        public byte state;
        public byte size;
        
        public NetTroutSpawned(){
            objs_to_bytes = new Object[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};
            SetDefaults();
        }
        
        public NetTroutSpawned(int x_in, int y_in, int id_in, Byte state_in, Byte size_in){
            objs_to_bytes = new Object[]{x_in, y_in, id_in, state_in, size_in};
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTroutSpawned: id: " + id_in);
        }
        
        public void SetDefaults(){
            message_type = TROUT_SPAWNED;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            x = (int)(Integer)objs_to_bytes[0];
            y = (int)(Integer)objs_to_bytes[1];
            
            id = (int)(Integer)objs_to_bytes[2];
            state = (byte)(Byte)objs_to_bytes[3];
            size = (byte)(Byte)objs_to_bytes[4];
            
            return current_pos;
		}
    }
    
    /**
     * Fish movement state: five Booleans, Float x and y, Integers tick and id, Short health: 25
     * bytes, or 29 with the id field.
     */
    public static class NetTroutUpdate extends NetWorkGenMessageAuto{
        
        public Boolean down = false;
        public Boolean up = false;
        public Boolean right = false;
        public Boolean left = false;
        public Boolean sneaking = false;
        
        public float x = 0;
        public float y = 0;
        
        public int tick = Integer.MIN_VALUE;
        
        public byte state;//state machine
        public int id;
        
        public short health;
        
        /**
         * No state slot is sent, so the state passed here is the field's default 0.
         */
        public EntityNew.EntityStateBasic GetEntityState(){
            EntityNew.EntityStateBasic result = new EntityNew.EntityStateBasic();
            result.Set(tick, x, y, up, down, left, right, sneaking, health, state);
            return result;
        }
        
        public NetTroutUpdate(EntityNew.EntityStateBasic state_in, int id_in, short health_in){
            objs_to_bytes = new Object[]{
                state_in.down, 
                state_in.up, 
                state_in.right, 
                state_in.left, 
                state_in.sneaking, 
                state_in.x, 
                state_in.y, 
                state_in.tick,
                id_in, 
                health_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetTroutUpdate: from command! ");
        }
        
        public NetTroutUpdate(){
            objs_to_bytes = new Object[]{
                    down, 
                    up, 
                    right, 
                    left,
                    sneaking,
                    Float.MIN_VALUE, 
                    Float.MIN_VALUE,
                    tick,
                    Integer.MIN_VALUE,
                    Short.MIN_VALUE};
            
            SetDefaults();
        }
        
        public NetTroutUpdate(Boolean down_in, Boolean up_in, Boolean right_in, Boolean left_in, Boolean sneaking_in, float x_in, float y_in, int tick_in, int id_in, short health_in){
            objs_to_bytes = new Object[]{
                    down_in, 
                    up_in, 
                    right_in, 
                    left_in,
                    sneaking_in,
                    x_in, 
                    y_in,
                    tick_in,
                    id_in,
                    health_in};
            
            SetDefaults();
            
            GetByteArray();
            
            LOG.d("Networking: NetTroutUpdate: ");
        }
        
        public void SetDefaults(){
            message_type = TROUT_UPDATE;
        }
        
        public int SetByteArray(byte[] byte_array_in, int current_pos){
			
            current_pos = super.SetByteArray(byte_array_in, current_pos);
            
            down = (Boolean)objs_to_bytes[0];
            up = (Boolean)objs_to_bytes[1];
            right = (Boolean)objs_to_bytes[2];
            left = (Boolean)objs_to_bytes[3];
            sneaking = (Boolean)objs_to_bytes[4];
            
            x = (float)(Float)objs_to_bytes[5];
            y = (float)(Float)objs_to_bytes[6];
            
            tick = (int)(Integer)objs_to_bytes[7];
            id = (int)(Integer)objs_to_bytes[8];
            
            health = (short)(Short)objs_to_bytes[9];
            return current_pos;
		}
    }
    
    /**
     * Three-byte world time message under SERVER_TIME: the type plus one byte, never with an id
     * field and never re-queued.
     */
    public static class NetWorldTime extends NetWorkGenMessage{
        
        public byte time_world;
        
        public NetWorldTime(){}
        
        public NetWorldTime(byte time_world_in){
            
            time_world = time_world_in;
            
            total_bytes += 2;//type
            
            total_bytes += 1;//time
            
            message_type = SERVER_TIME;
            
            // Placed after the base constructor's GetId so unreliable mode cannot turn re-queuing
            // back on.
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetWorldTime(byte[] byte_array_in){
			SetByteArray(byte_array_in);
        }
        
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			// Single byte right after the type; the final position is not needed.
			byte_array[current_pos] = time_world;
			
			return byte_array;
		}
		
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
            
            time_world = byte_array_in[current_pos];
            current_pos += 1;
            
            return current_pos;
		}
    }
    
    /**
     * Requests several chunks at once: type, int count, then x and y ints per chunk, 2 + 4 + 8n
     * bytes. For three chunks that is 30 bytes; it never carries an id field.
     */
    public static class NetRequestChunks extends NetWorkGenMessage{ 
        
        public ArrayList<Vector2Int> chunks_abs_pos;
        
        public NetRequestChunks(){}
        
        public NetRequestChunks(ArrayList<Vector2Int> chunks_abs_pos_in){
            
            chunks_abs_pos = chunks_abs_pos_in;
            
            total_bytes += 2;//type
            
            total_bytes += 4;//number of chunks
            
            total_bytes += chunks_abs_pos.size() * 4;//X pos
            total_bytes += chunks_abs_pos.size() * 4;//Y pos
            
            message_type = REQUEST_CHUNKS;
        }
        
        public NetRequestChunks(byte[] byte_array_in){
			SetByteArray(byte_array_in);
        }
        
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, chunks_abs_pos.size());
            
            for (int i = 0; i < chunks_abs_pos.size(); i++){
                current_pos = Constants.AddIntToByteArray(byte_array, current_pos, chunks_abs_pos.get(i).x);
                current_pos = Constants.AddIntToByteArray(byte_array, current_pos, chunks_abs_pos.get(i).y);
            }
			
			return byte_array;
		}
		
		/**
		 * Only this single-argument form is overridden and it starts at offset 2, so the array
		 * must hold the message from index 0.
		 */
		@Override
		public void SetByteArray(byte[] byte_array_in){
            chunks_abs_pos = new ArrayList<Vector2Int>();
            
            int current_pos = 2;
			
            int chunks_size = Constants.GetIntFromByteArray(byte_array_in, current_pos);
            
            current_pos = current_pos + 4;
            
            for (int i = 0; i < chunks_size; i++){
                int x_in = Constants.GetIntFromByteArray(byte_array_in, current_pos);
                current_pos = current_pos + 4;
                int y_in = Constants.GetIntFromByteArray(byte_array_in, current_pos);
                current_pos = current_pos + 4;
                
                chunks_abs_pos.add(new Vector2Int(x_in, y_in));
            }
            
                
		}

        
    }
    /**
     * Acknowledges another message: type plus the 4-byte id_message of the message being
     * confirmed, 6 bytes in total, with no id field of its own.
     */
    public static class NetConfirmMessage extends NetWorkGenMessage{ 
    
        public int message_conf_id;
        
        public NetConfirmMessage(){}
        
        /**
         * The base constructor still runs GetId, so each confirmation consumes a number from
         * LAST_ID even though that id is never sent.
         */
        public NetConfirmMessage(int message_conf_id_in){
            
            message_conf_id = message_conf_id_in;
            
            total_bytes += 2;//type
            
            total_bytes += 4;//id of the confirmed message
            
            message_type = CONFIRM_MESSAGE;
            
            // Confirmations are not themselves confirmed, so they opt out of re-queuing after
            // GetId has run.
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        public NetConfirmMessage(byte[] byte_array_in){
			SetByteArray(byte_array_in);
        }
        
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			Constants.AddIntToByteArray(byte_array, current_pos, message_conf_id);
			
			return byte_array;
		}
		
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
            
            message_conf_id = Constants.GetIntFromByteArray(byte_array_in, current_pos);
            current_pos += 4;
            
            return current_pos;
		}
    }
    
    /**
     * Carries one whole world chunk; its body format belongs to Chunk.ConvertToByteArray and
     * ConvertFromByteArray.
     */
    public static class NetTransmitChunk extends NetWorkGenMessage{ 
    
        public Chunk chunk;
        ExternalAssetManager eam;
        
        /**
         * Decoding template: eam must be set before SetByteArray, because decoding builds the new
         * Chunk with whatever eam holds at that moment.
         */
        public NetTransmitChunk(ExternalAssetManager eam_in){
			this.eam = eam_in;
        }
        
        /**
         * Size is 2 bytes of type, 4 more in unreliable mode, plus chunk_in.GetBytes(), which must
         * match what ConvertToByteArray writes.
         */
        public NetTransmitChunk(Chunk chunk_in, Boolean include_layers_in, ExternalAssetManager eam_in){
            eam = eam_in;
            chunk = chunk_in;
            total_bytes += 2;//type
            
            if (Game.UNRELIABLE_MESSAGING){
                total_bytes += 4;
            }
            
            total_bytes += chunk_in.GetBytes();
            
            message_type = TRANSMIT_CHUNK;
        }
        
        /**
         * This path calls SetByteArray before any eam is assigned, so the Chunk it builds receives
         * a null eam.
         */
        public NetTransmitChunk(byte[] byte_array_in){
            SetByteArray(byte_array_in);
        }
        
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			
			if (Game.UNRELIABLE_MESSAGING){
				current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id_message);
			}
            
            chunk.ConvertToByteArray(byte_array, current_pos);
			
			return byte_array;
		}
		
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        /**
         * Reads the type and optional id, then has a new Chunk consume its bytes; the chunk is
         * marked loaded once that has finished.
         */
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
			
			if (Game.UNRELIABLE_MESSAGING){
				id_message  = Constants.GetIntFromByteArray(byte_array_in, current_pos);
				current_pos = current_pos + 4;
			}
            
            chunk = new Chunk(eam);
            
            current_pos = chunk.ConvertFromByteArray(byte_array_in, current_pos);
            chunk.loaded = true;
            
            return current_pos;
		}
    }
    
    /**
     * Fixed 35-byte player snapshot under UPDATE_PLAYER: type, ints x, y, id, bytes dir and state,
     * seven boolean flags, int velocities, short health, bytes breath and hunger. It never carries
     * an id field.
     */
    public static class NetPlayerUpdate extends NetWorkGenMessage {
        
        public int x;//4
        public int y;//4
        
        public int id;
        
        public Byte dir;//1
        public byte state;//1
        
        public boolean swinging;
        
        public boolean left;
        public boolean right;
        public boolean up;
        public boolean down;
        
        public boolean invincible;
        
        public boolean jumped;
        
        public int vel_x;//4
        public int vel_y;//4
        
        public short health;
        
        public byte breath;
        public byte hunger;

        
        /**
         * Copies a player's current values; position and velocity are truncated to ints, so
         * fractional movement below 1 unit is lost, for example a velocity of 0.8 is sent as 0.
         */
        public void SetValues(PlayerNew user){
            x = (int)user.x;
            y = (int)user.y;
            
            id = user.id_byte;
            
            dir = user.dir;
            state = user.state;
            
            swinging = user.action;
            
            left = user.left_down;
            right = user.right_down;
            up = user.up_down;
            down = user.down_down;
			
			invincible = user.invincible;
            
            jumped = user.jumped;
            
            vel_x = (int)user.vel.x;
            vel_y = (int)user.vel.y;
            
            health = user.health;
            
            breath = user.breath;
            hunger = user.hunger;
        }
		
        public NetPlayerUpdate(){
        }
        
        /**
         * The byte counts below add up to 35 and must follow the write order in GetByteArray.
         */
        public NetPlayerUpdate(PlayerNew user){
			
            SetValues(user);
			
			total_bytes += 2;//message_type
			total_bytes += 4;//x
			total_bytes += 4;//y
            
            total_bytes += 4;//id
            
            total_bytes += 1;//dir
            total_bytes += 1;//state
            
            total_bytes += 1;//swinging
            total_bytes += 1;//left
            total_bytes += 1;//right
            total_bytes += 1;//up
            total_bytes += 1;//down
            total_bytes += 1;//invincible
            total_bytes += 1;//jumped
            total_bytes += 4;//vel x
            total_bytes += 4;//vel y
            
            total_bytes += 2;//health
            
            total_bytes += 1;//breath
            total_bytes += 1;//hunger
			
			message_type = UPDATE_PLAYER;
		}
		
		public NetPlayerUpdate(byte[] byte_array_in){
			SetByteArray(byte_array_in);
		}
		
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;			
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, x);
			
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, y);
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id);
            
            // dir is a Byte and is unboxed here, so it must be non-null when encoding.
            byte_array[current_pos] = dir;
            current_pos += 1;
            
            byte_array[current_pos] = state;
            current_pos += 1;
            
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, swinging);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, left);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, right);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, up);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, down);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, invincible);
            current_pos = Constants.AddBooleanToByteArray(byte_array, current_pos, jumped);
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, vel_x);
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, vel_y);
            
            current_pos = Constants.AddShortToByteArray(byte_array, current_pos, health);
            
            byte_array[current_pos] = breath;
            current_pos += 1;
            
            byte_array[current_pos] = hunger;
            current_pos += 1;

			return byte_array;
		}
		
		@Override
		public void SetByteArray(byte[] byte_array_in){
			SetByteArray(byte_array_in, 0);
		}
        
        /**
         * Reads back in the same order as GetByteArray; the returned position includes the final
         * hunger byte.
         */
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
			
			x = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
			
			y = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            id = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            dir = byte_array_in[current_pos];
            current_pos += 1;
            
            state = byte_array_in[current_pos];
            current_pos += 1;
            
            swinging = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
            left = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
			right = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
			up = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
			down = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
			invincible = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
            jumped = Constants.GetBooleanFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 1;
            
            vel_x = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            vel_y = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            health = Constants.GetShortFromByteArray(byte_array_in, current_pos);
            current_pos = current_pos + 2;
            
            breath = byte_array_in[current_pos];
            current_pos += 1;
            
            hunger = byte_array_in[current_pos];
            
            // The + 1 accounts for the hunger byte just read, so the result is the position after
            // the whole 35-byte message.
            return current_pos + 1;
			
		}
    }
    
    /**
     * Server-to-client login answer: type, ints x, y, id, a byte world time and an int tick, 19
     * bytes in total, with no id field.
     */
    public static class NetPlayerLoginFromServer extends NetWorkGenMessage { //called by server to client
        
        public int x;//4
        public int y;//4
        
        public int id;
        
        public byte time_world;
        
        public int tick;
		
        public NetPlayerLoginFromServer(){}
        
        /**
         * Delegates with the player's position truncated to int and its byte id widened to int.
         */
        public NetPlayerLoginFromServer(PlayerNew user, byte time_world_in, int tick_in){
			this((int)user.x, (int)user.y, user.id_byte, time_world_in, tick_in);
		}
        
        public NetPlayerLoginFromServer(int x_in, int y_in, int id_in, byte time_world_in, int tick_in){
            x = x_in;
            y = y_in;
            id = id_in;
            time_world = time_world_in;
            tick = tick_in;
			
			total_bytes += 2;//message_type
			total_bytes += 4;//x
			total_bytes += 4;//y
            total_bytes += 4;//id
            total_bytes += 1;//time of world
            total_bytes += 4;//tick
			
			message_type = LOGIN_FROM_SERVER;
		}
		
		/**
		 * Decoding passes through the base single-argument SetByteArray, which logs its notice and
		 * then dispatches to the two-argument override below.
		 */
		public NetPlayerLoginFromServer(byte[] byte_array_in){
			SetByteArray(byte_array_in);
		}
		
		@Override
		public byte[] GetByteArray(){
			byte_array = new byte[total_bytes];
			
			int current_pos = 0;			
			
			current_pos = Constants.AddShortToByteArray(byte_array, current_pos, message_type);
			
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, x);
			
			current_pos = Constants.AddIntToByteArray(byte_array, current_pos, y);
            
            current_pos = Constants.AddIntToByteArray(byte_array, current_pos, id);
            
            byte_array[current_pos] = time_world;
            
            current_pos = current_pos + 1;

            // Last field, so the returned position is not kept.
            Constants.AddIntToByteArray(byte_array, current_pos, tick);
            
			return byte_array;
		}
        
        @Override
		public int SetByteArray(byte[] byte_array_in, int current_pos){
			
			current_pos = current_pos + 2;
			
			x = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
			
			y = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            id = Constants.GetIntFromByteArray(byte_array_in, current_pos);
			current_pos = current_pos + 4;
            
            time_world = byte_array_in[current_pos];
            
            current_pos += 1;
            
            tick = Constants.GetIntFromByteArray(byte_array_in, current_pos);
            
            // The + 4 accounts for the tick int just read, giving the position after all 19 bytes.
            return current_pos + 4;
			
		}
    }
}
