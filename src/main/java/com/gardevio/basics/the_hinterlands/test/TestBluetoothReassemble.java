package com.gardevio.basics.the_hinterlands.test;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.io.UnsupportedEncodingException;

/**
 * Feeds a Kryo byte stream in uneven chunks and rebuilds each message by finding BYTE_TERMINATOR
 * after it.
 */
public class TestBluetoothReassemble 
{
	RegisterClassesForKryo registerclasses_for_kryo;
	NetworkingOther networking_other;
	
	
	
	static public byte [] BYTE_TERMINATOR_AS_BYTE;
	/**
	 * Matched by decoding each terminator-sized window as UTF-8; any payload that contains these
	 * bytes will be split there.
	 */
	static public final String BYTE_TERMINATOR = "~"+'\n'+'\t'+"~"; // this should hopefully hopefully be so unique, it will never be sent, and if it is, then at least the information should hopefully still be correct?

	static public String str_338char1 = "I hope people are going to use bluetooth again when it is finished. I stayed up till 4am and worked on it all day yesterday, but still not finished. Bluetooth doesn't apparently keep packets how you send them. If you have 4 500byte messages, they could arrive as 4 500byte messages, or 1 990byte and 1 10byte, or 100 10 byte messages O_o";
	static public String str_338char2 = "22hope people are going to use bluetooth again when it is finished. I stayed up till 4am and worked on it all day yesterday, but still not finished. Bluetooth doesn't apparently keep packets how you send them. If you have 4 500byte messages, they could arrive as 4 500byte messages, or 1 990byte and 1 10byte, or 100 10 byte messag22 O_o";
	
	// reassemble buffer for messages that arrive split over several packets
	byte [] buffer_for_full_message = new byte[Networking.MAX_BUFFER_SIZE * 4]; // should be big enough for any message
	/**
	 * Count of valid bytes in buffer_for_full_message; carried between calls so a message can span
	 * several chunks.
	 */
	int last_byte_pos = 0;
	
