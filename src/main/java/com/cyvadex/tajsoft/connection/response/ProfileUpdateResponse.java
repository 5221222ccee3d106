/*
 * Reply to a profile change. It holds the updated UserProfile, which ProfileUpdateDialog stores as
 * the current user, plus phone and email read from their own keys.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileUpdateResponse extends BaseResponse implements Serializable {
    @SerializedName("profile")
    public UserProfile profile;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
