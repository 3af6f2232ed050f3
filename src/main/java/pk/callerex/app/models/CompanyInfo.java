package pk.callerex.app.models;

import java.io.Serializable;

/**
 * A store's title, rating and description. Serializable, since Items travels in intents with it.
 */
public class CompanyInfo implements Serializable {
    public String title;
    public float rating;
    public String desc;

    public String getTitle() {
        return title;
    }

    public float getRating() {
        return rating;
    }

    public String getDesc() {
        return desc;
    }
}
