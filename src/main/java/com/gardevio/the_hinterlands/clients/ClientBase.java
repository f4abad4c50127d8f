/*
 * Queues outgoing game messages, packs them into size-limited byte batches on a timer, and decodes
 * incoming byte buffers into messages that it forwards to the client screen or the main menu. The
 * OUT_ methods only append to the shared messages list; Update later serializes the pending
 * entries in list order and hands each batch to OUT_SendMessage. Entries with WAIT_TYPE 0 are
 * dropped once packed. WAIT_TYPE 1 entries stay in the list, marked as awaiting, until a
 * CONFIRM_MESSAGE carrying their id arrives and MessageConfirmed removes them. IN_HandleByteBuffer
 * walks a received buffer by short type tags, lets each message class parse itself and report the
 * next position, and for most messages queues a confirmation when unreliable messaging is on. The
 * transport and lifecycle hooks here only log or do nothing.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.Networking.*;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds one client's connection state and its outgoing message list. Many methods below are empty
 * or only log, so in this class calling them has no other effect; a subclass has to supply the
 * real behaviour.
 */
public class ClientBase {

	/**
	 * Codes stored in state. It starts at IDLE, Connect sets CONNECTING, a right-password reply
	 * sets CONNECTED, and five of the other codes each match one password reply that ends in
	 * Disconnect.
	 */
	public static final int IDLE = 0;
	public static final int CONNECTING = 1;
	public static final int WRONG_PASSWORD = 2;
	public static final int SERVER_FULL = 3;
	public static final int CONNECTED = 4;
	public static final int WRONG_VERSION = 5;
	public static final int SERVER_IS_CREATIVE = 6;
	public static final int SERVER_IS_NORMAL = 7;
	public static final int TIMED_OUT = 8;


	/**
	 * These are static, so every ClientBase instance shares them instead of keeping its own copy.
	 */
	public static long server_time_offset = 0;
	public static int tick = 0;
	public static float time = 0;
	public static float latency = 0;

	public ClientScreen client_screen;

	public String password = "";
	public String server_ip = "";


	/**
	 * Running sum of the delta values passed to Update. It is compared against
	 * Networking.CLIENT_DELAY and reset to 0 after each flush attempt.
	 */
	public float time_since_update = 0;
	
	
	/*Version connection */
	public static String SERVER_VERSION = "did not recieve";

	public int reconnect_count = 0;

	public int state = IDLE;
	public Boolean connected = true;
	
	/* data transmitted metrics */
	public int bytes_sent = 0;
	/**
	 * bytes_sent and bytes_rec are running totals in bytes and only grow while Game.TRACK_BYTES is
	 * set. GetKBSent and GetKBRec report them in kilobytes.
	 */
	public int bytes_rec = 0;
	
	/*Creation time */
	public long start_time = 0;

	public MainMenu main_menu;



	/**
	 * The outgoing list, kept in insertion order. It holds messages not yet sent and reliable
	 * messages already sent but still awaiting confirmation (state 1). Update and
	 * PackageMessagesForConn drain it, and MessageConfirmed removes confirmed entries.
	 */
	public ArrayList<Networking.NetWorkGenMessage> messages = new ArrayList<Networking.NetWorkGenMessage>();

	public ConcurrentLinkedQueue<ServerBase.Message> message_queue = new ConcurrentLinkedQueue<ServerBase.Message>();

	/*Constructor*/
	public ClientBase() {
		// Taken from libGDX TimeUtils.nanoTime, so the value is in nanoseconds and only means
		// something compared with other nanoTime readings.
		start_time = TimeUtils.nanoTime();
	}

	/*Stores the connection info */
	public void Connect(String ip, String password) {
		// Only records the target and the password and marks the client as CONNECTING; nothing is
		// sent here. The password itself is queued later by IN_Connected.
		this.state = CONNECTING;
		this.password = password;
		server_ip = ip;
	}

	public void In_AddChunkFromServer(Chunk chunk, Boolean last) {

	}


	/**
	 * Runs each frame and first ticks every queued message. Once more than Networking.CLIENT_DELAY
	 * has built up, it packs as many sendable messages as fit into one byte array and passes that
	 * array to OUT_SendMessage.
	 */
	public void Update(float delta) {


		for (int i = 0; i < messages.size(); i++) {
			// Every entry gets the frame delta before any packing, including entries already
			// awaiting confirmation.
			messages.get(i).Update(delta);
		}

		
		//need to check how long its been since we have updated 
		time_since_update += delta;
		//check if have delayed enough, and if so send out the waiting messages
		if (time_since_update > Networking.CLIENT_DELAY) {


			//basic rules: cant send out bytes that make the stream bigger than the defined buffer size 
			int total_bytes = 0;
			// When the list is empty nothing is built or sent, but the timer below is still reset.
			if (messages.size() > 0) {


				ArrayList<Integer> messages_to_be_sent = new ArrayList<Integer>();

				//get the total bytes to be sent in this message
				for (int i = 0; i < messages.size(); i++) {
					NetWorkGenMessage message = messages.get(i);

					//skip messages already sent and waiting for confirmation
					if (message.state != 1) {

						// Serialization is lazy and happens once per message. GetByteArray fills
						// byte_array, and the size check right after reads total_bytes.
						if (message.byte_array == null) {
							//first time hitting this message, we will need to parse it down to the byte [] 
							message.GetByteArray();
						}

						// Selection stops at the first message that does not fit, even if smaller
						// ones follow, and the running total must stay strictly below
						// MAX_BUFFER_SIZE. Example with a limit of 100 and messages of 40, 50 and
						// 30 bytes: 40 gives 40, 40+50=90 is kept, and 90+30=120 ≥ 100 stops the
						// loop. Two messages go out and the third waits for a later flush.
						if (message.total_bytes + total_bytes >= Networking.MAX_BUFFER_SIZE) {
							//there is no more room for the messages, the next one will go over the alloted buffer size 
							break;
						}
						else {
							//add it to the que, add the total_bytes to the total bytes 
							total_bytes += message.total_bytes;
							// Indices are stored instead of the messages because the list keeps
							// its original order until the removal pass below.
							messages_to_be_sent.add(i);

						} 
					}
				}

				//now that we know the total bytes, let's create our byte [] array that we are going to send out for these messages 
				byte[] byte_array = new byte[total_bytes];
				// If every entry is awaiting confirmation, or the first pending entry alone
				// reaches the limit, total_bytes stays 0. The array is then empty and the send
				// below is skipped. Otherwise the messages are written one after another in list
				// order, each starting at the offset the previous copy returned.
				int position = 0;
				for (int i = 0; i < messages_to_be_sent.size(); i++) {
					NetWorkGenMessage message = messages.get(messages_to_be_sent.get(i)); 

					//add this messages byte [] array to the current one we are building 
					position = Constants.AddByteArrayToByteArray(byte_array, position, message.byte_array);

					// The marking happens only after packing. State 2 entries are deleted in the
					// next pass. State 1 entries stay and are skipped by later flushes until
					// MessageConfirmed removes them.
					if (message.WAIT_TYPE == 0) {			//sent once, removed below
						message.state = 2;
					}
					else if (message.WAIT_TYPE == 1) { 	//kept until the receiver confirms it
						message.state = 1;
					}
				}


				//now we want to go through and delete the ones that needed to be deleted
				for (int i = messages.size() - 1; i > -1; i--) {
					// The loop walks from the end, so removing index i does not shift the entries
					// it has not checked yet.
					NetWorkGenMessage message = messages.get(i);
					if (message.state == 2) { 

						messages.remove(i);
					}
				}




				//we now send the message 
				if (byte_array.length > 0) {
					// Only the packed payload is counted, and only while Game.TRACK_BYTES is set.
					if (Game.TRACK_BYTES) {
						bytes_sent += byte_array.length;
					}
					// Hands the batch to the transport hook, which in this class only logs.
					OUT_SendMessage(byte_array);
				}
			}
			// The timer resets after every flush attempt, so the delay counts from the last
			// attempt whether or not anything was sent.
			time_since_update = 0;
		}


	}





