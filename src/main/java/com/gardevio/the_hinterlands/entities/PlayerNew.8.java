package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class PlayerNew extends EntityNew{
    public static Byte CHAR_TYPE_CREATIVE;
    public static final Color[][] colors_all;
    public Items.Item_2015_30_04 ammo_equipped;
    public Items.Item_2015_30_04 axe_equipped;
    public Items.Item_2015_30_04 back_equipped;
    public Items.Item_2015_30_04 chest_equipped;
    private int chest_sel;
    public Items.Item_2015_30_04 chest_vanity;
    public Color[] colors_customization;
    ExternalAssetManager eam;
    public Items.Item_2015_30_04 feet_equipped;
    public Items.Item_2015_30_04 feet_vanity;
    public Items.Item_2015_30_04 hammer_equipped;
    public Items.Item_2015_30_04 hands_equipped;
    public Items.Item_2015_30_04 hands_vanity;
    public Items.Item_2015_30_04 head_equipped;
    public Items.Item_2015_30_04 head_vanity;
    public InventoryItems items;
    public Items.Item_2015_30_04 legs_equipped;
    public Items.Item_2015_30_04 legs_vanity;
    public Items.Item_2015_30_04 mainhand_equipped;
    public Items.Item_2015_30_04 neck_equipped;
    public Items.Item_2015_30_04 offhand_equipped;
    public Items.Item_2015_30_04 pick_equipped;
    public Items.Item_2015_30_04 ranged_equipped;
    public Items.Item_2015_30_04 ring1_equipped;
    public Items.Item_2015_30_04 ring2_equipped;
    public Items.Item_2015_30_04 shoulders_equipped;
    public Items.Item_2015_30_04 shoulders_vanity;
    public Items.Item_2015_30_04 waist_equipped;
    public Items.Item_2015_30_04 waist_vanity;
    public int file_num;
    public int file_version;
    public Byte char_type;
    public int COLORS_TOTAL;
    public int quick_sel_active;
    public int money;
    public String name;
    public int hair_sel;
    private Items.Item_2015_30_04 item_held;
    public float timestamp_secs; //when this character was created

    /**
     * Writes player<file_num>.plr under folder_in, replacing any earlier save with that number.
     */
    public void SaveToDisk(String folder_in)
    {
        // An empty name is replaced before saving, so the name length byte is never 0.
        if(name.equals("")) name = "DOUCHE";

        boolean exists_folder = false;

        try{
            File f1 = Constants.GetFileHandle(folder_in).file();
            // The folder may not exist yet on first save. exists_folder is only kept for the crash
            // report below.
            if (!f1.exists()) f1.mkdirs();
            exists_folder = f1.exists();

            f1 = Constants.GetFileHandle(folder_in +"/player"+file_num+".plr").file();
            f1.createNewFile();

            FileOutputStream out_stream = new FileOutputStream(f1);

            out_stream.write(GetOutputByteArray());

            out_stream.close();
        } catch (IOException e) {
            // Out of space is matched by comparing the exception class name to "ENOSPC". That case
            // only shows an alert and returns without the file being written. Every other
            // IOException is reported and rethrown unchecked.
            if(e.getClass().getName().equals("ENOSPC")){
                double memory_available = Game.ainterface.GetAvailableSDSpace();
                // Bytes to mebibytes. For example, 5,242,880 available shows as "5mb".
                memory_available /= (1024*1024);

                DecimalFormat formatter = new DecimalFormat("#,###");

                Game.ainterface.ShowAlert("Player: SaveToDisk: Error: No space left on device. Memory_available: " + formatter.format(memory_available)
                        + "mb, but need at least 1mb available", "Ok");
            }else{
                e.printStackTrace();
                Game.ainterface.ShowAlert("Error Saving player: " + e.toString(), "ok");
                RuntimeException rte = new RuntimeException("Error Saving player: " + ", sd present?: " + Game.SD_PRESENT() +
                        "folder: "+folder_in+", exists:"+exists_folder+", and name: /player" + file_num + ".plr" +
                        ", error: " + e.getClass().getName());
                Game.ainterface.SendCrashReport(rte, "none");
                throw rte;
            }
        }
    }

    /**
     * Must add up to exactly what GetOutputByteArray writes, field for field. A smaller total
     * makes the writer run past the end of the buffer, and a larger one leaves trailing zero bytes
     * that are still counted in the stored size. For example, a 5-byte name, 10 colors, 3
     * inventory slots and no known items give 30 + 40 + 3 + 12 + 4 + 52 + 4 + 2 = 147 bytes.
     */
    public int GetBytesSize()
    {
        int total_size2 = 4 //file version
                + 4 //total size
                + Constants.ConvertNameToByteArray(name).length + 1 // 1 is for the name length at the front
                + 4 //id_byte
                + 4 //hair_sel
                + 4 //chest_sel
                + 4; //color_custom_total
        for(int i=0;i<this.colors_customization.length;i++) total_size2 += 4;

        total_size2 += 2; //holding the number of items(could be 0) that follow

        total_size2++; //for char_type

        for(int i=0;i<items.GetItemNums().length;i++){
            total_size2 += 2;
            total_size2 += 2;
        }

        int TIMESTAMP_SIZE = 4;
        total_size2 += TIMESTAMP_SIZE;

        // 18 shorts, 36 bytes. This matches the 18 equipped slots written from head through ammo.
        // back_equipped is counted separately at the end.
        int SIZE_OF_ITEMS_EQUIPPED = 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2;
        // 7 vanity ids plus the short that holds the count of the item name table, 8 shorts or 16
        // bytes.
        int SIZE_OF_MISC = 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2; //vanity items and the number of item names that follow
        total_size2+= SIZE_OF_ITEMS_EQUIPPED+SIZE_OF_MISC;

        //id and name of every known item, so saved ids can be matched up by name later
        for(int i=0;i<eam.items_array_list.size();i++){
            total_size2 += 2; //item id

            total_size2 += 2; //2 is for name length
            total_size2 += Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length;
        }

        total_size2 += 4; //money

        int SIZE_OF_BACK_EQUIPPED = 2;
        total_size2 += SIZE_OF_BACK_EQUIPPED;

        return total_size2;
    }

    /**
     * Output layout, in order: version int, total size int, name length byte and name bytes, id,
     * hair, chest, color count and colors, item count short, char_type byte, item id/count pairs,
     * timestamp float, 18 equipped ids, 7 vanity ids, the item name table, money, then
     * back_equipped. ReadPlayerFromByteArray must consume the same order.
     */
    public byte[] GetOutputByteArray()
    {
        byte[] output_message = new byte[GetBytesSize()];

        int pos = 0;
        pos = Constants.AddIntToByteArray(output_message, pos, 10); //file version
        // The 10 written here is the version the reader receives as file_version_in. Any new field
        // needs a higher number and a matching "file_version >" check on the read side.
        LOG.d("PLAYER: GetOutputByteArray: file version is: 10, but wrote out as: "+ Constants.GetIntFromByteArray(output_message, 0));
        // Stores the whole buffer length, including these first 8 bytes, as taken from
        // GetBytesSize.
        pos = Constants.AddIntToByteArray(output_message, pos, output_message.length);

        byte[] object_name = Constants.ConvertNameToByteArray(name);
        // One byte only, matching the single length byte counted in GetBytesSize.
        output_message[pos++] = (byte)object_name.length;

        for(int i=0;i<object_name.length;i++) output_message[pos++] = object_name[i];

        pos = Constants.AddIntToByteArray(output_message, pos, id_byte);

        pos = Constants.AddIntToByteArray(output_message, pos, hair_sel);

        pos = Constants.AddIntToByteArray(output_message, pos, chest_sel);

        pos = Constants.AddIntToByteArray(output_message, pos, colors_customization.length);
        for(int i=0;i<colors_customization.length;i++){
            pos = Constants.AddIntToByteArray(output_message, pos, SavedGameData.GetIntFromColor(colors_customization[i]));
        }

        // The count comes before char_type even though char_type is not an item. The reader
        // expects exactly this order for version 5 and later.
        pos = Constants.AddShortToByteArray(output_message, pos, (short)items.GetItemNums().length);

        output_message[pos++] = char_type;
        for(int i=0;i<items.GetItemNums().length;i++){
            pos = Constants.AddShortToByteArray(output_message, pos, items.GetItemNums()[i]);
            pos = Constants.AddShortToByteArray(output_message, pos, items.GetItemCounts()[i]);
        }

        pos = Constants.AddFloatToByteArray(output_message, pos, timestamp_secs);

        // Every slot must hold an item before its id is written. Empty slots become the "nothing"
        // item rather than throwing on a null.
        MakeEquippedNonNull();

        pos = Constants.AddShortToByteArray(output_message, pos, head_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, neck_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, chest_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, shoulders_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hands_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, waist_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, legs_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, feet_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ring1_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ring2_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, item_held.id);
        pos = Constants.AddShortToByteArray(output_message, pos, mainhand_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, offhand_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ranged_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, pick_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, axe_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hammer_equipped.id);
        pos = Constants.AddShortToByteArray(output_message, pos, ammo_equipped.id);

        pos = Constants.AddShortToByteArray(output_message, pos, head_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, chest_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, shoulders_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, hands_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, waist_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, legs_vanity.id);
        pos = Constants.AddShortToByteArray(output_message, pos, feet_vanity.id);

        //id and name of every known item
        pos = Constants.AddShortToByteArray(output_message, pos, (short)eam.items_array_list.size());
        for(int i=0;i<eam.items_array_list.size();i++){
            pos = Constants.AddShortToByteArray(output_message, pos, eam.items_array_list.get(i).id);

            byte[] array_name = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);

            pos = Constants.AddShortToByteArray(output_message, pos, (short)array_name.length);
            for(int j=0;j<array_name.length;j++) output_message[pos++] = array_name[j];
        }

        pos = Constants.AddIntToByteArray(output_message, pos, money);
        // This is the last field, so pos is not updated. Anything added after it must capture the
        // returned position and be counted in GetBytesSize.
        Constants.AddShortToByteArray(output_message, pos, back_equipped.id);
        LOG.d("PlayerNew: Saved player: " + name+", with money: " + money);

        return output_message;
    }

    /**
     * Fills every empty slot, including back_equipped and item_held, with the item from
     * GetItemNothing. The save code relies on this before reading .id from each slot.
     */
    public void MakeEquippedNonNull()
    {
        if(head_equipped == null) head_equipped = eam.GetItemNothing();
        if(neck_equipped == null) neck_equipped = eam.GetItemNothing();
        if(chest_equipped == null) chest_equipped = eam.GetItemNothing();
        if(back_equipped == null) back_equipped = eam.GetItemNothing();
        if(shoulders_equipped == null) shoulders_equipped = eam.GetItemNothing();
        if(hands_equipped == null) hands_equipped = eam.GetItemNothing();
        if(waist_equipped == null) waist_equipped = eam.GetItemNothing();
        if(legs_equipped == null) legs_equipped = eam.GetItemNothing();
        if(feet_equipped == null) feet_equipped = eam.GetItemNothing();
        if(ring1_equipped == null) ring1_equipped = eam.GetItemNothing();
        if(ring2_equipped == null) ring2_equipped = eam.GetItemNothing();
        if(item_held == null) item_held = eam.GetItemNothing();
        if(mainhand_equipped == null) mainhand_equipped = eam.GetItemNothing();
        if(offhand_equipped == null) offhand_equipped = eam.GetItemNothing();
        if(ranged_equipped == null) ranged_equipped = eam.GetItemNothing();
        if(pick_equipped == null) pick_equipped = eam.GetItemNothing();
        if(axe_equipped == null) axe_equipped = eam.GetItemNothing();
        if(hammer_equipped == null) hammer_equipped = eam.GetItemNothing();
        if(ammo_equipped == null) ammo_equipped = eam.GetItemNothing();

        if(head_vanity == null) head_vanity = eam.GetItemNothing();
        if(chest_vanity == null) chest_vanity = eam.GetItemNothing();
        if(shoulders_vanity == null) shoulders_vanity = eam.GetItemNothing();
        if(hands_vanity == null) hands_vanity = eam.GetItemNothing();
        if(waist_vanity == null) waist_vanity = eam.GetItemNothing();
        if(legs_vanity == null) legs_vanity = eam.GetItemNothing();
        if(feet_vanity == null) feet_vanity = eam.GetItemNothing();
    }

    public void DisplayEquipped()
    {
        LOG.d("PlayerNew DisplayEquipped: ");

        LOG.d("head_equipped: "  + head_equipped);
        LOG.d("neck_equipped: "  + neck_equipped);
        LOG.d("chest_equipped: " + chest_equipped);
        LOG.d("back_equipped: " + back_equipped);
        LOG.d("shoulders_equipped: " + shoulders_equipped);
        LOG.d("hands_equipped: " + hands_equipped);
        LOG.d("waist_equipped: " + waist_equipped);
        LOG.d("legs_equipped: " + legs_equipped);
        LOG.d("feet_equipped: " + feet_equipped);
        LOG.d("ring1_equipped: " + ring1_equipped);
        LOG.d("ring2_equipped: " + ring2_equipped);
        LOG.d("item_held: " + item_held);
        LOG.d("mainhand_equipped: " + mainhand_equipped);
        LOG.d("offhand_equipped: " + offhand_equipped);
        LOG.d("ranged_equipped: " + ranged_equipped);
        LOG.d("pick_equipped: " + pick_equipped);
        LOG.d("axe_equipped: " + axe_equipped);
        LOG.d("hammer_equipped: " + hammer_equipped);
        LOG.d("ammo_equipped: " + ammo_equipped);

        LOG.d("head_vanity: " + head_vanity);
        LOG.d("chest_vanity: " + chest_vanity);
        LOG.d("shoulders_vanity: " + shoulders_vanity);
        LOG.d("hands_vanity: " + hands_vanity);
        LOG.d("waist_vanity: " + waist_vanity);
        LOG.d("legs_vanity: " + legs_vanity);
        LOG.d("feet_vanity: " + feet_vanity);

    }

    /**
     * The buffer starts at the name length byte. The version and size ints that GetOutputByteArray
     * puts in front are not read here, and the version arrives as file_version_in instead. Each
     * block below is gated on the version that introduced it, so the checks must stay in the same
     * order as the writer's fields.
     */
    public void ReadPlayerFromByteArray(byte[] input_buffer, int file_version_in)
    {
        Boolean item_derp = false;

        file_version = file_version_in;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file version: "+file_version);

        int pos = 0;
        // The length is one signed byte, so a name encoding to 128 bytes or more reads back as
        // negative. Names must stay under 128 bytes.
        int name_size = input_buffer[pos++];
        byte[] object_name = new byte[name_size];
        for(int i=0;i<name_size;i++) object_name[i] = input_buffer[pos++];
        name = Constants.ConvertByteArrayToString(object_name);

        LOG.d("PLAYER: ReadPlayerFromByteArray: char name: " +name);

        id_byte = (byte)Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file id: " + id_byte);

        hair_sel = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file hair_sel: " + hair_sel);

        // Goes through SetChestSel rather than assigning chest_sel directly.
        this.SetChestSel(Constants.GetIntFromByteArray(input_buffer, pos)); pos+=4;
        LOG.d("PLAYER: ReadPlayerFromByteArray: file chest_sel: " + this.chest_sel);

        //need to run some legacy conversions
        if(file_version > 5){
            int colors_count = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
            COLORS_TOTAL = colors_count;
            colors_customization = new Color[colors_count];
            for(int i=0;i<colors_customization.length;i++) {
                colors_customization[i] = SavedGameData.GetColorFromInt(Constants.GetIntFromByteArray(input_buffer, pos));
                pos += 4;
            }
        }else{
            //older files hold only the first 5 colors, the rest take their defaults
            colors_customization = new Color[COLORS_TOTAL];

            for(int i=0;i<colors_customization.length;i++) {
                if(i < 5){
                    colors_customization[i] = SavedGameData.GetColorFromInt(Constants.GetIntFromByteArray(input_buffer, pos));
                    pos += 4;
                }else{
                    colors_customization[i] =colors_all[i][0];
                }

            }
        }

        short total_existing = 0;
        // Before version 5 there is no item count or char_type, so total_existing stays 0 and no
        // inventory pairs are read.
        if(file_version > 4){
            total_existing = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
            LOG.d("PlayerNews items being setup: " + items);
            // Sizes the inventory before SetItem is called with indexes 0 to total_existing - 1.
            items.SetupSize(GetInventorySize());

            char_type = input_buffer[pos++];
        }

        LOG.d("PlayerNew: item_nums: "+  items.GetItemNums().length+"("+total_existing+")"  +
                        ", input_buffer.length: " + input_buffer.length + ", position: " + pos + ", file_version: " + file_version);
        try{
            for(int i=0;i<total_existing;i++){
                short item_num_in = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
                short item_count_in = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

                items.SetItem(i, item_num_in, item_count_in);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            item_derp = true;
            if(char_type != CHAR_TYPE_CREATIVE) this.SetDefaultGear();
            else this.SetDefaultGearCreative();

        }

        // Files before version 7 hold item numbers from the older numbering, which is converted
        // here. This happens before item_held is looked up from those numbers below.
        if(file_version < 7) items.SetItemNums(LegacyValues.UpdateInventoryItems(items.GetItemNums(), eam, file_version));

        if(file_version < 7){
            // Only pre-7 files carry a quick select byte. From version 7 the held item is stored
            // as an id in the equipped block.
            if(!item_derp) this.quick_sel_active = input_buffer[pos++];

            // An out of range slot from an old file falls back to slot 0, so the lookup below
            // stays in bounds.
            if(quick_sel_active < 0) quick_sel_active = 0;
            else if(quick_sel_active > items.GetItemNums().length - 1) quick_sel_active = 0;
            item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
        }

        // Timestamps exist from version 4. Older or damaged files get a fresh creation time.
        if(file_version > 3){
            if(!item_derp)
            {
                timestamp_secs = Constants.GetFloatFromByteArray(input_buffer, pos); pos+=4;
            }else{
                this.SetTimeStampCreation();
            }


        }else{
            this.SetTimeStampCreation();
        }

        // From version 7 the equipped and vanity ids are read in the same 18 + 7 order the writer
        // uses. These are followed by the table of item names known when the file was saved.
        if(file_version > 6)
        {

            this.head_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.neck_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.chest_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.shoulders_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hands_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.waist_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.legs_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.feet_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ring1_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ring2_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.item_held = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.mainhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.offhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ranged_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.pick_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.axe_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hammer_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.ammo_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;

            this.head_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.chest_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.shoulders_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.hands_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.waist_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.legs_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
            this.feet_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;

            // This count is the number of items the saving game knew about. It can differ from
            // eam.items_array_list.size() now, which is why the names are kept.
            short backpack_length = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

            Items.ItemBasic[] items_princ = new Items.ItemBasic[backpack_length];

            LOG.d("PlayerNEw: ReadPlayerFromByteArray: number of items old: " + backpack_length +", number of items new: "+ eam.items_array_list.size());
            for(int i=0;i<items_princ.length;i++)
            {
                short id = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;

                short name_length = Constants.GetShortFromByteArray(input_buffer, pos); pos+=2;
                byte[] name = new byte[name_length];

                for(int j=0;j<name.length;j++){
                    name[j] = input_buffer[pos++];
                }

                String item_name = Constants.ConvertByteArrayToString(name);
                items_princ[i] = new Items.ItemBasic(item_name, id);
            }

            // Remaps the ids read above, using the saved id and name pairs, onto the current item
            // list.
            UpdateOldItemsByName(items_princ);

            DisplayEquipped();
        }else{
            this.feet_equipped = eam.GetItemByName("dress_shoes");
            this.items.AddItem(this.feet_equipped.id, (short)1);
            this.chest_equipped = eam.GetItemByName("dress_shirt");
            this.items.AddItem(this.chest_equipped.id, (short)1);
            this.legs_equipped = eam.GetItemByName("dress_pants");
            this.items.AddItem(this.legs_equipped.id, (short)1);
        }

        // Money exists from version 8 and the back slot from version 9. Older files keep the field
        // values already held.
        if(file_version > 7){
            this.money = Constants.GetIntFromByteArray(input_buffer, pos); pos+=4;
            LOG.d("PlayerNew: Loaded player: " + name+", with money: " + money);
        }

        if(file_version > 8){
            this.back_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, pos)); pos+=2;
        }
    }
}
