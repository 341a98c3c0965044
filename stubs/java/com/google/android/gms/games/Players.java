// Stand-in for Google Play services' com.google.android.gms.games.Players (not served in a form
// Maven can use): the player a connected client acts for (see GamesDevice).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player(GamesDevice.names.get(GamesDevice.player(client)));
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return GamesDevice.player(client);
    }
}
