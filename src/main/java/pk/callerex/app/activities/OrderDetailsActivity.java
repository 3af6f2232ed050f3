/*
 * Shows the items and charges of one order and lets the user copy its items into the shared cart.
 * onCreate sets up the toolbar, then initComponents binds the views and calls getOrderDetail,
 * which posts the order id taken from the launching Intent. On a successful response ParseResult
 * fills the delivery, subtotal and total labels, inflates one row per item into itemsLayout and
 * collects matching OrderItem objects in orderItemList. The reorder button appends the items the
 * cart lacks to the static OrderList.mOrderList, adds their cost to OrderList.mPrice, then opens
 * CartActivity and closes this screen.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class OrderDetailsActivity extends AppCompatActivity {


    LinearLayout itemsLayout;
    TextView subTotalTV, totalTV, deliveyChargesTV;
    Button reorderBtn;

    /**
     * Filled only by ParseResult, so it stays empty until a successful response, and reorder then
     * adds nothing.
     */
    List<OrderItem> orderItemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);
        setupToolbar();
        initComponents();

    }


    private void initComponents() {


        itemsLayout = findViewById(R.id.order_items_ll);
        totalTV = findViewById(R.id.totalcharges_tv);
        deliveyChargesTV = findViewById(R.id.deliverycharges_tv);
        subTotalTV = findViewById(R.id.subtotal_tv);

        getOrderDetail();

        reorderBtn = findViewById(R.id.button_reorder);
        reorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while reorder runs; reorder enables it again before the cart screen
                // opens.
                reorderBtn.setEnabled(false);
                // The cart is updated before CartActivity starts, and finish removes this screen
                // so Back from the cart does not return here.
                reorder();
                startActivity(new Intent(OrderDetailsActivity.this, CartActivity.class));
                finish();
            }
        });
    }

    private void reorder() {
        // Only the items that the cart does not hold yet are added. A cart line holds an item when
        // it has the same company name and product name, as the menu and item screens match lines.
        if (!orderItemList.isEmpty()) {
            // Each order line is checked against the cart only, not against the other order lines,
            // so two order lines with the same company and product names that the cart lacks are
            // both added.
            List<OrderItem> missing = new ArrayList<>();
            for (OrderItem item : orderItemList) {
                if (!inCart(item)) {
                    missing.add(item);
                }
            }
            if (!missing.isEmpty()) {
                OrderList.mOrderList.addAll(missing); //add if does not exist
                Toast.makeText(this, "Items added successfully in cart", Toast.LENGTH_SHORT).show();
                for (OrderItem item : missing) {
                    // Only the newly added items raise the cart total, each by price times
                    // quantity; for example price "250" with quantity "2" adds 500. Both strings
                    // must parse as integers.
                    OrderList.mPrice += Integer.parseInt(item.getProductPrice()) * Integer.parseInt(item.getQuantity());
                }

            } else {
                // Nothing is added and the total is left as it was when every order line already
                // has a match in the cart.
                Toast.makeText(this, "Items already in cart.", Toast.LENGTH_SHORT).show();
            }
        }
        reorderBtn.setEnabled(true);
    }

    /**
     * Linear scan of the cart; true on the first line whose company name and product name both
     * equal the item's.
     */
    private boolean inCart(OrderItem item) {
        for (OrderItem line : OrderList.mOrderList) {
            if (item.getCompanyName().equals(line.getCompanyName()) && item.getProductName().equals(line.getProductName())) {
                return true;
            }
        }
        return false;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Orders Details");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    private void getOrderDetail() {
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            Utils.showProgressDialog(this);

            HashMap<String, String> mParams = new HashMap<>();
            // The activity must be started with an extras bundle holding the order id under
            // Constants.Order_Id.
            mParams.put(Constants.Order_Id, getIntent().getExtras().getString(Constants.Order_Id));
            mParams.put(Constants.APP_ID, "1");


            new Request().StringRequest(Constants.Order_Detail_URL, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {

                    Log.d("Result", result);

                    JSONObject resultobject = new JSONObject(result);
                    // Messages and Success must both be present; when Success is false only the
                    // first message is shown.
                    JSONArray errors = resultobject.getJSONArray(Constants.Messages);
                    Boolean success = resultobject.getBoolean(Constants.Success);

                    if (success) {
                        ParseResult(result);
                    } else {
                        Toast.makeText(OrderDetailsActivity.this, errors.getString(0), Toast.LENGTH_LONG).show();

                    }

                    Utils.hideProgressDialog(OrderDetailsActivity.this);
                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    Utils.hideProgressDialog(OrderDetailsActivity.this);
                    Toast.makeText(OrderDetailsActivity.this, result, Toast.LENGTH_LONG).show();
                }

            }, null, mParams);
        }

    }

    /**
     * Has no try block, so a missing key propagates out of the callback; rows added before that
     * point stay in itemsLayout.
     */
    public void ParseResult(String response) throws JSONException {


        int deliverycharges = 0;
        int subtotal = 0;


        JSONObject jsonRootObject = new JSONObject(response);

        JSONArray jsonArray = jsonRootObject.getJSONObject(Constants.Data).getJSONArray(Constants.Order_Details);

        // A JSON null reads back as the string "null", so it is caught here and the charge stays
        // 0. Example: a null delivery cost and an amount of 900 give Rs. 0, Rs. 900 and a total of
        // Rs. 900.
        if (!jsonRootObject.getJSONObject(Constants.Data).getString(Constants.Delivery_Cost).equalsIgnoreCase("null")) {
            deliverycharges = jsonRootObject.getJSONObject(Constants.Data).getInt(Constants.Delivery_Cost);
        }
        deliveyChargesTV.setText("Rs. " + deliverycharges);

        if (!jsonRootObject.getJSONObject(Constants.Data).getString(Constants.Amount).equalsIgnoreCase("null")) {
            subtotal = jsonRootObject.getJSONObject(Constants.Data).getInt(Constants.Amount);
        }

        subTotalTV.setText("Rs. " + subtotal);
        // The total comes from the server's amount plus delivery cost, not from the item rows
        // below.
        totalTV.setText("Rs. " + (subtotal + deliverycharges));
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject order = jsonArray.getJSONObject(i);
            // The review text sits on Data, not on each item, so the same check repeats for every
            // item and never runs when the order has no items.
            if (jsonRootObject.getJSONObject(Constants.Data).has(Constants.Item_Rev_Text)) {
                String comments = jsonRootObject.getJSONObject(Constants.Data).getString(Constants.Item_Rev_Text);
                if (!comments.equalsIgnoreCase("null")) {
                    findViewById(R.id.comment_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.comments_tv)).setText(comments);
                }
            }

            OrderItem item = new OrderItem();
            item.setCompanyName(order.getString(Constants.StoreName));
            item.setProductID(order.getInt(Constants.Id));
            item.setProductName(order.getString(Constants.Order_Item_Name));
            // Price and quantity are kept as strings; reorder parses them with Integer.parseInt.
            item.setProductPrice(order.getString(Constants.Menu_Price));
            item.setQuantity(order.getString(Constants.Place_Quantity));
            orderItemList.add(item);


            // Inflated without attaching so addView can append it; each row reads quantity times
            // name, and its price is unit price times quantity, so 3 at 150 shows Rs. 450.
            View view = getLayoutInflater().inflate(R.layout.order_detail_adapter, itemsLayout, false);
            ((TextView) view.findViewById(R.id.item_tv)).setText(order.getInt(Constants.Place_Quantity) + " x " + order.getString(Constants.Order_Item_Name));
            ((TextView) view.findViewById(R.id.price_tv)).setText("Rs. " + order.getInt(Constants.Menu_Price) * order.getInt(Constants.Place_Quantity));
            itemsLayout.addView(view);


        }

        reorderBtn.setEnabled(true);

    }

    // Support menu on Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The Up arrow acts as Back; every menu item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return true;
    }


}
