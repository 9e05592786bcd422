/*
 * Edits an existing order whose number arrives in the ORDERID intent extra. On start it fills the
 * quality, category and customer suggestion lists from get_data.php, loads the order's customer
 * and date plus its item rows, and reads a location fix into two text views. Picking a quality
 * fetches that quality's sample numbers into the spinner. The add button posts the current item
 * fields to addtokart.php and appends the returned rows, each delete label posts a removal and
 * reloads the table, and Update posts the header fields with an optional picked image to
 * submit_order.php. Every request runs as an AsyncTask on the shared thread pool, so replies can
 * land in any order and each one updates the views and lists only in its onPostExecute.
 */
package com.edu.reward;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
 * The lists and maps below are shared between the loader tasks, which fill them on the UI thread
 * in onPostExecute, and the adapters and submit tasks, which read them. Each request class is
 * declared inside the method that starts it, so the methods can be called again to start a fresh
 * task.
 */
public class new_order_update extends AppCompatActivity {

    /**
     * Static so the static DatePickerFragment can write the chosen date into it. It points at the
     * date field of whichever instance of this screen last ran onCreate.
     */
    private static EditText DateEdit;
    EditText orderno,price,qty,editorder;
    ImageView addimg;
    Button addcart,submit;
    Spinner sampleno;
    /**
     * Each adapter wraps one of the ArrayLists below directly, so a loader adds to the list (or
     * through the adapter) and then calls notifyDataSetChanged for the dropdown to show the new
     * entries.
     */
    ArrayAdapter<String> adapter,catead,sampleadp,custad;
    AutoCompleteTextView category,qualityname,customer;
    TextView editcid;

    /**
     * userid and routeid are read from SaveSharedPreference in onCreate; userid is sent as a form
     * part by both sendData and submit.
     */
    private String userid,routeid,cateid;
    private TableRow Headtable;
    private String SHIFT,Date,orderid;
    private String[] strings;
    private ArrayList<String>valueslist=new ArrayList<>();
    private ArrayList<String>itemidlist=new ArrayList<>();

    String provider;
    protected String latitude,longitude;
    protected boolean gps_enabled,network_enabled;
    /**
     * File path of the image picked in the gallery, null until a pick succeeds; submit builds the
     * upload part from it only when it is non-null.
     */
    private String path1;
    GPSTracker gps;
    private String todaydate;
    TextView txtLat,txtlong;
    String lat;
    /**
     * qualityn backs adapter, gcategory backs catead, sample backs sampleadp and gcustomer backs
     * custad; gcustomerid and qid hold ids in the same order as gcustomer and gcategory.
     */
    ArrayList<String>qualityn=new ArrayList<>();
    ArrayList<String>gcategory=new ArrayList<>();
    ArrayList<String>sample=new ArrayList<>();
    ArrayList<String>gcustomer=new ArrayList<>();
    ArrayList<String>gcustomerid=new ArrayList<>();
    ArrayList<String>qid=new ArrayList<>();

    /**
     * Maps from displayed text to the value sent to the server. qulty and samplehash map each name
     * to itself, catehash maps a category name to its id and custhash a customer name to its id; a
     * repeated name keeps the id of its last occurrence.
     */
    HashMap<String,String>qulty=new HashMap<>();
    HashMap<String,String>samplehash=new HashMap<>();
    HashMap<String,String>catehash=new HashMap<>();
    HashMap<String,String>custhash=new HashMap<>();

