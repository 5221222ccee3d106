package com.cyvadex.tajsoft.location2;

/**
 * Result callback; onProgress reports each step on the way with a message.
 */
public interface ResultListener {
    void onResult(boolean isSuccess, String message);
    void onProgress(String message);
}
