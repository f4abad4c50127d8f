/*
 * A lobby screen where the players in a room vote on which one of them hosts the game, each player
 * being identified by its timestamp_secs. Clicking a player's rectangle sends a non-final vote and
 * the vote button sends a final one; both go out over the client connection and are also applied
 * locally through AddVote, while Render drains incoming vote messages into the same methods. Once
 * every listed player has a final vote, the player with the most votes hosts; after SetupPlayer,
 * index 0 is the local player, so only a win by index 0 makes this device host. A tie resets the
 * voting three times, and from the fourth tie a random-number round in AddRandomVote decides. The
 * host fades to world selection, while a client sets load_game_as_client, which Render turns into
 * a screen change.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public class ScreenMPGPlaySelHost extends MainMenuScreenBase {
	public int BTN_BACK;
	public int BTN_VOTE;
	
	private ArrayList<Rectangle2> btns_rects;

	/**
	 * Horizontal offset of a player's name inside its rectangle.
	 */
	float width_cs_players = 50.0f;
	/**
	 * Height of each player rectangle built in Init.
	 */
	float height_cs_players = 120.0f;
	/**
	 * Vertical offset of a player's name above its rectangle's y.
	 */
	float text_offset = 60.0f;
	float scale_non_selected = 0.6f, scale_sel = 0.8f;
	/**
	 * Index in players of the local player's current pick; -1 means nothing is picked.
	 */
	int selected = -1;
	float color_faded = 0.8f;
	
	public boolean load_game_as_client = false;
	
	Text txt_header;
	
	/**
	 * All per-player arrays are sized 4 and indexed like players, so the screen handles at most
	 * four players. voted_for[i] is the index player i voted for (-1 for none), and
	 * player_num_votes[i] counts the votes player i has received.
	 */
	int[] voted_for, player_num_votes;
	Boolean[] votes_final;

	/**
	 * Random numbers from the tie-break round, one per player; -1 means no number has arrived yet.
	 */
	int[] votes_rand_final;
	/**
	 * num_votes counts tied rounds; my_guess is this device's number for the random round.
	 */
	int num_votes = 0, my_guess = 0;
	
	private ArrayList<PlayerNew> players;
	
	public ScreenMPGPlaySelHost(MainMenu main_menu_in) {
        super(main_menu_in);
        
        // The header must exist before Init runs, because Init resets its text and positions the
        // rectangles relative to its y.
        txt_header = new Text(main_menu.game.LOCALIZATION.texts[59], 0.0f, Game.ad_rectangle.y-20.0f, Game.ORIGINAL_SCREEN_WIDTH, 0.0f, Align.center, 0.8f);
        txts.add(txt_header);
    	
		Init();
		
		voted_for = new int[4];
		voted_for[0] = -1;
		voted_for[1] = -1;
		voted_for[2] = -1;
		voted_for[3] = -1;
		player_num_votes = new int[4];
		player_num_votes[0] = 0;
		player_num_votes[1] = 0;
		player_num_votes[2] = 0;
		player_num_votes[3] = 0;
		votes_final = new Boolean[4];
		votes_final[0] = false;
		votes_final[1] = false;
		votes_final[2] = false;
		votes_final[3] = false;
		votes_rand_final = new int[4];
		votes_rand_final[0] = -1;
		votes_rand_final[1] = -1;
		votes_rand_final[2] = -1;
		votes_rand_final[3] = -1;
		
		players = new ArrayList<PlayerNew>();
	}
	
	/**
	 * Puts the local player back as the only entry, so the local player is always at index 0 and
	 * the index 0 test in AddVote means this device wins.
	 */
	public synchronized void SetupPlayer(){
		synchronized(players){
			players = new ArrayList<PlayerNew>();
			players.add(main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL));
		}
	}
	
	public synchronized void AddPlayer(PlayerNew player){
		LOG.d("ScreenMPGPlaySelHost: Adding network player to list of players with name: "+player.name+", size: "+players.size());
		synchronized(players){
			players.add(player);
		}
	}
	
	/**
	 * Records the vote, recounts every tally from scratch, and resolves the vote once all listed
	 * players are final. Players are matched by exact float equality on timestamps. An unknown
	 * voter changes nothing, and an unknown target clears that voter's vote to -1.
	 */
	public synchronized void AddVote(float timestamp_player, float timestamp_voter, Boolean final_vote){
		LOG.d("ScreenMPGPlaySelHost: Adding vote for player: "+timestamp_player+", from player: "+timestamp_voter+", final vote "+final_vote);
		
		int player_voted = -1;
		int player_voting_for = -1;
		int i;
		
		// Search for which player is voted for
		for(i=0; i<players.size(); i++){
			if(players.get(i).timestamp_secs == timestamp_player){
				player_voting_for = i;
				break;
			}
		}
		
		// Find the voter and record their vote
		for(i=0; i<players.size(); i++){
			if(players.get(i).timestamp_secs == timestamp_voter){
				voted_for[i] = player_voting_for;
				votes_final[i] = final_vote;
				player_voted = i;
				break;
			}
		}
		
		// Reset all values on number of player votes
		player_num_votes[0] = 0;
		player_num_votes[1] = 0;
		player_num_votes[2] = 0;
		player_num_votes[3] = 0;
		
		// Get every single vote that exists then summing them up appropriately!
		for(i=0; i<voted_for.length; i++){
			if(voted_for[i] != -1){
				player_num_votes[voted_for[i]]++;
			}
		}
		
		LOG.d("ScreenMPGPlaySelHost: votes for player 0: "+player_num_votes[0]+", for num1: "+player_num_votes[1]+" player_voting_for: "+player_voting_for+", player_voted: "+player_voted);
		
		// Check whether ALL final votes are in
		Boolean all_final = true;
		// Only the first players.size() slots are checked, so unused slots never block the result.
		for(i=0; i<players.size(); i++){
			if(votes_final[i] == false){
				all_final = false;
			}
		}
		
		if(all_final){
			LOG.d("ScreenMPGPlaySelHost: All final votes in! deciding whether we are server or client, and starting game!");
			
			// Find the player with the most votes
			int server = -1, server_votes = -1;
			// The strict > keeps the lowest index among equal counts; the tie check below then
			// catches any other index with that count.
			for(i=0; i<player_num_votes.length; i++){
				if(player_num_votes[i] > server_votes){
					server = i;
					server_votes = player_num_votes[i];
				}
			}
			
			// Check if ties have arisen
			Boolean tie_found = false;
			// Example: two players who each vote for themselves give {1, 1, 0, 0}, so server is 0
			// and index 1 is a tie.
			for(i=0; i<player_num_votes.length; i++){
				if(player_num_votes[i] == server_votes && i!=server){
					tie_found = true;
					break;
				}
			}
			
			if(tie_found){
				// Fuck. recalculate votes
				num_votes++;
				
				// The first three ties restart the vote; from the fourth, each device draws a
				// number and the highest decides.
				if(num_votes > 3){
					// Generate random vote to keep votes going
					Random rand = new Random();
					my_guess = rand.nextInt(Integer.MAX_VALUE);
					// -1 marks "no number yet" in votes_rand_final, so it must never be sent.
					// nextInt with a positive bound never returns it, so this loop never runs.
					while(my_guess == -1){
						my_guess = rand.nextInt(Integer.MAX_VALUE);
					}
					
					Game.game_client.OUT_SendReliable(
							new Networking.NetGPlayVoteRandomServer(main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, my_guess), (byte) 0);
					
					// The own number is recorded locally as well, because sending only reaches the
					// other players.
					AddRandomVote(main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, my_guess);
				}
				else{
					// The vote button is re-enabled but hidden, so a player must pick again before
					// a new final vote.
					selected = -1;
					txt_header.text_loc = main_menu.game.LOCALIZATION.texts[61];
					btns_txt.get(BTN_VOTE).disabled = false;
					btns_txt.get(BTN_VOTE).visible = false;
					
					voted_for[0] = -1;
					voted_for[1] = -1;
					voted_for[2] = -1;
					voted_for[3] = -1;
					player_num_votes[0] = 0;
					player_num_votes[1] = 0;
					player_num_votes[2] = 0;
					player_num_votes[3] = 0;
					votes_final[0] = false;
					votes_final[1] = false;
					votes_final[2] = false;
					votes_final[3] = false;
				}
			}
			else{
				LOG.d("ScreenMPGPlaySelHost: fnial votes in, server selected as: "+server+", "+players.get(server).name+", with num votes: "+server_votes);
				if(server == 0){
					// Start off the game
					Game.IS_HOST = true;
					main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_WORLD_SEL);
				}
				else{
					LOG.d("ScreenMPGPlaySelHost: selected as client!!! going to change to game screen with message waiting for host");
					Game.IS_HOST = false;
					load_game_as_client = true;
				}
			}
		}
	}
	
	/**
	 * Stores a player's random number. Once every listed player has one, this device hosts if no
	 * number is larger than its own my_guess, and joins as a client otherwise.
	 */
	public synchronized void AddRandomVote(float timestamp_voter, int guess){
		int i, num_voted = 0;
		
		for(i=0; i<players.size(); i++){
			if(players.get(i).timestamp_secs == timestamp_voter){
				votes_rand_final[i] = guess;
				break;
			}
		}
		
		for(i=0; i<players.size(); i++)
			if(votes_rand_final[i] != -1)
				num_voted++;
		
		if(num_voted == players.size()){
			Boolean is_server = true;
			
			for(i=0; i<players.size(); i++){
				if(votes_rand_final[i] > my_guess){
					is_server = false;
					break;
				}
			}
			
			if(is_server){
				// Start off the game
				Game.IS_HOST = true;
				main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_WORLD_SEL);
			}
			else{
				LOG.d("ScreenMPGPlaySelHost: selected as client!!! going to change to game screen with message waiting for host");
				Game.IS_HOST = false;
				load_game_as_client = true;
			}
		}
	}
	
	/**
	 * Rebuilds the buttons and the four player rectangles, and resets the header to its first
	 * prompt.
	 */
	public void Init(){
		btns_txt = new ArrayList<ButtonText>();
		
		txt_header.text_loc = main_menu.game.LOCALIZATION.texts[59];
		
		float btn_x = 50.0f;
		float spac_mm = 120.0f;
		int width = 160;
		
		btns_txt.add(new ButtonText(20.0f, 20.0f, width, main_menu.game.LOCALIZATION.texts[7],
				0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
		BTN_BACK = btns_txt.size()-1;
		
		btns_txt.add(new ButtonText(600.0f, 20.0f, width, main_menu.game.LOCALIZATION.texts[58],
				0, 0.8f, Align.center, MainMenu.font, true));
		BTN_VOTE = btns_txt.size()-1;
		btns_txt.get(BTN_VOTE).visible = false;
		
		width = 360;
		btns_rects = new ArrayList<Rectangle2>();
		int i;
		// The rectangles form a 2x2 grid; with a width of 360, index 0 is at (50, header-150), 1
		// at (50, header-270), 2 at (410, header-150) and 3 at (410, header-270).
		for(i=0; i<2; i++){
			btns_rects.add(new Rectangle2(btn_x, txt_header.y - 150.0f - i*spac_mm, width, height_cs_players));
		}
		for(i=0; i<2; i++){
			btns_rects.add(new Rectangle2(btn_x+width, txt_header.y - 150.0f - i*spac_mm, width, height_cs_players));
		}
		
		// The BTN_BACK field here hides the base class field of the same name, so the index is
		// copied into it explicitly.
		super.BTN_BACK = BTN_BACK;
		
		LOG.d("ScreenMPGPlaySelHost: INit being called!!!");
    }
	
	public void InitGameController(){
    	Init();
    	
    	super.InitGameController();
    }
	
	public void RenderText(SpriteBatch batcher, float deltaTime) {
		super.RenderText(batcher, deltaTime);
		int i;
		for(i=0; i<players.size(); i++){
			if(i == selected){
				MainMenu.font.setScale(0.8f);
			}
			else{
				MainMenu.font.setColor(color_faded, color_faded, color_faded, 1.0f);
				MainMenu.font.setScale(0.7f);
			}
			// A nonzero count is shown after the name, as in "Name x2".
			String str_extra = "";
			if(player_num_votes[i] > 0)
				str_extra = " x"+player_num_votes[i];
			MainMenu.font.draw(batcher, players.get(i).name+str_extra, btns_rects.get(i).x+width_cs_players, btns_rects.get(i).y+text_offset);
			MainMenu.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		MainMenu.font.setScale(1.0f);
	}
	
	public void Render(SpriteBatch batcher, float deltaTime) {
		super.Render(batcher, deltaTime);
		
		// Players are locked while drawing, because AddPlayer and SetupPlayer can change the list.
		synchronized(players){
			int i;
			for(i=0; i<players.size(); i++){
				try{
					if(i == selected){
						main_menu.game.SAVED_GAME_DATA.players.get(i).scale = scale_sel;
					}
					else{
						main_menu.game.SAVED_GAME_DATA.players.get(i).scale = scale_non_selected;
					}
				}
				catch(IndexOutOfBoundsException exc){
					Game.ainterface.TrackPageView("CRASH_ScreenMpGPlaySelHost464_"+players.size()+"_"+i);
				}
				players.get(i).x = btns_rects.get(i).x;
				players.get(i).y = btns_rects.get(i).y;
				main_menu.DrawPlayer(deltaTime, players.get(i));
			}
		}
		
		// The flag is raised inside the vote handlers and acted on here, once, during rendering.
		if(load_game_as_client){
			load_game_as_client = false;
			main_menu.game.SetScreen(2);
		}
		
		// Drains the whole incoming queue each frame; messages of any other type are polled and
		// dropped.
		while(true){
			NetworkingOther.Message msg = Game.game_client.client_message_queue_in.poll();
			if(msg != null){
				if(msg.object instanceof Networking.NetGPlayVoteServer){
					Networking.NetGPlayVoteServer vote = (Networking.NetGPlayVoteServer) msg.object;
					AddVote(vote.timestamp_secs_player, vote.timestamp_voter, vote.final_vote);
				}
				else if(msg.object instanceof Networking.NetGPlayVoteRandomServer){
					Networking.NetGPlayVoteRandomServer vote = (Networking.NetGPlayVoteRandomServer) msg.object;
					AddRandomVote(vote.timestamp_voter, vote.random_number);
				}
				
			}
			else{
				break;
			}
		}
    }
	
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint){
		super.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
		
		// Once the final vote is sent, presses on the player rectangles are ignored.
		if(btns_txt.get(BTN_VOTE).disabled)
			return;
		
		int i;
		
		if(first_frame_down){
			// Check if any rectangle is pressed
			for(i=0; i<players.size(); i++){
				btns_rects.get(i).MouseDown(touchPoint.x, touchPoint.y);
				if(btns_rects.get(i).down){
					LOG.d("rectangle down!!!: "+i);
				}
			}
		}
	}
	
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint){
		UpdateGameController();
		
		int i;
		
		// First traverse everything and check if rectangle was clicked
		for(i=0; i<players.size(); i++){
			btns_rects.get(i).MouseUp(touchPoint.x, touchPoint.y);
			if(btns_rects.get(i).Clicked()){
				LOG.d("rectangle clicked!!!: "+i);
				
				// A vote goes out only when the pick changes, so clicking the same player again
				// sends nothing.
				if(selected != i){
					LOG.d("ScreenMPGPlaySelHost: Sending out vote for player: "+players.get(i).timestamp_secs+", from player: "+
							main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs);
					
					// Send vote to everybody else, through the client's connection (id 0)
					Game.game_client.OUT_SendReliable(
							new Networking.NetGPlayVoteServer(players.get(i).timestamp_secs,
									main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, false), (byte) 0);
					
					AddVote(players.get(i).timestamp_secs, main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, false);
				}
				selected = i;
				btns_txt.get(BTN_VOTE).visible = true;
			}
		}
		
		for(i=0; i<btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if(btns_txt.get(i).Clicked()){
				if(i == BTN_BACK){
					Back();
				}
				else if(i == BTN_VOTE){
					// Send final vote!
					txt_header.text_loc = main_menu.game.LOCALIZATION.texts[60];
					// Disabling the button blocks further votes until a tie reset re-enables it.
					btns_txt.get(i).disabled = true;
					
					// Send vote to everybody else, through the client's connection (id 0)
					Game.game_client.OUT_SendReliable(
							new Networking.NetGPlayVoteServer(players.get(selected).timestamp_secs,
									main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, true), (byte) 0);
					
					AddVote(players.get(selected).timestamp_secs, main_menu.game.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).timestamp_secs, true);
				}
			}
		}
		
		if(main_menu.back_pressed){
			Back();
		}
	}
	
	/**
	 * Leaves the play-services room before fading back to multiplayer type selection.
	 */
	public void Back(){
		Game.ainterface.PlayServicesLeaveRoom();
	
		main_menu.FadeOutIn(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 5.0f, main_menu.SCRN_MP_TYPE_SEL);
	}

}
