/*
 * Shows a vertically scrolling list of UI items clipped to its own bounds, with touch dragging,
 * fling inertia, tap selection, long-press item dragging and an optional draggable scroll bar.
 * Scrolling never moves the list itself: every item's y is shifted by the same amount, item 0 sits
 * highest and each later item is stacked below its predecessor with padding between them.
 * Update(keyboard, ...) must run once per frame. It reads touches from the camera, selects items,
 * and either moves the items with the finger or, after release, hands off to Update(delta) for
 * inertia. CorrectList is the shared clamp that most movement paths end with, and it also re-syncs
 * the scroll bar and item visibility.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;

public class ScrollList extends UIElement
{
    /**
     * Scrollable children in display order, kept alongside the base class child list; index 0 is
     * the top row.
     */
    public ArrayList<UIElement> items;
    /**
     * Touch y sampled every last_mouse_pos_delay seconds while the list is dragged; the release
     * position minus this gives the fling velocity. Zero means no sample has been taken.
     */
    public float last_mouse_pos = 0.0f;
    public UIElement scroll_bar;
    public UIElement highlight;
    /**
     * Touch y seen on the previous dragged frame, or -1 when no drag delta should be applied on
     * the next frame.
     */
    public float down_start = -1.0f;
    /**
     * Touch y when the current press began; tap tolerance and row cancellation are measured from
     * it.
     */
    public float down_original;
    public float prev_mod;
    /**
     * Fling speed added to every item's y on each inertia step.
     */
    public float vel;
    public Boolean canceled_items_down = false;

    public int finger_num_last = -1;

    /**
     * Multiplier applied to vel on each inertia step, so 5 becomes 4.9, then 4.802, and so on.
     */
    public float friction = 0.98f;

    /**
     * The timer accumulates frame delta while dragging; when it passes the delay, the current
     * touch y is stored in last_mouse_pos.
     */
    public float last_mouse_pos_timer = 0, last_mouse_pos_delay = 0.2f;

    /**
     * Index of the selected item in items, or -1 for none.
     */
    public int selected = -1;
    /**
     * Index of the last double-clicked item, kept until DoubleClickedElement reads and clears it.
     */
    public int double_clicked_element = -1;
    public float padding = 5;

    public Boolean highlight_item = false;

    public TextureRegion tex_highlight;
    public Color highlight_color;
    public Color highlight_color_original;

    public Vector2 highlight_offset;
    private Vector2 highlight_dims;
    public Vector2 highlight_dims_percent;

    public Boolean scroll_bar_active = false;

    float x_parent = 0, y_parent = 0;
    public Boolean top_aligned = true; // If the vertical alignment is top or bottom

    /**
     * Span from the top of item 0 down to the bottom y of the last item. For example, three
     * 40-high rows with padding 5 give 40*3 + 5*2 = 130.
     */
    float total_element_height = 0;

    // when set, a clicked item keeps its clicked flag so the caller can handle the click
    public Boolean DONT_HANDLE_CLICKS = false;

	float scroll_bar_width_percent = 0.1f;

    /**
     * Touch y when a possible long-press on an item began, or -1 when none is being timed.
     */
    public float item_drag_y_start = -1;
    /**
     * Seconds the current item press has been held without moving past the cancel distance.
     */
    public float item_drag_timer = 0; 
	public static final float item_drag_delay = 0.5f;

    /**
     * Index of the item that was long-pressed long enough to start dragging, or -1.
     */
    public int dragging_item = -1;
    int item_down;
    float item_down_start;

    public float dragging_cancel_row_percent = 0.25f; //Distance before we say we aren't dragging for nothing
	public float dragging_cancel_row_amnt = -1; //Distance before we say we aren't dragging for nothing

	public Boolean can_drag = true;
    public Boolean selection_changed = false;
    public Boolean item_clicked = false;

    public ScrollList()
    {
    }
    public ScrollList(float x, float y, float width, float height)
    {
        super(x, y, width, height);

		this.moveable = false;

        padding = 5; 
		// Padding is divided by the screen scale, so with Game.SCREEN_SCALE_Y of 2 the 5-unit gap
		// becomes 2.5.
		padding /= Game.SCREEN_SCALE_Y;

        Reset();

        touchPoint = new Vector3();
    }
    public ScrollList(float x, float y, float width, float height, TextureRegion region)
    {
        super(x, y, width, height, region);
		this.moveable = false;

        padding = 5;
		padding /= Game.SCREEN_SCALE_Y;

        Reset();

        touchPoint = new Vector3();
    }

    public ScrollList(Rectangle rect)
    {
        super(rect);
    }

    /**
     * Creates the highlight element and records its size both as absolute values and as fractions
     * of the list size, so Resize can scale it with the list.
     */
    public void SetHighlight(TextureRegion tex, Color color, float width, float height)
    {
        highlight = new UIElement(0, 0, width, height, tex);
        highlight.color = color;

        highlight_dims = new Vector2(width, height);
        highlight_dims_percent = new Vector2(width / this.width, height / this.height);
    }

    public void SetScrollBar(TextureRegion tex, float width, float height, Color color)
    {
        // With y pointing up, the bar starts in the top-right corner of the list. The items list
        // must already exist here, because its size is checked below.
        this.scroll_bar = new UIElement(this.width - width, this.height - height, width, height, tex);
        this.scroll_bar.color = color;
        this.scroll_bar.name = "ScrollList: scroll bar";

        if (items.size() > 0)
            scroll_bar_active = true;

        // Stored as a fraction so Resize can recompute the bar width from the new list width.
        scroll_bar_width_percent = width / this.width;
    }

    @Override
    public void BasicSetup()
    {
        super.BasicSetup();
        items = new ArrayList<UIElement>();
    }

    /**
     * Keeps the bar flush with the right edge, and shows it only when a bar exists and the content
     * is taller than the list.
     */
    public void SetWidth(float width)
    {
        this.width = width;

        if (this.scroll_bar != null)
            this.scroll_bar.x = this.width - this.scroll_bar.width;

        scroll_bar_active = false;
        if (this.scroll_bar != null && this.total_element_height > this.height)
            scroll_bar_active = true;
    }

    /**
     * Drops all items and base children and clears scroll, selection and drag state, leaving an
     * empty list with the scroll bar hidden.
     */
    public void Reset()
    {
        items = new ArrayList<UIElement>();

        //make sure to clear the base elements list
        this.elements = new ArrayList<UIElement>();

        down_start = -1.0f;
        down_original = -1.0f;
        prev_mod = -1.0f;
        selected = -1;

        last_mouse_pos_timer = last_mouse_pos_delay;

        this.scroll_bar_active = false;
        this.ignore_only_children = true;
        dragging_item = -1;
    }

    /**
     * Clears every piece of per-press state after a release, or when an item is removed mid-press.
     * This lets the next press start a fresh drag, tap and long-press check.
     */
    public void ResetMouseStuff()
    {
        active = false;
        down = false;
        down_start = -1;
        down_original = -1;

        canceled_items_down = false;
        finger_num_last = -1;

        last_mouse_pos_timer = 0;
        last_mouse_pos = 0;

        dragging_item = -1;
        item_drag_timer = 0;
        can_drag = true;
        item_drag_y_start = -1;
    }

    /**
     * Per-frame input handling. It works in four stages: it rejects presses that began outside the
     * list, processes item clicks, double clicks and long presses, drives the scroll bar, and
     * finally either drags the items with the finger or, once released, starts and runs fling
     * inertia.
     */
    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float x, float y)
    {
        if (disabled)
            return;

        // reset selection
        this.selection_changed = false;
        this.item_clicked = false;

        // The base Update may set down; comparing against this value detects the first frame of a
        // press.
        Boolean was_down = down;

        super.Update(keyboard, camera, delta, x, y);

		//we check if our first down was actually on this element before handling any scroll/click events
		if (down && !was_down)
		{
			// The touch is made relative to the parent offset before testing, because this.x and
			// this.y are relative to the parent.
			int finger_num = GetFirstFingerDown();

			float x_temp = camera.GetTouchPointX(finger_num) - x;
			float y_temp = camera.GetTouchPointY(finger_num) - y;

			Rectangle rect = new Rectangle(this.x, this.y, this.width, this.height);
			if (!rect.contains(x_temp, y_temp))
				down = false;
		}

        // Remembered for later use outside this frame's call, for example by code that needs the
        // list's absolute position.
        this.x_parent = x;
        this.y_parent = y;

        int last_selected = -1;
        for (int c = 0; c < items.size(); c++)
        {
            if (items.get(c).DoubleClicked())
            {
                LOG.d("Scroll list: double clicked on element :" + c);
                this.double_clicked_element = c;
            }

            // Clicks are checked before the release branch at the end calls ResetMouseStuff. On
            // the release frame, finger_num_last still holds the finger from the last down frame.
            if (items.get(c).Clicked() && finger_num_last != -1)
            {
                // A click only counts as a tap if the finger ended within a quarter of the item's
                // height of where the press started. For a 40-high row, a 9-unit movement selects
                // it but a 12-unit scroll does not.
                float diff = down_original - camera.GetTouchPointY(finger_num_last);

                float tol = items.get(c).height * 0.25f;

                LOG.d("Element on scroll list diff: " + diff + ", height: " + items.get(c).height + ", down_start: " + down_start);

                if (diff < tol && diff > -tol)
                {
                    last_selected = selected;

                    //TODO: MAKE DOWN START CHECKING ALL POINTS!
                    item_down = c;
    
                    LOG.d("Element on scroll list clicked: " + c);
    
                    // With DONT_HANDLE_CLICKS, the item's clicked flag is set again after this
                    // check, so the caller can still read it.
                    if (DONT_HANDLE_CLICKS)
                        items.get(c).clicked = true;
    

                    this.item_clicked = true;
                    if (item_down != selected)
                    {
                        if (selected > -1 && selected < items.size())
                        {
                            items.get(selected).selected = false;
                            
                        }

                        selected = item_down;
                        this.selection_changed = true;
                        items.get(selected).selected = true;
                    }

                    // type 2 is an expandable element
                    if (items.get(selected).type == EXPANDABLE)
                    {
                        // have all expandible_elements except selected close() quick
                        for (int i=0; i < items.size(); i++)
                        {
                            // Each other expandable item is closed immediately, so only the
                            // selected one can remain open when it receives OnClicked. Items typed
                            // EXPANDABLE are cast to ExpandableElement.
                            if (items.get(i).type == EXPANDABLE && i != selected)
                            {
                                ((ExpandableElement) items.get(i)).CloseQuick();
                            }
                        }

                        // OnClicked expandable element
                        ((ExpandableElement) items.get(selected)).OnClicked();
                    }

                    // Change highlighted element if highlight present and nothing was selected before
                    if (last_selected == -1 && this.highlight_color != null)
                    {
                        // On a first selection the item's own colour is saved and replaced by
                        // highlight_color. Later selections swap colours after the loop instead.
                        highlight_color_original = items.get(selected).color;
                        items.get(selected).color = highlight_color;
                    }
                }
            }

            // Long-press detection. A held item becomes dragging_item once it has been held for
            // item_drag_delay seconds without moving vertically past dragging_cancel_row_amnt.
            if (can_drag && items.get(c).down)
            {
                int finger_num = items.get(c).GetFirstFingerDown();

                float x_temp = camera.GetTouchPointX(finger_num) - x - this.x;
                float y_temp = camera.GetTouchPointY(finger_num) - y - this.y;

                Boolean fail = false;
                // A press whose touch lies outside the list bounds while camera.mouse_down_first
                // is set for that finger no longer counts as down for the item.
                if (camera.mouse_down_first[finger_num] && !this.contains(this.x + x_temp, this.y + y_temp))
                {
                    fail = true;
                    items.get(c).down = false;
                }

                if (!fail && items.get(c).contains(x_temp, y_temp))
                {
                    // The start y is captured only once per press, so drag_amnt is measured from
                    // where the long-press began.
                    if (this.item_drag_y_start == -1)
                        item_drag_y_start = camera.GetTouchPointY(finger_num);

                    float drag_amnt = this.item_drag_y_start - camera.GetTouchPointY(finger_num);
                    
                    // Cached on first use from whichever item is pressed: 0.25 of a 40-high row
                    // gives 10 units.
                    if (this.dragging_cancel_row_amnt == -1)
                        this.dragging_cancel_row_amnt = this.dragging_cancel_row_percent * items.get(c).height;

                    // Moving past the distance in either direction disables long-press for the
                    // rest of the press; ResetMouseStuff turns it back on.
                    if (drag_amnt > this.dragging_cancel_row_amnt || drag_amnt < -this.dragging_cancel_row_amnt)
                    {
                        can_drag = false;
                    }
                    else
                    {
                        // Accumulates real seconds, so a 0.5 s hold needs about 30 frames at 60
                        // fps.
                        this.item_drag_timer += delta;
                        if (this.item_drag_timer > ScrollList.item_drag_delay)
                        {
                            this.dragging_item = c;
                            this.can_drag = false;
                        }
                    }
                }
            }

            // need to update height depending on state of expandable_elements
            if (items.get(c).dims_changed)
                ElementHeightChanged();
        }

        // have selected element actually have highlight pass through
        if (last_selected != -1 && this.highlight_color != null)
        {
            // The previous item gets its saved colour back before the new item's colour is saved
            // and replaced. This way only one item shows highlight_color at a time.
            if (this.highlight_color_original != null)
                items.get(last_selected).color = highlight_color_original;

            this.highlight_color_original = items.get(selected).color;
            items.get(selected).color = highlight_color;
        }

        Boolean scroll_bar_down = false;

        // While the bar is pressed, the items are positioned from the bar; otherwise the bar is
        // positioned from the items further down.
        if (scroll_bar_active)
        {
            // The bar is a child of the list, so it is updated with the list's absolute offset.
            scroll_bar.Update(keyboard, camera, delta, this.x + x, this.y + y);

            if (scroll_bar.down)
            {
                scroll_bar.active = true;

        		if (scroll_bar.active)
                {
                    scroll_bar_down = true;
            		// The touch is converted into list-local coordinates before it moves the bar.
            		ScrollBarActive(camera.GetTouchPointX(scroll_bar.finger_num_down_if_only_one) - (this.x + x), camera.GetTouchPointY(scroll_bar.finger_num_down_if_only_one) - (this.y + y));
                }
                else
                    ScrollBarInActive();
            }
        }

        // While pressed, the finger is remembered so the release frame can still read its position
        // for the click tolerance and the fling.
        if (down)
        {
            finger_num_last = GetFirstFingerDown();

            int finger_num = GetFirstFingerDown();

            // While the list is dragged and the bar is not, the bar follows the list position.
            // This only happens when scroll_bar has been set.
            if (scroll_bar != null && !scroll_bar.down)
                ScrollBarInActive();

            if (!scroll_bar_down)
            {
                // update normally
                if (down_start != -1)
                {
                    // Each item moves by the finger's change since the last frame. If down_start
                    // was 300 and the touch is now 320, diff is -20 and every item rises by 20.
                    float diff = down_start - camera.GetTouchPointY(finger_num);

                    for (int c = 0; c < items.size(); c++)
                    {
                        items.get(c).y -= diff;
                    }
                }

                down_start = camera.GetTouchPointY(finger_num);

                if (down_original == -1)
                    down_original = down_start;

                // check if down_start is far enough to cancel the finding of which item is down
                if (items.size() > 0 && !canceled_items_down)
                {
                    // Once the finger has moved more than one row height (taken from item 0) from
                    // the press start, all item presses are cancelled once per press. A scroll
                    // therefore never ends as a click.
                    float diff = down_original - camera.GetTouchPointY(finger_num);

                    // if distance dragged > one row cancel items down
                    if (diff > items.get(0).height || diff < -items.get(0).height)
                    {
                        canceled_items_down = true;
                        for (int c = 0; c < items.size(); c++)
                            items.get(c).down = false;
                    }
                }

                // see if we should store the position
                if (last_mouse_pos_timer > last_mouse_pos_delay)
                {
                    // The sample is refreshed at most once per last_mouse_pos_delay, so the fling
                    // reflects roughly the last 0.2 s of movement.
                    last_mouse_pos = down_start;
                    last_mouse_pos_timer = 0;
                }
                else
                    last_mouse_pos_timer += delta;
            }

            // reset show all items
            SetElementsVisible();
        }
        else
        {
            // down_start is not -1 only if the list itself was being dragged. A tap that never
            // reached the drag branch, or a scroll-bar drag (which resets it), starts no fling.
            if (down_start != -1)
            {
                CorrectList();

                // Release y minus the last sample, divided by 12, gives the per-step velocity.
                // Releasing at 260 after a sample at 200 gives vel 5, which friction reduces below
                // 1 after about 80 inertia steps.
                float diff = camera.GetTouchPointY(finger_num_last) - last_mouse_pos;
                LOG.d("Diff Y: " + diff);

                if (last_mouse_pos != 0)
                    vel = diff / 12;
            }

            // Inertia runs only while not pressed, and it runs on the release frame itself.
            ResetMouseStuff();

            Update(delta);
        }
    }

    /**
     * Programmatically selects an index, undoing the highlight and selected flag on the previous
     * item and applying them to the new one. With a highlight colour set, the index must be valid.
     */
    public void SelectItem(int item)
    {
        if (this.selected > -1 && this.selected < items.size())
        {
            items.get(selected).selected = false;
            if (this.highlight_color != null && highlight_color_original != null)
                items.get(selected).color = highlight_color_original;
        }
        this.selected = item;
        this.selection_changed = true;
        if (this.selected > -1)
            items.get(selected).selected = true;
        if (this.highlight_color != null)
        {
            highlight_color_original = items.get(selected).color;
            items.get(selected).color = highlight_color;
        }
    }

    /**
     * The selected flag and colour are restored only when a highlight colour is set; otherwise
     * only the index is cleared.
     */
    public void UnselectItems()
    {
        if (selected != -1)
        {
            if (this.highlight_color != null)
            {
                items.get(selected).color = highlight_color_original;
                items.get(selected).selected = false;
            }
        }
        this.selected = -1;
    }

    /**
     * Positions the bar under the finger and derives the list scroll from it. The bar is centred
     * on the touch and clamped inside the list, then items are laid out from that fraction.
     */
    public void ScrollBarActive(float x_, float y_)
    {
        float center = scroll_bar.height * 0.5f;

        scroll_bar.y = y_ - center;

        if (scroll_bar.y < 0)
            scroll_bar.y = 0;
        else if (scroll_bar.y + scroll_bar.height > this.height)
            scroll_bar.y = this.height - scroll_bar.height;

        // pos is 1 when the bar touches the bottom and 0 when it is at the top.
        float mult = (this.height - scroll_bar.height);
        float pos = 1 - scroll_bar.y / mult;

        // Clears drag and fling state so the list branch applies no stale delta and no inertia
        // runs after a bar drag. The timer is set past its delay so the next list drag stores a
        // sample immediately.
        prev_mod = -1;
        down_start = -1;
        vel = 0;

        last_mouse_pos_timer = last_mouse_pos_delay + 1;

        // Negative when content overflows. With height 400 and content 1000, space is -600, so the
        // bar at the bottom (pos 1) lifts item 0 by 600 and shows the end of the list.
        float space = this.height - total_element_height;

        //now lets position all the elements correctly
        float y_space = this.padding;
        for (int c = 0; c < items.size(); c++)
        {

            // Only item 0 is placed from pos; each following item is stacked below its predecessor
            // with padding.
            if (c == 0)
                items.get(c).y = (this.height - items.get(c).height) - space * pos;
            else
                items.get(c).y = items.get(c - 1).GetY() - y_space - items.get(c).height ;

        }

        CorrectList();
    }

    //This function takes the position of the list and independently of if it needs a scroll bar or does not it will adjust the scroll bar according to
    //where abouts the list is in the GUI
    public void ScrollBarInActive()
    {
        // Inverse of ScrollBarActive: maps the current list scroll to a bar position. It expects
        // scroll_bar to have been set.
        if (this.items.size() > 0)
        {
            float start = this.height - items.get(0).height;
            float dif = items.get(0).y - start;

            //1 is top, 0 is bottom, from here pos it calculated where the scoll bar should be
            float max_dif = this.total_element_height - this.height;
            // dif is how far item 0 has risen above its resting top position. With content 1000 in
            // a 400-high list, max_dif is 600, so a 300 rise gives pos 0.5, and a 100-high bar
            // sits at y 150.
            float pos = 1 - dif / max_dif;
                
            if (pos > 1)
                pos = 1;
            else if (pos < 0)
                pos = 0;

            // The result is clamped so that overscroll never pushes the bar outside the list.
            scroll_bar.y = pos * (this.height - scroll_bar.height);
        }
    }

    /**
     * One inertia step: it shifts all items by vel and then decays it. The fling stops when vel
     * falls below 1 in magnitude or when CorrectList had to clamp the list at an end.
     */
    public void Update(float delta)
    {
        if (vel != 0)
        {
            // update normally
            for (int c = 0; c < items.size(); c++)
                items.get(c).y += vel;

            // reduce velocity
            vel = vel * friction;

            if (vel < 1 && vel > -1)
                vel = 0;

            if (CorrectList())
                vel = 0;
        }
    }

    /**
     * An item is hidden when its y is above the list's top edge minus padding, or when its top is
     * at or below 0. Otherwise it is shown.
     */
    public void SetElementsVisible()
    {
        for (int c = 0; c < items.size(); c++)
        {
            items.get(c).visible = true;

            //Is it above the window
            if (items.get(c).y > this.y + this.height - padding)
                items.get(c).visible = false;
            else if (items.get(c).y + items.get(c).GetHeight() <= 0)
                items.get(c).visible = false;
        }
    }

    /**
     * Appends an item below the current last one. The list is put in NORMAL mode, which tells the
     * removal methods to search the base elements list.
     */
    public void AddItem(UIElement item)
    {
        // Must match how items were added, since RemoveItem and RemoveFirstItem search elements or
        // elements_group based on this value.
        this.ui_type = UIElement.UIType.NORMAL;

        if (this.items.size() == 0)
        {
            down_start = -1;
            vel = 0;
            last_mouse_pos_timer = last_mouse_pos_delay + 1;
        }

        float y_space = this.padding;
        // The first item rests with its top at the list's top edge; each later item goes one
        // padding below the previous item's bottom.
        if (this.items.size() == 0)
            item.y = this.height - item.height;
        else
        {
            //lets move this item to the list correctly
            item.y = this.items.get(this.items.size() - 1).y - y_space - item.height;
        }

        // An item that reaches below the list bottom means the content overflows, so the bar is
        // shown if one was set.
        if (this.scroll_bar != null && item.y < 0)
            scroll_bar_active = true;

        this.add(item);
        this.items.add(item);

        // Recomputed from item positions after each append and used by scrolling and the bar.
        this.total_element_height = (this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y;

        CorrectList();
    }

    /**
     * Same as AddItem but registers the item through addGroup and switches the list to GROUP mode.
     */
    public void AddItemGroup(UIElement item)
    {
        this.ui_type = UIElement.UIType.GROUP;

        if (this.items.size() == 0)
        {
            down_start = -1;
            vel = 0;
            last_mouse_pos_timer = last_mouse_pos_delay + 1;
        }

        float y_space = this.padding;
        if (this.items.size() == 0)
            item.y = this.height - item.height;
        else
        {
            //lets move this item to the list correctly
            item.y = this.items.get(this.items.size() - 1).y - y_space - item.height;
        }

        if (this.scroll_bar != null && item.y < 0)
            scroll_bar_active = true;

        this.addGroup(item, true);
        this.items.add(item);

        this.total_element_height = (this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y;

        CorrectList();
    }

    /**
     * Removes the top item from items and from whichever child list ui_type selects. A selection
     * index above 0 moves down by one to follow its item, and a selection of 0 becomes -1.
     */
    public void RemoveFirstItem()
    {
        if (this.items.size() > 0)
        {
            // The item is tagged with -999 so the same object can be found in the child list,
            // which is searched from the end; only the first match is removed.
            items.get(0).id_int_rects = -999;

            if (this.ui_type == UIElement.UIType.NORMAL)
            {
                for (int c = this.elements.size() - 1; c > -1; c--)
                    if (this.elements.get(c).id_int_rects == -999)
                    {
                        this.elements.remove(c);
                        break;
                    }
            }
            else if (this.ui_type == UIElement.UIType.GROUP)
            {
                for (int c = this.elements_group.size() - 1; c > -1; c--)
                    if (this.elements_group.get(c).id_int_rects == -999)
                    {
                        this.elements_group.remove(c);
                        break;
                    }
            }

            this.items.remove(0);
            if (this.selected > -1)
                this.selected--;

            if (this.items.size() > 0)
            {
                //recalculate the total height, then make sure that our positioning is correct

                this.total_element_height = (this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y;

                CorrectList();
            }
        }
    }

    /**
     * Empties items, the base elements and, in GROUP mode, elements_group, and resets selection
     * and content height.
     */
    @Override
    public void RemoveAll()
    {
        for (int c = this.items.size() - 1; c > -1; c--)
            this.items.remove(c);

        for (int c = this.elements.size() - 1; c > -1; c--)
            this.elements.remove(c);

        if (this.ui_type == UIElement.UIType.GROUP)
            for (int c = this.elements_group.size() - 1; c > -1; c--)
                this.elements_group.remove(c);

        this.selected = -1;
        this.total_element_height = 0;
    }

    /**
     * Removes and returns the item at index. It keeps selected pointing at the same item (or -1 if
     * it was the removed one) and clears any press in progress.
     */
    public UIElement RemoveItem(int index)
    {
        // For example, with item 3 selected, removing index 1 makes the selection 2, and removing
        // index 3 clears it.
        if (index == this.selected)
            this.selected = -1;
        else if (index < this.selected)
            this.selected--;

        this.ResetMouseStuff();

        LOG.d("ScrollList elements_container.size: " + items.size());

        UIElement i = this.items.remove(index);

        if (this.items.size() > 0)
        {
            this.total_element_height = (this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y;
            FixListPositioning();
        }

        // Tagged after removal from items so that only the matching object in the child list is
        // found and removed.
        i.id_int_rects = -999;

        if (this.ui_type == UIElement.UIType.NORMAL)
        {
            for (int c = this.elements.size() - 1; c > -1; c--)
                if (this.elements.get(c).id_int_rects == -999)
                {
                    this.elements.remove(c);

                    return i;
                }
        }
        else if (this.ui_type == UIElement.UIType.GROUP)
        {
            for (int c = this.elements_group.size() - 1; c > -1; c--)
                if (this.elements_group.get(c).id_int_rects == -999)
                {
                    this.elements_group.remove(c);

                    return i;
                }
        }

        return i;
    }

    /**
     * Inserts at the same index in items and the base elements list, then re-stacks every item
     * under item 0. Unlike the appending AddItem, it does not set ui_type.
     */
    public void AddItem(UIElement item, int index)
    {
        this.items.add(index, item);
        this.elements.add(index, item);

        this.total_element_height = (this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y;

        FixListPositioning();
    }

    /**
     * Clamps the list so that it is not scrolled past either end, then re-syncs the bar and
     * visibility. Returns true when a correction was made, which Update(delta) uses to stop a
     * fling.
     */
    public Boolean CorrectList()
    {
        if (this.items.size() < 1)
            return false;

        // The first check pulls the list back to the top when item 0's top plus padding is below
        // the list top, meaning the content was dragged too far down.
        Boolean reset_vel = false;

        //Move up to correct any stuff moved off the screen
        if (this.items.get(0).y + this.items.get(0).height + padding < this.height)
        {
            GoToTop();
            LOG.d("ScrollList: items lower than the bottom!!!");
            // Next, a gap under the last item while item 0 is above the top means the list was
            // pushed too far up. Content shorter than the list goes to the top when top_aligned;
            // otherwise the last row is pinned to the bottom.
            reset_vel = true;
        }

        //now lets correct the list if its gone too far up, or down
        if (this.items.get(this.items.size() - 1).GetY() > padding)
        {
            //if the end of the list and the start of the list have some distance between them
            if (this.items.get(0).y + this.items.get(0).height > this.height)
            {
                //TODO: add in button boolean to top and bottom area instead
                if (top_aligned)
                {
                    if ((this.items.get(0).y + this.items.get(0).height) - this.items.get(items.size() - 1).y < this.height)
                        GoToTop();
                    else
                        GoToBottom();
                }
                else
                    GoToBottom();

                reset_vel = true;
            }
        }
        else
        {
            // When the last item is not above padding, the list is lowered only if the last item's
            // y plus item 0's height is still above the list top.
            float diff = this.items.get(this.items.size() - 1).y + this.items.get(0).height - this.height;
            if (diff > 0)
            {
                for (int c = 0; c < this.items.size(); c++)
                    this.items.get(c).y -= diff;

                reset_vel = true;
            }
        }


        if (this.scroll_bar_active)
            ScrollBarInActive();

        SetElementsVisible();

        // True if any of the three corrections moved the items.
        return reset_vel;
    }

    /**
     * Re-stacks every item under item 0, keeping item 0 where it is. This picks up height changes
     * such as an expandable item opening, and then the list is clamped.
     */
    public void ElementHeightChanged()
    {
        for (int c = 0; c < this.items.size(); c++)
        {
            if (c > 0)
                this.items.get(c).y = this.items.get(c - 1).GetY() - (this.items.get(c).height + this.padding);
        }

        if (this.items.size() > 0)
            this.total_element_height = this.items.get(0).GetY() + this.items.get(0).GetHeight() - this.items.get(this.items.size() - 1).GetY();

        this.CorrectList();
    }

    /**
     * Recomputes the content height and shows the bar only when one exists and the content is
     * taller than the list.
     */
    public void CheckIfNeedScrollBar()
    {
        if (this.items.size() > 0)
            this.total_element_height = this.items.get(0).GetY() + this.items.get(0).GetHeight() - this.items.get(this.items.size() - 1).GetY();

        this.scroll_bar_active = false;
        if (this.scroll_bar != null && this.total_element_height > this.height)
            this.scroll_bar_active = true;
    }

    /**
     * Pins the last item's GetY() to padding and stacks each earlier item above its successor. The
     * term GetY() - y removes any offset GetY adds to an item's y.
     */
    public void GoToBottom()
    {
        //now lets go to the end of the list for this element
        for (int c = this.items.size() - 1; c > -1; c--)
        {

            if (c == this.items.size() - 1)
                this.items.get(c).y = this.padding -(this.items.get(c).GetY() - this.items.get(c).y);
            else
                this.items.get(c).y = this.items.get(c+1).GetY() + this.items.get(c+1).GetHeight() + this.padding - (this.items.get(c).GetY() - this.items.get(c).y);

        }
    }

    public void GoToTop()
    {
        for (int c = 0; c < this.items.size(); c++)
        {

            // Item 0 rests one padding below the list top, and each later item goes one padding
            // below its predecessor.
            if (c == 0)
                this.items.get(c).y = (this.height - this.padding - this.items.get(c).height);
            else
                this.items.get(c).y = this.items.get(c - 1).GetY() - this.items.get(c).height - padding;

        }
    }

    //if a move to top or bottom is what we are doing then the below is good, but if we removed one from the list in the middle we check below first
    public void FixListPositioning()
    {
        // If item 0 has dropped below its top resting position, the whole list returns to the top.
        // Otherwise item 0 stays put and the rest are re-stacked under it, closing any gap left by
        // a removal. The list must not be empty.
        if (this.items.get(0).y < this.height - this.padding - this.items.get(0).height)
            this.GoToTop();
        else if (this.items.size() > 1)
        {
            for (int c = 1; c < this.items.size(); c++)
            {
                this.items.get(c).y = this.items.get(c - 1).y - items.get(c).height - padding;
            }
        }
    }

    /**
     * Raises every item's y by that item's own height, which with equal rows scrolls one row
     * further through the list, then clamps.
     */
    public void MoveDown()
    {
        for (int c = 0; c < items.size(); c++)
        {
            items.get(c).y += items.get(c).height;
        }

        CorrectList();
    }

    /**
     * Lowers every item's y by its own height, the reverse of MoveDown, then clamps.
     */
    public void MoveUp()
    {
        for (int c = 0; c < items.size(); c++)
        {
            items.get(c).y -= items.get(c).height;
        }

        CorrectList();
    }

    /**
     * item 0's y is the scroll state, so it can be saved here and restored through
     * SetScrollOffset.
     */
    public float GetScrollOffset()
    {
        if (this.items.size() > 0)
            return this.items.get(0).y;

        return 0;
    }

    /**
     * Restores a scroll position by placing item 0 at value and re-stacking the rest below it. It
     * expects scroll_bar to be set when the list has items.
     */
    public void SetScrollOffset(float value)
    {
        if (this.items.size() > 0)
        {
            // The value is clamped so item 0's top never ends below the list top. With height 400
            // and a 40-high first row, any value under 360 becomes 360.
            if (value + this.items.get(0).height < this.height)
                value = this.height - this.items.get(0).height;

            this.items.get(0).y = value;

            for (int c = 1; c < this.items.size(); c++)
            {
                this.items.get(c).y = this.items.get(c - 1).y - (this.items.get(c).height + this.padding);
            }

            this.ScrollBarInActive();
        }

        SetElementsVisible();
    }

    /**
     * Scratch touch vector created by the sizing constructors.
     */
    Vector3 touchPoint;

    /**
     * Draws the selection highlight, the children and the scroll bar, all clipped to the list's
     * screen rectangle.
     */
    @Override
    public void Render(SpriteBatch batch, float delta, float x, float y, CameraAdvanced camera)
    {
        if (!visible) 
            return;

        float x_ = this.x + x;
        float y_ = this.y + y;

		Boolean doNotUseScissor = false;
		if (!doNotUseScissor)
		{
			// Flushing before the push keeps sprites batched earlier from being clipped. The list
			// rectangle is converted to screen scissors through the camera and the batch
			// transform.
			batch.flush();
			Rectangle stencilArea = new Rectangle(x_, y_, this.width, this.height);
			Rectangle calculatedArea = new Rectangle();
			ScissorStack.calculateScissors(camera.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batch.getTransformMatrix(), stencilArea, calculatedArea);
			ScissorStack.pushScissors(calculatedArea);
		}


        // The separate highlight texture is drawn under the selected row only when highlight_item
        // is off and a colour, texture and selection exist. It is offset by highlight_offset,
        // which must then be set.
        if (!this.highlight_item && this.highlight_color != null && this.tex_highlight != null && this.items.size() > 0 && this.selected != -1)
        {
            batch.setColor(this.highlight_color);
            batch.draw(this.tex_highlight, this.x + x + items.get(selected).x + this.highlight_offset.x, this.y + y + items.get(this.selected).y + this.highlight_offset.y, this.highlight_dims.x, this.highlight_dims.y);
            batch.setColor(1, 1, 1, 1);
        }

        // Children are drawn after the highlight so rows appear on top of it.
        super.Render(batch, delta, x, y, camera);

        // The bar is drawn last, at the list's absolute offset, so it stays above the rows.
        if (this.scroll_bar_active)
            scroll_bar.Render(batch, delta, x_, y_, camera);

		if (!doNotUseScissor)
		{
			// The flush must happen before the pop so the list's own draws are still clipped. An
			// IllegalStateException from the pop is ignored.
			batch.flush();
			try
			{
				ScissorStack.popScissors();
			}
			catch (IllegalStateException e)
			{

			}
		}
    }

    /**
     * Text pass for the children, clipped to the same screen rectangle as Render, with the same
     * flush, push and pop order.
     */
    @Override
    public void RenderText(SpriteBatch batch, float delta, float x, float y, CameraAdvanced camera)
    {
        batch.flush();

        Rectangle stencilArea = new Rectangle(this.x + x, this.y + y, this.width, this.height);
        Rectangle calculatedArea = new Rectangle();
        ScissorStack.calculateScissors(camera.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batch.getTransformMatrix(), stencilArea, calculatedArea);
        ScissorStack.pushScissors(calculatedArea);

        super.RenderText(batch, delta, x, y, camera);

        batch.flush();
		try
		{
			ScissorStack.popScissors();
		}
		catch (IllegalStateException e)
		{

		}
    }

    @Override
    public void SetAnchor(Anchor position1, Anchor position2, float width_percent, float height_percent, float offset_width_percent, float offset_height_percent)
    {
        super.SetAnchor(position1, position2, width_percent, height_percent, offset_width_percent, offset_height_percent);
    }

    /**
     * After the base class resizes the list, the bar width and highlight size are recomputed from
     * their stored fractions. The rows are then re-stacked and the bar need is re-checked.
     */
    @Override
    public void Resize()
    {
        super.Resize();

        if (this.scroll_bar != null)
        {
            this.scroll_bar.width = this.width * scroll_bar_width_percent;
            this.scroll_bar.x = this.width - this.scroll_bar.width;
        }

        if (this.highlight_dims != null)
        {
            this.highlight_dims.x = this.width * this.highlight_dims_percent.x;
            this.highlight_dims.y = this.width * this.highlight_dims_percent.y;

            // When items exist, the highlight height matches the first row instead of the stored
            // fraction.
            if (this.items.size() > 0)
                this.highlight_dims.y = this.items.get(0).height;
        }

        // Re-stacking comes first so CheckIfNeedScrollBar measures the new content height.
        this.ElementHeightChanged();
        this.CheckIfNeedScrollBar();
    }

    public void EnableScrollingFromSubElement()
    {

    }

    /**
     * Setting down_start to -1 makes the next dragged frame apply no delta and re-base from the
     * current touch. This stops a jump when a child hands scrolling back.
     */
    public void DisableScrollingFromSubElement()
    {
        this.down_start = -1;
    }

    public void SetHighLightDims(float width, float height)
    {
        this.highlight_dims = new Vector2(width,  height);
        this.highlight_dims_percent = new Vector2(width / this.width,  height / this.height);
    }

    /**
     * Returns the index of the last double-clicked item and clears it, so each double click is
     * reported once; -1 means none.
     */
    public int DoubleClickedElement()
    {
        int dce = this.double_clicked_element;
        if (dce != -1)
            this.double_clicked_element = -1;
        else
            dce = -1;
        return dce;
    }
}
