/*
 * Lists free-session awards as rows, each showing a title, the date added and a line built from
 * the item's points through a formatted string resource. The adapter owns its list. replaceItems
 * overwrites it, appendItems adds a page to the end and clearItems empties it, and each then calls
 * notifyDataSetChanged so every visible row rebinds. Tapping a row hands that item's survey id to
 * the IndexListener.
 */
package com.cyvadex.tajsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.model.SessionItem;
import com.cyvadex.tajsoft.location2.IndexListener;

import java.util.ArrayList;
import java.util.List;

public class FreeSessionAdapter extends RecyclerView.Adapter<FreeSessionAdapter.FreeSessionViewHolder> {

    /**
     * Caller lists are copied in with addAll, so later changes to a list that was passed in do not
     * reach the adapter.
     */
    private List<SessionItem> items = new ArrayList<>();

    private Context context;

    private IndexListener listener;

    public FreeSessionAdapter(Context context, IndexListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public void replaceItems(List<SessionItem> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // Clearing before adding makes this a full swap, e.g. an adapter holding 3 items and given
        // 2 ends with exactly those 2.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<SessionItem> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // Used for paging: 10 items plus a page of 10 gives 20, with the new rows after the old
        // ones; a null argument throws from addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void clearItems() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    @Override
    public FreeSessionAdapter.FreeSessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new FreeSessionAdapter.FreeSessionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FreeSessionAdapter.FreeSessionViewHolder holder, final int position) {

        final SessionItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getDateAdded());

        // The string resource acts as a format pattern with the points as its only argument, so it
        // needs a placeholder that fits that value.
        holder.contentView.setText(String.format(context.getString(R.string.x_free_sessions), item.getPoints()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the survey id, read from the list at this row's bound
                // position, rather than the whole session item.
                listener.onIndexSelected(items.get(position).getSurveyId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FreeSessionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView contentView;

        public FreeSessionViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tvContent);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
