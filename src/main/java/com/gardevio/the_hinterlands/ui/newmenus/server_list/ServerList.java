/*
 * Runs a multiplayer server browser. It asks a master server for a list of game server addresses,
 * contacts each address to get its name, player counts, password flag and round-trip time, and
 * shows the results in a sortable, filterable scroll list from which the player joins a server.
 * CreateMenu must run before Init and Update, because it builds the widgets, queues and input box
 * they use. The master client's listener only queues replies, and Update handles them later. Each
 * ping client decodes its own reply on its own thread, updates the matching ServerInfo and raises
 * server_updated so the next Update redraws rows. Joining hands off to a ClientMultiplayerKryo in
 * Game.game_client, whose state and disconnect reason Update polls until the game starts or a
 * failure message is shown.
 */
package com.gardevio.the_hinterlands.ui.newmenus.server_list;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The widgets added as children in Init are the ones the inherited Update and Render walk each
 * frame. Fields here are read on the UI thread and written from KryoNet threads.
 */
public class ServerList extends UIElement {

	/**
	 * A short-lived client that fetches one server's basic info. It carries the ServerInfo it was
	 * made for so the reply can be matched back to the list, and it stops itself once it has
	 * stayed connected longer than timer_max.
	 */
	public static class ClientForPing extends Client {
		
		/**
		 * Update adds each frame's delta here, but only while the connection is up.
		 */
		float timer_waiting = 0;
		/**
		 * Once timer_waiting exceeds this, Update stops the client. With a delta of 0.016 per
		 * frame that happens on frame 126 of being connected, because 126 × 0.016 = 2.016.
		 */
		float timer_max = 2;
		public ServerInfo server_info;
		long last_time = 0;
		
		public ClientForPing(int write_buffer_size, int object_buffer_size, ServerInfo server_info) {
			super(write_buffer_size, object_buffer_size);
			this.server_info = server_info;
		}
		
		@Override
		public void run() {
			super.run();
		}
		
		/**
		 * Called each frame from ServerList.Update for every pinger in clients_pinging. Time
		 * counts only while connected, so a connect attempt that is still pending is bounded by
		 * the connect timeout instead. stop() ends the client's run loop, which also ends the
		 * thread PingServer started for it.
		 */
		public void Update(float delta) {
			
			if(this.isConnected()) {
				
				timer_waiting += delta;
				if(timer_waiting > timer_max) {
					LOG.d("CLientForPing: server didn't respond within 5s, closing connection- server is probably crashed");
					this.stop();
				}
			}
		}
		
	}
	
	FontRef font;
	AllMenus all_menus;
	NetworkingOther networking_other;
	RegisterClassesForKryo register_classes;
	/**
	 * Master server connection. ConnectToMaster stops the old one before replacing it, and
	 * HandleObjectFromMasterServer closes it once the server list reply is handled.
	 */
	Client client_master;
	TextureRegion tex_lighting;
	/**
	 * The master listener adds to this queue on a KryoNet thread and Update drains it, so replies
	 * are handled on the UI thread; the concurrent queue lets both sides use it without extra
	 * locking.
	 */
	public ConcurrentLinkedQueue<Object> server_master_message_queue, server_message_queue;
	/**
	 * Tags passed to ClientConnectNonBlocking. Only a failed CONNECT_SERVER attempt changes the
	 * feedback text.
	 */
	public static int CONNECT_MASTER_SERVER = 0, CONNECT_SERVER = 1;
	
	Window server_list;
	/**
	 * Active ping clients. PingServer replaces any entry for the same ip and port, and clicking
	 * connect stops and removes all of them.
	 */
	ArrayList<ClientForPing> clients_pinging;
	UIElement feedback;
	/**
	 * Server entries in display order. Sorting reorders this list in place, and rows store indexes
	 * into it (id_int_rects), so rows are rebuilt with ShowServers(true) after any reorder.
	 */
	ArrayList<ServerInfo> servers_info2;
	/**
	 * Header row geometry. Every server row reuses it so cells line up under their column headers.
	 */
	float top_btn_y, top_btn_height; 
	float font_size, padding_bottom, padding_left;
	ButtonNew btn_refresh;
	
	/** checkboxes */
	public final static int INPUT_PWD = 0, INPUT_PORT = 1, INPUT_IP = 2;
	/**
	 * When ticked, these hide password, empty or full servers in ShowServers; clicking any of them
	 * rebuilds the list.
	 */
	CheckBox chk_box_hide_pwd_svrs,chk_box_hide_empty_svrs,chk_box_hide_full_svrs;
	UIElement chk_box_hide_pwd_svrs_label,chk_box_hide_empty_svrs_label,chk_box_hide_full_svrs_label;

	/**
	 * Text the feedback bar should show. Network threads write it through SetFeedBackText, and
	 * Update copies it into the bar each frame.
	 */
	public Localization.LocalizationText feedback_text_needed;
	/**
	 * State flags shared between the UI thread and network threads. servers_retrieved and
	 * connnecting_to_master keep Init from opening a second master connection, pinging_servers
	 * keeps PingServers from running twice at once, and refresh asks PingServers to start over
	 * through Init once it finishes.
	 */
	public Boolean servers_retrieved = false,
			connnecting_to_master = false,
			pinging_servers = false,
			stop_pinging = false,
			refresh = false,
			connecting_to_server = false;
	
	/** server list scroll box menu */
	ScrollList servers_scroll_list;
	UIElement btn_sort_by_name, btn_sort_by_players, btn_sort_by_ping, btn_sort_by_pwd;
	/**
	 * Sort direction toggles. Each click applies the comparator chosen by the current flag and
	 * then flips the flag, so every click reverses the order.
	 */
	Boolean name_asc = false,
			ping_asc = false,
			players_asc = false,
			pwd_asc = false;
	
	UIElement btn_connect;
	
	public TextInputHelper.InputGeneralized input_generalized;
	/**
	 * Set when a ping connection starts, and cleared on disconnect, on a failed connect or when
	 * info is received.
	 */
	Boolean connecting_to_server_for_info = false;
	public float server_timeout = 5;
	
	/**
	 * Only the networking helpers are prepared here; CreateMenu must be called before Init or
	 * Update.
	 */
	public ServerList(float x, float y, float width, float height) {
		super(x, y ,width, height);
		SetupBasic();
	}
	
	/**
	 * Creates the NetworkingOther whose kryo and kryo_lock encode ping requests, decode ping
	 * replies and are handed to the game client, plus the class registrar built from it.
	 */
	public void SetupBasic() {
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
	}
	
	Boolean server_updated=false;
	
