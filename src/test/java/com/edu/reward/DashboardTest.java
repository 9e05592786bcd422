/*
 * Tests of the dashboard, its drawer menu and the order detail screen, each run with the seed user
 * stored by the @Before method. Views fill from background requests, so each test first uses
 * waitFor to poll the main looper until the loaded content appears. It then reads the visible
 * texts with AppTest.text, one per line, and compares substrings. Navigation is checked through
 * started intents taken with nextScreen, and one intent is then used to build the target screen.
 */
package com.edu.reward;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard (MainActivity), its drawer menu and the order detail screen. */
public class DashboardTest extends AppTest {

    @Before
    public void user() {
        logIn();
    }

    /**
     * Reads the live count from the first element of the dashboard reply, so the expected text
     * follows whatever the back end holds.
     */
    static String studentCount() throws Exception {
        return new JSONArray(post("api.php", "type", "dashboard")).getJSONObject(0).getString("student");
    }

    @Test
    public void dashboardShowsStoreStudentCountAndOrdersAndOpensDetail() throws Exception {
        // Taken before the screen starts, so the later comparison uses the same back-end data the
        // screen loads.
        String count = studentCount();
        MainActivity main = start(MainActivity.class);
        TextView students = main.findViewById(R.id.studentno);
        TableLayout table = main.findViewById(R.id.table);
        // The students view gains a newline once the count is appended to its label. The table is
        // taken as loaded once it has more than two children.
        waitFor("dashboard", () -> students.getText().toString().contains("\n") && table.getChildCount() > 2);

        assertEquals("Store:Sharma Store", ((TextView) main.findViewById(R.id.textView29)).getText().toString());
        assertEquals("Students:\n" + count, students.getText().toString());
        // text flattens the visible cells one per line, so a row's cells appear as consecutive
        // lines in the substring checks.
        String shown = text(table);
        assertTrue(shown, shown.contains("Order id\n") && shown.contains("02-06-2025 09:15\n101\n270\n")
                && shown.contains("03-06-2025 18:40\n102\n320\n"));

        // Scans the TableRows for the one whose second cell reads 101 and takes its fourth child
        // as the detail button. Non-row children are skipped by the instanceof check.
        Button detail = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                if ("101".equals(((TextView) row.getChildAt(1)).getText().toString())) {
                    detail = (Button) row.getChildAt(3);
                }
            }
        }
        assertNotNull(shown, detail);
        detail.performClick();
        // nextScreen skips intents without a component, such as permission requests, so the detail
        // screen's intent is the one compared.
        Intent next = nextScreen();
        assertEquals(Detail.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("ORDERID"));
    }

    @Test
    public void detailShowsOrderAndItsLinesAndDialsThePhone() {
        Detail detail = start(Detail.class, "ORDERID", "101");
        TextView phone = detail.findViewById(R.id.phone);
        TableLayout table = detail.findViewById(R.id.table);
        // Both the header phone text and the order lines load asynchronously, so the wait covers
        // both before anything is read.
        waitFor("order detail", () -> phone.getText().length() > 0 && table.getChildCount() > 2);

        String shown = text(detail);
        assertTrue(shown, shown.contains("Order Id: 101\nDate & Time: 02-06-2025 09:15\nOrder Amount: 270\n"
                + "Userphone: 9812345670\nDriver: Ramesh\nOrder Status :Delivered\n"));
        String lines = text(table);
        assertTrue(lines, lines.contains("Milk 1L\n50\n4\n200\n") && lines.contains("Bread\n35\n2\n70\n")
                && lines.contains("Total\n6\n270\n"));
        // A divider closes the table under the Total row.
        View divider = table.getChildAt(table.getChildCount() - 1);
        // A height of 5 and a set background distinguish the divider from an ordinary row.
        assertEquals(5, divider.getLayoutParams().height);
        assertNotNull(divider.getBackground());

        phone.performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Either a direct call or the dialer is accepted; both must carry the tel: URI of the
        // shown number.
        assertTrue(Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
        assertEquals("tel:9812345670", call.getDataString());
    }

    @Test
    public void drawerChildrenOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        // Each row gives the group index, the child index, the expected label and the screen that
        // the child must open.
        Object[][] entries = {
                {0, 0, "New Student", add_student.class}, {0, 1, "Student Search", student_search.class},
                {1, 0, "Add Fee", add_studentfee.class}, {2, 0, "Add Batch", batch_add.class},
                {3, 0, "Change Password", change_pass.class}};
        Intent batch = null;
        for (Object[] e : entries) {
            int group = (Integer) e[0], child = (Integer) e[1];
            // A child of a collapsed group has no flat position, so its group is expanded before
            // the position is computed.
            menu.expandGroup(group);
            assertEquals(e[2], menu.getExpandableListAdapter().getChild(group, child));
            // The packed group/child value is converted to the flat list position that
            // performItemClick expects.
            int position = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            menu.performItemClick(null, position, child);
            Intent next = nextScreen();
            assertEquals(((Class<?>) e[3]).getName(), next.getComponent().getClassName());
            if (e[3] == batch_add.class) {
                // The intent is kept so the batch screen can be built from exactly what the menu
                // sent.
                batch = next;
            }
        }

        // batch_add opens with its toolbar as action bar and the Up arrow shown.
        Activity batchAdd = Robolectric.buildActivity(batch_add.class, batch).setup().get();
        ActionBar bar = ((batch_add) batchAdd).getSupportActionBar();
        // DISPLAY_HOME_AS_UP is one bit of the display-options mask, so it is tested with a
        // bitwise AND.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(text(batchAdd).contains("Add Batch"));
        // Up leads back to the dashboard.
        assertEquals(MainActivity.class.getName(), batchAdd.getParentActivityIntent().getComponent().getClassName());
    }
}
