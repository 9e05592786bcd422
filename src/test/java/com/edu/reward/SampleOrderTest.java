/*
 * Exercises the sample-order screens against the back end as user 1, reading the stored orders
 * back through post() to confirm what each screen saved. rows() flattens the screen's table into
 * pipe-separated text so whole carts or order lines can be compared as one string, and find()
 * locates a cell by its text for clicking. locationOn() sets the location providers and the last
 * GPS fix, which assertSentTheFix() later expects in the submitted order. Tests that add lines
 * work on a fresh order number taken from the screen or from get_data.php, then inspect it with
 * lines() and order().
 */
package com.edu.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample orders: order_history, order_view, new_order and new_order_update. */
public class SampleOrderTest extends AppTest {

    /** The TextView under root showing exactly this text, or null. */
    private static TextView find(View root, String shown) {
        // Checks root itself before its children, so the search is depth-first in child order and
        // returns the first match; with two "delete" cells, the one in the earlier row is
        // returned.
        if (root instanceof TextView && shown.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // A view that is neither a matching TextView nor a ViewGroup ends its branch with null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cells of each table row, "|"-joined, one a line. */
    private static String rows(Activity screen) {
        TableLayout table = screen.findViewById(R.id.table);
        StringBuilder sb = new StringBuilder();
        // Only TableRow children are read; any other child of the table adds nothing, and a table
        // without rows gives "".
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    View cell = row.getChildAt(j);
                    // The first cell has no leading separator, and any cell that isn't a TextView
                    // is written as [image]; cells "P-101", "3" and an image give
                    // "P-101|3|[image]".
                    sb.append(j == 0 ? "" : "|").append(cell instanceof TextView ? ((TextView) cell).getText() : "[image]");
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** Turns location on with a GPS fix at 26.9124, 75.7873, or off. */
    private static void locationOn(boolean on) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers follow the flag, and the GPS last known fix is set
        // whether location is on or off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Picks a quality as from its suggestion list, which loads its samples. */
    private static void pickQuality(Activity screen, String quality, int samples) {
        AutoCompleteTextView field = screen.findViewById(R.id.qualityname);
        // The listener is waited for before use, since the test drives the pick through it
        // directly.
        waitFor("qualities", () -> field.getOnItemClickListener() != null);
        field.setText(quality);
        // Calls the listener as if the first suggestion were tapped, with a null parent and the
        // typed text already in the field.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        Spinner sample = screen.findViewById(R.id.sampleno);
        // Passes only when the sample spinner holds exactly the expected count, so an unloaded or
        // stale list keeps it waiting.
        waitFor("samples of " + quality, () -> sample.getCount() == samples);
    }

    private static JSONArray lines(String orderno) throws Exception {
        String reply = post("view_order_history.php", "type", "orderno", "orderno", orderno);
        // The reply is parsed as a line array only when it mentions itemid; any other reply counts
        // as zero lines.
        return reply.contains("itemid") ? new JSONArray(reply) : new JSONArray();
    }

    /** The submitted order as the history lists it, or null. */
    private static JSONObject order(String orderno) throws Exception {
        // Searches user 1's history only; null means the order number is not listed there, i.e.
        // not submitted for that user.
        JSONArray orders = new JSONArray(post("view_order_history.php", "type", "userid", "userid", "1"));
        for (int i = 0; i < orders.length(); i++) {
            if (orderno.equals(orders.getJSONObject(i).getString("orderno"))) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    private static void assertSentTheFix(String orderno) throws Exception {
        JSONObject order = order(orderno);
        // Compared as strings, the stored coordinates must equal the fix set by locationOn(true).
        assertEquals("26.9124", order.getString("lat"));
        assertEquals("75.7873", order.getString("long"));
    }

    @Test
    public void historyListsTheOrdersAndOpensViewAndEdit() {
        logIn();
        order_history screen = start(order_history.class);
        // The history loads asynchronously; once one known customer appears, the whole table is
        // read at once.
        waitFor("orders", () -> rows(screen).contains("Verma General Store"));
        String rows = rows(screen);
        // Each history row reads date, customer, an image, then the View and Edit cells.
        assertTrue(rows, rows.contains("2024-02-12|Gupta Traders|[image]|View|Edit"));
        assertTrue(rows, rows.contains("2024-03-20|Khan Provisions|[image]|View|Edit"));

        // The customer cell's parent is its row; children 3 and 4 are the View and Edit cells, and
        // both pass order id 502.
        TableRow row = (TableRow) find(screen.findViewById(R.id.table), "Verma General Store").getParent();
        row.getChildAt(3).performClick();
        Intent view = nextScreen();
        assertEquals(order_view.class.getName(), view.getComponent().getClassName());
        assertEquals("502", view.getStringExtra("ORDERID"));
        row.getChildAt(4).performClick();
        Intent edit = nextScreen();
        assertEquals(new_order_update.class.getName(), edit.getComponent().getClassName());
        assertEquals("502", edit.getStringExtra("ORDERID"));

        // A user without orders is told so.
        new UserSessionManager(context()).createUserLoginSession("Nobody", "999", "1");
        // With the session switched to user 999, the history has nothing to list.
        start(order_history.class);
        waitForToast("No Order Found");
    }

    @Test
    public void orderViewShowsTheLinesOrThePicture() {
        logIn();
        order_view lines = start(order_view.class, "ORDERID", "501");
        waitFor("lines", () -> rows(lines).contains("Total"));
        // The last two columns of each line multiply into the total: 10 * 45 + 4 * 30 = 450 + 120
        // = 570.
        assertEquals("SAP-1101|Milk|P-101|10|45\nSAP-1202|Bakery|S-202|4|30\nTotal|570\n", rows(lines));

        order_view picture = start(order_view.class, "ORDERID", "503");
        // Order 503 shows a single image cell instead of lines.
        waitFor("picture", () -> !rows(picture).isEmpty());
        assertEquals("[image]\n", rows(picture));
        TableRow row = (TableRow) ((TableLayout) picture.findViewById(R.id.table)).getChildAt(0);
        ImageView image = (ImageView) row.getChildAt(0);
        // Picasso hands its results on after a delay, so the wait moves the clock on.
        waitFor("the seed order's picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });

        // An order number with no data leads to the error toast.
        start(order_view.class, "ORDERID", "999999");
        waitForToast("Some Error");
    }

    @Test
    public void newOrderCartAndSubmit() throws Exception {
        logIn();
        // Location is on so that the submitted order carries the fix.
        locationOn(true);
        new_order screen = start(new_order.class);
        EditText orderno = screen.findViewById(R.id.editorder);
        Spinner category = screen.findViewById(R.id.category);
        AutoCompleteTextView customer = screen.findViewById(R.id.customername);
        // Waits for all three loads: the generated order number, three category entries and four
        // customers.
        waitFor("order number, categories, customers", () -> orderno.getText().length() > 0
                && category.getCount() == 3 && customer.getAdapter().getCount() == 4);
        String n = orderno.getText().toString();
        // The date field defaults to today in day-month-year form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((EditText) screen.findViewById(R.id.editdate)).getText().toString());
        assertEquals("Milk", category.getItemAtPosition(1));
        assertEquals("Gupta Traders", customer.getAdapter().getItem(1));
        pickQuality(screen, "Premium", 2);
        Spinner sample = screen.findViewById(R.id.sampleno);
        assertEquals("P-101", sample.getItemAtPosition(0));

        // No category chosen: the item can't be added.
        screen.findViewById(R.id.addcart).performClick();
        waitForToast("error");
        // Clearing the recorded toasts makes the next wait need a fresh error rather than this
        // one.
        ShadowToast.reset();

        // Without a quantity the back end refuses the item.
        category.setSelection(1);
        ((EditText) screen.findViewById(R.id.Price)).setText("40");
        screen.findViewById(R.id.addcart).performClick();
        waitForToast("error");
        // The refused item leaves the cart table empty.
        assertEquals("", rows(screen));

        ((EditText) screen.findViewById(R.id.Qty)).setText("3");
        ((EditText) screen.findViewById(R.id.spno)).setText("SAP-T1");
        screen.findViewById(R.id.addcart).performClick();
        waitFor("cart row", () -> !rows(screen).isEmpty());
        // The amount is quantity times price: 3 * 40 = 120.
        assertEquals("P-101|3|40|120|delete\n", rows(screen));

        sample.setSelection(1);
        ((EditText) screen.findViewById(R.id.Qty)).setText("2");
        screen.findViewById(R.id.addcart).performClick();
        waitFor("second cart row", () -> rows(screen).contains("P-102"));
        // The second sample keeps price 40, giving 2 * 40 = 80, and the back end now holds two
        // lines for the order.
        assertEquals("P-101|3|40|120|delete\nP-102|2|40|80|delete\n", rows(screen));
        assertEquals(2, lines(n).length());

        // find returns the first delete cell, in the P-101 row, so only P-102 remains after the
        // reload.
        find(screen.findViewById(R.id.table), "delete").performClick();
        waitForToast("Value Deleted");
        waitFor("reloaded cart", () -> rows(screen).equals("P-102|2|40|80|delete\n"));
        assertEquals(1, lines(n).length());
        // Cart lines exist before submission, yet the order is absent from the history until it is
        // submitted.
        assertNull(order(n));

        // A partial customer name is refused and the order stays unsubmitted; the full name below
        // is accepted.
        customer.setText("Khan");
        screen.findViewById(R.id.bsubmit).performClick();
        waitForToast("error");
        assertNull(order(n));
        customer.setText("Khan Provisions");
        screen.findViewById(R.id.bsubmit).performClick();
        waitForToast("Order Placed");
        assertSentTheFix(n);
        // After placement the screen asks about email; confirming sends the mail and closes the
        // screen.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want Email", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Mail send successfully");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ordersWithoutLocationAskForSettingsAndStillSubmit() throws Exception {
        logIn();
        locationOn(false);
        new_order screen = start(new_order.class);
        // With location off, the screen shows the settings prompt as soon as it starts.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());

        EditText orderno = screen.findViewById(R.id.editorder);
        AutoCompleteTextView customer = screen.findViewById(R.id.customername);
        waitFor("order number and customers", () -> orderno.getText().length() > 0 && customer.getAdapter().getCount() == 4);
        String n = orderno.getText().toString();
        // A cart line is added straight through the back end, skipping the cart controls, so the
        // submit has a line to place.
        post("addtokart.php", "orderid", n, "sample", "P-101", "cate", "1", "qty", "1", "rate", "40");
        customer.setText("Gupta Traders");
        screen.findViewById(R.id.bsubmit).performClick();
        waitForToast("Order Placed");
        // Without a location fix the stored latitude is empty.
        assertEquals("", order(n).getString("lat"));

        // The same order then opens in the update screen and submits with no edits.
        new_order_update update = start(new_order_update.class, "ORDERID", n);
        waitFor("order header", () -> ((TextView) update.findViewById(R.id.customername)).getText().length() > 0);
        update.findViewById(R.id.bsubmit).performClick();
        waitForToast("Order Update");
    }

    @Test
    public void sampleOrderScreensWithoutNetworkShowErrors() {
        logIn();
        locationOn(true);
        // Both offline screens are started up front, and each must show the error toast both for
        // adding to the cart and for submitting.
        for (Activity screen : new Activity[]{start(OfflineNewOrder.class), start(OfflineNewOrderUpdate.class, "ORDERID", "501")}) {
            screen.findViewById(R.id.addcart).performClick();
            waitForToast("error");
            // Reset between the two clicks so the submit wait sees its own toast.
            ShadowToast.reset();
            screen.findViewById(R.id.bsubmit).performClick();
            waitForToast("error");
        }
    }

    /**
     * new_order whose getResources goes through offline(...) for the no-network path;
     * OfflineNewOrderUpdate below does the same for new_order_update.
     */
    public static class OfflineNewOrder extends new_order {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    public static class OfflineNewOrderUpdate extends new_order_update {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    @Test
    public void updateOrderLoadsEditsAndSubmits() throws Exception {
        logIn();
        locationOn(true);
        // An order of our own: one line, customer Gupta Traders (1).
        String n = new JSONArray(post("get_data.php", "type", "orderid")).getJSONObject(0).getString("orderid");
        // The added line is 6 * 50 = 300, and submit_order.php must answer 1 for the order to
        // count as placed.
        post("addtokart.php", "orderid", n, "name", "Premium", "sample", "P-102", "cate", "1", "qty", "6", "rate", "50");
        assertEquals("1", post("submit_order.php", "customer", "1", "date", "15-01-2023", "orderno", n, "userid", "1"));

        // The screen's loads finish in any order; here the last started finishes first, so the
        // order header fills the customer field before the customer list arrives.
        List<Runnable> loads = new ArrayList<>();
        // Background loads started while the screen is created are collected instead of run; the
        // executor is restored right after, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        new_order_update screen = start(new_order_update.class, "ORDERID", n);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs them last to first, idling the main looper after each so its result is delivered
        // before the next load runs.
        for (int i = loads.size() - 1; i >= 0; i--) {
            loads.get(i).run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100); // the field filters what it was given on a thread of its own
        }
        AutoCompleteTextView customer = screen.findViewById(R.id.customername);
        AutoCompleteTextView category = screen.findViewById(R.id.category);
        waitFor("order header and line", () -> customer.getText().length() > 0 && !rows(screen).isEmpty()
                && category.getAdapter().getCount() == 2);
        assertEquals("Gupta Traders", customer.getText().toString());
        assertEquals("15-01-2023", ((TextView) screen.findViewById(R.id.editdate)).getText().toString());
        assertEquals(n, ((EditText) screen.findViewById(R.id.editorder)).getText().toString());
        // The loaded line matches what was stored: 6 * 50 = 300.
        assertEquals("P-102|6|50|300|delete\n", rows(screen));

        // A category that isn't listed can't be added.
        category.setText("Bread");
        screen.findViewById(R.id.addcart).performClick();
        waitForToast("error");

        // Lines of an order nobody opens, until the next line's number holds no 1: then nothing
        // in the reply to the add below does.
        int last = new JSONArray(post("addtokart.php", "orderid", "999998", "qty", "0", "rate", "0"))
                .getJSONObject(0).getInt("orderitemid");
        // Example: if the last line number is 209, the next would be 210, which contains a 1, so
        // another line is added and the check repeats until the following number has no digit 1.
        while (String.valueOf(last + 1).contains("1")) {
            last = new JSONArray(post("addtokart.php", "orderid", "999998", "qty", "0", "rate", "0"))
                    .getJSONObject(0).getInt("orderitemid");
        }
        category.setText("Bakery");
        // Bakery, quality Standard and its second sample give S-202 at 2 * 30 = 60.
        pickQuality(screen, "Standard", 2);
        ((Spinner) screen.findViewById(R.id.sampleno)).setSelection(1);
        ((EditText) screen.findViewById(R.id.Qty)).setText("2");
        ((EditText) screen.findViewById(R.id.Price)).setText("30");
        screen.findViewById(R.id.addcart).performClick();
        waitFor("added row", () -> rows(screen).contains("S-202|2|30|60"));
        // The freshly added row has no delete cell until the lines are reloaded.
        assertEquals("P-102|6|50|300|delete\nS-202|2|30|60\n", rows(screen));
        assertEquals(2, lines(n).length());

        // The first delete cell belongs to the P-102 row; after the reload S-202 has its own
        // delete cell, and the back end confirms it is the only line left.
        find(screen.findViewById(R.id.table), "delete").performClick();
        waitForToast("Value Deleted");
        waitFor("reloaded lines", () -> rows(screen).equals("S-202|2|30|60|delete\n"));
        JSONArray left = lines(n);
        assertEquals(1, left.length());
        assertEquals("S-202", left.getJSONObject(0).getString("sampleno"));

        // The customer list offers another customer by part of the name.
        customer.setText("Kha");
        // Exactly one customer matches "Kha"; its text is copied into the field as a pick would
        // do.
        waitFor("suggestion", () -> customer.getAdapter().getCount() == 1);
        customer.setText(customer.getAdapter().getItem(0).toString());
        screen.findViewById(R.id.bsubmit).performClick();
        waitForToast("Order Update");
        assertTrue(screen.isFinishing());
        assertSentTheFix(n);
        // Reading the header back shows the customer changed while the date kept its stored value.
        JSONObject header = new JSONArray(post("get_data.php", "type", "order_id", "orderno", n)).getJSONObject(0);
        assertEquals("Khan Provisions", header.getString("cname"));
        assertEquals("15-01-2023", header.getString("date"));
    }
}