	/**
	 * Builds every widget, the message queues and the password input box. The connect button's
	 * position sets the bottom edge of the server window, so btn_connect must already be laid out.
	 */
	public void CreateMenu(CameraAdvanced cam, CameraAdvanced camera2, TextureAtlas atlas_ui, TextureAtlas atlas_menu,
			FontRef font_outline, UIElement btn_back, NinePatch np, int gh_const_button_height, UIElement btn_connect, AllMenus all_menus) {
		
		tex_lighting = atlas_menu.findRegion("lighting");
		
		// Refresh is three square buttons wide and right-aligned, leaving one square button and
		// two spacings at the right edge. Example: camera width 800, spacing 10 and square 50 give
		// width 150 and x = 800 - 10 - 50 - 10 - 150 = 580.
		float refresh_btn_width = all_menus.size_btns_square * 3;
		
		btn_refresh = new ButtonNew(
				camera2.width - all_menus.spacing - all_menus.size_btns_square - all_menus.spacing - refresh_btn_width, all_menus.spacing,
				refresh_btn_width, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_refresh.textfield = new Text(all_menus.game.gh.strings.refresh.loc, 0,0, btn_refresh.width, btn_refresh.height, 1, 0.5f, font_outline);
		btn_refresh.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, all_menus.btn_down_big_scale);
		btn_refresh.textfield.SetForLangChange(btn_refresh.width * all_menus.text_max_width_per, btn_refresh.height * all_menus.text_max_height_per,
				btn_refresh.height, true);
		// Registered so the label is re-fitted when the language changes; every text field built
		// in this class follows the same pattern.
		all_menus.text_fields_for_lang_change.add(btn_refresh.textfield);
		
		this.font = font_outline;
		this.btn_connect = btn_connect;
		this.all_menus = all_menus;
		
		
		// Must come after all_menus and btn_connect are stored, because the layout reads both.
		CreateServerList(camera2, font_outline, atlas_ui);
		
		// ConnectToMaster's listener adds to the master queue and PingServer's replies rely on
		// these fields too, so Init must not run before this point.
		server_master_message_queue = new ConcurrentLinkedQueue<Object>();
		server_message_queue = new ConcurrentLinkedQueue<Object>();
		
		input_generalized = new TextInputHelper.InputGeneralized(this.all_menus.atlas_game, this.all_menus.font, this.all_menus.stage);
	}
	
	private void CreateServerList(CameraAdvanced cam, FontRef font_outline, TextureAtlas atlas_ui) {

		// The same black is used for the feedback bar and the check marks.
		Color color_black = new Color(0, 0, 0, 1);
		
		// The window spans the camera width minus both side margins and starts 10 above the
		// connect button's top. Its height ends 100 short of the ad rectangle's y. Example: ad y
		// 700 and connect top 100 give a window from y 110 with height 500.
		float srv_list_size_x = cam.width - all_menus.spacing * 2, srv_list_size_y = Game.ad_rectangle.y - (btn_connect.y + btn_connect.height + 100);
		server_list = new Window(all_menus.spacing, btn_connect.y + btn_connect.height + 10, srv_list_size_x, srv_list_size_y, tex_lighting);
		server_list.color = new Color(0.35f,0.35f,0.35f,1);
		server_list.moveable = false;
		
		float height_of_feedback = 20;
		// The feedback bar is 20 high at the bottom of the window and starts with the
		// connecting-to-master text.
		feedback = new UIElement(0, 0, server_list.width, height_of_feedback, tex_lighting);
		feedback.textfield = new Text(all_menus.game.gh.strings.conn_to_mstr.loc, 5, 5, server_list.width, height_of_feedback, 8, 0.4f, font_outline);
		feedback.color = color_black;
		// Holds empty text until SetFeedBackText replaces it; Update pushes whatever this holds
		// into the bar.
		feedback_text_needed = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("", ""));
		feedback.textfield.SetForLangChange(feedback.width * all_menus.text_max_width_per, feedback.height * all_menus.text_max_height_per, feedback.height, true);
		all_menus.text_fields_for_lang_change.add(feedback.textfield);
		server_list.add(feedback);
		
		// Name takes 65% of the width and the other three columns split the rest equally. For
		// width 1000, name gets 650, players gets 350 / 3 ≈ 116.7, and ping and password each get
		// half of 233.3 ≈ 116.7.
		float btn_width_sort_by_name = server_list.width * 0.65f, btn_width_sort_by_players = (server_list.width - btn_width_sort_by_name) / 3.0f,
				btn_width_sort_by_ping_and_pwd = (server_list.width - btn_width_sort_by_name - btn_width_sort_by_players) * 0.5f;
		// The header row is the top 10% of the window. Server rows reuse this height.
		top_btn_height = server_list.height *0.1f;
		top_btn_y = server_list.height - top_btn_height;
		btn_sort_by_name = new UIElement(0,top_btn_y ,btn_width_sort_by_name, top_btn_height, tex_lighting);
		btn_sort_by_players = new UIElement(btn_width_sort_by_name,top_btn_y, btn_width_sort_by_players, top_btn_height, tex_lighting);
		btn_sort_by_ping = new UIElement(btn_width_sort_by_name + btn_width_sort_by_players, top_btn_y, btn_width_sort_by_ping_and_pwd, top_btn_height, tex_lighting);
		btn_sort_by_pwd = new UIElement(btn_width_sort_by_name + btn_width_sort_by_players + btn_width_sort_by_ping_and_pwd,
				top_btn_y, btn_width_sort_by_ping_and_pwd, top_btn_height, tex_lighting);
		// Neighbouring columns alternate between two greys so their boundaries are visible.
		btn_sort_by_name.SetAsButton(new Color(0.4f, 0.4f, 0.4f, 1), new Color(0.2f, 0.2f, 0.2f, 1), 0,0);
		btn_sort_by_players.SetAsButton(new Color(0.37f, 0.37f, 0.37f, 1), new Color(0.17f, 0.17f, 0.17f, 1), 0,0);
		btn_sort_by_ping.SetAsButton(new Color(0.4f, 0.4f, 0.4f, 1), new Color(0.2f, 0.2f, 0.2f, 1), 0,0);
		btn_sort_by_pwd.SetAsButton(new Color(0.37f, 0.37f, 0.37f, 1), new Color(0.17f, 0.17f, 0.17f, 1), 0,0);
		
		font_size = 0.35f;
		padding_bottom = 5;
		padding_left = 2;
		btn_sort_by_name.textfield = new Text(all_menus.game.gh.strings.name.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left,
				btn_sort_by_name.height - padding_bottom, 8, font_size, font_outline);
		btn_sort_by_players.textfield = new Text(all_menus.game.gh.strings.players.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left,
				btn_sort_by_name.height - padding_bottom, 8, font_size, font_outline);
		btn_sort_by_ping.textfield = new Text(all_menus.game.gh.strings.ping.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left,
				btn_sort_by_name.height - padding_bottom, 8, font_size, font_outline);
		btn_sort_by_pwd.textfield = new Text(all_menus.game.gh.strings.password.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left,
				btn_sort_by_name.height - padding_bottom, 8, font_size, font_outline);
		
		btn_sort_by_name.textfield.SetForLangChange(btn_sort_by_name.width * all_menus.text_max_width_per, btn_sort_by_name.height * all_menus.text_max_height_per,
				btn_sort_by_name.height, true);
		all_menus.text_fields_for_lang_change.add(btn_sort_by_name.textfield);
		btn_sort_by_players.textfield.SetForLangChange(btn_sort_by_players.width * all_menus.text_max_width_per, btn_sort_by_players.height * all_menus.text_max_height_per,
				btn_sort_by_players.height, true);
		all_menus.text_fields_for_lang_change.add(btn_sort_by_players.textfield);
		btn_sort_by_ping.textfield.SetForLangChange(btn_sort_by_ping.width * all_menus.text_max_width_per, btn_sort_by_ping.height * all_menus.text_max_height_per,
				btn_sort_by_ping.height, true);
		all_menus.text_fields_for_lang_change.add(btn_sort_by_ping.textfield);
		btn_sort_by_pwd.textfield.SetForLangChange(btn_sort_by_pwd.width * all_menus.text_max_width_per, btn_sort_by_pwd.height * all_menus.text_max_height_per,
				btn_sort_by_pwd.height, true);
		
