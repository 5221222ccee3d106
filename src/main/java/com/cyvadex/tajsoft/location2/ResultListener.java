package com.cyvadex.tajsoft.location2;

/**
 * Result callback; onError carries only a message.
 */
public interface ResultListener {
    void onResult(boolean isSuccess, String message);
    void onError(String errorMessage);
}
