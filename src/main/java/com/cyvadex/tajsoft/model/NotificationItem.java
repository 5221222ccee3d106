/*
 * Holds one notification's title, content, picture and date, either read by Gson under the keys in
 * the annotations or built with the constructor. It is Serializable, so it can be put in an Intent
 * extra.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification, from the server's list or from a push message.
 */
public class NotificationItem implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("content")
    String content;

    @SerializedName("picture")
    String picture;

    @SerializedName("date")
    String date;

    @SerializedName("timestamp")
    long timestamp;

    /**
     * An item built here has timestamp 0. Gson fills timestamp from the JSON key when it is
     * present.
     */
    public NotificationItem(String title, String content, String picture, String date) {
        this.title = title;
        this.content = content;
        this.picture = picture;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getDate() {
        return date;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
