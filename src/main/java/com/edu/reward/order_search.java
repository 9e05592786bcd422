/*
 * Screen for looking up orders on a chosen date in one category: the date field starts at today,
 * tapping it opens a date picker, and the search button checks the date before starting
 * SearchAsync. The user id comes from the login session after checkLogin, and cateid from the
 * launching intent.
 */
package com.edu.reward;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class order_search extends AppCompatActivity {
    private UserSessionManager session;
    final Context context = this;
    private Button search;
    private String userid,cateid,date;

    /**
     * Static so the static DatePickerFragment can set it; each onCreate replaces it with the
     * newest screen's field.
     */
    private static EditText DateEdit;
    TableRow line,Head;
    /**
     * c keeps its construction time of day while each search overwrites only its date, and today
     * holds that same instant, so picking today's date gives a d equal to today, not before it.
     */
    private Calendar c = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private Date today = c.getTime();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        cateid = getIntent().getStringExtra("cateid");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DateEdit = (EditText)findViewById(R.id.editText17);
        DateEdit.setText(sdf.format(c.getTime()));
        DateEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });

        session = new UserSessionManager(getApplicationContext());
        session.checkLogin();

        HashMap<String, String> user = session.getUserDetails();
        userid = user.get("userid");
        search = (Button)findViewById(R.id.button3);

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                date = DateEdit.getText().toString();

                // The text is read as day-month-year, so both the padded default and the unpadded
                // picker text parse the same way.
                String[] arrOfStr = date.split("-");

                int yearr = Integer.parseInt(arrOfStr[2]);
                int monthh = Integer.parseInt(arrOfStr[1])-1;
                int day = Integer.parseInt(arrOfStr[0]);

                c.set(Calendar.YEAR,yearr);
                c.set(Calendar.MONTH,monthh);
                c.set(Calendar.DAY_OF_MONTH,day);
                Date d = c.getTime();

                // Only dates before today are refused; today and later dates start the search.
                if(d.before(today))
                    Toast.makeText(order_search.this, "Selected Previous Date, Go to History", Toast.LENGTH_SHORT).show();

                else
                    search(userid,cateid, date);

            }

        });

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void search(String userid, String cateid,String date)
    {

        // SearchAsync takes the date before the category id, the reverse of this method's own
        // argument order.
        SearchAsync task = new SearchAsync(order_search.this,userid ,date,cateid);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void showDatePickerDialog(View v)
    {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's 0-based month is shifted by one and written without zero padding.
            DateEdit.setText( day + "-" + (month + 1) + "-" + year);

        }
    }

}
