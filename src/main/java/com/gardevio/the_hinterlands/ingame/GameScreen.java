/*
 * Runs the in-game client screen. The constructor builds the local player, camera, lighting and
 * UI, then starts the server and client pair chosen by Game.GAME_TYPE and Game.IS_HOST. Each
 * frame, update() first drains the client's incoming message queue and applies world, player,
 * chest, creature and ownership messages to game_instance and the UI. Only when state is PLAYING
 * does it read input, advance game objects and send the local player's changed state back out. The
 * screen stays in WAITING_ON_SERVER until a Finished message of type PLAYER_NEEDED_INITIAL
 * switches it to PLAYING. present() draws only in PLAYING, layering sky, world, players,
 * creatures, portal columns, lighting and UI in a fixed order on one sprite batch.
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.networking.single.ClientSingle;
import com.gardevio.basics.networking.single.ServerSingle;
import com.gardevio.basics.ui.Alert;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.lighting.LightingOrangePixel;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.particles.ParticleContainer;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.ui.InteractWithWorldUI;
import com.gardevio.the_hinterlands.ui.JoyStick;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the shared client-side state for a running game. The constructor passes this screen to
 * GameUI, InteractWithWorldUI and ClientNetworkHelper, and stores it on game_instance, so its
 * public fields are read and changed from outside as well as here.
 */
public class GameScreen extends Screen
{	
    /**
     * Screen state codes stored in the inherited state field. Of these, only WAITING_ON_SERVER and
     * PLAYING are assigned anywhere in this class: WAITING_ON_SERVER during network setup and
     * PLAYING when the server reports it has finished sending what the player needs.
     */
    public final static int CREATING_WORLD = 0;
    public final static int LOADING_WORLD = 1;
    public final static int PLAYING = 2;
    public final static int EXIT_CONF = 3;
    public final static int SETTINGS = 5;
    public final static int SETTINGS_CONTROLS = 6;
    public final static int SETTINGS_SOUND = 7;
    public final static int GOOGLE_PLAY_INTIALIZATION = 8; //google play services intializing, then log in
    public final static int GOOGLE_PLAY_PICKING_HOST = 9; //picking a host, either host session or browse
    public final static int WAITING_ON_SERVER = 10; //waiting on server state from multiplayer
    /**
     * Written to client.state rather than to this screen's state once the player initial has been
     * sent. It moves the client off state 3, so the send in CheckForMessages happens only once.
     */
    public static int SENT_PLAYER_INIT = 4;
    /**
     * Evaluated once, when the class is loaded. When true, the screen skips saved data and the
     * menu-selected network setup: it makes a fresh player and hosts a wifi game itself.
     */
    public static Boolean NOT_USING_MAIN_MENU = Game.testing==Game.TESTING_GAME;
    public static Boolean PLAY_SERVICES_LOGGED_IN = false;
    public ServerGame server_game;
    public ParticleContainer particle_container;
    public GameInstance game_instance;
    public NetworkingOther networking_other;
    public ClientMultiplayerBase client;
    public ServerMultiplayerBase server;
    public TextureAtlas atlas_game;
    public TextureRegion tex_ui_open;
    public TextureRegion tex_ui_chat;
    public CameraAdvanced camera_follow;
    public SoundSmart[] fart_sounds;
    public HealthBar health_bar;
    public PlayerSpineRenderer player_spine_renderer;
    public PlayerNew my_char;
    TextureRegion tex_portal_b;
    TextureRegion tex_portal_o;
    public TextureRegion tex_lighting;
    public ClientNetworkHelper client_network_helper;
    LightingOrangePixel lighting;
    ArrayList<Light> lights_on_screen;
    CameraAdvanced cam_ui;
    KeyboardAdvanced keyboard;
    BackgroundGame background_game;
    Sprite player_flag;
    UIElement stage;
    public GameUI game_ui;
    public InteractWithWorldUI interact_with_world_UI;
    /**
     * Together with send_udp_timer, this paces SendServerPlayerInfo: the timer adds up frame
     * deltas and a send is allowed only after it passes this delay.
     */
    float send_udp_delay = NetworkingOther.CLIENT_DELAY_UDP; //how much time between each send to the server
    float send_udp_timer = 0;
	/**
	 * Static, so it is shared across screens. It is used only when a second wifi host on the same
	 * machine fails to start its server, to give that instance a distinct device_hashkey.
	 */
	public static int char_count = 0;
    /**
     * Snapshot of the player's last sent state for SendServerPlayerInfo and for the spawn
     * teleport. It is separate from my_char.last_state_udp, which update() uses for its own
     * per-frame sends.
     */
    PlayerNew.PlayerLastStateUDP player_last_state_udp;
    /**
     * Remembers whether F1 was held on the previous frame, so holding the key toggles noclip only
     * once per press.
     */
    boolean f1_down_prev = false;
    /**
     * Starts at 32 and is replaced in SetupSprites with the portal texture's width scaled to one
     * tile height.
     */
    float portal_block_width = 32;
    Application.ApplicationType app_type = Gdx.app.getType();
    
    public GameScreen(Game game_in)
    {
         // The call order matters. The stage must exist before Alert.Initialize uses it, and the
         // atlas must be loaded before sprites and particles. game_instance must exist before
         // my_char, which must exist before the camera targets it, its light and sounds are made,
         // and networking writes to it. GameUI needs the client, and InteractWithWorldUI needs
         // GameUI's inventory container.
         super(game_in);
         //initial setup before LoadResources
         SetupUIBasic();
         LoadResources();
         SetupSprites();
         Alert.Initialize(tex_lighting, font, stage);
         particle_container = new ParticleContainer(atlas_game, game);

         SetupGameInstance();
         SetupMyChar(); //after the instance is created
         SetupCamera();
         SetupBG();
         
         lighting = new LightingOrangePixel(atlas_game, batcher, game);

         lights_on_screen = new ArrayList<Light>();
         // Registers the player's light in lights_on_screen, the same list that lighting.Render
         // receives each frame. Other players and NPCs added later put their lights into the same
         // list.
         my_char.CreateLight(lights_on_screen);
         
         my_char.SetupSounds(game.gh.sounds_manager, my_char); //this needs to be done after my character is set up

         SetupMultiPlayer();

         // Built only after SetupMultiPlayer, because GameUI receives the client, which
         // SetupGameType has just created or taken from Game.game_client.
         game_ui = new GameUI(stage, atlas_game, cam_ui, game, my_char, client, game_instance, this);
         interact_with_world_UI = new InteractWithWorldUI(atlas_game, camera_follow.zoom, game, game_ui.inventory_container, game_ui, particle_container, camera_follow.camera, my_char, player_spine_renderer, game_instance, client_network_helper, this);
         game_ui.SetCursorOffsetSettingString(); //the saved cursor offset setting
         // Gives the game instance a reference back to this screen. UpdatePhysicsFromGameInstance
         // is the screen method named for that link.
         game_instance.game_screen_for_physics = this;
    }

    public void LoadResources()
    {
        // Uses the localization font as this screen's font. That font is later handed to Alert, to
        // name popups for joining players and NPCs, and to world drawing.
        this.font = game.gh.localization.font;
        atlases_loaded = new ArrayList<TextureAtlas>();
        //load graphics
        atlas_game = game.loading_screen.ATLASES_GAME.get(0);
        atlases_loaded.add(atlas_game);
        //graphics have been loaded

        fart_sounds = new SoundSmart[4];
        // Fills the four slots in a fixed order, so index 0 to 3 always match sound names 1 to 4.
        fart_sounds[0] = game.gh.sounds_manager.GetSound("farts/fart1");
        fart_sounds[1] = game.gh.sounds_manager.GetSound("farts/fart2");
        fart_sounds[2] = game.gh.sounds_manager.GetSound("farts/fart3");
        fart_sounds[3] = game.gh.sounds_manager.GetSound("farts/fart4");
    }

    /**
     * Sets up the sprites and texture regions used on this screen.
     * called from the constructor
     */
    public void SetupSprites()
    {
        health_bar = new HealthBar(0, 0, atlas_game);

        TextureAtlas.AtlasRegion tex_player_flag = atlas_game.findRegion("icon_flag");
        player_flag = new Sprite(0, 0, tex_player_flag);
        // Scales the flag so its height becomes half a tile and its width keeps the same ratio.
        // For example, with a 32-pixel tile and a 64-pixel-high region, the scale is 16/64 = 0.25,
        // so a 40 by 64 flag becomes 10 by 16.
        float flag_scale = (TheHinterLandsConstants.GetTileHeight()*0.5f)/player_flag.height;
        player_flag.width = player_flag.width*flag_scale;
        player_flag.height = player_flag.height*flag_scale;

        tex_lighting = atlas_game.findRegion("lighting");
        tex_ui_open = atlas_game.findRegion("UI_mini");
        tex_ui_chat = atlas_game.findRegion("icon_chat");
        tex_portal_b = atlas_game.findRegion("portal_blue");
        tex_portal_o = atlas_game.findRegion("portal_orange");
        // The blue portal region sets the scale for both portal textures. The scaled width is what
        // DrawPortalBlocks uses, so each portal block is one tile high with the texture's aspect
        // ratio kept.
        float portal_scale = (float)TheHinterLandsConstants.GetTileHeight()/ tex_portal_b.getRegionHeight();
        portal_block_width = tex_portal_b.getRegionWidth()*portal_scale;
    }

    public void SetupMyChar()
    {
        // In test mode the player is a new character with id 0 at x 0 and y WorldNew.air_cutoff.
        // Otherwise the player comes from the saved list at Game.PLAYER_SEL.
        if(NOT_USING_MAIN_MENU) {
            my_char = new PlayerNew(0, WorldNew.air_cutoff, (byte) 0, game.gh.eam);
        }
        else
        {
            LOG.d("GameScreen: Game.SAVED_GAME_DATA.players.size: " + game.gh.SAVED_GAME_DATA.players.size());
            // A selection past the last saved index falls back to the first saved player. For
            // example, with 2 saved players and PLAYER_SEL 5, the test is 5 > 1, so index 0 is
            // used and written back to Game.PLAYER_SEL.
            if(Game.PLAYER_SEL > game.gh.SAVED_GAME_DATA.players.size()-1)
            {
                Game.PLAYER_SEL = 0;
            }
            // Uses the result of Clone() on the saved entry, not the list element itself.
            my_char = game.gh.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).Clone();
        }
        // These values come from the global saved data and the paid flag, not from the chosen
        // character. Every character picked on this device therefore gets the same device_hashkey
        // and minutes played.
        my_char.paid_version = Game.paid;
        my_char.device_hashkey = game.gh.SAVED_GAME_DATA.device_hashkey;
        my_char.SetMinsPlayed(game.gh.SAVED_GAME_DATA.leader_minutes_played);
        LOG.d("GameScreen: SetupMyChar: mins played from saved game: "+game.gh.SAVED_GAME_DATA.leader_minutes_played +", my chars minutes: " + my_char.GetMinsPlayed() + ", my char paid? : " + my_char.paid_version + ", game paid? :" + Game.paid);
        LOG.d("GAmeScreen: SetMinsPlayed: " + game.gh.SAVED_GAME_DATA.leader_minutes_played + ", on character:" + my_char.GetMinsPlayed() + ", player device id: " + my_char.device_hashkey );

