// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.Invitation (not
// served in a form Maven can use): an invitation to a match, from the player who made it.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Invitation {

    private final Player inviter;

    public Invitation(Player inviter) {
        this.inviter = inviter;
    }

    public Player getInviter() {
        return inviter;
    }
}
