/*
 * A color-picker screen for character customization: a vertical hue strip and a
 * saturation/brightness square drawn as ShapeRenderer gradients, two draggable marker sprites over
 * them, and Back and OK text buttons. Init places the markers from a starting color via GetHSB.
 * Every marker move runs ColorPickerChangeColors, which turns marker positions back into HSB and
 * then RGB and writes the result straight into the character's colors_customization slot chosen by
 * item_selected. Mouse handlers and a controller state machine over the ITEM_* indices move the
 * markers and buttons. On mouse up, finishing or canceling returns main_menu.state to prev_state,
 * and canceling also puts the saved color back.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.ui.menus.MainMenuScreenBase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

public class ColorPicker extends MainMenuScreenBase {
	/**
	 * Controller focus indices; they are assigned only in InitGameController and only while a
	 * controller is in use, so they keep their default of zero otherwise.
	 */
	public int ITEM_HUE_BOX;
	public int ITEM_SB_BOX;
	public int ITEM_OK;
	public int ITEM_BACK;
	public int ITEM_SEL;
	
	/**
	 * Indices into btns_txt, taken as size-1 right after each add in the constructor.
	 */
	public int BTN_COLOR_PICK_BACK;
	public int BTN_COLOR_PICK_OK;
	
	public Color color_new;
	/**
	 * Color passed to Init; it is written back into the edited slot when the picker is canceled.
	 */
	Color color_picker_prev_color;
	
	Rectangle rect_right_panel_overlay;
	
	/**
	 * Drag flags: each blocks the other marker from being grabbed until mouse up clears both.
	 */
	Boolean select_hue_down = false;
	Boolean select_bright_sat_down = false;
	/**
	 * While true, mouse-down events no longer reach the two buttons, so dragging a marker over a
	 * button cannot press it.
	 */
	public Boolean color_picker_down = false; // using as a general flag
	public Boolean finished = false;
	public Boolean canceled = false;
	public int prev_state = 0;
	public int item_selected = 0;
	
	/**
	 * Gradient areas in coordinates divided by the screen scale, as passed to the shape renderer.
	 */
	Rectangle rect_hue;
	Rectangle rect_bright_sat;
	
	/**
	 * Ranges the marker sprites' corners may occupy, in unscaled touch coordinates and shifted
	 * down (and left for the square) by half the marker texture, so the marker's center sits on
	 * the gradient edge at either end.
	 */
	Rectangle rect_select_hue_valid;
	Rectangle rect_select_bright_sat_valid;
	
	Sprite select_hue;
	Sprite select_bright_sat;

	/**
	 * x, y and height are unscaled; dividing by SCREEN_SCALE and multiplying back in the valid
	 * rectangles gives the same numbers, e.g. with scale 2 and x 100, rect_hue.x is 50 and the hue
	 * valid x is 100 again.
	 */
	public ColorPicker(float x, float y, float height, TextureAtlas atlas, MainMenu main_menu) {
		super(main_menu);
		float hue_rect_x = x / Game.SCREEN_SCALE_X;
		float hue_rect_y = y / Game.SCREEN_SCALE_Y;
		float hue_rect_w = 40.0f / Game.SCREEN_SCALE_X;
		float hue_rect_h = height / Game.SCREEN_SCALE_Y;
		
		rect_hue = new Rectangle(hue_rect_x, hue_rect_y, hue_rect_w, hue_rect_h);
		
		// The square starts 140 units right of the hue strip's left edge (the strip itself is 40
		// wide) and uses height as its width, so it is square before scaling.
		float bs_rect_x = (x + 80+40+20) / Game.SCREEN_SCALE_X;
		float bs_rect_y = y / Game.SCREEN_SCALE_Y;
		float bs_rect_w = height / Game.SCREEN_SCALE_X;
		float bs_rect_h = height / Game.SCREEN_SCALE_Y;
		
		rect_bright_sat = new Rectangle(bs_rect_x, bs_rect_y, bs_rect_w, bs_rect_h);
		
		TextureRegion select_hue_tex = atlas.findRegion("select_hue");
		TextureRegion select_bright_sat_tex = atlas.findRegion("select_bright_sat");
		float hue_valid_x = rect_hue.x * Game.SCREEN_SCALE_X;
		float hue_valid_y = (rect_hue.y * Game.SCREEN_SCALE_Y) - Game.GetTexHeight(select_hue_tex)/2;
		float hue_valid_w = rect_hue.width * Game.SCREEN_SCALE_X;
		float hue_valid_h = rect_hue.height * Game.SCREEN_SCALE_Y;
		
		rect_select_hue_valid = new Rectangle(hue_valid_x, hue_valid_y, hue_valid_w, hue_valid_h);
		
		float bs_valid_x = (rect_bright_sat.x * Game.SCREEN_SCALE_X) - Game.GetTexWidth(select_bright_sat_tex)/2;
		float bs_valid_y = (rect_bright_sat.y * Game.SCREEN_SCALE_Y) - Game.GetTexHeight(select_bright_sat_tex)/2;
		float bs_valid_w = rect_bright_sat.width * Game.SCREEN_SCALE_X;
		float bs_valid_h = rect_bright_sat.height * Game.SCREEN_SCALE_Y;
		
		rect_select_bright_sat_valid = new Rectangle(bs_valid_x, bs_valid_y, bs_valid_w, bs_valid_h);
		
		float hue_x = rect_select_hue_valid.x;
		float hue_y = rect_select_hue_valid.y;
		// Markers start at the lower-left of their valid ranges; Init moves them to the real
		// color.
		select_hue = new Sprite(hue_x, hue_y, select_hue_tex);
		
		float bs_x = rect_select_bright_sat_valid.x;
		float bs_y = rect_select_bright_sat_valid.y;
		select_bright_sat = new Sprite(bs_x, bs_y, select_bright_sat_tex);
		
		float center_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.5f;
		int width = 160;
		float center_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;
		// Back sits 20 units in from the bottom-left corner and OK 20 units in from the
		// bottom-right, both 160 wide.
		btns_txt.add(new ButtonText(20, 20, width,
				main_menu.game.LOCALIZATION.texts[7], 0, main_menu.font_scale_cc, Align.center, MainMenu.font, true));
		BTN_COLOR_PICK_BACK = btns_txt.size()-1;
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH-width - 20, 20, width,
			main_menu.game.LOCALIZATION.texts[8], 0, main_menu.font_scale_cc, Align.center, MainMenu.font, true));
		BTN_COLOR_PICK_OK = btns_txt.size()-1;
		
		InitGameController();
		// Pointing BTN_BACK at this screen's Back button makes the B/Y handling in
		// UpdateGameController target it.
		BTN_BACK = BTN_COLOR_PICK_BACK;
	}
	
	@Override
	public void InitGameController() {
		// Clears any highlight and puts focus on the hue strip, the first stop of the controller's
		// hue, square, OK, Back cycle.
		if (main_menu.game.controller.UsingController()) {
			btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
			btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
			
			ITEM_HUE_BOX = 0;
			ITEM_SB_BOX = 1;
			ITEM_OK = 2;
			ITEM_BACK = 3;
			ITEM_SEL = ITEM_HUE_BOX;
		}
	}
	
	/**
	 * Must run before the picker is shown or updated: it resets the finished and canceled flags,
	 * places the markers for the given color and records which customization slot later changes go
	 * to.
	 */
	public void Init(Color color_picker_prev_color, int prev_state, int item_selected) {
		finished = false;
		canceled = false;
		this.color_picker_prev_color = color_picker_prev_color;
		SetColorPickerRGB(color_picker_prev_color);
		// color_new starts as a separate Color holding the same channels, so nothing is written
		// into the caller's object.
		color_new = new Color(color_picker_prev_color.r, color_picker_prev_color.g, color_picker_prev_color.b, color_picker_prev_color.a);
		this.prev_state = prev_state;
		this.item_selected = item_selected;
		
		InitGameController();
	}
	
	/**
	 * Inverse of ColorPickerChangeColors: hue sets the vertical position of the strip marker,
	 * saturation sets x and brightness sets y in the square. Pure red (1,0,0) gives HSB (0,1,1),
	 * so the hue marker goes to the bottom of its range and the square marker to its top-right
	 * corner; hue 180 puts the hue marker halfway up.
	 */
	public void SetColorPickerRGB(Color color) {
		float[] HSB = GetHSB(color.r, color.g, color.b);
		select_hue.y = ((HSB[0]/360.0f)*rect_select_hue_valid.height)+rect_select_hue_valid.y;
		
		select_bright_sat.x = (HSB[1]*rect_select_bright_sat_valid.width)+rect_select_bright_sat_valid.x;
		select_bright_sat.y = (HSB[2]*rect_select_bright_sat_valid.height)+rect_select_bright_sat_valid.y;
	}
	
	/**
	 * Nothing here runs while either button is held down. A press inside one marker's valid range
	 * starts dragging it, unless the other marker is already being dragged.
	 */
	public void UpdateColorPickerMouseDown(float deltaTime, Vector3 touchPoint) {	
		if (!btns_txt.get(BTN_COLOR_PICK_OK).down && !btns_txt.get(BTN_COLOR_PICK_BACK).down) {
			if (!select_bright_sat_down) {
				if (rect_select_hue_valid.contains(touchPoint.x, touchPoint.y)) {
					select_hue_down = true;
					color_picker_down = true;
				}
			} else {
				// The marker is centered on the touch, then clamped to its valid range on each
				// axis before the color is recomputed.
				select_bright_sat.x = touchPoint.x - select_bright_sat.width/2;
				select_bright_sat.y = touchPoint.y - select_bright_sat.height/2;
				if (select_bright_sat.x < rect_select_bright_sat_valid.x) {
					select_bright_sat.x = rect_select_bright_sat_valid.x;
				} else if (select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width) {
					select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;
				}
				if (select_bright_sat.y < rect_select_bright_sat_valid.y) {
					select_bright_sat.y = rect_select_bright_sat_valid.y;
				} else if (select_bright_sat.y > rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height) {
					select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;
				}
				ColorPickerChangeColors();
			}
			
			if (!select_hue_down) {
				if (rect_select_bright_sat_valid.contains(touchPoint.x, touchPoint.y)) {
					select_bright_sat_down = true;
					color_picker_down = true;
				}
			} else {
				select_hue.y = touchPoint.y - select_bright_sat.height/2;
				if (select_hue.y < rect_select_hue_valid.y) {
					select_hue.y = rect_select_hue_valid.y;
				} else if (select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height) {
					select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
				}
				ColorPickerChangeColors();
			}
		}

		// Back is tested before OK, and OK only gets the press if Back did not take it, so one
		// touch never presses both.
		if (!color_picker_down) {
			btns_txt.get(BTN_COLOR_PICK_BACK).UpdateMouseDown(touchPoint.x, touchPoint.y);
			color_picker_down = btns_txt.get(BTN_COLOR_PICK_BACK).down;
		}
		if (!color_picker_down) {
			btns_txt.get(BTN_COLOR_PICK_OK).UpdateMouseDown(touchPoint.x, touchPoint.y);
			color_picker_down = btns_txt.get(BTN_COLOR_PICK_OK).down;
		}
	}
	
	@Override
	public void UpdateGameController() {
		if (main_menu.game.controller.using_controller) {
			if (ITEM_SEL == ITEM_HUE_BOX) {
				if (main_menu.game.controller.JOYSTICK1_Y < -GameController.DEAD_ZONE) {
					select_hue.y -= 10;
					if (select_hue.y < rect_select_hue_valid.y) {
						select_hue.y = rect_select_hue_valid.y;
					} else if (select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height) {
						select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
					}
					ColorPickerChangeColors();
				} else if (main_menu.game.controller.JOYSTICK1_Y > GameController.DEAD_ZONE) {
					select_hue.y += 10;
					if (select_hue.y < rect_select_hue_valid.y) {
						select_hue.y = rect_select_hue_valid.y;
					} else if (select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height) {
						select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
					}
					ColorPickerChangeColors();
				}
				if (main_menu.game.controller.BTN_A_CLICKED()) {
					ITEM_SEL = ITEM_SB_BOX;
				}
			} else if (ITEM_SEL == ITEM_SB_BOX) {
				// Both axes change a local copy first, so diagonal input moves the marker on both
				// axes before the single clamp below.
				float x = select_bright_sat.x;
				float y = select_bright_sat.y;
				
				if (main_menu.game.controller.JOYSTICK1_Y < -GameController.DEAD_ZONE) {
					y -= 10;
					ColorPickerChangeColors();
				} else if (main_menu.game.controller.JOYSTICK1_Y > GameController.DEAD_ZONE) {
					y += 10;
					ColorPickerChangeColors();
				}
				if (main_menu.game.controller.JOYSTICK1_X < -GameController.DEAD_ZONE) {
					x -= 10;
					ColorPickerChangeColors();
				} else if (main_menu.game.controller.JOYSTICK1_X > GameController.DEAD_ZONE) {
					x += 10;
					ColorPickerChangeColors();
				}
				
				select_bright_sat.x = x;
				select_bright_sat.y = y;
				if (select_bright_sat.x < rect_select_bright_sat_valid.x) {
					select_bright_sat.x = rect_select_bright_sat_valid.x;
				} else if (select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width) {
					select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;
				}
				if (select_bright_sat.y < rect_select_bright_sat_valid.y) {
					select_bright_sat.y = rect_select_bright_sat_valid.y;
				} else if (select_bright_sat.y > rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height) {
					select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;
				}
				// Pressing A on the square puts focus on OK and highlights it, so the next A press
				// confirms.
				if (main_menu.game.controller.BTN_A_CLICKED()) {
					ITEM_SEL = ITEM_OK;
					btn_clicked = BTN_COLOR_PICK_OK;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = true;
				}
			} else if (ITEM_SEL == ITEM_OK) {
				if (main_menu.game.controller.Joystick1UpLeftDelayed()) {
					btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
					ITEM_SEL = ITEM_BACK;
					btn_clicked = BTN_COLOR_PICK_BACK;
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = true;
				} else if (main_menu.game.controller.Joystick1DownRightDelayed()) {
					btn_clicked = -1;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
					ITEM_SEL = ITEM_HUE_BOX;					
				}
				if (main_menu.game.controller.BTN_A_CLICKED()) {
					btns_txt.get(BTN_COLOR_PICK_OK).clicked = true;
				}
				
			} else if (ITEM_SEL == ITEM_BACK) {
				if (main_menu.game.controller.Joystick1UpLeftDelayed()) {
					btn_clicked = -1;
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
					ITEM_SEL = ITEM_SB_BOX;					
				} else if (main_menu.game.controller.Joystick1DownRightDelayed()) {
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
					ITEM_SEL = ITEM_OK;
					btn_clicked = BTN_COLOR_PICK_OK;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = true;
				}
				if (main_menu.game.controller.BTN_A_CLICKED()) {
					btns_txt.get(BTN_COLOR_PICK_BACK).clicked = true;
				}
			}
			
			// The first B or Y press moves focus and highlight to Back, and a second press while
			// Back is focused calls Back().
			if (main_menu.game.controller.BTN_Y_CLICKED() || main_menu.game.controller.BTN_B_CLICKED()) {
				if (BTN_BACK != -1) {
					if (btn_clicked != BTN_BACK) {
						if (btn_clicked > -1) {
							btns_txt.get(btn_clicked).selected = false;
						}
						btn_clicked = BTN_BACK;
						ITEM_SEL = ITEM_BACK;
						btns_txt.get(btn_clicked).selected = true;
					} else {
						Back();
					}
				}
			}
		}
	}
	
	/**
	 * Ends any drag, releases both buttons and sets finished (OK) or canceled (Back); either one
	 * sends main_menu back to prev_state. On finish the slot keeps the last color
	 * ColorPickerChangeColors wrote; on cancel the saved color replaces it.
	 */
	public void UpdateColorPickerMouseUp(float deltaTime, Vector3 touchPoint) {
		UpdateGameController();
		select_bright_sat_down = false;
		select_hue_down = false;
		
		btns_txt.get(BTN_COLOR_PICK_BACK).UpdateMouseUp(touchPoint.x, touchPoint.y);
		btns_txt.get(BTN_COLOR_PICK_OK).UpdateMouseUp(touchPoint.x, touchPoint.y);
		color_picker_down = false;
		
		if (btns_txt.get(BTN_COLOR_PICK_OK).Clicked()) {
			finished = true;
		}
		
		if (btns_txt.get(BTN_COLOR_PICK_BACK).Clicked()) {
			canceled = true;
		}
		
		if (finished) {
			main_menu.state = prev_state;
		} else if (canceled) {
			main_menu.state = prev_state;
			// Slot mapping used here and in ColorPickerChangeColors: skin 0, eyes 1, hair 2, shirt
			// 3, pants 4.
			if (item_selected == main_menu.screen_cc.BTN_CC_HAIR) {
				main_menu.my_char.colors_customization[2] = color_picker_prev_color;
			} else if (item_selected == main_menu.screen_cc.BTN_CC_EYES) {
				main_menu.my_char.colors_customization[1] = color_picker_prev_color;
			} else if (item_selected == main_menu.screen_cc.BTN_CC_SKIN) {
				main_menu.my_char.colors_customization[0] = color_picker_prev_color;
			} else if (item_selected == main_menu.screen_cc.BTN_CC_SHIRT) {
				main_menu.my_char.colors_customization[3] = color_picker_prev_color;
			} else if (item_selected == main_menu.screen_cc.BTN_CC_PANTS) {
				main_menu.my_char.colors_customization[4] = color_picker_prev_color;
			}
		}
	}
	
	/**
	 * Turns marker offsets into fractions of their valid ranges. A hue marker a quarter of the way
	 * up gives 90 degrees, and a square marker at the horizontal middle and top gives saturation
	 * 0.5 and brightness 1. If item_selected matches none of the five slot buttons, only color_new
	 * changes.
	 */
	public void ColorPickerChangeColors() {
		float hue = ((select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height) * 360;
		float sat = (select_bright_sat.x - rect_select_bright_sat_valid.x) / rect_select_bright_sat_valid.width;
		float bright = (select_bright_sat.y - rect_select_bright_sat_valid.y) / rect_select_bright_sat_valid.height;
		color_new = GetRGB(hue, sat, bright);
		if (item_selected == main_menu.screen_cc.BTN_CC_HAIR) {
			main_menu.my_char.colors_customization[2] = color_new;
		} else if (item_selected == main_menu.screen_cc.BTN_CC_EYES) {
			main_menu.my_char.colors_customization[1] = color_new;
		} else if (item_selected == main_menu.screen_cc.BTN_CC_SKIN) {
			main_menu.my_char.colors_customization[0] = color_new;
		} else if (item_selected == main_menu.screen_cc.BTN_CC_SHIRT) {
			main_menu.my_char.colors_customization[3] = color_new;
		} else if (item_selected == main_menu.screen_cc.BTN_CC_PANTS) {
			main_menu.my_char.colors_customization[4] = color_new;
		}
	}
	
	/**
	 * Opens and closes the batch itself, so the caller must not have the batch already begun.
	 */
	public void RenderBitmaps(float deltaTime, SpriteBatch batcher) {
		batcher.begin();
		select_hue.RenderRegion(batcher);
		select_bright_sat.RenderRegion(batcher);
		batcher.end();
	}
	
	/**
	 * Blending is switched on before the filled shapes are drawn, and the renderer is begun and
	 * ended here, so the caller must not have it begun.
	 */
	public void DrawColorPicker(float deltaTime, ShapeRenderer shape_renderer) {
		Gdx.gl.glEnable(GL20.GL_BLEND); 
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		DrawVerticalHues((int)rect_hue.x, (int)rect_hue.y, (int)rect_hue.width, (int)rect_hue.height, 6, shape_renderer);
		DrawBrightnessSatBox((int)rect_bright_sat.x, (int)rect_bright_sat.y, (int)rect_bright_sat.width, (int)rect_bright_sat.height, 3, shape_renderer);
		shape_renderer.end();
	}
	
	/**
	 * Draws the strip as stacked bands, each a vertical gradient from its start hue at the bottom
	 * to the next hue at the top. With 6 sections each band covers 60 degrees, and the last band
	 * ends at 360, which GetRGB wraps back to red. Integer division leaves any leftover height
	 * undrawn, e.g. height 304 gives six 50-pixel bands and a 4-pixel gap at the top.
	 */
	public void DrawVerticalHues(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer) {
		int height_indiv = height/sections;
		float hue = 0;
		float sat = 1.0f;
		float bright = 1.0f;
		float hue_incr = 360.0f / sections;

		for (int i = 0; i < sections; i++) {
			Color color = GetRGB(hue, sat, bright);
			Color color_next = GetRGB(hue + hue_incr, sat,bright);
			
			shape_renderer.rect(x, height_indiv*i + y, width, height_indiv,
					color, color,
					color_next, color_next);
			hue += hue_incr;

		}
	}
	
	/**
	 * Draws the square as a sections-by-sections grid of cells with four-corner gradients for the
	 * hue under the hue marker: saturation rises left to right and brightness rises bottom to top,
	 * from 0 to the full values of the hue's pure color.
	 */
	public void DrawBrightnessSatBox(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer) {
		int width_indiv =  width/sections;
		int height_indiv = height/sections;
		int i = sections*sections;
		
		float hue = ((select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height) * 360;
		Color color = GetRGB(hue, 1.0f, 1.0f);
		
		for (int y1 = 0; y1 < sections; y1++) {
			for (int x1 = 0; x1 < sections; x1++) {
				float x_per = (float)x1/sections;
				float y_per = (float)y1/sections;
				float x_per2 = (x1+1.0f)/sections;
				float y_per2 = (y1+1.0f)/sections;
				
				// Reading HSB back from the fully saturated, full-brightness color gives about 1
				// for both, so the corner values follow the cell's grid fractions; e.g. with 3
				// sections, cell (1,0) spans saturation 1/3 to 2/3 and brightness 0 to 1/3.
				float[] HSB = GetHSB(color.r, color.g, color.b);
				hue = HSB[0];
				float sat = HSB[1];
				float bri = HSB[2];
				
				Color color_BL = GetRGB(hue, sat*x_per, bri*y_per);
				Color color_BR = GetRGB(hue, sat*x_per2, bri*y_per);
				Color color_TL = GetRGB(hue, sat*x_per, bri*y_per2);
				Color color_TR = GetRGB(hue, sat*x_per2, bri*y_per2);
				
				shape_renderer.rect(x1*width_indiv + x, y1*height_indiv + y, width_indiv, height_indiv,
						color_BL, color_BR, color_TR, color_TL);
				
				
			}

		}
	}
	
	// HSB to RGB, hue in degrees, each channel rounded to 1/255
	public Color GetRGB(float hue, float saturation, float brightness) {
		// Worked case: hue 90, saturation 1, brightness 1 gives h 1.5, sector 1, fractional 0.5, P
		// 0 and Q 0.5, so RGB is (0.5, 1, 0). Rounding turns 0.5 into (int)128.0 / 255, about
		// 0.502.
		float r, g, b;
		float fr, fg, fb;

		// Zero saturation is gray at the given brightness, whatever the hue.
		if (saturation == 0) {
			fr = fg = fb = brightness;
		} else {

			// Without this wrap, hue 360 gives sector 6, which falls to the default case with
			// fractional 0 and yields magenta (1,0,1) at full saturation instead of red.
			if (hue == 360) {
				hue = 0;
			}

			float h;
			h = hue / 60.0f;
			int h_i = (int) h;
			float fractional = h - h_i;
			float P = brightness * (1 - saturation);
			float Q = brightness * (1 - saturation * fractional);
			float T = brightness * (1 - saturation * (1 - fractional));

			switch (h_i) {
			case 0:
				fr = brightness;
				fg = T;
				fb = P;
				break;
			case 1:
				fr = Q;
				fg = brightness;
				fb = P;
				break;
			case 2:
				fr = P;
				fg = brightness;
				fb = T;
				break;
			case 3:
				fr = P;
				fg = Q;
				fb = brightness;
				break;
			case 4:
				fr = T;
				fg = P;
				fb = brightness;
				break;
			default:
				fr = brightness;
				fg = P;
				fb = Q;
				break;
			}
		}

		r = (int) (255 * fr + 0.5) / 255.0f;
		g = (int) (255 * fg + 0.5) / 255.0f;
		b = (int) (255 * fb + 0.5) / 255.0f;
		return new Color(r, g, b, 1.0f);
	}
	
	/**
	 * RGB to HSB with hue in degrees from 0 up to but not including 360, and saturation and
	 * brightness from 0 to 1. Example (0.5, 1, 0): max 1, min 0, green is the max, so hue is (2 +
	 * (0 - 0.5)) * 60 = 90, saturation 1 and brightness 1.
	 */
	public float[] GetHSB(float r, float g, float b) {
		float hue;
		float saturation;
		float brightness;
        
	    float max = Math.max(Math.max(r, g), b);
	    float min = Math.min(Math.min(r, g), b);

	    float delta = max - min;
	    hue = 0;
	    brightness = max;
	    // Black has no defined saturation, so max 0 gives 0 rather than dividing by zero.
	    saturation = (max == 0) ? 0 : ((max - min) / max);

	    // Grays (equal channels) keep hue 0.
	    if (delta != 0) {

	        if (r == max) {
	            hue = (g - b) / delta;
	        } else if (g == max) {
	            hue = 2 + ((b - r) / delta);
	        } else {
	            hue = 4 + ((r - g) / delta);
	        }
	        hue *= 60;
	        // Red as max with blue above green gives a negative hue, e.g. (1, 0, 0.5) gives -30,
	        // which becomes 330.
	        if (hue < 0)
	            hue += 360;
	    }
	    return new float[] {hue, saturation, brightness};
	}
	
	/**
	 * Draws six strips that are white along the bottom, with a horizontal gradient between two
	 * pure colors along the top, so the top edge runs red, yellow, green, cyan, blue, magenta and
	 * back to red from left to right. The corner colors are given in bottom-left, bottom-right,
	 * top-right, top-left order. The renderer must already be begun, and truncating the strip
	 * width can leave up to five pixels undrawn at the right.
	 */
	public void DrawColorSpectrum(int x, int y, int width, int height, ShapeRenderer shape_renderer) {
		int width_indiv = (int) ((float)width / 6.0f);
		
		float brightness = 1.0f;

		shape_renderer.rect(x, y, width_indiv, height,
				new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f),
				new Color(brightness, brightness, 0.0f, 1.0f), new Color(brightness, 0.0f, 0.0f, 1.0f));

		shape_renderer.rect(x + width_indiv, y, width_indiv, height,
				new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f),
				new Color(0.0f, brightness, 0.0f, 1.0f), new Color(brightness, brightness, 0.0f, 1.0f));

		shape_renderer.rect(width_indiv * 2 + x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f),
				new Color(brightness, brightness, brightness, 1.0f), new Color(0.0f, brightness, brightness, 1.0f),
				new Color(0.0f, brightness, 0.0f, 1.0f));

		shape_renderer.rect(width_indiv * 3 + x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f),
				new Color(brightness, brightness, brightness, 1.0f), new Color(0.0f, 0.0f, brightness, 1.0f),
				new Color(0.0f, brightness, brightness, 1.0f));

		shape_renderer.rect(width_indiv * 5 + x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f),
				new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, 0.0f, 0.0f, 1.0f),
				new Color(brightness, 0.0f, brightness, 1.0f));

		shape_renderer.rect(width_indiv * 4 + x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f),
				new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, 0.0f, brightness, 1.0f),
				new Color(0.0f, 0.0f, brightness, 1.0f));
	}
	
	/**
	 * Only marks the picker canceled and clears controller focus; the return to prev_state and the
	 * restore of the saved color happen in UpdateColorPickerMouseUp, which checks canceled.
	 */
	@Override
	public void Back() {
		canceled = true;
		ITEM_SEL = 0;
		btn_clicked = -1;
	}
}
