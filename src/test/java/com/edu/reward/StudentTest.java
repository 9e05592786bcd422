/*
 * Exercises the student screens as a logged-in user against the running back end: adding,
 * searching by date, updating and paying fees. Students are made either through the add form or by
 * newStudent, which posts to api.php and finds the new id by searching on the date. Results are
 * checked on screen and by reading the stored record back with getstudentdata. Each test uses
 * names and dates of its own, and its date searches assert exact lists on that basis.
 */
package com.edu.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The student screens: add, search by date, update, and fees. Students are made with names and dates of their own. */
public class StudentTest extends AppTest {

    @Before
    public void user() {
        logIn();
    }

    /** Makes a student on the back end directly and returns its id. */
    static String newStudent(String name, String date, String subject) throws Exception {
        // The insert's reply is not read, so the id comes from a search on the same date: the
        // first row whose name matches exactly, and an AssertionError ends the test if none does.
        post("api.php", "type", "insert", "name", name, "adm_date", date, "subject", subject, "gender", "male",
                "status", "Active", "date", date, "reg_no", "");
        JSONArray found = new JSONArray(post("api.php", "type", "search", "date", date));
        for (int i = 0; i < found.length(); i++) {
            if (name.equals(found.getJSONObject(i).getString("name"))) {
                return found.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("student not stored: " + name);
    }

    /**
     * Presses OK on the latest alert dialog, which add and update show before saving; if no dialog
     * was shown the cast yields null and the click throws.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addedStudentIsFoundByDateAndCounted() throws Exception {
        // Read before adding, so the dashboard count can be checked to grow by exactly one; for
        // example "41" becomes "Students:\n42".
        String count = DashboardTest.studentCount();
        add_student form = start(add_student.class);
        Spinner subject = form.findViewById(R.id.subject);
        EditText reg = form.findViewById(R.id.regnos);
        // The subject list and the reg no fill in after the screen starts; the test types only
        // once both have.
        waitFor("subjects and reg no", () -> subject.getCount() > 1 && reg.length() > 0);

        ((EditText) form.findViewById(R.id.studentnames)).setText("Kabir Added");
        ((EditText) form.findViewById(R.id.adddate)).setText("5-6-1992");
        ((EditText) form.findViewById(R.id.mobiles)).setText("9800000001");
        // Position 2 is stored as subject "2", as checked below; the update test likewise stores
        // position 3 as "3".
        subject.setSelection(2);
        form.findViewById(R.id.Submitbtn).performClick();
        confirm();
        waitForToast("Student Added Successful");
        assertTrue(form.isFinishing());

        student_search search = start(student_search.class);
        LinearLayout list = search.findViewById(R.id.studentlist);
        ((EditText) search.findViewById(R.id.editText17)).setText("05-06-1992");
        search.findViewById(R.id.button3).performClick();
        waitFor("search result", () -> list.getChildCount() > 0);
        assertEquals("Kabir Added\n", text(list));
        // Each result row's view id is the student's id, which is used here to read the stored
        // record back.
        JSONObject stored = new JSONArray(post("api.php", "type", "getstudentdata",
                "id", "" + list.getChildAt(0).getId())).getJSONObject(0);
        assertEquals("2", stored.getString("subject"));
        assertEquals("9800000001", stored.getString("mobile"));

        MainActivity main = start(MainActivity.class);
        TextView students = main.findViewById(R.id.studentno);
        waitFor("student count", () -> students.getText().toString().contains("\n"));
        assertEquals("Students:\n" + (Integer.parseInt(count) + 1), students.getText().toString());
    }

    @Test
    public void addStudentFormChecks() {
        add_student form = start(add_student.class);
        Spinner subject = form.findViewById(R.id.subject);
        waitFor("subjects", () -> subject.getCount() > 1);
        Button submit = form.findViewById(R.id.Submitbtn);

        submit.performClick();
        waitForToast("Student name not Empty");
        ((EditText) form.findViewById(R.id.studentnames)).setText("Kabir Checked");
        submit.performClick();
        waitForToast("Select Subject");
        // Neither check reaches the confirm dialog, so no dialog has been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void searchListsStudentsOfTheDateAndOpensUpdate() throws Exception {
        // The same date is written two ways; searching with one form returns both students, in the
        // order they were made.
        String first = newStudent("Meera Searched", "3-4-1991", "1");
        newStudent("Dev Searched", "03-04-1991", "2");
        student_search search = start(student_search.class);
        EditText date = search.findViewById(R.id.editText17);
        LinearLayout list = search.findViewById(R.id.studentlist);

        date.setText("3-4-1991");
        search.findViewById(R.id.button3).performClick();
        waitFor("search result", () -> list.getChildCount() > 0);
        assertEquals("Meera Searched\nDev Searched\n", text(list));
        // Tapping a row opens the update screen with that student's id in the ORDERID extra.
        list.getChildAt(0).performClick();
        Intent next = nextScreen();
        assertEquals(update_student.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("ORDERID"));

        // A date with no students gives a toast and also clears the two rows the previous search
        // left.
        date.setText("1-1-1901");
        search.findViewById(R.id.button3).performClick();
        waitForToast("No Student Found");
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void updateStudentChangesNameAndSubject() throws Exception {
        String id = newStudent("Asha Before", "7-8-1993", "1");
        // The record arrives before the subject list; its subject is still the one chosen.
        List<Runnable> loads = new ArrayList<>();
        // Holds back the screen's background loads instead of running them, then restores the
        // normal executor so that later tasks, such as the update itself, run as usual.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        update_student form = start(update_student.class, "ORDERID", id);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the held loads one at a time in the order they were started, draining the main
        // looper after each so each result reaches the form before the next runs.
        for (Runnable load : loads) {
            load.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditText name = form.findViewById(R.id.studentnames);
        Spinner subject = form.findViewById(R.id.subject);
        waitFor("student and subjects", () -> "Asha Before".equals(name.getText().toString())
                && subject.getCount() == 5);
        // Position 1 matches the subject "1" the student was made with; the date comes back
        // zero-padded, 7-8-1993 shown as 07-08-1993.
        assertEquals(1, subject.getSelectedItemPosition());
        assertEquals("07-08-1993", ((EditText) form.findViewById(R.id.adddate)).getText().toString());

        name.setText("Asha After");
        subject.setSelection(3);
        form.findViewById(R.id.Submitbtn).performClick();
        confirm();
        waitForToast("Student Updated Successful");
        assertTrue(form.isFinishing());

        JSONObject stored = new JSONArray(post("api.php", "type", "getstudentdata", "id", id)).getJSONObject(0);
        assertEquals("Asha After", stored.getString("name"));
        assertEquals("3", stored.getString("subject"));
    }

    @Test
    public void addFeeStoresOnceAndAnswersForMissingSubject() throws Exception {
        // Two students share one date: one with subject "2", and one with "0" for the refusal at
        // the end.
        newStudent("Ravi Feepayer", "9-9-1994", "2");
        newStudent("Sita Nosubject", "9-9-1994", "0");
        add_studentfee form = start(add_studentfee.class);
        AutoCompleteTextView customer = form.findViewById(R.id.customername);
        EditText subject = form.findViewById(R.id.subject);
        EditText fee = form.findViewById(R.id.fee);
        TextView last = form.findViewById(R.id.lastsub);
        // Waits for the student drop-down to fill; pick fails the test if a name is not offered.
        waitFor("students", () -> customer.getAdapter().getCount() > 2);

        pick(customer, "Ravi Feepayer");
        waitFor("subject and fee", () -> subject.length() > 0);
        assertEquals("Physics", subject.getText().toString());
        assertEquals("600", fee.getText().toString());
        // With no fee paid yet, the line shows the student's active date, zero-padded to
        // 09-09-1994.
        assertEquals("Active Date: 09-09-1994", last.getText().toString());

        ((EditText) form.findViewById(R.id.from)).setText("1-1-2030");
        ((EditText) form.findViewById(R.id.to)).setText("31-1-2030");
        ((EditText) form.findViewById(R.id.subdate)).setText("2-1-2030");
        Button submit = form.findViewById(R.id.bsubmit);
        submit.performClick();
        waitForToast("Fees Added Successful");
        // The same period a second time is refused, so the fee is stored once.
        submit.performClick();
        waitForToast("Fee Already Submitted ");

        pick(customer, "Ravi Feepayer");
        waitFor("last fee", () -> last.getText().toString().startsWith("Last Fee Detail"));
        // Once a fee exists, picking the student again shows its period and submit date, joined
        // with no space between them.
        assertEquals("Last Fee Detail: 01-01-2030 to 31-01-2030Fee Submit Date: 02-01-2030", last.getText().toString());

        pick(customer, "Sita Nosubject");
        // A student made with subject "0" gets this toast when picked.
        waitForToast("Subject not Exist");
    }

    /** Chooses a name from the student drop-down as a tap on its entry does. */
    private static void pick(AutoCompleteTextView customer, String name) {
        // Scans the adapter for an exact match; setText with false leaves the drop-down
        // unfiltered, and the listener gets position and id both i with a null parent and view, so
        // it has only the position to work from.
        for (int i = 0; i < customer.getAdapter().getCount(); i++) {
            if (name.equals(customer.getAdapter().getItem(i))) {
                customer.setText(name, false);
                customer.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        fail(name + " not offered");
    }
}
