/*
 * Holds the current language, its text table and its font, and offers two flag pickers for
 * changing the language. Start builds the text processor and calls ChangeLanguage. ChangeLanguage
 * loads that language's strings into the shared texts array and sets LANG. LoadFont then picks a
 * font file for the language and pushes the font to the main menu screen. LocalizationUIElement is
 * a picker made of UI elements. SetupFromMainMenu, Draw, DrawAfterFade and the UpdateMouse methods
 * form a second, sprite-based picker with its own open flag. Both pickers call ChangeLanguage and
 * save the game data after a change.
 */
package com.gardevio.basics.tools;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

public class Localization {
	/**
	 * Start overwrites this. It becomes true only when Game.testing is not TESTING_NOT and the
	 * platform is not Android, and it is forced to false when standalone or when loading is
	 * skipped. Start passes it to the LocalizationProcessorToXML constructor.
	 */
	public static Boolean CONVERT_XML_TO_BINARY = false;
	
	/**
	 * When true, Start turns the flat text files into XML before it builds the text tables.
	 */
	public static Boolean PROCESS_TXT = false;
	
	/**
	 * Sizes the flag arrays and bounds the grid layout loops, so langs_txt and the language
	 * constants below must cover indices 0 to NUM_LANGS-1.
	 */
	public static int NUM_LANGS = 9;
	public static String[] langs_txt = new String[]{"ENG", "RUS", "THAI", "POL", "GER", "POR", "SPN", "CZK", "FRE"}; // should match NUM_LANGS!
	/**
	 * These indices are used as LANG, as sgd.LANG_SELECTED and as positions in the flag and label
	 * arrays.
	 */
	public static final int ENG = 0; // Match these with arrays above!
	public static final int RUS = 1;
	public static final int THAI = 2;
	public static final int POL = 3;
	public static final int GER = 4;
	public static final int POR = 5;
	public static final int SPN = 6;
	public static final int CZK = 7;
	public static final int FRE = 8;
	
	public static final int ENG_REQ = 0;
	public static final int RUS_REQ = 2;
	public static final int THAI_REQ = 1;
	public static final int POL_REQ = 0;
	public static final int GER_REQ = 0;
	public static final int POR_REQ = 0;
	public static final int SPN_REQ = 0;
	public static final int CZK_REQ = 0;
	public static final int FRE_REQ = 0;
	
	/**
	 * LoadFont picks one of these font file indices for each language. -1 matches none of the
	 * indices 0 to 4, so LoadFont's comparison treats the first font as a change.
	 */
	public static int FONT_FILE1 = 0;
	public static int FONT_FILE2 = 1;
	public static int FONT_FILE3 = 2;
	public static int FONT_FILE_DIST_ENG_RUSS = 3;
	public static int FONT_FILE_DIST_THAI = 4;
	public static int FONT_FILE_LOADED = -1;
	
	/**
	 * The FontRef is created once and then refilled in place by LoadFont, and LoadFont hands it to
	 * the main menu screen. Dispose sets it to null.
	 */
	public FontRef font; // must be public for main menu
	/**
	 * Cached by GetFontShader, so it is built or taken from the batch only once.
	 */
	ShaderProgram font_shader;
	
	public Sprite[] flags;
	public Sprite[] flags_txt;
	
	/**
	 * Hit area of the closed sprite picker. Draw paints flags[LANG] at its position.
	 */
	public Rectangle2 sel_flag;
	
	public static final Vector2Int edit_off_RUS = new Vector2Int(-20, 5);
	public static final Vector2Int delete_off_RUS = new Vector2Int(-40, 5);
	public static final float edit_size_RUS = 0.6f;
	public static final float delete_size_RUS = 0.6f;
	public static final float back_size_RUS = 0.6f;
	public static final float ok_size_RUS = 0.6f;
	
	/**
	 * Set by SetupFromMainMenu. While it is non-null, each LoadFont call gives it the font and
	 * calls FontChanged.
	 */
	Screen screen_main_menu;
	
