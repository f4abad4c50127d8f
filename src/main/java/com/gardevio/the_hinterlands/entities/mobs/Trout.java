/*
 * Models a fish mob whose server-side AI swims toward a distant player, away from the player once
 * hurt, or wanders at random. A spawn helper picks a random size from the depth at which the fish
 * is placed, and a torch check moves it away from nearby lights. Each tick, UpdateTimers clears
 * state_changed, derives state from the movement flags and, on the server only, runs
 * UpdateDecisions, which reads the target_x set by FindTarget. Clients draw the fish with a Spine
 * skeleton that SetupAnimations must build before Draw is called. The StateChanged methods compare
 * the fish with stored snapshots to decide whether a network update is due.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Trout extends EntityNew
{

	public static final byte SIZE_SMALL = 1;
	public static final byte SIZE_MED = 2;
	public static final byte SIZE_LARGE = 3;

	//spawn chance thresholds (out of total_chance) for the SMALL, MED and LARGE variants
	//in each layer of the world, used by GetSize
	public static final int chance_surface_small = 100;

	public static final int chance_surface_med = 20;
	public static final int chance_surface_large = 5;

	public static final int chance_sub_surf_small = 100;
	public static final int chance_sub_surf_med = 60;
	public static final int chance_sub_surf_large = 15;

	public static final int chance_stone_small = 100;
	public static final int chance_stone_med = 80;
	public static final int chance_stone_large = 30;

	public static final int total_chance = 100;

	/**
	 * State value that Damage assigns after a hit; it lies outside the 0 and 1 values that
	 * FigureOutState sets.
	 */
	public static final Byte HIT = 0x10;


	public static int HEIGHT_TILES = 3, WIDTH_TILES = 1;

	//per-size values, indexed by size - 1
	public static final byte[] SIZES = { SIZE_SMALL, SIZE_MED, SIZE_LARGE };
	/**
	 * With the default size_x of SIZE_LARGE, size_pos is 2, so a fish built through SetDefaults
	 * starts with 200 health.
	 */
	public static final short[] HEALTHS = { 20, 100, 200 };
	public static final byte[] DROPS = { 1, 1, 10 };

	public static float LIVE_DIST_X = 2880f, LIVE_DIST_Y = 1800f;

	public static final byte rest_time_min = 1;
	public static final byte rest_time_max = 6;
	public static final int min_tiles_from_light = 8;

	//holds the last trout id
	public static byte LAST_TROUT_ID = Byte.MIN_VALUE;

	public int ANIM_JUMPING, ANIM_WALKING, ANIM_MINING, ANIM_GRAZING, ANIM_FALLING, ANIM_IDLE;

	public int ANIM_NONE = -1;
	int curr_anim;
	ArrayList<com.esotericsoftware.spine.Animation> animations;
	Skeleton skeleton;
	SkeletonData skeletonData;
	Bone root_bone;
	SkeletonRenderer renderer;
	float anim_time;
	float time_1 = 0f;

	/**
	 * The prev_ fields hold the last values seen, so networking code can compare them with the
	 * current ones.
	 */
	public Byte prev_state = Byte.MIN_VALUE;

	//some state to help with physics based networking
	public float prev_x = 0f, prev_y = 0f, prev_vel_x = 0f, prev_vel_y = 0f;
	public int prev_health = 0;
	public Boolean prev_knocked_back = false;
	public Byte prev_dir = -1;

	/**
	 * rest_time is reset to 1 and timer_rest to 0 on every hit.
	 */
	public int rest_time = 2;
	public float timer_rest = 0f;
	public Boolean dir_last = false;
	//how much damage we inflict on a player
	public int damage = 20;

	//destination for clientside interpolation
	float dest_x = 0, dest_y = 0;
	Boolean dest_changed = false;
	/**
	 * dest_curr_step restarts at 1 whenever SetDest gives a new destination; dest_interpol_steps
	 * is the step count for a full move.
	 */
	float dest_interpol_steps = 30, dest_curr_step = 1;
	public float scale_draw = 1f;

	public byte size_x = SIZE_LARGE, size_y = SIZE_SMALL, size_pos = 1;
	public byte drops = 1;

	//used for FindTarget and UpdateDecisions
	//x position of the nearest player we're "zeroing" in on
	public float target_x = 1;
	/**
	 * Pixel distance past which a full-health fish swims toward its target; FindTarget and
	 * UpdateDecisions wrap over 1.5 times this distance.
	 */
	public float target_max_dist = 1152f;

	public float target_search_timer = 0;
	public float target_search_delay = 5;
	public float decision_timer = 0;
	public float decision_delay = 3;
	public float last_cmd_rec_timer = 0, last_cmd_rec_delay = 0.5f;
	/**
	 * interpolate_before_x and interpolate_before_y hold the position from which interpolation
	 * starts.
	 */
	float interpolate_steps = 1, interpolate_count = 0;

	float interpolate_before_x = 0, interpolate_before_y = 0;

	//damage direction from the last hit
	public int x_dam = 0, y_dam = 0;

	public Trout()
	{
		SetDefaults();
	}

	public Trout(float x, float y, byte id_byte, byte type)
	{
		this.x = x;
		this.y = y;
		SetDefaults();
		// id_byte is assigned after SetDefaults; the type argument is not read here.
		this.id_byte = id_byte;
	}

	/**
	 * Builds a drawable fish: the atlas is passed to SetupAnimations, which must run before Draw
	 * because Draw uses its skeleton and renderer.
	 */
	public Trout(float x, float y, byte id_byte, byte state, TextureAtlas atlas, byte type)
	{
		this.x = x;
		this.y = y;
		this.id_byte = id_byte;
		this.state = state;
		// SetDefaults sets state back to 0, so the state argument assigned above does not survive.
		SetDefaults();
		SetupAnimations(atlas);
	}

	public Trout(float x, float y, float width, float height)
	{
		// Only the base class sets up position and size here; SetDefaults is not called, so health
		// and the size fields keep their initial values.
		super(x, y, width, height);
	}

	/**
	 * Picks a random size from the depth of y_placed, where higher y means nearer the top of the
	 * world. chance is uniform over 0 to 99 and is checked against the large threshold first, then
	 * the medium one, so the small threshold is never reached. Near the surface this gives 5%
	 * large, 15% medium and 80% small. Between the air and stone cutoffs it gives 15% large, 45%
	 * medium and 40% small. Lower down it gives 30% large, 50% medium and 20% small.
	 */
	public static byte GetSize(float y_placed)
	{

		Random rand = new Random();
		int chance = rand.nextInt(Trout.total_chance);
		//it's at the very top of the world layer
		if (y_placed > (WorldNew.air_cutoff - 10 * TheHinterLandsConstants.GetTileHeight()))
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + chance);

			if (chance <Trout.chance_surface_large)
			{
				return SIZE_LARGE;
			}
			else if (chance <Trout.chance_surface_med)
			{
				return SIZE_MED;
			}
			else
			{
				return SIZE_SMALL;
			}
		}
		else if (y_placed > (WorldNew.stone_cutoff - 10 * TheHinterLandsConstants.GetTileHeight()))
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + chance);
			//we're in the dirt+stone layers of the world


			if (chance <Trout.chance_sub_surf_large)
			{
				return Trout.SIZE_LARGE;
			}
			else if (chance <Trout.chance_sub_surf_med)
			{
				return Trout.SIZE_MED;
			}
			else
			{
				return Trout.SIZE_SMALL;
			}
		}
		//we're in the stone layer
		else
		{
			LOG.d("SHEEP: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + chance);
			if (chance < Trout.chance_stone_large)
			{
				return Trout.SIZE_LARGE;
			}
			else if (chance < Trout.chance_stone_med)
			{
				return Trout.SIZE_MED;
			}
			else
			{
				return Trout.SIZE_SMALL;
			}
		}
	}

	public void SetDefaults()
	{
		width_tiles = size_x;
		height_tiles = size_y;
		// Width and height are padded by 10% over the tile footprint; with the defaults this gives
		// 3 tiles wide by 1 tile high, each times 1.1.
		width = size_x * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		height = size_y * TheHinterLandsConstants.GetTileHeight() * 1.1f;

		// Converts the 1-based size to a 0-based index into HEALTHS.
		size_pos = (byte) (size_x - 1);

		scale_draw = 1f;

		health = HEALTHS[size_pos];
		health_max = HEALTHS[size_pos];
		drops = 1;

		state = 0;

		double_jump = false;
		wall_friction = false;
		wall_jumps = false;
		climb_over_edge = false;
		run_up_walls = false;

		// Uses the shared mob movement cap and starts sneaking; Damage calls SneakStop.
		SetVelMoveMaxToMobsMoveMax();
		SneakStart();

	}

	public void SetupAnimations(TextureAtlas atlas)
	{
		renderer = new SkeletonRenderer();

		SkeletonJson loader = new SkeletonJson(atlas);
		// Loads the trout skeleton from the asset folder, with the atlas supplying the regions
		// that its attachments name.
		skeletonData = loader.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/trout.json"));

		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();

		animations = new ArrayList<com.esotericsoftware.spine.Animation>();

		//the only animation: swimming, used as the idle animation
		animations.add(skeletonData.findAnimation("swimming"));

		// The list holds only the swimming animation, so ANIM_IDLE is 0; the other ANIM_ indices
		// are never assigned here and keep Java's default of 0.
		ANIM_IDLE = animations.size() - 1;

		skeleton.updateWorldTransform();

		state = 0;

		curr_anim = ANIM_IDLE;

		skeleton.updateWorldTransform();
	}

	public void SetRootPositionToHelper(float x, float y)
	{
		root_bone.setX(x);
		root_bone.setY(y);
	}

	/**
	 * Scales both axes uniformly, so the drawn fish keeps its proportions.
	 */
	public void SetRootPositionToHelper(float x, float y, float scale)
	{
		root_bone.setX(x);
		root_bone.setY(y);

		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}

	public void SetDest(float dest_x, float dest_y)
	{
		this.dest_x = dest_x;
		this.dest_y = dest_y;
		dest_changed = true;

		dest_curr_step = 1;
	}

	/**
	 * Finds the horizontally nearest player that has finished its initial spawn. target_x becomes
	 * that player's x, or stays Integer.MAX_VALUE if none qualifies. Each player's x is wrapped
	 * around the fish's midpoint, then its distance is measured from the fish's left edge x. The
	 * distance is truncated to an int, and the strict less-than means the first of two equally
	 * near players is kept.
	 */
	public void FindTarget(float delta, ArrayList<PlayerNew> players)
	{
		target_search_timer += delta;
		target_search_timer = 0;
		float old_target_x = target_x;
		target_x = Integer.MAX_VALUE;

		float mob_midpoint_x = x + width * .5f;

		int best_dist = Integer.MAX_VALUE;

		for (int i = 0; i < players.size(); i++)
		{

			PlayerNew pn = players.get(i);
			//if the remote guy's already entered the world
			// here we need to do absolute position calcs
			if (pn.HasInitialSpawnSetup())
			{
				float player_mid_wrap_half = WorldNew.GetXWrapped(mob_midpoint_x, pn.x, target_max_dist * 1.5f);

				// they're to our left
				if (x > player_mid_wrap_half)
				{

					float actual_dist_x = x - player_mid_wrap_half;
					if (actual_dist_x < best_dist)
					{
						target_x = pn.x;

						best_dist = (int) actual_dist_x;
					}

				}
				//they're to our right
				else
				{
					float actual_dist_x = player_mid_wrap_half - x;
					if (actual_dist_x < best_dist)
					{
						target_x = pn.x;
						best_dist = (int) actual_dist_x;
					}
				}
			}
		}

		// A new target marks the fish as changed, which the network code can read.
		if (old_target_x != target_x)
		{
			state_changed = true;
		}
	}

	/**
	 * Same search as FindTarget, except that every player in the list is considered, whether or
	 * not it has spawned.
	 */
	public void FindTargetClient(float delta, ArrayList<PlayerNew> players)
	{
		target_search_timer += delta;
		target_search_timer = 0;
		float old_target_x = target_x;
		target_x = Integer.MAX_VALUE;

		float mob_midpoint_x = x + width * .5f;

		int best_dist = Integer.MAX_VALUE;

		for (int i = 0; i < players.size(); i++)
		{
			// here we need to do absolute position calcs
			float player_mid_wrap_half = WorldNew.GetXWrapped(mob_midpoint_x, players.get(i).x, target_max_dist * 1.5f);

			// they're to our left
			if (x > player_mid_wrap_half)
			{

				float actual_dist_x = x - player_mid_wrap_half;
				if (actual_dist_x < best_dist)
				{
					target_x = players.get(i).x;
					best_dist = (int) actual_dist_x;
				}

			}
			//they're to our right
			else
			{
				float actual_dist_x = player_mid_wrap_half - x;
				if (actual_dist_x < best_dist)
				{
					target_x = players.get(i).x;
					best_dist = (int) actual_dist_x;
				}
			}
		}

		if (old_target_x != target_x)
		{
			state_changed = true;
		}
	}

	@Override
	public void UpdateTimers(float delta, Boolean serverside, int tick)
	{

		// state_changed is cleared at the start of each update, so it reflects only changes
		// flagged after this point.
		state_changed = false;

		super.UpdateTimers(delta, serverside, tick);

		FigureOutState();

		//only the server makes movement decisions
		if (serverside)
		{
			UpdateDecisions(delta);
		}

	}

	/**
	 * Chooses movement from the wrapped target position. At full health, a target more than
	 * target_max_dist away pulls the fish toward it. For example, with the midpoint at 1000 and
	 * the target at 2300, 2300 is past 2152, so RightStart is called. Once hurt, the fish swims
	 * away from the target on whichever side it is. Otherwise it wanders on a timer, and the
	 * collision and water checks below run last, after any of these starts.
	 */
	public void UpdateDecisions(float delta)
	{

		float mob_midpoint_x = x + width * .5f;

		float to_use_x = WorldNew.GetXWrapped(mob_midpoint_x, target_x, target_max_dist * 1.5f);

		Boolean new_decision = false;
		if (to_use_x < mob_midpoint_x - target_max_dist && health == health_max)
		{

			LeftStart();

		}
		else if (to_use_x > mob_midpoint_x + target_max_dist && health == health_max)
		{

			RightStart();
		}
		else if (health != health_max)
		{

			//when hurt, swim away from the target
			if (to_use_x < mob_midpoint_x)
			{
				RightStart();

			}
			else if (to_use_x > mob_midpoint_x)
			{
				LeftStart();
			}

		}
		else
		{
			new_decision = true;
			decision_timer += delta;

			// A new random choice is made only after more than decision_delay (3) seconds of
			// wandering have built up.
			if (decision_timer <= decision_delay)
			{
				new_decision = false;
			}

			//decision timer expired, make a new decision
			if (new_decision)
			{

				decision_timer = 0;
				Random r = new Random();

				// nextInt(3) gives 0, 1 or 2: 0 stops the fish and faces it a random way, and the
				// other two start a random swim.
				int to_do = r.nextInt(3);

				//1 out of 3 chance to turn around and stop
				if (to_do == 0)
				{

					Boolean to_r = r.nextBoolean();
					if (to_r)
					{
						ChangeDir((byte) -1);
					}
					else
					{
						ChangeDir((byte) 1);
					}

					RightStop();
					LeftStop();
					UpStop();
					// Zeroes the horizontal velocity so the fish halts at once and does not drift
					// to a stop.
					vel.x = 0;
				}
				//go left or right
				else
				{
					Boolean to_r = r.nextBoolean();
					if (to_r)
					{
						LeftStart();
					}
					else
					{
						RightStart();
					}

					UpStart();

				}
			}
		}

		// A wall on either side turns the fish to swim the other way.
		if (collision_R)
		{

			LeftStart();

		}

		if (collision_L)
		{

			RightStart();
		}

		//stop moving when out of the water
		if (!in_water_top)
		{
			UpStop();
			LeftStop();
			RightStop();
		}

	}

	public void Draw(SpriteBatch batch, float delta, PlayerNew pn, HealthBar hb)
	{
		// anim_time only grows, and each frame the looping animation is applied over the last
		// delta, from anim_time - delta to anim_time.
		if (curr_anim != ANIM_NONE && curr_anim > -1)
		{

			// update times
			anim_time += delta;

			//meaning theres been a change
			if (curr_anim != ANIM_IDLE)
			{
				//if there's been an animation change, set the bones BACK to their setup pos
				skeleton.setBonesToSetupPose();
			}

			// The only animation is always forced back in, so any other curr_anim, such as the one
			// set by Damage, just resets the bones first.
			curr_anim = ANIM_IDLE;
			Animation e = animations.get(curr_anim);
			e.apply(skeleton, anim_time - delta, anim_time, true, null, 1, false, false);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}

		// x_off is the fish's x wrapped relative to the viewing player, so fish across the world
		// seam are drawn beside that player.
		float x_off = WorldNew.GetXWrapped(pn.x, x);

		if (dir == ObjectPhysical.RIGHT.byteValue())
		{
			// When flipped to face right, the skeleton is drawn mirrored, so the root is placed at
			// the negated offset and shifted by the fish's width in tiles.
			SetRootPositionToHelper(-x_off - size_x * TheHinterLandsConstants.GetTileHeight(), y, scale_draw);
			skeleton.setFlipX(true);
		}
		else
		{
			skeleton.setFlipX(false);
			SetRootPositionToHelper(x_off, y, scale_draw);
		}

		skeleton.updateWorldTransform();
		skeleton.update(delta);

		renderer.draw(batch, skeleton);

		//now we have to draw them little health bars above their heads

		float hp_bar_x = x_off + width * .5f - hb.width * .5f;

		if (health != health_max)
		{
			// The bar shows only once the fish is hurt, filled by the health fraction; 50 of 200
			// health gives 0.25.
			hb.RenderRegion(batch, health / (float) health_max, hp_bar_x, y + height);
		}

	}

	@Override
	public String toString()
	{
		return "LiveStock: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state;
	}

	/**
	 * Knocks the fish in the hit direction and upward, and nudges y up by 1 pixel. It lowers
	 * health, clamping at 0, so 20 health hit for 30 becomes 0. It also records the hit direction
	 * and flags damaged_now. dir is a Byte compared with -1, so it is unboxed and must not be
	 * null.
	 */
	public void Damage(int dam, Byte dir, int x_dam, int y_dam)
	{
		this.x_dam = x_dam;
		this.y_dam = y_dam;

		LOG.d("SHEEP DAMAGED!!!");
		if (dir == -1)
		{
			LeftStart();

		}
		else
		{
			RightStart();
		}

		UpStart();

		y = y + 1;

		health -= dam;
		if (health < 0)
			health = 0;

		rest_time = 1;

		timer_rest = 0f;

		timer_rest = 0;

		state = HIT;

		curr_anim = ANIM_WALKING;

		anim_time = 0;

		damaged_now = true;

		SneakStop();

	}

	/**
	 * Looks for a torch in a rectangle centred on the fish that reaches min_tiles_from_light tiles
	 * past each edge. With a tile height of 32 and a width of 96, the rectangle is 16 * 32 + 96 =
	 * 608 wide. The chunks overlapping it are scanned 22 by 22 tiles each, and the scan stops at
	 * the first torch found. If one is found, x jumps by the full rectangle width in the direction
	 * given by right, with no collision check.
	 */
	public void CheckForLights(WorldNew wn, Boolean right, ExternalAssetManager manager)
	{
		float mod_x = 2 * min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() + width;
		float mod_y = 2 * min_tiles_from_light * TheHinterLandsConstants.GetTileHeight() + height;

		Rectangle2 rect = new Rectangle2(x + width * .5f - .5f * mod_x, y + height * .5f - .5f * mod_y, mod_x, mod_y);

		//so now we have a giant rect
		//get ALL the chunk positions involved in this
		ArrayList<Vector2Int> chunks = WorldNew.GetChunksABSRectForRect(rect);

		Boolean light_near = false;

		Vector2 torch_pos = new Vector2();

		for (int i = 0; i < chunks.size() && !light_near; i++)
		{
			Vector2Int curr_chunk = chunks.get(i);
			Chunk c_check = Chunk.FindChunk(curr_chunk.x, curr_chunk.y, WorldNew.chunks_in_grid);

			// Chunks that FindChunk does not return are skipped.
			if (c_check != null)
			{
				for (int tile_x = 0; tile_x < 22 && !light_near; tile_x++)
				{

					for (int tile_y = 0; tile_y < 22 && !light_near; tile_y++)
					{

						//only need to find one torch
						if (manager.GetTile(c_check.tiles[tile_x][tile_y]).name.equals("torch"))
						{
							light_near = true;
							torch_pos.x = c_check.GetPixX() + TheHinterLandsConstants.GetTileHeight() * tile_x;
							torch_pos.y = c_check.GetPixY() + TheHinterLandsConstants.GetTileHeight() * tile_y;
						}
					}
				}
			}
		}

		if (light_near)
		{
			//move away from the light by the width of the search rect
			float new_x = 0;

			if (right)
			{
				new_x = x + rect.width * 1.0f;
			}
			else
			{
				new_x = x - rect.width * 1.0f;
			}

			LOG.d("ENemy: CheckForLights: found torch at pos: " + torch_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + new_x);

			x = new_x;
		}

	}

	@Override
	public void FigureOutState()
	{
		if (!left_down && !right_down && !up_down)
		{
			this.SetState((byte) 0);
		}
		else
		{
			this.SetState((byte) 1);
		}
	}

	/**
	 * Reports a change when there is no stored snapshot, when health differs from health_last, or
	 * when the snapshot differs from this fish. It does not update the snapshot itself.
	 */
	public Boolean StateChanged()
	{
		Boolean changed = false;
		if (entity_last_state == null || health_last != health)
		{
			changed = true;
		}
		else if (entity_last_state.IsDifferent(this))
		{
			changed = true;

		}

		return changed;
	}

	public RegisterClassesForKryo.TroutUpdateUDP last_state_udp;
	public RegisterClassesForKryo.TroutUpdateTCP last_state_tcp;

	/**
	 * The first call stores a snapshot and reports a change. Later calls report a change only when
	 * the fish differs from the snapshot, and then refresh it, so each change is reported once.
	 */
	public Boolean StateChangedUDP()
	{
		Boolean changed = false;
		if (last_state_udp == null)
		{

			last_state_udp = new RegisterClassesForKryo.TroutUpdateUDP(this);
			changed = true;
		}
		else if (last_state_udp.CheckStateChanged(this))
		{
			//make the stored state the latest
			last_state_udp.SetState(this);

			changed = true;

		}

		return changed;
	}

	/**
	 * Same as StateChangedUDP but keeps its own TCP snapshot, so the two channels track changes
	 * separately.
	 */
	public Boolean StateChangedTCP()
	{
		Boolean changed = false;
		if (last_state_tcp == null)
		{
			last_state_tcp = new RegisterClassesForKryo.TroutUpdateTCP(this);
			changed = true;
		}
		else if (last_state_tcp.CheckStateChanged(this))
		{
			//make the stored state the latest
			last_state_tcp.SetState(this);
			changed = true;
		}

		return changed;
	}

}
