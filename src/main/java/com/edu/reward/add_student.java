/*
 * onCreate wires the form and starts two background posts at once: reg_no fills the disabled
 * registration field and getcategory fills the subject spinner and the name-to-id map. A photo
 * reaches path1 through onActivityResult, from FilePath for a gallery pick or from
 * update_student.saveImage for a camera thumbnail. Submit checks the name and subject, asks for
 * confirmation, then submit() copies every field into a map and sends it with the photo. A reply
 * containing "1" closes the screen.
 */
package com.edu.reward;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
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

/**
 * New-student form on the student_update layout: the next registration number from the server,
 * subjects from subject.php, admission date today, a photo from the gallery or camera, and a
 * multipart type=insert post to api.php after a confirm dialog.
 */
public class add_student extends AppCompatActivity {
    EditText stname, father, mobile, add, reg, desc, adddate, actdedate, dob;
    RadioGroup gen, activede;
    ArrayList<String> gcategory = new ArrayList<String>();
    /**
     * Maps each subject name to its server id as text; submit sends the id of the chosen name.
     * With duplicate names the last id wins.
     */
    HashMap<String, String> catehash = new HashMap<>();
    ArrayAdapter<String> sampleadp;
    Spinner subject;
    ImageView photo, cam;
    /**
     * Path of the photo to upload; null until a pick or capture sets it. It is also null when
     * FilePath finds no path, and then no file part is sent.
     */
    private String path1;
    private final FilePath FP = new FilePath();
    /**
     * Pads day and month to two digits, while DatePickerFragment writes them unpadded, so a date
     * field can hold either shape.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_update);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        photo = (ImageView) findViewById(R.id.imageView7);
        cam = (ImageView) findViewById(R.id.cam);
        reg = (EditText) findViewById(R.id.regnos);
        // The registration number comes from the server and is never typed by the user.
        reg.setEnabled(false);
        adddate = (EditText) findViewById(R.id.adddate);
        actdedate = (EditText) findViewById(R.id.activedate);
        // Admission and active dates both start as today.
        String todaydate = sdf.format(Calendar.getInstance().getTime());
        adddate.setText(todaydate);
        actdedate.setText(todaydate);
        stname = (EditText) findViewById(R.id.studentnames);
        father = (EditText) findViewById(R.id.fathernames);
        desc = (EditText) findViewById(R.id.desc);
        dob = (EditText) findViewById(R.id.dbs);
        gen = (RadioGroup) findViewById(R.id.radiogrp);
        activede = (RadioGroup) findViewById(R.id.activede);
        mobile = (EditText) findViewById(R.id.mobiles);
        add = (EditText) findViewById(R.id.addres);
        subject = (Spinner) findViewById(R.id.subject);
        sampleadp = new ArrayAdapter<String>(this, R.layout.item_spinner, gcategory);
        subject.setAdapter(sampleadp);
        // These two requests run in parallel and each fills its own widget when done; submit does
        // not wait for either of them.
        reg_no();
        getcategory();
        Button sub = (Button) findViewById(R.id.Submitbtn);
        sub.setText("Submit");
        View.OnClickListener pickDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped field goes into the fragment's static slot before the dialog shows,
                // so onDateSet writes into the field tapped last.
                DatePickerFragment.field = (EditText) v;
                new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        };
        adddate.setOnClickListener(pickDate);
        dob.setOnClickListener(pickDate);
        actdedate.setOnClickListener(pickDate);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission this only asks for it, and the user has to tap again
                // after granting.
                if (isAllowed(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 1 marks a gallery pick in onActivityResult.
                    startActivityForResult(intent, 1);
                } else
                    ActivityCompat.requestPermissions(add_student.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        });
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllowed(Manifest.permission.CAMERA)) {
                    // Request code 2 marks a camera capture; both permission requests share code
                    // 5.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
                } else
                    ActivityCompat.requestPermissions(add_student.this, new String[]{Manifest.permission.CAMERA}, 5);
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stname.getText().toString().trim().equals("")) {
                    Toast.makeText(add_student.this, "Student name not Empty", Toast.LENGTH_LONG).show();
                } else if (subject.getSelectedItemPosition() <= 0) {
                    Toast.makeText(add_student.this, "Select Subject", Toast.LENGTH_LONG).show();
                } else {
                    confirmDialogDemo();
                }
            }
        });
    }

    private boolean isAllowed(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial gets a message; a grant does nothing more.
        if (requestCode == 5 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        // A cancelled pick or capture leaves path1 and the preview as they were.
        if (resultcode != RESULT_OK || intent == null) {
            return;
        }
        if (requestcode == 1) {
            try {
                Uri selectedImage = intent.getData();
                // The preview loads from the Uri itself, so it shows even when no file path was
                // found.
                path1 = FP.getPath(getApplicationContext(), selectedImage);
                Picasso.with(this).load(selectedImage).into(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestcode == 2 && intent.getExtras() != null) {
            // Without an output Uri the camera returns only a thumbnail in the "data" extra.
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            photo.setImageBitmap(bitmap);
            // The thumbnail is written out by update_student.saveImage, and the returned path
            // becomes the file to upload.
            path1 = update_student.saveImage(this, bitmap);
        }
    }

    private void getcategory() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("type", "category"));
                return HttpTask.post(getString(R.string.Domain) + "subject.php", nameValuePair);
            }

            @Override
            protected void onPostExecute(String result) {
                // Position 0 is a placeholder; submit requires another choice.
                gcategory.add("---Select--");
                // The placeholder is added even when the request fails, leaving a single row that
                // submit always refuses.
                if (result != null && result.contains("id")) {
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject customerData = jarry.getJSONObject(i);
                            String name = customerData.getString("name");
                            // The id is read as an int and stored as text, e.g. id 3 becomes "3".
                            catehash.put(name, "" + customerData.getInt("id"));
                            gcategory.add(name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter was built on gcategory itself, so the new rows appear after this
                // notify.
                sampleadp.notifyDataSetChanged();
            }
        }
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void reg_no() {
        class getDataname extends AsyncTask<String, Void, String> {

            @Override
            public String doInBackground(String... params) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("type", "reg_no"));
                return HttpTask.post(getString(R.string.Domain) + "api.php", nameValuePair);
            }

            @Override
            protected void onPostExecute(String result) {
                // A text check before parsing; if the array holds several objects, each overwrites
                // the field and the last one's value stays.
                if (result != null && result.contains("reg_no")) {
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int i = 0; i < jarry.length(); i++) {
                            reg.setText(jarry.getJSONObject(i).getString("reg_no"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        new getDataname().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void submit() {
        // The form is read here, on the main thread; the task only sends it.
        final HashMap<String, String> parts = new HashMap<>();
        parts.put("type", "insert");
        parts.put("name", stname.getText().toString());
        parts.put("adm_date", adddate.getText().toString());
        parts.put("dob", dob.getText().toString());
        // Needs a checked button in gen: with none, getCheckedRadioButtonId is -1 and findViewById
        // returns null.
        parts.put("gender", ((RadioButton) findViewById(gen.getCheckedRadioButtonId())).getText().toString());
        parts.put("father_name", father.getText().toString());
        parts.put("mobile", mobile.getText().toString());
        parts.put("address", add.getText().toString());
        parts.put("reg_no", reg.getText().toString());
        parts.put("status", ((RadioButton) findViewById(activede.getCheckedRadioButtonId())).getText().toString());
        parts.put("date", actdedate.getText().toString());
        // The check before the confirm dialog ruled out position 0, so the selected name is one
        // that getcategory put into catehash.
        parts.put("subject", catehash.get(subject.getSelectedItem().toString()));
        parts.put("desc", desc.getText().toString());
        // Copied to a final local so the background thread sends this path even if a new photo is
        // chosen while it runs.
        final String path = path1;

        class insert extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(add_student.this, "Please wait", "Loading...");
            }

            @Override
            public String doInBackground(String... arg0) {
                // The same keep-alive switch that HttpTask.post sets.
                System.setProperty("http.keepAlive", "false");
                try {
                    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    Charset chars = Charset.forName("UTF-8");
                    // Each map entry becomes a UTF-8 text part; HashMap iteration sets the part
                    // order, which is not fixed.
                    for (String key : parts.keySet()) {
                        entity.addPart(key, new StringBody(parts.get(key), chars));
                    }
                    // A picked or taken photo goes up as a file part, otherwise an empty name.
                    if (path != null && new File(path).exists()) {
                        entity.addPart("imagename", new FileBody(new File(path)));
                    } else {
                        entity.addPart("imagename", new StringBody("", chars));
                    }
                    HttpPost httppost = new HttpPost(getString(R.string.Domain) + "api.php");
                    httppost.setEntity(entity);
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response5 = httpclient.execute(httppost);
                    InputStream inputStream = response5.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String result;
                    while ((result = reader.readLine()) != null) {
                        sb.append(result);
                    }
                    inputStream.close();
                    return sb.toString().trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                loadingDialog.dismiss();
                // Success is a substring test: any reply that contains the character 1 counts.
                if (result != null && result.contains("1")) {
                    Toast.makeText(add_student.this, "Student Added Successful", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(add_student.this, "error", Toast.LENGTH_LONG).show();
                }
            }
        }
        new insert().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmDialogDemo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm!");
        builder.setMessage("Check First  Your All Information Correct");
        // Not cancelable, so only Yes or No closes it; No leaves the form as it is.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                submit();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();
    }

    /**
     * Opens on today and writes d-M-yyyy into the date field that was tapped. The field is static
     * so this static fragment can reach it.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Shared by all instances, so the field assigned last receives the date.
         */
        static EditText field;

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Always opens on today's date, not on the text already in the field.
            return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is 0-based, hence the +1: month 2 is written as 3.
            field.setText(day + "-" + (month + 1) + "-" + year);
        }
    }
}
