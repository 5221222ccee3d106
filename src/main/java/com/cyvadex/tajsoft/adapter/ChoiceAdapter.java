/*
 * Shows one survey question's answer choices as radio rows, with at most one row checked, as held
 * in selectedPosition. Tapping a row or its radio button first reports the question's groupId and
 * the tapped choice's id to the PageChangeListener. It then stores the new position and rebinds
 * every row so the old check clears. SurveyAdapter builds one of these per question and may preset
 * selectedPosition before attaching it.
 */
package com.cyvadex.tajsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.model.ChoiceItem;
import com.cyvadex.tajsoft.location2.PageChangeListener;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    private List<ChoiceItem> items;
    private PageChangeListener listener;
    /**
     * -1 matches no row index, so nothing is checked until a tap or a caller sets it; it is public
     * so the owning adapter can preset a saved answer.
     */
    public int selectedPosition = -1;
    /**
     * Taken from questionIndex and sent as the first argument of every onPageChanged call, so the
     * listener can tell which question an answer belongs to.
     */
    public int groupId = -1;

    public ChoiceAdapter(Context context, List<ChoiceItem> items, PageChangeListener listener, int questionIndex) {
        this.items = items;
        this.listener = listener;
        groupId = questionIndex;
    }


    @Override
    public ChoiceAdapter.ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_choice, parent, false);
        return new ChoiceAdapter.ChoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChoiceAdapter.ChoiceViewHolder holder, final int position) {

        ChoiceItem item = items.get(position);
        holder.titleView.setText(item.getText());
        // Recycled rows must be set both ways; without the explicit false, a reused row could keep
        // a check from another position.
        holder.radioButton.setChecked(position == selectedPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageChanged(groupId, items.get(position).getId());
                selectedPosition = position;
                // The full refresh makes every row pass through the setChecked step again, e.g.
                // tapping row 2 after row 0 sets selectedPosition to 2 and row 0 rebinds
                // unchecked.
                notifyDataSetChanged();
            }
        });

        // The RadioButton is clickable and handles its own taps instead of passing them to the
        // row, so it needs the same handler as the row.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageChanged(groupId, items.get(position).getId());
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RadioButton radioButton;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbChoice);
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }
}
