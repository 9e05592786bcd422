/*
 * Loads one interstitial when created and shows it as soon as it loads. Closing the ad and failing
 * to load both lead to addpoint, so the point is posted whether or not the ad was seen. addpoint
 * posts through HttpTask.post on the thread pool and then opens Scratchcard and finishes this
 * activity. The reply is not read, so the same screen follows on success and on failure.
 */
package com.edu.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows an interstitial ad, then posts the scratched "point" for the logged-in user to
 * addpoint.php and goes back to Scratchcard. bankdetail opens it with no point, so nothing is
 * posted then.
 */
public class InterstitialAdsActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    String userid;
    String point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_ads);
        // Null when the starting intent carries no "point" extra.
        point = getIntent().getStringExtra("point");
        // Read once here, so the post uses the user id saved when this screen opened.
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows only a loaded ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                addpoint(userid, point);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                addpoint(userid, point);
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void back() {
        Intent i = new Intent(InterstitialAdsActivity.this, Scratchcard.class);
        startActivity(i);
        finish();
    }

    // Posts the earned points for the user to the server, then opens the scratch card screen.
    private void addpoint(final String id, final String point) {
        // With no point nothing is sent and Scratchcard opens at once.
        if (point == null) {
            back();
            return;
        }
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customerid", id));
                nameValuePairs.add(new BasicNameValuePair("point", point));
                // The reply is discarded; onPostExecute runs even when the post returns null.
                return HttpTask.post(getString(R.string.Domain) + "addpoint.php", nameValuePairs);
            }

            @Override
            protected void onPostExecute(String json) {
                back();
            }
        }
        // The thread pool lets this run beside other AsyncTasks instead of waiting in the serial
        // queue.
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
