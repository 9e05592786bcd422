/*
 * Lets a user enter quantities for the items of one category, choose a date and a shift, and post
 * the order to a server. On creation it reads user and route ids from stored preferences and the
 * category id from the intent, then starts two background requests: loaditem builds a label and a
 * numeric field for each item, and Timelimit fetches the morning and evening cutoff hour and
 * minute. Each edit in an item field calls Add, which recomputes the total and rebuilds
 * valueslist, kept in the same order as itemidlist and allEds so senddata can pair ids and
 * quantities by index. Submit checks the total, the shift cutoff and the chosen date before
 * calling senddata, whose reply decides the toast and the next screen.
 */
package com.edu.reward;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class update_order extends AppCompatActivity{

    private Spinner spinner;
    /**
     * Date and SHIFT are overwritten from the date field and spinner on each submit click; userid
     * and routeid come from SaveSharedPreference, cateid and orderid from the launching intent.
     */
    private String userid,cateid,Date,routeid,orderid,SHIFT;
    /**
     * Raw text of each quantity field, in allEds order, rebuilt by Add; senddata reads entry i
     * together with entry i of itemidlist.
     */
    private ArrayList<String> valueslist = new ArrayList<>();
    /**
     * Receives one id per item while loaditem parses the server array, appended in the same
     * iteration that adds the matching field to allEds.
     */
    private ArrayList<String> itemidlist = new ArrayList<>();
    private List<EditText> allEds = new ArrayList<>();
    private EditText myEditText = null;
    private Button submit,Clear;
    private EditText tot;
    private LinearLayout linearLayout;
    /**
     * Static so the static DatePickerFragment can write the picked date into it without holding a
     * reference to the activity.
     */
    private static EditText DateEdit;
    private String[] strings;
    /**
     * Sum of all quantity fields, reset to zero and recomputed on every Add call.
     */
    private int total = 0;
    String morningmsz = "Time Limit Expired For Morning Order, Change Shift or Date";
    String eveningmsz = "Time Limit Expired For Evening Order, Change Shift or Date";
    /**
     * Filled from the Timelimit response; as int fields they hold 0 until that response is parsed,
     * so a submit before then uses hour 0, minute 0 as both cutoffs.
     */
    int morningHour,morningMinute,eveningHour,eveningMinute;
    private SimpleDateFormat sdf;
    /**
     * Shared calendar: onCreate reads today's date from it, and each submit replaces its year,
     * month and day with the chosen date while keeping the time of day from creation.
     */
    private Calendar c;
    private String todaydate;
    /**
     * The creation instant including time of day; the submit handler compares the chosen date
     * against it with equals, before and after.
     */
    private Date today;
    /**
     * Each wraps a full millisecond timestamp, so before and after compare whole instants on
     * today's date, not only clock times.
     */
    private Time timelimitM,timelimitE,currenttime;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        cateid = getIntent().getStringExtra("cateid");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        c = Calendar.getInstance();
        // The submit handler splits this day-month-year text on "-" and parses index 0 as day, 1
        // as month and 2 as year, so the field must keep that order.
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        tot = (EditText) findViewById(R.id.editText13);
        submit = (Button) findViewById(R.id.button);
        Clear = (Button)findViewById(R.id.button2);
        linearLayout = (LinearLayout) findViewById(R.id.mainLayout);
        DateEdit = (EditText) findViewById(R.id.editdate);
        todaydate = sdf.format(c.getTime());
        DateEdit.setText(todaydate);
        DateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        // Taken from c before any submit changes c, so it stays the creation moment.
        today = c.getTime();
        // Submit compares the selected text case-insensitively with "morning"; any other entry
        // takes the evening path.
        String[] shift= new String[]{"Morning","Evening"};
        spinner = (Spinner) findViewById(R.id.spinner);
        Intent intent = getIntent();
        orderid = intent.getStringExtra("ORDERID");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, shift);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        // Both requests run on the thread pool executor, so the item list and the cutoffs can
        // arrive in either order.
        loaditem(userid,cateid);
        Timelimit();
        submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The current time is the time of this click.
                currenttime = new Time(System.currentTimeMillis());
                // Both calendars start from now and only hour and minute are replaced, so each
                // cutoff falls on today with the current seconds and milliseconds.
                Calendar calendartimeM = Calendar.getInstance();
                Calendar calendartimeE = Calendar.getInstance();
                calendartimeM.set(Calendar.HOUR_OF_DAY, morningHour);
                calendartimeM.set(Calendar.MINUTE, morningMinute);
                calendartimeE.set(Calendar.HOUR_OF_DAY, eveningHour);
                calendartimeE.set(Calendar.MINUTE, eveningMinute);
                timelimitM = new Time(calendartimeM.getTime().getTime());
                timelimitE = new Time(calendartimeE.getTime().getTime());

                java.lang.String totals = tot.getText().toString();
                Date = DateEdit.getText().toString();
                SHIFT = spinner.getSelectedItem().toString();
                // Month is made zero-based for Calendar, so text month 3 becomes Calendar value 2;
                // unpadded numbers written by the picker parse the same way.
                String[] items = Date.split("-");
                int year = Integer.parseInt(items[2]);
                int month = Integer.parseInt(items[1]) - 1;
                int day = Integer.parseInt(items[0]);
                // Only date fields change, so dateTime keeps the hour, minute and second c had at
                // creation; if the chosen day is today, dateTime equals today exactly.
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                Date dateTime = c.getTime();
                // Tomorrow is compared as formatted text, because the Date values differ in time
                // of day even when the calendar day matches.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                Date tomorroww = tomorrow.getTime();
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                String dateString = sdf1.format(dateTime);
                String tomorrowDateString = sdf1.format(tomorroww);
                // Only the exact text "0" is refused here. The total field starts at 0 and is
                // written by Add().
                if(totals.equalsIgnoreCase("0")) {
                    Toast.makeText(update_order.this, "Insert Some Values", Toast.LENGTH_SHORT).show();

                }
                else {

                    // hide virtual keyboard

                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(linearLayout.getWindowToken(), 0);
                    // Morning: before the cutoff, today and earlier dates are refused and later
                    // dates are sent; at or after the cutoff, today and tomorrow are refused and
                    // every other date goes to senddata.
                    if (SHIFT.equalsIgnoreCase("morning")){
                        if(currenttime.before(timelimitM)){
                            // Because dateTime and today share a time of day, equals holds exactly
                            // when the chosen calendar day is today.
                            if(dateTime.equals(today)){
                                Toast.makeText(update_order.this,morningmsz,Toast.LENGTH_SHORT).show();}
                            else if(dateTime.before(today)){
                                Toast.makeText(update_order.this,"Selected Previous Date, Select Upcoming Date",Toast.LENGTH_SHORT).show();
                            }
                            else if(dateTime.after(today)){
                                senddata(userid,cateid,routeid,Date,SHIFT,totals);

                            }



                        }
                        else if((dateTime.equals(today))||(dateString.equals(tomorrowDateString))) {
                            Toast.makeText(update_order.this,morningmsz,Toast.LENGTH_SHORT).show();
                        }
                        else {
                            senddata(userid,cateid,routeid,Date,SHIFT,totals);

                        }

                    }
                    else {
                        // Evening: after the cutoff, today is refused, earlier dates are refused
                        // and later dates are sent; at or before the cutoff, any chosen date is
                        // sent.
                        if(currenttime.after(timelimitE)){
                            if(dateTime.equals(today))
                            { Toast.makeText(update_order.this,eveningmsz,Toast.LENGTH_SHORT).show();}
                            else if(dateTime.before(today)){
                                Toast.makeText(update_order.this,"Selected Previous Date, Select Upcoming Date",Toast.LENGTH_SHORT).show();
                            }
                            else if(dateTime.after(today)) {
                                senddata(userid,cateid,routeid,Date,SHIFT,totals);


                            }




                        }
                        else {
                            senddata(userid,cateid,routeid,Date,SHIFT,totals);


                        }

                    }
                }}});

        // Clear restarts the activity so that all inputs are reset

        Clear.setOnClickListener(new View.OnClickListener()    {
            @Override
            public void onClick(View v){
                // Restarts with the same cateid so loaditem refetches the same category into fresh
                // fields and a zero total.
                Intent intent = new Intent(update_order.this,update_order.class);
                intent.putExtra("cateid",cateid);
                intent.putExtra("routeid",routeid);
                startActivity(intent);
                finish();
                // Called after finish so the reload shows no transition animation.
                overridePendingTransition( 0, 0);

            }

        });
    }

