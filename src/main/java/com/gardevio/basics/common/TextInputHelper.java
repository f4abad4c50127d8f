package com.gardevio.basics.common;

import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

/**
 * Single-line text box shown on desktop. While visible it takes over the global input processor
 * and hands the previous one back when hidden.
 */
public class TextInputHelper extends ButtonNew {

    InputProcessor prev_input_processor;
    TextInputProcessor text_input_processor;
    boolean cursor_visible = false;
    float cursor_timer = 0.0f;
    float cursor_delay = 0.5f; // for 0.5 secs cursor is visible and then for another .5 seconds it is not visible

    String text = "";
    int truncated_first_char = 0; // this is when text gets too long to be shown all at once, the tracking is done from here on.

    public boolean enter_hit = false;

    InputGeneralized input_generalized;

    public TextInputHelper() {
        
    }

    public TextInputHelper(TextureAtlas atlas, FontRef font, UIElement parent, InputGeneralized input_generalized) {
        Create(atlas, font, parent);
        this.input_generalized = input_generalized;
    }

    public void Create(TextureAtlas atlas, FontRef font, UIElement parent) {

        tex = atlas.findRegion("lighting");

         width = parent.width;

        // first calculate the size of the text, then the size of the button based on the text height and padding
        float font_scale_max = UISolver.GetMedVisibleFontSize(font);
        font.setScale(font_scale_max);

        // now set the height based on font size
        GlyphLayout gl = new GlyphLayout(font.GetFont(), "qwertyuiopasdfghjklzxcvbnmQWERTYUIPOASDFGHJKLZXCVBNM", Color.WHITE, width, Align.left, false);
        height = gl.height;
        float padding = height * 0.3f; // 30 % padding
        // The padding goes on both top and bottom: a 20 px text height gives 6 px padding and a 32
        // px box.
        height += padding * 2;

        x = 0;
        y = parent.height * 0.6f;


        // don't make it cover width, only half, if we are on desktop
        if (Gdx.app.getType() == Application.ApplicationType.Desktop){
            width = parent.width * 0.5f;
            x = parent.width *0.5f - width *0.5f;
        }

        textfield = new Text("qwertyuiopasdfghjklzxcvbnmQWERT", padding, padding, width, 0.001f, Align.left, font_scale_max, font);
        SetText("qwertyuiopasdfghjklzxcvbnmQWERT");

        textfield.color = Color.BLACK;

        parent.addGroup(this, true);


        // desktop input
        text_input_processor = new TextInputProcessor();
        // The processor active at creation time is the one restored on every hide, so later
        // changes made by other code are overwritten.
        prev_input_processor = Gdx.input.getInputProcessor();

        // start off not visible
        SetVisible(false);

        // Clears the sample string set above, which only existed so CheckWidth had text to measure
        // while the layout was built.
        ClearText();

        SetBorder();
        color_border = new Color(0.2f,0.2f,0.2f,1.0f);
        border_size = 2; // 2 pixels
    }

    @Override
    public void SetVisible(Boolean visible_new){
        super.SetVisible(visible_new);

        if(visible_new) {
            // set the input to our text input processor
            Gdx.input.setInputProcessor(text_input_processor);

            // for mobile
            Gdx.input.setOnscreenKeyboardVisible(true);

            // set it on top
            PlaceOnTopOfSiblings();

        }else{

            // set the input to the previous input processor
            Gdx.input.setInputProcessor(prev_input_processor);

            // for mobile
            Gdx.input.setOnscreenKeyboardVisible(false);

            // Every hide discards the typed text, so GetTextAndClear must copy the text before it
            // calls SetVisible(false).
            ClearText();

        }

    }

    @Override
    public void Resize(){
        super.Resize();
    }

    public void SetText(String new_text_in){
        text = new_text_in;
        textfield.text = new_text_in;
        CheckWidth();
        AddCursor();
    }

    public void AddText(String new_text_in){
        text += new_text_in;
        textfield.text = text;
        CheckWidth();
        AddCursor();
    }

    public void AddText(Character new_text_in){
        // Char 8 is backspace.
        if(new_text_in == (char) 8){
            // remove last
            RemoveChar();
        }else if (new_text_in == '\n' || new_text_in == '\r') { // enter was hit (new line or carriage return)

            EnterHitInternally();

        }else{
            text += new_text_in;

            // max text length
            if(text.length() > 365){
                text = text.substring(0, 365);
            }

            textfield.text = text;
            CheckWidth();
            AddCursor();
        }
    }

    public void RemoveChar(){
        // Backspace moves the visible window one char left; the clamp keeps the index at 0 or
        // above for the substring in GetTruncatedText.
        truncated_first_char--;

        if(truncated_first_char < 0){
            truncated_first_char = 0;
        }


        // With one char or none left the text becomes empty. The textfield is then set only
        // through AddCursor below.
        if(text.length() > 1){
            text = text.substring(0, text.length()-1);

            textfield.text = GetTruncatedText();

        }else{
            text = "";

        }
        AddCursor();

    }

