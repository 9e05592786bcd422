/*
 * Shows a scratch card over a random digit from 0 to 4, with the user's point and gold totals
 * loaded from the server beside it. On create it reads the stored user id and starts two parallel
 * background POST requests that fill the points and gold views. It hides the card container for
 * six seconds, then shows it. Once more than 30% of the card is scratched, it hides the card and
 * opens one of two ad screens, passing the digit and both totals. A navigation drawer lists menu
 * groups, and the options menu holds a logout item.
 */
package com.edu.reward;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import in.myinnos.androidscratchcard.ScratchCard;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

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

public class Scratchcard extends AppCompatActivity {

    /**
     * Holds the random digit set by loadRandomNumber; the scratch listener reads it back to choose
     * the next screen.
     */
    private TextView textView;

    private ScratchCard mScratchCard;

    private RewardedVideoAd mRewardedVideoAd;

    private TextView txReload;

    String userid,inter;

    private ExpandableListView expListView;
    private ExpandableListAdapter listAdapter;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    /**
     * Filled by the point and gold requests when the server answers with success "1"; until then
     * they keep their layout text.
     */
    private TextView points,gold;
    private UserSessionManager session;
    private AdView mAdView,mAdView1,mAdView2;

    Context   context;
    /**
     * Index of the open drawer group, or -1 before any group has been expanded; the expand
     * listener uses it to collapse the previous group.
     */
    private int lastExpandedPosition = -1;
    private RelativeLayout rel;
    /**
     * Delay in milliseconds before the card container is made visible.
     */
    private int SPLASH_DISPLAY_LENGTH=6000;

    String count;



    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scratch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        textView = (TextView) findViewById(R.id.textView1);
        points = (TextView) findViewById(R.id.points);
        gold = (TextView) findViewById(R.id.gold);

        rel=(RelativeLayout)findViewById(R.id.card);

        Intent in = getIntent();
        // The same id is the username sent to both the point and gold requests below.
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        // Both requests run on the thread pool, so their answers may arrive in either order and at
        // any time after onCreate returns.
        point(userid);
        gold(userid);

        BannerView bannerView = new BannerView(this);
        bannerView.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
        bannerView.setBannerSize(BannerSize.BANNER);
        // Load Ad...
        ((BannerView)findViewById(R.id.adView)).loadAd(new BannerAdRequest());

        ((BannerView)findViewById(R.id.adView1)).loadAd(new BannerAdRequest());

        ((BannerView)findViewById(R.id.adViewmiddle)).loadAd(new BannerAdRequest());


        mScratchCard = (ScratchCard) findViewById(R.id.scratchCard);

