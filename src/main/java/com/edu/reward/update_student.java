/*
 * Lets a user edit one student record held on a server and post the changes back. onCreate reads
 * the record id from the launching intent and starts two background requests in parallel: one
 * fills the subject spinner, and the other fills the form fields and sets the record's subject and
 * photo. The photo can be replaced from the gallery or the camera, which stores a local path that
 * submit uploads; otherwise the server's existing image name is sent back as text. Three date
 * fields are written by static picker dialogs through static EditText fields, and saving asks for
 * confirmation before sending one multipart POST.
 */
package com.edu.reward;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class update_student extends AppCompatActivity {
    EditText stname,father,mobile,add,reg, desc;
    /**
     * Static so that the static nested picker fragments can write to them. They point at the views
     * of the most recently created instance of this screen.
     */
    static EditText adddate,actdedate,dob;
    RadioGroup gen,activede;
    /**
     * Spinner labels. Index 0 is always the placeholder, so the category at JSON array index i
     * ends up at spinner position i + 1.
     */
    ArrayList<String> gcategory=new ArrayList<String>();
    ArrayList<String> sample=new ArrayList<>();
    /**
     * Grows in step with gcategory, one entry per spinner row.
     */
    ArrayList<String> qid=new ArrayList<>();
    Spinner subject;
    ImageView photo,cam;
    /**
     * The record's "subject" integer. It is passed to subject.setSelection as a spinner position
     * and compared with the selected item id in submit.
     */
    int subjectv;
    /**
     * Record id from the "ORDERID" extra. It is sent as "id" both when loading and when saving.
     */
    String stid;
    private Calendar c =Calendar.getInstance();
    /**
     * Used only for the initial admission date. It zero-pads, so day 5 of the third month gives
     * "05-03-" plus the year, while the pickers write "5-3-" plus the year.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
    private Date today=c.getTime();
    private String todaydate;
    /**
     * Maps each subject name to its id as a string. submit uses it when the spinner no longer sits
     * on the record's subject.
     */
    HashMap<String,String> catehash=new HashMap<>();
    ArrayAdapter<String> sampleadp;
    private Button sub;
    private String userid, routeid;
    /**
     * path1 is the local file of a newly picked or captured photo and stays null until one
     * arrives. path2 is the image name stored in the loaded record.
     */
    private String path1, path2;
    private final FilePath FP = new FilePath();

    /**
     * Appended to the external storage root to form the folder for camera photos.
     */
    private static final String IMAGE_DIRECTORY = "/ssm";
    ImageButton imgbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_update);
        // Keeps the keyboard closed when the screen opens, since several fields open dialogs
        // instead of taking typed input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
        photo =(ImageView)findViewById(R.id.imageView7);
        cam =(ImageView)findViewById(R.id.cam);
        reg=(EditText)findViewById(R.id.regnos);
        // The registration number is shown but not editable; its text comes from the loaded
        // record.
        reg.setEnabled(false);
        adddate = (EditText)findViewById(R.id.adddate);
        actdedate = (EditText)findViewById(R.id.activedate);
        // Today's date is only a placeholder, because the record's admission date overwrites it
        // when the load finishes.
        todaydate=sdf.format(c.getTime());
        adddate.setText(todaydate);
        stname = (EditText)findViewById(R.id.studentnames);
        father = (EditText)findViewById(R.id.fathernames);
        desc = (EditText)findViewById(R.id.desc);
        dob = (EditText)findViewById(R.id.dbs);
        gen = (RadioGroup)findViewById(R.id.radiogrp);
        activede= (RadioGroup)findViewById(R.id.activede);
        mobile = (EditText)findViewById(R.id.mobiles);
        add = (EditText)findViewById(R.id.addres);
        subject = (Spinner)findViewById(R.id.subject);
        // The adapter wraps gcategory itself, so getcategory can append to that list and then call
        // notifyDataSetChanged.
        sampleadp = new ArrayAdapter<String>(this, R.layout.item_spinner,gcategory);
        subject.setAdapter(sampleadp);
        stid = getIntent().getStringExtra("ORDERID");
        // Both requests run on the thread pool, so either may finish first. Each onPostExecute
        // calls setSelection(subjectv), so the record's subject ends up selected whichever order
        // they finish in.
        getdatastudent(stid);
        getcategory();
        sub = (Button)findViewById(R.id.Submitbtn);
        adddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialogdob(v);
            }
        });
        actdedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialogactde(v);
            }
        });
        // Without read permission, the tap only requests it. After a grant the user has to tap
        // again to open the gallery.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadStorageAllowed()) {
                    SelectImage(1);
                } else
                    requestStoragePermission();

            }
        });
        // Same pattern for the camera: the first tap without permission only asks for it.
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iscaamAllowed()) {
                    takePhotoFromCamera();
                } else
                    requestcamPermission();

            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving always goes through the confirmation dialog; submit runs only from its
                // Yes button.
                confirmDialogDemo();
            }
        });
    }

    /**
     * Each of the three show methods opens a different fragment under the same "datePicker" tag.
     * The view argument is not read.
     */
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    private void showDatePickerDialogdob(View v) {
        DialogFragment newFragment = new DatePickerFragmentdob();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    private void showDatePickerDialogactde(View v) {
        DialogFragment newFragment = new DatePickerFragmentactde();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns true only for PERMISSION_GRANTED; any other status gives false.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    private boolean iscaamAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        // The returned rationale flag is discarded, and the request below is made regardless.
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
    }

    //Requesting permission
    private void requestcamPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 5);
    }

    //Requesting permission
    private void requestlocationPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == 3) {

            //Displaying a toast if permission is not granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Each branch only reports a denial. An empty grant array, as on a cancelled
                // request, also counts as denied. A grant starts nothing by itself.
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 4) {

            //Displaying a toast if permission is not granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

        // Code 5 covers both the storage and the camera request.
        if (requestCode == 5) {

            //Displaying a toast if permission is not granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void takePhotoFromCamera() {
        // No output file is attached, so the camera app returns only a small bitmap in the
        // result's "data" extra.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Request code 2 is handled by the camera branch of onActivityResult.
        startActivityForResult(takePictureIntent, 2);

    }

    private void SelectImage(int requestcode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The photo click passes 1, which onActivityResult treats as a gallery pick.
        startActivityForResult(intent, requestcode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        // Gallery result. A cancelled pick leaves path1 and the preview unchanged.
        if (requestcode == 1) {
            if (resultcode == RESULT_OK) {
                try {

                    Uri selectedImage = intent.getData();
                    // The path from FP.getPath becomes path1, the file that submit uploads.
                    // Picasso shows the preview from the Uri itself. If anything throws, the
                    // exception is only printed and path1 keeps its earlier value.
                    String path = FP.getPath(getApplicationContext(), selectedImage);
                    Picasso.with(this).load(selectedImage).into(photo);
                    path1 = path;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestcode == 2) {

            // Any result code but RESULT_CANCELED, including RESULT_OK, continues here.
            if (resultcode != RESULT_CANCELED) {

                // Reads the thumbnail bitmap that the camera app put in the "data" extra.
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                photo.setImageBitmap(bitmap);
                // path1 becomes the saved file's absolute path, or "" if saving failed.
                path1 = saveImage(this, bitmap);
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG in the shared folder and returns its absolute path. It returns
     * "" on an IOException, so callers never receive null.
     */
    public static String saveImage(Context context, Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses at quality 90 into memory first, then writes the bytes to the file in one go.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // mkdirs creates the folder and any missing parents on first use.
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!wallpaperDirectory.exists()) {

            wallpaperDirectory.mkdirs();
        }

        try {
            // The file is named after the current time in milliseconds, so captures made in
            // different milliseconds get different files.
            File f = new File(wallpaperDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // Registers the file with the media scanner so that gallery apps can list it.
            MediaScannerConnection.scanFile(context,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    private void getcategory() {
        // Loads the subject list and fills the spinner, gcategory, qid and catehash.
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("type", "category"));
                // Sets a process-wide system property, not one limited to this request.
                System.setProperty("http.keepAlive", "false");
                String line = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Posts type=category to subject.php under the Domain string resource.
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "subject.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    HttpResponse response3 = httpClient.execute(httpPost);
                    HttpEntity entity = response3.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);

                    }
                    is.close();
                    line = sb.toString();
                    // Lines are joined without separators and then trimmed, so a multi-line JSON
                    // reply still parses.
                    return line.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception. It holds the last line read, or null if nothing
                // was read.
                return line;
            }

            @Override
            protected void onPostExecute(String result) {
                // The placeholder is added even when the request fails, so the spinner always has
                // at least this row.
                gcategory.add("---Select--");
                qid.add("");
                // Any reply without the text "id" is ignored, which leaves only the placeholder.
                if (result != null && result.contains("id")) {
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject customerData = jarry.getJSONObject(i);
                            String name = customerData.getString("name");
                            // submit() looks a newly chosen subject up here by its name. A missing
                            // or non-numeric "id" throws JSONException and stops the loop, leaving
                            // the list partly filled.
                            catehash.put(name, "" + customerData.getInt("id"));
                            gcategory.add(name);
                            qid.add("id");
                        }
                        // Tells the spinner that gcategory has grown.
                        sampleadp.notifyDataSetChanged();
                        // The record may have arrived first, while the list was still empty.
                        subject.setSelection(subjectv);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void getdatastudent(final String id) {
        // Loads the record for the given id, fills the form on the UI thread, and shows a blocking
        // progress dialog while it runs.
        class getdatastudentdd extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created here and dismissed at the end of onPostExecute, whatever
                // the result.
                loadingDialog = ProgressDialog.show(update_student.this, "Please wait", "Loading...");

            }
            @Override
            public String doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Posts type=getstudentdata with the record id to api.php.
                nameValuePair.add(new BasicNameValuePair("type", "getstudentdata"));
                nameValuePair.add(new BasicNameValuePair("id", id));



                System.setProperty("http.keepAlive", "false");
                String line = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "api.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    HttpResponse response3 = httpClient.execute(httpPost);
                    HttpEntity entity = response3.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);

                    }
                    is.close();
                    line = sb.toString();
                    return line.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return line;
            }

            @Override
            protected void onPostExecute(String result) {
                // The reply must contain "id" to be parsed. Every listed key is read with a strict
                // getter, so one missing key throws JSONException and leaves the rest of the form
                // unset.
                if(result != null && result.contains("id")){
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for(int i=0;i<jarry.length();i++){
                            JSONObject customerData = jarry.getJSONObject(i);
                            String name=customerData.getString("name");
                            String admdate= customerData.getString("adm_date");
                            String regno= customerData.getString("reg_no");
                            String fathername= customerData.getString("father_name");
                            String dobs= customerData.getString("dob");
                            String gender= customerData.getString("gender");
                            String mobileno= customerData.getString("mobile");
                            // Stored in the field rather than a local, because getcategory's
                            // onPostExecute and submit read it later.
                            subjectv= customerData.getInt("subject");
                            String activedate= customerData.getString("active_date");
                            String image= customerData.getString("image");
                            String address= customerData.getString("address");
                            String status= customerData.getString("status");
                            String descs= customerData.getString("desc");
                            customerData.getInt("id");
                            // Kept so that submit can send the stored image name back when no new
                            // photo is chosen.
                            path2=image;
                            String imageUrl;
                            // An empty image name shows a bundled drawable through an
                            // android.resource Uri. Otherwise the name is appended to the
                            // server_url resource plus "upload/".
                            if (image.equals("")) {
                                imageUrl = "android.resource://edusoft.ssm/drawable/logo";
                            } else {
                                imageUrl = getString(R.string.server_url) + "upload/" + image;
                            }
                            Picasso.with(getApplicationContext()).load(imageUrl).into(photo);
                            reg.setText(regno);
                            add.setText(address);
                            adddate.setText(admdate);
                            stname.setText(name);
                            father.setText(fathername);
                            dob.setText(dobs);
                            desc.setText(descs);
                            gen.getCheckedRadioButtonId();
                            RadioButton g = (RadioButton) findViewById(R.id.radioButton);
                            RadioButton g1 = (RadioButton) findViewById(R.id.radioButton2);
                            RadioButton a = (RadioButton) findViewById(R.id.active);
                            RadioButton a1 = (RadioButton) findViewById(R.id.deactive);
                           // Any value other than exactly "male" checks the second gender button.
                           if(gender.equals("male")) {
                               g.setChecked(true);
                           }else{
                               g1.setChecked(true);
                           }
                            // Any status other than exactly "Active" checks the deactive button.
                            if(status.equals("Active")) {
                                a.setChecked(true);
                            }else{
                                a1.setChecked(true);
                            }



                            mobile.setText(mobileno);
                            // If the subject list has not arrived yet, this selection may fall
                            // outside the list; getcategory sets it again once the list is filled.
                            subject.setSelection(subjectv);
                            actdedate.setText(activedate);
                        }
                        sampleadp.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including a null or unparsable reply.
                loadingDialog.dismiss();
            }

        }
        getdatastudentdd adddata = new getdatastudentdd();
        adddata.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void reg_no() {
        // Fetches a registration number and writes it into the read-only reg field.
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Posts type=reg_no to api.php with no other fields.
                nameValuePair.add(new BasicNameValuePair("type", "reg_no"));
                System.setProperty("http.keepAlive", "false");
                String line = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(getString(R.string.Domain) + "api.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    HttpResponse response3 = httpClient.execute(httpPost);
                    HttpEntity entity = response3.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);

                    }
                    is.close();
                    line = sb.toString();
                    return line.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return line;
            }

            @Override
            protected void onPostExecute(String result) {
                // The reply is parsed only if it contains the text "reg_no".
                if (result != null && result.contains("reg_no")) {
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject customerData = jarry.getJSONObject(i);
                            String regno = customerData.getString("reg_no");
                            // Each element overwrites the field, so the last element's number is
                            // the one that stays.
                            reg.setText(regno);
                        }
                        sampleadp.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        getDataname getDataname = new getDataname();
        getDataname.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void submit() {
        // Reads every form field, builds a multipart body and posts it as an update of record
        // stid.
        class update extends AsyncTask<String, Void, String> {


            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(update_student.this, "Please wait", "Loading...");

            }

            @Override
            public String doInBackground(String... arg0) {

                // The file body is built from path1 if set, otherwise from path2. An exception
                // here is printed and leaves fileBody null.
                FileBody fileBody = null;
                try {
                    try {
                        // path1 stays null unless a photo was picked or captured, so null means
                        // the user kept the existing image.
                        if (path1 != null) {
                            File file = new File(path1);
                            fileBody = new FileBody(file);
                        } else {
                            File file = new File(path2);
                            fileBody = new FileBody(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.setProperty("http.keepAlive", "false");

                    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    String cate;
                    // Selected category
                    Log.d("",subject.getSelectedItem()+"");
                    // getSelectedItemId on an ArrayAdapter gives the row position, so this
                    // compares the spinner position with subjectv. If they match, subjectv is sent
                    // as is; otherwise the selected name is looked up in catehash.
                    if(subject.getSelectedItemId()==subjectv) {
                        cate = subjectv + "";
                    }else{
                        cate = catehash.get(subject.getSelectedItem()).toString();
                    }
                    String addmdate= adddate.getText().toString();
                    String regnos= reg.getText().toString();
                    String date= dob.getText().toString();
                    String name= stname.getText().toString();

                    // Get the selected gender and status buttons
                    int radioId = gen.getCheckedRadioButtonId();
                    int radioId1 = activede.getCheckedRadioButtonId();
                    // Find the radiobutton by returned id
                    RadioButton g = (RadioButton) findViewById(radioId);
                    RadioButton a = (RadioButton) findViewById(radioId1);

                    String fathername=father.getText().toString();
                    String genderval= g.getText().toString();
                    String mobiles= mobile.getText().toString();
                    String addres= add.getText().toString();
                    String descs= desc.getText().toString();
                    String activedate= actdedate.getText().toString();
                    String status= a.getText().toString();
                    Charset chars = Charset.forName("UTF-8");
                    // Every value is wrapped as a UTF-8 text part.
                    StringBody subjectid = new StringBody(cate, chars);
                    StringBody regs = new StringBody(regnos, chars);
                    StringBody addmdates = new StringBody(addmdate, chars);
                    StringBody dateofbith = new StringBody(date, chars);
                    StringBody gender = new StringBody(genderval, chars);
                    StringBody names = new StringBody(name, chars);
                    StringBody fathernames = new StringBody(fathername, chars);
                    StringBody mobile = new StringBody(mobiles, chars);
                    StringBody address = new StringBody(addres, chars);
                    StringBody actdate  = new StringBody(activedate, chars);
                    StringBody descss  = new StringBody(descs, chars);
                    StringBody sts  = new StringBody(status, chars);
                    StringBody type = new StringBody("update", chars);
                    StringBody id = new StringBody(stid, chars);
                    // Carries the stored image name as text for when no new photo replaces it.
                    StringBody image = new StringBody(path2, chars);

                    // Sends fourteen text parts plus "imagename". The active date goes under the
                    // key "date".
                    entity.addPart("name", names);
                    entity.addPart("adm_date", addmdates);
                    entity.addPart("dob", dateofbith);
                    entity.addPart("gender", gender);
                    entity.addPart("father_name", fathernames);
                    entity.addPart("mobile",mobile);
                    entity.addPart("address",address);
                    entity.addPart("type", type);
                    entity.addPart("reg_no", regs);
                    entity.addPart("status",sts);
                    entity.addPart("date", actdate);
                    entity.addPart("subject", subjectid);
                    entity.addPart("id", id);
                    entity.addPart("desc",descss);

                    try {
                        // A new photo is sent as a file under "imagename". Otherwise the same key
                        // carries path2 as text, and the file body built from path2 is not added.
                        if (path1 != null) {
                            entity.addPart("imagename", fileBody);
                        } else {
                            entity.addPart("imagename", image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    InputStream inputStream = null;
                    String result = null;
                    // The save goes to the same api.php as the load, told apart by the "type" part
                    // set to "update".
                    String php = getString(R.string.Domain) + "api.php";
                    HttpPost httppost = new HttpPost(php);
                    httppost.setEntity(entity);
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response5 = httpclient.execute(httppost);
                    HttpEntity resEntity = response5.getEntity();

                    inputStream = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined with nothing between them and, unlike the other requests,
                    // the result is not trimmed.
                    while ((result = reader.readLine()) != null) {
                        sb.append(result).append("");
                    }
                    result = sb.toString();
                    return result;

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached after an IOException. The null it returns makes onPostExecute show the
                // error toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Any reply containing "1" counts as success and closes the screen. A reply
                // containing "2", or none, shows an error. Anything else only closes the dialog.
                if (result != null && result.contains("1")) {
                    Toast.makeText(update_student.this, "Student Updated Successful", Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == null || result.contains("2")) {
                    Toast.makeText(update_student.this, "error", Toast.LENGTH_LONG).show();
                }
                loadingDialog.dismiss();
            }

        }

        update insertDatas = new update();
        insertDatas.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
    private void confirmDialogDemo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm!");
        builder.setMessage("Check First  Your All Information Correct");
        // Not cancelable, so the user has to choose Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                // Starts the upload only after the user confirms.
                submit();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            // Intentionally empty; the dialog closes itself when a button is tapped.
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.show();
    }

    /**
     * Picker for the active date; it writes the chosen date into the static actdedate field.
     */
    public static class DatePickerFragmentactde extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already in the field.
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker month is zero-based, hence month + 1. Day 5 of month index 2 is written
            // as "5-3-" followed by the year, with no zero padding.
            actdedate.setText(day+"-"+(month+1)+"-"+year);
        }

    }

    /**
     * Picker for the admission date; it writes into the static adddate field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Same unpadded day-month-year text as the other pickers, replacing the record's
            // admission date.
            adddate.setText(day+"-"+(month+1)+"-"+year);
        }

    }
    /**
     * Picker for the date of birth; it writes into the static dob field.
     */
    public static class DatePickerFragmentdob extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Also starts at today, so an older birth date has to be scrolled back to.
            int yy = c.get(Calendar.YEAR);
            int mm = c.get(Calendar.MONTH);
            int dd = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month index is shifted by one here as well, and the result replaces the loaded
            // date of birth.
            dob.setText(day+"-"+(month+1)+"-"+year);
        }

    }

}
