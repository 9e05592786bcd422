/*
 * Tests of the order screens against the back end, where the expected result of several submits
 * depends on the clock. setUp routes every AsyncTask through a cached pool and counts the
 * unfinished ones. settle can then wait until all background requests and their main-thread
 * follow-ups are done. open records whether the screen starts before the morning cut-off or after
 * the evening one, and the tests pick their expected toast from those flags. toastOf insists that
 * each click shows exactly one toast. Submits that place or update orders change back-end data
 * that later queries read.
 */
package com.edu.reward;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Store orders: search, order_update, order_new, update_order, product_mrp, and the 10:00 / 15:00
 * cut-offs. The app compares the real clock at each click with the cut-offs, so the expected
 * branch is computed here from the clock read just before each screen starts (its clicks follow
 * within seconds).
 */
public class OrderTest extends AppTest {
    /**
     * The tests compare these texts exactly with the app's toasts, so a wording change in the app
     * must be mirrored here.
     */
    private static final String PREVIOUS = "Selected Previous Date, Select Upcoming Date";
    private static final String INVALID = "Invalid Date, Select Upcoming Date";
    private static final String PLACED = "Order Placed Successfully";
    private static final String ALREADY = "Order Already Placed, Update Order";
    private static final String MORNING = "Time Limit Expired For Morning Order, Change Shift or Date";
    private static final String EVENING = "Time Limit Expired For Evening Order, Change Shift or Date";
    private static final String UPDATED = "Order Updated Successfully";

    /** The screens' AsyncTasks (also the time-limit loads, which show nothing) counted until done. */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * A cached pool gives each task its own thread at once, so requests never queue behind one
     * another.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Set by each open call and read by the tests that come after it, so each flag reflects the
     * most recently opened screen.
     */
    private boolean beforeMorning, afterEvening;