        // Gets the renderer through GetInstance and attaches the player's events to it. The same
        // renderer later draws this player, other players and NPCs in present().
        player_spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
        player_spine_renderer.SetupEvents(my_char);

        LOG.d("GameScreen: My_char setup with name: " + my_char.name);
        // Takes the initial snapshot. SendServerPlayerInfo compares against it, so changes are
        // measured from the state at setup.
        player_last_state_udp = new PlayerNew.PlayerLastStateUDP(my_char);

    }

    public void SetupGameInstance()
    {
        game_instance = new GameInstance(game.gh, false);
    }



    /**
     * Runs first in the constructor. The UI camera wraps the inherited camera_ui, and the root
     * stage covers the full UI camera size, so every window and control is placed inside it.
     */
    public void SetupUIBasic()
    {
        cam_ui = new CameraAdvanced();
        cam_ui.camera = this.camera_ui;

        keyboard = new KeyboardAdvanced();

        stage = new UIElement(0, 0, cam_ui.width, cam_ui.height);
        // The stage root ignores presses on itself, so touches on empty screen space are not taken
        // by the root element.
        stage.ignore_self_down = true;
    }

    public void SetupCamera()
    {

        camera_follow = new CameraAdvanced();
        // Follows my_char, so this must run after SetupMyChar.
        camera_follow.SetTarget(my_char);
        camera_follow.limit_zoom = true;
        camera_follow.laggy_camera = true; //playmode, set camera to follow
        // The bounds start one world width left of zero, span three world widths, and are twice
        // the world height. This lets the view move past either horizontal world edge, which
        // PlayerOnScreen and DrawPortalBlocks both handle.
        camera_follow.SetBounds(-1*World_2015_07_26.WIDTH_PX, 0, World_2015_07_26.WIDTH_PX*3, World_2015_07_26.HEIGHT_PX*2);

        camera_follow.SetWidth(800);
    }

    public void SetupBG()
    {
        background_game = new BackgroundGame(atlas_game, (byte)12, 720);
    }

    public void SetupMultiPlayer()
    {

        // Test mode forces a wifi game hosted by this instance. Otherwise the menu's GAME_TYPE and
        // IS_HOST are kept, and the flag that asks for a new level is cleared.
        if(NOT_USING_MAIN_MENU) {
            Game.GAME_TYPE = 1; //wifi game
            Game.IS_HOST = true;
        } else
        {
            Constants.CREATE_NEW_LEVEL = false;
        }



        //SetupServer and Client (single or multi player style)
        SetupGameType();
    }

    public void SetupGameType()
    {
        // The screen waits for the server from here on. Only a Finished message of type
        // PLAYER_NEEDED_INITIAL moves it to PLAYING.
        state = WAITING_ON_SERVER;
        // Every server and client below shares this NetworkingOther's kryo and kryo_lock, so the
        // classes must be registered before any of them is built.
        networking_other = new NetworkingOther();
        new RegisterClassesForKryo(networking_other);


        if(Game.GAME_TYPE == 0) //single player
        {
            // Single player still runs a full server and client, linked in memory. The server and
            // ServerGame are created before the client, and the client connects straight to that
            // server object.
            NetworkingOther.ChangeBufferSizeForWifiBeforeActivatingKryo();//do the Kryo network config first
            LOG.d("GameScreen: Setting up Single Player");
            server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
            server_game = new ServerGame(server, this.networking_other, this.game.gh);//start the server first, before the client
            client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);//connect the client always after the server
            ((ClientSingle)client).Connect((ServerSingle)server);
            Game.IS_HOST = true; // this is a host, it just is
            Game.ainterface.TrackPageView("GAME_START_SINGLE");
        }
        else if(Game.GAME_TYPE == 1) //wifi
        {
            NetworkingOther.ChangeBufferSizeForWifiBeforeActivatingKryo();//do the Kryo network config first
            if(Game.IS_HOST)
            {
                LOG.d("GameScreen: Setting up WIFI host");
                // The server is started, then given the password, then wrapped by ServerGame, all
                // before the client exists, so the host's own client can join it.
                server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
                ((ServerMultiPlayerKryo)server).StartServer();
                server.password = Game.SERVER_PWD;
                server_game = new ServerGame(server, this.networking_other, this.game.gh);//start the server first, before the client
                LOG.d("GameScreen: WIFI Hosted");
                // If the port could not be taken, this instance becomes a plain client. It
                // disposes its ServerGame, clears IS_HOST, and takes device_hashkey "player1",
                // leaving char_count at 2, so its id differs from the instance already hosting on
                // this machine.
                if(((ServerMultiPlayerKryo)server).failed_to_start_server)
                {
                    LOG.d("GameScreen: Failed to start server, probably second instance running on the same computer");
                    server_game.Dispose();
                    Game.IS_HOST = false;
                    char_count = 1;
                    LOG.d("GameScreen: SetupGameTYpe: because on the same computer, and second instance starting, we're going to give the second instance a different id: char_count: "+char_count);
                    my_char.device_hashkey = "player"+char_count;
                    char_count++;
                }
                LOG.d("GameScreen: SetupGameTYpe: Mychar device hash: " +my_char.device_hashkey);
                // Connects to this same machine whether or not the server above started, so a
                // failed host still joins the instance that is hosting.
                client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);//connect the client always after the server
                LOG.d("GameScreen: Sending out connect to host!");
                ((ClientMultiplayerKryo)client).Connect("127.0.0.1", Game.SERVER_PWD);
                Game.ainterface.TrackPageView("GAME_START_MULTI_H");
            }
            else
            {
                LOG.d("GameScreen: Setting up WIFI client only");
                // A wifi joiner in test mode builds its own client and connects to this same
                // machine. Otherwise it uses the client the menu already prepared in
                // Game.game_client.
                if(NOT_USING_MAIN_MENU) {
                    client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
                    ((ClientMultiplayerKryo) client).Connect("127.0.0.1", Game.SERVER_PWD);
                } else
                {
                    client = Game.game_client;
                    LOG.d("GameScreen: Using host set in Game.game_client!");
                }
                Game.ainterface.TrackPageView("GAME_START_MULTI_J");
            }
            // Networked game types 1 and 2 set the shared entity send delay to half a second.
            // Single player and types 3 and 4 leave it at its existing value.
            EntityNew.entity_send_delay = 0.5f;
        }
        else if(Game.GAME_TYPE == 2) //google play
        {
            Game.ainterface.TrackPageView("GAME_START_PLAY");
            // For game type 2 the client comes from Game.game_client. A host gets its server from
            // that client's HostGame, then starts it, sets the password and wraps it in
            // ServerGame.
            client = Game.game_client;
            if(Game.IS_HOST)
            {
                Game.ainterface.TrackPageView("GAME_START_GPLAY_H");
                LOG.d("GameScreen: Setting up PLAY host");
                server = client.HostGame();
                server.StartServer();
                server.password = Game.SERVER_PWD;
                server_game = new ServerGame(server, this.networking_other, this.game.gh);
                LOG.d("GameScreen: Play Hosted");
            } else
            {
                Game.ainterface.TrackPageView("GAME_START_GPLAY_J");
                LOG.d("GameScreen: Starting game, waiting for host to select world");
                state = WAITING_ON_SERVER; //waiting on the host to choose the world
            }
            EntityNew.entity_send_delay = 0.5f;
        }
        else if(Game.GAME_TYPE == 4){ //bluetooth
            // Bluetooth uses its own buffer setup, while types 0 and 1 use the wifi buffer setup.
            NetworkingOther.ChangeBufferSizeForBluetoothBeforeActivatingKryo();
            client = Game.game_client;
            if(Game.IS_HOST)
            {
                Game.ainterface.TrackPageView("GAME_START_BLUE_H");
                LOG.d("GameScreen: Setting up BLUETOOTH host");
                server = client.HostGame();
                server.StartServer();
                server.password = Game.SERVER_PWD;
                server_game = new ServerGame(server, networking_other, this.game.gh);
                LOG.d("GameScreen: Bluetooth Hosted");

                LOG.d("GameScreen: Creating Bluetooth client and server for Hosted");
                // The host registers its own connection with its server, marked as its own, and
                // copies that connection's id to the client. The client is then told it is
                // connected through a separate connection object that also uses id 0.
                ServerMultiplayerBase.PlayerConnection con_our = new ServerMultiplayerBase.PlayerConnection((byte)0);
                con_our.is_my_connection = true;
                server.Connected(con_our);
                client.id = con_our.id;
                LOG.d("GameScreen: Bluetooth: our id: " + (int)client.id);
                client.Connected(new ServerMultiplayerBase.PlayerConnection((byte)0));

            } else
            {
                Game.ainterface.TrackPageView("GAME_START_BLUE_J");
            }
        }
        else if(Game.GAME_TYPE == 3) //wifi p2p
        {
            Game.ainterface.TrackPageView("GAME_START_WiFiP2P");
            if(Game.IS_HOST)
            {
                //host and client setup are not implemented for this game type
            }
        }
        // Built after the branches above, so it receives whichever client was chosen or created,
        // along with my_char and game_instance.
        client_network_helper = new ClientNetworkHelper( client, my_char, this, game_instance);

    }

    @Override
    public void update(float delta)
    {
        // Messages are drained every frame in every state. This is how the screen leaves
        // WAITING_ON_SERVER: a Finished message handled here sets PLAYING before the block below
        // is checked.
        CheckForMessages();

        if(state == PLAYING)
        {
            // Movement input is ignored while the pause window's background is visible. Quad
            // cleanup, time smoothing and updates still run.
            if(!game_ui.window_pause.bg.visible)
            {
                HandleKeys(delta);
            }
            RemoveQuadsNotNeeded();
            SmoothGameTime(); //if needed
            background_game.UpdateBackgroundScrolling(my_char);
            background_game.UpdateWorldTimeBG(delta, game_instance.world.time_world_hrs, game_instance.world.time_world);
            UpdateGameObjects(delta);

            //send state to network if it's changed
				if(my_char.last_state_udp.CheckStateChanged(my_char))
				{
					// The UDP snapshot is updated before the send, so the same unchanged state is
					// not sent again on later frames. Each change is sent unreliably to the server
					// or to everyone.
					my_char.last_state_udp.SetState(my_char);
					client.OUT_SendUnReliable(new RegisterClassesForKryo.PlayerUpdateUDP(my_char), NetworkingOther.ID_EVERYONE_OR_SERVER);
				}
				// The first frame in PLAYING creates the reliable snapshot and sends it. Later
				// frames reuse that same object, refresh it with SetData and resend it only when
				// CheckStateChanged reports a change.
				if(my_char.last_state_tcp == null)
				{
					my_char.last_state_tcp = new RegisterClassesForKryo.PlayerUpdateTCP(my_char);
					client.OUT_SendReliable(my_char.last_state_tcp, NetworkingOther.ID_EVERYONE_OR_SERVER);
				}
				else if(my_char.last_state_tcp.CheckStateChanged(my_char))
				{
					my_char.last_state_tcp.SetData(my_char);
					client.OUT_SendReliable(my_char.last_state_tcp, NetworkingOther.ID_EVERYONE_OR_SERVER);
				}

            // A lost connection does not stop the game loop. It only shows the localized
            // disconnect text in the centre without blinking.
            if(!client.connected)
            {
                game_ui.txt_center.blink_on = false;
                game_ui.txt_center.text = game.gh.strings.server_disconne.loc.GetText();
                game_ui.txt_center.SetVisible(true);
            }
            game_ui.Update(delta);
            game_instance.Update(delta);
            // Camera, keyboard, UI camera and stage input are updated after game_ui and
            // game_instance, so the input read here is used on the next frame.
            UpdateBasic(delta); //update the keyboard input, ui input, etc.
            // State is read again, so if anything run above moved the screen out of PLAYING, world
            // interaction is skipped for this frame.
            if(state == PLAYING)
            {
                UpdateInteractWithWorld(delta);
            }
        }

        // Checked in every state. Back first closes whatever windows are open. Only when neither
        // the pause window nor any other window was open does it open the pause window.
        if(keyboard.back_pressed_first_down)
        {
            boolean was_pause_window_open = game_ui.window_pause.visible;
            boolean was_any_window_open = game_ui.CloseAllWindows();
            if(!was_pause_window_open && !was_any_window_open)
            {
                game_ui.window_pause.SetVisible(true);
            }
        }
    }

    public void SmoothGameTime()
    {
        // Moves the shown world time 1% of the remaining gap per call, so a jump from the server
        // is smoothed over many frames instead of applied at once.
        if(game_instance.world.time_world != game_instance.world.time_world_dest)
        {
            float interpolation = .01f;//percentage of the difference to add, so the adjustment is gradual
            if(game_instance.world.time_world_dest > game_instance.world.time_world)
            {
                // Forward case. For example, time 90 and destination 100 give a change of 10 ×
                // 0.01 = 0.1, so time becomes 90.1.
                float change = game_instance.world.time_world_dest-game_instance.world.time_world;
                change *= interpolation;
                game_instance.world.time_world += change;//will eventually catch up

            } else
            {
                // Destination below the current time is treated as the next day. For example, time
                // MAX-20 and destination 10 give (10+MAX)-(MAX-20) = 30, so the step is 0.3. Once
                // time passes MAX it resets to 0 and then climbs the normal way.
                float change = (game_instance.world.time_world_dest+ TheHinterLandsConstants.TIME_WORLD_MAX)-game_instance.world.time_world; //add the minutes in a day so the difference isn't negative when the day rolls over
                change *= interpolation;
                game_instance.world.time_world += change;//will eventually catch up
                if(game_instance.world.time_world> TheHinterLandsConstants.TIME_WORLD_MAX)
                {
                    game_instance.world.time_world = 0;
                }
            }
            // Recomputes the hour value from the minutes after every adjustment, so
            // time_world_hrs, used by the background and sky, matches time_world.
            game_instance.SetTimeHrsFromMins();

        }
    }

    void RemoveQuadsNotNeeded()
    {
        // Clearing runs only when the player reports a change in needed quads. Each quad listed in
        // quads_removed then has its client-side data cleared for the current biome.
        if(my_char.GetQuadsNeededChanged(game_instance, false))
        {
            for(Quad quad : my_char.quads_removed)
            {
                quad.ClearQuadClientEnd(game_instance.world.biome_current);
            }
        }
    }

    void UpdateGameObjects(float delta)
    {
        // Runs the player's client update first, so the state tested just below reflects this
        // frame's change.
        my_char.UpdateOnClient(delta, game_instance, client_network_helper, game_ui);

        //check for the char death
        if(my_char.state_last != 3 && my_char.state == 3)
        {
            particle_container.SpawnGibbs(my_char.x+my_char.width*0.5f, my_char.y+my_char.height*0.5f, ParticleContainer.GIBBS_PLAYER);
            if(particle_container.particle_emitters_gibs.size() > 0){LOG.d("GameScreen: player newly dead, spawning gibbs at: " + particle_container.particle_emitters_gibs.get(particle_container.particle_emitters_gibs.size()-1).x + ", " + particle_container.particle_emitters_gibs.get(particle_container.particle_emitters_gibs.size()-1).y);}
            LOG.d("GameScreen: player newly dead, my player pos: " + my_char.x +", " + my_char.y);
            my_char.PlayDead(camera_follow);
            game_ui.window_death.PlayerDied();
        }

        my_char.UpdateTimers(delta, true, 0);

        // Uses an explicit iterator, because collected items are removed while the list is being
        // walked. Removing through the list during a for-each would throw
        // ConcurrentModificationException.
        Iterator<Collectable> col_iter = game_instance.collectables.iterator();
        while(col_iter.hasNext()){
            Collectable col = col_iter.next();
            if(col.target_added)
            {
                col.UpdateOnClient(delta);
            }
            if(col.player_collected)
            {
                // Every collected item leaves the list, but only one picked up by this player adds
                // to the inventory, can unlock the diamond achievement and shows the pickup popup.
                // For example, 5 stones show as "name [5]" and a single one shows just the name.
                if(col.player_target.id_byte == my_char.id_byte)
                {
                    game_ui.inventory_elder.AddItemToCharInventory(col.item_type.id, col.count);
                    if(col.item_type.id == game.gh.eam.GetItemByName("ore_diamond").id)
                    {
                        Game.ainterface.UnlockAchive(11);//diamond found achievement
                    }
                    if(col.count > 1)
                    {
                        game_ui.txt_pop_item_picked_up.SetTextFlashStart(col.item_type.name_localized + " [" + col.count + "]");

                    } else
                    {
                        game_ui.txt_pop_item_picked_up.SetTextFlashStart("" + col.item_type.name_localized);
                    }
                }
                col_iter.remove();
            }
        }
        // Only particle timers advance here. Particle physics are advanced separately by
        // UpdatePhysicsFromGameInstance.
        particle_container.UpdateParticlesTimersONLY(delta, game_instance);
    }

    public void ShowInterstitial()
    {
        // Saves before the ad is shown, then sets ad_timer back to 90 seconds.
        game_ui.SaveGame(true); //save game before the screen see's an ad
        Game.ainterface.GetAdInterface().ShowInterstitial();
        game_ui.ad_timer = 90.0f; //reset the ad timer
    }

    public void UpdateBasic(float delta)
    {
        // Both cameras and the keyboard are refreshed before the stage update, which reads the
        // keyboard, the UI camera and finger counts.
        camera_follow.Update();
        this.keyboard.Update();
        cam_ui.Update();

        this.stage.Update(this.keyboard, this.cam_ui, delta, 0, 0);
    }

    public void UpdatePhysicsFromGameInstance(float delta)
    {
        // Advances only particle physics, using game_instance. This is the half of the particle
        // update that UpdateGameObjects leaves out.
        particle_container.UpdateParticlesPhysics(delta, game_instance);
    }

    public void UpdateInteractWithWorld(float delta)
    {
        // While the UI camera reports a pinch, world input is suspended and the cursor offset is
        // reset to the current zoom, so a zoom gesture does not dig or place.
        if(!cam_ui.pinching)
        {
            if(my_char.state != 3){
                interact_with_world_UI.UpdateInputInteractWorld(delta, stage.finger_nums);

                // The walking sound runs only when the player is moving sideways, touching ground
                // below, and a tile type is known. That tile type supplies the sound. Any other
                // case stops walking.
                if(my_char.vel.x != 0 && my_char.collision_B && my_char.standing_on_tile_type != null)
                {
                    my_char.StartWalking(my_char.standing_on_tile_type.sound_walking);
                }
                else
                {
                    my_char.StopWalking();
                }
            }
        } else
        {
            interact_with_world_UI.ResetCursorOffset(cam_ui.zoom);
        }
    }

    void CheckForMessages()
    {
        //send out the players data on logged in
        if(client.state == 3)
        {
			my_char.id_byte = client.id;
            RegisterClassesForKryo.PlayerInitial initial =  new RegisterClassesForKryo.PlayerInitial(my_char, Game.paid);
            client.OUT_SendReliable(initial,(byte)0);
            LOG.d("GameScreen: Got message 'LOGGED_IN', going to send my player initial, chest: " + my_char.chest_equipped.name + ", message chest: " + game.gh.eam.GetItem(initial.chest_equipped).name);
            client.state = SENT_PLAYER_INIT;
            game_instance.AddMyChar(my_char);
            this.game_ui.window_social.AddPlayer(my_char);
        }

        // Drains the queue completely each call, until poll yields null. Message types are matched
        // in the order of this chain, and the first matching instanceof handles the message.
        while(true)
        {
            NetworkingOther.Message mes = client.client_message_queue_in.poll();
            if(mes == null)
            {
                break;
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerPosInitial)
            {
                RegisterClassesForKryo.PlayerPosInitial message_obj = (RegisterClassesForKryo.PlayerPosInitial)mes.object;
                // A spawn of (0,0) means the player has not yet spawned. The first position
                // teleports the player there and resets the UDP snapshot, so the jump is not seen
                // as a change. Later positions only move the spawn point.
                if(my_char.spawn_x == 0 && my_char.spawn_y == 0)//spawning
                {
                    //our initial position from the server
                    my_char.SetSpawnAndTeleport(message_obj.x, message_obj.y);
                    this.player_last_state_udp.SetState(my_char);
                    LOG.d("GameScreen("+(int)client.id +"): PlayerPosInitial recieved message from server of playerpos from player: " + message_obj);
                }
                else
                {
                    my_char.SetSpawn(message_obj.x, message_obj.y);
                    LOG.d("GameScreen("+(int)client.id +"): PlayerPosInitial recieved new spawn point for player " + message_obj);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.QuadTreeDef)
            {
                RegisterClassesForKryo.QuadTreeDef message_obj = (RegisterClassesForKryo.QuadTreeDef)mes.object;
                // Replaces the whole world with a new empty one and sets its quad tree size. Later
                // QuadWithRects, NPCInitial and quad-owned messages write into this world, so it
                // must arrive before them.
                game_instance.world = new World_2015_07_26(game.gh.eam);
                game_instance.world.biome_current.SetQuadTree(message_obj.width, message_obj.height, message_obj.max_size, false);
            }

            else if(mes.object instanceof RegisterClassesForKryo.QuadWithRects)
            {
                RegisterClassesForKryo.QuadWithRects message_obj = (RegisterClassesForKryo.QuadWithRects)mes.object;
                // Each rectangle goes into the foreground or background list of the quad at
                // [quad_min_x][quad_min_y]. A quad may be filled across several messages.
                for(RegisterClassesForKryo.RectangleMaterialNetwork rect_network : message_obj.rectangles)
                {
                    float x = rect_network.x;
                    float y = rect_network.y;
                    float width = rect_network.width;
                    float height = rect_network.height;
                    RectangleMaterial mat = new RectangleMaterial(x, y, width, height, game.gh.eam.GetTile(rect_network.material_type), message_obj.is_fg);
                    mat.tile = game.gh.eam.GetTile(rect_network.material_type);
                    if(message_obj.is_fg)
                    {
                        game_instance.world.biome_current.quads_array[message_obj.quad_min_x][message_obj.quad_min_y].rects_fg.add(mat);
                    }
                    else
                    {
                        game_instance.world.biome_current.quads_array[message_obj.quad_min_x][message_obj.quad_min_y].rects_bg.add(mat);
                    }
                }

                // Only the message flagged last for a quad finds the quad's lights and marks it
                // initialized. A second completion is logged but still runs both steps.
                if(message_obj.last_for_quad)
                {
                    if(game_instance.world.biome_current.quads_array[message_obj.quad_min_x][message_obj.quad_min_y].initialized)
                    {
                        LOG.d("ERROR: quad already initialized once, trying to do it again....");
                    }
                    game_instance.world.biome_current.quads_array[message_obj.quad_min_x][message_obj.quad_min_y].FindAllLights(game.gh.eam, true);
                    game_instance.world.biome_current.quads_array[message_obj.quad_min_x][message_obj.quad_min_y].initialized = true;
                }
            } else if(mes.object instanceof RegisterClassesForKryo.QuadOwnedDefNetwork)
            {
				RegisterClassesForKryo.QuadOwnedDefNetwork quad_owned_network = (RegisterClassesForKryo.QuadOwnedDefNetwork)mes.object;
                LOG.d("GameScreen: QuadOwnedDefNetwork for quad: " + quad_owned_network);
				// Builds the owned-quad grid in the current biome, then the social window's grid
				// from that same array. OwnedQuadNetwork and the QuadOwn messages index into it
				// afterwards.
				game_instance.world.biome_current.CreateQuadsOwned(quad_owned_network.quad_owned_width, quad_owned_network.quad_owned_height, false);
				this.game_ui.window_social.CreateGrid(game_instance.world.biome_current.quads_owned_array);
			} else if(mes.object instanceof OwnedQuad.OwnedQuadNetwork)
            {
				OwnedQuad.OwnedQuadNetwork owned_quad_def = (OwnedQuad.OwnedQuadNetwork)mes.object;
                LOG.d("GameScreen: OwnedQuadNetwork for quad: " +owned_quad_def.x_pos +", " + owned_quad_def.y_pos + ", deviceid owner: " + owned_quad_def.owner_name + ", minutes left: " +(int)owned_quad_def.minutes_till_free);
				game_instance.world.biome_current.quads_owned_array[owned_quad_def.x_pos][owned_quad_def.y_pos].SetFromNetwork(owned_quad_def);
				this.game_ui.window_social.UpdateOwnedQuad(owned_quad_def.x_pos, owned_quad_def.y_pos, my_char);
			}
            else if(mes.object instanceof RegisterClassesForKryo.Finished)
            {
                RegisterClassesForKryo.Finished message_obj = (RegisterClassesForKryo.Finished)mes.object;

                // The only place the screen becomes PLAYING. Other Finished types are read and
                // ignored.
                if(message_obj.type == RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL)
                {
                    SetState(PLAYING);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.ServerTime)
            {
                RegisterClassesForKryo.ServerTime message_obj = (RegisterClassesForKryo.ServerTime)mes.object;
                // Time messages that arrive before the world exists are dropped.
                if(game_instance.world == null)
                {
                    //World not initialized on the client side yet
                }
                else
                {

                    // The first time received is applied directly. Every later one only sets the
                    // destination, which SmoothGameTime then approaches gradually.
                    if(!game_instance.world.first_time_rec)
                    {
                        game_instance.world.time_world = message_obj.time_mins;
                        game_instance.world.first_time_rec = true;
                        game_instance.SetTimeHrsFromMins();
                    }
                    game_instance.world.time_world_dest = message_obj.time_mins;				//set the world time to received
                    game_instance.UpdateClientMusic();
                    Game.ASSETS.PlayMusic2016LastPlaying();
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerInitial)
            {
                RegisterClassesForKryo.PlayerInitial player_init_msg = (RegisterClassesForKryo.PlayerInitial)mes.object;
                // Builds the joining player, adds its light and name popup, applies local
                // customizations against the current player list, and adds it to the game, the
                // social window and the chat. It is then looked up again by the message id.
                PlayerNew pn = player_init_msg.GetPlayer(game.gh.eam); //creates the player from the message
                pn.CreateLight(this.lights_on_screen);
                pn.SetUpTextPopupName(this.font);
                game.gh.SAVED_GAME_DATA.json_prefs.PlayerAddedToGameDoCustomizations(pn, game_instance.players);
                game_instance.AddPlayerNotMyChar(pn);
                LOG.d("GameScreen: PlayerInitial: finished AddPlayerNotMyChar, mychar device id: " + my_char.device_hashkey + ", other chars hash: " + pn.device_hashkey);
                LOG.d("GameScreen: PlayerInitial:player("+pn.name+") is: "+pn + ", num players: " + game_instance.players.size());
                this.game_ui.window_social.AddPlayer(pn);
                LOG.d("GameScreen: PlayerInitial: finished window_social.AddPlayer");
                game_ui.chat.AddMessage("Server", pn.GetName() + " " + game.gh.strings.connected.loc.GetText(), -1, false);
                LOG.d("GameScreen: PlayerInitial: Added player with name: " + pn.name +", size players: " + game_instance.players.size() + ", id: " +pn.id_byte);
                PlayerNew player_ref_char = game_instance.FindPlayerByID(player_init_msg.id);
                LOG.d("GameScreen: PlayerInitial: fetched the player again from hash initial: " + player_ref_char);
                byte hashkey = player_ref_char.id_byte;
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerDisconnect)
            {
                RegisterClassesForKryo.PlayerDisconnect message_obj = (RegisterClassesForKryo.PlayerDisconnect)mes.object;
                // The player is found before removal, so its name is still available for the chat
                // message and the UI updates.
                PlayerNew pn = game_instance.FindPlayerByID(message_obj.player_id);
                game_instance.RemovePlayer(message_obj.player_id);
                if(pn != null)
                {
                    game_ui.chat.AddMessage("Server", pn.name + " " + game.gh.strings.disconnected.loc.GetText(), -1, false);
                    this.game_ui.window_social.RemovePlayer(pn);
                    game_ui.PlayerDisconnected(pn);
                    LOG.d("GameScreen: PlayerDisconnect: removed player with name: " + pn.name +", id: "+ pn.id_byte +", our name: " + my_char.name +", id: " + my_char.id_byte + ", our client id: " + client.id + ", item held: ");
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerUpdateUDP)
            {
                RegisterClassesForKryo.PlayerUpdateUDP message_obj = (RegisterClassesForKryo.PlayerUpdateUDP)mes.object;
                PlayerNew p = game_instance.FindPlayerByID(message_obj.id_player);
                if(p != null)
                {
                    message_obj.UpdatePlayer(p);
                }
            }
			else if(mes.object instanceof RegisterClassesForKryo.PlayerUpdateTCP)
			{
				RegisterClassesForKryo.PlayerUpdateTCP message_obj = (RegisterClassesForKryo.PlayerUpdateTCP)mes.object;
				PlayerNew p = game_instance.FindPlayerByID(message_obj.id_player);
                if(p == null)
                {
                    LOG.d("GameScreen: PlayerUpdateTCP: could not find player with id: " + message_obj.id_player);
                }
				if(p != null)
				{
					message_obj.UpdatePlayerFromMessage(p);
				}
			}
			else if(mes.object instanceof RegisterClassesForKryo.PlayerStats)
            {
                RegisterClassesForKryo.PlayerStats message_obj = (RegisterClassesForKryo.PlayerStats)mes.object;
                PlayerNew p = game_instance.FindPlayerByID(message_obj.id);
                if(p != null)
                {
                    // Health change is the new health minus the current one. For example, 10 to 0
                    // gives -10, and since 10 > 0 and 10-10 < 1 the player is marked dead with
                    // gibs. Health above 0 revives a dead player to state 0.
                    int health_change = message_obj.health-p.health;
                    if(p.health > 0 && p.health+health_change < 1)
                    {
                        Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_DIED);
                        p.state = 3; //dead
                        particle_container.SpawnGibbs(p.x+p.width*0.5f, p.y+p.height, ParticleContainer.GIBBS_PLAYER);
                    } else if(p.state == 3 && message_obj.health > 0)
                    {
                        p.state = 0;
                    }
                    if(health_change != 0)
                    {
                        // The last flag is true only for positive changes, so a heal of +5 and a
                        // hit of -5 are shown differently.
                        game_ui.AddDamageText(p.x+p.width*.5f, p.y+p.height, health_change+"", !(health_change <= 0));
                    }
                    LOG.d("GameScreen: got a message of type: PlayerStats, player: " + p.name + ", player health was: " + p.health + ", damage: " + health_change);
                    message_obj.UpdatePlayer(p);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerBuff)
            {
                RegisterClassesForKryo.PlayerBuff message_obj = (RegisterClassesForKryo.PlayerBuff)mes.object;
                PlayerNew p = game_instance.FindPlayerByID(message_obj.char_id);
                LOG.d("GameScreen: got a message of type: PlayerBuff, conn id: " + message_obj);
                if(p != null)
                {
                    message_obj.UpdatePlayer(p);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerDied)
            {
                RegisterClassesForKryo.PlayerDied message_obj = (RegisterClassesForKryo.PlayerDied)mes.object;
                client_network_helper.IN_PlayerDied(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerPVPDamage)
            {
                RegisterClassesForKryo.PlayerPVPDamage message_obj = (RegisterClassesForKryo.PlayerPVPDamage)mes.object;
                client_network_helper.IN_PvPDamage(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.PlayerPushed)
            {
                RegisterClassesForKryo.PlayerPushed message_obj = (RegisterClassesForKryo.PlayerPushed)mes.object;
                client_network_helper.IN_PlayerPushed(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.ItemHeldChanged)
            {
                RegisterClassesForKryo.ItemHeldChanged message_obj = (RegisterClassesForKryo.ItemHeldChanged)mes.object;
                PlayerNew player = game_instance.FindPlayerByID(message_obj.player_id);
                // The item is resolved before the player check, and is applied only if the player
                // is known.
                Items.Item_2015_30_04 item = game.gh.eam.GetItem(message_obj.item_held);
                if(player != null)
                {
                    LOG.d("GameScreen: got a message of type: ItemHeldChanged, message_obj.player_id: " + message_obj.player_id +", player: " + player + ", item: " + item.name+", pos: " + item.armor_equip_spot + ", message armor_pos: " + message_obj.armor_pos);
                    player.ArmorEquipByPlayerPosID(item, message_obj.armor_pos);
                }

            }
            else if(mes.object instanceof RegisterClassesForKryo.TreeNetwork)
            {
                RegisterClassesForKryo.TreeNetwork message_obj = (RegisterClassesForKryo.TreeNetwork)mes.object;
                if(game_instance.world != null)
                {
                    game_instance.world.biome_current.AddTree(message_obj.GetTree(atlas_game));
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.ItemPlaceInWorld)
            {
                RegisterClassesForKryo.ItemPlaceInWorld message_obj = (RegisterClassesForKryo.ItemPlaceInWorld)mes.object;
                if(game_instance.world != null)
                {
                    ItemInWorld item = message_obj.GetBasicItem(game.gh.eam);
                    LOG.d("GameScreen: got a message of type: ItemPlaceInWorld, with item id: " + item.id +", going to try adding it to the world, position in world: " + item.x + ", " + item.y +", message id was: " + message_obj.id);
                    game_instance.world.biome_current.AddItemWorld(item, atlas_game, false);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.DoorInteract)
            {
                RegisterClassesForKryo.DoorInteract message_obj = (RegisterClassesForKryo.DoorInteract)mes.object;
                if(game_instance.world != null)
                {
                    Door door = game_instance.world.biome_current.FindDoorById(message_obj.id);
                    if(door != null)
                    {
                        door.ToggleOpen(message_obj.dir);
                    }
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.ChestSendItems)
            {
                RegisterClassesForKryo.ChestSendItems message_obj = (RegisterClassesForKryo.ChestSendItems)mes.object;
                if(game_instance.world != null)
                {
                    Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
                    if(chest != null)
                    {
                        chest.items.SetBoth(message_obj.item_nums, message_obj.item_count);
                        LOG.d("GameScreen: Chest opened with is empty: " + chest.items.IsEmpty());
                        this.game_ui.inventory_elder_chest.OpenChest(chest, game.gh.eam);
                        this.game_ui.inventory_elder.OpenChest(chest, game.gh.eam);
                    }
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.TileSetTypeFG)
            {
                RegisterClassesForKryo.TileSetTypeFG message_obj = (RegisterClassesForKryo.TileSetTypeFG)mes.object;
                Tiles.Tile_2015_30_04 t = game.gh.eam.GetTile(message_obj.type);
                if(game_instance.world != null)
                {
                    // The tile change runs inside the log call's argument. Removing or editing
                    // this log line would also remove the change itself. The BG and toggle
                    // handlers below, and WorldItemRemove and TreeRemove, work the same way.
                    LOG.d("GameScreen: recieved message of type: TileSetTypeFG:, set tile in world: " + game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y).ChangeTileAtPoint(message_obj.x, message_obj.y, t, false, game.gh.eam, game_instance, true, false).changed);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.TileSetTypeBG)
            {
                RegisterClassesForKryo.TileSetTypeBG message_obj = (RegisterClassesForKryo.TileSetTypeBG)mes.object;
                if(game_instance.world != null)
                {
                    Tiles.Tile_2015_30_04 t = game.gh.eam.GetTile(message_obj.type);
                    LOG.d("GameScreen: recieved message of type: TileSetTypeBG:, set tile in world: " + game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y).ChangeTileAtPoint(message_obj.x, message_obj.y, t, true, game.gh.eam, game_instance, true, false).changed);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.TileFGToBG)
            {
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.TileFGToBG message_obj = (RegisterClassesForKryo.TileFGToBG)mes.object;
                    LOG.d("GameScreen: got a message of type: TileFGToBG, tile changed: " + game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y).ToggleTileAtPoint(message_obj.x, message_obj.y, true, game.gh.eam, game_instance, true));
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.TileBGToFG)
            {
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.TileBGToFG message_obj = (RegisterClassesForKryo.TileBGToFG)mes.object;
                    LOG.d("GameScreen: got a message of type: TileBGToFG, tile changed: " + game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y).ToggleTileAtPoint(message_obj.x, message_obj.y, false, game.gh.eam, game_instance, true));
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.WorldItemRemove)
            {
                if(game_instance.world != null)
                {
                    LOG.d("GameScreen: got a message of type: WorldItemRemove");
                    RegisterClassesForKryo.WorldItemRemove message_obj = (RegisterClassesForKryo.WorldItemRemove)mes.object;
                    LOG.d("GameScreen:WorldItemRemove with removed: " + game_instance.world.biome_current.RemoveItemWorld(message_obj.id, game.gh.eam) +", id: " + message_obj.id);
                }
            }
			else if(mes.object instanceof RegisterClassesForKryo.ChestAddItem)
            {
                // Chest edits are passed to the Chest... methods below, which each need a world
                // and a matching chest id.
                ChestAddItemMessage(mes);
			}
			else if(mes.object instanceof RegisterClassesForKryo.ChestRemoveItem)
			{
                ChestRemoveItemMessage(mes);
			}
			else if(mes.object instanceof RegisterClassesForKryo.ChestRemoveAll)
			{
                ChestRemoveAllMessage(mes);
			}
			else if(mes.object instanceof RegisterClassesForKryo.ChestRemoveItemCount)
			{
                ChestRemoveItemCountMessage(mes);
			}
			else if(mes.object instanceof RegisterClassesForKryo.ChestMoveItem)
			{
                ChestMoveItemMessage(mes);
			}
            else if(mes.object instanceof RegisterClassesForKryo.CollectableSpawn)
            {
                RegisterClassesForKryo.CollectableSpawn message_obj = (RegisterClassesForKryo.CollectableSpawn)mes.object;
                Collectable collectable = game_instance.SpawnCollectable(message_obj, this.game.gh.eam);
                // Spawns the collectable in game_instance, then gives it the starting velocity
                // from the server.
                collectable.SetVelocityInit(message_obj.vel_init);
                LOG.d("GameScreen: got a message of type: CollectableSpawn, vel: " + collectable.vel);
            }
            else if(mes.object instanceof RegisterClassesForKryo.CollectableCollected)
            {
                RegisterClassesForKryo.CollectableCollected message_obj = (RegisterClassesForKryo.CollectableCollected)mes.object;
                Collectable collectable = game_instance.FindCollectableByID(message_obj.collectable_id);
                if(collectable != null)
                {
                    PlayerNew player_target = game_instance.FindPlayerByID(message_obj.player_id);
                    if(player_target != null)
                    {
                        // Only sets the target player. UpdateGameObjects then moves the
                        // collectable and, once collected, adds it to the inventory and removes
                        // it.
                        collectable.SetTarget(player_target);
                    }
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.CollectableRemoved)
            {
                RegisterClassesForKryo.CollectableRemoved message_obj = (RegisterClassesForKryo.CollectableRemoved)mes.object;
                game_instance.RemoveCollectableByID(message_obj.collectable_id);
            }
            else if(mes.object instanceof RegisterClassesForKryo.ProjectileRemove)
            {
                RegisterClassesForKryo.ProjectileRemove message_obj = (RegisterClassesForKryo.ProjectileRemove)mes.object;
                LOG.d("GameScreen: got message: ProjectileRemove with ids: " + message_obj.id + ", owner id: "+message_obj.owner_id);
                Projectile projectile = game_instance.RemoveProjectileByIDs(message_obj.id, message_obj.owner_id);
                if(projectile != null)
                {
                    LOG.d("GameScreen: got message: ProjectileRemove projectile removed: " + projectile.id_short +", "+projectile.owner_id);
                }

            }
            else if(mes.object instanceof RegisterClassesForKryo.TreeRemove)
            {
                if(game_instance.world != null)
                {
                    LOG.d("GameScreen: got a message of type: TreeRemove");
                    RegisterClassesForKryo.TreeRemove message_obj = (RegisterClassesForKryo.TreeRemove)mes.object;
                    LOG.d("GameScreen: TreeRemove with removed: " +game_instance.world.biome_current.RemoveTreeFromWorld(message_obj.x_tile, message_obj.y_tile));
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.InventoryRemove)
            {
                LOG.d("GameScreen: got a message of type: InventoryRemove");
                RegisterClassesForKryo.InventoryRemove message_obj = (RegisterClassesForKryo.InventoryRemove)mes.object;
                game_ui.inventory_elder.RemoveNumberOfItemsFromChar(message_obj.item_type, message_obj.item_count);
            }
            else if(mes.object instanceof RegisterClassesForKryo.InventoryAdd)
            {
                LOG.d("GameScreen: got a message of type: InventoryAdd");
                RegisterClassesForKryo.InventoryAdd message_obj = (RegisterClassesForKryo.InventoryAdd)mes.object;
                game_ui.inventory_elder.AddItemToCharInventory(message_obj.item_type, message_obj.item_count);
            }
            else if(mes.object instanceof RegisterClassesForKryo.TreeUpdate)
            {
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.TreeUpdate message_obj = (RegisterClassesForKryo.TreeUpdate)mes.object;
                    game_instance.world.biome_current.GrowTree(message_obj);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.NetText2)
			{
                LOG.d("GameScreen: got a message of type: NetText2");
                RegisterClassesForKryo.NetText2 message_obj = (RegisterClassesForKryo.NetText2)mes.object;
                client_network_helper.IN_Text2(message_obj.text, message_obj.id);
            }
            else if(mes.object instanceof RegisterClassesForKryo.NetTextPM)
            {
                RegisterClassesForKryo.NetTextPM message_obj = (RegisterClassesForKryo.NetTextPM)mes.object;
                LOG.d("GameScreen: got a message of type: NetTextPM");
                client_network_helper.IN_TextPM(message_obj.text, message_obj.id);
            }
			else if(mes.object instanceof RegisterClassesForKryo.ProjectileSpawn)
            {
                LOG.d("GameScreen: got a message of type: ProjectileSpawn");
                RegisterClassesForKryo.ProjectileSpawn message_obj = (RegisterClassesForKryo.ProjectileSpawn)mes.object;
                // The item type arrives as a string and is turned into a short with Short.valueOf
                // before lookup.
                Projectile projectile = new Projectile(message_obj.x, message_obj.y, message_obj.id, this.game.gh.eam.GetItem(Short.valueOf(message_obj.type)), message_obj.angle, message_obj.GetPower(), message_obj.owner_id, game.gh.eam);
                game_instance.projectiles.add(projectile);
            }
			else if(mes.object instanceof RegisterClassesForKryo.PlayerTeamChange)
			{
                LOG.d("GameScreen: got a message of type: PlayerTeamChange");
                RegisterClassesForKryo.PlayerTeamChange message_obj = (RegisterClassesForKryo.PlayerTeamChange) mes.object;
				PlayerNew p = game_instance.FindPlayerByID(message_obj.id);
				if(p != null)
				{
                    LOG.d("GameScreen: Player found, changing team to: "+ message_obj.new_team);
					p.team = message_obj.new_team;
					this.game_ui.window_social.UpdatePlayer(p);
				}
			} else if(mes.object instanceof RegisterClassesForKryo.EnemySpawned)
            {
                RegisterClassesForKryo.EnemySpawned message_obj = (RegisterClassesForKryo.EnemySpawned)mes.object;
                this.client_network_helper.IN_EnemySpawn(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.EnemyRemoved)
            {
                RegisterClassesForKryo.EnemyRemoved message_obj = (RegisterClassesForKryo.EnemyRemoved)mes.object;
                this.client_network_helper.IN_EnemyRemoved(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.EnemyUpdateUDP)
            {
                RegisterClassesForKryo.EnemyUpdateUDP message_obj = (RegisterClassesForKryo.EnemyUpdateUDP)mes.object;
                this.client_network_helper.IN_EnemyUpdateUDP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.EnemyUpdateTCP)
            {
                RegisterClassesForKryo.EnemyUpdateTCP message_obj = (RegisterClassesForKryo.EnemyUpdateTCP)mes.object;
                this.client_network_helper.IN_EnemyUpdateTCP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.BugSpawned)
            {
                RegisterClassesForKryo.BugSpawned message_obj = (RegisterClassesForKryo.BugSpawned)mes.object;
                this.client_network_helper.IN_BugSpawn(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.BugRemove)
            {
                RegisterClassesForKryo.BugRemove message_obj = (RegisterClassesForKryo.BugRemove)mes.object;
                this.client_network_helper.IN_BugRemove(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.LiveStockSpawned)
            {
                RegisterClassesForKryo.LiveStockSpawned message_obj = (RegisterClassesForKryo.LiveStockSpawned)mes.object;
                this.client_network_helper.IN_LiveStockSpawn(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.LiveStockRemoved)
            {
                RegisterClassesForKryo.LiveStockRemoved message_obj = (RegisterClassesForKryo.LiveStockRemoved)mes.object;
                this.client_network_helper.IN_LiveStockRemoved(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.LiveStockUpdateUDP)
            {
                RegisterClassesForKryo.LiveStockUpdateUDP message_obj = (RegisterClassesForKryo.LiveStockUpdateUDP)mes.object;
                this.client_network_helper.IN_LiveStockUpdateUDP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.LiveStockUpdateTCP)
            {
                RegisterClassesForKryo.LiveStockUpdateTCP message_obj = (RegisterClassesForKryo.LiveStockUpdateTCP)mes.object;
                this.client_network_helper.IN_LiveStockUpdateTCP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.TroutSpawned)
            {
                RegisterClassesForKryo.TroutSpawned message_obj = (RegisterClassesForKryo.TroutSpawned)mes.object;
                this.client_network_helper.IN_TroutSpawn(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.TroutRemoved)
            {
                RegisterClassesForKryo.TroutRemoved message_obj = (RegisterClassesForKryo.TroutRemoved)mes.object;
                this.client_network_helper.IN_TroutRemoved(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.TroutUpdateUDP)
            {
                RegisterClassesForKryo.TroutUpdateUDP message_obj = (RegisterClassesForKryo.TroutUpdateUDP)mes.object;
                this.client_network_helper.IN_TroutUpdateUDP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.TroutUpdateTCP)
            {
                RegisterClassesForKryo.TroutUpdateTCP message_obj = (RegisterClassesForKryo.TroutUpdateTCP)mes.object;
                this.client_network_helper.IN_TroutUpdateTCP(message_obj);
            }
            else if(mes.object instanceof RegisterClassesForKryo.NPCInitial)
            {
                RegisterClassesForKryo.NPCInitial message_obj = (RegisterClassesForKryo.NPCInitial)mes.object;
                NPC npc = message_obj.GetNPC(game.gh.eam);
                npc.CreateLight(lights_on_screen);
                npc.SetUpTextPopupName(font);
                game_instance.world.biome_current.AddNPCFromServer(npc);
            }
            else if(mes.object instanceof RegisterClassesForKryo.NPCUpdateUDP)
            {
                // NPC updates are dropped until PLAYING, so moving NPCs are not updated while the
                // world is still being received.
                if(state == PLAYING) //don't try to update anything if the user isn't in the game yet
                {
                    RegisterClassesForKryo.NPCUpdateUDP message_obj = (RegisterClassesForKryo.NPCUpdateUDP) mes.object;
                    if (game_instance.world != null) {
                        NPC npc = game_instance.FindNPCByID(message_obj.id);
                        if(npc != null)
                        {
                            message_obj.UpdateFromMessage(npc);
                        }
                    }
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.NPCUpdateTCP)
            {
                if(state == PLAYING) //don't try to update anything if the user isn't in the game yet
                {
                    RegisterClassesForKryo.NPCUpdateTCP message_obj = (RegisterClassesForKryo.NPCUpdateTCP) mes.object;
                    NPC npc = game_instance.FindNPCByID(message_obj.id_npc);
                    if (npc != null) {
                        message_obj.UpdateNPCFromMessage(npc);
                    }
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.QuadOwnClaim)
            {
                LOG.d("GameScreen: got a message of type: QuadOwnClaim");
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.QuadOwnClaim message_obj = (RegisterClassesForKryo.QuadOwnClaim)mes.object;
                    for(int i = 0; i< game_instance.players.size(); i++)
                    {
                        // Ownership messages name players by device_hashkey. The first player in
                        // the list with that key is used. Players without a key are skipped, and
                        // an unknown key leaves the quad unchanged, though the social window is
                        // still refreshed.
                        if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(message_obj.device_hashkey))
                        {
                            game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].SetOwnerOnline(game_instance.players.get(i));
                            LOG.d("GameScreen: found who claimed the quad, setting them as owner, mins left on quad: " + (int)game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].minutes_till_expired_per_owner+", player has available: " + game_instance.players.get(i).GetMinsPlayed());
                            break;
                        }
                    }
                    this.game_ui.window_social.UpdateOwnedQuad(message_obj.x_pos, message_obj.y_pos, my_char);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.QuadOwnRelease)
            {
                LOG.d("GameScreen: got a message of type: QuadOwnRelease");
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.QuadOwnRelease message_obj = (RegisterClassesForKryo.QuadOwnRelease)mes.object;
                    for(int i = 0; i< game_instance.players.size(); i++)
                    {
                        if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(message_obj.device_hashkey))
                        {
                            game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].RemoveOwner(game_instance.players.get(i));
                            break;
                        }
                    }
                    this.game_ui.window_social.UpdateOwnedQuad(message_obj.x_pos, message_obj.y_pos, my_char);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.QuadOwnChangeAccess)
            {
                LOG.d("GameScreen: got a message of type: QuadOwnChangeAccess");
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.QuadOwnChangeAccess message_obj = (RegisterClassesForKryo.QuadOwnChangeAccess)mes.object;
                    for(int i = 0; i< game_instance.players.size(); i++)
                    {
                        if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(message_obj.device_hashkey_user))
                        {
                            // Request type 0 adds the user as an editor and 1 removes them. Any
                            // other value changes nothing.
                            if(message_obj.request_type == 0) //add editor
                            {
                                game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].AddEditor(message_obj.device_hashkey_user);
                                LOG.d("GameScreen: QuadOwnChangeAccess: adding access for player device id: " +message_obj.device_hashkey_user);
                            }
                            else if(message_obj.request_type == 1) //remove editor
                            {
                                game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].RemoveEditor(message_obj.device_hashkey_user);
                                LOG.d("GameScreen: QuadOwnChangeAccess: removing access for player device id: " +message_obj.device_hashkey_user);
                            }
                            break;
                        }
                    }
                    this.game_ui.window_social.UpdateOwnedQuad(message_obj.x_pos, message_obj.y_pos, my_char);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.QuadOwnedUpdate)
            {
                LOG.d("GameScreen: got a message of type: QuadOwnedUpdate");
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.QuadOwnedUpdate message_obj = (RegisterClassesForKryo.QuadOwnedUpdate)mes.object;
                    game_instance.world.biome_current.quads_owned_array[message_obj.x_pos][message_obj.y_pos].UpdateFromNetwork(message_obj);
                    this.game_ui.window_social.UpdateOwnedQuad(message_obj.x_pos, message_obj.y_pos, my_char);
                }
            }
            else if(mes.object instanceof RegisterClassesForKryo.SignText)
            {
                LOG.d("GameScreen: got a message of type: SignText");
                if(game_instance.world != null)
                {
                    RegisterClassesForKryo.SignText message_obj = (RegisterClassesForKryo.SignText)mes.object;
                    Sign sign = game_instance.world.biome_current.FindSignById(message_obj.sign_id);
                    if(sign != null)
                    {
                        sign.text = message_obj.text;
                        LOG.d("GameScreen:SignText: text for sign is: " + message_obj.text);
                        // The new text is always stored on the sign. The open sign window is
                        // refreshed only when it is showing the same sign id.
                        if(this.game_ui.window_sign.visible)
                        {
                            if(this.game_ui.window_sign.sign != null && this.game_ui.window_sign.sign.id == message_obj.sign_id)
                            {
                                this.game_ui.window_sign.UpdateText(message_obj.text);
                            }
                        }
                    }
                }
            }
			else
            {
                // Unknown message types are logged and dropped, so the loop continues with the
                // next message.
                LOG.d("GameScreen: got a message type WE AREN'T HANDLING of type: " + mes.object.getClass());
            }
        }
    }
    /**
     * Handlers for chest messages. Each one does nothing without a world or when no chest has the
     * id, then applies one edit to the chest items and refreshes the chest view if it is open.
     * This one inserts the item and count at chest_pos.
     */
    public void ChestAddItemMessage(NetworkingOther.Message mes)
    {
        if(game_instance.world != null)
        {
            LOG.d("GameScreen: got a message of type: ChestAddItem");
            RegisterClassesForKryo.ChestAddItem message_obj = (RegisterClassesForKryo.ChestAddItem)mes.object;
            Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
            if(chest != null)
            {
                chest.items.InsertIntoItems(message_obj.item_num, message_obj.item_count, message_obj.chest_pos);
                this.game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
            }
        }
    }
    public void ChestRemoveItemMessage(NetworkingOther.Message mes)
    {
        if(game_instance.world != null)
        {
            LOG.d("GameScreen: got a message of type: ChestRemoveItem");
            RegisterClassesForKryo.ChestRemoveItem message_obj = (RegisterClassesForKryo.ChestRemoveItem)mes.object;
            Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
            if(chest != null)
            {
                // Removes whatever sits at the given slot.
                chest.items.RemoveItem(message_obj.chest_pos);
                this.game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);

            }
        }
    }
    public void ChestRemoveAllMessage(NetworkingOther.Message mes)
    {
        if(game_instance.world != null)
        {
            LOG.d("GameScreen: got a message of type: ChestRemoveAllMessage");
            RegisterClassesForKryo.ChestRemoveAll message_obj = (RegisterClassesForKryo.ChestRemoveAll)mes.object;
            Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
            if(chest != null)
            {
                // Clears every slot of the chest.
                chest.items.EmptyOut();
                this.game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);

            }
        }
    }
    public void ChestRemoveItemCountMessage(NetworkingOther.Message mes)
    {
        if(game_instance.world != null)
        {
            LOG.d("GameScreen: got a message of type: ChestRemoveItemCountMessage");
            RegisterClassesForKryo.ChestRemoveItemCount message_obj = (RegisterClassesForKryo.ChestRemoveItemCount)mes.object;
            Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
            if(chest != null)
            {
                // Takes a count of one item type from the chest, instead of clearing a slot.
                chest.items.RemoveNumberOfItem(message_obj.item_num, message_obj.item_count);
                this.game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);

            }
        }
    }
    public void ChestMoveItemMessage(NetworkingOther.Message mes)
    {
        if(game_instance.world != null)
        {
            LOG.d("GameScreen: got a message of type: ChestMoveItemMessage");
            RegisterClassesForKryo.ChestMoveItem message_obj = (RegisterClassesForKryo.ChestMoveItem)mes.object;
            Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
            if(chest != null)
            {
                // Moves the contents of src_pos to dest_pos within the same chest.
                chest.items.MoveItem(message_obj.src_pos, message_obj.dest_pos);
                this.game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);

            }
        }
    }

    void SetState(int state)
    {
        this.state = state;
    }
    @Override
    public void pause(){};
    @Override
    public void resume(){};
    @Override
    public void present(float delta)
    {
                // The screen is cleared and the base screen draws in every state. Game drawing
                // below happens only in PLAYING.
                PresentClear(delta);
                super.present(delta);

                if(state == PLAYING)
                {
                    batcher.begin();

                    // The sky is drawn first, using the UI matrix and the current hour. The
                    // projection then switches to a copy of the follow camera's combined matrix
                    // for everything in world space.
                    background_game.DrawSky(delta, batcher, ui_matrix, game_instance.world.time_world_hrs);

                    //draw the game
                    batcher.setProjectionMatrix(camera_follow.camera.combined.cpy());

                    game_instance.world.DrawInGame(batcher, atlas_game, font, camera_follow, delta);

                    if(my_char.tile_instance != null)
                    {
                        // The crack overlay is drawn only while the targeted tile still has
                        // health, using the tile's stored render rectangle and texture region.
                        if(my_char.tile_instance.health > 0)
                        {
                            batcher.draw(this.interact_with_world_UI.tex_tile_crack.getTexture(), my_char.tile_instance.render_x, my_char.tile_instance.render_y, my_char.tile_instance.render_width, my_char.tile_instance.render_height, (int)my_char.tile_instance.region_x, (int)my_char.tile_instance.region_y, (int)my_char.tile_instance.region_width, (int)my_char.tile_instance.region_height, false, false);
                        }
                    }

                    particle_container.DrawParticles(delta, batcher);

                    //then other chars

                    for(int i = 0; i < game_instance.players.size(); i++)
                    {
                        PlayerNew pn = game_instance.players.get(i);
                        // Blocked players are skipped entirely. The local player always counts as
                        // on screen, while others go through PlayerOnScreen.
                        if(pn.blocked) continue;
                        boolean render_char = false;
                        if(pn.id_byte == my_char.id_byte)
                        {
                            render_char = true;//render our own character later
                        }
                        else
                        {
                            render_char = PlayerOnScreen(pn);
                        }
                        if(render_char)
                        {
                            if(pn.state != 3)
                            {
                                // The open-UI icon sits beside the player on the side they face.
                                // The chat icon for dir 1 is drawn at x+2w with width -w, so it
                                // covers x+w to x+2w mirrored.
                                if(pn.UI_open_type == PlayerNew.UI_OPEN_OTHER)
                                {
                                    if(pn.dir == 1)
                                    {
                                        batcher.draw(tex_ui_open, pn.x+pn.width, pn.y+pn.height*.5f, pn.width, pn.height);
                                    }else
                                    {
                                        batcher.draw(tex_ui_open, pn.x-pn.width, pn.y+pn.height*.5f, pn.width, pn.height);
                                    }
                                }
                                else if(pn.UI_open_type == PlayerNew.UI_OPEN_CHAT)
                                {
                                    if(pn.dir == 1)
                                    {
                                        batcher.draw(tex_ui_chat, pn.x+pn.width*2.0f, pn.y+pn.height*.85f, -pn.width, pn.height *0.5f);
                                    }
                                    else
                                    {
                                        batcher.draw(tex_ui_chat, pn.x-pn.width, pn.y+pn.height*.85f, pn.width, pn.height *0.5f);
                                    }
                                }
                            }

                            if(pn.id_byte != my_char.id_byte) //render the char if they aren't my char
                            {
                                if(pn.state != 3)
                                {
                                    player_spine_renderer.DrawOtherChars(this.batcher, delta, pn, false, false, health_bar, particle_container.particle_emitters, particle_container.particle_halfwidth, particle_container.particle_tex_dirt, false);
                                    // Team members get a strip tinted with the team colour over
                                    // their name. It fades with the name, is 10% of the name width
                                    // high, and the tint is reset to white afterwards.
                                    if(pn.txt_pop_name.visible && pn.team != PlayerNew.TEAM_NONE)
                                    {
                                        //render teams for other chars
                                        batcher.setColor(PlayerNew.TEAMS_C[pn.team].r, PlayerNew.TEAMS_C[pn.team].g, PlayerNew.TEAMS_C[pn.team].b, pn.txt_pop_name.fade_alpha);
                                        float height_name = pn.txt_pop_name.width*.1f;
                                        batcher.draw(tex_lighting, pn.txt_pop_name.x, pn.txt_pop_name.y+pn.txt_pop_name.bounds_height, pn.txt_pop_name.width, height_name);
                                        batcher.setColor(Color.WHITE);


                                    }
                                }
                            }

                        }

                    }

                    DrawNPCs(delta);
                    // The local player is drawn after NPCs and other players, so it appears above
                    // them, unless dead.
                    if(my_char.state != 3){player_spine_renderer.Draw(batcher, delta, my_char, false, false, health_bar, particle_container.particle_emitters, particle_container.particle_halfwidth, particle_container.particle_tex_dirt);}

                    DrawGameInstanceObjects(delta);


                    if(World_2015_07_26.DEBUG_DRAW)
                    {
                        DrawDebug(delta);
                    }

                    //draw not lighting
                    DrawPortalBlocks(delta);

                    // Portal columns are drawn before the lighting pass, and the in-game UI after
                    // it. The projection then switches to the UI camera for the stage and windows.
                    lighting.Render(batcher, camera_follow, lights_on_screen, my_char, camera_follow, game_instance.world, delta);


                    game_ui.RenderInGameMatrix(delta);

                    //set the ui matrix for normal ui
                    batcher.setProjectionMatrix(cam_ui.camera.combined.cpy());

                    game_ui.RenderBeforeStage(delta);

                    stage.Render(batcher, delta, 0, 0, cam_ui);
                    game_ui.Render(delta);

                    batcher.end();

                }
    }
    /**
     * Tests a rectangle against the follow camera. An edge must fall inside the view: the left
     * edge or right edge+5 in x, and the bottom-10 or top in y. When the camera runs past a world
     * edge, the rectangle is also tried one world width over.
     */
    public boolean PlayerOnScreen(Rectangle2 r)
    {
        boolean on_screen = false;
        if(
                (r.x >= camera_follow.x && r.x <= camera_follow.x+camera_follow.width) || //in the cam bounds on the left edge
                    (r.x+r.width+5 >= camera_follow.x && r.x+r.width+5 <= camera_follow.x+camera_follow.width) //touching the right side
            )
        { // in the x bounds of the cam
            if(
                (r.y+-10 >= camera_follow.y && r.y+-10 <= camera_follow.y+camera_follow.height) || //in the cam bounds on the bottom edge
                    (r.y+r.height >= camera_follow.y && r.y+r.height <= camera_follow.y+camera_follow.height) //touching the top side
                )
            {
                on_screen = true;
            }
        }
        else //not in the vicinity, let's see if we're wrapping the world!
        {
            // Wrap example: with world width W, camera x W-100 and width 800, a rectangle at x 50
            // is tried at W+50. That lies between W-100 and W+700, so it counts as on screen.
            if(camera_follow.x+camera_follow.width > WorldNew.WIDTH_PX)
            {
                //we might be wrapping the edge, let's have a look
                float offscreen_x = r.x + WorldNew.WIDTH_PX;
                if(
                    (offscreen_x >= camera_follow.x && offscreen_x <= camera_follow.x+camera_follow.width) ||
                        (offscreen_x+r.width+5 >= camera_follow.x && offscreen_x+r.width+5 <= camera_follow.x+camera_follow.width)
                    )
                { // in the x bounds of the cam
                    if(
                        (r.y+-10 >= camera_follow.y && r.y+-10 <= camera_follow.y+camera_follow.height) ||
                            (r.y+r.height >= camera_follow.y && r.y+r.height <= camera_follow.y+camera_follow.height)
                        )
                    {
                        on_screen = true;
                    }
                }
            }
            else if(camera_follow.x < 0)
            {
                //we might be wrapping the edge, let's have a look
                float offscreen_x = r.x - WorldNew.WIDTH_PX;
                if(
                    (offscreen_x >= camera_follow.x && offscreen_x <= camera_follow.x+camera_follow.width) ||
                        (offscreen_x+r.width+5 >= camera_follow.x && offscreen_x+r.width+5 <= camera_follow.x+camera_follow.width)
                    )
                { // in the x bounds of the cam
                    if(
                        (r.y+-10 >= camera_follow.y && r.y+-10 <= camera_follow.y+camera_follow.height) ||
                            (r.y+r.height >= camera_follow.y && r.y+r.height <= camera_follow.y+camera_follow.height)
                        )
                    {
                        on_screen = true;
                    }
                }
            }
        }
        return on_screen;
    }
    /**
     * Collectables and projectiles are drawn unculled with the player's x. The enemy, bug,
     * livestock and trout drawers cull with PlayerOnScreen.
     */
    public void DrawGameInstanceObjects(float delta)
    {
        for(Collectable col : this.game_instance.collectables)
        {
            col.Draw(this.batcher, my_char.x);
        }

        for(int i = 0; i < game_instance.projectiles.size(); i++)
        {
            game_instance.projectiles.get(i).Draw(this.batcher, my_char.x, delta);
        }
        DrawEnemies(delta);
        DrawEnemiesPolygon(delta);
        DrawBugs(delta);
        DrawLiveStock(delta);
        DrawTrout(delta);
    }
    public void DrawNPCs(float delta)
    {
        // Both flags passed to DrawOtherChars are false, and the final true argument differs from
        // the player call in present().
        Boolean render_player = false;
        for(int i = 0; i < game_instance.world.biome_current.npcs.size(); i++)
        {
            NPC npc = game_instance.world.biome_current.npcs.get(i);
            if(PlayerOnScreen(npc))
            {
                this.player_spine_renderer.DrawOtherChars(this.batcher, delta, npc, render_player, render_player, this.health_bar, this.particle_container.particle_emitters, this.particle_container.particle_halfwidth, this.particle_container.particle_tex_dirt, true);
            }
        }
    }
    public void DrawEnemies(float delta)
    {
        for(int i = 0; i < game_instance.enemies.size(); i++)
        {
            if(PlayerOnScreen(game_instance.enemies.get(i)))
            {
                game_instance.enemies.get(i).Draw(this.batcher, delta, this.my_char, this.health_bar);
            }
        }
    }
    public void DrawBugs(float delta)
    {
        for(int i = 0; i < game_instance.bugs.size(); i++)
        {
            if(PlayerOnScreen(game_instance.bugs.get(i)))
            {
                game_instance.bugs.get(i).Draw(this.batcher, delta, this.my_char);
            }
        }
    }
    public void DrawLiveStock(float delta)
    {
        for(int i = 0; i < game_instance.live_stock.size(); i++)
        {
            if(PlayerOnScreen(game_instance.live_stock.get(i)))
            {
                game_instance.live_stock.get(i).Draw(this.batcher, delta, this.my_char, this.health_bar);
            }
        }
    }

    public void DrawTrout(float delta)
    {
        for(int i = 0; i < game_instance.trouts.size(); i++)
        {
            if(PlayerOnScreen(game_instance.trouts.get(i)))
            {
                game_instance.trouts.get(i).Draw(this.batcher, delta, this.my_char, this.health_bar);
            }
        }
    }
    public void DrawEnemiesPolygon(float delta)
    {
        // The sprite batch is ended before the polygon batch begins and restarted after, so the
        // two batches never draw at the same time. Callers after this still find the sprite batch
        // open.
        batcher.end();
        batcher_polygon.setProjectionMatrix(camera_follow.camera.combined.cpy());
        batcher_polygon.begin();

        for(int i = 0; i < game_instance.enemies.size(); i++)
        {
            if(PlayerOnScreen(game_instance.enemies.get(i)))
            {
                game_instance.enemies.get(i).Draw(this.batcher_polygon, delta, this.my_char);
            }
        }
        batcher_polygon.end();

        batcher.begin();
    }
    public void DrawDebug(float delta)
    {
        for(Collectable col : this.game_instance.collectables)
        {
            col.DrawDebug(this.batcher, tex_lighting);
        }
        if(this.server_game != null)
        {
            for(Collectable col : this.server_game.game_instance.collectables)
            {
                col.DrawDebug(this.batcher, tex_lighting);
            }
            batcher.setColor(1, 1, 1, .5f);
            for(Projectile proj : this.server_game.game_instance.projectiles)
            {
                proj.Draw(this.batcher, my_char.x, delta);
            }
            batcher.setColor(1, 0, 0, .5f);
            for(Enemy enemy : this.server_game.game_instance.enemies)
            {
                enemy.DrawDebug(this.batcher, tex_lighting);
            }
            batcher.setColor(1, 1, 1, 1);
        }
        if(my_char.rect_intersect_debug != null)
        {
            this.batcher.setColor(1, 0, 0, .5f);
            my_char.rect_intersect_debug.DrawColorBatcherSet(this.batcher, tex_lighting);
            my_char.rect_intersect_debug.DrawDebugWireFrame(this.batcher, tex_lighting, 1, 1);
            this.batcher.setColor(1, 1, 1, 1);
        }
        batcher.setColor(1, 0, 0, .5f);
        Constants.DrawOutLine(my_char.x, my_char.y, my_char.width, my_char.height, 1, this.batcher, Color.RED, tex_lighting);
        Constants.DrawOutLine(my_char.rect_attack_area.x, my_char.rect_attack_area.y, my_char.rect_attack_area.width, my_char.rect_attack_area.height, 1, this.batcher, Color.YELLOW, tex_lighting);
        batcher.setColor(1, 1, 1, 1);

    }
    public void DrawPortalBlocks(float delta)
    {
        float block_width = portal_block_width;//we draw in the same place, so no difference when we change the width to flip the texture
        float block_height = TheHinterLandsConstants.GetTileHeight();
        // Near the left edge, a column of blue blocks starts at x clamped to at least 0 and runs
        // from the tile row at the camera bottom to one block past the top. When the camera is
        // left of zero, an orange column is mirrored leftwards from the same x.
        if(camera_follow.x < block_height + 0)
        {
            float lowerleft_x = camera_follow.x;
            if(lowerleft_x < 0)lowerleft_x = 0;
            Vector2 v_o = TheHinterLandsConstants.GetTileABSPosLowerLeft(lowerleft_x, camera_follow.y);
            Vector2 v_o2 = TheHinterLandsConstants.GetTileABSPosLowerLeft(lowerleft_x, camera_follow.y+camera_follow.height);
            for(float yy = v_o.y; yy < v_o2.y+block_height; yy+=block_height)
            {
                batcher.draw(tex_portal_b, v_o.x, yy, block_width, block_height);
            }
            if(camera_follow.x < 0)
            {
                for(float yy = v_o.y; yy < v_o2.y+block_height; yy+=block_height)
                {
                    batcher.draw(tex_portal_o, v_o.x, yy, -block_width, block_height);
                }
            }
        }
        else if(camera_follow.x+camera_follow.width > WorldNew.WIDTH_PX-block_height)
        {
            // Near the right edge, the columns are placed at the world width. The orange test here
            // is the same as the branch test, so both columns are drawn whenever this branch runs.
            float lowerleft_x = WorldNew.WIDTH_PX;
            if(lowerleft_x > WorldNew.WIDTH_PX)lowerleft_x = WorldNew.WIDTH_PX;
            Vector2 v_o = TheHinterLandsConstants.GetTileABSPosLowerLeft(lowerleft_x, camera_follow.y);
            Vector2 v_o2 = TheHinterLandsConstants.GetTileABSPosLowerLeft(lowerleft_x, camera_follow.y+camera_follow.height);
            for(float yy = v_o.y; yy < v_o2.y+block_height; yy+=block_height)
            {
                batcher.draw(tex_portal_b, v_o.x, yy, block_width, block_height);
            }
            if(camera_follow.x+camera_follow.width > WorldNew.WIDTH_PX-block_height)
            {
                for(float yy = v_o.y; yy < v_o2.y+block_height; yy+=block_height)
                {
                    batcher.draw(tex_portal_o, v_o.x, yy, -block_width, block_height);
                }
            }
        }
    }
    public void HandleKeys(float delta)
    {
        // Keyboard or joystick both count. With the joystick, speed is the square of 1.7 times the
        // stick offset, capped at 1. For example, an offset of 0.4 gives 0.68² ≈ 0.46. Past
        // max_out_to_1_x, or with the keyboard, full speed is used.
        if(!keyboard.LeftDown() && !game_ui.joystick_L.Left())
        {
            my_char.LeftStop();
        }
        else
        {
            my_char.LeftStart();
            float calc_percentage_use = -game_ui.joystick_L.x_joystick*1.7f;
            calc_percentage_use = calc_percentage_use*calc_percentage_use;
            if(calc_percentage_use > 1){calc_percentage_use = 1;}
            if(game_ui.joystick_L.Left() && game_ui.joystick_L.x_joystick > -JoyStick.max_out_to_1_x  ) //force full speed at a certain point
            {
                my_char.left_down_percent = calc_percentage_use;
            }
            else {
                my_char.left_down_percent = 1;
            }
        }
        if(!keyboard.RightDown() && !game_ui.joystick_L.Right())
        {
            my_char.RightStop();
        }
        else
        {
            my_char.RightStart();
            float calc_percentage_use = game_ui.joystick_L.x_joystick*1.7f;
            calc_percentage_use = calc_percentage_use*calc_percentage_use;
            if(calc_percentage_use > 1){calc_percentage_use = 1;}
            if(game_ui.joystick_L.Right()  && game_ui.joystick_L.x_joystick < JoyStick.max_out_to_1_x) //force full speed at a certain point
            {
                my_char.right_down_percent = calc_percentage_use;
            }
            else {
                my_char.right_down_percent = 1;
            }
        }
        // The jump sound plays when the player reports a jump and is neither on a ladder nor
        // flying.
        if(my_char.jumped && !my_char.in_ladder && !my_char.flying)
        {
            //jump was just pressed, play the sound
            my_char.PlayJump(camera_follow);
        }
        // Up is held by the keyboard, joystick up, or the jump button.
        if(!keyboard.UpDown() && !game_ui.joystick_L.Up() && !game_ui.btn_jump.down)
        {
            my_char.Up(false);
        }
        else{
            my_char.Up(true);
        }
        if(!keyboard.DownDown() && !game_ui.joystick_L.Down())
        {
            my_char.Down(false);
        }
        else {
            my_char.Down(true);
        }

        HandleNonPlayerKeys(delta);
    }
    public void HandleNonPlayerKeys(float delta)
    {
        // Zoom follows keyboard input and the stage's finger count on every frame where keys are
        // handled.
        this.camera_follow.ZoomUpdate(keyboard, delta, stage.finger_nums);

        if(keyboard.F1)
        {
            if(!f1_down_prev)
            {
                my_char.noclip = !my_char.noclip;
            }
            f1_down_prev = true;
        } else
        {
            f1_down_prev = false;
        }
        // The key with code 48 logs the world time, and the key with code 245 toggles the debug
        // drawing flag through the world instance.
        if(Gdx.input.isKeyJustPressed(48))
        {
            LOG.d("Time is: " + (int)game_instance.world.time_world_hrs +", mins: " + game_instance.world.time_world);
        }
        if(Gdx.input.isKeyJustPressed(245))
        {
            game_instance.world.DEBUG_DRAW = !game_instance.world.DEBUG_DRAW;
        }
    }
    public void SendServerPlayerInfo(float delta)
    {
        // Adds up frame time, and once it passes send_udp_delay resets to 0 and checks for
        // changes. The position goes unreliably to id 0 only if the player's state differs from
        // the screen's own snapshot, which is then refreshed.
        send_udp_timer += delta;
        if(send_udp_timer > send_udp_delay)
        {
            send_udp_timer = 0;
            if(player_last_state_udp.CheckStateChanged(my_char))
            {
                client.OUT_SendUnReliable(new RegisterClassesForKryo.PlayerPosInitial(my_char.x, my_char.y), (byte)0);
                this.player_last_state_udp.SetState(my_char);
            }
        }
    }

}
