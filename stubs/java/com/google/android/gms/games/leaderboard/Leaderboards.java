// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.Leaderboards (not
// served in a form Maven can use): each leaderboard keeps every player's best score (GamesDevice).
// The leaderboards screen is an intent for the host to answer; there is no UI.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesDevice;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static class LoadPlayerScoreResult extends Result {

        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            super(GamesStatusCodes.STATUS_OK);
            this.score = score;
        }

        /** Null when the player has no score on the leaderboard. */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        GamesDevice.player(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        String playerId = GamesDevice.player(client);
        Map<String, Long> board = GamesDevice.scores.get(leaderboardId);
        if (board == null) {
            board = new HashMap<String, Long>();
            GamesDevice.scores.put(leaderboardId, board);
        }
        Long best = board.get(playerId);
        // A higher score always wins here; the service keeps the lower one on leaderboards that
        // rank smaller scores first.
        if (best == null || score > best) {
            board.put(playerId, score);
        }
    }

    /** The tag is not kept. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        submitScore(client, leaderboardId, score);
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        // span and leaderboardCollection are ignored, so every query gets the all-time best; the
        // library answers for the asked span and collection.
        String playerId = GamesDevice.player(client);
        Map<String, Long> board = GamesDevice.scores.get(leaderboardId);
        Long best = board == null ? null : board.get(playerId);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best)));
    }
}
