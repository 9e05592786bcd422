/*
 * Runs as a progress dialog, the ordersearch.php post in the background, then a rebuild of the
 * orderlist layout on the main thread. Each order becomes a button labelled from four reply fields
 * and wired to an OrderClickListener built from this task and that button.
 */
package com.edu.reward;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * order_search's search: posts userid, date and cateid to ordersearch.php and lists one button
 * per order in the orderlist layout. A button's id is the order id, which OrderClickListener
 * passes to order_update.
 */
class SearchAsync extends AsyncTask<String, Void, String> {
    final Activity activity;
    private final String userid, date, cateid;
    private Dialog loadingDialog;

    SearchAsync(Activity activity, String userid, String date, String cateid) {
        this.activity = activity;
        this.userid = userid;
        this.date = date;
        this.cateid = cateid;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(activity, "Please wait", "Loading...");
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userid", userid));
        nameValuePairs.add(new BasicNameValuePair("date", date));
        nameValuePairs.add(new BasicNameValuePair("cateid", cateid));
        return HttpTask.post(activity.getString(R.string.Domain) + "ordersearch.php", nameValuePairs);
    }

    @Override
    protected void onPostExecute(String result) {
        loadingDialog.dismiss();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.orderlist);
        // Cleared first so each search shows only its own orders.
        list.removeAllViews();
        // A text check before parsing: a null reply, or one with no "orderid" anywhere, counts as
        // no orders. A reply that contains "orderid" but is not a JSON array throws, leaving the
        // list empty with no toast.
        if (result != null && result.contains("orderid")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Button b = new Button(activity);
                    // Every order must carry orderid, date, shift and total; getString throws on a
                    // missing one, and the buttons added before it stay. An order with orderid "7"
                    // and total "150" reads "Order 7  <date>  <shift>  Total: 150".
                    b.setText("Order " + jsonObject.getString("orderid") + "  " + jsonObject.getString("date")
                            + "  " + jsonObject.getString("shift") + "  Total: " + jsonObject.getString("total"));
                    // The order id text must parse as an int, e.g. "7" gives button id 7.
                    b.setId(Integer.parseInt(jsonObject.getString("orderid")));
                    b.setOnClickListener(new OrderClickListener(this, b));
                    list.addView(b);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "No Order Found", Toast.LENGTH_LONG).show();
        }
    }
}
