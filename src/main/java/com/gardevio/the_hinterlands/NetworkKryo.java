/*
 * Supplies 256 KiB KryoNet buffer sizes and registers ArrayList and byte[] with an endpoint's
 * Kryo; client and server must register the same classes in the same order, since Kryo numbers
 * classes by registration order.
 */
package com.gardevio.the_hinterlands;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

import java.util.ArrayList;

public class NetworkKryo
{
    public static int ObjectBufferSize = 262144;
    public static int ClientWriteBufferSize = 262144;
    public static int ServerWriteBufferSize = 262144;
    public static void register (EndPoint endPoint) {
        Kryo kryo = endPoint.getKryo();
        kryo.register(ArrayList.class);
        kryo.register(byte[].class);
    }
}
