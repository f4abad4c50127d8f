/*
 * Builds and runs the character equipment panel, a scrollable window whose grid of slot buttons
 * mirrors what the player character has equipped in each armor, vanity, jewelry, weapon and tool
 * slot. The constructor lays out the header, close and resize buttons, separator, stats boxes and
 * slot buttons, then calls ItemEquipped to copy the character's items onto the buttons. A drag
 * from the inventory list reaches CheckItemOver, which tints the slot under the pointer and, on
 * drop, equips through PlayerNew and announces the change via
 * InventoryContainer.OUT_ItemHeldChanged. In Update, holding a filled slot for over half a second
 * unequips it and hands the item to InventoryElderScrolls for dragging, while a click toggles
 * ItemInfoDialog. Every equip or unequip path ends in ItemEquipped, which refreshes button images,
 * the armor and damage labels and the quick-select bar.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class InventoryCharacterEquip extends Window{
	
	/**
	 * Index of each slot inside its button array; each group follows the order of the matching
	 * image, Items type and PlayerNew slot arrays below, so ItemEquipped can reach a slot's button
	 * by name.
	 */
	public int btn_num_head_equip = 0, btn_num_chest_equip = 1, btn_num_back_equip = 2, btn_num_shoulders_equip = 3, btn_num_hands_equip = 4, btn_num_legs_equip = 5,
			btn_num_feet_equip = 6;
	public int btn_num_head_vanity = 0, btn_num_chest_vanity = 1, btn_num_shoulders_vanity = 2, btn_num_hands_vanity = 3, btn_num_legs_vanity = 4, btn_num_feet_vanity = 5;
	public int btn_num_neck_equip = 0, btn_num_waist_equip = 1, btn_num_ring1_equip = 2, btn_num_ring2_equip = 3;
	public int btn_num_main_hand = 0, btn_num_off_hand = 1, btn_num_ranged = 2, btn_num_ammo = 3, btn_num_pick = 4, btn_num_axe = 5, btn_num_hammer = 6;
	
	Text top_text;
	FontRef font;
	
	/**
	 * Icon names per slot, index-aligned with the button arrays; the back slot reuses the chest
	 * icon.
	 */
	String[] btns_armor_images = {"icon_head", "icon_chest", "icon_chest", "icon_shoulders", "icon_hands", "icon_legs", "icon_feet"};
	String[] btns_jewlery_images = {"icon_neck", "icon_waist", "icon_ring", "icon_ring"};
	String[] btns_armor_vanity_images = {"icon_head", "icon_chest", "icon_shoulders", "icon_hands", "icon_legs", "icon_feet"};
	String[] btns_weapons_tools_images = {"icon_attack_light", "icon_block", "icon_crossbow", "icon_ammo", "icon_pickaxe", "icon_axe", "icon_hammer"};

	/**
	 * Item-side slot types used by CheckItemOver to test whether a dragged item fits a slot; the
	 * vanity list has no back entry, so vanity indices shift by one after chest.
	 */
	Byte[] armor_type = {Items.ARMOR_HEAD, Items.ARMOR_CHEST, Items.ARMOR_BACK, Items.ARMOR_SHOULDERS, Items.ARMOR_HANDS, Items.ARMOR_LEGS, Items.ARMOR_FEET};
	Byte[] armor_type_vanity = {Items.ARMOR_HEAD, Items.ARMOR_CHEST, Items.ARMOR_SHOULDERS, Items.ARMOR_HANDS, Items.ARMOR_LEGS, Items.ARMOR_FEET};
	Byte[] jewelry_type = {Items.ARMOR_NECK, Items.ARMOR_WAIST, Items.ARMOR_RING, Items.ARMOR_RING};
	Byte[] weapons_tools_type = {Items.SWORD, Items.OFFHAND, Items.RANGED, Items.AMMO, Items.PICK, Items.AXE, Items.HAMMER};
	
	/**
	 * Character-side slot ids stored in each button's player_item_type; they are what
	 * OUT_ItemHeldChanged, SetArmorPos and GetArmorInUse receive.
	 */
	Byte[] armor_type_char = {PlayerNew.ARMOR_HEAD, PlayerNew.ARMOR_CHEST, PlayerNew.ARMOR_BACK, PlayerNew.ARMOR_SHOULDERS, PlayerNew.ARMOR_HANDS, PlayerNew.ARMOR_LEGS, PlayerNew.ARMOR_FEET};
	Byte[] armor_van_type_char = {PlayerNew.ARMOR_HEAD_VAN, PlayerNew.ARMOR_CHEST_VAN, PlayerNew.ARMOR_SHOULDERS_VAN, PlayerNew.ARMOR_HANDS_VAN, PlayerNew.ARMOR_LEGS_VAN, PlayerNew.ARMOR_FEET_VAN};
	Byte[] jewelry_type_char = {PlayerNew.ARMOR_NECK, PlayerNew.ARMOR_WAIST, PlayerNew.ARMOR_RING1, PlayerNew.ARMOR_RING2};
	Byte[] weapons_tools_type_char = {PlayerNew.ARMOR_MAIN_HAND, PlayerNew.ARMOR_OFF_HAND, PlayerNew.ARMOR_RANGED, PlayerNew.ARMOR_AMMO, PlayerNew.ARMOR_PICK, PlayerNew.ARMOR_AXE, PlayerNew.ARMOR_HAMMER};

	/**
	 * Every slot button in the current layout, in creation order; Update walks this list for press
	 * timing and clicks, and CreatBtnsForMobile rebuilds it on each call.
	 */
	ArrayList<ButtonArmorEquip> btns_all;
	ButtonArmorEquip[] btns_armor, btns_jewlery, btns_armor_vanity, btns_weapons_tools;
	/**
	 * One half-transparent white shared by reference as the tint of every slot icon, so changing
	 * this object changes them all.
	 */
	Color icon_color = new Color(1,1,1,0.5f);

	InventoryElderScrolls inventory_elder_scrolls;
	TextureAtlas atlas_game;
	CameraAdvanced cam_ui;
	Game game;
	PlayerNew my_char;
	InventoryContainer inventory_container;
	TextureRegion tex_lighting;
	ArrayList<Text> txts_headers;

	/**
	 * y_top_btn is the top offset, as a fraction of the window height, of the first button in the
	 * column layout; item_height is the size new buttons are built with before their anchors
	 * resize them.
	 */
	float y_top_btn = 0.125f;
	float item_height = 100.0f;
	float btn_size, font_size_headers;
	
	ItemInfoDialog item_info;

	QuickSelectButtons quick_select;
	UIElement hr_top, ui_armor, ui_damage;
	Text txt_armor, txt_damage;
	
	UIElement stage;
	
	/**
	 * Leaves every field unset; ItemEquipped, Update and Resize would hit null fields on an
	 * instance built this way.
	 */
	public InventoryCharacterEquip()
	{
	}

	/**
	 * Creates the title text at twice the font's minimum readable height and anchors it to the top
	 * left; UpdatePositioning later rescales it and moves it level with the close button.
	 */
	public void AddHeader()
	{
		Localization.LocalizationText lt_text;
		float text_size;
		
		lt_text = game.gh.strings.character_items.loc;
		text_size = Constants.GetDimMinFontHeight(game.gh.localization.font)*2.0f;
		Constants.GetTextDims(game.gh.localization.font, lt_text.GetText(), text_size);
		
		top_text = new Text(lt_text.GetText(), 0, 0, width, 0, 8, text_size, game.gh.localization.font);
		top_text.SetText(game.gh.strings.character_items.loc);
		add(top_text);
		top_text.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.025f, top_text.y/height);
		top_text.ignore_only_children = true;
	}
	
	/**
	 * Build order matters: hr_top must exist before CreateStatsAreaMobile reads its y, the stats
	 * boxes before CreatBtnsForMobile reads ui_armor.y, and the button arrays before ItemEquipped
	 * indexes them; item_info is created last, so Update and SetVisible need construction to have
	 * finished.
	 */
	public InventoryCharacterEquip(TextureAtlas atlas_game, final UIElement stage, CameraAdvanced cam_ui, InventoryElderScrolls es, Game g, PlayerNew my_char, InventoryContainer ic)
	{
		super(0, 0, cam_ui.width*0.45f, cam_ui.height, atlas_game.findRegion("lighting"));

		this.stage = stage;
		inventory_elder_scrolls = es;
		this.atlas_game = atlas_game;
		this.cam_ui = cam_ui;
		
		// Registers the window on the stage before any child is added.
		stage.addGroup(this, true);
		
		font = g.gh.localization.font;
		
		TextureAtlas.AtlasRegion close_tex;
		float size_btn_close = 0;
		
		this.game = g;
		this.my_char = my_char;
		this.inventory_container = ic;
		tex_lighting = tex;
		
		SetColor(0,0,0,0.8f);
		
		// Button and close-button sizes come from the screen height, so slot buttons keep the same
		// on-screen size whatever the window width; only the number per row changes.
		btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		size_btn_close = UISolver.GetCloseButtonSize(Game.SCREEN_HEIGHT);

		font_size_headers = UISolver.GetMinVisibleFontSize(font)*2.0f;
		
		AddHeader();
		
		//Close button
		close_tex = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(0, 0, size_btn_close, size_btn_close, close_tex);
		AddCloseBtn(btn_close);
		
		btn_close.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.TOP, 0.01f, 0.01f);
		btn_close.SetDownScale(1.5f);
			
		TextureRegion tex_scale = atlas_game.findRegion("scale");

		ButtonNew btn_resize = new ButtonNew(0, 0, btn_close.width, btn_close.height, atlas_game.findRegion("scale"));
		SetResizeBtn(btn_resize);
		
		TextureRegion separator_region = atlas_game.findRegion("separator_inventory");
		// Horizontal separator under the title row; it marks the top of the scrolling area and the
		// top edge of the damage box.
		hr_top = new UIElement(0, 0, width, separator_region.getRegionHeight(), separator_region);
		add(hr_top);
		hr_top.SetAnchor(UIElement.Anchor.CENTER, UIElement.Anchor.TOP, 0, (height-(btn_close.y-btn_close.height*0.2f))/height,
				0.9f, 0.005f);
		hr_top.ignore_self_down = true;
		
		SetScrolls(true);
		// The scroll region runs from just above the resize button to the separator.
		SetScrollsRect(btn_resize.y+btn_resize.height, height-hr_top.y);
		
		// Sets the shared font to the header scale so line heights measured during layout match
		// the header text.
		font.setScale(font_size_headers);

		// Stats boxes first, because the first header of the button grid is placed relative to
		// ui_armor.
		CreateStatsAreaMobile();
		CreatBtnsForMobile();
		
		// The character picks its best tools and weapons from the container before the buttons are
		// filled, so the panel opens showing them.
		my_char.EquipBestToolsWeapons(ic);
		ItemEquipped();
		
		// Runs the full resize pass once, which positions the separator, stats boxes and title
		// and, when visible, rebuilds the grid.
		Resize();
		
		// The item detail dialog is a stage-level sibling rather than a child, so it is not
		// clipped by this window's scroll area.
		stage.addGroup(item_info = new ItemInfoDialog(tex_lighting, font, g, atlas_game), true);
	}
	
	/**
	 * Optional; when set, ItemEquipped also refreshes the quick-select buttons after every change.
	 */
	public void SetQuickSelect(QuickSelectButtons qs)
	{
		quick_select = qs;
	}
	
	/**
	 * Lays out the mobile grid as three header-plus-buttons sections, weapons and tools, then
	 * armor followed by jewelry, then vanity, each placed one line below the lowest button of the
	 * section above; safe to call again on resize because old entries are detached first and the
	 * buttons themselves are reused.
	 */
	public void CreatBtnsForMobile()
	{
		float offset_x, avail_height, spacing_between;
		int num_hor_buttons;
		final float perc_spacing = 0.1f;

		// Detaches the previous headers and buttons from their parent's clip list so a rebuild
		// does not leave duplicates behind.
		if(txts_headers != null)
		{
			for(int i = 0; i < txts_headers.size(); i++)
			{
				((Window)txts_headers.get(i).parent).elements_clip.remove(txts_headers.get(i));
			}
		}
		if(btns_all != null) 
		{
			for(int i = 0; i < btns_all.size(); i++)
			{
				((Window)btns_all.get(i).parent).elements_clip.remove(btns_all.get(i));
			}
		}
		
		// The buttons persist in their arrays between rebuilds, so their shown items survive; only
		// these tracking lists start empty.
		txts_headers = new ArrayList<Text>();
		btns_all = new ArrayList<ButtonArmorEquip>();
		
		spacing_between = btn_size*perc_spacing;
		// Each button is counted with a 10% gap. Example: width 450 and btn_size 100 give spacing
		// 10, 450/110 = 4 per row, and the leftover 50 split into 5 gaps gives offset_x 10; the
		// window must fit at least one button, since a count of zero makes the row-wrap modulo in
		// the layout methods divide by zero.
		num_hor_buttons = (int)(width/(btn_size+spacing_between));
		
		// spread the width left over by the buttons evenly between and around them
		offset_x = (width-btn_size*num_hor_buttons)/(num_hor_buttons+1);

		// Resets the header scale, as Resize can call this after other code has changed the shared
		// font's scale.
		font.setScale(font_size_headers);
		// each header sits one line below the block above it
		avail_height = height-ui_armor.y+font.getLineHeight();
		
		Text header_weapons_tools = new Text(game.gh.strings.tools_weapons.loc, 0, 0, width, 0, 8, font_size_headers, game.gh.localization.font);
		AddElementClip(header_weapons_tools);
		header_weapons_tools.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, avail_height/height);
		txts_headers.add(header_weapons_tools);
		
		// Buttons start 5% of the window height below the header's y.
		CreateButtonsWeaponsToolsMobile(atlas_game, header_weapons_tools.y-height*0.05f, btn_size, offset_x, num_hor_buttons);
		
		// The next header sits one line below the bottom of the last weapon or tool button, which
		// is in the lowest row of that section.
		avail_height = height-btns_weapons_tools[btns_weapons_tools.length-1].y+font.getLineHeight();
		
		Text header_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, font_size_headers, game.gh.localization.font);
		AddElementClip(header_armor);
		header_armor.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, avail_height/height);
		txts_headers.add(header_armor);

		// Armor and jewelry share one header and one continuous grid.
		CreateArmorMobile(atlas_game, header_armor.y-height*0.05f, btn_size, offset_x, num_hor_buttons);

		// The last jewelry button is the lowest of the armor section, so the vanity header is
		// measured from it.
		avail_height = height-btns_jewlery[btns_jewlery.length-1].y+font.getLineHeight();
		
		Text header_vanity = new Text(game.gh.strings.vanity_armor.loc, 0, 0, width, 0, 8, font_size_headers, game.gh.localization.font);
		AddElementClip(header_vanity);
		header_vanity.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, avail_height/height);
		txts_headers.add(header_vanity);
	
		CreateArmorVanityMobile(atlas_game, header_vanity.y-height*0.05f, btn_size, offset_x, num_hor_buttons);
	}
	
	/**
	 * Places the seven weapon and tool buttons left to right, wrapping after num_per_row; y_offset
	 * is a y coordinate and becomes a distance from the top as a fraction of height.
	 */
	public void CreateButtonsWeaponsToolsMobile(TextureAtlas atlas, float y_offset, float size, float offset_x, int num_per_row)
	{
		float current_x = offset_x;
		float current_y = (height-y_offset)/height;

		// Buttons are built only once and kept; later calls only re-add and re-anchor them, so the
		// item each one shows is preserved.
		if(btns_weapons_tools == null) btns_weapons_tools = new ButtonArmorEquip[btns_weapons_tools_images.length];
		
		for(int i = 0; i < btns_weapons_tools.length; i++)
		{
			if(btns_weapons_tools[i] == null)
			{
				btns_weapons_tools[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing()); 
				btns_weapons_tools[i].SetTexInside(atlas.findRegion(btns_weapons_tools_images[i]), 0.8f);
				btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_weapons_tools[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_weapons_tools[i].tex_inside.color = icon_color;

				btns_weapons_tools[i].player_item_type = weapons_tools_type_char[i];
			}
			
			AddElementClip(btns_weapons_tools[i]);
			
			// On a wrap, current_x is rebased so the formula below yields offset_x again for the
			// first button of the new row, and the row moves down by the button size plus 10%.
			// Example: size 100, offset 10, 4 per row: i=3 lands at x 340, i=4 wraps back to x 10.
			if(i%num_per_row == 0 && i != 0)
			{
				current_x = -((size+offset_x)*i) + offset_x;
				current_y += size*1.1f/height;
			}
			
			// Within a row x = offset_x + i*(size+offset_x) until the next wrap rebases current_x;
			// position and size are given as fractions of the window.
			btns_weapons_tools[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, (((size+offset_x)*i)+current_x)/width, current_y, size/width, size/height);
			btns_all.add(btns_weapons_tools[i]);
		}
	}
	
	/**
	 * Lays out the seven armor buttons and then the four jewelry buttons as one grid, with the
	 * jewelry loop carrying on the armor loop's current_x and current_y.
	 */
	public void CreateArmorMobile(TextureAtlas atlas, float y_offset, float size, float offset_x, int num_per_row)
	{
		int j;
		float current_x = offset_x;
		float current_y = (height-y_offset)/height;

		if(btns_armor == null) btns_armor = new ButtonArmorEquip[btns_armor_images.length];
		
		for(int i = 0; i < btns_armor.length; i++)
		{
			if(btns_armor[i] == null)
			{
				btns_armor[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_armor[i].SetTexInside(atlas.findRegion(btns_armor_images[i]), 0.8f);
				btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_armor[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_armor[i].tex_inside.color = icon_color; 
				btns_armor[i].player_item_type = armor_type_char[i];
			}

			AddElementClip(btns_armor[i]);
			
			if(i%num_per_row == 0 && i != 0)
			{
				current_x = -((size+offset_x)*i) + offset_x;
				current_y += size*1.1f/height;
			}
			
			btns_armor[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, (((size+offset_x)*i)+current_x)/width, current_y, size/width, size/height);
			btns_all.add(btns_armor[i]);
		}
		
		//Jewelry, continuing the rows of the armor buttons
		
		if(btns_jewlery == null) btns_jewlery = new ButtonArmorEquip[btns_jewlery_images.length];
		
		for(int i = 0; i < btns_jewlery.length; i++)
		{
			if(btns_jewlery[i] == null)
			{
				btns_jewlery[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_jewlery[i].SetTexInside(atlas.findRegion(btns_jewlery_images[i]), 0.8f);
				btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_jewlery[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_jewlery[i].tex_inside.color = icon_color; 

				btns_jewlery[i].player_item_type = jewelry_type_char[i];
			}

			AddElementClip(btns_jewlery[i]);
			
			// j continues the armor numbering so jewelry fills the rest of the last armor row.
			// Example: 4 per row and 7 armor buttons put the first jewelry button at j=7, the
			// fourth cell of row two, and the next one wraps at j=8.
			j = i+btns_armor.length;
			
			if(j%num_per_row == 0 && j != 0)
			{
				current_x = -((size+offset_x)*j) + offset_x;
				current_y += size*1.1f/height;
			}

			btns_jewlery[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, (((size+offset_x)*j)+current_x)/width, current_y, size/width, size/height);
			btns_all.add(btns_jewlery[i]);
		}
		
	}
	
	/**
	 * Same wrapping grid as the weapons section, for the six vanity slots.
	 */
	public void CreateArmorVanityMobile(TextureAtlas atlas, float y_offset, float size, float offset_x, int num_per_row)
	{
		float current_x = offset_x;
		float current_y = (height-y_offset)/height;

		// Sized from the vanity slot ids, which have the same length as the vanity icon list.
		if(btns_armor_vanity == null) btns_armor_vanity = new ButtonArmorEquip[armor_van_type_char.length];
		
		for(int i = 0; i < btns_armor_vanity.length; i++)
		{
			if(btns_armor_vanity[i] == null)
			{
				btns_armor_vanity[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
				btns_armor_vanity[i].SetTexInside(atlas.findRegion(btns_armor_vanity_images[i]), 0.8f);
				btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
				btns_armor_vanity[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				btns_armor_vanity[i].tex_inside.color = icon_color; 
				btns_armor_vanity[i].player_item_type = armor_van_type_char[i];
			}

			AddElementClip(btns_armor_vanity[i]);
			
			if(i%num_per_row == 0 && i != 0)
			{
				current_x = -((size+offset_x)*i) + offset_x;
				current_y += size*1.1f/height;
			}

			btns_armor_vanity[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, (((size+offset_x)*i)+current_x)/width, current_y, size/width, size/height);
			btns_all.add(btns_armor_vanity[i]);
		}
	}
	
	/**
	 * Builds the damage box under the separator and the armor box directly under it, each as tall
	 * as twice the damage text and 92% of the window wide.
	 */
	public void CreateStatsAreaMobile()
	{
		Localization.LocalizationText loc_text;
		
		// Initial damage label; UpdateStats overwrites it with the character's totals.
		loc_text = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("damage", "Damage: 0"));
		
		ui_damage = new UIElement(0, 0, width*0.92f, 200, tex_lighting);
		
		ui_damage.color = new Color(0.8f, 0.8f, 0.8f, 0.2f);
		AddElementClip(ui_damage);
		
		txt_damage = new Text(loc_text, 0, 0, width, 0, 8, font_size_headers, game.gh.localization.font);
		ui_damage.add(txt_damage);
		
		// Height follows the text size so the box scales with the chosen font size.
		ui_damage.height = txt_damage.GetTextDims().y*2.0f;
		// Distance from the top equals the separator's distance, so the box's top edge meets the
		// separator.
		ui_damage.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, 1.0f-hr_top.y/height);
		txt_damage.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.BOTTOM, 0.05f, 0.4f);
		
		ui_armor = new UIElement(0, 0, ui_damage.width, ui_damage.height, tex_lighting);
		ui_armor.color = new Color(0.5f, 0.5f, 0.5f, 0.2f);
		AddElementClip(ui_armor);
		
		txt_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, font_size_headers, game.gh.localization.font);
		ui_armor.add(txt_armor);

		ui_armor.height = txt_damage.GetTextDims().y*2.0f;
		
		// One damage-box height further down, stacking the armor box under the damage box; Resize
		// keeps this by setting ui_armor.y from ui_damage.y.
		ui_armor.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, 1.0f-(hr_top.y-ui_damage.height)/height);
		txt_armor.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.BOTTOM, 0.05f, 0.4f);
	}
	
	/**
	 * Alternative column layout: armor and vanity columns, a weapons and tools column, a jewelry
	 * row at 66% from the top, a separator at 75% and stats boxes below, all at fixed fractions of
	 * the window.
	 */
	public void CreateBtnsForPC(TextureAtlas atlas)
	{
		Text text_armor, text_vanity, text_weapons_tools;

		float font_size_btns = UISolver.GetMedVisibleFontSize(font);
		float y_offset_text = 0.07f;

		// One line below the separator, as a fraction of the height from the top.
		float y_offset = (height-hr_top.y+font.getLineHeight())/height;
		
		text_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, font_size_btns, game.gh.localization.font);
		
		add(text_armor);
		text_armor.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, y_offset);
		
		text_vanity = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, font_size_btns, game.gh.localization.font);
		
		add(text_vanity);
		text_vanity.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.37500f, y_offset_text);
		text_vanity.SetText("Vanity");
		
		text_weapons_tools = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, font_size_btns, game.gh.localization.font);
		add(text_weapons_tools);
		text_weapons_tools.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.65f, y_offset_text);
		text_weapons_tools.SetText("Weapons/\nTools");
		
		btns_all = new ArrayList<ButtonArmorEquip>();
		
		CreateButtonsArmor(atlas);
		
		TextureRegion separator_region = atlas.findRegion("separator_inventory");
		UIElement separator = new UIElement(0, 0, width, separator_region.getRegionHeight(), separator_region);
		add(separator);
		separator.SetAnchor(UIElement.Anchor.CENTER, UIElement.Anchor.TOP, 0, 0.75f, 
				0.9f, 0.005f);
		
		separator.ignore_self_down = true;
		
		CreateButtonsWeaponsTools(atlas);
		
		CreateStatsArea(atlas, game.gh.localization.font);
	}

	
	public void CreateButtonsArmor(TextureAtlas atlas)
	{
		// Buttons in this layout are 8% of the window height.
		this.item_height = height*0.08f;
		
		btns_armor = new ButtonArmorEquip[btns_armor_images.length];
		
		for(int i = 0; i < btns_armor_images.length; i++)
		{
			btns_armor[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_armor[i].SetTexInside(atlas.findRegion(btns_armor_images[i]), 0.8f);
			btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_armor[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_armor[i].tex_inside.color = icon_color;

			btns_armor[i].player_item_type = armor_type_char[i];
			
			add(btns_armor[i]);
			// Armor column at 5% from the left, each button 1.1 button heights below the previous
			// one.
			btns_armor[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.05f, y_top_btn+(i*(item_height/height))*1.1f, item_height/width, item_height/height);
			btns_all.add(btns_armor[i]);
		}
		
		btns_jewlery = new ButtonArmorEquip[btns_jewlery_images.length];
		
		for(int i = 0; i < btns_jewlery_images.length; i++)
		{
			btns_jewlery[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_jewlery[i].SetTexInside(atlas.findRegion(btns_jewlery_images[i]), 0.8f);
			btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_jewlery[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_jewlery[i].tex_inside.color = icon_color;

			btns_jewlery[i].player_item_type = jewelry_type_char[i];
			
			add(btns_jewlery[i]);
			// Jewelry goes in a single row at 66% from the top, spaced 1.1 button widths apart.
			btns_jewlery[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.05f+(i*(item_height/width))*1.1f, 0.66f, item_height/width, item_height/height);
			btns_all.add(btns_jewlery[i]);
		}
		
		
		btns_armor_vanity = new ButtonArmorEquip[btns_armor_vanity_images.length];
		
		for(int i = 0; i < btns_armor_vanity_images.length; i++)
		{
			btns_armor_vanity[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_armor_vanity[i].SetTexInside(atlas.findRegion(btns_armor_vanity_images[i]), 0.8f);
			btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_armor_vanity[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_armor_vanity[i].tex_inside.color = icon_color;

			btns_armor_vanity[i].player_item_type = armor_van_type_char[i];
			
			add(btns_armor_vanity[i]);
			// Vanity column sits 1.8 button widths right of the armor column.
			btns_armor_vanity[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.05f+(item_height/width)*1.8f, y_top_btn+(i*(item_height/height))*1.1f, item_height/width, item_height/height);
			btns_all.add(btns_armor_vanity[i]);
		}
	}
	
	public void CreateButtonsWeaponsTools(TextureAtlas atlas)
	{
			
		float width_btn;
		
		btns_weapons_tools = new ButtonArmorEquip[btns_weapons_tools_images.length];
		
		for(int i = 0; i < btns_weapons_tools.length; i++)
		{
			btns_weapons_tools[i] = new ButtonArmorEquip(0, 0, item_height, item_height, tex, game.gh.eam.GetItemNothing());
			btns_weapons_tools[i].SetTexInside(atlas.findRegion(btns_weapons_tools_images[i]), 0.8f);
			btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);
			btns_weapons_tools[i].SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
			btns_weapons_tools[i].tex_inside.color = icon_color;

			btns_weapons_tools[i].player_item_type = weapons_tools_type_char[i];
			
			add(btns_weapons_tools[i]);
			
			if(i == 3)
			{
				width_btn = width;
			}
			
			// Weapons and tools column sits 3.6 button widths right of the armor column.
			btns_weapons_tools[i].SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.05f+(item_height/this.width)*3.6f, y_top_btn+(i*(item_height/height))*1.1f, item_height/this.width, item_height/height);
			btns_all.add(btns_weapons_tools[i]);
		}
		
	}
	
	/**
	 * ui_armor and ui_damage here are locals, so the fields Resize uses are not touched by this
	 * method; only txt_damage and txt_armor are stored.
	 */
	public void CreateStatsArea(TextureAtlas atlas, FontRef font)
	{
		UIElement ui_armor, ui_damage;
		Localization.LocalizationText loc_text;
		
		loc_text = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("damage", "Damage: 0"));
			
		ui_damage = new UIElement(0, 0, 0, 0, tex_lighting);
		ui_damage.color = new Color(0.8f, 0.8f, 0.8f, 0.2f);
		add(ui_damage);
		
		ui_damage.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, 0.77f, 0.92f, 0.05f);
		
		txt_damage = new Text(loc_text, 0, 0, width, 0, 8, Game.font_size_base*0.25f, game.gh.localization.font);
		ui_damage.add(txt_damage);
		
		txt_damage.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.BOTTOM, 0.05f, 0.4f, font_size_headers);
		
		ui_armor = new UIElement(0, 0, 0, 0, tex_lighting);
		ui_armor.color = new Color(0.5f, 0.5f, 0.5f, 0.2f);
		add(ui_armor);
		
		ui_armor.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.04f, 0.82f, 0.92f, 0.05f);
		
		txt_armor = new Text(game.gh.strings.armor.loc, 0, 0, width, 0, 8, Game.font_size_base*0.25f, game.gh.localization.font);
		
		ui_armor.add(txt_armor);
		
		txt_armor.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.BOTTOM, 0.05f, 0.4f, font_size_headers);
	}
	
	/**
	 * The two total getters are called first with their results ignored, then the labels read
	 * armor_total and damage_total_mainhand from the character.
	 */
	public void UpdateStats(PlayerNew gh_my_char)
	{
		gh_my_char.GetTotalArmor();
		gh_my_char.GetTotalDamage();
		
		txt_armor.SetText(game.gh.strings.armor.loc.GetText() + ": " + gh_my_char.armor_total);
		txt_damage.SetText(game.gh.strings.damage.loc.GetText() + ": " + gh_my_char.damage_total_mainhand);
	}
	
	/**
	 * Fits the title between the left padding (2.5% of the width) and the close button: first the
	 * largest scale that fits that width without wrapping, then shrunk further if needed to fit
	 * the close button's height.
	 */
	public void UpdatePositioning()
	{
		float pad = width*0.05f*0.5f, max_x_no_overlap, max_height;

		max_x_no_overlap = btn_close.x-pad;
		max_height = btn_close.height;
		
		top_text.id_int_rects = 443;
		top_text.x = pad;
		top_text.font_scale = UISolver.GetFontSizeFitInWidthNoWrap(font, max_x_no_overlap, top_text.GetText());
		top_text.font_scale = UISolver.FontMakeSmallerToFitHeight(top_text.width, max_height, font, top_text.GetText(), top_text.font_scale);
		// Measures the text at the new scale so height_text is current before centering on it.
		top_text.GetActualWidthHeight();
		// vertically centered on the close button
		top_text.y = btn_close.y+btn_close.height*0.5f-top_text.height_text*0.5f;
		top_text.width = max_x_no_overlap;
	}

	/**
	 * Re-runs the layout that depends on the window size after the base Window has resized.
	 */
	public void Resize()
	{
		super.Resize();

		// Puts the separator 20% of a close-button height below the close button.
		hr_top.y = btn_close.y-btn_close.height*0.2f;
		
		ui_armor.y = ui_damage.y-ui_armor.height;
		
		ui_damage.width = width*0.92f;
		ui_armor.width = ui_damage.width;
		
		// Rebuilds the grid only when shown and already built; a hidden panel is rebuilt on a
		// later resize once visible.
		if(visible && btns_all != null)
		{
			CreatBtnsForMobile();
		}
		
		UpdatePositioning();
	}

	/**
	 * Re-anchors the title one button size from the top and hands its size limits to
	 * SetForLangChange for a language switch.
	 */
	public void TestingReCreateingEverything()
	{
		LOG.d("InventoryCharacter: TestingReCreateingEverything!!!!");
		
		top_text.SetAnchorText(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0.025f, btn_size*1.0f/height);
		top_text.ignore_only_children = true;
		top_text.SetForLangChange(width, btn_size*0.75f, btn_size*0.75f, false);
	}
	
	/**
	 * Per-frame input handling: hides the info dialog while the window scrolls or is dragged,
	 * turns a long press on a filled slot into an unequip-and-drag, and toggles the info dialog on
	 * a click.
	 */
	public void Update(KeyboardAdvanced k, CameraAdvanced c, float dt, float x, float y)
	{
		 
		if(!visible) return;

		super.Update(k, c, dt, x, y);
		
		if(false)
		{
			LOG.d("TESTING INventory CharacterEquip!!!1");
			
			CreatBtnsForMobile();
		}
		
		if(scrolling || dragging) 
		{
			item_info.visible = false;
			item_info.item_opened = null;
		}
		
		// A scroll cancels each press, so scrolling over the buttons never starts a hold.
		for(int i = 0; i < btns_all.size(); i++)
		{
			if(scrolling) btns_all.get(i).down = false;
			
			// down_timer counts seconds of continuous press and falls back to zero as soon as the
			// press ends.
			if(btns_all.get(i).down && btns_all.get(i).character_item != null)
			{
				btns_all.get(i).down_timer += dt;
				
			}
			else btns_all.get(i).down_timer = 0;
			
			// held long enough: take the item off the character and start dragging it
			if(btns_all.get(i).down_timer > 0.5f)
			{
				int pos;
				
				item_info.visible = false;
				
				disable_scrolls = true;
				// The equipped item must also appear as a row in the inventory list for the drag
				// to start from it.
				pos = inventory_elder_scrolls.FindItemInScrollList(btns_all.get(i).character_item);
				
				// On -1 nothing is unequipped and the timer keeps running, so the lookup is
				// retried every frame while the press lasts.
				if(pos != -1) 
				{
					InventoryElderScrolls.Row row = ((InventoryElderScrolls.Row)inventory_elder_scrolls.scroll_items.elements.get(pos));
					LOG.d("POS FOUND: " + pos + ", item: " + row.item_type + ", pos_scroll_list" + row.pos_scroll_list+ ", elements size: " + inventory_elder_scrolls.scroll_items.elements.size());
					
					// Announces the emptied slot first, then clears it locally.
					inventory_container.OUT_ItemHeldChanged(my_char.id_byte, game.gh.eam.GetItemNothing().id, btns_all.get(i).player_item_type);
					LOG.d("REMOVING PLAYER ITEM TYPE: " + my_char.GetArmorInUse(btns_all.get(i).player_item_type).name);
					// The slot's item is read before SetArmorPos empties it; a two-handed weapon
					// also occupies the other hand, so both hand fields are cleared.
					if(my_char.GetArmorInUse(btns_all.get(i).player_item_type).hand_equipped == Items.HANDS_BOTH)
					{
						LOG.d("removing from both hands!!!");
						my_char.mainhand_equipped = game.gh.eam.GetItemNothing();
						my_char.offhand_equipped = game.gh.eam.GetItemNothing();
					}
					my_char.SetArmorPos(btns_all.get(i).player_item_type, game.gh.eam.GetItemNothing());
					ItemEquipped();

					inventory_elder_scrolls.StartItemDragging(pos, k, c, dt);
					// Clearing down on the button and its first child stops the timer, so the same
					// hold does not trigger again next frame.
					btns_all.get(i).down = false;
					if(btns_all.get(i).elements.size() > 0) btns_all.get(i).elements.get(0).down = false;
				}
				
			}
			
			// Clicking a filled slot toggles the info dialog: the same item closes it, any other
			// item opens it anchored to that button.
			if(btns_all.get(i).Clicked() && btns_all.get(i).character_item != null && btns_all.get(i).character_item.id != game.gh.eam.GetItemNothing().id)
			{
				if(item_info.item_opened != null && item_info.item_opened.id == btns_all.get(i).character_item.id) 
				{
					item_info.visible = false;
					item_info.item_opened = null;
				}
				else
				{
					item_info.visible = true;
					item_info.Open(btns_all.get(i).character_item, this, btns_all.get(i), 0, cam_ui, my_char);
				}
			}
			
		}
		
		
		// Scrolling stays disabled while a drag or hover is in progress and is re-enabled once
		// this window is no longer pressed.
		if(!this.down) 
		{
			disable_scrolls = false;
		}
	}
	
	public void Render(SpriteBatch b, float x, float y, float rot, CameraAdvanced c) 
	{
		super.Render(b, x, y, rot, c);
	}
	
	/**
	 * Called with the pointer position and the dragged item; with drop_held_item false it tints
	 * the slot under the pointer green if the item fits and red if not, with true it equips the
	 * item into the fitting slot under the pointer. Outside the window nothing changes, including
	 * the last tints.
	 */
	public void CheckItemOver(float mouse_x, float mouse_y, Items.Item_2015_30_04 item, Boolean drop_held_item)
	{
		boolean equip_item = drop_held_item;
		
		if(this.contains(mouse_x, mouse_y))
		{
			disable_scrolls = true;
			
			// Buttons are positioned relative to the window, so the pointer is converted to
			// window-local coordinates.
			float rel_x = mouse_x-x;
			float rel_y = mouse_y-y;

			for(int i = 0; i < btns_armor.length; i++)
			{
				// Every slot is reset to dark first, so only the slot under the pointer keeps a
				// green or red tint.
				btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);

				if(btns_armor[i].contains(rel_x, rel_y)) 
				{
					// An armor slot accepts only items of type ARMOR whose equip spot matches the
					// slot's Items type.
					if(item.armor_equip_spot == armor_type[i] && item.type.byteValue() == Items.ARMOR)
					{
						if(!equip_item) btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
						else 
						{
							LOG.d("INventory Character: setting ARMOR equipped for item: " + item);
							SetPlayerArmorEquipped(i, item, btns_armor[i]);
						}
					}
					else
					{
						if(!equip_item) btns_armor[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
				
			}
			
			// Vanity slots use the same rule with their own type list.
			for(int i = 0; i < btns_armor_vanity.length; i++)
			{
				btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);

				if(btns_armor_vanity[i].contains(rel_x, rel_y)) 
				{
					if(item.armor_equip_spot == armor_type_vanity[i] && item.type.byteValue() == Items.ARMOR)
					{
						if(!equip_item) btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
						else 
						{
							LOG.d("INventory Character: setting VANITY ARMOR equipped for item: " + item);
							SetPlayerArmorVanity(i, item, btns_armor_vanity[i]);
						}
					}
					else
					{
						if(!equip_item) btns_armor_vanity[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
				
			}
			
			for(int i = 0; i < weapons_tools_type.length; i++)
			{
				btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);

				if(btns_weapons_tools[i].contains(rel_x, rel_y)) 
				{
					// A weapon or tool slot accepts an item of the same type; items usable in
					// either hand or needing both hands also fit the main-hand (SWORD) and
					// off-hand slots.
					if(item.type == weapons_tools_type[i] || 
							(item.hand_equipped == Items.HANDS_EITHER && (weapons_tools_type[i].byteValue() == Items.OFFHAND || weapons_tools_type[i].byteValue() == Items.SWORD)) ||
						(item.hand_equipped == Items.HANDS_BOTH && (weapons_tools_type[i].byteValue() == Items.OFFHAND || weapons_tools_type[i].byteValue() == Items.SWORD)))
					{
						if(!equip_item) btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
						else SetPlayerWeapon(i, item, btns_weapons_tools[i]);
					}
					else
					{
						if(!equip_item) btns_weapons_tools[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
			}
			
			// Jewelry slots follow the armor rule; both ring slots accept any ring.
			for(int i = 0; i < jewelry_type.length; i++)
			{
				btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_DARK);

				if(btns_jewlery[i].contains(rel_x, rel_y)) 
				{
					if(item.armor_equip_spot == jewelry_type[i] && item.type.byteValue() == Items.ARMOR)
					{
						if(!equip_item) btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_GREEN);
						else 
						{
							LOG.d("InventoryCharacter: jewelry setting player jewelry for itme: " + item);
							SetPlayerJewelry(i, item, btns_jewlery[i]);
						}
					}
					else
					{
						if(!equip_item) btns_jewlery[i].SetColor(TheHinterLandsConstants.COLOR_BTN_RED);
					}
				}
				
			}
		}
	}
	
	/**
	 * The character decides the final slot for the item and returns it; that slot id goes into the
	 * outgoing change before the buttons are refreshed.
	 */
	public void SetPlayerArmorEquipped(int i, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_pos = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		LOG.d("INventoryCharacter: Sending out armor changed with armor_changed pos: " + armor_pos + ", and item: " + item + ", for armor pos: " + PlayerNew.GetArmorPos(item));
		
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_pos);
		ItemEquipped();
	}
	
	/**
	 * Same as armor, with the button's vanity slot id passed to the character.
	 */
	public void SetPlayerArmorVanity(int i, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_pos = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		LOG.d("INventoryCharacter: Sending out armor changed with armor_changed pos: " + armor_pos + ", and item: " + item + ", for button item type: " + btn.player_item_type);
		
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_pos);
		ItemEquipped();
	}
	
	/**
	 * Same flow for neck, waist and the two ring slots.
	 */
	public void SetPlayerJewelry(int i, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Byte armor_pos = my_char.ArmorEquipByPlayerPosID(item, btn.player_item_type);
		
		inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, armor_pos);
		ItemEquipped();
	}
	
	/**
	 * Equips a dropped weapon or tool; for items usable in either hand the target hand comes from
	 * the button, off-hand button to off hand and any other to main hand, while other items keep
	 * the slot GetArmorPos derives from them.
	 */
	public void SetPlayerWeapon(int i, Items.Item_2015_30_04 item, ButtonArmorEquip btn)
	{
		Boolean both_offhand_mainhand = false;
		Byte armor_pos = PlayerNew.GetArmorPos(item);
		
		
		// If the player owns exactly one of this item and it is already in either hand, the drop
		// is ignored. Example: a single dagger in the main hand dropped on the off-hand slot
		// changes nothing.
		if(item.hand_equipped == Items.HANDS_EITHER)
		{
			if(my_char.items.GetTotalNumberOfItem(item.id) == 1)//only one of this weapon and it is already in a hand: don't equip it again
			{
				if((my_char.mainhand_equipped != null && my_char.mainhand_equipped.id == item.id) || (my_char.offhand_equipped != null && my_char.offhand_equipped.id == item.id)) both_offhand_mainhand = true;
			}
			
			if(i == btn_num_off_hand) 
			{
				armor_pos = PlayerNew.ARMOR_OFF_HAND;
			}
			else 
			{
				armor_pos = PlayerNew.ARMOR_MAIN_HAND;
			}
		}
		
		LOG.d("InventoryCharacter: SetPlayerWeapon, item: " + item.name + ", hand either?: " + (item.hand_equipped == Items.HANDS_EITHER) 
				+ ", player_armor_pos: " + armor_pos + ", num offhand? :" + (i == btn_num_off_hand ? true : false));
		if(!both_offhand_mainhand) 
		{
			Byte equip_pos = my_char.ArmorEquipByPlayerPosID(item, armor_pos);
			inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item.id, equip_pos);
			ItemEquipped();
		}
	}
	
	/**
	 * Copies every character slot onto its button, then refreshes the stats labels and, if set,
	 * the quick-select bar; every equip and unequip path calls this.
	 */
	public void ItemEquipped()
	{
		CheckButtonsAndItems(btns_armor[btn_num_head_equip], my_char.head_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_chest_equip], my_char.chest_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_back_equip], my_char.back_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_shoulders_equip], my_char.shoulders_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_hands_equip], my_char.hands_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_legs_equip], my_char.legs_equipped);
		CheckButtonsAndItems(btns_armor[btn_num_feet_equip], my_char.feet_equipped);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_head_vanity], my_char.head_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_chest_vanity], my_char.chest_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_shoulders_vanity], my_char.shoulders_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_hands_vanity], my_char.hands_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_legs_vanity], my_char.legs_vanity);
		CheckButtonsAndItems(btns_armor_vanity[btn_num_feet_vanity], my_char.feet_vanity);

		CheckButtonsAndItems(btns_jewlery[btn_num_neck_equip], my_char.neck_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_waist_equip], my_char.waist_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_ring1_equip], my_char.ring1_equipped);
		CheckButtonsAndItems(btns_jewlery[btn_num_ring2_equip], my_char.ring2_equipped);
		
		LOG.d("Inventory Character: ItemEquipped: checking if there is a mainhand weapon still: " + my_char.mainhand_equipped);
		
		CheckButtonsAndItems(btns_weapons_tools[btn_num_main_hand], my_char.mainhand_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_off_hand], my_char.offhand_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_ranged], my_char.ranged_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_ammo], my_char.ammo_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_pick], my_char.pick_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_axe], my_char.axe_equipped);
		CheckButtonsAndItems(btns_weapons_tools[btn_num_hammer], my_char.hammer_equipped);

		UpdateStats(my_char);
		
		if(quick_select != null)
		{
			quick_select.UpdateFromInventory();
		}
	}
	
	/**
	 * Shows armor_item on btn_equip and records it as the button's character_item; an empty or
	 * null slot clears the button image.
	 */
	public void CheckButtonsAndItems(ButtonArmorEquip btn_equip, Items.Item_2015_30_04 armor_item)
	{
		LOG.d("Inventory Character: CheckButtonsAndItems: my_char.item_held: " + my_char.GetItemHeld() + ", btn.character_item: " + btn_equip.character_item);
		
		// Replaces a null with the nothing item so the id comparisons below can read it.
		if(btn_equip.character_item == null) btn_equip.character_item = game.gh.eam.GetItemNothing();
		
		// When the slot has become empty and the item the button last showed is the character's
		// held item, the held item is reset to nothing, so an unequipped item is no longer held.
		if(armor_item != null && armor_item.id == game.gh.eam.GetItemNothing().id && 
				my_char.GetItemHeld() != null && my_char.GetItemHeld().id != game.gh.eam.GetItemNothing().id && btn_equip.character_item.id == my_char.GetItemHeld().id)
		{
			my_char.SetItemHeld(game.gh.eam.GetItemNothing());
		}
		
		// Image priority: the item's inventory image, then its spine skeleton, then its first male
		// image.
		if(armor_item != null && armor_item.id != game.gh.eam.GetItemNothing().id)
		{
			btn_equip.SetTexInside2(null, 1.0f);
			if(armor_item.image_inventory != null)
			{
				btn_equip.skeleton_visible = false;
				btn_equip.SetTexInside2(armor_item.image_inventory, 0.9f);
			}
			else if(armor_item.skeleton_m != null)
			{
				LOG.d("Setting up spine for item: " + armor_item.name + ", btn width x height: " + btn_equip.width + ", " + btn_equip.height);
				// Sex value 1 picks the female skeleton and slot, any other value the male ones.
				if(my_char.GetSex() == 1) btn_equip.SetupSpineItem(armor_item.skeleton_f, armor_item.slot_f);
				else btn_equip.SetupSpineItem(armor_item.skeleton_m, armor_item.slot_m);
			}
			else
			{
				btn_equip.skeleton_visible = false;			
				btn_equip.SetTexInside2(armor_item.images_m[0], 0.9f);
			}
		}
		else
		{
			btn_equip.SetTexInside2(null, 1.0f);
			btn_equip.skeleton_visible = false;
		}
		
		// Stored as given, so a null slot leaves the button holding null until the next refresh.
		btn_equip.character_item = armor_item;
	}
	
	/**
	 * Returns the scale that fits the region's longer side to the first armor button; equal sides
	 * use the width. Example: a 64 by 32 region and a 100-wide button give 100/64 = 1.5625.
	 */
	public float FindScale(TextureRegion tex)
	{
		float scale;
		if(tex.getRegionHeight() > tex.getRegionWidth())
		{
			scale = btns_armor[0].height/tex.getRegionHeight();
		}
		else 
		{
			scale = btns_armor[0].width/tex.getRegionWidth();
		}
		
		LOG.d("Find Scale: btns_armor[0].height: " + btns_armor[0].height + ", tex.getRegionHeight(): " + tex.getRegionHeight() + 
				", scale: " + scale + ", " + (tex.getRegionHeight() > tex.getRegionWidth() ? true : false));
		return scale;
	}
	
	/**
	 * Hiding the panel also hides the info dialog; showing it re-syncs the buttons with the
	 * character, whose equipment may have changed meanwhile.
	 */
	public void SetVisible(Boolean visible)
	{
		super.SetVisible(visible);

		if(!visible)
		{
			item_info.SetVisible(visible);
		}
		else
		{
			ItemEquipped();	
		}
		
	}
	
	/**
	 * Keeps the info dialog above this window, since it is a separate stage-level sibling.
	 */
	public void PlaceOnTopOfSiblings()
	{
		super.PlaceOnTopOfSiblings();
		
		item_info.PlaceOnTopOfSiblings();
	}
	
	/**
	 * Slot button that remembers the item it shows (character_item), the character slot it stands
	 * for (player_item_type), and how long it has been held in seconds (down_timer, driven by
	 * Update).
	 */
	public static class ButtonArmorEquip extends ButtonNew
	{
		public float down_timer = 0;
		public Items.Item_2015_30_04 character_item;
		public byte player_item_type = 0;
		public ButtonArmorEquip(float x, float y, float width, float height, TextureRegion tex, Items.Item_2015_30_04 character_item)
		{
			super(x, y, width, height, tex);
			this.character_item = character_item;
		}
	}
}