	/**
	 * Queues a message that is already built; it follows the same batching and confirmation rules
	 * as the OUT_ helpers.
	 */
	public void AddMessageForSendingOut(Networking.NetWorkGenMessage message) {
		//put it in the buffer for sending out
		messages.add(message);

	}

	/**
	 * Packs for a caller that has already chosen how many entries fit. It visits the first
	 * last_message_under_buffer + 1 entries and concatenates the ones not awaiting confirmation
	 * into an array of exactly total_bytes. The caller must pass a total_bytes equal to the
	 * serialized sizes of only those non-awaiting entries. Unlike Update, it removes WAIT_TYPE 0
	 * entries at once and marks every other WAIT_TYPE as awaiting.
	 */
	public byte[] PackageMessagesForConn(int last_message_under_buffer, int total_bytes) {

		//first lets construct a byte [] array that is total_bytes large, this is what we are going to return 
		byte[] byte_array = new byte[total_bytes];
		// An explicit Iterator is used so that iter.remove can drop entries while the list is
		// being walked.
		Iterator<NetWorkGenMessage> iter = messages.iterator();
		int count = 0;
		int position = 0;

		LOG.d("ClientBase: PackageMessagesForConn: total byte: " + total_bytes + ", last_message_under_buffer: " + last_message_under_buffer);

		//then we go thorugh the messages array if we havent reached the last count 
		while (iter.hasNext() && count < last_message_under_buffer + 1) {
			NetWorkGenMessage message = iter.next();

			//make sure that it is not waiting confirmation 
			if (!(message.state == 1)) {
				// The message is serialized again on every call instead of reusing a cached
				// byte_array, and the result is stored back on the message with SetByteArray.
				byte[] byte_array_message = message.GetByteArray();

				LOG.d("ClientBase: PackageMessagesForConn: preparing message of type: " + Networking.GetName(message.message_type) 
						+ ", /" + messages.size() + ", id_message: " + message.id_message + ", byte_array_message size(): " + byte_array_message.length + ", time: " + System.currentTimeMillis());

				message.SetByteArray(byte_array_message);


				LOG.d("ClientBase: OUT_SendConnMessages: TESTING, message value: " + message.toString() + ", byte_array_message length: " + byte_array_message.length + ", byte_array length: " + byte_array.length + ", message. total bytes:" + message.total_bytes);


				position = Constants.AddByteArrayToByteArray(byte_array, position, byte_array_message);
				LOG.d("ClientBase: OUT_SendConnMessages: TESTING, position now: " + position + ", byte lenght: " + byte_array.length + ", message count: " + count + ", out of: " + (last_message_under_buffer + 1));





				//we remove it from the list of existing messages
				if (message.WAIT_TYPE == 0) {
					iter.remove();
				}
				else {
					message.state = 1;
				}
			}
			// The counter rises for every visited entry, awaiting ones included. So
			// last_message_under_buffer = 2 visits exactly three entries, whatever their states.
			count++;
		}


		return byte_array;
	}


	/**
	 * Update calls this with each packed batch. Here it only logs, so the bytes go nowhere unless
	 * a subclass overrides the method.
	 */
	public void OUT_SendMessage(byte[] byte_array) {
		//NEED TO OVER RIDE
		LOG.d("CLIENTBASE: " +
				"Trying to send out messages, but this function should be overridden by implementation!!!");
	}


	/**
	 * Passes only the decoded chunk to the client screen. client_screen must already be set, or
	 * this line throws NullPointerException.
	 */
	public void IN_AddChunk(NetTransmitChunk transmit_chunk) {
		LOG.d("ClientBase: recieved chunk! Should be handling it!");

		client_screen.IN_AddChunk(transmit_chunk.chunk);
	}


	public void AddChunks(ArrayList<Chunk> chunks) {
		//ADD THIS FUNCTION
	}

