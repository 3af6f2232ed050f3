/*
 * The item's price, description, status and reviews are requested once from onCreate when online,
 * with no progress indicator. The fragment is added only on a fresh start, and ParseResult finds
 * it again by its container ID, so a reply always goes to whichever instance currently fills the
 * container. Cart and search open from the menu without checking the connection.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.fragments.FragmentItemPrice;
import pk.callerex.app.models.ItemDetail;
import pk.callerex.app.models.Reviewes;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;

/**
 * Hosts FragmentItemPrice and fetches the item's details from ItemDetail_URL by ITEM_ID, which it
 * hands to the fragment with the item's reviews.
 */
public class ItemPriceActivity extends AppCompatActivity {

    /**
     * Taken from the ITEM_ID extra, 0 when absent, and sent as Place_ItemID.
     */
    int ItemID;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_item_price);

            // After recreation the restored fragment stays in the container.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace( R.id.container_item_price,new FragmentItemPrice() ).commit();
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_item_price);
            toolbar.setTitle(getIntent().getStringExtra(Constants.ITEM_NAME));
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            ItemID = 1;
            ItemID = getIntent().getIntExtra(Constants.ITEM_ID,0);

            // Offline, nothing is fetched and no message appears, so the fragment keeps its
            // initial state.
            if (ApplicationController.getinstance().haveNetworkConnection()) {
                HashMap<String, String> query = new HashMap<String, String>();
                query.put(Constants.Place_ItemID,String.valueOf(ItemID));
                query.put(Constants.APP_ID,"1");

                new Request().StringRequest(Constants.ItemDetail_URL, new Request.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) throws Exception {

                        Log.d("Result",result);
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray messages = jsonObject.getJSONArray(Constants.Messages);

                        if (jsonObject.getBoolean(Constants.Success)) {
                            ParseResult(result);
                        } else {
                            // On failure only the first server message is shown, and the fragment
                            // is left unfilled.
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
                        Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
                    }

                },null,query);
            }
        }
    }

    /**
     * Reviews are required here: getJSONArray throws if Item_Reviews is absent or null, which
     * leaves the fragment unfilled, while an empty array gives an empty review list. Each review
     * is read with the same keys, in reply order.
     */
    private void ParseResult ( String result ) throws JSONException {

        JSONObject resultObject = new JSONObject(result);
        JSONObject jsonObject = resultObject.getJSONObject(Constants.Data);
        ItemDetail detail = new ItemDetail();

        detail.menuItem.setId(jsonObject.getInt(Constants.Menu_ID));
        detail.menuItem.setMenuImage(jsonObject.getString(Constants.Menu_Image));
        detail.menuItem.setPrice(jsonObject.getInt(Constants.Menu_Price));
        detail.desc = jsonObject.getString(Constants.Item_Desc);
        detail.status = jsonObject.getBoolean(Constants.Item_Status);

        JSONArray jsonArray = jsonObject.getJSONArray(Constants.Item_Reviews);
        List<Reviewes> mList = new ArrayList<>();

        for(int i = 0 ; i < jsonArray.length();i++){
            Reviewes reviewes = new Reviewes();
            JSONObject reviewObject = jsonArray.getJSONObject(i);
            reviewes.setId(reviewObject.getInt(Constants.Item_Reviews_ID));
            reviewes.setRating(reviewObject.getDouble(Constants.Item_Rev_Rating));
            reviewes.setReviewby(reviewObject.getString(Constants.Item_Rev_ReviewedBy));
            reviewes.setReviewbyname(reviewObject.getString(Constants.Item_Rev_ReviewByName));
            reviewes.setText(reviewObject.getString(Constants.Item_Rev_Text));
            reviewes.setStatus(reviewObject.getBoolean(Constants.Item_Status));
            mList.add(reviewes);
        }
        // The fragment is looked up by container ID rather than kept in a field, so after
        // recreation this reaches the restored instance; the cast requires the container to hold a
        // FragmentItemPrice.
        detail.setReviewes(mList);
        ((FragmentItemPrice) getSupportFragmentManager().findFragmentById(R.id.container_item_price)).SetValues(detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, and cart and search start without any connection check.
        if (item.getItemId() == R.id.action_cart) {
            startCartActivity();
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.search_button) {
            startActivity(new Intent(ItemPriceActivity.this, SearchActivity.class));
        }
        return true;
    }

    public void startCartActivity() {
        Intent mIntent = new Intent(getApplicationContext(), CartActivity.class);
        startActivity(mIntent);
    }
}
