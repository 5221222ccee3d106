/*
 * Reply that pairs the user's profile with a count of free sessions. If that key is absent,
 * freeSessions stays 0 and profile stays null, as Gson leaves unmatched fields unset.
 */
package com.cyvadex.tajsoft.connection.response;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileSessionsResponse extends BaseResponse implements Serializable {
    @SerializedName("profile")
    public UserProfile profile;
    @SerializedName("free_sessions")
    public int freeSessions;

    public int getFreeSessions() {
        return freeSessions;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
