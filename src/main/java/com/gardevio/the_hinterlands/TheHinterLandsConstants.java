/*
 * Shared layout and timing values: a 32-pixel tile grid with helpers that map world coordinates to
 * tile indices or tile corners, world-time bounds, UI page names and button colors.
 */
package com.gardevio.the_hinterlands;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Vector2Int;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class TheHinterLandsConstants
{
  static final public int TILE_WIDTH = 32;
  static final public int TILE_HEIGHT = 32;

  /**
   * With a DENSITY of 2 and a scalef of 1, this gives 0.2 / 2 × 1 = 0.1.
   */
  static public float GetTileSizeInInches(float scalef) {
    return 0.2f / Game.DENSITY * scalef;
  }

  /**
   * Math.floor puts negative coordinates in the correct cell. x = 70 gives 70 / 32 ≈ 2.19, so
   * index 2, while x = -1 gives -1 rather than the 0 a plain int cast would give. Both axes divide
   * by the tile height, which equals the width at 32.
   */
  static public Vector2Int GetTileABSPosIndex(float x, float y) {
    int grid_index_x = (int) Math.floor(x / GetTileHeight());
    int grid_index_y = (int) Math.floor(y / GetTileHeight());

    return new Vector2Int(grid_index_x,
                          grid_index_y);

  }
  /**
   * Snaps a point to the lower-left corner of its tile: (70, -1) gives indices (2, -1) and returns
   * (64, -32).
   */
  static public Vector2 GetTileABSPosLowerLeft(float x, float y) {
    int grid_index_x = (int) Math.floor(x / GetTileHeight());
    int grid_index_y = (int) Math.floor(y / GetTileHeight());

    return new Vector2(grid_index_x * GetTileHeight(),
                       grid_index_y * GetTileHeight());

  }

  final static public int GetTileHeight() {
    return TILE_HEIGHT;
  }
  final static public int GetTileWidth() {
    return TILE_WIDTH;
  }

  public static final byte LEFT = -1;
  public static final byte RIGHT = 1;
  public static final Boolean LEFT_BOOL = true;
  public static final Boolean RIGHT_BOOL = false;

  public static final float TIME_WORLD_MINS_REAL_SECS = 1f;
  /**
   * 1440 equals 24 × 60, so one full cycle at the ratio of 1 above runs 1440 real seconds.
   */
  public static final short TIME_WORLD_MAX = 1440;
  public static final byte TIME_WORLD_NOON = 12;
  public static final short TIME_WORLD_DAY_STARTS = 4;
  public static final short TIME_WORLD_DAY_ENDS = 20;

  public static int time_world_sky_update_delay = 1;


  /**
   * These page names are static but not final, unlike the colors below, so any code can reassign
   * them at run time.
   */
  public static String PAGE_INVENTORY = "Inventory";
  public static String PAGE_CHARACTER = "Character";
  public static String PAGE_CRAFTING = "Crafting";
  public static String PAGE_SOCIAL = "Social";
  public static String PAGE_DIED = "Died";
  public static String PAGE_PAUSED = "Paused";
  public static String PAGE_QUESTS = "Quests";
  public static String PAGE_REWARDED_AD = "RewardedAd";
  public static String PAGE_EXIT_GAME = "ExitGame";

  public static String PAGE_ANDROID_PAUSED = "AndroidPaused";
  public static String PAGE_ANDROID_DISPOSED = "AndroidDisposed";
  public static String PAGE_ANDROID_RESUMED = "AndroidResumed";

  /**
   * final fixes only the reference. libGDX Color is mutable, so calling set or mul on one of these
   * changes it for every user; copy it with cpy() first.
   */
  public static final Color COLOR_BTN_DARK = new Color(0f, 0.1f, 0.4f, 1);
  public static final Color COLOR_BTN_DARK_DOWN = new Color(0.5f, 0.5f, 0f, 1);

  public static final Color COLOR_BTN_DARK_GRAY = new Color(0.2f, 0.2f, 0.2f, 1);
  public static final Color COLOR_BTN_DARK_GRAY_DOWN = new Color(0.5f, 0.5f, 0.5f, 1);

  public static final Color COLOR_BTN_RED = new Color(0.77f, 0.33f, 0.33f, 1);
  public static final Color COLOR_BTN_GREEN = new Color(0.57f, 0.77f, 0.33f, 1);
  public static final Color COLOR_BTN_BLUE_LIGHT = new Color(0.3f, 0.4f, 0.8f, 1);

  public static final Color COLOR_MAIN_UI_DOWN = new Color(0.0f, 0.5f, 0.0f, 1);
  public static final Color COLOR_MAIN_UI_UP = new Color(0f, 0f, 0f, 1);

  public static final Color COLOR_GRAY_40 = new Color(0.4f, 0.4f, 0.4f, 1);


  static public final float TIME_UPDATE_TREES = 60; //1 minute
  static public final float TIME_UPDATE_SMOOTH_SERVER_SENDING = 5;

}
