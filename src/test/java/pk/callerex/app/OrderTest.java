/*
 * Tests the ordering path, from the cart to the notification, against the backend. Helpers build
 * the state the screens read. add puts lines straight into the static OrderList and raises its
 * running price. saveLocation stores a delivery address through the location screen, checkout
 * waits for the payable amount, and placeOrder combines these into a cash order. Tests call
 * loggedIn and saveLocation before placing an order because the checkout screen refuses one
 * without an address. Because OrderList is static, lines added within a test stay until Regenrate
 * or a placed order clears them.
 */
package pk.callerex.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import pk.callerex.app.activities.CartActivity;
import pk.callerex.app.activities.CategorySectionActivity;
import pk.callerex.app.activities.CheckoutActivity;
import pk.callerex.app.activities.LocationActivity;
import pk.callerex.app.activities.Notifications;
import pk.callerex.app.activities.OrderDetailsActivity;
import pk.callerex.app.activities.OrdersHistory;
import pk.callerex.app.activities.ThankActivity;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.MySharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 14 to 18: the cart, checking out, the delivery location, orders history and notifications. */
public class OrderTest extends AppTest {

    /** A cart line as a store's menu adds it, and its price in the cart's total. */
    static void add(String store, int storeId, int itemId, String name, int price, int quantity) {
        // Price and quantity go in as strings because OrderItem's constructor takes them so; the
        // store and item ids are set afterwards.
        OrderItem line = new OrderItem(store, name, String.valueOf(price), String.valueOf(quantity), null);
        line.setProductID(itemId);
        line.setStoreID(storeId);
        OrderList.mOrderList.add(line);
        // mPrice is kept by hand alongside the list: Chicken Biryani at 310 with quantity 2 raises
        // it by 620.
        OrderList.mPrice += price * quantity;
    }

    static View cartRow(CartActivity cart, int position) {
        RecyclerView list = cart.findViewById(R.id.recyclerView_cart);
        // Rows are bound only after layout, so the holder is awaited before its itemView is read,
        // which would otherwise dereference null.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCartGroupsLinesByStoreAndKeepsItsTotal() {
        add("Garden Grill", 1, 1001, "Chicken Burger", 350, 1);
        add("Canal Café", 2, 1005, "Chicken Biryani", 310, 2);
        add("Garden Grill", 1, 1003, "Lemonade", 120, 1);
        CartActivity cart = start(CartActivity.class);
        View screen = cart.getWindow().getDecorView();
        // 350 + 2 × 310 + 120 = 1090, the sum add built up.
        assertEquals("3 only", text(screen, R.id.cart_items));
        assertEquals("Rs. 1090/-", text(screen, R.id.cart_amount));

        // The cart is expected to sort lines by store name, putting Canal Café first although it
        // was added second. A store's header shows only on its first row, so the second Garden
        // Grill row hides it.
        String[] stores = {"Canal Café", "Garden Grill", "Garden Grill"};
        int[] headers = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            View header = cartRow(cart, i).findViewById(R.id.textView_cartList_header);
            assertEquals(stores[i], text(cartRow(cart, i), R.id.textView_cartList_header));
            assertEquals(headers[i], header.getVisibility());
        }
        // A row's price is unit price times quantity: 310 × 2 = 620.
        assertEquals("Rs. 620/-", text(cartRow(cart, 0), R.id.textView_cartList_productPrice));

        // Adding one burger makes its row 2 × 350 = 700 and the total 1090 + 350 = 1440; removing
        // one brings the total back to 1090.
        cartRow(cart, 1).findViewById(R.id.button_cartList_add).performClick();
        assertEquals("2", text(cartRow(cart, 1), R.id.textView_cartList_quantity));
        assertEquals("Rs. 700/-", text(cartRow(cart, 1), R.id.textView_cartList_productPrice));
        assertEquals("Rs. 1440/-", text(screen, R.id.cart_amount));
        cartRow(cart, 1).findViewById(R.id.button_cartList_remove).performClick();
        assertEquals("Rs. 1090/-", text(screen, R.id.cart_amount));

        // At quantity one, remove asks for confirmation instead of dropping to zero. The positive
        // button deletes the line, and idling the main looper lets that finish before the screen
        // is read.
        cartRow(cart, 1).findViewById(R.id.button_cartList_remove).performClick();
        AlertDialog remove = (AlertDialog) dialog();
        assertEquals(View.VISIBLE, remove.findViewById(android.R.id.message).getVisibility());
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2 only", text(screen, R.id.cart_items));
        // 1090 − 350 = 740, and Lemonade moves up to row 1, where it is now the first Garden Grill
        // row and shows the header.
        assertEquals("Rs. 740/-", text(screen, R.id.cart_amount));
        assertEquals("Lemonade", text(cartRow(cart, 1), R.id.textView_cartList_productName));
        assertEquals(View.VISIBLE, cartRow(cart, 1).findViewById(R.id.textView_cartList_header).getVisibility());

