/*
 * Defines the binary packet formats that the game's client and server exchange. It has three
 * parts: short type codes, a base message class that hands out ids and tracks send state, and two
 * families of message classes. Hand-written classes compute their byte size in the sending
 * constructor and pack fields at fixed offsets. "Auto" classes pack an ordered Object array by the
 * runtime type of each element. Every packet starts with its two-byte type code, so the type can
 * be read before choosing which class decodes the rest through SetByteArray. In each class,
 * encoding and decoding must visit the same fields in the same order and width, or every later
 * field shifts.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.Sheep;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * Acts as a namespace: every member is static, including all message classes, so callers use
 * Networking.X without creating an instance.
 */
public class Networking {
    
    /**
     * A byte count shared with other code; the message classes here size each array from their own
     * total_bytes rather than from this value.
     */
    public final static int MAX_BUFFER_SIZE = 1024;
    
    //change these two to change the server and client's latency
    public static float CLIENT_DELAY = 0f;
    /**
     * Both delays are mutable statics, unlike the final type codes, so any code can change them at
     * runtime and every reader sees the new value.
     */
    public static float SERVER_DELAY_SEND_OUT = 0.05f;
    
    /**
     * The codes count upward from Short.MIN_VALUE and fill the negative end of the short range.
     * Each code is written as the first two bytes of its packet and is the only thing in a packet
     * that tells its kind, so each value must stay unique. GetName's switch would also fail to
     * compile if two of its listed constants shared a value.
     */
    public static final short SERVER_READY = -32768;//-32768 to 32767 = short size
    public static final short LOGIN_FROM_SERVER = -32767;//-32768 to 32767 = short size
    public static final short ADD_PLAYER = -32766;//-32768 to 32767 = short size
    public static final short UPDATE_PLAYER = -32765;//-32768 to 32767 = short size
    public static final short REQUEST_CHUNK = -32764;
    public static final short PLAYER_INITIAL = -32763;
    public static final short UPDATE_KEYS = -32762;
    public static final short REQUEST_CHUNKS = -32761;
    public static final short TRANSMIT_CHUNK = -32760;
    public static final short CONFIRM_MESSAGE = -32759;
    public static final short SERVER_TIME = -32758;
    public static final short PLAYER_REMOVE = -32757;
    public static final short TILE_REMOVE = -32756;
    public static final short PLAYER_ITEM_HELD = -32755;
    public static final short PLAYER_SWINGING = -32753;
    public static final short TILEBG_REMOVE = -32752;
    public static final short TILE_SETTYPE = -32751;
    public static final short TILEBG_SETTYPE = -32750;
    public static final short ITEM_PLACE = -32749;
    public static final short ITEM_REMOVE = -32748;
    public static final short DOOR_INTERACT = -32747;
    public static final short COLLECTABLE_UPDATE = -32745;
    /**
     * The values are not in declaration order: this is -32743 while COLLECTABLE_COLLECTED below is
     * -32744. Only the numbers travel, so the declaration order has no effect.
     */
    public static final short INVENTORY_REMOVE_ITEM = -32743;
    public static final short COLLECTABLE_COLLECTED = -32744;
    public static final short PASSWORD = -32742;
    public static final short ENEMY_SPAWNED = -32741;
    public static final short ENEMY_UPDATE = -32740;
    public static final short ENEMY_REMOVE = -32739;
    public static final short LAT_CHECK = -32738;
    public static final short SPAWN_SET = -32737;
    public static final short CHEST_REQ_ITEMS = -32736;
    public static final short CHEST_ITEMS = -32735;
    public static final short CHEST_REMOVE_ITEM = -32734;
    public static final short CHEST_ADD_ITEM = -32733;
    public static final short CHEST_REMOVE_ALL = -32732;
    public static final short CHEST_EMPTY = -32731;
    public static final short CHEST_CLOSED = -32730;
    public static final short GPLAY_VOTE_SERVER = -32729;
    public static final short TIMESET = -32728;
    public static final short INVENTORY_ADD_ITEM = -32727;
    public static final short SHEEP_SPAWNED = -32726;
    public static final short SHEEP_UPDATE = -32725;
    public static final short SHEEP_REMOVE = -32724;
    public static final short TREES = -32723;
    public static final short TREE_REMOVE = -32722;
    public static final short TREE_ADD = -32721;
    public static final short TREE_UPDATE = -32720;
    public static final short PLAYER_BUFF = -32719;
    /**
     * Its value, -32754, sits between PLAYER_ITEM_HELD (-32755) and PLAYER_SWINGING (-32753)
     * although it is declared last. A new code must be checked against every value above, not just
     * the latest one.
     */
    public static final short COLLECTABLE_SPAWN = -32754;

    /**
     * Turns a type code into its constant's name as readable text. The result starts as a fallback
     * built from the raw number, and only the codes that have a case below replace it. For
     * example, PASSWORD (-32742) has no case, so GetName(PASSWORD) returns "Type not set in
     * networking:(-32742". A new code prints by name only after a case is added here.
     */
    public static String GetName(short type){
        String type_name = "Type not set in networking:(" + type;
        switch(type){
            case SERVER_READY:
                type_name = "SERVER_READY";
                break;
            case LOGIN_FROM_SERVER:
                type_name = "LOGIN_FROM_SERVER";
                break;
            case ADD_PLAYER:
                type_name = "ADD_PLAYER";
                break;
            case UPDATE_PLAYER:
                type_name = "UPDATE_PLAYER";
                break;
            case REQUEST_CHUNK:
                type_name = "REQUEST_CHUNK";
                break;
            case PLAYER_INITIAL:
                type_name = "PLAYER_INITIAL";
                break;
            case UPDATE_KEYS:
                type_name = "UPDATE_KEYS";
                break;
            case REQUEST_CHUNKS:
                type_name = "REQUEST_CHUNKS";
                break;
            case TRANSMIT_CHUNK:
                type_name = "TRANSMIT_CHUNK";
                break;
            case CONFIRM_MESSAGE:
                type_name = "CONFIRM_MESSAGE";
                break;
            case SERVER_TIME:
                type_name = "SERVER_TIME";
                break;
            case PLAYER_REMOVE:
                type_name = "PLAYER_REMOVE";
                break;
            case TILE_REMOVE:
                type_name = "TILE_REMOVE";
                break;
            case PLAYER_ITEM_HELD:
                type_name = "PLAYER_ITEM_HELD";
                break;
            case PLAYER_SWINGING:
                type_name = "PLAYER_SWINGING";
                break;
            case TILEBG_REMOVE:
                type_name = "TILEBG_REMOVE";
                break;
            case TILE_SETTYPE:
                type_name = "TILE_SETTYPE";
                break;
            case TILEBG_SETTYPE:
                type_name = "TILEBG_SETTYPE";
                break;
            case ITEM_PLACE:
                type_name = "ITEM_PLACE";
                break;
            case ITEM_REMOVE:
                type_name = "ITEM_REMOVE";
                break;
            case DOOR_INTERACT:
                type_name = "DOOR_INTERACT";
                break;
            case COLLECTABLE_UPDATE:
                type_name = "COLLECTABLE_UPDATE";
                break;
            case LAT_CHECK:
                type_name = "LAT_CHECK";
                break;
        }
        return type_name;
    }
    
    /**
     * Full description of one player in a fixed-order layout: position, id, two appearance
     * selections, five colours packed to ints, name, held item id, timestamp and a paid flag.
     * Build it from a Player or from the explicit values to send it, or from received bytes to
     * decode it, then call GetPlayer to rebuild a Player.
     */
    public static class NetPlayerInitial extends NetWorkGenMessage{
        /**
         * Leaves total_bytes at 0 and message_type unset, so an object built this way is for
         * filling through SetByteArray, not for sending.
         */
        public NetPlayerInitial(){

        }
        
