/*
 * Runs the main dashboard screen. On creation it reads the saved user name and id, sends a
 * messaging token to the server, and starts two background POST requests whose JSON replies fill a
 * student count label and an order table. It also builds a drawer of groups and child entries;
 * tapping a child opens another screen chosen by its text, and only one group stays expanded at a
 * time. Each request is a local AsyncTask on the thread pool, with network work in doInBackground
 * and all view changes in onPostExecute on the main thread. Logging out clears the stored values
 * and hands off to the session manager.
 */
package com.edu.reward;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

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

import static android.graphics.Typeface.BOLD;

public class MainActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context for the colour lookup in the order table.
     */
    final Context context = this;

    /**
     * Category names and their matching ids, filled only by the category request below, which
     * appends one pair per reply it accepts.
     */
    private ArrayList categoryAL = new ArrayList();
    private ArrayList cidAL = new ArrayList();

    private UserSessionManager session;
    /**
     * Stored user id, sent as storeid by both the registration and the order history requests; it
     * is an empty string when nothing was saved.
     */
    private String userid;
    private TableRow line, Head;
    private String name, routeid;
    private Button search;
    private int counter;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    /**
     * Group titles of the drawer list and, keyed by each title, that group's child entries; the
     * child click handler reads both by position, so they must stay in step with what the adapter
     * shows.
     */
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    /**
     * Group expanded most recently, or -1 before any group has been opened; the expand listener
     * uses it to collapse the previous group.
     */
    private int lastExpandedPosition = -1;
    GPSTracker gps;
    /**
     * studentno is bound in onCreate and gets one line per student value from the dashboard reply;
     * txtLat and txtlong are bound only inside gpstracker.
     */
    TextView txtLat, studentno, mincome, yincome;
    TextView txtlong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // checkLogin runs before any stored value is read; the stored name, id and route id each
        // fall back to an empty string when absent.
        session = new UserSessionManager(getApplicationContext());
        session.checkLogin();

        name = SaveSharedPreference.getUserName(getApplicationContext());
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        TextView storename = (TextView) findViewById(R.id.textView29);
        // With no stored name this shows just "Store:".
        storename.setText("Store:"+name);
        studentno = (TextView) findViewById(R.id.studentno);

        // The token is fetched here on the main thread and posted together with the stored user
        // id.
        String token = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(token,userid);

        // Both requests start in parallel on the thread pool and fill their views later; onCreate
        // does not wait for either of them.
        reg_no();

        history();

        expListView =  findViewById(R.id.lvExp);
        LayoutInflater inflater = getLayoutInflater();
        // The navigation header is inflated without being attached (false) and then added as a
        // list header, so it scrolls together with the groups.
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.nav_header_main, expListView, false);
        expListView.addHeaderView(header);

        // preparing list data
        prepareListData();

        // Requests the CALL_PHONE permission with request code 4; the answer arrives in
        // onRequestPermissionsResult.
        requestlocationPermission();

        // listDataHeader and listDataChild were filled by prepareListData just above; building the
        // adapter before that call would hand it null lists.
        listAdapter = new CustomExpandableListAdapter(this, listDataHeader, listDataChild);


        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Maps a tapped child to a screen by comparing the group title and the child text,
        // ignoring case. For example, group "Fees" with child "Add Fee" starts add_studentfee.
        // When the group matches but its child text does not, the preset intent reopens
        // MainActivity itself. A group matching none of the four titles starts nothing.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                String selected = listDataHeader.get(groupPosition);

                if (selected.equalsIgnoreCase("New Student")) {
                    String selectedd = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    // Default target, replaced only when the child text matches a known entry.
                    Intent rout = new Intent(MainActivity.this, MainActivity.class);
                    if (selectedd.equalsIgnoreCase("New Student")) {
                        rout = new Intent(MainActivity.this, add_student.class);
                    } else if (selectedd.equalsIgnoreCase("Student Search")) {
                        rout = new Intent(MainActivity.this, student_search.class);
                    }
                    startActivity(rout);
                }
                if (selected.equalsIgnoreCase("Fees")) {

                    String selectedd = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    Intent rout = new Intent(MainActivity.this, MainActivity.class);
                    if (selectedd.equalsIgnoreCase("Add Fee")) {
                        rout = new Intent(MainActivity.this, add_studentfee.class);
                    }
                    startActivity(rout);
                }
                if (selected.equalsIgnoreCase("Batches")) {
                    String selectedd = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    Intent rout = new Intent(MainActivity.this, MainActivity.class);
                    if (selectedd.equalsIgnoreCase("Add Batch")) {
                        rout = new Intent(MainActivity.this, batch_add.class);
                    }
                    startActivity(rout);
                }
                if (selected.equalsIgnoreCase("Account")) {
                    String selectedd = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    Intent rout = new Intent(MainActivity.this, MainActivity.class);
                    if (selectedd.equalsIgnoreCase("Change Password")) {
                        rout = new Intent(MainActivity.this, change_pass.class);
                    }
                    startActivity(rout);
                }

                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                // The drawer is closed for every child click, matched or not, and returning true
                // tells the list the click was consumed.
                return true;
            }
        });
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps only one group open. Expanding group 2 while group 1 is open collapses
                // group 1 and stores 2; expanding the same group again collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Posts the token, fixed coordinates and the store id through HttpTask on the thread pool.
     * ""+0.0 yields the text "0.0", so both coordinates are sent as that string. The list starts
     * with capacity 1 but grows to hold all four pairs.
     */
    private void sendRegistrationToServer(String token,String id) {

        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair(getString(R.string.db_field_token), token));
        params.add(new BasicNameValuePair(getString(R.string.db_field_latitude), ""+0.0));
        params.add(new BasicNameValuePair(getString(R.string.db_field_longitude), ""+0.0));
        params.add(new BasicNameValuePair("storeid", id));

        new HttpTask(null, MainActivity.this, getString(R.string.server_url), params, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Back first closes an open drawer; otherwise it finishes the activity and then ends the
     * process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Fetches dashboard figures by posting type=dashboard to api.php on the configured domain,
     * then appends each element's student value to the studentno label.
     */
    private void reg_no() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... strings) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "dashboard"));

                // This is a process-wide system property, so it holds for later connections too,
                // not just this request.
                System.setProperty("http.keepAlive", "false");
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"api.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    // Lines are joined without separators and the text is trimmed; any exception
                    // leaves result null, which onPostExecute filters out.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    is.close();
                    result = sb.toString();

                    result = result.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The reply is parsed only when it mentions "student". For example,
                // [{"student":"12","monthly":"a","yearly":"b"}] appends a new line reading 12 to
                // the label. A missing key throws JSONException and stops the loop at that
                // element, while lines appended earlier stay.
                if (result != null && result.contains("student")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String nreg = jsonObject.getString("student");
                            String monthly = jsonObject.getString("monthly");
                            String yearly = jsonObject.getString("yearly");
                            studentno.append("\n" + nreg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
        // Runs on the thread pool rather than the serial executor, so it does not queue behind the
        // other tasks started in onCreate.
        getDataname g = new getDataname();
        g.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

}

    /**
     * Loads the store's orders by posting storeid to itamorder.php, then rebuilds the table: a
     * bold header row and a thick divider first, then for each order a row with date, order id,
     * amount and a detail button, followed by a thin black divider.
     */
    private void history() {
        class LoginAsync extends AsyncTask<String, Void, String> {
            @Override
            public String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                String result = null;
                nameValuePairs.add(new BasicNameValuePair("storeid", userid));
                System.setProperty("http.keepAlive", "false");
                try {
                    //http post
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"itamorder.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Unlike reg_no, each line keeps a trailing newline and the text is not
                        // trimmed; the raw reply is also logged.
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("my Tag", "" + result);
                return result;

            }


            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                // A null reply, or one without "uname", shows the generic error toast and leaves
                // the table untouched.
                if (result != null && result.contains("uname")) {
                    try {
                        JSONArray jsonArray1 = new JSONArray(result);
                        TableLayout verticalLayout = (TableLayout) findViewById(R.id.table);
                        // Clearing the table first keeps repeated runs from stacking a second copy
                        // of the rows.
                        verticalLayout.removeAllViewsInLayout();
                        TableRow row1 = new TableRow(MainActivity.this);
                        TableRow.LayoutParams layoutParam2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        row1.setLayoutParams(layoutParam2);


                        TextView notificationTV7 = new TextView(MainActivity.this);
                        TextView notificationTV67 = new TextView(MainActivity.this);
                        notificationTV67.setText("Date");
                        notificationTV67.setTypeface(null, BOLD);
                        notificationTV67.setTextColor(Color.BLACK);
                        row1.addView(notificationTV67);

                        notificationTV7.setText("Order id");
                        notificationTV7.setTypeface(null, BOLD);
                        notificationTV7.setTextColor(Color.BLACK);
                        row1.addView(notificationTV7);


                        TextView active3 = new TextView(MainActivity.this);
                        active3.setText("Order Amount");
                        active3.setTypeface(null, BOLD);
                        active3.setTextColor(Color.BLACK);
                        row1.addView(active3);


                        TextView ntid = new TextView(MainActivity.this);
                        ntid.setText("Detail");
                        ntid.setTypeface(null, BOLD);
                        ntid.setTextColor(Color.BLACK);
                        row1.addView(ntid);


                        verticalLayout.addView(row1);

                        View h1 = new View(MainActivity.this);
                        // Divider heights are in pixels: 5 under the header row and 2 under each
                        // order row.
                        h1.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        h1.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
                        verticalLayout.addView(h1);

                        for (int i = 0; i < jsonArray1.length(); i++) {


                            TableRow row2 = new TableRow(MainActivity.this);

                            JSONObject jsonObject = jsonArray1.getJSONObject(i);


                            TextView ino = new TextView(MainActivity.this);
                            ino.setText(jsonObject.getString("Datetime"));
                            ino.setTextColor(Color.BLACK);
                            row2.addView(ino);


                            final TextView orderid = new TextView(MainActivity.this);
                            orderid.setText(String.valueOf(jsonObject.getString("order")));
                            // The order value becomes the view id, so it must parse as an int. For
                            // example, order "57" gives id 57, which the detail button's click
                            // handler reads back later.
                            orderid.setId(Integer.valueOf(jsonObject.getString("order")));
                            orderid.setTextColor(Color.BLACK);
                            row2.addView(orderid);

                            TextView amount = new TextView(MainActivity.this);
                            amount.setText((jsonObject.getString("orderamount")));
                            amount.setTextColor(Color.BLACK);
                            row2.addView(amount);


                            // The button shows only a right-hand drawable and gets the same id as
                            // the order text view.
                            final Button views = new Button(MainActivity.this);
                            views.setPadding(0, 0, 20, 0);
                            views.setWidth(25);
                            views.setHeight(25);

                            views.setBackgroundResource(R.drawable.rounded_two);
                            views.setId(Integer.valueOf(jsonObject.getString("order")));

                            views.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.view, 0);
                            row2.addView(views);

                            verticalLayout.addView(row2);

                            View h11 = new View(MainActivity.this);
                            h11.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                            h11.setBackgroundColor(Color.BLACK);
                            verticalLayout.addView(h11);

                            // The listener captures this iteration's orderid view, so each button
                            // opens Detail for its own order; for id 57 the ORDERID extra is the
                            // string "57".
                            views.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String OrderId = orderid.getId() + "";
                                    String ordid = orderid.getText() + "";
                                    Intent i = new Intent(MainActivity.this, Detail.class);
                                    i.putExtra("ORDERID", OrderId);
                                    startActivity(i);
                                }
                            });

                        }

                    } catch (JSONException e) {
                        // A malformed element ends the loop, but rows already added stay in the
                        // table.
                        Log.e("ERROR", "" + e.toString());
                    }
                } else {
                    // No order data in the response so display error message
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Error ", Toast.LENGTH_LONG).show();
                }
            }
        }
        LoginAsync l = new LoginAsync();
        l.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The logout item removes the three stored values before calling logoutUser, so later reads
     * through SaveSharedPreference return empty strings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.LO) {
            SaveSharedPreference.RemoveUserName(getApplicationContext());
            SaveSharedPreference.RemoveUserid(getApplicationContext());
            SaveSharedPreference.RemoveRouteid(getApplicationContext());
            session.logoutUser();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when fine location access has already been granted.
     */
    private boolean ispremissionAllowed(){
        return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == (PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Asks for CALL_PHONE with request code 4 whether or not a rationale should be shown; the
     * rationale branch does nothing.
     */
    private void requestlocationPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {

            //If the user has denied the permission previously your code will come to this block
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 4);
    }

    /**
     * Code 3 shows a toast when its permission is refused. Code 4 only reads the first result, and
     * the length check skips an empty results array, as happens when the request is cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == 3) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == 4)
        {
            if (grantResults.length>0)
            {
                int callPermission = grantResults[0];
            }
        }
    }

    /**
     * Posts the user id to category.php while a progress dialog is shown. On a reply containing
     * "cateid" it records one category entry and rebuilds the drawer data with prepareDListData.
     */
    private void Category(final String userid) {

        class CategoryAsync extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown on the main thread before the request and dismissed in
                // onPostExecute in every case, including a null reply.
                loadingDialog = ProgressDialog.show(MainActivity.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... arg0) {

                List<NameValuePair> nameValuePairs;
                String result = null;
                try {
                    nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("userid", userid));
                    System.setProperty("http.keepAlive", "false");
                    //http post
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"category.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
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
            protected void onPostExecute(String s) {
                if (s != null && s.contains("cateid")) {

                    //Creating a json array from the json string
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(s);

                        // Only the item at index 1 is read
                        for (int i = 1; i < 2; i++) {


                            //Getting json object
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Only index 1 is read, so a reply with fewer than two elements throws
                            // JSONException and adds nothing. Whatever name and id are parsed, the
                            // pair that gets appended is the fixed "New Order" with id 1.
                            String category = json.getString("category_name");
                            int cateid = json.getInt("cateid");

                            categoryAL.add("New Order");
                            cidAL.add(1);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, as long as the reply contained "cateid".
                    prepareDListData();

                }
                loadingDialog.dismiss();

            }

        }

        CategoryAsync c = new CategoryAsync();
        c.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds four groups, each with a child list keyed by its title. These titles and entries
        // must equal the strings tested in the child click handler; for example, "Batches" with
        // child "Add Batch" opens batch_add.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("New Student");
        listDataHeader.add("Fees");
        listDataHeader.add("Batches");
        listDataHeader.add("Account");

        // Adding child data
        List<String> TABLE = new ArrayList<String>();
        TABLE.add("New Student");
        TABLE.add("Student Search");

        List<String> OLIST = new ArrayList<String>();
        OLIST.add("Add Fee");

        List<String> MYPROFILE = new ArrayList<String>();
        MYPROFILE.add("Add Batch");

        List<String> attendance = new ArrayList<String>();
        attendance.add("Change Password");

        listDataChild.put(listDataHeader.get(0), TABLE); // Header, Child data
        listDataChild.put(listDataHeader.get(1), OLIST);
        listDataChild.put(listDataHeader.get(2), MYPROFILE);
        listDataChild.put(listDataHeader.get(3), attendance);

    }

    /*
     * Preparing the list data
     */
    private void prepareDListData() {
        // Clears and refills the same list objects instead of replacing them, so any holder of
        // these references sees the new contents. Three titles are added, and a group whose child
        // list is empty has no entries to click.
        listDataHeader.clear();
        listDataChild.clear();

        listDataHeader.add("New Student");
        listDataHeader.add("Student Search");
        listDataHeader.add("Account");

        // Adding child data
        List<String> TABLE = new ArrayList<String>();

        List<String> OLIST = new ArrayList<String>();

        List<String> MYPROFILE = new ArrayList<String>();
        MYPROFILE.add("Add Fee");
        MYPROFILE.add("Add Batch");

        List<String> attendance = new ArrayList<String>();
        attendance.add("Change Password");

        listDataChild.put(listDataHeader.get(0), TABLE); // Header, Child data
        listDataChild.put(listDataHeader.get(1), OLIST);
        listDataChild.put(listDataHeader.get(2), MYPROFILE);
        listDataChild.put(listDataHeader.get(3), attendance);

    }

    /**
     * When canGetLocation is true, shows the tracker's coordinates in the lat and longt labels and
     * in a toast; otherwise asks the tracker to show its settings alert.
     */
    private void gpstracker() {
        gps = new GPSTracker(this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            txtLat = (TextView) findViewById(R.id.lat);
            txtlong = (TextView) findViewById(R.id.longt);
            txtLat
                    .setText(latitude + "");
            txtlong
                    .setText(longitude + "");

            Toast.makeText(
                    getApplicationContext(),
                    "Your Location is - \nLat: " + latitude + "\nLong: "
                            + longitude, Toast.LENGTH_LONG).show();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }
}