	/**
	 * Runs when the transport reports a connection. It queues the password together with the
	 * client's minor version and play type, then forces an immediate flush.
	 */
	public void IN_Connected() {
		//important capture, can't go out and start requesting info till we have confirmation 

		connected = true;
		messages.add(new Networking.NetSendPassword(password, Game.VERSION_MINOR, Game.GAME_PLAY_TYPE));

		// Float.MAX_VALUE is larger than any CLIENT_DELAY, and adding a delta of 0 leaves it
		// there, so the Update call below flushes straight away. The password goes out behind any
		// older pending messages that fit.
		time_since_update = Float.MAX_VALUE;	//get out messages we have quickly 
		Update(0f);			//then send out the password 
	}




	public ArrayList<Chunk> GetNewChunks() {
		//always return null
		return null;
	}


	//a whole bunch of functions to communicate to the server 

	/*Keys to the server */
	public void OUT_SendKeysToServerNew(UserCommand cmd) {


		// Player input is queued like every other message and leaves with the next flush, not
		// right away.
		messages.add(new NetPlayerUpdateToServer(cmd));
	}




	/*Chunks*/

	public void UpdateCharacterOnClient(float x, float y, int id) {

	}


	/**
	 * Set this before in-game messages arrive: most branches of IN_HandleByteBuffer use
	 * client_screen without a null check.
	 */
	public void SetClientScreen(ClientScreen client_screen) {
		this.client_screen = client_screen;
	}

	public PlayerNew GetMyChar() {
		return null;
	}


	//GAME TYPE INTERACTIONS 
	public void In_SetIsHost(Boolean is_host) {
		//do nothing 
	}

	public void In_InitiateServer() {
		//do nothing
	}

	public void Out_RequestToBeAdded() {
		//do nothing
	}

	public void OUT_Send_player_To_Others(PlayerNew player) {
		//do nothing
	}

	public void OUT_RequestChunkFromServer(Vector2Int chunk_abs) {
		//do nothing
	}

	public void OUT_RequestChunksFromServer(ArrayList<Vector2Int> chunks_abs) {
		//do nothing
	}

	public void OUT_SendChunkToPlayer(Chunk chunk, int player_id) {
		//do nothing
	}

	public void IN_AddPlayer(PlayerNew player) {

	}


	public void IN_UpdatePlayer(NetPlayerUpdateFromServer update_player) { 
		//do nothing
	}


	/*
	 * 
	 * 		//USER INTERACTION 
	 * 
	 */
	public void OUT_MineTile(int x, int y) {
		// Each OUT_ method from here down only appends a message to messages. Nothing leaves until
		// Update next flushes.
		LOG.d("CLIENTBASE: MINING TILE, at: " + x + ", " + y);	

		//write to the buffer that we are sending out a message at xy 

		messages.add(new NetTileRemove(x, y));
	}

	public void OUT_MineTileBG(int x, int y) {
		LOG.d("CLIENTBASE: MINING BG TILE at: " + x + ", " + y);	

		//write to the buffer that we are sending out a message at xy 

		messages.add(new NetTileBGRemove(x, y));

	}


	public void OUT_PlaceBlock(int x, int y, Byte tile_type) {


		LOG.d("CLIENTBASE: OUT_PlaceBlock: sending blocked placed to server of block type: " + Tile.TileType.GetTileType(tile_type));

		//write to the buffer that we are sending out a message at xy 

		messages.add(new NetTileSetType(x, y, tile_type));
	}

	public void OUT_PlaceBGBlock(int x, int y, Byte tile_type) {


		LOG.d("CLIENTBASE: OUT_PlaceBGBlock: sending blocked placed to server of block type: " + Tile.TileType.GetTileBGType(tile_type));

		//write to the buffer that we are sending out a message at xy 

		messages.add(new NetTileBGSetType(x, y, tile_type));

	}


	/*ITEM*/

	public void OUT_ItemPlace(int x, int y, short item_type) {
		LOG.d("CLIENTBASE: OUT_PlaceItem: sending out item of type: " + Item.ItemType.GetItemType(item_type).name);

		//write to the buffer that we are sending out a message at xy 

		messages.add(new NetItemPlace(x, y, item_type, 0));
	}

	public void OUT_ItemRemove(int id) {
		LOG.d("CLIENTBASE: OUT_ItemRemove: removing item of id: " + id);

		messages.add(new NetItemRemove(id));
	}

	public void OUT_TreeRemove(int x_tile, int y_tile) {
		LOG.d("CLIENTBASE: OUT_TreeRemove: removing item of x_tile: " + x_tile + ", " + y_tile);

		messages.add(new NetTreeRemove(x_tile, y_tile));
	}

	public void OUT_TreeAdd(int x_tile, int y_tile, Byte type) {
		LOG.d("CLIENTBASE: OUT_TreeAdd: adding tree x_tile: " + x_tile + ", " + y_tile);

		messages.add(new NetTreeAdd(x_tile, y_tile, type));
	}
	
	public void OUT_TreeHarvest(int x_tile, int y_tile) {
		LOG.d("CLIENTBASE: OUT_TreeHarvest: harvesting tree of x_tile: " + x_tile + ", " + y_tile);

		messages.add(new NetTreeHarvest(x_tile, y_tile));
	}

	/*CHEST */
	public void OUT_ChestAddItem(int chest_id, short chest_pos, short item_num, short item_count) {
		LOG.d("CLIENTBASE: OUT_ChestAddItem: adding item to chest on server!");

		messages.add(new NetChestAddItem(chest_id, chest_pos, item_num, item_count));
	}

	public void OUT_ChestRemoveItem(int chest_id, short chest_pos) {
		LOG.d("CLIENTBASE: OUT_ChestRemoveItem: removing item from chest on server!");

		messages.add(new NetChestRemoveItem(chest_id, chest_pos));
	}

	public void OUT_ChestRemoveAll(int chest_id) {
		LOG.d("CLIENTBASE: OUT_ChestRemoveAll: removing all items from chest on server!");

		messages.add(new NetChestRemoveAll(chest_id));
	}

	public void OUT_ChestEmpty(int chest_id) {
		LOG.d("CLIENTBASE: OUT_ChestEmpty: checking if chest is empty on server!");

		messages.add(new NetChestEmpty(chest_id, true));
	}

