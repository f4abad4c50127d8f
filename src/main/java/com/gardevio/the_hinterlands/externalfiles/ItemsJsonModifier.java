/*
 * Writes edited item placement data back into the item definitions file. The constructor parses
 * the whole file into root_JSON once. SaveJson then takes each item held by eam, finds the JSON
 * entry with the same "name" and unlinks that entry's fourteen per-gender placement keys. It
 * splices in fresh arrays built from the item's fields and pretty-prints the whole tree back to
 * disk. The static block numbers a set of field constants.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class ItemsJsonModifier {

    /**
     * SaveJson edits this tree in place before writing it out, so edits from earlier saves stay in
     * it for later ones.
     */
    public JsonValue root_JSON;
    ExternalAssetManager eam;

    //Items
    public static int
    BODY_PART_M, COUNT=0,
    BODY_PART_F,
    X_M,
    Y_M,
    X_F,
    Y_F,
    ROTATION_M,
    ROTATION_F,
    SCALE_X_F,
    SCALE_Y_F,
    SCALE_X_M,
    SCALE_Y_M;

    static {
        // BODY_PART_M keeps its default of 0 and each later constant takes the next index. This
        // ends with SCALE_Y_M = 11 and leaves COUNT at 12, the number of constants.
        COUNT++;
        BODY_PART_F = COUNT;
        COUNT++;
        X_M = COUNT;
        COUNT++;
        Y_M = COUNT;
        COUNT++;
        X_F = COUNT;
        COUNT++;
        Y_F = COUNT;
        COUNT++;
        ROTATION_M = COUNT;
        COUNT++;
        ROTATION_F = COUNT;
        COUNT++;
        SCALE_X_F = COUNT;
        COUNT++;
        SCALE_Y_F = COUNT;
        COUNT++;
        SCALE_X_M= COUNT;
        COUNT++;
        SCALE_Y_M = COUNT;
        COUNT++;
    }

    public ItemsJsonModifier(ExternalAssetManager eam){
        this.eam = eam;
        // Reading goes through a Gdx internal file handle, while WriteJson writes the same
        // relative path string through a plain FileOutputStream, which resolves it against the
        // working directory.
        root_JSON = new JsonReader().parse(Gdx.files.internal("RAW/data/final/items.json"));
    }

    public void SaveJson(){

        String name;
        JsonValue temp, temp2;
        Items.Item_2015_30_04 item;
        //loop through items, modify items, save out json at the end
        temp = root_JSON.get("items");
        // Each item gets a linear scan of the "items" children, so the cost is items times
        // entries. An item with no entry of the same name is skipped and adds nothing to the file.
        for(int i=0; i<eam.items_array_list.size(); i++){
            item = eam.items_array_list.get(i);
            temp2 = temp.child;
            while(temp2!=null){

                // getString runs on every entry passed over before a match, so each of those
                // entries needs a "name" child.
                name = temp2.getString("name");

                // The break means only the first entry with a given name is rewritten; any later
                // duplicate keeps its old values.
                if(name.equals(item.name)){

                    // Removing first keeps each key present once; adding alone would put a second
                    // copy of every key into an entry on each save.
                    RemoveEverythingForEntry(temp2);
                    AddEverythingForEntry(temp2, item);

                    break;
                }
                else{
                    temp2 = temp2.next;
                }

            }
        }

        //save file out
        WriteJson(root_JSON, "items", "RAW/data/final/", ".json");
    }

    /**
     * Unlinks the same fourteen keys that AddEverythingForEntry adds back. A key the entry lacks
     * comes back null from GetJSONValue and is skipped.
     */
    public void RemoveEverythingForEntry(JsonValue datum) {
        JsonValue temp;
        temp =  GetJSONValue(datum, "xs_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "ys_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "xs_f"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "ys_f"); if(temp!=null) RemoveJSONValue(temp);

        temp =  GetJSONValue(datum, "scale_xs_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "scale_ys_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "scale_xs_f"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "scale_ys_f"); if(temp!=null) RemoveJSONValue(temp);

        temp =  GetJSONValue(datum, "rotations_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "rotations_f"); if(temp!=null) RemoveJSONValue(temp);

        temp =  GetJSONValue(datum, "body_parts_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "body_parts_f"); if(temp!=null) RemoveJSONValue(temp);

        temp =  GetJSONValue(datum, "below_skins_m"); if(temp!=null) RemoveJSONValue(temp);
        temp =  GetJSONValue(datum, "below_skins_f"); if(temp!=null) RemoveJSONValue(temp);

    }

    /**
     * Each add splices its key in directly after the entry's first child, so the keys end up in
     * reverse call order. The result is the first child, then below_skins_f … xs_f, then
     * below_skins_m … xs_m, then the entry's other original children.
     */
    public void AddEverythingForEntry(JsonValue datum, Items.Item_2015_30_04 item) {

        //M
        AddFloatToEntry("xs_m", datum, item.x_m);
        AddFloatToEntry("ys_m", datum, item.y_m);
        AddFloatToEntry("scale_xs_m", datum, item.scale_x_m);
        AddFloatToEntry("scale_ys_m", datum, item.scale_y_m);
        AddFloatToEntry("rotations_m", datum, item.rotation_m);
        String[] body_parts_m_str = new String[item.body_parts_m.length];
        for(int i=0; i<body_parts_m_str.length; i++){
            // Body parts are stored on the item as indices into Items.body_parts_str and written
            // out as those strings. An index outside that array throws
            // ArrayIndexOutOfBoundsException.
            body_parts_m_str[i] = Items.body_parts_str[item.body_parts_m[i]];
        }
        AddStringToEntry("body_parts_m", datum, body_parts_m_str);

        AddBooleanToEntry("below_skins_m", datum, item.below_skin_m);

        //F
        AddFloatToEntry("xs_f", datum, item.x_f);
        AddFloatToEntry("ys_f", datum, item.y_f);
        AddFloatToEntry("scale_xs_f", datum, item.scale_x_f);
        AddFloatToEntry("scale_ys_f", datum, item.scale_y_f);
        AddFloatToEntry("rotations_f", datum, item.rotation_f);
        String[] body_parts_f_str = new String[item.body_parts_f.length];
        for(int i=0; i<body_parts_f_str.length; i++){
            body_parts_f_str[i] = Items.body_parts_str[item.body_parts_f[i]];
        }
        AddStringToEntry("body_parts_f", datum, body_parts_f_str);

        AddBooleanToEntry("below_skins_f", datum, item.below_skin_f);

    }

    /**
     * The float array is turned into JSON text with Json and parsed back, which gives a standalone
     * array node that can be renamed and linked in. The caller needs datum to already have at
     * least one child, because the new node goes after datum.child.
     */
    public void AddFloatToEntry(String name, JsonValue datum, float[] a){

        JsonValue val;
        Json json = new Json();
        val = new JsonReader().parse(json.toJson(a));
        val.setName(name);

        //link into datum
        JsonValue temp = datum.child.next;
        //connect previous node
        val.setPrev(datum.child);
        // Splicing example: with children [name, icon], adding xs_m gives [name, xs_m, icon], and
        // adding ys_m next gives [name, ys_m, xs_m, icon].
        datum.child.setNext(val);
        if(temp!=null) {
            //connect to next node
            val.setNext(temp);
            temp.setPrev(val);
        }

    }

    public void AddStringToEntry(String name, JsonValue datum, String[] a){

        JsonValue val;
        Json json = new Json();
        val = new JsonReader().parse(json.toJson(a));
        val.setName(name);

        //link into datum
        JsonValue temp = datum.child.next;
        //connect previous node
        val.setPrev(datum.child);
        datum.child.setNext(val);
        if(temp!=null) {
            //connect to next node
            val.setNext(temp);
            temp.setPrev(val);
        }

    }

    /**
     * Takes boxed Boolean values and uses the same text round trip and splice-after-first-child as
     * AddFloatToEntry.
     */
    public void AddBooleanToEntry(String name, JsonValue datum, Boolean a[]){

        JsonValue val;
        Json json = new Json();
        val = new JsonReader().parse(json.toJson(a));
        val.setName(name);

        //link into datum
        JsonValue temp = datum.child.next;
        //connect previous node
        val.setPrev(datum.child);
        datum.child.setNext(val);
        if(temp!=null) {
            //connect to next node
            val.setNext(temp);
            temp.setPrev(val);
        }


    }

    /**
     * Only the neighbouring siblings are relinked; the parent's child reference and size are left
     * as they are.
     */
    public void RemoveJSONValue(JsonValue val){

        //connect previous to next
        if(val.prev()!=null){
            val.prev().setNext(val.next());
        }

        //connect next backward to previous
        if(val.next()!=null){
            val.next().setPrev(val.prev());
        }
        //its gone!
    }

    public JsonValue GetJSONValue(JsonValue parent, String name){

        JsonValue val=null;

        try{
            // get returns null when no child has this name, and that null is passed on to the
            // caller.
            val = parent.get(name);
        }
        catch(IllegalArgumentException i){

            //return null
        }

        return val;

    }

    void WriteJson(JsonValue root, String filename, String location, String ext) {

        Json json = new Json();
        JsonValue.PrettyPrintSettings p = new JsonValue.PrettyPrintSettings();
        p.outputType = JsonWriter.OutputType.json;
        // With singleLineColumns at 800, any object or array whose text fits in 800 columns is
        // printed on one line. wrapNumericArrays off keeps number arrays from being split across
        // lines.
        p.singleLineColumns = 800;
        p.wrapNumericArrays = false;
        String string_val = root.prettyPrint(p);

        //write the json out
        Writer writer = null;

        try {
            // With SaveJson's arguments the path becomes "RAW/data/final/items.json", written as
            // UTF-8 and replacing the old contents.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(location + filename + ext), "UTF-8"));
            writer.write(string_val);

        } catch (IOException e) {
            // A write failure is only printed; SaveJson returns normally either way, and the
            // finally block still closes the writer.
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
