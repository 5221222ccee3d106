package com.cyvadex.tajsoft.helper;

import android.app.Activity;
import android.content.Intent;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.services.LocationService;

/**
 * Puts the app back to its idle state: no tracking and no stored VPN session.
 */
public class ActivityUtil {

    public static void resetState(Activity activity) {
        activity.stopService(new Intent(activity, LocationService.class));
        MyApplication.storage.clear();
    }
}
