/*
 * Shows the contents of one order as a table. onCreate takes the order id and an image name from
 * the launching intent and calls loaditem, whose local AsyncTask posts the order id to the
 * server's view_order_history.php on a pool thread and hands the response text back to the UI
 * thread. onPostExecute picks a layout by substring: a body containing "itemid" becomes one row
 * per item plus a bold Total row, a body containing "image" becomes a single row with a remotely
 * loaded picture, and anything else, including a failed request, shows a toast. The progress
 * dialog opened before the request is dismissed at the end of every branch.
 */
package com.edu.reward;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class order_view extends AppCompatActivity {
    /**
     * orderid and image are filled from the ORDERID and image extras of the launching intent, and
     * userid from SaveSharedPreference, all in onCreate.
     */
    private String orderid,SHIFT,userid,image;
    private TextView DateEdit,spinner;
    final Context context = this;
    private String ActDate;
    /**
     * Gets one entry per item row drawn, in response order; nothing in this class clears it.
     */
    private ArrayList<String> itemidlist=new ArrayList<String>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_view);
        (getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DateEdit = (TextView) findViewById(R.id.editdate);
        spinner=(TextView)findViewById(R.id.spinner);
        userid= SaveSharedPreference.getUserid(getApplicationContext());
        Intent i = getIntent();
        // Receiving the Data
        orderid = i.getStringExtra("ORDERID");
        image = i.getStringExtra("image");
        // Started as the last step of onCreate, after DateEdit and the content view exist, because
        // onPostExecute writes into the table and DateEdit.
        loaditem(orderid);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loaditem(String orderid) {
        // Declared inside loaditem so it can read the orderid parameter and the activity's views
        // directly; one instance is started at the end of loaditem.
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the background work begins; the matching dismiss
                // is the last statement of onPostExecute.
                loadingDialog = ProgressDialog.show(order_view.this, "Please wait",
                        "Loading...");

            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public String doInBackground(String... passing) {
                HttpClient mHttpClient;
                HttpPost mHttpPost;
                List<NameValuePair> mNameValuePairs = new ArrayList<>();


                // This orderid is loaditem's parameter, which shadows the field but holds the same
                // value passed in from onCreate.
                mNameValuePairs.add(new BasicNameValuePair("orderno", orderid));
                mNameValuePairs.add(new BasicNameValuePair("type","orderno"));
                // Sets a process-wide system property, so it stays in effect after this request
                // too.
                System.setProperty("http.keepAlive", "false");


                try {
                    mHttpClient = new DefaultHttpClient();

                    mHttpPost = new HttpPost(getString(R.string.Domain)+"view_order_history.php");

                    // The pairs are sent URL-encoded, so an order id of 42 gives the body
                    // orderno=42&type=orderno.
                    mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));

                    HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);

                    // Response from SERVER
                    HttpEntity entity  = mHttpResponse.getEntity();

                    // Getting Response String from Input Stream
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    // Each line is re-terminated with "\n", so the returned text always ends in a
                    // newline; the JSON parser treats that as whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    return sb.toString();


                } catch (Exception e) {
                    // Any exception while building, sending or reading the request lands here, and
                    // the method falls through to return null, which onPostExecute sends to the
                    // toast branch.
                    e.printStackTrace();


                }


                return null;
            }


            @Override
            protected void onPostExecute(final String result) {


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,TableLayout.LayoutParams.MATCH_PARENT, 1f);

                params.setMargins(0, 15, 0, 0);
                // Kept as a decimal string so each step can go through BigDecimal without binary
                // rounding.
                String total = "0";
                // Only a substring test: the body is not checked as JSON until it is parsed below,
                // and a body holding both "itemid" and "image" takes this branch.
                if (result != null && result.contains("itemid")) {

                    try {
                        JSONArray jsonarray = new JSONArray(result);
                        String category;
                        TableLayout tl = (TableLayout)findViewById(R.id.table);
                        // Clears any earlier rows so a new result replaces rather than stacks.
                        tl.removeAllViewsInLayout();
                        // One LayoutParams instance is shared by every item row and by the Total
                        // row.
                        TableLayout.LayoutParams rows = new TableLayout.LayoutParams
                                (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
                        rows.setMargins(0, 15, 0, 0);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            final TableRow tr = new TableRow(order_view.this);
                            tr.setLayoutParams(rows);
                            Resources resource=getResources();
                            // Rows alternate colours by index: 0, 2, 4 get colorlight and 1, 3 get
                            // colortable.
                            if(i%2==0){
                                tr.setBackgroundColor(resource.getColor(R.color.colorlight));
                            }else{
                                tr.setBackgroundColor(resource.getColor(R.color.colortable));
                            }
                            JSONObject json = jsonarray.getJSONObject(i);
                            // getString throws JSONException when a key is missing; the loop then
                            // stops, rows already added stay, the Total row is never added and the
                            // error is logged below.
                            category = json.getString("category");
                            String itemid = json.getString("itemid");
                            String sampleno = json.getString("sampleno");
                            String qty= json.getString("qty");
                            String price = json.getString("price");
                            // total adds up the rows' totals; for an empty array it stays 0.
                            total=new BigDecimal(total).add(new BigDecimal(json.getString("total"))).toPlainString();
                            itemidlist.add(itemid);
                            // Html.fromHtml turns markup and entities into plain text, so "A &amp;
                            // B" is shown as "A & B".
                            String category_detail=Html.fromHtml(category).toString();
                            // Cells are added in the order itemid, category, sample number,
                            // quantity, price.
                            TextView tv  = new TextView(order_view.this);
                            tv.setText(itemid);
                            tv.setTextSize(16);
                            tv.setTextColor(Color.BLACK);
                            tr.addView(tv);
                            TextView tv1 = new TextView(order_view.this);
                            tv1.setText(category_detail);
                            tv1.setTextSize(16);
                            tv1.setTextColor(Color.BLACK);
                            tr.addView(tv1);
                            TextView tv4 = new TextView(order_view.this);
                            tv4.setText(sampleno);
                            tv4.setTextSize(16);
                            tv4.setTextColor(Color.BLACK);
                            tr.addView(tv4);
                            TextView tv2 = new TextView(order_view.this);
                            tv2.setText(qty);
                            tv2.setTextSize(16);
                            tv2.setTextColor(Color.BLACK);
                            tr.addView(tv2);
                            TextView tv3 = new TextView(order_view.this);
                            tv3.setText(price);
                            tv3.setTextSize(16);
                            tv3.setTextColor(Color.BLACK);
                            tr.addView(tv3);
                            tl.addView(tr);
                        }
                        // Added after the loop, so for an empty array the table holds only this
                        // row with total "0".
                        final TableRow tr2 = new TableRow(order_view.this);
                        rows.setMargins(0, 15, 0, 0);
                        tr2.setLayoutParams(rows);
                        TextView tv6  = new TextView(order_view.this);
                        tv6.setText("Total");
                        tv6.setTextSize(18);
                        tv6.setTypeface(null, Typeface.BOLD);
                        tv6.setTextColor(Color.BLACK);
                        tr2.addView(tv6);
                        TextView tv7 = new TextView(order_view.this);
                        tv7.setText(total);
                        tv7.setTextSize(18);
                        tv7.setTypeface(null, Typeface.BOLD);
                        tv7.setTextColor(Color.BLACK);
                        tr2.addView(tv7);
                        tl.addView(tr2);
                        String orderDate = null;
                        DateFormat datetoday = new SimpleDateFormat("yyyy-MM-dd");
                        Date today = null;
                        try {
                            today = datetoday.parse(orderDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        ActDate = df.format(today);
                        DateEdit.setText(orderDate);

                    } catch (JSONException e) {
                        Log.e("ERROR", ""+e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ERROR", ""+e.toString());
                    }
                }else if (result != null && result.contains("image")) {
                    try {
                        TableLayout tl = (TableLayout)findViewById(R.id.table);
                        tl.removeAllViewsInLayout();

                        TableLayout.LayoutParams rows1 = new TableLayout.LayoutParams
                                (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
                        rows1.setMargins(0, 15, 0, 0);
                        TableRow tr = new TableRow(order_view.this);
                        tr.setLayoutParams(rows1);

                        JSONArray json = new JSONArray(result);
                        // Only the first element is used; an empty array makes getJSONObject(0)
                        // throw JSONException and the cleared table stays empty.
                        JSONObject json1=json.getJSONObject(0);
                        ImageView profile = new ImageView(order_view.this);
                        // For an image name "a.png" the URL is the Domain string followed by
                        // "/admin/images/a.png".
                        String imageurl = getString(R.string.Domain) + "/admin/images/"+json1.getString("image");
                        // Picasso loads asynchronously, so the row is added to the table before
                        // the picture arrives and the image fills in later.
                        Picasso.with(getApplicationContext()).load(imageurl).into(profile);
                        tr.addView(profile);
                        // Add row to TableLayout.
                        tl.addView(tr);
                    } catch (JSONException e) {
                        Log.e("ERROR", ""+e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ERROR", ""+e.toString());
                    }
                } else{
                    // Covers both a null result from a failed request and any body with neither
                    // "itemid" nor "image".
                    Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_LONG)
                            .show();

                }
                loadingDialog.dismiss();
            }

        }
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; no arguments are passed because
        // doInBackground ignores its varargs.
        new LoginAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key, and returning true marks the item
            // as handled; every other item goes to the superclass.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
