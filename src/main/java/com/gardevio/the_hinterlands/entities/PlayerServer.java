/*
 * Player subtype that adds no fields or behaviour of its own.
 */
package com.gardevio.the_hinterlands.entities;

public class PlayerServer extends Player {
}
