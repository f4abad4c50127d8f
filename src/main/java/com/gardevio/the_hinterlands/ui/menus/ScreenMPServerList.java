/*
 * Shows a multiplayer server browser: it asks a master server for a list of game server addresses,
 * connects to each address in turn to fetch its name, player counts, password flag and round-trip
 * time, and fills a scrollable, sortable, filterable table with the results. The master request
 * and the per-server queries each run on a background thread, and their listeners write into
 * servers_info and call ShowServers. ShowServers, Update and Render all lock on the servers scroll
 * list, so a table rebuild from a network thread never interleaves with a frame's update or draw.
 * Once a row is picked and Connect is pressed, a ClientMultiplayerKryo is created and its state is
 * polled each frame until the game screen opens or a disconnect reason is shown.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Screen object that owns the table widgets, the master-server client, and the flags that the UI
 * thread and the two background threads share.
 */
public class ScreenMPServerList extends MainMenuScreenBase {		
		
		// This is the class for a server list....
		// supports refreshing, scrolling, joining a server....
		
		// checks to see if servers retrieved or currently waiting for them
		Client client_master;
		/**
		 * Holds the Kryo instance and lock that RegisterClassesForKryo sets up in the constructor;
		 * the game client built on Connect reuses both.
		 */
		NetworkingOther networking_other;
		/**
		 * Set once the master's response has been parsed; while it is true, Init does not contact
		 * the master again.
		 */
		public Boolean servers_retrieved=false;
		/**
		 * Set by the connect thread before it blocks, and cleared on connect failure or on
		 * disconnect from the master; Init and Refresh read it to avoid a second concurrent
		 * request.
		 */
		public Boolean connnecting_to_master=false;
		/**
		 * Guards PingServers so that only one ping thread runs at a time; that thread clears it
		 * when its loop ends.
		 */
		public Boolean pinging_servers=false;
		/**
		 * Checked on every pass of the ping loop and of its wait loop, so setting it ends the ping
		 * pass early.
		 */
		public Boolean stop_pinging=false;
		/**
		 * When set, the ping thread starts a fresh master request (Init) after it finishes.
		 */
		public Boolean refresh=false;
		
		// waiting for client to connect to server
		public Boolean connecting_to_server=false;
		
		// to allow for functionality of ordering the lists of servers...
		Boolean name_asc=false;
		/**
		 * Each sort flag chooses the order for the next click on its column header, and it flips
		 * after every sort.
		 */
		Boolean ping_asc=false;
		Boolean players_asc=false;
		Boolean pwd_asc=false;
		/**
		 * Raised before each per-server connect and lowered by that server's listener or by a
		 * connect failure; the ping thread waits on it.
		 */
		Boolean connecting_to_server_for_info=false;
		/**
		 * In seconds, because the wait loop divides elapsed milliseconds by 1000 before comparing.
		 */
		public float server_timeout=5;
		
		/**
		 * Root of the UI tree; Update and Render walk it, and every button, checkbox and the
		 * server window hang off it.
		 */
		UIElement stage;
		CameraAdvanced cam_ui;
		KeyboardAdvanced keyboard;
		
		UIElement btn_back;
		UIElement btn_connect;
		UIElement btn_refresh;
		TextureRegion tex_lighting;
		Window server_list;
		UIElement feedback;
		UIElement btn_hide_pwd_prot;
		UIElement btn_hide_full;
		
		float top_btn_height;
		float top_btn_y;
		UIElement btn_sort_by_name;
		UIElement btn_sort_by_players;
		UIElement btn_sort_by_ping;
		UIElement btn_sort_by_pwd;
		
		float font_size;
		float padding_bottom;
		float padding_left;
		/**
		 * Scroll list whose rows are built by ShowServers; it also serves as the lock shared
		 * between the network threads and the render thread.
		 */
		ScrollList servers;
		/**
		 * Every known server, pinged or not; the sort methods reorder it in place.
		 */
		ArrayList<ServerInfo> servers_info;
		/**
		 * Only the rows currently displayed, in display order, so that servers.selected indexes
		 * straight into this list.
		 */
		ArrayList<ServerInfo> servers_shown=new ArrayList<ServerInfo>();
		CheckBox chk_box_hide_pwd_svrs;
		CheckBox chk_box_hide_empty_svrs;
		CheckBox chk_box_hide_full_svrs;

		UIElement chk_box_hide_pwd_svrs_label;
		UIElement chk_box_hide_empty_svrs_label;
		UIElement chk_box_hide_full_svrs_label;
		
