/*
 * Server reply for an account: a label, an AccountDetails, an AccountStatus and a TrackingConfig,
 * read from the short keys a1 to a4, on top of BaseResponse's status fields.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.model.AccountDetails;
import com.cyvadex.tajsoft.model.AccountStatus;
import com.cyvadex.tajsoft.model.TrackingConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountDetailsResponse extends BaseResponse implements Serializable {
    @SerializedName("a1")
    public String label;
    @SerializedName("a2")
    public AccountDetails details;
    @SerializedName("a3")
    public AccountStatus status;
    /**
     * The a4 object is read through getExtra, not under a name of its own.
     */
    @SerializedName("a4")
    public TrackingConfig extra;

    public AccountDetails getDetails() {
        return details;
    }

    public String getLabel() {
        return label;
    }

    public TrackingConfig getExtra() {
        return extra;
    }

    public AccountStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Uses the a1 to a4 keys in the JSON it writes, not the Java field names.
        return new Gson().toJson(this);
    }
}
