/*
 * Lets a logged-in user change their password and then signs them out. On each tap of the submit
 * button it reads the three text fields and checks that none is blank and that the new and confirm
 * entries match. It then posts the user id, old password and new password to the server's
 * changepass.php on a background task. The user id is read once from SaveSharedPreference when the
 * screen is created. The trimmed server reply decides the outcome: success clears the stored user
 * data, logs the session out and closes the screen, and any other reply only shows a toast.
 */
package com.edu.reward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class change_pass extends AppCompatActivity {
    /**
     * Filled from the three inputs on every submit tap: op is sent as the old password and cp as
     * the new one.
     */
    private String cp;
    private EditText Op,Np,Cp;
    private String op;
    private LinearLayout mainLayout;
    private String np;
    final Context context = this;
    private UserSessionManager session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);
        // Keeps the soft keyboard hidden when the screen opens, before any field takes focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        session = new UserSessionManager(getApplicationContext());
        Op = (EditText)findViewById(R.id.editText15);
        Np = (EditText)findViewById(R.id.editText14);
        Cp = (EditText)findViewById(R.id.editText12);
        Button submit = (Button)findViewById(R.id.button);
        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        // Read once here and captured by the listener, so a stored id that changes while this
        // screen is open is not seen.
        final String suserid=SaveSharedPreference.getUserid(getApplicationContext());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                op = Op.getText().toString();
                np= Np.getText().toString();
                cp = Cp.getText().toString();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every tap, whether or not validation then passes.
                inputManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                // Trimming is used only for the blank check; the untrimmed text is compared and
                // sent, so a leading or trailing space makes " abc" and "abc" different passwords.
                if ( op.trim().length() > 0 && np.trim().length() > 0 && cp.trim().length()>0) {
                    if(np.equals(cp))
                    {
                        // cp is sent as the new password; here it equals np exactly, because
                        // equals is an exact, case-sensitive comparison.
                        changePassword(suserid,op,cp);
                    }else{
                        Toast.makeText(getApplicationContext(), "New Password and Confirm Password Should be Match",Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Toast.makeText(getApplicationContext(), "All fields are Mandatory",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void changePassword(final String suserid, final String op, final String cp) {
        // Declared locally so it can read the final arguments of changePassword; the varargs
        // params passed to doInBackground are never supplied or read.
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(change_pass.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... params) {

                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("userid", suserid));
                nameValuePairs.add(new BasicNameValuePair("oldpass", op));
                nameValuePairs.add(new BasicNameValuePair("newpass", cp));
                String result = null;
                InputStream is = null;
                StringBuilder sb = null;

                // This sets a process-wide system property, not one scoped to this request.
                System.setProperty("http.keepAlive", "false");
                try {

                    //creating a new HttpClient and Post header
                    HttpClient httpclient = new DefaultHttpClient();
                    // The file name is appended straight onto the Domain string resource with no
                    // separator added.
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"changepass.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();


                    // Lines are rejoined with "\n", so even a one-line reply ends with a newline,
                    // which onPostExecute trims off.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    // result is assigned only after the whole body is read, so any exception
                    // returns null.
                    e.printStackTrace();
                }
                Log.d("my Tag",String.valueOf(result));

                return result;

            }

            @Override
            protected void onPostExecute(String result)
            {
                // a failed request leaves no response to check
                String res=result == null ? "" : result.trim();
                // Dismissed before the outcome toast, so the toast is not hidden behind the
                // dialog.
                loadingDialog.dismiss();
                // Any reply containing the digit 1 counts as success, and this is checked before
                // 3, so a reply holding both is taken as success. Any other reply, or none, is an
                // error.
                if(res.contains("1"))
                {
                    Toast.makeText(getApplicationContext(), "Password Changed, Login Again", Toast.LENGTH_LONG).show();
                    // On success the stored user name, user id and route id are cleared before the
                    // session is logged out and this screen is finished.
                    SaveSharedPreference.RemoveUserName(getApplicationContext());
                    SaveSharedPreference.RemoveUserid(getApplicationContext());
                    SaveSharedPreference.RemoveRouteid(getApplicationContext());
                    session.logoutUser();
                    finish();
                }else if(res.contains("3"))
                {
                    Toast.makeText(getApplicationContext(), "Incorrect old Password", Toast.LENGTH_LONG).show();
                }else
                {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }

        }
        LoginAsync CountDown = new LoginAsync();
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        CountDown. executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
