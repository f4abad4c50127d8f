/*
 * Holds one player's per-tick snapshot: the direction and action inputs plus the entity's
 * position, velocity, vitals and combat values, stamped with the tick at which they held. A
 * snapshot can be filled field by field, in one call, or read straight off an EntityNew, and can
 * be copied onto another instance so existing objects are reused. The static helpers and
 * comparators order snapshots by tick.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.the_hinterlands.entities.EntityNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserCommand {
	//input params
	public Boolean down=false;
	public Boolean up=false;
	public Boolean right=false;
	public Boolean left=false;
	public boolean jumped;
	
	//server state params
	public int tick=Integer.MIN_VALUE; //at which tick was this UserCommand's entity data valid?
	
	public byte id;
	public Byte state=0;
	public Byte position=0;
	
	
	public Boolean sneaking=false;
	public float x=0;
	public float y=0;
	public float vel_x=0;
	public float vel_y=0;
	public short health;
	public short shooting_angle=0;
	public boolean shot;
	public Byte shield_size=1;
	public Byte attacking_light=-1;
	public Byte attacking_heavy=-1;
	public boolean action;
	public boolean invincible;

	public byte breath;
	public byte hunger;
	public Byte dir;
	public UserCommand(){
		
	}
	/**
	 * Takes right before left. action, invincible, shot, breath and hunger are primitive fields,
	 * so passing null for any of them throws a NullPointerException on unboxing.
	 */
	public UserCommand(Boolean down, Boolean up, Boolean right, Boolean left, Boolean action, Boolean invincible, Boolean sneaking, Byte dir, Byte state, Byte position, Byte breath, Byte hunger, float x, float y, float vel_x, float vel_y, int tick, byte id, short health, short shooting_angle, Boolean shot, Byte shield_size, Byte attacking_light, Byte attacking_heavy){
		this.down=down;
		this.up=up;
		this.left=left;
		this.right=right;
		this.action=action;
		this.invincible=invincible;
		
		this.sneaking=sneaking;
		this.dir=dir;
		this.state=state;
		this.position=position;
		this.breath=breath;
		this.hunger=hunger;
		this.x=x;
		this.y=y;
		this.vel_x=vel_x;
		this.vel_y=vel_y;
		this.tick=tick;
		this.id=id;
		this.health=health;
		this.shooting_angle=shooting_angle;
		this.shot=shot;
		this.shield_size=shield_size;
		this.attacking_light=attacking_light;
		this.attacking_heavy=attacking_heavy;
	}
	/**
	 * Takes left before right, unlike the full constructor. The tick argument is not assigned, so
	 * tick keeps Integer.MIN_VALUE.
	 */
	public UserCommand(Boolean down, Boolean up, Boolean left, Boolean right, short tick){
		this.down=down;
		this.up=up;
		this.left=left;
		this.right=right;
		
		
	}
	/**
	 * Reads inputs and movement state from the entity. shooting_angle, shot, shield_size and both
	 * attack fields keep their defaults.
	 */
	public UserCommand(EntityNew en, int tick){
		down=en.down_down;
		up=en.up_down;
		left=en.left_down;
		right=en.right_down;
		action=en.action_down;
		invincible=en.invincible;
		this.sneaking=en.sneaking;
		this.dir=en.dir;
		this.state=en.state;
		this.position=en.position;
		this.breath=en.breath;
		this.hunger=en.hunger;
		this.x=en.x;
		this.y=en.y;
		this.vel_x=en.vel.x;
		this.vel_y=en.vel.y;
		this.tick=tick;
		this.id=en.id_byte;
		this.health=en.health;
	}
	/**
	 * Copies from this instance onto puc, not the other way round. shield_size and the two attack
	 * fields on puc are left as they were.
	 */
	public void SetUserCommandToThis(UserCommand puc) {
		puc.down=down;
		puc.up=up;
		puc.left=left;
		puc.right=right;
		puc.action=action;
		puc.invincible=invincible;
		
		puc.sneaking=sneaking;
		puc.dir=dir;
		puc.state=state;
		puc.position=position;
		puc.breath=breath;
		puc.hunger=hunger;
		puc.x=x;
		puc.y=y;
		puc.vel_x=vel_x;
		puc.vel_y=vel_y;
		puc.tick=tick;
		puc.id=id;
		puc.health=health;
		puc.shooting_angle=shooting_angle;
		puc.shot=shot;
	}
	public void Set(Boolean down, Boolean up, Boolean right, Boolean left, Boolean action, Boolean invincible, Boolean sneaking, Byte dir, Byte state, Byte position, Byte breath, Byte hunger, float x, float y, float vel_x, float vel_y, int tick, byte id, short health, short shooting_angle, Boolean shot, Byte shield_size, Byte attacking_light, Byte attacking_heavy){
		this.down=down;
		this.up=up;
		this.left=left;
		this.right=right;
		this.action=action;
		this.invincible=invincible;
		
		this.sneaking=sneaking;
		this.dir=dir;
		this.state=state;
		this.position=position;
		this.breath=breath;
		this.hunger=hunger;
		this.x=x;
		this.y=y;
		this.vel_x=vel_x;
		this.vel_y=vel_y;
		this.tick=tick;
		this.id=id;
		this.health=health;
		this.shooting_angle=shooting_angle;
		this.shot=shot;
		this.shield_size=shield_size;
		this.attacking_light=attacking_light;
		this.attacking_heavy=attacking_heavy;
	}
	/**
	 * Overwrites only input, movement and vitals fields. shooting_angle, shot, shield_size and the
	 * attack fields keep whatever values this object held before.
	 */
	public void Set(EntityNew en, int tick) {
		down=en.down_down;
		up=en.up_down;
		left=en.left_down;
		right=en.right_down;
		action=en.action;
		invincible=en.invincible;
		
		this.sneaking=en.sneaking;
		this.dir=en.dir;
		this.state=en.state;
		this.position=en.position;
		this.breath=en.breath;
		this.hunger=en.hunger;
		this.x=en.x;
		this.y=en.y;
		this.vel_x=en.vel.x;
		this.vel_y=en.vel.y;
		this.tick=tick;
		this.id=en.id_byte;
		this.health=en.health;
		
	}
	/**
	 * Reports only the four direction flags and the tick.
	 */
	public String toString(){
		String output="UserCommand: d:"+down+", u:"+up+", l:"+left+", r:"+right+", tick:"+tick;
		return output;
	}
	/**
	 * Sorts the given list in place, ascending by tick, and returns that same list. The sort is
	 * stable, so commands with equal ticks keep their order.
	 */
	public static ArrayList<UserCommand> SortCommandsAsc(ArrayList<UserCommand> ucs) {
		Collections.sort(ucs, new LowestTickRate());
		return ucs;
	}
	public static class LowestTickRate implements Comparator<UserCommand>
	{
	    public int compare(UserCommand left, UserCommand right) {
	        // Integer.compare avoids the overflow that subtraction would hit with the default
	        // tick. For example, Integer.MIN_VALUE - 5 wraps to a large positive number.
	        return Integer.compare(left.tick, right.tick);
	    }
	}
	public static class HighestTickRate implements Comparator<UserCommand>
	{
	    public int compare(UserCommand left, UserCommand right) {
	        // The arguments are swapped to give descending tick order.
	        return Integer.compare(right.tick, left.tick);
	    }
	}
}