		all_menus.text_fields_for_lang_change.add(btn_sort_by_pwd.textfield);
		
		server_list.add(btn_sort_by_name);
		server_list.add(btn_sort_by_players);
		server_list.add(btn_sort_by_ping);
		server_list.add(btn_sort_by_pwd);
		
		// A two-unit line placed directly under the header row.
		UIElement seperator2 = new UIElement(0, top_btn_y - 2, srv_list_size_x, 2, tex_lighting);
		seperator2 .color = new Color(0.3f, 0.3f, 0.3f, 1);
		server_list.add(seperator2 );
		
		// The scroll list fills the space between the feedback bar and the separator: height =
		// window height - header - 2 - feedback. Its selected index is what Update reads to pick a
		// server.
		servers_scroll_list = new ScrollList(0, feedback.height, server_list.width, server_list.height - top_btn_height - 2 - feedback.height, null);
		servers_scroll_list.highlight_item = true;
		servers_scroll_list.highlight_color = new Color(0.25f, 0.55f, 0.25f, 1);
		servers_scroll_list.padding = 0;
		servers_scroll_list.SetScrollBar(tex_lighting, 20, 100, new Color(0.7f, 0.7f, 0.7f, 1));
		
		server_list.add(servers_scroll_list);
		
		// Both lists start empty so Update and the sort buttons have something to work on before
		// the master answers.
		servers_info2 = new ArrayList<ServerInfo>();
		clients_pinging = new ArrayList<ServerList.ClientForPing>();
		
