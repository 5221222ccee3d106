/*
 * Connects the video screen's layout to its fields and click handlers. The video view, spinner, OK
 * button and counter text are found by id and cast to their field types. Debounced listeners on
 * OK, the back icon and the close button call doCloseAds, doBackPressed and doClose. The
 * required-view lookups make a layout that lacks one of these ids fail during binding, so no field
 * is left null.
 */
package com.cyvadex.tajsoft.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;

public class activityAdsVideo_ViewBinding implements Unbinder {

    public activityAdsVideo_ViewBinding(final activityAdsVideo target, View source) {
        target.vvAds = Utils.findRequiredViewAsType(source, R.id.vvAds, "field 'vvAds'", VideoView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        // The OK view serves as both the btnOk field and the click target for doCloseAds, so this
        // one lookup feeds both.
        View view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'doCloseAds'");
        target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
        // The debouncing listener drops rapid repeat clicks, so a double tap cannot start two
        // finish calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doCloseAds();
            }
        });
        target.tvCounter = Utils.findRequiredViewAsType(source, R.id.tvCounter, "field 'tvCounter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'doBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doBackPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'doClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClose();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
