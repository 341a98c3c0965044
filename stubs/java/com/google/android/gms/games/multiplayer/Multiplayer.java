// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.Multiplayer (not
// served in a form Maven can use): the extras the multiplayer screens answer with and the
// auto-match criteria hold.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    public static final String EXTRA_TURN_BASED_MATCH = "turnbasedmatch";
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
