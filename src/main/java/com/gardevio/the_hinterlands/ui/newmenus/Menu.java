/*
 * Base class for menu pages. It forwards every constructor to UIElement, and each time a page is
 * shown it reports a page view named after the runtime class, so each subclass is tracked under
 * its own name.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Menu extends UIElement{
	/**
	 * Evaluated per instance, so for a MenuCharSelect this holds "MenuCharSelect", not "Menu".
	 */
	String page_name = getClass().getSimpleName();
	public Menu(){}
	public Menu (float x, float y, float width, float height){
		super(x, y, width, height);
	}
	public Menu (float x, float y, float width, float height, TextureRegion region ){
		super (x, y, width, height, region);
	}
	public Menu (float x, float y, float width, float height, NinePatch nine ){
		super (x, y, width, height, nine);
	}
	public Menu (float x, float y, TextureRegion region ){
		super (x, y, region);
	}
	public Menu (Rectangle rect){
		super (rect);
	}
	@Override
	public void SetVisible(Boolean visible){
		super.SetVisible(visible);
		if (visible){
			Game.ainterface.TrackPageView(page_name);
			LOG.d("Menu: Tracking page name: " + page_name);
		}
	}
}
