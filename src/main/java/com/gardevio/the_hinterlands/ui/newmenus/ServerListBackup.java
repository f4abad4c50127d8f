/*
 * Fetches a list of game servers from a master server over KryoNet, asks each server for its name,
 * player counts and password flag, shows the results in a sortable and filterable scroll list, and
 * connects the game client to the chosen server. CreateMenu must run before Init: it builds every
 * widget that Init adds, and it creates the message queues that the master listener writes into.
 * KryoNet threads feed data back in two ways. Master replies go through
 * server_master_message_queue, and Update drains them. Ping replies write into servers_info2 under
 * its lock and raise server_updated, and Update turns that flag into a row refresh. servers_info2
 * is the shared list, and every reader and writer synchronizes on it.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.ThreadLocker;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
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

//Reasonable way of handling server list shit
public class ServerListBackup extends UIElement 
{
  /**
   * Supplies layout sizes, colours, localized strings, the list of text fields refitted on
   * language change, and the game object that loads screens.
   */
  AllMenus all_menus;
  /**
   * Owned by the caller and placed below the list; Update shows it only while the selected server
   * has a free player slot.
   */
  UIElement btn_connect;
  /**
   * The "lighting" atlas region, used as the plain fill texture for the window, rows, headers and
   * labels.
   */
  TextureRegion tex_lighting;
  /**
   * Holds the shared kryo instance and its lock, used to encode ping requests, decode ping replies
   * and build the game client.
   */
  NetworkingOther networking_other;
  /**
   * Registers the network classes on every Client this class creates, both the master client and
   * each ping client, before that client starts.
   */
  RegisterClassesForKryo register_classes;
  /**
   * Set once the game client has been told to connect; while it is true, Update reads the game
   * client's state every frame.
   */
  public Boolean connecting_to_server = false;
  
  FontRef font;
  
  /**
   * The window holding the feedback strip, the column headers, a divider and the scroll list of
   * servers.
   */
  Window server_list;
  /**
   * Status strip along the bottom of the window; network threads change its text, so
   * SetFeedBackText locks on this element.
   */
  UIElement feedback;
  
  /**
   * Column headers that sort the list when clicked; their x positions and widths also place the
   * matching cells of every row in ShowServers.
   */
  ButtonNew btn_sort_by_name; //this is the button
  ButtonNew btn_sort_by_players; //this is the button
  ButtonNew btn_sort_by_ping; //this is the button
  ButtonNew btn_sort_by_pwd; //this is the button
  
  /**
   * Set once in CreateServerList and reused for every cell text built in ShowServers, so headers
   * and rows line up.
   */
  float font_size, padding_bottom, padding_left; //this stuff is for columns
  /**
   * The header band is the top 10% of the window, and every server row is made the same height as
   * that band.
   */
  float top_btn_y, top_btn_height;
  
  /**
   * Replaced on each ConnectToMaster call after the previous instance is stopped.
   */
  Client client_master;
  /**
   * Filled on the KryoNet update thread by the master listener and drained on the UI thread by
   * ProcessMasterServerMessages.
   */
  public ConcurrentLinkedQueue<Object> server_master_message_queue;
  public ConcurrentLinkedQueue<Object> server_message_queue;

  /**
   * Set once a master reply has been handled; Init only contacts the master while this is false,
   * so a refresh clears it first.
   */
  public Boolean servers_retrieved = false;
  /**
   * Raised by the connect thread and cleared on failure or disconnect; while true, Init and the
   * refresh button will not start another master request.
   */
  public Boolean connnecting_to_master = false;
  /**
   * pinging_servers stops PingServers from starting a second pass, stop_pinging ends the ping loop
   * early, and refresh makes the ping thread run Init again when it finishes.
   */
  public Boolean pinging_servers = false, stop_pinging = false, refresh = false;
  
  /**
   * Each row stores its server's timestamp_nanoTime in id_long, and the server's index in
   * servers_info2 in id_int_rects.
   */
  ScrollList servers;
  /**
   * The list that Update, the sorts and ShowServers all read; every access shown here locks on the
   * list object itself.
   */
  ArrayList<ServerInfo> servers_info2;

  /**
   * Each flag picks the comparator for the next click on its header and is flipped afterwards, so
   * repeated clicks alternate the order.
   */
  Boolean name_asc = false, ping_asc = false, players_asc = false, pwd_asc = false;
  
  /**
   * Raised for each ping attempt and cleared on disconnect, on connect failure or when the
   * server's info arrives.
   */
  Boolean connecting_to_server_for_info = false;
  public float server_timeout = 5f;
  
  /**
   * Filter toggles that ShowServers reads to hide password, empty and full servers; toggling any
   * of them makes Update rebuild all rows.
   */
  CheckBox chk_box_hide_pwd_svrs;
  CheckBox chk_box_hide_empty_svrs;
  CheckBox chk_box_hide_full_svrs;
  
  /**
   * Clickable labels that sit beside the check boxes; each check box names its label in
   * copy_cat_from.
   */
  UIElement chk_box_hide_pwd_svrs_label;
  UIElement chk_box_hide_empty_svrs_label;
  UIElement chk_box_hide_full_svrs_label;
  
  ButtonNew btn_refresh;
  
  ThreadLocker threadlock_server_list;
  
  /**
   * Raised on a ping reply thread and consumed by Update, so row rebuilding always happens on the
   * UI thread.
   */
  Boolean server_updated = false;
  
  /**
   * Leaves networking_other and register_classes null because SetupBasic is not called, so this
   * instance cannot reach the master server until SetupBasic runs.
   */
  public ServerListBackup 
  ()
  {
  }
 
  public ServerListBackup
  (float x, float y, float width, float height)
  {
    super (x, y, width, height);
    SetupBasic();
  }
  
  public ServerListBackup
  ( float x, float y, float width, float height, TextureRegion image)
  {
    super (x, y, width, height, image);
    SetupBasic();
  }
  
  /**
   * One NetworkingOther is shared by class registration, by the ping encode and decode steps, and
   * by the game client created on connect.
   */
  public void SetupBasic ()
  {
    networking_other = new NetworkingOther();
    register_classes = new RegisterClassesForKryo(networking_other);
  }

  /**
   * Builds the refresh button, stores the shared references, builds the server list and creates
   * both message queues; Init depends on all of these.
   */
  public void CreateMenu (CameraAdvanced camera, CameraAdvanced screen_camera, TextureAtlas atlas, TextureAtlas lighting_atlas, FontRef font, UIElement feedback_old, NinePatch patch, int dialog_btn_height, UIElement btn_connect, AllMenus allmenus)
  {
    threadlock_server_list = new ThreadLocker();
    
    tex_lighting = lighting_atlas.findRegion("lighting");
    
    // The refresh button is three squares wide and sits one square slot plus spacing in from the
    // right edge. With a width of 800, spacing 10 and square 50, refresh_x is 740 and the button
    // spans from 580 to 730.
    float refresh_x = screen_camera.width - allmenus.spacing - allmenus.size_btns_square;
    float refresh_width = allmenus.size_btns_square*3;
    
    btn_refresh = new ButtonNew (refresh_x-allmenus.spacing-refresh_width, allmenus.spacing, refresh_width, allmenus.size_btns_square, allmenus.tex_btn_dark);
    btn_refresh.textfield = new Text (allmenus.game.gh.strings.refresh.loc, 0, 0, btn_refresh.width, btn_refresh.height, Align.center, 0.5f, font);
    btn_refresh.SetAsButton (AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, AllMenus.btn_down_big_scale);
    btn_refresh.textfield.SetForLangChange(btn_refresh.width*allmenus.text_max_width_per, btn_refresh.height*allmenus.text_max_height_per, btn_refresh.height, true);
    // Registered so a language change refits this text to the button's bounds.
    allmenus.text_fields_for_lang_change.add(btn_refresh.textfield);
    btn_refresh.SetBorder(tex_lighting);
    
    this.font = font;
    
    this.btn_connect = btn_connect;
    this.all_menus = allmenus;
    
    // CreateServerList reads btn_connect and all_menus, so both must be assigned before this call.
    CreateServerList (screen_camera, font, atlas);
    
    // Created after the list is built but before Init, because Init can start ConnectToMaster,
    // whose listener adds to these queues.
    server_master_message_queue = new ConcurrentLinkedQueue<Object>();
    server_message_queue = new ConcurrentLinkedQueue<Object>();

  }
  
  /**
   * Lays out the window above the connect button, then the feedback strip, the four column
   * headers, the scroll list and the three filter check boxes with their labels across the bottom.
   */
  private void CreateServerList (CameraAdvanced camera, FontRef font, TextureAtlas atlas)
  {
    Color bg_color = new Color(0,0,0,1);
    
    float list_width = (camera.width-all_menus.spacing*2);
    // The window starts 10 above the top of the connect button and ends 90 below
    // Game.ad_rectangle.y. With the button's top at 100 and ad_rectangle.y at 700, it spans y 110
    // to 610.
    float list_height = Game.ad_rectangle.y-(btn_connect.y+btn_connect.height+100);
    float list_spacing = btn_connect.y+btn_connect.height+10;
    
    server_list = new Window( all_menus.spacing, list_spacing, list_width, list_height, tex_lighting);
    server_list.color = new Color (0.35f, 0.35f, 0.35f, 1);
    server_list.moveable = false;

    feedback = new UIElement(0,0, server_list.width, 20, tex_lighting);
    feedback.textfield = new Text(all_menus.game.gh.strings.conn_to_mstr.loc, 5, 5, feedback.width, feedback.height, Align.left, 0.4f, font);
    feedback.color = bg_color;
    feedback.textfield.SetForLangChange(feedback.width*all_menus.text_max_width_per, feedback.height*all_menus.text_max_height_per, feedback.height, true);
    all_menus.text_fields_for_lang_change.add(feedback.textfield);
    server_list.add(feedback);
    
    // The name column takes 65%, players a third of the rest, and ping and password split the
    // remainder. For a width of 1000, that gives 650, then about 116.7 each for the other three.
    float col_size_name = server_list.width*0.65f;
    float col_size_other = server_list.width-col_size_name;
    
    float col_size_players = col_size_other/3f;
    float col_size_ping = (col_size_other-col_size_players)*0.5f;
    
    top_btn_height = server_list.height*0.1f;
    top_btn_y = server_list.height-top_btn_height;
    
    //one header button per column, used for sorting
    btn_sort_by_name = new ButtonNew (0, top_btn_y, col_size_name, top_btn_height, tex_lighting); //btn name
    btn_sort_by_players = new ButtonNew (col_size_name, top_btn_y, col_size_players, top_btn_height, tex_lighting); //btn players
    btn_sort_by_ping = new ButtonNew (col_size_name+col_size_players, top_btn_y, col_size_ping, top_btn_height, tex_lighting);
    btn_sort_by_pwd = new ButtonNew (col_size_name+col_size_players+col_size_ping, top_btn_y, col_size_ping, top_btn_height, tex_lighting);
    
    btn_sort_by_name.SetAsButton(new Color (0.4f, 0.4f, 0.4f, 1), new Color (0.2f,0.2f,0.2f, 1), 0, 0);
    btn_sort_by_players.SetAsButton(new Color (0.37f, 0.37f, 0.37f, 1), new Color (0.17f,0.17f,0.17f, 1), 0, 0);
    btn_sort_by_ping.SetAsButton(new Color (0.4f, 0.4f, 0.4f, 1), new Color (0.2f,0.2f,0.2f, 1), 0, 0);
    btn_sort_by_pwd.SetAsButton(new Color (0.37f, 0.37f, 0.37f, 1), new Color (0.17f,0.17f,0.17f, 1), 0, 0);
    
    font_size = 0.35f;
    padding_bottom = 5;
    padding_left = 2;
        
    btn_sort_by_name.textfield = new Text(all_menus.game.gh.strings.name.loc, padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, Align.left, font_size, font);
    btn_sort_by_players.textfield = new Text(all_menus.game.gh.strings.players.loc, padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, Align.left, font_size, font);
    btn_sort_by_ping.textfield = new Text(all_menus.game.gh.strings.ping.loc, padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, Align.left, font_size, font);
    btn_sort_by_pwd.textfield = new Text(all_menus.game.gh.strings.password.loc, padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, Align.left, font_size, font);
 
    btn_sort_by_name.textfield.SetForLangChange(btn_sort_by_name.width*all_menus.text_max_width_per, btn_sort_by_name.height*all_menus.text_max_height_per, btn_sort_by_name.height, true);
    all_menus.text_fields_for_lang_change.add(btn_sort_by_name.textfield);
    
    btn_sort_by_players.textfield.SetForLangChange(btn_sort_by_players.width*all_menus.text_max_width_per, btn_sort_by_players.height*all_menus.text_max_height_per, btn_sort_by_players.height, true);
    all_menus.text_fields_for_lang_change.add(btn_sort_by_players.textfield);

    btn_sort_by_ping.textfield.SetForLangChange(btn_sort_by_ping.width*all_menus.text_max_width_per, btn_sort_by_ping.height*all_menus.text_max_height_per, btn_sort_by_ping.height, true);
    all_menus.text_fields_for_lang_change.add(btn_sort_by_ping.textfield);

    btn_sort_by_pwd.textfield.SetForLangChange(btn_sort_by_pwd.width*all_menus.text_max_width_per, btn_sort_by_pwd.height*all_menus.text_max_height_per, btn_sort_by_pwd.height, true);
    all_menus.text_fields_for_lang_change.add(btn_sort_by_pwd.textfield);

    server_list.add(btn_sort_by_name);
    server_list.add(btn_sort_by_players);
    server_list.add(btn_sort_by_ping);
    server_list.add(btn_sort_by_pwd);
    
    btn_sort_by_name.SetBorder();
    btn_sort_by_players.SetBorder();
    btn_sort_by_ping.SetBorder();
    btn_sort_by_pwd.SetBorder();
    
    // A 2-pixel divider directly under the header band.
    UIElement line_under_btns = new UIElement(0, top_btn_y-2, list_width, 2, tex_lighting);
    line_under_btns.color = new Color (0.3f, 0.3f, 0.3f, 1);

    server_list.add(line_under_btns);
    
    // The scroll list fills the space between the feedback strip at the bottom and the divider
    // under the headers.
    servers = new ScrollList(0, feedback.height, server_list.width, server_list.height-top_btn_height-2-feedback.height, null);
    
    servers.highlight_item = true;
    servers.highlight_color = new Color (0.6f, 0.6f, 0.6f, 1);
    servers.padding = 0;
    servers.SetScrollBar (tex_lighting, 20, 100, new Color (0.7f, 0.7f, 0.7f, 1));
    server_list.add(servers);
    
    servers_info2 = new ArrayList<ServerInfo>();
    
    Color color_text = new Color (1,1,1,1);
    
    // The space between the left square slot and the refresh button, minus spacing, is split three
    // ways for the labels. With the refresh button at x 580, spacing 10 and square 50, that is
    // 580-50-50 = 480, so each label is 160 wide with a padding of 8.
    float panel_width = ((btn_refresh.x-all_menus.spacing)-((all_menus.spacing+(all_menus.spacing+all_menus.size_btns_square))))-all_menus.spacing*2;
    
    float width = panel_width/3f;
    float padding = width*0.05f;
    
    // The labels run left to right after the square slot, each one label width plus one spacing
    // after the previous.
    chk_box_hide_pwd_svrs_label = new UIElement ((all_menus.spacing+all_menus.size_btns_square)+all_menus.spacing, all_menus.spacing, width, all_menus.size_btns_square, tex_lighting);
    chk_box_hide_pwd_svrs_label.textfield = new Text (all_menus.game.gh.strings.no_pwd.loc, padding, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height, Align.left, 0.35f, font);
    chk_box_hide_pwd_svrs_label.textfield.color = color_text;
    chk_box_hide_pwd_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
    chk_box_hide_pwd_svrs_label.textfield.SetForLangChange(chk_box_hide_pwd_svrs_label.width*all_menus.text_max_width_per*0.7f, chk_box_hide_pwd_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_pwd_svrs_label.height, true);
    all_menus.text_fields_for_lang_change.add(chk_box_hide_pwd_svrs_label.textfield);
    
    chk_box_hide_empty_svrs_label = new UIElement (chk_box_hide_pwd_svrs_label.x+all_menus.spacing+width, all_menus.spacing, width, all_menus.size_btns_square, tex_lighting);
    chk_box_hide_empty_svrs_label.textfield = new Text (all_menus.game.gh.strings.has_plyrs.loc, padding, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height, Align.left, 0.35f, font);
    chk_box_hide_empty_svrs_label.textfield.color = color_text;
    chk_box_hide_empty_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
    chk_box_hide_empty_svrs_label.textfield.SetForLangChange(chk_box_hide_empty_svrs_label.width*all_menus.text_max_width_per*0.7f, chk_box_hide_empty_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_empty_svrs_label.height, true);
    all_menus.text_fields_for_lang_change.add(chk_box_hide_empty_svrs_label.textfield);
 
    chk_box_hide_full_svrs_label = new UIElement (chk_box_hide_empty_svrs_label.x+all_menus.spacing+width, all_menus.spacing, width, all_menus.size_btns_square, tex_lighting);
    chk_box_hide_full_svrs_label.textfield = new Text (all_menus.game.gh.strings.not_full.loc, padding, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height, Align.left, 0.35f, font);
    chk_box_hide_full_svrs_label.textfield.color = color_text;
    chk_box_hide_full_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
    chk_box_hide_full_svrs_label.textfield.SetForLangChange(chk_box_hide_full_svrs_label.width*all_menus.text_max_width_per*0.7f, chk_box_hide_full_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_full_svrs_label.height, true);
    all_menus.text_fields_for_lang_change.add(chk_box_hide_full_svrs_label.textfield);

    TextureAtlas.AtlasRegion image = atlas.findRegion("icon_yes");
    
    // A 20×20 box set inside the right end of its label, inset by the padding and centred
    // vertically at label.y + height/2 - 10.
    chk_box_hide_pwd_svrs = new CheckBox (chk_box_hide_pwd_svrs_label.x+ chk_box_hide_pwd_svrs_label.width-padding-20, chk_box_hide_pwd_svrs_label.y+(chk_box_hide_pwd_svrs_label.height*0.5f)-10, 20, 20, tex_lighting, image);
    chk_box_hide_pwd_svrs.color = new Color (1,1,1,1);
    chk_box_hide_pwd_svrs.color_down = new Color (0.8f, 0.8f, 0.8f, 1);
    chk_box_hide_pwd_svrs.click_auto_reset = false;
    chk_box_hide_pwd_svrs.color_check = new Color (0,0,0,1);
    chk_box_hide_pwd_svrs.copy_cat_from = chk_box_hide_pwd_svrs_label;
    
    chk_box_hide_empty_svrs = new CheckBox (chk_box_hide_empty_svrs_label.x+ chk_box_hide_empty_svrs_label.width-padding-20, chk_box_hide_empty_svrs_label.y+(chk_box_hide_empty_svrs_label.height*0.5f)-10, 20, 20, tex_lighting, image);
    chk_box_hide_empty_svrs.color = new Color (1,1,1,1);
    chk_box_hide_empty_svrs.color_down = new Color (0.8f, 0.8f, 0.8f, 1);
    chk_box_hide_empty_svrs.click_auto_reset = false;
    chk_box_hide_empty_svrs.color_check = new Color (0,0,0,1);
    chk_box_hide_empty_svrs.copy_cat_from = chk_box_hide_empty_svrs_label;
    
    chk_box_hide_full_svrs = new CheckBox (chk_box_hide_full_svrs_label.x+ chk_box_hide_full_svrs_label.width-padding-20, chk_box_hide_full_svrs_label.y+(chk_box_hide_full_svrs_label.height*0.5f)-10, 20, 20, tex_lighting, image);
    chk_box_hide_full_svrs.color = new Color (1,1,1,1);
    chk_box_hide_full_svrs.color_down = new Color (0.8f, 0.8f, 0.8f, 1);
    chk_box_hide_full_svrs.click_auto_reset = false;
    chk_box_hide_full_svrs.color_check = new Color (0,0,0,1);
    chk_box_hide_full_svrs.copy_cat_from = chk_box_hide_full_svrs_label;

  }
  
  /**
   * Rebuilds the child list from scratch, so calling Init again on refresh does not add the
   * widgets twice.
   */
  public void Init()
  {
    elements = new ArrayList<UIElement>();
    add(server_list);
    add(btn_refresh);
    add(chk_box_hide_pwd_svrs_label);
    add(chk_box_hide_empty_svrs_label);
    add(chk_box_hide_full_svrs_label);
    add(chk_box_hide_pwd_svrs);
    add(chk_box_hide_empty_svrs);
    add(chk_box_hide_full_svrs);
    
    // Clears the selection, because rows may be rebuilt and indices from an older list would point
    // at the wrong server.
    servers.selected = -1;
    
    // The selection is cleared on the line above, so the button stays hidden until Update finds a
    // selected server with a free slot.
    btn_connect.visible = false; //just assume it's not visible to start out and let the user click on one to see it
    
    // Sets the global game mode and non-host flags before any connection to a server is made.
    Game.GAME_TYPE = 1;
    Game.IS_HOST = false;
    GameScreen.NOT_USING_MAIN_MENU = false;
    
    // Contacts the master only when no list is held and no master connection is in progress, which
    // keeps repeated Init calls from opening parallel master connections.
    if (servers_retrieved==false && connnecting_to_master == false)
    {
      ConnectToMaster();
    }
  }
  
  /**
   * Builds or updates one row per server that has been pinged, has a name and passes the checked
   * filters. With reset_rows true, all rows are recreated in list order. With false, an existing
   * row is found by timestamp_nanoTime and its cells are replaced, while servers without a row get
   * a new one appended. For example, with "hide full" checked, a server at 8/8 is skipped and one
   * at 7/8 is shown.
   */
  public void ShowServers (Boolean reset_rows)
  {
    synchronized (servers_info2) 
    {
      LOG.d("SHOW SERVERS CALLED FROM THREAD: " + Thread.currentThread().getName());
      if (reset_rows)
      {
        servers.Reset();
      }
      Color color_off = new Color (0.45f, 0.45f, 0.45f, 1);
      Color color_dark = new Color (0.37f, 0.37f, 0.37f, 1);
      
      // This is the same list object, not a copy, so the lock held above is what keeps ping
      // threads from changing it during the loop.
      ArrayList<ServerInfo> servers_local = servers_info2;
      
      //now loop through the list and show only valid stuff
      LOG.d("servers_info: size: " + servers_local.size());
      for (int i = 0; i < servers_local.size(); i++) 
      {
        if (servers_local.get(i).pinged==false)
        {
          continue;
        }
        else if (chk_box_hide_pwd_svrs.selected==true && servers_local.get(i).pwd == true) 
        {
          continue;
        } 
        else if (chk_box_hide_empty_svrs.selected==true && servers_local.get(i).num_players == 0) 
        {
          continue;
        } 
        else if (chk_box_hide_full_svrs.selected==true && servers_local.get(i).num_players == servers_local.get(i).max_players) 
        {
          continue;
        }
        else if (servers_local.get(i).name == null) 
        {
          continue;
        }
        
        //lets look ahead and see if there are any that already exist
        UIElement row = null;
 
        if (reset_rows==false)
        {
          for (int j = 0; j<servers.elements.size(); j++)
          {
            if (servers.elements.get(j).id_long == servers_local.get(i).timestamp_nanoTime)
            {
              //found one that we can update!
              row = servers.elements.get(j);
              break;
            }
          }
        }

        if (row != null)
        {
          // Clears the old cells so the row can be refilled with current values without stacking
          // duplicates.
          row.RemoveAll();
        }
        else
        {
          //first create a row for our info
          row = new UIElement(0,0,server_list.width, top_btn_height, tex_lighting);
          row.id_long = servers_local.get(i).timestamp_nanoTime;
          servers.AddItem(row);
          // Update maps the selected row back to servers_info2 through this index; it is set only
          // when the row is created, so the sorts call ShowServers(true) to recreate rows in the
          // new order.
          row.id_int_rects = i; 
          
          servers_local.get(i).row = servers.items.size()-1;
        }
        
        row.ignore_only_children = true;
        
        UIElement name = new UIElement (btn_sort_by_name.x, 0, btn_sort_by_name.width, top_btn_height);
        name.textfield = new Text (servers_local.get(i).name, padding_left, padding_bottom, name.width-padding_left, top_btn_height-padding_bottom, Align.left, font_size, font);
        name.textfield.SetForLangChange(name.width*all_menus.text_max_width_per, name.height*all_menus.text_max_height_per, name.height, true);
        row.add(name); 
        
        UIElement players = new UIElement (btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height);
        players.textfield = new Text (servers_local.get(i).num_players + " / " + servers_local.get(i).max_players, padding_left, padding_bottom, btn_sort_by_players.width-padding_left, top_btn_height-padding_bottom, Align.left, font_size, font);
        players.textfield.SetForLangChange(players.width*all_menus.text_max_width_per, players.height*all_menus.text_max_height_per, players.height, true);
        row.add(players);
        
        UIElement ping = new UIElement (btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height);
        ping.textfield = new Text (servers_local.get(i).ping + "", padding_left, padding_bottom, btn_sort_by_ping.width-padding_left, top_btn_height-padding_bottom, Align.left, font_size, font);
        ping.textfield.SetForLangChange(ping.width*all_menus.text_max_width_per, ping.height*all_menus.text_max_height_per, ping.height, true);
        row.add(ping);
        
        UIElement pwd = new UIElement (btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width, top_btn_height);
        // The password column shows "y" for protected servers and stays blank otherwise.
        String text = "";
        if (servers_local.get(i).pwd==true)
        {
          text="y";
        }
        pwd.textfield = new Text (text, padding_left, padding_bottom, btn_sort_by_pwd.width-padding_left, top_btn_height-padding_bottom, Align.left, font_size, font);
        pwd.textfield.SetForLangChange(pwd.width*all_menus.text_max_width_per, pwd.height*all_menus.text_max_height_per, pwd.height, true);
        row.add(pwd);
      }
      
      //alternate row colors
      for (int i = 0; i<servers.elements.size(); i++)
      {
        UIElement server = servers.elements.get(i);
        if (i %2 == 0)
        {
          server.color = color_off;
        }
        else
        {
          server.color = color_dark;
        }
      }

    }
  }
  
  /**
   * Sorts under the lock, flips the flag, and then recreates every row so that row indices match
   * the new order. On the first click name_asc is false, so SortByNameDesc runs and names come out
   * A to Z; the next click reverses that.
   */
  public void SortByName ()
  {
    synchronized (servers_info2) 
    {
      if (name_asc==true)
      {
        Collections.sort(servers_info2, new SortByNameAsc());
      }
      else
      {
        Collections.sort(servers_info2, new SortByNameDesc());
      }
    }
    
    name_asc = !name_asc;
    
    ShowServers (true);
    
  }
  
  /**
   * Same pattern as SortByName; the first click uses SortByPlayersDesc, which puts servers with
   * fewer players first.
   */
  public void SortByPlayers ()
  {
    synchronized (servers_info2) 
    {
      if (players_asc==true)
      {
        Collections.sort(servers_info2, new SortByPlayersAsc());
      }
      else
      {
        Collections.sort(servers_info2, new SortByPlayersDesc());
      }
    }
    
    players_asc = !players_asc;
    
    ShowServers(true);
  }
  
  /**
   * Same pattern; the first click uses SortByPingDesc, which puts the lowest round-trip time
   * first.
   */
  public void SortByPing ()
  {
    synchronized (servers_info2) 
    {
      if (ping_asc==true)
      {
        Collections.sort(servers_info2, new SortByPingAsc());
      }
      else
      {
        Collections.sort(servers_info2, new SortByPingDesc());
      }
    }
    
    ping_asc = !ping_asc;
    
    ShowServers(true);
  }
  
  /**
   * Same pattern; the first click uses SortByPwdDesc, which compares the strings "false" and
   * "true", so open servers come first.
   */
  public void SortByPwd ()
  {
    synchronized (servers_info2) 
    {
      if (pwd_asc==true)
      {
        Collections.sort(servers_info2, new SortByPwdAsc());
      }
      else
      {
        Collections.sort(servers_info2, new SortByPwdDesc());
      }
    }
    
    pwd_asc = !pwd_asc;
    
    ShowServers(true);
  }
  
  public void DisconnectFromMaster ()
  {
    // The null check covers the first call, made before any master client exists.
    if (client_master != null) 
    {
      client_master.stop();
    }
  }
  
  /**
   * Empties the server list, stops any earlier master client, and starts a new one whose listener
   * sends a version handshake on connect and queues every reply except keep-alives. start() runs
   * KryoNet's update thread, which delivers the listener callbacks; the connection attempt itself
   * runs on a separate thread.
   */
  public void ConnectToMaster ()
  {
    synchronized (servers_info2) 
    {
      servers_info2 = new ArrayList<ServerInfo>();
    }
    DisconnectFromMaster();
    
    LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");
    client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
    
    register_classes.register(client_master);
    
    client_master.addListener(new Listener() 
    {
      @Override
      public void connected (Connection connection) 
      {
        LOG.d("ScreenMPServerList: Connected to master server. requesting server list");
        // The master answers this handshake, which carries Game.VERSION_FLOAT, with a
        // NetMasterServClientResp that HandleObjectFromMasterServer checks for OLD_VERSION.
        RegisterClassesForKryo.NetMasterServClientConn conn = new RegisterClassesForKryo.NetMasterServClientConn(Game.VERSION_FLOAT);
        client_master.sendTCP(conn);
      }
      
      @Override
      public void received (Connection connection, Object object) 
      {
        if (object instanceof FrameworkMessage.KeepAlive) 
        {
          return;
        }
        
        // Messages are queued rather than handled here, so list changes and UI text updates from
        // master replies happen when Update drains the queue.
        server_master_message_queue.add (object);
      }
      
      @Override
      public void disconnected (Connection connection) 
      {
        LOG.d("ScreenMPServerList: Disconnected from master server.");
        connnecting_to_master = false;
      }

      @Override
      public void idle(Connection arg0)
      {
      }
      
    });
    
    client_master.start();
    
    // connect blocks until it succeeds or the master timeout passes, so it runs on its own thread
    // to keep the menu responsive.
    new Thread ("Connect")
    {
      @Override
      public void run() 
      {
        try 
        {
          connnecting_to_master = true;
          SetFeedBackText(all_menus.game.gh.strings.conn_to_mstr.loc);
          LOG.d("ScreenMPServerList: Connecting to master server....");
          client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster); //here is where we try to connect to the server
        } 
        catch (IOException e) 
        {
          LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
          SetFeedBackText(all_menus.game.gh.strings.mstr_svr_unavail.loc);
          connnecting_to_master = false;
        }
      }
    }.start();
  }

  /**
   * Runs on the UI thread from ProcessMasterServerMessages. Adds one ServerInfo for each index of
   * the parallel ips and ports arrays, then either shows the outdated-version text, starts
   * pinging, or shows the "no servers" text with an empty list. The master connection is closed
   * after any NetMasterServClientResp, whichever branch ran.
   */
  public void HandleObjectFromMasterServer(Object message)
  {
    if (message instanceof RegisterClassesForKryo.NetMasterServClientResp)
    {
      RegisterClassesForKryo.NetMasterServClientResp resp = (RegisterClassesForKryo.NetMasterServClientResp)message;

      LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + resp.ips.length);
      synchronized (servers_info2) 
      {
        for (int i = 0;i<resp.ips.length;i++)
        {
          LOG.d("ScreenMPServerList: HandleObjectFromMasterServer: <" + i + "> " + resp.ips[i] + ", port: " + resp.ports[i]);
        
          // Each new entry gets its own nanoTime stamp, so two servers that share an IP can still
          // be told apart.
          servers_info2.add(new ServerInfo(resp.ips[i], resp.ports[i]));
        }
      }
      servers_retrieved = true;
      
      // On an OLD_VERSION reply the servers are listed but never pinged, so none of them will ever
      // show as rows.
      if (resp.response == RegisterClassesForKryo.NetMasterServClientResp.OLD_VERSION.byteValue())
      {
        SetFeedBackText(all_menus.game.gh.strings.your_vers.loc);  
        LOG.d("Version is too old, version: " + Game.VERSION_FLOAT + ", server version: ");
      }
      else
      {
        if (resp.ips.length > 0)
        {
          PingServers(); 
        }
        else
        {
          SetFeedBackText(all_menus.game.gh.strings.no_svrs.loc);  
          ShowServers(true);
        }
      }
      client_master.close();
    }
    else
    {
      LOG.d("ScreenMPServerList: Recieved object from master server we're not handling of type: " + message.getClass());
    }
  }
  
  /**
   * Polls until the queue is empty, handling each message in arrival order on the caller's thread.
   */
  public void ProcessMasterServerMessages ()
  {
    Object message = server_master_message_queue.poll();
    if (message!=null)
    {
      HandleObjectFromMasterServer (message);
    }
    
    while (message!=null)
    {
      message = server_master_message_queue.poll();
      if (message!=null)
      {
        HandleObjectFromMasterServer (message);
      }
    } 
  }
  
  /**
   * Contacts the listed servers one after another on a background thread, each through its own
   * short-lived Client. The thread works on copies so it can read ip and port without holding the
   * list lock. The copied timestamp_nanoTime lets each reply find its original entry. When the
   * loop ends, the busy flag is cleared and a pending refresh re-runs Init from this thread.
   */
  public void PingServers ()
  {
    if (pinging_servers == true)
    {
      return;
    }
    pinging_servers = true;
    SetFeedBackText(all_menus.game.gh.strings.asking_svrs_nfo.loc);
    
    //work on copies so the pinging thread does not touch the shared list
    final ArrayList<ServerInfo> server_info_for_pinging = new ArrayList<ServerInfo>();
    synchronized (servers_info2) 
    {
      for (int i = 0; i< servers_info2.size(); i++)
      {
        server_info_for_pinging.add(servers_info2.get(i).Copy());
      }
    }
    
    new Thread("Connect")
    {
      @Override
      public void run() 
      {
        // Each connect call blocks until that server answers or times out, so a pass over N
        // unreachable servers takes about N timeouts unless stop_pinging ends it.
        for (int i = 0; i < server_info_for_pinging.size(); i++)
        {
          if (stop_pinging==true)
          {
            break;
          }
          final Client client_info = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
          connecting_to_server_for_info = true;
          final int server_num = i+1; //so it makes sense for just showing the user, going under "the hood" it is off by 1
          final ServerInfo server_info = server_info_for_pinging.get(i);
          
          register_classes.register(client_info);

          Listener listener = new Listener()
          {
            @Override
            public void connected (Connection connection) 
            {
              // Asks KryoNet for a round-trip measurement if none exists yet;
              // ReceivedFromServerPing later stores getReturnTripTime as the server's ping.
              if (client_info.getReturnTripTime()==0)
              {
                client_info.updateReturnTripTime();
              }
              
              LOG.d("ScreenMPServerList: Connected to server<" + server_num + ">. requesting server basic info");
                        
              RegisterClassesForKryo.NetServBasicInfoReq req = new RegisterClassesForKryo.NetServBasicInfoReq();

              // The request is serialized with the shared kryo into a byte array and sent as
              // byte[]. The server's reply comes back the same way and is decoded in
              // ReceivedFromServerPing. The lock is needed because a Kryo instance is not
              // thread-safe and several threads use this one.
              synchronized (networking_other.kryo_lock) 
              {
                ByteBufferOutput bb_out; 
                bb_out = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
                networking_other.kryo.writeClassAndObject (bb_out, req);
                
                client_info.sendTCP(bb_out.toBytes());
                bb_out.clear();
                
                LOG.d("ScreenMPServerList: just sent out request!");
              }
            }
            
            @Override
            public void received (Connection connection, Object object) 
            {
              if (object instanceof FrameworkMessage.KeepAlive) 
              {
                return;
              }
              
              HandleObjectFromServerPing (object, server_num, client_info, server_info);
            }
            
            @Override
            public void disconnected (Connection connection) 
            {
              connecting_to_server_for_info = false;
              LOG.d("ScreenMPServerList: Disconnected from master server.");
            }
            
            @Override
            public void idle(Connection arg0)
            {
            }
          };
          
          client_info.addListener(listener);
          
          client_info.start();
          
          try 
          {
            SetFeedBackText(all_menus.game.gh.strings.connecting_to.loc + " " + server_num);
            LOG.d("ScreenMPServerList: Connecting to server...." + server_num);
            // The server's single listed port is used for both TCP and UDP.
            client_info.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port , server_info.port );
          } 
          catch (IOException e) 
          {
            LOG.d("ScreenMPServerList: Could not connect to server " + server_num + "IOException: " + e.getMessage());
            SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc + " " + server_num);
            connecting_to_server_for_info = false;
          }
        }
        
        pinging_servers = false;
        SetFeedBackText(all_menus.game.gh.strings.all_svrs_contacted.loc);
        
        // Clearing servers_retrieved first makes Init contact the master again instead of keeping
        // the current list.
        if (refresh==true)
        {
          refresh=false;
          servers_retrieved = false;
          Init(); //now do the initialization over again
        }
      }
    }.start();

  }
  
  /**
   * Only byte arrays carry ping replies; any other object is logged and ignored.
   */
  public void HandleObjectFromServerPing (Object message, int server_num, Client client, ServerInfo server_info)
  {
    if (message instanceof byte[])
    {
      byte[] object = (byte[])message;

      LOG.d("ScreenMPServerList: Recieved byte array from server! now need to take it apart like clientmultibase does");
      ReceivedFromServerPing (object, server_num, client, server_info);
    }
    else
    {
      LOG.d("ScreenMPServerList: Recieved object from server we're not handling of type: " + message.getClass() + ", object: " + message);
    }
  }
  
  /**
   * Decodes objects one after another from the received bytes under the kryo lock. The loop stops
   * at a null object, or at a KryoException once the buffer is used up. For a NetServBasicInfo
   * reply, it updates the matching entry in servers_info2 by timestamp, closes and stops that ping
   * client, and sets server_updated so the UI thread adds or refreshes the row. An
   * IndexOutOfBoundsException on the first read is logged and rethrown.
   */
  public void ReceivedFromServerPing (byte[] received, int server_num, Client client, ServerInfo server_info)
  {
    ByteBufferInput bb_in = new ByteBufferInput(received);
    
    Object object;
  
    synchronized (networking_other.kryo_lock) 
    {
      try
      {
        object = networking_other.kryo.readClassAndObject(bb_in);
      }
      catch (IndexOutOfBoundsException e)
      {
        LOG.d("ServerList: Received byte array from server " + received.length + ", but had issue with readin ght object somehow...");
        throw e;
      }

      while (object != null)
      {
        try
        {
          if (object instanceof RegisterClassesForKryo.NetServBasicInfo)
          {
            RegisterClassesForKryo.NetServBasicInfo basic_info = (RegisterClassesForKryo.NetServBasicInfo)object;

            LOG.d("ScreenMPServerList: Recieved client response from server: NetServBasicInfo");
            synchronized (servers_info2)
            {
              for (int i = 0; i < servers_info2.size(); i++)
              {
                if (servers_info2.get(i).timestamp_nanoTime == server_info.timestamp_nanoTime)
                {
                  // Set also marks the entry as pinged, which is what lets ShowServers list it;
                  // the ping is the client's current round-trip time.
                  servers_info2.get(i).Set(basic_info.name, basic_info.num_players, basic_info.max_players, basic_info.pwd, client.getReturnTripTime());
                  LOG.d("ScreenMPServerList: Recieved basic info from server<" + i + ">, adding it's information: " + servers_info2.get(i) + ", max players: " + basic_info.max_players + ", server name: " + basic_info.name + ", max players on object: " + servers_info2.get(i).max_players);
                }
              }
            }
              
            client.close();
            client.stop();
            server_updated = true;
            
            connecting_to_server_for_info = false;
          }
          else {
            LOG.d("ScreenMPServerList: Recieved Object from server we're not handling of type: " + object.getClass());
          }
          
          object = networking_other.kryo.readClassAndObject(bb_in);
        }
        catch (KryoException e)
        {
          break;
        }
      }
    }
  }
  
  @Override
  public void Render(SpriteBatch batch, float parent_x, float parent_y, float parent_alpha, CameraAdvanced camera )
  {
    super.Render(batch, parent_x, parent_y, parent_alpha, camera);
  }
  
  @Override
  public void RenderText(SpriteBatch batch, float parent_x, float parent_y, float parent_alpha, CameraAdvanced camera)
  {
    super.RenderText(batch, parent_x, parent_y, parent_alpha, camera);
  }
  
  /**
   * Does nothing while hidden. Otherwise it drains master messages, refreshes rows when a ping
   * reply arrived, updates the children, and sets the connect button's visibility from the
   * selected server's player count. It then handles at most one click per frame through the
   * else-if chain, and finally follows the game client's connection state.
   */
  @Override
  public void Update (KeyboardAdvanced keyboard, CameraAdvanced camera, float parent_x, float parent_y, float parent_alpha)
  {
    if (visible == false) 
    {
      return; 
    }
    
    ProcessMasterServerMessages();
    
    if (server_updated == true)
    {
      ShowServers(false);
      server_updated=false;
    }
    
    super.Update(keyboard, camera, parent_x, parent_y, parent_alpha);

    synchronized (servers_info2) 
    {
      // The bounds check keeps a stale selection from indexing past the list. The selected scroll
      // item's id_int_rects then gives the server's index: at 3/8 players the connect button
      // shows, and at 8/8 it hides.
      if (servers.selected > -1 && servers.selected < servers_info2.size()) //a server row is selected
      {
        if (servers_info2.get(servers.items.get(servers.selected).id_int_rects).num_players < servers_info2.get(servers.items.get(servers.selected).id_int_rects).max_players)
        {
          btn_connect.visible = true;
        }
        else
        {
          btn_connect.visible = false;
        }
      }
    }
    
    if (servers_info2 != null)
    {
      if (btn_sort_by_name.Clicked())
      {
        SortByName ();
      }
      else if (btn_sort_by_players.Clicked())
      {
        SortByPlayers();
      }
      else if (btn_sort_by_ping.Clicked())
      {
        SortByPing();
      }
      else if (btn_sort_by_pwd.Clicked())
      {
        SortByPwd();
      }
      else if (chk_box_hide_pwd_svrs.Clicked())
      {
        ShowServers(true);
      }
      else if (chk_box_hide_full_svrs.Clicked())
      {
        ShowServers(true);
      }
      else if (chk_box_hide_empty_svrs.Clicked())
      {
        ShowServers(true);
      }
      else if (btn_refresh.Clicked())
      {
        LOG.d("Button refresh clicked!");
        // A refresh is accepted only when no master request, pending refresh or ping pass is
        // running. It empties the rows, clears servers_retrieved and runs Init, which contacts the
        // master again.
        if (connnecting_to_master == false && refresh==false && pinging_servers == false)
        {
          if (pinging_servers==true)
          {
            stop_pinging=true;
            refresh=true;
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
      else if (btn_connect.Clicked()) 
      {
        //save the multiplayer settings, then connect to the selected server
        Game.IS_HOST = false;
        
        // The multiplayer menu's address, port and drop-down choices are saved before the connect
        // attempt.
        SavedGameData.server_ip = all_menus.menu_multiplayer.input_ip_address.text_no_underdash;
        SavedGameData.server_port = all_menus.menu_multiplayer.input_port.text_no_underdash;
        SavedGameData.multiplayer_dd1 = all_menus.menu_multiplayer.drop_down_multi_type.selected;
        SavedGameData.multiplayer_dd2 = all_menus.menu_multiplayer.drop_down_join_host.selected;
     
        all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
        
        if (servers.selected != -1)
        {
          LOG.d("ServerLists: going to try connecting to server: " + servers_info2.get(servers.items.get(servers.selected).id_int_rects).name + ", servers selected: " + servers.selected);
        }

        synchronized (servers_info2) 
        {
          // An open server is joined at once with an empty password. A protected one first asks
          // for a password in a text dialog, and the connection starts from the dialog's input
          // callback.
          if (servers.selected != -1 )
          {
            if (servers_info2.get(servers.items.get(servers.selected).id_int_rects).pwd==false)
            {
              LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
              // Connect takes only the IP and password, so the chosen server's port is written to
              // the global TCP and UDP port fields first.
              NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers.items.get(servers.selected).id_int_rects).port;     
              
              LOG.d("creating client and connecting to client!");
              
              SetFeedBackText(all_menus.game.gh.strings.connecting.loc);  
              
              Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
              Game.game_client.Connect(servers_info2.get(servers.items.get(servers.selected).id_int_rects).ip, "");
              Game.game_client.reconnect_count = 0;
              
              connecting_to_server = true;
            }
            else
            {
              Input.TextInputListener listener = new Input.TextInputListener() 
              {
                @Override
                public void input(String text) 
                {
                  Game.SERVER_PWD = text;
                  
                  NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers.items.get(servers.selected).id_int_rects).port;     
                  
                  LOG.d("creating client and connecting to client!");
                  
                  SetFeedBackText(all_menus.game.gh.strings.connecting.loc);  
                  
                  Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
                  Game.game_client.Connect(servers_info2.get(servers.items.get(servers.selected).id_int_rects).ip, Game.SERVER_PWD);
                  Game.game_client.reconnect_count = 0;
                  
                  connecting_to_server = true;
                }
                
                @Override
                public void canceled() 
                {
                }
              };
              
              // The dialog is prefilled with the last password entered, held in Game.SERVER_PWD.
              Gdx.input.getTextInput(listener, all_menus.game.gh.strings.svr_pwd.loc.GetText(), Game.SERVER_PWD, "");
            }
          }
          else
          {
            btn_connect.visible = false;
          }
        }
      }
    }
    
    // While a join is pending, state 2 only logs. State 3 ends the attempt and asks the game to
    // load screen 2. State 4 picks a feedback text from disconnect_reason and ends the attempt,
    // except reason 2, which ends it with no text. Any other reason leaves connecting_to_server
    // set, so this block is checked again on every frame.
    if (connecting_to_server==true && Game.game_client.state != 1)
    {
      if (Game.game_client.state == 2)
      {
        LOG.d("ServerList: Connected: should be loggin in");
      }
      else if (Game.game_client.state == 3)
      {
        //now actually enter the game
        connecting_to_server = false;
        all_menus.game.SetScreenToLoad(2);
        SetFeedBackText(all_menus.game.gh.strings.conn_to_svr.loc.GetText());  
      }
      else if (Game.game_client.state == 4)
      {
        if (Game.game_client.disconnect_reason == 4)
        {
          LOG.d("ScreenServerLists: timed out connecting to server");
          SetFeedBackText(all_menus.game.gh.strings.conn_timed_out.loc.GetText());  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 5)
        {
          LOG.d("ScreenServerLists: timed out connecting to server");
          SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc.GetText());  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 3)
        {
          LOG.d("ServerListScreen: server is full!!!");
          SetFeedBackText(all_menus.game.gh.strings.svr_full.loc);  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 1)
        {
          LOG.d("ServerListScreen: wrong password for this server!!!");
          SetFeedBackText(all_menus.game.gh.strings.wrong_pwd.loc);  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 2)
        {
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 3)
        {
          SetFeedBackText(all_menus.game.gh.strings.svr_full.loc.GetText());  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 6)
        {
          SetFeedBackText(all_menus.game.gh.strings.svr_creative.loc.GetText());  
          connecting_to_server = false;  
        }
        else if (Game.game_client.disconnect_reason == 7)
        {
          SetFeedBackText(all_menus.game.gh.strings.svr_not_creat.loc.GetText());  
          connecting_to_server = false;  
        }
      }
    }
    
  }
  
  /**
   * Empties the game client's incoming queue, logging each message's type and discarding it.
   */
  void CheckForMessages ()
  {
    NetworkingOther.Message message = Game.game_client.client_message_queue_in.poll();
    while (message != null)
    {
      LOG.d("ServerList: got a message of type: " + message.object.getClass());
    
      message = Game.game_client.client_message_queue_in.poll();
    }
  }
  
  /**
   * Called from the UI thread and from network threads, so changes to the shared text field are
   * serialized by locking on the feedback element.
   */
  public void SetFeedBackText (String str)
  {
    LOG.d("ServerList: SetFeedBackText setting feedback text to: " + str);
    synchronized (feedback) 
    {
      feedback.textfield.SetText(str);
    }
  }
  
  /**
   * Takes a localized text object instead of a plain string and passes it to the text field under
   * the same lock.
   */
  public void SetFeedBackText (Localization.LocalizationText text)
  {
    synchronized (feedback) 
    {
      LOG.d("Setting feedback text to str: " + text);
      feedback.textfield.SetText(text);
    }
  }
  
  /**
   * Swaps in the caller's list as the new shared list; the caller's list object itself is used,
   * not copied.
   */
  public void SetServerInfo (ArrayList<ServerInfo> servers_info)
  {
    LOG.d("ServerList: setting server info");
    
    synchronized (servers_info2) 
    {
      this.servers_info2 = servers_info;
    }
  }

  
  public void ProcessServerMessages ()
  {

  }
  
  /**
   * One entry per server returned by the master. Before a reply arrives, name and pwd are null and
   * pinged is false; the comparators treat a null pwd as "not yet answered".
   */
  public static class ServerInfo
  {
    public String ip;
    public int port;
    public String name;
    public int num_players;
    public int max_players;
    public Boolean pwd;
    public int ping;
    
    public Boolean pinged = false;
    
    /**
     * Index of the scroll item created for this entry, or -1 until ShowServers adds a row for it.
     */
    public int row = -1;
       
    public long timestamp_nanoTime;
    
    public ServerInfo (String ip, int port)
    {
      this.ip = ip; //string version
      this.port = port;
      
      this.timestamp_nanoTime = System.nanoTime(); //for when multiple servers come with the same IP, we can use this to differentiate
    }
    
    public ServerInfo (String ip, int port, String name, int num_players, int max_players, Boolean pwd)
    {
      this.ip = ip; //string version
      this.port = port;
      this.name = name;
      this.num_players = num_players;
      this.max_players = max_players;
      this.pwd = pwd;
      
      this.timestamp_nanoTime = System.nanoTime(); //for when multiple servers come with the same IP, we can use this to differentiate

    }

    /**
     * The constructor stamps a fresh nanoTime, so the original stamp is copied back afterwards;
     * without it, ping replies could not find the entry they belong to.
     */
    public ServerInfo Copy ()
    {
      ServerInfo copy = new ServerInfo (ip, port, name, num_players, max_players, pwd);
      copy.ping = ping;
      copy.pinged = pinged;
      copy.timestamp_nanoTime = timestamp_nanoTime;
      return copy;
    }
    
    /**
     * Filled in from a server's basic-info reply; setting pinged is what makes the entry visible
     * in ShowServers.
     */
    public void Set (String name, int num_players, int max_players, Boolean pwd, int ping)
    {
      this.name = name;
      this.num_players = num_players;
      this.max_players = max_players;
      this.pwd = pwd;
      this.ping = ping;
      this.pinged = true;
    }

    @Override
    public String toString ()
    {
      // Used only in log output.
      return "Server ip: " + ip + ", port: " + port + ",  name: " + name + ", pinged: " + pinged + ", ping: " + ping;
    }

  }
  
  /**
   * The Asc and Desc names are the reverse of what the comparators do. Asc puts m2 before m1, so
   * names end up in descending order. Any entry with pwd null, which is any server not yet pinged,
   * is placed after the pinged ones in both directions.
   */
  public class SortByNameAsc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        // A null element makes the compare return -1 whichever side it is on.
        if (m1==null || m2==null) return -1;
        
        // With m1 unpinged and m2 pinged, the result is 1-0 = 1, so m1 sorts later; two unpinged
        // entries compare as 0 and stay in their relative order.
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        return m2.name.toString().compareTo( m1.name.toString());
      }
  }

  public class SortByNameDesc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        return m1.name.toString().compareTo( m2.name.toString());
      }
  }
  
  public class SortByPlayersAsc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
         // Subtracting player counts with m1 = 3 and m2 = 5 gives 2, so m1 sorts after m2 and the
         // fuller server comes first.
         return m2.num_players-m1.num_players;
      }
  }

  public class SortByPlayersDesc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        // Subtracting player counts with m1 = 3 and m2 = 5 gives -2, so the emptier server comes
        // first.
        return m1.num_players-m2.num_players;
      }
  }

  public class SortByPingAsc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
         // Subtracting ping values with m1 = 40 and m2 = 90 gives 50, so the slower server comes
         // first.
         return m2.ping-m1.ping;
      }
  }

  public class SortByPingDesc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        // Subtracting ping values with m1 = 40 and m2 = 90 gives -50, so the faster server comes
        // first.
        return m1.ping-m2.ping; 
      }
  }
    
  public class SortByPwdAsc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        // This compares the Boolean text "true" against "false". With m1 true and m2 false,
        // "false".compareTo("true") is negative, so password servers come first.
        return m2.pwd.toString().compareTo( m1.pwd.toString());
      }
  }

  public class SortByPwdDesc implements Comparator<ServerInfo> 
  {
      @Override
      public int compare (ServerInfo m1, ServerInfo m2) 
      {
        if (m1==null || m2==null) return -1;
        
        if (m1.pwd==null || m2.pwd==null) return (m1.pwd==null ? 1 : 0) - (m2.pwd==null ? 1 : 0);
        
        // "false" sorts before "true" as strings, so servers without a password come first.
        return m1.pwd.toString().compareTo( m2.pwd.toString());
      }
  }
  
  
}
