/*
 * Shows a modal window that offers a rewarded video ad and then shows the prize it granted, with a
 * dimming overlay `bg` behind it. The constructor builds the close bar, a prize list and two
 * screens: a watch screen and a reward screen, with only one visible at a time. It also registers
 * a callback with the ad interface. Update keeps asking for an ad every ten seconds while none is
 * loaded. Pressing the shared yes button plays the ad from the watch screen or closes the window
 * from the reward screen. When the callback reports success, a random prize is added to the
 * inventory and the reward screen is shown.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.AdInterface;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.UIElement.Anchor;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

/**
 * Window sized to 45% of the UI camera width and centred horizontally: for a 1000-wide camera, x =
 * 500 - 225 = 275 and width = 450.
 */
public class WindowRewardedAd extends Window {
	UIElement screen_watch_ad, screen_get_reward;
	/**
	 * One button is added to both screens; its meaning depends on which screen is visible.
	 */
	ButtonNew btn_yes;
	UIElement item_recieved_container;
	/**
	 * Filled by SetupPrizes; must exist before AddWatchAdScreen, which builds one list row per
	 * entry.
	 */
	PrizesWithCount[] prizes;
	float tab_height = 50, padding = 10, btn_size =50;
	Color color_selected = new Color(0.6f,0.6f,0.6f,1f);
	Color color_unselected = new Color(0.1f,0.1f,0.1f,1f);
	Color color_down = new Color(0.3f,0.3f,0.3f,1f);
	Color color_btn = new Color(0.2f,0.2f,0.2f,1f);
	Color color_btn_down = new Color(0.4f,0.4f,0.4f,1f);
	
	UIElement bar;
	UIElement stage;
	public UIElement bg;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	
	public WindowRewardedAd(){
	}
	
	public WindowRewardedAd(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game){
		// Uses the full camera height.
		super(cam_ui.width * 0.5f - cam_ui.width * 0.45f * 0.5f, 0, cam_ui.width * 0.45f, cam_ui.height, atlas_game.findRegion("lighting"));
		this.color = new Color(0.1f,0.1f,0.1f,0.8f);
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		
		this.tab_height = game_ui.btn_pause.width;
		btn_size = this.game_ui.btn_pause.width;
		
		// For a 450-wide window this gives 22.5.
		padding = width * 0.05f;
		
		bg = new UIElement(0, 0, stage.width, stage.height, tex);
		bg.color = new Color(0,0,0,0.5f);
		// The overlay handles touches itself, so presses behind the window do not reach the game.
		bg.ignore_self_down = false;
		
		AddThisToStage(stage);
		
		this.moveable = false;
		
		AddCloseBtn();
		
		// SetupPrizes must run first, because AddWatchAdScreen reads prizes. AddWatchAdScreen must
		// run before AddGetRewardScreen, which reuses btn_yes.
		SetupPrizes();
		AddWatchAdScreen();
		AddGetRewardScreen();
		
		screen_watch_ad.SetVisible(false);
		screen_get_reward.SetVisible(false);
		
		// Makes the close bar at least one pause-button tall, and keeps it pinned to the top edge.
		if(bar.height < tab_height){
			bar.height = tab_height;
			bar.y = height - bar.height;
		}
		
		AdInterface.AdRewardedCallBack callback = new AdInterface.AdRewardedCallBack() {
			@Override
			public void GotResult(int type) {
				// Only result 0 grants a prize; other results are ignored.
				if(type == 0){
					LOG.d("WindowReward: Ad successfully played! giving them their random reward");
					AdSuccessfullyWatched();
				}
			}

			@Override
			public void AdLoaded() {
				// Shows the game UI's ad button as soon as an ad becomes available.
				WindowRewardedAd.this.game_ui.btn_rewarded_ad.SetVisible(true);
			}
		};
		game.ainterface.GetAdInterface().SetRewardedAdCallBack(callback);
		
		LOG.d("WindowRewardedAd: Checking if Ad rewarded ad is loaded: " + game.ainterface.GetAdInterface().RewardedAdLoaded() + ", should be making button visible/ not visible!");
		
		// Matches the ad button to whatever ad is already loaded, because the AdLoaded callback
		// only fires on later loads.
		if(game.ainterface.GetAdInterface().RewardedAdLoaded())
			game_ui.btn_rewarded_ad.SetVisible(true);
		else
			game_ui.btn_rewarded_ad.SetVisible(false);
		
		// Starts hidden; the override also hides bg.
		SetVisible(false);
	}
	
