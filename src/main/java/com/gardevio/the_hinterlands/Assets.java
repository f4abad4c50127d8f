/*
 * Holds the game's texture atlases, bitmap fonts, sound effects and background music, creating
 * each one on first request and caching it in a field. Construction optionally repacks the in-game
 * art with TexturePacker and then sets up the tile and item types. Sounds, music, atlases and
 * fonts are created only when their own load or accessor methods are called. The mining, placing
 * and walking methods map a TileType to one sound from a contiguous group in the sounds list, stop
 * the rest of that group, then loop the chosen sound. The play paths check Game.SAVED_GAME_DATA
 * first, so switching sound or music off blocks new playback without unloading anything.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.the_hinterlands.entities.Item.ItemType;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.world.Tile.TileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

public class Assets
{
    /**
     * GameAtlas, MainUITrans and MainUINonTrans fill game, main_ui_trans and main_ui_nontrans on
     * their first call and cache them here; until then these fields are null.
     */
    public TextureAtlas         game;                   // Atlas for in-game specific art
    public TextureAtlas         main_ui_trans;          // Atlas for main menu UI (translucent stuff)
    public TextureAtlas         main_ui_nontrans;       // Atlas for main menu UI (solid images)
    public TextureAtlas         game_ui_trans;          // Atlas for in-game UI (translucent stuff)
    public TextureAtlas         game_ui_nontrans;       // Atlas for in-game UI (solid images)
    public TextureAtlas         in_game_non_trans;

    /**
     * Identifier accepted by GetAtlas and LoadAtlas; any other number makes both return null.
     */
    public static final int GAME_ATLAS = 0;

    private final String game1280x800_file          = "resources/atlases/800x480/in_game/in_game.txt";
    private final String main_menu_trans1280x800_file = "resources/atlases/1280x800/main_menu/trans.txt";
    private final String main_menu_nontrans1280x800_file = "resources/atlases/1280x800/main_menu/nontrans.txt";
    /**
     * GameAtlas loads this path for every texture size, and it is the .atlas file that the
     * instance PackResources writes (the in_game output folder plus the name in_game).
     */
    private final String game800x480_file           = "resources/atlases/800x480/in_game/in_game.atlas";
    private final String main_menu_trans800x480_file = "resources/atlases/800x480/main_menu/trans.txt";
    private final String main_menu_nontrans800x480_file = "resources/atlases/800x480/main_menu/nontrans.txt";
    private final String game480x320_file           = "resources/atlases/480x320/in_game/in_game.txt";
    private final String main_menu_trans480x320_file = "resources/atlases/480x320/main_menu/trans.txt";
    private final String main_menu_nontrans480x320_file = "resources/atlases/480x320/main_menu/nontrans.txt";

    private final String in_game_trans_file       = "resources/atlases/artist_final.txt";
    private final String in_game_non_trans_file   = "resources/atlases/in_game/ingame_non_trans.txt";
    public final String font1_file                = "resources/fonts/arm_wrestler_41";                  
    /**
     * BasicFont appends .fnt and .png to this base path to find the glyph descriptor and its page
     * image.
     */
    public final String basic_font_file             = "resources/fonts/arial_black_14_wht_blk_OLP4";
    public final String font_drgn_slap_file         = "resources/fonts/dragslap50pt_2px";
    public float font_scale_file = 1.0f;

    public BitmapFont font1,basic_font,font_drgn_slap;
    private BitmapFont font_drgn_slap_small;
    /**
     * Scale currently applied to font1 by SetFontScale; a request equal to this value changes
     * nothing.
     */
    public float font_scale = 1.0f;

    /**
     * Holds the mining, placing and walking effects in that order, so each group can be addressed
     * by an index range; null until LoadSounds runs and again after DisposeSounds.
     */
    public ArrayList<SoundSmart> sounds;
    
    /**
     * Single background track, created by LoadMusic and released by DisposeMusic; null means it is
     * not loaded.
     */
    public Music music;

    public SoundSmart sound_mining_dirt,sound_mining_wood,sound_mining_stone,sound_mining_grass;
    /**
     * Inclusive index range of the mining group in sounds, 0 to 3 after a full LoadSounds. The
     * Stop methods read an end of 0 as not yet loaded and skip their loops.
     */
    public int sounds_mining_start = 0;
    public int sounds_mining_end = 0;

    public SoundSmart sound_placing_dirt,sound_placing_wood,sound_placing_stone;
    /**
     * Inclusive range of the placing group, 4 to 6 after a full LoadSounds, because it starts at
     * the list size the mining group leaves behind.
     */
    public int sounds_placing_start = 0;
    public int sounds_placing_end = 0;

    public SoundSmart sound_walking_dirt,sound_walking_grass,sound_walking_stone,sound_walking_wood;
    /**
     * Inclusive range of the walking group, 7 to 10 after a full LoadSounds.
     */
    public int sounds_walking_start = 0;
    public int sounds_walking_end = 0;


    /**
     * These effects live only in their own fields and are never added to sounds, so pause and
     * DisposeSounds do not reach them.
     */
    public SoundSmart sound_damage_player_m,sound_damage_player_f;
    public SoundSmart sound_damage_tar;
    public SoundSmart sound_jump_player;
    public SoundSmart sound_jump_tar;
    public SoundSmart sound_death_player;
    public SoundSmart sound_death_tar;
    public SoundSmart sound_collectable_collected;

    /**
     * False while LoadTileTextures assigns tile and item images and true once both loads return;
     * it stays false if either load throws.
     */
    public Boolean loaded_tiles = false;

    public Assets()
    {
        // Repacking happens before anything else, so a later GameAtlas call reads the freshly
        // written atlas file.
        if (Constants.REPACK_RESOUCRES)
            PackResources();
        
        LoadResources();

        // Tile and item types are set up here, but their images are attached only by a later
        // LoadTileTextures call with a loaded atlas.
        InitTilesAndItems();
    }

    public void LoadSounds()
    {
        // Only the first call after construction or after DisposeSounds loads anything; later
        // calls keep the existing list.
        if (sounds == null)
        {
            sounds = new ArrayList<SoundSmart>();

            // If any load throws, every load after it is skipped. The list keeps what was already
            // added, and the other fields keep their previous values. For example, a failure on a
            // placing file during a first load leaves only the four mining sounds listed and
            // sounds_placing_end at 0, so the placing Stop methods do nothing.
            try
            {
                sound_mining_dirt    = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/mining_dirt.mp3")));
                sound_mining_wood    = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/mining_wood.mp3")));
                sound_mining_stone   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/mining_stone.mp3")));
                sound_mining_grass   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/mining_grass.mp3")));
                // Start is read before the adds and end after them, which gives an inclusive
                // range. The list order here, dirt, wood, grass, stone, differs from the
                // construction order, but the Stop methods only use range membership.
                sounds_mining_start  = sounds.size();
                sounds.add(sound_mining_dirt); sounds.add(sound_mining_wood); sounds.add(sound_mining_grass); sounds.add(sound_mining_stone);
                sounds_mining_end    = sounds.size() -1;

                sound_placing_dirt   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/placing_dirt.mp3")));
                sound_placing_wood   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/placing_wood.mp3")));
                sound_placing_stone   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/placing_stone.mp3")));
                sounds_placing_start  = sounds.size();
                sounds.add(sound_placing_dirt); sounds.add(sound_placing_wood); sounds.add(sound_placing_stone);
                sounds_placing_end    = sounds.size() -1;

                sound_walking_dirt   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/walking_dirt.mp3")));
                sound_walking_grass  = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/walking_grass.mp3")));
                sound_walking_stone  = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/walking_stone.mp3")));
                sound_walking_wood   = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/walking_wood.mp3")));
                sounds_walking_start  = sounds.size();
                sounds.add(sound_walking_dirt); sounds.add(sound_walking_grass); sounds.add(sound_walking_stone); sounds.add(sound_walking_wood);
                sounds_walking_end    = sounds.size() -1;

                sound_damage_player_m = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/damage_player_m.mp3")));
                sound_damage_player_f = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/damage_player_f.mp3")));
                sound_damage_tar      = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/damage_tar.mp3")));
                sound_jump_player     = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/jump_player.mp3")));
                sound_jump_tar        = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/jump_tar.mp3")));
                sound_death_player    = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/death_player.mp3")));
                sound_death_tar       = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/death_tar.mp3")));

                sound_collectable_collected = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal("resources/sounds/collectable_collected.mp3")));
            }
            catch (GdxRuntimeException e)
            {
                // The failure is logged and reported through Game.ainterface as a page view named
                // SoundLoadError, and the method then returns normally.
                LOG.d("ERROR: Could not load sound, error:" + e);
                Game.ainterface.TrackPageView("SoundLoadError");
            }
        }
    }

    public void PlaySoundMining(TileType tile_type)
    {
        // With sound disabled nothing is stopped either, so a group that is already looping keeps
        // playing until a Stop method is called.
        if (Game.SAVED_GAME_DATA.sound)
        {
            SoundSmart sound = null;

            // Matching compares ids. Ores and glass reuse the stone sound and sand reuses dirt.
            // Any type not listed leaves sound null, so the call neither stops nor starts
            // anything.
            if (tile_type.id == TileType.DIRT.id)
                sound = sound_mining_dirt;
            else if (tile_type.id == TileType.GRASS.id)
                sound = sound_mining_grass;
            else if (tile_type.id == TileType.STONE.id)
                sound = sound_mining_stone;
            else if (tile_type.id == TileType.WOOD_CHERRY.id ||
                     tile_type.id == TileType.WOOD_WALNUT.id ||
                     tile_type.id == TileType.WOOD_POPLAR.id ||
                     tile_type.id == TileType.TREE_CHERRY.id ||
                     tile_type.id == TileType.TREE_WALNUT.id ||
                     tile_type.id == TileType.TREE_POPLAR.id ||
                     tile_type.id == TileType.WOOD_PLATFORM.id)
                sound = sound_mining_wood;
            else if (tile_type.id == TileType.ORE_COPPER.id ||
                     tile_type.id == TileType.ORE_DIAMOND.id ||
                     tile_type.id == TileType.ORE_GOLD.id ||
                     tile_type.id == TileType.ORE_IRON.id ||
                     tile_type.id == TileType.ORE_SILVER.id)
                sound = sound_mining_stone;
            else if (tile_type.id == TileType.GLASS.id)
                sound = sound_mining_stone;
            else if (tile_type.id == TileType.SAND.id)
                sound = sound_mining_dirt;

            if (sound != null)
            {
                // Other sounds in the mining range are stopped before the chosen one loops, so
                // switching from stone to dirt ends the stone loop; the chosen sound itself is not
                // stopped here.
                StopMining(sound);
                sound.loop();
            }
        }
    }

    /**
     * Stops each mining sound for which equals with sound_playing is false. The end check skips
     * the loop until LoadSounds has recorded the range. Unlike the placing and walking versions,
     * this overload is package-private.
     */
    void StopMining(SoundSmart sound_playing)
    {
        if (sounds_mining_end != 0)
            for (int i = sounds_mining_start; i < sounds_mining_end+1; i++)
            {
                if (sounds.get(i).equals(sound_playing) == false)
                    sounds.get(i).stop();
            }
    }

    /**
     * Stops the whole mining range, indices 0 to 3 after a full load, behind the same not-loaded
     * guard as the one-argument form.
     */
    public void StopMining()
    {
        if (sounds_mining_end != 0)
            for (int i = sounds_mining_start; i < sounds_mining_end+1; i++)
            {
                sounds.get(i).stop();
            }
    }

    public void PlaySoundPlacing(TileType tile_type)
    {
        if (Game.SAVED_GAME_DATA.sound)
        {
            SoundSmart sound = null;

            // Unlike mining, there is no grass case here, so placing grass plays nothing and
            // leaves any looping placing sound running.
            if (tile_type.id == TileType.DIRT.id)
                sound = sound_placing_dirt;
            else if (tile_type.id == TileType.STONE.id)
                sound = sound_placing_stone;
            else if (tile_type.id == TileType.WOOD_CHERRY.id ||
                     tile_type.id == TileType.WOOD_WALNUT.id ||
                     tile_type.id == TileType.WOOD_POPLAR.id ||
                     tile_type.id == TileType.TREE_CHERRY.id ||
                     tile_type.id == TileType.TREE_WALNUT.id ||
                     tile_type.id == TileType.TREE_POPLAR.id ||
                     tile_type.id == TileType.WOOD_PLATFORM.id)
                sound = sound_placing_wood;
            else if (tile_type.id == TileType.ORE_COPPER.id ||
                     tile_type.id == TileType.ORE_DIAMOND.id ||
                     tile_type.id == TileType.ORE_GOLD.id ||
                     tile_type.id == TileType.ORE_IRON.id ||
                     tile_type.id == TileType.ORE_SILVER.id)
                sound = sound_placing_stone;
            else if (tile_type.id == TileType.GLASS.id)
                sound = sound_placing_stone;
            else if (tile_type.id == TileType.SAND.id)
                sound = sound_placing_dirt;

            if (sound != null)
            {
                StopPlacing(sound);
                sound.loop();
            }
        }
    }

    public void StopPlacing(SoundSmart sound_playing)
    {
        if (sounds_placing_end != 0)
            for (int i = sounds_placing_start; i < sounds_placing_end+1; i++)
            {
                if (sounds.get(i).equals(sound_playing) == false)
                    sounds.get(i).stop();
            }
    }

    public void StopPlacing()
    {
        if (sounds_placing_end != 0)
            for (int i = sounds_placing_start; i < sounds_placing_end+1; i++)
            {
                sounds.get(i).stop();
            }
    }

    public void PlaySoundWalking(TileType tile_type)
    {
        // Walking loops at half volume, while the mining and placing loops use SoundSmart's
        // no-argument loop.
        float walking_volume = 0.5f;

        if (Game.SAVED_GAME_DATA.sound)
        {
            SoundSmart sound = null;

            if (tile_type.id == TileType.DIRT.id)
                sound = sound_walking_dirt;
            else if (tile_type.id == TileType.GRASS.id)
                sound = sound_walking_grass;
            else if (tile_type.id == TileType.STONE.id)
                sound = sound_walking_stone;
            else if (tile_type.id == TileType.WOOD_CHERRY.id ||
                     tile_type.id == TileType.WOOD_WALNUT.id ||
                     tile_type.id == TileType.WOOD_POPLAR.id ||
                     tile_type.id == TileType.TREE_CHERRY.id ||
                     tile_type.id == TileType.TREE_WALNUT.id ||
                     tile_type.id == TileType.TREE_POPLAR.id ||
                     tile_type.id == TileType.WOOD_PLATFORM.id)
                sound = sound_walking_wood;
            else if (tile_type.id == TileType.ORE_COPPER.id ||
                     tile_type.id == TileType.ORE_DIAMOND.id ||
                     tile_type.id == TileType.ORE_GOLD.id ||
                     tile_type.id == TileType.ORE_IRON.id ||
                     tile_type.id == TileType.ORE_SILVER.id)
                sound = sound_walking_stone;
            else if (tile_type.id == TileType.GLASS.id)
                sound = sound_walking_stone;
            else if (tile_type.id == TileType.SAND.id)
                sound = sound_walking_dirt;

            if (sound != null)
            {
                StopWalking(sound);
                sound.loop(walking_volume);
            }
        }
    }

    /**
     * Same pattern as the mining version, over the walking range 7 to 10.
     */
    public void StopWalking(SoundSmart sound_playing)
    {
        if (sounds_walking_end != 0)
            for (int i = sounds_walking_start; i < sounds_walking_end+1; i++)
            {
                if (sounds.get(i).equals(sound_playing) == false)
                    sounds.get(i).stop();
            }
    }

    public void StopWalking()
    {
        if (sounds_walking_end != 0)
            for (int i = sounds_walking_start; i < sounds_walking_end+1; i++)
            {
                sounds.get(i).stop();
            }
    }

    /**
     * The three PlaySound overloads share one guard: the sound setting must be on and the effect
     * must be non-null. They call play rather than loop, so these methods do not repeat the
     * effect.
     */
    public void PlaySound(Sound sound)
    {
        if (Game.SAVED_GAME_DATA.sound)
        {
            if (sound != null)
                sound.play();
        }
    }

    public void PlaySound(SoundSmart sound)
    {
        if (Game.SAVED_GAME_DATA.sound)
        {
            if (sound != null)
                sound.play();
        }
    }

    /**
     * The volume goes straight to SoundSmart.play with no range check here.
     */
    public void PlaySound(SoundSmart sound,float volume)
    {
        if (Game.SAVED_GAME_DATA.sound)
        {
            if (sound != null)
                sound.play(volume);
        }
    }


    public void DisposeSounds()
    {
        if (sounds != null)
        {
            // Walking from the end means remove(i) never shifts an element that is still to be
            // visited. Each sound is stopped before it is disposed.
            for (int i = sounds.size()-1; i > -1; i--)
            {
                sounds.get(i).stop();
                sounds.get(i).dispose();
                sounds.remove(i);
            }
            // Nulling the list lets the next LoadSounds call rebuild every grouped effect.
            sounds = null;
        }
    }

    public void LoadMusic()
    {
        // Music loads only while the music setting is on; turning the setting on later needs
        // another LoadMusic or PlayMusic call.
        if (Game.SAVED_GAME_DATA.music)
        {
            if (music == null)
            {
                try
                {
                    // A newly loaded track starts playing at once, looping at full volume.
                    music = Gdx.audio.newMusic(Gdx.files.internal("resources/music/forest.mp3"));
                    music.setLooping(true);
                    music.setVolume(1.0f);
                    music.play();
                }
                catch (GdxRuntimeException e)
                {
                    LOG.d("ERROR: Could not load music, error:" + e);
                    Game.ainterface.TrackPageView("MusicLoadError");
                }
            }
        }
    }

    /**
     * The parameter hides the music field. A non-null argument is played. A null one falls back to
     * LoadMusic, which works on the field and does nothing if the field is already loaded, so
     * PlayMusic(null) with a stopped but loaded track stays silent.
     */
    public void PlayMusic(Music music)
    {
        if (Game.SAVED_GAME_DATA.music)
        {
            if (music != null)
            {
                try
                {
                    music.play();
                }
                catch (GdxRuntimeException e)
                {
                    LOG.d("ERROR: Could not play music, error:" + e);
                    Game.ainterface.TrackPageView("MusicPlayError");
                }
            }
            else
                LoadMusic();
        }
    }

    /**
     * The music setting is not checked, so a track can still be stopped after music is switched
     * off. Failures are reported under the MusicPlayError name, the same as failed playback.
     */
    public void StopMusic(Music music)
    {
        if (music != null)
        {
            try
            {
                music.stop();
            }
            catch (GdxRuntimeException e)
            {
                LOG.d("ERROR: Could not stop music, error:" + e);
                Game.ainterface.TrackPageView("MusicPlayError");
            }
        }
    }

    /**
     * Stops and releases the cached track, then nulls the field so LoadMusic can load it again.
     */
    public void DisposeMusic()
    {
        if (music != null)
        {
            music.stop();
            music.dispose();
            music = null;
        }
    }


    /**
     * Stops every effect in the sounds list but keeps them loaded; the music track is left
     * untouched.
     */
    public void pause()
    {
        if (sounds != null)
        {
            for (int i = sounds.size()-1; i > -1; i--)
            {
                sounds.get(i).stop();
            }
        }
    }

    /**
     * Returns only what is already cached, possibly null, without loading anything; LoadAtlas
     * loads on demand.
     */
    public TextureAtlas GetAtlas(int num)
    {
        if (num == GAME_ATLAS)       return game;

        return null;
    }

    public TextureAtlas LoadAtlas(int num)
    {
        // Loads through GameAtlas when nothing is cached yet; otherwise returns the cached game
        // atlas.
        if (num == GAME_ATLAS)    return game == null ? GameAtlas() : game;

        return null;
    }

    public TextureAtlas GameAtlas()
    {
        // Texture size is not consulted here: the game atlas always comes from the 800x480 .atlas
        // path.
        if (game == null)
            game = new TextureAtlas(game800x480_file);

        return game;
    }

    public TextureAtlas MainUITrans()
    {
        if (main_ui_trans == null)
        {
            // Picks the atlas that matches Game.tex_size. If tex_size equals none of the three
            // sizes, the field stays null, null is returned, and the next call tries again.
            if (Game.tex_size == Game.tex_size_1280x800)
                main_ui_trans = new TextureAtlas(main_menu_trans1280x800_file);

            else if (Game.tex_size == Game.tex_size_800x480)
                main_ui_trans = new TextureAtlas(main_menu_trans800x480_file);

            else if (Game.tex_size == Game.tex_size_480x320)
                main_ui_trans = new TextureAtlas(main_menu_trans480x320_file);
        }
        
        return main_ui_trans;
    }

    public TextureAtlas MainUINonTrans()
    {
        // Same selection as MainUITrans, using the nontrans files.
        if (main_ui_nontrans == null)
        {
            if (Game.tex_size == Game.tex_size_1280x800)
                main_ui_nontrans = new TextureAtlas(main_menu_nontrans1280x800_file);

            else if (Game.tex_size == Game.tex_size_800x480)
                main_ui_nontrans = new TextureAtlas(main_menu_nontrans800x480_file);

            else if (Game.tex_size == Game.tex_size_480x320)
                main_ui_nontrans = new TextureAtlas(main_menu_nontrans480x320_file);
        }

        return main_ui_nontrans;
    }

    public BitmapFont BasicFont()
    {
        if(basic_font == null)
        {
            basic_font = new BitmapFont(Gdx.files.internal(basic_font_file + ".fnt"),
                                        Gdx.files.internal(basic_font_file + ".png"),false);
            // Linear filtering smooths the glyph texture when the font is drawn at the doubled
            // scale set next.
            basic_font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            // The cached instance is shared, so it is drawn at twice its file size for every
            // caller, and any caller that changes its data changes it for all of them.
            basic_font.getData().setScale(2.0f);
        }

        return basic_font;
    }

    public BitmapFont FontDrgnSlp()
    {
        if(font_drgn_slap == null)
        {
            String name;

            // Larger texture sizes get larger font files. Any tex_size other than the first two
            // falls back to the 30pt file, so this always picks a file, unlike the UI atlas
            // accessors.
            if (Game.tex_size == Game.tex_size_1280x800)
                name = "dragslap75pt_3px";

            else if (Game.tex_size == Game.tex_size_800x480)
                name = "dragslap50pt_2px";

            else
                name = "dragslap30pt_1_2px";

            font_drgn_slap = new BitmapFont(Gdx.files.internal("resources/fonts/" + name + ".fnt"),
                                            Gdx.files.internal("resources/fonts/" + name + ".png"),false);
            font_drgn_slap.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        return font_drgn_slap;
    }

    public BitmapFont FontDrgnSlpSmall()
    {
        // This keeps its own cached field, separate from the one FontDrgnSlp uses.
        if(font_drgn_slap_small == null)
        {
            // Always the 30pt file whatever Game.tex_size is, so on the smallest texture size it
            // loads the same file as FontDrgnSlp.
            String name = "dragslap30pt_1_2px";

            font_drgn_slap_small = new BitmapFont(Gdx.files.internal("resources/fonts/" + name + ".fnt"),
                                            Gdx.files.internal("resources/fonts/" + name + ".png"),false);
            font_drgn_slap_small.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        return font_drgn_slap_small;
    }


    /**
     * font1 must be assigned before any call that changes the scale, or getData throws a
     * NullPointerException. A value equal to font_scale returns at once. A zero scale is logged
     * twice but still applied, and font_scale becomes 0. For example, going from 1.0 to 1.5 leaves
     * font1 at scale 1.5 and font_scale at 1.5.
     */
    public void SetFontScale(float newscale)
    {
        if (newscale != font_scale)
        {
            if (newscale == 0.0f)
            {
                Gdx.app.log("Fluffles","Error: font being set to zero!!!");
                Gdx.app.log("Fluffles","Error: font being set to zero!!!");
            }
       
            font1.getData().setScale(1.0f/font_scale);
            font_scale = newscale;
            font1.getData().setScale(font_scale);
        }
    }
    
    public void LoadResources()
    {
    }

    /**
     * Rebuilds the in-game atlas from the raw art folder into the same folder and name that
     * game800x480_file points to.
     */
    public void PackResources()
    {
        PackResources("RAW/art/in_game", "resources/atlases/800x480/in_game", "in_game");
    }

    /**
     * Packs the images under input into the atlas output/name.atlas.
     */
    public static void PackResources(String input, String output, String name)
    {
        // combineSubdirectories gathers images from nested folders into one atlas, and
        // flattenPaths drops the folder part of region names, so regions are looked up by file
        // name alone.
        TexturePacker.Settings settings = new TexturePacker.Settings();
        settings.combineSubdirectories = true;
        settings.flattenPaths = true;

        TexturePacker.process(settings, input, output, name);
    }
    
    public void InitTilesAndItems()
    {
        // Both Init calls run before either Gives call, so each cross-link step runs with both
        // type tables already set up.
        TileType.Init();
        ItemType.Init(Game.GetInstance());

        TileType.SetItemTypeGives();
        ItemType.SetTileTypeGives();
    }
    
    public void LoadTileTextures(TextureAtlas game_atlas)
    {
        // Tile images load before item images from the same atlas, such as the one GameAtlas
        // returns, and loaded_tiles reports whether both finished.
        loaded_tiles = false;

        TileType.LoadALLImages(game_atlas);
        ItemType.LoadALLImages(game_atlas);

        loaded_tiles = true;
    }
}
