/*
 * Loads and holds the game's sound effects, music tracks, texture atlases and fonts, creating most
 * of them on first request and caching each in a field. Sound effects share one list, with start
 * and end indexes per group so a caller can pick a random index inside a group. Background music
 * draws a random track for the current time of day, avoids repeating the last one, and chains the
 * next track from a completion listener. Sound and music playback is gated on the saved settings
 * read through the Game instance.
 */
package com.gardevio.basics.common;

import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Random;

public class Assets {
	Game game;
    Music music_new;
	
	public Boolean loaded_tiles2 = false;

    public static final int GAME_ATLAS = 0;

	private final String game800x480_file = Game.ASSET_FOLDER + "atlases/800x480/in_game/in_game.atlas";

    private final String main_menu_ui_file = Game.ASSET_FOLDER + "atlases/main_menu/main_menu_ui.atlas";

	private final String in_game_trans_file = "atlases/cesar_final.txt";
	private final String in_game_non_trans_file = "atlases/in_game/ingame_non_trans.txt";
	
	// FONT
	public final String font1_file = Game.ASSET_FOLDER + "fonts/arm_wrestler_41"; 
	public final String basic_font_file = Game.ASSET_FOLDER + "fonts/arial_black_14_wht_blk_OLP4";
	public final String font_drgn_slap_file = Game.ASSET_FOLDER + "fonts/dragslap50pt_2px";
	public float font_scale_file = 1.0f;
	
	// SOUNDS, ONE SOUNDS ARRAY, STORING THE INDEX WHERE EACH TYPE OF SOUND BEGINS AND ENDS TO USE RANDOM FUNCTION
	public SoundSmart sound_mining_dirt, sound_mining_wood, sound_mining_stone, sound_mining_grass;
	/**
	 * Inclusive index range of the mining sounds inside sounds; LoadSounds sets it to 0..3.
	 */
	public int sounds_mining_start = 0;
	public int sounds_mining_end = 0;
	public SoundSmart sound_walking_dirt, sound_walking_grass, sound_walking_stone, sound_walking_wood;
	public int sounds_walking_start = 0;
	public int sounds_walking_end = 0;
	public SoundSmart sound_placing_dirt, sound_placing_wood, sound_placing_stone;
	public int sounds_placing_start = 0;
	public int sounds_placing_end = 0;
	public SoundSmart sound_damage_player_m, sound_damage_player_f, sound_damage_tar, sound_jump_player, sound_jump_tar, sound_death_player, sound_death_tar, sound_collectable_collected;
	/**
	 * Holds only the mining, placing and walking sounds (eleven entries), so pause and
	 * DisposeSounds act on those and not on the damage, jump, death and collectable fields.
	 */
	public ArrayList<SoundSmart> sounds;
	
	// MUSIC
	public enum MusicType {
		DAYTIME, NIGHTIME
	}
	public Music music; // OLD MUSIC REFERENCE
	
	// music list
	String[] music_daytime = new String[] {
			"daytime/caketown-q6.mp3",
			"daytime/littletown-q6.mp3",
			"daytime/woodlandfantasy-q6.mp3"};
	String[] music_nighttime = new String[] {
			"nighttime/mystical-q6.mp3",
			"nighttime/tragicambient-q6.mp3"};
	/**
	 * -1 means no track drawn yet, so the next draw accepts any index.
	 */
	int last_music_chosen = -1;
	/**
	 * Time-of-day list that PlayMusic2016LastPlaying and the completion listener draw from.
	 */
	MusicType music_current = MusicType.DAYTIME;
	
	public BitmapFont font1, basic_font, font_drgn_slap;
	public TextureAtlas game_atlas, game_ui_nontrans, game_ui_trans, main_menu_ui_atlas, in_game_non_trans;
	
	public float font_scale = 1.0f;
	
	public Assets(Game _game){
		game = _game;
		font_scale = 1f;

		LoadResources();
	}
	
