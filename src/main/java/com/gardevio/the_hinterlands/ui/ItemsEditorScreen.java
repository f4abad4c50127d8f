/*
 * Editor screen for adjusting how item images sit on a Spine-rendered player, with the live item
 * list from game.gh.eam, a preview player, dropdowns, and buttons for move, scale and rotate.
 * Picking a row in the scroll list equips that item on the preview. The sex, image and body-part
 * dropdowns then choose which per-image entry of the item the arrow buttons edit. Each edit
 * changes the slot's RegionAttachment and copies the result into the item's male or female arrays.
 * Save serialises through ItemsJsonModifier, restarts eam with that JSON, and rebuilds the list
 * while keeping the selection. Most handlers read scroll_items.selected and dd_images.selected as
 * indices into the selected item's per-image arrays.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.basics.ui.ButtonGroup;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownList;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.ItemsJsonModifier;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Screen20 subclass that draws its own stage in present, because the constructor turns off
 * automatic stage drawing.
 */
public class ItemsEditorScreen extends Screen20 {
	
	/**
	 * Rows are RowItem instances in the same order as eam.items_array_list, so a row index is also
	 * an item index.
	 */
	ScrollList scroll_items;
	UIElement player_ui;
	
	/**
	 * Built from eam and asked to save in SaveOutItems; its root_JSON is then handed back to eam
	 * for the restart.
	 */
	ItemsJsonModifier item_json_modifier;
	
	ButtonNew btn_save, btn_exit, btn_apply_to_both_sexes, btn_copy_from_item;
	
	/**
	 * dd_images lists the selected item's images for the shown sex, and its selected index is the
	 * per-image index used by every edit.
	 */
	DropDownList dd_images, dd_body_parts, dd_below_skin, dd_sex, dd_animations;
		
	/**
	 * Holds move, scale and rotate; whichever is toggled decides which Update method runs while
	 * the item has male images.
	 */
	ButtonGroup btn_group_controls;
	ButtonNew btn_move, btn_up, btn_down, btn_left, btn_right, btn_rotate, btn_scale;
	
	/**
	 * Compared against player.GetSex() and chosen from dd_sex; male arrays (suffix _m) are used
	 * for MALE and female arrays (suffix _f) otherwise.
	 */
	public static final int MALE=0, FEMALE=1;
	/**
	 * The below-skin dropdown's selected index is compared with below_skin; a match stores true in
	 * the item's below_skin array, anything else stores false.
	 */
	public int below_skin = 0, above_skin = 1;
	
	PlayerSpineRenderer spine_renderer;
	TextureRegion lighting;
	
	PlayerNew player;
	
	/**
	 * Animation ids in the order they appear in dd_animations; dd_animations.selected indexes this
	 * array directly.
	 */
	int[] animations;
	
	/**
	 * Row index recorded when the copy button is clicked; CopyFromItem later writes into this
	 * row's item from the row clicked next.
	 */
	int item_copying_to = 0;
	
	public ItemsEditorScreen(Game game) {
		super(game);
		// Stage drawing is done by hand in present so the player preview and UI are drawn in a
		// fixed order.
		draw_stage_automatically = false;
		Setup();
	}
	
	/**
	 * The order matters: the character must exist before the UI, because the dropdown setup reads
	 * spine_renderer animation data and the player's sex. The list must exist before
	 * ResetDropDownImages, which returns early while nothing is selected.
	 */
	public void Setup() {
		lighting = atlas_game.findRegion("lighting");
		item_json_modifier = new ItemsJsonModifier(game.gh.eam);
		SetupCharacter();
		SetupUI();
		// Starts on the last item in the list, so it is selected and equipped before the first
		// update runs.
		scroll_items.GoToBottom();
		scroll_items.SelectItem(scroll_items.elements.size() - 1);
		SelectedItem();
	}
	
	/**
	 * Saves, restarts the item manager on the saved JSON, rebuilds the rows, then puts back the
	 * previous selection and scroll position. The row index is captured first because ResetUIItems
	 * empties the list.
	 */
	public void SaveOutItems() {
		
		int selected = scroll_items.selected;
		float scroll_offset = scroll_items.GetScrollOffset();
		
		item_json_modifier.SaveJson();
		
		LOG.d("just for testing!!!! not actually saving out");
		
		// The modifier's JSON tree is given to eam so that Start builds items from it, and
		// SetTextures attaches atlas regions again.
		game.gh.eam.JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING = item_json_modifier.root_JSON;
		
		game.gh.eam.Start(game.gh.localization, game.gh.sounds_manager);
		game.gh.eam.SetTextures(atlas_game);
		
		// Rows are rebuilt from items_array_list after the restart, so each row's item field
		// refers to the list's current objects.
		ResetUIItems();
		
		scroll_items.SelectItem(selected);
		scroll_items.SetScrollOffset(scroll_offset);
		// Equips the reselected item on the preview again, because SelectedItem unequips
		// everything before equipping.
		SelectedItem();
		
		// Refreshes the renderer so it reflects the reloaded items.
		spine_renderer.UpdateAfterChangingItems();
	}
	
