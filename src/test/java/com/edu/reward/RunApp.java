package com.edu.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts Splash as the launcher would,
 * follows it to the screen it opens and prints that screen's visible text.
 */
public class RunApp extends AppTest {
    @Test
    public void run() {
        Activity screen = start(Splash.class);
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
        } while (next != null);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(text(screen));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
