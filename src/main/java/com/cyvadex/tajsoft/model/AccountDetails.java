package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The ad shown before a VPN session: a picture or a video, by file name.
 */
public class AccountDetails implements Serializable {

    @SerializedName("a1")
    boolean picture;

    @SerializedName("a2")
    String fileName;

    public boolean isPicture() {
        return picture;
    }

    public String getFileName() {
        return fileName;
    }
}
