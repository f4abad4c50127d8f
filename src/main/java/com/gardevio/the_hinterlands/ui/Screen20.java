/*
 * Base screen that adds a UI camera, a keyboard helper, a root UI element sized to that camera,
 * the localized font and the first game texture atlas. Each update runs the UI camera update, then
 * the stage update, then the keyboard update; present clears the screen and, if
 * draw_stage_automatically is set, draws the stage between DrawBeforeUI and DrawAfterUI.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Screen20 extends Screen
	{
	CameraAdvanced cam_ui;
	KeyboardAdvanced keyboard;
	
	UIElement stage;
	Boolean draw_stage_automatically = true;
	
	TextureAtlas atlas_game;
	
	public Screen20(Game game)
		{
		super(game);
		
		cam_ui = new CameraAdvanced();
		cam_ui.camera = camera_ui;
		
		keyboard = new KeyboardAdvanced();
		
		//create UI Root
		stage = new UIElement(0, 0, cam_ui.width, cam_ui.height);
		stage.name = "stage";
		
		font = game.gh.localization.font;
		
		atlases_loaded.add(game.loading_screen.ATLASES_GAME.get(0));
		// atlas_game is whatever sits first in atlases_loaded, which is the atlas just added only
		// if the list was empty before.
		atlas_game = atlases_loaded.get(0);
		}
	
	@Override
	public void update(float deltaTime)
		{
		cam_ui.Update();

		//Update UI
		stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
		
		keyboard.Update();
		}
	
	@Override
	public void present(float deltaTime)
		{
		PresentClear(deltaTime);
		
		if (draw_stage_automatically)
			{
			DrawBeforeUI();
			DrawStage(deltaTime);
			DrawAfterUI(deltaTime);
			}
		}
	
	public void DrawStage(float deltaTime)
		{
		//Draw stage
		stage.Render(batcher, deltaTime, 0, 0, cam_ui);
		stage.RenderText(batcher, deltaTime, 0, 0, cam_ui);
		}
	
	public void DrawBeforeGameCamera()
		{
		batcher.setProjectionMatrix(camera.combined.cpy());
		batcher.begin();
		}
	
	public void DrawBeforeUI()
		{
		batcher.setProjectionMatrix(ui_matrix);
		batcher.begin();
		}
	
	public void DrawAfterUI(float deltaTime)
		{
		// Ends the batch that DrawBeforeUI or DrawBeforeGameCamera began, then hands control to
		// the base present.
		batcher.end();
		super.present(deltaTime);
		}
	
	@Override
	public void resize(int width, int height)
		{
		super.resize(width, height);
		
		stage.Resize();
		}
	
	@Override
	public void pause()
		{
		}

	@Override
	public void resume()
		{}
	}
