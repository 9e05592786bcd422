/*
 * Screen for placing a new order in one category: it loads the category's items from the server,
 * shows a numeric quantity field for each, keeps a running total, and on submit checks the chosen
 * date and shift against server-supplied cut-off times before posting the order. Two background
 * tasks start together in onCreate, one that builds the item list and one that fills the four
 * cut-off fields; the submit handler reads both results. Item ids and entered quantities are kept
 * in parallel lists whose indexes match the on-screen fields, and senddata turns them into a JSON
 * array. The server's reply code picks the message and the next screen.
 */
package com.edu.reward;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class order_new extends AppCompatActivity {
    private Spinner spinner;

    private Button submit, Clear;
    private EditText tot;
    /**
     * Static so the static DatePickerFragment can write the picked date into it; each onCreate
     * replaces it, so it points at the most recently created screen's field.
     */
    private static EditText DateEdit;

    private LinearLayout linearLayout;
    /**
     * Filled on every submit click: the click time and today's morning and evening cut-offs, all
     * compared as full instants.
     */
    private Time currenttime,timelimitM, timelimitE;
    private String
            userid,
            SHIFT,
            Date,
            routeid,
            cateid;
    private String todaydate;
    private String[] strings;

    /**
     * valueslist holds the raw text of each quantity field and itemidlist the item id of that
     * field, both in field order, so index i in one matches index i in the other and in allEds.
     */
    private ArrayList<String>
            valueslist = new ArrayList(),
            itemidlist = new ArrayList();

    private List<EditText> allEds = new ArrayList<EditText>();
    private EditText myEditText = null;

    private int total=0;
    /**
     * Cut-off hours and minutes parsed by Timelimit; they stay 0 until that request succeeds, so a
     * submit before then compares against today at 00:00 plus the current seconds.
     */
    int HHM,MMM;
    int HHE,MME;
    String morningmsz = "Time Limit Expired For Morning Order, Change Shift or Date";
    String eveningmsz = "Time Limit Expired For Evening Order, Change Shift or Date";
    /**
     * c is reused by every submit, which overwrites only its year, month and day; its time of day
     * stays the instant of construction, the same instant held in today, so d.equals(today) is
     * true only when the picked day is the day the screen was built.
     */
    private Calendar c = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private Date today = c.getTime();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.item);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        // cateid comes from the launching intent, while userid and routeid come from saved
        // preferences.
        cateid= getIntent().getStringExtra("cateid");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tot = (EditText) findViewById(R.id.editText13);
        submit = (Button) findViewById(R.id.button);
        Clear = (Button) findViewById(R.id.button2);
        linearLayout =(LinearLayout)findViewById(R.id.mainLayout);
        DateEdit = (EditText)findViewById(R.id.editdate);

        // The default text is zero-padded dd-MM-yyyy; dates from the picker are not padded, and
        // the submit parsing accepts both.
        todaydate = sdf.format(c.getTime());
        DateEdit.setText(todaydate);
        DateEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                showDatePickerDialog(v);
            }
        });

        String[] shifts={"Morning","Evening"};

        spinner = (Spinner)findViewById(R.id.spinner);

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, shifts);
        spinnerArrayAdapter1.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(spinnerArrayAdapter1);

        // The item list and the cut-off times load at the same time on the thread pool, each with
        // its own progress dialog.
        loaditem(userid, cateid);

        Timelimit();

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                 // The cut-off is compared against the moment of the click.
                 currenttime = new Time(System.currentTimeMillis());

                // Today's cut-off times for morning and evening orders
                Calendar calendarMN = Calendar.getInstance();
                Calendar calendarEvn = Calendar.getInstance();

                // The cut-offs keep the current date, seconds and milliseconds and replace only
                // hour and minute; with HHM 10 and MMM 30 the morning cut-off is today at 10:30
                // and the click's seconds.
                calendarMN.set(Calendar.HOUR_OF_DAY,HHM);
                calendarMN.set(Calendar.MINUTE,MMM);
                calendarEvn.set(Calendar.HOUR_OF_DAY,HHE);
                calendarEvn.set(Calendar.MINUTE,MME);

                timelimitM = new Time(calendarMN.getTime().getTime());
                timelimitE = new Time(calendarEvn.getTime().getTime());

                String
                        total = tot.getText().toString();
                Date = DateEdit.getText().toString();
                SHIFT = spinner.getSelectedItem().toString();

                // The text is split as day-month-year; both "05-03-yyyy" and "5-3-yyyy" give day 5
                // and month index 2.
                String[] arrOfStr = Date.split("-");
                int yearr = Integer.parseInt(arrOfStr[2]);
                int monthh = Integer.parseInt(arrOfStr[1])-1;
                int day = Integer.parseInt(arrOfStr[0]);

                c.set(Calendar.YEAR,yearr);
                c.set(Calendar.MONTH,monthh);
                c.set(Calendar.DAY_OF_MONTH,day);
                Date d = c.getTime();

                // Tomorrow is built from the clock, and both dates are formatted to the same
                // padded pattern so tomorrow can be matched by day alone.
                Calendar t = Calendar.getInstance();
                t.add(Calendar.DATE, 1);
                Date m = t.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                String dateString = sdf.format(d);
                String tomorrowDateString = sdf.format(m);

                // Only the exact text "0" in the total field stops the order; any other text goes
                // on to the shift and date checks.
                if (total.equalsIgnoreCase("0"))
                {
                    Toast.makeText(order_new.this, "Insert Some Values", Toast.LENGTH_SHORT).show();
                }

                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(linearLayout.getWindowToken(), 0);

                    if (SHIFT.equalsIgnoreCase("morning")) {

                            // Before the morning cut-off: an order for today shows the morning
                            // message, a past date shows the previous-date message, and only a
                            // later date is sent. After it, today or tomorrow shows the morning
                            // message and any other date is sent.
                            if (currenttime.before(timelimitM)) {

                                if(d.equals(today))
                                      Toast.makeText(order_new.this, morningmsz, Toast.LENGTH_SHORT).show();

                                else if(!d.equals(today)&&d.before(today))
                                          Toast.makeText(order_new.this, "Selected Previous Date, Select Upcoming Date", Toast.LENGTH_SHORT).show();

                                       else if(!d.equals(today)&&d.after(today))
                                                 senddata(userid, cateid, routeid, Date, SHIFT, total);

                           }

                            else if(d.equals(today)||dateString.equals(tomorrowDateString))
                                   Toast.makeText(order_new.this, morningmsz, Toast.LENGTH_SHORT).show();

                                    else
                                        senddata(userid,cateid, routeid, Date, SHIFT, total);

                       }

                   else   if (currenttime.after(timelimitE)) {

                            // Evening shift after its cut-off: today gives the evening message, a
                            // past date gives the previous-date message, and only a later date is
                            // sent; before the cut-off any date is sent.
                            if (d.equals(today))
                                Toast.makeText(order_new.this, eveningmsz, Toast.LENGTH_SHORT).show();

                            else if(!d.equals(today)&&d.before(today))
                                    Toast.makeText(order_new.this, "Selected Previous Date, Select Upcoming Date", Toast.LENGTH_SHORT).show();

                                    else if(!d.equals(today)&&d.after(today))
                                            senddata(userid,cateid, routeid, Date, SHIFT, total);}

                             else
                                    senddata(userid,cateid, routeid, Date, SHIFT, total);}
                    }

        });

        Clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Reset is done by starting a fresh copy of this screen with the same category and
                // closing this one with no animation, so every field, list and total starts empty.
                Intent i=new Intent(order_new.this, order_new.class);
                i.putExtra("cateid", cateid);
                i.putExtra("routeid", routeid);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Fetches the items of the category and builds one label and one quantity field per item; its
     * results feed Add and senddata.
     */
    private void loaditem(final String userid, final String cateid) {

        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(order_new.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... arg) {
                List<NameValuePair> para = new ArrayList<>();
                para.add(new BasicNameValuePair("userid", userid));
                para.add(new BasicNameValuePair("cateid", cateid));

                // This sets a process-wide system property, so it stays in force for every later
                // request in the app.
                System.setProperty("http.keepAlive", "false");

                // Posts userid and cateid as UTF-8 form fields and gathers the whole reply into
                // one string; on any failure the reply stays null.
                String url = getString(R.string.Domain) + "itemlist.php";
                String response = null;

                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(para, HTTP.UTF_8));
                    InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8), 8);

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }

                    response = stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("my Tag", "" + response);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                LinearLayout.LayoutParams
                        textViewDetails  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        textViewDetails.setMargins(0, 20, 0, 0);

                        // A reply that contains "itemid" is parsed as a JSON array of items; a
                        // null reply or one without that text shows "No Items" and builds nothing.
                        if (result != null && result.contains("itemid")) {

                            try {

                                JSONArray ArrResult = new JSONArray(result);
                                LinearLayout ll = (LinearLayout) findViewById(R.id.Table);
                                // Old rows are cleared before rebuilding; itemidlist and allEds
                                // are only ever appended to here.
                                ll.removeAllViewsInLayout();
                                InputFilter[] filterArray;

                                filterArray = new InputFilter[1];
                                // One length filter shared by all fields caps each quantity at 6
                                // digits, so a field holds at most 999999.
                                filterArray[0] = new InputFilter.LengthFilter(6);


                                       for (int i = 0; i < ArrResult.length(); i++) {
                                    JSONObject c = ArrResult.getJSONObject(i);

                                    String itemname = c.getString("itemname");
                                    String itemid = c.getString("itemid");
                                    // The id is added to itemidlist in the same loop step that
                                    // adds the field to allEds, which keeps the two lists aligned
                                    // by index.
                                    itemidlist.add(itemid);
                                    String text = Html.fromHtml(itemname).toString();
                                    TextView Item = new TextView(order_new.this);
                                    Item.setText(text);
                                    Item.setTextColor(Color.BLACK);
                                    Item.setTextSize(14);
                                    Item.setLayoutParams(textViewDetails);
                                    ll.addView(Item);

                                    myEditText = new EditText(order_new.this);
                                    myEditText.setHint("0");
                                    myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    myEditText.setFilters(filterArray);
                                    // The field's view id is the item id parsed as an int.
                                    myEditText.setId(Integer.parseInt(itemid));
                                    myEditText.setBackgroundResource(R.drawable.rounded_corner);
                                    ll.addView(myEditText);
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
                                            // Every edit of any quantity field recomputes the
                                            // total from all fields.
                                            Add();
                                        }
                                    });}

                            }
                            catch (JSONException e )
                            { Log.e("ERROR", e.toString()+"");
                                Toast.makeText(getApplicationContext(), "Json Array fail" + e, Toast.LENGTH_LONG).show();
                            }

                        }
                         else
                            {
                                Toast.makeText(getApplicationContext(), "No Items" , Toast.LENGTH_LONG).show();

                            }
                        // The dialog is dismissed after both the success path and the JSON failure
                        // path.
                        loadingDialog.dismiss();
                    }
          }

                LoginAsync l = new LoginAsync();
                l.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }

       /**
        * Rebuilds valueslist and the total from all quantity fields in order. With fields "2", ""
        * and "5" valueslist becomes ["2", "", "5"] and the total 7; empty text is stored but adds
        * nothing, and text that fails to parse is still stored but skipped in the sum.
        */
       private void Add()
       {
           strings = new String[allEds.size()];
           total =0;
           valueslist.clear();

           for (int i=0; i < allEds.size(); i++)
           {
              try {
                 strings[i] = allEds.get(i).getText().toString();
                 valueslist.add(strings[i]);

                if (!strings[i].isEmpty())
                    total += Integer.parseInt(strings[i]);

                }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
             // The total field shows the sum, which the submit handler reads as the order total.
             tot.setText(""+total);
           }

    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new order_new.DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");}

    /**
     * Static nested class, so it has no link to a screen instance and reaches the date field only
     * through the static DateEdit.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // The picker's month is 0-based, hence the +1; day and month are written without zero
            // padding.
            DateEdit.setText( day + "-" + (month + 1) + "-" + year);
        }
    }

    /**
     * Posts the order and reacts to the server's reply code; it runs only after the submit
     * handler's date and shift checks pass.
     */
    private void senddata(final String userid,final String cateid, final String routeid,
        final String date, final String shift,final String total) {

    class LoginAsync extends AsyncTask<String, Void, String> {
        private Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(order_new.this, "Please wait", "Loading...");
        }
        @Override
        public String doInBackground(String... arg)
        {
            // The same values arrive again through the execute arguments, in the order routeid is
            // passed third and total sixth.
            String    userid = arg[0],
                      cateid = arg[1],
                      routeid = arg[2],
                      date = arg[3],
                      shift = arg[4],
                      total = arg[5];

            List<NameValuePair> params = new ArrayList<>();
            // valueslist is read here on the background thread as Add last left it, and
            // itemidlist.get(i) relies on both lists having the same length and order.
            int len = valueslist.size();

                params.add(new BasicNameValuePair("routeid", routeid));
                params.add(new BasicNameValuePair("date", date));
                params.add(new BasicNameValuePair("shift", shift));
                params.add(new BasicNameValuePair("cateid", cateid));
                params.add(new BasicNameValuePair("total", total));
                params.add(new BasicNameValuePair("userid", userid));

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < len ; i++)
                {
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        String quantity = valueslist.get(i);

                        // An untouched field is sent as quantity "0", so every item appears in the
                        // array, e.g. {"itemid":"12","quantity":"0"}.
                        if (quantity.isEmpty()) {
                            quantity = "0";
                        }
                        jsonObject.put("itemid", itemidlist.get(i));
                        jsonObject.put("quantity", quantity);

                        jsonArray.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The item array is sent as one form field named "Array" holding its JSON text.
                params.add(new BasicNameValuePair("Array", jsonArray.toString()));
                String url = getString(R.string.Domain) + "insertorder.php";
                String response = null;
                InputStream inputStream = null;

                System.setProperty("http.keepAlive", "false");

                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);

                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpclient.execute(httpPost);

                    HttpEntity httpEntity = httpResponse.getEntity();
                    inputStream = httpEntity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8), 8);

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }

                    response = stringBuilder.toString();

                    Log.d("Response", response);

                    // When the reply is a JSON object its "success" value replaces the raw text;
                    // when parsing fails the raw text is kept and later falls to the failed
                    // branch.
                    try {
                        JSONObject jObj = new JSONObject(stringBuilder.toString());
                        response = jObj.getString("success");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
        }
                Log.d("my Tag", "" + response);
                return response;
            }

        @Override
        protected void onPostExecute(String result) {

            // A null reply becomes "" because switching on a null String throws a
            // NullPointerException; "" then takes the default branch.
            switch (result == null ? "" : result) {
                // Code "1" means the order was placed; this screen closes and the main screen
                // opens.
                case "1":
                    Toast.makeText(getApplicationContext(), "Order Placed Successfully", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(order_new.this, MainActivity.class);
                    finish();
                    startActivity(i);
                    break;
                // Code "3" means an order already exists; the flow is the same as success, only
                // the message differs.
                case "3":
                    Toast.makeText(getApplicationContext(), "Order Already Placed, Update Order" , Toast.LENGTH_LONG).show();
                    i = new Intent(order_new.this, MainActivity.class);
                    finish();
                    startActivity(i);
                    break;
                // Code "4" opens the main screen without closing this one, so back returns to the
                // filled-in form.
                case "4":
                    Toast.makeText(getApplicationContext(), "Invalid Date, Select Upcoming Date" , Toast.LENGTH_LONG).show();
                    i = new Intent(order_new.this, MainActivity.class);
                    startActivity(i);
                    break;
                // Any other reply, including network failure, leaves the form open for another
                // try.
                default:
                    Toast.makeText(getApplicationContext(), "Order Failed" , Toast.LENGTH_LONG).show();
                    break;
            }
            loadingDialog.dismiss();
        }
        }

            // Unlike the other two tasks this one runs on the default serial executor.
            LoginAsync l = new LoginAsync();
            l.execute(userid, cateid, routeid, date, shift, total);


    }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
         }

        /**
         * Fetches the morning and evening cut-off times used by the submit handler.
         */
        private void Timelimit()
        {

        class CategoryAsync extends AsyncTask<String, Void, String>{

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(order_new.this, "Please wait", "Loading...");
            }

            String responsess;

                @Override
                protected String doInBackground(String... params) {
                    // A bare POST with no form fields; the reply is read whole as UTF-8 and is
                    // null on any failure.
                    String url = getString(R.string.Domain)+""+"timeconfig.php";
                    String response = null;
                    InputStream inputStream = null;
                    System.setProperty("http.keepAlive", "false");
                    try {
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(url);

                        HttpResponse httpResponse = httpclient.execute(httpPost);

                        HttpEntity httpEntity = httpResponse.getEntity();
                        inputStream = httpEntity.getContent();

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8), 8);

                        StringBuilder stringBuilder = new StringBuilder();

                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                        inputStream.close();

                        response = stringBuilder.toString();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    Log.i("Timelimit",""+response);
                    return response;
                }

                @Override
                protected void onPostExecute(String result)
                {
                    // The dialog is dismissed first, so it closes even when the reply cannot be
                    // parsed.
                    loadingDialog.dismiss();
                    responsess = result;
                    if (responsess != null)
                    {
                        JSONObject jObj = null;
                        try
                        {
                            jObj = new JSONObject(result);

                            // Each limit is "HH:MM"; "18:30" sets HHE to 18 and MME to 30. A
                            // failure partway, e.g. a missing morning key, leaves the evening
                            // values already set and the morning ones unchanged.
                            String time = jObj.getString("eveningorderlimit");
                            String timefragments[] = time.split(":");

                            HHE = Integer.parseInt(timefragments[0]);
                            MME = Integer.parseInt(timefragments[1]);

                            time = jObj.getString("morningorderlimit");
                            timefragments = time.split(":");
                            HHM = Integer.parseInt(timefragments[0]);
                            MMM = Integer.parseInt(timefragments[1]);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
        }

        // Runs on the thread pool next to the item list task, so neither waits for the other.
        CategoryAsync task = new CategoryAsync();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }}
