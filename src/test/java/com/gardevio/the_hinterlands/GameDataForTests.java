/*
 * Starts the parts one after another, each after the ones it takes as input, and returns the
 * holder with its gh field pointing at itself.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.tools.SoundsManager;

/** The shared data GameCommonHolder.Start loads, without Assets' textures and sounds, which need a window. */
public class GameDataForTests {

	public static GameCommonHolder Load() {
		GameCommonHolder gh = new GameCommonHolder();
		gh.localization = new Localization(gh);
		gh.eam = new ExternalAssetManager();
		gh.SAVED_GAME_DATA.Start(gh.localization, gh.eam, null);
		// Localization starts with the saved game data already loaded, and StringConstants is
		// built only after its static localization is set.
		gh.localization.Start(true, gh.SAVED_GAME_DATA);
		StringConstants.localization = gh.localization;
		gh.strings = new StringConstants();
		gh.sounds_manager = new SoundsManager(null);
		gh.eam.Start(gh.localization, gh.sounds_manager);
		// Tree's static setup takes the asset manager, so it runs after eam.Start.
		Tree.SetUpEverythingALLTreesGives(gh.eam);
		gh.gh = gh;
		return gh;
	}
}
