package com.gardevio.basics.common;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Spin-wait lock built on a volatile flag. The check and the set run together while holding this
 * object's monitor, so only one thread can acquire it.
 */
public class ThreadLocker {

    private volatile Boolean locked = false;

    private float lock_time_max = 1000.0f;

    public String locked_from = "dunno";

    public long sleep_time = 5; // millis

    public ThreadLocker(){

    }

    public void Lock(final String locked_from_new){
        long lock_time_start = TimeUtils.millis(); // in case something goes wrong and we have a wait forever loop
        while (LockIfNotLocked(locked_from_new)) {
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
    }

    public void Unlock(){
        locked = false;
    }

    /**
     * Returns the previous state: false means this call took the lock.
     */
    public synchronized Boolean LockIfNotLocked(final String locked_from_new){
        Boolean locked_prev = locked;
        if(!locked){
            locked = true;
            locked_from = locked_from_new;
        }

        return locked_prev;
    }

}
