/*
 * Shows a progress screen while a new world is generated and returns to world selection when
 * generation ends. Init starts the generation under the name held by the world-select menu. Each
 * Update polls the shared static creation state and swaps the status text only when that state
 * changes. On FINISHED, Update saves the generated world and changes screen, so Init must run
 * before that state is reached.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuWorldCreate extends Menu{
	/**
	 * Starts at -1, which is never a valid index into string_status, so the first visible Update
	 * always replaces the initial label text.
	 */
	public int last_state = -1;
	WorldCreationStatusNew world_creation_status_new;
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	UIElement icon_loading;

	public MenuWorldCreate(float x, float y, float w, float h, AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
		super(x,y,w,h);
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}
	
	public MenuWorldCreate() {
		super();
	}
	
	public void CreateMenu(CameraAdvanced camera, CameraAdvanced screen, TextureAtlas atlas, FontRef font, UIElement parent) {
		// The label is 60% of the screen width and centred: at a width of 1000 it starts at 500 -
		// 300 = 200 and is 600 wide.
		textfield = new Text("Polly shouldn't be!",
				screen.width*0.5f - screen.width*0.6f*0.5f, height*0.6f,
				screen.width*0.6f, screen.height,
				1, 1.0f, font);
		
		parent.add(this);
		textfield.SetForLangChange(textfield.width * all_menus.text_max_width_per, textfield.height * all_menus.text_max_height_per, height, true);

		// The icon is a tenth of the screen width and centred by subtracting half its size: at a
		// width of 1000 it is 100 square at (450, screen.height*0.5 - 50).
		float icon_size = screen.width * 0.1f;
		float icon_size_half = icon_size * 0.5f;
		add(icon_loading = new UIElement(screen.width*0.5f - icon_size_half, screen.height*0.5f - icon_size_half,
				icon_size, icon_size,
				all_menus.atlas_game.findRegion("icon_loading")));
		
	}
	
	public void Init(TextureAtlas atlas, CameraAdvanced camera){
		LOG.d("MenuWorldCreation: creating new world with name: " + all_menus.menu_world_sel.world_name);
		world_creation_status_new = new WorldCreationStatusNew();
		world_creation_status_new.Start(all_menus.menu_world_sel.world_name, all_menus.game.gh.eam);
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float mouse_x, float mouse_y, float delta_time){
		if(!this.visible){return;}
		
		super.Update(keyboard, camera, mouse_x, mouse_y, delta_time);
		
		if(last_state != WorldCreationStatusNew.GetState()){
			textfield.SetText(WorldCreationStatusNew.string_status[WorldCreationStatusNew.GetState()]);
			last_state = WorldCreationStatusNew.GetState();
			
			if(last_state == WorldCreationStatusNew.FINISHED){
				// The world object comes from this menu's own generator instance, which Init
				// created.
				all_menus.game.gh.SAVED_GAME_DATA.SaveNewWorld(world_creation_status_new.world);
				screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
			}
		}
		

	}

	@Override
	public void Render(SpriteBatch batch, float cam_x, float cam_y, float scale, CameraAdvanced cam_ortho){
		super.Render(batch, cam_x, cam_y, scale, cam_ortho);
		
		// The spin is per rendered frame, not scaled by time, so at 60 frames a second the icon
		// turns 300 degrees each second.
		icon_loading.angle -= 5.0f;
	}
}
