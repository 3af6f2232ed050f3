package pk.callerex.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of Categories' "Data": the id that lists its stores and the name its tab shows.
 */
public class Category {
    @SerializedName("Id")
    @Expose
    private int catId;
    @SerializedName("Name")
    @Expose
    private String name;

    public int getCatId() {
        return catId;
    }

    public String getName() {
        return name;
    }
}
