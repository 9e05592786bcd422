/*
 * Shows one order: it takes an order id from the launching Intent, starts two background POST
 * requests keyed by that id, and fills header TextViews and a table built in code from the JSON
 * arrays they return. Both requests run at the same time on AsyncTask's thread pool, so their
 * results can come back in either order; each one writes only to its own views. The user name, id
 * and route come from SaveSharedPreference, and the options menu clears them and logs out through
 * the shared UserSessionManager. Helpers for a category request, expandable-list data, a location
 * permission request and a GPS readout share the remaining fields.
 */
package com.edu.reward;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class Detail extends AppCompatActivity {
    /**
     * Filled by reg_no's response. orderno and datetime are replaced with setText, but orderamt,
     * phone, drivername and orderstatus are appended to, so any text they already hold from the
     * layout stays in front.
     */
    TextView orderno, orderamt, phone, drivername, orderstatus, datetime;
    private String name, routeid, userid;
    private TableRow Head;
    private TableRow line;
    /**
     * Order id taken from the "ORDERID" extra; it is sent as the orderid form field in both
     * requests.
     */
    String oid;
    private Button search;
    private UserSessionManager session;
    /**
     * Refers to the activity itself; history uses it for ContextCompat.getColor.
     */
    final Context context = this;
    TextView txtLat;
    TextView txtlong;
    GPSTracker gps;
    private int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // User Session Manager
        session = new UserSessionManager(getApplicationContext());
        // session is kept in a field so the logout menu item calls logoutUser on this same
        // instance.
        session.checkLogin();
        Intent i = getIntent();

        oid = i.getStringExtra("ORDERID");
        // All three are read from stored preferences, but only name is shown on this screen, in
        // the "Store:" label below.
        name = SaveSharedPreference.getUserName(getApplicationContext());
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        orderno = (TextView) findViewById(R.id.ordername);
        phone = (TextView) findViewById(R.id.phone);
        orderamt = (TextView) findViewById(R.id.orderamt);
        drivername = (TextView) findViewById(R.id.drivername);
        orderstatus = (TextView) findViewById(R.id.orderstatus);
        datetime = (TextView) findViewById(R.id.datetime);

        TextView c = (TextView) findViewById(R.id.textView29);
        c.setText("Store:" + name);
        // Both calls return at once; their results are applied later on the main thread in each
        // task's onPostExecute.
        reg_no(oid);
        history(oid);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Posts orderid to the Domain string resource plus "orderdetail.php" and expects a JSON array
     * of objects with the keys order, uname, orderamount, drivername, orderstatus and Datetime.
     */
    private void reg_no(final String id) {

        class getDataname extends AsyncTask<String, Void, String> {
            @Override
            public String doInBackground(String... arg0) {
                // Raises the priority of the pool thread that runs this task.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("orderid", id));
                InputStream is = null;

                // A process-wide system property read by HttpURLConnection, so it affects the
                // whole app and not just this request.
                System.setProperty("http.keepAlive", "false");

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain) + "orderdetail.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // readLine strips line breaks, so the lines are joined with no separator; JSON
                    // parsing does not need them. The 8 is the reader's buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    is.close();
                    result = sb.toString();
                    // Trimmed before returning. On any exception result stays null and the null
                    // return below is skipped by onPostExecute.
                    return result.trim();
                } catch (Exception e)

                {
                    e.printStackTrace();
                }

                return result;
            }


            @Override
            protected void onPostExecute(String result) {

                // The body is parsed only if it contains the text "uname"; any other body, null
                // included, leaves the views unchanged and shows no message.
                if (result != null && result.contains("uname")) {


                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        // Each element overwrites datetime and orderno but appends to the other
                        // four views. With two elements of amount 100 and 200, orderamt reads
                        // "Order Amount: 100Order Amount: 200". The click listener is also
                        // replaced each pass, so the last element's uname is the number that gets
                        // dialled.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            final String odreid = jsonObject.getString("order");
                            final String userphone = jsonObject.getString("uname");
                            final String order = jsonObject.getString("orderamount");
                            final String driver = jsonObject.getString("drivername");
                            final String status = jsonObject.getString("orderstatus");
                            final String date = jsonObject.getString("Datetime");
                            datetime.setText("Date & Time: " + date);
                            orderno.setText("Order Id: " + odreid);
                            orderamt.append("Order Amount: " + order);
                            phone.append("Userphone: " + userphone);
                            drivername.append("Driver: " + driver);
                            orderstatus.append("Order Status :" + status);
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_CALL starts the call directly and needs the
                                    // CALL_PHONE permission granted at run time; startActivity
                                    // throws SecurityException if it is not granted.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + userphone));
                                    startActivity(callIntent);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

        }


        // A new instance of the local task class is made on every call. executeOnExecutor with
        // THREAD_POOL_EXECUTOR lets this task run alongside history instead of waiting its turn on
        // AsyncTask's default serial executor.
        getDataname getreg_no = new getDataname();
        getreg_no.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Set by every item row in history, so the totals row shows the values from the last row. With
     * an empty array they keep their old values, null at first, and setText(null) shows an empty
     * cell.
     */
    String Total_Amount;
    String Total_Qty;

    /**
     * Posts orderid to "orderview.php" and expects an array of objects with the keys item, price,
     * quantity, amount, total_amount and total_quantity.
     */
    private void history(final String orderid) {

        class LoginAsync extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("orderid", orderid));

                String result = null;
                InputStream is = null;
                System.setProperty("http.keepAlive", "false");

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain) + "orderview.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Unlike reg_no, a newline is kept after each line and the result is not
                        // trimmed; JSONArray skips that whitespace when parsing.
                        sb.append(line + "\n");
                    }

                    result = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the request failed, the string concatenation logs the text "null".
                Log.d("my Tag", "" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Only a body containing the text "order" is parsed. Any other body, including
                // null from a failed request, shows the "Error " toast instead.
                if (result != null && result.contains("order")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        TableRow Tr;
                        TableLayout tl = (TableLayout) findViewById(R.id.table);
                        // Clears the table before it is rebuilt, so running this again does not
                        // stack rows. removeAllViewsInLayout does not request a layout itself; the
                        // addView calls that follow do.
                        tl.removeAllViewsInLayout();



                        TextView c = null;
                        TextView amount = null;
                        TextView item = null;
                        TextView batchname = null;

                        // Header row with four bold columns, in the same order as the four cells
                        // of each item row.
                        Tr = new TableRow(Detail.this);
                        Tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        item = new TextView(Detail.this);
                        item.setText("Item");
                        item.setTypeface(null, Typeface.BOLD);
                        item.setTextColor(Color.BLACK);


                        Tr.addView(item);


                        TextView batch = new TextView(Detail.this);
                        batch.setText("Price");
                        batch.setTypeface(null, Typeface.BOLD);
                        batch.setTextColor(Color.BLACK);
                        Tr.addView(batch);

                        TextView course = new TextView(Detail.this);
                        course.setText("Quantity");
                        course.setTypeface(null, Typeface.BOLD);
                        course.setTextColor(Color.BLACK);
                        Tr.addView(course);

                        TextView cg = new TextView(Detail.this);
                        cg.setText("amount");
                        cg.setTypeface(null, Typeface.BOLD);
                        cg.setTextColor(Color.BLACK);
                        Tr.addView(cg);

                        TextView cgdate = new TextView(Detail.this);

                        tl.addView(Tr);
                        // Divider 5 pixels high in colorPrimaryDark under the header; layout sizes
                        // given as plain numbers are in pixels.
                        final View vp = new View(Detail.this);
                        vp.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 5));
                        vp.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        tl.addView(vp);

                        // Each item row is followed by a black divider 2 pixels high. A missing
                        // key makes getString throw JSONException, which stops the loop. The rows
                        // already added stay in place and no totals row is drawn.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Tr = new TableRow(Detail.this);
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Total_Amount = jsonObject.getString("total_amount");
                            Total_Qty = jsonObject.getString("total_quantity");
                            item = new TextView(Detail.this);
                            item.setText(jsonObject.getString("item"));
                            item.setTextColor(Color.BLACK);
                            Tr.addView(item);

                            batchname = new TextView(Detail.this);
                            // The price is shown as the server's text, with no number formatting.
                            batchname.setText(String.valueOf(jsonObject.getString("price")));
                            batchname.setTextColor(Color.BLACK);
                            Tr.addView(batchname);

                            c = new TextView(Detail.this);
                            c.setText(jsonObject.getString("quantity"));
                            c.setTextColor(Color.BLACK);
                            Tr.addView(c);

                            amount = new TextView(Detail.this);

                            amount.setText(jsonObject.getString("amount"));
                            amount.setTextColor(Color.BLACK);
                            Tr.addView(amount);

                            tl.addView(Tr);
                            final View v = new View(Detail.this);
                            v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
                            v.setBackgroundColor(Color.BLACK);
                            tl.addView(v);
                        }
                        // Totals row: the empty second cell keeps quantity and amount lined up
                        // under their headers.
                        Tr = new TableRow(Detail.this);
                        Tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        item = new TextView(Detail.this);
                        item.setText("Total");
                        item.setTypeface(null, Typeface.BOLD);
                        item.setTextColor(Color.BLACK);
                        Tr.addView(item);


                        TextView batch1 = new TextView(Detail.this);
                        batch1.setText("");
                        batch1.setTypeface(null, Typeface.BOLD);
                        batch1.setTextColor(Color.BLACK);
                        Tr.addView(batch1);

                        TextView course1 = new TextView(Detail.this);
                        course1.setText(Total_Qty);
                        course1.setTypeface(null, Typeface.BOLD);
                        course1.setTextColor(Color.BLACK);
                        Tr.addView(course1);

                        TextView cg1 = new TextView(Detail.this);
                        cg1.setText(Total_Amount);
                        cg1.setTypeface(null, Typeface.BOLD);
                        cg1.setTextColor(Color.BLACK);
                        Tr.addView(cg1);

                        tl.addView(Tr);
                        final View vp2 = new View(Detail.this);
                        vp2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 5));
                        vp2.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        tl.addView(vp2);

                    } catch (JSONException e) {
                        // The error is only logged, so the table may be left partly built.
                        Log.e("ERROR", "" + e.toString());
                    }
                } else {


                    Toast.makeText(getApplicationContext(), "Error ", Toast.LENGTH_LONG).show();
                }


            }

        }
        LoginAsync launchNewActivityTask = new LoginAsync();
        launchNewActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Returns whether ACCESS_FINE_LOCATION is currently granted to this activity.
     */
    private boolean ispremissionAllowed() {
        int result = ContextCompat.checkSelfPermission(Detail.this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestlocationPermission() {
        // The rationale branch is empty, so the request below runs whether or not a rationale
        // should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
    }

    /**
     * Request codes 3 and 4 get the same handling: a toast on denial and no action when granted.
     * grantResults can be empty when the request is interrupted, so its length is checked before
     * index 0 is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 3) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(Detail.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }


        }

        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(Detail.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Clears the stored user name, id and route before session.logoutUser, and returns true so
        // the menu event stops here.
        if (id == R.id.LO) {
            /**
             Logout User
             * **/

            SaveSharedPreference.RemoveUserName(getApplicationContext());
            SaveSharedPreference.RemoveUserid(getApplicationContext());
            SaveSharedPreference.RemoveRouteid(getApplicationContext());
            session.logoutUser();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    // ***************************************************************************
    // Retriving Category
    private ArrayList categoryAL = new ArrayList();
    /**
     * Raw-typed parallel lists that Category fills: a label in categoryAL and an id at the same
     * index in cidAL.
     */
    private ArrayList cidAL = new ArrayList();

    /**
     * Posts userid to "category.php". A modal progress dialog is shown in onPreExecute and
     * dismissed at the end of onPostExecute on every path, including a null result.
     */
    private void Category(final String userid) {

        class CategoryAsync extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(Detail.this, "Please wait", "Loading...");

            }

            @Override
            public String doInBackground(String... arg0) {


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userid", userid));

                String result = null;
                InputStream is = null;
                System.setProperty("http.keepAlive", "false");

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain) + "category.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    result = sb.toString();
                    return result.trim();
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(final String result) {
                if (result != null && result.contains("cateid")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Only index 1 is read, so the array needs at least two elements; with
                        // fewer, getJSONObject throws, the exception is caught, and
                        // prepareDListData still runs. The values read into cateneame and id are
                        // not stored; the lists get the fixed pair "New Order" and 1.
                        for (int i = 1; i < 2; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String cateneame = jsonObject.getString("category_name");
                            int id = jsonObject.getInt("cateid");
                            categoryAL.add("New Order");
                            cidAL.add(1);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // prepareDListData clears listDataHeader and listDataChild, so prepareListData
                    // must already have created them.
                    prepareDListData();

                }
                loadingDialog.dismiss();
            }
        }
        CategoryAsync getcategory = new CategoryAsync();
        getcategory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private ExpandableListView expListView;
    private ExpandableListAdapter listAdapter;
    private HashMap<String, List<String>> listDataChild;
    private List<String> listDataHeader;

    /**
     * Creates new header and child collections. Each child list is stored in the map under its
     * header's text, so two identical header texts would share one entry, with the later put
     * winning.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding child data
        listDataHeader.add("New Student");
        listDataHeader.add("Fees");
        listDataHeader.add("Batches");
        listDataHeader.add("Account");

        // Adding child data
        List<String> NewStudent = new ArrayList<String>();
        NewStudent.add("New Student");
        NewStudent.add("Student Search");

        List<String> FeesFee = new ArrayList<String>();
        FeesFee.add("Add Fee");

        List<String> BatchBatch = new ArrayList<String>();
        BatchBatch.add("Add Batch");


        List<String> AccountChange = new ArrayList<String>();
        List<String> AccountEX = new ArrayList<String>();
        AccountChange.add("Change Password");


        listDataChild.put(listDataHeader.get(0), NewStudent); // Header, Child data
        listDataChild.put(listDataHeader.get(1), FeesFee);
        listDataChild.put(listDataHeader.get(2), BatchBatch);
        listDataChild.put(listDataHeader.get(3), AccountChange);


    }

    /**
     * Reuses the existing collections, clearing both first, then links each child list to a header
     * by its position in listDataHeader.
     */
    private void prepareDListData() {
        listDataHeader.clear();
        listDataChild.clear();

        // Adding child data
        listDataHeader.add("New Student");
        listDataHeader.add("Student Search");

        listDataHeader.add("Account");

        // Adding child data
        List<String> NewStudent = new ArrayList<String>();


        List<String> Search = new ArrayList<String>();


        List<String> FeesFee = new ArrayList<String>();
        FeesFee.add("Add Fee");
        FeesFee.add("Add Batch");

        List<String> AccountChange = new ArrayList<String>();
        AccountChange.add("Change Password");


        listDataChild.put(listDataHeader.get(0), NewStudent); // Header, Child data
        listDataChild.put(listDataHeader.get(1), Search); // Header, Child data
        listDataChild.put(listDataHeader.get(2), FeesFee);

        listDataChild.put(listDataHeader.get(3), AccountChange);


    }

    private int lastExpandedPosition = -1;


    // gps tracker

    private void gpstracker() {
        // Each call makes a new GPSTracker and keeps it in the gps field; the lat and longt views
        // are looked up only when a location is available.
        gps = new GPSTracker(Detail.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            txtLat = (TextView) findViewById(R.id.lat);
            txtlong = (TextView) findViewById(R.id.longt);

            // Concatenating with "" gives Java's default text for a double, for example 12.5
            // becomes "12.5".
            txtLat.setText("" + latitude);

            txtlong.setText("" + longitude);
            // \n is for new line
            Toast.makeText(getApplicationContext(), "Your Location is - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }
}
