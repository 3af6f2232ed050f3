/*
 * Collects delivery details and places the current cart as an order. Each resume posts the cart
 * items, saved address and coordinates to the delivery-charges endpoint and fills in the delivery,
 * total, wallet and payable amounts. If no coordinates are stored, it asks the user to set a
 * location instead. The confirm button checks the network, the address, an 11-character phone
 * number and a payment choice, then posts the same item list with phone, instructions and payment
 * method. On success it opens ThankActivity, sends a notification request and resets the cart. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, drives the snackbars.
 */
package pk.callerex.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

/**
 * Implements the connectivity listener so that network changes arrive in
 * onNetworkConnectionChanged and show a snackbar at the bottom of the screen.
 */
public class CheckoutActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    EditText  phoneET;
    TextView instructionss, totalTV,payableTV;
    RadioGroup radioGroup;
    /**
     * Set to this both here and again in onCreate; the order callback starts ThankActivity through
     * it, and the receiver is registered and unregistered through it.
     */
    public Context context = this;
    ImageView edit_location;
    TextView addres,deliverycharges,walletTV;
    /**
     * Scratch request body shared by delivery_Amount and the confirm click; each of them replaces
     * both fields with new objects, so they hold only the last body built.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;
    LinearLayout for_snack;
    /**
     * One receiver instance serves the whole activity lifetime, so the same object registered in
     * onCreate is the one unregistered in onDestroy.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Stays "true" until the first disconnect is reported and is then set to "false" for the rest
     * of the activity, which enables the reconnected snackbar from then on.
     */
    String alert = "true";


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        context = this;
        radioGroup = findViewById(R.id.radioGroup_checkout);
        addres = findViewById(R.id.your_location);
        edit_location = findViewById(R.id.editlocation);

        deliverycharges = findViewById(R.id.deliverycharges);
        walletTV = findViewById(R.id.walletTV);
        payableTV = findViewById(R.id.payableTV);
 Toolbar toolbar = findViewById(R.id.toolbar_checkout);
        Spinner Distance_Sp = findViewById(R.id.spinner_checkout);
        Button confirmOrder_Btn = findViewById(R.id.button_checkout_checkout);
        for_snack= findViewById(R.id.checkout_ll);

        instructionss = findViewById(R.id.editText_checkout_instruction);
        phoneET = findViewById(R.id.phoneET);
        // Prefills the stored phone number and moves the cursor to the end of the text so the user
        // can edit it straight away.
        phoneET.setText(MySharedPreferences.GetStringValue(Constants.PhoneNumber));
        phoneET.setSelection(phoneET.getText().toString().length());

        // Tapping the edit icon opens LocationActivity only while a connection is available;
        // offline taps do nothing and show no message.
        edit_location.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                if (ApplicationController.getinstance().haveNetworkConnection()) {


                    startLocationActivity();

                }

            }
        });
        confirmOrder_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checks run in a fixed order: network, saved address, phone, payment method, then
                // cart contents. The first one that fails shows an alert and nothing is sent.
                if (!ApplicationController.getinstance().haveNetworkConnection()) {
                    Utils.showAlert(getString(R.string.unable_place_order), "No Internet", CheckoutActivity.this);
                } else {
                    if (!MySharedPreferences.ISAvailable(Constants.Map_Address)) {
                        Utils.showAlert(getString(R.string.unable_place_order), "No address found.", CheckoutActivity.this);


                    } else {
                        // Only a phone text of exactly 11 characters passes; the characters
                        // themselves are not checked, so "0300-123456" is accepted and
                        // "03001234567 " (with a space) is rejected.
                        if (phoneET.getText().toString().isEmpty() || phoneET.getText().toString().length() != 11) {
                            Utils.showAlert(getString(R.string.unable_place_order), "Invalid phone number.", CheckoutActivity.this);
                            phoneET.requestFocus();
                        } else {

                            // getCheckedRadioButtonId returns -1 when no payment radio button is
                            // checked.
                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            if (selectedId == -1) {
                                Utils.showAlert(getString(R.string.unable_place_order), "You must select payment method.", CheckoutActivity.this);

                            } else {
                                // The dialog shown here has to be hidden on every exit path: the
                                // empty-cart branch just below and each of the request callbacks.
                                Utils.showProgressDialog(CheckoutActivity.this);

                                RadioButton selected_Button = findViewById(selectedId);


                                // OrderList.mOrderList is the static cart shared with the other
                                // screens; an empty cart stops the order even after all the other
                                // checks have passed.
                                if (OrderList.mOrderList.size() == 0) {
                                    Utils.hideProgressDialog(CheckoutActivity.this);
                                    Utils.showAlert(getString(R.string.unable_place_order), "Order cannot be empty.", CheckoutActivity.this);

                                } else {
                                    /* get values and send to server */
                                    String instruction = "";
                                    // If nothing is typed, instruction stays an empty string, so
                                    // the Instructions key is always present in the body.
                                    if (instructionss.getText().length() != 0)
                                        instruction = instructionss.getText().toString();
                                    String Address = MySharedPreferences.GetStringValue(Constants.Map_Address);
                                    String cords = MySharedPreferences.GetStringValue(Constants.Lat_Long);

                                    // The stored Lat_Long value must be two comma-separated
                                    // numbers. A value without a comma, or with a part that is not
                                    // a number, throws here before any request is built.
                                    String[] latlong = cords.split(",");

                                    String latitude = latlong[0];
                                    double fromValue = Double.parseDouble(latitude);

                                    String longitude = latlong[1];
                                    double toValue = Double.parseDouble(longitude);

                                    // Parsing and re-printing normalises each number and joins
                                    // them with an underscore; for example, "31.50,74.30" becomes
                                    // "31.5_74.3".
                                    String cords_out = String.valueOf(fromValue )+ "_" + String.valueOf(toValue );

                                    // The payment method sent to the server is the visible label
                                    // of the checked radio button, not its id.
                                    String selectedButton = selected_Button.getText().toString();

                                    jsonObject = new JSONObject();
                                    jsonArray = new JSONArray();

                                    // Each cart line becomes an object holding item id, quantity
                                    // and store id. A JSONException on one line drops only that
                                    // line from the array.
                                    for (int i = 0; i < OrderList.mOrderList.size(); i++) {
                                        JSONObject jsonObject_order = new JSONObject();
                                        OrderItem Item = OrderList.mOrderList.get(i);

                                        try {
                                            jsonObject_order.put(Constants.Place_ItemID, Item.getProductID());
                                            jsonObject_order.put(Constants.Place_Quantity, Item.getQuantity());
                                            jsonObject_order.put(Constants.Place_StoreID, Item.getStoreID());
                                            jsonArray.put(jsonObject_order);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        jsonObject.put("Items", jsonArray);
                                        jsonObject.put("Address", Address);
                                        jsonObject.put("Instructions", instruction);
                                        jsonObject.put("Cords", cords_out);
                                        jsonObject.put("Phone", phoneET.getText().toString());
                                        jsonObject.put("PaymentMethod", selectedButton);
                                        // The same APP_ID value "1" is sent by the order,
                                        // delivery-charge and notification requests.
                                        jsonObject.put(Constants.APP_ID, "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("json", String.valueOf(jsonObject));
                                    Request request = new Request();
                                    request.JsonRequest(Constants.Place_URL, new Request.VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject result) throws JSONException {
                                            Log.d("Result", String.valueOf(result));

                                            // On success, "Data" is passed to ThankActivity as the
                                            // "time" extra, and the user is sent a notification of
                                            // the order. The cart is reset only after that screen is
                                            // started.
                                            if (result.getBoolean("Success")) {
                                                String data = result.getString("Data");
                                                Intent intent = new Intent(context, ThankActivity.class);
                                                intent.putExtra("time", data);
                                                intent.putExtra("delivery_charges", "");
                                                context.startActivity(intent);
                                                Send_Notification();
                                                OrderList.Regenrate();

                                            } else {
                                                // On failure, the message shown drops two characters
                                                // from each end of the Messages string; a string of
                                                // length 10 keeps indices 2 to 7. It needs at least
                                                // four characters.
                                                String data = result.getString(Constants.Messages);
                                                Utils.showAlert(
                                                        getString(R.string.unable_place_order), data.substring(2, (data.length() - 2)), CheckoutActivity.this);
                                            }
                                            // The progress dialog is hidden after both the success
                                            // and the failure branch, once the alert or the next
                                            // screen has been launched.
                                            Utils.hideProgressDialog(CheckoutActivity.this);
                                        }

                                        @Override
                                        public void onSuccess(String result) throws Exception {

                                            Utils.hideProgressDialog(CheckoutActivity.this);
                                            Utils.showAlert(
                                                    getString(R.string.unable_place_order), result, CheckoutActivity.this);
                                            Log.d("Result", result);

                                        }

                                        @Override
                                        public void onSuccess(JSONArray jsonArray) throws JSONException {

                                        }

                                        @Override
                                        public void onError(String error) {
                                            // Network or server errors hide the dialog and show
                                            // the error text under the unable-to-place-order
                                            // title.
                                            Utils.hideProgressDialog(CheckoutActivity.this);
                                            Utils.showAlert(
                                                    getString(R.string.unable_place_order), error, CheckoutActivity.this);
                                        }
                                    }, null, jsonObject);


                                }
                            }
                        }
                    }
                }
            }
        });
        toolbar.setTitle(R.string.label_confirm_order);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        totalTV = findViewById(R.id.totalTV);
        TextView cartTotalTV = findViewById(R.id.cart_total);

        // The subtotal is OrderList.mPrice, read once at creation; the delivery, total and payable
        // fields are filled in later by delivery_Amount.
        cartTotalTV.setText("Rs. "+ OrderList.mPrice);

        // The connectivity receiver is registered while the screen lives, until onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivery charges are recalculated on every resume, including the return from
        // LocationActivity, so the amounts follow the newly saved address.
        delivery_Amount("","","","","");
        // Passes this activity to ApplicationController on every resume, next to the receiver
        // registration in onCreate.
        ApplicationController.getinstance().setConnectivityListener(this);
        // The address label shows the saved map address, or a prompt to set one when none is
        // stored.
        if(MySharedPreferences.ISAvailable(Constants.Map_Address)) {
            String Address = MySharedPreferences.GetStringValue(Constants.Map_Address);
            addres.setText(Address);
        } else
            addres.setText("No address found. Click here to set your location for delivery.");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a quote body from the cart, the saved address and coordinates, with empty
     * instructions and payment method, then posts it to the delivery-charges endpoint and updates
     * the amount views.
     */
    private void delivery_Amount(String fuel,String km,String charges,String deliveryCharges,String DeductionAmount){

        jsonObject = new JSONObject();
        jsonArray = new JSONArray();

            String Address = MySharedPreferences.GetStringValue(Constants.Map_Address);

        String cords = MySharedPreferences.GetStringValue(Constants.Lat_Long);
        // When no coordinates are stored (cords is null), no request is sent and the
        // non-cancelable set-location dialog is shown instead.
        if(cords!=null){
        String[] latlong = cords.split(",");

        String latitude = latlong[0];
        double fromValue = Double.parseDouble(latitude);

        String longitude = latlong[1];
        double toValue = Double.parseDouble(longitude);

        String cords_out = String.valueOf(fromValue) + "_" + String.valueOf(toValue);


        for (int i = 0; i < OrderList.mOrderList.size(); i++) {
            JSONObject jsonObject_order = new JSONObject();
            OrderItem Item = OrderList.mOrderList.get(i);

            try {
                jsonObject_order.put(Constants.Place_ItemID, Item.getProductID());
                jsonObject_order.put(Constants.Place_Quantity, Item.getQuantity());
                jsonObject_order.put(Constants.Place_StoreID, Item.getStoreID());
                jsonArray.put(jsonObject_order);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("Items", jsonArray);
            jsonObject.put("Address", Address);
            jsonObject.put("Instructions", "");
            jsonObject.put("PaymentMethod", "");
            jsonObject.put("Cords", cords_out);
            jsonObject.put(Constants.APP_ID, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog appears only on the request path; the callbacks for a JSON object, a
        // string and an error each hide it again.
        Utils.showProgressDialog(CheckoutActivity.this);
        Log.d("json", String.valueOf(jsonObject));
    Request    request =  new Request();
        request.JsonRequest(Constants.DeliveryCharges_URL, new Request.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                Utils.hideProgressDialog(CheckoutActivity.this);
                Log.d("Result", String.valueOf(result));
                if (result.getBoolean("Success")) {
                    // Total is subtotal plus delivery, and payable is total minus wallet. With
                    // mPrice 500, DeliveryAmount 50 and wallet 100, the screen shows Rs. 550 total
                    // and Rs. 450 payable.
                    int deliveryAmount = result.getJSONObject("Data").getInt("DeliveryAmount");
                    deliverycharges.setText("Rs. "+deliveryAmount);
                    totalTV.setText("Rs. "+ String.valueOf(OrderList.mPrice+deliveryAmount));
                    int walletAmount = result.getJSONObject("Data").getInt(Constants.WalletAmount);
                    walletTV.setText("Rs. "+walletAmount);

                    payableTV.setText("Rs. "+ String.valueOf(OrderList.mPrice+deliveryAmount-walletAmount));
                } else {
                    // When Success is false, the same unable-to-place-order string is used as both
                    // title and message.
                    Utils.showAlert(
                            getString(R.string.unable_place_order), getString(R.string.unable_place_order), CheckoutActivity.this);
                }
            }

            @Override
            public void onSuccess(String result) throws Exception {

                Utils.hideProgressDialog(CheckoutActivity.this);
                Utils.showAlert(
                        getString(R.string.unable_place_order), result, CheckoutActivity.this);
                Log.d("Result", result);

            }

            @Override
            public void onSuccess(JSONArray jsonArray) throws JSONException {
            }

            @Override
            public void onError(String error) {
                Utils.hideProgressDialog(CheckoutActivity.this);
                Utils.showAlert(
                        getString(R.string.alert), error, CheckoutActivity.this);
            }

        }, null, jsonObject);}
        else {
            showSetLocationAlert();
        }

    }
    /**
     * The dialog cannot be cancelled, so only OK closes it. OK then opens LocationActivity if a
     * connection is available; otherwise it only closes.
     */
    void showSetLocationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Add delivery address");
        builder.setMessage("Please add valid delivery address").setCancelable(false)
                .setPositiveButton(CheckoutActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (ApplicationController.getinstance().haveNetworkConnection()) {

                            startLocationActivity();

                        }
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Sends notification action "3" for the stored user ID after an order succeeds. When offline,
     * it shows a "No Internet" alert instead, which appears on this screen while ThankActivity is
     * being started.
     */
    private void Send_Notification(){

        if (ApplicationController.getinstance().haveNetworkConnection()) {

            HashMap<String, String> params = new HashMap<String, String>();
            String UserID = MySharedPreferences.GetStringValue(Constants.UserID);
            params.put(Constants.APP_ID, "1");
            params.put(Constants.UserID, UserID);
            params.put(Constants.Notification_Action, "3");

            Request request = new Request();
            request.StringRequest(Constants.Send_Notification, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Log.d("Result", result);
                    // The reply is parsed as JSON; a reply without the Messages array or the
                    // Success flag throws JSONException from this callback.
                    JSONObject rootobj = new JSONObject(result);
                    JSONArray list = rootobj.getJSONArray(Constants.Messages);
                    boolean status = rootobj.getBoolean(Constants.Success);


                }
                @Override
                public void onSuccess(JSONArray jsonArray) throws JSONException {

                }
                @Override
                public void onSuccess(JSONObject result) throws JSONException {


                }

                @Override
                public void onError(String error) {
                    Utils.showAlert(
                            getString(R.string.alert), error, CheckoutActivity.this);

                }
            }, null, params);
        } else {
            Utils.showAlert(
                    "Network error", "No Internet", CheckoutActivity.this);

        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the category menu with its search item hidden, so only the cart entry and the
        // home arrow act here.
        getMenuInflater().inflate(R.menu.category_menu, menu);

        MenuItem searchitem = menu.findItem(R.id.search_button);
        searchitem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_cart) {
            startCartActivity();
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, including items that match neither branch.
        return true;
    }
    public void startCartActivity() {
        startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    public void startLocationActivity() {
        Intent i = new Intent(getApplicationContext(), LocationActivity.class);
        // Extra "type" = "2" is passed so LocationActivity receives this value when opened from
        // checkout.
        i.putExtra("type","2");
        startActivity(i);
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate; the
        // receiver must have been registered exactly once for this call to succeed.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            // The connected message appears only after a disconnect has been reported earlier; on
            // the first start, while online, no snackbar is shown.
            if (alert == "false") {

                Snackbar snackbar = Snackbar
                        .make(for_snack, "Great! Connected to internet.", Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }


        } else {
            // Records that the connection was lost, so every later reconnect shows the connected
            // snackbar.
            alert = "false";
            Snackbar snackbar = Snackbar
                    .make(for_snack, "No internet connection.", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            // Both snackbars use the new_colors background with white text, found through the
            // support library's snackbar_text id.
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

}
