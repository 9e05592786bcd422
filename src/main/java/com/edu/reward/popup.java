/*
 * Chooses what to show on open: if the stored user id is "1" it goes straight to Scratchcard and
 * closes itself, otherwise it shows a full-screen dialog over the pop layout. The dialog's first
 * button stores route id "1" and opens Scratchcard; the second only closes the dialog and leaves
 * this screen open.
 */
package com.edu.reward;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class popup extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop);
        if( (SaveSharedPreference.getUserid(getApplicationContext())).equals("1")){
            Intent i = new Intent(popup.this, Scratchcard.class);
            startActivity(i);
            // finish removes this screen, so backing out of Scratchcard does not return here.
            finish();
        }else {
            Showpopup();
        }
    }

    private void Showpopup() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.popup_zoom);
        dialog.show();
        Button btnOk = (Button) dialog.findViewById(R.id.button3);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.gc();
                Runtime.getRuntime().gc();
                SaveSharedPreference.setRouteid(getApplicationContext(),"1");
                Intent i=new Intent(popup.this,Scratchcard.class);
                // This screen is not finished here, so backing out of Scratchcard returns to it.
                startActivity(i);
            }
        });
        Button no=(Button) dialog.findViewById(R.id.button4);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.gc();
                Runtime.getRuntime().gc();
            }
        });
    }
}
