package com.gardevio.basics.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.gardevio.basics.common.Game;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class LibraryLocalizationTest {

	/** Texts are read from assets/data/localization; a language change swaps them in place. */
	@Test
	public void languageIsLoadedFromItsDataAndChangedInPlace() {
		// The headless application sets up Gdx.files, which the texts are read through.
		new HeadlessApplication(new ApplicationAdapter() {});
		Game.SKIP_LOADING = true; // reads the shipped binaries, not the maker's raw XML folders
		Localization localization = new Localization();
		try {
			localization.Start(true, null);
		} finally {
			// SKIP_LOADING is static, so it is reset in a finally to keep later tests on the
			// default path.
			Game.SKIP_LOADING = false;
		}
		assertEquals(Localization.ENG, localization.LANG);
		// Kept to check, after the change, that the same object was refilled.
		Localization.LocalizationText play = localization.texts[0];
		assertEquals("play", play.GetVarName());
		assertEquals("Play", play.GetText());

		localization.ChangeLanguage(Localization.GER, true);
		assertEquals(Localization.GER, localization.LANG);
		// ChangeLanguage refills the existing LocalizationText objects, so anything holding one
		// sees the new language.
		assertSame(play, localization.texts[0]);
		// LanguageChanged reports a change once and then clears it.
		assertTrue(localization.LanguageChanged());
		assertFalse(localization.LanguageChanged());

		// An unknown name falls back to the "text not found" entry, or a placeholder.
		assertEquals(localization.GetTextPos("text_not_found"), localization.GetTextPos("no such text"));
		assertTrue(localization.GetTextPos("text_not_found") > 0);
		// GetText2 on an unknown name gives the "OH_NO" placeholder, not the "text not found"
		// entry.
		assertEquals("OH_NO", localization.GetText2("no such text").GetText());
	}

	/** The text tool names a line by its first three words; repeats of a name get 1, 2, ... */
	@Test
	public void repeatedTextNamesAreNumberedInTurn() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {});
		File dir = Files.createTempDirectory("localization").toFile();
		LocalizationProcessorToXML processor = new LocalizationProcessorToXML();
		for (String language : processor.g_translate_files) {
			// Every name in g_translate_files gets the same three lines, whose first three words
			// are the same.
			Files.writeString(new File(dir, language + ".txt").toPath(), "Sword of Tolen\nSword of Tolen II\nSword of Tolen III\n");
		}
		// Source, XML and binary output all point at the temp folder, each ending in a separator.
		processor.src_loc = processor.dest_xml_loc = processor.dest_binary = dir + File.separator;
		processor.ConvertFlatFilesToXML();

		XmlReader.Element english = new XmlReader().parse(new FileHandle(new File(dir, "txt_ENG.xml")));
		// "Sword of Tolen" gives sword_of_tolen; the "II" and "III" lines share those three words,
		// so they become sword_of_tolen1 and sword_of_tolen2.
		assertEquals("sword_of_tolen", english.getChild(0).getAttribute("name"));
		assertEquals("sword_of_tolen1", english.getChild(1).getAttribute("name"));
		assertEquals("sword_of_tolen2", english.getChild(2).getAttribute("name"));
	}
}
