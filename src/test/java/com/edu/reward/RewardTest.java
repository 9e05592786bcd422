/*
 * Drives the reward screens under Robolectric against the back end, reading user 1's point count
 * through points() before and after each ad screen to check the exact amount added. Each test logs
 * in, starts a screen and then checks the screen it launches through assertStarted, which takes
 * the Intent from nextScreen or awaitScreen. The Scratchcard tests rely on the card appearing only
 * after main-looper time is moved on, and scratch() strokes the card until the screen hides it.
 * The Offline subclass routes its resources through offline() to reach the error path.
 */
package com.edu.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.myinnos.androidscratchcard.ScratchCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward screens: popup, Scratchcard, VideoAdsActivity and InterstitialAdsActivity. */
public class RewardTest extends AppTest {

    /**
     * Parses the "point" field of the pointcount.php JSON reply for username 1; a reply without
     * that field or with a non-numeric value fails the test with an exception.
     */
    private static int points() throws Exception {
        return Integer.parseInt(new JSONObject(post("pointcount.php", "username", "1")).getString("point"));
    }

    /**
     * Fails with the expected screen's simple name when intent is null (nothing launched), and
     * otherwise compares the fully qualified class name of the intent's component.
     */
    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void popupOkStoresRouteAndOpensScratchcard() {
        logIn();
        // User 1 goes straight on to the Scratchcard screen.
        assertTrue(start(popup.class).isFinishing());
        assertStarted(Scratchcard.class, nextScreen());
        // The user 1 path opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // A different user with route 7 is shown the dialog instead; pressing its button3 rewrites
        // the stored route to 1 before Scratchcard opens, and the dialog is dismissed.
        SaveSharedPreference.setUserid(context(), "2");
        SaveSharedPreference.setRouteid(context(), "7");
        start(popup.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button3).performClick();
        assertEquals("1", SaveSharedPreference.getRouteid(context()));
        assertStarted(Scratchcard.class, nextScreen());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scratchcardShowsPointsAndCardThenScratchOpensAdForTheNumber() throws Exception {
        logIn();
        // Gold is fetched directly so the screen's gold field can be compared against the same
        // back-end value.
        String gold = new JSONObject(post("countgold.php", "username", "1")).getString("gold");
        Scratchcard screen = start(Scratchcard.class);
        TextView points = screen.findViewById(R.id.points);
        TextView goldView = screen.findViewById(R.id.gold);
        String expectedPoints = String.valueOf(points());
        // Points and gold load asynchronously, so both fields are polled until they match the
        // back-end values.
        waitFor("points and gold", () -> expectedPoints.contentEquals(points.getText())
                && gold.contentEquals(goldView.getText()));

        View card = screen.findViewById(R.id.card);
        assertEquals(View.INVISIBLE, card.getVisibility());
        // The card starts invisible and is visible once six seconds of main-looper time have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, card.getVisibility());

        // The number is drawn at random (0..4); the card's number decides which ad comes next.
        TextView number = screen.findViewById(R.id.textView1);
        int n = Integer.parseInt(number.getText().toString());
        assertTrue(n >= 0 && n <= 4);
        Intent ad = scratch(screen);
        // Example: a card reading 3 opens VideoAdsActivity, while 0, 1, 2 or 4 open
        // InterstitialAdsActivity; the extras carry the card number, the point total read before
        // scratching, and the gold.
        assertStarted(n == 3 ? VideoAdsActivity.class : InterstitialAdsActivity.class, ad);
        assertEquals(String.valueOf(n), ad.getStringExtra("point"));
        assertEquals(expectedPoints, ad.getStringExtra("total_point"));
        assertEquals(gold, ad.getStringExtra("gold"));

        // The other branch: a card showing the other kind of number.
        Scratchcard other = start(Scratchcard.class);
        ((TextView) other.findViewById(R.id.textView1)).setText(n == 3 ? "1" : "3");
        // The replaced number is set before the clock is moved on, so the card that appears
        // carries it into scratch().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertStarted(n == 3 ? InterstitialAdsActivity.class : VideoAdsActivity.class, scratch(other));
    }

    /** Strokes across the card row by row until the screen hides it (claimed); returns the screen it opened. */
    private static Intent scratch(Scratchcard screen) {
        ScratchCard card = screen.findViewById(R.id.scratchCard);
        // Stroke coordinates come from the laid-out size, so a zero-sized card would give strokes
        // that cover nothing.
        assertTrue("card not laid out", card.getWidth() > 0 && card.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Ten strips: for a card 200 pixels high, step is 20 and strokes run at y = 0, 20, ...,
        // 200, at most 11 rows, stopping early once the card is no longer VISIBLE.
        float step = card.getHeight() / 10f;
        for (float y = 0; y <= card.getHeight() && card.getVisibility() == View.VISIBLE; y += step) {
            // Each row is one gesture: down at the left edge, across to the right, back, and up at
            // the right edge, all stamped with the same time.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            // The gesture goes on after the claim; a hidden card reports nothing more.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
        assertEquals("card not claimed", View.GONE, card.getVisibility());
        Intent next = nextScreen();
        // A second nextScreen must be empty, so a claim that launched two screens fails here.
        assertNull("more than one screen started", nextScreen());
        return next;
    }

    @Test
    public void scratchcardDrawerOpensItsScreensAndHasAnEmptyGroup() {
        logIn();
        Scratchcard screen = start(Scratchcard.class);
        ExpandableListView menu = screen.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        assertEquals(0, adapter.getChildrenCount(2));
        // Each entry is group, child, expected label and expected target screen.
        Object[][] entries = {{0, 1, "Paytm Cash", Scratchcard.class}, {1, 0, "Change Payment Mode", MainActivity.class}};
        for (Object[] e : entries) {
            int group = (Integer) e[0], child = (Integer) e[1];
            // Expanding first puts the child into the flat list; its packed position is converted
            // to that flat row so performItemClick reaches the child's click handling.
            menu.expandGroup(group);
            assertEquals(e[2], adapter.getChild(group, child));
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
            assertStarted((Class<? extends Activity>) e[3], nextScreen());
        }
    }

    @Test
    public void videoAdAddsThePointsAndReturnsToScratchcard() throws Exception {
        logIn();
        int before = points();
        start(VideoAdsActivity.class, "point", "3");
        assertStarted(Scratchcard.class, awaitScreen());
        // The video screen must add exactly its point extra: with 3 passed, the count goes from
        // before to before + 3.
        assertEquals(before + 3, points());
        // Checked after awaitScreen so a second Scratchcard launch would be caught.
        assertNull("Scratchcard opened twice", nextScreen());
    }

    @Test
    public void scratchcardWithoutNetworkShowsError() {
        logIn();
        start(OfflineScratchcard.class);
        waitForToast("Eror");
    }

    /**
     * Scratchcard whose getResources goes through offline(...), used to reach the no-network error
     * toast.
     */
    public static class OfflineScratchcard extends Scratchcard {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    @Test
    public void interstitialAdAddsThePointsAndReturnsToScratchcard() throws Exception {
        logIn();
        int before = points();
        start(InterstitialAdsActivity.class, "point", "4", "total_point", String.valueOf(before), "gold", "2");
        assertStarted(Scratchcard.class, awaitScreen());
        // Example: with before = 120 and point 4, the count must read 124.
        assertEquals(before + 4, points());

        // Opened without a point (as bankdetail does): straight back, nothing added.
        start(InterstitialAdsActivity.class);
        assertStarted(Scratchcard.class, awaitScreen());
        // The unchanged total confirms that the missing extra adds nothing.
        assertEquals(before + 4, points());
    }
}
