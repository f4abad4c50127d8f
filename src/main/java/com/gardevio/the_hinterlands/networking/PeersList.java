/*
 * Holds a list of known peers, each with an id, a name and address text, plus a peers_changed flag
 * that starts false. The three-argument constructor leaves the int address at 0.
 */
package com.gardevio.the_hinterlands.networking;

import java.util.ArrayList;

public class PeersList {
    public Boolean peers_changed = false;
    public ArrayList<PeerInfo> peers_info = new ArrayList<PeerInfo>();
    
    public PeersList(){
        
    }
    
    public static class PeerInfo{
        public int id;
        public String name;
        public int address;
        public String address_string;
        
        public PeerInfo(){
            
        }
        
        public PeerInfo(int _id, String _name, String _addr_str){
            id = _id;
            name = _name;
            address_string = _addr_str;
        }
    }
}
