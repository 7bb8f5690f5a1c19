package com.evtezo.agencyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.AgencyServer;

/**
 * The README's start command (not part of the test run): starts the server replacement, launches
 * the manifest's launcher activity under Robolectric and follows it to the next screen, printing
 * what each screen shows and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AgencyServer server = AgencyServer.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "1-splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = AppTest.start(next);
            Screens.waitFor(() -> Screens.texts(screen.getWindow().getDecorView()).contains("Performance Rating"));
            show(screen, "2-" + screen.getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(Screens.texts(activity.getWindow().getDecorView()));
        System.out.println("(saved " + Screens.save(activity, name).getAbsolutePath() + ")");
    }
}
