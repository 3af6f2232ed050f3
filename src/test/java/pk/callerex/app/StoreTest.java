/*
 * Drives the store screens under Robolectric against the server the app posts to. Each test opens
 * a store from the main list, or starts the item-price screen, and waits for views filled from
 * network answers. It then taps them and checks the text shown, the static cart in OrderList, the
 * activities started and, through post, what the server holds afterwards. The static helpers build
 * on one another: openStore leads into CategoryDetailActivity, awaitTabs waits for its tabs, page
 * returns the fragment of a ViewPager page once its view exists, and menu and review work on those
 * pages.
 */
package pk.callerex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import pk.callerex.app.activities.CartActivity;
import pk.callerex.app.activities.CategoryDetailActivity;
import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.CheckoutActivity;
import pk.callerex.app.activities.ItemDetailActivity;
import pk.callerex.app.activities.ItemPriceActivity;
import pk.callerex.app.fragments.FragmentCategoryInfo;
import pk.callerex.app.fragments.FragmentItemPrice;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.models.Reviewes;
import pk.callerex.app.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 9 to 13: a store's menu, its info and reviews, an item, the item prices. */
public class StoreTest extends AppTest {

    /** The main screen's store at that position, tapped. */
    static CategoryDetailActivity openStore(int position) {
        CategorySectionActivity main = start(CategorySectionActivity.class);
        // The tap goes to the row's linear_layout_category view at the given position of the list
        // that awaitStores returns, and follow then expects that tap to have started
        // CategoryDetailActivity.
        BrowseTest.row(BrowseTest.awaitStores(main, 20), position).findViewById(R.id.linear_layout_category).performClick();
        return follow(CategoryDetailActivity.class);
    }

    static TabLayout awaitTabs(CategoryDetailActivity store, int count) {
        TabLayout tabs = store.findViewById(R.id.tab_layout_categories);
        // Reaching the count means the store's answer has arrived: store 0 shows one tab per menu
        // type (Burgers, Drinks) then Info and Reviews, so its callers pass 4.
        await(() -> tabs.getTabCount() == count);
        return tabs;
    }

    static Fragment page(CategoryDetailActivity store, int position) {
        ViewPager pager = store.findViewById(R.id.viewPager_categories);
        // Selecting the page first makes the pager build it, and the condition keeps asking the
        // adapter for that position's fragment until the fragment has a view.
        pager.setCurrentItem(position);
        // A one-element array lets the lambda hand out the fragment it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] page = new Fragment[1];
        await(() -> (page[0] = (Fragment) pager.getAdapter().instantiateItem(pager, position)).getView() != null);
        return page[0];
    }

    static RecyclerView menu(CategoryDetailActivity store) {
        RecyclerView menu = page(store, 0).getView().findViewById(R.id.recycleView_category_menu);
        // findViewHolderForAdapterPosition gives null until row 0 is bound, so this wait covers
        // the menu's network load on page 0, the first menu-type tab.
        await(() -> menu.findViewHolderForAdapterPosition(0) != null);
        return menu;
    }

