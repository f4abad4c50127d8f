/*
 * Keeps per-device aliases, mutes and blocks, each listed by device hash, and applies them to
 * players. LoadPrefs fills the three lists from prefs.json, preferring the local copy, and
 * SavePrefs writes them back through WriteJSON in the same shape. The Add and Remove methods first
 * change a list, then update the first matching player in the list passed in.
 * PlayerAddedToGameDoCustomizations applies all three lists to a player who has just joined. The
 * List methods build readable text from the lists, naming any matching player who is online.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.JSONHelper;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;

import java.io.StringWriter;
import java.util.ArrayList;

public class JsonPrefs {

    //aliases
    ArrayList<Alias> aliases;
    ArrayList<MuteOrBlock> mutes;
    ArrayList<MuteOrBlock> blocks;

    /**
     * Holds whatever tree the last LoadPrefs parsed; saving builds its text from the lists and
     * does not use this tree.
     */
    JsonValue json_root;
    String folder = "assets/data/";
    /**
     * This one Json instance is reused by WriteJSON, which gives it a new StringWriter on each
     * call.
     */
    Json json;

    public JsonPrefs(){

        aliases = new ArrayList<>();
        mutes = new ArrayList<>();
        blocks = new ArrayList<>();
        json = new Json();

    }

    public void LoadPrefs(){

        // A NullPointerException also comes from a missing "aliases", "mutes" or "blocks" array.
        // Entries already added before the failure stay in the lists.
        try{
            // Read the file SavePrefs writes with Gdx.files.local, falling back to the
            // internal one when no local file exists yet.
            json_root = new JsonReader().parse(Gdx.files.local(folder+"prefs.json").exists() ? Gdx.files.local(folder+"prefs.json") : Gdx.files.internal(folder+"prefs.json"));
            LoadPrefsInternally();
        }
        catch(SerializationException | NullPointerException s){

            //no usable prefs file, keep the lists as they are
        }

    }

    /**
     * Entries are appended and the lists are not cleared first, so loading again adds the file's
     * entries a second time.
     */
    private void LoadPrefsInternally(){

        //aliases
        LOG.d("JSONPrefs: LoadPrefsInternally: loaded json prefs: \n" + json_root);
        JsonValue i = json_root.get("aliases").child;
        Alias a;
        while(i!=null){

            a = new Alias(JSONHelper.GetString("alias",i), JSONHelper.GetString("device_hash",i));
            LOG.d("JSONPrefs: LoadPrefsInternally: loaded alias for device hash: " + a.device_hash + ", alias: " + a.alias);
            aliases.add(a);
            i = i.next;
        }

        //mutes
        i = json_root.get("mutes").child;
        MuteOrBlock m;
        while(i!=null){
            m = new MuteOrBlock(JSONHelper.GetString("name",i), JSONHelper.GetString("device_hash",i));
            LOG.d("JSONPrefs: LoadPrefsInternally: loaded mutes for device hash: " + m.device_hash + ", name: " + m.name);
            mutes.add(m);
            i = i.next;
        }

        //blocks
        i = json_root.get("blocks").child;
        while(i!=null){

            m = new MuteOrBlock(JSONHelper.GetString("name",i), JSONHelper.GetString("device_hash",i));
            LOG.d("JSONPrefs: LoadPrefsInternally: loaded blocks for device hash: " + m.device_hash + ", name: " + m.name);
            blocks.add(m);
            i = i.next;
        }

    }

    /**
     * Adds two fixed aliases in memory and logs the serialized result; nothing is saved unless
     * SavePrefs is called afterwards.
     */
    public void CreateTestAliases(){

        aliases.add(new Alias("Pat Example", "a46846584y"));
        aliases.add(new Alias("Robin 3", "b4yhfj89"));

        String json_text = WriteJSON();
        LOG.d("JSONPrefs: CreateTestAliases: test ones are:\n" + json.prettyPrint(json_text));

    }

    /**
     * Each of the three steps checks its own list against the player's hash, so a player can get
     * an alias, a mute and a block in one call.
     */
    public void PlayerAddedToGameDoCustomizations(PlayerNew p, ArrayList<PlayerNew> players){

        PlayerAddedGiveAlias(p, players);
        PlayerAddedGiveMute(p, players);
        PlayerAddedGiveBlock(p, players);

    }

    //aliases
    public void AddAlias(String hash, String new_alias, ArrayList<PlayerNew> players){

        // An existing entry for the hash has its alias replaced in place; only an unknown hash
        // appends a new entry.
        boolean matched=false;

         //add alias entry in
        for(int i=0; i<aliases.size() && !matched; i++){
            if(aliases.get(i).device_hash.equals(hash)){
                aliases.get(i).alias = new_alias;
                matched = true;
            }
        }
        if(!matched) {
            aliases.add(new Alias(new_alias, hash));
        }

        //assign to device
       for(int i=0; i<players.size(); i++){
           LOG.d("JSONPREFS:players.get(i).device_hashkey : " + players.get(i).device_hashkey);

           // Players without a hash are logged and skipped. Only the first player whose hash
           // matches gets the alias.
           if(players.get(i).device_hashkey == null){
               LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + players.get(i).name);
           }
           else if(players.get(i).device_hashkey.equals(hash)){
               players.get(i).SetAlias(new_alias);
               break;
           }
       }

    }

    public void RemoveAlias(String hash, ArrayList<PlayerNew> players){

        //remove from array list
        for(int i=aliases.size()-1; i>-1 ; i--){
            // The scan runs from the end and stops at the first hit, so only the last entry for
            // the hash is removed.
            if(aliases.get(i).device_hash.equals(hash)){
                aliases.remove(i);
                break;
            }
        }

        //revert back to name
        for(int i=0; i<players.size(); i++){
            // As in AddAlias, a player with a null device_hashkey is skipped.
            if(players.get(i).device_hashkey != null && players.get(i).device_hashkey.equals(hash)){
               // Only the first player with the hash is changed; this happens even when no stored
               // alias was found.
               players.get(i).SetAlias("");
                break;
           }
       }

    }

    /**
     * Builds one line per alias, adding ", Name: " for every online player whose hash matches.
     * Example: alias Red with one matching player Blue gives "A: Red, Name: Blue\n", and with no
     * match just "A: Red\n".
     */
    public String ListAliases(ArrayList<PlayerNew> d){

        String temp = "";
        int j;

        temp += "-----Aliases-----\n";

        for(int i=0; i<aliases.size(); i++){
            temp+="A: " + aliases.get(i).alias;
            for(j=0; j<d.size(); j++){
                if(d.get(j).device_hashkey!=null&&d.get(j).device_hashkey.equals(aliases.get(i).device_hash)){
                    temp+= ", Name: " + d.get(j).name;
                }
            }
            temp+="\n";
        }

        return temp;

    }

    private void PlayerAddedGiveAlias(PlayerNew player, ArrayList<PlayerNew> all_players){

        boolean matched = false;

        //see if we have an alias for the player and assign it if so
        for(int i=0; i<aliases.size() && !matched; i++){

            // A null player, a null player hash or a null stored hash all count as no match, so an
            // entry loaded without a hash is passed over here. The first matching alias wins.
            if(player!=null&&player.device_hashkey!=null&&aliases.get(i).device_hash!=null&& player.device_hashkey.equals(aliases.get(i).device_hash)){

                //assign alias
                LOG.d("JSONPrefs: PlayerAddedGiveAlias: player connected we have an alias for: " + aliases.get(i).device_hash + ", alias: " + aliases.get(i).alias + ", player hash: " + player.device_hashkey);
                player.SetAlias(aliases.get(i).alias);

                matched = true;
            }

        }

    }

    //Mutes
    public void AddMute(String _device_hash, String player_name, ArrayList<PlayerNew> all_players){

        // If the hash is already muted, the stored name is left unchanged, unlike AddAlias, which
        // updates its value.
        boolean matched=false;

        //add mute entry in
        for(int i=0; i<mutes.size() && !matched; i++){
            if(mutes.get(i).device_hash.equals(_device_hash)){
                matched = true;
            }
        }
        if(!matched) {
            mutes.add(new MuteOrBlock(player_name, _device_hash));
        }

        //assign to device if in game
        for(int i=0; i<all_players.size(); i++){
            if(all_players.get(i).device_hashkey == null){
                LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + all_players.get(i).name);
            }
            else if(all_players.get(i).device_hashkey.equals(_device_hash)){
                // Only the first online player with the hash is muted; players with no hash are
                // logged and skipped.
                all_players.get(i).muted = true;
                break;
            }
        }

    }

    /**
     * Returns true only if a stored mute was removed. The loop below still unmutes the first
     * matching online player even when it returns false.
     */
    public boolean RemoveMute(String _device_hash, ArrayList<PlayerNew> all_players){

        boolean matched = false;

        //remove from array list
        for(int i=mutes.size()-1; i>-1 ; i--){
            if(mutes.get(i).device_hash.equals(_device_hash)){
                mutes.remove(i);
                matched = true;
                break;
            }
        }

        //unmute the player if in game
        for(int i=0; i<all_players.size(); i++){
            // As in AddMute, a player with no hash is skipped.
            if(all_players.get(i).device_hashkey != null && all_players.get(i).device_hashkey.equals(_device_hash)){
                all_players.get(i).muted = false;
                break;
            }
        }

        return matched;

    }

    /**
     * For each mute, the first online player with that hash is shown as "player(stored)",
     * otherwise just the stored name. Example: stored name Red with online player Blue gives
     * "Blue(Red)\n".
     */
    public String ListMute(ArrayList<PlayerNew> all_players){
        String temp = "";
        boolean matched;

        temp+= "-----Mutes-----\n";

        for(int i=0; i<mutes.size(); i++){

            matched = false;

            //see if we have a player on so we can get the player name too
            for(int j=0; j<all_players.size() && !matched; j++){
                if(all_players.get(j).device_hashkey!=null&&all_players.get(j).device_hashkey.equals(mutes.get(i).device_hash)){
                    temp += all_players.get(j).name + "(" +mutes.get(i).name + ")" + "\n";
                    matched = true;
                }
            }

            //player not online us cached one
            if(!matched){
                temp += mutes.get(i).name + "\n";
            }
        }

        return temp;
    }

    private void PlayerAddedGiveMute(PlayerNew player, ArrayList<PlayerNew> all_players){

       boolean matched = false;

        for(int i=0; i<mutes.size() && !matched; i++){

            // Has the same null guards as PlayerAddedGiveAlias; the first matching entry sets
            // muted and ends the loop.
            if(player!=null&&player.device_hashkey!=null&&mutes.get(i).device_hash!=null&& player.device_hashkey.equals(mutes.get(i).device_hash)){
                //assign mute
                player.muted = true;
                matched = true;
            }

        }

    }

    //blocks
    public void AddBlock(String _device_hash, String player_name, ArrayList<PlayerNew> all_players){

         // Works like AddMute but sets blocked: a hash that is already listed keeps its stored
         // name, and the first online player with the hash is blocked.
         boolean matched=false;

        //add block entry in
        for(int i=0; i<blocks.size() && !matched; i++){
            if(blocks.get(i).device_hash.equals(_device_hash)){
                matched = true;
            }
        }
        if(!matched) {
            blocks.add(new MuteOrBlock(player_name, _device_hash));
        }

        //assign to device if in game
        for(int i=0; i<all_players.size(); i++){
            if(all_players.get(i).device_hashkey == null){
                LOG.d("JSONPREFS: PLAYER IS NULL!!!! player name: " + all_players.get(i).name);
            }
            else if(all_players.get(i).device_hashkey.equals(_device_hash)){
                all_players.get(i).blocked = true;
                break;
            }
        }

    }

    /**
     * Returns whether a stored block was removed; the first matching online player is unblocked in
     * either case.
     */
    public boolean RemoveBlock(String _device_hash, ArrayList<PlayerNew> all_players){

        boolean matched = false;

        //remove from array list
        for(int i=blocks.size()-1; i>-1 ; i--){
            if(blocks.get(i).device_hash.equals(_device_hash)){
                blocks.remove(i);
                matched = true;
                break;
            }
        }

        //unblock the player if in game
        for(int i=0; i<all_players.size(); i++){
            // As in AddBlock, a player with no hash is skipped.
            if(all_players.get(i).device_hashkey != null && all_players.get(i).device_hashkey.equals(_device_hash)){
                all_players.get(i).blocked = false;
                break;
            }
        }

        return matched;

    }

    /**
     * Builds its text the same way as ListMute, using blocks, with the online player's name first
     * and the stored name in brackets.
     */
    public String ListBlock(ArrayList<PlayerNew> all_players){

        String temp = "";
        boolean matched;

        temp+= "-----Blocks-----\n";
        for(int i=0; i<blocks.size(); i++){
            matched = false;

            //see if we have a player on so we can get the player name too
            for(int j=0; j<all_players.size() && !matched; j++){
                if(all_players.get(j).device_hashkey!=null&&all_players.get(j).device_hashkey.equals(blocks.get(i).device_hash)){
                    temp += all_players.get(j).name + "(" +blocks.get(i).name + ")" + "\n";
                    matched = true;
                }
            }

            //player not online us cached one
            if(!matched){
                temp += blocks.get(i).name + "\n";
            }
        }

        return temp;
    }

    private void PlayerAddedGiveBlock(PlayerNew player, ArrayList<PlayerNew> all_players){

        boolean matched = false;

        for(int i=0; i<blocks.size() && !matched; i++){

            // The three null checks run before equals, so an entry or player without a hash never
            // matches.
            if(player!=null && player.device_hashkey!=null && blocks.get(i).device_hash!=null){

                if(player.device_hashkey.equals(blocks.get(i).device_hash)){
                    //assign block
                    LOG.d("JSONPrefs: PlayerAddedGiveBlock: player connected we have a block for: " + blocks.get(i).device_hash + ", name: " + blocks.get(i).name + ", player hash: " + player.device_hashkey);
                    player.blocked = true;

                    matched = true;
                }

            }

        }

    }

    public void SavePrefs(){

        String json_text = WriteJSON();

        //write all the json out for saving
        LOG.d("JSONPRefs: Saving out JSON to disk, JSON: " + "\n" + json_text);
        // Writes to the local file that LoadPrefs checks first, so a saved copy takes precedence
        // over the internal one on the next load.
        if(json_text!=null) {
            try {
                // Passing false replaces the file's contents instead of appending to them.
                Gdx.files.local(folder + "prefs.json").writeString(json_text, false);
            }
            catch(NullPointerException n){
                // A null pointer here is sent as a crash report instead of thrown. The message
                // records whether the text, Gdx.files or Gdx.app was null.
                Game.ainterface.SendCrashReport(n, "all_json=null?:" + (json_text==null) + "_GDX_files_null_" + (Gdx.files==null) + "Gdx_null_" + (Gdx.app==null), false);
            }
        }

    }

    /**
     * Produces
     * {"aliases":[{"device_hash","alias"}],"mutes":[{"device_hash","name"}],"blocks":[{"device_hash","name"}]}.
     * These are the keys LoadPrefsInternally reads, so a saved file loads back into the same
     * lists.
     */
    private String WriteJSON(){

        StringWriter json_writer;
        json_writer = new StringWriter();
        // A fresh StringWriter on every call keeps text from earlier calls out of the result.
        json.setWriter(json_writer);

        json.writeObjectStart();

        //aliases
        json.writeArrayStart("aliases");
        for(int i=0; i<aliases.size(); i++){
            json.writeObjectStart();
            json.writeValue("device_hash", aliases.get(i).device_hash);
            json.writeValue("alias", aliases.get(i).alias);
            json.writeObjectEnd();
        }
        json.writeArrayEnd();

        //mutes
        json.writeArrayStart("mutes");
        for(int i=0; i<mutes.size(); i++){
            json.writeObjectStart();
            json.writeValue("device_hash", mutes.get(i).device_hash);
            json.writeValue("name", mutes.get(i).name);
            json.writeObjectEnd();
        }
        json.writeArrayEnd();

        //blocks
        json.writeArrayStart("blocks");
        for(int i=0; i<blocks.size(); i++){
            json.writeObjectStart();
            json.writeValue("device_hash", blocks.get(i).device_hash);
            json.writeValue("name", blocks.get(i).name);
            json.writeObjectEnd();
        }
        json.writeArrayEnd();

        json.writeObjectEnd();

        return json_writer.toString();

    }

    /**
     * One stored alias; the constructor takes the alias first and the device hash second.
     */
    public static class Alias{

        String device_hash;
        String alias;

        public Alias(String a, String dh){
            alias = a;
            device_hash = dh;
        }

    }

    /**
     * One entry in the mute or block list; the constructor takes the stored name first and the
     * device hash second.
     */
    public static class MuteOrBlock{

        String device_hash;
        String name;

        public MuteOrBlock(String n, String dh){
            name = n;
            device_hash = dh;
        }

    }

}