	// sounds!
	public void LoadSounds(){
		// The null check makes repeated calls a no-op until DisposeSounds clears the list.
		if (sounds == null){
			sounds = new ArrayList<SoundSmart>();
			// The list exists before any file loads, so a failure part way leaves a partly filled,
			// non-null list and later calls do not retry.
			try{
				sound_mining_dirt = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_dirt.mp3")));
				sound_mining_wood = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_wood.mp3")));
				sound_mining_stone = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_stone.mp3")));
				sound_mining_grass = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/mining_grass.mp3")));
				// Each group's start is the list size before adding and its end is size-1
				// afterwards: mining 0..3, placing 4..6, walking 7..10. Mining is added as dirt,
				// wood, grass, stone, unlike the field order.
				sounds_mining_start = sounds.size();
				sounds.add(sound_mining_dirt);
				sounds.add(sound_mining_wood);
				sounds.add(sound_mining_grass);
				sounds.add(sound_mining_stone);
				sounds_mining_end = sounds.size()-1;
				
				sound_placing_dirt = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_dirt.mp3")));
				sound_placing_wood = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_wood.mp3")));
				sound_placing_stone = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/placing_stone.mp3")));
				sounds_placing_start = sounds.size();
				sounds.add(sound_placing_dirt);
				sounds.add(sound_placing_wood);
				sounds.add(sound_placing_stone);
				sounds_placing_end = sounds.size()-1;
				
				sound_walking_dirt = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_dirt.mp3")));
				sound_walking_grass = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_grass.mp3")));
				sound_walking_stone = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_stone.mp3")));
				sound_walking_wood = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/walking_wood.mp3")));
				sounds_walking_start = sounds.size();
				sounds.add(sound_walking_dirt);
				sounds.add(sound_walking_grass);
				sounds.add(sound_walking_stone);
				sounds.add(sound_walking_wood);
				sounds_walking_end = sounds.size()-1;
				
				sound_damage_player_m = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_player_m.mp3")));
				sound_damage_player_f = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_player_f.mp3")));
				sound_damage_tar = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/damage_tar.mp3")));
				sound_jump_player = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/jump_player.mp3")));
				sound_jump_tar = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/jump_tar.mp3")));
				sound_death_player = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/death_player.mp3"))); 
				sound_death_tar = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/death_tar.mp3"))); 
				sound_collectable_collected = new SoundSmart(Gdx.audio.newSound(Gdx.files.internal(Game.ASSET_FOLDER + "sounds/collectable_collected.mp3")));
			}
			catch(GdxRuntimeException e){
				LOG.d("ERROR: Could not load sound, error:" + e);
				Game.ainterface.TrackPageView("SoundLoadError");
			}
		}
	}
	/**
	 * All three overloads play only when the saved sound flag is true and a sound is given.
	 */
	public void PlaySound2(Sound sound){
		if(game.gh.SAVED_GAME_DATA.sound == true && sound != null){
			sound.play();
		}
	}
	
	public void PlaySound2(SoundSmart sound){
		if(game.gh.SAVED_GAME_DATA.sound == true && sound != null){
			sound.play();
		}
	}
	
	public void PlaySound2(SoundSmart sound, float volume){
		if(game.gh.SAVED_GAME_DATA.sound == true && sound != null){
			sound.play(volume);
		}
	}
	
	public void DisposeSounds(){
		if (sounds != null){
			// Walking from the end lets remove(i) run without shifting the entries still to visit.
			for (int i = sounds.size()-1; i > -1; i--){
				sounds.get(i).stop();
				sounds.get(i).dispose();
				sounds.remove(i);
			}
			sounds = null;
		}
	}
	
	/**
	 * Only clears the repeat history and switches the list; the track already playing continues,
	 * and the new type is used from the next PlayMusic2016 draw.
	 */
	public void ChangeMusicType(MusicType type){
		last_music_chosen = -1;
		music_current = type;
	}
	
	public void ResumeMusic2016(){
		if(music_new != null){
			music_new.play();
		}
	}
	
	public void PlayMusic2016LastPlaying(){
		PlayMusic2016(music_current);
	}
	
	/**
	 * Does nothing when music is disabled in the saved settings or a track already exists;
	 * otherwise loads a random track of the given type and plays it once.
	 */
	public void PlayMusic2016(MusicType music_type){
		if(game.gh.SAVED_GAME_DATA.music == true){
		if (music_new == null){
			DisposeMusic2016();
			if (music_type != music_current){
				last_music_chosen = -1;
				LOG.d("Assets: PlayMusic2016: restting last music because different music type");
			}
			music_current = music_type;

			int music_chosen = last_music_chosen;
			Random random = new Random();
			// Redraws until the index differs from the last one. With last at -1 the first draw is
			// accepted. The nighttime list has two tracks, so after index 0 the only possible pick
			// is 1.
			while (music_chosen == last_music_chosen){ // make sure last music played isn't played again right away
				if (music_type == MusicType.DAYTIME){
					music_chosen = random.nextInt(music_daytime.length);
				}
				else if (music_type == MusicType.NIGHTIME){
					music_chosen = random.nextInt(music_nighttime.length);
				}
			}
			LOG.d("Assets: PlayMusic2016: last music chosen: " + last_music_chosen + ", new music chosen: " + music_chosen);
			String music_to_play = "";
			if (music_type == MusicType.DAYTIME){
				music_to_play = music_daytime[music_chosen];
				LOG.d("Assets: PlayMusic2016: playing music: " + music_to_play);
				music_new = Gdx.audio.newMusic(Gdx.files.internal(Game.ASSET_FOLDER + "music/" + music_to_play));
			}
			else if (music_type == MusicType.NIGHTIME){
				music_to_play = music_nighttime[music_chosen];
				LOG.d("Assets: PlayMusic2016: playing music: " + music_to_play);
				music_new = Gdx.audio.newMusic(Gdx.files.internal(Game.ASSET_FOLDER + "music/" + music_to_play));
			}
			last_music_chosen = music_chosen;
			// Looping is off so the track finishes and the completion listener below can start the
			// next one.
			music_new.setLooping(false);
			music_new.play();
			
			music_new.setOnCompletionListener(new Music.OnCompletionListener(){
				@Override 
				public void onCompletion(Music music){
					LOG.d("Assets: PlayMusic2016: music finished! playing next one");
					// the finished track must be released first, otherwise no new track is started
					DisposeMusic2016();
					PlayMusic2016(music_current);
				}	
			});
		}
		}
	}
	
