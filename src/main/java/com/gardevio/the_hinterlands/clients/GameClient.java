/*
 * Declares what a game client offers the game screen, grouped by prefix. In_/IN_ methods apply
 * what the server sends, such as a new player or a player update. OUT_/Out_ methods send requests,
 * such as login, key states and chunk requests by chunk position. The remaining methods report
 * client state: the own character, whether new chunks are waiting and whether a connection exists.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

public interface GameClient
{
    abstract public void In_SetIsHost(Boolean is_host);

    abstract public void In_InitiateServer();

    abstract public void SetClientScreen(GameScreen game_screen);

    abstract public void Connect(String ip_address, String passsword);

    abstract public void Out_RequestToBeAdded();

    abstract public void OUT_RequestChunkFromServer(Vector2Int chunk_pos);

    /**
     * Batch form of OUT_RequestChunkFromServer, taking a list of chunk positions in one call.
     */
    abstract public void OUT_RequestChunksFromServer(ArrayList<Vector2Int> chunk_positions);

    abstract public void IN_AddPlayer(Player player);

    abstract public void IN_UpdatePlayer(Networking.NetPlayerUpdate update_player);

    abstract public void UpdateCharacterOnServer(int id, int packet_id, int clock_ms);

    /**
     * One flag per movement key, a, d, w and s, in that order.
     */
    abstract public void OUT_SendKeysToServer(Boolean keya, Boolean keyd, Boolean keyw, Boolean keys);

    abstract public void UpdateCharacterOnClient(float x, float y, int id_atlas_region);

    abstract public void OUT_SendLogin(Player our_char);

    abstract public void Out_ServerInitiated();

    abstract public Player GetMyChar();

    abstract public ArrayList<Chunk> GetNewChunks();

    abstract public void AddChunks(ArrayList<Chunk> new_chunks);

    abstract public void In_AddChunkFromServer(Chunk chunk);

    /**
     * Pairs with GetNewChunks; the Boolean return may be null as well as true or false.
     */
    abstract public Boolean HasNewChunks();

    abstract public Boolean Connected();

    abstract public String toString();

    abstract public void OUT_Send_player_To_Others(Player login_player);

    abstract public void OUT_SendChunkToPlayer(Chunk chunk, int player_id);
}
