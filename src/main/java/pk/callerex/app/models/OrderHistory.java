package pk.callerex.app.models;

import java.util.List;

/**
 * The orders history answer: the customer's name and the orders.
 */
public class OrderHistory {
    private String customerName;
    private List<Order> orders_list;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrders_list(List<Order> orders_list) {
        this.orders_list = orders_list;
    }
}
