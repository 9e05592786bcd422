/*
 * Lets the logged-in user enter a date and start a search for it. onCreate runs the session's
 * login check, takes the user id from the session details and cateid from the intent, and wires
 * the search button to hand the date field's current text to a LoginAsync run on the thread pool.
 * The date field sits in a static field so the static DatePickerFragment can write a picked date
 * into it.
 */
package com.edu.reward;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class student_search extends AppCompatActivity {
	private Button search;
	private String date,userid;
	private UserSessionManager session;
	private static EditText DateEdit;
	final Context context = this;
	private Calendar c =Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	private Date today =c.getTime();
	TableRow Head,line;
	String reg_no,stname,gender,address,dob,mno,addate,mobile,fname,cateid,image,sub,actdate;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_search);

		(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent i = getIntent();
		cateid = i.getStringExtra("cateid");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		DateEdit=(EditText)findViewById(R.id.editText17);
		session = new UserSessionManager(getApplicationContext());
		// Runs before the user details are read on the next line.
		session.checkLogin();
		HashMap<String, String> user = session.getUserDetails();
		userid= user.get("userid");
		search=(Button)findViewById(R.id.button3);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is read at click time, so anything typed or picked since the screen
				// opened is used.
				date=DateEdit.getText().toString();
				search(date);

			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private void search(String date) {
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing it
		// on the default serial executor.
		new LoginAsync(this,date).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	public static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {

		@NonNull
		@Override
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
			// month is zero-based, hence the +1, and nothing is zero-padded: day 5 with month
			// index 2 gives "5-3-" followed by the year.
			DateEdit.setText(day+"-" +(month+1)+"-"+year);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// The toolbar's up arrow behaves like the back key, and returning true marks the item
			// as handled; other items go to the superclass.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


}