	public TestBluetoothReassemble()
	{
		try
		{
			// Static, so every new instance assigns it again; it stays null if the encoding is
			// missing, and later length reads then throw.
			BYTE_TERMINATOR_AS_BYTE = BYTE_TERMINATOR.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		this.networking_other = new NetworkingOther();
		this.registerclasses_for_kryo = new RegisterClassesForKryo(this.networking_other);
				
		CreateTest();
	}
	
	// writes three strings plus the terminator, splits them into two packets and feeds them to the reassembler
	public void CreateTest()
	{
		ByteBufferOutput output  = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
		
		NetworkingOther.ServerLoginResponse message_create = new NetworkingOther.ServerLoginResponse();
		message_create.response = -127;
		this.networking_other.kryo.writeClassAndObject(output, str_338char1);
		networking_other.kryo.writeClassAndObject(output, str_338char2);
		networking_other.kryo.writeClassAndObject(output, str_338char1);
		
		
		
		byte[] array_kryo = output.toBytes();
		byte[] array_full = new byte[array_kryo.length + BYTE_TERMINATOR_AS_BYTE.length];
		
		LOG.d("TestBluetoothReassemble: copying output reliable into array out, output reliable size: "+array_kryo.length+", array_out.size:"+array_full.length);
		System.arraycopy(array_kryo, 0, array_full, 0, array_kryo.length);
		LOG.d("TestBluetoothReassemble: copying BYTE_TERMINATOR_AS_BYTE intout array out, BYTE_TERMINATOR_AS_BYTE.length: "+BYTE_TERMINATOR_AS_BYTE.length+", starting at: "+array_kryo.length);
		System.arraycopy(BYTE_TERMINATOR_AS_BYTE, 0, array_full, array_kryo.length, BYTE_TERMINATOR_AS_BYTE.length);
		
		// Integer math on the full length: a 30-byte array gives a 20-byte first packet and a
		// 10-byte second, so the first message is cut partway through.
		int buffer_bytes_1size = array_full.length * 2/3;
		int buffer_bytes_2size = array_full.length - buffer_bytes_1size;
		
		byte [] buffer_bytes_1 = new byte[buffer_bytes_1size];
		byte [] buffer_bytes_2 = new byte[buffer_bytes_2size];
		
		LOG.d("TestBluetoothReassemble: 2 arrays with total length: "+(buffer_bytes_1.length+buffer_bytes_2.length)+", = "+array_full.length);
		
		System.arraycopy(array_full, 0, buffer_bytes_1, 0, buffer_bytes_1size);
		System.arraycopy(array_full, buffer_bytes_1size, buffer_bytes_2, 0, buffer_bytes_2size);
		
		// The same instance is used twice so the second call finds the bytes left over from the
		// first in the buffer.
		CheckIfMesageFinished2(0,buffer_bytes_1);
		CheckIfMesageFinished2(0,buffer_bytes_2);
		
		output.clear();
	}
	
	
	
	public void CheckIfMesageFinished2(int source, byte[] bytes)
	{
		// Appends without a bounds check; more unterminated bytes than the buffer holds throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(bytes, 0, this.buffer_for_full_message, this.last_byte_pos, bytes.length);
		this.last_byte_pos += bytes.length;
		
		// just loops through all positions checking if they are the start of the terminator
		byte [] test_string_buffer = new byte[BYTE_TERMINATOR_AS_BYTE.length];
		
		int i=0;
		for(i=0; i<this.last_byte_pos; i++)
		{
			// only check when enough bytes remain for a whole terminator
			if((i + test_string_buffer.length - 1) < this.last_byte_pos)
			{
				System.arraycopy(this.buffer_for_full_message, i, test_string_buffer,0,test_string_buffer.length);
				
				
				String decoded = null;
				try
				{
					decoded = new String(test_string_buffer, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: decoded: '"+decoded+"', from "+i+" to "+(i+test_string_buffer.length)+", max length: "+bytes.length+", string length: "+test_string_buffer.length);
				
				// if it matches the byte terminator
				if(decoded != null)
				if(decoded.equals(BYTE_TERMINATOR))
				{
							// Bytes before the terminator, which may hold several Kryo objects
							// written back to back.
							byte[] byte_array_kryo = new byte[i];
							System.arraycopy(this.buffer_for_full_message, 0, byte_array_kryo, 0, i);
							LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: "+i);

							this.HandleFinalKryoByteArray (byte_array_kryo);
							
							// move the bytes after the terminator to the front of the buffer
							int end_of_string = i + BYTE_TERMINATOR_AS_BYTE.length;
							if(end_of_string > this.last_byte_pos)
								throw new RuntimeException("Error: end_of_string is past the total bytes we have");

							// Shifting the tail to the front lets a partial next message keep
							// growing on the next call.
							int bytes_left = last_byte_pos - end_of_string;
							System.arraycopy(this.buffer_for_full_message, end_of_string, this.buffer_for_full_message, 0, bytes_left);
							this.last_byte_pos = bytes_left;

							// restart the search from the beginning of the buffer
							i = -1;
					
					
				}
			}
		}
	}

	/**
	 * Older scanner that works on each incoming chunk; it cannot find a terminator that is split
	 * across two chunks.
	 */
	public void CheckIfMesageFinished(int source, byte[] bytes)
	{
		LOG.d("ClientBluetooth: CheckIfMessageIsFinished");
		byte [] test_string_buffer = new byte[BYTE_TERMINATOR_AS_BYTE.length];
		
		int copy_from_bytes_array_from_pos = 0;
		// check each character of the incoming bytes
		for(int i=0; i<bytes.length; i++)
		{
			// only check when enough bytes remain for a whole terminator
			if((i + test_string_buffer.length - 1) < bytes.length)
			{
				System.arraycopy(bytes, i, test_string_buffer,0,test_string_buffer.length);
				
				String decoded = null;
				try
				{
					decoded = new String(test_string_buffer, "UTF-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				LOG.d("ClientBluetooth: CheckIfMessageIsFinished: decoded: '"+decoded+"', from "+i+" to "+(i+test_string_buffer.length)+", max length: "+bytes.length+", string length: "+test_string_buffer.length);
				
				// if it matches the byte terminator
				if(decoded != null)
				if(decoded.equals(BYTE_TERMINATOR))
				{
					LOG.d("ClientBluetooth: CheckIfMessageIsFinished: found byte terminator at pos: "+i);
					// special cased for pos = 0
					if(i == 0)
					{
						// When the terminator starts the chunk, the message is only what earlier
						// calls buffered.
						byte[] byte_array_kryo = new byte[this.last_byte_pos];
						System.arraycopy(this.buffer_for_full_message, 0, byte_array_kryo, 0, this.last_byte_pos);
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2: byte_array_kryo.length: "+this.last_byte_pos);
						
						this.GotTerminator(source, test_string_buffer, byte_array_kryo);
						
						this.last_byte_pos = 0;
						
						// skip the terminator
						i += BYTE_TERMINATOR_AS_BYTE.length-1;
						copy_from_bytes_array_from_pos = i + 1;
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to "+i);
						
						
					}
					else
					{
						// The bytes before the terminator were already appended one by one below,
						// so the buffer holds the whole message up to last_byte_pos.
						byte[] giant_buffer_for_all_kryo_bytes = this.buffer_for_full_message;
						
						// Only logged: this message's bytes in this chunk, counted from the end of
						// the last terminator.
						int buffer_size_to_send = i - copy_from_bytes_array_from_pos;
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished: so added length: "+buffer_size_to_send);

						buffer_size_to_send = this.last_byte_pos;

						byte[] byte_array_kryo = new byte[buffer_size_to_send];
						System.arraycopy(giant_buffer_for_all_kryo_bytes, 0, byte_array_kryo, 0, buffer_size_to_send);
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished: byte_array_kryo.length: "+buffer_size_to_send);

						this.GotTerminator(source, test_string_buffer, byte_array_kryo);
	
						this.last_byte_pos = 0;
						
						// skip the terminator
						i += BYTE_TERMINATOR_AS_BYTE.length-1;
						copy_from_bytes_array_from_pos = i + 1;
						
						LOG.d("ClientBluetooth: CheckIfMessageIsFinished2:skipping i to "+i);
					}
				}
				else
					// keep compiling the byte array
				{
					// These per-byte appends go onto the same buffer that the terminator branch
					// then sends up to last_byte_pos.
					this.buffer_for_full_message[this.last_byte_pos] = bytes[i];
					this.last_byte_pos++;
				}
			}
			else
				// keep compiling the byte array
			{
				this.buffer_for_full_message[this.last_byte_pos] = bytes[i];
				this.last_byte_pos++;
			}
			
		}
		

		LOG.d("ClientBluetooth: CheckIfMessageIsFinished: done, position last = "+this.last_byte_pos);
	}
	
	// done, we can send it to our Kryo
	public void GotTerminator(int source, byte[] test_string_buffer, byte[] byte_array_kryo)
	{
		this.HandleFinalKryoByteArray(byte_array_kryo);
	}
	
	public void HandleFinalKryoByteArray(byte[] byte_array_kryo)
	{
		LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray byte array kryo: "+byte_array_kryo.length);

		ByteBufferInput input = new ByteBufferInput(byte_array_kryo);

		// A terminator-only message gives an empty array, and readClassAndObject then throws
		// outside the try.
		Object object = this.networking_other.kryo.readClassAndObject(input);
		
		// read objects until none are left or kryo fails
		while(object != null)
		{
			try
			{
				LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray recieved object of class: "+object.getClass());
				
				if(object instanceof String)
					LOG.d("TestBluetoothReassemble: HandleFinalKryoByteArray String of length: "+((String)object).length());

				object = this.networking_other.kryo.readClassAndObject(input);
			}
			catch(KryoException e)
			{
				break;
			}
		}
	}
}
