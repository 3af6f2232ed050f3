/*
 * Holds one past order's fields for display in the orders history. Every field has a setter, but
 * only id, dateTime, status, adderss and restName have getters; amount, estimatedtime,
 * instructions, orderByName and deliverCharges can be set but not read back. amount and
 * deliverCharges are whole numbers; the other fields are text.
 */
package pk.callerex.app.models;

/**
 * One past order as the orders history lists it.
 */
public class Order {
    private String id;
    private String dateTime;
    private String status;
    private String adderss;
    private int amount;
    private String estimatedtime;
    private String instructions;
    private String orderByName;
    private String restName;
    private int deliverCharges;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdderss() {
        return adderss;
    }

    public void setAdderss(String adderss) {
        this.adderss = adderss;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setEstimatedtime(String estimatedtime) {
        this.estimatedtime = estimatedtime;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setOrderByName(String orderByName) {
        this.orderByName = orderByName;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public void setDeliverCharges(int deliverCharges) {
        this.deliverCharges = deliverCharges;
    }
}
