/*
 * Checks the paid-category screen as the home activity opens it. It must list only the categories
 * the store does not report owned, and write the store's answer for each offered category into the
 * "purchasingCat" preferences. It must also keep that list when the store refuses a buy. The store
 * double and idleUntil come from AppTest. Each test waits on a preference key or a captured
 * callback, because the inventory and purchase answers arrive asynchronously.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.quanevo.R;
import com.quanevo.utils.IabHelper;
import com.quanevo.utils.IabResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HANewMoreCategoriesTest extends AppTest {

    /**
     * Clicking more_button, instead of building the screen directly, gives it the intent
     * HAHomeActivity really sends, as Robolectric recorded it for that start.
     */
    private HANewMoreCategories openFromLauncher() throws Exception {
        HAHomeActivity home = Robolectric.buildActivity(HAHomeActivity.class).setup().get();
        home.findViewById(R.id.more_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(HANewMoreCategories.class, intent).setup().get();
    }

    /**
     * Each row is built anew with getView(i, null, list), so the titles come from the adapter's
     * data and not from which rows the ListView has laid out.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.more_category_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void listsThePaidCategoriesAndABuyEndsInTheStoresRefusal() throws Exception {
        final HANewMoreCategories more = openFromLauncher();
        final SharedPreferences bought = more.getSharedPreferences("purchasingCat", 0);
        // the store's inventory answer is recorded per offered category
        idleUntil(() -> bought.contains("showMoreCategories4") && bought.contains("showMoreCategories5"));
        assertEquals("Más categorías", ((TextView) more.findViewById(R.id.title_moreCategories)).getText().toString());
        ListView list = more.findViewById(R.id.more_categories_list);
        assertEquals(List.of("Cine", "Música"), titles(list));

        final List<IabResult> outcome = new ArrayList<>();
        // The wrapper records the result and still calls the screen's own listener, so the asserts
        // below see the screen's real reaction; it must be swapped in before the click that starts
        // the buy.
        final IabHelper.OnIabPurchaseFinishedListener original = more.mPurchaseFinishedListener;
        more.mPurchaseFinishedListener = (result, purchase) -> {
            outcome.add(result);
            original.onIabPurchaseFinished(result, purchase);
        };
        // Row 0 is "Cine", category 4; the store double refuses any SKU it does not own, so the
        // purchase result is a failure.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buy_layout).performClick();
        idleUntil(() -> !outcome.isEmpty());
        assertTrue(outcome.get(0).isFailure());
        // The default true makes these fail both when a key is missing and when it is true, so
        // after the refusal both categories must be stored as false.
        assertFalse(bought.getBoolean("showMoreCategories4", true));
        assertFalse(bought.getBoolean("showMoreCategories5", true));
        assertEquals(List.of("Cine", "Música"), titles(list));
        assertFalse(more.isFinishing());
    }

    @Test
    public void aCategoryTheStoreReportsOwnedIsNotOffered() throws Exception {
        store.addOwnedPurchase("categoria_4", "{\"productId\":\"categoria_4\"}", "c2lnbmF0dXJl");
        final HANewMoreCategories more = openFromLauncher();
        final SharedPreferences bought = more.getSharedPreferences("purchasingCat", 0);
        // Only key 5 is awaited, because an owned category gets no entry; with categoria_4 owned
        // only "Música" remains, so category 4 is "Cine" and 5 is "Música".
        idleUntil(() -> bought.contains("showMoreCategories5"));
        assertEquals(List.of("Música"), titles(more.findViewById(R.id.more_categories_list)));
        assertFalse(bought.contains("showMoreCategories4"));
    }
}
