/*
 * Converts a multiplayer turn to UTF-8 JSON bytes and back. persist writes each public field under
 * a key equal to its name, and unpersist reads the same keys, so a field added to one method must
 * be added to the other. A missing turnCounter reads back as 0.
 */
package com.quanevo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The turn data a multiplayer match carries, as UTF-8 JSON bytes.
 */
public class PeerTurn {

    private static final String TAG = "PeerTurn";

    // the first player's score ("first" until the creator has played)
    public String data;
    // the category played
    public String id;
    // indices of the questions the first player got, dot-joined ("x" before any)
    public String playedQuestion;
    public String secondUserScoreddata;
    public int turnCounter;
    // the player who made the latest turn
    public String userName;
    public String firstUserName;

    /**
     * A null field is left out, because org.json's put with a null value removes the key;
     * unpersist then reads it back as null again. The catch only logs, and the bytes still hold
     * every key put before the failure.
     */
    public byte[] persist() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("id", id);
            json.put("playedQuestion", playedQuestion);
            json.put("secondUserScoreddata", secondUserScoreddata);
            json.put("turnCounter", turnCounter);
            json.put("userName", userName);
            json.put("firstUserName", firstUserName);
        } catch (JSONException e) {
            Log.e(TAG, "persist", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Null or unreadable bytes give a new, empty PeerTurn.
     */
    public static PeerTurn unpersist(byte[] byteArray) {
        PeerTurn turn = new PeerTurn();
        if (byteArray == null) {
            return turn;
        }
        try {
            JSONObject json = new JSONObject(new String(byteArray, StandardCharsets.UTF_8));
            // The null fallback keeps absent keys null rather than turning them into empty
            // strings.
            turn.data = json.optString("data", null);
            turn.id = json.optString("id", null);
            turn.playedQuestion = json.optString("playedQuestion", null);
            turn.secondUserScoreddata = json.optString("secondUserScoreddata", null);
            // A missing or non-numeric turnCounter gives 0.
            turn.turnCounter = json.optInt("turnCounter");
            turn.userName = json.optString("userName", null);
            turn.firstUserName = json.optString("firstUserName", null);
        } catch (JSONException e) {
            Log.e(TAG, "unpersist", e);
        }
        return turn;
    }
}