	public void  OUT_ItemHeldChanged(int player_id, short item_held) {

		messages.add(new NetPlayerItemHeld(player_id, item_held));
	}

	public void OUT_CollectableDropped(short item_type, Boolean dir, int x, int y, int count) {	    	
		// Starts from the fourth entry of Collectable.vel_initials and flips its sign for a drop
		// toward Item.LEFT. For example, 5 becomes -5.
		short vel = Collectable.vel_initials[3];

		if (dir == Item.LEFT) {
			vel *= -1;
		}

		// The spawn height is raised by three quarters of the local character's height; for
		// example, y = 100 with a height of 40 gives 130. This needs client_screen.my_char to be
		// set. The cast of count to short keeps only its low 16 bits.
		messages.add(new NetCollectableSpawn(item_type, vel, (short) count, x, (int) (y + (client_screen.my_char.height * 0.75f)), 0));
	}

	public void OUT_PlayerSwinging(Boolean swinging) {
	}

	public void OUT_ToggleDoor(boolean open, boolean dir, int door_id) {

		LOG.d("CLIENTBASE: TOGGLING DOOR- door_id: " + door_id + ", open: " + open);
		messages.add(new NetDoorInteract(open, dir, door_id));
	}

	public void OUT_SpawnSet(int bed_id) {
		// client_screen.my_char is read only for this log line, yet it still has to exist or the
		// line throws.
		LOG.d("CLIENTBASE: Changing spawn location to bed  " + bed_id + ", for my char with timestamp: " + client_screen.my_char.timestamp_secs);

		messages.add(new NetSpawnSet(bed_id));
	}


	/*WORLD*/
	public void OUT_TimeSet(Byte time_new) {
		LOG.d("CLIENTBASE: OUT_TimeSet Changing time on server to: " + time_new);
		messages.add(new NetTimeSet(time_new));
	}


	/*SERVER INTERACTIONS*/
	public void OUT_ChestReqItems(int chest_id) {
		LOG.d("CLIENTBASE: requesting chest contents for chest id: " + chest_id);
		messages.add(new NetChestRequestItems(chest_id));
	}


	public void OUT_ChestClosed(int chest_id) {
		LOG.d("CLIENTBASE:closing chest on server chest id: " + chest_id);
		messages.add(new NetChestRequestItems(chest_id));
	}



	public void OUT_TextOld(String message) {
		LOG.d("CLIENTBASE:sending out message: " + message);

		messages.add(new NetText(message));
	}


	public void OUT_Text2(String message) {
		LOG.d("CLIENTBASE:sending out message: " + message);

		// NetText2 carries the sender id from client_screen.my_char, while the older NetText
		// carries only the text.
		messages.add(new NetText2(message, client_screen.my_char.id));
	}




	/*
	 * 
	 * 
	 * 	IN MESSAGES
	 * 
	 */


