/*
 * Fills fragmentSurveys' three view fields by id from the inflated layout when ButterKnife.bind
 * runs. Each lookup throws if the id is missing or the view has another type, and the quoted field
 * name appears in that error.
 */
package com.cyvadex.tajsoft.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.libs.xrecyclerview.XRecyclerView;

public class fragmentSurveys_ViewBinding implements Unbinder {
    public fragmentSurveys_ViewBinding(fragmentSurveys target, View view) {
        target.rvItems = Utils.findRequiredViewAsType(view, R.id.rvItems, "field 'rvItems'", XRecyclerView.class);
        target.liNoItem = Utils.findRequiredViewAsType(view, R.id.liNoItem, "field 'liNoItem'", LinearLayout.class);
        target.prgLoadingItem = Utils.findRequiredViewAsType(view, R.id.prgLoadingItem, "field 'prgLoadingItem'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
