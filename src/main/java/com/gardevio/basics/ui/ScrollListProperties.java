/*
 * Extends ScrollList without adding or overriding anything, so it behaves exactly like ScrollList.
 */
package com.gardevio.basics.ui;

public class ScrollListProperties extends ScrollList{
	
}
