/*
 * Converts between physical inches and pixels and derives UI sizes from that: button sizes in
 * pixels, and font scales found by stepping a FontRef's scale and measuring a GlyphLayout until a
 * target height or width is met. Inch/pixel conversion uses a fixed 149 pixels per inch times
 * Gdx.graphics.getDensity(). Some results are cached in static fields on the first call, with 0 or
 * -1 marking "not computed", so later calls ignore their arguments. Each font search leaves the
 * FontRef at the last scale it tried, so a caller that draws afterwards must set its own scale
 * again.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

public class UISolver {

    /**
     * Set to the result of each GetMedVisibleFontSize call; that method recomputes every time
     * instead of checking this value, and it stays -1 until the first call.
     */
    private static float med_visible_font_size = -1;
    /**
     * Zero means not computed yet; GetEasyTouchBtnSizePx fills it once, and later calls return it
     * regardless of their screen size.
     */
    public static float max_easy_touch_size = 0;
    /**
     * Zero means not computed yet; filled once by GetBestInGameButtonSize.
     */
    public static float best_in_game_btn_size = 0;
    /**
     * Zero means not computed yet; filled once by GetCloseButtonSize.
     */
    public static float close_in_game_btn_size = 0;

    public static float GetMaxEasyTouchButtonSizeInches(){
        return 0.6f;
    }

    public static float GetMinEasyTouchButtonSizeInches(){
        return 0.2f;
    }

    public static float GetSmallestPossibleButtonSizeInches(){
        return 0.2f;
    }

    /**
     * Example: fraction 0.08 of a 1080 px screen gives 86.4 px.
     */
    public static float GetSizeMaxScreenSize(float fraction, float screen_size_in_direction){

        return screen_size_in_direction * fraction;
    }

    public static float MakeNoBiggerThanMaxScreenSize(float fraction, float screen_size_in_direction, float size_to_check){
        float max_size = UISolver.GetSizeMaxScreenSize(fraction, screen_size_in_direction);

        if(size_to_check > max_size){
            size_to_check = max_size;
        }

        return size_to_check;
    }

    /**
     * Clamps by converting to inches and back, so the result can differ from the input by float
     * rounding even when no clamp applies. Example at density 1: 20 px is about 0.134 in, raised
     * to 0.2 in, returned as 29.8 px.
     */
    public static float MakeAtLeastMinEasilyTouchableSize(float size_to_check_px){

        float size_inches = UISolver.GetInchesFromPX(size_to_check_px);

        if(size_inches < UISolver.GetMinEasyTouchButtonSizeInches()){
            size_inches = UISolver.GetMinEasyTouchButtonSizeInches();
        }

        return UISolver.GetPXFromInches(size_inches);
    }

    /**
     * Same round trip as MakeAtLeastMinEasilyTouchableSize but floors at the smallest possible
     * size; both floors are 0.2 in, so the two give equal results.
     */
    public static float MakeAtLeastMinPossibleTouchableSize(float size_to_check_px){

        float size_inches = UISolver.GetInchesFromPX(size_to_check_px);

        if(size_inches < UISolver.GetSmallestPossibleButtonSizeInches()){
            size_inches = UISolver.GetSmallestPossibleButtonSizeInches();
        }

        return UISolver.GetPXFromInches(size_inches);
    }

    /**
     * Example at density 1 on a 1080 px screen: 0.6 in is 89.4 px, capped at 8% to 86.4 px, which
     * is above the 29.8 px floor, so 86.4 px is cached and returned.
     */
    public static float GetEasyTouchBtnSizePx(float screen_size_in_direction){

        if(max_easy_touch_size == 0) {
            max_easy_touch_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());


            max_easy_touch_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_size_in_direction, max_easy_touch_size);

            max_easy_touch_size = MakeAtLeastMinEasilyTouchableSize(max_easy_touch_size);

        }

        return max_easy_touch_size;

    }

    public static float GetMinEasyTouchButtonSizePX(){

        return GetPXFromInches(GetMinEasyTouchButtonSizeInches());

    }

    public static float GetSmallestPossibleButtonSizePX(){

        return GetPXFromInches(GetSmallestPossibleButtonSizeInches());

    }

    /**
     * Not cached, unlike GetEasyTouchBtnSizePx. The floor is applied after the cap, so it wins: on
     * a 300 px screen at density 1 the cap is 24 px but the result is raised to 29.8 px.
     */
    public static float GetMinComfortableTouchableSize(float max_size_in_percentage, float screen_size_in_direction){


        // Zero is treated as "use the default" rather than as a zero-size cap.
        if(max_size_in_percentage == 0){
            max_size_in_percentage = 0.08f; // 8%
        }

        float size_px = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());

        size_px = MakeNoBiggerThanMaxScreenSize(max_size_in_percentage, screen_size_in_direction, size_px);


        size_px = MakeAtLeastMinEasilyTouchableSize(size_px);


        return size_px;

    }

    /**
     * Same steps as GetMinComfortableTouchableSize, but the final floor is the smallest possible
     * size.
     */
    public static float GetMinPossibleTouchableSize(float max_size_in_percentage, float screen_size_in_direction){

        if(max_size_in_percentage == 0){
            max_size_in_percentage = 0.08f; // 8%
        }

        float size_px = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());

        size_px = MakeNoBiggerThanMaxScreenSize(max_size_in_percentage, screen_size_in_direction, size_px);


        size_px = MakeAtLeastMinPossibleTouchableSize(size_px);


        return size_px;

    }

    private static float min_visible_font_size = -1;
    /**
     * Steps the scale up from 0.05 in 0.05 increments until "Lorem Ipsum" measures at least 0.08
     * in tall; the loop has no upper bound. The first result is cached, so a different font passed
     * later still gets the first font's size.
     */
    public static float GetMinVisibleFontSize(FontRef font){

        if(min_visible_font_size == -1) {

            float height_final_inches = 0.0f;

            final float increment = 0.05f;
            final float target_global_font_height_inches_min = 0.08f;

            final String sample_text = "Lorem Ipsum";


            Boolean found_size = false;
            float font_size = increment;

            while (!found_size) {

                // get the max resolution height and width of the font
                font.setScale(font_size);
                GlyphLayout gl = new GlyphLayout(font.GetFont(), sample_text);
                height_final_inches = UISolver.GetInchesFromPX(gl.height);

                // check if it is smaller than the target size
                if (height_final_inches < target_global_font_height_inches_min) {
                    font_size += increment;
                } else {
                    found_size = true;
                }

            }

            min_visible_font_size = font_size;

            LOG.d("UISOlver: GetMinVisibleFontSize: font_size: " + font_size + ", height_final_inches: " + height_final_inches + ", min_visible_font_size: " + min_visible_font_size);

        }

        return min_visible_font_size;
    }

    /**
     * Same upward search with a 0.125 in target, starting at scale 0.1; not cached, so every call
     * redoes the measurements and leaves the font at the found scale.
     */
    public static float GetMedVisibleFontSize(FontRef font){

        final float increment = 0.05f;
        final float target_global_font_height_inches_med = 0.125f;

        final String sample_text = "LoremyTij Ipsum";


        Boolean found_size = false;
        float font_size = 0.1f;
        float height_final_inches = 0;


        while(!found_size){

            // get the max resolution height and width of the font
            font.setScale(font_size);
            GlyphLayout gl = new GlyphLayout(font.GetFont(), sample_text);
            height_final_inches = UISolver.GetInchesFromPX(gl.height);

            // check if it is smaller than the target size
            if(height_final_inches < target_global_font_height_inches_med ){
                font_size += increment;
            }else{
                found_size = true;
            }

        }

        med_visible_font_size = font_size;

        return med_visible_font_size;
    }

    /**
     * Same computation as GetEasyTouchBtnSizePx, but cached in its own field.
     */
    public static float GetBestInGameButtonSize(float screen_size_in_direction){

        if(best_in_game_btn_size == 0) {
            best_in_game_btn_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());


            best_in_game_btn_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_size_in_direction, best_in_game_btn_size);

            best_in_game_btn_size = MakeAtLeastMinEasilyTouchableSize(best_in_game_btn_size);

        }

        return best_in_game_btn_size;

    }

    /**
     * Ignores its argument and returns a fixed 0.25 in, about 37.25 px at density 1.
     */
    public static float GetBestInGameButtonSize2(float screen_size_in_direction){
        return GetPXFromInches(0.25f);
    }

    /**
     * 0.2 in is capped at 8% of the screen and then floored at the 0.2 in easy-touch minimum, so
     * on screens of about 373 px or less at density 1 the floor undoes the cap and the result
     * stays at 29.8 px.
     */
    public static float GetCloseButtonSize(float screen_size_in_direction){

        // can assume it is the best button size, just make it smaller
        if(close_in_game_btn_size == 0) {
            close_in_game_btn_size = GetPXFromInches(0.20f);

            close_in_game_btn_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_size_in_direction, close_in_game_btn_size);

            close_in_game_btn_size = MakeAtLeastMinEasilyTouchableSize(close_in_game_btn_size);

        }

        return close_in_game_btn_size;

    }

    public static float GetH1Size(FontRef font_in){
        return GetMinVisibleFontSize(font_in);
    }

    /**
     * Grows the scale by 0.05, starting at 0.1, until either the height or the width reaches 99%
     * of its bound. It returns the first size that reached it, so the measured size may go
     * slightly past the bound. With Text.WRAPPED, lines wrap at max_width_in, so growth shows
     * mostly in height. Null text returns the default 100, 100, 1.0.
     */
    public static FontSizeWidthAndHeight GetFontSizeForPXHeightAndWidth(FontRef font_in, float max_height_in, float max_width_in, String text_in, int align, int wrapping){
        FontSizeWidthAndHeight font_dimensions = new FontSizeWidthAndHeight();

        if(text_in == null){
            LOG.d("Major error, the string is somehow null!!!");
        }else {

            Boolean found_size = true;
            float font_size = 0.05f; // start off small
            float height = 0;
            float width = 0;

            // Both dimensions start at 0, so at least one measurement always happens.
            while (height < max_height_in*0.99f && width < max_width_in*0.99f) { // while it is smaller than the max height and width

                font_size += 0.05f;
                font_in.setScale(font_size);

                GlyphLayout glyph_layout = new GlyphLayout(font_in.GetFont(), text_in, Color.WHITE, max_width_in, align, wrapping == Text.WRAPPED); // wrapped text wraps in the x direction up to the max width
                height = glyph_layout.height;
                width = glyph_layout.width;
            }

            font_dimensions.Set(width, height, font_size );
        }

        return font_dimensions;
    }

    /**
     * Fixed pixels per inch, scaled by the density in both conversions below.
     */
    public static float GetLibGDXActualPPIUsed(){

        return 149.0f;

    }

    /**
     * Grows on height alone, with no iteration cap; returns the first scale whose height reaches
     * 99% of max_height_in.
     */
    public static float GetFontSizeForPXHeight(FontRef font_in, float max_height_in, String text_in){

        Boolean found_size = true;
        float font_size = 0.05f; // start off small
        float height = 0;

        while (height < max_height_in*0.99f) { // while it is smaller than the max height

            font_size += 0.05f;
            font_in.setScale(font_size);

            GlyphLayout glyph_layout = new GlyphLayout(font_in.GetFont(), text_in);
            height = glyph_layout.height;
        }

        return font_size;
    }


    /**
     * The loop measures at the current size and only then subtracts 0.1, so the returned scale is
     * 0.1 below the last one measured. Example: 2.0 too wide, 1.9 fits, returns 1.8. If 2.0
     * already fits, 2.0 is returned.
     */
    public static float GetFontSizeFitInWidthNoWrap(FontRef font_in, float max_width_in, String text_in){

        float font_size = 2f; // start off big and shrink
        font_in.setScale(font_size);
        GlyphLayout glyph_layout = new GlyphLayout(font_in.GetFont(), text_in, Color.WHITE, max_width_in, Align.left, false);
        float width = glyph_layout.width;

        // Caps the loop at 100 steps, so text that never fits stops there instead of looping
        // forever.
        int max = 100; // safe guard to make sure it doesnt create an infinite while loop or something

        int out = 0;
        while (width > max_width_in && out < max ) { // while it is wider than the max width

            // set scale for it
            font_in.setScale(font_size);
            glyph_layout.setText(font_in.GetFont(), text_in, Color.WHITE, max_width_in, Align.left, false);
            width = glyph_layout.width;

            font_size-=0.1f;
            out++;
        }

        return font_size;
    }

    /**
     * Same measure-then-decrement pattern as GetFontSizeFitInWidthNoWrap, applied to height,
     * starting from start_size_in, with the same 100-step cap.
     */
    public static float FontMakeSmallerToFitHeight(float max_width_in, float max_height_in, FontRef font_in, String text_in, float start_size_in){

        font_in.setScale(start_size_in);
        GlyphLayout glyph_layout = new GlyphLayout(font_in.GetFont(), text_in, Color.WHITE, max_width_in, Align.left, false);
        float height = glyph_layout.height;
        float font_size = start_size_in;

        int max = 100; // safe guard to make sure it doesnt create an infinite while loop or something

        int out = 0;
        while (height > max_height_in && out < max ) { // while it is taller than the max height

            // set scale for it
            font_in.setScale(font_size);
            glyph_layout.setText(font_in.GetFont(), text_in, Color.WHITE, max_width_in, Align.left, false);
            height = glyph_layout.height;

            font_size-=0.1f;
            out++;
        }

        return font_size;
    }


    /**
     * Example: at density 2 one inch is 298 px, so 149 px gives 0.5 in.
     */
    public static float GetInchesFromPX(float px){
        return px / (GetLibGDXActualPPIUsed() * Gdx.graphics.getDensity() );
    }

    /**
     * Inverse of GetInchesFromPX: at density 1, 0.6 in gives 89.4 px.
     */
    public static float GetPXFromInches(float inches){
        return inches * ( GetLibGDXActualPPIUsed() * Gdx.graphics.getDensity() );
    }

    /**
     * Result of GetFontSizeForPXHeightAndWidth: the measured width and height at the chosen font
     * scale.
     */
    public static class FontSizeWidthAndHeight{
        public float width = 100;
        public float height = 100;
        public float font_size = 1.0f;

        public FontSizeWidthAndHeight(){

        }

        public FontSizeWidthAndHeight(float width_in, float height_in, float font_size_in){

            Set(width_in, height_in, font_size_in);

        }

        public void Set(float width_in, float height_in, float font_size_in){
            width = width_in;
            height = height_in;
            font_size = font_size_in;
        }
    }

}
