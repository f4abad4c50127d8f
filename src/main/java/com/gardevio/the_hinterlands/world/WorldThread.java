/*
 * A Runnable with an empty run, so any thread given it ends at once.
 */
package com.gardevio.the_hinterlands.world;

public class WorldThread implements Runnable
{
	@Override
	public void run() {
		
	}
}
