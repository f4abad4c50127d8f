/*
 * Declares an empty class ServerPlay with no fields or methods.
 */
package com.gardevio.the_hinterlands.clients;

public class ServerPlay
{
}
