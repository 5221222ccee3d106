/*
 * Binds the map screen's GPS progress row to its field and routes taps on the my-location, back
 * and search views to onLocationButtonClick, doBackPressed and doSearch. Each required lookup
 * fails at bind time if its id is absent from the layout, and the debouncing listeners ignore a
 * tap that follows another too closely.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityPointsOnMap_ViewBinding implements Unbinder {
  public activityPointsOnMap_ViewBinding(final activityPointsOnMap target, View source) {
    target.llGettingGPS = Utils.findRequiredViewAsType(source, R.id.llGettingGPS, "field 'llGettingGPS'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabMyLocation, "method 'onLocationButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'doBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'doSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
