/*
 * Holds one menu entry, with id, name, description, image, price and type, and can be written with
 * Java serialization. The setters for name, image, price and id return this for chaining, while
 * the setters for type and description return void.
 */
package pk.callerex.app.models;

import java.io.Serializable;

/**
 * Menu Item Model Contains Menu Data
 */
public class MenuItem implements Serializable {
    private int Id;
    private String MenuItemName;
    private String MenuDescription;
    private String MenuImage;
    /**
     * Price is an int, so it holds whole units only and cannot carry a fractional part. It is 0
     * until it is set.
     */
    private int Price;
    private String type;


    /**
     * Leaves all strings null and Id and Price at 0 until the setters run.
     */
    public MenuItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMenuItemName() {
        return MenuItemName;
    }

    public MenuItem setMenuItemName(String menuItemName) {
        MenuItemName = menuItemName;
        return this;
    }

    public String getMenuImage() {
        return MenuImage;
    }

    public MenuItem setMenuImage(String menuImage) {
        MenuImage = menuImage;
        return this;
    }

    public int getPrice() {
        return Price;
    }

    public MenuItem setPrice(int price) {
        Price = price;
        return this;
    }

    public int getId() {
        return Id;
    }

    public MenuItem setId(int id) {
        Id = id;
        return this;
    }

    public String getMenuDescription() {
        return MenuDescription;
    }

    public void setMenuDescription(String menuDescription) {
        MenuDescription = menuDescription;
    }
}
