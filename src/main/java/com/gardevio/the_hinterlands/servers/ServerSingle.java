/*
 * Single-player server that puts outgoing bytes straight onto the local client's message queue
 * instead of sending them over a network.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.clients.ClientSingle;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;

//sends messages to the single player client

public class ServerSingle extends ServerBase {

    ClientSingle client;

    public ServerSingle(Boolean create_new_world, ClientScreen client_screen) {
        super(create_new_world, client_screen);
    }

    /**
     * Must be called before any message is sent, and the client must be a ClientSingle or the cast
     * throws.
     */
    public void SetClientSingle(ClientBase client) {
        this.client = (ClientSingle) client;
    }

    public void Update(float deltaTime) {
        super.Update(deltaTime);
    }

    public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn) {
        client.message_queue.add(new Message(0, byte_array));
    }
}
