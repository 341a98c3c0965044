// Stand-in for Google Play services' com.google.android.gms.games.Games (not served in a form
// Maven can use): the Play Games entry points, all kept on this device by GamesDevice.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class Games {

    /**
     * A String here; the library's Games.API is an Api object.
     */
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    /** The player ids the select-opponents screen answers with. */
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations Invitations = new Invitations();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    private Games() {
    }

    /** Signs the client's player out of the device, if that player is the one signed in. */
    public static void signOut(GoogleApiClient client) {
        if (GamesDevice.player(client).equals(GamesDevice.signedIn)) {
            GamesDevice.signOut();
        }
    }
}
