/*
 * Shows a form for recording a student's fee, backed by the server script "api.php" under the
 * Domain string. On creation it fetches the student list into an autocomplete field. Picking a
 * student fetches that student's subject, subject id and fee into the form, and the three date
 * fields are filled from date picker dialogs. The submit button posts every field with type
 * "submit_fees" and reports the reply in a toast. Each request is an AsyncTask that does its
 * network call in doInBackground and touches views only in onPostExecute on the main thread, and
 * the name list and name-to-id map filled by the first request are read by the other two.
 */
package com.edu.reward;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class add_studentfee extends AppCompatActivity {
    private String userid,routeid,cateid;
    EditText subject,fee;
   /**
    * These are static so the static date picker fragments, which hold no reference to the
    * activity, can write the chosen date into them. They point at the views of the most recently
    * created instance of this screen.
    */
   static EditText fromdate,todate,subdate;
    /**
     * subid receives the subject id from the server and is read back on submit; subbdate shows
     * either the last fee details or the active date, depending on the reply.
     */
    TextView subid,subbdate;
    Button bsub;
    /**
     * gcustomer is the list the autocomplete adapter wraps, and gcustomerid runs parallel to it by
     * index. custhash maps a display name to its id and is what selection and submit actually use,
     * so two students with the same name both resolve to the id that came later in the reply.
     */
    ArrayList<String> gcustomer = new ArrayList<String>();
    ArrayList<String> gcustomerid = new ArrayList<String>();
    HashMap<String, String> custhash = new HashMap<String, String>();
    ArrayAdapter<String> custad;
    private static EditText DateEdit;
    private String Date;
    AutoCompleteTextView customer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fees_student);
        // The keyboard stays hidden when the screen opens, so the user starts by picking fields
        // rather than typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        customer=(AutoCompleteTextView) findViewById(R.id.customername);
        subject=findViewById(R.id.subject);
        fee=findViewById(R.id.fee);
        fromdate=findViewById(R.id.from);
        todate=findViewById(R.id.to);
        subdate=findViewById(R.id.subdate);
        subbdate=findViewById(R.id.lastsub);
        subid=findViewById(R.id.subid);
        bsub=findViewById(R.id.bsubmit);
        // The subject is filled from the server when a student is picked, so it is not editable
        // here.
        subject.setEnabled(false);
            // The adapter is built over gcustomer before the fetch so that names added later
            // appear once notifyDataSetChanged is called.
            custad = new ArrayAdapter<String>(this, R.layout.item_spinner,gcustomer);
            customer.setAdapter(custad);
        // Starts the student list request and returns at once; the list fills in when the reply
        // arrives.
        getstudent();
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpicker(view);
            }
        });
        bsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                senddata();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpickerto(view);
            }
        });
        subdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpickersubmit(view);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the Back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void showpicker(View view) {
        // Each tap creates a new fragment, and all three pickers show under the same tag
        // "datePicker".
        DialogFragment newFragment =new add_studentfee.DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    private void showpickerto(View view) {
        DialogFragment newFragment =new add_studentfee.DatePickerFragmentto();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    private void showpickersubmit(View view) {
        DialogFragment newFragment =new add_studentfee.DatePickerFragmenttsubmit();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Opens the picker on the current date from Calendar, and onDateSet writes the choice into
     * fromdate.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence month + 1. For example, day 7 in month index
            // 2 gives "7-3-" followed by the year, with no zero padding, so single-digit days and
            // months stay one digit.
            fromdate.setText((day)+ "-" + (month + 1)+ "-" + (year));
        }
    }
    /**
     * Same as DatePickerFragment, but the chosen date goes into todate.
     */
    public static class DatePickerFragmentto extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            todate.setText((day)+ "-" + (month + 1)+ "-" + (year));
        }
    }
    /**
     * Same as DatePickerFragment, but the chosen date goes into subdate.
     */
    public static class DatePickerFragmenttsubmit extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            subdate.setText((day)+ "-" + (month + 1)+ "-" + (year));
        }
    }
    /**
     * Fetches all students with type "students" and fills the name list, the id list and the
     * name-to-id map, then registers the selection listener that triggers subjectnfee.
     */
    private void getstudent() {
        class getDataname extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... args) {
                // Raises the priority of the pool thread that runs this request.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;
                List<NameValuePair> posts = new ArrayList<NameValuePair>();
                posts.add(new BasicNameValuePair("type", "students"));
                // This sets a process-wide system property, not one limited to this request.
                System.setProperty("http.keepAlive", "false");
                InputStream isr = null;
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The script name is appended directly to the Domain string, with no separator
                    // added.
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"api.php");
                    httppost.setEntity(new UrlEncodedFormEntity(posts));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();
                    // readLine strips line terminators, so a multi-line reply is joined into one
                    // string.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    isr.close();
                    result = sb.toString();
                    // The reply is trimmed here; if any exception occurs, result stays null and
                    // onPostExecute receives null.
                    return result.trim();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return result;
            }

            protected void onPostExecute(String result)
            {
                // The placeholder takes index 0 in both lists so that names and ids stay aligned
                // by index. It is added even when the request failed, so the list always starts
                // with it.
                gcustomer.add("---Select--");
                gcustomerid.add("");
                // A reply without the text "id" is ignored. One that contains it but is not a JSON
                // array throws JSONException, which is caught, leaving only the placeholder.
                if(result != null && result.contains("id")) {
                    try
                    {
                        JSONArray jArray = new JSONArray(result);
                        for(int i=0; i< jArray.length(); i++)
                        {
                            JSONObject json = jArray.getJSONObject(i);
                            String name = json.getString("name");
                            int customerid = json.getInt("id");
                            gcustomer.add(name);
                            gcustomerid.add(customerid+"");
                            // A repeated name overwrites the earlier entry's id in the map.
                            custhash.put(name,customerid+"");
                        }
                        // The listener is registered only after a successful parse. It looks the
                        // id up by the field's text, so the placeholder, which is not a key in
                        // custhash, passes null to subjectnfee.
                        customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                String selectedval = customer.getText().toString();
                                String custid=custhash.get(selectedval);
                                subjectnfee(custid);
                            }
                        });
                        // The adapter wraps gcustomer directly, so this refreshes the suggestions
                        // after the list was changed in place.
                        custad.notifyDataSetChanged();
                    }
                    catch( JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // THREAD_POOL_EXECUTOR runs the task alongside other tasks rather than queued one after
        // another.
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the picked student's subject and fee with type "get_subject" and fills subject,
     * subid, fee and subbdate according to which marker appears in the reply.
     */
    private void subjectnfee(String id) {
        class getDataname extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... args) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;
                List<NameValuePair> posts = new ArrayList<NameValuePair>();
                posts.add(new BasicNameValuePair("type","get_subject"));
                // id is whatever custhash returned for the selected text and can be null.
                posts.add(new BasicNameValuePair("student",id));
                System.setProperty("http.keepAlive", "false");
                InputStream isr = null;
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"api.php");
                    httppost.setEntity(new UrlEncodedFormEntity(posts));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {

                        sb.append(line);
                    }
                    isr.close();
                    result = sb.toString();
                    return result.trim();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return result;
            }

            protected void onPostExecute(String result)
            {
                if(result == null) {
                    return;
                }
                // The markers are checked in this order, and the first one found decides the
                // branch. The whole reply is then parsed as a JSONArray, so the marker must sit
                // inside the array data; otherwise parsing fails and the form is left unchanged.
                if(result.contains("success1")) {
                    try {

                        JSONArray jArray = new JSONArray(result);


                        // Every element overwrites the same fields, so with several elements the
                        // last one is what the form shows.
                        for(int i=0; i< jArray.length(); i++)
                        {
                            JSONObject json = jArray.getJSONObject(i);

                            String subjectfee = json.getString("subject");
                            String fees=json.getString("fees");

                            // Fills the label with the last fee's month and submit date from the
                            // reply.
                            subbdate.setText("Last Fee Detail: "+json.getString("month")+"Fee Submit Date: "+json.getString("submitdate"));
                            subject.setText(subjectfee);
                            subid.setText(json.getString("subject_id"));
                            fee.setText(fees);

                        }

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }else if(result.contains("success2")) {
                    try {

                        JSONArray jArray = new JSONArray(result);


                        for(int i=0; i< jArray.length(); i++)
                        {
                            JSONObject json = jArray.getJSONObject(i);

                            String subjectfee = json.getString("subject");
                            String fees=json.getString("fees");

                            subbdate.setText("Active Date: "+json.getString("submitdate"));
                            subid.setText(json.getString("subject_id"));
                            subject.setText(subjectfee);
                            fee.setText(fees);

                        }

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }else if(result.contains("success3")){
                    // The previous student's subject and fee are not left in the form.
                    subid.setText("");
                    subject.setText("");
                    fee.setText("");
                    Toast.makeText(add_studentfee.this,"Subject not Exist",Toast.LENGTH_LONG).show();
                }

            }

        }

        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Submits the form as a "submit_fees" request and reports the outcome in a toast.
     */
    private void senddata() {
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            /**
             * These initializers run when LoginAsync is constructed on the main thread, so the
             * views are read there and doInBackground uses only the copied strings. id is null
             * when the field's text is not a known name.
             */
            String id=custhash.get(customer.getText().toString());
            String subject_id=subid.getText().toString();
            String fees=fee.getText().toString();
            String from=fromdate.getText().toString();
            String to=todate.getText().toString();
            String subdates=subdate.getText().toString();
            @Override
            protected String doInBackground(String... args) {
                String result = null;
                List<NameValuePair> posts = new ArrayList<NameValuePair>();
                posts.add(new BasicNameValuePair("id",id));
                posts.add(new BasicNameValuePair("subject_id",subject_id));
                posts.add(new BasicNameValuePair("fees",fees));
                posts.add(new BasicNameValuePair("start_date",from));
                posts.add(new BasicNameValuePair("end_date",to));
                posts.add(new BasicNameValuePair("submitted_date",subdates));
                posts.add(new BasicNameValuePair("type","submit_fees"));

                System.setProperty("http.keepAlive", "false");
                InputStream isr = null;
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"api.php");
                    httppost.setEntity(new UrlEncodedFormEntity(posts));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {

                        sb.append(line + "");
                    }
                    // Unlike the other requests, this reply is not trimmed, so onPostExecute trims
                    // it before the "1" check.
                    result = sb.toString();
                    return result;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                return result;

            }

            protected void onPostExecute(String result)
            {
                // A null reply means the request failed, and no message is shown.
                if(result == null) {
                    return;
                }
                // Only the reply "1" reports success; otherwise the first digit found anywhere in
                // the body decides the message.
                if(result.trim().equals("1")){
                    Toast.makeText(add_studentfee.this,"Fees Added Successful",Toast.LENGTH_LONG).show();

                }
                else if (result.contains("2")){
                    Toast.makeText(add_studentfee.this,"Error in Fee ",Toast.LENGTH_LONG).show();
                } else if (result.contains("3")){
                    Toast.makeText(add_studentfee.this,"Fee Already Submitted ",Toast.LENGTH_LONG).show();
                }
            }
        }
        new LoginAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
