/*
 * Tests the extra categories screen, which depends on what the categories screen cached. It totals
 * the per-category high scores, lists the extra categories, and opens one only when the total
 * exceeds that category's required points. With nothing cached it shows a prompt and taps do
 * nothing. A recycled row for a category without a thumbnail must drop the previous picture.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevo.adapter.CustomExtraAdapter;
import com.quanevo.model.CategoryOnline;
import com.quanevo.quanevo.R;
import com.quanevo.utils.MySharedPreferences;
import com.quanevo.utils.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ExtraCategoryActivityTest extends AppTest {

    /**
     * Toast text expected when the accumulated points do not exceed a category's threshold.
     */
    private static final String LOCKED = "Todavía no tienes los puntos necesarios para este nivel :(";

    @Test
    public void totalsThePointsAndOpensAnExtraCategoryOnlyAboveItsRequiredPoints() throws Exception {
        // The categories screen fills the caches the extra screen reads.
        new MySharedPreferences(app).putStringValue("is_year", "2023");
        final ListView categories = Robolectric.buildActivity(Categories.class).setup().get().findViewById(R.id.category_listview);
        final TinyDB tinyDB = new TinyDB(app);
        idleUntil(() -> categories.getAdapter() != null && tinyDB.getListTotalCategory("list_total_categories", CategoryOnline.class) != null);
        // The scores are set only after the categories load, so these are the ones the extra
        // screen totals: 4 + 6 = 10.
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE1", 4).putInt("HIGHT_SCORE2", 6).commit();

        ExtraCategoryActivity extra = Robolectric.buildActivity(ExtraCategoryActivity.class).setup().get();
        assertEquals("Puntos Acumulados: 10", ((TextView) extra.findViewById(R.id.tv_dialog)).getText().toString());
        ListView list = extra.findViewById(R.id.category_listview);
        // The list arrives asynchronously, so the test waits for its adapter.
        idleUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View easy = adapter.getView(0, null, list);
        assertEquals("Extra Fácil", ((TextView) easy.findViewById(R.id.category_title)).getText().toString());

        // 10 points do not pass a threshold of 10 ...
        easy.findViewById(R.id.cell_layout).performClick();
        // A locked tap shows the toast and starts nothing.
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(extra).getNextStartedActivity());

        // ... 11 do.
        app.getSharedPreferences("score_offline", 0).edit().putInt("HIGHT_SCORE2", 7).commit();
        // The same row is clicked again without rebuilding the activity, so the points are summed
        // at click time: 4 + 7 = 11, which is more than 10.
        easy.findViewById(R.id.cell_layout).performClick();
        Intent game = shadowOf(extra).getNextStartedActivity();
        assertEquals(HAGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("#2E6B30", game.getStringExtra("colorcode"));
        assertEquals("Extra Fácil", game.getStringExtra("title"));
        assertEquals("5", game.getStringExtra("maxQuestion"));
        assertTrue(game.getBooleanExtra("timer", false));
        // Extra category 20 has 50 total points and its own color. Starting the game also finishes
        // the extra screen.
        assertEquals("20", game.getStringExtra("categoryID"));
        assertEquals("50", game.getStringExtra("totalPoint"));
        assertTrue(extra.isFinishing());
    }

    @Test
    public void withoutCachedCategoriesItPromptsAndATapDoesNothing() throws Exception {
        ExtraCategoryActivity extra = Robolectric.buildActivity(ExtraCategoryActivity.class).setup().get();
        // With no cached categories, the header shows this prompt, ending in a newline, in place
        // of a point total.
        assertEquals("Consigue puntos y desbloquea Niveles Extra exclusivos\n", ((TextView) extra.findViewById(R.id.tv_dialog)).getText().toString());
        ListView list = extra.findViewById(R.id.category_listview);
        idleUntil(() -> list.getAdapter() != null);
        // A row still exists to tap, but the tap shows no toast, starts nothing and keeps the
        // screen open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cell_layout).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(extra).getNextStartedActivity());
        assertFalse(extra.isFinishing());
    }

    @Test
    public void aRecycledRowOfACategoryWithoutThumbnailShowsNoPicture() throws Exception {
        // Gson parses this lenient JSON, with single quotes and bare names. Row 20 has a thumbnail
        // path and row 21 has none.
        List<CategoryOnline> rows = new Gson().fromJson("[{catID:'20',catColor:'2E6B30',catThum:'media/cat20.png'},{catID:'21',catColor:'37474F'}]",
                new TypeToken<List<CategoryOnline>>() {}.getType());
        // The adapter gets a real ExtraCategoryActivity as its context, and getView is given a
        // null parent.
        CustomExtraAdapter adapter = new CustomExtraAdapter(Robolectric.buildActivity(ExtraCategoryActivity.class).setup().get(), rows);
        View row = adapter.getView(0, null, null);
        ImageView picture = row.findViewById(R.id.category_image);
        // Row 20's picture loads asynchronously from its thumbnail path, so the test waits for it.
        idleUntil(() -> picture.getDrawable() != null);
        // Reusing the row for category 21, which has no thumbnail, must clear the old picture
        // rather than keep it.
        adapter.getView(1, row, null);
        assertNull(picture.getDrawable());
    }
}