	/**
	 * Builds the preview player holding the "nothing" item, wraps it in a UIElement bound to the
	 * shared renderer, and adds it to the stage.
	 */
	public void SetupCharacter() {
		spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
		spine_renderer.SetupEvents(null);
		spine_renderer.underwear_dont_render = true;
		player = new PlayerNew(game.gh.eam);
		player.SetItemHeld(game.gh.eam.GetItemNothing());
		player.dir = -1;
		player_ui = new UIElement();
		player_ui.SetupSpinePlayer(spine_renderer);
		player_ui.SetPlayer(player);
		stage.add(player_ui);
	}
	
	/**
	 * Order matters: the items list comes first, because SetupMaleFemaleImagesBodyPartsDropDown
	 * ends with ResetDropDownImages, which reads the list's selection.
	 */
	public void SetupUI() {
		SetupUIItems();
		SetupUIControls();
		SetupSaveExitBtns();
		SetupMaleFemaleImagesBodyPartsDropDown();
		SetupSpecialButtons();
	}
	
	/**
	 * Creates the below-skin, sex, images, body-part and animation dropdowns. Only the images and
	 * body-part dropdowns are left without choices here, and ResetDropDownImages fills them for
	 * the selected item.
	 */
	public void SetupMaleFemaleImagesBodyPartsDropDown() {
		
		dd_below_skin = new DropDownList(0, 0, 100, 100, lighting);
		
		Localization.LocalizationText[] dropdown_text = new Localization.LocalizationText[] {
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Below SKin")),
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Below Skin")),
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Above Skin"))
		};
		
		stage.addCompartment(dd_below_skin); 
		dd_below_skin.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		dd_below_skin.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		dd_below_skin.color_choices = dd_below_skin.color;
		// The scale is set before each text_offset because getLineHeight depends on the current
		// font scale. For example, dd_body_parts uses 0.3 and 0.75 line heights, while dd_images
		// uses 0.5 and 1.25.
		font.setScale(0.5f);
		dd_below_skin.text_offset = (font.getLineHeight() * 0.5f);
		dd_below_skin.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.23f, 0.14f, 0.2f, 0.05f);
		dd_below_skin.CreateDropDown(dropdown_text, 0.5f, font, false, true);
		
		// If setup runs again, the earlier sex dropdown is removed from the stage first so two are
		// not layered.
		if (dd_sex != null) {
			stage.elements.remove(dd_sex);
		}
		
		dd_sex = new DropDownList(0, 0, 100, 100, lighting);
		
		dropdown_text = new Localization.LocalizationText[] {
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Sex")),
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Male")),
				new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Female"))
		};
		
