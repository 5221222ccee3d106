/*
 * One survey session read from JSON: title, survey ID, points and the date added, which is kept as
 * the raw string.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionItem implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("surid")
    int surveyId;

    @SerializedName("points")
    int points;

    @SerializedName("dateadd")
    String dateAdded;

    public String getDateAdded() {
        return dateAdded;
    }

    public int getPoints() {
        return points;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getTitle() {
        return title;
    }

}
