package com.evtezo.agencyapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtezo.agencyapp.Login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;

import server.AgencyServer;

/**
 * Base of the tests: the server replacement runs for each test class, fresh from its data file,
 * and a test signs in through LoginActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A user of agency A101 (Metro Municipal Corporation) in stubs/server/data.json. */
    protected static final String USER = "asha.verma";
    protected static final String PASSWORD = "Asha@2024";

    private static AgencyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AgencyServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Types the user name and password on the login screen and presses Login. */
    protected static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.Login).performClick();
        return login;
    }

    /** Signs in as USER and opens the screen that the login screen starts (NavigationActivity). */
    protected static NavigationActivity signIn() throws Exception {
        LoginActivity login = typeLogin(USER, PASSWORD);
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return (NavigationActivity) start(next[0]);
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Until close(), the API methods named in answers get those JSON texts in place of the server
     * replacement (for answers its data never gives), and any other method an HTTP 500 with no
     * body; close() starts the server replacement again.
     */
    protected static AutoCloseable answer(Map<String, String> answers) throws Exception {
        stopServer();
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        http.createContext(api.getPath(), exchange -> {
            String answer = answers.get(exchange.getRequestURI().getPath().substring(api.getPath().length()));
            if (answer == null) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                byte[] body = answer.getBytes(UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        http.start();
        return () -> {
            http.stop(0);
            startServer();
        };
    }
}
