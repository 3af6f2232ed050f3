/*
 * Shows the notifications of the user whose id is stored in preferences, as a vertical list.
 * onCreate sets up the toolbar and a RecyclerView whose adapter starts on the empty mList, then
 * getAllNotifications posts that user id with app id 1 and asks for page 1 of 10 items. A response
 * flagged as successful goes to ParseResult, which turns each entry of Data.Notifications into a
 * NotificationsModel, and setList hands the built list to the adapter. Failure messages are shown
 * as toasts.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.adapters.NotificationsAdapter;
import pk.callerex.app.models.NotificationsModel;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class Notifications extends AppCompatActivity {

    RecyclerView mRecyclerView;
    NotificationsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Starts empty and is given to the adapter at creation; setList later points this field at the
     * parsed list.
     */
    List<NotificationsModel> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar_favourites);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mRecyclerView = findViewById(R.id.recyclerView_notifications);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new NotificationsAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, since handling the response ends in setList, which
        // calls mAdapter.
        getAllNotifications();

    }


    private void getAllNotifications() {
        // Without a connection no request is sent and no message is shown, so the list stays
        // empty.
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            Utils.showProgressDialog(this);

            HashMap<String, String> mParams = new HashMap<>();
            mParams.put(Constants.UserID, MySharedPreferences.GetStringValue(Constants.UserID));
            mParams.put(Constants.APP_ID, "1");
            // Only the first page of ten is requested; this screen asks for no further pages.
            mParams.put(Constants.Item_CurrentPage, "1");
            mParams.put(Constants.Item_itemsPerPage, "10");


            new Request().StringRequest(Constants.Get_AllNotifications, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {

                    Log.d("Result", result);

                    JSONObject resultobject = new JSONObject(result);
                    // The response must carry both a Messages array and a Success flag; when
                    // Success is false only the first message is shown.
                    JSONArray errors = resultobject.getJSONArray(Constants.Messages);
                    Boolean success = resultobject.getBoolean(Constants.Success);

                    if (success) {

                        ParseResult(result);

                    } else {
                        Toast.makeText(Notifications.this, errors.getString(0), Toast.LENGTH_LONG).show();

                    }

                    // Reached after either branch, so the dialog is closed whether or not the
                    // server reported success.
                    Utils.hideProgressDialog(Notifications.this);
                }

                // The JSON object and array forms of the callback do nothing; this screen reads
                // only the raw string.
                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    Utils.hideProgressDialog(Notifications.this);
                    Toast.makeText(Notifications.this, result, Toast.LENGTH_LONG).show();

                }
            }, null, mParams);
        }

    }


    /**
     * Every entry must have all five keys as values; one missing key throws inside the try, the
     * catch only prints it, and setList is never called. For example, with three entries where the
     * second lacks a title, no notification is shown.
     */
    public void ParseResult(String response) throws JSONException {

        try {
            JSONObject jsonRootObject = new JSONObject(response);

            JSONArray jsonArray = jsonRootObject.getJSONObject(Constants.Data).getJSONArray("Notifications");
            List<NotificationsModel> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

                NotificationsModel model = new NotificationsModel();

                JSONObject notification = jsonArray.getJSONObject(i);
                model.setId(notification.getString(Constants.Id));
                model.setTime(notification.getString(Constants.Time));
                model.setTitle(notification.getString(Constants.Title));
                model.setDescription(notification.getString(Constants.Description));
                model.setImgUrl(notification.getString(Constants.ImageURL));

                list.add(model);

            }


            setList(list);


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void setList(List<NotificationsModel> list) {
        // An empty result is ignored, so rows already shown stay, and a user with no notifications
        // sees a blank list.
        if (list.size() != 0) {

            // Empties the old list, points the field at the new one and passes that new list to
            // the adapter.
            mList.clear();
            mList = list;
            mAdapter.DataSetChanged(mList);

        }

    }


    // Support menu on Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The Up arrow acts as Back; every item, handled or not, is reported as consumed by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return true;
    }
}
