/*
 * Reply with a list of LocationInfo under the items key, plus the shared status fields. If the key
 * is missing, items stays null.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.model.LocationInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemListResponse extends BaseResponse implements Serializable {
    @SerializedName("items")
    public List<LocationInfo> items;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
