/*
 * Handles account sign-up: it checks the mobile and password fields, then posts mobile, password
 * and referral to the server in a background task. A progress dialog covers the request. Success
 * "1" opens the OTP verification screen with the number and closes this one, "3" reports that the
 * number already exists, and any other code reports a missing referral.
 */
package com.edu.reward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.myinnos.androidscratchcard.ScratchCard;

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
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private TextView mobile;
    private TextView password;
    private TextView referral,branch,ifsc;
    private ScratchCard mScratchCard;
    private AdView mAdView,mAdView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        // Initializes the mobile ads SDK with the app id resource before any ad view on this
        // screen loads.
        MobileAds.initialize(this,
                getString(R.string.admob_app_id));

        mobile=(TextView)findViewById(R.id.mobile);
        password=(TextView)findViewById(R.id.userpass);
        referral=(TextView)findViewById(R.id.leg);

        Button btn=(Button)findViewById(R.id.sign);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob=mobile.getText().toString();
                String pass=password.getText().toString();
                String ref=referral.getText().toString();
                // The empty check comes first so that an empty field gets its own message instead
                // of the wrong-number message.
                if(mob.equals("")){
                    Toast.makeText(getApplicationContext(),"Mobile not Empty ",Toast.LENGTH_LONG).show();
                }else if(mob.length()>=10 && mob.length()<=10) {
                    if (pass.equals("")) {
                        Toast.makeText(getApplicationContext(), "Password not Empty ", Toast.LENGTH_LONG).show();
                    } else {
                        // The referral is sent as entered and may be empty; only the mobile and
                        // password fields are checked.
                        signup(mob, pass, ref);
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Enter Correct Mobile No ",Toast.LENGTH_LONG).show();
                }
            }
        });



    }


    /**
     * Runs the sign-up request off the main thread and handles the server's result code on the
     * main thread.
     */
    private void signup(final String mob, final String pass, final String ref) {
        class getDataname extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the main thread before the request starts; onPostExecute always
                // dismisses it, whatever the outcome.
                loadingDialog = ProgressDialog.show(SignupActivity.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... params) {

                String result = null;
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mobile", mob));
                nameValuePairs.add(new BasicNameValuePair("pass", pass));
                nameValuePairs.add(new BasicNameValuePair("ref", ref));

                System.setProperty("http.keepAlive", "false");
                try {

                    HttpClient httpClient = new DefaultHttpClient();

                    // The form fields mobile, pass and ref are posted to signupfile.php under the
                    // Domain string resource.
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "signupfile.php");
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

                    is.close();

                    result = sb.toString();
                    return result.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when an exception occurs, in which case result is still null.
                return result;

            }

            protected void onPostExecute(String result1) {
                // The dialog is dismissed first, so it closes on the null, JSON-error and success
                // paths alike.
                loadingDialog.dismiss();
                if (result1 == null) {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    return;
                }
                try {

                    JSONObject json = new JSONObject(result1);
                    String success = json.getString("success");


                    // The server's success field picks the outcome: "3" means the number is taken,
                    // "1" means the account was created, and any other value is reported as an
                    // unknown referral.
                    switch (success) {
                        case "3":
                            Toast.makeText(getApplicationContext(), "Mobile Number Already exist", Toast.LENGTH_LONG).show();

                            break;
                        case "1":
                            Intent in = new Intent(SignupActivity.this, verifyotp.class);
                            in.putExtra("phone", mob);
                            startActivity(in);
                            // Finishing after the start means Back on the verification screen does
                            // not return to this form.
                            finish();
                            break;


                        default:
                            Toast.makeText(getApplicationContext(), "Referral not exist", Toast.LENGTH_LONG).show();
                            break;

                    }
                } catch (JSONException e) {
                    // Unlike the point and gold requests, a body that is not valid JSON also shows
                    // an error toast here.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }

            }
        }
        getDataname getData = new getDataname();
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
