package pk.callerex.app.models;

/**
 * An item's name and its price, as text.
 */
public class ItemPrice {
    private String itemName;
    private String price;

    public ItemPrice(String itemName, String price) {
        this.itemName = itemName;
        this.price = price;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPrice() {
        return price;
    }
}
