/*
 * Keeps the game's persistent state: settings, on-screen control layout, leaderboard counters and
 * achievements live in static fields mirrored to a libGDX Preferences store, while player and
 * world saves are files under the selected game-type folder. The constructor reads the
 * preferences, or writes first-run defaults, and then loads the JSON preferences. Start must
 * follow to attach localization, asset manager and interface, create empty player and world lists,
 * and scale control sizes to screen density. LoadCharactersAndWorlds then fills the lists from
 * disk, and the save, delete and lookup methods keep list entries and files in step by matching
 * file_num.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Interface;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.JsonPrefs;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.kryo.KryoException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

//Data is saved to prefs from SavedGameData
public class SavedGameData {
    /* TODO: upon thinking about this more:
    the purpose of this class isn't to contain save data, but to provide access methods to all save data
     */

public String device_hashkey;
/**
 * Set only by Start; the load path in this class reaches the interface through Game.ainterface
 * instead.
 */
Interface ainterface;
/**
 * Null until Start runs, so SaveSavedGameData skips writing the language key before then.
 */
Localization localization;
/**
 * Passed to every PlayerNew and World_2015_07_26 built while loading, so LoadCharactersAndWorlds
 * needs Start to have run first.
 */
ExternalAssetManager eam;

/**
 * Created while the object is built, so Gdx.app must already exist; every get and put in this
 * class goes through this one store.
 */
private Preferences prefs = Gdx.app.getPreferences(".gardevio_the_hinterlands");
/**
 * Sizes the slot table in GetFileNumPlayer, so player file numbers fall in 0 to 5.
 */
public static final int players_max = 6;
/**
 * Sizes the slot table in GetFileNumWorld, so world file numbers fall in 0 to 5.
 */
public static final int worlds_max = 6;

//Multiplayer only! Is set to ip_default,or can be customized by user for a custom ip address(again, multiplayer only, off by default)
//TODO: eventually load this value via a json text file
public static final String ip_default = "192.168.1.1";
/**
 * Read from the "server_ip" key, or set to ip_default on first run.
 */
public static String server_ip;
public static String server_port;
/**
 * Rebuilt by CommonSetup and LoadCharacters; entries are matched by file_num, not by list
 * position.
 */
public ArrayList<PlayerNew> players;
public ArrayList<World_2015_07_26> worlds;
public Settings settings;
/**
 * Boxed Boolean, so it stays null until LoadSavedGameData assigns it; unboxing it earlier would
 * throw.
 */
public static Boolean sound;//store sound prefs
public static Boolean music;//store music prefs
/**
 * Uses a default of true when the key is missing, unlike sound and music, which read as false.
 */
public static Boolean lighting_enabled = true;
public static Boolean rate_no_ask;//store rate prefs. if true, no ask again on never showing the game until the user presses the menu button to rate
public static int cursor_offset = 0;//-1 = on top of character, 0 = down a bit, 1= way down there, lower means lower
public static int multiplayer_dd1 = 0;//map val multipleayer screen renderer
public static int multiplayer_dd2 = 0;//map val multipleayer screen renderer

//button size, padding, locations
public static int btn_inven_size = 50;
public static int btn_inven_padding = 32;
public static int btn_padding = 10;
public static int btn_jump_size = 75;
/**
 * Computed once at class load from the screen width at that moment; RecalcBtnPos and
 * ConvertUIFromInchesToPX recompute it.
 */
public static int btn_jump_x = Game.SCREEN_WIDTH - btn_jump_size - btn_padding;//some good starting default values for metro nexus s, dpi 458

/**
 * With the default jump size of 75 this is 150, and the next line places the joystick centre at
 * 150/2 + 10 = 85.
 */
public static int joystick_L_size = 2* btn_jump_size;//some good starting default values for metro nexus s, dpi 458
public static int joystick_L_x = joystick_L_size/2 + btn_padding;//some good starting default values for metro nexus s, dpi 458


//button customizations
public static int cust_jstck_L_off_x = 0;
public static int cust_jstck_L_off_y = 0;
public static float cust_jstck_L_scale = 1;//scale of zero is bad

public static int cust_quick_sel_off_x = 0;
public static int cust_quick_sel_off_y = 0;
public static float cust_quick_sel_scale = 1;//scale of zero is bad

/**
 * Not part of the scale checks in LoadSavedGameData; reset to 0 by ResetCustomizations and on
 * first run.
 */
public static int cust_quick_sel_extra_width = 0;

public static int cust_jump_off_x = 0;
public static int cust_jump_off_y = 0;
public static float cust_jump_scale = 1;//scale of zero is bad

public static int cust_attack_light_off_x = 0;
public static int cust_attack_light_off_y = 0;
public static float cust_attack_light_scale = 1;//scale of zero is bad

public static int cust_attack_heavy_off_x = 0;
public static int cust_attack_heavy_off_y = 0;
public static float cust_attack_heavy_scale = 1;//scale of zero is bad

public static int cust_block_off_x = 0;
public static int cust_block_off_y = 0;
public static float cust_block_scale = 1;//scale of zero is bad

public static int cust_inven_off_x = 0;
public static int cust_inven_off_y = 0;
public static float cust_inven_scale = 1;//scale of zero is bad

public static int cust_settings_off_x = 0;
public static int cust_settings_off_y = 0;
public static float cust_settings_scale = 1;//scale of zero is bad

public static int cust_chat_off_x = 0;
public static int cust_chat_off_y = 0;
public static float cust_chat_scale = 1;//scale of zero is bad

/**
 * Persisted under "tars_off"; a missing key reads back as false.
 */
