/*
 * Runs the multiplayer menu, where the player picks a connection type (server lists, Wi-Fi by IP,
 * Bluetooth or Wi-Fi P2P ad hoc) from one drop-down and host or join from a second. CreateMenu
 * builds every widget once. Init must follow it: it rebuilds the type list for the platform and
 * game mode and assigns the static index fields. ShowCorrectScreen and Update compare those index
 * fields with drop_down_multi_type.selected to decide which panel shows and which input is
 * handled. Joining by IP creates a Kryo client and sets status_connecting, after which each Update
 * calls UpdateConnecting to poll Game.game_client.state. State is shared with the rest of the game
 * through Game statics (GAME_TYPE, IS_HOST, SERVER_PWD, game_client), SavedGameData and the
 * NetworkKryo port fields.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownList;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.TextInput;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.newmenus.server_list.ServerList;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class MenuMultiPlayer extends Menu {
	AllMenus.ScreenChanger screen_changer;
	ButtonNew btn_back, btn_play;
	float btn_size = 75;
	
	TextureRegion tex_down_arrow;
	
	/**
	 * Indices into drop_down_join_host's choices, in the order CreateMenu passes them: the host
	 * text at 0 and the join text at 1.
	 */
	public final static int HOST = 0;
	public final static int JOIN = 1;
	public DropDownList drop_down_multi_type;
	public DropDownList drop_down_join_host;
	public TextInput input_ip_address, input_port; //for wifi ip con
	TextInput input_pwd;
	Text label_ip_address;
	Text label_ip_address_guess;
	Text label_port;
	Text label_pwd;
	Text status;
	/**
	 * True from the moment a Wi-Fi join starts until UpdateConnecting sees a login or a handled
	 * disconnect reason. While it is true, ShowCorrectScreen hides the Wi-Fi panel, btn_play and
	 * the type drop-down, and back cancels the attempt instead of leaving the menu.
	 */
	public Boolean status_connecting = false;
	/**
	 * Last reconnect count copied from Game.game_client. Whenever the client's count differs from
	 * this one, UpdateConnecting copies it and calls Connect once more, so each increment of the
	 * client's counter produces one retry.
	 */
	int reconnect_count = 0;
	FontRef font;
	NinePatch nine_btn_dark_square;
	
	//server list
	ServerList server_list;
	
	/**
	 * Positions of each connection type inside drop_down_multi_type, assigned by Init to match the
	 * list it builds for the platform and mode. A value of -1 marks a type that is not offered, so
	 * no valid selection index can match it.
	 */
	public static int SERVER_LISTS, WIFI_IP, ANDROID_P2P_ADHOC, BLUETOOTH, GOOGLE_SERVICES, STATUS;
	/**
	 * When true, Init leaves the ad hoc and play-services entries out of the type list.
	 * ANDROID_P2P_ADHOC and GOOGLE_SERVICES then keep indices past the end of the list, and so
	 * does BLUETOOTH on desktop.
	 */
	public static boolean HIDE_ADHOC_AND_GPLAY = true;
	TextureRegion tex_lighting;
	
	//bluetooth ui elements
	UIElement wifi_screen;
	UIElement wifip2p_screen;
	UIElement wifip2p_screen_join;
	
	UIElement bluetooth_screen, bluetooth_screen_join;
	ButtonNew btn_refresh_bluetooth;
	/**
	 * Each entry is a String[] whose [0] is shown as the device name and whose [1] is compared as
	 * the device identity. These lists hold what was last shown, so CheckForBluetoothDevices can
	 * tell whether a new scan differs.
	 */
	ArrayList<String[]> paired_devs, discover_devs;
	/**
	 * Holds paired devices first, then discovered ones, in the same order as the buttons in
	 * scroll_list_BT_devices, so the scroll list's selected index picks the matching device here.
	 * It is null until CheckForBluetoothDevices first finds a change, and that same step is the
	 * only place in this class that fills the scroll list.
	 */
	ArrayList<String[]> paired_and_discovered_devices;
	int selected = -1;
	int selected_type = 0;
	final int TYPE_PAIRED = 0;
	final int TYPE_DISCOVERED = 1;
	ScrollList scroll_list_BT_devices, scroll_list_WifiP2P_devices;
	/**
	 * Size of each device button in both scroll lists. Both Setup methods set it to 6.5 and 1.1
	 * times size_btns_square_nine_patch.
	 */
	float width_btn_multi, height_btn_multi;
	/**
	 * Last Wi-Fi P2P peer list that reported a change. The ad hoc play handler indexes peers_info
	 * with the scroll list's selection, which lines up because the buttons are added in peers_info
	 * order.
	 */
	PeersList peers_list;
	
	//wifi p2p peer check timing
	float check_delay = 0.5f;
	/**
	 * Starts at twice the delay, so on the first Update on the ad hoc join screen check_timer is
	 * 1.0 plus the frame time. That is already above 0.5, so peers are polled at once. After that,
	 * polls happen about every 0.5 s of accumulated time.
	 */
	float check_timer = check_delay*2;
	
	//network related stuff
	AllMenus all_menus;
	/**
	 * Its kryo and kryo_lock are handed to every client this menu creates, for both Bluetooth and
	 * IP join, so those clients share the same kryo object and lock.
	 */
	NetworkingOther networking_other;
	RegisterClassesForKryo register_classes;
	
	/**
	 * Sets nothing. CreateMenu reads all_menus and networking_other, which in this class only the
	 * other constructor assigns.
	 */
	public MenuMultiPlayer(){}
	
	/**
	 * Stores the screen changer and the menu container. It also creates the networking objects
	 * once per menu instance, so later screen switches reuse the same kryo and lock.
	 */
	public MenuMultiPlayer(float _x, float _y, float _width, float _height, AllMenus.ScreenChanger _screen_changer, AllMenus _all_menus) {
		super(_x, _y, _width, _height);
		
		screen_changer = _screen_changer;
		all_menus = _all_menus;
		
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
	}
	
	/**
	 * Builds every widget. Rows are measured down from Game.ad_rectangle.y, with row n at y -
	 * n*(height_btn_multi + spacing). For example, with a height of 60 and spacing of 10, row 3
	 * sits at y - 210, and its label is raised to y - 190. It must run before Init, which adds
	 * these widgets to the menu and replaces the type list; parent_ui is the parent for the text
	 * inputs and receives this menu at the end.
	 */
	public void CreateMenu(CameraAdvanced camera, CameraAdvanced ui_camera, TextureAtlas atlas, TextureAtlas atlas_lighting, FontRef ref, UIElement parent_ui, NinePatch _bg_patch, int game_data_index) {
		nine_btn_dark_square = _bg_patch;
		
		font = ref;
		
		//math out the main buttons permiter around the screen
		btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);
		btn_back.SetColor(all_menus.COLOR_UP);
		btn_back.SetColorDown(all_menus.COLOR_DOWN);
		btn_back.SetBorder();
		
		// Anchored to the right edge (screen width minus one spacing minus the button size),
		// mirroring btn_back's position at the left.
		btn_play = new ButtonNew(ui_camera.width-all_menus.spacing-all_menus.size_btns_square, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas.findRegion("icon_right_arrow"), 0.8f);
		btn_play.SetDownScale(all_menus.btn_down_scale);
		btn_play.SetColor(all_menus.COLOR_UP);
		btn_play.SetColorDown(all_menus.COLOR_DOWN);
		btn_play.SetBorder();
		
		tex_lighting = atlas_lighting.findRegion("lighting");
		
		//setup server list stuff
		server_list = new ServerList(x, y, width, height);
		// The server-list panel covers the same area as this menu and is given btn_play.
		// ShowCorrectScreen hides btn_play while the server-list panel is selected.
		server_list.CreateMenu(camera, ui_camera, atlas, atlas_lighting, ref, this, _bg_patch, game_data_index, btn_play, all_menus);
		
		wifi_screen = new UIElement(x, y, width, height);
		
		//multiplayer type drop down
		drop_down_multi_type = new DropDownList(all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi-all_menus.spacing, all_menus.width_btn_multi, all_menus.height_btn_multi, _bg_patch);
		drop_down_multi_type.color = all_menus.COLOR_UP;
		drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
		drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
		Text[] dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.server_lists.loc, 
				all_menus.game.gh.strings.wifi_ip.loc,
				all_menus.game.gh.strings.g_play_svrcs.loc,
				all_menus.game.gh.strings.bluetooth.loc}, 0.5f, ref, true, false);
		
		drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
		tex_down_arrow = atlas.findRegion("icon_down_arrow");
		
		for(int i = 0; i < dd_text_elements.length; i++)
		{
			// Each choice text is registered for language changes, with its maximum size scaled
			// from its current size by text_max_width_per and text_max_height_per.
			dd_text_elements[i].SetForLangChange(all_menus.text_max_width_per*dd_text_elements[i].width, all_menus.text_max_height_per*dd_text_elements[i].height,
					dd_text_elements[i].height, true);
			all_menus.text_fields_for_lang_change.add(dd_text_elements[i]);
			all_menus.text_fields_for_lang_change.add(dd_text_elements[i]);
		}
		
		//host/join drop down
		drop_down_join_host = new DropDownList(all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*2-all_menus.spacing*2, all_menus.width_btn_multi*0.5f, all_menus.height_btn_multi, _bg_patch);
		drop_down_join_host.color = all_menus.COLOR_UP;
		drop_down_join_host.color_down = all_menus.COLOR_DOWN;
		drop_down_join_host.color_choices = all_menus.COLOR_DOWN;
		Text[] dd_text_elements2 = drop_down_join_host.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.host.loc, all_menus.game.gh.strings.join.loc}, 0.5f, ref, true, false);
		
		drop_down_join_host.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
		drop_down_join_host.SetTexInside(tex_down_arrow, 0.2f);
		// Puts the down arrow at the right edge, inset by a tenth of its own width: x = width -
		// 1.1 * arrowWidth.
		drop_down_join_host.SetTexInsideX(drop_down_join_host.width-(tex_down_arrow.getRegionWidth())*1.1f);
		drop_down_join_host.SetDownScale(drop_down_join_host.down_scale);
		
		for(int i = 0; i < dd_text_elements2.length; i++)
		{
			dd_text_elements2[i].SetForLangChange(all_menus.text_max_width_per*dd_text_elements2[i].width, all_menus.text_max_height_per*dd_text_elements2[i].height,
					dd_text_elements2[i].height, true);
			all_menus.text_fields_for_lang_change.add(dd_text_elements2[i]);
			all_menus.text_fields_for_lang_change.add(dd_text_elements2[i]);
		}
		
		//ip address
		float half_width = (ui_camera.width-all_menus.spacing*2-all_menus.spacing)/2;
		// half_width splits the screen, minus three spacings, into two columns. Labels start at
		// the left spacing and inputs start half_width + spacing to the right. For example, a
		// screen width of 1280 with a spacing of 10 gives (1280 - 30) / 2 = 625. Rows 3, 4 and 5
		// hold the IP, port and password, and each label is raised 20 units above its row.
		label_ip_address = new Text(all_menus.game.gh.strings.svr_ip.loc, all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*3-all_menus.spacing*3+20, half_width, all_menus.height_btn_multi, 16, 0.5f, font);
		label_port = new Text(all_menus.game.gh.strings.svr_port.loc, all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*4-all_menus.spacing*4+20, half_width, all_menus.height_btn_multi, 16, 0.5f, font);
		label_pwd = new Text(all_menus.game.gh.strings.svr_pwd.loc, all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*5-all_menus.spacing*5+20, half_width, all_menus.height_btn_multi, 16, 0.5f, font);
		label_ip_address.SetForLangChange(label_ip_address.width*all_menus.text_max_width_per, label_ip_address.height*all_menus.text_max_height_per,
				label_ip_address.height, false);
		all_menus.text_fields_for_lang_change.add(label_ip_address);
		
		label_port.SetForLangChange(label_port.width*all_menus.text_max_width_per, label_port.height*all_menus.text_max_height_per,
				label_port.height, false);
		all_menus.text_fields_for_lang_change.add(label_port);
		
		label_pwd.SetForLangChange(label_pwd.width*all_menus.text_max_width_per, label_pwd.height*all_menus.text_max_height_per,
				label_pwd.height, false);
		all_menus.text_fields_for_lang_change.add(label_pwd);
		
		
		// Shares row 3 with the IP label; ShowCorrectScreen shows this one when hosting and the IP
		// label when joining. It is sized from label_pwd, which has the same dimensions.
		label_ip_address_guess = new Text("Your IP Guess: not found yet", all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*3-all_menus.spacing*3+20, half_width, all_menus.height_btn_multi, 16, 0.5f, font);
		label_ip_address_guess.SetForLangChange(label_pwd.width*all_menus.text_max_width_per, label_pwd.height*all_menus.text_max_height_per,
				label_pwd.height, false);
		all_menus.text_fields_for_lang_change.add(label_ip_address_guess);
		
		// Must come after label_ip_address_guess and label_pwd exist, because the background
		// thread this starts reads and writes both.
		GuessIPAddress();
		input_ip_address = new TextInput(label_ip_address.x+half_width+all_menus.spacing,  Game.ad_rectangle.y-all_menus.height_btn_multi*3-all_menus.spacing*3, half_width, all_menus.height_btn_multi, tex_lighting, font, 0.5f, atlas_lighting, parent_ui);
		input_ip_address.color = new Color(0, 0, 0, 1);
		input_ip_address.textfield.color = new Color(1, 1, 1, 1);
		input_ip_address.max_chars = 32;
		// Restores the last address saved by the play handler.
		input_ip_address.SetText(SavedGameData.server_ip);
		input_ip_address.textfield.SetForLangChange(all_menus.text_max_width_per*input_ip_address.width, input_ip_address.height*all_menus.text_max_height_per,
				input_ip_address.height, true);
		all_menus.text_fields_for_lang_change.add(input_ip_address.textfield);
		
		input_port = new TextInput(label_ip_address.x+half_width+all_menus.spacing,  Game.ad_rectangle.y-all_menus.height_btn_multi*4-all_menus.spacing*4, half_width, all_menus.height_btn_multi, tex_lighting, font, 0.5f, atlas_lighting, parent_ui);
		input_port.color = new Color(0, 0, 0, 1);
		input_port.textfield.color = new Color(1, 1, 1, 1);
		input_port.max_chars = 32;
		input_port.SetText(SavedGameData.server_port);
		// The saved port is applied to both Kryo ports at menu creation. If the saved text is
		// not numeric, both ports fall back to Game.port_def, as in the Enter and play handlers.
		try{
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = Integer.valueOf(SavedGameData.server_port);
		}
		catch(NumberFormatException e)
		{
			NetworkKryo.TcpPort = NetworkKryo.UdpPort = Game.port_def;
		}
		input_port.textfield.SetForLangChange(all_menus.text_max_width_per*input_port.width, input_port.height*all_menus.text_max_height_per,
				input_port.height, true);
		all_menus.text_fields_for_lang_change.add(input_port.textfield);
		
		input_pwd = new TextInput(label_ip_address.x+half_width+all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*5-all_menus.spacing*5, half_width, all_menus.height_btn_multi,  tex_lighting, font, 0.5f, atlas_lighting, parent_ui);
		input_pwd.color = new Color(0, 0, 0, 1);
		input_pwd.textfield.color = new Color(1, 1, 1, 1);
		input_pwd.max_chars = 32;
		// The password always starts empty; the play handler copies it into Game.SERVER_PWD but
		// never into SavedGameData.
		input_pwd.SetText("");
		input_pwd.textfield.SetForLangChange(all_menus.text_max_width_per*input_pwd.width, input_pwd.height*all_menus.text_max_height_per,
				input_pwd.height, true);
		all_menus.text_fields_for_lang_change.add(input_pwd.textfield);
		
		status = new Text("", all_menus.spacing, Game.ad_rectangle.y-all_menus.height_btn_multi*6-all_menus.spacing*6+20, half_width, all_menus.height_btn_multi, 16, 0.5f, font);
		status.SetForLangChange(status.width*all_menus.text_max_width_per, status.height*all_menus.text_max_height_per,
				status.height, false);
		all_menus.text_fields_for_lang_change.add(status);
		
		// The Wi-Fi panel groups the labels, inputs, status line and host/join drop-down, so
		// ShowCorrectScreen can show or hide them together.
		wifi_screen.addCompartment(status);
		wifi_screen.addCompartment(label_pwd);
		wifi_screen.addCompartment(label_port);
		wifi_screen.addCompartment(label_ip_address);
		wifi_screen.addCompartment(label_ip_address_guess);
		wifi_screen.addCompartment(input_pwd);
		wifi_screen.addCompartment(input_port);
		wifi_screen.addCompartment(input_ip_address);
		wifi_screen.addCompartment(drop_down_join_host);
		
		// Both setup methods use tex_lighting and font, which are assigned earlier in this method.
		SetupBluetoothJoinScreen(ui_camera);
		SetupWifiP2PJoinScreen(ui_camera);
		parent_ui.add(this);
	}
	
	/**
	 * Builds the Bluetooth panel: the shared host/join drop-down plus a nested join panel holding
	 * the device scroll list and the refresh button. It also resets
	 * Game.BLUETOOTH_CONNECTED_TO_SERVER to false; Update waits for that flag before starting the
	 * game.
	 */
	public void SetupBluetoothJoinScreen(CameraAdvanced ui_camera)
	{
		bluetooth_screen = new UIElement(x, y, width, height);
		
		bluetooth_screen.addCompartment(drop_down_join_host);
		bluetooth_screen_join = new UIElement(0, 0, width, height);
		bluetooth_screen.addCompartment(bluetooth_screen_join);

		paired_devs = new ArrayList<String[]>();
		discover_devs = new ArrayList<String[]>();
		
		Game.BLUETOOTH_CONNECTED_TO_SERVER = false;
		
		width_btn_multi = all_menus.size_btns_square_nine_patch*6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch*1.1f;
		
		float scroll_bar_width = 10;
		// Centred horizontally: the left edge is at half the screen width minus half a button. The
		// list is one button wide plus the scroll bar and 2 units, and 320 tall.
		scroll_list_BT_devices = new ScrollList(ui_camera.width*0.5f-width_btn_multi*0.5f, 0, width_btn_multi+scroll_bar_width+2, 320, null);
		scroll_list_BT_devices.highlight_item = true;
		scroll_list_BT_devices.highlight_color = new Color(1, 0, 0, 1);
		scroll_list_BT_devices.padding = 2;
		// Clicks are not consumed by the list; Update polls each device button's Clicked itself to
		// reveal btn_play.
		scroll_list_BT_devices.DONT_HANDLE_CLICKS = true;
		scroll_list_BT_devices.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1));
		bluetooth_screen_join.add(scroll_list_BT_devices);
		
		float btn_refresh_w_mul = 3;
		// Places the refresh button just left of btn_play: screen width minus spacing, the play
		// button, another spacing and its own width of three squares. For example, with a width of
		// 1280, spacing of 10 and a square of 75, x = 1280 - 10 - 75 - 10 - 225 = 960.
		float btn_x = ui_camera.width-all_menus.spacing-all_menus.size_btns_square-all_menus.spacing-all_menus.size_btns_square*btn_refresh_w_mul;
		btn_refresh_bluetooth = new ButtonNew(btn_x, all_menus.spacing, all_menus.size_btns_square*btn_refresh_w_mul, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_refresh_bluetooth.textfield = new Text(all_menus.game.gh.strings.refresh.loc, 0, 0, btn_refresh_bluetooth.width, btn_refresh_bluetooth.height,
				1, 0.5f, font);
		btn_refresh_bluetooth.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, all_menus.btn_down_big_scale);
		btn_refresh_bluetooth.textfield.SetForLangChange(all_menus.text_max_width_per*btn_refresh_bluetooth.width, all_menus.text_max_height_per*btn_refresh_bluetooth.height,
				btn_refresh_bluetooth.height, true);
		bluetooth_screen_join.add(btn_refresh_bluetooth);
	}
	
	/**
	 * Same layout as the Bluetooth join panel but without a refresh button, because Update polls
	 * P2P peers on a timer instead.
	 */
	public void SetupWifiP2PJoinScreen(CameraAdvanced ui_camera)
	{
		wifip2p_screen = new UIElement(x, y, width, height);
		
		wifip2p_screen.addCompartment(drop_down_join_host);
		wifip2p_screen_join = new UIElement(0, 0, width, height);
		wifip2p_screen.addCompartment(wifip2p_screen_join);
		
		width_btn_multi = all_menus.size_btns_square_nine_patch*6.5f;
		height_btn_multi = all_menus.size_btns_square_nine_patch*1.1f;
		float scroll_bar_width = 10;
		
		scroll_list_WifiP2P_devices = new ScrollList(ui_camera.width*0.5f-width_btn_multi*0.5f, 0, width_btn_multi+scroll_bar_width+2, 320, null);
		scroll_list_WifiP2P_devices.highlight_item = true;
		scroll_list_WifiP2P_devices.highlight_color = new Color(1, 0, 0, 1);
		scroll_list_WifiP2P_devices.padding = 2;
		scroll_list_WifiP2P_devices.DONT_HANDLE_CLICKS = true;
		scroll_list_WifiP2P_devices.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1));
		wifip2p_screen_join.add(scroll_list_WifiP2P_devices);
	}
	
	public void GuessIPAddress()
	{
		new Thread(){ public void run() {
			
			String ip_guess = "CANT'T FIND";
			Enumeration e;
			
			try {
							
				int i = 0;
				// May throw SocketException, which is caught below; ip_guess then keeps whatever
				// was assigned before the failure, and the label is still updated.
				e = NetworkInterface.getNetworkInterfaces();
			    
				boolean done = false;
				while(e.hasMoreElements() && !done)
				{
				    NetworkInterface n = (NetworkInterface) e.nextElement();
				    Enumeration ee = n.getInetAddresses();
				    
				    while (ee.hasMoreElements() && !done)
				    {
				        InetAddress i2 = (InetAddress) ee.nextElement();
				        
				        ip_guess = i2.getHostAddress();
				        
				        if(ip_guess.substring(0, 3).equals("192"))
				        {
				        		// Setting done stops both the inner and the outer loop, because
				        		// both conditions test it.
				        		done = true;
				        		LOG.d("MenuMultiPlayer: found IP address beginning with 192!!: "+ip_guess);
				        }
				        else
				        {
				        		LOG.d("MenuMultiPlayer: trying to find ip address: "+i);
				        		i++;
				        		
				        		try {
									Thread.sleep(10);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
				        }
				    
				    }
				}
				
				
				
			} catch (SocketException e1) {
				e1.printStackTrace();
			}  
			LOG.d("MenuMultiPlayer: SetupIPAdress: guessing IP is: "+ip_guess);
			// Written from the background thread, not from the thread running Update and Render.
			label_ip_address_guess.text = "Your IP Guess: "+ip_guess;
			
			
			// Diagnostic text attached to the crash report if refitting the new label text fails.
			String lang_info = "lang="+SavedGameData.LANG_SELECTED+", text: "+label_ip_address_guess.GetText()+
					", height:"+label_pwd.height*all_menus.text_max_height_per+",width:"+label_pwd.width*all_menus.text_max_width_per;
			
			// The guessed text can differ in length from the placeholder, so the label is
			// refitted. The three exception types are caught and reported, so they do not escape
			// run() and end the thread with an uncaught exception.
			try {
				label_ip_address_guess.SetForLangChange(label_pwd.width*all_menus.text_max_width_per, label_pwd.height*all_menus.text_max_height_per,
						label_pwd.height, false);
			}
			catch(ArrayIndexOutOfBoundsException a)
			{
				Game.ainterface.SendCrashReport(a, lang_info);
			}
			catch (IllegalArgumentException e1)
			{
				Game.ainterface.SendCrashReport(e1, lang_info);			
			}
			catch(IndexOutOfBoundsException e1)
			{
				Game.ainterface.SendCrashReport(e1, lang_info);
			}
			
		}}.start();
	}


	
	/**
	 * Clears the child list and re-adds back and play, then builds the type list. Creative mode
	 * offers Wi-Fi IP, plus Bluetooth except on iOS or desktop. Other modes start with server
	 * lists and Wi-Fi IP and add entries by platform and HIDE_ADHOC_AND_GPLAY. The index fields
	 * are set in the same branches, and then saved drop-down choices are restored if they are
	 * still in range.
	 */
	public void Init(TextureAtlas atlas, CameraAdvanced camera)
	{
		elements = new ArrayList<UIElement>();
		add(btn_back);
		add(btn_play);
		
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
		{
			// Server lists are not offered in creative mode, so this branch neither initialises
			// nor adds server_list.
			SERVER_LISTS = -1;
			WIFI_IP = -1;
			GOOGLE_SERVICES = -1;
			// The later assignment takes effect, so WIFI_IP ends as 0, the first entry in every
			// creative list.
			WIFI_IP = 0;
			ANDROID_P2P_ADHOC = -1;
			BLUETOOTH = 1;
			STATUS = 3;
			
			LOG.d("setting up multiplayer for creative!!!!");
			Text[] dd_text_elements;
			// On iOS and on desktop the list has the single Wi-Fi entry, and BLUETOOTH is set to
			// -1 so ShowCorrectScreen never takes the Bluetooth branch.
			if(Game.APP_STORE == Game.IOS)
			{
				BLUETOOTH = -1;
				dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.wifi_ip.loc}, 0.5f, font, true, false);
			}
			else if(Game.DESKTOP_MODE)
			{
				BLUETOOTH = -1;
				dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.wifi_ip.loc}, 0.5f, font, true, false);
			}
			else
			{
				// Two entries, Wi-Fi at 0 and Bluetooth at 1, matching WIFI_IP and BLUETOOTH.
				dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.bluetooth.loc}, 0.5f, font, true, false);
			}
			
			for(int i = 0; i < dd_text_elements.length; i++)
			{
				dd_text_elements[i].SetForLangChange(all_menus.text_max_width_per*dd_text_elements[i].width, all_menus.text_max_height_per*dd_text_elements[i].height,
						dd_text_elements[i].height, true);
				all_menus.text_fields_for_lang_change.add(dd_text_elements[i]);
			}
			
			drop_down_multi_type.color = all_menus.COLOR_UP;
			drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
			drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
			drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
			drop_down_multi_type.tex_inside = null;
			drop_down_multi_type.SetTexInside(tex_down_arrow, 0.1f);
			drop_down_multi_type.SetTexInsideX(drop_down_multi_type.width-(tex_down_arrow.getRegionWidth())*1.1f);
			drop_down_multi_type.SetDownScale(drop_down_multi_type.down_scale);
			
			// Both calls select index 0, because WIFI_IP is 0 in this branch.
			drop_down_multi_type.SelectElement(0);
			drop_down_multi_type.SelectElement(WIFI_IP);
			
		}
		else
		{
			// Server lists and Wi-Fi IP are always the first two entries outside creative mode.
			SERVER_LISTS = 0;
			WIFI_IP = 1;
			
			if(Game.ANDROID_ADHOC_NOT_NULL)
			{
				BLUETOOTH = 2;
				ANDROID_P2P_ADHOC = 3;
				GOOGLE_SERVICES = 4;
				STATUS = 5;
				Text[] dd_text_elements;
				
				if(!HIDE_ADHOC_AND_GPLAY)
				{
					dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.server_lists.loc, 
							all_menus.game.gh.strings.wifi_ip.loc,
							all_menus.game.gh.strings.adhoc.loc,
							all_menus.game.gh.strings.bluetooth.loc,
							all_menus.game.gh.strings.g_play_svrcs.loc}, 0.5f, font, true, false);
				}
				else
				{
					// On desktop only the first two entries exist, so BLUETOOTH (2) and the later
					// indices fall past the end of the list.
					if(Game.DESKTOP_MODE)
					{
						dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{
								all_menus.game.gh.strings.server_lists.loc, 
								all_menus.game.gh.strings.wifi_ip.loc}, 0.5f, font, true, false);
						STATUS = 2;
					}
					else
					{
						// Three entries: server lists 0, Wi-Fi 1 and Bluetooth 2, matching the
						// indices set above.
						dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{
								all_menus.game.gh.strings.server_lists.loc, 
								all_menus.game.gh.strings.wifi_ip.loc, 
								all_menus.game.gh.strings.bluetooth.loc}, 0.5f, font, true, false);
						STATUS = 2;
					}
				
				}
				
				for(int i = 0; i < dd_text_elements.length; i++)
				{
					dd_text_elements[i].SetForLangChange(all_menus.text_max_width_per*dd_text_elements[i].width, all_menus.text_max_height_per*dd_text_elements[i].height,
							dd_text_elements[i].height, true);
					all_menus.text_fields_for_lang_change.add(dd_text_elements[i]);
				}
			}
			else
			{
				// Without ad hoc support, Bluetooth and play services take positions 2 and 3,
				// which is the order of the four-entry list below.
				ANDROID_P2P_ADHOC = -1;	
				BLUETOOTH = 2;
				GOOGLE_SERVICES = 3;
				STATUS = 4;
				
				Text[] dd_text_elements;
				
				if(Game.APP_STORE == Game.IOS)
				{
					// The iOS build offers only server lists and Wi-Fi IP.
					dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{
							all_menus.game.gh.strings.server_lists.loc, 
							all_menus.game.gh.strings.wifi_ip.loc}, 0.5f, font, true, false);
					
					STATUS = 2;
				}
				else if(!HIDE_ADHOC_AND_GPLAY)
				{
					dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{all_menus.game.gh.strings.server_lists.loc, 
							all_menus.game.gh.strings.wifi_ip.loc,
							all_menus.game.gh.strings.bluetooth.loc,
							all_menus.game.gh.strings.g_play_svrcs.loc}, 0.5f, font, true, false);
				}
				else
				{
					
					if(Game.DESKTOP_MODE)
					{
						dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{
								all_menus.game.gh.strings.server_lists.loc, 
								all_menus.game.gh.strings.wifi_ip.loc}, 0.5f, font, true, false);
								
						STATUS = 2;
					}
					else
					{
						dd_text_elements = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[]{
								all_menus.game.gh.strings.server_lists.loc, 
								all_menus.game.gh.strings.wifi_ip.loc, 
								all_menus.game.gh.strings.bluetooth.loc}, 0.5f, font, true, false);
						STATUS = 2;
					}
					
				}
				
				for(int i = 0; i < dd_text_elements.length; i++)
				{
					dd_text_elements[i].SetForLangChange(all_menus.text_max_width_per*dd_text_elements[i].width, all_menus.text_max_height_per*dd_text_elements[i].height,
							dd_text_elements[i].height, true);
					all_menus.text_fields_for_lang_change.add(dd_text_elements[i]);
				}
			}
			
			drop_down_multi_type.color = all_menus.COLOR_UP;
			drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
			drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
			drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
			drop_down_multi_type.tex_inside = null;
			drop_down_multi_type.SetTexInside(tex_down_arrow, 0.1f);
			drop_down_multi_type.SetTexInsideX(drop_down_multi_type.width-(tex_down_arrow.getRegionWidth())*1.1f);
			drop_down_multi_type.SetDownScale(drop_down_multi_type.down_scale);
			
			drop_down_multi_type.SelectElement(0);
			
			//init server lists
			server_list.Init();
			// Only this branch initialises the server list and adds it as a child. In creative
			// mode ShowCorrectScreen only ever sets it hidden, because SERVER_LISTS is -1.
			addCompartment(server_list);
			
			drop_down_multi_type.SelectElement(SERVER_LISTS);
		}
		
		// Sets panel visibility for the default selection before the panels are added.
		ShowCorrectScreen();
		addCompartment(wifi_screen); //host or join online
		addCompartment(wifip2p_screen); //host or join wifi p2p
		addCompartment(bluetooth_screen); //host or join bluetooth
		addCompartment(drop_down_multi_type);
		
		LOG.d("MenuMultiplayer: Init: drop down1 being loaded as: "+SavedGameData.multiplayer_dd1+", elements size: "+drop_down_multi_type.elements.size());
		
		// A saved index is applied only if it fits the list just built, so a choice saved under
		// another mode or platform is ignored. For example, a saved 2 (Bluetooth) on a desktop
		// list of two entries fails 2 < 2, and server lists stay selected.
		if(SavedGameData.multiplayer_dd1 > -1 && SavedGameData.multiplayer_dd1 < drop_down_multi_type.choices.length)
			drop_down_multi_type.SelectElement(SavedGameData.multiplayer_dd1);
		
		if(SavedGameData.multiplayer_dd2 > -1 && SavedGameData.multiplayer_dd2 < drop_down_join_host.choices.length)
			drop_down_join_host.SelectElement(SavedGameData.multiplayer_dd2);
		
		
		// Runs again because restoring the saved choices may have changed the type or the
		// host/join selection since the earlier call.
		ShowCorrectScreen();
	}
	
	/**
	 * Hides all four panels, then shows the one whose index equals the current type selection. It
	 * also writes Game.GAME_TYPE (1 for server lists and Wi-Fi, 4 for Bluetooth, 3 for ad hoc)
	 * and, for Wi-Fi, Game.IS_HOST. It runs on every drop-down change and after back cancels a
	 * join, so the Bluetooth and ad hoc branches repeat their platform start calls each time. If
	 * no index matches, every panel stays hidden and btn_play keeps its previous visibility.
	 */
	public void ShowCorrectScreen()
	{
		server_list.visible = false;
		wifi_screen.visible = false;
		bluetooth_screen.visible = false;
		wifip2p_screen.visible = false;
		
		LOG.d("MenuMultiplayer: ShowCorrect screen: drop_down_multi_type.selected: "+drop_down_multi_type.selected);
		
		if(drop_down_multi_type.selected == SERVER_LISTS)
		{
			server_list.visible = true;
			Game.GAME_TYPE = 1; //set game type
			
			//hide play button
			btn_play.visible = false;
		}
		else if(drop_down_multi_type.selected == WIFI_IP) //if choosing WIFI ip address
		{
			Game.GAME_TYPE = 1; //set game type
			
			wifi_screen.visible = true;
			
			// A host needs no server address, so the IP input and label give way to the host's own
			// guessed address on the same row.
			if(drop_down_join_host.selected == HOST) //if host is selected
			{
				Game.IS_HOST = true;
				input_ip_address.visible = false;
				label_ip_address.visible = false;
				label_ip_address_guess.visible = true;
			}
			else //if joining
			{
				Game.IS_HOST = false;
				input_ip_address.visible = true;
				label_ip_address.visible = true;
				label_ip_address_guess.visible = false;
			}
			// Hiding the inputs, play and type choice during a join stops the settings from
			// changing mid-connect; back is then the only way out.
			if(status_connecting)
			{
				wifi_screen.visible = false;
				btn_play.visible = false;
				drop_down_multi_type.visible = false;
			}
			else
			{
				btn_play.visible = true;
				drop_down_multi_type.visible = true;
			}
		}
		else if(drop_down_multi_type.selected == BLUETOOTH) // selected bluetooth for multiplay
		{
				Game.GAME_TYPE = 4;
				
				LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
				Game.ainterface.TrackPageView("MULTI_BLUETOOTH");	
				// The platform layer returns the Bluetooth client, which is built with this menu's
				// shared kryo and lock and becomes the game-wide client.
				Game.game_client = Game.ainterface.StartBluetooth(networking_other.kryo, networking_other.kryo_lock);
				
				bluetooth_screen.visible = true;
				if(drop_down_join_host.selected == HOST)
				{
					btn_play.visible = true;
					scroll_list_BT_devices.visible = false;
				}
				else
				{
	
					Game.ainterface.BluetoothJoin(); //set state to bluetooth join!!!
	
					scroll_list_BT_devices.visible = true;
					btn_play.visible = false;
					// On join, play appears only when a device is already selected in a non-empty
					// list; otherwise the device-click loop in Update reveals it.
					if(scroll_list_BT_devices.selected > -1 && scroll_list_BT_devices.elements.size() > 0)
					{
						btn_play.visible = true;
					}
				}
				
				// Runs for both host and join, so the device list is current when the player
				// switches to join.
				CheckForBluetoothDevices(); //these lists will be updated right away
		}
		else if(drop_down_multi_type.selected == ANDROID_P2P_ADHOC)
		{
			Game.GAME_TYPE = 3;
			
			LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
			Game.ainterface.TrackPageView("MULTI_WIFIP2P");
			Game.game_client = Game.ainterface.WifiP2PGetClient(); //get client if not yet exists
			Game.ainterface.WifiP2PEnable();
			
			wifip2p_screen.visible = true;
			if(drop_down_join_host.selected == HOST)
			{
				btn_play.visible = true;
				scroll_list_WifiP2P_devices.visible = false;
			}
			else
			{
				// Joining starts peer discovery; the results arrive through the timed
				// CheckForWifiP2PDevices polls in Update.
				Game.ainterface.WifiP2PDiscoverPeers();
				
				scroll_list_WifiP2P_devices.visible = true;
				btn_play.visible = false;
				if(scroll_list_WifiP2P_devices.selected > -1 && scroll_list_WifiP2P_devices.elements.size() > 0)
				{
					btn_play.visible = true;
				}
			}
		}
		
	}
	
	@Override
	public void Render(SpriteBatch batch, float camera_x, float camera_y, float camera_zoom, CameraAdvanced ui_cam)
	{
		super.Render(batch, camera_x, camera_y, camera_zoom, ui_cam);
	}
	
	/**
	 * Does nothing while hidden. After the base update it handles, in order: drop-down changes,
	 * back, the input for the selected type, and finally the connection poll if a join is running.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float time, float screen_x, float screen_y)
	{
		if(!visible) //if not visible
			return;
		
		super.Update(keyboard, camera, time, screen_x, screen_y);
		
		// A change in either drop-down re-runs ShowCorrectScreen, which may start Bluetooth or ad
		// hoc services again.
		if(drop_down_multi_type.Changed() || drop_down_join_host.Changed())
		{
			LOG.d("showing correct screen!");
			ShowCorrectScreen();
		}
		
		// Back first closes whichever of the three on-screen keyboards is open, one per press.
		// Only when none is open does it leave the menu or cancel a join, and in both of those
		// cases it also disconnects the server list from its master.
		if(btn_back.Clicked() || Game.BackPressed()) //hit back. also hook onto back press
		{
			if(input_ip_address.input_generalized.Visible()) //if keyboard is up
			{
				input_ip_address.input_generalized.BackHit();	
			}
			else if(input_port.input_generalized.Visible()) //if keyboard is up
			{
				input_port.input_generalized.BackHit();
			}
			else if(input_pwd.input_generalized.Visible()) //if keyboard is up
			{
				input_pwd.input_generalized.BackHit();
			}
			else 
			{
				server_list.DisconnectFromMaster();
				
				if(!status_connecting) //go back to character select
				{
					LOG.d("changing screen to character select!!");
					screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
				}
				else //disconnect
				{
					//go back and stop trying to connect
					status_connecting = false;
					Game.game_client.Disconnect();
					ShowCorrectScreen(); //hide wifi connection stuff
				}
				
			}
		}
		
		if(drop_down_multi_type.selected == WIFI_IP)
		{
			// Enter in the port field parses and checks the text with Constants.PortValid and
			// applies it to both Kryo ports. Text that fails to parse, such as "abc", or a number
			// PortValid rejects, falls back to Game.port_def with an alert.
			if(input_port.EnterHit())
			{
				try{
					int p = Integer.valueOf(input_port.text_no_underdash);
					if(Constants.PortValid(p)){ NetworkKryo.UdpPort = p; NetworkKryo.TcpPort = p; }
					else
					{
						Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: "+Game.port_def, "ok");
						NetworkKryo.TcpPort = Game.port_def;
						NetworkKryo.UdpPort = Game.port_def;
					}
				}
				catch(NumberFormatException e)
				{
					Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: "+Game.port_def, "ok");
					NetworkKryo.TcpPort = Game.port_def;
					NetworkKryo.UdpPort = Game.port_def;
				}
				
				// Rewrites the field so it shows the port actually in use after any fallback.
				input_port.SetText(NetworkKryo.TcpPort+"");
			}
			
			// Saves the IP, port and both drop-down choices into SavedGameData before branching;
			// UpdateConnecting writes them to storage once a join logs in.
			if(btn_play.Clicked()) //go to next menu
			{
				server_list.DisconnectFromMaster();
				
				SavedGameData.server_ip = input_ip_address.text_no_underdash; //save out ip
				SavedGameData.server_port = input_port.text_no_underdash; //save out port
				SavedGameData.multiplayer_dd1 = drop_down_multi_type.selected; //save out drop down
				SavedGameData.multiplayer_dd2 = drop_down_join_host.selected; //save out drop down
				
				LOG.d("MenuMultiPlayer: saving out multiplayer_dd2 as option selected :"+drop_down_join_host.selected);
				
				// The port is validated again here because the player may never have pressed Enter
				// in the port field.
				if(drop_down_join_host.selected == HOST) //if host
				{
					Game.SERVER_PWD = input_pwd.text_no_underdash; //set the password
					
					try{
						int p = Integer.valueOf(input_port.text_no_underdash);
						if(Constants.PortValid(p)){ NetworkKryo.UdpPort = p; NetworkKryo.TcpPort = p; }
						else
						{
							Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: "+Game.port_def, "ok");
							NetworkKryo.TcpPort = Game.port_def;
							NetworkKryo.UdpPort = Game.port_def;
						}
					}
					catch(NumberFormatException e)
					{
						Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: "+Game.port_def, "ok");
						NetworkKryo.TcpPort = Game.port_def;
						NetworkKryo.UdpPort = Game.port_def;
					}
					
					input_port.SetText(NetworkKryo.TcpPort+"");
					
					//start as server
					screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
					
				}
				else //join wifi
				{					
					// Any previous client is disconnected before it is replaced, so a second
					// attempt does not leave the old connection running.
					if(Game.game_client != null)
						Game.game_client.Disconnect();

					status_connecting = true;
					status.text = all_menus.game.gh.strings.connecting_to.loc.GetText()+" "+SavedGameData.server_ip;
					// A fresh client for each attempt, sharing this menu's kryo and lock; storing
					// it in Game.game_client is what UpdateConnecting polls.
					ClientMultiplayerKryo kryo_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
					Game.game_client = kryo_client;
					Game.SERVER_PWD = input_pwd.text_no_underdash; //set the password
					LOG.d("MenuMultiPlayer: going to be connecting to server: "+SavedGameData.server_ip+":"+NetworkKryo.TcpPort);
					
					//keep retrying connection until successful
					kryo_client.Connect(SavedGameData.server_ip, Game.SERVER_PWD); //initiate a connection!
					// The client's counter starts from 0 after Connect; UpdateConnecting compares
					// it with this menu's reconnect_count to decide when to call Connect again.
					kryo_client.reconnect_count = 0;
				}
			}
		}
		else if(drop_down_multi_type.selected == BLUETOOTH)
		{
			// Refresh only applies to join, since the device list is hidden when hosting.
			if(drop_down_join_host.selected == JOIN && btn_refresh_bluetooth.Clicked())
			{
				LOG.d("MenuMultiPlayer: checking for bluetooth devices");
				CheckForBluetoothDevices();
			}
			
			if(btn_play.Clicked()) //go to next menu
			{
				LOG.d("Bluetooth: BTN PLAY CLICKED!!!");
				
				if(drop_down_join_host.selected == HOST) //if host
				{
					Game.SERVER_PWD = input_pwd.text_no_underdash; //set the password
					
					//start as server
					screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
				}
				else if(scroll_list_BT_devices.elements.size() > 0 && scroll_list_BT_devices.selected > -1) //join selected
				{					
					// The scroll list index selects from paired_and_discovered_devices, which was
					// built in the same order as the buttons; [0] is the name and [1] is the
					// address passed to BTInitiateConnJoin.
					String bt_name = paired_and_discovered_devices.get(scroll_list_BT_devices.selected)[0];
					String bt_mac = paired_and_discovered_devices.get(scroll_list_BT_devices.selected)[1];
					LOG.d("MenuMultiPlayer: trying to connectr to server with mac address: "+bt_mac+", name: "+bt_name);
					
					Game.ainterface.BTInitiateConnJoin(bt_mac);
				}
			}
			
			// Selecting any device reveals play; the join branch above still checks the selection
			// before connecting.
			for(int i = 0; i < scroll_list_BT_devices.elements.size(); i++)
				if(scroll_list_BT_devices.elements.get(i).Clicked())
					btn_play.visible = true;
			
			// Once the platform layer sets the connected flag and play is visible, the game starts
			// without another click.
			if(Game.BLUETOOTH_CONNECTED_TO_SERVER)
				if(btn_play.visible)
				{
					all_menus.SetGameStart(false);
				}
		}
		else if(drop_down_multi_type.selected == ANDROID_P2P_ADHOC)
		{
			if(drop_down_join_host.selected == JOIN)
			{
				// Peers are polled about every check_delay seconds while on the ad hoc join
				// screen, using the frame time passed to Update.
				check_timer += time;
				if(check_timer > check_delay)
				{
					LOG.d("checking for wifip2p devices");
					check_timer = 0;
					CheckForWifiP2PDevices();
				}
			}
			
			if(btn_play.Clicked()) //go to next menu
			{
				LOG.d("ANDROID_P2P_ADHOC: BTN PLAY CLICKED!!!");
				
				if(drop_down_join_host.selected == HOST) //if host
				{
					Game.SERVER_PWD = input_pwd.text_no_underdash; //set the password
					
					//start as server
					screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
				}
				else if(scroll_list_WifiP2P_devices.elements.size() > 0 && scroll_list_WifiP2P_devices.selected > -1) //join selected
				{					
					// peers_list is non-null here, because the scroll list gains buttons only in
					// the same step that assigns peers_list.
					String name = peers_list.peers_info.get(scroll_list_WifiP2P_devices.selected).name;
					String address = peers_list.peers_info.get(scroll_list_WifiP2P_devices.selected).address_string;
					LOG.d("ScreenWifiP2Pselect: trying to connectr to server with mac address: "+address+", name: "+name);
					Game.ainterface.WifiP2PConnectToDevice(address);
				}
			}
			
			for(int i = 0; i < scroll_list_WifiP2P_devices.elements.size(); i++)
				if(scroll_list_WifiP2P_devices.elements.get(i).Clicked())
					btn_play.visible = true;
			
			// Same start rule as Bluetooth: a connected flag from the platform layer plus a
			// visible play button.
			if(Game.ANDROID_ADHOC_CONNECTED_TO_SERVER)
				if(btn_play.visible)
				{
					LOG.d("MenuMultiplayer: Connected to android adhoc server, and ready to start game!");
					all_menus.SetGameStart(false);
				}
		}
		
		// Polled after input handling, so a back press that cancels the join this frame skips the
		// poll.
		if(status_connecting)
			UpdateConnecting();
	}
	
	/**
	 * Fetches fresh paired and discoverable lists, removes duplicates from the discovered list,
	 * and compares the result with the lists last shown. The scroll list is rebuilt only when some
	 * new entry's [1] is not found in the matching old list.
	 */
	public void CheckForBluetoothDevices()
	{
		//get paired and discovered devices
		ArrayList<String[]> paired_devs_new = Game.ainterface.BTGetPairedDevices();
		// The dedup loop below walks the discovered entries from the end, so remove(j) only shifts
		// entries that have already been checked.
		ArrayList<String[]> discover_devs_new = Game.ainterface.BTGetDiscoverableDevices();
		
		//remove all dups from discover devs
		for(int i = 0; i < paired_devs_new.size(); i++)
			for(int j = discover_devs_new.size()-1; j > -1; j--)
			{
				LOG.d("MenuMultiPlayer: CheckForBluetoothDevices: discovered devices new: "+discover_devs_new.get(j)[0]);
				
				// Within the dedup loop, a discovered entry is dropped when its [1] equals the
				// current paired device's [1], or when its [0] is null.
				if(discover_devs_new.get(j)[1].equals(paired_devs_new.get(i)[1]) || discover_devs_new.get(j)[0] == null)
				{
					LOG.d("MenuMultiPlayer: CheckForBluetoothDevices:removing new discovered device since duplicate: "+discover_devs_new.get(j)[1]+"=="+paired_devs_new.get(i)[1]);
					discover_devs_new.remove(j);
				}
			}
					
		LOG.d("MenuMultiPlayer: discover_devs_new.size: "+discover_devs_new.size()+", old size: "+discover_devs.size());
		// Set by either comparison loop when a new entry's [1] is not found in the old list.
		boolean changed = false; //check to see if we have a changed in our list
		
		//check for paired device changes
		for(int i = 0; i < paired_devs_new.size(); i++)
		{
			boolean found = false;
			for(int j = 0; j < paired_devs.size(); j++)
			{
				if(paired_devs.get(j)[1].equals(paired_devs_new.get(i)[1]))
				{
					found = true;
					break;
				}
			}
			
			if(!found)
				changed = true;
		}
		
		//check for discovered device change
		for(int i = 0; i < discover_devs_new.size(); i++)
		{
			boolean found = false;
			for(int j = 0; j < discover_devs.size(); j++)
			{
				if(discover_devs.get(j)[1].equals(discover_devs_new.get(i)[1]))
				{
					LOG.d("MenuMultiPlayer: found device already in the discovered list!: "+discover_devs.get(j)[1]+", "+discover_devs.get(j)[0]+" new : "+discover_devs_new.get(i)[1]+", "+discover_devs_new.get(i)[0]);
					found = true;
					break;
				}
			}
			
			if(!found)
			{
				LOG.d("MenuMultiPlayer: didn't find  device in the discovered list!: "+discover_devs_new.get(i)[1]+", "+discover_devs_new.get(i)[0]);
				changed = true;
			}
		}
		
		//if lists have changed, repopulate
		if(changed)
		{
			LOG.d("MenuMultiPlayer: list found to be changed");
			// The kept lists are refilled with the new entries, so the next call compares against
			// what is about to be shown.
			discover_devs.clear();
			for(int i = 0; i < discover_devs_new.size(); i++)
				discover_devs.add(discover_devs_new.get(i));
			
			paired_devs.clear();
			for(int i = 0; i < paired_devs_new.size(); i++)
				paired_devs.add(paired_devs_new.get(i));
			
			//combine both lists
			paired_and_discovered_devices = new ArrayList<String[]>();
			for(int i = 0; i < paired_devs.size(); i++)
				paired_and_discovered_devices.add(paired_devs.get(i));
			
			for(int i = 0; i < discover_devs.size(); i++)
				paired_and_discovered_devices.add(discover_devs.get(i));
						
			LOG.d("MenuMultiPlayer: Bluetooth devices changed, updated list of devices: "+paired_and_discovered_devices.size());
			scroll_list_BT_devices.Reset();
			for(int i = 0; i < paired_and_discovered_devices.size(); i++)
			{
				LOG.d("MenuMultiPlayer: Bluetooth device: "+i+": "+paired_and_discovered_devices.get(i)[1]);
				ButtonNew device_button = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
				device_button.color = new Color(0, 0, 0, 1);
				// Indices below the paired count are paired devices. For example, with 2 paired
				// and 1 discovered, buttons 0 and 1 get "(click to play with)" and button 2 gets
				// "(click to connect to)".
				String click_text = i < paired_devs.size() ? "(click to play with)" : "(click to connect to)";
				device_button.textfield = new Text(paired_and_discovered_devices.get(i)[0]+click_text, 0, AllMenus.font_offset, device_button.width, device_button.height,
						1, 0.5f, all_menus.game.gh.localization.font);
				device_button.SetDownScale(AllMenus.btn_down_big_scale);
				scroll_list_BT_devices.AddItem(device_button);
				device_button.textfield.SetForLangChange(all_menus.text_max_width_per*device_button.width, all_menus.text_max_height_per*device_button.height,
						device_button.height, true);
			}
			
		}
		
		LOG.d("MenuMultiPlayer: scroll list size: "+scroll_list_BT_devices.items.size());
	}
	
	/**
	 * Does nothing when the platform returns null or reports no change. Otherwise it adopts the
	 * list, clears its change flag, hands it back to the platform, and rebuilds one button per
	 * peer in peers_info order.
	 */
	public void CheckForWifiP2PDevices()
	{
		PeersList peers_list2 = Game.ainterface.WifiP2PGetPeerList();
		if(peers_list2 != null)
		{
			if(peers_list2.peers_changed)
			{
				peers_list = peers_list2;
				// Clearing the flag means later polls skip the rebuild until the platform marks
				// the list changed again.
				peers_list2.peers_changed = false;
				Game.ainterface.WifiP2PSetPeerList(peers_list); //save peers list
				
				//found devices, show!
				LOG.d("MenuMultiPlayer: wifip2p peers changed size: "+peers_list.peers_info.size());
				scroll_list_WifiP2P_devices.Reset();
				for(int i = 0; i < peers_list.peers_info.size(); i++)
				{
					LOG.d("WifiP2P device: "+i+": "+peers_list.peers_info.get(i).name);
					ButtonNew device_button = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
					device_button.color = new Color(0, 0, 0, 1);
					
					device_button.textfield = new Text(peers_list.peers_info.get(i).name, 0, AllMenus.font_offset, device_button.width, device_button.height,
							1, 0.5f, all_menus.game.gh.localization.font);
					device_button.SetDownScale(AllMenus.btn_down_big_scale);
					scroll_list_WifiP2P_devices.AddItem(device_button);
					device_button.textfield.SetForLangChange(all_menus.text_max_width_per*device_button.width, all_menus.text_max_height_per*device_button.height,
							device_button.height, true);
				}
			}
		}
	}
	
	/**
	 * Called from Update every frame while status_connecting is true. It acts on
	 * Game.game_client.state: it retries while trying, waits while connected, starts the game
	 * after login, and reports or retries after a disconnect.
	 */
	public void UpdateConnecting()
	{
		LOG.d("MenuMultiPlayer: update connecting!!!!! Game.game_client.state: "+Game.game_client.state);
		
		if(Game.game_client.state == 1) //trying to connect
		{
			if(Game.game_client.state == 1){
				
				// A retry is issued only when the client's counter has moved; the status line then
				// shows the count, for example "(x3)".
				if(reconnect_count != Game.game_client.reconnect_count) //if have different reconn
				{
					reconnect_count = Game.game_client.reconnect_count; //set to correct num
					// The retry reuses the password stored on the client, not the current input
					// field.
					Game.game_client.Connect(SavedGameData.server_ip, Game.game_client.password);
					LOG.d("COULDN't CONNECT, trying again!");
					status.text = all_menus.game.gh.strings.connecting_to.loc.GetText()+" "+
							SavedGameData.server_ip+" (x"+Game.game_client.reconnect_count+")";
				}
			}
			
			// Messages that arrive during connection attempts are drained here so they do not pile
			// up in the queue.
			CheckForMessages();
		}
		else if(Game.game_client.state == 2) //have connected, might be sending pwd
		{
			LOG.d("MenuMultiPlayer: Connected: should be loggin in");
		}
		else if(Game.game_client.state == 3) //have logged in correctly, go to next screen
		{
			LOG.d("MenuMultiPlayer: CORRECT PASSWORD FOUND: GOING INTO GAME!");
			// Persists the IP, port and drop-down choices that the play handler stored, now that
			// the login has succeeded.
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData(); //save out connection settings
			status_connecting = false;
			all_menus.SetGameStart(false);
		}
		else if(Game.game_client.state == 4) //if disconnected
		{
			LOG.d("MenuMultiPlayer: update connecting!!!!! Disconnected from server because:"+(int)Game.game_client.disconnect_reason);
			//tell user why
			
			if(Game.game_client.disconnect_reason == 4)
			{
				// Reason 4 reconnects at once with Game.SERVER_PWD and leaves status_connecting
				// true, so polling continues.
				Game.game_client.Connect(SavedGameData.server_ip, Game.SERVER_PWD);
			}
			else if(Game.game_client.disconnect_reason == 5)
			{
				// Each other handled reason writes its message to status and ends the attempt, so
				// ShowCorrectScreen can show the Wi-Fi widgets again. Reason 5 shows svr_unavail,
				// 3 shows svr_full, 1 shows wrong_pwd, 2 shows the version text, and 6 and 7 show
				// the svr_creative and svr_not_creat texts.
				status.text = all_menus.game.gh.strings.svr_unavail.loc.GetText();
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 3)
			{
				status.text = all_menus.game.gh.strings.svr_full.loc.GetText();
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 1)
			{
				status.text = all_menus.game.gh.strings.wrong_pwd.loc.GetText();
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 2)
			{
				// The version message combines this build's Game.VERSION_MINOR with the server's
				// ClientMultiplayerBase.SERVER_VERSION on a second line.
				status.text = all_menus.game.gh.strings.svr_is_running.loc+" "+Game.VERSION_MINOR+"\n"+
				all_menus.game.gh.strings.svr_vers.loc+": "+ClientMultiplayerBase.SERVER_VERSION;
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 3)
			{
				status.text = all_menus.game.gh.strings.svr_full.loc.GetText();
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 6)
			{
				status.text = all_menus.game.gh.strings.svr_creative.loc.GetText();
				status_connecting = false;
			}
			else if(Game.game_client.disconnect_reason == 7)
			{
				status.text = all_menus.game.gh.strings.svr_not_creat.loc.GetText();
				status_connecting = false;
			}
		}
	}
	
	
	/**
	 * Empties the client's incoming queue on each call, returning once poll yields null. Each
	 * message is only logged by class and then discarded.
	 */
	void CheckForMessages()
	{
		NetworkingOther.Message message;
		while(true)
		{
			message = Game.game_client.client_message_queue_in.poll();
			
			if(message == null)
				return;
			
			LOG.d("MenuMultiPlayer: got a message of type: "+message.object.getClass());
			LOG.d("MenuMultiPlayer: got a message type we aren't handling of type: "+message.object.getClass());
		}
	}
}
