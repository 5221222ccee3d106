/*
 * One page of SessionItem entries, with its page number. If the JSON has no items key, getItems
 * returns null rather than an empty list, so callers must check it.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.model.SessionItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PagedServiceListResponse extends BaseResponse implements Serializable {
    @SerializedName("items")
    public List<SessionItem> items;
    @SerializedName("page")
    public int page;

    public List<SessionItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
