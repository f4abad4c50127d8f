/*
 * Holds shared game services and builds them in Start, reporting each loading phase through
 * game_resources.state as it goes.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.StringConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.tools.SoundsManager;

public class GameCommonHolder{

	
	//the simple reference
	public GameCommonHolder gh;
	
	/**
	 * Set at the very beginning of Start, before any loading finishes.
	 */
	public boolean started = false;
	
	public StringConstants strings;
	public Localization localization;
	public ExternalAssetManager eam;
	public SoundsManager sounds_manager;
	public SavedGameData SAVED_GAME_DATA = new SavedGameData();
	
	public GameCommonHolder(){
		
	}

	/**
	 * Lets a secondary holder point at the master one; Start sets gh to this holder itself.
	 */
	public void SetGH(GameCommonHolder master_gh){
		
		gh = master_gh;
	}
	
	
	/**
	 * Order matters here. Saved data loads before localization because localization.Start reads
	 * it, and StringConstants.localization must be set before new StringConstants(). The sounds
	 * manager must exist before eam.Start receives it, and tree setup runs last using the started
	 * asset manager.
	 */
	public void Start(Game.GameResources game_resources){
		
		started = true;
		localization = new Localization(this);
		eam = new ExternalAssetManager();
		
		game_resources.state = Game.GameResources.LOADING_SAVED_GAMES;
		SAVED_GAME_DATA.Start(localization, eam, Game.ainterface);
		
		game_resources.state = Game.GameResources.LOADING_LOCALIZATION;
		localization.Start(true, SAVED_GAME_DATA);
		StringConstants.localization = localization;
		strings = new StringConstants();
		
		game_resources.state = Game.GameResources.LOADING_ASSETS;
		Game.ASSETS = new Assets(game_resources.game);
		
		game_resources.state = Game.GameResources.LOADING_SOUNDS;
		sounds_manager = new SoundsManager(game_resources.game);
		
		game_resources.state = Game.GameResources.LOADING_EXTERNAL_ASSETS;
		eam.Start(localization, sounds_manager);
		Tree.SetUpEverythingALLTreesGives(eam);
		
		gh = this;
	}
	
}
