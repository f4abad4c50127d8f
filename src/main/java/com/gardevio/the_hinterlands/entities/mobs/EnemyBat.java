/*
 * Implements a flying enemy that wanders at random while at full health and turns to chase the
 * nearest player once it has taken any damage. SetDefaults sets up flight, mass and velocities,
 * and SetupAnimations loads the Spine skeleton and gathers the body slots. UpdateTimers steers the
 * bat, flaps it upward, and cycles it between a harmless phase and an attack window before handing
 * over to the base update. UpdateOnClient advances the same attack-window cycle. Draw places the
 * skeleton relative to the viewing player and tints it red while can_attack holds. HitPlayer only
 * flags a hit during a window.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;
import java.util.Random;

public class EnemyBat extends Enemy
{
	/**
	 * Tints applied to every slot in slots_body: red while an attack window is open, white
	 * otherwise.
	 */
	static final Color color_red   = new Color(0.6f, 0.1f, 0.1f, 1.0f);
	static final Color color_white = new Color(1.0f, 1.0f, 1.0f, 1.0f);

	ArrayList<Slot> slots_body;
	/**
	 * Counts up every update; an upward flap fires only once it exceeds jump_delay while
	 * target_dir_y is 1, then it resets. SetDefaults replaces the 0.2 default with 0.7.
	 */
	public float jump_timer = 0;
	public float jump_delay = 0.2f;

	float chase_vel_x = 0;
	float vel_x_max = 200;

	/**
	 * Calm cycle: 5 s harmless, then a 1.5 s window. Chasing cycle: 2 s harmless, then a 5 s
	 * window, so a chasing bat is dangerous 5 of every 7 seconds.
	 */
	public float attack_delay_normal = 5;
	public float attack_length_normal = 1.5f;

	public float attack_delay_chasing = 2;
	public float attack_length_chasing = 5;

	/**
	 * Shared by both phases of the cycle and reset to 0 at each switch, so it always measures time
	 * in the current phase.
	 */
	public float attack_timer = 0;

	public EnemyBat() {}

	public EnemyBat(float x, float y, byte id, byte state, TextureAtlas spine_atlas, byte size, short enemy_type, ExternalAssetManager eam)
	{
		super(x, y, id, state, spine_atlas, size, enemy_type, eam);
	}

	public EnemyBat(float x, float y, byte id, byte size, short enemy_type, ExternalAssetManager eam)                                                 
	{
		super(x, y, id, size, enemy_type, eam);
	}

	public EnemyBat(float x, float y, float width, float height, ExternalAssetManager eam) {
		super(x, y, width, height);
	}

	@Override
	public void SetDefaults()
	{
		// Assigned before super.SetDefaults() so that call runs with these codes already in place.
		type = -32767;
		move_type = -32767;
		
		super.SetDefaults();

		item_type_drops = eam.GetItemByName("bat_wing");

		//custom
		draw_offset = new Vector2(0, 0);

		flying = true;
		mass = 10;
		SetVelJumpToBatVelJump();
		SetVelMoveMaxToMobsMoveMax();
		SetVelMoveBurstToBatMoveBurst();

		jump_delay = 0.7f;

		// Halved after the base defaults, which narrows the centre used for chasing and for the
		// health bar. For example, a width of 64 becomes 32, putting the centre at x+16.
		width = (width * 0.5f);
	}

	@Override
	public void SetupAnimations(TextureAtlas spine_atlas)
	{
		super.SetupAnimations(spine_atlas);

		renderer = new SkeletonRenderer();

		SkeletonJson skeletonJson = new SkeletonJson(spine_atlas); // This loads skeleton JSON data, which is stateless.
		skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER + "animations/bat.json"));

		skeleton = new Skeleton(skeletonData); // Skeleton holds skeleton state (bone positions, slot attachments, etc).

		skeleton.setToSetupPose();

		root_bone = skeleton.getRootBone();

		animations = new ArrayList<>();

		animations.add(skeletonData.findAnimation("death"));
		// Each index is the position just added: death 0, flying 1, swoop 2. Draw looks animations
		// up through curr_anim.
		ANIM_DYING = animations.size()-1;

		animations.add(skeletonData.findAnimation("flying"));
		ANIM_RUNNING = animations.size()-1;

		animations.add(skeletonData.findAnimation("swoop"));
		ANIM_ATTACKING = animations.size()-1;

		skeleton.updateWorldTransform(); //? needed

		// Draw applies whatever curr_anim holds, and this class only ever selects the flying loop.
		curr_anim = ANIM_RUNNING;

		skeleton.updateWorldTransform(); //? needed

		//slots_body used to color the body red
		slots_body = new ArrayList<Slot>();
		slots_body.add(skeleton.findSlot("body"));
		slots_body.add(skeleton.findSlot("head"));
		slots_body.add(skeleton.findSlot("forearm_wing"));
		slots_body.add(skeleton.findSlot("shoulder_wing"));
		slots_body.add(skeleton.findSlot("forearm_wing2"));
		slots_body.add(skeleton.findSlot("shoulder_wing2"));
		slots_body.add(skeleton.findSlot("shoulder"));
		slots_body.add(skeleton.findSlot("shoulder2"));
		slots_body.add(skeleton.findSlot("R_ear"));
		slots_body.add(skeleton.findSlot("L_ear"));
		slots_body.add(skeleton.findSlot("shoulder_wing_down"));
		slots_body.add(skeleton.findSlot("shoulder_wing_down2"));
		slots_body.add(skeleton.findSlot("bat_foot_R"));
		slots_body.add(skeleton.findSlot("foot_L"));
	}

	@Override
	public void Draw(SpriteBatch sb, float delta, PlayerNew player, HealthBar health_bar)
	{
		// The animation is applied over the span from the previous time to the new time, with
		// looping on, so the flying clip repeats.
		anim_time += delta;

		//normal
		animations.get(curr_anim).apply(skeleton, anim_time-delta, anim_time, true, null, 1, false, false);

		draw_offset.set((TheHinterLandsConstants.GetTileHeight() * 2), 0);

		//this needs to be drawn with regard to the player
		float player_x = WorldNew.GetXWrapped(player.x, x);

		if(dir == ObjectPhysical.LEFT) {
			SetRootPositionToHelper(player_x, y+draw_offset.y, scale_draw);
			skeleton.setFlipX(false);
		} else {
			// Facing right mirrors the skeleton, so the root is negated and shifted by
			// size*tileHeight*0.8 to keep the art over the same spot. For example, size 2 with 32
			// px tiles gives a shift of 51.2.
			skeleton.setFlipX(true);
			SetRootPositionToHelper(-player_x - (((float)size)*TheHinterLandsConstants.GetTileHeight()*0.8f), y+draw_offset.y, scale_draw);
		}

		// Recolours only when can_attack has changed since the last draw, instead of walking all
		// 14 slots every frame.
		if(can_attack_last != can_attack)
		{
			can_attack_last = can_attack;

			Color new_color = color_white;

			if(can_attack) {
				new_color = color_red;
			}

			for(int i = 0; i < slots_body.size(); i++)
			{
				(slots_body.get(i)).SetColor(new_color);
			}
		}

		// The world transform must be rebuilt after root position and flip are set, and before
		// rendering.
		skeleton.updateWorldTransform();
		skeleton.update(delta);
		renderer.draw(sb, skeleton);

		// Centres the bar over the halved width at the top edge; the bar is only drawn once the
		// bat is damaged.
		float health_drawn_draw_x = player_x + (width*0.5f) - (health_bar.width * 0.5f);
		float health_drawn_draw_y = y + (height);

		if(health != health_max) {
			health_bar.RenderRegion(sb, (float)health/(float)health_max, health_drawn_draw_x, health_drawn_draw_y);
		}
	}
	
	@Override
	public void UpdateTimers(float delta, Boolean on_server, int tick, ArrayList<PlayerNew> players)
	{
		// Chasing depends only on damage: any health below the maximum makes the bat chase until
		// health is back at the maximum.
		if(health != health_max) {
			chasing = true;
		} else {
			chasing = false;
		}

		// While stunned, the method returns at once, skipping steering, the attack timers and the
		// base update.
		if(Stunned(delta)) {
			return;
		}

		if(chasing)
		{
			chase_decision_timer += delta;

			// Re-targets once every chase_decision_delay_angry seconds; dist_min holds the squared
			// distance to the best player found so far.
			if(chase_decision_timer > chase_decision_delay_angry)
			{
				int dist_min = Integer.MAX_VALUE;
				Byte dir_new = Byte.valueOf(dir);

				chase_decision_timer = 0;

				//decide chase direction
				for(int i = 0; i < players.size(); i++)
				{
					int player_x = (int)(players.get(i).x);
					int mob_x = (int)x;

					//world wrapping check
					if(mob_x > (WorldNew.WIDTH_PX - 1920) && player_x < 1920) {
						player_x = (int)(player_x + WorldNew.WIDTH_PX);
					} else if(mob_x < 1920 && player_x > (WorldNew.WIDTH_PX - 1920)) {
						player_x = (int)(player_x - WorldNew.WIDTH_PX);
					}
					
					// Only the horizontal gap between centres ranks players: its sign picks the
					// direction and its square is compared.
					int dist_new = (int)(player_x + (players.get(i).width * 0.5f) - (mob_x + (width * 0.5f)));
					int dist_sq = dist_new * dist_new;
					
					if(dist_sq < dist_min)
					{
						if(dist_new > 0) {
							RightStart();
							this.target_dir_x = 1;
						} else {
							LeftStart();	
							this.target_dir_x = -1;
						}

						//chase in the direction of the player regardless of x or y
						if(((players.get(i).y + (players.get(i).height * 0.5f)) - (y + (height * 0.5f))) > 0) {
							target_dir_y = 1;
						} else {
							target_dir_y = -1;
						}

						dist_min = dist_sq;
					}
				}
			}
		}
		else
		{
			chase_decision_timer += delta;

			// Wandering rerolls left or right when the timer runs out, or at once when neither
			// direction is held.
			if(chase_decision_timer > chase_decision_delay || (!left_down && !right_down))
			{
				chase_decision_timer = 0;

				Random rand = new Random();

				if(rand.nextBoolean()) {
					LeftStart();
				} else {
					RightStart();
				}
			}
		}

		if(!chasing) {
			SneakStart();	
		} else {
			SneakStop();
		}

		jump_timer += delta;

		if(target_dir_y == 1)
		{
			if(jump_timer > jump_delay)
			{
				jump_timer = 0;
				UpStart();
			}
		}
		else
		{
			UpStop();
		}

		// Contact below or on either side starts upward movement on every such tick, whatever the
		// flap timer says.
		if(collision_B || collision_R || collision_L) {
			UpStart();
		}

		// While the window is closed, the timer counts toward the delay; while it is open, it
		// counts toward the length. For example, a calm bat is harmless from 0 to 5 s and attacks
		// from 5 to 6.5 s.
		if(!can_attack)
		{
			float attack_delay = 0;

			if(chasing) {
				attack_delay = attack_delay_chasing;
			} else {
				attack_delay = attack_delay_normal;
			}

			attack_timer += delta;

			if(attack_timer > attack_delay)
			{
				can_attack = true;
				attack_timer = 0;
			}
		}
		else
		{
			float attack_length = 0;

			if(chasing) {
				attack_length = attack_length_chasing;
			} else {
				attack_length = attack_length_normal;
			}

			attack_timer += delta;

			if(attack_timer > attack_length)
			{
				can_attack = false;
				attack_timer = 0;
			}
		}

		// The base update runs last, after all movement inputs for this tick are set.
		super.UpdateTimers(delta, on_server, tick, players);
	}

	@Override
	public Boolean HitPlayer(PlayerNew player)
	{
		// Copies the attack window into the flag before the base hit handling runs, so a hit is
		// flagged only while can_attack holds.
		hit_a_player = can_attack;
		return super.HitPlayer(player);
	}

	@Override
	public void UpdateOnClient(float delta)
	{
		// Client-side copy of the attack cycle from UpdateTimers, which keeps Draw's tint
		// switching. It reads chasing as it stands on this instance.
		super.UpdateOnClient(delta);
		
		float attack_length = 0;
		float attack_delay = 0;

		if(!can_attack)
		{
			if(chasing) {
				attack_delay = attack_delay_chasing;
			} else {
				attack_delay = attack_delay_normal;
			}

			attack_timer += delta;

			if(attack_timer > attack_delay)
			{
				can_attack = true;
				attack_timer = 0;
			}

		}
		else
		{
			if(chasing) {
				attack_length = attack_length_chasing;
			} else {
				attack_length = attack_length_normal;
			}

			attack_timer += delta;

			if(attack_timer > attack_length)
			{
				can_attack = false;
				attack_timer = 0;
			}
		}
	}
}
