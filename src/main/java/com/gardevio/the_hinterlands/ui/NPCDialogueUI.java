package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Random;

public class NPCDialogueUI extends UIElement{

	/**
	 * The UI Element holding the text that the NPC is saying
	 */
	UIElement NPC_dialogue;
	/**
	 * The UI Element that will hold all player responses
	 */
	ScrollList player_responses;
	TextureRegion tex_lighting;
	
	/**
	 * Which character of the dialogue the NPC is typing out
	 */
	int npc_dialogue_current_char = 0;
	/**
	 * Basically, typing speed.  Want to be different if player JUST pressed/holding down mouse or not
	 */
	float type_speed = 1;
	/**
	 * Time since the last character was typed out
	 */
	public float type_timer = 0;
	/**
	 * The delay till another character is typed out.
	 */
	public float type_delay = 0.025f;
	/**
	 * Whether or not text is done typing for the current string
	 */
	public boolean type_done = false;
	/**
	 * The padding around each response
	 */
	public float padding_responses = 10;
	/**
	 * Starts off at 0, increases by frame delta while the
	 * player holds down the mouse.  Used to decide whether
	 * a short press should skip to the end of the page
	 */
	float down_timer = 0;
	/**
	 * A press released before this time skips to the end of the page
	 */
	float skip_delay = 0.5f;
	/**
	 * To override normal string that NPC should display
	 */
	String override_text = "";
	boolean text_overridden = false;
	
	ArrayList<String> str_NPC_dialogue_pages;
	int npc_page = 0;
	boolean npc_text_pause_for_next_page = false;
	
	float width_both;
	float y_player_responses;
	float height_player_responses;
	float y_npc_dialogue;
	float height_npc_dialogue;
	float row_height_responses;
	
	float page_height = 0;
	
	
	/**
	 * The npc that we are currently interacting with
	 */
	public NPC npc;
	
	/**
	 * Size of font for all text in this UI element
	 */
	float font_size;
	FontRef font;
	GameUI game_ui;
	Game game;
	public NPCDialogueUI() {
		
	}
	
	public NPCDialogueUI(UIElement parent, TextureAtlas a, FontRef font, GameUI game_ui, Game game){
		super();
		// Runs before font_size is set, so only screen-derived sizes may be computed here; it must
		// also precede both Create methods, which read width_both and the y and height values.
		FigureOutSizes();
		this.font = font;
		this.game_ui = game_ui;
		this.game = game;
		
		str_NPC_dialogue_pages = new ArrayList<String>();
		
		// Must be set before CreatePlayerResponseArea, which scales the font by font_size to
		// measure the row height.
		font_size = UISolver.GetMedVisibleFontSize(font)*1.0f;
		tex_lighting = a.findRegion("lighting");
		
		CreatePlayerResponseArea(a, font);
		CreateNPCDialogueArea(a, font);
		
		parent.addGroup(this, true);
		
		// Built hidden; nothing shows until Open supplies an npc, and Update returns early while
		// npc is null.
		Close();
	}
	
	/**
	 * Figures out all of the (x,y,width,height) parameters based
	 * on current screen size, for how big/where the NPC dialogue
	 * and player responses area should be
	 */
	public void FigureOutSizes(){
		width_both = Game.SCREEN_WIDTH*1.0f;	
		
		// The two areas share two thirds of the screen height, 40% for NPC text on top and 60% for
		// responses below. For a 720 high screen: 475.2 total, 190.08 dialogue, 285.12 responses.
		float height_all = Game.SCREEN_HEIGHT*0.66f;
		height_npc_dialogue = height_all*0.4f;
		height_player_responses = height_all*0.6f;
		
		y_player_responses = 0;
		y_npc_dialogue = y_player_responses + height_player_responses;
	}
	
