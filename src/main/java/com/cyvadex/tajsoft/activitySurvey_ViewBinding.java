/*
 * Connects an activitySurvey to its layout: it looks up the list, empty-state and progress views
 * by ID with a type check, and binds btnConfirm both as a field and as the trigger for sendSurvey.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activitySurvey_ViewBinding implements Unbinder {
    public activitySurvey_ViewBinding(final activitySurvey target, View source) {
        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
        target.liNoItem = Utils.findRequiredViewAsType(source, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
        target.prgLoadingItem = Utils.findRequiredViewAsType(source, R.id.prgLoadingItem, "field 'prgLoadingItem'", ProgressBar.class);
        // The confirm view is looked up once and then cast, because it is both the btnConfirm
        // field and the click target; the debouncing listener keeps a double tap from sending the
        // survey twice.
        View view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'sendSurvey'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendSurvey();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
