/*
 * One answer option read by Gson, with ansid as its ID and answer as its text.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChoiceItem implements Serializable {

    @SerializedName("ansid")
    int id;

    @SerializedName("answer")
    String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