		Color bright_white = new Color(1f,1f,1f,1);
		float spacing_between_cboxes = 0.05f;
		// Labels start one square button plus spacing from the left. They share the width left
		// before the refresh button, after margins, in three equal parts.
		float chkboxlabel_x = all_menus.spacing + all_menus.size_btns_square,
				chkboxlabel_width = (btn_refresh.x - all_menus.spacing - (all_menus.spacing + chkboxlabel_x) - all_menus.spacing * 2) / 3;
		// Gap between a label's edge and its text, 5% of the label width. It also insets the
		// checkbox from the label's right edge.
		float padding_between_chbox_text = spacing_between_cboxes * chkboxlabel_width;
		chk_box_hide_pwd_svrs_label = new UIElement(chkboxlabel_x + all_menus.spacing, all_menus.spacing,
				chkboxlabel_width, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_pwd_svrs_label.textfield = new Text(all_menus.game.gh.strings.no_pwd.loc, padding_between_chbox_text, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height, 8, 0.35f, font_outline);
		chk_box_hide_pwd_svrs_label.textfield.color = bright_white;
		chk_box_hide_pwd_svrs_label.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, 1);
		// The text is fitted into 70% of the label width, leaving room for the checkbox drawn at
		// the label's right side.
		chk_box_hide_pwd_svrs_label.textfield.SetForLangChange(chk_box_hide_pwd_svrs_label.width * all_menus.text_max_width_per * .7f, chk_box_hide_pwd_svrs_label.height * all_menus.text_max_height_per,
				chk_box_hide_pwd_svrs_label.height, true);
		all_menus.text_fields_for_lang_change.add(chk_box_hide_pwd_svrs_label.textfield);
		chk_box_hide_empty_svrs_label = new UIElement(chk_box_hide_pwd_svrs_label.x + all_menus.spacing + chkboxlabel_width, all_menus.spacing,
				chkboxlabel_width, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_empty_svrs_label.textfield = new Text(all_menus.game.gh.strings.has_plyrs.loc, padding_between_chbox_text, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height, 8, 0.35f, font_outline);
		chk_box_hide_empty_svrs_label.textfield.color = bright_white;
		chk_box_hide_empty_svrs_label.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, 1);
		chk_box_hide_empty_svrs_label.textfield.SetForLangChange(chk_box_hide_empty_svrs_label.width * all_menus.text_max_width_per * .7f, chk_box_hide_empty_svrs_label.height * all_menus.text_max_height_per,
				chk_box_hide_empty_svrs_label.height, true);
		all_menus.text_fields_for_lang_change.add(chk_box_hide_empty_svrs_label.textfield);
		chk_box_hide_full_svrs_label = new UIElement(chk_box_hide_empty_svrs_label.x + all_menus.spacing + chkboxlabel_width, all_menus.spacing,
				chkboxlabel_width, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_full_svrs_label.textfield = new Text(all_menus.game.gh.strings.not_full.loc, padding_between_chbox_text, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height, 8, 0.35f, font_outline);
		chk_box_hide_full_svrs_label.textfield.color = bright_white;
		chk_box_hide_full_svrs_label.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, 1);
		chk_box_hide_full_svrs_label.textfield.SetForLangChange(chk_box_hide_full_svrs_label.width * all_menus.text_max_width_per * .7f, chk_box_hide_full_svrs_label.height * all_menus.text_max_height_per,
				chk_box_hide_full_svrs_label.height, true);
		all_menus.text_fields_for_lang_change.add(chk_box_hide_full_svrs_label.textfield);
		TextureAtlas.AtlasRegion check = atlas_ui.findRegion("icon_yes");
		float dimension_checkbox = 20, percent_size_cbox_hover = .8f;
		color_black = new Color(0,0,0,1);
		Color color_hover = new Color(percent_size_cbox_hover,percent_size_cbox_hover,percent_size_cbox_hover,1);
		// Each checkbox is 20 square, sits padding_between_chbox_text in from its label's right
		// edge, and is centred vertically: y = label.y + label.height / 2 - 10.
		chk_box_hide_pwd_svrs = new CheckBox(chk_box_hide_pwd_svrs_label.x + chk_box_hide_pwd_svrs_label.width - padding_between_chbox_text - dimension_checkbox,
				chk_box_hide_pwd_svrs_label.y + (chk_box_hide_pwd_svrs_label.height * 0.5f) - (dimension_checkbox * 0.5f), dimension_checkbox, dimension_checkbox, tex_lighting, check);
		chk_box_hide_pwd_svrs.color = new Color(1,1,1,1);
		chk_box_hide_pwd_svrs.color_down = color_hover;
		chk_box_hide_pwd_svrs.click_auto_reset = false;
		chk_box_hide_pwd_svrs.color_check = color_black;
		chk_box_hide_pwd_svrs.copy_cat_from = chk_box_hide_pwd_svrs_label;
		chk_box_hide_empty_svrs = new CheckBox(chk_box_hide_empty_svrs_label.x + chk_box_hide_empty_svrs_label.width - padding_between_chbox_text - dimension_checkbox,
				chk_box_hide_empty_svrs_label.y + (chk_box_hide_empty_svrs_label.height * 0.5f) - (dimension_checkbox * 0.5f), dimension_checkbox, dimension_checkbox, tex_lighting, check);
		chk_box_hide_empty_svrs.color = new Color(1,1,1,1);
		chk_box_hide_empty_svrs.color_down = color_hover;
		chk_box_hide_empty_svrs.click_auto_reset = false;
		chk_box_hide_empty_svrs.color_check = color_black;
		chk_box_hide_empty_svrs.copy_cat_from = chk_box_hide_empty_svrs_label;
		chk_box_hide_full_svrs = new CheckBox(chk_box_hide_full_svrs_label.x + chk_box_hide_full_svrs_label.width - padding_between_chbox_text - dimension_checkbox,
				chk_box_hide_full_svrs_label.y + (chk_box_hide_full_svrs_label.height * 0.5f) - (dimension_checkbox * 0.5f), dimension_checkbox, dimension_checkbox, tex_lighting, check);
		chk_box_hide_full_svrs.color = new Color(1,1,1,1);
		chk_box_hide_full_svrs.color_down = color_hover;
		chk_box_hide_full_svrs.click_auto_reset = false;
		chk_box_hide_full_svrs.color_check = color_black;
		chk_box_hide_full_svrs.copy_cat_from = chk_box_hide_full_svrs_label;
	}
	
	/**
	 * Called whenever the screen is shown and on refresh. It rebuilds the child list from scratch
	 * so repeated calls don't duplicate widgets, clears the selection, hides connect until a
	 * joinable row is chosen, and marks this game as a client rather than a host.
	 */
	public void Init() {
		
		elements = new ArrayList<UIElement>();
		
		add(server_list);
		
		add(btn_refresh);
		
		add(chk_box_hide_pwd_svrs_label);
		add(chk_box_hide_empty_svrs_label);
		add(chk_box_hide_full_svrs_label);
		
		add(chk_box_hide_pwd_svrs);
		add(chk_box_hide_empty_svrs);
		add(chk_box_hide_full_svrs);
		
		servers_scroll_list.selected = -1;
		
		btn_connect.visible = false;
		
		Game.GAME_TYPE = 1;
		Game.IS_HOST = false;
		GameScreen.NOT_USING_MAIN_MENU = false;
		
		// The master is contacted only when no list is held and no connection is underway, so
		// returning to the screen keeps earlier results. Refresh clears servers_retrieved first to
		// force a new request.
		if(!servers_retrieved && ! connnecting_to_master) {
			ConnectToMaster();
		}
		
	}
	
	/**
	 * Builds or updates one row per server that has been pinged, has a name and passes the three
	 * hide filters. With clear_list true every row is rebuilt and the connect button is hidden.
	 * With false, an existing row is found by id_long (the server's timestamp_nanoTime) and only
	 * its cells are replaced, so rows keep their place while replies arrive.
	 */
	public void ShowServers(Boolean clear_list) {
		
		LOG.d("SHOW SERVERS CALLED FROM THREAD: " + Thread.currentThread().getName());
	
		servers_scroll_list.GetScrollOffset();
		if(clear_list) {
			btn_connect.SetVisible(false);
			servers_scroll_list.Reset();
		}
		Color color_even = new Color(0.45f, 0.45f, 0.45f, 1);
		Color color_odd = new Color(0.37f, 0.37f, 0.37f, 1);
		ArrayList<ServerInfo> servers_info = servers_info2;
		LOG.d("servers_info: size: " + servers_info.size());
		for(int i = 0 ; i < servers_info.size() ; i ++) {
			
			// A server is hidden when any ticked filter matches: it has a password, it has zero
			// players, or num_players equals max_players. Example: with "not full" ticked, 8/8 is
			// skipped and 7/8 is shown.
			if(servers_info.get(i).pinged && ! (chk_box_hide_pwd_svrs.selected && servers_info.get(i).pwd) 
					&& !(chk_box_hide_empty_svrs.selected && servers_info.get(i).num_players == 0)
					&& !(chk_box_hide_full_svrs.selected && servers_info.get(i).num_players == servers_info.get(i).max_players)) {
				
				// Entries without a name are skipped, so no row is drawn for them.
				if(servers_info.get(i).name == null) {
					continue;
				}
				
				Boolean found = false;
				UIElement row = null;
				if(!clear_list) {
					

					for(int j = 0 ; j < servers_scroll_list.elements.size() ; j ++) {
						if(servers_scroll_list.elements.get(j).id_long == servers_info.get(i).timestamp_nanoTime) {
							row = servers_scroll_list.elements.get(j);
							found = true;
							break;
						}
					}

				}
				
				// Reuse the existing row: its old cells are removed and rebuilt below with fresh
				// values.
				if(found) {
					row.RemoveAll();
				}
				else {
					// A new row records the server's timestamp_nanoTime for later lookups and its
					// index in servers_info2 for Update's selection handling. The ServerInfo
					// records the row's position in the scroll list in row.
					row = new UIElement(0,0,server_list.width, top_btn_height, tex_lighting);
					row.id_long = servers_info.get(i).timestamp_nanoTime;
					servers_scroll_list.AddItem(row);
					row.id_int_rects = i;
					servers_info.get(i).row = servers_scroll_list.items.size() - 1;
				}
				
				row.ignore_only_children = true;
				
				// Each cell reuses a header button's x and width so values line up under their
				// column.
				UIElement name_field = new UIElement(btn_sort_by_name.x,0.0f,btn_sort_by_name.width, top_btn_height);
				name_field.textfield = new Text(servers_info.get(i).name, padding_left, padding_bottom, name_field.width - padding_left, top_btn_height -padding_bottom, 8, font_size, font);
				name_field.textfield.SetForLangChange(name_field.width * all_menus.text_max_width_per, name_field.height * all_menus.text_max_height_per, name_field.height, true);
				row.add(name_field);
				
				UIElement players_field = new UIElement(btn_sort_by_players.x,0.0f,btn_sort_by_players.width, top_btn_height);
				players_field.textfield = new Text(servers_info.get(i).num_players + " / " + servers_info.get(i).max_players,
						padding_left, padding_bottom, btn_sort_by_players.width - padding_left, top_btn_height -padding_bottom, 8, font_size, font);
				players_field.textfield.SetForLangChange(players_field.width * all_menus.text_max_width_per, players_field.height * all_menus.text_max_height_per, players_field.height, true);
				row.add(players_field);
				
				UIElement ping_field = new UIElement(btn_sort_by_ping.x,0.0f,btn_sort_by_ping.width, top_btn_height);
				ping_field.textfield = new Text(servers_info.get(i).ping + "", padding_left, padding_bottom, btn_sort_by_ping.width - padding_left, top_btn_height -padding_bottom, 8, font_size, font);
				ping_field.textfield.SetForLangChange(ping_field.width * all_menus.text_max_width_per, ping_field.height * all_menus.text_max_height_per, ping_field.height, true);
				row.add(ping_field);
				
				UIElement pwd_field = new UIElement(btn_sort_by_pwd.x, 0.0f,btn_sort_by_pwd.width, top_btn_height);
				// The password column shows "y" for protected servers and nothing otherwise.
				String pwd = "";
				if(servers_info.get(i).pwd)pwd = "y";
				pwd_field.textfield = new Text(pwd, padding_left, padding_bottom, btn_sort_by_pwd.width - padding_left, top_btn_height -padding_bottom, 8, font_size, font);
				pwd_field.textfield.SetForLangChange(pwd_field.width * all_menus.text_max_width_per, pwd_field.height * all_menus.text_max_height_per, pwd_field.height, true);
				row.add(pwd_field);
			}
		}
		
		// Stripes are reapplied over all rows after every change, because filtering and row reuse
		// shift which rows are even or odd.
		for(int i = 0 ; i < servers_scroll_list.elements.size() ; i ++) {
			
			UIElement item = servers_scroll_list.elements.get(i);
			if(i % 2 == 0) {
				item.color = color_even;
			}
			else {
				item.color = color_odd;
			}
		}
		
	}
	
	/**
	 * With name_asc false at first, the first click uses SortByNameDesc, which puts names in
	 * String natural order, and each later click flips the order. The list is rebuilt because rows
	 * hold indexes into servers_info2.
	 */
	public void SortByName() {
		if(name_asc) {
			Collections.sort(servers_info2, new SortByNameAsc());
		}
		else {
			Collections.sort(servers_info2, new SortByNameDesc());
		}
		name_asc = !name_asc;
		ShowServers(true);
	}
	
	/**
	 * The first click uses SortByPlayersDesc, putting the fewest players first; the next click
	 * puts the fullest servers first.
	 */
	public void SortByPlayers() {
		if(players_asc) {
			Collections.sort(servers_info2, new SortByPlayersAsc());
		}
		else {
			Collections.sort(servers_info2, new SortByPlayersDesc());
		}
		players_asc = !players_asc;
		ShowServers(true);
	}
	
	/**
	 * The first click uses SortByPingDesc, putting the lowest ping first.
	 */
	public void SortByPing() {
		if(ping_asc) {
			Collections.sort(servers_info2, new SortByPingAsc());
		}
		else {
			Collections.sort(servers_info2, new SortByPingDesc());
		}
		ping_asc = !ping_asc;
		ShowServers(true);
	}
	
	/**
	 * The first click uses SortByPwdDesc, which sorts "false" before "true", so servers without a
	 * password come first.
	 */
	public void SortByPwd() {
		if(pwd_asc) {
			Collections.sort(servers_info2, new SortByPwdAsc());
		}
		else {
			Collections.sort(servers_info2, new SortByPwdDesc());
		}
		pwd_asc = !pwd_asc;
		ShowServers(true);
	}
	
	/**
	 * Does nothing when no master client has been created yet.
	 */
	public void DisconnectFromMaster() {
		if(client_master != null)client_master.stop();
	}
	
	/**
	 * Starts a fresh server list request. Previous entries are discarded, any old master client is
	 * stopped, and a new client is registered and started. The blocking connect runs on its own
	 * thread, so this returns at once and progress shows through the feedback text and
	 * connnecting_to_master.
	 */
	public void ConnectToMaster() {
		servers_info2 = new ArrayList<ServerInfo>();
		DisconnectFromMaster();
		
		LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");
		client_master = new Client(Game.ClientWriteBufferSize , Game.ObjectBufferSize);
		register_classes.register(client_master);
		client_master.addListener(new Listener(){
			@Override
		    public void connected(Connection connection) {
				LOG.d("ScreenMPServerList: Connected to master server. requesting server list");
				// The request carries this build's version; the master can answer OLD_VERSION,
				// which HandleObjectFromMasterServer handles.
				RegisterClassesForKryo.NetMasterServClientConn conn = new RegisterClassesForKryo.NetMasterServClientConn(Game.VERSION_FLOAT);
				client_master.sendTCP(conn);
		    }
			@Override
		    public void received (Connection connection, Object object) {
		    	// Keep-alive frames are dropped. Everything else is queued for the UI thread
		    	// rather than handled on the network thread.
		    	if(object instanceof FrameworkMessage.KeepAlive) {
		            
		        } else {
		        	server_master_message_queue.add(object);
		        }
		    }
			@Override
			public void disconnected(Connection arg0) {
				LOG.d("ScreenMPServerList: Disconnected from master server.");
				// Clearing this lets Init and refresh contact the master again.
				connnecting_to_master = false;
			}
			@Override
			public void idle(Connection arg0) {
				
			}
		
		});
		// start() runs the client's update thread, which delivers the listener callbacks once
		// connect succeeds.
		client_master.start();
		
		new Thread("ConnectMaster") {
			public void run() {
				
				try {
					connnecting_to_master = true;
					SetFeedBackText(all_menus.game.gh.strings.conn_to_mstr.loc);
					LOG.d("ScreenMPServerList: Connecting to master server....");
					// Blocks for up to TIME_OUT_MASTER_SERVER. On failure the flag is cleared so a
					// later refresh can retry.
					client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
					
			    } catch (IOException e) {
			    	connnecting_to_master = false;
			    	LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
			    	SetFeedBackText(all_menus.game.gh.strings.mstr_svr_unavail.loc);
			    }
				
			}
			
		}.start();
		
	}
	
	
	/**
	 * Runs on the UI thread from ProcessMasterServerMessages. A normal reply carries parallel ips
	 * and ports arrays; each pair becomes a ServerInfo, and all of them are pinged. An empty list
	 * still counts as retrieved, so Init won't reconnect until refresh, and the shown rows are
	 * cleared.
	 */
	public void HandleObjectFromMasterServer(Object object) {
		
		if(object instanceof RegisterClassesForKryo.NetMasterServClientResp) {
			RegisterClassesForKryo.NetMasterServClientResp resp = (RegisterClassesForKryo.NetMasterServClientResp) object;
			// An old version leaves servers_retrieved false, so the next Init tries the master
			// again.
			if(resp.response == RegisterClassesForKryo.NetMasterServClientResp.OLD_VERSION) {
				SetFeedBackText(all_menus.game.gh.strings.your_vers.loc);
				LOG.d("Version is too old, version: " + Game.VERSION_FLOAT + ", server version: ");
			}
			else {
				if(resp.ips.length > 0) {
					LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + resp.ips.length);
					for(int i = 0 ; i < resp.ips.length ; i ++) {
						LOG.d("ScreenMPServerList: HandleObjectFromMasterServer: <" + i + "> " + resp.ips[i] + ", port: " + resp.ports[i]);
						servers_info2.add(new ServerInfo(resp.ips[i], resp.ports[i]));
					}
					servers_retrieved = true;
					// Called on the UI thread. It starts one client thread and one connect thread
					// per server and returns without waiting for replies.
					PingServers();
				}
				else {
					servers_retrieved = true;
					SetFeedBackText(all_menus.game.gh.strings.no_svrs.loc);
					ShowServers(true);
				}
			}	
			// Any reply of this type closes the master connection; its disconnected callback then
			// clears connnecting_to_master.
			client_master.close();
		}
		else {
			LOG.d("ScreenMPServerList: Recieved object from master server we're not handling of type: " + object.getClass());
		}
		
	}
	public void ProcessServerMessages() {

		
		
	}
	
	/**
	 * Drains every queued master message once per Update. poll returns null when the queue is
	 * empty, which ends the loop.
	 */
	public void ProcessMasterServerMessages() {
		while(true) {
			Object message = server_master_message_queue.poll();
			if(message != null) {
				HandleObjectFromMasterServer(message);
			}
			else break;
		}
	}
	
	/**
	 * Pings copies made with Copy, so the loop walks a fixed list even if servers_info2 is
	 * replaced meanwhile. Replies are matched back to servers_info2 by timestamp_nanoTime, so Copy
	 * must keep that value. pinging_servers covers only launching the attempts, so "all servers
	 * contacted" shows as soon as they are started.
	 */
	public void PingServers() {
		
		if(pinging_servers)return;
		
		pinging_servers = true;
		
		SetFeedBackText(all_menus.game.gh.strings.asking_svrs_nfo.loc);
		
		ArrayList<ServerInfo> server_info2_copy = new ArrayList<ServerInfo>();
		for(int i = 0 ; i < servers_info2.size() ; i ++) {
			server_info2_copy.add(servers_info2.get(i).Copy());
		}
		
		for(int i = 0 ; i < server_info2_copy.size() ; i ++) {
			// stop_pinging cuts the loop short when a refresh is pending.
			if(stop_pinging)break;
			PingServer(server_info2_copy.get(i), i);
		}
		
		pinging_servers = false;
		
		SetFeedBackText(all_menus.game.gh.strings.all_svrs_contacted.loc);
		
		// A refresh requested during pinging is carried out here; clearing servers_retrieved makes
		// Init ask the master again.
		if(refresh) {
			refresh = false;
			servers_retrieved = false;
			Init();
		}
		
	}
	
	/**
	 * Starts one ping. Any pinger already running for the same ip and port is stopped and removed
	 * first, so one server never has two. The client's own thread runs KryoNet's update loop, and
	 * ClientConnectNonBlocking connects on another thread with the server port used for both TCP
	 * and UDP. id is the zero-based list index; next_num is the one-based number shown to the
	 * user.
	 */
	public void PingServer(ServerInfo server_info, int id) {

		// remove any servers we're already trying to ping
		for(int i = this.clients_pinging.size() - 1; i > -1; i --) {
			ClientForPing test = this.clients_pinging.get(i);
			if(test.server_info.ip.equals(server_info.ip) && test.server_info.port == server_info.port) {
				LOG.d("SERVERLists: PingServer: found a server already trying to connect to, going to remove them and re-add");
				test.stop();
				this.clients_pinging.remove(i);
			}
		}
		
		ClientForPing client_info = new ClientForPing(Game.ClientWriteBufferSize , Game.ObjectBufferSize, server_info);
		clients_pinging.add(client_info);
		connecting_to_server_for_info = true;
		final int next_num = id + 1;
		
		register_classes.register(client_info);
		client_info.addListener(new Listener(){
			@Override
		    public void connected(Connection connection ) {
				
				// if we don't have a round trip time yet, get it now
				if(client_info.getReturnTripTime() == 0) {
					client_info.updateReturnTripTime();
				}
				
				LOG.d("ScreenMPServerList: Connected to server<" + client_info.server_info.row + ">. requesting server basic info");
				Boolean sent = false;
				RegisterClassesForKryo.NetServBasicInfoReq req = new RegisterClassesForKryo.NetServBasicInfoReq();
				// The request is encoded by hand with the shared kryo while holding kryo_lock,
				// since other threads use that instance, and is sent as a raw byte array. Replies
				// come back the same way and are decoded in ReceivedFromServerPing.
				synchronized(networking_other.kryo_lock) {
					ByteBufferOutput bb_out = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
					networking_other.kryo.writeClassAndObject(bb_out, req);
					client_info.sendTCP(bb_out.toBytes());
					bb_out.clear();
					sent = true;
				}
				if(sent) {
					LOG.d("ScreenMPServerList: just sent out request!");
				}
				
				
		    }
			@Override
		    public void received(Connection connection, Object object) {
		    	// Keep-alives are ignored. Other objects are handled right here on this client's
		    	// thread, not queued.
		    	if(object instanceof FrameworkMessage.KeepAlive) {
				}
				else HandleObjectFromServerPing(object,client_info);
		    }
			@Override
			public void disconnected(Connection arg0) {
				// Cleared on every pinger disconnect, including clients stopped by the timer in
				// ClientForPing.Update.
				connecting_to_server_for_info = false;
				LOG.d("ScreenMPServerList: Disconnected from master server.");
			}
			
			@Override
			public void idle(Connection arg0) {
				
			}
		});
		
		Thread t = new Thread(client_info);
		t.setName("ClientForPing");
		t.start();
		
		SetFeedBackText(all_menus.game.gh.strings.connecting_to.loc + " " + next_num);
		
		LOG.d("ScreenMPServerList: Connecting to server...." + next_num);
		
		ClientConnectNonBlocking(client_info, NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port, CONNECT_SERVER, next_num);
		
	}
	
	/**
	 * connect blocks until it connects or times out, so it runs on its own thread. A failure with
	 * CONNECT_SERVER reports the one-based server number in the feedback bar; other types just let
	 * the thread end.
	 */
	public void ClientConnectNonBlocking(final Client client, final int timeout, final String host, final int tcpPort, final int udpPort, final int CONNECT_TYPE, final int server_num) {
		
		Thread connect_thread = new Thread("ConnectServer") {
			public void run() {
				try {
					
					client.connect(timeout, host, tcpPort, udpPort);
					
			    } catch (IOException e) {
			    	if(CONNECT_TYPE == CONNECT_SERVER) {
			    		LOG.d("ScreenMPServerList: Could not connect to server " + server_num + "IOException: " + e.getMessage());
				    	SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc + " " + server_num);
				    	connecting_to_server_for_info = false;
			    	}
			    }
			}
			
		};
		
		connect_thread.start();
		
	}
	
	/**
	 * Servers answer pings with encoded byte arrays; anything else is logged and dropped.
	 */
	public void HandleObjectFromServerPing(Object object, ClientForPing client) {
		
		if(object instanceof byte[]) {
			LOG.d("ScreenMPServerList: Recieved byte array from server! now need to take it apart like clientmultibase does");
			byte[] response = (byte[]) object;
			ReceivedFromServerPing(response, client, client.server_info);
		}
		else {
			LOG.d("ScreenMPServerList: Recieved object from server we're not handling of type: " + object.getClass() + ", object: " + object);
		}		
	}
	
	/**
	 * Decodes one or more Kryo objects from a reply while holding kryo_lock. Each NetServBasicInfo
	 * updates the servers_info2 entries with the same timestamp_nanoTime with the name, player
	 * counts, password flag and the connection's round-trip time. It then closes and stops the
	 * pinger and sets server_updated for Update. A KryoException, which Kryo raises when reading
	 * past the end of the buffer, ends the loop quietly.
	 */
	public void ReceivedFromServerPing(byte[] received, final Client connection, ServerInfo server_info) {
    	ByteBufferInput bb_in = new ByteBufferInput(received);
    	synchronized(networking_other.kryo_lock) {
    		Object object;
    		try {
    			object = networking_other.kryo.readClassAndObject(bb_in);
    		}
    		catch(IndexOutOfBoundsException ex) {
    			LOG.d("ServerList: Received byte array from server " + received.length + ", but had issue with readin ght object somehow...");
    			throw ex;
    		}
    		try {
        		
        		while(object != null) {
        			
        			if(object instanceof RegisterClassesForKryo.NetServBasicInfo) {
        				
        				RegisterClassesForKryo.NetServBasicInfo server_info_in = (RegisterClassesForKryo.NetServBasicInfo) object;
        				LOG.d("ScreenMPServerList: Recieved client response from server: NetServBasicInfo");
        				
        				// Every entry is checked, not just the first, so all entries sharing the
        				// timestamp get the result.
        				for(int i = 0 ; i < servers_info2.size() ; i ++) {
        					if(servers_info2.get(i).timestamp_nanoTime == server_info.timestamp_nanoTime)  {
        						servers_info2.get(i).Set(server_info_in.name, server_info_in.num_players, server_info_in.max_players, server_info_in.pwd, connection.getReturnTripTime());
        						LOG.d("ScreenMPServerList: Recieved basic info from server<" + i + ">, adding it's information: " + servers_info2.get(i) + ", max players: " +
            					server_info_in.max_players + ", server name: " + server_info_in.name + ", max players on object: " + servers_info2.get(i).max_players);
        					}
        				}
        				
        				// close our pinger connection
        				connection.close();
        				// close ends the connection and stop ends the client's update thread,
        				// which also ends the thread PingServer started for it.
        				connection.stop();
        				
        				server_updated = true;
        				connecting_to_server_for_info = false;
        			}
        			else {
        				LOG.d("ScreenMPServerList: Recieved Object from server we're not handling of type: " + object.getClass());
        			}
        			
        			// Read the next object packed into the same reply, if there is one.
        			object = networking_other.kryo.readClassAndObject(bb_in);
        			
        		}

    		}
    		catch(KryoException ex) {
    			
    		}
    	}
	}
	
	@Override
	public void Render(SpriteBatch batch, float x, float y, float scale2, CameraAdvanced cam_ui2) {
		

		
		super.Render(batch, x, y, scale2, cam_ui2);
	}
	
	/**
	 * A NullPointerException while drawing text is reported with the batch and camera values, then
	 * rethrown so callers see the same failure.
	 */
	@Override
	public void RenderText(SpriteBatch batcher, float x, float y, float scale, CameraAdvanced cam) {
		
		try {
			super.RenderText(batcher, x, y, scale, cam);
		}
		catch(NullPointerException ex) {
			Game.ainterface.SendCrashReport(ex, "batcher:" + batcher + ",cam:" + cam, true);
			throw ex;
		}
	}
	
	/**
	 * Per-frame driver, skipped entirely while hidden. It publishes the feedback text, handles
	 * master replies, advances ping timeouts, redraws updated rows and updates the children. It
	 * then acts on at most one click from the else-if chain, then on a submitted password, then
	 * polls a pending game connection.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float delta, float x, float y) {
		
		if(!visible)return;
		
		// Copied every frame so text set from network threads appears through the UI thread.
		feedback.textfield.SetText(feedback_text_needed);
		
		ProcessMasterServerMessages();
		
		for(int i = 0 ; i < clients_pinging.size() ; i ++) {
			clients_pinging.get(i).Update(delta);
		}
		// ShowServers(false) patches rows in place, so the list doesn't jump while replies arrive.
		if(server_updated) {
			ShowServers(false);
			server_updated = false;
		}
		
		super.Update(keyboard, cam, delta,  x,  y);
		
		// selected indexes the scroll list items, and id_int_rects maps that row back to its
		// servers_info2 entry. Connect is offered only when the server has a free slot: 7/8 shows
		// it, 8/8 hides it.
		if(servers_scroll_list.selected > - 1 && servers_scroll_list.selected < servers_info2.size()) {
			if(servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).num_players < servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).max_players) {
				btn_connect.visible = true;
			}
			else {
				btn_connect.visible = false;
			}
		}
		
		

		if(servers_info2 != null) {
			if(btn_sort_by_name.Clicked()) {
				SortByName();
			}
			else if(btn_sort_by_players.Clicked()) {
				SortByPlayers();
			}
			else if(btn_sort_by_ping.Clicked()) {
				SortByPing();
			}
			else if(btn_sort_by_pwd.Clicked()) {
				SortByPwd();
			}
			else if(chk_box_hide_pwd_svrs.Clicked()) {
				ShowServers(true);
			}
			else if(chk_box_hide_full_svrs.Clicked()) {
				ShowServers(true);
			}
			else if(chk_box_hide_empty_svrs.Clicked()) {
				ShowServers(true);
			}
			else if(btn_refresh.Clicked()) {
				LOG.d("Button refresh clicked!");
				// Refresh is ignored while the master is being contacted, while a refresh is
				// pending and while servers are being pinged.
				if(!connnecting_to_master && !refresh && !pinging_servers) {
					if(pinging_servers) {
						stop_pinging = true;
						refresh = true;
						LOG.d("ServerList: Button refresh clicked, but pinging_servers still, have to wait");
					}
					else {
						LOG.d("ServerList: Button refresh clicked, going to refresh!");
						// Clearing the rows and servers_retrieved lets Init open a new master
						// connection, and that connection replaces servers_info2.
						servers_scroll_list.Reset();
						servers_retrieved = false;
						Init();
					}
				}
				else {
					LOG.d("ServerList: Button refresh clicked, but master is being contacted connnecting_to_master: " + connnecting_to_master);
				}
			}
			else if(btn_connect.Clicked()) {
				// Every ping client is stopped before joining so none keeps running alongside the
				// game connection.
				for(int i = clients_pinging.size() - 1; i > -1; i --) {
					ClientForPing test = clients_pinging.get(i);
					test.stop();;
					clients_pinging.remove(i);
				}
				
				Game.IS_HOST = false;
				
				// The multiplayer menu's current inputs are saved before connecting.
				all_menus.game.gh.SAVED_GAME_DATA.server_ip = all_menus.menu_multiplayer.input_ip_address.text_no_underdash;
				all_menus.game.gh.SAVED_GAME_DATA.server_port = all_menus.menu_multiplayer.input_port.text_no_underdash;
				all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 = all_menus.menu_multiplayer.drop_down_multi_type.selected;
				all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2 = all_menus.menu_multiplayer.drop_down_join_host.selected;
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
				
				// Reports and throws when the selection lies past the end of the item list.
				if(servers_scroll_list.selected > servers_scroll_list.items.size()) {
					String error = "ServerList: Error: 1549, selected server: " + servers_scroll_list.selected + ", total number of servers: " + servers_scroll_list.items.size();
					RuntimeException ex = new RuntimeException(error);
					Game.ainterface.SendCrashReport(ex, "");
					throw ex;
				}
				
				int server_index;
				
				try {
					server_index = servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects;
				}
				catch(ArrayIndexOutOfBoundsException ex) {
					Game.ainterface.SendCrashReport(ex, "");
				}

				
				// The same check, made against servers_info2 for the index the row stores.
				if(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects > servers_info2.size()) {
					String error = "ServerList: Error: 1556, selected server id: " + servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects + ", total number of servers: " + servers_info2.size();
					RuntimeException ex = new RuntimeException(error);
					Game.ainterface.SendCrashReport(ex, "");
					throw ex;
				}
				
				LOG.d("ServerLists: going to try connecting to server: " + servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).name +
						", servers selected: " + servers_scroll_list.selected);

				if(servers_scroll_list.selected == -1) {
					btn_connect.visible = false;
				}
				else if(!servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).pwd){
					LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
					
					// The global ports are set to the server's port before the game client is
					// created and told to connect.
					NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).port;

					LOG.d("creating client and connecting to client!");
					SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
					// The game client shares this screen's kryo instance and lock.
					Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
					Game.SERVER_JOINED = servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).name;
					// Servers without a password are joined with an empty password; protected
					// servers go through the input box below.
					Game.game_client.Connect(servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).ip, "");
					Game.game_client.reconnect_count = 0;
					
					// From here on, Update polls Game.game_client.state every frame.
					connecting_to_server = true;
				}
				else {
					// The box is prefilled with the last password used and tagged INPUT_PWD so the
					// answer is recognised below.
					input_generalized.ShowInputBox(all_menus.game.gh.strings.svr_pwd.loc.GetText(), Game.SERVER_PWD, "", INPUT_PWD);
				}
			}
		}


		
		// Runs once the player submits the input box. The stored password is reused to prefill the
		// next prompt.
		if(input_generalized.GetTextInputted()) {	
			String text = input_generalized.GetTextAndClear();
			
			if(input_generalized.type == INPUT_PWD) {
				Game.SERVER_PWD = text;
				
				// Uses the current selection, so the row that was chosen when connect was clicked
				// must still be selected.
				NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).port;

				LOG.d("creating client and connecting to client!");
				SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
				Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
				Game.game_client.Connect(servers_info2.get(servers_scroll_list.items.get(servers_scroll_list.selected).id_int_rects).ip, Game.SERVER_PWD);
				Game.game_client.reconnect_count = 0;
				
				connecting_to_server = true;
			}
		}
		
		// Polled every frame until the game starts or a handled disconnect reason clears the flag.
		// A reason not listed below leaves the flag set, so polling continues.
		if(connecting_to_server) {
			if(Game.game_client.state == 1) {
				// still trying to connect
			}
			else if(Game.game_client.state == 2) {
				LOG.d("ServerList: Connected: should be loggin in");
			}
			
			else if(Game.game_client.state == 3) {
				// connected, start the game
				connecting_to_server = false;
				SetFeedBackText(all_menus.game.gh.strings.conn_to_svr.loc.GetText());
				all_menus.SetGameStart(false);
			}
			
			else if(Game.game_client.state == 4) {
				
				// disconnected: show why
				if(Game.game_client.disconnect_reason == 4) {
					LOG.d("ScreenServerLists: timed out connecting to server");
					SetFeedBackText(all_menus.game.gh.strings.conn_timed_out.loc.GetText());
					connecting_to_server = false;
				}
				
				else if(Game.game_client.disconnect_reason == 5) {
					LOG.d("ScreenServerLists: timed out connecting to server");
					SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc.GetText());
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 3) {
					LOG.d("ServerListScreen: server is full!!!");
					SetFeedBackText(all_menus.game.gh.strings.svr_full.loc);
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 1) {
					LOG.d("ServerListScreen: wrong password for this server!!!");
					SetFeedBackText(all_menus.game.gh.strings.wrong_pwd.loc);
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 2) {
					// Reason 2 ends the attempt without changing the feedback text.
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 3) {
					SetFeedBackText(all_menus.game.gh.strings.svr_full.loc.GetText());
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 6) {
					SetFeedBackText(all_menus.game.gh.strings.svr_creative.loc.GetText());
					connecting_to_server = false;
				}
				else if(Game.game_client.disconnect_reason == 7) {
					SetFeedBackText(all_menus.game.gh.strings.svr_not_creat.loc.GetText());
					connecting_to_server = false;
				}
			}
		}
		
	}

	

	/**
	 * Drains the game client's incoming queue, logging each message's type and discarding the
	 * message.
	 */
	void CheckForMessages() {
		
		while(true) {
			NetworkingOther.Message message = Game.game_client.client_message_queue_in.poll();
			if(message != null) {
				Object obj = message.object;
				LOG.d("ServerList: got a message of type: " + obj.getClass());
			}
			else break;
		}
		
	}
	
	
	/**
	 * For strings that are not localised. They get their own LocalizationText, so a shared
	 * localisation entry passed to the other overload before is left as it is.
	 */
	public void SetFeedBackText(String text) {
		LOG.d("ServerList: SetFeedBackText setting feedback text to: " + text);
		feedback_text_needed = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes(text, text));
	}
	/**
	 * Keeps the given object itself rather than a copy; Update shows it on the next frame.
	 */
	public void SetFeedBackText(Localization.LocalizationText text) {
		feedback_text_needed = text;
	}
	
	/**
	 * Replaces the list the screen shows and sorts. Rows built from the old list keep their
	 * indexes until ShowServers(true) runs.
	 */
	public void SetServerInfo(ArrayList<ServerInfo> servers_info2) {
		LOG.d("ServerList: setting server info");
		this.servers_info2 = servers_info2;
	}
	/**
	 * With a null ServerInfo, every pair returns -1 regardless of order, and a null pwd, a server
	 * not yet pinged, goes last. pwd is compared as the text "true" or "false", and the reversed
	 * argument order puts "true" (password servers) first.
	 */
	public class SortByPwdAsc implements Comparator<ServerInfo> {
		
	  @Override
	  public int compare(ServerInfo a, ServerInfo b) {

      if(a == null || b == null)return -1;
      // Worked values: (a null ? 1 : 0) - (b null ? 1 : 0) gives 1 when only a is null, -1 when
      // only b is, and 0 when both are.
      if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
	    
	    return b.pwd.toString().compareTo(a.pwd.toString());
	  }
	}
	
	public class SortByPwdDesc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
			
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
		    
		    // The natural order of the text puts "false" before "true", so servers without a
		    // password come first.
		    return a.pwd.toString().compareTo(b.pwd.toString());
		}
	}
	
	/**
	 * Subtraction puts larger pings first. Example: a.ping = 40, b.ping = 120 gives 80, so a sorts
	 * after b. Entries with a null pwd go last, as in the other comparators.
	 */
	public class SortByPingAsc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
			
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
		    
		    return b.ping - a.ping;
		}
	}
	
	public class SortByPingDesc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
			
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
		    
		    // Smaller pings come first: a.ping = 40 and b.ping = 120 give -80, so a sorts before
		    // b.
		    return a.ping - b.ping;
		}
	}
	
	public class SortByPlayersAsc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
	      
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
	        
	        // Larger player counts come first: a with 2 and b with 6 give 4, so a sorts after b.
	        return b.num_players - a.num_players;
		}
	}
	
	public class SortByPlayersDesc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
	      
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
	        
	        // Fewer players come first: a with 2 and b with 6 give -4.
	        return a.num_players - b.num_players;
		}
	}
	
	/**
	 * Names are compared with String.compareTo in reverse, so names later in Unicode order come
	 * first and upper case sorts apart from lower case. A null name throws. Entries with a null
	 * pwd go last before the names are compared.
	 */
	public class SortByNameAsc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
	      
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
	        
	        return b.name.toString().compareTo(a.name.toString());
		}
	}
	
	public class SortByNameDesc implements Comparator<ServerInfo> {
		
		@Override
		public int compare(ServerInfo a, ServerInfo b) {
	      
	        if(a == null || b == null)return -1;
	        if(a.pwd == null | b.pwd == null)return (a.pwd == null ? 1 : 0) - (b.pwd == null ? 1 : 0);
	        
	        // Natural String order, so "Alpha" precedes "Beta" and upper-case initials come before
	        // lower-case ones.
	        return a.name.toString().compareTo(b.name.toString());
		}
	}
}
