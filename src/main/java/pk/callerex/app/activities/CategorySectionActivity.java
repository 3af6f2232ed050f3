/*
 * Builds the main screen's tabs from the server's category list. onCreate wires the toolbar, tab
 * strip and pager, then calls getCategories. getCategories checks the network, shows a progress
 * dialog and posts APP_ID to URL_GetCategories. A successful answer fills the categories field,
 * and only then is the pager adapter created and bound to the tabs, so the adapter reads a filled
 * list. The options menu merges two menu resources and maps each known item id to the screen it
 * starts.
 */
package pk.callerex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.callerex.app.R;
import pk.callerex.app.fragments.FragmentCategories;
import pk.callerex.app.models.Categories;
import pk.callerex.app.models.Category;
import pk.callerex.app.utils.ApplicationController;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

/**
 * The main screen: one tab per category from the server, each listing that category's stores. Its
 * menu opens the cart, search, profile, favourites, orders, notifications, rating, about and
 * contact screens.
 */
public class CategorySectionActivity extends AppCompatActivity {

    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Set only in the success callback of getCategories; the pager adapter indexes into it for
     * count, titles and fragments, so it must be filled before the adapter is set.
     */
    List<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_section);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        mViewPager = (ViewPager) findViewById(R.id.viewPager_main);
        // Runs once per creation; with no network it returns after a toast, and the tabs stay
        // empty until the screen is created again.
        getCategories();
    }

    private void getCategories() {
        // Checked before the dialog is shown, so the early return leaves no dialog to hide.
        if (!ApplicationController.getinstance().haveNetworkConnection()) {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            return;
        }
        Utils.showProgressDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.APP_ID, "1");
        // Only the String success overload and onError act here; the JSONObject and JSONArray
        // overloads are empty.
        new Request().StringRequest(Constants.URL_GetCategories, new Request.VolleyCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                // Hidden before parsing, so the dialog is already gone if fromJson throws or the
                // answer reports failure.
                Utils.hideProgressDialog(CategorySectionActivity.this);
                Log.d("Result", result);
                Categories response = new Gson().fromJson(result, Categories.class);
                if (response.getSuccess()) {
                    categories = response.getCategories();
                    // Created only after categories is set, because getCount, getItem and
                    // getPageTitle read it; setupWithViewPager then makes one tab per page, titled
                    // by getPageTitle.
                    mViewPager.setAdapter(new CategoriesPagerAdapter(getSupportFragmentManager()));
                    mTabLayout.setupWithViewPager(mViewPager);
                } else {
                    // Relies on the answer carrying at least one message, since only element 0 is
                    // shown.
                    Toast.makeText(getApplicationContext(), response.getMessages().get(0), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onSuccess(JSONArray result) {
            }

            @Override
            public void onError(String error) {
                Utils.hideProgressDialog(CategorySectionActivity.this);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        }, null, params);
    }

    /**
     * Maps pager positions to categories by index in the server's order: with categories [A, B],
     * getCount is 2, page 1 gets a FragmentCategories holding B and its tab reads B's name.
     */
    private class CategoriesPagerAdapter extends FragmentPagerAdapter {

        CategoriesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for a page only when it holds no fragment for that position, so a new
            // fragment is built and handed its category at that moment.
            FragmentCategories fragment = new FragmentCategories();
            fragment.setCategories(categories.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both resources inflate into the same menu, so the ids handled below can come from either
        // one.
        getMenuInflater().inflate(R.menu.category_menu, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A recognised id picks the target screen; any other id goes to the superclass and starts
        // nothing here.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_cart:
                screen = CartActivity.class;
                break;
            case R.id.search_button:
                screen = SearchActivity.class;
                break;
            case R.id.action_profile:
                screen = ProfileActivity.class;
                break;
            case R.id.action_favourites:
                screen = FavouriteItems.class;
                break;
            case R.id.action_orders:
                screen = OrdersHistory.class;
                break;
            case R.id.action_notifications:
                screen = Notifications.class;
                break;
            case R.id.action_rate_us:
                screen = RatingActivity.class;
                break;
            case R.id.action_about_us:
                screen = AboutUs.class;
                break;
            case R.id.action_contact_us:
                screen = ContactUs.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Started with a plain intent carrying no extras; this screen is not finished, so Back
        // returns to it.
        startActivity(new Intent(this, screen));
        return true;
    }
}
