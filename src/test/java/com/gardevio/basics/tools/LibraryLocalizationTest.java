package com.gardevio.basics.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.gardevio.basics.common.Game;
import org.junit.Test;

public class LibraryLocalizationTest {

	/** Texts are read from assets/data/localization; a language change swaps them in place. */
	@Test
	public void languageIsLoadedFromItsDataAndChangedInPlace() {
		// The headless app sets up Gdx.files, which Localization reads from.
		new HeadlessApplication(new ApplicationAdapter() {});
		Game.SKIP_LOADING = true; // reads the shipped binaries, not the maker's raw XML folders
		Localization localization = new Localization();
		try {
			localization.Start(true, null);
		} finally {
			// Static: restored even if Start throws, so later tests load as usual.
			Game.SKIP_LOADING = false;
		}
		assertEquals(Localization.ENG, localization.LANG);
		Localization.LocalizationText play = localization.texts[0];
		assertEquals("play", play.GetVarName());
		assertEquals("Play", play.GetText());

		localization.ChangeLanguage(Localization.GER, true);
		assertEquals(Localization.GER, localization.LANG);
		// The same object: a language change rewrites the texts, so references held to them follow
		// it.
		assertSame(play, localization.texts[0]);
		// The change is reported once, then the flag resets.
		assertTrue(localization.LanguageChanged());
		assertFalse(localization.LanguageChanged());

		// An unknown name falls back to the "text not found" entry, or a placeholder.
		assertEquals(localization.GetTextPos("text_not_found"), localization.GetTextPos("no such text"));
		assertTrue(localization.GetTextPos("text_not_found") > 0);
		assertEquals("OH_NO", localization.GetText2("no such text").GetText());
	}
}
