/*
 * Builds a sales order against a server. onCreate starts parallel fetches from get_data.php for
 * the next order number, quality names, categories and customers; their results fill the lists
 * behind the form's adapters and the name-to-id maps. It also writes one location fix into two
 * text views. Picking a quality loads its sample numbers, and "add to cart" posts one line item to
 * addtokart.php, then draws the returned rows with delete links that call deleteitem, which
 * empties the table and redraws it through loaditemtable. Submit posts the customer id, date,
 * order number, user id, coordinates and an optional picked image to submit_order.php, then may
 * offer to email the order, and the order number held in editorder ties the cart, delete, reload,
 * submit and email requests together. Every request runs as an AsyncTask on the thread pool, reads
 * its reply into one string, and most replies are screened with a substring test before JSON
 * parsing.
 */
package com.edu.reward;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in fields that the tasks' onPostExecute callbacks fill on the main thread and
 * that click handlers read later, so a tap only sees data whose load has already finished.
 */
public class new_order extends AppCompatActivity {

    /**
     * Static so the static DatePickerFragment can write the chosen date into it without a
     * reference to the activity; each onCreate reassigns it, so it holds the field of the instance
     * created last.
     */
    private static EditText DateEdit;
    private String Date;
    private String routeid;
    private String userid;
    private String todaydate;
    /**
     * adapter backs the quality autocomplete over qualityn and custad backs the customer
     * autocomplete over gcustomer; they wrap the lists themselves, so loaders add to a list and
     * then call notifyDataSetChanged.
     */
    ArrayAdapter<String> adapter, custad;
    Button addcart, submit;
    /**
     * editorder holds the order number that sendData, submit, deleteitem's reload and the email
     * prompt all read back from the field.
     */
    EditText orderno, editorder, qty, price, spno;
    private ArrayList<String> valueslist = new ArrayList<String>();
    private ArrayList<String> itemidlist = new ArrayList<String>();
    AutoCompleteTextView qualityname, customer;
    Spinner sampleno, category;
    ImageView addimg;
    ArrayAdapter<String> sampleadp, catead;
    /**
     * Live backing lists of the four adapters made in onCreate; gcategory, gcustomer and qualityn
     * get a "---Select--" entry at index 0 when their load completes, and sample is refilled for
     * each picked quality.
     */
    ArrayList<String> qualityn = new ArrayList<>();
    ArrayList<String> gcategory = new ArrayList<>();
    ArrayList<String> sample = new ArrayList<>();
    ArrayList<String> gcustomer = new ArrayList<>();
    /**
     * Customer ids in the same order as gcustomer, with an empty string at the placeholder's index
     * 0, so index i here belongs to name i there.
     */
    ArrayList<String> gcustomerid = new ArrayList<String>();
    /**
     * Category ids in the same order as gcategory, again with an empty string at index 0 for the
     * placeholder.
     */
    ArrayList<String> qid = new ArrayList<String>();
    /**
     * Maps each loaded quality name to itself; the item-click handler looks up the picked text
     * here before requesting samples.
     */
    HashMap<String, String> qulty = new HashMap<String, String>();
    HashMap<String, String> samplehash = new HashMap<String, String>();
    /**
     * Category name to cid text; sendData turns the spinner's selected name into the id it posts,
     * and the placeholder has no entry.
     */
    HashMap<String, String> catehash = new HashMap<String, String>();
    /**
     * Customer name to cid text; submit needs the typed customer text to match a key exactly.
     */
    HashMap<String, String> custhash = new HashMap<String, String>();
    private String[] strings;
    private String SHIFT;
    /**
     * File path of the picked image, null until a pick succeeds; submit attaches a file part only
     * when it is set.
     */
    private String path1;
    /**
     * Turns the picker's content URI into a file system path for the upload.
     */
    private final FilePath FP = new FilePath();
    private TableRow Headtable;
    private String cateid;
    GPSTracker gps;
    private Calendar c = Calendar.getInstance();
    /**
     * Zero-padded day-month-year, so day 5 of month 3 renders as 05-03-<year>; the date picker
     * later writes the unpadded form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * c and today are captured when the activity object is constructed, and onCreate formats
     * todaydate from the same c.
     */
    private Date today = c.getTime();
    protected boolean gps_enabled, network_enabled;
    protected String latitude, longitude;
    String provider, lat;
    /**
     * submit sends whatever text these two views hold as the latitude and longitude.
     */
    TextView txtLat, txtlong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_add);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The stored user id goes into the cart and submit requests as the userid part.
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        cateid = getIntent().getStringExtra("cateid");
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DateEdit = (EditText) findViewById(R.id.editdate);
        // Today's date pre-fills the date field until the picker replaces it.
        todaydate = sdf.format(c.getTime());
        DateEdit.setText(todaydate);
        editorder = (EditText) findViewById(R.id.editorder);
        spno = (EditText) findViewById(R.id.spno);
        qualityname = (AutoCompleteTextView) findViewById(R.id.qualityname);
        sampleno = (Spinner) findViewById(R.id.sampleno);
        category = (Spinner) findViewById(R.id.category);
        customer = (AutoCompleteTextView) findViewById(R.id.customername);
        qty = (EditText) findViewById(R.id.Qty);
        price = (EditText) findViewById(R.id.Price);
        addcart = (Button) findViewById(R.id.addcart);
        submit = (Button) findViewById(R.id.bsubmit);
        addimg = (ImageView) findViewById(R.id.addimg);
        TableLayout table = (TableLayout) findViewById(R.id.table);
        // Starts the cart table with no rows; sendData adds rows after each cart post and
        // loaditemtable redraws them after a delete.
        table.removeAllViewsInLayout();
        DateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });

        // Adapters are attached before the loaders start below, so every loader's
        // notifyDataSetChanged has an adapter to refresh when its reply arrives.
        adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, qualityn);
        qualityname.setAdapter(adapter);
        sampleadp = new ArrayAdapter<String>(this, R.layout.item_spinner, sample);
        sampleno.setAdapter(sampleadp);
        catead = new ArrayAdapter<String>(this, R.layout.item_spinner, gcategory);
        category.setAdapter(catead);
        custad = new ArrayAdapter<String>(this, R.layout.item_spinner, gcustomer);
        customer.setAdapter(custad);
        // With read access already granted the tap opens the picker with request code 1; otherwise
        // it only asks for the permission with code 3, and after a grant the user has to tap
        // again.
        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = isReadStorageAllowed();

                if (result) {
                    SelectImage(1);
                } else {
                    requestStoragePermission();
                }

            }
        });


        // These four loads run concurrently and may finish in any order; each writes only its own
        // list, adapter, map or field, so the order does not matter. A cart or submit tap before
        // the order number lands posts whatever editorder holds at that moment.
        getorderno();
        getqulalityname();
        getcategory();
        getcustomer();
        // Each cart tap posts the current form values as one line item.
        addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Location is read last, after the form and all loaders are set up.
        gpstracker();

    }

    /**
     * Takes one location fix when the activity starts; nothing else in this class changes the two
     * views, so submit sends the coordinates captured here.
     */
    private void gpstracker() {
        gps = new GPSTracker(this);
        // The coordinate views stay empty when no location can be had.
        txtLat = (TextView) findViewById(R.id.lat);
            // Both views are looked up before the check so that they exist, possibly empty, for
            // submit either way.
            txtlong=(TextView)findViewById(R.id.longt);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            // Concatenating with an empty string turns each double into its decimal text.
            txtLat.setText("" + gps.getLatitude());
            txtlong.setText("" + gps.getLongitude());
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }


    /**
     * Reports only whether read access to external storage is granted right now; it never prompts.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Request code 3 is what onRequestPermissionsResult matches for this storage request.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    }

    /**
     * Request code 4 marks the location request in onRequestPermissionsResult.
     */
    private void requestlocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
    }


    /**
     * Only denials get a response, a toast; a grant does nothing further, so no picker opens by
     * itself. An empty grantResults array, as when the request is interrupted, falls into the
     * denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Opens the system picker for any image type; imgcode comes back as requestCode in
     * onActivityResult, which only acts on 1.
     */
    private void SelectImage(int imgcode) {
        Intent img = new Intent(Intent.ACTION_PICK);

        img.setType("image/*");
        img.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivityForResult(img, imgcode);

    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick under code 1 is handled; a cancelled pick leaves path1 and the
        // preview as they were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // When an Image is picked
                Uri uri = data.getData();
                // A file path is needed because submit builds its upload from a File, while the
                // preview is loaded straight from the URI.
                final String Path = FP.getPath(getApplicationContext(), uri);
                Picasso.with(this).load(uri).into(addimg);
                // If resolving the path throws, the catch skips this assignment and path1 keeps
                // its earlier value, possibly null.
                path1 = Path;

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Posts type=customer to get_data.php and fills gcustomer, gcustomerid and custhash from a
     * JSON array of objects carrying customer_name and cid.
     */
    private void getcustomer() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "customer";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                System.setProperty("http.keepAlive", "false");
                // R.string.Domain is the server base address; each request appends its endpoint
                // name to it.
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    // The form body carries only the type field that selects what get_data.php
                    // returns.
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    // Lines are joined with no separator and the result is trimmed, so a reply
                    // split over several lines still parses as one JSON text.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

                        sb.append(line);
                    }
                    is.close();
                    result = sb.toString();

                    result = result.trim();

                } catch (Exception e) {
                    // Any network or read failure is logged and leaves result null, which
                    // onPostExecute treats as no data.
                    e.printStackTrace();
                }
                return result;
            }

            /**
             * The placeholder goes in first, even when the request failed, so a failed load leaves
             * a list holding only "---Select--".
             */
            @Override
            protected void onPostExecute(String result) {
                //----PARSING JSON DATA----------
                gcustomer.add("---Select--");
                gcustomerid.add("");
                // The substring test screens out replies that are not customer rows; an empty
                // array fails it too and leaves just the placeholder.
                if (result != null && result.contains("cid")) {
                    try {
                        JSONArray jArray = new JSONArray(result);

                        // Extract data from json and store into the lists
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String name = json_data.getString("customer_name");
                            // cid is read as an int and stored as text; a row whose cid is not a
                            // number throws, ending the loop with the customers before it kept.
                            int cid = json_data.getInt("cid");
                            gcustomer.add(name);
                            gcustomerid.add("" + cid);
                            // Two customers with the same name share one key, so the later cid
                            // replaces the earlier in custhash while both names still appear in
                            // the list.
                            custhash.put(name, "" + cid);

                        }
                        // Refreshes the autocomplete suggestions once all rows are in.
                        custad.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Same request and parse as getcustomer, with type=category and category_name, filling
     * gcategory, qid and catehash for the category spinner.
     */
    private void getcategory() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "category";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                //----PARSING JSON DATA----------
                gcategory.add("---Select--");
                // Keeps qid aligned with gcategory by giving the placeholder an empty id at index
                // 0.
                qid.add("");
                // Needs "cid" in the reply before parsing, the same screen as the customer load.
                if (result != null && result.contains("cid")) {
                    try {
                        JSONArray jArray = new JSONArray(result);

                        // Extract data from json and store into the lists
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String name = json_data.getString("category_name");
                            int cid = json_data.getInt("cid");
                            gcategory.add(name);
                            qid.add("" + cid);
                            catehash.put(name, "" + cid);

                        }
                        // The spinner shows the placeholder first, which is also what sendData
                        // sees until a real category is chosen.
                        catead.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads quality names with type=quality_name into qualityn and qulty, and only after a
     * successful load wires the autocomplete's item click to the sample lookup.
     */
    private void getqulalityname() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "quality_name";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                //----PARSING JSON DATA----------
                qualityn.add("---Select--");
                // Without a parsed reply the click listener is never attached, so picking a
                // suggestion then loads no samples.
                if (result != null && result.contains("quality_name")) {
                    try {
                        JSONArray jArray = new JSONArray(result);
                        // Extract data from json and store into the lists
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String name = json_data.getString("quality_name");
                            qualityn.add(name);
                            qulty.put(name, name);
                        }
                        // Picking a suggestion requests samples for the chosen text; for any
                        // loaded quality the map returns the name itself.
                        qualityname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                gesampleno(qulty.get(qualityname.getText().toString()));
                            }
                        });
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests type=orderid and writes the orderid of the first array element into editorder.
     */
    private void getorderno() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "orderid";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                //----PARSING JSON DATA----------
                if (result != null && result.contains("orderid")) {
                    // An empty array makes getJSONObject(0) throw; the catch logs it and the order
                    // field keeps its previous text.
                    try {
                        JSONArray jArray = new JSONArray(result);
                        JSONObject json_data = jArray.getJSONObject(0);
                        String orderid = json_data.getString("orderid");
                        editorder.setText(orderid);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Empties the sample list at once, then shows a blocking progress dialog while the samples for
     * the picked quality are fetched with type=sample.
     */
    private void gesampleno(String text) {
        sample.clear();
        class gesampleno extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(new_order.this, "Please wait", "Geting Sample no. ...");
            }

            @Override
            public String doInBackground(String... arg0) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "sample";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                // The chosen quality name travels as its own form field next to the type.
                nameValuePairs.add(new BasicNameValuePair("quality_name", text));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                // The dialog is dismissed before any check, so it also closes when the request
                // failed.
                loadingDialog.dismiss();
                // A failed request leaves the list empty.
                if (result == null) {
                    return;
                }
                //----PARSING JSON DATA----------
                try {
                    // No substring screen here: a reply that is not a JSON array throws and leaves
                    // the sample list empty, as it was cleared before the request.
                    JSONArray jArray = new JSONArray(result);

                    // Extract data from json and store into the lists
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        String samples = json_data.getString("sample");
                        sample.add(samples);
                        samplehash.put(samples, samples);
                    }
                    // The spinner then shows the samples in reply order, with no placeholder
                    // entry.
                    sampleadp.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        gesampleno runner = new gesampleno();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Shows the picker dialog fragment under the tag "datePicker" in the support fragment manager.
     */
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Being static, it keeps no reference to the activity and reaches the form only through the
     * static DateEdit field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, the same numbering DatePickerDialog takes, so the
            // value is passed through unchanged.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker reports months from 0, so 1 is added: day 5 with month 2 is written as
            // 5-3-<year>, without the zero padding of the dd-MM-yyyy text set in onCreate.
            month = month + 1;
            DateEdit.setText(day + "-" + month + "-" + year);
        }
    }

    /**
     * Posts one cart line as multipart form data to addtokart.php and draws each returned row in
     * the table with a delete link.
     */
    private void sendData() {
        class senddata extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(new_order.this, "Please wait", "Add to cart ...");
            }

            @Override
            public String doInBackground(String... uri) {

                try {

                    System.setProperty("http.keepAlive", "false");
                    MultipartEntity reqEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    HttpResponse response = null;

                    String str_quality = qualityname.getText().toString();
                    // The sample is the spinner's current selection and the category is mapped to
                    // its id through catehash. With no samples loaded, or the category placeholder
                    // selected, a null reaches toString, the catch below returns null and the
                    // error toast shows.
                    String str_sample = sampleno.getSelectedItem().toString();
                    String str_cateid = catehash.get(category.getSelectedItem()).toString();
                    String str_qty = qty.getText().toString();
                    String str_rate = price.getText().toString();
                    String str_sap = spno.getText().toString();
                    String str_orderno = editorder.getText().toString();

                    // Every text part is encoded as UTF-8.
                    Charset chars = Charset.forName("UTF-8");
                    StringBody name1 = new StringBody(str_quality, chars);
                    StringBody sample = new StringBody(str_sample, chars);
                    StringBody cate = new StringBody(str_cateid, chars);
                    StringBody qty = new StringBody(str_qty, chars);
                    StringBody rate = new StringBody(str_rate, chars);
                    StringBody or = new StringBody(str_orderno, chars);
                    StringBody user = new StringBody(userid, chars);
                    StringBody sp = new StringBody(str_sap, chars);

                    // The part names are the field names addtokart.php receives; the order number
                    // goes as "orderid" and the sample-adjacent code field as "sapcode".
                    reqEntity.addPart("name", name1);
                    reqEntity.addPart("sample", sample);
                    reqEntity.addPart("cate", cate);
                    reqEntity.addPart("qty", qty);
                    reqEntity.addPart("rate", rate);
                    reqEntity.addPart("orderid", or);
                    reqEntity.addPart("userid", user);
                    reqEntity.addPart("sapcode", sp);

                    String pathurl = getString(R.string.Domain) + "addtokart.php";
                    HttpPost httppost = new HttpPost(pathurl);
                    httppost.setEntity(reqEntity);
                    HttpClient httpclient = new DefaultHttpClient();
                    response = httpclient.execute(httppost);
                    HttpEntity resEntity = response.getEntity();
                    InputStream is = resEntity.getContent();
                    String line = null;
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    // Reply lines are joined without separators; unlike the get_data.php loaders,
                    // this reply is not trimmed.
                    while ((line = br.readLine()) != null) {

                        sb.append(line);
                        sb.append("");
                    }

                    return sb.toString();

                } catch (Exception e) {
                    // Any failure while building, sending or reading is logged and the task
                    // returns null.
                    e.printStackTrace();
                }

                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                // Dismissed first so the dialog closes whichever branch follows.
                loadingDialog.dismiss();
                // A reply holding cart rows (their "sample" key) is parsed as an array of them;
                // "2", or no reply, shows the error toast, and any other reply shows nothing.
                if (result != null && result.contains("sample")) {
                    Headtable = (TableRow) findViewById(R.id.tablehead);
                    try {
                        JSONArray jarray = new JSONArray(result);
                        TableLayout table = (TableLayout) findViewById(R.id.table);
                        // Each array element becomes one row of sample, qty, rate, total and a
                        // delete link. New rows go after any already in the table, and a
                        // JSONException part-way keeps the rows added before it.
                        for (int i = 0; i < jarray.length(); i++) {

                            TableRow row = new TableRow(new_order.this);
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(lp);
                            JSONObject json_data2 = jarray.getJSONObject(i);

                            TextView txt1 = new TextView(new_order.this);
                            txt1.setText(json_data2.getString("sample"));
                            txt1.setPadding(30, 10, 0, 20);
                            txt1.setTextColor(Color.BLACK);
                            txt1.setTextSize(15);
                            row.addView(txt1);
                            TextView txtqty = new TextView(new_order.this);
                            txtqty.setPadding(20, 10, 0, 20);
                            txtqty.setTextSize(15);
                            txtqty.setText(json_data2.getString("qty"));
                            txtqty.setTextColor(Color.BLACK);
                            row.addView(txtqty);

                            TextView txtprice = new TextView(new_order.this);
                            txtprice.setPadding(30, 10, 0, 20);
                            txtprice.setTextSize(15);
                            txtprice.setText(json_data2.getString("rate"));
                            txtprice.setTextColor(Color.BLACK);
                            row.addView(txtprice);

                            TextView total = new TextView(new_order.this);
                            total.setPadding(40, 10, 0, 20);
                            total.setTextSize(15);
                            total.setText(json_data2.getString("total"));
                            total.setTextColor(Color.BLACK);
                            row.addView(total);

                            final TextView delete = new TextView(new_order.this);
                            delete.setPadding(40, 10, 0, 20);
                            delete.setTextSize(15);
                            delete.setText("delete");
                            // The delete link's view id carries the server's orderitemid, so the
                            // click handler gets it back with getId and needs no separate map.
                            delete.setId(json_data2.getInt("orderitemid"));
                            delete.setTextColor(Color.BLACK);
                            row.addView(delete);

                            table.addView(row);

                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The order number is read when the link is clicked, not when
                                    // the row was drawn.
                                    String id = "" + delete.getId();
                                    String orderid = editorder.getText().toString();
                                    deleteitem(id, orderid);

                                }
                            });


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result == null || result.contains("2")) {
                    Toast.makeText(new_order.this, "error", Toast.LENGTH_LONG).show();
                }
            }


        }
        senddata updateservice = new senddata();
        updateservice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the order header with an optional image as multipart form data to submit_order.php,
     * then reacts to the reply text.
     */
    private void submit() {
        class senddata extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(new_order.this, "Please wait", "Submit ...");
            }

            @Override
            public String doInBackground(String... uri) {

                try {

                    FileBody bin;
                    try {
                        // No picked image leaves bin null, and a failure building the file part is
                        // treated the same way.
                        if (path1 != null) {
                            File file = new File(path1);
                            bin = new FileBody(file);
                        } else {
                            bin = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        bin = null;
                    }

                    System.setProperty("http.keepAlive", "false");
                    MultipartEntity reqEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    HttpResponse response = null;

                    // The customer text must exactly match a name loaded into custhash. Any other
                    // text, including the placeholder, gives null, toString throws, and the outer
                    // catch returns null so the error toast shows.
                    String str_custid = custhash.get(customer.getText().toString()).toString();
                    // The date goes as shown, either the padded dd-MM-yyyy from onCreate or the
                    // picker's unpadded form.
                    String str_date = DateEdit.getText().toString();
                    String str_orderno = editorder.getText().toString();
                    // Whatever text these two views hold is sent as the coordinates; they are
                    // empty when gpstracker could get no location.
                    String lat = txtLat.getText().toString();
                    // A view that got no location still yields an empty string, not null, so the
                    // StringBody below can be built.
                    String lon = txtlong.getText().toString();

                    Charset chars = Charset.forName("UTF-8");
                    StringBody name1 = new StringBody(str_custid, chars);
                    StringBody sdate = new StringBody(str_date, chars);
                    StringBody or = new StringBody(str_orderno, chars);
                    StringBody user = new StringBody(userid, chars);
                    StringBody latit = new StringBody(lat, chars);
                    StringBody longi = new StringBody(lon, chars);


                    reqEntity.addPart("customer", name1);
                    reqEntity.addPart("date", sdate);
                    reqEntity.addPart("orderno", or);
                    reqEntity.addPart("userid", user);
                    reqEntity.addPart("lat", latit);
                    reqEntity.addPart("long", longi);
                    // The image part has its own try, so an exception while adding it is logged
                    // and the request still goes out with the text parts.
                    try {
                        reqEntity.addPart("imageorder", bin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String pathurl = getString(R.string.Domain) + "submit_order.php";
                    HttpPost httppost = new HttpPost(pathurl);
                    httppost.setEntity(reqEntity);
                    HttpClient httpclient = new DefaultHttpClient();
                    response = httpclient.execute(httppost);
                    HttpEntity resEntity = response.getEntity();
                    InputStream is = resEntity.getContent();
                    String line = null;
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = br.readLine()) != null) {

                        sb.append(line);
                        sb.append("");
                    }

                    // The raw joined reply goes to onPostExecute, where it is tested for "1" and
                    // "2".
                    return sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                // Dismissed first so the dialog closes on every outcome.
                loadingDialog.dismiss();
                // "1" anywhere means the order was placed, "2" without "1", or no reply, shows an
                // error, and anything else shows nothing.
                if (result != null && result.contains("1")) {
                    Toast.makeText(new_order.this, "Order Placed", Toast.LENGTH_LONG).show();
                    // The order number is read from the field again and handed to the email
                    // prompt.
                    final String orderno = editorder.getText().toString();
                    alertdailg(orderno);


                } else if (result == null || result.contains("2")) {
                    Toast.makeText(new_order.this, "error", Toast.LENGTH_LONG).show();
                }
            }


        }
        senddata updateservice = new senddata();
        updateservice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks get_data.php to delete one order line by its orderitemid and, on success, redraws the
     * whole order's table.
     */
    private void deleteitem(final String id, final String orderno) {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "delete";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                // id is the orderitemid that the row's delete link carried as its view id.
                nameValuePairs.add(new BasicNameValuePair("orderitemid", id));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                // Only a reply containing "1" counts as success; anything else, null included,
                // shows "Some Error" and leaves the table untouched.
                if (result != null && result.contains("1")) {
                    Toast.makeText(getApplicationContext(), "Value Deleted", Toast.LENGTH_LONG).show();
                    // After a delete, the table is emptied and the rows for the whole order are
                    // fetched again.
                    ((TableLayout) findViewById(R.id.table)).removeAllViews();
                    // The redraw is asynchronous, so the table stays empty until that reply
                    // arrives.
                    loaditemtable(orderno);

                } else {
                    Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_LONG).show();
                }

            }
        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches every line of orderno from view_order_history.php with type=orderno and adds one row
     * per line; the caller empties the table first.
     */
    private void loaditemtable(final String orderno) {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "orderno";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("orderno", orderno));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "view_order_history.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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

            /**
             * "itemid" is found inside the "orderitemid" key that every drawn row needs. Rows here
             * use the keys sampleno and price, where the add-to-cart reply uses sample and rate.
             */
            @Override
            protected void onPostExecute(String result) {
                //----PARSING JSON DATA----------
                if (result != null && result.contains("itemid")) {
                    try {
                        JSONArray jarray = new JSONArray(result);
                        TableLayout table = (TableLayout) findViewById(R.id.table);
                        for (int i = 0; i < jarray.length(); i++) {
                            TableRow row = new TableRow(new_order.this);
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(lp);
                            JSONObject json_data2 = jarray.getJSONObject(i);

                            TextView txt1 = new TextView(new_order.this);
                            txt1.setText(json_data2.getString("sampleno"));
                            txt1.setPadding(30, 10, 0, 20);
                            txt1.setTextColor(Color.BLACK);
                            txt1.setTextSize(15);
                            row.addView(txt1);
                            TextView txtqty = new TextView(new_order.this);
                            txtqty.setPadding(20, 10, 0, 20);
                            txtqty.setTextSize(15);
                            txtqty.setText(json_data2.getString("qty"));
                            txtqty.setTextColor(Color.BLACK);
                            row.addView(txtqty);


                            TextView txtprice = new TextView(new_order.this);
                            txtprice.setPadding(30, 10, 0, 20);
                            txtprice.setTextSize(15);
                            txtprice.setText(json_data2.getString("price"));
                            txtprice.setTextColor(Color.BLACK);
                            row.addView(txtprice);


                            TextView total = new TextView(new_order.this);
                            total.setPadding(40, 10, 0, 20);
                            total.setTextSize(15);
                            total.setText(json_data2.getString("total"));
                            total.setTextColor(Color.BLACK);
                            row.addView(total);


                            final TextView delete = new TextView(new_order.this);
                            delete.setPadding(40, 10, 0, 20);
                            delete.setTextSize(15);
                            delete.setText("delete");
                            // As in sendData, the orderitemid is stored as the view id for the
                            // delete handler.
                            delete.setId(json_data2.getInt("orderitemid"));
                            delete.setTextColor(Color.BLACK);
                            row.addView(delete);

                            table.addView(row);

                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String id = "" + delete.getId();
                                    // Uses the orderno captured when this table load began, not
                                    // the current field text.
                                    deleteitem(id, orderno);

                                }
                            });


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }
        getDataname runner = new getDataname();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks get_data.php with type=sendemail to mail the order; a reply containing "1" shows a
     * toast and closes the activity, and any other reply leaves it open with no message.
     */
    private void sendemail(final String orderno) {
        class gesampleno extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                HttpClient httpclient;
                List<NameValuePair> nameValuePairs;
                HttpPost httppost;
                String type = "sendemail";

                httpclient = new DefaultHttpClient();
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("orderno", orderno));
                System.setProperty("http.keepAlive", "false");
                String url = getString(R.string.Domain) + "get_data.php";
                String result = null;
                //  http post
                try {
                    httppost = new HttpPost(url);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity rs_entity = response.getEntity();
                    InputStream is = rs_entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = br.readLine()) != null) {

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
                if (result != null && result.contains("1")) {
                    Toast.makeText(new_order.this, "Mail send successfully", Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }
        gesampleno runner = new gesampleno();
        runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * After a placed order, YES starts the email request, and the activity then closes only when
     * the mail reply reports success. NO cancels the dialog and closes the activity at once, while
     * dismissing the dialog with back leaves the activity open.
     */
    public void alertdailg(final String text) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Confirm ...");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want Email")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sendemail(text);

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow, enabled in onCreate, acts as the back button; every other item
        // goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
