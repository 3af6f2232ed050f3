/*
 * Holds one notification, with image URL, title, description, time and id, all kept as Strings
 * with void setters. Because Time and Id are text, nothing here parses them or orders them by
 * value. The class implements Serializable, so an instance can be written out whole.
 */
package pk.callerex.app.models;

import java.io.Serializable;

public class NotificationsModel implements Serializable {

    private String ImgUrl;
    private String Title;
    private String Description;
    private String Time;
    private String Id;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
