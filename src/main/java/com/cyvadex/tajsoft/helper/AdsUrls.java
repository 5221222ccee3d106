package com.cyvadex.tajsoft.helper;

public class AdsUrls {

    /**
     * The argument is appended without encoding, so it must be a path relative to that folder.
     */
    public static String getOthersFileUrl(String url)
    {
        return "https://media.example/Files/others/" + url;
    }

    public static String getFileUrl(String url)
    {
        return "https://media.example/Files/" + url;
    }

}