public static Boolean tars_off = false;

/**
 * Incremented on every load of existing prefs, but stored only when SaveSavedGameData runs.
 */
public int startups;

/**
 * Forced to true on every non-desktop load, so the stored value only matters on desktop.
 */
public static Boolean controls_on_screen = true; //changes displayed controllers

//Game leaderboard scores
public static int leader_enemies_killed = 0;//all worlds counted, Not EnemiesKilledTotal because that will change when a player dies and the stats reset
/**
 * Saved and loaded with the other prefs; nothing in this class increments it.
 */
public static int leader_minutes_played = 0;

//Game achievements
public static Boolean achiev_axe_man = false;
public static Boolean achiev_crafty_char = false;
public static Boolean achiev_tar_whisperer = false;
public static Boolean achiev_frog_man = false;
public static Boolean achiev_lazarus_man = false;
public static Boolean achiev_mole_man = false;
public static Boolean achiev_the_15_min_survival = false;
public static Boolean achiev_tar_harvester = false;
public static Boolean achiev_multiplayer_started = false;
public static Boolean achiev_the_hunger = false;
public static Boolean achiev_unlucky = false;
public static Boolean achiev_marksman = false;
public static Boolean achiev_diamonds = false;

/**
 * Loaded from the "lang" key, but saved from localization.LANG, not from this field.
 */
public static int LANG_SELECTED = 0;//language to display

//if loading a version that is older than this, all button customizations will be deleted
public static float reset_settings_before_version = .383f;
/**
 * Written to "button_custom_version" on save; a stored value below this one triggers
 * ResetCustomizations on load.
 */
public float button_custom_version = 1f;//if this is set to something less than the above value, reset customizations

public static Boolean disable_on_screen_controls = false;//MUST BE SET TO FALSE ON RELEASE!!!!! developer settings ONLY
/**
 * -1 is the default both on first run and when the key is missing.
 */
public static int MOD_SELECTED = -1;
public static Boolean gibbs_off = false;//only used during screenshots to disable gibbs

/**
 * Created after LoadSavedGameData in the constructor and saved at the end of every
 * SaveSavedGameData.
 */
public JsonPrefs json_prefs;

/**
 * Hours since the Unix epoch at the last collection; 0 means no reward has been collected yet.
 */
public static int reward_last_hour = 0;
/**
 * Hours; DailyRewardTimePassed seeds a never-collected reward with this same 24-hour gap.
 */
public int reward_delay = 24;//leave at one day for release, no shorter!!!!
/**
 * Loads the preference-backed statics first, then the JSON preferences; the lists, settings and
 * interface references stay unset until Start.
 */
public SavedGameData() {

    LOG.d("preferences retrieved, with value =  " + prefs);
    LoadSavedGameData();

    json_prefs = new JsonPrefs();
    json_prefs.LoadPrefs();
}

/**
 * Scales the base sizes in place by the display density and rebuilds the derived positions from
 * them. Because sizes are multiplied in place, each further call scales them again.
 */
public void ConvertUIFromInchesToPX() {
    //if on android, convert inches to pixels. if on desktop, do nothing, the numbers are right
    float density = Gdx.graphics.getDensity();
    LOG.d("SavedGameData: Density found to be: " + density);

    // Desktop always uses a factor of 1, whatever density libGDX reports.
    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
        density = 1f;
    }

    // Compound assignment casts the float product back to int, dropping fractions: with density
    // 1.5, a size of 50 becomes 75 and a padding of 10 becomes 15.
    btn_inven_size *= density;
    btn_inven_padding *= density;
    btn_padding *= density;
    btn_jump_size *= density;
    // With jump size 150, padding 20 and a screen width of 1280, the button sits at x = 1280 - 150
    // - 20 = 1110.
    btn_jump_x = Game.SCREEN_WIDTH - btn_jump_size - btn_padding;//some good starting default values for metro nexus s, dpi 458


    joystick_L_size = 2* btn_jump_size;//some good starting default values for metro nexus s, dpi 458
    joystick_L_x = joystick_L_size/2 + btn_padding;//some good starting default values for metro nexus s, dpi 458
}

/**
 * Recomputes both positions from the current sizes and Game.SCREEN_WIDTH at call time, without
 * rescaling anything.
 */
public void RecalcBtnPos() {
    btn_jump_x = Game.SCREEN_WIDTH - btn_jump_size - btn_padding;//some good starting default values for metro nexus s, dpi 458
    // Multiplying by 0.5f and casting truncates like the integer division elsewhere: a size of 151
    // with padding 10 gives 75 + 10 = 85.
    joystick_L_x = (int) (joystick_L_size * 0.5f + btn_padding);//some good starting default values for metro nexus s, dpi 458
}

/**
 * Stores the three references, then sets up empty lists and the density scaling, and finally reads
 * the bundled settings file.
 */
public void Start(Localization tlocalization, ExternalAssetManager team, Interface tainterface) {

    localization = tlocalization;
    eam = team;
    ainterface = tainterface;

    // The references must be stored first, because CommonSetup's scaling and later loads depend on
    // state set here.
    CommonSetup();

    // Reads the asset settings file and sets the font shader flag from it.
    settings = new Settings();

}

/**
 * Replaces both lists with empty ones, so any loaded players or worlds are dropped until
 * LoadCharactersAndWorlds runs again.
 */
public void CommonSetup() {
    players = new ArrayList<PlayerNew>();
    worlds = new ArrayList<World_2015_07_26>();
    LOG.d("SAVEDGAMEDATA: FINISHED LOADING CHARACTERS WITH SIZE: " + players.size());

    // Density scaling runs only when not standalone, and it runs on every CommonSetup call.
    if (Game.IS_STANDALONE == false) {
        ConvertUIFromInchesToPX();
    }


}

