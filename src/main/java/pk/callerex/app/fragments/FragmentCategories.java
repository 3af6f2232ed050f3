/*
 * Lists the stores of one category, or of a search term, in pages fetched from the server near the
 * device's position. onCreateView sets up the list and adapter, then getLocation reads the last
 * known position, saves it with its street address, and requests page 1. Scrolling to the end
 * requests each further page, but only while the previous page came back full. Each response goes
 * through ParseResult, which builds Items objects and appends them through setList. mList,
 * itemsPage and cords are shared by all of these paths, and setCategories must be called before
 * any fetch because getdata reads the category id.
 */
package pk.callerex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.adapters.CategoriesAdapter;
import pk.callerex.app.models.Category;
import pk.callerex.app.models.CompanyInfo;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.Reviewes;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Recyclerview_endlessScroll.InfiniteScrollListener;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

public class FragmentCategories extends Fragment {
    RecyclerView mRecyclerView;
    CategoriesAdapter mAdapter;

    /**
     * The one list the adapter was built with; pages are appended to it, never swapped for a new
     * list.
     */
    List<Items> mList = new ArrayList<>();
    Category category;
    /**
     * Sent on every request; it stays empty unless setSearchTerm is called.
     */
    String searchTerm = "";
    TextView empty_itmes;


    LinearLayoutManager mLayoutManager;
    /**
     * The position sent to the server, as latitude_longitude joined by an underscore; it is null
     * until a location arrives.
     */
    String cords;
    private FusedLocationProviderClient mFusedLocationClient;
    private final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;


    /**
     * The page number sent with the next request. It starts at 1 and is increased before each
     * further page is fetched.
     */
    int itemsPage = 1;
    private int lastVisibleItem;
    /**
     * Used both as the page size sent to the server and as the listener's threshold, so a full
     * page holds 20 items.
     */
    public static final int MAX_ITEMS_PER_REQUEST = 20;

    public void setCategories(Category category) {
        this.category = category;

    }

