/*
 * Unpaged list of SurveyItem entries under the items key, plus the shared status fields. getItems
 * returns the list as Gson built it, or null if the key was missing.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.model.SurveyItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceListResponse extends BaseResponse implements Serializable {
    @SerializedName("items")
    public List<SurveyItem> items;

    public List<SurveyItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