    @Before
    public void setUp() {
        logIn();
        // The counter goes up before the task is handed to the pool, so settle never sees zero
        // between submission and start. The finally block brings it back down even when a task
        // throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Starts a screen, noting on which side of the cut-offs its creation falls, and waits for its loads. */
    private <T extends Activity> T open(Class<T> screen, String... extras) {
        Calendar now = Calendar.getInstance();
        // The time is converted to minutes since midnight. For example, 09:45 gives 585, which is
        // at most 600, so beforeMorning is true; exactly 10:00 (600) still counts as before. 15:00
        // gives 900, which is not after; 15:01 gives 901, which is.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        beforeMorning = minute <= 10 * 60;
        afterEvening = minute > 15 * 60;
        T activity = start(screen, extras);
        // Returns only once the screen's load requests, including the time-limit loads, have
        // finished and posted their results.
        settle();
        return activity;
    }

    private static void settle() {
        // The count reaching zero means the background parts are done. The final idle runs any
        // result callbacks posted after the last poll.
        waitFor("the screen's requests", () -> running.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pattern decides the leading zeros: the 5th of a month gives "05" with dd and "5" with d,
     * which matters when the back end matches date text.
     */
    private static String day(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Picks today + days in the screen's date picker. */
    private static void pick(Activity activity, int field, int days) {
        // The click opens the picker; idling lets it show, so getLatestDialog returns it.
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog expects, so the values pass through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the chosen date to the screen's listener, which writes it into
        // the date field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and returns the one toast that the click (and its request) shows. */
    private static String toastOf(Activity activity, int button) {
        // Counting before and after makes the check fail when the click shows no toast or more
        // than one, not just the wrong text.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the shift (0 morning, 1 evening) and the day, then submits. */
    private static String submit(Activity activity, int shift, int days) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(shift);
        // The shift is set before the date is picked and the button is clicked, so the submit sees
        // both.
        pick(activity, R.id.editdate, days);
        return toastOf(activity, R.id.button);
    }

    /**
     * Item quantity fields have the item id as their view id, so 4, 5 and 6 address those items
     * directly.
     */
    private static void quantity(Activity activity, int itemid, String qty) {
        ((EditText) activity.findViewById(itemid)).setText(qty);
    }

    private static String total(Activity activity) {
        return ((EditText) activity.findViewById(R.id.editText13)).getText().toString();
    }

    @Test
    public void orderSearchListsOrdersAndOpensOne() {
        order_search search = open(order_search.class, "cateid", "1");
        // Yesterday is refused by the screen, and toastOf shows this is the only toast.
        pick(search, R.id.editText17, -1);
        assertEquals("Selected Previous Date, Go to History", toastOf(search, R.id.button3));

        pick(search, R.id.editText17, 2);
        search.findViewById(R.id.button3).performClick();
        settle();
        LinearLayout list = search.findViewById(R.id.orderlist);
        assertEquals(1, list.getChildCount());
        Button order = (Button) list.getChildAt(0);
        // The button's view id is the order id, which the screen passes on as the ORDERID extra.
        assertEquals(3, order.getId());
        assertTrue(order.getText().toString().startsWith("Order 3  " + day(2, "dd-MM-yyyy")));
        order.performClick();
        Intent opened = nextScreen();
        assertEquals(order_update.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("ORDERID"));

        // Forty days ahead finds nothing, and the earlier result button must be removed from the
        // list.
        pick(search, R.id.editText17, 40);
        assertEquals("No Order Found", toastOf(search, R.id.button3));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void orderUpdateShowsAndSavesTheOrder() throws Exception {
        // Order 4: category 2, two days ahead, evening; that date is sent whatever the time.
        order_update screen = open(order_update.class, "ORDERID", "4");
        assertEquals("Evening", ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(day(2, "dd-MM-yyyy"), ((TextView) screen.findViewById(R.id.editdate)).getText().toString());
        assertTrue(text(screen).contains("Bread 400g\n3\nBuns (pack of 4)\n2\nRusk 200g\n0\n"));
        assertEquals("5", total(screen));
        // The lines are read before a save with no edits and compared afterwards, proving such a
        // save leaves them unchanged.
        String lines = post("orders.php", "orderid", "4");
        assertEquals(UPDATED, toastOf(screen, R.id.button));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(lines, post("orders.php", "orderid", "4"));

        screen = open(order_update.class, "ORDERID", "4");
        // The quantity for item 6 goes from 0 to 4, so the total becomes 3 + 2 + 4 = 9.
        quantity(screen, 6, "4");
        assertEquals("9", total(screen));
        assertEquals(UPDATED, toastOf(screen, R.id.button));
        assertTrue(post("orders.php", "orderid", "4").contains("\"itemid\": \"6\", \"qty\": \"4\""));
        // This query sends the date without leading zeros and checks that the saved order kept its
        // evening shift with the new total.
        assertTrue(post("ordersearch.php", "userid", "1", "date", day(2, "d-M-yyyy"), "cateid", "2")
                .contains("\"shift\": \"Evening\", \"total\": \"9\""));
    }

    @Test
    public void orderUpdateCutoffs() {
        // Order 2 is today's evening order: a morning update for today is always too late.
        order_update today = open(order_update.class, "ORDERID", "2");
        ((Spinner) today.findViewById(R.id.spinner)).setSelection(0);
        // The test expects this morning toast whatever the clock.
        assertEquals("Morning orders close at 10:00, Change Shift or Date", toastOf(today, R.id.button));
        ((Spinner) today.findViewById(R.id.spinner)).setSelection(1);
        // The evening update for today succeeds unless the screen was opened after 15:00.
        assertEquals(afterEvening ? "Evening orders close at 15:00, Change Shift or Date" : UPDATED,
                toastOf(today, R.id.button));

        // Order 1 is a past morning order: refused before the morning cut-off, sent after it.
        order_update past = open(order_update.class, "ORDERID", "1");
        // The past order is expected to be refused only while the clock is at or before 10:00.
        assertEquals(beforeMorning ? PREVIOUS : UPDATED, toastOf(past, R.id.button));
    }

    @Test
    public void orderNewPlacesAnOrder() throws Exception {
        order_new screen = open(order_new.class, "cateid", "2");
        assertTrue(text(screen).contains("Bread 400g\n0\nBuns (pack of 4)\n0\nRusk 200g\n0\n"));
        // Two of item 4 plus three of item 5 give the total of 5 checked next.
        quantity(screen, 4, "2");
        quantity(screen, 5, "3");
        assertEquals("5", total(screen));
        // Shift 1 is evening, five days ahead, so no cut-off applies.
        assertEquals(PLACED, submit(screen, 1, 5));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        String found = post("ordersearch.php", "userid", "1", "date", day(5, "dd-MM-yyyy"), "cateid", "2");
        assertTrue(found, found.contains("\"shift\": \"Evening\", \"total\": \"5\""));
        // The greedy leading .* makes the pattern capture the last orderid in the reply.
        String orderid = found.replaceAll(".*\"orderid\": \"(\\d+)\".*", "$1");
        String lines = post("orders.php", "orderid", orderid);
        // Untouched item 6 is still stored, with quantity 0.
        assertTrue(lines, lines.contains("\"itemid\": \"4\", \"qty\": \"2\"")
                && lines.contains("\"itemid\": \"5\", \"qty\": \"3\"") && lines.contains("\"itemid\": \"6\", \"qty\": \"0\""));
    }

    @Test
    public void orderNewCutoffsAndServerAnswers() throws Exception {
        order_new screen = open(order_new.class, "cateid", "1");
        // An untouched form is refused and stores nothing.
        assertEquals("Insert Some Values", submit(screen, 1, 6));
        // "[]" from the search confirms the refused submit stored no order for that day.
        assertEquals("[]", post("ordersearch.php", "userid", "1", "date", day(6, "dd-MM-yyyy"), "cateid", "1"));
        quantity(screen, 1, "1");
        // From here on one quantity is set, so the submits reach the date and time checks instead
        // of the empty-form refusal.
        assertEquals(MORNING, submit(screen, 0, 0));
        // Yesterday's morning and evening give different toasts depending on the clock flag for
        // each shift.
        assertEquals(beforeMorning ? PREVIOUS : INVALID, submit(screen, 0, -1));
        assertEquals(afterEvening ? PREVIOUS : INVALID, submit(screen, 1, -1));
        // Order 3 holds category 1's morning two days ahead; that date is sent whatever the time.
        assertEquals(ALREADY, submit(screen, 0, 2));
        // Order 2 holds category 1's evening today.
        assertEquals(afterEvening ? EVENING : ALREADY, submit(screen, 1, 0));
        // A morning order for tomorrow is expected to be placed only while the clock is at or
        // before 10:00; otherwise the morning limit toast appears.
        assertEquals(beforeMorning ? PLACED : MORNING, submit(screen, 0, 1));
    }

    @Test
    public void updateOrderPlacesOrdersWithItsCutoffs() throws Exception {
        // update_order gets the same submit sequence as order_new, but category 2 holds no order
        // today, so today's evening can be placed.
        update_order screen = open(update_order.class, "cateid", "2");
        assertEquals("Insert Some Values", submit(screen, 1, 6));
        assertEquals("[]", post("ordersearch.php", "userid", "1", "date", day(6, "dd-MM-yyyy"), "cateid", "2"));
        quantity(screen, 5, "4");
        assertEquals(MORNING, submit(screen, 0, 0));
        assertEquals(beforeMorning ? PREVIOUS : INVALID, submit(screen, 0, -1));
        assertEquals(afterEvening ? PREVIOUS : INVALID, submit(screen, 1, -1));
        // When this places an order, it becomes stored data for category 2 today.
        assertEquals(afterEvening ? EVENING : PLACED, submit(screen, 1, 0));
        assertEquals(beforeMorning ? PLACED : MORNING, submit(screen, 0, 1));
        // Two days ahead is sent whatever the time; category 2 has only an evening order there.
        assertEquals(PLACED, submit(screen, 0, 2));
        assertTrue(post("ordersearch.php", "userid", "1", "date", day(2, "dd-MM-yyyy"), "cateid", "2")
                .contains("\"shift\": \"Morning\", \"total\": \"4\""));
    }

    @Test
    public void orderScreensWithoutNetwork() {
        // Both screens load from a closed port. After settle, none of the dialogs shown may still
        // be up, so each loading dialog must close on failure too.
        open(OfflineOrderNew.class, "cateid", "2");
        open(OfflineUpdateOrder.class, "cateid", "2");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog stays up", dialog.isShowing());
        }

        // The back end goes away after the order has loaded.
        DroppingOrderUpdate screen = open(DroppingOrderUpdate.class, "ORDERID", "4");
        // Flipping the flag after the loads finished makes only the save request go to the closed
        // port.
        screen.down = true;
        assertEquals("Update Failed", toastOf(screen, R.id.button));
    }

    /**
     * Each network address the screen reads through getResources now points where nothing listens.
     */
    public static class OfflineOrderNew extends order_new {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    public static class OfflineUpdateOrder extends update_order {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    public static class DroppingOrderUpdate extends order_update {
        /**
         * Read on every getResources call, so a change takes effect on the next request the screen
         * builds.
         */
        boolean down;

        @Override
        public Resources getResources() {
            return down ? offline(super.getResources()) : super.getResources();
        }
    }

    @Test
    public void productMrpListsTheSeedPrices() {
        // product_mrp starts no request to wait on that the test counts beyond settle; its rows
        // are compared as header lines followed by name and price pairs.
        product_mrp screen = open(product_mrp.class);
        assertTrue(text(screen).contains("Product Name\nMRP\nMilk 1L\n52\nBread\n40\nCurd 500g\n45\nPaneer 200g\n95\n"));
    }
}
