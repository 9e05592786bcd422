/*
 * Runs as a progress dialog, the api.php post in the background, then a rebuild of the studentlist
 * layout on the main thread. Each button is wired to an ItemClickListener built from this task and
 * that button.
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
 * student_search's search: posts type=search and the date to api.php and lists one button per
 * student admitted that day in the studentlist layout. A button's id is the student id, which
 * ItemClickListener passes to update_student.
 */
class LoginAsync extends AsyncTask<String, Void, String> {
    final Activity activity;
    private final String date;
    private Dialog loadingDialog;

    LoginAsync(Activity activity, String date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = ProgressDialog.show(activity, "Please wait", "Loading...");
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("type", "search"));
        nameValuePairs.add(new BasicNameValuePair("date", date));
        return HttpTask.post(activity.getString(R.string.Domain) + "api.php", nameValuePairs);
    }

    @Override
    protected void onPostExecute(String result) {
        loadingDialog.dismiss();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.studentlist);
        // Cleared first so a repeat search replaces the old buttons instead of adding to them.
        list.removeAllViews();
        // A text check before parsing: a null reply, or one with no "id" anywhere, counts as no
        // students. A reply that contains "id" but is not a JSON array throws, leaving the list
        // empty with no toast.
        if (result != null && result.contains("id")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Button b = new Button(activity);
                    b.setText(jsonObject.getString("name"));
                    // The id text is parsed to an int and becomes the view id, e.g. "42" gives a
                    // button with id 42.
                    b.setId(Integer.parseInt(jsonObject.getString("id")));
                    b.setOnClickListener(new ItemClickListener(this, b));
                    list.addView(b);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "No Student Found", Toast.LENGTH_LONG).show();
        }
    }
}