	/**
	 * Every constructor sets this to false. While it is false, LoadFont chooses and loads font
	 * files. When it is true, LoadFont only notifies the screen.
	 */
	Boolean create_font = false;
	
	public int LANG = ENG;
	/**
	 * Base path of the last chosen font file, without extension. ".fnt" and ".png" are added when
	 * loading.
	 */
	public String font_file_req_txt;
	
	/**
	 * Supplies the saved game data that both pickers save after a change. The no-argument
	 * constructor leaves it null.
	 */
	GameCommonHolder gh;
	
	/**
	 * Full-screen overlay picker. While closed, only sel_flag reacts. Clicking sel_flag opens a
	 * grid of flags and labels over a dark backdrop. Clicking any flag or label chooses that
	 * language and closes the grid.
	 */
	public static class LocalizationUIElement extends UIElement {
		Localization localization;
		public ButtonNew[] flags;
		public UIElement[] flags_txt;
		public ButtonNew sel_flag;
		UIElement dark_texture;
		public Boolean open = false;
		
		public LocalizationUIElement(TextureAtlas save_atlas, float x, float y, float w, float h, CameraAdvanced camera, Localization localization) {
			// The overlay covers the camera rectangle. The x, y, w and h arguments are used only
			// for sel_flag.
			super(camera.x, camera.y, camera.width, camera.height);
			name = "LocalizationUIElement";
			
			this.localization = localization;
			
			// The "lighting" region tinted black at 80% alpha acts as the backdrop for the whole
			// overlay while the grid is open. It is added before the flags.
			dark_texture = new UIElement(0, 0, width, height,
					save_atlas.findRegion("lighting"));
			dark_texture.SetColor(0, 0, 0, 0.8f);
			dark_texture.name = "DarkTextureFromLocalization";
			add(dark_texture);
			dark_texture.visible = false;
			
			this.ignore_only_children = true;
			
			flags = new ButtonNew[NUM_LANGS];
			flags_txt = new UIElement[NUM_LANGS];
			
			flags[Localization.ENG] = new ButtonNew(0, 0, save_atlas.findRegion("English"));
			flags[Localization.RUS] = new ButtonNew(0, 0, save_atlas.findRegion("Russia"));
			flags[Localization.THAI] = new ButtonNew(0, 0, save_atlas.findRegion("Thailand"));
			flags[Localization.POL] = new ButtonNew(0, 0, save_atlas.findRegion("Poland"));
			flags[Localization.GER] = new ButtonNew(0, 0, save_atlas.findRegion("Germany"));
			flags[Localization.POR] = new ButtonNew(0, 0, save_atlas.findRegion("Brazil"));
			flags[Localization.SPN] = new ButtonNew(0, 0, save_atlas.findRegion("Mexico"));
			flags[Localization.CZK] = new ButtonNew(0, 0, save_atlas.findRegion("Czech_Republic"));
			flags[Localization.FRE] = new ButtonNew(0, 0, save_atlas.findRegion("France"));
			
			flags_txt[Localization.ENG] = new UIElement(0, 0, save_atlas.findRegion("txt_ENG"));
			flags_txt[Localization.RUS] = new UIElement(0, 0, save_atlas.findRegion("txt_RUS"));
			flags_txt[Localization.THAI] = new UIElement(0, 0, save_atlas.findRegion("txt_THA"));
			flags_txt[Localization.POL] = new UIElement(0, 0, save_atlas.findRegion("txt_POL"));
			flags_txt[Localization.GER] = new UIElement(0, 0, save_atlas.findRegion("txt_GER"));
			flags_txt[Localization.POR] = new UIElement(0, 0, save_atlas.findRegion("txt_POR"));
			flags_txt[Localization.SPN] = new UIElement(0, 0, save_atlas.findRegion("txt_SPN"));
			flags_txt[Localization.CZK] = new UIElement(0, 0, save_atlas.findRegion("txt_CZK"));
			flags_txt[Localization.FRE] = new UIElement(0, 0, save_atlas.findRegion("txt_FRE"));
			
			TextureAtlas.AtlasRegion button_border = save_atlas.findRegion("lighting");
			
			// Starts with the current language's flag, so LANG should already be set, for example
			// by Start, before this is built.
			sel_flag = new ButtonNew(x, y, w, h, flags[localization.LANG].tex);
			sel_flag.SetBorder(button_border, 1.0f);
			sel_flag.SetBorderColor(0.65f);
			sel_flag.name = "sel flag from localization";
			
			// The top row sits 104 units below the ad rectangle. If Game.ad_rectangle.y is 700,
			// start_y is 596 and the rows are at 596, 466 and 336.
			int start_y = (int)(Game.ad_rectangle.y - 64 - 40);
			int i = 0;
			
			
			int x_space = 180;
			int y_space = 130;
			
			int x_off = 50;
			int y_off = 40;
			
			// lay the flags out in a grid of up to 3 rows by 4 columns
			for (int y_it = 0; y_it < 3; y_it++) {
				for (int x_it = 0; x_it < 4; x_it++) {
					// With 9 languages, indices 0-3 fill row 0 at x = 50, 230, 410 and 590,
					// indices 4-7 fill row 1, and index 8 sits alone at row 2, x = 50. The break
					// leaves only the inner loop. Each label goes 40 units below its flag.
					if (i < Localization.NUM_LANGS) {
						flags[i].x = x_off + x_it*x_space;
						flags[i].y = start_y - y_space*y_it;
						
						flags_txt[i].x = flags[i].x;
						flags_txt[i].y = flags[i].y -y_off;
						
						i++;
					} else {
						break;
					}
				}
			}
			
			// Each label is added just before its flag. All of them start hidden and are shown
			// only when the picker opens.
			for (i = 0; i < flags_txt.length; i++) {
				add(flags_txt[i]);
				add(flags[i]);
				
				flags_txt[i].visible = false;
				flags[i].visible = false;
				
				flags_txt[i].SetDownScale(1.25f);
				flags[i].SetDownScale(1.25f);
				
				flags[i].SetBorder(button_border, 1.0f);
				flags[i].SetBorderColor(0.65f);
				flags[i].name = "Flag " + i + ": " + flags_txt[i];
			}
			
			// Added after the grid, as the last child.
			add(sel_flag);
			
			sel_flag.SetDownScale(1.25f);
		}
		
