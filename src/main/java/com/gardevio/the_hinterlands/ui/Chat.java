/*
 * Builds and runs the in-game chat panel: a tab on the left edge slides open a translucent window
 * holding a scroll list of wrapped, colour-marked messages, plus a resize handle, a chat button
 * and an emoticon picker. Incoming text enters through IN_Text2 or AddMessage, which trims the
 * list to a fixed size, updates the unread badge and starts the tab icon blinking. Each frame
 * Update advances the blink and scroll timers, mirrors child presses onto the panel, tracks
 * tab-drag and handle-drag resizing, and reacts to button, emoticon and message clicks. Typed text
 * reaches HandleText from the desktop chat box or a native input dialog and is either run as a
 * slash command or filtered and sent as public chat or a private message. Resize keeps the window,
 * tab, buttons and every message width in step.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.TabClosed;
import com.gardevio.basics.ui.TextWrapped;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

public class Chat extends UIElement {
	/**
	 * Upper bound on kept messages; AddMessage drops the oldest entry before adding once the list
	 * would exceed this.
	 */
	public static final int max_messages = 256;
	
	/**
	 * One chat line: a text-wrapped child whose height becomes the element's height, so the scroll
	 * list can stack lines of varying length.
	 */
	public static class ChatMessage extends UIElement {
		/**
		 * Shared by every message; Setup overwrites these statics, so all messages use the same
		 * font, size and wrap width.
		 */
		public static float font_size = 0.5f;
		public static FontRef font;
		public static TextureRegion tex_test;
		public String sender;
		public String message;
		public int sender_id;
		public TextWrapped text_wrapped;
		public boolean is_PM;

		/**
		 * Wrap width used for new messages; Resize and ChangeWidth update it so later messages
		 * match the current panel width.
		 */
		public static float all_widths;
		
		/**
		 * Must run before any ChatMessage is built, because the constructor reads font, font_size,
		 * all_widths and tex_test from these statics.
		 */
		public static void Setup(FontRef font, float font_size, TextureRegion tex_test, float all_widths) {
			ChatMessage.font = font;
			ChatMessage.font_size = font_size;
			ChatMessage.all_widths = all_widths;
			ChatMessage.tex_test = tex_test;
			
			// Built only after the statics above are assigned, since each constructor call depends
			// on them.
			test_messages = new ChatMessage[] {
					new ChatMessage("Steve", "Hey Guys,  whats up, this is coder99 and it's time to talk abotu a little thing I call, game programming.", 0, 0, false),
					new ChatMessage("Russian dude", "Wazzup people!!!", 0, 1, false),
					new ChatMessage("", "guest42 has disconnected", -1, 2, false),
					new ChatMessage("", "waddup", -1, 3, false),
					new ChatMessage("Russian dude2", "STFU noob. WTF you taking aboot? I don't even like pancakes. Ketchup is so much better with a little bit of peanut oil on the side. Mexicans are from mexico, lol", 1, 4, false),
					new ChatMessage("Trollyface07", "Whats that guy talking about? Is he hopped up on something?", 2, 5, false),
					new ChatMessage("Steve", "You can buy my game programming cd 'jims game programming cd', for as little as $9999, and a quart of your blood now!!", 0, 5, false),
			};
		}
		
		/**
		 * A sender_id of -1 marks a line with no sender: only the message is shown, in its own
		 * markup colour; otherwise the sender name and a colon are prefixed, with a "(PM)" marker
		 * and a different colour for private messages.
		 */
		public ChatMessage(String sender, String message, int sender_id, int index, boolean is_PM) {
			// The texture passed to the superclass is cleared just below, so the line draws only
			// its text child.
			super(0, 0, all_widths, 50, tex_test);
			this.sender = sender;
			this.message = message;
			this.sender_id = sender_id;
			this.is_PM = is_PM;
			tex = null;
			color = new Color(1.0f,0,0,1);
			
			if (sender_id != -1) {
				if (!is_PM) {
					// The markup tags colour the sender and then switch the message body to
					// another colour; they only take effect while markup is enabled on the font,
					// which RenderText handles.
					text_wrapped = new TextWrapped("[#46fb4cFF]" + sender + ": [#FFFFFFFF]" + message, 0, 0, width, 8, font_size, font);
				} else {
					text_wrapped = new TextWrapped("[#c177ffFF](PM)" + sender + ": [#FFFFFFFF]" + message, 0, 0, width, 8, font_size, font);
				}
			} else {
				text_wrapped = new TextWrapped("[#fdfd3fFF]" + message, 0, 0, width, 8, font_size, font);
			}
			add(text_wrapped);
			
			// Height comes from the wrapped text after layout, so a long message takes several
			// line heights in the scroll list.
			height = text_wrapped.height;
			type = 1;
			ignore_only_children = true;
		}
		
		/**
		 * Rewraps the text to the new width and adopts the new wrapped height; callers must tell
		 * the scroll list afterwards, as Resize does with ElementHeightChanged.
		 */
		public void ChangeWidth(float all_widths) {
			ChatMessage.all_widths = all_widths;
			this.width = all_widths;;
			text_wrapped.SetWidth(all_widths);
			this.height = text_wrapped.height;
		}
		
		public void Render(SpriteBatch batch, float camera_x, float camera_y, float zoom,
				CameraAdvanced camera) {
			super.Render(batch, camera_x, camera_y, zoom, camera);
		}
	}
	
	/**
	 * Sample messages created by Setup; nothing in this class adds them to the scroll list.
	 */
	public static ChatMessage[] test_messages;

	UIElement resize_icon;
	public Window window_left_chat;
	UIElement container_for_chat;
	UIElement btn_chat;

	UIElement unread_messages;
	UIElement btn_emoticon;
	UIElement emoticon_window;
	
	/**
	 * Ids of the current PM recipients; null means no PM session. Filled by "/pm" and cleared by
	 * "/allchat".
	 */
	byte[] players_pming;
	/**
	 * Comma-separated recipient names shown in the local echo of each PM.
	 */
	String players_pming_names = "";
	boolean pming = false;
	
	public TabClosed tab_chat;
	ScrollList message_scroll_list;

	/**
	 * Count shown on the badge over the tab; raised only for player messages while the tab is
	 * closed and cleared once the tab is open.
	 */
	int unread_chat_messages = 0;

	TextureRegion tex_lighting;
	/**
	 * Finger index last used on the resize handle, or -1.
	 */
	public int resizing = -1;
	float scroll_bar_width = 5.0f;

	/**
	 * Index of the last message picked in the scroll list, or -1; Render indexes the list with it
	 * whenever player_head is set, so it must then name a live element.
	 */
	int scroll_selected_prev = -1;
	PlayerNew player_head;
	
	/**
	 * Finger dragging the open tab to resize the panel, or -1 when no tab drag is active.
	 */
	int chat_resizing_by_tab = -1;
	/**
	 * Touch x where the tab drag began; -1 until the first frame of a drag records it.
	 */
	float chat_resizing_by_tab_x_start = -1;
	/**
	 * Pixels the finger must move sideways before a tab press counts as a drag rather than a
	 * click.
	 */
	float chat_resizing_by_tab_x_diff = 10;
	Boolean chat_tab_resized = false;
	
	/**
	 * Seconds since the scroll list was last touched; AddMessage only auto-scrolls to the bottom
	 * once this exceeds scrolled_last_delay (5 s).
	 */
	float scrolled_last_timer = 0;
	float scrolled_last_delay = 5;
	
	/**
	 * Blink state: the tab icon toggles colour every blink_delay (0.5 s) until blink_total_time (2
	 * s) has passed, about four toggles per new message.
	 */
	boolean tab_blinking = false;
	float blink_timer = 0;
	float blink_delay = 0.5f;
	float blink_total_time = 2.0f;
	float blink_total_timer = 0;
	boolean blink_show_light = false;
	Color color_blink_light = new Color(0.0f, 1.0f, 0.0f, 1.0f);
	
	
	ExternalAssetManager eam;
	FontRef font;
	PlayerNew my_char;
	ClientNetworkHelper client_helper;
	GameInstance game_instance;
	GameScreen game_screen;
	PlayerSpineRenderer player_spine_renderer;

	
	
	/**
	 * Adds itself to the parent before building children, then builds the closed-state layout;
	 * SetupChatClose sets the width that every child position derives from.
	 */
	public Chat(TextureAtlas atlas, UIElement parent, float start_y, float game_height, Game game, PlayerNew my_char, PlayerSpineRenderer player_spine_renderer, ClientNetworkHelper client_helper, GameInstance game_instance, GameScreen game_screen) {
		eam = game.gh.eam;
		this.font = game.gh.localization.font;
		this.my_char = my_char;
		
		this.y = start_y;
		this.height = game_height;
		this.client_helper = client_helper;
		this.game_instance = game_instance;
		this.game_screen = game_screen;
		this.player_spine_renderer = player_spine_renderer;
		
		parent.addGroup(this, true);
		
		SetupChatClose(atlas);
		SetupChatOpen(atlas);
	}
	
	public void SetupChatClose(TextureAtlas atlas) {
		ignore_self_down = true;
		
		// The panel starts at 45% of the screen width; Resize later replaces this width.
		width = Game.SCREEN_WIDTH*0.45f;
		x = 0;
		
		tex_lighting = atlas.findRegion("lighting");
		
		// Font size comes from a minimum legible font height, and the handle size from the minimum
		// UI size, so both scale with the device.
		float font_size = Constants.GetDimMinFontHeight(font);
		float button_size_final = Constants.MIN_UI_SIZE_PX();
		
		//main window that the tab opens
		window_left_chat = new Window(0, 0, width, this.height, tex_lighting);
		window_left_chat.color = new Color(0,0,0,0.7f);
		window_left_chat.moveable = false;
		window_left_chat.drop_shadow = false;
		
		// The container holds the window, handle, chat button and emoticon button; the tab slides
		// this container in and out as its child.
		container_for_chat = new UIElement(0, 0, width, window_left_chat.height);
		{//attache resizer to container
			TextureRegion tex_resizer = atlas.findRegion("scale");
			// The handle sits in the container's right corner; Resize keeps it at x_new minus its
			// own width.
			resize_icon = new UIElement(width-button_size_final, 0, button_size_final, button_size_final, tex_resizer);
			resize_icon.color = new Color(1,1,1,0.5f);
			container_for_chat.add(resize_icon);
		}
		container_for_chat.add(window_left_chat);
		
		TextureRegion tex_chat_icon;
		Vector2 child_size_for_icon;
		{//create ui_elements for tab_chat
			tex_chat_icon = atlas.findRegion("icon_chat");
			
			TextureRegion tex_background = atlas.findRegion("btn_tab");

			float btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
			
			// The tab is twice as wide as the in-game button height.
			float tab_btn_width = btn_height * 2;
			
			Vector2 button_size_child = new Vector2(tab_btn_width, btn_height);
			
			child_size_for_icon = Constants.GetDimMaxSize(button_size_child.y, tex_chat_icon);
			
			// The tab is placed at the window's right edge so it sticks out beside the panel.
			tab_chat = new TabClosed(window_left_chat.width, child_size_for_icon.y, button_size_child.y, button_size_child.x, tex_background);
			tab_chat.child = container_for_chat;
			tab_chat.orientation = Orientation.RIGHT;
			tab_chat.SetColorDown(0, 0, 0.7f, 1);
			
			tab_chat.icon_orientation = Orientation.LEFT;
			
			TextureRegion tex_arrow = atlas.findRegion("icon_arrow_tab");
			tab_chat.SetIcon(tex_arrow);

			tab_chat.visible = true;
			tab_chat.hides = false;
			tab_chat.flips_bg = false;
			
			
			float child_height = 0.15f;
			// The open position is shifted left by 15% of the tab height from the current x; the
			// closed position uses that same offset from zero, so a closed tab pokes out at the
			// screen's left edge.
			tab_chat.SetPosOpenClose(tab_chat.x-button_size_child.y*child_height, tab_chat.y,
					-button_size_child.y*child_height, tab_chat.y, true, Orientation.RIGHT, Orientation.LEFT);
			// The chat starts closed, so early messages raise the unread badge.
			tab_chat.SetOpen(false);
			
			add(tab_chat);
			add(container_for_chat);
		}

		{//btn icon for chat
			btn_chat = new UIElement(width, 0, child_size_for_icon.x, child_size_for_icon.y, tex_chat_icon);
			btn_chat.SetColorDown(0.5f,0.5f,0.5f,1);
			container_for_chat.add(btn_chat);
		}
		
		SetupEmoticons(atlas);
		
		{//count of unread messages
			TextureRegion tex = atlas.findRegion("btn_square_blue25");
			// The badge sits over the upper part of the tab and is sized from the tab width.
			unread_messages = new UIElement(tab_chat.width * 0.5f, tab_chat.height * 0.65f, tab_chat.width * 0.75f, tab_chat.width * 0.75f, tex);
			{//textfield
				unread_messages.textfield = new com.gardevio.basics.ui.Text("0", 0, 0, unread_messages.width, unread_messages.height, 1, font_size, font);
				unread_messages.textfield.y += unread_messages.height*0.4f;
			}
			unread_messages.visible = false;
			tab_chat.add(unread_messages);
		}

		{//set up the chat messages
			// Message wrap width is the panel width minus the scroll bar, so text never runs under
			// the bar.
			ChatMessage.Setup(font, font_size, tex_lighting, width - scroll_bar_width);

			// The list starts right of the scroll bar and fills the rest of the window.
			message_scroll_list = new ScrollList(scroll_bar_width, 0, window_left_chat.width - scroll_bar_width, window_left_chat.height, null);
			font.setScale(font_size);
			// The font is scaled first so the line height read here matches the size messages are
			// drawn at; one line height becomes the gap between messages.
			float padding = (font.getLineHeight());
			message_scroll_list.padding = padding;
			message_scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.7f,0.7f,0.7f,1));
			// Bottom-aligned, so the newest messages sit at the foot of the window like a chat
			// log.
			message_scroll_list.top_aligned = false;

			window_left_chat.add(message_scroll_list);
		}
	}
	
	/**
	 * Must run after tab_chat and container_for_chat exist, since the icon is sized from the tab
	 * width and added to the container.
	 */
	public void SetupEmoticons(TextureAtlas atlas) {
		//emoticon button
		TextureRegion tex_icon = atlas.findRegion("icon_smile");
		Vector2 vec = Constants.GetDimMaxSize(tab_chat.width, tex_icon);
		// The emoticon button sits just right of the panel, level with the panel's top edge minus
		// its own height.
		btn_emoticon = new UIElement(width, height - vec.y, vec.x, vec.y, tex_icon);
		btn_emoticon.SetColorDown(0.5f,0.5f,0.5f,1);
		container_for_chat.add(btn_emoticon);
		
		{//emoticon use/selection window
			// The picker is as wide as the emoticon list with 10% spacing per icon and opens
			// beside the button.
			emoticon_window = new UIElement(btn_emoticon.width * 1.1f, 0, btn_emoticon.width*1.1f*PlayerNew.EMOTICONS.length, btn_emoticon.height, tex_lighting);
			emoticon_window.color = window_left_chat.color;
			for (int i = 0; i < PlayerNew.EMOTICONS_ICONS.length; i++) {
				// Icons go in array order, so child index i is emoticon i; Update relies on this
				// when it reads children by the EMOT_ constants.
				UIElement temp = new UIElement(i*vec.x*1.1f, 0, vec.x, vec.y, atlas.findRegion(PlayerNew.EMOTICONS_ICONS[i]));
				temp.SetColorDown(0.5f,0.5f,0.5f,1);
				emoticon_window.add(temp);
			}
			btn_emoticon.add(emoticon_window);
			emoticon_window.visible = false;
		}
	}
	

	public void SetupChatOpen(TextureAtlas atlas) {
	}
	
	/**
	 * Keeps the emoticon button at the panel's right edge after the width changes.
	 */
	public void SetEmoticonPos() {
		btn_emoticon.x = width;
	}
	
	/**
	 * At 256 messages, adding one first removes the oldest, so the list stays at 256.
	 */
	public void AddMessage(String sender, String message, int sender_id, boolean ispm) {
		if (message_scroll_list.elements.size() + 1 > max_messages) {
			message_scroll_list.RemoveFirstItem();
		}
		
		// The new line's index is the current item count, taken before it is added.
		message_scroll_list.AddItem(new Chat.ChatMessage(sender, message, sender_id, message_scroll_list.items.size(), ispm));
		// Jumps to the newest line only when the panel isn't pressed and the list hasn't been
		// touched for over 5 s, so reading older messages isn't interrupted.
		if (!down && scrolled_last_timer > scrolled_last_delay) {
			message_scroll_list.GoToBottom();
			message_scroll_list.CorrectList();
		}
		
		// Ids -1 and -2 are left out of the unread count, so only player messages raise the badge.
		if (!tab_chat.open && (sender_id != -1 && sender_id != -2)) {
			unread_chat_messages++;
			unread_messages.visible = true;//TODO fix we already know if it's visible or not, don't set it
		}
		
		// Blinks when the tab is closed or the reader scrolled within the last 5 s, and restarts
		// the 2 s blink window on each new message.
		if (!tab_chat.open || scrolled_last_timer < scrolled_last_delay) {
			tab_blinking = true;
			blink_total_timer = 0;
		}
	}

	/**
	 * Draws the panel, then, when player_head is set, draws that player's figure beside the
	 * selected message, just right of the panel and 70 units above the message top.
	 */
	public void Render(SpriteBatch batch, float camera_x, float camera_y, float zoom,
			CameraAdvanced camera) {
		super.Render(batch, camera_x, camera_y, zoom, camera);
		ScrollList list = message_scroll_list;
		
		if (player_head != null) {
			float head_x = list.elements.get(scroll_selected_prev).x + (width);
			float head_y = list.elements.get(scroll_selected_prev).y + 70 + list.elements.get(scroll_selected_prev).height;
			
			player_spine_renderer.DrawLocation(batch, camera_x, player_head, head_x, head_y,  1.0f);
		}
	}
	
	public void RenderText(SpriteBatch batch, float camera_x, float camera_y,
			float zoom, CameraAdvanced camera) {
		// Markup is enabled only while this panel's text draws and disabled at the end, so other
		// text using the same font isn't parsed for colour tags.
		ChatMessage.font.setMarkupEnabled(true);
		try {
			super.RenderText(batch, camera_x, camera_y, zoom, camera);
		} catch (GdxRuntimeException e) {
			LOG.d("ERROR:Libgdx found square brackets that it determined are not part of a color, and has decided to crash anyways");
			/**
			 * Libgdx found square brackets that it determined are not part of a color, and has
			 * decided to crash anyways
			 */
			//so we find all instances of '[' that are not followed by a #, and replace the bracket with '{' to
			//avoid this crash
			for (int i = 0; i < message_scroll_list.elements.size(); i++) {
				// Every list element is cast to ChatMessage, so only ChatMessage items may be
				// added to the scroll list.
				ChatMessage message_curr = (ChatMessage) message_scroll_list.elements.get(i);
				LOG.d("Chat:renderText: looking at message: " + message_curr.text_wrapped.text);
				for (int j = 0; j < message_curr.text_wrapped.text.length(); j++) {
					// Each '[' not followed directly by '#' becomes '{', leaving the colour tags
					// built by ChatMessage intact; a '[' as the very last character is left
					// unchanged because there is no next character to check.
					if (message_curr.text_wrapped.text.charAt(j) == '[') {
						//found a square bracket, we have to check if it's followed by a number sign
						if ((j+1) < message_curr.text_wrapped.text.length() && (message_curr.text_wrapped.text.charAt(j+1) != '#')) {
							//then it's not followed by a number sign such as [# (it's problematic), add a { sign
							LOG.d("Chat:renderText: Replacing text to: " + message_curr.text_wrapped.text.substring(0, j) + ", and: " + message_curr.text_wrapped.text.substring(j+1, message_curr.text_wrapped.text.length()));
							message_curr.text_wrapped.text = message_curr.text_wrapped.text.substring(0, j) + '{' +
									message_curr.text_wrapped.text.substring(j+1, message_curr.text_wrapped.text.length());
							LOG.d("Chat:renderText: Replaced Text to: " + message_curr.text_wrapped.text);
						}
					}
				}
			}
			
			// Retries with the rewritten text; if it still fails, markup is turned off and the
			// text drawn plain, so the tags appear as literal characters rather than stopping the
			// frame.
			try {
				super.RenderText(batch, camera_x, camera_y, zoom, camera);
			} catch (GdxRuntimeException e2) {
				ChatMessage.font.setMarkupEnabled(false);
				super.RenderText(batch, camera_x, camera_y, zoom, camera);
			}
		}
		ChatMessage.font.setMarkupEnabled(false);
	}
	
	
	/**
	 * Ordering matters: super.Update runs first so the child down and clicked flags read below are
	 * from this frame.
	 */
	public void Update(KeyboardAdvanced keyboard_finger, CameraAdvanced camera,
			float dt, float children_x, float children_y) {
		// A hidden panel skips all input, timers and blinking.
		if (!visible) return;
		super.Update(keyboard_finger, camera, dt, children_x, children_y);
		
		// Any touch on the list resets the timer, so AddMessage waits a full 5 s of no scrolling
		// before auto-scrolling again.
		scrolled_last_timer += dt;
		if (message_scroll_list.down) {
			scrolled_last_timer = 0;
		}
		
		if (tab_blinking) {
			blink_timer += dt;
			blink_total_timer += dt;
			// Example: with dt of 0.2 s the icon toggles on the third frame (0.6 > 0.5), and the
			// blink ends once the total passes 2 s.
			if (blink_timer > blink_delay) {
				blink_timer = 0;
				blink_show_light = !blink_show_light;
				if (blink_show_light) {
					tab_chat.color_icon = color_blink_light;
				} else {
					tab_chat.color_icon = com.badlogic.gdx.graphics.Color.WHITE;
				}
			}
			// Ending the blink always restores the icon to white, whatever the toggle state.
			if (blink_total_timer > blink_total_time) {
				blink_show_light = false;
				blink_timer = 0;
				blink_total_timer = 0;
				tab_blinking = false;
				tab_chat.color_icon = com.badlogic.gdx.graphics.Color.WHITE;
			}
		}

		// Opening the tab counts as reading everything, so the badge is cleared.
		if (tab_chat.open) {//TODO fix i'm setting these if the tab is open... we shouldn't even set them
			unread_chat_messages = 0;
			unread_messages.visible = false;
		} else {
			if (unread_chat_messages > 0) {
				unread_messages.visible = true;
				unread_messages.textfield.text = unread_chat_messages + "";
			}
		}
		
		{
			/**
			 * I handle down here, then I handle click above, in the hierarchy of the super.Update call, may be confusing in the future with post UI rendering updates
			 */
			
			{//check if window was clicked
				
				// Releases any single finger the panel held, so the down state is rebuilt from its
				// children this frame.
				if (this.finger_num_down_if_only_one != -1) {
					this.SetUp(this.finger_num_down_if_only_one);
				}
				
				// A press on the window makes the whole panel count as pressed, with the window's
				// finger slots copied over.
				if (window_left_chat.down && window_left_chat.finger_num_down_if_only_one != -1) {
					this.SetDown(window_left_chat.finger_num_down_if_only_one);
					this.finger_nums = window_left_chat.finger_nums;
				} else if (tab_chat.down) {
					if (tab_chat.finger_num_down_if_only_one != -1) {
						this.SetDown(tab_chat.finger_num_down_if_only_one);
					}
					// A press on an open tab starts the drag-resize tracking below with the first
					// finger down.
					if (tab_chat.open) {
						chat_resizing_by_tab = this.GetFirstFingerDown();
					}//set to tab resizing
					
					// Any tab press hides the chat box.
					game_screen.game_ui.chatbox.SetVisible(false);
				}
				
			}
			
			// Keeps the panel pressed for the drag's whole length, and sizes it from the finger's
			// x on every frame of the drag.
			if (chat_resizing_by_tab != -1) {//resize chat
				SetDown(chat_resizing_by_tab);
				float touch_point_x = camera.GetTouchPointX(chat_resizing_by_tab);
				// The first drag frame records where the finger started, the baseline for the
				// 10-pixel threshold.
				if (chat_resizing_by_tab_x_start == -1) {
					chat_resizing_by_tab_x_start = touch_point_x;
				}
				
				// Example: a start at x 300 turns into a drag once the finger is past 310 or under
				// 290.
				if (!chat_tab_resized) {
					//the finger has to move a certain distance before the tab counts as dragged instead of clicked
					if (this.chat_resizing_by_tab_x_start - touch_point_x > chat_resizing_by_tab_x_diff
							||	this.chat_resizing_by_tab_x_start - touch_point_x < -chat_resizing_by_tab_x_diff) {
						
						//so that when the tab down finishes by drag, it doesn't trigger for it's own element
						this.chat_tab_resized = true;
						// Clearing the tab's press means letting go after a drag doesn't also
						// toggle the tab open or closed.
						tab_chat.down = false;
						tab_chat.SetUp(tab_chat.finger_num_down_if_only_one);
						
					}
				}
				
				// The tab's centre follows the finger: the new width is the touch x minus half the
				// tab width, converted to local space by subtracting children_x.
				Resize(touch_point_x - tab_chat.width*0.5f - children_x, this.height);
				
				// Once the finger lifts, all drag state goes back to its sentinels so the next
				// press starts fresh.
				if (!camera.mouse_down[chat_resizing_by_tab]) {
					chat_resizing_by_tab = -1;
					chat_resizing_by_tab_x_start = -1;
					chat_tab_resized = false;
				}
			}
			
			{//checks the resize icon area
				// While the handle is held the panel stays pressed and its right edge follows the
				// finger, offset by half the handle width.
				int finger_resizing = resize_icon.GetFirstFingerDown();
				if (finger_resizing != -1) {
					resizing = finger_resizing;
				}
				
				if (finger_resizing != -1) {
					this.SetDown(finger_resizing);
					
					Resize(camera.GetTouchPointX(finger_resizing) + resize_icon.width*0.5f - children_x, this.height);

					// Releases the panel's hold on that finger once it lifts.
					if (!camera.mouse_down[finger_resizing]) {
						SetUp(finger_resizing);
					}
				}
			}

			// Pressing the chat or emoticon button marks the whole panel as pressed, with that
			// button's finger slots.
			if (btn_chat.down) {
				ThisDown(btn_chat);
			}
			else if (btn_emoticon.down) {
				ThisDown(btn_emoticon);
			}
		}
		
		
		{
			if (btn_chat.Clicked()) {
				ChatClicked();
			}
			
			//show the smiley window
			if (btn_emoticon.Clicked()) {
				emoticon_window.visible = !emoticon_window.visible;
			}

			// The picker's children are read by the EMOT_ constants, so their order must match
			// SetupEmoticons; the dance icon sets the same state value as the "/dance" command.
			if (emoticon_window.visible) {
				if (emoticon_window.elements.get(PlayerNew.EMOT_DANCE).down) {
					ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_DANCE));
				}
				
				if (emoticon_window.elements.get(PlayerNew.EMOT_DANCE).Clicked()) {
					my_char.SetState((byte) 9);
				}
				
				if (emoticon_window.elements.get(PlayerNew.EMOT_SIT).down) {
					ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_SIT));
				}
				
				if (emoticon_window.elements.get(PlayerNew.EMOT_SIT).Clicked()) {
					my_char.SetState((byte) 10);
				}
				
				if (emoticon_window.elements.get(PlayerNew.EMOT_SLEEP).down) {
					ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_SLEEP));
				}
				
				if (emoticon_window.elements.get(PlayerNew.EMOT_SLEEP).Clicked()) {
					my_char.SetState((byte) 11);
				}
			}
			
			//select a message to track its sender
			{
				// Acts only on a new pick; picking the same message again, or nothing, resets the
				// selection and player_head.
				if (message_scroll_list.Clicked()) {
					LOG.d("Chat: scroll list clicked!!!");
					if (message_scroll_list.selected != -1 && message_scroll_list.selected != scroll_selected_prev) {
						LOG.d("Chat: displaying a face");
						scroll_selected_prev = message_scroll_list.selected;
						ChatMessage message_curr = (ChatMessage) message_scroll_list.elements.get(scroll_selected_prev);
						
						// Looks for the player whose id matches the message sender; picking a
						// message from the player already tracked stops tracking, otherwise
						// tracking moves to that player.
						for (int i = 0; i < game_instance.players.size(); i++) {
							if (game_instance.players.get(i).id_byte == message_curr.sender_id ) {
								if (game_screen.game_ui.tracking_player != null && game_screen.game_ui.tracking_player.id_byte == game_instance.players.get(i).id_byte) {
									game_screen.game_ui.tracking_player = null;
								} else {
									game_screen.game_ui.tracking_player = game_instance.players.get(i);
								}
								break;
							}
						}
					} else {
						scroll_selected_prev = -1;
						player_head = null;
					}
				}
			}
		}
		
	}
	
	/**
	 * Marks the panel pressed and copies the child's finger slots; this panel's finger array must
	 * be at least as long as the child's.
	 */
	public void ThisDown(UIElement elem) {
		down = true;
		for (int i = 0; i < elem.finger_nums.length; i++) {
			this.finger_nums[i] = elem.finger_nums[i];
		}
	}
	
	/**
	 * Desktop uses the in-game chat box, opening it empty for chat input or toggling it if already
	 * shown; other platforms show the platform text-input dialog.
	 */
	public void ChatClicked() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (!game_screen.game_ui.chatbox.visible) {
				game_screen.game_ui.chatbox.Open(ChatBox.INPUT_CHAT, "");
			} else {
				game_screen.game_ui.chatbox.SetVisible(!game_screen.game_ui.chatbox.visible);
			}
		} else {
			// The entered text goes to HandleText; cancelling the dialog does nothing.
			Input.TextInputListener listener = new Input.TextInputListener() {
				
				@Override
				public void input(String text) {
					HandleText(text);
				}
				
				@Override
				public void canceled() {
					
				}
			};
			
			Gdx.input.getTextInput(listener, "Enter Message", "", "");
		}
	}

	
	/**
	 * Entered text is either run as a command, reporting locally through client_helper.IN_Text2,
	 * or filtered and sent; a matched command always ends the chain, so commands are never sent as
	 * chat.
	 */
	public void HandleText(String text) {
		LOG.d("Chat: HandleText: " + text);
		// Submitting text closes the chat UI mode if it was open.
		if (game_screen.my_char.UI_open_type == PlayerNew.UI_OPEN_CHAT) {
			game_screen.my_char.UI_open_type = PlayerNew.UI_OPEN_NONE;
		}
		
		{//check if the message is a command
			String result = "";
			// NUL characters are removed before parsing; split uses single spaces, so two spaces
			// in a row produce an empty token.
			text = text.replace("\0", "");
			String[] split = text.split(" ");
			// Some commands must match the whole text exactly, while others test only the first
			// token and read arguments from split.
			if (text.equals("/collectables")) {
				client_helper.IN_Text2("num collectables: " + game_instance.collectables.size(), NetworkingOther.ID_SELF);
				if (Game.IS_HOST) {
					client_helper.IN_Text2("num collectables_server: " + game_instance.collectables.size(), NetworkingOther.ID_SELF);
				}
				return;
			} else if (text.equals("/entities")) {
				String temp = "enemies: " + game_instance.enemies.size() + ", livestock: " + game_instance.live_stock.size()
						+ ", bugs: " + game_instance.bugs.size() + ", trout: " + game_instance.trouts.size()
						+ ", projectiles: " + game_instance.projectiles.size();
				client_helper.IN_Text2(temp, NetworkingOther.ID_SELF);
				return;
			} else if (text.equals("/kill")) {
				// Damage is ten times current health, enough to bring health to zero.
				my_char.Damage(my_char.health*10, (byte) -122);
				return;
			} else if (split[0].equals("/hurt")) {
				boolean valid_number = false;
				if (split.length > 1) {
					try {
						int damage = Integer.parseInt(split[1]);
						// A negative amount becomes 1; with no number or a bad one, a quarter of
						// max health is used, e.g. 25 when max health is 100.
						if (damage < 0) {
							damage = 1;
						}
						my_char.Damage(damage, (byte) -122);
						valid_number = true;
					} catch (NumberFormatException e) {
						//just ignore
					}
				}
				if (!valid_number) {
					my_char.Damage((int)(my_char.health_max*0.25f), (byte) -122);
				}
				return;
			} else if (text.equals("/bytes")) {
				client_helper.IN_Text2("client kb sent: " + client_helper.client.GetKBSent() + ", rec: " + client_helper.client.GetKBRec(), NetworkingOther.ID_SELF);
				if (Game.IS_HOST) {
					client_helper.IN_Text2("server kb sent: " + game_screen.server.GetKBSent() + ", rec: " + game_screen.server.GetKBRec(), NetworkingOther.ID_SELF);
				}
				return;
			} else if (text.equals("/players")) {
				for (int i = 0; i < game_instance.players.size(); i++) {
					client_helper.IN_Text2("* " + game_instance.players.get(i).GetName(), NetworkingOther.ID_SELF);
				}
				return;
			} else if (text.equals("/dance")) {
				my_char.SetState((byte) 9);
				LOG.d("Chat, set player state to dancing!!!");
				return;
			} else if (split[0].equals("/time")) {
				// Only the host with an hour argument changes the time; otherwise "/time" falls
				// through with nothing reported or sent.
				if (Game.IS_HOST && split.length > 1) {
					try {
						int hr_of_world = Integer.parseInt(split[1]);
	
						// The hour is clamped to 0–24, e.g. 30 becomes 24.
						if (hr_of_world < 0) {
							hr_of_world = 0;
						} else if (hr_of_world > 24) {
							hr_of_world = 24;
						}
	
						game_screen.server_game.game_instance.world.time_world_hrs = (byte) hr_of_world;
						// Minutes of world time are set to match the hour, e.g. hour 6 gives 360.
						game_screen.server_game.game_instance.world.time_world = hr_of_world * 60;
					} catch (NumberFormatException e) {
						// just ignore
					}
					return;
				}
			} else if (split[0].equals("/items")) {
				//the page number for item list
				
				if (split.length > 1) {
					// With a valid page number every item from index 0 up to 19 × page is listed,
					// e.g. page 2 lists indices 0 to 37; with no number or a bad one, nothing is
					// shown.
					int items_per_page = 19;
					int page_num = -1;
					try {
						page_num = Integer.parseInt(split[1]);
						for (int i = 0; i < eam.items_array_list.size() && i < items_per_page*page_num; i++) {
							result += "<" + i + ">" + eam.items_array_list.get(i).name_localized.GetText() + "\n";
						}
						
						client_helper.IN_Text2(result, NetworkingOther.ID_SELF);
						return;
						
					} catch (NumberFormatException e) {
						//just ignore
					}
				}
			} else if (split[0].equals("/help")) {
				String help = "'/kill' to kill yourself\n\n'/hurt 50' to hurt yourself by 50 health(out of 100)" + "'/hand' set nothing held\n\n" + "'/players' see a list of players\n\n"+
								"'/pm name1 name2 name3' to private message one or more people\n\n" + "'/allchat' to stop private messaging\n\n"+
								"'/alias player_name_current desired_alias_name' to set a player on the server to always have a certain alias(based on device id)\n\n"+
								"'/rmalias player_name' to remove the alias from that current playername\n\n"+
								"'/aliases' to list currently stored aliases, and current server name\n\n"+
								"'/mute' to mute someone (or /unmute or ?mute)\n\n"+
								"'/block' to mute and remove someone from your game(or /unblock or ?block)";
				client_helper.IN_Text2(help, NetworkingOther.ID_SELF);
				return;
			} else if (split[0].equals("/pm")) {
				// Any earlier PM session is cleared first, so a "/pm" in which no name matches
				// leaves the player in public chat.
				if (split.length > 1) {
					players_pming = null;
					pming = false;
					players_pming_names = "";
					ArrayList<Byte> player_pm_ids = new ArrayList<Byte>();
					for (int i = 1; i < split.length; i++) {
						// Each name matches case-insensitively as a substring, and only the first
						// matching player in the list is taken per name.
						String desired_name = split[i].toUpperCase();
						
						boolean found = false;
						for (int j = 0; j < game_instance.players.size(); j++) {
							if (game_instance.players.get(j).GetName().toUpperCase().contains(desired_name)) {
								player_pm_ids.add(game_instance.players.get(j).id_byte);
								players_pming_names += game_instance.players.get(j).GetName() + ", ";
								found = true;
								break;
							}
						}
						if (!found) {
							client_helper.IN_Text2("Could not find player '" + split[i] + "' to PM", NetworkingOther.ID_SELF);
						}
					}
					if (player_pm_ids.size() > 0) {
						players_pming = new byte[player_pm_ids.size()];
						for (int i = 0; i < players_pming.length; i++) {
							players_pming[i] = player_pm_ids.get(i);
						}
					}
					// Removes the trailing ", " left after the last name.
					if (players_pming_names.length() > 2) {
						players_pming_names = players_pming_names.substring(0, players_pming_names.length()-2);
					}
					// PM mode turns on only if at least one recipient was found.
					if (players_pming != null) {
						client_helper.IN_Text2("Started PM with players names: " + players_pming_names, NetworkingOther.ID_SELF);
						pming = true;
					}
				} else {
					client_helper.IN_Text2("Error, can't pm nobody", NetworkingOther.ID_SELF);
				}
				return;
			} else if (split[0].equals("/allchat")) {
				this.players_pming = null;
				this.pming = false;
				client_helper.IN_Text2("Returned to all chat", NetworkingOther.ID_SELF);
				return;
			} else if (split[0].equals("/alias")) {
				HandleAlias(split);
				return;
			} else if (split[0].equals("/rmalias")) {
				HandleAliasUndo(split);
				return;
			} else if (split[0].equals("/aliases")) {
				HandleAliasHelp();
				return;
			} else if (split[0].equals("/mute")) {
				HandleMute(split);
				return;
			}else if (split[0].equals("/unmute")) {
				HandleMuteUndo(split);
				return;
			}else if (split[0].equals("?mute")) {
				HandleMuteHelp();
				return;
			}else if (split[0].equals("/block")) {
				HandleBlock(split);
				return;
			}else if (split[0].equals("/unblock")) {
				HandleBlockUndo(split);
				return;
			}else if (split[0].equals("?block")) {
				HandleBlockHelp();
				return;
			} else if (split[0].equals("/id")) {
				client_helper.IN_Text2("device id: " + my_char.device_hashkey, NetworkingOther.ID_SELF);
				return;
			} else if (split[0].equals("/name")) {
				client_helper.IN_Text2("name: " + my_char.name, NetworkingOther.ID_SELF);
				LOG.d("chat: my name is: " + my_char.name);
				return;
			} else if (split[0].equals("/give")) {
				if (split.length > 1) {
					try {
						
						// Item type must be above 1 and inside the item list; the item is added
						// 999 at a time and only if it has a name.
						int type = Integer.parseInt(split[1].trim());
						if (type > 1) {//don't give nothing
							if (type < eam.items_array_list.size()) {
								LOG.d("going to add item to inventory of type: " + type);
								LOG.d("going to add item to inventory of name: " + eam.items_array_list.get(type).name);
								if (eam.items_array_list.get(type).name != null) {
									game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(eam.items_array_list.get(type).id, (short)999);
								}
							}
							
						}
										
					} catch (NumberFormatException e) {
						//just ignore
					}
				}
			} else if (split[0].equals("/giveitem")) {
				if (split.length > 1) {
					// Matches by substring of the internal item name; the first match is given,
					// the amount defaulting to 1 if missing or not a number, and later matches are
					// only listed.
					String name = split[1].trim();
					int amount = 1;
					if (split.length > 2) {
						try {
							amount = Integer.parseInt(split[2].trim());
						} catch (NumberFormatException e) {
							//just ignore
						}
					}
					boolean found_first = false;
					for (int i = 0; i < eam.items_array_list.size(); i++) {
						if (eam.items_array_list.get(i).name.contains(name) || name.equals(eam.items_array_list.get(i).name)) {
							if (!found_first) {
								game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(eam.items_array_list.get(i).id, (short) amount);
								client_helper.IN_Text2("Giving item with name: " + eam.items_array_list.get(i).name, (byte) -1);
								found_first = true;
							} else {
								client_helper.IN_Text2("Item found with name: '" + eam.items_array_list.get(i).name + "'", (byte) -1);
							}
						}
					}
				}
			} else if (split[0].equals("/jdoe")) {//TODO Chat: move this to a server side password check
				if (split.length > 1) {
					try {
						
						// Looks up an item by a fixed name prefix followed by the given number and
						// adds one if it exists.
						int type = Integer.parseInt(split[1].trim());
						
						Items.Item_2015_30_04 item = eam.GetItemByName("sword_doe" + type);
						if (item != null) {
							game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(item.id, (short)1);
						}
										
					} catch (NumberFormatException e) {
						//just ignore
					}
				}
			} else if (split[0].equals("/hand")) {
				game_screen.game_ui.inventory_elder.SetItemHeld(eam.GetItemNothing());
			} else if (split[0].equals("/regen")) {//debug
				// Only the host rebuilds the world; for anyone else the command does nothing.
				if (Game.IS_HOST) {
					client_helper.IN_Text2("Regenerating world", (byte) -1);
					game_screen.game_instance.RegenerateWorld();
					client_helper.IN_Text2("FInished Regenerating world", (byte) -1);
				}
			} else {
				
				{
					// Backslashes and double quotes are stripped, then the word replacements run,
					// on substrings, so they also hit parts of longer words.
					String text_to_send = text.replace("\\", "");
					text_to_send = text_to_send.replace("\"", "");
					
					LOG.d("ClientScreenUI: TExt entered: " + text_to_send);
					
					text_to_send = text_to_send.replace("rape", "stop being a douche bag");
					text_to_send = text_to_send.replace("fuck", "romance");
					text_to_send = text_to_send.replace("ass", "my posterior");
					text_to_send = text_to_send.replace("dick", "prince albert in a can");
					
					// Text is capped at 365 characters after replacement.
					if (text_to_send.length() > 365) {
						text_to_send = text_to_send.substring(0, 365);
					}
					
					// Public chat is sent out and echoed locally under this player's id; in PM
					// mode the text goes to the recipient ids and the local echo is prefixed with
					// their names.
					if (!pming) {
						client_helper.OUT_Text2(text_to_send);
						client_helper.IN_Text2(text_to_send, my_char.id_byte);
					} else {
						LOG.d("Chat: Sending out PM! the people(" + players_pming.length + ") it is going to are: ");
						for (int i = 0; i < players_pming.length; i++) {
							LOG.d("Chat: PM: (" + i + "): " + players_pming[i]);
						}
						// Only counts players matching the first recipient id, and the count is
						// used only for logging.
						int num_players = 0;
						for (int i = 0; i < game_instance.players.size(); i++) {
							if (game_instance.players.get(i).id_byte == players_pming[0]) {
								num_players++;
							}
						}
						LOG.d("Chat: PM: number of players we're PMing: " + num_players);
						client_helper.OUT_TextPM(text_to_send, players_pming);
						client_helper.IN_TextPM("(" +players_pming_names + ") " + text_to_send, my_char.id_byte);
					}
				}
			}
		}
	}
	
	/**
	 * Joins every token after the command with single spaces and uppercases them, e.g. "/mute big
	 * bob" gives "BIG BOB"; with only the command it returns an empty string.
	 */
	public String GetFullName(String[] split) {
		String player_name = "";
		if (split.length > 1) {
			for (int i = 1; i < split.length; i++) {
				player_name += split[i];
				if (i + 1 < split.length) {
					player_name += ' ';
				}
			}
		}
		player_name = player_name.toUpperCase();
		
		return player_name;
	}
	
	/**
	 * Needs a player name and an alias; only split[1] names the player, so multi-word names aren't
	 * supported here and tokens after the alias are ignored.
	 */
	public void HandleAlias(String[] split) {
		if (split.length < 3) {
			client_helper.IN_Text2("Can't create alias without 3 strings seperated by a space, exp: '/alias jim_bob my_brother'", NetworkingOther.ID_SELF);
			return;
		}
		
		PlayerNew player = FindPlayer(split[1]);
		
		if (player == null) {
			client_helper.IN_Text2("Could not find player with name: '" + split[1] + "'", NetworkingOther.ID_SELF);
			return;
		}
		
		// The alias is stored against the player's device key, then the social window refreshes
		// that player.
		game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddAlias(player.device_hashkey, split[2], game_instance.players);
		client_helper.IN_Text2("Added alias '" + split[2] + "' for player: '" + split[1] + "'", NetworkingOther.ID_SELF);
		
		game_screen.game_ui.window_social.UpdatePlayer(player);
	}
	
	/**
	 * Uses only the first token as the name, unlike mute and block, which join all the tokens.
	 */
	public void HandleAliasUndo(String[] split) {
		if (split.length > 1) {
			String player_name = split[1].toUpperCase();
			PlayerNew player = this.FindPlayer(player_name);
			
			if (player == null) {
				client_helper.IN_Text2("Could not find player with name: '" + split[1] + "'", NetworkingOther.ID_SELF);
				return;
			}
			
			game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveAlias(player.device_hashkey, game_instance.players);
			client_helper.IN_Text2("Removed alias for player: '" + split[1] + "'", NetworkingOther.ID_SELF);
			
			game_screen.game_ui.window_social.UpdatePlayer(player);
		} else {
			client_helper.IN_Text2("No name provided for removing alias", NetworkingOther.ID_SELF);
			return;
		}
	}
	
	public void HandleAliasHelp() {
		client_helper.IN_Text2("Stored Aliases (alias, current server name) : \n" + game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListAliases(game_instance.players), NetworkingOther.ID_SELF);
		return;
	}
	
	/**
	 * Mute, unmute, block and unblock all join the arguments with GetFullName, so names with
	 * spaces work, and store the result against the found player's device key.
	 */
	public void HandleMute(String[] split) {
		if (split.length < 2) {
			client_helper.IN_Text2("Can't mute players without 2 strings seperated by a space, exp: '/mute jim_bob'", NetworkingOther.ID_SELF);
			return;
		}
		
		String player_name = this.GetFullName(split);
		PlayerNew player = this.FindPlayer(player_name);
		
		if (player == null) {
			client_helper.IN_Text2("Could not find player with name: '" + player_name + "'", NetworkingOther.ID_SELF);
			return;
		}
		
		game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddMute(player.device_hashkey, player.name, game_instance.players);
		client_helper.IN_Text2("Added mute for player: '" + player.name + "'", NetworkingOther.ID_SELF);
	}
	
	public void HandleMuteUndo(String[] split) {
		if (split.length > 1) {
			String player_name = this.GetFullName(split);
			PlayerNew player = this.FindPlayer(player_name);
			
			if (player == null) {
				client_helper.IN_Text2("Could not find player with name: '" + player_name + "'", NetworkingOther.ID_SELF);
				return;
			}
			
			// The stored preferences report whether a mute existed, so a found player who wasn't
			// muted gets a separate message.
			boolean removed = game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveMute(player.device_hashkey, game_instance.players);
			if (removed) {
				client_helper.IN_Text2("Removed mute for player: '" + player.name + "'", NetworkingOther.ID_SELF);
			} else {
				client_helper.IN_Text2("Could not find muted player with name: '" + player_name + "'", NetworkingOther.ID_SELF);
			}
		} else {
			client_helper.IN_Text2("No name provided for removing mute", NetworkingOther.ID_SELF);
			return;
		}
	}
	
	public void HandleMuteHelp() {
		client_helper.IN_Text2(game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListMute(game_instance.players), NetworkingOther.ID_SELF);
		return;
	}
	
	public void HandleBlock(String[] split) {
		if (split.length < 2) {
			client_helper.IN_Text2("Can't block without 2 strings seperated by a space, exp: '/block jim_bob my_brother'", NetworkingOther.ID_SELF);
			return;
		}
		
		String player_name = this.GetFullName(split);
		PlayerNew player = this.FindPlayer(player_name);
		
		if (player == null) {
			client_helper.IN_Text2("Could not find player with name: '" + player_name + "'", NetworkingOther.ID_SELF);
			return;
		}
		
		game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddBlock(player.device_hashkey, player.name, game_instance.players);
		client_helper.IN_Text2("Added block for player: '" + player.name + "'", NetworkingOther.ID_SELF);
	}
	
	public void HandleBlockUndo(String[] split) {
		if (split.length > 1) {
			String player_name = this.GetFullName(split);
			PlayerNew player = this.FindPlayer(player_name);
			
			if (player == null) {
				client_helper.IN_Text2("Could not find player with name: '" + split[1] + "'", NetworkingOther.ID_SELF);
				return;
			}
			
			// Like unmute: a found player who wasn't blocked gets the "could not find" message.
			boolean removed = game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveBlock(player.device_hashkey, game_instance.players);
			if (removed) {
				client_helper.IN_Text2("Removed block for player: '" + player.name + "'", NetworkingOther.ID_SELF);
			} else {
				client_helper.IN_Text2("Could not find player blocked with name: '" + player_name + "'", NetworkingOther.ID_SELF);
			}
		} else {
			client_helper.IN_Text2("No name provided for removing block", NetworkingOther.ID_SELF);
			return;
		}
	}
	
	public void HandleBlockHelp() {
		client_helper.IN_Text2(game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListBlock(game_instance.players), NetworkingOther.ID_SELF);
		return;
	}


	/**
	 * Case-insensitive substring search returning the first player in list order, or null, e.g.
	 * "bo" picks "Bob" over "Bobby" if Bob comes first.
	 */
	public PlayerNew FindPlayer(String name) {
		PlayerNew player = null;
		
		name = name.toUpperCase();
		
		boolean found = false;
		for (int i = 0; i < game_instance.players.size() && !found; i++) {
			String to_check = game_instance.players.get(i).GetName().toUpperCase();
			LOG.d("Chat: FindPlayer(" + i + "): checking if " + to_check + " contains: " + name + ", their name: " + game_instance.players.get(i).name);
			if (to_check.contains(name)) {
				player = game_instance.players.get(i);
				found = true;
			}
		}
		
		
		return player;
	}
	
	/**
	 * The new width is the panel's right edge; the height argument isn't used here.
	 */
	public void Resize(float x_new, float height) {
		// Width never drops below three handle widths, e.g. 120 for a 40-pixel handle.
		if (x_new < resize_icon.width*3) {
			x_new = resize_icon.width*3;
		}
		
		resize_icon.x = x_new - resize_icon.width;
		
		this.width = x_new;
		
		window_left_chat.width = x_new;
		
		container_for_chat.width = x_new;
		// The tab is moved to the new right edge and its open position reset to there, closed
		// position to zero.
		tab_chat.x = window_left_chat.width;
		this.message_scroll_list.SetWidth(x_new);
		tab_chat.SetPosOpenClose(tab_chat.x, tab_chat.y, 0, tab_chat.y, true, Orientation.RIGHT, Orientation.LEFT);
		btn_chat.x = x_new;
		SetEmoticonPos();
		
		// Every existing message is rewrapped to the new width minus the scroll bar, then the list
		// recomputes heights before scrolling to the bottom.
		ChatMessage.all_widths = x_new - scroll_bar_width;
		
		for (int i = 0; i < message_scroll_list.elements.size(); i++) {
			ChatMessage message = (ChatMessage) message_scroll_list.elements.get(i);
			message.ChangeWidth(x_new - scroll_bar_width);
		}

		message_scroll_list.ElementHeightChanged();
		
		// The chat box is resized too, so it stays in line with the panel.
		game_screen.game_ui.chatbox.Resize();
		
		message_scroll_list.GoToBottom();
		message_scroll_list.CorrectList();
	}

	/**
	 * Finds the sender's display name by id, leaving it empty when no player matches, then adds
	 * the line as a non-private message.
	 */
	public void IN_Text2(String text, byte sender_id, ArrayList<PlayerNew> players) {
		String chat_sender = "";
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).id_byte == sender_id) {
				chat_sender = players.get(i).GetName();
				break;
			}
		}
		AddMessage(chat_sender, text, sender_id, false);
	}
}