    /**
     * With a term, the server lists the stores of any category whose name or description hold it.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView_categories);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        empty_itmes = view.findViewById(R.id.empty_items);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        mAdapter = new CategoriesAdapter(mList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        getLocation();
        // The listener is added after getLocation starts, so paging only ever follows the first
        // page.
        mRecyclerView.addOnScrollListener(createInfiniteScrollListener());
        return view;
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, mLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Without a network connection, reaching the end does nothing and the page number
                // stays unchanged.
                if (ApplicationController.getinstance().haveNetworkConnection()) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // The check is posted to the current thread's looper, so it runs after the
                    // scroll callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only continues when the last loaded row is the one on screen.
                            if (mList.size() - 1 == lastVisibleItem) {
                                if (mList != null) {
                                    // Another page is requested only if every page so far was
                                    // full. For example, with 20 items after page 1, 20 >= 1*20,
                                    // so page 2 is fetched; with 13 items, 13 < 20 and paging
                                    // stops.
                                    if (mList.size() >= itemsPage * MAX_ITEMS_PER_REQUEST) {
                                        // The position just after the current last row, where the
                                        // next page's first item will land.
                                        final int curSize = mList.size() + 1;
                                        // Raised before getdata so the request asks for the next
                                        // page.
                                        itemsPage++;
                                        getdata();
                                        try {
                                            mRecyclerView.smoothScrollToPosition(curSize);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    });
                }

            }
        };
    }

    /**
     * Appends rather than replaces. The empty indicator is shown when the list is still empty after
     * the page, and is never hidden here.
     */
    public void setList(List<Items> list) {
        mList.addAll(list);
        mAdapter.DataSetChanged(mList);

        if (mList.isEmpty()) {
            empty_itmes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds to mList without notifying the adapter; the change appears at the next setList.
     */
    public void addElement(Items items) {
        mList.add(items);
    }

    /**
     * Empties mList but leaves itemsPage and the adapter untouched.
     */
    public void clearList() {
        mList.clear();

    }


    /**
     * Requests page itemsPage with the current category, position and search term, shows a
     * progress dialog, and sends the reply to ParseResult. Nothing is sent when there is no
     * network connection.
     */
    private void getdata() {

        if (ApplicationController.getinstance().haveNetworkConnection()) {
            Utils.showProgressDialog(getContext());
            Map<String, String> params = new HashMap<String, String>();

            // When no location has arrived yet, a fixed fallback in the same latitude_longitude
            // form is sent instead.
            if (cords == null || cords.isEmpty()) {
                cords = "32.214486_74.173529";
            }

            List<String> list = new ArrayList<>();
            // Throws if setCategories has not been called, since category is still null.
            String cat_id = category.getCatId() + "";

            params.put(Constants.Item_Type, cat_id);
            // String.valueOf on this empty list sends the text "[]".
            params.put(Constants.Type_List, String.valueOf(list));
            params.put(Constants.Is_Web, "false");
            params.put(Constants.Item_Cords, cords);
            params.put(Constants.Item_CurrentPage, String.valueOf(itemsPage));
            params.put(Constants.Item_itemsPerPage, MAX_ITEMS_PER_REQUEST + "");
            params.put(Constants.Item_SearchTerm, searchTerm);
            params.put(Constants.Distance_From, "");
            params.put(Constants.Distance_To, "");
            params.put(Constants.Item_Rating, "");
            params.put(Constants.Order_By, "");
            params.put(Constants.Sort_Order, "");


            new Request().StringRequest(Constants.URL_GetItems, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Log.d("Result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The messages array is read before the success flag is checked, so every
                    // reply must contain it, even a successful one.
                    JSONArray jsonArray = jsonObject.getJSONArray(Constants.Messages);
                    // The progress dialog is hidden on every path, including errors, so a reply
                    // never leaves it showing.
                    if (jsonObject.getBoolean(Constants.Success) == true) {
                        ParseResult(result);

                        Utils.hideProgressDialog(getContext());

                    } else {
                        // On failure, only the first server message is shown.
                        Toast.makeText(ApplicationController.getinstance(), jsonArray.getString(0), Toast.LENGTH_LONG).show();
                        Utils.hideProgressDialog(getContext());
                    }

                }

                @Override
                public void onSuccess(JSONArray result) throws JSONException {

                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(ApplicationController.getinstance(), error, Toast.LENGTH_LONG).show();
                    Utils.hideProgressDialog(getContext());
                }
            }, null, params);
        }
    }

    /**
     * Without fine or coarse location permission, it asks for fine location and fetches nothing.
     * With permission, it takes the last known position, stores it, and loads page 1.
     */
    private void getLocation() {
        String[] address = {""};
        //request location permission if neither fine nor coarse location is granted
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested, but no data is loaded until location is read again.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);

            Toast.makeText(getContext(), "Restart your app after turning on location !!!", Toast.LENGTH_SHORT).show();
        } else {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), location -> {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            Log.d("location ", location.getLongitude() + "," + location.getLatitude());
                            // Fills the position used by getdata; for example, latitude 31.5 and
                            // longitude 74.3 become "31.5_74.3".
                            cords = location.getLatitude() + "_" + location.getLongitude();

                            Geocoder geocoder = new Geocoder(getContext().getApplicationContext(), Locale.getDefault());
                            try {
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && addresses.size() > 0) {
                                    String addressLine = addresses.get(0).getAddressLine(0);
                                    MySharedPreferences.Insert(Constants.Map_Address, addressLine);
                                    // Saved as latitude,longitude joined by a comma, the form that
                                    // the store info screen splits on.
                                    MySharedPreferences.Insert(Constants.Lat_Long, location.getLatitude() + "," + location.getLongitude());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Page 1 is fetched only once, while nothing has been loaded, so a
                            // later location callback does not reload the list.
                            if (itemsPage == 1 && mList.isEmpty()) {
                                getdata();
                            }
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on resultCode, not requestCode.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                // A cancelled result asks for the permission again; any result code other than
                // cancelled or OK is ignored.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
                break;
            case Activity.RESULT_OK:
                Log.e("location :", "permission granted");
                // A successful result reads the location again, which loads page 1 if the list is
                // still empty.
                getLocation();
                break;
        }
    }