	public void AddThisToStage(UIElement stage){
		this.stage = stage;
		// bg is added before the window, so the window sits above the overlay.
		this.stage.addGroup(bg, true);
		this.stage.addGroup(this, true);
	}
	
	public void AddCloseBtn(){
		float size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion tex = atlas_game.findRegion("icon_close_white");
		this.btn_close = new ButtonNew(0, 100, size, size, tex);
		
		// Black title bar behind the close button. It is first given zero height, then resized
		// below once the anchor has positioned the button.
		bar = new UIElement(0,btn_close.y,width,0f,this.tex);
		bar.color = new Color(0,0,0,1f);
		add(bar);
		
		AddCloseBtn(btn_close);
		
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
		btn_close.SetDownScale(1.5f);
		
		bar.y = btn_close.y;
		// The bar runs from the button's y to the window top.
		bar.height = height - btn_close.y;
	}
	
	/**
	 * Pairs an item with the quantities it can be awarded in; AdSuccessfullyWatched picks one
	 * quantity uniformly at random.
	 */
	public static class PrizesWithCount{
		public Items.Item_2015_30_04 prize;
		public int[] counts;
		public PrizesWithCount(Items.Item_2015_30_04 prize, int[] counts){
			this.prize = prize;
			this.counts = counts;
		}
	}
	
	public void SetupPrizes(){
		String[] item_names = new String[]{"gold_coin"};
		// Each row holds the possible counts for the item at the same index. The list row shows
		// the first and last values as a range, so they are kept in ascending order.
		int[][] prize_counts = new int[][]{{100,250,500,1000,2000,4000,8000,10000}};
		
		prizes = new PrizesWithCount[1];
		
		for(int i = 0; i < prizes.length; i++){
			prizes[i] = new PrizesWithCount(game.gh.eam.GetItemByName(item_names[i]),prize_counts[i]);
		}
	}
	
		public void AddWatchAdScreen(){
			FontRef font = game.gh.localization.font;
			float font_height = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
			
			// Screen fills the window below the tab-height bar.
			add(screen_watch_ad = new UIElement(0, 0, width, height - tab_height));
			
			// The text starts at the top padding line; after measuring, it is moved down by its
			// own height so it hangs from the top.
			Text text_answer = new Text(game.gh.strings.rewarded_ad_watch_the_movie.loc, padding, screen_watch_ad.height - padding, width - padding * 2, btn_size, 1, font_height, game.gh.localization.font);
			text_answer.GetActualWidthHeight();
			text_answer.y -= text_answer.height_text + 0;
			screen_watch_ad.add(text_answer);
			
			// Yes button sits at the bottom of the screen with padding on both sides.
			btn_yes = new ButtonNew(padding, 0, screen_watch_ad.width - padding * 2, btn_size, tex);
			btn_yes.color = TheHinterLandsConstants.COLOR_GRAY_40;
			btn_yes.SetTexInside(atlas_game.findRegion("icon_yes"),0.8f);
			btn_yes.SetDownScale(1.1f);
			btn_yes.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
			
			screen_watch_ad.add(btn_yes);
			
			// The list fills the gap between the yes button and the heading. Its top is
			// text_answer.y - padding, and its bottom is btn_yes.height + padding.
			ScrollList scroll = new ScrollList(padding, btn_yes.y + btn_yes.height + padding, screen_watch_ad.width - padding * 2, text_answer.y - (btn_yes.y + btn_yes.height + padding) - padding, tex);
			scroll.name = "scroll list for prizes";
			scroll.highlight_item = false;
			scroll.tex_highlight = null;
			scroll.color = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
			scroll.padding = padding;
			// The list only scrolls; rows are not clickable.
			scroll.DONT_HANDLE_CLICKS = true;
			scroll.SetScrollBar(tex, 10, 100, new Color(0.2f,0.2f,0.2f,1f));
			
			float item_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam_ui.height);
			
			int index = 0;
			
