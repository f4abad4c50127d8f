/*
 * Keeps an inventory as two parallel short arrays, one of item ids and one of stack counts, where
 * an empty slot holds the "nothing" item id from the ExternalAssetManager. Adding first tries to
 * top up an existing stack of the same id up to Items.MAX_STACK, then falls back to an empty or
 * chosen slot. Removal clears slots and then calls CompressItems, which shifts every non-empty
 * slot to the front in order, so most mutators leave all empty slots at the end.
 * AddItemToInventory and EquipBestToolType act on a player's inventory (ph.items), using this
 * instance's asset manager only to look up items.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;

public class InventoryItems {

    /**
     * Both arrays must stay the same length, because every loop indexes item_count by
     * item_nums.length.
     */
    private short[] item_nums; //dont touch this, use functions
    private short[] item_count;
    ExternalAssetManager eam;


    public InventoryItems(int size, ExternalAssetManager eam) {

        this.eam = eam;

        SetupSize(size);

    }

    /**
     * Replaces both arrays, so any existing contents are lost; each slot starts as the "nothing"
     * id with a count of 1.
     */
    public void SetupSize(int size) {
        item_nums = new short[size];
        item_count = new short[size];

        for (int i=0; i<item_nums.length; i++)
        {
            item_nums[i] = eam.GetItemNothing().id;
            item_count[i] = 1;
        }
    }


    /**
     * Adds the counts of every slot holding the id, but returns Items.MAX_STACK as soon as the
     * running total exceeds it, so the result never exceeds one full stack.
     */
    public int GetTotalNumberOfItem(short item)
    {
        int total = 0;
        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] == item)
            {
                total += item_count[i];
                if (total > Items.MAX_STACK)
                {
                    return Items.MAX_STACK;
                }
            }
        }

        return total;
    }


    /**
     * Takes count from matching slots in order and carries the shortfall forward. With stacks of 5
     * and 3 and a request for 7, the first slot goes to -2, so it is cleared and count becomes 2;
     * the second slot drops to 1 and the loop stops.
     */
    public void RemoveNumberOfItem(short item, int count)
    {
        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] == item)
            {
                item_count[i] -= count;
                if (item_count[i] < 1) //remove all create space of this
                {
                    count = -item_count[i]; //keep removing the remaining
                    item_count[i] = 0;
                    item_nums[i] = eam.GetItemNothing().id;
                }
                else //just removed, done!
                {
                    break;
                }
            }
        }

        // Clearing slots leaves gaps, so the items are compacted afterwards.
        CompressItems();
    }


    /**
     * If no stack has room, the item goes at page_location: directly into that slot when it is
     * empty, otherwise by shifting everything from page_location onward up by one. The shift is
     * only allowed when the last slot is empty, and it overwrites that last slot. With length 4
     * and page_location 1, slot 2 moves to 3 and slot 1 moves to 2. A full inventory throws
     * instead.
     */
    public void InsertIntoItems(short collectable_item, short count, int page_location)
    {
        Boolean item_added = false;

        //first try to stack it ...
        for (int i = 0; i < item_nums.length; i++)
        {
            //stack it
            if (item_nums[i] == collectable_item && item_count[i] + count < Items.MAX_STACK+1)
            {
                item_count[i] += count;
                item_added = true;

                LOG.d("InventoryItems: ADDED ITEM TO EXISTING STACK, pos: " + i
                        + ", pos type: " + item_nums[i] + ", this type: " + collectable_item);
                break;
            }
        }

        //otherwise put it at the given location
        if (!item_added)
        {
            //first try to use the slot if it is empty
            if (item_nums[page_location] == eam.GetItemNothing().id)
            {
                item_nums[page_location] = collectable_item;
                item_count[page_location] = count;
            }
            else if ( item_nums[item_nums.length - 1] == eam.GetItemNothing().id) //try to create space for it
            {
                //move all items after it
                for (int i = item_nums.length - 2; i > page_location - 1; i--)
                {
                    item_nums[i + 1] = item_nums[i];
                    item_count[i + 1] = item_count[i];
                }

                //add it
                item_nums[page_location] = collectable_item;
                item_count[page_location] = count;
            }
            else
            {
                throw new RuntimeException("ERROR: cannnot create space for the item, because the last item is filled, no place to move them!");
            }
        }
    }


    /**
     * The slot is reset to the empty id with count 1, and the compress then moves later items
     * down, so indices after num shift by one.
     */
    public void RemoveItem(int num)
    {
        item_nums[num] = eam.GetItemNothing().id;
        item_count[num] = 1;

        CompressItems();
    }


    /**
     * Builds fresh arrays pre-filled with empty slots and copies the non-empty slots to the front
     * in their original order, so [A, nothing, B] becomes [A, B, nothing]. The fields are then
     * replaced, so arrays obtained earlier from GetItemNums or GetItemCounts are no longer the
     * ones in use.
     */
    public void CompressItems()
    {
        short[] new_item_nums =  new short[item_nums.length];
        short[] new_item_count =  new short[item_nums.length];

        int count = 0;

        for (int i=0; i<item_nums.length; i++)
        {
            new_item_nums[i] = eam.GetItemNothing().id;
            new_item_count[i] = 1;
        }


        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] != eam.GetItemNothing().id)
            {
                new_item_nums[count] = item_nums[i];
                new_item_count[count] = item_count[i];

                count += 1;
            }
        }

        item_nums = new_item_nums;
        item_count = new_item_count;
    }



    /**
     * Returns true when every slot holds the empty id, which includes a zero-length inventory.
     */
    public Boolean IsEmpty()
    {
        Boolean not_empty = false;

        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] != eam.GetItemNothing().id)
            {
                not_empty = true;
                break;
            }
        }

        if (not_empty)
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    /**
     * Unlike SetupSize, this keeps the current array length and clears each slot in place.
     */
    public void EmptyOut()
    {
        for (int i=0; i<item_nums.length; i++)
        {
            item_nums[i] = eam.GetItemNothing().id;
            item_count[i] = 1;
        }
    }



    /**
     * This method works only on ph.items, not on this instance's arrays. It tries an existing
     * stack with room first, then the first empty slot. If neither fits, it sends a
     * collectable-drop message through the client at the player's position instead of adding
     * anything. The result is not compressed.
     */
    public void AddItemToInventory(short type, short count, PlayerNew ph, ClientMultiplayerBase client)
    {
        int added_to = -1;
        boolean added = false;

        // Ids larger than the number of loaded items are logged and ignored before any slot is
        // touched.
        if (type > eam.items_array_list.size())
        {
            LOG.d("ERROR: INventoryNew: AddItemToInventory, item type cannot be added of type: "+type+", total items: " + eam.items_array_list.size());
            return;
        }

        //first check all occurances of this item, and add it here if it fits
        int stack_count = -1;
        for (int i=0; i<ph.items.item_nums.length; i++) {
            if (ph.items.item_nums[i] == type)
            {
                stack_count = ph.items.item_count[i];
                stack_count += count;
                if (stack_count < Items.MAX_STACK + 1) {
                    ph.items.item_count[i] += count;
                    added = true;

                    added_to = i;

                    LOG.d("InventoryItems: ADDED ITEM TO EXISTING STACK, pos: " + i
                            + ", pos type: " + ph.items.item_nums[i] + ", this type: " + type);

                    break;
                }
            }
        }


        if (!added)
        {
            for (int i=0; i<ph.items.item_nums.length; i++)
            {
                if (ph.items.item_nums[i] == eam.GetItemNothing().id)
                {
                    ph.items.item_count[i] = count;
                    ph.items.item_nums[i] = type;


                    added = true;

                    added_to = i;

                    LOG.d("InventoryItems: ADDED ITEM TO NEW STACK, pos: " + i
                            + ", item num: " + ph.items.item_nums[i]);

                    break;
                }
            }
        }


        if (!added)
        {
            //drop the item since no slot avaliable
            Boolean right = TheHinterLandsConstants.RIGHT_BOOL;
            // Only a dir of -1 makes the drop go left; every other value drops to the right.
            if (ph.dir == -1)
                right = TheHinterLandsConstants.LEFT_BOOL;

            RegisterClassesForKryo.CollectableSpawn spawn = new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(type, right, (int)ph.x, (int)ph.y, count, ph.height);

            client.OUT_SendReliable(spawn, NetworkingOther.ID_EVERYONE_OR_SERVER);

            LOG.d("InventoryItems: Dropping collectable of type: "+type);
        }


        LOG.d("InventoryItems: ADDING ITEM TO INVENTORY NUM: " + type + ",count: " + count + " item added: " + added + ", to button: " + added_to);
    }

    /**
     * Picks the item with the highest rating for the requested kind. Axes, hammers and picks are
     * ranked by mine_damage and must match the type exactly. Swords are ranked by damage and also
     * accept HANDS_EITHER and HANDS_BOTH items. Ranged weapons and ammo are ranked by damage with
     * an exact type match. Because the comparison is strictly greater than a start of 0, items
     * rated 0 or less are never chosen, and on a tie the earlier slot wins. The method returns
     * true whenever some best item was found, even if what the player holds did not change.
     */
    public Boolean EquipBestToolType(Byte type, PlayerNew ph, InventoryContainer ic)
    {
        boolean item_equipped = false;

        Items.Item_2015_30_04 best = null;

        float atempt_damage = 0;

        if (type == Items.AXE || type == Items.HAMMER || type == Items.PICK)
        {
            for (int i=0; i<ph.items.item_nums.length; i++) {
                Items.Item_2015_30_04 item = eam.GetItem(ph.items.item_nums[i]);
                if (item.type == type) {
                    if ( item.mine_damage > atempt_damage)
                    {
                        atempt_damage = item.mine_damage;
                        best = item;
                    }
                }
            }
        }
        else if (type == Items.SWORD)
        {
            for (int i=0; i<ph.items.item_nums.length; i++) {
                Items.Item_2015_30_04 item = eam.GetItem(ph.items.item_nums[i]);
                if (item.type == type || item.type == Items.HANDS_EITHER || item.type == Items.HANDS_BOTH) {
                    if ( item.damage > atempt_damage)
                    {
                        atempt_damage = item.damage;
                        best = item;
                    }
                }
            }
        }
        else if (type == Items.RANGED)
        {
            for (int i=0; i<ph.items.item_nums.length; i++) {
                Items.Item_2015_30_04 item = eam.GetItem(ph.items.item_nums[i]);
                if (item.type == type) {
                    if ( item.damage > atempt_damage)
                    {
                        atempt_damage = item.damage;
                        best = item;
                    }
                }
            }
        }
        else if (type == Items.AMMO)
        {
            for (int i=0; i<ph.items.item_nums.length; i++) {
                Items.Item_2015_30_04 item = eam.GetItem(ph.items.item_nums[i]);
                if (item.type == type) {
                    if ( item.damage > atempt_damage)
                    {
                        atempt_damage = item.damage;
                        best = item;
                    }
                }
            }
        }



        if ( best != null )
        {
            item_equipped = true;

            // The held item is captured before equipping, so a change in its id can be detected
            // and only then reported through the container.
            Items.Item_2015_30_04 hand = ph.GetItemHeld();

            ph.ArmorEquipByPlayerPosID(best, PlayerNew.GetArmorPos(best));

            if ( hand.id != ph.GetItemHeld().id)
            {
                LOG.d("InventoryItems: EquipBestToolType: changed item held for best equipped!");

                ic.OUT_ItemHeldChanged(ph.id_byte, best.id, PlayerNew.GetArmorPos(best));

            }
        }

        return item_equipped;
    }



    /**
     * These return the live arrays, so a caller's writes change the inventory directly until the
     * next compress replaces them.
     */
    public short[] GetItemNums() {
        return item_nums;
    }
    public short[] GetItemCounts() {
        return item_count;
    }

    public void SetItemNums(short[] item_nums) {
        this.item_nums = item_nums;
    }
    public void SetItemCounts(short[] item_count) {
        this.item_count = item_count;
    }

    /**
     * The arrays are stored as given; the caller must pass two arrays of equal length.
     */
    public void SetBoth(short item_nums[], short item_count[])
    {
        this.item_nums = item_nums;
        this.item_count = item_count;
    }

    /**
     * After the source slot is cleared and compacted, every index after from shifts down by one
     * before the insert at to. The insert can also merge onto an existing stack of the same id
     * instead. With [A, B, C], moving 0 to 2 gives [B, C, nothing] and then [B, C, A].
     */
    public void MoveItem(int from, int to)
    {
        short num = item_nums[from];
        short count = item_count[from];

        item_nums[from] = eam.GetItemNothing().id;
        item_count[from] = 1;

        CompressItems();

        InsertIntoItems(num, count, to);
    }

    /**
     * Compaction happens only when the slot is set to the empty id, so filling a slot never moves
     * other items.
     */
    public void SetItem(int num, short type, short count)
    {
        item_nums[num] = type;
        item_count[num] = count;

        if (type == eam.GetItemNothing().id)
            CompressItems();
    }
    /**
     * This can leave an empty slot ahead of filled ones, which later insert logic that checks the
     * last slot for free space does not expect.
     */
    public void SetItemNoCompress(int num, short type, short count)
    {
        item_nums[num] = type;
        item_count[num] = count;
    }

    public void AddItem(short type, short count)
    {
        boolean item_stacked = false;

        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] == type)
            {
                // A stack may reach MAX_STACK here, matching the other add paths.
                // If no slot is empty the item is silently dropped.
                if ( (item_count[i]+count) < Items.MAX_STACK+1)
                {
                    item_count[i] += count;
                    item_stacked = true;
                    break;
                }
            }
        }

        if (!item_stacked)
        {
            //try to add it at item_nums end, and compress
            for (int i=0; i<item_nums.length; i++) {
                if (item_nums[i] == eam.GetItemNothing().id) {
                    item_nums[i] = type;
                    item_count[i] = count;
                    CompressItems();
                    break;
                }
            }
        }
    }


    /**
     * Scans in slot order and answers true at the first empty slot or the first same-id stack with
     * room for count; it does not look at whether count alone exceeds a stack.
     */
    public boolean CanAddItem(short type, short count)
    {
        boolean can = false;

        for (int i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] == eam.GetItemNothing().id)
            {
                can = true;
                break;
            }
            else if (item_nums[i] == type)
            {
                if ((item_count[i] + count) < Items.MAX_STACK+1)
                {
                    can = true;
                    break;
                }
            }
        }

        return can;
    }


    //returns first index to an item that is empty
    public short GetFirstEmpty()
    {
        // If no slot is empty the loop runs to the end, so the returned value equals the array
        // length and is not a valid index.
        short i = (short)item_nums.length;

        for (i=0; i<item_nums.length; i++)
        {
            if (item_nums[i] == eam.GetItemNothing().id)
            {
                break;
            }
        }

        return i;
    }


    /**
     * Lists only the raw ids, each followed by ", ", with no counts.
     */
    @Override
    public String toString()
    {
        String str = "";

        for (int i=0; i<item_nums.length; i++)
        {
            str += item_nums[i] + ", ";
        }

        return str;
    }

    /**
     * The eam parameter shadows the field. A newline is added once counter exceeds item_per_enter,
     * so with item_per_enter 2 a line break follows every 3 listed entries. When
     * only_if_not_nothing is true, empty slots are skipped and do not count toward the line
     * length.
     */
    public String toString(ExternalAssetManager eam, int item_per_enter, Boolean only_if_not_nothing)
    {
        String str = "";

        int counter = 0;

        for (int i=0; i<item_nums.length; i++)
        {
            Items.Item_2015_30_04 item = eam.GetItem(item_nums[i]);

            if (only_if_not_nothing)
            {
                if (item.id != eam.GetItemNothing().id)
                {
                    String item_str = "[" + item.name + ":" + item_count[i] + "], ";

                    str += item_str;
                    counter += 1;

                    if (counter > item_per_enter)
                    {
                        counter = 0;
                        str += "\n";
                    }
                }
            }
            else
            {
                String item_str = "[" + item.name + ":" + item_count[i] + "], ";

                str += item_str;
                counter += 1;

                if (counter > item_per_enter)
                {
                    counter = 0;
                    str += "\n";
                }
            }
        }

        return str;
    }


}
