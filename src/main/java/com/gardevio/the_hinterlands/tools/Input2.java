package com.gardevio.the_hinterlands.tools;

//stores input data for controls for the player
public class Input2
{
    /**
     * Per-direction pressed state for player movement, shared statically.
     */
    static Boolean left_down = false;
    static Boolean right_down = false;
    static Boolean up_down = false;
    static Boolean down_down = false;
}
