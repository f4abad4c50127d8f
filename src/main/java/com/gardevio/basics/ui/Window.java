/*
 * Draws a textured window panel with an optional drop shadow, and manages two child lists: the
 * inherited elements, drawn unclipped on top, and elements_clip, which are shifted vertically by
 * offset_buttons and either scissor-clipped to a scroll area or shown only when fully inside the
 * window. Update runs UpdateScrolling before the base update, then handles the resize handle,
 * close button, click-to-front and keeping the window on screen. A scroll drag records
 * drag_y_start and moves offset_buttons live. On release, FixScrollMax clamps the offset, which is
 * then written into each clip child's y and reset to zero. Resize re-derives the scroll area and
 * clamp after any size change.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;

public class Window extends UIElement {

    /**
     * Marker id given to both the scroll area and the scroll bar so they can be told apart from
     * ordinary rects.
     */
    public static final int SCROLL_RECT_ID = Integer.MIN_VALUE;
    public Boolean mouse_over = false;

    public Boolean drop_shadow = true;

    public UIElement btn_close;
    public UIElement btn_resize;
    /**
     * Touch position, relative to the parent, at the frame the resize handle was first pressed;
     * the resize delta is measured from it.
     */
    public Vector2 mouse_down_first_pos_resize;
    public Vector2 mouse_down_this_pos_resize;
    public Boolean resizing = false;
    /**
     * Position and size captured when a resize starts; each resize frame recomputes from these
     * rather than adding up per-frame deltas.
     */
    public float x_start = 10;
    public float y_start = 10;
    public float height_start = 10;
    public float width_start = 10;
    public float min_width = 100;
    public float min_height = 100;
    /**
     * Size given to the constructor; GetScaleX/GetScaleY, SetScale and ResetScale all work
     * relative to it.
     */
    public float height_original = 10;
    public float width_original = 10;
    public Boolean scrolls = false;

    public Boolean disable_scrolls = false;
    float scroll_bar_width_percent = 0.1f;
    public UIElement scroll_bar;
    Boolean scroll_bar_active = false;
    public UIElement scroll_rect_valid;
    public static final float drag_delay = 0.5f;
    /**
     * -1 means no scroll drag is pending; otherwise it holds the touch y minus the offset that was
     * current when the drag began.
     */
    public float drag_y_start = -1;
    public float drag_timer = 0;

    public Boolean can_drag = true;
    /**
     * Live vertical offset added to every clip child while a scroll drag is in progress; it is
     * zero between drags.
     */
    public float offset_buttons = 0;
    /**
     * Holds the moveable flag from before scrolling or an active child suspended it, so it can be
     * restored on release.
     */
    Boolean moveable_before = false;
    public Boolean scrolling = false;
    /**
     * Dead zone in pixels a touch must travel vertically before scrolling starts, so taps on clip
     * children don't scroll.
     */
    public float min_distance_to_scroll = 10;

    public Boolean place_on_top = true;

    float scroll_rect_custom_padding_bottom = 0;
    float scroll_rect_custom_padding_top = 0;
    Boolean scroll_rect_custom = false;

    public ArrayList<UIElement> elements_clip;

    /**
     * Leaves elements_clip null; the non-scrolling branch of Render checks for that.
     */
    public Window() {

    }

    public Window(float _x, float _y, float _width, float _height){
        super(_x, _y, _width, _height);
        width_original = _width;
        height_original = _height;
        elements_clip = new ArrayList<UIElement>();
    }

    public Window(float _x , float _y, float _width, float _height, TextureRegion _tex){
        super(_x, _y, _width, _height, _tex);
        color = new Color(0.4f, 0.4f, 0.4f, 1);
        moveable = true;
        width_original = _width;
        height_original = _height;
        elements_clip = new ArrayList<UIElement>();
    }

    /**
     * Clip children get this window as parent, so offsets and percentages resolve against it.
     */
    public void AddElementClip(UIElement _new){
        elements_clip.add(_new);
        _new.parent = this;
    }

    public void RemoveElementClip(UIElement remove){
        elements_clip.remove(remove);
        remove.parent = null;
    }

    /**
     * Detaches every child before clearing, so none keeps a reference back to this window.
     */
    public void RemoveAllClip(){
        for(int i = 0; i < elements_clip.size(); i++){
            elements_clip.get(i).parent = null;
        }
        elements_clip.clear();
    }

    /**
     * The close button joins the regular elements, so it is neither clipped nor scrolled.
     */
    public void AddCloseBtn(UIElement close_btn){
        btn_close = close_btn;
        close_btn.SetDownScale(1.5f);
        add(close_btn);
    }

    /**
     * Puts the handle at the bottom-right corner (y = 0). Only the first handle set is added to
     * elements; a later call reassigns btn_resize without adding the new one.
     */
    public void SetResizeBtn(UIElement _btn){
        _btn.x = width - _btn.width;
        _btn.y = 0;
        if(btn_resize == null) add(_btn);
        btn_resize = _btn;
        _btn.SetDownScale(1.5f);
        mouse_down_first_pos_resize = new Vector2(0,0);
        mouse_down_this_pos_resize = new Vector2(0, 0);
        btn_resize.SetAnchor(UIElement.Anchor.RIGHT, Anchor.BOTTOM, 0, 0);
    }

    /**
     * Paddings are stored and used by UpdateScrollRect, which does nothing until SetScrolls(true)
     * has built the scroll area.
     */
    public void SetScrollsRect(float _bottom, float _top){
        scroll_rect_custom_padding_bottom = _bottom;
        scroll_rect_custom_padding_top = _top;
        scroll_rect_custom = true;
        UpdateScrollRect();
    }

    /**
     * The scroll area and bar are built once on first enable. Disabling before any enable
     * only clears the flags.
     */
    public void SetScrolls(Boolean _scrolls) {
        // Enabling also allows dragging, and the scroll bar stays hidden until
        // CheckIfNeedScrollBar finds the content taller than the area.
        if (_scrolls) {
            scrolls = true;
            if (scroll_rect_valid == null) {
                scroll_rect_valid = new UIElement(0, 0, width, height, (TextureRegion) null);
                scroll_rect_valid.id_int_rects = SCROLL_RECT_ID;
                scroll_rect_valid.ignore_self_down = true;
                add(scroll_rect_valid);
                UISolver.GetMinPossibleTouchableSize(0.025f, width);
                // The bar is 0.1 inch wide and twice that tall; it is not added to elements and
                // Render draws it separately.
                float scroll_bar_width = UISolver.GetPXFromInches(0.1f);
                float scroll_bar_height = scroll_bar_width * 2;
                Color col = new Color(1, 1, 1, 0.5f);
                scroll_bar = new UIElement(width - scroll_bar_width, scroll_rect_valid.height - scroll_bar_height, scroll_bar_width, scroll_bar_height, tex);
                scroll_bar.color = col;
                scroll_bar.id_int_rects = SCROLL_RECT_ID;
                scroll_bar_width_percent = width / width;
            }
            scroll_bar.visible = true;
            scroll_bar_active = true;
            can_drag = true;
            UpdateScrollRect();
        } else {
            scrolls = false;
            if (scroll_bar != null) scroll_bar.visible = false;
            scroll_bar_active = false;
            can_drag = false;
        }
    }

    /**
     * Without custom padding, the area is the window minus the strip above the close button and
     * the resize handle's height at the bottom. For example, height 400, btn_close.y 360 and a
     * 30-px handle give an area with y 30 and height 330. With padding, y is the bottom pad and
     * the height loses both pads.
     */
    public void UpdateScrollRect() {
        if (scroll_rect_valid != null) {
            scroll_rect_valid.x = 0;
            scroll_rect_valid.y = 0;
            scroll_rect_valid.width = width;
            scroll_rect_valid.height = height;
            if (scroll_rect_custom) {
                scroll_rect_valid.y = scroll_rect_custom_padding_bottom;
                scroll_rect_valid.height = height - (scroll_rect_custom_padding_bottom + scroll_rect_custom_padding_top);
            } else {
                if (btn_close != null) {
                    scroll_rect_valid.height = scroll_rect_valid.height - (height - btn_close.y);
                }
                if (btn_resize != null) {
                    scroll_rect_valid.height = scroll_rect_valid.height - (btn_resize.height);
                    scroll_rect_valid.y = scroll_rect_valid.y + btn_resize.height;
                }
            }
            // Puts the scroll bar back at the top-right of the area.
            scroll_bar.x = width - scroll_bar.width;
            scroll_bar.y = (scroll_rect_valid.y + scroll_rect_valid.height) - scroll_bar.height;
            CheckIfNeedScrollBar();
        }
    }

    /**
     * Measures the span of clip content with the live offset applied. The span starts from the
     * area's top edge for the lowest point and from 0 for the highest, so it always covers those.
     * The bar turns active only when the span exceeds the area's height.
     */
    public void CheckIfNeedScrollBar() {
        scroll_bar_active = false;
        float bottom_most = scroll_rect_valid.y + scroll_rect_valid.height;
        float top_most = 0;
        for (int i = 0; i < elements_clip.size(); i++) {
            float item_bot = (elements_clip.get(i).y) + offset_buttons;
            float item_top = (elements_clip.get(i).y + offset_buttons) + (elements_clip.get(i).height);
            if (item_bot < bottom_most) bottom_most = item_bot;
            if (item_top > top_most) top_most = item_top;
        }
        if (top_most - bottom_most > scroll_rect_valid.height) {
            scroll_bar_active = true;
        }
    }

    @Override
    public void Render(SpriteBatch _batch, float dt, float _x, float _y, CameraAdvanced cam) {
        if(!visible) return;
        float r_x = x + _x;
        float r_y = y + _y;
        // The shadow uses the same texture, 5 px larger on every side, in dark translucent grey.
        if(drop_shadow) {
            if (tex != null) {
                int spread = 5;
                _batch.setColor(0.1f, 0.1f, 0.1f, 0.3f);
                _batch.draw(tex, r_x - spread, r_y - spread, width + spread*2, height + spread*2);
            }
        }
        _batch.setColor(1,1,1,1);
        _batch.setColor(color);
        if(tex != null) {
            _batch.draw(tex, r_x, r_y, width, height);
        }
        _batch.setColor(1,1,1,1);

        if (scrolls) {
            // Flushing before pushing the scissor keeps the background and shadow from being
            // clipped.
            _batch.flush();

            Rectangle scissors = new Rectangle();
            Rectangle clippingArea = new Rectangle(r_x + scroll_rect_valid.x, r_y + scroll_rect_valid.y, scroll_rect_valid.width, scroll_rect_valid.height);
            // Converts the scroll area from window-relative to screen scissor coordinates through
            // the camera and the batch's transform.
            ScissorStack.calculateScissors(cam.camera, cam.x, cam.y, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, _batch.getTransformMatrix(), clippingArea, scissors);
            ScissorStack.pushScissors(scissors);

            //Render the clipped objects:
            for (int i = 0; i < elements_clip.size(); i++) {
                elements_clip.get(i).Render(_batch, dt, r_x, r_y + offset_buttons, cam);
            }
            for (int i = 0; i < elements_clip.size(); i++) {
                elements_clip.get(i).RenderText(_batch, dt, r_x, r_y + offset_buttons, cam);
            }
            // Clipped draws must be flushed while the scissor is still pushed; an
            // IllegalStateException from popping is swallowed.
            _batch.flush();
            try {
                ScissorStack.popScissors();
            } catch (IllegalStateException e) {
            }
        }
        else {
            if(elements_clip != null) {
                for (int i = 0; i < elements_clip.size(); i++) {
                    // Without scrolling, a clip child is drawn only if its bottom-left corner and
                    // its top-right corner (less 1 px) both lie inside the window, so a child
                    // partly outside is skipped entirely.
                    if (contains(elements_clip.get(i).x + r_x, elements_clip.get(i).y + r_y + offset_buttons) &&
                            contains(elements_clip.get(i).x + r_x + elements_clip.get(i).width, (elements_clip.get(i).y + r_y + offset_buttons + elements_clip.get(i).height) - 1)) {
                        elements_clip.get(i).Render(_batch, dt, r_x, r_y + offset_buttons, cam);
                    }
                }
                for (int i = 0; i < elements_clip.size(); i++) {
                    if (contains(elements_clip.get(i).x + r_x, elements_clip.get(i).y + r_y + offset_buttons) &&
                            contains(elements_clip.get(i).x + r_x + elements_clip.get(i).width, (elements_clip.get(i).y + r_y + offset_buttons + elements_clip.get(i).height) - 1)) {
                        elements_clip.get(i).RenderText(_batch, dt, r_x, r_y + offset_buttons, cam);
                    }
                }
            }
        }

        // Regular elements and the scroll bar are drawn after the clip children, so they sit on
        // top and are never clipped.
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).Render(_batch, dt, r_x, r_y, cam);
        }

        if (scroll_bar_active) {
            scroll_bar.Render(_batch, dt, r_x, r_y, cam);
        }
    }

    @Override
    public void RenderText(SpriteBatch _batch, float dt, float _x, float _y, CameraAdvanced cam) {
        if(!visible) return;
        super.RenderText(_batch, dt, _x, _y, cam);

        // A disabled window gets a half-transparent black layer over its text.
        if(disabled) {
            float r_x = x + _x;
            float r_y = y + _y;
            _batch.setColor(0.0f, 0.0f, 0.0f, 0.5f);
            _batch.draw(tex, r_x, r_y, width, height);
            _batch.setColor(1, 1, 1, 0.5f);
        }
    }

    @Override
    public void ModXY(float _x, float _y){
        x+= _x;
        y += _y;
    }

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float dt, float parent_x, float parent_y){
        if(!visible) return;
        // While disabled, only first-touch MouseDown is passed on for up to 10 pointers; children,
        // scrolling and resizing are skipped.
        if(disabled) {
            for (int i = 0; i < 10; i++) {
                if (Gdx.input.isTouched(i)) {
                    float touch_x = cam.GetTouchPointX(i) - parent_x;
                    float touch_y = cam.GetTouchPointY(i) - parent_y;
                    if (cam.mouse_down_first[i]) {
                        MouseDown(touch_x, touch_y, i);
                    }
                }
            }
            return;
        }
        // Scrolling runs before the base update so that the moveable flag it suspends is already
        // in effect when dragging is handled.
        UpdateScrolling(keyboard, cam, dt, parent_x, parent_y);

        super.Update(keyboard, cam, dt, parent_x, parent_y);

        if(btn_resize != null){
            if(btn_resize.down){
                int finger = btn_resize.GetFirstFingerDown();
                float touch_x = cam.GetTouchPointX(finger) - parent_x;
                float touch_y = cam.GetTouchPointY(finger) - parent_y;
                // On the first frame of the press the start state is captured;
                // mouse_down_this_pos_resize keeps the size at that moment.
                if(cam.mouse_down_first[finger]) {
                    LOG.d("btn resize down!");
                    active = true;
                    mouse_down_first_pos_resize.x = touch_x;
                    mouse_down_first_pos_resize.y = touch_y;
                    mouse_down_this_pos_resize.x = width;
                    mouse_down_this_pos_resize.y = height;
                    resizing = true;
                    x_start = x;
                    y_start = y;
                    height_start = height;
                    width_start = width;
                }
                if(resizing) {
                    // The handle sits at the bottom, so the top edge stays put. For example, with
                    // y_start 100, height_start 300 and the touch moved 20 px down (delta -20), y
                    // becomes 80 and height 320, keeping y + height at 400.
                    width = width_start + ((touch_x - mouse_down_first_pos_resize.x));
                    float temp_y = y;
                    y = y_start + ((touch_y - mouse_down_first_pos_resize.y));
                    height = height_start - ((touch_y - mouse_down_first_pos_resize.y));
                    if (width < min_width) {
                        width = min_width;
                    }
                    // Clamping the height also brings back the previous frame's y, so the top edge
                    // doesn't move. The width clamp needs no such step because x never changes
                    // here.
                    if (height < min_height) {
                        height = min_height;
                        y = temp_y;
                    }
                    Resize();
                }
            } else {
                if(resizing) {
                    LOG.d("Window: NO LONGER RESIZING WINDOW!!!");
                    resizing = false;
                }
            }
        }

        if(btn_close != null){
            if(btn_close.Clicked()){
                SetVisible(false);
            }
        }

        if(Clicked()) {
            LOG.d("Window clicked!!!, ui_type: " + ui_type);
            // Only GROUP-type windows with place_on_top come to the front of their siblings when
            // clicked.
            if (ui_type == UIElement.UIType.GROUP) {
                if (place_on_top) {
                    PlaceOnTopOfSiblings();
                }
            }
        }

        // Clamped only while the user drags or resizes, not when the position is set in code.
        if(dragging || resizing){
            KeepOnScreen(cam);
        }
    }

    @Override
    public void SetVisible(Boolean _visible){
        super.SetVisible(_visible);
    }

    /**
     * Tracks up to 10 pointers. If several are down, the last one checked sets touch_x/touch_y. A
     * pointer that was already down is followed only once a scroll drag has begun.
     */
    public void UpdateScrolling(KeyboardAdvanced keyboard, CameraAdvanced cam, float dt, float parent_x, float parent_y){
        if(scrolls) {
            Boolean valid = false;
            float touch_x = -1;
            float touch_y = -1;
            Boolean touching = false;
            for (int i = 0; i < 10; i++) {
                if (Gdx.input.isTouched(i)) {
                    if(cam.mouse_down_first[i]){
                        touch_x = cam.GetTouchPointX(i) - parent_x;
                        touch_y = cam.GetTouchPointY(i) - parent_y;
                        MouseDown(touch_x, touch_y, i);

                    } else {
                        if(drag_y_start != -1){
                            touch_x = cam.GetTouchPointX(i) - parent_x;
                            touch_y = cam.GetTouchPointY(i) - parent_y;
                        }
                    }
                    touching = true;
                }
            }
            if(touching) valid = true;

            // Clip children are updated only when no window drag or scroll drag is pending, so
            // touches that scroll don't also act on them.
            if(!dragging & drag_y_start == -1) {
                for (int i = 0; i < elements_clip.size(); i++) {
                    elements_clip.get(i).Update(keyboard, cam, dt, parent_x + x, parent_y + y + offset_buttons);
                    if(touching) {
                        // While touching, a child outside the scroll area loses down/active, so
                        // hidden children can't be pressed.
                        if (!scroll_rect_valid.OverlapsEither(elements_clip.get(i))) {
                            elements_clip.get(i).down = false;
                            elements_clip.get(i).active = false;
                        }
                    }
                    // An active child makes the window active and stops it moving, remembering the
                    // earlier moveable value.
                    if (elements_clip.get(i).active) {
                        if (moveable) moveable_before = moveable;
                        active = true;
                        moveable = false;
                    }
                }
            }

            if(valid){
                // A touch inside the scroll area starts a scroll drag and blocks moving the
                // window. Subtracting the current offset lets a drag resume smoothly.
                if(touch_y != -1 && !dragging){
                    if (scroll_rect_valid.ContainsWithParentsOffset(touch_x, touch_y)) {
                        if (moveable) moveable_before = moveable;
                        moveable = false;
                        dragging = false;
                        if(drag_y_start == -1){
                            drag_y_start = touch_y - offset_buttons;
                        }
                    }
                }
            }

            if(disable_scrolls){
                drag_y_start = -1;
            }

            if (drag_y_start != -1){
                if(touch_y != -1){
                    // Dead zone example: with min_distance_to_scroll 10 and drag_y_start 100, a
                    // touch at 108 does nothing, while one at 115 starts scrolling with
                    // offset_buttons 15.
                    if(!scrolling) {
                        float diff = touch_y - drag_y_start;
                        if (diff > min_distance_to_scroll || diff < -min_distance_to_scroll) {
                            scrolling = true;
                            offset_buttons = touch_y - drag_y_start;
                        }
                    } else {
                        offset_buttons = touch_y - drag_y_start;
                    }
                } else {
                    drag_y_start = -1;
                    moveable = moveable_before;
                    FixScrollMax(); //Checks the top-most and bottom-most children and positions them properly.
                    // The clamped offset is written into each child's y so that offset_buttons can
                    // return to zero. For example, an offset of 50 and a parent height of 500
                    // lower a TOP-anchored child's parent_per_y by 0.1.
                    for(int i = 0; i < elements_clip.size(); i++){
                        if(elements_clip.get(i).anchor_y == Anchor.TOP){
                            elements_clip.get(i).parent_per_y -= offset_buttons / elements_clip.get(i).parent.height; //Fix % offsets for top-anchored children in the clip area.
                        }
                        elements_clip.get(i).y += offset_buttons;
                    }
                    offset_buttons = 0;
                }
            }
        }
        else {
            // Without scrolling, only clip children lying fully inside the window receive updates,
            // matching the visibility rule in Render.
            if(elements_clip != null){
                for(int i = 0; i < elements_clip.size(); i++){
                    if(contains(elements_clip.get(i).x + parent_x + x, elements_clip.get(i).y + parent_y + y + offset_buttons) &&
                        contains(elements_clip.get(i).x + parent_x + x + elements_clip.get(i).width, (elements_clip.get(i).y + parent_y + y + offset_buttons + elements_clip.get(i).height) - 1)) {
                        elements_clip.get(i).Update(keyboard, cam, dt, parent_x + x, parent_y + y + offset_buttons);
                    }
                }
            }
        }
        // Scrolling stays set only while the window itself is held down.
        if(!down) scrolling = false;
    }

    /**
     * Measures the content bounds with the live offset and moves offset_buttons so the content
     * fits the scroll area, then sets the scroll bar's y.
     */
    public void FixScrollMax() {
        float bottom_most = scroll_rect_valid.y + scroll_rect_valid.height;
        float top_most = 0;
        for (int i = 0; i < elements_clip.size(); i++) {
            float item_bot = (elements_clip.get(i).y) + offset_buttons;
            float item_top = (elements_clip.get(i).y + offset_buttons) + (elements_clip.get(i).height);
            if (item_bot < bottom_most) bottom_most = item_bot;
            if (item_top > top_most) top_most = item_top;
        }

        // The content top is below the area top and the content overflows the bottom, so it is
        // aligned to the top. For example, with the area at y 20, height 200 (top 220) and content
        // -50..180, offset is -40 and offset_buttons grows by 40, giving -10..220.
        if(top_most < scroll_rect_valid.y + scroll_rect_valid.height && bottom_most < scroll_rect_valid.y) {
            float offset = top_most - (scroll_rect_valid.y + scroll_rect_valid.height);
            offset_buttons -= offset;
            LOG.d("offset1 from top button to top of scroll list: " + offset + ", top_most: " + top_most);
            scroll_bar.y = (scroll_rect_valid.y + scroll_rect_valid.height) - scroll_bar.height;
        }
        else if(bottom_most > scroll_rect_valid.y && top_most > scroll_rect_valid.y + scroll_rect_valid.height){
            float item_height = top_most - bottom_most;
            LOG.d("Window item height: " + item_height + ", scroll_rect_valid: " + scroll_rect_valid.height);
            if(item_height < scroll_rect_valid.height) {
                float offset = top_most - (scroll_rect_valid.y + scroll_rect_valid.height);
                offset_buttons -= offset;
                LOG.d("offset2 from top button to top of scroll list: " + offset + ", top_most: " + top_most);
                scroll_bar.y = (scroll_rect_valid.y + scroll_rect_valid.height) - scroll_bar.height;
            } else {
                float offset = bottom_most - scroll_rect_valid.y;
                offset_buttons -= offset;
                LOG.d("offset3 from top button to top of scroll list: " + offset + ", bottom_most: " + bottom_most);
                scroll_bar.y = scroll_rect_valid.y;
            }
        }
        else {
            // Otherwise the bar is placed in proportion to how far the content has scrolled. For
            // example, with the area at y 20, height 200, a 40-px bar and content -30..270, offset
            // is 100 and calc is 1 - 50/100 = 0.5. The bar y is 180 - 160 * 0.5 = 100.
            float offset = (top_most - bottom_most) - scroll_rect_valid.height;
            scroll_bar.y = (scroll_rect_valid.y + scroll_rect_valid.height) - scroll_bar.height;
            float calc = 1 - ((scroll_rect_valid.y - bottom_most) / offset);
            // calc is capped at 1 so the bar can't go below the bottom of the area.
            if(calc > 1) calc = 1;
            scroll_bar.y -= ((scroll_rect_valid.height) - scroll_bar.height) * calc;
        }
    }

    /**
     * A ratio of 1 means the window still has its constructor size.
     */
    public float GetScaleX(){
        return width / width_original;
    }

    public float GetScaleY(){
        return height / height_original;
    }

    public void ResetScale(){
        width = width_original;
        height = height_original;
        Resize();
    }

    public void SetScale(float _x, float _y){
        LOG.d("window: setting scale x, y: " + _x + ", " + _y);
        width = width_original * _x;
        height = height_original * _y;
        Resize();
    }

    /**
     * Keeps at least 10% of the camera's width and height with the window in view. For example,
     * with cam.width 1000, width 200 and x -150, the right edge is at 50, below 100, so x becomes
     * -100. An x above 900 is clamped to 900.
     */
    public void KeepOnScreen(CameraAdvanced cam) {
        if(x + width < cam.width * 0.10f){
            x = (cam.width * 0.10f) - width;
        }
        else if(x > cam.width * 0.90f){
            x = cam.width * 0.90f;
        }
        if(y + height < cam.height * 0.10f){
            y = (cam.height * 0.10f) - height;
        }
        else if(y > cam.height * 0.90f){
            y = cam.height * 0.90f;
        }
    }

    @Override
    public void Resize() {
        // After the base resize, the scroll area is recomputed and the content clamped again, so a
        // smaller window can't leave it out of range.
        super.Resize();
        if(scrolls) {
            UpdateScrollRect();
            FixScrollMax();
        }
        for (int i = 0; i < elements_clip.size(); i++) {
            elements_clip.get(i).Resize();
        }
    }
}
