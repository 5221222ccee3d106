package com.cyvadex.tajsoft.location2;

/**
 * Callback for the seconds and the quota left in the session.
 */
public interface ProgressListener {
    void onTimeLeftChanged(int secondsLeft);
    void onQuotaLeftChanged(long quotaLeft);
}
