/*
 * Opens the order_update screen for one order: the clicked button's view id is turned into a
 * decimal string and sent as the "ORDERID" extra, started from the SearchAsync's activity.
 */
package com.edu.reward;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

class OrderClickListener implements View.OnClickListener {
    final SearchAsync async;
    final Button button;

    OrderClickListener(SearchAsync async, Button button) {
        this.async = async;
        this.button = button;
    }
    @Override
    public void onClick(View v) {

        String id = ""+button.getId();
        Intent view_order = new Intent(async.activity, order_update.class);
        view_order.putExtra("ORDERID", id);

        async.activity.startActivity(view_order);
    }
}