    /**
     * Turns the Uri returned by the image picker into a file path; onActivityResult keeps that
     * path in path1 for the upload.
     */
    private final FilePath FP = new FilePath();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_orders);
        // Keeps the soft keyboard closed when the screen opens, even though the date field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userid= SaveSharedPreference.getUserid(getApplicationContext());
        routeid= SaveSharedPreference.getRouteid(getApplicationContext());
        // Order identity comes from the intent: cateid here and ORDERID further down.
        cateid=getIntent().getStringExtra("cateid");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DateEdit=findViewById(R.id.editdate);
        editorder=findViewById(R.id.editorder);
        qualityname=findViewById(R.id.qualityname);
        sampleno=findViewById(R.id.sampleno);
        category=findViewById(R.id.category);
        editcid=findViewById(R.id.editcid);
        customer=findViewById(R.id.customername);
        qty=findViewById(R.id.Qty);
        price=findViewById(R.id.Price);
        addcart=findViewById(R.id.addcart);
        submit=findViewById(R.id.bsubmit);
        // The layout's submit button is relabelled, and its click handler below sends to
        // submit_order.php.
        submit.setText("Update");

        addimg=findViewById(R.id.addimg);
        final TableLayout tableLayout=findViewById(R.id.table);
        // Starts from an empty table; loaditemtable and sendData only append rows, so anything
        // left here would stay above them.
        tableLayout.removeAllViewsInLayout();


        // The date is chosen through a picker dialog rather than typed; the fragment writes the
        // result back into DateEdit.
        DateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });


        // The lists are still empty here; each adapter is attached first so the loaders started
        // below can fill the lists and refresh it when their replies arrive.
        adapter=new ArrayAdapter<String>(this,R.layout.item_spinner,qualityn);
        qualityname.setAdapter(adapter);

        sampleadp=new ArrayAdapter<String>(this,R.layout.item_spinner,sample);
        sampleno.setAdapter(sampleadp);

        catead=new ArrayAdapter<String>(this,R.layout.item_spinner,gcategory);
        category.setAdapter(catead);

        custad=new ArrayAdapter<String>(this,R.layout.item_spinner,gcustomer);
        customer.setAdapter(custad);


        // Opens the gallery only when read access is already granted. Otherwise it asks for
        // permission with request code 3, and the user has to tap the image again after granting
        // because the permission callback does not start the pick.
        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//implicit intent to go to photos
                if (isReadStorageAllowed()) {
                    SelectImage(1);

                } else
                {
                    requestStoragePermission();
                }
            }
        });
        // These three loaders run at once on the thread pool and fill their suggestion lists
        // independently, in whatever order the replies come back.
        getqulalityname();
        getcategory();

        getcustomer();

        // The same order number drives the header load, the item table load, and the order field
        // whose text sendData and submit send to the server.
        orderid=getIntent().getStringExtra("ORDERID");
        loaditem(orderid

        );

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

        // editorder holds the order number that both the add and update requests read back as
        // their orderno or orderid part.
        editorder.setText(orderid);



        // The location is read once when the screen opens; submit sends whatever text the two
        // coordinate views hold at that moment.
        gpstracker();

        loaditemtable(orderid);
    }

    /**
     * Finds the coordinate views and fills them from a new GPSTracker. When canGetLocation returns
     * false the views keep their layout text and the tracker's settings alert is shown instead.
     */
    private void gpstracker()
    {
        gps = new GPSTracker(this);

            txtLat = (TextView) findViewById(R.id.lat);

            txtlong = (TextView) findViewById(R.id.longt);

        // check if GPS enabled
        if(gps.canGetLocation()){
            // Concatenating with an empty string turns the double coordinate into its text form,
            // which submit later sends unchanged.
            txtLat.setText("" + gps.getLatitude());
            txtlong.setText("" + gps.getLongitude());
        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }


    }


    /**
     * Reports whether READ_EXTERNAL_STORAGE is currently granted; the image click handler uses it
     * to choose between picking and asking.
     */
    private boolean isReadStorageAllowed()
    {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission()
    {
        // Asks for READ_EXTERNAL_STORAGE with request code 3, the code matched by the first branch
        // of onRequestPermissionsResult.
        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    }
    //location permission
    private void requestlocationPermission()
    {
        // Asks for ACCESS_FINE_LOCATION with request code 4, the code matched by the second branch
        // of onRequestPermissionsResult.
        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
    }
    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == 3) {

            //Displaying a toast if permission is not granted
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // An empty grantResults array, as when the request is cancelled, is treated the
                // same as a denial; a grant shows nothing at all.
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }

        }

        // Same check for the location request; a grant again has no visible effect here.
        if (requestCode == 4) {

            //Displaying a toast if permission is not granted
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Starts the system picker for any image type; the request code given here comes back to
     * onActivityResult, which only acts on code 1.
     */
    private void SelectImage(int requestcode) {
        //Create an Intent with action as ACTION_PICK
        Intent intent=new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        // Asks that the picker activity be cleared from the task if the task is later reset from
        // the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Launching the Intent
        startActivityForResult(intent,requestcode);

    }

    /**
     * Handles only a successful result for request code 1: the picked image is shown in addimg and
     * its file path is stored for submit.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled pick, leaves both the image view and path1
        // unchanged.
        if (requestCode == 1)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();

                    // The path is resolved before anything else, so if getPath throws, the catch
                    // skips both the preview and the assignment and any earlier pick stays in
                    // place.
                    String filepath = FP.getPath(getApplicationContext(), data.getData());

                    // Picasso loads the preview from the content Uri, while the upload later uses
                    // the file path in path1.
                    Picasso.with(this).load(selectedImage).into(addimg);
                    path1=filepath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }


    /**
     * Loads the order header by posting type=order_id and the order number to get_data.php. The
     * reply is expected to be a JSON array of objects with cid, cname and date keys, which fill
     * the hidden customer id, the customer field and the date field.
     */
    private void loaditem(final String orderid) {
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                // Raises the priority of the pool thread running this task for as long as that
                // thread runs.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","order_id"));
                nameValuePairs.add(new BasicNameValuePair("orderno",orderid));


                // Sets a process-wide system property; every task in this class sets it to the
                // same value before its request.
                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // The 8-character reader buffer only affects read chunking. Lines are appended
                    // with no separator, so any newlines in the reply are dropped before parsing.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    // Trimmed on success; if any step throws, result is still null and
                    // onPostExecute skips the update.
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // Only a reply containing the text cid is parsed. Anything else, including a null
                // from a failed request, leaves the header fields as they were.
                if (s != null && s.contains("cid")) {
                    try {
                        JSONArray jsonarr =new JSONArray(s);
                        for(int i = 0 ; i < jsonarr.length() ; i++) {
                            JSONObject  jsonobj = jsonarr.getJSONObject(i);
                            String cid = jsonobj.getString("cid");
                            // The id shown in editcid is the fallback submit uses when the
                            // customer field's text is not a name in custhash.
                            editcid.setText(""+cid);
                            customer.setText(jsonobj.getString("cname"));
                            // Each array element overwrites the same three fields, so with several
                            // elements the last one's values remain.
                            DateEdit.setText(jsonobj.getString("date"));


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }




            }

        }
        getDataname getDataname = new getDataname();
        // Runs on the thread pool executor, so it can overlap the other loaders started in
        // onCreate.
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

    /**
     * Loads the saved items of this order by posting type=orderno and the order number to
     * view_order_history.php, then appends one table row per item.
     */
    private void loaditemtable(final String orderid) {
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                // Same priority raise as in the other request tasks.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","orderno"));
                // The order number passed in is kept by the task and also captured by each delete
                // listener, so deleting can reload this same order.
                nameValuePairs.add(new BasicNameValuePair("orderno",orderid));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"view_order_history.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // Parses only when the reply mentions itemid. Each item becomes one row with
                // sample number, quantity, price, total and a delete label, added to the table
                // below any rows already there.
                if (s != null && s.contains("itemid")) {

                    // Assigned the header row of the table; the rows below are added to the
                    // separate table with id table.
                    Headtable = findViewById(R.id.tablehead);



                    try {
                        // A reply that mentions itemid but is not a JSON array throws here, and
                        // the catch leaves the table without new rows.
                        JSONArray jsonarr =new JSONArray(s);
                        final TableLayout tableLayout=findViewById(R.id.table);

                        for(int i = 0 ; i < jsonarr.length() ; i++) {
                            // Each item gets a full-width row; the views inside are created in
                            // column order: sample, quantity, price, total, then the delete label.
                            final TableRow tableRow = new TableRow(new_order_update.this);
                            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


                            final JSONObject jsonobj = jsonarr.getJSONObject(i);

                            final TextView qname = new TextView(new_order_update.this);
                            qname.setText(jsonobj.getString("sampleno"));
                            qname.setPadding(30, 10, 0, 20);
                            qname.setTextColor(Color.parseColor("#000000"));
                            qname.setTextSize(15);
                            tableRow.addView(qname);

                            final TextView edit_text2 = new TextView(new_order_update.this);
                            edit_text2.setPadding(20, 10, 0, 20);
                            edit_text2.setTextSize(15);
                            edit_text2.setText(jsonobj.getString("qty"));
                            edit_text2.setTextColor(Color.parseColor("#000000"));
                            tableRow.addView(edit_text2);



                            final TextView edit_text3 = new TextView(new_order_update.this);
                            edit_text3.setPadding(30, 10, 0, 20);
                            edit_text3.setTextSize(15);
                            edit_text3.setText(jsonobj.getString("price"));
                            edit_text3.setTextColor(Color.parseColor("#000000"));
                            tableRow.addView(edit_text3);



                            final TextView edit_text4 = new TextView(new_order_update.this);
                            edit_text4.setPadding(40, 10, 0, 20);
                            edit_text4.setTextSize(15);
                            edit_text4.setText(jsonobj.getString("total"));
                            edit_text4.setTextColor(Color.parseColor("#000000"));
                            tableRow.addView(edit_text4);


                            final TextView edit_text5 = new TextView(new_order_update.this);
                            edit_text5.setPadding(40, 10, 0, 20);
                            edit_text5.setTextSize(15);
                            edit_text5.setText("delete");
                            // The item's orderitemid becomes the view id of the delete label so
                            // its click listener can read it back; an orderitemid of 57, say,
                            // gives id 57 and sends "57". A missing or non-integer value throws
                            // JSONException, which ends the loop, while rows already added stay in
                            // the table.
                            edit_text5.setId(jsonobj.getInt("orderitemid"));
                            edit_text5.setTextColor(Color.parseColor("#000000"));
                            tableRow.addView(edit_text5);
                            tableLayout.addView(tableRow);

                            // The listener reads the id from the label itself, so each row deletes
                            // its own item even though all rows share this loop's code.
                            edit_text5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String orderitemid = ""+edit_text5.getId();

                                    // Passing orderid along lets deleteitem reload the table for
                                    // the same order once the server confirms.
                                    deleteitem(orderitemid,orderid);
                                }
                            });


                        }

                    } catch (JSONException e) {
                        // A parse error in one element stops the loop, so rows from earlier
                        // elements remain and later ones are not shown.
                        e.printStackTrace();

                    }
                }




            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

    /**
     * Deletes one order item by posting type=delete and its orderitemid to get_data.php; on
     * success the table is rebuilt for the order passed in.
     */
    private void deleteitem(final String vid, final String orderid) {
        class getDataname extends AsyncTask<String,Void,String> {
            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","delete"));
                // vid is the delete label's view id in text form, which is the item's orderitemid.
                nameValuePairs.add(new BasicNameValuePair("orderitemid",vid));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // Any reply containing the character 1 counts as success. It then empties the
                // table and requests the item list for this order again.
                if(s != null && s.contains("1")){
                    // Success is shown to the user before the table is cleared and refetched, so
                    // the rows briefly disappear until loaditemtable's reply arrives.
                    Toast.makeText(getApplicationContext(),"Value Deleted",Toast.LENGTH_LONG).show();
                    ((TableLayout) findViewById(R.id.table)).removeAllViews();
                    loaditemtable(orderid);
                }
                else{
                    // On failure the table is left untouched, so the row whose delete was tapped
                    // is still shown.
                    Toast.makeText(getApplicationContext(),"Some Error",Toast.LENGTH_LONG).show();

                }

            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

    /**
     * Loads all customers by posting type=customer to get_data.php. The reply is parsed only when
     * it contains cid, and each element's customer_name and integer cid fill the customer
     * suggestions and custhash.
     */
    private void getcustomer() {
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","customer"));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // A null reply or one without cid leaves the customer list empty; a typed name
                // then finds no id in custhash, and submit falls back to editcid.
                if (s != null && s.contains("cid")) {
                    try {
                        JSONArray jsonarr =new JSONArray(s);
                        for(int i = 0 ; i < jsonarr.length() ; i++) {
                            JSONObject  jsonobj = jsonarr.getJSONObject(i);
                            String cname = jsonobj.getString("customer_name");
                            // getInt throws on a cid that is not an integer, which ends the loop
                            // and leaves the customers read so far.
                            int cid = jsonobj.getInt("cid");

                            // Names go in through custad, which also reaches the list it filters
                            // once the field has filtered. custhash maps each name to its id, and
                            // when names repeat the last id wins.
                            custad.add(cname);
                            // gcustomerid grows in step with the names added above, so index i in
                            // both lists refers to the same customer.
                            gcustomerid.add(""+cid);

                            custhash.put(cname,""+cid);
                            
                        }
                        // Refreshes the customer dropdown once the whole batch has been added.
                        custad.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }




            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }



    /**
     * Loads categories by posting type=category to get_data.php. Each element's category_name and
     * integer cid fill the category suggestions, qid and catehash, which sendData uses to turn the
     * typed category into its id.
     */
    private void getcategory() {
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","category"));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // Like the customer reply, the category reply is recognised by the text cid; any
                // other reply leaves the list empty.
                if (s != null && s.contains("cid")) {
                    try {
                        JSONArray jsonarr =new JSONArray(s);
                        for(int i = 0 ; i < jsonarr.length() ; i++) {
                            JSONObject  jsonobj = jsonarr.getJSONObject(i);
                            String catename = jsonobj.getString("category_name");
                            int cid = jsonobj.getInt("cid");

                            // Names go straight into the list that catead wraps, so the
                            // notifyDataSetChanged after the loop is what makes them appear.
                            gcategory.add(catename);
                            qid.add(""+cid);

                            // sendData looks up the category field's exact text here. A name typed
                            // without picking from the list has no entry, and the add request then
                            // fails.
                            catehash.put(catename,""+cid);


                        }
                        // One refresh after the whole batch rather than one per element.
                        catead.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }




            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

//    qualityname

    private void getqulalityname() {
        // Loads quality names by posting type=quality_name to get_data.php. Only after a
        // successful reply does the quality field get its click listener, which fetches sample
        // numbers for the picked quality.
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","quality_name"));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {

                // The reply must contain the key name itself; otherwise nothing is added and no
                // item click listener is set.
                if (s != null && s.contains("quality_name")) {
                    try {
                        JSONArray jsonarr =new JSONArray(s);
                        for(int i = 0 ; i < jsonarr.length() ; i++) {
                            JSONObject  jsonobj = jsonarr.getJSONObject(i);
                            String quality = jsonobj.getString("quality_name");
                            qualityn.add(quality);
                            // Maps each quality to itself so the click handler can check that the
                            // field's text is a known quality.
                            qulty.put(quality,quality);
                        }
                        qualityname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Reads the field's text after the selection rather than the
                                // adapter item at position, so the text the dropdown wrote into
                                // the field is what gets looked up.
                                String chosen =qualityname.getText().toString();
                                String a =qulty.get(chosen);
                                // Sample numbers are requested for the looked-up quality; text not
                                // in qulty gives null here.
                                gesampleno(a);
                            }
                        });
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {


                        e.printStackTrace();

                    }
                    // Also runs after a parse error, so qualities added before the failing element
                    // still appear in the dropdown.
                    adapter.notifyDataSetChanged();
                }




            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

    /**
     * Requests an order number by posting type=orderid to get_data.php and writes the first array
     * element's orderid into the order field.
     */
    private void getorderno() {
        class getDataname extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","orderid"));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {


                if (s != null && s.contains("orderid")) {
                    try {
                        JSONArray jsonarr =new JSONArray(s);


                       // Only element 0 is read; an empty array makes getJSONObject(0) throw, and
                       // the catch leaves the order field unchanged.
                       JSONObject  jsonobj = jsonarr.getJSONObject(0);
                            String neworderid = jsonobj.getString("orderid");

                            editorder.setText(neworderid);





                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }




            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function
    }

    //    sampleno

    private void gesampleno(final String qualityname) {
        // Old samples are removed before the request, so the reply for the newly chosen quality
        // replaces the spinner's list instead of adding to it.
        sample.clear();

        // Posts type=sample with the chosen quality name to get_data.php; the reply's sample
        // values become the spinner entries.
        class gesampleno extends AsyncTask<String,Void,String> {

            @Override
            public String doInBackground(String... params) {

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;



                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("type","sample"));
                nameValuePairs.add(new BasicNameValuePair("quality_name",qualityname));


                System.setProperty("http.keepAlive", "false");
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"get_data.php");



                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    inputStream.close();
                    result = stringBuilder.toString();
                    return result.trim();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return result;



            }

            @Override
            protected void onPostExecute(String s) {
                    // A failed request leaves the list empty.
                    if (s == null) {
                        return;
                    }
                    try {
                        // Unlike the other loaders there is no key check before parsing; a reply
                        // that is not a JSON array throws, the catch runs, and the spinner list
                        // stays empty.
                        JSONArray jsonarr =new JSONArray(s);
                        for(int i = 0 ; i < jsonarr.length() ; i++) {

                            JSONObject  jsonobj = jsonarr.getJSONObject(i);
                            String sp = jsonobj.getString("sample");

                            // samplehash maps each sample to itself.
                            sample.add(sp);
                            samplehash.put(sp,sp);


                        }
                        // Refreshes the spinner after all samples are added; sendData then sends
                        // the selected entry's text.
                        sampleadp.notifyDataSetChanged();



                    } catch (JSONException e) {
                        e.printStackTrace();

                    }




            }

        }
        gesampleno getDataname = new gesampleno();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    //Async Task to access the function


    }

    /**
     * Shows the date picker as a dialog fragment under the tag datePicker; the clicked view is not
     * used.
     */
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    //date
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * The dialog opens on today's date from the device clock, not on the order's stored date,
         * and this fragment receives the chosen date.
         */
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

        /**
         * DatePicker months are zero-based, so one is added: day 5 with month index 2 in year Y
         * becomes "5-3-Y", with no zero padding on day or month.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as day-month-year
            DateEdit.setText(day+"-"+(month+1)+"-"+year);
        }
    }

//    insert to add cart

    private void sendData()
    {
        // Adds one item to the order's cart: the quality, selected sample, category id, quantity,
        // price, order number and user id go to addtokart.php as a UTF-8 multipart form, and the
        // returned rows are appended to the table.
        class senddata extends AsyncTask<String, Void, String> {


            private Dialog loadingDialog;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // The blocking progress dialog is shown on the UI thread before the request and
                // dismissed first thing in onPostExecute.
                this.loadingDialog = ProgressDialog.show(new_order_update.this, "Please wait", "Addto cart ...");
            }

            @Override
            public String doInBackground(String... params) {




                System.setProperty("http.keepAlive", "false");
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                try {


                    // The field values are read inside doInBackground, so they are whatever the
                    // views hold when the pool thread reaches these lines.
                    String qulityname=qualityname.getText().toString();
                    // With an empty sample spinner getSelectedItem returns null and toString
                    // throws; the catch returns null and the error toast follows.
                    String samplenoText=sampleno.getSelectedItem().toString();
                    // The category field's exact text must be a key in catehash; for an unknown
                    // name get returns null, toString throws, and the request is never sent.
                    String category1=catehash.get(category.getText().toString()).toString();
                    String Qty=qty.getText().toString();
                    String Price=price.getText().toString();
                    // The order number is read from the order field, which onCreate filled with
                    // the ORDERID extra.
                    String orderno=editorder.getText().toString();

                    Charset chars = Charset.forName("UTF-8");
                    StringBody qulityname1 = new StringBody(qulityname, chars);
                    StringBody sampleno1 = new StringBody(samplenoText, chars);
                    StringBody category2 = new StringBody(category1, chars);
                    StringBody Qty1 = new StringBody(Qty, chars);
                    StringBody Price1 = new StringBody(Price, chars);
                    StringBody orderno1 = new StringBody(orderno, chars);
                    StringBody userid1 = new StringBody(userid, chars);

                    multipartEntity.addPart("name",qulityname1);
                    multipartEntity.addPart("sample", sampleno1);
                    multipartEntity.addPart("cate", category2);
                    multipartEntity.addPart("qty", Qty1);
                    multipartEntity.addPart("rate", Price1);
                    multipartEntity.addPart("orderid", orderno1);
                    multipartEntity.addPart("userid", userid1);




                    HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"addtokart.php");
                    httpPost.setEntity(multipartEntity);
                    HttpClient httpClient = new DefaultHttpClient();


                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while((line = bufferedReader.readLine())!=null)
                    {
                        stringBuilder.append(line);
                    }

                    // Returned without trimming; onPostExecute checks the text with contains, so
                    // surrounding whitespace makes no difference.
                    return stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Reached only when something above threw; onPostExecute shows the error toast for
                // this null.
                return null;

            }

            @Override
            protected void onPostExecute(String s) {


                // Dismissed before the reply is checked, so the dialog closes on every outcome,
                // including a null reply.
                this.loadingDialog.dismiss();

                {

                    // A reply holding cart rows is parsed as a JSON array of them with sample,
                    // qty, rate and total keys, one table row each. A reply containing 2, or none,
                    // shows an error. Any other reply only dismisses the dialog.
                    if (s != null && s.contains("sample"))
                    {
                        Headtable = findViewById(R.id.tablehead);



                        try {
                            // A reply containing sample but not parseable as an array throws, the
                            // catch runs, and the table is left as it was.
                            JSONArray jsonarr =new JSONArray(s);
                            final TableLayout tableLayout=findViewById(R.id.table);

                            for(int i = 0 ; i < jsonarr.length() ; i++) {
                                final TableRow tableRow = new TableRow(new_order_update.this);
                                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));



                                JSONObject  jsonobj = jsonarr.getJSONObject(i);

                                final TextView qname = new TextView(new_order_update.this);
                                qname.setText(jsonobj.getString("sample"));
                                qname.setPadding(30, 10, 0, 20);
                                qname.setTextColor(Color.parseColor("#000000"));
                                qname.setTextSize(15);
                                tableRow.addView(qname);

                                final TextView edit_text2 = new TextView(new_order_update.this);
                                edit_text2.setPadding(20, 10, 0, 20);
                                edit_text2.setTextSize(15);
                                edit_text2.setText(jsonobj.getString("qty"));
                                edit_text2.setTextColor(Color.parseColor("#000000"));
                                tableRow.addView(edit_text2);



                                final TextView edit_text3 = new TextView(new_order_update.this);
                                edit_text3.setPadding(30, 10, 0, 20);
                                edit_text3.setTextSize(15);
                                edit_text3.setText(jsonobj.getString("rate"));
                                edit_text3.setTextColor(Color.parseColor("#000000"));
                                tableRow.addView(edit_text3);



                                final TextView edit_text4 = new TextView(new_order_update.this);
                                edit_text4.setPadding(40, 10, 0, 20);
                                edit_text4.setTextSize(15);
                                edit_text4.setText(jsonobj.getString("total"));
                                edit_text4.setTextColor(Color.parseColor("#000000"));
                                tableRow.addView(edit_text4);



                                // Rows are appended under the existing ones and have no delete
                                // label, unlike the rows built by loaditemtable.
                                tableLayout.addView(tableRow);



                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                    else if (s == null || s.contains("2"))
                    {
                        // The null case comes first in the condition, so contains is never called
                        // on a null reply.
                        Toast.makeText(new_order_update.this,"error",Toast.LENGTH_LONG).show();
                    }




                }
            }
        }
        senddata sendtotal = new senddata();
        sendtotal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
//    ..............submit order
private void submit()
{
    // Sends the order header to submit_order.php as a UTF-8 multipart form: customer id, date,
    // order number, user id, the two coordinates, and the picked image when there is one.
    class senddata extends AsyncTask<String, Void, String> {


        private Dialog loadingDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the request starts; onPostExecute dismisses it
            // whatever the reply.
            this.loadingDialog = ProgressDialog.show(new_order_update.this, "Please wait", "Submit ...");
        }

        @Override
        public String doInBackground(String... params) {


            // Stays null when no image was picked or the file part could not be built, and that
            // null decides the image step below.
            FileBody myFile=null;

            try {
                if(path1!=null)
                {
                    // path1 comes from the picker result; the file is not read until the request
                    // body is written.
                    File sourceFile = new File(path1);
                    myFile = new FileBody(sourceFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            System.setProperty("http.keepAlive", "false");
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            try {


                // A customer name typed or chosen from the list maps to its id. When the name is
                // not in custhash, or maps to an empty string, the id loaded by loaditem into
                // editcid is sent instead.
                String custid=custhash.get(customer.getText().toString());
                if(custid==null || custid.equals(""))
                {
                    // Concatenating with an empty string turns the TextView's CharSequence into a
                    // String.
                    custid=""+editcid.getText();
                }

                // Sends the date field's text as it stands, either the server's value from
                // loaditem or the day-month-year text set by the picker.
                String orderdate=DateEdit.getText().toString();
                String orderno=editorder.getText().toString();
                // Coordinates are sent as the text gpstracker wrote into the views, or the layout
                // text when no location was available.
                String lati2=txtLat.getText().toString();
                String longit2=txtlong.getText().toString();

                Charset chars = Charset.forName("UTF-8");
                StringBody custid1 = new StringBody(custid, chars);
                StringBody dat = new StringBody(orderdate, chars);
                StringBody orderno1 = new StringBody(orderno, chars);
                StringBody userid1 = new StringBody(userid, chars);
                StringBody lati1 = new StringBody(lati2, chars);
                StringBody longit1 = new StringBody(longit2, chars);


                multipartEntity.addPart("customer",custid1);
                multipartEntity.addPart("date", dat);
                multipartEntity.addPart("orderno", orderno1);
                multipartEntity.addPart("userid", userid1);
                multipartEntity.addPart("lat", lati1);
                multipartEntity.addPart("long", longit1);

                // without a chosen image the part is rejected and the order is sent without it
                try {
                    multipartEntity.addPart("imageorder",myFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }




                // The request is sent even when the image part was skipped, so an update without a
                // photo still goes through.
                HttpPost httpPost = new HttpPost(getString(R.string.Domain)+"submit_order.php");
                httpPost.setEntity(multipartEntity);
                HttpClient httpClient = new DefaultHttpClient();


                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while((line = bufferedReader.readLine())!=null)
                {
                    stringBuilder.append(line);
                }

                // A failure while building or sending the request skips this return and falls
                // through to null below.
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;


        }

        @Override
        protected void onPostExecute(String s) {


            // Dismissed before the reply is checked, so a null reply also closes the dialog.
            loadingDialog.dismiss();

            {

                // A reply containing 1 shows the toast and closes the screen. A reply containing 2,
                // or none, shows an error and keeps the screen open. Any other reply only
                // dismisses the dialog.
                if (s != null && s.contains("1"))
                {
                    Toast.makeText(new_order_update.this,"Order Update",Toast.LENGTH_LONG).show();
                 // Closing the screen on success returns to the previous activity, and no result
                 // is handed back.
                 finish();




                }
                else if (s == null || s.contains("2"))
                {
                    // The screen stays open on error so the user can change the fields and press
                    // Update again.
                    Toast.makeText(new_order_update.this,"error",Toast.LENGTH_LONG).show();
                }




            }
        }


    }
    senddata sendtotal = new senddata();
    sendtotal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}

    /**
     * The toolbar's up arrow, enabled in onCreate, behaves like the back button; every other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