/**
 * Reads every preference-backed static when the "exists" flag is set, or else assigns first-run
 * defaults and saves them at once. Missing keys read as false, 0 or 0f unless a default is given.
 * A NullPointerException anywhere aborts the rest of the load and is only logged.
 */
public void LoadSavedGameData() {
    try {
        // "exists" is written true only by SaveSavedGameData, so it marks whether any save has
        // happened on this device.
        if (prefs.getBoolean("exists")) {
            LOG.d("SAVEDGAMEDATA: prefs exist!");
            sound = prefs.getBoolean("sound");
            music = prefs.getBoolean("music");
            lighting_enabled = prefs.getBoolean("lighting_enabled", true);
            cursor_offset = prefs.getInteger("cursor_offset");

            rate_no_ask = prefs.getBoolean("rate_no_ask");

            startups = prefs.getInteger("startups");

            server_ip = prefs.getString("server_ip");
            // The port is kept as a string; a missing key falls back to the Kryo TCP port as text.
            server_port = prefs.getString("server_port", "" + NetworkKryo.TcpPort);

            multiplayer_dd1 = prefs.getInteger("multiplayer_dd1");
            multiplayer_dd2 = prefs.getInteger("multiplayer_dd2");

            // The count rises on each load; the new value goes to analytics right away but reaches
            // prefs only on the next save.
            startups++;
            Game.ainterface.TrackCustomVar("StartupNum", 8, startups + "");

            // A save from a game version below reset_settings_before_version skips all stored
            // customizations and resets them; a missing "version" key reads as 0, which also
            // resets.
            if (prefs.getFloat("version", 0f) < reset_settings_before_version) {
                ResetCustomizations();
            } else {

                cust_jstck_L_off_x = prefs.getInteger("cust_jstck_L_off_x");
                cust_jstck_L_off_y = prefs.getInteger("cust_jstck_L_off_y");
                cust_jstck_L_scale = prefs.getFloat("cust_jstck_L_scale");


                cust_quick_sel_off_x = prefs.getInteger("cust_quick_sel_off_x");
                cust_quick_sel_off_y = prefs.getInteger("cust_quick_sel_off_y");
                cust_quick_sel_scale = prefs.getFloat("cust_quick_sel_scale");
                // These later keys pass defaults, so a save written before they existed still
                // yields offsets of 0 and scales of 1.
                cust_quick_sel_extra_width = prefs.getInteger("cust_quick_sel_extra_width", 0);

                cust_jump_off_x = prefs.getInteger("cust_jump_off_x", 0);
                cust_jump_off_y = prefs.getInteger("cust_jump_off_y", 0);
                cust_jump_scale = prefs.getFloat("cust_jump_scale", 1);

                cust_attack_light_off_x = prefs.getInteger("cust_attack_light_off_x", 0);
                cust_attack_light_off_y = prefs.getInteger("cust_attack_light_off_y", 0);
                cust_attack_light_scale = prefs.getFloat("cust_attack_light_scale", 1);

                cust_attack_heavy_off_x = prefs.getInteger("cust_attack_heavy_off_x", 0);
                cust_attack_heavy_off_y = prefs.getInteger("cust_attack_heavy_off_y", 0);
                cust_attack_heavy_scale = prefs.getFloat("cust_attack_heavy_scale", 1);

                cust_block_off_x = prefs.getInteger("cust_block_off_x", 0);
                cust_block_off_y = prefs.getInteger("cust_block_off_y", 0);
                cust_block_scale = prefs.getFloat("cust_block_scale", 1);

                cust_inven_off_x = prefs.getInteger("cust_inven_off_x");
                cust_inven_off_y = prefs.getInteger("cust_inven_off_y");
                cust_inven_scale = prefs.getFloat("cust_inven_scale");

                cust_settings_off_x = prefs.getInteger("cust_settings_off_x");
                cust_settings_off_y = prefs.getInteger("cust_settings_off_y");
                cust_settings_scale = prefs.getFloat("cust_settings_scale");

                cust_chat_off_x = prefs.getInteger("cust_chat_off_x");
                cust_chat_off_y = prefs.getInteger("cust_chat_off_y");
                cust_chat_scale = prefs.getFloat("cust_chat_scale");
                // A missing "cust_chat_scale" key reads as 0, so it is mapped back to 1 here.
                if (cust_chat_scale == 0) {
                    cust_chat_scale = 1;
                }

                // If any one of these five scales is below 0.1, all five are set back to 1
                // together; the attack, block and chat scales are not part of this check.
                if (cust_jstck_L_scale < .1 || cust_jump_scale < .1 || cust_inven_scale < .1 || cust_quick_sel_scale < .1 || cust_settings_scale < .1) {
                    cust_settings_scale = 1;
                    cust_quick_sel_scale = 1;
                    cust_inven_scale = 1;
                    cust_jump_scale = 1;
                    cust_jstck_L_scale = 1;

                }
            }

            tars_off = prefs.getBoolean("tars_off");

            leader_enemies_killed = prefs.getInteger("leader_enemies_killed");
            leader_minutes_played = prefs.getInteger("leader_minutes_played");

            achiev_axe_man = prefs.getBoolean("achiev_axe_man");
            achiev_crafty_char = prefs.getBoolean("achiev_crafty_char");
            achiev_tar_whisperer = prefs.getBoolean("achiev_tar_whisperer");
            achiev_frog_man = prefs.getBoolean("achiev_frog_man");
            achiev_lazarus_man = prefs.getBoolean("achiev_lazarus_man");
            achiev_mole_man = prefs.getBoolean("achiev_mole_man");
            achiev_the_15_min_survival = prefs.getBoolean("achiev_the_15_min_survival");
            achiev_tar_harvester = prefs.getBoolean("achiev_tar_harvester");
            achiev_the_hunger = prefs.getBoolean("achiev_the_hunger");
            achiev_unlucky = prefs.getBoolean("achiev_unlucky");
            achiev_marksman = prefs.getBoolean("achiev_marksman");
            achiev_diamonds = prefs.getBoolean("achiev_diamonds");

            LANG_SELECTED = prefs.getInteger("lang");
            MOD_SELECTED = prefs.getInteger("mod_selected", -1);

            reward_last_hour = prefs.getInteger("reward_last_hour", 0);

            // A default of 0 means a save lacking this key always falls below
            // button_custom_version and gets reset.
            float temp_button_version = prefs.getFloat("button_custom_version", 0);
            LOG.d("SavedGameData: loaded button_custom_version: " + temp_button_version);
            if (temp_button_version < button_custom_version) {
                ResetCustomizations();
            }

            controls_on_screen = prefs.getBoolean("controls_on_screen", true);


            // The stored value is kept only on desktop; every other platform shows touch controls.
            if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                //android's main input is touch controls. enable always
                controls_on_screen = true;
            }

            SecureRandom random = new SecureRandom();
            // Reuses the stored key when present; otherwise a fresh 130-bit random number is
            // written in base 32, and it is persisted on the next save.
            device_hashkey = prefs.getString("device_hashkey",  new BigInteger(130, random).toString(32));
        } else {

            LOG.d("SAVEDGAMEDATA: prefs do not exist!");
            // First-run path: every preference-backed static gets a default, and the defaults are
            // saved before the method returns.
            sound = true;//assume it is on
            music = true;//assume it is on
            lighting_enabled = true;
            cursor_offset = 0;

            rate_no_ask = false;

            startups = 1;

            server_ip = ip_default;
            server_port = "" + NetworkKryo.TcpPort;
            multiplayer_dd1 = 0;
            multiplayer_dd2 = 0;



            cust_chat_scale = 1;
            cust_settings_scale = 1;
            cust_quick_sel_scale = 1;
            cust_inven_scale = 1;
            cust_jump_scale = 1;
            cust_jstck_L_scale = 1;

            cust_quick_sel_off_y = 0;
            cust_quick_sel_off_x = 0;
            cust_quick_sel_extra_width = 0;

            leader_enemies_killed = 0;
            leader_minutes_played = 0;

            achiev_axe_man = false;
            achiev_crafty_char = false;
            achiev_tar_whisperer = false;
            achiev_frog_man = false;
            achiev_lazarus_man = false;
            achiev_mole_man = false;
            achiev_the_15_min_survival = false;
            achiev_tar_harvester = false;
            achiev_the_hunger = false;
            achiev_unlucky = false;
            achiev_marksman = false;
            achiev_diamonds = false;
            MOD_SELECTED = -1;
            reward_last_hour = 0;

            controls_on_screen = true;
            // Desktop first runs start with the cursor offset at -1 and on-screen controls hidden.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                cursor_offset = -1;
                controls_on_screen = false;
            }

            SecureRandom random = new SecureRandom();
            // A new random key is made for a first run, so a fresh prefs store gives the device a
            // fresh key.
            device_hashkey = new BigInteger(130, random).toString(32);

            // Writes the defaults and sets "exists", so the next start takes the load path above.
            SaveSavedGameData();
        }
        LOG.d("preferences retrieved, with sound =  " + sound);

    } catch (NullPointerException e) {
        LOG.d("ERROR: could not load saved game data due to null value");
        e.printStackTrace();
    }
}

