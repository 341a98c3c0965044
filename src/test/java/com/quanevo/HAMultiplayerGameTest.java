/*
 * Robolectric tests that play turn-based matches through HAMultiplayerGame, switching the
 * signed-in GamesDevice player between screens so one device acts as both sides. Every screen the
 * game starts for a result, whether sign-in, opponent picker or inbox, is answered by answer or
 * pickNewest. These pop the next such intent, check its action and hand back a result before
 * moving the clock on. Turns are played by play, which reads category 2's questions from the
 * server's data file to know which option is right. Match state is checked in GamesDevice.matches,
 * decoded with PeerTurn.unpersist, and in the result, points and image views.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesDevice;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.quanevo.model.HAConstant;
import com.quanevo.quanevo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quizserver.QuizServer;

public class HAMultiplayerGameTest extends AppTest {

    /** The screen as the launcher opens it; connection answers and menu animations run. */
    private HAMultiplayerGame open() {
        // total_score "0" matches what the home screen sends; the second of clock time lets the
        // connection answers and menu animations finish.
        Intent intent = new Intent(app, HAMultiplayerGame.class).putExtra("total_score", "0");
        HAMultiplayerGame game = Robolectric.buildActivity(HAMultiplayerGame.class, intent).setup().get();
        advance(1000);
        return game;
    }

    /** Answers the intent the screen started for a result, as the screen behind it would. */
    private static Intent answer(Activity activity, String action, int resultCode, Intent data) {
        // Taken from the for-result queue, so each call uses up one request, and its action must
        // be the one expected.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(activity).receiveResult(started, resultCode, data);
        advance(1000);
        return started;
    }

    /** Answers the inbox the screen opened with the newest match listed; returns that match. */
    private static TurnBasedMatch pickNewest(HAMultiplayerGame game) {
        // Only peeked, because answer below takes the same intent from the queue.
        Intent inbox = shadowOf(game).peekNextStartedActivityForResult().intent;
        // The first entry of the inbox's match list is the newest match.
        TurnBasedMatch match = inbox.<TurnBasedMatch>getParcelableArrayListExtra(GamesDevice.EXTRA_INBOX_MATCHES).get(0);
        answer(game, "com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX", Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, match));
        return match;
    }

    /** The app opened again by this player, "Mis partidas", the newest match: no category list loaded. */
    private HAMultiplayerGame reopen(String id, String name) {
        GamesDevice.signIn(id, name);
        HAMultiplayerGame game = open();
        // The "Mis partidas" button opens the inbox, which pickNewest answers.
        game.findViewById(R.id.checkGamesButton).performClick();
        pickNewest(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.result_layout).getVisibility());
        return game;
    }

    private static void waitFor(View view) throws InterruptedException {
        idleUntil(() -> {
            advance(100);
            return view.getVisibility() == View.VISIBLE;
        });
    }

    /** Plays the turn, picking the right (or a wrong) option by its text; returns the questions seen. */
    private static List<String> play(HAMultiplayerGame game, boolean right) throws Exception {
        // Read from the same category 2 file under stubs/server, so the map holds the answers the
        // screen is showing.
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/json.php/quizquestions/AppID/YOUR_APP_ID/id/2")), "UTF-8"));
        Map<String, String> answers = new HashMap<String, String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject q = data.getJSONObject(i);
            // The answer field names the option key: an answer of "2" picks the text of option2.
            answers.put(q.getString("question"), q.getString("option" + q.getString("answer")));
        }
        View screen = game.findViewById(R.id.topRelativeLayout);
        waitFor(screen);
        List<String> seen = new ArrayList<String>();
        // The loop stops when the question screen hides at the end of the turn, and the cap of 10
        // stops a screen that never hides from looping forever.
        while (screen.getVisibility() == View.VISIBLE && seen.size() < 10) {
            advance(1000);
            String question = ((TextView) game.findViewById(R.id.question_text)).getText().toString();
            seen.add(question);
            for (int id : new int[] {R.id.first_option, R.id.second_option, R.id.third_option, R.id.four_option}) {
                TextView option = game.findViewById(id);
                // Clicks the first visible option whose match with the right answer equals right:
                // true picks the right one, false the first wrong one.
                if (option.getVisibility() == View.VISIBLE && option.getText().toString().equals(answers.get(question)) == right) {
                    option.performClick();
                    break;
                }
            }
            // Half a second passes after each click before the loop reads the next question.
            advance(500);
        }
        return seen;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // Only laid-out children are counted, not the adapter's rows, so callers first wait for 3
        // children.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.category_title)).getText().toString());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.win_lose_screen)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the positive button of the dialog on screen. */
    private static void confirm() {
        // Taps the positive button of the newest dialog, then runs the clock so the answer takes
        // effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(1000);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void twoPlayersPlayAMatchTurnByTurnAndBothSeeTheResult() throws Exception {
        // An earlier online best of 1000 for category 2, which the lower match score must not
        // replace.
        app.getSharedPreferences("score_online", 0).edit().putInt("Quiz_Categories_Online2", 1000).commit(); // an earlier best
        HAMultiplayerGame one = open();
        // The first open asks for sign-in; answering OK connects, and the greeting shows the
        // signed-in player.
        answer(one, "com.google.android.gms.games.SIGN_IN", Activity.RESULT_OK, null);
        assertEquals("Hola Jugador 1", text(one, R.id.name_field));
        assertEquals(View.VISIBLE, one.findViewById(R.id.matchup_layout).getVisibility());

        one.findViewById(R.id.startMatchButton).performClick();
        // The opponent picker returns player2 as the chosen opponent.
        answer(one, "com.google.android.gms.games.SELECT_OPPONENTS_TURN_BASED", Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("player2"))));
        ListView categories = one.findViewById(R.id.category_listview);
        idleUntil(() -> categories.getChildCount() == 3);
        assertEquals(Arrays.asList("Historia", "Ciencia", "Deportes"), titles(categories));
        // The second row is Ciencia, category id "2".
        categories.getChildAt(1).performClick();
        // Player 1 answers all five questions wrong, so the turn data holds a score below zero.
        List<String> creatorQuestions = play(one, false);
        assertEquals(5, creatorQuestions.size());
        assertEquals("Ahora es el turno de tu oponente", text(one, R.id.result_text));
        // The turn stored on the match carries the category "2", a turn counter of 1 and the
        // creator's name.
        PeerTurn sent = PeerTurn.unpersist(GamesDevice.matches.get(0).getData());
        assertEquals("2", sent.id);
        assertEquals(1, sent.turnCounter);
        assertEquals("Jugador 1", sent.firstUserName);
        assertEquals("Has conseguido : 0 puntos", text(one, R.id.first_player_points));
        assertTrue(Integer.parseInt(sent.data) < 0);

        // Switching the signed-in player lets the same GamesDevice act as the opponent.
        GamesDevice.signIn("player2", "Jugador 2");
        HAMultiplayerGame two = open();
        two.findViewById(R.id.checkGamesButton).performClick();
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, pickNewest(two).getTurnStatus());
        ListView twoList = two.findViewById(R.id.category_listview);
        idleUntil(() -> twoList.getChildCount() == 3);
        // Binding row 1 again through the adapter, as a later layout pass would, must not break
        // the opponent's turn.
        twoList.getAdapter().getView(1, null, twoList); // a later layout pass binds the row again
        Field shuffle = HAConstant.class.getDeclaredField("shuffelOptions");
        shuffle.setAccessible(true);
        shuffle.set(app, false); // the opponent's options stay in their own order
        List<String> opponentQuestions = play(two, true);
        // The opponent gets exactly the questions the creator played, in the same order.
        assertEquals(sent.playedQuestion, two.playedQuestionByFirstuser);
        assertEquals(creatorQuestions, opponentQuestions);
        PeerTurn finished = PeerTurn.unpersist(GamesDevice.matches.get(0).getData());
        assertTrue(Integer.parseInt(finished.secondUserScoreddata) > 0);
        assertEquals("Has ganado!", text(two, R.id.result_text));
        assertEquals(R.drawable.cup, image(two));
        assertEquals("Jugador 1 ha conseguido : 0 puntos", text(two, R.id.first_player_points));
        assertEquals("Has conseguido : " + finished.secondUserScoreddata + " puntos", text(two, R.id.second_player_points));
        // The match is complete, the creator's data is unchanged, player2's score reaches
        // leaderboard_cat2, and the offline-independent online best stays 1000.
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, GamesDevice.matches.get(0).getStatus());
        assertEquals(sent.data, finished.data);
        assertEquals(Long.valueOf(finished.secondUserScoreddata), GamesDevice.scores.get("leaderboard_cat2").get("player2"));
        assertEquals(1000, app.getSharedPreferences("score_online", 0).getInt("Quiz_Categories_Online2", 0));
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toHours() < 1); // nothing queued for years

        // Player 1 reopening from the inbox sees the loss, with the progress layout gone.
        HAMultiplayerGame reopened = reopen("player1", "Jugador 1");
        assertEquals(View.GONE, reopened.findViewById(R.id.progressLayout).getVisibility());
        assertEquals("Vaya...has perdido", text(reopened, R.id.result_text));
        assertEquals(R.drawable.lose, image(reopened));
        assertEquals("Jugador 2 scored : " + finished.secondUserScoreddata + " puntos", text(reopened, R.id.first_player_points));
        one.onBackPressed(); // from the waiting screen back opens the inbox
        pickNewest(one);
        assertEquals(View.VISIBLE, one.findViewById(R.id.result_layout).getVisibility());
        assertEquals("Vaya...has perdido", text(one, R.id.result_text));
        // Reopening once more gives each player the same result again.
        assertEquals("Vaya...has perdido", text(reopen("player1", "Jugador 1"), R.id.result_text));
        assertEquals("Has ganado!", text(reopen("player2", "Jugador 2"), R.id.result_text));

        ListView twoCategories = two.findViewById(R.id.category_listview);
        ListAdapter before = twoCategories.getAdapter();
        // Player 2 asks for a rematch and confirms it: a second match exists and the category list
        // gets a new adapter.
        two.findViewById(R.id.rematch).performClick();
        confirm();
        assertEquals(2, GamesDevice.matches.size());
        idleUntil(() -> twoCategories.getAdapter() != before);
        assertEquals(View.VISIBLE, two.findViewById(R.id.category_screen).getVisibility());
        // Player 1 asking to rematch the same finished match is refused with
        // match_error_already_rematched.
        reopened.findViewById(R.id.rematch).performClick();
        confirm();
        assertEquals(one.getString(R.string.match_error_already_rematched), dialogMessage());

        // The rematch refills the category list without repeating a row.
        assertEquals(3, twoCategories.getAdapter().getCount());
    }

    @Test
    public void quickMatchTakesTheAutoMatchSeatLeaveAndCancelReachTheStore() throws Exception {
        GamesDevice.signIn("player1", "Jugador 1");
        // Player 1 then taps the second child of start_match_layout, which starts a match with no
        // opponent picked.
        HAMultiplayerGame one = open();
        ((ViewGroup) one.findViewById(R.id.start_match_layout)).getChildAt(1).performClick();
        advance(1000);
        assertEquals(View.VISIBLE, one.findViewById(R.id.category_screen).getVisibility());
        // No next participant yet, because the auto-match seat is still empty.
        assertNull(one.getNextParticipantId());
        // Back from the category screen leaves the match, which stays AUTO_MATCHING for someone
        // else to take.
        one.findViewById(R.id.back_buttonimage).performClick();
        advance(1000);
        assertEquals(TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, GamesDevice.matches.get(0).getStatus());
        assertEquals("You've left this match.", dialogMessage());
        assertTrue(one.isFinishing());

        GamesDevice.signIn("player2", "Jugador 2");
        HAMultiplayerGame two = open();
        ((ViewGroup) two.findViewById(R.id.start_match_layout)).getChildAt(1).performClick();
        advance(1000);
        // Player 2's quick match joins the existing match instead of creating one: still one
        // match, with participants p_1 and p_2 and the turn going to p_1.
        assertEquals(1, GamesDevice.matches.size());
        assertEquals(Arrays.asList("p_1", "p_2"), GamesDevice.matches.get(0).getParticipantIds());
        assertEquals(View.VISIBLE, two.findViewById(R.id.category_screen).getVisibility());
        assertEquals("p_1", two.getNextParticipantId());
        ListView list = two.findViewById(R.id.category_listview);
        idleUntil(() -> list.getChildCount() == 3);
        QuizServer.start().stop(0); // the network goes down
        System.getProperties().remove("quizserver");
        list.getChildAt(0).performClick();
        // The category request fails, the progress layout hides and the category screen stays up.
        idleUntil(() -> two.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, two.findViewById(R.id.category_screen).getVisibility());
        // The server is started again for the rest of the test.
        QuizServer.start();

        // The first cancel sets the match to CANCELED; a second cancel finds the match inactive.
        two.onCancelClicked();
        advance(1000);
        assertEquals(TurnBasedMatch.MATCH_STATUS_CANCELED, GamesDevice.matches.get(0).getStatus());
        assertTrue(dialogMessage().startsWith("This match is canceled."));
        two.onCancelClicked();
        advance(1000);
        assertEquals(two.getString(R.string.match_error_inactive_match), dialogMessage());
        two.findViewById(R.id.checkGamesButton).performClick();
        pickNewest(two); // cancelled before its creator played a turn
        // A match cancelled before any turn was played is shown as a draw.
        assertEquals("Habéis empatado!", text(two, R.id.result_text));
    }

    @Test
    public void aFailedSignInLeavesTheButtonToRetryAndSignOutEndsTheSession() throws Exception {
        HAMultiplayerGame one = open();
        // The sign-in request is taken before signing out, so its OK result arrives with no player
        // signed in.
        Intent signIn = shadowOf(one).getNextStartedActivityForResult().intent;
        GamesDevice.signOut();
        shadowOf(one).receiveResult(signIn, Activity.RESULT_OK, null);
        advance(1000);
        // The connection fails, and the login layout and sign-in button stay up for a retry.
        assertEquals(View.VISIBLE, one.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.sign_in_button).getVisibility());
        // The retry starts a new sign-in request, which is answered next.
        one.findViewById(R.id.sign_in_button).performClick();
        advance(1000);
        answer(one, "com.google.android.gms.games.SIGN_IN", Activity.RESULT_OK, null);
        assertEquals("Hola Jugador 1", text(one, R.id.name_field));
        // Signing out clears GamesDevice.signedIn, finishes the screen and opens the interstitial.
        one.findViewById(R.id.sign_out_button).performClick();
        assertNull(GamesDevice.signedIn);
        assertTrue(one.isFinishing());
        assertEquals(HAInterstitialAdActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());

        HAMultiplayerGame again = open();
        // A cancelled sign-in shows the connection error dialog, and confirming it finishes the
        // screen.
        answer(again, "com.google.android.gms.games.SIGN_IN", Activity.RESULT_CANCELED, null);
        assertEquals("No se ha podido conectar a Google Play Juegos, prueba de nuevo más tarde.", dialogMessage());
        confirm();
        assertTrue(again.isFinishing());
    }
}