    void AddCursor(){

        // The underscore shows during the off phase of cursor_visible. Width is not checked here
        // because the window was already sized with an underscore included.
        if(!cursor_visible){
            // don't check width here!!!
            textfield.text = GetTruncatedText() + "_";
        }else{
            textfield.text =  GetTruncatedText();
        }
    }

    /**
     * truncated_first_char must never exceed text.length(), or substring throws.
     */
    public String GetTruncatedText(){
        return text.substring( truncated_first_char, text.length() );
    }

    /**
     * Finds how many leading chars to hide so the text plus the cursor underscore fits within
     * width. The first measure uses the current textfield text.
     */
    void CheckWidth(){

        // this is how many chars i must remove from the front of string because the full on won't fit on screen anymore
        int truncated_chars = 0;
        textfield.font.setScale(textfield.font_scale);
        GlyphLayout gl = new GlyphLayout(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);

        // When the text shrinks the count restarts from 0, so the window slides back to show
        // earlier chars.
        while(gl.width > width){
            truncated_chars++;
            textfield.text = text.substring(truncated_chars, text.length());
            textfield.text = textfield.text + "_";
            gl.setText(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
        }

        truncated_first_char = truncated_chars;
    }

    private void EnterHitInternally(){
        enter_hit = true;

        // hand the entered text over
        input_generalized.text = GetTextAndClear();
        input_generalized.text_input = true;

    }

    public boolean EnterWasHit(){
        return enter_hit;
    }

    /**
     * The order matters: copy the text first, because both ClearText and the hide empty it.
     */
    public String GetTextAndClear(){
        enter_hit = false;

        String txt_to_ret =  text;

        ClearText();
        
        SetVisible(false);

        return txt_to_ret;
    }

    void ClearText(){
        SetText("");
    }

    public void KeyTyped(char key_typed){
        AddText(key_typed);
    }

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float w, float h, float r) {
        super.Update(keyboard, camera, w, h, r);
        if ( !visible) {
            return;
        }

        // Toggles every cursor_delay seconds, which gives a blink period of 1 s. Here w is the
        // frame delta.
        cursor_timer += w;
        if(cursor_timer > cursor_delay){
            cursor_visible = !cursor_visible;
            cursor_timer = 0.0f;
            AddCursor();
        }

        // Only the last char typed since the previous frame is kept, so a faster burst of keys
        // drops chars.
        if(text_input_processor.KeyWasTyped()){
            KeyTyped(text_input_processor.GetCharAndClear());
        }

    }
    
    @Override
    public void Render(final SpriteBatch sb, float w, float h, float r, CameraAdvanced camera){
        super.Render(sb, w, h, r, camera);


    }

    public void BackHit(){
        SetVisible(false);
    }

    /**
     * Stores one pending typed char for the helper to poll each frame.
     */
    public static class TextInputProcessor extends InputAdapter {

        public char key_typed;
        public boolean key_was_typed = false;

        @Override
        public boolean keyTyped(char character) {
            key_typed = character;
            key_was_typed  = true;
            return super.keyTyped(character);
        }

        public boolean KeyWasTyped(){
            return key_was_typed;
        }

        public char GetCharAndClear(){
            key_was_typed = false;
            return key_typed;
        }


    }

    // Uses a custom input box on desktop and the platform text input dialog elsewhere
    public static class InputGeneralized {

        TextInputHelper custom_text_input;

        public int type; // for custom stuff, i dont want the input to handle this, but just so I can know what the purpose was after I get a call back that I did anything
        boolean text_input = false;
        String text = "";

        public InputGeneralized(TextureAtlas atlas, FontRef font_ref, UIElement win){

            Init(atlas, font_ref, win);

        }


        public void Init(TextureAtlas atlas, FontRef font_ref, UIElement win){
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

                custom_text_input = new TextInputHelper(atlas, font_ref, win, this);
            }
        }

        // text_input is set to true once text has been entered
        public boolean GetTextInputted(){

            return text_input;

        }

        public String GetTextAndClear(){
            String text_and_clear = text;
            text_input = false;
            text = "";

            return text_and_clear;
        }

        public void ShowInputBox(String title, String hint, String hint_description){

            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

                // The hint becomes the initial editable text on desktop.
                custom_text_input.SetText(hint);
                custom_text_input.SetVisible(true);


            }else{

                Input.TextInputListener gdx_input_luistener = new Input.TextInputListener() {

                    @Override
                    public void input (String text_from_gdx) {
                        // The platform may call this from another thread; the fields are plain,
                        // with no synchronization.
                        text = text_from_gdx;

                        text_input = true;
                    }

                    @Override
                    public void canceled () {

                    }
                };

                Gdx.input.getTextInput(gdx_input_luistener, title, hint, hint_description);
            }

        }

        public void ShowInputBox(String title, String hint, String hint_description, int type) {

            ShowInputBox(title, hint, hint_description);

            // type is set after the dialog opens, so it always holds the type of the latest
            // request.
            this.type = type;

        }

        public void BackHit(){
            // desktop only
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                custom_text_input.BackHit();
            }
        }

        /**
         * Always false outside desktop, because the platform dialog is not tracked.
         */
        public boolean Visible(){
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

                return custom_text_input.visible;

            }
            return false;
        }
    }
}