		/**
		 * Builds the whole layout once: buttons along the bottom, a centred window holding the
		 * header tabs, the scroll list and the feedback line, then the three filter checkboxes
		 * with labels.
		 */
		public ScreenMPServerList(MainMenu main_menu) {
			super(main_menu);
			
			stage = new UIElement();
			cam_ui = new CameraAdvanced();
			cam_ui.is_UI_cam=true;
			cam_ui.camera=main_menu.camera;
			keyboard = new KeyboardAdvanced();
			networking_other = new NetworkingOther();
			new RegisterClassesForKryo(networking_other);

			// With no character selected yet, loads the saved characters and picks the first one.
			if(Game.PLAYER_SEL==-1){
				main_menu.game.SAVED_GAME_DATA.LoadCharacters();
				Game.PLAYER_SEL=0;
			}
			
			btn_back=new UIElement(20, 20, 120, 40);
			btn_back.textfield=new Text(main_menu.game.LOCALIZATION.texts[7], 
										0, 0, btn_back.width, btn_back.height, 
										Align.left, 
										0.5f, 
										main_menu.font);
			btn_back.SetAsButton(new Color(0.8f, 0.8f, 0.8f, 1), new Color(1, 1, 1, 1), 10f, 10f);
			btn_back.SetTextColor(btn_back.color, btn_back.color_down);
			stage.add(btn_back);
			
			// Hidden until Update sees a selected row for a server that still has room.
			btn_connect=new UIElement(Game.ORIGINAL_SCREEN_WIDTH-20-110, 20, 140, 40);
			btn_connect.textfield=new Text(main_menu.game.LOCALIZATION.texts[260], 
										0, 0, btn_connect.width, btn_connect.height, 
										Align.left, 
										0.5f, 
										main_menu.font);
			btn_connect.SetAsButton(new Color(0.8f, 0.8f, 0.8f, 1), new Color(1, 1, 1, 1), 10f, 10f);
			btn_connect.SetTextColor(btn_connect.color, btn_connect.color_down);
			stage.add(btn_connect);
			btn_connect.visible=false; // start invisible
			
			btn_refresh=new UIElement(Game.ORIGINAL_SCREEN_WIDTH-20-260, 20, 140, 40);
			btn_refresh.textfield=new Text(main_menu.game.LOCALIZATION.texts[261], 
										0, 0, btn_refresh.width, btn_refresh.height, 
										Align.left, 
										0.5f, 
										main_menu.font);
			btn_refresh.SetAsButton(new Color(0.8f, 0.8f, 0.8f, 1), new Color(1, 1, 1, 1), 10f, 10f);
			btn_refresh.SetTextColor(btn_refresh.color, btn_refresh.color_down);
			stage.add(btn_refresh);
			
			tex_lighting=main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("lighting");
			
			// fonts will be black	        
	        
	        Color black = new Color(0,0,0,1);
			// The window takes 95% of the screen width and 75% of the height, centred vertically.
			float width_window=0.95f*Game.ORIGINAL_SCREEN_WIDTH;
			float height_window=0.75f*Game.ORIGINAL_SCREEN_HEIGHT;
			float window_y_pos=0.5f*Game.ORIGINAL_SCREEN_HEIGHT-0.5f*height_window;
			
			// adjust for apps that have advertising..
			if(window_y_pos+height_window>Game.ad_rectangle.y){
				// When the centred window would reach past the ad rectangle, it is instead
				// stretched from the top of the back button (y 20 + height 40 = 60) up to the ad
				// rectangle's y.
				height_window=Game.ad_rectangle.y-(btn_back.y+btn_back.height);
				window_y_pos=btn_back.y+btn_back.height;
			}
			
			// Centres the window horizontally; with width 0.95W, the left edge sits at 0.025W.
			float window_x=0.5f*Game.ORIGINAL_SCREEN_WIDTH-0.5f*width_window;
			
			server_list=new Window(window_x, 
					window_y_pos, 
					width_window, 
					height_window, 
					tex_lighting);
			server_list.color=new Color(0.35f, 0.35f, 0.35f, 1);
			server_list.moveable=false;
			
			// A 20-unit strip at the bottom of the window; every status message during the master
			// request, the pings and the connect goes through its text.
			feedback=new UIElement(0, 0, server_list.width, 20, tex_lighting);
			feedback.textfield=new Text(main_menu.game.LOCALIZATION.texts[262], 5, 5, feedback.width, feedback.height,									
					Align.left, 
					0.4f, 
					main_menu.font);
			
			feedback.color=black;
			server_list.add(feedback);
			
			// Splits the window width into four columns. For a width of 1000, name gets 650, the
			// remaining 350 is split a third to players (about 116.7), and the last 233.3 is
			// halved between ping and password (about 116.7 each).
			float width_available=server_list.width;
			float width_name=width_available*0.65f; 
			width_available-=width_name;
			float width_num_players=width_available/3;
			width_available-=width_num_players;
			float width_ping=width_available*0.5f; 
			float width_pwd=width_available*0.5f;
			
			// to add sub window of servers, need  1/10 for the top, then scroll view for the other 9/10....for now....
			top_btn_height=server_list.height*0.1f; // percent of the parent top window height
			// The header tabs sit in the top 10% of the window; rows later reuse top_btn_height as
			// their height, so rows and header match.
			top_btn_y=server_list.height-top_btn_height;
			btn_sort_by_name=new UIElement(0, top_btn_y, width_name, top_btn_height, tex_lighting);
			btn_sort_by_players=new UIElement(width_name, top_btn_y, width_num_players, top_btn_height, tex_lighting);
			btn_sort_by_ping=new UIElement(width_name+width_num_players, top_btn_y, width_ping, top_btn_height, tex_lighting);
			btn_sort_by_pwd=new UIElement(width_name+width_num_players+width_ping, top_btn_y, width_pwd, top_btn_height, tex_lighting);
			
			// shading the tabs differently, gives it some depth
			float value=0.40f;
			// Alternating 0.40 and 0.37 greys on the tabs, each darkening by 0.2 when pressed.
			btn_sort_by_name.SetAsButton(new Color(value, value, value, 1), new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
			value=0.37f;
			btn_sort_by_players.SetAsButton(new Color(value, value, value, 1), new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
			value=0.40f;
			btn_sort_by_ping.SetAsButton(new Color(value, value, value, 1), new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
			value=0.37f;
			btn_sort_by_pwd.SetAsButton(new Color(value, value, value, 1), new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
			
			font_size=0.35f;
			padding_bottom=5;
			padding_left=2;
			btn_sort_by_name.textfield=new Text(main_menu.game.LOCALIZATION.texts[268], 
						padding_left, 
						padding_bottom, 
						btn_sort_by_name.width-padding_left, 
						btn_sort_by_name.height-padding_bottom, 
						Align.left, 
						font_size, 
						main_menu.font);
			
			btn_sort_by_players.textfield=new Text(main_menu.game.LOCALIZATION.texts[269], 
					padding_left, 
					padding_bottom, 
					btn_sort_by_name.width-padding_left, 
					btn_sort_by_name.height-padding_bottom, 
					Align.left, 
					font_size, 
					main_menu.font);		
			
			btn_sort_by_ping.textfield=new Text(main_menu.game.LOCALIZATION.texts[270], 
					padding_left, 
					padding_bottom, 
					btn_sort_by_name.width-padding_left, 
					btn_sort_by_name.height-padding_bottom, 
					Align.left, 
					font_size, 
					main_menu.font);		
			
			btn_sort_by_pwd.textfield=new Text(main_menu.game.LOCALIZATION.texts[271], 
					padding_left, 
					padding_bottom, 
					btn_sort_by_name.width-padding_left, 
					btn_sort_by_name.height-padding_bottom, 
					Align.left, 
					font_size, 
					main_menu.font);		
			
			server_list.add(btn_sort_by_name);
			server_list.add(btn_sort_by_players);
			server_list.add(btn_sort_by_ping);
			server_list.add(btn_sort_by_pwd);
					
			// A 2-unit line just under the header tabs.
			float height_border=2;
			float border_y=top_btn_y-height_border;
			UIElement bottom_border=new UIElement(0, border_y, width_window, height_border, tex_lighting);
			float border_value=0.3f;
			bottom_border.color=new Color(border_value, border_value, border_value, 1);
			server_list.add(bottom_border);
			
			stage.add(server_list);
			
			// The scroll list starts above the feedback strip and fills what is left: window
			// height minus the header, the border and the 20-unit feedback strip.
			float scroll_y=feedback.height;
			float scroll_width=server_list.width;
			float scroll_height=server_list.height-top_btn_height-height_border-feedback.height;					
			servers=new ScrollList(0, scroll_y, scroll_width, scroll_height, null);	
			servers.highlight_item=true;
			servers.highlight_color=new Color(0.6f,0.6f,0.6f, 1);
			servers.padding=0;
			servers.SetScrollBar(tex_lighting, 20, 100, new Color(0.7f, 0.7f, 0.7f, 1));
			
			server_list.add(servers);
			// These entries stand only until ConnectToMaster, called from Init, replaces
			// servers_info with a new, empty list.
			servers_info=new ArrayList<ServerInfo>();		
			
			// sample servers
			servers_info.add(new ServerInfo("203.0.113.1", 5467, "The best damn server1", 10, 32, true));
			servers_info.add(new ServerInfo("203.0.113.2", 5467, "The best damn server56", 5, 32, true));
			servers_info.add(new ServerInfo("203.0.113.3", 5467, "The best damn server43", 3, 32, true));
			servers_info.add(new ServerInfo("203.0.113.4", 5467, "The best damn server97", 32, 32, true));
			servers_info.add(new ServerInfo("203.0.113.5", 5467, "The best damn server23", 9, 16, true));
			servers_info.add(new ServerInfo("203.0.113.6", 5467, "The best damn server12", 8, 8, true));
			servers_info.add(new ServerInfo("203.0.113.7", 5467, "The best damn server7", 0, 32, true));
			servers_info.add(new ServerInfo("203.0.113.8", 5467, "The best damn server80", 12, 32, true));
			servers_info.add(new ServerInfo("203.0.113.9", 5467, "The best damn server900", 4, 32, true));
			servers_info.add(new ServerInfo("203.0.113.0", 5467, "The best damn server100", 1, 32, true));
			servers_info.add(new ServerInfo("203.0.113.11", 5467, "The best damn server121", 2, 32, true));
			servers_info.add(new ServerInfo("203.0.113.12", 5467, "The best damn server112", 0, 32, true));
			servers_info.add(new ServerInfo("203.0.113.13", 5467, "The best damn server103", 4, 4, true));
			servers_info.add(new ServerInfo("203.0.113.14", 5467, "The best damn server149", 24, 32, true));
			servers_info.add(new ServerInfo("203.0.113.155", 5467, "The best damn server15", 0, 32, true));
			servers_info.add(new ServerInfo("203.0.113.155", 5467, "The best damn server15", 0, 4, false));

			// randomly generate ping and pwd...
			Random rand = new Random();
			for (int i=0;i<servers_info.size();i++){
				// nextInt(999) yields 0 to 998, so each ping here falls between 30 and 1028;
				// pinged is set so ShowServers will display these rows.
				servers_info.get(i).ping=rand.nextInt(999)+30;
			    servers_info.get(i).pwd=rand.nextBoolean();
			    servers_info.get(i).pinged=true;
			}

			// filter check boxes
			TextureRegion tex_chck_mark=main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("icon_yes");
			value=0.3f;
			// hide password protected servers, hide empty servers,  hide full servers			
			chk_box_hide_pwd_svrs=new CheckBox(140, 25, 20, 20, tex_lighting, tex_chck_mark);
			// The three filter boxes sit at x 140, 280 and 420, on the same row as the bottom
			// buttons; ShowServers reads their selected state.
			chk_box_hide_pwd_svrs.color=new Color(value, value, value, 1);
			chk_box_hide_pwd_svrs.click_auto_reset=false;	
			stage.add(chk_box_hide_pwd_svrs);
			chk_box_hide_empty_svrs=new CheckBox(280, 25, 20, 20, tex_lighting, tex_chck_mark);
			chk_box_hide_empty_svrs.color=new Color(value, value, value, 1);
			chk_box_hide_empty_svrs.click_auto_reset=false;	
			stage.add(chk_box_hide_empty_svrs);
			chk_box_hide_full_svrs=new CheckBox(420, 25, 20, 20, tex_lighting, tex_chck_mark);
			chk_box_hide_full_svrs.color=new Color(value, value, value, 1);
			chk_box_hide_full_svrs.click_auto_reset=false;	
			stage.add(chk_box_hide_full_svrs);

			// Each label is placed 15 units below its checkbox and drawn in black.
			chk_box_hide_pwd_svrs_label=new UIElement(chk_box_hide_pwd_svrs.x, chk_box_hide_pwd_svrs.y-15, 200, 20, (TextureRegion) null);
			chk_box_hide_pwd_svrs_label.textfield=new Text(main_menu.game.LOCALIZATION.texts[272], 
					0, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height,									
					Align.left, 
					0.35f, 
					main_menu.font);
			chk_box_hide_pwd_svrs_label.textfield.color=black;
			
			stage.add(chk_box_hide_pwd_svrs_label);
			chk_box_hide_empty_svrs_label=new UIElement(chk_box_hide_empty_svrs.x, chk_box_hide_empty_svrs.y-15, 200, 20, (TextureRegion) null);
			chk_box_hide_empty_svrs_label.textfield=new Text(main_menu.game.LOCALIZATION.texts[273], 
					0, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height,									
					Align.left, 
					0.35f, 
					main_menu.font);
			chk_box_hide_empty_svrs_label.textfield.color=black;
			stage.add(chk_box_hide_empty_svrs_label);
			chk_box_hide_full_svrs_label=new UIElement(chk_box_hide_full_svrs.x, chk_box_hide_full_svrs.y-15, 200, 20, (TextureRegion) null);
			chk_box_hide_full_svrs_label.textfield=new Text(main_menu.game.LOCALIZATION.texts[274], 
					0, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height,									
					Align.left, 
					0.35f, 
					main_menu.font);
			chk_box_hide_full_svrs_label.textfield.color=black;
			stage.add(chk_box_hide_full_svrs_label);
		}
		
		/**
		 * Runs every time this screen is entered: it clears the selection and connect button,
		 * marks the game as a non-host type-1 game, and requests a server list only when none is
		 * held and no master request is in flight.
		 */
		@Override
		public void Init() {
			servers.selected=-1;
			btn_connect.visible=false;
			Game.GAME_TYPE=1;
			Game.IS_HOST=false;
			GameScreen.NOT_USING_MAIN_MENU=false;
			
			// Re-entering the screen after a successful fetch keeps the old list; Refresh clears
			// servers_retrieved to force a new request.
			if(servers_retrieved==false && connnecting_to_master==false){
				ConnectToMaster();
			}			
		}
		
		/**
		 * Rebuilds every table row from servers_info. It is called from the UI thread (sorts,
		 * filters) and from network threads (master reply, each ping reply), so it runs under the
		 * servers lock.
		 */
		public void ShowServers(){
			synchronized(servers){
				servers.Reset();
				// adjust alt row colors for servers table...
				float value=0.45f;
				Color row_color_a=new Color(value, value, value, 1);		
				value=0.37f;
				Color row_color_b=new Color(value, value, value, 1);

				// Stripe colours follow the count of rows actually shown, not the index in
				// servers_info, so stripes keep alternating when filtered servers are skipped.
				int count=0;
				// Built beside the rows and swapped in at the end, so the index of a row in the
				// scroll list always matches its index here.
				ArrayList<ServerInfo> shown=new ArrayList<ServerInfo>();
				for(int i=0; i<servers_info.size(); i++){
					// Servers whose basic info has not arrived have no name or counts yet and are
					// left out.
					if (servers_info.get(i).pinged==true){
						
						// only display servers requested by user	
						Boolean show_server=true;
						if(chk_box_hide_pwd_svrs.selected==true && servers_info.get(i).pwd==true){
							show_server=false;
						}
						if(chk_box_hide_empty_svrs.selected==true && servers_info.get(i).num_players==0){
							show_server=false;
						}
						if(chk_box_hide_full_svrs.selected==true && servers_info.get(i).num_players==servers_info.get(i).max_players){
							show_server=false;
						}					
						
						if (show_server==true){
							// add one row at a time, need to convert object into string and find out the width of each column
							UIElement row=new UIElement(0, 0, server_list.width, top_btn_height, tex_lighting);
							// Example: the first, third and fifth shown rows get the 0.45 grey,
							// and the second and fourth get 0.37.
							if(count%2==0){
								row.color=row_color_a;
							}else{
								row.color=row_color_b;
							}
							row.ignore_only_children=true;
							
							// Each cell reuses its header tab's x and width, so the cell lines up
							// under its column.
							UIElement name=new UIElement(btn_sort_by_name.x, 0, btn_sort_by_name.width, top_btn_height);
							name.textfield=new Text(servers_info.get(i).name, 
									padding_left, 
									padding_bottom, 
									name.width-padding_left, 
									top_btn_height-padding_bottom, 
									Align.left, 
									font_size, 
									main_menu.font);	
							row.add(name);
							
							UIElement num_players=new UIElement(btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height);
							// Shown as "current / max", for example "5 / 32".
							num_players.textfield=new Text(servers_info.get(i).num_players+ " / "+servers_info.get(i).max_players, 
									padding_left, 
									padding_bottom, 
									btn_sort_by_players.width-padding_left, 
									top_btn_height-padding_bottom, 
									Align.left, 
									font_size, 
									main_menu.font);	
							row.add(num_players);
	
							UIElement ping=new UIElement(btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height);
							ping.textfield=new Text(String.valueOf(servers_info.get(i).ping), 
									padding_left, 
									padding_bottom, 
									btn_sort_by_ping.width-padding_left, 
									top_btn_height-padding_bottom, 
									Align.left, 
									font_size, 
									main_menu.font);	
							row.add(ping);
							
							UIElement pwd=new UIElement(btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width, top_btn_height);
							// The password column shows "y" for protected servers and stays blank
							// otherwise.
							String pwd_text="";
							if (servers_info.get(i).pwd==true){
								pwd_text="y";
							}
							pwd.textfield=new Text(pwd_text, 
									padding_left, 
									padding_bottom, 
									btn_sort_by_pwd.width-padding_left, 
									top_btn_height-padding_bottom, 
									Align.left, 
									font_size, 
									main_menu.font);	
							row.add(pwd);
							
							servers.AddItem(row);		
							shown.add(servers_info.get(i));
							count++;
						}
					}
				}
				// Only now does the selection index refer to the new rows; Update checks it
				// against this list's size before using it.
				servers_shown=shown;
			}
		}
		/**
		 * Compares obj2 to obj1, so names come out in reverse order (for example "server7" before
		 * "server12", since "7" > "1" as characters).
		 */
		public class SortByNameAsc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj2.name.toString().compareTo(obj1.name.toString());
			}
		}
		
		/**
		 * Plain String order, for example "server100" before "server15" before "server7".
		 */
		public class SortByNameDesc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj1.name.toString().compareTo(obj2.name.toString());
			}
		}
		
