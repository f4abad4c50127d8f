/*
 * Desktop entry point: builds an LWJGL window configuration with the title, the game's screen size
 * and an icon. It then creates the Game with a DesktopInterface, enables the Bluetooth flag and
 * starts the application.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.DesktopInterface;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main
	{
	public static void main (String[] args) 
		{
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "the_hinterlands";
		cfg.width = Game.SCREEN_WIDTH;
		cfg.height = Game.SCREEN_HEIGHT;
        cfg.addIcon("resources_pc/icon_32x32_windows.png", Files.FileType.Internal);

		Game game = new Game(new DesktopInterface(), true);
        // Set before LwjglApplication is created, so the flag is already in place when the game
        // starts.
        Game.BLUETOOTH_ENABLED = true;

		new LwjglApplication(game, cfg);
		}
	}