        click(cart, R.id.button_cart_checkout);
        assertEquals(CheckoutActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(cart, R.id.button_cart_continue);
        assertEquals(CategorySectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        leave(cart);
    }

    @Test
    public void anEmptyCartIsNotCheckedOut() {
        CartActivity cart = start(CartActivity.class);
        click(cart, R.id.button_cart_checkout);
        assertEquals("Order cannot be empty.", toast());
        // No screen may start for an empty cart, so there is no next started intent.
        assertEquals(null, nextStarted());
    }

    /** The location screen opened, the device's address found and saved. */
    static void saveLocation() {
        LocationActivity location = start(LocationActivity.class);
        // Waiting for the looked-up address means the lookup has finished before save is clicked.
        await(() -> text(location.getWindow().getDecorView(), R.id.location_address).equals("12 Canal Road, Gujranwala"));
        click(location, R.id.button_save_location);
        assertTrue(location.isFinishing());
    }

    @Test
    public void theLocationScreenSavesTheAddressAndTheLocation() {
        LocationActivity location = start(LocationActivity.class);
        await(() -> text(location.getWindow().getDecorView(), R.id.location_address).equals("12 Canal Road, Gujranwala"));
        // A single space is expected to be refused as empty, with the required-field error shown
        // on the address field.
        type(location, R.id.location_address, " ");
        click(location, R.id.button_save_location);
        assertEquals(location.getString(R.string.error_field_required), error(location, R.id.location_address));
        type(location, R.id.location_address, "House 5, Canal Road");
        click(location, R.id.button_save_location);
        assertEquals("House 5, Canal Road", MySharedPreferences.GetStringValue(Constants.Map_Address));
        // The location is saved as latitude and longitude joined by a comma with no space.
        assertEquals(LAT + "," + LNG, MySharedPreferences.GetStringValue(Constants.Lat_Long));
        assertTrue(location.isFinishing());
    }

    static CheckoutActivity checkout() {
        CheckoutActivity checkout = start(CheckoutActivity.class);
        // The test treats the "Rs. " prefix on the payable amount as the sign that the screen's
        // charges have loaded.
        await(() -> text(checkout.getWindow().getDecorView(), R.id.payableTV).startsWith("Rs. "));
        return checkout;
    }

    /** A logged in user's cart checked out with cash; answers the order's estimated time. */
    static String placeOrder(String instructions) {
        add("Garden Grill", 1, 1001, "Chicken Burger", 350, 2);
        CheckoutActivity checkout = checkout();
        type(checkout, R.id.editText_checkout_instruction, instructions);
        click(checkout, R.id.radio_checkout_cash);
        click(checkout, R.id.button_checkout_checkout);
        // A cash order ends by starting ThankActivity; its time extra is what callers get back.
        return awaitStarted(ThankActivity.class).getStringExtra("time");
    }

    @Test
    public void checkoutShowsTheChargesAndPlacesTheOrder() throws Exception {
        String[] account = loggedIn();
        saveLocation();
        add("Garden Grill", 1, 1001, "Chicken Burger", 350, 2);
        View screen = checkout().getWindow().getDecorView();
        assertEquals("Rs. 700", text(screen, R.id.cart_total));
        // The delivery charge comes from the backend, so it is read off the screen: substring(4)
        // drops the "Rs. " prefix, turning "Rs. 80" into 80.
        int delivery = Integer.parseInt(text(screen, R.id.deliverycharges).substring(4));
        assertTrue(delivery > 0);
        assertEquals("Rs. " + (700 + delivery), text(screen, R.id.totalTV));
        // The wallet is expected to hold 100, and payable is total minus wallet: with a delivery
        // charge of 80, 700 + 80 − 100 = 680.
        assertEquals("Rs. 100", text(screen, R.id.walletTV));
        assertEquals("Rs. " + (700 + delivery - 100), text(screen, R.id.payableTV));
        // Regenrate empties the cart here because placeOrder adds the same burger line again;
        // without it the order would hold two such lines.
        OrderList.Regenrate();

        assertTrue(placeOrder("Ring the bell").length() > 0);
        // A placed order must clear both the shared list and its price.
        assertEquals(0, OrderList.mOrderList.size());
        assertEquals(0, OrderList.mPrice);
        // account[2] is passed as the user id, and the first order in the answer is expected to be
        // the one just placed.
        JSONObject order = post(Constants.Get_OrdersHistory, Constants.UserID, account[2]).getJSONObject(Constants.Data)
                .getJSONArray("Orders").getJSONObject(0);
        assertEquals("Cash on delivery", order.getString("PaymentMethod"));
        ThankActivity thanks = start(ThankActivity.class);
        click(thanks, R.id.button_thank_continue);
        assertEquals(OrdersHistory.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkoutRefusesWhatCannotBeDelivered() throws Exception {
        loggedIn();
        add("Garden Grill", 1, 1001, "Chicken Burger", 350, 1);
        CheckoutActivity checkout = start(CheckoutActivity.class);
        // With no saved address, the screen refuses at once. The dialog's positive button is
        // expected to open the location screen with type "2".
        assertEquals("Please add valid delivery address", awaitDialogMessage());
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2", nextStarted().getStringExtra("type"));
        click(checkout, R.id.button_checkout_checkout);
        assertEquals("No address found.", awaitDialogMessage());

        saveLocation();
        checkout = checkout();
        // Checks follow in order: phone length, then payment method, then an empty cart. Each one
        // is reached only after the previous one passes.
        type(checkout, R.id.phoneET, "0300123");
        click(checkout, R.id.button_checkout_checkout);
        assertEquals("Invalid phone number.", awaitDialogMessage());
        type(checkout, R.id.phoneET, "03001234567");
        click(checkout, R.id.button_checkout_checkout);
        assertEquals("You must select payment method.", awaitDialogMessage());
        click(checkout, R.id.radio_checkout_cash);
        OrderList.Regenrate();
        click(checkout, R.id.button_checkout_checkout);
        assertEquals("Order cannot be empty.", awaitDialogMessage());
    }

    @Test
    public void ordersAreListedNewestFirstAndReordered() throws Exception {
        loggedIn();
        saveLocation();
        placeOrder("First");
        add("Garden Grill", 1, 1003, "Lemonade", 120, 1);
        placeOrder("Leave at the gate");
        OrdersHistory history = start(OrdersHistory.class);
        RecyclerView list = history.findViewById(R.id.recyclerView_categories);
        // Both rows must be bound before they are read; a count of 2 shows that both orders
        // arrived.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        String newest = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textView_itemOrder_id);
        String older = text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textView_itemOrder_id);
        // replaceAll strips every non-digit, turning "#42" into 42, so the newest order must carry
        // the larger id.
        assertTrue(Integer.parseInt(newest.replaceAll("\\D", "")) > Integer.parseInt(older.replaceAll("\\D", "")));
        assertEquals("Garden Grill", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textView_itemOrder_restaurant));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailsActivity details = follow(OrderDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // The newer order holds the Lemonade plus the 2 × 350 burger that placeOrder adds, so 120
        // + 700 = 820.
        await(() -> text(screen, R.id.subtotal_tv).equals("Rs. 820"));
        int delivery = Integer.parseInt(text(screen, R.id.deliverycharges_tv).substring(4));
        assertEquals("Rs. " + (820 + delivery), text(screen, R.id.totalcharges_tv));
        assertEquals("Leave at the gate", text(screen, R.id.comments_tv));
        assertEquals("1 x Lemonade", text(screen, R.id.item_tv));
        assertEquals("Rs. 120", text(screen, R.id.price_tv));

        // After reorder the cart is expected to open with two lines: the first at quantity 1 and
        // the second Lemonade, with 470 in all.
        add("Garden Grill", 1, 1001, "Chicken Burger", 350, 1);
        click(details, R.id.button_reorder);
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, OrderList.mOrderList.size());
        assertEquals("1", OrderList.mOrderList.get(0).getQuantity());
        assertEquals("Lemonade", OrderList.mOrderList.get(1).getProductName());
        assertEquals(470, OrderList.mPrice);
    }

    @Test
    public void aPlacedOrderIsNotified() throws Exception {
        String[] account = loggedIn();
        saveLocation();
        placeOrder("");
        // The notification may appear only after the order is placed, so the backend is polled
        // until exactly one exists. Checked exceptions from post are rethrown unchecked inside the
        // condition.
        await(() -> {
            try {
                return post(Constants.Get_AllNotifications, Constants.UserID, account[2]).getJSONObject(Constants.Data)
                        .getJSONArray("Notifications").length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject notification = post(Constants.Get_AllNotifications, Constants.UserID, account[2])
                .getJSONObject(Constants.Data).getJSONArray("Notifications").getJSONObject(0);

        Notifications notifications = start(Notifications.class);
        RecyclerView list = notifications.findViewById(R.id.recyclerView_notifications);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Each row field must match the backend's copy of the same notification.
        assertEquals(notification.getString(Constants.Title), text(row, R.id.titleTV));
        assertEquals(notification.getString(Constants.Time), text(row, R.id.timeTV));
        assertEquals(notification.getString(Constants.Description), text(row, R.id.descTV));
    }
}
