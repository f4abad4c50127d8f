/*
 * Keeps the inventory-related panels, the local character and the network client together, so that
 * an inventory change can refresh the panels and inventory actions can be sent as reliable network
 * messages. SetEverything has to run first, because every other method reads the fields it fills.
 * InventoryChanged pushes a change out to the panels. The OUT_ methods each wrap their arguments
 * in a registered message and send it, either to everyone (or the server) or to the server alone.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

public class InventoryContainer 
{
	public InventoryElderScrolls inventory_elder;
	public InventoryCharacterEquip inventory_char_equip;
	public QuickSelectButtons quick_select_btns;
	public CraftingWindowElderScrolls crafting_window;
	
	ExternalAssetManager eam;
	
	PlayerNew my_char;
	
	ClientMultiplayerBase client;
	
	public void SetEverything(ExternalAssetManager eam, InventoryElderScrolls inventory_elder, InventoryCharacterEquip inventory_char_equip, QuickSelectButtons quick_select_btns, ClientMultiplayerBase client, CraftingWindowElderScrolls crafting_window, PlayerNew my_char)
	{
		this.client = client;
		
		this.eam = eam;
		this.inventory_elder = inventory_elder;
		this.inventory_char_equip = inventory_char_equip;
		this.quick_select_btns = quick_select_btns;
		this.crafting_window = crafting_window;
		
		this.my_char = my_char;
	}
	
	/**
	 * Only visible panels are rebuilt, each through its own refresh method. The quick-select
	 * buttons update on every call, whether shown or not.
	 */
	public void InventoryChanged()
	{
		if (inventory_elder.visible)
		{
			inventory_elder.SetupFromChar(eam);
		}
		
		if (inventory_char_equip.visible)
		{
			inventory_char_equip.ItemEquipped();
		}		
		
		quick_select_btns.UpdateFromInventory();
		
		if (crafting_window.visible)
		{
			crafting_window.InventoryChanged();
		}
	}
	
	public void OUT_ItemHeldChanged(int item_position, short item_id_quick_select, byte item_type_quick_select)
	{
		// With no client set, the held-item change is only kept locally and nothing is sent or
		// logged.
		if (client != null)
		{
			byte my_char_id = (byte)item_position;
			LOG.d("INventoryContainer: OUT_ItemHeldChanged: changing item for our player id: " + my_char_id + ", mychar id: " + my_char.id_byte);
			client.OUT_SendReliable(new RegisterClassesForKryo.ItemHeldChanged(my_char_id, item_id_quick_select, item_type_quick_select), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}
	}
	
	public void OUT_CollectableDropped(short item_id, Boolean facing_right, int touch_x_tile, int touch_y_tile, int quantity)
	{
		// The character's current height travels with the drop details, so the receiver gets it
		// along with the tile position and facing.
		client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_id, facing_right, touch_x_tile, touch_y_tile, quantity, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
	}
	
	public void OUT_ChestReqItems(int chest_id)
	{
		// Chest contents and world-item removal go to the server only, unlike held-item changes
		// and drops, which address everyone or the server.
		client.OUT_SendReliable(new RegisterClassesForKryo.ChestRequestItems(chest_id), NetworkingOther.ID_SERVER);
	}
	
	public void OUT_ItemRemove(int world_item_id)
	{
		client.OUT_SendReliable(new RegisterClassesForKryo.WorldItemRemove(world_item_id), NetworkingOther.ID_SERVER);
	}
}
