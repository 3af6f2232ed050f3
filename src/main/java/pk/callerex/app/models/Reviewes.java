/*
 * Holds one review, with id, text, rating, status, reviewer id and reviewer name, and can be
 * written with Java serialization. The fields are public and also have setters that return this,
 * so direct writes and setter calls change the same state.
 */
package pk.callerex.app.models;

import java.io.Serializable;

public class Reviewes implements Serializable {
    public int id;
    public String text;

    /**
     * status is a boxed Boolean and is null until it is set, so check it before unboxing.
     */
    public Boolean status;
    public String reviewby;

    public String reviewbyname;
    /**
     * Rating is a primitive double that defaults to 0.0, so an unset rating reads the same as a
     * rating of zero.
     */
    public double Rating;

    public Reviewes() {
    }

    /**
     * The argument order differs from the field order: rating comes third, before status, reviewer
     * id and name.
     */
    public Reviewes(int id, String text, double rating, Boolean status, String reviewby, String reviewbyname) {
        this.id = id;
        this.text = text;
        Rating = rating;
        this.status = status;
        this.reviewby = reviewby;
        this.reviewbyname = reviewbyname;
    }

    public int getId() {
        return id;
    }

    public Reviewes setId(int id) {
        this.id = id;
        return this;
    }

    public String getText() {
        return text;
    }

    public Reviewes setText(String text) {
        this.text = text;
        return this;
    }

    public double getRating() {
        return Rating;
    }

    public Reviewes setRating(double rating) {
        Rating = rating;
        return this;
    }

    public Boolean getStatus() {
        return status;
    }

    public Reviewes setStatus(Boolean status) {
        this.status = status;
        return this;
    }

    public String getReviewby() {
        return reviewby;
    }

    public Reviewes setReviewby(String reviewby) {
        this.reviewby = reviewby;
        return this;
    }

    public String getReviewbyname() {
        return reviewbyname;
    }

    public Reviewes setReviewbyname(String reviewbyname) {
        this.reviewbyname = reviewbyname;
        return this;
    }

}
