package com.edu.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the back end that the build started (stubs/server), a logged-in user,
 * screens started by their intents, and waits that run the main looper while the app's AsyncTasks
 * talk to the back end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PORT = System.getProperty("backend.port", "8089");
    static final String SERVER = "http://localhost:" + PORT + "/";

    @Before
    public void waitForBackEnd() throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", Integer.parseInt(PORT))) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        fail("back end not listening on " + SERVER);
    }

    /** A back end address where nothing listens. */
    static final String CLOSED = closedPort();

    private static String closedPort() {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The resources with the back end moved to {@link #CLOSED}: a screen whose getResources returns
     * them meets a network failure on every request.
     */
    static Resources offline(Resources resources) {
        Resources moved = new Resources(resources.getClassLoader()) {
            @Override
            public String getString(int id) {
                return id == R.string.Domain ? CLOSED : super.getString(id);
            }
        };
        moved.setImpl(resources.getImpl());
        return moved;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the seed user as LoginActivity does after a successful log-in. */
    static void logIn() {
        new UserSessionManager(context()).createUserLoginSession("Sharma Store", "1", "1");
        SaveSharedPreference.setUserName(context(), "Sharma Store");
        SaveSharedPreference.setUserid(context(), "1");
        SaveSharedPreference.setRouteid(context(), "1");
    }

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds, while background requests go on. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next screen the app started, or null; permission requests, which name no screen, are skipped. */
    static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for the next screen the app starts. */
    static Intent awaitScreen() {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts (or hints of empty fields) of every visible TextView under the view, one a line. */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) {
                sb.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Posts a form to the back end directly, to read what it holds. */
    static String post(String endpoint, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