/**
 * Sets every button scale to 1 and every offset and extra width to 0; nothing is written to prefs
 * until SaveSavedGameData runs.
 */
public void ResetCustomizations() {
    LOG.d("SavedGameData: ResetCustomizations!!!");
    cust_block_scale = 1;
    cust_attack_heavy_scale = 1;
    cust_attack_light_scale = 1;
    cust_chat_scale = 1;
    cust_settings_scale = 1;
    cust_quick_sel_scale = 1;
    cust_inven_scale = 1;
    cust_jump_scale = 1;
    cust_jstck_L_scale = 1;

    cust_block_off_y = 0;
    cust_block_off_x = 0;
    cust_attack_heavy_off_y = 0;
    cust_attack_heavy_off_x = 0;
    cust_attack_light_off_y = 0;
    cust_attack_light_off_x = 0;
    cust_chat_off_y = 0;
    cust_chat_off_x = 0;
    cust_settings_off_y = 0;
    cust_settings_off_x = 0;
    cust_inven_off_y = 0;
    cust_inven_off_x = 0;
    cust_jump_off_y = 0;
    cust_jump_off_x = 0;
    cust_quick_sel_extra_width = 0;

    cust_jstck_L_off_y = 0;
    cust_jstck_L_off_x = 0;

    cust_quick_sel_off_y = 0;
    cust_quick_sel_off_x = 0;
}

/**
 * Players load before worlds; each call rebuilds its list from the files on disk.
 */
public void LoadCharactersAndWorlds() {
    LoadCharacters();
    LoadWorlds();
}


/**
 * Writes every preference-backed static back under the same keys LoadSavedGameData reads, flushes
 * the store, and then saves the JSON preferences.
 */
