/*
 * Collects bank account details and posts them, with the stored user id, to the server script
 * "insertbank.php" under the Domain string. The button handler reads the five text fields on the
 * main thread and passes their values to insertbank. That method's AsyncTask sends them in the
 * background, then on the main thread either opens InterstitialAdsActivity or shows an error
 * toast.
 */
package com.edu.reward;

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

public class bankdetail extends AppCompatActivity {
    private AdView mAdView;
    private AdView mAdView1;
    private ScratchCard mScratchCard;
    private  TextView bankname;
    private  TextView accname;
    private TextView acno;
    private  TextView ifsc;
    private  TextView branch;
    String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankdetail);
        // Initializes the mobile ads SDK with the app id string each time this screen is created.
        MobileAds.initialize(bankdetail.this,getString(R.string.admob_app_id));
        bankname=findViewById(R.id.bankname);
        accname=findViewById(R.id.accname);
        acno=findViewById(R.id.accno);
        ifsc=findViewById(R.id.ifsc);
        branch=findViewById(R.id.branch);
        // The user id is read once at creation and sent as "customerid".
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        Button buploadbank = (Button) findViewById(R.id.sign_in_button);
        buploadbank.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The field values are read here on the main thread and passed as parameters, so
                // the background task never touches the views.
                String bname=bankname.getText().toString();
                String accnames=accname.getText().toString();
                String acno1=acno.getText().toString();
                String ifsc1=ifsc.getText().toString();
                String branch1=branch.getText().toString();
                insertbank(userid,bname,accnames,acno1,ifsc1,branch1);
            }
        });
    }
    /**
     * Posts the bank details and acts on the reply: "1" moves on, and a null reply or one
     * containing "0" shows an error.
     */
    private void insertbank(String id, String bname, String accname, String accno, String ifsc2, String branch1) {
        class getDataname extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... args) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                String result = null;
                List<NameValuePair> posts = new ArrayList<NameValuePair>();
                posts.add(new BasicNameValuePair("bankname", bname));
                posts.add(new BasicNameValuePair("accname", accname));
                posts.add(new BasicNameValuePair("acno", accno));
                posts.add(new BasicNameValuePair("ifsc", ifsc2));
                posts.add(new BasicNameValuePair("branch", branch1));
                posts.add(new BasicNameValuePair("customerid", id));
                System.setProperty("http.keepAlive", "false");
                InputStream isr = null;
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"insertbank.php");
                    httppost.setEntity(new UrlEncodedFormEntity(posts));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {

                        sb.append(line);
                    }
                    isr.close();
                    result = sb.toString();
                    // The reply is trimmed so the exact "1" check ignores surrounding whitespace;
                    // any exception leaves result null.
                    return result.trim();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return result;
            }

            protected void onPostExecute(String result)
            {
                // A null reply means the request threw, so the user gets the generic error.
                if(result == null) {
                    Toast.makeText(bankdetail.this,"error",Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the reply "1" counts as success. The finish call keeps Back from returning
                // here.
                if(result.equals("1")) {
                    Intent intent = new Intent(bankdetail.this,InterstitialAdsActivity.class);
                    startActivity(intent);
                   finish();
                }else if(result.contains("0")){
                    Toast.makeText(bankdetail.this,"error",Toast.LENGTH_LONG).show();
                }
            }
        }
        // THREAD_POOL_EXECUTOR lets this task run alongside other tasks instead of waiting in the
        // serial queue.
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
}