    @Test
    public void aStoresMenuHasATabPerTypeThenInfoAndReviews() {
        CategoryDetailActivity store = openStore(0);
        assertEquals("11:00 - 02:00", text(store.getWindow().getDecorView(), R.id.res_timings));
        View checkout = store.findViewById(R.id.fab_checkout);
        // The checkout button is hidden before anything is added, and it is expected VISIBLE once
        // the cart holds a line.
        assertEquals(View.GONE, checkout.getVisibility());
        TabLayout tabs = awaitTabs(store, 4);
        assertEquals("Burgers", tabs.getTabAt(0).getText());
        assertEquals("Drinks", tabs.getTabAt(1).getText());
        assertEquals("Info", tabs.getTabAt(2).getText());
        assertEquals("Reviews", tabs.getTabAt(3).getText());

        View firstItem = menu(store).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Chicken Burger", text(firstItem, R.id.textView_item_category_menu_list));
        assertEquals("Rs. 350", text(firstItem, R.id.textView_item_category_menu_list_price));
        // Two taps on the same row's add button make one cart line of quantity "2", not two lines,
        // so the total is 2 × Rs. 350 = 700.
        firstItem.findViewById(R.id.add_btn).performClick();
        firstItem.findViewById(R.id.add_btn).performClick();
        assertEquals("Item(s) added successfully.", toast());
        // These checks take OrderList's static list and price to be empty when the test begins.
        assertEquals(1, OrderList.mOrderList.size());
        OrderItem line = OrderList.mOrderList.get(0);
        assertEquals("Garden Grill", line.getCompanyName());
        assertEquals("2", line.getQuantity());
        assertEquals(1, line.getStoreID());
        assertEquals(700, OrderList.mPrice);

        // button_cart_continue sits on the menu page, and the started intent is checked by its
        // target class name only.
        page(store, 0).getView().findViewById(R.id.button_cart_continue).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After comeBack, the same checkout view is read again: it now shows because the cart has
        // a line, and a tap on it starts CheckoutActivity.
        comeBack(store);
        assertEquals(View.VISIBLE, checkout.getVisibility());
        checkout.performClick();
        assertEquals(CheckoutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The first store that the server finds for the term, as it answers the app. */
    static JSONObject serverStore(String term) throws Exception {
        // The coordinates go as lat_lng, and the first entry of Data.Item is taken as the store
        // matching the term.
        return post(Constants.URL_GetItems, Constants.Item_SearchTerm, term, Constants.Item_Cords, "32.2146_74.1736")
                .getJSONObject(Constants.Data).getJSONArray(Constants.Item).getJSONObject(0);
    }

    @Test
    public void theInfoTabShowsTheStoreAndMapsTheSavedLocation() throws Exception {
        CategoryDetailActivity store = openStore(0);
        awaitTabs(store, 4);
        // Page 2 is the Info tab, which comes after store 0's two menu-type tabs.
        FragmentCategoryInfo info = (FragmentCategoryInfo) page(store, 2);
        View view = info.getView();
        assertEquals("Garden Grill", text(view, R.id.text_view_title_info));
        assertEquals("Fresh food cooked to order at Garden Grill.", text(view, R.id.text_view_description_info));
        // The phone text is compared with the fragment's own items field rather than with a fixed
        // number.
        assertEquals(info.items.getPhone(), text(view, R.id.text_view_mobile_number_info));
        // Two markers are awaited: the first at the saved location LAT, LNG and the second at the
        // store, with the camera expected on the store marker.
        await(() -> info.mGoogleMap != null && info.mGoogleMap.getMarkers().size() == 2);
        MarkerOptions marker = info.mGoogleMap.getMarkers().get(0);
        assertEquals(LAT, marker.getPosition().latitude, 1e-9);
        assertEquals(LNG, marker.getPosition().longitude, 1e-9);
        // The store's Item_Cords are split on a comma, so the server's value is expected in
        // lat,lng form.
        String[] cords = serverStore("Garden Grill").getString(Constants.Item_Cords).split(",");
        MarkerOptions storeMarker = info.mGoogleMap.getMarkers().get(1);
        assertEquals(Double.parseDouble(cords[0]), storeMarker.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(cords[1]), storeMarker.getPosition().longitude, 1e-9);
        assertEquals(storeMarker.getPosition().latitude, info.mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(storeMarker.getPosition().longitude, info.mGoogleMap.getCameraPosition().target.longitude, 1e-9);

        view.findViewById(R.id.ll_map).performClick();
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI puts the saved location both as the centre and as the query, followed by an
        // empty label in the parentheses.
        assertEquals("geo:" + LAT + "," + LNG + "?q=" + LAT + "," + LNG + "()", map.getDataString());
    }

    static void review(CategoryDetailActivity store, float stars, String text) {
        // Page 4 is the Reviews tab of a store with five tabs, and its fab opens the review prompt
        // as an AlertDialog.
        page(store, 4).getView().findViewById(R.id.fab).performClick();
        AlertDialog prompt = (AlertDialog) dialog();
        ((RatingBar) prompt.findViewById(R.id.ratingBar_review_prompt)).setRating(stars);
        ((TextView) prompt.findViewById(R.id.editText_review_prompt_review)).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive tap queued on the main thread, so the
        // caller can read the resulting toast right away.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aReviewNeedsStarsAndTextAndIsStored() throws Exception {
        String[] account = loggedIn();
        // account[2] is sent as Item_Rev_ReviewedBy. The review is posted for store "3" before the
        // store is opened, so it is already in the list when the Reviews page loads.
        post(Constants.URL_Review, Constants.RatedToITem, "3", Constants.Item_Rev_ReviewedBy, account[2],
                Constants.Item_Rev_Rating, "2.0", Constants.Item_Rev_Text, "Slow today");
        // Main-list position 2 is Clock Tower Kitchen, and the screen saves that name under
        // SHARED_PREF_COMPANY_NAME.
        CategoryDetailActivity store = openStore(2);
        assertEquals("Clock Tower Kitchen", store.getSharedPreferences(Constants.SHARED_PREF_COMPANY_NAME, 0).getString(Constants.COMPANY_NAME, ""));
        awaitTabs(store, 5);
        RecyclerView reviews = page(store, 4).getView().findViewById(R.id.recyclerView_category_review);
        await(() -> reviews.findViewHolderForAdapterPosition(0) != null);
        // The last row is read because the planted review is expected to be the newest, with "Sara
        // Khan" as its reviewer name.
        View last = reviews.findViewHolderForAdapterPosition(reviews.getAdapter().getItemCount() - 1).itemView;
        assertEquals("Slow today", text(last, R.id.textView_category_review_list_review));
        assertEquals("Sara Khan", text(last, R.id.textView_category_review_list_userName));

        // Zero stars and a text of two spaces are each refused with their own toast, so blank text
        // counts as empty.
        review(store, 0, "Lovely");
        assertEquals("Please rate us to add a review.", toast());
        review(store, 4, "  ");
        assertEquals("Please add some statement about us.", toast());
        // While this block holds backend's lock, any code that synchronizes on the same object
        // waits until leave(store) has returned, and only then is the success toast awaited.
        synchronized (backend) {
            review(store, 4, "Great karahi");
            leave(store);
        }
        awaitToast("Review Added Successfully");

        JSONObject stored = serverStore("Clock Tower");
        JSONArray storedReviews = stored.getJSONArray(Constants.Item_Reviews);
        assertEquals("Great karahi", storedReviews.getJSONObject(storedReviews.length() - 1).getString(Constants.Item_Rev_Text));
        // The planted 2.0 and this 4 average to 3.0. A further 5 on the same store would give 11 /
        // 3 ≈ 3.7, which is still within the 0.5 margin.
        assertEquals(3.0, stored.getDouble(Constants.Item_Rating), 0.5);
    }

    @Test
    public void anItemsQuantityGoesToTheCartAndTheScreenCloses() {
        CategoryDetailActivity store = openStore(0);
        awaitTabs(store, 4);
        View firstItem = menu(store).findViewHolderForAdapterPosition(0).itemView;
        // One burger goes into the cart from the menu before the detail opens, so the detail's add
        // to cart merges into that line.
        firstItem.findViewById(R.id.add_btn).performClick();
        firstItem.performClick();
        ItemDetailActivity item = followDrawn(ItemDetailActivity.class);
        assertEquals("Chicken Burger", item.getIntent().getStringExtra(Constants.ITEM_NAME));
        View screen = item.getWindow().getDecorView();
        // The price text fills in only after the item's detail arrives, so it is awaited before
        // anything else is read.
        await(() -> text(screen, R.id.textView_itemDetail_price).equals("Rs. 350/-"));
        assertEquals("Grilled chicken fillet with lettuce", text(screen, R.id.textView_itemDetail_desc));

        // Remove at quantity 1 is refused with a toast and leaves 1; then add, add and remove give
        // 1 + 2 − 1 = 2.
        click(item, R.id.button_itemDetail_remove);
        assertEquals("Please select at least one item.", toast());
        assertEquals("1", text(screen, R.id.numberPicker));
        click(item, R.id.button_itemDetail_add);
        click(item, R.id.button_itemDetail_add);
        click(item, R.id.button_itemDetail_remove);
        assertEquals("2", text(screen, R.id.numberPicker));
        type(item, R.id.editText_itemDetail_instructions, "No onions");
        // The 2 chosen here merge with the 1 already in the cart into one line of 3, so the total
        // is 3 × 350 = 1050. The line's instructions become the typed text, and the screen
        // finishes.
        click(item, R.id.button_itemDetail_addToCart);

        assertTrue(item.isFinishing());
        assertEquals(1, OrderList.mOrderList.size());
        assertEquals("3", OrderList.mOrderList.get(0).getQuantity());
        assertEquals("No onions", OrderList.mOrderList.get(0).getInstructions());
        assertEquals(1050, OrderList.mPrice);
    }

    static RecyclerView awaitPrices(ItemPriceActivity prices, int count) {
        RecyclerView list = prices.findViewById(R.id.recyclerView_item_price);
        // The wait needs both the expected row count and a bound first row, since the adapter
        // count can be reached before layout.
        await(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void itemPricesListItsItemsAndOpenTheItem() throws Exception {
        // Without extras, the price screen is expected to list 10 items.
        ItemPriceActivity prices = start(ItemPriceActivity.class);
        View first = awaitPrices(prices, 10).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Chicken Cheese Burger", text(first, R.id.textView_item_price_list_name));
        first.findViewById(R.id.cardView_item_price_list).performClick();
        ItemDetailActivity item = follow(ItemDetailActivity.class);
        assertEquals("Chicken Cheese Burger", item.getIntent().getStringExtra(Constants.ITEM_NAME));

        FragmentManager fragments = prices.getSupportFragmentManager();
        Fragment list = fragments.findFragmentById(R.id.container_item_price);
        // Detaching and then attaching the list fragment destroys and rebuilds its view, and the
        // list must then load its 10 rows again.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        awaitPrices(prices, 10);

        String[] account = verifiedAccount();
        // The review is posted for store "1", and item 1001 is then expected to show it as its
        // last review, so an item's reviews are those of its store.
        post(Constants.URL_Review, Constants.RatedToITem, "1", Constants.Item_Rev_ReviewedBy, account[2],
                Constants.Item_Rev_Rating, "5.0", Constants.Item_Rev_Text, "Juicy");
        // With ITEM_ID and ITEM_NAME extras, the screen lists only that item: one row priced Rs.
        // 350/-.
        ItemPriceActivity burger = start(ItemPriceActivity.class, new Intent(app(), ItemPriceActivity.class)
                .putExtra(Constants.ITEM_ID, 1001).putExtra(Constants.ITEM_NAME, "Chicken Burger"));
        View row = awaitPrices(burger, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Chicken Burger", text(row, R.id.textView_item_price_list_name));
        assertEquals("Rs. 350/-", text(row, R.id.textView_item_price_list_price));
        List<Reviewes> reviews = ((FragmentItemPrice) burger.getSupportFragmentManager().findFragmentById(R.id.container_item_price))
                .itemDetail.getReviewes();
        assertEquals("Juicy", reviews.get(reviews.size() - 1).getText());
    }
}
