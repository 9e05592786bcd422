/*
 * Opens update_student from the activity held by async when the given button is clicked, passing
 * that button's numeric view id as text in the ORDERID extra.
 */
package com.edu.reward;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

class ItemClickListener implements View.OnClickListener {
    final LoginAsync async;
    final Button button;

    ItemClickListener(LoginAsync async,Button b) {
        this.async = async;
        button=b;
    }

    @Override
    public void onClick(View view) {
        final String temp = "" + button.getId();
        Intent in = new Intent(async.activity, update_student.class);
        in.putExtra("ORDERID", temp);
        async.activity.startActivity(in);
    }
}