	/**
	 * Will create scrollable list of all player responses
	 */
	public void CreatePlayerResponseArea(TextureAtlas a, FontRef font){
		
		font.setScale(font_size);
		// The sample mixes tall capitals and descenders, so its layout height approximates one
		// full line; a row is two such lines and the padding one line.
		GlyphLayout layout = new GlyphLayout(font.GetFont(), "LoremyTij Ipsum");
		
		row_height_responses = layout.height*2;
		padding_responses = 1.0f*layout.height;
		player_responses = new ScrollList(0, y_player_responses, width_both, height_player_responses, tex_lighting);
		player_responses.name = "Scroll Items";
		player_responses.color = new Color(0, 0, 0.5f, 0.8f);
		player_responses.highlight_item = true;
		player_responses.highlight_color = new Color(0, 0.5f, 0, 1);
		player_responses.SetHighLightDims(player_responses.width, row_height_responses);
		player_responses.highlight_offset = new Vector2(0, 0);
		player_responses.padding = 0;
		player_responses.SetScrollBar(tex_lighting, player_responses.width*0.05f, player_responses.height*0.1f, new 	Color(0.7f, 0.7f, 0.7f, 1));
		
		
		add(player_responses);
	}
	
	/**
	 * Will create the area where the NPC dialogue should go
	 */
	public void CreateNPCDialogueArea(TextureAtlas a, FontRef font){
		NPC_dialogue = new UIElement(0, y_npc_dialogue, width_both, height_npc_dialogue, tex_lighting);
		NPC_dialogue.color = new Color(0.5f, 0f, 0f, 0.8f);
		add(NPC_dialogue);
		
		//this is the text area
		NPC_dialogue.textfield = new Text("NPC says what?", 0, 0, width_both, height_npc_dialogue, Align.left, font_size, font);
		
	}
	
	/**
	 * Opens up the npc dialogue interface with the specified npc
	 * @param npc
	 */
	public void Open(NPC npc){
		SetVisible(true);
		player_responses.SetVisible(true);
		NPC_dialogue.SetVisible(true);
		
		this.npc = npc;
		
		ShowDialogue();
	}
	
	/**
	 * Will show the dialogue for the current NPC
	 */
	void ShowDialogue(){
		down_timer = 0;

		npc_dialogue_current_char = 0;
		type_done = false;
		type_speed = 1;
		
		page_height = 0;
		
		// Must run before the text is cleared below, since splitting measures and then empties the
		// textfield itself.
		SplitDialogueIntoPages();
		
		
		
		LOG.d("NPC dialogue text: " + NPC_dialogue.textfield.text);
		
		NPC_dialogue.textfield.text = "";
		
		// Clears the previous node's responses; new ones are only added once typing of the last
		// page finishes.
		player_responses.Reset();
	}
	
