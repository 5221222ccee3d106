package com.cyvadex.tajsoft.location2;

/**
 * Reports a page move from one index to another.
 */
public interface PageChangeListener {
    void onPageChanged(int from, int to);
}
