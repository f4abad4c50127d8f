/*
 * Holds the server-side state for one connected player and streams the world to that player's
 * client in quads. SetXY moves the player and, when the set of quads the player needs has changed,
 * sends each newly added quad through SendQuad. It then records the needed quads as quads_sent,
 * which PossiblyVisible checks rectangles against. SendQuad sends the quad's rectangles first,
 * split into size-limited packets when needed, then its trees, then its world items with extra
 * door and sign state. The player field is not set by the constructor, so it must be assigned
 * before SetXY is called.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase.PlayerConnection;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.DoorInteract;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.ItemPlaceInWorld;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.QuadWithRects;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.RectangleMaterialNetwork;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.SignText;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo.TreeNetwork;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerConnHinterLands
{
    PlayerNew player;
    
    public static final int SETUP_PLAYER = 5;
    public static final int SENT_BASICS = 6;

    public Chest chest_in_use;
    
    ArrayList<Quad> quads_sent;
    HashMap <Vector2Int, PlayerConnHinterLands> hash_quads_active;
    
    public Rectangle2 rect_needed;
    
    float x_last_sent = Float.MIN_VALUE;
    float y_last_sent = Float.MIN_VALUE;
    
    public PlayerConnection conn;
    
    public PlayerConnHinterLands(PlayerConnection conn)
    {
	this.conn = conn;
	
	hash_quads_active = new HashMap <Vector2Int, PlayerConnHinterLands> ();	
	quads_sent = new ArrayList <Quad>();
    }
    
    /**
     * Runs when the player's position is set on the server. The collectable box is refreshed
     * before the quad check, and quads are pushed only when GetQuadsNeededChanged reports a
     * change.
     */
    public void SetXY(float x, float y, GameInstance game_instance, ServerGame game)
    {
	player.x = x;
	player.y = y;
	
	player.UpdateCollectableBox();
	
	if(player.GetQuadsNeededChanged(game_instance, true) == true)
	{
	    for(Quad q : player.quads_added)
	    {
		SendQuad(q, game);
	    }
	    // This stores a reference to the player's list, not a copy, so PossiblyVisible sees
	    // whatever that list holds at call time.
	    quads_sent = player.quads_needed;
	}
	
    }

    /**
     * Sends one quad to this connection only, with every packet sent reliably. The size measured
     * with the shared kryo instance and lock decides between one packet per layer and several
     * chunked packets per layer.
     */
    private void SendQuad(Quad q, ServerGame game)
    {
	LOG.d("PlayerConnectionHinterLands: going to send out quad: " + (int)q.x_quad_pos_min + ", "+ (int)q.y_quad_pos_min);
	
	//here we're going to send out everything
	
	int size_bytes = q.GetQuadSizeBytes(game.networking_other.kryo, game.networking_other.kryo_lock);
	LOG.d("ServerGame(" + (int)player.id_byte + "): sending out quad desig: "+(int)q.x_quad_pos_min + ", " + (int)q.y_quad_pos_min + ", num bytes: " + size_bytes + ", max sized object: " + NetworkingOther.MAX_SIZED_OBJECT);
	// Under the limit, each layer value in is_fgs is sent whole in a single QuadWithRects.
	if(size_bytes < NetworkingOther.MAX_SIZED_OBJECT)
	{
	    for(boolean fg : RectangleMaterial.is_fgs)
	    {
		LOG.d("ServerGame: sending out quad with rects under limit, size: " + size_bytes);
		QuadWithRects quad_wrects = new QuadWithRects();
		quad_wrects.SetQuadUnderMaxSize(q, fg);
		// This compares flag values rather than positions, so the packet is marked whenever fg
		// equals the value of the final entry in is_fgs.
		if(fg == RectangleMaterial.is_fgs[RectangleMaterial.is_fgs.length - 1])
		{
		    quad_wrects.last_for_quad = true;
		}
		game.server.OUT_SendReliable(quad_wrects, conn.id);
	    }
	}
	else
	{
	    for(boolean fg : RectangleMaterial.is_fgs)
	    {
		LOG.d("ServerGame: sending out quad as multiple peices " + size_bytes + ", is_fg: " + fg + ", num rects_fg: " + q.rects_fg.size() + ", bg: " + q.rects_bg.size());
		
		// GetRectsUnderMaxSize splits this layer's rectangles into chunks, each meant to fit under
		// MAX_SIZED_OBJECT, and each chunk becomes its own packet.
		ArrayList <ArrayList <RectangleMaterialNetwork>> out = q.GetRectsUnderMaxSize(NetworkingOther.MAX_SIZED_OBJECT, game.networking_other.kryo, game.networking_other.kryo_lock, fg);
		for(int i = 0; i < out.size(); i ++)
		{
		    ArrayList <RectangleMaterialNetwork> ar = out.get(i);
		    QuadWithRects quad_wrects = new QuadWithRects();
		    quad_wrects.SetQuadOverMaxSize(q, ar, fg);
		    
		    //last one!!
		    if(i == out.size() - 1 && fg == RectangleMaterial.is_fgs[RectangleMaterial.is_fgs.length - 1])
		    {
			quad_wrects.last_for_quad = true;
		    }
		    
		    LOG.d("ServerGame: sending out quad as multiple peices first rect: " + ar.size() * RectangleMaterialNetwork.GetByteSize(game.networking_other.kryo, game.networking_other.kryo_lock));
		    
		    game.server.OUT_SendReliable(quad_wrects, conn.id);
		}
	    }
	}
	
	//send out trees
	for(int i = 0; i < q.trees.size(); i ++)
	{
	    TreeNetwork treen_send = new TreeNetwork(q.trees.get(i));
	    game.server.OUT_SendReliable(treen_send, conn.id);
	}
	
	//items placement in the world
	if(q.items_world.size() > 0)
	{    
	    LOG.d("ServerGame: sending out items_world " + q.items_world.size());
	}
	// The door type id is looked up once, and each item is matched against it by id.
	short d_id = Door.GetItemType(game.gh.eam).id;
	for(int i = 0; i < q.items_world.size(); i ++)
	{
	    LOG.d("ServerGame: Sending item to client of type: " + q.items_world.get(i).type.name);

	    // The item's float position is truncated to int for the placement message.
	    ItemPlaceInWorld item_n = new ItemPlaceInWorld(q.items_world.get(i), (int)q.items_world.get(i).x, (int)q.items_world.get(i).y);
	    game.server.OUT_SendReliable(item_n, conn.id);
	    
	    //if its a door, send out the doors stuff
	    if(q.items_world.get(i).type.id == d_id)
	    {
		Door d = (Door)q.items_world.get(i);
		// Closed doors send only the placement message. Open doors also send their open flag,
		// direction and id.
		if(d.open == true)
		{
		    LOG.d("ServerGame: Sending out open doors to client: " + (int)conn.id + ", door id: " + d.id);
		    DoorInteract d_send = new DoorInteract(d.open, d.dir, d.id);
		    game.server.OUT_SendReliable(d_send, conn.id);
		}
	    }
	    else if(q.items_world.get(i).type.id == game.gh.eam.GetItemSign().id)
	    {
		Sign signs_n = (Sign)q.items_world.get(i);
		LOG.d("PlayerConnHinterLands: Sending out sign with id: " + signs_n.id + ", i: " + i + ", pos: " + signs_n.x+", "+signs_n.y + ", text: " + signs_n.text);
		SignText signt = new SignText(signs_n);
		game.server.OUT_SendReliable(signt, conn.id);
	    }	    
	}

    }
    
    private void SendQuadIndividualRects(Quad q, ServerGame game)
    {	
	int size_bytes = q.GetQuadSizeBytes(game.networking_other.kryo, game.networking_other.kryo_lock);
	LOG.d("ServerGame(" + (int)player.id_byte + "): sending out quad desig: "+(int)q.x_quad_pos_min + ", " + (int)q.y_quad_pos_min + ", num bytes: " + size_bytes + ", max sized object: " + NetworkingOther.MAX_SIZED_OBJECT);
	if(size_bytes < NetworkingOther.MAX_SIZED_OBJECT)
	{
	    for(boolean fg : RectangleMaterial.is_fgs)
	    {
		LOG.d("ServerGame: sending out quad with rects under limit, size: " + size_bytes);
		QuadWithRects quad_wrects = new QuadWithRects();
		quad_wrects.SetQuadUnderMaxSize(q, fg);
		game.server.OUT_SendReliable(quad_wrects, conn.id);
	    }
	}
	else
	{
	    for(boolean fg : RectangleMaterial.is_fgs)
	    {
		LOG.d("ServerGame: sending out quad as multiple peices " + size_bytes + ", is_fg: " + fg + ", num rects_fg: " + q.rects_fg.size() + ", bg: " + q.rects_bg.size());
		
		ArrayList <ArrayList <RectangleMaterialNetwork>> out = q.GetRectsUnderMaxSize(NetworkingOther.MAX_SIZED_OBJECT, game.networking_other.kryo, game.networking_other.kryo_lock, fg);
		for(ArrayList <RectangleMaterialNetwork> ar : out)
		{
		    QuadWithRects quad_wrects = new QuadWithRects();
		    quad_wrects.SetQuadOverMaxSize(q, ar, fg);
		    LOG.d("ServerGame: sending out quad as multiple peices first rect: " + ar.size() * RectangleMaterialNetwork.GetByteSize(game.networking_other.kryo, game.networking_other.kryo_lock));
		    
		    game.server.OUT_SendReliable(quad_wrects, conn.id);
		}
	    }
	}
	
	//send out trees
	for(int i = 0; i < q.trees.size(); i ++)
	{
	    TreeNetwork treen_send = new TreeNetwork(q.trees.get(i));
	    game.server.OUT_SendReliable(treen_send, conn.id);
	}
	
	//items placement in the world
	if(q.items_world.size() > 0)
	{    
	    LOG.d("ServerGame: sending out items_world " + q.items_world.size());
	}
	short d_id = Door.GetItemType(game.gh.eam).id;
	for(int i = 0; i < q.items_world.size(); i ++)
	{
	    LOG.d("ServerGame: Sending item to client of type: " + q.items_world.get(i).type.name);

	    ItemPlaceInWorld item_n = new ItemPlaceInWorld(q.items_world.get(i), (int)q.items_world.get(i).x, (int)q.items_world.get(i).y);
	    game.server.OUT_SendReliable(item_n, conn.id);
	    
	    //if its a door, send out the doors stuff
	    if(q.items_world.get(i).type.id == d_id)
	    {
		Door d = (Door)q.items_world.get(i);
		if(d.open == true)
		{
		    LOG.d("ServerGame: Sending out open doors to client: " + (int)conn.id + ", door id: " + d.id);
		    DoorInteract d_send = new DoorInteract(d.open, d.dir, d.id);
		    game.server.OUT_SendReliable(d_send, conn.id);
		}
	    }	    
	}

    }
    
    /**
     * Returns true as soon as any sent quad overlaps rect according to OverlapsEither. It returns
     * false when no quads have been sent yet, because quads_sent starts as an empty list.
     */
    public boolean PossiblyVisible(Rectangle2 rect)
    {
	if(quads_sent != null)
	{
	    for(Quad q : quads_sent)
	    {
		if(q.OverlapsEither(rect) == true)
		{
		    return true;
		}
	    }
	}
	
	return false;
	
    }

}
