// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.LeaderboardVariant
// (not served in a form Maven can use): the variant constants the app names, with the service's
// values. The stand-in keeps one variant: all-time, public.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {

    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
