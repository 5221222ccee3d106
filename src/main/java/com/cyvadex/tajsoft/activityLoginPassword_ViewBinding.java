/*
 * Connects activityLoginPassword's layout to its fields and click methods, in the form of a
 * ButterKnife binding. Each required lookup throws an exception naming the field or method if the
 * layout lacks that id, so the layout must hold all six views.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityLoginPassword_ViewBinding implements Unbinder {
    public activityLoginPassword_ViewBinding(final activityLoginPassword target, View source) {
        target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.llLoginForm = Utils.findRequiredViewAsType(source, R.id.llLoginForm, "field 'llLoginForm'", LinearLayout.class);
        target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'doLogin'");
        // DebouncingOnClickListener drops a second tap that comes before the first has been let
        // through, so a quick double tap starts one login request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRegister, "method 'doRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doRegister();
            }
        });
    }

    /**
     * unbind does nothing, so the fields and listeners stay set after it is called.
     */
    @Override
    public void unbind() {
    }
}
