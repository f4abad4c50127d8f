/*
 * Connects to a remote server over KryoNet and carries game messages as raw byte arrays in both
 * directions. Outgoing arrays go by TCP, or by UDP when Game.UNRELIABLE_MESSAGING is set. Incoming
 * arrays are wrapped as ServerBase.Message with id 0 and pushed onto the inherited message_queue.
 * Both constructors build the Client and its listener. Connect then starts the client thread once
 * and opens the connection on a separate thread. Disconnect closes and stops the client and clears
 * client_started, so a later Connect starts the thread again.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;

public class ClientKryo extends ClientBase
{
    /**
     * Built by SetupKryoClientListener, which both constructors call, so it is non-null once
     * construction ends.
     */
    public Client client;
    public String server_ip = "";
    /**
     * Set by Connect and cleared by Disconnect; it keeps client.start() to one call per session.
     */
    public Boolean client_started = false;

    public ClientKryo()
    {
        SetupKryoClientListener();
    }

    public ClientKryo(ClientScreen client_screen)
    {
        SetupKryoClientListener();
        SetClientScreen(client_screen);
    }

    public void Connect(final String ip, final String password)
    {
        super.Connect(ip, password);

        this.server_ip = ip;

        // The Kryonet client thread is started only when not already running; a later Connect
        // reuses a running thread and only opens a new connection.
        if (!this.client_started)
        {
            this.client_started = true;
            this.client.start();
        }

        // client.connect blocks for up to its 5000 ms timeout, so it runs here instead of on the
        // caller's thread.
        new Thread("Connect")
        {
            public void run()
            {
                try
                {
                    // A TCP port outside 0..65535 replaces both the TCP and the UDP port with
                    // Game.port_def.
                    if (com.gardevio.basics.networking.NetworkKryo.TcpPort < 0 || com.gardevio.basics.networking.NetworkKryo.TcpPort > 65535)
                    {
                        com.gardevio.basics.networking.NetworkKryo.TcpPort = com.gardevio.basics.networking.NetworkKryo.UdpPort = Game.port_def;
                    }

                    client.connect(5000, server_ip, com.gardevio.basics.networking.NetworkKryo.TcpPort, com.gardevio.basics.networking.NetworkKryo.UdpPort);
                }
                catch (IOException ex)
                {
                    // A timeout or refused connection increments reconnect_count and sets state to
                    // TIMED_OUT; connected is left unchanged here.
                    ex.printStackTrace();
                    reconnect_count ++;
                    state = TIMED_OUT;
                }
            }
        }.start();
    }

    public void OUT_SendMessage(byte[] byte_array)
    {

        // The server gets the same byte array whichever transport carries it.
        if (!Game.UNRELIABLE_MESSAGING)
        {
            client.sendTCP(byte_array);
        }
        else
        {
            client.sendUDP(byte_array);
        }

    }

    public void SetupKryoClientListener()
    {
        client = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
        // KryoNet expects the same classes registered in the same order on both ends, so this must
        // match the server's registration.
        NetworkKryo.register(client);

        client.addListener(new Listener()
        {
            public void idle(Connection connection)
            {
                // leave empty
            }

            public void connected(Connection connection)
            {
                LOG.d(TimeUtils.nanoTime() + " CLIENTKryo" + ": connected to server, sending pwd");

                IN_Connected();
            }

            public void received(Connection connection, Object object)
            {
                LOG.d(TimeUtils.nanoTime() + " CLIENTKryo" + ": received object: " + object);
                // Only byte arrays are queued; any other object is logged and then dropped.
                if (object instanceof byte[])
                {
                    byte[] byte_buffer = (byte[]) object;

                    LOG.d(TimeUtils.nanoTime() + " CLIENTKryo" + ": object is type byte array");
                    // The array is queued here, on KryoNet's thread, and handled later by whatever
                    // drains message_queue.
                    message_queue.add(new ServerBase.Message(0, byte_buffer));
                }
            }

            public void disconnected(Connection connection)
            {
                LOG.d(TimeUtils.nanoTime() + " CLIENTKryo (" + "): disconnected ");
                // Only the flag is cleared; client_started stays true, so a later Connect reuses
                // the running thread.
                connected = false;
            }
        });
    }

    public void IN_AddPlayer(PlayerNew player)
    {
        LOG.d("CLIENTKryo (" + client_screen.my_char + "): player added with id_message: " + player.id + ", x:" + player.x + ", y: " + player.y);

        client_screen.IN_AddPlayer(player);
    }

    public void IN_UpdatePlayer(Networking.NetPlayerUpdateFromServer update_player)
    {
        client_screen.IN_UpdatePlayer(update_player);
    }

    public void Disconnect()
    {
        LOG.d("CLIENTKryo Client disconnect was called!!!");

        // Closing before stopping drops the connection first; clearing the flag lets the next
        // Connect call start() again.
        this.client.close();
        this.client.stop();
        this.client_started = false;
    }

}
