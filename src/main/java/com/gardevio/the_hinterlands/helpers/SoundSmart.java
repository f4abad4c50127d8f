/*
 * Wraps a libGDX Sound with a unique id and playback that follows the saved sound setting: play
 * and loop return -1 when sound is off, and a looping flag keeps loop from starting a second loop
 * until stop clears it.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Game;
import com.badlogic.gdx.audio.Sound;

@SuppressWarnings("Duplicates")
public class SoundSmart {
    //Static
    public static int SOUND_IDS = Integer.MIN_VALUE;

    //Normal Fields
    public Sound sound;
    public Boolean looping = false;
    public int id;

    //Irregular Fields
    public String name = "";
    Game game;

    public SoundSmart(Sound sound, String name, Game game) {
        this.sound = sound;
        this.name = name;
        this.game = game;
        this.id = SOUND_IDS++;
        if(SOUND_IDS > Integer.MAX_VALUE) {
            SOUND_IDS = Integer.MIN_VALUE;
        }
    }

    /**
     * play and loop read game, which only the other constructor sets.
     */
    public SoundSmart(Sound sound) {
        this.sound = sound;
        this.id = SOUND_IDS++;
        if(SOUND_IDS > Integer.MAX_VALUE) {
            SOUND_IDS = Integer.MIN_VALUE;
        }
    }

    public long play() {
        long ret = -1;
        if(game.gh.SAVED_GAME_DATA.sound) {
            // Stopping first means each call restarts the sound rather than layering a new
            // instance over one still playing.
            sound.stop();
            ret = sound.play();
        }
        return ret;
    }

    public long play(float volume) {
        long ret = -1;
        if(game.gh.SAVED_GAME_DATA.sound) {
            sound.stop();
            ret = sound.play(volume);
        }
        return ret;
    }

    public long loop() {
        if(!looping) {
            if(game.gh.SAVED_GAME_DATA.sound) {
                looping = true;
                return sound.loop();
            }
        }
        return -1;
    }

    public long loop(float volume) {
        if(!looping) {
            if(game.gh.SAVED_GAME_DATA.sound) {
                looping = true;
                return sound.loop(volume);
            }
        }
        return -1;
    }

    public void stop() {
        looping = false;
        sound.stop();
    }

    public void dispose() {
        sound.dispose();
    }

    /**
     * Compares ids only, so two wrappers around the same Sound are unequal.
     */
    public Boolean Equals(SoundSmart b) {
        return this.id == b.id;
    }
}