	public void DisposeMusic2016(){
		if (music_new != null){
			music_new.stop();
			music_new.dispose();
			music_new = null;
		}
	}
	
	/**
	 * Uses stop, not pause, so ResumeMusic2016 afterwards plays the same track from its beginning.
	 */
	public void PauseMusic2016(){
		if(music_new != null){
			music_new.stop();			
		}
	}
	
	// OLD MUSIC
	public void LoadMusicOld(){
		if(game.gh.SAVED_GAME_DATA.music == true){
			// Loads and starts the looping track only once; when it already exists this call does
			// nothing, even if stopped.
			if (music == null){
				try {
					music = Gdx.audio.newMusic(Gdx.files.internal(Game.ASSET_FOLDER + "music/forest.ogg"));
					music.setLooping(true);
					music.setVolume(1.0f);
					music.play();
				} 
				catch(GdxRuntimeException e){
					LOG.d("ERROR: Could not load music, error:" + e);
					Game.ainterface.TrackPageView("MusicLoadError");
				}
			}
		}
	}
	
	public void PlayMusicOld(){
		if(game.gh.SAVED_GAME_DATA.music == true){
			if (music != null){
				try {
					music.play();
				} 
				catch(GdxRuntimeException e){
					LOG.d("ERROR: Could not play music, error:" + e);
					Game.ainterface.TrackPageView("MusicPlayError");
				}
			}
			else {
				// reload music, handle a lost music
				LoadMusicOld();
			}
		}
	}
	
	public void StopMusicOld(){
		if (music != null){
			try {
				music.stop();
			} 
			catch(GdxRuntimeException e){
				LOG.d("ERROR: Could not stop music, error:" + e);
				Game.ainterface.TrackPageView("MusicPlayError");
			}
		}
	}
	
	public void DisposeMusicOld(){
		if (music != null){
			music.stop();
			music.dispose();
			music = null;
		}
	}
	
	/**
	 * Stops the listed sound effects but leaves them loaded; music is untouched.
	 */
	public void pause(){
		if (sounds != null){
			for (int i = sounds.size()-1; i > -1; i--){
				sounds.get(i).stop();
			}
		}
	}
	
	/**
	 * Returns whatever is cached, possibly null, without creating it; LoadAtlas creates on demand.
	 * Any id other than GAME_ATLAS gives null.
	 */
	public TextureAtlas GetAtlas(int atlas_var){
		if (atlas_var == GAME_ATLAS){
			return game_atlas;
		}
		return null;
	}
	
	public TextureAtlas LoadAtlas(int atlas_var){
		if (atlas_var == GAME_ATLAS){
			if (game_atlas == null){
				return GameAtlas();
			}
			else {
				return game_atlas;
			}
		}
		return null;
	}
	
	// ATLASES
	public TextureAtlas GameAtlas(){
		if (game_atlas == null){
	        game_atlas = new TextureAtlas(game800x480_file);
		}
		return game_atlas;
	}
	
	public TextureAtlas MainUITrans(){
		if (main_menu_ui_atlas == null){
			main_menu_ui_atlas = new TextureAtlas(main_menu_ui_file);
		}
		return main_menu_ui_atlas;
	}

	// BITMAP FONT CREATION
	public BitmapFont BasicFont(){
		if (basic_font == null){
			// The font is built from the .fnt and .png sharing the base path, then drawn at twice
			// its native size.
			basic_font = new BitmapFont(Gdx.files.internal(basic_font_file + ".fnt"), Gdx.files.internal(basic_font_file + ".png"), false);
			basic_font.getData().setScale(2f);
			LOG.d("Assets: BasicFont: Loaded basic font: " + basic_font);
		}
		return basic_font;
	}

	/**
	 * Requires font1 to be non-null. A scale equal to the current one returns early; zero is
	 * logged twice but still applied. From font_scale 1 and scale 2, font1 ends at scale 2 and
	 * font_scale becomes 2.
	 */
	public void SetFontScale(float scale){
		if (scale == font_scale){
			return;
		}
		if (scale == 0){
			Gdx.app.log("Fluffles", "Error: font being set to zero!!!");
			Gdx.app.log("Fluffles", "Error: font being set to zero!!!");
		}
		font1.getData().setScale(1f/font_scale);
		font_scale = scale;
		font1.getData().setScale(font_scale);
    }
	
	public void PackResources42(){
		// Delegates packing of the game atlas to the platform interface, passing null as the
		// second argument.
		Game.ainterface.PackResources(GAME_ATLAS, null);
	}
	
	public void LoadTileTexturesNoGood(TextureAtlas atlas, ExternalAssetManager manager){
    	LOG.d("Assets: LoadTileTextures: creating ExternalAssetManager!!");
    	// The atlas is handed straight to the manager, which takes its textures from it.
    	manager.SetTextures(atlas);  	
    }
	
	// nothing is loaded up front; atlases and fonts are created when needed
	public void LoadResources(){
	}
	
	
    
}
