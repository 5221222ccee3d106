/*
 * Carries client, username and password for Gson under the same names. toString serializes all
 * three, so the password appears in its output.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest implements Serializable {


    @SerializedName("client")
    public String client;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    public String getClient() {
        return client;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
