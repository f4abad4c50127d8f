/*
 * Builds a random display name by joining one entry from a fixed first-name list and one from a
 * fixed last-name list with a space. The two picks are independent, so the 31 first names and 28
 * last names give 868 possible results.
 */
package com.gardevio.the_hinterlands.tools;

import java.util.Random;

public class NameGenerator {

    public static String[] first_names;
    public static String[] last_names;

    static {
        first_names = new String[]{"Princess", "Prince", "Krull", "Poop", "Larry", "Jim Bob", "Data", "Picard", "Geordi", "Jean-Luc", "Wolverine", "Spider", "Night", "He-Man", "Adora", "Stinky", "Hyuk", "The HinterMan", "ButterCup", "Katniss", "Clark", "Super", "Iron", "Rainbow", "Twilight", "Pinkie", "Alistair", "Harry", "Albus", "Severus", "Hermione"};
        last_names = new String[]{"Sofia",  "The Warrior King", "Adam", "Eater", "Tickler", "The Loud", "The Incompetent", "The Update", "La Forge", "Man", "Crawler", "Master", "Drinker", "Puller", "The Slow", "The Dim Witted", "The Stable Boy", "Everdeen", "Kent", "Hulk", "Dash", "Sparkles", "Pie", "Smythe", "Potter", "Dumbledore", "Snape", "Granger"};
    }

    public static String GetName() {
        String name;

        // A new Random is created on each call, and both indices are drawn from it within the
        // bounds of their arrays.
        Random rand = new Random();
        int first_rand = rand.nextInt(first_names.length);
        int last_rand = rand.nextInt(last_names.length);
        name = first_names[first_rand] + " " + last_names[last_rand];

        return name;
    }
}
