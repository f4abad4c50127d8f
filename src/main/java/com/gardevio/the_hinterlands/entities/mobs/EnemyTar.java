/*
 * Implements a ground enemy in three variants, chosen by type code: normal, mud and stone. It
 * walks toward the nearest player, hops when a player is higher or it meets a wall, and stops to
 * attack when its attack box overlaps a player. SetDefaults picks the drop item and health table
 * for the variant and builds the attack box. SetupAnimations loads the skeleton, the tint and an
 * AnimationState whose listener raises hit_a_player when the attack animation fires its event.
 * UpdateTimers turns that flag into hit_player and clears it after each decision. The SpriteBatch
 * Draw renders only the health bar, while the PolygonSpriteBatch Draw picks the animation, faces
 * the player, tints and renders.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class EnemyTar extends Enemy
{
	/**
	 * Health per size_pos index for each variant; the normal variant uses the base HEALTHS. For
	 * example, a stone tar at size_pos 1 gets 300.
	 */
	public static final short[] HEALTHS_MUD = new short[] { 40, 200, 400 };
	public static final short[] HEALTHS_STONE = new short[] { 60, 300, 600 };
	/**
	 * Tints: black for normal, gray for stone, brown for mud. SetupAnimations copies one of them
	 * per instance.
	 */
	public static final Color color_black = new Color(0.25f, 0.25f, 0.25f, 1);
	public static final Color color_gray = new Color(0.85f, 0.85f, 0.85f, 1);
	public static final Color color_brown = new Color(0.6f, 0.5f, 0.40f, 1);

	/**
	 * Time since the last steering decision. decision_delay is rerolled at each decision as a
	 * random fraction of the non-hostile or hostile maximum.
	 */
	float timer_decision = 0;
	float decision_delay_non_hostile_max = 8;
	float decision_delay_hostile_max = 4;

	float decision_delay = 2;

	/**
	 * A hop is allowed at most once every 2 s, and it is only checked during a decision.
	 */
	float jump_delay = 2;
	float jump_timer = 0;

	int hostile_likelyhood = 1;

	Slot slot_body;
	Slot slot_head;

	Color color;

	AnimationState anim_state;
	AnimationState.AnimationStateListener listener; //used for detecting the players getting hit

	Random rand;

	public GameInstance game_instance;

	public EnemyTar() {}

	public EnemyTar(float x, float y, byte id, byte size, short enemy_type, ExternalAssetManager eam) {
		super(x, y, id, size, enemy_type, eam);

		// Type codes are -32768 for normal, -32766 for mud and -32765 for stone; SetDefaults and
		// SetupAnimations match the same codes. Here they only select a log line.
		if(enemy_type == -32766) {
			 LOG.d("ENEMYTAR: CREATED TAR MUD!!!");;
		} else if(enemy_type == -32765) {
			 LOG.d("ENEMYTAR: CREATED TAR STONE!!!");;
		} else if(enemy_type == -32768) {
			 LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");;
		}
	}

	public EnemyTar(float x, float y, byte id, byte size, short enemy_type, ExternalAssetManager eam, GameInstance game_instance) {
		super(x, y, id, size, enemy_type, eam);

		this.game_instance = game_instance;
	}

	public EnemyTar(float x, float y, byte id, Byte state, TextureAtlas spine_atlas, byte size, short enemy_type, ExternalAssetManager eam) {
		super(x, y, id, state, spine_atlas, size, enemy_type, eam);

		if(enemy_type == -32766) {
			 LOG.d("ENEMYTAR: CLIENT: CREATED TAR MUD!!!");;
		} else if(enemy_type == -32765) {
			 LOG.d("ENEMYTAR: CLIENT: CREATED TAR STONE!!!");;
		} else if(enemy_type == -32768) {
			 LOG.d("ENEMYTAR: CLIENT: CREATED TAR NORMAL!!!");;
		}
	}

	public EnemyTar(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	@Override
	public void SetDefaults()
	{
		// The move type is fixed before the base defaults run.
		move_type = -32768;

		super.SetDefaults();

		// Any other type keeps whatever drop item and health the base defaults set.
		if(type == -32768)
		{
			item_type_drops = eam.GetItemByName("tar");
			health = HEALTHS[this.size_pos];
			health_max = HEALTHS[this.size_pos];
		}
		else if(type == -32766)
		{
			item_type_drops = eam.GetItemByName("tar_mud");
			health = HEALTHS_MUD[this.size_pos];
			health_max = HEALTHS_MUD[this.size_pos];
		}
		else if(type == -32765)
		{
			item_type_drops = eam.GetItemByName("tar_stone");
			health = HEALTHS_STONE[this.size_pos];
			health_max = HEALTHS_STONE[this.size_pos];
		}

		//custom
		scale_draw = (scale_draw * 0.88f);

		height = (height * 0.8f);

		// One generator is kept for all later decision rolls.
		rand = new Random();

		SetVelMoveMaxToTarMoveMax();
		
		attack_dist_y = (height * 0.5f);
		attack_dist_x = (width * 0.1f);

		// The attack box is taller than the body by attack_dist_y; UpdateAttackBox repositions it
		// before each overlap test.
		rect_attack = new Rectangle2(x, y, width, height + attack_dist_y);
	}

	@Override
	public void SetupAnimations(TextureAtlas spine_atlas)
	{
		renderer = new SkeletonRenderer();

		SkeletonJson skeletonJson = new SkeletonJson(spine_atlas); //This loads skeleton JSON data, which is stateless.
		skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/tar.json"));

		skeleton = new Skeleton(skeletonData); //Skeleton holds skeleton state (bone positions, slot attachments, etc).

		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();

		// The slots are looked up only while unset, so a repeat setup keeps the first pair.
		if(slot_body == null)
		{
			slot_body = skeleton.findSlot("tar_bottom");
			slot_head = skeleton.findSlot("tar_head_top");
		}

		//set color
		if(type == -32765) {
			// Copied so this tar's colour never aliases the shared static constant.
			color = color_gray.cpy();
		} else if(type == -32766) {
			color = color_brown.cpy();
		} else {
			color = color_black.cpy();
		}

		LOG.d("EnemyTar: setting up animations!!!!, color is now: " + color + ", color black: " + color_black);

		animations = new ArrayList<>();
		
		//idle
		animations.add(skeletonData.findAnimation("idle"));
		// The indices are list positions: idle 0, attack 1.
		ANIM_IDLE = animations.size()-1;
		
		//attacking
		animations.add(skeletonData.findAnimation("attack"));
		ANIM_ATTACKING = animations.size()-1;

		curr_anim = ANIM_IDLE;

		// When the attack animation fires its "enemy_attacked" event, this sets hit_a_player,
		// which UpdateTimers then turns into hit_player.
		listener = new AnimationState.AnimationStateListener()
		{
			@Override
			public void event(TrackEntry entry, Event event)
			{
				if(event.getData().getName().equals("enemy_attacked"))
				{
					hit_a_player = true;
				}
			}

			@Override
			public void start(TrackEntry entry) {}
			@Override
			public void interrupt(TrackEntry entry) {}
			@Override
			public void end(TrackEntry entry) {}
			@Override
			public void dispose(TrackEntry entry) {}
			@Override
			public void complete(TrackEntry entry) {}
		};

		AnimationStateData animation_data = new AnimationStateData(skeleton.getData());
		// Blends idle and attack over 0.1 s whenever Draw swaps the animation on track 0.
		animation_data.setDefaultMix(0.1f);
		
		anim_state = new AnimationState(animation_data);
		anim_state.addListener(listener);

		anim_time = 0;
		skeleton.setBonesToSetupPose();
		
		curr_anim = ANIM_IDLE;
		anim_state.setAnimation(0, animations.get(curr_anim), true);
	}

	@Override
	public void UpdateTimers(float delta, Boolean on_server, int tick, ArrayList<PlayerNew> players)
	{
		timer_decision += delta;
		jump_timer += delta;

		// The jump input is released every tick, and only a decision or a wall press sets it
		// again.
		UpStop();

		PlayerNew player;

		// This runs every tick, even while stunned: any overlapping player forces attack state 8
		// and halts movement. If the event flag is up, that player's id is recorded, and with
		// several overlapping players the last one wins.
		for(int i = 0; i < players.size(); i++)
		{
			player = players.get(i);

			UpdateAttackBox();

			//if the tar gets close enuf to a player do an attack!
			if(rect_attack.OverlapsEither(player))
			{
				SetState((byte) 8);

				LeftStop();
				RightStop();
				UpStop();

				//use a thing to check when it should be an attack
				if(hit_a_player) {
					hit_player = players.get(i).id_byte;
				}
			}
		}
		
		if(!Stunned(delta))
		{
			if(timer_decision > decision_delay)
			{
				Byte dir_best = dir;
				int dist_best = Integer.MAX_VALUE;
				int dist_x_best = 0;

				timer_decision = 0;

				PlayerNew player_test;

				float test_x = 0;

				Boolean should_attack = false;

				for(int i = 0; i < players.size(); i++)
				{
					player_test = players.get(i);

					int mob_center_x = (int)(x + (width * 0.5f));
					int player_center_x = (int)(player_test.x + (player_test.width * 0.5f));
					
					// The sign of this gap picks the direction and its square ranks closeness. For
					// example, a mob centre of 100 and a player centre of 300, both 40 wide, gives
					// 200, so the tar goes right.
					test_x = player_center_x + (player_test.width * 0.5f) - (mob_center_x + (width * 0.5f));

					int dist_x = (int)(test_x);
					int dist_test = dist_x * dist_x;

					if(dist_test < dist_best)
					{
						if(dist_x > 0) {
							dir_best = (byte) 1;
						} else {
							dir_best = (byte) -1;
						}

						dist_x_best = dist_x;
						dist_best = dist_test;
					}

					UpStop();

					// The timer resets on the first player checked after the delay elapses, so
					// only that player's height can trigger this hop.
					if(jump_timer > jump_delay)
					{
						jump_timer = 0;

						if(y < player_test.y) {
							UpStart();
						}
					}

					UpdateAttackBox();
					if(rect_attack.OverlapsEither(player_test))
					{
						should_attack = true;

						if(hit_a_player) {
							hit_player = players.get(i).id_byte;
						}
					}
				}
				
				// Cleared once per decision; between decisions, the per-tick loop above can still
				// record a hit from the same event.
				hit_a_player = false;

				if(health < health_max) {
					hostile = true;
				} else {
					hostile = true;
				}
				
				//if not hostile and close to the player then set a random wait timing to do the next decision
				if((!hostile) && (dist_x_best <= 480) && (dist_x_best >= -480))
				{
					decision_delay = rand.nextFloat() * decision_delay_non_hostile_max;

					if(rand.nextBoolean())
					{
						if(rand.nextBoolean()) {
							LeftStart();
						} else {
							RightStart();
						}
					}
					else
					{
						LeftStop();
						RightStop();
					}
				}
				//decide to close the distance
				else
				{
					// Chasing: the next decision comes after a random wait of up to 4 s, and the
					// tar heads toward the closest player unless it is already attacking.
					decision_delay = rand.nextFloat() * decision_delay_hostile_max;

					if(state != 8)
					{
						if(dir_best == -1) {
							LeftStart();
						} else {
							RightStart();
						}	
					}
					

					// On overlap, the tar faces its target, enters state 8 and halts; otherwise
					// state 0 ends the attack.
					if(should_attack)
					{
						dir = dir_best;

						SetState((byte) 8);
						LeftStop();
						RightStop(); 
						UpStop();
					}
					else
					{
						SetState((byte) 0);
					}
				}

				// A side collision while not attacking presses jump, so the tar tries to hop
				// walls.
				if(state != 8)
				{
					if(collision_L || collision_R) {
						UpStart();
					}
				}
			}
		}

		// The base update runs last, after this tick's inputs are set.
		super.UpdateTimers(delta, on_server, tick, players);
	}

	/**
	 * Rest-and-hop cycle: state 0 waits rest_time, then jumps toward dir into state 1. On the
	 * server, state 1 returns to state 0 once it touches ground with zero vertical velocity.
	 */
	public void UpdateTimersOld(float delta, Boolean on_server, int tick)
	{
		if(state == 5 || state == 2)
		{
			SetState((byte) 1);
		}

		//if resting on ground
		if(state == 0)
		{
			timer_rest += delta;

			// Resting never ends in a jump while the tar testing mode is selected.
			if(ServerGame.TESTING_ENTITIES != ServerGame.TESTING_TAR && timer_rest > rest_time)
			{
				timer_rest = 0;

				//if on ground jump
				prev_state = state;

				SetState((byte) 1);

				if(dir == -1) {
					LeftStart();	
				} else if(dir == 1){
					RightStart();
				}

				LOG.d("EnemyTar: jumping!!!");
				UpStart();

				// A damaged tar rests 0.25 s between hops; an undamaged one rests a random whole 1
				// to 5 s.
				if(health != health_max)
				{
					Random rand = new Random();
					rest_time = 0.25f;
				}
				else
				{
					rest_time = (int)(new Random().nextInt(5) + 1);
				}
			}
		}
		else if(state == 1)
		{
			if(on_server)
			{
				if(collision_B)
				{
					if(vel.y == 0)
					{
						timer_rest = 0;

						SetState((byte) 0);

						UpStop();
						LeftStop();
						RightStop();
					}
				}
			}
		}

		super.UpdateTimers(delta, on_server, tick);
	}

	@Override
	public void Draw(SpriteBatch sb, float delta, PlayerNew player, HealthBar health_bar)
	{
		//this needs to be drawn with regard to the player
		float player_x = WorldNew.GetXWrapped(player.x, x);

		// This overload draws only the health bar, centred above the tar once it is damaged; the
		// skeleton is drawn by the PolygonSpriteBatch overload.
		float health_drawn_draw_x = player_x + (width*0.5f) - (health_bar.width * 0.5f);
		float health_drawn_draw_y = y + height;

		if(health != health_max) {
			health_bar.RenderRegion(sb, (float)health/(float)health_max, health_drawn_draw_x, health_drawn_draw_y);
		}
	}

	@Override
	public void Draw(PolygonSpriteBatch sb, float delta, PlayerNew player)
	{
		// Resets the pose every frame so keys from the previous animation do not linger before
		// AnimationState applies the current one.
		skeleton.setBonesToSetupPose();
		skeleton.setSlotsToSetupPose();

		// State 8 faces the player's centre and switches to the attack loop, states 0 and 13
		// switch to idle, and any other state keeps the current animation.
		if(state == 8)
		{
			if(player.x + (player.width * 0.5f) < x + (width * 0.5f)) {
				dir = -1;
			} else {
				dir = 1;
			}

			if(curr_anim != ANIM_ATTACKING)
			{
				anim_time = 0;
				curr_anim = ANIM_ATTACKING;
				anim_state.setAnimation(0, animations.get(curr_anim), true); 
			}
		}
		else if(state == 0 || state == 13)
		{
			if(curr_anim != ANIM_IDLE)
			{
				anim_time = 0;
				curr_anim = ANIM_IDLE;
				anim_state.setAnimation(0, animations.get(curr_anim), true); 
			}
		}

		anim_time += delta;

		float player_x = WorldNew.GetXWrapped(player.x, x);

		// Facing left mirrors the skeleton, so the root is negated and shifted by width to keep it
		// over the hitbox.
		if(dir == ObjectPhysical.LEFT) {
			SetRootPositionToHelper(-player_x-width, y, scale_draw);
			skeleton.setFlipX(true);
		} else {
			skeleton.setFlipX(false);
			SetRootPositionToHelper(player_x, y, scale_draw);
		}

		// The base tint is reapplied every frame, then overridden with red during the on phase of
		// a blink.
		slot_body.SetColor(color);
		slot_head.SetColor(color);

		//blinking red
		if(blinking) {
			if(blink_on) {
				slot_body.SetColor(Color.RED);
				slot_head.SetColor(Color.RED);
			}
		}

		// Advance, apply and rebuild transforms, in that order, before rendering.
		anim_state.update(delta);
		anim_state.apply(skeleton);
		skeleton.updateWorldTransform();

		renderer.draw(sb, skeleton);
	}

	@Override
	public RectangleMaterial CheckCustomCollision() {
		if(game_instance == null) return null;

		return null;
	}
}