	public void IN_HandleByteBuffer(byte[] byte_buffer) {

		// A received buffer can hold many messages back to back. Each message starts with a short
		// type tag. The matching message class parses itself from the current position and returns
		// where the next message starts. Most messages are then forwarded to client_screen and
		// acknowledged through ConfirmMessage.
		LOG.d("ClientBase: Recieved byte buffer, handling, length: " + byte_buffer.length);
		//WE NEED TO GO THROUGH THIS ARRAY OF BYTES UNTILL THERE ARE NO MORE LEFT!!! 



		if (Game.TRACK_BYTES) {
			// Bytes are counted on arrival, before parsing, so bytes that are never decoded are
			// included too.
			this.bytes_rec += byte_buffer.length;
		}

		//basically we will keep looping through the entire array untill we are at the end! 
		int position = 0;

		// At least two bytes must remain to read the short tag; a single trailing byte is ignored.
		while (position < byte_buffer.length - 1) {    

			// The tag is read without moving position, so every decoder below is given the tag's
			// own offset and reads from there.
			short message_type = Constants.GetShortFromByteArray(byte_buffer, position);
			LOG.d("ClientBase: looking through byte buffer recieved for messages, message type: " + Networking.GetName(message_type) + ", position: " + position + ", with a total length of: " + byte_buffer.length);

			// A tag of 128 is only logged. Processing carries on into the branches below.
			if (message_type == (short) 128) {
				LOG.d("ClientBase: ERROR, found message of wrong type at position: " + position + 
						", with a total length of: " + byte_buffer.length);
			}


			if (message_type == Networking.MASTER_SERV_CLIENT_RESP) {
				NetMasterServClientResp message = new NetMasterServClientResp();
				//set the position to wherever we are up to 
				position = message.SetByteArray(byte_buffer, position);
				LOG.d("ClientBase: ERROR Recieved basic :MASTER_SERV_CLIENT_RESP!!! " + message.response);
				//error out 

				LOG.d("ClientBase: ERROR Recieved basic :MASTER_SERV_CLIENT_RESP!!! " + message.response);

				// Integer division by zero throws ArithmeticException. That ends this call, the
				// exception goes to the caller, and any later messages in the buffer are never
				// read.
				int punk = 1/0;
			}

			else if (message_type == Networking.PASSWORD) {

				NetSendPassword message = new NetSendPassword();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved server pwd response resp: " + message.response);

				//if the password message is correct, then we get this passed on
				if (message.response == NetSendPassword.RIGHT_PWD) {
					LOG.d("ClientBase: recieved server pwd response Right password!");

					// Only the right-password reply sets CONNECTED and is acknowledged. Each other
					// reply stores its own state code and calls Disconnect, and no confirmation is
					// queued for those replies.
					state = CONNECTED;

					ConfirmMessage(message);
				}

				else if (message.response == NetSendPassword.WRONG_PWD) {

					LOG.d("ClientBase: recieved server pwd response Wrong password!");
					state = WRONG_PASSWORD;

					//pushing this severs the connection 
					Disconnect();
				}

				//our way of telling the user that the server is full 
				else if (message.response == NetSendPassword.SERVER_FULL) {

					LOG.d("ClientBase: recieved server pwd response SERVER_FULL");
					state = SERVER_FULL;


					//pushing this severs the connection 
					Disconnect();
				}

				//game version differences 

				else if (message.response == NetSendPassword.SERVER_IS_CREATIVE) {

					LOG.d("ClientBase: recieved server pwd response SERVER_IS_CREATIVE");
					state = SERVER_IS_CREATIVE;


					//pushing this severs the connection 
					Disconnect();
				}
				else if (message.response == NetSendPassword.SERVER_IS_NORMAL) {

					LOG.d("ClientBase: recieved server pwd response SERVER_IS_NORMAL");
					state = SERVER_IS_NORMAL;


					//pushing this severs the connection 
					Disconnect();
				}


				else if (message.response == NetSendPassword.WRONG_VERSION) {
					
					//need to record the version number of the server 
					SERVER_VERSION = message.version;

					// SERVER_VERSION is static, so the version the server reported, stored just
					// above, stays readable after the disconnect.
					LOG.d("ClientBase: recieved server pwd response WRONG_VERSION");
					state = WRONG_VERSION;


					//pushing this severs the connection 
					Disconnect();
				}

			}
			else if (message_type == Networking.LOGIN_FROM_SERVER) {

				NetPlayerLoginFromServer message = new NetPlayerLoginFromServer();
				position = message.SetByteArray(byte_buffer, position);


				LOG.d("ClientBase: recieved server login ");


				//call the login function from this 
				client_screen.IN_Login(message.x, message.y, message.id, message.time_world, message.tick);


				ConfirmMessage(message);
			}



			else if (message_type == Networking.TRANSMIT_CHUNK) {

				// The chunk goes through IN_AddChunk rather than straight to client_screen, so
				// overriding that method changes how chunks are handled.
				NetTransmitChunk message = new NetTransmitChunk();
				position = message.SetByteArray(byte_buffer, position);


				//pass this to the client screen 
				IN_AddChunk(message);


				ConfirmMessage(message);
			}


			else if (message_type == Networking.SERVER_TIME) {

				NetWorldTime message = new NetWorldTime();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved server time message with time: " + message.time_world);



				//set the time for the client user 
				client_screen.IN_SetTimeFromServer(message.time_world);




				ConfirmMessage(message);
			}



			else if (message_type == Networking.PLAYER_INITIAL) {

				NetPlayerInitial message = new NetPlayerInitial();
				position = message.SetByteArray(byte_buffer, position);

				// This null check guards only the log line. client_screen can be null here when
				// the player is listed on the main menu.
				if (this.client_screen != null) {
					LOG.d("ClientBase: recieved a player initial with id: " + message.id + ", and our player id: " + this.client_screen.my_char.id);
				}

				ConfirmMessage(message);
				LOG.d("ClientBase: done confirming PLAYER_INITIAL message");


				//now we want to add the client to the main menu list if the game view is in the mainmenu, otherwise to the screen 
				if (Game.GAME_TYPE == 2) {
					// When Game.GAME_TYPE is 2 and there is no client screen yet, the player goes
					// to the host-selection list on the main menu, which needs main_menu to be
					// set. In every other case, client_screen must exist.
					if (client_screen == null) {

						PlayerNew character = message.GetPlayer();

						LOG.d("ClientBase: adding character to main menu list!!" + character.name);

						main_menu.screen_mp_gplay_selhost.AddPlayer(character);
					}
					else {
						client_screen.IN_AddPlayer(message.GetPlayer());
					}
				}
				else {
					client_screen.IN_AddPlayer(message.GetPlayer());
				}
			}

			else if (message_type == Networking.PLAYER_REMOVE) {

				NetPlayerRemove message = new NetPlayerRemove();

				position = message.SetByteArray(byte_buffer, position);


				int id = message.id;



				// The log reads client_screen.my_char, so both client_screen and my_char must be
				// set before a PLAYER_REMOVE arrives.
				LOG.d("ClientBase: removing player with id: " + id + ", and our player id: " + this.client_screen.my_char.id); 
				client_screen.IN_RemovePlayer(id);



				ConfirmMessage(message);

			}
			else if (message_type == Networking.SERVER_READY) {

				//the server is ready, so we will be calling the client_screen function that sets the 
				//client as ready to go

				NetServerReady message = new NetServerReady();

				position = message.SetByteArray(byte_buffer, position);

				// The world region limits are static and are written before IN_ServerHasStarted,
				// so the screen already sees the server's sizes when it starts.
				WorldNew.MAX_REG_WIDTH = message.width_reg;
				WorldNew.MAX_REG_HEIGHT = message.height_reg;

				LOG.d("ClientBase: Server foudn to be ready! with width/ height regions: " + WorldNew.MAX_REG_WIDTH + ", " + WorldNew.MAX_REG_HEIGHT );

				client_screen.IN_ServerHasStarted();

				ConfirmMessage(message);
			}

			else if (message_type == Networking.TILE_SETTYPE) {

				NetTileSetType message = new NetTileSetType();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: TILE_SETTYPE, going to have client screen change tile to type: " + Tile.TileType.GetTileType(message.type));

				client_screen.IN_SetTileType(message.x, message.y, message.type);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.TILEBG_SETTYPE) {

				NetTileBGSetType message = new NetTileBGSetType();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: TILEBG_SETTYPE, going to have client screen change tile to type: " + Tile.TileType.GetTileBGType(message.type));

				client_screen.IN_SetTileBGType(message.x, message.y, message.type);


				ConfirmMessage(message);
			}
			else if (message_type == Networking.ITEM_PLACE) {

				NetItemPlace message = new NetItemPlace();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: ITEM_PLACE, going to place item of type: " + Item.ItemType.GetItemType(message.type).name);

				client_screen.IN_PlaceItem(message.x, message.y, message.type, message.id);


				ConfirmMessage(message);
			}
			else if (message_type == Networking.ITEM_REMOVE) {

				NetItemRemove message = new NetItemRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: ITEM_REMOVE, going to remove item id: " + message.id);

				client_screen.IN_ItemRemove(message.id);


				ConfirmMessage(message);
			}


			else if (message_type == Networking.DOOR_INTERACT) {

				NetDoorInteract message = new NetDoorInteract();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: DOOR_INTERACT, going to toggle item id: " + message.id);

				client_screen.IN_DoorInteract(message.open, message.dir, message.id);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.PLAYER_ITEM_HELD) {

				NetPlayerItemHeld message = new NetPlayerItemHeld();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PLAYER_ITEM_HELD, player id:  " + message.player_id + ", item held: " + Item.ItemType.GetItemType(message.item_type).name);
				client_screen.IN_PlayerHeldItem(message.player_id, message.item_type);

				ConfirmMessage(message);
			}


			else if (message_type == Networking.COLLECTABLE_SPAWN) {

				NetCollectableSpawn message = new NetCollectableSpawn();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: COLLECTABLE_SPAWN, collectable id:  " + message.collectable_id + ", item held: " + Item.ItemType.GetItemType(message.item_type).name);
				client_screen.IN_SpawnCollectable(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.COLLECTABLE_COLLECTED) {

				NetCollectableCollected message = new NetCollectableCollected();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: COLLECTABLE_COLLECTED, collectable id:  " + message.collectable_id + ", player id: " + message.player_id);
				client_screen.IN_CollectableCollected(message);

				ConfirmMessage(message);
			}


			else if (message_type == Networking.INVENTORY_REMOVE_ITEM) {

				NetInventoryRemove message = new NetInventoryRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: INVENTORY_REMOVE_ITEM, item_type id:  " + message.item_type + ", item_count id: " + message.item_count);
				client_screen.IN_InvectoryRemoveItem(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.INVENTORY_ADD_ITEM) {

				NetInventoryAdd message = new NetInventoryAdd();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: INVENTORY_ADD_ITEM, item_type id:  " + message.item_type + ", item_count id: " + message.item_count);
				client_screen.IN_InvectoryAddItem(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.ENEMY_SPAWNED) {

				NetEnemySpawned message = new NetEnemySpawned();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: ENEMY_SPAWNED, enemy id:  " + message.id);
				client_screen.IN_EnemySpawn(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.ENEMY_UPDATE) {

				NetEnemyUpdate message = new NetEnemyUpdate();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_EnemyUpdate(message);

				ConfirmMessage(message);
			}


			else if (message_type == Networking.ENEMY_REMOVE) {

				NetEnemyRemove message = new NetEnemyRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: ENEMY_REMOVE, enemy id:  " + message.id);
				client_screen.IN_EnemyRemove(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.LIVESTOCK_SPAWNED) {

				NetLiveStockSpawned message = new NetLiveStockSpawned();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: LIVESTOCK_SPAWNED, live_stock id:  " + message.id);
				client_screen.IN_SheepSpawn(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.LIVESTOCK_UPDATE) {

				NetLiveStockUpdate message = new NetLiveStockUpdate();
				position = message.SetByteArray(byte_buffer, position);


				client_screen.IN_SheepUpdate(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.LIVESTOCK_REMOVE) {

				NetLiveStockRemove message = new NetLiveStockRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: LIVESTOCK_REMOVE, live_stock id:  " + message.id);
				client_screen.IN_SheepRemove(message);

				ConfirmMessage(message);
			}


			else if (message_type == Networking.LAT_CHECK) {

				NetLatencyCheck message = new NetLatencyCheck();
				position = message.SetByteArray(byte_buffer, position);
				// Serializing the decoded check again rebuilds its byte_array, so queueing the
				// same object sends the server's time_sec back unchanged on the next flush.
				message.GetByteArray();

				LOG.d("ClientBase: recieved message: LAT_CHECK,time:  " + message.time_sec);

				//send the latency check straight back
				messages.add(message);

				// The check is acknowledged as well, so with unreliable messaging on, each check
				// is answered by both the echo and a confirmation.
				ConfirmMessage(message);
			}

			else if (message_type == Networking.CHEST_ITEMS) {
				LOG.d("ClientBase: recieved message: CHEST_ITEMS");

				NetChestItems message = new NetChestItems();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: CHEST_ITEMS, num items: " + message.item_nums.length);
				client_screen.IN_ChestItems(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.CHEST_EMPTY) {
				LOG.d("ClientBase: recieved message: CHEST_EMPTY");

				NetChestEmpty message = new NetChestEmpty();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_ChestEmpty(message);

				ConfirmMessage(message);
			}




			else if (message_type == Networking.CHEST_ADD_ITEM) {
				LOG.d("ClientBase: recieved message: CHEST_ADD_ITEM");

				NetChestAddItem message = new NetChestAddItem();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_ChestAddItem(message);


				ConfirmMessage(message);
			}

			else if (message_type == Networking.CHEST_REMOVE_ITEM) {
				LOG.d("ClientBase: recieved message: CHEST_REMOVE_ITEM");

				NetChestRemoveItem message = new NetChestRemoveItem();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_ChestRemoveItem(message);


				ConfirmMessage(message);
			}

			else if (message_type == Networking.CHEST_REMOVE_ALL) {
				LOG.d("ClientBase: recieved message: CHEST_REMOVE_ALL");

				NetChestRemoveAll message = new NetChestRemoveAll();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_ChestRemoveAll(message);


				ConfirmMessage(message);
			}

			else if (message_type == Networking.TREES) {
				LOG.d("ClientBase: recieved message: TREES");

				NetTrees message = new NetTrees();
				position = message.SetByteArray(byte_buffer, position);


				LOG.d("ClientBase: Trees size: " + message.trees.length + ", trees message id: " + message.id_message);

				client_screen.IN_AddTrees(message);


				ConfirmMessage(message);
			}


			else if (message_type == Networking.TREE_REMOVE) {
				LOG.d("ClientBase: recieved message: TREE_REMOVE");

				NetTreeRemove message = new NetTreeRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: Trees x_tile: " + message.x_tile + ", " + message.y_tile);

				client_screen.IN_RemoveTrees(message);


				ConfirmMessage(message);
			}


			else if (message_type == Networking.TREE_UPDATE) {
				LOG.d("ClientBase: recieved message: TREE_UPDATE");

				NetTreeUpdate message = new NetTreeUpdate();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: Trees x_tile: " + message.x_tile + ", " + message.y_tile);

				client_screen.IN_TreeUpdate(message);


				ConfirmMessage(message);
			}


			else if (message_type == Networking.PLAYER_BUFF) {
				LOG.d("ClientBase: recieved message: PLAYER_BUFF");

				NetPlayerBuff message = new NetPlayerBuff();
				position = message.SetByteArray(byte_buffer, position);

				client_screen.IN_PlayerBuff(message);


				ConfirmMessage(message);
			}

			else if (message_type == Networking.TEXT) {
				LOG.d("ClientBase: recieved message: TEXT");

				NetText message = new NetText();
				// The position returned by SetByteArray is not used here. Instead the text is
				// encoded again with GetByteArray, and position moves forward by that total_bytes.
				// For example, a 20-byte message at position 40 moves position to 60.
				message.SetByteArray(byte_buffer, position);
				message.GetByteArray();

				position += message.total_bytes;

				client_screen.IN_TextOld(message.text);

				LOG.d("ClientBase: recieved message: TEXT, with size: " + message.total_bytes);

				LOG.d("ClientBase: TEXT FOUND: total bytes: " + message.total_bytes + ", curr pos: " + position + ", text.legnth: " + message.text.length() + ", text: " + message.text);

				ConfirmMessage(message);

			}

			else if (message_type == Networking.TEXT2) {

				LOG.d("ClientBase: recieved message: TEXT2");

				NetText2 message = new NetText2();
				// Same measuring step as TEXT: the advance depends on the encoded-again size
				// matching the size that was received.
				message.SetByteArray(byte_buffer, position);
				message.GetByteArray();

				position += message.total_bytes;

				client_screen.IN_Text2(message.text, message.id);

				LOG.d("ClientBase: TEXT2 FOUND: total bytes: " + message.total_bytes + ", curr pos: " + position + ", text.legnth: " + message.text.length() + ", text: " + message.text);

				ConfirmMessage(message);

			}

			else if (message_type == Networking.BUG_SPAWNED) {

				NetBugSpawned message = new NetBugSpawned();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: Bug_SPAWNED, Bug id:  " + message.id);
				client_screen.IN_BugSpawn(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.BUG_REMOVE) {

				NetBugRemove message = new NetBugRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: Bug_REMOVE, Bug id:  " + message.id);
				client_screen.IN_BugRemove(message);

				ConfirmMessage(message);
			}

			//then we pass on the options/ vote 
			else if (message_type == Networking.GPLAY_VOTE_SERVER) {

				LOG.d("ClientBase: recieved message: GPLAY_VOTE_SERVER");

				NetGPlayVoteServer message = new NetGPlayVoteServer();
				position = message.SetByteArray(byte_buffer, position);

				// Vote messages go to the main menu's host-selection screen and are not
				// acknowledged, unlike the game messages. main_menu must be set.
				main_menu.screen_mp_gplay_selhost.AddVote(message.timestamp_secs_player, message.timestamp_voter, message.final_vote);
			}


			else if (message_type == Networking.GPLAY_VOTE_RANDOM_SERVER) {

				LOG.d("ClientBase: recieved message: GPLAY_VOTE_RANDOM_SERVER");

				NetGPlayVoteRandomServer message = new NetGPlayVoteRandomServer();
				position = message.SetByteArray(byte_buffer, position);



				main_menu.screen_mp_gplay_selhost.AddRandomVote(message.timestamp_voter, message.random_number);



			}


			else if (message_type == Networking.PLAYER_UPDATE_FROM_SERVER) {

				NetPlayerUpdateFromServer message = new NetPlayerUpdateFromServer();
				position = message.SetByteArray(byte_buffer, position);


				LOG.d("ClientBase: recieved message: PLAYER_UPDATE_FROM_SERVER, with id: " + message.id_message);



				client_screen.IN_UpdatePlayer(message);





				ConfirmMessage(message);
			}

			else if (message_type == Networking.PLAYER_TELEPORT) {

				NetPlayerTeleport message = new NetPlayerTeleport();
				position = message.SetByteArray(byte_buffer, position);



				client_screen.IN_PlayerTeleport(message);

				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.PLAYER_UPDATE_TO_SERVER) {

				// A PLAYER_UPDATE_TO_SERVER message received here is sent to IN_UpdateOtherPlayers
				// rather than to IN_UpdatePlayer.
				NetPlayerUpdateToServer message = new NetPlayerUpdateToServer();
				position = message.SetByteArray(byte_buffer, position);


				client_screen.IN_UpdateOtherPlayers(message);

				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.TROUT_SPAWNED) {

				NetTroutSpawned message = new NetTroutSpawned();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: TROUT_SPAWNED, live_stock id:  " + message.id);
				client_screen.IN_TroutSpawn(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.TROUT_UPDATE) {

				NetTroutUpdate message = new NetTroutUpdate();
				position = message.SetByteArray(byte_buffer, position);


				client_screen.IN_TroutUpdate(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.TROUT_REMOVE) {

				NetTroutRemove message = new NetTroutRemove();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: TROUT_REMOVE, live_stock id:  " + message.id);
				client_screen.IN_TroutRemove(message);

				ConfirmMessage(message);
			}


			else if (message_type == Networking.HEALTH_UPDATE_PLAYER) {

				NetPlayerStats message = new NetPlayerStats();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: HEALTH_UPDATE_PLAYER, live_stock id:  " + message.id);
				client_screen.IN_PlayerStats(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.PROJECTILE_SPAWN) {

				NetProjectileSpawn message = new NetProjectileSpawn();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PROJECTILE_SPAWN, id:  " + message.id);



				// The projectile is built from the message fields plus the bolt texture held by
				// the world-interaction UI. It is added directly to the UI's projectile list
				// instead of through an IN_ method on client_screen.
				client_screen.client_screen_ui.projectiles.add(new Projectile(message.x, message.y, message.id, message.type, client_screen.client_screen_ui.interact_with_world_UI.tex_bolts, message.angle, message.GetPower(), message.owner_id));


				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.PROJECTILE_REMOVE) {

				NetProjectileRemove message = new NetProjectileRemove();
				position = message.SetByteArray(byte_buffer, position);
				
				LOG.d("ClientBase: recieved message: PROJECTILE_REMOVE, id:  " + message.id);
				
				//LOOP OVER THE ONES WE HAVE LOCALLY, MATCHING ID AND OWNER 

				for (int i = client_screen.client_screen_ui.projectiles.size() - 1; i > -1; i--) {

					//if we find one 
					if ((client_screen.client_screen_ui.projectiles.get(i).id == message.id) && (client_screen.client_screen_ui.projectiles.get(i).owner_id == message.owner_id)) {
						// An entry is removed only when both id and owner_id match, and the loop
						// stops at the first match found from the end. If nothing matches, the
						// list is unchanged but the message is still acknowledged.
						client_screen.client_screen_ui.projectiles.remove(i);

						//done looping over 
						break;
					}
				}


				ConfirmMessage(message);
			}
			
			
			else if (message_type == Networking.PVP_DAMAGE) {
				
				NetPvPDamage message = new NetPvPDamage();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PVP_DAMAGE, player id:  " + message.id);
				client_screen.IN_PvPDamage(message);

				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.PLAYER_PUSHED) {
				//player pushed
				
				NetPlayerPushed message = new NetPlayerPushed();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PLAYER_PUSHED, player id:  " + message.id);
				client_screen.IN_PlayerPushed(message);

				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.PLAYER_DIED) {
				//player died 
				
				NetPlayerDied message = new NetPlayerDied();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PLAYER_DIED, player id:  " + message.id);
				client_screen.IN_PlayerDied(message);

				ConfirmMessage(message);
			}

			else if (message_type == Networking.PLAYER_TEAM_CHANGED) {
				//player changed team 
				
				NetPlayerTeamChange message = new NetPlayerTeamChange();
				position = message.SetByteArray(byte_buffer, position);

				LOG.d("ClientBase: recieved message: PLAYER_TEAM_CHANGED, player id:  " + message.id);
				client_screen.IN_PlayerTeamChanged(message);

				ConfirmMessage(message);
			}
			
			else if (message_type == Networking.CONFIRM_MESSAGE) {
				//CONFIRMS ONE OF OUR MESSAGES, REMOVE IT FROM THE MESSAGES LIST 

				NetConfirmMessage confirm_message = new NetConfirmMessage();
				// A confirmation acknowledges one of our own reliable messages. It is not
				// acknowledged in turn, so confirmations never answer each other.
				position = confirm_message.SetByteArray(byte_buffer, position);


				LOG.d("ClientBase: CONFIRM_MESSAGE: " + confirm_message.message_conf_id);

				MessageConfirmed(confirm_message);
			}


			else {


				// With no decoder for this type there is no way to tell where the message ends.
				// The loop stops here, and any messages after it in the buffer are dropped.
				LOG.d("ClientBase: could not handle message type: " + Networking.GetName(message_type) + ", position: " + position + ", byte buffer lengt: " + byte_buffer.length);
				LOG.d("ClientBase: could not handle message type: " + Networking.GetName(message_type) + ", position: " + position + ", byte buffer lengt: " + byte_buffer.length);

				break;
			}

		}

	}


	public void ConfirmMessage(NetWorkGenMessage message) {
		// Acknowledgements are queued only while Game.UNRELIABLE_MESSAGING is set. The
		// confirmation reuses the received id_message and goes out with the next Update flush.
		if (Game.UNRELIABLE_MESSAGING) {
			//so here we are going to attempt to send out the same message id that we just got down 
			LOG.d("ClientBase: sending out confirmation of recipt for message type: " + Networking.GetName(message.message_type) + " andmessage id: "+ message.id_message);

			Networking.NetConfirmMessage confirmation = new Networking.NetConfirmMessage(message.id_message);
			messages.add(confirmation);
		}
	}


	public void MessageConfirmed(NetConfirmMessage confirm_message) {
		//we need to go through our list of messages and find the one with the same id and get rid of it 
		LOG.d("ClientBase: MessageConfirmed id_message: " + confirm_message.message_conf_id);


		// Each queued entry's id_message is compared with the confirmed id, and matching entries
		// are removed from messages.
		for (int j = 0; j < messages.size(); j++) {
			if (messages.get(j).id_message == confirm_message.message_conf_id) {
				messages.remove(j);
				LOG.d("ClientBase: MessageConfirmed and removed!!, message size waiting at: " + messages.size());
			}
		}
	}



	/*
	 * 
	 * 		GPLAY STUFF
	 * 
	 */

	public void GooglePlayRoomCreated(int num_users) {
		//do nothing here 
	}

	public void GooglePlayLeftRoom() {
		//do nothing here
	}

	public void SendMessageToEveryoneElse(NetWorkGenMessage message) {
		//do nothing here
	}
	public void SendMessageToEveryoneElseReliable(NetWorkGenMessage message) {
		//do nothing here
	}

	public void HostGame() {
		//do nothing
	}
	
	/**
	 * Every rejected password reply calls this. The base version only logs, so the state code set
	 * just before the call is the only visible effect here.
	 */
	public void Disconnect() {
		LOG.d("ClientBase: Disconnect: NEED TO OVERRIDE< DOES NOTHING CURRENTLY@!!!!!!!");
	}

	
	
	
	
	/*
	 * 
	 * 	DATA TRANSMITTED METRICS 
	 * 
	 */
	
	
	public float GetKBSent() {
		// The integer byte count is divided by 1024f to give kilobytes as a float; for example,
		// 3072 bytes gives 3.0.
		return bytes_sent / 1024f;
	}
	
	public float GetKBRec() {
		return bytes_rec / 1024f;
	}
	
	
}