		stage.addCompartment(dd_sex); 
		dd_sex.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		dd_sex.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		dd_sex.color_choices = dd_sex.color;
		font.setScale(0.5f);
		dd_sex.text_offset = (font.getLineHeight() * 0.5f);
		dd_sex.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, 0.07f, 0.1f, 0.05f);
		dd_sex.CreateDropDown(dropdown_text, 0.5f, font, false, true);

		dd_images = new DropDownList(0, 0, 100, 100, lighting);
		
		stage.addCompartment(dd_images); 
		dd_images.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		dd_images.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		dd_images.color_choices = dd_images.color;
		font.setScale(0.5f);
		dd_images.text_offset = (font.getLineHeight() * 1.25f);
		dd_images.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.23f, 0.01f, 0.2f, 0.1f);
		
		dd_body_parts = new DropDownList(0, 0, 100, 50, lighting);
		
		stage.addCompartment(dd_body_parts); 
		dd_body_parts.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		dd_body_parts.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		dd_body_parts.color_choices = dd_body_parts.color;
		font.setScale(0.3f);
		dd_body_parts.text_offset = (font.getLineHeight() * 0.75f);
		dd_body_parts.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, .44f, 0.01f, 0.2f, 0.04f);
		
		dd_animations = new DropDownList(0, 0, 100, 100, lighting);
		// Set on the shared renderer before the animation list is built; the animation dropdown
		// then writes player.curr_anim directly.
		spine_renderer.dont_decide_state = true;
		
		animations = new int[] {
				spine_renderer.ANIM_IDLE,
				spine_renderer.ANIM_RUNNING,
				spine_renderer.ANIM_JUMPING,
				spine_renderer.ANIM_ATTACK_STRONG_JAB,
				spine_renderer.ANIM_ATTACK_FULL_0,
				spine_renderer.ANIM_EATING,
				spine_renderer.ANIM_DRINKING,
				spine_renderer.ANIM_MINING,
				spine_renderer.ANIM_CHOPPING,
				spine_renderer.ANIM_SHOOTING,
				spine_renderer.ANIM_SHEARING,
		};
		
		// Twelve entries: a header at index 0, followed by the eleven animation names.
		dropdown_text = new Localization.LocalizationText[12];
		
		dropdown_text[0] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Animations"));
		
		// Entry i+1 shows the name for animations[i], so the loop stops at length-1 and index 11
		// is the last name written.
		for (int i = 0; i < dropdown_text.length-1; i++) {
			dropdown_text[i+1] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", spine_renderer.txt_animations[animations[i]]));
		}
		
		stage.addCompartment(dd_animations); 
		dd_animations.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		dd_animations.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		dd_animations.color_choices = dd_animations.color;
		font.setScale(0.5f);
		dd_animations.text_offset = (font.getLineHeight() * 0.5f);
		dd_animations.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, 0.13f, 0.2f, 0.05f);
		dd_animations.CreateDropDown(dropdown_text, 0.5f, font, false, true);
		
		// Fills the images and body-part dropdowns for the item selected at this point, which
		// depends on scroll_items being built first.
		ResetDropDownImages();
		
	}
	
	/**
	 * Empties the list and adds one row per current item, using the same row height and width as
	 * SetupUIItems.
	 */
	public void ResetUIItems() {
		scroll_items.RemoveAll();
		
		// Row height comes from the inch-to-pixel helper, and the row width leaves the 5% used by
		// the scroll bar.
		float h = Constants.GetPXFromInches(1f, .6f);
		for (int i = 0 ; i < game.gh.eam.items_array_list.size(); i++) {
			RowItem row = new RowItem(0, 0, scroll_items.width-(scroll_items.width*.05f), h, null, i, game.gh.eam.items_array_list.get(i));
			scroll_items.AddItem(row);
		}
	}
	
	/**
	 * Places the list on the right quarter of the UI camera at full height, with a dark background
	 * element added behind it. It then adds one row per item.
	 */
	public void SetupUIItems() {
		float h = Constants.GetPXFromInches(1f, .6f);
		
		scroll_items = new ScrollList(cam_ui.width*.75f, 0, cam_ui.width*.25f, cam_ui.height, null);
		scroll_items.name = "Scroll Items";
		scroll_items.color = new Color(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		scroll_items.padding = 10;
		scroll_items.tex_highlight = atlas_game.findRegion("highlight_inven_item");
		scroll_items.highlight_color = new Color(0.2f, 0.6f, 0.2f, 1);
		scroll_items.SetHighLightDims(scroll_items.width, h);
		scroll_items.highlight_offset = new Vector2(0, 0);
		scroll_items.SetScrollBar(lighting, scroll_items.width*0.05f, scroll_items.height*.1f, new Color(0.7f, 0.7f, 0.7f, 1));
		
		// Added to the stage before scroll_items so the background sits under the list.
		UIElement itembg = new UIElement(scroll_items.x, scroll_items.y, scroll_items.width, scroll_items.height, lighting);
		itembg.color = new Color(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		stage.addCompartment(itembg);
		
		stage.addCompartment(scroll_items);
		
		for (int i = 0 ; i < game.gh.eam.items_array_list.size(); i++) {
			RowItem row = new RowItem(0, 0, scroll_items.width-(scroll_items.width*.05f), h, null, i, game.gh.eam.items_array_list.get(i));
			scroll_items.AddItem(row);
		}
		
	}
	
	/**
	 * Creates the mode buttons in a left column and groups them so one is selected, starting with
	 * move, then builds the arrow pad.
	 */
	public void SetupUIControls() {
		float w = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.2f, cam_ui.width);
		float h = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.1f, cam_ui.height);
		
		btn_move = new ButtonNew(0, 0, w, h, lighting);
		btn_move.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_move.name = "btn save!!!";
		stage.addCompartment(btn_move);
		btn_move.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, 0.26f, 0.1f, 0.05f);
		btn_move.add(new com.gardevio.basics.ui.Text("Move", 0, 10, btn_move.width, btn_move.height, 1, .5f, font));
		btn_move.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_move.SetDownScale(1.2f);
		
		btn_scale = new ButtonNew(0, 0, w, h, lighting);
		btn_scale.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_scale.name = "btn save!!!";
		stage.addCompartment(btn_scale);
		// Stacks below move by one step of the move button's stored vertical anchor plus its
		// height and a 0.01 gap. If those hold the 0.26 and 0.05 passed above, this gives 0.32,
		// and the rotate button at two steps gets 0.38.
		btn_scale.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, btn_move.parent_per_y + (btn_move.parent_scale_y+.01f)*1f, 0.1f, 0.05f);
		btn_scale.add(new com.gardevio.basics.ui.Text("Scale", 0, 10, btn_scale.width, btn_scale.height, 1, .5f, font));
		btn_scale.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_scale.SetDownScale(1.2f);
		
		btn_rotate = new ButtonNew(0, 0, w, h, lighting);
		btn_rotate.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_rotate.name = "btn save!!!";
		stage.addCompartment(btn_rotate);
		btn_rotate.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, btn_move.parent_per_y + (btn_move.parent_scale_y+.01f)*2f, 0.1f, 0.05f);
		btn_rotate.add(new com.gardevio.basics.ui.Text("Rotate", 0, 10, btn_rotate.width, btn_rotate.height, 1, .5f, font));
		btn_rotate.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_rotate.SetDownScale(1.2f);
		
		//CREATE A BUTTON GROUP FOR THE CONTROLS
		btn_group_controls = new ButtonGroup();
		btn_group_controls.AddButton(btn_move);
		btn_group_controls.AddButton(btn_scale);
		btn_group_controls.AddButton(btn_rotate);
		// Index 0 is btn_move, the first button added, so the editor starts in move mode.
		btn_group_controls.SelectBtn(0);
		//PUT IT ON THE STAGE
		stage.addCompartment(btn_group_controls);
		
		SetupUIArrows();
		
	}
	/**
	 * Lays out up, down, left and right around btn_up's anchor. Down sits three button heights
	 * below it, and left and right sit 1.5 heights below and 0.75 widths to either side, forming a
	 * cross.
	 */
	public void SetupUIArrows() {
		float w = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.2f, cam_ui.width);
		float h = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.1f, cam_ui.height);
		
		btn_up = new ButtonNew(0, 0, w, h, lighting);
		btn_up.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_up.name = "btn save!!!";
		stage.addCompartment(btn_up);
		btn_up.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.1f, 0.5f, 0.1f, 0.05f);
		btn_up.add(new com.gardevio.basics.ui.Text("up", 0, 10, btn_up.width, btn_up.height, 1, .5f, font));
		btn_up.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_up.SetDownScale(1.2f);
		
		btn_down = new ButtonNew(0, 0, w, h, lighting);
		btn_down.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_down.name = "btn save!!!";
		stage.addCompartment(btn_down);
		btn_down.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, btn_up.parent_per_x, btn_up.parent_per_y + btn_up.parent_scale_y*3f, 0.1f, 0.05f);
		btn_down.add(new com.gardevio.basics.ui.Text("down", 0, 10, btn_down.width, btn_down.height, 1, .5f, font));
		btn_down.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_down.SetDownScale(1.2f);
		
		btn_left = new ButtonNew(0, 0, w, h, lighting);
		btn_left.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_left.name = "btn save!!!";
		stage.addCompartment(btn_left);
		btn_left.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, btn_up.parent_per_x - btn_up.parent_scale_x*.75f, btn_up.parent_per_y + btn_up.parent_scale_y*1.5f, 0.1f, 0.05f);
		btn_left.add(new com.gardevio.basics.ui.Text("left", 0, 10, btn_left.width, btn_left.height, 1, .5f, font));
		btn_left.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_left.SetDownScale(1.2f);
		
		btn_right = new ButtonNew(0, 0, w, h, lighting);
		btn_right.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_right.name = "btn save!!!";
		stage.addCompartment(btn_right);
		btn_right.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, btn_up.parent_per_x + btn_up.parent_scale_x*.75f, btn_up.parent_per_y + btn_up.parent_scale_y*1.5f, 0.1f, 0.05f);
		btn_right.add(new com.gardevio.basics.ui.Text("right", 0, 10, btn_right.width, btn_right.height, 1, .5f, font));
		btn_right.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_right.SetDownScale(1.2f);
		
	}
	
	/**
	 * Creates Save and Exit side by side at the top left; update checks their clicks.
	 */
	public void SetupSaveExitBtns() {
		float w = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.2f, cam_ui.width);
		float h = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.1f, cam_ui.height);
		
		btn_save = new ButtonNew(0, 0, w, h, lighting);
		btn_save.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_save.name = "btn save!!!";
		stage.addCompartment(btn_save);
		btn_save.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.01f, 0.01f, 0.1f, 0.05f);
		btn_save.add(new com.gardevio.basics.ui.Text("Save", 0, 10, btn_save.width, btn_save.height, 1, .5f, font));
		btn_save.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_save.SetDownScale(1.2f);
		
		btn_exit = new ButtonNew(0, 0, w, h, lighting);
		btn_exit.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_exit.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		stage.addCompartment(btn_exit);
		btn_exit.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.12f, 0.01f, 0.1f, 0.05f);
		btn_exit.add(new com.gardevio.basics.ui.Text("Exit", 0, 10, btn_save.width, btn_save.height, 1, .5f, font));
		btn_exit.SetDownScale(1.2f);
		
	}
	
	/**
	 * Creates "Apply To Both Sexes" anchored to the bottom and "Copy From Item" at the top, which
	 * update flips as a toggle.
	 */
	public void SetupSpecialButtons() {
		float w = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.2f, cam_ui.width);
		float h = Constants.GetPXFromInchesMaxScreenWidthOrHeight(100f, 0.1f, cam_ui.height);
		
		btn_apply_to_both_sexes = new ButtonNew(0, 0, w, h, lighting);
		btn_apply_to_both_sexes.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_apply_to_both_sexes.name = "btn save!!!";
		stage.addCompartment(btn_apply_to_both_sexes);
		btn_apply_to_both_sexes.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.BOTTOM, 0.01f, 0.01f, 0.25f, 0.05f);
		btn_apply_to_both_sexes.add(new com.gardevio.basics.ui.Text("Apply To Both Sexes", 0, 10, btn_apply_to_both_sexes.width, btn_apply_to_both_sexes.height, 1, .5f, font));
		btn_apply_to_both_sexes.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		btn_apply_to_both_sexes.SetDownScale(1.2f);
		
		btn_copy_from_item = new ButtonNew(0, 0, w, h, lighting);
		btn_copy_from_item.SetColor(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY);
		btn_copy_from_item.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		stage.addCompartment(btn_copy_from_item);
		btn_copy_from_item.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.65f, 0.01f, 0.1f, 0.1f);
		btn_copy_from_item.add(new com.gardevio.basics.ui.Text("Copy From Item", 0, 50, btn_save.width, btn_save.height, 1, .5f, font));
		btn_copy_from_item.SetDownScale(1.2f);
		
	}
	
	/**
	 * Rebuilds the images dropdown from the selected item's arrays for the shown sex, then the
	 * body-part dropdown. With no selection it does neither.
	 */
	public void ResetDropDownImages() {
		if (scroll_items.selected == -1) {
			return;
		}
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		TextureRegion[] images_t = item.images_m;
		byte[] body_parts_bytes = item.body_parts_m;
		
		// Any sex other than MALE reads the female arrays.
		if (player.GetSex() != MALE) {
			images_t = item.images_f;
			body_parts_bytes = item.body_parts_f;
		}
		
		// With no images for this sex the dropdown keeps its old choices, but the body-part
		// dropdown is still refreshed below.
		if (images_t != null) {
			Localization.LocalizationText[] dropdown_text = new Localization.LocalizationText[images_t.length + 1];
			
			dropdown_text[0] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Images"));
			
			String part = "";
			
			// The loop runs over body_parts_bytes while the array is sized from images_t, so the
			// two are expected to have the same length.
			for (int i = 0; i < body_parts_bytes.length; i++) {
				part = "";
				// A body-part suffix is added only when the item has more than one image. For
				// example, two images attached to different parts get labels ending in "_" plus
				// each part's name, while a single image gets no suffix.
				if (images_t.length > 1) {
					part = "_" + Items.body_parts_str[body_parts_bytes[i]];
				}
				dropdown_text[i+1] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", images_t[i]+part));
			}
			
			dd_images.CreateDropDown(dropdown_text, 0.5f, font, false, true);
		}
		
		// Runs after the images list is rebuilt so the body-part selection follows the image now
		// selected.
		ResetDropDownBodyParts();
		
	}
	
	/**
	 * Lists every name in Items.body_parts_str under a header, then selects the entry that
	 * Items.body_parts maps from the body part stored for the selected image.
	 */
	public void ResetDropDownBodyParts() {
		if (scroll_items.selected == -1) {
			return;
		}
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		TextureRegion[] images_t = item.images_m;
		
		if (player.GetSex() != MALE) {
			images_t = item.images_f;
		}
		
		LOG.d("SetDropDownParts: dd_images.selected: " + dd_images.selected);
		
		if (images_t != null) {
			Localization.LocalizationText[] dropdown_text = new Localization.LocalizationText[Items.body_parts_str.length + 1];
			
			dropdown_text[0] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", "Bone Attached"));
			
			for (int i = 0; i < Items.body_parts_str.length; i++) {
				dropdown_text[i+1] = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", ""+Items.body_parts_str[i]));
			}
			
			dd_body_parts.CreateDropDown(dropdown_text, 0.3f, font, false, true);
			
			// The stored byte for the selected image is mapped through Items.body_parts before it
			// is selected in the dropdown.
			if (player.GetSex() != MALE) {
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_f[dd_images.selected]]);
			} else {
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_m[dd_images.selected]]);
			}
		}
		
	}
	
	/**
	 * Runs the base update, then checks each control once per frame, mainly in this order: sex,
	 * image or body part, animation, copy, apply, below skin, list click, exit, save, and finally
	 * the held arrow edits.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Index 0 of the sex choices means MALE and any other index means FEMALE. The image list
		// is rebuilt because each sex has its own arrays.
		if (dd_sex.Changed()) {
			if (dd_sex.selected == 0) {
				player.SetSex((byte) MALE);
			} else {
				player.SetSex((byte) FEMALE);
			}
			ResetDropDownImages();
		}
		
		// When the image changes, the body-part dropdown is moved to that image's stored part. The
		// else-if means a body-part change in the same frame is not written back.
		if (dd_images.Changed()) {
			RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
			Items.Item_2015_30_04 item = row.item;
			if (player.GetSex() != MALE) {
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_f[dd_images.selected]]);
			} else {
				dd_body_parts.SelectElement(Items.body_parts[item.body_parts_m[dd_images.selected]]);
			}
		} else if (dd_body_parts.Changed()) {
			RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
			Items.Item_2015_30_04 item = row.item;
			if (player.GetSex() == MALE) {
				item.body_parts_m[dd_images.selected] = Items.body_parts[dd_body_parts.selected];
			} else {
				item.body_parts_f[dd_images.selected] = Items.body_parts[dd_body_parts.selected];
			}
			spine_renderer.UpdateAfterChangingItems();
		}
		
		// The selected index indexes animations directly, as laid out when the list was built.
		if (dd_animations.Changed()) {
			player.curr_anim = animations[dd_animations.selected];
		}
		
		// Each click flips copy mode and records the current row as the target, so the next list
		// click picks the source.
		if (btn_copy_from_item.Clicked()) {
			btn_copy_from_item.toggled = !btn_copy_from_item.toggled;
			item_copying_to = scroll_items.selected;
		}
		
		if (btn_apply_to_both_sexes.Clicked()) {
			ApplyToBothSexes();
		}
		
		// Runs only while a row is selected.
		if (dd_below_skin.Changed()) {
			if (scroll_items.selected > -1) {
				
				RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
				Items.Item_2015_30_04 item = row.item;
				
				boolean below_skin_found = false;
				
				// The result is written to the array of the sex being shown, at the selected
				// image index.
				if (dd_below_skin.selected == below_skin) {
					below_skin_found = true;
				}
				
				if (player.GetSex() == MALE) {
					item.below_skin_m[dd_images.selected] = below_skin_found;
				} else {
					item.below_skin_f[dd_images.selected] = below_skin_found;
				}
				
				spine_renderer.UpdateAfterChangingItems();
			}
		}
		
		if (scroll_items.selected != -1) {
			if (scroll_items.Clicked()) {
				// Outside copy mode a click equips the clicked item and rebuilds its dropdowns. In
				// copy mode the clicked row is the source for CopyFromItem.
				if (!btn_copy_from_item.toggled) {
					SelectedItem();
					ResetDropDownImages();
				} else {
					CopyFromItem();
				}
			}
		}
		
		if (btn_exit.Clicked()) {
			game.SetScreenToLoad(1);
		}
		
		if (btn_save.Clicked()) {
			SaveOutItems();
		}
		
		// Transform editing applies only when the selected item has male images. Only the first
		// toggled mode among move, scale and rotate runs.
		if (scroll_items.selected > -1) {
			
			Items.Item_2015_30_04 item = game.gh.eam.items_array_list.get(scroll_items.selected);
			if (item.images_m != null) {
				if (btn_move.toggled) {
					UpdateMove();
				} else if (btn_scale.toggled) {
					UpdateScale();
				} else if (btn_rotate.toggled) {
					UpdateRotate();
				}
			}
		}
	}
	
	/**
	 * Each held frame applies the current amount and then grows it by the matching incr value;
	 * releasing every arrow resets it to the orig value. For example, holding up for three frames
	 * in move mode adds 0.1, 0.2 and 0.3, for 0.6 in total.
	 */
	float increase_amount_move = .1f;
	float increase_amount_move_orig = .1f;
	float increase_amount_scale = .01f;
	float increase_amount_scale_orig = .01f;
	float increase_amount_rotate = .1f;
	float increase_amount_rotate_orig = .1f;
	float increase_incr_move = .1f;
	float increase_incr_scale = .01f;
	float increase_incr_rotate = .1f;
	
	/**
	 * While an arrow is held, moves the selected image's attachment and stores the new x and y in
	 * the item. Up and down change Y, and left adds to X while right subtracts from it.
	 */
	public void UpdateMove() {
		
		// With no arrow held, the step is reset and nothing changes.
		if (btn_up.down || btn_down.down || btn_left.down || btn_right.down) {
			//HOLIDNG DOWN THE BUTTON
		} else {
			increase_amount_move = increase_amount_move_orig;
			return;
		}
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		Slot slot = null;
		RegionAttachment ra;
		
		if (player.GetSex() == MALE) {
			slot = item.slot_m[dd_images.selected];
		} else {
			slot = item.slot_f[dd_images.selected];
		}
		
		// The slot's current attachment is expected to be a RegionAttachment, because the cast has
		// no check.
		ra = (RegionAttachment)slot.getAttachment();
		
		if (btn_up.down) {
			ra.setY(ra.getY()+increase_amount_move);
		} else if (btn_down.down) {
			ra.setY(ra.getY()-increase_amount_move);
		} else if (btn_left.down) {
			// Only one direction applies per frame, checked in the order up, down, left, right.
			ra.setX(ra.getX()+increase_amount_move);
		} else if (btn_right.down) {
			ra.setX(ra.getX()-increase_amount_move);
		}
		
		// Spine keeps the quad's corner offsets derived from x, y, scale and rotation, so they
		// have to be recomputed after the change for the drawing to follow.
		ra.updateOffset();
		
		// Grows the step after it is applied, so the first held frame always moves by the orig
		// amount.
		increase_amount_move += increase_incr_move;
		
		// Copies the attachment's values back into the item's per-image arrays for the shown sex.
		if (player.GetSex() == MALE) {
			item.x_m[dd_images.selected] = ra.getX();
			item.y_m[dd_images.selected] = ra.getY();
		} else {
			item.x_f[dd_images.selected] = ra.getX();
			item.y_f[dd_images.selected] = ra.getY();
		}
		
		LOG.d("should be changing attachment!!!");
	}
	
	/**
	 * Works like UpdateMove, but on scale. Up and down change ScaleY, right increases ScaleX and
	 * left decreases it. The step starts at 0.01 and grows by 0.01 per held frame.
	 */
	public void UpdateScale() {
		if (btn_up.down || btn_down.down || btn_left.down || btn_right.down) {
			//HOLIDNG DOWN THE BUTTON
		} else {
			increase_amount_scale = increase_amount_scale_orig;
			return;
		}
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		Slot slot = null;
		RegionAttachment ra;
		
		if (player.GetSex() == MALE) {
			slot = item.slot_m[dd_images.selected];
		} else {
			slot = item.slot_f[dd_images.selected];
		}
		
		ra = (RegionAttachment)slot.getAttachment();
		
		if (btn_up.down) {
			ra.setScaleY(ra.getScaleY()+increase_amount_scale);
		} else if (btn_down.down) {
			ra.setScaleY(ra.getScaleY()-increase_amount_scale);
		} else if (btn_right.down) {
			ra.setScaleX(ra.getScaleX()+increase_amount_scale);
		} else if (btn_left.down) {
			ra.setScaleX(ra.getScaleX()-increase_amount_scale);
		}
		
		ra.updateOffset();
		
		// For example, holding right for two frames adds 0.01 and then 0.02 to ScaleX.
		increase_amount_scale += increase_incr_scale;
		
		if (player.GetSex() == MALE) {
			item.scale_x_m[dd_images.selected] = ra.getScaleX();
			item.scale_y_m[dd_images.selected] = ra.getScaleY();
		} else {
			item.scale_x_f[dd_images.selected] = ra.getScaleX();
			item.scale_y_f[dd_images.selected] = ra.getScaleY();
		}
		
	}
	
	/**
	 * Works like UpdateMove, but on rotation. Up and right subtract the step and down and left add
	 * it. The step starts at 0.1 and grows by 0.1 per held frame.
	 */
	public void UpdateRotate() {
		if (btn_up.down || btn_down.down || btn_left.down || btn_right.down) {
			//HOLIDNG DOWN THE BUTTON
		} else {
			increase_amount_rotate = increase_amount_rotate_orig;
			return;
		}
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		Slot slot = null;
		RegionAttachment ra;
		
		if (player.GetSex() == MALE) {
			slot = item.slot_m[dd_images.selected];
		} else {
			slot = item.slot_f[dd_images.selected];
		}
		
		ra = (RegionAttachment)slot.getAttachment();
		
		if (btn_up.down) {
			ra.setRotation(ra.getRotation()-increase_amount_rotate);
		} else if (btn_down.down) {
			ra.setRotation(ra.getRotation()+increase_amount_rotate);
		} else if (btn_right.down) {
			ra.setRotation(ra.getRotation()-increase_amount_rotate);
		} else if (btn_left.down) {
			ra.setRotation(ra.getRotation()+increase_amount_rotate);
		}
		
		ra.updateOffset();
		
		increase_amount_rotate += increase_incr_rotate;
		
		if (player.GetSex() == MALE) {
			item.rotation_m[dd_images.selected] = ra.getRotation();
		} else {
			item.rotation_f[dd_images.selected] = ra.getRotation();
		}
		
	}
	
	/**
	 * Copies position, scale, rotation, below-skin flag and body part from the shown sex's arrays
	 * to the other sex's arrays, for each image index. It does this only when both sexes have the
	 * same number of body-part entries; otherwise nothing changes.
	 */
	public void ApplyToBothSexes() {
		
		RowItem row = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item = row.item;
		
		// The loop bound uses the male length for both directions, which equals the female length
		// under this check.
		if (item.body_parts_m.length == item.body_parts_f.length) {
			
			if (player.GetSex() == MALE) {
				for (int i = 0; i < item.body_parts_m.length; i++) {
					item.x_f[i] = item.x_m[i];
					item.y_f[i] = item.y_m[i];
					item.scale_x_f[i] = item.scale_x_m[i];
					item.scale_y_f[i] = item.scale_y_m[i];
					item.rotation_f[i] = item.rotation_m[i];
					item.below_skin_f[i] = item.below_skin_m[i];
					item.body_parts_f[i] = item.body_parts_m[i];
				}
			} else {
				for (int i = 0; i < item.body_parts_m.length; i++) {
					item.x_m[i] = item.x_f[i];
					item.y_m[i] = item.y_f[i];
					item.scale_x_m[i] = item.scale_x_f[i];
					item.scale_y_m[i] = item.scale_y_f[i];
					item.rotation_m[i] = item.rotation_f[i];
					item.below_skin_m[i] = item.below_skin_f[i];
					item.body_parts_m[i] = item.body_parts_f[i];
				}
			}
			
			LOG.d("should be applying to both sexes!!!");
			
			spine_renderer.UpdateAfterChangingItems();
			
		}
	}
	
	/**
	 * Copies every per-image setting of both sexes from the clicked item into the target recorded
	 * by the copy button. This happens only when both sexes' image counts match between the two
	 * items.
	 */
	public void CopyFromItem() {
				
		RowItem row_from = (RowItem)scroll_items.elements.get(scroll_items.selected);
		Items.Item_2015_30_04 item_from = row_from.item;
		
		RowItem row_to = (RowItem)scroll_items.elements.get(item_copying_to);
		Items.Item_2015_30_04 item_to = row_to.item;
		
		// Reads images_m and images_f of both items, so each item needs image arrays for both
		// sexes here.
		if (	item_from.images_m.length == item_to.images_m.length &&
				item_from.images_f.length == item_to.images_f.length) {
		
			for (int i = 0; i < item_from.images_m.length; i++) {
				item_to.x_m[i] = item_from.x_m[i];
				item_to.y_m[i] = item_from.y_m[i];
				item_to.scale_x_m[i] = item_from.scale_x_m[i];
				item_to.scale_y_m[i] = item_from.scale_y_m[i];
				item_to.rotation_m[i] = item_from.rotation_m[i];
				item_to.below_skin_m[i] = item_from.below_skin_m[i];
				item_to.body_parts_m[i] = item_from.body_parts_m[i];
			}
			for (int i = 0; i < item_from.images_f.length; i++) {
				item_to.x_f[i] = item_from.x_f[i];
				item_to.y_f[i] = item_from.y_f[i];
				item_to.scale_x_f[i] = item_from.scale_x_f[i];
				item_to.scale_y_f[i] = item_from.scale_y_f[i];
				item_to.rotation_f[i] = item_from.rotation_f[i];
				item_to.below_skin_f[i] = item_from.below_skin_f[i];
				item_to.body_parts_f[i] = item_from.body_parts_f[i];
			}
			
			spine_renderer.UpdateAfterChangingItems();
		}
		
		// The target row is reselected whether or not anything was copied, and copy mode is
		// switched off.
		scroll_items.SelectItem(item_copying_to);
		
		btn_copy_from_item.toggled = false;
	}
	
	/**
	 * Unequips all armour on the preview, then equips the selected row's item at the slot
	 * PlayerNew.GetArmorPos gives for it. This expects a row to be selected.
	 */
	public void SelectedItem() {
		player.ArmorUnEquipAll();
		Items.Item_2015_30_04 item = ((RowItem)scroll_items.elements.get(scroll_items.selected)).item;
		player.ArmorEquipByPlayerPosID(item, PlayerNew.GetArmorPos(item));
	}
	
	/**
	 * Clears the screen, draws what comes before the UI, draws the stage by hand, and then draws
	 * what comes after it. The preview's scale and position are set on each frame.
	 */
	@Override
	public void present(float delta) {
		PresentClear(delta);
		
		DrawBeforeUI();
		DrawStage(delta);
		
		// Shows the preview at scale 5, at 45% of the UI camera's width and 5% of its height.
		player_ui.player_scale = 5;
		player_ui.x = cam_ui.width *.45f;
		player_ui.y = cam_ui.height *.05f;
		
		DrawAfterUI(delta);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	
	/**
	 * A list row holding one item and its index in items_array_list, shown as a square thumbnail
	 * followed by the item's name.
	 */
	public class RowItem extends UIElement {
		public Items.Item_2015_30_04 item;
		public int item_index_num = 0;
		public RowItem(float x, float y, float width, float height, TextureRegion texture, int item_index_num, Items.Item_2015_30_04 item) {
			super(x, y, width, height, texture);
			this.item_index_num = item_index_num;
			this.item = item;
			// The thumbnail uses the first male image and is sized to the row height. Items
			// without male images get a text-only row.
			if (item.images_m != null) {
				UIElement img = new UIElement(0, 0, height, height, item.images_m[0]);
				img.ForceAspectRatioKeepWidth();
				img.ForceHeight(height);
				add(img);
			}
			// The name starts 1.2 row heights from the left, leaving a gap after the square
			// thumbnail.
			float x_text = height*1.2f;
			add(new com.gardevio.basics.ui.Text(item.name, x_text, height*.5f, width-x_text, height, 8, .5f, ItemsEditorScreen.this.font));
		}
	}

}
