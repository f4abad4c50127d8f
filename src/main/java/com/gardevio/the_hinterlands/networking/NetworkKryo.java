/*
 * Queues byte arrays and sends them over TCP one at a time, oldest first, each time the connection
 * calls idle. Add appends to the queue and next removes from its front. An empty queue sends
 * nothing, and arrays added later go out on later idle calls.
 */
package com.gardevio.the_hinterlands.networking;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.util.TcpIdleSender;

public class NetworkKryo {

    public static class TcpIdleSenderMine extends TcpIdleSender {
        public Array<byte[]> byte_arrays = new Array<byte[]>();
        
        public void idle(Connection connection) {
            Object object = next();
            
            if (object != null) {
                connection.sendTCP(object);
            }
        }

        protected Object next() {
            Object object_to_return = null;
            if(byte_arrays.size > 0){
                object_to_return = byte_arrays.removeIndex(0);
            }
            return object_to_return;
        }
        
        public void Add(byte[] new_byte_array){
            byte_arrays.add(new_byte_array);
        }
    }
    
    
}
