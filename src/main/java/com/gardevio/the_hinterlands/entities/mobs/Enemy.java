/*
 * Models one hostile mob whose size (1 to 3) sets its dimensions, health, drops and attack reach.
 * It also tracks what it last sent over the network, regenerates health, is knocked back by
 * damage, is moved away from torches, tests its attack box against players and draws a Spine
 * skeleton with a health bar. Constructors assign position and size first, then SetDefaults
 * derives everything else from that size. The server side uses NeedsUpdate and UpdateSent, or
 * StateChangedUDP and StateChangedTCP, to decide when to send. The client side runs UpdateOnClient
 * for blinking and Draw for rendering, which needs skeleton, renderer, animations and root_bone
 * assigned beforehand.
 */
package com.gardevio.the_hinterlands.entities.mobs;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.physics.ObjectPhysical;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Enemy extends EntityNew
{
	//General Stuff
	public static byte LAST_ENEMY_ID = Byte.MIN_VALUE;
  /**
   * The prev_ fields hold the values from the last sent update: NeedsUpdate compares against them
   * and UpdateSent overwrites them.
   */
  public Byte prev_state = Byte.MIN_VALUE;  //used to send efficient UDP updates
  public float prev_x = 0, prev_y = 0;  //used to send efficient UDP updates
  public float prev_vel_x = 0, prev_vel_y = 0;  //used to send efficient UDP updates
  public int prev_health = 0;
  public Boolean prev_knocked_back = false;
	
	/**
	 * Sizes run from 1 to 3; size - 1 (size_pos) indexes HEALTHS, DROPS and DROPS_GOLD, so any
	 * other size throws an index error in SetDefaults.
	 */
	public static final byte SIZE_SMALL = 1, SIZE_MED = 2, SIZE_LARGE = 3;

	public static final byte[] SIZES = new byte[] { SIZE_SMALL, SIZE_MED, SIZE_LARGE };

	public static final byte[] DROPS = new byte[] { 1, 5, 10 };

	/**
	 * Holds one more entry than there are sizes, so DROPS_GOLD[size_pos + 1] stays in range and
	 * each adjacent pair bounds one size's gold roll.
	 */
	public static final byte[] DROPS_GOLD = new byte[] { 1, 5, 10, 20 };

	public float rest_time = 2;
	public float timer_rest = 0;
	public Boolean dir_last = false;
	
	public Boolean knocked_back = false;
	public float knock_back_delay = 0.2f;
	public float knock_back_timer = 0;
	
	public int damage = 20;

	/**
	 * HOPPING and TAR share Short.MIN_VALUE, and FLYING and BAT share -32767, so these constants
	 * only stay distinct within their own group.
	 */
	public static final short HOPPING = Short.MIN_VALUE;
	public static final short FLYING = -32767;
	
	public static final short TAR = Short.MIN_VALUE;
	public static final short TAR_STONE = -32765;
	public static final short TAR_MUD = -32766;
	
	public static final short BAT = -32767;
	
	/**
	 * Tile radius of the torch search in CheckForLights, added on every side of the enemy's box.
	 */
	public static final int min_tiles_from_light = 8;
	
	float dest_x = 0, dest_y = 0;
	Boolean dest_changed = false;
	float dest_interpol_steps = 30, dest_curr_step = 1;
	
	public int target_dir_x = 0, target_dir_y = 0;
	
	public float chase_decision_timer = 0;
	public float chase_decision_delay_angry = 0.5f;//if chasing player and is angry (from being hit), how often to check to see if should still chase
	public float chase_decision_delay = 10;//if chasing player, how often to check to see if should still chase
	
	public Boolean chasing = false;
	
	Rectangle2 rect_attack;
	
	public int x_dam = 0, y_dam = 0;
	
	public Boolean hostile = false;
	
	public byte hit_player = -1;
	Boolean hit_a_player = false;
	
	public float regen_timer = 0;
	public float regen_delay = 5f;
	public float regen_amount = 5f;
	
	public Boolean can_attack_last = true;
	public Boolean can_attack = false;
	
	float attack_dist_x = 0, attack_dist_y = 0;
	
	public float scale_draw = 1;
	
	public byte size = SIZE_MED;//1 is smallest
	public byte size_pos = 1;
	
	public byte drops = 1;
	public byte drops_gold = 1;
	
	public Items.Item_2015_30_04 item_type_drops;
	
	public Vector2 draw_offset = new Vector2();
	
	/**
	 * Evaluates to 2880 by 1800.
	 */
	public static float LIVE_DIST_X = (16 * 180), LIVE_DIST_Y = (10 * 180);
	
	public static final byte rest_time_min = 1, rest_time_min_extra = 2, rest_time_max = 6;
	
	/**
	 * Exclusive bound of the size roll in GetSize; the chance_ values are thresholds tested large
	 * first, then medium, so a surface roll below 5 gives large, 5 to 19 gives medium and 20 to 99
	 * gives small.
	 */
	public static final int total_chance = 100;
	
	public static final int chance_surface_small = 100;
	public static final int chance_sub_surf_small = 100;
	public static final int chance_stone_small = 100;
	
	public static final int chance_surface_med = 20;
	public static final int chance_sub_surf_med = 60;
	public static final int chance_stone_med = 80;
	
	public static final int chance_surface_large = 5;
	public static final int chance_sub_surf_large = 15;
	public static final int chance_stone_large = 30;
	
	public short move_type = 0;
	
	public static final short[] HEALTHS = new short[]{ 20, 100, 200 };
	
	public short type;
	
	ExternalAssetManager eam;
	
	/**
	 * Skips SetDefaults, so rect_attack stays null and the size-derived stats keep their field
	 * defaults.
	 */
	public Enemy()
	{
	}
	
	//lets monster set server side
	public Enemy(float x, float y, byte id, byte state, TextureAtlas atlas, byte size, short type, ExternalAssetManager eam_in)
	{
		this.x = x;
		this.y = y;
		
		this.id_byte = id;
			
		this.state = state;
		this.size = size;
		
		this.type = type;
		
		eam = eam_in;
		
		// Must follow the size assignment, because SetDefaults derives width, health, drops and
		// the attack box from size.
		SetDefaults();
		
		SetupAnimations(atlas);
	}
	
	//lets client set server side
	public Enemy(float x, float y, byte id, byte size, short type, ExternalAssetManager eam_in)
	{
		this.x = x;
		this.y = y;
	
		this.size = size;
			
		this.type = type;
		
		eam = eam_in;
		
		SetDefaults();
		// The id is set after SetDefaults here, and no atlas is given, so tex_bounding_box stays
		// null.
		this.id_byte = id;
	}
	
	public Enemy(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	public static byte GetSize(float y_player)
	{
		int rand = new Random().nextInt(total_chance);
		
		// Band limits sit ten tile heights off air_cutoff and stone_cutoff; the player's y picks
		// the band, and that band picks the threshold set.
		float world_height = (WorldNew.air_cutoff - (TheHinterLandsConstants.GetTileHeight() * 10));
		float world_height_stone = (WorldNew.stone_cutoff - (TheHinterLandsConstants.GetTileHeight() * 10));
		
		byte size = SIZE_MED;
		
		// Example: a roll of 12 gives medium in this top band (not below 5, but below 20), while
		// the same roll in the middle band gives large (below 15).
		if(y_player > world_height)
		{
			LOG.d("ENEMY: GETSIZE: enemy being spawned in TOP OF WORLD chance: " + rand);
			if(rand < chance_surface_large)//for enemies in air
				size = SIZE_LARGE;
			else if(rand < chance_surface_med)//for enemies in air
				size = SIZE_MED;
			else
				size = SIZE_SMALL;
			
		}
		else if(y_player > world_height_stone)
		{
			LOG.d("ENEMY: GETSIZE: enemy being spawned in MIDDLE OF WORLD chance: " + rand);
			if(rand < chance_sub_surf_large)//for enemies under ground
				size = SIZE_LARGE;
			else if(rand < chance_sub_surf_med)//for enemies under ground
				size = SIZE_MED;
			else
				size = SIZE_SMALL;
		}
		else
		{
			LOG.d("ENEMY: GETSIZE: enemy being spawned in BOTTOM OF WORLD chance: " + rand);
			if(rand < chance_stone_large)//for enemies under ground
				size = SIZE_LARGE;
			else if(rand < chance_stone_med)//for enemies under ground
				size = SIZE_MED;
			else
				size = SIZE_SMALL;
		}
		
		return size;
	}
	
	//checks whether the enemy changed enough since the last sent update
	public Boolean NeedsUpdate()
	{
		// Any change in state, health or knockback forces an update; position and velocity only
		// count once they leave a tolerance band.
		Boolean needs_update = false;
		
		if(state != prev_state || health != prev_health || knocked_back != prev_knocked_back)
		{
			needs_update = true;
		}
		
		// Position tolerance is one tile height: x or y must move strictly more than that from the
		// last sent value, so moving exactly one tile does not trigger.
		float prev_move_dist = (TheHinterLandsConstants.GetTileHeight());
		
		if(x > (prev_x + prev_move_dist) || x < (prev_x - prev_move_dist))
		{
			needs_update = true;
		}
		else if(y > (prev_y + prev_move_dist) || y < (prev_y - prev_move_dist))
		{
			needs_update = true;
		}
		else if(vel.y > (prev_vel_y + 500) || vel.y < (prev_vel_y - 500))
		{
			needs_update = true;
		}
		else if(vel.x > (prev_vel_x + 500) || vel.x < (prev_vel_x - 500))
		{
			needs_update = true;
		}
		
		return needs_update;
	}
	
	/**
	 * Call this after each send; otherwise NeedsUpdate keeps measuring from the older snapshot and
	 * keeps reporting changes.
	 */
	public void UpdateSent()
	{
		prev_x = x;
		prev_y = y;
		prev_vel_x = vel.x;
		prev_vel_y = vel.y;
		prev_health = health;
		prev_state = state;
		prev_knocked_back = knocked_back;
	}
	
	public void SetDefaults()
	{
		width_tiles = size;
		height_tiles = size;
		
		// Pixel size is 10% larger than the tile footprint; with a tile height of 16, a size-2
		// enemy is 35.2 wide and high.
		width = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;//add 10%
		height = size * TheHinterLandsConstants.GetTileHeight() * 1.1f;
		
		size_pos = (byte) (size - 1);
		
		// Size 1 draws at half scale, size 2 at 1 and size 3 at 1.5.
		scale_draw = ((size) / 2f);
		
		health = HEALTHS[size_pos];
		health_max = HEALTHS[size_pos];
		
		drops = DROPS[size_pos];
		
		Random rand1 = new Random();
		
		// nextInt(high - low) + low gives low to high - 1, so size 1 drops 1 to 4 gold, size 2
		// drops 5 to 9 and size 3 drops 10 to 19.
		drops_gold = (byte) (rand1.nextInt(DROPS_GOLD[size_pos + 1] - DROPS_GOLD[size_pos]) + DROPS_GOLD[size_pos]);
		
		draw_offset = new Vector2();
		
		double_jump = false;
		wall_friction = false;
		wall_jumps = false;
		
		climb_over_edge = false;
		run_up_walls = false;
		
		this.SetVelMoveMaxToMobsMoveMax();
		
		this.SetState((byte) 0);
		
		// The attack box is half the body height taller and reaches a tenth of the width sideways;
		// UpdateAttackBox applies the sideways reach.
		attack_dist_y = height * 0.5f;
		attack_dist_x = width * 0.1f;
		
		// UpdateAttackBox only rewrites x, y and width, so this extended height is kept from here
		// on.
		rect_attack = new Rectangle2(x, y, width, (height + attack_dist_y));
	}
	
	float anim_time;
	int curr_anim;
	
	public int ANIM_IDLE;
	public int ANIM_FALLING;
	public int ANIM_JUMPING;
	public int ANIM_RUNNING;
	public int ANIM_ATTACKING;
	public int ANIM_DYING;
	public int ANIM_MINING;
	
	/**
	 * -1 means no animation is playing; Draw also rejects any other negative index.
	 */
	public int ANIM_NONE = -1;
	
	ArrayList<Animation> animations;
	SkeletonRenderer renderer;
	Skeleton skeleton;
	SkeletonData skeletonData;
	
	Bone root_bone;
	
	/**
	 * Only the bounding-box texture is loaded here; the skeleton, renderer and animation list are
	 * not assigned.
	 */
	public void SetupAnimations(TextureAtlas atlas)
	{
		tex_bounding_box = atlas.findRegion("sand_C");
	}
	
	/**
	 * Requires root_bone to be assigned, or this throws.
	 */
	public void SetRootPositionToHelper(float x, float y)
	{
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper(float x, float y, float scale)
	{
		root_bone.setX(x);
		root_bone.setY(y);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}

	float time_1 = 0;

	TextureRegion tex_bounding_box;
	
	public void UpdateTimers(float delta, Boolean on_server, int tick, ArrayList<PlayerNew> players)
	{
		super.UpdateTimers(delta, on_server, tick);
		
		if(on_server)
		{
		}
		
		// While below max, health rises by regen_amount each time more than regen_delay seconds
		// build up, capped at max; for example, 95 of 100 becomes 100 after just over 5 seconds.
		if(health < health_max)
		{
			regen_timer += delta;
			
			if(regen_timer > regen_delay)
			{
				regen_timer = 0;
				health += regen_amount;
				
				if(health > health_max)
				{
					health = health_max;
				}
			}
		}
	}
	
	public void Damage(int damage_amount, Byte dir, int x_pos_dam, int y_pos_dam)
	{
		x_dam = x_pos_dam;

		y_dam = y_pos_dam;
		
		LOG.d("ENEMY DAMAGED!!!, dir: " + dir);
		// dir is a Byte, so a null direction throws when it is unboxed in the multiplication
		// below.
		vel.y = VEL_PLAYER_DAMAGED;
		
		// State 13 is the value UpdateOnClient watches for to start blinking.
		state = 13;
		
		// Horizontal knockback is 6 times the damaged velocity when collision_B is set and 4 times
		// otherwise, signed by dir.
		if(collision_B)
		{
			vel.x = VEL_PLAYER_DAMAGED * 6 * dir;
		}
		else
			vel.x = VEL_PLAYER_DAMAGED * 4 * dir;
		
		// A hit while already stunned keeps the running stunned_timer instead of restarting it.
		if(!stunned)
		{
			stunned_timer = 0;
		}
		
		stunned = true;
		
		LeftStop();
		RightStop();
		
		health -= damage_amount;
		
		// Health is clamped so it never goes below zero.
		if(health < 0)
		{
			health = 0;
		}
		
		damaged_now = true;
	}
	
	public void CheckForLights(WorldNew wn, Boolean prefer_right, ExternalAssetManager eam)
	{
		//search the area around the enemy for torches
		float light_rect_w = ((TheHinterLandsConstants.GetTileHeight() * min_tiles_from_light) * 2) + width;
		float light_rect_h = ((TheHinterLandsConstants.GetTileHeight() * min_tiles_from_light) * 2) + height;
		Rectangle2 rect = new Rectangle2((x + (width * 0.5f)) - (light_rect_w * 0.5f), (y + (height * 0.5f)) - (light_rect_h * 0.5f), light_rect_w, light_rect_h);
		ArrayList<Vector2Int> chunks = WorldNew.GetChunksABSRectForRect(rect);
		
		Boolean found = false;
		Vector2 light_pos = new Vector2();
		
		for(int i = 0; i < chunks.size() && !found; i++)
		{
			Chunk ch = Chunk.FindChunk(chunks.get(i).x, chunks.get(i).y, WorldNew.chunks_in_grid);
			
			if(ch != null)
			{
				// These loop variables shadow the fields x and y; inside the loops they are tile
				// indices within a 22 by 22 chunk, and the scan stops at the first torch found.
				for(int x = 0; x < 22 && !found; x++)
				{
					for(int y = 0; y < 22 && !found; y++)
					{
						if(eam.GetItemByName("torch").id == ch.tiles[x][y])
						{
							found = true;
							
							light_pos.x = (ch.GetPixX() + (x * TheHinterLandsConstants.GetTileHeight()));
							light_pos.y = (ch.GetPixY() + (y * TheHinterLandsConstants.GetTileHeight()));
						}
					}
				}
			}
		}
		
		if(found)
		{
			// The enemy shifts by the full search width in the preferred direction, whatever side
			// the torch is on; only x changes.
			float push_dist = rect.width * 1f;
			
			float push_x = x;
			
			if(prefer_right)
				push_x = x + push_dist;
			else
				push_x = x - push_dist;
			
			LOG.d("ENemy: CheckForLights: found torch at pos: " + light_pos.x + ", moving enemy from pos x: " + x + ", to pos: " + push_x);
			
			x = push_x;
		}
	}
	
	public RegisterClassesForKryo.EnemyUpdateUDP last_state_udp = null;
	
	/**
	 * The first call stores a snapshot and reports a change; later calls report true and refresh
	 * the snapshot only when CheckStateChanged differs, so each call both tests and commits.
	 */
	public Boolean StateChangedUDP()
	{
		Boolean changed = false;
		
		if(last_state_udp == null)
		{
			last_state_udp = new RegisterClassesForKryo.EnemyUpdateUDP(this);
			
			changed = true;
		}
		else
		{
			if(last_state_udp.CheckStateChanged(this))
			{
				last_state_udp.SetState(this);
				
				changed = true;
			}
		}
		
		return changed;
	}
	
	public RegisterClassesForKryo.EnemyUpdateTCP last_state_tcp = null;
	
	/**
	 * Same test-and-commit pattern as StateChangedUDP, using a separate TCP snapshot.
	 */
	public Boolean StateChangedTCP()
	{
		Boolean changed = false;
		
		if(last_state_tcp == null)
		{
			last_state_tcp = new RegisterClassesForKryo.EnemyUpdateTCP(this);
			
			changed = true;
		}
		else
		{
			if(last_state_tcp.CheckStateChanged(this))
			{
				last_state_tcp.SetState(this);
				
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * Reports the pending hit flag only when the attack box overlaps this player, and clears the
	 * flag on every call, so a pending hit is reported at most once even when several players are
	 * checked.
	 */
	public Boolean HitPlayer(PlayerNew pn)
	{
		Boolean hit_player = false;
		
		UpdateAttackBox();
		
		if(rect_attack.OverlapsEither(pn))
			hit_player = hit_a_player;
		
		hit_a_player = false;
		
		return hit_player;
	}
	
	public void UpdateOnClient(float delta)
	{
		// Blinking lasts blink_display_delay seconds, and blink_on toggles every blink_delay
		// seconds during it.
		if(state == 13)
			blinking = true;
		
		if(blinking)
		{
			blink_display_timer += delta;
			
			if(blink_display_timer > blink_display_delay)
			{
				blink_display_timer = 0;
				blinking = false;
			}
			
			UpdateBlink(delta);
		}
	}
	
	public void UpdateBlink(float delta)
	{
		blink_timer += delta;
		
		if(blink_timer > blink_delay)
		{
			blink_on = !blink_on;
			blink_timer = 0;
		}
	}
	
	public void Draw(SpriteBatch batch, float delta, PlayerNew pn, HealthBar health_bar)
	{
	  if(curr_anim != ANIM_NONE && curr_anim > -1)
	  {
	    anim_time += delta;
	    
	    // Applies the stretch of animation from the previous frame time to the current one; once
	    // anim_time passes the duration, playback drops to no animation, and the skeleton returns
	    // to its setup pose on the next frame.
	    animations.get(curr_anim).apply(skeleton, anim_time - delta, anim_time, false, null, 1, false, false);
  	  
	    //when the animation ends, fall back to no animation
	    if(anim_time > animations.get(curr_anim).getDuration())
	    {
	      curr_anim = ANIM_NONE;
	    }
	  }
	  else
	  {
	    skeleton.setBonesToSetupPose();
	  }
	  
	  //x relative to the player, wrapped around the world
    float x_offset_draw = WorldNew.GetXWrapped(pn.x, x);
	  
	  if(dir == ObjectPhysical.LEFT.byteValue())
  	{
	    // Facing left uses the negated offset minus the width, together with flipX, so the
	    // mirrored skeleton covers the same span as the hit box.
	    SetRootPositionToHelper(-x_offset_draw - width, y, scale_draw);
  	  skeleton.setFlipX(true);
  	}
  	else
    {
  	  skeleton.setFlipX(false);
	    SetRootPositionToHelper(x_offset_draw, y, scale_draw);
    }
    
    skeleton.updateWorldTransform();
    skeleton.update(delta);
    
    renderer.draw(batch, skeleton);
    
    // The health bar is centred over the enemy, drawn at its top edge and hidden at full health.
    float x_draw_health = x_offset_draw + (width * 0.5f) - (health_bar.width * 0.5f);
    
    if(health != health_max)
    {
      health_bar.RenderRegion(batch, (health / (float) health_max), x_draw_health, y + height);
    }
	}
	
	public void Draw(PolygonSpriteBatch batch, float delta, PlayerNew pn)
	{
	}
	
	@Override
	public void DrawDebug(SpriteBatch batch, TextureRegion tex_box)
	{
		DrawOutline(batch, tex_box);
	}
	
	@Override
	public void DrawOutline(SpriteBatch batch, TextureRegion tex_box)
	{
		//hit box in white
		batch.setColor(1, 1, 1, 1);
		// Each edge is a 1-pixel-thick stretch of tex_box.
		batch.draw(tex_box, x, y, width, 1);
		batch.draw(tex_box, x, y + height, width, 1);
		batch.draw(tex_box, x, y, 1, height);
		batch.draw(tex_box, x + width, y, 1, height);
		
		//attack box in red
		batch.setColor(1, 0, 0, 1);
		
		if(rect_attack != null)
		{
			DrawBox(rect_attack.x, rect_attack.y, rect_attack.width, rect_attack.height, batch, tex_box);
		}
		
		batch.setColor(1, 1, 1, 1);
	}
	
	public void DrawBox(float x, float y, float width, float height, SpriteBatch batch, TextureRegion tex_square)
	{
		batch.draw(tex_square, x, y, width, 1);//Bottom (starts at lower left, moves right)
		batch.draw(tex_square, x, y+height, width, 1);//Top (start at upper left, moves right)
		
		batch.draw(tex_square, x, y, 1, height);//Left (starts at lower left, goes up)
		batch.draw(tex_square, x + (width), y, 1, height);//right (starts at lower right, goes up)
	}

	/**
	 * Facing 1 extends the box right by attack_dist_x, and any other direction shifts it left by
	 * the same amount. Example: x 100, width 35.2, reach 3.52 covers 100 to 138.72 facing right
	 * and 96.48 to 131.2 facing left.
	 */
	public void UpdateAttackBox()
	{
		rect_attack.x = x;
		rect_attack.y = y;
		
		if(dir == 1)
		{
			rect_attack.width = width + attack_dist_x;
		}
		else//going left
		{
			rect_attack.x -= attack_dist_x;
			rect_attack.width = width + attack_dist_x;
		}
	}
	
	@Override
	public String toString()
	{
		return "Enemy: ID: " + id_byte + ", pos: " + x + ", " + y + ", type: " + state;
	}
}
