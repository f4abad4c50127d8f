/*
 * Declares an inventory area type that adds nothing to Rectangle2.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.ui.Rectangle2;

public class Inventory extends Rectangle2 {
}
