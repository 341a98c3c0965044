// Stand-in for Google Play services' com.google.android.gms.games.Player (not served in a form
// Maven can use): a Play Games player as others see it.
package com.google.android.gms.games;

/**
 * A class here; the library's Player is an interface.
 */
public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
