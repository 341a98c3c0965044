/*
 * Robolectric tests for HAHighScoreActivity, opened with the same extras the game sends at the end
 * of a round. Each test first seeds the score preferences, the bought-category flags and the
 * GamesDevice sign-in state. It then reads the score text, the medal drawable, the best-score
 * rows, the extra-level dialog and the intents started by the share and home buttons. Play Games
 * effects are read from GamesDevice achievements and scores after the screen's sign-in or
 * connection has run.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.GamesDevice;
import com.quanevo.model.HAConstant;
import com.quanevo.quanevo.R;
import com.quanevo.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HAHighScoreActivityTest extends AppTest {

    /** The game's intent at its end, after setting the category's colour. */
    private Intent round(String score) {
        ((HAConstant) app).setColor("#8E3B2F");
        return new Intent(app, HAHighScoreActivity.class).putExtra("total_score", score)
                .putExtra("categoryID", "1").putExtra("title", "Historia");
    }

    /** Opens the screen as the game does at its end. */
    private HAHighScoreActivity open(String score) {
        HAHighScoreActivity screen = Robolectric.buildActivity(HAHighScoreActivity.class, round(score)).setup().get();
        // Idling the main looper runs the work the screen posts after setup, so the list and any
        // dialog exist before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(HAHighScoreActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int medal(HAHighScoreActivity screen) {
        // The medal is identified by the drawable resource id Robolectric recorded for the image.
        return shadowOf(((ImageView) screen.findViewById(R.id.img_sliver)).getDrawable()).getCreatedFromResId();
    }

    /** "name score" of each row of the best-score list. */
    private static List<String> rows(HAHighScoreActivity screen) {
        ListView list = screen.findViewById(R.id.highscore_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is bound through the adapter rather than read from laid-out children, so
            // every row is read even if it is off screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.category_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.category_score)).getText());
        }
        return rows;
    }

    @Test
    public void showsTheScoreMedalAndBestScoresAndShares() throws Exception {
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE1", 40)
                .putInt("Quiz_Categories_Offline1", 30).putInt("Quiz_Categories_Offline2", 20).commit();
        GamesDevice.signIn("p1", "Ana");
        HAHighScoreActivity screen = open("40");
        assertEquals("Has conseguido 40 Puntos", text(screen, R.id.score_text));
        assertEquals("Historia", text(screen, R.id.title_texthighscore));
        assertEquals(R.drawable.ic_gold, medal(screen));
        // The played category's row shows this round's 40, while the others show their
        // Quiz_Categories_Offline value: 20 for Ciencia, and 0 where nothing is saved.
        assertEquals(Arrays.asList("Historia 40", "Ciencia 20", "Deportes 0"), rows(screen));
        // No extra-level dialog appears here, and key_popup stays "0".
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", new MySharedPreferences(app).getStringValue("key_popup"));

        // the device's media store takes the screenshot the Facebook share saves; Android 5 to 9 ask for this permission
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8")
                .contains("<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" android:maxSdkVersion=\"28\" />"));
        // An output stream is registered for this media-store uri so the screenshot taken on the
        // Facebook tap has somewhere to be written.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        screen.findViewById(R.id.facebook_img).performClick();
        Intent facebook = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // The Facebook share is a VIEW intent to the sharer url carrying the Play Store link.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + ((HAConstant) app).getPlayStoreAppLink(), facebook.getDataString());
        screen.findViewById(R.id.twitter_img).performClick();
        Intent twitter = shadowOf(screen).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), twitter.getComponent().getClassName());
        // Twitter goes through its own activity, with the message passed in the "score" extra.
        assertEquals("Has ganado 40 puntos en Cine Boum", twitter.getStringExtra("score"));
        // Facebook login, then the score is posted through the link dialog
        screen.findViewById(R.id.fblogin_btn).performClick();
        // Login sets isFbLoginOk and then opens the sharer url once more.
        assertTrue(app.getSharedPreferences("isFacebookok", 0).getBoolean("isFbLoginOk", false));
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        screen.findViewById(R.id.home_image1).performClick();
        // Home leaves through HAInterstitialAdActivity and finishes this screen.
        assertEquals(HAInterstitialAdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void silverMedalBoughtCategoriesExtraLevelPopupAchievementAndLeaderboard() throws Exception {
        // Two categories are listed with bests that add up to 25000, and category 4 is bought,
        // which adds a Cine row.
        app.getSharedPreferences("tinydb", 0).edit().putString("list_total_categories", "[{\"catID\":\"1\"},{\"catID\":\"2\"}]").commit();
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE1", 20000).putInt("HIGHT_SCORE2", 5000).commit();
        app.getSharedPreferences("purchasingCat", 0).edit().putBoolean("showMoreCategories4", true).commit();
        GamesDevice.signIn("p1", "Ana");
        // Signed out, the screen starts a sign-in activity, which is answered further down.
        GamesDevice.signOut();
        // The player already has 100 on leaderboard_1; this round's 30 is added to it, giving 130.
        GamesDevice.scores.put("leaderboard_1", new HashMap<>(Collections.singletonMap("p1", 100L)));
        HAHighScoreActivity screen = open("30");
        // A round of 30 gets the silver medal.
        assertEquals(R.drawable.ic_sliver, medal(screen));
        assertEquals(Arrays.asList("Historia 30", "Ciencia 0", "Deportes 0", "Cine 0"), rows(screen));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals("Nivel Extra!!!", shadowOf(popup).getTitle().toString());
        // Once the dialog has been shown, key_popup is set to "1".
        assertEquals("1", new MySharedPreferences(app).getStringValue("key_popup"));

        // Play Games: the sign-in screen signs the device's player in, then the screen connects
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        // RESULT_OK for the sign-in intent lets the screen connect, and idling runs the
        // achievement and leaderboard calls.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("CgkI1OqFvMkdEAIQAg"), GamesDevice.achievements.get("p1"));
        // the round's score is added to the player's score on the category's leaderboard
        assertEquals(Long.valueOf(130), GamesDevice.scores.get("leaderboard_1").get("p1"));
    }

    @Test
    public void theExtraLevelPopupAt75000ShowsOnlyOnce() throws Exception {
        app.getSharedPreferences("tinydb", 0).edit().putString("list_total_categories", "[{\"catID\":\"1\"}]").commit();
        // One category at 80000, with key_popup already "1".
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE1", 80000).commit();
        new MySharedPreferences(app).putStringValue("key_popup", "1");
        open("30");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nivel Extra!!!", shadowOf(popup).getTitle().toString());
        // The second open makes no new dialog, since the latest is still the first one, and
        // key_popup ends back at "0".
        open("30");
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", new MySharedPreferences(app).getStringValue("key_popup"));
    }

    @Test
    public void theRoundReachesItsLeaderboardWhenPlayGamesConnectsBeforeTheListIsDrawn() {
        GamesDevice.signIn("p1", "Ana");
        // create, start and resume alone leave the list undrawn, so the 30 must still reach
        // leaderboard_1 when the connection finishes first.
        Robolectric.buildActivity(HAHighScoreActivity.class, round("30")).create().start().resume();
        advance(100);
        assertEquals(Collections.singletonMap("p1", 30L), GamesDevice.scores.get("leaderboard_1"));
    }

    @Test
    public void aBoughtCategoryShowsItsOwnBestScore() throws Exception {
        app.getSharedPreferences("score_offline", 0).edit().putInt("Quiz_Categories_Offline5", 70).commit();
        app.getSharedPreferences("purchasingCat", 0).edit().putBoolean("showMoreCategories5", true).commit();
        // Category 5 is bought and has 70 saved, so the fourth row is Música with 70.
        assertEquals("Música 70", rows(open("30")).get(3));
    }

    @Test
    public void closingTheScreenReleasesItsSound() {
        HAHighScoreActivity screen = Robolectric.buildActivity(HAHighScoreActivity.class, round("30")).setup().destroy().get();
        // After destroy alone, with no clock advance, the checked player must already be in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mp).getState());
    }
}
