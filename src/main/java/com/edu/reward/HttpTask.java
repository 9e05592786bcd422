package com.edu.reward;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts the given pairs to url as a form. When done it dismisses the dialog, if one was given,
 * and toasts the reply when showResult is true.
 */
public class HttpTask extends AsyncTask<String, Void, String> {
    private final Dialog dialog;
    private final Activity activity;
    private final String url;
    private final List<NameValuePair> params;
    private final boolean showResult;

    public HttpTask(Dialog dialog, Activity activity, String url, List<NameValuePair> params, boolean showResult) {
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.showResult = showResult;
    }

    @Override
    protected String doInBackground(String... strings) {
        return post(url, params);
    }

    /**
     * Posts the pairs to url as a form and returns the reply with its lines joined and trimmed,
     * or null when the request fails.
     */
    static String post(String url, List<NameValuePair> params) {
        String result = null;
        System.setProperty("http.keepAlive", "false");
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            result = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (showResult && result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        }
    }
}