// method to fetch the item list of a category and build a quantity field for each item

    private void loaditem(final String userid,final String cateid) {

        // Shows a progress dialog, posts userid and cateid form-encoded, and returns the body
        // text, or null if any exception is thrown during the request.
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(update_order.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... args) {
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                String line = "";

                data.add(new BasicNameValuePair("userid", userid));
                data.add(new BasicNameValuePair("cateid", cateid));
                // Turns off HTTP keep-alive for connections opened after this point.
                System.setProperty("http.keepAlive", "false");
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain) + "itemlist.php");
                    httppost.setEntity(new UrlEncodedFormEntity(data,"UTF-8"));
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,HTTP.UTF_8),8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a newline appended, so the text ends in whitespace, which
                        // JSONArray parsing accepts.
                        sb.append(line+ "\n");
                    }
                    line = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    line = null;
                }
                Log.d("my Tag",String.valueOf(line));
                return line;
            }
            @Override
            protected void onPostExecute(String result) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                // The body is parsed only if it contains the text "itemid"; a null result or any
                // other body shows "No Items".
                if(result != null && result.contains("itemid"))
                {
                    int i;
                    String s = "itemname";
                    String j = "itemid";

                    try
                    {

                        JSONArray jsonArray = new JSONArray(result);

                        LinearLayout layout = (LinearLayout) findViewById(R.id.Table);
                        // Removes earlier item rows from the Table layout before the new ones are
                        // added.
                        layout.removeAllViewsInLayout();
                        // One filter array is shared by every field, limiting each to 6 digits, so
                        // one quantity is at most 999999.
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(6);

                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            String name = json_data.getString(s);
                            java.lang.String itemid = json_data.getString(j);
                            itemidlist.add(itemid);
                            // Converts HTML markup or entities in the item name to plain text for
                            // the label.
                            java.lang.String text = Html.fromHtml(name).toString();
                            TextView itemNameView = new TextView(update_order.this);
                            itemNameView.setText(text);
                            itemNameView.setTextColor(Color.BLACK);

                            itemNameView.setTextSize(14);
                            itemNameView.setLayoutParams(lp);

                            layout.addView(itemNameView);
                            myEditText = new EditText(update_order.this);
                            myEditText.setHint("0");
                            myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            myEditText.setFilters(filters);
                            myEditText.setId(Integer.parseInt(itemid));
                            myEditText.setBackgroundResource(R.drawable.rounded_corner);
                            layout.addView(myEditText);
                            // Appended in the same loop step as itemidlist, so index i of both
                            // lists refers to the same item.
                            allEds.add(myEditText);
                            myEditText.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Any change in any field recomputes the total over all
                                    // fields.
                                    Add();
                                }
                            });


                        }

                    } catch (JSONException e) {
                        Log.e("ERROR", "" + e.toString());
                        Toast.makeText(getApplicationContext(), "Json Array fail" + e, Toast.LENGTH_LONG).show();
                    }


                }

                else
                {
                    Toast.makeText(getApplicationContext(), "No Items", Toast.LENGTH_LONG).show();

                    }

                // Reached on every path, so the dialog closes whether parsing succeeded, failed or
                // was skipped.
                loadingDialog.dismiss();
            }

       }

        LoginAsync atask = new LoginAsync();
        // Runs on the thread pool executor so it proceeds alongside the Timelimit task.
        atask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    // method to sum the entered quantities into the total field.

    private void Add()
    {
        // Example: fields "3", "" and "12" give valueslist ["3","","12"] and total 15; empty
        // fields add nothing, and a field that fails to parse is logged and skipped but still
        // stays in valueslist.
        strings = new String[allEds.size()];
        total=0;
        valueslist.clear();
        java.lang.String k;
        for(int i = 0; i<allEds.size(); i++)
        {
            try{
                EditText editText = allEds.get(i);
                k = editText.getText().toString();
                strings[i]=k;
                valueslist.add(k);
                if (!strings[i].isEmpty())
                {
                    total = total+Integer.parseInt(strings[i]);

                }

            }    catch(Exception e){e.printStackTrace();}

        }
        // This text is what the submit handler tests against "0"; only item fields carry the
        // watcher that calls Add.
        tot.setText(""+total);

    }
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Opens a picker on today's date and writes the chosen day into DateEdit as day-month-year
     * without zero padding, such as day 5 with month index 2 giving "5-3-" and the year.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public  Dialog onCreateDialog(Bundle savedInstanceState) {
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
        // DatePicker months are zero-based, hence the +1.
        DateEdit.setText(day + "-" + (month + 1) + "-" + year);

    }


}
    // method to insert or update order data into server.
