/*
 * Robolectric test of HAHomeActivity that waits for the year buttons built from the server's
 * reply, then checks that each button or switch stores its choice and starts the matching screen.
 * A second home instance shows that the switch state is read back from the "sound" preferences.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.quanevo.quanevo.R;
import com.quanevo.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HAHomeActivityTest extends AppTest {

    @Test
    public void offersTheServersYearsStoresTheChoiceAndOpensEveryScreen() throws Exception {
        HAHomeActivity home = Robolectric.buildActivity(HAHomeActivity.class).setup().get();
        final LinearLayout years = home.findViewById(R.id.year_layout);
        // The buttons are added only after the server replies, so the test idles until there is at
        // least one child.
        idleUntil(() -> years.getChildCount() > 0);
        assertEquals(2, years.getChildCount());
        assertEquals("2023", ((Button) years.getChildAt(0)).getText().toString());
        assertEquals("2024", ((Button) years.getChildAt(1)).getText().toString());

        // Choosing 2024 stores it under is_year and opens Categories.
        years.getChildAt(1).performClick();
        assertEquals("2024", new MySharedPreferences(home).getStringValue("is_year"));
        assertEquals(Categories.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.extra_button).performClick();
        assertEquals(ExtraCategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.more_button).performClick();
        assertEquals(HANewMoreCategories.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.multiplayer_button).performClick();
        Intent multi = shadowOf(home).getNextStartedActivity();
        assertEquals(HAMultiplayerGame.class.getName(), multi.getComponent().getClassName());
        // The multiplayer screen is started with total_score "0".
        assertEquals("0", multi.getStringExtra("total_score"));

        ((Switch) home.findViewById(R.id.sound_switch)).setChecked(true);
        ((Switch) home.findViewById(R.id.explanation_switch)).setChecked(true);
        assertTrue(home.getSharedPreferences("sound", 0).getBoolean("turnOnOff", false));
        assertTrue(home.getSharedPreferences("sound", 0).getBoolean("explanationOnOff", false));
        // A fresh home activity must show the sound switch on, read back from the stored
        // preference.
        HAHomeActivity again = Robolectric.buildActivity(HAHomeActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.sound_switch)).isChecked());
    }
}
