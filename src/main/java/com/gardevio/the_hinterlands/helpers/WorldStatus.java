/*
 * Tracks and draws world-creation progress. Start seeds and builds a new world from its name. Each
 * frame, Render draws a spinning loading icon and the current stage with its region and chunk
 * counts, and it marks the work finished once the stage reaches FINISHED. StartNextState moves to
 * the next stage. The stage and counters are static, so generation code can update them without a
 * reference, and all instances share one set; the constructor resets them.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class WorldStatus {

    /**
     * Stage codes double as indices into string_status, so each code must match its label's
     * position; FINISHED is 6 even though stages 7 to 9 follow it.
     */
    public static final int CREATING_WORLD = 0;
    public static final int CREATING_DIRT = 1;
    public static final int ADDING_GRASS = 2;
    public static final int ADDING_TREES = 3;
    public static final int ADDING_ORES = 4;
    public static final int ADDING_STONE = 5;
    public static final int FINISHED = 6;
    public static final int ADDING_CAVES = 7;
    public static final int ADDING_DESERT = 8;
    public static final int ADDING_LAVA = 9;
    public static final String[] string_status = {"Creating World", "Creating Dirt", "Adding grass", "Adding trees", "Adding ores", "Adding Stone", "Finished", "Adding Caves", "Adding Desert + Ocean", "Adding Lava"};

    public static int region_loading_num, region_total_num; //number of regions loaded and total regions needed to load
    /**
     * Render shows each loading counter plus one, so a counter of 0 displays as 1; the constructor
     * sets only the region pair and the stage, not the chunk pair.
     */
    public static int chunk_loading_num, chunk_total_num, state = CREATING_WORLD;

    public WorldNew world; //reference to main world data object

    public String world_name;
    public Boolean finished;    //is this process finished
    public Boolean all_finished;    //are all the states finished

    public int total_states;

    public int loading_angle = 0;	//angle that the icon will be turning

    TextureRegion icon_loading;	//icon that lets you know the world is creating
    public Vector2 loading_pos;	//position of the loading icon

    Text txt_wc_world_status;

    MainMenu main_menu;

    /**
     * Render needs an instance built with a non-null main menu, because only then are the icon,
     * its centred position and the status text created.
     */
    public WorldStatus(String world_name, MainMenu main_menu) {
        this.world_name = world_name;

        if (main_menu != null) {
            this.main_menu = main_menu;

            icon_loading = main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("icon_loading");

            // Subtracting half the region size from the screen centre puts the icon's middle at
            // the centre, e.g. an 800 wide screen and a 64 wide icon give x = 400 - 32 = 368.
            loading_pos = new Vector2(Game.ORIGINAL_SCREEN_WIDTH * 0.5f - icon_loading.getRegionWidth() * 0.5f,
                    Game.ORIGINAL_SCREEN_HEIGHT * 0.5f - icon_loading.getRegionHeight() * 0.5f);

            float starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.4f;

            txt_wc_world_status = new Text("Creating world", 0, starting_y, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, main_menu.font_scale_w_status);
        }

        state = CREATING_WORLD;
        region_loading_num = 1;
        region_total_num = 1;
    }

    public void Render(SpriteBatch batcher, float deltaTime) {
        // The origin is half the region size, so the icon spins about its own centre by
        // loading_angle.
        batcher.draw(icon_loading, loading_pos.x, loading_pos.y, icon_loading.getRegionWidth() * .5f, icon_loading.getRegionHeight() * .5f, icon_loading.getRegionWidth(), icon_loading.getRegionHeight(),
                1f, 1f, loading_angle, true);

        loading_angle = loading_angle - 5;
        // Once the angle drops below 360 it is raised by 360, so after the first frame it keeps
        // cycling between 715 and 360.
        if (loading_angle < 360) {
            loading_angle = loading_angle + 360;
        }

        txt_wc_world_status.text = string_status[state] + "\nRegion: " + (region_loading_num + 1) + " / " + region_total_num + "\nChunk: " + (chunk_loading_num + 1) + " / " + chunk_total_num;
        txt_wc_world_status.Render(batcher, MainMenu.font);

        //check if world creation has finished
        if (state == WorldStatus.FINISHED) {
            finished = true;
            LOG.d("Worldstatus finished!!!");
        }
    }

    public void Start() {
        all_finished = false;
        finished = false;

        state = 0;

        // String.hashCode depends only on the characters, so the same world name always gives the
        // same seed.
        int seed = world_name.hashCode();

        world = new WorldNew(world_name);

        world.CreateWorld(seed);
    }

    public void StartNextState() {
        finished = false;
        state++;

        all_finished = true;
    }
}
