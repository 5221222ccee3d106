/*
 * Connects fragmentMain to its inflated layout. The constructor looks up each view under source by
 * id and assigns it to the matching package-private field of the target, and it wires two click
 * handlers. The required lookups throw if a view is missing or has the wrong type, so a layout
 * without one of these ids fails at bind time rather than later.
 */
package com.cyvadex.tajsoft.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.cyvadex.tajsoft.R;

import pl.droidsonroids.gif.GifImageView;

public class fragmentMain_ViewBinding implements Unbinder {
  /**
   * Called by ButterKnife.bind in onCreateView. After this constructor returns, every field the
   * fragment uses is non-null.
   */
  public fragmentMain_ViewBinding(final fragmentMain target, View source) {
    View view;
    // The same view serves as a field and as a click target, so it is found once and reused for
    // both.
    view = Utils.findRequiredView(source, R.id.btnConnect, "field 'btnConnect' and method 'doConnect'");
    target.btnConnect = Utils.castView(view, R.id.btnConnect, "field 'btnConnect'", ActionProcessButton.class);
    // The debouncing listener ignores rapid repeat taps, so doConnect runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doConnect();
      }
    });
    target.llExtraInfo = Utils.findRequiredViewAsType(source, R.id.llExtraInfo, "field 'llExtraInfo'", LinearLayout.class);
    target.tvDownloadSpeed = Utils.findRequiredViewAsType(source, R.id.tvDownloadSpeed, "field 'tvDownloadSpeed'", TextView.class);
    target.tvPlaceTitle = Utils.findRequiredViewAsType(source, R.id.tvPlaceTitle, "field 'tvPlaceTitle'", TextView.class);
    target.tvUploadSpeed = Utils.findRequiredViewAsType(source, R.id.tvUploadSpeed, "field 'tvUploadSpeed'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvLeftDuration = Utils.findRequiredViewAsType(source, R.id.tvLeftDuration, "field 'tvLeftDuration'", TextView.class);
    target.tvLeftQuota = Utils.findRequiredViewAsType(source, R.id.tvLeftQuota, "field 'tvLeftQuota'", TextView.class);
    target.givLoading = Utils.findRequiredViewAsType(source, R.id.givLoading, "field 'givLoading'", pl.droidsonroids.gif.GifImageView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
    target.ivAds = Utils.findRequiredViewAsType(source, R.id.ivAds, "field 'ivAds'", ImageView.class);
    // No field is bound for ivSearch; only its click is routed to openGpsPointSearch.
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'openGpsPointSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openGpsPointSearch();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
