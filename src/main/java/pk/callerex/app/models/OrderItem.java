/*
 * Represents one line of an order: company, product, price, quantity and instructions as Strings,
 * plus integer product and store IDs. Unlike the other models here, it does not implement
 * Serializable. The five-argument constructor fills only the text fields, so the IDs must be set
 * through the chaining setters. mHeader is a String flag that defaults to "false", which lets a
 * list mark some entries as headers.
 */
package pk.callerex.app.models;

/**
 * This Class Is For Add order POJO
 * Its Contain Getter Setter Methods.
 */
public class OrderItem {
    private String companyName;
    private String productName;
    private String productPrice;
    private String instructions;
    private int ProductID;
    private int StoreID;
    private String quantity;
    /**
     * mHeader is a String and not a boolean, so test it with equals against "true" or "false".
     * description, declared on the same line, starts as null.
     */
    private String mHeader = "false", description;

    /**
     * Leaves every field null except mHeader, which keeps "false", and ProductID and StoreID,
     * which stay 0.
     */
    public OrderItem() {
    }

    /**
     * Constructor Of Order Items
     *
     * @param companyName  Company name
     * @param productName  Product name
     * @param productPrice Item price
     * @param quantity     Item quantity
     * @param instructions Order instructions
     */
    public OrderItem(String companyName, String productName, String productPrice, String quantity, String instructions) {
        this.companyName = companyName;
        this.productName = productName;
        this.productPrice = productPrice;
        this.instructions = instructions;
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getmHeader() {
        return mHeader;
    }

    public void setmHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public OrderItem setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public OrderItem setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public OrderItem setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public OrderItem setInstructions(String instructions) {
        this.instructions = instructions;
        return this;
    }

    public int getProductID() {
        return ProductID;
    }

    public OrderItem setProductID(int productID) {
        ProductID = productID;
        return this;
    }

    public int getStoreID() {
        return StoreID;
    }

    public OrderItem setStoreID(int storeID) {
        StoreID = storeID;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getInstructions() {
        return instructions;
    }
}
