/*
 * Base class for the Robolectric tests. Before each test it starts QuizServer, gives media
 * playback a fixed answer, routes the app's billing bind to a fresh StandInBillingService and
 * resets GamesDevice, so every test starts from the same host. Subclasses drive activities, use
 * idleUntil to wait for network answers posted to the main looper, and use advance to move its
 * clock.
 */
package com.quanevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.google.android.gms.games.GamesDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/** The host the app runs on in tests: the quiz server stand-in, media, the store and Play Games. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected StandInBillingService store;

    @Before
    public void startHost() throws Exception {
        QuizServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 1000 ms duration with no preparation delay, so the app's
        // players can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        store = new StandInBillingService();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The shadow hands back store only for a bind whose intent has this action and package. A
        // new store for each test keeps purchases from carrying over between tests.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "StandInBillingService"), store);
        GamesDevice.reset();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(20);
        }
    }

    /** Moves the app's clock on, running what falls due (timers, delayed posts). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
