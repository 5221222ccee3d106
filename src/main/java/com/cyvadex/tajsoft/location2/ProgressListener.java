package com.cyvadex.tajsoft.location2;

/**
 * Callback for the active index and the elapsed time.
 */
public interface ProgressListener {
    void onIndexChanged(int activeIndex);
    void onTimeChanged(long elapsedTime);
}
