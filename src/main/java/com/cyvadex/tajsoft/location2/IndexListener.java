package com.cyvadex.tajsoft.location2;

/**
 * Reports the id of the item the user selected.
 */
public interface IndexListener {
    void onIndexSelected(int id);
}
