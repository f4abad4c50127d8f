/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardevio.the_hinterlands.clients;

public class ClientPlay {
}
