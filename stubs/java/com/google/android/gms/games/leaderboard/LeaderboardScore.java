// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.LeaderboardScore
// (not served in a form Maven can use): a player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

/**
 * A class here; the library's LeaderboardScore is an interface.
 */
public class LeaderboardScore {

    private final long rawScore;

    LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
