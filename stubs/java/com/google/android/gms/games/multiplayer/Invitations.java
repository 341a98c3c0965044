// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.Invitations (not
// served in a form Maven can use): one invitation listener per connected client (GamesDevice).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesDevice;

public class Invitations {

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        GamesDevice.player(client);
        GamesDevice.invitationListeners.put(client, listener);
    }
}