public void SaveSavedGameData() {
    prefs.putBoolean("music", music);
    prefs.putBoolean("sound", sound);
    prefs.putBoolean("lighting_enabled", lighting_enabled);

    prefs.putInteger("cursor_offset", cursor_offset);
    prefs.putBoolean("rate_no_ask", rate_no_ask);

    // Setting this flag is what makes the next load read stored values rather than first-run
    // defaults.
    prefs.putBoolean("exists", true);
    prefs.putInteger("startups", startups);

    prefs.putString("server_ip", server_ip);
    prefs.putString("server_port", server_port);
    prefs.putInteger("multiplayer_dd1", multiplayer_dd1);
    prefs.putInteger("multiplayer_dd2", multiplayer_dd2);

    prefs.putInteger("cust_jstck_L_off_x", cust_jstck_L_off_x);
    prefs.putInteger("cust_jstck_L_off_y", cust_jstck_L_off_y);
    prefs.putFloat("cust_jstck_L_scale", cust_jstck_L_scale);

    prefs.putInteger("cust_quick_sel_off_x", cust_quick_sel_off_x);
    prefs.putInteger("cust_quick_sel_off_y", cust_quick_sel_off_y);
    prefs.putFloat("cust_quick_sel_scale", cust_quick_sel_scale);

    prefs.putInteger("cust_quick_sel_extra_width", cust_quick_sel_extra_width);

    prefs.putInteger("cust_jump_off_x", cust_jump_off_x);
    prefs.putInteger("cust_jump_off_y", cust_jump_off_y);
    prefs.putFloat("cust_jump_scale", cust_jump_scale);

    prefs.putInteger("cust_attack_light_off_x", cust_attack_light_off_x);
    prefs.putInteger("cust_attack_light_off_y", cust_attack_light_off_y);
    prefs.putFloat("cust_attack_light_scale", cust_attack_light_scale);

    prefs.putInteger("cust_attack_heavy_off_x", cust_attack_heavy_off_x);
    prefs.putInteger("cust_attack_heavy_off_y", cust_attack_heavy_off_y);
    prefs.putFloat("cust_attack_heavy_scale", cust_attack_heavy_scale);

    prefs.putInteger("cust_block_off_x", cust_block_off_x);
    prefs.putInteger("cust_block_off_y", cust_block_off_y);
    prefs.putFloat("cust_block_scale", cust_block_scale);

    prefs.putInteger("cust_inven_off_x", cust_inven_off_x);
    prefs.putInteger("cust_inven_off_y", cust_inven_off_y);
    prefs.putFloat("cust_inven_scale", cust_inven_scale);

    prefs.putInteger("cust_settings_off_x", cust_settings_off_x);
    prefs.putInteger("cust_settings_off_y", cust_settings_off_y);
    prefs.putFloat("cust_settings_scale", cust_settings_scale);

    prefs.putInteger("cust_chat_off_x", cust_chat_off_x);
    prefs.putInteger("cust_chat_off_y", cust_chat_off_y);
    prefs.putFloat("cust_chat_scale", cust_chat_scale);

    prefs.putBoolean("tars_off", tars_off);

    prefs.putInteger("leader_enemies_killed", leader_enemies_killed);
    prefs.putInteger("leader_minutes_played", leader_minutes_played);

    prefs.putBoolean("achiev_axe_man", achiev_axe_man);
    prefs.putBoolean("achiev_crafty_char", achiev_crafty_char);
    prefs.putBoolean("achiev_tar_whisperer", achiev_tar_whisperer);
    prefs.putBoolean("achiev_frog_man", achiev_frog_man);
    prefs.putBoolean("achiev_lazarus_man", achiev_lazarus_man);
    prefs.putBoolean("achiev_mole_man", achiev_mole_man);
    prefs.putBoolean("achiev_the_15_min_survival", achiev_the_15_min_survival);
    prefs.putBoolean("achiev_tar_harvester", achiev_tar_harvester);
    prefs.putBoolean("achiev_the_hunger", achiev_the_hunger);
    prefs.putBoolean("achiev_unlucky", achiev_unlucky);
    prefs.putBoolean("achiev_marksman", achiev_marksman);
    prefs.putBoolean("achiev_diamonds", achiev_diamonds);

    // Before Start, localization is null, so the stored language key keeps its old value.
    if (localization != null) {
        prefs.putInteger("lang", localization.LANG);
    }
    prefs.putInteger("mod_selected", MOD_SELECTED);
    prefs.putInteger("reward_last_hour", reward_last_hour);


    prefs.putFloat("button_custom_version", button_custom_version);
    prefs.putString("device_hashkey", device_hashkey);

    try {
        // The current game version is stored so the next load can compare it with
        // reset_settings_before_version.
        prefs.putFloat("version", Game.VERSION_FLOAT);
    } catch (NumberFormatException e) {
        LOG.d("ERROR: Saved Game data couldn't save version number properly! version: " + Game.VERSION_MINOR);
    }

    prefs.putBoolean("controls_on_screen", controls_on_screen);

    try {
        // A failed flush is only logged, so the values set above may not persist, and the JSON
        // save below still runs.
        prefs.flush();
    } catch (GdxRuntimeException e) {
        LOG.d("ERROR(SavedGameData): Could not flush preferences(maybe due to online version)!!");
    }

    // Requires json_prefs to be set, which the constructor does after its first LoadSavedGameData.
    json_prefs.SavePrefs();

}

/**
 * Returns the lowest player slot no loaded player uses. With file numbers 0, 1 and 3, slots 0, 1
 * and 3 are marked used and 2 is returned; an empty list gives 0, and so does a full one.
 */
