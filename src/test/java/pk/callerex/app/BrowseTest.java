/*
 * Tests the browsing screens against the stub backend: the main screen's category tabs and their
 * store lists, paging, favourites and search. storeList finds the list of the FragmentCategories
 * that is currently visible. awaitStores polls until that list holds a given count, and row
 * scrolls so that a row is bound before it is read. Favourites are checked on the server by
 * posting to it directly.
 */
package pk.callerex.app;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import pk.callerex.app.activities.CategoryDetailActivity;
import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.FavouriteItems;
import pk.callerex.app.activities.SearchActivity;
import pk.callerex.app.fragments.FragmentCategories;
import pk.callerex.app.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7, 8 and 23: the stores of each category, favourites and search. */
public class BrowseTest extends AppTest {

    /**
     * The screen can hold several FragmentCategories, so only the one whose user-visible hint is
     * set and whose view exists counts. The answer is null until such a fragment exists.
     */
    static RecyclerView storeList(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCategories && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView_categories);
            }
        }
        return null;
    }

    static RecyclerView awaitStores(FragmentActivity screen, int count) {
        // storeList is looked up again on each poll, because the fragment can be replaced while
        // the test waits.
        await(() -> storeList(screen) != null && storeList(screen).getAdapter().getItemCount() == count);
        return storeList(screen);
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds only rows near the visible area, so a row's holder is null until it
        // is scrolled to and laid out, which await lets the main looper do.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the first item of the popup menu that the last tap opened. */
    static void pickFromPopup() {
        await(() -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Clicks position 0 with the view its adapter makes for that position, as a tap on the
        // first item would.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
    }

    static JSONArray favourites(String userId) throws Exception {
        // The coordinates are LAT and LNG joined by an underscore.
        return post(Constants.Get_FavouriteItems, Constants.UserID, userId, Constants.Item_Cords, "32.2146_74.1736")
                .getJSONObject(Constants.Data).getJSONArray(Constants.Item);
    }

    @Test
    public void theMainScreenListsTheNearestStoresOfEachCategoryAndPagesOn() {
        CategorySectionActivity main = start(CategorySectionActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        // The tabs come from the backend, so their count is awaited before the first one's name is
        // read.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("Restaurants", tabs.getTabAt(0).getText().toString());

        RecyclerView stores = awaitStores(main, 20);
        View first = row(stores, 0);
        assertTrue(text(first, R.id.text_view_title_recycleView).startsWith("Garden Grill - "));
        assertEquals("Fresh food cooked to order at Garden Grill.", text(first, R.id.text_view_desc_recycler_view));
        assertEquals("PKR 200", text(first, R.id.text_view_min_order));
        // Throws, and fails the test, if the rating is not a number.
        Float.parseFloat(text(first, R.id.res_rating));
        double previous = 0;
        // Checks rows 0, 6, 12 and 18. Each distance ends in " KMs" and none is smaller than the
        // one before, so stores are listed nearest first.
        for (int i = 0; i < 20; i += 6) {
            String distance = text(row(stores, i), R.id.text_view_distance_recycleView);
            assertTrue(distance, distance.endsWith(" KMs"));
            double km = Double.parseDouble(distance.replace(" KMs", ""));
            assertTrue(km >= previous);
            previous = km;
        }

        // Bringing row 19, the last of the first page, into view must make the list load more: the
        // count rises from 20 to 25.
        row(stores, 19);
        awaitStores(main, 25);
    }

    @Test
    public void aHeartMarksAFavouriteOnTheServer() throws Exception {
        String[] account = loggedIn();
        CategorySectionActivity main = start(CategorySectionActivity.class);
        View first = row(awaitStores(main, 20), 0);
        // The heart opens a popup menu, and its first item adds the store, which the backend then
        // lists as the user's first favourite.
        first.findViewById(R.id.addtofavourites).performClick();
        pickFromPopup();
        awaitToast("Added to favourites");
        assertEquals("Garden Grill", favourites(account[2]).getJSONObject(0).getString(Constants.Item_Name));

        // A tap on the row itself, rather than on the heart, opens the detail screen.
        first.findViewById(R.id.linear_layout_category).performClick();
        assertEquals(CategoryDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRemovedFavouriteLeavesTheListAndTheServer() throws Exception {
        String[] account = loggedIn();
        // Item "2" is made a favourite by a direct post, so the screen opens with exactly one
        // entry. No progress dialog may remain once it has loaded.
        post(Constants.Set_FavouriteItems, Constants.UserID, account[2], Constants.ITEM_ID, "2", Constants.IsFavourite, "true");
        FavouriteItems favouriteItems = start(FavouriteItems.class);
        RecyclerView list = favouriteItems.findViewById(R.id.recyclerView_categories);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertNoProgress();
        // Removing it through the heart's popup must empty the list, show the empty text, and
        // clear it on the server too.
        row(list, 0).findViewById(R.id.addtofavourites).performClick();
        pickFromPopup();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, favouriteItems.findViewById(R.id.empty_items).getVisibility());
        assertEquals(0, favourites(account[2]).length());
    }

    @Test
    public void searchListsTheStoresThatHoldTheTerm() {
        SearchActivity search = start(SearchActivity.class);
        click(search, R.id.search_go);
        assertEquals(search.getString(R.string.error_field_required), error(search, R.id.search_term));

        type(search, R.id.search_term, "grill");
        // "grill" must find four stores whose titles hold "Grill" with a capital letter.
        click(search, R.id.search_go);
        RecyclerView results = awaitStores(search, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(row(results, i), R.id.text_view_title_recycleView).contains("Grill"));
        }

        type(search, R.id.search_term, "no such store");
        click(search, R.id.search_go);
        // A search with no hits replaces the list fragment, so the test waits for a list other
        // than the old one before it finds that fragment's empty text.
        await(() -> storeList(search) != null && storeList(search) != results);
        View empty = search.getSupportFragmentManager().findFragmentById(R.id.container_search).getView().findViewById(R.id.empty_items);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageWithABadFieldShowsTheEmptyText() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.search_term, "grill");
        // Holding the lock on backend holds the backend's answer back, so the real results cannot
        // arrive while the test feeds ParseResult an item that has only a name. The fragment must
        // then show its empty text and no items instead of failing.
        synchronized (backend) {
            click(search, R.id.search_go);
            ShadowLooper.idleMainLooper();
            FragmentCategories fragment = (FragmentCategories) search.getSupportFragmentManager().findFragmentById(R.id.container_search);
            fragment.ParseResult("{\"Data\":{\"Item\":[{\"Item_Name\":\"Broken\"}]}}");
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_items).getVisibility());
            assertEquals(0, ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView_categories)).getAdapter().getItemCount());
        }
    }
}