        /**
         * Decodes at once from index 0, so the array must begin with a complete PLAYER_INITIAL
         * packet, type code included.
         */
        public NetPlayerInitial(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * The colours are converted to ints once here so GetByteArray can write them as plain
         * ints; SavedGameData does the conversion in both directions.
         */
        public NetPlayerInitial(int x, int y, int id, int hair_sel, int chest_sel, Color color_skin, Color color_eye, Color color_hair,
                Color color_shirt, Color color_pants, String name, short item_held, float timestamp_secs, Boolean paid){
            this.x = x;
            this.y = y;
            this.id = id;
            this.hair_sel = hair_sel;
            this.chest_sel = chest_sel;
            this.color_skin = SavedGameData.GetIntFromColor(color_skin);
            this.color_eye = SavedGameData.GetIntFromColor(color_eye);
            this.color_hair = SavedGameData.GetIntFromColor(color_hair);
            this.color_shirt = SavedGameData.GetIntFromColor(color_shirt);
            this.color_pants = SavedGameData.GetIntFromColor(color_pants);
            this.name = name;
            this.item_held = item_held;
            this.timestamp_secs = timestamp_secs;
            this.paid_version = paid;
            
            // Adds the width of every field in the same order GetByteArray writes them. The size
            // is 2 + 10*4 + 1 + name bytes + 2 + 4 + 1, so with a 3-byte encoded name the total is
            // 53 bytes. Any field added to the layout needs a matching line here, or the array
            // will be too short for the writes.
            total_bytes += Short.BYTES;
            
            total_bytes += Integer.BYTES;//x
            total_bytes += Integer.BYTES;//y
            total_bytes += Integer.BYTES;//id
            total_bytes += Integer.BYTES;//hair_sel
            total_bytes += Integer.BYTES;//chest_sel
            total_bytes += Integer.BYTES;//color_skin
            total_bytes += Integer.BYTES;//color_eye
            total_bytes += Integer.BYTES;//color_hair
            total_bytes += Integer.BYTES;//color_shirt
            total_bytes += Integer.BYTES;//color_pants
            total_bytes += Byte.BYTES;//name.length
            // The name is encoded once and kept, so the byte length used for the size, the length
            // prefix and the bytes GetByteArray copies all come from the same array.
            name_bytes = Constants.ConvertNameToByteArray(name);
            total_bytes += name_bytes.length;//name
            total_bytes += Short.BYTES;//item_held
            total_bytes += Float.BYTES;//timestamp_secs
            total_bytes += Byte.BYTES;//Boolean to Byte
            
            message_type = PLAYER_INITIAL;
        }
        
        /**
         * Reads everything from a Player. x and y are cast to int, dropping any fractional part,
         * and the held item travels as its short id rather than as the item type.
         */
        public NetPlayerInitial(Player player, final Boolean paid){
            this((int)player.x, (int)player.y, player.id, player.hair_sel, player.chest_sel, player.color_skin, player.color_eye, player.color_hair, player.color_shirt, 
                    player.color_pants, player.name, player.item_held.id, player.timestamp_secs, paid);
        }
        
        /**
         * Builds an array of exactly total_bytes and writes each field in turn, each Constants
         * helper returning the next free position. It relies on the sending constructor having set
         * total_bytes and encoded name_bytes.
         */
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, id);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, hair_sel);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, chest_sel);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, color_skin);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, color_eye);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, color_hair);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, color_shirt);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, color_pants);
            // The name length goes in one signed byte, and the reader converts it back to an int
            // with sign. An encoded name must therefore stay at or under 127 bytes; 200 bytes, for
            // instance, would be written as -56.
            byte_array[byteArrayPos] = (byte)name_bytes.length;
            byteArrayPos += Byte.BYTES;
            for (int i = 0; i < name_bytes.length; i++){
                byte_array[byteArrayPos] = name_bytes[i];
                byteArrayPos += Byte.BYTES;
            }
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, item_held);
            byteArrayPos = Constants.AddFloatToByteArray(byte_array, byteArrayPos, timestamp_secs);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, paid_version);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            // Decodes a packet that starts at index 0 of the array.
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            // Skips the two type bytes without storing them, so a decoded object keeps
            // message_type and total_bytes at 0. The returned position points just past this
            // packet, which lets a caller read several packets back to back from one buffer.
            byteArrayPos += Short.BYTES;
            x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            id = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            hair_sel = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            chest_sel = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            color_skin = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            color_eye = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            color_hair = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            color_shirt = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            color_pants = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            // The length byte is sign-extended here, matching the one-byte prefix written by
            // GetByteArray.
            int name_len = (int)byte_array[byteArrayPos];
            byteArrayPos += Byte.BYTES;
            name_bytes = new byte[name_len];
            for (int i = 0; i < name_bytes.length; i++){
                name_bytes[i] = byte_array[byteArrayPos];
                byteArrayPos += Byte.BYTES;
            }
            name = Constants.ConvertByteArrayToString(name_bytes);
            item_held = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            timestamp_secs = Constants.GetFloatFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Float.BYTES;
            paid_version = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            return byteArrayPos;
        }
        
        /**
         * Builds a new Player from the decoded values, turning the colour ints back into Color and
         * the short id back into an ItemType. paid_version is not copied onto the Player, so
         * callers that need it must read it from this message.
         */
        public Player GetPlayer(){
            Player player = new Player();
            //general values to send
            player.x = x;
            player.y = y;
            player.id = id;
            player.hair_sel = hair_sel;
            player.chest_sel = chest_sel;
            //hex colors
            player.color_skin = SavedGameData.GetColorFromInt(color_skin);
            player.color_eye = SavedGameData.GetColorFromInt(color_eye);
            player.color_hair = SavedGameData.GetColorFromInt(color_hair);
            player.color_shirt = SavedGameData.GetColorFromInt(color_shirt);
            player.color_pants = SavedGameData.GetColorFromInt(color_pants);
            player.name = name;
            player.item_held = Item.ItemType.GetItemType(item_held);
            player.timestamp_secs = timestamp_secs;
            return player;
        }
        
        public int x, y;//player info
        public int id;//player info
        public int hair_sel, chest_sel;//player info
        /**
         * Held as the packed ints used on the wire, not as Color objects; GetPlayer converts them
         * back.
         */
        public int color_skin, color_eye, color_hair, color_shirt, color_pants;//player info
        public byte[] name_bytes;//player info    
        public String name;
        public short item_held;
        public float timestamp_secs;
        /**
         * Boxed and defaulting to false, so it has a value even on an object that has not decoded
         * anything yet.
         */
        public Boolean paid_version = false;
    }
    
    /**
     * Fixed 15-byte packet carrying a position, an id and one world-time byte. It is built from a
     * Player or from raw values for sending, or from bytes for reading.
     */
    public static class NetPlayerLoginFromServer extends NetWorkGenMessage{
        public NetPlayerLoginFromServer(){
            
        }
        
        public NetPlayerLoginFromServer(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        public NetPlayerLoginFromServer(int x, int y, int id, byte time_world){
            this.x = x;
            this.y = y;
            this.id = id;
            this.time_world = time_world;
            
            // 2 (type) + 4 + 4 + 4 + 1 gives 15 bytes, the same order GetByteArray writes.
            total_bytes += Short.BYTES;
            total_bytes += Integer.BYTES;//x
            total_bytes += Integer.BYTES;//y
            total_bytes += Integer.BYTES;//id
            total_bytes += Byte.BYTES;//time_world
            
            message_type = LOGIN_FROM_SERVER;
        }
        
        public NetPlayerLoginFromServer(Player player, byte time_world){
            this((int)player.x, (int)player.y, player.id, time_world);
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, id);
            // time_world is already a byte, so it is stored directly and the position is advanced
            // by hand instead of through a helper.
            byte_array[byteArrayPos] = time_world;
            byteArrayPos += Byte.BYTES;//time_world
            return byte_array;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            // Skips the type code; the returned position points just past time_world.
            byteArrayPos += Short.BYTES;
            x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            id = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            time_world = byte_array[byteArrayPos];
            byteArrayPos += Byte.BYTES;//time_world
            return byteArrayPos;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        
        public int x, y;
        public int id;
        public byte time_world;//time in the world sent as a byte
    }
    
    /**
     * Snapshot of a player's position, id, facing, state byte, flags, velocity and health in a
     * fixed 33-byte layout. The layout does not depend on the values, so one object can be
     * refreshed with SetValues and re-encoded without recomputing total_bytes.
     */
    public static class NetPlayerUpdate extends NetWorkGenMessage{
        public NetPlayerUpdate(){
            
        }
        
        public NetPlayerUpdate(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * Copies the player's values first, then sizes the fixed layout: 2 + 3*4 + 1 + 1 + 1 + 4 +
         * 1 + 1 + 2*4 + 2 = 33 bytes. The Integer.BYTES for the four direction booleans stands for
         * four one-byte flags.
         */
        public NetPlayerUpdate(Player player){
            SetValues(player);

            //now set total_bytes for this
            total_bytes += Short.BYTES;
            total_bytes += Integer.BYTES;   //x
            total_bytes += Integer.BYTES;   //y
            total_bytes += Integer.BYTES;   //id
            total_bytes += Byte.BYTES;      //dir: boolean
            total_bytes += Byte.BYTES;      //state
            total_bytes += Byte.BYTES;      //swinging: boolean
            total_bytes += Integer.BYTES;   //left, right, up, down: booleans
            total_bytes += Byte.BYTES;      //invincible: boolean
            total_bytes += Byte.BYTES;      //jumped: boolean
            total_bytes += Integer.BYTES;   //vel_x
            total_bytes += Integer.BYTES;   //vel_y
            total_bytes += Short.BYTES;     //health

            message_type = UPDATE_PLAYER;
        }
        
        /**
         * Can be called again on an existing message before the next GetByteArray. Positions and
         * velocities are cast to int, losing fractions, and health is cast to short, so a health
         * above 32767 would wrap to a negative number.
         */
        public void SetValues(Player player){
            x = (int)player.x;
            y = (int)player.y;
            id = player.id;
            dir = player.dir;
            state = player.state;
            swinging = player.SWINGING;
            left = player.left_down;
            right = player.right_down;
            up = player.up_down;
            down = player.down_down;
            invincible = player.invincible;
            jumped = player.jumped;
            vel_x = (int)player.vel.x;
            vel_y = (int)player.vel.y;
            health = (short) player.health;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, id);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, dir);
            // state is written as a raw byte with the position advanced by hand, matching the
            // direct byte read in SetByteArray.
            byte_array[byteArrayPos] = (byte)state;
            byteArrayPos += Byte.BYTES;
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, swinging);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, left);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, right);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, up);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, down);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, invincible);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, jumped);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, vel_x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, vel_y);
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, health);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            // Reads in exactly the order GetByteArray writes, with each boolean taking one byte;
            // changing one side without the other shifts every later field.
            byteArrayPos += Short.BYTES;
            x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            id = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            dir = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            state = byte_array[byteArrayPos];
            byteArrayPos += Byte.BYTES;
            swinging = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            left = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            right = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            up = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            invincible = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            jumped = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            vel_x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            vel_y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            health = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            return byteArrayPos;
        }
        
        public int x, y;
        public int id;
        public boolean dir;
        /**
         * This byte is the player's state and hides the base class's int send state. Inside this
         * class, state always means the player value, and the send state is reached only through a
         * NetWorkGenMessage reference.
         */
        public byte state;
        public boolean swinging;
        public boolean left, right, up, down;
        public boolean invincible;
        public boolean jumped;
        public int vel_x, vel_y;
        public short health;
    }
    
    /**
     * Minimal 14-byte packet: type code, then x, y and id as ints.
     */
    public static class NetAddPlayer extends NetWorkGenMessage{
        public NetAddPlayer(){
        }
        
        public NetAddPlayer(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        public NetAddPlayer(Player player){
            this((int)player.x, (int)player.y, player.id);
        }
        
        public NetAddPlayer(int x, int y, int id){
            this.x = x;
            this.y = y;
            this.id = id;
            
            total_bytes += Short.BYTES;
            total_bytes += Integer.BYTES;//x
            total_bytes += Integer.BYTES;//y
            total_bytes += Integer.BYTES;//id
            
            message_type = ADD_PLAYER;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, id);
            return byte_array;
        }
        
        /**
         * Only the whole-array overload is overridden, so this packet must be decoded from the
         * start of an array. The offset overload falls through to the base class, which throws.
         * Reading starts at Short.BYTES to pass over the type code.
         */
        @Override
        public void SetByteArray(byte[] byte_array){
            int byteArrayPos = Short.BYTES;
            x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            id = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
        }
        
        public int x, y;
        public int id;
    }
    
    /**
     * Carries a list of chunk positions as an int count followed by x, y int pairs. The size is 2
     * + 4 + 8 per position, so three positions give 2 + 4 + 24 = 30 bytes, and an empty list gives
     * 6.
     */
    public static class NetRequestChunks extends NetWorkGenMessage{
        public NetRequestChunks(){
            
        }
        
        public NetRequestChunks(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * Keeps the caller's list by reference while the size is computed now. The list must not
         * grow between construction and GetByteArray, or the writes no longer fit the array.
         */
        public NetRequestChunks(ArrayList<Vector2Int> chunks_abs_pos){
            this.chunks_abs_pos = chunks_abs_pos;
            total_bytes += Short.BYTES;
            total_bytes += Integer.BYTES;
            total_bytes += chunks_abs_pos.size()*Integer.BYTES;
            total_bytes += chunks_abs_pos.size()*Integer.BYTES;
            message_type = REQUEST_CHUNKS;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            // The count goes first so the reader knows how many pairs follow before it starts
            // reading them.
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, chunks_abs_pos.size());
            for (int i = 0; i < chunks_abs_pos.size(); i ++){
                byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, chunks_abs_pos.get(i).x);
                byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, chunks_abs_pos.get(i).y);
            }
            return byte_array;
        }
        
        /**
         * Builds a new list on every call, which is empty when the count is 0. As with
         * NetAddPlayer, only the whole-array form is overridden, so decoding must start at index
         * 0.
         */
        @Override
        public void SetByteArray(byte[] byte_array){
            chunks_abs_pos = new ArrayList<Vector2Int>();
            int byteArrayPos = Short.BYTES;
            int length = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            for (int i = 0; i < length; i ++){
                int x_pos_abs = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
                byteArrayPos += Integer.BYTES;
                int y_pos_abs = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
                byteArrayPos += Integer.BYTES;
                chunks_abs_pos.add(new Vector2Int(x_pos_abs, y_pos_abs));
            }
        }
        
        public ArrayList<Vector2Int> chunks_abs_pos;
    }
    
    /**
     * Fixed 10-byte packet: type code, then one absolute x and y as ints.
     */
    public static class NetRequestChunkABS extends NetWorkGenMessage{
        public NetRequestChunkABS(){
            
        }
        
        public NetRequestChunkABS(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        public NetRequestChunkABS(Vector2Int pos){
            this(pos.x, pos.y);
        }
        
        public NetRequestChunkABS(int x, int y){
            x_pos_abs = x;
            y_pos_abs = y;
            total_bytes += Short.BYTES;
            total_bytes += Integer.BYTES;
            total_bytes += Integer.BYTES;
            message_type = REQUEST_CHUNK;
        }

        @Override
        public byte[] GetByteArray(){
            byte[] byte_array = new byte[total_bytes];
            
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x_pos_abs);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y_pos_abs);

            return byte_array;
        }
        
        /**
         * Whole-array decode only, beginning right after the two type bytes.
         */
        @Override
        public void SetByteArray(byte[] byte_array){
            int byteArrayPos = Short.BYTES;
            x_pos_abs = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y_pos_abs = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
        }
        
        public int x_pos_abs, y_pos_abs;
    }
    
    /**
     * Password exchange built on the auto layout with two slots, a String and then a Byte. The
     * client sends the password with WRONG_PWD in the response slot. The receiver decodes it with
     * the default constructor and then calls SetResponse with one of the three codes, which
     * rebuilds the slots from the decoded pwd and the chosen code.
     */
    public static class NetSendPassword extends NetWorkGenMessageAuto{

        /**
         * Codes for the Byte response slot; the default constructor uses Byte.MIN_VALUE, which is
         * none of these.
         */
        public static final Byte WRONG_PWD = (byte)0;
        public static final Byte RIGHT_PWD = (byte)1;
        public static final Byte SERVER_FULL = (byte)2;
        
        //client sends, and server responds with a response code
        public NetSendPassword(String pwd){
            // With a 3-byte encoded password the packet is 2 (type) + 1 (length) + 3 + 1
            // (response) = 7 bytes. Only objs_to_bytes carries the password here; the pwd field
            // stays "" until a packet is decoded.
            objs_to_bytes = new Object[] {pwd, WRONG_PWD};//response is false by default
            
            SetDefaults();
            // The returned array is discarded; the call is made for its side effect of filling
            // total_bytes from the slots.
            GetByteArray();
            
            LOG.d("Networking: NetSendPassword: pwd sent");
        }
        
        public NetSendPassword(){
            // The empty String and Byte.MIN_VALUE fix the slot types, String and then Byte, that
            // SetByteArray uses to decide how many bytes each slot takes.
            objs_to_bytes = new Object[] {"", Byte.MIN_VALUE};//pwd, response
            
            SetDefaults();
            //only default the array, 
        }
        
        /**
         * Builds the slots from the pwd field, so it belongs on an object that has already decoded
         * a packet. On a freshly built sending object pwd is still "", and an empty password would
         * go back with the response.
         */
        public void SetResponse(Byte response){
            objs_to_bytes = new Object[] {pwd, response};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetSendPassword: resp: " + response);
        }
        
        @Override
        public void SetDefaults(){
            message_type = PASSWORD;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            // The parent decodes into objs_to_bytes in place, and the typed fields are then copied
            // out of it.
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            pwd = (String)objs_to_bytes[0];
            response = (Byte)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public String pwd = "";
        public Byte response = (byte)0;
    }
    
    /**
     * 8-byte packet carrying a message type and an int id. It sets WAIT_TYPE to
     * NO_RESPONSE_NEEDED, so it does not itself expect a reply.
     */
    public static class NetConfirmMessage extends NetWorkGenMessage{
        public NetConfirmMessage(){
            
        }
        
        public NetConfirmMessage(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * Size is 2 (own type) + 2 (message_conf_type) + 4 (message_conf_id) = 8 bytes.
         */
        public NetConfirmMessage(short message_conf_type, int message_conf_id){
            this.message_conf_type = message_conf_type;
            this.message_conf_id = message_conf_id;
            total_bytes += Short.BYTES;//message_type
            total_bytes += Short.BYTES;//message_conf_type
            total_bytes += Integer.BYTES;//message_conf_id
            message_type = CONFIRM_MESSAGE;
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_conf_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, message_conf_id);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos += Short.BYTES;
            message_conf_type = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            message_conf_id = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            return byteArrayPos;
        }
        
        public short message_conf_type;
        public int message_conf_id;
    }
    
    public static class NetServerReady extends NetWorkGenMessage{
        public NetServerReady(){
            
        }
        
        public NetServerReady(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * 2 + 2 + 2 = 6 bytes. The values are assigned after sizing, which is fine because the
         * size does not depend on them.
         */
        public NetServerReady(short width_reg, short height_reg){
            total_bytes += Short.BYTES;//message_type
            total_bytes += Short.BYTES;//width_reg
            total_bytes += Short.BYTES;//height_reg
            message_type = SERVER_READY;
            this.width_reg = width_reg;
            this.height_reg = height_reg;
        }
        
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, width_reg);
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, height_reg);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos += Short.BYTES;
            width_reg = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            height_reg = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            return byteArrayPos;
        }
        
        public short width_reg, height_reg;
    }
    
    /**
     * Wraps a whole Chunk, which serialises itself through GetBytes, ConvertToByteArray and
     * ConvertFromByteArray, so those three must agree with each other. This is the one class here
     * that sets RESPONSE_NEEDED and the one that writes its id_message into the packet.
     */
    public static class NetTransmitChunk extends NetWorkGenMessage{
        public NetTransmitChunk(){
            
        }
        
        public NetTransmitChunk(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        public NetTransmitChunk(Chunk chunk, Boolean last){
            this.chunk = chunk;
            // Takes a second id after the one the base constructor already assigned, so each chunk
            // message uses up two values of the shared counter; the second one is what travels.
            GetId();
            total_bytes += Short.BYTES;//message_type
            total_bytes += Integer.BYTES;//id_message
            // Size is 2 + 4 + chunk.GetBytes(). The chunk must keep that size until GetByteArray
            // runs, or its writes no longer fit the array.
            total_bytes += chunk.GetBytes();//chunk
            message_type = TRANSMIT_CHUNK;
            WAIT_TYPE = RESPONSE_NEEDED;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, id_message);
            // The chunk writes itself from byteArrayPos onward. Its end position is not needed
            // because it is the last field.
            chunk.ConvertToByteArray(byte_array, byteArrayPos);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos += Short.BYTES;
            id_message = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            // A new Chunk is filled from the bytes and flagged loaded before the end position is
            // returned to the caller.
            chunk = new Chunk();
            byteArrayPos = chunk.ConvertFromByteArray(byte_array, byteArrayPos);
            chunk.loaded = true;
            return byteArrayPos;
        }
        
        public Chunk chunk;
    }
    
    /**
     * Fixed 23-byte packet of five key flags plus whole-number position and velocity. UpdateValues
     * can refresh the same object from a Player before it is re-encoded.
     */
    public static class NetUpdateKeys extends NetWorkGenMessage{
        public NetUpdateKeys(){
            
        }
        
        public NetUpdateKeys(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * Decodes starting at pos, for a packet that sits inside a larger buffer rather than at
         * its start.
         */
        public NetUpdateKeys(byte[] byte_array, int pos){
            SetByteArray(byte_array, pos);
        }
        
        public NetUpdateKeys(Player player){
            UpdateValues(player);
            
            // 2 + 5 one-byte flags + 4 ints of 4 bytes = 23 bytes.
            total_bytes += Short.BYTES;
            total_bytes += Byte.BYTES;//left_down
            total_bytes += Byte.BYTES;//right_down
            total_bytes += Byte.BYTES;//up_down
            total_bytes += Byte.BYTES;//down_down
            total_bytes += Byte.BYTES;//action_down
            total_bytes += Integer.BYTES;//x pos
            total_bytes += Integer.BYTES;//y pos
            total_bytes += Integer.BYTES;//vel_x
            total_bytes += Integer.BYTES;//vel_y
            
            message_type = UPDATE_KEYS;
            WAIT_TYPE = NO_RESPONSE_NEEDED;
        }
        
        /**
         * action_down is taken from player.SWINGING. Position and velocity are cast to int,
         * dropping any fractional part.
         */
        public void UpdateValues(Player player){
            left_down = player.left_down;//booleans converted to 1/0 as bytes in GetByteArray
            right_down = player.right_down;
            up_down = player.up_down;
            down_down = player.down_down;
            action_down = player.SWINGING;
            x = (int)player.x;
            y = (int)player.y;
            vel_x = (int)player.vel.x;
            vel_y = (int)player.vel.y;
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, left_down);//I'm converting booleans to bytes
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, right_down);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, up_down);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, down_down);
            byteArrayPos = Constants.AddBooleanToByteArray(byte_array, byteArrayPos, action_down);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, y);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, vel_x);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, vel_y);
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos += Short.BYTES;
            left_down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            right_down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            up_down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            down_down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            action_down = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Byte.BYTES;
            x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            vel_x = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            vel_y = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            return byteArrayPos;
        }
        
        /**
         * Boxed Booleans are null on an object built by the default constructor until SetByteArray
         * fills them.
         */
        public Boolean left_down, right_down, up_down, down_down, action_down;
        public int x, y;
        public int vel_x, vel_y;
    }
    
    /**
     * Auto-layout packet with a single Integer slot holding an id: 2 + 4 = 6 bytes.
     */
    public static class NetPlayerRemove extends NetWorkGenMessageAuto{
        public NetPlayerRemove(){
            // Integer.MIN_VALUE fixes the slot type as Integer for decoding; SetByteArray
            // overwrites it with the received value.
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetPlayerRemove(int id){
            objs_to_bytes = new Object[] {id};//id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetPlayerRemove: collectable_id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = PLAYER_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            // Casting the Object to int unboxes the Integer that decoding put in the slot; any
            // other boxed type there would throw ClassCastException.
            id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int id = 0;
    }
    
    /**
     * Auto-layout packet with one Float slot: 2 + 4 = 6 bytes.
     */
    public static class NetLatencyCheck extends NetWorkGenMessageAuto{
        
        public NetLatencyCheck(){
            
            // Float.MIN_VALUE is the smallest positive float, not a negative one; only its Float
            // type matters to the decoder.
            objs_to_bytes = new Object[] {Float.MIN_VALUE};//time_sec
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetLatencyCheck(float time_sec){
            objs_to_bytes = new Object[] {time_sec};//time_sec
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetLatencyCheck: time_sec: " + time_sec);
        }
        
        @Override
        public void SetDefaults(){
            message_type = LAT_CHECK;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            time_sec = (float)objs_to_bytes[0];
            return byteArrayPos;
        }
        
        public float time_sec;
    }
    
    /**
     * Auto-layout packet with one Byte slot: 2 + 1 = 3 bytes.
     */
    public static class NetTimeSet extends NetWorkGenMessageAuto{
        
        public NetTimeSet(){
            objs_to_bytes = new Object[] {Byte.MIN_VALUE};//new_time
            
            SetDefaults();
            //only default the array, 
        }
        
        /**
         * The byte parameter autoboxes to Byte, which matches the Byte.MIN_VALUE slot type set by
         * the default constructor.
         */
        public NetTimeSet(byte new_time){
            objs_to_bytes = new Object[] {new_time};//new_time
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChangeTime: new time: " + new_time);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TIMESET;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            new_time = (byte)objs_to_bytes[0];
            return byteArrayPos;
        }
        
        public byte new_time;
    }
    
    /**
     * Hand-written 3-byte packet: type code plus one time byte, with no response awaited.
     */
    public static class NetWorldTime extends NetWorkGenMessage{
        public NetWorldTime(){
            
        }
        
        /**
         * 2 + 1 = 3 bytes, the same width written in GetByteArray.
         */
        public NetWorldTime(byte time_world){
            this.time_world = time_world;
            
            total_bytes += Short.BYTES;//message_type
            total_bytes += Byte.BYTES;//time

            message_type = SERVER_TIME;
            WAIT_TYPE = NO_RESPONSE_NEEDED;//no need to wait for a response
        }
        
        public NetWorldTime(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        @Override
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byte_array[byteArrayPos] = time_world;
            byteArrayPos += Byte.BYTES;//time_world
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos += Short.BYTES;
            time_world = byte_array[byteArrayPos];
            byteArrayPos += Byte.BYTES;//time_world
            return byteArrayPos;
        }
        
        public byte time_world;//time in the world sent as a byte
    }
    
    /**
     * Auto-layout packet of two Integer tile coordinates and a Byte type: 2 + 4 + 4 + 1 = 11
     * bytes.
     */
    public static class NetTreeAdd extends NetWorkGenMessageAuto{
        
        public NetTreeAdd(){
            // The slot types, Integer, Integer and Byte, must match the order the sending
            // constructor uses.
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};//x_tile, y_tile, type
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTreeAdd(int x_tile, int y_tile, Byte type){
            objs_to_bytes = new Object[] {x_tile, y_tile, type};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeAdd: x_tile, y_tile: " + x_tile + ", " + y_tile + ", type: " + type);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TREE_ADD;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x_tile = (int)objs_to_bytes[0];
            y_tile = (int)objs_to_bytes[1];
            type = (Byte)objs_to_bytes[2];
            
            return byteArrayPos;
        }
        
        public int x_tile, y_tile;
        public Byte type;
    }
    
    /**
     * Auto-layout packet of two Integer tile coordinates and two Bytes: 2 + 8 + 1 + 1 = 12 bytes.
     */
    public static class NetTreeUpdate extends NetWorkGenMessageAuto{
        public NetTreeUpdate(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};//x_tile, y_tile, height, fruit_num
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTreeUpdate(int x_tile, int y_tile, Byte height, Byte fruit_num){
            objs_to_bytes = new Object[] {x_tile, y_tile, height, fruit_num};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeUpdate: x_tile, y_tile: " + x_tile + ", " + y_tile + ", height: " + height);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TREE_UPDATE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x_tile = (int)objs_to_bytes[0];
            y_tile = (int)objs_to_bytes[1];
            height = (Byte)objs_to_bytes[2];
            fruit_num = (Byte)objs_to_bytes[3];
            
            return byteArrayPos;
        }
        
        public int x_tile, y_tile;
        public Byte height;
        public Byte fruit_num;
    }
    
    /**
     * Auto-layout packet of two Integer tile coordinates: 2 + 8 = 10 bytes.
     */
    public static class NetTreeRemove extends NetWorkGenMessageAuto{
        public NetTreeRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE};//x_tile, y_tile
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTreeRemove(int x_tile, int y_tile){
            objs_to_bytes = new Object[] {x_tile, y_tile};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTreeRemove: x_tile, y_tile: " + x_tile + ", " + y_tile);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TREE_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x_tile = (int)objs_to_bytes[0];
            y_tile = (int)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int x_tile, y_tile;
    }
    
    /**
     * Sends any number of trees. It keeps the auto base for its type code and toString, but
     * overrides both GetByteArray and SetByteArray because the auto packer does not handle Tree[].
     * The layout is the type code, an int count, then each tree's own bytes, so n trees take 6 + n
     * * Tree.GetByteSize() bytes.
     */
    public static class NetTrees extends NetWorkGenMessageAuto{
        
        /**
         * The trees field stays null here; SetByteArray creates it when a packet is decoded.
         */
        public NetTrees(){
            Tree[] trees_array = new Tree[0];
            objs_to_bytes = new Object[] {trees_array};//trees
            
            SetDefaults();
            //only default the array, 
        }
        
        /**
         * Copies the list into an array so the count is fixed at construction. GetByteArray reads
         * this array, not objs_to_bytes.
         */
        public NetTrees(ArrayList<Tree> trees){
            this.trees = new Tree[trees.size()];
            for (int i = 0; i < trees.size(); i ++){
                this.trees[i] = trees.get(i);
                LOG.d("Networking: NetTrees: trees.size(): " + trees.size() + ", and out trees length: " + this.trees.length + ", i: " + i + ", " + this.trees[i]);
            }
            
            objs_to_bytes = new Object[] {trees};
            
            SetDefaults();
            GetByteArray();
        }
        
        public NetTrees(Tree tree){
            trees = new Tree[1];
            trees[0] = tree;
            LOG.d("Networking: NetTrees: adding one tree: " + trees[0]);
            
            objs_to_bytes = new Object[] {trees};
            
            SetDefaults();
            GetByteArray();
        }
        
        /**
         * Recomputes total_bytes from the trees array on every call, so the size follows the
         * current array length.
         */
        @Override
        public byte[] GetByteArray(){
            total_bytes = 0;
            total_bytes += Short.BYTES;//message_type
            total_bytes += Integer.BYTES;//num trees

            for (int j = 0; j < trees.length; j ++){
                total_bytes += Tree.GetByteSize();
            }
            
            byte[] byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            byteArrayPos = Constants.AddIntToByteArray(byte_array, byteArrayPos, trees.length);
            
            for (int j = 0; j < trees.length; j++){
                LOG.d("Networking: NetTrees: trees.length2: " + trees.length + ", j: " + j + ", " + trees[j]);
                // Each tree writes itself and returns the next position. Its written size must
                // equal Tree.GetByteSize(), or the array computed above is the wrong length.
                byteArrayPos = trees[j].AddToByteArray(byte_array, byteArrayPos);
                LOG.d("Networking: NetTrees: trees.length2 finished");
            }
            

            LOG.d("Networking: NetTrees: finished adding trees to byte array! num trees: " + trees.length + ", num bytes: " + total_bytes + ", each tree bytes: " + Tree.GetByteSize());
            
            return byte_array;
        }
        
        @Override
        public void SetDefaults(){
            message_type = TREES;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            // Unlike the hand-written classes, this reads the type code into message_type instead
            // of skipping it.
            message_type = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            
            int num_trees = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Integer.BYTES;
            
            // A count of 0 yields an empty array rather than null.
            trees = new Tree[num_trees];
            
            for (int i = 0; i < num_trees; i++){
                Tree tree = new Tree();
                byteArrayPos = tree.GetFromByteArray(byte_array, byteArrayPos);
                trees[i] = tree;
            }
            
            LOG.d("Networking: NetTrees: retrieved trees from networking! size: " + num_trees);
            
            return byteArrayPos;
        }
        
        public Tree[] trees;
    }
    
///////////////////////////////
// BEGIN OF "AUTO" PACKET CLASSES HERE
    /*
        this class is to reduce code to write up a packet to be sent over networking
        with this, you simply do this:
        1. inherit from this class
        2. override SetDefaults() to set the message type
        3. set objs_to_bytes in your constructor, THEN call SetDefaults()
        4. upon creating the object on the sending side, call GetByteArray() to get the byte array to transmit
        5. upon receiving the byte array, create the object with its default constructor and call SetByteArray()
    */
///////////////////////////////
    public static class NetWorkGenMessageAuto extends NetWorkGenMessage{
        /**
         * Ordered values of the packet. Each element's runtime type picks its encoding when
         * sending. On the receiving side the types set by the default constructor tell
         * SetByteArray how many bytes each slot takes, so a subclass's sending and default
         * constructors must list the same types in the same order.
         */
        public Object[] objs_to_bytes;//set in the constructor, then call SetDefaults()
        
        /**
         * Calls the overridable SetDefaults, so a subclass's override sets message_type before the
         * subclass constructor body runs. The subclasses call it again after filling
         * objs_to_bytes.
         */
        public NetWorkGenMessageAuto(){
            
            SetDefaults();
        }
        
        /**
         * Subclasses override this to set message_type; this base version leaves it at 0.
         */
        public void SetDefaults(){

        }
        
        /**
         * Re-encodes from objs_to_bytes on every call, which also resets total_bytes to the new
         * size.
         */
        @Override
        public byte[] GetByteArray(){
            return ConvertVarsToByteArray();
        }
        
        public void GetTotalBytes(){
        }
        
        /**
         * Works in two passes. The first turns each slot into its own byte array and adds up
         * total_bytes; the second copies those arrays after the type code into one exact-size
         * array. For slots {5, (short)2, true}, at the widths SetByteArray reads, that is 2 + 4 +
         * 2 + 1 = 9 bytes.
         */
        public byte[] ConvertVarsToByteArray(){
            Object[] objs = objs_to_bytes;
            ArrayList<byte[]> byte_arrays = new ArrayList<byte[]>();
            total_bytes = 0;
            total_bytes += Short.BYTES;//message_type
            byte[] string_bytes;
            
            for (int i = 0; i < objs.length; i ++){
                if (objs[i] instanceof String){
                    string_bytes = Constants.ConvertStringToByteArray((String)objs[i]);
                    // One length byte precedes each string. The reader sign-extends it, so the
                    // encoded length must stay at or under 127 bytes; 200 bytes would be written
                    // as -56.
                    total_bytes ++;//length of string[i]
                    byte[] array_of_one_len = new byte[1];
                    array_of_one_len[0] = (byte)(string_bytes.length);//byte length of the encoded string, which can differ from the string's length
                    byte_arrays.add(array_of_one_len);
                    total_bytes += string_bytes.length;//each string
                    byte_arrays.add(string_bytes);
                }else if (objs[i] instanceof Integer){
                    byte[] byte_var_temp = Constants.ConvertIntToByteArray((int)objs[i]);
                    total_bytes += byte_var_temp.length;
                    byte_arrays.add(byte_var_temp);
                }else if (objs[i] instanceof Short){
                    byte[] byte_var_temp = Constants.ConvertShortToByteArray((short)objs[i]);
                    total_bytes += byte_var_temp.length;
                    byte_arrays.add(byte_var_temp);
                }else if (objs[i] instanceof Float){
                    byte[] byte_var_temp = Constants.ConvertFloatToByteArray((float)objs[i]);
                    total_bytes += byte_var_temp.length;
                    byte_arrays.add(byte_var_temp);
                }else if (objs[i] instanceof Boolean){
                    byte[] byte_var_temp = Constants.ConvertBooleanToByteArray((boolean)objs[i]);
                    total_bytes += byte_var_temp.length;
                    byte_arrays.add(byte_var_temp);
                }else if (objs[i] instanceof Byte){
                    byte[] byte_var_temp = new byte[1];
                    byte_var_temp[0] = (byte)objs[i];
                    total_bytes += byte_var_temp.length;
                    byte_arrays.add(byte_var_temp);
                }else if (objs[i] instanceof short[]){
                    short[] objs_short_arr = (short[])objs[i];
                    LOG.d("Networking: ConvertVarsToByteArray: short array found with length: " + objs_short_arr.length);
                    for (int j = 0; j < objs_short_arr.length; j ++){
                        byte[] byte_var = Constants.ConvertShortToByteArray((short)objs_short_arr[j]);
                        total_bytes += byte_var.length;
                        byte_arrays.add(byte_var);
                    }
                }else{
                    // Any other type, such as a Tree[], is logged and adds no bytes, so it is left
                    // out of the packet.
                    LOG.d("Networking: NetRemoveUser: GetByteArray: found of unknown type: " + objs[i].getClass());
                }
            }
            
            byte[] byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            // Every packet begins with the two-byte type code, followed by the slot bytes in slot
            // order.
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            for (int i = 0; i < byte_arrays.size(); i ++){
                byteArrayPos = Constants.AddByteArrayToByteArray(byte_array, byteArrayPos, byte_arrays.get(i));
            }
            
            return byte_array;
        }
        
        @Override
        public void SetByteArray(byte[] byte_array){
            SetByteArray(byte_array, 0);
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            //the types of the default values in objs_to_bytes tell how to read each value
            Object[] objs = objs_to_bytes;
            // Reads the type code into message_type, then walks the slots in order, replacing each
            // value with a decoded value of the same type. The array is changed in place, so
            // objs_to_bytes holds the received values afterwards.
            message_type = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
            byteArrayPos += Short.BYTES;
            
            for (int i = 0; i < objs.length; i ++){
                if (objs[i] instanceof String){
                    // The length byte is sign-extended, so it matches only prefixes written for
                    // strings of 127 encoded bytes or fewer.
                    int length_str = (int)byte_array[byteArrayPos];
                    byteArrayPos ++;
                    
                    byte[] string_bytes = new byte[length_str];
                    for (int j = 0; j < string_bytes.length; j ++){
                        string_bytes[j] = byte_array[byteArrayPos];
                        byteArrayPos ++;
                    }
                    objs[i] = Constants.ConvertByteArrayToString(string_bytes);
                }else if (objs[i] instanceof Integer){
                    objs[i] = Constants.GetIntFromByteArray(byte_array, byteArrayPos);
                    byteArrayPos += Integer.BYTES;
                }else if (objs[i] instanceof Float){
                    objs[i] = Constants.GetFloatFromByteArray(byte_array, byteArrayPos);
                    byteArrayPos += Float.BYTES;
                }else if (objs[i] instanceof Short){
                    objs[i] = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
                    byteArrayPos += Short.BYTES;
                }else if (objs[i] instanceof Boolean){
                    objs[i] = Constants.GetBooleanFromByteArray(byte_array, byteArrayPos);
                    byteArrayPos += Byte.BYTES;
                }else if (objs[i] instanceof Byte){
                    objs[i] = byte_array[byteArrayPos];
                    byteArrayPos += Byte.BYTES;
                }else if (objs[i] instanceof short[]){//the length is taken from the Short just before the array
                    LOG.d("Networking: GetByteArray: found Object of type short array!");
                    // The preceding slot has already been decoded, so it holds the received
                    // length; for example, a length of 3 reads 3 shorts, or 6 bytes. If that slot
                    // is not a Short, nothing is read and the array in the slot stays as it was.
                    if (objs[i - 1] instanceof Short){
                        short length = (short)objs[i - 1];
                        LOG.d("Networking: GetByteArray: Short array, number of items: " + length);
                        short[] short_arr = new short[(int)length];
                        for (int j = 0; j < short_arr.length; j ++){
                            short_arr[j] = Constants.GetShortFromByteArray(byte_array, byteArrayPos);
                            byteArrayPos += Short.BYTES;
                        }
                        objs[i] = short_arr;
                        
                    }
                }else{
                    // An unknown type reads no bytes, matching the encoder, which wrote none for
                    // it.
                    LOG.d("Networking: NetRemoveUser: GetByteArray: found of unknown type: " + objs[i].getClass());
                }
            }
            
            objs_to_bytes = objs;
            
            return byteArrayPos;
        }
        
        /**
         * Lists each slot with its default toString, so arrays print as type-and-hash text rather
         * than their contents.
         */
        @Override
        public String toString(){
            String vars_and_vals = "NetWorkGenMessageAuto to String: {";
            Object[] objs = objs_to_bytes;
            
            for (int i = 0; i < objs.length; i ++){
                vars_and_vals += (objs[i] + ", ");
            }
            
            vars_and_vals += "}";
            
            return vars_and_vals;
        }
    }
    
    /**
     * Auto-layout packet with one Integer chest id: 6 bytes.
     */
    public static class NetChestRequestItems extends NetWorkGenMessageAuto{
        public NetChestRequestItems(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//chest_id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestRequestItems(int chest_id){
            objs_to_bytes = new Object[] {chest_id};//chest_id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestRequestItems: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_REQ_ITEMS;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int chest_id;
    }
    
    /**
     * Sends a chest's contents as two short arrays, each preceded by a Short holding its length,
     * because arrays are written without their own count. For chest.id 5 with 3 items and 3
     * counts, the packet is 2 + 4 + 2 + 6 + 2 + 6 = 22 bytes.
     */
    public static class NetChestItems extends NetWorkGenMessageAuto{
        public NetChestItems(){
            // The same empty array sits in both array slots. Decoding replaces each with a new
            // array, so the sharing has no effect on results.
            short[] short_array = new short[0];
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Short.MIN_VALUE, short_array, Short.MIN_VALUE, short_array};//chest_id, items length, items, item_nums length, item_nums
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestItems(Chest chest){
            // The lengths are cast to short, so each array must hold at most 32767 entries. A
            // longer one would wrap, for example 40000 to -25536, and the reader could not size
            // the array.
            objs_to_bytes = new Object[] {chest.id, (short)chest.items.length, chest.items, (short)chest.items_num.length, chest.items_num};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestItems: chest_id: " + chest.id + ", length: " + ((short)chest.items.length)+ ", other length: " + ((short)chest.items_num.length));
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_ITEMS;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            // The parent already used the two length slots to size the arrays; here they are only
            // read into locals.
            short items_length = (short)objs_to_bytes[1];
            items = (short[])objs_to_bytes[2];
            short items_other_length = (short)objs_to_bytes[3];
            item_nums = (short[])objs_to_bytes[4];
            
            return byteArrayPos;
        }
        
        public int chest_id;
        public short[] items;//held
        public short[] item_nums;//held
    }
    
    /**
     * Auto-layout packet of an Integer chest id and three Shorts: 2 + 4 + 6 = 12 bytes.
     */
    public static class NetChestAddItem extends NetWorkGenMessageAuto{
        public NetChestAddItem(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE};//chest_id, chest_pos, item_num, item_count
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestAddItem(int chest_id, short chest_pos, short item_num, short item_count){
            objs_to_bytes = new Object[] {chest_id, chest_pos, item_num, item_count};//chest_id, chest_pos, item_num, item_count
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestAddItem: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_ADD_ITEM;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            chest_pos = (short)objs_to_bytes[1];
            item_num = (short)objs_to_bytes[2];
            item_count = (short)objs_to_bytes[3];
            
            return byteArrayPos;
        }
        
        public int chest_id;
        public short chest_pos;
        public short item_num, item_count;
    }
    
    /**
     * Auto-layout packet of an Integer chest id and a Short position: 2 + 4 + 2 = 8 bytes.
     */
    public static class NetChestRemoveItem extends NetWorkGenMessageAuto{
        public NetChestRemoveItem(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Short.MIN_VALUE};//chest_id, chest_pos
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestRemoveItem(int chest_id, short chest_pos){
            objs_to_bytes = new Object[] {chest_id, chest_pos};//chest_id, chest_pos
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestRemoveItem: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_REMOVE_ITEM;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            chest_pos = (short)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int chest_id;
        public short chest_pos;
    }
    
    /**
     * Auto-layout packet with one Integer chest id: 6 bytes.
     */
    public static class NetChestRemoveAll extends NetWorkGenMessageAuto{
        public NetChestRemoveAll(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//chest_id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestRemoveAll(int chest_id){
            objs_to_bytes = new Object[] {chest_id};//chest_id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestRemoveAll: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_REMOVE_ALL;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int chest_id;
    }
    
    /**
     * Auto-layout packet of an Integer chest id and a Boolean: 2 + 4 + 1 = 7 bytes; the false
     * default fixes the second slot as Boolean.
     */
    public static class NetChestEmpty extends NetWorkGenMessageAuto{
        public NetChestEmpty(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, false};//chest_id, empty
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestEmpty(int chest_id, Boolean empty){
            objs_to_bytes = new Object[] {chest_id, empty};//chest_id, empty
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestEmpty: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_EMPTY;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            empty = (Boolean)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int chest_id;
        public Boolean empty;
    }
    
    /**
     * Auto-layout packet with one Integer chest id: 6 bytes.
     */
    public static class NetChestClosed extends NetWorkGenMessageAuto{
        public NetChestClosed(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//chest_id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetChestClosed(int chest_id){
            objs_to_bytes = new Object[] {chest_id};//chest_id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetChestClosed: chest_id: " + chest_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = CHEST_CLOSED;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            chest_id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int chest_id;
    }
    
    /**
     * Auto-layout packet with one Integer bed_id: 6 bytes.
     */
    public static class NetSpawnSet extends NetWorkGenMessageAuto{
        
        public NetSpawnSet(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//bed_id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetSpawnSet(int bed_id){
            objs_to_bytes = new Object[] {bed_id};//bed_id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetSpawnSet: bed_id: " + bed_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = SPAWN_SET;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            bed_id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int bed_id;
    }

    
    
    /**
     * Auto-layout packet with one Integer id: 6 bytes.
     */
    public static class NetEnemyRemove extends NetWorkGenMessageAuto{
        public NetEnemyRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetEnemyRemove(int id){
            objs_to_bytes = new Object[] {id};//id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetEnemyRemove: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = ENEMY_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int id;
    }
    
    /**
     * Auto-layout packet of three Integers, two Bytes and a Short: 2 + 12 + 1 + 1 + 2 = 18 bytes.
     */
    public static class NetEnemySpawned extends NetWorkGenMessageAuto{
        public NetEnemySpawned(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE, Short.MIN_VALUE};//x, y, id, state, size, type
            
            SetDefaults();
            //only default the array, 
        }
        
        /**
         * state and size are boxed Bytes, and the short type autoboxes to Short, matching the
         * default slot types in order.
         */
        public NetEnemySpawned(int x, int y, int id, Byte state, Byte size, short type){
            objs_to_bytes = new Object[] {x, y, id, state, size, type};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetEnemySpawned: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = ENEMY_SPAWNED;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            id = (int)objs_to_bytes[2];
            // Casting the Object to byte unboxes the Byte that decoding put in this slot.
            state = (byte)objs_to_bytes[3];
            size = (byte)objs_to_bytes[4];
            type = (short)objs_to_bytes[5];
            
            return byteArrayPos;
        }
        
        public int x, y, id;
        public byte state;
        public byte size;
        public short type;
    }
    
    /**
     * Auto-layout packet of five Integers, a Byte, a Short, four Booleans, a Byte and a Boolean: 2
     * + 20 + 1 + 2 + 4 + 1 + 1 = 31 bytes.
     */
    public static class NetEnemyUpdate extends NetWorkGenMessageAuto{
        public NetEnemyUpdate(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Short.MIN_VALUE, false, false, false, false, Byte.MIN_VALUE, false};//x, y, id, vel_x, vel_y, state, health, dir, left_down, right_down, knocked_back, rest_time, jumped
            
            SetDefaults();
            //only default the array, 
        }
        
        /**
         * The thirteen arguments go into the slots in declaration order. Their boxed types must
         * line up with the default constructor's slots, or the receiver reads the wrong widths
         * from that point on.
         */
        public NetEnemyUpdate(int x, int y, int id, int vel_x, int vel_y, Byte state, short health, 
                Boolean dir, Boolean left_down, Boolean right_down, Boolean knocked_back, Byte rest_time, Boolean jumped){
            objs_to_bytes = new Object[] {x, y, id, vel_x, vel_y, state, health, dir, left_down, right_down, knocked_back, rest_time, jumped};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetEnemyUpdate: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = ENEMY_UPDATE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            id = (int)objs_to_bytes[2];
            vel_x = (int)objs_to_bytes[3];
            vel_y = (int)objs_to_bytes[4];
            state = (Byte)objs_to_bytes[5];
            health = (short)objs_to_bytes[6];
            dir = (Boolean)objs_to_bytes[7];
            left_down = (Boolean)objs_to_bytes[8];
            right_down = (Boolean)objs_to_bytes[9];
            knocked_back = (Boolean)objs_to_bytes[10];
            rest_time = (Byte)objs_to_bytes[11];
            jumped = (Boolean)objs_to_bytes[12];
            
            return byteArrayPos;
        }
        
        public int x, y, id, vel_x, vel_y;
        public short health;
        /**
         * This Byte is the enemy's state and hides the base class's int send state within this
         * class.
         */
        public Byte state;
        public Byte rest_time;
        public Boolean dir, left_down, right_down, knocked_back, jumped;
    }
    
    /**
     * Auto-layout packet of three Integers and two Bytes: 2 + 12 + 2 = 16 bytes.
     */
    public static class NetSheepSpawned extends NetWorkGenMessageAuto{
        public NetSheepSpawned(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Byte.MIN_VALUE};//x, y, id, state, size
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetSheepSpawned(int x, int y, int id, Byte state, Byte size){
            objs_to_bytes = new Object[] {x, y, id, state, size};
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetSheepSpawned: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = SHEEP_SPAWNED;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            id = (int)objs_to_bytes[2];
            state = (byte)objs_to_bytes[3];
            size = (byte)objs_to_bytes[4];
            
            return byteArrayPos;
        }
        
        public int x, y, id;
        public byte state;
        public byte size;
    }
    
    /**
     * Auto-layout packet of five Integers, a Byte, a Short and six Booleans: 2 + 20 + 1 + 2 + 6 =
     * 31 bytes.
     */
    public static class NetSheepUpdate extends NetWorkGenMessageAuto{
        public NetSheepUpdate(){
            
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE, Short.MIN_VALUE, false, false, false, false, false, false};//x, y, id, vel_x, vel_y, state, health, dir, left_down, right_down, knocked_back, jumped, sheared
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetSheepUpdate(Sheep sheep){
            // Each Sheep value must box to the same type as its default slot. Positions and
            // velocities are cast to int and health to short; state must already be a byte, and
            // the flags must be booleans, or the receiver reads the wrong widths.
            objs_to_bytes = new Object[] {(int)sheep.x, (int)sheep.y, sheep.id, (int)sheep.vel.x, (int)sheep.vel.y,
                sheep.state, (short)sheep.health, sheep.dir, sheep.left_down, sheep.right_down, sheep.knocked_back,
                sheep.jumped, sheep.sheared};//x, y, id, vel_x, vel_y, state, health, dir, left_down, right_down, knocked_back, jumped, sheared
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetSheepUpdate: id: " + sheep.id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = SHEEP_UPDATE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            id = (int)objs_to_bytes[2];
            vel_x = (int)objs_to_bytes[3];
            vel_y = (int)objs_to_bytes[4];
            state = (Byte)objs_to_bytes[5];
            health = (short)objs_to_bytes[6];
            dir = (Boolean)objs_to_bytes[7];
            left_down = (Boolean)objs_to_bytes[8];
            right_down = (Boolean)objs_to_bytes[9];
            knocked_back = (Boolean)objs_to_bytes[10];
            jumped = (Boolean)objs_to_bytes[11];
            sheared = (Boolean)objs_to_bytes[12];
            
            return byteArrayPos;
        }
        
        public int x, y, id, vel_x, vel_y;
        public short health;
        public Byte state;
        public Boolean dir, left_down, right_down, knocked_back, jumped, sheared;
    }
    
    /**
     * Auto-layout packet with one Integer id: 6 bytes.
     */
    public static class NetSheepRemove extends NetWorkGenMessageAuto{
        public NetSheepRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetSheepRemove(int id){
            objs_to_bytes = new Object[] {id};//id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetSheepRemove: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = SHEEP_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int id;
    }

    /**
     * Auto-layout packet of two Integer coordinates: 2 + 8 = 10 bytes.
     */
    public static class NetTileRemove extends NetWorkGenMessageAuto{
        
        public NetTileRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE};//x, y
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTileRemove(int x, int y){
            objs_to_bytes = new Object[] {x, y};//x, y
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTileRemove: x,y: " + x + ", " + y);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TILE_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int x, y;
    }
    
    /**
     * Auto-layout packet of two Integer coordinates and a Byte type: 2 + 8 + 1 = 11 bytes.
     */
    public static class NetTileSetType extends NetWorkGenMessageAuto{
        
        public NetTileSetType(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};//x, y, type
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTileSetType(int x, int y, byte type){
            objs_to_bytes = new Object[] {x, y, type};//x, y, type
            
            SetDefaults();
            GetByteArray();
            
            // The log line resolves the byte through Tile.TileType.GetTileType, so the lookup runs
            // on every construction, not only when reading.
            LOG.d("Networking: NetTileSetType: x,y: " + x + ", " + y + ", type: " + Tile.TileType.GetTileType(type).type);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TILE_SETTYPE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            type = (byte)objs_to_bytes[2];
            return byteArrayPos;
        }
        
        public int x, y;
        public byte type;
    }
    
    /**
     * Auto-layout packet of two Integer coordinates: 10 bytes, the same layout as NetTileRemove
     * under a different type code.
     */
    public static class NetTileBGRemove extends NetWorkGenMessageAuto{
        public NetTileBGRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE};//x, y
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTileBGRemove(int x, int y){
            objs_to_bytes = new Object[] {x, y};//x, y
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTileBGRemove: x,y: " + x + ", " + y);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TILEBG_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int x, y;
    }
    
    /**
     * Auto-layout packet of two Integer coordinates and a Byte type: 11 bytes, the same layout as
     * NetTileSetType under a different code.
     */
    public static class NetTileBGSetType extends NetWorkGenMessageAuto{
        public NetTileBGSetType(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Byte.MIN_VALUE};//x, y, type
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetTileBGSetType(int x, int y, byte type){
            objs_to_bytes = new Object[] {x, y, type};//x, y, type
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetTileBGSetType: x,y: " + x + ", " + y + ", type: " + Tile.TileType.GetTileType(type).type);
        }
        
        @Override
        public void SetDefaults(){
            message_type = TILEBG_SETTYPE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            type = (byte)objs_to_bytes[2];
            return byteArrayPos;
        }
        
        public int x, y;
        public byte type;
    }
    
    /**
     * Auto-layout packet in slot order x, y, type, id: 2 + 4 + 4 + 2 + 4 = 16 bytes; type is the
     * only Short.
     */
    public static class NetItemPlace extends NetWorkGenMessageAuto{
        
        public NetItemPlace(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE};//x, y, type, id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetItemPlace(int x, int y, short type, int id){
            objs_to_bytes = new Object[] {x, y, type, id};//x, y, type, id
            
            SetDefaults();
            GetByteArray();
            
            // The log line resolves the short through Item.ItemType.GetItemType, so the lookup
            // runs on every construction.
            LOG.d("Networking: NetItemPlace: x,y: " + x + ", " + y + ", type: " + Item.ItemType.GetItemType(type).name);
        }
        
        @Override
        public void SetDefaults(){
            message_type = ITEM_PLACE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            x = (int)objs_to_bytes[0];
            y = (int)objs_to_bytes[1];
            type = (short)objs_to_bytes[2];
            id = (int)objs_to_bytes[3];
            return byteArrayPos;
        }
        
        public int x, y, id;
        public short type;
    }
    
    /**
     * Auto-layout packet with one Integer id: 6 bytes.
     */
    public static class NetItemRemove extends NetWorkGenMessageAuto{
        public NetItemRemove(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE};//id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetItemRemove(int id){
            objs_to_bytes = new Object[] {id};//id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetItemRemove: id: " + id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = ITEM_REMOVE;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            id = (int)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public int id;
    }
    
    /**
     * Auto-layout packet of two Booleans and an Integer id: 2 + 1 + 1 + 4 = 8 bytes.
     */
    public static class NetDoorInteract extends NetWorkGenMessageAuto{
        public NetDoorInteract(){
            // The second slot's type comes from whatever Item.RIGHT boxes to, and it must match
            // the Boolean dir that the sending constructor puts there.
            objs_to_bytes = new Object[] {false, Item.RIGHT, Integer.MIN_VALUE};//open, dir, id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetDoorInteract(Boolean open, Boolean dir, int id){
            objs_to_bytes = new Object[] {open, dir, id};//open, dir, id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetDoorInteract:  open: , " + open + ", collectable_id: " + id + ", dir: " + dir);
        }
        
        @Override
        public void SetDefaults(){
            message_type = DOOR_INTERACT;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            open = (Boolean)objs_to_bytes[0];
            dir = (Boolean)objs_to_bytes[1];
            id = (int)objs_to_bytes[2];
            
            return byteArrayPos;
        }
        
        public Boolean open, dir;
        public int id;
    }
    
    /**
     * Auto-layout packet of three Shorts followed by three Integers: 2 + 6 + 12 = 20 bytes. Slot
     * order is type, vel, count, x, y, id, which differs from the field declaration order below.
     */
    public static class NetCollectableSpawn extends NetWorkGenMessageAuto{
        public NetCollectableSpawn(){
            objs_to_bytes = new Object[] {Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};//type, vel, count, x, y, id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetCollectableSpawn(short item_type, short vel_init, short count, int x, int y, int collectable_id){
            // The arguments are placed in the same order as the constructor's parameters, which is
            // also the order SetByteArray copies them out.
            objs_to_bytes = new Object[] {item_type, vel_init, count, x, y, collectable_id};//type, vel, count, x, y, id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetCollectableSpawn:  item_type: , " + item_type + ", id: " + collectable_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = COLLECTABLE_SPAWN;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            item_type = (short)objs_to_bytes[0];
            vel_init = (short)objs_to_bytes[1];
            count = (short)objs_to_bytes[2];
            x = (int)objs_to_bytes[3];
            y = (int)objs_to_bytes[4];
            collectable_id = (int)objs_to_bytes[5];
            
            return byteArrayPos;
        }
        
        public short item_type, count, vel_init;
        public int collectable_id;
        public int x, y;
    }
    
    /**
     * Auto-layout packet of two Integers, collectable then player id: 10 bytes.
     */
    public static class NetCollectableCollected extends NetWorkGenMessageAuto{
        public NetCollectableCollected(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Integer.MIN_VALUE};//collectable_id, player_id
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetCollectableCollected(int collectable_id, int player_id){
            objs_to_bytes = new Object[] {collectable_id, player_id};//collectable_id, player_id
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetCollectableCollected:  collectable_id: , " + collectable_id + ", to player_id: " + player_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = COLLECTABLE_COLLECTED;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            collectable_id = (int)objs_to_bytes[0];
            player_id = (int)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int collectable_id;
        public int player_id;
    }
    
    /**
     * Auto-layout packet of an Integer player id and a Short item type: 8 bytes.
     */
    public static class NetPlayerItemHeld extends NetWorkGenMessageAuto{
        public NetPlayerItemHeld(){
            objs_to_bytes = new Object[] {Integer.MIN_VALUE, Short.MIN_VALUE};//player_id, item_type
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetPlayerItemHeld(int player_id, short item_type){
            objs_to_bytes = new Object[] {player_id, item_type};//player_id, item_type
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetPlayerItemHeld:  item_type: , " + item_type + ", for player: " + player_id);
        }
        
        @Override
        public void SetDefaults(){
            message_type = PLAYER_ITEM_HELD;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            player_id = (int)objs_to_bytes[0];
            item_type = (short)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public int player_id;
        public short item_type;
    }
    
    /**
     * Auto-layout packet of two Shorts, item type then count: 6 bytes.
     */
    public static class NetInventoryAdd extends NetWorkGenMessageAuto{
        
        public NetInventoryAdd(){
            objs_to_bytes = new Object[] {Short.MIN_VALUE, Short.MIN_VALUE};//item_type, item_count
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetInventoryAdd(short item_type, short item_count){
            objs_to_bytes = new Object[] {item_type, item_count};//item_type, item_count
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetInventoryAdd:  item_type: , " + item_type + ", to item_count: " + item_count);
        }
        
        @Override
        public void SetDefaults(){
            message_type = INVENTORY_ADD_ITEM;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            item_type = (short)objs_to_bytes[0];
            item_count = (short)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public short item_type, item_count;
    }
    
    /**
     * Auto-layout packet of two Shorts, item type then count: 6 bytes, the same layout as
     * NetInventoryAdd under a different code.
     */
    public static class NetInventoryRemove extends NetWorkGenMessageAuto{
        
        public NetInventoryRemove(){
            objs_to_bytes = new Object[] {Short.MIN_VALUE, Short.MIN_VALUE};//item_type, item_count
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetInventoryRemove(short item_type, short item_count){
            objs_to_bytes = new Object[] {item_type, item_count};//item_type, item_count
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetInventoryRemove:  item_type: , " + item_type + ", to item_count: " + item_count);
        }
        
        @Override
        public void SetDefaults(){
            message_type = INVENTORY_REMOVE_ITEM;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            item_type = (short)objs_to_bytes[0];
            item_count = (short)objs_to_bytes[1];
            
            return byteArrayPos;
        }
        
        public short item_type, item_count;
    }
    
    /**
     * Auto-layout packet of two Floats and a Boolean: 2 + 4 + 4 + 1 = 11 bytes.
     */
    public static class NetGPlayVoteServer extends NetWorkGenMessageAuto{
        
        public NetGPlayVoteServer(){
            // Float.MIN_VALUE and false only fix the slot types as Float, Float and Boolean;
            // decoding replaces them.
            objs_to_bytes = new Object[] {Float.MIN_VALUE, Float.MIN_VALUE, false};//timestamp_secs_player, timestamp_voter, final_vote
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetGPlayVoteServer(float timestamp_secs_player, float timestamp_voter, Boolean final_vote){
            objs_to_bytes = new Object[] {timestamp_secs_player, timestamp_voter, final_vote};//timestamp_secs_player, timestamp_voter, final_vote
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetGPlayVoteServer: timestamp_secs_player: " + timestamp_secs_player);
        }
        
        @Override
        public void SetDefaults(){
            message_type = GPLAY_VOTE_SERVER;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            timestamp_secs_player = (float)objs_to_bytes[0];
            timestamp_voter = (float)objs_to_bytes[1];
            final_vote = (Boolean)objs_to_bytes[2];
            
            return byteArrayPos;
        }

        public float timestamp_secs_player;
        public float timestamp_voter;
        public Boolean final_vote;
    }
    
    /**
     * Auto-layout packet with one Short buff type: 2 + 2 = 4 bytes.
     */
    public static class NetPlayerBuff extends NetWorkGenMessageAuto{
        
        /**
         * A buff code for the type slot; Short.MIN_VALUE + 0 is -32768, so further codes would
         * count up from there.
         */
        public static final short POTION_FALL_DAMAGE = Short.MIN_VALUE + 0;
        public NetPlayerBuff(){
            objs_to_bytes = new Object[] {Short.MIN_VALUE};//type
            
            SetDefaults();
            //only default the array, 
        }
        
        public NetPlayerBuff(short type){
            objs_to_bytes = new Object[] {type};//type
            
            SetDefaults();
            GetByteArray();
            
            LOG.d("Networking: NetPlayerBuff: type: " + type);
        }
        
        @Override
        public void SetDefaults(){
            message_type = PLAYER_BUFF;
        }
        
        @Override
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            byteArrayPos = super.SetByteArray(byte_array, byteArrayPos);
            
            type = (short)objs_to_bytes[0];
            
            return byteArrayPos;
        }
        
        public short type;
    }

    /**
     * Base of every packet class. It holds the type code, the computed byte size, a per-object id
     * drawn from a shared counter, a send state and a wait type. Decoding subclasses must override
     * the SetByteArray overloads they use, since the base versions throw.
     */
    public static class NetWorkGenMessage{
        //base for all packets sent and received over networking
        public NetWorkGenMessage(){
            // Every message takes a fresh id here, including objects built only to decode a
            // packet.
            GetId();
        }
        
        /**
         * Set by the hand-written sending constructors, or recomputed by each auto GetByteArray;
         * it stays 0 on objects built for decoding.
         */
        public int total_bytes = 0;
        
        public int id_message = Integer.MAX_VALUE;
        /**
         * Shared by all message classes. Because it starts at MAX_VALUE, the first increment
         * overflows and the first id is Integer.MIN_VALUE, -2147483648; later ids rise by one.
         */
        public static int LAST_ID = Integer.MAX_VALUE;
        public int GetId(){
            LAST_ID ++;
            // When the counter reaches MAX_VALUE it jumps straight back to MIN_VALUE. MAX_VALUE,
            // the field's initial value, is therefore never handed out, and ids repeat after 2^32
            // - 1 messages.
            if (LAST_ID == Integer.MAX_VALUE){
                LAST_ID = Integer.MIN_VALUE;
            }
            id_message = LAST_ID;
            return id_message;
        }
        
        /**
         * Calls the overridable SetByteArray and does not call GetId, so id_message would keep
         * MAX_VALUE. The subclasses here decode through their own constructors instead of this
         * one.
         */
        public NetWorkGenMessage(byte[] byte_array){
            SetByteArray(byte_array);
        }
        
        /**
         * Values for WAIT_TYPE.
         */
        public static final int NO_RESPONSE_NEEDED = 0;
        public static final int RESPONSE_NEEDED = 1;
        
        /**
         * Writes only the type code into an array of total_bytes; subclasses replace this with
         * their full layout.
         */
        public byte[] GetByteArray(){
            byte[] byte_array;
            byte_array = new byte[total_bytes];
            int byteArrayPos = 0;
            byteArrayPos = Constants.AddShortToByteArray(byte_array, byteArrayPos, message_type);
            return byte_array;
        }
        
        public void SetByteArray(byte[] byte_array){
            LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");
            // Integer division by zero throws ArithmeticException, so the call after it never
            // runs.
            int crash = 1 / 0;//deliberately crash: subclasses must override this
            SetByteArray(byte_array, 0);
        }
        
        public int SetByteArray(byte[] byte_array, int byteArrayPos){
            LOG.d("NETWORKING: ERROR: called SetByteArray in NetWorkGenMessage instead of overriding the function!!!");
            int crash = 1 / 0;//deliberately crash: subclasses must override this
            return Short.BYTES;
        }
        
        /**
         * Hand-written classes set this in the sending constructor and skip it when decoding, so
         * on their decoded objects it stays 0. The auto classes and NetTrees read it from the
         * packet.
         */
        public short message_type;//type of packet sent over networking
        
        //sending state of this message
        public int state = WAITING_TO_BE_SENT;
        /**
         * Values for the state field above. Subclasses that declare their own state field hide it,
         * so for those classes the send state is reachable only through a NetWorkGenMessage
         * reference.
         */
        public static final int WAITING_TO_BE_SENT = 0;
        public static final int SENT_WAITING_FOR_CONF = 1;

        /**
         * Among the classes here, only NetTransmitChunk sets RESPONSE_NEEDED; all the others keep
         * or set NO_RESPONSE_NEEDED.
         */
        public int WAIT_TYPE = NO_RESPONSE_NEEDED;//determines whether we wait for a response
    }
}
