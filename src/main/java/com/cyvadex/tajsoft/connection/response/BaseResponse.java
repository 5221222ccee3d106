/*
 * Fields that every server reply shares: the error flag, the login and registration flags, a
 * message and a version.
 */
package com.cyvadex.tajsoft.connection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * Gson keeps these initial values when a key is absent, so a reply with no error key counts as
     * an error and keeps the generic message.
     */
    @SerializedName("error")
    public boolean error = true;
    @SerializedName("need_registering")
    public boolean needRegistering = false;
    @SerializedName("need_login")
    public boolean needLogin = false;
    @SerializedName("message")
    public String message = "unknown error occurred";
    @SerializedName("version")
    public int version = 6;

    public String getMessage() {
        return message;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }
}
