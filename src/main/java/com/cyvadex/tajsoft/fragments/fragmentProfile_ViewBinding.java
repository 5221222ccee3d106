/*
 * Connects fragmentProfile to its layout when ButterKnife.bind runs. Six view fields are looked up
 * by id, and four clickable views get listeners that call editProfile, onChangePictureClicked,
 * changeMobile and openDrawer on the fragment. A lookup throws if its id is absent, and the quoted
 * field or method name appears in the error.
 */
package com.cyvadex.tajsoft.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;

public class fragmentProfile_ViewBinding implements Unbinder {
    /**
     * target is final because the anonymous listeners below capture it.
     */
    public fragmentProfile_ViewBinding(final fragmentProfile target, View view) {
        target.pbUploadProfilePic = Utils.findRequiredViewAsType(view, R.id.pbUploadProfilePic, "field 'pbUploadProfilePic'", ProgressBar.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(view, R.id.tvEmail, "field 'tvEmail'", TextView.class);
        target.tvPhoneNumber = Utils.findRequiredViewAsType(view, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
        target.tvPoints = Utils.findRequiredViewAsType(view, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        target.ivPicture = Utils.findRequiredViewAsType(view, R.id.ivPicture, "field 'ivPicture'", ImageView.class);

        View btn = Utils.findRequiredView(view, R.id.fabEditProfile, "method 'editProfile'");
        // DebouncingOnClickListener drops a click that arrives before its re-enable task, posted
        // on the view, has run, so a quick double tap calls the method once.
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editProfile();
            }
        });
        // The btn variable is reused for each view because only the listener set on it has to
        // remain.
        btn = Utils.findRequiredView(view, R.id.btnChangePicture, "method 'onChangePictureClicked'");
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePictureClicked();
            }
        });
        btn = Utils.findRequiredView(view, R.id.btnChangePhone, "method 'changeMobile'");
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeMobile();
            }
        });
        btn = Utils.findRequiredView(view, R.id.ivSettings, "method 'openDrawer'");
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openDrawer();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
