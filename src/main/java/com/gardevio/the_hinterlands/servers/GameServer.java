/*
 * Contract for a game server: advance it by a frame time, set a player's four movement keys, add
 * players and list the server-side players.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerServer;

import java.util.ArrayList;

public interface GameServer {
    public void Update(float deltaTime);
    public void SetPlayerKeyStrokes(int player_id, Boolean left, Boolean right, Boolean up, Boolean down);
    public void AddPlayer(Player player);
    public ArrayList<PlayerServer> GetPlayers();
}
