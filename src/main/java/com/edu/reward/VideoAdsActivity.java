/*
 * Plays a rewarded video ad as soon as the activity opens, then moves on to the scratch card
 * screen when the ad closes. The flow runs entirely through ad callbacks: loading triggers
 * showing, the video-ended callback sets the watched flag, and closing reads that flag. A fully
 * watched video first sends the points for the stored user id to the server on a background task,
 * whose completion then opens the scratch card. An unfinished video skips the server call and
 * opens the scratch card directly.
 */
package com.edu.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class VideoAdsActivity extends AppCompatActivity{
    private RewardedVideoAd mRewardedVideoAd;
    int reward;
    String userid;
    /**
     * Taken as a string from the launching intent's "point" extra and sent to the server
     * unchanged; it is null if the extra is absent.
     */
    String point;
    RewardedVideo rewarded_ad;
    String total_point;
    // Set once the video has played to its end; only then are the points posted.
    boolean watched;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ads);
        point = getIntent().getStringExtra("point");
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        rewarded_ad = new RewardedVideo(VideoAdsActivity.this, "YOUR_APPNEXT_PLACEMENT_ID");
        rewarded_ad.loadAd();
        rewarded_ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerID) {
                // Showing from the loaded callback means the ad appears without user action;
                // showRewardedVideo still checks isAdLoaded first.
                showRewardedVideo();
            }
        });

        rewarded_ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });

        rewarded_ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });

        rewarded_ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // The return keeps this path from starting Scratchcard here, since the background
                // task's onPostExecute does that once the post finishes.
                if (watched) {
                    addpoint(userid,point);
                    return;
                }
                Intent i = new Intent(VideoAdsActivity.this,Scratchcard.class);
                startActivity(i);
                finish();
            }
        });

        // Errors are ignored, so nothing navigates away from this callback.
        rewarded_ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                
            }
        });
        rewarded_ad.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                watched = true;
            }
        });
    }

    /**
     * Does nothing when no ad is loaded yet.
     */
    public void showRewardedVideo() {
        if (rewarded_ad.isAdLoaded()){
            rewarded_ad.showAd();
        }

    }

    // Posts the earned points for the user to the server, then opens the scratch card screen.
    private void addpoint(String id, String point){

        // The local class reads the method's id and point parameters directly, so execute needs no
        // arguments and arg0 is empty.
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... arg0) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customerid",id));
                nameValuePairs.add(new BasicNameValuePair("point",point));
                BufferedReader bufferedReader = null;
                String output = null;
                // This sets a process-wide system property, not just one for this request.
                System.setProperty("http.keepAlive", "false");

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The path is appended directly to the Domain string resource, so that
                    // resource must end with a path separator.
                    HttpPost httppost = new HttpPost(getString(R.string.Domain)+"addpoint.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream inputStream = response.getEntity().getContent();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    // readLine drops line terminators, so a multi-line reply is joined with
                    // nothing between the lines before trimming.
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    inputStream.close();
                    output = builder.toString();
                    return output.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only after an exception, and output is still null there, which
                // onPostExecute treats as failure.
                return output;
            }

            @Override
            protected void onPostExecute(String json) {
                // Only null counts as failure; any reply text counts as success, and Scratchcard
                // opens in both cases.
                if (json == null) {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
                Intent i = new Intent(VideoAdsActivity.this,Scratchcard.class);
                startActivity(i);
                finish();
            }
        }
        getDataname form = new getDataname();
        // The thread pool executor lets this run alongside other tasks rather than waiting on the
        // serial default queue.
        form.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
