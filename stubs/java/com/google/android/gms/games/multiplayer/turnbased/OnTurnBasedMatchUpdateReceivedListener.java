// Stand-in for Google Play services'
// com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener (not
// served in a form Maven can use): hears changes other players make to the client's player's
// matches, on the main looper.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {

    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
