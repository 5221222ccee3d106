/*
 * Callback that passes on the NotificationItem the user selected.
 */
package com.cyvadex.tajsoft.location2;

import com.cyvadex.tajsoft.model.NotificationItem;

public interface ItemSelectListener {
    void onItemSelected(NotificationItem item);
}