public int GetFileNumPlayer() {
    int i;
    if (players.size() > 0) {
        // A true entry marks a free slot, despite the array's name.
        Boolean[] num_taken = new Boolean[players_max];
        for (i = 0; i < players_max; i++) {
            num_taken[i] = true;
        }
        for (i = 0; i < players.size(); i++) {
            // Each file_num is used directly as an index, so it must lie in 0 to players_max - 1.
            num_taken[players.get(i).file_num] = false;
        }

        for (i = 0; i < players_max; i++) {
            if (num_taken[i] == true) {
                return i;
            }
        }
    }
    return 0;
}

/**
 * Same lowest-free-slot search as GetFileNumPlayer, applied to the world list: worlds at 0 and 2
 * give 1, and an empty list gives 0.
 */
public int GetFileNumWorld() {
    int i;
    if (worlds.size() > 0) {
        Boolean[] num_taken = new Boolean[worlds_max];
        for (i = 0; i < worlds_max; i++) {
            num_taken[i] = true;
        }
        for (i = 0; i < worlds.size(); i++) {
            num_taken[worlds.get(i).file_num] = false;
        }

        for (i = 0; i < worlds_max; i++) {
            if (num_taken[i] == true) {
                return i;
            }
        }
    }
    return 0;
}

//will always make a new one
public void SaveNewCharacter(PlayerNew player, ExternalAssetManager eam) {
    FileHandle temp_fh;
    // The slot is chosen before gear and timestamp are set, and this number also becomes the
    // player's list index below.
    player.file_num = GetFileNumPlayer();
    player.SetTimeStampCreation();
    // Default gear depends on the game mode; a mode that is neither creative nor survival leaves
    // the inventory as given.
    if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE) {
        player.SetDefaultGearCreative();
    } else if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL) {
        player.SetDefaultGear();
    }


    LOG.d("SAVED GAME:about to add player with inven size: " + player.items.GetItemCounts().length + " and item held: " + player.GetItemHeld());
    // Inserts at the index equal to file_num rather than appending, so list position matches slot
    // number only while the slots fill in order.
    players.add(player.file_num, player);
    LOG.d("SAVED GAME: finished saving player, with item held: " + players.get(player.file_num).GetItemHeld());

    String saveFolder = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players";
    temp_fh = Constants.GetFileHandle(saveFolder);
    // Creates the players folder first so SaveToDisk can write into it even on a fresh install.
    temp_fh.mkdirs();


    player.SaveToDisk(saveFolder);

    LOG.d("SAVED GAME: finished saving player, with item held: " + players.get(player.file_num).GetItemHeld() + ", and pos: " + player.file_num);
    LOG.d("SAVED GAME DATA: SAVING OUT NEW PLAYER NAME: " + player.name + ", FILE NUM: " + player.file_num);
}

/**
 * Copies the passed player's inventory and held item into the matching list entry, then writes the
 * passed player to disk.
 */
public void SaveExistingCharacter(PlayerNew player, ExternalAssetManager eam) {
    FileHandle temp_fh;
    UpdatePlayerFromGame(player, eam);
    String saveFolder = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players";
    temp_fh = Constants.GetFileHandle(saveFolder);
    temp_fh.mkdirs();

    player.SaveToDisk(saveFolder);

    LOG.d("SAVED GAME DATA: SAVED OUT EXISTING PLAYER NAME: " + player.name + ", FILE NUM: " + player.file_num);
}

/**
 * Removes the first list entry with the same file_num and deletes the matching file; the file name
 * follows the player<n>.plr pattern LoadCharacters expects.
 */
public void DeleteCharacter(PlayerNew player) {
    for (int i = 0; i < players.size(); i++) {
        if (players.get(i).file_num == player.file_num) {
            players.remove(i);
            break;
        }
    }
    String saveFile = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players/player" + player.file_num + ".plr";
    FileHandle temp_fh = Constants.GetFileHandle(saveFile);
    temp_fh.delete();

    LOG.d("SAVED GAME DATA: DeleteCharacter deleting file name: " + saveFile);
}

/**
 * Rebuilds the player list from every .plr file in the players folder. Each file holds a 4-byte
 * version, a 4-byte payload length, then the payload. I/O failures end the whole load with a
 * RuntimeException.
 */
