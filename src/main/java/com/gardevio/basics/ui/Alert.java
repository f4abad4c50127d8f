package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Alert extends UIElement
	{
	//has special properties, just create a static once and it will pop like a special reserved element
	//of course it has a close button...
	
	private static Alert singleton;
	private static UIElement stage_internal; //reference to item where alert lives inside
	
	private ButtonNew btn_close;
	private TextWrapped text;
	private boolean cleared_message = true; //start clear
	
	public Alert() {	super();	}
	public Alert(Rectangle rectangle) {	super(rectangle);	}
	public Alert(float x, float y, float width, float height, NinePatch r) {	super(x, y, width, height, r);	}
	public Alert(float x, float y, TextureRegion r) {	super(x, y, r);	}
	public Alert(float x, float y, float width, float height) { super(x, y, width, height); }
	public Alert(float x, float y, float width, float height, TextureRegion r) { super(x, y, width, height, r); }
	
	/**
	 * Calling this again first removes the old alert from its stage, so only one alert is ever
	 * attached.
	 */
	public static void Initialize(TextureRegion r, FontRef font_ref, UIElement stage)
		{
			//remove a previously created alert from its stage
			if (singleton != null && stage_internal != null)
			{
				for (int i = 0; i < stage_internal.elements_group.size(); i++)
				{
					// The search matches id_short_rects, but the new alert sets id_int_rects
					// below. Removal only finds a group whose short id equals RESERVED_ID_ALERT.
					if (stage_internal.elements_group.get(i).id_short_rects == RESERVED_ID_ALERT)
					{
						stage_internal.RemoveGroup(i);
						break;
					}
				}
			}
			singleton = null;
			//declare it as the same substance as the stage.. although width/height is just a section of the screen
			//hidden until needed
			
			float w = (stage.width) * .80f;
			float h = (stage.height) * .80f;
			
			float half_w = w * .5f;
					
			// The box is centred and covers 80% of the stage. On a 1000x500 stage it is 800x400 at
			// (100, 50).
			singleton = new Alert(stage.width * .5f - half_w, stage.height * .5f - h * .5f, w, h, r);
			singleton.id_int_rects = RESERVED_ID_ALERT;
			stage_internal = stage;
			//add at top
			stage.addGroup(singleton, true, 0);
			singleton.color = new Color(.2f, .2f, .2f, 1f);
			
			float font_size = UISolver.GetMinVisibleFontSize(font_ref) * 3f;
			singleton.text = new TextWrapped("Heroes of Loot combines the action of twin-stick shooters with the dungeon crawling of rogue-likes. You'll find yourself in the middle of hordes of ghosts, skulls, cyclops, critters and much more.. survive using quick reflexes, level up to improve your weapon, and if you have time complete some quests for extra loot and upgrades.", 0, 0, w, 1, font_size, font_ref);	
			
			//where is it located:
			singleton.text.y = h - singleton.text.height;
			
			singleton.add(singleton.text);
			
			// The button is 20% of the alert's width and 10% of its height. It is centred
			// horizontally using half_w and sits one button-height above the bottom.
			w = w * .20f;
			h = h * .10f;
			
			singleton.btn_close = new ButtonNew(half_w - w * .5f, h, w, h, r);
			singleton.btn_close.color = new Color(.3f, .3f, .3f, 1f); //make it just a little brighter
			singleton.btn_close.textfield = new Text("Ok", 0, h * .25f, w, h, 1, font_size, font_ref);
			singleton.add(singleton.btn_close);
			
			singleton.btn_close.SetColorDown(.5f, .5f, .5f, 1f);
			
			singleton.SetVisible(false);
		}
	
	/**
	 * This requires Initialize to have run first, or singleton is null.
	 */
	public static void Show(String text)
		{
			if (singleton.cleared_message)
			{
				singleton.text.SetText(text);
			}
			else
			{
				// This path appends with " | " when the previous message was not cleared. Within
				// this class, cleared_message is only ever set true, so each call replaces the
				// text.
				singleton.text.SetText(singleton.text.text + " | " + text);
			}
			//where is it located:
			singleton.text.y = singleton.height - singleton.text.height;
			
			// The alert is raised above its siblings before being shown, so it draws over elements
			// added after Initialize.
			singleton.PlaceOnTopOfSiblings();
			singleton.SetVisible(true);
		}
		
		@Override
		public void Update (KeyboardAdvanced k, CameraAdvanced c, float delta, float offset_x, float offset_y) 
		{
			super.Update(k, c, delta, offset_x, offset_y);
			
			if (btn_close.Clicked())
			{
				singleton.SetVisible(false);
				cleared_message = true;
			}
		}	
	
	
	}
