// Stand-in for Google Play services'
// com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch (not served in a form Maven
// can use). The service keeps one record per match (GamesDevice.matches); what it hands out are
// snapshots as one player sees them, which also travel in intents.
// Participant ids are "p_1", "p_2", ... in seat order, the creator first. An auto-match seat is
// filled when its turn comes (pending participant null) and another player auto-matches; while it
// waits the match is AUTO_MATCHING. When one participant finishes the match it is COMPLETE, and
// each other participant still has a turn to confirm it (finishMatch without data).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A final class here; the library's TurnBasedMatch is an interface.
 */
public final class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    final String matchId;
    /** Player ids in seat order. */
    final ArrayList<String> playerIds;
    int autoMatchSeats;
    /** Whose turn it is, or null while it waits on an auto-match seat. */
    String pendingParticipantId;
    byte[] data;
    /** ACTIVE, COMPLETE or CANCELED. */
    int status = MATCH_STATUS_ACTIVE;
    /** Participants done with the match: they left, finished it or confirmed its end. */
    final ArrayList<String> doneParticipantIds;
    String rematchId;
    /** The player this snapshot is seen by (null in the service's own record). */
    String viewerId;

    /** A new match whose first turn is its creator's. */
    TurnBasedMatch(String matchId, String creatorId) {
        this.matchId = matchId;
        playerIds = new ArrayList<String>();
        playerIds.add(creatorId);
        pendingParticipantId = "p_1";
        doneParticipantIds = new ArrayList<String>();
    }

    private TurnBasedMatch(TurnBasedMatch match, String viewerId) {
        matchId = match.matchId;
        playerIds = new ArrayList<String>(match.playerIds);
        autoMatchSeats = match.autoMatchSeats;
        pendingParticipantId = match.pendingParticipantId;
        data = match.data;
        status = match.status;
        doneParticipantIds = new ArrayList<String>(match.doneParticipantIds);
        rematchId = match.rematchId;
        this.viewerId = viewerId;
    }

    /** The match as it is now, seen by this player. */
    TurnBasedMatch seenBy(String playerId) {
        return new TurnBasedMatch(this, playerId);
    }

    public String getMatchId() {
        return matchId;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        // Never EXPIRED here; the library's matches can expire.
        if (status == MATCH_STATUS_ACTIVE && pendingParticipantId == null && autoMatchSeats > 0) {
            return MATCH_STATUS_AUTO_MATCHING;
        }
        return status;
    }

    /**
     * Never returns MATCH_TURN_STATUS_INVITED, which the library gives a player who has not yet
     * accepted an invitation.
     */
    public int getTurnStatus() {
        String mine = getParticipantId(viewerId);
        if (status == MATCH_STATUS_CANCELED || doneParticipantIds.contains(mine)) {
            return MATCH_TURN_STATUS_COMPLETE;
        }
        if (status == MATCH_STATUS_COMPLETE || mine.equals(pendingParticipantId)) {
            return MATCH_TURN_STATUS_MY_TURN;
        }
        return MATCH_TURN_STATUS_THEIR_TURN;
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 1; i <= playerIds.size(); i++) {
            ids.add("p_" + i);
        }
        return ids;
    }

    /** Null when the player is not in the match. */
    public String getParticipantId(String playerId) {
        int seat = playerIds.indexOf(playerId);
        return seat < 0 ? null : "p_" + (seat + 1);
    }

    public int getAvailableAutoMatchSlots() {
        return autoMatchSeats;
    }

    public boolean canRematch() {
        return status == MATCH_STATUS_COMPLETE && rematchId == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeStringList(playerIds);
        out.writeInt(autoMatchSeats);
        out.writeString(pendingParticipantId);
        out.writeByteArray(data);
        out.writeInt(status);
        out.writeStringList(doneParticipantIds);
        out.writeString(rematchId);
        out.writeString(viewerId);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            TurnBasedMatch match = new TurnBasedMatch(in.readString(), null);
            match.playerIds.clear();
            in.readStringList(match.playerIds);
            match.autoMatchSeats = in.readInt();
            match.pendingParticipantId = in.readString();
            match.data = in.createByteArray();
            match.status = in.readInt();
            in.readStringList(match.doneParticipantIds);
            match.rematchId = in.readString();
            match.viewerId = in.readString();
            return match;
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
