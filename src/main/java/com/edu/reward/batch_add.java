/*
 * Sets up the batch_add screen with a toolbar as the action bar and its up arrow enabled. The
 * keyboard is hidden on open, and the stored user and route ids are read from SaveSharedPreference
 * into fields.
 */
package com.edu.reward;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

public class batch_add extends AppCompatActivity {
    private String userid,routeid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_add);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        userid = SaveSharedPreference.getUserid(getApplicationContext());
        routeid = SaveSharedPreference.getRouteid(getApplicationContext());
    }
}
