/*
 * Builds and runs a full-screen social window. A player list on the right shows each player's
 * name, portrait, kills, deaths and team, and a map on the left is a grid of OwnedQuad cells with
 * the local and tracked player drawn as dots. Clicking a row tracks or untracks that player, and
 * clicking a cell selects it. Together, the tracked player, the selected cell indices and
 * my_char_owned_quad decide which of the claim, release, give-access and revoke-access buttons are
 * visible. The requests are sent reliably to the server. The constructor lays out the window,
 * CreateGrid must run before any grid method, and the local player's row must be added first.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownResponsive;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.TextFitToContainer;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class WindowSocialFullScreen extends Window{
	ButtonNew btn_debug, btn_give_access, btn_revoke_access, btn_claim, btn_release;
	
	/**
	 * Placeholder only: the constructor replaces it with 1% of the window width.
	 */
	float padding = 10f;
	/**
	 * Replaced in the constructor by a size derived from the screen height; rows use it as their
	 * height.
	 */
	float min_btn_height = 50f;
	
	/**
	 * Must stay in step with the five header texts and the five-way if chain in
	 * SetupPlayerRowsHeaders, and with the five field columns each row builds.
	 */
	int num_columns = 5;
	
	/**
	 * Recomputed in SetupPlayerRowsHeaders so that the five columns fill the container width minus
	 * padding on both sides.
	 */
	float width_column = 50f;
	
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	float font_scale;
	
	/**
	 * Flipped by the debug button in UpdateMap; it is public so other code can read it.
	 */
	public boolean drawing_debug_in_world = false;
	
	com.gardevio.basics.ui.Text top_text;
	UIElement hr_top;
	UIElement btn_sort_by_name, btn_portrait, btn_kills, btn_deaths, btn_team;
	
	ScrollList scroll_list;
	
	ArrayList <WindowSocialPlayerRow> player_rows;
	WindowSocialPlayerRow row_my_char;
	
	/**
	 * Indexed [x][y], where x runs across the map and y up it. It is null until CreateGrid runs.
	 */
	public GridElement [][] grid;
	
	UIElement map_container;
	
	UIElement characters_container;
	
	/**
	 * -1 means no cell is selected. Every grid access first checks that both indices are within
	 * grid bounds.
	 */
	int element_selected_x = -1, element_selected_y = -1;
	
	/**
	 * The timer starts equal to the delay, and UpdateMap needs it to be strictly greater. So the
	 * first frame with a positive delta already allows a click, and only a request that was
	 * actually sent restarts the cooldown.
	 */
	float btn_click_delay = 0.5f, btn_click_timer = btn_click_delay;
	
	UIElement key_my_pos, key_selected_pos;
	
	public UIElement grid_cursor;
	
	Color COLOR_MY_CHAR = new Color(1f, 1f, 1f, 1f);
	Color COLOR_TARGET = new Color(1f, 0f, 0f, 1f);
	
	TextureRegion tex_lighting;
	
	/**
	 * The quad the local device owns, as last seen through UpdateOwnedQuad. ShowProperGridButtons
	 * only offers claiming while it is null, and only offers give or revoke access while it is
	 * set.
	 */
	OwnedQuad my_char_owned_quad = null;
	TextFitToContainer txt_status;
	
	TextFitToContainer.TextFitToContainerGroup text_headers_group;
	
	public WindowSocialFullScreen(){
	}
	
	/**
	 * The build order matters. The header rule is placed using top_text and btn_close, the
	 * character container's height ends at hr_top.y, the scroll list's height comes from the
	 * header row, and the bottom buttons use map_container. Reordering these calls reads fields
	 * that are not yet set.
	 */
	public WindowSocialFullScreen(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen){
		super(0f, 0f, cam_ui.width, cam_ui.height, atlas_game.findRegion("lighting"));
		
		color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		
		// The window starts hidden and not moveable. The same flag drives both settings.
		Boolean visible_at_start = false;
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		
		// Padding scales with the window. For example, a 1920-wide camera gives 19.2.
		padding = width * 0.01f;
		
		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font) * 2f;
		
		AddThisToStage(stage);
		
		tex_lighting = atlas_game.findRegion("lighting");
		
		this.moveable = visible_at_start;
		
		AddCloseBtn();
		AddHeader();
		AddHeaderHR();
		
		// The character list takes the right 45% of the camera width. Its bottom sits at 3 padding
		// plus one close-button height, and its top ends one padding below the header rule.
		float characters_w = cam_ui.width * 0.45f;
		float height = btn_close.height;
		// Worked through: y = 3p + h and height = hr_top.y − 4p − h, so the top edge is at
		// hr_top.y − p.
		characters_container = new UIElement(width - characters_w, padding * 3f + height, characters_w, (hr_top.y - padding * 4f - height), (TextureRegion) null);
		add(characters_container);
		
		SetupPlayerRowsHeaders();
		AddScrollList();
		SetupPlayerRowsInScrollList();
		
		CreateMap();
		
		AddBottomButtons();
		
		// Runs last so that every child exists when the window hides.
		SetVisible(visible_at_start);
	}
	
	public void AddThisToStage(UIElement stage){
		this.stage = stage;
		stage.addGroup(this, true);
	}
	
	public void AddCloseBtn(){
		// The touch size comes from UISolver, so the close button grows with screen height. The
		// anchor then pins it 2.5% in from the right and 1% down from the top.
		float touch_size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion close_region = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(0f, 100f, touch_size, touch_size, close_region);
		AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
		
		btn_close.SetDownScale(1.5f);
	}
	
	public void AddHeader(){
		// When a server has been joined, its name is appended in parentheses. For example,
		// "Social" becomes "Social (X)" when SERVER_JOINED is "X".
		String header_text_str = game.gh.strings.social.loc.GetText();
		if(Game.SERVER_JOINED.length() > 0){
			header_text_str += " (" + Game.SERVER_JOINED + ")";
		}
		Vector2 text_dims = Constants.GetTextDims(game.gh.localization.font, header_text_str, font_scale);
		LOG.d("WindowSocial Text height: " + text_dims.y);
		top_text = new com.gardevio.basics.ui.Text(header_text_str, 0f, text_dims.y * 0.25f, width, 0f, Align.center, font_scale,  game.gh.localization.font);
		top_text.SetText(header_text_str);
		add(top_text);
		// The vertical anchor is the text's current y divided by the window height, so its
		// relative position holds when the window resizes.
		top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, top_text.y / height);
		
		top_text.ignore_only_children = true;
	}
	
	public void AddResizeButton(){
		TextureRegion r = atlas_game.findRegion("scale");
		// Needs btn_close to exist, because the handle copies its size.
		ButtonNew b = new ButtonNew(0f, 0f, btn_close.width, btn_close.height, atlas_game.findRegion("scale"));
		this.SetResizeBtn(b);
	}
	
	public void AddHeaderHR(){
		TextureRegion hr = atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0f, 0f, width, hr.getRegionHeight(), hr);
		add(hr_top);
		// The vertical anchor puts the rule just under the header text, with a gap of 20% of the
		// close button's height. The width is 90% of the window and the thickness 0.5% of it.
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0f, (height - (top_text.y - btn_close.height * 0.2f)) / height, 
				0.9f, 0.005f);
		hr_top.ignore_self_down = true;
	}
	
	public void SetupPlayerRowsHeaders(){
		Localization.LocalizationText [] texts = new Localization.LocalizationText[]{game.gh.strings.name.loc,
				game.gh.strings.portrait.loc,
				game.gh.strings.kills.loc,
				game.gh.strings.deaths.loc,
				game.gh.strings.team.loc};
		
		// The header font is twice the smallest visible size. The row height is 1.5 times the
		// measured height of the name label at that size, and the row sits at the top of the
		// character container.
		float header_font_size = UISolver.GetMinVisibleFontSize(game.gh.localization.font) * 2f;
		Vector2 dims = Constants.GetTextDims(game.gh.localization.font, game.gh.strings.name.loc.GetText(), header_font_size);
		
		// Example: with a container 864 wide and padding 19.2, each column is (864 − 38.4) / 5 =
		// 165.12.
		width_column = (characters_container.width - padding * 2f) / num_columns;
		
		float header_row_h = dims.y * 1.5f;
		float header_row_y = characters_container.height - header_row_h;
		
		text_headers_group = new TextFitToContainer.TextFitToContainerGroup();
		
		LOG.d("WindowSocial btn width: " + width_column);
		for(int i = 0; i < num_columns; i++){
			UIElement btn = new UIElement(0f + i * width_column + padding, header_row_y, width_column, header_row_h, tex_lighting);
			btn.color = new Color(0.25f, 0.25f, 0.25f, 1f);
			// The anchor is stored as fractions of the container, so headers follow the container
			// on resize. The index i also picks the localized label from texts.
			btn.SetAnchor(Anchor.TOP, Anchor.LEFT, btn.x / characters_container.width, btn.y / characters_container.height,
					btn.width / characters_container.width, btn.height / characters_container.height);
			//add a text for the button
			TextFitToContainer t = new TextFitToContainer(btn, texts[i], game.gh.localization.font);
			text_headers_group.texts.add(t);
			btn.add(t);
			characters_container.add(btn);
			
			// Maps each column index to its header field, in the same order as texts: name,
			// portrait, kills, deaths, team.
			if(i == 0){
				btn_sort_by_name = btn;
			}else
			if(i == 1){
				btn_portrait = btn;
			}else
			if(i == 2){
				btn_kills = btn;
			}else
			if(i == 3){
				btn_deaths = btn;
			}else
			if(i == 4){
				btn_team = btn;
			}
		}
		
		// Resizes all header texts together once they are all registered, so AddPlayer can later
		// read a settled font_scale from the first one.
		text_headers_group.Resize();
		
	}
	
	public void AddScrollList(){
		// Spans the container width minus padding on each side. Its height comes later from the
		// header row.
		scroll_list = new ScrollList(padding, 0f, characters_container.width - padding * 2f, 0f, tex);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = tex;
		scroll_list.color = new Color(0.6f, 0.6f, 0.6f, 0.8f);
		// Fills the container from its bottom up to the bottom edge of the header row, so the
		// headers stay above the list.
		scroll_list.height = btn_sort_by_name.y;
		scroll_list.padding = padding;
		
		// Clicks are not handled by the list itself. Update polls each row's own Clicked() and the
		// portrait's DoubleClicked().
		scroll_list.DONT_HANDLE_CLICKS = true;
		
		scroll_list.SetScrollBar(tex, 10f, 100f, new Color(0.2f, 0.2f, 0.2f, 1f));
		
		characters_container.add(scroll_list);
		
	}
	
	public void SetupPlayerRowsInScrollList(){
		player_rows = new ArrayList <WindowSocialPlayerRow>();
	}
	
	public void AddBottomButtons(){
		// Give/revoke take 60% of the character width and debug takes 40%, each inset by padding.
		// With width 864 and padding 19.2 these are 499.2 and 307.2, and three gaps of 19.2 fill
		// the rest.
		float btn_w = characters_container.width * 0.6f - padding;
		float btn_h = btn_close.height + padding;
		float btn_x = characters_container.x + characters_container.width - btn_w - padding;
		float btn_y = padding;
		
		btn_give_access = new ButtonNew(btn_x, btn_y, btn_w, btn_h, tex_lighting);
		btn_give_access.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
		btn_give_access.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		
		btn_give_access.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.give_access.loc, 0f, btn_h * 0.15f, btn_give_access.width, 0f, Align.center, font_scale,  game.gh.localization.font);
		btn_give_access.textfield.SetForLangChange(btn_give_access.width * 0.9f, btn_give_access.height, btn_give_access.height, false);
		btn_give_access.textfield.SetText(game.gh.strings.give_access.loc);
		
		add(btn_give_access);
		
		// Revoke uses the same slot as give. ShowProperGridButtons shows at most one of the pair.
		btn_x = characters_container.x + characters_container.width - btn_w - padding;
		
		btn_revoke_access = new ButtonNew(btn_x, btn_y, btn_w, btn_h, tex_lighting);
		btn_revoke_access.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_revoke_access.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		
		btn_revoke_access.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.revoke_access.loc, 0f, btn_h * 0.15f, btn_give_access.width, 0f, Align.center, font_scale,  game.gh.localization.font);
		btn_revoke_access.textfield.SetForLangChange(btn_give_access.width * 0.9f, btn_give_access.height, btn_give_access.height, false);
		btn_revoke_access.textfield.SetText(game.gh.strings.revoke_access.loc);
		
		add(btn_revoke_access);
		
		btn_w = characters_container.width * 0.4f - padding - padding;
		btn_h = btn_close.height + padding;
		btn_x = characters_container.x + padding;
		btn_y = padding;
		
		btn_debug = new ButtonNew(btn_x, btn_y, btn_w, btn_h, tex_lighting);
		btn_debug.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_debug.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		
		btn_debug.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.debug.loc.GetText() + " " + game.gh.strings.off.loc.GetText(), 0f, btn_h * 0.15f, btn_debug.width, 0f, Align.center, font_scale,  game.gh.localization.font);
		btn_debug.textfield.SetForLangChange(btn_debug.width * 0.9f, btn_debug.height, btn_debug.height, false);
		btn_debug.textfield.SetText(game.gh.strings.debug.loc.GetText() + " " + game.gh.strings.off.loc.GetText());
		
		add(btn_debug);
		
		/////////////////////////////////////
		
		btn_w = map_container.width * 0.25f;
		btn_h = btn_close.height + padding;
		btn_x = map_container.x + map_container.width - btn_w;
		btn_y = padding;
		
		btn_claim = new ButtonNew(btn_x, btn_y, btn_w, btn_h, tex_lighting);
		btn_claim.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
		btn_claim.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		
		btn_claim.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.claim.loc, 0f, btn_h * 0.15f, btn_claim.width, 0f, Align.center, font_scale,  game.gh.localization.font);
		btn_claim.textfield.SetForLangChange(btn_claim.width * 0.9f, btn_claim.height, btn_claim.height, false);
		btn_claim.textfield.SetText(game.gh.strings.claim.loc);
		
		add(btn_claim);
		
		//////////////////////////////////////////
		
		btn_w = map_container.width * 0.25f;
		btn_h = btn_close.height + padding;
		btn_x = map_container.x + map_container.width - btn_w;
		btn_y = padding;
		
		btn_release = new ButtonNew(btn_x, btn_y, btn_w, btn_h, tex_lighting);
		btn_release.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_release.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		
		btn_release.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.claim.loc, 0f, btn_h * 0.15f, btn_release.width, 0f, Align.center, font_scale,  game.gh.localization.font);
		btn_release.textfield.SetForLangChange(btn_release.width * 0.9f, btn_release.height, btn_release.height, false);
		btn_release.textfield.SetText(game.gh.strings.release.loc);
		
		add(btn_release);
		
		// The status text fills the rest of the map's bottom strip, left of the claim/release
		// slot.
		float status_w = map_container.width - btn_w - padding * 2f;
		UIElement status_container = new UIElement(padding, padding, status_w, btn_h);
		
		String status_str = game.gh.strings.owner.loc.GetText() + ": Fake Name 4:21";
		txt_status = new TextFitToContainer(status_container, status_str, game.gh.localization.font);
		txt_status.align = Align.left;
		status_container.add(txt_status);
		
		txt_status.FontSizeChanged();
		
		add(status_container);
		
		// All cell controls start hidden until a cell is selected.
		btn_give_access.SetVisible(false);
		btn_revoke_access.SetVisible(false);
		btn_claim.SetVisible(false);
		btn_release.SetVisible(false);
		txt_status.SetVisible(false);
		
	}
	
	public void AddPlayer(PlayerNew pn){
		LOG.d("WindowSocial: AddPlayer");
		// Rows copy the header text scale, so rows and headers start at the same size.
		float font_scale = text_headers_group.texts.get(0).font_scale;
		// The current list size becomes the row index, which drives the alternating row colours.
		WindowSocialPlayerRow wspr = new WindowSocialPlayerRow(pn, scroll_list, min_btn_height, btn_sort_by_name.width, tex_lighting, game.gh.localization.font, font_scale, game_screen.player_spine_renderer, game_screen.my_char.id_byte, atlas_game, player_rows.size());
		player_rows.add(wspr);
		LOG.d("WindowSocial: AddPlayer added");
		
		if(pn.id_byte == game_screen.my_char.id_byte){
			row_my_char = player_rows.get(player_rows.size() - 1);
		}
		
		// Needs row_my_char to be set. The local player's row must therefore be added before any
		// other, or this dereference has nothing to act on.
		row_my_char.row.PlaceOnTopOfSiblings();
		
		LOG.d("WindowSocial: AddPlayer placed on top of sibling");
		// Every name is brought down to the smallest scale after each addition.
		ConstrainTextToSmallestSize();
		LOG.d("WindowSocial: Constrained text");
	}
	
	public void RemovePlayer(PlayerNew pn){
		// Rows are matched by the id_byte set on each row element. Only the first match is
		// removed.
		for(int i = 0; i < scroll_list.items.size(); i++){
			if(scroll_list.items.get(i).id_byte == pn.id_byte){
				scroll_list.RemoveItem(i);
				
				// If the removed player was tracked, tracking is cleared so the map's target dot
				// and the access buttons stop referring to them.
				if(game_ui.tracking_player != null){
					if(game_ui.tracking_player.id_byte == pn.id_byte){
						game_ui.tracking_player = null;
					}
				}
				
				break;
			}
		}
		
		// Needs grid to have been built by CreateGrid, because the bounds checks read grid.length.
		ShowProperGridButtons();
	}
	
	public void UpdatePlayer(PlayerNew pn){
		for(int i = 0; i < player_rows.size(); i++){
			if(player_rows.get(i).id_byte_char == pn.id_byte){
				// The name is refit only when it changed. Kills and deaths are truncated to whole
				// numbers and written every call.
				if(!player_rows.get(i).t_name.text.equals(pn.GetName())){
					player_rows.get(i).t_name.text = pn.GetName();
					player_rows.get(i).t_name.FontSizeChanged();
				}
				player_rows.get(i).t_kills.text = "" + (int)pn.kills;
				player_rows.get(i).t_deaths.text = "" + (int)pn.deaths;
				player_rows.get(i).SetTeamColor(pn, tex_lighting);
			}
		}
	}
	
	public void ConstrainTextToSmallestSize(){
		// Two passes: find the smallest name scale, then apply it to every row. For example,
		// scales 1.2, 0.9 and 1.0 all become 0.9. With no rows, nothing is applied.
		float smallest_scale = Float.MAX_VALUE;
		for(int i = 0; i < player_rows.size(); i++){
			if(player_rows.get(i).t_name.font_scale < smallest_scale){
				smallest_scale = player_rows.get(i).t_name.font_scale;
			}
		}
		
		for(int i = 0; i < player_rows.size(); i++){
			player_rows.get(i).t_name.font_scale = smallest_scale;
			player_rows.get(i).t_name.FontSizeChanged();
			// Row Resize also resets kills and deaths to the row's header scale.
			player_rows.get(i).Resize();
		}
		
	}
	
	public void CreateMap(){
		// The map fills the window's left side, beside the character list, at the same y and
		// height.
		map_container = new UIElement(padding, characters_container.y, width - characters_container.width - padding * 2f, characters_container.height, tex);
		map_container.color = new Color(0.6f, 0.6f, 0.6f, 0.8f);
		add(map_container);
		// The outer dot is 2.5% of the map width, with a coloured inner dot two thirds of that
		// size, centred. For example, width 400 gives 10, about 6.67 and an offset of about 1.67.
		float player_dot_size = map_container.width * 0.025f;
		float actual_dot_size = 2f * player_dot_size / 3f;
		float render_dot_offset = (player_dot_size - actual_dot_size) * 0.5f;
		key_my_pos = new UIElement(0f, 0f, player_dot_size, player_dot_size, tex).SetColor(Color.BLACK);
		key_my_pos.add(new UIElement(render_dot_offset, render_dot_offset, actual_dot_size, actual_dot_size, tex).SetColor(COLOR_MY_CHAR));
		key_selected_pos = new UIElement(0f, 0f, player_dot_size, player_dot_size, tex).SetColor(Color.BLACK);
		key_selected_pos.add(new UIElement(render_dot_offset, render_dot_offset, actual_dot_size, actual_dot_size, tex).SetColor(COLOR_TARGET));
	}
	
	public void CreateGrid(OwnedQuad [][] new_grid_which_is_an_OwnedQuad){
		// The first dimension is the map width in cells and the second its height. The input must
		// have at least one column, because [0] is read.
		int biome_x = new_grid_which_is_an_OwnedQuad.length;
		int biome_y = new_grid_which_is_an_OwnedQuad[0].length;
		
		// Clears any previous cells, cursor and key dots before rebuilding.
		map_container.RemoveAll();
		
		grid = new GridElement[biome_x][biome_y];
		
		float cell_gap = 2f;
		// A 2-pixel gap is kept around every cell. Example: width 500 with 10 columns gives w =
		// 498 / 10 − 2 = 47.8, so cell x sits at 2 + x·49.8, and the last cell ends at 498,
		// leaving a final gap of 2.
		float w = (map_container.width - cell_gap) / biome_x - cell_gap;
		float h = (map_container.height - cell_gap) / biome_y - cell_gap;
		for(int x = 0; x < biome_x; x++){
			for(int y = 0; y < biome_y; y++){
				float cur_x = cell_gap + x * (w + cell_gap), cur_y = cell_gap + y * (h + cell_gap);
				GridElement cell = new GridElement(cur_x, cur_y, w, h, tex);
				cell.owned_quad = new_grid_which_is_an_OwnedQuad[x][y];
				cell.color = TheHinterLandsConstants.COLOR_GRAY_40;
				cell.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
				map_container.add(cell);
				grid[x][y] = cell;
			}
		}
		
		grid_cursor = new UIElement(0f, 0f, w, h);
		map_container.add(grid_cursor);
		Color c = new Color(1f, 1f, 1f, 1f);
		float thick = 2f;
		float extra = thick;
		// Four 2-pixel strips form the cursor frame. Each one starts at −1 and ends 1 pixel past
		// the cell edge, so the frame straddles the cell border on all sides.
		grid_cursor.add(new UIElement(-1, -1, thick, h + extra, tex_lighting).SetColor(c));
		float left_over = 1f;
		grid_cursor.add(new UIElement(w - thick + left_over, -1, thick, h + extra, tex_lighting).SetColor(c));
		grid_cursor.add(new UIElement(-1, -1, w + extra, thick, tex_lighting).SetColor(c));
		grid_cursor.add(new UIElement(-1, h - thick + left_over, w + extra, thick, tex_lighting).SetColor(c));
		
		grid_cursor.SetVisible(false);
		
		// The key dots are re-added after the cells and the cursor, because RemoveAll above
		// detached them.
		map_container.add(key_my_pos);
		map_container.add(key_selected_pos);
	}
	
	public void UpdateOwnedQuad(int x, int y, PlayerNew pn){
		// If a cell is already selected, it is selected again, which moves the cursor and rewrites
		// the status text. This happens before the quad at (x, y) is updated.
		if(element_selected_x > -1 && element_selected_x < grid.length){
			if(element_selected_y > - 1 && element_selected_y < grid[0].length){
				SelectGridElement(element_selected_x, element_selected_y);
			}
		}
		grid[x][y].owned_quad.UpdatePermissionsOnClient(pn);
		grid[x][y].UpdateQuad(pn);
		
		// Remembers this quad when the local device owns it.
		if(grid[x][y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
			my_char_owned_quad = grid[x][y].owned_quad;
		}
		
		//what if the quad HAS CHANGED?
		if(my_char_owned_quad != null){
			// Clears the remembered quad once its owner key no longer matches ours, so claiming is
			// offered again.
			if(!my_char_owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
				my_char_owned_quad = null;
			}
		}
		
		ShowProperGridButtons();
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta_time, float touch_x, float touch_y){
		// Nothing runs while the window is hidden: no input, no team changes and no map updates.
		if(!visible) return;
		
		super.Update(keyboard, camera, delta_time, touch_x, touch_y);
		
		if(row_my_char != null){
			if(row_my_char.dd_my_team != null){
				if(row_my_char.dd_my_team.Changed()){
					LOG.d("WindowSocial: Our team color changed, sending out!");
					// The dropdown's selected index is used directly as the team byte. Item order
					// in AddTeamBox therefore has to follow the team indices.
					game_screen.my_char.team = (byte)row_my_char.dd_my_team.selected;
					game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.PlayerTeamChange(game_screen.my_char.id_byte, game_screen.my_char.team), NetworkingOther.ID_EVERYONE_OR_SERVER);
				}
			}
		}
		
		for(int i = 0; i < player_rows.size(); i++){
			if(player_rows.get(i).row.Clicked()){
				LOG.d("WindowSocial: Player row clicked, so going to track them!!!!");
				// Every row's highlight is cleared first. The branches below then either highlight
				// the clicked row or, if it was already tracked, leave all rows plain and untrack
				// it.
				for(int x = 0; x < player_rows.size(); x++){
					player_rows.get(x).TrackingPlayer(false);
				}
				
				if(game_ui.tracking_player == null){
					game_ui.tracking_player = 
							game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				}else{
					if(game_ui.tracking_player.id_byte == player_rows.get(i).id_byte_char){
						game_ui.tracking_player = null;
					}else{
						game_ui.tracking_player = 
								game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
						player_rows.get(i).TrackingPlayer(true);
					}
				}
				
				//check if the player selected can access our claim thing
				if(game_ui.tracking_player != null){
					if(game_ui.tracking_player.id_byte != game_ui.my_char.id_byte){
						if(my_char_owned_quad != null){
							if(element_selected_x > -1 && element_selected_x < grid.length){
								if(element_selected_y > -1 && element_selected_y < grid[0].length){
									if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
										//then we can check if we can grant / revoke access
										if(my_char_owned_quad.CheckIfCanEdit(game_ui.tracking_player.device_hashkey)){
											btn_revoke_access.SetVisible(true);
											if(my_char_owned_quad.editors_device_hashkey.size() > 0){
												LOG.d("WindowSOcial: Update: checking if a player selected can access the grid we clicked : they can edit, " + 
														"tracking player: " + game_ui.tracking_player.name + 
														", editrs size:" + my_char_owned_quad.editors_device_hashkey.size() + 
														", element 0: " + my_char_owned_quad.editors_device_hashkey.get(0) + ", our device id: " + game_ui.my_char.device_hashkey);
											}
										}else{
											btn_give_access.SetVisible(true);
											LOG.d("WindowSOcial: Update: checking if a player selected can access the grid we clicked : they cannnot edit");
										}
									}
								}
							}
						}
						
					}
				}
				
				ShowProperGridButtons();
			}
			if(player_rows.get(i).btn_char.DoubleClicked()){
				LOG.d("Player portrait double clicked!!!");
				// A double-click on another player's portrait moves the local character to that
				// player's x and y. This only happens when both are on the same team. It also sets
				// fall_dam_last_y to the destination y.
				if(player_rows.get(i).id_byte_char != game_screen.my_char.id_byte){
					for(int x = 0; x < game_screen.game_instance.players.size(); x++){
						if(player_rows.get(i).id_byte_char == game_screen.game_instance.players.get(x).id_byte && game_screen.game_instance.players.get(x).team == game_screen.my_char.team){
							game_screen.my_char.fall_dam_last_y = game_screen.game_instance.players.get(x).y;
							game_screen.my_char.x = game_screen.game_instance.players.get(x).x;
							game_screen.my_char.y = game_screen.game_instance.players.get(x).y;
						}
					}
				}
			}
			
		}
		
		UpdateMap(delta_time);
		
	}
	
	public void UpdateMap(float delta_time){
		// The debug toggle is not gated by the click timer. Its colour and label flip between on
		// and off.
		if(btn_debug.Clicked()){
			drawing_debug_in_world = !drawing_debug_in_world;
			if(drawing_debug_in_world){
				btn_debug.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
				btn_debug.textfield.SetText(game.gh.strings.debug.loc.GetText() + " " + game.gh.strings.on.loc.GetText());
			}else{
				btn_debug.color = TheHinterLandsConstants.COLOR_BTN_RED;
				btn_debug.textfield.SetText(game.gh.strings.debug.loc.GetText() + " " + game.gh.strings.off.loc.GetText());
			}
		}
		
		btn_click_timer += delta_time;
		if(btn_click_timer > btn_click_delay){
			
			// Only one of these four buttons is handled per frame, in this order. Each request is
			// sent only after the local checks pass. Claiming needs a free cell (owner_info 0) and
			// no quad already owned.
			if(btn_claim.Clicked()){
				//check if we are actually able to claim it
				if(element_selected_x > -1 && element_selected_x < grid.length){
					if(element_selected_y > -1 && element_selected_y < grid[0].length){
						if(grid[element_selected_x][element_selected_y].owned_quad.owner_info == 0){
							//check if we already own a quad
							if(!AlreadyOwnsQuad()){
								game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnClaim(
										game_ui.my_char.device_hashkey, element_selected_x, element_selected_y), NetworkingOther.ID_SERVER);
								btn_click_timer = 0f;
							}
						}
					}
				}
			}else
			if(btn_release.Clicked()){
				if(element_selected_x > -1 && element_selected_x < grid.length){
					if(element_selected_y > -1 && element_selected_y < grid[0].length){
						// Releasing needs the selected quad's owner key to equal the local device
						// key.
						if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
							//then we can release the quad back to the server
							game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnRelease(
									game_ui.my_char.device_hashkey, element_selected_x, element_selected_y), NetworkingOther.ID_SERVER);
							btn_click_timer = 0f;
						}
					}
				}
			}else
			if(btn_give_access.Clicked()){
				if(element_selected_x > -1 && element_selected_x < grid.length){
					if(element_selected_y > -1 && element_selected_y < grid[0].length){
						if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
							
							//then we can allow the selected player to edit here
							
							if(game_ui.tracking_player != null){
								// The tracked player is looked up again by id, and that result
								// supplies the device key sent to the server.
								PlayerNew player_to_give = game_screen.game_instance.FindPlayerByID(game_ui.tracking_player.id_byte);
								LOG.d("WindowSocial: UpdateMap: btn_give_access.clciked: adding acess for player id: " + game_ui.tracking_player.id_byte);
								if(player_to_give != null){
									LOG.d("WindowSocial: UpdateMap: btn_give_access.clciked: adding access for player device is: " + player_to_give.device_hashkey + ", name: " + player_to_give.name);
									// The last byte selects the access change: 0 grants edit
									// rights here, while the revoke branch below sends 1. The
									// target is the tracked player.
									RegisterClassesForKryo.QuadOwnChangeAccess player_added = new RegisterClassesForKryo.QuadOwnChangeAccess(player_to_give.device_hashkey, element_selected_x, element_selected_y, (byte) 0);
									game_screen.client.OUT_SendReliable(player_added, NetworkingOther.ID_SERVER);
									btn_click_timer = 0f;
								}
							}
						}
					}
				}
			}else
			if(btn_revoke_access.Clicked()){
				if(element_selected_x > -1 && element_selected_x < grid.length){
					if(element_selected_y > -1 && element_selected_y < grid[0].length){
						if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
							
							//then we can take the selected player's editing rights here away

							if(game_ui.tracking_player != null){
								PlayerNew player_to_give = game_screen.game_instance.FindPlayerByID(game_ui.tracking_player.id_byte);
								if(player_to_give != null){
									RegisterClassesForKryo.QuadOwnChangeAccess player_added = new RegisterClassesForKryo.QuadOwnChangeAccess(player_to_give.device_hashkey, element_selected_x, element_selected_y, (byte) 1);
									game_screen.client.OUT_SendReliable(player_added, NetworkingOther.ID_SERVER);
									
									btn_click_timer = 0f;
								}
							}
						}
					}
				}
			}
			
		}
		
		UpdateGrid();
		UpdateKeyPos();
	}
	
	public void UpdateKeyPos(){
		// Converts world pixels to map pixels. Example: x 1500 in a 3000-wide biome on a 400-wide
		// map gives 200. The dot's lower-left corner, not its centre, lands there.
		float p_x = game_ui.my_char.x / game_screen.game_instance.world.biome_current.width_px * map_container.width;
		float p_y = game_ui.my_char.y / game_screen.game_instance.world.biome_current.height_px * map_container.height;
		
		key_my_pos.x = p_x;
		key_my_pos.y = p_y;
		
		if(game_ui.tracking_player != null){
			float p_x_selected = game_ui.tracking_player.x / game_screen.game_instance.world.biome_current.width_px * map_container.width;
			float p_y_selected = game_ui.tracking_player.y / game_screen.game_instance.world.biome_current.height_px * map_container.height;
			
			key_selected_pos.x = p_x_selected;
			key_selected_pos.y = p_y_selected;
			key_selected_pos.SetVisible(true);
		}else{
			key_selected_pos.SetVisible(false);
		}
	}
	
	public void UpdateGrid(){
		// Only the first clicked cell in the scan, column by column, is selected each frame.
		boolean select = false;
		if(grid != null){
			for(int x = 0; x < grid.length; x++){
				for(int y = 0; y < grid[0].length; y++){
					if(!select){
						if(grid[x][y].Clicked()){
							SelectGridElement(x, y);
							select = true;
						}
					}
				}
			}
		}
	}
	
	public boolean AlreadyOwnsQuad(){
		boolean owns_quad = false;
		
		// The loops stop as soon as one cell with the local device's key is found.
		for(int x = 0; x < grid.length && owns_quad == false; x++){
			for(int y = 0; y < grid[0].length && owns_quad == false; y++){
				if(grid[x][y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
					owns_quad = true;
				}
			}
		}
		
		return owns_quad;
	}
	
	public void SelectGridElement(int x, int y){
		element_selected_x = x;
		element_selected_y = y;
		
		//get a quad
		GridElement grid_clicked = grid[x][y];
		
		LOG.d("WindowSocialFull: grid element clicked: x, y: " + x + ", " + y);
		
		grid_cursor.SetVisible(true);
		grid_cursor.x = grid_clicked.x;
		grid_cursor.y = grid_clicked.y;
		
		// owner_info 0 shows the available text, or the max-quads text if a quad is already owned.
		// 1 shows the reserved-for-server text. 2 shows either our remaining time or the owner's
		// name and remaining time.
		if(grid_clicked.owned_quad.owner_info == 0){
			//then we can show a buy button and a status text
			txt_status.SetVisible(true);
			String status_str = game.gh.strings.available.loc.GetText();
			if(!AlreadyOwnsQuad()){
				btn_claim.SetVisible(true);
			}else{
				status_str = game.gh.strings.max_quads_owned.loc.GetText();
			}
			
			txt_status.SetText(status_str);
		}else
		if(grid_clicked.owned_quad.owner_info == 1){
			txt_status.SetVisible(true);
			String status_str = game.gh.strings.reserved_for_server.loc.GetText();
			txt_status.SetText(status_str);
		}else
		if(grid_clicked.owned_quad.owner_info == 2){
			
			//then we can check if the one that owns it is us
			if(grid_clicked.owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
				LOG.d("WindowSocial: SelectGridElement: we it equals our hashkey!: owner: " + grid_clicked.owned_quad.owner_device_hashkey + ", ours: " + game_ui.my_char.device_hashkey);
				//then we can release it
				btn_release.SetVisible(true);
				txt_status.SetVisible(true);
				
				String status_str = game.gh.strings.owned.loc.GetText() + " (" + Constants.GetHoursAndMinsFromMins(grid_clicked.owned_quad.minutes_till_expired_per_owner) + ")";
				txt_status.SetText(status_str);
				
			}else{
				LOG.d("WindowSocial: SelectGridElement:DOES NOT  == hashkey!: owner: " + grid_clicked.owned_quad.owner_device_hashkey + ", ours: " + game_ui.my_char.device_hashkey + ", minutes left: " + (int)grid_clicked.owned_quad.minutes_till_expired_per_owner);
				txt_status.SetVisible(true);
				String status_str = game.gh.strings.owner.loc.GetText() + ": " + grid_clicked.owned_quad.owner_name + " (" + Constants.GetHoursAndMinsFromMins(grid_clicked.owned_quad.minutes_till_expired_per_owner) + ")";
				txt_status.SetText(status_str);
			}
			
		}
		
		
		
		// This call resets and recomputes all buttons, so the SetVisible calls on the buttons
		// above are superseded. Only the status text written here persists.
		ShowProperGridButtons();
	}
	
	public void ResetGridButtonsNew(){
		btn_give_access.SetVisible(false);
		btn_revoke_access.SetVisible(false);
		btn_claim.SetVisible(false);
		btn_release.SetVisible(false);
		txt_status.SetVisible(false);
	}
	
	public void ShowProperGridButtons(){
		
		// Starts from everything hidden, so each call decides visibility from scratch.
		ResetGridButtonsNew();
		
		LOG.d("WindowSocial: ShowProperGridButtons!");
		
		if(element_selected_x > -1 && element_selected_x < grid.length){
			if(element_selected_y > -1 && element_selected_y < grid[0].length){
				txt_status.SetVisible(true);
			}
		}
		
		// Release is shown whenever the selected quad is ours.
		if(element_selected_x > -1 && element_selected_x < grid.length){
			if(element_selected_y > -1 && element_selected_y < grid[0].length){
				if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
					//then we can release the quad
					btn_release.SetVisible(true);
				}
			}
		}
		
		if(element_selected_x > -1 && element_selected_x < grid.length){
			if(element_selected_y > -1 && element_selected_y < grid[0].length){
				// Claim is shown only for a free cell while no owned quad is remembered.
				if(my_char_owned_quad == null){
					if(grid[element_selected_x][element_selected_y].owned_quad.owner_info == 0){
						//then we can claim it
						btn_claim.SetVisible(true);
					}
				}
			}
		}
		
		// Give or revoke is shown only while someone other than the local player is tracked, the
		// local player owns a quad, and the selected cell is that quad. Revoke is shown if that
		// player can already edit, otherwise give.
		if(game_ui.tracking_player != null){
			if(game_ui.tracking_player.id_byte != game_ui.my_char.id_byte){
				if(my_char_owned_quad != null){
					if(element_selected_x > -1 && element_selected_x < grid.length){
						if(element_selected_y > -1 && element_selected_y < grid[0].length){
							if(grid[element_selected_x][element_selected_y].owned_quad.owner_device_hashkey.equals(game_ui.my_char.device_hashkey)){
								//then we can check if we can grant / revoke access
								if(my_char_owned_quad.CheckIfCanEdit(game_ui.tracking_player.device_hashkey)){
									btn_revoke_access.SetVisible(true);
								}else{
									btn_give_access.SetVisible(true);
								}
							}
						}
					}
				}
				
			}
		}
	}
	
	@Override
	public void Resize(){
		super.Resize();
		// Headers are resized before rows, because rows then reapply the smallest name scale.
		text_headers_group.Resize();
		ConstrainTextToSmallestSize();
	}
	
	public static class GridElement extends UIElement{
		public static final Color COLOR_OWNED = new Color(0.77f, 0.33f, 0.33f, 1f);
		public static final Color COLOR_NOT_AVAILABLE = new Color(0.77f, 0.33f, 0.33f, 1f);
		public static final Color COLOR_AVAILABLE = new Color(0.4f, 0.4f, 0.4f, 1f);
		public static final Color COLOR_SERVER_OWNED = new Color(0.1f, 0.4f, 0.1f, 1f);
		public static final Color COLOR_MINE = new Color(0.8f, 0.8f, 0.0f, 1f);
		public static final Color COLOR_CAN_ACCESS = new Color(0f, 0.8f, 0.8f, 1f);
		
		public OwnedQuad owned_quad;
		
		public GridElement(float x, float y, float width, float height, TextureRegion region) {
			super(x, y, width, height, region);
		}
		
		/**
		 * Colour by ownership: grey when free, green when reserved for the server, yellow when
		 * ours. Other owned cells are cyan when the client can edit and red otherwise.
		 */
		public void UpdateQuad(PlayerNew my_player){
			LOG.d("WindowSocial: GridElement: updating a quad. taken? : " + (owned_quad.owner_info == 2) + ", by us? : " + (owned_quad.owner_device_hashkey.equals(my_player.device_hashkey)));
			if(owned_quad.owner_info == 0){
				color = COLOR_AVAILABLE;
			}else
			if(owned_quad.owner_info == 1){
				color = COLOR_SERVER_OWNED;
			}else
			if(owned_quad.owner_info == 2){
				if(owned_quad.owner_device_hashkey.equals(my_player.device_hashkey)){
					LOG.d("WindowSocial: GridElement: updating a quad, color is set to mine!!!");
					color = COLOR_MINE;
				}else{
					if(owned_quad.client_can_edit){
						LOG.d("WindowSocial: GridElement: updating a quad, can access!");
						color = COLOR_CAN_ACCESS;
					}else{
						LOG.d("WindowSocial: GridElement: updating a quad, not able to access");
						color = COLOR_OWNED;
					}
				}
			}
		}
		
	}
	
	public static class WindowSocialPlayerRow{
		
		/**
		 * header_font_size holds the font_scale passed in. Resize restores kills and deaths to it.
		 */
		float header_font_size, row_height, column_width;
		
		float padding = 4f;
		
		public int row_num = 0;

		/**
		 * Two greys alternate by row parity. Tracking replaces the row colour with a green tint,
		 * and TrackingPlayer(false) restores the parity colour.
		 */
		static final float color1 = 0.45f, color2 = 0.37f;
		static final Color row_color1 = new Color(color1, color1, color1, 1f), row_color2 = new Color(color2,color2, color2, 1f);
		static final Color color_tracking = new Color(0.5f, 0.8f, 0.5f, 1f);
		
		public UIElement row;
		public byte id_byte_char;
		public ButtonNew btn_char;
		
		public UIElement name_field, portrait_field, kills_field, deaths_field, team_field;
		public TextFitToContainer t_kills, t_deaths, t_name;
		
		public DropDownResponsive dd_my_team;
		
		UIElement team_color;
		
		public WindowSocialPlayerRow(PlayerNew pn, ScrollList scroll_list,
				float height, float column_width, TextureRegion tex, FontRef font, float font_scale, PlayerSpineRenderer spine_player_renderer, byte my_char_id, TextureAtlas atlas_game, int row_num){
			
			id_byte_char = pn.id_byte;
			
			this.header_font_size = font_scale;
			this.row_height = height;
			this.column_width = column_width;
			
			this.row_num = row_num;
			
			// The row spans the whole scroll list width. Its id_byte lets RemovePlayer find it
			// among the list items.
			row = new UIElement(0f, 0f, scroll_list.width, height, tex);
			row.id_byte = pn.id_byte;
			
			if(row_num % 2 == 0){
				row.color = row_color1;
			}else{
				row.color = row_color2;
			}
			
			scroll_list.AddItemGroup(row);
			
			row.ignore_only_children = true;
			
			LOG.d("Window Social: WindowSocialPlayerRow about to add name field: " + pn.name);
			
			//add name
			name_field = new UIElement(0f * column_width, 0f, column_width, height);
			String name = pn.GetName();
			LOG.d("Window Social: WindowSocialPlayerRow added name field, name will be: '" + name + "'");
			
			t_name = new TextFitToContainer(name_field, name, font, TextFitToContainer.WRAPPED, tex);
			
			LOG.d("Window Social: WindowSocialPlayerRow added name field");
			
			// Fits the name to its field before it is attached.
			t_name.FontSizeChanged();
			
			//add it after we change its size
			name_field.add(t_name);
			row.add(name_field);
			
			portrait_field = new UIElement(1f * column_width, 0f, column_width, height);
			AddPortrait(pn, tex, height, column_width, spine_player_renderer);
			row.add(portrait_field);
			
			LOG.d("Window Social: WindowSocialPlayerRow about to add kills field: " + (int)pn.kills);
			
			//add kills
			kills_field = new UIElement(2f * column_width, 0f, column_width, height);
			t_kills = new TextFitToContainer(kills_field, (int)pn.kills + "", font);
			t_kills.font_scale = font_scale;
			t_kills.FontSizeChanged();
			kills_field.add(t_kills);
			row.add(kills_field);
			
			LOG.d("Window Social: WindowSocialPlayerRow about to add deaths field: " + (int)pn.deaths);
			
			//add deaths
			deaths_field = new UIElement(3f * column_width, 0f, column_width, height);
			t_deaths = new TextFitToContainer(deaths_field, (int)pn.deaths + "", font);
			t_deaths.font_scale = font_scale;
			t_deaths.FontSizeChanged();
			deaths_field.add(t_deaths);
			row.add(deaths_field);
			
			LOG.d("Window Social: WindowSocialPlayerRow about to add team field");
			
			//add team color
			team_field = new UIElement(4f * column_width, 0f, column_width, height);
			
			row.add(team_field);
			
			LOG.d("Window Social: WindowSocialPlayerRow about to add team box");
			
			AddTeamBox(tex, height, column_width, pn, my_char_id, atlas_game);
			
		}
		
		/**
		 * The local player gets a dropdown of all team colours. Other players get a fixed box
		 * centred in the team column.
		 */
		public void AddTeamBox(TextureRegion tex, float h, float column_w, PlayerNew pn, byte client_player_id_byte, TextureAtlas atlas_game){
			
			// The area is square, h by h, and the colour swatch is inset by padding on every side.
			float temp_area_h = h, temp_area_w = h;
			//make it a drop down if it is our player
			//otherwise just a box
			
			team_color = new UIElement(padding, padding, temp_area_w - padding * 2f, h - padding * 2f, tex);
			
			if(pn.id_byte == client_player_id_byte){
			
				float x = column_w * 0.5f - temp_area_w * 0.5f;
				
				dd_my_team = new DropDownResponsive(x, 0f, temp_area_w, h, tex);
				Color c = new Color(0.2f, 0.2f, 0.2f, 1f);
				dd_my_team.SetColor(c);
				
				team_field.add(dd_my_team);
				
				//add possible teams
				for(int i = 0; i < PlayerNew.TEAMS_C.length; i++){
					UIElement team_chooser = new UIElement(x, 0f, temp_area_w, temp_area_h, tex);
					team_chooser.SetColor(c);
					
					UIElement t_c = new UIElement(padding, padding, temp_area_w - padding * 2f, temp_area_h - padding * 2f, tex);
					
					// The no-team entry is drawn as five equal stripes of the team colours.
					if(i == PlayerNew.TEAM_NONE){
						Color[] display_colors = new Color[]{PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C,PlayerNew.TEAM_GREEN_C,PlayerNew.TEAM_YELLOW_C, PlayerNew.TEAM_RED_C};
						float w = team_color.width / 5;
						for(int ii = 0; ii < 5; ii++){
							UIElement c_display = new UIElement(0f + ii * w, 0f, w, team_color.height, tex).SetColor(display_colors[ii]);
							t_c.add(c_display);
						}
					}else{
						t_c.SetColor(PlayerNew.TEAMS_C[i]);
					}
					
					team_chooser.add(t_c);
					
					dd_my_team.AddItem(team_chooser);
					
				}
				dd_my_team.FinishedAdditingItems();
				
				float arrow_dd_w = dd_my_team.width * 0.5f, arrow_dd_h = dd_my_team.height * 0.5f;
				// An up-arrow icon at half the dropdown's size, centred and turned down.
				UIElement arrow = new UIElement(dd_my_team.width * 0.5f - arrow_dd_w * 0.5f, dd_my_team.height * 0.5f - arrow_dd_h * 0.5f, arrow_dd_w, arrow_dd_h, atlas_game.findRegion("icon_up_arrow"));
				arrow.orientation = UIElement.Orientation.DOWN;
				arrow.color = c;
				
				dd_my_team.add(arrow);
				
			}else{
				UIElement temp_area = new UIElement(column_w * 0.5f - temp_area_w * 0.5f, 0f, temp_area_w, h, tex);
				temp_area.SetColor(new Color(0.2f, 0.2f, 0.2f, 1f));
				SetTeamColor(pn, tex);
				
				temp_area.add(team_color);
				team_field.add(temp_area);
				SetTeamColor(pn, tex);
			}
			
		}
		
		public void SetTeamColor(PlayerNew pn, TextureRegion tex_lighting){
			// Old stripes are removed first, so repeated calls do not stack them.
			team_color.RemoveAll();
			//if neutral, have a mix
			if(pn.team == PlayerNew.TEAM_NONE){
				Color[] display_colors = new Color[]{PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C,PlayerNew.TEAM_GREEN_C,PlayerNew.TEAM_YELLOW_C, PlayerNew.TEAM_RED_C};
				// Each stripe is a fifth of the swatch. For example, a width of 40 gives stripes 8
				// wide.
				float w = team_color.width / 5;
				for(int i = 0; i < 5; i++){
					UIElement c = new UIElement(0f + i * w, 0f, w, team_color.height, tex_lighting).SetColor(display_colors[i]);
					team_color.add(c);
				}
			}else{
				// pn.team must be a valid index into TEAMS_C.
				team_color.SetColor(PlayerNew.TEAMS_C[pn.team]);
			}
		}
		
		public void AddPortrait(PlayerNew pn, TextureRegion tex, float p_h, float p_w, PlayerSpineRenderer spine_player_renderer){
			btn_char = new ButtonNew(0f, 0f, p_w, p_h, tex);
			btn_char.SetColor(0f, 0f, 0f, 1f);
			btn_char.SetDownScale(AllMenus.btn_down_big_scale);
			portrait_field.add(btn_char);
			
			btn_char.SetupSpinePlayer(spine_player_renderer);
			btn_char.SetPlayer(pn.Clone());
			btn_char.dont_animate_player = true;
			btn_char.crop_player = true;
			
			int press_running = 1;
			
			float width = btn_char.player.width_actual, height = btn_char.player.height_actual;
			width = btn_char.player.width_actual;
			height = btn_char.player.height_actual;
			
			// The player is first scaled to fill the width, then FitPlayerInsideBox sets the final
			// scale and offset.
			float scale = p_w / btn_char.player.width_actual;
			btn_char.player_pos.x = 0f;
			btn_char.player_pos.y = 0f;
			btn_char.player_scale = scale;
			
			FitPlayerInsideBox();
		}
		
		public void Resize(){
			t_kills.font_scale = header_font_size;
			t_kills.FontSizeChanged();
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
		}
		
		public void FitPlayerInsideBox(){
			int padding = -7;
			
			btn_char.player_pos.x = 0f;
			btn_char.player_pos.y = 0f;
			//first - scale to make width fit
			btn_char.player_scale = portrait_field.width / (btn_char.player.width_actual * 1f);
			//normal = x = 0f, y = 0f, scale = 1f
			float delta_x_zoom = (btn_char.player_scale - 1.25f) * btn_char.player.width_actual * 0.65f;
			
			btn_char.player_pos.x = 0f + delta_x_zoom;
			btn_char.player_pos.y = 0f + padding;
			
			//check for if the face is sticking up outside the top
			btn_char.player_pos.y += (portrait_field.height);
			if(btn_char.player.GetSex() == 0){
				//ugly hacky fix...
				btn_char.player_pos.y -= (btn_char.player_scale * 95f);
			}else{
				btn_char.player_pos.y -= (btn_char.player_scale * 90f);
			}
			
		}
		
		/**
		 * Called with false on every row before the clicked row gets true, so at most one row
		 * stays highlighted.
		 */
		public void TrackingPlayer(boolean tracking_this_player){
			if(tracking_this_player){
				row.color = color_tracking;
			}else{
				if(row_num % 2 == 0){
					row.color = row_color1;
				}else{
					row.color = row_color2;
				}
			}
		}
		
	}
	
}
