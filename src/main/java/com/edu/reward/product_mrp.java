/*
 * Lists product names with their MRP for the logged-in user. onCreate reads the user id from
 * SaveSharedPreference and passes it to mrp, whose local AsyncTask posts it to productmrp.php on a
 * pool thread and returns the whole response text, or null on failure. Back on the UI thread, a
 * body containing "mrp" is parsed as a JSON array and drawn as a bold header row, a thick coloured
 * rule, and one name and MRP row per element, each followed by a thin black rule; every other
 * body, and null, gives a toast instead. The progress dialog opened before the request is closed
 * at the end of onPostExecute.
 */
package com.edu.reward;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class product_mrp extends AppCompatActivity {

    /**
     * Used as the Context for the ContextCompat colour lookup of the rule under the header.
     */
    private Context context=this;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_mrp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String id= SaveSharedPreference.getUserid(getApplicationContext());
        mrp(id);

    }

    /**
     * suserid is final so the local MRPAsync class can capture it; it is the only value sent to
     * the server.
     */
    private void mrp(final String suserid) {

        class MRPAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Opened on the UI thread before the request; closed as the last step of
                // onPostExecute.
                loadingDialog = ProgressDialog.show(product_mrp.this, "Please wait",
                        "Loading...");

            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public String doInBackground(String... passing) {
                HttpClient mHttpClient;
                HttpPost mHttpPost = null;

                List<NameValuePair> mNameValuePairs = new ArrayList<>();

                // The form body holds just this pair, so a user id of 7 is sent as userid=7.
                mNameValuePairs.add(new BasicNameValuePair("userid", suserid));

                // Sets a process-wide system property, so it stays in effect for later requests as
                // well.
                System.setProperty("http.keepAlive", "false");

                String temp;
                temp = null;
                try {

                    mHttpClient = new DefaultHttpClient();

                    mHttpPost = new HttpPost(getString(R.string.Domain)+"productmrp.php");

                    mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));

                    HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);

                    // Response from SERVER
                    HttpEntity entity = mHttpResponse.getEntity();

                    // Getting Response String from Input Stream
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    // Each line is re-terminated with "\n", so the text always ends in a newline;
                    // the JSON parser treats that as whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }

                    // temp stays null if anything above throws. onPostExecute then shows an error
                    // instead of "No Product MRP".
                    temp = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();


                }
                // String.valueOf logs a null result as the text "null" instead of throwing.
                Log.d("my Tag", String.valueOf(temp));
                return temp;

            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            protected void onPostExecute(String result) {
                // A substring test, not a JSON check: an empty list "[]" contains no "mrp", so it
                // gets the "No Product MRP" toast rather than an empty table.
                if (result != null && result.contains("mrp")) {
                    try {
                        JSONArray jsonarray = new JSONArray(result);
                        TableLayout tl = (TableLayout) findViewById(R.id.table);
                        // Clears earlier rows so the header is not drawn twice.
                        tl.removeAllViewsInLayout();
                        TableRow tr = new TableRow(product_mrp.this);
                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
                        tr.setLayoutParams(layoutParams);
                        TextView tv = new TextView(product_mrp.this);
                        tv.setText("Product Name");
                        tv.setTextSize(20);
                        tv.setTypeface(null, Typeface.BOLD);
                        tv.setTextColor(Color.BLACK);
                        tr.addView(tv);
                        TextView tv2 = new TextView(product_mrp.this);
                        tv2.setText("MRP");
                        tv2.setTypeface(null, Typeface.BOLD);
                        tv2.setTextSize(20);
                        tv2.setTextColor(Color.BLACK);
                        tr.addView(tv2);
                        tl.addView(tr);
                        // This View is added straight to the TableLayout, so it spans the full
                        // table width and its 5-pixel height draws a coloured rule under the
                        // header.
                        View v = new View(product_mrp.this);
                        TableRow.LayoutParams vlp = new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT, 5);
                        v.setLayoutParams(vlp);
                        v.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        tl.addView(v);
                        // One row per array element, in array order, each holding the name cell
                        // then the MRP cell.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            TableRow tr2 = new TableRow(product_mrp.this);
                            JSONObject json = jsonarray.getJSONObject(i);
                            String itemname = json.getString("itemname");
                            // getString also returns numeric values as text, so an mrp of 120.5 is
                            // shown as "120.5".
                            String mrp = json.getString("mrp");
                            TextView tv6 = new TextView(product_mrp.this);
                            tv6.setText(itemname);
                            tv6.setTextSize(18);
                            tv6.setTextColor(Color.BLACK);
                            tr2.addView(tv6);
                            TextView tv7 = new TextView(product_mrp.this);
                            tv7.setText(String.valueOf(mrp));
                            tv7.setTextSize(18);
                            tv7.setTextColor(Color.BLACK);
                            tr2.addView(tv7);
                            tl.addView(tr2);
                            // A 2-pixel black line follows every item row, the last one included.
                            View verticalline = new View(product_mrp.this);
                            TableRow.LayoutParams params = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT, 2);
                            verticalline.setLayoutParams(params);
                            verticalline.setBackgroundColor(Color.BLACK);
                            tl.addView(verticalline);
                        }

                    } catch (JSONException e) {
                        Log.e("ERROR", "" + e.toString());
                    }

                } else {
                    Toast.makeText(getApplicationContext(), result == null ? "error" : "No Product MRP", Toast.LENGTH_LONG)
                            .show();

                }


                loadingDialog.dismiss();
            }

        }
        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queuing it on
        // the default serial executor; no arguments are passed because doInBackground ignores
        // them.
        new MRPAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key, and returning true marks the item
            // as handled.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
