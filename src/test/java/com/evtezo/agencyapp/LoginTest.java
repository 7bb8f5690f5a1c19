/*
 * The tests run against the server replacement started by AppTest and check the "MyPrefs"
 * preferences that LoginActivity writes. splashTarget advances the main looper's clock by hand to
 * pin the splash delay, and the sign-in tests wait for asynchronous replies with Screens.waitFor.
 */
package com.evtezo.agencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtezo.agencyapp.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash screen, the login banner and signing in. */
public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the screen the splash starts; nothing may start by 1900 ms and something must by
     * 2000 ms, so the delay lies in that last 100 ms.
     */
    private static String splashTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginThenTheDrawerOnceSignedIn() throws Exception {
        // Before signIn stores a session the splash opens LoginActivity; afterwards it opens
        // NavigationActivity.
        assertEquals(LoginActivity.class.getName(), splashTarget());
        signIn();
        assertEquals(NavigationActivity.class.getName(), splashTarget());
    }

    @Test
    public void loginShowsThePerformerOfTheWeek() throws Exception {
        // No sign-in is needed; the test waits because the area becomes visible only later.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View area = login.findViewById(R.id.performerarea);
        Screens.waitFor(() -> area.getVisibility() == View.VISIBLE);
        assertEquals("Metro Municipal Corporation", ((TextView) login.findViewById(R.id.performername)).getText().toString());
        assertEquals("Performance Rating : 4.6", ((TextView) login.findViewById(R.id.performerrating)).getText().toString());
    }

    @Test
    public void signInStoresTheSessionAndOpensTheDrawer() throws Exception {
        LoginActivity login = typeLogin(USER, PASSWORD);
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(USER, prefs().getString("username", ""));
        // U1001 and A101 are the ids that the server replacement's data gives USER.
        assertEquals("U1001", prefs().getString("user_id", ""));
        assertEquals("A101", prefs().getString("agency_id", ""));
        assertEquals("Metro Municipal Corporation", prefs().getString("agency_name", ""));
    }

    @Test
    public void signInFailuresToastAndStayOnLogin() throws Exception {
        LoginActivity empty = typeLogin(USER, "");
        // The empty field is caught before any request, so the toast is checked without waiting.
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = typeLogin(USER, "not-the-password");
        Screens.waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // A refused sign-in stores no user name.
        assertEquals("", prefs().getString("username", ""));

        // With the server down the request cannot connect; finally restarts it so stopServer after
        // the class has a server to stop.
        stopServer();
        try {
            LoginActivity down = typeLogin(USER, PASSWORD);
            Screens.waitFor(() -> "Could not connect.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(down).getNextStartedActivity());
            // Checked last, after the other attempts ran, to confirm the empty-field attempt never
            // started a screen either.
            assertNull(shadowOf(empty).getNextStartedActivity());
        } finally {
            startServer();
        }
    }
}
