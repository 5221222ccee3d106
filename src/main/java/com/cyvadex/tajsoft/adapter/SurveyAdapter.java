/*
 * Renders a survey as a list of question rows, each holding a nested RecyclerView of answer
 * choices. Each bind builds a fresh ChoiceAdapter for that question and gives it the row position
 * as its question index and the shared PageChangeListener. It presets the checked choice from
 * item.getSelected(). Because the ChoiceAdapter is rebuilt on every bind, a choice survives
 * scrolling only if whatever handles onPageChanged records it on the SurveyItem. replaceItems
 * swaps the whole question list.
 */
package com.cyvadex.tajsoft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.model.SurveyItem;
import com.cyvadex.tajsoft.location2.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    /**
     * Incoming question lists are copied into this one with addAll, so the adapter never holds the
     * caller's list.
     */
    private List<SurveyItem> items = new ArrayList<>();

    private Context context;

    private PageChangeListener listener;

    public SurveyAdapter(Context context, PageChangeListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public void replaceItems(List<SurveyItem> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        this.items.clear();
        // Clear-then-add swaps the whole survey, e.g. a 4-question survey replaced by a 6-question
        // one leaves 6 rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public SurveyAdapter.SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_survey_question, parent, false);
        return new SurveyAdapter.SurveyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SurveyAdapter.SurveyViewHolder holder, final int position) {

        final SurveyItem item = items.get(position);
        holder.questionView.setText(item.getText());
        // A question with no answers clears the list its recycled row had before.
        if (item.getOptions() != null && item.getOptions().size() != 0) {
            // Each bind sets a new vertical layout manager along with the new adapter, so the
            // nested list always stacks choices top to bottom.
            holder.answersView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The question position is passed on so the listener knows which question was answered
            ChoiceAdapter adapter = new ChoiceAdapter(context, item.getOptions(), listener, position);
            // The answer already chosen stays checked when the row is bound again.
            for (int i = 0; i < item.getOptions().size(); i++) {
                // If no option id equals the saved selection, selectedPosition stays -1 and
                // nothing is checked; if several match, the last one wins. For example, ids 5, 7
                // and 9 with a saved selection of 7 give position 1.
                if (item.getOptions().get(i).getId() == item.getSelected()) adapter.selectedPosition = i;
            }
            holder.answersView.setAdapter(adapter);
        } else {
            holder.answersView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SurveyViewHolder extends RecyclerView.ViewHolder {
        private TextView questionView;
        protected RecyclerView answersView;

        public SurveyViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.tvQuestion);
            answersView = itemView.findViewById(R.id.rvAnswers);
        }
    }
}
