/*
 * Connects the picture screen's layout to its fields and click handlers. Each view is looked up by
 * id and cast to its field's type, and debounced listeners on OK, the back icon and the close
 * button call doCloseAds, doBackPressed and doClose. The required-view helpers make a layout that
 * lacks one of these ids fail during binding, so the field is never left null.
 */
package com.cyvadex.tajsoft.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;

public class activityAdsPicture_ViewBinding implements Unbinder {

    public activityAdsPicture_ViewBinding(final activityAdsPicture target, View source) {
        target.ivPicture = Utils.findRequiredViewAsType(source, R.id.ivPicture, "field 'ivPicture'", ImageView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        // The OK view is both a field and a click target, so this one lookup feeds both the cast
        // and the listener.
        View view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'doCloseAds'");
        target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
        // The debouncing listener drops rapid repeat clicks, so a double tap does not call the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doCloseAds();
            }
        });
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