			for(PrizesWithCount p : prizes){
				Items.Item_2015_30_04 prize = p.prize;
				UIElement group = new UIElement(0, 0, scroll.width - scroll.scroll_bar.width, item_height, (TextureRegion)null);
				group.color = new Color(0, 0, 0.8f, 0.5f);
				// Rows alternate colour: even indexes are purple and odd ones are blue.
				if(index % 2 == 0)
					group.color = new Color(0.4f, 0, 0.4f, 0.5f);
				
				group.SetAnchor(Anchor.NONE, Anchor.NONE, 0f, 0f);
				
				UIElement image;
				// Icon source, in order of preference: inventory image, then a Spine skeleton,
				// then the first sprite frame.
				if(prize.image_inventory != null)
					image = new UIElement(0, 0, group.height * 0.9f, group.height * 0.9f, prize.image_inventory);
				else if(prize.skeleton_m != null){
					image = new UIElement(0, 0, group.height * 0.9f, group.height * 0.9f, (TextureRegion)null);
					image.SetupSpineItem(prize.skeleton_m, prize.slot_m);
				}else
					image = new UIElement(0, 0, group.height * 0.9f, group.height * 0.9f, prize.images_m[0]);
				
				// The icon is anchored at the left and vertically centred, sized as a fraction of
				// the row. If it ends up wider than the row is tall, it is scaled down to fit a
				// square slot and anchored again.
				image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0f, 0f, image.width / group.width, image.height / group.height, true);
				if(image.width > group.height){
					float ratio = group.height / image.width;
					image.width *= ratio;
					image.height *= ratio;
					image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0f, 0f, image.width / group.width, image.height / group.height, true);
				}
				
				if(prize.color != null)
					image.color = prize.color;
				group.add(image);
				
				String price_text = "";
				
				// With several counts the label shows a range, e.g. "gold coin 100 - 10000"; with
				// one count it shows only the name.
				if(p.counts.length == 1)
					price_text = prize.name_localized.GetText();
				else
					price_text = prize.name_localized.GetText() + " " + p.counts[0] + " - " + p.counts[p.counts.length - 1];
				
				font.setScale(font_height);
				// The label starts one row-height from the left, past the icon, and is vertically
				// centred using the font's cap height at the scale just set.
				Text text = new Text(price_text, item_height, item_height * 0.5f - font.getCapHeight() * 0.5f, group.width - 50, group.height, 8, font_height, font);
				group.ignore_only_children = true;
				group.add(text);
				
				scroll.AddItem(group);
				index++;
			}
			
			screen_watch_ad.add(scroll);
		}
		
		
		public void AddGetRewardScreen(){
			add(screen_get_reward = new UIElement(0, 0, width, height - tab_height));
			
			FontRef font = game.gh.localization.font;
			float font_height = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
			
			add(screen_get_reward = new UIElement(0, 0, width, height - tab_height));
			
			Text text_answer = new Text(game.gh.strings.rewarded_ad_movie_watched.loc, padding, screen_get_reward.height - padding, width - padding * 2, btn_size, 1, font_height, game.gh.localization.font);
			text_answer.GetActualWidthHeight();
			text_answer.y -= text_answer.height_text + 0;
			screen_get_reward.add(text_answer);
			
			// The same btn_yes instance is added here, so clicks on either screen come through one
			// button.
			screen_get_reward.add(btn_yes);
			
			// Prize area spans the same gap between the button and the heading as the watch
			// screen's list.
			item_recieved_container = new UIElement(padding, btn_yes.y + btn_yes.height + padding, screen_get_reward.width - padding * 2, text_answer.y - (btn_yes.y + btn_yes.height + padding) - padding, tex);
			item_recieved_container.color = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
			
			screen_get_reward.add(item_recieved_container);
		}
		
		public void AdSuccessfullyWatched(){
			Random random = new Random();
			// With one prize entry this always picks gold_coin. The count is one of its eight
			// values, each equally likely.
			PrizesWithCount p = prizes[random.nextInt(prizes.length)];
			int count = p.counts[random.nextInt(p.counts.length)];
			
			SetPrizeRecieved(p.prize,count);
			game_ui.inventory_elder.AddItemToCharInventory(p.prize.id, count);
			ShowGetRewardScreen();
			
			// Sets the game UI's ad timer to 300.
			game_ui.ad_timer = 5 * 60;
		}
		
		public void SetPrizeRecieved(Items.Item_2015_30_04 item, int count){
			// Clears any previously shown prize, so repeated rewards don't stack.
			item_recieved_container.RemoveAll();
			
			FontRef font = game.gh.localization.font;
			float font_height = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
			
			Text text_watch_adv = new Text(item.name_localized.GetText() + " x" + count, padding, screen_get_reward.height - padding, width - padding * 2, btn_size, 1, font_height, game.gh.localization.font);
			text_watch_adv.GetActualWidthHeight();
			// The "name xN" label goes at the bottom of the container, and the image takes the
			// space above it.
			text_watch_adv.y = padding;
			item_recieved_container.add(text_watch_adv);
			
			// Image height is what is left after the label and two paddings.
			float image_height = item_recieved_container.height - text_watch_adv.height_text - padding * 2;
			float image_width = item_recieved_container.width;
			
			UIElement image;
			if(item.image_inventory != null){
				image = new UIElement(0, 0, image_width, image_height, item.image_inventory);
			}
			else if(item.skeleton_m != null){
				image = new UIElement(0, 0, image_width, image_height, (TextureRegion)null);
				image.SetupSpineItem(item.skeleton_m, item.slot_m);
			}else
				image = new UIElement(0, 0, image_width, image_height, item.images_m[0]);
			
			item_recieved_container.add(image);
			image.y = text_watch_adv.y + text_watch_adv.height_text + padding;
			
			// After the height is fixed, the width is adjusted to the image's aspect ratio; the
			// next line centres it horizontally.
			image.ForceAspectRatioKeepHeight();
			
			image.x = item_recieved_container.width * 0.5f - image.width * 0.5f;
			
			if(item.color != null)
				image.color = item.color;
		}
		
		public void ShowWatchAdScreen(){
			screen_watch_ad.SetVisible(true);
			screen_get_reward.SetVisible(false);
		}
		
		public void ShowGetRewardScreen(){
			screen_watch_ad.SetVisible(false);
			screen_get_reward.SetVisible(true);
		}
		
		float rewarded_ad_request_delay = 10;
		float rewarded_ad_timer = 0;
		
		@Override
		public void Update(KeyboardAdvanced keyboard, CameraAdvanced ca,
				float deltaTime, float tileSize, float pixelsPerTile) {
			super.Update(keyboard,ca,deltaTime,tileSize,pixelsPerTile);
			
			// Ad loading runs even while the window is hidden, so the game UI's ad button can
			// appear. It requests an ad at most once per 10 units of accumulated deltaTime.
			if(!game.ainterface.GetAdInterface().RewardedAdLoaded()){
				rewarded_ad_timer += deltaTime;
				if(rewarded_ad_timer > rewarded_ad_request_delay){
					Gdx.app.log("inmobi","WindowRewardedAd: attempting to load rewarded ad");
					game.ainterface.GetAdInterface().LoadRewardedAd();
					rewarded_ad_timer = 0;
				}
			}
			
			// Clicks are only handled while the window is shown.
			if(visible == false)
				return;
			
			if(btn_yes.Clicked()){
				if(screen_watch_ad.visible){
					// The game is saved before the ad plays.
					game_ui.SaveGame(true);
					game_ui.btn_rewarded_ad.SetVisible(true);
					game.ainterface.GetAdInterface().ShowRewardedAd();
				}
				else if(screen_get_reward.visible){
					screen_get_reward.SetVisible(false);
					SetVisible(false);
				}
			}
		}
		
		@Override
		public void SetVisible(Boolean visible) {
			super.SetVisible(visible);
			
			// Keeps the overlay in step with the window. Each time the window opens it resets to
			// the watch screen.
			if(visible == false)
				bg.visible = false;
			else{
				bg.visible = true;
				screen_get_reward.SetVisible(false);
				screen_watch_ad.SetVisible(true);
			}
			
			// The overlay is raised first and the window after it, so the window stays above bg.
			bg.PlaceOnTopOfSiblings();
			PlaceOnTopOfSiblings();
		}
}
