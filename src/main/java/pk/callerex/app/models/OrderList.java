package pk.callerex.app.models;

import java.util.ArrayList;

/**
 * Holds the current order items, total price and instructions.
 */
public class OrderList {
    /**
     * These are static, so every caller shares one order.
     */
    public static ArrayList<OrderItem> mOrderList = new ArrayList<>();
    public static int mPrice = 0;
    public static String Instructions = "";
    public String Instruction = "";

    /**
     * Assigns a new list instead of clearing the old one, so held references keep stale items. The
     * instance field Instruction is not reset.
     */
    public static void Regenrate() {
        mOrderList = new ArrayList<>();
        mPrice = 0;
        Instructions = "";
    }


}
