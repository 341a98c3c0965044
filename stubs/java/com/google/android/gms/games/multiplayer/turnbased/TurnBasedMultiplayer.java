// Stand-in for Google Play services'
// com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer (not served in a form
// Maven can use): turn-based matches kept by GamesDevice (see TurnBasedMatch for the rules). Each
// call changes the record at once; its result (a snapshot as the caller sees it) comes later on
// the main looper. The inbox and select-opponents screens are intents for the host to answer as
// those screens would; there is no UI.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesDevice;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Play services declares TurnBasedMultiplayer as an interface, reached through
 * Games.TurnBasedMultiplayer; here it is a concrete class.
 */
public class TurnBasedMultiplayer {

    /** The results that carry the match as it stands after the call. */
    static class MatchResult extends Result {
        private final TurnBasedMatch match;

        MatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode);
            this.match = match;
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static class InitiateMatchResult extends MatchResult {
        InitiateMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    public static class UpdateMatchResult extends MatchResult {
        UpdateMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    public static class LeaveMatchResult extends MatchResult {
        LeaveMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    /**
     * Play services' CancelMatchResult also gives the cancelled match's id through getMatchId;
     * this one carries only the status code.
     */
    public static class CancelMatchResult extends Result {
        CancelMatchResult(int statusCode) {
            super(statusCode);
        }
    }

    /** The inbox, listing the player's matches (newest first) in GamesDevice.EXTRA_INBOX_MATCHES. */
    public Intent getInboxIntent(GoogleApiClient client) {
        String me = GamesDevice.player(client);
        ArrayList<TurnBasedMatch> mine = new ArrayList<TurnBasedMatch>();
        for (int i = GamesDevice.matches.size() - 1; i >= 0; i--) {
            TurnBasedMatch match = GamesDevice.matches.get(i);
            if (match.playerIds.contains(me)) {
                mine.add(match.seenBy(me));
            }
        }
        return new Intent("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX").putParcelableArrayListExtra(GamesDevice.EXTRA_INBOX_MATCHES, mine);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // minPlayers, maxPlayers and allowAutomatch are ignored, and the intent carries no extras;
        // in Play services they set how many opponents the screen lets the player pick and whether
        // it offers auto-match.
        GamesDevice.player(client);
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS_TURN_BASED");
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        GamesDevice.player(client);
        GamesDevice.matchListeners.put(client, listener);
    }

    /**
     * With only auto-match seats, the player takes the seat of the oldest match waiting on one,
     * and it is their turn; otherwise a new match starts, the creator's turn first.
     */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        String me = GamesDevice.player(client);
        if (config.invitedPlayerIds.isEmpty() && config.autoMatchSeats > 0) {
            for (TurnBasedMatch match : GamesDevice.matches) {
                if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && !match.playerIds.contains(me)) {
                    match.playerIds.add(me);
                    match.autoMatchSeats--;
                    match.pendingParticipantId = match.getParticipantId(me);
                    tellOthers(me, match);
                    return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(GamesStatusCodes.STATUS_OK, match.seenBy(me)));
                }
            }
        }
        TurnBasedMatch match = newMatch(client, config.invitedPlayerIds);
        match.autoMatchSeats = config.autoMatchSeats;
        return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(GamesStatusCodes.STATUS_OK, match.seenBy(me)));
    }

    /** A new match with the same players, the caller first and to play. */
    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        String me = GamesDevice.player(client);
        TurnBasedMatch old = find(matchId);
        if (old.rematchId != null) {
            return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED, null));
        }
        ArrayList<String> others = new ArrayList<String>(old.playerIds);
        others.remove(me);
        TurnBasedMatch match = newMatch(client, others);
        old.rematchId = match.matchId;
        return new PendingResult<InitiateMatchResult>(new InitiateMatchResult(GamesStatusCodes.STATUS_OK, match.seenBy(me)));
    }

    /** Stores the data and gives the turn to that participant (null: the auto-match seat). */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
        String me = GamesDevice.player(client);
        TurnBasedMatch match = find(matchId);
        int statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
        if (match.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            match.data = matchData;
            match.pendingParticipantId = pendingParticipantId;
            tellOthers(me, match);
            statusCode = GamesStatusCodes.STATUS_OK;
        }
        return new PendingResult<UpdateMatchResult>(new UpdateMatchResult(statusCode, match.seenBy(me)));
    }

    /** Ends the match for everyone, or (when it has ended) confirms that for the caller. */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData) {
        String me = GamesDevice.player(client);
        TurnBasedMatch match = find(matchId);
        if (match.status == TurnBasedMatch.MATCH_STATUS_CANCELED) {
            return new PendingResult<UpdateMatchResult>(new UpdateMatchResult(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH, match.seenBy(me)));
        }
        if (matchData != null) {
            match.data = matchData;
        }
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.pendingParticipantId = null;
        match.doneParticipantIds.add(match.getParticipantId(me));
        tellOthers(me, match);
        return new PendingResult<UpdateMatchResult>(new UpdateMatchResult(GamesStatusCodes.STATUS_OK, match.seenBy(me)));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return finishMatch(client, matchId, null);
    }

    /** The caller leaves; the turn goes to that participant (null: the auto-match seat). */
    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId, String pendingParticipantId) {
        String me = GamesDevice.player(client);
        TurnBasedMatch match = find(matchId);
        int statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
        if (match.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            match.doneParticipantIds.add(match.getParticipantId(me));
            match.pendingParticipantId = pendingParticipantId;
            tellOthers(me, match);
            statusCode = GamesStatusCodes.STATUS_OK;
        }
        return new PendingResult<LeaveMatchResult>(new LeaveMatchResult(statusCode, match.seenBy(me)));
    }

    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        String me = GamesDevice.player(client);
        TurnBasedMatch match = find(matchId);
        int statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
        if (match.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            match.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
            match.pendingParticipantId = null;
            tellOthers(me, match);
            statusCode = GamesStatusCodes.STATUS_OK;
        }
        return new PendingResult<CancelMatchResult>(new CancelMatchResult(statusCode));
    }

    private static TurnBasedMatch find(String matchId) {
        for (TurnBasedMatch match : GamesDevice.matches) {
            if (match.matchId.equals(matchId)) {
                return match;
            }
        }
        throw new IllegalArgumentException("No match " + matchId);
    }

    /** Starts a match of the caller with these invited players, and invites them. */
    private static TurnBasedMatch newMatch(GoogleApiClient client, ArrayList<String> invitedPlayerIds) {
        String me = GamesDevice.player(client);
        TurnBasedMatch match = new TurnBasedMatch("match" + (GamesDevice.matches.size() + 1), me);
        match.playerIds.addAll(invitedPlayerIds);
        GamesDevice.matches.add(match);
        final Invitation invitation = new Invitation(Games.Players.getCurrentPlayer(client));
        for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> entry : GamesDevice.invitationListeners.entrySet()) {
            if (isOtherSignedIn(me, GamesDevice.clients.get(entry.getKey()), match)) {
                final OnInvitationReceivedListener listener = entry.getValue();
                GamesDevice.post(new Runnable() {
                    public void run() {
                        listener.onInvitationReceived(invitation);
                    }
                });
            }
        }
        return match;
    }

    /** Tells the match listeners of the other participants signed in now. */
    private static void tellOthers(String me, TurnBasedMatch match) {
        for (Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> entry : GamesDevice.matchListeners.entrySet()) {
            String playerId = GamesDevice.clients.get(entry.getKey());
            if (isOtherSignedIn(me, playerId, match)) {
                final OnTurnBasedMatchUpdateReceivedListener listener = entry.getValue();
                final TurnBasedMatch seen = match.seenBy(playerId);
                GamesDevice.post(new Runnable() {
                    public void run() {
                        listener.onTurnBasedMatchReceived(seen);
                    }
                });
            }
        }
    }

    private static boolean isOtherSignedIn(String me, String playerId, TurnBasedMatch match) {
        return playerId.equals(GamesDevice.signedIn) && !playerId.equals(me) && match.playerIds.contains(playerId);
    }
}
