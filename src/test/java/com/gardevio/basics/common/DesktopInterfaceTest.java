/*
 * Builds a throwaway mod folder holding two blank 8x8 PNGs under RAW/art/in_game and runs
 * DesktopInterface.PackResources with REPACK_GAME on it. It then reads the written atlas back with
 * libGDX's TextureAtlasData and checks that it holds exactly those two regions and that no main
 * menu atlas was written.
 */
package com.gardevio.basics.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.Test;

public class DesktopInterfaceTest {

	/** The mod pack screen packs a mod's game textures into the atlas the loading screen reads. */
	@Test
	public void packsModTexturesIntoTheGameAtlasOnly() throws Exception {
		File mod = Files.createTempDirectory("mod").toFile();
		File art = new File(mod, "RAW/art/in_game");
		art.mkdirs();
		for (String name : new String[] {"dirt", "stone"}) {
			// The pictures are empty; only their file names matter, since each becomes a region
			// named after the file without ".png".
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", new File(art, name + ".png"));
		}

		new DesktopInterface().PackResources(Interface.REPACK_GAME, new FileHandle(mod));

		FileHandle atlas = new FileHandle(new File(mod, "atlases/800x480/in_game/in_game.atlas"));
		Set<String> regions = new HashSet<>();
		for (TextureAtlasData.Region region : new TextureAtlasData(atlas, atlas.parent(), false).getRegions()) {
			regions.add(region.name);
		}
		assertEquals(Set.of("dirt", "stone"), regions);
		// Only the game atlas is repacked here, so no main menu folder may appear under atlases.
		assertFalse(new File(mod, "atlases/main_menu").exists());
		assertTrue(atlas.exists());
	}
}