		/**
		 * Most players first; the subtraction yields negative when obj2 has fewer players.
		 */
		public class SortByPlayersAsc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj2.num_players-obj1.num_players;
			}
		}
		
		/**
		 * Fewest players first.
		 */
		public class SortByPlayersDesc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj1.num_players-obj2.num_players;
			}
		}
		
		/**
		 * Highest ping first.
		 */
		public class SortByPingAsc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj2.ping-obj1.ping;
			}
		}
		
		/**
		 * Lowest ping first.
		 */
		public class SortByPingDesc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj1.ping-obj2.ping;
			}
		}

		/**
		 * Compares the text "true" and "false", so protected servers ("true") sort before open
		 * ones.
		 */
		public class SortByPwdAsc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj2.pwd.toString().compareTo(obj1.pwd.toString());
			}
		}
		
		/**
		 * Open servers first, because "false" sorts before "true" as text.
		 */
		public class SortByPwdDesc implements Comparator<ServerInfo> {
			public int compare(ServerInfo obj1, ServerInfo obj2) {
				return obj1.pwd.toString().compareTo(obj2.pwd.toString());
			}
		}

		/**
		 * The first click sorts A to Z (name_asc starts false), the next sorts Z to A, and so on;
		 * the table is rebuilt afterwards.
		 */
		public void SortByName(){
			if(name_asc==true){ // sort descending
				Collections.sort(servers_info, new SortByNameAsc());
			}else{ // sort ascending
				Collections.sort(servers_info, new SortByNameDesc());
			}
			// Flipping after the sort makes the following click reverse the order.
			name_asc=!name_asc;
			ShowServers();
		}
		
		/**
		 * The first click lists the fewest players first, and each further click reverses it.
		 */
		public void SortByPlayers(){
			if(players_asc==true){ // sort descending
				Collections.sort(servers_info, new SortByPlayersAsc());
			}else{ // sort ascending
				Collections.sort(servers_info, new SortByPlayersDesc());
			}		
			players_asc=!players_asc;
			ShowServers();
		}
		
		/**
		 * The first click lists the lowest ping first.
		 */
		public void SortByPing(){
			if(ping_asc==true){ // sort descending
				Collections.sort(servers_info, new SortByPingAsc());
			}else{ // sort ascending
				Collections.sort(servers_info, new SortByPingDesc());
			}		
			ping_asc=!ping_asc;
			ShowServers();
		}
		
		/**
		 * The first click lists open servers before protected ones.
		 */
		public void SortByPwd(){
			if(pwd_asc==true){ // sort descending
				Collections.sort(servers_info, new SortByPwdAsc());
			}else{ // sort ascending
				Collections.sort(servers_info, new SortByPwdDesc());
			}		
			pwd_asc=!pwd_asc;
			ShowServers();
		}
		
		/**
		 * Starts a fresh master-server request. The listener handles the reply, and a separate
		 * thread does the blocking connect, so this returns at once.
		 */
		public void ConnectToMaster(){
			// Drops any previous entries; the master's reply refills the list with unpinged
			// address/port pairs.
			servers_info=new ArrayList<ServerInfo>();
			
			LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");
			// A new Kryo client is made for each request, using the game's buffer sizes.
			client_master=new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		
			com.gardevio.the_hinterlands.NetworkKryo.register(client_master);
			
			// The listener's callbacks run on the Kryo client's own thread, started below.
			client_master.addListener(new Listener() {
				@Override
				public void idle(Connection connection) {
				}
		
				@Override
				public void connected(Connection connection) {
					LOG.d("ScreenMPServerList: Connected to master server. requesting server list");
					// The request carries this build's minor version as a float, and the reply's
					// response field flags an outdated client.
					Networking.NetMasterServClientConn req = new Networking.NetMasterServClientConn(Float.parseFloat(Game.VERSION_MINOR));
					client_master.sendTCP(req.GetByteArray());
				}
		
				@Override
				public void received(Connection connection, Object object) {
					// Keep-alive frames are ignored; only raw byte arrays are parsed.
					if ( !(object instanceof FrameworkMessage.KeepAlive)) {
						if(object instanceof byte[]){
							LOG.d("ScreenMPServerList: Recieved message from master server");
							feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[275]);
							
							byte[] byte_buffer=(byte[])object;
							int pos=0;
							// A buffer may hold several messages back to back, and each begins
							// with a 2-byte type, so the loop needs at least 2 bytes left.
							while(pos < byte_buffer.length-1){
								// The type is read without moving pos; SetByteArray then reads the
								// whole message from the same pos.
								short message_type=Constants.GetShortFromByteArray(byte_buffer, pos);
								if(message_type==Networking.MASTER_SERV_CLIENT_RESP){
									Networking.NetMasterServClientResp message=new Networking.NetMasterServClientResp();
									// SetByteArray returns the offset after this message, which
									// moves the loop on to the next one.
									pos=message.SetByteArray(byte_buffer, pos);
									LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: "
											+ "length of ips: "+message.ips.length);
									for(int i=0; i<message.ips.length; i++){
										LOG.d("ScreenMPServerList: <"+i+"> "+message.ips[i]+", port: "+message.ports[i]);
										// Entries from the master hold only address and port; the
										// ping pass fills in the rest.
										servers_info.add(new ServerInfo(message.ips[i],  message.ports[i] ));
									}
									// Set before the branches below so that a later Init will not
									// contact the master again, even if the version was rejected
									// or the list was empty.
									servers_retrieved=true;
									
									// update the screen with the results
									LOG.d("Version is too old, version: "+ Float.parseFloat(Game.VERSION_MINOR)+", server version: ");
									// Outdated client: only the message is shown, and no pinging
									// starts.
									if(message.response==Networking.NetMasterServClientResp.OLD_VERSION.byteValue()){ // version is too old here...										
										feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[276]);
									}else if(message.ips.length>0){ // else received server's list...										
										PingServers();
									}else{ // else received no servers for this list
										feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[277]);

										ShowServers();
									}		
									// One response is all that is needed, so the master connection
									// is closed here, which fires disconnected and clears
									// connnecting_to_master.
									client_master.close(); // just disconnect now...
								}else{
									LOG.d("ScreenMPServerList: ERROR: could not handle message type: "+Networking.GetName(message_type)
											+", time: "+System.currentTimeMillis()
											+", at pos: "+pos
											+", out of: "+byte_buffer.length );
									LOG.d("ScreenMPServerList: ERROR: could not handle message type: "+Networking.GetName(message_type));
									// An unknown type leaves the rest of the buffer unparsed,
									// since its length cannot be known.
									return;
								}
							}
						}else{
							LOG.d("ScreenMPServerList: Recieved object from master server");

						}
					}
				}
		
				@Override
				public void disconnected(Connection connection) {
					LOG.d("ScreenMPServerList: Disconnected from master server.");
					// Clearing the flag here, or in the connect thread when the connect fails,
					// lets Init or refresh contact the master again.
					connnecting_to_master=false;
				}
			});
			
			// The client's update thread must run before connect so that it can finish the
			// handshake and deliver callbacks.
			client_master.start();		
        
			// connection to master happens all within a separate thread
			new Thread("Connect") {
				// Connect blocks until it succeeds or com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER runs out, so it
				// runs off the UI thread.
				public void run () {
					// Any IOException from the connect, such as a timeout or unreachable host,
					// puts up the "could not connect" text and lets Init or Refresh try again.
					try{
						// Raised before the blocking connect so that a Refresh click during the
						// wait is refused.
						connnecting_to_master=true;
						feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[262]);
						LOG.d("ScreenMPServerList: Connecting to master server....");
						client_master.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, com.gardevio.basics.networking.NetworkKryo.ip_master_server, com.gardevio.basics.networking.NetworkKryo.tcpPortMaster, com.gardevio.basics.networking.NetworkKryo.udpPortMaster);
					}catch (IOException ex) {
						LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not "
								+ "connected to the internet, or the master server is temporarily down.");
						feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[263]);
						connnecting_to_master=false;
					}
				}
			}.start();
		}
	
		
		/**
		 * Queries every server in servers_info, one at a time, on a single background thread; it
		 * does nothing if a ping pass is already running.
		 */
		public void PingServers(){
			// if not currently pinging, then go ahead and ping servers....without a password, thats the point
			if(pinging_servers==false){
				// Set on the calling thread before the new thread starts, so a second call
				// straight away is ignored.
				pinging_servers=true;
				feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[264]);
				// connection to each server happens all within a separate thread - need to loop through each server and get it's results
				new Thread("Connect") {
					// For each server: start a client, connect, send a basic-info request, then
					// wait until the reply, a disconnect, a connect failure, stop_pinging or
					// server_timeout ends the wait, and stop the client before moving on.
					public void run () {
						// loop through each server, and wait here until each server sucessfully timesout, failure, or gets results
						for(int i=0; i<servers_info.size() && stop_pinging==false; i++){
							
							// create client, send message, wait until timeout or get response....
							final Client client_info=new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
							// Raised before connect so the wait loop below holds until a listener
							// or the catch lowers it.
							connecting_to_server_for_info=true;
							
							// this is just going to be saved in this local scope....
							final int server_num=i+1;
							
							// remember that the point of this info is to get the basic information Only for the server.
							final ServerInfo server_info=servers_info.get(i); 
							
							// Uses the same Kryo registration call as the master client, before
							// the client starts.
							com.gardevio.the_hinterlands.NetworkKryo.register(client_info);
							
							// server_info and server_num are final captures, so each listener
							// updates only its own entry, even though the loop variable moves on.
							client_info.addListener(new Listener() {
								@Override
								public void idle(Connection connection) {
								}
						
								@Override
								public void connected(Connection connection) {
									LOG.d("ScreenMPServerList: Connected to server<"+server_num+">. requesting server basic info");
									Networking.NetServBasicInfoReq req=new Networking.NetServBasicInfoReq();
									// Starts a round-trip measurement when the request goes out;
									// getReturnTripTime in the reply handler supplies the ping.
									client_info.updateReturnTripTime();
									client_info.sendTCP(req.GetByteArray());
								}
						
								@Override
								public void received(Connection connection, Object object) {
									if ( !(object instanceof FrameworkMessage.KeepAlive)) {
										if(object instanceof byte[]){
											LOG.d("ScreenMPServerList: Recieved message from server "+server_num);
											feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[265]+" "+server_num);
											
											byte[] byte_buffer=(byte[])object;
											int pos=0;
											while(pos < byte_buffer.length-1){
												short message_type=Constants.GetShortFromByteArray(byte_buffer, pos);
												if(message_type==Networking.SERV_BASIC_INFO){
													Networking.NetServBasicInfo message=new Networking.NetServBasicInfo();
													// Same framing as the master reply: a 2-byte type,
													// then a body whose parse returns the next offset.
													pos=message.SetByteArray(byte_buffer, pos);
													// store the server's basic info, then refresh the shown list
													server_info.Set(message.name, message.num_players, message.max_players, message.pwd, client_info.getReturnTripTime());
													// Set stores the name, counts, password flag and
													// round-trip time, and marks the entry pinged so
													// ShowServers will list it.
													LOG.d("ScreenMPServerList: Recieved basic info from server<"+server_num+">, adding it's information: "+server_info);
										
													// Closing triggers disconnected, which also lowers
													// the wait flag.
													client_info.close(); // just disconnect now...
													// Redraws the table after every reply, so rows
													// appear one by one as servers answer.
													ShowServers();
													// Releases the wait loop so the thread moves on to
													// the next server.
													connecting_to_server_for_info=false;
												}else{
													// Releases the wait on an unknown message type, so
													// the pass does not sit out the full timeout.
													connecting_to_server_for_info=false;

													LOG.d("ScreenMPServerList: ERROR: could not handle message type: "+Networking.GetName(message_type)
															+", time: "+System.currentTimeMillis()
															+", at pos: "+pos
															+", out of: "+byte_buffer.length );
													LOG.d("ScreenMPServerList: ERROR: could not handle message type: "+Networking.GetName(message_type));
													return;
												}
											}
										}else{
											LOG.d("ScreenMPServerList: Recieved object from master server");
								
										}
									}
								}					
					
								@Override
								public void disconnected(Connection connection) {
									// A drop before any reply also ends the wait for this server.
									connecting_to_server_for_info=false;
									LOG.d("ScreenMPServerList: Disconnected from master server.");
								}
							});
							
							// Started before connect, as with the master client, so the handshake
							// and callbacks can proceed.
							client_info.start();
	
							try{
								feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[280]+" "+server_num);
								LOG.d("ScreenMPServerList: Connecting to server...."+server_num);
								// Game servers are reached on the same port for TCP and UDP, with
								// the master's connect timeout.
								client_info.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port);
							}catch (IOException ex) {
								LOG.d("ScreenMPServerList: Could not connect to server "+server_num+"IOException: "+ex.getMessage());
								feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[266]+" "+server_num);							
								// A failed connect clears the flag so the wait loop below is
								// skipped.
								connecting_to_server_for_info=false;
							}					
	
							// Once connect has returned, waits up to server_timeout seconds for
							// the reply. With the default of 5, a server that accepts the
							// connection but never answers costs about 5 extra seconds.
							long start=System.currentTimeMillis();
							float time_until_timed_out;
							// Polls every 16 ms instead of blocking, so that stop_pinging or a
							// listener can end the wait.
							while(connecting_to_server_for_info==true && stop_pinging==false){
								try {
									Thread.sleep(16);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Elapsed time in seconds. For example, 5200 ms gives 5.2, which
								// is above 5, so the wait ends.
								time_until_timed_out=(System.currentTimeMillis()-start)/1000.0f;
								if(time_until_timed_out>server_timeout){
									break;
								}
							}
							// Stops this server's client whether it answered or not, so each
							// server uses at most one live client at a time.
							client_info.stop();
						}
						
						// Going to assume that if it makes it here than we're finished with the pings...
						pinging_servers=false;
						// Runs after the loop ends normally or early through stop_pinging, because
						// pinging_servers was cleared just before this.
						feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[267]);	
						// A queued refresh starts a fresh master request only after the ping
						// thread is done with servers_info.
						if(refresh==true){
							refresh=false;
							// Clearing servers_retrieved lets Init pass its guard and call
							// ConnectToMaster.
							servers_retrieved=false;
							Init();
						}
					}
				}.start();			
			}
		}
		
		@Override
		public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){	
			
		}
		
		/**
		 * Per frame: update the widgets under the lock, set the connect button's visibility,
		 * handle at most one button or checkbox click, then poll the game client while a join is
		 * under way.
		 */
		@Override
		public void Update(float deltaTime) {
			// Held while widgets update so that a network-thread ShowServers cannot swap rows
			// mid-update.
			synchronized(servers){
				cam_ui.Update();
				stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
			}
			
			// This guards against a selection index outside servers_shown, since the list can be
			// rebuilt by ShowServers.
			if(servers.selected>-1 && servers.selected<servers_shown.size()){
				// if not full, allow it to be clicked, otherwise not. ...!
				if(servers_shown.get(servers.selected).num_players<servers_shown.get(servers.selected).max_players){
					// The connect button appears only for a server below capacity; for example, 32
					// / 32 keeps it hidden.
					btn_connect.visible=true;
				}else{
					btn_connect.visible=false;
				}
			}
			
			// Updated after the stage has read this frame's input.
			keyboard.Update();
			
			// button events...
			if(btn_back.Clicked()){
				// The else-if chain means only the first clicked control is handled in a frame.
				Back();
			}else if(btn_sort_by_name.Clicked()){
				SortByName();
			}else if(btn_sort_by_players.Clicked()){
				SortByPlayers();
			}else if(btn_sort_by_ping.Clicked()){
				SortByPing();
			}else if(btn_sort_by_pwd.Clicked()){
				SortByPwd();
			}else if(chk_box_hide_pwd_svrs.Clicked()){
				ShowServers();
			}else if(chk_box_hide_full_svrs.Clicked()){
				ShowServers();
			}else if(chk_box_hide_empty_svrs.Clicked()){
				ShowServers();
			}else if(btn_refresh.Clicked()){
				LOG.d("Button refresh clicked!");
				// Refresh proceeds only when no master request, no queued refresh and no ping pass
				// is active; otherwise the click is just logged.
				if(connnecting_to_master==false && refresh==false && pinging_servers==false){
					if(pinging_servers==true){
						stop_pinging=true;
						refresh=true; // will refresh after it's done stopping and it's done/ended
						LOG.d("Button refresh clicked, but pinging_servers still, have to wait");
					}else{
						LOG.d("Button refresh clicked, going to refresh!");
						// Clearing the flag makes Init fetch a new list, which empties
						// servers_info first.
						servers_retrieved=false;
						Init();
					}
				}else{ // already contacting the master server, can't request again yet
					LOG.d("Button refresh clicked, but master is being contacted");
				}
			}else if(btn_connect.Clicked()){
				// A click with nothing selected just hides the button again.
				if(servers.selected==-1){
					btn_connect.visible=false;
				}else{
					
					// Open servers are joined at once; protected ones first ask for a password
					// through the platform's text dialog.
					if(servers_shown.get(servers.selected).pwd==false){						
						LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
						
						// The selected server's port is used for both TCP and UDP.
						MainMenu.SERVER_PORT=servers_shown.get(servers.selected).port;
						com.gardevio.basics.networking.NetworkKryo.TcpPort=MainMenu.SERVER_PORT;
						MainMenu.SERVER_PORT=servers_shown.get(servers.selected).port;
						com.gardevio.basics.networking.NetworkKryo.UdpPort=MainMenu.SERVER_PORT;
						LOG.d("creating client and connecting to client!");

						feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[278]);
						
						// The game client shares the Kryo instance and lock registered in the
						// constructor.
						Game.game_client=new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
						// Open servers are joined with an empty password.
						Game.game_client.Connect(servers_shown.get(servers.selected).ip, "");
						Game.game_client.reconnect_count=0;
						connecting_to_server=true;
					}else{
						// The callback runs after the dialog closes, so it reads servers.selected
						// and servers_shown as they are at that moment, not at the click.
						Input.TextInputListener listener=new Input.TextInputListener() {
							  public void input (String text) {
								  Game.SERVER_PWD=text;
								  	// Same setup as the open-server branch, but with the password
								  	// just entered, which is also kept in Game.SERVER_PWD as the
								  	// dialog's default next time.
								  	MainMenu.SERVER_PORT=servers_shown.get(servers.selected).port;
									com.gardevio.basics.networking.NetworkKryo.TcpPort=MainMenu.SERVER_PORT;
									MainMenu.SERVER_PORT=servers_shown.get(servers.selected).port;
									com.gardevio.basics.networking.NetworkKryo.UdpPort=MainMenu.SERVER_PORT;
									LOG.d("creating client and connecting to client!");

									feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[278]);
									
									Game.game_client=new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
									Game.game_client.Connect(servers_shown.get(servers.selected).ip, Game.SERVER_PWD);
									Game.game_client.reconnect_count=0;
									connecting_to_server=true;
							  }
							  public void canceled () {
								  
							  }
						};
						// Opens the dialog with the last password as initial text; cancelling does
						// nothing, and the player can press Connect again.
						Gdx.input.getTextInput(listener, main_menu.game.LOCALIZATION.texts[28].GetText(), Game.SERVER_PWD, "");
					}
				}
			}
			
			// loop through all the recieved messages....
			if(connecting_to_server==true){
				// Each state and disconnect_reason pair shows its own feedback text and ends the
				// polling; only state 3 leads on to screen 2.
				if(Game.game_client.state==1){					
					NetworkingOther.Message message;
					// Drains the client's inbound queue and logs each message's class.
					while(true){			
						message=Game.game_client.client_message_queue_in.poll();
						
						// Returning here ends this frame's Update once the queue is empty.
						if(message==null){
							// no more messages
							return;
						}
						
						LOG.d("ScreenMPServerList: got a message of type: "+message.object.getClass());
					}
				}else if(Game.game_client.state==4 && Game.game_client.disconnect_reason==3){
					// This log marks reason 3 as a full server.
					LOG.d("ServerListScreen: server is full!!!");
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[34]);
					connecting_to_server=false;
				}else if(Game.game_client.state==4 && Game.game_client.disconnect_reason==1){
					// This log marks reason 1 as a wrong password.
					LOG.d("ServerListScreen: wrong password for this server!!!");
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[35]);
					connecting_to_server=false;
				}else if(Game.game_client.state==4 && Game.game_client.disconnect_reason==2){
					// Reason 2 shows both this build's minor version and the version the server
					// reported.
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[36].GetText()+" "+Game.VERSION_MINOR+main_menu.game.LOCALIZATION.texts[37].GetText()+" "+ClientMultiplayerBase.SERVER_VERSION);
					connecting_to_server=false;
				}else if(Game.game_client.state==4 && Game.game_client.disconnect_reason==6){
					// Reasons 6 and 7 each show their own localized text.
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[38]);
					connecting_to_server=false;
				}else if(Game.game_client.state==4 && Game.game_client.disconnect_reason==7){
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[39]);
					connecting_to_server=false;
				}else if(Game.game_client.state==4 && (Game.game_client.disconnect_reason==4 || Game.game_client.disconnect_reason==5)){
					// This log marks reasons 4 and 5 as a timeout.
					LOG.d("ScreenServerLists: timed out connecting to server");
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[279]);
					connecting_to_server=false;
				}else if(Game.game_client.state==3){					
					// Cleared before the screen change, so polling stops even if this screen is
					// entered again later.
					connecting_to_server=false;
					// State 3 moves the game to screen 2.
					main_menu.game.SetScreen(2);
					feedback.textfield.SetText(main_menu.game.LOCALIZATION.texts[280]);
				}				
			}
			
		}

		/**
		 * Draws the base screen first, then the stage's sprites, then its text on top, all under
		 * the same lock as ShowServers.
		 */
		@Override
		public void Render(SpriteBatch batcher, float deltaTime) {
			super.Render(batcher, deltaTime);
			synchronized(servers){
				stage.Render(batcher, deltaTime, 0, 0, cam_ui);		
				stage.RenderText(batcher, deltaTime, 0, 0, cam_ui);	
			}
		}
		
		@Override
		public void Back(){
			// Fades back to the multiplayer type-select screen.
			main_menu.FadeOutIn(0, 0, 0, 0, 
					1,
					5, 
					main_menu.SCRN_MP_TYPE_SEL);
		}
		
		/**
		 * One table entry. Entries from the master start with only ip and port and become
		 * displayable once Set runs; the six-argument constructor fills everything except ping and
		 * pinged.
		 */
		public static class ServerInfo{
			public String ip;
			public int port;
			public String name;
			public int num_players;
			public int max_players;
			public Boolean pwd;
			public int ping;
			/**
			 * ShowServers lists only entries where this is true.
			 */
			public Boolean pinged=false;

			/**
			 * Name and pwd stay null and the counts stay 0 until Set is called.
			 */
			public ServerInfo(String ip, int port){
				this.ip=ip;
				this.port=port;			
			}

			public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd){
				this.ip=ip;
				this.port=port;
				this.name=name;
				this.num_players=num_players;
				this.max_players=max_players;
				this.pwd=pwd;
			}
			/**
			 * Called with a server's basic-info reply; the ping it receives is the client's
			 * round-trip time.
			 */
			public void Set(String name, int num_players, int max_players, Boolean pwd, int ping){
				this.name=name;
				this.num_players=num_players;
				this.max_players=max_players;
				this.pwd=pwd;
				this.ping=ping;
				// Marking the entry here makes the next ShowServers display it.
				this.pinged=true;
			}
			
			/**
			 * Used in the ping log after each entry is filled in.
			 */
			@Override
			public String toString(){
				return "Server ip: "+ip+", port: "+port+",  name: "+name+", pinged: "+pinged+", ping: "+ping;
			}
		}



}
