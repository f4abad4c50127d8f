/*
 * Holds one named text in four languages with a font scale for each, and returns the text and
 * scale that match the current Game.LANGUAGE.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;

public class Phrase {

	public String name;
	public String english;
	public String spanish;
	public String german;
	public String french;
	//font scale for each language
	public float font_scale_eng, font_scale_spn, font_scale_ger, font_scale_fre;
	
	public Phrase(String name, String english, String spanish, String german, String french,
			float font_scale_eng,
			float font_scale_spn,
			float font_scale_ger,
			float font_scale_fre){
		this.name = name;
		this.english = english;
		this.spanish = spanish;
		this.german = german;
		this.french = french;
		

		this.font_scale_eng = font_scale_eng;
		this.font_scale_spn = font_scale_spn;
		this.font_scale_ger = font_scale_ger;
		this.font_scale_fre = font_scale_fre;
		
	}
	
	/**
	 * Gets correct phrase based on the current selected
	 * language
	 */
	public String phrase(){
		
		// Game.LANGUAGE 0 to 3 picks English, Spanish, German or French in that order; any other
		// value, such as 4 or -1, returns an empty string.
		return  	Game.LANGUAGE == 0 ? 		english : 
					Game.LANGUAGE == 1 ?		spanish :
					Game.LANGUAGE == 2 ?  		german :
					Game.LANGUAGE == 3 ? 		french : "";  			
	}
	
	/**
	 * Based on current language option
	 */
	public float font_scale(){
		
		// Uses the same 0 to 3 language order as phrase(), but any other value falls back to a
		// scale of 1, so text still draws at normal size.
		return Game.LANGUAGE == 0 ? font_scale_eng : 
			Game.LANGUAGE == 1 ? font_scale_spn : 
			Game.LANGUAGE == 2 ? font_scale_ger : 
					Game.LANGUAGE == 3 ? font_scale_fre : 1;
	}
}
