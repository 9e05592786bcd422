/*
 * Checks the two fields on the main thread, then LoginTask posts them to login.php in the
 * background behind a progress dialog. Success needs a JSON object whose success is "1" and that
 * carries name, id and routeid. Those three are written to UserSessionManager and
 * SaveSharedPreference before MainActivity starts and this screen finishes. A reply that is not
 * JSON, lacks a field or has any other success value, and a null reply from a failed request, all
 * end in the same invalid-credentials toast.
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
 * Mobile and password form. Posts both to login.php; on success the user goes into the session
 * and into SaveSharedPreference (the screens read it from both) and MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mobile, password;
    private UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        session = new UserSessionManager(getApplicationContext());
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob = mobile.getText().toString();
                String pass = password.getText().toString();
                // The checks compare against the exact empty string, so a field of only spaces
                // passes and is sent. Mobile is checked first, so with both fields empty only the
                // mobile toast shows.
                if (mob.equals("")) {
                    Toast.makeText(getApplicationContext(), "Mobile not Empty ", Toast.LENGTH_LONG).show();
                } else if (pass.equals("")) {
                    Toast.makeText(getApplicationContext(), "Password not Empty ", Toast.LENGTH_LONG).show();
                } else {
                    login(mob, pass);
                }
            }
        });
    }

    private void login(final String mob, final String pass) {
        class LoginTask extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the background post starts and dismissed first in onPostExecute,
                // whatever the reply.
                loadingDialog = ProgressDialog.show(LoginActivity.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mobile", mob));
                nameValuePairs.add(new BasicNameValuePair("password", pass));
                return HttpTask.post(getString(R.string.Domain) + "login.php", nameValuePairs);
            }

            @Override
            protected void onPostExecute(String result) {
                loadingDialog.dismiss();
                try {
                    // A null reply becomes "{}"; optString then reads the missing success as "",
                    // so it falls through to the error toast instead of throwing.
                    JSONObject json = new JSONObject(result == null ? "{}" : result);
                    if (json.optString("success").equals("1")) {
                        // getString throws JSONException when a field is missing, and all three
                        // fields are read before anything is saved, so a partial reply leaves the
                        // session and preferences untouched.
                        String name = json.getString("name");
                        String id = json.getString("id");
                        String routeid = json.getString("routeid");
                        session.createUserLoginSession(name, id, routeid);
                        SaveSharedPreference.setUserName(getApplicationContext(), name);
                        SaveSharedPreference.setUserid(getApplicationContext(), id);
                        SaveSharedPreference.setRouteid(getApplicationContext(), routeid);
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                        // Returning here keeps the error toast below for every path that is not a
                        // full success.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Invalid Mobile or Password", Toast.LENGTH_LONG).show();
            }
        }
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
