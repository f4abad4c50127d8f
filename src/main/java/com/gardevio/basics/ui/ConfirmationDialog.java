/*
 * Builds a modal yes/no window with a header text, a separator, a text input and confirm and
 * cancel buttons, all sized from the minimum comfortable touch size. Open fills the header and
 * input, stores a callback and raises the window within its parent. Update then hides the window
 * and reports true or false to that callback when confirm or cancel is clicked.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CallBack;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ConfirmationDialog extends Window {

	/**
	 * Receives true on confirm and false on cancel. It may be null, in which case clicks only hide
	 * the window.
	 */
	CallBack callback;
	
	float padding;
	float btn_size;
	Text text_header;
	UIElement hr_top;
	
	ButtonNew btn_ok;
	ButtonNew btn_cancel;
	
	public TextInput txt_input;

	public ConfirmationDialog() {
		super();
		this.padding = 0;
	}

	public ConfirmationDialog(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.padding = 0;
	}
	
	public ConfirmationDialog(float x, float y, TextureAtlas text_atlas, FontRef font, Game g, CameraAdvanced C, UIElement touchOverlay) {
		// The 500x500 size passed to the superclass is replaced by the width and height computed
		// below.
		super(x, y, 500, 500, text_atlas.findRegion("lighting"));
		this.padding = 0;
		
		// Sizes derive from the touch size s: buttons are 1.2s by 0.6s, padding is a tenth of a
		// button width, and the width fits three button widths plus two paddings. For s = 100 that
		// gives 120x60 buttons, padding 12 and width 384.
		this.btn_size = UISolver.GetMinComfortableTouchableSize(1f, C.height);
		float btn_w = this.btn_size*1.2f;
		float btn_h = this.btn_size*0.6f;
		this.padding = btn_w*0.1f;
		width = padding*2+btn_w*2+btn_w;
		
		// Place items
		float font_scale = UISolver.GetMedVisibleFontSize(font);
		String message = g.gh.strings.drop_count.loc.GetText() + ":\n" + g.gh.strings.drop_count.loc.GetText();
		text_header = new Text(message, 0, 0, width-padding*2, 0, 1, font_scale, font);
		Vector2 size = text_header.GetTextDims();
		
		// Do the separating lines
		TextureRegion separate_tex = text_atlas.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, width, separate_tex.getRegionHeight(), separate_tex);
		this.add(hr_top);
		
		// Height stacks five paddings, the header height, the separator and two rows of button
		// height: one for the buttons and one for the text input above them.
		height = padding+size.y+padding+hr_top.height+padding+btn_h+padding+btn_h+padding;
		
		text_header.x = padding;
		text_header.y = height - padding - size.y*.5f; // top justified
		
		// Color too
		this.SetColor(0, 0, 0, 0.8f); // background
		
		this.add(text_header);
		
		// Confirm sits bottom-right and cancel bottom-left, both using the window texture. The
		// input is centred one padding above the button row.
		btn_ok = new ButtonNew(width - padding - btn_w, padding, btn_w, btn_h, tex);
		btn_ok.SetTexInside(text_atlas.findRegion("icon_yes"), 0.8f);
		btn_ok.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_ok.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		this.add(btn_ok);
		
		btn_cancel = new ButtonNew(padding, padding, btn_w, btn_h, tex);
		btn_cancel.SetTexInside(text_atlas.findRegion("icon_no"), 0.8f);
		btn_cancel.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
		btn_cancel.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
		this.add(btn_cancel);
		
		this.add(txt_input = new TextInput(width*.5f-0.5f*btn_w, btn_ok.y+btn_ok.height+padding, btn_w, btn_h, tex, font, font_scale, text_atlas, touchOverlay));
		
		txt_input.SetForLangChange(txt_input.width, txt_input.height*0.7f, txt_input.height, true);
	}
	
	/**
	 * The dialog must already have a parent, since it is raised to the top of that parent's group.
	 */
	public void Open(Localization.LocalizationText text, String input, CallBack cb) {
		
		text_header.SetText(text);
		txt_input.SetText(input);
		this.callback = cb;
		
		this.visible = true;
		
		this.parent.PlaceOnTopOfGroup(this);
		
	}
	
	/**
	 * Puts the header just below the top padding and the separator one padding under it. Until
	 * this runs, hr_top stays at y 0, where the constructor placed it.
	 */
	public void SetAdditText(Localization.LocalizationText loc, String item_name) {
		text_header.SetText(loc.GetText() + item_name);
		text_header.y = height - padding - text_header.height_text;
		hr_top.y = text_header.y - hr_top.height - padding;
	}
	
	@Override
	public void Update(KeyboardAdvanced K, CameraAdvanced C, float delta, float offset_x, float offset_y) {
		super.Update(K, C, delta, offset_x, offset_y);

		// Cancel is checked first and hides the window before calling back, while confirm calls
		// back before hiding, so a confirm callback still sees the dialog visible.
		if ( btn_cancel.Clicked(true) ) {
			this.visible = false;
			if ( this.callback != null ) this.callback.CallBackFunction(false);
		} else if ( btn_ok.Clicked(true) ) {
			if ( this.callback != null ) this.callback.CallBackFunction(true);
			this.visible = false;
		}
	}
}
