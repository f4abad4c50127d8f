package com.gardevio.basics.common;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Spin-wait lock built on a plain flag. The check in the loop and the set after it are not atomic,
 * so two threads can both acquire it.
 */
public class ThreadLocker {

    private Boolean locked = false;

    private float lock_time_max = 1000.0f;

    public String locked_from = "dunno";

    public long sleep_time = 5; // millis

    public ThreadLocker(){

    }

    public void Lock(final String locked_from_new){
        float lock_time_start = TimeUtils.millis(); // in case something goes wrong and we have a wait forever loop
        while (locked) {
            try { // wait for the lock to be released
                Thread.sleep(sleep_time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Waiting longer than lock_time_max (1000 ms) throws, and the message names the
            // current holder.
            if(TimeUtils.millis() - lock_time_start > lock_time_max){
                throw new RuntimeException("ERROR: variable locked to long from function: " + locked_from );
            }
        }
        locked = true;
        locked_from = locked_from_new;
    }

    public void Unlock(){
        locked = false;
    }

    /**
     * Returns the previous state: false means this call took the lock.
     */
    public Boolean LockIfNotLocked(final String locked_from_new){
        Boolean locked_prev = locked;
        if(!locked){
            locked = true;
            locked_from = locked_from_new;
        }

        return locked_prev;
    }

}
