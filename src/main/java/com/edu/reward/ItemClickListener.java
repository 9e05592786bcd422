package com.edu.reward;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Opens update_student for the clicked button, passing the button's view id under "ORDERID".
 */
class ItemClickListener implements View.OnClickListener {
    final LoginAsync outer;
    final Button button;

    ItemClickListener(LoginAsync outer,Button b) {
        this.outer = outer;
        button=b;
    }

    @Override
    public void onClick(View view) {
        // Prefixing "" turns the int id into its decimal text.
        final String temp = "" + button.getId();
        Intent in = new Intent(outer.activity, update_student.class);
        in.putExtra("ORDERID", temp);
        outer.activity.startActivity(in);
    }
}
