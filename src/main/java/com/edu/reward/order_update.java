/*
 * Edits an existing order: it loads the order's items, shift and date, lets the user change
 * quantities, and posts the changes back. onCreate reads the ORDERID extra and starts two
 * background requests: loaditem builds one label and one numeric field per item, and Timelimit
 * loads each shift's cut-off time and message. Every edit to a quantity field runs Add, which
 * rebuilds valueslist and the total in tot. The Update button checks the total, the chosen shift
 * and the date against the cut-offs before senddata posts each valueslist entry paired by index
 * with itemidlist.
 */
package com.edu.reward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class order_update extends AppCompatActivity {
    final Context context = this;
    /**
     * Sum of all quantity fields, recomputed by Add and re-read from tot when Update is clicked.
     */
    private int total = 0;
    /**
     * Fallback messages for each shift, shown when the cut-off blocks an update; Timelimit
     * replaces them with the server's messages if its request succeeds.
     */
    private String orderid = null, SHIFT,Date,ActDate,timeoutmszmrng="Time Limit Expired For Update this Order, Change Shift or Date",timeoutmszevenging="Time Limit Expired For Update this Order, Change Shift or Date";
    private EditText myEditText = null, tot, DateEdit;
    private String[] strings;
    private Button Update, Clear;
    private LinearLayout linearLayout;
    /**
     * Both lists are index-aligned: entry i of valueslist is the raw text typed for the item whose
     * id is entry i of itemidlist.
     */
    private ArrayList<String> valueslist = new ArrayList<>();
    private ArrayList<String> itemidlist = new ArrayList<>();
    /**
     * Quantity fields in the order they were added; Add reads them by index, so this order must
     * match itemidlist.
     */
    private List<EditText> allEds = new ArrayList<>();
    private Spinner spinner;
    private Time currenttime, timelimitE , timelimitM;
    private Calendar c = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Captured once when the activity is built; c keeps that time of day even after the Update
     * handler changes its year, month and day.
     */
    private Date today = c.getTime();
    /**
     * Cut-off hour and minute for the morning (HHM, MMM) and evening (HHE, MME) shifts. They stay
     * 0, which is a midnight cut-off, until Timelimit's response arrives.
     */
    private int HHM ,MMM, HHE, MME;
    /**
     * Wires up the toolbar, views and the two-entry shift spinner, then starts both requests.
     * Spinner index 0 is Morning and 1 is Evening, which loaditem relies on when it selects the
     * order's shift.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_update);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tot = (EditText) findViewById(R.id.editText13);
        DateEdit = (EditText) findViewById(R.id.editdate);
        Update = (Button) findViewById(R.id.button);
        spinner = (Spinner) findViewById(R.id.spinner);
        Clear = (Button) findViewById(R.id.button2);
        linearLayout = ((LinearLayout) findViewById(R.id.mainLayout));




        Intent intent = getIntent();
           // The order id is sent to the server by both loaditem and senddata; Clear passes it on
           // when it restarts the screen.
           orderid = intent.getStringExtra("ORDERID");
        String[] arraySpinner = new String[] {
                "Morning", "Evening"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        // Both requests run on the thread pool, so either may finish first.
        loaditem(orderid);
        Timelimit();

        Update.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // tot holds the last total written by Add, so this parses the value shown on
                // screen.
                total = Integer.parseInt(tot.getText().toString());
                SHIFT = spinner.getSelectedItem().toString();
                Date = DateEdit.getText().toString();
                // The cut-offs are compared with the time of the click.
                currenttime = new Time(System.currentTimeMillis());

                // Each cut-off is today's date with the shift's hour and minute set. Seconds and
                // milliseconds come from the current clock, so the comparison with currenttime is
                // effectively by time of day.
                Calendar m = Calendar.getInstance();
                Calendar e = Calendar.getInstance();
                m.set(Calendar.HOUR_OF_DAY, HHM);
                m.set(Calendar.MINUTE, MMM);
                e.set(Calendar.HOUR_OF_DAY, HHE);
                e.set(Calendar.MINUTE, MME);
                Date dM = m.getTime();
                Date dE = e.getTime();
                timelimitM = new Time(dM.getTime());
                timelimitE = new Time(dE.getTime());


                // The date text is expected as day-month-year separated by dashes. Calendar months
                // start at 0, so month text 03 becomes index 2.
                String[] separated = Date.split("-");
                int YEAR = Integer.parseInt(separated[2]);
                int Month = Integer.parseInt(separated[1])-1 ;
                int DAY = Integer.parseInt(separated[0]);
                // Only the date fields of c change, so its time of day still matches today.
                // DateToCompare therefore equals today exactly when the chosen day is the day the
                // screen was opened.
                c.set(Calendar.YEAR,YEAR);
                c.set(Calendar.MONTH,Month);
                c.set(Calendar.DAY_OF_MONTH,DAY);
                Date DateToCompare = c.getTime();

                // Tomorrow, at the current clock time.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date newDate = cal.getTime();


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // Both dates are formatted as day strings, so s1.equals(s2) is true when the
                // chosen day is tomorrow, whatever the times of day.
                String s1 = sdf.format(DateToCompare);
                String s2 = sdf.format(newDate);
                // A zero total means every field is blank or 0, so nothing is sent.
                if (total == 0){
                    Toast.makeText(order_update.this, "Insert Some Values", Toast.LENGTH_SHORT).show();
                }
                else {
                    String totalText = String.valueOf(total);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(linearLayout.getWindowToken(), 0);
                    // Morning, before the cut-off: today is refused, an earlier day is refused,
                    // and only a later day is sent.
                    if (SHIFT.equalsIgnoreCase("morning")) {
                        if (currenttime.before(timelimitM)) {
                            if (DateToCompare.equals(today)) {
                                Toast.makeText(order_update.this, timeoutmszmrng, Toast.LENGTH_SHORT).show();
                            } else if (DateToCompare.before(today)) {
                                Toast.makeText(order_update.this, "Selected Previous Date, Select Upcoming Date", Toast.LENGTH_SHORT).show();
                            } else if (DateToCompare.after(today)) {
                                senddata(orderid, SHIFT, totalText);
                            }
                        } else if (DateToCompare.equals(today)) {
                            Toast.makeText(order_update.this, timeoutmszmrng, Toast.LENGTH_SHORT).show();
                        } else if (s1.equals(s2)) {
                            Toast.makeText(order_update.this, timeoutmszmrng, Toast.LENGTH_SHORT).show();
                        } else {
                            senddata(orderid, SHIFT, totalText);
                        }
                    } else {
                        // Evening, after the cut-off: today and earlier days are refused, and
                        // later days are sent.
                        if (currenttime.after(timelimitE)) {
                            if (DateToCompare.equals(today)) {
                                Toast.makeText(order_update.this, timeoutmszevenging, Toast.LENGTH_SHORT).show();
                            } else if (DateToCompare.before(today)) {
                                Toast.makeText(order_update.this, "Selected Previous Date, Select Upcoming Date", Toast.LENGTH_SHORT).show();
                            } else if (DateToCompare.after(today)) {
                                senddata(orderid, SHIFT, totalText);
                            }

                        } else {
                            // Evening, before the cut-off: the update is sent without any date
                            // check.
                            senddata(orderid, SHIFT, totalText);
                        }
                    }
                }
            }
        });
        // Clear discards all edits by starting a fresh instance of this screen for the same order
        // and closing this one, with the transition animation turned off.
        Clear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(order_update.this,order_update.class);
                intent.putExtra("ORDERID", orderid);
                order_update.this.startActivity(intent);
                order_update.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Fetches the order's rows by posting orderid to orders.php under the Domain string resource.
     * It builds the quantity fields and fills the date and shift views. It runs once per activity
     * instance, so itemidlist and allEds are filled only once.
     */
    private void loaditem(final String orderid){
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(order_update.this, "Please wait", "Loading...");
            }
            @Override
            public String doInBackground(String... args) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("orderid", orderid));
                String result = null;
                // Turns off HTTP keep-alive process-wide before the request, so connections are
                // not reused.
                System.setProperty("http.keepAlive", "false");
                InputStream is;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"orders.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    // The body is read line by line, with each line ending in a newline.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Stays null if the request or read throws, which onPostExecute reports as an
                // error.
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                // The body is parsed only if it mentions "itemid"; otherwise, or on null, the
                // error toast below is shown.
                if (result != null && result.contains("itemid")) {
                    try {
                        String itemid;
                        String itemname;
                        JSONObject jsonObject;
                        JSONArray jsonArray = new JSONArray(result);
                        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.Table);
                        // Removes any views already in the Table layout before the item rows are
                        // added.
                        mainLayout.removeAllViewsInLayout();
                        InputFilter[] FilterArray = new InputFilter[1];
                        // Limits each quantity field to 6 characters.
                        FilterArray[0] = new InputFilter.LengthFilter(6);
                        String   orderDate = null;
                        // Each array element adds a label and a quantity field, in the same order
                        // as itemidlist.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            itemname = jsonObject.getString("itemname");
                            itemid = jsonObject.getString("itemid");
                            String qty = jsonObject.getString("qty");
                            // The date and shift are overwritten on every pass, so the last row's
                            // values fill DateEdit and the spinner.
                            orderDate = jsonObject.getString("date");
                            SHIFT = jsonObject.getString("shift");


                            itemidlist.add(itemid);
                            // Html.fromHtml turns markup or entities in the item name into plain
                            // text.
                            String  NEWITEMNAME = Html.fromHtml(itemname).toString();
                            TextView textView = new TextView(order_update.this);
                            textView.setText(NEWITEMNAME);
                            textView.setTextColor(Color.BLACK);
                            textView.setTextSize(14);
                            textView.setLayoutParams(params);
                            mainLayout.addView(textView);

                            myEditText = new EditText(order_update.this);

                            myEditText.setHint("0");
                            myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            myEditText.setFilters(FilterArray);
                            // The item id becomes the view id, so it must parse as an int or the
                            // outer catch stops the loop.
                            myEditText.setId(Integer.parseInt(itemid));
                            myEditText.setBackgroundResource(R.drawable.rounded_corner);
                            myEditText.setText(qty);
                            mainLayout.addView(myEditText);

                            allEds.add(myEditText);
                            // The watcher is attached after setText(qty), so filling in the
                            // server's quantity does not trigger Add. Later user edits do, and
                            // each one recalculates the total.
                            myEditText.addTextChangedListener(new TextWatcher() {
                                public void afterTextChanged(Editable s) {
                                    Add();
                                }

                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }
                            });
                        }
                        // The date of the last row is parsed and re-formatted for display in
                        // DateEdit. ActDate keeps the text that is shown.
                        Date d = null;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
                        try {
                            d = dateFormat.parse(orderDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-mm-yyyy");
                        ActDate = dateFormat2.format(d);
                        DateEdit.setText(ActDate);
                        // Any shift other than "morning", in any case, selects Evening.
                        if(SHIFT.equalsIgnoreCase("morning")){
                            spinner.setSelection(0);
                        }
                        else {
                            spinner.setSelection(1);
                        }
                        // tot is cleared, then Add computes the first total from the loaded
                        // quantities.
                        tot.setText(null);
                        Add();

                    } catch (JSONException e) {
                        Log.e("ERROR", "" + e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ERROR", "" + e.toString());
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed on every path, including parse failures caught above.
                loadingDialog.dismiss();
            }
        }
        LoginAsync la = new LoginAsync();
        la.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Posts the order's update to updateorder.php. The parameters shadow the fields of the same
     * names, and total arrives already converted to text.
     */
    private void senddata(final String orderid,final String SHIFT,final String total){
        class UpdateAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(order_update.this, "Please wait", "Loading...");
            }
            @Override
            public String doInBackground(String... args) {
                List<NameValuePair> params = new ArrayList<>();
                // valueslist is the snapshot taken by the last Add; fields are not re-read here.
                int size=valueslist.size();
                String result = null;
                params.add(new BasicNameValuePair("orderid", orderid));
                params.add(new BasicNameValuePair("shift", SHIFT));
                params.add(new BasicNameValuePair("total", total));
                JSONArray sendarray = new JSONArray();
                for (int i = 0; i < size;i++)
                {
                    JSONObject  jsonNewObj;
                    try {
                        String quantity;
                        quantity=valueslist.get(i);
                        // Blank fields are sent as quantity "0".
                        if (quantity.isEmpty()){
                            quantity= "0";
                        }
                        jsonNewObj = new JSONObject();
                        jsonNewObj.put("itemid", itemidlist.get(i));
                        jsonNewObj.put("quantity", quantity);
                        sendarray.put(jsonNewObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For example, with valueslist ["2", ""] and itemidlist ["11", "12"], Array is
                // [{"itemid":"11","quantity":"2"},{"itemid":"12","quantity":"0"}].
                params.add(new BasicNameValuePair("Array", sendarray.toString()));

                System.setProperty("http.keepAlive", "false");
                InputStream is;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"updateorder.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Unlike loaditem, lines are joined without separators.
                        sb.append(line);
                    }
                    result = sb.toString();
                    Log.d("Response", result);
                    JSONObject jObj;
                    try {
                        // If the body is a JSON object, result becomes its "success" string. If it
                        // is not JSON, result keeps the raw body text. If the request throws an
                        // IOException, result stays null.
                        jObj = new JSONObject(sb.toString());
                        result = jObj.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Response", String.valueOf(result));
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                // Only the success value "1" counts as success. The screen then closes and
                // MainActivity is opened; any other reply, or none, is a failure.
                if ("1".equals(s)) {
                    Toast.makeText(getApplicationContext(), "Order Updated Successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(order_update.this,MainActivity.class);
                    order_update.this.finish();
                    order_update.this.startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
                }
                loadingDialog.dismiss();
            }
        }
        UpdateAsync la = new UpdateAsync();
        la.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Rebuilds valueslist and total from every quantity field, then shows the sum in tot. For
     * example, fields "2", "" and "5" give valueslist ["2", "", "5"] and a total of 7.
     */
    private void Add() {

        strings = new String[allEds.size()];
        total = 0;
        valueslist.clear();
        String text;

        for (int i = 0; i < allEds.size(); i++) {
            try {
                text = allEds.get(i).getText().toString();
                strings[i] = text;
                valueslist.add(strings[i]);

                // Blank text adds nothing. Text that fails to parse is still kept in valueslist,
                // because it is added before the parse, but it is left out of the total.
                if (!strings[i].isEmpty()) {
                    total = total + Integer.parseInt(strings[i]);
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        tot.setText(total + "");

    }
    /**
     * The toolbar's home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads each shift's cut-off time and message from shifttime.php. No dialog is shown, and the
     * Update handler reads the results whenever they have arrived.
     */
    private void Timelimit() {
        class CategoryAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            public String doInBackground(String... args) {
                // The request carries no form parameters.
                List<NameValuePair> params = new ArrayList<>();
                String result = null;
                System.setProperty("http.keepAlive", "false");
                InputStream is;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"shifttime.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);

                    }
                    result = sb.toString();
                    result = result.trim();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return result;
            }
            @Override
            protected void onPostExecute(String result) {
                // On any failure, including a null result, the cut-offs and messages keep their
                // earlier values.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String   S = jsonObject.getString("shift");
                        String time = jsonObject.getString("time");
                        String Msz = jsonObject.getString("message");
                        // The time is read as hours and minutes before the first two colons; for
                        // example "18:30" gives hours 18 and minutes 30.
                        String[] timeParts = time.split(":");
                        int hours = Integer.parseInt(timeParts[0]);
                        int minutes = Integer.parseInt(timeParts[1]);
                        // A shift that is not "morning", in any case, sets the evening values.
                        if(S.equalsIgnoreCase("morning")){
                            HHM=hours;
                            MMM=minutes;
                            timeoutmszmrng =Msz ;
                        }
                        else {
                            HHE=hours;
                            MME=minutes;
                            timeoutmszevenging = Msz;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        CategoryAsync la = new CategoryAsync();
        la.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




}