private void senddata(String userid,String cateid,String routeid,java.lang.String Date,java.lang.String SHIFT,java.lang.String totals) {

    // Posts the order fields plus a JSON array of item quantities, built in doInBackground from
    // valueslist and itemidlist as they stand when the task runs.
    class LoginAsync extends AsyncTask<java.lang.String, Void, java.lang.String> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(update_order.this, "Please wait", "Loading...");
        }

        @Override

        public java.lang.String doInBackground(java.lang.String... args) {
            // Arguments arrive in the order passed to execute at the end of senddata.
            java.lang.String userid = args[0],cateid= args[1],routeid = args[2],Date = args[3],SHIFT = args[4],totals = args[5];
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            int i;
            java.lang.String result = null ;
            JSONArray ja = new JSONArray();

            // Entry i of valueslist is paired with entry i of itemidlist.
            int len = valueslist.size();

            data.add(new BasicNameValuePair("routeid", routeid));
            data.add(new BasicNameValuePair("date", Date));
            data.add(new BasicNameValuePair("shift", SHIFT));
            data.add(new BasicNameValuePair("cateid", cateid));
            data.add(new BasicNameValuePair("total",totals));
            data.add(new BasicNameValuePair("userid",userid));
            for (i = 0; i < len; i++) {
                JSONObject jo = new JSONObject();
                java.lang.String getval = valueslist.get(i);
                // Empty fields are sent as "0", so each listed item appears; values ["3",""] with
                // ids ["7","9"] give
                // [{"itemid":"7","quantity":"3"},{"itemid":"9","quantity":"0"}].
                if(getval.isEmpty()) getval = "0";

                try {
                    jo.put("itemid", itemidlist.get(i));
                    jo.put("quantity", getval);
                    ja.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }java.lang.String json = ja.toString();
            // The whole array travels as one JSON string in the form field "Array".
            data.add(new BasicNameValuePair("Array", json));

            System.setProperty("http.keepAlive", "false");
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(getString(R.string.Domain) + "insertorder.php");
                post.setEntity(new UrlEncodedFormEntity(data));
                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8), 8);
                StringBuilder sb = new StringBuilder();
                java.lang.String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
                Log.d("Response",result);
                JSONObject object = null;
                try {
                    object = new JSONObject(sb.toString());
                    // If the reply parses as a JSON object, result becomes its "success" value;
                    // otherwise result stays the raw body, or null when an IOException stops the
                    // request before the body is read.
                    result = object.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("my Tag",String.valueOf(result));
            return result;


        }

        @Override
        protected void onPostExecute(java.lang.String result)

        {
            // A null result is mapped to an empty string so the switch can run, and it falls to
            // the default branch.
            switch(result != null ? result : "") {
                // "1" and "3" close this screen and open MainActivity; "4" opens MainActivity but
                // leaves this activity on the back stack; any other value only shows the failure
                // toast.
                case "1":
                    Toast.makeText(getApplicationContext(), "Order Placed Successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(update_order.this,MainActivity.class);
                    finish();
                    startActivity(intent);
                    break;
                case "3":
                    Toast.makeText(getApplicationContext(), "Order Already Placed, Update Order", Toast.LENGTH_LONG).show();
                    Intent intent1 = new Intent(update_order.this,MainActivity.class);
                    finish();
                    startActivity(intent1);
                    break;
                case "4":
                    Toast.makeText(getApplicationContext(), "Invalid Date, Select Upcoming Date", Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent(update_order.this,MainActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "Order Failed", Toast.LENGTH_LONG).show();
                    break;

            }

            // Runs after every branch, so the dialog closes whatever the reply was.
            loadingDialog.dismiss();

        }

    }

    // Uses the default executor, unlike the two loading tasks started from onCreate.
    new LoginAsync().execute(userid, cateid, routeid, Date, SHIFT,totals);
}


    // method to handle the up button in the toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void Timelimit() {

        // Posts an empty request to the time limit script, joins the reply lines with no
        // separator, and on any exception returns whatever text was read, possibly an empty
        // string.
        class CategoryAsync extends AsyncTask<String, String, String> {

            @Override
            public String doInBackground(String... params) {

                String line;
                String result = "";
                try {
                    URL url = new URL(getString(R.string.Domain) + "timelimit.php");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    while ((line = rd.readLine()) != null) {
                        result += line;
                        Log.d("my TAG line", line);

                    }
                    return result;

                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }

            @Override
            public void onPostExecute(String result) {

                JSONArray jsonArray = null;
                try {

                    // Only the first object of the array is read for the four cutoff values; on a
                    // parse failure they keep their earlier values, zero before the first success.
                    jsonArray = new JSONArray(result);


                    morningHour = jsonArray.getJSONObject(0).getInt("morninghour");
                    morningMinute = jsonArray.getJSONObject(0).getInt("morningminute");
                    eveningHour = jsonArray.getJSONObject(0).getInt("eveninghour");
                    eveningMinute = jsonArray.getJSONObject(0).getInt("eveningminute");

                } catch (JSONException e) {
                    e.printStackTrace();


                }

            }
        }


        CategoryAsync atask2 = new CategoryAsync();
        atask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


}