public void LoadCharacters() {
    players = new ArrayList<PlayerNew>();
    FileInputStream fis;

    String folder_name = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players";
    LOG.d("SAVED GAME DATA: LoadCharacters: loading characters! foldername: " + folder_name);

    // Survival mode first moves any players from the old folder, so this listing also picks them
    // up.
    if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL) {
        MovePlayersFromOldLocToNew();
    }

    FileHandle folderfh = Constants.GetFileHandle(folder_name);
    folderfh.mkdirs();
    FileHandle[] player_files = folderfh.list("plr");

    //attempt to load files
    for (int pos = 0; pos < player_files.length; pos++) {
        try {
            fis = new FileInputStream(player_files[pos].file());
            PlayerNew player;

            try {
                int file_version;
                byte size_array[] = new byte[4];

                //read header
                fis.read(size_array);
                // The version is passed on to ReadPlayerFromByteArray so older layouts can be
                // parsed.
                file_version = Constants.GetIntFromByteArray(size_array, 0);
                LOG.d("SAVEDGAMEDATA:LOADCHARACTERS File " + pos + "file version is: " + file_version + ", files is:" + player_files[pos].file().getAbsolutePath() + ", name: " + player_files[pos].file().getName());

                player = new PlayerNew(eam);
                player.file_num = pos;


                int player_array_size;
                size_array = new byte[4];
                fis.read(size_array);
                // This length sizes the buffer for the rest of the file.
                player_array_size = Constants.GetIntFromByteArray(size_array, 0);
                LOG.d("SAVEDGAME LOAD PLAYERS: total size of players byte array = " + player_array_size);
                byte input_data[] = new byte[player_array_size];
                try {
                    fis.read(input_data);
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    String error_message = "Error1 Loading player reason: " + e.getMessage();
                    e.getMessage();
                    throw new RuntimeException(error_message);
                }


                // An empty payload is not parsed, so that player keeps its constructor defaults
                // and analytics are dispatched instead.
                if (player_array_size > 0) {
                    player.ReadPlayerFromByteArray(input_data, file_version);
                } else {
                    Game.ainterface.DispatchAnalytics();
                }

                fis.close();

            } catch (IOException e) {
                e.printStackTrace();
                String error_message = "Error2 Loading player reason: " + e.getMessage();
                throw new RuntimeException(error_message);


            }

            // Index 6 is the character right after the six letters of "player": for "player3.plr"
            // it is '3', giving file_num 3. Only a single digit is read, which fits slots 0 to 5.
            player.file_num = Character.getNumericValue(player_files[pos].name().charAt(6));

            players.add(player);
            LOG.d("SAVED GAME DATA: LOADED PLAYER: " + player.name + ", file name: " + player.file_num + "player.quick_sel_active" + player.quick_sel_active + "time stamp: " + player.timestamp_secs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            String error_message = "Error3 Loading player reason: " + e.getMessage();
            throw new RuntimeException(error_message);

        } catch (KryoException e) {
            // A Kryo failure skips this file: the player is never added and loading continues with
            // the next file.
            e.printStackTrace();

        }
    }

}

/**
 * Writes all preference-backed statics, including the leaderboard counters, through
 * SaveSavedGameData.
 */
public void SaveHighScore(int i) {//TODO: write out a high score to file, or xml?
    SaveSavedGameData();
}

/**
 * Does nothing when Game.dont_save_worlds is set; otherwise the world writes itself.
 */
public void SaveNewWorld(World_2015_07_26 world) {
    if (Game.dont_save_worlds) {
        return;
    }
    world.SaveWorld();

}

/**
 * Game.SAVING is true for the duration of the write, and the lock on the world makes any other
 * code that synchronizes on the same world wait until it ends.
 */
public void SaveExistingWorld(World_2015_07_26 world) {
    if (Game.dont_save_worlds) {
        return;
    }
    Game.SAVING = true;
    synchronized (world) {
        world.SaveWorld();
    }
    Game.SAVING = false;
}

/**
 * Rebuilds the world list with one entry per subdirectory of the worlds folder; plain files are
 * ignored.
 */
public void LoadWorlds() {
    worlds = new ArrayList<World_2015_07_26>();

    String folder_name = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds";
    if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL) {
        MoveWorldsFromOldLocToNew();
    }

    FileHandle folderfh = Constants.GetFileHandle(folder_name);
    folderfh.mkdirs();
    FileHandle[] world_files = folderfh.list();

    for (int pos = 0; pos < world_files.length; pos++) {
        if (world_files[pos].isDirectory() == true) {
            // The file number is the list size at the time of adding, so worlds are numbered 0, 1,
            // 2 in listing order rather than by any number in the folder name.
            World_2015_07_26 world = new World_2015_07_26(world_files[pos].name(), worlds.size(), eam);

            worlds.add(world);
            LOG.d("SAVED GAME DATA: LOADED WORLD: " + world.name + ", file name: " + world.file_num);
        }
    }
    LOG.d("SAVEDGAMEDATA: THE NUMBER OF FILES/Folders FOUND IN WORLD DIR ARE: " + world_files.length);
}

/**
 * Moves each world directory from the old survival folder into the new one under the same name;
 * returns at once if the old folder is absent.
 */
private void MoveWorldsFromOldLocToNew() {
    FileHandle[] world_files;
    String folder_name = Game.FOLDER_LOCATION_SURVIVAL_OLD + "worlds";
    FileHandle folderfh = Constants.GetFileHandle(folder_name);
    if (folderfh.exists() == false) {
        return;
    }
    world_files = folderfh.list();
    for (int pos = 0; pos < world_files.length; pos++) {
        if (world_files[pos].isDirectory() == true) {
            String new_folder_name = Game.FOLDER_LOCATION_SURVIVAL_NEW + "worlds";
            LOG.d("SAVEDGAMEDATA: moving world over from: " + folder_name + "/" + world_files[pos].name() + " to: " + new_folder_name + "/" + world_files[pos].name());
            FileHandle new_folder_fh = Constants.GetFileHandle(new_folder_name + "/" + world_files[pos].name());
            world_files[pos].moveTo(new_folder_fh);
        }
    }

}

/**
 * Moves every entry in the old survival players folder, files and subfolders alike, to the new
 * folder under the same name; returns at once if the old folder is absent.
 */
private void MovePlayersFromOldLocToNew() {
    FileHandle[] player_files;
    String folder_name = Game.FOLDER_LOCATION_SURVIVAL_OLD + "players";
    FileHandle folderfh = Constants.GetFileHandle(folder_name);
    LOG.d("SAVEDGAMEDATA: MovePlayersFromOldLocToNew: foldername: " + folder_name + ", exists? :" + folderfh.exists());
    if (folderfh.exists() == false) {
        return;
    }
    player_files = folderfh.list();
    for (int pos = 0; pos < player_files.length; pos++) {
        String new_folder_name = Game.FOLDER_LOCATION_SURVIVAL_NEW + "players";
        LOG.d("SAVEDGAMEDATA: moving players over from: " + folder_name + "/" + player_files[pos].name() + " to: " + new_folder_name + "/" + player_files[pos].name());
        FileHandle new_folder_fh = Constants.GetFileHandle(new_folder_name + "/" + player_files[pos].name());
        player_files[pos].moveTo(new_folder_fh);
    }

}

