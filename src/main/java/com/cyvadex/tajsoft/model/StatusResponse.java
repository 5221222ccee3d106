/*
 * A server reply with its message under a1 and success flag under a2. A missing a2 reads as false.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse implements Serializable {

    @SerializedName("a1")
    String message;

    @SerializedName("a2")
    boolean success;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }


}
