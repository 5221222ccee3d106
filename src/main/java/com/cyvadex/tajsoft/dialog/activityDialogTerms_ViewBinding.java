/*
 * Assigns the terms screen's text view and progress bar from the given root view. If either id is
 * missing or is of another type, the lookup fails with an error that names the field.
 */
package com.cyvadex.tajsoft.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;

public class activityDialogTerms_ViewBinding implements Unbinder {
  public activityDialogTerms_ViewBinding(activityDialogTerms target, View source) {
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tvTerms, "field 'tvTerms'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
