/*
 * Keeps option elements stacked below the selected one and hides or shows them as the list opens
 * and closes. AddItem stacks each item under the previous one, SelectItem moves the chosen item to
 * y 0 and restacks the others beneath it, and OpenChanged sets visibility from open. Update
 * toggles open when the box itself is clicked; while open, a clicked item is selected and the list
 * closes. Changed reports a new selection once. The items list is created in BasicSetup, so
 * AddItem needs that to have run first.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class DropDownResponsive extends UIElement {
	ArrayList<UIElement> items;
	public int selected = 0;
	public Boolean open = false;
	/**
	 * Set by SelectItem only when the index actually differs, and cleared by Changed.
	 */
	private Boolean changed = false;
	
	public Boolean ignore_first = false;
	
	public DropDownResponsive() {
		
	}
	
	public DropDownResponsive(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
	}

	@Override
	public void BasicSetup() {
		super.BasicSetup();
		
		items = new ArrayList<UIElement>();
	}
	
	public void AddItem( UIElement element ) {
		element.x = 0;
		// Each item goes directly under the last one added: heights 20 then 30 give y 0 and -30,
		// and a third of height 20 lands at -50.
		if( items.size() == 0 )
			element.y = 0;
		else
			element.y = items.get( items.size()-1 ).y - element.height;
		
		items.add( element );
		add(element);
	}
	
	public void FinishedAdditingItems() {
		// Applies the current open flag, so that after adding, all items except the selected one
		// are hidden while closed.
		OpenChanged();
	}
	
	public void SelectItem( int a_selected ) {
		if( selected != a_selected )
			changed = true;
		selected = a_selected;
		
		//change position of first element
		UIElement element = items.get( selected );
		// The others are restacked in list order, skipping the selected one: three items of height
		// 20 with index 1 selected give item 1 at 0, item 0 at -20 and item 2 at -40.
		element.y = 0;
		
		float top_y = element.y;
		for( int i = 0; i < items.size(); i++ ) {
			if( i == selected )
				continue;
			
			items.get( i ).y = top_y - items.get( i ).height;
			top_y = items.get( i ).y;
		}
		
		// The selected item must show even while the list is closed.
		element.visible = true;
		OpenChanged();
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float dt, float offset_x, float offset_y) {
		super.Update(keyboard, camera, dt, offset_x, offset_y);
		
		// A click on the box wins; items are checked only when the list is open and the box was
		// not clicked this frame.
		if( Clicked() ) {
			open = !open;
			OpenChanged();
			
			LOG.d( "DropDownResponsive: clicked, open now: "+open );
		}
		else if( open ) {
			for( int i = 0; i < items.size(); i++ ) {
				if( items.get( i ).Clicked() ) {
					LOG.d( "DropDownResponsive: item clicked: "+i );
					
					// SelectItem refreshes visibility while still open, so the OpenChanged after
					// the flip below is what hides the other items.
					SelectItem( i );
					
					open = !open;
					OpenChanged();
				}
			}
		}
	}
	
	public void OpenChanged() {
		if( !open ) {
			//if not open make all invisible except selected
			for( int i = 0; i < items.size(); i++ ) {
				if( i == selected )
					continue;
				
				items.get( i ).visible = false;
			}
		}
		else {
			//if open, make all visible
			for( int i = 0; i < items.size(); i++ )
				items.get( i ).visible = true;
		}
	}
	
	/**
	 * Reads and clears the flag, so each selection change is reported to only one caller.
	 */
	public boolean Changed() {
		boolean temp = changed;
		changed = false;
		return temp;
	}
}
