/*
 * Shows one item's detail screen. If online, onCreate posts the intent's item ID to ItemDetail_URL
 * behind a modal progress dialog. It then creates FragmentItemDetail and hands it the serialized
 * Items from the intent. When a successful reply arrives, ParseResult builds an ItemDetail and
 * passes it to that same fragment. A ConnectivityReceiver registered in onCreate and removed in
 * onDestroy reports network changes to showSnack, which warns on loss and offers to relaunch the
 * activity with the same intent once the connection returns.
 */
package pk.callerex.app.activities;

import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.fragments.FragmentItemDetail;
import pk.callerex.app.models.ItemDetail;
import pk.callerex.app.models.Items;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;

public class ItemDetailActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Public; read from the intent's ITEM_ID extra.
     */
    public int ItemID;
    FragmentItemDetail fragmentItemDetail;
    Items mitems;
    ProgressDialog progressDialog;
    /**
     * The activity itself, used to register and unregister the receiver and to resolve colours.
     */
    Context context = this;
    LinearLayout forsnack;
    /**
     * String flag holding "true" or "false". It becomes "false" on the first disconnect and is
     * never set back, so the connected snackbar appears only after a disconnect has been seen.
     */
    String alert = "true";
    /**
     * Created with the activity; this same instance has to reach unregisterReceiver in onDestroy.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();


    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_item_detail);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_itemDetail);
            toolbar.setTitle(getIntent().getStringExtra(Constants.ITEM_NAME));
            setSupportActionBar(toolbar);
            progressDialog = new ProgressDialog(this);
            ItemID = 1;
            // The extra replaces the 1 assigned above; an intent without ITEM_ID yields 0, which
            // is then sent as the item ID.
            ItemID = getIntent().getIntExtra(Constants.ITEM_ID,0);
            // Null when the intent has no COMPANY_DETAIL; it is passed to the fragment unchanged.
            mitems = (Items) getIntent().getSerializableExtra(Constants.COMPANY_DETAIL);
            forsnack = (LinearLayout) findViewById(R.id.activity_item_detail_ll);

            // Offline, no request is made and the dialog never shows, but the fragment still gets
            // the intent's Items below.
            if (ApplicationController.getinstance().haveNetworkConnection()) {
                HashMap<String, String> query = new HashMap<String, String>();
                query.put(Constants.Place_ItemID,String.valueOf(ItemID));
                query.put(Constants.APP_ID,"1");

                // The dialog shows while the request waits. It is dismissed in the failure branch,
                // at the end of ParseResult, and in onError, which Request also calls when parsing
                // throws.
                progressDialog.setMessage("Please Wait");
                // Not cancelable, so the back key cannot close it while the request is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Request().StringRequest(Constants.ItemDetail_URL, new Request.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) throws Exception {
                        Log.d("Result",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Read before Success, so even a successful reply must include Messages.
                        JSONArray messages = jsonObject.getJSONArray(Constants.Messages);

                        if (jsonObject.getBoolean(Constants.Success)) {
                            ParseResult(result);
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),messages.getString(0),Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {

                    }

                    @Override
                    public void onSuccess(JSONArray result) throws JSONException {

                    }

                    @Override
                    public void onError(String result) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
                    }

                },null,query);
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            fragmentItemDetail = new FragmentItemDetail();
            // commit() only schedules the transaction, so Setitems on the next line reaches the
            // fragment before it is attached or has built its views.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_itemDetail,fragmentItemDetail).commit();
            fragmentItemDetail.Setitems(mitems);

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Pairs with unregisterReceiver in onDestroy; unregistering a receiver that was never
            // registered throws IllegalArgumentException, so the two calls must stay together.
            context.registerReceiver(connectivityReceiver,intentFilter);
        }
    }

    /**
     * Reads the detail from the reply's data object; Menu_Image feeds both the menu item's image
     * and the detail's image URL. The dialog is dismissed only after every field has been read, so
     * a missing or mistyped key throws first and leaves the dismiss to whatever handles that
     * exception.
     */
    private void ParseResult ( String result ) throws JSONException {

        JSONObject resultObject = new JSONObject(result);
        JSONObject jsonObject = resultObject.getJSONObject(Constants.Data);
        ItemDetail detail = new ItemDetail();

        detail.menuItem.setId(jsonObject.getInt(Constants.Menu_ID));
        detail.menuItem.setMenuImage(jsonObject.getString(Constants.Menu_Image));
        detail.menuItem.setPrice(jsonObject.getInt(Constants.Menu_Price));
        detail.desc = jsonObject.getString(Constants.Item_Desc);
        detail.status = jsonObject.getBoolean(Constants.Status);
        detail.setImageURL(jsonObject.getString(Constants.Menu_Image));

        progressDialog.dismiss();
        // The fragment field created in onCreate, the same instance that received mitems.
        fragmentItemDetail.SetValues(detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three checks are separate ifs. Cart and search open only when a connection is
        // present, with no message otherwise, and every item returns true.
        if (item.getItemId() == R.id.action_cart) {
            if(ApplicationController.getinstance().haveNetworkConnection()) {
                startCartActivity();
            }
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.search_button) {
            if(ApplicationController.getinstance().haveNetworkConnection()) {
                startActivity(new Intent(ItemDetailActivity.this, SearchActivity.class));
            }
        }
        return true;
    }

    public void startCartActivity() {
        Intent mIntent = new Intent(getApplicationContext(), CartActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this activity ApplicationController's connectivity listener on each resume;
        // onNetworkConnectionChanged is the method that listener contract calls.
        ApplicationController.getinstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        showSnack(isConnected);
    }

    /**
     * Trace: alert starts as "true", so a connected event shows nothing. A disconnect sets it to
     * "false" and shows an indefinite snackbar with Retry. The next connected event shows a long
     * snackbar with Refresh, and because alert is never reset, every later connected event shows
     * it again.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            if (alert.equals("false")){
            Snackbar snackbar = Snackbar
                    .make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG)
                    .setAction("Refresh", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //restart the activity; overridePendingTransition keeps the transition seamless
                            finish();
                            overridePendingTransition(0, 0);
                            // getIntent() carries the same ITEM_ID, ITEM_NAME and COMPANY_DETAIL
                            // extras, so the relaunch opens the same item.
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                    })
                    .setActionTextColor(Color.WHITE);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();}
        } else {
            alert = "false";
            Snackbar snackbar = Snackbar
                    .make(forsnack, "Sorry! Not connected to internet.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //restart the activity; overridePendingTransition keeps the transition seamless
                            finish();
                            overridePendingTransition(0, 0);
                            // Relaunching runs onCreate again, which retries the detail request if
                            // a connection is present by then.
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                    })
                    .setActionTextColor(Color.WHITE);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
