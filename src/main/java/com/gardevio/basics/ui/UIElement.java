/*
 * Holds a rectangle that can draw a texture or nine patch, text, a Spine skeleton and a player,
 * and turns pointer input into down, click, double-click and drag state for itself and a tree of
 * child elements. Children sit in three lists, normal elements, compartments and groups, which
 * differ in the order they are updated, drawn and laid out. Update, Render and RenderText each
 * walk the tree from the element they are called on, adding each level's x and y to the offset
 * they pass down, so a child's x and y are always relative to its parent. Resize places anchored
 * children against their parent's size and fits any skeleton into the element; a parent must be
 * resized before its children because they read its width and height.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.TweenAccessor;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

// modification of a regular ol rectangle so we can add components and subcomponents to it.
public class UIElement extends Rectangle2 {
    public static int RESERVED_ID_ALERT = 9976;
    // some constants used for identifying certain types of UIElements (primarily used when updating based on touch coords so that drag events can be captured and transfered when the touch leaves / enters areas)
    public static final int CHATMESSAGE = 1;
    public static final int EXPANDABLE = 2;
    public static enum Anchor{BOTTOM, TOP, LEFT, RIGHT, CENTER, NONE};
    public static enum Orientation{UP, DOWN, LEFT, RIGHT};
    public static enum Alignment{BL, BR, TR, TL};
    public static enum UIType{NORMAL, COMPARTMENT, GROUP};

    /**
     * Drawn first in Render, stretched to the element's current width and height; the nine patch,
     * if also set, is drawn over it.
     */
    public TextureRegion tex;
    public NinePatch nine_patch;
    public Text textfield;
    public Color color = new Color(1f, 1f, 1f, 1f);
    Color color_text = new Color(1f, 1f, 1f, 1f);
    Color color_text_down;
    public Color color_down;
    /**
     * Normal children: updated first in Update, drawn image-only in Render with their text left to
     * the separate RenderText pass, relaid out by Resize and deep-copied by CloneTo.
     */
    public ArrayList<UIElement> elements;
    /**
     * Compartment children are updated like normal ones but draw their image and text together
     * during Render, and Resize and CloneTo do not visit them.
     */
    public ArrayList<UIElement> elements_compartmented;

    // use this if you want an element to automatically be behind or in front of another UI Element. Typically this locks the one with this in the group process so that anything underneith is ignored, and is called first, so that it draws on top of the other UIElement.
    public ArrayList<UIElement> elements_group;
    /**
     * Rebuilt on every Update: holds the group children that are down and have ignore_groups_below
     * set, so groups listed earlier (drawn underneath) can skip input under them.
     */
    ArrayList<UIElement> elements_used;
    /**
     * When set, this element copies that element's down and clicked state at the start of every
     * Update, see UpdateCopyCat.
     */
    public UIElement copy_cat_from;
    public UIElement selected_ui;

    /**
     * Set for one frame only: Update clears it first and sets it when the second click of a pair
     * lands within double_click_delay seconds.
     */
    private Boolean double_clicked = false;
    /**
     * Seconds since the first click of a possible double click; only advances while
     * double_click_count is above zero.
     */
    public float double_click_timer = 0;
    public float double_click_delay = 0.5f;
    /**
     * Clicks counted toward a double click; goes back to zero on the second click or once the
     * timer passes the delay.
     */
    public int double_click_count = 0;

    /**
     * active stays true from the frame a press starts on this element (or a child becomes active)
     * until a frame where the pointer is up and the element is not down; dragging pauses child
     * updates while true.
     */
    public Boolean moveable = false, dragging = false, active = false, disabled = false;
    // used for menu type selection by user -- use in combination with "down" to find which one is currently highlighted.
    public Boolean toggled = false;
    public Boolean selected = false;
    /**
     * Pointer position when a drag began, in the parent's coordinates; the element moves by the
     * pointer's distance from this point.
     */
    Vector2 mouse_down_first_pos;
    /**
     * Element x and y when the drag began, the base the pointer movement is added to.
     */
    Vector2 mouse_down_this_pos;
    public Orientation orientation = Orientation.UP;

    public Boolean in_focus = false;
    public String name;
    public byte id_byte;
    public float id_float;
    public long id_long;
    /**
     * Position of this element in its parent's elements list, kept current by add, remove and
     * RemoveByID; -1 when it is not in that list.
     */
    public int indexed_id = -1;
    public UIElement parent;
    public Boolean ignore_only_children = false;

    /**
     * Smaller copy of the bounds, in local coordinates and centered on the element, drawn instead
     * of the full size while pressed or toggled; null means no press scaling.
     */
    public Rectangle2 down_scaled_rect;

    /**
     * Used only to move text (RenderText) while pressed; the image itself is not shifted.
     */
    public float down_offset_x = 0, down_offset_y = 0;
    public float down_scale = 1f;
    public int type = -1;
    public int value;

    // how this element was attached to its parent
    UIType ui_type = UIType.NORMAL;

    // spine shit
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    public Bone root_bone;
    public Vector2 spine_pos;
    public SkeletonRenderer renderer;
    ShapeRenderer shape_renderer;
    public Boolean skeleton_is_for_item = false;
    public Slot[] slots;
    public ArrayList<Animation> animations;
    /**
     * -1 forces GetSpineBounds to measure again on its next call; otherwise holds the height the
     * cached bounds were measured at.
     */
    float spine_last_height = -1; //TODO -- should store color shade in here too
    Boolean spine_aligned = false;
    Boolean TESTING_BOUNDING_BOXES = false;
    public SpineImageBounds spine_image_bounds;
    byte spine_align_h, spine_align_v;
    public int curr_anim = 0;
    public float anim_time = 0;
    public Boolean skeleton_visible = false;
    /**
     * spine_scale_last starts at the smallest positive float so that it differs from spine_scale
     * on the first bounds check.
     */
    float spine_scale = 1f, spine_scale_last = Float.MIN_VALUE;
    /**
     * Bounding polygons from the last measurement, filled only while TESTING_BOUNDING_BOXES is
     * true and drawn as outlines by RenderSpine.
     */
    Array<FloatArray> polygons;

    // player shit...
    public PlayerNew player;
    public PlayerSpineRenderer player_spine_renderer;
    /**
     * Player position relative to the element's own drawn origin; RenderPlayer adds the offset and
     * a further 5 units on y.
     */
    public Vector2 player_pos;
    public Boolean player_rendering = false;
    public float player_scale = 1f;
    /**
     * Added to the player position only while the element is down, as down_scale is multiplied
     * into the player scale.
     */
    public float player_down_offset_x = 0, player_down_offset_y = 0;
    public Boolean dont_animate_player = false;

    // this will reset the element to use a scissor stack for the render type so that it doesn't actually render outside it's bounding box -- meaning that if a player was put on it and the player was 30 pixels tall, but the UI_Event only 10 tall the player would only render 10 pixels tall...
    public Boolean crop_player = false;

    // when resizing an element due to a parent changing size, what the element will set its size to based on the parents... for example, if 1f, it will always be the size of the parent, if 2f, twice the size...
    public float parent_per_x = 0.1f;
    /**
     * With an anchor, parent_per_x and parent_per_y are the gap from the anchored edge as a
     * fraction of the parent size; for CENTER they shift away from the center by that fraction.
     */
    public float parent_per_y = 0.1f;
    /**
     * -1 means leave that dimension alone; any other value sets it to this fraction of the
     * parent's dimension on every Resize.
     */
    public float parent_scale_x = -1, parent_scale_y = -1;
    /**
     * Null disables anchored layout in Resize entirely, and anchor_y is only read when anchor_x is
     * set; NONE leaves that axis' position alone.
     */
    public Anchor anchor_x;
    public Anchor anchor_y;
    Boolean force_aspect_height = false;
    Boolean force_aspect_width = false;
    // custom camera as well... in case overlays go across different amounts of screen real-estate
    public CameraAdvanced camera_original;
    public CameraAdvanced camera_custom;
    public float angle = 0f;
    public Boolean is_cursor = false;
    public Boolean rotates = false;
    public float originX = 0f;
    public float originY = 0f;
    public Boolean dims_changed = false;
    public Boolean ignore_self_down = false;
    /**
     * Remembers that down came from copy_cat_from, so the copy cat only clears down it set itself,
     * not a press of its own.
     */
    public Boolean copy_cat_down = false;
    /**
     * Read on group children: when true and the child is down, groups below it in the list skip
     * input wherever that child's first finger is.
     */
    public Boolean ignore_groups_below = true;

    /**
     * Makes a new Color, so changes here never touch a Color object another element may be
     * holding.
     */
    public UIElement SetColor(float r, float g, float b, float a) {
        color = new Color(r, g, b, a);
        return this;
    }

    /**
     * Every constructor ends in BasicSetup, which builds the child lists; an element made any
     * other way has null lists and fails on Update or Render.
     */
    public UIElement(){
        ui_type = UIType.NORMAL;
        BasicSetup();
    }
    public UIElement(float x, float y, float width, float height){
        super(x, y, width, height);
        ui_type = UIType.NORMAL;
        BasicSetup();
    }
    public UIElement(float x, float y, float width, float height, NinePatch nine_patch){
        super(x, y, width, height);
        ui_type = UIType.NORMAL;
        this.nine_patch = nine_patch;
        BasicSetup();
    }
    public UIElement(float x, float y, float width, float height, TextureRegion tex){
        super(x, y, width, height);
        ui_type = UIType.NORMAL;
        this.tex = tex;
        BasicSetup();
    }
    /**
     * Takes its width and height from the region's pixel size.
     */
    public UIElement(float x, float y, TextureRegion tex){
        super(x, y, tex.getRegionWidth(), tex.getRegionHeight());
        ui_type = UIType.NORMAL;
        this.tex = tex;
        BasicSetup();
    }
    public UIElement(Rectangle rectangle){
        super(rectangle);
        ui_type = UIType.NORMAL;
        BasicSetup();
    }

    /**
     * Changes only the bounds and texture; down_scaled_rect and children keep their old layout
     * until SetDownScale or Resize runs again.
     */
    public void Set(float x, float y, float width, float height, TextureRegion tex){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tex = tex;
    }
    @Override
    public void Set(float x, float y, float width, float height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Calling this again on a live element replaces all three child lists with empty ones and
     * resets the color to opaque white.
     */
    public void BasicSetup(){
        color = new Color(1f, 1f,1f,1f);
        mouse_down_first_pos = new Vector2();
        mouse_down_this_pos = new Vector2();
        elements = new ArrayList<UIElement>();
        elements_compartmented = new ArrayList<UIElement>();
        elements_group = new ArrayList<UIElement>();
    }
    /**
     * With TR alignment the top-right corner stays fixed: a width going from 100 to 60 moves x
     * right by 40; every other alignment keeps the bottom-left corner fixed.
     */
    public void SetSizeInches(float per_x, float per_y, Alignment alignment){
        float w = Constants.GetPXFromInches(1f, per_x);
        float h = Constants.GetPXFromInches(1f, per_y);
        if (alignment == Alignment.TR) {
            x += (width - w);
            y += (height - h);
        }
        width = w;
        height = h;
    }
    /**
     * Sets the tints used while down or toggled, and the offsets that only the text uses while
     * down.
     */
    public void SetAsButton(Color color, Color color_down, float down_offset_x, float down_offset_y){
        this.color = color;
        this.color_down = color_down;
        this.down_offset_x = down_offset_x;
        this.down_offset_y = down_offset_y;
    }
    /**
     * Pressed look here comes from scaling the image, with no offset.
     */
    public void SetAsButton(Color color, Color color_down, float down_scale){
        SetAsButton(color, color_down, 0, 0);
        SetDownScale(down_scale);
    }
    public UIElement SetColor(Color color){
        this.color = color;
        return this;
    }
    public UIElement SetColorDown(float r, float g, float b, float a){
        color_down = new Color(r, g, b, a);
        return this;
    }
    public UIElement SetColorDown(Color color_down){
        this.color_down = color_down;
        return this;
    }
    public UIElement SetDownOffset(float down_offset_x, float down_offset_y){
        this.down_offset_x = down_offset_x;
        this.down_offset_y = down_offset_y;
        return this;
    }
    /**
     * Built from the current width and height, so call it after the final size is known; anchored
     * Resize calls it again for that reason. A 100 by 40 element with scale 0.9 gets a 90 by 36
     * rectangle at (5, 2).
     */
    public UIElement SetDownScale(float down_scale){
        this.down_scale = down_scale;
        down_scaled_rect = new Rectangle2(0, 0, width * down_scale, height * down_scale);
        down_scaled_rect.x = width * 0.5f - down_scaled_rect.width * 0.5f;
        down_scaled_rect.y = height * 0.5f - down_scaled_rect.height * 0.5f;
        return this;
    }

    /**
     * color_text_down also switches on the down offsets in RenderText; with it left null the text
     * does not shift when pressed.
     */
    public void SetTextColor(Color color_text, Color color_text_down){
        this.color_text = color_text;
        this.color_text_down = color_text_down;
    }
    /**
     * Resize runs at once, so the element should already have a parent, otherwise the anchors have
     * no effect until a later Resize.
     */
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y){
        this.anchor_x = anchor_x;
        this.anchor_y = anchor_y;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        Resize();
    }
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y, float parent_scale_x, float parent_scale_y){
        this.anchor_x = anchor_x;
        this.anchor_y = anchor_y;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        this.parent_scale_x = parent_scale_x;
        this.parent_scale_y = parent_scale_y;
        Resize();
    }
    // if this is used, we automatically lock the aspect ratio of the width to the height using the natural tex region
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y, float parent_scale_x, float parent_scale_y, Boolean keep_aspect_height){
        // keep_aspect_height is applied before Resize so the flag it sets makes Resize reapply the
        // ratio after any parent scaling.
        this.anchor_x = anchor_x;
        this.anchor_y = anchor_y;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        this.parent_scale_x = parent_scale_x;
        this.parent_scale_y = parent_scale_y;
        if (keep_aspect_height) ForceAspectRatioKeepHeight();
        Resize();
    }
    /**
     * Changes only the horizontal gap; the anchors must already be set for Resize to use it.
     */
    public void SetAnchorX(float parent_per_x){
        this.parent_per_x = parent_per_x;
        Resize();
    }
    /**
     * Uses the texture region's ratio when there is one; a 64 by 32 region at height 20 gives
     * width 40. Without a texture, the current ratio is reused, so the width stays the same.
     */
    public void ForceAspectRatioKeepHeight(){
        float this_w, this_h;
        if (tex != null) {
            this_w = tex.getRegionWidth();
            this_h = tex.getRegionHeight();
        }
        else{
            this_w = width;
            this_h = height;
        }
        // The flag is kept so each later Resize recomputes the width after parent_scale may have
        // changed the height.
        float aspect = this_w / this_h;
        width = height * aspect;
        force_aspect_height = true;
    }
    /**
     * Needs a texture; the height follows the region's height-to-width ratio, and the flag makes
     * Resize reapply it.
     */
    public void ForceAspectRatioKeepWidth(){
        float aspect = ((float)tex.getRegionHeight()) / ((float)tex.getRegionWidth());
        height = width * aspect;
        force_aspect_width = true;
    }
    /**
     * Only shrinks: with height 50 and new_height 25 the factor is 0.5 and both sides halve; a
     * taller new_height leaves the element alone.
     */
    public void ForceHeight(float new_height){
        if (height > new_height){
            float per = new_height / height;
            height *= per;
            width *= per;
            // Clearing both flags stops Resize from undoing this fixed size with an aspect
            // recalculation.
            force_aspect_width = false;
            force_aspect_height = false;
        }
    }
    /**
     * Builds a skeleton from skeletonData in its setup pose and collects the named animations by
     * index for curr_anim; the element starts drawing it at (100, 100) in local space.
     */
    public void SetupSpine(TextureAtlas atlas, String skin_name, String[] anims_names, SkeletonJson json, SkeletonData skeletonData) {
        renderer = new SkeletonRenderer();
        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();
        root_bone = skeleton.getRootBone();
        animations = new ArrayList<>();
        // findAnimation gives null for a name it lacks, so a wrong name only fails when
        // RenderSpine applies that index.
        for (int i = 0; i < anims_names.length; i++) {
            animations.add(skeletonData.findAnimation(anims_names[i]));
        }
        skeleton_visible = true;
        spine_pos = new Vector2(100, 100);
    }
    /**
     * Uses the caller's skeleton object, showing only the given slots, and fits it into the
     * element by measuring its bounds and then resizing.
     */
    public void SetupSpineItem(Skeleton skeleton, Slot[] slots){
        renderer = new SkeletonRenderer();
        // Dropping the old bounds object makes GetSpineBounds start a new one for the new
        // skeleton.
        if (this.skeleton != null){
            spine_image_bounds = null;
        }
        this.skeleton = skeleton;
        root_bone = skeleton.getRootBone();
        skeleton_is_for_item = true;
        this.slots = slots;
        skeleton_visible = true;
        spine_pos = new Vector2(0f, 0f);
        spine_last_height = -1f;
        // spine_last_height was just set to -1, so this always measures the new skeleton instead
        // of using old cached bounds.
        spine_image_bounds = GetSpineBounds();
         Resize();
        LOG.d("UiELEMENT: SetupSpineItem: bounds of spine object: " + spine_image_bounds.getWidth() + ", " + spine_image_bounds.getHeight() + ", scale: " + spine_scale);
    }
    public void SetupSpinePlayer(PlayerSpineRenderer player_spine_renderer){
        this.player_spine_renderer = player_spine_renderer;
    }
    /**
     * Moves the given player to (0, 0); RenderPlayer then positions it absolutely every frame from
     * player_pos.
     */
    public void SetPlayer(PlayerNew player){
        this.player = player;
        player_rendering = true;
        player.x = 0;
        player.y = 0;
        player_pos = new Vector2(0, 0);
    }
    public void ModXY(float x, float y){
        this.x += x;
        this.y += y;
    }
    /**
     * Draw order: own texture, nine patch, normal children, compartments, groups, skeleton,
     * player; later ones cover earlier ones. offset_x and offset_y are the parent's absolute drawn
     * origin.
     */
    public void Render(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        if (visible == false) return;

        // The custom projection covers this element and its whole subtree until it is set back to
        // the passed camera at the end.
        if (camera_custom != null) batch.setProjectionMatrix(camera_custom.camera.combined);

        float draw_x = x + offset_x;
        float draw_y = y + offset_y;
        if (tex != null) {
            if (color == null) {
                throw new RuntimeException("UIELEMENT ERROR because element doesn't have a color!!! name: " + name + ", parent.name: " + parent.name);
            }
            // Throws above when color is null, so any element with a texture needs a color.
            batch.setColor(color);
            // if the item is being highlited because the mouse is over it (or the button is down)
            if (color_down != null){
                // Down or toggled elements switch to the pressed tint, but only while enabled.
                if ((down || toggled) && enabled) batch.setColor(color_down);
            }
            // if we're using this method, we get a new rectangle to scale by this much when the button is down
            if (down_scaled_rect != null){
                // The pressed size ignores angle and orientation and draws the texture upright in
                // the smaller rectangle.
                if ((down || toggled) && enabled) batch.draw(tex, draw_x + down_scaled_rect.x, draw_y + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
                else{
                    if (angle != 0){
                        // A non-zero angle wins over orientation and rotates the texture about the
                        // element's center.
                        batch.draw(tex, draw_x, draw_y, width * 0.5f, height * 0.5f, width, height, 1, 1, angle);
                    }
                    else if (orientation == Orientation.UP) batch.draw(tex, draw_x, draw_y, width, height);
                    else if (orientation == Orientation.DOWN) batch.draw(tex, draw_x, draw_y + height, width, -height);
                    else if (orientation == Orientation.LEFT) batch.draw(tex, draw_x + width, draw_y, 0, 0, height, width, 1f, 1f, 90);
                    else if (orientation == Orientation.RIGHT) batch.draw(tex, draw_x, draw_y + height, 0, 0, height, width, 1f, 1f, -90);
                }
            }
            else {
                // LEFT and RIGHT swap width and height and rotate 90 degrees about a corner on the
                // right or top edge, which lands the region back inside the element's bounds; DOWN
                // flips it by drawing with negative height from the top edge.
                if (angle != 0){
                    batch.draw(tex, draw_x, draw_y, width * 0.5f, height * 0.5f, width, height, 1, 1, angle);
                }
                else if (orientation == Orientation.UP) batch.draw(tex, draw_x, draw_y, width, height);
                else if (orientation == Orientation.DOWN) batch.draw(tex, draw_x, draw_y + height, width, -height);
                else if (orientation == Orientation.LEFT) batch.draw(tex, draw_x + width, draw_y, 0, 0, height, width, 1f, 1f, 90);
                else if (orientation == Orientation.RIGHT) batch.draw(tex, draw_x, draw_y + height, 0, 0, height, width, 1f, 1f, -90);
            }
        }
        // Unlike the texture, the nine patch has no rotation: LEFT and RIGHT draw it the same as
        // UP.
        if (nine_patch != null){
            batch.setColor(color);
            // if the item is being highlited because the mouse is over it (or the button is down)
            if (color_down != null){
                if ((down || toggled) && enabled) batch.setColor(color_down);
            }
            // if we're using this method, we get a new rectangle to scale by this much when the button is down
            if (down_scaled_rect != null){
                if ((down || toggled) && enabled) nine_patch.draw(batch, draw_x + down_scaled_rect.x, draw_y + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
                else{
                    if (orientation == Orientation.UP) nine_patch.draw(batch, draw_x, draw_y, width, height);
                    else if (orientation == Orientation.DOWN) nine_patch.draw(batch, draw_x, draw_y + height, width, -height);
                    else if (orientation == Orientation.LEFT) nine_patch.draw(batch, draw_x, draw_y, width, height);
                    else if (orientation == Orientation.RIGHT) nine_patch.draw(batch, draw_x, draw_y, width, height);
                }
            }
            else {
                if (orientation == Orientation.UP) nine_patch.draw(batch, draw_x, draw_y, width, height);
                else if (orientation == Orientation.DOWN) nine_patch.draw(batch, draw_x, draw_y + height, width, -height);
                else if (orientation == Orientation.LEFT) nine_patch.draw(batch, draw_x, draw_y, width, height);
                else if (orientation == Orientation.RIGHT) nine_patch.draw(batch, draw_x, draw_y, width, height);
            }
        }
        // Puts the tint back to white so draws after this one in the batch do not pick up this
        // element's color.
        batch.setColor(1f, 1f, 1f, 1f);


        // Normal children draw only their images here; their text comes from RenderText, which the
        // caller runs as a separate pass.
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).Render(batch, delta, draw_x, draw_y, camera);
        }
        // Compartments and groups draw their text right away, so they cover the text of normal
        // children that is drawn later.
        RenderCompartments(batch, delta, draw_x, draw_y, camera);
        RenderGroup(batch, delta, draw_x, draw_y, camera);
        if (skeleton_visible) RenderSpine(batch, delta, draw_x, draw_y, camera);
        if (player_rendering) RenderPlayer(batch, delta, draw_x, draw_y, camera);
        // Restores the caller's projection so siblings drawn next are not affected by this
        // element's camera.
        if (camera_custom != null) batch.setProjectionMatrix(camera.camera.combined);
    }
    /**
     * Walks only the normal children, because compartments and groups already drew their text
     * inside Render.
     */
    public void RenderText(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        if (visible == false) return;
        float draw_x = x + offset_x;
        float draw_y = y + offset_y;
        if (textfield != null) {
            // With a down text color set, the text color is overwritten on every call, so
            // textfield.color cannot be set directly on such an element.
            if (color_text_down != null) {
                if (down) {
                    textfield.color = color_text_down;
                    // if we're using this method, we get a new rectangle to scale by this much when the button is down
                    if (down_scaled_rect != null && enabled) {
                        // The font scale is changed only for this draw and restored afterwards, so
                        // the pressed size never builds up across frames.
                        float font_scale_temp = textfield.font_scale;
                        textfield.font_scale *= down_scale;
                        LOG.d("font scaled when down!!!");
                        textfield.RenderText(batch, delta, draw_x + down_offset_x, draw_y + down_offset_y, camera);
                        textfield.font_scale = font_scale_temp;
                    } else {
                        textfield.RenderText(batch, delta, draw_x + down_offset_x, draw_y + down_offset_y, camera);
                    }
                } else {
                    // Not down: back to color_text, drawn without offsets.
                    textfield.color = color_text;
                    textfield.RenderText(batch, delta, draw_x, draw_y, camera);
                }
            }
            else{
                // if we're using this method, we get a new rectangle to scale by this much when the button is down
                if (down_scaled_rect != null && enabled && down) {
                    // No down text color: the text may still grow or shrink while pressed, but it
                    // is not moved.
                    float font_scale_temp = textfield.font_scale;
                    textfield.font_scale *= down_scale;
                    textfield.RenderText(batch, delta, draw_x, draw_y, camera);
                    textfield.font_scale = font_scale_temp;
                }
                else{
                    textfield.RenderText(batch, delta, draw_x, draw_y, camera);
                }
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).RenderText(batch, delta, draw_x, draw_y, camera);
        }
    }
    /**
     * Each compartment's offset is this element's absolute origin, and its image and text are
     * drawn one after the other before the next compartment.
     */
    public void RenderCompartments(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        if (visible == false) return;
        float draw_x = x + offset_x;
        float draw_y = y + offset_y;
        for (int i = 0; i < elements_compartmented.size(); i++) {
            elements_compartmented.get(i).Render(batch, delta, draw_x, draw_y, camera);
            elements_compartmented.get(i).RenderText(batch, delta, draw_x, draw_y, camera);
        }
    }
    // render the group children with their text, in list order so later ones draw on top
    public void RenderGroup(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        // Groups later in the list draw on top; Update handles groups in reverse order, so the top
        // group is the first to take input.
        if (visible == false) return;
        float draw_x = x + offset_x;
        float draw_y = y + offset_y;
        for (int i = 0; i < elements_group.size(); i++) {
            elements_group.get(i).Render(batch, delta, draw_x, draw_y, camera);
            elements_group.get(i).RenderText(batch, delta, draw_x, draw_y, camera);
        }
    }

    /**
     * offset_x and offset_y are the element's absolute origin; spine_pos places the root bone
     * inside the element.
     */
    public void RenderSpine(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        // Item skeletons are reset to the setup pose every frame and show only the item's slots;
        // this runs before the animation is applied so the pose is not wiped.
        if (skeleton_is_for_item) SpineShowOnlyItemSlots();
        // The animation time keeps growing, and the apply call is asked to loop, so the animation
        // repeats from the running total.
        if (animations != null) {
            anim_time += delta;
            animations.get(curr_anim).apply(skeleton, (anim_time - delta), anim_time, true, null, 1f, false, false);
        }
        // The root bone's position and scale are set every frame because one skeleton may be drawn
        // at several places.
        root_bone.setPosition(offset_x + spine_pos.x, offset_y + spine_pos.y);
        root_bone.setScale(spine_scale);
        // World transforms must be recomputed after moving the root bone, otherwise the draw uses
        // the previous frame's pose.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);

        // For item skeletons this hides the item slots again, so the skeleton is left with every
        // slot hidden after drawing.
        ResetSpineForRendering();
        // Debug outline pass: the sprite batch is ended so the ShapeRenderer can draw, and
        // restarted afterwards so the caller's batch is still open.
        if (TESTING_BOUNDING_BOXES && polygons != null) {
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            if (shape_renderer == null) shape_renderer = new ShapeRenderer();
            shape_renderer.setProjectionMatrix(camera.camera.combined.cpy());
            shape_renderer.begin(ShapeRenderer.ShapeType.Line);
            shape_renderer.setColor(0, 1, 0, 1);
            // The stored polygons hold coordinates relative to the skeleton, so they are shifted
            // by the root bone's position only while being drawn.
            float draw_x = offset_x + spine_pos.x;
            float draw_y = offset_y + spine_pos.y;
            // Each polygon is read as four vertices of five floats with x and y first, so x sits
            // at 0, 5, 10, 15 and y at 1, 6, 11, 16.
            for (int i = 0; i < polygons.size; i++) {
                FloatArray poly = polygons.get(i);
                poly.items[0] += draw_x;
                poly.items[5] += draw_x;
                poly.items[10] += draw_x;
                poly.items[15] += draw_x;
                poly.items[1] += draw_y;
                poly.items[6] += draw_y;
                poly.items[11] += draw_y;
                poly.items[16] += draw_y;
                float[] pts = new float[]{poly.items[0], poly.items[1], poly.items[5], poly.items[6], poly.items[10], poly.items[11], poly.items[15], poly.items[16]};
                shape_renderer.polygon(pts);
                // Moving the points back leaves the cached polygons relative to the skeleton for
                // the next frame.
                poly.items[0] -= draw_x;
                poly.items[5] -= draw_x;
                poly.items[10] -= draw_x;
                poly.items[15] -= draw_x;
                poly.items[1] -= draw_y;
                poly.items[6] -= draw_y;
                poly.items[11] -= draw_y;
                poly.items[16] -= draw_y;
            }
            shape_renderer.end();
            batch.begin();
        }
    }

    /**
     * Hides all slots, then shows only this item's; the setup pose comes first so the previous
     * pose and flip do not carry over.
     */
    public void SpineShowOnlyItemSlots() {
        skeleton.setToSetupPose();
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            skeleton.getSlots().get(i).SetVisible(false);
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i].SetVisible(true);
        }
        // Unflipped so the item always faces the same way inside the element.
        skeleton.setFlipX(false);
    }

    /**
     * Gets the skeleton into the state that bounds are measured in: item slots visible and the
     * root at spine_scale.
     */
    public void SetupSpineForRendering() {
        if (skeleton_is_for_item) {
            SpineShowOnlyItemSlots();
        }
        root_bone.setScale(spine_scale);
        skeleton.updateWorldTransform();
    }

    /**
     * Leaves all slots hidden for item skeletons; a non-item skeleton is left unchanged.
     */
    public void ResetSpineForRendering() {
        if (skeleton_is_for_item) {
            for (int i = 0; i < slots.length; i++) {
                slots[i].SetVisible(false);
            }
        }
    }

    /**
     * offset_x and offset_y are the element's absolute origin, used both for placing the player
     * and for the crop.
     */
    public void RenderPlayer(SpriteBatch batch, float delta, float offset_x, float offset_y, CameraAdvanced camera) {
        // this takes the screen coords, then converts them back into real coords, then back to the scissor cooords (messy process)
        if (crop_player) {
            // so it renders all of what has been queued so far
            batch.flush();

            // The crop follows the smaller pressed rectangle when the element is down and has one,
            // otherwise the full bounds.
            Rectangle crop_rect;
            if (down && down_scaled_rect != null){
                // Flushing above first sends queued sprites through, so the scissor clips only the
                // player.
                crop_rect = new Rectangle(down_scaled_rect.x + offset_x, down_scaled_rect.y + offset_y, down_scaled_rect.width, down_scaled_rect.height);
            }
            else{
                crop_rect = new Rectangle(offset_x, offset_y, width, height);
            }
            Rectangle screen_rect = new Rectangle();
            // Turns the world-space crop into screen pixels using the camera, the full screen
            // viewport and the batch transform.
            ScissorStack.calculateScissors(camera.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batch.getTransformMatrix(), crop_rect, screen_rect);
            ScissorStack.pushScissors(screen_rect);
        }

        // Positions are reset from player_pos every frame, so offsets added while down do not
        // build up.
        player.x = player_pos.x + offset_x;
        player.y = player_pos.y + offset_y + 5;
        player.scale = player_scale;
        // While down the player follows the button press with its own offsets and the same
        // down_scale as the image.
        if (down) {
            player.x += player_down_offset_x;
            player.y += player_down_offset_y;
            player.scale *= down_scale;
        }
        player_spine_renderer.Draw(batch, delta, player, true, dont_animate_player, null, null, 0, null);

        // The second flush pushes the player's sprites out while the scissor is still active,
        // before it is popped.
        if (crop_player){
            batch.flush();
            ScissorStack.popScissors();
        }
    }

    /**
     * Runs Update for a group child, but first disables it when any already-pressed group above it
     * covers this element at that group's first finger; the disabled flag is restored after, so
     * the block lasts one frame.
     */
    public void UpdateGroup(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y, ArrayList<UIElement> elements_used) {
        Boolean previous_disabled_state = disabled;

        if (elements_used != null && elements_used.size() > 0){
            // check all elements used on this hierarchy level to see if they are within this element so that we can check
            // if the finger/mouse has left this UIElement and onto the one it is up... since any event who's finger or
            // mouse has left an area where it was originally pressed down, shouldn't be interacted with anymore, so
            // essentially we are disabling this event so that no checks will take place.
            for (int i = 0; i < elements_used.size(); i++) {
                // A negative result (no finger recorded) falls back to pointer 0.
                int camera_num = elements_used.get(i).GetFirstFingerDown();
                if (camera_num < 0) camera_num = 0;
                // The touch point minus the parent's offset is in the parent's coordinates, the
                // same space as this element's x and y.
                if (contains(camera.GetTouchPointX(camera_num) - offset_x, camera.GetTouchPointY(camera_num) - offset_y)) {
                    disabled = true;
                }
            }
        }
        if (!disabled) Update(keyboard, camera, delta, offset_x, offset_y);
        disabled = previous_disabled_state;
    }
    /**
     * offset_x and offset_y are the parent's absolute origin; children get this element's origin
     * as their offset. Call once per frame: clicked and double_clicked hold only the most recent
     * frame's result.
     */
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced camera_original, float delta, float offset_x, float offset_y) {
        // Cleared before the visibility checks so hidden or disabled elements never report a stale
        // click.
        clicked = false;
        double_clicked = false;

        if (!visible) return;
        if (!enabled) return;
        // The copied state reflects copy_cat_from's latest Update, so it lags a frame if that
        // element updates after this one.
        if (copy_cat_from != null){
            UpdateCopyCat(keyboard, camera_original, delta, offset_x, offset_y);
        }

        // Children and the pointer checks use the custom camera when there is one; the caller's
        // camera is kept in the field.
        CameraAdvanced camera = camera_original;
        if (camera_custom != null){
            this.camera_original = camera_original;
            camera = camera_custom;
        }
        Boolean child_active = false;

        // While this element is being dragged its children are not updated at all.
        if (!dragging) {
            for (int i = 0; i < elements.size(); i++) {
                elements.get(i).Update(keyboard, camera, delta, offset_x + x, offset_y + y);
                if (elements.get(i).active) {
                    child_active = true;
                    active = true;
                }
            }
            for (int i = 0; i < elements_compartmented.size(); i++) {
                elements_compartmented.get(i).Update(keyboard, camera, delta, offset_x + x, offset_y + y);
                if (elements_compartmented.get(i).active) {
                    child_active = true;
                    active = true;
                }
            }
            // The same list is reused every frame and only emptied here.
            if (elements_used == null) elements_used = new ArrayList<UIElement>();
            else elements_used.clear();
            // Walked from last to first so the group drawn on top decides first, and groups
            // beneath see it in elements_used.
            for (int i = elements_group.size() - 1; i > -1; i--) {
                elements_group.get(i).UpdateGroup(keyboard, camera, delta, offset_x + x, offset_y + y, elements_used);
                if (elements_group.get(i).active) {
                    child_active = true;
                    active = true;
                }
                // A pressed group with ignore_groups_below added here makes later (lower) groups
                // skip input wherever its first finger is.
                if (elements_group.get(i).down && elements_group.get(i).ignore_groups_below) {
                    elements_used.add(elements_group.get(i));
                }
            }
        }
        if (down) {
            GetFirstFingerDown();
        }
        // Checks pointers 0 to 9, so the camera's touch and mouse-down arrays need at least ten
        // entries.
        if (!disabled) {
            // too see if the user is down on the element.
            for (int camera_num = 0; camera_num < 10; camera_num++) {
                // Pointer position in this element's parent space, the same space as x and y.
                float xx = camera.GetTouchPointX(camera_num) - offset_x;
                float yy = camera.GetTouchPointY(camera_num) - offset_y;

                // this means if a child event was clicked on, the parent shouldn't register that the user did anything to it...
                if (!child_active || ignore_only_children) {
                    // An active child blocks this element's own input handling unless
                    // ignore_only_children is set.
                    if (camera.mouse_down[camera_num]) {

                        // MOUSE DOWN
                        if (camera.mouse_down_first[camera_num] && !ignore_self_down) {
                            MouseDown(xx, yy, camera_num);
                            if (id_int_rects == 312) LOG.d("UIElement: stage down!!! ignore self down: " + ignore_self_down);
                        }
                        // A cursor element is down on every pressed pointer and stays centered on
                        // it.
                        if (is_cursor) {
                            down = true;
                            finger_nums[camera_num] = true;
                            this.x = xx - width * 0.5f;;
                            this.y = yy - height * 0.5f;
                        }
                        if (down && camera.mouse_down_first[camera_num]) active = true;
                        // DRAGGING
                        if (moveable) {
                            // On the first pressed frame the pointer and element position are
                            // saved; afterwards the element moves by the pointer's shift, so a
                            // press at (50, 50) on an element at (10, 10) dragged to (70, 45)
                            // places it at (30, 5).
                            if (down && camera.mouse_down_first[camera_num]) {
                                active = true;
                                mouse_down_first_pos.x = xx;
                                mouse_down_first_pos.y = yy;
                                mouse_down_this_pos.x = this.x;
                                mouse_down_this_pos.y = this.y;
                                dragging = true;
                            }
                            // Resize runs on each drag step so children are laid out again against
                            // the moved element.
                            if (dragging) {
                                this.x = mouse_down_this_pos.x + (xx - mouse_down_first_pos.x);
                                this.y = mouse_down_this_pos.y + (yy - mouse_down_first_pos.y);
                                Resize();
                            }
                        }
                    }
                    else {
                        // MouseUp runs for every pointer that is not pressed; drag and active end
                        // only once the element is no longer down.
                        MouseUp(xx, yy, camera_num);
                        if (!down) {
                            dragging = false;
                            active = false;
                        }
                    }
                }
            }
        }
        // if a child or grandchild becomes down, all it's parents also become .down so we can build trees easily..
        if (down && parent != null) {
            // Children update before the parent's own pointer handling, so this reaches the parent
            // before it checks its pointers this frame.
            parent.down = true;
            for (int i = 0; i < this.finger_nums.length; i++) {
                if (finger_nums[i]) {
                    parent.finger_nums[i] = true;
                }
            }
        }
        // Each click adds to the count; two clicks before the timer runs out make one double
        // click.
        if (Clicked()) {
            // double clicks!!! : )
            double_click_count++;
            // Example: a click at 0 s and another at 0.3 s count as a double click with the 0.5 s
            // delay; if the second comes at 0.6 s the count has already gone back to zero and it
            // starts a new pair.
            if (double_click_count == 2) {
                LOG.d("double clicked!!! double_click_timer: " + double_click_timer);
                double_click_count = 0;
                double_click_timer = 0;
                double_clicked = true;
            }
        }
        // The timer starts in the same frame as the first click and resets once it goes over
        // double_click_delay.
        if (double_click_count > 0) {
            double_click_timer += delta;
            if (double_click_timer > double_click_delay) {
                double_click_count = 0;
                double_click_timer = 0;
            }
        }
    }
    /**
     * Only down and clicked are copied; position, toggled and finger numbers are not.
     */
    public void UpdateCopyCat(KeyboardAdvanced keyboard, CameraAdvanced camera, float delta, float offset_x, float offset_y) {
        // copy cat from handling
        if (copy_cat_from.down){
            // Mirrors the source's down state and notes where that state came from.
            down = true;
            copy_cat_down = true;
        }
        else{
            // Only clears down that came from the source, so this element's own press survives
            // when the source is released.
            if (copy_cat_down){
                down = false;
                copy_cat_down = false;
            }
        }
        // Only ever sets clicked; it is cleared by the reset at the top of Update.
        if (copy_cat_from.clicked){
            clicked = true;
        }
    }


    /**
     * Appended groups are drawn last, so they sit on top and get input first.
     */
    public void addGroup(UIElement ui_event, Boolean ignore_groups_below){
        elements_group.add(ui_event);
        ui_event.parent = this;
        ui_event.ui_type = UIType.GROUP;
        ui_event.ignore_groups_below = ignore_groups_below;
    }
    /**
     * index counts from the bottom of the drawing order: 0 is drawn first and updated last.
     */
    public void addGroup(UIElement ui_event, Boolean ignore_groups_below, int index){
        elements_group.add(index, ui_event);
        ui_event.parent = this;
        ui_event.ui_type = UIType.GROUP;
        ui_event.ignore_groups_below = ignore_groups_below;
    }
    /**
     * Compartments get a parent but no indexed_id, which is kept only for the elements list.
     */
    public void addCompartment(UIElement ui_event) {
        elements_compartmented.add(ui_event);
        ui_event.parent = this;
        ui_event.ui_type = UIType.COMPARTMENT;
    }
    /**
     * Appending takes the new last position, so the siblings already there keep their numbers.
     */
    public void add(UIElement ui_event) {
        elements.add(ui_event);
        ui_event.parent = this;
        ui_event.ui_type = UIType.NORMAL;
        // indexed_id is the list position; inserting or removing renumbers the siblings so ids stay
        // current.
        ui_event.indexed_id = elements.size() - 1;
    }
    /**
     * Inserting moves every element from index onward, so all of them are renumbered.
     */
    public void add(UIElement ui_event, int index) {
        elements.add(index, ui_event);
        ui_event.parent = this;
        ui_event.ui_type = UIType.NORMAL;
        for (int i = index; i < elements.size(); i++){
            elements.get(i).indexed_id = i;
        }
    }
    /**
     * Every remaining child is renumbered so indexed_id keeps matching list position after the gap
     * closes.
     */
    public void remove(UIElement ui_event) {
        elements.remove(ui_event);
        ui_event.parent = null;
        ui_event.ui_type = UIType.NORMAL;
        ui_event.indexed_id = -1;
        for (int i = 0; i < elements.size(); i++){
            elements.get(i).indexed_id = i;
        }
    }
    /**
     * Removes whatever child is at this element's indexed_id; an element with -1 makes the list
     * removal throw.
     */
    public void RemoveByID(UIElement ui_event) { RemoveByID(ui_event.indexed_id); }
    /**
     * Removes by list position, then clears the removed element's links and renumbers the rest.
     */
    public void RemoveByID(int indexed_id) {
        UIElement ui_event = elements.remove(indexed_id);
        ui_event.parent = null;
        ui_event.ui_type = UIType.NORMAL;
        ui_event.indexed_id = -1;
        for (int i = 0; i < elements.size(); i++){
            elements.get(i).indexed_id = i;
        }
    }
    /**
     * Matches on indexed_id, not object identity, so the result is the first child holding the
     * same number; -1 when none does.
     */
    public int GetElementIndex(UIElement ui_event){
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).indexed_id == ui_event.indexed_id) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Compartment and group removal only clears parent; these children keep their ui_type.
     */
    public void RemoveCompartment(UIElement ui_event) {
        elements_compartmented.remove(ui_event);
        ui_event.parent = null;
    }
    public void RemoveGroup(UIElement ui_event){
        elements_group.remove(ui_event);
        ui_event.parent = null;
    }
    /**
     * Throws for an index outside the group list.
     */
    public void RemoveGroup(int index) {
        UIElement element = elements_group.remove(index);
        element.parent = null;
    }
    /**
     * Moving the element to the end makes it draw above the other groups and get input before
     * them.
     */
    public void PlaceOnTopOfGroup(UIElement element) {
        elements_group.remove(element);
        elements_group.add(element);
    }
    /**
     * Clears only the normal children; compartments and groups stay.
     */
    public void RemoveAll(){
        for (int i = 0; i < elements.size(); i++){
            elements.get(i).parent =  null;
        }
        elements.clear();
    }

    /**
     * Centers by this element's size after scaling: a 40 by 20 child scaled by 2 in a 200 by 100
     * element becomes 80 by 40 at (60, 30). It is appended straight to the list.
     */
    public void addCentered(UIElement ui_event, float scale) {
        ui_event.width *= scale;
        ui_event.height *= scale;
        ui_event.x = width * 0.5f - ui_event.width * 0.5f;
        ui_event.y = height * 0.5f - ui_event.height * 0.5f;
        elements.add(ui_event);
    }
    /**
     * Sets the bounds only; no anchoring, skeleton fit or child layout runs.
     */
    public void Resize(float x, float y, float width, float height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    @Override
    public void Resize(){
        // Anchoring only runs with a parent and anchor_x; with a parent but no anchor, only the
        // skeleton is refitted.
        super.Resize();
        if (parent != null) {
            if (anchor_x != null) {
                // Example: parent 200 wide with parent_scale_x 0.25 gives width 50; -1 leaves the
                // width alone.
                if (parent_scale_x != -1) width = parent_scale_x * parent.width;
                if (parent_scale_y != -1) height = parent_scale_y * parent.height;
                // The ratio is applied after parent scaling so it overrides the scaled width or
                // height.
                if (force_aspect_height) ForceAspectRatioKeepHeight();
                else if (force_aspect_width) ForceAspectRatioKeepWidth();
                // For parent width 200, width 50 and parent_per_x 0.1: LEFT gives x 20, RIGHT 200
                // - 50 - 20 = 130, CENTER 100 - 25 + 20 = 95.
                if (anchor_x == Anchor.LEFT) {
                    x = parent_per_x * parent.width;
                } else if (anchor_x == Anchor.RIGHT) {
                    x = parent.width - width - parent_per_x * parent.width;
                } else if (anchor_x == Anchor.CENTER) {
                    x = parent.width * 0.5f - width * 0.5f + (parent_per_x * parent.width);
                }
                // For parent height 100, height 30 and parent_per_y 0.1: TOP gives y 100 - 30 - 10
                // = 60, BOTTOM 10, CENTER 50 - 15 + 10 = 45.
                if (anchor_y == Anchor.TOP) {
                    y = parent.height - height - parent_per_y * parent.height;
                } else if (anchor_y == Anchor.BOTTOM) {
                    y = parent_per_y * parent.height;
                } else if (anchor_y == Anchor.CENTER) {
                    y = parent.height * 0.5f - height * 0.5f + (parent_per_y * parent.height);
                }
                // const reference to down scaled rect if we do this anchoring
                if (down_scaled_rect != null) SetDownScale(down_scale);
                // The skeleton is refitted after the size is final, because its scale depends on
                // that size.
                if (skeleton != null) ResizeSpine();
            }
            else if (skeleton != null) ResizeSpine();
        }
        // Only normal children are relaid out; each reads this element's width and height, which
        // are now final.
        for (int i = 0; i < elements.size(); i++) elements.get(i).Resize();
    }
    /**
     * Measures the skeleton at scale 1, scales it so its longer side fits the matching side of the
     * element, then measures again at the new scale to center it.
     */
    public void ResizeSpine(){
        // Scale goes back to 1 first so the measurement is of the skeleton's natural size, not of
        // the previous fit.
        spine_scale = 1f;
        skeleton.getRootBone().setScale(spine_scale);
        // so we get the width or height depending on which is larger
        SpineImageBounds spine_image_bounds = GetSpineBounds();
        float spine_width = spine_image_bounds.getWidth();
        float spine_height = spine_image_bounds.getHeight();
        float spine_size = spine_height;
        float this_size = height;
        // Example: an 80 by 40 element and a skeleton 20 wide by 50 tall use heights, so the scale
        // is 40 / 50 = 0.8.
        if (spine_width > spine_height){
            spine_size = spine_width;
            this_size = width;
        }
        LOG.d("UIElement this spine_height: " + spine_height + ", spine scale: " + spine_scale + ", this height: " + height);
        // With zero height the scale stays at 1.
        if (spine_height != 0) {
            spine_scale = this_size / spine_size;
        }
        LOG.d("UIElement ResizeSpine spine scale calculated to be: " + spine_scale);
        // The scale changed, so this call measures again instead of using the cached bounds.
        spine_image_bounds = GetSpineBounds();
        // Subtracting the bounds' minimum moves the skeleton's visible box, not its root bone, to
        // the center of the element.
        spine_pos.x = width * 0.5f - spine_image_bounds.getWidth() * 0.5f- spine_image_bounds.getMinX();
        spine_pos.y = height * 0.5f - spine_image_bounds.getHeight() * 0.5f - spine_image_bounds.getMinY();
    }

    // check the coordinates, but also account for the parents offsets
    public boolean ContainsWithParentsOffset(float x, float y){
        // Subtracting each ancestor's x and y takes the point from the root's coordinates into
        // this element's parent space, where contains compares against x and y.
        UIElement element = parent;
        if (parent != null) {
            while (element != null) {
                x -= element.x;
                y -= element.y;
                element = element.parent;
            }
        }
        return super.contains(x, y);
    }
    /**
     * Adds every ancestor's position: an element at (5, 5) inside a parent at (10, 20) inside one
     * at (100, 0) gives (115, 25). Custom cameras are not taken into account.
     */
    public Rectangle2 GetAbsoluteRect(){
        Rectangle2 rect = new Rectangle2(x, y, width, height);
        UIElement element = parent;
        if (parent != null) {
            while (element != null) {
                rect.x += element.x;
                rect.y += element.y;
                element = element.parent;
            }
        }
        return rect;
    }
    /**
     * Sums y up the parent chain, the same walk as GetAbsoluteRect.
     */
    public float GetAbsoluteY(){
        float temp_y = y;
        UIElement element = parent;
        if (parent != null) {
            while (element != null) {
                temp_y += element.y;
                element = element.parent;
            }
        }
        return temp_y;
    }
    /**
     * A new vector each call, so the caller may keep or change it.
     */
    public Vector2 GetAbsoluteXY(){
        Vector2 temp = new Vector2(x, y);
        UIElement element = parent;
        if (parent != null) {
            while (element != null) {
                temp.x += element.x;
                temp.y += element.y;
                element = element.parent;
            }
        }
        return temp;
    }
    /**
     * The texture, nine patch and color are shared with the clone, so changing that color (for
     * example through the alpha tween) changes both; the text field gets its own clone.
     */
    public void CloneTo(UIElement cloned){
        cloned.x = x;
        cloned.y = y;
        cloned.width = width;
        cloned.height = height;
        cloned.tex = tex;
        cloned.nine_patch = nine_patch;
        if (textfield != null) {
            cloned.textfield = textfield.Clone();
        }
        cloned.color = color;
        // Runs after the clone's size has been copied, because SetDownScale works from the clone's
        // width and height.
        if (down_scale != 1f){
            cloned.SetDownScale(down_scale);
        }
        // The clone points at the same parent but is not put in any of that parent's lists.
        cloned.parent = parent;
        // The same array object, so finger state recorded on one is seen by the other.
        cloned.finger_nums = finger_nums;
        cloned.anchor_x = anchor_x;
        cloned.anchor_y = anchor_y;
        cloned.parent_per_x = parent_per_x;
        cloned.parent_per_y = parent_per_y;
        cloned.parent_scale_x = parent_scale_x;
        cloned.parent_scale_y = parent_scale_y;
        cloned.force_aspect_height = force_aspect_height;
        cloned.force_aspect_width = force_aspect_width;
        // Normal children are deep-cloned and added through add, which gives them the clone as
        // parent and new indexed_ids; compartments, groups, skeleton and player are not copied.
        for (int i = 0; i < elements.size(); i++){
            cloned.add(elements.get(i).Clone());
        }
    }
    @Override
    public UIElement Clone(){
        UIElement cloned = new UIElement();
        CloneTo(cloned);
        return cloned;
    }
    public float GetHeight(){
        return height;
    }
    public float GetY(){
        return y;
    }
    /**
     * Only true in the frame the pair completed, until the next Update clears it.
     */
    public Boolean DoubleClicked(){
        if (double_clicked) LOG.d("UIElement: doubleclicked: " + double_clicked);
        return double_clicked;
    }
    @Override
    public Boolean Clicked(){
        return clicked;
    }
    public void SetVisible(Boolean state) {
           visible = state;
    }
    /**
     * Lets the tween engine animate position and color alpha; the type constants are the tween
     * types, and getValues returns how many floats it filled.
     */
    public static class UIElementTweenAccessor implements TweenAccessor<UIElement>{
        // tween types
        public static final int POSITION_X = 1;
        /**
         * The types number 1 to 4 in declaration order.
         */
        public static final int POSITION_Y = POSITION_X + 1;
        public static final int POSITION_XY = POSITION_Y + 1;
        public static final int ALPHA = POSITION_XY + 1;

        @Override
        public int getValues(UIElement target, int tweenType, float[] returnValues) {
            // An unknown type returns -1 and writes nothing.
            switch (tweenType) {
                case POSITION_X:
                    returnValues[0] = target.x;
                    return 1;
                case POSITION_Y:
                    returnValues[0] = target.y;
                    return 1;
                case POSITION_XY:
                    returnValues[0] = target.x;
                    returnValues[1] = target.y;
                    return 2;
                case ALPHA:
                    returnValues[0] = target.color.a;
                    return 1;
                default:
                    return -1;
            }
        }
        @Override
        public void setValues(UIElement target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case POSITION_X:
                    target.x = newValues[0];
                    break;
                case POSITION_Y:
                    target.y = newValues[0];
                    break;
                case POSITION_XY:
                    target.x = newValues[0];
                    target.y = newValues[1];
                    break;
                // Writes straight into the element's Color object, so any other element holding
                // that same object fades with it.
                case ALPHA:
                    target.color.a = newValues[0];
                    break;
            }
        }
    }

    /**
     * The name prefix is added only when one is set; otherwise the output is the parent class's.
     */
    @Override
    public String toString(){
        if (name != null) return "UIELEMENT: " + name + ": " + super.toString();
        else return super.toString();
    }
    /**
     * Caches the bounds and measures again only on the first call, after a height change, or after
     * spine_scale changed; measuring puts the skeleton into its render state and then restores it.
     */
    public SpineImageBounds GetSpineBounds(){
        // The bounds object is made once and refilled in place, so a caller's reference shows
        // later measurements.
        if (spine_image_bounds == null) spine_image_bounds = new SpineImageBounds();
        if (spine_last_height != height || spine_last_height == -1 || spine_scale != spine_scale_last){
            LOG.d("UIElement: re-calculating spine height because of resizing!!");
            spine_last_height = height;
            spine_scale_last = spine_scale;
            // Bounds are taken with item slots showing and the root at spine_scale, the same state
            // RenderSpine draws in.
            SetupSpineForRendering();
            spine_image_bounds.update(skeleton, true);
            if (TESTING_BOUNDING_BOXES){
                polygons = spine_image_bounds.getPolygons();
            }
            // Hides the item slots again, leaving the skeleton as RenderSpine expects to find it.
            ResetSpineForRendering();
        }
        return spine_image_bounds;
    }

    /**
     * Needs a parent; this element moves to the end of the parent's group list, on top of and
     * ahead of the other groups for input.
     */
    public void PlaceOnTopOfSiblings(){
        this.parent.PlaceOnTopOfGroup(this);
    }
}
