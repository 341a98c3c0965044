/*
 * Robolectric tests that play HAGameActivity through whole rounds and read the results from the
 * views, the "score_offline" preferences, GamesDevice scores and the intent sent to
 * HAHighScoreActivity. The helpers share the running controller, so only one game activity is
 * alive at a time, and a test that replays a category just calls play again. Answers are given by
 * option text through option, and the outcome is read from the option's background resource and
 * the points label. The asserted totals follow running arithmetic: a right answer adds 10 and a
 * wrong one takes 5 off, as the 40 to 35 step in the first test shows.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.GamesDevice;
import com.quanevo.model.HAConstant;
import com.quanevo.quanevo.R;
import com.quanevo.service.BackGroundMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class HAGameActivityTest extends AppTest {

    /**
     * Controller of the game now open; start reads it to close the previous game and then replaces
     * it with the new one.
     */
    private ActivityController<HAGameActivity> running;

    /** Opens the category's game as a row of CustomListOnlineAdapter does (closing the one before). */
    private HAGameActivity start(String id) {
        if (running != null) {
            // The earlier game goes through pause, stop and destroy, as when the user leaves it,
            // before the next one is built.
            running.pause().stop().destroy();
        }
        // Every extra is a string except timer; the leaderboard id is built from the category id,
        // so id "1" gives "leaderboard_cat1".
        Intent intent = new Intent(app, HAGameActivity.class).putExtra("colorcode", "#8E3B2F").putExtra("title", "Historia")
                .putExtra("maxQuestion", "5").putExtra("timer", true).putExtra("categoryID", id)
                .putExtra("totalPoint", "60").putExtra("scoreID", "leaderboard_cat" + id);
        running = Robolectric.buildActivity(HAGameActivity.class, intent).setup();
        return running.get();
    }

    /** Starts the game and returns when its question shows. */
    private HAGameActivity play(String id) throws InterruptedException {
        HAGameActivity game = start(id);
        // The question text stays empty until the questions arrive; each check also calls
        // advance(100) so work posted for later gets to run.
        idleUntil(() -> {
            advance(100);
            return !text(game, R.id.question_text).isEmpty();
        });
        return game;
    }

    private static String text(HAGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The shown option with this text. */
    private static TextView option(HAGameActivity game, String label) {
        // The four option views are searched in order and hidden ones are skipped, so leftover
        // text in a hidden view can never match.
        for (int id : new int[] {R.id.first_option, R.id.second_option, R.id.third_option, R.id.four_option}) {
            TextView option = game.findViewById(id);
            if (option.getVisibility() == View.VISIBLE && option.getText().toString().equals(label)) {
                return option;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static int background(View view) {
        // Backgrounds are compared by the drawable resource id Robolectric records, which tells
        // optionbg_green from optionbg_red without drawing anything.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private SharedPreferences saved() {
        // This file holds all the offline score keys the tests seed and read, such as
        // HIGHT_SCORE1, TOTAL_SCORE and Quiz_Categories_Offline1.
        return app.getSharedPreferences("score_offline", 0);
    }

    private static Intent started(HAGameActivity game, Class<?> screen) {
        // Drains the started-activity queue until an intent for the wanted class turns up; screens
        // started before it are consumed, and an empty queue fails the test.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen + " not started");
    }

    @Test
    public void playsACategoryFromTheServerToTheHighScoreScreen() throws Exception {
        // Sound and explanations on make the game start the music service and show the explanation
        // pop-up after each answer.
        app.getSharedPreferences("sound", 0).edit().putBoolean("turnOnOff", true).putBoolean("explanationOnOff", true).commit();
        // Two categories are listed and category 2 already has a best of 15, which later joins
        // this round's 35 on LB_TOTAL_WINS.
        app.getSharedPreferences("tinydb", 0).edit().putString("list_total_categories", "[{\"catID\":\"1\"},{\"catID\":\"2\"}]").commit();
        saved().edit().putInt("HIGHT_SCORE2", 15).commit();
        GamesDevice.signIn("p1", "Ana");
        HAGameActivity game = play("1");
        assertEquals(BackGroundMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        advance(1000);

        assertEquals("1", text(game, R.id.atquestion));
        TextView right = option(game, "1492");
        right.performClick();
        // The right answer turns green and adds 10, and the offline score is written on the click
        // itself, not at the end of the round.
        assertEquals(R.drawable.optionbg_green, background(right));
        assertEquals("10", text(game, R.id.maxpoints));
        assertEquals(10, saved().getInt("Quiz_Categories_Offline1", 0));
        // Kept so that, once the next answer has been given, it can be checked that the first
        // answer's player was released.
        MediaPlayer firstSound = game.mp;
        View explanation = game.findViewById(R.id.pop_up_image);
        assertEquals(View.VISIBLE, explanation.getVisibility());
        assertEquals("Colón llegó a las Antillas el 12 de octubre de 1492.", text(game, R.id.explanation_text));
        // Tapping the explanation closes it and lets the game move on to the next question.
        explanation.performClick();
        advance(1000);

        assertEquals("2", text(game, R.id.atquestion));
        option(game, "Los incas").performClick();
        assertEquals("20", text(game, R.id.maxpoints));
        // By the second answer, the player from the first answer has reached END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).getState());
        assertEquals(View.GONE, explanation.getVisibility());
        advance(1000);

        // Skipping question 3 goes straight to question 4.
        game.findViewById(R.id.skip_text).performClick();
        advance(1000);

        assertEquals("4", text(game, R.id.atquestion));
        // Question 4 shows the video layout; the answer is given between two taps on it.
        View video = game.findViewById(R.id.zoom_image_layout);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        option(game, "Augusto").performClick();
        assertEquals("40", text(game, R.id.maxpoints));
        video.performClick();
        advance(1000);

        assertEquals("5", text(game, R.id.atquestion));
        TextView wrong = option(game, "1961");
        wrong.performClick();
        // A wrong answer turns red while the right option is marked green, and 5 points come off:
        // 40 becomes 35.
        assertEquals(R.drawable.optionbg_red, background(wrong));
        assertEquals(R.drawable.optionbg_green, background(option(game, "1989")));
        assertEquals("35", text(game, R.id.maxpoints));
        assertEquals("El Muro de Berlín cayó el 9 de noviembre de 1989.", text(game, R.id.explanation_text));
        explanation.performClick();
        advance(1000);

        // After the fifth question the game hands the final score, category and title on to
        // HAHighScoreActivity.
        Intent highScore = started(game, HAHighScoreActivity.class);
        assertEquals("35", highScore.getStringExtra("total_score"));
        assertEquals("1", highScore.getStringExtra("categoryID"));
        assertEquals("Historia", highScore.getStringExtra("title"));
        // The round's 35 is the new total, the category's best and a finished flag; LB_TOTAL_WINS
        // gets 35 + 15 = 50, the two categories' bests together.
        assertEquals(35, saved().getInt("TOTAL_SCORE", 0));
        assertEquals(35, saved().getInt("HIGHT_SCORE1", 0));
        assertEquals(1, saved().getInt("FINISHED1", 0));
        assertEquals(Long.valueOf(35 + 15), GamesDevice.scores.get("LB_TOTAL_WINS").get("p1"));
    }

    @Test
    public void resumesAnUnfinishedCategoryRestartsAFinishedOneAndAddsOnlyImprovements() throws Exception {
        // Category 2 is saved at question index 4 with 30 points and a best of 35, so the game
        // resumes at question 5 showing 30.
        saved().edit().putInt("Quiz_Questions_Number2", 4).putInt("Quiz_Categories_Offline2", 30)
                .putInt("HIGHT_SCORE2", 35).putInt("TOTAL_SCORE", 100).commit();
        HAGameActivity game = play("2");
        advance(1000);
        assertEquals("5", text(game, R.id.atquestion));
        assertEquals("30", text(game, R.id.maxpoints));
        // The right answer brings the score from 30 to 40, which ends the category.
        option(game, "Dióxido de carbono").performClick();
        advance(1000);
        started(game, HAHighScoreActivity.class);
        // Only the 5-point gain over the old best of 35 is added to the total: 100 + 5 = 105; the
        // progress of 66 agrees with 40 of the 60 total points, truncated.
        assertEquals(105, saved().getInt("TOTAL_SCORE", 0));
        assertEquals(40, saved().getInt("HIGHT_SCORE2", 0));
        assertEquals(66, saved().getInt("Quiz_Categories_Progress_Offline2", 0));

        // A finished category starts again from question 1 with 0 points.
        game = play("2");
        advance(1000);
        assertEquals("1", text(game, R.id.atquestion));
        assertEquals("0", text(game, R.id.maxpoints));
        option(game, "H2O").performClick();
        // No explanation appears here because this test never turns explanations on in the "sound"
        // preferences.
        assertEquals(View.GONE, game.findViewById(R.id.pop_up_image).getVisibility());
        advance(1000);
        assertEquals("2", text(game, R.id.atquestion));
        option(game, "Marte").performClick();
        assertEquals("5", text(game, R.id.maxpoints));
        // The offline score follows the running points, now 5.
        assertEquals(5, saved().getInt("Quiz_Categories_Offline2", 0));
        advance(1000);
        assertEquals("3", text(game, R.id.atquestion));
        // Waiting 21 seconds lets question 3's timer run out, and the game moves to question 4
        // with no answer given.
        advance(21000);
        assertEquals("4", text(game, R.id.atquestion));
        game.findViewById(R.id.zoom_image_layout).performClick();
        game.findViewById(R.id.skip_text).performClick();
        advance(1000);
        option(game, "Dióxido de carbono").performClick();
        assertEquals("15", text(game, R.id.maxpoints));
        advance(1000);
        // 15 stays below the best of 40, so neither TOTAL_SCORE nor HIGHT_SCORE2 changes.
        assertEquals("15", started(game, HAHighScoreActivity.class).getStringExtra("total_score"));
        assertEquals(105, saved().getInt("TOTAL_SCORE", 0));
        assertEquals(40, saved().getInt("HIGHT_SCORE2", 0));
    }

    @Test
    public void aTrueFalseAnswerIsJudgedByTheLabelTapped() throws Exception {
        // The options are shuffled and keep their texts; play rounds until the shuffle put False first.
        HAGameActivity game = null;
        // Each try resets Quiz_Questions_Number1 to 2, so the round starts at question 3; up to 20
        // tries are made for the shuffle to put False first.
        for (int round = 0; round < 20; round++) {
            saved().edit().putInt("Quiz_Questions_Number1", 2).commit();
            game = play("1");
            if (text(game, R.id.first_option).equals("False")) {
                break;
            }
        }
        advance(1000);
        TextView right = option(game, "True");
        // True is no longer in its usual place, so a right judgement here shows the answer is
        // checked by the label tapped, not by its position.
        right.performClick();
        assertEquals(R.drawable.optionbg_green, background(right));
        assertEquals("10", text(game, R.id.maxpoints));
    }

    @Test
    public void optionsLeftInTheirOwnOrderAreJudgedToo() throws Exception {
        // shuffelOptions is private on HAConstant, so reflection sets it to false on the app
        // instance, and the options keep their file order with 1492 first.
        Field shuffle = HAConstant.class.getDeclaredField("shuffelOptions");
        shuffle.setAccessible(true);
        shuffle.set(app, false);
        HAGameActivity game = play("1");
        advance(1000);
        assertEquals("1492", text(game, R.id.first_option));
        TextView right = option(game, "1492");
        right.performClick();
        assertEquals(R.drawable.optionbg_green, background(right));
    }
}
