/*
 * Extends the libGDX Rectangle with button-style press tracking and hit tests in which x wraps at
 * WorldNew.WIDTH_PX. MouseDown records a press, and the pointer that made it, when the point lands
 * inside. MouseUp from that same pointer sets clicked only if the release is also inside while
 * still down. Clicked then reads and clears that flag. The wrap-aware tests shift x by one world
 * width so that points and rectangles across the horizontal edge still register.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Rectangle2 extends Rectangle {
    public Boolean down = false;
    public Boolean clicked = false;
    public Boolean visible = true;
    /**
     * -1 means no pointer owns a press. Only a release from the stored pointer resolves the press.
     */
    public int finger_num = -1;
    public Rectangle2() {
        super(0,0,0,0);
    }
    public Rectangle2(float x, float y, float w, float h) {
        super(x, y, w, h);
    }
    public Rectangle2(Rectangle rect) {
        super(rect);
    }
    /**
     * Read-once: the pending click is returned and both flags are reset, so a second call in the
     * same frame returns false.
     */
    public Boolean Clicked() {
        Boolean answer = clicked;
        clicked = false;
        down = false;

        return answer;
    }
    public void MouseDown(float x, float y) {
        MouseDown(x, y, 0);
    }
    public void MouseUp(float x, float y) {
        MouseUp(x, y, 0);
    }
    public void MouseDown(float x, float y, int finger_num) {
        // While invisible, presses are ignored and the existing state is left untouched.
        if (visible) {
            if (this.contains(x, y)) {
                down = true;
                this.finger_num = finger_num;
            } else {
                // A press outside clears down but keeps the previous finger_num.
                down = false;
            }
        }
    }
    public void MouseUp(float x, float y, int finger_num) {
        if (visible) {
            // Releases from other pointers are ignored, so lifting a second finger does not end
            // the first finger's press.
            if (finger_num == this.finger_num) {
                if (this.contains(x, y) && down) {
                    clicked = true;
                }

                down = false;
                this.finger_num = -1;
            }
        }
    }
    public void Set(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }
    public Boolean Equals(Rectangle2 rect2) {
        // Uses exact float equality on all four bounds.
        return (this.x == rect2.x && this.y == rect2.y && this.width == rect2.width && this.height == rect2.height) ? true : false;
    }
    public Boolean EqualsPos(Rectangle2 rect2) {
        return (this.x == rect2.x && this.y == rect2.y) ? true : false;
    }
    public void CopyTo(Rectangle2 rect2) {
        rect2.x = this.x;
        rect2.y = this.y;
        rect2.width = this.width;
        rect2.height = this.height;
    }
    public boolean contains(Vector2 vec) {
        return (this.x < vec.x && this.x + width > vec.x && this.y < vec.y && this.y + height > vec.y);
    }
    public boolean OverlapsEither(Rectangle2 rectangle) {
        // Uses strict comparisons, so rectangles whose edges only touch still count as
        // overlapping. The last four terms mirror the first four with the roles swapped.
        return !(x > rectangle.x + rectangle.width || x + width < rectangle.x || y > rectangle.y + rectangle.height || y + height < rectangle.y ||
                rectangle.x > x + width || rectangle.x + rectangle.width < x || rectangle.y > y + height || rectangle.y + rectangle.height < y);
    }
    /**
     * Compares the distance between centres on each axis with the half-sum of the sizes. For
     * example, widths 10 and 20 give 15, so centres 14 apart pass and 15 apart fail. Both offsets
     * shift only x; y is compared unshifted.
     */
    public boolean WithinRangeOnce(Rectangle2 rect, float offset_x, float offset_x_this, Boolean testing) {
        Boolean ans = false;
        float rect_width_half = rect.width * 0.5f;
        float width_half = this.width * 0.5f;
        float rect_height_half = rect.height * 0.5f;
        float height_half = this.height * 0.5f;
        float widths_total_half = rect_width_half + width_half;
        float heights_total_half = rect_height_half + height_half;

        float x_dist;
        if (this.x + offset_x_this < rect.x + offset_x) {
            x_dist = rect.x + offset_x + rect_width_half - ((this.x + offset_x_this) + width_half);
        } else {
            x_dist = (this.x + offset_x_this) + width_half - (rect.x + offset_x + rect_width_half);
        }

        float y_dist;
        if (this.y < rect.y) {
            y_dist = rect.y + rect_height_half - (this.y + height_half);
        } else {
            y_dist = (this.y + height_half) - (rect.y + rect_height_half);
        }

        if (x_dist < widths_total_half && y_dist < heights_total_half) {
            ans = true;
        }
        return ans;
    }
    /**
     * Tries a strict inside test first. On a miss, an x at or below 0 is moved up one world width
     * and an x at or past WIDTH_PX is moved down, then the test is retried. With WIDTH_PX 1000, x
     * = -5 is retested as 995.
     */
    public boolean ContainsOverBorder(float x, float y) {
        Boolean answer = (this.x < x && this.x + width > x && this.y < y && this.y + height > y) ? true : false;

        if (!answer) {
            if (x <= 0) {
                x += WorldNew.WIDTH_PX;
            }

            if (x >= WorldNew.WIDTH_PX) {
                x -= WorldNew.WIDTH_PX;
            }

            answer = (this.x < x && this.x + width > x && this.y < y && this.y + height > y) ? true : false;
        }

        return answer;
    }
    public boolean ContainsOverBorder2(float x, float y) {
        Boolean answer = false;
        Boolean contains_y = (this.y < y && this.y + height > y) ? true : false;

        if (this.x + width > WorldNew.WIDTH_PX && x < width) {
            x += WorldNew.WIDTH_PX;
        }

        if (this.x < 0 && x > WorldNew.WIDTH_PX - width) {
            x -= WorldNew.WIDTH_PX;
        }

        answer = (this.x < x && this.x + width > x && contains_y) ? true : false;

        return answer;
    }
    /**
     * Returns true if any of rect's four corners falls inside using the wrapped point test. A rect
     * that encloses this one with no corner inside gives false.
     */
    public boolean ContainsOverBorder2(Rectangle2 rect) {
        Boolean answer = ContainsOverBorder2(rect.x, rect.y);

        if (!answer) {
            answer = ContainsOverBorder2(rect.x + rect.width, rect.y);
        }
        if (!answer) {
            answer = ContainsOverBorder2(rect.x + rect.width, rect.y + rect.height);
        }
        if (!answer) {
            answer = ContainsOverBorder2(rect.x, rect.y + rect.height);
        }

        return answer;
    }
    public void SetXY(float x, float y) {
        this.x = x;
        this.y = y;
    }
    /**
     * Copies only the bounds; the new instance starts with the default press flags.
     */
    public Rectangle2 Clone() {
        return new Rectangle2(x, y, width, height);
    }
}
