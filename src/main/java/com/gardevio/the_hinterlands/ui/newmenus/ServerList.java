/*
 * Builds and runs a multiplayer server browser: a window with sortable column headers, a scrolling
 * list of server rows, filter check boxes and a refresh button. Init asks a master server over
 * Kryonet for ip and port pairs. A background thread then connects to each listed server in turn
 * to fetch its name, player counts, password flag and round-trip time, and redraws the rows after
 * each answer. Update runs on the UI side each frame: it handles header, filter, refresh and
 * connect clicks, and polls the game client's state once a join has started. servers_info is
 * shared by the UI and network threads, and both row rebuilding and the child update lock on
 * servers. CreateMenu must run before Init, because Init adds and reads the widgets
 * CreateServerList builds.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.clients.ClientKryo;
import com.gardevio.the_hinterlands.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ServerList extends UIElement {

	/**
	 * One server's entry. The master server's reply creates it with only an address. Set fills in
	 * the rest once the server answers. timestamp_nanoTime ties a row in the scroll list back to
	 * this entry.
	 */
	public static class ServerInfo
	{
		public String ip;
		public int port;
		public String name;
		/**
		 * ShowServers skips an entry while this is false, and Set turns it true, so a server shows
		 * up only after it has answered.
		 */
		public Boolean pinged = false;
		/**
		 * Holds the value Set receives, which PingServers takes from
		 * client_info.getReturnTripTime().
		 */
		public int ping;
		public int num_players;
		public int max_players;
		/**
		 * Stays null on entries built by the two-argument constructor until Set runs. The
		 * comparators order null entries after non-null ones. ShowServers reads it only for pinged
		 * entries.
		 */
		public Boolean pwd;
		/**
		 * Taken from System.nanoTime() when the entry is built. ShowServers matches it against a
		 * row's id_long to find the row already drawn for this entry.
		 */
		long timestamp_nanoTime;

		/**
		 * Used for master-server results. name stays null and pinged stays false, so the entry is
		 * hidden until its server replies.
		 */
		public ServerInfo(String ip, int port)
		{
			this.ip = ip;
			this.port = port;
			timestamp_nanoTime = System.nanoTime();
		}
		/**
		 * pinged still starts false here. The placeholder loop in CreateServerList sets it
		 * afterwards so these entries can be shown.
		 */
		public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd)
		{
			this.ip = ip;
			this.port = port;
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
			timestamp_nanoTime = System.nanoTime();
		}

		/**
		 * Copies in a server's reply and marks it pinged, so the next ShowServers call draws it.
		 */
		public void Set(String name, int num_players, int max_players, Boolean pwd, int ping)
		{
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
			this.ping = ping;
			pinged = true;
		}
		/**
		 * Used by the log line written after a server's info is received.
		 */
		public String toString()
		{
			return "Server ip: " + ip + ", " +
					"port: " + port + ",  " +
					"name: " + name + ", " +
					"pinged: " + pinged + ", " +
					"ping: " + ping;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////


	Client client_master;
	/**
	 * Set true once the master's reply is parsed, even when it rejects the version. Init contacts
	 * the master only while this and connnecting_to_master are both false. Refresh clears it to
	 * force a new fetch.
	 */
	public Boolean servers_retrieved = false;
	/**
	 * Cleared by the master listener's disconnected callback or by a failed connect, which lets
	 * Init try again.
	 */
	public Boolean connnecting_to_master = false;
	/**
	 * True while the ping thread runs. It prevents a second ping thread, and while it is set
	 * Update ignores sort, filter, refresh and connect clicks.
	 */
	public Boolean pinging_servers = false;
	/**
	 * Both the ping loop and its per-server wait loop end early once this is true.
	 */
	public Boolean stop_pinging = false;
	/**
	 * When true as the ping thread finishes, it is cleared together with servers_retrieved, and
	 * Init runs to fetch a fresh list from the master.
	 */
	public Boolean refresh = false;

	/**
	 * Each filter box has a text label placed under it. ShowServers reads each box's selected flag
	 * to decide which rows to leave out.
	 */
	CheckBox chk_box_hide_pwd_svrs;
	UIElement chk_box_hide_pwd_svrs_label;

	CheckBox chk_box_hide_empty_svrs;
	UIElement chk_box_hide_empty_svrs_label;

	CheckBox chk_box_hide_full_svrs;
	UIElement chk_box_hide_full_svrs_label;

	UIElement btn_refresh;
	/**
	 * Set once a game connection is started. While it is true, Update polls Game.game_client.state
	 * every frame until a final state ends the attempt.
	 */
	public Boolean connecting_to_server = false;
	
	/**
	 * Replaced by a new empty list in ConnectToMaster and sorted in place by the sort methods. The
	 * ping thread walks it by index.
	 */
	ArrayList<ServerInfo> servers_info;
	/**
	 * Each row in this list points back to its entry twice: by id_long (the entry's timestamp) and
	 * by id_int_rects (its index in servers_info).
	 */
	ScrollList servers;
	UIElement btn_connect;
	Window server_list;
	/**
	 * Status line at the bottom of the window. The master thread, the ping thread and Update all
	 * write their progress into its text.
	 */
	UIElement feedback;
	/**
	 * These text settings are chosen in CreateServerList and reused by ShowServers, so row cells
	 * line up with the header text.
	 */
	float padding_left;
	float padding_bottom;
	float font_size;
	/**
	 * Ten percent of the window height. Both the header buttons and every server row use it as
	 * their height.
	 */
	float top_btn_height;
	AllMenus all_menus;

	/**
	 * Plain background for the window, headers, border, rows, scroll bar and check boxes, each
	 * tinted by its own color.
	 */
	TextureRegion tex_lighting;
	FontRef font;

	/**
	 * Vertical position of the header row, at the top of the window.
	 */
	float top_btn_y;
	UIElement btn_sort_by_name;
	UIElement btn_sort_by_players;
	UIElement btn_sort_by_ping;
	UIElement btn_sort_by_pwd;

	/**
	 * Each flag picks the comparator for the next click on its header and then flips. All start
	 * false, so the first click uses the Desc comparator.
	 */
	Boolean name_asc = false;
	Boolean ping_asc = false;
	Boolean players_asc = false;
	Boolean pwd_asc = false;


	/**
	 * The constructors only pass through to UIElement. CreateMenu and then Init must still run
	 * before the list can be used.
	 */
	public ServerList() {
		super();
	}

	public ServerList(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public ServerList(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
	}

	/**
	 * Builds the refresh button and stores the shared references, then lays out everything else.
	 * btn_connect and all_menus must be stored before CreateServerList runs, because it sizes the
	 * window from the connect button and from all_menus.spacing.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font,
						   UIElement server_list_main_screen, NinePatch nine_btn_dark_square, int nine_patch_edge_size, UIElement btn_connect, AllMenus all_menus)
	{
		// Loaded first because CreateServerList uses this region for almost every background.
		tex_lighting = atlas_game.findRegion("lighting");

		//REFRESH BUTTON
		{
			// Anchored 280 from the camera's right edge and 20 from the bottom, 140 by 40. For
			// example, on a 1280 wide camera x is 1000.
			btn_refresh = new UIElement(cam_ui.width - 20 - 260, 20, 140, 40);
			btn_refresh.textfield = new Text(all_menus.game.LOCALIZATION.texts[261], 0, 0, btn_refresh.width, btn_refresh.height, HAlignment.LEFT, 0.5f, font);
			float value = 0.8f;
			// Light gray normally and white when pressed. SetTextColor then applies the same two
			// colors to the label.
			btn_refresh.SetAsButton(new Color(value, value, value, 1), new Color(1, 1, 1, 1), 10, 10);
			btn_refresh.SetTextColor(btn_refresh.color, btn_refresh.color_down);

			// Stored because ShowServers uses the font when it builds row text.
			this.font = font;
		}

		// Must be stored before the CreateServerList call below, which reads its position and
		// height.
		this.btn_connect = btn_connect;
		this.all_menus = all_menus;

		CreateServerList(cam_ui, font, atlas_main_menu);
	}
	/**
	 * Lays out the window, the header buttons, the border, the scroll list and the filter boxes,
	 * then fills servers_info with the placeholder entries.
	 */
	public void CreateServerList(CameraAdvanced cam_ui, FontRef font, TextureAtlas atlas_main_menu)
	{
		 //SERVER list
		{
			Color black = new Color(0, 0, 0, 1);
			// The window starts 10 above the connect button's top, and its height leaves 90 free
			// at the top of the screen. For example, with a 720 high camera and the button's top
			// at 100, y is 110, height is 520 and the top edge sits at 630.
			float width_window = cam_ui.width - all_menus.spacing * 2;
			float height_window = cam_ui.height - (btn_connect.y + btn_connect.height + 100);
			float window_y_pos = (btn_connect.y + btn_connect.height + 10);
			server_list = new Window(all_menus.spacing, window_y_pos, width_window, height_window, tex_lighting);
			server_list.color = new Color(0.35f, 0.35f, 0.35f, 1);
			server_list.moveable = false;

			{
				// The status line takes the bottom 20 of the window. The scroll list is placed
				// directly above it.
				feedback = new UIElement(0, 0, server_list.width, 20, tex_lighting);
				feedback.textfield = new Text(all_menus.game.LOCALIZATION.texts[262], 5, 5, feedback.width, feedback.height,
						HAlignment.LEFT, 0.4f, font);
				feedback.color = black;
				server_list.add(feedback);
			}

			{
				// Name takes 65% of the width, players one third of what is left, and ping and
				// password split the rest. For a width of 1000 that gives 650, then about 116.7
				// each for players, ping and password, which sum to 1000.
				float width_total = server_list.width;

				float width_name = width_total * 0.65f;
				width_total = width_total - width_name;

				float width_num_players = width_total / 3;
				width_total = width_total - width_num_players;

				float width_ping = width_total * 0.5f;
				float width_pwd = width_total * 0.5f;

				// The header row takes the top tenth of the window.
				top_btn_height = server_list.height * 0.1f;
				top_btn_y = server_list.height - top_btn_height;

				//column header buttons, each one sorts by its column
				{
					// The headers sit edge to edge using running sums of the widths. ShowServers
					// reuses each header's x and width to place that column's cells.
					btn_sort_by_name 	= new UIElement(0, top_btn_y, width_name, top_btn_height, tex_lighting);
					btn_sort_by_players = new UIElement(width_name, top_btn_y, width_num_players, top_btn_height, tex_lighting);
					btn_sort_by_ping 	= new UIElement(width_name + width_num_players, top_btn_y, width_ping, top_btn_height, tex_lighting);
					btn_sort_by_pwd 	= new UIElement(width_name + width_num_players + width_ping, top_btn_y, width_pwd, top_btn_height, tex_lighting);
					{
						// Neighbouring headers alternate between 0.4 and 0.37 gray, and each
						// pressed color is 0.2 darker than its normal color.
						float value = 0.4f;
						btn_sort_by_name.SetAsButton(new Color(value,value,value,1), new Color(value - 0.2f, value - 0.2f, value - 0.2f, 1), 0, 0);
						value = 0.37f;
						btn_sort_by_players.SetAsButton(new Color(value,value,value,1), new Color(value - 0.2f, value - 0.2f, value - 0.2f, 1), 0, 0);
						value = 0.4f;
						btn_sort_by_ping.SetAsButton(new Color(value,value,value,1), new Color(value - 0.2f, value - 0.2f, value - 0.2f, 1), 0, 0);
						value = 0.37f;
						btn_sort_by_pwd.SetAsButton(new Color(value,value,value,1), new Color(value - 0.2f, value - 0.2f, value - 0.2f, 1), 0, 0);
					}

					//SET TEXT FIELD
					font_size = .35f;
					// These are kept in fields for ShowServers.
					padding_bottom = 5;
					padding_left = 2;
					btn_sort_by_name.textfield 		= new Text(all_menus.game.LOCALIZATION.texts[268], padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,
							HAlignment.LEFT, font_size, font);
					btn_sort_by_players.textfield 	= new Text(all_menus.game.LOCALIZATION.texts[269], padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,
							HAlignment.LEFT, font_size, font);
					btn_sort_by_ping.textfield 		= new Text(all_menus.game.LOCALIZATION.texts[270], padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,
							HAlignment.LEFT, font_size, font);
					btn_sort_by_pwd.textfield 		= new Text(all_menus.game.LOCALIZATION.texts[271], padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,
							HAlignment.LEFT, font_size, font);

					server_list.add(btn_sort_by_name);
					server_list.add(btn_sort_by_players);
					server_list.add(btn_sort_by_ping);
					server_list.add(btn_sort_by_pwd);
				}

				float height_border = 2;
				// A 2-high line directly under the header row, as wide as the window.
				UIElement bottom_border = new UIElement(0, top_btn_y - height_border, width_window, height_border, tex_lighting);
				{
					float temp_val = 0.3f;
					bottom_border.color = new Color(temp_val, temp_val, temp_val, 1);
				}
				server_list.add(bottom_border);

				//SERVERS
				{
					// The list fills the gap between the status line and the border. With a window
					// height of 520 the header is 52, so the list is 520 - 52 - 2 - 20 = 446 high,
					// starting at y 20.
					servers = new ScrollList(0, feedback.height, server_list.width, server_list.height - top_btn_height - height_border - feedback.height, null);
					servers.highlight_item = true;
					servers.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1);
					servers.padding = 0;
					servers.SetScrollBar(tex_lighting, 20, 100, new Color(0.7f, 0.7f, 0.7f, 1));
					server_list.add(servers);
				}
			}

			//placeholder server entries
			servers_info = new ArrayList<ServerInfo>();
			{

				// ConnectToMaster replaces servers_info with a new list, so these entries remain
				// only until Init contacts the master.
				servers_info.add(new ServerInfo("203.0.113.1", 5467, "The best damn server1", 10, 32, true));
				servers_info.add(new ServerInfo("203.0.113.2", 5467, "The best damn server56", 5, 32, true));
				servers_info.add(new ServerInfo("203.0.113.3", 5467, "The best damn server43", 3, 32, true));
				servers_info.add(new ServerInfo("203.0.113.4", 5467, "The best damn server97", 32, 32, true));
				servers_info.add(new ServerInfo("203.0.113.5", 5467, "The best damn server23", 9, 16, true));
				servers_info.add(new ServerInfo("203.0.113.6", 5467, "The best damn server12", 8, 8, true));
				servers_info.add(new ServerInfo("203.0.113.7", 5467, "The best damn server7", 0, 32, true));
				servers_info.add(new ServerInfo("203.0.113.8", 5467, "The best damn server80", 12, 32, true));
				servers_info.add(new ServerInfo("203.0.113.9", 5467, "The best damn server900", 4, 32, true));
				servers_info.add(new ServerInfo("203.0.113.10", 5467, "The best damn server100", 1, 32, true));
				servers_info.add(new ServerInfo("203.0.113.11", 5467, "The best damn server121", 2, 32, true));
				servers_info.add(new ServerInfo("203.0.113.12", 5467, "The best damn server112", 0, 32, true));
				servers_info.add(new ServerInfo("203.0.113.13", 5467, "The best damn server103", 4, 4, true));
				servers_info.add(new ServerInfo("203.0.113.14", 5467, "The best damn server149", 24, 32, true));
				servers_info.add(new ServerInfo("203.0.113.155", 5467, "The best damn server15", 0, 32, true));
				servers_info.add(new ServerInfo("203.0.113.155", 5467, "The best damn server15", 0, 4, false));

				// nextInt(999) yields 0 to 998, so pings run from 30 to 1028. The loop also
				// overwrites each constructor pwd with a random flag and marks every entry pinged
				// so ShowServers draws it.
				Random rand = new Random();
				for (int i = 0; i < servers_info.size(); i++) {
					servers_info.get(i).ping = rand.nextInt(999) + 30;
					servers_info.get(i).pwd = rand.nextBoolean();
					servers_info.get(i).pinged = true;
				}
			}

			TextureRegion tex_chck_mark = atlas_main_menu.findRegion("icon_yes");
			//FILTER CHECK BOXES
			{
				float value = 0.2f;

				// The boxes sit in a row at x 140, 280 and 420, 25 from the bottom, each 20 by 20.
				chk_box_hide_pwd_svrs = new CheckBox(140, 25, 20, 20, tex_lighting, tex_chck_mark);
				chk_box_hide_pwd_svrs.color = new Color(value, value, value, 1);
				chk_box_hide_pwd_svrs.click_auto_reset = false;

				chk_box_hide_empty_svrs = new CheckBox(280, 25, 20, 20, tex_lighting, tex_chck_mark);
				chk_box_hide_empty_svrs.color = new Color(value, value, value, 1);
				chk_box_hide_empty_svrs.click_auto_reset = false;

				chk_box_hide_full_svrs = new CheckBox(420, 25, 20, 20, tex_lighting, tex_chck_mark);
				chk_box_hide_full_svrs.color = new Color(value, value, value, 1);
				chk_box_hide_full_svrs.click_auto_reset = false;

				{
					//LABELS

					float value2 = 1.0f;
					Color label_color = new Color(value2, value2, value2, 1);

					// Each label sits 15 below its box. Casting null to TextureRegion selects the
					// constructor overload that takes a texture.
					chk_box_hide_pwd_svrs_label = new UIElement(chk_box_hide_pwd_svrs.x, chk_box_hide_pwd_svrs.y - 15, 200, 20, (TextureRegion) null);
					chk_box_hide_pwd_svrs_label.textfield = new Text(all_menus.game.LOCALIZATION.texts[272], 0, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height,
							HAlignment.LEFT, 0.35f, font);
					chk_box_hide_pwd_svrs_label.textfield.color = label_color;

					chk_box_hide_empty_svrs_label = new UIElement(chk_box_hide_empty_svrs.x, chk_box_hide_empty_svrs.y - 15, 200, 20, (TextureRegion) null);
					chk_box_hide_empty_svrs_label.textfield = new Text(all_menus.game.LOCALIZATION.texts[273], 0, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height,
							HAlignment.LEFT, 0.35f, font);
					chk_box_hide_empty_svrs_label.textfield.color = label_color;

					chk_box_hide_full_svrs_label = new UIElement(chk_box_hide_full_svrs.x, chk_box_hide_full_svrs.y - 15, 200, 20, (TextureRegion) null);
					chk_box_hide_full_svrs_label.textfield = new Text(all_menus.game.LOCALIZATION.texts[274], 0, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height,
							HAlignment.LEFT, 0.35f, font);
					chk_box_hide_full_svrs_label.textfield.color = label_color;
				}
			}
		}
	}
	/**
	 * Replaces this element's children with a new list before adding them, so calling Init again
	 * on refresh does not stack duplicate widgets. It clears the selection, hides the connect
	 * button until a joinable row is picked, and sets the global flags for joining rather than
	 * hosting.
	 */
	public void Init()
	{
		//CREATE THE ACTUAL SCREEN!
		{
			elements = new ArrayList<UIElement>();

			add(server_list);
			add(btn_refresh);
			add(chk_box_hide_pwd_svrs);
			add(chk_box_hide_empty_svrs);
			add(chk_box_hide_full_svrs);
			add(chk_box_hide_pwd_svrs_label);
			add(chk_box_hide_empty_svrs_label);
			add(chk_box_hide_full_svrs_label);
		}
		// -1 means nothing is selected. Update shows the connect button only for an index above
		// -1.
		servers.selected = -1;
		btn_connect.visible = false;
		Game.GAME_TYPE = 1;
		Game.IS_HOST = false;
		ClientScreen.NOT_USING_MAIN_MENU = false;

		// This check keeps a refresh or a second visit from starting a second master contact while
		// one is pending or already done.
		if(servers_retrieved == false && connnecting_to_master == false)
			ConnectToMaster();
	}

	/**
	 * Draws one row per pinged, unfiltered, named entry. With clear_list true it empties the list
	 * and rebuilds every row. With false it reuses a row whose id_long matches the entry's
	 * timestamp and replaces only that row's cells. It is called from the UI thread and from the
	 * ping thread, hence the lock on servers, which Update also takes.
	 */
	public void ShowServers(Boolean clear_list)
	{
		synchronized(servers)
		{
			if(clear_list)
				servers.Reset();

			// Stripes alternate by count, the number of rows actually shown, not by list index, so
			// filtered entries leave no gaps in the pattern. Only newly made rows get a color;
			// reused rows keep theirs.
			float color1 = 0.45f;
			Color row_color1 = new Color(color1, color1, color1, 1);
			float color2 = 0.37f;
			Color row_color2 = new Color(color2, color2, color2, 1);

			int count = 0;
			LOG.d("servers_info: size: " + servers_info.size());
			for(int i = 0; i < servers_info.size(); i++)
			{
				//skip servers that have not been pinged yet
				if(servers_info.get(i).pinged == false) continue;

				//skip servers hidden by the filter check boxes
				if(chk_box_hide_pwd_svrs.selected && servers_info.get(i).pwd == true) continue;
				// An empty server has 0 players.
				if(chk_box_hide_empty_svrs.selected && servers_info.get(i).num_players == 0) continue;
				// A server counts as full when num_players equals max_players. For example, 4 / 4
				// is hidden and 5 / 32 is not.
				if(chk_box_hide_full_svrs.selected && servers_info.get(i).num_players == servers_info.get(i).max_players) continue;

				//if name is null, wait for it...
				if(servers_info.get(i).name == null) continue;

				//element used to check if this server has already been placed in the list
				UIElement element_existing = null;
				// After a Reset the list is empty, so the search is needed only when rows are
				// kept.
				if(clear_list == false)
				{
					// Linear search through all rows, repeated for each entry shown.
					for(int j = 0; j < servers.elements.size(); j++)
					{
						if(servers.elements.get(j).id_long == servers_info.get(i).timestamp_nanoTime)
						{
							element_existing = servers.elements.get(j);
							break;
						}
					}
				}

				//add row to server list
				UIElement row;
				// A reused row keeps its place in the list and its color. Only its cells are
				// dropped and rebuilt below.
				if(element_existing != null)
				{
					row = element_existing;
					row.RemoveAll();
				}
				else
				{
					// New rows are appended at the end, so a full rebuild lists rows in the
					// current order of servers_info.
					row = new UIElement (0, 0, server_list.width, top_btn_height, tex_lighting);
					row.id_long = servers_info.get(i).timestamp_nanoTime;
					// Rows leave out servers not pinged or filtered, so each row keeps the index of
					// its server. Sorting rebuilds the rows, so the index stays right.
					row.id_int_rects = i;
					servers.AddItem(row);

					if(count % 2 == 0)
						row.color = row_color1;
					else
						row.color = row_color2;
				}
				row.ignore_only_children = true;
				//ADD name
				{
					// Each cell copies its header's x and width, with y 0 relative to the row.
					UIElement name_field = new UIElement(btn_sort_by_name.x, 0, btn_sort_by_name.width, top_btn_height);
					name_field.textfield = new Text(servers_info.get(i).name, padding_left, padding_bottom, name_field.width - padding_left, top_btn_height - padding_bottom, HAlignment.LEFT, font_size, font);
					row.add(name_field);
				}

				//ADD # of players
				{
					UIElement players_field = new UIElement(btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height);
					// Shown as players over maximum, for example "5 / 32".
					players_field.textfield = new Text(servers_info.get(i).num_players + " / " + servers_info.get(i).max_players, padding_left, padding_bottom, btn_sort_by_players.width - padding_left, top_btn_height - padding_bottom, HAlignment.LEFT, font_size, font);
					row.add(players_field);
				}

				//ADD ping
				{
					UIElement ping_field = new UIElement(btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height);
					ping_field.textfield = new Text(servers_info.get(i).ping+"", padding_left, padding_bottom, btn_sort_by_ping.width - padding_left, top_btn_height - padding_bottom, HAlignment.LEFT, font_size, font);
					row.add(ping_field);
				}

				//ADD pwd
				String pwd = "";
				// The password column shows "y" for a protected server and stays blank otherwise.
				if(servers_info.get(i).pwd) pwd = "y";
				UIElement pwd_field = new UIElement(btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width, top_btn_height);
				pwd_field.textfield = new Text(pwd, padding_left, padding_bottom, btn_sort_by_pwd.width - padding_left, top_btn_height - padding_bottom, HAlignment.LEFT, font_size, font);
				row.add(pwd_field);

				// Counts only rows actually shown, which drives the stripe colors above.
				count++;
			}
		}
	}

	//sorting
	public void SortByName()
	{
		// Sorting reorders servers_info, which makes every row's stored index stale. The full
		// rebuild at the end gives each row its new index. The first click uses SortByNameDesc,
		// which gives A to Z; the next click gives Z to A.
		if(name_asc)
			Collections.sort(servers_info, new SortByNameAsc());
		else
			Collections.sort(servers_info, new SortByNameDesc());

		name_asc = !name_asc;
		ShowServers(true);
	}
	/**
	 * The first click uses SortByPlayersDesc, which puts the fewest players on top; the next click
	 * reverses it.
	 */
	public void SortByPlayers()
	{
		if(players_asc)
			Collections.sort(servers_info, new SortByPlayersAsc());
		else
			Collections.sort(servers_info, new SortByPlayersDesc());

		players_asc = !players_asc;
		ShowServers(true);
	}
	/**
	 * The first click uses SortByPingDesc, which puts the lowest ping on top; the next click
	 * reverses it.
	 */
	public void SortByPing()
	{
		if(ping_asc)
			Collections.sort(servers_info, new SortByPingAsc());
		else
			Collections.sort(servers_info, new SortByPingDesc());

		ping_asc = !ping_asc;
		ShowServers(true);
	}
	/**
	 * The first click uses SortByPwdDesc, which puts open servers first; the next click puts
	 * protected ones first.
	 */
	public void SortByPwd()
	{
		if(pwd_asc)
			Collections.sort(servers_info, new SortByPwdAsc());
		else
			Collections.sort(servers_info, new SortByPwdDesc());

		pwd_asc = !pwd_asc;
		ShowServers(true);
	}

	/**
	 * Starts over with an empty list, builds a Kryonet client for the master, registers its
	 * classes and attaches the listener. It then starts the client and connects on a separate
	 * thread. Replies are handled in the listener on Kryonet's thread.
	 */
	public void ConnectToMaster()
	{
		servers_info = new ArrayList<ServerInfo>();
		LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");
		client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		NetworkKryo.register(client_master);

		client_master.addListener(new Listener() {
			public void connected (Connection connection) {
				LOG.d("ScreenMPServerList: Connected to master server. requesting server list");
				// The request carries this client's minor version, parsed as a float.
				Networking.NetMasterServClientConn req = new Networking.NetMasterServClientConn(Float.parseFloat(Game.VERSION_MINOR));
				client_master.sendTCP(req.GetByteArray());
			}

			@Override
			public void received (Connection connection, Object object) {
				// Keep-alive frames are ignored.
				if (object instanceof FrameworkMessage.KeepAlive) {
				} else if (object instanceof byte[]) {
					LOG.d("ScreenMPServerList: Recieved message from master server");
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[275]);

					byte[] byte_buffer = (byte[])object;
					// One buffer can hold several messages. Each pass reads a two-byte type at
					// position, and SetByteArray returns the position after that message. The loop
					// runs while at least two bytes remain; for a 10 byte buffer it enters with
					// positions 0 through 8.
					int position = 0;

					while(position < byte_buffer.length - 1)
					{
						short message_type = Constants.GetShortFromByteArray(byte_buffer, position);

						if(message_type == Networking.MASTER_SERV_CLIENT_RESP)
						{
							Networking.NetMasterServClientResp message = new Networking.NetMasterServClientResp();
							position = message.SetByteArray(byte_buffer, position);
							LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + message.ips.length);
							for(int i = 0; i < message.ips.length; i++)
							{
								LOG.d("ScreenMPServerList: <" + i +"> " + message.ips[i] + ", port: " + message.ports[i]);
								// Each ip and port pair becomes a hidden, unpinged entry until its
								// own server answers.
								servers_info.add(new ServerInfo(message.ips[i], message.ports[i]));
							}

							// Set before the version check, so even a rejected version stops Init
							// from contacting the master again.
							servers_retrieved = true;

							LOG.d("Version is too old, version: " + Float.parseFloat(Game.VERSION_MINOR) + ", server version: ");

							// On an outdated version the list is not pinged; only the status text
							// changes.
							if(message.response == Networking.NetMasterServClientResp.OLD_VERSION.byteValue())
							{
								feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[276]);
							}
							else
							{
								// If servers are listed, the ping thread starts. An empty list
								// shows a message and draws an empty list.
								if(message.ips.length > 0)
								{
									PingServers();
								}
								else
								{
									feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[277]);
									ShowServers(true);
								}
							}
							// The master connection is closed once its response has been handled.
							client_master.close();
						}
						else
						{
							LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);

							LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type));
							// An unknown type stops parsing the rest of this buffer, since its
							// length cannot be known.
							return;
						}
					}
				} else {
					LOG.d("ScreenMPServerList: Recieved object from master server");
				}
			}

			// Clearing the flag here lets a later Init contact the master again.
			public void disconnected (Connection connection) {
				LOG.d("ScreenMPServerList: Disconnected from master server.");
				connnecting_to_master = false;
			}
		});
		// start must come before connect so the update thread is running to deliver the listener
		// callbacks.
		client_master.start();

		// connect() blocks until com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, and the reply arrives later on the
		// Kryonet update thread that start() launched.
		Thread thread = new Thread("Connect") { //connect() blocks, so run it on its own thread
			public void run () {
				try {
					// This is set before connect so Init will not start a second contact while
					// this one is pending. It is cleared on disconnect or a failed connect.
					connnecting_to_master = true;
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[262]);
					LOG.d("ScreenMPServerList: Connecting to master server....");
					client_master.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, com.gardevio.basics.networking.NetworkKryo.ip_master_server, com.gardevio.basics.networking.NetworkKryo.tcpPortMaster, com.gardevio.basics.networking.NetworkKryo.udpPortMaster);
				} catch (IOException e) {
					LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
					// On failure the status line shows an error and the flag is cleared so another
					// attempt can start.
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[263]);
					connnecting_to_master = false;
				}
			}
		};
		thread.start();
	}
	/**
	 * Seconds the ping thread waits for each server before moving on.
	 */
	public float server_timeout = 5;

	/**
	 * True while the ping thread waits for one server. The reply, an unknown message, a disconnect
	 * or a failed connect clears it, and the wait loop polls it.
	 */
	Boolean connecting_to_server_for_info = false;
	/**
	 * Only one ping thread runs at a time. It contacts servers one after another by index, each
	 * through its own Client, and waits for a reply or the timeout before moving to the next.
	 */
	public void PingServers()
	{
		if(pinging_servers == false)
		{
			pinging_servers = true;

			feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[264]);
			Thread thread2 = new Thread("Connect") { //connect() blocks, so run it on its own thread
				public void run ()
				{
					// The size is re-read on every pass, and the loop ends early once stop_pinging
					// is set.
					for (int i = 0; i < servers_info.size() && stop_pinging == false; i++)
					{
						// A new client for each server gives every connection its own listener,
						// which closes over server_info and server_num.
						final Client client_info = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
						connecting_to_server_for_info = true;
						final ServerInfo server_info = servers_info.get(i);
						// One-based, used only in status and log text.
						final int server_num = i + 1;

						NetworkKryo.register(client_info);
						client_info.addListener(new Listener() {
							public void connected (Connection connection) {
								LOG.d("ScreenMPServerList: Connected to server<" + server_num + ">. requesting server basic info");
								Networking.NetServBasicInfoReq req = new Networking.NetServBasicInfoReq();
								// The round-trip update is requested before the info request so
								// that getReturnTripTime can report it when the reply is read.
								client_info.updateReturnTripTime();
								client_info.sendTCP(req.GetByteArray());
							}

							@Override
							public void received (Connection connection, Object object)
							{
								if (object instanceof FrameworkMessage.KeepAlive) {
								} else if (object instanceof byte[]) {
									LOG.d("ScreenMPServerList: Recieved message from server " + server_num);
									feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[265] + " " + server_num);

									byte[] byte_buffer = (byte[])object;
									int position = 0;

									while(position < byte_buffer.length - 1)
									{
										short message_type = Constants.GetShortFromByteArray(byte_buffer, position);

										if(message_type == Networking.SERV_BASIC_INFO)
										{
											Networking.NetServBasicInfo message = new Networking.NetServBasicInfo();
											position = message.SetByteArray(byte_buffer, position);

											// Fills the entry and marks it pinged;
											// ShowServers(false) below then adds or updates its
											// row.
											server_info.Set(message.name, message.num_players, message.max_players, message.pwd, client_info.getReturnTripTime());

											LOG.d("ScreenMPServerList: Recieved basic info from server<" + server_num + ">, adding it's information: " + server_info);

											// The connection is shut down before the row is drawn.
											// Clearing the flag last releases the ping thread to
											// move on to the next server.
											client_info.close();
											client_info.stop();
											ShowServers(false);
											connecting_to_server_for_info = false;
										}
										else
										{
											// An unexpected message also ends the wait for this
											// server.
											connecting_to_server_for_info = false;
											LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);

											LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type));
											return;
										}
									}
								} else {
									LOG.d("ScreenMPServerList: Recieved object from master server");
								}
							}

							public void disconnected (Connection connection)
							{
								connecting_to_server_for_info = false;
								LOG.d("ScreenMPServerList: Disconnected from master server.");
							}
						});
						client_info.start();

						try {
							feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[280] + " " + server_num);
							LOG.d("ScreenMPServerList: Connecting to server...." + server_num);
							// Connects to the entry's port for both TCP and UDP, with the same
							// timeout constant as the master connection.
							client_info.connect(com.gardevio.basics.networking.NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port);
						} catch (IOException ex) {

							LOG.d("ScreenMPServerList: Could not connect to server " + server_num + "IOException: " + ex.getMessage());
							feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[266] + " " + server_num);
							connecting_to_server_for_info = false;
						}

						//wait for the answer, or give up after server_timeout seconds
						long start_time = System.currentTimeMillis();
						float deltaTime_s;
						while(connecting_to_server_for_info == true && stop_pinging == false)
						{
							try {Thread.sleep(16L);} catch (InterruptedException e) {e.printStackTrace();}
							deltaTime_s = (float)(System.currentTimeMillis() - start_time) / 1000.0f;
							if(deltaTime_s > server_timeout)
								break;
						}
						// Stops the client whether or not it answered, so each server's update
						// thread ends before the next one begins.
						client_info.stop();
					}
					// After the last server, the status text changes. A pending refresh then
					// restarts from the master.
					pinging_servers = false;
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[267]);

					if(refresh == true)
					{
						refresh = false;
						servers_retrieved = false;
						Init();
					}
				}
			};
			thread2.start();
		}
	}

	/**
	 * The child update runs inside the same lock ShowServers takes, so rows are not rebuilt by a
	 * network thread while they are being updated here.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if(visible)
		{
			synchronized(servers) //the list is also rebuilt from the network threads
			{
				super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
			}

			//update connect button...
			if(servers.selected > -1 && servers.selected < servers_info.size())
			{
				if(servers_info.get(servers.items.get(servers.selected).id_int_rects).num_players < servers_info.get(servers.items.get(servers.selected).id_int_rects).max_players) //server is not full
				{
					btn_connect.visible = true;
				}
				else
				{
					btn_connect.visible = false;
				}
			}

			//these functions are related to selecting/updating the serverlist
			if(pinging_servers == false && servers_info != null)
			{
				if(btn_sort_by_name.Clicked())
				{
					SortByName();
				}
				else if(btn_sort_by_players.Clicked())
				{
					SortByPlayers();
				}
				else  if(btn_sort_by_ping.Clicked())
				{
					SortByPing();
				}
				else if(btn_sort_by_pwd.Clicked())
				{
					SortByPwd();
				}
				else if(chk_box_hide_pwd_svrs.Clicked())
				{
					ShowServers(true);
				}
				else if(chk_box_hide_full_svrs.Clicked())
				{
					ShowServers(true);
				}
				else if(chk_box_hide_empty_svrs.Clicked())
				{
					ShowServers(true);
				}
				else if(btn_refresh.Clicked())
				{
					LOG.d("Button refresh clicked!");
					// Refresh runs only when nothing else is in progress. It empties the rows,
					// clears servers_retrieved, and lets Init contact the master again.
					if(connnecting_to_master == false && refresh == false && pinging_servers == false)
					{
						if(pinging_servers == true)
						{
							stop_pinging = true;
							refresh = true;
							LOG.d("Button refresh clicked, but pinging_servers still, have to wait");
						}
						else
						{
							LOG.d("Button refresh clicked, going to refresh!");
							servers.Reset();
							servers_retrieved = false;
							Init();
						}
					}
					else
					{
						LOG.d("Button refresh clicked, but master is being contacted");
					}
				}
				else if(btn_connect.Clicked())
				{
					// Without a selection the button hides itself.
					if(servers.selected == -1)
					{
						btn_connect.visible = false;
					}
					else
					{
						// An open server is joined at once with an empty password.
						if(servers_info.get(servers.items.get(servers.selected).id_int_rects).pwd == false)
						{
							//connect but don't create (client will not equal server/host)
							{
								LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");

								// The chosen server's port is written to the shared TCP and UDP
								// port globals before Connect.
								com.gardevio.basics.networking.NetworkKryo.TcpPort = servers_info.get(servers.items.get(servers.selected).id_int_rects).port;
								com.gardevio.basics.networking.NetworkKryo.UdpPort = servers_info.get(servers.items.get(servers.selected).id_int_rects).port;

								////////////////////////////////////////////////////////////////////////////////////////////////////
								///									CREATE AN ACTUAL CONNECTION TO THE SERVER MAN!!!										 ///
								////////////////////////////////////////////////////////////////////////////////////////////////////
								LOG.d("creating client and connecting to client!");
								feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[278]);
								// A new game client for each attempt, with its reconnect count
								// reset.
								Game.game_client = new ClientKryo();
								Game.game_client.Connect(servers_info.get(servers.items.get(servers.selected).id_int_rects).ip, "");
								Game.game_client.reconnect_count = 0;

								connecting_to_server = true;
							}
						}
						else
						{
							// For a protected server the password comes from a text input dialog.
							// input runs later, when the player confirms, and reads
							// servers.selected at that moment. The dialog is prefilled with the
							// last Game.SERVER_PWD.
							Input.TextInputListener listener = new Input.TextInputListener() {
								@Override
								public void input(String text)
								{
									Game.SERVER_PWD = text;
									//connect but don't create (client will not equal server/host)
									{
										com.gardevio.basics.networking.NetworkKryo.TcpPort = servers_info.get(servers.items.get(servers.selected).id_int_rects).port;
										com.gardevio.basics.networking.NetworkKryo.UdpPort = servers_info.get(servers.items.get(servers.selected).id_int_rects).port;

										////////////////////////////////////////////////////////////////////////////////////////////////////
										///									CREATE AN ACTUAL CONNECTION TO THE SERVER MAN!!!										 ///
										////////////////////////////////////////////////////////////////////////////////////////////////////
										LOG.d("creating client and connecting to client!");
										feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[278]);
										Game.game_client = new ClientKryo();
										Game.game_client.Connect(servers_info.get(servers.items.get(servers.selected).id_int_rects).ip, Game.SERVER_PWD);
										Game.game_client.reconnect_count = 0;

										connecting_to_server = true;
									}
								}

								// Cancelling starts no connection.
								@Override
								public void canceled()
								{

								}
							};
							Gdx.input.getTextInput(listener, all_menus.game.LOCALIZATION.texts[28].text , Game.SERVER_PWD, "");
						}
					}
				}
			}

			if(connecting_to_server)
			{
				// While in state 1, queued messages are drained and handled here on the UI thread
				// each frame.
				if(Game.game_client.state == 1)
				{
					ServerBase.Message message = Game.game_client.message_queue.poll();
					while(message != null)
					{
						Game.game_client.IN_HandleByteBuffer(message.message);
						message = Game.game_client.message_queue.poll();
					}
				}
				else if(Game.game_client.state == 3)
				{
					// States 2, 3, 5, 6, 7 and 8 each show a message and stop the polling.
					LOG.d("ServerListScreen: server is full!!!");
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[34]);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 2)
				{
					LOG.d("ServerListScreen: wrong password for this server!!!");
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[35]);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 5)
				{
					// Combines two localized texts with this client's minor version and
					// ClientBase.SERVER_VERSION.
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[36].text + " " + Game.VERSION_MINOR + all_menus.game.LOCALIZATION.texts[37].text + " " + ClientBase.SERVER_VERSION);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 6)
				{
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[38]);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 7)
				{
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[39]);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 8)
				{
					LOG.d("ScreenServerLists: timed out connecting to server");
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[279]);
					connecting_to_server = false;
				}
				else if(Game.game_client.state == 4)
				{
					// State 4 stops the polling and asks the game to load screen 2.
					connecting_to_server = false;

					//change to screen
					all_menus.game.SetScreenToLoad(2);
					feedback.textfield.SetText(all_menus.game.LOCALIZATION.texts[280]);
				}
			}
		}
	}

	/**
	 * Compares names in reverse String order, so "Zeta" sorts before "Alpha".
	 */
	public class SortByNameAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			// The comparator also returns -1 when either entry is null. An entry with a null pwd
			// goes last.
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj2.name.toString().compareTo(obj1.name.toString());
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}

	}

	/**
	 * Natural String order, which is case-sensitive: "Zeta" sorts before "alpha" because uppercase
	 * letters have lower code points. The same null rule applies as in SortByNameAsc.
	 */
	public class SortByNameDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj1.name.toString().compareTo(obj2.name.toString());
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}

	}

	/**
	 * Higher ping first. For pings 300 and 40, obj2 minus obj1 is -260, so the 300 entry comes
	 * first.
	 */
	public class SortByPingAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj2.ping - obj1.ping;
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}
	}

	/**
	 * Lowest ping first. For 40 and 300 the result is -260, so 40 leads.
	 */
	public class SortByPingDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj1.ping - obj2.ping;
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}
	}

	/**
	 * Most players first, found by subtracting obj1's count from obj2's.
	 */
	public class SortByPlayersAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj2.num_players - obj1.num_players;
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;

		}

	}

	/**
	 * Fewest players first, for example 0 before 12.
	 */
	public class SortByPlayersDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj1.num_players - obj2.num_players;
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}

	}

	/**
	 * Compares the text "true" and "false" in reverse. Because "true" is greater,
	 * password-protected servers come first.
	 */
	public class SortByPwdAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj2.pwd.toString().compareTo(obj1.pwd.toString());
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}

	}

	/**
	 * Natural order of "false" and "true", so open servers come first.
	 */
	public class SortByPwdDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2)
		{
			int ans = -1;
			if(obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
				ans = obj1.pwd.toString().compareTo(obj2.pwd.toString());
			else if(obj1 != null && obj2 != null)
				ans = (obj1.pwd == null ? 1 : 0) - (obj2.pwd == null ? 1 : 0);
			return ans;
		}

	}
}
