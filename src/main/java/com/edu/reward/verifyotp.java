/*
 * Lets the user confirm a phone number with a one-time code. onCreate reads the phone extra once
 * and wires the button. Each click with a non-empty code calls check, which builds and runs a new
 * local AsyncTask. The task shows a progress dialog on the main thread, posts the phone and code
 * in the background, and then, back on the main thread, dismisses the dialog and reads the JSON
 * reply. The reply either leads to the log-in screen or ends in a "Wrong OTP" toast.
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
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by SignupActivity with the "phone" extra. Posts the phone and the typed code to
 * verifyotp.php; a right code opens LoginActivity.
 */
public class verifyotp extends AppCompatActivity {
    /**
     * Read on every click, so the code sent is whatever the field holds at that moment.
     */
    private EditText otp;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyotp);
        // Null when the starting intent carries no "phone" extra; check then posts a null phone
        // value.
        phone = getIntent().getStringExtra("phone");
        otp = (EditText) findViewById(R.id.otp);
        Button verify = (Button) findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = otp.getText().toString();
                // Only an exactly empty field is refused; spaces alone pass through and reach the
                // server.
                if (code.equals("")) {
                    Toast.makeText(getApplicationContext(), "OTP not Empty ", Toast.LENGTH_LONG).show();
                } else {
                    check(phone, code);
                }
            }
        });
    }

    private void check(final String phone, final String code) {
        // The local class captures the final phone and code arguments, so doInBackground ignores
        // its params. A fresh instance is needed per click because an AsyncTask can execute only
        // once.
        class getDataname extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before the request starts and is dismissed first thing in
                // onPostExecute, whatever the reply.
                loadingDialog = ProgressDialog.show(verifyotp.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("otp", code));
                // The endpoint is the Domain string resource plus "verifyotp.php", so pointing
                // Domain elsewhere moves every request of this screen.
                return HttpTask.post(getString(R.string.Domain) + "verifyotp.php", nameValuePairs);
            }

            @Override
            protected void onPostExecute(String result) {
                loadingDialog.dismiss();
                try {
                    // A null result is parsed as "{}", which has no success key, so it falls
                    // through to the "Wrong OTP" toast instead of throwing.
                    JSONObject json = new JSONObject(result == null ? "{}" : result);
                    // optString gives "" for a missing key and turns a numeric 1 into "1", so both
                    // a string and a number 1 count as verified.
                    if (json.optString("success").equals("1")) {
                        Toast.makeText(getApplicationContext(), "Mobile Verified, Please Login", Toast.LENGTH_LONG).show();
                        Intent in = new Intent(verifyotp.this, LoginActivity.class);
                        startActivity(in);
                        // Finishing removes this screen, so Back from the log-in screen does not
                        // return to the code entry.
                        finish();
                        // Returning here skips the "Wrong OTP" toast that every other outcome
                        // reaches.
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; control continues to the wrong-code toast
                    // below.
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Wrong OTP", Toast.LENGTH_LONG).show();
            }
        }
        // The thread-pool executor lets this request run alongside other AsyncTasks instead of
        // waiting behind them on the serial default.
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
