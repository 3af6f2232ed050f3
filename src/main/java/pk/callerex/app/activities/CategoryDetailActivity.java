/*
 * Builds the menu screen for one company, which is passed in as an Items extra. onCreate stores
 * the company's name and id in preferences, loads its background image and timing label, wires the
 * collapsing toolbar and checkout button, registers a ConnectivityReceiver and calls getMenu.
 * getMenu requests the menu; on a success flag, ParseResult fills the shared categoryItems map and
 * title list, and ViewPagerAdapter reads those two fields to build one page per type plus Info and
 * Reviews. The checkout button's visibility follows the size of the static OrderList.mOrderList,
 * and connectivity changes arrive as snackbars that can restart the activity.
 */
package pk.callerex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.fragments.FragmentCategoryInfo;
import pk.callerex.app.fragments.FragmentCategoryMenu;
import pk.callerex.app.fragments.FragmentCategoryReview;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.MenuItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.ConnectivityReceiver;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

/**
 * Menu screen for one company. It reads the Items extra, fetches the menu, and shows one tab per
 * menu item type, then an Info tab and a Reviews tab.
 */
public class CategoryDetailActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    TabLayout mTabLayout;
    private ViewPager mViewPager;
    ImageView imageView;
    Context context = this;
    /**
     * Becomes "false" on the first reported disconnect and is not reset here, so the reconnect
     * snackbar is shown only once a disconnect has been seen.
     */
    String alert = "true";
    FloatingActionButton checkoutbutton;
    CoordinatorLayout forsnack;
    Items items;
    /**
     * Set in ParseResult from the response's restaurant info; because it is static, it keeps the
     * last parsed value across instances and can be read without a reference to this activity.
     */
    public static boolean isRestaurantOpen;
   ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
   /**
    * Maps each type string to its menu items and is filled by ParseResult; title holds the same
    * keys in first-seen order, which fixes the tab order, because a HashMap keeps no order.
    */
   Map<String, List<MenuItem>> categoryItems = new HashMap<>();
   List<String> title = new ArrayList<>();
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        checkoutbutton = (FloatingActionButton) findViewById(R.id.fab_checkout);
        final SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREF_COMPANY_NAME, Context.MODE_PRIVATE);
        imageView = (ImageView) findViewById(R.id.category_detail_image);
        forsnack = (CoordinatorLayout) findViewById(R.id.activity_detail_cl);

        if (getIntent() != null) {
            // The extra is dereferenced at once, so starting this activity without it throws here;
            // the company title is saved under COMPANY_NAME and the id under COMPANY_ID.
            items = (Items) getIntent().getSerializableExtra(Constants.COMPANY_DETAIL);
            sharedPreferences.edit().putString(Constants.COMPANY_NAME, items.getCompanyInfo().getTitle()).apply();
            MySharedPreferences.Insert(Constants.COMPANY_ID, String.valueOf(items.getId()));
            Picasso.get().load(items.getBgImageOld()).fit().into(imageView);
        }
        toolbar.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.colorPrimaryDark));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.new_colors));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Show the company name only while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the title was last set, so the empty title is set once when
            // leaving the collapsed state instead of on every offset change.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, once the layout has been
                // measured; -1 marks it as not yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed: with a range of 300, an offset of -300 sums to 0 and shows the title,
                // while -299 leaves it empty.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(items.getCompanyInfo().getTitle());
                    isShow = true;
                } else if (isShow) {

                    collapsingToolbarLayout.setTitle("");
                    isShow = false;
                }
            }
        });


        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_categories);
        mViewPager = (ViewPager) findViewById(R.id.viewPager_categories);
        // The checkout button is hidden while the order list is empty, here and again in onResume,
        // which shows it once the order holds something.
        if (OrderList.mOrderList.size() == 0) {
            checkoutbutton.setVisibility(View.GONE);
        }

        checkoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order size is checked again at click time, because the static list can
                // change after the visibility was set.
                if (OrderList.mOrderList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Order cannot be empty.", Toast.LENGTH_LONG).show();
                    return;
                }
                startCheckoutActivity();
            }
        });
        TextView time = (TextView)findViewById(R.id.res_timings);
        if (items!=null){
            // With opens A and closes B the label reads "A - B"; without items it is cleared.
            time.setText(items.getOpens()+" - "+items.getCloses());
        }
        else {
            time.setText("");
        }
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Pairs with the unregisterReceiver call in onDestroy, which uses this same instance.
        context.registerReceiver(connectivityReceiver, intentFilter);
        // The menu is fetched once per creation; the snackbar actions recreate the activity to
        // fetch it again.
        getMenu();
    }


    private void getMenu() {
        // Offline, nothing is requested and the pager gets no adapter; the connectivity snackbar's
        // Retry restarts the activity to try again.
        if (ApplicationController.getinstance().haveNetworkConnection()) {
            Utils.showProgressDialog(this);
            // Only page 1 is requested, with a page size of 500, keyed by the company id; no later
            // pages are fetched here.
            HashMap<String,String> param = new HashMap<>();
            param.put(Constants.Menu_itemId,String.valueOf(items.getId()));
            param.put(Constants.Item_CurrentPage,"1");
            param.put(Constants.Item_itemsPerPage,"500");
            param.put(Constants.APP_ID,"1");
            Request request = new Request();
            request.StringRequest(Constants.Menu_URL, new Request.VolleyCallback() {
                @Override
                public void onSuccess(String result) throws Exception {
                    Log.d("Result",result);
                    // The dialog is hidden before any parsing, so a JSON error below cannot leave
                    // it on screen.
                    Utils.hideProgressDialog(CategoryDetailActivity.this);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray msg = jsonObject.getJSONArray(Constants.Messages);
                    boolean response = jsonObject.getBoolean(Constants.Success);
                    if(response){
                        // ParseResult must run before setupViewPager, since the adapter's count
                        // and titles come from the title list it fills.
                        ParseResult(result);
                        setupViewPager();
                        // Linking the tabs is posted to the tab layout's queue, so it runs after
                        // this callback returns, with the adapter already set.
                        mTabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mTabLayout.setupWithViewPager(mViewPager);
                            }
                        });
                        // title.size() counts only menu types, not Info and Reviews: four types
                        // give six scrollable tabs, and three types give five fixed-width tabs.
                        if (title.size()>3)
                        {
                            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                        }
                        else
                        {
                            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }
                        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.new_colors));
                        mTabLayout.setTabTextColors(getResources().getColor(R.color.colorText),getResources().getColor(R.color.new_colors));

                    }
                    else {
                        // When the success flag is false, the first server message is shown in an
                        // alert and no tabs are built.
                        Utils.showAlert(getString(R.string.alert),msg.getString(0),CategoryDetailActivity.this);

                    }

                }

                @Override
                public void onSuccess(JSONObject response) throws JSONException {

                }

                @Override
                public void onSuccess(JSONArray response) throws JSONException {

                }

                @Override
                public void onError(String result) {
                    Utils.hideProgressDialog(CategoryDetailActivity.this);
                    // A request error is shown in an alert after the dialog is hidden; the pager
                    // stays without an adapter.
                    Utils.showAlert(getString(R.string.alert),result,CategoryDetailActivity.this);
                }
            },null,param);


        }

    }

    private void ParseResult(String result) throws JSONException {
        // The raw string is parsed again here rather than reusing the caller's object, so this
        // method depends only on the response text.
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray(Constants.Data);
        List<MenuItem> list = new ArrayList<>();

        // Restaurent_Info and its IsOpen flag must be present; a missing key throws before any
        // item is parsed.
        isRestaurantOpen = jsonObject.getJSONObject(Constants.Restaurent_Info).getBoolean(Constants.IsOpen);

        // Each element needs all six keys; one missing key throws and aborts the whole parse,
        // leaving categoryItems and title untouched because grouping runs after this loop.
        for (int i=0;i<jsonArray.length();i++){
            MenuItem menuItems = new MenuItem();
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            menuItems.setId(jsonItem.getInt(Constants.Menu_ID));
            menuItems.setMenuItemName(jsonItem.getString(Constants.Menu_Name));
            menuItems.setMenuImage(jsonItem.getString(Constants.Menu_Image));
            menuItems.setPrice(jsonItem.getInt(Constants.Menu_Price));
            menuItems.setMenuDescription(jsonItem.getString(Constants.Item_Desc));
            menuItems.setType(jsonItem.getString(Constants.Type));
            list.add(menuItems);
        }

        // Group menu items by type; each type becomes a tab
        for (MenuItem item : list) {
            // A type seen for the first time adds a list and a title entry: types Pizza, Drinks,
            // Pizza give titles [Pizza, Drinks], with two items and one item. Both collections are
            // only ever added to here.
            if(!categoryItems.containsKey(item.getType())){
                categoryItems.put(item.getType(),new ArrayList<MenuItem>());
                title.add(item.getType());
            }
            categoryItems.get(item.getType()).add(item);
        }
        Log.d("abc","abc");
    }


    private void setupViewPager() {

        // A new adapter is created here; it reads title and categoryItems whenever pages or titles
        // are requested.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls getItem only for positions whose fragment it does not already
         * hold; with two types, positions 0 and 1 are menu pages, 2 is Info and 3 is Reviews.
         */
        @Override
        public Fragment getItem(int i) {
            // Returns a new fragment for position i: a menu type below title.size(), then the
            // company's info and its reviews.
            for (int j = 0; j < title.size(); j++) {
                if (j == i) {
                    FragmentCategoryMenu fragmentCategoryMenu = new FragmentCategoryMenu();
                    fragmentCategoryMenu.setMenuItems(categoryItems.get(title.get(j)),items);
                    return fragmentCategoryMenu;
                }
            }
            // Any position past Info falls through to Reviews; since getCount stops at
            // title.size() + 2, that is only title.size() + 1.
            if (i == title.size()) {
                return FragmentCategoryInfo.newInstance(items);
            }
            return FragmentCategoryReview.newInstance(items.getReviewes());
        }

        @Override
        public int getCount() {
            // The two fixed pages, Info and Reviews, follow the menu types; with no types the
            // count is 2.
            return title.size() + 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the type string itself, then "Info" and "Reviews".
            if (position == title.size()) {
                return "Info";
            }
            if (position == title.size() + 1) {
                return "Reviews";
            }
            return title.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The three ids are checked independently, and true is returned for every item, whether
        // handled or not.
        if (item.getItemId() == R.id.action_cart)
            startCartActivity();
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        if (item.getItemId() == R.id.search_button) {
            startActivity(new Intent(this, SearchActivity.class));
        }


        return true;
    }

    private void startCartActivity() {
        startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    private void startCheckoutActivity() {
        startActivity(new Intent(getApplicationContext(), CheckoutActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationController.getinstance().setConnectivityListener(this);
        // Visibility is recomputed on every resume because the static order list may have changed
        // while this activity was in the background.
        if (OrderList.mOrderList.size() == 0) {
            checkoutbutton.setVisibility(View.GONE);
        } else {
            checkoutbutton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        if (isConnected) {
            if (alert.equals("false")) {
                // Shown only after a disconnect has been seen; its Refresh action restarts the
                // activity so that onCreate fetches the menu again.
                final Snackbar snackbar = Snackbar.make(forsnack, "Great! Connected to internet.", Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish followed by startActivity(getIntent()) recreates the screen with
                        // the same extras, and the zero transitions suppress both animations so
                        // the restart happens in place.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                }).setActionTextColor(Color.WHITE);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }

        } else {
            alert = "false";
            // LENGTH_INDEFINITE keeps this snackbar up until Retry is tapped or it is dismissed;
            // Retry restarts the activity the same way Refresh does.
            final Snackbar snackbar = Snackbar.make(forsnack, "Sorry! Not connected to internet.", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }).setActionTextColor(Color.WHITE);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_colors));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