		@Override
		public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
			super.Render(batch, delta, offset_x, offset_y, camera);
		}
		
		@Override
		public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y) {
			super.Update(keyboard, camera, delta,  offset_x, offset_y);
			// Copies the pressed state between each flag and its label, so pressing either one
			// highlights both. If both are down, the flag's finger number is used.
			for (int i = 0; i < flags_txt.length; i++) {
				if (flags[i].down) {
					flags_txt[i].SetDown(flags[i].finger_num_down_if_only_one);
				} else if (flags_txt[i].down) {
					flags[i].SetDown(flags_txt[i].finger_num_down_if_only_one);
				}
			}
		}
		
		@Override
		public void MouseDown(float x, float y, int finger_num) {
			super.MouseDown(x, y, finger_num);
		}
		
		@Override
		public void MouseUp(float x, float y, int finger_num) {
			super.MouseUp(x, y, finger_num);
			// Any click on a flag or a label closes the grid, even for the language already
			// chosen. Only a different language triggers the reload and the save.
			if (open) {
				for (int i = 0; i < flags.length; i++) {
					if (flags[i].Clicked() || flags_txt[i].Clicked()) {
						// ChangeLanguage switches the texts and, with dont_load_font false, also
						// loads the font; LoadFont then loads it a second time.
						if (localization.LANG != i) {
							localization.ChangeLanguage(i, false);
							localization.LoadFont(i, null);
							localization.LANG = i;
							
							// Sends the page view name "btn_lang" plus the language code, for
							// example "btn_langGER".
							Game.ainterface.TrackPageView("btn_lang" + Localization.langs_txt[i]);
							localization.gh.SAVED_GAME_DATA.SaveSavedGameData(); // Make sure I don't forget!!!!!
							LOG.d("localization UI: changed language to: " + localization.LANG);
						}
						open = false;
						dark_texture.visible = false;
						for (int ii = 0; ii < flags_txt.length; ii++) {
							flags_txt[ii].visible = false;
							flags[ii].visible = false;
						}
						sel_flag.visible = true;
						// Set after LANG is updated, so the closed picker shows the newly chosen
						// flag.
						sel_flag.tex = flags[localization.LANG].tex;
					}
				}
			} else {
				// While closed, only sel_flag is hit-tested. Opening shows the backdrop and the
				// grid and hides sel_flag until a language is chosen.
				sel_flag.MouseUp(x, y, finger_num);
				if (sel_flag.Clicked()) {
					Game.ainterface.TrackPageView("btn_sel_flag");
					open = true;
					dark_texture.visible = true;
					for (int i = 0; i < flags_txt.length; i++) {
						flags_txt[i].visible = true;
						
						flags[i].visible = true;
					}
					sel_flag.visible = false;
				}
			}
			
		}
	}
	
	/**
	 * Set to true when LoadFont only queues the font on the AssetManager. In that case the font is
	 * not built here, so the caller has to collect it from the manager.
	 */
	public Boolean asset_manager_loading_font = false;
	
	/**
	 * Leaves gh and all_texts unset, so Start must run before any text lookup, and a language
	 * change through a picker needs gh.
	 */
	public Localization() {
		create_font = false;
	}
	
	public Localization(GameCommonHolder gh) {
		create_font = false;
		this.gh = gh;
	}
	
	/**
	 * Runs Start at once with the saved data from gh. If that data is null, Start falls back to
	 * English without loading a font.
	 */
	public Localization(GameCommonHolder gh, Boolean dont_load_font) {
		create_font = false;
		this.gh = gh;
		
		Start(dont_load_font, gh.SAVED_GAME_DATA);
	}
	
	/**
	 * The order matters: the conversion flag is decided first, then all_texts is built, then
	 * ChangeLanguage reads from all_texts.
	 */
	public void Start(Boolean dont_load_font, SavedGameData sgd) {
		CONVERT_XML_TO_BINARY = Game.testing != Game.TESTING_NOT && Gdx.app.getType() != Application.ApplicationType.Android;
		if (Game.IS_STANDALONE || Game.SKIP_LOADING) {
			CONVERT_XML_TO_BINARY = false;
		}
		
		if (PROCESS_TXT) {
			LocalizationProcessorToXML lp = new LocalizationProcessorToXML();
			lp.ConvertFlatFilesToXML();
		}
		
		if (CONVERT_XML_TO_BINARY) {
			all_texts = new LocalizationProcessorToXML(true);
		} else {
			all_texts = new LocalizationProcessorToXML(false);
			if (all_texts == null) {
				throw new RuntimeException("Error: alltexts is null somehow!!!");
			}
		}

		if (sgd != null) {
			ChangeLanguage(sgd.LANG_SELECTED, dont_load_font);
			LOG.d("Localization: Changed language to: " + sgd.LANG_SELECTED);
		} else {
			ChangeLanguage(ENG, true);
		}
	}
	
	/**
	 * Default file is FONT_FILE1. THAI uses FONT_FILE2 and RUS uses FONT_FILE3. With distance
	 * fields, THAI uses the Thai distance font and every other language uses the English/Russian
	 * one. For example, GER without distance fields gets ubuntu50pt_1px. With an AssetManager, the
	 * font is only queued. Standalone builds load nothing here.
	 */
	public void LoadFont(int lang, AssetManager asset_manager) {
		LOG.d("Localization: LoadFont: " + lang);
		if (!create_font) {
			LOG.d("Localization: load font: loading font for lang: " + lang);
			int new_file = FONT_FILE1;
			font_file_req_txt = font_file1_fnt;
			if (lang == THAI) {
				new_file = FONT_FILE2;
				font_file_req_txt = font_file2_fnt;
			} else if (lang == RUS) {
				new_file = FONT_FILE3;
				font_file_req_txt = font_file3_fnt;
			}
			
			if (Constants.USE_DISTANCE_FIELD) {
				if (lang != THAI) {
					new_file = FONT_FILE_DIST_ENG_RUSS;
					font_file_req_txt = font_file_distance_eng_russ;
				} else {
					new_file = FONT_FILE_DIST_THAI;
					font_file_req_txt = font_file_distance_thai;
				}
			}
			
			// This would reuse the font when the file choice is unchanged, for example from GER
			// to POL, which both use file 0. But FONT_FILE_LOADED is never updated, so it stays
			// -1 and the font is rebuilt on every call.
			if (FONT_FILE_LOADED != new_file || font == null) {
				if (font != null) {
					font.dispose();
				}
				
				if (!Game.IS_STANDALONE) {
					if (asset_manager != null) {
						asset_manager.load(
								font_file_req_txt + ".fnt",
								BitmapFont.class);
						asset_manager_loading_font = true;
					} else {
						// The first load wraps a new BitmapFont in a FontRef. Later loads swap the
						// BitmapFont inside the same FontRef, so anything holding that FontRef
						// keeps using the same object.
						if (font == null) {
							font = FontRef.GetFontRef(new BitmapFont(
									Gdx.files.internal(font_file_req_txt + ".fnt"),
									Gdx.files.internal(font_file_req_txt + ".png"), false));
							
						} else {
							font.SetFont(new BitmapFont(
									Gdx.files.internal(font_file_req_txt + ".fnt"),
									Gdx.files.internal(font_file_req_txt + ".png"), false));
						}
						// Linear filtering keeps the glyphs smooth when the font is scaled.
						font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
																Texture.TextureFilter.Linear);
					}
				}
			}
			
		}
		
		// Runs even when create_font skipped loading, so the screen is still notified.
		if (screen_main_menu != null) {
			screen_main_menu.font = font;
			screen_main_menu.FontChanged();
		}
	}
	
	/**
	 * Builds the sprite picker. sel_flag is placed at (10, 50) and sized to the English flag. The
	 * grid uses rows 120 apart and labels 32 below their flags. With getheight 480, start_y is 376
	 * and the rows are at 376, 256 and 136.
	 */
	public void SetupFromMainMenu(TextureAtlas save_atlas, Screen screen_main_menu, float getheight) {
		this.screen_main_menu = screen_main_menu;
		flags = new Sprite[NUM_LANGS];
		flags_txt = new Sprite[NUM_LANGS];
		
		flags[ENG] = new Sprite(0, 0, save_atlas.findRegion("English"));
		flags[RUS] = new Sprite(0, 0, save_atlas.findRegion("Russia"));
		flags[THAI] = new Sprite(0, 0, save_atlas.findRegion("Thailand"));
		flags[POL] = new Sprite(0, 0, save_atlas.findRegion("Poland"));
		flags[GER] = new Sprite(0, 0, save_atlas.findRegion("Germany"));
		flags[POR] = new Sprite(0, 0, save_atlas.findRegion("Brazil"));
		flags[SPN] = new Sprite(0, 0, save_atlas.findRegion("Mexico"));
		flags[CZK] = new Sprite(0, 0, save_atlas.findRegion("Czech_Republic"));
		flags[FRE] = new Sprite(0, 0, save_atlas.findRegion("France"));
		
		flags_txt[ENG] = new Sprite(0, 0, save_atlas.findRegion("txt_ENG"));
		flags_txt[RUS] = new Sprite(0, 0, save_atlas.findRegion("txt_RUS"));
		flags_txt[THAI] = new Sprite(0, 0, save_atlas.findRegion("txt_THA"));
		flags_txt[POL] = new Sprite(0, 0, save_atlas.findRegion("txt_POL"));
		flags_txt[GER] = new Sprite(0, 0, save_atlas.findRegion("txt_GER"));
		flags_txt[POR] = new Sprite(0, 0, save_atlas.findRegion("txt_POR"));
		flags_txt[SPN] = new Sprite(0, 0, save_atlas.findRegion("txt_SPN"));
		flags_txt[CZK] = new Sprite(0, 0, save_atlas.findRegion("txt_CZK"));
		flags_txt[FRE] = new Sprite(0, 0, save_atlas.findRegion("txt_FRE"));
		
		sel_flag = new Rectangle2(10, 50,
								   flags[ENG].tex.getRegionWidth(), flags[ENG].tex.getRegionHeight());
		
		int start_y = (int)(getheight - 64 - 40);
		int i = 0;
		
		
		int x_space = 180;
		int y_space = 120;
		
		int x_off = 50;
		int y_off = 32;
		
		// lay the flags out in a grid of up to 3 rows by 4 columns
		for (int y_it = 0; y_it < 3; y_it++) {
			for (int x_it = 0; x_it < 4; x_it++) {
				if (i < Localization.NUM_LANGS) {
					flags[i].x = x_off + x_it*x_space;
					flags[i].y = start_y - y_space*y_it;
					
					flags_txt[i].x = flags[i].x;
					flags_txt[i].y = flags[i].y -y_off;
					
					i++;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Requires SetupFromMainMenu to have created flags and sel_flag.
	 */
	public void Draw(SpriteBatch spriteBatch) {
		spriteBatch.draw(flags[LANG].tex, sel_flag.x, sel_flag.y);
	}
	
	/**
	 * Open state of the sprite picker. It is separate from LocalizationUIElement.open.
	 */
	public Boolean open = false;
	/**
	 * Draws every flag and its label only while the picker is open.
	 */
	public void DrawAfterFade(SpriteBatch spriteBatch) {
		if (open) {
			for (int i = 0; i < flags.length; i++) {
				spriteBatch.draw(flags[i].tex, flags[i].x, flags[i].y);
				spriteBatch.draw(flags_txt[i].tex, flags_txt[i].x, flags_txt[i].y);
			}
		}
	}
	
	/**
	 * While open, presses go to every flag. The labels are not hit-tested here, unlike in
	 * LocalizationUIElement.
	 */
	public void UpdateMouseDown(float delta, Vector3 c) {
		if (open) {
			for (int i = 0; i < flags.length; i++) {
				flags[i].MouseDown(c.x, c.y);
			}
		} else {
			sel_flag.MouseDown(c.x, c.y);
		}
	}
	
	/**
	 * A flag click with a new language calls ChangeLanguage with font loading, then saves through
	 * gh. Any flag click closes the picker. While closed, only a sel_flag click opens it.
	 */
	public void UpdateMouseUp(float delta, Vector3 c) {
		
		if (open) {
			for (int i = 0; i < flags.length; i++) {
				flags[i].MouseUp(c.x, c.y);
				if (flags[i].Clicked()) {
					if (LANG != i) {
						ChangeLanguage(i, false);
						LANG = i;
						gh.SAVED_GAME_DATA.SaveSavedGameData();
					}
					
					open = false;
				}
			}
			
		} else {
			sel_flag.MouseUp(c.x, c.y);
			if (sel_flag.Clicked()) {
				open = true;
			}
		}
	}
	
	/**
	 * Built in Start. ChangeLanguage reads its all_texts_for_lang table after loading a language.
	 */
	LocalizationProcessorToXML all_texts;
	
	/**
	 * Mutable holder of one name/value pair. ChangeLanguage swaps the pair inside it, so a holder
	 * kept elsewhere returns the new language's text.
	 */
	public static class LocalizationText {
		public LocalizationProcessorToXML.TextToOutputAsBytes text_name_value = null;
		
		public LocalizationText(LocalizationProcessorToXML.TextToOutputAsBytes text_name_value) {
			super();
			this.text_name_value = text_name_value;
		}
		
		public void SetText(LocalizationProcessorToXML.TextToOutputAsBytes text_name_value) {
			this.text_name_value = text_name_value;
		}
		
		@Override
		public String toString() {
			// Returns the text value, so a holder can be joined straight into a string.
			return GetText();
		}
		
		public String GetText() {
			return text_name_value.value;
		}
		
		public String GetVarName() {
			return text_name_value.name;
		}
	};
	
	/**
	 * Created on the first ChangeLanguage in the same order as all_texts_for_lang. It is null
	 * before that, so every lookup needs Start to have run.
	 */
	public LocalizationText[] texts = null;
	
	/**
	 * Linear search that returns the first holder with a matching name. Because LOG_TEXTS is
	 * false, a missing name returns a new "OH_NO" holder that is not stored in texts, so language
	 * changes never update it.
	 */
	public LocalizationText GetText2(String var_name) {
		LocalizationText to_return = null;
		
		for (int i = 0; i < texts.length; i++) {
			if (texts[i].text_name_value.name.equals(var_name)) {
				to_return = texts[i];
				break;
			}
		}
		
		if (to_return == null) {
			Boolean LOG_TEXTS;
			LOG_TEXTS = false;
			if (LOG_TEXTS) {
				for (int i = 0; i < texts.length; i++) {
					LOG.d("texts[" + i + "]: " + texts[i].text_name_value.name);
				}
				throw new RuntimeException("Could not find text variable name: " + var_name);
			} else {
				to_return = new LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("OH_NO", "OH_NO"));
			}
		}
		
		return to_return;
	}
	
	/**
	 * Direct index with no check. It pairs with GetTextPos.
	 */
	public String GetText(int index) {
		return texts[index].text_name_value.value;
	}
	
	/**
	 * Cached index of the "text_not_found" entry, or -1 until it is found.
	 */
	public int text_not_found_pos = -1;
	
	/**
	 * Returns the index of the first matching name. If the name is missing, it returns the
	 * "text_not_found" index instead, and -1 if that entry is missing too, which GetText would
	 * reject with an ArrayIndexOutOfBoundsException.
	 */
	public int GetTextPos(String var_name) {
		GetTextNotFound();
		
		int to_return = text_not_found_pos; // now it will give the text not found one at least
		
		for (int i = 0; i < texts.length; i++) {
			if (texts[i].text_name_value.name.equals(var_name)) {
				to_return = i;
				break;
			}
		}
		return to_return;
	}
	
	/**
	 * Searches only while the index is -1, and later language changes keep the cached index. This
	 * relies on each language table listing its entries in the same order, because ChangeLanguage
	 * checks only the length.
	 */
	public void GetTextNotFound() {
		if (text_not_found_pos == -1) {
			for (int i = 0; i < texts.length; i++) {
				if (texts[i].text_name_value.name.equals("text_not_found")) {
					text_not_found_pos = i;
					return;
				}
			}
		}
	}
	
	String font_file1 = "ttfs/helsinki.ttf";
	String font_file2 = "ttfs/DroidSansThai-Bold.ttf";
	
	/**
	 * Base paths without extension, with Game.ASSET_FOLDER added when the object is built.
	 * LoadFont adds ".fnt" and ".png".
	 */
	String font_file1_fnt = Game.ASSET_FOLDER + "fonts/ubuntu50pt_1px";
	String font_file2_fnt = Game.ASSET_FOLDER + "fonts/code2000";
	String font_file3_fnt = Game.ASSET_FOLDER + "fonts/ubuntu_russ";
	String font_file_distance_eng_russ = Game.ASSET_FOLDER + "fonts/open_sans16px_eng_russ";
	String font_file_distance_thai = Game.ASSET_FOLDER + "fonts/code2000_distance";
	
	/**
	 * Without distance fields, takes the batch's current shader once and sets linear filtering on
	 * the font texture, so font must already be loaded. With distance fields, builds
	 * fontshader.vert/.frag once. A failed compile is logged, but the shader is still cached and
	 * returned.
	 */
	public ShaderProgram GetFontShader(Batch batch) {
		if (!Constants.USE_DISTANCE_FIELD && font_shader == null) {
			font_shader = batch.getShader();
			
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		if (font_shader == null) {
			LOG.d("Localization: GetFontShader: about to create new shader program");
			font_shader = new ShaderProgram(
					Gdx.files.internal(Game.ASSET_FOLDER + "data/shaders/fontshader.vert"),
					Gdx.files.internal(Game.ASSET_FOLDER + "data/shaders/fontshader.frag"));
			
			LOG.d("Localization: GetFontShader: created new shader program");
			
			if (!font_shader.isCompiled()) {
				LOG.d("Localization: GetFontShader: compilation failed:\n" + font_shader.getLog());
				Gdx.app.error("font_shader", "compilation failed:\n" + font_shader.getLog());
			}
		}
		
		return font_shader;
	}
	
	/**
	 * Setting font to null makes the next LoadFont create a fresh FontRef instead of refilling the
	 * disposed one.
	 */
	public void Dispose() {
		if (font != null) {
			font.dispose();
			font = null;
		}
	}
	
	String g_translate_files[] = new String[] {
			"txt_ENG",
			"txt_RUS",
			"txt_THAI",
			"txt_POL",
			"txt_GER",
			"txt_POR",
			"txt_SPN",
			"txt_CZK",
			"txt_FRE",
	};
	
	/**
	 * Set by ChangeLanguage and cleared by LanguageChanged.
	 */
	private Boolean lang_changed = false;
	
	/**
	 * Loads the new language's strings and writes them into the existing holders, or creates the
	 * holders on the first call. It then sets LANG and, unless dont_load_font is true, loads the
	 * font without an AssetManager.
	 */
	public void ChangeLanguage(int new_lang, Boolean dont_load_font) {
		LOG.d("Localization: ChangeLanguage: curr lang: " + all_texts.current_lang + ", new: " + new_lang);
		// Asking for all_texts.current_lang would do nothing at all, but current_lang is never
		// updated from -1, so every call reloads the texts, sets the flag and, unless
		// dont_load_font is set, loads the font.
		if (new_lang != all_texts.current_lang) {
			lang_changed = true;
			LOG.d("Localization: changing language texts to lang: " + new_lang);
			all_texts.LoadLangTextFromBytes(new_lang);
			
			if (texts != null) {
				// A table of a different length would break the index match between holders and
				// strings, so the method throws and reports both lengths and both last entries.
				if (all_texts.all_texts_for_lang.length != texts.length) {
					throw new RuntimeException("ERROR: Strings aren't the same length! L1: " + all_texts.all_texts_for_lang.length
											   + ", L2: " + texts.length + ", last string1: " +
											   all_texts.all_texts_for_lang[all_texts.all_texts_for_lang.length-1] +
											   ", string2: " + texts[texts.length-1]);
				}
				for (int i = 0; i < texts.length; i++) {
					texts[i].SetText(all_texts.all_texts_for_lang[i]);
				}
			} else {
				texts = new LocalizationText[all_texts.all_texts_for_lang.length];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = new LocalizationText(all_texts.all_texts_for_lang[i]);
				}
			}
			
			LANG = new_lang;
			
			if (!dont_load_font) {
				LoadFont(new_lang, null);
			}
		}
	}
	
	/**
	 * Read-and-clear flag: after a change, only the first caller gets true.
	 */
	public Boolean LanguageChanged() {
		Boolean to_return = lang_changed;
		lang_changed = false;
		return to_return;
	}
};
