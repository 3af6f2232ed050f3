/*
 * Models one listed service or store: company info, id, type, description, contact details,
 * rating, images, status, reviews, distance, coordinates and opening and closing times. Most
 * setters return this so calls can be chained. The setters for minOrder, Distance, Coordinates,
 * Opens, Closes and BgImageOld return void, so a chain must end before any of them. The class
 * implements Serializable, so a non-null companyInfo must itself be Serializable or writing the
 * object throws NotSerializableException.
 */
package pk.callerex.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Items implements Serializable {
    private CompanyInfo companyInfo;
    private boolean israted = false;

    private int id;
    private int Type;
    private String Description;

    private String Location;
    private String minOrder;
    private String Phone;
    /**
     * This is a boxed Double, so it is null until it is set. Unboxing it in arithmetic then throws
     * a NullPointerException.
     */
    private Double Rating;
    private String Address;

    private String LogoImage;
    private String BgImage;
    private boolean status;

    /**
     * This is null after the no-arg constructor. The full constructor always builds a list here.
     */
    private List<Reviewes> reviewes;
    private String Distance;
    private String Coordinates;

    private String Opens;
    private String Closes;

    private String BgImageOld;


    /**
     * Leaves every reference field null, id and Type at 0, and status and israted false. A caller
     * must fill fields through the setters.
     */
    public Items() {
    }

    /**
     * Constructor
     *
     * @param id          Service id
     * @param type        Item type
     * @param description Service Description
     * @param location    Service Location
     * @param phone       Contact Number
     * @param rating      Rating
     * @param address     Service Address
     * @param logoImage   Logo URL
     * @param bgImage     BackGround Image Image URL
     */
    public Items(CompanyInfo companyInfo, int id, int type, String description, String location, String phone, Double rating, String address, String logoImage, String bgImage, boolean status, Reviewes reviewes) {
        // Fields outside the parameter list (minOrder, Distance, Coordinates, Opens, Closes,
        // BgImageOld) stay null. The review becomes the one entry of the reviews list.
        this.companyInfo = companyInfo;
        this.id = id;
        Type = type;
        Description = description;
        Location = location;
        Phone = phone;
        Rating = rating;
        Address = address;
        LogoImage = logoImage;
        BgImage = bgImage;
        this.status = status;
        // Each instance gets its own new ArrayList, so no two instances share a list. A null
        // review is still added, which gives a list of size 1 that holds null.
        this.reviewes = new ArrayList<>();
        this.reviewes.add(reviewes);
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public Items setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
        return this;
    }

    public int getId() {
        return id;
    }

    public Items setId(int id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return Type;
    }

    public Items setType(int type) {
        Type = type;
        return this;
    }

    public String getDescription() {
        return Description;
    }

    public Items setDescription(String description) {
        Description = description;
        return this;
    }

    public String getLocation() {
        return Location;
    }

    public Items setLocation(String location) {
        Location = location;
        return this;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(String minOrder) {
        this.minOrder = minOrder;
    }

    public String getPhone() {
        return Phone;
    }

    public Items setPhone(String phone) {
        Phone = phone;
        return this;
    }

    public Double getRating() {
        return Rating;
    }

    public Items setRating(Double rating) {
        Rating = rating;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public Items setAddress(String address) {
        Address = address;
        return this;
    }

    public String getLogoImage() {
        return LogoImage;
    }

    public Items setLogoImage(String logoImage) {
        LogoImage = logoImage;
        return this;
    }

    public String getBgImage() {
        return BgImage;
    }

    public Items setBgImage(String bgImage) {
        BgImage = bgImage;
        return this;
    }

    public boolean isStatus() {
        return status;
    }

    public Items setStatus(boolean status) {
        this.status = status;
        return this;
    }


    /**
     * Returns the stored list itself, not a copy. Adding to it changes this item's reviews.
     */
    public List<Reviewes> getReviewes() {
        return reviewes;
    }

    /**
     * Stores the given reference as is. Passing null brings back the state the no-arg constructor
     * leaves.
     */
    public Items setReviewes(List<Reviewes> reviewes) {
        this.reviewes = reviewes;
        return this;
    }

    /**
     * Distance is kept as text, so any numeric use needs parsing by the caller.
     */
    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getCoordinates() {
        return Coordinates;
    }

    public void setCoordinates(String coordinates) {
        Coordinates = coordinates;
    }

    public String getOpens() {
        return Opens;
    }

    public void setOpens(String opens) {
        Opens = opens;
    }

    public String getCloses() {
        return Closes;
    }

    public void setCloses(String closes) {
        Closes = closes;
    }


    /**
     * BgImageOld is stored apart from BgImage. Setting either one leaves the other unchanged.
     */
    public String getBgImageOld() {
        return BgImageOld;
    }

    public void setBgImageOld(String bgImageOld) {
        BgImageOld = bgImageOld;
    }
}
