package com.cyvadex.tajsoft.helper;

import com.cyvadex.tajsoft.connection.ApiClient;

/**
 * Addresses of the files (ads, pictures) under the server's Files folder.
 */
public class AdsUrls {

    /**
     * The argument is appended without encoding, so it must be a path relative to that folder.
     */
    public static String getOthersFileUrl(String url)
    {
        return ApiClient.BASE_URL + "Files/others/" + url;
    }

    public static String getFileUrl(String url)
    {
        return ApiClient.BASE_URL + "Files/" + url;
    }

    /**
     * Null when there is no picture.
     */
    public static String getImageUrl(String name) {
        return name == null || name.isEmpty() ? null : getFileUrl(name);
    }

}
