package com.cyvadex.tajsoft.location2;

/**
 * Reports the index the user selected.
 */
public interface IndexListener {
    void onIndexSelected(int index);
}
