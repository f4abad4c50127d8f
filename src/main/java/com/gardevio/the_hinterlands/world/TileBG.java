/*
 * A background tile that holds a single type byte and fixed 32 by 32 size constants.
 */
package com.gardevio.the_hinterlands.world;

public class TileBG
{
    public static final byte WIDTH = 32;
    public static final byte HEIGHT = 32;

    public static int GetBytes()
    {
        // This always returns 1, because type is the tile's only field.
        int total_byes = 0;

        total_byes += 1; //type byte

        return total_byes;
    }

    public TileBG(byte type)
    {
        this.type = type;
    }

    public byte type;
}
