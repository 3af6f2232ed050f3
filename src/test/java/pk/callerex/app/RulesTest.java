/*
 * Checks the small rules the screens build on by calling app utilities directly. Utils turns
 * string prices and quantities into new strings and moves OrderList's static running price.
 * InfiniteScrollListener is driven by hand on a real list to see when it reports the end. Request
 * is exercised against the backend, with request() turning each callback into a string, so that
 * success, server failures and callback exceptions can be compared.
 */
package pk.callerex.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.callerex.app.activities.ItemPriceActivity;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Recyclerview_endlessScroll.InfiniteScrollListener;
import pk.callerex.app.utils.Request;
import pk.callerex.app.utils.Utils;

import static org.junit.Assert.assertEquals;

/** The rules that the jobs rest on: quantities and totals, the end of a list, the backend's errors. */
public class RulesTest extends AppTest {

    @Test
    public void quantitiesStayAtOneOrMoreAndTotalsFollowThem() {
        // 250 × 3 = 750, and quantities stay at one or more: decreasing "1" answers
        // Constants.ERROR instead of "0".
        assertEquals("750", Utils.calculatePrice("250", "3"));
        assertEquals("2", Utils.increaseQuantity("1"));
        assertEquals("1", Utils.decreaseQuantity("2"));
        assertEquals(Constants.ERROR, Utils.decreaseQuantity("1"));
        // increaseTotal and decreaseTotal move the shared price: 500 + 250 = 750, then 750 − 500 =
        // 250.
        OrderList.mPrice = 500;
        Utils.increaseTotal("250");
        assertEquals(750, OrderList.mPrice);
        Utils.decreaseTotal("500");
        assertEquals(250, OrderList.mPrice);
    }

    static List<Integer> ends(RecyclerView list, int maxItemsPerRequest) {
        List<Integer> ends = new ArrayList<>();
        // The listener is never attached to the list; calling onScrolled directly with a downward
        // dy of 10 makes it check the layout once, and each end it reports is collected.
        new InfiniteScrollListener(maxItemsPerRequest, (LinearLayoutManager) list.getLayoutManager()) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                ends.add(firstVisibleItemPosition);
            }
        }.onScrolled(list, 0, 10);
        return ends;
    }

    @Test
    public void aFullListScrolledToItsEndAsksForMore() {
        RecyclerView list = start(ItemPriceActivity.class).findViewById(R.id.recyclerView_item_price);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Before scrolling, the last row of a page of 10 isn't visible, so no end is reported.
        assertEquals(0, ends(list, 10).size());
        list.scrollToPosition(9);
        await(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 9);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // With row 9 visible and a page size of 10, the end is reported with the first visible
        // position; with a page size of 11 the list isn't full, so nothing is reported.
        assertEquals(first, (int) ends(list, 10).get(0));
        assertEquals(0, ends(list, 11).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPageOfNoItemsIsRefused() {
        // A page size of 0 must raise IllegalArgumentException.
        ends(new RecyclerView(app()), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aListWithoutLayoutManagerIsRefused() {
        // A null layout manager is refused at construction, before any scroll.
        new InfiniteScrollListener(20, null) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
            }
        };
    }

    /** Posts through the app's Request; answers what reached onError, or "success: " and the answer. */
    static String[] request(String url, Map<String, String> params, boolean throwing) {
        // The one-element array carries the outcome out of the callback, and await polls until
        // onSuccess(String) or onError writes it.
        String[] outcome = new String[1];
        new Request().StringRequest(url, new Request.VolleyCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                if (throwing) {
                    // Throwing here checks that a callback's exception reaches onError as its
                    // message.
                    throw new Exception("unreadable answer");
                }
                outcome[0] = "success: " + result;
            }

            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onSuccess(JSONArray result) {
            }

            @Override
            public void onError(String error) {
                outcome[0] = error;
            }
        }, null, params);
        await(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void theBackendsFailuresAndAThrowingCallbackReachOnError() {
        // An unknown path must reach onError as the name of Volley's ClientError.
        assertEquals("com.android.volley.ClientError", request(Constants.BASE_URL + "NoSuchPath", new HashMap<>(), false)[0]);
        assertEquals("unreadable answer", request(Constants.About_Us, new HashMap<>(), true)[0]);
    }

    @Test
    public void aParameterWithoutValueIsLeftOut() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.PhoneNumber, verifiedAccount()[0]);
        // A null FCM token must be left out of the parameters, and the resend must still succeed.
        params.put(Constants.FCM_TOKEN, null);
        String answer = request(Constants.URL_ResendCode, params, false)[0];
        // The first 9 characters are the "success: " prefix that request adds; the rest is parsed
        // as the JSON answer.
        assertEquals("success: ", answer.substring(0, 9));
        assertEquals(true, new JSONObject(answer.substring(9)).getBoolean(Constants.Success));
    }
}