        // Show the card after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                rel.setVisibility(View.VISIBLE);
            }

        }, SPLASH_DISPLAY_LENGTH);

        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visibility) {
                // Claim once more than 30% of the card is scratched
                if (visibility > 0.3) {
                    // Hides the card once the scratched share passes 0.3; for example, 0.31 of the
                    // surface cleared triggers the claim.
                    mScratchCard.setVisibility(View.GONE);
                    Intent in=getIntent();
                    Bundle b=in.getExtras();


                    Toast.makeText(Scratchcard.this, "Claimed", Toast.LENGTH_SHORT).show();

                    // Only the digit 3 leads to the video screen; the digits 0, 1, 2 and 4 lead to
                    // the interstitial screen.
                    if(textView.getText().equals("3")){
                        Intent in1 = new Intent(Scratchcard.this, VideoAdsActivity.class);
                        in1.putExtra("point",textView.getText().toString());
                        // The totals sent are whatever the views show at this moment, so they may
                        // still be the layout text if point or gold has not answered yet.
                        in1.putExtra("total_point",points.getText().toString());
                        in1.putExtra("gold",gold.getText().toString());
                        startActivity(in1);
                    }else {
                        final Intent i = new Intent(Scratchcard.this, InterstitialAdsActivity.class);
                        i.putExtra("point",textView.getText().toString());
                        i.putExtra("total_point",points.getText().toString());
                        i.putExtra("gold",gold.getText().toString());
                        startActivity(i);
                    }
                }
            }
        });
        session = new UserSessionManager(getApplicationContext());
        // If no login flag is stored, this starts the login screen with a cleared task; the
        // returned boolean is not used here.
        session.checkLogin();
        // Sets the digit after the listener is attached but before the user can scratch, because
        // the card is hidden for six seconds.
        loadRandomNumber();

        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.nav_header_main,expListView,false);
        // The header is added before setAdapter, which is the order ListView-based views require
        // for header views.
        expListView.addHeaderView(header);
        prepareListData();

        listAdapter = new CustomExpandableListAdapter(this, listDataHeader,
                listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                // groupPosition indexes listDataHeader, so the group's own title selects which
                // screen to open.
                String group= listDataHeader.get(groupPosition);

                if(group.equalsIgnoreCase("My Profile")){
                    String selected = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    // Starts a new copy of this same activity on top of the current one.
                    Intent in=new Intent(Scratchcard.this,Scratchcard.class);
                    startActivity(in);
                }else if(group.equalsIgnoreCase("Paytm Cash")){
                    String selected = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    Intent in=new Intent(Scratchcard.this,MainActivity.class);
                    startActivity(in);
                }else if(group.equalsIgnoreCase("Change Payment Mode")){
                    String selected = listDataChild.get(
                            listDataHeader.get(groupPosition)).get(
                            childPosition);

                    Intent in=new Intent(Scratchcard.this,MainActivity.class);
                    startActivity(in);
                }


                // close navigation drawer
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The drawer closes after every child click, including those in groups that match
                // no branch above.
                drawer.closeDrawer(GravityCompat.START);

                // Returning true marks the click as handled.
                return true;
            }
        });
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group so that only one group stays expanded;
                // expanding the same group again changes nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


    }



    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Clears the stored user name, id and route id, then clears the session preferences and
        // starts the login screen through logoutUser.
        if (id == R.id.LO)
        {
            SaveSharedPreference.RemoveUserName(getApplicationContext());
            SaveSharedPreference.RemoveUserid(getApplicationContext());
            SaveSharedPreference.RemoveRouteid(getApplicationContext());
            session.logoutUser();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Builds the three drawer group titles and maps child lists to them; the adapter receives both
     * collections.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("My Profile");
        listDataHeader.add("Paytm Cash");
        listDataHeader.add("Change Payment Mode");

        // Adding child data
        List<String> wok = new ArrayList<String>();
        wok.add("My Profile");
        wok.add("Paytm Cash");

        List<String> pin = new ArrayList<String>();
        pin.add("Change Payment Mode");

        List<String> pas = new ArrayList<String>();
        List<String> cho = new ArrayList<String>();
        pas.add("Change Password");

        // Only the first two headers get child lists, so the third group has no entry in the map.
        listDataChild.put(listDataHeader.get(0), wok); // Header, Child data
        listDataChild.put(listDataHeader.get(1), pin);
    }
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press closes an open drawer; with the drawer closed, it ends the activity
        // and then the whole process.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            finish();
            System.exit(0);
        }

    }



    /**
     * Picks a digit uniformly from 0 to 4 and shows it in textView.
     */
    private void loadRandomNumber() {

        Random r = new Random();
        int Low = 0;
        int High = 5;
        // nextInt(High-Low) is nextInt(5), giving 0 to 4; adding Low (0) leaves that range
        // unchanged, so each digit has a one-in-five chance.
        int Result = r.nextInt(High-Low) + Low;
        textView.setText(String.valueOf(Result));
    }


    /**
     * Fetches the user's point total in the background and shows it in points; id is sent as the
     * username field.
     */
    private void point(final String id) {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {

                String result = null;
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username",id));
                System.setProperty("http.keepAlive", "false");
                try {

                    HttpClient httpClient = new DefaultHttpClient();

                    // Builds the endpoint by appending the script name to the Domain string
                    // resource, so that resource must end with a path separator.
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "pointcount.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    // Joins all lines without separators, so a multi-line body becomes a single
                    // string before JSON parsing.
                    while ((line = reader.readLine()) != null) {

                        sb.append(line);

                    }

                    is.close();

                    result = sb.toString();
                    // On success the trimmed body is returned; the return after the catch block
                    // runs only when an exception occurred, and then result is null.
                    return result.trim();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return result;

            }

            protected void onPostExecute(String result1) {
                // A null result means the request or the read failed; the user sees an error toast
                // and nothing else changes.
                if (result1 == null) {
                    Toast.makeText(getApplicationContext(), "Eror" , Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result1);
                    String success = json.getString("success");

                    // "1" updates the points view from the point key, "3" is ignored without a
                    // message, and any other code shows an error toast; a body that is not valid
                    // JSON is only logged.
                    switch (success) {
                        case "3":
                            break;

                        case "1":
                            String pointc = json.getString("point");


                            points.setText(pointc);
                            break;

                        default:
                            Toast.makeText(getApplicationContext(), "Eror" , Toast.LENGTH_LONG).show();
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        getDataname getData = new getDataname();
        // The thread pool executor lets this task run alongside the gold request instead of
        // waiting for it in the serial default queue.
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Works the same way as point but posts to countgold.php and writes the gold key into the gold
     * view.
     */
    private void gold(final String id) {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {

                String result = null;
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username",id));
                System.setProperty("http.keepAlive", "false");
                try {

                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "countgold.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    while ((line = reader.readLine()) != null) {

                        sb.append(line);

                    }

                    is.close();

                    result = sb.toString();
                    return result.trim();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return result;

            }

            protected void onPostExecute(String result1) {
                if (result1 == null) {
                    Toast.makeText(getApplicationContext(), "Eror" , Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result1);
                    String success = json.getString("success");

                    switch (success) {
                        case "3":
                            break;

                        case "1":
                            String goldc = json.getString("gold");


                            gold.setText(goldc);
                            break;

                        default:
                            Toast.makeText(getApplicationContext(), "Eror" , Toast.LENGTH_LONG).show();
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        getDataname getData = new getDataname();
        // Runs in parallel with the point request started just before it.
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
