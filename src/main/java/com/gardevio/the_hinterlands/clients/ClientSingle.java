/*
 * Links a client screen to an in-process ServerSingle with no networking. The constructor takes
 * the screen's server, casts it to ServerSingle and registers itself with it. OUT_SendMessage then
 * puts each byte array straight onto that server's server_message_queue with id 0.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.servers.ServerSingle;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.Chunk;

public class ClientSingle extends ClientBase
{
    ServerSingle server;

    public ClientSingle(ClientScreen client_screen)
    {
        this.SetClientScreen(client_screen);

        // The cast throws ClassCastException unless the screen's server is a ServerSingle.
        this.server = (ServerSingle) client_screen.server;
        this.server.SetClientSingle(this);
    }

    public void SetClientScreen(ClientScreen client_screen)
    {
        this.client_screen = client_screen;
    }

    public void OUT_SendMessage(byte[] byte_array)
    {
        // hand the message straight to the local server's queue
        this.server.server_message_queue.add(new ServerBase.Message(0, byte_array));
    }

    public void OUT_SendChunkToPlayer(Chunk chunk, int player_id)
    {

    }

    public PlayerNew GetMyChar()
    {
        // Reads the screen's field on every call, so it follows any later change to my_char.
        return this.client_screen.my_char;
    }

    public void In_SetIsHost(Boolean is_host)
    {

    }

    public void In_InitiateServer()
    {

    }

    public void Out_RequestToBeAdded()
    {

    }

    public String toString()
    {
        return "(tostring)CLIENT SINGLE!!!!";
    }

    public void OUT_Send_player_To_Others(PlayerNew player)
    {

    }

}
