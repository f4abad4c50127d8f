/*
 * Dialog window that lists the subfolders of a location so one can be picked for loading or named
 * for saving. The constructor lays out Ok and Cancel along the bottom row, with a text input to
 * their left and a scroll list above them. LoadSubFolders and SaveFolder both rebuild files and
 * the scroll list from the directories under the location, creating it if missing, then set type
 * and show the dialog. Because both lists receive only directories and in the same order, an index
 * in the scroll list is also an index into files. Update copies a newly selected folder name into
 * the input and hides the dialog on Cancel, while btn_ok is public so callers can check it.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.util.ArrayList;

public class FileDialog extends Window {
	public static final Byte LOADING = 0;
	public static final Byte SAVING = 1;
	
	int first_text = 0;
	/**
	 * Last scroll list index copied into the input; Update compares against it to detect a new
	 * selection.
	 */
	int selected_prev = 0;
	
	public Byte type = LOADING;
	
	FontRef font;
	
	public UIElement btn_ok;
	UIElement btn_cancel;
	public TextInput input;
	ScrollList scroll_list;
	
	public ArrayList<File> files;
	
	public FileDialog() {
		
	}
	
	public FileDialog(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public FileDialog(float x, float y, float width, float height,
			TextureRegion tex, FontRef font_in, TextureAtlas atlas_in, UIElement ui_selected_in) {
		super(x, y, width, height, tex);
		
		font = font_in;
		
		// Buttons are 20% of the width and 10% of the height: for 500 by 400, each is 100 by 40,
		// Ok sits at x 390, Cancel at 280, and the input is 270 wide.
		float half_width = width*.2f;
		float half_height = height*.1f;
		
		btn_ok = new UIElement(width - half_width-10, 0, half_width, half_height, tex);
		btn_ok.color = new Color(.4f, .4f, .4f, 1);
		btn_ok.color_down = new Color(.6f, .6f, .6f, 1);
		add(btn_ok);
		btn_ok.textfield = new Text("Ok", 0, 5, btn_ok.width, btn_ok.height, Align.center, .5f, font_in);

		btn_cancel = new UIElement(width - 2*half_width-20, 0, half_width, half_height, tex);
		btn_cancel.color = new Color(.4f, .4f, .4f, 1);
		btn_cancel.color_down = new Color(.6f, .6f, .6f, 1);
		btn_cancel.textfield = new Text("Cancel", 0, 5, btn_ok.width, btn_ok.height, Align.center, .5f, font_in);
		add(btn_cancel);
		
		add(input = new TextInput( 0, 0, btn_cancel.x-10, half_height, tex, font_in, .5f, atlas_in, ui_selected_in));
		
		// Starts 10 above the button row and leaves 20 at the top: with height 400 that gives 400
		// - 40 - 10 - 20 = 330.
		scroll_list = new ScrollList(0, 10+half_height, width, height-half_height-10-20, null);
		scroll_list.tex_highlight = tex;
		scroll_list.highlight_color = new Color(.5f, 1f, 0, 1);
		scroll_list.SetHighLightDims(scroll_list.width, btn_ok.height);
		scroll_list.highlight_offset = new Vector2(0, 0);
		// Placeholder entries only; LoadSubFolders and SaveFolder reset the list before filling
		// it.
		for( int i = 0; i < 20; i++ ) {
			Text text = new Text("file "+i, 0, 0, scroll_list.width, btn_ok.height, Align.left, .5f, font);
			scroll_list.AddItem(text);
		}
		add(scroll_list);
		
		files = new ArrayList<File>();
	}
	
	public void LoadSubFolders(String loader_file_location) {
		files = new ArrayList<File>();
		
		// Clearing first keeps scroll list indices aligned with the new files list.
		scroll_list.Reset();
		FileHandle file_handle = Constants.GetFileHandle(loader_file_location);
		// Creates the location when absent so that listing it finds a directory.
		if(!file_handle.exists())
			file_handle.mkdirs();
		File[] local_files = file_handle.file().listFiles();
		
		for( int i = 0; i < local_files.length; i++ ) {
			if( !local_files[i].isDirectory() )
				continue;
			
			files.add(local_files[i]);
			
			Text text = new Text(local_files[i].getName(), 0, 0, scroll_list.width, btn_ok.height, Align.left, .5f, font);
			scroll_list.AddItem(text);
		}
		
		input.Deactivate();
		
		// The input shows the first folder, which matches selected_prev 0 and the list's first
		// entry.
		if( files.size() > 0 ) {
			input.textfield.text = files.get(0).getName();
			input.text_no_underdash = input.textfield.text;
		}
		else {
			input.textfield.text = "No folders found";
			input.text_no_underdash = input.textfield.text;
		}
		
		selected_prev = 0;
		type = LOADING;
		
		visible = true;
	}
	
	public void SaveFolder(String loader_file_location, String foldername) {
		files = new ArrayList<File>();
		
		scroll_list.Reset();
		FileHandle file_handle = Constants.GetFileHandle(loader_file_location);
		if(!file_handle.exists())
			file_handle.mkdirs();
		File[] local_files = file_handle.file().listFiles();
		
		for( int i = 0; i < local_files.length; i++ ) {
			if( !local_files[i].isDirectory() )
				continue;
			
			files.add(local_files[i]);
			
			Text text = new Text(local_files[i].getName(), 0, 0, scroll_list.width, btn_ok.height, Align.left, .5f, font);
			scroll_list.AddItem(text);
			
			//index in the list of folders, not in the raw directory listing
			if( local_files[i].getName().equals(foldername) )
				scroll_list.selected = files.size() - 1;
		}
		
		input.Activate();
		input.textfield.text = foldername;
		input.text_no_underdash = foldername;
		
		// If the name matched a folder at another index, the next Update sees the difference and
		// writes that same folder name into the input.
		selected_prev = 0;
		type = SAVING;
		
		visible = true;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float dt, float offset_x, float offset_y) {
		super.Update(keyboard, camera, dt, offset_x, offset_y);
		
		if( scroll_list.selected != selected_prev ) {
			input.textfield.text = files.get(scroll_list.selected).getName();
			input.text_no_underdash = files.get(scroll_list.selected).getName();
			selected_prev = scroll_list.selected;
		}
		
		if( btn_cancel.Clicked() ) {
			visible = false;
		}
	}
}
