/*
 * Models a catchable bug that sits at a tree tile, drawn through a Spine skeleton. It idles with
 * occasional bursts of animation and flies off once spooked. A constructor sets the position, id
 * and type. BasicSetup then sets the hit box size and looks up the matching inventory item. The
 * atlas constructor also builds the skeleton through SetupAnimations, which must run before
 * SetRootPositionToHelper or Draw, since both use root_bone and the skeleton. Draw runs each frame
 * and moves the state from IDLE to FLYING to GONE, with Spooked making the IDLE to FLYING switch.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Bug extends Rectangle2 {
    public static final int IDLE = 0;
    public static final int FLYING = 1;
    public static final int GONE = 2;

    /**
     * Type ids start at -128, the lowest byte value, so the two types take -128 and -127.
     */
    public static final Byte GREEN_SCARAB = -128;
    public static final Byte RED_BUTTERFLY = -127;

    /**
     * The random constructor picks uniformly from this array, and BasicSetup throws for any type
     * outside it.
     */
    public static final Byte[] BUG_TYPES = {GREEN_SCARAB, RED_BUTTERFLY};

    public static byte LAST_BUG_ID = -128;

    /**
     * Both radii scale with tile width: 1.3 tiles for spooking and 2 tiles for catching.
     */
    public static final float MAX_DIST_SPOOK = 1.3f * TheHinterLandsConstants.GetTileWidth();
    public static final float MAX_DIST_CATCH = 2 * TheHinterLandsConstants.GetTileWidth();

    public int ANIM_IDLE; //flying
    public int ANIM_FLYING; //flying
    public int ANIM_NONE = -1;

    float anim_time;
    float time_1 = 0;

    float random_anim_timer = 0;
    float random_anim_delay = 3; // how many seconds between randomily doing an animation
    int random_anim_chance = 3;
    int random_anim_count = 0; // counts how many times the random anim has played without stop
    int random_anim_max = 3; // how many times in a row does it attempt to play the animation max, but it might randomly not play
    int random_anim_max_ever = 2; // never does over random_anim_max_ever times in a row, probably randomly does less
    boolean random_anim_playing = false;

    public float spook_timer = 0;
    public float spook_delay = 2; // seconds before he gets good and gone
    public float spook_alpha = 1.0f;
    public float spook_move_speed = 5;

    public int tree_tile_x;
    public int tree_tile_y;

    public Items.Item_2015_30_04 item_type;

    public byte id_byte;
    public Byte type; // which bug: GREEN_SCARAB, RED_BUTTERFLY

    public float angle = 0;
    public float angle_spine = 0;

    public int state;

    // spine
    SkeletonRenderer renderer;
    Bone root_bone;
    SkeletonData skeletonData;
    Skeleton skeleton;

    ArrayList<Animation> animations; // spine animations
    int curr_anim;

    public Bug()
    {
        // Always throws, so every Bug must come through one of the parameterised constructors.
        throw new RuntimeException("Bug: Polly shouldnt be!!");
    }

    // picks a random bug type
    public Bug(float xx, float yy, byte id_byte, int tree_tile_x, int tree_tile_y, ExternalAssetManager em)
    {
        x = xx;
        y = yy;

        this.id_byte = id_byte;

        this.tree_tile_x = tree_tile_x;
        this.tree_tile_y = tree_tile_y;

        Random rand = new Random();
        type = BUG_TYPES[rand.nextInt(BUG_TYPES.length)];

        // No skeleton is built here, so renderer, root_bone and animations stay null unless
        // SetupAnimations is called with an atlas.
        BasicSetup(em);
    }

    // uses the given bug type and sets up its animations
    public Bug(float xx, float yy, byte id_byte, Byte type, TextureAtlas atlas, ExternalAssetManager em)
    {
        x = xx;
        y = yy;

        this.id_byte = id_byte;
        this.type = type;

        // Must come before SetRootPositionToHelper, which writes to the root_bone that
        // SetupAnimations creates.
        SetupAnimations(atlas);
        SetRootPositionToHelper(xx, yy);

        BasicSetup(em);
    }

    /**
     * Sets the box to 46x50 for the scarab or 111x54 for the butterfly, and throws if the item
     * lookup returns null, so item_type is non-null after a normal return.
     */
    public void BasicSetup(ExternalAssetManager em)
    {
        if(type == GREEN_SCARAB) {
            width = 46;
            height = 50;

            item_type = em.GetItemByName("bug_green");

            if(item_type == null)
                throw new RuntimeException("Bug: Error couldn't find item type by name: bug_green");

        }
        else if(type == RED_BUTTERFLY) {
            width = 111;
            height = 54;

            item_type = em.GetItemByName("bug_butterfly");

            if(item_type == null)
                throw new RuntimeException("Bug: Error couldn't find item type by name: bug_butterfly");
        }
        else
        {
            throw new RuntimeException("Bug: Somehow an extra bug!!! type: " + type + ", GREEN_SCARAB: " + GREEN_SCARAB + ", butterfly: " + RED_BUTTERFLY);
        }
    }

    public void SetupAnimations(TextureAtlas at)
    {
        renderer = new SkeletonRenderer();
        SkeletonJson json = new SkeletonJson(at);

        // Any type other than GREEN_SCARAB loads the butterfly skeleton.
        if(type == GREEN_SCARAB) {
            skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/bug_green.json"));
        }
        else {
            skeletonData = json.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/butterfly.json"));
        }

        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();

        root_bone = skeleton.getRootBone();

        animations = new ArrayList<>();

        // Both slots hold the same "flying" animation, so ANIM_IDLE is 0 and ANIM_FLYING is 1, but
        // they play identical motion.
        animations.add(skeletonData.findAnimation("flying"));
        ANIM_IDLE = animations.size() - 1;

        animations.add(skeletonData.findAnimation("flying"));
        ANIM_FLYING = animations.size() - 1;

        skeleton.updateWorldTransform();

        curr_anim = ANIM_IDLE;

        skeleton.updateWorldTransform();

        // Only this method sets state, but a Bug that skips it still starts at the default 0,
        // which equals IDLE.
        state = IDLE;
    }

    public void SetRootPositionToHelper(float xPos, float yPos)
    {
        root_bone.setX(xPos);
        root_bone.setY(yPos);
    }

    /**
     * The scale is applied to both axes, and Draw passes 1.
     */
    public void SetRootPositionToHelper(float xPos, float yPos, float scale)
    {
        root_bone.setX(xPos);
        root_bone.setY(yPos);

        root_bone.setScaleX(scale);
        root_bone.setScaleY(scale);
    }

    public void Draw(SpriteBatch ba, float delta, PlayerNew player)
    {
        // idle
        if(state == IDLE)
        {
            if(!random_anim_playing)
            {
                random_anim_timer += delta;

                // With the 3 second delay, a burst of animation can begin at most every 3 seconds
                // of idle time.
                if(random_anim_timer > random_anim_delay)
                {
                    random_anim_timer = 0;

                    Random rand = new Random();

                    random_anim_playing = true;
                    anim_time = 0;
                    // nextInt(3) yields 0, 1 or 2, and the burst plays max + 1 times, so 1 to 3
                    // loops.
                    random_anim_max = rand.nextInt(random_anim_max_ever + 1);
                }
            }
            else
            {
                anim_time += delta;
                // Applies the span from the previous time to the current one without looping,
                // since the end of each loop is counted below.
                animations.get(curr_anim).apply(skeleton, anim_time-delta, anim_time, false, null, 1, false, false);

                if(anim_time > animations.get(curr_anim).getDuration())
                {
                    random_anim_count++;
                    anim_time = 0;

                    // Example: with random_anim_max 0, the first finished loop makes the count 1,
                    // which is above 0, so the burst stops after one play.
                    if(random_anim_count > random_anim_max)
                    {
                        random_anim_playing = false;
                        random_anim_count = 0;
                    }
                }
            }
        }

        // started spook, is flying away
        else if(state == FLYING)
        {
            anim_time += delta;
            // Looping is on, so the flight animation keeps cycling for the whole flight.
            animations.get(curr_anim).apply(skeleton, anim_time-delta, anim_time, true, null, 1, false, false);

            // fly up over screen
            y += spook_move_speed * Math.sin(angle);
            // The move is per Draw call and not scaled by delta. At an angle of 90 degrees, x is
            // unchanged and y rises by 5 each frame.
            x += spook_move_speed * Math.cos(angle);

            spook_timer += delta;

            // After 2 seconds of flight the state becomes GONE. No branch handles GONE, so the
            // skeleton is still drawn at its last pose and position.
            if(spook_timer > spook_delay)
            {
                state = GONE;
            }
        }

        // x goes through WorldNew.GetXWrapped with the player's x before it places the root bone,
        // while y is used unchanged.
        SetRootPositionToHelper(WorldNew.GetXWrapped(player.x, x), y, 1);

        skeleton.updateWorldTransform();
        skeleton.update(delta);
        renderer.draw(ba, skeleton);
    }

    public void Spooked()
    {
        LOG.d("Bug: Spooked: set to spooked, state flying");
        state = FLYING;

        int degrees = 45;

        Random rand = new Random();
        // nextInt(90) gives 0 to 89, so the heading is 45 to 134 degrees, always with an upward
        // part.
        degrees += rand.nextInt(90); // 45 - 135 degrees

        // Subtracting 90 makes straight up a bone rotation of 0. A heading of 45 degrees gives
        // -45. The rotation is set only here, once per spook.
        root_bone.setRotation(degrees - 90); // only appy to spine

        double radians = Math.toRadians(degrees);
        angle = (float)radians;
    }

    @Override
    public String toString()
    {
        // A type that matches neither constant gets no label, only the coordinates.
        String ret = "";

        if(type == GREEN_SCARAB)
        {
            ret += "(GREEN_SCARAB): ";
        }
        else if(type == RED_BUTTERFLY)
        {
            ret += "(RED_BUTTERFLY): ";
        }

        ret += " x,y: " + x + ", " + y;

        return ret;
    }
}
