/*
 * Shows the logged-in user's orders as a table that is built at runtime. onCreate checks the
 * session, takes the user id from it and starts a background POST to view_order_history.php. The
 * reply is read as a JSON array of objects with date, customer, imageorder and orderno fields.
 * onPostExecute clears the table and adds a bold header row and a thick separator. Each order then
 * gets a row with its date, customer, a Picasso thumbnail and View and Edit links, which open
 * order_view or new_order_update with the order number as the ORDERID extra. A null reply, or one
 * without "date", produces only a toast.
 */
package com.edu.reward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class order_history extends AppCompatActivity {
    private String userid,cateid,routeid;
    private UserSessionManager session;
    private final Context context = this;
    /**
     * Overwritten for every row; each Picasso call reads it at the moment it is made, so after the
     * loop it holds only the last row's URL.
     */
    String Image;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);
        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent carried no "cateid" extra.
        cateid= intent.getStringExtra("cateid");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        session = new UserSessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        // HashMap.get returns null when the session map has no such key, and that null is passed
        // on as the posted user id.
        userid = user.get("userid");
        routeid = user.get("routeid");
        // Runs on every onCreate, so recreating the activity, for example on rotation, sends a
        // fresh request and rebuilds the table.
        history(userid,cateid);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private void history(final String suserid, final String cateid) {
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(order_history.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... params) {

                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("userid",suserid));
                // The type parameter is always the literal string "userid".
                nameValuePairs.add(new BasicNameValuePair("type","userid"));
                String result = null;
                InputStream is = null;
                StringBuilder sb = null;

                System.setProperty("http.keepAlive", "false");
                try {

                    //creating a new HttpClient and Post header
                    HttpClient httpclient = new DefaultHttpClient();
                    // The path is appended straight onto the Domain resource with no separator
                    // added.
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"view_order_history.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();


                    // Lines are rejoined with "\n", so the returned text always ends with a
                    // newline when the read succeeds.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    // Any failure leaves result null, which onPostExecute reports as an error.
                    e.printStackTrace();
                }
                Log.d("my Tag",String.valueOf(result));

                return result;

            }

            @Override
            protected void onPostExecute(String result)
            {
                // The substring test is only a cheap guard: a reply with no orders has no "date",
                // while any reply containing that word, even one that is not JSON, goes on to
                // parsing.
                if(result != null && result.contains("date")) {

                    try {
                        JSONArray jsonarray = new JSONArray(result);

                        TableLayout tl = (TableLayout) findViewById(R.id.table);
                        // Removes earlier rows and the header, so a repeated call replaces the
                        // table instead of appending to it.
                        tl.removeAllViewsInLayout();
                        //drawing Table Heading
                        TableRow tableHeading = new TableRow(order_history.this);
                        tableHeading.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        TextView headDate = new TextView(order_history.this);
                        headDate.setText("Date");
                        headDate.setTypeface(null, Typeface.BOLD);
                        headDate.setTextColor(Color.BLACK);
                        tableHeading.addView(headDate);
                        TextView headimage = new TextView(order_history.this);
                        headimage.setText("Customer Name");
                        headimage.setTypeface(null, Typeface.BOLD);
                        headimage.setTextColor(Color.BLACK);
                        tableHeading.addView(headimage);
                        TextView head2 = new TextView(order_history.this);
                        head2.setText("Order View");
                        head2.setTypeface(null, Typeface.BOLD);
                        head2.setTextColor(Color.BLACK);
                        tableHeading.addView(head2);
                        TextView head3 = new TextView(order_history.this);
                        head3.setText("View");
                        head3.setTypeface(null, Typeface.BOLD);
                        head3.setTextColor(Color.BLACK);
                        tableHeading.addView(head3);
                        TextView head4 = new TextView(order_history.this);
                        head4.setText("Edit");
                        head4.setTypeface(null, Typeface.BOLD);
                        head4.setTextColor(Color.BLACK);
                        tableHeading.addView(head4);
                        tl.addView(tableHeading);
                        final View vieww = new View(order_history.this);
                        // Height is given in pixels: 5 for the separator under the header, while
                        // the separators between order rows below use 2.
                        vieww.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 5));
                        vieww.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        tl.addView(vieww);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            TableRow tr = new TableRow(order_history.this);

                            JSONObject user = jsonarray.getJSONObject(i);
                            Date d = null;

                            // Parses the server's yyyy-MM-dd text so it can be reformatted as
                            // dd-MM-yyyy; if parsing fails d stays null and form becomes an empty
                            // string instead of throwing.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//first parse the date then apply it to the new format
                            try {
                                d = sdf.parse(String.valueOf(user.getString("date")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                            String form= d == null ? "" : sdf2.format(d);
                            //Date Start
                            TextView el1 = new TextView(order_history.this);
                            // The cell shows the raw date string from the server, exactly as
                            // received.
                            el1.setText(String.valueOf(user.getString("date")));
                            el1.setTextColor(Color.BLACK);
                            tr.addView(el1);
                            TextView el2 = new TextView(order_history.this);
                            el2.setText(user.getString("customer"));
                            el2.setTextColor(Color.BLACK);
                            tr.addView(el2);
                            // Built as Domain + "/admin/images/" + the imageorder file name;
                            // Picasso then loads it off the main thread and scales it to 100 by
                            // 100 pixels.
                            Image = getString(R.string.Domain)+"/admin/images/" + user.getString("imageorder");
                            final ImageView el3 = new ImageView(order_history.this);
                            Picasso.with(order_history.this.getApplicationContext()).load(Image).resize(100, 100).into(el3);
                            tr.addView(el3);
                            final TextView el4 = new TextView(order_history.this);
                            el4.setText("View");
                            // The order number is stored as the view id so the click handler can
                            // read it back; getInt throws JSONException when the field is missing
                            // or not numeric.
                            el4.setId(user.getInt("orderno"));
                            el4.setTextColor(Color.BLUE);
                            tr.addView(el4);
                            final TextView el5 = new TextView(order_history.this);
                            el5.setText("Edit");
                            el5.setId(user.getInt("orderno"));
                            el5.setTextColor(Color.BLUE);
                            tr.addView(el5);
                            // add table row
                            tl.addView(tr);
                            final View v = new View(order_history.this);
                            v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 2));
                            v.setBackgroundColor(Color.BLACK);
                            tl.addView(v);
                            el4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v1) {
                                    // The numeric id is turned back into a string because the
                                    // ORDERID extra is passed as text; for an orderno of 42 the
                                    // extra is "42".
                                    String a = "" + el4.getId();
                                    Intent intent = new Intent(order_history.this, order_view.class);
                                    intent.putExtra("ORDERID", a);
                                    startActivity(intent);
                                }
                            });
                            el5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v1) {
                                    // Reads el4's id, which holds the same orderno as el5 because
                                    // both were set from the same field.
                                    String a = "" + el4.getId();
                                    Intent intent = new Intent(order_history.this, new_order_update.class);
                                    intent.putExtra("ORDERID", a);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse error stops row building at that point, and rows already added
                        // stay in the table.
                        Log.e("ERROR", "" + e.toString());
                    }
                }else
                { Toast.makeText(getApplicationContext(), result == null ? "error" : "No Order Found",Toast.LENGTH_LONG).show();
                }
                // Reached on both the table path and the toast path, so the dialog is always
                // closed once the request ends.
                loadingDialog.dismiss();
            }

        }
        LoginAsync CountDown = new LoginAsync();
        CountDown. executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // As on other screens, the toolbar's up arrow just calls onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