	/**
	 * Will take the normal NPC_dialogue text and divide
	 * it into pages and add it to str_NPC_dialogue_pages
	 */
	public void SplitDialogueIntoPages(){
		
		npc_page = 0;
		str_NPC_dialogue_pages.clear();
		String npc_dialogue_default = npc.dialogue.current_dialogue.NPC_dialogue;
		String[] words;
		String str = "";
		
		
		font.setScale(font_size);//temp set
		// Page splitting includes the speaker name and newline, so the name counts toward the
		// first page's height and is typed out with it.
		NPC_dialogue.textfield.text = npc.name + ":\n" + npc_dialogue_default;
		GlyphLayout layout = new GlyphLayout(font.GetFont(), NPC_dialogue.textfield.text, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
		// Kept near zero while text is typed character by character.
		NPC_dialogue.textfield.height_text = 0.001f;
		
		//if total string will fit on a page
		if(layout.height < NPC_dialogue.height){
			
			str_NPC_dialogue_pages.add(NPC_dialogue.textfield.text);
		}
		else{
			
			str = "";//blank string to start with
			// Splits on spaces only, so a newline stays inside a word and a single word taller
			// than the area still becomes its own page.
			words = NPC_dialogue.textfield.text.split(" ");
			
			str += words[0];//adds first word
			
			//go through ALL words and keep adding if the current word doesn't go over page limit
			for(int i = 1; i < words.length; i++){
				//the page with this word added onto the end
				String str_with_word = str + " " + words[i];
				
				layout.setText(font.GetFont(), str_with_word, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
				//the word would overflow the page
				if(layout.height > NPC_dialogue.height){
					//page ends before this word
					str_NPC_dialogue_pages.add(str);
					//reset str back to first word of NEW page
					str = words[i];
					//this word alone is the LAST page
					if(i == words.length-1){
						// Without this, a final word that starts a new page would be dropped,
						// because the loop ends before it is added.
						str_NPC_dialogue_pages.add(str);
					}
				}
				//this is the LAST page
				else if(i == words.length-1){
					
					str_NPC_dialogue_pages.add(str_with_word);
				}
				//this page has room
				else{
					str += " " + words[i];
				}
			}//end for
			
			LOG.d("NPCDIalogue: SplitDialogueIntoPages: pages: ");
			for(int i = 0; i < str_NPC_dialogue_pages.size(); i++){
				LOG.d("NPCDIalogue: SplitDialogueIntoPages: page(" + i + "): \n" + str_NPC_dialogue_pages.get(i));
				
			}
			
		}//end else
		
		NPC_dialogue.textfield.text = "";
		
	}
	
	
	/**
	 * Will show the NEXT character for the npc's page,
	 * and if we went one over, then go to the next page or show all player responses
	 * since no more text
	 */
	public void NPCTextShowNextChar(){
		//past the end of the current page
		if(npc_dialogue_current_char > str_NPC_dialogue_pages.get(npc_page).length()){
			//not on last page yet, pause until the user wants to continue
			if(str_NPC_dialogue_pages.size()-1 > npc_page){
				npc_text_pause_for_next_page = true;
				// The page counter advances now and the first character of the next page is typed
				// only after the click clears the pause.
				npc_page++;
				npc_dialogue_current_char = 0;
				page_height = 0;
			}
			//done with last page
			else{
				type_done = true;
				ShowResponses();
			}
			
		}
		//typing the current page
		else{
			NPC_dialogue.textfield.text = str_NPC_dialogue_pages.get(npc_page).substring(0, npc_dialogue_current_char);
		}
		
		//measure the current page once
		if(page_height == 0){
			GlyphLayout layout3 = new GlyphLayout(font.GetFont(), str_NPC_dialogue_pages.get(npc_page), Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
			NPC_dialogue.textfield.y = NPC_dialogue.height;
			page_height = layout3.height;
		}
		
	}
	
	public void NPCTextSHowNextPage(){
		
	}
	
	/**
	 * Will make NPC type out the passed in string
	 * instead of its current dialogue
	 * @param str
	 */
	public void SetNPCTextDirectly(String str){
		text_overridden = true;
		override_text = str;
		down_timer = 0;

		npc_dialogue_current_char = 0;
		type_done = false;
		type_speed = 1;
		
		font.setScale(font_size);//temp set

		// Unlike ShowDialogue this does not split into pages, so the override text is assumed to
		// fit in one area; the layout result is discarded.
		NPC_dialogue.textfield.text = npc.name + ":\n" + override_text;
		new GlyphLayout(font.GetFont(), NPC_dialogue.textfield.text, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
		NPC_dialogue.textfield.y = NPC_dialogue.height;
		NPC_dialogue.textfield.height_text = 0.001f;
		
		NPC_dialogue.textfield.text = "";
		// The name prefix shows at once, and Update rebuilds prefix plus a growing substring of
		// override_text.
		NPC_dialogue.textfield.text += npc.name + ":\n";
		

		player_responses.Reset();
	}
	
	/**
	 * Will make it no longer visible
	 */
	public void Close(){
		SetVisible(false);
		player_responses.SetVisible(false);
		NPC_dialogue.SetVisible(false);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced c, float delta, float parent_x, float parent_y){
		super.Update(keyboard, c, delta, parent_x, parent_y);
		
		if(visible == false) return;
		if(npc == null) return;
		if(type_done == false){
			//want to add next character to dialogue
			type_timer += delta;
			// Holding the mouse sets type_speed to 3, so the delay shrinks from 0.025 to about
			// 0.0083 seconds per character.
			if(type_timer > type_delay/type_speed){
				
				//pause
				if(npc_text_pause_for_next_page){
					
					//continue to the next page on click
					if(NPC_dialogue.Clicked() || player_responses.Clicked()){
						
						npc_text_pause_for_next_page = false;
						
						// Clearing down stops the continuing click from also counting as a hold or
						// a short-press skip.
						NPC_dialogue.down = false;
						player_responses.down = false;
						down_timer = 0;
					}
				}
				else{
					type_timer = 0;
					
					npc_dialogue_current_char += 1;
					
					if(text_overridden == false){
						NPCTextShowNextChar();
					}
					else{
						NPC_dialogue.textfield.text = npc.name + ":\n" + override_text.substring(0, npc_dialogue_current_char);
						
						// Ends one tick earlier than paged text: when the counter reaches
						// length-1, substring has shown all but the last character. An empty
						// override_text throws on substring(0, 1).
						if(npc_dialogue_current_char > override_text.length()-1){
							text_overridden = false;
							type_done = true;
							ShowResponses();
						}
					}
				}
			}
			
			//holding down speeds up typing, a short press skips to the end of the page
			if(NPC_dialogue.down || player_responses.down){
				
				type_speed = 3;
				down_timer += delta;
			}
			else{
				type_speed = 1;
				
				
				// A press released within skip_delay (0.5 s) counts as a tap; a longer hold only
				// speeds typing.
				if(down_timer > 0 && down_timer < skip_delay){
					LOG.d("NPCDIalogue: skipping to the end of page");
					// Set to length-1 so the next tick types the full page, then one more tick
					// ends it. In override mode this index comes from override_text, and the
					// tick that types it in full also ends it.
					npc_dialogue_current_char = (text_overridden ? override_text : str_NPC_dialogue_pages.get(npc_page)).length()-1;
				}
				
				
				down_timer = 0;
			}
		}
		
		// Runs even while typing, but responses exist only after the last page finishes.
		HandleResponse();	
	}
	
	@Override
	public void Render(SpriteBatch s, float x, float y,float alpha, CameraAdvanced c){
		super.Render(s, x, y, alpha, c);
		if(visible == false) return;

		s.setColor(1, 1, 1, 0.2f);
		s.draw(tex_lighting, NPC_dialogue.x, NPC_dialogue.y + NPC_dialogue.textfield.height, NPC_dialogue.textfield.width, NPC_dialogue.textfield.height);
		s.setColor(1, 1, 1, 1);
	}
	
	//creates button list with all responses
	private void ShowResponses(){

		UIElement e;
		GlyphLayout layout;
		for(int i = 0; i < npc.dialogue.current_dialogue.responses.length; i++){
			layout = new GlyphLayout(font.GetFont(), npc.dialogue.current_dialogue.responses[i], Color.WHITE, width_both, Align.left, true);
			
			e = new UIElement(0, 0, width_both, layout.height + padding_responses*2, tex_lighting);
			
			// Alternate rows get a faint dark tint; odd rows are fully transparent.
			if(i%2 == 0){
				e.color = new Color(0,0,0,0.25f);
				
			}
			else{
				e.color = new Color(1,1,1,0.0f);
			
			}
			
			e.textfield = new Text(npc.dialogue.current_dialogue.responses[i], 0,  padding_responses, width_both, layout.height,
						Align.left, font_size, font);
			
			player_responses.AddItem(e);
			
		}
		
	}
	
	/**
	 * Will check to see if the player made a choice to 
	 * move onto the next dialogue, close dialogue, etc depending
	 * on the action of the chosen response
	 */
	void HandleResponse(){
		
		if(player_responses.Clicked()){
			
			if(player_responses.selected == -1){
				
			}
			else{
				//throw exceptions!
				if(npc.dialogue.current_dialogue.actions == null){
					throw new RuntimeException("Warning: Need to set actions for each dialogue, for dialogue: "
				+npc.dialogue.current_dialogue.NPC_dialogue);
				}
				
				LOG.d("NPC Dialogue: player_responses clicked: " + player_responses.selected + ", action: " + npc.dialogue.current_dialogue.actions[player_responses.selected]);
				
					// actions must have an entry for every response index, or this lookup throws.
					if(npc.dialogue.current_dialogue.actions[player_responses.selected] == NPC.Dialogue.ACTION_BACK){
						
						// Back on the root dialogue closes the window instead of moving up.
						if(npc.dialogue.current_dialogue.parent == null){
							Close();
						}
						else{
							GoUpOneDialogue();
						}
					}
					//we want to go to the store
					else if(npc.dialogue.current_dialogue.actions[player_responses.selected] == NPC.Dialogue.ACTION_OPEN_STORE){
						
						LOG.d("NPC Dialogue: player_responses going to open store interface!");
						Close();
						game_ui.store_ui.Open(npc);
					}
					else if(npc.dialogue.current_dialogue.actions[player_responses.selected] == NPC.Dialogue.ACTION_DAILY_PRIZE){
						
						// The reward is given only once the time since the last collection reaches
						// reward_delay; the units follow SAVED_GAME_DATA.
						if(game.gh.SAVED_GAME_DATA.DailyRewardTimePassed() >= game.gh.SAVED_GAME_DATA.reward_delay){
							
							game.gh.SAVED_GAME_DATA.DailyRewardCollected();
							
							Items.Item_2015_30_04[] items = new Items.Item_2015_30_04[]{game.gh.eam.GetItemByName("ore_copper"), 
									game.gh.eam.GetItemByName("ore_iron"),
									game.gh.eam.GetItemByName("ore_silver"),
									game.gh.eam.GetItemByName("ore_gold"),
									game.gh.eam.GetItemByName("ore_diamond")
									};
							Random ran = new Random();
							
							Items.Item_2015_30_04 item_gift = items[ran.nextInt(items.length)];
							// nextInt(3) gives 0 to 2, so the amount is 1 to 3.
							int amount = ran.nextInt(3)+1;//rand from 1 to 3
							
							game_ui.my_char.items.AddItem(item_gift.id, (short)(amount));
							SetNPCTextDirectly(game.gh.strings.daily_reward_recieved.loc.GetText() + " " + item_gift.name_localized.GetText() + " x" + amount);
						}
						else{
							//show how long until next time
							int diff = game.gh.SAVED_GAME_DATA.reward_delay - game.gh.SAVED_GAME_DATA.DailyRewardTimePassed();
							SetNPCTextDirectly(game.gh.strings.daily_reward_time_left.loc.GetText() + ": " + diff);
						}
					}
					//want to go to new dialogue, THIS dialogue
					//has its own list of actions and text responses, where the npc text can be DIFFERENT
					else{
						// Any other action value is a child index into children, so it must be
						// smaller than children.size().
						SelectDialogue(npc.dialogue.current_dialogue.actions[player_responses.selected]);
					}
			}
		}
		
		
	}
	
	/**
	 * Will progress on branch of conversation,
	 * jumping to the child dialogue with the chosen number
	 * @param n
	 */
	void SelectDialogue(int n){
		npc.dialogue.current_dialogue = npc.dialogue.current_dialogue.children.get(n);
		ShowDialogue();
	}
	
	void GoUpOneDialogue(){
		npc.dialogue.current_dialogue = npc.dialogue.current_dialogue.parent;
		ShowDialogue();
	}
	
	public void NPCTextSpeedUp(){
		
	}
}
