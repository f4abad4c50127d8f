/*
 * Runs the networked game server on Kryonet, layered on ServerBase's game logic. Every incoming
 * connection becomes a PlayerConnection. Ordinary clients get a unique id, join player_conns_kryo
 * and are registered with the base class, while a master-server connection is not listed and, on
 * disconnect, clears public_server. Received byte arrays are queued with the sender's id, and
 * OUT_SendMessage routes outgoing bytes to one client by id, over TCP through a per-connection
 * idle sender or over UDP. Kryonet's callbacks and the send path share player_conns_kryo and lock
 * on it.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ServerKryo extends ServerBase {

    /**
     * Server, for network connections
     */
    public Server server;
    public int tick = -1;
    public float time = -1;

    public ArrayList<PlayerConnection> player_conns_kryo = new ArrayList<PlayerConnection>();    //list of active connections to players


    public float enemy_spawn_timer = 10;
    public float enemy_spawn_delay = 15;
    public int enemies_max = 3;

    ServerKryo server_kryo = this;

    public ServerKryo(Boolean create_new_world, ClientScreen client_screen) {
        super(create_new_world, client_screen);

        // Overriding newConnection makes every connection a PlayerConnection, which the listener
        // casts rely on; the update override closes and stops the server once the base class's
        // shutdown flag is set, then still runs the normal update.
        server = new Server(Game.ServerWriteBufferSize, Game.ObjectBufferSize) {
            protected Connection newConnection() {
                return new PlayerConnection(server_kryo);
            }

            @Override
            public void update(int timeout) throws IOException {
                if (ServerKryo.this.shutdown) {
                    close();
                    stop();

                    LOG.d("ServerKryo shutdown!!!");
                }

                super.update(timeout);
            }
        };

        // Registration runs before listeners are added and ports are bound, so it is in place
        // before any client can connect.
        com.gardevio.the_hinterlands.NetworkKryo.register(server);

        SetupListeners();
    }

    public void Init() {
    }

    public void SetupListeners() {
        server.addListener(new Listener() {
            public void idle(Connection conn) {
            }

            public void connected(Connection c) {
                PlayerConnection connection = (PlayerConnection) c;
                try {
                    // InetSocketAddress.getHostString is absent on older Java runtimes; the
                    // NoSuchMethodError fallback stores "0" so the ip comparison below still has a
                    // non-null value.
                    connection.ip = c.getRemoteAddressTCP().getHostString();
                } catch (NoSuchMethodError err) {
                    LOG.s("SERVERKryo:  error checking if connected to master server: " + err.getMessage());
                    connection.ip = "0";
                }

                if (connection.ip.equals(com.gardevio.basics.networking.NetworkKryo.ip_master_server)){
                    LOG.s("SERVER: connected to master server, ip: " + c.getRemoteAddressTCP().getHostString());
                }else {

                    LOG.d("SERVER: connected CLient, non master server, ip: "+connection.ip);
                    // The connection is listed before IN_AddConnection sets its conn, so lookups
                    // over the list must skip entries whose conn is still null.
                    int id = FindUniquePlayerID();
                    synchronized (player_conns_kryo) {
                        player_conns_kryo.add(connection);
                    }
                    connection.conn = IN_AddConnection(id);
                }
            }

            //called when player quits game
            public void disconnected(Connection c) {
                PlayerConnection connection = (PlayerConnection) c;
                LOG.d("SERVER: disconnected, connection:" + connection);
                LOG.d("SERVER: disconnected, connection ip:" + connection.ip);

                //check if disconnecting from master server
                if (connection != null && connection.ip != null && connection.ip.equals(com.gardevio.basics.networking.NetworkKryo.ip_master_server)) {
                    LOG.s("SERVERKryo: disconnected from master server");
                    public_server = false;
                } else {
                    LOG.d("SERVER: disconnected Client");
                    if (connection.conn != null) {
                        if (connection.conn.player != null) {
                            LOG.s(new Date().toString() + ": SERVER: disconnected Client id: " + connection.conn.id + ", player collectable_id: " + connection.conn.player.id);
                            LOG.s(new Date().toString() + ": SERVER: number of players now at: " + (player_conns.size() - 1));
                        } else {
                            LOG.d("SERVER: disconnected Client before even setting up");
                        }
                    }
                    //Remove a disconnected player
                    PlayerConnection player_conn;
                    try {
                        synchronized (player_conns_kryo) {
                            // Entries are matched by player id and only the first match is
                            // removed; the loop breaks right after remove, so the shifted indices
                            // are never read.
                            for (int i = 0; i < player_conns_kryo.size(); i++) {
                                player_conn = player_conns_kryo.get(i);
                                if (player_conn != null && player_conn.conn != null && connection != null && connection.conn != null && player_conn.conn.id == connection.conn.id) {
                                    player_conns_kryo.remove(i);
                                    break;
                                }
                            }
                        }

                        //now notify all other clients that this player has diconnected
                        if (connection != null && connection.conn != null) {
                            // Other clients are told through OUT_PlayerRemove only when the
                            // leaving connection had been given an id.
                            OUT_PlayerRemove(connection.conn.id);
                        }
                    } catch (NullPointerException err) {
                        err.printStackTrace();
                    }

                    LOG.d("SERVER: players now at: " + player_conns.size() + ", kryo players: " + player_conns_kryo.size());
                }
            }

            //process messages recieved from players
            public void received(Connection c, Object object) {
                PlayerConnection connection = (PlayerConnection) c;
                // Only byte arrays are queued, and any other object Kryonet delivers is ignored.
                // The listener does not handle the message itself; it queues it in
                // server_message_queue with the sender's player id.
                if (object instanceof byte[]) {
                    byte[] byte_buffer = (byte[]) object;
                    LOG.d("SERVERKryo: recieveied bytebuffer: " + object + ", length: " + byte_buffer.length);
                    server_message_queue.add(new Message(connection.conn.id, byte_buffer));
                }
            }
        });

        //bind to the configured ports, falling back to the default port when out of range
        try {
            // A port outside 0 to 65535 resets both ports to Game.port_def, e.g. a TcpPort of
            // 70000 replaces a valid UdpPort too. A bind failure is only printed, and the server
            // is started regardless.
            if (com.gardevio.basics.networking.NetworkKryo.TcpPort < 0 || com.gardevio.basics.networking.NetworkKryo.TcpPort > 65535) {
                com.gardevio.basics.networking.NetworkKryo.TcpPort = Game.port_def;
                com.gardevio.basics.networking.NetworkKryo.UdpPort = Game.port_def;
            }
            server.bind(com.gardevio.basics.networking.NetworkKryo.TcpPort, com.gardevio.basics.networking.NetworkKryo.UdpPort);
        } catch (IOException e) {
            e.printStackTrace();
        }

        server.start();
    }

    public void Update(float deltaTime) {

        super.Update(deltaTime);
    }


    /**
     * With a null player_conn nothing is sent. The lookup and send run while holding the
     * player_conns_kryo lock, so the list cannot change between finding the connection and
     * queueing on it.
     */
    public void OUT_SendMessage(byte[] byte_array, PlayerConnBase player_conn) {
        synchronized (player_conns_kryo) {
            if (player_conn != null) {   //send message only to this client
                PlayerConnection conn = FindPlayerConnKryo(player_conn.id);
                // In reliable mode the bytes go to the connection's idle sender rather than being
                // written directly; a NullPointerException there is rethrown as a RuntimeException
                // naming the connection and sender.
                if (!Game.UNRELIABLE_MESSAGING) {
                    if (conn != null) {
                        try {
                            conn.tcp_idle_sender.Add(byte_array);
                        } catch (NullPointerException err) {
                            String message = "ERROR: conn: " + conn + ", byte array: " + byte_array;
                            if (conn != null) {
                                message = message + ", conn.tcp_idle_sender: " + conn.tcp_idle_sender;
                            }
                            throw new RuntimeException(message + ": \n:" + err.getMessage());
                        }
                    }
                } else {
                    conn.sendUDP(byte_array);
                }
            }
        }
    }

    /**
     * Kryonet connection carrying per-player state; its constructor attaches its own
     * tcp_idle_sender as a listener, so the sender receives this connection's events.
     */
    public static class PlayerConnection extends com.esotericsoftware.kryonet.Connection {
        public long latency = 0;
        public Boolean logged_in = false;    //has the player logged in during this connection or not
        public NetworkKryo.TcpIdleSenderMine tcp_idle_sender = new NetworkKryo.TcpIdleSenderMine();
        public long time_offset = 0;        //the amount to add to this instances time in order to get a clients accurate time that wont jump around
        public PlayerConnBase conn;         //generic player connection that will be shared by all connections
        public String ip;                   //ip address of the player

        public PlayerConnection(ServerKryo server) {
            super();
            addListener(tcp_idle_sender);
        }
    }

    //find the kryo connection belonging to the given player id
    public PlayerConnection FindPlayerConnKryo(int id) {
        PlayerConnection player_conn_found = null;
        PlayerConnection player_conn;
        for (int i = 0; i < player_conns_kryo.size(); i++) {
            player_conn = player_conns_kryo.get(i);
            if (player_conn.conn != null && player_conn.conn.id == id) {
                player_conn_found = player_conn;
                break;
            }
        }
        return player_conn_found;
    }
}
