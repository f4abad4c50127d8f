/*
 * Keeps ownership of one rectangular world region: an availability byte, the owner's device hash
 * key and name, a list of editor hash keys, and the owner's last-on time with the minutes the
 * claim lasts. SetOwnerOnline claims the quad, while Reset and RemoveOwner release it. AddEditor,
 * RemoveEditor and CheckIfCanEdit manage and test edit rights. The nested OwnedQuadNetwork copies
 * this state for sending and trims the editor list to what the receiving player may see.
 * SetFromNetwork and UpdateFromNetwork apply received state on the other side.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

import java.util.ArrayList;
import java.util.Iterator;

public class OwnedQuad extends Rectangle2
{
	/**
	 * Values of owner_info: the six-argument constructor and Reset set OWNED_AVAILABLE, and
	 * SetOwnerOnline sets OWNED_TAKEN.
	 */
	public static final byte OWNED_AVAILABLE=0; 
	public static final byte OWNED_BY_SERVER=1; 
	public static final byte OWNED_TAKEN=2; 	
	
	public long time_owner_last_on_ms; //gets update everytime player is on
	public String owner_device_hashkey="";
	public String owner_name = ""; 
	public byte owner_info=0; 
	public short minutes_till_expired_per_owner=60; //how many minutes you can own quad for
	public boolean client_can_edit = false; 

	/**
	 * Created only by the six-argument constructor; after the no-argument constructor it stays
	 * null until assigned, so the methods that read or clear it need it set first.
	 */
	public ArrayList<String> editors_device_hashkey; //who is allowed to edit
	
	public int x_pos, y_pos; 
	
	public OwnedQuad()
	{
	}
	
	public OwnedQuad(float _x, float _y, float _width, float _height, int _x_pos, int _y_pos)
	{
		super(_x, _y, _width, _height); 
		x_pos = _x_pos; 
		y_pos = _y_pos; 
		this.owner_info = OwnedQuad.OWNED_AVAILABLE; 
		this.editors_device_hashkey = new ArrayList<String>();
	}
	
	public void SetFromNetwork(OwnedQuadNetwork oqn)
	{
		this.owner_name = oqn.owner_name; 
		this.owner_info = oqn.owner_info; 
		this.owner_device_hashkey = oqn.owner_device_hashkey;
		
		// The list is cleared and refilled rather than replaced, so this quad keeps its own list
		// object, and null entries from the message are dropped.
		editors_device_hashkey.clear(); 
		
		for( int i = 0; i < oqn.editors_device_hashkey.size(); i++)
		{
			if(oqn.editors_device_hashkey.get(i) != null)
			{
				editors_device_hashkey.add(oqn.editors_device_hashkey.get(i)); 
			}
		}
		
		// Backdates the last-on time by the received minutes, so 5 minutes gives now minus 300000
		// ms; even 32767 minutes times 60000 stays below the int limit.
		this.time_owner_last_on_ms = System.currentTimeMillis() - (oqn.minutes_till_free*60*1000);
		this.minutes_till_expired_per_owner = oqn.minutes_till_free; 
	}
	
	public void UpdatePermissionsOnClient(PlayerNew pn)
	{
		// Cleared first so a true left by an earlier call does not survive; it ends true only when
		// pn's hash key is the owner's or appears among the editors.
		client_can_edit = false; 
		if(this.owner_device_hashkey.equals(pn.device_hashkey) == false)
		{
			Iterator<String> iterator = this.editors_device_hashkey.iterator();
			while(iterator.hasNext())
			{
				if(iterator.next().equals(pn.device_hashkey))
				{
					client_can_edit = true; 
					return;
				}
			}
		}
		else
		{
			client_can_edit = true; 
		}
	}
			
	public void SetOwnerOnline(PlayerNew p)
	{
		// Claims the quad for p: stamps the current time, takes p's name and hash key, marks it
		// OWNED_TAKEN and sets the claim length to p's minutes played via GetMinutesReserved;
		// existing editors are kept.
		this.time_owner_last_on_ms = System.currentTimeMillis(); 
		this.owner_name = p.name;
		this.minutes_till_expired_per_owner=GetMinutesReserved(p);
		LOG.d("OwnedQuad: SetOwnerOnline: setting owner online, paid version? : " + p.paid_version + ", minutes_till_expired_per_owner: " + minutes_till_expired_per_owner + ", player mins played: " + p.GetMinsPlayed()); 
		this.owner_device_hashkey = p.device_hashkey; 
		this.owner_info = OwnedQuad.OWNED_TAKEN; 
	}
	
	public boolean RemoveOwner(PlayerNew p)
	{
		// Releases the quad only when p's hash key matches the owner's, and returns whether Reset
		// ran.
		if(p.device_hashkey.equals(this.owner_device_hashkey))
		{
			Reset();
			return true; 
		}
		return false; 
	}
	
	public short GetMinutesReserved(PlayerNew pn)
	{
		return pn.GetMinsPlayed();
	}
	
	public void UpdateOwnerOn()
	{
		this.time_owner_last_on_ms = System.currentTimeMillis(); 
	}
	
	public void AddEditor(String editor_device_hashkey)
	{
		// Removing first means repeated AddEditor calls with the same key keep a single entry; a
		// null key is neither removed nor added.
		RemoveEditor(editor_device_hashkey);
		if(editor_device_hashkey != null)
		{
			this.editors_device_hashkey.add(editor_device_hashkey);
		}
	}
	
	public void RemoveEditor(String editor_device_hashkey)
	{
		// Scans from the end and stops at the first match, so only the last occurrence of the key
		// is removed.
		for(int i = this.editors_device_hashkey.size()-1; i > -1; i--)
		{
			if(this.editors_device_hashkey.get(i).equals(editor_device_hashkey))
			{
				this.editors_device_hashkey.remove(i);
				return ;
			}
		}
	}
	
	public boolean CheckIfCanEdit(String device_hashkey)
	{
		// True for the owner or any listed editor, with keys compared by exact, case-sensitive
		// equals.
		if(this.owner_device_hashkey.equals(device_hashkey) == false)
		{
			for(int i = this.editors_device_hashkey.size()-1; i > -1; i--)
			{
				if(this.editors_device_hashkey.get(i).equals(device_hashkey))
				{
					return true; 
				}
			}
			return false; 
		}
		else
		{
			return true; 
		}
	}
	
	public void Reset()
	{
		// Clears ownership and editors and zeroes the claim minutes; time_owner_last_on_ms is left
		// as it was.
		this.owner_info = OwnedQuad.OWNED_AVAILABLE; 
		this.owner_device_hashkey = ""; 
		this.owner_name = ""; 
		this.editors_device_hashkey.clear(); 
		minutes_till_expired_per_owner = 0; 
	}
	
	public void UpdateFromNetwork(RegisterClassesForKryo.QuadOwnedUpdate qou)
	{
		// Minutes are copied before Reset, so an update with reset set ends with
		// minutes_till_expired_per_owner at 0.
		this.minutes_till_expired_per_owner = qou.minutes_till_free; 
		if(qou.reset == true)
		{
			Reset(); 
		}
	}
	
	//sent over network
	public static class OwnedQuadNetwork
	{
		public int x_pos, y_pos; 
		/**
		 * Carries the quad's minutes_till_expired_per_owner across the network.
		 */
		public short minutes_till_free=0;
		public byte owner_info=0;
		public String owner_name; 
		public String owner_device_hashkey; 
		public ArrayList<String> editors_device_hashkey; 
		
		public OwnedQuadNetwork()
		{
		}
		
		//pn is player info, send the player info into this when sending over network
		public OwnedQuadNetwork(OwnedQuad quad, PlayerNew pn)
		{
			x_pos = quad.x_pos; 
			y_pos = quad.y_pos; 
			
			minutes_till_free = quad.minutes_till_expired_per_owner; 
			this.owner_info = quad.owner_info; 
			this.owner_name = quad.owner_name; 
			this.owner_device_hashkey = quad.owner_device_hashkey; 
			// Always a fresh list: with pn null or pn the owner it gets every editor key,
			// otherwise at most pn's own key, and only if pn is listed.
			editors_device_hashkey = new ArrayList<String>();
			
			if(pn == null)
			{
				for(int i = 0; i < quad.editors_device_hashkey.size(); i++)
				{
					this.editors_device_hashkey.add(quad.editors_device_hashkey.get(i)); 
				}
			}
			else if(pn.device_hashkey.equals(quad.owner_device_hashkey)) //if player is owner, give full range of editors
			{
				for(int i = 0; i < quad.editors_device_hashkey.size(); i++)
				{
					this.editors_device_hashkey.add(quad.editors_device_hashkey.get(i)); 
				}
			}
			else //else give only the information for client's unique hash key
			{
				if(pn.device_hashkey != null)
				{
					for(int i = 0; i < quad.editors_device_hashkey.size(); i++)
					{
						String str = quad.editors_device_hashkey.get(i); 
						if(str == null)
						{
							// In this branch a null editor entry stops construction with an
							// exception giving the list size and index; the other two branches
							// copy nulls as they are.
							throw new RuntimeException("ERROR(7-11-16): quad editors hash = null, size of editors device hashkey: " + quad.editors_device_hashkey.size() + ", i: " + i); 
						}
						
						if(str.equals(pn.device_hashkey))
						{
							this.editors_device_hashkey.add(pn.device_hashkey); 
							// Stops at the first match, so the receiver sees its own key at most
							// once.
							break; 
						}
					}
				}
			}
		}
	}
}
