/*
 * Holds one server entry's address, reported name, player counts, password flag and ping state.
 * Both constructors start it unpinged, not timed out, outside any row (-1) and stamped with
 * System.nanoTime; Set later records a ping result.
 */
package com.gardevio.the_hinterlands.ui.newmenus.server_list;

public class ServerInfo {
	public int ping;
	public Boolean pinged;
	public boolean timed_out;
	public Boolean server_info_updated;
	
	public String ip;
	public int port;

	/**
	 * This is a System.nanoTime reading, so it only means something when subtracted from another
	 * nanoTime reading.
	 */
	long timestamp_nanoTime;
	
	public String name;
	public int num_players;
	public int max_players;
	public Boolean pwd;
	
	public int row;
	
	public ServerInfo(String ip, int port){
		this.pinged = false;
		this.timed_out = false;
		this.server_info_updated = false;
		this.row = -1;
		
		this.ip = ip;
		this.port = port;
		
		this.timestamp_nanoTime = System.nanoTime();
	}
	public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd){
		this.pinged = false;
		this.timed_out = false;
		this.server_info_updated = false;
		this.row = -1;
		
		this.ip = ip;
		this.port = port;
		this.name = name;
		this.num_players = num_players;
		this.max_players = max_players;
		this.pwd = pwd;
		
		this.timestamp_nanoTime = System.nanoTime();
	}
	
	/**
	 * The copy keeps ping, pinged and the creation timestamp, but timed_out, server_info_updated
	 * and row return to their constructor defaults.
	 */
	public ServerInfo Copy(){
		ServerInfo info = new ServerInfo(ip, port, name, num_players, max_players, pwd);
		info.ping = ping;
		info.pinged = pinged;
		info.timestamp_nanoTime = timestamp_nanoTime;
		return info;
	}
	
	/**
	 * This marks the entry as pinged and leaves timestamp, timed_out and server_info_updated as
	 * they were.
	 */
	public void Set(String name, int num_players, int max_players, Boolean pwd, int ping){
		this.name = name;
		this.num_players = num_players;
		this.max_players = max_players;
		this.pwd = pwd;

		this.ping = ping;
		this.pinged = true;
	}
	
	@Override
	public String toString(){
		return "Server ip: " + ip + ", port: " + port + ",  name: " + name + ", pinged: " + pinged + ", ping: " + ping;
	}
}
