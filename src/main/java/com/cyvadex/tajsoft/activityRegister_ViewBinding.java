/*
 * Connects an activityRegister to its layout: six fields are looked up by ID under the root view
 * with a type check. The login, show-terms and register views get click listeners that call
 * doLogin, showTerms and doRegister. A missing ID or a wrong view type makes the lookup throw,
 * naming the field or method in the message.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityRegister_ViewBinding implements Unbinder {
    public activityRegister_ViewBinding(final activityRegister target, View source) {
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", AutoCompleteTextView.class);
        // Bound as an EditText to match the field's declared type in activityRegister, so the
        // layout view must be one.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.llLoginForm = Utils.findRequiredViewAsType(source, R.id.llLoginForm, "field 'llLoginForm'", LinearLayout.class);
        target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
        target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
        target.cbTerms = Utils.findRequiredViewAsType(source, R.id.cbTerms, "field 'cbTerms'", CheckBox.class);
        // The debouncing listener keeps a quick double tap from starting activityLogin twice.
        Utils.findRequiredView(source, R.id.btnLogin, "method 'doLogin'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doLogin();
            }
        });
        Utils.findRequiredView(source, R.id.tvShowTerms, "method 'showTerms'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTerms();
            }
        });
        // Debouncing keeps one double tap on the register button from sending two requests.
        Utils.findRequiredView(source, R.id.btnRegister, "method 'doRegister'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doRegister();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
