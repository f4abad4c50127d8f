/*
 * Adds health, a state byte and lava damage to physical objects. While in_lava, Update deals
 * LAVA_DAMAGE through DamageBasic each time its timer passes LAVA_DELAY.
 */
package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;

public class Entity extends ObjectPhysical
{

	public short health = 100;

	public short health_max = 100;

	public static final int LAVA_DAMAGE = 20;
	public static final int LAVA_DELAY = 2;

	public static final Byte IDLE = 0;
	public static final Byte MOVING = 1;
	public static final Byte JUMPING = 2;
	public static final Byte DEAD = 3;
	public Byte state = IDLE;


	public Entity()
	{
		super();
	}


	public Entity( float x,  float y,  float width,  float height)
	{
		super(x, y, width, height);
	}


	@Override
	public void Update(float delta)
	{
		super.Update(delta);
		if (this.in_lava == true)
		{
			LOG.d("in lava");
			this.lava_damage_timer += delta;
			if (this.lava_damage_timer > Entity.LAVA_DELAY)
			{
				this.lava_damage_timer = 0;
				this.DamageBasic(Entity.LAVA_DAMAGE);
			}
		}
		else
		{
			// Setting the timer to LAVA_DELAY here makes the first update in lava pass it at once
			// (2 + 0.016 > 2), so damage lands immediately.
			this.lava_damage_timer = Entity.LAVA_DELAY;
		}
	}

	float lava_damage_timer = Entity.LAVA_DELAY;


	public void DamageBasic(int damage)
	{
		if (this.state == this.DEAD)
		{
			return;
		}
		this.health -= damage;
		// Example: health 15 hit for 20 falls to -5, is clamped to 0 and becomes DEAD, and later
		// calls return early.
		if (this.health < 1)
		{
			this.health = 0;
			this.state = this.DEAD;
		}
	}
}