public World_2015_07_26 LoadWorld(int file_num) {
    // Worlds are matched by file_num, since list positions shift once a world is deleted. Gives
    // null if there is no match.
    for (int i = 0; i < worlds.size(); i++) {
        if (worlds.get(i).file_num == file_num) {
            // Loading is started on the list's own instance, which is the object returned.
            worlds.get(i).StartLoading();
            return worlds.get(i);
        }
    }
    return null;
}

/**
 * Matches by file_num, asks the list's instance to delete its files, then drops it from the list;
 * no match does nothing.
 */
public void DeleteWorld(World_2015_07_26 world) {

    for (int i = 0; i < worlds.size(); i++) {
        if (worlds.get(i).file_num == world.file_num) {
            LOG.d("SAVEDGAMEDATA: DELETEWORLD: deleteing world " + world.name);

            worlds.get(i).DeleteWorld();//deletes and errases the file and folder

            worlds.remove(i);
            break;
        }
    }
}

/**
 * Returns the list's instance with the same file_num, which may be a different object from the one
 * passed, or null when none matches.
 */
public PlayerNew GetPlayer(PlayerNew player) {
    for (int i = 0; i < players.size(); i++) {
        if (players.get(i).file_num == player.file_num) {
            return players.get(i);
        }
    }
    return null;
}

/**
 * Updates only the first list entry whose file_num matches; no match changes nothing.
 */
public void UpdatePlayerFromGame(PlayerNew player, ExternalAssetManager eam) {
    for (int i = 0; i < players.size(); i++) {
        PlayerNew temp_player = players.get(i);

        if (temp_player.file_num == player.file_num) {

            ///TODO: note, this is the hack, replace entirely
            temp_player.items.SetItemCounts(player.items.GetItemCounts());
            temp_player.items.SetItemNums(player.items.GetItemNums());
            temp_player.quick_sel_active = player.quick_sel_active;
            // The held item is looked up from the item number at the quick-select slot, so
            // quick_sel_active must be a valid index into the item numbers.
            temp_player.SetItemHeld(eam.GetItem(temp_player.items.GetItemNums()[temp_player.quick_sel_active]));
            break;
        }
    }
}


/**
 * Packs the colour as ARGB, 8 bits per channel, truncating each scaled channel: opaque pure red
 * (1, 0, 0, 1) gives 0xFFFF0000.
 */
public static int GetIntFromColor(Color aColor) {
    int red = (int) (aColor.r * 255);
    int green = (int) (aColor.g * 255);
    int blue = (int) (aColor.b * 255);
    int alpha = (int) (aColor.a * 255);
    // Masking with 0xff keeps any channel outside 0 to 1 from spilling into its neighbours.
    return (alpha & 0x0ff) << 24 | (red & 0x0ff) << 16 | (green & 0x0ff) << 8 | (blue & 0x0ff) << 0;
}

/**
 * Reverses GetIntFromColor; truncation makes the round trip inexact, since 0.5 packs to 127 and
 * unpacks to about 0.498.
 */
public static Color GetColorFromInt(int aIntColor) {
    float red = (((aIntColor >> 16) & 0x0ff) / 255f);
    float green = (((aIntColor >> 8) & 0x0ff) / 255f);
    float blue = (((aIntColor >> 0) & 0x0ff) / 255f);
    float alpha = (((aIntColor >> 24) & 0x0ff) / 255f);
    return new Color(red, green, blue, alpha);
}

/**
 * Returns the whole hours since the last collected reward, using hours since the Unix epoch: a
 * current hour of 480010 with a last hour of 480000 gives 10.
 */
public int DailyRewardTimePassed() {
    //returns milliseconds since epoch time
    long currentTime = System.currentTimeMillis();
    int last_hour = (int) TimeUnit.MILLISECONDS.toHours(currentTime);

    // A never-collected reward is treated as collected 24 hours ago, so the first check returns
    // 24.
    if (reward_last_hour == 0) {
        reward_last_hour = last_hour - 24;
    }
    int hour_diff = last_hour - reward_last_hour;

    LOG.d("SavedGameData: TimeLeftForDailyReward: current hours: " + last_hour + ", time left: " + hour_diff);

    return hour_diff;
}

/**
 * Stores the current hour since the epoch and saves prefs at once, so the next
 * DailyRewardTimePassed call counts from now.
 */
public void DailyRewardCollected() {
    long currentTime = System.currentTimeMillis();
    reward_last_hour = (int) TimeUnit.MILLISECONDS.toHours(currentTime);
    SaveSavedGameData();
}

/**
 * Reads developer settings from the bundled data/settings.json when constructed.
 */
public static class Settings {
    public boolean disable_font_shader = false;//MUST be false on release

    public Settings() {
        JsonReader jr = new JsonReader();
        JsonValue root = jr.parse(Gdx.files.internal(Game.ASSET_FOLDER + "data/settings.json"));
        // The key must exist in the file, since its value is read without a fallback.
        disable_font_shader = root.get("disable_font_shader").asBoolean();

        // The distance-field font flag is the inverse of disable_font_shader, so a true value in
        // the file turns distance-field rendering off.
        Constants.USE_DISTANCE_FIELD = !disable_font_shader;
        LOG.d("SETTINGS: disable font shader: " + disable_font_shader);
    }
}
}
