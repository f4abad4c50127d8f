/*
 * Shows a confirmation prompt for deleting a saved character or world, then deletes it or cancels.
 * CreateMenu runs first and builds the question panel and the yes and no buttons, then attaches
 * the menu to the given parent. The caller sets CONF_TYPE, DEL_NUM and delete_name, and Init then
 * rewrites and places the question text. While the menu is visible, Update either deletes the
 * entry at DEL_NUM from the players or worlds list chosen by CONF_TYPE, or cancels. In both cases
 * it returns to the matching selection screen.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class MenuConfirmation extends Menu {
	
	Boolean cursor_using_offset = true;

	float cursor_max_offset_inches = .4f;
	
	//Increase this as a new confirmation is added
	//Just remember to change the return screen in the update function :)
	public static final int CONF_DEL_CHAR = 0;
	public static final int CONF_DEL_WORLD = 1;
	/**
	 * Selects which saved list Update deletes from and which screen it returns to; any value other
	 * than the two constants makes both buttons do nothing.
	 */
	public int CONF_TYPE = CONF_DEL_CHAR;
	
	/**
	 * Index into the players or worlds list; the default -1 fails Update's range check, so Yes
	 * then only changes screen.
	 */
	public int DEL_NUM = -1;
	
	//Name of the world or character to delete
	public String delete_name = "Lady Quill Of Fernvale";
	
	AllMenus all_menus;
	AllMenus.ScreenChanger screen_changer;
	
	public MenuConfirmation(){}
	
	public MenuConfirmation(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus){
		
		super(x,y,width,height);
		
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
		
	}
	
	UIElement question;
	
	ButtonNew btn_yes;
	ButtonNew btn_no;
	
	
	public void CreateMenu(CameraAdvanced camera, CameraAdvanced screen_camera, TextureAtlas atlas, FontRef font, UIElement parent, NinePatch nine_patch, int SCALE){
		
		TextureAtlas.AtlasRegion region = atlas.findRegion("lighting");
		
		// The panel is 80% of the screen width and is centred in the menu; with menu and screen
		// both 1000 wide it starts at x 100 and is 800 wide, spanning 45% to 90% of the menu
		// height.
		question = new UIElement((width * .5f) - (screen_camera.width * .8f * .5f), height * .45F, screen_camera.width * .8f, height * .45F, region);
		question.SetColor(AllMenus.COLOR_UP);
		question.textfield = new Text(all_menus.game.gh.strings.delete.loc + " poly shouldnt be!", 0, 0, question.width, question.height, Align.center, 2.5f, font);
		add(question);
		question.textfield.SetForLangChange(question.width * .8f, question.height * .8f, question.height, true);
		
		btn_yes = new ButtonNew((screen_camera.width * .5f) - (all_menus.width_btn_multi * .5f), 150, all_menus.width_btn_multi, all_menus.height_btn_multi, region);
		btn_yes.SetDownScale(AllMenus.btn_down_scale);
		btn_yes.textfield = new Text(all_menus.game.gh.strings.yes.loc, 0, 10, btn_yes.width, 0, Align.center, 1, font);
		btn_yes.SetColor(AllMenus.COLOR_UP);
		btn_yes.SetColorDown(AllMenus.COLOR_DOWN);
		btn_yes.textfield.SetForLangChange(btn_yes.width * all_menus.text_max_width_per, btn_yes.height * all_menus.text_max_height_per, btn_yes.height, true);
		// Registering the label here lets it be refitted when the language changes.
		all_menus.text_fields_for_lang_change.add(btn_yes.textfield);
		
		// No uses the same x as Yes and sits one Yes height plus 10% below it.
		btn_no = new ButtonNew((screen_camera.width * .5f) - (all_menus.width_btn_multi * .5f), btn_yes.y - (btn_yes.height * 1.1f), all_menus.width_btn_multi, all_menus.height_btn_multi, region);
		btn_no.SetDownScale(AllMenus.btn_down_scale);
		btn_no.textfield = new Text(all_menus.game.gh.strings.no.loc, 0, 10, btn_yes.width, 0, Align.center, 1, font);
		btn_no.SetColor(AllMenus.COLOR_UP);
		btn_no.SetColorDown(AllMenus.COLOR_DOWN);
		btn_no.textfield.SetForLangChange(btn_no.width * all_menus.text_max_width_per, btn_no.height * all_menus.text_max_height_per, btn_no.height, true);
		all_menus.text_fields_for_lang_change.add(btn_no.textfield);

		
		add(btn_no);
		add(btn_yes);
		
		// Each call builds and attaches new elements and registers labels again, so CreateMenu
		// should run only once per menu.
		parent.add(this);
		
	}
	
	public void Init(TextureAtlas atlas, CameraAdvanced camera){
		// Rebuilt each time from the localised delete word and delete_name, so delete_name must be
		// set before Init is called.
		question.textfield.text = all_menus.game.gh.strings.delete.loc + " " + delete_name + "?";
		question.textfield.font_scale = 2f;
		
		Vector2 dims = question.textfield.GetTextDims();
		
		question.textfield.x = 0;
		// Ends the text at 70% of the panel height; a 300-high panel with 60-high text gives y
		// 150.
		question.textfield.y = (question.height * .7f) - dims.y; 
		
	}

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float touch_x, float touch_y, float delta_time) {
    	
    	// Returning before super.Update means a hidden menu processes neither its buttons nor back
    	// presses.
    	if(!visible)
    		return;
    	
    	super.Update(keyboard, camera, touch_x, touch_y, delta_time);
    	
    	// Yes is checked first, so it takes priority over No or back in the same frame.
    	if(btn_yes.Clicked()){
    		
    		if(CONF_TYPE == CONF_DEL_CHAR){
    			
    			// The range check skips deleting for an unset or out-of-range index, but the
    			// screen still changes below.
    			if(DEL_NUM > -1 && DEL_NUM < all_menus.game.gh.SAVED_GAME_DATA.players.size()){
    				all_menus.game.gh.SAVED_GAME_DATA.DeleteCharacter(all_menus.game.gh.SAVED_GAME_DATA.players.get(DEL_NUM));
    			}
    			
    			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
    		}else if(CONF_TYPE == CONF_DEL_WORLD){
    			if(DEL_NUM > -1 && DEL_NUM < all_menus.game.gh.SAVED_GAME_DATA.worlds.size()){
    				all_menus.game.gh.SAVED_GAME_DATA.DeleteWorld(all_menus.game.gh.SAVED_GAME_DATA.worlds.get(DEL_NUM));
    			}
    			screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
    		}
    		
    	}else if(btn_no.Clicked() || Game.BackPressed()){
    		if(CONF_TYPE == CONF_DEL_CHAR){
    			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
    		}else if(CONF_TYPE == CONF_DEL_WORLD){
    			screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
    		}
    	}
    	
    }

}
