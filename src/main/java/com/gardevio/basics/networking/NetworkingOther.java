package com.gardevio.basics.networking;

import com.gardevio.basics.common.LOG;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NetworkingOther
{

	public static int ObjectBufferSize = 2048; //buffer kryo can read/write to store object
	public static int ClientWriteBufferSize = 1024*16;
	public static int ServerWriteBufferSize = 1024*16;
	public static int MAX_BUFFER_SIZE_BLUETOOTH = 900, MAX_BUFFER_SIZE_NORMAL = 1024;
	public Object kryo_lock = new Object();
	public Kryo kryo;

	public static byte ID_SELF=-2, ID_SERVER=0, ID_EVERYONE_OR_SERVER=0;

	/**
	 * for bluetoothconnection apis, use an encapsulation of 900 bytes as max buffer, so when trying to find max size
	 * of kryo, need to do percentage of that buffer size.
	 */
	public static float KRYO_MULTI_MAX_OBJ_SIZE = 1.0f/1.2f;
	public static float KRYO_ADDS_TO_OBJECT = 1.2f;
	public static int OUR_BUFFER_SIZE_RELIABLE = 1024; //mimic what kryo would do to send through bluetooth api 
	public static int OUR_BUFFER_SIZE_UNRELIABLE = 1024; //mimic what kryo would do to send through bluetooth api 
	/**
	 * With 1024 and KRYO_MULTI_MAX_OBJ_SIZE 1/1.2 this gives 853; with the 900 bluetooth size it
	 * gives 750.
	 */
	public static int MAX_SIZED_OBJECT = (int) ((float)OUR_BUFFER_SIZE_RELIABLE*KRYO_MULTI_MAX_OBJ_SIZE);
	
	/**
	 * For bluetooth/other networkings that dont use the 'buffer size' method of sending objects, which in this case is the
	 * kryo library, so for those, want to chaige the buffer size before creating the library
	 * @param new_size
	 */
	public static void ChangeBufferSizeBeforeActivatingKryo(int new_size)
	{
		OUR_BUFFER_SIZE_RELIABLE = new_size; //mimic what kryo would do to send through bluetooth api 
		OUR_BUFFER_SIZE_UNRELIABLE = new_size; //mimic what kryo would do to send through bluetooth api 
		// Recomputed here because the static initialiser only ran once, with the old buffer size.
		MAX_SIZED_OBJECT = (int) ((float)OUR_BUFFER_SIZE_RELIABLE*KRYO_MULTI_MAX_OBJ_SIZE);
	}
	public static void ChangeBufferSizeForBluetoothBeforeActivatingKryo()
	{
		ChangeBufferSizeBeforeActivatingKryo(MAX_BUFFER_SIZE_BLUETOOTH);
	}
	public static void ChangeBufferSizeForWifiBeforeActivatingKryo()
	{
		ChangeBufferSizeBeforeActivatingKryo(MAX_BUFFER_SIZE_NORMAL);
	}
	
	public static float SERVER_DELAY_TCP = .02f, SERVER_DELAY_UDP = .02f;
	public static float CLIENT_DELAY_TCP = SERVER_DELAY_TCP, CLIENT_DELAY_UDP = SERVER_DELAY_UDP;


	public NetworkingOther()
	{
		kryo = new Kryo();
		// With registration required, any class sent but not registered makes Kryo throw when it
		// is written.
		kryo.setRegistrationRequired(true);
		RegisterAllUsedClasses(kryo);
	}

	/**
	 * Registering classes MUST be done so that they have the same numbering for Class IDs on both server & client
	 */
	public void RegisterAllUsedClasses(Kryo k)
	{
		//register all classes
		k.register(byte[].class);//for what we forward from client to server
		k.register(String.class);
		
		//player info on login
		k.register(ClientSendLoginInfo.class); //for intitial servlet login
		k.register(ServerLoginResponse.class); //for if they put right pwd and thus have been given id or not
	
	
	}

	public void RegisterClassForKryo(Kryo k, Class clazz)
	{
		
		k.register(clazz);
		
	}

	/**
	 * Tests if Kryo writes out OK to a large enough buffer and can be read back in OK
	 * will have to split up objects so that any number of objects will fit in our buffer properly
	 * @param k
	 */
	public void TestKryoInputOutputWithoutCorruptedByteArrays(Kryo k)
	{

		ArrayList<TestServerClient.World> arr = new ArrayList<TestServerClient.World>();
		for(int i =0; i<50; i++)
			arr.add(new TestServerClient.World((byte) i, 30, 31));

		int buffer_size = OUR_BUFFER_SIZE_UNRELIABLE;

		ByteBufferOutput output = new ByteBufferOutput(buffer_size);
		ByteBufferOutput scratch_output = new ByteBufferOutput(buffer_size);

		int res = 0;

		while(res < arr.size())
		{
			TestServerClient.WorldForNetwork temp = new TestServerClient.WorldForNetwork(arr.get(res));
			
			LOG.d("KryoBasicTest: about to write out world: " + res + ", position now at: " + output.position() + ", total: " + output.total());
			try
			{
				try
				{
					k.writeClassAndObject(scratch_output, temp);//store the object's bytes in case we need to clear the buffer
				}
				catch(KryoException e)
				{//single object is too big for our buffer, write it to a bigger one to see its size
					ByteBufferOutput big_output = new ByteBufferOutput(buffer_size*10);
					k.writeClassAndObject(big_output, temp);
					LOG.d("Object is bigger than our buffer. Either have to make buffer bigger, or split up object manually, size of object: " + big_output.total() + ", size of buffer: " + buffer_size);
				}

				// Flushes when the next object would reach or pass the buffer size, so a full
				// buffer is read back before the object is written to a cleared one.
				if((int) scratch_output.total() + output.total() >= buffer_size)
				{//object does not fit in our current buffer, so read back what we have, then write current object

					//read stuff back in to chew up space for now
					ByteBuffer bb = output.getByteBuffer();
					((Buffer) bb).flip();

					Object reread = k.readClassAndObject(new ByteBufferInput(bb));

					while(reread != null)
					{
						LOG.d("read back in object of type: " + reread.getClass());
						if(reread instanceof TestServerClient.WorldForNetwork)
							LOG.d("read back in world id of: " + ((TestServerClient.WorldForNetwork) reread).id);
						try
						{
							// Each read wraps the same ByteBuffer in a new input, so the position
							// carries on from the previous object.
							reread = k.readClassAndObject(new ByteBufferInput(bb));
						}
						catch(KryoException e)
						{
							LOG.d("buffer underflow probably trying to read back in objct that isn't there: " + e.getMessage());
							break;
						}
					}

					output.clear();
					k.writeClassAndObject(output, temp);
				}
				else
				{
					k.writeClassAndObject(output, temp);
				}

				scratch_output.clear();
			}
			catch(KryoException e)
			{	
				LOG.d("KryoBasicTest: tried to write out world: " + res + ", position now at: " + output.position() + ", total: " + output.total());
				throw e;
			}
			LOG.d("KryoBasicTest: wrote out world: " + res + ", position now at: " + output.position() + ", total: " + output.total());
			res = res + 1;
		}

	}
	
	/**
	 * test out how kryo can handle overflows/ underflows
	 * kryo gets corrupted if we give an incomplete buffer, doesnt just start new one
	 * @param k
	 */
	public void TestKryoInputOutputWithCorruptedByteArrays(Kryo k)
	{
		ByteBufferOutput output = new ByteBufferOutput(OUR_BUFFER_SIZE_RELIABLE);

		int first_recorded = 0, res = 0;
		
		while(res<1000)
		{
			try
			{
				// Keeps writing until the fixed-size buffer overflows; the overflowing string may
				// be left half written, which the read-back loop then shows.
				k.writeClassAndObject(output, "first" + res + " string");
				first_recorded = res;
			}
			catch(KryoException e)
			{	
				LOG.d("Had a buffer overflow for kryo, last number written out: " + first_recorded);
				LOG.d("Oh well: /n/n");
				break;
			}
			res = res +1;
		}

		output.close();
		ByteBufferInput input = new ByteBufferInput(output.toBytes());
		Object reread = k.readClassAndObject(input);

		while(reread != null)
		{
			try
			{
				if(reread instanceof String)
					LOG.d("read back in string: " + (String)reread);
				reread = k.readClassAndObject(input);
			}
			catch(KryoException e)
			{
				LOG.d("Had a buffer underflow for kryo, last number written out: " + first_recorded);
				LOG.d("Oh well: /n/n");
				LOG.d("But actually not oh well- kryo will still write the first half of the bites of the object and leave it in a half corrupted state!");

				break;
			}
		}
		
		// Reuses the same output for a second fill so the second read-back starts from an empty
		// buffer.
		output.clear();

		res = 0;
		int not_greater_size = 0;
		while(res<1000)
		{
			try
			{
				k.writeClassAndObject(output, "Second" + res + " string");
			}
			catch(KryoException e)
			{	
				LOG.d("Had a buffer overflow for kryo, last number written out: " + (not_greater_size));
				LOG.d("Oh well: /n/n");
				LOG.d("But actually not oh well- kryo will still write the first half of the bites of the object and leave it in a half corrupted state!");
				break;
			}
			not_greater_size = res;

			res = res +1;
		}
		output.close();
		input = new ByteBufferInput(output.toBytes());
		reread = k.readClassAndObject(input);

		while(reread != null)
		{
			try
			{
				if(reread instanceof String)
					LOG.d("read back in string: " + (String)reread);
				reread = k.readClassAndObject(input);
			}
			catch(KryoException e)
			{
				LOG.d("Had a buffer underflow for kryo, last number written out: " + (not_greater_size));
				LOG.d("Oh well: /n/n");
				break;
			}
		}
		
	}
	

	//classes that are used to encapsulate data from other systems

	public static class Message
	{
		public byte conn_id;
		public Object object;
		public Message(byte _id, Object _o)
		{
			conn_id = _id;
			object = _o;
		}
	}
	public static class MessageInt
	{
		public int conn_id;
		public Object object;
		public MessageInt(int _id, Object _o)
		{
			conn_id = _id;
			object = _o;
		}
	}

	//objects used on both server/client
	
	public static class ClientSendLoginInfo
	{
		public float version_num;
		public String password;
		
		/**
		 * No-argument constructors are kept so Kryo can create these classes when reading.
		 */
		public ClientSendLoginInfo(){}
		public ClientSendLoginInfo(float f, String  p){version_num = f; password=p;}
	}
	
	public static class ServerLoginResponse
	{
		/**
		 * Response codes use the high bit so they are negative as Java bytes. A default-built
		 * response reads as WRONG_VERSION.
		 */
		public static final byte RIGHT_PASSWORD = (byte) 0x82, WRONG_PASSWORD = (byte) 0x81, WRONG_VERSION = (byte) 0x80, SERVER_FULL = (byte)0x83;
		
		public byte conn_id, response = WRONG_VERSION;
		
		public ServerLoginResponse(){}
		public ServerLoginResponse(byte _b)
		{
			response = _b;
		}
		public ServerLoginResponse(byte _b, byte _id)
		{
			response = _b;
			conn_id = _id;
		}
	}

	





}
