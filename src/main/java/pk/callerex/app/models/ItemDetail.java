/*
 * Holds one menu item together with its reviews, description, status and image URL, and can be
 * written with Java serialization. reviewes starts as an empty list and menuItem as a blank
 * MenuItem, so neither is null until a setter replaces it. Its setters return this so calls can be
 * chained.
 */
package pk.callerex.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemDetail implements Serializable {

    String imageURL;
    public Boolean status;
    public String desc;
    public List<Reviewes> reviewes = new ArrayList<>();
    public MenuItem menuItem = new MenuItem();


    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public List<Reviewes> getReviewes() {
        return reviewes;
    }

    /**
     * Replaces the whole list. Passing null here removes the empty-list default.
     */
    public ItemDetail setReviewes(List<Reviewes> reviewes) {
        this.reviewes = reviewes;
        return this;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public ItemDetail setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        return this;
    }

}
