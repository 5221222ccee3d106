/*
 * Wires the dialog's two close views, found by id in the given view, to the target's close
 * handler. Each uses a debouncing listener, which drops repeated clicks in quick succession. The
 * description string labels the error ButterKnife raises if a view is missing.
 */
package com.cyvadex.tajsoft.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;

public class dialogConnectInfo_ViewBinding implements Unbinder {
  public dialogConnectInfo_ViewBinding(final dialogConnectInfo target, View view) {
    Utils.findRequiredView(view, R.id.ibClose, "method 'doClose'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
        throw null;
      }
    });
    Utils.findRequiredView(view, R.id.btnClose, "method 'doClose'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
        throw null;
      }
    });
  }

  @Override
  public void unbind() {
  }
}
