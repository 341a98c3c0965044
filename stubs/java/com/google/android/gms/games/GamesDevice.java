// Stand-in only, with no Play services counterpart: the device's Play Games account and the Play
// Games service's records (players, unlocked achievements, leaderboard scores, turn-based
// matches), kept in memory. A host (a test) calls signIn(playerId, displayName), signOut() and
// reset(); switching the signed-in player stands in for a second phone. A client that connected
// acts for its player until it disconnects, and a match update reaches the listener of another
// participant when that participant is the one signed in at the time.
// The inbox intent (TurnBasedMultiplayer.getInboxIntent) carries the player's matches, newest
// first, as an ArrayList<TurnBasedMatch> extra EXTRA_INBOX_MATCHES; the host answers it as the
// inbox screen would, with the chosen one as Multiplayer.EXTRA_TURN_BASED_MATCH.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GamesDevice {

    public static final String EXTRA_INBOX_MATCHES = "inbox_matches";

    /** The account the sign-in screen signs in: the last one signed in, at first this one. */
    private static String accountId = "player1", accountName = "Jugador 1";
    /** The id of the player signed in on the device, or null. */
    public static String signedIn;
    /** Display name per player id. */
    public static final Map<String, String> names = new HashMap<String, String>();
    /** Connected clients and the player each acts for. */
    public static final Map<GoogleApiClient, String> clients = new HashMap<GoogleApiClient, String>();
    public static final Map<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> matchListeners = new HashMap<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener>();
    public static final Map<GoogleApiClient, OnInvitationReceivedListener> invitationListeners = new HashMap<GoogleApiClient, OnInvitationReceivedListener>();
    /** Unlocked achievement ids per player id. */
    public static final Map<String, Set<String>> achievements = new HashMap<String, Set<String>>();
    /** Best score per leaderboard id, then per player id. */
    public static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();
    /** Every match, oldest first. */
    public static final List<TurnBasedMatch> matches = new ArrayList<TurnBasedMatch>();

    private GamesDevice() {
    }

    /** Signs this player in, in place of anyone signed in before. */
    public static void signIn(String playerId, String displayName) {
        accountId = playerId;
        accountName = displayName;
        signIn();
    }

    /** Signs in the device's account, as the sign-in screen does. */
    public static void signIn() {
        names.put(accountId, accountName);
        signedIn = accountId;
    }

    public static void signOut() {
        signedIn = null;
    }

    /** Forgets everything: no one signed in, no clients, no records. */
    public static void reset() {
        accountId = "player1";
        accountName = "Jugador 1";
        signedIn = null;
        names.clear();
        clients.clear();
        matchListeners.clear();
        invitationListeners.clear();
        achievements.clear();
        scores.clear();
        matches.clear();
    }

    /** Connects the client for the signed-in player; false when no one is signed in. */
    public static boolean connect(GoogleApiClient client) {
        if (signedIn == null) {
            return false;
        }
        clients.put(client, signedIn);
        return true;
    }

    public static void disconnect(GoogleApiClient client) {
        clients.remove(client);
        matchListeners.remove(client);
        invitationListeners.remove(client);
    }

    /** The player a connected client acts for. */
    public static String player(GoogleApiClient client) {
        String playerId = clients.get(client);
        if (playerId == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return playerId;
    }

    /** Delivers on the main looper, as the service's answers are. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
