// Stand-in for Google Play services'
// com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig (not served in a form
// Maven can use): who a new match invites and how many seats auto-matching fills.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {

    final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
    int autoMatchSeats;

    private TurnBasedMatchConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        /** criteria from RoomConfig.createAutoMatchCriteria, or null for no auto-match seat. */
        public Builder setAutoMatchCriteria(Bundle criteria) {
            // Only the maximum auto-match player count is kept; Play services keeps the whole
            // criteria bundle and returns it from getAutoMatchCriteria.
            config.autoMatchSeats = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
            return this;
        }

        public TurnBasedMatchConfig build() {
            return config;
        }
    }
}
