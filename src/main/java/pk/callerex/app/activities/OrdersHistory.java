/*
 * Lists the past orders of the user whose id is stored in preferences. onCreate sets up the
 * toolbar, the empty_orders label and a RecyclerView backed by OrdersHistoryAdapter, then
 * getOrderHistory posts the user id with app id 1. A response flagged as successful goes to
 * ParseResult, which reads the customer name and turns each entry of Data.Orders into an Order,
 * and setList either shows the empty label or passes the orders to the adapter. Failure messages
 * are shown as toasts.
 */
package pk.callerex.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.adapters.OrdersHistoryAdapter;
import pk.callerex.app.models.Order;
import pk.callerex.app.models.OrderHistory;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class OrdersHistory extends AppCompatActivity {


    RecyclerView mRecyclerView;
    OrdersHistoryAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    List<Order> mList = new ArrayList<>();
    TextView empty_orders;
    /**
     * Still empty when the adapter is built; ParseResult assigns it later, which does not change
     * the value the adapter was given.
     */
    String customername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordershistory);
        Toolbar toolbar = findViewById(R.id.toolbar_favourites);
        toolbar.setTitle("Orders History");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        empty_orders = findViewById(R.id.empty_orders);
        mRecyclerView = findViewById(R.id.recyclerView_categories);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new OrdersHistoryAdapter(customername,mList, this);
        mRecyclerView.setAdapter(mAdapter);

        getOrderHistory();



    }

    private void getOrderHistory() {
        // Without a connection nothing is requested and the empty label is not shown either.
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            Utils.showProgressDialog(this);

            HashMap<String, String> mParams = new HashMap<>();
            mParams.put(Constants.UserID, MySharedPreferences.GetStringValue(Constants.UserID));
            mParams.put(Constants.APP_ID, "1");


            new Request().StringRequest(Constants.Get_OrdersHistory, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {

                    Log.d("Result", result);

                    JSONObject resultobject = new JSONObject(result);
                    JSONArray errors = resultobject.getJSONArray(Constants.Messages);
                    // Messages and Success must both be present; when Success is false only the
                    // first message is toasted.
                    Boolean success = resultobject.getBoolean(Constants.Success);

                    if (success) {

                        ParseResult(result);

                    } else {
                        Toast.makeText(OrdersHistory.this, errors.getString(0), Toast.LENGTH_LONG).show();

                    }

                    Utils.hideProgressDialog(OrdersHistory.this);
                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    Utils.hideProgressDialog(OrdersHistory.this);
                    Toast.makeText(OrdersHistory.this, result, Toast.LENGTH_LONG).show();

                }
            }, null, mParams);
        }

    }


    public void ParseResult(String response) throws JSONException {

        // Parsed outside the try, so text that is not a JSON object throws out to the callback;
        // missing keys further on are caught below.
        JSONObject jsonRootObject = new JSONObject(response);

        OrderHistory oList=new OrderHistory();

        List<Order> list;
        list = new ArrayList<>();

        try {

            JSONArray jsonArray = jsonRootObject.getJSONObject(Constants.Data).getJSONArray(Constants.Orders);

            customername = jsonRootObject.getJSONObject(Constants.Data).getString(Constants.Customer_Name);

            oList.setCustomerName(customername);



            for (int i = 0; i < jsonArray.length(); i++) {

                Order model = new Order();

                JSONObject order = jsonArray.getJSONObject(i);
                model.setId(order.getString(Constants.Id));
                model.setDateTime(order.getString(Constants.DateTime));
                model.setStatus(order.getString(Constants.Status));
                model.setAdderss(order.getString(Constants.Address));
                model.setAmount(order.getInt(Constants.Amount));
                model.setEstimatedtime(order.getString(Constants.Estimated_Time));
                model.setInstructions(order.getString(Constants.Instructions));
                model.setOrderByName(order.getString(Constants.Order_By_Name));
                model.setRestName(order.getString(Constants.Rest_Name));
                // Defaults to 0 and is replaced only when the cost is not a JSON null, which
                // getString reads back as "null".
                model.setDeliverCharges(0);
                if(!order.getString(Constants.Delivery_Cost).equalsIgnoreCase("null")){
                    model.setDeliverCharges(order.getInt(Constants.Delivery_Cost));
                }


                list.add(model);

            }

            oList.setOrders_list(list);

            // Reached only when every order parsed; setList then decides between the empty label
            // and the adapter.
            setList(list);

        } catch (Exception e) {

            // The label shows only when the failure came before any order was built. If the third
            // of five orders lacks a key, two orders are already in the list, so neither the label
            // nor any row appears.
            if (list.isEmpty()) {
                empty_orders.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setList(List<Order> list) {
        // An empty Orders array shows the label and leaves mList and the adapter as they were.
        if (list.isEmpty()) {

            empty_orders.setVisibility(View.VISIBLE);


        } else {

            // Empties the old list, points the field at the new one and hands that list to the
            // adapter.
            mList.clear();
            mList = list;
            mAdapter.DataSetChanged(mList);

        }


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
