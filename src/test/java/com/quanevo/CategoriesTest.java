/*
 * Checks the categories screen against the quiz server. With a year stored, it lists that year's
 * categories and shows each high score as a percentage of the category's total points. It caches
 * the list under two TinyDB keys and opens the game with the tapped category's settings. A second
 * test checks that leaving shows an interstitial unless ads were bought.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevo.model.CategoryOnline;
import com.quanevo.quanevo.R;
import com.quanevo.utils.MySharedPreferences;
import com.quanevo.utils.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class CategoriesTest extends AppTest {

    @Test
    public void listsTheYearsFreeCategoriesWithProgressCachesThemAndOpensTheGame() throws Exception {
        new MySharedPreferences(app).putStringValue("is_year", "2023");
        // High scores are read per category as HIGHT_SCORE plus the category ID: here 50 for
        // category 1 and 90 for category 2.
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE1", 50).putInt("HIGHT_SCORE2", 90).commit();
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        final ListView list = categories.findViewById(R.id.category_listview);
        final TinyDB tinyDB = new TinyDB(app);
        // The test waits for the total cache as well as the adapter, because it reads both below.
        idleUntil(() -> list.getAdapter() != null && tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class) != null);

        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("Historia", text(first, R.id.category_title));
        assertEquals("Ciencia", text(second, R.id.category_title));
        assertEquals("50", text(first, R.id.score_text));
        assertEquals("83%", text(first, R.id.complete_percent_text)); // 50 of 60, rounded down
        // The progress bar takes the same truncated value, 83 out of 100.
        assertEquals(83, ((ProgressBar) first.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("100%", text(second, R.id.complete_percent_text)); // 90 of 60, capped
        // Both cache keys must hold the same two categories, in server order.
        for (String key : new String[] {"list_categories", "list_total_categories"}) {
            ArrayList<CategoryOnline> cached = tinyDB.getListCategory(key, CategoryOnline.class);
            assertEquals(2, cached.size());
            assertEquals("1", cached.get(0).getCatID());
            assertEquals("2", cached.get(1).getCatID());
        }

        first.findViewById(R.id.cell_layout).performClick();
        // Category 1's totalPoint extra is 60, the same total the 83% above was computed from. The
        // list screen finishes once the game starts.
        Intent game = shadowOf(categories).getNextStartedActivity();
        assertEquals(HAGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("#8E3B2F", game.getStringExtra("colorcode"));
        assertEquals("Historia", game.getStringExtra("title"));
        assertEquals("5", game.getStringExtra("maxQuestion"));
        assertTrue(game.getBooleanExtra("timer", false));
        assertEquals("1", game.getStringExtra("categoryID"));
        assertEquals("60", game.getStringExtra("totalPoint"));
        assertEquals("leaderboard_cat1", game.getStringExtra("scoreID"));
        assertTrue(categories.isFinishing());
    }

    @Test
    public void backShowsTheInterstitialUnlessAdsWereBought() {
        new MySharedPreferences(app).putStringValue("is_year", "2023");
        Categories withAds = Robolectric.buildActivity(Categories.class).setup().get();
        // Without the purchase flag, the back button starts HAInterstitialAdActivity and then
        // finishes.
        withAds.findViewById(R.id.back_buttonimage).performClick();
        assertEquals(HAInterstitialAdActivity.class.getName(), shadowOf(withAds).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withAds.isFinishing());

        // purchase_add in the purchseadd preferences marks ads as bought. A new activity is built
        // after setting it, so the flag is in place before that screen starts.
        app.getSharedPreferences("purchseadd", 0).edit().putBoolean("purchase_add", true).commit();
        Categories bought = Robolectric.buildActivity(Categories.class).setup().get();
        // With the flag set, going back only finishes the screen and starts no ad activity.
        bought.onBackPressed();
        assertNull(shadowOf(bought).getNextStartedActivity());
        assertTrue(bought.isFinishing());
    }

    /**
     * Reads the text of a row's child view by its ID.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
