/*
 * Shows notifications as rows with a title, the item's own date text, and a second date string
 * that DateFormatter builds from the item's timestamp. The adapter keeps its own list.
 * replaceItems overwrites it, appendItems extends it for paging and clearItems empties it, and
 * each is followed by a full notifyDataSetChanged. Tapping a row passes the whole NotificationItem
 * to the ItemSelectListener.
 */
package com.cyvadex.tajsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.model.NotificationItem;
import com.cyvadex.tajsoft.location2.ItemSelectListener;
import com.cyvadex.tajsoft.helper.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Owned by the adapter and only changed in place; incoming lists are copied into it and never
     * kept.
     */
    private List<NotificationItem> items = new ArrayList<>();

    private ItemSelectListener listener;

    public NotificationAdapter(Context context, ItemSelectListener listener) {
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public void replaceItems(List<NotificationItem> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // Clear-then-add means the result holds only the new items, e.g. 5 old and 3 new leaves 3.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<NotificationItem> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // Appends after the existing rows, so a second page of 10 after a first page of 10 shows
        // as positions 10 to 19.
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void clearItems() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    @Override
    public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must provide the tvTitle, tvDate and tvContent views that the view holder
        // looks up.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotificationAdapter.NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.NotificationViewHolder holder, final int position) {

        final NotificationItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getDate());
        // The content view shows the formatted timestamp rather than body text; the empty second
        // argument is passed to DateFormatter as it stands.
        holder.contentView.setText(DateFormatter.formatDate(item.getTimestamp(), ""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full item goes to the listener, so it can use any of the item's fields, not
                // just an id.
                listener.onItemSelected(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView contentView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tvContent);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
