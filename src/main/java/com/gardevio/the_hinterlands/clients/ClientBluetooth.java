/*
 * Carries the multiplayer client's traffic over Bluetooth RFCOMM, either as host or as joiner.
 * Hosting creates a ServerBluetooth, requests discoverability and runs an AcceptThread that
 * listens on DEFAULT_UUID. Joining runs a ConnectThread that connects to a chosen MAC address on
 * the same UUID. Each connected socket gets a ConnectedThread that reads bytes, splits them into
 * messages at BYTE_TERMINATOR, and hands each message to the server when Game.IS_HOST is set, or
 * to this client's Received otherwise. Outgoing messages go through ConnectedThread.write, which
 * appends the terminator, while a host feeds its own messages straight into its server. The
 * connected_thread field is shared and replaced for each new connection, so CreateConnectedSocket
 * must run before manageConnectedSocket.
 */
package com.gardevio.the_hinterlands.clients;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.the_hinterlands.MainActivity;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.esotericsoftware.kryo.Kryo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class ClientBluetooth extends ClientMultiplayerBase {

	MainActivity 						activity;
	NetworkingOther 					network_other;
	public ConnectedThread 				connected_thread;
	public ServerBluetooth 				server;
	public static BluetoothAdapter 		mBluetoothAdapter;
	/**
	 * The listening socket and the connecting socket both use this UUID, so host and joiner only
	 * find each other when it is the same on both devices.
	 */
	UUID 								DEFAULT_UUID = UUID.fromString("00009999-0000-1000-8000-00805F9B34FB");
	ArrayList<String[]> 				conns_paired;
	ArrayList<String[]> 				conns_discovered;
	/**
	 * Marks the end of each message on the wire: write appends its UTF-8 bytes after every
	 * payload, and the reader splits on them. Its four characters are single bytes in UTF-8, which
	 * gives a four-byte marker.
	 */
	public static final String 			BYTE_TERMINATOR = "~\n\t~";
	/**
	 * Static and filled in by either constructor, so it stays null until a ClientBluetooth has
	 * been built.
	 */
	public static byte[] 				BYTE_TERMINATOR_AS_BYTE;
	public int 							my_id_int = 0;
	public Object 						thread_lock = new Object();
	
	//********************************************************************************
	public ClientBluetooth(MainActivity activity, Kryo kryo, Object lock){
		super(kryo, lock);
		
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			BYTE_TERMINATOR_AS_BYTE = BYTE_TERMINATOR.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		 mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		 this.activity = activity;
		 conns_discovered = new ArrayList<String[]>();
		// Changes the shared maximum for the whole process, so the ConnectedThread buffers sized
		// from it later use the Bluetooth limit.
		Networking.MAX_BUFFER_SIZE = Networking.MAX_BUFFER_SIZE_BLUETOOTH;
	}
	/**
	 * Leaves activity null. MakeDiscoverable and FindDevices always go through activity, and
	 * StartBluetooth does when Bluetooth is off, so those calls need an instance built with the
	 * other constructor.
	 */
	public ClientBluetooth(){
		try {
			BYTE_TERMINATOR_AS_BYTE = BYTE_TERMINATOR.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		 mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		conns_discovered = new ArrayList<String[]>();
		Networking.MAX_BUFFER_SIZE = Networking.MAX_BUFFER_SIZE_BLUETOOTH;
		network_other = new NetworkingOther();
	}
	@Override
	public ServerMultiplayerBase HostGame(){
		LOG.d("ClientBluetooth: HostGame: hosting game!!!");
		// Set before the server exists because IS_HOST decides where received messages and
		// outgoing sends are routed, both here and in ConnectedThread.
		Game.IS_HOST = true;
		server = new ServerBluetooth(this, kryo, kryo_lock);
		// Also starts the AcceptThread that waits for joiners.
		MakeDiscoverable();
		return server;
	}
	public void StartBluetooth(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		LOG.d("Ainterface trying to start bluetooth!!! mBluetoothAdapter: " + mBluetoothAdapter);
		// getDefaultAdapter returns null on devices without Bluetooth; then nothing happens and
		// BLUETOOTH_ENABLED keeps its value.
		if (mBluetoothAdapter != null){
			LOG.d("Ainterface trying to start bluetooth!!! mBluetoothAdapter.isEnabled(): " + mBluetoothAdapter.isEnabled());
			if(!mBluetoothAdapter.isEnabled()){		
				// The enable request is posted to the activity's handler so the activity is
				// started from that handler's thread. BLUETOOTH_ENABLED is not set on this path.
				activity.handle.post(new Runnable() {
					public void run()
					{
						LOG.d("Ainterface: StartBluetooth: requesting to startbluetooth");
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    			activity.startActivityForResult(enableBtIntent, 2147483391);
					}
				 });
			}else{
				Game.BLUETOOTH_ENABLED = true;
			}
		}
	}
	public ArrayList<String[]> GetPairedDevices(){
		// Builds a fresh list on every call, so lists returned earlier are not updated. Each entry
		// is {name, MAC address}, and the list is empty when nothing is bonded.
		conns_paired = new ArrayList<String[]>();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
		    for (BluetoothDevice device : pairedDevices) {
		        String deviceName = device.getName();
		        String deviceHardwareAddress = device.getAddress(); // MAC address
		        String[] array = {deviceName, deviceHardwareAddress};
		        conns_paired.add(array);
		    }
		}
		return conns_paired;
	}
	public void MakeDiscoverable(){
		LOG.d("ClientBluetooth: MakeDiscoverable Called");
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks Android to stay discoverable for 300 seconds. Update cancels the accept thread once
		// its timer passes the same number.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		activity.startActivity(discoverableIntent);
		// The AcceptThread constructor opens the listening socket and throws RuntimeException if
		// that fails, before any thread is started.
		accept_thread = new AcceptThread();
		Thread thread = new Thread(accept_thread);
		thread.start();
	}
	public void FindDevices(){
		// Results arrive asynchronously through mReceiver, which appends to this new list; callers
		// poll GetDiscoverableDevices to see it grow.
		conns_discovered = new ArrayList<String[]>();
    	IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    	activity.registerReceiver(mReceiver, filter);
    	// Cancelling first restarts discovery from scratch if an earlier scan is still running.
    	mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
	}
	public ArrayList<String[]> GetDiscoverableDevices(){
		// Returns the live list that mReceiver keeps adding to, not a copy.
		return conns_discovered;
	}
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // When discovery finds a device
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	            // Get the BluetoothDevice object from the Intent
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            LOG.d("ClientBluetooth: BroadcastReceiver: name: " + device.getName() + ", address: " + device.getAddress());
	            // Entries use the same {name, address} layout as GetPairedDevices. getName may
	            // return null for a device whose name is not yet known.
	            String[] array = {device.getName(), device.getAddress()};
	            conns_discovered.add(array);
	        }
	    }
	};
	public void ConnectToServer(String macAddress){
		LOG.d("ClientBluetooth: ConnectToServer: creating new thread to connect to the server!");
		// getRemoteDevice throws IllegalArgumentException for a malformed address, before any
		// thread starts.
		BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(macAddress);		
		// Connecting blocks, so it runs on its own thread. ConnectThread is itself a Thread, but
		// here it is wrapped in a new Thread and only its run is used.
		ConnectThread connect_thread = new ConnectThread(mDevice, this);
		Thread thread = new Thread(connect_thread);
		thread.start();
	}
	//********************************************************************************
	private class ConnectThread extends Thread 
	{
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		ClientMultiplayerBase client;

		public ConnectThread(BluetoothDevice device, ClientMultiplayerBase client) {
			this.client = client;
			mmDevice = device;
			BluetoothSocket tmp = null;
	        try {
	            // Only creates the socket; the actual connect happens in run.
	            tmp = device.createRfcommSocketToServiceRecord(DEFAULT_UUID);
	        } catch (IOException e) {
	        	LOG.d("ClientBluetooth: ConnectThread, IO EXCEPTIONS!!");
	        	e.printStackTrace();
	        	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	        }
	        
	        mmSocket = tmp;
	        LOG.d("ClientBluetooth: ConnectThread, should have now created socket, with socket: " + mmSocket);
	    }
	    public void run() {
	        // Discovery is cancelled before connecting because an active scan slows down a
	        // connection attempt.
	        mBluetoothAdapter.cancelDiscovery();
	        LOG.d("ClientBluetooth: ConnectThreadin run, just canceled discovery");
	        // Stays false if connect fails, so this flag is how the outcome of joining shows up.
	        Game.BLUETOOTH_CONNECTED_TO_SERVER = false;
	        try {
	            LOG.d("ClientBluetooth: ConnectThread: trying to connect!!!");
	            mmSocket.connect();
	            LOG.d("ClientBluetooth: ConnectThread: run: socket connecting!!!");
	        } 
	        catch(IOException connectException) {
	        	connectException.printStackTrace();
	            // Unable to connect; close the socket and get out
	            try {
	                mmSocket.close();
	            } 
	            catch (IOException e) {
	            	e.printStackTrace();
	            	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	            }
	            // Returns without starting a reader; the failure shows only as
	            // BLUETOOTH_CONNECTED_TO_SERVER staying false.
	            return;
	        }
	        
	        // Do work to manage the connection (in a separate thread)
	        LOG.d("ClientBluetooth: Client accepted a connection!!! can now handle the connection");
	        ServerMultiplayerBase.PlayerConnection conn = new ServerMultiplayerBase.PlayerConnection((byte) 0);
	        // Uses the socket's hash code as the connection id. This is the same value
	        // ConnectedThread stores as socket_hash_tag and passes with every received message.
	        conn.id_int = mmSocket.hashCode();
	        client.Connected(conn);
	        
	        Game.BLUETOOTH_CONNECTED_TO_SERVER = true;
	        // CreateConnectedSocket must run first because manageConnectedSocket starts whatever
	        // is held in connected_thread.
	        CreateConnectedSocket(mmSocket);
	        manageConnectedSocket(mmSocket);
	    }
	    /** Will cancel an in-progress connection, and close the socket */
	    public void cancel() {
	        try {
	            mmSocket.close();
	        } catch (IOException e) { 
	        	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	        }
	    }
	}
	public void CreateConnectedSocket(BluetoothSocket socket){
		LOG.d("ClientBluetooth: CreateConnectedSocket called");
		connected_thread = new ConnectedThread(socket);
	}
	public void manageConnectedSocket(BluetoothSocket socket) {
		LOG.d("ClientBluetooth: manageConnectedSocket called");
		// Starts whatever ConnectedThread is currently stored in connected_thread, so it relies on
		// CreateConnectedSocket having just run for this socket.
		Thread thread = new Thread(connected_thread);
		thread.start();
	}
	//********************************************************************************
	public class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
	    private final InputStream mmInStream;
	    private final OutputStream mmOutStream;
	    /**
	     * When a read fails, connected and disconnect are set together. write only clears
	     * connected, and only disconnect stops run and blocks further writes.
	     */
	    public Boolean connected = true;
	    public Boolean disconnect = false;
	    /**
	     * Holds bytes that have arrived but are not yet ended by a terminator. At six times the
	     * buffer size it must fit leftover bytes plus each new read (at most four times the size),
	     * or System.arraycopy throws.
	     */
	    byte[] buffer_for_full_message = new byte[Networking.MAX_BUFFER_SIZE * 6];
	    /**
	     * Number of valid bytes at the start of buffer_for_full_message.
	     */
	    int last_byte_pos = 0;
	    int socket_hash_tag;
	    
	    public ConnectedThread(BluetoothSocket socket) {
	    	LOG.d("ClientBluetooth: ConnectedThread started");
	        mmSocket = socket;
	        InputStream tmpIn = null;
	        OutputStream tmpOut = null;
	        // Get the input and output streams, using temp objects because member streams are final
	        try {
	            tmpIn = socket.getInputStream();
	            tmpOut = socket.getOutputStream();
	        } 
	        catch (IOException e) { 
	        	e.printStackTrace();
	        	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	        }
	        
	        mmInStream = tmpIn;
	        mmOutStream = tmpOut;
	        socket_hash_tag = mmSocket.hashCode();
	    }
	    public void HandleFinalKryoByteArray(int socket_hash_code, byte[] byte_array_kryo){
	    	LOG.d("ClientBluetooth: HandleFinalKryoByteArray byte array kryo: " + byte_array_kryo.length);
			// A host passes the message to its ServerBluetooth; a joiner passes it to this
			// client's own Received.
			if(Game.IS_HOST){
				server.Received(socket_hash_code, byte_array_kryo);
			}
			else{
				Received(socket_hash_code, byte_array_kryo);
			}
	    	
	    }
	    //This checks to see that when the byte_array has finished
	    public void CheckIfMesageFinished2(int socket_hash_code, byte[] bytes){
	    	//Now we need to copy this byte array into the buffer for full message
	    	System.arraycopy(bytes, 0, buffer_for_full_message, last_byte_pos, bytes.length);
	    	
	    	//Now, set where we are in it to the end of this byte array
	    	last_byte_pos += bytes.length;
	    	
	    	// Tests every terminator-sized window of the buffered bytes. Example: buffer holds
	    	// "abcde", the 4 terminator bytes, then "fg", so last_byte_pos is 11. The window at
	    	// i=5 matches, so bytes 0-4 are delivered. end_of_string is 9, so the 2 bytes "fg"
	    	// move to the front and last_byte_pos becomes 2. Now no window fits, so "fg" waits for
	    	// the next read.
	    	int byte_length = BYTE_TERMINATOR_AS_BYTE.length;
	    	byte[] buffer_test_finish = new byte[byte_length];
	    	
	    	byte[] byte_array_kryo;
	    	
	    	for (int i = 0; i < last_byte_pos; i ++){
	    		int start_of_string = i;
	    		int end_of_string = i + byte_length;
	    		
	    		// Only windows lying wholly inside the buffered bytes are tested, so a terminator
	    		// split across two reads is found once the second read is appended.
	    		if (end_of_string - 1 < last_byte_pos){
	    			System.arraycopy(buffer_for_full_message, start_of_string, buffer_test_finish, 0, byte_length);
	    			String string_found = null;
	    			try {
						// A match is found by decoding the window and comparing strings. Bytes
						// that are not valid UTF-8 decode to replacement characters, which never
						// equal the terminator.
						string_found = new String(buffer_test_finish, "UTF-8");
					} catch (UnsupportedEncodingException e) {e.printStackTrace();}
	    			LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: decoded: '" + string_found + "', from " + start_of_string + " to " + end_of_string + ", max length: " + bytes.length + ", string length: " + byte_length);
	    			if (string_found != null){
	    				if (string_found.equals(BYTE_TERMINATOR)){// we found a match, hand over everything before the terminator
	    					// start_of_string is the payload length, since everything before the
	    					// terminator belongs to this message; a terminator at 0 gives an empty
	    					// array.
	    					byte_array_kryo = new byte[start_of_string];
	    					System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
	    					LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: " + byte_array_kryo.length);
	    					HandleFinalKryoByteArray(socket_hash_code, byte_array_kryo);
	    					if (end_of_string > last_byte_pos){
	    						throw new RuntimeException("Error: end_of_string is past the total bytes we have");
	    					}
	    					else{// we have now handedle the first part of the looped byte to the kryo, we now need to remove that part from the buffer
	    						int new_last_byte_pos = last_byte_pos - end_of_string;//if we left off at 11, and the byte terminator we found started at 8, we have 11 bytes in the buffer, so we want to copy over the last three, and then set the new last_byte_pos at 3
	    						System.arraycopy(buffer_for_full_message, end_of_string, buffer_for_full_message, 0, new_last_byte_pos);
	    						last_byte_pos = new_last_byte_pos;
	    					}
	    					// Set to -1 so the loop's increment restarts the scan at 0 on the
	    					// shifted buffer. This lets several messages from one read be
	    					// delivered in order.
	    					i = -1;
	    				}
	    			}
	    		}
	    	}
	    }
	    /**
	     * Splits one read in a single pass without rescanning. Bytes that do not start a
	     * terminator are copied one at a time into buffer_for_full_message. On a terminator, the
	     * accumulated bytes, including any left from earlier calls, are dispatched and the index
	     * jumps past the marker. The last byte_length - 1 positions, where a full window cannot
	     * fit, are always copied into the buffer.
	     */
	    public void CheckIfMesageFinished(int socket_hash_code, byte[] bytes){
	    	LOG.d("ClientBluetooth: CheckIfMessageIsFinished");
	    	int byte_length = BYTE_TERMINATOR_AS_BYTE.length;
	    	byte[] buffer_test_finish = new byte[byte_length];
	    	int start_pos = 0;
	    	byte[] byte_array_kryo;
	    	for (int i = 0; i < bytes.length; i ++){
	    		int start_of_string = i;
	    		int end_of_string = i + byte_length;
	    		if (end_of_string - 1 < bytes.length){
	    			System.arraycopy(bytes, start_of_string, buffer_test_finish, 0, byte_length);
	    			String string_found = null;
	    			try {
						string_found = new String(buffer_test_finish, "UTF-8");
					} catch (UnsupportedEncodingException e) {e.printStackTrace();}
	    			LOG.d("ClientBluetooth: CheckIfMessageIsFinished: decoded: '" + string_found + "', from " + start_of_string + " to " + end_of_string + ", max length: " + bytes.length + ", string length: " + byte_length);
	    			if (string_found != null && string_found.equals(BYTE_TERMINATOR)){// we found a match, either copy over the next few bits, or the last byte_array
	    				LOG.d("ClientBluetooth: CheckIfMessageIsFinished: found byte terminator at pos: " + i);
	    				if (i == 0){// if the byte terminator was found at i == 0, we now need to give the kryo byte_array_kryo.length == last_byte_pos, then set all values of last_byte_pos to 0
	    					byte_array_kryo = new byte[last_byte_pos];
	    					System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
		    				LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: " + byte_array_kryo.length);
		    				if(Game.IS_HOST){
		    					server.Received(socket_hash_code, byte_array_kryo);
		    				}
		    				else{
		    					Received(socket_hash_code, byte_array_kryo);
		    				}
				    		last_byte_pos = 0;
				    		i += BYTE_TERMINATOR_AS_BYTE.length - 1;// if we have a byte_terminator length of 4, we want to check 4 positions, from 0 - 3, but since we add one with the i++ at the end, we take -1
				    		start_pos = i + 1;
				    		LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to " + (i ));
	    				}
	    				else{//if i is not at 0
		    				// the bytes before the terminator were already appended one by one below
		    				int bytes_added = i - start_pos;
		    				LOG.d("ClientBluetooth: CheckIfMessageIsFinished: so added length: " + bytes_added);
		    				//buffer_for_full_message now has the whole_byte_array
		    				//now we need to convert buffer_for_full_message into a real byte array
		    				byte_array_kryo = new byte[last_byte_pos];
		    				System.arraycopy(buffer_for_full_message, 0, byte_array_kryo, 0, byte_array_kryo.length);
		    				LOG.d("ClientBluetooth: CheckIfMessageIsFinished: byte_array_kryo.length: " + byte_array_kryo.length);
		    				if(Game.IS_HOST){
		    					server.Received(socket_hash_code, byte_array_kryo);
		    				}
		    				else{
		    					Received(socket_hash_code, byte_array_kryo);
		    				}
				    		last_byte_pos = 0;
				    		i += BYTE_TERMINATOR_AS_BYTE.length - 1;// if we have a byte_terminator length of 4, we want to check 4 positions, from 0 - 3, but since we add one with the i++ at the end, we take -1
				    		start_pos = i + 1;
				    		LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to " + (i ));
	    				}
	    			}
	    			else{// if the string isn't the byte terminator
	    				buffer_for_full_message[last_byte_pos] = bytes[i];
			    		last_byte_pos ++;
	    			}
	    		}
	    		else{//if you are at the end
	    			buffer_for_full_message[last_byte_pos] = bytes[i];
	    			last_byte_pos ++;
	    		}
	    	}
	    	LOG.d("ClientBluetooth: CheckIfMessageIsFinished: done, position last = " + last_byte_pos);
	    }
	    public void run() {
	    	LOG.d("ClientBluetooth: ConnectedThread in run2!");
	          while (!disconnect) {
	        	  // Each read can return up to MAX_BUFFER_SIZE * 4 bytes; only the first `bytes`
	        	  // of them are passed on, as a trimmed copy.
	        	  byte[] buffer = new byte[Networking.MAX_BUFFER_SIZE * 4];
	        	  // Pauses 50 ms between reads. An interrupt is turned into a RuntimeException
	        	  // that propagates out of run.
	        	  try {Thread.sleep(50);}
	  	    	  catch (InterruptedException e1) {
	  	    		  e1.printStackTrace();
	  	    		  throw new RuntimeException("ClientBluetooth: Error : " + e1.getMessage());
	  	    	  }
	              try {
	                  // read blocks until data arrives and returns -1 at end of stream, which the
	                  // bytes > 0 check skips.
	                  int bytes = mmInStream.read(buffer);// Read from the InputStream
	                  LOG.d("CLientBluetooth, recieved byte array of size: " + bytes);
	                  // Only logged; the data is still processed.
	                  if (bytes > NetworkingOther.MAX_BUFFER_SIZE_BLUETOOTH){
	                	  LOG.d("ERROR: CLientBluetooth: somehow recieved a message that was greater than our max buffer size! bytes.size: " + bytes + ", max size: " + NetworkingOther.MAX_BUFFER_SIZE_BLUETOOTH);
	                  }
	                  if (bytes > 0){
	                	  byte[] buffer_cut = new byte[bytes];
	                	  System.arraycopy(buffer, 0, buffer_cut, 0, bytes);
	                	  CheckIfMesageFinished2(socket_hash_tag, buffer_cut);
	                  }
	              } 
	              catch (IOException e) {
	            	  // Also reached when Disconnect or cancel closes the socket, since closing
	            	  // makes the blocked read throw.
	            	  LOG.d("CLientBluetooth, error reading from connection, connection closed!!!");
	                  e.printStackTrace();
	                  connected = false;
	                  disconnect = true;
	                  if (Game.IS_HOST){
	                	  // A host tells its server which player left, using the same socket hash
	                	  // that tagged that player's messages.
	                	  server.PlayerDisconnected(socket_hash_tag);
	                  }
	                  break;//break out if the thread
	              }
	          }
	          LOG.d("ClientBluetooth: ConnectedThread finished run!");
	    }
	    /* Sends data to the remote device, followed by the byte terminator */
	    public synchronized void write(byte[] bytes) {
	    	// The limit applies to the payload alone; the four terminator bytes are added on top.
	    	// Oversized payloads throw rather than being split.
	    	if (bytes.length > NetworkingOther.MAX_BUFFER_SIZE_BLUETOOTH){
	    		throw new RuntimeException("ERROR: CLIENTBLUETOOTH: bytes being written out are greater than the max size of the buffer!!! bytes.length: " + bytes.length + ", max size:" + NetworkingOther.MAX_BUFFER_SIZE_BLUETOOTH);
	    	}
	        try 
	        {
	        	// Once the reader has seen the connection fail, writes are dropped with only a log
	        	// entry.
	        	if (disconnect){
	        		LOG.d("ClientBluetooth: ConnectedThread, we were going to write out bytes length: " + bytes.length + ", but disconnected, so can't!!!");
	        	}
	        	else{
	        		LOG.d("ClientBluetooth: ConnectedThread, writing out bytes to other bluetooth person, with size: " + bytes.length);
	        		 // Payload and terminator are written under one lock so no other message can
	        		 // land between them, which would break the reader's framing.
	        		 synchronized (mmSocket){
	   		        mmOutStream.flush();
	   		        mmOutStream.write(bytes);
	   		        mmOutStream.flush();
	   	            
	   	            mmOutStream.write(BYTE_TERMINATOR_AS_BYTE);
	   	            mmOutStream.flush();
	        		}
	        	}
	        } 
	        catch (IOException e) { 
	        	LOG.d("ClientBluetooth: ConnectedThread, ERROR WRITING OUT BYTES TO CONNECTION, PROBABLY CLOSED!!!!");
	        	// Only connected is cleared here; disconnect stays false, so later writes are
	        	// still attempted.
	        	connected = false;
	        	e.printStackTrace();
	        }
	    }
	    
	    /* Shuts down the connection */
	    public void cancel() {
	        try {
	            // Closing the socket makes the blocked read in run throw, which ends its loop.
	            mmSocket.close();
	        } catch (IOException e) {
	        	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	        }
	    }
	}
	
	//********************************************************************************
	private class AcceptThread extends Thread {
	    private BluetoothServerSocket mmServerSocket;
	    public float timer = 0;
	    /**
	     * Update adds dt to timer each frame and calls cancel once timer exceeds this value.
	     */
	    public float timer_delay = 300.0F;
	    public boolean finished = false;
	    
	    public AcceptThread() {
	    	LOG.d("ClientBluetooth: new accept thread!");
	    	 SetupAdapter();
	    }
	    public void SetupAdapter(){
	    	 BluetoothServerSocket tmp = null;
	 	    try {
	 	        // The service name and DEFAULT_UUID go into the SDP record that ConnectThread's
	 	        // createRfcommSocketToServiceRecord looks up on the joiner's side.
	 	        tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord("The Hinterlands", DEFAULT_UUID);
	 	    } catch (IOException e) {
	 	    	// This is not an IOException, so when SetupAdapter is retried inside run, it
	 	    	// escapes the catch there and ends the thread.
	 	    	throw new RuntimeException("ClientBluetooth: Error : " + e.getMessage());
	 	    }
	 	    mmServerSocket = tmp;
	    }
	    public void run() {
	        // Keep listening until an exception occurs
	        while (true) {
	        	BluetoothSocket socket = null;
	        	try 
	        	{
	        		// A null server socket is set up again, and the next pass of the loop calls
	        		// accept.
	        		if (mmServerSocket == null)
	        		{
	        			SetupAdapter();
	        		}
	        		else
	        		{
	        			socket = mmServerSocket.accept();
	        		}
	        	} 
	        	catch (IOException e) {
	        		LOG.d("ClientBluetooth: AcceptThread: run: IOException: " + e.getMessage());
	        		// Any accept failure, including the one cancel causes, ends listening for
	        		// good; listening again needs a new AcceptThread.
	        		return;
	        	}
	            // If a connection was accepted
	            if (socket != null) {
	            	 LOG.d("ClientBluetooth: Server accepted a connection!!! can now handle the connection");
	                // Do work to manage the connection (in a separate thread)
	             	CreateConnectedSocket(socket);
	             	// CreateConnectedSocket has just replaced connected_thread, so the server
	             	// receives this socket's reader. It is registered before being started, so the
	             	// server has the connection before its first message is read.
	             	server.IN_AddConnectionBT(socket, connected_thread);
	             	manageConnectedSocket(socket);
	            }
	        }
	    }
	    /** Will cancel the listening socket, and cause the thread to finish */
	    public void cancel() {
	        try {
	            // Closing makes the blocked accept throw IOException, so run returns.
	            mmServerSocket.close();
	        } catch (IOException e) { }
	    }
	}
	//********************************************************************************
	
	@Override
	public String toString(){
		return  "(tostring)CLIENT Bluetooth!!!!";
	}
	@Override
	public void Update(float dt){
		super.Update(dt);
		// Once the summed dt passes timer_delay (300), the listening socket is closed. This stops
		// new joiners, while existing connections keep running.
		if (accept_thread != null){
			if (accept_thread.finished == false){
				accept_thread.timer  += dt;
				if (accept_thread.timer > accept_thread.timer_delay){
					accept_thread.cancel();
				}
			}
		}
	}
	AcceptThread accept_thread;
	/**
	 * id is the socket's hash code, the same value ConnectedThread uses as socket_hash_tag for
	 * that socket, so the two can be matched.
	 */
	public class PlayerConnBT {
		public PlayerConnBase conn;
		public int id;
		public BluetoothSocket socket;
		public PlayerConnBT(BluetoothSocket socket){
			id = socket.hashCode();
			this.socket = socket;
		}
	}
	@Override
	protected void SendReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn_to_server) {
		// A host's own client does not use Bluetooth: its outgoing bytes go straight into its
		// server under the inherited id.
		if (Game.IS_HOST) {
			server.Received(id,
					conn_to_server.output_reliable.toBytes());
		} else {
			// connected_thread is null until ConnectThread has connected, so calling this earlier
			// throws NullPointerException.
			connected_thread.write(conn_to_server.output_reliable.toBytes());
		}
	}

	@Override
	protected void SendUnReliableThroughNetwork(ServerMultiplayerBase.PlayerConnection conn_to_server) {
		if (Game.IS_HOST) {
			// Unreliable output takes the same routes as reliable output; over Bluetooth both
			// travel on the one RFCOMM stream.
			server.Received(id, conn_to_server.output_unreliable.toBytes());
		} else {
			connected_thread.write(conn_to_server.output_unreliable.toBytes());
		}
	}

	@Override
	public void Disconnect() {
		super.Disconnect();
		// Stops listening for new joiners before closing the current connection.
		if (accept_thread != null){
			if (accept_thread.finished == false){
				accept_thread.cancel();
			}
		}
		try {
			if (connected_thread != null){
				if (connected_thread.mmSocket != null){
					// Closing makes that ConnectedThread's blocked read throw, ending its loop. On
					// a host, only the most recently connected socket is reachable through
					// connected_thread.
					connected_thread.mmSocket.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			
		}
	}
}
