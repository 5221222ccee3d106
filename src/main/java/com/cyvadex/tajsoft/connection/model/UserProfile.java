/*
 * Holds a user's profile, filled by Gson from the JSON keys named in each SerializedName
 * annotation, and is Serializable so it can go through Java serialization. Only some fields have
 * getters or setters, and the setters change picture, points and the firebase id on the local copy
 * only. toString turns the object back into JSON.
 */
package com.cyvadex.tajsoft.connection.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {
    @SerializedName("userid")
    int userId;
    @SerializedName("name")
    String name;
    @SerializedName("picture")
    String picture;
    @SerializedName("phone")
    String phone;
    @SerializedName("second_phone")
    String secondPhone;
    @SerializedName("email")
    String email;
    @SerializedName("location_description")
    String locationDescription;
    @SerializedName("points")
    int points;
    @SerializedName("balance")
    double balance;
    @SerializedName("token")
    String token;
    @SerializedName("firebaseid")
    String firebaseId;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public int getPoints() {
        return points;
    }

    public String getToken() {
        return token;
    }

    public void setFirebaseId(String fId) {
        firebaseId = fId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call. The output uses the SerializedName keys, so it matches
        // the server's field names, and Gson's default leaves null fields out.
        return new Gson().toJson(this);
    }
}
