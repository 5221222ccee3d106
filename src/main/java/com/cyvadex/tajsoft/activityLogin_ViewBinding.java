/*
 * Binds activityLogin's progress bar, phone number field and login button, and routes taps on that
 * button to doLogin through a debouncing listener.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class activityLogin_ViewBinding implements Unbinder {
  public activityLogin_ViewBinding(final activityLogin target, View source) {
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    View view;
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast. A missing id or a view that is not a FloatingActionButton raises an exception naming
    // the field.
    view = Utils.findRequiredView(source, R.id.fabLogin, "field 'fabLogin' and method 'doLogin'");
    target.fabLogin = Utils.castView(view, R.id.fabLogin, "field 'fabLogin'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
  }
}
