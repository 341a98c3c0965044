// Stand-in for Google Play services'
// com.google.android.gms.games.multiplayer.OnInvitationReceivedListener (not served in a form
// Maven can use): hears invitations for the client's player, on the main looper.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
