/*
 * Loads sounds on demand from the asset folder's sounds directory as .mp3 files and caches them by
 * name, so each file is loaded once. Dispose disposes every cached sound. PlaySound plays a sound
 * only when its bounds overlap the screen, with a volume that drops with horizontal distance from
 * the player.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.Collection;
import java.util.HashMap;

public class SoundsManager {

    HashMap<String, SoundSmart> sounds = new HashMap<String, SoundSmart>();
    Game game;

    public SoundsManager(Game game)
    {
        this.game = game;
    }

    public SoundSmart GetSound(String file)
    {
        SoundSmart sound = sounds.get(file);
        if (sound == null)
        {

            // The key is the bare file name; the folder prefix and the .mp3 extension are added
            // only here.
            Sound sound1 = Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/" + file + ".mp3"));
            sound = new SoundSmart(sound1, file, game);
            sounds.put(file, sound);
        }
        return sound;
    }

    public void Dispose()
    {
        Collection<SoundSmart> values = sounds.values();
        for (SoundSmart s: values)
        {
            s.dispose();
        }
    }

    public Boolean PlaySound(SoundSmart sound, Rectangle2 source, PlayerNew player, Rectangle2 target)
    {
        return PlaySound(sound, source, player, target, true);
    }
    /**
     * Distance is measured from the player's x to the x that WorldNew.GetXWrapped returns for the
     * source, and it is capped at half the source width. For a width of 200 and a distance of 25,
     * the value is 1 - 25/100 = 0.75. In non-linear mode it becomes 0.75 * 0.75 * 0.5 = 0.28125.
     * The method returns whether the sound was played.
     */
    public Boolean PlaySound(SoundSmart sound_mine, Rectangle2 bounds, PlayerNew player, Rectangle2 screen, Boolean pan_linear)
    {
        Boolean play = false;
        if (bounds.OverlapsEither(screen))
        {
            play = true;
            float newX = WorldNew.GetXWrapped(player.x, bounds.x, bounds.width);
            float dist = 0;
            if (player.x < newX)
                dist = newX - player.x;
            else
                dist = player.x - newX;

            float max_for_gfx = bounds.width * 0.5f;
            if (dist > max_for_gfx)
                dist = max_for_gfx;

            float percent = (1f - dist / max_for_gfx);

            if (!pan_linear)
                percent *= percent * 0.5f;

            sound_mine.play(percent);
        }
        return play;
    }
}
