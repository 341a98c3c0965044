// The app's start on this host (not a test): starts the quiz server stand-in, opens the launcher
// under Robolectric, prints what it shows, then clicks each button and prints what it opens.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package quizserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import com.quanevo.HAHomeActivity;
import com.quanevo.utils.MySharedPreferences;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        QuizServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity home = Robolectric.buildActivity(HAHomeActivity.class).setup().get();

        // the year buttons come with the category list from the server
        long deadline = System.currentTimeMillis() + 15_000;
        while (buttons(home).stream().noneMatch(StartApp::isYear) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("[start] " + home.getClass().getName() + " shows:");
        for (View v : views(home.findViewById(android.R.id.content), new ArrayList<>())) {
            if (v instanceof Switch) {
                System.out.println("[start]   Switch " + ((Switch) v).getText() + (((Switch) v).isChecked() ? " [on]" : " [off]"));
            } else if (v instanceof TextView) {
                System.out.println("[start]   " + (v instanceof Button ? "Button " : "Text ") + ((TextView) v).getText());
            }
        }
        for (Button b : buttons(home)) {
            b.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            System.out.println("[start] click " + b.getText() + " -> " + (next == null ? "nothing" : next.getComponent().getClassName())
                    + (isYear(b) ? ", is_year=" + new MySharedPreferences(home).getStringValue("is_year") : ""));
        }
    }

    static boolean isYear(Button b) {
        return b.getText().toString().matches("\\d{4}");
    }

    /** The visible buttons that are not switches, in view-tree order. */
    static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        for (View v : views(activity.findViewById(android.R.id.content), new ArrayList<>())) {
            if (v instanceof Button && !(v instanceof Switch)) {
                buttons.add((Button) v);
            }
        }
        return buttons;
    }

    /** The visible views under v, depth first. */
    static List<View> views(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
        return out;
    }
}
