// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievements (not
// served in a form Maven can use): unlocks are kept per player by GamesDevice.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesDevice;

import java.util.HashSet;
import java.util.Set;

public class Achievements {

    public void unlock(GoogleApiClient client, String id) {
        String playerId = GamesDevice.player(client);
        Set<String> unlocked = GamesDevice.achievements.get(playerId);
        if (unlocked == null) {
            unlocked = new HashSet<String>();
            GamesDevice.achievements.put(playerId, unlocked);
        }
        // Any id is kept here; the service unlocks only achievements defined for the game.
        unlocked.add(id);
    }
}
