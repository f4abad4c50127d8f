package com.gardevio.the_hinterlands.servers;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ServerBase implements Runnable{

    public        static String  name         = "Cool Server";
    public        static String  password     = "";
    public  String password_admin = "password";
    public	static String TXT_HELP_CLIENT_ADMIN =
            "'save': to save world\n'players': to list currently connected players\n" +
            "'say XXX': to say something to everyone\n" +
            "'give player_name item_amount item_name(or number)': to give someone items\n" +
            "'time 12': to set the time to noon (1-24 hrs)";

    public static Boolean incomming_messages_enabled = false;
    PlayerConnBase         conn_icnomming_messages;
    Client client_master;
    PortMapper             port_mapper;
    public Boolean         public_server;

    public WorldNew         world;
    public ArrayList<PlayerConnBase> player_conns;
    Game                            game;
    public float[]                   perf_message_in_times,
                                     perf_message_out_times,
                                     perf_update_times;

    public       float   perf_message_out_time_max = 0,
                         perf_message_in_time_max = 0,
                         perf_update_time_max;
    public       float[] perf_update_times_max;
    public       float[][] perf_update_times_mult;

    public       float time_world_last_sent = Float.MIN_VALUE;

    public float time_world;

    public void OutputToConsole(String text){
        LOG.s(text);
    }

    public Boolean IsServerMessage(String txt, PlayerConnBase conn){
        Boolean ans = false;
        if(txt.length() > 0 && txt.charAt(0) == '/'){
            String txt_cmd = txt.substring(1, txt.length());
            String[] parts = txt_cmd.split(" ");
            if(Constants.StringSubEquals(parts[0], "pwd")){
                ans = true;
                if(parts.length > 1 && password_admin.equals(parts[1])){
                    conn.admin = true;
                    Networking.NetText2 text = new Networking.NetText2("You are now an admin", -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name + " has been made an admin");
                }
                else{
                    OutputToConsole(conn.player.name + " has failed attempt to be admin");
                }
            }
            else if(Constants.StringSubEquals(parts[0], "votekick")){
                ans = false;
                String text_out = "";
                if(parts.length < 2){
                    text_out += "Who do you want to vote to kick? (example: /votekick 5)\n";
                    for(int i = 0; i < player_conns.size(); i++){
                        if(player_conns.get(i).player != null){
                            text_out += "<" + i + "> " + player_conns.get(i).player.name;
                            if(i != player_conns.size() - 1){
                                text_out += "\n";
                            }
                        }
                    }
                }
                else{
                    int num = -1;
                    int i = 0;
                    try{
                        int num1 = Integer.parseInt(parts[1]);
                        int player_count = 0;
                        for(int i1 = 0; i1 < player_conns.size(); i1++){
                            if(player_conns.get(i1).player != null){
                                player_count++;
                            }
                        }
                        if(num1 < player_conns.size() && num1 > -1){
                            int num_voted = VoteKick(num1, conn.id);
                            text_out = "Voted to kick player: <" + num1 + "> " + player_conns.get(num1).player.name
                                    + ", 51% of players must also vote kick. Voted: " + num_voted + " / " + player_count;
                        }
                        else{
                            text_out = "Console: could not kick player, because number is invalid: " + num1 + ", num players: " + player_count;
                        }
                        
                    }
                    catch(NumberFormatException e){
                        for(; i < player_conns.size() && num == -1; i++){
                            if(player_conns.get(i).player != null && player_conns.get(i).player.name.matches("(.*)" + Pattern.quote(parts[1]) + "(.*)")){
                                num = i;
                            }
                        }
                        if(num != -1){
                            int num_voted = VoteKick(num, conn.id);
                            text_out = "Voted to kick player: <" + num + "> " + player_conns.get(num).player.name
                                    + ", 51% of players must also vote kick. Voted: " + num_voted + " / " + player_conns.size();
                        }
                    }
                }
                Networking.NetText2 text = new Networking.NetText2(text_out, -1);
                conn.AddNetMessage(text);
                OutputToConsole(conn.player.name + " " + text_out);
            }
            else if(conn.admin){
                ans = true;
                if(Constants.StringSubEquals(parts[0], "save")){
                    game.SAVED_GAME_DATA.SaveExistingWorld(world);
                    OutputToConsole(conn.player.name + " has saved the world");
                    Networking.NetText2 text = new Networking.NetText2("Server: World Saved", -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "help")){
                    Networking.NetText2 text = new Networking.NetText2(TXT_HELP_CLIENT_ADMIN, -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "openport")){
                    conn_icnomming_messages = conn;
                    incomming_messages_enabled = true;
                    port_mapper = new PortMapper();
                    port_mapper.TryToOpenPort(com.gardevio.basics.networking.NetworkKryo.UdpPort);
                    Networking.NetText2 text = new Networking.NetText2("Console: trying to open port..", -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name+ ": " + text.text);
                }
                else if(Constants.StringSubEquals(parts[0], "setname")){
                    if(parts.length > 1){
                        name = parts[1];
                        Networking.NetText2 text = new Networking.NetText2("Console: set server name to: " + name, -1);
                        conn.AddNetMessage(text);
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "setpwd")){
                    if(parts.length > 1){
                        password = parts[1];
                        Networking.NetText2 text = new Networking.NetText2("Console: set server pwd to: " + password, -1);
                        conn.AddNetMessage(text);
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "closepublic")){
                    client_master.close();
                    public_server = false;
                }
                else if(Constants.StringSubEquals(parts[0], "kick")){
                    String text_out = "";
                    if(parts.length > 1){
                        try{
                            int num = Integer.parseInt(parts[1]);
                            if(num < player_conns.size() && num > -1){
                                Networking.NetSendPassword message2 = new Networking.NetSendPassword();
                                message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
                                player_conns.get(num).AddNetMessage(message2);
                                text_out = "Console: sent server full message to player: " + num + ", name: " + player_conns.get(num).player.name;
                            }
                            else{
                                text_out = "Console: could not kick player, because number is invalid: " + num + ", num players: " + player_conns.size();
                            }
                            
                        }
                        catch(NumberFormatException e){
                            text_out += "\nConsole: could not kick player, because not a number: '"+parts[1]+"', trying to find partial string match";
                            int num = -1;
                            for(int i = 0; i < player_conns.size() && num == -1; i++){
                                if(player_conns.get(i).player != null && player_conns.get(i).player.name.matches("(.*)" + Pattern.quote(parts[1]) + "(.*)")){
                                    num = i;
                                }
                            }
                            if(num != -1){
                                Networking.NetSendPassword message2 = new Networking.NetSendPassword();
                                message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
                                player_conns.get(num).AddNetMessage(message2);
                                text_out += "\nConsole: sent server full message to player: " + num + ", name: " + player_conns.get(num).player.name;
                            }
                        }
                    }
                    else{
                        text_out = "Console: could not kick player, you need to specify a name. \nPlayers:\n ";
                        for(int i = 0; i < player_conns.size(); i++){
                            if(player_conns.get(i).player != null){
                                text_out += "<" + i + "> " + player_conns.get(i).player.name;
                                if(i != player_conns.size() - 1){
                                    text_out += "\n";
                                }
                            }
                        }
                    }
                    Networking.NetText2 text = new Networking.NetText2(text_out, -1);
                    conn.AddNetMessage(text);
                    OutputToConsole(conn.player.name + ": " + text_out);
                }
                else if(Constants.StringSubEquals(parts[0], "connectmaster")){
                    if(port_mapper == null){
                        Networking.NetText2 text = new Networking.NetText2("Console: Cannot connect to master server until 'openport' is run first", -1);
                        conn.AddNetMessage(text);
                    }
                    else{
                        Networking.NetText2 text = new Networking.NetText2("Console: Connecting to master server...", -1);
                        conn.AddNetMessage(text);
                        ConnectToMaster();
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "time")){
                    if(parts.length == 1){
                        Networking.NetText2 text = new Networking.NetText2("Time on the server: " + (int) world.time_world_hrs, -1);
                        conn.AddNetMessage(text);
                    }
                    else if(parts.length > 1){
                        try{
                            int time = (int)Long.parseLong(parts[1]);
                            if(time < 1) time = 1;
                            else if(time > 24) time = 24;
                            world.time_world_hrs = (byte)time;
                            time_world = world.time_world_hrs * 60;
                            time_world_last_sent = Float.MIN_VALUE;
                            Networking.NetText2 text = new Networking.NetText2("Time changed to: " + (int)world.time_world_hrs, -1);
                            conn.AddNetMessage(text);
                        }
                        catch(NumberFormatException e){
                            Networking.NetText2 text = new Networking.NetText2("Error: Time :"+parts[1]+" is invalid, you can only use 1 through 24, such as: 'time 16'", -1);
                            conn.AddNetMessage(text);
                        }
                    }
                }
                else if(Constants.StringSubEquals(parts[0], "players")){
                    String txt_L = "";
                    for(int i = 0; i < player_conns.size(); i++){
                        if(player_conns.get(i).player != null){
                            txt_L += "<" + i + "> " + player_conns.get(i).player.name;
                            if(i != player_conns.size() - 1){
                                txt_L += "\n";
                            }
                        }
                    }
                    Networking.NetText2 text = new Networking.NetText2(txt_L, -1);
                    conn.AddNetMessage(text);
                }
                else if(Constants.StringSubEquals(parts[0], "give")){
                    String str_text = "";
                    if(parts.length >= 4){
                        int i;
                        for(i = 0; i < parts.length; i++){
                            parts[i] = parts[i].trim();
                        }
                        int player_num = -1;
                        String player_name = parts[1].toUpperCase();
                        if(player_conns.size() > 0){
                            for(i = 0; i < player_conns.size() && player_num == -1; i++){
                                if(player_conns.get(i).player != null && player_conns.get(i).player.name.toUpperCase().equals(player_name)){
                                    player_num = i;
                                }
                            }
                        }
                        //can either use their name, or player number
                        if(player_num == -1){
                            int player_num_temp = Integer.MIN_VALUE;
                            try{
                                player_num_temp = (int)Long.parseLong(player_name);
                            }
                            catch(NumberFormatException e){
                            }
                            if(player_num_temp != Integer.MIN_VALUE && player_num_temp > -1 && player_num_temp < player_conns.size()){
                                player_num = (short)player_num_temp;
                            }
                        }
                        if(player_num == -1){
                            str_text = "Could not find player name: " + parts[1];
                        }
                        else{
                            short item_count = 1;
                            try{
                                item_count = (short)(int)Long.parseLong(parts[2].trim());
                            }
                            catch(NumberFormatException e){
                                str_text = "Error: Item count was invalid format, defaulting to 1";
                            }
                            if(item_count < 1) item_count = 1;
                            short item_type = -1;
                            String item_name = txt_cmd.substring(parts[0].length()+parts[1].length()+parts[2].length()+3, txt_cmd.length()).toUpperCase();
                            for(i = 0; i < Item.ItemType.items.size() && item_type == -1; i++){
                                if(Item.ItemType.items.get(i).name != null && Item.ItemType.items.get(i).name.text.toUpperCase().trim().equals(item_name)){
                                    item_type = (short)i;
                                }
                            }
                            if(item_type == -1){
                                //try getting a item id by itself
                                int item_num = Integer.MIN_VALUE;
                                try{
                                    item_num = (int)Long.parseLong(item_name);
                                }
                                catch(NumberFormatException e){}
                                if(
                                    item_num != Integer.MIN_VALUE && item_num > -1 && 
                                    item_num < Item.ItemType.items.size() && Item.ItemType.items.get(item_num).name != null
                                ){
                                    item_type = (short)item_num;
                                }
                            }
                            if(item_type == -1){
                                str_text = "Could not find item name: " + item_name;
                            }
                            else{
                                String output = "Console: Gave item: " + parts[3] + ", count: " + item_count + ", to player: " + parts[1];
                                System.out.println(output);
                                player_conns.get(player_num).AddNetMessage(new Networking.NetInventoryAdd(
                                    Item.ItemType.items.get(item_type).id, item_count
                                ));
                                OUT_SendTextToEveryone(output);
                            }
                        }
                    }
                    else{
                        str_text = "Give statement was in incorrect format. Example: 'give Steve 2 torch' ";
                    }
                    Networking.NetText2 message = new Networking.NetText2(str_text, -1);
                    conn.AddNetMessage(message);
                    OutputToConsole(conn.player.name+": " + str_text);
                }
            }
        }
        return ans;
    }

    public int VoteKick(int num, int voter_id){
        int num_vote_kicks = 0;
        Boolean already_voted = false;
        for(int i = 0; i < player_conns.get(num).vote_kicks.size(); i++){
            num_vote_kicks++;
            if(player_conns.get(num).vote_kicks.get(i).intValue() == voter_id) already_voted = true;
        }
        if(already_voted == false){
            player_conns.get(num).vote_kicks.add(Integer.valueOf(voter_id));
            num_vote_kicks++;
        }
        int player_count = 0;
        for(int i = 0; i < player_conns.size(); i++){
            if(player_conns.get(i).player != null) player_count++;
        }
        // more than half of the connected players must vote
        if(num_vote_kicks > player_count * 0.5f){
            Networking.NetSendPassword message2 = new Networking.NetSendPassword();
            message2.SetResponse(Networking.NetSendPassword.SERVER_FULL, Game.VERSION_MINOR);
            player_conns.get(num).AddNetMessage(message2);
        }
        return num_vote_kicks;
    }

    public void ConnectToMaster(){
        LOG.s("Trying to connect to master server to register as a public server...");
        client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
        NetworkKryo.register(client_master);
        client_master.addListener(new Listener(){
            public void idle(Connection connection){}
            public void connected(Connection connection){
                LOG.s("Connected to master server. Sending port information to check if port is open on router, and can accept connections");
                Networking.NetMasterServServConn req = new Networking.NetMasterServServConn(com.gardevio.basics.networking.NetworkKryo.TcpPort, Float.parseFloat(Game.VERSION_MINOR));
                connection.sendTCP( req.GetByteArray() );
            }
            public void received(Connection connection, Object object){
                if(object instanceof FrameworkMessage.KeepAlive) return;
                else if(object instanceof byte[]){
                    LOG.s("Recieved message from master server");
                    byte[] byte_buffer = (byte[])object;
                    int position = 0;
                    short message_type;
                    while(position < byte_buffer.length-1){
                        message_type = Constants.GetShortFromByteArray(byte_buffer, position);
                        // server registration response
                        if(message_type == -32698){
                            Networking.NetMasterServServResp message = new Networking.NetMasterServServResp();
                            position = message.SetByteArray(byte_buffer, position);
                            LOG.s("Recieved response from master server: ");
                            public_server = false;
                            if(message.response == Networking.NetMasterServServResp.GOOD.byteValue()){
                                LOG.s("Server port is open and successfully connected to! Other people can now connect to this server.");
                                public_server = true;
                            }
                            else if(message.response == Networking.NetMasterServServResp.PORT_NOT_OPEN.byteValue()){
                                LOG.s("Server port was not found to be open. Check the Wiki for information on port forwarding/ opening ports on your router: ");
                                LOG.s("http://thehinterlands.gamepedia.com/How_multiplayer_works,_and_the_different_modes_available");
                                connection.close();
                            }
                            else if(message.response == Networking.NetMasterServServResp.OLD_VERSION.byteValue()){
                                LOG.s("Server is using out dated server version. Please update the server to register as a public server.");
                                connection.close();
                            }
                        }
                        // server list response
                        else if(message_type == -32697){
                            Networking.NetMasterServClientResp message = new Networking.NetMasterServClientResp();
                            position = message.SetByteArray(byte_buffer, position);
                            LOG.s("Recieved client response from master server, printing out list of servers connected: length of ips: " + message.ips.length);
                            for(int i = 0; i < message.ips.length; i++){
                                LOG.s("<"+i+"> " + message.ips[i] + ", port: " + message.ports[i]);
                            }
                        }
                        else{
                            LOG.s("GameServer:ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);
                            LOG.s("GameServer:ERROR: could not handle message type: " + Networking.GetName(message_type));
                            return;
                        }
                    }
                }
                else{
                    LOG.s("Recieved object from master server");
                }
            }
            public void disconnected(Connection connection){
                LOG.s("Disconnected from master server.");
            }
        });
        client_master.start();
        new Thread("Connect"){
            public void run(){
                try{
                    LOG.s("Connecting to public server....");
                    client_master.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, com.gardevio.basics.networking.NetworkKryo.ip_master_server, com.gardevio.basics.networking.NetworkKryo.tcpPortMaster, com.gardevio.basics.networking.NetworkKryo.udpPortMaster);
                }
                catch(IOException e){
                    LOG.s("Could not connect to public server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
                }
            }
        }.start();
    }

    public String GetPerfStats(){
        String txt = "";
        txt += "Update max time: " + perf_update_time_max;
        float sum = 0;
        int count = 0;
        for(int i = 0; i < perf_update_times.length && perf_update_times[i] != -1f; i++){
            sum += perf_update_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        txt += "\nUpdate max time out : " + perf_message_out_time_max;
        sum = 0;
        count = 0;
        for(int i = 0; i < perf_message_out_times.length && perf_message_out_times[i] != -1f; i++){
            sum += perf_message_out_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        txt += "\nUpdate max time in : " + perf_message_in_time_max;
        sum = 0;
        count = 0;
        for(int i = 0; i < perf_message_in_times.length && perf_message_in_times[i] != -1f; i++){
            sum += perf_message_in_times[i];
            count++;
        }
        txt += ", Average: " + (sum / count);
        for(int i = 0; i < per_updates_strings.length; i++){
            txt += "\n" + per_updates_strings[i] + ": max: " + perf_update_times_max[i];
            sum = 0;
            count = 0;
            for(int j = 0; j < perf_update_times_mult[i].length && perf_update_times_mult[i][j] != -1f; j++){
                sum += perf_update_times_mult[i][j];
                count++;
            }
            txt += ", Aver: " + (sum / count) + ", sum: " + sum + ", count: " + count;
        }
        return txt;
    }
}
