/*
 * Holds a response that Gson reads from JSON. Each @SerializedName key maps a JSON field onto a
 * field here: "Success" and "Messages", the category list under "Data", and the flags and contents
 * for message, text, image, web and promo alerts, plus "PromoObject" and "RateOrder". @Expose
 * keeps these fields when Gson is built to skip fields that lack the annotation. The getters and
 * setters only read and write the fields, with no checks. Field declarations are mixed in among
 * the accessors, which does not change their meaning.
 */
package pk.callerex.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class contains all methods which would be used in
 * Json Data of Categories
 */
public class Categories {

    /**
     * This is a boxed Boolean, so it stays null when the JSON has no "Success" key. Check it for
     * null before unboxing it.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    /**
     * Both lists start as null. Gson leaves them null when the key is missing, so a missing list
     * shows up as null and not as an empty list.
     */
    @SerializedName("Messages")
    @Expose
    private List<String> messages = null;
    @SerializedName("Data")
    @Expose
    private List<Category> categories = null;
    /**
     * Primitive flags such as this one read false when their key is missing. An absent flag and an
     * explicit false therefore look the same.
     */
    @SerializedName("ShowMessage")
    @Expose
    boolean showMessage;
    @SerializedName("MessageTitle")
    @Expose
    String messageTitle;
    @SerializedName("MessageContents")
    @Expose
    String messageContent;

    @SerializedName("IsTextAlert")
    @Expose
    boolean isTextAlert;
    @SerializedName("TextAlertContent")
    @Expose
    String textAlertContent;

    @SerializedName("IsImageAlert")
    @Expose
    boolean IsImageAlert;
    @SerializedName("ImageAlertContent")
    @Expose
    String ImageAlertContent;

    /**
     * The nested "PromoObject" JSON object is parsed into an Items instance. It is null when the
     * key is absent.
     */
    @SerializedName("PromoObject")
    @Expose
    Items storeData;
    @SerializedName("IsPromoAlert")
    @Expose
    boolean IsPromoAlert;
    /**
     * This reads rateOrder, which is declared just below. Java lets a method use a field declared
     * later in the class.
     */
    public boolean isRateOrder() {
        return rateOrder;
    }

    public void setRateOrder(boolean rateOrder) {
        this.rateOrder = rateOrder;
    }

    @SerializedName("RateOrder")
    @Expose
    boolean rateOrder;

    public Items getStoreData() {
        return storeData;
    }

    public void setStoreData(Items storeData) {
        this.storeData = storeData;
    }


    @SerializedName("PromoContent")
    @Expose
    String PromoContent;

    @SerializedName("IsWebAlert")
    @Expose
    boolean IsWebAlert;

    public boolean isTextAlert() {
        return isTextAlert;
    }

    public void setTextAlert(boolean textAlert) {
        isTextAlert = textAlert;
    }

    public String getTextAlertContent() {
        return textAlertContent;
    }

    public void setTextAlertContent(String textAlertContent) {
        this.textAlertContent = textAlertContent;
    }

    public boolean isImageAlert() {
        return IsImageAlert;
    }

    public void setImageAlert(boolean imageAlert) {
        IsImageAlert = imageAlert;
    }

    public String getImageAlertContent() {
        return ImageAlertContent;
    }

    public void setImageAlertContent(String imageAlertContent) {
        ImageAlertContent = imageAlertContent;
    }

    public boolean isWebAlert() {
        return IsWebAlert;
    }

    public void setWebAlert(boolean webAlert) {
        IsWebAlert = webAlert;
    }

    /**
     * WebAlertContent and WebLink are declared further down the class. Both are null until Gson or
     * a setter fills them.
     */
    public String getWebAlertContent() {
        return WebAlertContent;
    }

    public void setWebAlertContent(String webAlertContent) {
        WebAlertContent = webAlertContent;
    }

    public String getWebLink() {
        return WebLink;
    }

    public void setWebLink(String webLink) {
        WebLink = webLink;
    }

    @SerializedName("WebAlertContent")
    @Expose
    String WebAlertContent;

    @SerializedName("WebLink")
    @Expose
    String WebLink;

    public boolean isPromoAlert() {
        return IsPromoAlert;
    }

    public void setPromoAlert(boolean promoAlert) {
        IsPromoAlert = promoAlert;
    }

    public String getPromoContent() {
        return PromoContent;
    }

    public void setPromoContent(String promoContent) {
        PromoContent = promoContent;
    }

    /**
     * This can return null, as described at the field.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are seen through
     * this object.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

}
