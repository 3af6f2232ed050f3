/*
 * Shows the user's favourite items in a vertical list with dividers, loaded from onCreate. getdata
 * builds a query from the stored user ID and saved coordinates and posts it to Get_FavouriteItems.
 * A successful reply goes to ParseResult, which turns the item array into Items with CompanyInfo
 * and optional Reviewes and passes them to setList. mList is shared between this activity and the
 * adapter: setList replaces it with a new batch, and reFreshList, the RemoveFavouriteCallback
 * method handed to the adapter, removes one entry. The empty_items view is made visible whenever
 * nothing is left to display.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.adapters.FavouriteItemsAdapter;
import pk.callerex.app.inteface.RemoveFavouriteCallback;
import pk.callerex.app.models.CompanyInfo;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.Reviewes;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class FavouriteItems extends AppCompatActivity implements RemoveFavouriteCallback {

    RecyclerView mRecyclerView;
    FavouriteItemsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Public and replaced wholesale by setList, so any code still holding an earlier reference
     * keeps the cleared old list rather than the new one.
     */
    public List<Items> mList = new ArrayList<Items>();
    View mProgressView;
    View ll;
    ProgressBar progressBar;
    SwipyRefreshLayout mSwipyRefreshLayout ;

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_favouriteitems);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_favourites);
        toolbar.setTitle("Favourite Items");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_categories);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mProgressView = findViewById(R.id.login_progress);

        ll = findViewById(R.id.prog);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The same mList instance goes to the adapter here, before any data has arrived; this
        // activity is passed in twice, once of them as the RemoveFavouriteCallback it implements.
        mAdapter = new FavouriteItemsAdapter(mList,this,this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs on every onCreate, so a configuration change that recreates the activity requests
        // the list again.
        getdata();
    }

    public void getdata (){
        // Without a connection nothing is requested and no message is shown; the list stays empty
        // and empty_items keeps its layout visibility.
        if(ApplicationController.getinstance().haveNetworkConnection()){

            Utils.showProgressDialog(FavouriteItems.this);

            String USERID = MySharedPreferences.GetStringValue(Constants.UserID);
            String CORDINATES;

            // Lat_Long is stored as "lat,long"; each half is re-parsed as a double, which trims
            // surrounding spaces, and joined with an underscore, so "31.50, 74.30" becomes
            // "31.5_74.3".
            if(MySharedPreferences.ISAvailable(Constants.Lat_Long)){
                String[] latlong = MySharedPreferences.GetStringValue(Constants.Lat_Long).split(",");
                CORDINATES = (Double.parseDouble(latlong[0]) + "_" + Double.parseDouble(latlong[1]));
            }else {
                // Fixed coordinates sent whenever no location has been saved.
                CORDINATES = "32.214486_74.173529";
            }

            HashMap<String, String> query = new HashMap<String, String>();
            query.put(Constants.UserID, USERID);
            query.put(Constants.Item_Cords, CORDINATES);
            // Only page 1 with up to 20 items is requested, and nothing in this class asks for
            // later pages, so only what the server returns for that first page is listed.
            query.put(Constants.Item_Type, "1");
            query.put(Constants.Item_CurrentPage, "1");
            query.put(Constants.Item_itemsPerPage, "20");
            query.put(Constants.APP_ID,"1");

            new Request().StringRequest(Constants.Get_FavouriteItems, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {

                    Log.d("Result",result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Messages is read before Success is checked, so the reply must carry that
                    // array even on success; its first entry becomes the toast text on failure.
                    JSONArray messages = jsonObject.getJSONArray(Constants.Messages);

                    if (jsonObject.getBoolean(Constants.Success)) {
                        ParseResult(result);
                    } else {
                        Toast.makeText(FavouriteItems.this,messages.getString(0),Toast.LENGTH_LONG).show();
                    }
                    // Hidden only after ParseResult returns, so the dialog also covers the time
                    // spent parsing.
                    Utils.hideProgressDialog(FavouriteItems.this);
                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    // result is the error text supplied by Request and is shown unchanged.
                    Toast.makeText(FavouriteItems.this, result, Toast.LENGTH_LONG).show();
                    Utils.hideProgressDialog(FavouriteItems.this);
                }

            },null,query);
        }
    }


    /**
     * Rebuilds the whole list from data.Item in reply order. The first new JSONObject is outside
     * the try, so malformed JSON propagates to the caller. A missing or mistyped field inside the
     * try abandons the whole batch instead: mainList is discarded, setList never runs, and
     * empty_items shows only if nothing was already on screen.
     */
    public void ParseResult ( String result ) throws JSONException {
        JSONObject jsonObject = new JSONObject( result );
        List<Items> mainList = new ArrayList<>();

        try{

            JSONObject data = jsonObject.getJSONObject(Constants.Data);
            JSONArray items = data.getJSONArray(Constants.Item);

            for(int i = 0 ; i < items.length();i++){

                Items Item = new Items();
                CompanyInfo info = new CompanyInfo();
                JSONObject itemObject = items.getJSONObject(i);

                info.title = itemObject.getString(Constants.Item_Name);
                // The JSON number is read as a double and narrowed to float for
                // CompanyInfo.rating.
                info.rating = (float) itemObject.getDouble(Constants.Item_Rating);
                info.desc = itemObject.getString(Constants.Item_Desc);
                Item.setCompanyInfo(info);
                Item.setAddress(itemObject.getString(Constants.Item_Address));
                Item.setLogoImage(itemObject.getString(Constants.Item_Logo));
                Item.setBgImage(itemObject.getString(Constants.Item_BgImage_New));
                Item.setBgImageOld(itemObject.getString(Constants.Item_BgImage));
                Item.setMinOrder(itemObject.getString(Constants.Min_Order));
                Item.setId(itemObject.getInt(Constants.Item_id));
                Item.setPhone(itemObject.getString(Constants.Item_Phone));
                Item.setType(itemObject.getInt(Constants.Item_Type));
                Item.setDistance(itemObject.getString(Constants.Item_Distance));
                Item.setCoordinates(itemObject.getString(Constants.Item_Cords));
                Item.setOpens(itemObject.getString(Constants.Item_Opens));
                Item.setCloses(itemObject.getString(Constants.Item_Closes));

                // isNull is true both for an absent key and for JSON null, so items without
                // reviews skip this block and keep whatever reviews Items holds by default.
                if (!itemObject.isNull(Constants.Item_Reviews)){
                    List<Reviewes> reviewList = new ArrayList<>();
                    JSONArray Reviews =  itemObject.getJSONArray(Constants.Item_Reviews);

                    for(int j = 0; j < Reviews.length();j++){
                        Reviewes reviewes = new Reviewes();
                        JSONObject reviewObject = Reviews.getJSONObject(j);

                        reviewes.setId(reviewObject.getInt(Constants.Item_Reviews_ID));
                        reviewes.setRating(reviewObject.getDouble(Constants.Item_Rev_Rating));
                        reviewes.setReviewby(reviewObject.getString(Constants.Item_Rev_ReviewedBy));
                        reviewes.setReviewbyname(reviewObject.getString(Constants.Item_Rev_ReviewByName));
                        reviewes.setText(reviewObject.getString(Constants.Item_Rev_Text));
                        reviewes.setStatus(reviewObject.getBoolean(Constants.Item_Status));
                        reviewList.add(reviewes);
                    }
                    Item.setReviewes(reviewList);
                }

                mainList.add(Item);
            }

            setList(mainList);

        }catch(Exception e){
            if(mList.isEmpty()){
                findViewById(R.id.empty_items).setVisibility(View.VISIBLE);
            }
            e.printStackTrace();
        }

    }

    /**
     * A non-empty batch replaces the list outright rather than being merged with earlier items, so
     * a repeated getdata shows only the latest reply.
     */
    public void setList(List<Items> mainList) {

        // An empty result leaves the current list in place, and shows the empty view when nothing
        // is on screen.
        if(mainList.size()!= 0){
            // Clearing first also empties the old list object, the instance the adapter was built
            // with, before the new list is handed to it.
            mList.clear();
            this.mList = mainList;
            mAdapter.DataSetChanged(mList);
        } else if (mList.isEmpty()) {
            findViewById(R.id.empty_items).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }

    @Override
    public void reFreshList(Items items) {
        // List.remove(Object) finds the entry through Items equality; if nothing matches, the list
        // is unchanged but the adapter is still notified.
        mList.remove(items);
        mAdapter.DataSetChanged(mList);
        // Removing the last favourite switches to the empty view without reloading.
        if(mList.isEmpty()){
            findViewById(R.id.empty_items).setVisibility(View.VISIBLE);
        }
    }
}
