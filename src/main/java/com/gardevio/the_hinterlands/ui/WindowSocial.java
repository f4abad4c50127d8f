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
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class WindowSocial extends Window {


	ScrollList scroll_list;
	
	//Overall settings for the window. 
	//Globalize them upon the window so they don't have to be pulled
	//from each individual button or object.
	float padding = 10;
	float min_btn_height = 50;
	
	//Text headers for the columns
	int num_columns = 5;	//Name/ID, portrait, kills, deaths, team
	float width_column = 50;
	
	//Player rows, one for each player in the server
	
	WindowSocialPlayerRow row_my_char;		//Reference to our character, so we can change team easily without accessing array list
	ArrayList<WindowSocialPlayerRow> player_rows;


	UIElement btn_sort_by_name, btn_portrait, btn_kills, btn_deaths, btn_team;

	
	UIElement stage;
	CameraAdvanced cam_ui;

	TextureAtlas atlas_game;
	
	GameUI game_ui;		//Reference to game_ui, needed access for tracking players
	Game game;//Reference to game itself, so we can get/set strings
	GameScreen game_screen;	//Reference to the main game screen
	
	float font_scale;
	
	com.gardevio.basics.ui.Text top_text;
	UIElement hr_top;
	TextFitToContainer.TextFitToContainerGroup text_headers_group;
	
	TextureRegion tex_lighting;	//Texture region used for backgrounds
	
	public WindowSocial()
	{
	}
	
	public WindowSocial(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui,
			GameUI game_ui, Game game, GameScreen game_screen)
	{
		// Window is 45% of the camera width and centered; for a 1000 wide camera that is x = 500 -
		// 225 = 275, width 450, full camera height.
		super(
			cam_ui.width * 0.5f - (cam_ui.width * 0.45f)*0.5f,
			0,
			cam_ui.width * 0.45f,
			cam_ui.height,
			atlas_game.findRegion("lighting")
			);
		
		//Set solid color
		this.color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		this.stage = stage;
		this.cam_ui = cam_ui;//camera reference
		
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		
		this.game = game;
		this.game_screen = game_screen;
		
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		// Padding scales with the window, 1% of its width: a 400 wide window gets 4.
		padding = width * 0.01f; 
		

		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font)*2f;
		
		AddThisToStage(stage);

		tex_lighting = atlas_game.findRegion("lighting");
		
		moveable = true;
		
		AddCloseBtn();
		AddHeader();
		AddHeaderHR();

		SetupPlayerRowsHeaders();
		AddScrollList();
		SetupPlayerRowsInScrollList();

		SetVisible(false);
	}
	
	public void AddThisToStage(UIElement stage)
	{
		this.stage = stage;
		stage.addGroup(this, true);
	}

	public void AddCloseBtn()
	{
		float size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(
				0,
				100,
				size,
				size,
				tex_close);	
		AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);	
		btn_close.SetDownScale(1.5f);
	}
	
	public void AddHeader()
	{
		String s = game.gh.strings.social.loc.GetText(); 
		
		Vector2 dims = Constants.GetTextDims(game.gh.localization.font, s, font_scale);
		
		LOG.d("WindowSocial Text height: " + dims.y);

		top_text = new com.gardevio.basics.ui.Text(
				s,
				0,
				dims.y*.5f,
				width,
				0, 
				8,
				font_scale,
				game.gh.localization.font);
		top_text.SetText(game.gh.strings.social.loc);//Set the localized text object so it stays localized
		add(top_text);
		top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, top_text.y/height);
		top_text.ignore_only_children = true;

	
	}
	
	public void AddResizeButton()
	{
	
		@SuppressWarnings("unused")
		TextureRegion tex_resize = atlas_game.findRegion("scale");
		SetResizeBtn(new ButtonNew(
				0,
				0,
				btn_close.width,
				btn_close.height,
				atlas_game.findRegion("scale")));
	}
	
	public void AddHeaderHR()
	{

		TextureRegion tex_hor_row = atlas_game.findRegion("separator_inventory");
        hr_top = new UIElement(
                0,
                0,
                width,
                tex_hor_row.getRegionHeight(),
                tex_hor_row);
		add(hr_top);
		hr_top.SetAnchor(Anchor.CENTER,
				Anchor.TOP,
				0,
				(height - (btn_close.y - btn_close.height*0.2f))/height,
				0.9f, 
				0.005f);
		hr_top.ignore_self_down = true;

	}
	
	public void SetupPlayerRowsHeaders()
	{
		//Text headers
		Localization.LocalizationText loc_header1 = game.gh.strings.name.loc;
		Localization.LocalizationText s[] = new Localization.LocalizationText[5];
		s[0] = game.gh.strings.name.loc;
		s[1] = game.gh.strings.portrait.loc;
		s[2] = game.gh.strings.kills.loc;
		s[3] = game.gh.strings.deaths.loc;
		s[4] = game.gh.strings.team.loc;
		
		//Font size of the header text
		float header_font = UISolver.GetMinVisibleFontSize(game.gh.localization.font)*2f;
		
		//Get info on one piece of text
		Vector2 dims_text = Constants.GetTextDims(game.gh.localization.font, loc_header1.GetText(), header_font);
		//Width of each column with the extra padding
		width_column = (width - padding*2)/num_columns; 
		//The header button is tall enough to see the text comfortably. Need to specify width because
		//width is flexible with padding included. 
		float height_header = dims_text.y*1.5f;
		//Headers start at the top of the window
		float y_header = height-height_header;
		
		TextFitToContainer.TextFitToContainerGroup t = new TextFitToContainer.TextFitToContainerGroup();
		text_headers_group = t;

		LOG.d("WindowSocial btn width: " + width_column);
		
		//Make the headers for each btn, specifying width because of padding
		for(int i = 0; i < num_columns; i++)
		{
			UIElement btn = new UIElement(
					i*(width_column) + padding,
					y_header,
					//Width minus padding
					width_column,
					//Buttons a little bit taller to be comfortable to be seen and pressed
					height_header,
					tex_lighting);
			// Overrides y_header from above: the header sits just below the separator, so
			// AddHeaderHR must run before this method.
			btn.y = hr_top.y - btn.height;	//FIXME:, works but messed up, so I'm just adding absolute real pixel positions
			btn.color = new Color(0.5f, 0.5f, 0.5f, 1f);	//Set color for scroll panel header
			btn.SetAnchor(	//Anchored at top so on rotation it stays at top
					Anchor.LEFT,
					Anchor.TOP,
					btn.x/width,
					(height - btn.y - btn.height)/height,
					btn.width/width,
					btn.height/height);
			
			TextFitToContainer txt = new TextFitToContainer(btn, s[i], game.gh.localization.font);
					
			t.texts.add(txt);
			
			btn.add(txt);
			
			add(btn);//Added to the window, not to the scroll list

			if(i == 0)btn_sort_by_name = btn;
			else if(i == 1)btn_portrait = btn;
			else if(i == 2)btn_kills = btn;
			else if(i == 3)btn_deaths = btn;
			else if(i == 4)btn_team = btn;
		}
		
		text_headers_group.Resize();
	}
	
	public void AddScrollList()
	{
		scroll_list = new ScrollList(
				padding,
				padding,
				width - padding*2,
				0,
				tex);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = tex;
		scroll_list.color = new Color(0.6f, 0.6f, 0.6f, 0.8f);
		// The list height is derived from the first header's y, so the headers must already be
		// placed; this is why the constructor calls SetupPlayerRowsHeaders before AddScrollList.
		scroll_list.height = btn_sort_by_name.y - padding*2;
		scroll_list.padding = padding;
		scroll_list.DONT_HANDLE_CLICKS = true;
		scroll_list.SetScrollBar(
				tex,
				10,
				100,
				new Color(0.2f, 0.2f, 0.2f, 1f));
		//These don't use onclick(), can use clicked() on the item

		add(scroll_list);
	}
	
	public void SetupPlayerRowsInScrollList()
	{
		
	  player_rows = new ArrayList<WindowSocial.WindowSocialPlayerRow>();
		
	}
	
	
	public void AddPlayer(PlayerNew pn)
	{
		LOG.d("WindowSocial: AddPlayer");

		
		//Row for the player (with columns for header and one for each player that's not our own)
		float font_scale = text_headers_group.texts.get(0).font_scale;//Just grab one for now, should be the same for all. 

		WindowSocialPlayerRow p = new WindowSocialPlayerRow(
				pn,
				scroll_list,
				min_btn_height,					//row height
				btn_sort_by_name.width,			//even width of header panel
				tex_lighting,
				game.gh.localization.font,
				font_scale,					//font size of text					
				game_screen.player_spine_renderer,
				game_screen.my_char.id_byte,
				atlas_game,
				
				player_rows.size()
				);

		
		player_rows.add(p);
		
		LOG.d("WindowSocial: AddPlayer added");

		//Got a trick for finding our character and storing it's list size
		//item, so we don't have to search through the array, possibly
		//many times, to find it when making changes to it
		if(pn.id_byte == game_screen.my_char.id_byte)
			row_my_char = player_rows.get(player_rows.size()-1);
		
		//Keeps our character row on top of its siblings
		if(row_my_char != null)row_my_char.row.PlaceOnTopOfSiblings();
		
		LOG.d("WindowSocial: AddPlayer placed on top of sibling");
		
		//Needed to get all the text to be the same size. 
		//Because ultimately, consistency in size for text looks better. 
		ConstrainTextToSmallestSize();
		LOG.d("WindowSocial: Constrained text");
	}
	
	//Removes a player's row from the scroll list
	public void RemovePlayer(PlayerNew player)
	{
		for(int i = 0; i < scroll_list.items.size(); i++)
		{
			if(scroll_list.items.get(i).id_byte == player.id_byte)
			{
				scroll_list.RemoveItem(i);
				break;
			}
		}
	}

	//Updates a player's kills, deaths and team
	public void UpdatePlayer(PlayerNew player)
	{
		//Search for the player
		for(int i = 0; i < player_rows.size(); i++)
		{
			// Every row with a matching id is updated; the loop does not stop at the first one.
			if(player_rows.get(i).id_byte_char == player.id_byte)
			{
				// Kills and deaths are cast to int so the text shows whole numbers.
				player_rows.get(i).t_kills.text = ""+(int)player.kills;
				player_rows.get(i).t_deaths.text = ""+(int)player.deaths;
				// Rebuilds the team box, so a team change made by another player shows up here.
				player_rows.get(i).SetTeamColor(player, tex_lighting);
			}
		}
		
		//Just update the text and etc. Does not change position in list
	}
	
	//Basically, get the smallest size and then set it for all of them
	//Easy solution. Just be careful with widths (2 column vs. 4 for columns)
	public void ConstrainTextToSmallestSize()
	{
		//Get smallest size
		float smallest = Float.MAX_VALUE;
		for(int i = 0; i < player_rows.size(); i++)
		{
			if(player_rows.get(i).t_name.font_scale < smallest)
			{
				smallest = player_rows.get(i).t_name.font_scale;
			}

		}
		
		//Set it
		for(int i = 0; i < player_rows.size(); i++)
		{
			// Every name uses the smallest scale so all names match, even if some could fit larger
			// text.
			player_rows.get(i).t_name.font_scale = smallest;
			player_rows.get(i).t_name.FontSizeChanged();
			//Make the button and element resize and it'll resize everything for us
			player_rows.get(i).Resize();
		}
	}
	
	
	
	
	@Override
	public void Update(
			KeyboardAdvanced keyboard,
			CameraAdvanced camera,
			float mouse_x,
			float mouse_y,
			float delta
			)
	{
		// Hidden windows skip input handling entirely, including team changes and clicks.
		if(visible == false)return;
		
		super.Update(
				keyboard,
				camera,
				mouse_x,
				mouse_y,
				delta);

		
		//Clicked a team
		if(row_my_char != null && row_my_char.dd_my_team != null &&
				row_my_char.dd_my_team.Changed())
		{
			LOG.d("WindowSocial: Our team color changed, sending out!");
			
			// The drop down index is used as the team byte, because AddTeamBox adds one item per
			// entry of PlayerNew.TEAMS_C in index order.
			game_screen.my_char.team = (byte) row_my_char.dd_my_team.selected;
			game_screen.client.OUT_SendReliable(
					new RegisterClassesForKryo.PlayerTeamChange(game_screen.my_char.id_byte, game_screen.my_char.team.byteValue()), 
					NetworkingOther.ID_EVERYONE_OR_SERVER);
		}


		//Item clicked
		for(int i = 0; i < player_rows.size(); i++)
		{
			//Clicked on the row, so toggle tracking that player
			if(player_rows.get(i).row.Clicked())
			{
				LOG.d("Player row clicked, so going to track them!!!!");
				
				// Clicking toggles tracking: if nobody is tracked, start tracking the clicked
				// player; if someone else is tracked, switch to the clicked player; if the clicked
				// player is already tracked, stop tracking.
				if(game_ui.tracking_player == null)
				{
					//We aren't tracking anyone currently, so just set to the tracked player
					game_ui.tracking_player = 
							game_screen.game_instance.FindPlayerByID(
									player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				}
				else
				{
					if(game_ui.tracking_player.id_byte != player_rows.get(i).id_byte_char)
					{
						//We're tracking someone, but it's not who we clicked, so make the new player the tracked one
						
						//Get old player we were tracking, and remove the tracking color
						for(int j = 0; j < player_rows.size(); j++)
						{
							// Clears the highlight on the row of the player tracked before, so
							// only one row shows the tracking color.
							if(game_ui.tracking_player.id_byte == player_rows.get(j).id_byte_char)
							{
								player_rows.get(j).TrackingPlayer(false);break;
							}
						}
						
						
						game_ui.tracking_player = 
								game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
						player_rows.get(i).TrackingPlayer(true);
					}
					else
					{
						//We are tracking this player, so clicking again means stop tracking, so we
						//can move freely around the game world. 
						game_ui.tracking_player = null;
						
						player_rows.get(i).TrackingPlayer(false);
					}
				}
			}
			
			//Double clicked on the portrait, so we're going to teleport to them
			if(player_rows.get(i).btn_char.DoubleClicked())
			{
				LOG.d("Player portrait double clicked!!!");
				
				//Not us
				if(player_rows.get(i).id_byte_char != game_screen.my_char.id_byte)
				{
					//Look for this player and see if it's on the same team. Can only teleport to people within our group. 
					for(int j = 0; j < game_screen.game_instance.players.size(); j++)
					{
						//Found the player, and they're on the same team
						if(player_rows.get(i).id_byte_char == game_screen.game_instance.players.get(j).id_byte &&
								game_screen.game_instance.players.get(j).team == game_screen.my_char.team)
						{
							//Teleport to him
							game_screen.my_char.fall_dam_last_y = game_screen.game_instance.players.get(j).y;//So we don't take fall damage
							game_screen.my_char.x = game_screen.game_instance.players.get(j).x;
							game_screen.my_char.y = game_screen.game_instance.players.get(j).y;
							
						}
					}

				}
			}
		}
	}
	
	//Constrain text on every resize
	@Override
	public void Resize()
	{
		super.Resize();
		
		text_headers_group.Resize();
		
		// Runs after headers resize so row names shrink to the common smallest scale again.
		ConstrainTextToSmallestSize();
	}

	public static class WindowSocialPlayerRow
	{

		public byte id_byte_char;
		float header_font_size;
		float row_height;
		float column_width;
		
		static final float color1 = 0.45f; 
		static final float color2 = 0.37f; 

		//Our portrait button
		public ButtonNew btn_char;
		
		//Column fields
		//Name info
		public UIElement name_field;
		public TextFitToContainer t_name;
		
		//portrait
		public UIElement portrait_field;
		
		//KD field
		public UIElement kills_field;
		public TextFitToContainer t_kills;
		public UIElement deaths_field;
		public TextFitToContainer t_deaths;
		public UIElement row;
		
		//Team color (ie. allegiance) which is a drop down to select
		public UIElement team_field;
		public DropDownResponsive dd_my_team;
		
		static final Color row_color1 = new Color(color1, color1, color1, 1f);
		static final Color row_color2 = new Color(color2, color2, color2, 1f);
		static final Color color_tracking = new Color(0.5f, 0.8f, 0.5f, 1f);
		
		UIElement team_color;	//Colored box signifying which group/allegiance that player is on
		float padding = 4;
		public int row_num = 0;

		
		public WindowSocialPlayerRow(PlayerNew other_player,
				ScrollList scroll_list,
				float row_height,
				float column_width,
				TextureRegion tex_normal,
				FontRef font,
				float header_font_size,
				PlayerSpineRenderer renderer,
				byte id_byte_my_char,
				TextureAtlas atlas,
				int row_num
				)
		{
			//PlayerNew associated with this row
			this.id_byte_char = other_player.id_byte;
			
			this.header_font_size = header_font_size;
			this.row_height = row_height;
			this.column_width = column_width;
			this.row_num = row_num;
			
			//Column container (one large object)
			row = new UIElement(0, 0, scroll_list.width, row_height, tex_normal);
			row.id_byte = other_player.id_byte;
			
			// Even row numbers use the lighter shade so neighboring rows alternate.
			if(row_num % 2 == 0)row.color = row_color1;
			else row.color = row_color2;
			scroll_list.AddItemGroup(row);
			// The row gets ignore_only_children set, presumably to change how it takes input
			// compared with its child fields.
			row.ignore_only_children = true;
			
			//Name field
			name_field = new UIElement(0*column_width, 0, column_width, row_height);
			t_name = new TextFitToContainer(name_field, other_player.name, font, TextFitToContainer.WRAPPED, tex_normal);
			t_name.FontSizeChanged();

			name_field.add(t_name);
			row.add(name_field);

			//Portrait field
			portrait_field = new UIElement(1*column_width, 0, column_width, row_height);
			AddPortrait(other_player, tex_normal, row_height, column_width, renderer);
			row.add(portrait_field);

			//Kills field
			kills_field = new UIElement(2*column_width, 0, column_width, row_height);
			t_kills = new TextFitToContainer(kills_field, ""+(int)other_player.kills, font);
			// Kills and deaths text start at the header font scale, so they match the header size.
			t_kills.font_scale = header_font_size;//by default, they are the same size. 
			t_kills.FontSizeChanged();
			kills_field.add(t_kills);
			row.add(kills_field);

			//Deaths field
			deaths_field = new UIElement(3*column_width, 0, column_width, row_height);
			t_deaths = new TextFitToContainer(deaths_field, ""+(int)other_player.deaths, font);
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
			deaths_field.add(t_deaths);
			row.add(deaths_field);

			//So we can reference UIElement, plus make sure keep ratio intact
			team_field = new UIElement(4*column_width, 0, column_width, row_height);
			row.add(team_field);
			AddTeamBox(tex_normal, row_height, column_width, other_player, id_byte_my_char, atlas);
		}
		
		public void AddTeamBox(TextureRegion tex, float row_height,
				float column_width, PlayerNew pn, byte id_byte_my_char,
				TextureAtlas atlas)
		{
			team_color = new UIElement(
					padding, 
					padding, 
					row_height - padding*2, 
					row_height - padding*2, 
					tex);
			
			// Only our own row gets a drop down; other rows show a fixed team box.
			if(pn.id_byte == id_byte_my_char)
			{
				//Make a drop down
				float x = column_width*0.5f - row_height*.5f;
				float y = 0;
				float d_width = row_height;
				float d_height = row_height;
				dd_my_team = 
						new DropDownResponsive(
						x, 	//manually set x,y because this panel can flow off
	                    y, 	//the edge, especially vertically
	                    d_width, 
	                    d_height, 
	                    tex);
				Color color = new Color(0.2f, 0.2f, 0.2f, 1f);
				dd_my_team.SetColor(color);
				team_field.add(dd_my_team);
				
				for(int k = 0; k < PlayerNew.TEAMS_C.length; k++)
				{
					//Container
					UIElement container_team = new UIElement(x, 0, row_height, row_height, tex);
					container_team.SetColor(color);
					
					//Color
					UIElement team_color = new UIElement(padding, padding, row_height - padding*2, row_height - padding*2, tex);
					
					// The no-team entry is drawn as five equal stripes of the team colors and not
					// as one color.
					if(k == PlayerNew.TEAM_NONE)
					{
						Color temp_color[] = new Color[5];
						temp_color[0] = PlayerNew.TEAM_BLUE_C;
						temp_color[1] = PlayerNew.TEAM_CYAN_C;
						temp_color[2] = PlayerNew.TEAM_GREEN_C;
						temp_color[3] = PlayerNew.TEAM_YELLOW_C;
						temp_color[4] = PlayerNew.TEAM_RED_C;
	
						
						// With five stripes, a box 42 wide gives stripes 8.4 wide.
						float width_individual = team_color.width/5;
						//Make it equal width, equal sized colors
						for(int l = 0; l < 5; l++)
						{
							UIElement t = new UIElement(l*width_individual + 0, 
									0, 
									width_individual, 
									team_color.height, 
									tex);
							
							t.SetColor(temp_color[l]);
							
							team_color.add(t);
						}
					}
					else
					{
						team_color.SetColor(PlayerNew.TEAMS_C[k]);
					}
					
					container_team.add(team_color);

					dd_my_team.AddItem(container_team);
				}
				
				// Called once after all entries have been added to the drop down.
				dd_my_team.FinishedAdditingItems();
				
				//Draw the arrow
				float width_arrow = dd_my_team.width*.5f;
				float height_arrow = dd_my_team.height*.5f;

				
				UIElement arrow = new UIElement(
						dd_my_team.width*.5f-width_arrow*.5f,
						dd_my_team.height*.5f-height_arrow*.5f, 
						width_arrow, 
						height_arrow, 
						atlas.findRegion("icon_up_arrow"));
				// The up-arrow texture is turned downward to mark the drop down.
				arrow.orientation = Orientation.DOWN;
				arrow.color = color;

				dd_my_team.add(arrow);

			}
			else
			{
				//It's not ourself, so we cannot mess with their color
				
				//Container
				float x = column_width*0.5f - row_height*.5f;
				
				UIElement container_team = new UIElement(
						x, 
						0, 
						row_height, 
						row_height, 
						tex);
				container_team.SetColor(new Color(0.2f, 0.2f, 0.2f, 1f));
				// SetTeamColor is called both before and after team_color is attached; each call
				// first clears the stripes, so the result is the same.
				SetTeamColor(pn, tex);
				
				container_team.add(team_color);
				team_field.add(container_team);
				
				SetTeamColor(pn, tex);
			}
		}

		public void SetTeamColor(PlayerNew pn, TextureRegion tex)
		{
			// Clears old stripes so that switching to or from no team does not stack them.
			team_color.RemoveAll();

			if(pn.team == PlayerNew.TEAM_NONE)
			{
				Color temp_color[] = new Color[5];
				temp_color[0] = PlayerNew.TEAM_BLUE_C;
				temp_color[1] = PlayerNew.TEAM_CYAN_C;
				temp_color[2] = PlayerNew.TEAM_GREEN_C;
				temp_color[3] = PlayerNew.TEAM_YELLOW_C;
				temp_color[4] = PlayerNew.TEAM_RED_C;
				
				float width_individual = team_color.width/5;
				//Make it equal width, equal sized colors
				for(int l = 0; l < 5; l++)
				{
					UIElement t = new UIElement(l*width_individual + 0, 
							0, 
							width_individual, 
							team_color.height, 
							tex);
					
					t.SetColor(temp_color[l]);
					
					team_color.add(t);
				}
			}
			else
			{
				// The team byte is used as an index into TEAMS_C, so it must be within that
				// array's range.
				team_color.SetColor(PlayerNew.TEAMS_C[pn.team]);
			}
		}
		
		public void AddPortrait(PlayerNew other_player, TextureRegion tex, 
				float row_height,
				float column_width,
				PlayerSpineRenderer renderer)
		{
			//Create the button
			btn_char = new ButtonNew(
					0, 
					0, 
					column_width,
					row_height,
					tex);
			btn_char.SetColor(0, 0, 0, 1);
			btn_char.SetDownScale(AllMenus.btn_down_big_scale);
			portrait_field.add(btn_char);

			//Create the player
			btn_char.SetupSpinePlayer(renderer);
			// The portrait gets a clone of the player, so later changes to the live player do not
			// change the portrait.
			btn_char.SetPlayer(other_player.Clone());
			btn_char.dont_animate_player = true;
			btn_char.crop_player = true;
			float facing = 1f; //temp. so it's all 1f for the facing. 
			float scale_max = facing;

			float width = btn_char.player.width_actual*scale_max;
			float width_correct = btn_char.player.width_actual*facing;
			float height = btn_char.player.height_actual*scale_max;
			float player_scale = column_width/btn_char.player.width_actual;//set scale to get player to fit in the rectangle width-wise

			btn_char.player_pos.x = 0f;
			btn_char.player_pos.y = 0f;
			btn_char.player_scale = player_scale;

			FitPlayerInsideBox();
		}
		
		public void Resize()//Redo text element locations based on new bounds
		{
			//Make text fit inside the respective element
			t_kills.font_scale = header_font_size;
			t_kills.FontSizeChanged();
			t_deaths.font_scale = header_font_size;//By default, they are the same font size. 
			t_deaths.FontSizeChanged();
		}
		
		public void FitPlayerInsideBox()
		{
			btn_char.player_pos.x = 0f;
			btn_char.player_pos.y = 0f;
			// Scales the player so its actual width fills the portrait width: a 78.4 wide field
			// and a player 100 wide give a scale of 0.784.
			btn_char.player_scale = (1f*portrait_field.width)/(btn_char.player.width_actual*1f);//set scale to get player to fit in the rectangle
			
			float temp_facing = 1.25f;
			// Moves the player sideways by 0.65 of its width times (scale - 1.25); for scale 0.784
			// that gives a negative value, a shift to the left.
			float move_right = btn_char.player.width_actual*0.65f*(btn_char.player_scale - temp_facing);
			btn_char.player_pos.x += move_right;
			btn_char.player_pos.y = -7f;
			// Measures from the top of the field, offset down 7 units.
			btn_char.player_pos.y += portrait_field.height;//Start from the top of the portrait field
			// Players with sex 0 are moved down 95 units times the scale and all others 90,
			// because the player's origin is not the skeleton's.
			if(btn_char.player.GetSex() == 0)
			{
				//bake in height change, because the origin of the player is not the skeleton's
				btn_char.player_pos.y -= 95*btn_char.player_scale;
			}
			else
			{
				btn_char.player_pos.y -= 90*btn_char.player_scale;
			}
		}
		
		public void TrackingPlayer(boolean track)
		{
			if(track)
			{
				row.color = color_tracking;
			}
			else
			{
				// Turning tracking off puts back the row's alternating shade, using the same
				// even/odd rule as the constructor.
				if(row_num % 2 == 0)row.color = row_color1;
				else row.color = row_color2;
			}
		}
	}
}