    /**
     * Builds one Items object per entry in the data object's item array and appends them all
     * through setList. Any exception, such as a missing key, drops the whole page.
     */
    public void ParseResult(String json) throws JSONException {
        List<Items> list = new ArrayList<>();
        try{
            JSONObject resultObject = new JSONObject(json);
            JSONObject dataObject = resultObject.getJSONObject(Constants.Data);
            JSONArray itemsArray = dataObject.getJSONArray(Constants.Item);
            for (int i = 0; i < itemsArray.length(); i++) {
                Items items = new Items();
                CompanyInfo companyInfo = new CompanyInfo();
                JSONObject jsonObject = itemsArray.getJSONObject(i);
                companyInfo.title = jsonObject.getString(Constants.Item_Name);
                // The rating arrives as a double and is narrowed to float for the company info.
                companyInfo.rating = (float) jsonObject.getDouble(Constants.Item_Rating);
                companyInfo.desc = jsonObject.getString(Constants.Item_Desc);
                items.setCompanyInfo(companyInfo);
                items.setAddress(jsonObject.getString(Constants.Item_Address));
                items.setMinOrder(jsonObject.getString(Constants.Min_Order));
                items.setLogoImage(jsonObject.getString(Constants.Item_Logo));
                // Both the older and the newer background image fields are read, so the server
                // must send both keys.
                items.setBgImageOld(jsonObject.getString(Constants.Item_BgImage));
                items.setBgImage(jsonObject.getString(Constants.Item_BgImage_New));
                items.setId(jsonObject.getInt(Constants.Item_id));
                items.setPhone(jsonObject.getString(Constants.Item_Phone));
                items.setType(jsonObject.getInt(Constants.Item_Type));
                // The same description key fills both the company info and the item.
                items.setDescription(jsonObject.getString(Constants.Item_Desc));
                items.setDistance(jsonObject.getString(Constants.Item_Distance));

                items.setCoordinates(jsonObject.getString(Constants.Item_Cords));
                items.setOpens(jsonObject.getString(Constants.Item_Opens));
                items.setCloses(jsonObject.getString(Constants.Item_Closes));

                // Reviews are read only when the key holds a non-null value; otherwise the item
                // keeps no review list.
                if (!jsonObject.isNull(Constants.Item_Reviews)) {
                    List<Reviewes> reviews_list = new ArrayList<>();
                    JSONArray review_jsonArray = jsonObject.getJSONArray(Constants.Item_Reviews);
                    for (int j = 0; j < review_jsonArray.length(); j++) {
                        Reviewes reviews = new Reviewes();
                        JSONObject object = review_jsonArray.getJSONObject(j);
                        reviews.setId(object.getInt(Constants.Item_Reviews_ID));
                        reviews.setRating(object.getDouble(Constants.Item_Rev_Rating));
                        reviews.setReviewby(object.getString(Constants.Item_Rev_ReviewedBy));
                        reviews.setReviewbyname(object.getString(Constants.Item_Rev_ReviewByName));
                        reviews.setText(object.getString(Constants.Item_Rev_Text));
                        reviews.setStatus(object.getBoolean(Constants.Item_Status));
                        reviews_list.add(reviews);
                    }
                    items.setReviewes(reviews_list);
                }
                list.add(items);
            }
            // Reached only after every entry has parsed without error.
            setList(list);
        }catch (Exception e){
            // The empty indicator appears only if the failure came before any item was built; a
            // failure later in the page shows nothing and appends nothing.
            if (list.isEmpty()) {
                empty_itmes.setVisibility(View.VISIBLE);
            }
        }

    }
}
