/*
 * Shows the current order as a cart. A FragmentCart placed in container_cart lists the items,
 * while this activity shows the item count and total read from the static OrderList fields and
 * redraws them whenever showTotal is called through CartAdapter.CalculateTotalValue. The checkout
 * and continue buttons open CheckoutActivity or CategorySectionActivity, but only when a network
 * connection exists. A ConnectivityReceiver is registered in onCreate and unregistered in
 * onDestroy, and onResume makes this activity the connectivity listener, whose changes appear as
 * snackbars.
 */
package pk.callerex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pk.callerex.app.R;
import pk.callerex.app.adapters.CartAdapter;
import pk.callerex.app.fragments.FragmentCart;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;

public class CartActivity extends AppCompatActivity implements CartAdapter.CalculateTotalValue, ConnectivityReceiver.ConnectivityReceiverListener {

    TextView mTotal, mItms;
    Button mContinue, mCheckout;
    Context context = this;
    RelativeLayout relativeLayout;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Stays "true" until the first disconnect is reported, then becomes "false" and is never set
     * back here, so the reconnect snackbar appears only after at least one disconnect and on every
     * reconnect after that.
     */
    String alert = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cart);


        mTotal = (TextView) findViewById(R.id.cart_amount);
        mItms = (TextView) findViewById(R.id.cart_items);
        // With three entries in OrderList.mOrderList this reads "3 only".
        mItms.setText(OrderList.mOrderList.size() + " only");
        mCheckout = (Button) findViewById(R.id.button_cart_checkout);
        mContinue = (Button) findViewById(R.id.button_cart_continue);
        relativeLayout = (RelativeLayout) findViewById(R.id.cart_rr);

        // With OrderList.mPrice at 450 the label reads "Rs. 450/-"; showTotal builds the same
        // string later.
        String total = "Rs. " + OrderList.mPrice + "/-";
        mTotal.setText(total);

        mCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the click does nothing and gives no message; online, an empty order is
                // refused with a toast before CheckoutActivity can be opened.
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    if (OrderList.mOrderList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "Order cannot be empty.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    startCheckoutActivity();
                }
            }
        });

        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    startMainActivity();
                }
            }
        });


        toolbar.setTitle(R.string.label_order_detail);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_cart, new FragmentCart())
                .commit();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver gets connectivity broadcasts until onDestroy. The listener that reacts to
        // them is set in onResume.
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public void showTotal() {
        String total = "Rs. " + OrderList.mPrice + "/-";
        mTotal.setText(total);
        mItms.setText(OrderList.mOrderList.size() + " only");
        Log.d("mtotal", mTotal.getText().toString());
    }

    private void startCheckoutActivity() {
        startActivity(new Intent(getApplicationContext(), CheckoutActivity.class));
    }

    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), CategorySectionActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();


        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so connectivity changes reach this activity again after it returns to
        // the front.
        ApplicationController.getinstance().setConnectivityListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, using the same receiver instance; without it
        // the receiver would stay registered past this activity.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Both snackbars are anchored on cart_rr and styled alike, with a new_colors background and
     * white text.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            if (alert == "false") {
                final Snackbar snackbar = Snackbar.make(relativeLayout, "Great! Connected to internet.", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }

        } else {
            alert = "false";
            final Snackbar snackbar = Snackbar.make(relativeLayout, "No internet connection.", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }
}
