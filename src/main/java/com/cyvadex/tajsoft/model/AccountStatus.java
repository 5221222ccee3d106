package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The VPN profile the engine starts with: its config text and credentials.
 */
public class AccountStatus implements Serializable {

    @SerializedName("a1")
    String config;

    @SerializedName("a2")
    String username;

    @SerializedName("a3")
    String password;

    public String getConfig() {
        return config;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
